/*
 * Shows toasts for a plain text or a string resource. Each text is first passed through the shared
 * ToastStrClient, so a repeat within its cooldown is dropped; accepted texts go on to ToastClient.
 * Every overload catches and logs any exception, so a failed lookup or display never reaches the
 * caller.
 */
package com.talvifen.util;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.hjq.toast.ToastClient;
import com.network.retrofit.utils.NetWorkLogUtil;

public class ToastUtils {

    private static final String TAG = "ToastUtils";

    public static void showToast(String show){
        try {
            NetWorkLogUtil.logE(TAG,"showToast1"+show);
            if (ToastStrClient.getClient().add(show)){
                ToastClient.getClient().show(show);
            }
        }catch (Exception e){
            e.printStackTrace();
            NetWorkLogUtil.logE(TAG,"showToast1"+e.getMessage());
        }
    }


    /**
     * The resource is looked up twice, once for the throttle check and once for display. An
     * unknown id throws inside the try and is only logged.
     */
    public static void showToast(Context context,int resId){
        try {
            NetWorkLogUtil.logE(TAG,"showToast2"+resId);
            if (ToastStrClient.getClient().add(context.getString(resId))){
                ToastClient.getClient().show(context.getString(resId));
            }
        }catch (Exception e){
            e.printStackTrace();
            NetWorkLogUtil.logE(TAG,"showToast2"+e.getMessage());
        }
    }


    /**
     * Works like the context overload, but resolves the resource through the application object.
     */
    public static void showToast(int resId){
        try {
            NetWorkLogUtil.logE(TAG,"showToast3"+resId);
            if (ToastStrClient.getClient().add(QPIApplication.getApplication().getString(resId))){
                ToastClient.getClient().show(QPIApplication.getApplication().getString(resId));
            }
        }catch (Exception e){
            e.printStackTrace();
            NetWorkLogUtil.logE(TAG,"showToast3"+e.getMessage());
        }
    }
}
