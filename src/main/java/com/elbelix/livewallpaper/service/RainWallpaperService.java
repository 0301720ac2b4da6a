/*
 * Animates a rainy night street scene as a live wallpaper. The service only hands out RainEngine
 * instances, and each engine holds the whole scene. When the surface size changes, the engine
 * rebuilds its lists of drops, beads, fog, light spots, cars and pedestrians from the new width
 * and height. While visible, drawFrame runs on the main looper: it locks the canvas, updates and
 * paints each layer from back to front, then reposts itself after 16 ms. Taps add ripples, quick
 * double taps start a lightning effect, and drags fade window beads. All draw code shares one
 * Paint, so colour, alpha, stroke, style and shader settings carry over between calls unless a
 * draw resets them.
 */
package com.elbelix.livewallpaper.service;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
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
 * The system binds to this service; it creates engines and keeps no animation state of its own.
 */
public class RainWallpaperService extends WallpaperService {


    @Override
    public Engine onCreateEngine() {
        // Each call builds a fresh engine, so every instance gets its own lists, handler loop and
        // Random.
        return new RainEngine();
    }

    private class RainEngine extends Engine {
        /**
         * Bound to the main looper, so every posted drawFrame runs on the main thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Kept as one field so removeCallbacks matches the same Runnable instance that was posted;
         * a new lambda on each post would never be matched and removed.
         */
        private Runnable drawRunnable = () -> drawFrame();
        private Paint paint;
        /**
         * onSurfaceChanged fills these lists and drawFrame changes them every frame. Beads and
         * ripples shrink through removeIf, while the other lists keep a fixed count until the next
         * size change.
         */
        private List<RainDrop> rainDrops = new ArrayList<>();
        private List<WaterBead> waterBeads = new ArrayList<>(); // 窗戶上的水珠
        private List<FogParticle> fogParticles = new ArrayList<>();
        private List<Ripple> ripples = new ArrayList<>(); // 點擊的水波紋
        private List<LightSpot> lightSpots = new ArrayList<>(); // 背景的光點
        private List<Car> cars = new ArrayList<>(); // 街道上的車輛
        private List<Pedestrian> pedestrians = new ArrayList<>(); // 街道上的行人
        private Random random = new Random();
        private int width, height;
        /**
         * Read at the end of drawFrame to decide whether another frame is scheduled.
         */
        private boolean isVisible = true;
        /**
         * Null when no flash is running. A double tap replaces any running effect, and drawFrame
         * sets it back to null once the effect reports inactive.
         */
        private LightningEffect lightning = null;
        /**
         * Time of the previous ACTION_DOWN in ms. It starts at 0, so the first tap's gap is far
         * above 300 ms and always counts as a single tap.
         */
        private long lastClickTime = 0;
        private float touchX = 0, touchY = 0;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the engine gets no onTouchEvent calls, so ripples, lightning and bead
            // erasing could never start.
            setTouchEventsEnabled(true);
            // The one Paint shared by every draw method in the scene; anti-aliasing smooths the
            // lines and circles.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            super.onSurfaceChanged(holder, format, w, h);
            // Stored before the init calls because every constructor below places and sizes its
            // items from these dimensions.
            this.width = w;
            this.height = h;
            // Every size change regenerates all six scenery lists, discarding current positions
            // and any beads already wiped away; ripples and a running lightning effect are left as
            // they are.
            initRainDrops();
            initWaterBeads();
            initFogParticles();
            initLightSpots();
            initCars();
            initPedestrians();
        }

        private void initRainDrops() {
            rainDrops.clear();
            // 根據螢幕大小調整雨滴數量
            int dropCount = (width * height) / 15000;
            for (int i = 0; i < Math.min(dropCount, 200); i++) {
                rainDrops.add(new RainDrop(width, height, random));
            }
        }

        private void initWaterBeads() {
            waterBeads.clear();
            // 窗戶上初始水珠
            int beadCount = random.nextInt(20) + 30;
            for (int i = 0; i < beadCount; i++) {
                waterBeads.add(new WaterBead(width, height, random));
            }
        }

        private void initFogParticles() {
            fogParticles.clear();
            // 遠景霧氣（淡且慢）
            for (int i = 0; i < 40; i++) {
                fogParticles.add(new FogParticle(width, height, random, 0.3f)); // 遠景
            }
            // 中景霧氣
            for (int i = 0; i < 30; i++) {
                fogParticles.add(new FogParticle(width, height, random, 0.6f)); // 中景
            }
            // 近景霧氣（濃且快）
            for (int i = 0; i < 20; i++) {
                fogParticles.add(new FogParticle(width, height, random, 1.0f)); // 近景
            }
        }

        private void initLightSpots() {
            lightSpots.clear();
            // 初始化光點（路燈、霓虹燈等）
            for (int i = 0; i < 5; i++) {
                lightSpots.add(new LightSpot(width, height, random));
            }
        }

        private void initCars() {
            cars.clear();
            // 初始化街道上的車輛
            int carCount = random.nextInt(3) + 3; // 3-5輛車
            for (int i = 0; i < carCount; i++) {
                cars.add(new Car(width, height, random));
            }
        }

