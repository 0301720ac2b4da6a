/*
 * Builds a daily fortune-slip text from static data. The slip grade comes from the day of the
 * year, while the good-to-do list, the avoid list, the lucky number and the lucky color are drawn
 * at random once and cached in static fields. Each cached getter first calls checkAndUpdateCache,
 * which clears all four values when the day of the year changes. They therefore stay fixed for a
 * day within one process, and a new process draws them again. getFullFortuneText combines every
 * piece into one block.
 */
package com.example.creativecords.data;

import java.util.Calendar;
import java.util.Random;

public class FortuneManager {

    /**
     * Grades run from 1 to 6, and each indexes FORTUNE_NAMES and FORTUNE_DESCRIPTIONS as grade -
     * 1.
     */
    public static final int FORTUNE_SUPER_GREAT = 1;  // 上上签
    public static final int FORTUNE_GREAT = 2;         // 上签
    public static final int FORTUNE_GOOD = 3;          // 中吉
    public static final int FORTUNE_NORMAL = 4;        // 中平
    public static final int FORTUNE_BAD = 5;           // 下签
    public static final int FORTUNE_SUPER_BAD = 6;     // 下下签

    private static final String[] FORTUNE_NAMES = {
        "上上签", "上签", "中吉", "中平", "下签", "下下签"
    };

    // ===== 缓存：同一天内只算一次 =====
    private static int cachedDayOfYear = -1;
    /**
     * A null value means it has not been drawn yet for the cached day.
     */
    private static String cachedYi = null;
    private static String cachedJi = null;
    private static Integer cachedLuckyNumber = null;
    private static String cachedLuckyColor = null;

    private static void checkAndUpdateCache() {
        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DAY_OF_YEAR);
        // Compares only the day-of-year number, then clears all four values together; each getter
        // redraws its own value on next use.
        if (currentDay != cachedDayOfYear) {
            cachedDayOfYear = currentDay;
            cachedYi = null;
            cachedJi = null;
            cachedLuckyNumber = null;
            cachedLuckyColor = null;
        }
    }

    public static int getTodayFortune() {
        Calendar cal = Calendar.getInstance();
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        // Cycles through the grades by day: day 1 gives 2, day 6 gives 1, and day 365 gives 365 %
        // 6 + 1 = 6. The result always lies in 1–6.
        return (dayOfYear % 6) + 1;
    }

    public static String getFortuneName(int fortune) {
        // Out-of-range values fall back to FORTUNE_NORMAL, which is 中平.
        if (fortune < FORTUNE_SUPER_GREAT || fortune > FORTUNE_SUPER_BAD) fortune = FORTUNE_NORMAL;
        return FORTUNE_NAMES[fortune - 1];
    }

    private static final String[][] FORTUNE_DESCRIPTIONS = {
        {"今天你是锦鲤本鲤！", "走路都能捡到钱！"},
        {"运气不错哦~", "适合搞点事情！"},
        {"平平淡淡才是真", "小确幸不断~"},
        {"不好不坏的一天", "苟住就是胜利！"},
        {"水逆退散！", "宜低调做人！"},
        {"诸事不宜...", "建议躺平保平安！"}
    };

    public static String[] getFortuneDescription(int fortune) {
        // Uses the same fallback to FORTUNE_NORMAL as getFortuneName.
        if (fortune < FORTUNE_SUPER_GREAT || fortune > FORTUNE_SUPER_BAD) fortune = FORTUNE_NORMAL;
        return FORTUNE_DESCRIPTIONS[fortune - 1];
    }

    private static final String[] YI_ITEMS = {
        "喝奶茶", "摸鱼", "早退", "点外卖", "逛街", "追剧", "打游戏", "睡懒觉",
        "吐槽老板", "八卦", "买彩票", "表白", "约会", "运动", "学习"
    };

    private static final String[] JI_ITEMS = {
        "加班", "开会", "汇报", "减肥", "早起", "努力", "内卷", "熬夜", "借钱给别人", "做决定"
    };

    public static String getTodayYi() {
        checkAndUpdateCache();
        if (cachedYi != null) return cachedYi;

        Random random = new Random();
        // Picks two or three items. Each is drawn independently, so an item can appear twice.
        int count = 2 + random.nextInt(2);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int index = random.nextInt(YI_ITEMS.length);
            sb.append(YI_ITEMS[index]);
            if (i < count - 1) sb.append("、");
        }
        cachedYi = "宜：" + sb.toString();
        return cachedYi;
    }

    public static String getTodayJi() {
        checkAndUpdateCache();
        if (cachedJi != null) return cachedJi;

        Random random = new Random();
        // Picks one or two items, drawn the same way as in getTodayYi.
        int count = 1 + random.nextInt(2);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int index = random.nextInt(JI_ITEMS.length);
            sb.append(JI_ITEMS[index]);
            if (i < count - 1) sb.append("、");
        }
        cachedJi = "忌：" + sb.toString();
        return cachedJi;
    }

    public static int getLuckyNumber() {
        checkAndUpdateCache();
        if (cachedLuckyNumber != null) return cachedLuckyNumber;
        // Gives a number from 1 to 98 inclusive.
        cachedLuckyNumber = new Random().nextInt(98) + 1;
        return cachedLuckyNumber;
    }

    public static String getLuckyColor() {
        checkAndUpdateCache();
        if (cachedLuckyColor != null) return cachedLuckyColor;

        String[] colors = {"红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "粉色", "黑色", "白色"};
        cachedLuckyColor = colors[new Random().nextInt(colors.length)];
        return cachedLuckyColor;
    }

    public static String getFullFortuneText() {
        // The grade is recomputed from the date on every call, while the lists, number and color
        // come from the daily cache.
        int fortune = getTodayFortune();
        String[] desc = getFortuneDescription(fortune);

        StringBuilder sb = new StringBuilder();
        sb.append("【").append(getFortuneName(fortune)).append("】\n\n");
        sb.append(desc[0]).append("\n");
        sb.append(desc[1]).append("\n\n");
        sb.append(getTodayYi()).append("\n");
        sb.append(getTodayJi()).append("\n\n");
        sb.append("幸运数字：").append(getLuckyNumber()).append("\n");
        sb.append("幸运色：").append(getLuckyColor());

        return sb.toString();
    }
}
