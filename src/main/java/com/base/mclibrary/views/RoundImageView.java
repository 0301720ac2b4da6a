/*
 * Clips the image to a circle or a rounded rectangle chosen by setType, then optionally strokes a
 * border along the same shape. The setters store their values and invalidate the view to trigger a
 * redraw.
 */
package com.base.mclibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形或圆角图片，可加描边
 */
public class RoundImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private boolean circle;
    private int radius;
    private int borderWidth;
    private int borderColor;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param circle true 为圆形，否则为 radius（px）圆角
     */
    public void setType(boolean circle, int radius) {
        this.circle = circle;
        this.radius = radius;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderWidth = width;
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // A circle uses half the shorter side. Otherwise the stored corner radius is used, and its
        // default of 0 draws a plain rectangle.
        float r = circle ? Math.min(getWidth(), getHeight()) / 2f : radius;
        path.reset();
        if (circle) {
            path.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, r, r, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            // A stroke is centered on its path, so the shapes shrink by half the border width to
            // keep the border inside the view. For example, width 4 gives an inset of 2.
            float half = borderWidth / 2f;
            if (circle) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - half, paint);
            } else {
                // inset changes rect in place. rect is set again at the start of every draw, so
                // the inset does not build up from frame to frame.
                rect.inset(half, half);
                canvas.drawRoundRect(rect, r, r, paint);
            }
        }
    }
}
