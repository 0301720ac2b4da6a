/*
 * Tracks sleep from phone idle time and keeps a running sleep-debt total in the "sleep_prefs"
 * SharedPreferences file. Each user action calls updatePhoneUseTime, which stamps the last-use
 * time and closes any open sleep session. At night, shouldEnterSleepMode followed by
 * enterSleepMode opens a session after 15 idle minutes. In the morning, autoRecordSleep infers a
 * night's sleep when no session was recorded. Each recorded night goes through
 * recordLastNightSleep, which stores the hours and adds eight minus those hours to the debt.
 * Doubles are stored as raw long bits, and the time-of-day text tips are chosen from the current
 * hour.
 */
package com.example.creativecords.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Random;

/**
 * 睡眠管理器
 * 管理智能休息提醒和睡眠记录
 */
public class SleepDebtManager {

    private static final String PREFS_NAME = "sleep_prefs";
    private static final String KEY_PHONE_LAST_USE_TIME = "phone_last_use_time";  // 手机最后使用时间
    private static final String KEY_LAST_SLEEP_HOURS = "last_sleep_hours";
    /**
     * Holds the raw long bits of a double; read it only through getSleepDebtTotal.
     */
    private static final String KEY_SLEEP_DEBT_TOTAL = "sleep_debt_total";
    private static final String KEY_LAST_SLEEP_DATE = "last_sleep_date";
    private static final String KEY_AUTO_BEDTIME = "auto_bedtime";                // 自动记录的睡觉时间
    private static final String KEY_AUTO_WAKETIME = "auto_waketime";              // 自动记录的起床时间
    private static final String KEY_SLEEP_SESSION_START = "sleep_session_start";  // 睡眠开始时间
    private static final String KEY_IS_SLEEPING = "is_sleeping";                   // 是否正在睡眠

    /**
     * Each recorded night adds 8.0 minus its hours to the debt, so 6 hours adds 2.0.
     */
    private static final double STANDARD_SLEEP_HOURS = 8.0;
    /**
     * Compared in milliseconds as 15 * 60 * 1000 = 900,000.
     */
    private static final long SLEEP_THRESHOLD_MINUTES = 15;      // 15分钟无使用判定为睡眠
    /**
     * The night window runs from this hour to the hard-coded 6 o'clock.
     */
    private static final int NIGHT_START_HOUR = 22;              // 晚上10点开始

    private SharedPreferences prefs;

    public SleepDebtManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ========== 手机使用时间监测 ==========

    /**
     * 更新手机使用时间（每次用户操作时调用）
     */
    public void updatePhoneUseTime() {
        long now = System.currentTimeMillis();
        
        // 如果之前在睡眠状态，现在醒了，结束睡眠
        if (isSleeping()) {
            // The session ends at now, before now is stored below, so the bedtime that it records
            // is still the last use before the session.
            finishSleepSession(now);
        }
        // This stamp feeds the idle checks, the morning inference and the bedtime that
        // recordLastNightSleep writes.
        prefs.edit().putLong(KEY_PHONE_LAST_USE_TIME, now).apply();
    }

    /**
     * 检查是否正在睡眠
     */
    public boolean isSleeping() {
        return prefs.getBoolean(KEY_IS_SLEEPING, false);
    }

    /**
     * 获取睡眠开始时间
     */
    public long getSleepSessionStart() {
        return prefs.getLong(KEY_SLEEP_SESSION_START, 0);
    }

    /**
     * 检查是否应该进入睡眠模式
     * 晚上10点后，如果15分钟没操作，算睡觉
     */
    public boolean shouldEnterSleepMode() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // 只在22点后或6点前检查
        if (hour < NIGHT_START_HOUR && hour >= 6) {
            return false;
        }

        // 如果已经在睡眠状态，不需要进入
        if (isSleeping()) {
            return false;
        }

        // If no use was ever stored, the default of 0 makes the gap huge, so the check passes.
        long lastUseTime = prefs.getLong(KEY_PHONE_LAST_USE_TIME, 0);
        long now = System.currentTimeMillis();

