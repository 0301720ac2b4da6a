/*
 * Runs a live wallpaper in which moles rise from holes on a background image, work, slack off from
 * time to time and sink back, while touches catch slacking moles or place new ones. A single
 * Handler loop on the main looper drives it: drawFrame paints the background, dust and moles, and
 * each mole and dust particle advances its own animation inside that draw pass. The loop then
 * reposts itself about 33 ms later while anything is listed or interactive mode is on. Touch
 * handling, auto-spawning and the per-type slack and caught counters all change the same moles
 * list and the same SharedPreferences file, and that file is wiped when the stored day string
 * differs from today's. Bitmaps are decoded once at creation and pre-scaled lazily on the first
 * background draw after each surface change.
 */
package com.elbelix.livewallpaper.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Returns a new WorkingMoleEngine on every request, and all wallpaper state lives in that engine.
 */
public class WorkingMoleWallpaperService extends WallpaperService {

    /**
     * Preference file and keys. Per-type keys are the prefix plus the type index, so caught_count_
     * with index 2 becomes caught_count_2.
     */
    public static final String PREFS_NAME = "working_mole_prefs";
    public static final String KEY_SLACK_COUNT_PREFIX = "slack_count_";
    public static final String KEY_CAUGHT_COUNT_PREFIX = "caught_count_";
    public static final String KEY_TOTAL_SLACKS = "total_slacks";
    public static final String KEY_TOTAL_CAUGHTS = "total_caughts";
    public static final String KEY_LAST_RESET_DATE = "last_reset_date";
    public static final String KEY_INTERACTIVE_MODE = "interactive_mode";

    /**
     * Indexed by mole type. The order matches moleAppearanceBitmaps and the key suffixes, so
     * reordering one means reordering the others.
     */
    public static final String[] MOLE_TYPE_NAMES = {
        "dgszy2 · 勤劳小能手",   // slack_count_0, caught_count_0
        "dgszy3 · 摸鱼达人",     // slack_count_1, caught_count_1
        "dgszy4 · 普通员工",     // slack_count_2, caught_count_2
        "dgszy5 · 普通员工",     // slack_count_3, caught_count_3
        "dgszy6 · 普通员工",     // slack_count_4, caught_count_4
        "dgs3 · 老板红人"        // slack_count_5, caught_count_5
    };

    @Override
    public Engine onCreateEngine() {
        return new WorkingMoleEngine();
    }

    private class WorkingMoleEngine extends Engine {

        /**
         * Two ACTION_DOWN events count as a double tap when they are less than this many ms apart
         * and within 100 px on both axes.
         */
        private static final long DOUBLE_TAP_TIMEOUT = 300;
        /**
         * AUTO_SPAWN_INTERVAL is the minimum gap between auto-spawn rounds. DAILY_CHECK_INTERVAL
         * limits the preference re-read and the day check to once a minute of drawing.
         */
        private static final long AUTO_SPAWN_INTERVAL = 8000;
        private static final long DAILY_CHECK_INTERVAL = 60000;
        /**
         * Top fraction of the surface treated as sky. Taps there only toggle interactive mode, and
         * auto-spawned moles stay at least 100 px below it.
         */
        private static final float SKY_RATIO = 0.35f;
        /**
         * Bottom strip, in dp, where ground taps are ignored and no mole is auto-spawned. It is
         * converted to pixels in onSurfaceChanged.
         */
        private static final int BOTTOM_EXCLUDE_DP = 80;
        /**
         * Delay between frames in ms, which is roughly 30 frames per second.
         */
        private static final int FRAME_INTERVAL = 33;
        /**
         * Auto-spawning is skipped once the list holds MAX_AUTO_MOLES moles. Each round aims for
         * nextInt(MIN_AUTO_MOLES) + MIN_AUTO_MOLES, which gives 3 to 5 moles.
         */
        private static final int MAX_AUTO_MOLES = 5;
        private static final int MIN_AUTO_MOLES = 3;
        /**
         * Fixed pixel heights for the pre-scaled mole frames and the hole. They do not depend on
         * the screen size.
         */
        private static final int MAX_MOLE_HEIGHT = 200;
        private static final int HOLE_BASE_SIZE = 200;
        /**
         * Cap on recycled DustPuff objects kept for reuse. Puffs beyond the cap are dropped.
         */
        private static final int DUST_POOL_MAX = 80;

        private int width, height;
        private boolean isVisible = true;
        private Context context;
        private SharedPreferences prefs;
        private Paint paint;
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * drawRunnable is one shared instance, so removeCallbacks can cancel any pending frame
         * before a new one is posted.
         */
        private final Runnable drawRunnable = this::drawFrame;
        private Random random = new Random();

