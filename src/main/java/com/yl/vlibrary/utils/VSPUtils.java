/*
 * Reads and writes strings and booleans in one private preferences file named by
 * SPUtils.FILE_NAME. Getters return the given default for a missing key. Saves use apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.yl.vlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.mclibrary.utils.currency.SPUtils;

/**
 * 与 SPUtils 共用一个文件，两边写入的值互相可读（如 requestId）
 */
public class VSPUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException, for example a
     * key saved through saveString.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
