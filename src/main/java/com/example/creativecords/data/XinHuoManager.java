/*
 * Keeps a work-mood "fire" tally in a private SharedPreferences file and derives display text from
 * it. addFirewood raises the stored temperature and counts one addition per call. The level,
 * progress, next-level gap and description methods each re-read that temperature from prefs on
 * every call, so they always reflect the latest addition. checkAchievement works from the addition
 * count rather than the temperature, and records each awarded tier as a flag in the same prefs.
 */
package com.example.creativecords.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.creativecords.R;

import java.util.Random;

/**
 * 薪火 - 打工人情绪储能罐
 * 记录用户添柴加薪的火焰等级
 */
public class XinHuoManager {
    
    private static final String PREF_NAME = "xinhuo_fire";
    private static final String KEY_TEMPERATURE = "temperature";  // 体温
    /**
     * Written with the same value as the temperature in addFirewood, but no getter here reads it;
     * getFirewoodCount reads KEY_TEMPERATURE instead.
     */
    private static final String KEY_FIREWOOD_COUNT = "firewood_count";
    private static final String KEY_TOTAL_ADDITIONS = "total_additions";
    private static final String KEY_LAST_RESET_DAY = "last_reset_day";
    private static final String KEY_LAST_CLICK_TIME = "last_click_time";  // 上次添柴时间
    private static final String KEY_TRANSPARENT_BACKGROUND = "transparent_background";  // 透明背景设置
    
    // 火焰等级名称
    private static final String[] FIRE_LEVELS = {
        "🔥 苟延残喘",     // 0-99
        "🔥🔥 温饱无忧",   // 100-499
        "🔥🔥🔥 小康生活", // 500-999
        "🔥🔥🔥🔥 财务自由", // 1000-2999
        "🔥🔥🔥🔥🔥 人生赢家"  // 3000+
    };
    
    /**
     * Minimum temperature for each FIRE_LEVELS entry, by index; it must stay ascending and the
     * same length as FIRE_LEVELS, because getFireLevel scans it from the top and its result
     * indexes FIRE_LEVELS.
     */
    private static final int[] LEVEL_THRESHOLDS = {0, 100, 500, 1000, 3000};
    
    // 现实毒鸡汤
    private static final String[] FIRE_QUOTES = {
        "老板画的大饼，烧得正旺",
        "这月的 KPI，就是燃料",
        "工资不涨，物价飞涨",
        "燃烧我的卡路里...啊不对，是青春",
        "加班费？不存在的",
        "月薪三千，操着三万的心",
        "理想很丰满，现实很骨感",
        "别人加薪靠实力，我加薪靠玄学",
        "工作就像旧社会，熬不完的夜",
        "工资就像大姨妈，一个月来一次就没了",
        "上班=有钱，有钱=快乐，所以上班=快乐？",
        "打工是不可能打工的，这辈子都不可能",
        "咸鱼翻身，还是咸鱼",
        "努力不一定成功，但放弃一定很舒服",
        "今天搬砖不狠，明天地位不稳"
    };
    
    // 加柴鸡汤文案
    private static final String[] ADD_WOOD_QUOTES = {
        "加根树枝🌿",
        "添块木头🪵",
        "老板画的大饼，烧得正旺🔥",
        "这月的 KPI，就是燃料💨",
        "工资不涨，物价飞涨📈",
        "燃烧我的卡路里...啊不对，是青春🎵",
        "加班费？不存在的😅",
        "月薪三千，操着三万的心💼",
        "理想很丰满，现实很骨感🦴",
        "别人加薪靠实力，我加薪靠玄学🙏",
        "工作就像旧社会，熬不完的夜🌙",
        "工资就像大姨妈，一个月来一次就没了💸",
        "上班=有钱，有钱=快乐，所以上班=快乐？🤔",
        "打工是不可能打工的，这辈子都不可能🏃‍♂️",
        "咸鱼翻身，还是咸鱼🐟",
        "努力不一定成功，但放弃一定很舒服🛋️",
        "今天搬砖不狠，明天地位不稳🧱",
        "添柴加薪，早日退休🏖️",
        "火焰在燃烧，钱包在哭泣💰",
        "温度 +10，发际线 +1👨‍🦲",
        "咖啡续命，加班续火☕",
        "996 是福报，007 是修行🙏",
        "年少不知加班好，错把准时当成宝⏰",
        "只要干不死，就往死里干💪",
        "间歇性踌躇满志，持续性混吃等死😴",
        "世上无难事，只要会摸鱼🐠",
        "人生如戏，全靠演技🎭",
        "钱没赚到，倒是赚了一身病🏥",
        "小时候以为上班能买得起房，长大后发现连厕所都买不起🚽",
        "打工人打工魂，打工都是人上人👷",
        "生活不止眼前的苟且，还有读不懂的诗和到不了的远方📖",
        "熬夜一时爽，一直熬夜一直爽🌚",
        "我的钱虽然不是大风刮来的，但是像被大风刮走的💨",
        "小时候抓周抓了个方向盘，注定要在职场兜圈子🎡",
        "每天起床第一句，先给自己打个气💨",
        "没有困难的工作，只有勇敢的狗子🐶",
        "你强任你强，老子不加班🦾",
        "工作使我快乐，不工作我更快乐😄",
        "今天的砖头格外烫手🧱",
        "又给老板贡献了一个亿的梦想💫"
    };
    
