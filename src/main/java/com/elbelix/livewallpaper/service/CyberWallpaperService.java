/*
 * Runs a dark neon-themed live wallpaper with a grid, fifteen drifting sine-wave lines, touch
 * particles and a glow at the last touch point. While visible, it redraws on the main looper with
 * a 16 ms delay between frames. One frame counter, colorIndex, sets the grid colour directly, so
 * it changes every frame. Divided by 60, the same counter sets the colour of the lines, particles
 * and glow, which changes every 60 frames. Every touch event records its position for the glow and
 * adds ten particles that fall and fade.
 */
package com.elbelix.livewallpaper.service;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 赛博朋克动态壁纸服务
 */
public class CyberWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CyberEngine();
    }

    /**
     * 霓虹线条类
     */
    private static class NeonLine {
        /**
         * Baseline of the wave in pixels; it moves down by speed every frame.
         */
        private float y;
        private float speed;
        private float amplitude;
        private float frequency;
        private float phase;
        private float screenHeight;

        /**
         * Spaces the baselines screenHeight/15 apart; a height of 1500 puts them at 0, 100, …
         * 1400. Speed, amplitude, frequency and phase are randomised for each line using
         * Math.random().
         */
        public NeonLine(int screenWidth, int screenHeight, int index) {
            this.y = index * (screenHeight / 15f);
            this.speed = 2 + (float) Math.random() * 2;
            this.amplitude = 20 + (float) Math.random() * 30;
            this.frequency = 0.02f + (float) Math.random() * 0.02f;
            this.phase = (float) (Math.random() * Math.PI * 2);
            this.screenHeight = screenHeight;
        }

        public void update() {
            phase += 0.05f;
            y += speed;
            // Once y passes the bottom of the surface plus the wave's amplitude, the line wraps
            // to -50.
            if (y > screenHeight + amplitude) {
                y = -50;
            }
        }

        /**
         * Draws the wave as a polyline sampled every 10 px across the canvas width, with each
         * segment joining the previous sample. For example, frequency 0.03 gives a wavelength of
         * about 209 px.
         */
        public void draw(Canvas canvas, Paint paint, int color) {
            paint.setStrokeWidth(3);
            paint.setColor(color);
            paint.setAlpha(180);
            paint.setStyle(Paint.Style.STROKE);

            // 绘制波浪线
            float lastX = 0;
            // This is the wave's value at x = 0, so the first segment starts on the curve.
            float lastY = (float) (y + Math.sin(frequency * 0 + phase) * amplitude);
            
            for (float x = 0; x <= canvas.getWidth(); x += 10) {
                float currentY = (float) (y + Math.sin(frequency * x + phase) * amplitude);
                canvas.drawLine(lastX, lastY, x, currentY, paint);
                lastX = x;
                lastY = currentY;
            }
            
            // Only the alpha is reset; STROKE style and width 3 stay on the shared Paint.
            paint.setAlpha(255);
        }
    }

    /**
     * 粒子效果类
     */
    private static class Particle {
        private float x, y;
        private float vx, vy;
        private float life;
        private int color;
        private float size;

        /**
         * Each velocity component is uniform in [-5, 5) px per frame, and the radius is 3–7 px.
         */
        public Particle(float x, float y, int color) {
            this.x = x;
            this.y = y;
            Random random = new Random();
            this.vx = (random.nextFloat() - 0.5f) * 10;
            this.vy = (random.nextFloat() - 0.5f) * 10;
            this.life = 1.0f;
            this.color = color;
            this.size = 3 + random.nextFloat() * 4;
        }

        /**
         * Gravity adds 0.2 to vy each frame. Life falls by 0.02 per frame, so a particle lasts
         * about 50 frames.
         */
        public boolean update() {
            x += vx;
            y += vy;
            vy += 0.2f; // 重力
            life -= 0.02f;
            return life > 0;
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            // Opacity and radius both shrink in step with life.
            paint.setAlpha((int) (life * 255));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, size * life, paint);
            paint.setAlpha(255);
        }
    }

    /**
     * 赛博朋克壁纸引擎
     */
    private class CyberEngine extends Engine {
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable drawRunnable = this::drawFrame;
        private List<NeonLine> neonLines = new ArrayList<>();
        private List<Particle> particles = new ArrayList<>();
        private int width, height;
        private Paint paint;
        private Random random = new Random();
        private boolean isVisible = true;
        /**
         * The -100 starting value keeps the glow hidden until the first touch, because
         * drawTouchEffect requires both coordinates to be positive.
         */
        private float touchX = -100, touchY = -100;

        // 赛博朋克颜色
        private int[] neonColors = {
                Color.rgb(255, 0, 255),    // 粉色
                Color.rgb(0, 255, 255),    // 青色
                Color.rgb(255, 0, 128),    // 玫红
                Color.rgb(128, 0, 255),    // 紫色
                Color.rgb(0, 255, 128)     // 绿色
        };

        /**
         * Frame counter that cycles through 1–300 once drawing starts.
         */
        private int colorIndex = 0;

        @Override
        public void onCreate(android.view.SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // At this point width and height are still 0, so every line starts at y = 0 until
            // onSurfaceChanged rebuilds them.
            initNeonLines();
        }

        @Override
        public void onSurfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            initNeonLines();
        }

        /**
         * Every motion event, not just finger-down, adds ten particles, so a drag leaves a trail.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            touchX = event.getX();
            touchY = event.getY();

            // 触摸产生粒子
            for (int i = 0; i < 10; i++) {
                int color = neonColors[(colorIndex / 60) % neonColors.length];
                particles.add(new Particle(touchX, touchY, color));
            }
        }

        /**
         * 初始化霓虹线条
         */
        private void initNeonLines() {
            neonLines.clear();
            for (int i = 0; i < 15; i++) {
                neonLines.add(new NeonLine(width, height, i));
            }
        }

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
         * Layers are painted back to front: background, grid, waves, particles, then the glow.
         */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawBackground(canvas);
                    drawGrid(canvas);
                    drawNeonLines(canvas);
                    drawParticles(canvas);
                    drawTouchEffect(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                handler.postDelayed(drawRunnable, 16);
            }
        }

        private void drawBackground(Canvas canvas) {
            // 深色背景
            canvas.drawColor(Color.rgb(10, 5, 20));
        }

        /**
         * Grid lines are spaced 50 px apart. Their colour uses colorIndex modulo 5, before
         * drawNeonLines increments the counter, so it cycles through the palette every five
         * frames.
         */
        private void drawGrid(Canvas canvas) {
            paint.setStrokeWidth(1);
            paint.setAlpha(30);

            // 垂直网格线
            for (int x = 0; x < width; x += 50) {
                paint.setColor(neonColors[colorIndex % neonColors.length]);
                paint.setAlpha(30);
                canvas.drawLine(x, 0, x, height, paint);
            }

            // 水平网格线
            for (int y = 0; y < height; y += 50) {
                paint.setColor(neonColors[colorIndex % neonColors.length]);
                paint.setAlpha(30);
                canvas.drawLine(0, y, width, y, paint);
            }

            paint.setAlpha(255);
        }

        private void drawNeonLines(Canvas canvas) {
            // 每60帧切换一次颜色
            if (colorIndex >= neonColors.length * 60) {
                colorIndex = 0;
            }
            colorIndex++;
            int currentColor = neonColors[(colorIndex / 60) % neonColors.length];

            for (NeonLine line : neonLines) {
                line.update();
                line.draw(canvas, paint, currentColor);
            }
        }

        /**
         * Survivors are copied into a new list, which replaces the old one, so expired particles
         * are dropped.
         */
        private void drawParticles(Canvas canvas) {
            List<Particle> activeParticles = new ArrayList<>();
            for (Particle particle : particles) {
                if (particle.update()) {
                    particle.draw(canvas, paint);
                    activeParticles.add(particle);
                }
            }
            particles = activeParticles;
        }

        private void drawTouchEffect(Canvas canvas) {
            // The glow stays at the last touch point indefinitely; a touch exactly on the left or
            // top edge hides it.
            if (touchX > 0 && touchY > 0) {
                // 触摸点发光效果
                LinearGradient gradient = new LinearGradient(
                        touchX - 50, touchY - 50,
                        touchX + 50, touchY + 50,
                        neonColors[(colorIndex / 60) % neonColors.length],
                        Color.TRANSPARENT,
                        Shader.TileMode.CLAMP
                );
                paint.setShader(gradient);
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(100);
                canvas.drawCircle(touchX, touchY, 50, paint);
                // Clears the shader and restores full alpha so that the next frame's background
                // and grid draw normally.
                paint.setShader(null);
                paint.setAlpha(255);
            }
        }

        /**
         * Cancels any pending frame so the handler stops calling into this engine.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
        }
    }
}
