/*
 * Runs a tower defense game as an animated live wallpaper. A single engine holds all game state:
 * towers placed along the bottom edge, enemies that fall from the top, bullets fired toward touch
 * points, and explosions left by destroyed enemies. A handler on the main looper runs drawFrame
 * about every 16 ms while the wallpaper is visible. Each frame polls settings, advances the game
 * in updateGame, then draws every object and the on/off switch. Settings come from the default
 * SharedPreferences, through a change listener and a polling check. A touch on the switch toggles
 * play; any other touch fires bullets while the game is on.
 */
package com.elbelix.livewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Tower defense live wallpaper service.
 * Shows towers shooting at descending enemies; the tower count is configurable in the settings.
 */
public class TowerDefenseWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new TowerDefenseEngine();
    }

    /**
     * Holds all mutable game state for one wallpaper instance; the nested object classes keep no
     * references back to it, so the engine alone owns the lists and the shared Paint.
     */
    private class TowerDefenseEngine extends Engine {

        private Paint paint;
        /**
         * Bound to the main looper, so drawFrame runs on the main thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Stored once so removeCallbacks can match the exact instance posted earlier.
         */
        private Runnable drawRunnable = this::drawFrame;
        private boolean isVisible = true;

        private int width, height;

        // Game objects
        private List<Tower> towers = new ArrayList<>();
        private List<Enemy> enemies = new ArrayList<>();
        private List<Bullet> bullets = new ArrayList<>();
        private List<Explosion> explosions = new ArrayList<>();

        // Settings
        private int towerCount = 3;
        private float bulletSpeed = 15f;
        private float enemySpeed = 2f;
        private int enemyHealth = 3;
        private boolean isGameEnabled = false; // whether the game is running

        // Game logic
        private long lastEnemySpawnTime = 0;
        /**
         * Starts at 2000 ms and drops by 100 ms at a time in updateGame, never below 500 ms.
         */
        private int enemySpawnInterval = 2000; // enemy spawn interval (ms)
        private int score = 0;
        private int wave = 1;

        private Random random = new Random();

        // SharedPreferences listener
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

        // Background image
        private android.graphics.Bitmap backgroundBitmap = null;
        /**
         * Starts at -1 so the first poll in checkSettingsUpdate always counts as a change and
         * rebuilds the towers.
         */
        private int lastCheckedTowerCount = -1;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Touch delivery is needed for both the switch toggle and firing bullets in
            // onTouchEvent.
            setTouchEventsEnabled(true);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Load settings
            loadSettings();

            // Load background image
            loadBackgroundImage();

            // Initialize towers
            initTowers();

            // Listen for settings changes
            preferenceListener = (sharedPreferences, key) -> {
                android.util.Log.d("TowerDefense", "=== 设置改变: " + key + " ===");
                // A tower count change needs initTowers because positions depend on the count;
                // speed changes need only a reload, since existing enemies and bullets keep the
                // speed they were built with.
                if ("towerdefense_tower_count".equals(key)) {
                    int oldCount = towerCount;
                    loadSettings();
                    // Rebuild the towers so the count matches
                    initTowers();
                    android.util.Log.d("TowerDefense", "防御塔数量更新: " + oldCount + " -> " + towerCount);
                } else if ("towerdefense_enemy_speed".equals(key)) {
                    loadSettings();
                    android.util.Log.d("TowerDefense", "敌人速度更新为: " + enemySpeed);
                } else if ("towerdefense_bullet_speed".equals(key)) {
                    loadSettings();
                    android.util.Log.d("TowerDefense", "子弹速度更新为: " + bulletSpeed);
                } else if ("towerdefense_game_enabled".equals(key)) {
                    // Reads only this key, not a full reload; the engine's own switch write in
                    // onTouchEvent also ends up here and reads back the value it just stored.
                    isGameEnabled = sharedPreferences.getBoolean("towerdefense_game_enabled", false);
                    android.util.Log.d("TowerDefense", "游戏状态更新为: " + isGameEnabled);
                    if (!isGameEnabled) {
                        // Clear all enemies and bullets when the game is paused
                        enemies.clear();
                        bullets.clear();
                        explosions.clear();
                    }
                }
            };
            // Registered once per engine and unregistered in onDestroy, so a destroyed engine
            // stops receiving callbacks.
            PreferenceManager.getDefaultSharedPreferences(TowerDefenseWallpaperService.this)
                    .registerOnSharedPreferenceChangeListener(preferenceListener);
            android.util.Log.d("TowerDefense", "SharedPreferences监听器已注册");

            android.util.Log.d("TowerDefense", "壁纸服务创建完成，背景图片: " + (backgroundBitmap != null));
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Until this first runs, width and height are 0, so the initTowers call in onCreate
            // leaves the tower list empty.
            this.width = width;
            this.height = height;

            // Reposition the towers for the new surface size
            loadSettings();
            initTowers();
            android.util.Log.d("TowerDefense", "Surface改变，重新初始化防御塔数量: " + towerCount);
        }

        /**
         * Overwrites towerCount and both speeds, and also resets isGameEnabled from storage, so a
         * reload brings the running state back in line with the stored one.
         */
        private void loadSettings() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TowerDefenseWallpaperService.this);
            int oldTowerCount = towerCount;
            towerCount = prefs.getInt("towerdefense_tower_count", 3);
            enemySpeed = prefs.getFloat("towerdefense_enemy_speed", 2f);
            bulletSpeed = prefs.getFloat("towerdefense_bullet_speed", 15f);
            isGameEnabled = prefs.getBoolean("towerdefense_game_enabled", false);
            android.util.Log.d("TowerDefense", "加载设置 - 防御塔数量: " + oldTowerCount + " -> " + towerCount);
        }

        /**
         * Any failure, including a drawable that is not a BitmapDrawable and so fails the cast, is
         * caught and logged; backgroundBitmap then stays null and frames clear to transparent
         * instead.
         */
        private void loadBackgroundImage() {
            try {
                android.util.Log.d("TowerDefense", "开始加载背景图片...");
                int resId = R.drawable.wall_zmtf;
                android.util.Log.d("TowerDefense", "资源ID: " + resId);

                if (resId != 0) {
                    Drawable drawable = getResources().getDrawable(resId);
                    android.util.Log.d("TowerDefense", "Drawable获取成功: " + (drawable != null));
                    if (drawable != null) {
                        backgroundBitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
                        android.util.Log.d("TowerDefense", "背景图片加载成功: " + (backgroundBitmap != null));
                        if (backgroundBitmap != null) {
                            android.util.Log.d("TowerDefense",
                                    "图片尺寸: " + backgroundBitmap.getWidth() + "x" + backgroundBitmap.getHeight());
                        }
                    }
                } else {
                    android.util.Log.e("TowerDefense", "找不到zmtf资源！");
                }
            } catch (Exception e) {
                android.util.Log.e("TowerDefense", "加载背景图片失败: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Lays the towers out evenly along one row, clearing the old list first so that repeated
         * calls never stack duplicates.
         */
        private void initTowers() {
            towers.clear();
            if (width == 0 || height == 0) {
                return;
            }
            // width and towerCount are both ints, so this divides as integers before conversion;
            // for width 1080 and 3 towers the spacing is 270, giving x = 270, 540 and 810.
            float towerSpacing = width / (towerCount + 1);
            for (int i = 0; i < towerCount; i++) {
                float x = towerSpacing * (i + 1);
                // 80 px above the bottom leaves room for the 40 px base drawn below y.
                float y = height - 80;
                towers.add(new Tower(x, y));
            }
            android.util.Log.d("TowerDefense", "初始化防御塔，数量: " + towerCount);
        }

        /**
         * Polls only the tower count, as a backup to the preference listener; a changed value
         * triggers a full reload and tower rebuild.
         */
        private void checkSettingsUpdate() {
            // Poll the tower count roughly every 500ms
            long currentTime = System.currentTimeMillis();
            // Only frames whose wall-clock time falls in the first 20 ms of a 500 ms window poll;
            // at about 16 ms per frame, most windows get one or two polls and some get none.
            if (currentTime % 500 < 20) {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(TowerDefenseWallpaperService.this);
                int newTowerCount = prefs.getInt("towerdefense_tower_count", 3);

                if (newTowerCount != lastCheckedTowerCount) {
                    android.util.Log.d("TowerDefense", "检测到设置变化: " + lastCheckedTowerCount + " -> " + newTowerCount);
                    lastCheckedTowerCount = newTowerCount;
                    loadSettings();
                    initTowers();
                }
            }
        }

        /**
         * Only ACTION_DOWN is handled, so each tap acts once and a drag does nothing more.
         */
        @Override
        public void onTouchEvent(android.view.MotionEvent event) {
            super.onTouchEvent(event);
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();

                // Switch position, same as in drawGameSwitch
                float marginDp = 20f;
                float statusBarHeightDp = 50f;
                float switchWidth = 100f;
                float switchHeight = 50f;
                // Margin and status bar offset scale with screen density, while switch width and
                // height stay in raw pixels; at density 3 the switch spans x from width-160 to
                // width-60 and y from 180 to 230.
                float margin = marginDp * getResources().getDisplayMetrics().density;
                float statusBarHeight = statusBarHeightDp * getResources().getDisplayMetrics().density;
                float switchX = width - margin - switchWidth;
                float switchY = statusBarHeight + 30f;

                android.util.Log.d("TowerDefense", "点击位置: " + x + ", " + y + ", 开关区域: " + switchX + ", " + switchY);

                // This hit box must match the rectangle drawn in drawGameSwitch; changing one
                // without the other makes taps miss the visible switch.
                if (x >= switchX && x <= switchX + switchWidth && y >= switchY && y <= switchY + switchHeight) {
                    // Touch inside the switch toggles the game state
                    isGameEnabled = !isGameEnabled;
                    android.util.Log.d("TowerDefense", "游戏状态切换为: " + isGameEnabled);

                    // Persist the state to SharedPreferences
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(TowerDefenseWallpaperService.this);
                    // Stored with apply, so the write completes asynchronously, and the change
                    // listener later sees the same value.
                    prefs.edit().putBoolean("towerdefense_game_enabled", isGameEnabled).apply();

                    // When paused, clear enemies and bullets but keep the towers
                    if (!isGameEnabled) {
                        // Towers are kept, so resuming play needs no layout step.
                        enemies.clear();
                        bullets.clear();
                        explosions.clear();
                    }
                } else if (isGameEnabled) {
                    // While the game runs, a touch fires bullets at the touch point
                    fireBullets(x, y);
                }
            }
        }

        /**
         * Adds one bullet per tower, all aimed at the same point; with no towers, nothing is
         * fired.
         */
        private void fireBullets(float targetX, float targetY) {
            // Every tower fires a bullet
            for (Tower tower : towers) {
                // The bullet starts 30 px above the tower's y, at the pivot the barrel rotates
                // around.
                bullets.add(new Bullet(tower.x, tower.y - 30, targetX, targetY, bulletSpeed));
            }
        }

        /**
         * Starts or stops the frame loop; drawFrame reschedules itself only while isVisible is
         * true.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.isVisible = visible;
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        /**
         * Locks the surface, draws a whole frame, posts it, then queues the next frame.
         */
        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null, for example when the surface is not ready; the frame
                // is then skipped, but the loop is still rescheduled below.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Draw the background image
                    if (backgroundBitmap != null) {
                        // Used as the destination; with a null source rectangle the whole bitmap
                        // is scaled to fill the surface.
                        android.graphics.Rect srcRect = new android.graphics.Rect(0, 0, width, height);
                        canvas.drawBitmap(backgroundBitmap, null, srcRect, paint);
                    } else {
                        // No image: clear the canvas
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    }

                    // Settings are checked and game state updated before drawing, so each frame
                    // shows the state after this step.
                    checkSettingsUpdate();

                    updateGame();

                    drawTowers(canvas);

                    drawEnemies(canvas);

                    drawBullets(canvas);

                    drawExplosions(canvas);

                    drawGameSwitch(canvas);
                }
            } finally {
                // Posting in finally ensures a locked canvas is always released, even if a draw
                // call throws.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Removing first keeps only one pending frame, even when onVisibilityChanged has
            // already posted one.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                // 16 ms gives about 60 frames per second, plus the time the frame itself took.
                handler.postDelayed(drawRunnable, 16);
            }
        }

        /**
         * Runs one tick of game logic in a fixed order: spawn, move enemies, move bullets and
         * resolve hits, age explosions, spin towers.
         */
        private void updateGame() {
            // When the game is off, only animate the towers
            if (!isGameEnabled) {
                // Tower barrels keep turning while paused, so the wallpaper still moves.
                for (Tower tower : towers) {
                    tower.update();
                }
                return;
            }

            long currentTime = System.currentTimeMillis();

            // Spawn enemies
            if (currentTime - lastEnemySpawnTime > enemySpawnInterval) {
                // lastEnemySpawnTime starts at 0, so the first enabled frame spawns an enemy at
                // once.
                spawnEnemy();
                lastEnemySpawnTime = currentTime;

                // Shorten the spawn interval as the waves go on
                if (enemies.size() % 10 == 0) {
                    // Checked against the live enemy count just after spawning; when exactly 10
                    // are on screen, for example, the interval drops from 2000 to 1900 ms.
                    wave++;
                    enemySpawnInterval = Math.max(500, enemySpawnInterval - 100);
                }
            }

            // Move enemies
            Iterator<Enemy> enemyIter = enemies.iterator();
            while (enemyIter.hasNext()) {
                Enemy enemy = enemyIter.next();
                enemy.update();

                // Enemy left the screen
                if (enemy.y > height) {
                    // The check is on the center, so an enemy is removed once its center passes
                    // the bottom edge.
                    enemyIter.remove();
                }
            }

            // Move bullets
            Iterator<Bullet> bulletIter = bullets.iterator();
            while (bulletIter.hasNext()) {
                Bullet bullet = bulletIter.next();
                bullet.update();

                // Bullet left the screen
                if (bullet.x < 0 || bullet.x > width || bullet.y < 0 || bullet.y > height) {
                    // continue skips collision checks for a bullet already removed from the list.
                    bulletIter.remove();
                    continue;
                }

                // Check bullet/enemy collisions
                Iterator<Enemy> enemyIter2 = enemies.iterator();
                while (enemyIter2.hasNext()) {
                    Enemy enemy = enemyIter2.next();
                    // A bullet damages at most one enemy; after a hit it is removed and break
                    // leaves the inner loop.
                    if (checkCollision(bullet, enemy)) {
                        enemy.health--;
                        bulletIter.remove();

                        if (enemy.health <= 0) {
                            // The explosion takes the enemy's color, so it matches the enemy it
                            // replaces.
                            explosions.add(new Explosion(enemy.x, enemy.y, enemy.color));
                            enemyIter2.remove();
                            score += 10;
                        }
                        break;
                    }
                }
            }

            // Advance explosion animations
            Iterator<Explosion> expIter = explosions.iterator();
            // Each explosion is aged by one step and removed once isAlive turns false.
            while (expIter.hasNext()) {
                Explosion exp = expIter.next();
                exp.update();
                if (!exp.isAlive()) {
                    expIter.remove();
                }
            }

            // Rotate the tower barrels
            for (Tower tower : towers) {
                tower.update();
            }
        }

        /**
         * Spawns one enemy at a random x across the width, 30 px above the top edge so it slides
         * into view; random.nextInt needs width above 0, which holds once onSurfaceChanged has set
         * the size.
         */
        private void spawnEnemy() {
            // Random position and color
            float x = random.nextInt(width);
            float y = -30;
            float speed = enemySpeed;
            // Health comes from the fixed enemyHealth field, not from preferences, so every enemy
            // takes 3 hits.
            int health = enemyHealth;
            // One of five fixed colors is picked with equal chance.
            int color = new int[] {
                    Color.rgb(255, 100, 100),
                    Color.rgb(100, 255, 100),
                    Color.rgb(100, 100, 255),
                    Color.rgb(255, 255, 100),
                    Color.rgb(255, 100, 255)
            }[random.nextInt(5)];

            enemies.add(new Enemy(x, y, speed, health, color));
        }

        /**
         * Treats both objects as circles and reports a hit when the center distance is below the
         * sum of their sizes, 5 + 20 = 25; dx 15 and dy 20 give exactly 25, which is not a hit.
         */
        private boolean checkCollision(Bullet bullet, Enemy enemy) {
            float dx = bullet.x - enemy.x;
            float dy = bullet.y - enemy.y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            return distance < bullet.size + enemy.size;
        }

        /**
         * All draw helpers pass the single engine Paint; each object sets its own color and resets
         * anything else it changes.
         */
        private void drawTowers(Canvas canvas) {
            for (Tower tower : towers) {
                tower.draw(canvas, paint);
            }
        }

        private void drawEnemies(Canvas canvas) {
            for (Enemy enemy : enemies) {
                enemy.draw(canvas, paint);
            }
        }

        private void drawBullets(Canvas canvas) {
            for (Bullet bullet : bullets) {
                bullet.draw(canvas, paint);
            }
        }

        private void drawExplosions(Canvas canvas) {
            for (Explosion exp : explosions) {
                exp.draw(canvas, paint);
            }
        }

        /**
         * Draws a pill-shaped switch whose position must stay in step with the hit test in
         * onTouchEvent.
         */
        private void drawGameSwitch(Canvas canvas) {
            // Draw the game on/off switch
            float switchWidth = 100;
            float switchHeight = 50;
            float marginDp = 20; // 20dp margin
            float margin = marginDp * getResources().getDisplayMetrics().density;
            float statusBarHeight = 50 * getResources().getDisplayMetrics().density; // keep clear of the status bar

            float x = width - margin - switchWidth;
            float y = statusBarHeight + 30;

            // Switch background
            paint.setColor(Color.argb(180, 0, 0, 0)); // translucent black
            // A corner radius of 25 is half the 50 px height, which gives fully rounded ends.
            RectF switchRect = new RectF(x, y, x + switchWidth, y + switchHeight);
            canvas.drawRoundRect(switchRect, 25, 25, paint);

            // Border
            paint.setColor(Color.argb(255, 255, 255, 255)); // white
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(switchRect, 25, 25, paint);
            // The paint is shared, so style is reset to FILL; otherwise the knob, text and every
            // later object would draw as outlines.
            paint.setStyle(Paint.Style.FILL);

            // Switch knob
            float circleX = isGameEnabled ? (x + switchWidth - 20 - 5) : (x + 20 + 5);
            // The knob is a 20 px circle whose center sits 25 px inside the right end when on and
            // the left end when off.
            float circleY = y + switchHeight / 2;
            if (isGameEnabled) {
                paint.setColor(Color.argb(255, 76, 175, 80)); // green
            } else {
                paint.setColor(Color.argb(255, 158, 158, 158)); // grey
            }
            canvas.drawCircle(circleX, circleY, 20, paint);

            // Label
            paint.setColor(Color.WHITE);
            // Text size is in raw pixels; adding 6 to the baseline roughly centers the 16 px label
            // vertically.
            paint.setTextSize(16);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(isGameEnabled ? "游戏中" : "已暂停",
                    x + switchWidth / 2, y + switchHeight / 2 + 6, paint);
        }

        /**
         * Stops the frame loop and detaches the preference listener before the engine is
         * discarded.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
            if (preferenceListener != null) {
                PreferenceManager.getDefaultSharedPreferences(TowerDefenseWallpaperService.this)
                        .unregisterOnSharedPreferenceChangeListener(preferenceListener);
            }
            // The background belongs to the resources' drawable cache, which the next engine
            // shares, so it is dropped here, not recycled.
            backgroundBitmap = null;
        }
    }

    // Tower
    private static class Tower {
        /**
         * Set once by initTowers; bullets read these as their launch point.
         */
        public float x, y;
        private float rotation = 0;
        private long lastFireTime = 0;

        public Tower(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Adds 2 degrees per frame without wrapping; canvas.rotate accepts any angle, so the
         * barrel keeps turning.
         */
        public void update() {
            rotation += 2;
        }

        public void draw(Canvas canvas, Paint paint) {
            // Base
            paint.setColor(Color.rgb(80, 80, 100));
            RectF baseRect = new RectF(x - 25, y, x + 25, y + 40);
            canvas.drawRoundRect(baseRect, 10, 10, paint);

            // Body
            paint.setColor(Color.rgb(100, 100, 120));
            RectF towerRect = new RectF(x - 20, y - 30, x + 20, y);
            canvas.drawRoundRect(towerRect, 8, 8, paint);

            // Rotating barrel
            paint.setColor(Color.rgb(120, 120, 140));
            canvas.save();
            // The barrel rotates about the top of the body at (x, y-30); save and restore keep the
            // rotation off the rest of the drawing.
            canvas.rotate(rotation, x, y - 30);
            canvas.drawRoundRect(new RectF(x - 8, y - 50, x + 8, y - 30), 5, 5, paint);
            canvas.restore();

            // Barrel tip
            paint.setColor(Color.rgb(60, 60, 80));
            canvas.drawCircle(x, y - 50, 6, paint);

            // Blinking energy light
            paint.setColor(Color.rgb(0, 255, 255));
            // Uses wall-clock time, so every tower's light is lit during the first half of each
            // second, in sync.
            if (System.currentTimeMillis() % 1000 < 500) {
                canvas.drawCircle(x, y - 20, 4, paint);
            }
        }
    }

    // Enemy
    private static class Enemy {
        public float x, y;
        public float speed;
        public int health;
        public int maxHealth;
        public int color;
        /**
         * Radius in pixels, used both for drawing and by checkCollision.
         */
        public float size = 20;

        public Enemy(float x, float y, float speed, int health, int color) {
            this.x = x;
            this.y = y;
            this.speed = speed;
            this.health = health;
            this.maxHealth = health;
            this.color = color;
        }

        /**
         * Moves down by speed each frame; the sideways sway follows sin(y * 0.02), so it depends
         * on height, not time, and moves at most half a pixel per frame.
         */
        public void update() {
            y += speed;
            // Slight side-to-side sway
            x += Math.sin(y * 0.02) * 0.5;
        }

        public void draw(Canvas canvas, Paint paint) {
            // Body
            paint.setColor(color);
            canvas.drawCircle(x, y, size, paint);

            // Eyes
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x - 6, y - 5, 5, paint);
            canvas.drawCircle(x + 6, y - 5, 5, paint);

            paint.setColor(Color.BLACK);
            canvas.drawCircle(x - 6, y - 5, 2, paint);
            canvas.drawCircle(x + 6, y - 5, 2, paint);

            // Health bar
            float healthRatio = (float) health / maxHealth;
            // The red bar is the full 40 px width and the green bar is drawn over it in proportion
            // to health; with 2 of 3 health left, about 26.7 px is green.
            paint.setColor(Color.RED);
            canvas.drawRect(x - 20, y - 35, x + 20, y - 30, paint);
            paint.setColor(Color.GREEN);
            canvas.drawRect(x - 20, y - 35, x - 20 + 40 * healthRatio, y - 30, paint);
        }
    }

    // Bullet
    private static class Bullet {
        public float x, y;
        /**
         * Radius in pixels; also used by checkCollision.
         */
        public float size = 5;
        private float vx, vy;
        private float speed;
        private float targetX, targetY;

        /**
         * Fixes the velocity once, so a bullet flies in a straight line and passes through the
         * target point instead of stopping there.
         */
        public Bullet(float x, float y, float targetX, float targetY, float speed) {
            this.x = x;
            this.y = y;
            this.targetX = targetX;
            this.targetY = targetY;
            this.speed = speed;

            // Direction towards the target
            float dx = targetX - x;
            float dy = targetY - y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            // When the target equals the start, distance is 0 and the velocity stays 0, so the
            // bullet stays put; otherwise dx 30 and dy -40 at speed 15 give vx 9 and vy -12.
            if (distance > 0) {
                vx = (dx / distance) * speed;
                vy = (dy / distance) * speed;
            }
        }

        public void update() {
            x += vx;
            y += vy;
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(Color.YELLOW);
            canvas.drawCircle(x, y, size, paint);

            // Glow
            paint.setAlpha(100);
            // Drawn at 100 alpha and twice the radius for the glow, then alpha is restored to full
            // so later shapes on the shared paint are not faded.
            canvas.drawCircle(x, y, size * 2, paint);
            paint.setAlpha(255);
        }
    }

    // Explosion effect
    private static class Explosion {
        /**
         * Created at an enemy's last position and never moved.
         */
        private float x, y;
        private float radius = 0;
        private float maxRadius = 40;
        private float alpha = 1.0f;
        private int color;

        public Explosion(float x, float y, int color) {
            this.x = x;
            this.y = y;
            this.color = color;
        }

        /**
         * Radius reaches 42 on the 14th update, past maxRadius, while alpha is still 0.3, so the
         * size limit ends the animation first.
         */
        public void update() {
            radius += 3;
            alpha -= 0.05f;
        }

        /**
         * Returns false once either the radius reaches the limit or the alpha runs out; updateGame
         * then removes the explosion.
         */
        public boolean isAlive() {
            return alpha > 0 && radius < maxRadius;
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            // setColor resets alpha to the color's own, so alpha must be applied after it and
            // reset to 255 afterwards for other users of the shared paint.
            paint.setAlpha((int) (alpha * 255));
            canvas.drawCircle(x, y, radius, paint);
            paint.setAlpha(255);
        }
    }
}
