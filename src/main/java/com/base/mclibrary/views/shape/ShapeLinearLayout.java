package com.base.mclibrary.views.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带填充色、描边、圆角背景的线性布局
 */
public class ShapeLinearLayout extends LinearLayout {
    private final ShapeBackground background;

    public ShapeLinearLayout(Context context) {
        this(context, null);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new ShapeBackground(this, context, attrs);
    }

    public void setSolidColor(int color) {
        background.drawable.setColor(color);
        setBackground(background.drawable);
    }

    /**
     * 四个角的圆角（px）
     */
    public void setRadius(int topLeft, int bottomLeft, int topRight, int bottomRight) {
        background.drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        setBackground(background.drawable);
    }
}
