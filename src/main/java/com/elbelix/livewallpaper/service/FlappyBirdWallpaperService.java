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
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.utils.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * A live wallpaper that runs a small flappy-style game, with a switch in the top right corner to
 * turn it on and off. When off, it shows the background image if one was found.
 */
public class FlappyBirdWallpaperService extends WallpaperService {

    // 定义内部类
    private static class Cloud {
        public float x;
        public float y;
        private float speed = 0.5f;
        private int screenHeight; // 添加屏幕高度引用
        private int screenWidth;

        public Cloud(float x, float y, int screenHeight) {
            this.x = x;
            this.y = y;
            this.screenHeight = screenHeight;
        }

        public void update() {
            x -= speed;
            // The widest circle reaches x+80, so below -100 the cloud is fully off the left edge
            // before it wraps to x 1200, or just past the right edge on wider screens.
            if (x < -100) { // 云完全移出屏幕再重置
                x = Math.max(1200f, screenWidth + 30f); // 从右侧重新出现，使用更大的值确保从屏幕外进入
                // 限制云朵在屏幕上部分，避免出现在地面上
                float maxCloudY = screenHeight * 2f / 3f;
                // The new height stays in the upper two thirds, above the ground line.
                y = (float) (Math.random() * maxCloudY);
            }
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(Color.argb(200, 255, 255, 255));

            canvas.drawCircle(x, y, 30, paint);
            canvas.drawCircle(x + 25, y - 5, 35, paint);
            canvas.drawCircle(x + 50, y, 30, paint);
            canvas.drawCircle(x + 25, y + 10, 25, paint);
        }
    }


    /**
     * The player bird. Crashes enlarge size, and baseSize restores it on reset.
     */
    private static class Bird {
        public float x;
        public float y;
        public float velocity = 0;
        public float size = 20;
        public float baseSize = 20; // 基础大小，用于碰撞后重置
        private float wingAngle = 0; // 翅膀动画角度

        public Bird(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Positive velocity is downward. Gravity is added once per frame and is not scaled by
         * elapsed time.
         */
        public void update(float gravity) {
            velocity += gravity;
            y += velocity;
            wingAngle += 0.3f; // 翅膀快速扇动
        }

        public void draw(Canvas canvas, Paint paint) {
            // 绘制身体（大圆）
            paint.setColor(Color.rgb(255, 220, 50));
            canvas.drawCircle(x, y, size, paint);

            // 绘制腹部（更浅的黄色椭圆）
            paint.setColor(Color.rgb(255, 245, 180));
            canvas.drawCircle(x + size * 0.05f, y + size * 0.35f, size * 0.6f, paint);

            // 绘制大眼睛白色部分
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x + size * 0.35f, y - size * 0.2f, size * 0.28f, paint);

            // 绘制眼珠
            paint.setColor(Color.BLACK);
            canvas.drawCircle(x + size * 0.42f, y - size * 0.2f, size * 0.14f, paint);

            // 绘制橙色尖嘴喙
            paint.setColor(Color.rgb(255, 140, 0));
            Path beak = new Path();
            beak.moveTo(x + size * 0.85f, y + size * 0.05f);
            beak.lineTo(x + size * 1.3f, y + size * 0.15f);
            beak.lineTo(x + size * 0.85f, y + size * 0.35f);
            beak.close();
            canvas.drawPath(beak, paint);

            // 绘制翅膀（带动画）
            float wingOffset = (float) Math.sin(wingAngle) * size * 0.25f;
            paint.setColor(Color.rgb(255, 190, 40));
            RectF wing = new RectF(
                x - size * 0.3f,
                y - size * 0.1f + wingOffset,
                x + size * 0.5f,
                y + size * 0.7f + wingOffset
            );
            canvas.drawArc(wing, 180, 180, true, paint);

            // 绘制尾巴（层叠三角形形成扇形）
            drawTail(canvas, paint);
        }

        private void drawTail(Canvas canvas, Paint paint) {
            float tailStartX = x - size * 0.7f;
            float tailStartY = y;
            float tailWidth = size * 0.6f;

            // 上排尾巴
            paint.setColor(Color.rgb(255, 200, 50));
            Path tailTop = new Path();
            tailTop.moveTo(tailStartX, tailStartY - size * 0.15f);
            tailTop.lineTo(tailStartX - tailWidth, tailStartY - size * 0.3f);
            tailTop.lineTo(tailStartX - tailWidth * 0.8f, tailStartY - size * 0.15f);
            tailTop.lineTo(tailStartX, tailStartY - size * 0.05f);
            tailTop.close();
            canvas.drawPath(tailTop, paint);

            // 中排尾巴
            paint.setColor(Color.rgb(255, 180, 50));
            Path tailMiddle = new Path();
            tailMiddle.moveTo(tailStartX, tailStartY);
            tailMiddle.lineTo(tailStartX - tailWidth * 1.1f, tailStartY);
            tailMiddle.lineTo(tailStartX - tailWidth, tailStartY + size * 0.05f);
            tailMiddle.lineTo(tailStartX, tailStartY + size * 0.05f);
            tailMiddle.close();
            canvas.drawPath(tailMiddle, paint);

            // 下排尾巴
            paint.setColor(Color.rgb(255, 200, 50));
            Path tailBottom = new Path();
            tailBottom.moveTo(tailStartX, tailStartY + size * 0.15f);
            tailBottom.lineTo(tailStartX - tailWidth, tailStartY + size * 0.3f);
            tailBottom.lineTo(tailStartX - tailWidth * 0.8f, tailStartY + size * 0.15f);
            tailBottom.lineTo(tailStartX, tailStartY + size * 0.05f);
            tailBottom.close();
            canvas.drawPath(tailBottom, paint);
        }
    }

    /**
     * A pair of birds forming one obstacle, with a gap between them for the player's bird.
     */
    private static class ObstacleBird {
        public float x;
        public float gapY;
        public float gapHeight;
        public boolean passed = false;
        public float size;
        private float wingAngle = 0;
        private int colorType; // 0-蓝, 1-红, 2-绿, 3-紫, 4-橙, 5-黄
        private boolean hasHat; // 是否头戴礼帽

