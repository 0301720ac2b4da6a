/*
 * Runs a live wallpaper whose engine draws an animated character and turns touches into character
 * actions. onCreate builds the animation manager, the hit-area detector and the idle trigger, and
 * links them with listeners that share the combo queue and index. onSurfaceChanged supplies the
 * screen size that the character rectangle depends on. onVisibilityChanged starts or stops a
 * Handler loop that redraws every 33 ms while visible. The same loop also polls for long presses
 * and idle time. onDestroy stops the loop and releases the manager.
 */
package com.elbelix.livewallpaper.service;

import android.app.WallpaperColors;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.interactive.FrameAnimationManager;
import com.elbelix.livewallpaper.interactive.IdleActionTrigger;
import com.elbelix.livewallpaper.interactive.TouchAreaDetector;
import com.elbelix.livewallpaper.interactive.WallpaperConfig;

import java.util.Random;

/**
 * 动漫妹妹壁纸服务
 *
 * 壁纸颜色返回白色，并声明 DARK_TEXT 标志（前景适合深色文字/图形）
 */
public class AnimeCharacterWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new AnimeCharacterEngine();
    }

    /**
     * 启动壁纸设置界面
     */
    public static void startPreview(Context context) {
        // Any Throwable, including a missing settings activity, is only logged.
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
        try {
            Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Log.e("AnimeCharWallpaper", "startPreview failed", e);
        }
    }

    /**
     * 壁纸引擎
     */
    private class AnimeCharacterEngine extends Engine {

        /**
         * These three helpers are null until onCreate assigns them.
         */
        private FrameAnimationManager animManager;
        private TouchAreaDetector areaDetector;
        private IdleActionTrigger idleTrigger;

        /**
         * Zero until onSurfaceChanged runs, and updateCharacterRect does nothing while either is
         * zero.
         */
        private int screenWidth = 0;
        private int screenHeight = 0;
        private boolean isVisible = true;

        /**
         * The draw loop posts to and cancels from the main looper.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * A single Runnable instance is used so that removeCallbacks can cancel whatever frame is
         * pending.
         */
        private final Runnable drawRunnable = () -> drawFrame();

        /**
         * Reused on every frame and passed to the detector for hit tests and long-press polling.
         */
        private final RectF characterRect = new RectF();
        private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 防烧屏微移
        private long lastBurnInShiftMs = 0L;
        /**
         * Each offset stays within -2..2 pixels.
         */
        private int burnInOffsetX = 0;
        private int burnInOffsetY = 0;
        private final Random random = new Random();

        // 组合动作状态
        private WallpaperConfig.ActionType[] comboQueue = null;
        /**
         * Index into comboQueue of the combo step now playing, or -1 when no combo is active.
         */
        private int comboIndex = -1;

        @Override
        public WallpaperColors onComputeColors() {
            try {
                Class<?> wpColorsClass = Class.forName("android.app.WallpaperColors");
                // 4 参数构造：白色 + DARK_TEXT 提示（值 1）
                try {
                    // A WallpaperColors constructor with three Colors and an int hint is looked up
                    // by reflection. If it is absent, NoSuchMethodException drops to the
                    // three-color form, which carries no hint. Any other failure returns null, so
                    // the system gets no colors.
                    Object colors = wpColorsClass.getConstructor(
                            Color.class, Color.class, Color.class, int.class
                    ).newInstance(Color.valueOf(Color.WHITE), Color.valueOf(Color.WHITE),
                            Color.valueOf(Color.WHITE), 1);
                    Log.d("AnimeChar", "onComputeColors: 4-arg ctor (DARK_TEXT) OK");
                    return (WallpaperColors) colors;
                } catch (NoSuchMethodException ignore) {
                    Object colors = wpColorsClass.getConstructor(
                            Color.class, Color.class, Color.class
                    ).newInstance(Color.valueOf(Color.WHITE), Color.valueOf(Color.WHITE),
                            Color.valueOf(Color.WHITE));
                    Log.d("AnimeChar", "onComputeColors: 3-arg ctor fallback (no DARK_TEXT hint)");
                    return (WallpaperColors) colors;
                }
            } catch (Throwable e) {
                Log.e("AnimeChar", "onComputeColors failed: " + e.getMessage());
                return null;
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this call the engine receives no onTouchEvent calls.
            setTouchEventsEnabled(true);
            // Pale lavender fill, drawn only outside REAL_IMAGE mode.
            bgPaint.setColor(Color.rgb(245, 240, 255));

            Context ctx = getApplicationContext();
            animManager = new FrameAnimationManager(ctx);
            animManager.setResourcePrefix("anime_");

            areaDetector = new TouchAreaDetector();
            areaDetector.setExtendedAreasEnabled(true);

            idleTrigger = new IdleActionTrigger();

            animManager.initFrameResources();

            // The mode is read only after initFrameResources has run.
            Log.d("AnimeChar", "Mode: " + animManager.getMode());

            animManager.setOnActionFinishedListener(finishedType -> {
                // During a combo, each finished step advances the index and plays the next one.
                // Trace: index 0 BLINK finishes, then 1 SMILE plays; after it 2 WAVE plays; when
                // WAVE finishes, index 3 is not below 3, so the queue clears and control falls
                // through. Steps in the middle return early, so the idle timer is reset only once
                // the whole combo ends.
                if (comboQueue != null) {
                    comboIndex++;
                    if (comboIndex < comboQueue.length) {
                        WallpaperConfig.ActionType next = comboQueue[comboIndex];
                        if (next != null) animManager.playAction(next);
                        return;
                    }
                    comboQueue = null;
                    comboIndex = -1;
                }
                idleTrigger.resetIdleTimer();
                areaDetector.markUserInteraction();
            });

            // 命中 → 播放动作
            areaDetector.setOnAreaHitListener((area, x, y) -> {
                // A hit during an action cancels it first. The combo is cleared before
                // resetToIdle, so any finish reported during that reset sees a null queue and does
                // not advance.
                if (!animManager.isIdle()) {
                    comboQueue = null;
                    comboIndex = -1;
                    animManager.resetToIdle();
                }
                Log.d("AnimeChar", "onAreaHit: " + area + " at (" + x + "," + y + ")");
                // WORK_SIGN and SKIRT both lead to DANCE. Other areas play nothing, but the idle
                // timer is still reset below.
                switch (area) {
                    case HEAD:
                        animManager.playAction(WallpaperConfig.ActionType.TURN_HEAD);
                        break;
                    case BODY:
                        animManager.playAction(WallpaperConfig.ActionType.STRETCH);
                        break;
                    case LONG_PRESS:
                        startComboAction();
                        break;
                    case WORK_SIGN:
                        Log.d("AnimeChar", "WORK_SIGN hit - starting DANCE animation");
                        animManager.playAction(WallpaperConfig.ActionType.DANCE);
                        break;
                    case SKIRT:
                        Log.d("AnimeChar", "SKIRT hit - starting DANCE animation");
                        animManager.playAction(WallpaperConfig.ActionType.DANCE);
                        break;
                    case HEADPHONES:
                        animManager.playAction(WallpaperConfig.ActionType.LISTEN_MUSIC);
                        break;
                    case DRINK:
                        animManager.playAction(WallpaperConfig.ActionType.DRINK);
                        break;
                    default:
                        break;
                }
                idleTrigger.resetIdleTimer();
            });

            // 空闲时眨眼
            idleTrigger.setOnIdleActionListener(() -> {
                // A blink never interrupts an action that is already running.
                if (!animManager.isIdle()) return;
                animManager.playAction(WallpaperConfig.ActionType.BLINK);
            });
        }

        private void startComboAction() {
            // LONG_PRESS 组合播放 BLINK → SMILE → WAVE
            comboQueue = new WallpaperConfig.ActionType[]{
                WallpaperConfig.ActionType.BLINK,
                WallpaperConfig.ActionType.SMILE,
                WallpaperConfig.ActionType.WAVE
            };
            // Only the first step starts here. The finished listener plays the later steps.
            comboIndex = 0;
            animManager.playAction(comboQueue[0]);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            screenWidth = width;
            screenHeight = height;
            // The rectangle is recomputed at once, so touches before the next frame use the new
            // size.
            updateCharacterRect();

            // 通知系统重新计算壁纸颜色
            notifyWallpaperColors();
        }

        /**
         * 触发壁纸颜色变更通知，让系统重新调用 onComputeColors()
         * 调用失败时仅记录日志
         */
        private void notifyWallpaperColors() {
            // A failure only leaves the previously computed colors in place.
            try {
                notifyColorsChanged();
                Log.d("AnimeChar", "notifyColorsChanged() called -> onComputeColors() will return WHITE+DARK_TEXT");
            } catch (Throwable t) {
                Log.w("AnimeChar", "notifyColorsChanged() failed: " + t.getMessage());
            }
        }

        private void updateCharacterRect() {
            // Without a surface size, characterRect keeps its previous value.
            if (screenWidth <= 0 || screenHeight <= 0) return;

            if (animManager.getMode() == FrameAnimationManager.Mode.REAL_IMAGE) {
                // In REAL_IMAGE mode the rectangle comes from the manager, and the burn-in offset
                // is not applied.
                RectF imgRect = animManager.getBaseImageRectOnScreen(screenWidth, screenHeight);
                characterRect.set(imgRect);
            } else {
                // Each edge is a fraction of the screen plus the burn-in offset. The offset is
                // added to both edges, so the box moves without resizing. For example, a width of
                // 1080, a left ratio of 0.25 and an offset of 2 give a left edge of 272. This
                // matches the canvas translate in drawFrame, so hit areas follow the drawn
                // character.
                characterRect.set(
                        screenWidth * WallpaperConfig.CHARACTER_LEFT_RATIO + burnInOffsetX,
                        screenHeight * WallpaperConfig.CHARACTER_TOP_RATIO + burnInOffsetY,
                        screenWidth * WallpaperConfig.CHARACTER_RIGHT_RATIO + burnInOffsetX,
                        screenHeight * WallpaperConfig.CHARACTER_BOTTOM_RATIO + burnInOffsetY
                );
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (animManager.getMode() == FrameAnimationManager.Mode.REAL_IMAGE) {
                // Refreshed before the hit test so the touch is checked against the current image
                // rectangle.
                updateCharacterRect();
            }
            areaDetector.onTouchEvent(event, characterRect);
            // Every touch resets the idle timer, even one that hits no area.
            idleTrigger.resetIdleTimer();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                // Cancelling before posting keeps a single loop running, so repeated visible
                // events do not double the frame rate.
                handler.removeCallbacks(drawRunnable);
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
                // Hiding the wallpaper stops the loop and abandons the current action and any
                // combo.
                animManager.resetToIdle();
                comboQueue = null;
                comboIndex = -1;
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // The order matters here: the offset is updated first, then the rectangle, so
                    // long-press polling and drawing use the same position this frame.
                    tickAntiBurnInShift();
                    updateCharacterRect();
                    // Long presses are detected by this per-frame poll against the current
                    // rectangle.
                    areaDetector.pollLongPress(characterRect);
                    // Passes whether an action is playing, so the trigger can tell busy time from
                    // idle time.
                    idleTrigger.tick(!animManager.isIdle());

                    // REAL_IMAGE frames are drawn without the background fill or the translate.
                    // Otherwise only the character is shifted, and the background stays fixed.
                    if (animManager.getMode() == FrameAnimationManager.Mode.REAL_IMAGE) {
                        animManager.draw(canvas, screenWidth, screenHeight);
                    } else {
                        drawBackground(canvas);
                        canvas.save();
                        canvas.translate(burnInOffsetX, burnInOffsetY);
                        animManager.draw(canvas, screenWidth, screenHeight);
                        canvas.restore();
                    }
                }
            } finally {
                // The canvas is posted only if the lock succeeded, and errors from posting are
                // swallowed so the loop can continue.
                if (canvas != null) {
                    try { holder.unlockCanvasAndPost(canvas); } catch (Throwable ignore) {}
                }
            }
            // The next frame is scheduled 33 ms after this one ends, so it runs at about 30 frames
            // per second at most. It is skipped while hidden, which ends the loop.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                handler.postDelayed(drawRunnable, 33);
            }
        }

        private void drawBackground(Canvas canvas) {
            canvas.drawRect(0, 0, screenWidth, screenHeight, bgPaint);
        }

        private void tickAntiBurnInShift() {
            long now = System.currentTimeMillis();
            // The first call only records the time, so the first shift happens one full period
            // later.
            if (lastBurnInShiftMs == 0L) {
                lastBurnInShiftMs = now;
            }
            if (now - lastBurnInShiftMs < WallpaperConfig.ANTI_BURNIN_SHIFT_PERIOD_MS) return;
            lastBurnInShiftMs = now;
            // nextInt(5) returns 0..4, so the offset is -2..2; for example, 4 gives +2.
            burnInOffsetX = random.nextInt(5) - 2;
            burnInOffsetY = random.nextInt(5) - 2;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The pending frame is cancelled before the manager is released and cleared.
            handler.removeCallbacks(drawRunnable);
            if (animManager != null) {
                animManager.release();
            }
            animManager = null;
        }
    }
}
