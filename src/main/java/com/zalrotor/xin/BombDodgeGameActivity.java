/*
 * Runs a grid game in which players tap hidden cells: a bomb hit shows a penalty, and clearing
 * every safe cell wins. Settings come from the launching intent. Two boolean arrays sized gridSize
 * squared track bombs and revealed cells, with one button per cell whose child index equals its
 * cell position. Each tap goes through onCellClick, which updates the counters and routes to
 * endGame, either pausing for a continue-or-stop dialog after a bomb or finishing the round.
 * restartGame rebuilds the grid and counters but keeps the penalty list chosen at launch.
 */
package com.zalrotor.xin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Layout, wiring and decoration are split across the three BaseActivity hooks, while the board
 * state lives in the fields below and is changed by setup, cell taps and dialog callbacks.
 */
public class BombDodgeGameActivity extends BaseActivity {

    private static final String TAG = "BombDodgeGameActivity";
    /**
     * Its children are the cell buttons, so child index and cell position are the same number.
     */
    private BombDodgeGameView gridBombGame;
    private TextView textGameStatus;
    private TextView textPenaltyDisplay;
    private TextView textBombCount;
    
    private ImageButton buttonBack;
    private TextView buttonRestart;
    
    // 游戏参数
    private int gridSize;
    /**
     * Number of bombs to place, the cap on how many preset penalties are drawn, and the total
     * shown in the bomb counter.
     */
    private int bombCount;
    /**
     * Compared against the preset-mode label; any other value, including null, makes
     * getPenaltyText use customPenalty.
     */
    private String penaltyType;
    private String customPenalty;
    private String customReward;
    
    /**
     * While true, taps are ignored; endGame sets it, and the continue path of endGame clears it
     * again.
     */
    private boolean gameEnded = false;
    /**
     * Stays -1 until the first bomb hit; the continue path of endGame only redraws this cell when
     * it lies inside the board.
     */
    private int currentBombPosition = -1; // 记录当前炸弹位置
    
    // 游戏状态
    private boolean[] bombPositions; // 炸弹位置
    /**
     * Set before a cell's outcome is handled, so a second tap on the same cell is ignored.
     */
    private boolean[] revealedPositions; // 已揭示的位置
    /**
     * Starts at totalCells minus bombCount; reaching zero is the win condition.
     */
    private int safeCellsRemaining; // 剩余的安全格子数
    /**
     * Bombs hit this round; when it reaches bombCount the round ends as a loss.
     */
    private int discoveredBombs = 0;

    // 预设惩罚列表
    private String[] predefinedPenalties = {
        "唱一首歌", "做10个俯卧撑", "模仿动物叫声", "讲一个笑话", "跳一段舞",
        "用方言念一首诗", "做鬼脸10秒", "绕口令表演", "原地转圈10次", "大声说出自己的糗事",
        "放你一马", "前往真心话大冒险", "做5个深蹲", "学动物走路一圈", "倒立10秒钟",
        "说出3个自己的优点", "闭眼单脚站立30秒", "用枕头夹在腿间走路", "模仿一位明星的经典动作", "说出自己最近做的一个梦"
    };

    // 随机选择的预设惩罚
    private List<String> selectedPredefinedPenalties = new ArrayList<>();

    @Override
    public void initView() {
        // Only inflates the layout; views are looked up later in initViews.
        setContentView(R.layout.decision_activity_bomb_dodge_game);
    }

    @Override
    public void setListener() {
        // Order matters: initGameGrid reads gridSize and bombCount from getIntentData and uses the
        // views found by initViews, so a different order would build the board from unset fields
        // and views.
        getIntentData();
        initViews();
        initGameGrid();
    }

    @Override
    public void setOthers() {
        //广告
        new Ad_Screen_Utils().init(this);


        //根据主题自动更换
        //返回键
        ImageView backButton = (ImageView) findView(R.id.backButton);
        // Tints the back icon with the title bar color so it follows the current theme.
        ThemeUtils.RenderIcon(backButton, getResources().getColor(R.color.ylTitleBarTitleColor));


        //标题
        TextView tv_title = (TextView) findView(R.id.tv_title);
        tv_title.setText("躲避炸弹");

    }

