/*
 * Runs a sliding number puzzle on a rows-by-cols grid, keeping the values in puzzleNumbers in
 * row-major order with 0 as the blank cell, whose index is held in emptyPosition. initializeGame
 * builds and shuffles the list, and setupGameBoard turns every entry into a Button. A tile click
 * goes through onCellClick, which swaps the tile with the blank when they are adjacent, rebuilds
 * the board and checks for the solved order. Cell size comes from calculateFixedCellSize and stays
 * cached until a restart, reset or settings change clears cachedCellSize. A Handler-posted
 * runnable shows the time elapsed since startTime once per second until the puzzle is solved, the
 * round restarts or the activity is destroyed.
 */
package com.zalrotor.xin.puzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.R;
import com.zalrotor.xin.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数字华容道游戏Activity
 * 格子尺寸计算后缓存，重新开始或修改行列数时重新计算
 */
public class NumberKlotskiActivity extends BaseActivity {
    
    private static final String TAG = "NumberKlotskiActivity";
    
    // UI组件
    private GridLayout puzzleGridLayout;
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView stepsTextView;
    private Button restartButton;
    private Button applySettingsButton;
    private EditText rowsEditText;
    private EditText colsEditText;
    
    // 游戏配置
    private int rows = 4; // 默认4行
    private int cols = 3; // 默认3列
    private List<Integer> puzzleNumbers; // 当前拼图的数字列表，0表示空格
    /**
     * Index of the 0 entry in puzzleNumbers; onCellClick and isAdjacentToEmpty rely on it matching
     * the list, so every swap or shuffle has to update it.
     */
    private int emptyPosition = -1; // 空格的位置
    
