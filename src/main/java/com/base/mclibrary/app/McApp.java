/*
 * Sets a view's background from an image stored in the app's assets.
 */
package com.base.mclibrary.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;

public class McApp {

    /**
     * 用 assets 中的图片作为视图背景，图片不存在时不改变
     */
    public static void setAssetBackGround(Context context, String assetName, View view) {
        if (TextUtils.isEmpty(assetName) || view == null) {
            return;
        }
        try {
            InputStream in = context.getAssets().open(assetName);
            // createFromStream returns null when the data cannot be decoded, so the null check
            // below leaves the old background in place. The stream is closed before the background
            // is set because decoding has already finished.
            Drawable drawable = Drawable.createFromStream(in, assetName);
            in.close();
            if (drawable != null) {
                view.setBackground(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
