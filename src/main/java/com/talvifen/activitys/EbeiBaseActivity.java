/*
 * Base activity that sets up the status bar, screen-density adaptation, transitions and shared
 * cleanup for the screens that extend it. onCreate resolves the status-bar mode, restores a saved
 * color, registers a receiver that finishes the activity on either of two exit broadcasts, and
 * creates per-account folders when all-files access is granted. Start and finish apply slide or
 * zero transitions according to isAnimation. onDestroy resets a stored ad flag, unregisters the
 * receiver, deletes the unlock image file and posts a close event, each step guarded so that one
 * failure does not stop the rest.
 */
package com.talvifen.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppFileUtil;
import com.talvifen.application.app.AutoSizeUtils;
import com.talvifen.building.inspection.util.StatusBarCompat;
import com.talvifen.event.PopCloseEvent;
import com.talvifen.util.ActivityUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ViewUtil;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.hjq.permissions.XXPermissions;
import com.leaf.library.StatusBarUtil;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

import torbetro.yongsheng.com.R;

public class EbeiBaseActivity extends RxAppCompatActivity implements QPIApplication.OnLocationClientLocatedListener, CustomAdapt {
    /**
     * Set to this activity in onCreate and used by onBtnBackClicked to finish the screen.
     */
    private Context mContext;
    /**
     * Guards doPermission so that a later onResume does not start another request while one is
     * pending; the granted and denied paths clear it.
     */
    private boolean isRequestPermission;

    /**
     * 透明状态栏颜色为transparent，无需设置
     */
    private int statusBarColor = 0;
    /**
     * 是否顺势状态栏
     */
    private boolean isFitStatusBar = true;
    private boolean isNeedPermission = true;

