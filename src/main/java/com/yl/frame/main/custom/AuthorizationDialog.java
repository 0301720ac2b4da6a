/*
 * Builds one confirmation dialog whose title and text depend on the type string passed in.
 * "privacy" and "authorizatio" get their own wording, and every other value, null included, shows
 * the app name with its version. Cancel only closes the dialog. Confirm closes it and then runs
 * the caller's listener, which decides what the action does.
 */
package com.yl.frame.main.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yl.frame.R;
import com.yl.vlibrary.utils.AppUtil;

/**
 * 确认弹窗："privacy" 前往系统设置管理隐私权限，"authorizatio" 撤回授权，"app_version" 显示版本；确定时回调。
 */
public class AuthorizationDialog extends Dialog {
    /**
     * Compared only against the two literals; any other value falls through to the version branch.
     */
    private final String type;
    private final Listener listener;

    public interface Listener {
        void callBack();
    }

    public AuthorizationDialog(@NonNull Context context, String type, Listener listener) {
        super(context, R.style.CustomDialog);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_authorization);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        // The literal is on the left of equals, so a null type does not throw and shows the
        // version text.
        if ("privacy".equals(type)) {
            tvTitle.setText("隐私设置");
            tvContent.setText("您可以在系统设置中查看和管理本应用的权限，是否前往设置？");
        } else if ("authorizatio".equals(type)) {
            tvTitle.setText("撤回授权");
            tvContent.setText("撤回授权后将无法继续使用本应用的服务，应用将重新启动，是否确认撤回？");
        } else {
            tvTitle.setText("版本信息");
            tvContent.setText(getContext().getString(R.string.app_name) + " V" + AppUtil.getAppVersionName(getContext()));
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback can open
                // another screen or dialog without this one still showing.
                dismiss();
                // A null listener is allowed; confirm then just closes the dialog.
                if (listener != null) {
                    listener.callBack();
                }
            }
        });
    }
}
