/*
 * Test screen for ad loading, where seven buttons each trigger one ad action and onClick
 * dispatches on the clicked view id. Cold and hot splash ads render into the reyAll container
 * through singleton clients. The two banner clients are created lazily on first use and kept in
 * fields, so a later cancel press destroys the same instance that was loaded. start picks Baidu or
 * Tencent from a stored preference and hides the container when that provider calls back.
 */
package com.talvifen.ui;

import android.text.TextUtils;
import android.view.View;

import com.talvifen.admanage.AdClient;
import com.talvifen.admanage.tt.TTColdAdManagerClient;
import com.talvifen.admanage.tt.TTHotAdManagerClient;
import com.talvifen.admanage.tt.TTNativeBannerAdManagerClient;
import com.talvifen.admanage.tt.TTNativeDetailsBannerAdManagerClient;
import com.talvifen.baidu.ad.BaiduAdClient;
import com.talvifen.base.mvc.view.BaseMVCActivity;
import com.talvifen.base.mvvm.model.BaseMVVMModel;
import com.talvifen.base.mvvm.model.ErrorResult;
import com.talvifen.base.mvvm.model.PageResult;
import com.talvifen.tencent.TencentAdClient;
import com.talvifen.util.IPubBack;
import com.talvifen.util.sp.MySPUtilsName;
import com.hjq.toast.ToastClient;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ActivityAdTestBinding;

public class AdTestActivity extends BaseMVCActivity<ActivityAdTestBinding> implements View.OnClickListener{

    /**
     * Null until the matching getter first runs; the cancel buttons reach the same instance
     * through those getters.
     */
    private TTNativeBannerAdManagerClient ttNativeBannerAdManagerClient = null;
    private TTNativeDetailsBannerAdManagerClient ttNativeDetailsBannerAdManagerClient = null;

