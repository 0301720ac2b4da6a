package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for AVLoadingIndicatorView (com.wang.avi, not on Maven Central): a row of three dots,
 * one of them highlighted in turn while the view is shown.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth() / 6f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            paint.setColor(i == step % 3 ? 0xFFFF8C00 : 0xFFCCCCCC);
            canvas.drawCircle(getWidth() / 6f * (2 * i + 1), getHeight() / 2f, r * 0.8f, paint);
        }
        if (getVisibility() == VISIBLE) {
            step++;
            postInvalidateDelayed(300);
        }
    }
}
