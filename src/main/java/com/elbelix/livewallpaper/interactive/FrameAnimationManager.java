/*
 * Loads character frame bitmaps from drawable resources named by a prefix, plays one action at a
 * time as a timed frame sequence, and draws it scaled to cover the display. initFrameResources
 * loads the base image and blink frames. playAction lazily loads the chosen action's frames
 * through ensureActionLoaded. Each draw call then advances the frame index from wall-clock time,
 * cross-fades between frames, and on completion returns to idle and notifies the listener. Frame
 * arrays may fall back to another action's array or to the base bitmap, so several fields can hold
 * the same bitmaps. releaseBitmaps recycles everything and clears the loaded set, so the next play
 * reloads from resources.
 */
package com.elbelix.livewallpaper.interactive;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.elbelix.livewallpaper.interactive.WallpaperConfig.ActionType;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 帧动画管理器 -- 懒加载版本
 */
public class FrameAnimationManager {

    /**
     * REAL_IMAGE is chosen when a base drawable exists and OVERLAY when none is found;
     * initFrameResources overwrites whatever setMode stored, and draw itself does not branch on
     * it.
     */
    public enum Mode {
        REAL_IMAGE,
        OVERLAY
    }

    /**
     * Every loading path returns early without loading when this reference has been cleared.
     */
    private final WeakReference<Context> contextRef;
    /**
     * paint is used for fully opaque draws; drawBitmapFit restores both paints to alpha 255 after
     * each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * fadePaint is used for both layers of a cross-fade.
     */
    private final Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * The prefix is prepended to every drawable name, e.g. "char_" + "blink_1" gives
     * "char_blink_1". A new prefix affects only initFrameResources and actions not yet in
     * loadedActions.
     */
    private String resourcePrefix = "char_";
    private Mode mode = Mode.REAL_IMAGE;
    private Bitmap baseBitmap;

    // 懒加载帧资源
    private final Set<ActionType> loadedActions = new HashSet<>();
    /**
     * Each frame array stays null until its action is loaded. Once loaded it is non-empty whenever
     * baseBitmap exists, and it may be the very same array object as another field's.
     */
    private Bitmap[] smileFrames;
    private Bitmap[] blinkFrames;
    private Bitmap[] waveFrames;
    private Bitmap[] skirtFrames;
    private Bitmap[] drinkFrames;
    private Bitmap[] listenFrames;
    private Bitmap[] stretchFrames;
    private Bitmap[] turnHeadFrames;
    private Bitmap[] danceFrames;

    // 播放状态
    private ActionType currentAction = ActionType.IDLE;
    /**
     * Index into the current action's frame array; getCurrentFrame clamps it to the last element.
     */
    private int currentFrameIndex = 0;
    /**
     * Wall-clock millis at which the current frame began; both the frame schedule and the fade
     * alpha are measured from it.
     */
    private long frameStartElapsed = 0;
    private long fadeStartElapsed = 0;
    /**
     * loopRemaining is the number of extra full passes still to play after the current one, and
     * loopCurrent counts the passes already finished.
     */
    private int loopRemaining = 0;
    private int loopCurrent = 0;

    private OnActionFinishedListener actionFinishedListener;
    /**
     * Caps the error and DANCE debug logs per action; playAction resets it.
     */
    private int drawLogCount = 0;

    /**
     * Stores the application context rather than the caller's context.
     */
    public FrameAnimationManager(Context context) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * initFrameResources overwrites this value.
     */
    public void setMode(Mode mode) { this.mode = mode; }

    public void setResourcePrefix(String prefix) { this.resourcePrefix = prefix; }

    public Mode getMode() { return mode; }

    public Bitmap getBaseBitmap() { return baseBitmap; }

    /**
     * 快速初始化：只加载 base 和 blink 帧
     */
    public void initFrameResources() {
        Context ctx = contextRef.get();
        if (ctx == null) return;

        // Recycles any earlier bitmaps and returns to idle before loading. baseBitmap must be set
        // before blink loads, because tryLoadSmart falls back to it.
        releaseBitmaps();
        loadedActions.clear();

        String prefix = resourcePrefix;
        // Whether the base drawable exists decides the mode.
        Bitmap base = tryLoadBitmap(ctx, prefix + "base");
        if (base != null) {
            mode = Mode.REAL_IMAGE;
            baseBitmap = base;
            // Blink is preloaded but not added to loadedActions, so the first BLINK play still
            // runs ensureActionLoaded, which keeps this array because of its null check.
            blinkFrames = tryLoadSmart(ctx, new String[]{prefix + "blink_1", prefix + "blink_2", prefix + "blink_3"});
            Log.d("FrameAnimMgr", "Fast init: base + blink loaded [" + prefix + "]");
        } else {
            mode = Mode.OVERLAY;
            Log.w("FrameAnimMgr", "No PNG assets found, fallback to blank mode");
        }
    }

