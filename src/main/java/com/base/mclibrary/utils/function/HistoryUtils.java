/*
 * Stores search keywords as a JSON string list in SPUtils under one key. Adding reads the list,
 * moves or inserts the keyword at the front, trims the tail and saves it back. Reading parses the
 * list again each time.
 */
package com.base.mclibrary.utils.function;

import android.content.Context;
import android.text.TextUtils;

import com.base.mclibrary.utils.currency.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：最新的在前，不重复，最多保存 20 条
 */
public class HistoryUtils {
    private static final String KEY = "search_history";
    private static final int MAX = 20;

    public static void addSearchHistory(Context context, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> list = getSearchHistory(context);
        // Removing by equals drops an earlier copy, so searching "a" again in [b, a, c] gives [a,
        // b, c].
        list.remove(keyword);
        list.add(0, keyword);
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        SPUtils.saveString(context, KEY, JsonPraise.objToJson(list));
    }

    public static List<String> getSearchHistory(Context context) {
        List<String> list = JsonPraise.jsonToObj(SPUtils.getString(context, KEY, "[]"), new TypeToken<List<String>>() {
        });
        // A stored value that cannot be parsed comes back as null and is treated as an empty
        // history.
        return list == null ? new ArrayList<String>() : list;
    }

    public static void clearSearchHistory(Context context) {
        SPUtils.saveString(context, KEY, "[]");
    }
}
