/*
 * Forces the layout to be 9:16, width to height, whatever height its parent offers. The width
 * comes from the parent's width spec, and the height is derived from it and passed to FrameLayout
 * as an exact size, so children are measured inside that box.
 */
package com.elbelix.livewallpaper.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 宽:高 = 9:16 的 FrameLayout
 */
public class AspectRatioFrameLayout extends FrameLayout {

    private static final float ASPECT_RATIO = 9f / 16f; // 宽:高 = 9:16

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read. The parent's height spec is ignored completely.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // 根据宽度按 9:16 计算高度
        int height = (int) (width / ASPECT_RATIO);
        // The width spec goes through unchanged. The height is forced with EXACTLY, so FrameLayout
        // takes it as final. For example, width 1080 gives 1080 / 0.5625 = 1920, and a width of 0
        // gives a height of 0.
        super.onMeasure(widthMeasureSpec,
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
