/*
 * Confirmation dialog with the mc_dialog style that shows msg in vlibrary_dialog_cancel. The
 * buttons are wired in onCreate, so their listeners exist only once the dialog has been shown.
 */
package com.yl.vlibrary.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yl.vlibrary.R;

/**
 * 确认弹窗：确定时回调 callBack，取消只关闭
 */
public class CustomCancelDialog extends Dialog {
    private final String msg;
    private final Listener listener;

    public CustomCancelDialog(Context context, String msg, Listener listener) {
        super(context, R.style.mc_dialog);
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vlibrary_dialog_cancel);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so anything the listener opens
                // appears with this dialog already gone.
                dismiss();
                // A null listener is allowed; in that case the sure button only closes the dialog.
                if (listener != null) {
                    listener.callBack();
                }
            }
        });
    }

    public interface Listener {
        void callBack();
    }
}
