/*
 * A LinearLayout that owns one GradientDrawable as its background; each setter changes that
 * drawable and installs it again, so colour and corner settings add up.
 */
package com.base.mclibrary.views.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可设置填充色与圆角背景的线性布局
 */
public class ShapeLinearLayout extends LinearLayout {
    private final GradientDrawable background = new GradientDrawable();

    public ShapeLinearLayout(Context context) {
        this(context, null);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolidColor(int color) {
        background.setColor(color);
        setBackground(background);
    }

    /**
     * 四个角的圆角（px）
     */
    public void setRadius(int topLeft, int bottomLeft, int topRight, int bottomRight) {
        // Eight values, an x and y radius per corner, go clockwise from top-left, so the
        // parameters are reordered rather than passed in the order they arrive.
        background.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        setBackground(background);
    }
}