    /**
     * Public, so subclasses or callers can turn transitions off; it is read at each start and
     * finish.
     */
    public boolean isAnimation = true;

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (isAnimation) {
            // Slides the next screen in from the right; with animation off, zero ids turn the
            // transition off.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            overridePendingTransition(0, 0);
        }
        NetWorkLogUtil.logE("EbeiPlugins","startActivity isAnimation:"+isAnimation);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (isAnimation) {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            overridePendingTransition(0, 0);
        }
        NetWorkLogUtil.logE("EbeiPlugins","startActivityForResult isAnimation:"+isAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result of setStatusBar gates both the coloring below and the fitsSystemWindows call
        // in onStart.
        isFitStatusBar = StatusBarCompat.setStatusBar(this, savedInstanceState);
        if (savedInstanceState != null) {
            // Keys missing from the saved state fall back to true and 0.
            isNeedPermission = savedInstanceState.getBoolean("isNeedPermission", true);
            statusBarColor = savedInstanceState.getInt("STATUS_BAR_COLOR", 0);
        }
        isNeedPermission = false;
        // statusBarColor is compared with the transparent color resource id, and a match means
        // transparent mode, which setContentView handles instead; otherwise a color of 0 falls
        // back to the app's common blue.
        if (isFitStatusBar && statusBarColor != client.R.color.transparent) {
            if (statusBarColor != 0) {
                StatusBarUtil.setColor(this, statusBarColor);
            } else {
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.ebei_home_common_blue));
            }
        }
        mContext = this;
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerBroadCast();
        initData();
    }

    private void initData() {
        // Creates the account's folders only when all-files access is granted and an account name
        // is stored; an empty stored account skips this.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE") && !TextUtils.isEmpty(MySPUtilsName.getSP("userAccount",""))){
            NetWorkLogUtil.logE("EbeiBaseActivity","创建文件目录");
            AppFileUtil.fileDirCreate(MySPUtilsName.getSP("userAccount",""));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only transparent mode is handled here, after the layout is in place; other modes were
        // colored in onCreate.
        if (statusBarColor == client.R.color.transparent) {
            ViewUtil.initStatusBar(this, client.R.color.transparent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Exceptions are printed and ignored, so a failing fit does not break onStart.
            if (isFitStatusBar && (statusBarColor != client.R.color.transparent)) {
                StatusBarCompat.fitsSystemWindows(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("torbetro.yongsheng.com.EXIT_APP_ACTION");
        // Either action finishes this activity, so one broadcast closes every open screen that
        // extends this class and still has its receiver registered.
        intentFilter.addAction("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            String action = intent.getAction();
            if ("torbetro.yongsheng.com.EXIT_APP_ACTION".equals(action) || "torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Separate try blocks keep one failing cleanup step from skipping the later ones.
            MySPUtilsName.saveSP("ad_is_show", false);//消除开屏广告显示状态重置
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PublicFunctions.deleteUnlockImageFile();//消除九宫杂图
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Posts a close event carrying this activity so that EventBus subscribers can react to
            // this screen closing.
            EventBus.getDefault().post(new PopCloseEvent(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (isAnimation) {
            // Finishing uses the mirrored pair, sliding this screen out to the right.
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        NetWorkLogUtil.logE("EbeiBaseActivity", "onResume");
        // super.onResume is wrapped so that an exception there is printed instead of escaping, and
        // the permission check below still runs.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isNeedPermission) {
            doPermission();
        }
    }

    @Override
    protected void onPause() {
        NetWorkLogUtil.logE("EbeiBaseActivity", "onPause");
        super.onPause();
    }

    /**
     * 权限
     */
    private void doPermission() {
        if (isRequestPermission) {
            return;
        }
        isRequestPermission = true;
        // Requests the storage and phone permission groups. A press on the rationale dialog's
        // button closes all activities. Granted reports true, and denied reports false; when any
        // permission is denied forever, an app-settings dialog listing the forever and the plain
        // denials is shown first, and false is reported when that dialog is dismissed.
        PermissionUtils.permission("android.permission-group.STORAGE","android.permission-group.PHONE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils utils, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        DialogHelper.showRationaleDialog(utils,shouldRequest, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityUtils.finishAllActivities();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Log.d("onGranted:"+permissionsGranted.toString());
                        onPermissionResult(true);
                        isRequestPermission = false;
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Log.d("onDenied:" + "permissionsDeniedForever = " + permissionsDeniedForever.toString() + ", permissionsDenied = " + permissionsDenied);
                        // Example: one forever denial and one plain denial give a two-item list
                        // for the settings dialog, and the early return holds back the immediate
                        // false, which comes on dismiss instead.
                        if (!permissionsDeniedForever.isEmpty()) {
                            List<String> permissions = new ArrayList<>();
                            permissions.addAll(permissionsDeniedForever);
                            permissions.addAll(permissionsDenied);
                            DialogHelper.showOpenAppSettingDialog(permissions, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isRequestPermission = false;
                                    onPermissionResult(false);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityUtils.finishAllActivities();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                            return;
                        }
                        isRequestPermission = false;
                        onPermissionResult(false);
                    }
                })
                .request();
    }

    /**
     * Hook for subclasses; the base class does nothing with the result.
     */
    public void onPermissionResult(boolean havePermission) {
    }

    @Override
    protected void onStop() {
        NetWorkLogUtil.logE("EbeiBaseActivity", "onStop");
        super.onStop();
    }

    /**
     * mContext is this activity, so this finishes the current screen.
     */
    public void onBtnBackClicked(View v) {
        ((Activity) mContext).finish();
    }

    public void onBtnRightClicked(View v) {
    }

    @Override
    public void onLocationClientLocated(String longitude, String latitude, String
            gpsTime, String cityCode, String cityName) {
    }

    public void exit() {

    }

    @Override
    public Resources getResources() {
        try {
            // Runs on every call, so each resource lookup sees the adapted density; on failure the
            // resources are returned without adaptation.
            AutoSizeCompat.autoConvertDensity(super.getResources(), AutoSizeUtils.getAutoSizeComm(), false);//如果没有自定义需求用这个方法
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public boolean isBaseOnWidth() {
        // Adaptation is based on width, with the design width in dp taken from AutoSizeUtils.
        return true;
    }

    @Override
    public float getSizeInDp() {
        return AutoSizeUtils.getAutoSizeWith();
    }
}
