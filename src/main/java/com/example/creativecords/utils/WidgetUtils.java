/*
 * Stores and reads widget settings as JSON strings in preferences through SPUtils and JsonPraise.
 * Each widget instance has its own key, built from the type's value and its id. A per-type
 * "_default" key holds the last config saved without an id. Reads fall back from the instance key
 * to that saved default, then to a built-in object, and a separate key holds the JSON list of
 * known widgets.
 */
package com.example.creativecords.utils;

import android.content.Context;
import android.text.TextUtils;

import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.utils.function.JsonPraise;
import com.example.creativecords.bean.WidgetInfo;
import com.example.creativecords.bean.WoodenFishBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WidgetUtils {

    /**
     * 更具id及小部件类型获取小部件配置
     *
     * @param context
     * @param widgetType
     * @param appWidgetId
     * @return
     */
    public static <T> T getConfig(Context context, WidgetType widgetType, int appWidgetId, Class<T> entity) {
        String json = null;
        // A negative id skips the instance lookup and goes straight to the defaults, matching
        // saveConfig, which writes negative ids to the default key.
        if (appWidgetId >= 0) {
            json = SPUtils.getString(context, widgetType.value + "_" + appWidgetId, null);
        }
        if (TextUtils.isEmpty(json)) {
            // Example: MUYU with id 7 and nothing stored reads "muyu_7", finds nothing, then reads
            // "muyu_default", and if that is empty too gets the JSON of the built-in
            // WoodenFishBean.
            json = getSaveConfig(context, widgetType);
        }
        return entity.cast(JsonPraise.jsonToObj(json, entity));
    }

    /**
     * 存储小部件配置
     *
     * @param context
     * @param widgetType
     * @param appWidgetId
     * @param config
     */
    public static void saveConfig(Context context, WidgetType widgetType, int appWidgetId, Object config) {
        if (appWidgetId >= 0) {
            SPUtils.saveString(context, widgetType.value + "_" + appWidgetId, JsonPraise.objToJson(config));
        } else {
            SPUtils.saveString(context, widgetType.value + "_default", JsonPraise.objToJson(config));
        }
    }

    /**
     * 获取最后保存的默认配置，未保存时返回内置默认配置
     *
     * @param context
     * @param widgetType
     * @return
     */
    public static String getSaveConfig(Context context, WidgetType widgetType) {
        String json = SPUtils.getString(context, widgetType.value + "_default", null);
        if (!TextUtils.isEmpty(json)) {
            return json;
        }
        return JsonPraise.objToJson(getDefaultConfig(widgetType));
    }

    private static Object getDefaultConfig(WidgetType widgetType) {
        // Only MUYU has a built-in config; any other type yields null.
        switch (widgetType) {
            case MUYU:
                WoodenFishBean bean = new WoodenFishBean();
                bean.setName("好运");
                bean.setContent(0);
                bean.setFontColor("#000000");
                bean.setBgColor("#00000000");
                return bean;
        }
        return null;
    }

    /**
     * 获取存储的小部件信息
     *
     * @param context
     * @return
     */
    public static List<WidgetInfo> getWidgetInfo(Context context) {
        String json = SPUtils.getString(context, "save_widget_info", null);
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass keeps the List<WidgetInfo> element type at runtime,
            // which a plain List class would lose to erasure.
            return JsonPraise.jsonToList(json, new TypeToken<List<WidgetInfo>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    /**
     * 存储已有小部件信息
     *
     * @param context
     * @param widgets
     */
    public static void saveWidgetInfo(Context context, List<WidgetInfo> widgets) {
        // Replaces the whole stored list, so callers must pass the complete set each time.
        SPUtils.saveString(context, "save_widget_info", JsonPraise.objToJson(widgets));
    }
}
