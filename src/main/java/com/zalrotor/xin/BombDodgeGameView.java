/*
 * A GridLayout that always measures itself as a square and can be reset to an empty grid of a
 * given size. Each of the three constructors runs init, which turns drawing on so onDraw is called
 * for this ViewGroup. The draw, layout and measure callbacks log and then defer to GridLayout,
 * except that measuring replaces GridLayout's result.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridLayout;

public class BombDodgeGameView extends GridLayout {
    private static final String TAG = "BombDodgeGameView";
    /**
     * Starts at 5, but the column and row counts are only applied to the layout when setGridSize
     * is called.
     */
    private int gridSize = 5;

    public BombDodgeGameView(Context context) {
        super(context);
        Log.d(TAG, "Constructor: Creating BombDodgeGameView with context");
        init();
    }

    public BombDodgeGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "Constructor: Creating BombDodgeGameView with context and attributes");
        init();
    }

    public BombDodgeGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.d(TAG, "Constructor: Creating BombDodgeGameView with context, attributes and defStyleAttr");
        init();
    }

    private void init() {
        Log.d(TAG, "init: Initializing BombDodgeGameView");
        setWillNotDraw(false); // 确保View被绘制
        Log.d(TAG, "init: BombDodgeGameView initialized successfully");
    }

    /**
     * Clears every child before changing the counts, so the caller must add cells again; for
     * example, setGridSize(3) leaves 0 children in 3 columns and 3 rows.
     */
    public void setGridSize(int size) {
        Log.d(TAG, "setGridSize: Setting grid size to " + size);
        this.gridSize = size;
        // 清除现有子视图
        removeAllViews();
        setColumnCount(size);
        setRowCount(size);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "onDraw: BombDodgeGameView drawn");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "onLayout: Layout changed: " + changed);
    }

    /**
     * GridLayout measures the children first, and then both sides are set to the smaller offered
     * size; for example, specs of 1080 and 1920 give 1080 by 1080. Only the size part of each spec
     * is read, and its mode is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure: Measuring view");
        // 确保炸弹躲避游戏视图是正方形的
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(widthSize, heightSize);
        setMeasuredDimension(size, size);
        Log.d(TAG, "onMeasure: View measured with size " + size);
    }
}
