/*
 * Produces playful fortune-telling values by drawing uniformly at random from fixed word and
 * number tables. Each getter makes its own draw from the instance's Random, so repeated calls,
 * even on the same day, can give different answers. Nothing is stored or tied to the date.
 */
package com.example.creativecords.data;

import android.content.Context;

import com.example.creativecords.utils.SharedPreferencesUtil;

import java.util.Random;

/**
 * 玄学数据管理器
 * 生成运势相关的随机数据
 */
public class MetaphysicsManager {

    private static final String[] LUCKY_COLORS = {
        "红色", "蓝色", "绿色", "黄色", "紫色", "黑色", "白色", "粉色"
    };

    private static final int[] LUCKY_NUMBERS = {3, 7, 9, 13, 15, 18, 21, 27};

    private static final String[] SUITABLE = {
        "摸鱼", "喝奶茶", "躺平", "逛街", "追剧", "睡觉", "打游戏", "聊天", "购物",
        "运动", "学习", "工作", "旅行", "拍照", "阅读"
    };

    private static final String[] AVOID = {
        "加班", "减肥", "熬夜", "表白", "投资", "吵架", "考试", "面试", "签约",
        "搬家", "理发", "购物", "开车", "远行", "决策"
    };

    private SharedPreferencesUtil prefs;
    private Random random;

    public MetaphysicsManager(Context context) {
        prefs = SharedPreferencesUtil.getInstance(context);
        random = new Random();
    }

    /**
     * 获取今日幸运指数 (1-5)
     */
    public int getTodayFortune() {
        // nextInt(5) yields 0 to 4, and adding 1 shifts the result to 1 to 5.
        return random.nextInt(5) + 1;
    }

    /**
     * 获取今日幸运色
     */
    public String getLuckyColor() {
        return LUCKY_COLORS[random.nextInt(LUCKY_COLORS.length)];
    }

    /**
     * 获取今日幸运数字
     */
    public int getLuckyNumber() {
        // The result is one of the eight listed numbers, not an arbitrary int.
        return LUCKY_NUMBERS[random.nextInt(LUCKY_NUMBERS.length)];
    }

    /**
     * 获取今日宜 (随机3个)
     */
    public String[] getSuitable() {
        String[] result = new String[3];
        for (int i = 0; i < 3; i++) {
            // The three picks are independent, so the same activity can appear more than once in
            // one result.
            result[i] = SUITABLE[random.nextInt(SUITABLE.length)];
        }
        return result;
    }

    /**
     * 获取今日忌 (随机3个)
     */
    public String[] getAvoid() {
        String[] result = new String[3];
        for (int i = 0; i < 3; i++) {
            // The picks are independent here too, so duplicates can occur, and an entry found in
            // both tables can show up as suitable and as avoid.
            result[i] = AVOID[random.nextInt(AVOID.length)];
        }
        return result;
    }

    /**
     * 获取今日冲煞
     */
    public String getConflict() {
        String[] conflicts = {"冲老板", "煞同事", "克甲方", "犯小人", "遇贵人"};
        // These tables are rebuilt on every call, with each option equally likely.
        return conflicts[random.nextInt(conflicts.length)];
    }

    /**
     * 获取今日财位
     */
    public String getLuckyDirection() {
        String[] directions = {"东方", "南方", "西方", "北方", "东南方", "西北方", "东北方", "西南方"};
        return directions[random.nextInt(directions.length)];
    }

    /**
     * 获取水逆状态 (随机判断)
     */
    public boolean isMercuryRetrograde() {
        // 模拟: 10% 概率水星逆行
        return random.nextInt(10) == 0;
    }
}