        private void initPedestrians() {
            pedestrians.clear();
            // 初始化街道上的行人
            int pedCount = random.nextInt(3) + 4; // 4-6個行人
            for (int i = 0; i < pedCount; i++) {
                pedestrians.add(new Pedestrian(width, height, random));
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            // Posting starts the loop; after that drawFrame reposts itself for as long as
            // isVisible stays true.
            if (visible) {
                handler.post(drawRunnable);
            } else {
                // Removing the pending callback stops the loop at once, rather than waiting one
                // more frame for drawFrame to see isVisible set to false.
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 記錄觸摸位置
                touchX = event.getX();
                touchY = event.getY();

                long currentTime = System.currentTimeMillis();

                // 檢測雙擊（300ms內兩次點擊）
                if (currentTime - lastClickTime < 300) {
                    // 雙擊：觸發閃電
                    lightning = new LightningEffect(width, height, random);
                } else {
                    // 單擊：產生水波紋
                    ripples.add(new Ripple(touchX, touchY, random));
                }

                lastClickTime = currentTime;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchX = event.getX();
                touchY = event.getY();

                // 拖動時擦除附近的水珠
                eraseWaterBeads(touchX, touchY);
            }
        }

        /**
         * Each move event within 80 px takes 0.1 off a bead's alpha. A bead starting between 0.6
         * and 1.0 therefore vanishes after about 6 to 10 nearby move events. drawWaterBeads
         * removes it on the next frame once its alpha is 0 or below.
         */
        private void eraseWaterBeads(float x, float y) {
            // 擦除觸摸點附近的水珠
            for (WaterBead bead : waterBeads) {
                float distance = (float) Math.sqrt(
                    Math.pow(bead.x - x, 2) + Math.pow(bead.y - y, 2)
                );
                if (distance < 80) { // 擦除半徑
                    bead.alpha -= 0.1f;
                }
            }
        }

        /**
         * One animation step. Every update call runs inside drawing, so the scene only moves on
         * frames where a canvas was obtained.
         */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                // lockCanvas returns null when the surface cannot be drawn. In that case nothing
                // is updated or painted, but the loop still reschedules.
                canvas = holder.lockCanvas();
                // The calls below run back to front, and each later call paints over the earlier
                // ones, so reordering them changes what covers what.
                if (canvas != null) {
                    // 繪製暗雨天漸變背景
                    drawBackground(canvas);

                    // 繪製光點
                    drawLightSpots(canvas);

                    // 繪製霧氣
                    drawFog(canvas);

                    // 繪製窗戶水珠
                    drawWaterBeads(canvas);

                    // 繪製雨滴
                    drawRainDrops(canvas);

                    // 繪製水波紋
                    drawRipples(canvas);

                    // 繪製行人和車輛（最前景）
                    drawPedestrians(canvas);
                    // Cars are drawn after pedestrians, so a car passing a walker covers the
                    // figure.
                    drawCars(canvas);

                    // 繪製閃電（最前層）
                    if (lightning != null) {
                        // update runs before draw, so the first visible flash is already at 0.94.
                        // The effect lasts about 17 frames, and the last one has zero alpha.
                        lightning.update();
                        lightning.draw(canvas, paint);
                        // Dropping the reference here is the only way the effect ends; otherwise
                        // it would be updated and drawn every frame.
                        if (!lightning.isActive()) {
                            lightning = null;
                        }
                    }
                }
            } finally {
                // Posts only a canvas that was actually locked. Because this is in finally, an
                // exception while drawing still releases the surface.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // 繼續動畫循環，約60fps
            handler.removeCallbacks(drawRunnable);
            // Clearing pending callbacks first leaves exactly one scheduled frame, even if
            // onVisibilityChanged posted another while this frame was being drawn, so toggling
            // visibility cannot stack parallel loops.
            if (isVisible) {
                // The delay counts from the end of drawing, so the real interval is 16 ms plus the
                // draw time.
                handler.postDelayed(drawRunnable, 16);
            }
        }

        /**
         * Builds a new gradient every frame from the current height. The rectangle covers the
         * whole surface, so no pixels from an earlier frame remain.
         */
        private void drawBackground(Canvas canvas) {
            // 暗雨天漸變（深藍到深灰）
            LinearGradient gradient = new LinearGradient(
                    0, 0, 0, height,
                    new int[]{
                            Color.rgb(15, 20, 35),   // 深藍灰
                            Color.rgb(20, 25, 40),   // 中藍灰
                            Color.rgb(25, 30, 45),   // 淺藍灰
                            Color.rgb(30, 35, 50)    // 極淺藍灰
                    },
                    new float[]{0, 0.4f, 0.7f, 1},
                    Shader.TileMode.CLAMP
            );
            paint.setShader(gradient);
            canvas.drawRect(0, 0, width, height, paint);
            // Cleared so the solid-colour skyline fills that follow are not painted with the
            // gradient.
            paint.setShader(null);

            // 繪製遠景城市輪廓
            drawCitySilhouette(canvas);
        }

