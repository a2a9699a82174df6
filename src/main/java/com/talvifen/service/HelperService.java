/*
 * A service that stops itself on every start command, while clients in the same process can still
 * bind and get the instance through LocalBinder.
 */
package com.talvifen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 辅助服务，启动后立即停止自身
 **/
public class HelperService extends Service {
    private static final String TAG = "我只是一个没有感情的辅助服务HelperService";
    private final int PID = android.os.Process.myPid();

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        try {
            // stopSelf without an id ends the service whatever later start requests arrive; a
            // failure is printed and logged.
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE(TAG, "BaseService startForeground:" + e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the service object itself, so it only works for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public HelperService getService() {
            return HelperService.this;
        }
    }
}
