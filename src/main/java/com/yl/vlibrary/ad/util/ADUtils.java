/*
 * Maps a position key to the matching static switch in LConstant. The switch is read on each regex
 * call, so later changes to the flags take effect without creating a new instance.
 */
package com.yl.vlibrary.ad.util;

import android.content.Context;

import com.yl.vlibrary.app.LConstant;

/**
 * 广告位当前是否开启（服务端下发的开关，见 LConstant.GM*）
 */
public class ADUtils {
    private final String positionKey;

    public ADUtils(String positionKey, Context context) {
        this.positionKey = positionKey;
    }

    public boolean regex() {
        switch (positionKey) {
            case "GMSplashAd":
                return LConstant.GMSplashAd;
            case "GMInterstitialFullAd":
                return LConstant.GMInterstitialFullAd;
            case "GMRewardAd":
                return LConstant.GMRewardAd;
            case "GMNativeAd":
                return LConstant.GMNativeAd;
            case "GMFullVideoAd":
                return LConstant.GMFullVideoAd;
            case "GMDrawAd":
                return LConstant.GMDrawAd;
            case "GMBannerAd":
                return LConstant.GMBannerAd;
            // Unknown keys, including misspelled ones, count as switched off.
            default:
                return false;
        }
    }
}
