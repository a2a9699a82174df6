/*
 * Shows at most one non-cancelable "signed in on another device" dialog at a time, held in the
 * dialogComm field of a single shared instance. showDialog replaces a dialog that belongs to a
 * different activity class, leaves one alone if it is already showing for the same class, and
 * otherwise builds a new one. Confirming the dialog logs out through PublicFunctions.doLogout.
 */
package com.talvifen.net;

import android.app.Activity;

import com.talvifen.application.QPIApplication;
import com.talvifen.dialog.DialogComm;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.network.retrofit.utils.NetWorkLogUtil;

public class AppTokenOutClient {

    private boolean isShow = false;

    private static String TAG = AppTokenOutClient.class.getSimpleName();

    private  DialogComm dialogComm;

    private static AppTokenOutClient getInstance() {
        return AppTokenOutClientHolder.instance;
    }

    public static AppTokenOutClient getService() {
        return getInstance();
    }

    /**
     * The holder builds the instance when getInstance first touches this class, and JVM class
     * initialization makes that lazy and thread-safe.
     */
    private static class AppTokenOutClientHolder {
        private static AppTokenOutClient instance = new AppTokenOutClient();
    }

    public void showDialog(Activity context){
        if (context == null){
            return;
        }
        NetWorkLogUtil.logE(TAG, "showDialog 0  isDestroyed：" + context.isDestroyed());
        NetWorkLogUtil.logE(TAG, "showDialog 0  isFinishing：" + context.isFinishing());
        // Login and launch screens never get the dialog, matching the screen check in
        // AppHttpUtils.
        if (   context.getLocalClassName().contains("LaunchActivity")|| context.getLocalClassName().contains("LoginMainActivity") ) {
            return;
        }
        // A dialog still showing on another activity class is dismissed so the new one attaches to
        // the activity passed in; two instances of the same class count as the same activity.
        if (dialogComm != null && dialogComm.isShowing() && !dialogComm.getmContext().getClass().getName().equals(context.getClass().getName())){
            NetWorkLogUtil.logE(TAG, "dialogComm ActivityName：" + dialogComm.getmContext().getClass().getName());
            NetWorkLogUtil.logE(TAG, "context ActivityName：" + context.getClass().getName());

            dialogComm.dismiss();
            dialogComm = null;
        }

        if (dialogComm != null && dialogComm.isShowing() ){
            NetWorkLogUtil.logE(TAG, "showDialog 3  正在显示" );
            return;
        }
        try {
            dialogComm = new DialogComm(context);
            dialogComm.setTitle("身份信息失效提醒")
                    .setContent("您的账号已在另一台设备登录，本设备已自动下线").setShowCancel(false).setCancelAble(false)
                    .setAgreeBack(new IPubBack.iBack() {
                        @Override
                        public void back() {//退出登录
                            if (QPIApplication.getTopActivity() != null) {
                                PublicFunctions.doLogout(QPIApplication.getTopActivity());
                            }

                            dialogComm = null;
                        }
                    }).setOnDismissListener(new IPubBack.iBack() {
                @Override
                public void back() {
                    dialogComm = null;
                }
            });
            dialogComm.show();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the half-built dialog is dropped so a later call does not take it for one
            // that is showing.
            dialogComm = null;
        }
    }
}
