/*
 * Two-button prompt with an optional title and a message. It reports button taps through either a
 * PromptClickSureListener or a SimpleDialog callback; the constructors never set both. Each button
 * dismisses the dialog before notifying. The button labels and the left button's visibility can be
 * changed after construction.
 */
package com.base.mclibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.mclibrary.R;

/**
 * 提示弹窗：左按钮关闭（onClose / cancel），右按钮确定（onSure / confirm）。无标题时隐藏标题栏。
 */
public class PromptThemeDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvMsg;
    private final TextView tvLeft;
    private final TextView tvRight;
    /**
     * Null means taps produce no listener calls. It is set only by the constructor.
     */
    private PromptClickSureListener listener;
    /**
     * Set only by the SimpleCallback constructor, after the chained constructor has run. The click
     * handlers read the field at tap time, so they still see it.
     */
    private SimpleDialog.Callback callback;

    public PromptThemeDialog(Context context, String msg, PromptClickSureListener listener) {
        // Passing a null title hides the title view.
        this(context, null, msg, listener);
    }

    public PromptThemeDialog(Context context, String title, String msg, PromptClickSureListener listener) {
        super(context, R.style.mc_dialog);
        this.listener = listener;
        setContentView(R.layout.mc_dialog_prompt_theme);
        tvTitle = findViewById(R.id.tv_title);
        tvMsg = findViewById(R.id.tv_msg);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMsg.setText(msg);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a callback that opens another dialog does so after this
                // one is gone.
                dismiss();
                if (PromptThemeDialog.this.listener != null) {
                    PromptThemeDialog.this.listener.onClose();
                }
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (PromptThemeDialog.this.listener != null) {
                    PromptThemeDialog.this.listener.onSure();
                }
                if (callback != null) {
                    callback.confirm();
                }
            }
        });
    }

    public PromptThemeDialog(Context context, String title, String msg, SimpleDialog.Callback.SimpleCallback callback) {
        // The cast selects the listener overload. A bare null would be ambiguous between the two
        // four-argument constructors.
        this(context, title, msg, (PromptClickSureListener) null);
        this.callback = callback;
    }

    public void setLeftBtnTextVis(boolean visible) {
        tvLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public interface PromptClickSureListener {
        void onSure();

        void onClose();
    }
}
