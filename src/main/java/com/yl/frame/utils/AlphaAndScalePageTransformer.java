/*
 * Shrinks ViewPager pages as they move away from the center, pivoting on the edge that faces the
 * centered page.
 */
package com.yl.frame.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaAndScalePageTransformer implements ViewPager.PageTransformer {
    final float SCALE_MAX=0.8f;
    final float ALPHA_MAX=0.5f;

    @Override
    public void transformPage(View page, float position) {
        float scaleMax=0.1f;
        float scale=position<0?scaleMax:-scaleMax;
        // The factor works out to 1 − 0.1·|position|; e.g. a position of ±0.5 gives 0.95.
        float scaleFactor=1+scale*position;
        if(position<=0) {
            page.setPivotX(page.getWidth());
            page.setPivotY(page.getHeight() / 2);
        }else{
            page.setPivotX(0);
            page.setPivotY(page.getHeight() / 2);
        }
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
    }
}
