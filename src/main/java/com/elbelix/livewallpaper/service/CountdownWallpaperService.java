/*
 * Runs a live wallpaper that counts down to a target moment. It paints a cover-scaled background,
 * either a user image or a bundled fallback, and then a rounded frosted container near the bottom
 * edge showing days and optionally hours, minutes and seconds. All settings come from the
 * "wallpaper_settings" preferences under "countdown_" keys and are reloaded whenever one of those
 * keys changes. A double tap toggles the container and persists the choice. A single main-thread
 * Runnable draws each frame and reposts itself, every 16 ms while the container fades and every
 * 1000 ms otherwise, until the wallpaper is hidden or its surface is destroyed.
 */
package com.elbelix.livewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.R;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 年倒计时动态壁纸服务
 * 无头部装饰，纯倒计时展示，底部毛玻璃药丸容器
 * 
 * 交互行为：
 * - 双击：隐藏/显示容器
 */
public class CountdownWallpaperService extends WallpaperService {

    /**
     * Tag used for every Log.e call in the engine.
     */
    private static final String TAG = "CountdownWallpaper";
    private static final String THEME_ID = "countdown";

    @Override
    public Engine onCreateEngine() {
        // Each call builds a new engine with its own preferences listener, bitmaps, animation
        // state and frame loop.
        return new CountdownEngine();
    }

    /**
     * Owns all drawing state; every callback and every posted frame runs on the main looper, so
     * fields are shared without locking.
     */
    private class CountdownEngine extends Engine {

        /**
         * Bound to the main looper, so frames posted here run on the same thread as the lifecycle
         * and touch callbacks.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Kept as one instance so removeCallbacks(drawRunnable) can find and cancel the pending
         * frame; a fresh lambda per post could not be cancelled this way.
         */
        private final Runnable drawRunnable = this::drawFrame;

        private SharedPreferences prefs;
        /**
         * Surface size in pixels, set only by onSurfaceChanged; until then both are 0 and every
         * layout derived from them collapses.
         */
        private int width, height;
        /**
         * Checked at the end of drawFrame to decide whether another frame is scheduled.
         */
        private boolean isVisible = true;

        // 壁纸背景图
        private Bitmap backgroundBitmap = null;
        /**
         * Fallback used when no user background loaded: the bundled drawable at half resolution,
         * or a flat 1080x1920 color bitmap if decoding fails.
         */
        private Bitmap defaultGradientBitmap = null;

        // 容器独立背景图
        private Bitmap containerBgRaw = null;
        /**
         * Recycled and zeroed together with containerBgRaw whenever the container image is
         * reloaded.
         */
        private Bitmap containerBgCropped = null;
        private float containerBgCroppedW = 0, containerBgCroppedH = 0;

        // 参数
        private long targetTimestamp = 0;
        /**
         * Placeholder values; onCreate overwrites all of these through loadSettings before the
         * first frame.
         */
        private String eventName = "新年倒计时";
        private boolean showTime = true;
        /**
         * Persisted setting; targetAlpha is derived from it, while containerAlpha eases toward
         * that target frame by frame.
         */
        private boolean containerVisible = true;
        private String bgImagePath = null;
        private String containerBgPath = null;
        /**
         * Read as a percentage of white overlay, so 45 means 0.45; no range is enforced here.
         */
        private int glassOpacity = 45;

        private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

        private float density;

        // 双击检测
        private long lastTapTime = 0;
        private float lastTapX, lastTapY;
        /**
         * A second ACTION_DOWN must arrive less than 300 ms after the first to count as a double
         * tap.
         */
        private static final long DOUBLE_TAP_INTERVAL = 300;
        /**
         * Measured in dp and multiplied by density at comparison time; with density 2.75 the
         * allowed distance is 220 px.
         */
        private static final float DOUBLE_TAP_RADIUS = 80f;

        // 动画
        private float containerAlpha = 1f, targetAlpha = 1f;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Without this the engine receives no MotionEvents and the double-tap toggle cannot
            // fire.
            setTouchEventsEnabled(true);
            // Scale factor that turns the dp constants used throughout the layout into pixels.
            density = getResources().getDisplayMetrics().density;
            prefs = getSharedPreferences("wallpaper_settings", MODE_PRIVATE);

            // Initial load; the listener below only covers later changes.
            loadSettings();

            // Only keys starting with "countdown_" trigger a reload, and a null key is ignored.
            // The double-tap handler writes "countdown_container_visible" through these same
            // preferences, so a double tap also runs loadSettings and decodes both images again.
            prefListener = (sp, key) -> {
                if (key != null && key.startsWith("countdown_")) {
                    loadSettings();
                }
            };
            // Unregistered in onDestroy; without that the preferences would keep calling into a
            // dead engine.
            prefs.registerOnSharedPreferenceChangeListener(prefListener);

            // Independent of the settings; it returns early once a usable fallback exists, so the
            // bundled image is decoded once per engine.
            createDefaultGradient();
        }

