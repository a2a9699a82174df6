package com.talvifen.cordova;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Test helper: a CordovaBaseActivity page whose plugins are called as cordova.exec calls them. */
public class H5Page {
    public final ActivityController<CordovaBaseActivity> controller;
    public final CordovaBaseActivity activity;

    public H5Page(String url) {
        ShadowEnvironment.addExternalDir("sdcard");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CordovaBaseActivity.class);
        intent.putExtra("url", url);
        controller = Robolectric.buildActivity(CordovaBaseActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    public CordovaPlugin plugin(String service) {
        return activity.getWebView().getCordovaWebView().getPluginManager().getPlugin(service);
    }

    /** Runs one command the way the bridge does and lets the main looper answer it. */
    public Answer call(String service, String action, Object... args) throws Exception {
        Answer answer = new Answer(activity);
        JSONArray data = new JSONArray();
        for (Object a : args) {
            data.put(a);
        }
        plugin(service).execute(action, data, answer);
        ShadowLooper.idleMainLooper();
        return answer;
    }

    /** The callback context of one call: what the page's success or error callback receives. */
    public static class Answer extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        Answer(CordovaBaseActivity activity) {
            super("cb", activity.getWebView().getCordovaWebView());
        }

        /** As Cordova does, only what comes before the final result reaches the page. */
        @Override
        public void sendPluginResult(PluginResult result) {
            if (!isFinished()) {
                results.add(result);
            }
            super.sendPluginResult(result);
        }

        public PluginResult last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }

        public boolean ok() {
            return last() != null && last().getStatus() == PluginResult.Status.OK.ordinal();
        }

        /** What the page's callback receives, as text (a JSON payload as its JSON). */
        public String message() {
            PluginResult r = last();
            if (r == null) {
                return null;
            }
            return r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
        }

        /** Waits for a command that answers from a background task. */
        public Answer await() throws InterruptedException {
            for (int i = 0; i < 1500 && results.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                if (results.isEmpty()) {
                    Thread.sleep(20);
                }
            }
            return this;
        }
    }
}