    private boolean isFirst = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ad_test;
    }

    @Override
    protected void getBundleArgs() {

    }

    @Override
    protected void initView() {
        // Every button shares this activity as its listener, so adding a button means wiring it
        // here and adding a case in onClick.
        viewDataBinding.btnLoad.setOnClickListener(this);
        viewDataBinding.btnShow.setOnClickListener(this);
        viewDataBinding.btnLoadAndShow.setOnClickListener(this);
        viewDataBinding.btnBanner.setOnClickListener(this);
        viewDataBinding.btnBannerCancel.setOnClickListener(this);
        viewDataBinding.btnTopBanner.setOnClickListener(this);
        viewDataBinding.btnTopBannerCancel.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void initModel() {

    }

    @Override
    protected void destroyData() {

    }

    @Override
    public void onSuccessResult(BaseMVVMModel model, Object t, String msg, PageResult... pageResults) {

    }

    @Override
    public void onFailResult(BaseMVVMModel model, ErrorResult errorResult) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_load:
                // Requests preloading with this activity as context; nothing here waits for the
                // result.
                AdClient.getInstance().preAd(mActivity);
                break;

            case R.id.btn_show:
                // Shows the cold-start ad inside reyAll using the singleton client.
                TTColdAdManagerClient.getInstance().show(mActivity, viewDataBinding.reyAll, new IPubBack.backParams<Boolean>() {
                    @Override
                    public void back(Boolean isClickSuccess) {
                        boolean isClick = AdClient.getInstance().isClick;
                    }
                });
                break;

            case R.id.btn_loadAndShow:
                TTHotAdManagerClient.getInstance().show(mActivity, viewDataBinding.reyAll, new IPubBack.backParams<Boolean>() {
                    @Override
                    public void back(Boolean isClickSuccess) {
                        boolean isClick = AdClient.getInstance().isClick;
                    }
                });
                break;

            case R.id.btn_banner:
                // Load then show: showAd is called only from the load callback and only when it
                // reports true, so a failed load logs its message s and shows nothing.
                getTtNativeBannerAdManagerClient().preLoadAd(new IPubBack.backParamsMult<Boolean, String>() {
                    @Override
                    public void back(Boolean aBoolean, String s) {
                        NetWorkLogUtil.logE("Banner广告加载结果：" + aBoolean + "  " + s);
                        if (aBoolean) {
                            getTtNativeBannerAdManagerClient().showAd(new IPubBack.backParams<Boolean>() {
                                @Override
                                public void back(Boolean aBoolean) {
                                    NetWorkLogUtil.logE("Banner广告显示结果：" + aBoolean);
                                }
                            }, null);
                        }
                    }
                });
                break;

            case R.id.btn_banner_cancel:
                // Destroys through the getter, so pressing cancel before any banner load first
                // creates a client and then destroys it.
                getTtNativeBannerAdManagerClient().onDestroy();

                break;

            case R.id.btn_top_banner:
                // Same load-then-show flow as the banner case, using the details banner client.
                getTtNativeDetailsBannerAdManagerClient().preLoadAd(new IPubBack.backParamsMult<Boolean, String>() {
                    @Override
                    public void back(Boolean aBoolean, String s) {
                        NetWorkLogUtil.logE("Banner广告加载结果：" + aBoolean + "  " + s);
                        if (aBoolean) {
                            getTtNativeDetailsBannerAdManagerClient().showAd(new IPubBack.backParams<Boolean>() {
                                @Override
                                public void back(Boolean aBoolean) {
                                    NetWorkLogUtil.logE("Banner广告显示结果：" + aBoolean);
                                }
                            }, null);
                        }
                    }
                });
                break;

            case R.id.btn_top_banner_cancel:

                getTtNativeDetailsBannerAdManagerClient().onDestroy();
                break;
        }

        // Runs after the switch for every click, including ids with no case, so analytics see each
        // press.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reads the ad provider name from the app_ad_remark preference and shows that provider's
     * splash ad in reyAll.
     */
    private void start() {

        // Only a key that exists with an empty value stops here. A missing key reads as the
        // default empty string, matches neither provider and reaches the final else toast. For
        // example, a stored value of baidu goes to the Baidu branch, while an absent key gives the
        // no-match toast.
        if (MySPUtilsName.isContain("app_ad_remark") && TextUtils.isEmpty(MySPUtilsName.getSP("app_ad_remark", ""))) {
            NetWorkLogUtil.logE("本地没有广告位配置");
            ToastClient.getClient().show("本地没有广告位配置");
            return;
        }
        if (MySPUtilsName.getSP("app_ad_remark", "").equals("baidu")) {
            // Both provider callbacks hide reyAll when the provider calls back, uncovering the
            // screen below.
            BaiduAdClient.getClient().preInitBaiduAI(mActivity, viewDataBinding.reyAll, false, ()->{
                viewDataBinding.reyAll.setVisibility(View.GONE);
            });
        } else if (MySPUtilsName.getSP("app_ad_remark", "").equals("tencent")) {
            TencentAdClient.getClient().showAD(mActivity, viewDataBinding.reyAll, false, new IPubBack.iBack() {
                @Override
                public void back() {
                    viewDataBinding.reyAll.setVisibility(View.GONE);
                }
            });
        } else {
            NetWorkLogUtil.logE("没有找到匹配的广告位类型");
            ToastClient.getClient().show("没有找到匹配的广告位类型");
        }
    }

    /**
     * Lazily creates the client on the first call with the activity as context, then returns the
     * same instance; nothing resets the field.
     */
    private TTNativeBannerAdManagerClient getTtNativeBannerAdManagerClient() {
        if (ttNativeBannerAdManagerClient == null) {
            ttNativeBannerAdManagerClient = new TTNativeBannerAdManagerClient(mActivity);
        }
        return ttNativeBannerAdManagerClient;
    }

    private TTNativeDetailsBannerAdManagerClient getTtNativeDetailsBannerAdManagerClient() {
        if (ttNativeDetailsBannerAdManagerClient == null) {
            ttNativeDetailsBannerAdManagerClient = new TTNativeDetailsBannerAdManagerClient(mActivity);
        }
        return ttNativeDetailsBannerAdManagerClient;
    }
}
