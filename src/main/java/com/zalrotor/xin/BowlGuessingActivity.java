/*
 * Runs a guess-the-bowl game. The player picks 2 to 4 bowls and one of three bowl images, then
 * starts a round, is shown which bowl holds the marble, watches the bowls swap places, and taps
 * one bowl to guess. The path is startGame, then createBowls, showTargetPosition,
 * startBowlMovement with repeated swapBowlPositions calls, and finally handleBowlClick. Two lists
 * are shared: bowlButtons holds the buttons in creation order, and targetBowlIndex points into it,
 * while buttonIndices maps each grid slot to the button shown there. The flags gameStarted,
 * hasGuessed and isAnimating decide which taps are accepted, and every later step is timed with
 * postDelayed on bowlGrid.
 */
package com.zalrotor.xin;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * All game state lives in fields that click listeners and posted runnables read. Both run on the
 * main thread, so the flags are read and written without locking.
 */
public class BowlGuessingActivity extends BaseActivity {

    private EditText bowlCountEditText;
    private TextView styleTextView;
    private ListView styleListView;
    private Button generateButton;
    private GridLayout bowlGrid;
    private TextView instructionText;
    private TextView resultText;

    /**
     * Number of bowls that createBowls builds. It starts at 3 and resetGame sets it back to 3.
     * updateBowlCountFromEditText stores only values from 2 to 4.
     */
    private int bowlCount = 3; // 扣碗个数
    /**
     * Index into bowlStyles, styleThumbnails and styleNames. It is set from the tapped row of the
     * style list, and that list has one row per styleNames entry.
     */
    private int selectedStyle = 0;
    /**
     * Index into bowlButtons, meaning the button's creation order and not its grid cell. Because
     * swaps move the buttons themselves, this index keeps pointing at the bowl with the marble. It
     * is -1 outside a round.
     */
    private int targetBowlIndex = -1; // 藏有物品的扣碗索引
    private boolean gameStarted = false; // 游戏是否开始
    private boolean gameOver = false; // 游戏是否结束
    /**
     * Set by handleBowlClick. While it is true, bowl taps are refused and updateBowlStyles clears
     * text.
     */
    private boolean hasGuessed = false; // 是否已经猜过
    /**
     * True from startGame until 600 ms after the last scheduled swap. Bowl taps are refused with a
     * toast while it is set.
     */
    private boolean isAnimating = false; // 是否正在动画中
    /**
     * Must follow the dropdown's visibility, because the outside-tap listener only closes the list
     * when this is true.
     */
    private boolean isDropdownOpen = false; // 下拉列表是否打开

    /**
     * Buttons in creation order. The button at position i has a click listener that reports i, and
     * targetBowlIndex counts in this same order.
     */
    private List<Button> bowlButtons;
    /**
     * Maps a grid slot to the bowlButtons index shown in it. It starts as 0..n-1, is shuffled once
     * in createBowls, and each swap changes it.
     */
    private List<Integer> buttonIndices; // Track which button is in which grid position
    
    // 样式资源数组 - 使用扣碗竞猜游戏的专用样式
    private int[] bowlStyles = {
        R.drawable.decision_kw1, // 扣碗竞猜 - 样式1（本地图片）
        R.drawable.decision_kw2, // 扣碗竞猜 - 样式2（本地图片）
        R.drawable.decision_kw3  // 扣碗竞猜 - 样式3（本地图片）
    };

    // 样式缩略图资源 - 使用扣碗竞猜游戏的专用样式缩略图
    private int[] styleThumbnails = {
        R.drawable.decision_kw1, // 扣碗竞猜 - 样式1缩略图（本地图片）
        R.drawable.decision_kw2, // 扣碗竞猜 - 样式2缩略图（本地图片）
        R.drawable.decision_kw3  // 扣碗竞猜 - 样式3缩略图（本地图片）
    };

    // 样式名称 - 使用扣碗竞猜游戏的专用样式名称
    private String[] styleNames = {"样式1", "样式2", "样式3"};

