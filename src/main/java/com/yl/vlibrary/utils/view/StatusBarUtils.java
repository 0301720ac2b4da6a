/*
 * Applies an immersive status bar through ImmersionBar, with viewTop standing in for the bar.
 */
package com.yl.vlibrary.utils.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.yl.vlibrary.R;

public class StatusBarUtils {

    /**
     * The context must be an Activity, and the dark_statusbar resource chooses dark or light bar
     * text.
     */
    public static void initStatusbar(Context context, View viewTop) {
        ImmersionBar.with((Activity) context)
                .statusBarView(viewTop)
                .statusBarDarkFont(context.getResources().getBoolean(R.bool.dark_statusbar))
                .init();
    }
}
