/*
 * Draws a live wallpaper whose background bitmap, either a decoded user image or a generated
 * gradient, is tilted in 3D with an android.graphics.Camera and overlaid with a diagonal light
 * sheen. A main-looper Handler runs drawFrame about every 16 ms while the wallpaper is visible. On
 * each drawn frame, updateRotation eases the current angles toward target angles, which come from
 * touch drags, from accelerometer plus magnetometer orientation, or from an automatic sweep.
 * Visibility changes start and stop both the frame loop and the sensor listeners. A preference
 * change with a key starting with "perspective3d" reloads the background on the same handler.
 */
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.utils.SettingsManager;

/**
 * 3D视角变换动态壁纸服务
 * 支持陀螺仪感应、触摸交互、透视变换、自动旋转等功能
 */
public class Perspective3DWallpaperService extends WallpaperService {
    
    @Override
    public Engine onCreateEngine() {
        // Each call returns a new engine with its own bitmap, angles and sensor registration.
        return new Perspective3DEngine();
    }
    
    private class Perspective3DEngine extends Engine 
            implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
        
        // 核心组件
        private Camera camera;
        /**
         * Reused every frame; camera.getMatrix overwrites it before each use.
         */
        private Matrix matrix;
        /**
         * Shared by gradient creation, bitmap drawing and the sheen; each user sets a shader and
         * clears it again afterwards.
         */
        private Paint paint;
        /**
         * Frames and background reloads both run on this handler, so a reload never runs in the
         * middle of a frame that this handler is drawing.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single instance, so removeCallbacks can cancel whichever frame is pending.
         */
        private Runnable drawRunnable = this::drawFrame;
        private SettingsManager settingsManager;
        
        // 背景图片
        private Bitmap backgroundImage;
        
        // 3D变换参数
        private float rotationX = 0;
        /**
         * The current angles, in degrees, that drawing uses; each frame moves them toward the
         * targets.
         */
        private float rotationY = 0;
        /**
         * Targets are written by touch, by the sensors and by the auto sweep; each of those paths
         * keeps them within ±15°.
         */
        private float targetRotationX = 0;
        private float targetRotationY = 0;
        /**
         * Its sign sets the sweep direction, and it flips whenever the target hits a limit.
         */
        private float autoRotateSpeed = 0.3f;
        /**
         * Cleared on touch down and by every usable sensor reading, set again on touch up or
         * cancel, so the sweep stays off while readings keep arriving with the gyroscope setting
         * on.
         */
        private boolean isAutoRotating = true;
        
        // 触摸相关
        private float touchStartX = 0;
        /**
         * The last pointer position, advanced on every move so that each move adds only its own
         * increment.
         */
        private float touchStartY = 0;
        
        // 屏幕尺寸
        private int width, height;
        
        // 时间相关
        private boolean isVisible = true;
        /**
         * Reset when the wallpaper becomes visible, so the first deltaTime does not include the
         * time spent hidden.
         */
        private long lastFrameTime = 0;
        
        // 自定义背景图片
        private String customImagePath = "";
        private boolean useCustomImage = false;
        
        // 传感器相关
        private SensorManager sensorManager;
        private Sensor accelerometer;
        private Sensor magnetometer;
        /**
         * Latest copies of each sensor's values; orientation needs one of each.
         */
        private float[] gravityData = new float[3];
        private float[] geomagneticData = new float[3];
        /**
         * Both flags must be set before an orientation is computed; they are never cleared again.
         */
        private boolean hasGravityData = false;
        private boolean hasGeomagneticData = false;
        private boolean useGyroscope = true;
        
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this, onTouchEvent receives no events.
            setTouchEventsEnabled(true);
            
            // 初始化画笔
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Smooths the bitmap when it is scaled and skewed by the perspective matrix.
            paint.setFilterBitmap(true);
            
            // 初始化3D相机
            camera = new Camera();
            matrix = new Matrix();
            
            // 初始化设置管理器
            settingsManager = new SettingsManager(getApplicationContext());
            // Unregistered in onDestroy; the listener only reacts to keys with the perspective3d
            // prefix.
            settingsManager.registerOnSharedPreferenceChangeListener(this);
            
            // 初始化传感器
            initSensors();
            
