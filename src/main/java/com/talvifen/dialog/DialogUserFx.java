/*
 * Full-screen dialog that shows text built by DialogUserFxMultiUtils and records acceptance when
 * Agree is pressed. The constructor creates the Dialog and binds the annotated fields and click
 * handler to its views. show fills the text and displays the dialog. Each button runs its
 * caller-supplied callback and then dismisses. Agree also saves "User_Fx" as true.
 */
package com.talvifen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvifen.dialog.utlis.DialogUserFxMultiUtils;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.util.IPubBack;
import com.talvifen.util.sp.MySPUtilsName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import torbetro.yongsheng.com.R;

public class DialogUserFx {
    /**
     * Created once in initView; the same instance is shown and dismissed for the life of this
     * object.
     */
    private Dialog dialog;
    /**
     * Filled by ButterKnife.bind in initView.
     */
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_agree)
    Button btnAgree;
    @BindView(R.id.lineBtm)
    LinearLayout lineBtm;
    private Context mContext;
    private IPubBack.iBack backAgree;
    private IPubBack.iBack backCancel;

    public DialogUserFx setAgreeBack(IPubBack.iBack back) {
        backAgree = back;
        return this;
    }

    public DialogUserFx setCancel(IPubBack.iBack backCancels) {
        backCancel = backCancels;
        return this;
    }

    public DialogUserFx(Context mContext) {
        this.mContext = mContext;
        initView(mContext);
    }

    private void initView(Context mContext) {
        dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_user_fx);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogAnimationFade);
        // MATCH_PARENT on both sides makes the window cover the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Neither outside touches nor the back key close it, so only the two buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Binding against the dialog finds views in its content view and wires onViewClicked to
        // both buttons, so it has to follow setContentView.
        ButterKnife.bind(this, dialog);

    }


    public DialogUserFx setContent() {
        tvContent.setText("");
        tvContent.setText(DialogUserFxMultiUtils.fontContent(mContext));
        // LinkMovementMethod lets clickable spans in the content respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }


    public DialogUserFx show() {
        try {
            if (mContext == null) {
                return this;
            }
            // The text is rebuilt on every show, and dialog.show is skipped while it is already
            // visible.
            setContent();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    public DialogUserFx dismiss() {
        try {
            // A null context skips dismissing; any failure is printed, not thrown.
            if (mContext == null) {
                return this;
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @OnClick({R.id.btn_agree, R.id.btn_cancel})
    public void onViewClicked(View view) {
        // A repeated click on the same button is ignored.
        if (AntiShake.check(view.getId())) {    //判断是否多次点击
            return;
        }
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Cancel runs its callback and dismisses but leaves "User_Fx" unchanged.
                if (backCancel != null) {
                    backCancel.back();
                }
                dismiss();
                break;
            case R.id.btn_agree:
                if (backAgree != null) {
                    backAgree.back();
                }
                // The flag is saved after the callback has run and before the dialog closes.
                MySPUtilsName.saveSP("User_Fx", true);
                dismiss();
                break;
        }
    }


    public void initData(String url) {
    }


    /**
     * Marker kept only in source and allowed only on parameters.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface VisibleValue {
    }
}
