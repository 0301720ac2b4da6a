/*
 * A rounded, coloured FrameLayout with a centred "?" label. One GradientDrawable background
 * carries both the fill from setBoxStyle and the border from setSelected. flip and highlight
 * animate the view on top of that.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 单个盲盒view：5种样式（颜色），选中时加边框，可翻转和高亮
 */
public class BlindBoxItemView extends FrameLayout {
    private static final int[] BOX_COLORS = {
            Color.parseColor("#FF8A80"), Color.parseColor("#FFD180"), Color.parseColor("#80D8FF"),
            Color.parseColor("#B9F6CA"), Color.parseColor("#EA80FC")
    };

    private GradientDrawable boxBackground;
    private TextView labelView;

    public BlindBoxItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        boxBackground = new GradientDrawable();
        // Corner radius and stroke width are given in raw pixels, not dp.
        boxBackground.setCornerRadius(24);
        setBackground(boxBackground);

        labelView = new TextView(getContext());
        labelView.setText("?");
        labelView.setTextSize(32);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setClickable(true);
        // Sets the first colour. Until setColor is called, the GradientDrawable draws no fill.
        setBoxStyle(0);
    }

    public void setBoxStyle(int style) {
        // abs and then modulo map a style number to an index from 0 to 4: style 7 gives index 2,
        // and -3 gives index 3.
        boxBackground.setColor(BOX_COLORS[Math.abs(style) % BOX_COLORS.length]);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // 选中时加粗深色边框
        boxBackground.setStroke(selected ? 8 : 0, Color.parseColor("#D84315"));
        invalidate();
    }

    /**
     * 翻转打开盲盒
     */
    public void flip() {
        // Resetting to 0 lets every call spin a full turn. Animating to 360 from a view already at
        // 360 would not move it.
        setRotationY(0);
        animate().rotationY(360).setDuration(500).start();
    }

    /**
     * 放大闪动一次，突出显示
     */
    public void highlight() {
        // The border stays after the pulse, and only setSelected(false) removes it.
        setSelected(true);
        ScaleAnimation scale = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(150);
        // One REVERSE repeat grows the view to 1.15 and back around its centre, about 300 ms in
        // total.
        scale.setRepeatCount(1);
        scale.setRepeatMode(Animation.REVERSE);
        startAnimation(scale);
    }
}