        public ObstacleBird(float x, float gapY, float gapHeight, int colorType, float size, boolean hasHat) {
            this.x = x;
            this.gapY = gapY;
            this.gapHeight = gapHeight;
            this.colorType = colorType;
            this.size = size;
            this.hasHat = hasHat;
        }

        public void update(float speed) {
            x -= speed;
            wingAngle += 0.2f;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 上方小鸟
            drawBirdPair(canvas, paint, x, gapY - size, false);
            // 下方小鸟
            drawBirdPair(canvas, paint, x, gapY + gapHeight + size, false);
        }

        private void drawBirdPair(Canvas canvas, Paint paint, float centerX, float centerY, boolean isTop) {
            // 根据颜色类型选择颜色
            int birdColor, accentColor;
            switch (colorType) {
                case 0: // 蓝色愤怒鸟
                    birdColor = Color.rgb(50, 150, 255);
                    accentColor = Color.rgb(180, 220, 255);
                    break;
                case 1: // 红色愤怒鸟
                    birdColor = Color.rgb(230, 50, 50);
                    accentColor = Color.rgb(255, 180, 180);
                    break;
                case 2: // 绿色愤怒鸟
                    birdColor = Color.rgb(100, 200, 80);
                    accentColor = Color.rgb(200, 240, 180);
                    break;
                case 3: // 紫色愤怒鸟
                    birdColor = Color.rgb(160, 60, 200);
                    accentColor = Color.rgb(220, 180, 255);
                    break;
                case 4: // 橙色愤怒鸟
                    birdColor = Color.rgb(255, 140, 30);
                    accentColor = Color.rgb(255, 210, 150);
                    break;
                case 5: // 黄色愤怒鸟
                    birdColor = Color.rgb(255, 200, 30);
                    accentColor = Color.rgb(255, 240, 150);
                    break;
                // Any colorType outside 0 to 5 falls back to red.
                default:
                    birdColor = Color.rgb(230, 50, 50);
                    accentColor = Color.rgb(255, 180, 180);
                    break;
            }

            // 绘制愤怒鸟的身体（带渐变效果）
            paint.setShader(new RadialGradient(
                centerX, centerY - size * 0.1f, size * 1.1f,
                new int[]{lightenColor(birdColor, 20), birdColor, darkenColor(birdColor, 30)},
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
            ));
            canvas.drawCircle(centerX, centerY, size, paint);
            // A shader overrides the paint color, so it must be cleared before the flat fills
            // below.
            paint.setShader(null);

            // 绘制腹部（白色/浅色）
            paint.setColor(accentColor);
            RectF belly = new RectF(
                centerX - size * 0.55f,
                centerY + size * 0.25f,
                centerX + size * 0.35f,
                centerY + size * 0.85f
            );
            canvas.drawOval(belly, paint);

            // 绘制尾巴（愤怒鸟特色的V型尾巴）
            drawAngryTail(canvas, paint, centerX, centerY, birdColor);

            // 绘制愤怒的眼睛（愤怒鸟招牌）
            drawAngryEyes(canvas, paint, centerX, centerY);

            // 绘制橙色尖嘴喙
            paint.setColor(Color.rgb(255, 180, 50));
            Path beak = new Path();
            beak.moveTo(centerX - size * 0.9f, centerY + size * 0.05f);
            beak.lineTo(centerX - size * 1.35f, centerY + size * 0.15f);
            beak.lineTo(centerX - size * 0.9f, centerY + size * 0.35f);
            beak.close();
            canvas.drawPath(beak, paint);

            // 绘制翅膀（带动画）
            float wingOffset = (float) Math.sin(wingAngle) * size * 0.08f;
            paint.setColor(darkenColor(birdColor, 40));
            RectF wing = new RectF(
                centerX + size * 0.1f,
                centerY + size * 0.0f + wingOffset,
                centerX + size * 0.65f,
                centerY + size * 0.6f + wingOffset
            );
            canvas.drawArc(wing, 180, 180, true, paint);

            // 绘制礼帽（如果有）
            if (hasHat) {
                drawHat(canvas, paint, centerX, centerY);
            }
        }

        private int lightenColor(int color, int amount) {
            // Channels clamp at 255 here and at 0 in darkenColor, and alpha is kept. Lightening
            // (50,150,255) by 20 gives (70,170,255).
            int r = Math.min(255, Color.red(color) + amount);
            int g = Math.min(255, Color.green(color) + amount);
            int b = Math.min(255, Color.blue(color) + amount);
            return Color.argb(Color.alpha(color), r, g, b);
        }

        private int darkenColor(int color, int amount) {
            int r = Math.max(0, Color.red(color) - amount);
            int g = Math.max(0, Color.green(color) - amount);
            int b = Math.max(0, Color.blue(color) - amount);
            return Color.argb(Color.alpha(color), r, g, b);
        }

        private void drawAngryTail(Canvas canvas, Paint paint, float centerX, float centerY, int birdColor) {
            float tailX = centerX + size * 0.85f;
            float tailSize = size * 0.35f;

            // V型尾巴上翼
            Path tailTop = new Path();
            tailTop.moveTo(tailX, centerY - size * 0.12f);
            tailTop.lineTo(tailX + tailSize, centerY - size * 0.25f);
            tailTop.lineTo(tailX + tailSize * 0.9f, centerY - size * 0.15f);
            tailTop.lineTo(tailX, centerY - size * 0.05f);
            tailTop.close();
            paint.setColor(darkenColor(birdColor, 25));
            canvas.drawPath(tailTop, paint);

            // V型尾巴中翼
            Path tailMiddle = new Path();
            tailMiddle.moveTo(tailX, centerY);
            tailMiddle.lineTo(tailX + tailSize * 1.1f, centerY);
            tailMiddle.lineTo(tailX + tailSize, centerY + size * 0.05f);
            tailMiddle.lineTo(tailX, centerY + size * 0.05f);
            tailMiddle.close();
            paint.setColor(darkenColor(birdColor, 35));
            canvas.drawPath(tailMiddle, paint);

            // V型尾巴下翼
            Path tailBottom = new Path();
            tailBottom.moveTo(tailX, centerY + size * 0.12f);
            tailBottom.lineTo(tailX + tailSize, centerY + size * 0.25f);
            tailBottom.lineTo(tailX + tailSize * 0.9f, centerY + size * 0.15f);
            tailBottom.lineTo(tailX, centerY + size * 0.05f);
            tailBottom.close();
            paint.setColor(darkenColor(birdColor, 25));
            canvas.drawPath(tailBottom, paint);
        }

