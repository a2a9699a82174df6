// Stand-in for the Huawei RTC SDK (com.huawei.rtc.models), not served by any registry: the engine
// settings. Only kept.
package com.huawei.rtc.models;

import android.content.Context;

public class HRTCEngineConfig {

    public enum HRTCLogLevel {
        HRTC_LOG_LEVEL_ERROR, HRTC_LOG_LEVEL_WARNING, HRTC_LOG_LEVEL_INFO, HRTC_LOG_LEVEL_DEBUG
    }

    private String appId;
    private Context context;
    private String countryCode;
    private boolean logEnable;
    private HRTCLogLevel logLevel;
    private String logPath;
    private int logSize;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setLogLevel(HRTCLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setLogSize(int logSize) {
        this.logSize = logSize;
    }
}