        private Bitmap backgroundBitmap = null;
        private Bitmap holeBitmap = null;
        private Bitmap holeScaledBitmap = null;
        private Bitmap moleHalfBitmap = null;
        /**
         * Indexed by mole type 0 to 5. moleScaledBitmaps holds the matching scaled copy at the
         * same index, and Mole finds its copy by locating its raw bitmap here.
         */
        private Bitmap[] moleAppearanceBitmaps = new Bitmap[6];
        private Bitmap[] moleScaledBitmaps = new Bitmap[6];
        private Bitmap moleReturnBitmap = null;
        private Bitmap moleReturnScaledBitmap = null;
        /**
         * The four frames cycled while a mole slacks. slackFrameIndex stays in 0 to 3 to address
         * them.
         */
        private Bitmap[] slackingBitmaps = new Bitmap[4];
        private Bitmap[] slackingScaledBitmaps = new Bitmap[4];
        private Bitmap moleHalfScaledBitmap = null;

        private List<Mole> moles = new ArrayList<>();
        private List<DustPuff> dustPuffs = new ArrayList<>();

        /**
         * Dead puffs kept for reuse. obtainDustPuff takes from the end and recycleDustPuff refills
         * it.
         */
        private final List<DustPuff> dustPool = new ArrayList<>();

        /**
         * Destination rectangle of the center-cropped background. It is recomputed only while
         * bgRectValid is false after a surface change.
         */
        private final RectF bgDestRect = new RectF();
        private boolean bgRectValid = false;
        /**
         * Scratch rectangles reused on every draw to avoid allocating each frame. Mole.drawHole
         * and Mole.draw both overwrite tmpRectF in turn.
         */
        private final Rect tmpRect = new Rect();
        private final RectF tmpRectF = new RectF();

        /**
         * Time and place of the last single tap, shared by the sky and ground branches of
         * onTouchEvent. Setting lastTapTime to 0 disarms double-tap detection.
         */
        private long lastTapTime = 0;
        private float lastTapX = 0, lastTapY = 0;

        private boolean interactiveMode = true;

        /**
         * Wall-clock times in ms. No spawn of any kind succeeds before spawnCooldownEndTime, which
         * returnAllMoles sets 3 s ahead.
         */
        private long lastAutoSpawnTime = 0;
        private long lastDailyCheckTime = 0;
        private long spawnCooldownEndTime = 0;

        private float cachedScale = 1.0f;
        private int bottomExcludePx = 0;
        private int bmW, bmH;
        /**
         * New moles take this as maxHeight, and the spacing test also uses it.
         */
        private int scaledMoleHeight = MAX_MOLE_HEIGHT;
        private int scaledHoleSize = HOLE_BASE_SIZE;
        /**
         * Cleared on each surface change, so the next background draw redoes the scaling.
         */
        private boolean bitmapsPreScaled = false;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Without this call the engine receives no onTouchEvent callbacks.
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            context = getApplicationContext();
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            loadResources();
            // The mode is read before checkDailyReset because a reset clears the file and then
            // writes the current interactiveMode back.
            interactiveMode = prefs.getBoolean(KEY_INTERACTIVE_MODE, true);
            checkDailyReset();
        }

