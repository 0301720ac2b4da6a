/*
 * Lets the user choose which launcher entry the app appears under by switching activity aliases
 * through the PackageManager. showIcons rebuilds one tappable row per alias and marks the one that
 * currentIndex finds enabled. A tap calls select, which enables that alias, disables the others,
 * stores the launcherModel flag and rebuilds the rows. ALIASES and NAMES are matched by index, so
 * both arrays must keep the same length and order.
 */
package com.yl.frame.main.setting;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.utils.currency.Utils;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;

/**
 * 图标伪装：列出可选的桌面图标（清单里的 activity-alias，第一个是应用自己的），选中一个后只启用它。
 */
public class IconDisguiseActivity extends BaseActivity {
    /**
     * Each entry must match an activity-alias in the manifest; index 0 is the app's own entry and
     * is what currentIndex falls back to.
     */
    public static final String[] ALIASES = {"com.yl.frame.main.launcher.DisguiseDefault", "com.yl.frame.main.launcher.DisguiseCalculator", "com.yl.frame.main.launcher.DisguiseWeather"};
    public static final String[] NAMES = {"默认", "计算器", "天气"};
    LinearLayout llIcons;

    @Override
    protected int intiLayout() {
        return R.layout.activity_icon_disguise;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("图标伪装");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llIcons = findViewById(R.id.ll_icons);
        showIcons();
    }

    private void showIcons() {
        llIcons.removeAllViews();
        int current = currentIndex();
        for (int i = 0; i < ALIASES.length; i++) {
            final int index = i;
            TextView item = new TextView(this);
            // For example, with the calculator alias enabled, currentIndex gives 1 and that row
            // reads 计算器（当前）.
            item.setText(NAMES[i] + (i == current ? "（当前）" : ""));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(getResources().getColor(R.color.ylContentDivOneFontColor));
            int padding = Utils.dp2Px(this, 16);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            llIcons.addView(item);
        }
    }

    /**
     * Index of the enabled disguise, or 0 when the app shows its own icon.
     */
    private int currentIndex() {
        PackageManager pm = getPackageManager();
        // The loop starts at 1, so alias 0 is never queried; any state other than explicitly
        // enabled, the manifest default included, counts as off.
        for (int i = 1; i < ALIASES.length; i++) {
            if (pm.getComponentEnabledSetting(new ComponentName(getPackageName(), ALIASES[i])) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                return i;
            }
        }
        return 0;
    }

    private void select(int index) {
        PackageManager pm = getPackageManager();
        for (int i = 0; i < ALIASES.length; i++) {
            // DONT_KILL_APP keeps the process running while the components change; since the loop
            // visits every alias, only the chosen one is left enabled.
            pm.setComponentEnabledSetting(new ComponentName(getPackageName(), ALIASES[i]),
                    i == index ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        // The calculator entry turns on drag mode (launcherModel ≠ 0); the others turn it off.
        SPUtils.saveInt(this, "launcherModel", index == 1 ? 1 : 0);
        Toast.makeText(this, "图标已更换", Toast.LENGTH_SHORT).show();
        // Rebuilding reads the new state back from the PackageManager, so the 当前 mark moves to the
        // chosen row.
        showIcons();
    }
}
