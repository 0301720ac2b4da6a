/*
 * Backs a ViewPager2 with one WallpaperListFragment per category. Page order comes from the
 * categoryIds array, and each page's themes are looked up in the map by that id.
 */
package com.elbelix.livewallpaper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.elbelix.livewallpaper.model.Theme;

import java.util.List;
import java.util.Map;

/**
 * 壁纸分类ViewPager2适配器
 */
public class WallpaperViewPagerAdapter extends FragmentStateAdapter {

    private Map<String, List<Theme>> categoryThemesMap;
    private String[] categoryIds;

    public WallpaperViewPagerAdapter(@NonNull FragmentActivity fragmentActivity,
                                     Map<String, List<Theme>> categoryThemesMap,
                                     String[] categoryIds) {
        super(fragmentActivity);
        this.categoryThemesMap = categoryThemesMap;
        this.categoryIds = categoryIds;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        String categoryId = categoryIds[position];
        // A category id absent from the map yields null, which the fragment treats as an empty
        // page with no adapter.
        List<Theme> themes = categoryThemesMap.get(categoryId);
        return WallpaperListFragment.newInstance(themes);
    }

    @Override
    public int getItemCount() {
        // Positions passed to createFragment therefore run from 0 to length minus 1, one per id.
        return categoryIds.length;
    }
}
