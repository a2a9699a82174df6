/*
 * Finishes a login: doResult turns a login response into either a stored session or a toast.
 * doLogin writes the user's details to shared preferences, restarts push and analytics for that
 * account, opens the main screen and closes the login activity. doLogin must be called with the
 * LoginMainActivity instance, because it casts the activity to read the pending push message.
 * isMobileNO checks phone-number format, and exitLogin restarts the login screen in a fresh task.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvifen.admanage.AdClient;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.QpiUser;
import com.talvifen.mqtt.MessageHelper;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.ui.util.StartAppUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.PublicFunction;
import com.selnedor.utility.SQLiteManage;
import com.melvirex.xiaomi.PushUtils;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;

import torbetro.yongsheng.com.R;

public class LoginUtils {

    public static AppLiveEvent<Boolean> loginSuccess = new AppLiveEvent<>();

    /**
     * A null result means success, and mContext must then be an Activity, since it is cast for
     * doLogin.
     */
    public static void doResult(EbeiErrorCode result,
                                QpiUser qpiUser, Context mContext) {
        if (result == null) {
            MySPUtilsName.saveSP("password", qpiUser.getPassword());
            // The password is kept twice: once under a shared key and once keyed by user id.
            MySPUtilsName.saveSP("password_" + qpiUser.getUserid(), qpiUser.getPassword());
            NetWorkLogUtil.logE("登录成功");
            doLogin((Activity) mContext, qpiUser);
        } else {
            NetWorkLogUtil.logE("登录失败", "MSG：" + result.getErrorMsg());
            // With no server message, the toast says there is no network when the device is
            // offline, and otherwise gives a generic login failure.
            if (TextUtils.isEmpty(result.getErrorMsg())) {
                String toast = mContext.getString(R.string.login_failed);
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    toast = mContext.getString(R.string.no_network);
                }
                ToastUtils.showToast(toast);
            } else {
                ToastUtils.showToast(result.getErrorMsg());
            }
        }
    }

    public static void doLogin(Activity mActivity, QpiUser users) {
        String id = users.getUserid();
        String account = users.getUserAccount();
        String name = users.getUserName();
        // The local database and message connection are closed before the stored identity is
        // replaced.
        SQLiteManage.closeSQLiteManage();
        MessageHelper.stopMessage();

        String syncDate = MySPUtilsName.getSP("syncDate", "");
        // previous account, read before it is overwritten below
        String lastUserAccount = MySPUtilsName.getSP("userAccount", "");
        MySPUtilsName.saveSP("userAccount", account);
        MySPUtilsName.saveSP("userName", name);
        MySPUtilsName.saveSP("userId", id);
        MySPUtilsName.saveSP("userRole", users.getUserRole());
        MySPUtilsName.saveSP("taskReceiveTypes", users.getReceiveTypes());
        MySPUtilsName.saveSP("isMaintainMan", users.getIsMaintainMan());
        MySPUtilsName.saveSP("projectId", users.getProjectId());
        MySPUtilsName.saveSP("projectIds", users.getProjectId());
        MySPUtilsName.saveSP("permission", null);
        MySPUtilsName.saveSP("conPhone", users.getConPhone());
        MySPUtilsName.saveSP("mobileWorking", users.getMobileWorking());
        MySPUtilsName.saveSP("employeeType", users.getEmployeeType());
        // The first login for each user id clears syncPermission once, then records the flag as
        // false so later logins keep it.
        if (MySPUtilsName.getSP("is_first_sync_by_userid_" + id, true)) {
            MySPUtilsName.saveSP("syncPermission", null);
            MySPUtilsName.saveSP("is_first_sync_by_userid_" + id, false);
        }
        MySPUtilsName.saveSP("area", users.getArea());
        MySPUtilsName.saveSP("autoLoginStatus", true);
        // syncDate is only set when empty, which keeps the first sync time across later logins.
        if (PublicFunctions.isStringNullOrEmpty(syncDate)) {
            MySPUtilsName.saveSP("syncDate", String.valueOf(System.currentTimeMillis()));
        }
        // Switching accounts resets the sync reminder time to 0. On a first login lastUserAccount
        // is the empty default, so any non-empty account also resets it.
        if (!lastUserAccount.equals(account)) {
            MySPUtilsName.saveSP("LAST_SYNC_REMIND_TIME", 0);
        }
        PublicFunction.setPrefString(mActivity, "account_pn", account);
        PublicFunction.setPrefString(mActivity, "password_pn", users.getPassword());
        MySPUtilsName.saveSP("isLoginOffline", false);
        SensorsUtil.doLogin(account);
        ToastUtils.showToast(mActivity.getString(R.string.login_successfully));
        QPIApplication.setUser(users);
        PushUtils.startPushService(mActivity);
        AdClient.getInstance().destroy();

        String APP_STYLE_TAB = "APP_STYLE_TAB";
        // The main-screen intent carries the push message from LoginMainActivity, which may be
        // null.
        if (APP_STYLE_TAB.equals(MySPUtilsName.getSP("APP_STYLE", "APP_STYLE_OLD"))) {
            Intent mIntent = StartAppUtils.getStartMainIntent(mActivity);
            mIntent.putExtra("pushMsg", ((LoginMainActivity) mActivity).getPushMsg());
            mActivity.startActivity(mIntent);
        } else {
            Intent mIntent = StartAppUtils.getStartMainIntent(mActivity);
            mIntent.putExtra("pushMsg", ((LoginMainActivity) mActivity).getPushMsg());
            mActivity.startActivity(mIntent);
        }

        new BISync(mActivity, null).uploadOperate("基础信息", "登陆");
        // The login activity is finished only after the main screen has been started.
        mActivity.finish();
    }


    /**
     * Matches the whole string: an 11-digit number starting with 1 whose second digit is 2 to 9.
     * For example 13912345678 passes and 11912345678 fails, and empty or null input returns false.
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        Boolean flag = mobiles.matches("[1][23456789]\\d{9}");
        return flag;
    }


    public static void doRegister() {

    }

    public static void doResetPassword() {

    }


    public static void exitLoginInfo() {

    }

    public static void exitLogin(Activity mActivity) {
        LoginUtils.exitLoginInfo();
        Intent intent = new Intent(mActivity, LoginMainActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return to the
        // logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
        mActivity.finish();
    }


}
