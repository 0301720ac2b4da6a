/*
 * Shows one, two or three user images from ImageCarouselManager and steps through them on
 * ACTION_NEXT_IMAGE broadcasts, which come both from taps on the container and from a repeating
 * alarm. Each such broadcast asks the manager for the next index and then redraws every instance.
 * Each redraw reads the current index, image count and display style back from a fresh manager.
 * onUpdate draws first and then schedules the alarm; onDisabled cancels it through an equal
 * PendingIntent. Files are decoded with power-of-two downsampling and scaled again if still above
 * 5 MB, and a path that fails to decode shows the system gallery icon.
 */
package com.example.creativecords.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.ImageCarouselManager;

/**
 * 图片轮播桌面小组件
 * 支持1/2/3张图片切换，点击切换下一张，自动切换功能
 */
public class ImageCarouselWidget extends AppWidgetProvider {

    /**
     * Sent by both the tap and the alarm. Both build an identical explicit intent with request
     * code 0, so they share one PendingIntent.
     */
    public static final String ACTION_NEXT_IMAGE = "com.example.creativecords.NEXT_IMAGE";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 更新所有小组件
        for (int appWidgetId : appWidgetIds) {
            // Each instance is drawn first. startImageCarousel below then re-registers the alarm,
            // which replaces any earlier one because the PendingIntent is the same.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

        // 启动自动切换定时器
        startImageCarousel(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Taps and alarm ticks land in this branch. Provider-changed and media-scanner-started
        // broadcasts instead rerun onUpdate for all instances, which also restarts the alarm.
        if (ACTION_NEXT_IMAGE.equals(intent.getAction())) {
            // 切换到下一张图片
            ImageCarouselManager manager = new ImageCarouselManager(context);
            // The returned index is ignored. The redraw reads getCurrentImageIndex from a new
            // manager, so the step shows only if the manager stores it. That call takes no widget
            // id, so every instance moves together.
            manager.getNextImageIndex();

            // 更新所有小组件
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, ImageCarouselWidget.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        } else if (android.content.Intent.ACTION_PROVIDER_CHANGED.equals(intent.getAction()) ||
                android.content.Intent.ACTION_MEDIA_SCANNER_STARTED.equals(intent.getAction())) {
            // 媒体库变化时更新所有小组件
            onUpdate(context, AppWidgetManager.getInstance(context),
                    AppWidgetManager.getInstance(context).getAppWidgetIds(
                            new ComponentName(context, ImageCarouselWidget.class)));
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last instance is removed; cancels the alarm so no further ticks arrive.
        super.onDisabled(context);
        // 停止自动切换定时器
        stopImageCarousel(context);
    }

    /**
     * 更新小组件显示
     */
    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Full redraw of one instance from the manager's current state. It always ends with the
        // click binding, because a full update drops any intent not set here.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_image_carousel);

        // 获取当前显示的图片索引和配置
        ImageCarouselManager manager = new ImageCarouselManager(context);
        int currentIndex = manager.getCurrentImageIndex();
        int imageCount = manager.getCustomImagesCount();
        // Images load only for an index of at least 0 and a nonzero count, and styles 1 to 3
        // choose how many slots are filled. Any other style value sets neither images nor
        // visibility, leaving the layout defaults. With no valid index or no images, the three
        // bundled placeholders are shown instead.
        int displayStyle = manager.getDisplayStyle();

        // 添加调试日志
        Log.d("ImageCarouselWidget", "Widget ID: " + appWidgetId +
                ", Index: " + currentIndex +
                ", Count: " + imageCount +
                ", Style: " + displayStyle);

        // 只有在索引有效且图片数量不为0时才加载图片
        if (currentIndex >= 0 && imageCount != 0) {
            // 根据样式加载图片
            if (displayStyle == 1) {
                // 样式1：只显示1张
                loadSingleImage(context, views, manager, currentIndex);
            } else if (displayStyle == 2) {
                // 样式2：显示2张
                loadDoubleImages(context, views, manager, currentIndex, imageCount);
            } else if (displayStyle == 3) {
                // 样式3：显示3张
                loadTripleImages(context, views, manager, currentIndex, imageCount);
            }
        } else {
            // 没有图片时，显示3张占位符编号图片
            views.setViewVisibility(R.id.carousel_image_1, android.view.View.VISIBLE);
            views.setViewVisibility(R.id.carousel_image_2, android.view.View.VISIBLE);
            views.setViewVisibility(R.id.carousel_image_3, android.view.View.VISIBLE);

            // 显示图片1、2、3
            views.setImageViewResource(R.id.carousel_image_1, R.drawable.lb1);
            views.setImageViewResource(R.id.carousel_image_2, R.drawable.lb2);
            views.setImageViewResource(R.id.carousel_image_3, R.drawable.lb3);

            Log.d("ImageCarouselWidget", "No images set, showing placeholders lb1, lb2, lb3");
        }

        // 点击切换下一张
        Intent intent = new Intent(context, ImageCarouselWidget.class);
        intent.setAction(ACTION_NEXT_IMAGE);
        // Request code 0 and the same action as the alarm make this the same PendingIntent. It
        // carries no widget id because a tap steps the shared index for all instances.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(R.id.carousel_container, pendingIntent);

        // 更新小组件
        appWidgetManager.updateAppWidget(appWidgetId, views);

        Log.d("ImageCarouselWidget", "Widget updated successfully");
    }

    /**
     * 启动图片轮播定时器
     */
    private void startImageCarousel(Context context) {
        // Schedules ACTION_NEXT_IMAGE ticks at the interval the manager stores.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ImageCarouselWidget.class);
        intent.setAction(ACTION_NEXT_IMAGE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // 设置定时器
        if (alarmManager != null) {
            ImageCarouselManager manager = new ImageCarouselManager(context);
            int intervalSeconds = manager.getIntervalSeconds();
            // Seconds to milliseconds, e.g. 5 s gives 5000 ms. The multiplication is done in int
            // before widening to long.
            long intervalMillis = intervalSeconds * 1000;

            // ELAPSED_REALTIME counts time since boot and does not wake the device. The first
            // trigger is now, so each onUpdate steps the carousel right away and then once per
            // interval. Setting an alarm with an equal PendingIntent replaces the earlier one
            // rather than adding a second.
            alarmManager.setRepeating(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(),
                    intervalMillis,
                    pendingIntent
            );
        }
    }

    /**
     * 停止图片轮播定时器
     */
    private void stopImageCarousel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ImageCarouselWidget.class);
        intent.setAction(ACTION_NEXT_IMAGE);

        // Built with the same component, action and request code as the scheduled one so that
        // cancel matches it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * 加载单张图片（样式1）
     */
    private static void loadSingleImage(Context context, RemoteViews views,
                                        ImageCarouselManager manager, int index) {
        // Style 1: only slot 1 is visible, showing the image at the current index.
        String imagePath = manager.getImagePath(index);
        Log.d("ImageCarouselWidget", "Style 1 - Loading image at index " + index + ": " + imagePath);

        // 显示第一张图片
        views.setViewVisibility(R.id.carousel_image_1, android.view.View.VISIBLE);
        views.setViewVisibility(R.id.carousel_image_2, android.view.View.GONE);
        views.setViewVisibility(R.id.carousel_image_3, android.view.View.GONE);

        // 加载图片1
        if (imagePath != null && !imagePath.isEmpty()) {
            // A null or empty path sets nothing, so slot 1 keeps whatever the layout defines. A
            // null or recycled bitmap, or any exception while decoding, falls back to the system
            // gallery icon.
            try {
                Bitmap bitmap = loadBitmapFromPath(imagePath);
                if (bitmap != null && !bitmap.isRecycled()) {
                    views.setImageViewBitmap(R.id.carousel_image_1, bitmap);
                    Log.d("ImageCarouselWidget", "Style 1 - Bitmap set successfully");
                } else {
                    views.setImageViewResource(R.id.carousel_image_1, android.R.drawable.ic_menu_gallery);
                }
            } catch (Exception e) {
                Log.e("ImageCarouselWidget", "Style 1 - Error: " + e.getMessage(), e);
                views.setImageViewResource(R.id.carousel_image_1, android.R.drawable.ic_menu_gallery);
            }
        }
    }

    /**
     * 加载两张图片（样式2）
     */
    private static void loadDoubleImages(Context context, RemoteViews views,
                                         ImageCarouselManager manager, int index, int totalCount) {
        // Style 2: slots 1 and 2 show the current image and the next one, wrapping past the end.
        Log.d("ImageCarouselWidget", "Style 2 - Loading images, index: " + index + ", count: " + totalCount);

        // 显示2张，隐藏第3张
        views.setViewVisibility(R.id.carousel_image_1, android.view.View.VISIBLE);
        views.setViewVisibility(R.id.carousel_image_2, android.view.View.VISIBLE);
        views.setViewVisibility(R.id.carousel_image_3, android.view.View.GONE);

        // 加载图片1
        String imagePath1 = manager.getImagePath(index);
        if (imagePath1 != null && !imagePath1.isEmpty()) {
            try {
                Bitmap bitmap1 = loadBitmapFromPath(imagePath1);
                if (bitmap1 != null && !bitmap1.isRecycled()) {
                    views.setImageViewBitmap(R.id.carousel_image_1, bitmap1);
                    Log.d("ImageCarouselWidget", "Style 2 - Image 1 loaded");
                } else {
                    views.setImageViewResource(R.id.carousel_image_1, android.R.drawable.ic_menu_gallery);
                }
            } catch (Exception e) {
                Log.e("ImageCarouselWidget", "Style 2 - Error loading image 1: " + e.getMessage());
                views.setImageViewResource(R.id.carousel_image_1, android.R.drawable.ic_menu_gallery);
            }
        }

        // 加载图片2
        int index2 = (index + 1) % totalCount;
        // Example: count 3 and index 2 give index2 = 0. With count 1, both slots show image 0.
        String imagePath2 = manager.getImagePath(index2);
        if (imagePath2 != null && !imagePath2.isEmpty()) {
            try {
                Bitmap bitmap2 = loadBitmapFromPath(imagePath2);
                if (bitmap2 != null && !bitmap2.isRecycled()) {
                    views.setImageViewBitmap(R.id.carousel_image_2, bitmap2);
                    Log.d("ImageCarouselWidget", "Style 2 - Image 2 loaded");
                } else {
                    views.setImageViewResource(R.id.carousel_image_2, android.R.drawable.ic_menu_gallery);
                }
            } catch (Exception e) {
                Log.e("ImageCarouselWidget", "Style 2 - Error loading image 2: " + e.getMessage());
                views.setImageViewResource(R.id.carousel_image_2, android.R.drawable.ic_menu_gallery);
            }
        }
    }

    /**
     * 加载三张图片（样式3）
     */
    private static void loadTripleImages(Context context, RemoteViews views,
                                         ImageCarouselManager manager, int index, int totalCount) {
        // Style 3: three consecutive images from the current index. Each slot is loaded
        // separately, so one failure leaves the others in place.
        Log.d("ImageCarouselWidget", "Style 3 - Loading images, index: " + index + ", count: " + totalCount);

        // 显示3张图片
        views.setViewVisibility(R.id.carousel_image_1, android.view.View.VISIBLE);
        views.setViewVisibility(R.id.carousel_image_2, android.view.View.VISIBLE);
        views.setViewVisibility(R.id.carousel_image_3, android.view.View.VISIBLE);

        // 加载图片1
        String imagePath1 = manager.getImagePath(index);
        if (imagePath1 != null && !imagePath1.isEmpty()) {
            try {
                Log.e("dev", "path1==" + imagePath1);

                Bitmap bitmap1 = loadBitmapFromPath(imagePath1);
                if (bitmap1 != null && !bitmap1.isRecycled()) {
                    views.setImageViewBitmap(R.id.carousel_image_1, bitmap1);
                    Log.d("ImageCarouselWidget", "Style 3 - Image 1 loaded");
                } else {
                    views.setImageViewResource(R.id.carousel_image_1, android.R.drawable.ic_menu_gallery);
                }
            } catch (Exception e) {
                Log.e("ImageCarouselWidget", "Style 3 - Error loading image 1: " + e.getMessage());
                views.setImageViewResource(R.id.carousel_image_1, android.R.drawable.ic_menu_gallery);
            }
        }

        // 加载图片2
        int index2 = (index + 1) % totalCount;
        String imagePath2 = manager.getImagePath(index2);
        if (imagePath2 != null && !imagePath2.isEmpty()) {
            try {

                Bitmap bitmap2 = loadBitmapFromPath(imagePath2);
                if (bitmap2 != null && !bitmap2.isRecycled()) {
                    views.setImageViewBitmap(R.id.carousel_image_2, bitmap2);
                    Log.d("ImageCarouselWidget", "Style 3 - Image 2 loaded");
                } else {
                    views.setImageViewResource(R.id.carousel_image_2, android.R.drawable.ic_menu_gallery);
                }
            } catch (Exception e) {
                Log.e("ImageCarouselWidget", "Style 3 - Error loading image 2: " + e.getMessage());
                views.setImageViewResource(R.id.carousel_image_2, android.R.drawable.ic_menu_gallery);
            }
        }

        // 加载图片3
        int index3 = (index + 2) % totalCount;
        // Example: count 3 at index 2 fills slots with 2, 0, 1. Count 2 at index 1 gives 1, 0, 1,
        // so one image repeats.
        String imagePath3 = manager.getImagePath(index3);
        if (imagePath3 != null && !imagePath3.isEmpty()) {
            try {

                Bitmap bitmap3 = loadBitmapFromPath(imagePath3);
                if (bitmap3 != null && !bitmap3.isRecycled()) {
                    views.setImageViewBitmap(R.id.carousel_image_3, bitmap3);
                    Log.d("ImageCarouselWidget", "Style 3 - Image 3 loaded");
                } else {
                    views.setImageViewResource(R.id.carousel_image_3, android.R.drawable.ic_menu_gallery);
                }
            } catch (Exception e) {
                Log.e("ImageCarouselWidget", "Style 3 - Error loading image 3: " + e.getMessage());
                views.setImageViewResource(R.id.carousel_image_3, android.R.drawable.ic_menu_gallery);
            }
        }
    }

    /**
     * 从路径加载Bitmap并优化大小
     * @param imagePath 图片路径
     * @return 优化后的Bitmap
     * @throws Exception 加载或压缩过程中的异常
     */
    private static Bitmap loadBitmapFromPath(String imagePath) throws Exception {
        // 第一步：获取图片尺寸但不加载像素
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels, and
        // its return value is not used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // 计算采样率（inSampleSize）
        int targetWidth = 300;  // 目标宽度
        int targetHeight = 150; // 目标高度
        // 300x150 is the target passed to the sampler, which returns a power of two.
        int sampleSize = calculateInSampleSize(options, targetWidth, targetHeight);

        // 第二步：使用采样率加载图片（避免一次性加载大图）
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        // Decodes at roughly 1/sampleSize of each dimension. A null result, such as for an
        // unreadable file, is returned as is, and the callers then show the gallery icon.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);

        if (bitmap != null) {
            // 第三步：如果仍然超过 5MB，进行进一步压缩
            int currentSize = bitmap.getByteCount();
            // 5 MB is 5,242,880 bytes. getByteCount is pixels times bytes per pixel, which is 4
            // for the default ARGB_8888.
            int maxSize = 5 * 1024 * 1024; // 5MB 限制

            if (currentSize > maxSize && !bitmap.isRecycled()) {
                // 计算需要缩小的比例
                float scaleRatio = (float) maxSize / currentSize;
                // Both sides are scaled by the square root so the area shrinks by the ratio.
                // Example: 2000x1000 at 4 bytes is 8,000,000 bytes, giving ratio 0.655 and factor
                // about 0.809. The new size is 1618x809, about 5,235,848 bytes, under the limit.
                double scaleFactor = Math.sqrt(scaleRatio);

                int newWidth = (int)(bitmap.getWidth() * scaleFactor);
                int newHeight = (int)(bitmap.getHeight() * scaleFactor);

                // 创建缩小后的 Bitmap
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

                // 回收原始 Bitmap
                if (scaledBitmap != bitmap && !bitmap.isRecycled()) {
                    // createScaledBitmap can return the same object, so the original is recycled
                    // only when a new one was made. The bitmap returned is never the recycled one.
                    bitmap.recycle();
                }

                bitmap = scaledBitmap;
            }
        }

        return bitmap;
    }

    /**
     * 计算最优采样率
     * @param options Bitmap Factory 选项
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return 采样率
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                            int targetWidth, int targetHeight) {
        // Doubles the sample size while halving the source once more would still reach both
        // targets, keeping the decoded image at least the target size.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > targetHeight || width > targetWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算最大的 inSampleSize 值，该值是 2 的幂
            while ((halfHeight / inSampleSize) >= targetHeight &&
                   (halfWidth / inSampleSize) >= targetWidth) {
                // Example: 1200x600 against 300x150 gives halves of 600x300. The check passes at 1
                // and at 2 (300 and 150 meet the targets), then fails at 4 (150 < 300). The result
                // is 4, which decodes to 300x150. An image already within both targets gets 1.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
