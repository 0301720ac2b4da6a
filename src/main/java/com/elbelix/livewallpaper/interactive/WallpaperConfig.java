/*
 * Holds shared constants for the interactive wallpaper: action kinds, timing, frame counts with
 * per-frame durations, region hot zones as fractions of the character rectangle, and the
 * character's place on the canvas. TouchAreaDetector reads GLOBAL_TOUCH_COOLDOWN_MS and every
 * AREA_* value; the hot zones are tested with inclusive bounds in a fixed priority order, so
 * overlaps between them are settled there and not here. The class cannot be instantiated, and all
 * its values are static.
 */
package com.elbelix.livewallpaper.interactive;

/**
 * 集中配置：触摸动画 / 空闲动作参数
 */
public final class WallpaperConfig {

    /**
     * The private constructor blocks instantiation, so the class is only a namespace for
     * constants.
     */
    private WallpaperConfig() {}

    // ==================== 动作类型 ====================
    public enum ActionType {
        IDLE,
        BLINK,
        SMILE,
        WAVE,
        SKIRT, // 裙摆/衣摆
        DRINK, // 饮品
        LISTEN_MUSIC, // 耳机听歌
        STRETCH,
        TURN_HEAD,
        DANCE, // 组合动作
        COMBO_LONG_PRESS // 长按触发的组合动作
    }

    // ==================== 过渡与时序 ====================
    /** 帧切换淡入淡出时长（毫秒）——软淡入淡出。 */
    public static final long FRAME_FADE_MS = 120L;

    // 空闲触发前的等待时长（ms）
    public static final long IDLE_WAIT_MS = 15_000L;
    // 空闲动作触发概率（0~1）
    public static final float IDLE_ACTION_PROBABILITY = 0.70f;

    // 全局触摸冷却（ms）：避免快速连击导致状态混乱
    public static final long GLOBAL_TOUCH_COOLDOWN_MS = 800L;

    // 防烧屏：定期轻微位移（像素）
    public static final int ANTI_BURNIN_MAX_SHIFT_PX = 2; // 每次最大位移
    public static final long ANTI_BURNIN_SHIFT_PERIOD_MS = 60_000L; // 每分钟一次

    // ==================== 帧序列配置 ====================
    // 眨眼：3 帧
    public static final int BLINK_FRAME_COUNT = 3;
    /**
     * Each *_FRAME_COUNT pairs with the *_FRAME_DURATION_MS after it; held for that long per
     * frame, a blink spans 3×200 = 600 ms and a dance 6×500 = 3000 ms per loop.
     */
    public static final long BLINK_FRAME_DURATION_MS = 200L;

    // 微笑：5 帧
    public static final int SMILE_FRAME_COUNT = 5;
    public static final long SMILE_FRAME_DURATION_MS = 240L;

    // 裙摆/衣摆摇曳：4 帧
    public static final int SKIRT_FRAME_COUNT = 4;
    public static final long SKIRT_FRAME_DURATION_MS = 250L;

    // 饮品：3 帧
    public static final int DRINK_FRAME_COUNT = 3;
    public static final long DRINK_FRAME_DURATION_MS = 300L;

    // 耳机听歌：5 帧
    public static final int LISTEN_FRAME_COUNT = 5;
    public static final long LISTEN_FRAME_DURATION_MS = 600L;

    // 挥手：8 帧
    public static final int WAVE_FRAME_COUNT = 8;
    public static final long WAVE_FRAME_DURATION_MS = 200L;

    // 伸懒腰：4 帧
    public static final int STRETCH_FRAME_COUNT = 4;
    public static final long STRETCH_FRAME_DURATION_MS = 300L;

    // 转头：2 帧
    public static final int TURN_HEAD_FRAME_COUNT = 2;
    public static final long TURN_HEAD_FRAME_DURATION_MS = 1000L;
    public static final int TURN_HEAD_LOOP_COUNT = 1; // 单次

    // 跳舞（组合动作）
    public static final int DANCE_FRAME_COUNT = 6; // 组合序列长度
    public static final long DANCE_FRAME_DURATION_MS = 500L;
    public static final int DANCE_LOOP_COUNT = 2; // 两循环

    // ==================== 身体区域热区（适配相对坐标 0~1） ====================
    // 注：热区以“角色绘制矩形”的相对坐标计算
    // 头部区域
    public static final float AREA_HEAD_LEFT_RATIO = 0.32f;
    public static final float AREA_HEAD_TOP_RATIO = 0.25f;
    public static final float AREA_HEAD_RIGHT_RATIO = 0.63f;
    public static final float AREA_HEAD_BOTTOM_RATIO = 0.50f;

    // 衣摆/裙子区域
    public static final float AREA_SKIRT_LEFT_RATIO = 0.42f;
    public static final float AREA_SKIRT_TOP_RATIO = 0.60f;
    public static final float AREA_SKIRT_RIGHT_RATIO = 0.88f;
    public static final float AREA_SKIRT_BOTTOM_RATIO = 0.98f;

    // 饮品区域
    public static final float AREA_DRINK_LEFT_RATIO = 0.00f;
    public static final float AREA_DRINK_TOP_RATIO = 0.56f;
    public static final float AREA_DRINK_RIGHT_RATIO = 0.22f;
    public static final float AREA_DRINK_BOTTOM_RATIO = 0.82f;

    // 耳机听歌区域
    public static final float AREA_HEADPHONES_LEFT_RATIO = 0.68f;
    public static final float AREA_HEADPHONES_TOP_RATIO = 0.48f;
    public static final float AREA_HEADPHONES_RIGHT_RATIO = 0.92f;
    public static final float AREA_HEADPHONES_BOTTOM_RATIO = 0.72f;

    // 工牌/胸牌区域
    public static final float AREA_WORK_SIGN_LEFT_RATIO = 0.10f;
    public static final float AREA_WORK_SIGN_TOP_RATIO = 0.05f;
    public static final float AREA_WORK_SIGN_RIGHT_RATIO = 0.52f;
    public static final float AREA_WORK_SIGN_BOTTOM_RATIO = 0.40f;

    // 其余身体区域
    public static final float AREA_BODY_LEFT_RATIO = 0.22f;
    public static final float AREA_BODY_TOP_RATIO = 0.43f;
    public static final float AREA_BODY_RIGHT_RATIO = 0.73f;
    public static final float AREA_BODY_BOTTOM_RATIO = 0.80f;

    // ==================== 画布布局 ====================
    // 角色绘制占用区域
    public static final float CHARACTER_TOP_RATIO = 0.20f;
    public static final float CHARACTER_BOTTOM_RATIO = 0.88f;
    public static final float CHARACTER_LEFT_RATIO = 0.10f;
    public static final float CHARACTER_RIGHT_RATIO = 0.90f;

    // ==================== 帧资源 ====================
    // 微笑帧资源 ID（占位）
    public static final int[] SMILE_FRAME_RES_IDS = new int[] { 0, 0, 0, 0, 0 };
}