        private void drawAngryEyes(Canvas canvas, Paint paint, float centerX, float centerY) {
            // 愤怒鸟的招牌愤怒眼睛
            float eyeSize = size * 0.35f;

            // 眼白（带愤怒效果）
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centerX - size * 0.25f, centerY - size * 0.15f, eyeSize, paint);

            // 眼珠（黑色瞳孔，斜视愤怒）
            paint.setColor(Color.BLACK);
            canvas.drawCircle(centerX - size * 0.25f - eyeSize * 0.15f, centerY - size * 0.15f, eyeSize * 0.5f, paint);

            // 高光点
            paint.setColor(Color.WHITE);
            canvas.drawCircle(
                centerX - size * 0.25f - eyeSize * 0.3f,
                centerY - size * 0.15f - eyeSize * 0.25f,
                eyeSize * 0.2f,
                paint
            );

            // 愤怒的眉毛（关键特征！）
            paint.setColor(Color.rgb(40, 40, 40));
            paint.setStrokeWidth(size * 0.12f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            Path eyebrow = new Path();
            eyebrow.moveTo(centerX - size * 0.25f - eyeSize * 0.8f, centerY - size * 0.15f - eyeSize * 0.7f);
            eyebrow.lineTo(centerX - size * 0.25f + eyeSize * 0.6f, centerY - size * 0.15f - eyeSize * 0.95f);
            canvas.drawPath(eyebrow, paint);
            // Stroke settings go back to width 0 and a butt cap because the shared paint draws the
            // next shapes.
            paint.setStrokeWidth(0);
            paint.setStrokeCap(Paint.Cap.BUTT);
        }

        private void drawHat(Canvas canvas, Paint paint, float centerX, float centerY) {
            // 绘制礼帽
            float hatY = centerY - size * 0.9f;
            float hatWidth = size * 0.9f;
            float hatHeight = size * 0.5f;

            // 帽沿
            paint.setColor(Color.rgb(40, 40, 40));
            RectF hatBrim = new RectF(
                centerX - hatWidth * 0.7f,
                hatY + hatHeight * 0.3f,
                centerX + hatWidth * 0.3f,
                hatY + hatHeight * 0.6f
            );
            canvas.drawRoundRect(hatBrim, hatHeight * 0.15f, hatHeight * 0.15f, paint);

            // 帽顶（椭圆）
            paint.setColor(Color.rgb(60, 60, 60));
            RectF hatTop = new RectF(
                centerX - hatWidth * 0.4f,
                hatY - hatHeight * 0.2f,
                centerX + hatWidth * 0.1f,
                hatY + hatHeight * 0.4f
            );
            canvas.drawRoundRect(hatTop, hatHeight * 0.1f, hatHeight * 0.1f, paint);

            // 帽带
            paint.setColor(Color.rgb(200, 50, 50));
            canvas.drawRect(
                centerX - hatWidth * 0.4f,
                hatY + hatHeight * 0.2f,
                centerX + hatWidth * 0.1f,
                hatY + hatHeight * 0.35f,
                paint
            );
        }
    }

    /**
     * A dropping falls straight down 4 px per frame. It is removed once below the screen or after
     * a hit.
     */
    private static class BirdPoop {
        public float x;
        public float y;
        public float size = 8;
        private float speed = 4; // 向下落的速度

        public BirdPoop(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void update() {
            y += speed;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 绘制白色便便，带点深色阴影效果
            paint.setColor(Color.rgb(240, 240, 230));
            canvas.drawCircle(x, y, size, paint);

            // 绘制深色部分增加立体感
            paint.setColor(Color.rgb(220, 220, 210));
            canvas.drawCircle(x, y, size * 0.6f, paint);
        }
    }

    /**
     * One engine per wallpaper instance. All game state and drawing live here and run on the
     * handler's thread.
     */
    private class FlappyBirdEngine extends Engine {
        /**
         * With no looper given, posts run on the thread that creates the engine.
         */
        private final Handler handler = new Handler();
        private boolean isVisible = false;

        private SettingsManager settingsManager;
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

        private Paint paint;
        private int width;
        private int height;

        private Bird bird;
        private Random random = new Random();

        private List<ObstacleBird> obstacleBirds = new ArrayList<>();
        private List<Cloud> clouds = new ArrayList<>();
        private List<BirdPoop> birdPoops = new ArrayList<>(); // 鸟便便列表
        private Bitmap backgroundBitmap = null; // 背景图片
        private boolean isGameEnabled = false; // 游戏开关状态
        private long lastPipeSpawnTime = 0;
        private long pipeSpawnInterval = 2000;
        private float pipeSpeed = 3;
        private int score = 0;

        // 游戏参数
        private float gravity = 0.5f;
        private float jumpStrength = -8;

        // 等级系统
        private int currentLevel = 1;
        private int levelThreshold = 10; // 每10分升一级

        // 计时系统
        private float flightTime = 0; // 飞行时间（秒）
        private long lastFrameTime = 0; // 上一帧时间戳

        // 碰撞和掉落系统
        private int crashCount = 0; // 碰撞次数
        private int tapCount = 0; // 玩家点击次数
        private boolean isCrashed = false; // 是否刚碰撞
        private boolean isFalling = false; // 是否正在掉落

        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            settingsManager = new SettingsManager(FlappyBirdWallpaperService.this);

            loadSettings();

            // 加载背景图片
            try {
                // The drawable is looked up by name at runtime. A result of 0 means it is absent,
                // and the game scene is drawn while paused instead.
                int resId = getResources().getIdentifier("wall_xnzz", "drawable", getPackageName());
                if (resId != 0) {
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), resId);
                    Log.d("FlappyBird", "Background image loaded: " + (backgroundBitmap != null));
                } else {
                    Log.e("FlappyBird", "Resource xnzz not found");
                }
            } catch (Exception e) {
                Log.e("FlappyBird", "Failed to load background image: " + e.getMessage());
            }

