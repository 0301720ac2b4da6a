/*
 * Lays out a page of assembly beans as a frozen "top" RecyclerView above a scrolling "center" one,
 * with an optional tab strip and pager and tappable floating images on top. setNewData numbers the
 * beans and splits them by freezeNum. If the last bean has type 128, setNewData first removes it
 * and builds one prebuilt RecyclerView per tab item. recyMap, adapterMap and dataMap share the
 * same route keys ("top", "center", "page_0", …), so cleanOldData and refreshData can walk them
 * together. setFreezeNum must come before setNewData to take effect, and setup relies on
 * daohangAssemblyBean having been parsed by initBottomData.
 */
package com.yl.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.base.mclibrary.app.McApp;
import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.utils.currency.Utils;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yl.frame.R;
import com.yl.frame.adapter.TemplateAdapter;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.DaohangAssemblyBean;
import com.yl.frame.bean.assembly.FloatAssemblyBean;
import com.yl.frame.bean.assembly.SpaceAssemblyBean;
import com.yl.frame.main.Activity_Main;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.vlibrary.ad.bean.BaseAssemblyBean;
import com.yl.vlibrary.ad.bean.TvTemplate;
import com.yl.vlibrary.ad.bean.YlAppMenu;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.TargetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateView extends FrameLayout {
    RecyclerView recyData;
    RecyclerView recyDataFreeze;
    ImageView ivCover;
    LinearLayout llTab;

    RelativeLayout rlView;
    FrameLayout flFloat;
    //列表适配器
    Map<String, TemplateAdapter> adapterMap;
    //原始数据
    Map<String, List<BaseAssemblyBean>> dataMap;
    //路由对应资源
    Map<String, RecyclerView> recyMap;
    //是否是深色模式
    int isDark = 0;
    /**
     * Count of leading beans moved into the frozen top list; 0 leaves the top list empty.
     * initRecyclerViewMap clamps it to the data size and stores the clamped value back here.
     */
    int freezeNum = 0;

    private TabLayout tabLayout;
    private ConsecutiveViewPager2 viewPager2;
    private TabLayoutMediator tabLayoutMediator;
    private TabLayout.OnTabSelectedListener tabSelectedListener; // 保存Tab选中监听器引用
    /**
     * Tab configuration parsed from the removed last bean; setup, the mediator callback and
     * updateTabStyle all read it, so they need initBottomData to have run first.
     */
    DaohangAssemblyBean daohangAssemblyBean;
    /**
     * Kept so initFloatData can rebuild the overlay from the latest list.
     */
    List<BaseAssemblyBean> floatData;

    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both lists get vertical layout managers here, before setNewData attaches any adapter.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_template_main, this);
        recyData = findViewById(R.id.recy_data);
        recyDataFreeze = findViewById(R.id.recy_data_freeze);
        ivCover = findViewById(R.id.iv_cover);
        llTab = findViewById(R.id.ll_tab);
        rlView = findViewById(R.id.rl_view);
        flFloat = findViewById(R.id.fl_float);
        recyData.setLayoutManager(new LinearLayoutManager(getContext()));
        recyDataFreeze.setLayoutManager(new LinearLayoutManager(getContext()));

        tabLayout = findViewById(R.id.tab_layout);
        viewPager2 = findViewById(R.id.view_pager2);
    }

    /**
     * Takes an image path, not a color: a non-empty path shows the image in the cover view,
     * leaving the rlView background untouched, while an empty or null path hides the cover and
     * paints rlView white.
     */
    public void setBackgroundColor(String url) {
        if (!TextUtils.isEmpty(url)) {
            ivCover.setVisibility(VISIBLE);
            MyApplication.setAssetImage(getContext(), url, ivCover);
        } else {
            ivCover.setVisibility(GONE);
            rlView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    public void setIsDark(int isDark) {
        this.isDark = isDark;
    }

    /**
     * Only read by initRecyclerViewMap, so a new value shows on the next setNewData call.
     */
    public void setFreezeNum(int freezeNum) {
        this.freezeNum = freezeNum;
    }

    public void setFloatData(List<BaseAssemblyBean> data) {
        this.floatData = data;
        initFloatData();
    }

    /**
     * Clears the overlay first, so calling setFloatData again replaces the images instead of
     * stacking them; only beans of type 134 produce a view and all others are skipped.
     */
    private void initFloatData() {
        flFloat.removeAllViews();

        if (Utils.isEmptyList(floatData)) {
            return;
        }
        for (BaseAssemblyBean b : floatData) {
            if (b.getType() == 134) {
                YlAppMenu menuConfig = LApp.getInstance().getMenuConfig();
                int maxHeight = ScreenUtils.getScreenHeight(getContext());
                // With menu type 0 inside Activity_Main, the menu's line and bar heights are
                // subtracted, so vertical offsets scale to the space above that menu.
                if (menuConfig.getType() == 0 && getContext() instanceof Activity_Main) {
                    //底部栏
                    maxHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getPxWithPcSp(getContext(), menuConfig.getLineHeight().longValue() + menuConfig.getMenuHeigh().longValue());
                } else {
                    maxHeight = ScreenUtils.getScreenHeight(getContext());
                }
                FloatAssemblyBean floatBean = JSON.parseObject(b.getData(), FloatAssemblyBean.class);
                ImageView imageView = new ImageView(getContext());
                LayoutParams params = new LayoutParams(ScreenUtils.getPxWithPcScale(getContext(), floatBean.getPicWidth()), ScreenUtils.getPxWithPcScale(getContext(), floatBean.getPicHeigh()));
                // The top offset scales with maxHeight: top 100 on a maxHeight of 1334 gives 100 *
                // 1334 / 667 = 200 px. Multiplying before dividing keeps integer precision.
                params.setMargins(ScreenUtils.getPxWithPcSp(getContext(), floatBean.getLeft().intValue()), floatBean.getTop().intValue() * maxHeight / 667, 0, 0);
                MyApplication.setAssetImage(getContext(), floatBean.getPic(), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For custom target types the picture path is written into targetValue on
                        // each click before the page is opened.
                        if (TargetUtils.isCustomTarget(floatBean.getTargetType())) {
                            floatBean.setTargetValue(floatBean.getPic());
                        }
                        OpenPageUtils.openDetails(getContext(), floatBean.getTargetType(), floatBean.getTargetValue(), floatBean.getTargetTitle(), floatBean.getReadModel(), floatBean.getRemoteModel(),floatBean.getData1(),floatBean.getIsLock(),floatBean.getLockMsg());
                    }
                });
                // FrameLayout params let the margins place each image at an absolute position
                // inside flFloat.
                flFloat.addView(imageView, params);
            }
        }
    }

    /**
     * Sort indices follow the caller's order and are assigned before the bottom bean is removed or
     * a spacing bean is appended, so an appended spacing bean is not numbered here.
     */
    public void setNewData(List<BaseAssemblyBean> data) {
        // A non-null "top" list view marks an earlier load whose lists and adapters must be
        // emptied before the maps are replaced.
        if (recyMap != null && recyMap.get("top") != null) {//已加载过时先清理旧数据
            cleanOldData();
        }
        if (!Utils.isEmptyList(data)) {
            int index = 0;
            for (BaseAssemblyBean temp : data) {
                temp.sort = index;
                index++;
            }
        }
        initRecyclerViewMap(data);
    }

    /**
     * For every route, drops each bean's cached view, clears the list in place and hands it back
     * to its adapter so the old lists show empty. When freezeNum was 0, the center list is the
     * caller's own list from the previous call, so that list is emptied too.
     */
    private void cleanOldData() {
        for (Map.Entry<String, List<BaseAssemblyBean>> entryData : dataMap.entrySet()) {
            String route = entryData.getKey();
            for (BaseAssemblyBean b : entryData.getValue()) {
                if (b.view != null) {
                    b.view = null;
                }
            }
            entryData.getValue().clear();
            adapterMap.get(route).setNewData(entryData.getValue());
        }
    }

    private void initRecyclerViewMap(List<BaseAssemblyBean> data) {
        recyMap = new HashMap<>();
        adapterMap = new HashMap<>();
        dataMap = new HashMap<>();
        // Holds the same key as the frozen list, so the branch at 213 fills the "top" entry.
        String bottomName = "top";
        //判断是否有底部栏组件
        boolean hasBottom = false;
        // The two cases exclude each other. With a type 128 bottom bean, spacing goes onto each
        // page instead (initBottomData). Otherwise a type 6 spacing bean is appended, sized as a
        // percentage of screen width: a space height of 20 on a 400 px wide screen gives 20 *
        // 100.0 / 400 = 5.0.
        if (data != null && !data.isEmpty() && data.get(data.size() - 1).getType() == 128) {
            hasBottom = true;
        } else if (data != null && LApp.getInstance().getSpaceHeight() != 0) {
            SpaceAssemblyBean spaceBean = new SpaceAssemblyBean();
            spaceBean.setHeight(LApp.getInstance().getSpaceHeight() * 100.0 / ScreenUtils.getScreenWidth(getContext()));
            data.add(new BaseAssemblyBean(6,JSON.toJSONString(spaceBean)));
        }
        if (hasBottom) {
            //移除底部栏
            initBottomData(data.remove(data.size() - 1));
        } else {
            llTab.setVisibility(View.GONE);
            viewPager2.setVisibility(View.GONE);
        }

        // Example: freezeNum 5 with 3 beans is clamped to 3, so "top" gets all three and "center"
        // an empty copy.
        if (freezeNum != 0) {
            if (freezeNum > data.size()) {//防止冻结的数据大于总数据
                freezeNum = data.size();
            }
            // The subList ranges are copied, so clearing one entry later leaves the other intact.
            dataMap.put("top", new ArrayList<>(data.subList(0, freezeNum)));
            dataMap.put("center", new ArrayList<>(data.subList(freezeNum, data.size())));
        } else {
            // Without freezing, "top" gets a fresh empty list while "center" holds the caller's
            // list itself.
            dataMap.put(bottomName, new ArrayList<>());
            dataMap.put("center", data);
        }

        recyMap.put("top", recyDataFreeze);
        recyMap.put("center", recyData);
        for (Map.Entry<String, RecyclerView> map : recyMap.entrySet()) {
            String route = map.getKey();
            TemplateAdapter adapter = adapterMap.get(route);
            // Page routes already got their adapters in initBottomData, so this loop only creates
            // adapters for "top" and "center".
            if (adapter == null) {
                adapter = new TemplateAdapter(dataMap.get(route));
                adapterMap.put(route, adapter);
                map.getValue().setAdapter(adapter);
            }
        }
    }

    private void initBottomData(BaseAssemblyBean bean) {
        llTab.setVisibility(View.VISIBLE);
        viewPager2.setVisibility(View.VISIBLE);
        daohangAssemblyBean = JSON.parseObject(bean.getData(), DaohangAssemblyBean.class);
        //设置样式
        if (!TextUtils.isEmpty(daohangAssemblyBean.getBackground())) {
            McApp.setAssetBackGround(getContext(), daohangAssemblyBean.getBackground(), tabLayout);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        params.leftMargin = ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getMarginLeft());
        // Height is the item height plus top and bottom padding, converted together, so the
        // padding set below fits inside it.
        params.height = ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getHeight() + daohangAssemblyBean.getPaddingTop() + daohangAssemblyBean.getPaddingBottom());
        params.rightMargin = ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getMarginRight());
        tabLayout.setLayoutParams(params);
        tabLayout.setPadding(ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getPaddingTop()), ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getPaddingRight()), ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getPaddingBottom()));

        int index = 0;
        for (DaohangAssemblyBean.ListDTO item : daohangAssemblyBean.getList()) {
            RecyclerView newRecyclerView = new RecyclerView(getContext());
            newRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            newRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            newRecyclerView.setClipToPadding(false);
            newRecyclerView.setMinimumHeight(Utils.dp2Px(getContext(), 600));

            // Each tab's targetValue is parsed as a long id; a non-numeric value throws
            // NumberFormatException from Long.parseLong.
            TvTemplate two = LApp.getInstance().getSecondTemplate(Long.parseLong(item.getTargetValue()));
            //分页末尾追加组间距
            if (LApp.getInstance().getSpaceHeight() != 0) {
                SpaceAssemblyBean spaceBean = new SpaceAssemblyBean();
                spaceBean.setHeight(LApp.getInstance().getSpaceHeight() * 100.0 / ScreenUtils.getScreenWidth(getContext()));
                two.getList().add(new BaseAssemblyBean(6,JSON.toJSONString(spaceBean)));
            }

            TemplateAdapter centerAdapter = new TemplateAdapter(two.getList());
            newRecyclerView.setAdapter(centerAdapter);
            // The "page_" + index key matches PageAdapter's lookup, which uses the position as
            // view type.
            String realPath = "page_" + index;
            index++;
            recyMap.put(realPath, newRecyclerView);
            adapterMap.put(realPath, centerAdapter);
            dataMap.put(realPath, two.getList());
        }

        // Runs only after every page view is registered in recyMap, because PageAdapter fetches
        // them from there.
        setup();
    }

    public void setup() {
        // The old mediator is detached first so it stops following the pager before its adapter is
        // swapped.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
            tabLayoutMediator = null;
        }

        viewPager2.setAdapter(null); // 重置适配器
        viewPager2.setAdapter(new PageAdapter(getContext(), daohangAssemblyBean, recyMap));

        // 设置预加载页面数量
        viewPager2.setOffscreenPageLimit(Math.max(1, daohangAssemblyBean.getList().size()));
        // 附加TabLayout和ViewPager2
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2.getViewPager2(), (tab, position) -> {
            tab.setCustomView(R.layout.app_daohangview_tab_item);
            TextView tvTabTitle= tab.getCustomView().findViewById(R.id.tv_tab_title);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTabTitle.getLayoutParams();
            // The first tab gets no left margin and the last no right margin; inner tabs get half
            // the spacing per side, so a converted spacing of 20 px gives 10 px each side and 20
            // px between neighbours.
            params.leftMargin = position==0?0:ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getTextLeftRightMagin())/2;
            params.rightMargin = position==daohangAssemblyBean.getList().size()-1?0:ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getTextLeftRightMagin())/2;
            params.height = ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getHeight());
            params.width = ScreenUtils.getPxWithPcScale(getContext(), daohangAssemblyBean.getItemWidth());
            tvTabTitle.setText(daohangAssemblyBean.getList().get(position).getTargetTitle());
            // Tabs start in the default color; the selection listener below applies the selected
            // style.
            tvTabTitle.setTextColor(Color.parseColor(daohangAssemblyBean.getDefaultTextColor()));
            tvTabTitle.setTextSize( TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPxWithPcSp(getContext(), daohangAssemblyBean.getFontSize().intValue()));
            tab.setTag(position);
        });
        tabLayoutMediator.attach();

        // 先移除之前的监听器（如果有），然后添加新的
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // The listener is added after attach, so the tab selected during attach got no callback.
        // Index 0 is styled directly. For another index, tab 0 is reset and selectTab fires the
        // listener for the target. An out-of-range index gets no tab, so nothing is styled.
        TabLayout.Tab currentTab = tabLayout.getTabAt(daohangAssemblyBean.getSelectIndex());
        if (currentTab != null) {
            if (daohangAssemblyBean.getSelectIndex() == 0) {
                updateTabStyle(currentTab, true);
            } else {
                //重置
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                if (tab != null) {
                    updateTabStyle(tab, false);
                }
                tabLayout.selectTab(currentTab);
            }
        }

    }

    // 更新Tab的样式
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Returns quietly when the tab has no custom view or title, so no style applies.
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView tvTabTitle = customView.findViewById(R.id.tv_tab_title);
        if (tvTabTitle == null) {
            return;
        }
        if (isSelected) {
            if (!TextUtils.isEmpty(daohangAssemblyBean.getSelectBackground())) {
                McApp.setAssetBackGround(getContext(), daohangAssemblyBean.getSelectBackground(), tvTabTitle);
            } else {
                tvTabTitle.setBackgroundColor(Color.parseColor("#00000000"));
            }
            // Color.parseColor throws IllegalArgumentException if the configured color string
            // cannot be parsed.
            tvTabTitle.setTextColor(Color.parseColor(daohangAssemblyBean.getSelectTextColor())); // 设置选中时的文字颜色
        } else {
            if (!TextUtils.isEmpty(daohangAssemblyBean.getDefaultBackground())) {
                McApp.setAssetBackGround(getContext(), daohangAssemblyBean.getDefaultBackground(), tvTabTitle);
            } else {
                tvTabTitle.setBackgroundColor(Color.parseColor("#00000000"));
            }
            tvTabTitle.setTextColor(Color.parseColor(daohangAssemblyBean.getDefaultTextColor())); // 设置未选中时的文字颜色
        }
    }

    //刷新所有列表
    public void refreshData() {
        // adapterMap is created by setNewData, so this must not run before the first setNewData;
        // it notifies page adapters as well as top and center.
        for (Map.Entry<String, TemplateAdapter> map : adapterMap.entrySet()) {
            map.getValue().notifyDataSetChanged();
        }
    }

    /**
     * Serves prebuilt RecyclerViews instead of inflating. Each position has its own view type, so
     * a holder is never reused for another page, and binding does nothing because each inner
     * adapter supplies the content.
     */
    private class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {
        private final Context context;
        DaohangAssemblyBean daohangAssemblyBean = null;
        Map<String, RecyclerView> recyMap = null;

        PageAdapter(Context context, DaohangAssemblyBean daohangAssemblyBean, Map<String, RecyclerView> recyMap) {
            this.context = context;
            this.daohangAssemblyBean = daohangAssemblyBean;
            this.recyMap = recyMap;
        }

        class PageViewHolder extends RecyclerView.ViewHolder {
            RecyclerView recyclerView;

            PageViewHolder(View itemView) {
                super(itemView);
                recyclerView = (RecyclerView) itemView;
            }
        }

        @NonNull
        @Override
        public PageAdapter.PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView recyclerView = recyMap.get("page_" + viewType);
            // A view can have only one parent, so a page still attached elsewhere, such as after
            // setup swapped adapters, is detached before it is wrapped again.
            if (recyclerView != null && recyclerView.getParent() != null) {
                ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
            }
            return new PageViewHolder(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Matches the number of "page_" entries that initBottomData built from the same list.
            return daohangAssemblyBean.getList().size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

}
