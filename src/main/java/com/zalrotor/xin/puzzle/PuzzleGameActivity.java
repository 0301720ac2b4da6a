/*
 * Runs a sliding-tile puzzle: an image from a bundled drawable or a picked content URI is
 * optionally cropped, squared, cut into a rows × cols grid of bitmaps with the bottom-right cell
 * left empty, shuffled into a solvable order and shown in a GridView. Image choices go through the
 * picker launcher and then ImageCropActivity. The crop result, or crop extras that arrive on the
 * launch or a new intent, set presetImageResId, imagePath, cropRect, rows and cols, and then drive
 * the fixed sequence loadBitmap, generatePuzzlePieces, setupAdapter, shufflePuzzle. Taps move
 * tiles by swapping entries of puzzleOrder, and a self-rescheduling Handler runnable shows the
 * elapsed time. Reaching the solved order stops the timer and offers to save the result to
 * SharedPreferences.
 */
package com.zalrotor.xin.puzzle;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.R;
import com.zalrotor.xin.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PuzzleGameActivity extends BaseActivity {
    
    private static final String TAG = "PuzzleGameActivity";
    
    // Intent extras
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_PUZZLE_ROWS = "puzzle_rows";
    public static final String EXTRA_PUZZLE_COLS = "puzzle_cols";
    public static final String EXTRA_CROP_LEFT = "crop_left";
    public static final String EXTRA_CROP_TOP = "crop_top";
    public static final String EXTRA_CROP_RIGHT = "crop_right";
    public static final String EXTRA_CROP_BOTTOM = "crop_bottom";
    
    // UI元素
    private GridView puzzleGridView;
    private LinearLayout presetImagesLayout;
    private LinearLayout gameInfoLayout;
    private LinearLayout controlButtonsLayout;
    private ImageButton backButton;
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView stepsTextView;
    private ImageButton presetImage1;
    private ImageButton presetImage2;
    private Button selectLocalImageButton;
    
    // 拼图相关
    private PuzzleGridAdapter puzzleGridAdapter;
    /**
     * Tile bitmaps in row-major order, so the piece for grid row r and column c sits at index r *
     * cols + c; the final entry is null and stands for the empty cell.
     */
    private List<Bitmap> puzzlePieces;
    /**
     * Maps each grid cell to the index of the piece shown there, with -1 marking the empty cell;
     * the puzzle is solved when cell i holds i for every cell but the last.
     */
    private List<Integer> puzzleOrder;
    /**
     * The image after cropping and before squaring; the hint dialog shows it directly when a
     * preset drawable is in use.
     */
    private Bitmap originalBitmap;
    
    // Data
    private String imagePath;
    /**
     * Grid size; the launch intent, the crop result or onResume can overwrite both values before
     * the pieces are cut.
     */
    private int rows = 3;
    private int cols = 3;
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * -1 means no preset drawable; when set, loadBitmap uses it ahead of imagePath.
     */
    private int presetImageResId = -1; // 预设图片资源ID
    /**
     * Compared against the decoded bitmap's width and height, so it is read as pixel coordinates
     * of that bitmap; null means the whole image is used.
     */
    private RectF cropRect = null; // 裁剪区域
    
    // Timing
    private long startTime;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * runnable runs on the UI thread and may touch views.
     */
    private Handler timerHandler = new Handler();
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since startTime, then split into minutes and seconds; 125,400 ms gives
            // 125 s, shown as 02:05.
            int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            
            if (timeTextView != null) {
                timeTextView.setText(String.format("用时: %02d:%02d",
                        minutes, seconds));
            }
            
            // Reposting itself keeps the clock running until removeCallbacks is called with this
            // runnable, as the reset paths, checkPuzzleSolved and onDestroy do.
            timerHandler.postDelayed(this, 1000); // Update every second
        }
    };
    
    // 步数记录
    private int steps = 0;
    
    // 权限请求launcher
    private ActivityResultLauncher<String> imagePickerLauncherWithPermission;
    
    // 图片裁剪结果launcher
    private ActivityResultLauncher<Intent> imageCropLauncher;
    
    // 初始化图片选择器launcher
    private void setupImagePickerLauncher() {
        // 初始化带权限检查的图片选择launcher
        imagePickerLauncherWithPermission = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> {
                // A null URI from a cancelled pick is ignored inside the handler.
                handleImagePickerResultWithPermission(uri);
            });
        
        // 初始化图片裁剪结果launcher
        imageCropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Cancelled or data-less crop results leave the current game untouched.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    
                    // 获取裁剪相关参数
                    int presetImageResId = data.getIntExtra("preset_image_res_id", -1);
                    String imageUri = data.getStringExtra("image_uri");
                    float cropLeft = data.getFloatExtra("crop_left", -1);
                    float cropTop = data.getFloatExtra("crop_top", -1);
                    float cropRight = data.getFloatExtra("crop_right", -1);
                    float cropBottom = data.getFloatExtra("crop_bottom", -1);
                    // A missing rows or cols extra keeps the current grid size.
                    int rows = data.getIntExtra("rows", this.rows);
                    int cols = data.getIntExtra("cols", this.cols);
                    
                    // Only a crop with a non-negative origin and positive width and height is
                    // accepted; the -1 defaults fail the first test, while (10, 20, 310, 320)
                    // passes.
                    if (cropLeft >= 0 && cropTop >= 0 && cropRight > cropLeft && cropBottom > cropTop) {
                        // 设置拼图参数
                        this.rows = rows;
                        this.cols = cols;
                        this.cropRect = new RectF(cropLeft, cropTop, cropRight, cropBottom);
                        
                        // 设置图片来源
                        if (presetImageResId != -1) {
                            this.presetImageResId = presetImageResId;
                            this.imagePath = null;
                        } else if (imageUri != null) {
                            this.imagePath = imageUri;
                            this.presetImageResId = -1;
                        }
                        
                        // 加载并开始拼图
                        loadBitmap();
                        generatePuzzlePieces();
                        setupAdapter();
                        shufflePuzzle();
                        
                        // 隐藏预设图片选择界面，显示拼图界面
                        if (presetImagesLayout != null) {
                            presetImagesLayout.setVisibility(View.GONE);
                        }
                        
                        // 重置计时器和步数
                        steps = 0;
                        startTime = System.currentTimeMillis();
                        updateStepsText();
                        // Removing before posting leaves exactly one timer chain running, whether
                        // or not one was already active.
                        timerHandler.removeCallbacks(timerRunnable);
                        timerHandler.post(timerRunnable);
                    }
                }
            });
    }
    
    @Override
    public void initView() {
        // Reads the grid size from the "rows" and "cols" extras as a fallback; getDataFromIntent
        // later assigns imagePath, rows and cols again from its own keys.
        setContentView(R.layout.decision_activity_puzzle_game);
        // 初始化时从 getIntent() 获取 imagePath, rows, cols 作为备选
        imagePath = getIntent().getStringExtra("puzzle_image");
        rows = getIntent().getIntExtra("rows", 3);
        cols = getIntent().getIntExtra("cols", 3);
    }
    
    @Override
    public void setListener() {
        // 初始化图片选择器
        setupImagePickerLauncher();
        
        // 首先初始化所有View
        initViews();
        
        // 然后获取Intent数据
        getDataFromIntent();
        
        // 如果已经有了图片路径，开始计时
        if (imagePath != null && !imagePath.isEmpty()) {
            loadBitmap();
            generatePuzzlePieces();
            setupAdapter();
            shufflePuzzle();
            startTimer();
        }
        
        // 没有图片路径时加载图片（显示预设图片选择界面）
        if (imagePath == null || imagePath.isEmpty()) {
            loadBitmap();
        }
    }
    
    @Override
    public void setOthers() {
        ThemeUtils.RenderIcon((ImageView) findView(R.id.backButton), getResources().getColor(R.color.ylTitleBarTitleColor));
        
        // 初始化Ad_Screen_Utils
        Ad_Screen_Utils screenUtils = new Ad_Screen_Utils();
        screenUtils.init(this);
    }
    
    @Override
    protected void onDestroy() {
        // Recycles every tile and the source image, then stops the timer so the runnable no longer
        // posts after the activity is gone.
        super.onDestroy();
        // 清理Bitmap资源
        if (puzzlePieces != null) {
            for (Bitmap piece : puzzlePieces) {
                if (piece != null && !piece.isRecycled()) {
                    piece.recycle();
                }
            }
            puzzlePieces.clear();
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        
        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable); // 停止计时器
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent lets onResume, which follows onNewIntent, see its extras through
        // getIntent().
        super.onNewIntent(intent);
        // 更新当前的Intent
        setIntent(intent);
    }
    
    @Override
    protected void onResume() {
        // Picks up image and crop extras from the current intent and rebuilds the game from them;
        // this is how a new intent delivered to an existing instance starts a game.
        super.onResume();
        
        // 检查是否有新的图片数据需要处理
        Intent intent = getIntent();
        if (intent != null) {
            int presetImageResId = intent.getIntExtra("preset_image_res_id", -1);
            String imageUri = intent.getStringExtra("image_uri");
            
            float cropLeft = intent.getFloatExtra("crop_left", -1);
            float cropTop = intent.getFloatExtra("crop_top", -1);
            float cropRight = intent.getFloatExtra("crop_right", -1);
            float cropBottom = intent.getFloatExtra("crop_bottom", -1);
            
            // 如果有新的图片和裁剪数据，重新加载
            if ((presetImageResId != -1 || imageUri != null) && cropLeft >= 0 && cropTop >= 0 && cropRight > cropLeft && cropBottom > cropTop) {
                // 更新图片来源
                if (presetImageResId != -1) {
                    this.presetImageResId = presetImageResId;
                    this.imagePath = null;
                } else if (imageUri != null) {
                    this.imagePath = imageUri;
                    this.presetImageResId = -1;
                }
                
                // 更新裁剪区域
                this.cropRect = new RectF(cropLeft, cropTop, cropRight, cropBottom);
                // Falls back to the current grid size when the extras are absent.
                this.rows = intent.getIntExtra("rows", this.rows);
                this.cols = intent.getIntExtra("cols", this.cols);
                
                // 重新加载拼图
                loadBitmap();
                generatePuzzlePieces();
                setupAdapter();
                shufflePuzzle();
                
                // 隐藏预设图片选择界面，显示拼图界面
                if (presetImagesLayout != null) {
                    presetImagesLayout.setVisibility(View.GONE);
                }
                
                // 重置计时器和步数
                steps = 0;
                startTime = System.currentTimeMillis();
                updateStepsText();
                timerHandler.removeCallbacks(timerRunnable);
                timerHandler.post(timerRunnable);
                
                // 清除Intent数据，避免重复处理
                intent.removeExtra("preset_image_res_id");
                intent.removeExtra("image_uri");
                intent.removeExtra("crop_left");
                intent.removeExtra("crop_top");
                intent.removeExtra("crop_right");
                intent.removeExtra("crop_bottom");
                intent.removeExtra("rows");
                intent.removeExtra("cols");
            }
        }
    }
    
    /**
     * Binds the views, wires the buttons and sets the first visibility state; it must run before
     * any method that reads puzzleGridView or the text views.
     */
    private void initViews() {
        puzzleGridView = findViewById(R.id.puzzleGridView);
        presetImagesLayout = findViewById(R.id.presetImagesLayout);
        gameInfoLayout = findViewById(R.id.gameInfoLayout);
        controlButtonsLayout = findViewById(R.id.controlButtonsLayout);
        backButton = findViewById(R.id.backButton);
        titleTextView = findViewById(R.id.tv_title);
        // A placeholder title; loadBitmap replaces it with one that includes the grid size.
        titleTextView.setText("拼图游戏");
        timeTextView = findViewById(R.id.timeTextView);
        stepsTextView = findViewById(R.id.stepsTextView); // 初始化步数显示
        presetImage1 = findViewById(R.id.presetImage1);
        presetImage2 = findViewById(R.id.presetImage2);
        selectLocalImageButton = findViewById(R.id.selectLocalImageButton);
        
        // 设置返回按钮点击事件
        if (backButton != null) {
            backButton.setOnClickListener(v -> finish());
        }
        
        // 设置重新开始按钮点击事件
        findViewById(R.id.restartButton).setOnClickListener(v -> restartGame());
        
        // 设置提示按钮点击事件
        findViewById(R.id.hintButton).setOnClickListener(v -> showHint());
        
        // 预设图片1点击事件
        if (presetImage1 != null) {
            // Preset images are sent through the crop screen with the current grid size; the
            // chosen crop comes back through imageCropLauncher's callback.
            presetImage1.setOnClickListener(v -> {
                // 启动图片裁剪界面
                Intent cropIntent = new Intent(this, ImageCropActivity.class);
                cropIntent.putExtra("preset_image_res_id", R.drawable.decision_shilitup);
                cropIntent.putExtra("rows", rows);
                cropIntent.putExtra("cols", cols);
                imageCropLauncher.launch(cropIntent);
            });
        }
        
        // 预设图片2点击事件
        if (presetImage2 != null) {
            presetImage2.setOnClickListener(v -> {
                // 启动图片裁剪界面
                Intent cropIntent = new Intent(this, ImageCropActivity.class);
                cropIntent.putExtra("preset_image_res_id", R.drawable.decision_shilitupian2);
                cropIntent.putExtra("rows", rows);
                cropIntent.putExtra("cols", cols);
                imageCropLauncher.launch(cropIntent);
            });
        }
        
        // 选择本地图片按钮
        if (selectLocalImageButton != null) {
            // Local images go through the permission request, then the picker, then the crop
            // screen.
            selectLocalImageButton.setOnClickListener(v -> {
                // 检查权限并选择图片
                checkPermissionAndSelectImage();
            });
        }
        
        // 检查是否已有图片 - 在所有View初始化完成后调用
        if ((imagePath != null && !imagePath.isEmpty()) || presetImageResId != -1) {
            // 若有图片，隐藏预设图片列表并显示游戏UI
            if (presetImagesLayout != null) presetImagesLayout.setVisibility(View.GONE);
            if (puzzleGridView != null) puzzleGridView.setVisibility(View.VISIBLE);
            showGameUI();
        } else {
            // 若无图片，显示预设图片列表，隐藏游戏UI
            if (presetImagesLayout != null) presetImagesLayout.setVisibility(View.VISIBLE);
            if (puzzleGridView != null) puzzleGridView.setVisibility(View.GONE);
            hideGameUI();
        }
    }
    
    /**
     * 开始计时器
     */
    private void startTimer() {
        // Posts the timer without removing an earlier chain, so it is only called once per
        // setListener run.
        startTime = System.currentTimeMillis();
        timerHandler.post(timerRunnable);
    }
    
    /**
     * 显示游戏UI控制
     */
    private void showGameUI() {
        if (gameInfoLayout != null) gameInfoLayout.setVisibility(View.VISIBLE);
        if (controlButtonsLayout != null) controlButtonsLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 隐藏游戏UI控制
     */
    private void hideGameUI() {
        if (gameInfoLayout != null) gameInfoLayout.setVisibility(View.GONE);
        if (controlButtonsLayout != null) controlButtonsLayout.setVisibility(View.GONE);
    }
    
    /**
     * Applies launch-intent values in order of precedence, with later reads overriding earlier
     * ones where present.
     */
    private void getDataFromIntent() {
        // 从启动用途获取参数
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        rows = getIntent().getIntExtra(EXTRA_PUZZLE_ROWS, 3);
        cols = getIntent().getIntExtra(EXTRA_PUZZLE_COLS, 3);
        // Also read from the launch intent, so a preset id given at launch is used by loadBitmap.
        presetImageResId = getIntent().getIntExtra("preset_image_res_id", -1);

        // 有 image_uri 时用它作为图片路径
        String imageUri = getIntent().getStringExtra("image_uri");
        // "image_uri" overrides EXTRA_IMAGE_PATH when both are present.
        if (imageUri != null) {
            imagePath = imageUri;
        }

        // 有效的 rows/cols 覆盖行列数
        int rowsFromCrop = getIntent().getIntExtra("rows", -1);
        int colsFromCrop = getIntent().getIntExtra("cols", -1);
        if (rowsFromCrop > 0) {
            rows = rowsFromCrop;
        }
        if (colsFromCrop > 0) {
            cols = colsFromCrop;
        }
        
        float cropLeft = getIntent().getFloatExtra(EXTRA_CROP_LEFT, -1);
        float cropTop = getIntent().getFloatExtra(EXTRA_CROP_TOP, -1);
        float cropRight = getIntent().getFloatExtra(EXTRA_CROP_RIGHT, -1);
        float cropBottom = getIntent().getFloatExtra(EXTRA_CROP_BOTTOM, -1);
        
        // 直接从 Intent 中获取裁剪参数
        float intentCropLeft = getIntent().getFloatExtra(EXTRA_CROP_LEFT, -1);
        float intentCropTop = getIntent().getFloatExtra(EXTRA_CROP_TOP, -1);
        float intentCropRight = getIntent().getFloatExtra(EXTRA_CROP_RIGHT, -1);
        float intentCropBottom = getIntent().getFloatExtra(EXTRA_CROP_BOTTOM, -1);
        
        // 裁剪参数有效时设置裁剪区域
        if (intentCropLeft >= 0 && intentCropTop >= 0 && intentCropRight > intentCropLeft && intentCropBottom > intentCropTop) {
            cropRect = new RectF(intentCropLeft, intentCropTop, intentCropRight, intentCropBottom);
        } else if (cropLeft >= 0 && cropTop >= 0 && cropRight > cropLeft && cropBottom > cropTop) {
            cropRect = new RectF(cropLeft, cropTop, cropRight, cropBottom);
        }
    }
    
    /**
     * Does nothing until generatePuzzlePieces has filled puzzleOrder with more than one entry.
     */
    private void shufflePuzzle() {
        if (puzzleOrder != null && puzzleOrder.size() > 1) {
            // Rebuilds puzzleOrder from scratch, so shuffling works the same on a fresh board and
            // on a half-played one.
            int totalPieces = rows * cols;
            
            // 初始化一个有序的列表
            puzzleOrder.clear();
            for (int i = 0; i < totalPieces - 1; i++) {
                puzzleOrder.add(i);
            }
            // The last position is logically empty
            puzzleOrder.add(-1);
            
            // Shuffle all but the last element (the empty spot)
            List<Integer> tilesToShuffle = new ArrayList<>();
            for (int i = 0; i < totalPieces - 1; i++) {
                tilesToShuffle.add(i);
            }
            // Only tile indices are shuffled; the empty cell stays in the bottom-right corner.
            Collections.shuffle(tilesToShuffle);
            // 空格在最后时，逆序数为奇数的排列无解：交换前两块使其可解
            int inversions = 0;
            for (int i = 0; i < totalPieces - 1; i++) {
                for (int j = i + 1; j < totalPieces - 1; j++) {
                    if (tilesToShuffle.get(i) > tilesToShuffle.get(j)) inversions++;
                }
            }
            if (inversions % 2 != 0) {
                // Swapping two neighbouring entries changes the inversion count by exactly one, so
                // an odd count becomes even; for example, [1, 0, 2, …] has one inversion and
                // becomes [0, 1, 2, …] with zero.
                Collections.swap(tilesToShuffle, 0, 1);
            }
            // 打乱后仍是还原的顺序时重新打乱（puzzleOrder 此时是有序的）
            if (tilesToShuffle.equals(puzzleOrder.subList(0, totalPieces - 1))) {
                // Each retry draws a fresh permutation and repeats the parity and solved-state
                // checks; the return stops this call from overwriting the board the recursive call
                // produced.
                shufflePuzzle();
                return;
            }
            
            // Re-assign the shuffled tiles to the initial positions
            for (int i = 0; i < totalPieces - 1; i++) {
                puzzleOrder.set(i, tilesToShuffle.get(i));
            }
            puzzleOrder.set(totalPieces - 1, -1); // Keep the last piece as the empty placeholder

            // The adapter is normally present here because every build sequence calls setupAdapter
            // before shufflePuzzle.
            if (puzzleGridAdapter != null) {
                puzzleGridAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Sets originalBitmap from the preset drawable first, then from the content URI, and otherwise
     * shows the preset chooser; each successful load also switches the screen to the game views.
     */
    private void loadBitmap() {
        // 1. 优先使用预设图片
        if (presetImageResId != -1) {
            try {
                originalBitmap = BitmapFactory.decodeResource(getResources(), presetImageResId);
                if (cropRect != null && originalBitmap != null) {
                    // Rounds and clamps the crop to the bitmap; on a 1500×1000 drawable, (-3.4,
                    // 10.6, 2000, 900) becomes left 0, top 11, right 1500, bottom 900.
                    int left = Math.max(0, Math.round(cropRect.left));
                    int top = Math.max(0, Math.round(cropRect.top));
                    int right = Math.min(Math.round(cropRect.right), originalBitmap.getWidth());
                    int bottom = Math.min(Math.round(cropRect.bottom), originalBitmap.getHeight());
                    if (right > left && bottom > top) {
                        // createBitmap can return its source when the region covers the whole
                        // bitmap, so the full bitmap is recycled only when a separate copy was
                        // made.
                        Bitmap fullBitmap = originalBitmap;
                        originalBitmap = Bitmap.createBitmap(fullBitmap, left, top, right - left, bottom - top);
                        if (fullBitmap != originalBitmap && !fullBitmap.isRecycled()) {
                            fullBitmap.recycle();
                        }
                    }
                }
                if (titleTextView != null) titleTextView.setText("拼图游戏 (" + rows + "×" + cols + ")");
                // When a new image is loaded, we must switch the visibility
                if (presetImagesLayout != null) presetImagesLayout.setVisibility(View.GONE);
                if (puzzleGridView != null) puzzleGridView.setVisibility(View.VISIBLE);
                showGameUI();
                // Returning here keeps the URI branch from replacing a successfully loaded preset.
                return;
            } catch (Exception e) {
                Toast.makeText(this, "预设图片加载失败", Toast.LENGTH_SHORT).show();
            }
        }
        
        // 2. 使用本地图片 URI
        if (imagePath != null && !imagePath.isEmpty()) {
            try {
                Uri imageUri = Uri.parse(imagePath);
                
                Bitmap fullBitmap;
                // try-with-resources closes the stream before cropping; an unreachable URI throws
                // FileNotFoundException, which the IOException handler below catches.
                try (InputStream is = getContentResolver().openInputStream(imageUri)) {
                    fullBitmap = BitmapFactory.decodeStream(is);
                }

                // 如果有裁剪区域参数，则对图片进行裁剪
                if (cropRect != null && fullBitmap != null) {
                    // 使用 Math.round 进行四舍五入，确保 float 到 int 的转换更准确
                    int left = Math.round(cropRect.left);
                    int top = Math.round(cropRect.top);
                    int right = Math.round(cropRect.right);
                    int bottom = Math.round(cropRect.bottom);
                    
                    // 确保裁剪区域在图片范围内
                    left = Math.max(0, left);
                    top = Math.max(0, top);
                    right = Math.min(right, fullBitmap.getWidth());
                    bottom = Math.min(bottom, fullBitmap.getHeight());

                    // 确保裁剪区域的宽度和高度不为负或零
                    int cropWidth = Math.max(0, right - left);
                    int cropHeight = Math.max(0, bottom - top);

                    if (cropWidth > 0 && cropHeight > 0) {
                        originalBitmap = Bitmap.createBitmap(fullBitmap, left, top, cropWidth, cropHeight);
                    } else {
                        // 如果裁剪区域无效，则使用完整图片
                        originalBitmap = fullBitmap;
                    }
                    
                    // 如果原始bitmap不再需要，回收它
                    if (fullBitmap != originalBitmap && fullBitmap != null && !fullBitmap.isRecycled()) {
                        fullBitmap.recycle();
                    }
                } else {
                    originalBitmap = fullBitmap;
                }

                if (titleTextView != null) titleTextView.setText("拼图游戏 (" + rows + "×" + cols + ")");
                // When a new image is loaded, we must switch the visibility
                if (presetImagesLayout != null) presetImagesLayout.setVisibility(View.GONE);
                if (puzzleGridView != null) puzzleGridView.setVisibility(View.VISIBLE);
                showGameUI();
            } catch (IOException e) {
                Toast.makeText(this, "无法加载图片: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception e) {
                 Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                 finish();
            }
        } else {
            // 没有图片，显示预设图片列表
            if (presetImagesLayout != null) presetImagesLayout.setVisibility(View.VISIBLE);
            if (puzzleGridView != null) puzzleGridView.setVisibility(View.GONE);
            hideGameUI();
        }
    }
    
    /**
     * Builds new piece and order lists each time; the lists from an earlier game are replaced
     * here, not recycled.
     */
    private void generatePuzzlePieces() {
        if (originalBitmap == null) return;
        
        puzzlePieces = new ArrayList<>();
        puzzleOrder = new ArrayList<>();
        
        // 将图片处理成正方形
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        
        // 确定正方形边长（取较短的边）
        int squareSize = Math.min(originalWidth, originalHeight);
        
        // 创建正方形位图
        Bitmap squareBitmap = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(squareBitmap);
        
        // 填充白色背景
        canvas.drawColor(android.graphics.Color.WHITE);
        
        // 将原始图片居中放置在正方形画布上
        int left = (squareSize - originalWidth) / 2;
        int top = (squareSize - originalHeight) / 2;
        canvas.drawBitmap(originalBitmap, left, top, null);
        
        // 计算每个拼图块的大小（基于正方形边长）
        int pieceSize = squareSize / Math.max(rows, cols); // 使用较大的维度确保完全覆盖
        
        int totalPieces = rows * cols;
        
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // The bottom-right cell gets no bitmap; it is the empty slot, matching the -1
                // entry in puzzleOrder.
                if (row == rows - 1 && col == cols - 1) {
                    // 最后一个位置是空白
                    puzzlePieces.add(null);
                } else {
                    int x = col * pieceSize;
                    int y = row * pieceSize;
                    // Keeps each region inside the square bitmap so createBitmap receives valid
                    // bounds.
                    int actualPieceWidth = Math.min(pieceSize, squareSize - x);
                    int actualPieceHeight = Math.min(pieceSize, squareSize - y);
                    
                    Bitmap piece = Bitmap.createBitmap(squareBitmap, x, y, actualPieceWidth, actualPieceHeight);
                    puzzlePieces.add(piece);
                }
            }
        }
        
        // 初始化位置顺序（除了最后一个位置）
        for (int i = 0; i < totalPieces - 1; i++) {
            puzzleOrder.add(i);
        }
        puzzleOrder.add(-1); // 空位置
        
        // 清理临时位图
        if (squareBitmap != null && !squareBitmap.isRecycled()) {
            squareBitmap.recycle();
        }
    }
    
    /**
     * Creates a new adapter over the current lists and sizes the GridView so the whole grid fits
     * the screen as square cells.
     */
    private void setupAdapter() {
        // This method should only be called when puzzlePieces and puzzleOrder are ready.
        if (puzzlePieces == null || puzzleOrder == null) {
            return;
        }
        
        // Always create a new adapter to ensure the data is fresh
        puzzleGridAdapter = new PuzzleGridAdapter(this, puzzlePieces, puzzleOrder, rows, cols);
        puzzleGridAdapter.setOnPieceClickListener(this::onPieceClick);
        
        puzzleGridView.setNumColumns(cols);

        // 获取显示尺寸以适配屏幕
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Uses the full display size; the fixed margins below approximate the room taken by the
        // bars and controls.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        // 计算GridView应该占用的宽度和高度
        // 添加一些边距以确保有足够的空间
        int gridViewWidth = displayMetrics.widthPixels - 32; // 两侧各留出16px的空间
        int gridViewHeight = displayMetrics.heightPixels - 350; // 为顶部和底部UI留出空间
        
        // 计算每个拼图块的尺寸（合适的尺寸以适应屏幕）
        int paddingLeft = puzzleGridView.getPaddingLeft();
        int paddingRight = puzzleGridView.getPaddingRight();
        int paddingTop = puzzleGridView.getPaddingTop();
        int paddingBottom = puzzleGridView.getPaddingBottom();
        
        int horizontalSpacing = 8;
        int verticalSpacing = 8;
        
        // 计算基于宽度的单元格尺寸
        int availableWidth = gridViewWidth - paddingLeft - paddingRight - (cols + 1) * horizontalSpacing;
        int cellWidthFromWidth = availableWidth / cols;
        
        // 计算基于高度的单元格尺寸
        int availableHeight = gridViewHeight - paddingTop - paddingBottom - (rows + 1) * verticalSpacing;
        // With 1990 px and 3 rows, 1990 - 32 = 1958, so each cell can be 652 px tall.
        int cellHeightFromHeight = availableHeight / rows;
        
        // 选择两者中较小的值以确保不会超出边界
        int optimalCellSize = Math.min(cellWidthFromWidth, cellHeightFromHeight);

        // 设置合理的最小尺寸（避免过小）
        int minCellSize = getResources().getDimensionPixelSize(R.dimen.grid_min_cell_size);
        // The dimension resource sets a floor, so on small screens or large grids the grid may be
        // larger than the computed space.
        optimalCellSize = Math.max(optimalCellSize, minCellSize);
        
        // 设置GridView的布局参数
        ViewGroup.LayoutParams gridLayoutParams = puzzleGridView.getLayoutParams();
        // With 338 px cells and 3 columns, the grid is set to 338 * 3 + 32 = 1046 px wide, and the
        // same formula gives its height.
        gridLayoutParams.width = (optimalCellSize * cols) + horizontalSpacing * (cols + 1);
        gridLayoutParams.height = (optimalCellSize * rows) + verticalSpacing * (rows + 1);
        puzzleGridView.setLayoutParams(gridLayoutParams);
        // 布局里 stretchMode 为 none，列宽须在这里给出，否则每格宽 0
        puzzleGridView.setColumnWidth(optimalCellSize);

        // The adapter is attached last, after the column count, layout size and column width are
        // set.
        puzzleGridView.setAdapter(puzzleGridAdapter);
    }
    
    /**
     * index is the tapped grid cell; a tile moves only when that cell shares an edge with the
     * empty cell.
     */
    private void onPieceClick(int index) {
        if (puzzleOrder == null || puzzleGridAdapter == null) return;
        
        // 找到空位置
        int emptyPosition = -1;
        // Linear search for the -1 entry; a board without one ignores the tap.
        for (int i = 0; i < puzzleOrder.size(); i++) {
            if (puzzleOrder.get(i) == -1) {
                emptyPosition = i;
                break;
            }
        }
        
        if (emptyPosition == -1) return;
        
        // 检查点击的片是否可以移动
        boolean canMove = false;
        
        // 检查上下移动
        if (index == emptyPosition - cols || index == emptyPosition + cols) {
            canMove = true;
        }
        // 检查左右移动（需要确保不跨行）
        else if (index == emptyPosition - 1 && index / cols == emptyPosition / cols) {
            canMove = true;
        }
        else if (index == emptyPosition + 1 && index / cols == emptyPosition / cols) {
            canMove = true;
        }
        
        if (canMove) {
            // 移动步数+1
            steps++;
            updateStepsText();
            
            // 执行移动
            Collections.swap(puzzleOrder, index, emptyPosition);
            puzzleGridAdapter.notifyDataSetChanged();
            // Runs after every accepted move, so a solved board stops the clock at the move that
            // completes it.
            checkPuzzleSolved();
        }
    }
    
    private void updateStepsText() {
        if (stepsTextView != null) {
            stepsTextView.setText("步数: " + steps);
        }
    }
    
    /**
     * Reshuffles the existing pieces without reloading or recutting the image, then resets the
     * step count and clock.
     */
    private void restartGame() {
        // 重新开始游戏
        shufflePuzzle();
        
        // 重置步数和计时
        steps = 0;
        startTime = System.currentTimeMillis();
        updateStepsText();
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.post(timerRunnable);
    }
    
    /**
     * Shows the cropped source image in a dialog, or a toast when none can be produced.
     */
    private void showHint() {
        // 显示原图提示 - 展示用户选择或裁剪的原始图片
        Bitmap imageToShow = getCroppedBitmapForHint();
        
        if (imageToShow != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("原始图片");
            
            ImageView hintImageView = new ImageView(this);
            hintImageView.setImageBitmap(imageToShow);
            // FIT_START with adjustViewBounds lets the view take the image's aspect ratio and
            // align it to the top-left.
            hintImageView.setScaleType(ImageView.ScaleType.FIT_START);
            hintImageView.setAdjustViewBounds(true); // 让ImageView根据图片比例调整大小
            
            // 创建一个带有圆角背景和边距的布局
            LinearLayout dialogLayout = new LinearLayout(this);
            dialogLayout.setOrientation(LinearLayout.VERTICAL);
            // Padding and corner radius are raw pixel values, not dp.
            dialogLayout.setPadding(32, 32, 32, 32);
            
            // 设置圆角背景
            android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
            drawable.setColor(android.graphics.Color.WHITE);
            drawable.setCornerRadius(16);
            dialogLayout.setBackground(drawable);
            
            dialogLayout.addView(hintImageView);
            
            builder.setView(dialogLayout);
            builder.setPositiveButton("关闭", null);
            
            // 设置对话框背景透明以显示圆角
            AlertDialog dialog = builder.create();
            if (dialog.getWindow() != null) {
                // A transparent window background lets the rounded GradientDrawable of the layout
                // show as the dialog's outline.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            
            // AlertDialog creates its buttons during show(), so getButton must come after this
            // call to return the button.
            dialog.show();
            
            // 设置确认按钮样式
            android.widget.Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                // 设置圆角背景
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    positiveButton.setBackground(ContextCompat.getDrawable(this, R.drawable.decision_button_primary_background));
                } else {
                    positiveButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.decision_button_primary_background));
                }
                
                // 设置文字颜色
                positiveButton.setTextColor(android.graphics.Color.WHITE);
                
                // 设置边距
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0, 0, 32, 32);
                positiveButton.setLayoutParams(params);
            }
        } else {
            Toast.makeText(this, "无法显示原图", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 获取用于提示的裁剪后图片
     */
    private Bitmap getCroppedBitmapForHint() {
        // 1. 预设图片直接使用已加载的图片
        if (presetImageResId != -1) {
            return originalBitmap;
        }
        
        // 2. 使用本地图片 URI
        if (imagePath != null) {
            try {
                Uri imageUri = Uri.parse(imagePath);
                Bitmap fullBitmap;
                // Re-reading the URI on every hint means each call returns a newly decoded bitmap.
                try (InputStream is = getContentResolver().openInputStream(imageUri)) {
                    fullBitmap = BitmapFactory.decodeStream(is);
                }
                
                if (fullBitmap != null) {
                    // 如果有裁剪区域参数，则对图片进行裁剪
                    if (cropRect != null) {
                        // 使用 Math.round 进行四舍五入，确保 float 到 int 的转换更准确
                        int left = Math.round(cropRect.left);
                        int top = Math.round(cropRect.top);
                        int right = Math.round(cropRect.right);
                        int bottom = Math.round(cropRect.bottom);
                        
                        // 确保裁剪区域在图片范围内
                        left = Math.max(0, left);
                        top = Math.max(0, top);
                        right = Math.min(right, fullBitmap.getWidth());
                        bottom = Math.min(bottom, fullBitmap.getHeight());

                        // 确保裁剪区域的宽度和高度不为负或零
                        int cropWidth = Math.max(0, right - left);
                        int cropHeight = Math.max(0, bottom - top);

                        if (cropWidth > 0 && cropHeight > 0) {
                            // A crop that clamps to zero width or height is skipped, and the
                            // uncropped image is returned instead.
                            return Bitmap.createBitmap(fullBitmap, left, top, cropWidth, cropHeight);
                        }
                    }
                    
                    return fullBitmap;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Reached when the URI cannot be read or decoded, or when imagePath is null and no preset
        // is set.
        return originalBitmap; // 回退使用原来的bitmap
    }
    
    /**
     * Stops the clock and opens the success dialog once every cell but the last holds its own
     * index and the last cell is empty.
     */
    private void checkPuzzleSolved() {
        if (puzzleOrder == null) return;
        
        // 检查拼图是否完成
        boolean isSolved = true;
        // Comparisons unbox the Integer entries, so the value is compared, not the object.
        for (int i = 0; i < puzzleOrder.size() - 1; i++) { // 最后一位是空位置
            if (puzzleOrder.get(i) != i) {
                isSolved = false;
                break;
            }
        }
        
        // 检查最后一个位置是否为空
        if (isSolved && puzzleOrder.get(puzzleOrder.size() - 1) == -1) {
            // 停止计时器
            timerHandler.removeCallbacks(timerRunnable);
            
            // 计算用时
            int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            
            // 显示成功提示并记录玩家姓名
            showSuccessDialog(minutes, seconds, steps);
        }
    }
    
    /**
     * 显示成功对话框，记录玩家信息
     */
    private void showSuccessDialog(int minutes, int seconds, int steps) {
        // 创建输入姓名的对话框
        android.widget.EditText nameInput = new android.widget.EditText(this);
        nameInput.setHint("请输入您的姓名");
        
        new AlertDialog.Builder(this)
                .setTitle("恭喜通关！")
                .setMessage(String.format("你成功完成了拼图！\n\n用时: %02d:%02d\n步数: %d\n\n请留下您的姓名：", 
                        minutes, seconds, steps))
                .setView(nameInput)
                .setPositiveButton("确定", (dialog, which) -> {
                    // A blank or whitespace-only name is saved under a fixed anonymous label.
                    String playerName = nameInput.getText().toString().trim();
                    if (playerName.isEmpty()) {
                        playerName = "匿名玩家";
                    }
                    
                    // 保存玩家成绩到 SharedPreferences
                    savePlayerRecord(playerName, minutes, seconds, steps);
                    
                    // 显示感谢信息
                    Toast.makeText(this,
                            "成绩已记录，恭喜" + playerName + "!",
                            Toast.LENGTH_LONG).show();
                })
                .setNegativeButton("跳过", null)
                .show();
    }
    
    /**
     * 保存玩家游戏记录
     */
    private void savePlayerRecord(String playerName, int minutes, int seconds, int steps) {
        // Private preferences file that holds every saved record as separate keys.
        SharedPreferences prefs = getSharedPreferences("puzzle_records", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        // 以时间戳作为 key，避免覆盖
        String recordKey = "record_" + System.currentTimeMillis();
        editor.putString(recordKey + "_name", playerName);
        editor.putInt(recordKey + "_minutes", minutes);
        editor.putInt(recordKey + "_seconds", seconds);
        editor.putInt(recordKey + "_steps", steps);
        // apply() writes to disk asynchronously and does not report failure.
        editor.apply();
    }
    
    /**
     * 重新加载拼图
     */
    private void reloadPuzzle() {
        // 清理旧的拼图资源
        if (puzzlePieces != null) {
            for (Bitmap piece : puzzlePieces) {
                if (piece != null && !piece.isRecycled()) {
                    piece.recycle();
                }
            }
            puzzlePieces.clear();
        }
        
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        
        // 重新加载图片和拼图
        loadBitmap();
        generatePuzzlePieces();
        setupAdapter();
        shufflePuzzle();
    }
    
    /**
     * 显示预设图片选项（选择行列数）
     */
    private void showPresetImageOptions(int imageResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择行列数");
        
        String[] options = {"3×3", "4×4", "5×4", "6×4"};
        int[][] dimensions = {{3, 3}, {4, 4}, {5, 4}, {6, 4}};
        
        builder.setItems(options, (dialog, which) -> {
            int selectedRows = dimensions[which][0];
            int selectedCols = dimensions[which][1];
            loadPresetImage(imageResId, selectedRows, selectedCols);
        });
        
        builder.setNegativeButton("取消", null);
        builder.show();
    }
    
    /**
     * 加载预设图片并开始拼图
     */
    private void loadPresetImage(int imageResId, int selectedRows, int selectedCols) {
        try {
            // 更新行列数
            rows = selectedRows;
            cols = selectedCols;
            
            // 从资源加载图片
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            
            originalBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
            
            // 重新生成拼图片和适配器
            generatePuzzlePieces();
            setupAdapter();
            shufflePuzzle();
            
            // 重置步数和计时
            steps = 0;
            startTime = System.currentTimeMillis();
            updateStepsText();
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.post(timerRunnable);
            
            // 隐藏预设图片选择界面，显示拼图界面
            if (presetImagesLayout != null) {
                presetImagesLayout.setVisibility(View.GONE);
            }
            if (puzzleGridView != null) {
                puzzleGridView.setVisibility(View.VISIBLE);
            }
            showGameUI();
            
            // 更新标题
            if (titleTextView != null) {
                titleTextView.setText("拼图游戏 (" + rows + "×" + cols + ")");
            }
        } catch (Exception e) {
            Toast.makeText(this, "预设图片加载失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 检查权限并选择本地图片
     */
    private void checkPermissionAndSelectImage() {
        // Requests read access to external storage through the library's helper; the picker opens
        // only from the granted callback.
        PermissionManager.requestPermission("android.permission.READ_EXTERNAL_STORAGE",
                "本地图像拼图功能需要读取您的本地图片文件，请授权文件读取权限。",
                new PermissionManager.PermissionCallBack() {
                    @Override
                    public void onGranted() {
                        selectImage();
                    }

                    @Override
                    public void onDenied() {
                        // 拒绝时不做处理
                    }
                });
    }
    
    /**
     * 选择图片
     */
    private void selectImage() {
        // Limits the picker to image MIME types; the result arrives in
        // handleImagePickerResultWithPermission.
        imagePickerLauncherWithPermission.launch("image/*");
    }
    
    /**
     * 处理图片选择结果（带权限检查）
     */
    private void handleImagePickerResultWithPermission(Uri imageUri) {
        // A null URI means the user cancelled the picker, so nothing happens.
        if (imageUri != null) {
            // 跳转到图片裁剪界面
            startImageCropActivity(imageUri);
        }
    }
    
    /**
     * 启动图片裁剪界面
     */
    private void startImageCropActivity(Uri imageUri) {
        // Passes the URI as a string along with the current grid size; the crop-result callback
        // reads "image_uri", "rows", "cols" and the crop bounds from the returned intent.
        Intent cropIntent = new Intent(this, ImageCropActivity.class);
        cropIntent.putExtra("image_uri", imageUri.toString());
        cropIntent.putExtra("rows", rows);
        cropIntent.putExtra("cols", cols);
        imageCropLauncher.launch(cropIntent);
    }
}
