/*
 * Hosts Fragment_IconDisguiseInfo in the fragment_container of the reused search layout.
 */
package com.yl.frame.main.setting;

import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.main.fragment.Fragment_IconDisguiseInfo;

/**
 * 应用图标替换（路由 35）：承载 Fragment_IconDisguiseInfo。
 */
public class IconDisguiseInfoActivity extends BaseActivity {

    @Override
    protected int intiLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new Fragment_IconDisguiseInfo())
                    .commit();
        }
    }
}
