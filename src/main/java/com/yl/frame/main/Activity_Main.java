/*
 * Builds the app's main screen from the saved channel count and the application's template list.
 * There is one Fragment_Home page in a ViewPager2 and one TabBean per channel in a TabAdapter
 * grid. initMenu then applies the menu config from LApp. In top mode (type 0) it adds a row of
 * FloatMenuView buttons, a divider and a bottom margin on the pager; otherwise it gives the menu
 * margins and corner radii. Every page change goes through initTab. It marks the float buttons and
 * the grid selection, moves the pager, sets the status-bar font and then briefly blocks grid
 * clicks. onResume rebuilds everything when the template list has been emptied.
 */
package com.yl.frame.main;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.utils.currency.Utils;
import com.base.mclibrary.views.shape.ShapeLinearLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.yl.frame.R;
import com.yl.frame.adapter.TabAdapter;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.app.BaseFragment;
import com.yl.frame.app.Constant;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.TabBean;
import com.yl.frame.main.fragment.Fragment_Home;
import com.yl.frame.utils.MyFragmentStateAdapter;
import com.yl.frame.view.FloatMenuView;
import com.yl.vlibrary.ad.bean.TvTemplate;
import com.yl.vlibrary.ad.bean.YlAppMenu;
import com.yl.vlibrary.ad.inter.UserInfo;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;

import java.util.ArrayList;
import java.util.List;