        /**
         * Reads every setting with its default and reloads both images. It resets only
         * targetAlpha, so a visibility change fades in over the next frames. No frame is posted
         * here, so new values appear at the next scheduled frame, up to a second later.
         */
        private void loadSettings() {
            // The default is recomputed on every reload, so an unset target keeps pointing at the
            // coming new year.
            targetTimestamp = prefs.getLong("countdown_target_timestamp", getDefaultNewYear());
            eventName = prefs.getString("countdown_event_name", "新年倒计时");
            showTime = prefs.getBoolean("countdown_show_time", true);
            containerVisible = prefs.getBoolean("countdown_container_visible", true);
            bgImagePath = prefs.getString("countdown_bg_image", null);
            containerBgPath = prefs.getString("countdown_container_bg", null);
            glassOpacity = prefs.getInt("countdown_glass_opacity", 45);
            // containerAlpha is deliberately left alone; drawFrame eases it toward this value
            // instead of jumping.
            targetAlpha = containerVisible ? 1f : 0f;
            // Both images are reloaded on any countdown_ key change, even when only the event name
            // or opacity changed.
            loadBackgroundImage();
            loadContainerBackgroundImage();
        }

        /**
         * Returns midnight at the start of January 1 of next calendar year in the device's default
         * time zone. Because it always adds one to the current year, calling it on January 1
         * itself yields the following year, not today.
         */
        private long getDefaultNewYear() {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTimeInMillis();
        }

        private void createDefaultGradient() {
            // Skips the work when a live fallback already exists; it is recycled only in
            // onDestroy.
            if (defaultGradientBitmap != null && !defaultGradientBitmap.isRecycled()) return;

            // 先尝试加载小清新背景图
            int resId = R.drawable.stbj;
            if (resId != 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Halves width and height, so only a quarter of the pixels are decoded; the image
                // is stretched to the screen anyway.
                opts.inSampleSize = 2;
                defaultGradientBitmap = BitmapFactory.decodeResource(getResources(), resId, opts);
            }

            // Covers a failed resource decode; RGB_565 has no alpha channel and uses 2 bytes per
            // pixel, which is enough for a flat fill.
            if (defaultGradientBitmap == null) {
                defaultGradientBitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(defaultGradientBitmap);
                canvas.drawColor(Color.rgb(240, 245, 250));
            }
        }

