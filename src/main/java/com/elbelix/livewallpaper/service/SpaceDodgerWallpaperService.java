/*
 * Runs a small arcade game as a live wallpaper: meteors fall, a ship steered by touch fires on its
 * own, bullets and meteors explode on contact, and a twinkling star field scrolls behind them. The
 * engine's Handler drives a loop in which drawFrame clears the surface, draws the background
 * bitmap only while the game is off, calls updateGame, draws every layer and reschedules itself
 * about 16 ms later while the wallpaper is visible. Stars and the ship are only built once
 * onSurfaceChanged has supplied a non-zero size. The game flag is shared by the on-screen switch,
 * the preference listener and the update loop, and is persisted through SettingsManager; turning
 * it off from either place clears meteors and explosions and resets the score.
 */
package com.elbelix.livewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.R;
import com.elbelix.livewallpaper.utils.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Each onCreateEngine call returns a new engine, so each engine keeps its own game state and its
 * own set of entity lists.
 */
public class SpaceDodgerWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new SpaceDodgerEngine();
    }

    // 陨石类
    private static class Meteor {
        /**
         * x and y are the centre in pixels, size is the radius that collision checks use, and
         * speed is the number of pixels the meteor falls per frame.
         */
        public float x, y;
        public float size;
        public float speed;
        private float rotation = 0;
        private float rotationSpeed;

        public Meteor(float x, float y, float size, float speed) {
            this.x = x;
            this.y = y;
            this.size = size;
            this.speed = speed;
            this.rotationSpeed = (float)(Math.random() * 4 - 2); // -2到2度/帧的旋转速度
        }

        public void update() {
            y += speed;
            rotation += rotationSpeed;
        }

        /**
         * The canvas is rotated about the meteor's own centre, so only the two crater circles
         * visibly turn; save and restore keep the rotation from affecting anything drawn later
         * with the same canvas.
         */
        public void draw(Canvas canvas, Paint paint) {
            canvas.save();
            canvas.rotate(rotation, x, y);

            // 绘制灰色陨石
            paint.setColor(Color.rgb(120, 120, 120));
            canvas.drawCircle(x, y, size, paint);

            // 添加陨石细节
            paint.setColor(Color.rgb(80, 80, 80));
            canvas.drawCircle(x - size * 0.3f, y - size * 0.3f, size * 0.2f, paint);
            canvas.drawCircle(x + size * 0.2f, y + size * 0.2f, size * 0.15f, paint);

            canvas.restore();
        }
    }

    // 星星类
    private static class Star {
        public float x, y;
        public float size;
        public float speed;
        /**
         * twinkle is a phase in radians that grows by 0.1 each frame and is fed to a sine in draw.
         */
        private float twinkle = 0;
        /**
         * initStars overwrites both bounds with the surface width and height for every star it
         * creates.
         */
        public float maxX = 1080, maxY = 2000;

        public Star(float x, float y) {
            this.x = x;
            this.y = y;
            // The radius falls in [1, 3) pixels and the fall speed in [0.5, 1.5) pixels per frame,
            // so stars drift far slower than meteors.
            this.size = (float)(Math.random() * 2) + 1;
            this.speed = (float)(Math.random() * 1) + 0.5f;
        }

        public void update() {
            y += speed;
            // Stars that pass maxY wrap back above the top at a random x in [0, maxX).
            if (y > maxY) { // 超出屏幕
                y = -10;
                x = (float)(Math.random() * maxX);
            }
            twinkle += 0.1f;
        }

        public void draw(Canvas canvas, Paint paint) {
            // Because sin stays within [-1, 1], alpha ranges from 50 to 250, inside the 0 to 255
            // paint range; for example, a phase of 0 gives 150 and a phase of π/2 gives 250.
            float alpha = 150 + (float)(Math.sin(twinkle) * 100);
            paint.setColor(Color.WHITE);
            paint.setAlpha((int)alpha);
            canvas.drawCircle(x, y, size, paint);
            // The paint is shared by every draw call, so alpha is restored here so that later
            // shapes are not faded.
            paint.setAlpha(255);
        }
    }

    // 爆炸特效类
    private static class Explosion {
        private float x, y;
        private float radius;
        private float maxRadius;
        private float growthRate;
        private int color;

        /**
         * The ring grows by 3 pixels each update and dies once the radius reaches 40. It is first
         * updated in the same frame it is created, so it is drawn at radii 3 to 39, which is 13
         * frames, and removed at 42.
         */
        public Explosion(float x, float y, int color) {
            this.x = x;
            this.y = y;
            this.radius = 0;
            this.maxRadius = 40;
            this.growthRate = 3.0f;
            this.color = color;
        }

        public void update() {
            radius += growthRate;
        }

        public boolean isAlive() {
            return radius < maxRadius;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 绘制爆炸效果
            paint.setColor(color);
            // Opacity fades linearly as the ring grows; for example, radius 20 of 40 gives (1 -
            // 0.5) * 255 = 127.
            paint.setAlpha((int)((1.0f - (radius / maxRadius)) * 255));
            canvas.drawCircle(x, y, radius, paint);
            paint.setAlpha(255);
        }
    }

    // 子弹类
    private static class Bullet {
        public float x, y;
        /**
         * A bullet moves 8 pixels up per frame, and its radius of 4 is also its collision radius.
         */
        public float speed = 8.0f;
        public float size = 4.0f;

        public Bullet(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void update() {
            y -= speed; // 子弹向上移动
        }

        /**
         * Each layer sets its colour with an explicit alpha, so the shared paint's alpha from
         * earlier draws has no effect here.
         */
        public void draw(Canvas canvas, Paint paint) {
            // 绘制子弹
            paint.setColor(Color.rgb(255, 255, 100));
            canvas.drawCircle(x, y, size, paint);

            // 添加子弹效果
            paint.setColor(Color.argb(100, 255, 255, 200));
            canvas.drawCircle(x, y, size * 2, paint);

            // 添加子弹尾迹
            paint.setColor(Color.argb(150, 255, 200, 50));
            // The trail is a downward triangle whose tip lies 4 radii below the centre, behind the
            // direction of travel; a new Path is built for every bullet on every frame.
            Path trail = new Path();
            trail.moveTo(x - size, y);
            trail.lineTo(x + size, y);
            trail.lineTo(x, y + size * 4);
            trail.close();
            canvas.drawPath(trail, paint);
        }
    }

    // 飞船类
    private static class Spaceship {
        public float x, y;
        /**
         * size is the half-width and half-height of the hull and also the ship's collision radius
         * in checkCollision.
         */
        public float size = 25.0f;

        public Spaceship(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /**
         * The hull is an arrowhead with its apex at y - size, base corners at y + size and a notch
         * at y + 0.5 * size.
         */
        public void draw(Canvas canvas, Paint paint) {
            // 绘制飞船
            paint.setColor(Color.rgb(100, 150, 255));

            // 飞船主体
            float[] points = {
                x, y - size,           // 顶点
                x - size, y + size,    // 左下角
                x, y + size * 0.5f,    // 中间下角
                x + size, y + size     // 右下角
            };

            Path shipPath = new Path();
            shipPath.moveTo(points[0], points[1]);
            shipPath.lineTo(points[2], points[3]);
            shipPath.lineTo(points[4], points[5]);
            shipPath.lineTo(points[6], points[7]);
            shipPath.close();
            canvas.drawPath(shipPath, paint);

            // 驾驶舱
            paint.setColor(Color.rgb(200, 230, 255));
            canvas.drawCircle(x, y - 5, size * 0.3f, paint);

            // 推进器尾焰
            paint.setColor(Color.rgb(255, 150, 50));
            // The flame length is chosen again in [10, 20) on every draw, which makes the exhaust
            // flicker.
            float flameSize = 10 + (float)(Math.random() * 10);
            Path flame = new Path();
            flame.moveTo(x - 8, y + size);
            flame.lineTo(x + 8, y + size);
            flame.lineTo(x, y + size + flameSize);
            flame.close();
            canvas.drawPath(flame, paint);
        }
    }

    private class SpaceDodgerEngine extends Engine {
        /**
         * The no-argument Handler binds to the looper of the thread that creates the engine; every
         * frame runs there, posted through drawRunnable.
         */
        private final Handler handler = new Handler();
        /**
         * Set by onVisibilityChanged; drawFrame only schedules the next frame while it is true.
         */
        private boolean isVisible = false;
        private Paint paint;
        /**
         * width and height stay 0 until onSurfaceChanged runs, and initStars and initSpaceship
         * check for that.
         */
        private int width;
        private int height;
        private Random random = new Random();

        // 陨石列表
        private List<Meteor> meteors = new ArrayList<>();
        // 星星背景
        private List<Star> stars = new ArrayList<>();

        // 爆炸特效
        private List<Explosion> explosions = new ArrayList<>();

        // 子弹列表
        private List<Bullet> bullets = new ArrayList<>();

        // 游戏开关，默认关闭
        private boolean isGameEnabled = false;

        // 背景图片缓存
        private Bitmap backgroundBitmap;

        // 陨石生成控制
        private long lastMeteorSpawnTime = 0;
        /**
         * The value is in milliseconds of wall-clock time, so at most about 1.25 meteors are
         * spawned per second whatever the frame rate.
         */
        private long meteorSpawnInterval = 800; // 基础生成间隔

        // 用户设置参数
        private SettingsManager settingsManager;
        /**
         * Kept in a field so that the same instance can be passed to unregister in onDestroy.
         */
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
        /**
         * This value holds only until loadSettings replaces it in onCreate with the stored value
         * divided by 10, in pixels per frame.
         */
        private float meteorSpeed = 32.0f; // 陨石下落速度

        // 游戏分数
        private int score = 0;

        // 我方飞船
        private Spaceship spaceship;

        // 射击控制
        private long lastShootTime = 0;
        /**
         * With 300 ms between shots, the ship fires a little over three bullets per second while
         * the game is on.
         */
        private long shootInterval = 300; // 射击间隔

        /**
         * A single Runnable instance lets removeCallbacks find and cancel the pending frame.
         */
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this call, onTouchEvent would not receive the drags that steer the ship or
            // the taps on the switch.
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            settingsManager = new SettingsManager(SpaceDodgerWallpaperService.this);

            // 加载背景图片
            loadBackgroundImage();

            // 加载用户设置
            loadSettings();

            // 初始化背景星星
            initStars();

            // 初始化飞船
            initSpaceship();

            // 注册偏好变化监听器
            preferenceListener = (sharedPreferences, key) -> {
                // Speed changes go through loadSettings, which also rereads the game flag. Meteors
                // already falling keep the speed they were spawned with, because each Meteor
                // copies it.
                if ("spacedodger_meteor_speed".equals(key)) {
                    loadSettings();
                } else if ("spacedodger_game_enabled".equals(key)) {
                    isGameEnabled = sharedPreferences.getBoolean(key, false);
                    if (!isGameEnabled) {
                        // 游戏关闭时清空陨石和爆炸特效
                        meteors.clear();
                        explosions.clear();
                        score = 0;
                    }
                }
            };

            // 注册监听器
            settingsManager.registerOnSharedPreferenceChangeListener(preferenceListener);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            // 重新初始化星星以适应新尺寸
            initStars();
            // 重新初始化飞船
            initSpaceship();
        }

        /**
         * The stored speed is scaled down by 10; for example, the default of 32 becomes 3.2 pixels
         * per frame for each new meteor.
         */
        private void loadSettings() {
            // 加载陨石速度设置，默认为32
            meteorSpeed = settingsManager.getFloatParam("spacedodger", "meteor_speed", 32.0f) / 10.0f;

            // 加载游戏开关状态，默认为关闭
            isGameEnabled = settingsManager.getBoolParam("spacedodger", "game_enabled", false);
        }

        private void initStars() {
            // 创建100颗星星
            stars.clear();
            // Before the first onSurfaceChanged both sizes are 0, and Random.nextInt(0) would
            // throw IllegalArgumentException, so the star list is left empty instead.
            if (width == 0 || height == 0) {
                return;
            }

            for (int i = 0; i < 100; i++) {
                Star star = new Star(random.nextInt(width), random.nextInt(height));
                star.maxX = width;
                star.maxY = height;
                stars.add(star);
            }
        }

        /**
         * The ship stays null until a surface size is known; shoot, drawSpaceship and onTouchEvent
         * each check for that.
         */
        private void initSpaceship() {
            if (width > 0 && height > 0) {
                spaceship = new Spaceship(width / 2.0f, height - 150);
            }
        }

        /**
         * If decoding throws, the error is only printed and backgroundBitmap stays unset;
         * drawFrame and drawBackgroundImage both skip a null bitmap.
         */
        private void loadBackgroundImage() {
            try {
                int resourceId = R.drawable.wall_yzfc;
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only DOWN and MOVE actions are handled: they toggle the switch or steer the ship, and
         * all other actions are ignored.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_MOVE ||
                event.getAction() == MotionEvent.ACTION_DOWN) {

                float touchX = event.getX();
                float touchY = event.getY();

                // 检查是否点击了开关按钮
                float switchX = width - 20 * getResources().getDisplayMetrics().density - 100;
                float switchY = 50 * getResources().getDisplayMetrics().density + 30;

                if (touchX >= switchX && touchX <= switchX + 100 &&
                    touchY >= switchY && touchY <= switchY + 50) {
                    // Only a fresh press toggles the switch, so dragging across it does not flip
                    // it on every move event; a drag inside the box still returns without moving
                    // the ship.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) return;
                    // 切换游戏开关
                    isGameEnabled = !isGameEnabled;
                    // 保存开关状态
                    settingsManager.saveBoolParam("spacedodger", "game_enabled", isGameEnabled);
                    // 如果关闭游戏，清空陨石和爆炸特效
                    if (!isGameEnabled) {
                        meteors.clear();
                        explosions.clear();
                        score = 0;
                    }
                    return; // 点击按钮后不移动飞船
                }

                // 更新飞船位置
                if (spaceship != null) {
                    // 限制飞船在屏幕范围内
                    spaceship.x = touchX;
                    // Only x follows the finger, clamped so the hull stays on screen; for example,
                    // with width 1080 and size 25 the ship's x stays between 25 and 1055, and y
                    // stays fixed.
                    spaceship.x = Math.max(spaceship.size, Math.min(width - spaceship.size, spaceship.x));
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            // Becoming visible starts the loop at once, and becoming hidden drops the pending
            // frame so that drawFrame stops rescheduling.
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // 清屏
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // 如果游戏关闭，显示背景图片
                    if (!isGameEnabled && backgroundBitmap != null) {
                        drawBackgroundImage(canvas);
                    }

                    // 更新和绘制游戏元素
                    updateGame();
                    drawStars(canvas);
                    drawSpaceship(canvas);
                    drawBullets(canvas);
                    drawMeteors(canvas);
                    drawExplosions(canvas);
                    drawGameSwitch(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // 安排下一帧
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                // The 16 ms delay counts from the end of the frame, so the real period is 16 ms
                // plus the time spent drawing.
                handler.postDelayed(drawRunnable, 16); // 约60FPS
            }
        }

        private void updateGame() {
            // While the game is off, only the stars move; meteors, bullets and explosions are
            // neither updated nor spawned.
            if (!isGameEnabled) {
                // 即使游戏关闭，也要更新星星
                for (Star star : stars) {
                    star.update();
                }
                return;
            }

            long currentTime = System.currentTimeMillis();

            // 发射子弹
            if (currentTime - lastShootTime > shootInterval) {
                shoot();
                lastShootTime = currentTime;
            }

            // 控制陨石生成频率
            if (currentTime - lastMeteorSpawnTime > meteorSpawnInterval) {
                spawnMeteor();
                lastMeteorSpawnTime = currentTime;
            }

            // 更新星星
            for (Star star : stars) {
                star.update();
            }

            // 更新子弹
            Iterator<Bullet> bulletIterator = bullets.iterator();
            while (bulletIterator.hasNext()) {
                Bullet bullet = bulletIterator.next();
                bullet.update();
                // 移除超出屏幕的子弹
                if (bullet.y < -10) {
                    bulletIterator.remove();
                }
            }

            // 更新陨石
            Iterator<Meteor> meteorIterator = meteors.iterator();
            while (meteorIterator.hasNext()) {
                Meteor meteor = meteorIterator.next();
                meteor.update();

                // 移除超出屏幕的陨石
                if (meteor.y > height + 50) {
                    meteorIterator.remove();
                    score++; // 躲避得分
                }

                // 检查子弹是否击中陨石
                boolean hitByBullet = false;
                // Only the first bullet found overlapping the meteor is used: both are removed,
                // the hit scores 2 points, and the break stops one meteor from consuming several
                // bullets.
                Iterator<Bullet> hitIterator = bullets.iterator();
                while (hitIterator.hasNext()) {
                    Bullet bullet = hitIterator.next();
                    if (checkCollision(bullet, meteor)) {
                        // 子弹击中陨石，创建爆炸效果
                        explosions.add(new Explosion(meteor.x, meteor.y, Color.rgb(255, 100, 50)));
                        hitIterator.remove();
                        meteorIterator.remove();
                        score += 2; // 击中得分
                        hitByBullet = true;
                        break;
                    }
                }

                // 检查陨石是否与飞船碰撞
                if (!hitByBullet && checkCollision(spaceship, meteor)) {
                    // 陨石与飞船碰撞，创建爆炸效果
                    explosions.add(new Explosion(meteor.x, meteor.y, Color.rgb(255, 100, 50)));
                    meteorIterator.remove();
                }
            }

            // 更新爆炸特效
            Iterator<Explosion> explosionIterator = explosions.iterator();
            while (explosionIterator.hasNext()) {
                Explosion explosion = explosionIterator.next();
                explosion.update();
                if (!explosion.isAlive()) {
                    explosionIterator.remove();
                }
            }
        }

        /**
         * The meteor starts 50 pixels above the top, at an x in [0, width), with a radius in [20,
         * 50) and the current speed setting.
         */
        private void spawnMeteor() {
            // 在屏幕顶部随机位置生成陨石
            float x = random.nextInt(width);
            float y = -50;
            float size = 20 + random.nextFloat() * 30; // 20-50的大小
            float speed = meteorSpeed; // 使用设置的速度

            meteors.add(new Meteor(x, y, size, speed));
        }

        private void shoot() {
            // 从飞船顶部发射子弹
            if (spaceship != null) {
                // Bullets start at the hull's apex, one ship size above its centre.
                bullets.add(new Bullet(spaceship.x, spaceship.y - spaceship.size));
            }
        }

        /**
         * Circle overlap test on centre distance; for example, a ship of size 25 and a meteor of
         * radius 30 collide when their centres are less than 55 pixels apart.
         */
        private boolean checkCollision(Spaceship spaceship, Meteor meteor) {
            // 简单的圆形碰撞检测
            float dx = spaceship.x - meteor.x;
            float dy = spaceship.y - meteor.y;
            float distance = (float)Math.sqrt(dx * dx + dy * dy);
            return distance < spaceship.size + meteor.size;
        }

        /**
         * Same test with the bullet's radius of 4; for example, against a meteor of radius 20, a
         * hit needs centres less than 24 pixels apart.
         */
        private boolean checkCollision(Bullet bullet, Meteor meteor) {
            // 简单的圆形碰撞检测
            float dx = bullet.x - meteor.x;
            float dy = bullet.y - meteor.y;
            float distance = (float)Math.sqrt(dx * dx + dy * dy);
            return distance < bullet.size + meteor.size;
        }

        private void drawStars(Canvas canvas) {
            paint.setColor(Color.WHITE);
            for (Star star : stars) {
                star.draw(canvas, paint);
            }
        }

        /**
         * The image is scaled to cover the whole surface and centred, cropping the overflow; for
         * example, a 1080x1920 image on a 1080x2400 surface uses a scale of max(1, 1.25) = 1.25,
         * giving 1350x2400 placed at left -135 and top 0.
         */
        private void drawBackgroundImage(Canvas canvas) {
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                // 保持图片比例并居中显示
                float scaleX = (float) width / backgroundBitmap.getWidth();
                float scaleY = (float) height / backgroundBitmap.getHeight();
                float scale = Math.max(scaleX, scaleY);

                float scaledWidth = backgroundBitmap.getWidth() * scale;
                float scaledHeight = backgroundBitmap.getHeight() * scale;

                float left = (width - scaledWidth) / 2;
                float top = (height - scaledHeight) / 2;

                RectF destRect = new RectF(
                    left, top, left + scaledWidth, top + scaledHeight);
                canvas.drawBitmap(backgroundBitmap, null, destRect, paint);
            }
        }

        private void drawSpaceship(Canvas canvas) {
            if (spaceship == null) return;
            spaceship.draw(canvas, paint);
        }

        private void drawBullets(Canvas canvas) {
            for (Bullet bullet : bullets) {
                bullet.draw(canvas, paint);
            }
        }

        private void drawMeteors(Canvas canvas) {
            for (Meteor meteor : meteors) {
                meteor.draw(canvas, paint);
            }
        }

        private void drawExplosions(Canvas canvas) {
            for (Explosion explosion : explosions) {
                explosion.draw(canvas, paint);
            }
        }

        /**
         * Only the offsets from the edges scale with density; the 100x50 track and its 40-pixel
         * knob are fixed pixel sizes, matching the hit box in onTouchEvent.
         */
        private void drawGameSwitch(Canvas canvas) {
            // 计算开关位置
            float switchX = width - 20 * getResources().getDisplayMetrics().density - 100;
            float switchY = 50 * getResources().getDisplayMetrics().density + 30;

            // 绘制开关背景
            paint.setColor(Color.argb(180, 0, 0, 0)); // 黑色背景，半透明
            RectF switchRect = new RectF(
                switchX, switchY, switchX + 100, switchY + 50);
            canvas.drawRoundRect(switchRect, 25, 25, paint);

            // 绘制开关边框
            paint.setColor(Color.argb(255, 255, 255, 255)); // 白色边框
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(switchRect, 25, 25, paint);
            // The shared paint goes back to FILL, because every other shape in the frame expects
            // filled drawing.
            paint.setStyle(Paint.Style.FILL);

            // 绘制开关按钮
            float buttonSize = 40;
            float buttonX;
            // The knob sits 5 pixels in from the right end when the game is on and 5 pixels in
            // from the left end when it is off, vertically centred at switchY + 25.
            if (isGameEnabled) {
                buttonX = switchX + 100 - buttonSize - 5; // 开启状态，按钮在右侧
                paint.setColor(Color.argb(255, 76, 175, 80)); // 绿色
            } else {
                buttonX = switchX + 5; // 关闭状态，按钮在左侧
                paint.setColor(Color.argb(255, 158, 158, 158)); // 灰色
            }

            canvas.drawCircle(buttonX + buttonSize/2, switchY + 25, buttonSize/2, paint);

            // 绘制开关文字
            paint.setColor(Color.WHITE);
            paint.setTextSize(16);
            paint.setTextAlign(Paint.Align.CENTER);
            String text = isGameEnabled ? "游戏中" : "已暂停";
            // The baseline is placed 6 pixels below the track's centre line so that the 16-pixel
            // text appears roughly vertically centred.
            canvas.drawText(text, switchX + 50, switchY + 25 + 6, paint);
        }

        @Override
        public void onDestroy() {
            // Teardown stops the frame loop, detaches the preference listener and recycles the
            // bitmap; nulling it makes the background null checks skip it afterwards.
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
            // 取消注册监听器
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
}
