// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which Maven Central does not serve.
// Init succeeds; every ad load reports "no ad" through the listener's error callback; nothing is shown.
package com.bytedance.sdk.openadsdk;

/**
 * The stand-in serves no ad, so the slot's settings are taken and not kept.
 */
public class AdSlot {

    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userID) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
