/*
 * Plain ConstraintLayout subclass. The one-argument constructor chains with null attributes, so
 * both constructors reach the same super constructor.
 */
package com.base.mclibrary.views.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 约束布局，背景由布局设置
 */
public class ShapeConstraintLayout extends ConstraintLayout {

    public ShapeConstraintLayout(Context context) {
        this(context, null);
    }

    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
