/*
 * Runs a live wallpaper that draws pink petals falling over either a pink gradient or a
 * user-chosen image. While the wallpaper is visible it redraws on the main looper with a 16 ms
 * delay between frames. The engine owns one petal list, one ripple list and one shared Paint; each
 * frame paints the background, then advances and draws every petal, then every ripple. A single
 * tap adds a ripple plus 25 petals bursting from the touch point. A quick second tap starts a
 * six-second bloom mode that speeds up the fall, widens the sway and adds 60 more petals, and
 * changes to the background settings reload the image.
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

/**
 * 樱花飞舞动态壁纸服务
 */
public class CherryBlossomWallpaperService extends WallpaperService {

    /**
     * Each call returns a new engine, and each engine keeps its own petals, timers and bitmap.
     */
    @Override
    public Engine onCreateEngine() {
        return new BlossomEngine();
    }

    /**
     * 花瓣粒子类
     */
    private static class Petal {
        /**
         * Petal centre in surface pixels; draw translates the canvas to this point before
         * rotating.
         */
        private float x, y;
        private float size;
        private float rotation;
        private float rotationSpeed;
        private float speedY;
        private float swayAmount;
        private float swaySpeed;
        private float swayOffset;
        private int color;
        /**
         * Captured once at construction and used only as respawn bounds, so a petal keeps the
         * surface size it was created with.
         */
        private int screenWidth, screenHeight;
        private Random random = new Random();

        // 花瓣颜色（淡粉色系）
        private static final int[] PINK_COLORS = {
                Color.rgb(255, 183, 197),  // 淡粉
                Color.rgb(255, 160, 180),  // 粉红
                Color.rgb(255, 140, 165),  // 浅粉
                Color.rgb(255, 195, 210)   // 粉白
        };

        // 用于爆发效果的额外属性
        private boolean isExplosion = false;
        /**
         * Burst velocity in pixels per frame, multiplied by 0.95 each frame until the petal
         * switches to normal falling.
         */
        private float explosionVx = 0;
        private float explosionVy = 0;

        public Petal(int screenWidth, int screenHeight) {
            this(screenWidth, screenHeight, false);
        }

        /**
         * Starts the petal at a random point within one screen height above the top, so new petals
         * drift in gradually rather than appearing all at once. isBloom multiplies the base speed
         * by 1.8, and update multiplies it again by 1.8 while bloom mode lasts, so the top speed
         * is 2.0 × 1.8 × 1.8 ≈ 6.5 px per frame.
         */
        public Petal(int screenWidth, int screenHeight, boolean isBloom) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.isExplosion = false;
            // 随机初始位置，位于屏幕上方一屏高度内
            this.x = random.nextFloat() * screenWidth;
            // For example, a height of 2000 gives y anywhere in [-2000, 0).
            this.y = random.nextFloat() * screenHeight - screenHeight;
            // 花瓣大小（10-20像素）
            this.size = 10 + random.nextFloat() * 10;
            // 初始旋转角度
            this.rotation = random.nextFloat() * 360;
            // 旋转速度（随机方向）
            this.rotationSpeed = (random.nextFloat() - 0.5f) * 3;
            // 下落速度（绽放模式下更快）
            this.speedY = (0.8f + random.nextFloat() * 1.2f) * (isBloom ? 1.8f : 1.0f);
            // 左右飘动幅度
            this.swayAmount = 40 + random.nextFloat() * 40;
            // 飘动速度
            this.swaySpeed = 0.015f + random.nextFloat() * 0.015f;
            // 飘动偏移（让花瓣不同步）
            this.swayOffset = random.nextFloat() * (float) Math.PI * 2;
            // 随机颜色
            this.color = PINK_COLORS[random.nextInt(PINK_COLORS.length)];
        }

