/*
 * Runs a live wallpaper that lays out up to nine photos chosen in settings, or three bundled
 * drawables when none are set, as framed cards above a caption box, over a blurred copy of the
 * first card's photo. The engine reads settings and decodes photos whenever the surface size
 * changes or a listed preference changes. While visible, a Handler loop redraws the background,
 * cards, caption box and toggle switch, then re-posts itself with a 16 ms delay. One finger moves
 * a card and two fingers rotate and scale it; each gesture end writes "x,y,rotation,scale" per
 * slot through SettingsManager so reloads restore the layout.
 */
package com.elbelix.livewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持拖动、旋转、缩放功能
 */
public class PolaroidWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        // Each call builds a fresh engine with its own photo list, handler and touch state.
        return new PolaroidEngine();
    }

    /**
     * Holds all wallpaper state and also listens for preference changes, so edits made in settings
     * reach the running engine without a restart.
     */
    class PolaroidEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        
        /**
         * Namespace passed with every settings key; the change listener matches stored keys of the
         * form "polaroid_wall_" followed by the parameter name.
         */
        private static final String THEME_ID = "polaroid_wall";
        
        // 拍立得照片列表
        private List<PolaroidPhoto> polaroidPhotos;

        // 对话框位置（屏幕2/3处）
        private float dialogY;

        /**
         * One Paint shared by every drawing step; each step sets the colour, style, alignment or
         * shadow it needs, because whatever the previous step left stays on this object.
         */
        private Paint paint;
        /**
         * Surface size in pixels, zero until onSurfaceChanged; layout and drawing methods return
         * early while either value is not positive.
         */
        private int width, height;
        /**
         * Created in onCreate, so every method that reads or writes settings needs onCreate to
         * have run first.
         */
        private SettingsManager settingsManager;
        
        // 模糊背景缓存
        private android.graphics.Bitmap blurredBackground;
        /**
         * When true, the next frame rebuilds the blurred background from the first card's bitmap
         * and then clears it.
         */
        private boolean backgroundNeedsUpdate = true;
        
        // 文字配置
        private String customText = "";
        /**
         * Caption size in pixels, handed directly to Paint.setTextSize in drawDialogArea.
         */
        private int textSize = 48;
        private boolean textBold = false;
        
        // 拖动功能配置
        private boolean enableDrag = true;  // 是否开启拖动功能（默认开启）

        // 数字生活配置
        private boolean digitalLifeEnabled = false;  // 是否启用数字生活

        // 最后拖动的图片索引（用于绘制时置顶）
        private int lastDraggedIndex = -1;
        
        // 动画帧率控制
        private Handler handler;
        /**
         * Delay posted after each frame finishes, so the real period is drawing time plus 16 ms.
         */
        private static final long FRAME_INTERVAL = 16; // 60fps
        /**
         * Built once in onCreate; the same instance is posted and removed so removeCallbacks can
         * find it.
         */
        private Runnable drawRunnable;
        private long lastFrameTime = 0;

        // Java自带的随机数生成器
        private java.util.Random random = new java.util.Random();
        
        // 拖动相关变量
        private PolaroidPhoto draggingPhoto = null;  // 当前正在拖动的照片
        /**
         * Finger-to-centre offset captured on ACTION_DOWN so the card keeps its grip point instead
         * of snapping its centre under the finger; centre (300,400) with touch (320,390) gives
         * offsets 20 and -10.
         */
        private float dragOffsetX = 0;  // 拖动偏移X
        private float dragOffsetY = 0;  // 拖动偏移Y
        /**
         * Set only when ACTION_DOWN lands on a card while dragging is enabled.
         */
        private boolean isDragging = false;  // 是否正在拖动
        
        // 双指操作相关变量
        private float lastAngle = 0;  // 上次触摸点的角度
        /**
         * Set and cleared together with isScaling; while either is true the single-finger move
         * branch leaves the card alone.
         */
        private boolean isRotating = false;  // 是否正在旋转
        /**
         * Finger spacing from the previous event, used as the denominator of the next scale ratio.
         */
        private float lastDistance = 0;  // 上次两指间距离
        private boolean isScaling = false;  // 是否正在缩放
        
        /**
         * The no-argument Handler binds to the looper of the constructing thread, so every frame
         * is drawn on that thread.
         */
        PolaroidEngine() {
            handler = new Handler();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the engine receives no onTouchEvent calls, and dragging, gestures and
            // the toggle would all stay inert.
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            
            // 初始化设置管理器
            settingsManager = new SettingsManager(PolaroidWallpaperService.this);
            // Paired with the unregister call in onDestroy.
            settingsManager.registerOnSharedPreferenceChangeListener(this);
            
            // 创建绘制任务
            setupDrawRunnable();
        }

        /**
         * Routes exactly-two-finger events to rotate/scale and all other events to the toggle tap
         * and single-finger drag; both paths end by saving the touched card's transform.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            
            // 检测双指操作（旋转和缩放）
            if (event.getPointerCount() == 2 && enableDrag) {
                float x1 = event.getX(0);
                float y1 = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);
                
                // The masked action drops the pointer index bits, so POINTER_DOWN and POINTER_UP
                // match whichever finger caused them.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger only starts a gesture when the first finger already
                        // grabbed a card; two fingers landing on empty space do nothing.
                        if (draggingPhoto != null) {
                            lastAngle = calculateAngle(x1, y1, x2, y2);
                            lastDistance = calculateDistance(x1, y1, x2, y2);
                            isRotating = true;
                            isScaling = true;
                            Log.d("PolaroidWallpaper", "开始双指手势");
                        }
                        break;
                        
                    case MotionEvent.ACTION_MOVE:
                        // Both flags are set together in POINTER_DOWN, so this only runs after a
                        // gesture began on a grabbed card.
                        if (isRotating && isScaling && draggingPhoto != null) {
                            float currentAngle = calculateAngle(x1, y1, x2, y2);
                            float currentDistance = calculateDistance(x1, y1, x2, y2);
                            
                            // 计算旋转角度变化
                            float deltaAngle = currentAngle - lastAngle;
                            // Rotation is incremental in degrees: fingers turning from 10° to 25°
                            // adds 15° to the card.
                            draggingPhoto.rotation += deltaAngle;
                            
                            // 计算缩放比例变化
                            float scaleFactor = currentDistance / lastDistance;
                            // The ratio is relative to the previous event, so scale changes
                            // compound; fingers going from 200 px to 220 px apart multiply 1.0 by
                            // 1.1.
                            draggingPhoto.scale *= scaleFactor;
                            
                            // 限制缩放范围
                            draggingPhoto.scale = Math.max(0.5f, Math.min(2.0f, draggingPhoto.scale));
                            
                            // Storing the current values makes the next event's delta relative to
                            // this one instead of to the gesture start.
                            lastAngle = currentAngle;
                            lastDistance = currentDistance;
                        }
                        break;
                        
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // draggingPhoto and isDragging stay set here, so the remaining finger
                        // keeps moving the card until ACTION_UP clears them.
                        if (isRotating || isScaling) {
                            if (draggingPhoto != null) {
                                // 保存旋转和缩放状态
                                savePhotoPosition(draggingPhoto);
                                
                                // 更新最后操作的索引
                                lastDraggedIndex = polaroidPhotos.indexOf(draggingPhoto);
                                Log.d("PolaroidWallpaper", "保存变换: slot=" + draggingPhoto.slotIndex + 
                                      ", index=" + lastDraggedIndex + 
                                      ", rotation=" + draggingPhoto.rotation + 
                                      ", scale=" + draggingPhoto.scale);
                                
                                isRotating = false;
                                isScaling = false;
                            }
                        }
                        break;
                }
                // Stops here so the same event is not also handled as a one-finger drag.
                return;
            }
            
            // 单指触摸处理
            float touchX = event.getX();
            float touchY = event.getY();
            
            // With one pointer the unmasked action equals the plain DOWN, MOVE, UP or CANCEL
            // constant.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 检查是否点击了拖动开关
                    if (isClickOnDragToggle(touchX, touchY)) {
                        // 切换拖动功能开关
                        enableDrag = !enableDrag;
                        // 保存到配置
                        settingsManager.saveBoolParam(THEME_ID, "polaroid_enable_drag", enableDrag);
                        Log.d("PolaroidWallpaper", "拖动开关: " + (enableDrag ? "开启" : "关闭"));
                        return;
                    }
                    
                    // 如果拖动功能关闭，不处理拖动
                    if (!enableDrag) {
                        return;
                    }
                    
                    // 查找点击的照片
                    PolaroidPhoto clickedPhoto = findPhotoAtPosition(touchX, touchY);
                    if (clickedPhoto != null) {
                        draggingPhoto = clickedPhoto;
                        dragOffsetX = touchX - clickedPhoto.x;
                        dragOffsetY = touchY - clickedPhoto.y;
                        isDragging = true;
                        
                        Log.d("PolaroidWallpaper", "开始拖动照片");
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Skipped while a two-finger gesture is active, so moving and rotating never
                    // fight over the card.
                    if (isDragging && draggingPhoto != null && !isRotating && !isScaling) {
                        // 更新拖动照片的位置
                        draggingPhoto.x = touchX - dragOffsetX;
                        draggingPhoto.y = touchY - dragOffsetY;
                        
                        // 限制照片不超出屏幕
                        float halfWidth = (draggingPhoto.polaroidWidth / 2) * draggingPhoto.scale;
                        float halfHeight = (draggingPhoto.polaroidHeight / 2) * draggingPhoto.scale;
                        
                        draggingPhoto.x = Math.max(halfWidth, Math.min(width - halfWidth, draggingPhoto.x));
                        // Bottom limit is dialogY rather than the screen height, so cards cannot
                        // be dragged over the caption box.
                        draggingPhoto.y = Math.max(halfHeight, Math.min(dialogY - halfHeight, draggingPhoto.y));
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 如果正在拖动或进行过变换，保存状态
                    if (isDragging || isRotating || isScaling) {
                        if (draggingPhoto != null) {
                            // 保存照片的当前状态（位置、旋转、缩放）
                            savePhotoPosition(draggingPhoto);
                            
                            // 更新最后操作的索引
                            lastDraggedIndex = polaroidPhotos.indexOf(draggingPhoto);
                            Log.d("PolaroidWallpaper", "保存照片状态: slot=" + draggingPhoto.slotIndex + ", index=" + lastDraggedIndex);
                        }
                    }
                    
                    // All touch state is cleared on every up or cancel, so the next ACTION_DOWN
                    // starts clean.
                    isDragging = false;
                    isRotating = false;
                    isScaling = false;
                    draggingPhoto = null;
                    break;
            }
        }
        
        /**
         * 查找指定位置的照片
         */
        private PolaroidPhoto findPhotoAtPosition(float x, float y) {
            if (polaroidPhotos == null || polaroidPhotos.isEmpty()) {
                return null;
            }
            
            // 从后往前查找
            for (int i = polaroidPhotos.size() - 1; i >= 0; i--) {
                PolaroidPhoto photo = polaroidPhotos.get(i);
                // Entries whose bitmap is missing or recycled are never drawn, so they are not
                // offered as hits either.
                if (photo == null || photo.photo == null || photo.photo.isRecycled()) {
                    continue;
                }
                
                // 计算照片的边界框
                float halfWidth = (photo.polaroidWidth / 2) * photo.scale;
                float halfHeight = (photo.polaroidHeight / 2) * photo.scale;
                
                float left = photo.x - halfWidth;
                float right = photo.x + halfWidth;
                float top = photo.y - halfHeight;
                float bottom = photo.y + halfHeight;
                
                // 检查点击位置是否在照片范围内
                if (x >= left && x <= right && y >= top && y <= bottom) {
                    return photo;
                }
            }
            return null;
        }
        
        /**
         * 检查是否点击了拖动开关
         */
        private boolean isClickOnDragToggle(float x, float y) {
            // 与drawDragToggleButton保持一致的位置和大小
            final float density = getApplicationContext().getResources().getDisplayMetrics().density;
            final float buttonWidth = 120;
            final float buttonHeight = 60;
            final float buttonMargin = 20;
            final float buttonX = width - buttonWidth - buttonMargin * density;
            final float buttonY = 50 * density;
            
            return x >= buttonX && x <= buttonX + buttonWidth &&
                   y >= buttonY && y <= buttonY + buttonHeight;
        }

        /**
         * 保存照片的位置信息（位置、旋转、缩放）
         */
        private void savePhotoPosition(PolaroidPhoto photo) {
            // Writes a comma-joined string such as "540.0,480.0,-7.5,1.1"; Float.toString always
            // uses a dot, so splitting on commas recovers four fields. Every card built by the
            // loaders has slot 1 to 9, which passes the slotIndex check.
            if (photo != null && photo.slotIndex > 0) {
                String positionKey = "polaroid_photo_pos_" + photo.slotIndex;
                String positionValue = photo.x + "," + photo.y + "," + photo.rotation + "," + photo.scale;
                settingsManager.saveStringParam(THEME_ID, positionKey, positionValue);
            }
        }
        
        /**
         * 计算两点之间的角度
         */
        private float calculateAngle(float x1, float y1, float x2, float y2) {
            // Returns degrees in the range (-180, 180]; a second finger straight below the first
            // gives 90.
            return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        }
        
        /**
         * 计算两点之间的距离
         */
        private float calculateDistance(float x1, float y1, float x2, float y2) {
            // Plain Euclidean distance in pixels, the base for the pinch ratio.
            float dx = x2 - x1;
            float dy = y2 - y1;
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
        
        /**
         * 加载照片的变换信息（旋转、缩放）
         */
        private void loadPhotoTransformations(PolaroidPhoto photo, String positionValue) {
            // Overwrites only rotation and scale; callers parse x and y themselves. An empty value
            // or fewer than four fields keeps the random values from construction.
            if (positionValue.isEmpty()) {
                return;
            }
            
            String[] posParts = positionValue.split(",");
            if (posParts.length >= 4) {
                // A bad number keeps whatever was set before the failing field, so rotation may
                // already be replaced when scale fails to parse.
                try {
                    photo.rotation = Float.parseFloat(posParts[2]);
                    photo.scale = Float.parseFloat(posParts[3]);
                    Log.d("PolaroidWallpaper", "加载变换: rotation=" + photo.rotation + ", scale=" + photo.scale);
                } catch (Exception e) {
                    Log.e("PolaroidWallpaper", "解析变换数据失败", e);
                }
            }
        }

        /**
         * 按屏幕宽度降采样解码照片
         */
        private android.graphics.Bitmap decodeSampledFile(String imagePath) {
            // First pass reads only the image bounds; the loop doubles the sample size while half
            // the current sampled width still reaches the screen width, so a 4000 px wide image on
            // a 1080 px screen gets inSampleSize 2 and decodes about 2000 px wide. Needs width to
            // be positive, which loadPolaroidPhotos checks before calling.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= width) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(imagePath, options);
        }

        /**
         * 加载预设图片（tp1, tp2, tp3）
         */
        private void loadPresetPhotos() {
            // Loads the bundled drawables at full resolution into consecutive slots; slotIndex
            // only advances after a successful decode, so a missing resource does not leave a gap.
            String[] presetNames = {"wall_tp1", "wall_tp2", "wall_tp3"};
            int slotIndex = 1;  // 编号从1开始
            
            for (String presetName : presetNames) {
                try {
                    // 从drawable资源加载图片
                    int resId = getResources().getIdentifier(presetName, "drawable", getPackageName());
                    
                    if (resId != 0) {
                        android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                        if (bitmap != null) {
                            float x, y;
                            
                            // 初始位置：第一张在中心，后面交替在左右附近
                            x = width / 2f;
                            y = dialogY / 2f;
                            
                            // Slot 2 moves left and slot 3 right by 28% of the width and both drop
                            // 5% of the height, e.g. (237.6, 920) and (842.4, 920) on that screen.
                            if (slotIndex > 1) {
                                // 从第2张开始，在中心点附近左右摆放
                                if (slotIndex == 2) {
                                    x -= width * 0.28f; // 左边
                                } else {
                                    x += width * 0.28f; // 右边
                                }
                                y += height * 0.05f; // 稍微向下偏移
                            }
                            
                            // Rotation falls in [-15, 15) degrees and scale in [0.8, 1.2), redrawn
                            // on every load unless a saved transform replaces them.
                            float rotation = random.nextFloat() * 30 - 15;
                            float scale = 0.8f + random.nextFloat() * 0.4f;
                            
                            String positionValue = settingsManager.getStringParam(THEME_ID, "polaroid_photo_pos_" + slotIndex, "");
                            // An empty saved value splits to a single empty field, so the defaults
                            // above survive; a non-numeric field throws into the catch below and
                            // that preset is skipped.
                            String[] posParts = positionValue.split(",");
                            if (posParts.length >= 2) {
                                x = Float.parseFloat(posParts[0]);
                                y = Float.parseFloat(posParts[1]);
                            }
                            
                            PolaroidPhoto photo = new PolaroidPhoto(bitmap, x, y, rotation, scale, slotIndex);
                            loadPhotoTransformations(photo, positionValue);
                            polaroidPhotos.add(photo);
                            Log.d("PolaroidWallpaper", "加载预设图片: " + presetName + " at index " + slotIndex);
                            slotIndex++;
                        }
                    } else {
                        Log.w("PolaroidWallpaper", "未找到资源: " + presetName);
                    }
                } catch (Exception e) {
                    Log.e("PolaroidWallpaper", "加载预设图片失败: " + presetName, e);
                }
            }
        }

        /**
         * 加载拍立得照片和配置
         */
        private void loadPolaroidPhotos() {
            // Builds a new list on every call; drawing and touch code read the field, so the new
            // cards appear from the next frame.
            polaroidPhotos = new ArrayList<>();
            
            // 加载文字设置
            customText = settingsManager.getStringParam(THEME_ID, "polaroid_custom_text", "美好的瞬间");
            textSize = settingsManager.getIntParam(THEME_ID, "polaroid_text_size", 48);
            textBold = settingsManager.getBoolParam(THEME_ID, "polaroid_text_bold", false);

            // 加载拖动设置
            enableDrag = settingsManager.getBoolParam(THEME_ID, "polaroid_enable_drag", true);

            // 加载数字生活设置
            digitalLifeEnabled = settingsManager.getBoolParam(THEME_ID, "polaroid_digital_life", false);

            Log.d("PolaroidWallpaper", "加载设置: text=" + customText + ", size=" + textSize + ", bold=" + textBold + ", enableDrag=" + enableDrag + ", digitalLife=" + digitalLifeEnabled);
            
            // 确保屏幕尺寸已初始化
            if (width <= 0 || height <= 0) {
                return;
            }
            
            // 设置对话框位置（屏幕2/3处）
            dialogY = (height * 2f) / 3f;
            
            // 统计有多少张照片
            int totalPhotos = 0;
            // Counts filled slots among 1–9; gaps are allowed, so three photos might sit in slots
            // 2, 5 and 9.
            for (int i = 1; i <= 9; i++) {
                String imagePath = settingsManager.getStringParam(THEME_ID, "polaroid_photo_" + i, "");
                if (!imagePath.isEmpty()) {
                    totalPhotos++;
                }
            }
            
            // 如果没有照片，使用预设图片
            if (totalPhotos == 0) {
                Log.d("PolaroidWallpaper", "使用预设图片 tp1, tp2, tp3");
                loadPresetPhotos();
                return;
            }
            
            // 根据照片数量决定基础布局策略
            boolean scatterLayout = (totalPhotos >= 5);
            
            // 遍历所有可能的位置
            for (int i = 1; i <= 9; i++) {
                String imagePath = settingsManager.getStringParam(THEME_ID, "polaroid_photo_" + i, "");
                if (!imagePath.isEmpty()) {
                    try {
                        // Undecodable files return null and are skipped, so the list can hold
                        // fewer cards than totalPhotos.
                        android.graphics.Bitmap bitmap = decodeSampledFile(imagePath);
                        if (bitmap != null) {
                            // 加载照片的位置信息
                            String positionKey = "polaroid_photo_pos_" + i;
                            String positionValue = settingsManager.getStringParam(THEME_ID, positionKey, "");
                            float x = 0;
                            float y = 0;
                            
                            if (!positionValue.isEmpty()) {
                                String[] posParts = positionValue.split(",");
                                if (posParts.length >= 2) {
                                    x = Float.parseFloat(posParts[0]);
                                    y = Float.parseFloat(posParts[1]);
                                    Log.d("PolaroidWallpaper", "使用保存的位置: slot=" + i + ", x=" + x + ", y=" + y);
                                }
                            }
                            
                            // 创建照片对象
                            float rotation = random.nextFloat() * 30 - 15;
                            float scale = 0.8f + random.nextFloat() * 0.4f;
                            
                            PolaroidPhoto photo = new PolaroidPhoto(bitmap, x, y, rotation, scale, i);
                            
                            // 加载旋转和缩放信息（如果有保存）
                            loadPhotoTransformations(photo, positionValue);
                            
                            // 如果没有保存的位置，计算一个
                            if (x == 0 && y == 0) {
                                // 以屏幕中心为基准
                                float centerX = width / 2f;
                                float centerY = dialogY / 2f; // 对话框上方中心
                                
                                if (scatterLayout) {
                                    // 散落模式：在中心周围随机分布
                                    float maxRadius = Math.min(width, dialogY) * 0.45f; 
                                    float r = maxRadius * (0.5f + (float)(i-1) * 0.05f); // 渐变距离
                                    float angle = random.nextFloat() * 2 * (float)Math.PI;
                                    float distance = random.nextFloat() * r;
                                    
                                    x = centerX + (float)(Math.cos(angle) * distance);
                                    y = centerY + (float)(Math.sin(angle) * distance);

                                } else {
                                    // 环绕模式：照片按层围绕中心排列
                                    float[] radiiX = {0, width * 0.28f, width * 0.42f, width * 0.5f};
                                    
                                    // 计算应该放到哪一层
                                    int targetLayer = 0;
                                    if (totalPhotos == 1) targetLayer = 0;
                                    else if (i <= 1) targetLayer = 0;
                                    else if (i <= 3) targetLayer = 1;
                                    else if (i <= 6) targetLayer = 2;
                                    else targetLayer = 3;

                                    // 这一层的半径
                                    float radiusX = radiiX[targetLayer];

                                    // 每一层内的图片均匀分布
                                    int imagesInLayer = 1;
                                    int indexInLayer = 0;
                                    
                                    // 推算层内数量和索引
                                    if (targetLayer == 0) {
                                        imagesInLayer = 1;
                                        indexInLayer = 0;
                                    } else if (targetLayer == 1) {
                                        // With three photos in slots 1–3, ring 1 holds min(2, 2) =
                                        // 2, so slot 2 sits near 0° and slot 3 near 180° before
                                        // the random offset.
                                        imagesInLayer = Math.min(2, totalPhotos - 1);
                                        indexInLayer = i - 2;
                                    } else if (targetLayer == 2) {
                                        imagesInLayer = Math.min(3, totalPhotos - 3);
                                        indexInLayer = i - 4;
                                    } else {
                                        imagesInLayer = Math.min(3, totalPhotos - 6);
                                        indexInLayer = i - 7;
                                    }

                                    float angleOffset = random.nextFloat() * 30 - 15; // 避免整齐
                                    // Math.max keeps the divisor positive when slot numbers run
                                    // past the count: photos only in slots 4 and 5 give
                                    // totalPhotos 2 and imagesInLayer min(3, -1) = -1, which is
                                    // treated as 1.
                                    float angle = (indexInLayer * (360f / Math.max(imagesInLayer, 1)) + angleOffset) * (float)Math.PI / 180f;

                                    // 添加一点随机扰动
                                    float disturbance = random.nextFloat() * 0.2f + 0.9f; // 0.9 - 1.1

                                    // Both axes use radiusX, so each ring is a circle sized by the
                                    // screen width.
                                    x = centerX + (float)(radiusX * disturbance * Math.cos(angle));
                                    y = centerY + (float)(radiusX * disturbance * Math.sin(angle));
                                }
                                
                                // 边界检查
                                float polaroidHalfWidth = (photo.polaroidWidth / 2) * photo.scale;
                                float polaroidHalfHeight = (photo.polaroidHeight / 2) * photo.scale;
                                
                                float safeMinX = polaroidHalfWidth + 20;
                                float safeMaxX = width - polaroidHalfWidth - 20;
                                float safeMinY = polaroidHalfHeight + 20;
                                float safeMaxY = dialogY - polaroidHalfHeight - 20;
                                
                                if (safeMinX > safeMaxX) { safeMinX = width/2f; safeMaxX = width/2f; }
                                if (safeMinY > safeMaxY) { safeMinY = dialogY/2f; safeMaxY = dialogY/2f; }

                                // Only computed positions are clamped here; saved positions are
                                // used as stored.
                                photo.x = Math.max(safeMinX, Math.min(safeMaxX, x));
                                photo.y = Math.max(safeMinY, Math.min(safeMaxY, y));
                            }
                            
                            polaroidPhotos.add(photo);
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // Reached only on the user-photo path; the preset path returns earlier.
            backgroundNeedsUpdate = true;
        }
        
        /**
         * 设置绘制任务
         */
        private void setupDrawRunnable() {
            // Re-posts itself after every frame, so the loop runs until removeCallbacks removes
            // the pending post.
            drawRunnable = new Runnable() {
                @Override
                public void run() {
                    drawFrame();
                    handler.postDelayed(this, FRAME_INTERVAL);
                }
            };
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Showing starts the loop and hiding removes the pending frame, so nothing is drawn
            // while the wallpaper is hidden.
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The size must be stored before loading, because layout, decoding and clamping all
            // read width, height and dialogY.
            this.width = width;
            this.height = height;
            
            // 加载拍立得照片
            loadPolaroidPhotos();
        }

        /**
         * 绘制一帧
         */
        private void drawFrame() {
            // lockCanvas can return null when the surface is not ready; that frame is skipped and
            // the loop tries again on the next post.
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    updateAnimation();
                    render(canvas);
                }
            } finally {
                // Unlocks only a canvas that was actually locked, even if rendering throws.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
        
        /**
         * 更新动画状态
         */
        private void updateAnimation() {
            long currentTime = System.currentTimeMillis();
            lastFrameTime = currentTime;
        }

        /**
         * 渲染所有内容
         */
        private void render(Canvas canvas) {
            // 1. 绘制统一的模糊背景
            drawUnifiedBackground(canvas);
            
            // 2. 绘制拍立得照片
            drawPolaroidPhotos(canvas);
            
            // 3. 绘制文字对话框
            drawDialogArea(canvas);
            
            // 4. 绘制拖动开关按钮
            drawDragToggleButton(canvas);
        }

        /**
         * 绘制统一的模糊背景
         */
        private void drawUnifiedBackground(Canvas canvas) {
            // Uses the first list entry's bitmap for the backdrop and falls back to a vertical
            // two-colour gradient, rebuilt every frame, when there is none.
            if (width <= 0 || height <= 0) {
                return;
            }
            
            // 获取第一张照片作为背景
            android.graphics.Bitmap bgPhoto = null;
            if (polaroidPhotos != null && !polaroidPhotos.isEmpty() && polaroidPhotos.get(0).photo != null) {
                bgPhoto = polaroidPhotos.get(0).photo;
            }
            
            if (bgPhoto == null) {
                // 如果没有背景照片，使用渐变背景
                LinearGradient gradient = new LinearGradient(
                    0, 0, 0, height,
                    new int[]{
                        Color.parseColor("#E8F4F8"),
                        Color.parseColor("#F5F5F5")
                    },
                    null,
                    Shader.TileMode.CLAMP
                );
                paint.setShader(gradient);
                canvas.drawRect(0, 0, width, height, paint);
                paint.setShader(null);
                return;
            }
            
            // 更新模糊背景缓存
            if (backgroundNeedsUpdate || blurredBackground == null || blurredBackground.isRecycled()) {
                // The old blurred bitmap is recycled before being replaced so two screen-sized
                // bitmaps are not kept at once.
                if (blurredBackground != null && !blurredBackground.isRecycled()) {
                    blurredBackground.recycle();
                }
                
                // 创建模糊背景
                blurredBackground = createBlurredBitmap(bgPhoto, width, height);
                backgroundNeedsUpdate = false;
            }
            
            // 绘制模糊背景
            if (blurredBackground != null && !blurredBackground.isRecycled()) {
                canvas.drawBitmap(blurredBackground, 0, 0, paint);
                
                // 添加半透明遮罩
                paint.setColor(Color.argb(80, 255, 255, 255));
                canvas.drawRect(0, 0, width, height, paint);
            }
        }

        /**
         * 绘制拍立得照片
         * 绘制时置顶正在操作或最后拖动的图片
         */
        private void drawPolaroidPhotos(Canvas canvas) {
            // With no size or no cards the empty hint is drawn instead, the only caller of
            // drawEmptyHint.
            if (width <= 0 || height <= 0 || polaroidPhotos == null || polaroidPhotos.isEmpty()) {
                // 如果没有照片，显示提示
                drawEmptyHint(canvas);
                return;
            }
            
            int totalPhotos = polaroidPhotos.size();
            
            // 确定需要画在最上层的图片索引
            int draggedIndex = -1;
            // A card still being touched wins; otherwise the last saved index is used if it still
            // falls inside the list, which can shrink after a reload.
            if (draggingPhoto != null && (isDragging || isRotating || isScaling)) {
                draggedIndex = polaroidPhotos.indexOf(draggingPhoto);
            } else if (lastDraggedIndex >= 0 && lastDraggedIndex < totalPhotos) {
                draggedIndex = lastDraggedIndex;
            }
            
            // With three cards and index 1 chosen, the order is 0, 2, then 1, so the chosen card
            // ends up on top.
            if (draggedIndex >= 0) {
                // 绘制非拖动对象
                for (int i = 0; i < totalPhotos; i++) {
                    if (i != draggedIndex) {
                        // dialogY is passed as the height argument, which PolaroidPhoto.draw only
                        // checks for being positive.
                        polaroidPhotos.get(i).draw(canvas, paint, width, (int)dialogY);
                    }
                }
                // 最后绘制拖动对象
                polaroidPhotos.get(draggedIndex).draw(canvas, paint, width, (int)dialogY);
            } else {
                 // 默认情况：先画 1 到 N-1，最后画索引 0，使其位于最上层
                 for (int i = 1; i < totalPhotos; i++) {
                     polaroidPhotos.get(i).draw(canvas, paint, width, (int)dialogY);
                 }
                 polaroidPhotos.get(0).draw(canvas, paint, width, (int)dialogY);
            }
            
            // 显示导入提示
            boolean showHint = (polaroidPhotos.size() == 3 && !hasUserPhotos());
            if (showHint) {
                drawImportHint(canvas);
            }
        }

        /**
         * 检查是否有用户照片
         */
        private boolean hasUserPhotos() {
            // Reads all nine slot keys through SettingsManager and stops at the first non-empty
            // path; it runs every frame while cards are shown.
            for (int i = 1; i <= 9; i++) {
                String imagePath = settingsManager.getStringParam(THEME_ID, "polaroid_photo_" + i, "");
                if (!imagePath.isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 绘制文字对话框区域
         * 白框大小能够自适应文字大小，不超过屏幕宽度的90%
         */
        private void drawDialogArea(Canvas canvas) {
            // Lays out the caption twice: once at the widest allowed width to measure lines and
            // height, then again at the fitted box width.
            if (width <= 0 || height <= 0) {
                return;
            }
            
            final float density = getApplicationContext().getResources().getDisplayMetrics().density;
            // An empty saved caption falls back to the default text.
            String textToDraw = customText.isEmpty() ? "美好的瞬间" : customText;
            
            // 设置文字样式
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT); // 左对齐，配合居中的StaticLayout
            paint.setAntiAlias(true);
            paint.setTypeface(textBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            paint.setColor(Color.parseColor("#2C3E50"));
            
            // 计算对话框尺寸
            final float maxWidth = width * 0.90f;
            final float padding = 50; // 文字内边距
            final float minWidth = width * 0.5f;
            
            // --- 使用 StaticLayout 进行自动换行和居中 ---
            
            // 1. 创建 StaticLayout，设置最大宽度
            TextPaint textPaint = new TextPaint(paint);
            // 留出padding的空间，让文字在框内有边距
            int layoutMaxWidth = (int) (maxWidth - padding * 2);
            
            StaticLayout staticLayout = new StaticLayout(
                textToDraw, 
                textPaint, 
                layoutMaxWidth, 
                android.text.Layout.Alignment.ALIGN_CENTER, // 关键：多行文字居中
                1.2f, // 行间距倍数
                0f,   // 行间距增量
                false // includepad
            );
            
            // 2. 获取计算后的最大行宽，用于自适应白框宽度
            float actualMaxLineWidth = 0;
            int lineCount = staticLayout.getLineCount();
            for (int i = 0; i < lineCount; i++) {
                float lineWidth = staticLayout.getLineWidth(i);
                if (lineWidth > actualMaxLineWidth) {
                    actualMaxLineWidth = lineWidth;
                }
            }
            
            // 3. 计算对话框最终尺寸（高度按最大宽度排版时的文字高度计算）
            float actualTextHeight = staticLayout.getHeight();
            
            // 宽度自适应：紧贴文字宽度 + 左右padding，但不小于最小宽度，也不大于最大宽度
            float dialogWidth = actualMaxLineWidth + padding * 2;
            // A 300 px single line gives 400, raised to the 540 minimum; a wrapped caption at 872
            // px gives 972, the maximum.
            dialogWidth = Math.max(minWidth, Math.min(maxWidth, dialogWidth));
            
            // 重新创建Layout，按最终确定的框宽来
            staticLayout = new StaticLayout(
                textToDraw, 
                textPaint, 
                (int)(dialogWidth - padding * 2), 
                android.text.Layout.Alignment.ALIGN_CENTER, 
                1.2f, 
                0f, 
                false
            );
            
            // Height is text plus 100 of padding plus 20; the text starts 60 below the top,
            // leaving 60 under it.
            float dialogHeight = actualTextHeight + padding * 2 + 20; // 增加一点垂直内边距
            
            float dialogX = (width - dialogWidth) / 2;
            // 10 dp below dialogY, 30 px at density 3; pushed up when it would come within 20 px
            // of the bottom edge.
            float dialogTopY = dialogY + 10 * density; // 白框上边缘位于dialogY下方10dp
            
            // 确保不超出屏幕底部
            if (dialogTopY + dialogHeight > height - 20) {
                dialogTopY = height - dialogHeight - 20;
            }
            
            // 绘制阴影
            paint.setColor(Color.argb(60, 0, 0, 0));
            RectF shadowRect = new RectF(dialogX + 5, dialogTopY + 5, 
                                         dialogX + dialogWidth + 5, dialogTopY + dialogHeight + 5);
            canvas.drawRoundRect(shadowRect, 30, 30, paint);
            
            // 绘制对话框背景（白色圆角矩形）
            paint.setColor(Color.WHITE);
            RectF dialogRect = new RectF(dialogX, dialogTopY, 
                                         dialogX + dialogWidth, dialogTopY + dialogHeight);
            canvas.drawRoundRect(dialogRect, 30, 30, paint);
            
            // 绘制顶部横线
            paint.setColor(Color.parseColor("#E0E0E0"));
            paint.setStrokeWidth(2);
            float lineY = dialogTopY + 45;
            canvas.drawLine(dialogX + 40, lineY, dialogX + dialogWidth - 40, lineY, paint);
            
            // 绘制文字
            canvas.save();
            // StaticLayout 的绘制是从 (0,0) 开始的，先移动画布到文字绘制起点
            canvas.translate(dialogX + padding, dialogTopY + 60); // 60是上边距
            staticLayout.draw(canvas);
            canvas.restore();
            
        }
        
        /**
         * 创建模糊背景
         */
        private android.graphics.Bitmap createBlurredBitmap(android.graphics.Bitmap original, int targetWidth, int targetHeight) {
            try {
                // 缩放到目标尺寸
                android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(original, targetWidth, targetHeight, true);
                
                // 执行模糊
                android.graphics.Bitmap blurred = fastBlur(scaled, 25);
                
                // createScaledBitmap can return the source itself when the size already matches,
                // so only a separate copy is recycled here.
                if (scaled != original) {
                    scaled.recycle();
                }
                return blurred;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        
        /**
         * 快速模糊算法（使用Android系统自带的RenderScript）
         */
        private android.graphics.Bitmap fastBlur(android.graphics.Bitmap bitmap, int radius) {
            // Blurs with RenderScript's intrinsic Gaussian blur into a new ARGB_8888 bitmap of the
            // same size, creating and destroying a RenderScript context on each call.
            android.graphics.Bitmap result = android.graphics.Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            
            android.renderscript.RenderScript rs = null;
            try {
                rs = android.renderscript.RenderScript.create(getApplicationContext());
                
                android.renderscript.Allocation input = android.renderscript.Allocation.createFromBitmap(
                    rs, bitmap, android.renderscript.Allocation.MipmapControl.MIPMAP_NONE, android.renderscript.Allocation.USAGE_SCRIPT);
                android.renderscript.Allocation output = android.renderscript.Allocation.createTyped(rs, input.getType());
                
                android.renderscript.ScriptIntrinsicBlur script = 
                    android.renderscript.ScriptIntrinsicBlur.create(rs, android.renderscript.Element.U8_4(rs));
                
                script.setInput(input);
                // The intrinsic blur accepts a radius up to 25, so larger requests are capped.
                script.setRadius(Math.min(radius, 25));
                script.forEach(output);
                
                output.copyTo(result);
            } catch (Exception e) {
                // 如果RenderScript失败，返回原图的副本
                result = bitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
            } finally {
                if (rs != null) {
                    rs.destroy();
                }
            }
            
            return result;
        }

        /**
         * 绘制空状态提示
         */
        private void drawEmptyHint(Canvas canvas) {
            // Draws two centred lines of grey text at the screen centre and 60 px below it, with
            // text alignment left as CENTER afterwards.
            if (width <= 0 || height <= 0) {
                return;
            }
            
            paint.setColor(Color.GRAY);
            paint.setTextSize(48);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("请在设置中添加照片", width / 2f, height / 2f, paint);
            
            paint.setTextSize(32);
            canvas.drawText("点击右下角设置按钮", width / 2f, height / 2f + 60, paint);
        }

        /**
         * 绘制导入照片提示
         */
        private void drawImportHint(Canvas canvas) {
            if (width <= 0 || height <= 0) {
                return;
            }
            
            // 提示背景
            float hintWidth = width * 0.85f;
            float hintHeight = 160;
            float hintX = (width - hintWidth) / 2;
            float hintY = (height - hintHeight) / 2;
            
            // 半透明黑色背景
            paint.setColor(Color.argb(220, 0, 0, 0));
            RectF hintRect = new RectF(hintX, hintY, hintX + hintWidth, hintY + hintHeight);
            canvas.drawRoundRect(hintRect, 20, 20, paint);
            
            // 边框
            paint.setColor(Color.argb(255, 255, 215, 0));
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(hintRect, 20, 20, paint);
            
            // 重置画笔
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            
            // 绘制提示文字
            paint.setTextSize(32);
            canvas.drawText("当前为演示效果", width / 2f, hintY + 45, paint);
            
            paint.setTextSize(26);
            canvas.drawText("请返回设置页导入您的照片", width / 2f, hintY + 85, paint);
            
            paint.setTextSize(22);
            paint.setColor(Color.argb(255, 255, 255, 200));
            canvas.drawText("💡 拖动调整位置 | 双指旋转缩放", width / 2f, hintY + 125, paint);
        }

        /**
         * 绘制拖动开关按钮
         */
        private void drawDragToggleButton(Canvas canvas) {
            // Geometry must stay equal to isClickOnDragToggle or taps and the drawn switch stop
            // lining up.
            if (width <= 0 || height <= 0) {
                return;
            }
            
            final float density = getApplicationContext().getResources().getDisplayMetrics().density;
            final float buttonWidth = 120;
            final float buttonHeight = 60;
            final float buttonMargin = 20;
            final float buttonX = width - buttonWidth - buttonMargin * density;
            final float buttonY = 50 * density;
            
            // 绘制按钮背景
            paint.setShadowLayer(8, 2, 2, Color.argb(80, 0, 0, 0));
            if (enableDrag) {
                paint.setColor(Color.parseColor("#4CAF50"));  // 绿色（开启）
            } else {
                paint.setColor(Color.parseColor("#9E9E9E"));  // 灰色（关闭）
            }
            RectF buttonRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
            canvas.drawRoundRect(buttonRect, buttonHeight / 2, buttonHeight / 2, paint);
            paint.clearShadowLayer();
            
            // 绘制滑块
            float knobSize = buttonHeight - 8;
            // Knob size is 60 − 8 = 52; when on it sits at buttonX + 64 (right end), when off at
            // buttonX + 4.
            float knobX = enableDrag ? (buttonX + buttonWidth - knobSize - 4) : (buttonX + 4);
            float knobY = buttonY + 4;
            paint.setColor(Color.WHITE);
            RectF knobRect = new RectF(knobX, knobY, knobX + knobSize, knobY + knobSize);
            canvas.drawRoundRect(knobRect, knobSize / 2, knobSize / 2, paint);
            
            // 绘制图标
            paint.setTextSize(24);
            paint.setTextAlign(Paint.Align.CENTER);
            if (enableDrag) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.parseColor("#616161"));
            }
            String icon = enableDrag ? "✋" : "🔒";
            // The extra 8 px lowers the baseline so the 24 px icon sits roughly in the middle of
            // the track.
            canvas.drawText(icon, buttonX + buttonWidth / 2, buttonY + buttonHeight / 2 + 8, paint);
        }

        /**
         * 拍立得照片对象
         */
        class PolaroidPhoto {
            android.graphics.Bitmap photo;  // 照片
            /**
             * Centre of the card in screen pixels; hit tests and clamping measure from this point.
             */
            float x, y;                      // 位置
            float rotation;                  // 旋转角度
            float scale;                     // 缩放比例
            /**
             * Used as the key suffix for saving the transform and as the number printed in the
             * numbered card style.
             */
            int slotIndex;                   // 槽位序号（1-9）
            
            // 白色边框宽度
            float borderWidth = 15;
            int borderColor = Color.WHITE;
            
            // 计算后的宽高
            float polaroidWidth;
            float polaroidHeight;

            public PolaroidPhoto(android.graphics.Bitmap photo, float x, float y, float rotation, float scale, int slotIndex) {
                this.photo = photo;
                this.x = x;
                this.y = y;
                this.rotation = rotation;
                this.scale = scale;
                this.slotIndex = slotIndex;
                
                calculatePolaroidSize();
            }
            
            /**
             * The picture area is fixed at 280 px wide with height from the bitmap's aspect ratio,
             * plus a 15 px border: 4000×3000 gives 280×210 and a 310×240 card, 3000×4000 gives
             * 310×403.3; a null bitmap gets 300×380.
             */
            private void calculatePolaroidSize() {
                if (photo == null) {
                    polaroidWidth = 300;
                    polaroidHeight = 380;
                    return;
                }
                
                float imageWidth = 280; 
                
                float aspectRatio = (float)photo.getWidth() / photo.getHeight();
                float imageHeight = imageWidth / aspectRatio;
                
                polaroidWidth = imageWidth + borderWidth * 2;
                polaroidHeight = imageHeight + borderWidth * 2;
            }

            /**
             * Draws the card centred on the origin after translating to x,y, rotating and scaling,
             * so every inner coordinate is relative to the card centre; the style depends on the
             * engine's digitalLifeEnabled.
             */
            void draw(Canvas canvas, Paint paint, int screenWidth, int screenHeight) {
                if (screenWidth <= 0 || screenHeight <= 0) return;
                
                if (photo == null || photo.isRecycled()) {
                    return;
                }
                
                // The outer save/restore undoes the transform and the clip applied below, so
                // neighbouring cards are unaffected.
                canvas.save();
                
                // 移动到照片位置
                canvas.translate(x, y);
                
                // 应用旋转
                canvas.rotate(rotation);
                
                // 应用缩放
                canvas.scale(scale, scale);
                
                // 计算坐标
                float left = -polaroidWidth / 2;
                float top = -polaroidHeight / 2;
                
                // 根据配置选择绘制样式
                if (digitalLifeEnabled) {
                    // ========== 数字生活样式（带编号的信息卡） ==========
                    
                    // 1. 绘制外框
                    paint.setShadowLayer(12, 4, 4, Color.argb(100, 0, 0, 0));
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.FILL);
                    RectF cardRect = new RectF(left, top, left + polaroidWidth, top + polaroidHeight);
                    canvas.drawRoundRect(cardRect, 20, 20, paint);
                    paint.clearShadowLayer();
                    
                    // 2. 内边框
                    paint.setColor(Color.parseColor("#E0E0E0"));
                    paint.setStrokeWidth(2);
                    paint.setStyle(Paint.Style.STROKE);
                    RectF innerBorder = new RectF(left + 8, top + 8, left + polaroidWidth - 8, top + polaroidHeight - 8);
                    // The inner outline sits 8 px inside the card edge with slightly smaller
                    // corner radii.
                    canvas.drawRoundRect(innerBorder, 18, 18, paint);
                    
                    // 3. 绘制左上角和右下角（倒置）的编号
                    paint.setTextSize(36);
                    paint.setColor(Color.parseColor("#2C3E50"));
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setStyle(Paint.Style.FILL);
                    String number = String.valueOf(slotIndex);
                    canvas.drawText(number, left + 15, top + 15 + 30, paint);
                    // Rotating 180° around a point near the bottom-right corner draws the second
                    // number upside down, mirroring the top-left one.
                    canvas.save();
                    canvas.translate(left + polaroidWidth - 15, top + polaroidHeight - 15);
                    canvas.rotate(180);
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(number, 15, 45, paint);
                    canvas.restore();
                    
                    // 4. 绘制照片区域
                    float photoPadding = 25;
                    // The photo area is inset 25 px on the sides and bottom and 40 px at the top
                    // to leave room for the number.
                    float photoTop = top + 25 + 15;
                    float photoLeft = left + photoPadding;
                    float photoRight = left + polaroidWidth - photoPadding;
                    float photoBottom = top + polaroidHeight - 25; // 底部留白25
                    
                    RectF photoRect = new RectF(photoLeft, photoTop, photoRight, photoBottom);
                    
                    // 创建带圆角的裁剪路径
                    android.graphics.Path clipPath = new android.graphics.Path();
                    clipPath.addRoundRect(photoRect, 15, 15, android.graphics.Path.Direction.CW);
                    canvas.clipPath(clipPath);
                    
                    // 计算缩放模式 (Fit Center)
                    float w = photoRight - photoLeft;
                    float h = photoBottom - photoTop;
                    float scaleX = w / photo.getWidth();
                    float scaleY = h / photo.getHeight();
                    // 取小比例，完整显示照片
                    float scale = Math.min(scaleX, scaleY);
                    
                    float drawW = photo.getWidth() * scale;
                    float drawH = photo.getHeight() * scale;
                    
                    // 居中偏移
                    float pressX = photoLeft + (w - drawW) / 2;
                    float pressY = photoTop + (h - drawH) / 2;
                    
                    android.graphics.Rect src = new android.graphics.Rect(0, 0, photo.getWidth(), photo.getHeight());
                    RectF dst = new RectF(pressX, pressY, pressX + drawW, pressY + drawH);
                    
                    canvas.drawBitmap(photo, src, dst, paint);
                    
                } else {
                    // ========== 经典拍立得样式（默认） ==========
                    // 绘制白色边框（拍立得边框）
                    paint.setColor(borderColor);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setShadowLayer(8, 3, 3, Color.argb(80, 0, 0, 0));
                    canvas.drawRect(left, top, left + polaroidWidth, top + polaroidHeight, paint);
                    paint.clearShadowLayer();
                    
                    // 绘制照片内容
                    float photoLeft = left + borderWidth;
                    float photoTop = top + borderWidth;
                    float photoRight = left + polaroidWidth - borderWidth;
                    float photoBottom = top + polaroidHeight - borderWidth;
                    
                    // In this style the clip area is exactly the 280 px wide area from
                    // calculatePolaroidSize, whose aspect ratio matches the bitmap, so the fitted
                    // photo fills it; 4000×3000 scales by 0.07 to 280×210.
                    canvas.clipRect(new RectF(photoLeft, photoTop, photoRight, photoBottom));
                    
                    // 计算缩放以适应容器
                    float photoW = photoRight - photoLeft;
                    float photoH = photoBottom - photoTop;
                    float scaleX = photoW / photo.getWidth();
                    float scaleY = photoH / photo.getHeight();
                    float scale = Math.min(scaleX, scaleY);

                    float displayW = photo.getWidth() * scale;
                    float displayH = photo.getHeight() * scale;
                    float offsetX = photoLeft + (photoW - displayW) / 2;
                    float offsetY = photoTop + (photoH - displayH) / 2;

                    android.graphics.Rect src = new android.graphics.Rect(0, 0, photo.getWidth(), photo.getHeight());
                    RectF dst = new RectF(offsetX, offsetY, offsetX + displayW, offsetY + displayH);
                    canvas.drawBitmap(photo, src, dst, paint);
                }
                
                canvas.restore();
            }
        }

        @Override
        public void onDestroy() {
            // Stops the frame loop and the settings listener before recycling bitmaps.
            super.onDestroy();
            // 停止动画
            handler.removeCallbacks(drawRunnable);
            
            // 取消设置监听
            settingsManager.unregisterOnSharedPreferenceChangeListener(this);
            
            // 回收模糊背景
            if (blurredBackground != null && !blurredBackground.isRecycled()) {
                blurredBackground.recycle();
            }
            
            // 回收照片资源
            if (polaroidPhotos != null) {
                // Recycles every card's bitmap, including bundled presets decoded from resources.
                for (PolaroidPhoto photo : polaroidPhotos) {
                    if (photo.photo != null && !photo.photo.isRecycled()) {
                        photo.photo.recycle();
                    }
                }
            }
        }
        
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Reloads for photo-path, caption-text, text-size, bold and numbered-style keys;
            // position keys, written during each gesture, and the drag toggle key are left out so
            // saving them does not rebuild the layout. A null key is ignored.
            if (key != null && ((key.startsWith("polaroid_wall_polaroid_photo_") && !key.startsWith("polaroid_wall_polaroid_photo_pos_")) || key.equals("polaroid_wall_polaroid_custom_text") || key.equals("polaroid_wall_polaroid_text_size") || key.equals("polaroid_wall_polaroid_text_bold") || key.equals("polaroid_wall_polaroid_digital_life"))) {
                Log.d("PolaroidWallpaper", "检测到设置变更: " + key + ", 重新加载照片");
                loadPolaroidPhotos();
            }
        }
    }
}
