/*
 * Centered, wrap-content loading dialog built on BaseDialogView with a data-bound layout. Its only
 * controlled view is an optional hint text. init sets the gravity, scale animation and size.
 * setHint shows the hint text, and reset clears and hides it.
 */
package com.talvifen.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.talvifen.base.BaseDialogView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.DialogLoadingBinding;

public class LoadingDialog extends BaseDialogView<DialogLoadingBinding> implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Clicks are only reported to the auto-track helper, and no action depends on the id.
        int i = v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void init() {
        this.setWinGravity(Gravity.CENTER)
                .setAnimation(R.style.ScaleAnimStyleCommon)
                .setWinLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * GONE rather than INVISIBLE, so the empty hint takes no space and the wrap-content dialog
     * shrinks around the rest.
     */
    public void reset() {
        viewDataBinding.tvHint.setText("");
        viewDataBinding.tvHint.setVisibility(View.GONE);
    }

    public void setHint(String strHint) {
        viewDataBinding.tvHint.setText(strHint);
        viewDataBinding.tvHint.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showFun() {

    }

    @Override
    protected void dismissFun() {

    }
}