        /**
         * With isExplosion true, the petal starts at the touch point with a random outward
         * velocity; otherwise it is placed exactly like a normal petal, without the bloom
         * speed-up.
         */
        public Petal(int screenWidth, int screenHeight, float startX, float startY, boolean isExplosion) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.isExplosion = isExplosion;
            // 爆发模式使用指定位置
            if (isExplosion) {
                this.x = startX;
                this.y = startY;
                // 随机方向的初速度
                float angle = random.nextFloat() * (float) Math.PI * 2;
                // Initial burst speed is 2–6 px per frame in a uniformly random direction.
                float speed = 2.0f + random.nextFloat() * 4.0f;
                this.explosionVx = (float) Math.cos(angle) * speed;
                // Screen y grows downward, so subtracting 1.5 tilts every burst upward: angle π/2
                // at speed 4 gives vy = 2.5 (down), while angle 3π/2 gives -5.5 (up).
                this.explosionVy = (float) Math.sin(angle) * speed - 1.5f; // 向上的初速度
            } else {
                this.x = random.nextFloat() * screenWidth;
                this.y = random.nextFloat() * screenHeight - screenHeight;
            }
            // 花瓣大小（10-20像素）
            this.size = 10 + random.nextFloat() * 10;
            // 初始旋转角度
            this.rotation = random.nextFloat() * 360;
            // 旋转速度（随机方向）
            this.rotationSpeed = (random.nextFloat() - 0.5f) * 3;
            // 下落速度
            this.speedY = 0.8f + random.nextFloat() * 1.2f;
            // 左右飘动幅度
            this.swayAmount = 40 + random.nextFloat() * 40;
            // 飘动速度
            this.swaySpeed = 0.015f + random.nextFloat() * 0.015f;
            // 飘动偏移（让花瓣不同步）
            this.swayOffset = random.nextFloat() * (float) Math.PI * 2;
            // 随机颜色
            this.color = PINK_COLORS[random.nextInt(PINK_COLORS.length)];
        }

        /**
         * Burst petals move in a straight line with drag and no sway or spin. Once both velocity
         * components drop below 0.3 they become normal falling petals. At the top speed of 6, this
         * takes about 59 frames, because 6 × 0.95^59 ≈ 0.29.
         */
        public void update(boolean isBloom) {
            if (isExplosion) {
                // 爆发模式：使用物理运动
                x += explosionVx;
                y += explosionVy;
                // 阻力，逐渐减速
                explosionVx *= 0.95f;
                explosionVy *= 0.95f;
                
                // 如果速度很慢了，转换为普通模式
                if (Math.abs(explosionVx) < 0.3 && Math.abs(explosionVy) < 0.3) {
                    isExplosion = false;
                }
            } else {
                // 正常下落，绽放模式下更快
                float currentSpeed = isBloom ? speedY * 1.8f : speedY;
                y += currentSpeed;

                // 轻微左右飘动（绽放模式下更大）
                swayOffset += swaySpeed;
                // Horizontal drift per frame is sin(swayOffset) times this multiplier, so x
                // oscillates back and forth rather than moving steadily to one side.
                float swayMultiplier = isBloom ? 1.5f : 0.8f;
                x += (float) Math.sin(swayOffset) * swayMultiplier;

                // 旋转
                rotation += rotationSpeed;
            }

            // 超出底部或左右边界后重置到顶部
            if (y > screenHeight + 50 || x < -50 || x > screenWidth + 50) {
                // A burst petal that leaves the bounds is parked below the screen, where it keeps
                // decelerating. After it switches to normal mode, it is still past screenHeight +
                // 50, so the next update recycles it to the top.
                if (isExplosion) {
                    // 爆发模式的花瓣移到屏幕下方
                    y = screenHeight + 100;
                } else {
                    // Placing the petal at -size puts it just above the top edge, so it slides
                    // into view instead of popping in.
                    y = -size;
                    x = random.nextFloat() * screenWidth;
                }
            }
        }

        /**
         * The save/translate/rotate steps let the three ovals be drawn around the origin in
         * petal-local coordinates, and restore undoes the transform for the next petal. The alpha
         * is set after setColor because setColor replaces the whole ARGB value, including alpha.
         */
        public void draw(Canvas canvas, Paint paint) {
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(rotation);

            // 绘制花瓣形状
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(200);

            // 由三个椭圆组成的简化花瓣
            float halfSize = size / 2;
            canvas.drawOval(-halfSize, -halfSize, 0, 0, paint);
            canvas.drawOval(0, -halfSize, halfSize, 0, paint);
            // The third oval is narrower (70% width) and sits below the origin, under the two
            // upper lobes.
            canvas.drawOval(-halfSize * 0.7f, 0, halfSize * 0.7f, halfSize, paint);

            canvas.restore();
            // Resets the alpha of the shared Paint so that the next drawing starts fully opaque.
            paint.setAlpha(255);
        }
    }

    /**
     * 樱花壁纸引擎
     */
    private class BlossomEngine extends Engine {
        /**
         * Every frame runs on the main looper through this handler.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single Runnable instance lets removeCallbacks cancel any pending frame.
         */
        private Runnable drawRunnable = this::drawFrame;
        private List<Petal> petals = new ArrayList<>();
        /**
         * Replaced each frame with a new list that holds only the ripples still fading.
         */
        private List<PetalStorm> storms = new ArrayList<>();  // 花瓣风暴效果
        private int width, height;
        private Paint paint;
        /**
         * Checked at the end of every frame to decide whether to schedule the next one.
         */
        private boolean isVisible = true;
        private SettingsManager settingsManager;
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
        private Bitmap customBackground = null;
        /**
         * True only while the flag is set and decoding has not failed; drawBackground also
         * requires a non-null bitmap.
         */
        private boolean useCustomBg = false;

        // 双击检测
        private long lastClickTime = 0;
        /**
         * Compared against the gap between two consecutive ACTION_DOWN events.
         */
        private static final long DOUBLE_CLICK_INTERVAL = 300; // 双击间隔阈值（毫秒）

        // 绽放模式状态
        private boolean bloomMode = false;  // 是否处于绽放模式
        /**
         * Wall-clock time in milliseconds, compared against System.currentTimeMillis() once per
         * frame.
         */
        private long bloomEndTime = 0;  // 绽放模式结束时间

        /**
         * 花瓣风暴效果类（水波纹扩散效果）
         */
        private class PetalStorm {
            /**
             * Centre of the ripple, fixed at the point that was tapped.
             */
            private float x, y;
            private float radius;          // 当前半径
            private float alpha;           // 透明度
            private Random random = new Random();

            public PetalStorm(float x, float y) {
                this.x = x;
                this.y = y;
                this.radius = 0;
                this.alpha = 1.0f;
            }

            /**
             * Returns false once the ripple has fully faded. Alpha starts at 1.0 and drops by 0.03
             * per frame, so a ripple is drawn for about 33 frames and grows to a radius of roughly
             * 200 px.
             */
            public boolean update() {
                radius += 6;  // 扩散速度
                alpha -= 0.03f;  // 逐渐消失
                return alpha > 0;
            }

            public void draw(Canvas canvas, Paint paint) {
                // 绘制多层扩散波纹
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(Color.rgb(255, 180, 200));
                // setColor reset the alpha, so the fade is applied afterwards: the outline at up
                // to 180, the fill at 60 and the dots at 220.
                paint.setAlpha((int)(alpha * 180));
                
                // 主波纹
                canvas.drawCircle(x, y, radius, paint);
                
                // 内部填充（淡粉色）
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha((int)(alpha * 60));
                canvas.drawCircle(x, y, radius * 0.8f, paint);
                
                // 绘制花瓣点
                for (int i = 0; i < 10; i++) {
                    // Ten dots sit 36° apart, each jittered by up to 0.5 rad. The jitter is
                    // re-rolled every frame, so the dots flicker around the ring.
                    float angle = (float)(i * Math.PI * 2 / 10 + random.nextFloat() * 0.5);
                    float px = x + (float)Math.cos(angle) * radius * 0.7f;
                    float py = y + (float)Math.sin(angle) * radius * 0.7f;
                    paint.setColor(Color.rgb(255, 160, 180));
                    paint.setAlpha((int)(alpha * 220));
                    canvas.drawCircle(px, py, 4, paint);
                }
                
                // Leaves the shared Paint in FILL style at full alpha for the petals and
                // background drawn next frame.
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(255);
            }
        }

        /**
         * Creates the Paint and settings access, loads the background, then registers a listener
         * so that later settings changes update it.
         */
        @Override
        public void onCreate(android.view.SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            settingsManager = new SettingsManager(getApplicationContext());

            // 加载自定义背景
            loadCustomBackground();

            // 监听设置变化
            preferenceChangeListener = (sharedPreferences, key) -> {
                // Only the two background keys trigger a reload; other keys with the "cherry_"
                // prefix are ignored here.
                if (key != null && key.startsWith("cherry_")) {
                    if (key.equals("cherry_use_custom_bg") || key.equals("cherry_custom_bg_path")) {
                        loadCustomBackground();
                    }
                }
            };
            settingsManager.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        /**
         * 加载自定义背景图片
         */
        private void loadCustomBackground() {
            // If decoding returns null or throws, the flag is cleared and the gradient is drawn
            // instead. Turning the flag off keeps the previously decoded bitmap in memory, but
            // drawBackground skips it.
            useCustomBg = settingsManager.getBoolParam("cherry", "use_custom_bg", false);
            if (useCustomBg) {
                String bgPath = settingsManager.getStringParam("cherry", "custom_bg_path", null);
                if (bgPath != null && !bgPath.isEmpty()) {
                    try {
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
                        customBackground = BitmapFactory.decodeFile(bgPath);
                        Log.d("CherryBlossomWallpaper", "加载背景图片: " + bgPath + ", 成功=" + (customBackground != null));
                        if (customBackground == null) {
                            useCustomBg = false;
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        Log.e("CherryBlossomWallpaper", "加载背景失败: " + e.getMessage());
                        e.printStackTrace();
                        useCustomBg = false;
                    }
                }
            }
        }

        @Override
        public void onSurfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Every size change rebuilds the list as 50 fresh petals, discarding any burst or
            // bloom petals.
            this.width = width;
            this.height = height;
            initPetals();
        }

        /**
         * 初始化花瓣
         */
        private void initPetals() {
            petals.clear();
            // 创建50片花瓣
            for (int i = 0; i < 50; i++) {
                petals.add(new Petal(width, height));
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Only the initial finger-down counts, so a drag does not repeat the effect.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float touchX = event.getX();
                float touchY = event.getY();
                long currentTime = System.currentTimeMillis();

                // 检测双击（两次点击间隔小于阈值）
                if (currentTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                    // 双击 -> 花瓣告别
                    bloomMode = true;
                    // A new double tap restarts the six-second window from its own time. Taps at
                    // 0, 200 and 400 ms give a ripple, then bloom, then bloom again, because each
                    // tap is compared with the one before it.
                    bloomEndTime = currentTime + 6000; // 持续6秒
                    
                    // 整个屏幕飘落大量花瓣（向下飘落）
                    for (int i = 0; i < 60; i++) {
                        // These 60 petals start above the screen with the bloom speed factor
                        // already applied.
                        petals.add(new Petal(width, height, true));
                    }
                } else {
                    // 单击 -> 花瓣风暴效果
                    // 创建花瓣风暴效果（水波纹扩散）
                    storms.add(new PetalStorm(touchX, touchY));
                    
                    // 同时创建飞溅的花瓣
                    for (int i = 0; i < 25; i++) {
                        // All 25 petals start at the touch point and spread out in random
                        // directions.
                        Petal petal = new Petal(width, height, touchX, touchY, true);
                        petals.add(petal);
                    }
                }
                
                // Updated after every tap, whether it was a single or a double tap.
                lastClickTime = currentTime;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                // Starts the frame loop; each frame then schedules the next one.
                handler.post(drawRunnable);
            } else {
                // Cancels the pending frame, which stops the loop until the wallpaper becomes
                // visible again.
                handler.removeCallbacks(drawRunnable);
            }
        }

        /**
         * lockCanvas can return null, for example before the surface is ready. In that case the
         * frame is skipped, but the loop still reschedules, and the finally block ensures a locked
         * canvas is always posted.
         */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawBackground(canvas);
                    drawPetals(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Clearing any pending post first keeps at most one frame queued, even if
            // onVisibilityChanged(true) posted again in the meantime.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                // The delay starts after drawing, so the real frame period is the draw time plus
                // 16 ms.
                handler.postDelayed(drawRunnable, 16);  // 约60fps
            }
        }

        /**
         * Scales the image to cover the whole surface, then centres it and crops the overflow. For
         * a 1080×2400 surface and a 1000×1000 image, the scale is max(1.08, 2.4) = 2.4, so the
         * image becomes 2400×2400 at left = -660, top = 0.
         */
        private void drawBackground(Canvas canvas) {
            if (useCustomBg && customBackground != null) {
                // 绘制自定义背景，铺满整个屏幕
                float scaleX = (float) width / customBackground.getWidth();
                float scaleY = (float) height / customBackground.getHeight();
                float scale = Math.max(scaleX, scaleY);
                
                float scaledWidth = customBackground.getWidth() * scale;
                float scaledHeight = customBackground.getHeight() * scale;
                float left = (width - scaledWidth) / 2;
                float top = (height - scaledHeight) / 2;
                
                RectF dst = new RectF(left, top, left + scaledWidth, top + scaledHeight);
                canvas.drawBitmap(customBackground, null, dst, paint);
            } else {
                // 绘制默认渐变背景（淡粉色系）
                LinearGradient gradient = new LinearGradient(
                        0, 0, 0, height,
                        Color.rgb(255, 220, 230),  // 顶部淡粉
                        Color.rgb(255, 190, 210),  // 底部粉色
                        Shader.TileMode.CLAMP
                );
                // A new vertical gradient from top to bottom is built every frame using the
                // current height.
                paint.setShader(gradient);
                canvas.drawRect(0, 0, width, height, paint);
                // Clearing the shader is required; otherwise the petals and ripples would be
                // painted with the gradient instead of their own colours.
                paint.setShader(null);
            }
        }

        /**
         * Bloom expiry is checked once per frame before any petal moves. Ripples are drawn after
         * the petals, so they appear on top.
         */
        private void drawPetals(Canvas canvas) {
            // 检查绽放模式是否应该结束
            if (bloomMode && System.currentTimeMillis() > bloomEndTime) {
                bloomMode = false;
            }

            // 更新并绘制每片花瓣（花瓣会一直飘落）
            for (Petal petal : petals) {
                petal.update(bloomMode);
                petal.draw(canvas, paint);
            }

            // 更新并绘制花瓣风暴效果
            List<PetalStorm> activeStorms = new ArrayList<>();
            for (PetalStorm storm : storms) {
                if (storm.update()) {
                    storm.draw(canvas, paint);
                    activeStorms.add(storm);
                }
            }
            // Keeps only the ripples whose update returned true; faded ones are dropped.
            storms = activeStorms;
        }

        /**
         * Stops the frame loop, detaches the settings listener and releases the background bitmap.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
            // 取消注册监听器
            if (preferenceChangeListener != null) {
                settingsManager.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            }
            // 回收背景图片
            if (customBackground != null && !customBackground.isRecycled()) {
                customBackground.recycle();
                customBackground = null;
            }
        }
    }
}
