/*
 * Lets the user choose part of an image from a content Uri and saves it as an 810x384 PNG. The
 * path is returned in the "path" extra with RESULT_OK. A worker thread decodes a downsampled
 * sourceBitmap and then hands off to setupImageMatrix on the UI thread, which fits the image and
 * sets the zoom limits. Pinch and drag gestures edit the shared imageMatrix. doCropAndSave inverts
 * that matrix to turn the overlay's rectangle into bitmap pixels, then scales and centre-crops the
 * result to the output size.
 */
package com.yl.frame.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.yl.frame.R;
import com.yl.frame.view.CropOverlayView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropHeaderActivity extends AppCompatActivity {

    public static final String EXTRA_SRC = "src_uri";
    public static final String EXTRA_OUT_PATH = "out_path";

    private ImageView ivCrop;            // 显示原图/缩放/平移
    private CropOverlayView overlay;     // 裁剪框

    private Bitmap sourceBitmap;
    private Matrix imageMatrix = new Matrix();
    private float baseScale = 1f;        // 适配到 ivCrop 的基准缩放
    /**
     * Zoom bounds as absolute matrix scales: 0.6 times and 6 times the fit scale.
     */
    private float minScale, maxScale;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector moveDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_activity_crop_header);
        getWindow().setStatusBarColor(0xFF000000);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        ivCrop = findViewById(R.id.iv_crop);
        overlay = findViewById(R.id.overlay);
         TextView  btnCancel = findViewById(R.id.btn_cancel);
        TextView   btnConfirm = findViewById(R.id.btn_confirm);

        String outPath = getIntent().getStringExtra(EXTRA_OUT_PATH);
        Uri src = getIntent().getParcelableExtra(EXTRA_SRC);
        btnCancel.setOnClickListener(v -> finish());
        btnConfirm.setOnClickListener(v -> doCropAndSave(outPath));
        // 解码（先读尺寸，再按采样率解码降低内存）
        new Thread(() -> {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                try (InputStream is0 = getContentResolver().openInputStream(src)) {
                    BitmapFactory.decodeStream(is0, null, opt);
                }
                int targetW = getResources().getDisplayMetrics().widthPixels;
                int sample = 1;
                while (opt.outWidth / (sample * 2) >= targetW * 2) sample *= 2;
                opt.inSampleSize = sample;
                opt.inJustDecodeBounds = false;
                try (InputStream is1 = getContentResolver().openInputStream(src)) {
                    sourceBitmap = BitmapFactory.decodeStream(is1, null, opt);
                }
                // sourceBitmap is written on the worker thread. Until this runs, the gesture
                // callbacks and the confirm button see null and do nothing, or finish.
                runOnUiThread(this::setupImageMatrix);
            } catch (Exception e) {
                runOnUiThread(() -> {
                    Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        }).start();

        // 手势识别：双指缩放 + 单指移动
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private float startSpan;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                startSpan = detector.getCurrentSpan();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (sourceBitmap == null) return false;
                float scale = detector.getScaleFactor();
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();

                float currentScale = getCurrentScale();
                float newScale = currentScale * scale;
                // The factor is clamped so the total stays within the bounds. With a fit scale of
                // 0.5 (max 3), a current scale of 2.8 and a pinch factor of 1.2, the raw result
                // 3.36 becomes a factor of 3/2.8 ≈ 1.071.
                if (newScale < minScale) scale = minScale / currentScale;
                if (newScale > maxScale) scale = maxScale / currentScale;

                // Scaling about the pinch focus keeps the point between the fingers in place on
                // screen.
                imageMatrix.postScale(scale, scale, focusX, focusY);
                ivCrop.setImageMatrix(imageMatrix);
                return true;
            }
        });

        moveDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            private float lastX, lastY;
            private boolean started = false;

            @Override
            public boolean onDown(MotionEvent e) {
                started = true;
                lastX = e.getX();
                lastY = e.getY();
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!started || sourceBitmap == null) return false;
                if (e2.getPointerCount() != 1) return false;
                // The scroll distances are the previous position minus the current one, so
                // negating them moves the image with the finger.
                imageMatrix.postTranslate(-dx, -dy);
                ivCrop.setImageMatrix(imageMatrix);
                return false;
            }
        });
    }

    private void setupImageMatrix() {
        if (sourceBitmap == null) return;

        // Before layout the view reports 0, so the screen size stands in for the view size.
        int viewW = ivCrop.getWidth() > 0 ? ivCrop.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int viewH = ivCrop.getHeight() > 0 ? ivCrop.getHeight() : getResources().getDisplayMetrics().heightPixels;

        float bw = sourceBitmap.getWidth();
        float bh = sourceBitmap.getHeight();

        float scaleX = viewW / bw;
        float scaleY = viewH / bh;
        // Fits the whole image inside the view. A 2000x1000 bitmap in a 1080x1920 view gives
        // scales of 0.54 and 1.92, so the base is 0.54. The image is then centred with a vertical
        // offset of (1920-540)/2 = 690.
        baseScale = Math.min(scaleX, scaleY);

        minScale = baseScale * 0.6f;
        maxScale = baseScale * 6f;

        imageMatrix.reset();
        imageMatrix.postScale(baseScale, baseScale);
        imageMatrix.postTranslate((viewW - bw * baseScale) / 2f, (viewH - bh * baseScale) / 2f);
        ivCrop.setImageBitmap(sourceBitmap);
        ivCrop.setImageMatrix(imageMatrix);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Only the X scale is read. The matrix is only ever scaled uniformly and translated, so
        // this is the zoom level.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Two-pointer events also go to the scale detector, and all events go to the move
        // detector.
        if (event.getPointerCount() == 2) {
            scaleDetector.onTouchEvent(event);
            moveDetector.onTouchEvent(event);
            return true;
        } else {
            moveDetector.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Pressed before decoding has finished, the button just closes the screen.
     */
    private void doCropAndSave(String outPath) {
        if (sourceBitmap == null) {
            finish();
            return;
        }
        RectF crop = overlay.getCropRect();

        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        float[] pts = new float[]{crop.left, crop.top, crop.right, crop.bottom};
        // The inverse matrix maps the overlay's screen corners back to bitmap pixel coordinates.
        inverse.mapPoints(pts);

        float left = Math.max(0, pts[0]);
        float top = Math.max(0, pts[1]);
        float right = Math.min(sourceBitmap.getWidth(), pts[2]);
        float bottom = Math.min(sourceBitmap.getHeight(), pts[3]);

        // Clamps again after rounding so x plus width never passes the bitmap edge, which
        // createBitmap requires.
        int cropW = Math.min(Math.round(right - left), sourceBitmap.getWidth() - Math.round(left));
        int cropH = Math.min(Math.round(bottom - top), sourceBitmap.getHeight() - Math.round(top));

        if (cropW < 1 || cropH < 1) {
            Toast.makeText(this, "裁剪区域太小", Toast.LENGTH_SHORT).show();
            return;
        }

        Bitmap cropped = Bitmap.createBitmap(sourceBitmap, Math.round(left), Math.round(top), cropW, cropH);

        // 按比例缩放到至少 810x384，然后居中裁成 810x384
        int outW = 810, outH = 384;
        // The larger ratio lets both sides reach at least the output size. A 400x200 crop scales
        // by max(2.025, 1.92) = 2.025 to 810x405, and the centre cut then starts at y = 10.
        float scaleUp = Math.max(outW / (float) cropW, outH / (float) cropH);
        int scaledW = Math.round(cropW * scaleUp);
        int scaledH = Math.round(cropH * scaleUp);

        Bitmap scaled = Bitmap.createScaledBitmap(cropped, scaledW, scaledH, true);
        int x = (scaled.getWidth() - outW) / 2;
        int y = (scaled.getHeight() - outH) / 2;
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        Bitmap finalBmp = Bitmap.createBitmap(scaled, x, y, outW, outH);

        try {
            File out = new File(outPath);
            if (!out.getParentFile().exists()) out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                finalBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            Intent data = new Intent().putExtra("path", out.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            // On a write error the screen stays open, so the user can try again.
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

}