    /**
     * 确保指定动作的帧已加载(懒加载)
     */
    private void ensureActionLoaded(ActionType action) {
        // Each action loads at most once per initialisation.
        if (loadedActions.contains(action)) return;
        Context ctx = contextRef.get();
        // Returning here without marking the action lets a later play retry the load.
        if (ctx == null) return;
        String prefix = resourcePrefix;
        switch (action) {
            case SMILE:
                smileFrames = tryLoadSmart(ctx, new String[]{
                        prefix + "smile_1", prefix + "smile_2", prefix + "smile_3",
                        prefix + "smile_4", prefix + "smile_5"});
                break;
            case BLINK:
                if (blinkFrames == null) {
                    blinkFrames = tryLoadSmart(ctx, new String[]{
                            prefix + "blink_1", prefix + "blink_2", prefix + "blink_3"});
                }
                break;
            case WAVE:
            // COMBO_LONG_PRESS plays the same wave frames as WAVE.
            case COMBO_LONG_PRESS:
                waveFrames = tryLoadSmart(ctx, new String[]{prefix + "wave_1"});
                break;
            case SKIRT:
                skirtFrames = tryLoadSmart(ctx, new String[]{
                        prefix + "skirt_1", prefix + "skirt_2", prefix + "skirt_3", prefix + "skirt_4"});
                break;
            case DRINK:
                // DRINK uses smile frames as its fallback, so they are loaded first when missing,
                // and drinkFrames may end up being the smileFrames array itself.
                if (smileFrames == null) {
                    smileFrames = tryLoadSmart(ctx, new String[]{
                            prefix + "smile_1", prefix + "smile_2", prefix + "smile_3",
                            prefix + "smile_4", prefix + "smile_5"});
                }
                drinkFrames = tryLoadSmartWithFallback(ctx,
                        new String[]{prefix + "drink_1", prefix + "drink_2", prefix + "drink_3"},
                        smileFrames);
                break;
            case LISTEN_MUSIC:
                listenFrames = tryLoadSmart(ctx, new String[]{
                        prefix + "listen_1", prefix + "listen_2", prefix + "listen_3",
                        prefix + "listen_4", prefix + "listen_6"});
                break;
            case STRETCH:
                // STRETCH and DANCE fall back to the wave frames, loaded here when absent.
                if (waveFrames == null) {
                    waveFrames = tryLoadSmart(ctx, new String[]{prefix + "wave_1"});
                }
                stretchFrames = tryLoadSmartWithFallback(ctx,
                        new String[]{prefix + "stretch_1", prefix + "stretch_2", prefix + "stretch_3", prefix + "stretch_4"},
                        waveFrames);
                break;
            case TURN_HEAD:
                // TURN_HEAD is built from the first blink image and the wave image, giving two
                // frames when both exist.
                turnHeadFrames = tryLoadSmart(ctx, new String[]{prefix + "blink_1", prefix + "wave_1"});
                break;
            case DANCE:
                if (waveFrames == null) {
                    waveFrames = tryLoadSmart(ctx, new String[]{prefix + "wave_1"});
                }
                danceFrames = tryLoadSmartWithFallback(ctx,
                        new String[]{prefix + "dance_1", prefix + "dance_2", prefix + "dance_3",
                                prefix + "dance_4", prefix + "dance_5", prefix + "dance_6"},
                        waveFrames);
                break;
            default:
                break;
        }
        loadedActions.add(action);
        Log.d("FrameAnimMgr", "Lazy loaded: " + action);
    }

    /**
     * Missing names are skipped, so the array is compact: if only smile_1 and smile_3 exist, the
     * result has length 2. When none load, the result is just the base bitmap, or an empty array
     * if there is no base either.
     */
    private Bitmap[] tryLoadSmart(Context ctx, String[] names) {
        java.util.ArrayList<Bitmap> list = new java.util.ArrayList<>();
        for (String name : names) {
            Bitmap b = tryLoadBitmap(ctx, name);
            if (b != null) {
                list.add(b);
            }
        }
        if (list.isEmpty() && baseBitmap != null) {
            list.add(baseBitmap);
        }
        return list.toArray(new Bitmap[0]);
    }