    // 格子尺寸缓存
    private int cachedCellSize = -1;

    
    // 游戏状态
    private int steps = 0;
    /**
     * Wall-clock millisecond at which the current round began; both the timer label and the
     * completion toast subtract it from the current time.
     */
    private long startTime;
    private Handler timerHandler = new Handler();
    /**
     * Reposts itself every 1000 ms, so once posted it keeps ticking until removeCallbacks;
     * restartGame and resetGame remove it before posting so two copies never run. Example: 125000
     * ms elapsed is 125 s, shown as 02:05; minutes are not wrapped, so 3725 s shows 62:05.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - startTime;
            int seconds = (int) (elapsedTime / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            
            if (timeTextView != null) {
                timeTextView.setText(String.format("用时: %02d:%02d", minutes, seconds));
            }
            
            timerHandler.postDelayed(this, 1000);
        }
    };
    


    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_number_klotski);
    }

    @Override
    public void setListener() {
        // Order matters here: views must be found before setupEditTexts and getDataFromIntent
        // touch them, and rows and cols must be read before initializeGame sizes the list. The
        // board itself is not drawn in this method.
        initViews();
        setupEditTexts();
        getDataFromIntent();
        initializeGame();

    }

    @Override
    public void setOthers() {
        ThemeUtils.RenderIcon((ImageView) findView(R.id.backButton),getResources().getColor(R.color.ylTitleBarTitleColor));

        // 延迟初始化游戏板，等待GridLayout完成布局计算
        puzzleGridLayout.post(new Runnable() {
            @Override
            public void run() {
                // 确保游戏板布局完成后再绘制拼图块
                cachedCellSize = -1; // 重置缓存，确保重新计算
                // Posting to the GridLayout defers this step until the grid has been laid out, so
                // calculateFixedCellSize can read a real width and height instead of falling back
                // to screen estimates. Clicking restart reshuffles the list filled in setListener,
                // resets steps and the timer, and draws the first board, so puzzleNumbers must
                // already exist by then.
                restartButton.callOnClick();
                // 添加广告
                Ad_Screen_Utils ad_screen_utils= new Ad_Screen_Utils();
                ad_screen_utils.init(NumberKlotskiActivity.this);

            }
        });
    }



    private void initViews() {
        puzzleGridLayout = findViewById(R.id.puzzleGridLayout);
        ImageButton backButton = findViewById(R.id.backButton);
        titleTextView = findViewById(R.id.tv_title);
        titleTextView.setText("数字华容道");

        timeTextView = findViewById(R.id.timeTextView);
        stepsTextView = findViewById(R.id.stepsTextView);
        restartButton = findViewById(R.id.restartButton);
        applySettingsButton = findViewById(R.id.applySettingsButton);
        rowsEditText = findViewById(R.id.rowsEditText);
        colsEditText = findViewById(R.id.colsEditText);
        
        if (backButton != null) {
            backButton.setOnClickListener(v -> finish());
        }
        
        if (restartButton != null) {
            restartButton.setOnClickListener(v -> restartGame());
        }
        
        if (applySettingsButton != null) {
            applySettingsButton.setOnClickListener(v -> applySettings());
        }
    }
    
    private void setupEditTexts() {
        if (rowsEditText != null) {
            // Limits each field to one character, so applySettings only ever parses a single digit
            // or an empty string.
            rowsEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
            rowsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // 延迟显示软键盘
                        rowsEditText.post(new Runnable() {
                            @Override
                            public void run() {
                                // Asking for the keyboard in a posted task lets the focus change
                                // finish first.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
            colsEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
            colsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // 延迟显示软键盘
                        colsEditText.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
    
    private void getDataFromIntent() {
        // 支持Intent传入行列数
        rows = getIntent().getIntExtra(EXTRA_PUZZLE_ROWS, 4);
        // Falls back to 4 rows and 3 columns when the extras are absent.
        cols = getIntent().getIntExtra(EXTRA_PUZZLE_COLS, 3);
        
        // 更新输入框值
        if (rowsEditText != null) {
            rowsEditText.setText(String.valueOf(rows));
        }
        if (colsEditText != null) {
            colsEditText.setText(String.valueOf(cols));
        }
        
        // 更新标题显示
        if (titleTextView != null) {
            titleTextView.setText("数字华容道 (" + rows + "x" + cols + ")");

        }
    }
    
    // Intent参数常量
    public static final String EXTRA_PUZZLE_ROWS = "puzzle_rows";
    public static final String EXTRA_PUZZLE_COLS = "puzzle_cols";

    
    private void initializeGame() {
        // 初始化数字列表
        puzzleNumbers = new ArrayList<>();
        // Builds the solved order first, e.g. 4x3 gives 1..11 followed by 0 at index 11, then
        // hands it to shufflePuzzle, which sets emptyPosition again.
        int totalCells = rows * cols;
        
        // 添加1到(totalCells-1)的数字
        for (int i = 1; i < totalCells; i++) {
            puzzleNumbers.add(i);
        }
        
        // 添加0作为空格，放在最后
        puzzleNumbers.add(0);
        emptyPosition = totalCells - 1;
        
        // 随机打乱
        shufflePuzzle();
    }
    
    private void setupGameBoard() {
        // 添加null检查，避免空指针异常
        if (puzzleGridLayout == null) {
            return;
        }
        
        // Every call discards and recreates all cells, so each tile's click listener captures its
        // current list index and stays correct after moves.
        puzzleGridLayout.removeAllViews();
        puzzleGridLayout.setColumnCount(cols);
        puzzleGridLayout.setRowCount(rows);
        

        
        int totalCells = rows * cols;
        
        // 计算格子尺寸（使用缓存）
        int cellSize = calculateFixedCellSize();
        
        for (int i = 0; i < totalCells; i++) {
            int number = puzzleNumbers.get(i);
            Button button = new Button(this);
            

            
            // 设置按钮属性 - 使用固定尺寸
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellSize;
            params.height = cellSize;
            
            // 添加边距
            int margin = (int) (4 * getResources().getDisplayMetrics().density);
            // A 4 dp margin on each side puts 8 dp between neighbouring cells, matching the
            // spacing that calculateFixedCellSize subtracts.
            params.setMargins(margin, margin, margin, margin);
            
            button.setLayoutParams(params);
            button.setStateListAnimator(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button.setElevation(0);
            }
            button.setText(String.valueOf(number));
            // Text size is one eighth of the cell's pixel size with a floor of 12, e.g. a 311 px
            // cell gives 38.
            button.setTextSize(Math.max(12, cellSize / 8)); // 根据按钮大小调整字体大小
            button.setTextColor(getResources().getColor(R.color.ylButtonContentColor));
            
            if (number == 0) {
                // 空格样式 - 透明背景
                button.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                // The blank is disabled and gets no listener, so only numbered tiles reach
                // onCellClick.
                button.setEnabled(false); // 禁用点击
                button.setTextColor(getResources().getColor(R.color.ylContentDivOneFontColor));

            } else {
                // 数字块样式 - 使用按钮背景
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button.setBackground(ContextCompat.getDrawable(this, R.drawable.decision_button_secondary_background));
                } else {
                    button.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.decision_button_secondary_background));
                }
                
                // 设置点击事件
                final int position = i;
                button.setOnClickListener(v -> onCellClick(position));
            }
            
            puzzleGridLayout.addView(button);
        }
        
        // 请求重新布局，确保GridLayout正确显示
        puzzleGridLayout.requestLayout();
    }
    

    
    /**
     * 计算格子尺寸，有效结果会被缓存
     */
    private int calculateFixedCellSize() {
        // 如果已经计算过尺寸，直接返回缓存的值
        if (cachedCellSize > 0) {
            return cachedCellSize;
        }
        
        float density = getResources().getDisplayMetrics().density;
        
        // 获取可用空间（减去padding）
        int availableWidth = puzzleGridLayout.getWidth() - puzzleGridLayout.getPaddingLeft() - puzzleGridLayout.getPaddingRight();
        int availableHeight = puzzleGridLayout.getHeight() - puzzleGridLayout.getPaddingTop() - puzzleGridLayout.getPaddingBottom();
        
        // 如果GridLayout还没有布局完成，使用屏幕尺寸估算
        if (availableWidth <= 0 || availableHeight <= 0) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // 估算可用空间（扣除标题栏、控制面板等固定元素的高度）
            availableWidth = displayMetrics.widthPixels - (int) (32 * density); // 左右各16dp边距
            availableHeight = displayMetrics.heightPixels - (int) (350 * density); // 估算扣除其他UI元素高度
        }
        
