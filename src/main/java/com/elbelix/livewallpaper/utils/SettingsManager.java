package com.elbelix.livewallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbelix.livewallpaper.model.WallpaperSettings;

/**
 * 设置管理工具类
 * 用于保存和读取壁纸设置
 */
public class SettingsManager {
    
    private static final String PREFS_NAME = "wallpaper_settings";
    
    // 设置键名
    private static final String KEY_TOUCH_FEEDBACK = "touch_feedback";
    private static final String KEY_GRAVITY_SENSOR = "gravity_sensor";
    private static final String KEY_POWER_SAVING = "power_saving";
    private static final String KEY_QUALITY = "quality";
    private static final String KEY_AUTO_SLEEP = "auto_sleep";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_COLOR_FILTER = "color_filter";
    
    private SharedPreferences prefs;
    
    /**
     * 构造函数
     * @param context 上下文
     */
    public SettingsManager(Context context) {
        // Every setting, global or per wallpaper, lives in this one private preferences file.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * 保存设置
     * @param settings 壁纸设置
     */
    public void saveSettings(WallpaperSettings settings) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_TOUCH_FEEDBACK, settings.isTouchFeedback());
        editor.putBoolean(KEY_GRAVITY_SENSOR, settings.isGravitySensor());
        editor.putBoolean(KEY_POWER_SAVING, settings.isPowerSaving());
        editor.putInt(KEY_QUALITY, settings.getQuality());
        editor.putBoolean(KEY_AUTO_SLEEP, settings.isAutoSleep());
        editor.putFloat(KEY_BRIGHTNESS, settings.getBrightness());
        editor.putInt(KEY_COLOR_FILTER, settings.getColorFilter());
        // apply updates memory at once and writes to disk in the background. It reports no
        // failure.
        editor.apply();
    }
    
    /**
     * 读取设置
     * @return 壁纸设置
     */
    public WallpaperSettings loadSettings() {
        // Missing keys fall back to: touch feedback on, gravity off, power saving off, quality 1,
        // auto sleep on, brightness 1.0, color filter 0.
        WallpaperSettings settings = new WallpaperSettings();
        settings.setTouchFeedback(prefs.getBoolean(KEY_TOUCH_FEEDBACK, true));
        settings.setGravitySensor(prefs.getBoolean(KEY_GRAVITY_SENSOR, false));
        settings.setPowerSaving(prefs.getBoolean(KEY_POWER_SAVING, false));
        settings.setQuality(prefs.getInt(KEY_QUALITY, 1));
        settings.setAutoSleep(prefs.getBoolean(KEY_AUTO_SLEEP, true));
        settings.setBrightness(prefs.getFloat(KEY_BRIGHTNESS, 1.0f));
        settings.setColorFilter(prefs.getInt(KEY_COLOR_FILTER, 0));
        return settings;
    }
    
    /**
     * 获取整型参数
     * @param wallpaperType 壁纸类型
     * @param key 参数名
     * @param defaultValue 默认值
     * @return 参数值
     */
    public int getIntParam(String wallpaperType, String key, int defaultValue) {
        // The key is type + "_" + key, so "aquarium" and "fish_count" become
        // "aquarium_fish_count". Splits like "a_b"+"c" and "a"+"b_c" map to the same key. Reading
        // a key stored as another type throws ClassCastException.
        String fullKey = wallpaperType + "_" + key;
        return prefs.getInt(fullKey, defaultValue);
    }
    
    /**
     * 获取浮点型参数
     * @param wallpaperType 壁纸类型
     * @param key 参数名
     * @param defaultValue 默认值
     * @return 参数值
     */
    public float getFloatParam(String wallpaperType, String key, float defaultValue) {
        String fullKey = wallpaperType + "_" + key;
        return prefs.getFloat(fullKey, defaultValue);
    }
    
    /**
     * 获取布尔型参数
     * @param wallpaperType 壁纸类型
     * @param key 参数名
     * @param defaultValue 默认值
     * @return 参数值
     */
    public boolean getBoolParam(String wallpaperType, String key, boolean defaultValue) {
        String fullKey = wallpaperType + "_" + key;
        return prefs.getBoolean(fullKey, defaultValue);
    }
    
    /**
     * 保存整型参数
     * @param wallpaperType 壁纸类型
     * @param key 参数名
     * @param value 参数值
     */
    public void saveIntParam(String wallpaperType, String key, int value) {
        String fullKey = wallpaperType + "_" + key;
        // Each save call is its own edit and apply. Several calls are not grouped into one write.
        prefs.edit().putInt(fullKey, value).apply();
    }
    
    /**
     * 保存浮点型参数
     * @param wallpaperType 壁纸类型
     * @param key 参数名
     * @param value 参数值
     */
    public void saveFloatParam(String wallpaperType, String key, float value) {
        String fullKey = wallpaperType + "_" + key;
        prefs.edit().putFloat(fullKey, value).apply();
    }
    
    /**
     * 保存布尔型参数
     * @param wallpaperType 壁纸类型
     * @param key 参数名
     * @param value 参数值
     */
    public void saveBoolParam(String wallpaperType, String key, boolean value) {
        String fullKey = wallpaperType + "_" + key;
        prefs.edit().putBoolean(fullKey, value).apply();
    }
    
    /**
     * 保存字符串参数
     * @param wallpaperType 壁纸类型
     * @param key 参数名
     * @param value 参数值
     */
    public void saveStringParam(String wallpaperType, String key, String value) {
        String fullKey = wallpaperType + "_" + key;
        prefs.edit().putString(fullKey, value).apply();
    }
    
    /**
     * 获取字符串参数
     * @param wallpaperType 壁纸类型
     * @param key 参数名
     * @param defaultValue 默认值
     * @return 参数值
     */
    public String getStringParam(String wallpaperType, String key, String defaultValue) {
        String fullKey = wallpaperType + "_" + key;
        return prefs.getString(fullKey, defaultValue);
    }
    
    
    /**
     * 注册SharedPreferences变更监听器
     * @param listener 监听器
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences keeps listeners weakly, so the caller must hold a strong reference or
        // callbacks can stop.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
    
    /**
     * 注销SharedPreferences变更监听器
     * @param listener 监听器
     */
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
