/*
 * Builds a full-screen confirmation dialog with a fade animation, a title and save and cancel
 * buttons, and routes their clicks to two optional IBack callbacks. Callers construct it, may
 * chain setTitle, setAgreeBack and setCancel, and then call show. Either button runs its callback,
 * if one is set, and then dismisses the dialog. The dialog object is itself the click listener for
 * both buttons.
 */
package client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import client.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DialogSave implements View.OnClickListener {
    private Context mContext;
    private View contentView;
    private IBack backAgree;
    private IBack backcanel;
    private Dialog dialog;

    /**
     * Callback run when the save button is pressed; if it is null, save only closes the dialog.
     */
    public DialogSave setAgreeBack(IBack backAgree) {
        this.backAgree = backAgree;
        return this;
    }

    public DialogSave setCancel(IBack backc) {
        this.backcanel = backc;
        return this;
    }

    public DialogSave(Context context) {
        mContext = context;
        initView(context);
    }
    TextView tvTitle;

    Button btnCancel;
    Button btnSave;
    private void initView(Context context) {

        dialog = new Dialog(context, R.style.dialog_style);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_save, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER); //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.DialogAnimationFade); //添加动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // 设置dialog的宽高为屏幕的宽高

        dialog.setCanceledOnTouchOutside(true); //点击外部可以关闭
        dialog.setCancelable(true);


        tvTitle = contentView.findViewById(R.id.tv_title);
        btnCancel = contentView.findViewById(R.id.btn_cancel);

        btnSave = contentView.findViewById(R.id.btn_save);
        // Both buttons share this object's onClick, which tells them apart by view id.
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);

    }

    public DialogSave setTitle(String hint) {
        tvTitle.setText(hint);
        return this;
    }

    //显示
    public DialogSave show() {
        try {
            if (mContext == null) {
                return this;
            }
            // Skips showing when the context is null or the dialog is already visible; exceptions
            // are printed, not thrown.
            if (dialog == null || dialog.isShowing()) {
                return this;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    //隐藏
    public DialogSave dismiss() {
        try {
            if (mContext == null) {
                return this;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so it executes while the dialog is still on screen. A
        // click from any other id reaches only the tracking call below.
        int i = v.getId();
        if (i == R.id.btn_save) {
            if (backAgree != null) {
                backAgree.back();
            }
            dismiss();

        } else if (i == R.id.btn_cancel) {
            if (backcanel != null) {
                backcanel.back();
            }
            dismiss();

        }
        // Every click, whatever its id, is reported to the analytics helper, after the callback
        // and dismiss have run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public interface IBack {
        public void back();
    }
}
