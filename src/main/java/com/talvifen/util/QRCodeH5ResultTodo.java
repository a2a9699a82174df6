package com.talvifen.util;

import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the app's own QR codes (ebeiqr://ACTION?key=value...) scanned for an H5 page: the page
 * gets the action and its parameters as JSON instead of the raw text.
 */
public class QRCodeH5ResultTodo {

    private static final String SCHEME = "ebeiqr";

    /** True when the value was an app QR code and the result was sent through the callback. */
    public static boolean QRCodeH5ResultTodo(String value, CallbackContext callbackContext) {
        if (value == null || !value.startsWith(SCHEME + "://")) {
            return false;
        }
        Uri uri = Uri.parse(value);
        JSONObject result = new JSONObject();
        try {
            result.put("action", uri.getHost());
            JSONObject params = new JSONObject();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            result.put("params", params);
            result.put("result", value);
        } catch (JSONException e) {
            return false;
        }
        if (callbackContext != null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
        }
        return true;
    }
}
