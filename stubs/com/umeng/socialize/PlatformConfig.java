// Stand-in for Umeng share (com.umeng.socialize), not served by any registry: platform keys. It
// only keeps them; sharing is not available in this build.
package com.umeng.socialize;

public class PlatformConfig {
    private static String dingAppId;
    private static String dingFileProvider;

    public static void setDing(String appId) {
        dingAppId = appId;
    }

    public static void setDingFileProvider(String authority) {
        dingFileProvider = authority;
    }
}
