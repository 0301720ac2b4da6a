// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which Maven Central does not serve.
// Init succeeds; every ad load reports "no ad" through the listener's error callback; nothing is shown.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface CSJSplashAd {

    void setSplashAdListener(SplashAdListener listener);

    View getSplashView();

    MediationSplashManager getMediationManager();

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    interface MediationSplashManager {
        void destroy();
    }
}
