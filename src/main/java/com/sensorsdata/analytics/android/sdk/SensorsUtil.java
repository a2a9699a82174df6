/*
 * Wraps the SensorsDataAPI analytics singleton for the app. initSensorsDataSDK builds a config on
 * the release server URL with auto-tracking of app start, app end, screen views and clicks, plus
 * logging, the JavaScript bridge and crash tracking, starts the SDK, and then registers super
 * properties. Every other method forwards to SensorsDataAPI.sharedInstance(), so
 * initSensorsDataSDK must run first. Only initialization, property registration, appInstall and
 * getAnonymousId catch exceptions; the plain forwarders let them propagate to the caller.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.webkit.WebView;

import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;

import org.jeremyup.cordova.x5engine.X5WebView;
import org.json.JSONObject;

public class SensorsUtil {

    //是否支持神策
    public final static boolean IS_SUPPORT_SENSOR = true;

    //调试环境
    private final static String SA_SERVER_URL_DEBUG = "https://sa.analytics.example/sa?project=example_project&token=YOUR_SA_TOKEN";
    //正式环境
    public final static String SA_SERVER_URL_RELEASE = "https://sa.analytics.example/sa?project=example_project&token=YOUR_SA_TOKEN";

    /**
     * 初始化神策
     *
     * @param context
     */
    public static void initSensorsDataSDK(Context context) {
        // Any exception from configuring or starting the SDK is printed and swallowed, so app
        // startup continues without analytics.
        try {

            SAConfigOptions saConfigOptions = new SAConfigOptions(SA_SERVER_URL_RELEASE);
            //点击事件，页面浏览时，自动采集
            saConfigOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START | SensorsAnalyticsAutoTrackEventType.APP_END | SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN | SensorsAnalyticsAutoTrackEventType.APP_CLICK);
            //开启debug模式，自动打印日志
            saConfigOptions.enableLog(true).enableJavaScriptBridge(true).enableTrackAppCrash();
            NetWorkLogUtil.logE("初始化神策 initSensorsDataSDK", saConfigOptions.toString());
            //初始化SDK
            SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
            // Runs after startWithConfigOptions because it calls sharedInstance(), which the start
            // call sets up.
            registerPublicProperties();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 注册公共属性
     */
    private static void registerPublicProperties() {
        //注册公共属性
        try {
            JSONObject params = new JSONObject();
            // The inner try lets a failing put still register the object, which may then be empty.
            try {
                params.put("system_name", "员工端APP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SensorsDataAPI.sharedInstance().registerSuperProperties(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try so a failure registering the static properties does not skip this
        // registration.
        try {
            //注册动态公共属性
            SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {

                @Override
                public JSONObject getDynamicSuperProperties() {
                    // Builds a new empty object on each call, so no extra per-event properties are
                    // added.
                    JSONObject properties = new JSONObject();
                    return properties;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动登录修改新的用户ID
     */
    public static void doLogin(String newLoginId) {
        Log.i("SensorsUtil", "SensorsUtil doLogin : userId = " + newLoginId);
        SensorsDataAPI.sharedInstance().login(newLoginId);
    }

    /**
     * 手动登出修改新的用户ID
     */
    public static void logout() {
        SensorsDataAPI.sharedInstance().logout();
    }

    /**
     * 神策设置
     */
    public static void setUserInfo(JSONObject properties) {
        SensorsDataAPI.sharedInstance().profileSet(properties);
    }

    /**
     * track的设置
     */
    public static void track(String evenName) {
        // Delegates with null properties, so the event carries only the SDK's own and super
        // properties.
        track(evenName, null);
    }

    /**
     * track的设置
     */
    public static void track(String evenName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(evenName, properties);
    }

    /**
     * 为 WebView 打通 Native 和 JS 之间的数据通道
     */
    public static void showUpWebView(WebView webView) {
        // A null view is ignored; a non-null one is bridged with the enabling flag set to true.
        if (webView != null) {
            SensorsDataAPI.sharedInstance().showUpWebView(webView, true);
        }
    }

    /**
     * 为X5WebView打通 Native 和 JS 之间的数据通道
     */
    public static void showUpWebView(X5WebView x5WebView) {
        // Same null guard and flag as the WebView overload, but routed to the X5 bridge call.
        if (x5WebView != null) {
            SensorsDataAPI.sharedInstance().showUpX5WebView(x5WebView, true);
        }
    }

    /**
     * 手动设置数据上传
     */
    public static void uploadData() {
        // Forces queued events to be sent now rather than waiting for the SDK's own schedule.
        SensorsDataAPI.sharedInstance().flush();
    }

    /**
     * App安装设置
     */
    public static void appInstall() {
        try {
            JSONObject properties = new JSONObject();
            // Records the install under the event name "AppInstall" with an empty property set.
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns an empty string when getAnonymousId throws; otherwise returns whatever the SDK gives
     * back.
     */
    public static String getAnonymousId() {
        String deviceId="";
        try {
            deviceId=SensorsDataAPI.sharedInstance().getAnonymousId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
}
