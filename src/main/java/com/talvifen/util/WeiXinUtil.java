/*
 * Wraps the WeChat open SDK. A lazily created singleton owns one IWXAPI built from the application
 * context and APP_ID, and pullWxMiniProgram sends its launch request through that shared object.
 * The availability check builds its own IWXAPI from the caller's context instead.
 */
package com.talvifen.util;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信
 */
public class WeiXinUtil {

    /**
     * Static, but assigned only in the private constructor, so it stays null until getInstance
     * first builds the singleton.
     */
    private static IWXAPI api;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private WeiXinUtil() {
        api = WXAPIFactory.createWXAPI(QPIApplication.getContext(), APP_ID);
    }

    private static WeiXinUtil mWeiXinUtil;

    /**
     * The inner null check under the lock means that when two threads pass the outer check
     * together, only the first one creates the instance.
     */
    public static WeiXinUtil getInstance() {
        if (mWeiXinUtil == null) {
            synchronized (WeiXinUtil.class) {
                if (mWeiXinUtil == null) {
                    mWeiXinUtil = new WeiXinUtil();
                }
            }
        }
        return mWeiXinUtil;
    }

    public IWXAPI getIWXAPI() {
        return api;
    }

    /**
     * 判断微信是否可用
     */
    public static boolean isWeixinAvilible(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APP_ID);

        // If the SDK reports WeChat missing, a lookup of the "com.tencent.mm" package is tried, so
        // true from either check counts as available.
        boolean flag = iwxapi.isWXAppInstalled();
        if (!flag) {
            flag = ViewUtil.isAppInstalled(context, "com.tencent.mm");
        }
        return flag;
    }

    /**
     * 拉微信小程序
     *
     * @param wxAppId 小程序原始id
     * @param path    路径
     * @param status  "0"：正式版 ;"1"：体验版 ;"2":开发版 ;
     */
    public static void pullWxMiniProgram(String wxAppId, String path, String status) {
        IWXAPI iw = WeiXinUtil.getInstance().getIWXAPI();
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = wxAppId;
        req.path = path;
        req.extData = "";
        // Maps "0", "1" and "2" to release, preview and test builds. Any other value sets no type
        // and leaves the request's default, and a null status throws on equals before anything is
        // sent.
        if (status.equals("0")) {
            NetWorkLogUtil.logE("pullWxMiniProgram", "正式");
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        } else if (status.equals("1")) {
            NetWorkLogUtil.logE("pullWxMiniProgram", "体验");
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        } else if (status.equals("2")) {
            NetWorkLogUtil.logE("pullWxMiniProgram", "开发 测试");
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        }
        iw.sendReq(req);
    }

}
