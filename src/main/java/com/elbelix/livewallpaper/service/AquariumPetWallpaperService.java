/*
 * Runs an animated aquarium live wallpaper: each visible engine redraws a gradient or custom-image
 * background, rising bubbles, swimming fish, scrolling text fish and fading heart particles
 * roughly every 16 ms on a main-looper Handler. Touch input feeds the scene: a single tap scatters
 * hearts and pulls nearby fish toward the tap, and a second tap within 300 ms launches a text fish
 * at the tap height. Hearts that pass close to a fish are removed and make that fish grow. All
 * drawing shares one Paint, so every draw step sets the colour, shader and alpha it needs before
 * drawing. Settings are read through SettingsManager on every frame, except the background bitmap,
 * which is reloaded only when its settings change.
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
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.utils.Bubble;
import com.elbelix.livewallpaper.utils.Fish;
import com.elbelix.livewallpaper.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class AquariumPetWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call builds a new engine with its own fish, bubbles, particles and settings
        // listener, so previews and the installed wallpaper never share scene state.
        return new AquariumPetEngine();
    }

    /**
     * Holds all scene state; every draw step below updates its objects and rebuilds its list with
     * only the survivors, so objects that are finished simply drop out on the next frame.
     */
    private class AquariumPetEngine extends Engine {
        private Paint paint;
        private List<Fish> fishList = new ArrayList<>();
        private List<Bubble> bubbleList = new ArrayList<>();
        /**
         * Replaced by a new list on every frame in drawHearts rather than edited in place.
         */
        private List<HeartParticle> hearts = new ArrayList<>();
        private List<DanmuFish> danmuFishList = new ArrayList<>(); // 弹幕鱼列表
        /**
         * Starts true; drawFrame checks it before scheduling the next frame, so the loop stops
         * once this turns false.
         */
        private boolean isVisible = true;
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * One shared Runnable instance, so removeCallbacks can find and cancel the exact callback
         * that post and postDelayed queued.
         */
        private Runnable drawRunnable = this::drawFrame;
        private SettingsManager settingsManager;
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
        
        // 背景图
        private Bitmap customBackground = null;
        /**
         * Only draws the bitmap when this is true and the bitmap is non-null; otherwise
         * drawBackground falls back to the gradient.
         */
        private boolean useCustomBg = false;
        
        /**
         * Both stay 0 until onSurfaceChanged runs, and every spawn and draw step takes its bounds
         * from them.
         */
        private int width, height;
        /**
         * Time of the last ACTION_DOWN in milliseconds, set after both the single and the double
         * tap paths.
         */
        private long lastClickTime = 0;
        private static final long DOUBLE_CLICK_INTERVAL = 300;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            // The one Paint handed to every draw method and helper class; callers reset shader,
            // style and alpha after changing them so the next step starts clean.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            
            settingsManager = new SettingsManager(AquariumPetWallpaperService.this);
            
            // 加载自定义背景图
            loadCustomBackground();
            
            // 监听设置变化
            preferenceChangeListener = (sharedPreferences, key) -> {
                // Only the two background keys reload the bitmap; water depth and bubble density
                // are read again on every frame, so they need no reload here.
                if (key != null && key.startsWith("aquarium_")) {
                    // 只在背景相关设置变化时重新加载
                    if (key.equals("aquarium_use_custom_bg") || key.equals("aquarium_custom_bg_path")) {
                        loadCustomBackground();
                    }
                }
            };
            settingsManager.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        
        /**
         * 加载自定义背景图
         */
        private void loadCustomBackground() {
            // The flag is read first; if it is false the old bitmap is kept but never drawn,
            // because drawBackground checks this flag.
            useCustomBg = settingsManager.getBoolParam("aquarium", "use_custom_bg", false);
            
            if (useCustomBg) {
                String bgPath = settingsManager.getStringParam("aquarium", "custom_bg_path", null);
                // With a null or empty path the flag stays true and the bitmap is left unchanged;
                // if none was ever loaded, drawBackground's null check still falls back to the
                // gradient.
                if (bgPath != null && !bgPath.isEmpty()) {
                    try {
                        customBackground = BitmapFactory.decodeFile(bgPath);
                        android.util.Log.d("AquariumWallpaper", "加载背景图片: " + bgPath + ", 成功=" + (customBackground != null));
                        // decodeFile returns null for an unreadable or non-image file, so clearing
                        // the flag keeps the gradient background in use.
                        if (customBackground == null) {
                            // 如果加载失败，禁用自定义背景
                            useCustomBg = false;
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        android.util.Log.e("AquariumWallpaper", "加载背景失败: " + e.getMessage());
                        e.printStackTrace();
                        useCustomBg = false;
                    }
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // These sizes bound every spawn position and the full-screen background rectangles.
            this.width = width;
            this.height = height;
            initScene();
        }

        private void initScene() {
            // Runs on every surface size change, so grown fish are dropped and eight fresh ones
            // are placed inside the new bounds.
            fishList.clear();
            // 初始化几条鱼
            for (int i = 0; i < 8; i++) {
                fishList.add(new Fish(width, height));
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Only the press counts; move and up events never spawn anything or reset the
            // double-tap timer.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                long currentTime = System.currentTimeMillis();
                
                // Compares against the previous press, whichever branch it took: taps at 0, 200
                // and 400 ms give one heart burst and then two text fish, because each press
                // resets the timer.
                if (currentTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                    // 双击：发射弹幕鱼
                    String danmuText = settingsManager.getStringParam("aquarium", "danmu_custom_text", 
                            "BOSS最帅,点赞!,666,❤️,太美了,哇塞!");
                    // Splits on ASCII commas, full-width commas and whitespace; the default string
                    // gives six entries.
                    String[] texts = danmuText.split("[,，\\s]+");
                    // A text made only of separators, such as ",", splits to an empty array, and
                    // an empty text splits to one empty string, so both cases fall back to the
                    // built-in list.
                    String[] finalTexts = texts.length > 0 && !texts[0].isEmpty() 
                            ? texts 
                            : new String[]{"你好呀！", "真漂亮~", "666", "❤️", "哇塞！", "太美了", "赞！", "✨"};
                    
                    // Math.random() is in [0,1), so the index is always in range: with 6 entries
                    // it runs from 0 to 5.
                    String randomText = finalTexts[(int)(Math.random() * finalTexts.length)];
                    // 在触摸点附近的Y轴位置生成，避免重叠
                    float danmuY = findNonOverlappingY(y);
                    danmuFishList.add(new DanmuFish(width, danmuY, randomText));
                } else {
                    // 单击：生成爱心并吸引鱼
                    // 生成爱心
                    for (int i = 0; i < 8; i++) {
                        hearts.add(new HeartParticle(x, y));
                    }
                    
                    // 吸引周围的鱼
                    for (Fish fish : fishList) {
                        // Straight-line distance in pixels: a fish at (400,500) and a tap at
                        // (100,100) are 500 apart, so that fish is not pulled.
                        float distance = (float) Math.sqrt(Math.pow(fish.x - x, 2) + Math.pow(fish.y - y, 2));
                        if (distance < 300) {
                            fish.setTarget(x, y);
                        }
                    }
                }
                
                // Updated on both branches, so the next tap measures its gap from this press.
                lastClickTime = currentTime;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                // Starts the loop at once; drawFrame then schedules itself while the wallpaper
                // stays visible.
                handler.post(drawRunnable);
            } else {
                // Cancels the pending frame so no drawing happens while hidden.
                handler.removeCallbacks(drawRunnable);
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null, for example before the surface exists, so the whole
                // frame is skipped instead of drawing.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Order sets the layering: each later step paints over the earlier ones, so
                    // hearts end up on top.
                    drawBackground(canvas);
                    drawBubbles(canvas);
                    drawFish(canvas);
                    drawDanmuFish(canvas); // 绘制弹幕鱼（在鱼之后，爱心之前）
                    drawHearts(canvas);
                }
            } finally {
                if (canvas != null) {
                    // Posts only a canvas that was actually locked; the finally block runs even if
                    // a draw step throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // 循环
            handler.removeCallbacks(drawRunnable);
            // The removeCallbacks just above clears any frame queued by onVisibilityChanged, so at
            // most one frame stays pending and the rate does not multiply.
            if (isVisible) {
                handler.postDelayed(drawRunnable, 16); // 60 FPS
            }
        }

        private void drawBackground(Canvas canvas) {
            if (useCustomBg && customBackground != null) {
                // 绘制自定义背景图
                // 自动缩放背景图以适应屏幕尺寸
                int bgWidth = customBackground.getWidth();
                int bgHeight = customBackground.getHeight();
                
                // 计算缩放比例，使背景图填充整个屏幕
                float scaleX = (float) width / bgWidth;
                float scaleY = (float) height / bgHeight;
                // Taking the larger scale covers the whole screen and crops the overflow: a
                // 1000×1000 image on 1080×1920 uses 1.92 and becomes 1920×1920.
                float scale = Math.max(scaleX, scaleY); // 使用较大的缩放比例，确保填充整个屏幕
                
                // 计算缩放后的尺寸和居中位置
                float scaledWidth = bgWidth * scale;
                float scaledHeight = bgHeight * scale;
                // Centres the scaled image; in that example left is (1080 − 1920) / 2 = −420, so
                // 420 px are cropped on each side and top is 0.
                float left = (width - scaledWidth) / 2;
                float top = (height - scaledHeight) / 2;
                
                // 使用 RectF 绘制缩放后的背景图
                android.graphics.RectF destRect = new android.graphics.RectF(
                    left, top, left + scaledWidth, top + scaledHeight
                );
                canvas.drawBitmap(customBackground, null, destRect, paint);
                
                // 叠加半透明蓝色用于水深效果
                int waterDepth = settingsManager.getIntParam("aquarium", "water_depth", 50);
                float depthFactor = waterDepth / 100.0f;
                // Depth 50 gives an alpha of 30 + 0.5 × 70 = 65 for the blue tint laid over the
                // photo.
                int alpha = (int)(30 + depthFactor * 70); // 30-100透明度
                paint.setColor(Color.argb(alpha, 0, 80, 150));
                canvas.drawRect(0, 0, width, height, paint);
            } else {
                // 使用默认纯色渐变背景
                int waterDepth = settingsManager.getIntParam("aquarium", "water_depth", 50);
                // The per-channel ranges below assume water_depth lies between 0 and 100.
                float depthFactor = waterDepth / 100.0f; // 0-1
                
                // 根据水深调整颜色
                // 浅水（0）：明亮的浅蓝色
                // 深水（100）：深蓝色
                int topColor = Color.rgb(
                    (int)(100 - 70 * depthFactor),   // R: 100 -> 30
                    (int)(200 - 140 * depthFactor),  // G: 200 -> 60
                    (int)(230 - 80 * depthFactor)    // B: 230 -> 150
                );
                
                int bottomColor = Color.rgb(
                    (int)(40 - 30 * depthFactor),    // R: 40 -> 10
                    (int)(120 - 90 * depthFactor),   // G: 120 -> 30
                    (int)(180 - 100 * depthFactor)   // B: 180 -> 80
                );
                
                // At depth 50 this runs from rgb(65,130,190) at the top to rgb(25,75,130) at the
                // bottom, computed from the formulas above.
                LinearGradient gradient = new LinearGradient(
                    0, 0, 0, height,
                    topColor, bottomColor,
                    android.graphics.Shader.TileMode.CLAMP
                );
                paint.setShader(gradient);
                canvas.drawRect(0, 0, width, height, paint);
                // Clears the shader, because later steps only set a colour and would otherwise
                // keep painting with this gradient.
                paint.setShader(null);
                
                // 绘制水波反射效果（仅在较浅的水域）
                drawWaterCaustics(canvas, waterDepth);
            }
        }
        
        /**
         * 绘制水波反射效果（焦散）- 仅用于默认背景
         */
        private void drawWaterCaustics(Canvas canvas, int waterDepth) {
            // 水深越大，反射越弱
            if (waterDepth > 80) return; // 深水不显示反射
            
            // Returns before this line when depth is over 80; at depth 20 the alpha below is (60 /
            // 80) × 30 = 22, and at 80 it is 0.
            paint.setStyle(Paint.Style.FILL);
            int alpha = (int)((80 - waterDepth) / 80.0f * 30); // 0-30透明度
            paint.setColor(Color.argb(alpha, 255, 255, 200));
            
            // 绘制几个椭圆形的光斑
            long time = System.currentTimeMillis();
            for (int i = 0; i < 5; i++) {
                // Each of the five spots follows its own phase offset of the shared clock, so they
                // drift apart instead of moving together.
                float x = (float)(width * (0.1 + 0.8 * Math.sin(time * 0.001 + i * 1.5)));
                float y = (float)(height * 0.15 + height * 0.1 * Math.cos(time * 0.0008 + i * 2));
                // The radius swings between 40 and 120 px.
                float size = 80 + (float)Math.sin(time * 0.002 + i) * 40;
                
                // Fades from the spot alpha at the centre to fully clear at the radius, so the
                // drawn circle shows no hard edge.
                RadialGradient gradient = new RadialGradient(
                    x, y, size,
                    Color.argb(alpha, 255, 255, 220),
                    Color.argb(0, 255, 255, 220),
                    android.graphics.Shader.TileMode.CLAMP
                );
                paint.setShader(gradient);
                canvas.drawCircle(x, y, size, paint);
            }
            
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
        }

        private void drawBubbles(Canvas canvas) {
            int bubbleDensity = settingsManager.getIntParam("aquarium", "bubble_density", 1);
            
            // Density 0 also clears existing bubbles, so turning bubbles off removes them at once
            // instead of letting them rise away.
            if (bubbleDensity == 0) {
                // 无气泡
                bubbleList.clear();
                return;
            }
            
            paint.setColor(Color.CYAN);
            
            // 根据密度决定生成概率
            float spawnChance = 0.15f;
            // Any other stored value keeps the 0.15 default; at density 1 and about 60 frames a
            // second this spawns roughly three bubbles a second.
            switch (bubbleDensity) {
                case 1: // 少
                    spawnChance = 0.05f;
                    break;
                case 2: // 中
                    spawnChance = 0.15f;
                    break;
                case 3: // 多
                    spawnChance = 0.3f;
                    break;
            }
            
            // 随机生成气泡
            if (Math.random() < spawnChance) {
                // At most one bubble is added per frame.
                bubbleList.add(new Bubble(width, height));
            }
            
            // 更新和绘制气泡
            List<Bubble> newBubbleList = new ArrayList<>();
            // Bubbles whose update returns false are dropped without being drawn.
            for (Bubble bubble : bubbleList) {
                if (bubble.update(height)) {
                    bubble.draw(canvas, paint);
                    newBubbleList.add(bubble);
                }
            }
            // Swaps in the survivor list instead of removing items during the loop.
            bubbleList = newBubbleList;
        }

        private void drawFish(Canvas canvas) {
            paint.setColor(Color.YELLOW);
            for (Fish fish : fishList) {
                // Each fish moves before it is drawn, so positions checked later in drawHearts are
                // this frame's.
                fish.update(width);
                fish.draw(canvas, paint);
            }
        }

        private void drawHearts(Canvas canvas) {
            List<HeartParticle> newHearts = new ArrayList<>();
            for (HeartParticle heart : hearts) {
                // Faded hearts are dropped before the eaten check.
                if (heart.update()) {
                    // 检查是否被鱼吃掉
                    boolean eaten = false;
                    for (Fish fish : fishList) {
                        float distance = (float) Math.sqrt(Math.pow(heart.x - fish.x, 2) + Math.pow(heart.y - fish.y, 2));
                        // The first fish within 0.8 of its size eats the heart and grows by 3; a
                        // heart is never shared between two fish.
                        if (distance < fish.getSize() * 0.8f) {
                            fish.grow(3.0f); // 被吃掉后增长
                            eaten = true;
                            break;
                        }
                    }
                    
                    // Eaten hearts are neither drawn nor kept, so they vanish on the frame they
                    // are caught.
                    if (!eaten) {
                        heart.draw(canvas, paint);
                        newHearts.add(heart);
                    }
                }
            }
            // Swaps in the surviving hearts.
            hearts = newHearts;
        }
        
        /**
         * 绘制和更新弹幕鱼
         */
        private void drawDanmuFish(Canvas canvas) {
            // Text fish that have swum past the left edge are dropped here without being drawn.
            List<DanmuFish> newDanmuList = new ArrayList<>();
            for (DanmuFish danmu : danmuFishList) {
                if (danmu.update()) {
                    danmu.draw(canvas, paint);
                    newDanmuList.add(danmu);
                }
            }
            danmuFishList = newDanmuList;
        }
        
        /**
         * 查找不重叠的Y位置
         * @param preferredY 优先使用的Y位置
         * @return 不会与现有弹幕鱼重叠的Y位置
         */
        private float findNonOverlappingY(float preferredY) {
            final float MIN_DISTANCE = 80f; // 最小间距（像素）
            boolean hasOverlap = false;
            
            // 检查是否与现有弹幕鱼重叠
            for (DanmuFish danmu : danmuFishList) {
                // Only text fish still right of x = −100 count; ones further off screen no longer
                // block a row.
                if (Math.abs(danmu.y - preferredY) < MIN_DISTANCE && danmu.x > -100) {
                    hasOverlap = true;
                    break;
                }
            }
            
            // The tap height is kept whenever no active text fish lies within 80 px of it
            // vertically.
            if (!hasOverlap) {
                return preferredY; // 没有重叠，直接使用
            }
            
            // 如果重叠，尝试其他位置
            java.util.Random random = new java.util.Random();
            for (int attempt = 0; attempt < 10; attempt++) {
                // 在优先位置附近随机偏移
                float offset = (random.nextFloat() - 0.5f) * 120f;
                // Offsets stay within ±60 px of the tap height.
                float candidateY = preferredY + offset;
                
                // 确保在屏幕范围内（留出一些边距）
                if (candidateY < 50) candidateY = 50;
                // Clamping keeps the candidate between 50 and height − 50 px.
                if (candidateY > height - 50) candidateY = height - 50;
                
                // 检查这个位置是否可用
                boolean available = true;
                for (DanmuFish danmu : danmuFishList) {
                    if (Math.abs(danmu.y - candidateY) < MIN_DISTANCE && danmu.x > -100) {
                        available = false;
                        break;
                    }
                }
                
                // After ten failed tries the tap height is returned anyway, so overlap remains
                // possible.
                if (available) {
                    return candidateY;
                }
            }
            
            // 如果10次尝试都失败了，返回优先位置
            return preferredY;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the loop first, so no queued frame can draw with the bitmap recycled below.
            handler.removeCallbacks(drawRunnable);
            
            // 注销设置监听
            if (preferenceChangeListener != null) {
                settingsManager.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            }
            
            // 释放背景位图
            if (customBackground != null && !customBackground.isRecycled()) {
                // Nulling after recycle keeps later draw steps from using the recycled bitmap,
                // because drawBackground checks for null.
                customBackground.recycle();
                customBackground = null;
            }
        }
    }

    // ==================== 弹幕鱼类 ====================
    
    /**
     * 弹幕鱼 - 会游动的动态弹幕
     */
    private static class DanmuFish {
        /**
         * x is the body centre in pixels; the head points left and the text trails to the right.
         */
        private float x, y;                    // 位置
        private float speed;                   // 移动速度
        private String text;                   // 显示的文字
        private int color;                     // 颜色
        private float tailAngle = 0;           // 鱼尾摆动角度
        
        public DanmuFish(int screenWidth, float targetY, String text) {
            // Starts at the right edge and then moves left every frame.
            this.x = screenWidth;      // 从右侧出现
            this.y = targetY;          // Y位置由触摸点决定
            this.text = text;
            // Speed is 3 to 5 px per frame: from 1080 at speed 4 it reaches the −300 cutoff after
            // (1080 + 300) / 4 = 345 frames.
            this.speed = 3 + (float)Math.random() * 2; // 速度范围：3-5
            
            // 随机颜色
            int[] colors = {
                Color.rgb(255, 215, 0),    // 金色
                Color.rgb(255, 140, 0),    // 橙色
                Color.rgb(255, 105, 180),  // 粉色
                Color.rgb(100, 200, 255)   // 天蓝色
            };
            // Math.random() is below 1, so the index is always 0 to 3.
            this.color = colors[(int)(Math.random() * colors.length)];
        }
        
        /**
         * 更新位置
         * @return true表示还在屏幕内，false表示已游出
         */
        public boolean update() {
            // tailAngle only feeds the sine in draw, so its growth has no effect beyond the swing.
            x -= speed;
            tailAngle += 0.2f;
            // The cutoff sits well past the left edge, so the text trailing to the right of the
            // fish has scrolled off before removal.
            return x > -300; // 游出左侧后移除
        }
        
        /**
         * 绘制鱼
         */
        public void draw(Canvas canvas, Paint paint) {
            // 鱼尾摆动幅度
            float tailSwing = (float)Math.sin(tailAngle) * 0.5f;
            
            // 绘制鱼尾（阴影效果）
            int tailColor = darkenColor(color, 0.75f);
            float fishLength = 25;
            int dir = -1; // 总是向左游动
            // dir is −1, so the tail root lies 17.5 px right of the body centre.
            float tailX = x - dir * fishLength * 0.7f;
            float tailLength = fishLength * 1.2f;
            Path tailTop = new Path();
            tailTop.moveTo(tailX, y);
            // The tail tip lies 30 px from the root at an angle of sin(tailAngle) × 0.5, so it
            // swings within ±0.5 rad; both halves share this tip.
            tailTop.quadTo(
                tailX - dir * tailLength * 0.5f, y - fishLength * 0.65f,
                tailX - dir * tailLength * (float)Math.cos(tailSwing), y + tailLength * (float)Math.sin(tailSwing)
            );
            tailTop.lineTo(tailX, y);
            tailTop.close();
            // setColor resets alpha, so the alpha is applied after the colour for the tail.
            paint.setColor(tailColor);
            paint.setAlpha(180); // 半透明阴影
            canvas.drawPath(tailTop, paint);
            
            Path tailBottom = new Path();
            tailBottom.moveTo(tailX, y);
            tailBottom.quadTo(
                tailX - dir * tailLength * 0.5f, y + fishLength * 0.65f,
                tailX - dir * tailLength * (float)Math.cos(tailSwing), y + tailLength * (float)Math.sin(tailSwing)
            );
            tailBottom.lineTo(tailX, y);
            tailBottom.close();
            canvas.drawPath(tailBottom, paint);
            
            // 绘制主体
            paint.setColor(color);
            paint.setAlpha(220); // 稍微透明
            canvas.drawOval(new android.graphics.RectF(
                x - fishLength * 0.8f, y - fishLength * 0.5f,
                x + fishLength * 0.6f, y + fishLength * 0.5f
            ), paint);
            
            // 绘制头部
            float headX = x + dir * fishLength * 0.4f;
            // The head is centred 10 px left of x with a radius of 13.75 px, overlapping the body
            // oval that spans x − 20 to x + 15.
            canvas.drawCircle(headX, y, fishLength * 0.55f, paint);
            
            // 绘制背鳍
            float dorsalX = x + dir * fishLength * 0.15f;
            Path dorsalFin = new Path();
            dorsalFin.moveTo(dorsalX - fishLength * 0.25f, y - fishLength * 0.45f);
            dorsalFin.quadTo(
                dorsalX - fishLength * 0.1f, y - fishLength * 0.95f + fishLength * 0.15f,
                dorsalX, y - fishLength * 0.95f
            );
            dorsalFin.quadTo(
                dorsalX + fishLength * 0.15f, y - fishLength * 0.95f + fishLength * 0.1f,
                dorsalX + fishLength * 0.2f, y - fishLength * 0.45f
            );
            dorsalFin.close();
            int dorsalColor = darkenColor(color, 0.8f);
            paint.setColor(dorsalColor);
            paint.setAlpha(200);
            // Fins use darker shades of the body colour, scaled 0.8 for the dorsal fin and 0.7 for
            // the ventral fin.
            canvas.drawPath(dorsalFin, paint);
            
            // 绘制腹鳍
            float ventralX = x - dir * fishLength * 0.15f;
            Path ventralFin = new Path();
            ventralFin.moveTo(ventralX - fishLength * 0.12f, y + fishLength * 0.42f);
            ventralFin.quadTo(
                ventralX, y + fishLength * 0.72f + fishLength * 0.08f,
                ventralX + fishLength * 0.1f, y + fishLength * 0.72f
            );
            ventralFin.quadTo(
                ventralX + fishLength * 0.05f, y + fishLength * 0.72f - fishLength * 0.08f,
                ventralX + fishLength * 0.08f, y + fishLength * 0.42f
            );
            ventralFin.close();
            int ventralColor = darkenColor(color, 0.7f);
            paint.setColor(ventralColor);
            paint.setAlpha(180);
            canvas.drawPath(ventralFin, paint);
            
            // 绘制眼睛
            paint.setColor(Color.WHITE);
            // The eye is three stacked circles: white, a smaller black pupil shifted forward, and
            // a tiny white highlight.
            canvas.drawCircle(headX + dir * fishLength * 0.25f, y - fishLength * 0.12f, fishLength * 0.18f, paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(headX + dir * fishLength * 0.25f + dir * fishLength * 0.05f, y - fishLength * 0.12f, fishLength * 0.108f, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(headX + dir * fishLength * 0.25f + dir * fishLength * 0.08f, y - fishLength * 0.12f - fishLength * 0.05f, fishLength * 0.045f, paint);
            
            // 在鱼后面添加文字（文字跟在鱼身后面）
            paint.setTextSize(36);
            paint.setColor(Color.WHITE);
            // The shadow applies to everything this paint draws until it is cleared, so it is set
            // just before the text.
            paint.setShadowLayer(4, 2, 2, Color.argb(100, 0, 0, 0)); // 添加阴影增加可读性
            
            // 文字位置（在鱼尾后面，向右侧偏移）
            float textX = x + fishLength * 0.8f + 15; // 在鱼尾后面 + 右侧额外偏移15像素
            float textY = y + 10; // 垂直居中略偏下，与鱼同一水平
            
            // The text starts 35 px right of the body centre at size 36, so it trails behind the
            // tail.
            canvas.drawText(text, textX, textY, paint);
            
            // Clearing the shadow and restoring alpha and style stops them from leaking into the
            // heart and bubble drawing that shares this paint.
            paint.clearShadowLayer(); // 清除阴影
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);
        }
        
        /**
         * 使颜色变暗
         */
        private int darkenColor(int color, float factor) {
            // Each channel is scaled and alpha is dropped: gold (255,215,0) at 0.75 becomes
            // (191,161,0).
            int r = (int)(((color >> 16) & 0xFF) * factor);
            int g = (int)(((color >> 8) & 0xFF) * factor);
            int b = (int)((color & 0xFF) * factor);
            return Color.rgb(r, g, b);
        }
    }

    // ==================== 爱心粒子类 ====================
    
    private static class HeartParticle {
        /**
         * Position in pixels; x stays fixed, so each heart rises straight up from the tap point.
         */
        private float x, y;
        private float vy;           // 向上的速度
        /**
         * Drives both the alpha and the lifetime.
         */
        private float life;         // 透明度 1 -> 0
        private float size;         // 爱心大小

        public HeartParticle(float x, float y) {
            this.x = x;
            this.y = y;
            // vy is negative, so the heart rises 2 to 4 px per frame.
            this.vy = -2 - (float)Math.random() * 2;
            this.life = 1.0f;
            // Size runs from 10 to 20 px, the full height of the heart shape.
            this.size = 10 + (float)Math.random() * 10;
        }

        public boolean update() {
            y += vy;
            // Losing 0.015 per frame, a heart lasts about 67 frames, just over a second at 16 ms.
            life -= 0.015f;
            return life > 0;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 绘制简单的爱心形状
            paint.setColor(Color.rgb(255, 100, 150));
            // setColor resets the alpha, so the fade alpha is applied after the colour.
            paint.setAlpha((int)(life * 255));
            // 简化绘制：使用两个圆和一个三角形组成爱心
            float r = size / 2;
            // Two lobes of radius r at x ± r/2 overlap in the middle; the triangle below joins
            // them to the point at y + size.
            canvas.drawCircle(x - r/2, y, r, paint);
            canvas.drawCircle(x + r/2, y, r, paint);
            // 绘制底部三角形
            float[] vertices = {
                x - r, y + r/2,
                x, y + size,
                x + r, y + r/2
            };
            paint.setStyle(Paint.Style.FILL);
            // The count 6 means six floats, the three x,y vertices of one triangle.
            canvas.drawVertices(Canvas.VertexMode.TRIANGLES, 6, vertices, 0, null, 0, null, 0, null, 0, 0, paint);
            // Restores full alpha so the next user of the shared paint is not faded.
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
