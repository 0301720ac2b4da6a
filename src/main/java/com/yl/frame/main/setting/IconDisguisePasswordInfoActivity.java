/*
 * Tells the user whether an app lock password is stored and opens SoftWareLockActivity in mode
 * true to set or change it. The texts are filled in onResume, so they are current again when the
 * user comes back from that screen.
 */
package com.yl.frame.main.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.mclibrary.utils.currency.SPUtils;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;

/**
 * 软件锁说明：显示是否已设置锁定密码，并通过软件锁页面设置或修改。
 */
public class IconDisguisePasswordInfoActivity extends BaseActivity {
    TextView tvMsg;
    TextView tvSet;

    @Override
    protected int intiLayout() {
        return R.layout.activity_icon_disguise_password;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("软件锁");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvMsg = findViewById(R.id.tv_msg);
        tvSet = findViewById(R.id.tv_set);
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IconDisguisePasswordInfoActivity.this, SoftWareLockActivity.class).putExtra("mode", true));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any non-empty lock_password counts as set; clearing the lock stores an empty string,
        // which reads as no password here.
        boolean hasPassword = !TextUtils.isEmpty(SPUtils.getString(this, "lock_password", ""));
        tvMsg.setText(hasPassword ? "软件锁已开启，打开应用时需要输入密码" : "开启软件锁后，打开应用时需要输入密码，并可使用应用图标替换");
        tvSet.setText(hasPassword ? "修改密码" : "设置密码");
    }
}