    /**
     * Behaves like tryLoadSmart, except that when none of the names load it returns the whole
     * fallback array object itself, before falling back to the base bitmap.
     */
    private Bitmap[] tryLoadSmartWithFallback(Context ctx, String[] names, Bitmap[] fallback) {
        java.util.ArrayList<Bitmap> list = new java.util.ArrayList<>();
        for (String name : names) {
            Bitmap b = tryLoadBitmap(ctx, name);
            if (b != null) {
                list.add(b);
            }
        }
        if (list.isEmpty() && fallback != null && fallback.length > 0) {
            return fallback;
        }
        if (list.isEmpty() && baseBitmap != null) {
            list.add(baseBitmap);
        }
        return list.toArray(new Bitmap[0]);
    }

    private Bitmap tryLoadBitmap(Context ctx, String name) {
        Resources res = ctx.getResources();
        // getIdentifier yields 0 when no drawable has that name, and the method then returns null.
        int id = res.getIdentifier(name, "drawable", ctx.getPackageName());
        if (id != 0) {
            try {
                // 先decode bounds获取原始尺寸
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth without allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(res, id, opts);

                // 计算采样率，限制最大宽度1080
                int sampleSize = 1;
                int maxWidth = 1080;
                // The sample size doubles until the decoded width fits 1080. For example, a
                // 2560-wide image gives 1280 at 2, which is still too wide, then 640 at 4, so
                // sampleSize is 4. A width of zero or below leaves it at 1.
                while ((opts.outWidth / sampleSize) > maxWidth) {
                    sampleSize *= 2;
                }

                // 按采样率decode
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = sampleSize;
                // RGB_565 uses two bytes per pixel and stores no alpha, so loaded frames are
                // opaque.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap decoded = BitmapFactory.decodeResource(res, id, opts);
                if (decoded != null) {
                    Log.d("FrameAnimMgr", "Loaded " + name + " " + decoded.getWidth() + "x" + decoded.getHeight() + " sample=" + sampleSize);
                }
                return decoded;
            } catch (Throwable e) {
                Log.e("FrameAnimMgr", "Exception loading: " + name + " -> " + e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Unlike tryLoadSmart, this keeps each name's position and leaves null where a drawable is
     * missing.
     */
    private Bitmap[] tryLoadBitmapArray(Context ctx, String[] names) {
        Bitmap[] result = new Bitmap[names.length];
        for (int i = 0; i < names.length; i++) {
            result[i] = tryLoadBitmap(ctx, names[i]);
        }
        return result;
    }

    public void setOnActionFinishedListener(OnActionFinishedListener l) {
        this.actionFinishedListener = l;
    }

    /**
     * A null or IDLE action is ignored. Any running action is cut off without a listener callback,
     * and timing restarts from now.
     */
    public void playAction(ActionType action) {
        if (action == null || action == ActionType.IDLE) return;
        resetToIdle();
        // Frames must be loaded before currentAction is set, because getCurrentFrameTotal and
        // getCurrentFrameDuration read the action's array length.
        ensureActionLoaded(action);

        currentAction = action;
        currentFrameIndex = 0;
        frameStartElapsed = System.currentTimeMillis();
        fadeStartElapsed = frameStartElapsed;
        drawLogCount = 0;
        Log.d("FrameAnimMgr", "playAction: " + action + " frameCount=" + getCurrentFrameTotal() + " frameDur=" + getCurrentFrameDuration() + "ms");

        switch (action) {
            case DANCE:
                // DANCE plays three passes in total (the first plus two repeats), and TURN_HEAD
                // plays two.
                loopRemaining = 2;
                loopCurrent = 0;
                break;
            case TURN_HEAD:
                loopRemaining = 1;
                loopCurrent = 0;
                break;
            default:
                loopRemaining = 0;
                loopCurrent = 0;
                break;
        }
    }

    /**
     * Clears the action and loop counters only. It does not notify the listener and leaves the
     * timing fields as they are.
     */
    public void resetToIdle() {
        currentAction = ActionType.IDLE;
        currentFrameIndex = 0;
        loopRemaining = 0;
        loopCurrent = 0;
    }

    public void draw(Canvas canvas, int displayWidth, int displayHeight) {
        long now = System.currentTimeMillis();

        if (currentAction != ActionType.IDLE) {
            // Advancing first lets an action that has just finished fall back to the base image
            // within this same call.
            advanceFrameIfNeeded(now);
        }

        // The rect is computed after advancing, because its size follows the bitmap of whatever
        // action is now current.
        RectF imgRect = computeDrawRect(displayWidth, displayHeight);

        if (currentAction == ActionType.IDLE) {
            if (baseBitmap != null) {
                drawBitmapFit(canvas, baseBitmap, imgRect, paint, 255);
            }
        } else {
            Bitmap curFrame = getCurrentFrame();
            // The frame is null only for an empty array, when neither frames nor a base exist;
            // nothing is drawn at all then.
            if (curFrame == null) {
                if (drawLogCount < 5) {
                    Log.e("FrameAnimMgr", "draw: curFrame is null! action=" + currentAction +
                            " frameArrLen=" + getCurrentFrameArray().length + " frameIdx=" + currentFrameIndex);
                    drawLogCount++;
                }
                return;
            }
            int fadeAlpha = computeFadeAlpha(now);

            if (fadeAlpha >= 255) {
                drawBitmapFit(canvas, curFrame, imgRect, paint, 255);
            } else {
                // During the fade the previous frame is drawn at 255 - alpha under the current
                // frame. With no previous frame (index 0, or a single-frame action) the base fades
                // out instead. For example, halfway through the fade alpha is 127, so the previous
                // frame is drawn at 128.
                Bitmap prevFrame = getPrevFrame();
                if (prevFrame != null && fadeAlpha < 255) {
                    drawBitmapFit(canvas, prevFrame, imgRect, fadePaint, 255 - fadeAlpha);
                } else if (fadeAlpha > 0 && baseBitmap != null) {
                    drawBitmapFit(canvas, baseBitmap, imgRect, fadePaint, 255 - fadeAlpha);
                }
                drawBitmapFit(canvas, curFrame, imgRect, fadePaint, fadeAlpha);
            }

            if (currentAction == ActionType.DANCE && drawLogCount < 10) {
                Log.d("FrameAnimMgr", "DANCE draw: frame=" + currentFrameIndex +
                        " fadeAlpha=" + fadeAlpha +
                        " size=" + curFrame.getWidth() + "x" + curFrame.getHeight() +
                        " rect=[" + imgRect.left + "," + imgRect.top + "," + imgRect.right + "," + imgRect.bottom + "]");
                drawLogCount++;
            }
        }
    }

    /**
     * Uses centre-crop scaling: the larger ratio makes the image cover the display, and the
     * overflow is split equally. For example, a 1000x2000 bitmap on a 1080x1920 display gives
     * ratios 1.08 and 0.96, so the scale is 1.08, the size 1080x2160 and the top -120.
     */
    private RectF computeDrawRect(int displayWidth, int displayHeight) {
        Bitmap refBitmap = currentAction == ActionType.IDLE ? baseBitmap : getCurrentFrame();
        if (refBitmap == null) {
            return new RectF(0, 0, displayWidth, displayHeight);
        }
        float bw = refBitmap.getWidth();
        float bh = refBitmap.getHeight();
        if (bw <= 0 || bh <= 0) return new RectF(0, 0, displayWidth, displayHeight);

        float scale = Math.max(displayWidth / bw, displayHeight / bh);
        float drawW = bw * scale;
        float drawH = bh * scale;
        float left = (displayWidth - drawW) / 2f;
        float top = (displayHeight - drawH) / 2f;
        return new RectF(left, top, left + drawW, top + drawH);
    }

    /**
     * Alpha rises linearly from 0 at the frame start to 255 once WallpaperConfig.FRAME_FADE_MS has
     * elapsed. DANCE frames switch at once.
     */
    private int computeFadeAlpha(long now) {
        // DANCE动作跳过淡入
        if (currentAction == ActionType.DANCE) {
            return 255;
        }
        long elapsed = now - frameStartElapsed;
        long fadeDur = WallpaperConfig.FRAME_FADE_MS;
        if (elapsed < fadeDur) {
            return (int) ((elapsed * 255L) / fadeDur);
        }
        return 255;
    }

    /**
     * The loop catches up on late draw calls: with a 100 ms duration, a frame that started at 1000
     * and now = 1250 advances two frames, and frameStartElapsed becomes 1200, keeping the
     * schedule. A new pass restarts timing from now instead.
     */
    private void advanceFrameIfNeeded(long now) {
        long duration = getCurrentFrameDuration();
        while (true) {
            long elapsed = now - frameStartElapsed;
            if (elapsed < duration) break;

            frameStartElapsed += duration;
            fadeStartElapsed = frameStartElapsed;
            currentFrameIndex++;
            int total = getCurrentFrameTotal();
            if (currentFrameIndex >= total) {
                if (loopRemaining > 0) {
                    loopRemaining--;
                    loopCurrent++;
                    currentFrameIndex = 0;
                    frameStartElapsed = now;
                    fadeStartElapsed = now;
                    break;
                }
                // State is reset before the listener runs, so the listener sees idle and can start
                // another action with playAction from inside draw.
                ActionType finished = currentAction;
                resetToIdle();
                if (actionFinishedListener != null) {
                    actionFinishedListener.onActionFinished(finished);
                }
                break;
            }
        }
    }

    /**
     * Single-frame actions get a fixed hold time instead of the per-frame config value; for
     * example, one wave image shows for 1600 ms.
     */
    private long getCurrentFrameDuration() {
        switch (currentAction) {
            case SMILE: return smileFrames.length > 1 ? WallpaperConfig.SMILE_FRAME_DURATION_MS : 1200L;
            case BLINK: return blinkFrames.length > 1 ? WallpaperConfig.BLINK_FRAME_DURATION_MS : 600L;
            case WAVE: return waveFrames.length > 1 ? WallpaperConfig.WAVE_FRAME_DURATION_MS : 1600L;
            case COMBO_LONG_PRESS: return waveFrames.length > 1 ? WallpaperConfig.WAVE_FRAME_DURATION_MS : 1600L;
            case SKIRT: return skirtFrames.length > 1 ? WallpaperConfig.SKIRT_FRAME_DURATION_MS : 1000L;
            case DRINK: return drinkFrames.length > 1 ? WallpaperConfig.DRINK_FRAME_DURATION_MS : 900L;
            case LISTEN_MUSIC: return listenFrames.length > 1 ? WallpaperConfig.LISTEN_FRAME_DURATION_MS : 3000L;
            case STRETCH: return stretchFrames.length > 1 ? WallpaperConfig.STRETCH_FRAME_DURATION_MS : 1200L;
            case TURN_HEAD: return turnHeadFrames.length > 1 ? WallpaperConfig.TURN_HEAD_FRAME_DURATION_MS : 2000L;
            case DANCE: return danceFrames.length > 1 ? WallpaperConfig.DANCE_FRAME_DURATION_MS : 3000L;
            default: return 1L;
        }
    }

    private int getCurrentFrameTotal() {
        switch (currentAction) {
            // Math.max makes an empty array count as one frame, so the action still ends after one
            // duration.
            case SMILE: return Math.max(1, smileFrames.length);
            case BLINK: return Math.max(1, blinkFrames.length);
            case WAVE: return Math.max(1, waveFrames.length);
            case COMBO_LONG_PRESS: return Math.max(1, waveFrames.length);
            case SKIRT: return Math.max(1, skirtFrames.length);
            case DRINK: return Math.max(1, drinkFrames.length);
            case LISTEN_MUSIC: return Math.max(1, listenFrames.length);
            case STRETCH: return Math.max(1, stretchFrames.length);
            case TURN_HEAD: return Math.max(1, turnHeadFrames.length);
            case DANCE: return Math.max(1, danceFrames.length);
            default: return 1;
        }
    }

    private Bitmap getCurrentFrame() {
        Bitmap[] arr = getCurrentFrameArray();
        if (arr == null || arr.length == 0) return null;
        int idx = Math.min(currentFrameIndex, arr.length - 1);
        return arr[idx];
    }

    /**
     * Returns null at index 0 or for single-frame arrays, so draw fades from the base bitmap
     * instead.
     */
    private Bitmap getPrevFrame() {
        Bitmap[] arr = getCurrentFrameArray();
        if (arr == null || arr.length < 2 || currentFrameIndex == 0) return null;
        return arr[currentFrameIndex - 1];
    }

    private Bitmap[] getCurrentFrameArray() {
        switch (currentAction) {
            case SMILE: return smileFrames;
            case BLINK: return blinkFrames;
            case WAVE: return waveFrames;
            case COMBO_LONG_PRESS: return waveFrames;
            case SKIRT: return skirtFrames;
            case DRINK: return drinkFrames;
            case LISTEN_MUSIC: return listenFrames;
            case STRETCH: return stretchFrames;
            case TURN_HEAD: return turnHeadFrames;
            case DANCE: return danceFrames;
            default: return null;
        }
    }

    /**
     * Stretches the whole bitmap into the target rect at the given alpha and swallows drawing
     * exceptions. The alpha is reset so a shared Paint does not carry it into later draws.
     */
    private void drawBitmapFit(Canvas canvas, Bitmap bitmap, RectF target, Paint p, int alpha) {
        if (canvas == null || bitmap == null || target == null) return;
        p.setAlpha(alpha);
        try {
            canvas.drawBitmap(bitmap, null, target, p);
        } catch (Throwable ignored) {
        }
        p.setAlpha(255);
    }

    /**
     * 获取角色区域在屏幕上的矩形
     */
    public RectF getCharacterRectOnScreen(int displayWidth, int displayHeight) {
        // The WallpaperConfig ratios are applied to the current drawn image rect, which follows
        // the playing frame, and the result is then clipped to the screen.
        RectF full = computeDrawRect(displayWidth, displayHeight);
        float w = full.width();
        float h = full.height();
        float charLeft = full.left + w * WallpaperConfig.CHARACTER_LEFT_RATIO;
        float charTop = full.top + h * WallpaperConfig.CHARACTER_TOP_RATIO;
        float charRight = full.left + w * WallpaperConfig.CHARACTER_RIGHT_RATIO;
        float charBottom = full.top + h * WallpaperConfig.CHARACTER_BOTTOM_RATIO;
        return new RectF(
                Math.max(0, charLeft),
                Math.max(0, charTop),
                Math.min(displayWidth, charRight),
                Math.min(displayHeight, charBottom)
        );
    }

    /**
     * 获取 base 图片在屏幕上的绘制矩形
     */
    public RectF getBaseImageRectOnScreen(int displayWidth, int displayHeight) {
        // Uses the same cover scaling as computeDrawRect, but always from the base bitmap,
        // whatever action is playing.
        if (baseBitmap == null) {
            return new RectF(0, 0, displayWidth, displayHeight);
        }
        float bw = baseBitmap.getWidth();
        float bh = baseBitmap.getHeight();
        if (bw <= 0 || bh <= 0) return new RectF(0, 0, displayWidth, displayHeight);
        float scale = Math.max(displayWidth / bw, displayHeight / bh);
        float drawW = bw * scale;
        float drawH = bh * scale;
        float dx = (displayWidth - drawW) / 2f;
        float dy = (displayHeight - drawH) / 2f;
        return new RectF(dx, dy, dx + drawW, dy + drawH);
    }

    public boolean isIdle() { return currentAction == ActionType.IDLE; }

    public ActionType getCurrentAction() { return currentAction; }

    /**
     * Also drops the listener; initFrameResources can load the manager again afterwards.
     */
    public void release() {
        releaseBitmaps();
        actionFinishedListener = null;
    }

    /**
     * The same bitmap can sit in several arrays (the base as fallback, and arrays shared between
     * actions). recycleBitmap skips bitmaps already recycled, so each one is recycled once.
     * Clearing loadedActions makes the next play reload from resources.
     */
    private void releaseBitmaps() {
        recycleBitmap(baseBitmap);
        baseBitmap = null;
        recycleBitmapArray(smileFrames);
        smileFrames = null;
        recycleBitmapArray(blinkFrames);
        blinkFrames = null;
        recycleBitmapArray(waveFrames);
        waveFrames = null;
        if (skirtFrames != null && skirtFrames != null) recycleBitmapArray(skirtFrames);
        skirtFrames = null;
        if (drinkFrames != null && drinkFrames != smileFrames) recycleBitmapArray(drinkFrames);
        drinkFrames = null;
        if (listenFrames != null && listenFrames != blinkFrames) recycleBitmapArray(listenFrames);
        listenFrames = null;
        if (stretchFrames != null && stretchFrames != waveFrames) recycleBitmapArray(stretchFrames);
        stretchFrames = null;
        if (turnHeadFrames != null && turnHeadFrames != blinkFrames) recycleBitmapArray(turnHeadFrames);
        turnHeadFrames = null;
        if (danceFrames != null && danceFrames != waveFrames) recycleBitmapArray(danceFrames);
        danceFrames = null;
        loadedActions.clear();
        resetToIdle();
    }

    private static void recycleBitmapArray(Bitmap[] arr) {
        if (arr == null) return;
        for (Bitmap b : arr) recycleBitmap(b);
    }

    private static void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            try { b.recycle(); } catch (Throwable ignored) {}
        }
    }

    /**
     * Called from inside draw, on whatever thread draws, after the manager has already returned to
     * idle.
     */
    public interface OnActionFinishedListener {
        void onActionFinished(ActionType action);
    }
}
