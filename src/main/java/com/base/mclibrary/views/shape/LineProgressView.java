/*
 * Draws a horizontal progress bar as two rounded rectangles: a background track across the padded
 * width and a progress segment covering mPercent percent of it. initData reads the colors, line
 * width, corner radius and starting percent from the LineProgressView styleable, with dp-based
 * defaults. onMeasure asks for 200dp plus horizontal padding in width and the line width plus
 * vertical padding in height, then lets the parent's spec decide. The setters update a field and
 * redraw; setLineWidth also requests a new layout because the measured height depends on it.
 */
package com.base.mclibrary.views.shape;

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

public class LineProgressView extends View {

    private static final int DEFAULT_WIDTH_DP = 200;
    private static final int DEFAULT_LINE_WIDTH_DP = 6;
    private static final int DEFAULT_BG_COLOR = 0xffe5e5e5;
    private static final int DEFAULT_PROGRESS_COLOR = 0xffff4000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private int mBgColor = DEFAULT_BG_COLOR;
    private int mProgressColor = DEFAULT_PROGRESS_COLOR;
    private int mLineWidth;
    /**
     * -1 means no explicit radius; onDraw then uses half the line width, which gives fully rounded
     * ends.
     */
    private int mLineRadius = -1;
    /**
     * Progress on a 0–100 scale, not a 0–1 fraction.
     */
    private float mPercent;

    public LineProgressView(Context context) {
        this(context, null);
    }

    public LineProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs ,defStyleAttr);
    }

    private void initData(Context context, AttributeSet attrs, int defStyleAttr) {
        // Set before the null-attrs return so that views built in code also get the 6dp default.
        mLineWidth = dp2px(DEFAULT_LINE_WIDTH_DP);

        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.LineProgressView, defStyleAttr, 0);
        mBgColor = ta.getColor(R.styleable.LineProgressView_lineBgColor, DEFAULT_BG_COLOR);
        mProgressColor = ta.getColor(R.styleable.LineProgressView_lineProgressColor,
                DEFAULT_PROGRESS_COLOR);
        mLineWidth = ta.getDimensionPixelSize(R.styleable.LineProgressView_lineWidth, mLineWidth);
        mLineRadius = ta.getDimensionPixelSize(R.styleable.LineProgressView_lineRadius, mLineRadius);

        // The XML value is not clamped here; onDraw clamps it when drawing.
        mPercent = ta.getFloat(R.styleable.LineProgressView_linePercent, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthResult = dp2px(DEFAULT_WIDTH_DP) + getPaddingLeft() + getPaddingRight();
        int heightResult = mLineWidth + getPaddingTop() + getPaddingBottom();
        // resolveSize returns the spec size under EXACTLY, the smaller of the two under AT_MOST,
        // and the desired size under UNSPECIFIED.
        widthResult = resolveSize(widthResult, widthMeasureSpec);
        heightResult = resolveSize(heightResult, heightMeasureSpec);
        setMeasuredDimension(widthResult, heightResult);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero or negative line width (for example one passed through setLineWidth) draws
        // nothing at all.
        if (mLineWidth <= 0) {
            return;
        }

        final float startX = getPaddingLeft();
        final float endX = getWidth() - getPaddingRight();
        if (endX <= startX) {
            return;
        }

        // The line is centered in the full view height; top and bottom padding only affect
        // measurement.
        final float centerY = getHeight() / 2f;
        final float startY = centerY - mLineWidth / 2f;
        final float endY = centerY + mLineWidth / 2f;

        final float realLineRadius = mLineRadius >= 0 ? mLineRadius : mLineWidth / 2f;
        // The radius is clamped to [0, lineWidth/2]: with a 12px line, a radius of 20 becomes 6,
        // and the default -1 also resolves to 6.
        final float lineRadius = Math.max(0, Math.min(realLineRadius, mLineWidth / 2f));

        // 画横线背景
        mPaint.setColor(mBgColor);
        mRectF.set(startX, startY, endX, endY);
        canvas.drawRoundRect(mRectF, lineRadius, lineRadius, mPaint);

        // Clamped again because a percent read from XML bypasses setPercent.
        final float percent = Math.max(0, Math.min(100, mPercent));
        if (percent <= 0) {
            return;
        }

        // 画进度线
        mPaint.setColor(mProgressColor);
        // Example: startX 10, endX 410 and percent 25 give 10 + 400*25/100 = 110.
        final float progressEndX = startX + (endX - startX) * percent / 100;
        // Reuses the background rect with only its right edge moved, so the progress has the same
        // height and corners and is drawn over the track.
        mRectF.right = progressEndX;
        canvas.drawRoundRect(mRectF, lineRadius, lineRadius, mPaint);
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
        invalidate();
    }

    public void setBgColor(String bgColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        setBgColor(Color.parseColor(bgColor));
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
        invalidate();
    }

    public void setProgressColor(String progressColor) {
        setProgressColor(Color.parseColor(progressColor));
    }

    public void setLineWidth(int lineWidth) {
        mLineWidth = lineWidth;
        // requestLayout is needed because onMeasure derives the height from mLineWidth; invalidate
        // alone would keep the old height.
        requestLayout();
        invalidate();
    }

    public void setLineWidthDp(float lineWidthDp) {
        setLineWidth(dp2px(lineWidthDp));
    }

    public void setLineRadius(int lineRadius) {
        mLineRadius = lineRadius;
        // The radius does not affect size, so a redraw is enough.
        invalidate();
    }

    public void setPercent(float percent) {
        // Values outside 0–100 are clamped (150 becomes 100, -5 becomes 0); postInvalidate lets
        // this be called off the UI thread.
        mPercent = Math.max(0, Math.min(100, percent));
        postInvalidate();
    }

    public float getPercent() {
        return mPercent;
    }

    private int dp2px(float dp) {
        // The cast truncates: 6dp at density 2.75 is 16.5 and becomes 16px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
