/*
 * Lays out up to nine BlindBoxItemView boxes, one per option, in a vertically scrolling
 * three-column grid. Box size is worked out from the view's width when setOptions builds the grid.
 * Later layout and size changes only recentre the grid by adjusting its side padding. Tapping a
 * box selects it, notifies the listener and flips it, as in the horizontal row but without
 * scrolling.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ScrollView;

import java.util.List;

/**
 * 九宫格布局的盲盒视图
 */
public class BlindBoxGridView extends ScrollView {
    private List<String> options;
    /**
     * -1 means none; the value survives a rebuild by setOptions.
     */
    private int selectedIndex = -1;
    private GridLayout gridLayout;
    private OnBlindBoxSelectedListener listener;
    
    // 九宫格的列数
    private final int columnCount = 3;
    
    public BlindBoxGridView(Context context) {
        super(context);
        init();
    }
    
    public BlindBoxGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        // 创建网格布局
        gridLayout = new GridLayout(getContext());
        // The column count also drives item width and each box's cell; three fixed rows match the
        // nine-box limit.
        gridLayout.setColumnCount(columnCount);  // 3列
        gridLayout.setRowCount(3);               // 3行
        gridLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        gridLayout.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        // Spacing comes only from the 10 px margins set on each box.
        gridLayout.setUseDefaultMargins(false); // 不使用默认边距
        
        addView(gridLayout);
        
        // 设置填充
        setPadding(40, 40, 40, 40);
    }
    
    public void setOptions(List<String> options) {
        this.options = options;
        updateBlindBoxes();
    }
    
    private void updateBlindBoxes() {
        // 清除现有盲盒
        gridLayout.removeAllViews();
        
        if (options == null || options.isEmpty()) {
            return;
        }
        
        // 根据选项数量创建盲盒
        int count = Math.min(options.size(), 9);
        
        // At most nine boxes are built: 12 options give 9, and the rest are ignored.
        for (int i = 0; i < count; i++) {
            BlindBoxItemView blindBoxItem = new BlindBoxItemView(getContext());
            
            // 设置盲盒样式
            blindBoxItem.setBoxStyle(i % 5); // 使用取模来循环使用5种样式
            
            // 设置点击事件
            final int index = i;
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
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            
            // 计算项目宽度：总宽度 / 列数，减去边距
            int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // Before the first layout getWidth is 0, so the screen width less 120 is used. On a
            // 1080 px screen that gives (1080 - 120) / 3 - 30 = 290 px square boxes; once laid out
            // at 1080 px with 40 px padding per side it is 1000 / 3 - 30 = 303.
            if (availableWidth <= 0) {
                // 如果还未布局，使用预设宽度
                availableWidth = getResources().getDisplayMetrics().widthPixels - 120;
            }
            int itemWidth = availableWidth / columnCount - 30;
            
            // Sizes are fixed here; resizing the view later does not change them.
            params.width = itemWidth;
            params.height = itemWidth; // 保持正方形
            params.setMargins(10, 10, 10, 10);
            
            // 设置位置
            params.columnSpec = GridLayout.spec(i % columnCount);
            params.rowSpec = GridLayout.spec(i / columnCount);
            
            blindBoxItem.setLayoutParams(params);
            
            // 添加到容器
            gridLayout.addView(blindBoxItem);
        }
        
        // 确保布局更新
        gridLayout.requestLayout();
    }
    
    /**
     * Same selection rules as the horizontal row, but without scrolling.
     */
    public void setSelectedIndex(int index) {
        // 取消之前的选择
        if (this.selectedIndex >= 0 && this.selectedIndex < gridLayout.getChildCount()) {
            View prevChild = gridLayout.getChildAt(this.selectedIndex);
            if (prevChild instanceof BlindBoxItemView) {
                prevChild.setSelected(false);
            }
        }
        
        // 更新选择索引
        this.selectedIndex = index;
        
        // 设置新的选择
        if (index >= 0 && index < gridLayout.getChildCount()) {
            View child = gridLayout.getChildAt(selectedIndex);
            if (child instanceof BlindBoxItemView) {
                child.setSelected(true);
            }
        }
    }
    
    public void setOnBlindBoxSelectedListener(OnBlindBoxSelectedListener listener) {
        this.listener = listener;
    }
    
    public interface OnBlindBoxSelectedListener {
        void onBlindBoxSelected(int index);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centring runs after the normal layout, so this view's width is known.
        super.onLayout(changed, l, t, r, b);
        
        // 确保九宫格手动居中
        centerGridLayout();
    }
    
    /**
     * 确保九宫格居中
     */
    private void centerGridLayout() {
        // Sums the first row (up to three boxes) including margins, then splits the leftover inner
        // width equally into left and right grid padding. Three 290 px boxes with 10 px margins
        // make 930, so with 1000 px of inner width each side gets 35 px.
        if (gridLayout.getChildCount() > 0) {
            int measuredWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            
            if (measuredWidth > 0) {
                int gridWidth = 0;
                for (int i = 0; i < Math.min(gridLayout.getChildCount(), columnCount); i++) {
                    GridLayout.LayoutParams lp =
                            (GridLayout.LayoutParams) gridLayout.getChildAt(i).getLayoutParams();
                    gridWidth += lp.width + lp.leftMargin + lp.rightMargin;
                }
                
                // Padding is changed only when the boxes are narrower than this view's inner width;
                // otherwise the previous padding stays.
                if (gridWidth < measuredWidth) {
                    int padding = (measuredWidth - gridWidth) / 2;
                    gridLayout.setPadding(padding, gridLayout.getPaddingTop(), 
                                         padding, gridLayout.getPaddingBottom());
                }
            }
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recentres on resize; the box sizes stay as they were built.
        super.onSizeChanged(w, h, oldw, oldh);
        
        // 当尺寸变化时重新居中
        centerGridLayout();
    }
}
