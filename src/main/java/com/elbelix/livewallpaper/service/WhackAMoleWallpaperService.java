package com.elbelix.livewallpaper.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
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
 * 打地鼠动态壁纸服务
 * 三行三列的地鼠洞，随机生成地鼠，点击击打地鼠
 * 漏打次数越多，地鼠出现越来越快
 */
public class WhackAMoleWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WhackAMoleEngine();
    }

    private class WhackAMoleEngine extends Engine {
        // 游戏常量
        private static final int HOLE_COUNT = 9;  // 3x3网格
        private static final long ANIMATION_DURATION = 3000;  // 启动动画时长3秒
        private static final long GAME_TIMEOUT = 10000;  // 游戏自动结束超时10秒

        // 基础变量
        private boolean isVisible = false;
        private Paint paint;
        /**
         * Frames are posted to the main looper, so drawing and state changes run on that thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable drawRunnable = () -> drawFrame();
        private Random random;

        // 游戏数据
        private List<Mole> moles;
        private List<ClickEffect> clickEffects;
        private List<Cloud> clouds;          // 云朵
        private List<Kite> kites;            // 风筝
        private float[] holeX;
        private float[] holeY;
        private float holeRadius;

        // 游戏状态
        private int missedCount = 0;
        private long lastSpawnTime = 0;
        private long spawnInterval = 1500;
        private boolean gameStarted = false;
        private long lastClickTime = 0;  // 上次点击时间
        private long doubleClickStartTime = 0;  // 双击开始时间
        private boolean animationPlaying = false;  // 动画是否正在播放
        private long animationStartTime = 0;  // 动画开始时间

        // 自定义地鼠
        private Bitmap customMoleBitmap = null;
        private boolean useCustomMole = false;

        public WhackAMoleEngine() {
            paint = new Paint();
            paint.setAntiAlias(true);
            random = new Random();
            moles = new ArrayList<>();
            clickEffects = new ArrayList<>();
            clouds = new ArrayList<>();
            kites = new ArrayList<>();
            holeX = new float[HOLE_COUNT];
            holeY = new float[HOLE_COUNT];
            // 初始化云朵和风筝
            initCloudsAndKites();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            // 加载自定义地鼠图片设置
            loadCustomMole();
        }

        /**
         * 加载自定义地鼠图片
         */
        private void loadCustomMole() {
            SettingsManager settings = new SettingsManager(getApplicationContext());
            useCustomMole = settings.getBoolParam("whackamole", "use_custom_mole", false);
            // This setting is read only when the engine is created. A path that fails to decode
            // leaves customMoleBitmap null and falls back to the drawn mole.
            if (useCustomMole) {
                String path = settings.getStringParam("whackamole", "custom_mole_path", null);
                if (path != null && !path.isEmpty()) {
                    try {
                        customMoleBitmap = BitmapFactory.decodeFile(path);
                        Log.d("WhackAMole", "加载自定义地鼠: " + path + ", 成功=" + (customMoleBitmap != null));
                        if (customMoleBitmap == null) {
                            useCustomMole = false;
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        Log.e("WhackAMole", "加载地鼠图片失败: " + e.getMessage());
                        e.printStackTrace();
                        useCustomMole = false;
                    }
                }
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            isVisible = true;
            lastSpawnTime = System.currentTimeMillis();
            handler.post(drawRunnable);
        }

        /**
         * 初始化云朵和风筝
         */
        private void initCloudsAndKites() {
            // 初始化云朵
            int cloudCount = 5 + random.nextInt(4);  // 5-8朵云
            // Cloud x starts anywhere from 0 to 2000 px, independent of screen width. y is kept as
            // a share of height because the surface size is not known yet in the constructor.
            for (int i = 0; i < cloudCount; i++) {
                clouds.add(new Cloud(
                    random.nextFloat() * 2000,  // 随机X位置
                    random.nextFloat() * 0.4f,  // Y比例(上方40%区域)
                    0.3f + random.nextFloat() * 0.4f,   // 移动速度
                    0.6f + random.nextFloat() * 0.4f    // 大小比例
                ));
            }

            // 初始化风筝
            int kiteCount = 2 + random.nextInt(2);  // 2-3个风筝
            for (int i = 0; i < kiteCount; i++) {
                kites.add(new Kite(
                    0.2f + random.nextFloat() * 0.6f,   // 中间区域
                    0.1f + random.nextFloat() * 0.3f,   // 上方区域
                    Color.HSVToColor(new float[]{random.nextFloat() * 360, 0.7f, 0.9f}),  // 随机颜色
                    0.5f + random.nextFloat() * 0.5f    // 飘动幅度
                ));
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            isVisible = false;
            handler.removeCallbacks(drawRunnable);
            moles.clear();
            clickEffects.clear();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
                // Hiding drops moles and effects, but gameStarted and the timers are kept.
                moles.clear();
                clickEffects.clear();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                long now = System.currentTimeMillis();

                // 双击屏幕开始动画
                if (!gameStarted && !animationPlaying) {
                    // Two ACTION_DOWN events within 300 ms while idle start the opening animation.
                    // doubleClickStartTime starts at 0, so the very first touch can only arm the
                    // timer. The early return keeps these taps from counting as misses.
                    if (now - doubleClickStartTime < 300) {
                        // 双击开始
                        animationPlaying = true;
                        animationStartTime = now;
                        Log.d("WhackAMole", "开始播放开启动画！");
                    } else {
                        doubleClickStartTime = now;
                    }
                    return;
                }

                // 动画播放中不响应击打
                if (animationPlaying) return;

                // 重置超时计时
                lastClickTime = now;

                // 检查是否打中了地鼠
                boolean hit = false;
                // Moles are scanned from the newest, and the break means one touch strikes at most
                // one mole. The target is a circle of holeRadius around the middle of the mole's
                // current visible height. Only RISING and VISIBLE moles can be struck.
                for (int i = moles.size() - 1; i >= 0; i--) {
                    Mole mole = moles.get(i);
                    // 计算地鼠中心点到触摸点的距离
                    float moleCenterX = mole.x;
                    float moleCenterY = mole.y - mole.height / 2;
                    float dx = x - moleCenterX;
                    float dy = y - moleCenterY;
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    // 使用洞口半径作为判定范围
                    if (distance < holeRadius && (mole.state == Mole.STATE_VISIBLE || mole.state == Mole.STATE_RISING)) {
                        mole.state = Mole.STATE_HIT;
                        mole.shakeOffset = 0;
                        hit = true;
                        Log.d("WhackAMole", "地鼠被击中！state=HIT, x=" + mole.x + ", y=" + mole.y);
                        // 创建点击效果反馈
                        clickEffects.add(new ClickEffect(mole.x, mole.y - mole.height / 2, true));
                        break;
                    }
                }

                // Every touch that hits no mole counts as a miss, including taps on empty ground
                // or on a falling mole. Together with unhit moles that sink on their own, this
                // drives the spawn speed-up.
                if (!hit) {
                    // 创建点击效果（未打中）
                    clickEffects.add(new ClickEffect(x, y, false));
                    // 未打中地鼠，增加漏打计数
                    missedCount++;
                }
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    int width = canvas.getWidth();
                    int height = canvas.getHeight();

                    // 初始化洞口位置
                    if (holeX[0] == 0) {
                        // Holes are laid out once, on the first frame that gets a canvas, because
                        // the surface size is only known here. holeX[0] is width/4 once set, so it
                        // stays nonzero, and later size changes do not move the holes.
                        initHoles(width, height);
                    }

                    // 绘制背景
                    drawBackground(canvas, width, height);

                    // 生成新地鼠
                    if (gameStarted) {
                        long now = System.currentTimeMillis();

                        // 检查是否超时自动结束
                        if (now - lastClickTime > GAME_TIMEOUT) {
                            // 10秒无操作，自动停止游戏等待下个动画
                            gameStarted = false;
                            moles.clear();
                            clickEffects.clear();
                            Log.d("WhackAMole", "游戏超时停止！");
                        } else if (now - lastSpawnTime > spawnInterval && moles.size() < 3) {
                            // A spawn needs both the interval to pass and fewer than 3 moles on
                            // screen. lastSpawnTime resets even when spawnMole finds the hole
                            // taken and adds nothing, so that attempt costs a full interval. The
                            // interval then shrinks by 1 ms per miss: 200 misses give 1300 ms, and
                            // the 800 ms floor is reached at 700 misses.
                            spawnMole();
                            lastSpawnTime = now;
                            // 根据漏打次数增加速度
                            spawnInterval = Math.max(800, 1500 - missedCount);
                        }
                    }

                    // 绘制动态元素（按照图层顺序）
                    // 1. 远景元素：云朵（最底层）
                    updateAndDrawClouds(canvas, width, height);

                    // 2. 中景元素：风筝
                    updateAndDrawKites(canvas, width, height);

                    // 3. 绘制地鼠洞口
                    drawHoles(canvas);

                    // 4. 绘制地鼠
                    updateAndDrawMoles(canvas);

                    // 5. 绘制点击效果
                    updateAndDrawClickEffects(canvas);

                    // 6. UI（最顶层）- 动画期间不显示任何游戏UI
                    if (!animationPlaying) {
                        if (gameStarted) {
                            // 显示剩余时间
                            long remaining = Math.max(0, GAME_TIMEOUT - (System.currentTimeMillis() - lastClickTime));
                            // The seconds shown are truncated: a fresh touch shows 10s, and the
                            // last second before timeout shows 0s.
                            paint.setTextSize(28);
                            paint.setColor(Color.YELLOW);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText("剩余: " + (remaining / 1000) + "s", width - 20, 60, paint);
                        } else {
                            paint.setTextSize(36);
                            paint.setColor(Color.WHITE);
                            paint.setTextAlign(Paint.Align.CENTER);
                            paint.setShadowLayer(5, 2, 2, Color.BLACK);
                            float centerX = width / 2f;
                            float centerY = height / 2f;
                            canvas.drawText("双击屏幕开启动画", centerX, centerY, paint);
                            // This clears the shadow so it does not carry over to other text or
                            // shapes drawn with the shared Paint.
                            paint.setShadowLayer(0, 0, 0, 0);

                            // 提示动画结束后自动开始游戏
                            paint.setTextSize(24);
                            // setAlpha comes after setColor because setColor also sets alpha. The
                            // alpha is restored to 255 for later draws.
                            paint.setAlpha(180);
                            canvas.drawText("动画结束后自动开始游戏", centerX, centerY + 50, paint);
                            paint.setAlpha(255);
                        }
                    } else {
                        // 动画播放中 - 只显示开启动画UI
                        float progress = Math.min(1f, (System.currentTimeMillis() - animationStartTime) / (float) ANIMATION_DURATION);

                        // 根据进度显示不同阶段的动画
                        if (progress < 0.3f) {
                            // 阶段1: 0.9s - 显示"准备开始..."
                            paint.setTextSize(36);
                            paint.setColor(Color.WHITE);
                            paint.setTextAlign(Paint.Align.CENTER);
                            paint.setShadowLayer(5, 2, 2, Color.BLACK);
                            canvas.drawText("准备开始...", width / 2f, height / 2f, paint);
                            paint.setShadowLayer(0, 0, 0, 0);
                        } else if (progress < 0.7f) {
                            // 阶段2: 1.2s - 显示倒计时3
                            paint.setTextSize(36);
                            paint.setColor(Color.YELLOW);
                            paint.setTextAlign(Paint.Align.CENTER);
                            paint.setShadowLayer(5, 2, 2, Color.BLACK);
                            canvas.drawText("3", width / 2f, height / 2f, paint);
                            paint.setShadowLayer(0, 0, 0, 0);
                        } else if (progress < 1f) {
                            // 阶段3: 0.9s - 显示"开始！"
                            paint.setTextSize(48);
                            paint.setColor(Color.rgb(255, 100, 100));
                            paint.setTextAlign(Paint.Align.CENTER);
                            paint.setShadowLayer(8, 3, 3, Color.BLACK);
                            canvas.drawText("开始！", width / 2f, height / 2f, paint);
                            paint.setShadowLayer(0, 0, 0, 0);
                        } else {
                            // 动画结束，开始游戏
                            animationPlaying = false;
                            gameStarted = true;
                            lastSpawnTime = System.currentTimeMillis();
                            lastClickTime = System.currentTimeMillis();
                            missedCount = 0;
                            moles.clear();
                            Log.d("WhackAMole", "动画结束，游戏开始！");
                        }
                    }
                }
            } finally {
                if (canvas != null) {
                    // The canvas is posted only if lockCanvas returned one. lockCanvas can return
                    // null, and then the frame is skipped but the loop still reschedules.
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // 继续动画循环
            if (isVisible) {
                // This gives about 60 frames per second. The loop stops rescheduling once
                // isVisible is false, and hiding also removes any pending post. Removing first
                // keeps the posts of onSurfaceCreated and onVisibilityChanged to one loop.
                handler.removeCallbacks(drawRunnable);
                handler.postDelayed(drawRunnable, 16);
            }
        }

        /**
         * 初始化洞口位置（三行三列）
         */
        private void initHoles(int width, int height) {
            // Worked example for a 1080x1920 surface: holeRadius 90, startY 1344, and columns at x
            // 270, 540, 810. spacingY is 576/2.5 = 230.4, so rows sit at 1344, 1574.4 and 1804.8.
            // The lowest oval reaches 1804.8 + 27, which stays on screen.
            holeRadius = Math.min(width, height) / 12f;

            float startY = height * 0.7f;  // 洞口从屏幕70%位置开始
            float spacingX = width / 4f;
            float spacingY = (height - startY) / 2.5f;

            int index = 0;
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    holeX[index] = (col + 1) * spacingX;
                    holeY[index] = startY + row * spacingY;
                    index++;
                }
            }
        }

        /**
         * 绘制背景（天空和草地）
         */
        private void drawBackground(Canvas canvas, int width, int height) {
            // 天空渐变
            LinearGradient skyGradient = new LinearGradient(
                0, 0, 0, height * 0.65f,
                Color.rgb(100, 180, 255),
                Color.rgb(180, 220, 255),
                Shader.TileMode.CLAMP
            );
            // The shader must be cleared after each gradient fill, because the same Paint draws
            // every later element.
            paint.setShader(skyGradient);
            canvas.drawRect(0, 0, width, height * 0.65f, paint);
            paint.setShader(null);

            // 草地
            LinearGradient grassGradient = new LinearGradient(
                0, height * 0.65f, 0, height,
                Color.rgb(139, 119, 101),
                Color.rgb(101, 67, 33),
                Shader.TileMode.CLAMP
            );
            paint.setShader(grassGradient);
            canvas.drawRect(0, height * 0.65f, width, height, paint);
            paint.setShader(null);

            // 草地纹理
            paint.setColor(Color.rgb(34, 139, 34));
            for (int i = 0; i < width; i += 20) {
                // Blade heights are drawn fresh from the random source on every frame.
                float grassHeight = 10 + random.nextFloat() * 15;
                canvas.drawLine(i, height * 0.65f, i + 5, height * 0.65f - grassHeight, paint);
            }
        }

        /**
         * 生成新地鼠
         */
        private void spawnMole() {
            // 随机选择一个洞口，已有地鼠则本次不生成
            int holeIndex = random.nextInt(HOLE_COUNT);
            for (Mole mole : moles) {
                // Moles keep hole coordinates rather than an index, so occupancy is tested by
                // position within 1 px. An occupied hole skips this spawn instead of trying
                // another hole.
                if (Math.abs(mole.x - holeX[holeIndex]) < 1 && Math.abs(mole.y - holeY[holeIndex]) < 1) {
                    return; // 该位置已有地鼠
                }
            }
            moles.add(new Mole(holeX[holeIndex], holeY[holeIndex], holeRadius));
            Log.d("WhackAMole", "生成地鼠: index=" + holeIndex + ", x=" + holeX[holeIndex] + ", y=" + holeY[holeIndex] + ", radius=" + holeRadius);
        }

        /**
         * 更新并绘制所有地鼠
         */
        private void updateAndDrawMoles(Canvas canvas) {
            // The loop runs backward so that remove(i) does not skip the next element.
            for (int i = moles.size() - 1; i >= 0; i--) {
                Mole mole = moles.get(i);
                mole.update();
                mole.draw(canvas, paint);
                if (mole.shouldRemove()) {
                    // A mole that sank on its own ends in FALLING and counts as a miss. A struck
                    // mole ends in HIT and does not.
                    if (mole.state == Mole.STATE_FALLING && !mole.wasHit) {
                        missedCount++; // 自动下去未被击中，漏打+1
                    }
                    moles.remove(i);
                }
            }
        }

        /**
         * 绘制所有洞口
         */
        private void drawHoles(Canvas canvas) {
            // The fill and stroke passes share one Paint, and the style is put back to FILL after
            // each stroke. Mole and text drawing rely on FILL.
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < HOLE_COUNT; i++) {
                // 洞口阴影
                paint.setColor(Color.rgb(40, 30, 20));
                canvas.drawOval(
                    holeX[i] - holeRadius, holeY[i] - holeRadius * 0.3f,
                    holeX[i] + holeRadius, holeY[i] + holeRadius * 0.3f,
                    paint
                );
                // 洞口边缘
                paint.setColor(Color.rgb(80, 60, 40));
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawOval(
                    holeX[i] - holeRadius, holeY[i] - holeRadius * 0.3f,
                    holeX[i] + holeRadius, holeY[i] + holeRadius * 0.3f,
                    paint
                );
                paint.setStyle(Paint.Style.FILL);
            }
        }

        /**
         * 更新并绘制点击效果
         */
        private void updateAndDrawClickEffects(Canvas canvas) {
            for (int i = clickEffects.size() - 1; i >= 0; i--) {
                ClickEffect effect = clickEffects.get(i);
                effect.update();
                effect.draw(canvas, paint);
                if (effect.isFinished()) {
                    clickEffects.remove(i);
                }
            }
        }

        /**
         * 更新并绘制所有云朵
         */
        private void updateAndDrawClouds(Canvas canvas, int width, int height) {
            for (Cloud cloud : clouds) {
                cloud.update(width);
                cloud.draw(canvas, paint, height);
            }
        }

        /**
         * 更新并绘制所有风筝
         */
        private void updateAndDrawKites(Canvas canvas, int width, int height) {
            long time = System.currentTimeMillis();
            for (Kite kite : kites) {
                kite.update(time);
                kite.draw(canvas, paint, width, height);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        }

        /**
         * 地鼠类
         */
        private class Mole {
            static final int STATE_RISING = 0;      // 升起中
            static final int STATE_VISIBLE = 1;     // 可见中
            static final int STATE_FALLING = 2;     // 下降中
            static final int STATE_HIT = 3;         // 被击中

            float x, y;           // 洞口中心位置
            float height;         // 当前高度
            float maxHeight;      // 最大高度
            float shakeOffset;    // 抖动偏移
            int state;
            long stateStartTime;
            boolean wasHit;

            Mole(float x, float y, float maxRadius) {
                this.x = x;
                this.y = y;
                // Mole size follows the hole: with holeRadius 90, maxHeight is 135 and the drawn
                // body width (radius) is 108.
                this.maxHeight = maxRadius * 1.5f;
                this.height = 0;
                this.shakeOffset = 0;
                this.state = STATE_RISING;
                this.stateStartTime = System.currentTimeMillis();
                this.wasHit = false;
            }

            void update() {
                long now = System.currentTimeMillis();
                long elapsed = now - stateStartTime;

                switch (state) {
                    // Timeline: rise over 200 ms (at 100 ms the height is half), stay up for 2000
                    // ms, then sink over 200 ms. A hit instead shrinks to zero over 800 ms.
                    case STATE_RISING:
                        // 快速升起
                        height = Math.min(maxHeight, (elapsed / 200f) * maxHeight);
                        if (height >= maxHeight) {
                            height = maxHeight;
                            state = STATE_VISIBLE;
                            stateStartTime = now;
                        }
                        break;

                    case STATE_VISIBLE:
                        // 可见等待
                        if (elapsed > 2000) { // 2秒后自动下降
                            state = STATE_FALLING;
                            stateStartTime = now;
                        }
                        break;

                    case STATE_FALLING:
                        // 快速下降
                        height = Math.max(0, maxHeight * (1 - elapsed / 200f));
                        break;

                    case STATE_HIT:
                        // 被击中后抖动并缩小消失
                        // 逐渐缩小高度
                        float shrinkProgress = elapsed / 800f;  // 0.8秒完成
                        height = Math.max(0, maxHeight * (1 - shrinkProgress));
                        // 抖动幅度逐渐减小
                        if (height > maxHeight * 0.1f) {  // 高度大于10%时持续抖动
                            float shakeIntensity = 1 - shrinkProgress * 0.5f;  // 抖动幅度逐渐减小
                            shakeOffset = (float) (Math.sin(elapsed * 0.06) * (shakeIntensity * 20f));
                            // 约每100毫秒打印一次调试信息
                            if (elapsed % 100 < 20) {
                                Log.d("WhackAMole", "晃动: elapsed=" + elapsed + ", height=" + (int)height + "/" + (int)maxHeight + ", offset=" + String.format("%.1f", shakeOffset));
                            }
                        } else {
                            shakeOffset = 0f;
                        }
                        break;
                }
            }

            void draw(Canvas canvas, Paint paint) {
                if (height <= 0) return;

                float radius = maxHeight * 0.8f;
                float headY = y - height;
                float shakeX = x + shakeOffset;  // 应用抖动偏移

                // The custom image is used only if a bitmap was decoded; otherwise the drawn mole
                // is used.
                if (useCustomMole && customMoleBitmap != null) {
                    // 绘制自定义地鼠图片（圆形裁剪）
                    float actualSize = Math.min(radius, height);
                    float left = shakeX - actualSize / 2;
                    float top = headY + (height - actualSize) / 2;

                    // 创建圆形裁剪路径
                    Path clipPath = new Path();
                    clipPath.addCircle(left + actualSize / 2, top + actualSize / 2, actualSize / 2, Path.Direction.CW);

                    int save = canvas.save();
                    canvas.clipPath(clipPath);

                    // 计算缩放比例，保持比例
                    float scale = actualSize / Math.max(customMoleBitmap.getWidth(), customMoleBitmap.getHeight());
                    float destWidth = customMoleBitmap.getWidth() * scale;
                    float destHeight = customMoleBitmap.getHeight() * scale;

                    // 居中绘制图片
                    float destX = left + (actualSize - destWidth) / 2;
                    float destY = top + (actualSize - destHeight) / 2;

                    canvas.drawBitmap(customMoleBitmap, new Rect(0, 0, customMoleBitmap.getWidth(), customMoleBitmap.getHeight()),
                        new RectF(destX, destY, destX + destWidth, destY + destHeight), paint);

                    // This restores the canvas saved before clipPath, so later drawing is not
                    // clipped.
                    canvas.restoreToCount(save);
                } else {
                    // 绘制默认地鼠
                    // 身体放在底层，从y向上延伸
                    paint.setColor(Color.rgb(139, 90, 43));
                    // The body oval runs from the head top down to the hole centre, so the mole
                    // appears to stand in the hole.
                    canvas.drawOval(
                        shakeX - radius / 2, headY,
                        shakeX + radius / 2, y,
                        paint
                    );

                    // 绘制肚子（浅色）
                    paint.setColor(Color.rgb(210, 180, 140));
                    canvas.drawOval(
                        shakeX - radius * 0.35f, headY + height * 0.15f,
                        shakeX + radius * 0.35f, headY + height * 0.75f,
                        paint
                    );

                    // 绘制眼睛
                    paint.setColor(Color.BLACK);
                    float eyeY = headY + height * 0.35f;
                    canvas.drawCircle(shakeX - radius * 0.15f, eyeY, 4, paint);
                    canvas.drawCircle(shakeX + radius * 0.15f, eyeY, 4, paint);

                    // 绘制鼻子
                    paint.setColor(Color.rgb(255, 182, 193));
                    canvas.drawCircle(shakeX, headY + height * 0.55f, 5, paint);
                }

                // 如果被击中，绘制晕眩星星
                if (state == STATE_HIT) {
                    drawHitStars(canvas, paint, shakeX);
                }
            }

            private void drawHitStars(Canvas canvas, Paint paint, float x) {
                paint.setColor(Color.YELLOW);
                paint.setTextSize(20);
                canvas.drawText("★", x - 20, y - height - 10, paint);
                canvas.drawText("★", x + 10, y - height - 15, paint);
            }

            /**
             * FALLING and HIT are the only end states, and removal waits until the height reaches
             * 0. RISING and VISIBLE moles are never removed here.
             */
            boolean shouldRemove() {
                // 只有在下降或击中状态且高度为0时才移除
                return (state == STATE_FALLING || state == STATE_HIT) && height <= 0;
            }
        }

        /**
         * 云朵类
         */
        private class Cloud {
            float x, yRatio;       // 位置（yRatio是相对于高度的比例）
            float speed;           // 移动速度
            float scale;           // 大小比例

            Cloud(float startX, float yRatio, float speed, float scale) {
                this.x = startX;
                this.yRatio = yRatio;
                this.speed = speed;
                this.scale = scale;
            }

            void update(int width) {
                // 缓慢移动
                x += speed;
                // 飞出屏幕后重置到左边
                if (x > width + 200) {
                    x = -200;
                }
            }

            void draw(Canvas canvas, Paint paint, int height) {
                float y = height * yRatio;
                float cloudSize = 40 * scale;

                paint.setColor(Color.argb(200, 255, 255, 255));

                // 绘制蓬松云朵（由多个圆组成）
                canvas.drawCircle(x, y, cloudSize, paint);
                canvas.drawCircle(x + cloudSize * 0.8f, y - cloudSize * 0.2f, cloudSize * 0.7f, paint);
                canvas.drawCircle(x + cloudSize * 1.4f, y, cloudSize * 0.6f, paint);
                canvas.drawCircle(x - cloudSize * 0.7f, y + cloudSize * 0.1f, cloudSize * 0.65f, paint);
                canvas.drawCircle(x + cloudSize * 0.4f, y + cloudSize * 0.3f, cloudSize * 0.5f, paint);
            }
        }

        /**
         * 风筝类
         */
        private class Kite {
            float xRatio, yRatio;    // 位置比例
            int color;                // 颜色
            float swingAmplitude;     // 摆动幅度

            Kite(float x, float y, int color, float swing) {
                this.xRatio = x;
                this.yRatio = y;
                this.color = color;
                this.swingAmplitude = swing;
            }

            void update(long time) {
                // 摆动由time决定
                xRatio += Math.sin(time / 1000.0 * 2) * 0.001;
            }

            void draw(Canvas canvas, Paint paint, int width, int height) {
                float x = width * xRatio;
                float y = height * yRatio;
                float size = 25;

                // 风筝摆动偏移
                float swing = (float) (Math.sin(System.currentTimeMillis() / 500.0) * swingAmplitude * 10);

                // 绘制线
                paint.setColor(Color.argb(150, 200, 200, 200));
                paint.setStrokeWidth(1);
                // The string ends at the grass line, 65 % of the height, where the sky gradient
                // stops.
                canvas.drawLine(x + swing, y, x + swing + swing * 2, height * 0.65f, paint);
                paint.setStrokeWidth(1);

                // 绘制风筝主体（菱形）
                paint.setColor(color);
                Path kitePath = new Path();
                kitePath.moveTo(x + swing, y - size);           // 上
                kitePath.lineTo(x + swing + size * 0.7f, y);    // 右
                kitePath.lineTo(x + swing, y + size * 1.2f);    // 下
                kitePath.lineTo(x + swing - size * 0.7f, y);    // 左
                kitePath.close();
                canvas.drawPath(kitePath, paint);

                // 绘制风筝边框
                paint.setColor(Color.argb(180, 255, 255, 255));
                paint.setStrokeWidth(1.5f);
                canvas.drawLine(x + swing, y - size, x + swing, y + size * 1.2f, paint); // 竖线
                canvas.drawLine(x + swing - size * 0.7f, y, x + swing + size * 0.7f, y, paint); // 横线
                paint.setStrokeWidth(1);

                // 绘制尾巴
                paint.setColor(color);
                paint.setStrokeWidth(2);
                Path tailPath = new Path();
                tailPath.moveTo(x + swing, y + size * 1.2f);
                for (int i = 0; i < 5; i++) {
                    float tx = x + swing + (float) Math.sin((System.currentTimeMillis() / 300.0) + i * 1.5) * 5;
                    float ty = y + size * 1.2f + i * 8;
                    tailPath.lineTo(tx, ty);
                }
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(tailPath, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(1);
            }
        }

        /**
         * 点击效果类
         */
        private class ClickEffect {
            float x, y;
            float radius;
            float alpha;
            boolean isHit;

            ClickEffect(float x, float y, boolean isHit) {
                this.x = x;
                this.y = y;
                this.radius = 0;
                this.alpha = 1f;
                this.isHit = isHit;
            }

            void update() {
                // Each frame grows the ring by 3 px and fades it by 0.05, so it lasts about 20
                // frames and reaches a radius of about 60 px.
                radius += 3;
                alpha -= 0.05f;
            }

            void draw(Canvas canvas, Paint paint) {
                if (alpha <= 0) return;

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(isHit ? Color.YELLOW : Color.WHITE);
                // setColor resets alpha, so the fade alpha is applied after it. Style and alpha
                // are restored for the next user of the Paint.
                paint.setAlpha((int) (alpha * 255));
                canvas.drawCircle(x, y, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(255);
            }

            boolean isFinished() {
                return alpha <= 0;
            }
        }
    }
}
