/*
 * Abstract base activity that sets up shared helpers in onCreate, hands intent extras to
 * subclasses and registers itself with EventBus. It reports resume and pause to Umeng analytics
 * and tears down in onDestroy. Subclasses supply getBundleArgs, which runs only when the launching
 * intent has extras, and destroyData, which runs in onDestroy before EventBus unregistration.
 * initParam runs once, on the first onResume. Each lifecycle step sits in its own try/catch, so a
 * failure is printed and the remaining steps still run.
 */
package com.talvifen.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvifen.util.permission.XCheckPermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.google.gson.Gson;
import com.network.retrofit.utils.NetWorkBaseUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BaseActivity 封装常用功能  eventbus
 */
public abstract class BaseAppActivity extends RxAppCompatActivity {
    /**
     * The same activity instance, set in onCreate; it is null until then, which
     * getLifecycleTransformer checks.
     */
    public   Activity mActivity;
    /**
     * Simple name of the concrete subclass, not of this base class.
     */
    public   String TAG;
    public   Gson   mGson;
    /**
     * Guards initParam so it runs on the first onResume of this instance only.
     */
    private boolean isInitParams = false;

    public   Bundle bundle;
    public   Intent intent;

    /**
     * Created in onCreate and bound to this activity.
     */
    public XCheckPermissionUtils xCheckPermissionUtils;

    protected abstract void getBundleArgs();

    protected abstract int getContentViewId();

    protected abstract void initTitleView();

    protected abstract void initView();

    protected abstract void destroyData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are set before getBundleArgs runs, so subclasses can use mGson, mActivity,
        // TAG and intent there.
        xCheckPermissionUtils = new XCheckPermissionUtils(this);
        mGson = NetWorkBaseUtil.getInstance().getGson();
        mActivity = this;
        TAG = getClass().getSimpleName();
        intent = getIntent();
        try {
            // Runs only when extras exist, so subclasses can read getIntent().getExtras() without
            // a null check; an exception there is printed and onCreate continues to EventBus
            // registration.
            if(getIntent().getExtras() != null) getBundleArgs();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
        //eventbus 使用
        try {
            // EventBus throws if the same subscriber registers twice, so the check keeps a repeat
            // call harmless; registration is allowed because this class declares the @Subscribe
            // method for AppEvent.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a raw transformer that ends Rx streams with this activity's lifecycle, or null if
     * called before onCreate has set mActivity.
     */
    public LifecycleTransformer getLifecycleTransformer() {
        if (mActivity != null) {
            return ((RxAppCompatActivity) mActivity).bindToLifecycle();
        }
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟统计 resume
        try {
            // If this analytics call throws, isInitParams is still false, so initParam is skipped
            // now and tried again on the next onResume.
            MobclickAgent.onResume(this);
            if (!isInitParams) {
                // The flag is set before initParam runs, so an initParam that throws is not
                // retried.
                isInitParams = true;
                //只在首次 onResume 时调用
                initParam();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //子类可重写  获取参数
    public void initParam() {

    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计 pause
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //广告位显示值 存sp
        try {
            // Every subclass writes false under "ad_is_show" whenever it is destroyed.
            MySPUtilsName.saveSP("ad_is_show", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A failure in destroyData is printed, and EventBus unregistration below still runs.
            destroyData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //反注册 eventbus
        try {
            // Unregistering stops EventBus from holding and calling this destroyed activity.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //eventbus 事件接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppEvent(AppEvent event) {

    }

    /**
     * No-op hook; subclasses override it when they need it.
     */
    public void callFinish() {

    }

    //重新获取
    public void retryIt() {

    }

}
