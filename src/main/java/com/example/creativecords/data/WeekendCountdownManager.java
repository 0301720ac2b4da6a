/*
 * Turns the system calendar into Monday-first day numbers (Monday 1 through Sunday 7) and uses
 * them to pick display text: the days left until Saturday, a fixed message and decoration per day,
 * and random titles and weekend lines. Every method is static and keeps no state. The two methods
 * that take a day number expect that 1–7 range and index their arrays with the day number minus
 * one.
 */
package com.example.creativecords.data;

import java.util.Calendar;
import java.util.Random;

public class WeekendCountdownManager {

    // 每日毒鸡汤（按星期索引）
    private static final String[] WEEKDAY_MESSAGES = {
        "周一：叮！您的打工套餐已自动续订", // 1
        "周二：别慌，距离周末还有 4 天...等等，才过了 1 天？", // 2
        "周三：恭喜解锁【一周过半】成就，奖励：继续打工", // 3
        "周四：再撑一下，明天就能见到周五了（画饼中）", // 4
        "周五：身体在工位，灵魂已在路上", // 5
        "周六：床的封印太强了，根本起不来啊", // 6
        "周日：温馨提示：您的周末余额不足，且无法充值" // 7
    };

    // 倒计时标题（随机显示）
    private static final String[] COUNTDOWN_TITLES = {
        "距离周末还有",
        "距离躺平还有",
        "距离自由还有",
        "距离快乐还有"
    };

    /**
     * 获取今天是星期几（1=周一，7=周日）
     */
    public static int getDayOfWeek() {
        // Calendar.getInstance uses the device's default time zone, so the day changes at local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Android的Calendar: SUNDAY=1, MONDAY=2, ... SATURDAY=7
        // 转换为: 周一=1, 周二=2, ... 周日=7
        return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
    }

    /**
     * 获取距离周末还有几天（周六=0，周五=1，周四=2，...）
     */
    public static int getDaysToWeekend() {
        int dayOfWeek = getDayOfWeek();
        if (dayOfWeek >= 6) return 0; // 周六和周日已经是周末
        // Counts down to Saturday, so Monday 1 gives 5 and Friday 5 gives 1; because of the
        // weekend branch above, the result never goes below 0.
        return 6 - dayOfWeek;
    }

    /**
     * 获取今天的毒鸡汤
     */
    public static String getTodayMessage(int dayOfWeek) {
        // An out-of-range day falls back to Monday's message instead of throwing, so 0 and 8 both
        // end up at index 0.
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            dayOfWeek = 1;
        }
        return WEEKDAY_MESSAGES[dayOfWeek - 1];
    }

    /**
     * 获取随机倒计时标题
     */
    public static String getRandomCountdownTitle() {
        Random random = new Random();
        // The title is a uniform pick among the four and is not tied to the day, so each call may
        // return a different one.
        return COUNTDOWN_TITLES[random.nextInt(COUNTDOWN_TITLES.length)];
    }

    /**
     * 检查今天是否是周末（周六或周日）
     */
    public static boolean isWeekend() {
        int dayOfWeek = getDayOfWeek();
        return dayOfWeek == 6 || dayOfWeek == 7;
    }

    /**
     * 获取周末特殊提示
     */
    public static String getWeekendSpecialMessage() {
        // Weekdays return an empty string, while Saturday and Sunday pick uniformly from the seven
        // lines on every call.
        if (isWeekend()) {
            String[] weekendMessages = {
                "🎉 周末快乐！今天的目标是：呼吸就好",
                "🏆 恭喜解锁【躺平艺术家】成就",
                "💤 打工人暂时下线，请勿打扰（除非点外卖）",
                "⚠️ 温馨提示：明天不用上班...才怪！（周日限定版焦虑）",
                "🛋️ 沙发已就位，手机已充满，完美周末启动",
                "🍕 今天摄入的卡路里不算数，周末特赦令生效",
                "📱 朋友圈摄影大赛现在开始，请开始你的表演"
            };
            Random random = new Random();
            return weekendMessages[random.nextInt(weekendMessages.length)];
        }
        return "";
    }

    /**
     * 获取每日装饰文字
     */
    public static String getDailyDecoration(int dayOfWeek) {
        // Uses the same fallback as getTodayMessage, so an out-of-range day shows Monday's
        // decoration.
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            dayOfWeek = 1;
        }
        String[] decorations = {
            "💪 ✨ 💪",   // 周一
            "🔥 ⭐ 🔥",   // 周二
            "🌟 ⚡ 🌟",   // 周三
            "🌈 ☀️ 🌈",   // 周四
            "🎉 🚀 🎉",   // 周五
            "🛋️ 💤 🛋️",   // 周六
            "🌙 🍃 🌙"    // 周日
        };
        return decorations[dayOfWeek - 1];
    }
}
