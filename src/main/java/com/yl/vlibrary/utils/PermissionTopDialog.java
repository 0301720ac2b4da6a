/*
 * Shows a message-only dialog across the full width at the top of the screen. Its window is
 * configured in onCreate, after the content view is set.
 */
package com.yl.vlibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yl.vlibrary.R;

/**
 * 系统授权弹窗出现时在屏幕顶部显示的权限用途说明，不拦截触摸
 */
public class PermissionTopDialog extends Dialog {
    private final String msg;

    public PermissionTopDialog(Activity activity, String msg) {
        super(activity, R.style.mc_dialog);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vlibrary_dialog_permission_top);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        Window window = getWindow();
        // getWindow can return null, and in that case the dialog keeps its default placement and
        // flags.
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it, and
            // NOT_FOCUSABLE keeps it from taking input focus. Together they leave a prompt shown
            // underneath usable.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Removes the dim, so the screen behind stays visible at full brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
