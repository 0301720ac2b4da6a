package com.elbelix.livewallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.elbelix.livewallpaper.utils.SettingsManager;
import com.obnelio.sanmi.ShadowWallpaperEngine;
import com.obnelio.sanmi.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.util.List;

/** Rules the wallpapers rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
public class WallpaperRulesTest {

    private WallpapersTest.Run run(Class<? extends android.service.wallpaper.WallpaperService> service) {
        WallpapersTest.Run r = new WallpapersTest.Run(Robolectric.setupService(service).onCreateEngine());
        r.start();
        r.frames(2);
        return r;
    }

    /** A setting saved the way the detail page saves it (SettingsManager, key "<theme>_<key>") reaches a running wallpaper. */
    @Test
    public void changedSettingsReachRunningWallpapers() {
        SettingsManager settings = new SettingsManager(RuntimeEnvironment.getApplication());

        WallpapersTest.Run snow = run(SnowWallpaperService.class);
        assertEquals(100, snow.get("snowflakes.size"));
        settings.saveIntParam("snow", "snow_density", 2);
        assertEquals(150, snow.get("snowflakes.size"));

        WallpapersTest.Run idol = run(IdolStageWallpaperService.class);
        assertEquals(30, idol.get("lightSticks.size"));
        settings.saveIntParam("idol_stage", "particle_count", 12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, idol.get("lightSticks.size"));

        WallpapersTest.Run polaroid = run(PolaroidWallpaperService.class);
        assertEquals("美好的瞬间", polaroid.get("customText"));
        settings.saveStringParam("polaroid_wall", "polaroid_custom_text", "毕业快乐");
        assertEquals("毕业快乐", polaroid.get("customText"));
    }

    /** A danmu text of separators only falls back to the built-in lines; the stage keeps drawing. */
    @Test
    public void idolDanmuOfCommasOnlyKeepsTheStageRunning() {
        new SettingsManager(RuntimeEnvironment.getApplication()).saveStringParam("idol_stage", "danmu_custom_text", ",");
        WallpapersTest.Run idol = run(IdolStageWallpaperService.class);
        int posted = idol.h.posted;
        idol.frames(3);
        assertEquals(1, idol.get("danmuList.size"));
        assertTrue(idol.h.posted > posted);
    }

    /** A photo of exactly the screen size (a screenshot) stays on the wall after the blurred background is made of it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void polaroidScreenSizedPhotoStaysOnTheWall() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        TestUtil.writePng(Bitmap.createBitmap(WallpapersTest.W, WallpapersTest.H, Bitmap.Config.ARGB_8888), shot);
        new SettingsManager(RuntimeEnvironment.getApplication()).saveStringParam("polaroid_wall", "polaroid_photo_1", shot.getPath());
        WallpapersTest.Run polaroid = run(PolaroidWallpaperService.class);
        assertEquals(1, polaroid.get("polaroidPhotos.size"));
        assertFalse(((Bitmap) polaroid.get("polaroidPhotos.0.photo")).isRecycled());
    }

    /** The 3D tilt is held at 15°, and so is the zoom that grows with it, however long auto-rotation runs. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void perspectiveZoomStopsAtTheTiltLimit() {
        WallpapersTest.Run r = run(Perspective3DWallpaperService.class);
        r.set("isAutoRotating", false);
        Bitmap[] frames = new Bitmap[2];
        float[] angles = {15f, 600f};
        for (int i = 0; i < 2; i++) {
            r.set("rotationX", 0f);
            r.set("targetRotationX", 0f);
            r.set("rotationY", angles[i]);
            r.set("targetRotationY", angles[i]);
            r.frames(1);
            frames[i] = r.h.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        assertTrue(frames[0].sameAs(frames[1]));
    }

    /** After the stone hits, the kid runs off at 0.15 px/ms from the spot of the throw. */
    @Test
    @Config(instrumentedPackages = "com.elbelix.livewallpaper") // the engine reads the looper's clock: no real time passes between the steps
    public void slingshotKidRunsOffAtASteadyPace() {
        WallpapersTest.Run r = run(SlingshotWallpaperService.class);
        r.set("rideInStartTime", ShadowSystem.currentTimeMillis() - 10000);
        r.frames(1);
        r.set("shootStartTime", ShadowSystem.currentTimeMillis() - 750);
        r.frames(1);
        assertTrue((Boolean) r.get("kidRunning"));
        long chase = ShadowSystem.currentTimeMillis() - 1000;
        r.set("chaseStartTime", chase);
        r.frames(3);
        float start = (Float) r.get("windowX") - 60, kidX = (Float) r.get("kidX");
        assertTrue(kidX + " after 1 s", kidX <= start - 150 && kidX >= start - (ShadowSystem.currentTimeMillis() - chase) * 0.15f);
    }

    /** A double tap fires the rockets, and as they burn out the user's text is spelled in particles. */
    @Test
    @Config(instrumentedPackages = "com.elbelix.livewallpaper") // the launcher fires by the looper's clock
    public void fireworksSpellTheTextAfterADoubleTap() {
        WallpapersTest.Run r = run(FireWallpaperService.class);
        r.down(540, 900);
        r.down(540, 900);
        r.frames(50);
        assertTrue(((List<?>) r.get("textParticles")).size() > 0);
    }

    /** While not charging, the hint shows over the image and goes after 3 s; the image stays opaque. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(instrumentedPackages = "com.elbelix.livewallpaper") // messages expire by the looper's clock
    public void chargingHintShowsWhileNotChargingAndLeavesTheImageOpaque() {
        WallpapersTest.Run r = run(ChargingWallpaperService.class);
        r.h.bitmap.eraseColor(0);
        r.frames(1);
        Bitmap hint = r.h.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        r.frames(100);
        r.h.bitmap.eraseColor(0);
        r.frames(1);
        assertFalse(hint.sameAs(r.h.bitmap));
        assertEquals(255, Color.alpha(r.h.bitmap.getPixel(WallpapersTest.W / 2, WallpapersTest.H / 2)));
    }

    /** A surface change (rotation) while the kid runs off starts the scene over: the next throw breaks the glass again. */
    @Test
    @Config(instrumentedPackages = "com.elbelix.livewallpaper") // the engine reads the looper's clock
    public void slingshotSceneRunsAgainAfterASurfaceChange() {
        WallpapersTest.Run r = run(SlingshotWallpaperService.class);
        for (int round = 0; round < 2; round++) {
            r.set("rideInStartTime", ShadowSystem.currentTimeMillis() - 10000);
            r.frames(1);
            r.set("shootStartTime", ShadowSystem.currentTimeMillis() - 750);
            r.frames(1);
            assertTrue("throw " + round + " breaks the glass", (Boolean) r.get("kidRunning") && (Boolean) r.get("dog.chasing"));
            r.e.onSurfaceChanged(r.h, android.graphics.PixelFormat.RGBA_8888, WallpapersTest.H, WallpapersTest.W);
        }
    }
}
