/*
 * Sets status-bar flags on an activity's window. R.bool.dark_statusbar chooses dark or light
 * icons, and hide decides whether content is laid out under a transparent bar.
 */
package com.yl.vlibrary.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yl.vlibrary.R;

/**
 * hideTitle(true)：页面自带状态栏占位，内容延伸到透明状态栏下；false：保留系统状态栏，只设置字体颜色
 */
public class TitleBarUtils {

    public static void hideTitle(boolean hide, Activity activity) {
        Window window = activity.getWindow();
        boolean dark = activity.getResources().getBoolean(R.bool.dark_statusbar);
        // Starts from the current flags, so bits already set on the decor view survive and only
        // the light-status bit is changed.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (dark) {
            // LIGHT_STATUS_BAR makes the system draw dark icons, which suit a light bar
            // background.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Translucent status must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
        // setStatusBarColor below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (hide) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
