/*
 * Compile-time switches for the review-stage gray release, whitelist login and H5 updates.
 */
package com.talvifen.application.app;

public class AppSetInfo {
    //app是否是黑灰度dao审核阶段
    public static final boolean isH5HuiDu = true;
    //app是否进行白名单免验证登录审核处理
    public static final boolean isBaiMingDanYanZhen = true;

    //h5更新升级开关
    public static final boolean isCloseH5Updade = false;
}
