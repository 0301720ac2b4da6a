/*
 * Runs the interactive character wallpaper through the host's call order on a 360x640 bitmap
 * surface, rendering with native graphics and saving a screenshot. It checks that frames are
 * posted, that a tap on the head changes the centre pixel, and that hiding the wallpaper stops
 * further frames. ShadowWallpaperEngine hands out the static holder, so the holder is set before
 * the engine is created.
 */
package com.elbelix.livewallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.obnelio.sanmi.ShadowWallpaperEngine;
import com.obnelio.sanmi.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** A live wallpaper run as the wallpaper host runs it: service, engine, surface, visibility, touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperEngine.class)
public class WallpaperEngineTest {

    @Test
    public void interactiveCharacterDrawsAndBlinksWhenItsHeadIsTapped() throws Exception {
        TestUtil.BitmapSurfaceHolder holder = new TestUtil.BitmapSurfaceHolder(360, 640);
        ShadowWallpaperEngine.holder = holder;
        WallpaperService service = Robolectric.setupService(InteractiveCharacterWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, 360, 640);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // posted counts the frames handed back to the surface holder.
        assertTrue(holder.posted > 0);
        // The centre pixel in the idle pose is the baseline that the blink must change.
        int idle = holder.bitmap.getPixel(180, 320);
        TestUtil.writePng(holder.bitmap, new File("target/screenshots/wallpaper-interactive.png"));

        // a tap on the head (upper middle of the character) plays the blink frames
        long t = SystemClock.uptimeMillis();
        // Down and up share down time t, and the up comes 50 ms later, so the pair reads as a tap.
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, 290, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 180, 290, 0));
        Thread.sleep(150); // the 120 ms crossfade into the blink frame runs on the wall clock
        // Advancing the looper 40 ms lets the draw loop post a frame after the crossfade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertNotEquals(idle, holder.bitmap.getPixel(180, 320));

        engine.onVisibilityChanged(false);
        int frames = holder.posted;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Once the wallpaper is invisible, 200 ms of looper time must post no frame, so the draw
        // loop stops rather than idling.
        assertEquals(frames, holder.posted);
    }
}