public class Activity_Main extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager2 viewPager;
    @BindView(R.id.recy_tab)
    RecyclerView recyTab;
    @BindView(R.id.ll_menu)
    ShapeLinearLayout llMenu;
    @BindView(R.id.ll_float_menu)
    LinearLayout llFloatMenu;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_device_info)
    TextView tvDeviceInfo;
    @BindView(R.id.tv_device_info_2)
    TextView tvDeviceInfo2;


    /**
     * Kept index-aligned with viewList: position i in the grid, the pager and the float row refer
     * to the same channel.
     */
    List<TabBean> tabList;//底部导航的列表，用来设置底部的每个item的状态和点击范围
    List<BaseFragment> viewList;//Fragment的列表，用来设置底部的item切换时，对应item的页面
    TabAdapter tabAdapter;
    /**
     * True for LConstant.jump_to ms after each switch; the grid click listener ignores clicks
     * while it is set.
     */
    private boolean mOnPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(false);
        demo = getIntent().getBooleanExtra("demo", false);
        super.onCreate(savedInstanceState);
        // Records an event with UserInfo on every creation of this screen.
        new UserInfo().recordData(this, 100);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_main;
    }

    boolean demo = false;
    YlAppMenu menu = null;//菜单配置

    @Override
    protected void initData() {
        // Builds the pages only once; a later call with a filled viewList just refreshes the
        // device label.
        if (Utils.isEmptyList(viewList)) {
            initNext();
        }
        initDeviceInfo();
    }

    /**
     * Does nothing unless Constant.GMSplashAd is set. A saved non-empty "deviceKey" goes on both
     * labels; otherwise the first label shows "V" plus the version name and the second is left as
     * it was.
     */
    private void initDeviceInfo() {
        if (!Constant.GMSplashAd) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String value = SPUtils.getString(Activity_Main.this, "deviceKey", null);
                if (!TextUtils.isEmpty(value)) {
                    tvDeviceInfo.setText(value);
                    tvDeviceInfo2.setText(value);
                } else {
                    tvDeviceInfo.setText("V" + Utils.getVersionName(Activity_Main.this));
                }
            }
        });
    }

    private void initNext() {
        //底部键盘的list
        tabList = new ArrayList<>();
        //页面的list

        viewList = new ArrayList<>();
        // A count of 0 skips the loop and leaves both lists empty.
        int count = SPUtils.getInt(this, "channelCount", 0);

        if (count != 0) {
            for (int i = 0; i < count; i++) {
                Fragment_Home home = null;
                try {
                    // Each page learns its channel only through the "position" argument, so the
                    // fragment at index i shows template i.
                    home = new Fragment_Home();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", i);
                    home.setArguments(bundle);
                    viewList.add(home);
                    TvTemplate template = MyApplication.getInstances().templates.get(i);
                    // Font colour rule: a template of type 999 asks
                    // Constant.isBlackNativeStatusBarColor with its data; any other type uses dark
                    // font only when getIsDark() is 1.
                    tabList.add(new TabBean(template.getIconSelect(), template.getIconDefault(), template.getType() == 999 ? Constant.isBlackNativeStatusBarColor(template.getData()) : template.getIsDark() == 1, template.getBottomColor(), template.getIsFloat()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        MyFragmentStateAdapter adapter = new MyFragmentStateAdapter(getSupportFragmentManager(), getLifecycle(), viewList);
        viewPager.setAdapter(adapter);
        // Every tab's page stays alive: the adapter hands out the list's fragments, and one the pager let go would come back with its old state.
        viewPager.setOffscreenPageLimit(Math.max(1, viewList.size()));
        // Swiping is off, so the page changes only through initTab.
        viewPager.setUserInputEnabled(false);

        // Must run after the tab loop, because the top-mode branch builds one float button per
        // entry in tabList, and before the TabAdapter is made, because the adapter takes the menu.
        initMenu();

        tabAdapter = new TabAdapter(tabList, menu);
        // One grid column per tab. Math.max keeps the span at least 1, since GridLayoutManager
        // rejects a span of 0 when there are no tabs.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, Math.max(1, tabList.size()));
        recyTab.setLayoutManager(gridLayoutManager);
        recyTab.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks are ignored while mOnPage is set by blockTabClicks after a switch.
                if (!mOnPage) {
                    //顶部菜单时，悬浮项的点击由悬浮菜单处理
                    if (tabList.get(position).isFloat == 1 && menu.getType() == 0)
                        return;
                    initTab(position);
                }
            }
        });
        //显示起始页
        if (menu.getChannelIndex() >= 1 & menu.getChannelIndex() <= tabList.size()) {
            initTab(menu.getChannelIndex() - 1);
        } else
            initTab(0);
    }

    /**
     * When the config is null, no layout changes are made and the XML defaults stay in place.
     */
    private void initMenu() {
        menu = LApp.getInstance().getMenuConfig();
        if (menu != null) {
            menu.reInit();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) llMenu.getLayoutParams();
            ConstraintLayout.LayoutParams line_params = (ConstraintLayout.LayoutParams) viewLine.getLayoutParams();
            FrameLayout.LayoutParams viewPager_params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();

            //菜单高度
            params.height = ScreenUtils.getPxWithPcSp(this, menu.getMenuHeigh());
            //菜单颜色
            try {
                if (!TextUtils.isEmpty(menu.getMenuColor())) {
                    llMenu.setSolidColor(Color.parseColor(menu.getMenuColor()));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // An unparsable colour string falls back to a white menu.
                llMenu.setSolidColor(Color.parseColor("#ffffff"));
            }
            if (menu.getType() == 0) {//顶部菜单
                //圆角
                llMenu.setRadius(0, 0, 0, 0);
                llFloatMenu.setPadding(ScreenUtils.getPxWithPcSp(this, menu.getMarginLeft()), 0, ScreenUtils.getPxWithPcSp(this, menu.getMarginRight()), 0);
                viewLine.setVisibility(View.VISIBLE);
                //菜单边距
                llMenu.setPadding(ScreenUtils.getPxWithPcSp(this, menu.getMarginLeft()), 0, ScreenUtils.getPxWithPcSp(this, menu.getMarginRight()), 0);
                //分割线
                if (menu.getLineHeight() != null && menu.getLineHeight() > 0) {
                    // The divider shows only for a positive height. Otherwise the menu's value is
                    // stored as 0, so the Long sum in the pager margin below adds zero instead of
                    // unboxing null.
                    line_params.height = ScreenUtils.getPxWithPcSp(this, menu.getLineHeight());
                } else {
                    menu.setLineHeight(0L);
                    line_params.height = 0;
                    viewLine.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(menu.getLineColor()))
                    viewLine.setBackgroundColor(Color.parseColor(menu.getLineColor()));

                //viewpager 距离底部距离
                viewPager_params.setMargins(0, 0, 0, ScreenUtils.getPxWithPcSp(this, menu.getLineHeight() + menu.getMenuHeigh()));
                //生成顶部菜单按钮
                initFloatMenu();
            } else {//底部菜单
                // Bottom mode: the pager fills the screen and the menu sits over it, inset by the
                // configured margins.
                viewPager_params.setMargins(0, 0, 0, 0);
                viewLine.setVisibility(View.GONE);
                //菜单边距
                params.setMargins(ScreenUtils.getPxWithPcSp(this, menu.getMarginLeft()), 0, ScreenUtils.getPxWithPcSp(this, menu.getMarginRight()), ScreenUtils.getPxWithPcSp(this, menu.getMarginBottom()));
                //圆角
                llMenu.setRadius(ScreenUtils.getPxWithPcSp(this, menu.getTopRadius()), ScreenUtils.getPxWithPcSp(this, menu.getBottomRadius()), ScreenUtils.getPxWithPcSp(this, menu.getTopRadius()), ScreenUtils.getPxWithPcSp(this, menu.getBottomRadius()));
            }
            // The parameters are set again so the edited height and margins take effect.
            viewPager.setLayoutParams(viewPager_params);
            viewLine.setLayoutParams(line_params);
            llMenu.setLayoutParams(params);
        }
    }

    /**
     * 悬浮按钮菜单
     */
    private void initFloatMenu() {
        // Cleared first, so a rebuild from onResume replaces the buttons rather than adding more.
        llFloatMenu.removeAllViews();
        // Weight 1 on every button shares the row equally between the tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        for (int i = 0; i < tabList.size(); i++) {
            FloatMenuView menuView = new FloatMenuView(this, menu, tabList.get(i));
            int finalI = i;
            menuView.setOnFloatMenuClickListener(new FloatMenuView.OnFloatMenuClickListener() {
                @Override
                public void onClick() {
                    // Float-button clicks call initTab directly and are not held back by mOnPage.
                    initTab(finalI);
                }
            });
            llFloatMenu.addView(menuView, params);
        }
    }


    /**
     * The float loop only has work in top mode; in bottom mode the row has no children.
     */
    private void initTab(int position) {
        //顶部菜单的颜色
        for (int index = 0; index < llFloatMenu.getChildCount(); index++) {
            ((FloatMenuView) llFloatMenu.getChildAt(index)).setMenuSelect(index == position);
        }

        //底部菜单的样式
        tabAdapter.tab = position;
        // Rebinds every grid item so the old tab loses its selected style and the new one gains
        // it.
        tabAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
        changeStatusBar(position);//修改状态栏的字体颜色
        blockTabClicks();
        // The same page is selected again from a task posted 1 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position);
            }
        }, 1);

    }

    /**
     * 根据不同的页面，切换状态栏的字体颜色
     *
     * @param position 当前页面下标
     */
    private void changeStatusBar(int position) {
        try {
            // A position past the tab list is skipped, and any error from ImmersionBar is only
            // logged.
            if (position < tabList.size()) {
                ImmersionBar.with(this).statusBarDarkFont(tabList.get(position).statusBarBlackColor).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //切换后一段时间内忽略菜单点击
    private void blockTabClicks() {
        mOnPage = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnPage = false;
            }
        }, LConstant.jump_to);
    }

    /**
     * While the screen is in the foreground the second device label is hidden; onPause shows it
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvDeviceInfo2.setVisibility(View.GONE);
        // An empty template list rebuilds the tabs in MyApplication and then the whole screen. The
        // new lists and adapters replace the old ones.
        if (Utils.isEmptyList(MyApplication.getInstances().templates)) {
            MyApplication.getInstances().initTab();
            initNext();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        tvDeviceInfo2.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In demo mode Back follows the default behaviour, with no dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && !demo) {
            new CustomCancelDialog(this, "确认退出？", new CustomCancelDialog.Listener() {
                @Override
                public void callBack() {
                    finish();
                    System.exit(0);
                }
            }).show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
