package com.obnelio.sanmi;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Gives wallpaper engines a drawable surface: the framework's own holder hands out no canvas while no
 * wallpaper host is attached, so getSurfaceHolder() answers the holder a test sets here.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
    public static SurfaceHolder holder;

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return holder;
    }
}
