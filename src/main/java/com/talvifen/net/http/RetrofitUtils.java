/*
 * Builds the header maps, parameter maps and JSON request bodies shared by the network wrappers.
 * getHeader starts from an empty map and adds identity values read from MySPUtilsName preferences
 * and app package info. It then adds a content type chosen by its type argument, followed by the
 * client-* set from addPublicHeaders. getDefaultParams writes the same kind of values into a map
 * the caller supplies. Values are read again on every call, so a token saved to preferences is
 * picked up by the next request.
 */
package com.talvifen.net.http;

import android.os.Build;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.client.PackageInfoClient;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.monitor.utils.NetDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtils {
    /**
     * Media type given to every body that getRequestBody and getRequestBodyObj create.
     */
    public static final MediaType JSON =
            MediaType.parse("application/json; charset=utf-8");

    // 保存 key 为 content-type  value为 application/x-www-form-urlencoded 或 Application/json


    public static Map<String, String> getHeader(int type) {
        // A new map is created on each call, so callers may change the returned headers without
        // affecting other requests. Type 1 adds a JSON content type, type 2 adds a form-encoded
        // one, and any other value adds no Content-Type entry.
        Map<String, String> map = getParams();
        String userid = MySPUtilsName.getSP("userId", "");
        String clientToken = MySPUtilsName.getSP("client_token","");
        // When no client_token is stored, the authToken header falls back to a fixed literal
        // instead of an empty string.
        map.put("authToken",PublicFunctions.isStringNullOrEmpty(clientToken)? "ebei_crm":clientToken);
        map.put("userId",userid);
        map.put("sensorsAnonymousId", SensorsUtil.getAnonymousId());
        map.put("fromSystem","staffAPP");
        if(type == 1){
            map.put("Content-Type", "application/json");
        }else if(type == 2){
            map.put("Content-Type", "application/x-www-form-urlencoded");
        }
        map.put("clientType","Android");
        // appVersion carries the package version code and appBuild carries the version name;
        // addPublicHeaders repeats both under client-app-version and client-app-build.
        map.put("appVersion", PackageInfoClient.getService().getPackageInfoBean().getVersionCode());
        map.put("appBuild",PackageInfoClient.getService().getPackageInfoBean().getVersionName());
        map.put("env","prod");
        map.put("deviceId", MySPUtilsName.getSP("channel_id",""));
        addPublicHeaders(map);
        return map;
    }

    /**
     * Writes the identity and app values into the given map and returns that same map, so the
     * caller's map is changed in place. Unlike getHeader, authToken is set to the stored token
     * even when it is empty, and the source key is platformName rather than fromSystem.
     */
    public static Map<String, String> getDefaultParams(Map<String, String> params,int type) {
        String userid = MySPUtilsName.getSP("userId", "");
        String clientToken = MySPUtilsName.getSP("client_token","");
        params.put("authToken",clientToken);
        params.put("userId",userid);

        //add header
        params.put("sensorsAnonymousId", SensorsUtil.getAnonymousId());
        params.put("platformName","staffAPP");

        if(type == 1){
            params.put("Content-Type", "application/json");
        }else if(type == 2){
            params.put("Content-Type", "application/x-www-form-urlencoded");
        }

        params.put("clientType","Android");
        params.put("appVersion", PackageInfoClient.getService().getPackageInfoBean().getVersionCode());
        params.put("appBuild",PackageInfoClient.getService().getPackageInfoBean().getVersionName());
        params.put("env","prod");
        params.put("deviceId", MySPUtilsName.getSP("channel_id",""));

        addPublicHeaders(params);
        return params;
    }

    /**
     * Object-valued counterpart of getDefaultParams. Its token key is the lowercase authtoken.
     * addPublicHeaders accepts only string maps and is not applied here, so none of the client-*
     * entries are added.
     */
    public static Map<String, Object> getDefaultParamsObj(Map<String, Object> params,int type) {
        String userid = MySPUtilsName.getSP("userId", "");
        String clientToken = MySPUtilsName.getSP("client_token","");
        params.put("authtoken", clientToken);
        params.put("userId", userid);

        //add header
        params.put("sensorsAnonymousId", SensorsUtil.getAnonymousId());
        params.put("platformName","staffAPP");

        if(type == 1){
            params.put("Content-Type", "application/json");
        }else if(type == 2){
            params.put("Content-Type", "application/x-www-form-urlencoded");
        }

        params.put("clientType","Android");
        params.put("appVersion", PackageInfoClient.getService().getPackageInfoBean().getVersionCode());
        params.put("appBuild",PackageInfoClient.getService().getPackageInfoBean().getVersionName());
        params.put("env","prod");
        params.put("deviceId", MySPUtilsName.getSP("channel_id",""));
        return params;
    }

    public static void addPublicHeaders(Map<String, String> map){
        map.put("client-source", "app");
        map.put("client-platform", "Android");
        map.put("client-device-version", String.valueOf(Build.VERSION.SDK_INT));
        map.put("client-app-version", PackageInfoClient.getService().getPackageInfoBean().getVersionCode());
        map.put("client-app-build", PackageInfoClient.getService().getPackageInfoBean().getVersionName());
        map.put("client-device-model", NetDeviceUtils.getBrand() + "-" + NetDeviceUtils.getModel());
        map.put("client-app-production", "prod");
        map.put("client-app-from", "torbetro");
        map.put("client-env", "prod");
        map.put("userid", MySPUtilsName.getSP("userId", ""));
        // client-token prefers new_client_token and falls back to client_token only when the newer
        // value is null or empty.
        String newToken = MySPUtilsName.getSP("new_client_token", "");
        if(TextUtils.isEmpty(newToken)){
            map.put("client-token", MySPUtilsName.getSP("client_token",""));
        }else {
            map.put("client-token", newToken);
        }

        map.put("client-debug", "0");
        // sensorsAnonymousID differs in case from the sensorsAnonymousId key set by getHeader, so
        // the HashMap keeps both entries, and this one is always empty.
        map.put("sensorsAnonymousID", "");
        map.put("client-network", NetDeviceUtils.getNetWorkType(QPIApplication.getApplication()));
    }



    public static Map<String, String> getParams() {
        return new HashMap<>();
    }

    public static RequestBody getRequestBody(Map<String,String> map){
        // The map is serialised to a JSON string through AppSetUtils.getGsonStr and wrapped with
        // the JSON media type.
        RequestBody body = RequestBody.create(JSON, AppSetUtils.getGsonStr(map));
        return body;
    }

    public static RequestBody getRequestBodyObj(Map<String,Object> map){
        RequestBody body = RequestBody.create(JSON, AppSetUtils.getGsonStr(map));
        return body;
    }
}
