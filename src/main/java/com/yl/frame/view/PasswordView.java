/*
 * Builds a four-digit PIN pad in code: a row of four boxes above a three-column keypad of digits
 * plus clear and delete keys. Each key press goes to onKey, which edits the password buffer,
 * redraws the boxes through showInput and reports the code to the listener once four digits are
 * held. The buffer is never exposed; callers get the digits only through inputSuccess and reset
 * the pad with clearInput.
 */
package com.yl.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.mclibrary.utils.currency.Utils;

/**
 * 数字密码输入：上方4个密码格，下方数字键盘；输满4位回调 inputSuccess。
 */
public class PasswordView extends LinearLayout {
    public static final int LENGTH = 4;
    private final StringBuilder password = new StringBuilder();
    /**
     * One box per digit; showInput puts a dot in the first password.length() boxes, so the digits
     * themselves are never shown.
     */
    private final TextView[] boxes = new TextView[LENGTH];
    private PasswordInputListener passwordInputListener;

    public interface PasswordInputListener {
        void inputSuccess(String password);
    }

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setBackgroundColor(Color.parseColor("#EEEEEE"));
            LayoutParams lp = new LayoutParams(Utils.dp2Px(context, 48), Utils.dp2Px(context, 48));
            lp.setMargins(Utils.dp2Px(context, 6), 0, Utils.dp2Px(context, 6), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row);
        GridLayout keys = new GridLayout(context);
        keys.setColumnCount(3);
        // Twelve labels in three columns give four rows, with clear and delete on either side of 0
        // in the last row; onKey tells them apart by their text.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "清空", "0", "删除"};
        for (final String label : labels) {
            TextView key = new TextView(context);
            key.setText(label);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(Color.BLACK);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(label);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = Utils.dp2Px(context, 88);
            lp.height = Utils.dp2Px(context, 56);
            keys.addView(key, lp);
        }
        LayoutParams keysLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        keysLp.topMargin = Utils.dp2Px(context, 24);
        addView(keys, keysLp);
    }

    private void onKey(String label) {
        // Clear returns before the listener check, so emptying the pad never reports a password.
        if ("清空".equals(label)) {
            clearInput();
            return;
        }
        if ("删除".equals(label)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < LENGTH) {
            password.append(label);
        }
        showInput();
        // The check runs after every key except clear, so with 1234 entered, pressing 5 keeps 1234
        // and reports it again, while delete drops to three digits and reports nothing.
        if (password.length() == LENGTH && passwordInputListener != null) {
            passwordInputListener.inputSuccess(password.toString());
        }
    }

    private void showInput() {
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    public void clearInput() {
        password.setLength(0);
        showInput();
    }

    public void setPasswordInputListener(PasswordInputListener passwordInputListener) {
        this.passwordInputListener = passwordInputListener;
    }
}
