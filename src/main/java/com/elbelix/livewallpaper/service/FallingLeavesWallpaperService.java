/*
 * Renders an animated autumn live wallpaper in which leaves fall over either a user-chosen
 * background image or a warm vertical gradient. The engine keeps the leaf and gust lists plus
 * screen size, and onSurfaceChanged must run before leaves get real positions, since every Leaf
 * captures the width and height it was built with. A main-thread Handler re-posts drawFrame about
 * every 16 ms while the wallpaper is visible; each frame paints the background, advances and draws
 * every leaf, then advances and draws the tap rings. Taps add burst leaves and rings, and a quick
 * double tap turns on a five-second strong-wind mode. Settings are read through SettingsManager,
 * and a preference listener reloads the background when its keys change.
 */
package com.elbelix.livewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FallingLeavesWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LeavesEngine();
    }

    private class LeavesEngine extends Engine {
        private List<Leaf> leaves = new ArrayList<>();
        private List<WindGust> gusts = new ArrayList<>();
        private Paint paint;
        private int width, height;
        private boolean isVisible = true;
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Held in a field so the same Runnable instance can be both posted and removed; a new
         * lambda per call would never match in removeCallbacks.
         */
        private Runnable drawRunnable = this::drawFrame;
        
        // 自定义参数
        private Bitmap customBackground = null;
        /**
         * Can remain true with customBackground null when the path setting is null or empty, so
         * drawBackground checks both before using the image.
         */
        private boolean useCustomBg = false;
        
        // SettingsManager 用于读取设置
        private SettingsManager settingsManager;
        
        // 设置变化监听器
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

        // 双击检测
        private long lastClickTime = 0;
        private static final long DOUBLE_CLICK_INTERVAL = 300;
        /**
         * Set by a double tap and cleared lazily in drawLeaves once the current time passes
         * windEndTime, not by a timer.
         */
        private boolean windMode = false;
        private long windEndTime = 0;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            
            // 初始化 SettingsManager
            settingsManager = new SettingsManager(getApplicationContext());
            
            // 初始加载自定义背景
            loadCustomBackground();
            
            // 注册设置变化监听器
            preferenceChangeListener = (sharedPreferences, key) -> {
                if (key != null && key.startsWith("leaves_")) {
                    if (key.equals("leaves_use_custom_bg") || key.equals("leaves_custom_bg_path")) {
                        loadCustomBackground();
                    }
                }
            };
            // Only the two background keys cause a reload; other leaves_ keys are ignored here,
            // and the listener is unregistered in onDestroy.
            settingsManager.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        
        /**
         * 加载自定义背景图片
         */
        private void loadCustomBackground() {
            // A decode that returns null or throws sets useCustomBg to false, so the frame falls
            // back to the gradient instead of drawing nothing.
            useCustomBg = settingsManager.getBoolParam("leaves", "use_custom_bg", false);
            customBackground = null;
            
            if (useCustomBg) {
                String bgPath = settingsManager.getStringParam("leaves", "custom_bg_path", null);
                if (bgPath != null && !bgPath.isEmpty()) {
                    try {
                        customBackground = BitmapFactory.decodeFile(bgPath);
                        Log.d("FallingLeavesWallpaper", "加载背景图片: " + bgPath + ", 成功=" + (customBackground != null));
                        if (customBackground == null) {
                            useCustomBg = false; // 加载失败，回退到默认渐变
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        Log.e("FallingLeavesWallpaper", "加载背景失败: " + e.getMessage());
                        e.printStackTrace();
                        useCustomBg = false; // 出错时回退到默认渐变
                    }
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            // Every size change throws away all leaves, including tap-added ones, and rebuilds 35
            // ambient leaves spread above the top edge.
            initLeaves();
        }

        private void initLeaves() {
            leaves.clear();
            for (int i = 0; i < 35; i++) {
                leaves.add(new Leaf(width, height));
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Only ACTION_DOWN counts, so a drag or a long press still registers as one tap.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                long currentTime = System.currentTimeMillis();
                
                // 检测双击
                if (currentTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                    // 双击 - 开启大风模式！
                    windMode = true;
                    windEndTime = currentTime + 5000; // 持续5秒
                    // 全屏落叶
                    for (int i = 0; i < 40; i++) {
                        // The true flag doubles these leaves' base fall speed, and they start at
                        // random heights in the band one screen above the top edge rather than at
                        // the tap point.
                        leaves.add(new Leaf(width, height, true));
                    }
                } else {
                    // 单击 - 小范围风吹
                    gusts.add(new WindGust(x, y));
                    for (int i = 0; i < 20; i++) {
                        // These are burst leaves that fly outward from the tap point before
                        // falling, paired with the expanding ring added just above.
                        leaves.add(new Leaf(width, height, x, y, true));
                    }
                }
                
                // Updated for both single and double taps, so a double tap also places a ring and
                // burst leaves from its first tap.
                lastClickTime = currentTime;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.isVisible = visible;
            if (visible) {
                // Starts the frame loop; drawFrame reschedules itself, so this one post keeps it
                // running until visibility drops.
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas may return null when the surface is not ready, in which case the
                // frame is skipped but the loop still reschedules.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawBackground(canvas);
                    drawLeaves(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Clearing pending posts first keeps a single loop alive even if onVisibilityChanged
            // posted the Runnable while this frame ran.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                // A fixed 16 ms delay after drawing, so the real frame period is 16 ms plus the
                // draw time.
                handler.postDelayed(drawRunnable, 16);
            }
        }

        private void drawBackground(Canvas canvas) {
            // Center-crop: the larger ratio guarantees both sides cover the screen. For a
            // 1080x1920 screen and a 1000x1000 image, scale is max(1.08, 1.92) = 1.92, giving
            // 1920x1920 drawn at left -420, top 0, so 420 px are cut from each side.
            if (useCustomBg && customBackground != null) {
                // 绘制自定义背景图片（填满屏幕，保持比例居中裁剪）
                float scale = Math.max(
                    (float) width / customBackground.getWidth(),
                    (float) height / customBackground.getHeight()
                );
                
                float scaledWidth = customBackground.getWidth() * scale;
                float scaledHeight = customBackground.getHeight() * scale;
                
                float left = (width - scaledWidth) / 2;
                float top = (height - scaledHeight) / 2;
                
                RectF dst = new RectF(left, top, left + scaledWidth, top + scaledHeight);
                canvas.drawBitmap(customBackground, null, dst, paint);
            } else {
                // 默认渐变背景
                LinearGradient gradient = new LinearGradient(
                        0, 0, 0, height,
                        Color.rgb(255, 200, 150), 
                        Color.rgb(200, 150, 100),
                        Shader.TileMode.CLAMP
                );
                // The shader is attached only for this rect and cleared afterward, because the
                // same Paint then draws leaves and rings with solid colors.
                paint.setShader(gradient);
                canvas.drawRect(0, 0, width, height, paint);
                paint.setShader(null);
            }
        }

        private void drawLeaves(Canvas canvas) {
            // 检查风是否停止
            long now = System.currentTimeMillis();
            // Expiry is checked once per frame, so every leaf in a frame sees the same wind state.
            boolean effectiveWindMode = windMode;
            if (windMode && now > windEndTime) {
                windMode = false;
                effectiveWindMode = false;
            }

            // 更新和绘制落叶
            for (Leaf leaf : leaves) {
                // Leaves are never removed from the list; off-screen ones are recycled to the top,
                // so taps permanently add to the leaf count.
                leaf.update(effectiveWindMode);
                leaf.draw(canvas, paint);
            }

            // 更新和绘制风的效果
            List<WindGust> nextGusts = new ArrayList<>();
            for (WindGust gust : gusts) {
                if (gust.update()) {
                    gust.draw(canvas, paint);
                    nextGusts.add(gust);
                }
            }
            gusts = nextGusts;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
            
            // 注销监听器
            if (preferenceChangeListener != null) {
                // Checked because onDestroy can run even when onCreate returned before the
                // listener was assigned.
                settingsManager.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            }
            
            // 释放背景图片资源
            if (customBackground != null && !customBackground.isRecycled()) {
                // Recycled only after the loop is cancelled above, so no later frame draws the
                // freed bitmap.
                customBackground.recycle();
                customBackground = null;
            }
        }
    }

    // --- Leaf Class ---
    private static class Leaf {
        /**
         * Screen position of the leaf's center in pixels; the canvas is translated here before
         * drawing.
         */
        private float x, y;
        private float size;
        private float speedY;
        private float rotation;
        private float rotationSpeed;
        private int color;
        /**
         * Captured at construction, so leaves keep the old bounds until initLeaves rebuilds the
         * list.
         */
        private int screenWidth, screenHeight;

        // Animation
        private float swayOffset;
        private float swaySpeed;
        private float swayAmount;

        // Explosion state
        private boolean isExplosion = false;
        /**
         * Per-frame pixel velocity used only while isExplosion is true; it decays by 5% each
         * frame.
         */
        private float explosionVx = 0, explosionVy = 0;

        private Random random = new Random();

        private static final int[] AUTUMN_COLORS = {
                Color.rgb(255, 140, 50),   // Orange
                Color.rgb(200, 100, 30),   // Dark Orange
                Color.rgb(180, 80, 20),    // Brownish Orange
                Color.rgb(220, 160, 60),   // Yellowish Orange
                Color.rgb(160, 60, 30)     // Rust
        };

        public Leaf(int sw, int sh) {
            this(sw, sh, false);
        }

        // Explicitly handle explosion creation
        public Leaf(int sw, int sh, float explodeX, float explodeY, boolean explode) {
            this.screenWidth = sw;
            this.screenHeight = sh;

            // Random explosion velocity radially from center
            this.isExplosion = explode;
            if (explode) {
                this.x = explodeX;
                this.y = explodeY;
                // Angle is uniform over a full circle and force falls in [3, 8) px per frame; the
                // extra -2 on vy biases bursts upward, since screen y grows downward.
                float angle = random.nextFloat() * (float)Math.PI * 2;
                float force = random.nextFloat() * 5 + 3;
                explosionVx = (float) Math.cos(angle) * force;
                explosionVy = (float) Math.sin(angle) * force - 2; // Starts going up/out
            } else {
                this.x = random.nextFloat() * sw;
                // Starts in the band from one screen height above the top edge down to the edge,
                // so initial leaves drift in gradually instead of appearing all at once.
                this.y = random.nextFloat() * sh - sh; // random start height
            }

            // Size is 15 to 30 px, spin is -1 to 1 degree per frame, and base fall speed is 1 to
            // 2.5 px per frame.
            this.size = random.nextFloat() * 15 + 15;
            this.rotation = random.nextFloat() * 360;
            this.rotationSpeed = (random.nextFloat() - 0.5f) * 2;

            this.speedY = random.nextFloat() * 1.5f + 1.0f;
            this.swayAmount = random.nextFloat() * 30 + 30;
            this.swaySpeed = random.nextFloat() * 0.02f + 0.02f;
            this.swayOffset = random.nextFloat() * (float)Math.PI * 2;

            this.color = AUTUMN_COLORS[random.nextInt(AUTUMN_COLORS.length)];
        }

        // Constructor wrapper for simple leaves
        public Leaf(int sw, int sh, boolean continuousGust) {
            this.screenWidth = sw;
            this.screenHeight = sh;
            this.isExplosion = false;
            this.x = random.nextFloat() * sw;
            this.y = random.nextFloat() * sh - sh; // random start height

            this.size = random.nextFloat() * 15 + 15;
            this.rotation = random.nextFloat() * 360;
            this.rotationSpeed = (random.nextFloat() - 0.5f) * 2;

            // 大风模式下落叶速度更快
            this.speedY = (random.nextFloat() * 1.5f + 1.0f) * (continuousGust ? 2.0f : 1.0f);
            this.swayAmount = random.nextFloat() * 30 + 30;
            this.swaySpeed = random.nextFloat() * 0.02f + 0.02f;
            this.swayOffset = random.nextFloat() * (float)Math.PI * 2;

            this.color = AUTUMN_COLORS[random.nextInt(AUTUMN_COLORS.length)];
        }

        public void update(boolean continuousGust) {
            // Burst leaves neither sway nor spin until they slow down. At the largest force of 8,
            // a component needs about 64 frames of 0.95 decay to drop below 0.3 (8 x 0.95^64 is
            // about 0.3), roughly one second.
            if (isExplosion) {
                x += explosionVx;
                y += explosionVy;
                // Decelerate explosion
                explosionVx *= 0.95f;
                explosionVy *= 0.95f;

                // If velocity is very low, switch to falling mode
                if (Math.abs(explosionVx) < 0.3 && Math.abs(explosionVy) < 0.3) {
                    isExplosion = false; // Switch to falling mode
                }
            } else {
                // 大风模式下速度更快
                y += continuousGust ? speedY * 2.5f : speedY;
                // 大风模式下摇摆更大
                x += (float) Math.sin(swayOffset += swaySpeed) * (continuousGust ? 2.0f : 0.5f);
                rotation += rotationSpeed;
            }

            // Reset if off screen
            if (y > screenHeight + 50 || x < -50 || x > screenWidth + 50) {
                if (isExplosion) {
                    // Park exploding leaves below the screen
                    y = screenHeight + 100;
                } else {
                    // Placing it one size above the top edge hides the respawn, and a fresh random
                    // x varies the stream.
                    y = -size;
                    x = random.nextFloat() * screenWidth;
                }
            }
        }

        public void draw(Canvas canvas, Paint paint) {
            // The save and restore pair keeps this leaf's translate and rotate from affecting
            // later drawing on the shared canvas.
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(rotation);

            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);

            // Draw simple leaf shape (oval)
            canvas.drawOval(-size / 2, -size / 3, size / 2, size / 3, paint);

            // Draw midrib
            paint.setColor(Color.rgb(100, 60, 20));
            paint.setStrokeWidth(1);
            // The midrib color is set on the shared Paint and is left there; the next leaf resets
            // the color before drawing.
            canvas.drawLine(-size / 2, 0, size / 2, 0, paint);

            canvas.restore();
        }
    }

    // --- WindGust Class ---
    private class WindGust {
        /**
         * Ring center in screen pixels, fixed at the tap point.
         */
        private float x, y;
        private float radius;
        private float alpha;
        private Random random = new Random();

        public WindGust(float x, float y) {
            this.x = x;
            this.y = y;
            this.radius = 0;
            this.alpha = 1.0f;
        }

        /**
         * Grows 7 px and fades 0.035 per frame, so it returns true for 28 frames (alpha 0.02 after
         * the 28th) and false on the 29th, at a radius of 203 px.
         */
        public boolean update() {
            radius += 7;
            alpha -= 0.035f;
            return alpha > 0;
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.rgb(255, 180, 100));
            // Alpha is set after setColor because setColor also replaces the alpha with the opaque
            // value from Color.rgb.
            paint.setAlpha((int) (160 * alpha));

            // Main ring
            canvas.drawCircle(x, y, radius, paint);

            // Inner glow
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha((int) (50 * alpha));
            canvas.drawCircle(x, y, radius * 0.7f, paint);

            // Swirls/Particles
            for (int i = 0; i < 8; i++) {
                // Eight dots spaced 45 degrees apart, each shifted by a fresh random offset of up
                // to 0.4 rad every frame, so they jitter as the ring grows.
                float angle = (float) (i * Math.PI * 2 / 8 + random.nextFloat() * 0.4);
                float px = x + (float) Math.cos(angle) * radius * 0.65f;
                float py = y + (float) Math.sin(angle) * radius * 0.65f;
                paint.setColor(Color.rgb(255, 160, 60));
                paint.setAlpha((int) (200 * alpha));
                canvas.drawCircle(px, py, 4, paint);
            }

            paint.setStyle(Paint.Style.FILL);
            // Restores fill style and full opacity on the shared Paint so the leaves drawn in the
            // next frame are not faded or outlined.
            paint.setAlpha(255);
        }
    }
}
