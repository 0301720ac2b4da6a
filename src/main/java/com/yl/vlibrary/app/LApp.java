/*
 * Library entry point. onCreate stores the singleton and the application context, reads
 * assets/app_config.json into static and instance fields, and starts tracking activities.
 * readConfig parses the file with org.json and turns the menu and templates into YlAppMenu and
 * TvTemplate through Gson; templates first pass through normalize so component data becomes a
 * string. The lifecycle callbacks keep a list of live activities and a top activity, readable
 * through getActivityTop. Ad code relies on this object through adList, getAdListStr and
 * recordCustomTime.
 */
package com.yl.vlibrary.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.mclibrary.utils.currency.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yl.vlibrary.ad.bean.TvTemplate;
import com.yl.vlibrary.ad.bean.YlAppMenu;
import com.yl.vlibrary.ad.manager.TTAdManagerHolder;
import com.yl.vlibrary.utils.VSPUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 库的初始化入口，由壳工程按类名反射创建。读取本地配置 assets/app_config.json：
 * <pre>
 * appId            应用id（LConstant.APPID）
 * channel          渠道（LApp.getChannel）
 * umId             友盟 appKey
 * baseUrl          服务端根地址（UrlCenter），指向本机
 * incloudModule    包含的模块名，如 ["壁纸","组件","小决定"]
 * spaceHeight      模板页底部留白（dp，0 为不留）
 * themeWhiteList   不随主题着色的视图 id 名
 * adList           广告位 {"splash":[id],"screen":[id],"reward":[id],"feed":[id]}
 * menu             主页菜单（YlAppMenu 的字段）
 * templates        主页各标签页模板（TvTemplate 的字段；组件的 data 可写成 JSON 对象）
 * secondTemplates  二级页面模板 {"页面id": TvTemplate}
 * </pre>
 */
public class LApp implements IComponentApplication {
    public static final String CONFIG_FILE = "app_config.json";

    /**
     * These are static and set only in onCreate, so getInstance and getContext return null until
     * the host has called onCreate.
     */
    private static LApp instance;
    private static Context context;
    private static String channel = "";
    private static Activity activityTop;
    /**
     * Live activities in creation order, used to pick a new top activity when the current one is
     * destroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public int networkType = 0;
    public boolean isVpn = false;
    public boolean isHasNetworkPermission = true;
    /** 解析后的广告位配置，置空后 LoopAd.init 会重新读取 */
    public JSONObject adList;
    /** 最近一次离开应用去看广告/授权的时间 */
    public long customTime;

    private String umId = "";
    private String deviceTag = "";
    /**
     * The adList object from the config as text, or empty when it is missing. LoopAd.init parses
     * this string when no saved SP value exists.
     */
    private String adListStr = "";
    private int spaceHeight;
    /**
     * Set only by the getLocalId call that creates the id, and stays false otherwise for the life
     * of this object.
     */
    private boolean firstInstall;
    private List<String> themeWhiteList = new ArrayList<>();
    private List<TvTemplate> templateList = new ArrayList<>();
    private Map<String, TvTemplate> secondTemplates = new HashMap<>();
    /**
     * Null only until readConfig ends; readConfig always finishes by supplying a default.
     */
    private YlAppMenu menuConfig;

    public static LApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getTime() {
        // Whole seconds as text; for example, 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static Activity getActivityTop() {
        return activityTop;
    }

