/*
 * Loads a splash ad through TTAdSdk and places its view into a caller-supplied container,
 * reporting progress through OnSplashAdCallBack. loadSplashAd first checks an ADUtils gate, then
 * requests an AdSlot sized to the screen. On load success it calls getAd and hands the ad to
 * showSplash, which registers the show and close listeners and swaps the ad view into the
 * container. A render failure triggers a repeat request while the static tryNum is below 2.
 * destoryAd releases the last ad that showSplash stored.
 */
package com.yl.vlibrary.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.ad.util.UIUtils;
import com.yl.vlibrary.utils.aes.AESSecurityUtil;

/**
 * 穿山甲开屏广告管理者
 */
public class AdSplashManager {
    /**
     * Set by showSplash so destoryAd can release the ad later; static, so each new ad replaces the
     * previous reference.
     */
    static CSJSplashAd mCsjSplashAd;
    /**
     * Static and public, so it counts loadSplashAd calls across every caller, not per request.
     */
    public static int tryNum = 0;

    public static void loadSplashAd(final Activity activity, final String gromoreSplashId, final ViewGroup frameLayout, final OnSplashAdCallBack onSplashAdCallBack) {
        Log.e("qyh", "====" + AESSecurityUtil.getInstance().encrypt(gromoreSplashId));
        tryNum++;
        if (!new ADUtils("GMSplashAd", activity).regex()) {
            // When the ADUtils check fails, the caller gets loadFailed and no request is made.
            onSplashAdCallBack.loadFailed();
            return;
        }
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(gromoreSplashId) // 广告位id
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity), UIUtils.getScreenHeightInPx(activity)) // 期望广告view的尺寸（屏幕宽高，单位px）
                .build();
        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.e("qyh", "开屏成功==");
                onSplashAdCallBack.getAd();
                showSplash(activity, csjSplashAd, frameLayout, onSplashAdCallBack);
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // A load failure is reported straight away; only a render failure below goes
                // through the retry path.
                onSplashAdCallBack.loadFailed();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.e("qyh", "开屏失败==" + csjAdError.getCode() + "  " + csjAdError.getMsg());
                // First call sets tryNum to 1, so it retries; the retry makes it 2, and a second
                // render failure reports loadFailed.
                if (tryNum < 2) {
                    loadSplashAd(activity, gromoreSplashId, frameLayout, onSplashAdCallBack);
                } else {
                    onSplashAdCallBack.loadFailed();
                }

            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {

            }
        }, 3500);

    }

    private static void showSplash(Activity context, CSJSplashAd csjSplashAd, ViewGroup frameLayout, OnSplashAdCallBack callBack) {
        if (csjSplashAd != null) {
            mCsjSplashAd = csjSplashAd;
            csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    callBack.loadSuccess();
                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                    Log.e("qyh", "qyh==========onSplashAdClose");
                    // Close types 1, 2 and 3 all lead to loadDismiss; any other value calls
                    // nothing on the callback.
                    if (i == 1) {
                        Log.e("qyh", "qyh==========CLICK_SKIP");
                        callBack.loadDismiss();
                    } else if (i == 2) {
                        Log.e("qyh", "qyh==========COUNT_DOWN_OVER");
                        callBack.loadDismiss();
                    } else if (i == 3) {
                        Log.e("qyh", "qyh==========CLICK_JUMP");
                        callBack.loadDismiss();
                    }
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {

                }
            });
            View view = csjSplashAd.getSplashView();
            //先从原父布局中移除
            UIUtils.removeFromParent(view);
            //清空，并添加到容器
            frameLayout.removeAllViews();
            frameLayout.addView(view);
        } else {
            callBack.loadFailed();
        }

    }

    public static void destoryAd() {
        // The stored ad is released and cleared only when it has a mediation manager; otherwise
        // the reference stays.
        if (mCsjSplashAd != null && mCsjSplashAd.getMediationManager() != null) {
            mCsjSplashAd.getMediationManager().destroy();
            mCsjSplashAd = null;
        }
    }

    public interface OnSplashAdCallBack {
        void getAd();

        void loadSuccess();

        void loadFailed();

        void loadDismiss();

    }
}
