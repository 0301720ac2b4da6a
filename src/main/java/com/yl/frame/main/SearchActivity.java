/*
 * Shows Fragment_Search in the fragment_container, passing it the "mainType" extra (default 0). It
 * returns early when a fragment with its tag already exists, so a recreated activity reuses the
 * restored fragment instead of stacking a second one.
 */
package com.yl.frame.main;

import android.os.Bundle;

import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.main.fragment.Fragment_Search;

public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        String TAG = "Fragment_Search";
        if (getSupportFragmentManager().findFragmentByTag(TAG) != null) return;
        int mainType = getIntent().getIntExtra("mainType", 0);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, Fragment_Search.newInstance(mainType), TAG)
                .commit();
    }

}
