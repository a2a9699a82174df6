/*
 * Mutable holder that bundles a Cordova action name with its JSON arguments and the callback
 * context for answering it; each field stays null until its setter runs.
 */
package com.talvifen.cordova;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

class HandlerResult {
    private String action;
    /**
     * The setter stores the given array itself, so later changes to that array show through
     * getData.
     */
    private JSONArray data;
    private CallbackContext callbackContext;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
