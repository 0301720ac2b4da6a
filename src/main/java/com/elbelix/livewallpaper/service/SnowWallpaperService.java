/*
 * Draws an animated snowy live wallpaper on Android and reacts to taps. Each frame draws a
 * background, then updates and draws thrown snowballs, then falling snowflakes and tap ramps, and
 * reschedules itself every 16 ms on the main looper while the wallpaper is visible. A single tap
 * adds an expanding ring and 20 burst flakes. A second tap within 300 ms throws up to five
 * snowballs at the snowman. Hits set deformation, shake and combo fields that drawSnowman reads on
 * later frames. Settings come from SettingsManager at creation and again when matching preferences
 * change, and size, speed or density changes rebuild the flake list.
 */
package com.elbelix.livewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.R;
import com.elbelix.livewallpaper.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Each onCreateEngine call returns a new SnowEngine, so every engine keeps its own flakes,
 * snowballs, bitmaps and effect timers.
 */
public class SnowWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new SnowEngine();
    }

    /**
     * The engine owns all scene state. The single paint field is passed to every draw helper, so
     * each helper sets the colour, style, stroke and alpha it needs, and several put stroke width
     * back to 1 or alpha back to 255 before returning.
     */
    private class SnowEngine extends Engine {
        private Paint paint;
        /**
         * Holds the ambient flakes from initSnowflakes and the burst flakes added by taps.
         * initSnowflakes clears both kinds.
         */
        private List<Snowflake> snowflakes = new ArrayList<>();
        /**
         * Tap rings. drawSnowflakes replaces this list each frame with only the rings whose update
         * still returns true.
         */
        private List<SnowExplosion> explosions = new ArrayList<>();
        /**
         * updateAndDrawSnowballs rebuilds this list every frame. A ball stays in it while it is
         * waiting for its delay, flying, or still showing hit particles.
         */
        private List<Snowball> snowballs = new ArrayList<>();
        private int width, height;
        /**
         * drawFrame reschedules itself only while this is true, so clearing it in
         * onVisibilityChanged stops the loop after the current frame.
         */
        private boolean isVisible = true;
        /**
         * Runs on the main looper, so drawFrame and the touch callbacks work on the same lists and
         * fields in turn.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private Random random = new Random();
        /**
         * A single Runnable instance lets removeCallbacks cancel exactly the pending frame before
         * a new one is posted.
         */
        private Runnable drawRunnable = this::drawFrame;
        private Bitmap customBackground = null;
        /**
         * This can stay true while customBackground is null, for example when the stored path is
         * empty. For that reason drawBackground checks both values before using the image.
         */
        private boolean useCustomBg = false;
        private Bitmap cabinBitmap = null; // 木屋图片缓存

        /**
         * Updated on every ACTION_DOWN, including the second tap of a double. Taps at 0, 200 and
         * 400 ms therefore give one explosion followed by two throws.
         */
        private long lastClickTime = 0;
        private static final long DOUBLE_CLICK_INTERVAL = 300; // 双击判定时间（毫秒）

        /**
         * snowSize, snowSpeed and snowDensity are levels, defaulting to 1. They feed flake size,
         * fall speed and count; density 1 gives 100 flakes.
         */
        private int snowSize = 1;
        private int snowSpeed = 1;
        private int snowDensity = 1;
        private boolean accumulation = true;
        /**
         * When true, snowflakes fall 2.5 times faster and sway more. drawSnowflakes turns it off
         * once the clock passes blizzardEndTime.
         */
        private boolean blizzardMode = false;
        private long blizzardEndTime = 0;

        private SettingsManager settingsManager;

        // 雪球击中效果
        private float snowmanDeformation = 0f;
        /**
         * A hit sets snowmanDeformation to min(1.5, 1 + combo*0.2) and records that value as
         * deformationPeak. drawSnowman then replaces it with sin(pi*p)*(1-p)*peak over three
         * seconds. That curve starts near 0 and rises to about 0.58*peak near p=0.35. With combo 2
         * the peak is 1.4, so deformation reaches about 0.81 roughly one second after the hit and
         * then fades to 0.
         */
        private long deformationStartTime = 0;
        private static final long DEFORMATION_DURATION = 3000; // 变形持续3秒
        private float deformationPeak = 0f; // 击中时的变形强度（随连击增大）

        // 连击系统
        private int comboCount = 0;
        /**
         * Set only when a ball lands. A throw started more than 2 s after the last landing resets
         * comboCount to 1. Balls need about 17 frames plus their launch delay to land, so a fast
         * second throw compares against the previous landing.
         */
        private long lastHitTime = 0;
        private static final long COMBO_TIMEOUT = 2000; // 2秒内连击

        // 晃动效果
        private float shakeOffsetX = 0f;
        /**
         * drawSnowman adds these offsets to the snowman's anchor point. updateShake computes them,
         * and a shakeStartTime of 0 means no shake is running.
         */
        private float shakeOffsetY = 0f;
        private long shakeStartTime = 0;
        private static final long SHAKE_DURATION = 500; // 晃动持续0.5秒

        // 搞笑效果系统
        private int funnyEffectType = 0; // 0=无, 1=飞帽子, 2=掉脑袋, 3=散架
        /**
         * funnyEffectType is 0 when idle and 1 to 3 while an effect runs. It is picked at random
         * once comboCount reaches 5 and stays set until drawSnowman sees FUNNY_EFFECT_DURATION
         * elapse. At that point drawSnowman returns it to 0 and zeroes every offset below. No new
         * effect can start while one is running.
         */
        private long funnyEffectStartTime = 0;
        private static final long FUNNY_EFFECT_DURATION = 5000; // 效果持续5秒
        /**
         * These offsets are written only by drawSnowman from the effect's progress, and the same
         * call reads them back to place the hat, head and body balls.
         */
        private float hatFlyOffset = 0f; // 帽子飞行偏移
        private float hatFlyRotation = 0f; // 帽子旋转
        private float headDropOffset = 0f; // 头掉落偏移
        private float headDropRotation = 0f; // 头掉落旋转
        private float bodyScatterOffset = 0f; // 身体散架偏移
        private float midBodyOffsetX = 0f; // 中间身体X偏移
        private float midBodyOffsetY = 0f; // 中间身体Y偏移
        private float bottomBodyOffsetX = 0f; // 底部身体X偏移
        private float bottomBodyOffsetY = 0f; // 底部身体Y偏移

        /**
         * Kept in a field so onDestroy can unregister the same listener instance it registered.
         */
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Without this, the engine does not receive the taps handled in onTouchEvent.
            setTouchEventsEnabled(true);
            // Anti-aliased paint shared by every draw method and nested class. Its shader, style
            // and alpha are changed and reset inside each helper.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            settingsManager = new SettingsManager(getApplicationContext());

            // Settings are loaded before any flakes exist. The flakes themselves are built later
            // in onSurfaceChanged, once width and height are known.
            loadSettings();

            loadCustomBackground();

            // 加载木屋图片
            loadCabinImage();

            // Only keys starting with "snow_" are handled. The two background keys reload the
            // bitmap. The size, speed, density and accumulation keys reload all levels and rebuild
            // the flakes, which also drops any burst flakes. Other "snow_" keys are ignored.
            preferenceChangeListener = (sharedPreferences, key) -> {
                if (key != null && key.startsWith("snow_")) {
                    if (key.equals("snow_use_custom_bg") || key.equals("snow_custom_bg_path")) {
                        loadCustomBackground();
                    } else if (key.startsWith("snow_snow_size") || key.startsWith("snow_snow_speed") ||
                            key.startsWith("snow_snow_density") || key.startsWith("snow_snow_accumulation")) {
                        loadSettings();
                        initSnowflakes();
                    }
                }
            };
            // Registered last, after the fields the listener uses are filled in.
            settingsManager.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        /**
         * 加载木屋图片
         */
        private void loadCabinImage() {
            // Decodes R.drawable.xmw into cabinBitmap. A zero id, a null decode result or any
            // exception leaves cabinBitmap null, and drawCabin then uses drawCabinFallback.
            try {
                // 使用 R.drawable.xmw
                final int drawableId = R.drawable.xmw;

                if (drawableId != 0) {
                    cabinBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
                    if (cabinBitmap != null) {
                        Log.d("SnowWallpaper", "木屋图片加载成功: " + cabinBitmap.getWidth() + "x" + cabinBitmap.getHeight());
                    } else {
                        Log.w("SnowWallpaper", "无法通过R类加载木屋图片，将使用备用绘制方案");
                        cabinBitmap = null;
                    }
                } else {
                    Log.w("SnowWallpaper", "无法通过R类加载木屋图片，将使用备用绘制方案");
                    cabinBitmap = null;
                }
            } catch (Exception e) {
                Log.e("SnowWallpaper", "加载木屋图片异常: " + e.getMessage());
                e.printStackTrace();
                cabinBitmap = null;
            }
        }

        /**
         * Reads the enable flag and the file path under the "snow" group. A failed decode or an
         * OutOfMemoryError turns useCustomBg off instead of ending the engine, so drawBackground
         * goes back to the painted scene. When the flag is false, the existing customBackground
         * field is left as it is and simply ignored.
         */
        private void loadCustomBackground() {
            useCustomBg = settingsManager.getBoolParam("snow", "use_custom_bg", false);
            if (useCustomBg) {
                String bgPath = settingsManager.getStringParam("snow", "custom_bg_path", null);
                if (bgPath != null && !bgPath.isEmpty()) {
                    try {
                        customBackground = BitmapFactory.decodeFile(bgPath);
                        Log.d("SnowWallpaper", "加载背景图片: " + bgPath + ", 成功=" + (customBackground != null));
                        if (customBackground == null) {
                            useCustomBg = false;
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        Log.e("SnowWallpaper", "加载背景失败: " + e.getMessage());
                        e.printStackTrace();
                        useCustomBg = false;
                    }
                }
            }
        }

        /**
         * Reads the three levels and the accumulation flag, with defaults 1, 1, 1 and true. It is
         * called once in onCreate and again from the preference listener before initSnowflakes.
         */
        private void loadSettings() {
            snowSize = settingsManager.getIntParam("snow", "snow_size", 1);
            snowSpeed = settingsManager.getIntParam("snow", "snow_speed", 1);
            snowDensity = settingsManager.getIntParam("snow", "snow_density", 1);
            accumulation = settingsManager.getBoolParam("snow", "snow_accumulation", true);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            initSnowflakes();
        }

        /**
         * Count is 50 + density*50: density 1 gives 100 flakes and density 3 gives 200. Each flake
         * starts at a random y in [-height, 0), so the screen fills gradually from the top.
         */
        private void initSnowflakes() {
            snowflakes.clear();
            int count = (50 + snowDensity * 50);
            for (int i = 0; i < count; i++) {
                snowflakes.add(new Snowflake(width, height, snowSize, snowSpeed));
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float touchX = event.getX();
                float touchY = event.getY();
                long currentTime = System.currentTimeMillis();

                if (currentTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                    // 计算雪人位置（居中偏右下）
                    float snowmanX = width * 0.75f;
                    // This target matches the anchor drawSnowman uses without shake: 0.75 of the
                    // width and 0.92 of the height. Balls therefore land near the lower edge of
                    // the bottom body ball.
                    float snowmanY = height * 0.92f;

                    // 连击计算
                    if (currentTime - lastHitTime < COMBO_TIMEOUT) {
                        // The combo grows only if the last landing was less than 2 s ago.
                        // Otherwise the count restarts at 1, so a throw always has a combo of at
                        // least 1.
                        comboCount++;
                    } else {
                        comboCount = 1;
                    }

                    // 连击5次触发搞笑效果
                    if (comboCount >= 5 && funnyEffectType == 0) {
                        // 随机触发一个效果
                        funnyEffectType = random.nextInt(3) + 1; // 1-3
                        // random.nextInt(3)+1 gives 1, 2 or 3. Because of the funnyEffectType == 0
                        // guard, throws made while an effect runs keep raising comboCount but do
                        // not restart or change the effect.
                        funnyEffectStartTime = currentTime;
                        Log.d("SnowWallpaper", "触发解体效果类型: " + funnyEffectType);
                    }

                    // 根据连击数发射雪球
                    int ballCount = Math.min(comboCount, 5); // 最多5个雪球
                    // min(combo, 5) balls are thrown, each starting within 50 px of the touch and
                    // launched i*100 ms later. Combo 3, for example, gives three balls at 0, 100
                    // and 200 ms.
                    for (int i = 0; i < ballCount; i++) {
                        // 添加随机偏移，让雪球起点有变化
                        float offsetX = (random.nextFloat() - 0.5f) * 100f;
                        float offsetY = (random.nextFloat() - 0.5f) * 100f;
                        snowballs.add(new Snowball(touchX + offsetX, touchY + offsetY, snowmanX, snowmanY, i * 100));
                    }

                    Log.d("SnowWallpaper", "发射" + ballCount + "个雪球！连击:" + comboCount);
                } else {
                    // 单次点击，产生雪花爆炸
                    explosions.add(new SnowExplosion(touchX, touchY));

                    for (int i = 0; i < 20; i++) {
                        // Burst flakes fly outward from the touch point. Once they slow down they
                        // fall and recycle like ambient flakes, so they stay in the list until the
                        // next initSnowflakes.
                        snowflakes.add(new Snowflake(width, height, snowSize, snowSpeed, touchX, touchY, true));
                    }
                }

                // Recorded after both branches, so the next tap is always measured from this one.
                lastClickTime = currentTime;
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
         * Draw order sets what ends up on top: background and snowman first, then snowballs, then
         * snowflakes and tap rings over everything. lockCanvas can return null when the surface is
         * not ready; the frame then skips drawing but still reschedules.
         */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawBackground(canvas);
                    updateAndDrawSnowballs(canvas);
                    drawSnowflakes(canvas);
                }
            } finally {
                // Unlocking in finally releases and posts the surface even if a draw call throws.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Clearing any queued frame first keeps at most one pending drawRunnable, even when
            // onVisibilityChanged has also posted one.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                handler.postDelayed(drawRunnable, 16);
            }
        }

        /**
         * A custom image is scaled by the larger of the two ratios, so it covers the surface and
         * is cropped at the centre. For a 1080x2400 surface and a 1000x1000 image, the ratios are
         * 1.08 and 2.4; scale 2.4 gives a 2400x2400 image placed at left -660, top 0. The scenery,
         * snowman and footprints are drawn only in the other branch, so with a custom image the
         * snowballs still fly to the snowman's position but no snowman is drawn.
         */
        private void drawBackground(Canvas canvas) {
            if (useCustomBg && customBackground != null) {
                float scaleX = (float) width / customBackground.getWidth();
                float scaleY = (float) height / customBackground.getHeight();
                float scale = Math.max(scaleX, scaleY);

                float scaledWidth = customBackground.getWidth() * scale;
                float scaledHeight = customBackground.getHeight() * scale;
                float left = (width - scaledWidth) / 2;
                float top = (height - scaledHeight) / 2;

                RectF destRect = new RectF(left, top,
                        left + scaledWidth, top + scaledHeight);
                canvas.drawBitmap(customBackground, null, destRect, paint);
            } else {
                // 渐变天空背景
                LinearGradient gradient = new LinearGradient(0, 0, 0, height,
                        new int[]{
                                Color.rgb(170, 210, 250),  // 深蓝天
                                Color.rgb(190, 225, 252),  // 天蓝色
                                Color.rgb(210, 235, 253),  // 浅蓝色
                                Color.rgb(225, 242, 254),  // 更浅蓝
                                Color.rgb(240, 248, 255)   // 地平线附近的淡雾色
                        },
                        new float[]{0f, 0.25f, 0.5f, 0.75f, 1f},
                        Shader.TileMode.CLAMP);
                // A new gradient is built every frame from the current height. The shader is
                // cleared right after drawing, so later solid-colour draws on the shared paint are
                // not tinted.
                paint.setShader(gradient);
                canvas.drawRect(0, 0, width, height, paint);
                paint.setShader(null);

                // 添加一个淡淡的太阳光晕（在右上角）
                float sunX = width * 0.85f;
                float sunY = height * 0.15f;
                // The sun glow sits at 85% of the width and 15% of the height. Its radius is 12%
                // of the shorter side, and the gradient fades from alpha 60 at the centre to 0 at
                // the edge.
                float sunRadius = Math.min(width, height) * 0.12f;

                // 外层光晕
                RadialGradient sunGlow = new RadialGradient(
                        sunX, sunY, sunRadius,
                        Color.argb(60, 255, 250, 230),
                        Color.argb(0, 255, 250, 230),
                        Shader.TileMode.CLAMP);
                paint.setShader(sunGlow);
                canvas.drawCircle(sunX, sunY, sunRadius, paint);
                paint.setShader(null);

                // 绘制远景元素（云朵、木屋、栅栏）
                drawBackgroundElements(canvas, paint);

                drawSnowman(canvas, paint);

                drawFootprints(canvas, paint);
            }
        }

        /**
         * 绘制背景元素（云朵、木屋、栅栏）
         * @param canvas 画布对象
         * @param paint 画笔对象
         */
        private void drawBackgroundElements(Canvas canvas, Paint paint) {
            // 绘制云朵（远景）
            drawClouds(canvas, paint);

            // 绘制木屋（左侧远景）
            drawCabin(canvas, paint);

            // 绘制木栅栏
            drawFence(canvas, paint);
        }

        /**
         * 绘制云朵
         * @param canvas 画布对象
         * @param paint 画笔对象
         */
        private void drawClouds(Canvas canvas, Paint paint) {
            // Set once for all three clouds, because drawSingleCloud draws with the paint as
            // passed and does not change it.
            paint.setColor(Color.argb(180, 255, 255, 255));

            // 云朵1 - 左上
            drawSingleCloud(canvas, paint, width * 0.15f, height * 0.12f, 1.0f);

            // 云朵2 - 中上
            drawSingleCloud(canvas, paint, width * 0.5f, height * 0.08f, 0.8f);

            // 云朵3 - 右上
            drawSingleCloud(canvas, paint, width * 0.75f, height * 0.18f, 0.9f);
        }

        /**
         * 绘制单个云朵
         * @param canvas 画布对象
         * @param paint 画笔对象
         * @param x X坐标
         * @param y Y坐标
         * @param scale 缩放比例
         */
        private void drawSingleCloud(Canvas canvas, Paint paint, float x, float y, float scale) {
            // Five overlapping circles are placed around baseSize = 35*scale. At scale 0.8 the
            // main circle has a 28 px radius and the right-hand lobe is centred 39.2 px to its
            // right.
            float baseSize = 35f * scale;

            // 绘制多个圆形组成云朵
            canvas.drawCircle(x, y, baseSize, paint);
            canvas.drawCircle(x + baseSize * 0.8f, y - baseSize * 0.2f, baseSize * 0.7f, paint);
            canvas.drawCircle(x + baseSize * 1.4f, y, baseSize * 0.65f, paint);
            canvas.drawCircle(x - baseSize * 0.6f, y + baseSize * 0.1f, baseSize * 0.6f, paint);
            canvas.drawCircle(x + baseSize * 0.4f, y + baseSize * 0.15f, baseSize * 0.55f, paint);
        }

        /**
         * 绘制远处的树木剪影
         * @param canvas 画布对象
         * @param paint 画笔对象
         */
        private void drawPineTrees(Canvas canvas, Paint paint) {
            // 每棵树的X坐标和底部Y坐标
            float[] treePositions = {
                width * 0.05f, height * 0.75f,  // 左侧第一棵
                width * 0.12f, height * 0.78f,  // 左侧第二棵
                width * 0.88f, height * 0.76f   // 右侧第一棵
            };

            // Reads the flat array in pairs: an even index is an x position and the next index is
            // that tree's base y.
            for (int i = 0; i < treePositions.length; i += 2) {
                drawPineTree(canvas, paint, treePositions[i], treePositions[i + 1]);
            }
        }

        /**
         * 绘制单棵圣诞树风格的松树
         * @param canvas 画布对象
         * @param paint 画笔对象
         * @param x 树的X坐标
         * @param baseY 树的底部Y坐标
         */
        private void drawPineTree(Canvas canvas, Paint paint, float x, float baseY) {
            // 绘制树干
            paint.setColor(Color.rgb(101, 67, 33)); // 深褐色
            // The trunk and the three layers use fixed pixel offsets above baseY, so each tree is
            // 175 px tall whatever the screen size. The triangles are drawn from the largest
            // upward and overlap.
            canvas.drawRect(x - 8f, baseY - 20f,
                           x + 8f, baseY, paint);

            // 绘制松树三层圆锥体
            paint.setColor(Color.rgb(34, 100, 34)); // 深绿色

            // 第一层（最大的）
            Path layer1 = new Path();
            layer1.moveTo(x, baseY - 120f);
            layer1.lineTo(x - 45f, baseY - 30f);
            layer1.lineTo(x + 45f, baseY - 30f);
            layer1.close();
            canvas.drawPath(layer1, paint);

            // 第二层
            Path layer2 = new Path();
            layer2.moveTo(x, baseY - 150f);
            layer2.lineTo(x - 38f, baseY - 75f);
            layer2.lineTo(x + 38f, baseY - 75f);
            layer2.close();
            canvas.drawPath(layer2, paint);

            // 第三层（最小的，顶部）
            Path layer3 = new Path();
            layer3.moveTo(x, baseY - 175f);
            layer3.lineTo(x - 30f, baseY - 115f);
            layer3.lineTo(x + 30f, baseY - 115f);
            layer3.close();
            canvas.drawPath(layer3, paint);

            // 添加雪花点缀
            paint.setColor(Color.argb(200, 255, 255, 255));
            // The white cap reuses the top layer's apex and covers its upper 30 px.
            Path snow = new Path();
            snow.moveTo(x, baseY - 175f);
            snow.lineTo(x - 15f, baseY - 145f);
            snow.lineTo(x + 15f, baseY - 145f);
            snow.close();
            canvas.drawPath(snow, paint);
        }

        /**
         * 绘制木屋
         * @param canvas 画布对象
         * @param paint 画笔对象
         */
        private void drawCabin(Canvas canvas, Paint paint) {
            // 如果有图片资源，优先使用图片
            if (cabinBitmap != null && !cabinBitmap.isRecycled()) {
                // 计算缩放比例，让木屋在画面中占据合适的大小
                float targetWidth = width * 0.9f;
                // Scales the image to 90% of the surface width with its aspect ratio kept. A 900
                // px wide image on a 1080 px surface gives a target of 972 px and a scale of 1.08.
                float scale = targetWidth / cabinBitmap.getWidth();

                float scaledWidth = cabinBitmap.getWidth() * scale;
                float scaledHeight = cabinBitmap.getHeight() * scale;

                // 定位到左侧
                float left = width * 0.02f;
                // The image's bottom edge is fixed at 65% of the height and its height grows
                // upward with the scale, so a tall image can reach past the top of the screen.
                float bottom = height * 0.65f;

                RectF destRect = new RectF(
                    left, bottom - scaledHeight,
                    left + scaledWidth, bottom
                );

                canvas.drawBitmap(cabinBitmap, null, destRect, paint);
                // Returning here skips the drawn fallback whenever the bitmap is usable.
                return;
            }

            // 如果没有图片，使用程序绘图作为备用
            drawCabinFallback(canvas, paint);
        }

        /**
         * 绘制木屋（备用方案 - 程序绘图）
         * @param canvas 画布对象
         * @param paint 画笔对象
         */
        private void drawCabinFallback(Canvas canvas, Paint paint) {
            // 木屋位置（左侧）
            float cabinX = width * 0.02f;
            // The fallback house is sized from the screen: 40% of the width, and 30% of the height
            // in total. The roof triangle fills the upper half of that height and the body fills
            // the lower half.
            float cabinY = height * 0.65f;
            float cabinWidth = width * 0.4f;
            float cabinHeight = height * 0.3f;

            // 绘制屋顶（暗红色三角形）
            paint.setColor(Color.rgb(180, 60, 60)); // 暗红色
            Path roof = new Path();
            roof.moveTo(cabinX + cabinWidth / 2, cabinY - cabinHeight);
            roof.lineTo(cabinX, cabinY - cabinHeight * 0.5f);
            roof.lineTo(cabinX + cabinWidth, cabinY - cabinHeight * 0.5f);
            roof.close();
            canvas.drawPath(roof, paint);

            // 绘制屋身（深褐色矩形）
            paint.setColor(Color.rgb(139, 90, 43)); // 深褐色
            canvas.drawRect(cabinX, cabinY - cabinHeight * 0.5f,
                          cabinX + cabinWidth, cabinY, paint);

            // 绘制门（深棕色矩形）
            paint.setColor(Color.rgb(101, 67, 33)); // 更深的褐色
            // The door is 30% of the cabin's height, spans the middle fifth of its width, and sits
            // on the ground line.
            float doorHeight = cabinHeight * 0.3f;
            canvas.drawRect(cabinX + cabinWidth * 0.4f, cabinY - doorHeight,
                          cabinX + cabinWidth * 0.6f, cabinY, paint);

        }

        /**
         * 绘制木栅栏
         * @param canvas 画布对象
         * @param paint 画笔对象
         */
        private void drawFence(Canvas canvas, Paint paint) {
            paint.setColor(Color.rgb(160, 130, 80));
            paint.setStrokeWidth(3f);

            float fenceY = height * 0.88f;
            float fencePostHeight = 30f;
            float fenceStartX = width * 0.3f;
            float fenceEndX = width * 0.65f;
            // Posts are placed every 25 px from 30% to 65% of the width, both ends included. On a
            // 1000 px wide surface that is 300, 325, ... 650, which makes 15 posts.
            float postSpacing = 25f;

            // 绘制栅栏桩
            for (float x = fenceStartX; x <= fenceEndX; x += postSpacing) {
                canvas.drawLine(x, fenceY - fencePostHeight, x, fenceY, paint);
            }

            // 绘制横梁
            paint.setStrokeWidth(2f);
            float railY1 = fenceY - 20f;
            float railY2 = fenceY - 10f;
            canvas.drawLine(fenceStartX, railY1, fenceEndX, railY1, paint);
            canvas.drawLine(fenceStartX, railY2, fenceEndX, railY2, paint);

            // Returns stroke width to 1, because the next draws use the same paint.
            paint.setStrokeWidth(1f);
        }

        /**
         * Places the snowman from the screen size plus the shake offsets, with base radius scale =
         * 0.12*min(width, height). It also advances the funny effect and the hit deformation, so
         * both animations progress only on frames where this method runs.
         */
        private void drawSnowman(Canvas canvas, Paint paint) {
            float snowmanX = width * 0.75f + shakeOffsetX;
            float snowmanY = height * 0.92f + shakeOffsetY;
            float scale = Math.min(width, height) * 0.12f;

            // 更新搞笑效果动画
            if (funnyEffectType > 0) {
                long effectElapsed = System.currentTimeMillis() - funnyEffectStartTime;
                // Progress runs from 0 to 1 over the five-second effect and is clamped so the last
                // frame reaches exactly 1.
                float effectProgress = Math.min(1.0f, effectElapsed / (float) FUNNY_EFFECT_DURATION);

                // The frame that reaches full progress clears the effect and every offset, so the
                // snowman is drawn whole again on that same frame.
                if (effectProgress >= 1.0f) {
                    // 效果结束，重置
                    funnyEffectType = 0;
                    hatFlyOffset = 0f;
                    hatFlyRotation = 0f;
                    headDropOffset = 0f;
                    headDropRotation = 0f;
                    bodyScatterOffset = 0f;
                    midBodyOffsetX = 0f;
                    midBodyOffsetY = 0f;
                    bottomBodyOffsetX = 0f;
                    bottomBodyOffsetY = 0f;
                } else {
                    // Cubic ease-out: at p=0.5 it equals 1-0.5^3 = 0.875, so most of the movement
                    // happens early.
                    float easeOut = (float)(1 - Math.pow(1 - effectProgress, 3)); // 三次方缓出

                    switch (funnyEffectType) {
                        case 1: // 飞帽子：先向上飞起，再落下
                            if (effectProgress < 0.3f) {
                                // The hat climbs to 200 px by p=0.3. After that the value falls
                                // linearly to 200-600 = -400 at p=1. Because it is subtracted from
                                // the hat's y, the hat ends 400 px below where it started.
                                hatFlyOffset = effectProgress / 0.3f * 200f;
                            } else {
                                hatFlyOffset = 200f - (effectProgress - 0.3f) / 0.7f * 600f;
                            }
                            // 720 degrees over five seconds, which is two full turns.
                            hatFlyRotation = effectProgress * 720f; // 疯狂旋转
                            break;
                        case 2: // 掉脑袋
                            // The head's vertical offset follows the ease-out curve; at p=0.5 it
                            // has dropped 0.875*500 = 437.5 px.
                            headDropOffset = easeOut * 500f; // 向下掉落
                            headDropRotation = easeOut * 360f; // 旋转一圈
                            break;
                        case 3: // 散架 - 各部分向不同方向飞出
                            bodyScatterOffset = easeOut * 150f;
                            // 中间身体飞出
                            midBodyOffsetX = (float)(Math.sin(effectProgress * Math.PI) * 100f);
                            midBodyOffsetY = easeOut * 250f;
                            // 底部身体飞出
                            bottomBodyOffsetX = (float)(Math.cos(effectProgress * Math.PI) * 80f);
                            bottomBodyOffsetY = easeOut * 180f;
                            // 头独立飞出
                            headDropOffset = easeOut * 300f;
                            headDropRotation = easeOut * 180f;
                            break;
                    }
                }
            }

            // 更新雪人变形效果（来自雪球击中）
            if (snowmanDeformation > 0) {
                // Elapsed time since the hit, turned into a clamped 0 to 1 progress over
                // DEFORMATION_DURATION.
                long elapsed = System.currentTimeMillis() - deformationStartTime;
                float progress = Math.min(1.0f, elapsed / (float) DEFORMATION_DURATION);

                if (progress >= 1.0f) {
                    snowmanDeformation = 0f; // 恢复
                } else {
                    // 使用弹性恢复动画
                    float recovery = (float)(Math.sin(progress * Math.PI) * (1 - progress));
                    // This overwrites the value set at the hit, so the peak appears only on the
                    // frame the ball lands. After that the value follows the curve described at
                    // deformationStartTime.
                    snowmanDeformation = recovery * deformationPeak;
                }
            }

            // Snapshot of the deformation for this frame. It drives the squash, tilt, head lean
            // and nose length below.
            float deformY = snowmanDeformation;

            // 计算各部分尺寸
            float bottomRadius = scale * 1.0f;
            float midRadius = scale * 0.75f;
            float headRadius = scale * 0.55f;

            // 如果处于搞笑效果中，应用偏移
            float bottomX = snowmanX;
            // The bottom ball moves away from the anchor only during the scatter effect.
            float bottomY = snowmanY;
            if (funnyEffectType == 3) { // 散架效果
                bottomX += bottomBodyOffsetX;
                bottomY += bottomBodyOffsetY;
            }

            // 绘制底部身体
            paint.setColor(Color.argb(240, 255, 255, 255));
            // A deformation of 1 widens the bottom ball to 1.4r, flattens it to 0.7r and tilts it
            // by 0.15 rad, about 8.6 degrees.
            float bottomRx = bottomRadius * (1 + deformY * 0.4f);
            float bottomRy = bottomRadius * (1 - deformY * 0.3f);
            float bottomRotation = deformY * 0.15f;

            canvas.save();
            // Rotates about a point one radius above bottomY. The angle is 0 when there is no
            // deformation.
            canvas.rotate(bottomRotation * 180 / (float)Math.PI, bottomX, bottomY - bottomRadius);

            // The oval is centred 0.8 radius above bottomY, so its lower edge sits near the anchor
            // point where snowballs land.
            RectF bottomOval = new RectF(
                    bottomX - bottomRx, bottomY - bottomRadius * 0.8f - bottomRy,
                    bottomX + bottomRx, bottomY - bottomRadius * 0.8f + bottomRy);
            canvas.drawOval(bottomOval, paint);

            // 中间身体
            float midY = bottomY - bottomRadius * 1.8f;
            float midRx = midRadius * (1 + deformY * 0.3f);
            // The middle ball squashes less than the bottom one: 1.3r by 0.8r at a deformation of
            // 1.
            float midRy = midRadius * (1 - deformY * 0.2f);

            // 如果处于散架效果，中间身体偏移
            float midX = snowmanX;
            // The middle ball is placed from the unshifted anchor plus its own scatter offsets, so
            // it moves independently of the bottom ball.
            float midAnchorY = snowmanY;
            if (funnyEffectType == 3) {
                midX += midBodyOffsetX;
                midAnchorY += midBodyOffsetY;
            }
            // The middle ball is centred 1.8 bottom radii above its anchor.
            float midBaseY = midAnchorY - bottomRadius * 1.8f;

            RectF midOval = new RectF(
                    midX - midRx, midBaseY - midRy,
                    midX + midRx, midBaseY + midRy);
            canvas.drawOval(midOval, paint);

            // 头部
            float headX = snowmanX;
            // Placed 2.6 bottom radii above the anchor. The hat effect later uses this base
            // height, ignoring any fall offset.
            float headBaseY = snowmanY - bottomRadius * 2.6f;
            float headY = headBaseY;

            // 如果处于特殊效果，调整头部位置
            if (funnyEffectType == 2) { // 掉脑袋效果
                headY += headDropOffset;
            } else if (funnyEffectType == 3) { // 散架效果
                headY += headDropOffset;
            } else if (snowmanDeformation > 0) {
                headX += snowmanDeformation * 25f;
                headY += deformY * 15f;
            }

            // 保存头部状态用于旋转
            canvas.save();
            float headRotation = 0f;
            if (funnyEffectType == 2) {
                headRotation = headDropRotation;
            } else if (funnyEffectType == 3) {
                headRotation = headDropRotation;
            } else {
                // Without an effect, the head tilts by 0.4 rad per unit of deformation, converted
                // to degrees for Canvas.rotate.
                headRotation = deformY * 0.4f * 180 / (float)Math.PI;
            }
            canvas.rotate(headRotation, headX, headY);
            canvas.drawCircle(headX, headY, headRadius, paint);
            // Restoring here keeps the head's rotation from applying to the shadow and the later
            // drawing.
            canvas.restore();

            // 添加雪花纹理阴影
            paint.setColor(Color.argb(30, 200, 210, 220));
            // A faint copy offset by 5 px is drawn first, and the body ovals are then redrawn over
            // it. Only the edge of the copy stays visible as a shadow.
            canvas.drawOval(bottomX - bottomRx + 5, bottomY - bottomRadius * 0.8f - bottomRy + 5,
                    bottomX + bottomRx + 5, bottomY - bottomRadius * 0.8f + bottomRy + 5, paint);

            // 在阴影上重新绘制身体
            paint.setColor(Color.argb(240, 255, 255, 255));
            canvas.save();
            canvas.rotate(bottomRotation * 180 / (float)Math.PI, bottomX, bottomY - bottomRadius);
            canvas.drawOval(bottomOval, paint);
            canvas.drawOval(midOval, paint);
            canvas.restore();

            // 绘制眼睛
            paint.setColor(Color.BLACK);
            // Deformation above 0.5 draws crossed-line eyes. With the decay curve this happens
            // during the swell that follows each hit.
            if (snowmanDeformation > 0.5f) {
                // 被击中时闭眼（叉叉眼）
                paint.setStrokeWidth(3f);
                float eyeSize = headRadius * 0.15f;
                float eyeOffset = headRadius * 0.3f;
                float eyeY = headY - headRadius * 0.1f;

                // 左眼
                canvas.drawLine(headX - eyeOffset - eyeSize, eyeY - eyeSize,
                        headX - eyeOffset + eyeSize, eyeY + eyeSize, paint);
                canvas.drawLine(headX - eyeOffset + eyeSize, eyeY - eyeSize,
                        headX - eyeOffset - eyeSize, eyeY + eyeSize, paint);
                // 右眼
                canvas.drawLine(headX + eyeOffset - eyeSize, eyeY - eyeSize,
                        headX + eyeOffset + eyeSize, eyeY + eyeSize, paint);
                canvas.drawLine(headX + eyeOffset + eyeSize, eyeY - eyeSize,
                        headX + eyeOffset - eyeSize, eyeY + eyeSize, paint);
                paint.setStrokeWidth(1f);
            } else {
                float eyeOffset = headRadius * 0.3f;
                float eyeY = headY - headRadius * 0.1f;
                float eyeRadius = headRadius * 0.12f;
                canvas.drawCircle(headX - eyeOffset, eyeY, eyeRadius, paint);
                canvas.drawCircle(headX + eyeOffset, eyeY, eyeRadius, paint);
            }

            // 绘制鼻子
            paint.setColor(Color.rgb(255, 140, 0));
            Path nose = new Path();
            float noseY = headY + headRadius * 0.2f;
            float noseLength = headRadius * 0.8f;
            nose.moveTo(headX, noseY);
            // The nose tip reaches 0.8 head radius to the right, plus 10 px per unit of
            // deformation.
            nose.lineTo(headX + noseLength + deformY * 10f, noseY + headRadius * 0.2f);
            nose.lineTo(headX, noseY + headRadius * 0.3f);
            nose.close();
            canvas.drawPath(nose, paint);

            // 绘制嘴巴（黑色颗粒）
            paint.setColor(Color.BLACK);
            int mouthCount = 5;
            for (int i = 0; i < mouthCount; i++) {
                // Five pebbles at angles from 0.2π to 0.8π in steps of 0.15π. Since sine is
                // positive across that range and y grows downward, the middle pebble sits lowest
                // and the row forms a smile.
                float angle = (float) (i * Math.PI * 0.6 / (mouthCount - 1) + Math.PI * 0.2);
                float mx = headX + headRadius * 0.5f * (float) Math.cos(angle);
                float my = headY + headRadius * 0.6f + headRadius * 0.3f * (float) Math.sin(angle);
                canvas.drawCircle(mx, my, headRadius * 0.08f, paint);
            }

            // 绘制帽子（黑色礼帽）
            paint.setColor(Color.argb(230, 30, 30, 30));

            // 如果处于帽子飞行效果，调整帽子位置
            float hatY = headY - headRadius * 1.2f;
            float hatRotation = 0f;
            if (funnyEffectType == 1) { // 飞帽子效果
                // The flying hat starts 0.7 head radius above the head's base height and moves by
                // hatFlyOffset. headX is reset so the hat leaves from the body's centre line
                // instead of a leaning head.
                hatY = headBaseY - headRadius * 0.7f - hatFlyOffset;
                hatRotation = hatFlyRotation;
                headX = snowmanX; // 重置头部X位置
            } else if (funnyEffectType == 2 || funnyEffectType == 3) { // 头部脱落时，帽子随头一起旋转
                // While the head drops or scatters, the hat turns with it. The hat's y is taken
                // from headY, so it also falls with the head.
                hatRotation = headDropRotation;
            }

            canvas.save();
            // The brim oval and the crown rectangle share one rotation about the brim's
            // left-centre reference point.
            canvas.rotate(hatRotation, headX, hatY);
            canvas.drawOval(headX - headRadius * 0.9f, hatY,
                    headX + headRadius * 0.9f, hatY + headRadius * 0.3f, paint);
            canvas.drawRect(headX - headRadius * 0.6f, hatY - headRadius * 0.7f,
                    headX + headRadius * 0.6f, hatY + headRadius * 0.2f, paint);
            canvas.restore();

            // 绘制围巾
            paint.setColor(Color.argb(230, 220, 40, 40));
            // The scarf band is placed from the middle ball's centre and height, so it moves with
            // that ball during scatter.
            float scarfY = midBaseY + midRy * 0.3f;
            canvas.drawRect(midX - headRadius * 0.7f, scarfY,
                    midX + headRadius * 0.7f, scarfY + headRadius * 0.15f, paint);
            canvas.drawRect(midX + headRadius * 0.3f, scarfY,
                    midX + headRadius * 0.6f, scarfY + headRadius * 0.4f, paint);

            // 绘制树枝手臂
            paint.setColor(Color.rgb(101, 67, 33)); // 深褐色树枝
            paint.setStrokeWidth(4f);
            // The arms hang from the middle ball's anchor, 1.7 bottom radii up, and start 0.9
            // middle radius to each side. The twig segments themselves use fixed pixel lengths.
            float armY = midAnchorY - bottomRadius * 1.7f;
            float armLength = midRx * 0.9f;

            // 左侧树枝
            float leftArmX = midX - armLength;
            canvas.drawLine(leftArmX, armY, leftArmX - 40, armY - 25, paint);
            canvas.drawLine(leftArmX - 35, armY - 22, leftArmX - 45, armY - 35, paint);
            canvas.drawLine(leftArmX - 30, armY - 20, leftArmX - 38, armY - 32, paint);

            // 右侧树枝
            float rightArmX = midX + armLength;
            canvas.drawLine(rightArmX, armY, rightArmX + 40, armY - 25, paint);
            canvas.drawLine(rightArmX + 35, armY - 22, rightArmX + 45, armY - 35, paint);
            canvas.drawLine(rightArmX + 30, armY - 20, rightArmX + 38, armY - 32, paint);

            paint.setStrokeWidth(1f);

            // 绘制纽扣
            paint.setColor(Color.BLACK);
            // The buttons use midY and bottomX, which both come from the bottom ball, so during
            // scatter they stay with the bottom body while the middle oval moves.
            float buttonY = midY;
            canvas.drawCircle(bottomX, buttonY - midRadius * 0.3f, midRadius * 0.12f, paint);
            canvas.drawCircle(bottomX, buttonY, midRadius * 0.12f, paint);
            canvas.drawCircle(bottomX, buttonY + midRadius * 0.3f, midRadius * 0.12f, paint);
        }

        /**
         * Fifteen footprints at fixed fractions of the screen, each a 16x10 px oval in a faint
         * blue-grey. They form trails that run towards and around the snowman's position.
         */
        private void drawFootprints(Canvas canvas, Paint paint) {
            // 绘制雪地脚印
            paint.setColor(Color.argb(60, 200, 210, 220)); // 淡蓝色阴影

            // 绘制少量自然的脚印
            float[][] footprints = {
                {width * 0.15f, height * 0.95f},
                {width * 0.22f, height * 0.94f},
                {width * 0.30f, height * 0.93f},
                {width * 0.38f, height * 0.925f},
                {width * 0.46f, height * 0.92f},
                {width * 0.54f, height * 0.915f},
                {width * 0.62f, height * 0.91f},
                {width * 0.68f, height * 0.908f},
                {width * 0.85f, height * 0.96f},
                {width * 0.82f, height * 0.95f},
                {width * 0.79f, height * 0.94f},
                {width * 0.76f, height * 0.93f},
                {width * 0.70f, height * 0.85f},
                {width * 0.71f, height * 0.87f},
                {width * 0.72f, height * 0.89f}
            };

            for (float[] pos : footprints) {
                canvas.drawOval(pos[0] - 8, pos[1] - 5, pos[0] + 8, pos[1] + 5, paint);
            }
        }

        /**
         * Each ball is updated and drawn, and balls still active are copied into a new list that
         * then replaces the old one. Checking hasHitSnowman before and after update finds the
         * single frame on which a ball lands.
         */
        private void updateAndDrawSnowballs(Canvas canvas) {
            List<Snowball> nextSnowballs = new ArrayList<>();
            for (Snowball ball : snowballs) {
                boolean hitBefore = ball.hasHitSnowman();
                boolean active = ball.update();
                ball.draw(canvas, paint);

                // 如果雪球击中雪人，触发变形效果、晃动效果和连击处理
                if (!hitBefore && ball.hasHitSnowman()) {
                    // The hit effect runs only on the frame a ball first hits, so each ball triggers
                    // it exactly once while its particles keep animating. hasHitSnowman stays true afterwards and would
                    // re-trigger every frame. lastHitTime is set only here, which makes the combo
                    // window count from hits, not taps.
                    snowmanDeformation = Math.min(1.5f, 1.0f + comboCount * 0.2f); // 连击越多变形越大
                    // Stored as the decay curve's amplitude. With combo 3, 1 + 0.6 = 1.6 is capped
                    // to 1.5.
                    deformationPeak = snowmanDeformation;
                    deformationStartTime = System.currentTimeMillis();
                    shakeStartTime = System.currentTimeMillis(); // 开始晃动
                    lastHitTime = System.currentTimeMillis();
                    Log.d("SnowWallpaper", "雪球击中！变形=" + snowmanDeformation + ", 连击=" + comboCount);
                }
                // update returns false only once a landed ball's particles have all faded, and
                // that is when the ball is dropped.
                if (active) {
                    nextSnowballs.add(ball);
                }
            }
            snowballs = nextSnowballs;

            // 更新晃动效果
            updateShake();
        }

        /**
         * 更新晃动效果
         */
        private void updateShake() {
            // Shake runs for 500 ms after the latest hit. A later hit restarts it, because it sets
            // shakeStartTime again.
            if (shakeStartTime > 0) {
                long elapsed = System.currentTimeMillis() - shakeStartTime;
                if (elapsed < SHAKE_DURATION) {
                    // 使用正弦波实现晃动，逐渐衰减
                    float progress = elapsed / (float) SHAKE_DURATION;
                    float intensity = 1.0f - progress; // 从强到弱

                    // 左右晃动为主，上下晃动为辅
                    shakeOffsetX = (float)(Math.sin(elapsed * 0.05) * 10 * intensity);
                    shakeOffsetY = (float)(Math.cos(elapsed * 0.07) * 5 * intensity);
                } else {
                    // 晃动结束，归零
                    shakeOffsetX = 0f;
                    shakeOffsetY = 0f;
                    shakeStartTime = 0;
                }
            }
        }

        private void drawSnowflakes(Canvas canvas) {
            // The flag is cleared before the flakes update, so the frame that passes
            // blizzardEndTime already uses normal speed.
            if (blizzardMode && System.currentTimeMillis() > blizzardEndTime) {
                blizzardMode = false;
            }
            // Each flake moves before it is drawn, so the first frame after initSnowflakes already
            // shows movement.
            for (Snowflake snowflake : snowflakes) {
                snowflake.update(blizzardMode);
                snowflake.draw(canvas, paint);
            }
            List<SnowExplosion> validExplosions = new ArrayList<>();
            for (SnowExplosion explosion : explosions) {
                if (explosion.update()) {
                    explosion.draw(canvas, paint);
                    validExplosions.add(explosion);
                }
            }
            // Rings whose alpha has run out are dropped. The others were already drawn in the
            // loop.
            explosions = validExplosions;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
            if (preferenceChangeListener != null) {
                // Uses the same listener instance registered in onCreate.
                settingsManager.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            }
            // 回收背景图片
            if (customBackground != null && !customBackground.isRecycled()) {
                // Recycling frees the pixel memory. The field is then set to null, so any later
                // check sees no image.
                customBackground.recycle();
                customBackground = null;
            }
            // 回收木屋图片
            if (cabinBitmap != null && !cabinBitmap.isRecycled()) {
                cabinBitmap.recycle();
                cabinBitmap = null;
            }
        }
    }

    /**
     * Two modes. An explosion flake moves with a velocity that decays each frame. A falling flake
     * moves down at speedY with a small sine drift. An explosion flake switches to falling once it
     * slows down.
     */
    private static class Snowflake {
        private float x, y, speedY, size, alpha;
        private float swayAmount, swaySpeed, swayOffset;
        private int screenWidth, screenHeight;
        private Random random;
        private boolean isExplosion = false;
        private float explosionVx = 0, explosionVy = 0;

        /**
         * An explosion flake starts at the tap point with a speed of 3 to 8 px per frame in a
         * random direction, minus 2 vertically so it leans upward. All flakes get a radius of 2 to
         * 5 px times (0.7 + 0.3*sizeLevel), which is 2 to 5 at level 1 and 3.2 to 8 at level 3.
         * Fall speed is 0.8 to 2.3 px per frame times (0.6 + 0.4*speedLevel).
         */
        public Snowflake(int w, int h, int sizeLevel, int speedLevel, float explodeX, float explodeY, boolean explosion) {
            this.random = new Random();
            this.screenWidth = w;
            this.screenHeight = h;
            this.isExplosion = explosion;

            if (explosion) {
                this.x = explodeX;
                this.y = explodeY;
                float angle = random.nextFloat() * 2 * (float) Math.PI;
                float speed = 3 + random.nextFloat() * 5;
                explosionVx = speed * (float) Math.cos(angle);
                explosionVy = speed * (float) Math.sin(angle) - 2;
            } else {
                this.x = random.nextFloat() * w;
                this.y = random.nextFloat() * h - h;
            }

            // 雪花大小
            this.size = (2 + random.nextFloat() * 3) * (0.7f + sizeLevel * 0.3f);
            // 下落速度
            this.speedY = (0.8f + random.nextFloat() * 1.5f) * (0.6f + speedLevel * 0.4f);
            this.swayAmount = 20 + random.nextFloat() * 30;
            this.swaySpeed = 0.01f + random.nextFloat() * 0.02f;
            this.swayOffset = random.nextFloat() * 2 * (float) Math.PI;
            // Alpha runs from 0.6 to 1.0. draw multiplies it by 255 for the main dot and by 100
            // for the halo.
            this.alpha = 0.6f + random.nextFloat() * 0.4f;
        }

        /**
         * Places the flake at a random point in the band above the screen, like an ambient flake.
         * When burst is true, its fall speed is multiplied by 2.5.
         */
        public Snowflake(int w, int h, int sizeLevel, int speedLevel, boolean burst) {
            this.random = new Random();
            this.screenWidth = w;
            this.screenHeight = h;
            this.isExplosion = false;
            this.x = random.nextFloat() * w;
            this.y = random.nextFloat() * h - h;
            // 雪花大小
            this.size = (2 + random.nextFloat() * 3) * (0.7f + sizeLevel * 0.3f);
            // 下落速度
            this.speedY = (0.8f + random.nextFloat() * 1.5f) * (0.6f + speedLevel * 0.4f) * (burst ? 2.5f : 1.0f);
            this.swayAmount = 20 + random.nextFloat() * 30;
            this.swaySpeed = 0.01f + random.nextFloat() * 0.02f;
            this.swayOffset = random.nextFloat() * 2 * (float) Math.PI;
            this.alpha = 0.6f + random.nextFloat() * 0.4f;
        }

        public Snowflake(int w, int h, int sizeLevel, int speedLevel) {
            // Passes explosion=false, so the 0, 0 origin is ignored and a random position above
            // the screen is chosen.
            this(w, h, sizeLevel, speedLevel, 0, 0, false);
        }

        /**
         * Explosion velocity shrinks by 5% each frame; from 8 px per frame it takes about 54
         * frames to fall below 0.5. Both components must be under 0.5 before the flake starts
         * falling.
         */
        public void update(boolean blizzard) {
            if (isExplosion) {
                x += explosionVx;
                y += explosionVy;
                explosionVx *= 0.95f;
                explosionVy *= 0.95f;
                if (Math.abs(explosionVx) < 0.5f && Math.abs(explosionVy) < 0.5f) {
                    isExplosion = false;
                }
            } else {
                float speed = speedY;
                if (blizzard) speed *= 2.5f;
                y += speed;
                swayOffset += swaySpeed;
                // Horizontal drift per frame is sin(swayOffset) times 0.3 px, or 1.5 px in a
                // blizzard.
                float sway = (float) Math.sin(swayOffset) * (blizzard ? 1.5f : 0.3f);
                x += sway;
            }

            // 回收边界检查
            if (y > screenHeight + 10 || x < -50 || x > screenWidth + 50) {
                if (isExplosion) {
                    y = screenHeight + 100;
                } else {
                    y = -size;
                    x = random.nextFloat() * screenWidth;
                }
            }
        }

        /**
         * Sets FILL explicitly, because the shared paint may still have another style. The extra
         * halo circle is drawn only for flakes with a radius over 4 px.
         */
        public void draw(Canvas canvas, Paint paint) {
            // 雪花主体 - 白色圆点
            paint.setColor(Color.WHITE);
            paint.setAlpha((int) (alpha * 255));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, size, paint);

            // 添加雪花光晕
            if (size > 4) {
                paint.setAlpha((int) (alpha * 100));
                canvas.drawCircle(x, y, size * 1.5f, paint);
            }

            // 恢复透明度
            paint.setAlpha(255);
        }
    }

    /**
     * 雪球类 - 玩家射出的雪球（高射线抛物线）
     */
    private static class Snowball {
        /**
         * x and y are the launch point and currentX and currentY are the point drawn this frame.
         * progress goes from 0 to 1 along the arc and is pinned at 1 once the ball lands.
         */
        private float x, y;
        private float targetX, targetY;
        private float currentX, currentY;
        private float progress;
        private float size;
        private boolean hasHit;
        private List<SnowParticle> particles;
        private long delay; // 延迟发射时间
        private long startTime;

        public Snowball(float startX, float startY, float targetX, float targetY, long delay) {
            this.x = startX;
            this.y = startY;
            this.targetX = targetX;
            this.targetY = targetY;
            this.currentX = startX;
            this.currentY = startY;
            this.progress = 0;
            this.size = 15;
            this.hasHit = false;
            this.particles = new ArrayList<>();
            this.delay = delay;
            // The delay is turned into an absolute start time, so staggered balls wait without
            // their own timers.
            this.startTime = System.currentTimeMillis() + delay;
        }

        /**
         * Returns true while waiting, flying, and on the landing frame. After landing it returns
         * whether any hit particles are still visible.
         */
        public boolean update() {
            // 如果还在延迟时间内，不更新
            if (System.currentTimeMillis() < startTime) {
                return true; // 保持活跃，等待发射
            }

            if (hasHit) {
                // 击中后更新粒子
                List<SnowParticle> validParticles = new ArrayList<>();
                for (SnowParticle p : particles) {
                    if (p.update()) {
                        validParticles.add(p);
                    }
                }
                particles = validParticles;
                return !particles.isEmpty();
            }

            // 抛物线运动
            progress += 0.06f;
            // Each update adds 0.06, so progress is 0.96 after 16 updates and passes 1 on the
            // 17th. The ball then snaps to the target.
            if (progress >= 1.0f) {
                // Landing sets hasHit and adds 20 particles at the target. The next update starts
                // animating those particles.
                hasHit = true;
                progress = 1.0f;
                currentX = targetX;
                currentY = targetY;

                // 创建击中粒子效果
                Random random = new Random();
                for (int i = 0; i < 20; i++) {
                    particles.add(new SnowParticle(targetX, targetY, random));
                }
                return true;
            }

            // 抛物线轨迹 - 根据距离调整高度
            currentX = x + (targetX - x) * progress;
            float distance = Math.abs(targetY - y);
            // 基础高度 + 距离相关的额外高度
            float arcHeight = 150 * (1 + distance / 500f);
            currentY = y + (targetY - y) * progress - arcHeight * progress * (1 - progress);

            return true;
        }

        public void draw(Canvas canvas, Paint paint) {
            // Before landing it draws nothing until the launch time, then the ball itself. After
            // landing it draws only the particles.
            if (!hasHit) {
                // 延迟时间内不绘制
                if (System.currentTimeMillis() < startTime) {
                    return;
                }

                // 绘制雪球
                paint.setColor(Color.WHITE);
                paint.setAlpha(240);
                canvas.drawCircle(currentX, currentY, size, paint);

                // 添加雪球阴影/立体感
                paint.setColor(Color.argb(120, 200, 210, 220));
                canvas.drawCircle(currentX + 3, currentY + 3, size, paint);
                paint.setColor(Color.WHITE);
                paint.setAlpha(255);
                canvas.drawCircle(currentX - size * 0.3f, currentY - size * 0.3f, size * 0.35f, paint);

                // 添加飞行轨迹
                for (int i = 1; i <= 3; i++) {
                    // Three trail dots are drawn back along the launch-to-target line, each 2% of
                    // the full distance behind the last. Their alpha is 110, 70 and 30 and their
                    // radius is 0.8, 0.6 and 0.4 times the ball's size.
                    float trailX = currentX - (targetX - x) * 0.02f * i;
                    float trailY = currentY - (targetY - y) * 0.02f * i;
                    paint.setAlpha(150 - i * 40);
                    canvas.drawCircle(trailX, trailY, size * (1 - i * 0.2f), paint);
                }
                paint.setAlpha(255);
            } else {
                // 绘制击中粒子
                for (SnowParticle p : particles) {
                    p.draw(canvas, paint);
                }
            }
        }

        public boolean hasHitSnowman() {
            // progress is set to 1 in the same step that sets hasHit, so this is true exactly when
            // the ball has landed.
            return hasHit && progress >= 1.0f;
        }
    }

    /**
     * 雪粒子类 - 击中雪人时爆炸效果
     */
    private static class SnowParticle {
        /**
         * The particle's velocity is changed by gravity and horizontal drag every update, and its
         * alpha fades each frame.
         */
        private float x, y, vx, vy, size, alpha;
        private float gravity = 0.4f; // 重力

        public SnowParticle(float startX, float startY, Random random) {
            this.x = startX;
            this.y = startY;
            float angle = (float) (random.nextFloat() * Math.PI * 2);
            // Speed is 5 to 13 px per frame in a random direction, with 5 subtracted from the
            // vertical part so most particles first fly upward.
            float speed = 5 + random.nextFloat() * 8;
            this.vx = (float) Math.cos(angle) * speed;
            this.vy = (float) Math.sin(angle) * speed - 5; // 向上飞溅
            this.size = 3 + random.nextFloat() * 6;
            this.alpha = 1.0f;
        }

        /**
         * Gravity adds 0.4 px per frame to the vertical speed and horizontal speed keeps 97% each
         * frame. Alpha drops 0.015 per frame, so a particle lasts about 67 frames.
         */
        public boolean update() {
            x += vx;
            y += vy;
            vy += gravity;
            vx *= 0.97f; // 水平速度衰减
            alpha -= 0.015f; // 逐渐消失
            return alpha > 0;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 雪粒子 - 白色圆点
            paint.setColor(Color.WHITE);
            paint.setAlpha((int) (alpha * 255));
            canvas.drawCircle(x, y, size, paint);

            // 添加淡淡的光晕
            if (size > 4) {
                // Only particles with a radius over 4 px get the larger, fainter halo.
                paint.setAlpha((int) (alpha * 100));
                canvas.drawCircle(x, y, size * 1.3f, paint);
            }
            paint.setAlpha(255);
        }
    }

    /**
     * A tap marker made of a growing ring, a faint filled disc and eight dots, all fading
     * together.
     */
    private static class SnowExplosion {
        private float x, y, radius, maxRadius, alpha;
        private Random random;

        public SnowExplosion(float x, float y) {
            this.random = new Random();
            this.x = x;
            this.y = y;
            this.radius = 0;
            this.maxRadius = 150;
            this.alpha = 1.0f;
        }

        /**
         * The radius grows 8 px and alpha drops 0.04 each frame, so a ring lasts about 25 frames
         * and reaches a radius near 200 px.
         */
        public boolean update() {
            radius += 8;
            alpha -= 0.04f;
            return alpha > 0;
        }

        /**
         * Draws the ring as a 3 px stroke at alpha*200. The disc at 0.7 of the radius uses
         * alpha*80, and eight dots sit at 45-degree steps on a circle of 0.8 of the radius. The
         * style is reset to FILL at the end, because the shared paint is used next by flakes and
         * other drawing.
         */
        public void draw(Canvas canvas, Paint paint) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            paint.setAlpha((int) (alpha * 200));
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha((int) (alpha * 80));
            canvas.drawCircle(x, y, radius * 0.7f, paint);
            for (int i = 0; i < 8; i++) {
                float angle = (float) (i * Math.PI / 4);
                float dx = x + radius * 0.8f * (float) Math.cos(angle);
                float dy = y + radius * 0.8f * (float) Math.sin(angle);
                paint.setAlpha((int) (alpha * 255));
                canvas.drawCircle(dx, dy, 3, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(255);
        }
    }
}
