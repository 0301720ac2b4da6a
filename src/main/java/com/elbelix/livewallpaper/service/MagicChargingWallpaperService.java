/*
 * Runs a live wallpaper that, while the device reports charging, animates a rotating magic circle,
 * orbiting symbols, inward-drifting particles, fading text lines and the battery percentage; when
 * not charging it shows only a scaled bitmap or a starry gradient. A battery broadcast receiver
 * updates the level, charging and fast-charging flags that each frame reads. drawFrame reschedules
 * itself on a main-looper handler roughly every 16 ms while visible, and visibility changes start
 * and stop that loop. Taps add particles, or on a quick second tap flip the charging flag until
 * the next battery broadcast overwrites it. Surface size sets the circle center and radius, so
 * particles and runes are rebuilt on every surface change.
 */
package com.elbelix.livewallpaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 中二魔法动态壁纸 - 充电时显示
 */
public class MagicChargingWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call builds a separate engine with its own state and its own receiver registration.
        return new MagicEngine();
    }

    /**
     * A dot that spawns just outside one screen edge and moves straight toward a random point near
     * a center at constant speed, counting as dead once it gets within 10 px.
     */
    private static class MagicParticle {
        private float x, y;
        private float targetX, targetY;
        private float speed;
        private int color;
        private float size;
        private float alpha;
        private Random random = new Random();

        public MagicParticle(int width, int height, float centerX, float centerY, float radius) {
            reset(width, height, centerX, centerY, radius);
        }

        /**
         * Edge 0 is the top, 1 the bottom, 2 the left and 3 the right; the dot starts 10 px beyond
         * that edge so it enters from off-screen.
         */
        public void reset(int width, int height, float centerX, float centerY, float radius) {
            int edge = random.nextInt(4);
            switch (edge) {
                case 0:
                    x = random.nextFloat() * width;
                    y = -10;
                    break;
                case 1:
                    x = random.nextFloat() * width;
                    y = height + 10;
                    break;
                case 2:
                    x = -10;
                    y = random.nextFloat() * height;
                    break;
                case 3:
                    x = width + 10;
                    y = random.nextFloat() * height;
                    break;
            }

            float angle = (float) (random.nextFloat() * Math.PI * 2);
            // The target lies within half the given radius of the center, e.g. radius 270 puts it
            // at most 135 px away.
            float dist = random.nextFloat() * radius * 0.5f;
            targetX = centerX + (float) Math.cos(angle) * dist;
            targetY = centerY + (float) Math.sin(angle) * dist;

            // Speed is 2 to 5 px per update, size 2 to 6 px and alpha 0.6 to 1.0.
            speed = 2 + random.nextFloat() * 3;
            
            int[] colors = {
                Color.rgb(180, 100, 255),
                Color.rgb(150, 80, 255),
                Color.rgb(200, 120, 255),
                Color.rgb(120, 60, 255)
            };
            color = colors[random.nextInt(colors.length)];
            size = 2 + random.nextFloat() * 4;
            alpha = 0.6f + random.nextFloat() * 0.4f;
        }

        /**
         * Steps along the unit vector toward the target; e.g. dx 30, dy 40 gives dist 50, and
         * speed 5 moves it by (3, 4). Returns false on arrival so the caller drops it.
         */
        public boolean update() {
            float dx = targetX - x;
            float dy = targetY - y;
            float dist = (float) Math.sqrt(dx * dx + dy * dy);

            // Stopping at 10 px also keeps dist well above zero for the divisions below.
            if (dist < 10) {
                return false;
            }

            x += (dx / dist) * speed;
            y += (dy / dist) * speed;
            return true;
        }

        /**
         * Draws a solid core and then a halo 2.5 times wider at 80/255 of the core's alpha, e.g.
         * alpha 1.0 gives 80. Alpha is reset afterwards because the Paint is shared with every
         * other draw.
         */
        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            paint.setAlpha((int)(alpha * 255));
            canvas.drawCircle(x, y, size, paint);
            
            paint.setAlpha((int)(alpha * 80));
            canvas.drawCircle(x, y, size * 2.5f, paint);
            
            paint.setAlpha(255);
        }
    }

    private class MagicEngine extends Engine {
        private Paint paint;
        /**
         * The frame loop runs on the main looper, so rescheduling and drawing happen on one
         * thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable drawRunnable = this::drawFrame;
        private boolean isVisible = true;

        /**
         * Stays at 50 only until the first battery broadcast arrives; ACTION_BATTERY_CHANGED is
         * sticky, so registration normally delivers the current value at once.
         */
        private int batteryLevel = 50;
        private boolean isCharging = false;
        private boolean isFastCharging = false;
        private float rotationAngle = 0;
        private float runeRotation = 0;
        private float magicRadius = 0;
        private int width, height;
        private float centerX, centerY;
        /**
         * Advanced by a fixed 16 per charging frame rather than read from a clock, so pulses and
         * twinkles follow the frame count; a double tap resets it.
         */
        private long animationTime = 0;
        private Random random = new Random();

        /**
         * Decoded once on the first surface change and recycled in onDestroy.
         */
        private Bitmap fszhBitmap = null;
        private List<MagicParticle> particles = new ArrayList<>();
        private List<FloatingRune> runes = new ArrayList<>();
        private List<SpellText> spellTexts = new ArrayList<>();
        private float summonProgress = 0;
        /**
         * Latch so the summon message fires once each time the level rises to 90 % or more.
         */
        private boolean beastSummoned = false;
        private long lastClickTime = 0;
        /**
         * Maximum gap in milliseconds between two ACTION_DOWN events for them to count as a double
         * tap.
         */
        private static final long DOUBLE_CLICK_THRESHOLD = 300;

        private String[] chuuniQuotes = {
            "吾之力量正在苏醒！",
            "封印即将解除...",
            "黑暗能量汇聚中！",
            "古老的契约被唤醒",
            "禁忌之力解放！",
            "世界将为之颤抖！",
            "命运的齿轮开始转动",
            "深渊在呼唤我的名字",
            "以混沌之名，降临吧！",
            "这就是...真正的力量！"
        };

        /**
         * One line of text plus its creation time; drawSpellTexts recomputes alpha from the age
         * each frame.
         */
        private class SpellText {
            String text;
            long createTime;
            int alpha;

            SpellText(String text, long createTime) {
                this.text = text;
                this.createTime = createTime;
                this.alpha = 255;
            }
        }

        /**
         * A symbol circling on a flattened ellipse (vertical radius 0.3 times the horizontal)
         * around the center given at construction, raised or lowered by a fixed -50 to 50 px.
         */
        private class FloatingRune {
            private String symbol;
            private float x, y;
            private float angle;
            private float orbitRadius;
            private float verticalOffset;

            public FloatingRune(String symbol, int width, int height, float centerX, float centerY, float baseRadius) {
                this.symbol = symbol;
                // Orbit radius is 1.5 to 2.0 times the circle radius, so runes sit outside the
                // drawn rings.
                orbitRadius = baseRadius * (1.5f + (float)Math.random() * 0.5f);
                angle = (float)(Math.random() * Math.PI * 2);
                // x and y hold the orbit center; the drawn position is derived in draw.
                x = centerX;
                y = centerY;
                verticalOffset = (float)(Math.random() * 100 - 50);
            }

            public void update(long time) {
                // One step is 0.01 rad, so a full orbit takes about 628 calls, about 10 s at the
                // nominal 16 ms frame.
                angle += 0.01f;
                Math.sin(time * 0.002 + angle);
            }

            public void draw(Canvas canvas, Paint paint) {
                // Position is computed from the current angle on each draw rather than stored.
                float drawX = x + (float)Math.cos(angle) * orbitRadius;
                float drawY = y + (float)Math.sin(angle) * orbitRadius * 0.3f + verticalOffset;

                paint.setColor(Color.argb(180, 200, 150, 255));
                canvas.drawText(symbol, drawX, drawY, paint);
            }
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Without this the engine receives no touches and the tap handling never runs.
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);

            // Filling the list here means a frame drawn before the first surface change still has
            // runes.
            initRunes();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;

            // Only the first surface change decodes; later size changes reuse the bitmap. On
            // failure it stays null and the background falls back to the gradient.
            if (fszhBitmap == null) {
                try {
                    fszhBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall_fszh);
                    Log.d("MagicCharging", "fszh loaded: " + (fszhBitmap != null ? fszhBitmap.getWidth() + "x" + fszhBitmap.getHeight() : "null"));
                } catch (Exception e) {
                    Log.e("MagicCharging", "fszh load error", e);
                }
            }
            magicRadius = Math.min(width, height) * 0.25f;
            centerX = width / 2f;
            centerY = height / 2f;
            // Replaces any leftover particles, whose targets were computed from the old geometry.
            initParticles();
            // Runes orbit the circle center, so rebuild them once the size is known
            initRunes();
        }

        private void initParticles() {
            particles.clear();
            // The count matches the normal charging target in drawMagicParticles; that method tops
            // the list up anyway.
            for (int i = 0; i < 40; i++) {
                particles.add(new MagicParticle(width, height, centerX, centerY, magicRadius));
            }
        }

        private void initRunes() {
            runes.clear();
            String[] runeSymbols = {"ᚠ", "ᚢ", "ᚦ", "ᚨ", "ᚱ", "ᚲ", "ᚷ", "ᚹ", "ᚺ", "ᚾ", "ᛁ", "ᛃ"};
            // Uses the first eight of the twelve symbols; the modulo keeps the index in range if
            // the count grows past the array.
            for (int i = 0; i < 8; i++) {
                runes.add(new FloatingRune(runeSymbols[i % runeSymbols.length], width, height, centerX, centerY, magicRadius));
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < DOUBLE_CLICK_THRESHOLD) {
                    isCharging = !isCharging;
                    addSpellText(isCharging ? "⚡ 已切换到：充电中" : "💤 已切换到：未充电");
                    animationTime = 0;
                    Log.d("MagicCharging", "Double click: toggled to " + (isCharging ? "charging" : "not charging"));
                } else {
                    addSpellText("✦ 魔法增强 ✦");
                    for (int i = 0; i < 10; i++) {
                        // These particles aim near the touch point: passing half the radius, then
                        // halving again in reset, keeps targets within a quarter radius of the
                        // tap.
                        particles.add(new MagicParticle(width, height, event.getX(), event.getY(), magicRadius * 0.5f));
                    }
                }
                lastClickTime = currentTime;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.isVisible = visible;
            if (visible) {
                // The hint is added only when no text is queued; texts are drawn only while
                // charging and expire 3 s after creation.
                if (spellTexts.isEmpty()) {
                    addSpellText("💡 双击屏幕可切换充电状态");
                }
                // Posting one frame starts the loop, since drawFrame reschedules itself.
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas may return null while the surface is not ready; the frame is then
                // skipped but the loop still reschedules.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawBackground(canvas);
                    // Draw order is the layering: background first, then circle, runes, particles
                    // and texts, with the battery readout on top.
                    if (isCharging) {
                        animationTime += 16;
                        updateSummonProgress();
                        drawMagicCircle(canvas);
                        drawFloatingRunes(canvas);
                        drawMagicParticles(canvas);
                        drawSpellTexts(canvas);
                        drawBatteryInfo(canvas);
                    }
                }
            } finally {
                // The finally block unlocks the canvas even if a draw call throws, so the next
                // frame can lock it again.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Clearing first leaves at most one pending frame even when onVisibilityChanged has
            // also posted.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                handler.postDelayed(drawRunnable, 16);
            }
        }

        /**
         * The bitmap is used only when not charging and loaded; otherwise the gradient and stars
         * are drawn.
         */
        private void drawBackground(Canvas canvas) {
            Log.d("MagicCharging", "drawBackground: isCharging=" + isCharging + ", fszhBitmap=" + (fszhBitmap != null ? "loaded" : "null"));
            if (!isCharging && fszhBitmap != null) {
                Log.d("MagicCharging", "Drawing fszh background");
                float scaleX = (float) width / fszhBitmap.getWidth();
                float scaleY = (float) height / fszhBitmap.getHeight();
                // Taking the larger scale fills the surface and crops the overflow; a 1000 x 1000
                // bitmap on 1080 x 2400 gets scale 2.4, size 2400 x 2400 and left -660, top 0.
                float scale = Math.max(scaleX, scaleY);

                int scaledW = (int)(fszhBitmap.getWidth() * scale);
                int scaledH = (int)(fszhBitmap.getHeight() * scale);
                int left = (width - scaledW) / 2;
                int top = (height - scaledH) / 2;

                Rect dstRect = new Rect(left, top, left + scaledW, top + scaledH);
                // A null source rectangle draws the whole bitmap into the destination.
                canvas.drawBitmap(fszhBitmap, null, dstRect, paint);
                Log.d("MagicCharging", "fszh drawn at: " + left + "," + top + " size: " + scaledW + "x" + scaledH);
            } else {
                Log.d("MagicCharging", "Drawing gradient background (charging or no fszh)");
                int color1 = Color.rgb(20, 10, 40);
                int color2 = Color.rgb(10, 5, 30);

                LinearGradient gradient = new LinearGradient(0, 0, 0, height, color1, color2, android.graphics.Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                canvas.drawRect(0, 0, width, height, paint);
                // Clearing the shader makes later draws use plain colors again.
                paint.setShader(null);
                drawStars(canvas);
            }
        }

        /**
         * Positions come from fixed multiples modulo the surface size, so the same 50 stars appear
         * every frame; e.g. star 3 on a 1080-wide surface sits at x 412.5. Alpha twinkles between
         * 0 and 150 with a per-star phase.
         */
        private void drawStars(Canvas canvas) {
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 50; i++) {
                float x = (i * 137.5f) % width;
                float y = (i * 89.7f) % height;
                float twinkle = (float) (Math.sin(animationTime * 0.003 + i) * 0.5 + 0.5);
                paint.setAlpha((int) (twinkle * 150));
                canvas.drawCircle(x, y, 1.5f, paint);
            }
            paint.setAlpha(255);
        }

        private void updateSummonProgress() {
            // Progress is the battery fraction, e.g. level 92 gives 0.92, firing the message once;
            // dropping below 90 clears the latch so the next rise fires it again.
            summonProgress = batteryLevel / 100f;
            if (summonProgress >= 0.9f && !beastSummoned) {
                beastSummoned = true;
                addSpellText("✨ 神兽降临！✨");
            } else if (summonProgress < 0.9f) {
                beastSummoned = false;
            }

            // About 0.5 % per frame, roughly one random quote every 200 frames.
            if (isCharging && random.nextFloat() < 0.005) {
                String quote = chuuniQuotes[random.nextInt(chuuniQuotes.length)];
                addSpellText(quote);
            }
        }

        /**
         * Layers a pulsing glow, six 40° arcs at 1.2 radius turning forward, eight 30° arcs at the
         * radius turning backward 1.5 times as fast, a ring at 0.7 radius, a pentagram and a core
         * glow. Rotation gains 3° per frame on AC or wireless power and 1.5° otherwise.
         */
        private void drawMagicCircle(Canvas canvas) {
            float speedMultiplier = isCharging ? (isFastCharging ? 3.0f : 1.5f) : 0.3f;
            rotationAngle += speedMultiplier;
            // Wrapping keeps the angle bounded across long runs.
            if (rotationAngle > 360) rotationAngle -= 360;
            runeRotation -= 0.5f;
            if (runeRotation < -360) runeRotation += 360;

            int circleColor = isCharging ? Color.rgb(150, 100, 255) : Color.rgb(100, 100, 150);

            // The pulse swings between 1.25 and 1.55 times the radius.
            float pulseScale = 1.4f + (float)Math.sin(animationTime * 0.005) * 0.15f;
            float glowRadius = magicRadius * pulseScale;

            // Fades from faint purple at the center to fully transparent (0) at the edge.
            RadialGradient glowGradient = new RadialGradient(
                centerX, centerY, glowRadius,
                Color.argb(40, 150, 100, 255), 0, android.graphics.Shader.TileMode.CLAMP
            );
            paint.setShader(glowGradient);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, glowRadius, paint);
            paint.setShader(null);

            paint.setColor(circleColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);

            RectF outerRect = new RectF(
                centerX - magicRadius * 1.2f, centerY - magicRadius * 1.2f,
                centerX + magicRadius * 1.2f, centerY + magicRadius * 1.2f
            );
            for (int i = 0; i < 6; i++) {
                float startAngle = rotationAngle + i * 60;
                canvas.drawArc(outerRect, startAngle, 40, false, paint);
            }

            paint.setStrokeWidth(3);
            RectF innerRect = new RectF(
                centerX - magicRadius, centerY - magicRadius,
                centerX + magicRadius, centerY + magicRadius
            );
            for (int i = 0; i < 8; i++) {
                float angle = -rotationAngle * 1.5f + i * 45;
                canvas.drawArc(innerRect, angle, 30, false, paint);
            }

            paint.setStrokeWidth(5);
            // setAlpha after setColor changes only the alpha and keeps the ring's RGB.
            paint.setAlpha(150);
            canvas.drawCircle(centerX, centerY, magicRadius * 0.7f, paint);
            paint.setAlpha(255);

            drawPentagram(canvas, centerX, centerY, magicRadius * 0.5f, circleColor);

            // Core radius ranges from 0.12 to 0.2 of the circle radius, e.g. 32.4 to 54 px for
            // radius 270.
            float coreGlowRadius = magicRadius * 0.2f * (0.8f + (float)Math.sin(animationTime * 0.008) * 0.2f);
            RadialGradient coreGlow = new RadialGradient(
                centerX, centerY, coreGlowRadius,
                Color.WHITE, Color.argb(200, 150, 100, 255), android.graphics.Shader.TileMode.CLAMP
            );
            paint.setShader(coreGlow);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, coreGlowRadius, paint);
            paint.setShader(null);
            
            // Leaves the shared Paint in FILL so later particles and text are drawn solid.
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Places five points 72° apart starting at the top (-π/2) and joins each to the point two
         * ahead: 0-2, 1-3, 2-4, 3-0, 4-1, which traces the star in one stroke.
         */
        private void drawPentagram(Canvas canvas, float cx, float cy, float radius, int color) {
            paint.setColor(color);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);

            int points = 5;
            float[] px = new float[points];
            float[] py = new float[points];

            for (int i = 0; i < points; i++) {
                double angle = -Math.PI / 2 + i * 2 * Math.PI / points;
                px[i] = (float) (cx + Math.cos(angle) * radius);
                py[i] = (float) (cy + Math.sin(angle) * radius);
            }

            for (int i = 0; i < points; i++) {
                int next = (i + 2) % points;
                canvas.drawLine(px[i], py[i], px[next], py[next], paint);
            }
        }

        /**
         * Runes move once per draw call, so their orbit speed follows the frame rate.
         */
        private void drawFloatingRunes(Canvas canvas) {
            paint.setTextSize(36);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);

            for (FloatingRune rune : runes) {
                rune.update(animationTime);
                rune.draw(canvas, paint);
            }
        }

        private void drawMagicParticles(Canvas canvas) {
            // The target is 60 on AC or wireless power and 40 otherwise; new particles fill any
            // gap before updating.
            int targetCount = isCharging ? (isFastCharging ? 60 : 40) : 20;

            while (particles.size() < targetCount) {
                particles.add(new MagicParticle(width, height, centerX, centerY, magicRadius));
            }

            // Survivors go into a new list instead of being removed during iteration. Arrived
            // particles vanish this frame and are replaced next frame, while extra tap particles
            // last until they arrive.
            List<MagicParticle> activeParticles = new ArrayList<>();
            for (MagicParticle p : particles) {
                if (p.update()) {
                    p.draw(canvas, paint);
                    activeParticles.add(p);
                }
            }
            particles = activeParticles;
        }

        private void drawSpellTexts(Canvas canvas) {
            paint.setTextSize(28);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);

            List<SpellText> activeTexts = new ArrayList<>();
            long now = System.currentTimeMillis();

            for (SpellText st : spellTexts) {
                long age = now - st.createTime;
                // Texts live 3000 ms and fade linearly over the last second, e.g. age 2500 gives
                // alpha 127.
                if (age < 3000) {
                    if (age > 2000) {
                        st.alpha = (int)(255 * (1 - (age - 2000) / 1000f));
                    } else {
                        st.alpha = 255;
                    }
                    activeTexts.add(st);
                }
            }
            spellTexts = activeTexts;

            // Lines stack downward from 12 % of the height, 40 px apart.
            float startY = height * 0.12f;
            for (int i = 0; i < spellTexts.size(); i++) {
                SpellText st = spellTexts.get(i);
                paint.setColor(Color.argb(st.alpha, 200, 150, 255));
                canvas.drawText(st.text, centerX, startY + i * 40, paint);
            }
        }

        private void addSpellText(String text) {
            spellTexts.add(new SpellText(text, System.currentTimeMillis()));
            // Caps the queue at five lines by dropping the oldest.
            if (spellTexts.size() > 5) {
                spellTexts.remove(0);
            }
        }

        private void drawBatteryInfo(Canvas canvas) {
            String batteryText = batteryLevel + "%";
            paint.setColor(Color.WHITE);
            paint.setTextSize(48);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);

            // A black copy at 100 alpha, offset 2 px, is drawn first as a drop shadow under the
            // white text.
            paint.setColor(Color.BLACK);
            paint.setAlpha(100);
            canvas.drawText(batteryText, centerX + 2, centerY + magicRadius + 80 + 2, paint);
            paint.setAlpha(255);
            paint.setColor(Color.WHITE);
            canvas.drawText(batteryText, centerX, centerY + magicRadius + 80, paint);

            String status;
            if (isCharging) {
                // Status steps follow the progress thresholds 0.3, 0.6 and 0.9 used for the summon
                // latch.
                if (summonProgress < 0.3f) status = "🔮 仪式启动中...";
                else if (summonProgress < 0.6f) status = "⚡ 能量汇聚...";
                else if (summonProgress < 0.9f) status = "✨ 封印松动...";
                else status = "🐉 神兽降临！";
                paint.setColor(Color.rgb(180, 130, 255));
            } else {
                status = "💤 魔力休眠";
                paint.setColor(Color.rgb(150, 150, 200));
            }

            paint.setTextSize(26);
            // Fake bold is switched off here; the other text methods set it again before they
            // draw.
            paint.setFakeBoldText(false);
            canvas.drawText(status, centerX, centerY + magicRadius + 120, paint);
        }

        private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as -1; the level then stays unchanged, e.g. level 45 on
                // scale 50 gives 90 when both are present.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

                if (level >= 0 && scale > 0) {
                    batteryLevel = (int) ((level / (float) scale) * 100);
                }
                // Full counts as charging, so a full battery keeps the animation on while plugged
                // in.
                isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                              status == BatteryManager.BATTERY_STATUS_FULL);
                // AC and wireless count as fast; USB or no plug does not.
                isFastCharging = (plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                                  plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);
            }
        };

        @Override
        public void onDestroy() {
            // Stops the frame loop, unregisters the receiver registered in onCreate and frees the
            // bitmap so no pending frame uses it.
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
            unregisterReceiver(batteryReceiver);
            if (fszhBitmap != null && !fszhBitmap.isRecycled()) {
                fszhBitmap.recycle();
                fszhBitmap = null;
            }
        }
    }
}
