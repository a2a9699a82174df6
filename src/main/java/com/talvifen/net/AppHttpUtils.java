/*
 * Decides whether a backend result code means the login token has expired and, if so, shows a
 * toast and opens the session-expired dialog from AppTokenOutClient.
 */
package com.talvifen.net;

import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.ToastUtils;

/**
 * @Description: app网络请求相关工具类
 */
public class AppHttpUtils {

    /**
     * 检查用户token是否过期，如果失效，则弹出失效提示
     *
     * @param errorCode   后台请求返回的code,code为401，代表token过期
     * @param resultDesc  后台返回的描述
     * @return
     */
    public static boolean getUserTokenTime(String TAG, Integer errorCode, String resultDesc) {
        // Checked first because comparing a null Integer with 401 would unbox it and throw.
        if (errorCode == null) {
            return false;
        }
        //1、检查用户token有没有失效，如果失效，这里需要操作掉。不再 往下继续
        if (errorCode == 401) {
            // With no unfinished activity in front there is nowhere to show the dialog, so the
            // code is not treated as handled.
            if (QPIApplication.getTopNoFinishActivity() == null){
               return  false;
            }
            //这里的token失效跳转需要确保当前Activity有实例时显示
            if (QPIApplication.getTopNoFinishActivity() != null
                    && !QPIApplication.getTopNoFinishActivity().getLocalClassName().contains("LoginMainActivity")
                    && !QPIApplication.getTopNoFinishActivity().getLocalClassName().contains("LaunchActivity")
                    ) {
                if (TextUtils.isEmpty(resultDesc)) {
                    ToastUtils.showToast("用户认证失败");
                }else {
                    ToastUtils.showToast(resultDesc);
                }
                AppTokenOutClient.getService().showDialog(QPIApplication.getTopNoFinishActivity());
                // True only for 401 on a screen other than login or launch, telling the caller the
                // expiry has been handled.
                return true;
            }

        }
        return false;
    }

}
