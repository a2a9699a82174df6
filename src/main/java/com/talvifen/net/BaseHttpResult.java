/*
 * Holds the code, description and payload of a generic HTTP reply. initWithJson fills the code and
 * description from a JSON string, and getResultDesc substitutes user-facing text when that is
 * needed.
 */
package com.talvifen.net;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.PublicFunctions;

import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * HTTP请求通用返回
 *
 */
public class BaseHttpResult {

    public static final String SUCCESS = "200";
    /**
     * 结果码
     */
    private String resultCode;

    /**
     * 结果描述
     */
    private String resultDesc;

    /**
     * 数据，不同的请求返回的类型不固定
     */
    private Object data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        // With no network the description is always replaced by the no-network text; otherwise an
        // empty one becomes the load-failure text. The field itself is overwritten, so the
        // replacement persists.
        Context context = QPIApplication.context;
        if (!PublicFunctions.isNetworkAvailable(context)) {
            resultDesc = context.getString(R.string.no_network);
        } else if (PublicFunctions.isStringNullOrEmpty(resultDesc)) {
            resultDesc = context.getString(R.string.ebei_network_load_failure);
        }
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public Object getData() {
        return data;

    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Example: {"resultCode":"0","status":"200"} gives resultCode "200", because status wins when
     * present; "message" likewise wins over resultDesc. Missing keys become empty strings, data is
     * never set here, and unparsable text leaves every field unchanged.
     */
    public void initWithJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            resultCode = jsonObject.optString("resultCode");
            if (jsonObject.has("status")) {
                resultCode = jsonObject.optString("status");
            }
            resultDesc = jsonObject.optString("resultDesc");
            if (jsonObject.has("message")) {
                resultDesc = jsonObject.optString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