        // 计算格子间距总和
        int spacing = (int) (8 * density);
        // One 8 dp gap before, between and after every column and row: cols+1 gaps across and
        // rows+1 gaps down.
        int horizontalMarginsTotal = (cols + 1) * spacing;
        int verticalMarginsTotal = (rows + 1) * spacing;
        
        int minSize = getResources().getDimensionPixelSize(R.dimen.grid_min_cell_size);
        
        // 空间足够时取宽高中较小的尺寸，确保格子是正方形，并缓存结果
        if (availableWidth > horizontalMarginsTotal && availableHeight > verticalMarginsTotal) {
            // Example at density 3 with a 1080x1500 px area and 4 rows by 3 columns: spacing is
            // 24, the gap totals are 96 and 120, width gives (1080-96)/3 = 328 and height gives
            // (1500-120)/4 = 345, so the square cell is 328 unless minSize is larger, and 328*0.95
            // truncates to 311 cached pixels.
            int buttonWidth = (availableWidth - horizontalMarginsTotal) / cols;
            int buttonHeight = (availableHeight - verticalMarginsTotal) / rows;
            int cellSize = Math.max(Math.min(buttonWidth, buttonHeight), minSize);
            cachedCellSize = (int) (cellSize * 0.95);
            // Only this branch writes the cache; when space is too small, minSize is returned
            // uncached, so the next call measures again.
            return cachedCellSize;
        }
        