    /**
     * Missing grid_size or bomb_count extras default to 5 each, giving a 25-cell board with 20
     * safe cells; string extras may stay null, which later code treats like empty text. Any
     * exception is logged and swallowed.
     */
    private void getIntentData() {
        Log.d(TAG, "getIntentData: Getting intent data");
        try {
            gridSize = getIntent().getIntExtra("grid_size", 5);
            bombCount = getIntent().getIntExtra("bomb_count", 5);
            penaltyType = getIntent().getStringExtra("penalty_type");
            customReward = getIntent().getStringExtra("custom_reward");
            customPenalty = getIntent().getStringExtra("custom_penalty");
            
            Log.d(TAG, "getIntentData: Received params: gridSize=" + gridSize +
                  ", bombCount=" + bombCount + ", penaltyType=" + penaltyType);

            // 如果是预设惩罚方式，按炸弹数随机选择预设惩罚
            if ("预设惩罚方式".equals(penaltyType)) {
                // The preset list is drawn once here, before the grid exists, so restarts reuse
                // the same selection.
                selectRandomPredefinedPenalties();
            }


            Log.d(TAG, "getIntentData: Finished getting intent data");
        } catch (Exception e) {
            Log.e(TAG, "getIntentData: Error getting intent data", e);
        }
    }
    
    /**
     * Fills selectedPredefinedPenalties with up to bombCount distinct preset entries, clearing any
     * earlier pick first.
     */
    private void selectRandomPredefinedPenalties() {
        Log.d(TAG, "selectRandomPredefinedPenalties: Selecting random predefined penalties");
        selectedPredefinedPenalties.clear();
        
        // 创建预设惩罚的副本
        List<String> penaltiesCopy = new ArrayList<>();
        for (String penalty : predefinedPenalties) {
            penaltiesCopy.add(penalty);
        }
        
        // 随机打乱列表
        java.util.Random random = new java.util.Random();
        // Fisher–Yates shuffle: each index i, from the end down to 1, swaps with a random j in
        // 0..i, so every ordering of the 20 entries is equally likely.
        for (int i = penaltiesCopy.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            String temp = penaltiesCopy.get(i);
            penaltiesCopy.set(i, penaltiesCopy.get(j));
            penaltiesCopy.set(j, temp);
        }
        
        // 选择前bombCount个
        int count = Math.min(bombCount, penaltiesCopy.size());
        // With bombCount 5 this keeps the first five shuffled entries; with 30 it stops at all 20;
        // with zero or a negative count the list stays empty.
        for (int i = 0; i < count; i++) {
            selectedPredefinedPenalties.add(penaltiesCopy.get(i));
        }
        
        Log.d(TAG, "selectRandomPredefinedPenalties: Selected " + selectedPredefinedPenalties.size() + " penalties");
    }

