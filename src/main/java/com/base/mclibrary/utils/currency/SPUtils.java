/*
 * Thin wrappers over one private preferences file for int and string values. Every save uses
 * apply, so the disk write happens asynchronously, while reads in the same process see the new
 * value at once.
 */
package com.base.mclibrary.utils.currency;

import android.content.Context;
import android.content.SharedPreferences;

import com.yl.vlibrary.app.LApp;

/**
 * 应用的偏好设置，与 VSPUtils 共用 FILE_NAME 文件。不带 Context 的方法使用应用的 Context。
 */
public class SPUtils {
    public static final String FILE_NAME = "app_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Uses LApp.getContext(), so callers need no context of their own.
     */
    public static void saveString(String key, String value) {
        saveString(LApp.getContext(), key, value);
    }
}
