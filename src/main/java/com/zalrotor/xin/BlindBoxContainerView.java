/*
 * Shows a horizontally scrolling row of BlindBoxItemView boxes, one per option; only the list's
 * size shapes what is built. setOptions rebuilds the row. Tapping a box marks it selected, scrolls
 * it to the centre, notifies the listener and flips it. shake jiggles every box and ignores
 * further calls until its timer clears the flag.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 选择的容器view 水平排列，可划动
 */
public class BlindBoxContainerView extends HorizontalScrollView {
    private List<String> options;
    /**
     * Position of the selected box, or -1 for none; it is not reset when setOptions rebuilds the
     * row.
     */
    private int selectedIndex = -1;
    private LinearLayout containerLayout;
    private OnBlindBoxSelectedListener listener;
    /**
     * True from the start of shake until its 600 ms timer fires.
     */
    private boolean isShaking = false;

    public BlindBoxContainerView(Context context) {
        super(context);
        init();
    }
    
    public BlindBoxContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        // 创建容器布局
        containerLayout = new LinearLayout(getContext());
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        
        // The linear layout is this scroll view's only child, and every box goes inside it.
        addView(containerLayout);
        
        // 设置滚动条
        setHorizontalScrollBarEnabled(false);
        
        // 设置填充
        setClipToPadding(false);
        // Raw 100 px padding on each side, with clipping off, lets the end boxes scroll further
        // toward the middle while still being drawn in the padding area.
        setPadding(100, 0, 100, 0);
    }
    
    public void setOptions(List<String> options) {
        // The list is kept by reference.
        this.options = options;
        updateBlindBoxes();
    }
    
    private void updateBlindBoxes() {
        // 清除现有盲盒
        containerLayout.removeAllViews();
        
        // A null or empty list leaves the row empty.
        if (options == null || options.isEmpty()) {
            return;
        }
        
        // 创建盲盒
        for (int i = 0; i < options.size(); i++) {
            BlindBoxItemView blindBoxItem = new BlindBoxItemView(getContext());
            
            // 设置盲盒样式
            blindBoxItem.setBoxStyle(i % 5); // 使用取模来循环使用5种样式
            
            // 设置点击事件
            final int index = i;
            // Selection and scrolling happen before the listener runs, so the listener already
            // sees the new selected state.
            blindBoxItem.setOnClickListener(v -> {
                setSelectedIndex(index);
                if (listener != null) {
                    listener.onBlindBoxSelected(index);
                }
                
                // 触发翻转动画
                if (v instanceof BlindBoxItemView) {
                    ((BlindBoxItemView) v).flip();
                }
            });
            
            // 设置布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.blind_box_width),
                    getResources().getDimensionPixelSize(R.dimen.blind_box_height));
            // Raw pixels: neighbouring boxes end up 40 px apart.
            params.setMargins(20, 0, 20, 0);
            blindBoxItem.setLayoutParams(params);
            
            // 添加到容器
            containerLayout.addView(blindBoxItem);
        }
    }
    
    /**
     * An index outside the current children is still stored, but nothing is selected; passing -1
     * just clears the old selection.
     */
    public void setSelectedIndex(int index) {
        // 取消之前的选择
        if (this.selectedIndex >= 0 && this.selectedIndex < containerLayout.getChildCount()) {
            View prevChild = containerLayout.getChildAt(this.selectedIndex);
            if (prevChild instanceof BlindBoxItemView) {
                prevChild.setSelected(false);
            }
        }
        
        // 更新选择索引
        this.selectedIndex = index;
        
        // 设置新的选择
        if (index >= 0 && index < containerLayout.getChildCount()) {
            View child = containerLayout.getChildAt(selectedIndex);
            if (child instanceof BlindBoxItemView) {
                // Scrolling moves by the target minus the current scrollX; going from scrollX 120
                // to a target of 300 scrolls 180 px.
                child.setSelected(true);
                
                // 滚动到选中的盲盒
                int scrollTo = containerLayout.getLeft() + child.getLeft() - getWidth() / 2 + child.getWidth() / 2;
                
                // Puts the box centre at the view centre. Example: container left 100, box left 500,
                // box width 200, view width 800 gives 100 + 500 - 400 + 100 = 300.
                smoothScrollToWithAnimation(scrollTo);
            }
        }
    }
    
    /**
     * 平滑滚动到指定位置
     * @param x 目标X坐标
     */
    private void smoothScrollToWithAnimation(int x) {
        // 获取当前滚动位置
        int currentScrollX = getScrollX();
        
        // 计算需要滚动的距离
        int deltaX = x - currentScrollX;
        
        // 创建平移动画
        TranslateAnimation animation = new TranslateAnimation(0, -deltaX, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        
        // 使用默认的平滑滚动
        smoothScrollBy(deltaX, 0);
    }
    
    public void setOnBlindBoxSelectedListener(OnBlindBoxSelectedListener listener) {
        this.listener = listener;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Receives the tapped box's position in the options list.
     */
    public interface OnBlindBoxSelectedListener {
        void onBlindBoxSelected(int index);
    }
    
    /**
     * 摇动所有盲盒，制造抖动动画效果
     */
    public void shake() {
        // 如果已经在摇动状态，不重复触发
        if (isShaking) return;
        
        isShaking = true;
        
        // 获取所有盲盒子视图并添加抖动动画
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View child = containerLayout.getChildAt(i);
            // Each box gets its own animation instance.
            Animation shakeAnimation = createShakeAnimation();
            child.startAnimation(shakeAnimation);
        }
        
        // 抖动结束后，重置状态
        postDelayed(() -> {
            // 600 ms outlasts the shake: 100 ms played once plus 3 repeats is 400 ms.
            isShaking = false;
        }, 600);
    }
    
    /**
     * 创建抖动动画
     */
    private Animation createShakeAnimation() {
        // Horizontal offset of up to 10 px from the box's own position.
        Animation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setDuration(100);
        animation.setRepeatCount(3); // 重复3次
        animation.setRepeatMode(Animation.REVERSE); // 反向重复
        animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.cycle));
        return animation;
    }
}
