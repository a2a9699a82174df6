// Stand-in for Tencent GDT/YLH ads (com.qq.e.comm.managers.setting), not served by any registry:
// global ad settings. Only kept.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static boolean collectAppInstallStatus;
    private static int channel;
    private static boolean mediationTool;
    private static Map<String, String> extraUserData = new HashMap<>();

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    public static void setChannel(int value) {
        channel = value;
    }

    public static void setEnableMediationTool(boolean enable) {
        mediationTool = enable;
    }

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData = data;
    }
}
