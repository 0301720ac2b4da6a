/*
 * Screen for setting, changing or clearing the lock password; the activity itself handles every
 * click. onResume reads lock_password and shows either the set button alone or the change and
 * clear buttons. Setting and changing both go to SoftWareLockActivity. Clearing is refused while
 * launcherModel is non-zero; otherwise it asks for confirmation and then stores an empty password.
 */
package com.yl.frame.main.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.utils.currency.SPUtils;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;

/**
 * 软件锁管理（路由 33）：设置、修改或清除锁定密码。
 */
public class SoftWareLockManagerActivity extends BaseActivity implements View.OnClickListener {
    TextView tvState;

    @Override
    protected int intiLayout() {
        return R.layout.activity_software_lock_manager;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("软件锁");
        tvState = findViewById(R.id.tv_state);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_set_password).setOnClickListener(this);
        findViewById(R.id.tv_change_password).setOnClickListener(this);
        findViewById(R.id.tv_clear_password).setOnClickListener(this);
    }

    /**
     * Runs on every return to the screen, so the state text and buttons follow a password set or
     * changed on the lock page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean hasPassword = !TextUtils.isEmpty(SPUtils.getString(this, "lock_password", ""));
        tvState.setText(hasPassword ? "软件锁：已开启" : "软件锁：未开启");
        // Set and change are never visible together, so both can share one click branch.
        findViewById(R.id.tv_set_password).setVisibility(hasPassword ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_change_password).setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_clear_password).setVisibility(hasPassword ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_set_password:
            case R.id.tv_change_password:
                // With a stored password the lock screen first checks the old one (step 0).
                startActivity(new Intent(this, SoftWareLockActivity.class).putExtra("mode", true));
                break;
            case R.id.tv_clear_password:
                // No disguise without a lock password: the calculator entry is only left with it.
                if (SPUtils.getInt(this, "launcherModel", 0) != 0) {
                    Toast.makeText(this, "请先将图标伪装恢复为默认", Toast.LENGTH_SHORT).show();
                    break;
                }
                new PromptThemeDialog(this, "确定清除软件锁密码吗？", new PromptThemeDialog.PromptClickSureListener() {
                    @Override
                    public void onSure() {
                        // An empty string is what the isEmpty checks read as no password, so
                        // storing it turns the lock off.
                        SPUtils.saveString(SoftWareLockManagerActivity.this, "lock_password", "");
                        Toast.makeText(SoftWareLockManagerActivity.this, "软件锁已关闭", Toast.LENGTH_SHORT).show();
                        // onResume is called directly to refresh the buttons, since closing the
                        // dialog does not make the system call it again.
                        onResume();
                    }

                    @Override
                    public void onClose() {

                    }
                }).show();
                break;
        }
    }
}
