/*
 * Builds a tab strip over a swipeable pager, with one scrolling list per tab. Every constructor
 * inflates the layout and calls setup with a fixed three-title list, and setup can be called again
 * later to replace the titles. The titles live in one list that the page adapter and the tab
 * mediator's callback both hold, so both read the same entries. Each page is a RecyclerView built
 * in code, and its rows come from ItemAdapter, which takes a base color per tab and darkens it row
 * by row.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.donkingliang.consecutivescroller.ConsecutiveViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yl.frame.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class DaohangView extends LinearLayout {
    private TabLayout tabLayout;
    private ConsecutiveViewPager2 viewPager2;
    /**
     * setup fills this list in place and never reassigns it, so the adapter and the mediator
     * lambda that hold it keep seeing the current titles.
     */
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * Kept so that a later setup call can detach the previous mediator before it binds a new one.
     */
    private TabLayoutMediator mediator;

    public DaohangView(Context context) {
        super(context);
        initView();

    }

    public DaohangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public DaohangView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }


    private void initView() {
        inflate(getContext(), R.layout.app_daohangview, this);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager2 = findViewById(R.id.view_pager2);
        List<String> list = Arrays.asList("测试", "测试1", "测试2");
        setup(list);
    }

    public void setup(List<String> titles) {
        tabTitles.clear();
        tabTitles.addAll(titles);

        PageAdapter adapter = new PageAdapter(getContext(), tabTitles);
        viewPager2.setAdapter(adapter);
        // Keeping as many pages off screen as there are tabs keeps every page alive, so pages are
        // not rebound and their random row counts stay stable while swiping. An empty list falls
        // back to the default limit.
        viewPager2.setOffscreenPageLimit(tabTitles.isEmpty()
                ? ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT : tabTitles.size());

        // 关键点：设置 TabLayoutMediator 关联 TabLayout 和 ViewPager2
        if (mediator != null) {
            // Without this, a repeated setup would leave the old mediator still listening to the
            // same tab layout and pager.
            mediator.detach();
        }
        // The adapter must already be set on the inner pager at this point, because attaching a
        // TabLayoutMediator to a pager that has no adapter throws.
        mediator = new TabLayoutMediator(tabLayout, viewPager2.getViewPager2(),
                (tab, position) -> {
                    // 加载自定义 TabItem 布局
                    tab.setCustomView(R.layout.app_daohangview_tab_item);
                    // The custom view is inflated from a resource id just above, so getCustomView
                    // is non-null here and the title lookup works for every tab.
                    TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    tvTitle.setText(tabTitles.get(position));
                });
        mediator.attach();
    }

    public ViewPager2 getViewPager2() {
        return viewPager2.getViewPager2();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }


    /**
     * Produces one page per title. Each page is a vertical RecyclerView whose rows are generated
     * again every time the page is bound.
     */
    private static class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {
        private final Context context;
        private final List<String> titles;

        // 颜色数组（与标签对应循环使用）
        private static final int[] COLORS = {
                0xFFFF6B6B, 0xFF4ECDC4, 0xFF45B7D1, 0xFF96CEB4, 0xFFFFEAA7,
                0xFFDDA0DD, 0xFF98D8C8, 0xFFF7DC6F, 0xFFBB8FCE, 0xFF85C1E9
        };

        PageAdapter(Context context, List<String> titles) {
            this.context = context;
            this.titles = titles;
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            // The padding is six raw pixels, not scaled for density. With clipToPadding off, rows
            // scroll through the padded edge instead of being cut off at it.
            recyclerView.setPadding(6, 6, 6, 6);
            recyclerView.setClipToPadding(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            return new PageViewHolder(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            String title = titles.get(position);
            // Colors repeat every ten tabs; for example, position 12 uses index 12 % 10 = 2.
            int color = COLORS[position % COLORS.length];

            // 生成1-10条动态数据
            List<String> dynamicData = new ArrayList<>();
            // nextInt(10) returns 0 to 9, so the count runs from 1 to 10. A page that is bound
            // again gets a new count and a new adapter.
            int itemCount = 1 + new Random().nextInt(10); // 1-10条
            for (int i = 1; i <= itemCount; i++) {
                dynamicData.add(title + " - 第" + i + "项");
            }

            holder.recyclerView.setAdapter(new ItemAdapter(dynamicData, color));
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        static class PageViewHolder extends RecyclerView.ViewHolder {
            RecyclerView recyclerView;

            PageViewHolder(View itemView) {
                super(itemView);
                recyclerView = (RecyclerView) itemView;
            }
        }
    }


    private static class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        private final List<String> data;
        private final int baseColor;

        ItemAdapter(List<String> data, int baseColor) {
            this.data = data;
            this.baseColor = baseColor;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_item_daohang_test, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // 设置文本
            holder.tvText.setText(data.get(position));

            // 生成渐变背景（基于基础颜色的明度变化）
            float[] hsv = new float[3];
            Color.colorToHSV(baseColor, hsv);
            // 随着位置增加，降低明度（调整系数可控制渐变幅度）
            hsv[2] = Math.max(0.3f, hsv[2] - (position * 0.02f));
            holder.itemView.setBackgroundColor(Color.HSVToColor(hsv));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvText;

            ItemViewHolder(View itemView) {
                super(itemView);
                tvText = itemView.findViewById(R.id.tv_test_text);
            }
        }
    }


}
