/*
 * Draws a filled circle, then the image clipped to a circle inset by the border width, then a ring
 * stroke on top. Each setter stores its value and invalidates the view to trigger a redraw. The
 * center and radius are recomputed from the view size on every draw.
 */
package com.base.mclibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片：圆形底色、圆内图片、圆形描边
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int circleBackgroundColor = Color.TRANSPARENT;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleBackgroundColor(int color) {
        circleBackgroundColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side, so the circle always fits the view. For example, 200×100 gives a
        // radius of 50.
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleBackgroundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        path.reset();
        // max(0) keeps the clip radius from going negative when the border is wider than the
        // radius.
        path.addCircle(cx, cy, Math.max(0, radius - borderWidth), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            // A stroke is centered on its path, so using the radius minus half the width keeps the
            // ring inside the outer edge. For example, with border 4 and radius 50 the path is at
            // 48 and the ring covers 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, paint);
        }
    }
}