        // Strictly greater: a last use at 23:00 passes at 23:16, but not at exactly 23:15.
        return now - lastUseTime > SLEEP_THRESHOLD_MINUTES * 60 * 1000;
    }

    /**
     * 进入睡眠模式
     */
    public void enterSleepMode() {
        // This method does not check shouldEnterSleepMode itself, so callers must do that first;
        // the bedtime written here is later replaced by recordLastNightSleep.
        long now = System.currentTimeMillis();
        prefs.edit()
            .putBoolean(KEY_IS_SLEEPING, true)
            .putLong(KEY_SLEEP_SESSION_START, now)
            .putLong(KEY_AUTO_BEDTIME, now)
            .apply();
    }

    /**
     * 结束睡眠模式
     */
    private void finishSleepSession(long wakeTime) {
        long sessionStart = getSleepSessionStart();
        // A session flagged without a start time is only closed: no hours are recorded and no wake
        // time is stored.
        if (sessionStart == 0) {
            prefs.edit().putBoolean(KEY_IS_SLEEPING, false).apply();
            return;
        }

        // 计算睡眠时长
        long sleepDurationMs = wakeTime - sessionStart;
        // For example, 23:30 to 07:00 gives 27,000,000 ms / 3,600,000 = 7.5 hours.
        double sleepHours = sleepDurationMs / (1000.0 * 60 * 60);
        
        // 只记录超过 30 分钟的睡眠
        if (sleepHours >= 0.5) {
            // 累计今日睡眠（可能有多次睡眠）
            boolean recordedToday = hasRecordedToday();
            double lastHours = recordedToday ? getLastSleepHours() : 0;
            // The sum replaces the stored hours; the first session recorded on a day starts from 0.
            // A later session takes back the day's earlier charge, so the night is charged once.
            // Sessions under 0.5 hours add nothing, but the state below is still reset.
            if (recordedToday) {
                // Example: the debt is 10 after an earlier 2-hour record today, which charged 6. A
                // new 4-hour session writes 10 - 6 = 4, then records 6 hours, adding 2, for a
                // final debt of 6.
                prefs.edit().putLong(KEY_SLEEP_DEBT_TOTAL, Double.doubleToRawLongBits(getSleepDebtTotal() - (STANDARD_SLEEP_HOURS - lastHours))).apply();
            }
            // This also stamps today's date, so later calls to hasRecordedToday return true.
            recordLastNightSleep(lastHours + sleepHours);
        }

        // 重置睡眠状态
        prefs.edit()
            .putBoolean(KEY_IS_SLEEPING, false)
            .putLong(KEY_SLEEP_SESSION_START, 0)
            .putLong(KEY_AUTO_WAKETIME, wakeTime)
            .apply();
    }

    /**
     * 检查是否需要自动记录睡眠
     */
    public boolean shouldAutoRecordSleep() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        
        // 早上起床后检测（4点-12点之间）
        if (hour < 4 || hour > 12) {
            return false;
        }

        if (hasRecordedToday()) {
            return false;
        }

        // 检查手机最后使用时间，如果超过4小时没用手机，可能是睡眠
        long lastUseTime = prefs.getLong(KEY_PHONE_LAST_USE_TIME, 0);
        long now = System.currentTimeMillis();

        // 4 hours is 14,400,000 ms.
        return now - lastUseTime > 4 * 60 * 60 * 1000L;
    }

    /**
     * 自动记录睡眠（从手机使用数据推断）
     */
    public void autoRecordSleep() {
        if (!shouldAutoRecordSleep()) {
            return;
        }

        // 如果正在睡眠，结束它
        if (isSleeping()) {
            // Closing the session may itself record today's sleep, which is why the check below is
            // repeated.
            finishSleepSession(System.currentTimeMillis());
        }

        // 已有睡眠时长记录时不再推断
        if (hasRecordedToday()) {
            return;
        }

        // 尝试从手机最后使用时间推断睡眠
        long lastUseTime = prefs.getLong(KEY_PHONE_LAST_USE_TIME, 0);
        long now = System.currentTimeMillis();

        // 计算从最后使用到现在的时间作为睡眠时长
        double sleepHours = (now - lastUseTime) / (1000.0 * 60 * 60);

        // 睡眠不应少于3小时，不应超过15小时
        if (sleepHours < 3) sleepHours = 3;
        // With no stored last use, the gap is huge and is clamped to 15 hours.
        if (sleepHours > 15) sleepHours = 15;

        recordLastNightSleep(sleepHours);

        // 记录自动计算的时间
        Calendar cal = Calendar.getInstance();
        // The new calendar holds the current time, so the wake time is the moment of inference.
        prefs.edit()
            .putLong(KEY_AUTO_WAKETIME, cal.getTimeInMillis())
            .apply();
    }

    /**
     * 获取自动记录的睡觉时间
     */
    public long getAutoBedtime() {
        return prefs.getLong(KEY_AUTO_BEDTIME, 0);
    }

    /**
     * 获取自动记录的起床时间
     */
    public long getAutoWaketime() {
        return prefs.getLong(KEY_AUTO_WAKETIME, 0);
    }

    // ========== 睡眠数据记录 ==========

    /**
     * 记录昨晚睡眠
     */
    public void recordLastNightSleep(double hours) {
        Calendar cal = Calendar.getInstance();
        // The date is the time of recording, not the night itself, and hasRecordedToday compares
        // only its calendar day.
        prefs.edit()
            .putLong(KEY_LAST_SLEEP_HOURS, Double.doubleToRawLongBits(hours))
            .putLong(KEY_LAST_SLEEP_DATE, cal.getTimeInMillis())
            .apply();

        double debt = getSleepDebtTotal();
        debt += (STANDARD_SLEEP_HOURS - hours);
        // The debt never goes below zero here; for example, a debt of 1 plus 10 hours of sleep
        // gives -1, which becomes 0.
        if (debt < 0) debt = 0;

        prefs.edit().putLong(KEY_SLEEP_DEBT_TOTAL, Double.doubleToRawLongBits(debt)).apply();

        // 同步更新自动记录的时间（用于显示）
        prefs.edit().putLong(KEY_AUTO_BEDTIME,
            prefs.getLong(KEY_PHONE_LAST_USE_TIME, System.currentTimeMillis())
        ).apply();
    }

    public double getLastSleepHours() {
        // Reports 7.0 hours until a night has been recorded.
        return Double.longBitsToDouble(prefs.getLong(KEY_LAST_SLEEP_HOURS, Double.doubleToRawLongBits(7.0)));
    }

    public long getLastSleepDate() {
        return prefs.getLong(KEY_LAST_SLEEP_DATE, 0);
    }

    public double getSleepDebtTotal() {
        return Double.longBitsToDouble(prefs.getLong(KEY_SLEEP_DEBT_TOTAL, Double.doubleToRawLongBits(0.0)));
    }

    public boolean hasRecordedToday() {
        long lastDate = getLastSleepDate();
        // A stored 0 means no night was ever recorded.
        if (lastDate == 0) return false;

        Calendar today = Calendar.getInstance();
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastDate);

        // Compares year and day-of-year in the device's default calendar, so a record at 23:59 no
        // longer counts a minute later.
        return today.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR) &&
               today.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR);
    }

    // ========== 智能防沉迷检测 ==========

    /**
     * 检查是否是深夜（22:00-06:00）
     * 用于显示休息提醒，但不阻止使用
     */
    public boolean isLateNight() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // This is the same window that shouldEnterSleepMode uses.
        return hour >= NIGHT_START_HOUR || hour < 6;
    }

    /**
     * 获取智能休息提醒
     */
    public String getSmartRestTip() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // 深夜提醒（使用自动记录的时间检测）
        if (hour >= NIGHT_START_HOUR || hour < 6) {
            // 检查是否正在睡眠（长时间无操作）
            long lastUseTime = prefs.getLong(KEY_PHONE_LAST_USE_TIME, 0);
            // With no stored use, the minute count is huge and yields the deepest-sleep tip.
            long minutesSinceUse = (System.currentTimeMillis() - lastUseTime) / (1000 * 60);
            
            // 超过15分钟没操作，已经在睡眠
            if (minutesSinceUse >= SLEEP_THRESHOLD_MINUTES) {
                return getSleepingTips(minutesSinceUse);
            }
            return getLateNightTips();
        }

        // 中午提醒
        if (hour >= 12 && hour < 14) {
            return "☕ 午休时间到！小憩 20 分钟，下午精神好";
        }

        // 下午困
        if (hour >= 14 && hour < 16) {
            return "😴 下午容易犯困，起来活动一下吧";
        }

        // 随机健康提醒
        return getRandomSleepTip();
    }

    /**
     * 深夜提醒语
     */
    private String getLateNightTips() {
        String[] tips = {
            "🌙 夜深了，该放下手机睡觉啦！",
            "💤 明天还要早起，现在就去睡吧！",
            "😴 熬夜伤身，快给身体充电！",
            "🛏️ 被窝在召唤你，快去睡觉！",
            "⏰ 说好要早睡的，不能食言哦！"
        };
        // A new Random each call, so repeats are possible.
        return tips[new Random().nextInt(tips.length)];
    }

    /**
     * 随机睡眠健康提醒
     */
    private String getRandomSleepTip() {
        String[] tips = {
            "今晚早点睡，明天又是条好汉",
            "午休 20 分钟，满血复活",
            "咖啡虽好，可不要贪杯哦",
            "熬夜一时爽，一直熬夜一直爽...才怪！",
            "身体是革命的本钱，快去睡觉！"
        };
        return tips[new Random().nextInt(tips.length)];
    }

    /**
     * 格式化时间显示
     */
    public String formatTime(long timestamp) {
        if (timestamp == 0) {
            // A stored 0 means no time was recorded, so a placeholder is shown instead of 00:00.
            return "自动检测";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // 24-hour, zero-padded clock; for example, 7:05 becomes "07:05".
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * 格式化睡眠时长
     */
    public String formatSleepHours(double hours) {
        // One decimal place, so 7.46 becomes "7.5h"; the separator follows the default locale.
        return String.format("%.1f", hours) + "h";
    }

    /**
     * 正在睡眠时的提示语
     */
    private String getSleepingTips(long minutesSinceUse) {
        // Bands: under 30, 30 to 59, 60 to 179, and 180 or more minutes. The caller only passes 15
        // or more.
        if (minutesSinceUse < 30) {
            return "🌙 夜深了，早点休息吧";
        } else if (minutesSinceUse < 60) {
            return "💤 已进入睡眠状态，好好休息";
        } else if (minutesSinceUse < 180) {
            return "😴 睡眠中，身体正在修复";
        } else {
            return "✨ 深度睡眠，明天精神满满";
        }
    }
}
