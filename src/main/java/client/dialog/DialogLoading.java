/*
 * Wraps a full-screen, cancelable Android Dialog that shows the bga_pp_dialog_loading layout. The
 * constructor builds the dialog once. After that, show and dismiss toggle it and return the same
 * object, so calls can be chained.
 */
package client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import client.R;

public class DialogLoading {
    private Context mContext;
    private View contentView;
    private Dialog dialog;

    public DialogLoading(Context context) {
        mContext = context;
        initView(context);
    }


    private void initView(Context context) {

        dialog = new Dialog(context, R.style.dialog_style);

        contentView = LayoutInflater.from(context).inflate(R.layout.bga_pp_dialog_loading, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER); //此处可以设置dialog显示的位置
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // 设置dialog的宽高为屏幕的宽高

        dialog.setCanceledOnTouchOutside(true); //点击外部可以关闭
        dialog.setCancelable(true);
    }

    //显示
    public DialogLoading show() {
        try {
            if (mContext == null) {
                return this;
            }
            // Returns early when the dialog is already visible, so repeated show calls do not
            // stack; any exception from showing is printed and not rethrown.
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
    public DialogLoading dismiss() {

        try {
            if (mContext == null) {
                return this;
            }
            // Only a showing dialog is dismissed, so calling dismiss twice, or before show, does
            // nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return this;
    }




    public interface IBack {
        public void back();
    }
}
