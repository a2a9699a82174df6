// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), not served by any registry.
// There is no ad service behind it: start answers fail, and every load answers "no ad"
// (NO_AD) through the listener the code passes, later on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /** The error code of every answer: no ad to show. */
    public static final int NO_AD = 20001;
    static final String NO_AD_MSG = "no ad: ad SDK not available";

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static final TTAdNative NATIVE = new TTAdNative() {
        @Override
        public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeout) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSplashLoadFail(new CSJAdError(NO_AD, NO_AD_MSG));
                    }
                }
            });
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(NO_AD, NO_AD_MSG);
                    }
                }
            });
        }
    };

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return NATIVE;
        }
    };

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(final Callback callback) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.fail(NO_AD, NO_AD_MSG);
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
