/*
 * Builds the time, date, greeting and quote strings for a widget from the device clock and a few
 * settings kept in a private SharedPreferences file. Getters read the preferences on every call,
 * so they always reflect the latest saved values. Each setter writes one value with apply() and
 * then calls notifyWidgetUpdate, which broadcasts an update action so the widget can redraw. A
 * quote is chosen in layers: the quotes switch comes first, then the custom-quote flag and its
 * stored text, then a built-in list that changes daily.
 */
package com.example.creativecords.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeCardManager {

    private static final String PREF_NAME = "time_card_prefs";
    private static final String KEY_TIME_FORMAT_24H = "time_format_24h";
    private static final String KEY_QUOTES_ENABLED = "quotes_enabled";
    private static final String KEY_TRANSPARENT_BACKGROUND = "transparent_background";
    private static final String KEY_CUSTOM_QUOTE = "custom_quote";
    private static final String KEY_USE_CUSTOM_QUOTE = "use_custom_quote";

    /**
     * Kept so setters can send the update broadcast and read the package name.
     */
    private Context context;
    private SharedPreferences prefs;

    public TimeCardManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getCurrentTime() {
        // The 24-hour pattern is the default because the preference falls back to true. At 14:05
        // it gives "14:05"; with the 12-hour pattern it gives "02:05" followed by the
        // Chinese-locale AM/PM marker.
        String pattern = is24HourFormat() ? "HH:mm" : "hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date());
    }

    public String getCurrentDate() {
        // A new formatter is built on each call, so no SimpleDateFormat instance is ever shared
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日 EEEE", Locale.CHINA);
        return sdf.format(new Date());
    }

    public String getShortDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.CHINA);
        return sdf.format(new Date());
    }

    public String getWeekday() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.CHINA);
        return sdf.format(new Date());
    }

    public String getInspiringQuote() {
        // Custom text is used only when the flag is on and the text is non-empty. If the flag is
        // on but the text is empty, the built-in list is still used.
        if (prefs.getBoolean(KEY_USE_CUSTOM_QUOTE, false)) {
            String customQuote = prefs.getString(KEY_CUSTOM_QUOTE, "");
            if (!customQuote.isEmpty()) return customQuote;
        }
        String[] quotes = {
            "每一天都是新的开始，加油！",
            "努力成为更好的自己，未来可期！",
            "生活不会辜负每一个努力的人",
            "今天的你比昨天更优秀，继续前行！",
            "梦想不会发光，发光的是追梦的你",
            "坚持就是胜利，再坚持一下就能看到希望",
            "人生没有白走的路，每一步都算数",
            "越努力，越幸运",
            "不为失败找借口，只为成功找方法",
            "星光不问赶路人，时光不负有心人",
            "将来的你，一定会感谢现在拼命的自己",
            "人生没有彩排，每一天都是现场直播",
            "与其仰望星空，不如让自己成为最亮的那颗星",
            "只要方向正确，就不怕路途遥远",
            "成功的路上并不拥挤，因为坚持的人不多"
        };
        // The day of the year selects the quote, so it stays the same all day and changes at
        // midnight. For example, day 32 gives 32 % 15 = 2, which is the third entry.
        return quotes[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % quotes.length];
    }

    public String getGreeting() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 5–11, 12–13, 14–17, 18–21 and 22–4 form the five bands. getTimePeriodStyle uses
        // the same bands, so the two must be changed together.
        if (hour >= 5 && hour < 12) return "早上好！☀️";
        else if (hour >= 12 && hour < 14) return "中午好！🍚";
        else if (hour >= 14 && hour < 18) return "下午好！☕";
        else if (hour >= 18 && hour < 22) return "晚上好！🌙";
        else return "夜深了，早点休息吧！💤";
    }

    public boolean isQuotesEnabled() { return prefs.getBoolean(KEY_QUOTES_ENABLED, true); }

    public void setQuotesEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_QUOTES_ENABLED, enabled).apply();
        notifyWidgetUpdate();
    }

    public boolean is24HourFormat() { return prefs.getBoolean(KEY_TIME_FORMAT_24H, true); }

    public void setTimeFormat(boolean use24Hour) {
        prefs.edit().putBoolean(KEY_TIME_FORMAT_24H, use24Hour).apply();
        notifyWidgetUpdate();
    }

    /**
     * Returns a style key using the same hour bands as getGreeting. For example, hour 13 gives
     * "noon".
     */
    public String getTimePeriodStyle() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 5 && hour < 12) return "morning";
        else if (hour >= 12 && hour < 14) return "noon";
        else if (hour >= 14 && hour < 18) return "afternoon";
        else if (hour >= 18 && hour < 22) return "evening";
        else return "night";
    }

    public boolean isTransparentBackground() { return prefs.getBoolean(KEY_TRANSPARENT_BACKGROUND, false); }

    public void setTransparentBackground(boolean transparent) {
        prefs.edit().putBoolean(KEY_TRANSPARENT_BACKGROUND, transparent).apply();
        notifyWidgetUpdate();
    }

    public void setCustomQuote(String quote) {
        prefs.edit().putString(KEY_CUSTOM_QUOTE, quote).apply();
        // The text and the flag are saved in two separate edits. An empty string still turns the
        // flag on, but getInspiringQuote then falls back to the daily list.
        prefs.edit().putBoolean(KEY_USE_CUSTOM_QUOTE, true).apply();
        notifyWidgetUpdate();
    }

    public String getCustomQuote() { return prefs.getString(KEY_CUSTOM_QUOTE, ""); }

    public boolean isUsingCustomQuote() { return prefs.getBoolean(KEY_USE_CUSTOM_QUOTE, false); }

    public void resetToDefaultQuote() {
        // Only the flag is cleared, so getCustomQuote still returns the earlier text.
        prefs.edit().putBoolean(KEY_USE_CUSTOM_QUOTE, false).apply();
        notifyWidgetUpdate();
    }

    /**
     * Returns the formatted current time, not a pattern.
     */
    public String getTimeFormat() { return getCurrentTime(); }

    public String getDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.CHINA);
        return sdf.format(new Date());
    }

    public String getWeekString() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.CHINA);
        return sdf.format(new Date());
    }

    public String getCurrentQuote() {
        // Returns an empty string rather than null when quotes are off, so callers can test with
        // isEmpty.
        if (!isQuotesEnabled()) return "";
        return getInspiringQuote();
    }

    private void notifyWidgetUpdate() {
        // setPackage limits delivery to receivers inside this app.
        Intent intent = new Intent("com.example.creativecords.UPDATE_WIDGET");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
