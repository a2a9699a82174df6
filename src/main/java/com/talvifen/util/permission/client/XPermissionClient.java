/*
 * Wraps XXPermissions to check permissions, open the permission settings page and run requests,
 * reporting each request's outcome to a PermissionBack as a PermissionStatus. During a request an
 * interceptor can show a tip popup at the top of the screen 300 ms after launch. The shared
 * mRequestFlag lets that delayed task skip the tip when the request has already ended. The tip
 * needs setShowPermissionDialogTopTips(true), a non-empty title and content, and the Activity
 * constructor. A static helper shows a dialog whose agree button opens the app's details settings
 * page.
 */
package com.talvifen.util.permission.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvifen.dialog.DialogPermissDefault;
import com.talvifen.util.IPubBack;
import com.talvifen.util.permission.PermissionUtils;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.XXPermissions;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.List;

/**
 * 权限封装
 */
@SuppressWarnings("unused")
public class XPermissionClient {
    private static String TAG = "XPermissionClient";
    private Activity activity;
    private Context context;
    /**
     * Static handler on the main looper, shared by all instances, used to post the delayed tip.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * 表明已请求权限
     */
    private boolean mRequestFlag;
    /**
     * 权限申请时最上面的文字提示页面PermissionPopWindow
     */
    private PermissionPopWindow permissionPopWindow;
    private String strTopTipsTitle;
    private String strTopTipsContent;
    /**
     * 是否显示权限申请的框
     */
    private boolean isShowPermissionDialogTopTips = false;

