/*
 * Reacts to numeric sync and login messages from SyncMessageDistribution by showing or dismissing
 * a loading popup, showing toasts and passing outcomes to up to three optional callbacks. The
 * owner builds it with a context, sets the optional listeners and flags, and the dispatcher then
 * calls handleMessage. Plugin mode turns off popup, toast and logout work for every code except
 * 33, while the callbacks still fire. Outside plugin mode, codes 68, 404, 69 and 53 call logout,
 * which marks the session as logged out, clears stored login state and returns the user to the
 * login screen.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.openfire.util.ConnectManager;
import com.zennevo.PopLoading;
import com.melvirex.xiaomi.PushUtils;

import torbetro.yongsheng.com.R;

public class YSLSyncMessageReceivedListener implements SyncMessageDistribution.OnSyncMessageReceivedListener {
    /**
     * Most branches and logout cast this to Activity, so outside plugin mode it must be an
     * Activity or handleMessage throws ClassCastException.
     */
    private Context mContext;
    private OnSyncListener mSyncListener;
    /**
     * When true, handleMessage skips popups, toasts and logout for every code but 33 and only
     * notifies the listeners.
     */
    private boolean isPluginMode;
    /**
     * Notified only for codes 3855, 33 and 3867.
     */
    private OnSyncErrorListener mSyncErrorListener;
    /**
     * Called for every failure code (3855, 33, 68, 404, 69, 53, 3867) with an EbeiErrorCode built
     * from an empty first argument and a localized message, but never for 3854, 3870 or 52.
     */
    private OnSyncResultListener mSyncResultListener;

    private AlertDialog mAttachmentDialog = null;
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;
    /**
     * Created only at code 3854 when plugin mode is off and isShowLoading is true; it is the popup
     * that the later codes and dismissDialog close.
     */
    private PopLoading progressDialog;
    /**
     * Set by logout and cleared at each sync start; while it is true, code 3855 shows no
     * sync-failed toast.
     */
    private boolean isLoginOut = false;
    private boolean isShowLoading = true;
    /**
     * Every toast in this class is checked against this flag in showToast.
     */
    private boolean isShowToast = true;

    private SyncInterface mSyncInterface;

    /**
     * mSyncListener may be null, in which case codes 3870 and 52 skip finished().
     */
    public YSLSyncMessageReceivedListener(Context mContext, OnSyncListener mSyncListener) {
        this.mContext = mContext;
        this.mSyncListener = mSyncListener;
    }

    public interface OnSyncErrorListener {
        void onError();
    }
    public interface OnSyncResultListener {
        void onResult( EbeiErrorCode result);
    }

    public interface OnSyncListener {
        void finished();
    }

    public void setOnSyncErrorListener(OnSyncErrorListener onSyncErrorListener) {
        this.mSyncErrorListener = onSyncErrorListener;
    }

    public void setOnSyncResultListener(OnSyncResultListener onSyncResultListener) {
        this.mSyncResultListener = onSyncResultListener;
    }

    public void setSyncInterface(SyncInterface syncInterface) {
        this.mSyncInterface = syncInterface;
    }

    public boolean isPluginMode() {
        return isPluginMode;
    }

    public void setPluginMode(boolean pluginMode) {
        this.isPluginMode = pluginMode;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    public boolean isShowToast() {
        return isShowToast;
    }

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }

    /**
     * Dismisses the popup from the last code 3854 without the isFinishing check that handleMessage
     * uses.
     */
    public void dismissDialog() {
        PublicFunctions.dismissDialog(progressDialog);
    }


    /**
     * Dispatches on the code in what, and msg and obj are ignored. Codes that are not listed fall
     * to default and do nothing.
     */
    @Override
    public void handleMessage(int what, String msg, Object obj) {
        switch (what) {
            // 同步开始
            case 3854:
                // Reset so that a failure in this new sync run can show its toast again.
                isLoginOut = false;
                if (!isPluginMode) {
                    if (isShowLoading) {
                        progressDialog = PublicFunctions.showLoadingPop(mContext);
                    }
                    NetWorkLogUtil.logE("同步开始  显示进度条");
                }
                break;
            // 同步完成
            case 3870:
                if (!isPluginMode) {
                    // Dismissal is skipped while the Activity is finishing, but the listener is
                    // still told that the sync finished.
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                }
                if (mSyncListener != null) {
                    mSyncListener.finished();
                }
                NetWorkLogUtil.logE("同步完成  关闭进度条");
                break;
            // Handled the same as 3870, except that nothing is logged.
            case 52:
                if (!isPluginMode) {
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                }
                if (mSyncListener != null) {
                    mSyncListener.finished();
                }
                break;
            // 同步失败
            case 3855:
                if (!isPluginMode) {
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    if (!isLoginOut) {
                        showToast(mContext.getString(R.string.sync_failed));
                    }
                }
                if (mSyncErrorListener != null) {
                    mSyncErrorListener.onError();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.sync_failed)));
                }
                break;
            // 无网络
            case 33:
                // Unlike the other cases, this runs even in plugin mode and without the
                // isFinishing check.
                PublicFunctions.dismissDialog(progressDialog);
                PublicFunctions.checkWifi(mContext);
                if (mSyncErrorListener != null) {
                    mSyncErrorListener.onError();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.no_network)));
                }
                break;
            // 密码错误
            case 68:
            // Code 68 falls through to 404, so both show the password message and trigger the same
            // logout.
            case 404:
                if (!isPluginMode) {
                    showToast(mContext.getString(R.string.login_password_error));
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    logout();
                }
                // The result callback also runs in plugin mode and carries the same password
                // message.
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.login_password_error)));
                }
                break;
            // 用户部门不存在
            case 69:
                if (!isPluginMode) {
                    showToast(mContext.getString(R.string.login_user_department_not_found));
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    logout();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.login_user_department_not_found)));
                }
                break;
            // 登录失败
            case 53: {
                if (!isPluginMode) {
                    showToast(mContext.getString(R.string.login_failed));
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                    logout();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.login_failed)));
                }
                break;
            }
            // 提交失败
            case 3867:
                if (!isPluginMode) {
                    showToast(mContext.getString(R.string.submit_fail));
                    if (!((Activity) mContext).isFinishing()) {
                        PublicFunctions.dismissDialog(progressDialog);
                    }
                }
                if (mSyncErrorListener != null) {
                    mSyncErrorListener.onError();
                }
                if (mSyncResultListener != null) {
                    mSyncResultListener.onResult(new EbeiErrorCode("", mContext.getString(R.string.submit_fail)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only toasts are silenced by isShowToast; the listener callbacks are not affected.
     */
    private void showToast(String text) {
        if (isShowToast) {
            ToastUtils.showToast(text);
        }
    }

    //退出登录
    public void logout() {
        // Set before the asynchronous work starts, so a sync-failure message that arrives
        // meanwhile shows no toast.
        isLoginOut = true;
        new RxJavaPreCall<Object>() {
            // Shadows the listener's own progressDialog, so the wait dialog shown here is separate
            // from the sync loading popup.
            private ProgressDialog progressDialog;

            @Override
            public void preTask() {
                progressDialog = PublicFunctions.showProgressDialog(mContext,
                        R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, null);
            }

            @Override
            public Object runTask() {
                PushUtils.stopPushService(mContext);
                ConnectManager.closeAutoLogin();
                ContentValues values = new ContentValues();
                values.put("loginStatus", "0");
                String where = "userId='" + MySPUtilsName.getSP("userId", "") + "'";
                mContext.getContentResolver().update(QPIPhoneProvider.USERS_URI, values, where, null);
                MySPUtilsName.saveSP("autoLoginStatus", false);
                return null;
            }

            @Override
            public void finishTask(Object o) {
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(progressDialog);
                }
                ThreadPoolManager.getInstance().enqueue(new TPCall() {
                    @Override
                    public void runTask() {
                        ConnectManager.sendMyStateUrl("1");
                    }
                });

                Intent it = new Intent("torbetro.yongsheng.com.EXIT_APP_ACTION");
                mContext.sendBroadcast(it);
                Intent intent = new Intent(mContext, LoginMainActivity.class);
                // The login screen is opened with isLogout false, and this Activity then finishes.
                intent.putExtra("isLogout", false);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        }.start();
    }
}
