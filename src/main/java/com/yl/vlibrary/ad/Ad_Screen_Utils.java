/*
 * Requests and shows full-screen video ads through TTAdSdk, throttled by static timestamps shared
 * across all instances: at least 30 s since the last show and 5 s since the last request. The
 * constructors call init, or a caller uses showInterFullAd. Each checks an ADUtils gate, an id
 * condition and interval(), then calls loadInterstitialFullAd, which retries once on error. The
 * load and cache callbacks both lead to showInterstitialFullAd, which shows a given ad object only
 * once. Results reach one-shot callbacks: CQP_Load_Success gets true when the ad shows, CQP gets
 * true when it closes, and either gets false on a skipped or finally failed request. Each callback
 * is cleared after one call.
 */
package com.yl.vlibrary.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.LogK;

/**
 * 全屏视频广告（调起：视频）
 */
public class Ad_Screen_Utils {
    /**
     * Taken from LoopAd when the object is built; only the four-argument constructor overrides it.
     */
    private String mAdUnitId = LoopAd.getCurrentScreenID();
    private CQP listener;
    private CQP_Load_Success cqp_load_success;
    /**
     * Static, so one show anywhere starts the 30 s cool-down for every instance.
     */
    static long lastTime;//最后一次展示时间
    static long requsetLastTime;//最后一次请求时间
    static int interval = 30;//间隔时间秒
    int requestInterval=5;
    /**
     * Incremented only inside interval(), each time a request passes the throttle.
     */
    static int exemIndex;//请求次数
    public int tryNum = 0;
    private TTFullScreenVideoAd shownAd;

    public Ad_Screen_Utils() {
    }

    public Ad_Screen_Utils(Context mContext, boolean isAutomaticgenerate, CQP listener) {
        this.listener = listener;
        init(mContext, isAutomaticgenerate);
    }

    public Ad_Screen_Utils(Context mContext, boolean isAutomaticgenerate, CQP_Load_Success cqp_load_success) {
        this.cqp_load_success = cqp_load_success;
        init(mContext, isAutomaticgenerate);
    }

    public Ad_Screen_Utils(Context mContext, boolean isAutomaticgenerate, String mAdUnitId, CQP_Load_Success cqp_load_success) {
        this.cqp_load_success = cqp_load_success;
        this.mAdUnitId = mAdUnitId;
        init(mContext, isAutomaticgenerate);
    }

    /**
     * 间隔判断
     */
    private boolean interval() {
        // Both gaps must pass. Example: 31 s since the last show and 6 s since the last request
        // gives true; 31 s and 4 s gives false. Callers test this last in their condition, so the
        // count rises only when the other checks already passed.
        if (System.currentTimeMillis() - lastTime > interval * 1000 && System.currentTimeMillis() - requsetLastTime > requestInterval * 1000) {
            exemIndex++;
            return true;
        }
        return false;
    }

    public void init(final Context mContext) {
        init(mContext,true);
    }

    public void init(final Context mContext, boolean isAutomaticgenerate) {
        // Resets the retry counter so each init gets its own second attempt.
        tryNum = 0;
        boolean isNext = true;
        String csjId = LConstant.CSJ_ID;
        // An empty CSJ_ID or the literal "0" turns the request off.
        if (TextUtils.isEmpty(csjId) || csjId.equals("0")) {
            isNext = false;
        }
        if (new ADUtils("GMInterstitialFullAd", mContext).regex() && isNext && interval()) {
            //加载全屏视频广告
            loadInterstitialFullAd(mContext);
            return;
        }
        // Reports false once and clears the callback, so a later path cannot call it again.
        if (listener != null) {
            listener.success(false);
            listener = null;
        }
        if (cqp_load_success != null) {
            cqp_load_success.success(false);
            cqp_load_success = null;
        }

    }

    /**
     * 加载插屏广告
     */
    private void loadInterstitialFullAd(Context mContext) {
        // Counts attempts for this instance; onError compares it with 2.
        tryNum++;

        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);

