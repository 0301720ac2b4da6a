// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which Maven Central does not serve.
// Init succeeds; every ad load reports "no ad" through the listener's error callback; nothing is shown.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;
    private boolean readUserInfo = true;

    public String getAppId() {
        return appId;
    }

    public boolean isReadUserInfo() {
        return readUserInfo;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * false: the SDK may not read the user's device information (before privacy consent)
         */
        public Builder readUserInfo(boolean readUserInfo) {
            config.readUserInfo = readUserInfo;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
