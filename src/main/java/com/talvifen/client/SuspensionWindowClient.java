/*
 * Shows and removes one floating recording window that the user can drag around. The singleton
 * keeps the current XToast in a field shared by show and dismiss. show first runs the permission
 * request and builds the window only in the Granted callback.
 */
package com.talvifen.client;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.IPubBack;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.hjq.toast.ToastClient;
import com.hjq.xtoast.XToast;
import com.hjq.xtoast.draggable.SpringDraggable;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.List;

import torbetro.yongsheng.com.R;

public class SuspensionWindowClient {
    private static class SuspensionWindowClientHolder {
        private static SuspensionWindowClient instance = new SuspensionWindowClient();
    }

    private static SuspensionWindowClient getInstance() {
        return SuspensionWindowClientHolder.instance;
    }

    public static SuspensionWindowClient getService() {
        return SuspensionWindowClient.getInstance();
    }
    private static String TAG = "SuspensionWindowClient";

    /**
     * The single floating window currently held; show replaces it and dismiss cancels it.
     */
    private XToast xToast;


    /**
     * Asks for the overlay and CAMERA permissions with a tip shown at the top. The floating window
     * appears only when both are Granted. PermanentlyDenied opens the settings dialog, and any other
     * status does nothing.
     */
    public void show(Activity activity){
        // 申请录像权限
        new XPermissionClient(activity)
                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_suspension_title))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_suspension_content))
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.CAMERA}, new XPermissionClient.PermissionBack() {
                    @Override
                    public void pre() {
                    }

                    @Override
                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissionArrays) {
                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                            // 显示悬浮窗
                            if (xToast != null) {
                                xToast.cancel();
                            }
                            xToast = new XToast(activity.getApplication());
                            // The window sits at the bottom end corner, lifted 200 from the bottom
                            // edge, and springs to the nearest side after a drag.
                            xToast.setContentView(R.layout.layout_suspension_recording)
                                    .setGravity(Gravity.END | Gravity.BOTTOM)
                                    .setYOffset(200)
                                    // 拖动到边缘自动贴边
                                    .setDraggable(new SpringDraggable())
                                    .setOnClickListener(android.R.id.icon, (xToast, view) -> {
                                        NetWorkLogUtil.logE("我被点击了");
                                        if (SystemUtils.isBackground(activity.getApplication())) {
                                            // 处于后台，切换到前台
                                            NetWorkLogUtil.logE("处于后台 拉起APP");
                                            SystemUtils.pullAppBackground(activity);
                                        }
                                    })
                                    .setOnLongClickListener(android.R.id.icon, (xToast, view) -> {
                                        NetWorkLogUtil.logE("我被长按了");
                                        // 代表已经消费了长按事件，不会触发点击
                                        return true;
                                    })
                                    .show();
                        }else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                            // After the settings dialog, the callback only shows a retry toast;
                            // nothing requests the permissions again until show is called anew.
                            XPermissionClient.startAppPermissionSetDialog("悬浮窗", QPIApplication.getApplication().getString(R.string.str_suspension_content), activity, new IPubBack.iBack() {
                                @Override
                                public void back() {
                                    ToastClient.getClient().show("请重新尝试");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The reference is kept after cancelling, so a later show cancels it once more before creating
     * a new window.
     */
    public void dismiss(){
        if (xToast!=null){
            xToast.cancel();
        }
    }
}
