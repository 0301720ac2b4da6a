package com.elbelix.livewallpaper.service;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's surface as the host would hand it over: the stock holder gives no canvas until a host attaches. */
@Implements(WallpaperService.Engine.class)
public class ShadowEngineSurface {
    static SurfaceHolder surface;

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return surface;
    }
}
