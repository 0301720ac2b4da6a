/*
 * Makes a view's padding follow the system window insets. The padding is reapplied on every inset
 * dispatch and replaces whatever padding the view had before.
 */
package com.zalrotor.xin.utils;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 窗口边距工具类
 */
public class WindowInsetsUtils {
    
    /**
     * 为视图应用窗口边距
     * @param view 需要应用边距的视图
     */
    public static void applyWindowInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                view.setPadding(
                    insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom()
                );
                // The insets are returned unconsumed, so they still pass on to child views.
                return insets;
            }
        });
    }
}
