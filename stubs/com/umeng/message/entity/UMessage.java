// Stand-in for Umeng push (com.umeng.message.entity), not served by any registry: a push message
// read from its JSON. Fields are read at the top level, and title, text, sound and after_open
// also from a nested "body" object when there is one; "extra" is a flat string map.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String sound = "";
    public String after_open = "";
    public String custom;
    public Map<String, String> extra;

    private transient JSONObject raw;

    public UMessage(JSONObject json) {
        raw = json;
        JSONObject body = json.optJSONObject("body");
        msg_id = json.optString("msg_id", null);
        display_type = json.optString("display_type", null);
        title = read(json, body, "title", null);
        text = read(json, body, "text", null);
        sound = read(json, body, "sound", "");
        after_open = read(json, body, "after_open", "");
        custom = read(json, body, "custom", null);
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<>();
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }

    private static String read(JSONObject json, JSONObject body, String key, String fallback) {
        if (body != null && body.has(key)) {
            return body.optString(key, fallback);
        }
        return json.has(key) ? json.optString(key, fallback) : fallback;
    }

    /** The JSON the message was read from; rebuilt from the fields for a message made otherwise. */
    public JSONObject getRaw() {
        if (raw == null) {
            raw = new JSONObject();
            try {
                raw.putOpt("msg_id", msg_id);
                raw.putOpt("display_type", display_type);
                raw.putOpt("title", title);
                raw.putOpt("text", text);
                raw.putOpt("sound", sound);
                raw.putOpt("after_open", after_open);
                raw.putOpt("custom", custom);
                if (extra != null) {
                    raw.put("extra", new JSONObject(extra));
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        return raw;
    }

    public String getAction() {
        return after_open == null ? "" : after_open;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return text;
    }
}
