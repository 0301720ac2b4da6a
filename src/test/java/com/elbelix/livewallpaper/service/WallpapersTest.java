/*
 * Parameterized Robolectric test that runs every listed wallpaper service through the same
 * sequence. The steps are: optional preference setup, service and engine creation, surface start,
 * a few 40 ms frames and one input step. Then comes a probe of an engine value that must change, a
 * colour count of the rendered bitmap, teardown, and a second engine from the same service. Each
 * row supplies the service, the steps and the expected probe values. Run wraps one engine and its
 * bitmap surface and reaches engine internals by reflection through a field path, so renaming a
 * field breaks its row.
 */
package com.elbelix.livewallpaper.service;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.obnelio.sanmi.ShadowWallpaperEngine;
import com.obnelio.sanmi.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each of the wallpapers (InteractiveCharacter: WallpaperEngineTest), run as the host runs it: service created, engine from onCreateEngine(), surface created,
 * sized and shown. It must draw its scene on the surface and change on the input it handles; touches reach the engine
 * only when it turned touch events on, as on a device.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersTest {
    /**
     * Surface size in pixels for every engine. WallpaperRulesTest reuses it for screen-sized
     * photos and rotated surfaces.
     */
    static final int W = 1080, H = 1920;

    /**
     * A setup or input action run against one Run; it may throw.
     */
    interface Step { void run(Run r) throws Exception; }
    /**
     * Reads the value that the input is expected to change.
     */
    interface Probe { Object of(Run r); }

    private final String name;
    private final Class<? extends WallpaperService> service;
    private final Step prefs, input;
    private final Probe probe;
    /**
     * Expected probe values around the input. Even when they are null and not compared, the two
     * probed values must still differ.
     */
    private final Object before, after;

    /**
     * The parameterized runner calls this once per row, passing the seven array elements from
     * row() in order.
     */
    public WallpapersTest(String name, Class<? extends WallpaperService> service, Step prefs, Step input,
                          Probe probe, Object before, Object after) {
        this.name = name;
        this.service = service;
        this.prefs = prefs;
        this.input = input;
        this.probe = probe;
        this.before = before;
        this.after = after;
    }

    /**
     * Packs one row in the constructor's argument order; the runner shows the first element, name,
     * as the test's label.
     */
    private static Object[] row(String name, Class<? extends WallpaperService> service, Step prefs, Step input,
                                Probe probe, Object before, Object after) {
        return new Object[]{name, service, prefs, input, probe, before, after};
    }

    /** before == null: any value, the input must change it. */
    @Parameters(name = "{0}")
    public static List<Object[]> rows() {
        // How to read a row, by example: for balldodger, a tap at x 300 must move ball.x from 540
        // to 300. For charging, a broadcast of level 45 of scale 50 while charging must turn "50%
        // false" into "90% true".
        return Arrays.asList(
                row("anime_char", AnimeCharacterWallpaperService.class, null, r -> r.tapIn("characterRect", .6f, .45f),
                        r -> r.call("animManager", "getCurrentAction").toString(), "IDLE", "TURN_HEAD"),
                row("aquarium", AquariumPetWallpaperService.class, r -> r.prefs().edit().putString("aquarium_danmu_custom_text", "hi").commit(),
                        r -> { r.down(500, 800); r.down(500, 800); }, r -> r.get("danmuFishList.size").equals(0) ? "" : r.get("danmuFishList.0.text"), "", "hi"),
                row("balldodger", BallDodgerWallpaperService.class, null, r -> r.down(300, 1000), r -> r.get("ball.x"), 540f, 300f),
                row("cat", CatPetWallpaperService.class, null, r -> r.down(540, 1000), r -> r.get("hearts.size"), 0, 8),
                row("charging", ChargingWallpaperService.class, null, r -> r.battery(45, 50, 2),
                        r -> r.get("batteryLevel") + "% " + r.get("isCharging"), "50% false", "90% true"),
                row("cherry", CherryBlossomWallpaperService.class, null, r -> r.down(540, 900), r -> r.get("storms.size"), 0, 1),
                row("countdown", CountdownWallpaperService.class, r -> r.prefs().edit().putString("countdown_event_name", "考试").commit(),
                        r -> { r.down(540, 1500); r.down(540, 1500); }, r -> r.get("containerVisible"), true, false),
                row("cyber", CyberWallpaperService.class, null, r -> r.down(300, 300), r -> r.get("particles.size"), 0, 10),
                row("leaves", FallingLeavesWallpaperService.class, null, r -> r.down(540, 900), r -> r.get("gusts.size"), 0, 1),
                row("fire", FireWallpaperService.class, null, r -> { r.down(540, 900); r.down(540, 900); },
                        r -> r.get("gatlingFireworks.0.isFiring"), false, true),
                row("firefly", FireflyWallpaperService.class, null, r -> r.frames(20), r -> r.get("fireflies.0.x"), null, null),
                row("flappybird", FlappyBirdWallpaperService.class, null, r -> r.down(990, 115), r -> r.get("isGameEnabled"), false, true),
                row("idol_stage", IdolStageWallpaperService.class, null, r -> r.down(500, 500), r -> r.get("heartEffects.size"), 0, 1),
                row("magiccharging", MagicChargingWallpaperService.class, null, r -> { r.battery(95, 100, 2); r.frames(1); },
                        r -> r.get("beastSummoned"), false, true),
                row("mole_peek", MolePeekWallpaperService.class, null, r -> r.down(540, 1800), r -> r.get("holes.size"), 0, 1),
                row("perspective3d", Perspective3DWallpaperService.class, null, r -> { r.down(500, 500); r.touch(ACTION_MOVE, 520, 500); },
                        r -> r.get("isAutoRotating"), true, false),
                row("polaroid_wall", PolaroidWallpaperService.class, null, r -> r.down(1000, 80), r -> r.get("enableDrag"), true, false),
                row("rain", RainWallpaperService.class, null, r -> r.down(540, 900), r -> r.get("ripples.size"), 0, 1),
                row("slingshot", SlingshotWallpaperService.class, null,
                        r -> { r.set("rideInStartTime", System.currentTimeMillis() - 10000); r.frames(1); }, r -> r.get("isShooting"), false, true),
                row("snow", SnowWallpaperService.class, null, r -> r.down(540, 900), r -> r.get("explosions.size"), 0, 1),
                row("spacedodger", SpaceDodgerWallpaperService.class, null, r -> r.touch(ACTION_MOVE, 100, 1000), r -> r.get("spaceship.x"), null, 100f),
                row("space", SpaceWallpaperService.class, null, r -> { r.down(540, 900); r.down(540, 900); },
                        r -> ((Collection<?>) r.get("meteorBarrageList")).isEmpty(), true, false),
                row("towerdefense", TowerDefenseWallpaperService.class, null, r -> r.down(1010, 105), r -> r.get("isGameEnabled"), false, true),
                row("whackamole", WhackAMoleWallpaperService.class, null, r -> { r.down(540, 900); r.down(540, 900); },
                        r -> r.get("animationPlaying"), false, true),
                row("working_mole", WorkingMoleWallpaperService.class, null, r -> { r.down(540, 200); r.down(540, 200); },
                        r -> r.get("interactiveMode"), true, false));
    }

    @Test
    public void drawsItsSceneAndAnswersItsInput() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A Run without an engine is enough for prefs(). This way row settings are written before
        // the service exists, and the engine can read them when it is created.
        Run r = new Run(null);
        if (prefs != null) prefs.run(r);
        WallpaperService svc = Robolectric.setupService(service);
        r = new Run(svc.onCreateEngine());
        r.start();
        // Three frames are 120 ms of looper time, enough for the first draws.
        r.frames(3);
        assertTrue(name + " posts frames", r.h.posted > 0);
        int posted = r.h.posted;
        r.frames(5);
        // A single loop at about 16 ms per frame posts at most 200/16+1 = 13 frames over the next
        // 200 ms. A second loop started by the lifecycle calls would go over that bound.
        assertTrue(name + " runs one draw loop", r.h.posted - posted <= 200 / 16 + 1);
        Object start = probe.of(r);
        if (before != null) assertEquals(before, start);
        // The input runs between two probes. The after value is compared only when given, but the
        // assert just below always requires a change.
        input.run(r);
        Object now = probe.of(r);
        if (after != null) assertEquals(after, now);
        assertNotEquals(start, now);
        // Frames after the input let the response be drawn before the screenshot and the colour
        // check.
        r.frames(3);
        TestUtil.writePng(r.h.bitmap, new File("target/screenshots/wallpaper/" + name + ".png"));
        // At least three distinct colours on the sample grid rule out a blank or single-fill
        // surface.
        assertTrue(name + " draws a scene", r.colours() >= 3);
        r.e.onVisibilityChanged(false);
        r.e.onDestroy();

        // the host makes a new engine after the preview's is gone
        Run again = new Run(svc.onCreateEngine());
        // The second engine gets a fresh bitmap holder and must post frames too, so the service
        // cannot depend on state torn down by the first engine's onDestroy.
        again.start();
        again.frames(2);
        assertTrue(name + " draws again", again.h.posted > 0);
        again.e.onDestroy();
    }

    /** One engine run on a bitmap surface, with the host's inputs. */
    static final class Run {
        /**
         * The engine under test; it is null only for the Run used to write preferences.
         */
        final WallpaperService.Engine e;
        final TestUtil.BitmapSurfaceHolder h = new TestUtil.BitmapSurfaceHolder(W, H);
        /**
         * One down time for every event of this Run, so successive touches look like one gesture
         * to the engine.
         */
        final long downTime = SystemClock.uptimeMillis();

        Run(WallpaperService.Engine e) {
            this.e = e;
        }

        /**
         * Same order as the host: the shadow's static holder is set first, then the engine is
         * created, its surface created, sized to W by H and shown.
         */
        void start() {
            ShadowWallpaperEngine.holder = h;
            e.onCreate(h);
            e.onSurfaceCreated(h);
            e.onSurfaceChanged(h, PixelFormat.RGBA_8888, W, H);
            e.onVisibilityChanged(true);
        }

        SharedPreferences prefs() {
            // The preferences file the wallpapers read their settings from; this method does not
            // use the engine.
            return RuntimeEnvironment.getApplication().getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE);
        }

        /**
         * Each frame is 40 ms of main-looper time. For example, frames(3) advances 120 ms and runs
         * whatever the engine posted within that span.
         */
        void frames(int n) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * n));
        }

        /** The host delivers touches only to an engine whose window is touchable (setTouchEventsEnabled(true)). */
        void touch(int action, float x, float y) {
            // Reads the window flags that setTouchEventsEnabled controls. If FLAG_NOT_TOUCHABLE is
            // set, the host would drop the touch, so the assertion fails instead of delivering it.
            int flags = ReflectionHelpers.getField(e, "mWindowFlags");
            assertEquals("touch events enabled", 0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Each event is recycled right after dispatch, so an engine may use the MotionEvent
            // only during onTouchEvent.
            MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
            e.onTouchEvent(ev);
            ev.recycle();
        }

        void down(float x, float y) {
            touch(ACTION_DOWN, x, y);
        }

        /**
         * Taps at a point given as fractions of a RectF field. For example, a rect with left 100,
         * width 400 and nx .6 puts x at 100 + 240 = 340. Down and up hit the same spot.
         */
        void tapIn(String rectField, float nx, float ny) {
            RectF rc = (RectF) get(rectField);
            touch(ACTION_DOWN, rc.left + nx * rc.width(), rc.top + ny * rc.height());
            touch(ACTION_UP, rc.left + nx * rc.width(), rc.top + ny * rc.height());
        }

        void battery(int level, int scale, int status) {
            // Status 2 is BatteryManager's charging status and plugged 2 is USB. Level divided by
            // scale gives the percentage, as in 45 of 50 for 90%.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra("level", level).putExtra("scale", scale).putExtra("status", status).putExtra("plugged", 2));
            // Idling delivers the broadcast to registered receivers before the next probe.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Field path from the engine: "a.b", "list.0.x", "list.size". */
        Object get(String path) {
            Object o = e;
            // Each segment takes the size of a Collection, indexes a List, or reads a field. For
            // example, "danmuFishList.0.text" reads the list, then its first element, then that
            // element's text field.
            for (String p : path.split("\\.")) {
                if (p.equals("size")) o = ((Collection<?>) o).size();
                else if (p.matches("\\d+")) o = ((List<?>) o).get(Integer.parseInt(p));
                else o = ReflectionHelpers.getField(o, p);
            }
            return o;
        }

        void set(String field, Object value) {
            ReflectionHelpers.setField(e, field, value);
        }

        Object call(String field, String method) {
            // Calls a no-argument method on the object held in a field, as with animManager's
            // getCurrentAction.
            return ReflectionHelpers.callInstanceMethod(get(field), method);
        }

        int colours() {
            Set<Integer> seen = new HashSet<>();
            // Samples every 48th row and every 27th column, a 40 by 40 grid of 1600 pixels, and
            // counts the distinct ARGB values.
            for (int y = 0; y < H; y += 48) {
                for (int x = 0; x < W; x += 27) seen.add(h.bitmap.getPixel(x, y));
            }
            return seen.size();
        }
    }
}
