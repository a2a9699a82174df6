// Stand-in for Baidu Mobads (com.baidu.mobads.sdk.api), not served by any registry: start-up.
// There is no ad service behind it: preInit answers fail() through the listener, later on the main
// thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAdConfig {

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private BDAdInitListener initListener;

    public BDAdConfig preInit() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initListener != null) {
                    initListener.fail();
                }
            }
        });
        return this;
    }

    /** Starts the ad SDK after consent; there is none to start. */
    public void init() {
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            config.initListener = listener;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setHttps(boolean https) {
            return this;
        }

        public Builder setWXAppid(String wxAppId) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return config;
        }
    }
}
