/*
 * Shows an image chosen by resource id or content URI, places a crop frame over it and returns the
 * crop bounds in source-image pixels. Setup reads the intent, decodes the bitmap, then posts
 * initCropRect so the frame is sized after the ImageView has been laid out. The frame and the
 * image's on-screen area share one fit-inside scaling rule, used by initCropRect,
 * calculateImageDisplayRect and confirmCrop alike. The user can change rows and columns (2–6
 * each), which rebuilds the frame. Confirm returns the original source reference plus float bounds
 * and the grid size rather than a cropped bitmap.
 */
package com.zalrotor.xin.puzzle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.R;
import com.zalrotor.xin.base.BaseActivity;

import java.io.InputStream;

/**
 * 
 * @ClassName: ImageCropActivity
 *
 * @Description: 图片裁剪Activity，支持调整四角矩形框截取图片
 */
public class ImageCropActivity extends BaseActivity {
	 /**
	  * View references filled by initViews; the null checks below let the screen run without the
	  * optional controls.
	  */
	 private ImageView imageView;
	    private CropOverlayView cropOverlayView;
	    private EditText rowsEditText;
	    private EditText colsEditText;
	    private ImageButton backButton;
	    private Button confirmButton;
	    private Button applySettingsButton;
	    
	    // 传递过来的数据
	    private Uri imageUri;
	    /**
	     * -1 means no preset resource; any other value takes priority over imageUri when loading
	     * and when returning the result.
	     */
	    private int presetImageResId = -1;
	    /**
	     * Defaults match the fallbacks in getDataFromIntent, so a missing extra gives 4 rows by 3
	     * columns.
	     */
	    private int rows = 4;
	    private int cols = 3;
	    
	    // 原始图片
	    private Bitmap originalBitmap;
	    
	/**
	 * Inflates the layout and binds views; everything in setListener depends on these references.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.decision_activity_image_crop);
		initViews(); 
		
	}

	/**
	 * The order here matters: getDataFromIntent sets the source fields and grid size that
	 * loadImage and the posted initCropRect then read.
	 */
	@Override
	public void setListener() {
		// 设置EditText监听器，当获得焦点时弹出软键盘
        setupEditTexts();
        
        // 从Intent获取数据
        getDataFromIntent();
        
        // 加载图片
        loadImage();
        
        // 设置按钮点击事件
        setupListeners();
	}

	/**
	 * Tints the back icon with the title bar colour and sets the screen title.
	 */
	@Override
	public void setOthers() {
		 ThemeUtils.RenderIcon((ImageView) findView(R.id.backButton), getResources().getColor(R.color.ylTitleBarTitleColor));
		 ((TextView)findView(R.id.tv_title)).setText("图片裁剪");
	}
	
    /**
     * 初始化视图
     */
    private void initViews() {
        imageView = findViewById(R.id.imageView);
        backButton = findViewById(R.id.backButton);
        confirmButton = findViewById(R.id.confirmButton);
        applySettingsButton = findViewById(R.id.applySettingsButton);
        rowsEditText = findViewById(R.id.rowsEditText);
        colsEditText = findViewById(R.id.colsEditText);
        cropOverlayView = findViewById(R.id.cropOverlayView);
    }
    