    @Override
    public void onCreate(Application application) {
        instance = this;
        context = application;
        // readConfig runs to completion before the callbacks are registered, so the configuration
        // is loaded by the time onCreate returns.
        readConfig(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
                // A newly created activity becomes top at once, even before it resumes.
                activityTop = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming moves an existing activity back to top, for example when the user
                // returns from another page.
                activityTop = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                if (activityTop == activity) {
                    // The top activity is replaced only when the top one itself is destroyed. The
                    // most recently created activity still alive takes its place, or null when
                    // none remain. For example, if A and then B are created and B is destroyed,
                    // the top becomes A.
                    activityTop = activities.isEmpty() ? null : activities.get(activities.size() - 1);
                }
            }
        });
    }

    private void readConfig(Context ctx) {
        try {
            // A missing file makes getJson return an empty string. The JSONObject constructor then
            // throws, and the catch leaves every field at its initial value.
            JSONObject config = new JSONObject(TTAdManagerHolder.getJson(CONFIG_FILE, ctx));
            Gson gson = new Gson();
            LConstant.APPID = config.optString("appId");
            channel = config.optString("channel");
            umId = config.optString("umId");
            // When the key is missing, the current UrlCenter.baseUrl is kept.
            UrlCenter.setBaseUrl(config.optString("baseUrl", UrlCenter.baseUrl));
            spaceHeight = config.optInt("spaceHeight");
            // incloudModule is static and shared, so it is cleared first; afterwards only the
            // modules listed in this file remain.
            LConstant.incloudModule.clear();
            LConstant.incloudModule.addAll(stringList(config.optJSONArray("incloudModule")));
            themeWhiteList = stringList(config.optJSONArray("themeWhiteList"));
            JSONObject ads = config.optJSONObject("adList");
            adListStr = ads == null ? "" : ads.toString();
            JSONObject menu = config.optJSONObject("menu");
            // A missing menu gives a default YlAppMenu. Otherwise Gson fills only the keys present
            // and keeps the initializer defaults for the rest.
            menuConfig = menu == null ? new YlAppMenu() : gson.fromJson(menu.toString(), YlAppMenu.class);
            JSONArray templates = config.optJSONArray("templates");
            if (templates != null) {
                for (int i = 0; i < templates.length(); i++) {
                    // getJSONObject throws when an entry is not an object. That exception ends
                    // readConfig at this point, and the templates already added are kept.
                    templateList.add(gson.fromJson(normalize(templates.getJSONObject(i)).toString(), TvTemplate.class));
                }
            }
            JSONObject seconds = config.optJSONObject("secondTemplates");
            if (seconds != null) {
                // names() returns null for an empty object, and the loop condition handles that
                // case.
                JSONArray names = seconds.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    String id = names.getString(i);
                    secondTemplates.put(id, gson.fromJson(normalize(seconds.getJSONObject(id)).toString(), TvTemplate.class));
                }
            }
        } catch (Exception e) {
            // After an exception, every field set before the failing line keeps its new value and
            // the rest keep their initial values.
            e.printStackTrace();
        }
        // This check runs after the try, so a failure anywhere, even before the menu line, still
        // leaves a usable menu.
        if (menuConfig == null) {
            menuConfig = new YlAppMenu();
        }
    }

    private static List<String> stringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * 组件的 data 在程序里是 JSON 字符串，配置里写成对象时转成字符串
     */
    private static JSONObject normalize(JSONObject template) throws Exception {
        String[] keys = {"list", "floatList"};
        for (String key : keys) {
            JSONArray items = template.optJSONArray(key);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Object data = item.opt("data");
                // Only object or array data is rewritten. A string stays as it is, and a missing
                // data key stays missing. For example, "data":{"a":1} becomes "data":"{\"a\":1}".
                if (data instanceof JSONObject || data instanceof JSONArray) {
                    item.put("data", data.toString());
                }
            }
        }
        // The same object is changed in place and then returned.
        return template;
    }

    public static void setAssetImage(Context context, String name, ImageView iv) {
        if (TextUtils.isEmpty(name) || iv == null) {
            return;
        }
        String src = name.startsWith("http") ? name : "file:///android_asset/" + name;
        try {
            // Errors thrown at once by Glide are printed rather than passed to the caller.
            Glide.with(context).load(src).into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUmId() {
        return umId;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public String getDeviceTag() {
        // Returns an empty string instead of null.
        return deviceTag == null ? "" : deviceTag;
    }

    public List<TvTemplate> getTemplateList() {
        return templateList;
    }

    public YlAppMenu getMenuConfig() {
        return menuConfig;
    }

    /**
     * 二级页面模板，没有该id时返回 null
     */
    public TvTemplate getSecondTemplate(long id) {
        // The keys are the JSON names under secondTemplates, so id 12 looks up "12".
        return secondTemplates.get(String.valueOf(id));
    }

    public int getSpaceHeight() {
        // Converts dp to px and truncates the result: spaceHeight 50 at density 2.75 gives 137.5,
        // which becomes 137.
        return (int) (spaceHeight * context.getResources().getDisplayMetrics().density);
    }

    public String getAdListStr() {
        return adListStr;
    }

    /**
     * 本机的安装标识，首次调用时生成并保存
     */
    public String getLocalId() {
        // Stored in VSPUtils under localId. The first call after install creates a random UUID and
        // saves it.
        String id = VSPUtils.getString(context, "localId", "");
        if (TextUtils.isEmpty(id)) {
            firstInstall = true;
            id = UUID.randomUUID().toString();
            VSPUtils.saveString(context, "localId", id);
        }
        return id;
    }

    public String getLocalTag2() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // MD5 of ANDROID_ID through Utils.getMd5, or an empty string when the system returns null.
        return androidId == null ? "" : Utils.getMd5(androidId);
    }

    public String isFirstInstall() {
        // getLocalId is called first because firstInstall is set only there. The result is "true"
        // when this call, or an earlier one on this object, created the id.
        getLocalId();
        return String.valueOf(firstInstall);
    }

    public void recordCustomTime() {
        // Wall-clock milliseconds. RewardAdManager sets this when a reward video closes.
        customTime = System.currentTimeMillis();
    }

    /**
     * 白名单里的视图保持原色，不随主题着色
     */
    public boolean isInThemeWhiteList(View view) {
        // A view without an id has no entry name to match, so it is never treated as listed.
        if (view == null || view.getId() == View.NO_ID || themeWhiteList.isEmpty()) {
            return false;
        }
        try {
            // Compares the resource entry name, so a view with id tv_title matches "tv_title". An
            // id missing from the resources makes the lookup throw, and the catch treats that view
            // as not listed.
            return themeWhiteList.contains(view.getResources().getResourceEntryName(view.getId()));
        } catch (Exception e) {
            return false;
        }
    }
}
