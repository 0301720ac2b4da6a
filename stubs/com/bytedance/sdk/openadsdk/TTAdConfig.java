// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which Maven Central does not serve.
// Init succeeds; every ad load reports "no ad" through the listener's error callback; nothing is shown.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
