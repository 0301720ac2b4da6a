/*
 * Shows one category's themes as a two-column grid inside a ViewPager2 page. The factory stores
 * the caller's list directly on the fragment, and its category as an argument. When the view is
 * created, each theme that lacks a preview gets one generated and cached on the Theme object
 * itself, so later rebuilds reuse it.
 * Tapping a card opens WallpaperDetailActivity with the theme's id and title as extras.
 */
package com.elbelix.livewallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbelix.livewallpaper.model.Theme;
import com.elbelix.livewallpaper.utils.ThemeUtils;
import com.elbelix.livewallpaper.utils.WallpaperPreviewGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个分类下的壁纸列表Fragment（显示在ViewPager2的一页中）
 */
public class WallpaperListFragment extends Fragment {

    /**
     * Set by newInstance and held by reference, so previews written below land on the caller's
     * Theme objects; a page that the fragment manager recreates looks its themes up again by the
     * category kept in its arguments. When null the page shows an empty grid with no adapter.
     */
    private List<Theme> themeList;

    public static WallpaperListFragment newInstance(List<Theme> themeList) {
        WallpaperListFragment fragment = new WallpaperListFragment();
        fragment.themeList = themeList;
        if (themeList != null && !themeList.isEmpty()) {
            Bundle args = new Bundle();
            args.putString("category", themeList.get(0).getCategory());
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wall_fragment_wallpaper_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // A span count of 2 fixes the grid at two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        if (themeList == null && getArguments() != null) {
            String category = getArguments().getString("category");
            themeList = new ArrayList<>();
            for (Theme theme : ThemeUtils.getAllThemes()) {
                if (theme.getCategory().equals(category)) {
                    themeList.add(theme);
                }
            }
        }

        if (themeList != null) {
            // 生成预览图
            for (Theme theme : themeList) {
                // Only themes without a cached preview are generated, so revisiting or recreating
                // the page does not rebuild existing drawables.
                if (theme.getPreviewDrawable() == null) {
                    theme.setPreviewDrawable(WallpaperPreviewGenerator.generatePreview(getContext(), theme.getThemeId()));
                }
            }

            ThemeAdapter adapter = new ThemeAdapter(themeList, true);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(theme -> {
                Intent intent = new Intent(getActivity(), WallpaperDetailActivity.class);
                intent.putExtra("theme_id", theme.getThemeId());
                intent.putExtra("theme_title", theme.getTitle());
                startActivity(intent);
            });
        }
    }
}
