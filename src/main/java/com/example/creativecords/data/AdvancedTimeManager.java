package com.example.creativecords.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 高级时间组件数据管理
 * Keeps the clock settings, memo, anniversary and countdown in the private "advanced_time_prefs"
 * preferences and formats the current time, weekday and lunar date. The three text getters return
 * "" when nothing is set, never null.
 */
public class AdvancedTimeManager {

    private static final String PREF_NAME = "advanced_time_prefs";
    private static final String KEY_TIME_FORMAT_24H = "time_format_24h";
    private static final String KEY_SHOW_LUNAR = "show_lunar";
    private static final String KEY_TRANSPARENT_BACKGROUND = "transparent_background";
    private static final String KEY_MEMO_CONTENT = "memo_content";
    private static final String KEY_ANNIVERSARY_NAME = "anniversary_name";
    private static final String KEY_ANNIVERSARY_TIME = "anniversary_time";
    private static final String KEY_COUNTDOWN_NAME = "countdown_name";
    private static final String KEY_COUNTDOWN_TIME = "countdown_time";

    private static final String[] LUNAR_MONTHS = {
        "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"
    };
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private SharedPreferences prefs;

    public AdvancedTimeManager(Context context) {
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ========== 显示设置 ==========

    public boolean is24HourFormat() {
        return prefs.getBoolean(KEY_TIME_FORMAT_24H, true);
    }

    public void setTimeFormat(boolean use24Hour) {
        prefs.edit().putBoolean(KEY_TIME_FORMAT_24H, use24Hour).apply();
    }

    public boolean isShowLunar() {
        return prefs.getBoolean(KEY_SHOW_LUNAR, true);
    }

    public void setShowLunar(boolean show) {
        prefs.edit().putBoolean(KEY_SHOW_LUNAR, show).apply();
    }

    public boolean isTransparentBackground() {
        return prefs.getBoolean(KEY_TRANSPARENT_BACKGROUND, false);
    }

    public void setTransparentBackground(boolean transparent) {
        prefs.edit().putBoolean(KEY_TRANSPARENT_BACKGROUND, transparent).apply();
    }

    // ========== 备忘录 / 纪念日 / 倒数日 ==========

    public String getMemoContent() {
        return prefs.getString(KEY_MEMO_CONTENT, "");
    }

    public void setMemoContent(String memo) {
        prefs.edit().putString(KEY_MEMO_CONTENT, memo).apply();
    }

    public void clearMemo() {
        prefs.edit().remove(KEY_MEMO_CONTENT).apply();
    }

    public void setAnniversary(String name, long timeMillis) {
        prefs.edit().putString(KEY_ANNIVERSARY_NAME, name).putLong(KEY_ANNIVERSARY_TIME, timeMillis).apply();
    }

    public void clearAnniversary() {
        prefs.edit().remove(KEY_ANNIVERSARY_NAME).remove(KEY_ANNIVERSARY_TIME).apply();
    }

    /**
     * A past date counts the days since it ("恋爱纪念日已100天"), a future one the days left.
     */
    public String getAnniversaryCountdownText() {
        String name = prefs.getString(KEY_ANNIVERSARY_NAME, "");
        if (name.isEmpty()) return "";
        int days = daysFromToday(prefs.getLong(KEY_ANNIVERSARY_TIME, 0));
        if (days == 0) return "今天是" + name;
        return days < 0 ? name + "已" + (-days) + "天" : "距离" + name + "还有" + days + "天";
    }

    public void setCountdown(String name, long timeMillis) {
        prefs.edit().putString(KEY_COUNTDOWN_NAME, name).putLong(KEY_COUNTDOWN_TIME, timeMillis).apply();
    }

    public void clearCountdown() {
        prefs.edit().remove(KEY_COUNTDOWN_NAME).remove(KEY_COUNTDOWN_TIME).apply();
    }

    /**
     * "距离考试还有12天"; on the day itself "今天是考试", afterwards the days since it.
     */
    public String getCountdownText() {
        String name = prefs.getString(KEY_COUNTDOWN_NAME, "");
        if (name.isEmpty()) return "";
        int days = daysFromToday(prefs.getLong(KEY_COUNTDOWN_TIME, 0));
        if (days == 0) return "今天是" + name;
        return days > 0 ? "距离" + name + "还有" + days + "天" : name + "已过去" + (-days) + "天";
    }

    /**
     * Whole calendar days from today to the given instant, compared at local midnight so the time
     * of day stored with the date does not matter.
     */
    private int daysFromToday(long timeMillis) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        for (Calendar c : new Calendar[]{target, today}) {
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Noon on both days keeps a daylight-saving hour from changing the count.
        return (int) Math.round((target.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    // ========== 当前时间 ==========

    /**
     * Two digits, "14" in 24-hour mode and "02" for the same hour in 12-hour mode.
     */
    public String getCurrentHour() {
        return format(is24HourFormat() ? "HH" : "hh");
    }

    public String getCurrentMinute() {
        return format("mm");
    }

    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 例如 "星期三"
     */
    public String getWeekday() {
        return format("EEEE");
    }

    /**
     * Today's date in the Chinese lunar calendar, e.g. "腊月初八" or "闰四月十五".
     */
    public String getLunarDate() {
        ChineseCalendar lunar = new ChineseCalendar(new Date());
        int month = lunar.get(ChineseCalendar.MONTH);
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        return leap + LUNAR_MONTHS[month] + lunarDay(day);
    }

    private static String lunarDay(int day) {
        if (day <= 10) return "初" + LUNAR_DIGITS[day - 1];
        if (day < 20) return "十" + LUNAR_DIGITS[day - 11];
        if (day == 20) return "二十";
        if (day < 30) return "廿" + LUNAR_DIGITS[day - 21];
        return "三十";
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