        private void loadResources() {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dstk2);
            holeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sd);
            moleHalfBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dgs2);
            moleAppearanceBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.dgszy2);
            moleAppearanceBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.dgszy3);
            moleAppearanceBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.dgszy4);
            moleAppearanceBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.dgszy5);
            moleAppearanceBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.dgszy6);
            moleAppearanceBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.dgs3);
            moleReturnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dgs4);
            slackingBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.dgs5);
            slackingBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.dgs6);
            slackingBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.dgs7);
            slackingBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.dgs8);
        }

        /**
         * Scales every raw frame and the hole to fixed heights. It returns early if the work is
         * already done or the surface size is still zero.
         */
        private void preScaleBitmaps() {
            if (bitmapsPreScaled || width == 0 || height == 0) return;
            moleHalfScaledBitmap = scaleBitmap(moleHalfBitmap, MAX_MOLE_HEIGHT);
            for (int i = 0; i < moleAppearanceBitmaps.length; i++) {
                moleScaledBitmaps[i] = scaleBitmap(moleAppearanceBitmaps[i], MAX_MOLE_HEIGHT);
            }
            moleReturnScaledBitmap = scaleBitmap(moleReturnBitmap, MAX_MOLE_HEIGHT);
            for (int i = 0; i < slackingBitmaps.length; i++) {
                slackingScaledBitmaps[i] = scaleBitmap(slackingBitmaps[i], MAX_MOLE_HEIGHT);
            }
            holeScaledBitmap = scaleBitmap(holeBitmap, HOLE_BASE_SIZE);
            scaledMoleHeight = MAX_MOLE_HEIGHT;
            bitmapsPreScaled = true;
        }

        /**
         * Keeps the aspect ratio: a 300x400 source with target 200 gets scale 0.5 and becomes
         * 150x200. A source already at the target height is returned as is, and a null source
         * yields null.
         */
        private Bitmap scaleBitmap(Bitmap src, int targetHeight) {
            if (src == null) return null;
            if (src.getHeight() == targetHeight) return src;
            float scale = (float) targetHeight / src.getHeight();
            return Bitmap.createScaledBitmap(src, (int) (src.getWidth() * scale), targetHeight, true);
        }

        /**
         * Center-crop: the larger axis ratio makes the image cover the screen, and the overflow is
         * split evenly between the two sides. A 1000x2000 image on a 1080x1920 screen gets scale
         * max(1.08, 0.96) = 1.08. It is drawn at 1080x2160 with top -120, so 120 px are cut at the
         * top and 120 px at the bottom.
         */
        private void computeCenterCropRect(int screenW, int screenH, RectF destRect) {
            if (backgroundBitmap == null) return;
            bmW = backgroundBitmap.getWidth();
            bmH = backgroundBitmap.getHeight();
            float scale = Math.max((float) screenW / bmW, (float) screenH / bmH);
            cachedScale = scale;
            float drawW = bmW * scale;
            float drawH = bmH * scale;
            float left = (screenW - drawW) / 2f;
            float top = (screenH - drawH) / 2f;
            destRect.set(left, top, left + drawW, top + drawH);

            // Pre-scaling first happens here after a surface change. Any Mole built while
            // bitmapsPreScaled is false keeps its raw bitmap.
            if (!bitmapsPreScaled) {
                preScaleBitmaps();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            super.onSurfaceChanged(holder, format, w, h);
            width = w;
            height = h;
            // A size change invalidates the crop rectangle and the scaled bitmaps. All moles and
            // puffs are dropped because their positions were chosen for the old size.
            bgRectValid = false;
            bitmapsPreScaled = false;
            moles.clear();
            dustPuffs.clear();
            float density = context.getResources().getDisplayMetrics().density;
            // Converts dp to px with rounding: at density 2.75, 80 dp gives 220 + 0.5, which
            // truncates to 220 px.
            bottomExcludePx = (int) (BOTTOM_EXCLUDE_DP * density + 0.5f);
            ensureDrawing();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Only the initial press is handled; moves and releases are ignored.
            if (event.getAction() != MotionEvent.ACTION_DOWN) return;

            long currentTime = System.currentTimeMillis();
            float touchX = event.getX();
            float touchY = event.getY();

            // Double tap in the sky area toggles interactive mode
            if (touchY < height * SKY_RATIO) {
                // On a 2000 px tall surface the sky is y < 700. Resetting lastTapTime after a
                // toggle stops a third quick tap from toggling again. Sky taps are handled even
                // when interactive mode is off, so touch can switch it back on only here.
                boolean isDoubleTap = (currentTime - lastTapTime < DOUBLE_TAP_TIMEOUT
                        && Math.abs(touchX - lastTapX) < 100 && Math.abs(touchY - lastTapY) < 100);
                if (isDoubleTap) {
                    toggleInteractiveMode();
                    lastTapTime = 0;
                    return;
                }
                lastTapTime = currentTime;
                lastTapX = touchX;
                lastTapY = touchY;
                // A single sky tap only arms double-tap detection and does not redraw.
                return;
            }

            if (!interactiveMode) return;
            // Taps inside the bottom strip are dropped before they can arm a double tap.
            if (touchY > height - bottomExcludePx) return;

            // Double tap on the ground sends every mole back; single tap catches or spawns one
            boolean isDoubleTap = (currentTime - lastTapTime < DOUBLE_TAP_TIMEOUT
                    && Math.abs(touchX - lastTapX) < 100 && Math.abs(touchY - lastTapY) < 100);
            // The first tap of a ground double tap has already caught or spawned a mole. The
            // second tap then recalls the emerged moles and starts the 3 s spawn cooldown.
            if (isDoubleTap) {
                returnAllMoles();
                lastTapTime = 0;
            } else {
                lastTapTime = currentTime;
                lastTapX = touchX;
                lastTapY = touchY;
                // A tap first tries to catch a slacking mole. Only when none is caught does it try
                // to spawn, and that can still fail on the cooldown or on crowding.
                if (!clickSlackingMole(touchX, touchY)) {
                    spawnWorkingMole(touchX, touchY);
                }
            }
            // Restarts the frame loop, which may have stopped when nothing was animating.
            ensureDrawing();
        }

        /**
         * Stores the new mode. Switching off also recalls the moles, and later frames let them
         * finish sinking.
         */
        private void toggleInteractiveMode() {
            interactiveMode = !interactiveMode;
            if (prefs != null) {
                prefs.edit().putBoolean(KEY_INTERACTIVE_MODE, interactiveMode).apply();
            }
            if (!interactiveMode) {
                returnAllMoles();
            }
            ensureDrawing();
        }

        /**
         * Catches at most one mole per tap: the first slacking mole in list order whose base point
         * is within 120 px on both axes. That mole is sent back, gets an 8-particle puff and adds
         * one to its type's caught count. Working or rising moles under the finger are left alone.
         */
        private boolean clickSlackingMole(float touchX, float touchY) {
            for (Mole mole : moles) {
                if (mole.isSlacking() && Math.abs(mole.x - touchX) < 120 && Math.abs(mole.y - touchY) < 120) {
                    mole.startReturn();
                    spawnDustPuff(mole.x, mole.y, 8);
                    incrementCaughtCount(mole.typeIndex);
                    return true;
                }
            }
            return false;
        }

        /**
         * Blocks a spawn too close to any mole that has not finished sinking. The box half-size is
         * 0.6 times the larger of the mole's width and scaledMoleHeight, so width 150 and height
         * 200 give 120 px.
         */
        private boolean isPositionOccupied(float x, float y) {
            for (Mole mole : moles) {
                if (!mole.isFinished()) {
                    float moleSize = Math.max(mole.displayWidth, scaledMoleHeight > 0 ? scaledMoleHeight : MAX_MOLE_HEIGHT);
                    float threshold = moleSize * 0.6f;
                    if (Math.abs(mole.x - x) < threshold && Math.abs(mole.y - y) < threshold) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean trySpawnMole(float x, float y) {
            // Both tap spawns and auto spawns pass through here, so the cooldown and spacing rules
            // apply to each.
            if (System.currentTimeMillis() < spawnCooldownEndTime) return false;
            if (isPositionOccupied(x, y)) return false;

            // The loop runs backwards so removing by index skips nothing. Finished moles within
            // 150 px are pruned before the new mole is added.
            for (int i = moles.size() - 1; i >= 0; i--) {
                Mole mole = moles.get(i);
                if (Math.abs(mole.x - x) < 150 && Math.abs(mole.y - y) < 150 && mole.isFinished()) {
                    moles.remove(i);
                }
            }

            // A random outfit is drawn, and typeIndex becomes the index of the first array entry
            // identical to it. That index then selects the stats keys.
            Bitmap outfit = moleAppearanceBitmaps[random.nextInt(moleAppearanceBitmaps.length)];
            int typeIndex = 0;
            for (int i = 0; i < moleAppearanceBitmaps.length; i++) {
                if (moleAppearanceBitmaps[i] == outfit) {
                    typeIndex = i;
                    break;
                }
            }
            // A new mole starts rising at once, with a 10-particle puff.
            moles.add(new Mole(x, y, outfit, typeIndex));
            spawnDustPuff(x, y, 10);
            return true;
        }

        /**
         * The spawn result is discarded, so a blocked tap simply does nothing.
         */
        private void spawnWorkingMole(float x, float y) {
            trySpawnMole(x, y);
        }

        /**
         * startReturn ignores rising moles, so a mole still emerging keeps rising. The cooldown
         * then holds off every spawn for 3 s.
         */
        private void returnAllMoles() {
            for (Mole mole : moles) {
                if (!mole.isFinished()) {
                    mole.startReturn();
                }
            }
            spawnCooldownEndTime = System.currentTimeMillis() + 3000;
        }

        /**
         * Reads and rewrites both the per-type key, such as slack_count_4, and the running total.
         * Each write is committed with its own asynchronous apply.
         */
        private void incrementSlackCount(int typeIndex) {
            if (prefs == null) return;
            String key = KEY_SLACK_COUNT_PREFIX + typeIndex;
            int count = prefs.getInt(key, 0);
            prefs.edit().putInt(key, count + 1).apply();
            int total = prefs.getInt(KEY_TOTAL_SLACKS, 0);
            prefs.edit().putInt(KEY_TOTAL_SLACKS, total + 1).apply();
        }

        /**
         * Same pattern as incrementSlackCount, for catches made by tapping a slacking mole.
         */
        private void incrementCaughtCount(int typeIndex) {
            if (prefs == null) return;
            String key = KEY_CAUGHT_COUNT_PREFIX + typeIndex;
            int count = prefs.getInt(key, 0);
            prefs.edit().putInt(key, count + 1).apply();
            int total = prefs.getInt(KEY_TOTAL_CAUGHTS, 0);
            prefs.edit().putInt(KEY_TOTAL_CAUGHTS, total + 1).apply();
        }

        /**
         * When the stored day string is not today's, every key in the file is cleared, counters
         * and totals included. The day string and the current interactive mode are then written
         * back, so only the statistics restart.
         */
        private void checkDailyReset() {
            if (prefs == null) return;
            String today = getTodayString();
            String lastReset = prefs.getString(KEY_LAST_RESET_DATE, "");
            if (!today.equals(lastReset)) {
                prefs.edit().clear().apply();
                prefs.edit().putString(KEY_LAST_RESET_DATE, today).apply();
                prefs.edit().putBoolean(KEY_INTERACTIVE_MODE, interactiveMode).apply();
            }
        }

        private String getTodayString() {
            Calendar cal = Calendar.getInstance();
            // Month is made 1-based with +1, and no field is zero-padded. The string is only
            // compared for equality, never parsed.
            return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
        }

        /**
         * drawFrame calls this once a minute, so a mode value written to the file elsewhere takes
         * effect without a touch.
         */
        private void updateInteractiveMode() {
            if (prefs == null) return;
            interactiveMode = prefs.getBoolean(KEY_INTERACTIVE_MODE, true);
        }

        /**
         * Runs at most once per 8 s and only in interactive mode, topping the list up to a random
         * 3 to 5 moles. The timer is set before any spawning, so a round where every attempt fails
         * still waits the full interval.
         */
        private void autoSpawnMoles() {
            if (!interactiveMode) return;
            long now = System.currentTimeMillis();
            if (now - lastAutoSpawnTime < AUTO_SPAWN_INTERVAL) return;
            // moles.size() includes moles still sinking. They count toward the limit until
            // drawMoles removes them.
            if (moles.size() >= MAX_AUTO_MOLES) return;

            lastAutoSpawnTime = now;

            int targetCount = random.nextInt(MIN_AUTO_MOLES) + MIN_AUTO_MOLES;
            int need = Math.max(0, targetCount - moles.size());

            for (int i = 0; i < need; i++) {
                // Spawn band: with height 2000 and a 220 px strip, y runs from 800 up to 1780. If
                // the band is empty, the loop stops without placing a mole.
                float minY = height * SKY_RATIO + 100;
                float maxY = height - bottomExcludePx;
                if (maxY <= minY) break;

                int attempts = 0;
                boolean spawned = false;
                // Up to 10 random positions are tried for each mole. x falls in [100, width -
                // 100), which keeps moles off the side edges.
                while (attempts < 10 && !spawned) {
                    float spawnX = random.nextInt(width - 200) + 100;
                    float spawnY = random.nextInt((int) (maxY - minY)) + minY;
                    spawned = trySpawnMole(spawnX, spawnY);
                    attempts++;
                }
            }
        }

        /**
         * Each particle leaves at a random angle with a speed of 0.5 to 2.5 px per frame plus 0.5
         * upward. It has a radius of 3 to 7 px, lives 30 to 49 frames, and starts up to 7.5 px off
         * horizontally and 5 px vertically.
         */
        private void spawnDustPuff(float x, float y, int count) {
            for (int i = 0; i < count; i++) {
                float angle = random.nextFloat() * (float) Math.PI * 2f;
                float speed = random.nextFloat() * 2f + 0.5f;
                float vx = (float) Math.cos(angle) * speed;
                float vy = (float) Math.sin(angle) * speed - 0.5f;
                float dustSize = random.nextFloat() * 4 + 3;
                int life = 30 + random.nextInt(20);
                DustPuff dp = obtainDustPuff();
                dp.init(x + (random.nextFloat() - 0.5f) * 15, y + (random.nextFloat() - 0.5f) * 10, vx, vy, dustSize, life);
                dustPuffs.add(dp);
            }
        }

        /**
         * Returns the most recently recycled puff, or a new one when the pool is empty. Callers
         * must call init, because pooled objects keep their old values.
         */
        private DustPuff obtainDustPuff() {
            if (!dustPool.isEmpty()) {
                return dustPool.remove(dustPool.size() - 1);
            }
            return new DustPuff();
        }

        /**
         * A dead puff is kept only while fewer than DUST_POOL_MAX are stored.
         */
        private void recycleDustPuff(DustPuff dp) {
            if (dustPool.size() < DUST_POOL_MAX) {
                dustPool.add(dp);
            }
        }

        /**
         * Removing before posting keeps at most one frame queued, so repeated calls never start
         * parallel loops. Nothing is posted while the wallpaper is hidden.
         */
        private void ensureDrawing() {
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                handler.post(drawRunnable);
            }
        }

        /**
         * True while any mole, even one finishing its return, or any dust particle is still
         * listed.
         */
        private boolean hasActiveContent() {
            return !moles.isEmpty() || !dustPuffs.isEmpty();
        }

        /**
         * Hiding cancels the pending frame, and the loop's own rescheduling also checks isVisible.
         * Showing posts a frame to restart the loop.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        /**
         * Marks the engine invisible, so drawFrame and ensureDrawing stop posting frames after the
         * surface is gone.
         */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            isVisible = false;
            handler.removeCallbacks(drawRunnable);
        }

        /**
         * One tick of the loop: draw and advance, run the throttled day check, try auto-spawning,
         * then schedule the next tick.
         */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null. In that case drawing is skipped, but the bookkeeping
                // below still runs.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // The call order sets the layering, with moles on top. Dust moves one step per
                    // drawn frame, while moles time their phases by the wall clock, so after a
                    // long gap a mole jumps ahead on the next frame.
                    drawBackground(canvas);
                    drawDustPuffs(canvas);
                    drawMoles(canvas);
                }
            } finally {
                // The canvas is posted back even if drawing throws; otherwise the surface would
                // stay locked.
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }

            long now = System.currentTimeMillis();
            // lastDailyCheckTime starts at 0, so the first frame runs the check at once.
            if (now - lastDailyCheckTime > DAILY_CHECK_INTERVAL) {
                lastDailyCheckTime = now;
                updateInteractiveMode();
                checkDailyReset();
            }

            autoSpawnMoles();

            // The loop continues while there is anything to animate or while interactive mode is
            // on, since auto-spawning needs ticks. Otherwise it stops until ensureDrawing or a
            // visibility change restarts it.
            handler.removeCallbacks(drawRunnable);
            if (isVisible && hasActiveContent()) {
                handler.postDelayed(drawRunnable, FRAME_INTERVAL);
            } else if (isVisible && interactiveMode) {
                handler.postDelayed(drawRunnable, FRAME_INTERVAL);
            }
        }

        /**
         * The crop rectangle, and with it pre-scaling, is computed lazily on the first draw after
         * a surface change. Without a background bitmap neither step happens.
         */
        private void drawBackground(Canvas canvas) {
            if (backgroundBitmap != null) {
                if (!bgRectValid) {
                    computeCenterCropRect(width, height, bgDestRect);
                    bgRectValid = true;
                }
                canvas.drawBitmap(backgroundBitmap, null, bgDestRect, paint);
            }
        }

        /**
         * Each puff moves one step and then draws. Dead puffs are removed through the iterator,
         * which avoids a ConcurrentModificationException, and go back to the pool.
         */
        private void drawDustPuffs(Canvas canvas) {
            Iterator<DustPuff> it = dustPuffs.iterator();
            while (it.hasNext()) {
                DustPuff dp = it.next();
                dp.update();
                dp.draw(canvas, paint);
                if (!dp.isAlive()) {
                    it.remove();
                    recycleDustPuff(dp);
                }
            }
        }

        /**
         * A mole that sinks fully during this frame is still drawn once before removal, showing
         * only its hole because its height is 0.
         */
        private void drawMoles(Canvas canvas) {
            Iterator<Mole> it = moles.iterator();
            while (it.hasNext()) {
                Mole mole = it.next();
                mole.update();
                mole.draw(canvas, paint);
                if (mole.isFinished()) {
                    it.remove();
                }
            }
        }

        /**
         * Pooled particle with frame-based motion: each update moves it by its velocity,
         * regardless of elapsed time.
         */
        private class DustPuff {
            boolean active = false;
            /**
             * life counts down by one per frame from maxLife, and life/maxLife drives both the
             * fade and the shrink.
             */
            float x, y, vx, vy, size, life, maxLife;
            int color;

            void init(float x, float y, float vx, float vy, float size, int life) {
                this.x = x;
                this.y = y;
                this.vx = vx;
                this.vy = vy;
                this.size = size;
                this.life = life;
                this.maxLife = life;
                this.active = true;
            }

            void update() {
                if (!active) return;
                x += vx;
                y += vy;
                // Gravity of 0.08 px per frame is added before the drag, so the initial upward
                // push turns into a fall. The 0.96 drag damps both axes.
                vy += 0.08f;
                float drag = 0.96f;
                vx *= drag;
                vy *= drag;
                life -= 1;
            }

            boolean isAlive() {
                return active && life > 0;
            }

            void draw(Canvas canvas, Paint paint) {
                if (!active) return;
                // At 15 of 30 frames left, alpha is 0.5, which gives 90 of the 180 maximum and
                // half the radius.
                float alpha = life / maxLife;
                paint.setColor(color);
                paint.setAlpha((int) (alpha * 180));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, size * alpha, paint);
                // Restores full alpha, because the same Paint draws the mole bitmaps afterwards.
                paint.setAlpha(255);
            }
        }

        /**
         * Time-driven state machine: RISING, then FULL, then WORKING, then alternating WORKING and
         * SLACKING. RETURNING is reached only through startReturn. Its height field shadows the
         * engine's height, so inside Mole it means how far the mole has emerged, in px.
         */
        private class Mole {
            float x, y;
            float height;
            float maxHeight;
            float displayWidth;
            int phase;
            long phaseStartTime;
            float workBobOffset;
            int slackFrameIndex;
            int typeIndex;
            Bitmap appearanceBitmap;
            Bitmap appearanceScaledBitmap;

            long slackDelay;
            boolean slackCounted;

            static final int PHASE_RISING = 0;
            static final int PHASE_FULL = 1;
            static final int PHASE_WORKING = 2;
            static final int PHASE_RETURNING = 3;
            static final int PHASE_SLACKING = 4;

            /**
             * Phase lengths in ms. Work before a slack lasts 5000 to 11999 ms. A slack shows five
             * 800 ms frame steps (0, 1, 2, 3, 0) across 4000 ms.
             */
            static final long RISING_DURATION = 600;
            static final long FULL_DURATION = 800;
            static final long SLACK_FRAME_DURATION = 800;
            static final long SLACKING_DURATION = 4000;
            static final long RETURNING_DURATION = 500;
            static final long MIN_WORK_BEFORE_SLACK = 5000;
            static final long MAX_WORK_BEFORE_SLACK = 12000;

            Mole(float x, float y, Bitmap appearance, int typeIndex) {
                this.x = x;
                this.y = y;
                this.typeIndex = typeIndex;
                // Falls back to MAX_MOLE_HEIGHT only when scaledMoleHeight is not positive.
                this.maxHeight = scaledMoleHeight > 0 ? scaledMoleHeight : MAX_MOLE_HEIGHT;
                this.height = 0;
                this.phase = PHASE_RISING;
                this.phaseStartTime = System.currentTimeMillis();
                this.workBobOffset = 0f;
                this.slackFrameIndex = 0;
                this.appearanceBitmap = appearance;
                // nextInt(7000) gives 0 to 6999, so the first slack comes 5 to just under 12 s
                // after the mole reaches WORKING.
                this.slackDelay = MIN_WORK_BEFORE_SLACK + (long) random.nextInt((int) (MAX_WORK_BEFORE_SLACK - MIN_WORK_BEFORE_SLACK));
                this.slackCounted = false;

                // The scaled copy is found through the raw bitmap's index. Before pre-scaling, or
                // when nothing matches, the raw bitmap is used instead.
                if (bitmapsPreScaled && appearance != null) {
                    for (int i = 0; i < moleAppearanceBitmaps.length; i++) {
                        if (moleAppearanceBitmaps[i] == appearance) {
                            this.appearanceScaledBitmap = moleScaledBitmaps[i];
                            break;
                        }
                    }
                }
                if (appearanceScaledBitmap == null) {
                    this.appearanceScaledBitmap = appearance;
                }
                // Every frame of this mole is stretched to this width, and the spacing test also
                // uses it. 150 is used when no bitmap exists.
                this.displayWidth = (appearanceScaledBitmap != null) ? appearanceScaledBitmap.getWidth() : 150;
            }

            /**
             * Only a returning mole can finish, once its height reaches 0 after
             * RETURNING_DURATION.
             */
            boolean isFinished() {
                return phase == PHASE_RETURNING && height <= 0;
            }

            boolean isSlacking() {
                return phase == PHASE_SLACKING;
            }

            /**
             * Ignored while rising or already returning, so a returning mole's timer is never
             * restarted.
             */
            void startReturn() {
                if (phase == PHASE_SLACKING || phase == PHASE_WORKING || phase == PHASE_FULL) {
                    phase = PHASE_RETURNING;
                    phaseStartTime = System.currentTimeMillis();
                    workBobOffset = 0f;
                }
            }

            void update() {
                // Phases are timed from phaseStartTime by the wall clock, so progress does not
                // depend on how often update runs.
                long now = System.currentTimeMillis();
                long elapsed = now - phaseStartTime;

                switch (phase) {
                    case PHASE_RISING:
                        float halfHeight = maxHeight * 0.5f;
                        // RISING grows linearly to half height: at 300 ms with maxHeight 200,
                        // height is 300/600 * 200 * 0.5 = 50.
                        height = Math.min(halfHeight, (float) elapsed / RISING_DURATION * maxHeight * 0.5f);
                        if (elapsed > RISING_DURATION) {
                            height = maxHeight * 0.5f;
                            phase = PHASE_FULL;
                            phaseStartTime = now;
                        }
                        break;

                    case PHASE_FULL:
                        float t = Math.min(1f, (float) elapsed / FULL_DURATION);
                        // FULL grows from half to full height: at 400 ms, t = 0.5 and height is
                        // 100 + 50 = 150.
                        height = maxHeight * 0.5f + maxHeight * 0.5f * t;
                        if (elapsed > FULL_DURATION) {
                            height = maxHeight;
                            phase = PHASE_WORKING;
                            phaseStartTime = now;
                        }
                        break;

                    case PHASE_WORKING:
                        height = maxHeight;
                        // Bob of ±4 px with a 600 ms period, because the sine argument reaches 2π
                        // at elapsed 600.
                        workBobOffset = (float) Math.sin((float) elapsed / 300.0f * Math.PI) * 4f;
                        if (elapsed >= slackDelay) {
                            phase = PHASE_SLACKING;
                            phaseStartTime = now;
                            slackFrameIndex = 0;
                            workBobOffset = 0f;
                            // Each slack episode adds exactly one to its type's slack count. The
                            // flag is cleared when work resumes.
                            if (!slackCounted) {
                                slackCounted = true;
                                incrementSlackCount(typeIndex);
                            }
                        }
                        break;

                    case PHASE_SLACKING:
                        height = maxHeight;
                        // The frame advances every 800 ms and wraps at 4: at elapsed 2500,
                        // 2500/800 = 3, which gives frame 3.
                        slackFrameIndex = (int) (elapsed / SLACK_FRAME_DURATION) % 4;
                        // An uncaught slack ends on its own after 4 s, and the mole goes back to
                        // work with a fresh random delay.
                        if (elapsed >= SLACKING_DURATION) {
                            phase = PHASE_WORKING;
                            phaseStartTime = now;
                            slackDelay = MIN_WORK_BEFORE_SLACK + (long) random.nextInt((int) (MAX_WORK_BEFORE_SLACK - MIN_WORK_BEFORE_SLACK));
                            slackCounted = false;
                        }
                        break;

                    case PHASE_RETURNING:
                        workBobOffset = 0f;
                        // RETURNING shrinks linearly from full height to 0 over 500 ms: at 250 ms,
                        // 200 * (1 - 0.5) = 100.
                        height = Math.max(0, maxHeight * (1f - (float) elapsed / RETURNING_DURATION));
                        break;
                }
            }

            /**
             * Picks the frame for the phase, falling back to the mole's own appearance whenever
             * the phase-specific bitmap is missing.
             */
            Bitmap getCurrentBitmap() {
                switch (phase) {
                    case PHASE_RISING:
                        return moleHalfScaledBitmap != null ? moleHalfScaledBitmap : appearanceScaledBitmap;
                    case PHASE_FULL:
                    case PHASE_WORKING:
                        return appearanceScaledBitmap;
                    case PHASE_SLACKING:
                        if (slackingScaledBitmaps[slackFrameIndex] != null) {
                            return slackingScaledBitmaps[slackFrameIndex];
                        }
                        return appearanceScaledBitmap;
                    case PHASE_RETURNING:
                        return moleReturnScaledBitmap != null ? moleReturnScaledBitmap : appearanceScaledBitmap;
                }
                return appearanceScaledBitmap;
            }

            void draw(Canvas canvas, Paint paint) {
                // The hole is drawn first so the mole appears in front of it.
                drawHole(canvas, paint);

                // A rising mole at height 0 continues; every other phase stops after drawing the
                // hole.
                if (height <= 0 && phase != PHASE_RISING) return;

                Bitmap currentBitmap = getCurrentBitmap();
                if (currentBitmap == null) return;

                float drawY = y + (phase == PHASE_WORKING ? workBobOffset : 0);
                // Only the top visibleH rows of the frame are used, drawn from drawY - height down
                // to drawY, so the mole rises from the line at y. At height 50 with a 200 px
                // frame, the top 50 rows fill a 50 px tall box.
                int visibleH = (int) Math.min(height, currentBitmap.getHeight());
                tmpRect.set(0, 0, currentBitmap.getWidth(), visibleH);

                tmpRectF.set(
                    x - displayWidth / 2f,
                    drawY - height,
                    x + displayWidth / 2f,
                    drawY
                );
                canvas.drawBitmap(currentBitmap, tmpRect, tmpRectF, paint);
            }

            /**
             * While rising or returning, the hole scales from 0.4 to 1.0 of scaledHoleSize with
             * emergence. At height 50 of 200 the scale is 0.4 + 0.6 * 0.25 = 0.55, giving a 110 px
             * hole.
             */
            private void drawHole(Canvas canvas, Paint paint) {
                if (holeScaledBitmap == null) return;
                float scale;
                float thisHeight;
                switch (phase) {
                    case PHASE_RISING:
                        thisHeight = this.height;
                        scale = 0.4f + 0.6f * (thisHeight / maxHeight);
                        break;
                    case PHASE_FULL:
                    case PHASE_WORKING:
                    case PHASE_SLACKING:
                        scale = 1.0f;
                        break;
                    case PHASE_RETURNING:
                        thisHeight = this.height;
                        scale = 0.4f + 0.6f * (thisHeight / maxHeight);
                        break;
                    default:
                        scale = 1f;
                }
                float holeW = scaledHoleSize * scale;
                // The hole box reaches 35% of its width above y and 15% below, so the mole's base
                // line falls inside the hole.
                tmpRectF.set(x - holeW / 2f, y - holeW * 0.35f, x + holeW / 2f, y + holeW * 0.15f);
                canvas.drawBitmap(holeScaledBitmap, null, tmpRectF, paint);
            }
        }
    }
}
