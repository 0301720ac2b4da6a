package com.base.mclibrary.views.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.base.mclibrary.R;

/**
 * Shape 系列视图的背景：填充色、描边、圆角（属性见 styleable ShapeView）
 */
class ShapeBackground {
    final GradientDrawable drawable = new GradientDrawable();

    ShapeBackground(View view, Context context, AttributeSet attrs) {
        int solid = Color.TRANSPARENT;
        int strokeColor = Color.TRANSPARENT;
        int strokeWidth = 0;
        float radius = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
            solid = ta.getColor(R.styleable.ShapeView_shape_solidColor, solid);
            strokeColor = ta.getColor(R.styleable.ShapeView_shape_strokeColor, strokeColor);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.ShapeView_shape_strokeWidth, 0);
            radius = ta.getDimension(R.styleable.ShapeView_shape_radius, 0);
            ta.recycle();
        }
        drawable.setColor(solid);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        if (attrs == null || solid != Color.TRANSPARENT || strokeWidth > 0) {
            view.setBackground(drawable);
        }
    }
}
