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
import android.graphics.Shader;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A live wallpaper service that hands out a ChargingEngine for each wallpaper instance.
 */
public class ChargingWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ChargingEngine();
    }

    /**
     * Draws a battery ring with particles while charging or in demo mode, and a static image
     * otherwise. Redraws run on a main-looper handler only while the engine is visible.
     */
    private class ChargingEngine extends Engine {
        private Paint paint;
        private int width;
        private int height;
        
        // 能量粒子配置
        private List<EnergyParticle> energyParticles = new ArrayList<>();
        private float centerX, centerY, circleRadius;
        
        // 涟漪效果列表
        private List<RippleEffect> ripples = new ArrayList<>();
        
        private boolean isVisible = true;
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable drawRunnable = () -> drawFrame();
        
        private int batteryLevel = 50; // 默认电量 50%
        private boolean isCharging = false;
        private boolean isFastCharging = false;
        private boolean isDemoMode = false; // 演示模式
        
        // 电量填充动画
        private float batteryFillAnimation = 0.5f; // 0.0-1.0
        
        private long lastUpdate = 0;
        
        private java.util.Random random = new java.util.Random();
        
        // 旋转动画角度
        private float rotationAngle = 0;
        
        // sjcd图片资源
        private Bitmap sjcdBitmap = null;
        
        // 双击检测
        private long lastClickTime = 0;
        private static final long DOUBLE_CLICK_THRESHOLD = 300; // 300毫秒内算双击
        
        // 状态提示列表 (消息, 显示时间)
        private List<String> statusMessages = new ArrayList<>();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            
            // 注册电池广播接收器
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state right after registering instead of waiting for the next change.
            registerReceiver(batteryReceiver, filter);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            
            // 加载sjcd图片
            if (sjcdBitmap == null) {
                // The bitmap is decoded only once and reused across surface changes. If decoding
                // fails it stays null, and drawBackground falls back to the dark gradient.
                try {
                    sjcdBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall_sjcd);
                    android.util.Log.d("ChargingWallpaper", "sjcd loaded: " + (sjcdBitmap != null ? sjcdBitmap.getWidth() + "x" + sjcdBitmap.getHeight() : "null"));
                } catch (Exception e) {
                    android.util.Log.e("ChargingWallpaper", "sjcd load error", e);
                    e.printStackTrace();
                }
            }
            
            // 充电图标尺寸
            circleRadius = Math.min(width, height) * 0.18f;
            
            // 计算中央位置
            centerX = width / 2f;
            // This simplifies to height / 2. With height 2000 and radius 194.4 it gives (2000 -
            // 388.8) / 2 + 194.4 = 1000.
            centerY = (height - circleRadius * 2) / 2 + circleRadius;
            
            // 初始化能量粒子
            initEnergyParticles();
        }

        private void initEnergyParticles() {
            energyParticles.clear();
            // 创建轨道运动的能量粒子
            for (int i = 0; i < 30; i++) {
                energyParticles.add(new EnergyParticle(width, height, centerX, centerY, circleRadius));
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long currentTime = System.currentTimeMillis();
                // Two ACTION_DOWN events less than 300 ms apart toggle demo mode. The first tap of
                // the pair still spawns a ripple, and since lastClickTime updates on every tap, a
                // third quick tap toggles again.
                if (currentTime - lastClickTime < DOUBLE_CLICK_THRESHOLD) {
                    // 双击切换演示模式
                    isDemoMode = !isDemoMode;
                    String message = isDemoMode ? "⚡ 已切换到：演示充电模式" : "💤 已切换到：正常模式";
                    addStatusMessage(message);
                    android.util.Log.d("ChargingWallpaper", "Double click: toggled to " + (isDemoMode ? "demo mode" : "normal mode"));
                } else {
                    // 单击创建涟漪效果
                    if (isCharging) ripples.add(new RippleEffect(event.getX(), event.getY()));
                }
                lastClickTime = currentTime;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                // 显示初始提示
                if (statusMessages.isEmpty()) {
                    // The hint is added only when no message is pending. Messages expire after 3
                    // s, so it reappears on later visibility changes.
                    addStatusMessage("💡 双击屏幕可切换充电状态");
                }
                // Posting rather than drawing directly keeps every frame on the main looper, the
                // same thread as the receiver and touch handling.
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null while the surface is not ready. The frame is skipped
                // then, and unlock runs only for a canvas that was actually locked.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // 绘制背景
                    drawBackground(canvas);
                    
                    // 如果正在充电或演示模式，显示效果
                    if (isCharging || isDemoMode) {
                        // 更新电池电量动画
                        updateBatteryLevel();
                        
                        // 只在真实充电时显示能量流效果
                        if (isCharging) {
                            drawRipples(canvas);
                            drawEnergyFlow(canvas);
                        }
                        
                        drawBattery(canvas);
                        drawBatteryInfo(canvas);
                    } else {
                        drawStatusMessages(canvas);
                    }
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Clearing any pending post first keeps a single draw loop alive, since
            // onVisibilityChanged also posts drawRunnable and two chained loops would double the
            // frame rate.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                // 约 60 FPS
                handler.postDelayed(drawRunnable, 16);
            }
        }

        private void drawBackground(Canvas canvas) {
            // 如果没有充电或演示模式，显示sjcd图片
            if (!isCharging && !isDemoMode && sjcdBitmap != null) {
                float scaleX = width / (float) sjcdBitmap.getWidth();
                float scaleY = height / (float) sjcdBitmap.getHeight();
                // The larger factor makes the image cover the whole surface, cropping the
                // overflow. A 1000 x 1000 bitmap on 1080 x 2340 scales by 2.34 to 2340 x 2340,
                // with left = -630 and top = 0.
                float scale = Math.max(scaleX, scaleY); // 填充整个屏幕
                
                int scaledWidth = (int) (sjcdBitmap.getWidth() * scale);
                int scaledHeight = (int) (sjcdBitmap.getHeight() * scale);
                int left = (width - scaledWidth) / 2;
                int top = (height - scaledHeight) / 2;
                
                android.graphics.Rect dest = new android.graphics.Rect(left, top, left + scaledWidth, top + scaledHeight);
                // A null source rect draws the whole bitmap into dest.
                canvas.drawBitmap(sjcdBitmap, null, dest, paint);
                return;
            }
            
            // 如果没有充电或演示模式，显示默认背景
            if (!isCharging && !isDemoMode) {
                // 默认深色背景
                int topColor = Color.rgb(20, 20, 30);
                int bottomColor = Color.rgb(15, 15, 25);
                
                LinearGradient gradient = new LinearGradient(
                    0, 0, 0, height,
                    topColor, bottomColor,
                    Shader.TileMode.CLAMP
                );
                paint.setShader(gradient);
                canvas.drawRect(0, 0, width, height, paint);
                paint.setShader(null);
                return;
            }
            
            // 充电模式背景 - 动态渐变效果
            long currentTime = System.currentTimeMillis();
            // This repeats every 8 s. wave moves from 0 to 40, so the top hue runs 210–250 and the
            // bottom 250–290, then snaps back at the wrap.
            float animProgress = (currentTime % 8000) / 8000f;
            float wave = animProgress * 40f;
            
            // 计算渐变颜色，支持平滑过渡
            int baseHue = 210; // 蓝色调
            int topColor = Color.HSVToColor(new float[]{baseHue + wave, 0.9f, 0.12f});
            int bottomColor = Color.HSVToColor(new float[]{baseHue + 40 + wave, 1.0f, 0.06f});
            
            LinearGradient gradient = new LinearGradient(
                0, 0, 0, height,
                topColor, bottomColor,
                Shader.TileMode.CLAMP
            );
            paint.setShader(gradient);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
            
            // 添加中心光晕效果
            float centerX = width / 2f;
            float centerY = height / 2f;
            float maxRadius = Math.max(width, height) * 0.8f;
            
            // 动态透明度
            float pulseAlpha = (float) (Math.sin(currentTime * 0.001) * 0.3 + 0.5);
            int glowColor = Color.argb((int)(pulseAlpha * 60), 0, 180, 255);
            
            android.graphics.RadialGradient radialGradient = new android.graphics.RadialGradient(
                centerX, centerY, maxRadius,
                glowColor, Color.TRANSPARENT,
                Shader.TileMode.CLAMP
            );
            paint.setShader(radialGradient);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
            
            // 添加流动效果
            drawFlowingLight(canvas, currentTime);
            
            // 添加随机闪烁的星点
            drawSparkles(canvas, currentTime);
        }
        
        private void drawFlowingLight(Canvas canvas, long currentTime) {
            // 创建流动的光带效果
            paint.setStrokeWidth(4f);
            
            for (int i = 0; i < 7; i++) {
                // 从上到下流动的渐变线
                float offset = (float) ((currentTime * (0.03 + i * 0.01) + i * 120) % (height + 300) - 150);
                
                // 动态透明度
                float alpha = (float) (Math.sin(currentTime * 0.002 + i * 0.8) * 0.5 + 0.5) * 0.4f;
                
                // 使用渐变色：从透明到亮蓝色再到透明
                int[] colors = {
                    Color.argb(0, 0, 200, 255),
                    Color.argb((int)(200 * alpha), 0, 180, 255),
                    Color.argb((int)(255 * alpha), 100, 220, 255),
                    Color.argb((int)(200 * alpha), 0, 180, 255),
                    Color.argb(0, 0, 200, 255)
                };
                
                float[] positions = {0f, 0.2f, 0.5f, 0.8f, 1f};
                
                LinearGradient lineGradient = new LinearGradient(
                    0, offset, width, offset,
                    colors, positions,
                    Shader.TileMode.CLAMP
                );
                
                paint.setShader(lineGradient);
                canvas.drawLine(0, offset, width, offset, paint);
            }
            
            paint.setShader(null);
            paint.setStrokeWidth(1f);
        }
        
        private void drawSparkles(Canvas canvas, long currentTime) {
            // 使用固定种子确保每帧位置一致
            java.util.Random sparkleRandom = new java.util.Random(42);
            
            // 绘制40个闪烁的星点
            for (int i = 0; i < 40; i++) {
                float x = sparkleRandom.nextFloat() * width;
                float y = sparkleRandom.nextFloat() * height;
                
                // 每个星点有不同的闪烁相位
                double phase = currentTime * 0.003 + i * 1.5;
                float brightness = (float) (Math.sin(phase) * 0.5 + 0.5);
                
                // 只在特定时刻显示，制造闪烁效果
                if (brightness > 0.7f) {
                    float size = 1.5f + brightness * 2f;
                    int alpha = (int)(200 * brightness);
                    
                    paint.setColor(Color.argb(alpha, 200, 230, 255));
                    canvas.drawCircle(x, y, size, paint);
                    
                    // 较亮的星点添加十字光芒
                    if (brightness > 0.85f) {
                        paint.setStrokeWidth(1f);
                        // setAlpha keeps the current RGB, so the rays use the star color at half
                        // its opacity.
                        paint.setAlpha(alpha / 2);
                        float rayLength = size * 3f;
                        
                        // 水平光芒
                        canvas.drawLine(x - rayLength, y, x + rayLength, y, paint);
                        // 垂直光芒
                        canvas.drawLine(x, y - rayLength, x, y + rayLength, paint);
                        
                        paint.setStrokeWidth(1f);
                    }
                }
            }
            
            // The paint is shared by every draw call, so full opacity is restored for the callers
            // that follow.
            paint.setAlpha(255);
        }

        private void updateBatteryLevel() {
            // 平滑动画更新电量显示
            float targetLevel = batteryLevel / 100f;
            float diff = targetLevel - batteryFillAnimation;
            // Closes 10% of the remaining gap each frame. From 0.5 toward 1.0 it reads 0.55 after
            // one frame, and the gap is below 10% of its start after about 22 frames.
            batteryFillAnimation += diff * 0.1f; // 平滑过渡
        }

        private void drawRipples(Canvas canvas) {
            // 更新和绘制涟漪
            List<RippleEffect> toRemove = new ArrayList<>();
            for (RippleEffect ripple : ripples) {
                if (ripple.update()) {
                    ripple.draw(canvas, paint);
                } else {
                    toRemove.add(ripple);
                }
            }
            ripples.removeAll(toRemove);
        }

        private void drawEnergyFlow(Canvas canvas) {
            // 维持一定数量的能量粒子
            List<EnergyParticle> toRemove = new ArrayList<>();
            
            // 根据充电速度调整粒子数量
            int targetCount = isCharging ? (isFastCharging ? 50 : 30) : 15;
            // Particles expire after 200 updates, about 3.3 s at 60 FPS, so the list is topped
            // back up to the target count every frame.
            while (energyParticles.size() < targetCount) {
                energyParticles.add(new EnergyParticle(width, height, centerX, centerY, circleRadius));
            }
            
            for (EnergyParticle particle : energyParticles) {
                if (particle.update()) {
                    particle.draw(canvas, paint);
                } else {
                    toRemove.add(particle);
                }
            }
            energyParticles.removeAll(toRemove);
        }

        private void drawBattery(Canvas canvas) {
            // 更新旋转角度
            rotationAngle += (isCharging || isDemoMode) ? 2f : 0.5f;
            // Wrapping keeps the angle small so float precision does not drift over long runs.
            if (rotationAngle > 360) rotationAngle -= 360;
            
            // 根据电量和充电状态选择颜色
            int borderColor;
            if (isCharging) {
                // 充电颜色
                if (isFastCharging) {
                    borderColor = Color.rgb(0, 255, 150); // 快充 - 青绿色
                } else {
                    borderColor = Color.rgb(0, 200, 255); // 普通充电 - 蓝色
                }
            } else {
                // 根据电量显示颜色
                if (batteryLevel > 50) {
                    borderColor = Color.rgb(100, 255, 100); // 绿色
                } else if (batteryLevel > 20) {
                    borderColor = Color.rgb(255, 200, 50); // 黄色
                } else {
                    borderColor = Color.rgb(255, 80, 80); // 红色
                }
            }
            
            // 绘制外部光晕
            float glowRadius = circleRadius * (1.3f + (float)Math.sin(System.currentTimeMillis() * 0.005) * 0.1f);
            int glowAlpha = 30;
            RadialGradient glowGradient = new RadialGradient(
                centerX, centerY, glowRadius,
                Color.argb(glowAlpha, Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)),
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP
            );
            paint.setShader(glowGradient);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, glowRadius, paint);
            paint.setShader(null);
            
            // 绘制旋转的能量环
            paint.setColor(Color.argb(100, Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
            android.graphics.RectF rect = new android.graphics.RectF(
                centerX - circleRadius * 1.15f,
                centerY - circleRadius * 1.15f,
                centerX + circleRadius * 1.15f,
                centerY + circleRadius * 1.15f
            );
            // 绘制旋转的弧线
            for (int i = 0; i < 3; i++) {
                // Three 80° arcs spaced 120° apart, leaving 40° gaps that rotate with
                // rotationAngle.
                canvas.drawArc(rect, rotationAngle + i * 120, 80, false, paint);
            }
            
            // 绘制中心区域的背景光晕
            float innerGlowRadius = circleRadius * 1.05f;
            RadialGradient centerGlow = new RadialGradient(
                centerX, centerY, innerGlowRadius,
                Color.argb(60, Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)),
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP
            );
            paint.setShader(centerGlow);
            canvas.drawCircle(centerX, centerY, innerGlowRadius, paint);
            paint.setShader(null);
            
            // 绘制主圆形边框
            paint.setColor(borderColor);
            paint.setStrokeWidth(6f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, circleRadius, paint);
            
            // 在圆形内部绘制能量核心
            float coreSize = circleRadius * 0.3f;
            // The core pulses between 0.6 and 1.0 times coreSize.
            float coreGlow = coreSize * (0.8f + (float)Math.sin(System.currentTimeMillis() * 0.008) * 0.2f);
            RadialGradient coreGradient = new RadialGradient(
                centerX, centerY, coreGlow,
                Color.WHITE,
                Color.argb(150, Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor)),
                Shader.TileMode.CLAMP
            );
            paint.setShader(coreGradient);
            canvas.drawCircle(centerX, centerY, coreGlow, paint);
            paint.setShader(null);
            
            // 绘制内圈装饰环
            paint.setColor(Color.argb(80, 255, 255, 255));
            paint.setStrokeWidth(2f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, circleRadius * 0.6f, paint);
            
            // Later drawers such as particles and stars rely on FILL, so the style is restored
            // here.
            paint.setStyle(Paint.Style.FILL);
        }


        private void drawBatteryInfo(Canvas canvas) {
            // 绘制电量百分比 - 带阴影效果
            String percentText = batteryLevel + "%";
            paint.setColor(Color.WHITE);
            paint.setTextSize(42);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);
            
            // 阴影
            paint.setColor(Color.BLACK);
            paint.setAlpha(100);
            // The +15 shifts the baseline down to roughly center the digits on the circle. The
            // shadow sits 2 px right and below the main text.
            canvas.drawText(percentText, centerX + 2, centerY + 15 + 2, paint);
            
            // 主文字
            paint.setAlpha(255);
            paint.setColor(Color.WHITE);
            canvas.drawText(percentText, centerX, centerY + 15, paint);
            
            // 充电状态文字
            if (isCharging) {
                String statusText = isFastCharging ? "⚡ 快速充电" : "🔌 充电中";
                int statusColor = isFastCharging ? Color.rgb(0, 255, 150) : Color.rgb(0, 200, 255);
                
                paint.setColor(statusColor);
                paint.setTextSize(26);
                paint.setFakeBoldText(false);
                canvas.drawText(statusText, centerX, centerY + circleRadius + 60, paint);
            }
            
            // 绘制状态消息（提示）
            drawStatusMessages(canvas);
        }
        
        private void addStatusMessage(String message) {
            long currentTime = System.currentTimeMillis();
            // Each entry is stored as "text|timestamp". A message that itself contains "|" splits
            // into more than two parts and is dropped on the next draw.
            statusMessages.add(message + "|" + currentTime);
            // 限制消息数量，最多保留5条
            if (statusMessages.size() > 5) {
                // Keeps at most 5 messages by dropping the oldest.
                statusMessages.remove(0);
            }
        }
        
        private void drawStatusMessages(Canvas canvas) {
            long currentTime = System.currentTimeMillis();
            List<String> toRemove = new ArrayList<>();
            
            // 移除已显示3秒的消息
            for (String msg : statusMessages) {
                // split takes a regex, so the pipe must be escaped.
                String[] parts = msg.split("\\|");
                if (parts.length == 2) {
                    long msgTime = Long.parseLong(parts[1]);
                    // Messages live for 3 s in total.
                    if (currentTime - msgTime >= 3000) {
                        toRemove.add(msg);
                    }
                } else {
                    toRemove.add(msg);
                }
            }
            statusMessages.removeAll(toRemove);
            
            // 绘制消息
            float yPos = height * 0.12f; // 从屏幕高度的12%位置开始
            paint.setTextSize(28);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);
            
            for (int i = 0; i < statusMessages.size(); i++) {
                String[] parts = statusMessages.get(i).split("\\|");
                if (parts.length != 2) continue;
                
                String message = parts[0];
                long msgTime = Long.parseLong(parts[1]);
                long age = currentTime - msgTime;
                
                // 计算透明度：慢慢淡出
                int alpha = 255;
                if (age > 2000) {
                    // Fades linearly over the last second, e.g. age 2500 ms gives alpha 127.
                    alpha = (int)(255 * (1.0f - (age - 2000) / 1000.0f));
                }
                
                paint.setColor(Color.argb(alpha, 255, 255, 255));
                // Messages stack downward 45 px apart from 12% of the height.
                canvas.drawText(message, width / 2f, yPos + i * 45, paint);
            }
            // The next frame draws the background image with this paint, so full opacity is
            // restored.
            paint.setAlpha(255);
        }

        private int adjustColorBrightness(int color, float factor) {
            int alpha = Color.alpha(color);
            int red = (int) (Color.red(color) * factor);
            int green = (int) (Color.green(color) * factor);
            int blue = (int) (Color.blue(color) * factor);
            return Color.argb(alpha, red, green, blue);
        }

        private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

                if (level >= 0 && scale > 0) {
                    // Converts the raw level to a percentage and truncates, e.g. level 45 of scale
                    // 50 gives 90, and 199 of 200 gives 99. Missing extras keep the previous
                    // value, which starts at 50.
                    batteryLevel = (int) ((level / (float) scale) * 100);
                }

                // A full battery still counts as charging, so the charging effects stay on while
                // plugged in at 100%.
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                           status == BatteryManager.BATTERY_STATUS_FULL;
                
                isFastCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                               plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            }
        };

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
            // Pairs with the registration in onCreate; the engine must not outlive its receiver.
            unregisterReceiver(batteryReceiver);
            
            // 清理bitmap资源
            if (sjcdBitmap != null && !sjcdBitmap.isRecycled()) {
                sjcdBitmap.recycle();
                sjcdBitmap = null;
            }
        }
    }

    // 涟漪效果类
    private static class RippleEffect {
        private float x, y;
        private float radius;
        private float maxRadius;
        private float alpha;

        public RippleEffect(float x, float y) {
            this.x = x;
            this.y = y;
            this.radius = 0;
            this.maxRadius = 150f;
            this.alpha = 1f;
        }

        /**
         * The radius reaches 150 after 30 updates, before alpha (then 0.1) hits zero, so each
         * ripple lasts 29 drawn frames.
         */
        public boolean update() {
            radius += 5f;
            alpha -= 0.03f;
            return alpha > 0 && radius < maxRadius;
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(Color.rgb(100, 200, 255));
            // Full alpha maps to 100 of 255, so ripples stay translucent.
            paint.setAlpha((int)(alpha * 100));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);
            canvas.drawCircle(x, y, radius, paint);
            
            // Restores the shared paint's opacity and fill style for later draws.
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    // 能量粒子类 - 沿轨道运动
    private static class EnergyParticle {
        private float x, y;
        private float angle; // 当前角度
        private float orbitRadius; // 轨道半径
        private float centerX, centerY; // 轨道中心
        private float angularSpeed; // 角速度
        private int color;
        private float size;
        private float alpha;
        private float life;
        private List<float[]> trailPoints = new ArrayList<>(); // 尾迹点
        /**
         * Each particle has its own generator, so particles created in the same frame still get
         * different parameters.
         */
        private java.util.Random random = new java.util.Random(); // 每个粒子独立的随机数生成器

        public EnergyParticle(int screenWidth, int screenHeight, float centerX, float centerY, float circleRadius) {
            this.centerX = centerX;
            this.centerY = centerY;
            reset(screenWidth, screenHeight, circleRadius);
        }

        /**
         * The orbit radius spans 0.8–1.4 times circleRadius. The speed is 0.02–0.05 rad per frame
         * in either direction, so one lap takes about 126–314 frames.
         */
        public void reset(int screenWidth, int screenHeight, float circleRadius) {
            // 随机起始角度
            angle = random.nextFloat() * (float)Math.PI * 2;
            // 轨道半径在圆形外围一定范围内
            orbitRadius = circleRadius * (0.8f + random.nextFloat() * 0.6f);
            
            x = centerX + (float)Math.cos(angle) * orbitRadius;
            y = centerY + (float)Math.sin(angle) * orbitRadius;
            
            // 角速度：随机方向和速度
            angularSpeed = (0.02f + random.nextFloat() * 0.03f) * (random.nextBoolean() ? 1 : -1);
            
            // 颜色选择
            int[] colors = {
                Color.rgb(0, 150, 255),   // 蓝色
                Color.rgb(0, 200, 255),   // 亮青色
                Color.rgb(100, 150, 255), // 浅蓝色
                Color.rgb(0, 255, 200)    // 青绿色
            };
            color = colors[random.nextInt(colors.length)];
            
            // 随机尺寸
            size = 2f + random.nextFloat() * 3f;
            
            // 初始透明度
            alpha = 0.6f + random.nextFloat() * 0.4f;
            life = 0;
            trailPoints.clear();
        }

        public boolean update() {
            // 记录尾迹点
            trailPoints.add(new float[]{x, y});
            // Keeps the last 12 positions, oldest first, for the tail.
            if (trailPoints.size() > 12) { // 尾迹长度
                trailPoints.remove(0);
            }
            
            // 沿轨道运动
            angle += angularSpeed;
            
            // 添加轻微的半径波动，让轨道不完全规则
            float radiusWobble = (float)Math.sin(System.currentTimeMillis() * 0.003 + angle) * 5f;
            float currentRadius = orbitRadius + radiusWobble;
            
            x = centerX + (float)Math.cos(angle) * currentRadius;
            y = centerY + (float)Math.sin(angle) * currentRadius;
            
            life += 1;
            
            // 存活 200 帧后移除
            return life <= 200;
        }

        public void draw(Canvas canvas, Paint paint) {
            // 绘制尾迹
            if (!trailPoints.isEmpty()) {
                paint.setStrokeWidth(size * 0.4f);
                for (int i = 1; i < trailPoints.size(); i++) {
                    // Segments fade from the oldest point (index 1) toward the newest, reaching
                    // 60% of the particle alpha.
                    float trailAlpha = (float) i / trailPoints.size() * alpha * 0.6f;
                    paint.setColor(color);
                    paint.setAlpha((int)(trailAlpha * 255));
                    canvas.drawLine(
                        trailPoints.get(i-1)[0], trailPoints.get(i-1)[1],
                        trailPoints.get(i)[0], trailPoints.get(i)[1],
                        paint
                    );
                }
                paint.setStrokeWidth(1f);
            }
            
            // 绘制粒子主体
            paint.setColor(color);
            paint.setAlpha((int)(alpha * 255));
            canvas.drawCircle(x, y, size, paint);
            
            // 绘制外层光晕
            paint.setAlpha((int)(alpha * 100));
            // The halo reuses the particle color at 2.5x size and lower alpha.
            canvas.drawCircle(x, y, size * 2.5f, paint);
            
            paint.setAlpha(255);
        }
    }
}