    /**
     * Only this constructor sets activity, which getAppPermission and the tip popup both need.
     */
    public XPermissionClient(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * With only a Context, activity stays null: the check methods still work, but getAppPermission
     * reports Error at once and requests nothing.
     */
    public XPermissionClient(Context context) {
        this.context = context;
    }

    /**
     * 权限申请时以对话框最上面提示文字的标题
     * 必须配置isShowPermissionDialogTopTips为true
     */
    public XPermissionClient setStrTopTipsTitle(String strTopTipsTitle) {
        this.strTopTipsTitle = strTopTipsTitle;
        return this;
    }

    /**
     * 权限申请时以对话框最上面提示文字的内容
     * 必须配置isShowPermissionDialogTopTips为true
     */
    public XPermissionClient setStrTopTipsContent(String strTopTipsContent) {
        this.strTopTipsContent = strTopTipsContent;
        return this;
    }

    /**
     * 配置权限申请时是否显示以对话框最上面提示文字的内容
     * 必须配置setStrTopTipsTitle(strTopTipsTitle)和setStrTopTipsContent(strTopTipsContent)
     */
    public XPermissionClient setShowPermissionDialogTopTips(boolean showPermissionDialogTopTips) {
        isShowPermissionDialogTopTips = showPermissionDialogTopTips;
        return this;
    }

    /**
     * 判断权限是否申请了
     */
    public boolean isGranted(@NonNull String... permissions) {
        return XXPermissions.isGranted(context, permissions);
    }

    public List<String> getDenied(@NonNull String... permissions) {
        return XXPermissions.getDenied(context, permissions);
    }

    /**
     * 是否为特殊权限
     */
    public boolean isSpecial(String permission) {
        return XXPermissions.isSpecial(permission);
    }

    /**
     * 是否拒绝且不再提示
     */
    public boolean isPermanentDenied(@NonNull Activity activity, @NonNull String... permissions) {
        // Uses the Activity passed in, not the field, so it also works for a client built from a
        // plain Context.
        return XXPermissions.isDoNotAskAgainPermissions(activity, permissions);
    }

    /**
     * With no callbacks it only opens the permission page; otherwise only the first callback,
     * permissionBack[0], hears Granted or Denied when the page returns.
     */
    public void startPermissionActivity(@NonNull Activity activity, @NonNull List<String> permissions, @NonNull PermissionBack... permissionBack) {
        if (permissionBack == null || permissionBack.length == 0) {
            XXPermissions.startPermissionActivity(activity, permissions);
        } else {
            XXPermissions.startPermissionActivity(activity, permissions, new OnPermissionPageCallback() {
                @Override
                public void onGranted() {
                    if (permissionBack != null) {
                        permissionBack[0].back(PermissionStatus.Granted);
                    }
                }

                @Override
                public void onDenied() {
                    if (permissionBack != null) {
                        permissionBack[0].back(PermissionStatus.Denied);
                    }
                }
            });
        }
    }

    /**
     * 权限申请
     */
    public void getAppPermission(@NonNull String[] permissions, @NonNull PermissionBack permissionBack) {
        // Without an Activity no request can be made, so the callback gets Error with no denied
        // list and the method returns.
        if (activity == null) {
            if (permissionBack != null) {
                permissionBack.back(PermissionStatus.Error);
            }
            return;
        }
        NetWorkLogUtil.logE("权限请求");
        // Set before the request starts so the delayed tip below can tell the request is still in
        // progress.
        mRequestFlag = true;
        XXPermissions.with(activity)
                .permission(permissions)
                .interceptor(new IPermissionInterceptor() {
                    @Override
                    public void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull OnPermissionCallback callback) {
                        NetWorkLogUtil.logE(TAG, "1111111");
                        // Runs 300 ms later and only if mRequestFlag is still true. If
                        // finishPermissionRequest or onDenied clears it first, neither the tip nor
                        // pre() runs, so pre() fires after launch, not before it.
                        HANDLER.postDelayed(() -> {
                            if (!mRequestFlag) {
                                return;
                            }
                            showDialogTips();
                            if (permissionBack != null) {
                                permissionBack.pre();
                            }
                        }, 300);
                        // The super call starts the system request; the delayed task was queued
                        // first, so it runs while the system dialog is up.
                        IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                    }

                    @Override
                    public void grantedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> grantedPermissions, boolean all, @NonNull OnPermissionCallback callback) {
                        NetWorkLogUtil.logE(TAG, "222222222");
                        // The tip is dismissed before the result is reported.
                        dismissDialogTips();
                        // all true gives Granted; a partial grant gives NeverGranted together with
                        // the requested permissions that were not granted.
                        if (all) {
                            if (permissionBack != null) {
                                permissionBack.back(PermissionStatus.Granted);
                            }
                        } else {
                            if (permissionBack != null) {
                                permissionBack.back(PermissionStatus.NeverGranted, getDeniedPermissions(allPermissions, grantedPermissions));
                            }
                        }

                        // The super call passes the granted result on to the request callback,
                        // whose onGranted only logs.
                        IPermissionInterceptor.super.grantedPermissionRequest(activity, allPermissions, grantedPermissions, all, callback);
                    }

                    @Override
                    public void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> deniedPermissions, boolean never, @NonNull OnPermissionCallback callback) {
                        NetWorkLogUtil.logE(TAG, "6666666");
                        // No status is reported here; the super call passes the denial on to the
                        // request callback, where onDenied does the reporting.
                        IPermissionInterceptor.super.deniedPermissionRequest(activity, allPermissions, deniedPermissions, never, callback);
                    }

                    @Override
                    public void finishPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, boolean skipRequest, @NonNull OnPermissionCallback callback) {
                        NetWorkLogUtil.logE(TAG, "777777");
                        // Clearing the flag stops a still-pending delayed tip from appearing once
                        // the request is over.
                        mRequestFlag = false;
                        dismissDialogTips();
                        IPermissionInterceptor.super.finishPermissionRequest(activity, allPermissions, skipRequest, callback);
                    }
                })
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // Only logs; the granted status is reported in grantedPermissionRequest.
                        NetWorkLogUtil.logE(TAG, "8888888");
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        NetWorkLogUtil.logE(TAG, "3333333");
                        // Clears the flag and hides the tip before reporting, just as
                        // finishPermissionRequest does.
                        mRequestFlag = false;
                        dismissDialogTips();
                        // never true, meaning do-not-ask-again, gives PermanentlyDenied; otherwise
                        // Denied. Both pass the denied list.
                        if (never) {
                            if (permissionBack != null) {
                                permissionBack.back(PermissionStatus.PermanentlyDenied, permissions);
                            }
                        } else {
                            if (permissionBack != null) {
                                permissionBack.back(PermissionStatus.Denied, permissions);
                            }
                        }
                        OnPermissionCallback.super.onDenied(permissions, never);
                    }
                });
    }

    /**
     * Removes the granted entries from allPermissions itself and returns that same list, so the
     * passed list is changed in place. Example: all [CAMERA, RECORD_AUDIO] with granted [CAMERA]
     * gives [RECORD_AUDIO].
     */
    private List<String> getDeniedPermissions(@NonNull List<String> allPermissions, @NonNull List<String> grantedPermissions) {
        List<String> denyPermissionList = allPermissions;
        denyPermissionList.removeAll(grantedPermissions);
        return denyPermissionList;
    }

    /**
     * Does nothing if tips are turned off, if the popup is already showing, or if the title or
     * content is empty; otherwise it fills in the popup and shows it.
     */
    private void showDialogTips() {
        NetWorkLogUtil.logE(TAG, "4444444444");
        if (!isShowPermissionDialogTopTips) {
            return;
        }
        if (permissionPopWindow != null && permissionPopWindow.isShow()) {
            return;
        }
        if (TextUtils.isEmpty(strTopTipsTitle) || TextUtils.isEmpty(strTopTipsContent)) {
            return;
        }
        getDialogPermissionTips()
                .setTitle(strTopTipsTitle)
                .setContent(strTopTipsContent)
                .show();
    }

    private void dismissDialogTips() {
        NetWorkLogUtil.logE(TAG, "55555555");
        if (!isShowPermissionDialogTopTips) {
            return;
        }
        // Returns if the popup was never built, so a dismiss never creates a popup just to close
        // it.
        if (permissionPopWindow == null) {
            return;
        }
        getDialogPermissionTips().dismiss();
    }

    private PermissionPopWindow getDialogPermissionTips() {
        if (permissionPopWindow == null) {
            // Built lazily on first use against the activity's decor view, so activity must not be
            // null here.
            permissionPopWindow = new PermissionPopWindow(context, (ViewGroup) activity.getWindow().getDecorView());
        }
        return permissionPopWindow;
    }

    /**
     * 弹窗跳转app权限设置页面
     *
     * @param title 权限名称
     */
    public static void startAppPermissionSetDialog(String title, String content, Activity activity, IPubBack.iBack back) {
        // Titles of five characters or fewer are wrapped as "开启" + title + "权限", so "相机" becomes
        // "开启相机权限"; longer titles are used as they are. title must not be null, since length() is
        // called on it.
        new DialogPermissDefault(activity)
                .setTitle(title.length() <= 5 ? "开启" + title + "权限" : title)
                .setContent(content)
                .setAgreeBack(new IPubBack.iBack() {
                    @Override
                    public void back() {
                        // The agree button opens the app's details settings page and then calls
                        // back; cancel only calls back, so back runs on either choice.
                        PermissionUtils.launchAppDetailsSettings();
                        if (back != null) {
                            back.back();
                        }
                    }
                })
                .setCancel(new IPubBack.iBack() {
                    @Override
                    public void back() {
                        if (back != null) {
                            back.back();
                        }
                    }
                })
                .show();
    }

    /**
     * Callback for getAppPermission: pre() runs when the delayed tip step fires while the request
     * is still running, and back() gets the status plus, for partial grants and denials, the list
     * of permissions not granted.
     */
    public interface PermissionBack {

        /**
         * 请求前
         */
        void pre();

        /**
         * 权限结果
         *
         * @param permissionStatus    状态
         * @param deniedPermissionArr 拒绝的权限 可空 返回相应的模型
         */
        void back(PermissionStatus permissionStatus, List<String>... deniedPermissionArr);
    }

    /**
     * Error comes only from a missing Activity; Granted, NeverGranted, Denied and
     * PermanentlyDenied come from the request results; the permission page reports only Granted or
     * Denied.
     */
    public enum PermissionStatus {
        /**
         * 失败
         */
        Error,
        /**
         * 全部权限同意后
         */
        Granted,
        /**
         * 拒绝
         */
        Denied,
        /**
         * 拒绝，并不是永久拒绝
         */
        NeverGranted,
        /**
         * 永久拒绝
         */
        PermanentlyDenied
    }
}
