/*
 * Generic wrapper that builds a Dialog around a data-binding layout chosen by a subclass and
 * offers chainable setters for cancelability, animation, gravity, size and a dismiss callback.
 * initView must run first: until it creates the dialog, every setter, show and dismiss does
 * nothing and returns null instead of this. show and dismiss call the subclass hooks showFun and
 * dismissFun before the dialog itself is shown or dismissed.
 */
package com.talvifen.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galtevik.scan.R;

/**
 * 自定义类
 */


public abstract class BaseDialogView<ViewBinding extends ViewDataBinding> {
    /**
     * Inflated from getLayoutID in initView; null before that.
     */
    public ViewBinding viewDataBinding;
    public Dialog dialog;
    /**
     * Stored only when initView builds the dialog; dismiss checks it too.
     */
    public Context context;

    protected abstract int getLayoutID();

    protected abstract void init();

    protected abstract void showFun();

    protected abstract void dismissFun();

    public BaseDialogView() {

    }

    /**
     * Callback run from the dialog's dismiss listener.
     */
    public interface DismissBack{
        public void back();
    }


    /**
     * With no theme argument the dialog uses R.style.dialog_style; initView(ctx, R.style.X) uses
     * theme[0] and ignores any further values. Once the dialog exists, later calls do nothing, so
     * the first context and theme stay.
     */
    public void initView(Context context, int... theme) {
        if (dialog == null) {
            if (theme == null || theme.length == 0) {
                dialog = new Dialog(context, R.style.dialog_style);
            } else {
                dialog = new Dialog(context, theme[0]);
            }
            // Inflated without a parent so the root can become the dialog content; init runs last,
            // after binding and context are set.
            viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutID(), null, false);
            dialog.setContentView(viewDataBinding.getRoot());
            this.context = context;
            init();
        }
    }

    /**
     * One flag covers both the back key and touches outside the dialog.
     */
    public BaseDialogView setCancelAble(boolean isCancel) {
        if (dialog == null) return null;
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(isCancel);
        return this;
    }

    public BaseDialogView setAnimation(int ids) {
        if (dialog == null) return null;
        dialog.getWindow().setWindowAnimations(ids);
        return this;
    }

    public BaseDialogView setWinGravity(int gravity) {
        if (dialog == null) return null;
        dialog.getWindow().setGravity(gravity);
        return this;
    }

    /**
     * Values go straight to Window.setLayout, so pixel sizes or the MATCH_PARENT and WRAP_CONTENT
     * constants both work.
     */
    public BaseDialogView setWinLayoutParams(int width,int height) {
        if (dialog == null) return null;
        //设置窗体大小
        dialog.getWindow().setLayout(width,height);
        return this;
    }

    public BaseDialogView show() {
        if (dialog == null) return null;
        // showFun runs first so the subclass can fill views before the dialog appears.
        showFun();
        dialog.show();
        return this;
    }

    public BaseDialogView setDismissListen( DismissBack back) {
        if (dialog == null) return null;
        // Replaces any earlier dismiss listener; a null callback is accepted and skipped when the
        // dialog is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(back == null)return;
                back.back();
            }
        });
        return this;
    }

    public BaseDialogView dismiss() {
        // Also needs context, which initView sets together with dialog.
        if (dialog == null || context == null) return null;
        dismissFun();
        dialog.dismiss();
        return this;
    }

}
