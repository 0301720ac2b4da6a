/*
 * Converts design sizes to pixels in proportion to the current screen width, rounding to the
 * nearest pixel.
 */
package com.base.mclibrary.utils.currency;

import android.content.Context;

/**
 * 设计稿换算：getPxWithPcSp 按 375 宽的设计稿单位换算成 px，getPxWithPcScale 按屏幕宽度的百分比换算
 */
public class ScreenUtils {
    private static final double DESIGN_WIDTH = 375;

    /**
     * For example, 10 units on a 1080-pixel-wide screen gives 10 × 1080 / 375 = 28.8, which rounds
     * to 29.
     */
    public static int getPxWithPcSp(Context context, double value) {
        return (int) Math.round(value * getScreenWidth(context) / DESIGN_WIDTH);
    }

    /**
     * For example, 50 percent of a 1080-pixel-wide screen gives 540.
     */
    public static int getPxWithPcScale(Context context, double percent) {
        return (int) Math.round(percent * getScreenWidth(context) / 100);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
