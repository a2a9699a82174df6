/*
 * Shows one non-cancellable notice that the session expired because the account signed in on
 * another device. Its only button logs out from the top activity. isShowTips stops repeated calls
 * from stacking dialogs until setShowTips(false) clears it.
 */
package com.talvifen.client;

import com.talvifen.application.QPIApplication;
import com.talvifen.dialog.DialogComm;
import com.talvifen.ui.LoginUtils;
import com.talvifen.util.IPubBack;

/**
 * token 失效 未登录事件
 **/
public class ExitLoginClient {
    private static String TAG = "ExitLoginClient";
    private boolean isShowTips = false;

    private static ExitLoginClient getInstance() {
        return ExitLoginClientHolder.instance;
    }

    public static ExitLoginClient getService() {
        return getInstance();
    }

    private static class ExitLoginClientHolder {
        private static ExitLoginClient instance = new ExitLoginClient();
    }

    public void showExitTips() {
        if (isShowTips) {
            return;
        }
        // The flag is raised before the activity check, so a call made while no activity is on top
        // still blocks later calls until setShowTips(false).
        isShowTips = true;
        if (QPIApplication.getTopActivity() == null) {
            return;
        }
        new DialogComm(QPIApplication.getTopActivity())
                .setTitle("有另一台设备登录您的账号，您的身份已过期")
                .setCancelAble(false)
                .hintContent()
                .hintContentHint()
                .setShowCancel(false)
                .setAgreeBack(new IPubBack.iBack() {
                    @Override
                    public void back() {
                        // The top activity is looked up again when the button is tapped, not when
                        // the dialog was built.
                        LoginUtils.exitLogin(QPIApplication.getTopActivity());
                    }
                }).show();
    }

    public void setShowTips(boolean isShow) {
        isShowTips = isShow;
    }
}
