package com.talvifen.util;

import android.app.Activity;
import android.view.View;

import com.selnedor.ui.PNBaseActivity;
import com.talvifen.net.http.SettingNet;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.util.sp.MySPUtilsName;

import torbetro.yongsheng.com.R;

/**
 * Switching the account's registration on the server: a user whose account is disabled is asked
 * to enable it before logging in, and a user can cancel the account from the settings, which
 * also logs out.
 */
public class SettingUtils {

    /** Asks whether to enable the account; the answer (enabled or not) goes to back. */
    public static void registerUser(final Activity activity, final String userId, final IPubBack.backParams<Boolean> back) {
        PublicFunctions.showAlertDialog(PublicFunctions.getCommonAlertDialog(activity,
                activity.getString(R.string.tips), activity.getString(R.string.account_register_remind),
                new CommonAlertDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(View v, CommonAlertDialog dialog) {
                        PublicFunctions.dismissDialog(dialog);
                        SettingNet.setRegisterStatus(true, userId, back);
                    }
                }, new CommonAlertDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(View v, CommonAlertDialog dialog) {
                        PublicFunctions.dismissDialog(dialog);
                        back.back(false);
                    }
                }, null, null));
    }

    /** Asks whether to cancel the account; when the server agrees the user is logged out. */
    public static void unRegisterUser(final Activity activity) {
        PublicFunctions.showAlertDialog(PublicFunctions.getCommonAlertDialog(activity,
                activity.getString(R.string.tips), activity.getString(R.string.account_unregister_remind),
                new CommonAlertDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(View v, CommonAlertDialog dialog) {
                        PublicFunctions.dismissDialog(dialog);
                        String userId = MySPUtilsName.getSP("userId", "");
                        SettingNet.setRegisterStatus(false, userId, new IPubBack.backParams<Boolean>() {
                            @Override
                            public void back(Boolean done) {
                                if (Boolean.TRUE.equals(done) && activity instanceof PNBaseActivity) {
                                    ((PNBaseActivity) activity).logout();
                                } else if (!Boolean.TRUE.equals(done)) {
                                    ToastUtils.showToast(activity.getString(R.string.account_unregister_failed));
                                }
                            }
                        });
                    }
                }, null, null, null));
    }
}
