/*
 * Keeps one quit-start timestamp in private SharedPreferences and derives every other result from
 * it. getQuitDays turns that timestamp into a day count. The title, health-improvement and tip
 * methods compare the count against fixed thresholds to choose their text. Both tip methods pick
 * at random from a fixed array, so repeated calls can return different strings. A stored value of
 * 0 means no date is set, which the derived methods report as zero days.
 */
package com.example.creativecords.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Random;

/**
 * 戒烟数据管理器
 * 管理戒烟日期和健康提示
 */
public class QuitSmokingManager {
    /**
     * The setter and getter share this file name and key, so renaming either makes previously
     * saved dates unreachable.
     */
    private static final String PREFS_NAME = "quit_smoking_prefs";
    private static final String KEY_QUIT_DATE = "quit_date";
    
    private SharedPreferences prefs;

    public QuitSmokingManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 
     * 设置戒烟开始日期
     * @param timeInMillis 时间戳（毫秒）
     */
    public void setQuitDate(long timeInMillis) {
        // apply() writes to disk asynchronously, but the in-memory value updates at once, so a
        // getQuitDate call right after this sees the new date.
        prefs.edit().putLong(KEY_QUIT_DATE, timeInMillis).apply();
    }

    /** 
     * 获取戒烟开始日期
     * @return 时间戳（毫秒），如果未设置返回 0
     */
    public long getQuitDate() {
        // The default of 0 marks the date as unset, so a real timestamp of exactly 0 looks the
        // same as no date.
        return prefs.getLong(KEY_QUIT_DATE, 0);
    }

    /** 
     * 计算戒烟天数
     * @return 戒烟天数
     */
    public int getQuitDays() {
        long quitDate = getQuitDate();
        if (quitDate == 0) {
            return 0;
        }
        long currentTime = System.currentTimeMillis();
        long diffMillis = currentTime - quitDate;
        // The divisor is 86,400,000 ms, which fits in an int. Integer division drops partial days,
        // and the +1 makes the start day count as day 1. For example, 36 hours after quitting
        // gives 129,600,000 / 86,400,000 = 1, plus 1 = 2 days.
        return (int) (diffMillis / (24 * 60 * 60 * 1000)) + 1; // 至少 1 天
    }

    /** 
     * 获取成就称号
     * @return 成就称号字符串
     */
    public String getAchievementTitle() {
        int days = getQuitDays();
        // The checks run in ascending order, so the first limit the count falls below picks the
        // title. For example, 45 days passes the <7 and <30 checks and stops at <90.
        if (days == 0) return "🚬 准备开始戒烟";
        if (days < 7) return "💪 戒烟新手";
        if (days < 30) return "🔥 坚持达人";
        if (days < 90) return "🏆 百日勇士";
        if (days < 180) return "👑 半年王者";
        if (days < 365) return "⭐ 年度传奇";
        return "🌟 戒烟英雄";
    }

    /** 
     * 获取健康改善描述
     * @return 健康改善描述
     */
    public String getHealthImprovement() {
        int days = getQuitDays();
        if (days == 0) return "🌱 今天就开始，为时不晚！";
        // These limits differ from the title thresholds (for example, 3 days here), so the two
        // texts can change on different days.
        if (days < 3) return "❤️ 心率开始恢复正常";
        if (days < 7) return "🫁 肺功能开始改善";
        if (days < 30) return "💪 体力明显提升";
        if (days < 90) return "✨ 咳嗽和气短减少";
        if (days < 180) return "🎯 肺癌风险降低";
        return "🌈 心脏病风险大幅降低";
    }

    /** 
     * 获取每日健康提示
     * @return 健康提示字符串
     */
    public String getHealthTip() {
        int days = getQuitDays();
        // A new Random is created on every call, and no state carries over between calls.
        Random random = new Random();
        
        String[] tips;
        
        // The brackets are 0, 1–2, 3–6, 7–13, 14–29, 30–89, 90–179 and 180 or more days. The 7–13
        // bracket exists only here, not in getHealthImprovement.
        if (days == 0) {
            tips = new String[]{
                "今天就开始，为时不晚！",
                "你比香烟更强大！",
                "每一秒都在变得更健康！",
                "相信自己，你可以的！",
                "新的生活在等着你！"
            };
        } else if (days < 3) {
            tips = new String[]{
                "心率开始恢复正常",
                "戒烟 20 分钟：心率恢复正常",
                "戒烟 12 小时：血液一氧化碳水平正常",
                "为了爱你的人，坚持下去！",
                "每一秒都在变得更健康！"
            };
        } else if (days < 7) {
            tips = new String[]{
                "肺功能开始改善",
                "戒烟 2 周：肺功能提升 30%",
                "呼吸越来越顺畅了！",
                "味觉正在恢复，美食更香了！",
                "省下的钱可以买杯奶茶奖励自己！"
            };
        } else if (days < 14) {
            tips = new String[]{
                "恭喜！已经成功摆脱尼古丁控制！",
                "我戒烟好几天了，请不要给我烟抽",
                "看到别人抽烟，内心毫无波澜",
                "看戏模式：看着别人点烟，暗自庆幸",
                "你已经战胜了 90% 的人！"
            };
        } else if (days < 30) {
            tips = new String[]{
                "体力明显提升",
                "戒烟 1 个月：精力明显充沛",
                "睡眠质量大幅提升！",
                "运动能力变强了！",
                "皮肤变得更有光泽了！"
            };
        } else if (days < 90) {
            tips = new String[]{
                "咳嗽和气短减少",
                "戒烟 3 个月：咳嗽消失",
                "肺功能提升 30%！",
                "心脏负担大大减轻！",
                "肺癌风险降低"
            };
        } else if (days < 180) {
            tips = new String[]{
                "半年王者成就达成！",
                "戒烟 1 年：心脏病风险减半",
                "你已经是真正的无烟人士！",
                "身体各项指标接近非吸烟者！",
                "坚持就是胜利！"
            };
        } else {
            tips = new String[]{
                "心脏病风险大幅降低",
                "戒烟 5 年：中风风险降至非吸烟者水平",
                "戒烟 10 年：肺癌风险降低 50%",
                "年度传奇人物！",
                "你创造了生命的奇迹！"
            };
        }
        
        // Every branch fills an array of five strings, so nextInt(5) returns an index from 0 to 4.
        return tips[random.nextInt(tips.length)];
    }

    /**
     * 获取激励文案
     * @return 激励文案
     */
    public String getMotivationTip() {
        String[] tips = {
            "💰 省下的钱可以买个礼物奖励自己！",
            "🏃‍♂️ 身体越来越健康，继续加油！",
            "👨‍👩‍👧 为了家人，坚持下去！",
            "🎉 你已经战胜了很多人！",
            "⏰ 每一秒都在变得更健康！",
            "💯 相信自己，你可以的！",
            "🌱 戒掉的不仅是烟，更是坏习惯！",
            "🚀 新的生活在等着你！"
        };
        
        Random random = new Random();
        return tips[random.nextInt(tips.length)];
    }

    /**
     * 格式化日期
     * @param timeInMillis 时间戳
     * @return 格式化的日期字符串
     */
    public String formatDate(long timeInMillis) {
        // Matches the unset value returned by getQuitDate.
        if (timeInMillis == 0) {
            return "未设置";
        }
        
        // Uses the device's default time zone, so the same timestamp can show a different day
        // elsewhere.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        // The %02d format pads single digits, so month 3 and day 5 become "03" and "05".
        return year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
    }
}
