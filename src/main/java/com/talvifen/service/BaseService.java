package com.talvifen.service;

import android.app.Service;

import com.network.retrofit.utils.NetWorkLogUtil;

/**
 * Base of the app's services: logs their creation and end under the concrete class name.
 */
public abstract class BaseService extends Service {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        NetWorkLogUtil.logE(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        NetWorkLogUtil.logE(TAG, "onDestroy");
        super.onDestroy();
    }
}
