package com.yl.frame.main.setting;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system wallpaper for SDK 35: Robolectric 4.18.1's own WallpaperManager shadow holds SDK 36 types and cannot
 * load there, so this one takes its place and keeps the bitmap the app sets.
 */
@Implements(WallpaperManager.class)
public class ShadowSystemWallpaper {
    static Bitmap home;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
            home = bitmap;
        }
        return 1;
    }
}
