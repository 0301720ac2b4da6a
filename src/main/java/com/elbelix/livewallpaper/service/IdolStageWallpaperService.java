package com.elbelix.livewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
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
 * 偶像明星主题动态壁纸服务
 */
public class IdolStageWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new IdolStageEngine();
    }

    /**
     * Each engine keeps its own images, sensor state and effect lists; all drawing runs from its
     * handler.
     */
    class IdolStageEngine extends Engine 
        implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
        
        // 主题ID
        private static final String THEME_ID = "idol_stage";
        
        private SettingsManager settingsManager;
        private Paint paint;
        private Handler handler = new Handler();
        private Runnable drawRunnable;

        // 尺寸
        private int width, height;

        // 主图片列表（多张图循环显示）
        private List<Bitmap> idolImages;
        private int currentImageIndex = 0;
        
        // 拍立得墙模式
        private List<PolaroidPhoto> polaroidPhotos;
        private boolean usePolaroidMode = false;
        
        // 3D视角控制
        private Camera camera;
        private Matrix matrix;
        private float rotationX = 0;
        private float rotationY = 0;
        private float targetRotationX = 0;
        private float targetRotationY = 0;
        private boolean isAutoRotating = true;
        
        // 陀螺仪传感器
        private SensorManager sensorManager;
        private Sensor accelerometer;
        private Sensor magnetometer;
        private float[] gravityData = new float[3];
        private float[] geomagneticData = new float[3];
        private boolean hasGravityData = false;
        private boolean hasGeomagneticData = false;
        
        // 弹幕系统
        private List<Danmu> danmuList;
        private static final long DANMU_INTERVAL = 2000;
        private long lastDanmuTime = 0;
        
        // 其他UI元素
        private List<HeartEffect> heartEffects;
        private List<LightStick> lightSticks;
        private List<Star> stars;
        
        /**
         * 16 ms aims at about 60 frames a second; the time spent drawing adds to each interval.
         */
        private static final long FRAME_INTERVAL = 16;
        private long lastFrameTime = 0;
        private Random random = new Random();
         
        private float spotlightAngle = 0;
        private float spotlightSpeed = 0.5f;
        
        private float touchStartX = 0, touchStartY = 0;
        private boolean isTouching = false;
        
        // 陀螺仪控制：倾斜手机切换图片
        private float lastRollAngle = 0;
        private long lastImageSwitchTime = 0;
        private static final long IMAGE_SWITCH_COOLDOWN = 2000;
        private boolean isUsingDefaultImage = false;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            
            // The paint must exist before loadIdolImage, because createDefaultBackground draws
            // with it.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            camera = new Camera();
            matrix = new Matrix();
            
            // The settings manager must be ready before the init calls below, which all read
            // parameters through it.
            settingsManager = new SettingsManager(IdolStageWallpaperService.this);
            settingsManager.registerOnSharedPreferenceChangeListener(this);
            
            initSensors();
            initParticles();
            initDanmu();
            initHeartEffects();
            loadIdolImage();
            setupDrawRunnable();
        }
        
        private void initDanmu() {
            danmuList = new ArrayList<>();
        }
        
        private void initHeartEffects() {
            heartEffects = new ArrayList<>();
        }
        
        private void initPolaroidPhotos() {
            polaroidPhotos = new ArrayList<>();
            usePolaroidMode = settingsManager.getBoolParam(THEME_ID, "use_polaroid_mode", false);
            
            // With no surface size yet the list stays empty, and render falls back to the
            // single-image view.
            if (usePolaroidMode && width > 0 && height > 0) {
                // 从配置读取多张拍立得照片
                for (int i = 1; i <= 5; i++) {
                    String path = settingsManager.getStringParam(THEME_ID, "polaroid_photo_" + i, "");
                    if (!path.isEmpty()) {
                        try {
                            Bitmap photo = BitmapFactory.decodeFile(path);
                            if (photo != null) {
                                // 随机位置和角度
                                float px = random.nextFloat() * width;
                                float py = random.nextFloat() * height;
                                // Each card gets an angle between -15 and 15 degrees and a scale
                                // between 0.8 and 1.2. The centre lies anywhere on screen, so a
                                // card can hang off an edge.
                                float angle = -15 + random.nextFloat() * 30; // -15到15度
                                float scale = 0.8f + random.nextFloat() * 0.4f;
                                polaroidPhotos.add(new PolaroidPhoto(photo, px, py, angle, scale));
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        
        private void initSensors() {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (sensorManager != null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
        }
        
        private void initParticles() {
            lightSticks = new ArrayList<>();
            stars = new ArrayList<>();
            
            for (int i = 0; i < 50; i++) {
                stars.add(new Star());
            }
        }
        
        private void loadIdolImage() {
            // 初始化图片列表
            idolImages = new ArrayList<>();
            // The flag is set again only when the bundled resource decodes. The generated gradient
            // fallback leaves it false, so the import hint is not shown over it.
            isUsingDefaultImage = false;
            
            Log.d("IdolStage", "开始加载偶像图片...");
            
            // 首先尝试加载自定义图片
            for (int i = 1; i <= 5; i++) {
                String path = settingsManager.getStringParam(THEME_ID, "custom_idol_image_" + i, "");
                Log.d("IdolStage", "检查图片 " + i + ": " + (path.isEmpty() ? "(空)" : path));
                
                if (!path.isEmpty()) {
                    try {
                        // 设置解码选项
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        if (bitmap != null) {
                            idolImages.add(bitmap);
                            Log.d("IdolStage", "✅ 成功加载图片 " + i + ": " + bitmap.getWidth() + "x" + bitmap.getHeight());
                        } else {
                            Log.e("IdolStage", "❌ 无法解码图片: " + path);
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        Log.e("IdolStage", "❌ 加载图片失败: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            
            // 如果没有自定义图片，加载默认素材
            if (idolImages.isEmpty()) {
                Log.d("IdolStage", "没有自定义图片，加载默认素材zpqbj");
                loadDefaultImage();
            } else {
                Log.d("IdolStage", "共加载 " + idolImages.size() + " 张图片");
            }
            
            // The index is reset so it starts at the first image of the new list.
            currentImageIndex = 0;
        }
        
        /**
         * 加载默认素材（zpqbj）
         */
        private void loadDefaultImage() {
            try {
                int drawableId = R.drawable.wall_zpqbj;
                if (drawableId != 0) {
                    Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
                    if (defaultBitmap != null) {
                        idolImages.add(defaultBitmap);
                        isUsingDefaultImage = true;
                        Log.d("IdolStage", "✅ 成功加载默认素材zpqbj: " + defaultBitmap.getWidth() + "x" + defaultBitmap.getHeight());
                    } else {
                        Log.e("IdolStage", "❌ 无法解码zpqbj图片");
                        createDefaultBackground();
                    }
                } else {
                    Log.e("IdolStage", "❌ 找不到zpqbj资源");
                    createDefaultBackground();
                }
            } catch (Exception e) {
                Log.e("IdolStage", "❌ 加载zpqbj失败: " + e.getMessage());
                e.printStackTrace();
                createDefaultBackground();
            }
        }
        
        /**
         * A 1080x1920 gradient is used when even the bundled image is unavailable. drawIdolImage
         * scales it to cover the screen like any other image.
         */
        private void createDefaultBackground() {
            // 创建默认渐变背景
            Bitmap defaultBg = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(defaultBg);
            
            LinearGradient gradient = new LinearGradient(
                0, 0, 0, 1920,
                new int[]{Color.parseColor("#1a0033"), Color.parseColor("#4b0082"), Color.parseColor("#9B59B6")},
                null, Shader.TileMode.CLAMP
            );
            paint.setShader(gradient);
            canvas.drawRect(0, 0, 1080, 1920, paint);
            paint.setShader(null);
            
            idolImages.add(defaultBg);
        }
        
        private void setupDrawRunnable() {
            drawRunnable = new Runnable() {
                @Override
                public void run() {
                    drawFrame();
                    // The frame reschedules itself. Only removeCallbacks stops the loop, and it is
                    // called when the wallpaper is hidden or destroyed.
                    handler.postDelayed(this, FRAME_INTERVAL);
                }
            };
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // 壁纸变为可见时，检查是否需要重新加载图片
                reloadImagesIfNeeded();
                
                // Orientation needs both sensors, so listeners are registered only when both
                // exist.
                if (sensorManager != null && accelerometer != null && magnetometer != null) {
                    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                    sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
                }
                lastFrameTime = System.currentTimeMillis();
                handler.post(drawRunnable);
            } else {
                if (sensorManager != null) {
                    // unregisterListener(this) removes this listener from both sensors in one
                    // call.
                    sensorManager.unregisterListener(this);
                }
                handler.removeCallbacks(drawRunnable);
            }
        }
        
        /**
         * 检查是否需要重新加载图片（用户可能已配置新图片）
         */
        private void reloadImagesIfNeeded() {
            // 检查是否有自定义图片配置
            boolean hasCustomImages = false;
            for (int i = 1; i <= 5; i++) {
                String path = settingsManager.getStringParam(THEME_ID, "custom_idol_image_" + i, "");
                if (!path.isEmpty()) {
                    hasCustomImages = true;
                    break;
                }
            }
            
            // 如果当前使用默认图片，但用户已配置自定义图片，则重新加载
            if (isUsingDefaultImage && hasCustomImages) {
                Log.d("IdolStage", "🔄 检测到配置变化，重新加载图片");
                // 清理旧图片
                if (idolImages != null) {
                    for (Bitmap bmp : idolImages) {
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
                loadIdolImage();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            
            // Polaroid positions depend on the surface size, so they are built here and
            // re-randomised on every surface change.
            initPolaroidPhotos();
            initLightSticks();
        }
        
        private void initLightSticks() {
            lightSticks = new ArrayList<>();
            int particleCount = settingsManager.getIntParam(THEME_ID, "particle_count", 30);
            
            for (int i = 0; i < particleCount; i++) {
                lightSticks.add(new LightStick());
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    updateAnimation();
                    render(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        private void updateAnimation() {
            long currentTime = System.currentTimeMillis();
            float deltaTime = (currentTime - lastFrameTime) / 1000f;
            lastFrameTime = currentTime;
            
            float smoothFactor = 0.1f;
            // Each frame closes 10% of the remaining gap to the target. After 10 frames about 65%
            // of a step is covered (1 - 0.9^10).
            rotationX += (targetRotationX - rotationX) * smoothFactor;
            rotationY += (targetRotationY - rotationY) * smoothFactor;
            
            if (isAutoRotating && !isTouching) {
                // With the default speed of 30 this adds up to 0.03 degrees per frame, weighted by
                // a sine of about 6.3 s period, so the drift swings back and forth. The X target
                // is set outright to a ±5 degree sine of about 12.6 s period.
                float autoSpeed = settingsManager.getFloatParam(THEME_ID, "auto_rotate_speed", 30f) / 1000f;
                targetRotationY += Math.sin(currentTime * 0.001) * autoSpeed;
                targetRotationX = (float) Math.sin(currentTime * 0.0005) * 5f;
            }
            
            spotlightAngle += spotlightSpeed;
            if (spotlightAngle > 360) spotlightAngle -= 360;
            
            updateParticles(deltaTime);
            updateDanmu(currentTime, deltaTime);
        }
        
        private void updateParticles(float deltaTime) {
            // 防止空指针和除零错误
            if (lightSticks == null || stars == null || width <= 0 || height <= 0) return;
            
            for (LightStick stick : lightSticks) {
                stick.update(deltaTime, width, height);
            }
            
            for (Star star : stars) {
                star.update(deltaTime);
            }
            
            updateHeartEffects(deltaTime);
        }
        
        private void updateDanmu(long currentTime, float deltaTime) {
            if (width <= 0 || height <= 0) return;
            
            boolean enableDanmu = settingsManager.getBoolParam(THEME_ID, "enable_danmu", true);
            if (!enableDanmu) return;

            // Because lastDanmuTime starts at 0, the first danmu appears on the first update.
            // After that one spawns at most every 2000 ms.
            if (currentTime - lastDanmuTime > DANMU_INTERVAL) {
                generateDanmu();
                lastDanmuTime = currentTime;
            }
            
            // Finished items are collected first and removed after the loop, so the list is not
            // changed while it is being iterated.
            List<Danmu> toRemove = new ArrayList<>();
            for (Danmu danmu : danmuList) {
                danmu.update(deltaTime, width);
                // A danmu is dropped only once its right end has passed the left edge.
                if (danmu.x < -danmu.textWidth) {
                    toRemove.add(danmu);
                }
            }
            danmuList.removeAll(toRemove);
        }
        
        private void generateDanmu() {
            String customText = settingsManager.getStringParam(THEME_ID, "danmu_custom_text", "");
            String[] defaultMessages = {
                "太帅了！", "爱你哦~", "666", "❤️❤️❤️", 
                "完美！", "超级棒！", "加油！", "最棒的！"
            };
            
            String message;
            if (!customText.isEmpty()) {
                // Custom text is split on ASCII commas, and each piece is trimmed.
                String[] customMessages = customText.split(",");
                message = customMessages.length > 0
                    ? customMessages[random.nextInt(customMessages.length)].trim()
                    : defaultMessages[random.nextInt(defaultMessages.length)];
            } else {
                message = defaultMessages[random.nextInt(defaultMessages.length)];
            }
            
            int attempts = 0;
            float y;
            do {
                // Rows fall between 50 and 50 + 0.4 × height, e.g. 50 to 818 on a 1920-high
                // screen.
                y = 50 + random.nextFloat() * (height * 0.4f);
                attempts++;
            } while (isOverlapping(y) && attempts < 10);
            
            Danmu danmu = new Danmu(message, y);
            danmuList.add(danmu);
        }
        
        private boolean isOverlapping(float y) {
            for (Danmu existing : danmuList) {
                // A row counts as taken if an existing danmu is within 40 px vertically and its x
                // is between -200 and the screen width.
                if (Math.abs(existing.y - y) < 40 && 
                    existing.x < width && existing.x > -200) {
                    return true;
                }
            }
            return false;
        }
        
        private void createHeartEffect(float x, float y) {
            if (heartEffects != null) {
                heartEffects.add(new HeartEffect(x, y));
            }
        }
        
        private void updateHeartEffects(float deltaTime) {
            if (heartEffects == null) return;
            
            List<HeartEffect> toRemove = new ArrayList<>();
            for (HeartEffect effect : heartEffects) {
                effect.update(deltaTime);
                if (effect.isFinished()) {
                    toRemove.add(effect);
                }
            }
            heartEffects.removeAll(toRemove);
        }

        private void render(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            
            // Everything drawn between save and restore gets the 3D tilt. Light effects, danmu and
            // hearts are drawn afterwards in flat screen coordinates, so hearts appear exactly
            // under the touch point.
            canvas.save();
            apply3DPerspective(canvas);
            
            drawBackground(canvas);
            
            // 根据模式选择渲染内容
            if (usePolaroidMode && !polaroidPhotos.isEmpty()) {
                drawPolaroidWall(canvas);
            } else {
                drawIdolImage(canvas);
            }
            
            drawForeground(canvas);
            
            canvas.restore();
            
            drawLightEffects(canvas);
            drawDanmu(canvas);
            drawHeartEffects(canvas);
        }
        
        private void apply3DPerspective(Canvas canvas) {
            if (width <= 0 || height <= 0) return;
            
            camera.save();
            
            float maxRotation = 15f;
            // Touch and sensor input clamp the targets, but the auto-rotate path adds to
            // targetRotationY without a bound. This clamp keeps the drawn tilt within ±15 degrees
            // either way.
            float clampedRotX = Math.max(-maxRotation, Math.min(maxRotation, rotationX));
            float clampedRotY = Math.max(-maxRotation, Math.min(maxRotation, rotationY));
            
            camera.rotateX(clampedRotX);
            camera.rotateY(clampedRotY);
            
            // Camera.setLocation works in inches, not pixels. Moving the eye further away flattens
            // the perspective, e.g. width 1080 puts the camera at z = -2160.
            float depth = -width * 2f;
            camera.setLocation(0, 0, depth);
            
            camera.getMatrix(matrix);
            camera.restore();
            
            // preTranslate moves the screen centre to the origin before the camera rotation, and
            // postTranslate moves it back. The tilt therefore pivots about the middle of the
            // screen, not the top-left corner.
            matrix.preTranslate(-width / 2f, -height / 2f);
            matrix.postTranslate(width / 2f, height / 2f);
            
            canvas.concat(matrix);
        }

        private void drawBackground(Canvas canvas) {
            if (width <= 0 || height <= 0 || stars == null) return;
            
            paint.setAlpha(180);
            paint.setColor(Color.parseColor("#0a001a"));
            canvas.drawRect(0, 0, width, height, paint);
            paint.setAlpha(255);
            
            for (Star star : stars) {
                star.draw(canvas, paint, width, height);
            }
            
            drawBokehLights(canvas);
        }
        
        private void drawBokehLights(Canvas canvas) {
            if (width <= 0 || height <= 0) return;
            
            for (int i = 0; i < 20; i++) {
                // Position, size and colour are chosen fresh every frame, so the bokeh does not
                // persist between frames. It sits in the lower 30% of the screen with alpha 30 to
                // 79.
                float x = random.nextFloat() * width;
                float y = height * 0.7f + random.nextFloat() * height * 0.3f;
                float size = 20 + random.nextFloat() * 40;
                int alpha = 30 + random.nextInt(50);
                
                int color;
                if (random.nextBoolean()) {
                    color = Color.argb(alpha, 255, 100, 200);
                } else {
                    color = Color.argb(alpha, 100, 150, 255);
                }
                
                RadialGradient bokeh = new RadialGradient(x, y, size, color, 0, Shader.TileMode.CLAMP);
                paint.setShader(bokeh);
                canvas.drawCircle(x, y, size, paint);
                paint.setShader(null);
            }
        }

        private void drawIdolImage(Canvas canvas) {
            if (idolImages == null || idolImages.isEmpty()) return;
            if (width <= 0 || height <= 0) return;

            // 选择当前显示的图片
            Bitmap idolImage = idolImages.get(currentImageIndex % idolImages.size());
            if (idolImage == null || idolImage.isRecycled()) return;

            // Taking the larger ratio covers the whole screen; the extra 1.3 then overshoots every
            // edge. For example, on a 1080x1920 screen a 1000x1000 image scales by 1.92 × 1.3 =
            // 2.496, giving 2496x2496 drawn at x = -708.
            float scale = Math.max((float) width / idolImage.getWidth(), (float) height / idolImage.getHeight());
            scale *= 1.3f; // 放大1.3倍以更好地填充屏幕

            float scaledWidth = idolImage.getWidth() * scale;
            float scaledHeight = idolImage.getHeight() * scale;

            float x = (width - scaledWidth) / 2;
            float y = (height - scaledHeight) / 2;

            // 绘制光晕
            drawGlowEffect(canvas, x + scaledWidth / 2, y + scaledHeight / 2, scaledWidth * 0.6f);

            RectF dst = new RectF(x, y, x + scaledWidth, y + scaledHeight);

            // The paint is shared, and earlier draws such as stars leave a partial alpha on it.
            // Alpha is forced back to opaque so the bitmap draws at full strength.
            paint.setAlpha(255);
            paint.setColorFilter(null);

            // 绘制图片
            canvas.drawBitmap(idolImage, null, dst, paint);

            // 重置透明度
            paint.setAlpha(255);

            // 如果是默认图片，显示使用提示
            if (isUsingDefaultImage) {
                drawImportHint(canvas);
            }
        }

        private void drawGlowEffect(Canvas canvas, float cx, float cy, float radius) {
            String accentColor = settingsManager.getStringParam(THEME_ID, "accent_color", "#9B59B6");
            // accent_color must be a string Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            int glowColor = Color.parseColor(accentColor);

            // The glow fades from alpha 100 at the centre to transparent at the radius.
            RadialGradient glow = new RadialGradient(
                cx, cy, radius,
                Color.argb(100, Color.red(glowColor), Color.green(glowColor), Color.blue(glowColor)),
                0, Shader.TileMode.CLAMP
            );
            paint.setShader(glow);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setShader(null);
        }

        /**
         * 绘制导入提示
         */
        private void drawImportHint(Canvas canvas) {
            if (width <= 0 || height <= 0) return;

            // 提示背景框
            float boxWidth = width * 0.85f;
            // The box has a fixed height of 180 px; the text baselines sit at offsets 45, 85, 120,
            // 148 and 170 inside it.
            float boxHeight = 180;
            float boxX = (width - boxWidth) / 2;
            float boxY = (height - boxHeight) / 2;

            // 半透明黑色背景
            paint.setColor(Color.argb(220, 0, 0, 0));
            RectF boxRect = new RectF(boxX, boxY, boxX + boxWidth, boxY + boxHeight);
            canvas.drawRoundRect(boxRect, 20, 20, paint);

            // 金色边框
            paint.setColor(Color.argb(255, 255, 215, 0));
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(boxRect, 20, 20, paint);
            paint.setStyle(Paint.Style.FILL);
            // Fill style and stroke width are restored for later draws that share this paint.
            paint.setStrokeWidth(0);

            // 主提示文字（白色）
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            paint.setTextSize(30);
            paint.setColor(Color.WHITE);
            canvas.drawText("💫 当前为演示效果", width / 2f, boxY + 45, paint);

            // 提示文字 - 第二行
            paint.setTextSize(24);
            paint.setColor(Color.argb(255, 255, 220, 150));
            canvas.drawText("赶快导入自己喜欢的明星图片吧！", width / 2f, boxY + 85, paint);

            // 功能提示 - 使用emoji图标
            paint.setTextSize(20);
            paint.setColor(Color.argb(255, 220, 220, 220));
            canvas.drawText("📸 最多可添加五张", width / 2f, boxY + 120, paint);
            canvas.drawText("🔄 左右倾斜手机实现图片切换", width / 2f, boxY + 148, paint);
            canvas.drawText("💬 弹幕壁纸可手动关闭", width / 2f, boxY + 170, paint);
        }
        
        private void drawPolaroidWall(Canvas canvas) {
            if (width <= 0 || height <= 0) return;
            if (polaroidPhotos == null || polaroidPhotos.isEmpty()) return;
            
            // 绘制多张拍立得照片
            for (PolaroidPhoto photo : polaroidPhotos) {
                photo.draw(canvas, paint, width, height);
            }
        }

        private void drawSpotlight(Canvas canvas) {
            if (width <= 0 || height <= 0) return;
            
            float spotlightX = width / 2f + (float) Math.sin(Math.toRadians(spotlightAngle)) * width * 0.3f;
            
            LinearGradient spotlight = new LinearGradient(
                spotlightX, 0, spotlightX, height * 0.6f,
                new int[]{Color.argb(60, 255, 255, 255), Color.argb(20, 255, 255, 255), Color.TRANSPARENT},
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
            );
            paint.setShader(spotlight);
            
            Path path = new Path();
            path.moveTo(spotlightX - 100, 0);
            path.lineTo(spotlightX + 100, 0);
            path.lineTo(spotlightX + 200, height * 0.6f);
            path.lineTo(spotlightX - 200, height * 0.6f);
            path.close();
            
            canvas.drawPath(path, paint);
            paint.setShader(null);
        }
        
        private void drawLightBeams(Canvas canvas) {
            if (width <= 0 || height <= 0) return;
            
            String accentColor = settingsManager.getStringParam(THEME_ID, "accent_color", "#9B59B6");
            int beamColor = Color.parseColor(accentColor);
            
            int beamCount = 8;
            for (int i = 0; i < beamCount; i++) {
                float angle = (360f / beamCount) * i + spotlightAngle * 0.5f;
                float rad = (float) Math.toRadians(angle);
                
                float cx = width / 2f;
                float cy = height / 2f;
                
                float endX = cx + (float) Math.cos(rad) * width;
                float endY = cy + (float) Math.sin(rad) * height;
                
                paint.setColor(Color.argb(15, Color.red(beamColor), Color.green(beamColor), Color.blue(beamColor)));
                paint.setStrokeWidth(3);
                canvas.drawLine(cx, cy, endX, endY, paint);
            }
        }

        private void drawForeground(Canvas canvas) {
            if (width <= 0 || height <= 0 || lightSticks == null) return;
            
            for (LightStick stick : lightSticks) {
                stick.draw(canvas, paint, width, height);
            }
        }
        
        private void drawLightEffects(Canvas canvas) {
        }
        
        private void drawDanmu(Canvas canvas) {
            if (width <= 0 || height <= 0 || danmuList == null) return;
            
            for (Danmu danmu : danmuList) {
                danmu.draw(canvas, paint);
            }
        }
        
        private void drawHeartEffects(Canvas canvas) {
            if (heartEffects == null || heartEffects.isEmpty()) return;
            
            for (HeartEffect effect : heartEffects) {
                effect.draw(canvas, paint);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouching = true;
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    createHeartEffect(touchStartX, touchStartY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getX() - touchStartX;
                    float deltaY = event.getY() - touchStartY;
                    
                    // The delta is measured from the previous move event, at 0.5 degrees per
                    // pixel. A 30 px drag reaches the 15 degree limit.
                    targetRotationY += deltaX * 0.5f;
                    targetRotationX -= deltaY * 0.5f;
                    
                    float maxRotation = 15f;
                    targetRotationX = Math.max(-maxRotation, Math.min(maxRotation, targetRotationX));
                    targetRotationY = Math.max(-maxRotation, Math.min(maxRotation, targetRotationY));
                    
                    // The start point is reset so the next delta only counts movement since this
                    // event.
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    break;
                    
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isTouching = false;
                    break;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Frames are stopped before the bitmaps are recycled, so no later frame draws a
            // recycled image.
            handler.removeCallbacks(drawRunnable);
            settingsManager.unregisterOnSharedPreferenceChangeListener(this);
            
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            
            // 回收所有图片
            if (idolImages != null) {
                for (Bitmap bitmap : idolImages) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key == null || !key.startsWith(THEME_ID)) return;
            
            // Posting to the handler runs the reload on the same looper as drawFrame. The bitmap
            // list is therefore never recycled or replaced while a frame is being drawn.
            handler.post(() -> {
                if (key.startsWith(THEME_ID + "_custom_idol_image_") || (THEME_ID + "_accent_color").equals(key)) {
                    // Recycled bitmaps stay in the list until loadIdolImage replaces it.
                    // drawIdolImage skips any recycled entry.
                    if (idolImages != null) {
                        for (Bitmap bitmap : idolImages) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                    loadIdolImage();
                } else if ((THEME_ID + "_particle_count").equals(key)) {
                    initLightSticks();
                }
            });
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }
        
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The values array may be reused by the framework for later events, so a copy is
                // kept.
                gravityData = event.values.clone();
                hasGravityData = true;
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagneticData = event.values.clone();
                hasGeomagneticData = true;
            }
            
            // A rotation matrix needs at least one reading from each sensor, so nothing is
            // computed until both have arrived.
            if (hasGravityData && hasGeomagneticData) {
                calculateRotationFromSensors();
            }
        }
        
        private void calculateRotationFromSensors() {
            boolean enableGyro = settingsManager.getBoolParam(THEME_ID, "enable_gyroscope", true);
            if (!enableGyro) return;
            
            float[] R = new float[9];
            float[] I = new float[9];
            
            // getRotationMatrix returns false when the inputs can't give an orientation, such as
            // near free fall. In that case the previous targets stay unchanged.
            if (SensorManager.getRotationMatrix(R, I, gravityData, geomagneticData)) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                
                // getOrientation gives radians, with index 1 as pitch and index 2 as roll; both
                // are converted to degrees here. With sensitivity 1, a pitch of 30 degrees is
                // clamped to a target of 15.
                float pitch = (float) Math.toDegrees(orientation[1]);
                float roll = (float) Math.toDegrees(orientation[2]);
                
                float sensitivity = settingsManager.getFloatParam(THEME_ID, "gyro_sensitivity", 1.0f);
                
                // 旋转范围限制在 -15 到 +15 度
                targetRotationX = pitch * sensitivity;
                targetRotationY = -roll * sensitivity;
                
                float maxRotation = 15f;
                targetRotationX = Math.max(-maxRotation, Math.min(maxRotation, targetRotationX));
                targetRotationY = Math.max(-maxRotation, Math.min(maxRotation, targetRotationY));
                
                // Only the initial value of isAutoRotating is true. After the first usable sensor
                // reading with the gyroscope enabled, auto-rotation stays off for the life of this
                // engine.
                isAutoRotating = false;
                
                checkImageSwitchByTilt(roll);
            }
        }
        
        private void checkImageSwitchByTilt(float rollAngle) {
            // A single image, including the default one, never switches.
            if (idolImages == null || idolImages.size() <= 1) return;
            
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastImageSwitchTime < IMAGE_SWITCH_COOLDOWN) {
                return;
            }
            
            // Tilting past 45 degrees either way advances to the next image, and neither direction
            // goes back. With 3 images the index goes 0, 1, 2, 0. Holding the tilt switches again
            // once per 2 s cooldown.
            boolean isTiltingLeft = rollAngle < -45;
            boolean isTiltingRight = rollAngle > 45;
            
            if (isTiltingLeft || isTiltingRight) {
                currentImageIndex = (currentImageIndex + 1) % idolImages.size();
                lastImageSwitchTime = currentTime;
                Log.d("IdolStage", "✅ 切换图片: " + currentImageIndex + ", 倾斜角度: " + String.format("%.1f", rollAngle));
            }
            
            lastRollAngle = rollAngle;
        }
        
        class Star {
            float x, y;
            float size;
            float brightness;
            float twinkleSpeed;
            float twinklePhase;
            
            public Star() {
                x = random.nextFloat() * 2000;
                y = random.nextFloat() * 2000;
                size = 1 + random.nextFloat() * 2;
                brightness = 0.3f + random.nextFloat() * 0.7f;
                twinkleSpeed = 1 + random.nextFloat() * 2;
                twinklePhase = random.nextFloat() * (float) Math.PI * 2;
            }
            
            void update(float deltaTime) {
                twinklePhase += twinkleSpeed * deltaTime;
            }
            
            void draw(Canvas canvas, Paint paint, int width, int height) {
                // 防止除零错误
                if (width <= 0 || height <= 0) return;
                // Alpha oscillates between 0 and the star's brightness.
                float alpha = brightness * (0.5f + 0.5f * (float) Math.sin(twinklePhase));
                paint.setColor(Color.argb((int)(alpha * 255), 255, 255, 255));
                // Star positions are drawn from 0 to 2000 and wrapped into the screen, so x = 1500
                // lands at 420 on a 1080-wide screen.
                canvas.drawCircle(x % width, y % height, size, paint);
            }
        }
        
        class LightStick {
            float x, y;
            float vx, vy;
            float size;
            int color;
            float alpha;
            float twinkleSpeed;
            float twinklePhase;
            
            public LightStick() {
                reset();
            }
            
            /**
             * Positions use the engine's current size, so sticks are created only after the
             * surface size is known.
             */
            void reset() {
                x = random.nextFloat() * width;
                y = random.nextFloat() * height;
                // Velocity is up to ±25 px/s on each axis. A stick that leaves the screen respawns
                // at a random point with fresh values.
                vx = (random.nextFloat() - 0.5f) * 50;
                vy = (random.nextFloat() - 0.5f) * 50;
                size = 3 + random.nextFloat() * 5;
                
                String accentColor = settingsManager.getStringParam(THEME_ID, "accent_color", "#9B59B6");
                
                if (random.nextBoolean()) {
                    color = Color.parseColor(accentColor);
                } else {
                    color = Color.WHITE;
                }
                
                alpha = 0.3f + random.nextFloat() * 0.7f;
                twinkleSpeed = 2 + random.nextFloat() * 3;
                twinklePhase = random.nextFloat() * (float) Math.PI * 2;
            }
            
            void update(float deltaTime, int width, int height) {
                x += vx * deltaTime;
                y += vy * deltaTime;
                twinklePhase += twinkleSpeed * deltaTime;
                
                if (x < 0 || x > width || y < 0 || y > height) {
                    reset();
                }
            }
            
            void draw(Canvas canvas, Paint paint, int width, int height) {
                // 防止除零错误
                if (width <= 0 || height <= 0) return;
                
                float twinkleAlpha = alpha * (0.5f + 0.5f * (float) Math.sin(twinklePhase));
                
                // 创建径向渐变效果
                RadialGradient gradient = new RadialGradient(
                    x, y, size * 2,
                    Color.argb((int)(twinkleAlpha * 255), 
                        Color.red(color), Color.green(color), Color.blue(color)),
                    0, // 边缘为透明
                    Shader.TileMode.CLAMP
                );
                paint.setShader(gradient);
                canvas.drawCircle(x, y, size * 2, paint);
                paint.setShader(null);
            }
        }
        
        class Danmu {
            String text;
            float x, y;
            float speed;
            int color;
            float textWidth;
            float textSize;
            
            /**
             * A danmu starts at the right edge and moves at 80 to 120 px/s. At 100 px/s a 200 px
             * wide message crosses a 1080 px screen in about 12.8 s.
             */
            public Danmu(String text, float y) {
                this.text = text;
                this.x = width;
                this.y = y;
                this.speed = 80 + random.nextFloat() * 40;
                this.textSize = 36 + random.nextFloat() * 12;
                
                // 获取主题强调色
                String accentColor = settingsManager.getStringParam(THEME_ID, "accent_color", "#9B59B6");
                
                // 弹幕文字颜色：50%概率使用主题色，50%使用随机明亮色
                if (random.nextBoolean()) {
                    // 使用主题强调色
                    this.color = Color.parseColor(accentColor);
                } else {
                    // 使用随机明亮色
                    int[] colors = {
                        Color.WHITE,
                        Color.YELLOW,
                        Color.CYAN,
                        Color.MAGENTA
                    };
                    this.color = colors[random.nextInt(colors.length)];
                }
                
                // The width is measured with a separate paint at the same text size, so the shared
                // paint's current state does not affect it.
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setTextSize(textSize);
                this.textWidth = p.measureText(text);
            }
            
            void update(float deltaTime, int width) {
                x -= speed * deltaTime;
            }
            
            void draw(Canvas canvas, Paint paint) {
                // 检查是否启用弹幕背景
                boolean enableBackground = settingsManager.getBoolParam(THEME_ID, "danmu_enable_background", false);
                
                float drawX = x;
                float drawY = y;
                
                // 如果启用背景，绘制背景框
                if (enableBackground) {
                    float padding = 12;
                    float boxPadding = 6;
                    float boxTop = y - textSize - boxPadding;
                    float boxBottom = y + boxPadding;
                    float boxLeft = drawX - padding;
                    float boxRight = drawX + textWidth + padding;
                    
                    // 绘制半透明黑色背景框
                    paint.setColor(Color.argb(180, 0, 0, 0));
                    paint.setStyle(Paint.Style.FILL);
                    paint.clearShadowLayer();
                    RectF rectF = new RectF(boxLeft, boxTop, boxRight, boxBottom);
                    canvas.drawRoundRect(rectF, 15, 15, paint);
                    
                    // 调整文字位置到背景框的中心（垂直居中）
                    drawY = boxTop + (boxBottom - boxTop) / 2 + textSize / 3;
                }
                
                // 绘制文字
                paint.setTextSize(textSize);
                paint.setColor(color);
                // The shared paint may still be centre-aligned from the import hint, so alignment
                // is set on every draw.
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setShadowLayer(4, 2, 2, Color.argb(128, 0, 0, 0));
                canvas.drawText(text, drawX, drawY, paint);
                paint.clearShadowLayer();
            }
        }
        
        class HeartEffect {
            float centerX, centerY;
            float currentScale;
            float targetScale;
            float duration;
            float elapsedTime;
            int color;
            float baseSize = 20f;
            
            public HeartEffect(float x, float y) {
                this.centerX = x;
                this.centerY = y;
                this.currentScale = 1.0f;
                this.targetScale = 3.0f;
                this.duration = 1.5f;
                this.elapsedTime = 0;
                
                int[] colors = {
                    Color.rgb(255, 105, 180),
                    Color.rgb(255, 20, 147),
                    Color.rgb(255, 182, 193),
                    Color.rgb(255, 69, 0),
                    Color.rgb(255, 0, 127)
                };
                this.color = colors[random.nextInt(colors.length)];
            }
            
            void update(float deltaTime) {
                elapsedTime += deltaTime;
                float t = Math.min(elapsedTime / duration, 1.0f);
                
                // Ease-out cubic: the scale grows fast and then settles. Halfway through (t = 0.5)
                // eased is 0.875, giving a scale of 2.75 on the way from 1 to 3.
                float eased = 1 - (float) Math.pow(1 - t, 3);
                currentScale = 1.0f + (targetScale - 1.0f) * eased;
            }
            
            boolean isFinished() {
                return elapsedTime >= duration;
            }
            
            void draw(Canvas canvas, Paint paint) {
                if (isFinished()) return;
                
                float size = baseSize * currentScale;
                float progress = elapsedTime / duration;
                // Alpha fades linearly from 255 to 0 over the 1.5 s life. The outer halo uses 30%
                // of that alpha at 1.3 times the size.
                int alpha = (int) ((1 - progress) * 255);
                
                // 外层发光
                paint.setColor(Color.argb((int)(alpha * 0.3f), 
                    Color.red(color), Color.green(color), Color.blue(color)));
                paint.setStyle(Paint.Style.FILL);
                
                Path outerHeart = new Path();
                drawHeartShape(outerHeart, centerX, centerY, size * 1.3f);
                canvas.drawPath(outerHeart, paint);
                
                // 主心形
                paint.setColor(Color.argb(alpha, 
                    Color.red(color), Color.green(color), Color.blue(color)));
                
                Path heart = new Path();
                drawHeartShape(heart, centerX, centerY, size);
                canvas.drawPath(heart, paint);
            }
            
            /**
             * Two cubic curves run from the bottom tip at cy + 0.8 × size up to the notch at cy -
             * 0.4 × size and back. Together they form the two lobes.
             */
            private void drawHeartShape(Path path, float cx, float cy, float size) {
                // 底部尖点
                path.moveTo(cx, cy + size * 0.8f);
                
                // 左侧
                path.cubicTo(cx - size * 1.3f, cy + size * 0.3f,
                           cx - size * 0.8f, cy - size * 0.9f,
                           cx, cy - size * 0.4f);
                
                // 右侧
                path.cubicTo(cx + size * 0.8f, cy - size * 0.9f,
                           cx + size * 1.3f, cy + size * 0.3f,
                           cx, cy + size * 0.8f);
                
                path.close();
            }
        }
        
        /**
         * 拍立得照片类
         */
        class PolaroidPhoto {
            Bitmap photo;
            float x, y;
            float rotation;
            float scale;
            float polaroidWidth = 300f;
            float polaroidHeight = 380f;
            float photoWidth = 260f;
            float photoHeight = 260f;
            int borderColor = Color.WHITE;
            
            public PolaroidPhoto(Bitmap photo, float x, float y, float rotation, float scale) {
                this.photo = photo;
                this.x = x;
                this.y = y;
                this.rotation = rotation;
                this.scale = scale;
            }
            
            void draw(Canvas canvas, Paint paint, int width, int height) {
                // 防止除零错误
                if (width <= 0 || height <= 0) return;
                if (photo == null || photo.isRecycled()) return;
                
                // The order translate, rotate, scale makes rotation and scaling act about the card
                // centre (x, y). The save/restore also undoes the clipRect below.
                canvas.save();
                
                // 应用变换
                canvas.translate(x, y);
                canvas.rotate(rotation);
                canvas.scale(scale, scale);
                
                float left = -polaroidWidth / 2;
                float top = -polaroidHeight / 2;
                
                // 绘制拍立得白色边框
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.FILL);
                // The shadow applies only to the white card and is cleared before the photo draws.
                paint.setShadowLayer(8, 3, 3, Color.argb(80, 0, 0, 0));
                canvas.drawRect(left, top, left + polaroidWidth, top + polaroidHeight, paint);
                paint.clearShadowLayer();
                
                // 绘制照片
                float photoLeft = left + (polaroidWidth - photoWidth) / 2;
                float photoTop = top + 20;
                
                // 裁剪照片区域
                canvas.clipRect(new RectF(photoLeft, photoTop, photoLeft + photoWidth, photoTop + photoHeight));
                
                // 计算缩放以适应照片区域
                float scaleX = photoWidth / photo.getWidth();
                float scaleY = photoHeight / photo.getHeight();
                // The min ratio fits the whole photo inside the window. For example, a 520x260
                // photo scales by 0.5 to 260x130 and is centred 65 px down.
                float photoScale = Math.min(scaleX, scaleY);
                
                float scaledW = photo.getWidth() * photoScale;
                float scaledH = photo.getHeight() * photoScale;
                float drawX = photoLeft + (photoWidth - scaledW) / 2;
                float drawY = photoTop + (photoHeight - scaledH) / 2;
                
                Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight());
                RectF dst = new RectF(drawX, drawY, drawX + scaledW, drawY + scaledH);
                canvas.drawBitmap(photo, src, dst, paint);
                
                canvas.restore();
            }
        }
    }
}