    /**
     * Only sets the layout. setListener depends on this having run, because it looks up views that
     * live in this layout.
     */
    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_bowl_guessing);
    }
    
    /**
     * Order matters here. initViews binds the fields that setupListeners and createBowls use, and
     * createBowls then draws the setup grid with the default three bowls and style 0.
     */
    @Override
    public void setListener() {
        initViews();
        setupListeners();
        setupSpinner();
        createBowls();
    }
    
    /**
     * Sets up the title bar: the back icon is tinted with the title colour resource and the title
     * text is set. The Ad_Screen_Utils call receives this activity.
     */
    @Override
    public void setOthers() {
        new Ad_Screen_Utils().init(this);
        
        // 设置返回按钮的颜色
        ImageView backButton = (ImageView) findView(R.id.backButton);
        ThemeUtils.RenderIcon(backButton, getResources().getColor(R.color.ylTitleBarTitleColor));
        
        // 设置标题
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        tvTitle.setText("扣碗猜物");
    }

    /**
     * Re-entry guard for startGame. It is set on entry and cleared on every return path, including
     * the NumberFormatException handler.
     */
    private boolean gameProcessing = false; // 游戏是否正在处理中，防止重复点击

    /**
     * Binds the view fields and wires the back button, the style dropdown, the tap-outside close
     * and the bowl-count watcher.
     */
    private void initViews() {
        bowlCountEditText = findViewById(R.id.bowl_count);
        styleTextView = findViewById(R.id.style_text_view);
        styleListView = findViewById(R.id.style_list_view);
        generateButton = findViewById(R.id.generate_button);
        bowlGrid = findViewById(R.id.bowl_grid);
        instructionText = findViewById(R.id.instruction_text);
        resultText = findViewById(R.id.result_text);
        
        // 设置返回按钮
        ImageButton backButton = findViewById(R.id.backButton);
        // findViewById returns null when the layout has no view with this id, so the finish
        // listener is attached only when the button exists.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        
        // 初始化扣碗个数输入框
        bowlCountEditText.setText(String.valueOf(bowlCount));
        
        // 设置样式选择文本栏点击事件
        styleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDropdown();
            }
        });
        
        // 设置样式列表
        setupStyleListView();
        
        // 设置整个设置布局的点击监听器，当点击别的地方时关闭下拉列表
        findViewById(R.id.setup_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the empty setup area close an open dropdown. When the list is already
                // closed, the tap does nothing.
                if (isDropdownOpen) {
                    closeDropdown();
                }
            }
        });
        
        // 监听输入框变化
        bowlCountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // 只有在游戏未开始时才更新扣碗数量显示
                if (!gameStarted) {
                    // The watcher is attached after the initial setText above, so that first value
                    // does not rebuild the bowls. Later edits do rebuild them, including the
                    // setText in resetGame.
                    updateBowlCountFromEditText();
                }
            }
        });
    }

    /**
     * Choosing a row stores the style, updates the label and closes the list. It then repaints the
     * existing bowls through updateBowlStyles instead of calling createBowls, so grid positions,
     * the shuffle and any running round are kept.
     */
    private void setupStyleListView() {
        StyleListAdapter adapter = new StyleListAdapter();
        styleListView.setAdapter(adapter);

        styleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedStyle = position;
                styleTextView.setText(styleNames[position]);
                closeDropdown();

                // Apply style immediately
                Toast.makeText(BowlGuessingActivity.this, "已选择" + styleNames[position], Toast.LENGTH_SHORT).show();

                // Update bowl styles, but keep current state
                updateBowlStyles();
            }
        });
    }
    
    /**
     * Changes only visibility and isDropdownOpen. openDropdown and closeDropdown are the only
     * places that set the flag.
     */
    private void toggleDropdown() {
        if (isDropdownOpen) {
            closeDropdown();
        } else {
            openDropdown();
        }
    }
    
    private void openDropdown() {
        isDropdownOpen = true;
        styleListView.setVisibility(View.VISIBLE);
    }
    
    private void closeDropdown() {
        isDropdownOpen = false;
        styleListView.setVisibility(View.GONE);
    }
    
    /**
     * Parses the field and, for a value from 2 to 4, stores it and rebuilds the grid at once. For
     * example, "4" gives four bowls in two rows of two. "5" shows the range toast and leaves
     * bowlCount as it was. Empty text does nothing.
     */
    private void updateBowlCountFromEditText() {
        try {
            String text = bowlCountEditText.getText().toString();
            if (!text.isEmpty()) {
                // Non-digit text, or a number beyond int range, throws NumberFormatException. The
                // catch below swallows it without a message.
                int count = Integer.parseInt(text);
                // 支持2-4个扣碗
                if (count >= 2 && count <= 4) {
                    bowlCount = count;
                    createBowls();
                } else if (!text.isEmpty()) {
                    // 如果数字不在范围内，显示提示
                    Toast.makeText(BowlGuessingActivity.this, "扣碗数量应在2-4之间", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NumberFormatException e) {
            // 无效数字，忽略
        }
    }

    private void setupSpinner() {
    }

    /**
     * The single button starts a round and, once gameStarted is true, returns to setup instead.
     * The count field is re-read only in the first case.
     */
    private void setupListeners() {
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果游戏没有开始，更新扣碗数量
                if (!gameStarted) {
                    updateBowlCountFromEditText();
                }
                startGame();
            }
        });
    }

    /**
     * During a round this call resets the game. Otherwise it validates the count, clears old
     * state, draws the target and rebuilds the grid, and createBowls then starts the reveal and
     * swap sequence.
     */
    private void startGame() {
        // 防止重复点击
        if (gameProcessing) {
            return;
        }
        gameProcessing = true;

        if (gameStarted) {
            // 游戏进行中，重置游戏
            resetGame();
            gameProcessing = false;
            return;
        }

        // 验证扣碗个数
        try {
            // Checked separately from parsing so that an empty field gets its own toast instead of
            // falling into the NumberFormatException handler.
            String countText = bowlCountEditText.getText().toString();
            if (countText.isEmpty()) {
                Toast.makeText(BowlGuessingActivity.this, "请输入扣碗个数", Toast.LENGTH_SHORT).show();
                gameProcessing = false;
                return;
            }
            
            // A parse failure jumps to the catch below, which shows a toast and clears
            // gameProcessing.
            int count = Integer.parseInt(countText);
            bowlCount = count;
            if (count < 2 || count > 4) {
                Toast.makeText(BowlGuessingActivity.this, "扣碗个数应在2-4之间", Toast.LENGTH_SHORT).show();
                gameProcessing = false;
                return;
            }
            
            // 完全重置游戏状态
            resetGameState();

            // Randomly select which bowl hides the item
            Random random = new Random();
            // nextInt(n) returns 0..n-1, which is a bowlButtons index. With 3 bowls, the marble
            // goes in button 0, 1 or 2, no matter which cell each button ends up in.
            targetBowlIndex = random.nextInt(bowlCount);

            // Set game state
            gameStarted = true;
            // Set before createBowls so that taps are already refused during the 1.5 s reveal.
            // startBowlMovement sets it again and clears it after the last swap.
            isAnimating = true; // 开始播放掩饰动画
            hasGuessed = false;
            gameOver = false;

            // Update UI
            findViewById(R.id.setup_layout).setVisibility(View.GONE);
            // Hides every setup control. Only the bowl grid and the instruction text stay visible
            // during play.
            bowlCountEditText.setVisibility(View.GONE);
            styleTextView.setVisibility(View.GONE);
            styleListView.setVisibility(View.GONE);
            generateButton.setVisibility(View.GONE);
            instructionText.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.GONE);
            resultText.setText("");

            // 重新创建所有扣碗；游戏已开始，createBowls 会显示目标位置并开始交换（只开始一次）
            createBowls();

            // Cleared once the round is set up. The reveal and swaps continue later from runnables
            // posted on bowlGrid.
            gameProcessing = false;

        } catch (NumberFormatException e) {
            Toast.makeText(BowlGuessingActivity.this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
            gameProcessing = false;
        }
    }

    /**
     * Returns to the setup screen. It clears state first so gameStarted is false, resets the count
     * field to 3, and rebuilds the bowls with no target shown.
     */
    private void resetGame() {
        // 完全重置游戏状态
        resetGameState();

        // Reset UI back to setup mode
        findViewById(R.id.setup_layout).setVisibility(View.VISIBLE);
        bowlCountEditText.setVisibility(View.VISIBLE);
        styleTextView.setVisibility(View.VISIBLE);
        styleListView.setVisibility(View.GONE);
        generateButton.setVisibility(View.VISIBLE);
        // Restores the start label, because the same button is reused for both starting and
        // resetting.
        generateButton.setText("开始游戏");
        instructionText.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        resultText.setText("");
        
        // 重置扣碗数量为默认值
        bowlCount = 3;
        // gameStarted is already false here, so this setText passes through the count watcher and
        // rebuilds the grid once before the explicit createBowls below.
        bowlCountEditText.setText(String.valueOf(bowlCount));
        
        // 重新创建扣碗，确保UI一致性
        createBowls();
        
        // 确保网格列数正确
        bowlGrid.setColumnCount(2);
        
        // 确保所有动画都被清除
        bowlGrid.clearAnimation();
    }

    /**
     * Clears the flags and the target, then strips text, background and running animations from
     * the current buttons. The buttons and their grid cells are left in place.
     */
    private void resetGameState() {
        gameStarted = false;
        gameOver = false;
        hasGuessed = false;
        isAnimating = false;
        targetBowlIndex = -1;

        // Clear everything
        clearAllBowlItems();
    }

    /**
     * Discards the old buttons and builds bowlCount new ones, each with the current style and a
     * click listener bound to its creation index. It then shuffles buttonIndices and places the
     * buttons into grid cells in that shuffled order.
     */
    private void createBowls() {
        bowlGrid.removeAllViews();

        // Calculate grid dimensions based on bowl count
        int columnCount = 2; // Always use 2 columns, except for special cases
        // Every bowlCount of 2 or more ends up with 2 columns. Only a value of 1 or less gives one
        // column per bowl.
        if (bowlCount == 2) {
            columnCount = 2; // For 2 bowls, display in 1 row 2 columns
        } else if (bowlCount == 3) {
            columnCount = 2; // 3 bowls in 2 rows with 1 above and 2 below
        } else if (bowlCount <= 1) {
            columnCount = bowlCount; // Fewer than 2 bowls: one column per bowl
        } else {
            columnCount = 2; // For 4+ bowls, display in 2 columns
        }
        bowlGrid.setColumnCount(columnCount);

        // Create individual bowl buttons
        bowlButtons = new ArrayList<>();
        buttonIndices = new ArrayList<>();

        // Calculate dynamic size based on available width and bowl count
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int bowlMargin = getResources().getDimensionPixelSize(R.dimen.grid_padding);
        // Each bowl gets (screenWidth - margins * 2 * (bowlsPerRow + 1)) / bowlsPerRow
        int availableWidth = screenWidth - (bowlMargin * 2 * (Math.min(columnCount, bowlCount) + 1));
        // Example: a 1080 px screen, a 16 px grid_padding and 2 bowls per row give 1080 - 16*2*3 =
        // 984, so bowlSize = 492. Each cell then uses the smaller of that and the bowl_size
        // dimension.
        int bowlSize = availableWidth / Math.min(columnCount, bowlCount); // Divide by actual bowls per row

        // Buttons are created in index order, so buttonIndices starts as 0..n-1 and the listener
        // of button i reports i.
        for (int i = 0; i < bowlCount; i++) {
            buttonIndices.add(i);

            Button bowlButton = new Button(BowlGuessingActivity.this);
            // 完全重新初始化按钮状态
            bowlButton.setText("");
            bowlButton.setBackgroundResource(bowlStyles[selectedStyle]);
            bowlButton.setPadding(16, 16, 16, 16);
            bowlButton.setGravity(Gravity.CENTER);
            bowlButton.clearAnimation();
            bowlButtons.add(bowlButton);

            // Set initial position (maintain the same spacing regardless of bowl count)
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Capping the width by bowl_size and setting height equal to width keeps the bowls
            // square. The placement code below replaces these params with ones that carry row and
            // column specs.
            params.width = Math.min(bowlSize, getResources().getDimensionPixelSize(R.dimen.bowl_size));
            params.height = params.width;
            params.setMargins(bowlMargin, bowlMargin, bowlMargin, bowlMargin);
            params.setGravity(Gravity.CENTER);
            bowlButton.setLayoutParams(params);

            // Add click listener with capturing in a local variable
            final int buttonIndex = i;
            bowlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 只有在游戏开始、尚未猜测且不在动画中时才能点击扣碗
                    if (gameStarted && !hasGuessed && !isAnimating) {
                        handleBowlClick(buttonIndex, bowlButton);
                    } else if (isAnimating) {
                        Toast.makeText(BowlGuessingActivity.this, "请等待动画结束后再选择", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // After the shuffle, buttonIndices.get(k) is the button shown in slot k. For example, [2,
        // 0, 1] puts button 2 in the single top cell of the three-bowl layout.
        Collections.shuffle(buttonIndices); // Shuffle to randomize initial positions

        // Add views based on the current shuffled order
        // For 3 bowls, arrange in 2 rows: first row has 1, second row has 2
        if (bowlCount == 3) {
            // First row: only first bowl
            GridLayout.LayoutParams params1 = new GridLayout.LayoutParams(
                GridLayout.spec(0, 1),  // First row
                GridLayout.spec(0, 2, GridLayout.CENTER)   // Spans across both columns in first row
            );
            // Row 0 spanning both columns with CENTER alignment centres the lone top bowl over the
            // two bowls below it.
            params1.width = Math.min(bowlSize, getResources().getDimensionPixelSize(R.dimen.bowl_size));
            params1.height = params1.width;
            params1.setMargins(bowlMargin, bowlMargin, bowlMargin, bowlMargin);
            params1.setGravity(Gravity.CENTER);
            // Slot 0 of the shuffled order goes to the top cell, slot 1 to the lower left and slot
            // 2 to the lower right.
            Button button1 = bowlButtons.get(buttonIndices.get(0));
            button1.setLayoutParams(params1);
            // 保持与其他扣碗一致的样式设置
            button1.setPadding(16, 16, 16, 16);
            button1.setGravity(Gravity.CENTER);
            // Size 14 is the same value the reveal runnable restores after showTargetPosition
            // raises the target's text size to 32.
            button1.setTextSize(14);
            // 使用当前选中的样式而不是硬编码的资源
            button1.setBackgroundResource(bowlStyles[selectedStyle]);
            // 完全重置按钮状态
            button1.setText("");
            button1.clearAnimation();
            bowlGrid.addView(button1);
            
            // Second row: first bowl (column 0)
            GridLayout.LayoutParams params2 = new GridLayout.LayoutParams(
                GridLayout.spec(1, 1),  // Second row
                GridLayout.spec(0, 1, GridLayout.CENTER)   // First column in second row
            );
            params2.width = Math.min(bowlSize, getResources().getDimensionPixelSize(R.dimen.bowl_size));
            params2.height = params2.width;
            params2.setMargins(bowlMargin, bowlMargin, bowlMargin, bowlMargin);
            params2.setGravity(Gravity.CENTER);
            // Slot 1 is placed at row 1, column 0.
            Button button2 = bowlButtons.get(buttonIndices.get(1));
            button2.setLayoutParams(params2);
            // 保持与其他扣碗一致的样式设置
            button2.setPadding(16, 16, 16, 16);
            button2.setGravity(Gravity.CENTER);
            button2.setTextSize(14);
            // 使用当前选中的样式而不是硬编码的资源
            button2.setBackgroundResource(bowlStyles[selectedStyle]);
            // 完全重置按钮状态
            button2.setText("");
            button2.clearAnimation();
            bowlGrid.addView(button2);
            
            // Second row: second bowl (column 1)
            GridLayout.LayoutParams params3 = new GridLayout.LayoutParams(
                GridLayout.spec(1, 1),  // Second row
                GridLayout.spec(1, 1, GridLayout.CENTER)   // Second column in second row
            );
            params3.width = Math.min(bowlSize, getResources().getDimensionPixelSize(R.dimen.bowl_size));
            params3.height = params3.width;
            params3.setMargins(bowlMargin, bowlMargin, bowlMargin, bowlMargin);
            params3.setGravity(Gravity.CENTER);
            // Slot 2 is placed at row 1, column 1.
            Button button3 = bowlButtons.get(buttonIndices.get(2));
            button3.setLayoutParams(params3);
            // 保持与其他扣碗一致的样式设置
            button3.setPadding(16, 16, 16, 16);
            button3.setGravity(Gravity.CENTER);
            button3.setTextSize(14);
            // 使用当前选中的样式而不是硬编码的资源
            button3.setBackgroundResource(bowlStyles[selectedStyle]);
            // 完全重置按钮状态
            button3.setText("");
            button3.clearAnimation();
            bowlGrid.addView(button3);
        } else if (bowlCount == 2) {
            // 两个扣碗时，放在第一行
            GridLayout.LayoutParams params1 = new GridLayout.LayoutParams(
                GridLayout.spec(0, 1),  // First row
                GridLayout.spec(0, GridLayout.CENTER)   // First column
            );
            params1.width = Math.min(bowlSize, getResources().getDimensionPixelSize(R.dimen.bowl_size));
            params1.height = params1.width;
            params1.setMargins(bowlMargin, bowlMargin, bowlMargin, bowlMargin);
            params1.setGravity(Gravity.CENTER);
            // With two bowls, slots 0 and 1 sit side by side in row 0, columns 0 and 1.
            Button button1 = bowlButtons.get(buttonIndices.get(0));
            button1.setLayoutParams(params1);
            // 保持与其他扣碗一致的样式设置
            button1.setPadding(16, 16, 16, 16);
            button1.setGravity(Gravity.CENTER);
            button1.setTextSize(14);
            // 使用当前选中的样式而不是硬编码的资源
            button1.setBackgroundResource(bowlStyles[selectedStyle]);
            // 完全重置按钮状态
            button1.setText("");
            button1.clearAnimation();
            bowlGrid.addView(button1);
            
            GridLayout.LayoutParams params2 = new GridLayout.LayoutParams(
                GridLayout.spec(0, 1),  // First row
                GridLayout.spec(1, GridLayout.CENTER)   // Second column
            );
            params2.width = Math.min(bowlSize, getResources().getDimensionPixelSize(R.dimen.bowl_size));
            params2.height = params2.width;
            params2.setMargins(bowlMargin, bowlMargin, bowlMargin, bowlMargin);
            params2.setGravity(Gravity.CENTER);
            Button button2 = bowlButtons.get(buttonIndices.get(1));
            button2.setLayoutParams(params2);
            // 保持与其他扣碗一致的样式设置
            button2.setPadding(16, 16, 16, 16);
            button2.setGravity(Gravity.CENTER);
            button2.setTextSize(14);
            // 使用当前选中的样式而不是硬编码的资源
            button2.setBackgroundResource(bowlStyles[selectedStyle]);
            // 完全重置按钮状态
            button2.setText("");
            button2.clearAnimation();
            bowlGrid.addView(button2);
        } else {
            // Normal arrangement for other cases
            for (int i = 0; i < (bowlCount + 1) / 2; i++) { // number of rows
                // Row i holds min(2, bowlCount - 2i) bowls. With 4 bowls, rows 0 and 1 each get 2,
                // filled left to right in slot order.
                for (int col = 0; col < Math.min(2, bowlCount - (i * 2)); col++) { // up to 2 cols per row
                    int bowlIndex = i * 2 + col;
                    if (bowlIndex < bowlCount) {
                        // Slot bowlIndex, counted in reading order, resolves through the shuffle
                        // to the button placed here.
                        int actualIndex = buttonIndices.get(bowlIndex);
                        Button bowlBtn = bowlButtons.get(actualIndex);

                        // Set layout parameters
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                            GridLayout.spec(i, 1),  // row
                            GridLayout.spec(col, GridLayout.CENTER)   // column
                        );
                        params.width = Math.min(bowlSize, getResources().getDimensionPixelSize(R.dimen.bowl_size));
                        params.height = params.width;
                        params.setMargins(bowlMargin, bowlMargin, bowlMargin, bowlMargin);
                        params.setGravity(Gravity.CENTER);
                        bowlBtn.setLayoutParams(params);

                        // 保持与其他扣碗一致的样式设置
                        bowlBtn.setPadding(16, 16, 16, 16);
                        bowlBtn.setGravity(Gravity.CENTER);
                        bowlBtn.setTextSize(14);
                        // 使用当前选中的样式而不是硬编码的资源
                        bowlBtn.setBackgroundResource(bowlStyles[selectedStyle]);
                        // 完全重置按钮状态
                        bowlBtn.setText("");
                        bowlBtn.clearAnimation();

                        bowlGrid.addView(bowlBtn);
                    }
                }
            }
        }

        // If game is in progress, show the target position
        if (gameStarted) {
            // Only true during a round, because startGame sets gameStarted before calling this
            // method. On the setup screen the bowls stay plain.
            showTargetPosition();
        }
    }

    /**
     * Repaints every current button with the chosen style without rebuilding or moving it. Text is
     * cleared except while a round is running, unguessed and not animating, which is the only
     * state in which a bowl tap is accepted.
     */
    private void updateBowlStyles() {
        for (int i = 0; i < bowlButtons.size(); i++) {
            Button button = bowlButtons.get(i);
            button.setBackgroundResource(bowlStyles[selectedStyle]);
            // Only clear text if we're not showing the target (during setup/animation)
            if (!gameStarted || hasGuessed || isAnimating) {
                button.setText("");
            }
        }
    }

    /**
     * Accepts a null list or null entries. It replaces any marble background with the style image
     * but does not remove buttons or change buttonIndices.
     */
    private void clearAllBowlItems() {
        // 完全重置所有扣碗状态
        if (bowlButtons != null) {
            for (int i = 0; i < bowlButtons.size(); i++) {
                Button button = bowlButtons.get(i);
                if (button != null) {
                    // 完全重置所有状态
                    button.setText("");
                    button.setBackgroundResource(bowlStyles[selectedStyle]);
                    button.clearAnimation();
                }
            }
        }
    }

    /**
     * The reveal phase. It paints the marble on the target button with a pulse, then after 1500 ms
     * repaints every bowl with the style and starts the swaps. The pulse is 300 ms repeated twice
     * in reverse, 900 ms in total, so it ends before the handoff.
     */
    private void showTargetPosition() {
        // 完全清空所有扣碗状态
        clearAllBowlItems();

        // Show the item in the target bowl
        if (bowlButtons != null && targetBowlIndex >= 0 && targetBowlIndex < bowlButtons.size()) {
            Button targetButton = bowlButtons.get(targetBowlIndex);
            if (targetButton != null) {
                // 显示目标物品（使用弹珠图标）
                targetButton.setBackgroundResource(R.drawable.decision_icon_danzhu);
                targetButton.setTextSize(32);
                
                // 添加提示动画效果
                android.view.animation.AnimationSet tipAnimation = new android.view.animation.AnimationSet(true);
                android.view.animation.ScaleAnimation scaleAnimation = new android.view.animation.ScaleAnimation(
                    1.0f, 1.2f,  // 从正常大小放大到1.2倍
                    1.0f, 1.2f,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,  // 以中心为原点
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
                );
                scaleAnimation.setDuration(300);
                scaleAnimation.setRepeatCount(2); // 动画重复2次
                scaleAnimation.setRepeatMode(android.view.animation.Animation.REVERSE); // 反向播放以形成循环效果
                tipAnimation.addAnimation(scaleAnimation);

                targetButton.startAnimation(tipAnimation);
            }
        }

        // Show for a short period then start movement
        bowlGrid.postDelayed(new Runnable() {
            // Runs 1500 ms after the reveal starts. It also puts the text size back to 14 and
            // stops the pulse before any bowl moves.
            @Override
            public void run() {
                // 完全清空所有扣碗内容
                for (int i = 0; i < bowlButtons.size(); i++) {
                    Button button = bowlButtons.get(i);
                    // 完全重置所有状态
                    button.setText("");
                    button.setBackgroundResource(bowlStyles[selectedStyle]);
                    button.setTextSize(14);
                    button.clearAnimation();
                }
                // Start bowl movement animation after a short break
                startBowlMovement();
            }
        }, 1500); // Show for 1.5 seconds
    }

    /**
     * Schedules 15 swaps 150 ms apart. The k-th swap, counting from 0, fires at (k+1)*150 ms, so
     * from 150 ms to 2250 ms. Each swap takes about 600 ms, so several are in flight at once.
     */
    private void startBowlMovement() {
        // 完全清空所有扣碗内容，确保在开始动画前状态完全一致
        clearAllBowlItems();

        isAnimating = true; // 标记动画状态
        // Start bowl movement animation in the same grid (swapping positions)
        for (int i = 0; i < 15; i++) { // 15次随机位置交换
            final int movementIndex = i;
            bowlGrid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 确保每次都是随机的扣碗位置交换，而不是固定位置
                    if (buttonIndices != null && buttonIndices.size() >= 2) {
                        // 随机选择两个不同的位置进行交换
                        int pos1 = new Random().nextInt(buttonIndices.size());
                        int pos2;
                        do {
                            pos2 = new Random().nextInt(buttonIndices.size());
                        } while (pos1 == pos2); // 确保两个位置不同
                        
                        swapBowlPositions(pos1, pos2, false);
                    }

                    // If this was the last movement, enable bowl selection
                    if (movementIndex == 14) { // 最后一次移动
                        bowlGrid.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isAnimating = false; // 动画结束
                                Toast.makeText(BowlGuessingActivity.this, "请选择你认为有物品的扣碗", Toast.LENGTH_SHORT).show();
                            }
                        }, 150 + 300 + 150); // 等待最后一次交换（放大、移动、恢复）完成
                    }
                }
            }, (movementIndex + 1) * 150);  // 每150毫秒一次移动（快速移动）
        }
    }

    /**
     * Both bowls grow for 150 ms, then exchange their grid cells and slide from the old cell into
     * the new one, so the item moves with its bowl. buttonIndices follows at 300 ms.
     */
    private void swapBowlPositions(int pos1, int pos2, boolean isFinalSwap) {
        // Returns without doing anything for out-of-range or equal slots, so a caller may pass any
        // pair.
        if (buttonIndices == null || bowlButtons == null ||
            pos1 < 0 || pos2 < 0 ||
            pos1 >= buttonIndices.size() || pos2 >= buttonIndices.size() ||
            pos1 == pos2) {
            return;
        }

        // Slots are resolved to buttons now, at call time. The index swap at 300 ms uses the same
        // two slot numbers.
        int actualIndex1 = buttonIndices.get(pos1);
        int actualIndex2 = buttonIndices.get(pos2);

        final Button bowl1 = bowlButtons.get(actualIndex1);
        final Button bowl2 = bowlButtons.get(actualIndex2);

        // 确保扣碗对象有效
        if (bowl1 == null || bowl2 == null) {
            return;
        }

        // 放大动画 - 同时启动
        android.view.animation.ScaleAnimation anim1 = new android.view.animation.ScaleAnimation(
                1.0f, 1.1f,  // X轴从1.0放大到1.1
                1.0f, 1.1f,   // Y轴从1.0放大到1.1
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,  // 中心点
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
        );
        android.view.animation.ScaleAnimation anim2 = new android.view.animation.ScaleAnimation(
                1.0f, 1.1f,  // X轴从1.0放大到1.1
                1.0f, 1.1f,   // Y轴从1.0放大到1.1
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,  // 中心点
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
        );
        // The grow lasts 150 ms, which matches the delay before the slide runnable below.
        anim1.setDuration(150);
        anim2.setDuration(150);
        bowl1.startAnimation(anim1);
        bowl2.startAnimation(anim2);
        
        // 延迟后启动位置交换动画
        bowlGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 计算两个扣碗之间的偏移量
                float dx = bowl2.getLeft() - bowl1.getLeft();
                float dy = bowl2.getTop() - bowl1.getTop();

                // 两个扣碗在网格中互换位置，动画从原来的位置滑到新位置
                android.view.ViewGroup.LayoutParams params1 = bowl1.getLayoutParams();
                // Swapping the GridLayout params swaps the row and column specs, so on the next
                // layout each button sits in the other's cell. No view is removed or re-added.
                bowl1.setLayoutParams(bowl2.getLayoutParams());
                bowl2.setLayoutParams(params1);

                // 创建平移动画
                android.view.animation.TranslateAnimation tAnim1 = new android.view.animation.TranslateAnimation(
                        -dx, 0,
                        -dy, 0
                );
                // Starting at -dx,-dy draws bowl1 over its old cell and slides it to offset 0 in
                // the new one. For example, lefts of 100 and 500 give dx = 400, so bowl1 starts
                // 400 px left of x = 500, at 100. tAnim2 mirrors this with +dx,+dy.
                tAnim1.setDuration(300);
                tAnim1.setFillAfter(false); // 不保持动画结束后的状态

                android.view.animation.TranslateAnimation tAnim2 = new android.view.animation.TranslateAnimation(
                        dx, 0,
                        dy, 0
                );
                tAnim2.setDuration(300);
                tAnim2.setFillAfter(false); // 不保持动画结束后的状态

                // 动画结束后恢复原大小
                tAnim1.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(android.view.animation.Animation animation) {}

                    @Override
                    public void onAnimationEnd(android.view.animation.Animation animation) {
                        // 快速恢复原大小
                        android.view.animation.ScaleAnimation restoreAnim1 = new android.view.animation.ScaleAnimation(
                                1.1f, 1.0f,  // 从1.1缩小回1.0
                                1.1f, 1.0f,
                                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
                        );
                        // 300 / 2 = 150 ms, which brings the whole swap to 150 + 300 + 150 = 600
                        // ms.
                        restoreAnim1.setDuration(300 / 2);
                        bowl1.startAnimation(restoreAnim1);

                        android.view.animation.ScaleAnimation restoreAnim2 = new android.view.animation.ScaleAnimation(
                                1.1f, 1.0f,  // 从1.1缩小回1.0
                                1.1f, 1.0f,
                                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
                        );
                        restoreAnim2.setDuration(300 / 2);
                        bowl2.startAnimation(restoreAnim2);
                    }

                    @Override
                    public void onAnimationRepeat(android.view.animation.Animation animation) {}
                });

                bowl1.startAnimation(tAnim1);
                bowl2.startAnimation(tAnim2);
            }
        }, 150); // 等待放大效果
        
        // 延迟后再实际交换索引位置
        bowlGrid.postDelayed(new Runnable() {
            // At 300 ms the slot map catches up with the layout swap made at 150 ms, so later
            // random picks in startBowlMovement resolve the two slots to their exchanged buttons.
            @Override
            public void run() {
                // 实际交换索引位置
                Collections.swap(buttonIndices, pos1, pos2);
            }
        }, 300);
    }

    /**
     * Locks in a guess. It sets hasGuessed and gameOver first so any further taps are refused,
     * clears every bowl, and after 50 ms compares the tapped button's index with targetBowlIndex
     * to show the result.
     */
    private void handleBowlClick(final int clickedBowlIndex, final Button clickedButton) {
        // Repeats the listener's checks, so a second guess is refused even if this method is
        // called another way.
        if (!gameStarted || hasGuessed) {
            return;
        }
        
        // 检查动画是否结束
        if (isAnimating) {
            Toast.makeText(this, "请等待动画结束后再选择", Toast.LENGTH_SHORT).show();
            return;
        }

        hasGuessed = true;
        gameOver = true;

        // 确保所有扣碗都处于一致状态，执行完整的状态重置
        clearAllBowlItems();
        
        // 延迟显示结果，确保所有其他扣碗的状态更新完成
        bowlGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 再次验证游戏状态
                if (!gameStarted || !hasGuessed) {
                    return;
                }
                
                // 显示结果
                if (clickedBowlIndex == targetBowlIndex) {
                    // 猜中了！显示目标物品（使用弹珠图标）
                    clickedButton.setBackgroundResource(R.drawable.decision_icon_danzhu);

                    // 胜利动画效果
                    android.view.animation.AnimationSet victoryAnimation = new android.view.animation.AnimationSet(true);

                    // 跳动动画
                    android.view.animation.ScaleAnimation scaleAnimation = new android.view.animation.ScaleAnimation(
                            1.0f, 1.3f, 1.0f, 1.3f,  // 放大到1.3倍
                            android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                            android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
                    );
                    // The jump scale runs once for 300 ms. The alpha flicker runs three times in
                    // reverse, 900 ms in total, within the same set.
                    scaleAnimation.setDuration(300);
                    victoryAnimation.addAnimation(scaleAnimation);

                    // 闪烁动画（同时进行）
                    android.view.animation.AlphaAnimation alphaAnimation = new android.view.animation.AlphaAnimation(1.0f, 0.7f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setRepeatCount(2);  // 重复2次
                    alphaAnimation.setRepeatMode(android.view.animation.Animation.REVERSE);  // 反向播放
                    victoryAnimation.addAnimation(alphaAnimation);

                    clickedButton.startAnimation(victoryAnimation);

                    resultText.setText("🎉 恭喜！你找到了藏有物品的扣碗！其他玩家将接受惩罚。");
                    Toast.makeText(BowlGuessingActivity.this, "🎉 胜利者是找到物品的玩家！", Toast.LENGTH_LONG).show();
                } else {
                    // 猜错了，显示正确答案
                    resultText.setText("😅 很遗憾，这个扣碗里没有物品。");

                    // 显示目标扣碗位置
                    if (bowlButtons != null && targetBowlIndex >= 0 && targetBowlIndex < bowlButtons.size()) {
                        Button targetButton = bowlButtons.get(targetBowlIndex);
                        // Shows the marble on the real target only when it is a different, enabled
                        // button. The 100 ms check inside skips it if the round was reset in
                        // between.
                        if (targetButton != null && targetButton != clickedButton && targetButton.isEnabled()) {
                            targetButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 再次检查游戏状态，避免在已重置状态下显示
                                    if (gameStarted && hasGuessed) {
                                        targetButton.setBackgroundResource(R.drawable.decision_icon_danzhu);
                                    }
                                }
                            }, 100); // 额外延迟100毫秒
                        }
                    }

                    Toast.makeText(BowlGuessingActivity.this, "很遗憾，未找到物品。", Toast.LENGTH_LONG).show();
                }

                // 恢复游戏控制按钮
                resultText.setVisibility(View.VISIBLE);
                instructionText.setVisibility(View.GONE);
                // Showing the button again lets the player start over. Because gameStarted is
                // still true, its click goes to resetGame rather than straight into a new round.
                generateButton.setVisibility(View.VISIBLE);

            }
        }, 50);
    }



    /**
     * Adapter over styleNames for a spinner-style view. getView returns a text-only row, and
     * getDropDownView returns a row with a thumbnail and a name.
     */
    private class StyleSpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return styleNames.length;
        }

        @Override
        public Object getItem(int position) {
            return styleNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            // Reuses convertView only when it is a TextView, because the code below casts it. The
            // inflated item layout must therefore have a TextView as its root.
            if (convertView == null || !(convertView instanceof TextView)) {
                convertView = getLayoutInflater().inflate(R.layout.decision_spinner_style_item, parent, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(styleNames[position]);

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
            View view;

            // Reuses a recycled view only when it is a LinearLayout. Anything else causes a fresh
            // inflate of the dropdown item layout.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                view = getLayoutInflater().inflate(R.layout.decision_spinner_style_dropdown_item, parent, false);
            } else {
                view = convertView;
            }

            ImageView styleThumbnail = view.findViewById(R.id.style_thumbnail);
            TextView styleName = view.findViewById(R.id.style_name);

            // Set the thumbnail and name
            styleThumbnail.setImageResource(styleThumbnails[position]);
            styleName.setText(styleNames[position]);

            return view;
        }
    }
    
    // 列表配置适配器
    private class StyleListAdapter extends BaseAdapter {

        /**
         * One row per styleNames entry, so positions passed to the item click listener stay within
         * all three style arrays.
         */
        @Override
        public int getCount() {
            return styleNames.length;
        }

        @Override
        public Object getItem(int position) {
            return styleNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            View view;

            // Uses the same row layout and reuse rule as getDropDownView above. The lookups below
            // expect the row to contain style_thumbnail and style_name.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                view = getLayoutInflater().inflate(R.layout.decision_spinner_style_dropdown_item, parent, false);
            } else {
                view = convertView;
            }

            ImageView styleThumbnail = view.findViewById(R.id.style_thumbnail);
            TextView styleName = view.findViewById(R.id.style_name);

            // Set the thumbnail and name
            styleThumbnail.setImageResource(styleThumbnails[position]);
            styleName.setText(styleNames[position]);

            return view;
        }
    }
}
