/*
 * Builds a general confirm dialog with a title, content text, an optional hint, ok and cancel
 * buttons and a divider line, in a full-screen window that back and outside touch cannot close by
 * default. Setters return the same instance for chaining and change the bound views at once;
 * divider visibility is the exception and is applied only when show runs. Clicking either button
 * runs its callback first and then dismisses. A listener set through setOnDismissListener runs
 * after every dismissal, button-driven or not.
 */
package com.talvifen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.util.IPubBack;
import com.galtevik.scan.R;

public class DialogComm {

    private Dialog dialog;
    private Context mContext;
    private IPubBack.iBack backAgree, backCancel;
    /**
     * Written by both setShowCancel and setShowOk, so the last of those calls decides the divider:
     * setShowCancel(false) then setShowOk(true) leaves it visible with cancel hidden.
     */
    private boolean isShowLine = true;

    public DialogComm(Context mContext) {
        this.mContext = mContext;
        initView(mContext);
    }

    public DialogComm setAgreeBack(IPubBack.iBack back) {
        this.backAgree = back;
        return this;
    }

    public DialogComm setCancel(IPubBack.iBack backCancel) {
        this.backCancel = backCancel;
        return this;
    }

    public Context getmContext() {
        return mContext;
    }

    @BindView(com.beizi.ad.R.id.tv_title)
    TextView tvTitle;
    @BindView(torbetro.yongsheng.com.R.id.line_title)
    View lineTitle;
    @BindView(com.bytedance.tools.R.id.tv_content)
    TextView tvContent;
    @BindView(torbetro.yongsheng.com.R.id.tv_content_hint)
    TextView tvContentHint;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(torbetro.yongsheng.com.R.id.view_line)
    View viewLine;

    private void initView(Context mContext) {
        dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setContentView(torbetro.yongsheng.com.R.layout.dialog_comm);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setWindowAnimations(R.style.DialogAnimationFade);
        // MATCH_PARENT in both directions makes the window fill the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setLayout(lp.width, lp.height);
        // Not cancelable until setCancelAble(true) changes both the back-key and the outside-touch
        // behavior.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ButterKnife.bind(this, dialog);
    }

    public boolean isShowing() {
        // Reports false instead of throwing when no dialog exists.
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public DialogComm setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public DialogComm setContentHint(String content) {
        tvContentHint.setText(content);
        // Setting hint text also makes the hint visible; hintContentHint hides it again.
        tvContentHint.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogComm hintContentHint() {
        tvContentHint.setVisibility(View.GONE);
        return this;
    }

    public DialogComm hintContent() {
        // No method here makes the content visible again, so it stays hidden for the rest of this
        // instance.
        tvContent.setVisibility(View.GONE);
        return this;
    }

    public DialogComm setContentCenter(boolean isCenter) {
        if (isCenter) {
            tvContent.setGravity(Gravity.CENTER);
        } else {
            // Gravity.LEFT aligns left in right-to-left layouts too, unlike START.
            tvContent.setGravity(Gravity.LEFT);
        }
        return this;
    }

    public DialogComm setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * Takes a resolved color value, not a color resource id.
     */
    public DialogComm setTitleColor(int title) {
        tvTitle.setTextColor(title);
        return this;
    }

    public DialogComm setContentColor(int content) {
        tvContent.setTextColor(content);
        return this;
    }

    public DialogComm setContentHintColor(int content) {
        tvContentHint.setTextColor(content);
        return this;
    }

    public DialogComm setCancelText(String content) {
        btnCancel.setText(content);
        return this;
    }

    public DialogComm setOkText(String content) {
        btnOk.setText(content);
        return this;
    }

    public DialogComm setShowCancel(Boolean isShow) {
        isShowLine = isShow;
        btnCancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public DialogComm setShowOk(Boolean isShow) {
        isShowLine = isShow;
        btnOk.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public DialogComm setShowLineTitle(Boolean isShow) {
        lineTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public DialogComm setCancelAble(Boolean able) {
        dialog.setCanceledOnTouchOutside(able);
        dialog.setCancelable(able);
        return this;
    }

    /**
     * A Dialog keeps one dismiss listener, so each call replaces the one before it.
     */
    public DialogComm setOnDismissListener(final IPubBack.iBack back) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (back != null) {
                    back.back();
                }
            }
        });
        return this;
    }


    public DialogComm show() {
        // The divider is set before the guards, so it updates even when the dialog is already
        // showing and show returns early.
        viewLine.setVisibility(isShowLine ? View.VISIBLE : View.GONE);
        try {
            if (mContext == null) {
                return this;
            }
            if (dialog == null) {
                return this;
            }
            if (dialog.isShowing()) {
                return this;
            }
            dialog.show();
        } catch (Exception er) {
            er.printStackTrace();
        }
        return this;
    }

    public DialogComm dismiss() {
        try {
            if (mContext == null) {
                return this;
            }
            dialog.dismiss();
        } catch (Exception er) {
            er.printStackTrace();
        }
        return this;
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    public void onViewClicked(View view) {
        // Repeated taps on the same id are dropped before any callback runs.
        if (AntiShake.check(view.getId())) {//判断是否多次点击
            return;
        }
        switch (view.getId()) {
            case R.id.btn_ok:
                // The callback runs while the dialog is still showing; dismissal follows it.
                if (backAgree != null) {
                    backAgree.back();
                }
                DialogComm.this.dismiss();

                break;
            case R.id.btn_cancel:
                if (backCancel != null) {
                    backCancel.back();
                }
                DialogComm.this.dismiss();
                break;
        }

    }

}
