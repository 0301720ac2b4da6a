/*
 * Loads one rewarded video using the first configured reward id and shows it once it is cached.
 * The caller's CallBack receives onRewardArrived only for a valid reward. It receives close when
 * the video is closed, and also after a toast when loading fails.
 */
package com.yl.vlibrary.ad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.LogK;

/**
 * 激励视频：看完得到奖励（onRewardArrived），关闭时 close；加载失败时提示并直接 close
 */
public class RewardAdManager {

    public static void loadAd(final Activity activity, final CallBack callBack) {
        // Only the first reward id is ever used. With none configured, an empty code id is passed
        // to the SDK.
        String codeId = LoopAd.rewardAd.isEmpty() ? "" : LoopAd.rewardAd.get(0);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogK.e("reward onError code = " + code + " message = " + message);
                Toast.makeText(activity, "暂无广告，请稍后再试", Toast.LENGTH_SHORT).show();
                // close runs on failure as well, so it marks the end of the flow in both outcomes.
                callBack.close();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClose() {
                        // Before close is called, the time is stored in LApp.customTime.
                        LApp.getInstance().recordCustomTime();
                        callBack.close();
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // An invalid reward is ignored; close still follows when the video is
                        // closed.
                        if (isRewardValid) {
                            callBack.onRewardArrived();
                        }
                    }
                });
                ad.showRewardVideoAd(activity);
            }
        });
    }

    public interface CallBack {
        void close();

        void onRewardArrived();
    }
}
