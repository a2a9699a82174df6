/*
 * Restarts the app when coarse location permission that was granted at one checkpoint is later
 * found revoked. getPermission stores the current grant state, and fxPermission must be called
 * after it to compare that stored state with the live one. A static Activity overload restarts
 * differently, by opening LaunchActivity in a new task with an isLogout extra and finishing the
 * caller.
 */
package com.talvifen.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvifen.ui.LaunchActivity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.network.retrofit.utils.NetWorkLogUtil;

/**
 * 需要监听权限是否开启后关闭的，在这里写，两个get/fx方法
 */
public class AppPermissionChangeListenUtils {

    private Application application = null;
    private boolean isGPSPermissionAllow = false;//GPS 定位权限是否打开-用于判断是否打开过定位权限，true则需要监听定位权限关闭走相关逻辑

    public AppPermissionChangeListenUtils(Application application) {
        this.application = application;
        isGPSPermissionAllow=false;
    }

    /**
     * 记录当前定位权限状态
     */
    public void getPermission() {
        if (application == null) {
            return;
        }
        isGPSPermissionAllow = XXPermissions.isGranted(application, Permission.ACCESS_COARSE_LOCATION);
        NetWorkLogUtil.logE("定位权限目前是："+isGPSPermissionAllow);
    }

    /**
     * 之前有定位权限而现在没有时重启应用
     */
    public void fxPermission(){
        if (application == null) {
            return;
        }
        // A restart happens only when the permission went from granted to denied; one that was
        // never granted, or is still granted, leaves the app running.
        if(isGPSPermissionAllow){
            if(XXPermissions.isGranted(application, Permission.ACCESS_COARSE_LOCATION)){

            }else {
                NetWorkLogUtil.logE("定位权限没了"+"   需要做点什么");
                reStartApp(application);
            }
        }
        return;
    }


    public static void reStartApp(Context context){
        try {
            // CLEAR_TOP on the package's own launch intent brings the launcher activity forward
            // and drops the activities above it; any exception, including addFlags failing on a
            // missing launch intent, is printed and the restart is skipped.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }catch (Exception e){
           e.printStackTrace();
        }

    }

    //在activity  里面的 重启
    public static void reStartApp(Activity mActivity){
        Intent intent = new Intent(mActivity,LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isLogout",true);
        mActivity.startActivity(intent);
        mActivity.finish();

    }



}
