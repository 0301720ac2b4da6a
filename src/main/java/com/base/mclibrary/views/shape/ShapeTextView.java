/*
 * An AppCompat text view with no added behaviour; the one-argument constructor passes null
 * attributes to the two-argument one.
 */
package com.base.mclibrary.views.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字视图，背景由布局或使用处设置
 */
public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
