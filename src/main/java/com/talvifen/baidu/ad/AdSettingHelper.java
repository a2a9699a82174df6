package com.talvifen.baidu.ad;

import com.talvifen.util.sp.MySPUtilsName;

/**
 * Switches of the Baidu ad SDK (https, permissions, splash options), read from the app's saved
 * settings; a switch that was never saved gives the caller's default.
 */
public class AdSettingHelper {

    private static class InstanceHolder {
        private static final AdSettingHelper INSTANCE = new AdSettingHelper();
    }

    public static AdSettingHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AdSettingHelper() {
    }

    public boolean getBooleanFromSetting(String key, boolean defaultValue) {
        Boolean value = MySPUtilsName.getSP(key, defaultValue);
        return value == null ? defaultValue : value;
    }
}
