/*
 * Lists every permission the app's manifest requests, one text row each, with its current grant
 * state. A button opens the app's page in system settings. The list is rebuilt in onResume, so a
 * change made in settings shows up as soon as the user comes back.
 */
package com.yl.frame.main.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.mclibrary.utils.currency.Utils;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;

/**
 * 权限管理：列出应用申请的权限及其授权状态，可打开系统设置修改。
 */
public class Activity_Authorization extends BaseActivity {
    LinearLayout llPermissions;

    @Override
    protected int intiLayout() {
        return R.layout.activity_authorization;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("权限管理");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's own details page in system settings, where permissions can be
                // changed.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        llPermissions = findViewById(R.id.ll_permissions);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including the first display after initData, so the
        // grant states stay current.
        super.onResume();
        showPermissions();
    }

    /**
     * One row per permission of the manifest, with 已开启 or 未开启.
     */
    private void showPermissions() {
        // Clears old rows first; without this every resume would add a second copy of the list.
        llPermissions.removeAllViews();
        String[] permissions = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none; the list then stays
            // empty.
            permissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (permissions == null) {
            return;
        }
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            TextView row = new TextView(this);
            // Shows only the part after the last dot: "android.permission.CAMERA" becomes
            // "CAMERA". A name without a dot has lastIndexOf -1 and is shown whole.
            row.setText(permission.substring(permission.lastIndexOf('.') + 1) + "    " + (granted ? "已开启" : "未开启"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(getResources().getColor(R.color.ylContentDivOneFontColor));
            int padding = Utils.dp2Px(this, 12);
            row.setPadding(padding, padding, padding, padding);
            llPermissions.addView(row);
        }
    }
}
