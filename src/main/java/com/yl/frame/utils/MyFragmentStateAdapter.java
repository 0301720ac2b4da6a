/*
 * Feeds a list of already built fragments to ViewPager2, one page per list entry.
 */
package com.yl.frame.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.yl.frame.app.BaseFragment;

import java.util.List;

/**
 * One ViewPager2 page per fragment of the list.
 */
public class MyFragmentStateAdapter extends FragmentStateAdapter {
    private final List<BaseFragment> fragments;

    public MyFragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<BaseFragment> fragments) {
        super(fragmentManager, lifecycle);
        // The list is kept by reference, so the page count follows later changes to it.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the list's own instance rather than a new fragment, so each position is bound to
        // that one object.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
