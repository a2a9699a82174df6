/*
 * Centered confirm dialog built on BaseDialogView: init sizes and animates the window and wires
 * the OK button, setTitle and setContent write into the bound views, and onClick closes the dialog
 * for the OK id.
 */
package com.talvifen.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.talvifen.base.BaseDialogView;
import com.talvifen.dialog.utlis.click.AntiShake;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.DialogBaseCommonBinding;

public class DialogBaseComm extends BaseDialogView<DialogBaseCommonBinding> implements View.OnClickListener {

    @Override
    protected void init() {
        // Width fills the screen and height is fixed at 350dp, converted to pixels for this
        // context's density.
        setWinGravity(Gravity.CENTER).setAnimation(R.style.ScaleAnimStyleCommon).setWinLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicFunctions.dp2px(context, 350.0F));
        viewDataBinding.btnOk.setOnClickListener(this);
    }


    @Override
    protected int getLayoutID() {
        return R.layout.dialog_base_common;
    }

    @Override
    protected void showFun() {

    }

    @Override
    protected void dismissFun() {

    }

    public DialogBaseComm setTitle(String title) {
        viewDataBinding.tvTitle.setText(title);
        return this;
    }

    public DialogBaseComm setContent(String title) {
        viewDataBinding.tvHint.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        // A repeated click is still reported to analytics before returning, so tracking covers
        // every tap.
        if (AntiShake.check(v.getId())) { //判断是否多次点击
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The id is from the com.galtevik.scan R class; btnOk must carry it for the dialog to close.
        if (v.getId() == com.galtevik.scan.R.id.btn_ok) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