    /**
     * The null checks let the layout omit either button without a crash; the listeners are
     * attached once and survive restarts.
     */
    private void initViews() {
        Log.d(TAG, "initViews: Initializing views");
        gridBombGame = findViewById(R.id.grid_bomb_game);
        textGameStatus = findViewById(R.id.text_game_status);
        textPenaltyDisplay = findViewById(R.id.text_penalty_display);
        textBombCount = findViewById(R.id.text_bomb_count);
        
        buttonBack = findViewById(R.id.backButton);
        buttonRestart = findViewById(R.id.button_restart);
        
        // 设置按钮监听器
        if (buttonBack != null) {
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        
        if (buttonRestart != null) {
            buttonRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    restartGame();
                }
            });
        }
        
        Log.d(TAG, "initViews: Views initialized successfully");
    }

    /**
     * Rebuilds the board state and buttons from scratch, so it serves both the first setup and
     * restart. Any exception is logged and can leave the board partly built.
     */
    private void initGameGrid() {
        Log.d(TAG, "initGameGrid: Initializing game grid");
        try {
            // 清空网格
            gridBombGame.removeAllViews();
            
            // 设置网格大小
            gridBombGame.setGridSize(gridSize);
            
            // 初始化游戏状态
            int totalCells = gridSize * gridSize;
            // Both arrays are recreated, so no state from an earlier round carries over.
            bombPositions = new boolean[totalCells];
            revealedPositions = new boolean[totalCells];
            // For example, a 5 by 5 grid with 5 bombs gives 25 cells, of which 20 safe cells must
            // be cleared.
            safeCellsRemaining = totalCells - bombCount;
            discoveredBombs = 0;
            
            Log.d(TAG, "initGameGrid: Game state initialized. Total cells: " + totalCells +
                  ", Safe cells remaining: " + safeCellsRemaining);
            
            // 随机放置炸弹
            placeBombs();
            
            // 创建格子按钮
            for (int i = 0; i < totalCells; i++) {
                // Copied into a final local so each listener keeps its own cell index.
                final int position = i;
                Button cellButton = new Button(this);
                cellButton.setTextSize(14);
                cellButton.setBackgroundResource(R.drawable.decision_cell_background);

                // 设置布局参数
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // Zero size combined with weight 1 in both specs makes GridLayout share the
                // available space evenly among the cells.
                params.width = 0;
                params.height = 0;
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                cellButton.setLayoutParams(params);
                
                // 设置点击监听器
                cellButton.setOnClickListener(v -> onCellClick(position));
                
                // 添加到网格
                gridBombGame.addView(cellButton);
            }
            
            // Resets the counter to zero found out of bombCount.
            updateBombCountDisplay();
            textGameStatus.setText("点击方格开始游戏");
            Log.d(TAG, "initGameGrid: Game grid initialized successfully");
        } catch (Exception e) {
            Log.e(TAG, "initGameGrid: Error initializing game grid", e);
        }
    }
    
    /**
     * Clears the array and then marks random cells. A draw that lands on an existing bomb is
     * retried, so exactly bombCount distinct cells end up true; the loop needs bombCount no
     * greater than the cell count to finish.
     */
    private void placeBombs() {
        Log.d(TAG, "placeBombs: Placing bombs");
        // 清空炸弹位置
        for (int i = 0; i < bombPositions.length; i++) {
            bombPositions[i] = false;
        }
        
        // 随机放置炸弹
        java.util.Random random = new java.util.Random();
        int placedBombs = 0;
        while (placedBombs < bombCount) {
            int position = random.nextInt(bombPositions.length);
            if (!bombPositions[position]) {
                bombPositions[position] = true;
                placedBombs++;
            }
        }
        
        Log.d(TAG, "placeBombs: Bombs placed: " + bombCount);
    }
    
    private void onCellClick(int position) {
        Log.d(TAG, "onCellClick: Cell " + position + " clicked");
        // Blocks taps after a finished round until restartGame clears the flag.
        if (gameEnded) {
            Log.d(TAG, "onCellClick: Game already ended, ignoring click");
            return;
        }
        
        // Revealed cells are final; repeat taps must not recount bombs or safe cells.
        if (revealedPositions[position]) {
            Log.d(TAG, "onCellClick: Position " + position + " already revealed, ignoring click");
            return;
        }
        
        // 标记为已揭示
        revealedPositions[position] = true;
        
        // Child index matches position because initGameGrid adds the buttons in position order
        // after clearing the grid.
        Button cellButton = (Button) gridBombGame.getChildAt(position);
        flipCell(cellButton);
        
        if (bombPositions[position]) {
            // 踩到炸弹
            Log.d(TAG, "onCellClick: Bomb hit at position " + position);
            cellButton.setText("");
            cellButton.setBackground(getResources().getDrawable(R.drawable.decision_bomb_icon));
            cellButton.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            
            // 保存当前炸弹位置
            currentBombPosition = position;
            // Bombs are counted as they are hit, not at placement, so the counter reads how many
            // have shown up so far.
            discoveredBombs++;
            updateBombCountDisplay();
            
            // 检查是否所有炸弹都已发现
            if (discoveredBombs >= bombCount) {
                // The last bomb ends the round as a loss and leads to the game-over dialog instead
                // of the continue dialog.
                String message = "炸弹已全部出现请接受惩罚: " + getPenaltyText() + "，游戏结束";
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                endGame(false);
            } else {
                // 还有炸弹，显示继续游戏对话框
                String penaltyText = getPenaltyText();
                // Stays visible until either endGame path or restartGame hides it.
                showPenaltyText(penaltyText); // 在主页显示惩罚
                String message = "你踩到炸弹了请接受惩罚:" + penaltyText;
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                // The player's choice in this dialog decides, through endGame, whether the board
                // keeps accepting taps.
                showContinueGameDialog(penaltyText);
            }
        } else {
            // 安全格子
            Log.d(TAG, "onCellClick: Safe cell hit at position " + position);
            cellButton.setText("");
            android.graphics.drawable.Drawable drawable = getResources().getDrawable(R.drawable.decision_safe_cell_icon);
            // The safe icon is tinted with the theme button color before it is set as the
            // background.
            ThemeUtils.RenderDrawable(drawable, getResources().getColor(R.color.ylButtonColor));
            cellButton.setBackground(drawable);
            
            // With 20 safe cells, the twentieth safe tap brings this to 0 and wins, however many
            // bombs were hit before.
            safeCellsRemaining--;
            Log.d(TAG, "onCellClick: Safe cells remaining: " + safeCellsRemaining);
            
            // 检查是否获胜
            if (safeCellsRemaining <= 0) {
                // Falls back to a built-in message when no reward text was supplied or it is
                // empty.
                String message = customReward != null && !customReward.isEmpty() ? customReward : "恭喜通关！";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                endGame(true);
            }
        }
    }
    
    private void showPenaltyText(String penaltyText) {
        if (textPenaltyDisplay != null) {
            textPenaltyDisplay.setText(penaltyText);
            textPenaltyDisplay.setVisibility(View.VISIBLE);
        }
    }
    
    private void hidePenaltyText() {
        if (textPenaltyDisplay != null) {
            textPenaltyDisplay.setVisibility(View.GONE);
        }
    }
    
    /**
     * Spins the cell one full turn about its center in 300 ms; fillAfter keeps the end transform,
     * which at 360 degrees looks the same as the start.
     */
    private void flipCell(Button cellButton) {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        cellButton.startAnimation(animation);
    }
    
    /**
     * Preset mode returns a random entry from the launch-time selection, so the same penalty can
     * come up for several bombs; an empty selection, as with bombCount 0, falls back to the
     * default. Other modes use customPenalty unless it is null or empty.
     */
    private String getPenaltyText() {
        Log.d(TAG, "getPenaltyText: Getting penalty text");
        if ("预设惩罚方式".equals(penaltyType)) {
            if (!selectedPredefinedPenalties.isEmpty()) {
                int randomIndex = new java.util.Random().nextInt(selectedPredefinedPenalties.size());
                String penalty = selectedPredefinedPenalties.get(randomIndex);
                Log.d(TAG, "getPenaltyText: Using predefined penalty: " + penalty);
                return penalty;
            }
            Log.d(TAG, "getPenaltyText: No predefined penalties available, using default");
            return "唱歌一首";
        } else {
            String penalty = customPenalty != null && !customPenalty.isEmpty() ? customPenalty : "唱歌一首";
            Log.d(TAG, "getPenaltyText: Using custom penalty: " + penalty);
            return penalty;
        }
    }
    
    /**
     * Shows hits over total; for example, two bombs found out of five reads 2/5.
     */
    private void updateBombCountDisplay() {
        if (textBombCount != null) {
            String text = "炸弹: " + discoveredBombs + "/" + bombCount;
            textBombCount.setText(text);
        }
    }
    

    
    /**
     * Offers to resume after a bomb that is not the last one. Both buttons call endGame with won
     * false: continue keeps the board playable, while ending disables the board and shows the
     * game-over dialog.
     */
    private void showContinueGameDialog(String penaltyText) {
        try {
            Log.d(TAG, "showContinueGameDialog: Showing continue game dialog with penalty: " + penaltyText);
            
            // 检查activity状态
            if (isFinishing()) {
                // Returning here leaves gameEnded false, so the board still accepts taps.
                Log.w(TAG, "showContinueGameDialog: Activity is finishing, skipping dialog");
                return;
            }
            
            // 在UI线程显示对话框
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 创建自定义圆角对话框
                        final Dialog dialog = new Dialog(BombDodgeGameActivity.this, R.style.CustomDialogTheme);
                        dialog.setContentView(R.layout.decision_dialog_continue_game);
                        // Not cancelable, so the back key or an outside touch cannot dismiss it
                        // without a choice reaching endGame.
                        dialog.setCancelable(false);
                        
                        // 获取对话框中的视图
                        TextView titleText = dialog.findViewById(R.id.dialogTitle);
                        TextView penaltyTextView = dialog.findViewById(R.id.penaltyText);
                        TextView positiveButton = dialog.findViewById(R.id.positiveButton);
                        TextView negativeButton = dialog.findViewById(R.id.negativeButton);
                        
                        // 设置惩罚文本
                        penaltyTextView.setText("惩罚内容: " + penaltyText + "\n是否继续游戏？");
                        
                        // 设置继续游戏按钮点击事件
                        positiveButton.setOnClickListener(v -> {
                            Log.d(TAG, "showContinueGameDialog: Continue game selected");
                            dialog.dismiss();
                            // Re-enables unrevealed cells so the next player can keep tapping.
                            endGame(false, true); // 继续游戏
                        });
                        
                        // 设置结束游戏按钮点击事件
                        negativeButton.setOnClickListener(v -> {
                            Log.d(TAG, "showContinueGameDialog: End game selected");
                            dialog.dismiss();
                            endGame(false, false); // 结束游戏
                        });
                        
                        // 显示对话框
                        dialog.show();
                    } catch (Exception e) {
                        Log.e(TAG, "showContinueGameDialog: Error showing dialog in runOnUiThread", e);
                        // Failures while building the custom dialog fall back to a plain
                        // AlertDialog that offers the same two choices.
                        handleDialogError(penaltyText);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "showContinueGameDialog: Error in main try block", e);
            handleDialogError(penaltyText);
        }
    }
    
    /**
     * Fallback path: shows the penalty as a toast, then tries a plain AlertDialog. If that also
     * fails, the round is ended so play does not hang while waiting for a choice.
     */
    private void handleDialogError(String penaltyText) {
        try {
            // 显示提示信息
            Toast.makeText(this, "惩罚内容: " + penaltyText, Toast.LENGTH_LONG).show();
            
            // 尝试显示简单的fallback对话框
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 即使在出错时也使用自定义主题
                        new AlertDialog.Builder(BombDodgeGameActivity.this, R.style.CustomDialogTheme)
                                .setTitle("你踩到炸弹了请接受惩罚")
                                .setMessage("惩罚内容: " + penaltyText + "\n\n是否继续游戏？")
                                .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        endGame(false, true); // 继续游戏
                                    }
                                })
                                .setNegativeButton("结束游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        endGame(false, false); // 结束游戏
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        // Ends the round directly, because no dialog could be shown to collect the
                        // choice.
                        Log.e(TAG, "handleDialogError: Failed to show fallback dialog", e);
                        // 如果连fallback对话框都无法显示，直接结束游戏
                        endGame(false, false);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "handleDialogError: Failed to show toast or fallback dialog", e);
            // 如果连提示都无法显示，直接结束游戏
            endGame(false, false);
        }
    }

    
    /**
     * Clears the round flags before initGameGrid rebuilds the board. The new buttons start
     * enabled, which undoes any disabling done by endGame, and the preset penalty selection is not
     * redrawn.
     */
    private void restartGame() {
        Log.d(TAG, "restartGame: Restarting game");
        gameEnded = false;
        currentBombPosition = -1;
        hidePenaltyText(); // 隐藏惩罚文本
        initGameGrid();
        textGameStatus.setText("点击方格开始游戏");
        Toast.makeText(this, "游戏已重新开始", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "restartGame: Game restarted successfully");
    }

    /**
     * Sets gameEnded first, then takes one of two paths. The continue path keeps the round going;
     * the other path finishes it. If continueGame is true but currentBombPosition is out of range,
     * neither branch runs and gameEnded stays true, so taps are ignored until restart.
     */
    private void endGame(boolean won, boolean continueGame) {
        Log.d(TAG, "endGame: Ending game. Win: " + won + ", Continue: " + continueGame);
        gameEnded = true;

        if (continueGame && currentBombPosition >= 0 && currentBombPosition < bombPositions.length) {
            // 继续游戏，为其他玩家禁用当前位置但启用其他位置
            for (int i = 0; i < gridBombGame.getChildCount(); i++) {
                Button cellButton = (Button) gridBombGame.getChildAt(i);
                // Everything is disabled first; the loop further down re-enables only unrevealed
                // cells.
                cellButton.setEnabled(false);
            }
            
            // 只显示当前炸弹位置
            Button currentBombButton = (Button) gridBombGame.getChildAt(currentBombPosition);
            currentBombButton.setText("");
            currentBombButton.setBackground(getResources().getDrawable(R.drawable.decision_bomb_icon));
            currentBombButton.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            // Redraws the bomb just hit so it stays marked once play resumes.
            flipCell(currentBombButton);
            
            textGameStatus.setText("游戏继续");
            Toast.makeText(this, "游戏继续，其他玩家继续游戏", Toast.LENGTH_LONG).show();
            
            // 启用其他未揭示的位置
            for (int i = 0; i < revealedPositions.length; i++) {
                // Together with the loop above, revealed cells stay disabled; for example, after
                // two safe taps and one bomb, those three cells no longer react.
                if (!revealedPositions[i]) {
                    Button cellButton = (Button) gridBombGame.getChildAt(i);
                    cellButton.setEnabled(true);
                }
            }
            
            // 重新启用游戏状态
            gameEnded = false;
            
            // 隐藏惩罚文本
            hidePenaltyText();
        } else if (!continueGame) {
            // 禁用所有格子
            for (int i = 0; i < gridBombGame.getChildCount(); i++) {
                Button cellButton = (Button) gridBombGame.getChildAt(i);
                cellButton.setEnabled(false);
            }

            // 显示所有炸弹位置
            for (int i = 0; i < bombPositions.length; i++) {
                // Only bombs not yet hit are drawn and spun here; bombs already hit keep their
                // icon without a second spin.
                if (bombPositions[i]) {
                    Button cellButton = (Button) gridBombGame.getChildAt(i);
                    if (!revealedPositions[i]) {
                        cellButton.setText("");
                        cellButton.setBackground(getResources().getDrawable(R.drawable.decision_bomb_icon));
                        cellButton.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        flipCell(cellButton);
                    }
                }
            }

            String message;
            if (won) {
                message = "恭喜你赢了!";
            } else {
                message = "游戏结束!";
            }

            // Shown on the status line for both outcomes; only a loss also opens a dialog.
            textGameStatus.setText(message);

            // 失败显示对话框，获胜显示Toast消息
            if (!won) {
                // 显示游戏结束对话框
                showGameOverDialog();
            } else {
                // A win gets a long toast instead of a dialog.
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
            Log.d(TAG, "endGame: Game ended with message: " + message);
        }
    }
    
    /**
     * Shown only for a loss. Its OK button only logs, so the board stays disabled until restart.
     */
    private void showGameOverDialog() {
        try {
            Log.d(TAG, "showGameOverDialog: Showing game over dialog");
            
            // 检查activity状态
            if (isFinishing()) {
                Log.w(TAG, "showGameOverDialog: Activity is finishing, skipping dialog");
                return;
            }
            
            // 在UI线程显示对话框
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BombDodgeGameActivity.this, R.style.CustomDialogTheme);
                        builder.setTitle("游戏结束");
                        builder.setMessage("炸弹已全部出现请接受惩罚，游戏结束！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "showGameOverDialog: OK button clicked");
                            }
                        });
                        builder.setCancelable(false);
                        
                        AlertDialog dialog = builder.create();

                        // 设置对话框背景为圆角
                        if (dialog.getWindow() != null) {
                            // The window background is replaced before showing so the dialog uses
                            // the rounded drawable.
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.decision_dialog_background_new);
                        }
                        
                        dialog.show();
                        
                        // 美化按钮
                        if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                            // Dialog buttons only exist after show, so their color is set after
                            // the dialog appears.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(android.R.color.black));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "showGameOverDialog: Error showing dialog in runOnUiThread", e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "showGameOverDialog: Error in main try block", e);
        }
    }
    
    /**
     * A finished round with no continue option; both the last bomb and a cleared board come here.
     */
    private void endGame(boolean won) {
        endGame(won, false);
    }
}
