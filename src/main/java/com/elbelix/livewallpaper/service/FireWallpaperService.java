package com.elbelix.livewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Live wallpaper that draws a fireworks scene. A double tap fires a burst of rockets, and each
 * rocket that falls back near the ground or burns out spells the user's text in particles.
 */
public class FireWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new FireEngine();
    }

    private class FireEngine extends Engine {

        private Paint paint;

        // 加特林烟花
        private List<GatlingFirework> gatlingFireworks;
        private List<FireworkParticle> particles;

        // 文字粒子
        private List<TextParticle> textParticles;

        private boolean isVisible;
        private Handler handler;
        private Runnable drawRunnable;

        // 双击检测
        private static final long DOUBLE_CLICK_INTERVAL = 300; // 双击时间间隔（毫秒）
        private long lastClickTime = 0; // 上次点击时间

        private int width, height;
        private String userText = "BOSS最帅"; // 默认文字，将从SharedPreferences加载

        private FireEngine() {
            particles = new ArrayList<>();
            gatlingFireworks = new ArrayList<>();
            textParticles = new ArrayList<>();
            isVisible = true;
            // Frames are scheduled on the main looper, so drawing runs on the main thread.
            handler = new Handler(Looper.getMainLooper());
            // One Runnable instance is reused so removeCallbacks can cancel exactly the pending
            // frame.
            drawRunnable = this::drawFrame;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;

            // 初始化加特林烟花位置
            initGatlingFireworks();
        }

        /**
         * This runs on every surface change. It replaces the launcher, which aborts any burst in
         * progress and brings back its idle label, and it rereads the saved text. A changed
         * preference therefore shows up only after the next surface change.
         */
        private void initGatlingFireworks() {
            gatlingFireworks.clear();

            // 只创建一个加特林火箭炮，位于屏幕底部偏左位置
            float x = width * 0.1f;
            // 300 px above the bottom edge. The launcher draws from y - 28 to y + 60, which keeps
            // it clear of the 40 px ground strip.
            float y = height - 300; // 固定位置

            gatlingFireworks.add(new GatlingFirework(x, y));

            // 加载用户设置的文字
            loadUserText();
        }

        private void loadUserText() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FireWallpaperService.this);
            String savedText = prefs.getString("firework_text", "BOSS最帅");
            // A stored empty string keeps the current text, so the text loop always has at least
            // one character when the default is used.
            if (savedText != null && !savedText.isEmpty()) {
                userText = savedText;
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            // 检测双击事件
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // lastClickTime starts at 0, so the first tap can never count as a double tap.
                long currentTime = System.currentTimeMillis();

                // 检查是否为双击
                if (currentTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                    // 双击检测到，每个加特林火箭炮连续发射30颗火箭弹
                    for (int i = 0; i < gatlingFireworks.size(); i++) {
                        // startFiring resets the shot count, so a double tap during a burst
                        // restarts it at 30 shots rather than adding more.
                        gatlingFireworks.get(i).startFiring();
                    }
                }

                // This is updated on every ACTION_DOWN, so three quick taps count as two double
                // taps.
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

        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // 绘制背景
                    drawBackground(canvas);

                    // 绘制加特林火箭炮
                    drawGatlingFireworks(canvas);

                    // 绘制粒子
                    drawParticles(canvas);

                    // 绘制文字粒子
                    drawTextParticles(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // 循环绘制
            handler.removeCallbacks(drawRunnable);
            // Removing first and then posting once collapses duplicate chains. Without it, a post
            // from onVisibilityChanged while a frame is pending would run two loops at double
            // speed.
            if (isVisible) {
                // The 16 ms delay is added on top of the draw time, so the real rate is somewhat
                // below 60 fps.
                handler.postDelayed(drawRunnable, 16); // ~60 FPS
            }
        }

        private void drawBackground(Canvas canvas) {
            // 绘制深色渐变背景
            LinearGradient gradient = new LinearGradient(
                0, 0, 0, height,
                Color.rgb(5, 5, 20),
                Color.rgb(15, 15, 40),
                Shader.TileMode.CLAMP);
            // A new gradient is built every frame from the current height. The shader is cleared
            // afterwards because a leftover shader would override setColor in every later fill.
            paint.setShader(gradient);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);

            // 绘制地面
            paint.setColor(Color.rgb(30, 30, 30));
            canvas.drawRect(0, height - 40, width, height, paint);
            paint.setColor(Color.rgb(50, 50, 50));
            // A 2 px lighter line along the top edge of the ground strip.
            canvas.drawRect(0, height - 40, width, height - 38, paint);
        }

        /**
         * This runs before drawParticles so rockets fired this frame are moved and drawn in the
         * same frame.
         */
        private void drawGatlingFireworks(Canvas canvas) {
            for (int i = 0; i < gatlingFireworks.size(); i++) {
                GatlingFirework gf = gatlingFireworks.get(i);
                gf.update();
                gf.draw(canvas, paint);

                // 处理新发射的烟花
                List<FireworkParticle> newParticles = gf.getNewParticles();
                if (!newParticles.isEmpty()) {
                    particles.addAll(newParticles);
                }
            }
        }

        private void drawParticles(Canvas canvas) {
            // Survivors are copied into a new list instead of removed in place, which avoids
            // modifying the list while iterating it.
            List<FireworkParticle> remaining = new ArrayList<>();

            for (FireworkParticle p : particles) {
                if (p.update()) {
                    p.draw(canvas, paint);
                    remaining.add(p);

                    // 检查是否需要生成文字粒子
                    // 当粒子下落到接近屏幕底部时生成文字
                    if (p.y >= height - 50 && p.speedY > 0) {
                        // Each particle triggers text at most once. It fires only while falling
                        // (speedY > 0) and within 50 px of the bottom.
                        if (!p.hasGeneratedText) {
                            p.hasGeneratedText = true;
                            generateTextParticles(p.color);
                        }
                    }
                } else if (p.hasTrail && !p.hasGeneratedText) {
                    p.hasGeneratedText = true;
                    generateTextParticles(p.color);
                }
            }
            particles = remaining;
        }

        /**
         * Each call discards the current text particles, so the latest landing rocket restarts the
         * text animation in its color.
         */
        private void generateTextParticles(int color) {
            // 清空之前的文字
            textParticles.clear();

            // 在屏幕中上部生成文字，整体水平居中
            float startX = width / 2.0f - (userText.length() - 1) * 35.0f / 2.0f;
            // The characters are 35 px apart and centred on width / 2. For example, width 1080 and
            // 6 chars gives a start of 540 - 5 * 35 / 2 = 452.5 and an end of 627.5. The length
            // counts UTF-16 chars, so a surrogate pair takes two slots.
            float y = height * 0.35f;

            // 为用户设置的文本每个字符生成粒子
            for (int i = 0; i < userText.length(); i++) {
                char c = userText.charAt(i);
                float charX = startX + i * 35;

                // 简化的字符粒子生成
                generateCharParticles(c, charX, y, color);
            }
        }

        private void generateCharParticles(char c, float x, float y, int color) {
            int particlesPerChar = 20;
            Random random = new Random();

            // 根据字符生成简单形状
            switch (c) {
                case 'B':
                case 'b':
                    // 生成B形状：竖线
                    for (int i = 0; i < 20; i++) {
                        float px = x - 10;
                        // 20 points 2.5 px apart, running from y - 25 to y + 22.5.
                        float py = y - 25 + i * 2.5f;
                        textParticles.add(new TextParticle(px, py, color));
                    }
                    // 上半弧
                    for (int i = 0; i < 15; i++) {
                        // i = 0 to 14 sweeps from -π/2 to +π/2, which gives right-facing half
                        // circles. The upper one has radius 12 and the lower one radius 14.
                        float angle = (float) (i * Math.PI / 14 - Math.PI / 2);
                        float px = x + 8 + (float) Math.cos(angle) * 12;
                        float py = y - 12 + (float) Math.sin(angle) * 12;
                        textParticles.add(new TextParticle(px, py, color));
                    }
                    // 下半弧
                    for (int i = 0; i < 15; i++) {
                        float angle = (float) (i * Math.PI / 14 - Math.PI / 2);
                        float px = x + 10 + (float) Math.cos(angle) * 14;
                        float py = y + 12 + (float) Math.sin(angle) * 14;
                        textParticles.add(new TextParticle(px, py, color));
                    }
                    break;

                case 'O':
                case 'o':
                    // 生成O形状（圆形）
                    for (int i = 0; i < 30; i++) {
                        // 30 points evenly spaced on a circle of radius 15.
                        float angle = (float) (i * Math.PI * 2 / 30);
                        float px = x + (float) Math.cos(angle) * 15;
                        float py = y + (float) Math.sin(angle) * 15;
                        textParticles.add(new TextParticle(px, py, color));
                    }
                    break;

                case 'S':
                case 's':
                    // 生成S形状（S曲线）
                    for (int i = 0; i < 25; i++) {
                        // t runs from 0 to 1 over 25 points. x spans x - 12 to x + 12 while y
                        // follows one full sine period of amplitude 15 around y - 15.
                        float t = i / 24.0f;
                        float px = x - 12 + t * 24;
                        float py = y - 15 + (float) Math.sin(t * Math.PI * 2) * 15;
                        textParticles.add(new TextParticle(px, py, color));
                    }
                    break;

                default:
                    // 默认字符形状（简单点阵）
                    for (int i = 0; i < particlesPerChar; i++) {
                        // Any other character becomes 20 random points inside a 30 × 30 box around
                        // its centre.
                        float px = x + (random.nextFloat() - 0.5f) * 30;
                        float py = y + (random.nextFloat() - 0.5f) * 30;
                        textParticles.add(new TextParticle(px, py, color));
                    }
                    break;
            }
        }

        private void drawTextParticles(Canvas canvas) {
            List<TextParticle> remaining = new ArrayList<>();

            for (TextParticle p : textParticles) {
                if (p.update()) {
                    p.draw(canvas, paint);
                    remaining.add(p);
                }
            }
            textParticles = remaining;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
        }
    }

    /**
     * 烟花粒子类
     */
    private static class FireworkParticle {
        private float x, y;
        private float speedX, speedY;
        private float gravity;
        private int color;
        private float life;
        private float maxLife;
        private float size;
        public boolean hasGeneratedText = false; // 标记是否已生成文字
        public int trailColor = 0; // 尾迹颜色
        public boolean hasTrail = false; // 是否有尾迹效果

        private List<float[]> trailPoints = new ArrayList<>(); // 尾迹点
        private Random random;

        /**
         * The particle gets a random direction. Speed is 4–10 for big and 2–6 otherwise. Lifetime
         * is in frames: 60–100 for big and 40–70 otherwise.
         */
        public FireworkParticle(float x, float y, int color, boolean big) {
            this.x = x;
            this.y = y;
            this.color = color;
            this.random = new Random();

            // 随机方向与速度
            float angle = (float) (random.nextFloat() * Math.PI * 2);
            float speed;
            if (big) {
                // 大烟花：更快，更大范围
                speed = 4 + random.nextFloat() * 6;
            } else {
                // 普通烟花：中等速度
                speed = 2 + random.nextFloat() * 4;
            }
            this.speedX = (float) Math.cos(angle) * speed;
            this.speedY = (float) Math.sin(angle) * speed;
            this.gravity = 0.08f; // 重力加速度
            this.life = 0;
            this.maxLife = big ? 60 + random.nextFloat() * 40 : 40 + random.nextFloat() * 30; // 以帧计
            this.size = big ? 3 + random.nextFloat() * 2 : 2 + random.nextFloat() * 1.5f;
        }

        public FireworkParticle(float x, float y, int color) {
            this(x, y, color, false);
        }

        public boolean update() {
            // 添加尾迹点（仅启用尾迹的粒子）
            if (hasTrail && life < 30) {
                trailPoints.add(new float[]{x, y});
                if (trailPoints.size() > 15) {
                    trailPoints.remove(0);
                }
            }

            // Order per frame: move by the current velocity, add gravity to speedY, then damp both
            // axes by 2%.
            x += speedX;
            y += speedY;
            speedY += gravity;
            speedX *= 0.98f; // 空气阻力
            speedY *= 0.98f;
            life++;
            // draw is only called after this returns true, so life / maxLife stays below 1 and the
            // alpha in draw stays positive.
            return life < maxLife;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 绘制尾迹
            if (hasTrail && !trailPoints.isEmpty()) {
                paint.setStrokeWidth(3);
                for (int i = 1; i < trailPoints.size(); i++) {
                    float alpha = (i / (float) trailPoints.size()) * 200;
                    paint.setColor(trailColor);
                    paint.setAlpha((int) alpha);
                    canvas.drawLine(
                        trailPoints.get(i - 1)[0], trailPoints.get(i - 1)[1],
                        trailPoints.get(i)[0], trailPoints.get(i)[1],
                        paint
                    );
                }
                paint.setStrokeWidth(1);
            }

            // 渐变消失效果
            float progress = life / maxLife;
            // Size shrinks to half and alpha fades from 255 towards 0 over the particle's life.
            float currentSize = size * (1 - progress * 0.5f); // 逐渐变小
            int alpha = (int) (255 * (1 - progress));

            paint.setColor(color);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, currentSize, paint);
            // The Paint is shared by every draw call, so alpha and stroke width are reset for the
            // next user.
            paint.setAlpha(255); // 恢复透明度
        }
    }

    /**
     * 加特林火箭炮烟花类
     * 每次双击发射30颗烟花弹
     */
    private static class GatlingFirework {
        private float x, y;
        private boolean isFiring = false; // 是否正在发射
        private long lastFireTime = 0; // 上次发射时间
        private int fireCount = 0; // 当前发射计数
        private int maxFires = 30; // 每次发射30颗弹
        private List<FireworkParticle> newParticles = new ArrayList<>();
        private Random random;

        public GatlingFirework(float x, float y) {
            this.x = x;
            this.y = y;
            this.random = new Random();
        }

        /**
         * The first shot comes more than 80 ms after this call, not immediately.
         */
        public void startFiring() {
            isFiring = true;
            fireCount = 0;
            lastFireTime = System.currentTimeMillis();
        }

        public void update() {
            if (!isFiring) return;

            long currentTime = System.currentTimeMillis();

            // 控制发射频率
            if (currentTime - lastFireTime > 80 && fireCount < maxFires) {
                // At most one shot per frame and more than 80 ms apart. 30 shots therefore take at
                // least about 2.4 s. Firing only advances while frames are drawn.
                fire();
                lastFireTime = currentTime;
                fireCount++;
            }

            // 发射完毕
            if (fireCount >= maxFires) {
                isFiring = false;
            }
        }

        /**
         * Clearing is enough because the engine collects newParticles every frame right after
         * update, so at most one rocket is pending.
         */
        private void fire() {
            newParticles.clear();

            // 每次发射一颗烟花弹
            int[] colors = {
                Color.rgb(255, 100, 100),  // 红色
                Color.rgb(100, 255, 100),  // 绿色
                Color.rgb(100, 100, 255),  // 蓝色
                Color.rgb(255, 255, 100),  // 黄色
                Color.rgb(255, 100, 255)   // 紫色
            };

            int color = colors[random.nextInt(colors.length)];
            // 朝向屏幕中上部发射
            float angle = (float) ((random.nextFloat() - 0.5) * 0.4) - 1.2566371f; // 朝右上方向
            float speed = 12 + random.nextFloat() * 6; // 高速飞行
            // The angle stays within 0.2 rad of -1.2566371 rad, inside (-π/2, 0). cos is positive
            // and sin is negative, so the rocket always heads up and to the right at speed 12–18
            // from the muzzle.
            FireworkParticle particle = new FireworkParticle(x, y - 40, color, false);
            particle.speedX = (float) Math.cos(angle) * speed;
            particle.speedY = (float) Math.sin(angle) * speed;
            particle.gravity = 0.1f; // 重力影响
            particle.trailColor = color; // 尾迹颜色
            particle.hasTrail = true; // 启用尾迹

            newParticles.add(particle);
        }

        /**
         * This hands over a copy and empties the buffer, so each rocket is passed out exactly
         * once.
         */
        public List<FireworkParticle> getNewParticles() {
            List<FireworkParticle> particles = new ArrayList<>(newParticles);
            newParticles.clear();
            return particles;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 绘制加特林火箭炮主体 - 金属质感
            paint.setColor(Color.rgb(70, 70, 80));
            canvas.drawRect(x - 10, y, x + 10, y + 60, paint);

            // 炮管
            paint.setColor(Color.rgb(90, 90, 100));
            canvas.drawRect(x - 8, y - 25, x + 8, y, paint);

            // 炮口
            paint.setColor(Color.rgb(110, 110, 120));
            canvas.drawRect(x - 10, y - 28, x + 10, y - 25, paint);

            // 炮架 - 深灰色
            paint.setColor(Color.rgb(60, 60, 70));
            canvas.drawRect(x - 12, y + 55, x + 12, y + 60, paint);

            // 添加发光效果（正在发射时）
            if (isFiring && System.currentTimeMillis() % 100 < 50) {
                // The glow blinks by wall clock: on for 50 ms, off for 50 ms.
                paint.setColor(Color.rgb(255, 200, 50));
                paint.setAlpha(200);
                canvas.drawCircle(x, y - 30, 8, paint);
                paint.setAlpha(255);
            }

            // 绘制"加特林"字样
            if (!isFiring && fireCount == 0) {
                // Shown only before the first burst. After a burst fireCount stays at 30 until the
                // launcher is recreated.
                paint.setColor(Color.argb(180, 255, 255, 255));
                paint.setTextSize(18);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("加特林", x, y - 40, paint);
            }
        }
    }

    /**
     * 文字粒子类
     */
    private static class TextParticle {
        private float x, y;
        private float targetX, targetY;
        private int color;
        private float alpha;
        private float life;
        private float size;

        /**
         * The particle starts up to 50 px off its target on each axis and glides in.
         */
        public TextParticle(float targetX, float targetY, int color) {
            // 粒子从随机位置飞向目标位置
            this.x = targetX + (float)(Math.random() - 0.5) * 100;
            this.y = targetY + (float)(Math.random() - 0.5) * 100;
            this.targetX = targetX;
            this.targetY = targetY;
            this.color = color;
            this.alpha = 0;
            this.life = 0;
            this.size = 2 + (float)Math.random() * 2;
        }

        public boolean update() {
            // 平滑移动到目标位置
            float dx = targetX - x;
            float dy = targetY - y;
            // Each frame closes 8% of the remaining gap. After 20 frames about 0.92^20 ≈ 19% of
            // the start offset is left.
            x += dx * 0.08f;
            y += dy * 0.08f;

            life++;

            // 淡入淡出效果
            if (life < 20) {
                // Fade in over frames 1–19, hold through 80, then fade linearly to 0 at frame 120.
                alpha = life / 20;
            } else if (life > 80) {
                alpha = 1 - (life - 80) / 40;
            } else {
                alpha = 1;
            }

            // 闪烁效果
            if (life > 20 && life < 80) {
                // Between frames 21 and 79 the brightness flickers between 0.6 and 1.0.
                alpha *= (0.8f + 0.2f * (float)Math.sin(life * 0.3));
            }

            // The particle lives at most 119 frames. alpha at frame 1 is already 0.05, so it is
            // not dropped early.
            return life < 120 && alpha > 0;
        }

        /**
         * setColor also sets alpha, so the alpha for each circle is set after the color: a faint
         * glow at double radius, then the core.
         */
        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            paint.setAlpha((int) (alpha * 255));

            // 绘制发光效果
            paint.setAlpha((int) (alpha * 80));
            canvas.drawCircle(x, y, size * 2, paint);

            // 绘制核心
            paint.setAlpha((int) (alpha * 255));
            canvas.drawCircle(x, y, size, paint);

            paint.setAlpha(255);
        }
    }

    /**
     * 上浮淡出的文字类
     */
    private static class FallingText {
        private float x, y;
        private String text;
        private int color;
        private float alpha;
        private float vy;
        private float life;

        public FallingText(float x, float y, String text, int color) {
            this.x = x;
            this.y = y;
            this.text = text;
            this.color = color;
            this.alpha = 1;
            this.vy = -2 - (float) (Math.random() * 2);
            this.life = 0;
        }

        public boolean update() {
            y += vy;
            vy *= 0.98f;
            life++;
            alpha -= 0.015f;
            // alpha drops by 0.015 per frame and reaches zero after about 67 frames, before the
            // 120-frame cap.
            return alpha > 0 && life < 120;
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            paint.setAlpha((int) (alpha * 255));
            paint.setTextSize(20);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);

            // 阴影
            paint.setColor(Color.argb((int) (alpha * 100), 0, 0, 0));
            canvas.drawText(text, x + 2, y + 2, paint);

            // 文字本体
            paint.setColor(color);
            paint.setAlpha((int) (alpha * 255));
            canvas.drawText(text, x, y, paint);

            paint.setAlpha(255);
            paint.setFakeBoldText(false);
        }
    }

    /**
     * 大烟花类
     * 飞到一定高度后爆炸产生大量烟花弹
     */
    private static class BigFirework {
        public float x, y; // 当前位置
        private float targetY; // 目标高度（爆炸高度）
        public boolean isLaunched = false; // 是否已点燃
        public boolean hasExploded = false; // 是否已爆炸
        private long launchTime; // 点燃时间
        private Random random;
        private float currentY;

        public BigFirework(float x, float y, int height) {
            this.x = x;
            this.y = y;
            this.currentY = y;
            // 目标高度：屏幕上方1/5到2/5之间随机
            this.targetY = height * (0.2f + (float)Math.random() * 0.2f);
            this.random = new Random();
        }

        public void launch() {
            isLaunched = true;
            launchTime = System.currentTimeMillis();
        }

        public void update() {
            if (!isLaunched || hasExploded) return;

            // 平滑上升
            long elapsed = System.currentTimeMillis() - launchTime;
            // The climb takes one second. The ease-out cubic covers 87.5% of the distance by the
            // halfway point.
            float progress = Math.min(elapsed / 1000f, 1f); // 1秒飞到目标高度

            // 使用缓动函数
            progress = 1 - (float)Math.pow(1 - progress, 3);
            currentY = y + (targetY - y) * progress;
        }

        /**
         * This class never sets hasExploded. After explode, the caller must set it or this keeps
         * returning true.
         */
        public boolean shouldExplode() {
            return isLaunched && !hasExploded && currentY <= targetY;
        }

        public List<FireworkParticle> explode() {
            List<FireworkParticle> particles = new ArrayList<>();

            // 大烟花爆炸：产生大量烟花弹
            int[] colors = {
                Color.rgb(255, 80, 80),   // 红色
                Color.rgb(80, 255, 80),   // 绿色
                Color.rgb(80, 80, 255),   // 蓝色
                Color.rgb(255, 255, 80),  // 黄色
                Color.rgb(255, 80, 255)   // 紫色
            };

            int baseColor = colors[random.nextInt(colors.length)];

            // 生产100颗烟花弹（向四周随机散开）
            for (int i = 0; i < 100; i++) {
                // 100 big particles share one color and start from the current head position.
                FireworkParticle particle = new FireworkParticle(x, currentY, baseColor, true);
                particles.add(particle);
            }

            return particles;
        }

        /**
         * The launcher body stays drawn at the start y. Only the flying head and its trail follow
         * currentY.
         */
        public void draw(Canvas canvas, Paint paint) {
            // 绘制大烟花主体 - 金属质感
            paint.setColor(Color.rgb(80, 80, 90));
            canvas.drawRect(x - 6, y, x + 6, y + 50, paint);

            // 炮管
            paint.setColor(Color.rgb(100, 100, 110));
            canvas.drawRect(x - 4, y, x - 2, y + 50, paint);

            // 炮口
            paint.setColor(Color.rgb(120, 120, 130));
            canvas.drawRect(x - 8, y - 3, x + 8, y + 3, paint);

            // 炮架 - 深灰色
            paint.setColor(Color.rgb(60, 60, 70));
            canvas.drawRect(x - 7, y + 45, x + 7, y + 50, paint);

            if (!isLaunched) {
                // 引线
                paint.setColor(Color.rgb(180, 140, 80));
                paint.setStrokeWidth(2);
                canvas.drawLine(x, y - 3, x, y - 18, paint);
                paint.setStrokeWidth(1);

                // 点燃动画
                if (System.currentTimeMillis() % 300 < 150) {
                    paint.setColor(Color.rgb(255, 200, 50));
                    canvas.drawCircle(x, y - 18, 3, paint);
                }

                // 双击提示
                paint.setColor(Color.argb(200, 255, 255, 255));
                paint.setTextSize(22);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("双击点燃", x, y - 30, paint);
            } else if (!hasExploded) {
                // 飞行中
                // 尾焰效果
                for (int i = 1; i <= 5; i++) {
                    // Five trail dots spaced 12 px below the head, with radius shrinking from 4.2
                    // to 1.0.
                    float trailY = currentY + i * 12;
                    float trailAlpha = 1 - (i / 6f);
                    paint.setColor(Color.rgb(255, 220, 100));
                    paint.setAlpha((int) (trailAlpha * 180));
                    canvas.drawCircle(x, trailY, 5 - i * 0.8f, paint);
                }

                // 燃烧头部
                paint.setAlpha(255);
                paint.setColor(Color.rgb(255, 240, 150));
                canvas.drawCircle(x, currentY, 7, paint);

                // 光晕
                paint.setAlpha(80);
                canvas.drawCircle(x, currentY, 12, paint);
                paint.setAlpha(255);
            }
        }
    }
}
