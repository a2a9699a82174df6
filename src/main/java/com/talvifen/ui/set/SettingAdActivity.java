/*
 * Shows one switch that decides whether the BeiZis ad SDK may serve personalized ads, and persists
 * that choice under "app_ad_switch" with true as the default. initView applies the stored value
 * through setOnLineAd, and every later toggle goes through the same method, so the switch, the SDK
 * flag and storage stay in step. The base class's model hooks and result callbacks are left empty.
 */
package com.talvifen.ui.set;

import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.beizi.fusion.BeiZis;
import com.talvifen.base.mvc.view.BaseMVCActivity;
import com.talvifen.base.mvvm.model.BaseMVVMModel;
import com.talvifen.base.mvvm.model.ErrorResult;
import com.talvifen.base.mvvm.model.PageResult;
import com.talvifen.util.sp.MySPUtilsName;
import com.leaf.library.StatusBarUtil;
import com.network.retrofit.utils.NetWorkLogUtil;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ActivitySettringAdBinding;

public class SettingAdActivity extends BaseMVCActivity<ActivitySettringAdBinding> {

    @Override
    protected void initTitleView() {
        viewDataBinding.viewTitle.setTitle(getString(R.string.str_ad_set_hint1));
        StatusBarUtil.setColor(mActivity, ContextCompat.getColor(this, R.color.common_blue));
        StatusBarUtil.setLightMode(mActivity);
    }

    @Override
    protected void getBundleArgs() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_settring_ad;
    }

    @Override
    protected void initModel() {

    }

    @Override
    protected void initView() {

        setOnLineAd(MySPUtilsName.getSP("app_ad_switch", true));

        // Returning true for every event consumes the touch, so the switch cannot flip itself.
        // Only ACTION_UP toggles, by inverting the current state: a checked switch leads to
        // setOnLineAd(false).
        viewDataBinding.switchButton.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setOnLineAd(!viewDataBinding.switchButton.isChecked());
            }
            return true;
        });
    }

    /**
     * This is the single place that changes the ad state. It runs once with the stored value and
     * again on each release.
     */
    private void setOnLineAd(boolean isCheck) {
        viewDataBinding.switchButton.setChecked(isCheck);
        BeiZis.setSupportPersonalized(isCheck);
        NetWorkLogUtil.logE("状态：" + isCheck);
        MySPUtilsName.saveSP("app_ad_switch", isCheck);
    }

    @Override
    protected void destroyData() {

    }

    @Override
    public void onSuccessResult(BaseMVVMModel model, Object data, String tag, PageResult... extData) {

    }

    @Override
    public void onFailResult(BaseMVVMModel model, ErrorResult failData) {

    }
}
