/*
 * Loads express feed ads from the ad SDK and shows them inside containers the caller supplies.
 * preAD fills the shared CacheADManager.feedCache ahead of time. show_ad takes a cached ad first
 * and only loads a new one when the cache is empty. Every ad placed on screen is recorded in
 * tagAds under the caller's tag, so cancelTag must be called with that same tag to destroy those
 * ads. Both paths go through canLoad: the activity must be non-null, LoopAd must hold at least one
 * feed id, and the native-ad switch must be on.
 */
package com.yl.vlibrary.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.ad.util.UIUtils;
import com.yl.vlibrary.utils.LogK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息流（横幅）广告：按 tag 展示在容器中，页面销毁时 cancelTag 释放
 */
public class Ad_Feed_Utils {
    /**
     * Ads currently on screen, grouped by page tag. The map is static, so its entries outlive any
     * one Ad_Feed_Utils instance and are released only by cancelTag.
     */
    static final Map<String, List<TTNativeExpressAd>> tagAds = new HashMap<>();

    public void preAD(Activity activity) {
        if (!canLoad(activity)) {
            return;
        }
        load(activity, 0, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogK.e("preAD onError code = " + code + " message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Returned ads go into the shared cache without being rendered; show_ad renders
                // each one later in whichever container asks first.
                CacheADManager.feedCache.addAll(ads);
            }
        });
    }

    public void show_ad(Activity activity, FrameLayout container, String tag) {
        show_ad(activity, container, tag, 0);
    }

    /**
     * @param widthDp 广告宽度（dp），0 为屏幕宽度
     */
    public void show_ad(final Activity activity, final FrameLayout container, final String tag, int widthDp) {
        if (container == null || !canLoad(activity)) {
            return;
        }
        // A cached ad is used whatever widthDp is, because preAD already loaded it at screen
        // width.
        TTNativeExpressAd cached = CacheADManager.takeFeed();
        if (cached != null) {
            show(container, tag, cached);
            return;
        }
        load(activity, widthDp, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogK.e("show_ad onError code = " + code + " message = " + message);
                // On error the container is emptied, so no view from an earlier ad stays in it.
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // The load is asynchronous. If the page is closing by the time it returns, the ads
                // are destroyed instead of being attached and tracked.
                if (activity.isFinishing()) {
                    for (TTNativeExpressAd ad : ads) {
                        ad.destroy();
                    }
                    return;
                }
                // Only the first returned ad is shown; any others in the list are neither shown
                // nor tracked.
                show(container, tag, ads.get(0));
            }
        });
    }

    private boolean canLoad(Activity activity) {
        return activity != null && !LoopAd.feedAd.isEmpty() && new ADUtils("GMNativeAd", activity).regex();
    }

    private void load(Activity activity, int widthDp, TTAdNative.NativeExpressAdListener listener) {
        // The width is in dp. With widthDp 0 on a screen 1080 px wide at density 3.0, the
        // requested width is 1080 / 3.0 = 360. The height is passed as 0.
        float width = widthDp > 0 ? widthDp : UIUtils.getScreenWidthInPx(activity) / activity.getResources().getDisplayMetrics().density;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(LoopAd.getCurrentFeedID())
                .setExpressViewAcceptedSize(width, 0)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, listener);
    }

    private void show(FrameLayout container, String tag, TTNativeExpressAd ad) {
        View view = ad.getExpressAdView();
        // The view is detached from any earlier parent first, because addView throws when a view
        // already has a parent.
        UIUtils.removeFromParent(view);
        container.removeAllViews();
        container.addView(view);
        // The ad is rendered only after its view is attached to the container.
        ad.render();
        List<TTNativeExpressAd> list = tagAds.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            tagAds.put(tag, list);
        }
        list.add(ad);
    }

    public static void cancelTag(String tag) {
        // The list is removed before its ads are destroyed, so a tag is released once. An unknown
        // tag does nothing.
        List<TTNativeExpressAd> list = tagAds.remove(tag);
        if (list != null) {
            for (TTNativeExpressAd ad : list) {
                ad.destroy();
            }
        }
    }
}