            // 加载背景图片
            loadBackgroundImage();
        }
        
        /**
         * 初始化传感器
         */
        private void initSensors() {
            // When this is null, both sensors stay null and onVisibilityChanged skips registering.
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (sensorManager != null) {
                // 获取加速度传感器
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // 获取磁场传感器
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                
                Log.d("Perspective3D", "加速度传感器: " + (accelerometer != null ? "可用" : "不可用"));
                Log.d("Perspective3D", "磁场传感器: " + (magnetometer != null ? "可用" : "不可用"));
            }
        }
        
        /**
         * 加载背景图片
         */
        private void loadBackgroundImage() {
            // 从设置获取是否使用自定义图片
            useCustomImage = settingsManager.getBoolParam("perspective3d", "use_custom_bg", false);
            
            // 从设置获取自定义图片路径
            customImagePath = settingsManager.getStringParam("perspective3d", "custom_bg_path", "");
            
            // An unset flag or an empty path falls back to the gradient.
            if (useCustomImage && !customImagePath.isEmpty()) {
                // 加载自定义图片
                try {
                    // Decodes at full resolution; a null result means the file could not be
                    // decoded.
                    Bitmap loadedImage = BitmapFactory.decodeFile(customImagePath);
                    if (loadedImage != null) {
                        backgroundImage = loadedImage;
                        Log.d("Perspective3D", "成功加载自定义图片: " + customImagePath);
                    } else {
                        Log.e("Perspective3D", "无法解码图片: " + customImagePath);
                        backgroundImage = createGradientBackground();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    // OutOfMemoryError is caught as well, so an oversized image falls back to the
                    // gradient instead of crashing the engine.
                    Log.e("Perspective3D", "加载图片失败: " + e.getMessage());
                    e.printStackTrace();
                    backgroundImage = createGradientBackground();
                }
            } else {
                // 创建渐变背景
                backgroundImage = createGradientBackground();
            }
        }
        
        /**
         * 创建渐变背景
         */
        private Bitmap createGradientBackground() {
            // A fixed 800×1200 bitmap that drawBackgroundWith3D later scales to cover the screen.
            int bgWidth = 800;
            int bgHeight = 1200;
            Bitmap bg = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
            Canvas bgCanvas = new Canvas(bg);
            
            // 创建渐变色
            LinearGradient gradient = new LinearGradient(
                0, 0, 0, bgHeight,
                new int[]{
                    Color.rgb(102, 126, 234),
                    Color.rgb(118, 75, 162),
                    Color.rgb(240, 147, 251),
                    Color.rgb(245, 87, 108)
                },
                new float[]{0f, 0.33f, 0.66f, 1f},
                Shader.TileMode.CLAMP
            );
            
            // The shader is cleared right after the fill so that the circles below use the flat
            // colour.
            paint.setShader(gradient);
            bgCanvas.drawRect(0, 0, bgWidth, bgHeight, paint);
            paint.setShader(null);
            
            // 添加装饰圆点
            paint.setColor(Color.argb(100, 255, 255, 255));
            // Twenty circles at random positions, so each reload produces a different pattern.
            for (int i = 0; i < 20; i++) {
                float x = (float) (Math.random() * bgWidth);
                float y = (float) (Math.random() * bgHeight);
                // The radius falls between 20 and 70 pixels.
                float radius = (float) (20 + Math.random() * 50);
                bgCanvas.drawCircle(x, y, radius, paint);
            }
            
            return bg;
        }
        
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            super.onSurfaceChanged(holder, format, w, h);
            // Width and height stay 0 until the first surface change, and the drawing steps return
            // early while they are 0.
            this.width = w;
            this.height = h;
        }
        
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    isAutoRotating = false;
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getX() - touchStartX;
                    float deltaY = event.getY() - touchStartY;
                    
                    // 根据触摸移动更新目标旋转角度
                    targetRotationY += deltaX * 0.5f;
                    targetRotationX -= deltaY * 0.5f;
                    
                    // 限制旋转角度范围
                    targetRotationX = Math.max(-15, Math.min(15, targetRotationX));
                    targetRotationY = Math.max(-15, Math.min(15, targetRotationY));
                    
                    // Re-anchoring here makes the next move measure only the new movement.
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    break;
                    
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The sweep resumes from wherever the drag left the target.
                    isAutoRotating = true;
                    break;
            }
        }
        
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.isVisible = visible;
            
            if (visible) {
                lastFrameTime = System.currentTimeMillis();
                // 注册传感器监听
                if (sensorManager != null && accelerometer != null && magnetometer != null) {
                    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                    sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
                    Log.d("Perspective3D", "已注册传感器监听");
                }
                // Starts the loop; drawFrame reposts itself after each frame.
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
                // 取消传感器监听
                if (sensorManager != null) {
                    sensorManager.unregisterListener(this);
                    Log.d("Perspective3D", "已取消传感器监听");
                }
            }
        }
        
        /**
         * 绘制一帧
         */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            
            try {
                // lockCanvas can return null when the surface is not ready; the frame is then
                // skipped, but the loop still continues below.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // 更新3D旋转
                    updateRotation();
                    
                    // 绘制场景
                    drawScene(canvas);
                }
            } finally {
                // The finally block releases the canvas even if updating or drawing throws.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            
            // 请求下一帧（60fps）
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                handler.postDelayed(drawRunnable, 16);
            }
        }
        
        /**
         * 更新旋转角度
         * 从设置读取配置值
         */
        private void updateRotation() {
            long currentTime = System.currentTimeMillis();
            // Elapsed time in seconds; about 0.016 at the intended rate.
            float deltaTime = (currentTime - lastFrameTime) / 1000f;
            lastFrameTime = currentTime;
            
            // 从设置获取旋转速度
            int speedValue = settingsManager.getIntParam("perspective3d", "auto_rotate_speed", 50);
            float speedMultiplier = speedValue / 50f;
            
            // 自动旋转
            if (isAutoRotating) {
                // The multiplication by 60 makes the step per-frame at 60 fps. At speed 50 and a
                // 16 ms frame: 1.0 × 0.3 × 0.016 × 60 ≈ 0.29° per frame, about 18°/s. The target
                // is kept within ±15° here, and the drift reverses at either limit.
                targetRotationY += speedMultiplier * autoRotateSpeed * deltaTime * 60;
                if (targetRotationY > 15f || targetRotationY < -15f) {
                    targetRotationY = Math.max(-15f, Math.min(15f, targetRotationY));
                    autoRotateSpeed = -autoRotateSpeed;
                }
                
                // 正弦波垂直摆动
                float verticalOscillation = (float) Math.sin(currentTime * 0.001) * 15f;
                targetRotationX = verticalOscillation;
            }
            
            // 平滑插值
            float smoothFactor = 0.1f;
            rotationX += (targetRotationX - rotationX) * smoothFactor;
            rotationY += (targetRotationY - rotationY) * smoothFactor;
        }
        
        /**
         * 绘制场景
         */
        private void drawScene(Canvas canvas) {
            // 清空画布
            canvas.drawColor(Color.BLACK);
            
            if (backgroundImage == null) return;
            
            // save and restore keep the perspective matrix from affecting anything drawn after the
            // scene.
            canvas.save();
            
            // 应用3D变换
            apply3DPerspective(canvas);
            
            // 绘制背景图片
            drawBackgroundWith3D(canvas);
            
            canvas.restore();
            
            // 绘制UI提示
            if (lastFrameTime - System.currentTimeMillis() < 5000) {
                drawUIHints(canvas);
            }
        }
        
        /**
         * 应用3D透视变换
         * 增强视差效果，模拟手机重力倾斜感应
         */
        private void apply3DPerspective(Canvas canvas) {
            if (width <= 0 || height <= 0) return;
            
            // 保存相机状态
            camera.save();
            
            // 限制旋转角度范围（-15到15度）
            float clampedRotationX = Math.max(-15f, Math.min(15f, rotationX));
            float clampedRotationY = Math.max(-15f, Math.min(15f, rotationY));
            
            // 应用旋转
            camera.rotateX(clampedRotationX);
            camera.rotateY(clampedRotationY);
            
            // 设置相机距离
            float distance = -width * 2.0f;
            camera.setLocation(0, 0, distance);
            
            // 获取变换矩阵
            camera.getMatrix(matrix);
            camera.restore();
            
            // 调整矩阵中心点
            matrix.preTranslate(-width / 2f, -height / 2f);
            matrix.postTranslate(width / 2f, height / 2f);
            
            // 应用矩阵
            canvas.concat(matrix);
        }
        
        /**
         * 绘制带3D效果的背景
         * 根据旋转角度动态放大图片
         */
        private void drawBackgroundWith3D(Canvas canvas) {
            if (backgroundImage == null || width <= 0 || height <= 0) return;
            
            float imgWidth = backgroundImage.getWidth();
            float imgHeight = backgroundImage.getHeight();
            
            // 计算缩放比例（增加放大倍数以提供更多空间给视差效果）
            float scaleX = width / imgWidth;
            float scaleY = height / imgHeight;
            // 旋转角度越大，额外放大越多（最多30%）
            float parallaxFactor = 0.3f; // 视差强度
            // Grows linearly with the larger angle, limited to 15° like the rotation itself: 0° gives
            // 1.0 and 15° or more gives 1.3.
            float rotationScale = Math.min(15f, Math.max(Math.abs(rotationX), Math.abs(rotationY))) / 15f * parallaxFactor + 1f;
            float scale = Math.max(scaleX, scaleY) * 1.4f * rotationScale; // 1.4倍基础放大，提供更大视差空间
            
            float scaledWidth = imgWidth * scale;
            float scaledHeight = imgHeight * scale;
            
            // 计算绘制位置
            float left = (width - scaledWidth) / 2f;
            float top = (height - scaledHeight) / 2f;
            
            // 绘制图片
            RectF dstRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
            // A null source rect draws the whole bitmap into the centred destination.
            canvas.drawBitmap(backgroundImage, null, dstRect, paint);
            
            // 添加光影效果
            drawLightingEffect(canvas, left, top, scaledWidth, scaledHeight);
        }
        
        /**
         * 绘制光影效果
         */
        private void drawLightingEffect(Canvas canvas, float left, float top, float width, float height) {
            // The width and height parameters hide the fields, so the sheen covers the scaled
            // image bounds, not the screen.
            float right = left + width;
            float bottom = top + height;
            
            // A diagonal from top-left to bottom-right: alpha 80 at the corner, clear in the
            // middle, alpha 40 at the far corner.
            LinearGradient gradient = new LinearGradient(
                left, top,
                right, bottom,
                new int[]{
                    Color.argb(80, 255, 255, 255),
                    Color.argb(0, 255, 255, 255),
                    Color.argb(40, 255, 255, 255)
                },
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
            );
            
            paint.setShader(gradient);
            // Resetting the colour to opaque white keeps the paint's alpha from weakening the
            // gradient's own alphas.
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, right, bottom, paint);
            paint.setShader(null);
        }
        
        /**
         * 绘制UI提示
         */
        private void drawUIHints(Canvas canvas) {
        }
        
        @Override
        public void onDestroy() {
            super.onDestroy();
            // The frame loop is stopped before the bitmap is recycled, so no scheduled frame draws
            // a recycled bitmap.
            handler.removeCallbacks(drawRunnable);
            settingsManager.unregisterOnSharedPreferenceChangeListener(this);
            
            // 取消传感器监听
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            
            if (backgroundImage != null && !backgroundImage.isRecycled()) {
                backgroundImage.recycle();
            }
        }
        
        /**
         * 传感器数据变化回调
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The engine keeps its own copy of the values rather than holding the event's
                // array.
                gravityData = event.values.clone();
                hasGravityData = true;
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagneticData = event.values.clone();
                hasGeomagneticData = true;
            }
            
            // Orientation is computed only once both kinds of reading have arrived.
            if (hasGravityData && hasGeomagneticData) {
                calculateRotationFromSensors();
            }
        }
        
        /**
         * 传感器精度变化回调
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
        
        /**
         * 从传感器数据计算旋转角度
         * 类似手机的重力倾斜感应效果，从设置读取陀螺仪灵敏度
         */
        private void calculateRotationFromSensors() {
            // 从设置读取陀螺仪开关
            boolean enableGyroscope = settingsManager.getBoolParam("perspective3d", "enable_gyroscope", true);
            // Read on every reading, so turning the setting off stops sensor control at once; the
            // auto sweep then stays off until the next touch up.
            if (!enableGyroscope) return;
            
            float[] rotationMatrix = new float[9];
            
            // 计算旋转矩阵
            if (SensorManager.getRotationMatrix(rotationMatrix, new float[9], gravityData, geomagneticData)) {
                float[] orientationAngles = new float[3];
                // 计算方向角度
                SensorManager.getOrientation(rotationMatrix, orientationAngles);
                
                // orientationAngles包含：
                // [0]: azimuth (偏航角，围绕z轴)
                // [1]: pitch (俯仰角，围绕x轴)
                // [2]: roll (横滚角，围绕y轴)
                
                // 转换为角度值
                float pitch = (float) Math.toDegrees(orientationAngles[1]); // 前后倾斜
                float roll = (float) Math.toDegrees(orientationAngles[2]);  // 左右倾斜
                
                // 从设置读取陀螺仪灵敏度
                float sensitivity = settingsManager.getFloatParam("perspective3d", "gyro_sensitivity", 1.0f);
                
                // 使用倾斜角度控制3D变换角度
                targetRotationX = pitch * sensitivity;
                targetRotationY = -roll * sensitivity; // 左右倾斜对应Y轴旋转（取反）
                
                // 限制旋转范围，确保效果自然
                targetRotationX = Math.max(-15, Math.min(15, targetRotationX));
                targetRotationY = Math.max(-15, Math.min(15, targetRotationY));
                
                // 当使用传感器控制时，关闭自动旋转
                isAutoRotating = false;
            }
        }
        
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Null keys and keys without the prefix are ignored, so unrelated settings cause no
            // reload.
            if (key == null || !key.startsWith("perspective3d")) return;
            
            // The reload is posted to the frame handler, so it runs between frames; the old bitmap
            // is recycled before loadBackgroundImage replaces it.
            handler.post(() -> {
                if (backgroundImage != null && !backgroundImage.isRecycled()) {
                    backgroundImage.recycle();
                }
                loadBackgroundImage();
            });
        }
    }
}
