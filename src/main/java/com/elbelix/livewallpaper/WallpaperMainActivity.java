/*
 * Home of the wallpaper module, opened by action <package>.bizhi.main. One tab per theme
 * category of ThemeUtils over a ViewPager2; each page is a WallpaperListFragment grid whose cards
 * open WallpaperDetailActivity.
 */
package com.elbelix.livewallpaper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.elbelix.livewallpaper.model.Theme;
import com.elbelix.livewallpaper.utils.ThemeUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 壁纸首页 - 按分类显示主题
 */
public class WallpaperMainActivity extends AppCompatActivity {

    /**
     * Page order; the tab titles in R.array.wall_category_titles follow it.
     */
    private static final String[] CATEGORY_IDS = {"classic", "nature", "romantic", "interactive"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wall_activity_wallpaper_main);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        Map<String, List<Theme>> categoryThemesMap = new HashMap<>();
        for (Theme theme : ThemeUtils.getAllThemes()) {
            List<Theme> themes = categoryThemesMap.get(theme.getCategory());
            if (themes == null) {
                themes = new ArrayList<>();
                categoryThemesMap.put(theme.getCategory(), themes);
            }
            themes.add(theme);
        }

        String[] titles = getResources().getStringArray(R.array.wall_category_titles);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new WallpaperViewPagerAdapter(this, categoryThemesMap, CATEGORY_IDS));
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(titles[position])).attach();
    }
}
