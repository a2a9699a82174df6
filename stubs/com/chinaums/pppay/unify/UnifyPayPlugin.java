// Stand-in for ChinaUMS unified pay (com.chinaums.pppay.unify), not served by any registry. Paying
// is not available in this build: each request answers unpaid through the listener, if one is set.
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {
    public static final String NOT_PAID = "1000";

    private static UnifyPayPlugin instance;
    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        if (listener != null) {
            listener.onResult(NOT_PAID, "ChinaUMS pay not available");
        }
    }
}
