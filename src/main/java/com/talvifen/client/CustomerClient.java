/*
 * Shows an entry point to a customer-service web page in one of two forms: a draggable system
 * overlay window (show) or an in-app magnet floating icon (showNew and hintNew). show checks the
 * overlay permission and asks the user once through a dialog when it is missing.
 * pullCustomerWindow then checks the permission again and builds the overlay. The isEnter flag
 * blocks re-entry while this flow runs. Tapping either entry point leads to goCustomer, which
 * opens the page in the Cordova view.
 */
package com.talvifen.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.dialog.DialogComm;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.permission.XCheckPermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.hjq.permissions.XXPermissions;
import com.hjq.xtoast.XToast;
import com.hjq.xtoast.draggable.SpringDraggable;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.HashMap;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * 智能客服入口
 **/
public class CustomerClient {
    private static String TAG = "CustomerClient";
    private XToast xToast;

    private static CustomerClient getInstance() {
        return CustomerClient.CustomerClientHolder.instance;
    }

    public static CustomerClient getService() {
        return getInstance();
    }

    private static class CustomerClientHolder {
        private static CustomerClient instance = new CustomerClient();
    }

    public void show(Activity activity) {
        // An overlay already on screen needs no second one.
        if (xToast != null && xToast.isShow()) {
            return;
        }
        // An earlier call's flow has not finished yet. isEnter is cleared by the callback below
        // when the user declines, or at the end of pullCustomerWindow.
        if (isEnter) {
            return;
        }
        isEnter = true;
        isAllowPermission(activity, isToRequest -> {
            if (isToRequest) {
                pullCustomerWindow(activity);
            } else {
                isEnter = false;
            }
        });
    }

    /**
     * Re-entry guard for show. It is true from the start of the flow until the permission check in
     * pullCustomerWindow reports back or the user declines.
     */
    private boolean isEnter = false;

    private void pullCustomerWindow(final Activity activity) {
        // The permission is checked again here because this method is also reached after the user
        // agrees in the dialog, when it may still be missing. isEnter is reset whatever the
        // outcome.
        new XCheckPermissionUtils(activity).checkPermission(new String[]{"android.permission.SYSTEM_ALERT_WINDOW"}, granted -> {
            if (granted) {
                try {
                    // Any previous overlay is cancelled before the new one replaces it in xToast.
                    dismiss();
                    xToast = new XToast<>(activity.getApplication());
                    xToast.setContentView(R.layout.layout_suspension_customer)
                            .setGravity(Gravity.END | Gravity.BOTTOM)
                            .setYOffset(320)
                            .setXOffset(50)
                            .setDraggable(new SpringDraggable())
                            .setOnClickListener(android.R.id.icon, (toast, view) -> {
                                NetWorkLogUtil.logE("我被点击了");
                                // While the app is in the background a tap only brings it to the
                                // front. The customer page opens only on a tap while the app is in
                                // the foreground.
                                if (SystemUtils.isBackground(activity.getApplication())) {
                                    NetWorkLogUtil.logE("处于后台 拉起APP");
                                    SystemUtils.pullAppBackground(activity);
                                } else {
                                    goCustomer(activity);
                                }
                            })
                            .setOnLongClickListener(android.R.id.icon, (toast, view) -> {
                                NetWorkLogUtil.logE("我被长按了");
                                return true;
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isEnter = false;
        });
    }

    //询问用户是否允许
    private void isAllowPermission(Activity context, IPubBack.backParams<Boolean> isAllow) {
        // The permission is read through the global application context. The saved flag records
        // that the explanation dialog has already been offered.
        boolean isHasPermission = XXPermissions.isGranted(QPIApplication.getContext(), "android.permission.SYSTEM_ALERT_WINDOW");
        boolean isUserCancel = MySPUtilsName.getSP("user_customer_permission", false);
        // With the permission already granted, the window is built directly and isAllow is never
        // called; pullCustomerWindow clears isEnter itself.
        if (isHasPermission) {
            pullCustomerWindow(context);
            return;
        }
        if (!isHasPermission && !isUserCancel) {
            // The flag is saved before the dialog appears, so the dialog is offered at most once.
            // Later calls without the permission go to the else branch and report false.
            MySPUtilsName.saveSP("user_customer_permission", true);
            DialogComm dialogComm = new DialogComm(context);
            dialogComm
                    .setTitle(context.getString(R.string.str_notice_hint4))
                    .setContent(context.getString(R.string.str_user_hint1))
                    .setCancel(new IPubBack.iBack() {
                        @Override
                        public void back() {
                            isAllow.back(false);
                        }
                    })
                    .setAgreeBack(new IPubBack.iBack() {
                        @Override
                        public void back() {
                            isAllow.back(true);
                        }
                    }).show();
        } else {
            isAllow.back(false);
        }
    }

    /**
     * Adds a 46 dp icon at the bottom right, 90 dp above the bottom and 15 dp from the right edge,
     * converted to pixels for this context. A tap opens the customer page.
     */
    public void showNew(Context context) {
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PublicFunctions.dp2px(context, 46), PublicFunctions.dp2px(context, 46));
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.bottomMargin = PublicFunctions.dp2px(context, 90);
            params.rightMargin = PublicFunctions.dp2px(context, 15);
            FloatingView.get().icon(R.mipmap.ic_customer).layoutParams(params).add();
            FloatingView.get().listener(new MagnetViewListener() {
                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    goCustomer(context);
                }

                @Override
                public void onRemove(FloatingMagnetView magnetView) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the icon added by showNew. Exceptions are printed and ignored.
     */
    public void hintNew() {
        try {
            FloatingView.get().remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (xToast != null) {
            xToast.cancel();
        }
    }

    /**
     * Opens the fixed customer-service page in the Cordova view, passing the page title in the
     * bundle under "defaultTitle".
     */
    public void goCustomer(Context context) {
        Map<String, Object> header = new HashMap<>();
        Bundle bundle = new Bundle();
        bundle.putString("defaultTitle", "智能客服");
        ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(context);
        String url = "https://h5-alimebot.dingtalk.com/intl/index.htm?sourceType=ding_talk&from=ALIME_BOT_ID ";
        problemTaskUtil.skipToCordovaView(null, url, bundle, true);
    }
}
