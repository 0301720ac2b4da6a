/*
 * Shows a short-duration toast from the given context. Each call creates a new toast.
 */
package com.base.mclibrary.utils.function;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
