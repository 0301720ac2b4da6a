/*
 * Keeps a drum-tapping counter in a private SharedPreferences file and turns its values into
 * levels, progress figures and short response texts. The constructor opens the store and runs the
 * day-rollover check, so today's count is zeroed before any read. addDrum and updateCombo are the
 * writers, and checkSpecialLuckEvent may add a bonus through addDrum. Counts are read from the
 * store on each call rather than held in fields. getDrumResponse checks the stored total, so it
 * reflects the latest tap only when addDrum has already run for that tap.
 */
package com.example.creativecords.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.creativecords.R;

import java.util.Random;

public class DrumManager {

    /**
     * Name of the preferences file; the keys below are its entries.
     */
    private static final String PREF_NAME = "drum_luck";
    private static final String KEY_DRUM_COUNT = "drum_count";
    private static final String KEY_TODAY_COUNT = "today_count";
    private static final String KEY_LAST_CLICK_TIME = "last_click_time";
    private static final String KEY_COMBO_COUNT = "combo_count";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_LAST_RESET_DAY = "last_reset_day";
    private static final String KEY_TRANSPARENT_BACKGROUND = "transparent_background";

    // 等级名称（7个等级）
    private static final String[] LEVEL_NAMES = {
        "初出茅庐",    // 0级 (0-99)
        "渐入佳境",    // 1级 (100-499)
        "炉火纯青",    // 2级 (500-999)
        "出神入化",    // 3级 (1000-2999)
        "鼓动人心",    // 4级 (3000-4999)
        "响彻云霄",    // 5级 (5000-9999)
        "震撼天地"     // 6级 (10000+)
    };

    // 运势语录库
    private static final String[] DRUM_QUOTES = {
        "财神已收到你的信号 🧧",
        "加薪在向你招手 💼",
        "偏财正在路上 🍀",
        "老板说今年给你涨工资（做梦版）😅",
        "烦恼 -1，快乐 +1 ✨",
        "压力退散！👊",
        "今日份的好运已到账 📲",
        "敲走水逆，迎来欧气 🌟",
        "项目一次过！✅",
        "Bug 不近身 🛡️",
        "甲方变温柔 🤝",
        "准时下班不是梦 🏃‍♂️",
        "转发这个鼓，好运 buff 叠满 🔥",
        "电子敲鼓，赛博祈福 🙏",
        "这下手速要练出火星子了 ⚡",
        "鼓声一响，黄金万两 💫",
        "好运正在加载中...⏳",
        "今日宜：敲鼓、摸鱼、等下班 🎉",
        "敲得越响，下班越早 🎯",
        "一锤定音！✨",
        "鼓足干劲，冲向终点 💪",
        "节奏带起来，好运自然来 🎵",
        "你就是这条街最靓的仔 🌟",
        "好运爆棚，挡都挡不住 🎊",
        "心想事成，万事如意 🏮",
        "今天也是元气满满的一天呢 ☀️",
        "努力会有回报的（大概）💼",
        "坚持就是胜利（再说一遍）✊",
        "你比昨天更优秀了 📈",
        "幸运值 +999 🍀",
        "欧气附体，非气退散 ✨"
    };

    // 连击词条
    private static final String[] COMBO_ACHIEVEMENTS = {
        "", "小试牛刀", "越敲越勇", "节奏大师", "鼓王附体", "震撼全场", "天下无敌"
    };

    // 里程碑数组
    private static final int[] DRUM_MILESTONES = {100, 500, 1000, 3000, 5000, 10000};
    /**
     * Parallel to DRUM_MILESTONES: entry i is shown when the total equals DRUM_MILESTONES[i]
     * exactly, so both arrays must keep the same length and order.
     */
    private static final String[] MILESTONE_QUOTES = {
        "🎉 恭喜突破百关！已超越 90% 的同修",
        "🌟 五百功德达成！你这是要逆天改命啊",
        "🙏 千喜功德！鼓神已经注意到你了",
        "✨ 三千功德！建议立即出门买彩票",
        "💫 五千功德！你已是当代鼓王",
        "🎊 万德圆满！你可以原地封神了"
    };

    /**
     * Holds every counter. Android returns the same preferences for the same name, so separate
     * instances share these values.
     */
    private SharedPreferences prefs;
    private Context context;

