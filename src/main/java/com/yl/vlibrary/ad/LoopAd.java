/*
 * Keeps the ad slot ids for each ad type and hands them out in rotation. init fills the four lists
 * from LApp.adList and resets every counter; when that field is null, it first parses the saved SP
 * value or, failing that, the local config. The getters then cycle through their lists.
 */
package com.yl.vlibrary.ad;

import android.text.TextUtils;

import com.base.mclibrary.utils.currency.SPUtils;
import com.yl.vlibrary.app.LApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位id轮换：同一类型配置多个id时依次使用
 */
public class LoopAd {
    public static List<String> splashAd = new ArrayList<>();
    public static List<String> screenAd = new ArrayList<>();
    public static List<String> rewardAd = new ArrayList<>();
    public static List<String> feedAd = new ArrayList<>();
    /**
     * The counters grow on each call and are reduced modulo the list size, so the ids [a, b] are
     * returned as a, b, a, b. Reward ids have no counter.
     */
    static int splashIndex;
    static int screenIndex;
    static int feedIndex;

    /**
     * 读取保存的广告位配置（SP adList，没有时用本地配置）
     */
    public static void init() {
        LApp app = LApp.getInstance();
        // adList is parsed only while it is null. A parsed adList is reused, so it must be set to
        // null before new saved config can be picked up.
        if (app.adList == null) {
            String str = SPUtils.getString(LApp.getContext(), "adList", "");
            if (TextUtils.isEmpty(str)) {
                str = app.getAdListStr();
            }
            try {
                app.adList = new JSONObject(str);
            } catch (Exception e) {
                app.adList = new JSONObject();
            }
        }
        splashAd = list(app.adList.optJSONArray("splash"));
        screenAd = list(app.adList.optJSONArray("screen"));
        rewardAd = list(app.adList.optJSONArray("reward"));
        feedAd = list(app.adList.optJSONArray("feed"));
        splashIndex = 0;
        screenIndex = 0;
        feedIndex = 0;
    }

    private static List<String> list(JSONArray array) {
        List<String> ids = new ArrayList<>();
        // A null array, from a missing key, gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    public static String getCurrentSplashID() {
        if (splashAd.isEmpty()) {
            return "";
        }
        return splashAd.get(splashIndex++ % splashAd.size());
    }

    public static String getCurrentScreenID() {
        if (screenAd.isEmpty()) {
            return "";
        }
        return screenAd.get(screenIndex++ % screenAd.size());
    }

    public static String getCurrentFeedID() {
        if (feedAd.isEmpty()) {
            return "";
        }
        return feedAd.get(feedIndex++ % feedAd.size());
    }
}
