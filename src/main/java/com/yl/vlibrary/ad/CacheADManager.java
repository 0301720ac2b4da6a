/*
 * Holds feed ads preloaded by Ad_Feed_Utils.preAD until show_ad takes them oldest first. init
 * destroys all of them and empties the list.
 */
package com.yl.vlibrary.ad;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 预加载的信息流广告缓存，广告配置更新后清空
 */
public class CacheADManager {
    static final List<TTNativeExpressAd> feedCache = new ArrayList<>();

    public static void init() {
        for (TTNativeExpressAd ad : feedCache) {
            ad.destroy();
        }
        feedCache.clear();
    }

    static TTNativeExpressAd takeFeed() {
        return feedCache.isEmpty() ? null : feedCache.remove(0);
    }
}