        /**
         * Draws the same outline generator three times with taller height ranges and more opaque
         * colours (alpha 30, 45, 60), so the nearer layers stack over the fainter ones. Window
         * dots go on top.
         */
        private void drawCitySilhouette(Canvas canvas) {
            paint.setStyle(Paint.Style.FILL);
            // The ground line sits at 70% of the height. Cars (72% plus up to 30 px) and
            // pedestrians (73% plus up to 20 px) stand just below it.
            float baseY = height * 0.7f;

            // 繪製超淡的建築剪影（遠景層 - 極淡無窗戶）
            paint.setColor(Color.argb(30, 8, 12, 20));
            drawBuildingLayer(canvas, baseY, 0.4f, 60, 100);

            // 中景層（淡一點 - 無窗戶）
            paint.setColor(Color.argb(45, 10, 15, 25));
            drawBuildingLayer(canvas, baseY, 0.7f, 80, 150);

            // 近景層（稍微清晰一點 - 無窗戶）
            paint.setColor(Color.argb(60, 12, 18, 30));
            drawBuildingLayer(canvas, baseY, 1.0f, 100, 200);

            // 繪製不規則窗戶燈光
            drawWindowLights(canvas, baseY);
        }

        /**
         * Reseeding with 42 on every call replays the same sequence each frame, so the outline
         * stays still instead of flickering. All three layers share the seed, so widths, gaps and
         * roof details match and only the height range differs. For example, a random fraction f
         * gives heights 60+40f, 80+70f and 100+100f.
         */
        private void drawBuildingLayer(Canvas canvas, float baseY, float depth, float minHeight, float maxHeight) {
            Random layerRandom = new Random(42); // 固定種子確保一致性
            // Starts left of the edge and runs past width+50, so no gap shows at either border.
            float x = -20;

            while (x < width + 50) {
                // 建築物隨機寬度
                float buildingWidth = 40 + layerRandom.nextFloat() * 80;

                // 建築物隨機高度
                float buildingHeight = minHeight + layerRandom.nextFloat() * (maxHeight - minHeight);

                // 繪製建築主體
                canvas.drawRect(x, baseY - buildingHeight, x + buildingWidth, baseY, paint);

                // 隨機添加建築頂部細節（天線、屋頂等）
                if (layerRandom.nextFloat() > 0.5f) {
                    // The roof detail spans the middle fifth of the building (40% to 60% of its
                    // width) and is 10 to 30 px tall.
                    float detailHeight = 10 + layerRandom.nextFloat() * 20;
                    canvas.drawRect(
                        x + buildingWidth * 0.4f,
                        baseY - buildingHeight - detailHeight,
                        x + buildingWidth * 0.6f,
                        baseY - buildingHeight,
                        paint
                    );
                }

                // 移動到下一個建築位置（隨機間距）
                x += buildingWidth + layerRandom.nextFloat() * 15 - 5;
            }
        }

