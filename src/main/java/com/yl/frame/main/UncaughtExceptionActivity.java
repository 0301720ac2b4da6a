/*
 * Crash screen. On open it shows a dialog whose callbacks copy the "msg" extra to the clipboard
 * and/or restart from SplashActivity; the restart ends the process with System.exit(0). The tvleft
 * and tvright views, bound by ButterKnife, either finish every app task or restart. The back key
 * is consumed, so the screen cannot be left that way.
 */
package com.yl.frame.main;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.mclibrary.dialog.PromptThemeDialog;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;

public class UncaughtExceptionActivity extends BaseActivity {
    @BindView(R.id.tvleft)
    TextView tvleft;
    @BindView(R.id.tvright)
    TextView tvright;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.log)
    TextView log;

    @Override
    protected int intiLayout() {
        return R.layout.layout_log_error;
    }

    @Override
    protected void initData() {
        tvTitle.setVisibility(View.GONE);
        // Both callbacks end in toMain. onClose copies the log first.
        PromptThemeDialog promptThemeDialog = new PromptThemeDialog(UncaughtExceptionActivity.this, "系统错误", "当前操作或资源文件出现了错误，请重新尝试", new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
                toMain();
            }

            @Override
            public void onClose() {
                // A missing "msg" extra passes null as the clip text.
                copy(UncaughtExceptionActivity.this, getIntent().getStringExtra("msg"));
                Toast.makeText(UncaughtExceptionActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                toMain();
            }
        });
        promptThemeDialog.show();
        // The button labels are set after show(), on the dialog that is already displayed.
        promptThemeDialog.setLeftText("复制日志");
        promptThemeDialog.setRightText("回到首页");
    }

    // 实现文本复制功能
    public static void copy(Context context, String content) {
        try {
            // 得到剪贴板管理器
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            // Any failure while getting the clipboard or setting the clip is printed and
            // swallowed. onClose still shows its success toast.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connects the @BindView fields and the @OnClick handler to the views of the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tvleft, R.id.tvright})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvleft:
                killAppProcess();
                break;
            case R.id.tvright:
                toMain();
                break;
        }
    }

    private void toMain() {
        UncaughtExceptionActivity.openClass(UncaughtExceptionActivity.this);
        System.exit(0);
    }

    /**
     * Starts SplashActivity from the given context and then ends the whole process, so nothing
     * after this call runs.
     */
    public static void openClass(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.exit(0);
    }

    /**
     * 退出应用
     */
    public void killAppProcess() {
        // Finishes and removes every task that ActivityManager lists for this app. It does not
        // call System.exit, so the process itself is not ended here.
        try {
            ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
                    .getSystemService(
                            Context.ACTIVITY_SERVICE);
            for (ActivityManager.AppTask task : mActivityManager.getAppTasks()) {
                task.finishAndRemoveTask();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the user must leave through the dialog or the
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
