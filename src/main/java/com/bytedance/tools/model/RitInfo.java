package com.bytedance.tools.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad slot (rit) of the app: its id and what it is used for. Travels between screens as the
 * JSON text of serialize().
 */
public class RitInfo {
    public String id;
    public String type;

    public RitInfo(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns null for a null or malformed text.
     */
    public static RitInfo deserialize(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            return new RitInfo(json.optString("id"), json.optString("type"));
        } catch (JSONException e) {
            return null;
        }
    }
}
