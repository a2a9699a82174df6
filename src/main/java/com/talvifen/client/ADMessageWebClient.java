/*
 * Keeps at most one web pop-up for ad notices at a time. showAdMessage builds and shows a new
 * DialogWeb for a URL unless the current one is still on screen, then records an analytics event
 * with the message id. isShowAdMessage lets callers check that same on-screen state, and
 * closeAdMessage dismisses whichever dialog was created last.
 */
package com.talvifen.client;

import android.content.Context;

import com.talvifen.dialog.DialogWeb;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告通知浮窗
 */
public class ADMessageWebClient {
    private final static String TAG = "ADMessageWebClient";
    /**
     * Holds the last dialog created, kept after it is dismissed so later checks and close calls
     * still reach it.
     */
    private DialogWeb dialogWeb;

    private static ADMessageWebClient getInstance() {
        return InstanceHolder.instance;
    }

    public static ADMessageWebClient getClient() {
        return getInstance();
    }

    private static class InstanceHolder {
        private static ADMessageWebClient instance = new ADMessageWebClient();
    }

    public boolean isShowAdMessage() {
        if (dialogWeb != null && dialogWeb.isShow()) {
            NetWorkLogUtil.logE(TAG, "通知 弹窗还在展示  无需再交互JS");
            return true;
        }
        return false;
    }

    public void showAdMessage(Context context, String MessageId, String url) {
        try {
            if (dialogWeb != null && dialogWeb.isShow()) {
                NetWorkLogUtil.logE(TAG, "弹窗还在展示");
                return;
            }
            // A fresh dialog is built on each call rather than reused. Any exception here or in
            // show is printed and swallowed, and the event below is then not tracked.
            dialogWeb = new DialogWeb(context);
            dialogWeb.setUrl(url);
            dialogWeb.show();
            senceAdMessageOpen(MessageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void closeAdMessage() {
        if (dialogWeb == null) {
            return;
        }
        dialogWeb.dismiss();
    }

    /**
     * Sends the event "show_Ad_message" with the id under the key "ADMessageId". A JSONException
     * is only printed, so no event is sent.
     */
    public static void senceAdMessageOpen(String MessageId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ADMessageId", MessageId);
            SensorsUtil.track("show_Ad_message", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
