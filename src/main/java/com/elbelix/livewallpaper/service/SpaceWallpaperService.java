/*
 * Animates a space scene as an Android live wallpaper: the service hands the framework an engine,
 * and once the surface size is known the engine fills lists of scenery objects sized to that
 * surface. While visible, the engine redraws about every 16 ms through a main-looper Handler. Each
 * frame locks the canvas, paints the background, then draws each layer in a fixed back-to-front
 * order, calling update before draw on every object, so motion advances once per drawn frame
 * rather than by elapsed time. All objects share one Paint owned by the engine and overwrite its
 * color, alpha, style, stroke and shader as they go. Shooting stars spawn at random per frame, and
 * a quick double tap spawns a burst radiating from the touch point; both of these lists drop
 * finished items by rebuilding themselves each frame.
 */
package com.elbelix.livewallpaper.service;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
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
 * Gives the framework a new SpaceEngine for each onCreateEngine call; all scene state lives in the
 * engine, not in the service.
 */
public class SpaceWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new SpaceEngine();
    }

    /**
     * Owns the scene lists, the shared Paint and the frame loop. width and height stay 0 until
     * onSurfaceChanged, so screen-sized scenery exists only after initSpace has run there.
     */
    private class SpaceEngine extends Engine {
        private int width, height;
        /**
         * The star, nebula, planet, asteroid and satellite lists are rebuilt by initSpace; the
         * shooting star and barrage lists fill during frames and are swapped for survivor lists
         * each frame instead.
         */
        private List<Star> starList = new ArrayList<>();
        private List<ShootingStar> shootingStarList = new ArrayList<>();
        private List<NebulaCloud> nebulaList = new ArrayList<>();
        private List<Planet> planetList = new ArrayList<>();
        private List<Asteroid> asteroidList = new ArrayList<>();
        private List<Satellite> satelliteList = new ArrayList<>();
        private List<MeteorBarrage> meteorBarrageList = new ArrayList<>();
        /**
         * One Paint is reused by every draw call, so each draw step must set every property it
         * relies on, and shaders must be cleared with setShader(null) before a plain color can
         * take effect.
         */
        private Paint paint;
        /**
         * Read at the end of drawFrame to decide whether another frame is scheduled.
         */
        private boolean isVisible = true;
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single Runnable instance, so removeCallbacks can find and cancel the exact callback
         * that was posted.
         */
        private Runnable drawRunnable = this::drawFrame;
        private Random random = new Random();

        // 双击检测变量
        private long lastTapTime = 0;
        /**
         * Largest gap in milliseconds between two ACTION_DOWN events that still counts as a double
         * tap.
         */
        private static final long DOUBLE_TAP_THRESHOLD = 300;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the engine receives no touch events and the double-tap burst can never
            // fire.
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Every size change rebuilds the fixed scenery at fresh random positions inside the
            // new bounds; shooting stars and barrages already in flight are kept.
            this.width = width;
            this.height = height;
            initSpace();
        }

        /**
         * Builds 500 stars, 6 nebulae, zero or one planet, 25 asteroids and 3 satellites. Clearing
         * first keeps these counts fixed when the surface changes more than once.
         */
        private void initSpace() {
            starList.clear();
            nebulaList.clear();
            planetList.clear();
            asteroidList.clear();
            satelliteList.clear();

            // 创建星星 (500颗)
            for (int i = 0; i < 500; i++) {
                starList.add(new Star(width, height));
            }

            // 创建星云
            for (int i = 0; i < 6; i++) {
                nebulaList.add(new NebulaCloud(width, height));
            }

            // 创建行星 (70%概率显示行星)
            if (random.nextFloat() > 0.3f) {
                // nextFloat returns a value in [0,1), so the planet appears when the draw lands
                // above 0.3. The planet is the only scenery object built from the engine's Random;
                // the others create their own.
                planetList.add(new Planet(width, height, random));
            }

            // 创建小行星
            for (int i = 0; i < 25; i++) {
                asteroidList.add(new Asteroid(width, height));
            }

            // 创建卫星
            for (int i = 0; i < 3; i++) {
                satelliteList.add(new Satellite(width, height));
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            // Posting starts the loop when the wallpaper shows; removing the pending callback
            // stops it, and drawFrame also checks isVisible so a frame already running does not
            // schedule another.
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long currentTime = System.currentTimeMillis();
                // Taps at 1000 ms and 1250 ms differ by 250, under the threshold, so the second
                // one fires the burst.
                if (currentTime - lastTapTime < DOUBLE_TAP_THRESHOLD) {
                    // 双击触发流星弹幕
                    triggerMeteorBarrage(event.getX(), event.getY());
                    // Resetting to 0 makes the next tap start a new pair, so a third quick tap at
                    // 1400 ms only records its time instead of firing again.
                    lastTapTime = 0;
                } else {
                    lastTapTime = currentTime;
                }
            }
        }

        // 触发流星弹幕
        private void triggerMeteorBarrage(float centerX, float centerY) {
            // nextInt(4) yields 0 to 3, giving 5 to 8 meteors per burst.
            int meteorCount = 5 + random.nextInt(4); // 5-8颗流星
            for (int i = 0; i < meteorCount; i++) {
                // Every meteor starts at the tap point and gets its own random direction and speed
                // from the shared Random.
                meteorBarrageList.add(new MeteorBarrage(centerX, centerY, random));
            }
        }

        /**
         * Layers are painted back to front in the order below. When lockCanvas returns null
         * nothing is drawn and nothing is updated, so motion pauses for that frame.
         */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawBackground(canvas);
                    drawNebula(canvas);
                    drawStars(canvas);
                    drawPlanets(canvas);
                    drawAsteroids(canvas);
                    drawSatellites(canvas);
                    drawShootingStars(canvas);
                    drawMeteorBarrage(canvas);
                }
            } finally {
                if (canvas != null) {
                    // Unlocking in finally posts the canvas even if a draw step throws, so the
                    // surface is not left locked.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removing first keeps at most one frame queued, even when onVisibilityChanged has
            // already posted one.
            handler.removeCallbacks(drawRunnable);
            // A 16 ms delay after drawing targets roughly 60 frames per second; the real rate is
            // slower by the draw time.
            if (isVisible) handler.postDelayed(drawRunnable, 16);
        }

        // 美化背景：多层渐变 + 远景光晕
        private void drawBackground(Canvas canvas) {
            // 深空紫蓝渐变
            LinearGradient skyGradient = new LinearGradient(
                    0, 0, width * 0.5f, height,
                    new int[]{
                            Color.rgb(5, 8, 25),
                            Color.rgb(3, 6, 20),
                            Color.rgb(2, 4, 15),
                            Color.rgb(1, 2, 10),
                            Color.rgb(0, 0, 5),
                    },
                    new float[]{0f, 0.25f, 0.5f, 0.75f, 1f},
                    Shader.TileMode.CLAMP
            );
            // The gradient runs from the top-left corner to (width/2, height); CLAMP repeats its
            // end colors past that point, so the whole rectangle is covered.
            paint.setShader(skyGradient);
            canvas.drawRect(0, 0, width, height, paint);
            // Clearing the shader lets later setColor calls show their own color instead of the
            // gradient.
            paint.setShader(null);

            // 远景淡淡的光晕（模拟远处星系）
            drawDistantGlow(canvas);

            // 银河带
            drawMilkyWay(canvas);

            // 宇宙尘埃
            drawCosmicDust(canvas);
        }

        /**
         * Both glows pulse on wall-clock time rather than frame count, so their pulse speed does
         * not depend on the frame rate.
         */
        private void drawDistantGlow(Canvas canvas) {
            long time = System.currentTimeMillis();

            // 右上方远景光晕
            float glowX = width * 0.85f;
            float glowY = height * 0.15f;
            // Radius scales with the shorter side, for example 1080 by 2400 gives 432 px.
            float glowRadius = Math.min(width, height) * 0.4f;
            // Alpha swings between 5 and 11 with a period of 2π/0.0005, about 12.6 seconds; the
            // int cast truncates the fraction.
            float alpha = 8 + (float) Math.sin(time * 0.0005) * 3;
            RadialGradient glowGradient = new RadialGradient(
                    glowX, glowY, glowRadius,
                    new int[]{
                            Color.argb((int) alpha, 60, 100, 180),
                            Color.argb(0, 40, 80, 150),
                    },
                    new float[]{0f, 1f},
                    Shader.TileMode.CLAMP
            );
            paint.setShader(glowGradient);
            canvas.drawCircle(glowX, glowY, glowRadius, paint);
            paint.setShader(null);

            // 左下角另一个微弱光晕
            float glow2X = width * 0.15f;
            float glow2Y = height * 0.85f;
            // The second glow's alpha swings between 4 and 8 with a period of about 9 seconds,
            // phase-shifted so the two glows pulse out of step.
            float alpha2 = 6 + (float) Math.sin(time * 0.0007 + 1) * 2;
            RadialGradient glow2Gradient = new RadialGradient(
                    glow2X, glow2Y, glowRadius * 0.7f,
                    new int[]{
                            Color.argb((int) alpha2, 100, 60, 150),
                            Color.argb(0, 80, 40, 120),
                    },
                    new float[]{0f, 1f},
                    Shader.TileMode.CLAMP
            );
            paint.setShader(glow2Gradient);
            canvas.drawCircle(glow2X, glow2Y, glowRadius * 0.7f, paint);
            paint.setShader(null);
        }

        // 银河带
        private void drawMilkyWay(Canvas canvas) {
            long time = System.currentTimeMillis();

            paint.setStyle(Paint.Style.FILL);

            for (int i = 0; i < 4; i++) {
                // Band i has base alpha 6+2i with a ±3 swing, so band 3 ranges from 9 to 15; each
                // later band shifts its red, green and blue by fixed steps.
                float alpha = 6 + i * 2 + (float) Math.sin(time * 0.0004 + i * 0.8) * 3;
                paint.setColor(Color.argb((int) alpha, 120 + i * 25, 100 + i * 20, 255 - i * 15));

                // Each band is a thin closed shape: an upper cubic curve from x=-50 to width+50, a
                // short drop on the right, and a lower curve back about 0.03·height below. The 50
                // px overhang keeps the band's ends off screen.
                Path path = new Path();
                // Each later band is moved down by 30 to 45 px along its length, stacking the four
                // bands.
                float startY = height * 0.4f + i * 40;
                path.moveTo(-50, startY);
                path.cubicTo(
                        width * 0.25f, height * 0.25f + i * 35,
                        width * 0.65f, height * 0.2f + i * 30,
                        width + 50, height * 0.35f + i * 45
                );
                path.lineTo(width + 50, height * 0.38f + i * 45);
                path.cubicTo(
                        width * 0.65f, height * 0.23f + i * 30,
                        width * 0.25f, height * 0.28f + i * 35,
                        -50, height * 0.43f + i * 40
                );
                path.close();

                canvas.drawPath(path, paint);
            }

            paint.setStyle(Paint.Style.FILL);
        }

        private void drawCosmicDust(Canvas canvas) {
            long time = System.currentTimeMillis();
            paint.setStyle(Paint.Style.FILL);

            for (int i = 0; i < 50; i++) {
                // 50 specks spaced 137.5 px apart drift right at 0.01 px per millisecond, about 10
                // px per second, and wrap at the screen width; their y stays fixed.
                float x = (float) ((i * 137.5 + time * 0.01) % width);
                float y = (i * 97.3f) % height;
                // Alpha ranges from 1 to 5, and the +i phase makes neighboring specks twinkle out
                // of step.
                float alpha = 3 + (float) Math.sin(time * 0.001 + i) * 2;
                paint.setColor(Color.argb((int) alpha, 180, 200, 255));
                canvas.drawCircle(x, y, 1f, paint);
            }
        }

        /**
         * Every layer helper below calls update then draw on each item, so positions move by a
         * fixed step per frame.
         */
        private void drawNebula(Canvas canvas) {
            for (NebulaCloud nebula : nebulaList) {
                nebula.update();
                nebula.draw(canvas, paint);
            }
        }

        private void drawPlanets(Canvas canvas) {
            for (Planet planet : planetList) {
                planet.update();
                planet.draw(canvas, paint);
            }
        }

        private void drawAsteroids(Canvas canvas) {
            for (Asteroid asteroid : asteroidList) {
                // Asteroids need the width to wrap back to the right edge.
                asteroid.update(width);
                asteroid.draw(canvas, paint);
            }
        }

        private void drawSatellites(Canvas canvas) {
            for (Satellite satellite : satelliteList) {
                // Satellites need both dimensions to respawn at the left edge at a new height.
                satellite.update(width, height);
                satellite.draw(canvas, paint);
            }
        }

        private void drawStars(Canvas canvas) {
            for (Star star : starList) {
                star.update();
                star.draw(canvas, paint);
            }
        }

        private void drawShootingStars(Canvas canvas) {
            // 每帧约 1/40 的概率生成新流星
            if (random.nextInt(80) < 2) {
                // Two out of 80 outcomes, so at about 60 frames per second new meteors appear
                // roughly 1.5 times per second.
                shootingStarList.add(new ShootingStar(width, height));
            }

            // Survivors are copied into a new list instead of removed during the for-each loop,
            // which would throw ConcurrentModificationException. An item whose update returns
            // false is dropped without a last draw.
            List<ShootingStar> stillActive = new ArrayList<>();
            for (ShootingStar shootingStar : shootingStarList) {
                if (shootingStar.update()) {
                    shootingStar.draw(canvas, paint);
                    stillActive.add(shootingStar);
                }
            }
            shootingStarList = stillActive;
        }

        private void drawMeteorBarrage(Canvas canvas) {
            // Barrage meteors are pruned the same way, keeping only those whose life is still
            // above zero.
            List<MeteorBarrage> stillActive = new ArrayList<>();
            for (MeteorBarrage barrage : meteorBarrageList) {
                if (barrage.update()) {
                    barrage.draw(canvas, paint);
                    stillActive.add(barrage);
                }
            }
            meteorBarrageList = stillActive;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancels the pending frame so the handler does not keep drawing after the engine is
            // gone.
            handler.removeCallbacks(drawRunnable);
        }
    }

    // 星星：闪烁效果和不同颜色
    private static class Star {
        /**
         * Position is fixed; only brightness changes. alpha from the constructor is overwritten by
         * the first update.
         */
        private float x, y, size, alpha, alphaSpeed, twinklePhase;
        private int color;
        private Random random;

        public Star(int width, int height) {
            this.random = new Random();
            this.x = random.nextFloat() * width;
            this.y = random.nextFloat() * height;
            // Radius from 0.5 to 3.5 px.
            this.size = random.nextFloat() * 3f + 0.5f;
            this.alpha = random.nextFloat();
            // Phase step from 0.008 to 0.023 radians per frame; together with the random start
            // phase this keeps stars twinkling out of step.
            this.alphaSpeed = random.nextFloat() * 0.015f + 0.008f;
            this.twinklePhase = random.nextFloat() * (float) Math.PI * 2;

            // 星星颜色
            int[] starColors = {
                    Color.rgb(180, 210, 255),
                    Color.WHITE,
                    Color.rgb(255, 245, 190),
                    Color.rgb(255, 190, 170),
                    Color.rgb(200, 240, 255)
            };
            this.color = starColors[random.nextInt(starColors.length)];
        }

        public void update() {
            twinklePhase += alphaSpeed;
            // Alpha ranges from 0 to 0.8; for example a phase of π/2 gives 0.8, drawn at 204 of
            // 255.
            alpha = 0.4f + (float) Math.sin(twinklePhase) * 0.4f;
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            paint.setAlpha((int) (alpha * 255));
            paint.setStyle(Paint.Style.FILL);

            // 基础小点
            canvas.drawCircle(x, y, size, paint);

            // 明亮星星加交叉光芒
            if (size > 2.2f) {
                // Stars larger than 2.2 px get a faint cross of rays reaching 3·size on each side,
                // at alpha up to 48.
                paint.setAlpha((int) (alpha * 60));
                paint.setStrokeWidth(1f);
                canvas.drawLine(x - size * 3, y, x + size * 3, y, paint);
                canvas.drawLine(x, y - size * 3, x, y + size * 3, paint);
                paint.setStrokeWidth(1f);
            }

            // Restores full alpha on the shared Paint before the next star sets its own.
            paint.setAlpha(255);
        }
    }

    // 流星：带渐变拖尾
    private static class ShootingStar {
        /**
         * Here width is this meteor's stroke width, from 2 to 4 px, not the screen width.
         */
        private float x, y, speed, length, angle, life, width;
        private boolean isActive;

        public ShootingStar(int screenWidth, int screenHeight) {
            Random random = new Random();
            this.x = random.nextFloat() * screenWidth;
            // Starts in the top 40% of the screen.
            this.y = random.nextFloat() * screenHeight * 0.4f;
            // Moves 12 to 20 px per frame.
            this.speed = random.nextFloat() * 8 + 12;
            this.length = random.nextFloat() * 80 + 80;
            // Angle is π/4 ± 0.15 radians, so both cosine and sine are positive and the meteor
            // only moves right and down.
            this.angle = (float) (Math.PI / 4 + (random.nextFloat() - 0.5f) * 0.3);
            this.isActive = true;
            this.life = 1.0f;
            this.width = random.nextFloat() * 2 + 2;
        }

        public boolean update() {
            x += speed * Math.cos(angle);
            y += speed * Math.sin(angle);
            life -= 0.012f;
            // Bounds are fixed pixel values, not the screen size. life drops 0.012 per frame, so a
            // meteor lasts at most 84 frames.
            if (x > 1500 || y > 2500 || life <= 0) {
                isActive = false;
            }
            return isActive;
        }

        public void draw(Canvas canvas, Paint paint) {
            // The tail point lies length px behind the head, along the reverse of the motion
            // direction.
            float tailX = x - length * (float) Math.cos(angle);
            float tailY = y - length * (float) Math.sin(angle);

            // 拖尾渐变
            LinearGradient gradient = new LinearGradient(
                    x, y, tailX, tailY,
                    new int[]{
                            Color.argb((int) (life * 255), 255, 255, 255),
                            Color.argb((int) (life * 180), 200, 220, 255),
                            Color.argb(0, 150, 180, 255)
                    },
                    new float[]{0f, 0.5f, 1f},
                    Shader.TileMode.CLAMP
            );
            // The gradient fades from opaque white at the head to transparent at the tail, and the
            // whole meteor dims as life falls.
            paint.setShader(gradient);
            paint.setStrokeWidth(this.width);
            canvas.drawLine(x, y, tailX, tailY, paint);
            paint.setShader(null);
            paint.setStrokeWidth(1f);

            // 流星头部明亮光点
            paint.setColor(Color.argb((int) (life * 255), 255, 255, 255));
            // The head dot is drawn after the shader is cleared, so its solid color applies; its
            // radius is 1.5 times the stroke width.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, width * 1.5f, paint);
        }
    }

    // 彩色星云
    private static class NebulaCloud {
        /**
         * Radius from 120 to 300 px; the cloud drifts right by 0.08 to 0.23 px per frame.
         */
        private float x, y, size, driftSpeed;
        private long timeOffset;
        private int color;
        private float alpha;

        public NebulaCloud(int width, int height) {
            Random random = new Random();
            this.x = random.nextFloat() * width;
            this.y = random.nextFloat() * height;
            this.size = random.nextFloat() * 180 + 120;
            this.driftSpeed = random.nextFloat() * 0.15f + 0.08f;
            // Up to 10 seconds of time offset desynchronizes each cloud's pulse.
            this.timeOffset = (long) (random.nextFloat() * 10000);

            // 星云颜色
            int[] nebulaColors = {
                    Color.argb(25, 160, 80, 255),
                    Color.argb(22, 80, 140, 255),
                    Color.argb(22, 255, 80, 220),
                    Color.argb(20, 80, 220, 255),
            };
            this.color = nebulaColors[random.nextInt(nebulaColors.length)];
            // Scales the palette color's own alpha, which lies between 20 and 25.
            this.alpha = 0.25f + random.nextFloat() * 0.35f;
        }

        public void update() {
            x += driftSpeed;
            // The wrap limit is a fixed pixel value, not the screen width, and a wrapped cloud
            // reenters at -300.
            if (x > 2500) {
                x = -300;
            }
        }

        public void draw(Canvas canvas, Paint paint) {
            long time = System.currentTimeMillis() + timeOffset;
            // The factor swings ±0.08 with a period of about 7.9 seconds.
            float currentAlpha = alpha + (float) Math.sin(time * 0.0008) * 0.08f;
            // The channels are unpacked from the ARGB int by shifting and masking.
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            // For example a factor of 0.4 on a palette alpha of 25 gives a center alpha of 10,
            // fading to 5 at 60% of the radius and 0 at the edge.
            int alphaInt = (int) (currentAlpha * ((color >> 24) & 0xFF));

            RadialGradient gradient = new RadialGradient(
                    x, y, size,
                    new int[]{
                            Color.argb(alphaInt, r, g, b),
                            Color.argb(alphaInt / 2, r, g, b),
                            Color.argb(0, r, g, b)
                    },
                    new float[]{0f, 0.6f, 1f},
                    Shader.TileMode.CLAMP
            );
            paint.setShader(gradient);
            canvas.drawCircle(x, y, size, paint);
            paint.setShader(null);
        }
    }

    // 行星：球体 + 光影
    private static class Planet {
        private float x, y, size;
        private int bodyColor, ringColor;
        private boolean hasRing;
        private float rotationAngle;

        public Planet(int width, int height, Random random) {
            // x falls in the middle half of the width and y between 0.3 and 0.65 of the height.
            this.x = random.nextFloat() * width * 0.5f + width * 0.25f;
            this.y = random.nextFloat() * height * 0.35f + height * 0.3f;
            // Radius from 45 to 115 px; a ring is drawn for draws above 0.25.
            this.size = random.nextFloat() * 70 + 45;
            this.hasRing = random.nextFloat() > 0.25f;
            this.rotationAngle = 0;

            // 行星配色
            int[][] planetColors = {
                    {Color.rgb(220, 180, 120), Color.rgb(240, 200, 140)},
                    {Color.rgb(100, 170, 230), Color.rgb(130, 200, 250)},
                    {Color.rgb(200, 140, 160), Color.rgb(220, 160, 180)},
                    {Color.rgb(120, 200, 180), Color.rgb(140, 220, 200)},
                    {Color.rgb(180, 160, 220), Color.rgb(200, 180, 240)},
            };
            // Each palette entry pairs a body color with a lighter ring color.
            int[] chosen = planetColors[random.nextInt(planetColors.length)];
            this.bodyColor = chosen[0];
            this.ringColor = chosen[1];
        }

        public void update() {
            rotationAngle += 0.002f;
        }

        /**
         * Draw order forms the depth: first ring arc, aura, shaded body, stripes, highlight, then
         * the second ring arc.
         */
        public void draw(Canvas canvas, Paint paint) {
            // 先画后面的光环
            if (hasRing) {
                paint.setColor(Color.argb(50, (ringColor >> 16) & 0xFF, (ringColor >> 8) & 0xFF, ringColor & 0xFF));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(size * 0.08f);
                float ringOuter = size * 1.8f;
                // The ellipse is 3.6·size wide and 0.36·size tall, so a 50 px planet gets a 180 by
                // 18 px ring. On Android's y-down canvas, 0 to 180 degrees sweeps the lower half,
                // which the body then partly covers.
                canvas.drawArc(new RectF(x - ringOuter, y - size * 0.18f, x + ringOuter, y + size * 0.18f), 0, 180, false, paint);
                paint.setStrokeWidth(1f);
                paint.setStyle(Paint.Style.FILL);
            }

            // 行星大气层光晕
            RadialGradient auraGradient = new RadialGradient(
                    x, y, size * 1.2f,
                    new int[]{
                            Color.argb(40, (bodyColor >> 16) & 0xFF, (bodyColor >> 8) & 0xFF, bodyColor & 0xFF),
                            Color.argb(15, (bodyColor >> 16) & 0xFF, (bodyColor >> 8) & 0xFF, bodyColor & 0xFF),
                            Color.argb(0, (bodyColor >> 16) & 0xFF, (bodyColor >> 8) & 0xFF, bodyColor & 0xFF)
                    },
                    new float[]{0.7f, 0.9f, 1f},
                    Shader.TileMode.CLAMP
            );
            // The aura's stops start at 0.7 of its 1.2·size radius, so the visible part is mostly
            // the band between size and 1.2·size outside the body.
            paint.setShader(auraGradient);
            canvas.drawCircle(x, y, size * 1.2f, paint);

            // 行星本体 - 球体光影效果
            // 主体渐变：左上亮，右下暗
            RadialGradient bodyGradient = new RadialGradient(
                    x - size * 0.45f, y - size * 0.45f, size * 1.4f,
                    new int[]{
                            Color.argb(255, Math.min(255, ((bodyColor >> 16) & 0xFF) + 80),
                                    Math.min(255, ((bodyColor >> 8) & 0xFF) + 80),
                                    Math.min(255, (bodyColor & 0xFF) + 80)),
                            bodyColor,
                            Color.argb(255, Math.max(0, ((bodyColor >> 16) & 0xFF) - 60),
                                    Math.max(0, ((bodyColor >> 8) & 0xFF) - 60),
                                    Math.max(0, (bodyColor & 0xFF) - 60))
                    },
                    new float[]{0f, 0.55f, 1f},
                    Shader.TileMode.CLAMP
            );
            // The light center sits up-left of the middle. The highlight adds 80 and the shadow
            // subtracts 60 per channel, clamped to 0..255; for example (100,170,230) becomes
            // (180,250,255) and (40,110,170).
            paint.setShader(bodyGradient);
            canvas.drawCircle(x, y, size, paint);
            paint.setShader(null);

            // 星球表面纹理 - 横向条纹，宽度随球面收窄
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 0; i < 5; i++) {
                // Five lines sit at offsets of -0.6, -0.3, 0, 0.3 and 0.6 times size from the
                // center.
                float curveY = y - size * 0.6f + i * size * 0.3f;
                // Each line uses the circle's half-chord at its height: for an offset of 0.6·size
                // it is 0.8·size, drawn at 0.85 of that, 0.68·size. With offsets of at most
                // 0.6·size the value stays positive.
                float curveHalfWidth = (float) Math.sqrt(Math.max(0f, size * size - (curveY - y) * (curveY - y)));
                if (curveHalfWidth > 0) {
                    // Alpha alternates between 15 and 25, and stroke width cycles 1.5, 2, 2.5.
                    paint.setColor(Color.argb(15 + (i % 2) * 10, 255, 255, 255));
                    paint.setStrokeWidth(1.5f + (i % 3) * 0.5f);
                    canvas.drawLine(x - curveHalfWidth * 0.85f, curveY, x + curveHalfWidth * 0.85f, curveY, paint);
                }
            }
            paint.setStrokeWidth(1f);

            // 表面高光点 - 增强球面感
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(60, 255, 255, 255));
            paint.setStyle(Paint.Style.FILL);
            // A soft highlight spot of radius 0.15·size, up-left of center on the light side of
            // the body gradient.
            canvas.drawCircle(x - size * 0.35f, y - size * 0.35f, size * 0.15f, paint);

            // 再画前面的光环
            if (hasRing) {
                // The 180 to 360 degree sweep, the upper half of the ring, is drawn over the body
                // at alpha 70, stronger than the first half's 50.
                paint.setColor(Color.argb(70, (ringColor >> 16) & 0xFF, (ringColor >> 8) & 0xFF, ringColor & 0xFF));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(size * 0.08f);
                float ringOuter = size * 1.8f;
                canvas.drawArc(new RectF(x - ringOuter, y - size * 0.18f, x + ringOuter, y + size * 0.18f), 180, 180, false, paint);
                paint.setStrokeWidth(1f);
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }

    // 小行星：不规则多边形，缓慢旋转漂移
    private static class Asteroid {
        private float x, y, size, speed, rotation;
        private int color;

        public Asteroid(int width, int height) {
            Random random = new Random();
            this.x = random.nextFloat() * width;
            this.y = random.nextFloat() * height;
            // Radius from 3 to 9 px, drift from 0.25 to 0.85 px per frame leftward, gray level
            // from 90 to 179.
            this.size = random.nextFloat() * 6f + 3f;
            this.speed = random.nextFloat() * 0.6f + 0.25f;
            this.rotation = random.nextFloat() * 360f;

            // 小行星颜色
            int gray = 90 + random.nextInt(90);
            this.color = Color.rgb(gray, gray, gray);
        }

        public void update(int width) {
            x -= speed;
            // canvas.rotate takes degrees, so this is 0.8 degrees per frame.
            rotation += 0.8f;
            // Past 30 px off the left edge the asteroid reenters 30 px beyond the right edge at
            // the same height.
            if (x < -30) {
                x = width + 30;
            }
        }

        public void draw(Canvas canvas, Paint paint) {
            // 不规则形状
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            // Translating and rotating lets the outline below use coordinates around the origin;
            // restore undoes both so later layers are not drawn rotated.
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(rotation);

            // Seven vertices at multiples of size form a fixed irregular outline.
            Path path = new Path();
            path.moveTo(-size, 0);
            path.lineTo(-size * 0.6f, -size * 0.9f);
            path.lineTo(size * 0.4f, -size * 0.7f);
            path.lineTo(size, -size * 0.2f);
            path.lineTo(size * 0.7f, size * 0.6f);
            path.lineTo(-size * 0.3f, size * 0.9f);
            path.lineTo(-size * 0.8f, size * 0.4f);
            path.close();

            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    // 卫星：面板网格 + 指示灯
    private static class Satellite {
        private float x, y, size, speed, rotationAngle;

        public Satellite(int width, int height) {
            Random random = new Random();
            // Every satellite starts 80 px off the left edge; their speeds of 1.2 to 2.7 px per
            // frame spread them apart.
            this.x = -80;
            // y falls between 0.15 and 0.65 of the height; size is from 10 to 18 px.
            this.y = random.nextFloat() * height * 0.5f + height * 0.15f;
            this.speed = random.nextFloat() * 1.5f + 1.2f;
            this.size = random.nextFloat() * 8 + 10;
            this.rotationAngle = 0;
        }

        public void update(int width, int height) {
            x += speed;
            // Turns 0.5 degrees per frame around its center.
            rotationAngle += 0.5f;
            // Once fully off the right edge it restarts off the left edge at a new random height.
            if (x > width + 80) {
                x = -80;
                Random random = new Random();
                y = random.nextFloat() * height * 0.5f + height * 0.15f;
            }
        }

        public void draw(Canvas canvas, Paint paint) {
            // All shapes below are in local coordinates centered on the satellite, undone by
            // restore.
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(rotationAngle);

            // 太阳能板
            paint.setColor(Color.argb(200, 80, 140, 220));
            paint.setStyle(Paint.Style.FILL);
            // Two panels span 0.6 to 2.2 times size on either side of the body and are 0.3·size
            // tall.
            canvas.drawRoundRect(new RectF(-size * 2.2f, -size * 0.15f, -size * 0.6f, size * 0.15f), size * 0.1f, size * 0.1f, paint);
            canvas.drawRoundRect(new RectF(size * 0.6f, -size * 0.15f, size * 2.2f, size * 0.15f), size * 0.1f, size * 0.1f, paint);

            // 太阳能板网格线
            paint.setColor(Color.argb(100, 255, 255, 255));
            paint.setStrokeWidth(0.5f);
            for (int i = 0; i < 4; i++) {
                // Four lines per panel, spaced 0.35·size apart: the left set from -2·size to
                // -0.95·size, the right set from 0.8·size to 1.85·size.
                float lineX = -size * 2f + i * size * 0.35f;
                canvas.drawLine(lineX, -size * 0.12f, lineX, size * 0.12f, paint);
                lineX = size * 0.8f + i * size * 0.35f;
                canvas.drawLine(lineX, -size * 0.12f, lineX, size * 0.12f, paint);
            }
            paint.setStrokeWidth(1f);

            // 卫星主体
            paint.setColor(Color.argb(220, 230, 230, 240));
            canvas.drawRoundRect(new RectF(-size * 0.5f, -size * 0.35f, size * 0.5f, size * 0.35f), size * 0.15f, size * 0.15f, paint);

            // 主体上的竖线
            paint.setColor(Color.argb(80, 150, 150, 170));
            paint.setStrokeWidth(1f);
            canvas.drawLine(-size * 0.3f, -size * 0.3f, -size * 0.3f, size * 0.3f, paint);
            canvas.drawLine(size * 0.3f, -size * 0.3f, size * 0.3f, size * 0.3f, paint);
            paint.setStrokeWidth(1f);

            // 顶部天线
            paint.setColor(Color.argb(200, 200, 200, 210));
            paint.setStrokeWidth(1.5f);
            // The antenna rises from the body top to 0.9·size above center, with a dot at its tip.
            canvas.drawLine(0, -size * 0.35f, 0, -size * 0.9f, paint);
            paint.setColor(Color.argb(255, 255, 100, 100));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(0, -size * 0.9f, size * 0.08f, paint);

            // 闪烁指示灯
            long time = System.currentTimeMillis();
            // Integer division by 600 flips parity every 600 ms, so the light is on for 600 ms and
            // off for 600 ms.
            if ((time / 600) % 2 == 0) {
                paint.setColor(Color.argb(255, 255, 80, 80));
                canvas.drawCircle(size * 0.25f, 0, size * 0.06f, paint);
            }

            canvas.restore();
        }
    }

    // 流星弹幕类
    private static class MeteorBarrage {
        private float x, y, vx, vy, length, life, size;
        private int color;

        public MeteorBarrage(float startX, float startY, Random random) {
            this.x = startX;
            this.y = startY;

            // 随机方向，从中心向四周发散
            float angle = (float) (random.nextFloat() * Math.PI * 2);
            // Each meteor moves 8 to 20 px per frame in any direction from the tap point.
            float speed = 8 + random.nextFloat() * 12;
            this.vx = (float) Math.cos(angle) * speed;
            this.vy = (float) Math.sin(angle) * speed;

            this.length = 40 + random.nextFloat() * 60;
            // life drops 0.02 per frame, so each meteor lasts 50 frames; there is no screen-bounds
            // check, so it runs out its life even off screen.
            this.life = 1.0f;
            // Stroke width from 2 to 5 px.
            this.size = 2 + random.nextFloat() * 3;

            // 流星弹幕颜色：白色、蓝色、青色、紫色
            int[] colors = {
                    Color.rgb(255, 255, 255),
                    Color.rgb(180, 220, 255),
                    Color.rgb(150, 240, 255),
                    Color.rgb(220, 180, 255)
            };
            this.color = colors[random.nextInt(colors.length)];
        }

        public boolean update() {
            x += vx;
            y += vy;
            life -= 0.02f;
            // Returns false once life reaches zero, which drops the meteor from the engine's list.
            return life > 0;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 计算拖尾方向（与速度相反）
            float tailX = x - vx * 3;
            // The tail spans three frames of travel backwards, so a speed of 10 px per frame gives
            // a 30 px tail.
            float tailY = y - vy * 3;

            // 绘制拖尾
            LinearGradient gradient = new LinearGradient(
                    x, y, tailX, tailY,
                    new int[]{
                            Color.argb((int) (life * 255), (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF),
                            Color.argb((int) (life * 150), (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF),
                            Color.argb(0, (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF)
                    },
                    new float[]{0f, 0.6f, 1f},
                    Shader.TileMode.CLAMP
            );
            // The tail fades from the meteor color at the head to transparent at the tail, dimming
            // further as life falls.
            paint.setShader(gradient);
            paint.setStrokeWidth(this.size);
            canvas.drawLine(x, y, tailX, tailY, paint);
            paint.setShader(null);
            paint.setStrokeWidth(1f);

            // 流星头部光点
            paint.setColor(Color.argb((int) (life * 255), 255, 255, 255));
            // A white head of radius 1.2·size is drawn first.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, size * 1.2f, paint);

            // 发光效果
            paint.setColor(Color.argb((int) (life * 100), (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF));
            // The glow is drawn after the head, at alpha up to 100 with radius 2.5·size, tinting
            // the head with the meteor's color.
            canvas.drawCircle(x, y, size * 2.5f, paint);
        }
    }
}
