/*
 * Saves the user's chosen mood type (1 to 5), together with the date it was set, in a private
 * SharedPreferences file and decides which mood to show today. getTodayMood compares the stored
 * date number with today's. Static helpers map a mood type to its name, description and advice
 * through parallel arrays indexed by type minus one. Other static helpers turn a score or a
 * weighted random draw into a mood type.
 */
package com.example.creativecords.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Random;

/**
 * 心情天气数据管理器
 * 管理今日心情天气的存储和检索
 */
public class MoodWeatherManager {
    private static final String PREFS_NAME = "mood_prefs";
    private static final String KEY_TODAY_MOOD = "today_mood";
    private static final String KEY_MOOD_DATE = "mood_date";
    private static final String KEY_DEFAULT_GOOD_MOOD = "default_good_mood";

    // 心情类型常量
    public static final int MOOD_SUNNY = 1;      // 晴朗
    public static final int MOOD_CLOUDY = 2;     // 多云
    public static final int MOOD_RAINY = 3;      // 雨天
    public static final int MOOD_STORMY = 4;     // 暴雨
    public static final int MOOD_FOGGY = 5;      // 大雾

    private SharedPreferences prefs;

    // 心情天气描述映射（基于1-5的心情评级）
    private static final String[] MOOD_NAMES = {
            "晴朗",      // 1
            "多云",      // 2
            "雨天",      // 3
            "暴雨",      // 4
            "大雾"       // 5
    };

    /**
     * Parallel to MOOD_NAMES and MOOD_ADVICES: index = mood type - 1, so all three arrays need
     * five entries in the same order.
     */
    private static final String[] MOOD_DESCRIPTIONS = {
            "今天心情美美哒，适合出去浪！",   // 1
            "心情平平淡淡，稳定才是王道",     // 2
            "有点小 emo，抱抱自己",         // 3
            "易燃易爆炸，远离我为妙",       // 4
            "有点迷茫，需要静静思考"         // 5
    };

    private static final String[] MOOD_ADVICES = {
            "幸运色：橙色 | 宜：喝奶茶 | 忌：熬夜",   // 1
            "幸运色：灰色 | 宜：听歌 | 忌：做决定", // 2
            "幸运色：蓝色 | 宜：哭一场 | 忌：硬撑", // 3
            "幸运色：红色 | 宜：运动发泄 | 忌：吵架", // 4
            "幸运色：白色 | 宜：冥想 | 忌：钻牛角尖" // 5
    };

    public MoodWeatherManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置今日心情天气
     */
    public void setTodayMood(int moodType) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. The encoding gives one comparable number per
        // day; for example, month 3 day 7 adds 307 to year × 10000.
        long today = calendar.get(Calendar.YEAR) * 10000 +
                    (calendar.get(Calendar.MONTH) + 1) * 100 +
                    calendar.get(Calendar.DAY_OF_MONTH);