    /**
     * 设置EditText监听器
     */
    private void setupEditTexts() {
        // 限制输入长度为1位
        if (rowsEditText != null) {
            // A one-character limit allows only a single digit, which suits the 2–6 range that
            // applySettings enforces.
            rowsEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            rowsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The keyboard request is posted so it runs after the focus change
                        // finishes; SHOW_IMPLICIT asks without forcing it.
                        rowsEditText.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) 
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.showSoftInput(rowsEditText, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        });
                    }
                }
            });
        }
        
        if (colsEditText != null) {
            colsEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            colsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        colsEditText.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) 
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.showSoftInput(colsEditText, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * 从Intent获取数据
     */
    private void getDataFromIntent() {
        // Extra keys match those confirmCrop writes back, so the result can be passed in again on
        // a later launch.
        String uriString = getIntent().getStringExtra("image_uri");
        if (uriString != null) {
            imageUri = Uri.parse(uriString);
        }
        // Both values are read even when a URI is present; loadImage decides which one wins.
        presetImageResId = getIntent().getIntExtra("preset_image_res_id", -1);
        rows = getIntent().getIntExtra("rows", 4);
        cols = getIntent().getIntExtra("cols", 3);
        
        // 更新UI上的行数列数
        if (rowsEditText != null) {
            rowsEditText.setText(String.valueOf(rows));
        }
        if (colsEditText != null) {
            colsEditText.setText(String.valueOf(cols));
        }
    }
    
    /**
     * 加载图片
     */
    private void loadImage() {
        try {
            // A preset resource is preferred; a URI is opened through the content resolver and
            // closed by try-with-resources after decoding.
            if (presetImageResId != -1) {
                // 加载预设图片
                originalBitmap = BitmapFactory.decodeResource(getResources(), presetImageResId);
            } else if (imageUri != null) {
                // 加载用户选择的图片
                try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                    originalBitmap = BitmapFactory.decodeStream(inputStream);
                }
            }
            
            if (originalBitmap != null) {
                // Posting defers initCropRect until after the pending layout pass, when the
                // ImageView has a real size.
                imageView.setImageBitmap(originalBitmap);
                
                // 等待ImageView布局完成后再初始化裁剪框
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        initCropRect();
                    }
                });
            } else {
                // A null bitmap, from no source or an undecodable one, closes the screen.
                Toast.makeText(this, "无法加载图片", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            // Any failure opening or decoding the stream also ends the activity after showing the
            // message.
            e.printStackTrace();
            Toast.makeText(this, "图片加载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    /**
     * 初始化裁剪框
     */
    private void initCropRect() {
        // Skips silently if layout has not produced a size yet or the bitmap is missing.
        if (originalBitmap == null || imageView.getWidth() <= 0 || imageView.getHeight() <= 0) {
            return;
        }
        
        // 设置行数和列数到裁剪框视图
        cropOverlayView.setRowCount(rows);
        cropOverlayView.setColumnCount(cols);
        
        // 获取图片的原始尺寸
        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();
        
        // 计算图片在ImageView中的显示位置和尺寸
        RectF displayRect = calculateImageDisplayRect();
        // Null here means the bitmap or the view size is unavailable.
        if (displayRect == null) {
            return;
        }
        
        // 根据屏幕宽度计算合适的初始化宽高
        int screenWidth = ScreenUtils.getScreenWidth(this);
        
        // 计算图片的显示缩放比例
        float imageDisplayRatio;
        // Equivalent to the fit test in calculateImageDisplayRect, so imageDisplayRatio equals
        // that method's scale.
        if (imageView.getHeight() * imageWidth > imageView.getWidth() * imageHeight) {
            // 图片宽度方向撑满ImageView
            imageDisplayRatio = (float) imageView.getWidth() / imageWidth;
        } else {
            // 图片高度方向撑满ImageView
            imageDisplayRatio = (float) imageView.getHeight() / imageHeight;
        }
        
        // 计算屏幕适配的裁剪框尺寸
        float targetDisplaySize = Math.min(screenWidth, Math.min(imageWidth, imageHeight)) * imageDisplayRatio;
        // Example: image 1200×1600, view 1080×1440, screen 1080 wide: the fit test ties, ratio is
        // 1440/1600 = 0.9, size = min(1080, 1200) × 0.9 = 972, and the cap min(1080, 1440) leaves
        // 972.
        targetDisplaySize = Math.min(targetDisplaySize, Math.min(displayRect.width(), displayRect.height()));
        
        // 居中放置裁剪框
        float borderCenterX = displayRect.left + (displayRect.width() - targetDisplaySize) / 2;
        // Despite the names these are the frame's top-left corner: continuing the example, (1080 −
        // 972)/2 = 54 and (1440 − 972)/2 = 234.
        float borderCenterY = displayRect.top + (displayRect.height() - targetDisplaySize) / 2;
        
        RectF cropRect = new RectF(
            borderCenterX,
            borderCenterY,
            borderCenterX + targetDisplaySize,
            borderCenterY + targetDisplaySize
        );
        
        // The frame starts square whatever rows and columns are; the column/row ratio takes effect
        // once a corner is dragged.
        cropOverlayView.setCropRect(cropRect);
    }
    
    /**
     * 计算图片在ImageView中的实际显示区域
     */
    private RectF calculateImageDisplayRect() {
        // Returns the area the bitmap occupies when scaled uniformly to fit inside the ImageView
        // and centred, in view coordinates.
        if (originalBitmap == null || imageView == null) {
            return null;
        }
        
        // 获取图片的原始尺寸
        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();
        
        // 获取ImageView尺寸
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        
        // Guards the division-free branch below from a zero size before layout.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        
        float scale;
        float left = 0;
        float top = 0;
        
        // 判断图片是按照宽度还是高度撑满ImageView，另一方向居中
        if (imageWidth * viewHeight > viewWidth * imageHeight) {
            // 图片宽度方向撑满ImageView
            scale = (float) viewWidth / imageWidth;
            // Image relatively wider than the view: it spans the full width and the spare height
            // is split evenly above and below.
            top = (viewHeight - imageHeight * scale) / 2;
        } else {
            // 图片高度方向撑满ImageView
            scale = (float) viewHeight / imageHeight;
            // Otherwise it spans the full height and the spare width is split evenly left and
            // right.
            left = (viewWidth - imageWidth * scale) / 2;
        }
        
        // 计算图片在ImageView中的实际显示尺寸
        float displayWidth = imageWidth * scale;
        float displayHeight = imageHeight * scale;
        
        // Example: image 1000×500 in a 500×500 view gives scale 0.5 and the rect
        // (0,125)–(500,375).
        return new RectF(left, top, left + displayWidth, top + displayHeight);
    }
    
    /**
     * 设置监听器
     */
    private void setupListeners() {
        // 返回按钮
        if (backButton != null) {
            // Back closes without a result, so the caller gets whatever result was last set, or
            // none.
            backButton.setOnClickListener(v -> finish());
        }
        
        // 确定按钮
        if (confirmButton != null) {
            confirmButton.setOnClickListener(v -> {
                confirmCrop();
            });
        }
        
        // 应用设置按钮
        if (applySettingsButton != null) {
            applySettingsButton.setOnClickListener(v -> {
                applySettings();
            });
        }
    }
    
    /**
     * 应用行数列数设置
     */
    private void applySettings() {
        // Either field missing means there is nothing to read, so the settings stay as they are.
        if (rowsEditText == null || colsEditText == null) {
            return;
        }
        
        try {
            // Empty or non-numeric text throws NumberFormatException and falls to the toast below.
            int newRows = Integer.parseInt(rowsEditText.getText().toString());
            int newCols = Integer.parseInt(colsEditText.getText().toString());
            
            // 验证输入范围
            if (newRows >= 2 && newRows <= 6 && newCols >= 2 && newCols <= 6) {
                // 如果行数列数发生变化，重新初始化裁剪框
                if (newRows != rows || newCols != cols) {
                    // Unchanged values do nothing, so pressing apply again keeps the user's
                    // current frame. A change discards the frame and builds a fresh centred one,
                    // which also pushes the new counts to the overlay.
                    rows = newRows;
                    cols = newCols;
                    
                    // 更新裁剪框显示的行数列数
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 重新初始化裁剪框
                            initCropRect();
                        }
                    });
                }
            } else {
                // Out-of-range input keeps the previous rows and cols.
                Toast.makeText(this, "行数和列数必须在2-6之间", Toast.LENGTH_SHORT).show();
            }
        } catch (NumberFormatException e) {
            // Reached for an empty field, since the one-character filter blocks longer input.
            Toast.makeText(this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
        }
    }
    
   
    /**
     * 确认裁剪
     */
    private void confirmCrop() {
        // Maps the overlay's frame back into bitmap pixels with the same scale and offset that
        // calculateImageDisplayRect uses.
        if (originalBitmap == null) {
            return;
        }
        
        // 获取裁剪框在屏幕上的位置
        RectF cropRectOnScreen = cropOverlayView.getCropRect();
        if (cropRectOnScreen == null) {
            Toast.makeText(this, "裁剪区域无效", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 获取图片在ImageView中的显示区域
        RectF imageDisplayRect = calculateImageDisplayRect();
        if (imageDisplayRect == null) {
            Toast.makeText(this, "无法计算图片显示区域", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 将屏幕上的裁剪框坐标转换为图片上的实际坐标
        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        
        // 计算缩放比例
        float scale;
        // Repeats the fit test so scale matches the display rect computed just above.
        if (imageWidth * viewHeight > viewWidth * imageHeight) {
            // 图片宽度方向撑满ImageView
            scale = (float) viewWidth / imageWidth;
        } else {
            // 图片高度方向撑满ImageView
            scale = (float) viewHeight / imageHeight;
        }
        
        // 将屏幕坐标转换为图片坐标
        float imageLeft = (cropRectOnScreen.left - imageDisplayRect.left) / scale;
        // Subtracting the image's on-screen offset and dividing by scale converts to pixels; e.g.
        // scale 0.9 and offset 0 turn a frame left of 54 into 60.
        float imageTop = (cropRectOnScreen.top - imageDisplayRect.top) / scale;
        float imageRight = (cropRectOnScreen.right - imageDisplayRect.left) / scale;
        float imageBottom = (cropRectOnScreen.bottom - imageDisplayRect.top) / scale;
        
        // 确保坐标在有效范围内
        imageLeft = Math.max(0, imageLeft);
        // Clamping keeps the bounds within the bitmap when the frame extends past the visible
        // image, e.g. over the bands beside a letterboxed picture.
        imageTop = Math.max(0, imageTop);
        imageRight = Math.min(imageWidth, imageRight);
        imageBottom = Math.min(imageHeight, imageBottom);
        
        // 返回裁剪结果
        Intent resultIntent = new Intent();
        // 传递原始图片信息而不是裁剪后的图片
        if (presetImageResId != -1) {
            // Sends back the same source the screen was opened with, under the keys
            // getDataFromIntent reads.
            resultIntent.putExtra("preset_image_res_id", presetImageResId);
        } else if (imageUri != null) {
            resultIntent.putExtra("image_uri", imageUri.toString());
        }
        // Bounds are floats in source-image pixels, not view coordinates.
        resultIntent.putExtra("crop_left", imageLeft);
        resultIntent.putExtra("crop_top", imageTop);
        resultIntent.putExtra("crop_right", imageRight);
        resultIntent.putExtra("crop_bottom", imageBottom);
        resultIntent.putExtra("rows", rows);
        resultIntent.putExtra("cols", cols);
        
        // finish follows immediately so the caller receives the result.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 释放Bitmap资源
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            // Frees the decoded pixels once the screen is gone; the bitmap is not used after this
            // point.
            originalBitmap.recycle();
        }
    }
}
