/*
 * Draws a circular progress ring: a full circle stroked in one color, with an arc in the other
 * color on top of it. The arc starts at 12 o'clock and sweeps clockwise by mProgress degrees. The
 * constructor reads the colors, stroke width and speed from the CustomProgressBar styleable
 * attributes. The setters change a field and redraw. setPercent takes a 0–1 fraction and
 * setProgress takes a 0–100 value, and both convert it to degrees before onDraw uses it as the
 * sweep angle.
 */
package com.base.mclibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.base.mclibrary.R;

public class CustomProgressBar extends View {
    private int mFirstColor;
    private int mSecondColor;
    /**
     * Stroke thickness in pixels; onDraw subtracts half of it from the radius so the stroke stays
     * inside the view.
     */
    private int mCircleWidth;
    // 进度对应的角度（0-360）
    private int eProgress = 0;
    // 为 true 时交换底环与进度弧的颜色
    private boolean isNext = false;
    private Paint mPaint;
    /**
     * Sweep angle in degrees handed to drawArc; both progress setters assign it together with
     * eProgress.
     */
    private int mProgress;
    private int mSpeed;
    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getIndexCount only covers attributes actually given in the layout or style, so a field
        // whose attribute is absent keeps its Java default of 0 and the fallbacks below do not
        // apply to it.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomProgressBar,defStyle,0);
        int m = a.getIndexCount();
        for (int i = 0; i < m; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.CustomProgressBar_firstColor) {
                mFirstColor = a.getColor(attr, Color.GREEN);
            } else if (attr == R.styleable.CustomProgressBar_secondColor) {
                mSecondColor = a.getColor(attr, Color.RED);
            } else if (attr == R.styleable.CustomProgressBar_circleWidth) {
                // The fallback is 20 in COMPLEX_UNIT_PX, i.e. 20 raw pixels whatever the screen
                // density.
                mCircleWidth = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.CustomProgressBar_speed) {
                mSpeed = a.getInt(attr, 20);
            }
        }
        a.recycle();
        mPaint = new Paint();
    }
    public void setmFirstColor(int mFirstColor) {
        this.mFirstColor = mFirstColor;
        this.invalidate();
    }

    public void setmSecondColor(int mSecondColor) {
        this.mSecondColor = mSecondColor;
        this.invalidate();
    }

    public void setmCircleWidth(int mCircleWidth) {
        this.mCircleWidth = mCircleWidth;
        this.invalidate();
    }

    public void setPercent(double percent) {
        // Takes a fraction, not a percentage: 0.25 gives 360*0.25 = 90 degrees, and the cast
        // truncates any remainder.
        eProgress =(int)( 360*percent);
        mPaint = new Paint();
        mProgress = eProgress;
        postInvalidate();
    }

    /*
     * 按百分比（0-100）设置进度，换算为 0-360 的角度
     */
    public void setProgress(int progress) {
        // Multiplying before dividing keeps integer precision: progress 33 gives 33*360 = 11880,
        // /100 = 118 degrees; dividing first would give 0.
        eProgress = progress*360/100;
        mPaint = new Paint();
        mProgress = eProgress;
        postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width is used, so the ring is laid out as if the view were square.
        int center = getWidth() / 2;
        // Example: width 200 and stroke 20 give center 100 and radius 90, so the outer edge of the
        // stroke lands exactly on the view's edge.
        int radius = center - mCircleWidth / 2;
        mPaint.setStrokeWidth(mCircleWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
        // When isNext is false the base circle uses the first color and the arc the second; the
        // else branch swaps them.
        if (!isNext) {
            mPaint.setColor(mFirstColor);
            canvas.drawCircle(center, center, radius, mPaint);
            mPaint.setColor(mSecondColor);
            // 从 12 点方向开始顺时针绘制进度弧
            canvas.drawArc(oval, -90,mProgress, false,  mPaint);
        } else {
            mPaint.setColor(mSecondColor);
            canvas.drawCircle(center, center, radius, mPaint);
            mPaint.setColor(mFirstColor);
            canvas.drawArc(oval, -90, mProgress, false, mPaint);
        }
    }
}
