/*
 * Wraps one app-wide private SharedPreferences file behind a lazily created singleton, with typed
 * save and read pairs plus remove, clear and contains. Every call goes through the same store,
 * obtained once in the constructor.
 */
package com.example.creativecords.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，用于统一管理应用的偏好设置
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "creative_cards_prefs";
    /**
     * Created on the first getInstance call; the context passed on later calls is ignored.
     */
    private static SharedPreferencesUtil instance;
    private SharedPreferences sharedPreferences;

    private SharedPreferencesUtil(Context context) {
        // Taking the application context keeps the singleton from holding on to an Activity passed
        // by the first caller.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    // 保存字符串
    public void saveString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getString right after already sees the new value; the same holds for every save, remove
        // and clear here.
        sharedPreferences.edit().putString(key, value).apply();
    }

    // 获取字符串
    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    // 保存整数
    public void saveInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    // 获取整数
    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    // 保存长整数
    public void saveLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    // 获取长整数
    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    // 保存布尔值
    public void saveBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    // 获取布尔值
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    // 删除指定键的值
    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    // 清空所有数据
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    // 检查是否存在指定键
    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }
}