        /**
         * Seed 123 keeps the 40 window positions and sizes the same on every frame; only their
         * alpha varies with the wall clock.
         */
        private void drawWindowLights(Canvas canvas, float baseY) {
            Random windowRandom = new Random(123); // 不同種子
            long time = System.currentTimeMillis();

            // 在建築輪廓範圍內隨機繪製窗戶燈光
            for (int i = 0; i < 40; i++) {
                float x = windowRandom.nextFloat() * width;
                // Window tops fall between 180 and 30 px above the ground line.
                float y = baseY - 30 - windowRandom.nextFloat() * 150;

                // 窗戶大小不規則
                float windowSize = 2 + windowRandom.nextFloat() * 3;

                // 窗戶顏色（溫暖的黃色調）
                int[] colors = {
                    Color.argb(60, 255, 220, 150),  // 暖黃
                    Color.argb(50, 255, 240, 200),  // 淺黃
                    Color.argb(55, 255, 200, 120)   // 橙黃
                };

                // 閃爍效果
                float flicker = (float)(Math.sin(time * 0.001 + i) * 0.3f + 0.7f);
                int baseColor = colors[i % colors.length];
                // The top byte holds alpha. These colours have alpha below 128, so the shift stays
                // positive: 60 at full flicker becomes 24 at 0.4.
                int alpha = (int)((baseColor >> 24) * flicker);
                int r = (baseColor >> 16) & 0xFF;
                int g = (baseColor >> 8) & 0xFF;
                int b = baseColor & 0xFF;

                paint.setColor(Color.argb(alpha, r, g, b));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y, x + windowSize, y + windowSize * 1.2f, paint);
            }
        }

        private void drawLightSpots(Canvas canvas) {
            // 繪製背景光點
            for (LightSpot spot : lightSpots) {
                // LightSpot.update reads the wall clock, so the pulse rate does not depend on the
                // frame rate.
                spot.update();
                spot.draw(canvas, paint);
            }
        }

        private void drawFog(Canvas canvas) {
            // 繪製霧氣粒子
            for (FogParticle fog : fogParticles) {
                fog.update();
                fog.draw(canvas, paint);
            }
        }

        private void drawWaterBeads(Canvas canvas) {
            // 繪製窗戶水珠
            waterBeads.removeIf(bead -> bead.alpha <= 0); // 移除完全透明的水珠
            for (WaterBead bead : waterBeads) {
                bead.update();
                bead.draw(canvas, paint);
            }
        }

        private void drawRainDrops(Canvas canvas) {
            for (RainDrop drop : rainDrops) {
                // Passes the current width so a respawned drop can land anywhere across it.
                drop.update(width);
                drop.draw(canvas, paint);
            }
        }

        private void drawRipples(Canvas canvas) {
            // Expired ripples are pruned first, so the list grows only with taps and shrinks as
            // ripples finish.
            ripples.removeIf(ripple -> !ripple.isActive());
            for (Ripple ripple : ripples) {
                ripple.update();
                ripple.draw(canvas, paint);
            }
        }

        private void drawCars(Canvas canvas) {
            // 繪製移動的車輛
            for (Car car : cars) {
                car.update(width);
                car.draw(canvas, paint);
            }
        }

        private void drawPedestrians(Canvas canvas) {
            // 繪製行人
            for (Pedestrian ped : pedestrians) {
                ped.update(width);
                ped.draw(canvas, paint);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancels any pending frame so the handler does not keep drawing after the engine is
            // destroyed.
            handler.removeCallbacks(drawRunnable);
        }
    }

    // 雨滴類（加入斜線）
    private static class RainDrop {
        /**
         * Top end of the streak; y grows by speed on every update.
         */
        private float x, y;
        private float speed;
        private float length;
        private float width;
        /**
         * The engine's shared Random, reused to pick a new x and drift when the drop respawns.
         */
        private Random random;
        /**
         * Ranges from -15 to 15. It sets both the per-frame x drift (2% of it) and the slant of
         * the drawn streak (30% of it).
         */
        private float curveOffset; // 曲線偏移（模擬風向）
        /**
         * Fixed at construction, whereas update gets the width from its caller on each frame.
         */
        private float screenHeight;

        public RainDrop(int screenWidth, int screenHeight, Random random) {
            this.random = random;
            this.x = random.nextFloat() * screenWidth;
            this.y = random.nextFloat() * screenHeight;
            this.screenHeight = screenHeight;
            // 10 to 18 px per frame; at roughly 60 fps a drop crosses a 2400 px screen in about
            // 2.2 to 4 s.
            this.speed = random.nextFloat() * 8 + 10;
            this.length = random.nextFloat() * 25 + 20;
            this.width = random.nextFloat() * 2 + 1.5f;
            this.curveOffset = (random.nextFloat() - 0.5f) * 30; // 隨機風向
        }

        public void update(int screenWidth) {
            y += speed;
            x += curveOffset * 0.02f; // 微微傾斜

            if (y > screenHeight) {
                // Respawns at y = -length so the whole streak starts above the top edge and slides
                // in instead of popping in.
                y = -length;
                x = random.nextFloat() * screenWidth;
                curveOffset = (random.nextFloat() - 0.5f) * 30; // 重新隨機風向
            }
        }

        /**
         * Draws a wide pale streak, then a thinner brighter one shifted right that ends at 60% of
         * the length. setAlpha must follow setColor, because an rgb colour sets alpha to 255; the
         * closing reset to 255 restores full alpha on the shared paint for later callers.
         */
        public void draw(Canvas canvas, Paint paint) {
            // 主雨滴線（帶傾斜）
            paint.setColor(Color.rgb(180, 200, 220));
            paint.setStrokeWidth(width);
            paint.setAlpha(180);

            // Offsets the bottom end by 30% of curveOffset, at most ±4.5 px, which gives the
            // slant.
            float endX = x + curveOffset * 0.3f;
            canvas.drawLine(x, y, endX, y + length, paint);

            // 雨滴高光
            paint.setColor(Color.rgb(220, 235, 250));
            paint.setStrokeWidth(width * 0.4f);
            paint.setAlpha(100);
            canvas.drawLine(x + width * 0.3f, y + 2, endX + width * 0.3f, y + length * 0.6f, paint);
            paint.setAlpha(255);
        }
    }

    // 窗戶水珠類
    private static class WaterBead {
        /**
         * eraseWaterBeads reads x and y and lowers alpha directly; drawWaterBeads removes a bead
         * once its alpha is 0 or below.
         */
        float x, y;
        float size;
        /**
         * Starts between 0.6 and 1.0 and only erasing lowers it; it scales the opacity of both the
         * gradient and the highlight.
         */
        float alpha;
        float slideSpeed;
        Random random;
        float screenWidth, screenHeight;

        public WaterBead(int width, int height, Random random) {
            this.random = random;
            this.x = random.nextFloat() * width;
            this.y = random.nextFloat() * height;
            this.size = random.nextFloat() * 15 + 8; // 水珠大小
            this.alpha = random.nextFloat() * 0.4f + 0.6f; // 透明度
            // 0.2 to 0.7 px per frame, so a bead needs about 3400 to 12000 frames to cross a 2400
            // px screen.
            this.slideSpeed = random.nextFloat() * 0.5f + 0.2f; // 滑落速度
            this.screenWidth = width;
            this.screenHeight = height;
        }

        public void update() {
            // 水珠緩慢滑落
            y += slideSpeed;
            // Restarts one radius above the top with a new x. Alpha is kept, so a partly wiped
            // bead comes back just as faint.
            if (y > screenHeight) {
                y = -size;
                x = random.nextFloat() * screenWidth;
            }
        }

        /**
         * Fades from alpha*100 at the centre to fully transparent at the rim; for example, alpha
         * 0.8 gives 80 at the centre and 48 at 70% of the radius. A new shader is allocated for
         * every bead on every frame.
         */
        public void draw(Canvas canvas, Paint paint) {
            // 繪製半透明水珠（球狀效果）
            RadialGradient gradient = new RadialGradient(
                x, y, size,
                new int[]{
                    Color.argb((int)(alpha * 100), 200, 220, 240),
                    Color.argb((int)(alpha * 60), 180, 200, 220),
                    Color.argb(0, 150, 170, 190)
                },
                new float[]{0, 0.7f, 1},
                Shader.TileMode.CLAMP
            );

            paint.setShader(gradient);
            canvas.drawCircle(x, y, size, paint);
            paint.setShader(null);

            // 水珠高光
            paint.setColor(Color.argb((int)(alpha * 180), 255, 255, 255));
            // The highlight is a quarter-radius dot offset up-left by 30% of the size; its alpha
            // follows the bead's (0.8 gives 144).
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x - size * 0.3f, y - size * 0.3f, size * 0.25f, paint);
        }
    }

    // 水波紋類
    private static class Ripple {
        /**
         * Centre stays at the tap point for the ripple's whole life.
         */
        private float x, y;
        private float radius;
        private float maxRadius;
        private float alpha;
        private boolean active;

        public Ripple(float x, float y, Random random) {
            this.x = x;
            this.y = y;
            this.radius = 0;
            // The ripple ends at whichever comes first: the radius reaching maxRadius (3 px per
            // frame, 34 to 60 frames) or alpha reaching 0 (about 40 frames, radius near 120). For
            // example, maxRadius 150 ends by fading at about radius 120, while maxRadius 100 ends
            // at radius 102.
            this.maxRadius = 100 + random.nextFloat() * 80;
            this.alpha = 0.8f;
            this.active = true;
        }

        public void update() {
            radius += 3;
            alpha -= 0.02f;
            if (alpha <= 0 || radius >= maxRadius) {
                active = false;
            }
        }

        /**
         * Alpha 0.8 maps to colour alpha 80 and fades with each update. The style is set back to
         * FILL so later fills on the shared paint are not drawn as outlines.
         */
        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(Color.argb((int)(alpha * 100), 200, 220, 240));
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        public boolean isActive() {
            return active;
        }
    }

    // 閃電效果類
    private static class LightningEffect {
        /**
         * Holds the main bolt first, then one or two branches; all are drawn with the same fading
         * flashAlpha.
         */
        private List<LightningBolt> bolts;
        private float flashAlpha;
        private boolean active;
        private Random random;

        /**
         * The shape is fixed here; afterwards only flashAlpha and active change.
         */
        public LightningEffect(int width, int height, Random random) {
            this.bolts = new ArrayList<>();
            this.flashAlpha = 1.0f;
            this.active = true;
            this.random = random;

            // 生成閃電形狀
            generateLightning(width, height);
        }

        private void generateLightning(int width, int height) {
            // 隨機起點（頂部）
            float startX = width * 0.2f + random.nextFloat() * width * 0.6f;
            float startY = 0;

            // 隨機終點
            float endX = startX + (random.nextFloat() - 0.5f) * 300;
            float endY = height * 0.1f + random.nextFloat() * height * 0.2f;

            // 生成主閃電
            LightningBolt mainBolt = new LightningBolt(startX, startY, endX, endY, random, 2);
            bolts.add(mainBolt);

            // 生成1-2個分支
            int branchCount = 1 + random.nextInt(2);
            for (int i = 0; i < branchCount; i++) {
                // 在主閃電上隨機選一個點作為分支起點
                float t = 0.3f + random.nextFloat() * 0.4f; // 在中間40%的位置
                float branchStartX = startX + (endX - startX) * t;
                float branchStartY = startY + (endY - startY) * t;

                // 分支終點（隨機方向和長度）
                float angle = (random.nextFloat() - 0.5f) * 90; // ±45度
                float length = 80 + random.nextFloat() * 120;
                float branchEndX = branchStartX + (float)Math.cos(Math.toRadians(angle)) * length;
                float branchEndY = branchStartY + (float)Math.sin(Math.toRadians(angle)) * length + 30; // 稍微向下

                // Detail 1 means a single split, so each branch has two segments.
                LightningBolt branch = new LightningBolt(branchStartX, branchStartY, branchEndX, branchEndY, random, 1);
                bolts.add(branch);
            }
        }

        /**
         * A linear fade: 0.06 per update from 1.0 reaches zero after about 17 updates. It is then
         * clamped to 0 and active becomes false, and the engine drops the effect.
         */
        public void update() {
            flashAlpha -= 0.06f; // 淡出速度
            if (flashAlpha <= 0) {
                flashAlpha = 0;
                active = false;
            }
        }

        /**
         * The full-screen flash peaks at alpha 120 of 255, so the scene stays visible beneath it.
         * The bolts are drawn on top with the same fade.
         */
        public void draw(Canvas canvas, Paint paint) {
            // 繪製全屏閃光效果
            if (flashAlpha > 0) {
                paint.setColor(Color.argb((int)(flashAlpha * 120), 255, 255, 255));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            }

            // 繪製閃電線條
            for (LightningBolt bolt : bolts) {
                bolt.draw(canvas, paint, flashAlpha);
            }
        }

        public boolean isActive() {
            return active;
        }
    }

    // 閃電線條類
    private static class LightningBolt {
        private List<float[]> segments; // 每個線段存儲：startX, startY, endX, endY
        private Random random;

        /**
         * Builds the bolt as a list of straight segments by splitting at midpoints; detail is the
         * recursion depth, giving 2^detail main segments.
         */
        public LightningBolt(float startX, float startY, float endX, float endY, Random random, int detail) {
            this.segments = new ArrayList<>();
            this.random = random;

            // 遞歸生成閃電形狀
            generateSegments(startX, startY, endX, endY, detail);
        }

        /**
         * Splits the line at its midpoint, moves that point using the normal direction with each
         * component scaled by its own random factor of up to ±amplitude/2, and recurses on both
         * halves until detail reaches 0.
         */
        private void generateSegments(float startX, float startY, float endX, float endY, int detail) {
            if (detail == 0) {
                // 基礎線段
                segments.add(new float[]{startX, startY, endX, endY});
            } else {
                // 計算中點
                float midX = (startX + endX) / 2;
                float midY = (startY + endY) / 2;

                // 中點偏移（產生閃電的曲折感）
                float dx = endX - startX;
                float dy = endY - startY;
                float length = (float)Math.sqrt(dx * dx + dy * dy);

                // 垂直方向的隨機偏移
                float amplitude = 30 + (3 - detail) * 15;
                float perpX = -dy / length * (random.nextFloat() - 0.5f) * amplitude;
                float perpY = dx / length * (random.nextFloat() - 0.5f) * amplitude;

                midX += perpX;
                midY += perpY;

                // 遞歸生成兩個子線段
                generateSegments(startX, startY, midX, midY, detail - 1);
                generateSegments(midX, midY, endX, endY, detail - 1);

                // 隨機添加側枝
                if (detail >= 2 && random.nextFloat() < 0.2) {
                    // 側枝起點在中點
                    float sideAngle = (random.nextFloat() - 0.5f) * 60;
                    float sideLength = 40 + random.nextFloat() * 40;
                    float sideEndX = midX + (float)Math.cos(Math.toRadians(sideAngle)) * sideLength;
                    float sideEndY = midY + (float)Math.sin(Math.toRadians(sideAngle)) * sideLength;

                    // Called with detail 0, so the spur is one straight segment.
                    generateSideBranch(midX, midY, sideEndX, sideEndY, 0);
                }
            }
        }

        /**
         * Uses the same midpoint split as generateSegments with a fixed factor of 40 and no
         * further spurs; it is called here only with detail 0, so just the base case runs.
         */
        private void generateSideBranch(float startX, float startY, float endX, float endY, int detail) {
            if (detail <= 0) {
                segments.add(new float[]{startX, startY, endX, endY});
            } else {
                float midX = (startX + endX) / 2;
                float midY = (startY + endY) / 2;

                float dx = endX - startX;
                float dy = endY - startY;
                float length = (float)Math.sqrt(dx * dx + dy * dy);

                float perpX = -dy / length * (random.nextFloat() - 0.5f) * 40;
                float perpY = dx / length * (random.nextFloat() - 0.5f) * 40;

                midX += perpX;
                midY += perpY;

                generateSideBranch(startX, startY, midX, midY, detail - 1);
                generateSideBranch(midX, midY, endX, endY, detail - 1);
            }
        }

        /**
         * Makes two passes over every segment: a 6 px bluish glow, then a 2 px white core on top.
         * At alpha 0.5 the glow is 75 and the core 127.
         */
        public void draw(Canvas canvas, Paint paint, float alpha) {
            // 繪製發光效果（外層）
            paint.setColor(Color.argb((int)(alpha * 150), 200, 220, 255));
            paint.setStrokeWidth(6);
            paint.setStyle(Paint.Style.STROKE);

            for (float[] seg : segments) {
                canvas.drawLine(seg[0], seg[1], seg[2], seg[3], paint);
            }

            // 繪製核心亮線（內層）
            paint.setColor(Color.argb((int)(alpha * 255), 255, 255, 255));
            paint.setStrokeWidth(2);

            for (float[] seg : segments) {
                canvas.drawLine(seg[0], seg[1], seg[2], seg[3], paint);
            }
        }
    }

    // 光點類
    private static class LightSpot {
        private float x, y;
        private float size;
        private int color;
        private float pulseAlpha;
        private float pulseSpeed;
        private long timeOffset;

        public LightSpot(int width, int height, Random random) {
            this.x = random.nextFloat() * width;
            // y lies between 50% and 90% of the height, and the glow radius is 30 to 80 px.
            this.y = height * 0.5f + random.nextFloat() * height * 0.4f; // 中下部
            this.size = 30 + random.nextFloat() * 50;

            // 燈光顏色
            int[] colors = {
                Color.rgb(255, 200, 100),
                Color.rgb(255, 180, 120),
                Color.rgb(200, 220, 255)
            };
            this.color = colors[random.nextInt(colors.length)];
            this.pulseAlpha = 0.3f + random.nextFloat() * 0.3f;
            // 0.001 to 0.003 radians per ms, giving pulse periods of about 2.1 to 6.3 s.
            this.pulseSpeed = 0.001f + random.nextFloat() * 0.002f;
            // An offset of up to 5 s puts spots with similar speeds out of step.
            this.timeOffset = (long)(random.nextFloat() * 5000);
        }

        public void update() {
            // 脈衝效果
            long time = System.currentTimeMillis() + timeOffset;
            // Swings between 0.15 and 0.45, so the centre alpha of pulse*120 runs from 18 to 54.
            float pulse = (float)Math.sin(time * pulseSpeed) * 0.15f + 0.3f;
            pulseAlpha = pulse;
        }

        public void draw(Canvas canvas, Paint paint) {
            // Splits out the RGB channels so each gradient stop can apply its own alpha.
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;

            RadialGradient gradient = new RadialGradient(
                x, y, size,
                new int[]{
                    Color.argb((int)(pulseAlpha * 120), r, g, b),
                    Color.argb((int)(pulseAlpha * 60), r, g, b),
                    Color.argb(0, r, g, b)
                },
                new float[]{0, 0.6f, 1},
                Shader.TileMode.CLAMP
            );

            paint.setShader(gradient);
            canvas.drawCircle(x, y, size, paint);
            paint.setShader(null);
        }
    }

    // 霧氣粒子類（3層深度）
    private static class FogParticle {
        private float x, y;
        private float size;
        private float alpha;
        private float speedX, speedY;
        private float layerDepth; // 深度層級 (0.3=遠, 0.6=中, 1.0=近)
        private float screenWidth, screenHeight;
        private Random random;

        public FogParticle(int width, int height, Random random, float layerDepth) {
            this.random = random;
            this.layerDepth = layerDepth;
            this.screenWidth = width;
            this.screenHeight = height;
            this.x = random.nextFloat() * width;
            this.y = random.nextFloat() * height;

            // 根據深度調整大小（遠景小、近景大）
            this.size = (40 + random.nextFloat() * 60) * layerDepth;

            // 根據深度調整透明度
            this.alpha = (0.015f + random.nextFloat() * 0.025f) * (1 - layerDepth * 0.5f);

            // 根據深度調整動畫速度（遠景慢、近景快）
            this.speedX = (random.nextFloat() - 0.5f) * 0.4f * layerDepth;
            this.speedY = (random.nextFloat() - 0.5f) * 0.3f * layerDepth;
        }

        public void update() {
            x += speedX;
            y += speedY;

            // 邊界回彈
            if ((x < -100 && speedX < 0) || (x > screenWidth + 100 && speedX > 0)) {
                speedX = -speedX;
            }
            if ((y < -100 && speedY < 0) || (y > screenHeight + 100 && speedY > 0)) {
                speedY = -speedY;
            }
        }

        public void draw(Canvas canvas, Paint paint) {
            // 使用帶顏色的霧氣（灰藍色調）
            paint.setColor(Color.rgb(140, 150, 165));
            // setAlpha follows setColor because the rgb colour sets alpha to 255; the reset
            // afterwards restores full alpha on the shared paint.
            paint.setAlpha((int)(alpha * 255));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, size, paint);
            paint.setAlpha(255); // 重置透明度
        }
    }

    // 行人類
    private static class Pedestrian {
        private float x, y;
        private float speed;
        private float height;
        private boolean hasUmbrella;
        private int umbrellaColor;
        private float walkPhase;
        private Random random;

        public Pedestrian(int screenWidth, int screenHeight, Random random) {
            this.random = random;
            this.x = random.nextFloat() * screenWidth;
            // Ground point from 73% of the height down by up to 20 px. Speed is 0.3 to 0.8 px per
            // frame in either direction, and there is a 70% chance of an umbrella.
            this.y = screenHeight * 0.73f + random.nextFloat() * 20;
            this.speed = (random.nextFloat() * 0.5f + 0.3f) * (random.nextFloat() > 0.5f ? 1 : -1);
            this.height = 25 + random.nextFloat() * 10;
            this.hasUmbrella = random.nextFloat() > 0.3f;
            this.walkPhase = random.nextFloat() * (float)Math.PI * 2;

            // 各種雨傘顏色
            int[] umbrellaColors = {
                Color.argb(180, 255, 100, 100),  // 紅
                Color.argb(180, 100, 150, 255),  // 藍
                Color.argb(180, 255, 200, 50),   // 黃
                Color.argb(180, 150, 100, 255)   // 紫
            };
            this.umbrellaColor = umbrellaColors[random.nextInt(umbrellaColors.length)];
        }

        public void update(int screenWidth) {
            x += speed;
            // Advances 0.1 rad per frame whatever the speed, so one leg cycle takes about 63
            // frames.
            walkPhase += 0.1f;

            // 邊界循環
            if (x > screenWidth + 50) {
                x = -50;
            } else if (x < -50) {
                x = screenWidth + 50;
            }
        }

        /**
         * Builds everything relative to y as the ground point: the body rises to 60% of the
         * height, the head is centred at 70%, and the legs reach 8 px below y.
         */
        public void draw(Canvas canvas, Paint paint) {
            // 繪製人體（剪影）
            paint.setColor(Color.argb(160, 40, 45, 55));
            paint.setStyle(Paint.Style.FILL);

            // 身體
            canvas.drawRect(x - 4, y - height * 0.6f, x + 4, y, paint);

            // 頭部
            canvas.drawCircle(x, y - height * 0.7f, 5, paint);

            // 腿部（步行動畫）
            float swing = (float)Math.sin(walkPhase) * 3;
            paint.setStrokeWidth(2);
            paint.setColor(Color.argb(160, 35, 40, 50));
            canvas.drawLine(x - 2, y, x - 2 + swing, y + 8, paint);
            canvas.drawLine(x + 2, y, x + 2 - swing, y + 8, paint);
            paint.setStrokeWidth(1);

            // 繪製雨傘（如果有）
            if (hasUmbrella) {
                paint.setColor(Color.argb(180, 60, 60, 70));
                paint.setStrokeWidth(1.5f);
                // The pole runs from the head centre up to 110% of the height, where the canopy
                // rim sits.
                canvas.drawLine(x, y - height * 0.7f, x, y - height * 1.1f, paint);

                // 雨傘（半圓形）
                paint.setColor(umbrellaColor);
                paint.setStyle(Paint.Style.FILL);
                // A quadratic curve runs from the left tip over a control point 25% of the height
                // above the rim to the right tip, then closes across the rim, giving a 24 px wide
                // dome.
                Path umbrella = new Path();
                umbrella.moveTo(x - 12, y - height * 1.1f);
                umbrella.quadTo(x, y - height * 1.35f, x + 12, y - height * 1.1f);
                umbrella.close();
                canvas.drawPath(umbrella, paint);
                paint.setStrokeWidth(1);
            }
        }
    }

    // 汽車類
    private static class Car {
        private float x, y;
        private float speed;
        private float size;
        /**
         * Fixed at construction; it decides the spawn side, the sign of speed and which end
         * carries the headlight.
         */
        private boolean movingRight;
        private int headlightColor;
        private int taillightColor;
        private Random random;
        private float screenHeight;

        public Car(int screenWidth, int screenHeight, Random random) {
            this.random = random;
            this.screenHeight = screenHeight;
            this.movingRight = random.nextFloat() > 0.5f;
            // Spawns 100 px off screen on the entry side, so every car drives in from an edge
            // rather than starting in view.
            this.x = movingRight ? -100 : screenWidth + 100;
            this.y = screenHeight * 0.72f + random.nextFloat() * 30;
            // 2 to 5 px per frame, signed by direction.
            this.speed = (random.nextFloat() * 3 + 2) * (movingRight ? 1 : -1);
            this.size = 40 + random.nextFloat() * 30;

            // 車燈顏色
            this.headlightColor = Color.argb(180, 255, 255, 200);
            this.taillightColor = Color.argb(200, 255, 50, 50);
        }

        public void update(int screenWidth) {
            x += speed;

            // 邊界重置
            if (movingRight && x > screenWidth + 100) {
                x = -100;
                y = screenHeight * 0.72f + random.nextFloat() * 30;
            } else if (!movingRight && x < -100) {
                x = screenWidth + 100;
                y = screenHeight * 0.72f + random.nextFloat() * 30;
            }
        }

        /**
         * x is the left edge and y the bottom of the body. The cabin covers the middle 60% above
         * the body, and the wheels are centred on y at 20% and 80% of the length.
         */
        public void draw(Canvas canvas, Paint paint) {
            // 繪製車身（簡單剪影）
            paint.setColor(Color.argb(150, 30, 35, 45));
            paint.setStyle(Paint.Style.FILL);

            // 車身
            canvas.drawRect(x, y - size * 0.4f, x + size, y, paint);

            // 車頂
            canvas.drawRect(x + size * 0.2f, y - size * 0.6f, x + size * 0.8f, y - size * 0.4f, paint);

            // 車輪
            paint.setColor(Color.argb(180, 20, 20, 25));
            canvas.drawCircle(x + size * 0.2f, y, size * 0.12f, paint);
            canvas.drawCircle(x + size * 0.8f, y, size * 0.12f, paint);

            // 車燈與光暈
            if (movingRight) {
                // 前燈在右側
                paint.setColor(headlightColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x + size, y - size * 0.25f, size * 0.08f, paint);

                // 前燈光暈
                RadialGradient gradient = new RadialGradient(
                    x + size, y - size * 0.25f, size * 0.8f,
                    new int[]{
                        Color.argb(80, 255, 255, 200),
                        Color.argb(0, 255, 255, 200)
                    },
                    new float[]{0, 1},
                    Shader.TileMode.CLAMP
                );
                paint.setShader(gradient);
                canvas.drawCircle(x + size, y - size * 0.25f, size * 0.8f, paint);
                paint.setShader(null);

                // 尾燈
                paint.setColor(taillightColor);
                canvas.drawCircle(x, y - size * 0.25f, size * 0.06f, paint);
            } else {
                // 前燈在左側
                paint.setColor(headlightColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y - size * 0.25f, size * 0.08f, paint);

                // 前燈光暈
                RadialGradient gradient = new RadialGradient(
                    x, y - size * 0.25f, size * 0.8f,
                    new int[]{
                        Color.argb(80, 255, 255, 200),
                        Color.argb(0, 255, 255, 200)
                    },
                    new float[]{0, 1},
                    Shader.TileMode.CLAMP
                );
                paint.setShader(gradient);
                canvas.drawCircle(x, y - size * 0.25f, size * 0.8f, paint);
                paint.setShader(null);

                // 尾燈
                paint.setColor(taillightColor);
                canvas.drawCircle(x + size, y - size * 0.25f, size * 0.06f, paint);
            }
        }
    }
}