        /**
         * Drops the previous user background first. If the path is empty or decoding fails,
         * backgroundBitmap stays null and drawBackground falls back to the default image.
         */
        private void loadBackgroundImage() {
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            if (bgImagePath == null || bgImagePath.isEmpty()) return;

            try {
                Uri imageUri = Uri.parse(bgImagePath);
                InputStream is = getContentResolver().openInputStream(imageUri);
                if (is != null) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Decoded at half resolution like the fallback; drawBackground scales it up to
                    // cover the screen.
                    opts.inSampleSize = 2;
                    backgroundBitmap = BitmapFactory.decodeStream(is, null, opts);
                    is.close();
                }
            } catch (Exception e) {
                // Any failure is only logged; the wallpaper keeps drawing with the fallback
                // background.
                Log.e(TAG, "加载背景图片失败: " + e.getMessage());
            }
        }

        /**
         * Clears the raw and cropped container images and their sizes, then decodes the new one at
         * full resolution. OutOfMemoryError is caught as well, so an oversized image leaves
         * containerBgRaw null instead of ending the service.
         */
        private void loadContainerBackgroundImage() {
            if (containerBgRaw != null && !containerBgRaw.isRecycled()) {
                containerBgRaw.recycle();
                containerBgRaw = null;
            }
            if (containerBgCropped != null && !containerBgCropped.isRecycled()) {
                containerBgCropped.recycle();
                containerBgCropped = null;
            }
            containerBgCroppedW = 0;
            containerBgCroppedH = 0;

            if (containerBgPath == null || containerBgPath.isEmpty()) return;

            // 支持纯文件路径和 URI 两种格式
            try {
                // A leading "/" marks a plain file path; anything else is parsed as a URI.
                if (containerBgPath.startsWith("/")) {
                    // 文件路径直接加载 Bitmap，不做 inSampleSize 缩小
                    containerBgRaw = BitmapFactory.decodeFile(containerBgPath);
                } else {
                    // 通过 URI 加载，不做 inSampleSize 缩小
                    Uri imageUri = Uri.parse(containerBgPath);
                    // A null stream leaves containerBgRaw null, which makes the container use the
                    // frosted wallpaper instead.
                    InputStream is = getContentResolver().openInputStream(imageUri);
                    if (is != null) {
                        containerBgRaw = BitmapFactory.decodeStream(is, null, null);
                        is.close();
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                // After any failure the container falls back to the frosted-glass look.
                Log.e(TAG, "加载容器背景图片失败: " + e.getMessage());
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Drives the frame loop: showing starts drawing at once, hiding cancels the pending
            // frame, and drawFrame stops reposting while isVisible is false.
            isVisible = visible;
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            super.onSurfaceChanged(holder, format, w, h);
            // Only records the size; the next scheduled frame lays everything out against it.
            width = w;
            height = h;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing the flag as well as the callback keeps a frame already running from
            // reposting itself onto a destroyed surface.
            isVisible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The frame loop is cancelled before the bitmaps below are recycled, so no queued
            // frame draws a recycled bitmap.
            handler.removeCallbacks(drawRunnable);
            if (prefs != null && prefListener != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
            }
            // Each bitmap is recycled only if present and not yet recycled, since recycle is
            // called from several places.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) backgroundBitmap.recycle();
            if (defaultGradientBitmap != null && !defaultGradientBitmap.isRecycled()) defaultGradientBitmap.recycle();
            if (containerBgRaw != null && !containerBgRaw.isRecycled()) containerBgRaw.recycle();
            if (containerBgCropped != null && !containerBgCropped.isRecycled()) containerBgCropped.recycle();
        }

        // ==================== 触摸交互 ====================

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only finger-down events count, so a slow press followed by a quick tap still
            // measures from the first touch-down.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX(), y = event.getY();
                long currentTime = System.currentTimeMillis();
                // Second tap inside 300 ms: it toggles only if it is also within the radius. A
                // quick tap farther away neither toggles nor becomes the new first tap.
                if (currentTime - lastTapTime < DOUBLE_TAP_INTERVAL) {
                    float dx = x - lastTapX, dy = y - lastTapY;
                    if (Math.sqrt(dx * dx + dy * dy) < DOUBLE_TAP_RADIUS * density) {
                        containerVisible = !containerVisible;
                        targetAlpha = containerVisible ? 1f : 0f;
                        prefs.edit().putBoolean("countdown_container_visible", containerVisible).apply();
                        // Resetting to 0 makes a third quick tap start a new pair instead of
                        // toggling again.
                        lastTapTime = 0;
                        // Cancelling before posting keeps a single frame chain running, and the
                        // immediate post starts the fade without waiting up to a second.
                        handler.removeCallbacks(drawRunnable);
                        handler.post(drawRunnable);
                    }
                } else {
                    // Too late, or first tap: this touch becomes the reference for the next one.
                    lastTapTime = currentTime;
                    lastTapX = x;
                    lastTapY = y;
                }
            }
            // Passes the event on to the base Engine after the tap check.
            super.onTouchEvent(event);
        }

        // ==================== 绘制 ====================

        private void drawFrame() {
            // lockCanvas can return null when the surface is not ready; nothing is drawn then, but
            // the frame is still rescheduled below.
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // 缓动动画
                    containerAlpha += (targetAlpha - containerAlpha) * 0.15f;
                    if (Math.abs(containerAlpha - targetAlpha) < 0.01f) {
                        containerAlpha = targetAlpha;
                    }

                    drawBackground(canvas);

                    // A nearly transparent container is skipped entirely, which also avoids its
                    // brightness sampling.
                    if (containerAlpha > 0.01f) {
                        drawCountdownContainer(canvas);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "drawFrame error: " + e.getMessage());
            } finally {
                if (canvas != null) {
                    // Unlocking in finally posts the canvas even when drawing threw, so the
                    // surface is never left locked.
                    try { holder.unlockCanvasAndPost(canvas); } catch (Exception ignored) {}
                }
            }

            // Runs even when the canvas was null. Because the snap above makes the gap exactly 0,
            // a finished fade drops straight to the 1000 ms cadence, which matches the one-second
            // display.
            if (isVisible) {
                if (Math.abs(containerAlpha - targetAlpha) > 0.01f) {
                    handler.postDelayed(drawRunnable, 16);
                } else {
                    handler.postDelayed(drawRunnable, 1000);
                }
            }
        }

        /**
         * Center-crops the user image: the larger of the two scale factors makes it cover both
         * dimensions, and the overflow is centered off-canvas. Example: a 540x960 bitmap on
         * 1080x2400 gives scales 2 and 2.5, so scale 2.5, size 1350x2400, left -135.
         */
        private void drawBackground(Canvas canvas) {
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                // 计算背景图缩放和位置
                float scaleX = (float) width / backgroundBitmap.getWidth();
                float scaleY = (float) height / backgroundBitmap.getHeight();
                float scale = Math.max(scaleX, scaleY);
                
                int scaledWidth = (int) (backgroundBitmap.getWidth() * scale);
                int scaledHeight = (int) (backgroundBitmap.getHeight() * scale);
                
                float left = (width - scaledWidth) / 2f;
                float top = (height - scaledHeight) / 2f;
                
                RectF destRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(backgroundBitmap, null, destRect, paint);
            } else if (defaultGradientBitmap != null && !defaultGradientBitmap.isRecycled()) {
                // 拉伸小清新背景图铺满整个屏幕
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                // The fallback is stretched to the exact screen size, ignoring its aspect ratio.
                canvas.drawBitmap(defaultGradientBitmap, null, new RectF(0, 0, width, height), paint);
            } else {
                // Same flat color as the generated fallback, used only if neither bitmap is
                // available.
                canvas.drawColor(Color.rgb(240, 245, 250));
            }
        }

        /**
         * 检测给定区域的背景是否为深色
         * @param area      需要检测的区域
         * @param bitmap    背景图片（可以是容器独立背景图或壁纸背景图）
         * @param isContainerBg true表示使用容器独立背景图的坐标系，false表示使用壁纸背景图坐标系
         */
        private boolean isDarkBackground(RectF area, Bitmap bitmap, boolean isContainerBg) {
            // With no bitmap the area counts as light, which selects the dark text palette.
            if (bitmap == null || bitmap.isRecycled()) {
                return false;
            }

            int srcLeft, srcTop, srcRight, srcBottom;
            
            if (isContainerBg) {
                // 容器独立背景图：按 CENTER_CROP 取图片中与容器对应的中央区域
                float imgW = bitmap.getWidth(), imgH = bitmap.getHeight();
                float containerW = area.width(), containerH = area.height();
                // Finds the centered source region that center-crop maps onto the container.
                // Example: a 1000x1000 image in an 800x400 container gives fillScale 0.8, dst
                // 800x800, sample 1000x500, so rows 250 to 750 across the full width.
                float fillScale = Math.max(containerW / imgW, containerH / imgH);
                float dstW = imgW * fillScale, dstH = imgH * fillScale;
                float srcSampleW = imgW * (containerW / dstW);
                float srcSampleH = imgH * (containerH / dstH);
                srcLeft = (int) ((imgW - srcSampleW) / 2f);
                srcTop = (int) ((imgH - srcSampleH) / 2f);
                srcRight = (int) (srcLeft + srcSampleW);
                srcBottom = (int) (srcTop + srcSampleH);
            } else {
                // 壁纸背景图：需要考虑缩放
                float scaleX = (float) width / bitmap.getWidth();
                float scaleY = (float) height / bitmap.getHeight();
                float scale = Math.max(scaleX, scaleY);
                int scaledW = (int)(bitmap.getWidth() * scale);
                int scaledH = (int)(bitmap.getHeight() * scale);
                float offsetX = (width - scaledW) / 2f;
                float offsetY = (height - scaledH) / 2f;

                srcLeft = (int)((area.left - offsetX) / scale);
                srcTop = (int)((area.top - offsetY) / scale);
                srcRight = (int)((area.right - offsetX) / scale);
                srcBottom = (int)((area.bottom - offsetY) / scale);
            }

            // Left and top are clamped to the last valid pixel index, right and bottom to the size
            // as exclusive bounds, so getPixel never reads outside the bitmap.
            srcLeft = Math.max(0, Math.min(bitmap.getWidth() - 1, srcLeft));
            srcTop = Math.max(0, Math.min(bitmap.getHeight() - 1, srcTop));
            srcRight = Math.max(0, Math.min(bitmap.getWidth(), srcRight));
            srcBottom = Math.max(0, Math.min(bitmap.getHeight(), srcBottom));

            // An area entirely off the image collapses to an empty rectangle and counts as light.
            if (srcRight <= srcLeft || srcBottom <= srcTop) return false;

            Rect sampleRect = new Rect(srcLeft, srcTop, srcRight, srcBottom);

            long totalLum = 0;
            int sampleCount = 0;
            // The stride is a tenth of each side, giving 10 to 15 samples per axis once a side
            // reaches 20 pixels; shorter sides get step 1 and are read pixel by pixel.
            int stepX = Math.max(1, sampleRect.width() / 10);
            int stepY = Math.max(1, sampleRect.height() / 10);

            for (int x = sampleRect.left; x < sampleRect.right; x += stepX) {
                for (int y = sampleRect.top; y < sampleRect.bottom; y += stepY) {
                    int pixel = bitmap.getPixel(x, y);
                    int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
                    // Standard Rec. 601 luma weights give 0 to 255 per pixel; the alpha channel is
                    // ignored.
                    int lum = (int)(0.299 * r + 0.587 * g + 0.114 * b);
                    totalLum += lum;
                    sampleCount++;
                }
            }

            if (sampleCount == 0) return false;

            float alpha = glassOpacity / 100f;
            float avgLum = (float) totalLum / sampleCount;
            // Blends the average with white at glassOpacity, approximating how the white overlay
            // lightens the container. At 45: an average of 60 gives 147.75, which is dark; 90
            // gives 164.25, which is light; the cutoff is about 82. From 63 upward, 255 times the
            // opacity alone exceeds 160, so nothing is ever dark.
            float effectiveLum = avgLum * (1 - alpha) + 255 * alpha;

            // 叠加白色覆盖层后的有效亮度低于 160 视为深色
            return effectiveLum < 160;
        }

        // ==================== 药丸容器 ====================

        private void drawCountdownContainer(Canvas canvas) {
            // 容器尺寸和位置
            float containerWidth = Math.min(width * 0.82f, 420 * density);
            // Width is 82% of the screen, capped at 420 dp; height is 200 dp with the time row or
            // 130 dp without; the box sits 120 dp above the bottom edge, centered. Example: 1080
            // px at density 2.75 gives min(885.6, 1155) = 885.6 px.
            float containerHeight = showTime ? (200 * density) : (130 * density);
            float bottomMargin = 120 * density;
            float containerLeft = (width - containerWidth) / 2f;
            float containerTop = height - bottomMargin - containerHeight;
            RectF containerRect = new RectF(containerLeft, containerTop,
                    containerLeft + containerWidth, containerTop + containerHeight);
            float cornerRadius = 24 * density;

            // Fade factor applied to every paint below, so the whole container fades as one unit.
            int alpha = (int) (containerAlpha * 255);

            // ====== 磨砂玻璃效果 ======
            
            // 检测背景亮度（容器有独立背景图时优先使用）
            // hasContainerBg：true=使用容器背景图（containerBgRaw）的坐标系，false=使用壁纸背景图坐标系
            boolean hasContainerBg = (containerBgRaw != null && !containerBgRaw.isRecycled());
            // Samples the same image the fill below uses: the container image first, then the user
            // wallpaper, then the fallback.
            Bitmap bgForLum = hasContainerBg ? containerBgRaw
                : (backgroundBitmap != null && !backgroundBitmap.isRecycled() ? backgroundBitmap : defaultGradientBitmap);
            boolean isDark = isDarkBackground(containerRect, bgForLum, hasContainerBg);

            // The clip confines only the fill; the overlay and border after restore are themselves
            // round rects of the same shape.
            canvas.save();
            Path clipPath = new Path();
            clipPath.addRoundRect(containerRect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);

            // 容器背景：独立背景图 > 壁纸背景图 > 小清新背景图 > 纯色
            if (containerBgRaw != null && !containerBgRaw.isRecycled()) {
                // 容器独立背景图
                drawContainerBgImage(canvas, containerRect, alpha);
            } else if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                // 壁纸背景图作为磨砂背景
                drawFrostedGlass(canvas, containerRect, cornerRadius, alpha, backgroundBitmap, isDark);
            } else if (defaultGradientBitmap != null && !defaultGradientBitmap.isRecycled()) {
                // 小清新背景图作为磨砂背景
                drawFrostedGlass(canvas, containerRect, cornerRadius, alpha, defaultGradientBitmap, isDark);
            } else {
                // Reached only when no fallback bitmap exists: a plain white fill at 60% of the
                // fade alpha.
                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(Color.argb((int)(alpha * 0.6f), 255, 255, 255));
                canvas.drawRoundRect(containerRect, cornerRadius, cornerRadius, fillPaint);
            }

            canvas.restore();

            // 半透明白色覆盖层，使内容更清晰
            float glassAlphaRatio = glassOpacity / 100f;
            // The overlay alpha is the fade alpha times glassOpacity/100, e.g. (int)(255 x 0.45) =
            // 114 when fully shown.
            Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (isDark) {
                overlayPaint.setColor(Color.argb((int)(alpha * glassAlphaRatio), 255, 255, 255));  // 深色背景用白色覆盖
            } else {
                overlayPaint.setColor(Color.argb((int)(alpha * glassAlphaRatio), 255, 255, 255));  // 浅色背景用白色覆盖
            }
            canvas.drawRoundRect(containerRect, cornerRadius, cornerRadius, overlayPaint);

            // 白色边框高光
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            // A 1.5 dp stroke centered on the edge, so half of it lies outside the rounded
            // rectangle.
            borderPaint.setStrokeWidth(1.5f * density);
            if (isDark) {
                borderPaint.setColor(Color.argb((int)(alpha * 0.5f), 255, 255, 255));
            } else {
                borderPaint.setColor(Color.argb((int)(alpha * 0.6f), 255, 255, 255));
            }
            canvas.drawRoundRect(containerRect, cornerRadius, cornerRadius, borderPaint);

            // 倒计时文字（绘制在最上层）
            drawCountdownText(canvas, containerRect, alpha, isDark);
        }

        /** 绘制毛玻璃（放大的背景图 + 叠加层），裁剪到容器圆角区域 */
        private void drawFrostedGlass(Canvas canvas, RectF containerRect, float cornerRadius, int alpha, Bitmap bgImage, boolean isDark) {
            // 使用 saveLayer 作为离屏缓冲
            int saveCount = canvas.saveLayer(containerRect, null);

            // 1. 设置圆角裁剪区域
            Path clipPath = new Path();
            // Clips again inside the offscreen layer so the magnified image and tint stay within
            // the rounded corners.
            clipPath.addRoundRect(containerRect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);

            // 2. 绘制背景（scale 1.05，整个壁纸区域内）
            float scaleX = (float) width / bgImage.getWidth();
            float scaleY = (float) height / bgImage.getHeight();
            float scale = Math.max(scaleX, scaleY) * 1.05f;
            int scaledW = (int) (bgImage.getWidth() * scale);
            int scaledH = (int) (bgImage.getHeight() * scale);
            float offsetX = (width - scaledW) / 2f;
            float offsetY = (height - scaledH) / 2f;
            Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // Lets the magnified image fade together with the container.
            bgPaint.setAlpha(alpha);
            Rect srcRect = new Rect(0, 0, bgImage.getWidth(), bgImage.getHeight());
            RectF dstRect = new RectF(offsetX, offsetY, offsetX + scaledW, offsetY + scaledH);
            canvas.drawBitmap(bgImage, srcRect, dstRect, bgPaint);

            // 3. 叠加半透明磨砂面（tint overlay — 磨砂效果的核心）
            Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // A cool gray tint at 25% on dark backgrounds, a near-white tint at 35% on light ones,
            // both scaled by the fade alpha.
            if (isDark) {
                tintPaint.setColor(Color.argb((int)(alpha * 0.25f), 200, 210, 220));
            } else {
                tintPaint.setColor(Color.argb((int)(alpha * 0.35f), 240, 245, 250));
            }
            canvas.drawRect(containerRect, tintPaint);

            // Composites the layer back onto the wallpaper and undoes the inner clip.
            canvas.restoreToCount(saveCount);

        }

        /** 按 CENTER_CROP 绘制容器独立背景图 */
        private void drawContainerBgImage(Canvas canvas, RectF containerRect, int alpha) {
            // Guards against a missing or recycled image, since the caller's check and this draw
            // read the field separately.
            if (containerBgRaw == null || containerBgRaw.isRecycled()) return;

            float cW = containerRect.width(), cH = containerRect.height();
            float imgW = containerBgRaw.getWidth(), imgH = containerBgRaw.getHeight();

            // CENTER_CROP 逻辑
            float scaleX = cW / imgW;
            float scaleY = cH / imgH;
            float scale = Math.max(scaleX, scaleY);
            float dstW = imgW * scale;
            float dstH = imgH * scale;
            float dstLeft = containerRect.left + (cW - dstW) / 2f;
            float dstTop = containerRect.top + (cH - dstH) / 2f;
            RectF dstRect = new RectF(dstLeft, dstTop, dstLeft + dstW, dstTop + dstH);

            // 直接用 drawBitmap + Rect 做 CENTER_CROP
            Paint imgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            imgPaint.setAlpha(alpha);
            // The whole image is the source; cropping comes only from the oversized destination
            // and the clip.
            Rect srcRect = new Rect(0, 0, (int)imgW, (int)imgH);
            canvas.drawBitmap(containerBgRaw, srcRect, dstRect, imgPaint);
        }

        private void drawCountdownText(Canvas canvas, RectF containerRect, int alpha, boolean isDarkBg) {
            float centerX = containerRect.centerX();
            long now = System.currentTimeMillis();
            // Milliseconds left; the breakdown below uses integer division, so partial units are
            // dropped.
            long diff = targetTimestamp - now;

            int days = 0, hours = 0, minutes = 0, seconds = 0;
            boolean isExpired = false;

            if (diff > 0) {
                // Example: 90,061,000 ms gives 1 day, 1 h, 1 min, 1 s. The day constant 86,400,000
                // fits in an int; a remainder of 1999 ms shows as 1 s.
                days = (int) (diff / (24 * 60 * 60 * 1000));
                hours = (int) ((diff % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
                minutes = (int) ((diff % (60 * 60 * 1000)) / (60 * 1000));
                seconds = (int) ((diff % (60 * 1000)) / 1000);
            } else {
                // A difference of zero or less, including exact arrival, switches to the arrival
                // layout.
                isExpired = true;
            }

            // 数字区域布局（从顶部算起）：
            // y=32: 事件名（14px）
            // y=88: 天数（52px），天数标签（16px）
            // y=132: 时分秒数字（26px）
            // y=152: 时分秒标签（11px）
            // y=178 / 112: 目标日期（12px）

            // 事件名（顶部小字）- 颜色区分
            Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Light text on dark backgrounds, dark gray on light ones; the same split chooses
            // every palette below.
            int eventAlpha, eventR, eventG, eventB;
            if (isDarkBg) {
                // 深色背景：亮白色
                eventAlpha = (int)(alpha * 0.78f);
                eventR = 220; eventG = 228; eventB = 238;
            } else {
                // 浅色背景：深灰色
                eventAlpha = (int)(alpha * 0.75f);
                eventR = 75; eventG = 92; eventB = 110;
            }
            eventPaint.setColor(Color.argb(eventAlpha, eventR, eventG, eventB));
            eventPaint.setTextSize(14 * density);
            eventPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            eventPaint.setLetterSpacing(0.05f);
            eventPaint.setTextAlign(Paint.Align.CENTER);
            applyTextShadow(eventPaint, isDarkBg, alpha);
            // The heading wording switches between the waiting form and the arrival form.
            String eventText = isExpired ? eventName + " 已到来" : "距离 " + eventName + " 还有";
            canvas.drawText(eventText, centerX, containerRect.top + 32 * density, eventPaint);

            // The arrival layout draws its own headline and date and returns early, skipping the
            // day and time rows whether or not showTime is set.
            if (isExpired) {
                // 已过期：显示庆祝文字
                Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                donePaint.setColor(Color.argb(alpha, isDarkBg ? 255 : 220, isDarkBg ? 165 : 95, isDarkBg ? 175 : 105));
                donePaint.setTextSize(36 * density);
                donePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                donePaint.setTextAlign(Paint.Align.CENTER);
                applyTextShadow(donePaint, isDarkBg, alpha);
                canvas.drawText("🎉 已到达 🎉", centerX, containerRect.top + 85 * density, donePaint);

                Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                datePaint.setColor(Color.argb((int)(alpha * (isDarkBg ? 0.6f : 0.55f)), isDarkBg ? 200 : 115, isDarkBg ? 210 : 130, isDarkBg ? 220 : 145));
                datePaint.setTextSize(12 * density);
                datePaint.setTextAlign(Paint.Align.CENTER);
                applyTextShadow(datePaint, isDarkBg, alpha);
                // Formats the target in the device's default time zone and locale.
                SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                canvas.drawText(dateSdf.format(new Date(targetTimestamp)), centerX, containerRect.top + 115 * density, datePaint);
                return;
            }

            // 天数（大数字）
            Paint daysPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int daysR, daysG, daysB, daysAlpha;
            if (isDarkBg) {
                // 深色背景：白色
                daysR = 255; daysG = 255; daysB = 255;
                daysAlpha = alpha;
            } else {
                // 浅色背景：深灰色
                daysR = 30; daysG = 45; daysB = 62;
                daysAlpha = alpha;
            }
            daysPaint.setColor(Color.argb(daysAlpha, daysR, daysG, daysB));
            daysPaint.setTextSize(52 * density);
            daysPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // Left alignment lets the number and its unit label be placed side by side manually.
            daysPaint.setTextAlign(Paint.Align.LEFT);  // 左对齐，手动控制两段文字位置
            applyTextShadow(daysPaint, isDarkBg, alpha);

            // 天数标签
            Paint daysLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int daysLabelAlpha, daysLabelR, daysLabelG, daysLabelB;
            if (isDarkBg) {
                daysLabelAlpha = (int)(alpha * 0.72f);
                daysLabelR = 215; daysLabelG = 222; daysLabelB = 232;
            } else {
                daysLabelAlpha = (int)(alpha * 0.68f);
                daysLabelR = 95; daysLabelG = 112; daysLabelB = 128;
            }
            daysLabelPaint.setColor(Color.argb(daysLabelAlpha, daysLabelR, daysLabelG, daysLabelB));
            daysLabelPaint.setTextSize(16 * density);
            daysLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            daysLabelPaint.setTextAlign(Paint.Align.LEFT);
            applyTextShadow(daysLabelPaint, isDarkBg, alpha);

            String daysStr = String.valueOf(days);
            
            // 测量天数和标签宽度，让它们整体居中
            float numWidth = daysPaint.measureText(daysStr);
            float gap = 4 * density;  // 数字和标签之间的间距
            float labelWidth = daysLabelPaint.measureText("天");
            float totalWidth = numWidth + gap + labelWidth;
            
            // 从中心点向左偏移整个宽度的一半，留出间隙
            float startX = centerX - totalWidth / 2;
            
            // Shared baseline for the number and its label, 88 dp below the container top.
            float lineY = containerRect.top + 88 * density;
            
            // 绘制天数（左对齐）
            canvas.drawText(daysStr, startX, lineY, daysPaint);
            
            // 绘制"天"标签，紧跟在数字后面
            canvas.drawText("天", startX + numWidth + gap, lineY, daysLabelPaint);

            // 时分秒独立显示
            if (showTime) {
                // 时分秒标签
                Paint timeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Label palette for the three unit captions drawn under each column.
                int tlAlpha, tlR, tlG, tlB;
                if (isDarkBg) {
                    tlAlpha = (int)(alpha * 0.65f);
                    tlR = 195; tlG = 205; tlB = 215;
                } else {
                    tlAlpha = (int)(alpha * 0.60f);
                    tlR = 120; tlG = 138; tlB = 152;
                }
                timeLabelPaint.setColor(Color.argb(tlAlpha, tlR, tlG, tlB));
                timeLabelPaint.setTextSize(11 * density);
                timeLabelPaint.setTextAlign(Paint.Align.CENTER);
                applyTextShadow(timeLabelPaint, isDarkBg, alpha);

                // 绘制时分秒数字（大）和标签（小）
                Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                int npAlpha, npR, npG, npB;
                if (isDarkBg) {
                    npAlpha = (int)(alpha * 0.92f);
                    npR = 225; npG = 232; npB = 240;
                } else {
                    npAlpha = (int)(alpha * 0.9f);
                    npR = 45; npG = 65; npB = 85;
                }
                numPaint.setColor(Color.argb(npAlpha, npR, npG, npB));
                numPaint.setTextSize(26 * density);
                numPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                numPaint.setTextAlign(Paint.Align.CENTER);
                applyTextShadow(numPaint, isDarkBg, alpha);

                // 绘制冒号（中）
                Paint colonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                int colonAlpha, colR, colG, colB;
                if (isDarkBg) {
                    colonAlpha = (int)(alpha * 0.55f);
                    colR = 200; colG = 210; colB = 220;
                } else {
                    colonAlpha = (int)(alpha * 0.50f);
                    colR = 130; colG = 148; colB = 162;
                }
                colonPaint.setColor(Color.argb(colonAlpha, colR, colG, colB));
                colonPaint.setTextSize(22 * density);
                colonPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                colonPaint.setTextAlign(Paint.Align.CENTER);
                applyTextShadow(colonPaint, isDarkBg, alpha);

                // Hours stay within 0 to 23 and minutes and seconds within 0 to 59, so the padding
                // gives exactly two digits.
                String hStr = String.format(Locale.getDefault(), "%02d", hours);
                String mStr = String.format(Locale.getDefault(), "%02d", minutes);
                String sStr = String.format(Locale.getDefault(), "%02d", seconds);

                // 均匀分布：如 " 03   :   12   :   45 "
                float columnWidth = 6 * density;
                // Sized with "00" rather than the actual digits, so the three columns stay fixed
                // while narrow and wide digits change each second. The width is three columns plus
                // two colons plus four 6 dp gaps.
                float totalWidth2 = numPaint.measureText("00") * 3 + colonPaint.measureText(":") * 2 + columnWidth * 4;
                float startX2 = centerX - totalWidth2 / 2;

                // Numbers sit at 132 dp and their captions at 152 dp, both inside the 200 dp
                // container used when showTime is true.
                float numY = containerRect.top + 132 * density;
                float labelY = containerRect.top + 152 * density;

                // 第一列：时
                float col1CenterX = startX2 + numPaint.measureText("00") / 2;
                canvas.drawText(hStr, col1CenterX, numY, numPaint);
                canvas.drawText("时", col1CenterX, labelY, timeLabelPaint);

                // 第二列：分
                startX2 += numPaint.measureText("00") + columnWidth;
                canvas.drawText(":", startX2 + colonPaint.measureText(":") / 2, numY, colonPaint);
                startX2 += colonPaint.measureText(":") + columnWidth;
                float col2CenterX = startX2 + numPaint.measureText("00") / 2;
                canvas.drawText(mStr, col2CenterX, numY, numPaint);
                canvas.drawText("分", col2CenterX, labelY, timeLabelPaint);

                // 第三列：秒
                startX2 += numPaint.measureText("00") + columnWidth;
                canvas.drawText(":", startX2 + colonPaint.measureText(":") / 2, numY, colonPaint);
                startX2 += colonPaint.measureText(":") + columnWidth;
                float col3CenterX = startX2 + numPaint.measureText("00") / 2;
                canvas.drawText(sStr, col3CenterX, numY, numPaint);
                canvas.drawText("秒", col3CenterX, labelY, timeLabelPaint);
            }

            // 目标日期（底部小字）- 颜色区分
            Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            targetPaint.setColor(Color.argb((int)(alpha * (isDarkBg ? 0.6f : 0.55f)), isDarkBg ? 200 : 115, isDarkBg ? 210 : 130, isDarkBg ? 220 : 145));
            targetPaint.setTextSize(12 * density);
            targetPaint.setTextAlign(Paint.Align.CENTER);
            applyTextShadow(targetPaint, isDarkBg, alpha);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            String dateStr = sdf.format(new Date(targetTimestamp));
            // The date baseline follows the container height: 178 dp in the 200 dp box, 112 dp in
            // the 130 dp box.
            canvas.drawText(dateStr, centerX, containerRect.top + (showTime ? 178 : 112) * density, targetPaint);
        }

        /**
         * A zero-offset 2.5 dp shadow acts as a halo around glyphs: black on dark backgrounds,
         * white on light ones, at 85% of the fade alpha so it fades with the text.
         */
        private void applyTextShadow(Paint paint, boolean isDarkBg, int alpha) {
            float radius = 2.5f * density;
            if (isDarkBg) {
                // 黑色/深色背景：加深色描边增强可读性
                paint.setShadowLayer(radius, 0, 0, Color.argb((int)(alpha * 0.85f), 0, 0, 0));
            } else {
                // 白色/浅色背景：加白色描边增强可读性
                paint.setShadowLayer(radius, 0, 0, Color.argb((int)(alpha * 0.85f), 255, 255, 255));
            }
        }

    }
}
