package com.base.mclibrary.views.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带填充色、描边、圆角背景的输入框
 */
public class ShapeEditText extends AppCompatEditText {

    public ShapeEditText(Context context) {
        this(context, null);
    }

    public ShapeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ShapeBackground(this, context, attrs);
    }
}
