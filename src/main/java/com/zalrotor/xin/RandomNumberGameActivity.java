/*
 * Runs a number-guessing game. The user sets a range within 1–100, a hidden target is drawn from
 * it, and a grid of numbered cells is shown. Each tap hides the cells on the wrong side of the
 * tapped number until the target is tapped and the game ends. validateInput clamps the input both
 * when a field loses focus and when the game starts. startGame, createNumberBlocks and
 * handleNumberClick share minValue, maxValue, targetNumber and the gameStarted/gameOver flags,
 * while resetGame puts the setup view back.
 */
package com.zalrotor.xin;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.base.BaseActivity;

import java.util.Random;

public class RandomNumberGameActivity extends BaseActivity {

    /**
     * Lower bound of the allowed range and the fallback for a non-numeric minimum; the upper bound
     * 100 is written as a literal throughout.
     */
    private static final int DEFAULT_MIN_VALUE = 1;

    private EditText minEditText;
    private EditText maxEditText;
    private Button generateButton;
    private GridLayout numberGrid;

    private int minValue = DEFAULT_MIN_VALUE;
    private int maxValue = 100;
    /**
     * Chosen in startGame and compared against each tap in handleNumberClick.
     */
    private int targetNumber;

    /**
     * gameStarted makes a second start reset the grid first; gameOver blocks further taps once the
     * target is found.
     */
    private boolean gameStarted = false;
    private boolean gameOver = false;
    private TextView instructionText;

    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_random_number_game);
    }

    @Override
    public void setListener() {
        initViews();
        setupListeners();
    }

    @Override
    public void setOthers() {
        ImageView back = (ImageView) findView(R.id.backButton);
        ThemeUtils.RenderIcon(back, getResources().getColor(R.color.ylTitleBarTitleColor));
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        tvTitle.setText("猜数字");
        Ad_Screen_Utils ad_screen_utils = new Ad_Screen_Utils();
        ad_screen_utils.init(this);

    }

    private void initViews() {
        minEditText = findViewById(R.id.min_value);
        maxEditText = findViewById(R.id.max_value);
        generateButton = findViewById(R.id.generate_button);
        numberGrid = findViewById(R.id.number_grid);
        instructionText = findViewById(R.id.instruction_text);

        // 返回按钮点击事件
        ImageButton backButton = findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish(); // 关闭当前Activity，返回上一页面
                }
            });
        }

        // 设置初始值
        minEditText.setText(String.valueOf(DEFAULT_MIN_VALUE));
        // The fields start at 1 and 100, the same values validateInput falls back to when the text
        // is not a number.
        maxEditText.setText(String.valueOf(maxValue));


        // 设置失焦监听器
        minEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when the field loses focus, so partial input is not
                // corrected while typing. The returned value is dropped here; only the rewritten
                // text matters.
                if (!hasFocus) {
                    // 当失焦时，验证输入值
                    validateInput(minEditText, DEFAULT_MIN_VALUE);
                }
            }
        });

        maxEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // 当失焦时，验证输入值
                    validateInput(maxEditText, 100);
                }
            }
        });
    }

    private void setupListeners() {
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首先移除输入框焦点，再开始游戏
                minEditText.clearFocus();
                maxEditText.clearFocus();

                startGame();
            }
        });
    }

    // 开始游戏，生成目标数字和数字块
    private void startGame() {
        // 如果游戏已经开始，先重置游戏状态
        if (gameStarted) {
            // Resetting first clears any earlier grid and flags before the new range is applied.
            resetGame();
        }

        try {
            minValue = validateInput(minEditText, DEFAULT_MIN_VALUE);
            maxValue = validateInput(maxEditText, 100);

            if (minValue < DEFAULT_MIN_VALUE || maxValue > 100) {
                Toast.makeText(this, "数值范围应在1-100之间", Toast.LENGTH_SHORT).show();
                return;
            }

            // Equal bounds are rejected, so a started game always has at least two cells.
            if (minValue >= maxValue) {
                Toast.makeText(this, "最小值应小于最大值", Toast.LENGTH_SHORT).show();
                return;
            }

            // nextInt(n) returns 0..n-1, so adding minValue gives an inclusive range. With min 5
            // and max 7, nextInt(3) gives 0–2 and the target is 5, 6 or 7.
            targetNumber = new Random().nextInt((maxValue - minValue) + 1) + minValue;
            gameStarted = true;
            gameOver = false;

            // The setup area is hidden and the instructions are shown only after a valid range, so
            // a rejected range leaves the setup visible.
            findView(R.id.setup_layout).setVisibility(View.GONE);
            minEditText.setVisibility(View.GONE);
            maxEditText.setVisibility(View.GONE);
            generateButton.setVisibility(View.GONE);
            instructionText.setVisibility(View.VISIBLE);

            createNumberBlocks();
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
        }
    }

    // 重置游戏状态，恢复到初始界面
    private void resetGame() {
        // Restores everything startGame hides and clears the flags and cells; targetNumber is left
        // as is until the next start picks a new one.
        gameStarted = false;
        gameOver = false;
        // 清除所有数字块
        numberGrid.removeAllViews();
        // 恢复初始界面
        findView(R.id.setup_layout).setVisibility(View.VISIBLE);
        minEditText.setVisibility(View.VISIBLE);
        maxEditText.setVisibility(View.VISIBLE);
        generateButton.setVisibility(View.VISIBLE);
        instructionText.setVisibility(View.GONE);
        // 重置生成按钮文本
        generateButton.setText("生成随机数");
        // 移除输入框焦点
        minEditText.clearFocus();
        maxEditText.clearFocus();
    }

    /**
     * Builds one cell per value in the range and sizes columns from the screen width. Columns are
     * max(1, available / (minimum cell + 2 × margin)), capped at the cell count, and each cell
     * gets an equal share of what is left after margins. With a 1080 px screen, an 8 px margin and
     * a 120 px minimum: available is 1064, columns are 1064 / 136 = 7, and each cell is (1064 −
     * 112) / 7 = 136 px square.
     */
    private void createNumberBlocks() {
        numberGrid.removeAllViews();

        // 计算总数量
        int totalCount = maxValue - minValue + 1;

        // 获取屏幕宽度和间距
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int padding = getResources().getDimensionPixelSize(R.dimen.grid_padding);
        int minButtonSize = getResources().getDimensionPixelSize(R.dimen.grid_min_cell_size);

        // 计算可用宽度（减去左右和按钮之间的间距）
        int availableWidth = screenWidth - padding * 2;

        // 计算合适的列数（根据可用宽度和最小按钮大小）
        int columnCount = Math.max(1, availableWidth / (minButtonSize + padding * 2));
        // 确保列数不超过总数量
        columnCount = Math.min(columnCount, totalCount);
        numberGrid.setColumnCount(columnCount);

        // 计算按钮大小（均匀分配剩余空间）
        int totalPadding = padding * columnCount * 2; // 每个按钮左右都有padding
        // Integer division drops the remainder, leaving at most columnCount − 1 spare pixels at
        // the end of a row.
        int buttonSize = (availableWidth - totalPadding) / columnCount;

        for (int i = minValue; i <= maxValue; i++) {
            // Copied into a final local so each click listener keeps its own number rather than
            // the loop variable.
            final int number = i;
            TextView numberTextView = new TextView(this);
            numberTextView.setText(String.valueOf(number));
            // setTextSize(float) takes sp units, while setPadding takes raw pixels.
            numberTextView.setTextSize(18);
            numberTextView.setPadding(16, 16, 16, 16);
            numberTextView.setBackgroundResource(R.drawable.decision_random_number_button_background);
            numberTextView.setTextColor(getResources().getColor(R.color.ylButtonContentColor));
            numberTextView.setGravity(Gravity.CENTER);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;
            params.setMargins(padding, padding, padding, padding);
            numberTextView.setLayoutParams(params);

            numberTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps after the target is found are ignored, because gameOver stays true
                    // until the next start or reset.
                    if (!gameOver) {
                        handleNumberClick(number, numberTextView);
                    }
                }
            });

            numberGrid.addView(numberTextView);
        }
    }

    /**
     * A hit ends the game and highlights the cell; a miss hides every cell on the wrong side of
     * the tapped number. The comparison is strict, so the tapped cell stays visible. For example,
     * with target 40, tapping 25 hides 1–24, and then tapping 60 hides 61–100.
     */
    private void handleNumberClick(int clickedNumber, TextView clickedView) {
        if (clickedNumber == targetNumber) {
            gameOver = true;
            clickedView.setBackgroundResource(R.drawable.decision_red_rounded_background);
            instructionText.setText("恭喜！数字 " + targetNumber + " 被找到了！其他玩家将接受惩罚。");
            // The winner toast is posted on the grid with a 2000 ms delay, after the instruction
            // text has already changed.
            numberGrid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RandomNumberGameActivity.this,
                            "胜利者是找到数字 " + targetNumber + " 的玩家！",
                            Toast.LENGTH_LONG).show();
                }
            }, 2000);
        } else if (clickedNumber < targetNumber) {
            removeNumbersLessThan(clickedNumber);
            instructionText.setText("数字太小了，请继续寻找更大的数字！");
        } else {
            removeNumbersGreaterThan(clickedNumber);
            instructionText.setText("数字太大了，请继续寻找更小的数字！");
        }
    }

    private void removeNumbersLessThan(int threshold) {
        // Cells are hidden with GONE rather than removed, so the loop index stays valid and the
        // grid reflows around the remaining numbers. Each cell's number is read back from its
        // text.
        for (int i = 0; i < numberGrid.getChildCount(); i++) {
            View child = numberGrid.getChildAt(i);
            if (child instanceof TextView) {
                TextView numberTextView = (TextView) child;
                try {
                    int currentNumber = Integer.parseInt(numberTextView.getText().toString());
                    if (currentNumber < threshold) {
                        numberTextView.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    // 忽略非数字文本
                }
            }
        }
    }

    /**
     * Mirror of removeNumbersLessThan, hiding values above the threshold instead of below it.
     */
    private void removeNumbersGreaterThan(int threshold) {
        for (int i = 0; i < numberGrid.getChildCount(); i++) {
            View child = numberGrid.getChildAt(i);
            if (child instanceof TextView) {
                TextView numberTextView = (TextView) child;
                try {
                    int currentNumber = Integer.parseInt(numberTextView.getText().toString());
                    if (currentNumber > threshold) {
                        numberTextView.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    // 忽略非数字文本
                }
            }
        }
    }

    /**
     * Parses the field and returns a value within 1–100, rewriting the text only when the value
     * changes. Empty or non-numeric text, or a number too large for int, falls back to
     * defaultValue. "-3" becomes 1 and "250" becomes 100.
     */
    private int validateInput(EditText editText, int defaultValue) {
        String inputText = editText.getText().toString();
        int value;
        try {
            value = Integer.parseInt(inputText);
        } catch (NumberFormatException e) {
            value = defaultValue;
            editText.setText(String.valueOf(value));
        }

        // 如果数值在有效范围内，直接返回，不再调用setText
        if (value >= 1 && value <= 100) {
            return value;
        }

        // 仅在超出范围时更新文本
        if (value < 1) {
            editText.setText(String.valueOf(1));
            return 1;
        } else if (value > 100) {
            editText.setText(String.valueOf(100));
            return 100;
        }

        return value;
    }
}
