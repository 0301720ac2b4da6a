/*
 * Shows the puzzle menu and sends each button to a game screen: the number puzzle and the block
 * puzzle start directly, and the image puzzle screen starts at 3x3 without an image. Picking an
 * image chains two result launchers registered in onCreate. The GetContent picker returns a Uri,
 * startImageCropActivity sends it with 3x3 defaults to the crop screen through the second
 * launcher, and handleImagePickerResult forwards the returned crop bounds, Uri and grid size to
 * PuzzleGameActivity. A permission result for code 1001 opens the picker when the first permission
 * is granted.
 */
package com.zalrotor.xin.puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zalrotor.xin.R;
import com.zalrotor.xin.klotski.KlotskiActivity;

/**
 * 拼图游戏主界面
 * 提供选择图片和开始游戏的功能
 */
public class PuzzleActivity extends AppCompatActivity {
    
    /**
     * Request code matched in onRequestPermissionsResult; results with other codes go only to
     * super.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    
    // UI组件
    private ImageButton backButton;
    private Button setupButton;
    private Button numberKlotskiButton;
    private Button klotskiButton;
    
    // 图片选择器
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    private ActivityResultLauncher<String> imagePickerLauncherWithPermission;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decision_activity_puzzle);
        
        // 设置系统栏边距
        View mainView = findViewById(R.id.mainContainer);
        if (mainView != null) {
            // Pads the root container by the system bar insets so content sits inside them, and
            // passes the insets on unchanged.
            ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }
        
        initViews();
        setupListeners();
        // Registration happens during onCreate, before the activity is started, as the Activity
        // Result API requires.
        setupImagePickerLauncher();
    }
    
    
    private void initViews() {
        backButton = findViewById(R.id.backButton);
        setupButton = findViewById(R.id.setupButton);
        numberKlotskiButton = findViewById(R.id.numberKlotskiButton);
        klotskiButton = findViewById(R.id.klotskiButton);
    }
    
    private void setupListeners() {
        // 返回按钮
        if (backButton != null) {
            backButton.setOnClickListener(v -> finish());
        }
        
        // 设置按钮 - 启动不带图片的拼图游戏
        if (setupButton != null) {
            setupButton.setOnClickListener(v -> startPuzzleGameWithoutImage());
        }
        
        // 数字华容道按钮
        if (numberKlotskiButton != null) {
            numberKlotskiButton.setOnClickListener(v -> startNumberKlotskiGame());
        }
        
        // 华容道按钮
        if (klotskiButton != null) {
            klotskiButton.setOnClickListener(v -> startKlotskiGame());
        }
    }
    
    private void setupImagePickerLauncher() {
        // 裁剪页面结果处理
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Receives the crop screen's result when it returns.
                    handleImagePickerResult(result);
                }
        );
        
        // GetContent图片选择器
        imagePickerLauncherWithPermission = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    handleImagePickerResultWithPermission(uri);
                }
        );
    }
    
    private void handleImagePickerResult(ActivityResult result) {
        // Cancelled results and results without data are ignored.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            // 如果有裁剪结果，直接启动拼图游戏
            if (data.hasExtra("crop_left")) {
                // The presence of crop_left marks a finished crop; missing bounds default to -1
                // and missing grid sizes to 3.
                Intent gameIntent = new Intent(this, PuzzleGameActivity.class);
                gameIntent.putExtra("image_uri", data.getStringExtra("image_uri"));
                gameIntent.putExtra("crop_left", data.getFloatExtra("crop_left", -1));
                gameIntent.putExtra("crop_top", data.getFloatExtra("crop_top", -1));
                gameIntent.putExtra("crop_right", data.getFloatExtra("crop_right", -1));
                gameIntent.putExtra("crop_bottom", data.getFloatExtra("crop_bottom", -1));
                gameIntent.putExtra("rows", data.getIntExtra("rows", 3));
                gameIntent.putExtra("cols", data.getIntExtra("cols", 3));
                startActivity(gameIntent);
            } else {
                // 否则进入裁剪页面
                Uri imageUri = data.getData();
                // Without crop extras, a Uri in the result data is sent to the crop screen first.
                if (imageUri != null) {
                    startImageCropActivity(imageUri);
                }
            }
        }
    }
    

    

    

    
    /**
     * 显示权限说明对话框
     */
    private void showPermissionExplanationDialog(Runnable onPermissionGranted) {
        // Runs the callback only when the user confirms; cancel just closes the dialog.
        new AlertDialog.Builder(this)
            .setTitle("需要存储权限")
            .setMessage("应用需要访问您的存储权限才能选择图片进行拼图游戏。请在接下来的系统权限请求中点击\"允许\"。")
            .setPositiveButton("确定", (dialog, which) -> {
                onPermissionGranted.run();
            })
            .setNegativeButton("取消", null)
            .show();
    }
    
    private void selectImage() {
        // 使用ACTION_GET_CONTENT选择图片
        imagePickerLauncherWithPermission.launch("image/*");
    }
    
    /**
     * 处理GetContent图片选择结果
     */
    private void handleImagePickerResultWithPermission(Uri uri) {
        // A null Uri means the picker closed without a choice, so nothing happens.
        if (uri != null) {
            // 进入裁剪页面
            startImageCropActivity(uri);
        }
    }
    

    
    /**
     * 启动图片裁剪Activity
     */
    private void startImageCropActivity(Uri imageUri) {
        Intent cropIntent = new Intent(this, ImageCropActivity.class);
        // The Uri travels as a string, and the crop screen's result returns to
        // handleImagePickerResult through imagePickerLauncher.
        cropIntent.putExtra("image_uri", imageUri.toString());
        cropIntent.putExtra("rows", 3); // 默认3x3
        cropIntent.putExtra("cols", 3);
        imagePickerLauncher.launch(cropIntent);
    }
    
    /**
     * 启动不带图片的拼图游戏
     */
    private void startPuzzleGameWithoutImage() {
        Intent gameIntent = new Intent(this, PuzzleGameActivity.class);
        gameIntent.putExtra("rows", 3);
        gameIntent.putExtra("cols", 3);
        startActivity(gameIntent);
    }
    
    /**
     * 启动数字华容道游戏
     */
    private void startNumberKlotskiGame() {
        startActivity(new Intent(this, NumberKlotskiActivity.class));
    }
    
    /**
     * 启动华容道游戏
     */
    private void startKlotskiGame() {
        startActivity(new Intent(this, KlotskiActivity.class));
    }
    
    /**
     * 显示权限被拒绝的提示对话框
     */
    private void showPermissionDeniedDialog() {
        // Opens this app's system details page so the user can grant storage access there.
        new AlertDialog.Builder(this)
            .setTitle("需要存储权限")
            .setMessage("应用需要访问您的存储权限才能选择图片进行拼图游戏。请点击\"去设置\"按钮，在设置页面中开启存储权限。")
            .setPositiveButton("去设置", (dialog, which) -> {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(android.net.Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            })
            .setNegativeButton("取消", null)
            .show();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first grant result is checked, and an empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImage();
            } else {
                Toast.makeText(this, "需要存储权限才能选择图片", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
