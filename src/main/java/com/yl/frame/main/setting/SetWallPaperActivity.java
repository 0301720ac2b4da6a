/*
 * Previews the picture named by the path extra. On tap it decodes the same picture from the app
 * assets and hands it to WallpaperManager as the system wallpaper, with a toast for success or
 * failure.
 */
package com.yl.frame.main.setting;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.app.MyApplication;

import java.io.InputStream;

/**
 * 设置壁纸（路由 39）：显示 path 指定的图片，并可设为系统壁纸。
 */
public class SetWallPaperActivity extends BaseActivity {
    String path;

    @Override
    protected int intiLayout() {
        return R.layout.activity_set_wallpaper;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("设置壁纸");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        path = getIntent().getStringExtra("path");
        MyApplication.setAssetImage(this, path, (ImageView) findViewById(R.id.iv_wallpaper));
        findViewById(R.id.tv_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });
    }

    private void setWallpaper() {
        try {
            // Only the file name after the last slash is opened, from the assets root; for example
            // img/wall/a.jpg opens a.jpg, and a path without a slash is used whole.
            String name = path.substring(path.lastIndexOf('/') + 1);
            InputStream in = getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            WallpaperManager.getInstance(this).setBitmap(bitmap);
            Toast.makeText(this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
        }
    }
}
