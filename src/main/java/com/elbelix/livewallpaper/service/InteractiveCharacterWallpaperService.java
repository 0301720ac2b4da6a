/*
 * Runs a live wallpaper that draws an interactive character and redraws it about every 33 ms on
 * the main looper while the wallpaper is visible. Touches go to the area detector, and frame ticks
 * go to the idle trigger and the long-press poll; all of them start actions on the frame animation
 * manager. The manager's finished-action listener advances a long-press combo queue or resets the
 * idle timer. The engine holds the character rect, the burn-in offsets and the combo queue, which
 * these callbacks read and change. onCreate must build the manager, detector and trigger before
 * any touch, surface or draw callback uses them.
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
import com.elbelix.livewallpaper.interactive.WallpaperConfig.ActionType;

import java.util.Random;

/**
 * 桌面互动角色动态壁纸服务
 * 核心功能：待机自动眨眼 + 全屏触摸区域检测（头部/身体/短裙/长按连动）
 * 支持真实素材帧动画序列播放
 * 支持反烧屏：绘制区域随机偏移
 */
public class InteractiveCharacterWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call builds a separate engine with its own handler, animation manager and combo
        // state.
        return new InteractiveCharacterEngine();
    }

    /** 触发系统壁纸设置Intent */
    public static void startPreview(Context context) {
        // Throwable is caught, so a failure to start the activity, such as no handler for the
        // intent, is only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable t) {
            Log.e("InterCharWallpaper", "startPreview failed", t);
        }
    }

    private class InteractiveCharacterEngine extends Engine {

        private Handler mHandler;
        private Runnable mDrawRunnable;
        private int mScreenWidth = 0;
        private int mScreenHeight = 0;
        /**
         * Starts true, but the draw loop only begins when onVisibilityChanged(true) posts the
         * first frame.
         */
        private boolean mVisible = true;

        /** 帧动画管理器（处理按需播放） */
        private FrameAnimationManager mAnimManager;
        /** 待机动作触发器 */
        private IdleActionTrigger mIdleTrigger;
        /** 触摸区域检测器 */
        private TouchAreaDetector mAreaDetector;

        /**
         * Reused on every frame and touch. It holds the hit area in screen pixels, with the
         * burn-in offset already added.
         */
        private final RectF mCharacterRect = new RectF();
        private final Paint mBgPaint;

        // --- 反烧屏：绘制偏移随机（每 60s 平移 -2~+2px，避免像素长期静止） ---
        private long mLastBurnInShiftMs = 0;
        /**
         * The same offsets shift both the drawing and the hit rect, so touches line up with the
         * drawn character.
         */
        private int mBurnInOffsetX = 0;
        private int mBurnInOffsetY = 0;
        private final Random mRandom = new Random();

        // ========== 长按连动队列 ==========
        private ActionType[] mComboQueue = null;
        /**
         * A null queue with index -1 means no combo is running; otherwise the index points at the
         * queued action now playing.
         */
        private int mComboIndex = -1;

        private InteractiveCharacterEngine() {
            mHandler = new Handler(Looper.getMainLooper());
            // The Runnable is created once, so removeCallbacks matches the same instance that was
            // posted.
            mDrawRunnable = this::drawFrame;
            mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        // ==================================================================
        //  onComputeColors:  白色 + 黑字方案
        //  => colorHints = COLOR_HINT_SUPPORTS_DARK_TEXT (1)
        //  => 系统图标自动对比色 = DARK
        // ==================================================================
        @Override
        public android.app.WallpaperColors onComputeColors() {
            // Any failure during reflection is logged with only its message, and the method
            // returns null.
            try {
                Class<?> colorsClass = Class.forName("android.app.WallpaperColors");
                try {
                    // 优先 4 参版本(可显式设 COLOR_HINT_SUPPORTS_DARK_TEXT = 1)
                    Object instance = colorsClass.getConstructor(
                            Color.class, Color.class, Color.class, int.class)
                            .newInstance(Color.valueOf(0xFFFFFFFF), Color.valueOf(0xFFFFFFFF),
                                    Color.valueOf(0xFFFFFFFF), 1);
                    Log.d("InteractiveChar",
                            "onComputeColors: 4-arg ctor (DARK_TEXT) OK");
                    return (android.app.WallpaperColors) instance;
                } catch (NoSuchMethodException e) {
                    // fallback 3 参版本, 不设 colorHints
                    Object instance = colorsClass.getConstructor(
                            Color.class, Color.class, Color.class)
                            .newInstance(Color.valueOf(0xFFFFFFFF), Color.valueOf(0xFFFFFFFF),
                                    Color.valueOf(0xFFFFFFFF));
                    Log.d("InteractiveChar",
                            "onComputeColors: 3-arg ctor fallback");
                    return (android.app.WallpaperColors) instance;
                }
            } catch (Throwable t) {
                Log.e("InteractiveChar", "onComputeColors failed: " + t.getMessage());
                return null;
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            mBgPaint.setColor(Color.rgb(250, 245, 240));

            final Context appContext = getApplicationContext();
            mAnimManager = new FrameAnimationManager(appContext);
            mAreaDetector = new TouchAreaDetector();
            mIdleTrigger = new IdleActionTrigger();

            // 初始化帧资源
            mAnimManager.initFrameResources();
            Log.d("InteractiveChar", "Mode: " + mAnimManager.getMode());

            // ---- 回调 1：播放完成后续播 / 重置 ----
            mAnimManager.setOnActionFinishedListener(actionType -> {
                // Trace: after a long press the queue is BLINK, SMILE, WAVE at index 0. When BLINK
                // finishes the index becomes 1 and SMILE plays, then WAVE plays. After WAVE the
                // index becomes 3, which equals the length, so the queue clears and control falls
                // through to the idle reset.
                if (mComboQueue != null) {
                    mComboIndex++;
                    if (mComboIndex < mComboQueue.length) {
                        ActionType next = mComboQueue[mComboIndex];
                        if (next != null) {
                            mAnimManager.playAction(next);
                        }
                        // Returning here skips the idle reset between combo steps, so it runs only
                        // after a single action or a whole combo ends.
                        return;
                    } else {
                        mComboQueue = null;
                        mComboIndex = -1;
                    }
                }
                mIdleTrigger.resetIdleTimer();
                // This runs after every finished action that is not part of an unfinished combo,
                // whether the action was started by a touch or by the idle trigger.
                mAreaDetector.markUserInteraction();
            });

            // ---- 回调 2：触摸区域命中 ----
            mAreaDetector.setOnAreaHitListener((area, x, y) -> {
                // A hit during playback cancels any combo and returns to idle first, so the new
                // action replaces the old one instead of waiting for it.
                if (!mAnimManager.isIdle()) {
                    mComboQueue = null;
                    mComboIndex = -1;
                    mAnimManager.resetToIdle();
                }
                // Any other area value starts no action, but the idle timer below is still reset.
                switch (area) {
                    case BODY:
                        mAnimManager.playAction(ActionType.SMILE);
                        break;
                    case HEAD:
                        mAnimManager.playAction(ActionType.BLINK);
                        break;
                    case SKIRT:
                        mAnimManager.playAction(ActionType.SKIRT);
                        break;
                    case LONG_PRESS:
                        startComboAction();
                        break;
                }
                mIdleTrigger.resetIdleTimer();
            });

            // ---- 回调 3：待机自动眨眼 ----
            mIdleTrigger.setOnIdleActionListener(() -> {
                // The idle blink is skipped while another action plays, so it never cuts one off.
                if (mAnimManager.isIdle()) {
                    mAnimManager.playAction(ActionType.BLINK);
                }
            });
        }

        /** 启动长按连动序列: 眨眼→微笑→挥手 */
        private void startComboAction() {
            // A new array is built on each long press and replaces any queue already there.
            mComboQueue = new ActionType[]{ActionType.BLINK, ActionType.SMILE, ActionType.WAVE};
            mComboIndex = 0;
            mAnimManager.playAction(mComboQueue[0]);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mScreenWidth = width;
            mScreenHeight = height;
            // The rect stays empty until this first call gives a nonzero surface size, because
            // updateCharacterRect returns early on zero sizes.
            updateCharacterRect();

            // 主动通知系统重新读取 onComputeColors() -> WHITE + DARK_TEXT
            notifyWallpaperColors();
        }

        /**
         * 调用 notifyColorsChanged() 让系统重新读取壁纸颜色
         */
        private void notifyWallpaperColors() {
            try {
                notifyColorsChanged();
                Log.d("InteractiveChar",
                        "notifyColorsChanged() called -> onComputeColors() will return WHITE+DARK_TEXT");
            } catch (Throwable t) {
                Log.w("InteractiveChar", "notifyColorsChanged() failed: " + t.getMessage());
            }
        }

        private void updateCharacterRect() {
            if (mScreenWidth <= 0 || mScreenHeight <= 0) return;

            FrameAnimationManager.Mode mode = mAnimManager.getMode();
            if (mode == FrameAnimationManager.Mode.REAL_IMAGE) {
                RectF imgRect = mAnimManager.getCharacterRectOnScreen(
                        mScreenWidth, mScreenHeight);
                mCharacterRect.set(imgRect);
                // The offset is added after copying the manager's rect, so the hit rect moves by
                // the same amount as the translated drawing.
                mCharacterRect.offset(mBurnInOffsetX, mBurnInOffsetY);
            } else {
                // Burn-in offsets are applied to this fallback rect as well as to the manager's
                // rect in REAL_IMAGE mode. With a 1080x2400 surface and zero offset this spans
                // 108,480 to 972,2112.
                mCharacterRect.set(
                        mScreenWidth * WallpaperConfig.CHARACTER_LEFT_RATIO + mBurnInOffsetX,
                        mScreenHeight * WallpaperConfig.CHARACTER_TOP_RATIO + mBurnInOffsetY,
                        mScreenWidth * WallpaperConfig.CHARACTER_RIGHT_RATIO + mBurnInOffsetX,
                        mScreenHeight * WallpaperConfig.CHARACTER_BOTTOM_RATIO + mBurnInOffsetY);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            FrameAnimationManager.Mode mode = mAnimManager.getMode();
            if (mode == FrameAnimationManager.Mode.REAL_IMAGE) {
                // REAL_IMAGE refreshes the rect from the manager before hit testing. Fallback mode
                // uses the rect computed on the last frame.
                updateCharacterRect();
            }
            mAreaDetector.onTouchEvent(event, mCharacterRect);
            // Every touch event resets the idle timer, whether or not it hits an area.
            mIdleTrigger.resetIdleTimer();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            mVisible = visible;
            if (visible) {
                // Removing the callback before posting keeps a single draw loop if visibility is
                // reported as true more than once.
                mHandler.removeCallbacks(mDrawRunnable);
                mHandler.post(mDrawRunnable);
            } else {
                mHandler.removeCallbacks(mDrawRunnable);
                // When hidden, the loop stops, any combo is dropped and the character returns to
                // idle.
                mAnimManager.resetToIdle();
                mComboQueue = null;
                mComboIndex = -1;
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // If lockCanvas returns null, this frame skips drawing and the ticks, but the next
                // frame is still scheduled below.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // 反烧屏偏移 + 检测长按
                    tickAntiBurnInShift();
                    updateCharacterRect();
                    mAreaDetector.pollLongPress(mCharacterRect);
                    // The trigger is told whether an action is playing on this frame.
                    mIdleTrigger.tick(!mAnimManager.isIdle());

                    FrameAnimationManager.Mode mode = mAnimManager.getMode();
                    if (mode == FrameAnimationManager.Mode.REAL_IMAGE) {
                        // 真实素材：直接绘制
                        canvas.save();
                        // This translate matches the offset added to mCharacterRect.
                        canvas.translate(mBurnInOffsetX, mBurnInOffsetY);
                        mAnimManager.draw(canvas, mScreenWidth, mScreenHeight);
                        canvas.restore();
                    } else {
                        // Fallback：先铺纯色背景再绘制
                        drawBackground(canvas);
                        canvas.save();
                        canvas.translate(mBurnInOffsetX, mBurnInOffsetY);
                        mAnimManager.draw(canvas, mScreenWidth, mScreenHeight);
                        canvas.restore();
                    }
                }
            } finally {
                if (canvas != null) {
                    try {
                        // Errors from posting are swallowed so the frame can still be rescheduled.
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Throwable e) {
                        // ignored
                    }
                }
            }
            // Clearing first leaves at most one pending frame. No new frame is posted once
            // mVisible is false, which ends the loop.
            mHandler.removeCallbacks(mDrawRunnable);
            if (mVisible) {
                mHandler.postDelayed(mDrawRunnable, 33); // ~30 FPS
            }
        }

        private void drawBackground(Canvas canvas) {
            // Fills the whole surface with the warm off-white color set in onCreate.
            canvas.drawRect(0, 0, mScreenWidth, mScreenHeight, mBgPaint);
        }

        /**
         * 反烧屏绘制偏移: 每 60 秒随机挪 -2~+2 像素，避免像素长期静止
         */
        private void tickAntiBurnInShift() {
            long now = System.currentTimeMillis();
            // Zero marks the baseline as unset, so the first shift happens one full period after
            // the first frame, not on it.
            if (mLastBurnInShiftMs == 0) {
                mLastBurnInShiftMs = now;
            }
            if (now - mLastBurnInShiftMs < WallpaperConfig.ANTI_BURNIN_SHIFT_PERIOD_MS) {
                return;
            }
            mLastBurnInShiftMs = now;
            // nextInt(5) returns 0..4, so 0 gives -2 and 4 gives +2.
            mBurnInOffsetX = mRandom.nextInt(5) - 2; // -2..+2
            mBurnInOffsetY = mRandom.nextInt(5) - 2;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pending frames are removed before the manager is released and nulled, so no queued
            // draw uses it afterward.
            mHandler.removeCallbacks(mDrawRunnable);
            if (mAnimManager != null) {
                mAnimManager.release();
            }
            mAnimManager = null;
        }
    }
}