        // Set before the request, so interval() blocks new requests for 5 s even if this one
        // fails.
        requsetLastTime = System.currentTimeMillis();
        mTTAdNative.loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setOrientation(1)//期望视频的播放方向
                .setUserID("user123")//用户id
                .build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogK.e("onError code = " + code + " message = " + message);
                // First error: tryNum is 1, so it retries. Second error: tryNum is 2, so both
                // callbacks get false.
                if (tryNum < 2) {
                    loadInterstitialFullAd(mContext);
                } else {
                    if (listener != null) {
                        listener.success(false);
                        listener = null;
                    }
                    if (cqp_load_success != null) {
                        cqp_load_success.success(false);
                        cqp_load_success = null;
                    }
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Both this and the cached callback below call showInterstitialFullAd; the shownAd
                // check there keeps a single ad object from being shown twice.
                showInterstitialFullAd(ttFullScreenVideoAd, mContext);
            }

            @Override
            public void onFullScreenVideoCached() {
                LogK.e("onFullScreenVideoCached");

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogK.e("onFullScreenVideoCached");
                showInterstitialFullAd(ttFullScreenVideoAd, mContext);
            }

        });

    }

    private void showInterstitialFullAd(TTFullScreenVideoAd ad, Context mContext) {
        // A null ad, or the same object as last time, is ignored.
        if (ad == null || ad == shownAd) {
            return;
        }
        shownAd = ad;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            // onAdShow：广告展示回调；
            @Override
            public void onAdShow() {

                LogK.e("InterstitialFullActivity onAdShow");
                if (cqp_load_success != null) {
                    cqp_load_success.success(true);
                    cqp_load_success = null;
                }
                // The show time starts the 30 s cool-down that interval() checks.
                lastTime = System.currentTimeMillis();
            }

            // onAdVideoBarClick：广告视频栏点击回调
            @Override
            public void onAdVideoBarClick() {
                LogK.e("InterstitialFullActivity onAdVideoBarClick");

            }

            // onAdClose：广告内容关闭回调；
            @Override
            public void onAdClose() {
                LogK.e("InterstitialFullActivity onAdClose");
                if (listener != null) {
                    // Runs only when a CQP listener is set, before reporting success on close.
                    LApp.getInstance().recordCustomTime();
                    listener.success(true);
                    listener = null;
                }
            }


            // onVideoComplete：广告视频播放完成回调；
            @Override
            public void onVideoComplete() {
                LogK.e("InterstitialFullActivity onVideoComplete");
            }

            // onSkippedVideo：广告视频跳过回调；
            @Override
            public void onSkippedVideo() {
                LogK.e("InterstitialFullActivity onSkippedVideo");

            }

        });


        // The cast requires an Activity context; any other Context throws ClassCastException here.
        ad.showFullScreenVideoAd((Activity) mContext);
    }

    /**
     * 使用自己的回调展示全屏广告
     */
    public void showInterFullAd(Context mContext, CQP listener) {
        this.listener = listener;
        boolean isNext = true;
        String screenID = LoopAd.getCurrentScreenID();
        // An empty id, or one longer than 7 characters ending in '0', skips the ad. For example,
        // an 8-character id ending in 0 is skipped, while a 4-character one is not.
        if (TextUtils.isEmpty(screenID) || (screenID.length() > 7 && screenID.endsWith("0"))) {
            isNext = false;
        }
        if (new ADUtils("GMInterstitialFullAd", mContext).regex() && isNext && interval()) {
            //加载全屏视频广告
            tryNum = 0;
            loadInterstitialFullAd(mContext);
            return;
        }
        if (this.listener != null) {
            this.listener.success(false);
            this.listener = null;
        }
        // A CQP_Load_Success passed to a constructor is also answered with false here if still
        // pending.
        if (this.cqp_load_success != null) {
            this.cqp_load_success.success(false);
            this.cqp_load_success = null;
        }
    }

    public interface CQP {
        void success(boolean isSuccess);
    }

    public interface CQP_Load_Success {
        void success(boolean isSuccess);
    }

    /**
     * 是否为定制应用
     *
     * @return false
     */
    private boolean isCustomApp() {
        return false;
    }


}
