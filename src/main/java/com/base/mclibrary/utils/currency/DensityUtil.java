/*
 * Reads the platform's status bar height dimension by name. getIdentifier returns 0 when no such
 * resource exists, which makes the result 0.
 */
package com.base.mclibrary.utils.currency;

import android.content.Context;

public class DensityUtil {

    /**
     * 系统状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
