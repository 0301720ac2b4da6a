/*
 * An AppCompat edit text with no added behaviour; the one-argument constructor passes null
 * attributes to the two-argument one.
 */
package com.base.mclibrary.views.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入框，背景由布局设置
 */
public class ShapeEditText extends AppCompatEditText {

    public ShapeEditText(Context context) {
        this(context, null);
    }

    public ShapeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