        // The mood and its date are written in one edit, so getTodayMood never sees a mood paired
        // with another day's date.
        prefs.edit()
                .putInt(KEY_TODAY_MOOD, moodType)
                .putLong(KEY_MOOD_DATE, today)
                .apply();
    }

    /**
     * 获取今日心情天气
     * 每天默认展示晴朗，如果用户选择了其他心情，则今天保持展示用户选择的心情
     * 第二天自动恢复为晴朗（关闭默认好心情时继续展示上次选择的心情）
     */
    public int getTodayMood() {
        Calendar calendar = Calendar.getInstance();
        long today = calendar.get(Calendar.YEAR) * 10000 +
                    (calendar.get(Calendar.MONTH) + 1) * 100 +
                    calendar.get(Calendar.DAY_OF_MONTH);

        // The default 0 never matches a real date, so with nothing saved the result depends only
        // on the default-good-mood flag.
        long storedDate = prefs.getLong(KEY_MOOD_DATE, 0);

        // 今天已经选择过心情，或关闭了默认好心情，返回用户选择的心情
        if (storedDate == today || !isDefaultGoodMoodEnabled()) {
            return prefs.getInt(KEY_TODAY_MOOD, MOOD_SUNNY);
        }

        // 今天尚未选择心情，默认展示晴朗
        return MOOD_SUNNY;
    }

    /**
     * 是否启用默认好心情
     * 默认开启
     */
    public boolean isDefaultGoodMoodEnabled() {
        return prefs.getBoolean(KEY_DEFAULT_GOOD_MOOD, true);
    }

    /**
     * 设置是否启用默认好心情
     */
    public void setDefaultGoodMood(boolean enabled) {
        prefs.edit().putBoolean(KEY_DEFAULT_GOOD_MOOD, enabled).apply();
    }

    /**
     * 获取心情天气名称
     * @param moodType 1-5的心情类型
     */
    public static String getMoodName(int moodType) {
        // Out-of-range types, including 0, fall back to CLOUDY instead of indexing outside the
        // array; for example, 7 reads entry 1.
        if (moodType < MOOD_SUNNY || moodType > MOOD_FOGGY) {
            moodType = MOOD_CLOUDY;
        }
        return MOOD_NAMES[moodType - 1];
    }

    /**
     * 获取心情天气描述
     * @param moodType 1-5的心情类型
     */
    public static String getMoodDescription(int moodType) {
        if (moodType < MOOD_SUNNY || moodType > MOOD_FOGGY) {
            moodType = MOOD_CLOUDY;
        }
        return MOOD_DESCRIPTIONS[moodType - 1];
    }

    /**
     * 获取心情天气建议
     * @param moodType 1-5的心情类型
     */
    public static String getMoodAdvice(int moodType) {
        if (moodType < MOOD_SUNNY || moodType > MOOD_FOGGY) {
            moodType = MOOD_CLOUDY;
        }
        return MOOD_ADVICES[moodType - 1];
    }

    /**
     * 随机生成心情
     * @return 1-5的心情类型
     */
    public static int generateRandomMood() {
        Random random = new Random();
        // Buckets over 0 to 99: 0–29 gives sunny, 30–59 cloudy, 60–79 rainy, 80–94 stormy and
        // 95–99 foggy.
        int rand = random.nextInt(100);

        if (rand < 30) {
            return MOOD_SUNNY; // 30%晴朗
        } else if (rand < 60) {
            return MOOD_CLOUDY; // 30%多云
        } else if (rand < 80) {
            return MOOD_RAINY; // 20%雨天
        } else if (rand < 95) {
            return MOOD_STORMY; // 15%暴雨
        } else {
            return MOOD_FOGGY; // 5%大雾
        }
    }

    /**
     * 获取基于分数的心情描述
     */
    public static String getMoodScoreDescription(int score) {
        // Bands are tested from the top down, so a score gets the first band it reaches. For
        // example, 75 skips 90 and matches 70; any score below 30, including negatives, gets the
        // last line.
        if (score >= 90) {
            return "情绪指数：" + score + " - 快乐到飞起！";
        } else if (score >= 70) {
            return "情绪指数：" + score + " - 今天还不错~";
        } else if (score >= 50) {
            return "情绪指数：" + score + " - 不好不坏，就这样吧";
        } else if (score >= 30) {
            return "情绪指数：" + score + " - 有点丧，求安慰";
        } else {
            return "情绪指数：" + score + " - 我没事...才怪";
        }
    }

    /**
     * 根据分数获取心情天气类型
     * @param score 心情分数 0-100
     * @return 对应的心情天气类型
     */
    public static int getMoodTypeByScore(int score) {
        // Thresholds step by 20: 75 gives CLOUDY, 20 gives STORMY and 19 or less gives FOGGY.
        // Scores above 100 still give SUNNY.
        if (score >= 80) {
            return MOOD_SUNNY;
        } else if (score >= 60) {
            return MOOD_CLOUDY;
        } else if (score >= 40) {
            return MOOD_RAINY;
        } else if (score >= 20) {
            return MOOD_STORMY;
        } else {
            return MOOD_FOGGY;
        }
    }
}