        // 空间不足时使用最小尺寸
        return minSize;
    }
    
    private void onCellClick(int position) {
        // 检查是否可以移动
        if (isAdjacentToEmpty(position)) {
            // 交换位置
            Collections.swap(puzzleNumbers, position, emptyPosition);
            // The tapped index becomes the blank because the swap moved 0 there.
            emptyPosition = position;
            
            // 更新步数
            steps++;
            updateStepsText();
            
            // 刷新显示
            setupGameBoard();
            
            // 检查是否完成
            checkGameCompleted();
        }
    }
    
    private boolean isAdjacentToEmpty(int position) {
        // Converts both row-major indices to row and column using cols. Example with 3 columns and
        // the blank at 11 (row 3, col 2): index 8 (row 2, col 2) is vertically adjacent, while
        // index 9 (row 3, col 0) is not. Comparing rows keeps indices 5 and 6 from counting as
        // neighbours just because they differ by one.
        int emptyRow = emptyPosition / cols;
        int emptyCol = emptyPosition % cols;
        int clickRow = position / cols;
        int clickCol = position % cols;
        
        // 检查是否相邻（上下左右）
        if (clickRow == emptyRow && Math.abs(clickCol - emptyCol) == 1) {
            return true; // 水平相邻
        }
        if (clickCol == emptyCol && Math.abs(clickRow - emptyRow) == 1) {
            return true; // 垂直相邻
        }
        
        return false;
    }
    
    private void checkGameCompleted() {
        // 检查是否排列完成
        boolean completed = true;
        // Solved means indices 0..n-2 hold 1..n-1 and the last index holds 0; the loop stops at
        // the first mismatch.
        int totalCells = rows * cols;
        
        // 检查前(totalCells-1)个位置是否为1到(totalCells-1)，最后一个位置是0
        for (int i = 0; i < totalCells - 1; i++) {
            if (puzzleNumbers.get(i) != i + 1) {
                completed = false;
                break;
            }
        }
        if (puzzleNumbers.get(totalCells - 1) != 0) {
            completed = false;
        }
        
        if (completed) {
            // 停止计时器
            timerHandler.removeCallbacks(timerRunnable);
            
            // 计算用时
            long currentTime = System.currentTimeMillis();
            // Elapsed time uses the same mm:ss arithmetic as the timer runnable; nothing disables
            // the tiles afterwards.
            long elapsedTime = currentTime - startTime;
            int seconds = (int) (elapsedTime / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            
            Toast.makeText(this, 
                String.format("恭喜你，完成数字华容道！\n用时: %02d:%02d\n步数: %d", minutes, seconds, steps), 
                Toast.LENGTH_LONG).show();
        }
    }
    
    private void shufflePuzzle() {
        // Lists of zero or one entry are left as they are, and emptyPosition is not touched.
        if (puzzleNumbers == null || puzzleNumbers.size() <= 1) return;
        
        // 随机打乱列表
        Collections.shuffle(puzzleNumbers);
        
        // 将0（空格）移动到最后一个位置
        int zeroIndex = puzzleNumbers.indexOf(0);
        // Moving the blank to the end fixes emptyPosition and lets the parity check ignore the
        // blank's row.
        if (zeroIndex != -1 && zeroIndex != puzzleNumbers.size() - 1) {
            Collections.swap(puzzleNumbers, zeroIndex, puzzleNumbers.size() - 1);
        }
        // 空格在最后时，逆序数为奇数的排列无解：交换前两块使其可解
        int inversions = 0;
        // Counts inversions among the tiles only; j stops before the last index, so the blank is
        // never compared. Indices 0 and 1 are adjacent tiles, so swapping them changes the count
        // by exactly one and turns an odd count even.
        for (int i = 0; i < puzzleNumbers.size() - 1; i++) {
            for (int j = i + 1; j < puzzleNumbers.size() - 1; j++) {
                if (puzzleNumbers.get(i) > puzzleNumbers.get(j)) inversions++;
            }
        }
        if (inversions % 2 != 0) {
            Collections.swap(puzzleNumbers, 0, 1);
        }
        // 打乱后仍是还原的顺序（1..n-1, 0）时重新打乱
        List<Integer> solved = new ArrayList<>(puzzleNumbers);
        // Sorting gives 0,1,..,n-1 and rotating left by one gives 1,..,n-1,0, the solved order; if
        // the shuffle produced it, the method recurses and returns, leaving the inner call to set
        // emptyPosition.
        Collections.sort(solved);
        Collections.rotate(solved, -1);
        if (puzzleNumbers.equals(solved)) {
            shufflePuzzle();
            return;
        }
        
        // 空格在最后一个位置
        emptyPosition = puzzleNumbers.size() - 1;
    }
    

    
    private void restartGame() {
        // Reshuffles the existing list without rebuilding it, so its size must still equal rows
        // times cols; resetGame is the path taken when they change.
        shufflePuzzle();
        steps = 0;
        startTime = System.currentTimeMillis();
        updateStepsText();
        // 重置缓存的单元格尺寸，确保重新计算
        cachedCellSize = -1;
        setupGameBoard();
        
        // 重新启动计时器
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.post(timerRunnable);
    }
    
    private void updateStepsText() {
        if (stepsTextView != null) {
            stepsTextView.setText("步数: " + steps);
        }
    }
    

    
    private void showHint() {
        // Shows the solved order in a dialog using the board's cell size; the bottom-right cell is
        // made invisible, so it keeps its grid slot. Margins here are 4 raw pixels rather than dp.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("原图");
        
        // 创建提示图布局
        GridLayout hintGrid = new GridLayout(this);
        hintGrid.setColumnCount(cols);
        hintGrid.setRowCount(rows);
        
        // 计算提示图格子尺寸
        int cellSize = calculateFixedCellSize();
        
        // 按正确顺序显示数字
        int number = 1;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                Button button = new Button(this);
                
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = cellSize;
                params.height = cellSize;
                params.setMargins(4, 4, 4, 4);
                button.setLayoutParams(params);
                
                // 设置样式
                if (i == rows - 1 && j == cols - 1) {
                    // 空格
                    button.setVisibility(View.INVISIBLE);
                } else {
                    button.setText(String.valueOf(number));
                    button.setTextSize(Math.max(12, cellSize / 8));
                    button.setTextColor(Color.WHITE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        button.setBackground(ContextCompat.getDrawable(this, R.drawable.decision_button_secondary_background));
                    } else {
                        button.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.decision_button_secondary_background));
                    }
                    number++;
                }
                
                hintGrid.addView(button);
            }
        }
        
        builder.setView(hintGrid);
        builder.setPositiveButton("关闭", null);
        builder.show();
    }
    
    private void applySettings() {
        if (rowsEditText == null || colsEditText == null) return;
        
        try {
            // An empty field throws NumberFormatException and leads to the invalid-number toast
            // below.
            int newRows = Integer.parseInt(rowsEditText.getText().toString());
            int newCols = Integer.parseInt(colsEditText.getText().toString());
            
            // 验证输入
            if (newRows < 2 || newRows > 6 || newCols < 2 || newCols > 6) {
                Toast.makeText(this, "行数和列数必须在2-6之间", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Unchanged dimensions leave the current round, its timer and its steps untouched.
            if (newRows != rows || newCols != cols) {
                rows = newRows;
                cols = newCols;
                
                // 更新标题显示
                if (titleTextView != null) {
                    titleTextView.setText("数字华容道 (" + rows + "x" + cols + ")");

                }
                
                // 重置缓存的单元格尺寸，因为拼图块数量变了
                cachedCellSize = -1;
                
                // 重新开始游戏
                resetGame();
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void resetGame() {
        steps = 0;
        updateStepsText();
        // Unlike restartGame, this rebuilds the list so its length matches the new rows times cols
        // before the board is drawn.
        initializeGame();
        // 重置缓存的单元格尺寸，确保重新计算
        cachedCellSize = -1;
        setupGameBoard();
        
        // 重新启动计时器
        startTime = System.currentTimeMillis();
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.post(timerRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 添加空值检查，避免空指针异常
        if (timerHandler != null && timerRunnable != null) {
            // Stops the runnable from reposting itself after the activity is gone.
            timerHandler.removeCallbacks(timerRunnable);
        }
    }
}