            preferenceListener = (prefs, key) -> {
                if ("flappybird_game_enabled".equals(key)) {
                    boolean newEnabled = settingsManager.getBoolParam("flappybird", "game_enabled", false);
                    // Acting only on a real change means a notification carrying the value already
                    // held resets nothing a second time.
                    if (newEnabled != isGameEnabled) {
                        isGameEnabled = newEnabled;
                        if (!isGameEnabled) {
                            resetGame();
                        }
                    }
                }
            };
            settingsManager.registerOnSharedPreferenceChangeListener(preferenceListener);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // A size change rebuilds the bird and the clouds. The bird loses its position,
            // velocity and crash size, while score and obstacles remain.
            this.width = width;
            this.height = height;
            initBird();
            initClouds();
        }

        private void loadSettings() {
            isGameEnabled = settingsManager.getBoolParam("flappybird", "game_enabled", false);
        }

        private void initBird() {
            if (width > 0 && height > 0) {
                bird = new Bird(width * 0.3f, height / 2f);
            }
        }

        private void initClouds() {
            clouds.clear();
            // random.nextInt needs a positive bound, so an empty surface leaves no clouds.
            if (width == 0 || height == 0) return; // 防止除零和空指针

            int numClouds = 5;
            // 限制云朵生成在屏幕上部分（前2/3），避免出现在地面树林区域
            float maxCloudY = height * 2f / 3f;
            for (int i = 0; i < numClouds; i++) {
                // Clouds start anywhere across the width and in the upper two thirds of the
                // height.
                Cloud cloud = new Cloud(random.nextInt(width), random.nextInt((int)maxCloudY), height);
                cloud.screenWidth = width;
                clouds.add(cloud);
            }
        }

        private void resetGame() {
            obstacleBirds.clear();
            birdPoops.clear();
            score = 0;
            currentLevel = 1;
            flightTime = 0;
            crashCount = 0;
            isCrashed = false;
            isFalling = false;
            lastFrameTime = 0;
            // This restores the level-1 speed of 3 and interval of 2000 ms.
            updateDifficulty();
            if (bird != null) {
                // 小鸟回到天空区域中间
                float groundY = height * 2f / 3f;
                bird.x = width * 0.3f;
                // This is the middle of the sky: with height 1800 the sky ends at 1200 and the
                // bird starts at 600.
                bird.y = groundY / 2f;
                bird.velocity = 0;
                bird.size = bird.baseSize; // 重置大小
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float touchX = event.getX();
                float touchY = event.getY();

                // 开关位置和大小（右上角）
                float switchMargin = 20 * getResources().getDisplayMetrics().density; // 边距
                float statusBarHeight = 50 * getResources().getDisplayMetrics().density; // 状态栏高度
                float switchWidth = 140;
                float switchHeight = 70;
                float switchX = width - switchMargin - switchWidth;
                float switchY = statusBarHeight + 30; // 在状态栏下方

                // 检查是否点击了开关
                if (touchX >= switchX && touchX <= switchX + switchWidth &&
                    touchY >= switchY && touchY <= switchY + switchHeight) {
                    isGameEnabled = !isGameEnabled;
                    settingsManager.saveBoolParam("flappybird", "game_enabled", isGameEnabled);
                    if (!isGameEnabled) {
                        resetGame();
                    }
                    // Returning here keeps a tap on the switch from also making the bird jump.
                    return;
                }

                // 点击屏幕控制小鸟跳跃
                if (isGameEnabled && bird != null) {
                    // 检查小鸟是否在地面上
                    float groundY = height * 2f / 3f;
                    boolean birdOnGround = bird.y >= groundY - bird.size;

                    // 只有在非碰撞状态，或者碰撞后在地面上才能操作小鸟
                    if ((!isCrashed && !isFalling) || (isCrashed && !isFalling && birdOnGround)) {
                        // 增加点击次数（用于显示）
                        tapCount++;

                        // 重置碰撞状态
                        if (birdOnGround && isCrashed) {
                            // Landing ends the fall, but isCrashed stays set until this first tap
                            // on the ground. Until then, scoring, flight time and new hits stay
                            // blocked.
                            isCrashed = false;
                        }

                        // 根据碰撞次数减弱跳跃强度：每次碰撞减弱1.5，最弱为-3
                        float currentJumpStrength;
                        if (crashCount == 0) {
                            currentJumpStrength = jumpStrength; // 正常跳跃 -8
                        } else {
                            // Each crash weakens the jump by 1.5, with -3 as the weakest allowed.
                            // Crashes 1, 2 and 3 give -6.5, -5 and -3.5; a fourth would give -2,
                            // which is clamped to -3. Negative velocity is upward, since canvas y
                            // grows downward.
                            currentJumpStrength = Math.min(-3f, jumpStrength + crashCount * 1.5f);
                        }

                        bird.velocity = currentJumpStrength;
                    }
                }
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

        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null while no surface is available. The frame is then
                // skipped, but the next one is still scheduled.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // 如果游戏未启动且有背景图，显示背景图
                    if (!isGameEnabled && backgroundBitmap != null) {
                        // 直接填充整个屏幕，裁剪超出部分
                        float imgWidth = backgroundBitmap.getWidth();
                        float imgHeight = backgroundBitmap.getHeight();

                        // 计算缩放比例，确保填充整个屏幕
                        float scaleX = (float) width / imgWidth;
                        float scaleY = (float) height / imgHeight;
                        // This is a center crop: the larger ratio fills both sides and the
                        // overflow is clipped. For a 1000x1000 image on 1080x1920, scale is 1.92,
                        // the image is drawn 1920 wide and left is -420.
                        float scale = Math.max(scaleX, scaleY); // 使用较大的缩放比例确保填满

                        // 计算缩放后的尺寸
                        float scaledWidth = imgWidth * scale;
                        float scaledHeight = imgHeight * scale;

                        // 计算居中位置（超出部分会被裁剪）
                        float left = (width - scaledWidth) / 2f;
                        float top = (height - scaledHeight) / 2f;

                        RectF destRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
                        // Filtering is switched off again afterward because the same paint draws
                        // everything else.
                        paint.setFilterBitmap(true);
                        canvas.drawBitmap(backgroundBitmap, null, destRect, paint);
                        paint.setFilterBitmap(false);
                    } else {
                        // 否则显示游戏背景
                        drawSkyBackground(canvas);
                        drawTreesBackground(canvas);
                        updateGame();
                        drawClouds(canvas);
                        drawPipes(canvas);
                        drawBirdPoops(canvas);
                        drawBird(canvas);
                        drawScore(canvas);
                    }

                    // 始终绘制开关按钮（在右上角）
                    drawGameSwitch(canvas);
                }
            } finally {
                // Only a canvas that was actually locked may be posted.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Clearing first keeps at most one pending frame, even if onVisibilityChanged has
            // posted one meanwhile. The 16 ms delay allows at most about 60 frames a second.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                handler.postDelayed(drawRunnable, 16);
            }
        }

        private void drawSkyBackground(Canvas canvas) {
            // 天空占上方2/3
            float skyHeight = height * 2f / 3f;

            // 绘制渐变天空背景（从浅蓝到稍深的蓝）
            LinearGradient skyGradient = new LinearGradient(
                0, 0, 0, skyHeight,
                new int[]{
                    Color.rgb(135, 206, 250), // 浅蓝色天空顶部
                    Color.rgb(100, 180, 240), // 中等蓝色
                    Color.rgb(70, 150, 230)   // 稍深的蓝色接近地平线
                },
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
            );
            paint.setShader(skyGradient);
            canvas.drawRect(0, 0, width, skyHeight, paint);
            paint.setShader(null);

            // 绘制太阳
            float sunX = width * 0.85f;
            float sunY = skyHeight * 0.15f;
            // The sun radius is 8% of the shorter side, 86.4 on a 1080 px wide screen. The glow
            // spans three radii.
            float sunRadius = Math.min(width, height) * 0.08f;

            // 太阳光晕
            RadialGradient sunGlow = new RadialGradient(
                sunX, sunY, sunRadius * 3f,
                new int[]{Color.argb(80, 255, 255, 200), Color.argb(40, 255, 255, 150), Color.argb(0, 255, 255, 100)},
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
            );
            paint.setShader(sunGlow);
            canvas.drawCircle(sunX, sunY, sunRadius * 3f, paint);
            paint.setShader(null);

            // 太阳本体
            RadialGradient sunGradient = new RadialGradient(
                sunX, sunY, sunRadius,
                new int[]{Color.rgb(255, 255, 220), Color.rgb(255, 240, 150)},
                null,
                Shader.TileMode.CLAMP
            );
            paint.setShader(sunGradient);
            canvas.drawCircle(sunX, sunY, sunRadius, paint);
            paint.setShader(null);
        }

        private void drawTreesBackground(Canvas canvas) {
            // 天空占上方2/3，地面占下方1/3
            float groundStartY = height * 2f / 3f;
            float groundHeight = height - groundStartY;

            // 绘制远山（背景山脉）
            paint.setColor(Color.rgb(100, 160, 100));
            Path mountains = new Path();
            mountains.moveTo(0, groundStartY);
            for (int i = 0; i <= width; i += 50) {
                // The ridge height above the ground line stays within -5 to 45 px. The same width
                // always gives the same ridge.
                float mountainHeight = 20 + (float)Math.sin(i * 0.01) * 15 + (float)Math.cos(i * 0.005) * 10;
                mountains.lineTo(i, groundStartY - mountainHeight);
            }
            mountains.lineTo(width, groundStartY);
            mountains.close();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mountains, paint);

            // 绘制草地（渐变绿色）
            paint.setStyle(Paint.Style.FILL);
            LinearGradient grassGradient = new LinearGradient(
                0, groundStartY, 0, height,
                new int[]{
                    Color.rgb(50, 160, 50),
                    Color.rgb(70, 180, 70),
                    Color.rgb(90, 200, 90)
                },
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
            );
            paint.setShader(grassGradient);
            canvas.drawRect(0, groundStartY, width, height, paint);
            paint.setShader(null);

            // 绘制草地顶部线条
            paint.setColor(Color.rgb(60, 190, 60));
            paint.setStrokeWidth(4);
            canvas.drawLine(0, groundStartY, width, groundStartY, paint);
            paint.setStrokeWidth(0);

            // 绘制草地细节
            paint.setColor(Color.rgb(80, 210, 80));
            paint.setStrokeWidth(2);
            for (int i = 0; i < width; i += 12) {
                // Grass, ripples, sparkles and rocks take fresh random values on every frame, so
                // they change each time the scene is drawn.
                float grassHeight = 6 + random.nextFloat() * 10;
                float grassX = i + random.nextFloat() * 8;
                canvas.drawLine(grassX, groundStartY, grassX - 2, groundStartY - grassHeight, paint);
                canvas.drawLine(grassX + 2, groundStartY, grassX + 5, groundStartY - grassHeight * 0.9f, paint);
                if (random.nextFloat() > 0.5f) {
                    canvas.drawLine(grassX + 1, groundStartY, grassX + 1, groundStartY - grassHeight * 0.7f, paint);
                }
            }
            paint.setStrokeWidth(0);

            // 绘制底部树林（固定位置，横跨整个宽度）
            paint.setColor(Color.rgb(40, 140, 40));
            Path bottomTrees = new Path();
            bottomTrees.moveTo(0, height);

            // 固定的树林位置和高度
            float[] treeHeights = {
                height * 0.15f,
                height * 0.12f,
                height * 0.18f,
                height * 0.13f,
                height * 0.16f
            };
            float[] treePositions = {
                width * 0.15f,
                width * 0.35f,
                width * 0.55f,
                width * 0.75f,
                width * 0.9f
            };

            // The outline starts at the first tree's height on the left edge and ends at the
            // bottom-right corner after the last tree.
            bottomTrees.lineTo(0, height - treeHeights[0]);

            for (int i = 0; i < treePositions.length; i++) {
                // 绘制每棵树的顶部
                bottomTrees.quadTo(
                    treePositions[i],
                    height - treeHeights[i] - 20,
                    treePositions[i],
                    height - treeHeights[i]
                );

                // 树与树之间的过渡
                if (i < treePositions.length - 1) {
                    bottomTrees.quadTo(
                        (treePositions[i] + treePositions[i + 1]) / 2,
                        height - (treeHeights[i] + treeHeights[i + 1]) / 2 + 10,
                        treePositions[i + 1],
                        height - treeHeights[i + 1]
                    );
                }
            }

            bottomTrees.lineTo(width, height);
            bottomTrees.close();
            canvas.drawPath(bottomTrees, paint);

            // 绘制河流和池塘
            float waterCenter = groundStartY + groundHeight * 0.4f;
            float waterHeight = groundHeight * 0.35f;
            float waterTop = waterCenter - waterHeight / 2;
            float waterBottom = waterCenter + waterHeight / 2;

            // 河水主体（渐变蓝色）
            LinearGradient riverGradient = new LinearGradient(
                0, waterTop, 0, waterBottom,
                new int[]{
                    Color.rgb(100, 180, 255),
                    Color.rgb(70, 150, 230),
                    Color.rgb(50, 130, 210)
                },
                null,
                Shader.TileMode.CLAMP
            );
            paint.setShader(riverGradient);

            // 绘制河流路径（波浪形）
            Path river = new Path();
            river.moveTo(0, waterTop);

            for (int i = 0; i <= width; i += 30) {
                float waveOffset = (float)Math.sin(i * 0.02) * 8;
                river.lineTo(i, waterTop + waveOffset);
            }

            // Walking back along the bottom edge with the same wave offsets closes the band into
            // one shape.
            for (int i = width; i >= 0; i -= 30) {
                float waveOffset = (float)Math.sin(i * 0.02) * 8;
                river.lineTo(i, waterBottom + waveOffset);
            }

            river.close();
            canvas.drawPath(river, paint);
            paint.setShader(null);

            // 河岸边缘（深色）
            paint.setColor(Color.argb(100, 40, 100, 180));
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(river, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);

            // 绘制水波纹
            paint.setColor(Color.argb(80, 255, 255, 255));
            paint.setStrokeWidth(1.5f);
            for (int i = 0; i < 8; i++) {
                float rippleX = (width * i / 8f) + 20;
                float rippleY = waterCenter + (float)Math.sin(i * 1.5) * 5;
                float rippleWidth = 15 + random.nextFloat() * 10;
                canvas.drawLine(rippleX, rippleY, rippleX + rippleWidth, rippleY, paint);
                if (random.nextFloat() > 0.5f) {
                    canvas.drawLine(rippleX + 5, rippleY + 3, rippleX + 5 + rippleWidth * 0.6f, rippleY + 3, paint);
                }
            }
            paint.setStrokeWidth(0);

            // 绘制水面反光
            paint.setColor(Color.argb(120, 255, 255, 255));
            for (int i = 0; i < 12; i++) {
                float sparkleX = random.nextFloat() * width;
                float sparkleY = waterCenter - waterHeight / 3 + random.nextFloat() * waterHeight * 0.6f;
                float sparkleSize = 1 + random.nextFloat() * 2;
                canvas.drawCircle(sparkleX, sparkleY, sparkleSize, paint);
            }

            // 绘制岩石
            paint.setColor(Color.rgb(160, 160, 170));
            for (int i = 0; i < 6; i++) {
                float rockX = (width * i / 6f) + random.nextFloat() * 30;
                float rockY = waterTop - 5 + random.nextFloat() * 10;
                float rockWidth = 12 + random.nextFloat() * 8;
                float rockHeight = 8 + random.nextFloat() * 5;
                canvas.drawOval(
                    rockX - rockWidth / 2, rockY - rockHeight / 2,
                    rockX + rockWidth / 2, rockY + rockHeight / 2,
                    paint
                );
            }
        }

        private void updateGame() {
            // While paused over the background image, drawFrame skips this method entirely. Clouds
            // therefore move while paused only when the image is absent.
            if (!isGameEnabled) {
                // 即使游戏未启动，也更新云的位置
                for (Cloud cloud : clouds) {
                    cloud.update();
                }
                return;
            }

            // 计算时间差
            long currentTime = System.currentTimeMillis();
            // After a reset lastFrameTime is 0, so the first frame gets a zero delta instead of
            // the whole time since the epoch.
            if (lastFrameTime == 0) {
                lastFrameTime = currentTime;
            }
            float deltaTime = (currentTime - lastFrameTime) / 1000f; // 秒
            lastFrameTime = currentTime;

            // 生成新的障碍鸟
            if (currentTime - lastPipeSpawnTime > pipeSpawnInterval) {
                spawnPipe();
                lastPipeSpawnTime = currentTime;
            }

            // 更新云层
            for (Cloud cloud : clouds) {
                cloud.update();
            }

            // 更新小鸟
            if (bird != null) {
                bird.update(gravity);

                // 如果正在掉落，加速下降
                if (isFalling) {
                    // This adds to the gravity already applied in update, so a falling bird gains
                    // 1.5 per frame instead of 0.5.
                    bird.velocity += gravity * 2; // 掉落时加速
                }

                // 检查是否碰到顶部或底部
                if (bird.y < bird.size) {
                    bird.y = bird.size;
                    bird.velocity = 0;
                }

                float groundHeight = height * 2f / 3f;
                // The ground line is at two thirds of the height, and the bird's lowest point
                // rests on it. A fall ends only here.
                if (bird.y > groundHeight - bird.size) {
                    bird.y = groundHeight - bird.size;
                    bird.velocity = 0;

                    // 如果正在掉落，停止掉落
                    if (isFalling) {
                        isFalling = false;
                        // 碰撞达到3次后落地则重新开始游戏
                        if (crashCount >= 3) {
                            resetGame();
                            isCrashed = false;
                            isFalling = false;
                        }
                    }
                }
            }

            // 记录飞行时间（只在未掉落且未死亡时计时）
            boolean birdAlive = (bird != null && bird.y < height * 2f / 3f);
            // Flight time grows only during normal play and while the bird is above the ground
            // line.
            if (!isCrashed && !isFalling && birdAlive) {
                flightTime += deltaTime;
            }

            // 更新障碍鸟和计时
            Iterator<ObstacleBird> iterator = obstacleBirds.iterator();
            while (iterator.hasNext()) {
                ObstacleBird obstacle = iterator.next();
                obstacle.update(pipeSpeed);

                // 随机让小鸟拉屎（概率控制为0.3%）
                if (random.nextFloat() < 0.003f) {
                    // 从小鸟位置发射拉屎
                    birdPoops.add(new BirdPoop(obstacle.x, obstacle.gapY - obstacle.size));
                }

                // An obstacle is dropped once its center is two sizes past the left edge. A
                // removed obstacle skips the collision and scoring checks below.
                if (obstacle.x + obstacle.size * 2 < 0) {
                    iterator.remove();
                    continue;
                }

                // 碰撞检测（精确的圆形碰撞）
                if (!isCrashed && !isFalling && bird != null && checkCollision(bird, obstacle)) {
                    // 碰撞发生
                    isCrashed = true;
                    isFalling = true;
                    crashCount++;

                    // 根据碰撞次数增大小鸟
                    bird.size = bird.baseSize * (1.0f + crashCount * 0.3f); // 每次碰撞增大30%

                    // 给小鸟一个向上的速度，之后加速掉到地面
                    bird.velocity = -3; // 向上弹一下

                    Log.d("FlappyBird", "Collision detected! Crash count: " + crashCount + ", Bird size: " + bird.size);
                }

                // 计分（只在未碰撞且未掉落时）
                if (!isCrashed && !isFalling && !obstacle.passed && bird != null && bird.x > obstacle.x + obstacle.size) {
                    obstacle.passed = true;
                    score++;
                    checkLevelUp();
                }
            }

            // 更新鸟便便
            Iterator<BirdPoop> poopIterator = birdPoops.iterator();
            while (poopIterator.hasNext()) {
                BirdPoop poop = poopIterator.next();
                poop.update();

                // 移除超出屏幕的便便
                if (poop.y > height) {
                    poopIterator.remove();
                    continue;
                }

                // 检查是否被便便击中（只在未碰撞时）
                if (!isCrashed && !isFalling && bird != null && checkPoopCollision(bird, poop)) {
                    // 被便便砸中
                    isCrashed = true;
                    isFalling = true;
                    crashCount++;

                    // 增大小鸟（与碰撞相同）
                    bird.size = bird.baseSize * (1.0f + crashCount * 0.3f);

                    // 给小鸟向上的速度，表示被砸了一下
                    bird.velocity = -3;

                    Log.d("FlappyBird", "Hit by poop! Crash count: " + crashCount);

                    // 移除被击中的便便
                    poopIterator.remove();
                }
            }
        }

        private void spawnPipe() {
            // 在天空区域生成障碍鸟（天空占2/3高度）
            float skyHeight = height * 2f / 3f;

            // 根据等级调整间隙高度
            float gapHeight = skyHeight * Math.max(0.25f, 0.35f - (currentLevel - 1) * 0.02f);

            // 间隙位置限制在天空区域
            float minGapY = skyHeight * 0.15f;
            // gapY is the top of the gap. In the same example minGapY is 180 and maxGapY is 1200 -
            // 180 - 420 = 600. At level 1, gapY therefore falls in [180, 600) and the gap ends at
            // least 180 above the ground line.
            float maxGapY = skyHeight - minGapY - gapHeight;
            float gapY = minGapY + random.nextFloat() * (maxGapY - minGapY);

            // 随机生成鸟的属性
            int colorType = random.nextInt(6); // 6种颜色
            // Size is in [30, 60), and about 30% of obstacles wear a hat.
            float birdSize = 30 + random.nextFloat() * 30; // 30-60大小
            boolean hasHat = random.nextFloat() < 0.3f; // 30%概率戴帽子

            // The obstacle's center starts on the right edge of the screen.
            obstacleBirds.add(new ObstacleBird(width, gapY, gapHeight, colorType, birdSize, hasHat));
        }

        private void checkLevelUp() {
            // The level is one plus the number of full groups of levelThreshold points, so a score
            // of 25 gives level 3. Difficulty is updated only when the level rises.
            int newLevel = (score / levelThreshold) + 1;
            if (newLevel > currentLevel) {
                currentLevel = newLevel;
                Log.d("FlappyBird", "Level Up! Current Level: " + currentLevel);
                updateDifficulty();
            }
        }

        private void updateDifficulty() {
            // 根据等级调整游戏难度
            // 速度逐渐增加
            pipeSpeed = Math.min(6, 3 + (currentLevel - 1) * 0.3f);

            // 生成间隔逐渐缩短
            pipeSpawnInterval = Math.max(1200, 2000 - (currentLevel - 1) * 80);

            Log.d("FlappyBird", "Difficulty Updated - Speed: " + pipeSpeed + ", Interval: " + pipeSpawnInterval);
        }

        private boolean checkCollision(Bird bird, ObstacleBird obstacle) {
            // 使用圆形碰撞检测
            float birdRadius = bird.size * 0.6f; // 略小于视觉半径，更宽容一些

            // 检查上方鸟和下方鸟
            float topBirdCenterX = obstacle.x;
            // These are the same centers that draw uses, so the hit areas match the obstacle
            // bodies. Beaks, tails and hats are not included.
            float topBirdCenterY = obstacle.gapY - obstacle.size;
            float bottomBirdCenterX = obstacle.x;
            float bottomBirdCenterY = obstacle.gapY + obstacle.gapHeight + obstacle.size;

            // 计算小鸟与上方鸟的距离
            float distTop = (float) Math.sqrt(Math.pow(bird.x - topBirdCenterX, 2) +
                                             Math.pow(bird.y - topBirdCenterY, 2));

            // 计算小鸟与下方鸟的距离
            float distBottom = (float) Math.sqrt(Math.pow(bird.x - bottomBirdCenterX, 2) +
                                                Math.pow(bird.y - bottomBirdCenterY, 2));

            // 障碍鸟半径（使用 obstacle.size）
            float obstacleRadius = obstacle.size;

            // 检查是否碰撞
            return distTop < (birdRadius + obstacleRadius) || distBottom < (birdRadius + obstacleRadius);
        }

        private boolean checkPoopCollision(Bird bird, BirdPoop poop) {
            // 使用圆形碰撞检测
            float birdRadius = bird.size * 0.6f; // 与小鸟碰撞检测相同的半径

            // 计算小鸟与便便的距离
            float distance = (float) Math.sqrt(Math.pow(bird.x - poop.x, 2) +
                                              Math.pow(bird.y - poop.y, 2));

            // 检查是否碰撞
            return distance < (birdRadius + poop.size);
        }

        private void drawClouds(Canvas canvas) {
            for (Cloud cloud : clouds) {
                cloud.draw(canvas, paint);
            }
        }

        private void drawBird(Canvas canvas) {
            if (bird == null) return;
            bird.draw(canvas, paint);
        }

        private void drawPipes(Canvas canvas) {
            for (ObstacleBird obstacle : obstacleBirds) {
                obstacle.draw(canvas, paint);
            }
        }

        private void drawBirdPoops(Canvas canvas) {
            for (BirdPoop poop : birdPoops) {
                poop.draw(canvas, paint);
            }
        }

        private void drawScore(Canvas canvas) {
            // The score is hidden while the game is off.
            if (!isGameEnabled) return;

            // 绘制分数（居中显示）- 添加阴影效果
            paint.setColor(Color.WHITE);
            paint.setTextSize(48);
            paint.setTextAlign(Paint.Align.CENTER);
            // The shadow is cleared right after, so later text and shapes on the shared paint have
            // none.
            paint.setShadowLayer(4f, 2f, 2f, Color.argb(150, 0, 0, 0)); // 阴影效果
            canvas.drawText(String.valueOf(score), width / 2f, 80, paint);
            paint.setShadowLayer(0f, 0f, 0f, 0); // 清除阴影

            // 显示当前等级
            paint.setColor(Color.argb(255, 255, 215, 0)); // 金色
            paint.setTextSize(28);
            String levelText = "关卡 " + currentLevel;
            canvas.drawText(levelText, width / 2f, 115, paint);

            // 显示碰撞次数和点击次数（当鸟不在碰撞或掉落状态时）
            if (!isCrashed && !isFalling) {
                // 在大地区域内（大地在底部1/3处）
                float groundY = height * 2f / 3f;
                // The text sits 40% into the ground band: with height 1800, textY is 1440.
                float textY = groundY + (height - groundY) * 0.4f; // 在大地区域40%处

                // 格式化显示文本
                String crashText = String.format("碰撞:%d", crashCount);
                String tapText = String.format("点击:%d", tapCount);

                // 计算文本总宽度以便居中
                paint.setTextSize(32);
                float crashWidth = paint.measureText(crashText);
                float tapWidth = paint.measureText(tapText);
                float spacing = 30; // 两组之间的间隔
                float totalWidth = crashWidth + tapWidth + spacing;

                // startX places both texts plus the 30 px spacing in the middle of the width.
                float startX = (width - totalWidth) / 2f;

                // 绘制半透明白色背景
                float padding = 15;
                float bgHeight = 50;
                paint.setColor(Color.argb(180, 255, 255, 255));
                RectF bgRect = new RectF(
                    startX - padding,
                    textY - 25,
                    startX + totalWidth + padding,
                    textY - 25 + bgHeight
                );
                canvas.drawRoundRect(bgRect, 15, 15, paint);

                // 绘制边框
                paint.setColor(Color.argb(100, 200, 200, 200));
                paint.setStrokeWidth(2);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(bgRect, 15, 15, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0);

                // 绘制碰撞次数（红色）
                paint.setTextSize(32);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(Color.argb(255, 255, 100, 100)); // 红色
                canvas.drawText(crashText, startX, textY + 10, paint);

                // 绘制点击次数（蓝色）
                paint.setColor(Color.argb(255, 100, 150, 255)); // 蓝色
                canvas.drawText(tapText, startX + crashWidth + spacing, textY + 10, paint);
            }
        }


        private void drawGameSwitch(Canvas canvas) {
            // 开关位置和大小（右上角）
            float switchMargin = 20 * getResources().getDisplayMetrics().density; // 边距
            float statusBarHeight = 50 * getResources().getDisplayMetrics().density; // 状态栏高度
            float switchWidth = 140;
            float switchHeight = 70;
            float switchX = width - switchMargin - switchWidth;
            float switchY = statusBarHeight + 30; // 在状态栏下方

            // 绘制开关背景（带半透明黑色背景，更美观）
            paint.setColor(Color.argb(180, 0, 0, 0)); // 半透明黑色
            RectF bgRect = new RectF(switchX, switchY, switchX + switchWidth, switchY + switchHeight);
            canvas.drawRoundRect(bgRect, switchHeight / 2, switchHeight / 2, paint);

            // 绘制边框 - 较粗的白色边框
            paint.setColor(Color.argb(255, 255, 255, 255)); // 白色边框
            paint.setStrokeWidth(2.5f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(bgRect, switchHeight / 2, switchHeight / 2, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);

            // 绘制滑块 - 使用圆形滑块更美观
            float sliderCenterX;
            float sliderCenterY = switchY + switchHeight / 2;
            float sliderRadius = (switchHeight - 14) / 2; // 留出边距

            // 根据状态选择颜色
            if (isGameEnabled) {
                // 游戏中：绿色
                sliderCenterX = switchX + switchWidth - sliderRadius - 7;
                paint.setColor(Color.argb(255, 76, 175, 80)); // 绿色
            } else {
                // 暂停中：灰色
                sliderCenterX = switchX + sliderRadius + 7;
                paint.setColor(Color.argb(255, 158, 158, 158)); // 灰色
            }

            // 绘制滑块（圆形更好看）
            canvas.drawCircle(sliderCenterX, sliderCenterY, sliderRadius, paint);

            // 绘制文本
            paint.setColor(Color.WHITE);
            paint.setTextSize(20);
            paint.setTextAlign(Paint.Align.CENTER);
            String statusText = isGameEnabled ? "游戏中" : "已暂停";
            canvas.drawText(statusText, switchX + switchWidth / 2, switchY + switchHeight / 2 + 7, paint);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Once the engine is gone, this stops scheduled frames, detaches the listener and
            // frees the bitmap.
            handler.removeCallbacks(drawRunnable);
            if (preferenceListener != null) {
                settingsManager.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            }
            // 回收背景图片
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new FlappyBirdEngine();
    }
}
