// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which Maven Central does not serve.
// Init succeeds; every ad load reports "no ad" through the listener's error callback; nothing is shown.
package com.bytedance.sdk.openadsdk;

/**
 * The stand-in reads no device information and has no account, so the settings are taken and not kept.
 */
public class TTAdConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        /**
         * false: the SDK may not read the user's device information (before privacy consent)
         */
        public Builder readUserInfo(boolean readUserInfo) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
