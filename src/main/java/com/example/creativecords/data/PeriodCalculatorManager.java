/*
 * Keeps the start of the last period, the cycle length and the period length in its own
 * SharedPreferences file, and derives predictions from them. The next start is the last start plus
 * the cycle length. daysUntilNextPeriod turns it into a day count, getNextPeriodDate into a
 * month-day label, and getCurrentPhaseDescription maps the count onto fixed messages. A stored
 * start of 0 means not set, and the derived readers check for it first.
 */
package com.example.creativecords.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Random;

/**
 * 姨妈倒计时计算器数据管理类
 */
public class PeriodCalculatorManager {

    private static final String PREFS_NAME = "period_prefs";
    private static final String KEY_LAST_PERIOD_DATE = "last_period_date";
    private static final String KEY_CYCLE_LENGTH = "cycle_length";
    private static final String KEY_PERIOD_LENGTH = "period_length";

    private SharedPreferences prefs;

    private static final int DEFAULT_CYCLE_LENGTH = 28;
    private static final int DEFAULT_PERIOD_LENGTH = 5;

    public PeriodCalculatorManager(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置上次月经开始日期
     */
    public void setLastPeriodDate(long timestamp) {
        // apply() writes in the background, but a read made right after still sees the new value
        // through this same SharedPreferences object.
        prefs.edit().putLong(KEY_LAST_PERIOD_DATE, timestamp).apply();
    }

    /**
     * 获取上次月经开始日期
     */
    public long getLastPeriodDate() {
        return prefs.getLong(KEY_LAST_PERIOD_DATE, 0);
    }

    /**
     * 设置周期长度（天），默认 28 天
     */
    public void setCycleLength(int length) {
        prefs.edit().putInt(KEY_CYCLE_LENGTH, length).apply();
    }

    /**
     * 获取周期长度（天）
     */
    public int getCycleLength() {
        return prefs.getInt(KEY_CYCLE_LENGTH, DEFAULT_CYCLE_LENGTH);
    }

    /**
     * 设置经期长度（天），默认 5 天
     */
    public void setPeriodLength(int length) {
        prefs.edit().putInt(KEY_PERIOD_LENGTH, length).apply();
    }

    /**
     * 获取经期长度（天）
     */
    public int getPeriodLength() {
        return prefs.getInt(KEY_PERIOD_LENGTH, DEFAULT_PERIOD_LENGTH);
    }

    /**
     * 计算距离下次例假还有多少天
     */
    public int daysUntilNextPeriod() {
        long lastDate = getLastPeriodDate();
        // Returns -1 to signal that no start date is stored. A real result can also be negative
        // once the predicted day has passed, for example -2 two days after it.
        if (lastDate == 0) return -1;

        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastDate);

        Calendar nextCal = Calendar.getInstance();
        nextCal.setTimeInMillis(lastDate);
        // The prediction is the last start plus the cycle length: with the default of 28, a start
        // on the 1st of a 31-day month predicts the 29th.
        nextCal.add(Calendar.DAY_OF_MONTH, getCycleLength());

        Calendar today = Calendar.getInstance();
        toStartOfDay(nextCal);
        toStartOfDay(today);
        long diff = nextCal.getTimeInMillis() - today.getTimeInMillis();
        // Both dates are taken at the start of their day, so the predicted day itself reads 0;
        // rounding absorbs a daylight-saving hour.
        long days = Math.round(diff / (double) (1000 * 60 * 60 * 24));

        return (int) days;
    }

    private static void toStartOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 获取下次例假预计日期
     */
    public String getNextPeriodDate() {
        long lastDate = getLastPeriodDate();
        if (lastDate == 0) return "未设置";

        Calendar nextCal = Calendar.getInstance();
        nextCal.setTimeInMillis(lastDate);
        nextCal.add(Calendar.DAY_OF_MONTH, getCycleLength());

        return (nextCal.get(Calendar.MONTH) + 1) + "月" +nextCal.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * 获取当前周期阶段描述
     */
    public String getCurrentPhaseDescription() {
        int days = daysUntilNextPeriod();
        // The unset check comes before the day buckets because -1 would otherwise fall into the
        // first one.
        if (getLastPeriodDate() == 0) return "请设置上次月经日期";
        // The buckets work by order of the checks: 0 or less, 1–3, 4–7, 8–14, then 15 and beyond.
        // For example, 9 days falls in the 8–14 message.
        if (days <= 0) return "⚠️ 预计今天或明天来月经";
        if (days <= 3) return "🔮 月经即将来临，做好准备";
        if (days <= 7) return "📅 下周可能迎来月经";
        if (days <= 14) return "🌸 排卵期可能已过";
        return "✨ 卵泡期，状态不错";
    }

    /**
     * 获取温馨提示
     */
    public String getWarmTip() {
        String[] tips = {
            "💧 多喝温水，保持身体温暖",
            "🍫 补充营养，吃些富含铁的食物",
            "😴 保证充足睡眠，不要熬夜",
            "🏃‍♀️ 适度运动，缓解不适",
            "🧘‍♀️ 放松心情，减少压力",
            "🍵 避免生冷食物，注意保暖"
        };
        // A new Random is created on each call and picks one tip with equal odds.
        Random random = new Random();
        return tips[random.nextInt(tips.length)];
    }

    /**
     * 格式化日期
     */
    public String formatDate(long timestamp) {
        if (timestamp == 0) return "未设置";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Month and day are zero-padded to two digits, so month 3 day 5 prints as -03-05 after the
        // year.
        return year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
    }
}
