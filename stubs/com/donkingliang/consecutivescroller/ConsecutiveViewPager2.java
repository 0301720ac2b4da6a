package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Stand-in for ConsecutiveScroller's ConsecutiveViewPager2 (not on Maven Central): a layout that
 * holds a ViewPager2 and passes the adapter and page limit on to it.
 */
public class ConsecutiveViewPager2 extends FrameLayout {
    private final ViewPager2 mViewPager2;

    public ConsecutiveViewPager2(Context context) {
        this(context, null);
    }

    public ConsecutiveViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager2 = new ViewPager2(context);
        addView(mViewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mViewPager2.setAdapter(adapter);
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager2.setOffscreenPageLimit(limit);
    }

    public ViewPager2 getViewPager2() {
        return mViewPager2;
    }
}