    // 成就系统
    private static final int[] ACHIEVEMENT_THRESHOLDS = {10, 50, 100, 500, 1000};
    /**
     * Parallel to ACHIEVEMENT_THRESHOLDS. An index here is what checkAchievement returns, and it
     * also names that tier's prefs flag "achieved_<index>".
     */
    private static final String[] ACHIEVEMENT_NAMES = {
        "初入职场", "渐入佳境", "职场老手", "薪火相传", "人生赢家"
    };
    
    private SharedPreferences prefs;
    private Context context;
    
    public XinHuoManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Records today's day number as soon as the manager is built.
        checkNewDayReset();
    }
    
    /**
     * 获取当前柴火数量（读取体温）
     */
    public int getFirewoodCount() {
        // Reads the temperature key, so it always equals getTemperature.
        return prefs.getInt(KEY_TEMPERATURE, 0);
    }
    
    /**
     * 获取当前体温（与柴火数量相同）
     */
    public int getTemperature() {
        return prefs.getInt(KEY_TEMPERATURE, 0);
    }
    
    /**
     * 添加柴火，返回新的体温
     */
    public int addFirewood(int amount) {
        int current = getFirewoodCount();
        // amount is not checked, so a negative amount lowers the temperature. A sum past
        // Integer.MAX_VALUE wraps around to a negative value.
        int newTemperature = current + amount;
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_TEMPERATURE, newTemperature);
        editor.putInt(KEY_FIREWOOD_COUNT, newTemperature);
        // Adds one per call whatever amount is, so achievements count clicks, not heat.
        editor.putInt(KEY_TOTAL_ADDITIONS, getTotalAdditions() + 1);
        editor.putLong(KEY_LAST_CLICK_TIME, System.currentTimeMillis());
        // apply writes to disk in the background, but SharedPreferences updates its in-memory
        // values at once, so getters called right after already see the new temperature.
        editor.apply();
        
        return newTemperature;
    }
    
    /**
     * 获取总添柴次数
     */
    public int getTotalAdditions() {
        return prefs.getInt(KEY_TOTAL_ADDITIONS, 0);
    }
    
    /**
     * 获取当前火焰等级
     */
    public int getFireLevel() {
        int temp = getTemperature();
        // Takes the highest threshold met. For example, 750 fails 3000 and 1000, then meets 500,
        // giving level 2. A negative temperature meets none and falls through to 0.
        for (int i = LEVEL_THRESHOLDS.length - 1; i >= 0; i--) {
            if (temp >= LEVEL_THRESHOLDS[i]) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * 获取火焰等级名称
     */
    public String getFireLevelName() {
        return FIRE_LEVELS[getFireLevel()];
    }
    
    /**
     * 获取距离下一等级所需体温
     */
    public int getTemperatureToNextLevel() {
        int current = getTemperature();
        int level = getFireLevel();
        if (level >= LEVEL_THRESHOLDS.length - 1) {
            return 0;
        }
        // For example, at 750 (level 2) this gives 1000 − 750 = 250. At the top level the method
        // returns 0 before reaching this line.
        return Math.max(0, LEVEL_THRESHOLDS[level + 1] - current);
    }
    
    /**
     * 获取等级进度百分比
     */
    public int getLevelProgressPercent() {
        int current = getTemperature();
        int level = getFireLevel();
        if (level >= LEVEL_THRESHOLDS.length - 1) {
            return 100;
        }
        
        int currentLevelMin = LEVEL_THRESHOLDS[level];
        int nextLevelMin = LEVEL_THRESHOLDS[level + 1];
        int range = nextLevelMin - currentLevelMin;
        int progress = current - currentLevelMin;
        
        // For example, at 750 the range is 1000 − 500 = 500 and the progress is 250, giving 50. A
        // negative temperature gives negative progress, which is clamped to 0.
        return Math.min(100, Math.max(0, (int)((float)progress / range * 100)));
    }
    
    /**
     * 获取随机加柴鸡汤文案
     */
    public String getAddWoodQuote() {
        Random random = new Random();
        // Creates a new Random on each call and picks a uniform index over the array.
        return ADD_WOOD_QUOTES[random.nextInt(ADD_WOOD_QUOTES.length)];
    }
    
    /**
     * 检查是否达成新成就
     */
    public int checkAchievement() {
        int total = getTotalAdditions();
        // Checks the highest met tier first and awards at most one tier per call. For example, a
        // total of 60 with no flags set marks and returns tier 1. Tier 0 is then never returned,
        // because later calls stop at the first met tier.
        for (int i = ACHIEVEMENT_THRESHOLDS.length - 1; i >= 0; i--) {
            if (total >= ACHIEVEMENT_THRESHOLDS[i]) {
                String achievementKey = "achieved_" + i;
                if (!prefs.getBoolean(achievementKey, false)) {
                    prefs.edit().putBoolean(achievementKey, true).apply();
                    return i;
                }
                // The highest met tier is already flagged, so lower tiers are not examined.
                break;
            }
        }
        // Returned when the total is below 10 or the highest met tier has already been awarded.
        return -1;
    }
    
    /**
     * 获取成就名称
     */
    public String getAchievementName(int level) {
        // Any out-of-range level, including the −1 from checkAchievement, yields an empty name
        // rather than an exception.
        if (level >= 0 && level < ACHIEVEMENT_NAMES.length) {
            return ACHIEVEMENT_NAMES[level];
        }
        return "";
    }
    
    /**
     * 获取随机毒鸡汤
     */
    public String getRandomQuote() {
        Random random = new Random();
        return FIRE_QUOTES[random.nextInt(FIRE_QUOTES.length)];
    }
    
    /**
     * 获取温度描述
     */
    public String getTemperatureDescription() {
        int temp = getTemperature();
        
        // These cut-offs repeat LEVEL_THRESHOLDS as literals, so editing that array does not
        // change this text.
        if (temp >= 3000) {
            return "☀️ 你已经可以照亮整个世界了！";
        } else if (temp >= 1000) {
            return "🚀 火力全开，冲向财务自由！";
        } else if (temp >= 500) {
            return "💪 小日子过得有滋有味~";
        } else if (temp >= 100) {
            return "🙂 温饱问题已解决，继续加油！";
        } else {
            return "😐 革命尚未成功，同志仍需努力！";
        }
    }
    
    /**
     * 检查是否进入新的一天，并记录当天日期（按天计）
     */
    public void checkNewDayReset() {
        long lastResetDay = prefs.getLong(KEY_LAST_RESET_DAY, 0);
        // Whole days since the epoch in UTC: milliseconds divided by 86,400,000. That product fits
        // in an int.
        long currentDay = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        // Only moves the stored day forward; if the clock goes backwards, the later day already
        // stored is kept.
        if (currentDay > lastResetDay) {
            prefs.edit().putLong(KEY_LAST_RESET_DAY, currentDay).apply();
        }
    }
    
    /**
     * 设置透明背景
     */
    public void setTransparentBackground(boolean transparent) {
        prefs.edit().putBoolean(KEY_TRANSPARENT_BACKGROUND, transparent).apply();
    }
    
    /**
     * 获取透明背景设置
     */
    public boolean isTransparentBackground() {
        return prefs.getBoolean(KEY_TRANSPARENT_BACKGROUND, false);
    }
    
    /**
     * 获取火焰图片资源
     */
    public int getFireImage(boolean addingWood) {
        // Chooses between the two drawables from the flag alone, whatever the fire level.
        return addingWood ? R.drawable.fire_add_wood : R.drawable.fire_normal;
    }
}
