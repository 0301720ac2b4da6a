/*
 * Wraps one Toast built on the application context, so it holds no reference to the calling
 * screen. setMsg changes the text of that same Toast, and show displays it again.
 */
package com.base.mclibrary.views;

import android.content.Context;
import android.widget.Toast;

/**
 * 可复用的提示：再次提示时只替换文字
 */
public class MyToast {
    private final Toast toast;

    private MyToast(Toast toast) {
        this.toast = toast;
    }

    public static MyToast makeText(Context context, String msg, int duration) {
        return new MyToast(Toast.makeText(context.getApplicationContext(), msg, duration));
    }

    public void setMsg(String msg) {
        toast.setText(msg);
    }

    public void show() {
        toast.show();
    }
}
