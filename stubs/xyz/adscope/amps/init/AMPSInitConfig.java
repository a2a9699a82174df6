// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps.init), not served by any registry: the
// start-up settings. They are only kept.
package xyz.adscope.amps.init;

import xyz.adscope.amps.config.AMPSPrivacyConfig;

public class AMPSInitConfig {
    private String appId;

    public static class Builder {
        private final AMPSInitConfig config = new AMPSInitConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder openDebugLog(boolean open) {
            return this;
        }

        public Builder setAMPSPrivacyConfig(AMPSPrivacyConfig privacyConfig) {
            return this;
        }

        public AMPSInitConfig build() {
            return config;
        }
    }
}
