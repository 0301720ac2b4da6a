/*
 * Renders an animated night scene as a live wallpaper: a sky gradient, twinkling stars, a moon
 * with a halo, a wavy grass band with swaying blades, a couple bitmap with a rising heart, and
 * wandering fireflies. The engine rebuilds the stars, fireflies and couple whenever the surface
 * size changes. Each frame paints the layers back to front through one shared Paint. Drawing runs
 * on the main looper: becoming visible posts drawFrame, and each frame reposts itself until the
 * wallpaper is hidden or destroyed. Stars and the heart animate from the wall clock, while
 * fireflies move a fixed step per frame.
 */
package com.elbelix.livewallpaper.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 暮色天空壁纸服务
 * 特性：
 * - 深蓝色星空背景 + 闪烁星星
 * - 发光的月亮
 * - 青绿色草地轮廓
 * - 飘动的草叶
 * - 情侣图片与爱心动画
 * - 40个闪烁萤火虫
 */
public class FireflyWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call returns a new engine with its own particles, handler and bitmap.
        return new FireflyEngine();
    }

    private class FireflyEngine extends Engine {
        private List<Firefly> fireflies = new ArrayList<>();
        private List<Star> stars = new ArrayList<>();
        private Paint paint;
        private int width, height;
        /**
         * Starts true, but nothing draws until onVisibilityChanged posts the runnable; the flag
         * only decides whether drawFrame reschedules itself.
         */
        private boolean isVisible = true;
        /**
         * Frames run on the main looper, so updates and drawing of the scene objects happen on one
         * thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private Bitmap coupleBitmap;
        private Couple couple;

        /**
         * Kept as one field so that removeCallbacks matches the same Runnable instance that was
         * posted; a fresh lambda each time would never be removed.
         */
        private Runnable drawRunnable = this::drawFrame;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Every draw helper changes this Paint's color, style, shader, alpha or stroke width,
            // so each one sets what it needs before drawing.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Decoded once per engine, before the first surface change, so that initCouple can
            // attach the bitmap.
            loadCoupleImage();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Width and height stay 0 until this first call, and all three init methods depend on
            // them.
            this.width = width;
            this.height = height;
            // Rebuilt on every size change, such as rotation, so positions are recomputed for the
            // new bounds.
            initFireflies();
            initStars();
            initCouple();
        }

        private void initFireflies() {
            fireflies.clear();
            // 40个萤火虫
            for (int i = 0; i < 40; i++) {
                // 放在草地区域附近
                fireflies.add(new Firefly(width, height, 0.75f, 1.0f));
            }
        }

        private void initStars() {
            stars.clear();
            // One star per 20,000 square pixels plus 100: 1080x2400 gives 2,592,000 / 20000 =
            // 129.6, truncated to 129, plus 100 = 229 stars.
            int starCount = (int)(width * height / 20000.0f) + 100;
            for (int i = 0; i < starCount; i++) {
                stars.add(new Star(width, height));
            }
        }

        private void initCouple() {
            // 情侣在草地右侧
            float coupleX = width * 0.6f;
            // 0.85 matches grassTop in drawGrassland, and Couple draws the bitmap upward from y,
            // so the extra 10 px sinks the image's bottom edge slightly into the grass.
            float coupleY = height * 0.85f + 10;
            couple = new Couple(coupleX, coupleY);
            // If decoding failed, the couple has no image, and Couple.draw returns early, so
            // neither the bitmap nor the heart appears.
            if (coupleBitmap != null) {
                couple.setImage(coupleBitmap);
            }
        }

        private void loadCoupleImage() {
            try {
                int resId = R.drawable.wall_qlbz;
                // If this throws, the catch only prints the stack trace and coupleBitmap stays
                // null.
                coupleBitmap = BitmapFactory.decodeResource(getResources(), resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                // Repeated shows cannot stack loops: drawFrame clears pending callbacks before
                // posting its next frame.
                handler.post(drawRunnable);
            } else {
                // The pending frame is removed here, and isVisible being false stops a frame
                // already running from rescheduling.
                handler.removeCallbacks(drawRunnable);
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            
            try {
                // lockCanvas may return null; then this frame is skipped, but the loop still
                // reschedules below.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Later layers paint over earlier ones, so the grass covers the bottom of the
                    // sky and fireflies appear over the couple.
                    drawBackground(canvas);
                    drawStars(canvas);
                    drawMoon(canvas);
                    drawGrassland(canvas);
                    drawCouple(canvas);
                    drawFireflies(canvas);
                }
            } finally {
                if (canvas != null) {
                    // Unlocking in finally keeps an exception in a draw helper from leaving the
                    // surface locked.
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Clearing first leaves at most one pending frame, even when onVisibilityChanged has
            // also posted one.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                // The delay starts after drawing ends, so the real frame rate is somewhat below
                // 60.
                handler.postDelayed(drawRunnable, 16); // 60 FPS
            }
        }

        /**
         * 绘制深蓝色星空背景
         */
        private void drawBackground(Canvas canvas) {
            // 从深蓝到浅蓝的渐变
            android.graphics.LinearGradient skyGradient = new android.graphics.LinearGradient(
                    0, 0, 0, height,
                    new int[]{
                            Color.rgb(30, 50, 90),    // 深蓝
                            Color.rgb(40, 65, 100),   // 中深蓝
                            Color.rgb(50, 75, 110),   // 中蓝
                            Color.rgb(60, 90, 120),   // 浅蓝
                            Color.rgb(50, 80, 65)     // 接近草地的颜色
                    },
                    new float[]{0f, 0.3f, 0.6f, 0.85f, 1f},
                    android.graphics.Shader.TileMode.CLAMP
            );
            // The last gradient segment, from 0.85 to 1, lies where the grass is drawn, so the sky
            // shades toward green behind it; a new gradient is built every frame.
            paint.setShader(skyGradient);
            canvas.drawRect(0, 0, width, height, paint);
            // The shader must be cleared, or it would override the plain colors set by later
            // helpers.
            paint.setShader(null);
        }

        /**
         * 绘制闪烁星星
         */
        private void drawStars(Canvas canvas) {
            for (Star star : stars) {
                // update ignores the previous alpha and derives a new one from the clock, so the
                // twinkle does not depend on frame timing.
                star.update();
                star.draw(canvas, paint);
            }
        }

        /**
         * 绘制发光的月亮
         */
        private void drawMoon(Canvas canvas) {
            float moonX = width * 0.8f;
            float moonY = height * 0.15f;
            // The radius is 6% of the shorter side, so the moon keeps its size when rotated; a
            // width of 1080 gives 64.8 px.
            float moonRadius = Math.min(width, height) * 0.06f;

            // 月光光晕
            for (int i = 3; i >= 1; i--) {
                // Drawn largest first: i=3 gives alpha 16 at 3.4r, i=2 gives 25 at 2.6r, i=1 gives
                // 50 at 1.8r; the overlaps brighten toward the moon.
                paint.setColor(Color.argb(50 / i, 255, 255, 230));
                // FILL is needed here because the grass blades leave the paint in STROKE from the
                // previous frame.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(moonX, moonY, moonRadius * (1 + i * 0.8f), paint);
            }

            // 月亮本体（柔和的白光）
            paint.setColor(Color.rgb(255, 253, 240));
            canvas.drawCircle(moonX, moonY, moonRadius, paint);

            // 月亮细节（陨石坑）
            paint.setColor(Color.argb(60, 220, 215, 190));
            // Crater offsets and sizes are fractions of moonRadius, so the craters scale with the
            // moon.
            canvas.drawCircle(moonX - moonRadius * 0.3f, moonY - moonRadius * 0.2f, moonRadius * 0.15f, paint);
            canvas.drawCircle(moonX + moonRadius * 0.2f, moonY + moonRadius * 0.3f, moonRadius * 0.12f, paint);
            canvas.drawCircle(moonX - moonRadius * 0.1f, moonY + moonRadius * 0.4f, moonRadius * 0.1f, paint);
        }

        /**
         * 绘制青绿色草地
         */
        private void drawGrassland(Canvas canvas) {
            float grassTop = height * 0.85f;

            Path grassPath = new Path();
            grassPath.moveTo(0, height);
            grassPath.lineTo(0, grassTop);

            // 草地轮廓（起伏的曲线）
            for (float x = 0; x <= width; x += 30) {
                // Two sine waves, with amplitude 8 and a period of about 126 px plus amplitude 15
                // and a period of about 314 px, keep y within 23 px of grassTop; at x=0, y equals
                // grassTop.
                float y = grassTop 
                        + (float) Math.sin(x * 0.05) * 8
                        + (float) Math.sin(x * 0.02) * 15;
                // Points are 30 px apart; lineTo(width, height) below covers the last gap when
                // width is not a multiple of 30.
                grassPath.lineTo(x, y);
            }

            grassPath.lineTo(width, height);
            grassPath.close();

            // 青绿色渐变
            android.graphics.LinearGradient grassGradient = new android.graphics.LinearGradient(
                    0, grassTop, 0, height,
                    new int[]{
                            Color.argb(230, 50, 110, 60),
                            Color.argb(245, 45, 95, 55),
                            Color.argb(255, 40, 80, 50)
                    },
                    new float[]{0f, 0.5f, 1f},
                    android.graphics.Shader.TileMode.CLAMP
            );
            paint.setShader(grassGradient);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(grassPath, paint);
            paint.setShader(null);

            // 绘制草叶
            drawGrassBlades(canvas, grassTop);
        }

        /**
         * 绘制飘动的草叶
         */
        private void drawGrassBlades(Canvas canvas, float grassTop) {
            // One timestamp is shared by all three layers, so blades with the same index sway
            // together. Layers go dark to light, so the taller, lighter blades lie on top.
            long time = System.currentTimeMillis();

            // 深绿色草叶
            drawGrassLayer(canvas, grassTop, time, 0.6f, 15, 25, Color.argb(170, 40, 90, 50));

            // 中绿色草叶
            drawGrassLayer(canvas, grassTop, time, 0.8f, 20, 35, Color.argb(190, 55, 110, 65));

            // 浅绿色草叶
            drawGrassLayer(canvas, grassTop, time, 1.0f, 25, 45, Color.argb(210, 70, 130, 80));
        }

        /**
         * 绘制一层草叶
         */
        private void drawGrassLayer(Canvas canvas, float grassTop, long time, 
                                    float layerRatio, float heightMin, float heightMax, int color) {
            // The width is reset to 1 at the end, but the style stays STROKE, which is why later
            // helpers set FILL.
            paint.setStrokeWidth(1.5f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);

            int grassCount = 60;
            for (int i = 0; i < grassCount; i++) {
                // Sixty blades, evenly spaced with integer division and jittered up to 15 px: at
                // width 1080, blade 10 sits near 1080*10/60 = 180.
                float x = (width * i / grassCount) + (float) Math.sin(i * 2.5) * 15;
                // Heights vary by half the span around heightMin: for 25..45 that gives 15 to 35
                // px, and for 15..25 it gives 10 to 20 px.
                float baseHeight = heightMin + (float) Math.sin(i * 1.8) * (heightMax - heightMin) * 0.5f;
                
                // 风吹效果
                float windOffset = (float) Math.sin(time * 0.001 + i * 0.4) * 4;
                
                Path bladePath = new Path();
                // Each blade roots 10 px below grassTop; the control point shifts by the wind
                // offset and the tip by 1.5 times it, so tips sway up to 6 px.
                bladePath.moveTo(x, grassTop + 10);
                bladePath.quadTo(
                        x + windOffset, grassTop - baseHeight * 0.5f,
                        x + windOffset * 1.5f, grassTop - baseHeight
                );
                
                canvas.drawPath(bladePath, paint);
            }

            paint.setStrokeWidth(1f);
        }

        /**
         * 绘制情侣
         */
        private void drawCouple(Canvas canvas) {
            // couple is null only until the first surface change.
            if (couple != null) {
                couple.update();
                couple.draw(canvas, paint);
            }
        }

        /**
         * 绘制萤火虫
         */
        private void drawFireflies(Canvas canvas) {
            for (Firefly firefly : fireflies) {
                firefly.update();
                firefly.draw(canvas, paint);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The loop stops before the bitmap is recycled, so no queued frame draws it afterward.
            handler.removeCallbacks(drawRunnable);
            if (couple != null) {
                // Couple holds the same bitmap reference, so the isRecycled check below skips a
                // second recycle.
                couple.recycle();
            }
            if (coupleBitmap != null && !coupleBitmap.isRecycled()) {
                coupleBitmap.recycle();
            }
        }
    }

    /**
     * 星星类
     */
    private static class Star {
        private float x, y;
        private float size;
        private float alpha;
        private float twinkleSpeed;
        private long twinkleOffset;
        private Random random;

        public Star(int width, int height) {
            random = new Random();
            x = random.nextFloat() * width;
            // Stars fill only the top 75% of the height, above the grass at 85%.
            y = random.nextFloat() * height * 0.75f;
            size = random.nextFloat() * 1.5f + 0.5f;
            alpha = random.nextFloat() * 0.7f + 0.3f;
            // 0.002 to 0.005 rad per ms gives twinkle periods of about 3.1 to 1.3 seconds.
            twinkleSpeed = random.nextFloat() * 0.003f + 0.002f;
            // A phase offset of up to 5 seconds keeps the stars from pulsing together.
            twinkleOffset = (long)(random.nextFloat() * 5000);
        }

        public void update() {
            long time = System.currentTimeMillis();
            float twinkle = (float) Math.sin((time + twinkleOffset) * twinkleSpeed);
            // Alpha swings between 0.2 and 1.0, so the halo alpha is 20 to 100 and the core alpha
            // is 51 to 255.
            alpha = 0.6f + twinkle * 0.4f;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 星星光晕
            paint.setColor(Color.argb((int)(alpha * 100), 255, 255, 255));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, size * 2.5f, paint);

            // 星星本体
            paint.setColor(Color.argb((int)(alpha * 255), 255, 255, 250));
            canvas.drawCircle(x, y, size, paint);

            // 十字光芒（大星星）
            if (size > 1.2f) {
                // Width 1 sets the thickness of the cross rays on stars larger than 1.2.
                paint.setStrokeWidth(1f);
                paint.setColor(Color.argb((int)(alpha * 220), 255, 255, 255));
                canvas.drawLine(x - size * 3, y, x + size * 3, y, paint);
                canvas.drawLine(x, y - size * 3, x, y + size * 3, paint);
                paint.setStrokeWidth(1f);
            }
        }
    }

    /**
     * 萤火虫类
     */
    private static class Firefly {
        private float x, y;
        private float size;
        private float speedX, speedY;
        private float alpha;
        private float alphaSpeed;
        private float glowRadius;
        private Random random;
        private float minYRatio, maxYRatio;
        private float areaWidth, areaHeight;

        public Firefly(int width, int height) {
            // Uses the full height as the roaming band.
            this(width, height, 0f, 1f);
        }

        public Firefly(int width, int height, float minY, float maxY) {
            random = new Random();
            minYRatio = minY;
            maxYRatio = maxY;
            areaWidth = width;
            areaHeight = height;
            
            x = random.nextFloat() * width;
            // y starts uniformly between the minY and maxY fractions of the height.
            y = height * minY + random.nextFloat() * height * (maxY - minY);
            size = random.nextFloat() * 2 + 2;
            // Each axis moves between -0.25 and 0.25 px per frame.
            speedX = (random.nextFloat() - 0.5f) * 0.5f;
            speedY = (random.nextFloat() - 0.5f) * 0.5f;
            alpha = random.nextFloat() * 0.7f + 0.3f;
            // Alpha steps 0.01 to 0.025 per frame between 0.3 and 1.
            alphaSpeed = random.nextFloat() * 0.015f + 0.01f;
            glowRadius = size * 4;
        }

        public void update() {
            x += speedX;
            y += speedY;

            // 随机改变方向
            if (random.nextFloat() < 0.02f) {
                // Roughly one frame in fifty picks a new random velocity.
                speedX = (random.nextFloat() - 0.5f) * 0.5f;
                speedY = (random.nextFloat() - 0.5f) * 0.5f;
            }

            // 闪烁
            alpha += alphaSpeed;
            // The step flips sign at either bound, making a triangle-wave pulse; alpha can pass a
            // bound by at most one step before turning.
            if (alpha >= 1f || alpha <= 0.3f) {
                alphaSpeed = -alphaSpeed;
            }

            // 边界检测
            if (x < 0 || x > areaWidth) speedX = -speedX;
            // Positions are not clamped: a firefly that crosses an edge reverses velocity and
            // drifts back over the next frames.
            float grassTop = areaHeight * minYRatio;
            float grassBottom = areaHeight * maxYRatio;
            if (y < grassTop || y > grassBottom) speedY = -speedY;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 外层光晕
            paint.setColor(Color.rgb(255, 255, 180));
            // setAlpha must follow setColor, because setColor resets alpha to the color's own 255.
            paint.setAlpha((int) (alpha * 120));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, glowRadius, paint);

            // 内层核心
            paint.setColor(Color.rgb(255, 255, 230));
            paint.setAlpha((int) (alpha * 255));
            canvas.drawCircle(x, y, size, paint);

            // Restores full alpha so the next user of the shared Paint does not inherit the
            // firefly's fade.
            paint.setAlpha(255);
        }
    }

    /**
     * 情侣类
     */
    private static class Couple {
        private Bitmap coupleBitmap;
        private float x, y;
        /**
         * The image is drawn at half its decoded pixel size.
         */
        private float scale;
        /**
         * Set from the clock on each update and used only to drive the heart cycle.
         */
        private long time;

        public Couple(float x, float y) {
            this.x = x;
            this.y = y;
            this.scale = 0.5f;
            this.time = 0;
        }

        public void setImage(Bitmap bitmap) {
            this.coupleBitmap = bitmap;
        }

        public void update() {
            time = System.currentTimeMillis();
        }

        public void draw(Canvas canvas, Paint paint) {
            if (coupleBitmap == null) return;

            int imgWidth = (int)(coupleBitmap.getWidth() * scale);
            int imgHeight = (int)(coupleBitmap.getHeight() * scale);
            // x is the horizontal center and y is the bottom edge: a 400x300 bitmap at scale 0.5
            // becomes 200x150 and spans x-100..x+100 and y-150..y.
            float drawX = x - imgWidth / 2f;
            float drawY = y - imgHeight;

            RectF destRect = new RectF(drawX, drawY, drawX + imgWidth, drawY + imgHeight);
            // A null source rect scales the whole bitmap into destRect.
            paint.setAlpha(255);
            canvas.drawBitmap(coupleBitmap, null, destRect, paint);

            // 绘制爱心冒泡动画
            drawHeartBubbles(canvas, paint);
        }

        private void drawHeartBubbles(Canvas canvas, Paint paint) {
            long cycle = 3000; // 3秒一个循环
            // progress runs from 0 to 1 over each 3000 ms.
            float progress = (float)(time % cycle) / cycle;

            // The heart appears only in the first 1.5 s of each cycle and is hidden for the rest.
            if (progress < 0.5f) {
                float heartProgress = progress * 2; // 0-1
                
                // 浮动效果
                float floatY = y - 100 - heartProgress * 30;
                // Fades in over the first 30% and out over the remaining 70%: alpha is 0.5 at 0.15
                // and again at 0.65.
                float alpha = heartProgress < 0.3f ? heartProgress / 0.3f : (1f - (heartProgress - 0.3f) / 0.7f);
                // The heart grows from 8 to 13 px while rising from 100 to 130 px above y.
                float heartSize = 8 + heartProgress * 5;

                // 绘制爱心
                paint.setColor(Color.argb((int)(alpha * 200), 255, 130, 170));
                paint.setStyle(Paint.Style.FILL);

                // 爱心形状（使用路径）
                Path heart = new Path();
                // The heart sits at a fixed offset from the couple's anchor, whatever the image
                // size.
                float hx = x + 40; // 在情侣右侧
                float hy = floatY;

                // Two mirrored cubic curves run from the bottom tip through each lobe to the notch
                // at hy - 0.7 * heartSize.
                heart.moveTo(hx, hy + heartSize * 0.3f);
                heart.cubicTo(hx - heartSize, hy - heartSize * 0.5f,
                             hx - heartSize, hy - heartSize * 1.2f,
                             hx, hy - heartSize * 0.7f);
                heart.cubicTo(hx + heartSize, hy - heartSize * 1.2f,
                             hx + heartSize, hy - heartSize * 0.5f,
                             hx, hy + heartSize * 0.3f);
                heart.close();

                canvas.drawPath(heart, paint);
            }
        }

        public void recycle() {
            // This is the same bitmap the engine owns, which is why the engine checks isRecycled
            // before recycling it again.
            if (coupleBitmap != null && !coupleBitmap.isRecycled()) {
                coupleBitmap.recycle();
            }
        }
    }
}