    public DrumManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Runs before any getter so a count from an earlier day is not reported as today's.
        checkNewDayReset();
    }

    // ========== 数据获取 ==========

    public int getDrumCount() {
        // Reads 0 until the first write.
        return prefs.getInt(KEY_DRUM_COUNT, 0);
    }

    public int getTodayCount() {
        return prefs.getInt(KEY_TODAY_COUNT, 0);
    }

    public int getComboCount() {
        return prefs.getInt(KEY_COMBO_COUNT, 0);
    }

    public int getLevel() {
        int count = getDrumCount();
        // Thresholds are checked from the highest down, so the first match is the level. For
        // example, 750 fails 10000, 5000, 3000 and 1000, then returns 2. Results stay within 0–6,
        // which matches the indices of LEVEL_NAMES.
        if (count >= 10000) return 6;
        if (count >= 5000) return 5;
        if (count >= 3000) return 4;
        if (count >= 1000) return 3;
        if (count >= 500) return 2;
        if (count >= 100) return 1;
        return 0;
    }

    public String getLevelName() {
        return LEVEL_NAMES[getLevel()];
    }

    public String getLevelQuote() {
        getLevel();
        Random random = new Random();
        return DRUM_QUOTES[random.nextInt(DRUM_QUOTES.length)];
    }

    /**
     * 表情文字：随今日敲鼓次数变化
     */
    public String getExpressionByDrum() {
        // Today's count is zeroed only by checkNewDayReset. An instance kept past the day boundary
        // keeps reporting the previous day's count until that method is called again.
        int today = getTodayCount();
        if (today == 0) return "😴 今天还没敲鼓";
        if (today < 10) return "🙂 心情不错";
        if (today < 50) return "😄 越敲越开心";
        if (today < 100) return "😆 好运连连";
        return "🥳 鼓神附体";
    }

    // ========== 鼓声响应 ==========

    public String getDrumResponse(int combo) {
        Random random = new Random();

        // Only these exact combo values earn a title. getAchievementIndex maps 10 to 1, 50 to 2 and
        // 1000 to 6.
        if (combo == 10 || combo == 50 || combo == 100 || combo == 200 || combo == 500 || combo == 1000) {
            int achievementIndex = getAchievementIndex(combo);
            if (achievementIndex > 0 && achievementIndex < COMBO_ACHIEVEMENTS.length) {
                return "🎉 " + COMBO_ACHIEVEMENTS[achievementIndex] + "！连击 x" + combo;
            }
        }

        // Milestone texts need the stored total to equal a threshold exactly. A jump past one,
        // such as a +10 bonus from 95 to 105, shows no milestone text.
        int total = getDrumCount();
        for (int i = 0; i < DRUM_MILESTONES.length; i++) {
            if (total == DRUM_MILESTONES[i]) {
                return MILESTONE_QUOTES[i];
            }
        }

        if (combo >= 10) {
            // The quote index starts at 9 and grows by one per 20 combo, capped at the last quote.
            // Combo 25 gives 9 + 1 = 10, and any combo of 420 or more gives index 30.
            return "🔥 连击 x" + combo + "！" + DRUM_QUOTES[Math.min(DRUM_QUOTES.length - 1, 9 + (combo / 20))];
        }

        if (combo >= 3) {
            return "✨ 连击 x" + combo + "！好运连连~";
        }

        // About a 3-in-10 chance of a random quote once the total is above zero; otherwise the
        // plain text below.
        if (random.nextInt(10) < 3 && getDrumCount() > 0) {
            return DRUM_QUOTES[random.nextInt(DRUM_QUOTES.length)];
        }

        return "🥁 祈福 +1";
    }

    // ========== 核心功能 ==========

    public boolean checkSpecialLuckEvent() {
        int totalDrums = getDrumCount();
        Random random = new Random();
        // A 1-in-100 chance, and only after at least one tap. The bonus goes through addDrum, so
        // today's count also grows by one.
        if (random.nextInt(100) == 0 && totalDrums > 0) {
            addDrum(10);
            return true;
        }
        return false;
    }

    public String getSpecialLuckQuote() {
        String[] specialQuotes = {
            "🎁 天降福报！敲鼓次数 +10",
            "✨ 善有善报！意外之喜",
            "🌟 鼓神显灵！赐你好运",
            "💫 心诚则灵，福报自来",
            "🙏 诚心祈福，必有回响"
        };
        Random random = new Random();
        return specialQuotes[random.nextInt(specialQuotes.length)];
    }

    /**
     * Adds amount to the total but always adds one to today's count, and records the time. commit
     * writes synchronously, so the new values are stored before the total is returned.
     */
    public int addDrum(int amount) {
        int total = getDrumCount() + amount;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_DRUM_COUNT, total);
        editor.putInt(KEY_TODAY_COUNT, getTodayCount() + 1);
        editor.putLong(KEY_LAST_CLICK_TIME, System.currentTimeMillis());
        editor.commit();
        return total;
    }

    public int updateCombo(long currentTime) {
        int combo = getComboCount();
        // Only a value strictly between 0 and 800 extends the streak; 0, negatives and 800 or more
        // restart it at 1. apply updates the in-memory store at once, so the next getComboCount
        // sees the new value while the disk write happens later.
        if (currentTime < 800 && currentTime > 0) {
            combo++;
            prefs.edit().putInt(KEY_COMBO_COUNT, combo).apply();
        } else {
            combo = 1;
            prefs.edit().putInt(KEY_COMBO_COUNT, combo).apply();
        }
        return combo;
    }

    private int getAchievementIndex(int combo) {
        // Maps a combo to the highest tier it has reached, and returns -1 below 10. Its only
        // caller passes the exact tier values listed in getDrumResponse.
        if (combo >= 1000) return 6;
        if (combo >= 500) return 5;
        if (combo >= 200) return 4;
        if (combo >= 100) return 3;
        if (combo >= 50) return 2;
        if (combo >= 10) return 1;
        return -1;
    }

    public void checkNewDayReset() {
        long lastResetDay = prefs.getLong(KEY_LAST_RESET_DAY, 0);
        // Whole days since the Unix epoch in UTC, so the reset happens at UTC midnight rather than
        // local midnight. The stored default of 0 makes the first run reset. If the clock is set
        // back, currentDay is not greater and nothing resets.
        long currentDay = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        if (currentDay > lastResetDay) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(KEY_TODAY_COUNT, 0);
            editor.putLong(KEY_LAST_RESET_DAY, currentDay);
            editor.commit();
        }
    }

    public int getCountToNextLevel() {
        int totalDrums = getDrumCount();
        int level = getLevel();
        int[] thresholds = {100, 500, 1000, 3000, 5000, 10000};
        if (level >= 6) return 0;
        // thresholds[level] is where the next level starts. For example, 250 taps is level 1, so
        // 500 - 250 = 250 remain.
        return Math.max(0, thresholds[level] - totalDrums);
    }

    public int getLevelProgressPercent() {
        int totalDrums = getDrumCount();
        int level = getLevel();

        if (level >= 6) return 100;

        // The leading 0 makes thresholds[level] the current level's floor and thresholds[level +
        // 1] its ceiling.
        int[] thresholds = {0, 100, 500, 1000, 3000, 5000, 10000};
        int min = thresholds[level];
        int max = thresholds[level + 1];
        int current = totalDrums - min;
        int needed = max - min;

        // For example, 250 taps gives (250 - 100) / (500 - 100) = 0.375, which becomes 37 after
        // truncation.
        int percent = (int) ((current / (float) needed) * 100);
        return Math.min(100, Math.max(0, percent));
    }

    // ========== 透明背景设置 ==========
    
    /**
     * 设置透明背景
     */
    public void setTransparentBackground(boolean transparent) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_TRANSPARENT_BACKGROUND, transparent);
        editor.commit();
    }
    
    /**
     * 是否透明背景
     */
    public boolean isTransparentBackground() {
        boolean data = prefs.getBoolean(KEY_TRANSPARENT_BACKGROUND, false);
        // Logs the value at error level on every read.
        Log.e("DrumManager","data=="+data);
        return data;
    }

    // ========== 鼓图片资源 ==========
    
    /**
     * 获取鼓的图片资源ID
     * @param isPressed 是否按下状态
     * @return 图片资源ID
     */
    public int getDrumImage(boolean isPressed) {
        if (isPressed) {
            return R.drawable.drum_hit;
        } else {
            return R.drawable.drum_normal;
        }
    }

}
