/*
 * Makes a RecyclerView that measures to the full height of its content and reports it can never
 * scroll in either direction.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NonScrollableRecyclerView extends RecyclerView {
    public NonScrollableRecyclerView(Context context) {
        super(context);
    }

    public NonScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 重写 onMeasure 方法，让 RecyclerView 能够根据内容调整高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within MeasureSpec's size bits, which leave the
        // top two for the mode, so AT_MOST lets every child be measured at full height.
        super.onMeasure(widthSpec, expandSpec);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // 禁止垂直滚动
        return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // 禁止水平滚动
        return false;
    }
}
