// Stand-in for a WeChat share helper (com.wx), not served by any registry. Sharing is not
// available in this build: each call is refused and logged, and nothing is sent.
package com.wx;

import android.util.Log;

public class WeiXinClient {
    private static final String TAG = "WeiXinClient";
    private static final WeiXinClient INSTANCE = new WeiXinClient();

    public static WeiXinClient getService() {
        return INSTANCE;
    }

    public boolean shareText(String text) {
        return notAvailable("text");
    }

    public boolean shareByImage(String imagePath) {
        return notAvailable("image " + imagePath);
    }

    public boolean shareByUrl(String url, String title, String desc, String image) {
        return notAvailable("url " + url);
    }

    private boolean notAvailable(String what) {
        Log.w(TAG, "WeChat share not available: " + what);
        return false;
    }
}
