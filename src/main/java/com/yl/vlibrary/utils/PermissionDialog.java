/*
 * A dialog with a title, a message and two buttons that reports the user's choice through
 * Listener_Result. The texts are kept in fields and applied in onCreate, once the layout exists.
 */
package com.yl.vlibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yl.vlibrary.R;

/**
 * 权限说明弹窗：同意 success(true)，拒绝 success(false)。key 为 request_per_setting 时确认按钮为"去设置"
 */
public class PermissionDialog extends Dialog {
    private final String key;
    private final String title;
    private final String msg;
    private final Listener_Result listener;

    public PermissionDialog(Activity activity, String key, String title, String msg, Listener_Result listener) {
        super(activity, R.style.mc_dialog);
        this.key = key;
        this.title = title;
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vlibrary_dialog_permission);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        TextView tvSure = findViewById(R.id.tv_sure);
        // Calling equals on the literal keeps a null key from throwing. Any other key leaves the
        // layout's own button text.
        if ("request_per_setting".equals(key)) {
            tvSure.setText("去设置");
        }
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is already closing when the listener runs.
                // listener is used without a null check and must be non-null.
                dismiss();
                listener.success(true);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the confirm button: dismiss, then report false.
                dismiss();
                listener.success(false);
            }
        });
    }

    public interface Listener_Result {
        void success(boolean result);
    }
}
