// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android), not served by any
// registry. Nothing is sent anywhere: events, profiles and flushes are dropped. It keeps the login
// id, the super properties and an anonymous id (a random UUID made once per process).
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.UUID;

public class SensorsDataAPI {
    private static SensorsDataAPI instance;

    private final String anonymousId = UUID.randomUUID().toString();
    private String loginId;
    private JSONObject superProperties = new JSONObject();
    private SensorsDataDynamicSuperProperties dynamicSuperProperties;

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    public void registerSuperProperties(JSONObject properties) {
        superProperties = properties;
    }

    public void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        dynamicSuperProperties = properties;
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void logout() {
        this.loginId = null;
    }

    public void profileSet(JSONObject properties) {
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void trackInstallation(String eventName, JSONObject properties) {
    }

    public void showUpWebView(View webView, boolean isSupportJellyBean) {
    }

    public void showUpX5WebView(Object x5WebView, boolean enableVerify) {
    }

    public void flush() {
    }

    public String getAnonymousId() {
        return anonymousId;
    }
}
