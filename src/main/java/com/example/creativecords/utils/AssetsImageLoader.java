/*
 * Loads a bitmap from the app's assets by path and, in the convenience method, puts it into an
 * ImageView; the view setter calls the loader and treats its null result as failure.
 */
package com.example.creativecords.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Assets图片加载工具类
 * 用于直接从assets目录加载图片资源
 */
public class AssetsImageLoader {
    private static final String TAG = "AssetsImageLoader";

    /**
     * 直接从assets加载图片文件
     * @param context 应用上下文
     * @param assetsPath assets中的图片路径
     * @return Bitmap对象，加载失败返回null
     */
    public static Bitmap loadFromAssets(Context context, String assetsPath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetsPath);
            // BitmapFactory returns null instead of throwing when the bytes are not a decodable
            // image, so callers get null both for that case and for a missing asset.
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "Failed to load image from assets: " + assetsPath, e);
            return null;
        } finally {
            // The stream is closed after decoding on both the success and IOException paths; a
            // close error is swallowed because the result is already decided.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // 忽略关闭流的异常
                }
            }
        }
    }

    /**
     * 简便方法：直接设置ImageView的图片资源
     * @param context 应用上下文
     * @param imageView 目标ImageView
     * @param assetsPath assets图片路径
     */
    public static void setImageViewFromAssets(Context context, ImageView imageView, String assetsPath) {
        Bitmap bitmap = loadFromAssets(context, assetsPath);
        // On failure the view keeps whatever image it already showed.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
