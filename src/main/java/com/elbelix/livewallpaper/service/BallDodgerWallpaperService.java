/*
 * Runs a small dodging game as a live wallpaper: colored rounded squares fall from above the
 * screen, the user drags a ball sideways to avoid them, and a pill-shaped toggle near the top
 * right starts or pauses play. While the wallpaper is visible, the engine reposts drawFrame on a
 * Handler every 16 ms. Each frame clears the surface, advances blocks and particles if the game is
 * enabled, then draws the ball, blocks, particles and toggle in that order. The ball, block and
 * particle lists, score and enabled flag belong to the engine and are changed by touch events, the
 * preference listener and the frame loop. The ball only exists after onSurfaceChanged supplies a
 * nonzero size.
 */
package com.elbelix.livewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.utils.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BallDodgerWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new BallDodgerEngine();
    }

    private static class Ball {
        public float x, y;
        public float size = 20;
        private float glowPhase = 0;

        public Ball(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void draw(Canvas canvas, Paint paint) {
            // The phase grows by 0.1 per draw, so one sine cycle takes about 63 frames. For size
            // 20, the glow radius swings between 25.5 and 34.5.
            glowPhase += 0.1f;
            float glowSize = size + (float) (Math.sin(glowPhase) * 3);
            paint.setColor(Color.rgb(100, 200, 255));
            paint.setAlpha(100);
            canvas.drawCircle(x, y, glowSize * 1.5f, paint);
            paint.setAlpha(255);
            paint.setColor(Color.rgb(50, 150, 255));
            canvas.drawCircle(x, y, size, paint);
            paint.setColor(Color.rgb(200, 230, 255));
            // The small highlight is offset up and left by 5 px, with radius 6 for size 20.
            canvas.drawCircle(x - 5, y - 5, size * 0.3f, paint);
        }
    }

    private static class Block {
        public float x, y;
        public float size;
        public float speed;
        public int color;
        private float rotation = 0;

        public Block(float x, float y, float size, float speed, int color) {
            this.x = x;
            this.y = y;
            this.size = size;
            this.speed = speed;
            this.color = color;
        }

        /**
         * Moves down by a fixed speed per frame and adds 2 degrees of spin per frame, so the fall
         * rate depends on the frame rate.
         */
        public void update() {
            y += speed;
            rotation += 2;
        }

        public void draw(Canvas canvas, Paint paint) {
            canvas.save();
            // Rotating about the block's own center spins it in place; save and restore keep the
            // rotation out of later draws on the same canvas.
            canvas.rotate(rotation, x, y);
            RectF blockRect = new RectF(x - size / 2, y - size / 2, x + size / 2, y + size / 2);
            float cornerRadius = size * 0.3f;
            int darkerColor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
            // Each channel is lightened by 40 and capped at 255, so red 220 becomes 255 while
            // green 50 becomes 90.
            int lighterColor = Color.argb(255, Math.min(255, Color.red(color) + 40),
                    Math.min(255, Color.green(color) + 40),
                    Math.min(255, Color.blue(color) + 40));
            LinearGradient gradient = new LinearGradient(
                    x - size / 2, y - size / 2,
                    x + size / 2, y + size / 2,
                    new int[]{darkerColor, lighterColor},
                    new float[]{0, 1},
                    Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.drawRoundRect(blockRect, cornerRadius, cornerRadius, paint);
            // The shader must be cleared or it would override the plain colors used for the
            // outline and inner highlight.
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(blockRect, cornerRadius, cornerRadius, paint);
            // The Paint is shared by every draw call, so the style goes back to FILL before
            // anything else draws.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(80, 255, 255, 255));
            // The translucent inner highlight is inset 3 px with a corner radius 2 smaller; for
            // the smallest block (30), the radius goes from 9 to 7.
            RectF innerRect = new RectF(x - size / 2 + 3, y - size / 2 + 3, x + size / 2 - 3, y + size / 2 - 3);
            canvas.drawRoundRect(innerRect, cornerRadius - 2, cornerRadius - 2, paint);
            canvas.restore();
        }
    }

    private static class Particle {
        public float x, y;
        /**
         * Life falls by 0.02 per update, so a particle lasts about 50 frames.
         */
        private float life = 1.0f;
        private float decay = 0.02f;
        private int color;
        private float vx, vy;

        public Particle(float x, float y, int color) {
            this.x = x;
            this.y = y;
            this.color = color;
            // Each velocity component is drawn uniformly from -3 to 3 px per frame.
            this.vx = (float) (Math.random() * 6 - 3);
            this.vy = (float) (Math.random() * 6 - 3);
        }

        public void update() {
            x += vx;
            y += vy;
            // Adds 0.1 px per frame of downward pull, so sparks arc and fall.
            vy += 0.1f;
            life -= decay;
        }

        public boolean isAlive() {
            return life > 0;
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            // Alpha is set after setColor because setColor replaces the alpha; life 0.5 gives
            // alpha 127.
            paint.setAlpha((int) (life * 255));
            canvas.drawCircle(x, y, 3, paint);
            paint.setAlpha(255);
        }
    }

    private class BallDodgerEngine extends Engine {
        private final Handler handler = new Handler();
        private int width;
        private int height;
        private boolean isVisible = false;
        private Paint paint;
        private SettingsManager settingsManager;
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
        private Random random = new Random();
        private Ball ball;
        private List<Block> blocks = new ArrayList<>();
        private List<Particle> particles = new ArrayList<>();
        private boolean isGameEnabled = false;
        private long lastBlockSpawnTime = 0;
        /**
         * Milliseconds between spawns, measured in wall-clock time rather than frames.
         */
        private long blockSpawnInterval = 600;
        /**
         * Pixels per frame copied into each new block; loadSettings replaces this default.
         */
        private float blockSpeed = 28;
        private int score = 0;

        /**
         * A single Runnable instance lets removeCallbacks cancel exactly the pending frame.
         */
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        private BallDodgerEngine() {
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            settingsManager = new SettingsManager(BallDodgerWallpaperService.this);
            loadSettings();
            // Width and height are still 0 here, so this creates no ball; onSurfaceChanged does
            // that.
            initBall();
            // A speed change reloads both settings but only affects blocks spawned afterwards,
            // since each block keeps its own speed. Turning the game off clears blocks, particles
            // and score.
            preferenceListener = (sharedPreferences, key) -> {
                if ("balldodger_block_speed".equals(key)) {
                    loadSettings();
                } else if ("balldodger_game_enabled".equals(key)) {
                    isGameEnabled = sharedPreferences.getBoolean("balldodger_game_enabled", false);
                    if (!isGameEnabled) {
                        blocks.clear();
                        particles.clear();
                        score = 0;
                    }
                }
            };
            settingsManager.registerOnSharedPreferenceChangeListener(preferenceListener);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            this.width = width;
            this.height = height;
            // Every surface change puts the ball back at the horizontal center, 100 px above the
            // bottom edge.
            initBall();
        }

        private void loadSettings() {
            // The stored value is divided by 10, so the default 28 becomes 2.8 px per frame.
            blockSpeed = settingsManager.getFloatParam("balldodger", "block_speed", 28f) / 10f;
            isGameEnabled = settingsManager.getBoolParam("balldodger", "game_enabled", false);
        }

        private void initBall() {
            if (width > 0 && height > 0) {
                ball = new Ball(width / 2f, height - 100);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_MOVE
                    || event.getAction() == MotionEvent.ACTION_DOWN) {
                float touchX = event.getX();
                float touchY = event.getY();
                // Must match the geometry in drawGameSwitch. At density 2.0 and width 1080, the
                // hit box spans x 940–1040 and y 130–180.
                float switchX = width - 20 * getResources().getDisplayMetrics().density - 100;
                float switchY = 50 * getResources().getDisplayMetrics().density + 30;
                if (touchX >= switchX && touchX <= switchX + 100 && touchY >= switchY && touchY <= switchY + 50) {
                    // Only a fresh press toggles; moves inside the box neither toggle again nor
                    // move the ball.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) return;
                    isGameEnabled = !isGameEnabled;
                    settingsManager.saveBoolParam("balldodger", "game_enabled", isGameEnabled);
                    if (!isGameEnabled) {
                        blocks.clear();
                        particles.clear();
                        score = 0;
                    }
                } else if (ball != null) {
                    ball.x = touchX;
                    // Clamps so the ball stays fully on screen; a touch at x 5 puts it at 20.
                    ball.x = Math.max(ball.size, Math.min(width - ball.size, ball.x));
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                // Posting starts the self-rescheduling frame loop; removing the callback stops it.
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas may return null, in which case nothing is drawn. The finally block
                // still unlocks if drawing throws.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // CLEAR wipes the previous frame's pixels to full transparency.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    updateGame();
                    drawBall(canvas);
                    drawBlocks(canvas);
                    drawParticles(canvas);
                    drawGameSwitch(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removes any pending callback before reposting, so at most one frame stays queued
            // even if onVisibilityChanged posted another one.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                // A 16 ms delay after drawing gives at most about 60 frames per second.
                handler.postDelayed(drawRunnable, 16);
            }
        }

        private void updateGame() {
            // While disabled, blocks stop spawning and nothing moves; the toggle and the listener
            // clear the lists when play is turned off.
            if (!isGameEnabled) return;
            long currentTime = System.currentTimeMillis();
            // With the default 600 ms, a block appears about every 0.6 s whatever the frame rate.
            if (currentTime - lastBlockSpawnTime > blockSpawnInterval) {
                spawnBlock();
                lastBlockSpawnTime = currentTime;
            }
            Iterator<Block> iterator = blocks.iterator();
            while (iterator.hasNext()) {
                Block block = iterator.next();
                block.update();
                // The 50 px margin lets even the largest block (half-size 35) leave the screen
                // before it is removed and scored.
                if (block.y > height + 50) {
                    iterator.remove();
                    score++;
                }
                // A hit bursts 15 particles from the ball in the block's color and removes the
                // block without scoring it.
                if (checkCollision(ball, block)) {
                    for (int i = 0; i < 15; i++) {
                        particles.add(new Particle(ball.x, ball.y, block.color));
                    }
                    iterator.remove();
                }
            }
            Iterator<Particle> particleIterator = particles.iterator();
            while (particleIterator.hasNext()) {
                Particle particle = particleIterator.next();
                particle.update();
                if (!particle.isAlive()) {
                    particleIterator.remove();
                }
            }
        }

        private void spawnBlock() {
            // Keeps the block's center at least 30 px from each side. Width must exceed 60,
            // because nextInt needs a positive bound.
            float blockX = random.nextInt(width - 60) + 30;
            // Sizes range from 30 to 70 px.
            float blockSize = 30 + random.nextFloat() * 40;
            int colorType = random.nextInt(3);
            int color;
            switch (colorType) {
                // Picks a red, green or blue block: the chosen channel is 200–255 and the other
                // two are 0–99.
                case 0: color = Color.rgb(200 + random.nextInt(56), random.nextInt(100), random.nextInt(100)); break;
                case 1: color = Color.rgb(random.nextInt(100), 200 + random.nextInt(56), random.nextInt(100)); break;
                case 2: color = Color.rgb(random.nextInt(100), random.nextInt(100), 200 + random.nextInt(56)); break;
                default: color = Color.rgb(200 + random.nextInt(56), 200 + random.nextInt(56), random.nextInt(100));
            }
            // Blocks start 50 px above the top edge, so they slide into view.
            blocks.add(new Block(blockX, -50, blockSize, blockSpeed, color));
        }

        private boolean checkCollision(Ball ball, Block block) {
            float dx = ball.x - block.x;
            float dy = ball.y - block.y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            // Treats the block as a circle of radius size/2 and ignores rotation. Example: ball at
            // (540,1820), block at (560,1790) with size 40 gives distance about 36.06, which is
            // under 40, so it counts as a hit.
            return distance < ball.size + block.size / 2;
        }

        private void drawBall(Canvas canvas) {
            if (ball == null) return;
            ball.draw(canvas, paint);
        }

        private void drawBlocks(Canvas canvas) {
            for (Block block : blocks) {
                block.draw(canvas, paint);
            }
        }

        private void drawParticles(Canvas canvas) {
            for (Particle particle : particles) {
                particle.draw(canvas, paint);
            }
        }

        private void drawGameSwitch(Canvas canvas) {
            float switchX = width - 20 * getResources().getDisplayMetrics().density - 100;
            float switchY = 50 * getResources().getDisplayMetrics().density + 30;
            paint.setColor(Color.argb(180, 0, 0, 0));
            RectF switchRect = new RectF(switchX, switchY, switchX + 100, switchY + 50);
            canvas.drawRoundRect(switchRect, 25, 25, paint);
            paint.setColor(Color.argb(255, 255, 255, 255));
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(switchRect, 25, 25, paint);
            paint.setStyle(Paint.Style.FILL);
            // The knob sits 25 px in from the right end when enabled and 25 px in from the left
            // when paused; knob radius 20 fits the 50 px-tall pill.
            float knobX = isGameEnabled ? switchX + 100 - 20 - 5 : switchX + 20 + 5;
            float knobY = switchY + 25;
            if (isGameEnabled) {
                paint.setColor(Color.argb(255, 76, 175, 80));
            } else {
                paint.setColor(Color.argb(255, 158, 158, 158));
            }
            canvas.drawCircle(knobX, knobY, 20, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(16);
            paint.setTextAlign(Paint.Align.CENTER);
            String text = isGameEnabled ? "游戏中" : "已暂停";
            // The text is centered horizontally, and its baseline sits 31 px below the top, just
            // under the pill's middle.
            canvas.drawText(text, switchX + 50, switchY + 31, paint);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the frame loop and detaches the listener so later settings changes no longer
            // reach this engine.
            handler.removeCallbacks(drawRunnable);
            if (preferenceListener != null) {
                settingsManager.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            }
        }
    }
}
