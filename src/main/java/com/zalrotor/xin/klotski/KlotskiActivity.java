/*
 * Screen for the sliding-block puzzle. It connects the reset, back and level buttons to dialogs
 * and actions, and it counts steps through the game view's move listener. A clock is driven by a
 * Handler that redraws the elapsed time every half second from a stored start time. Loading a
 * level and resetting both stop the clock, zero the step count and start the clock again. onPause
 * and onResume carry the time already played across a pause, and a solved board stops the clock
 * and opens a summary dialog.
 */
package com.zalrotor.xin.klotski;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.R;
import com.zalrotor.xin.base.BaseActivity;

import java.util.List;

public class KlotskiActivity extends BaseActivity {
    private static final String TAG = "KlotskiActivity";
    private static final String PREFS_NAME = "KlotskiPrefs";
    private static final String BEST_MOVES_KEY = "best_moves";
    private static final String BEST_TIME_KEY = "best_time";
    private static final String BEST_RECORDS_KEY = "best_records";
    private static final String BEST_PLAYER_NAME_KEY = "best_player_name";

    private KlotskiGameView gameView;
    private TextView stepsTextView;
    private TextView timeTextView;
    private Button resetButton;
    private ImageButton backButton;
    private Button levelButton;
    /**
     * Id of the level being played, starting at 1; the level dialog marks row currentLevel - 1 as
     * selected.
     */
    private int currentLevel = 1;
    /**
     * Incremented once per piece movement the game view reports, and set back to 0 on a level load
     * or reset.
     */
    private int steps = 0;
    /**
     * Wall-clock start of the current board in milliseconds; the time shown and the time in the
     * summary are both measured from here.
     */
    private long startTime;
    private Handler timerHandler = new Handler();
    private boolean isTimerRunning = false;
    /**
     * Time played before the last onPause, kept until the next onResume subtracts it from
     * startTime.
     */
    private long pausedElapsed = 0;
    private List<KlotskiLevel> levels;

    /**
     * Each tick recomputes the display from startTime and posts itself again 500 ms later, so the
     * label is never more than half a second behind. Example: 125,400 ms elapsed gives 125 s,
     * shown as 02:05. Setting isTimerRunning to false ends the chain at the next tick.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isTimerRunning) {
                long elapsedTime = System.currentTimeMillis() - startTime;
                int seconds = (int) (elapsedTime / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;

                timeTextView.setText(String.format("时间: %02d:%02d", minutes, seconds));
                timerHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_klotski);
    }

    @Override
    public void setListener() {
        // BaseActivity calls initView before setListener, so the content view exists when the
        // views are looked up here.
        initViews();
        initGame();
    }

    @Override
    public void setOthers() {
        ThemeUtils.RenderIcon((ImageView) findView(R.id.backButton), getResources().getColor(R.color.ylTitleBarTitleColor));
        ((TextView) findView(R.id.tv_title)).setText("经典华容道");

        new Ad_Screen_Utils().init(this);
    }

    private void initViews() {
        gameView = (KlotskiGameView) findViewById(R.id.gameView);
        stepsTextView = (TextView) findViewById(R.id.stepsTextView);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        resetButton = (Button) findViewById(R.id.resetButton);
        backButton = (ImageButton) findViewById(R.id.backButton);
        levelButton = (Button) findViewById(R.id.levelButton);

        // 初始化Modern风格
        if (resetButton != null) {
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showResetDialog();
                }
            });
            if (resetButton instanceof Button) {
                // 设置Modern风格背景
                resetButton.setBackgroundResource(R.drawable.decision_green_rounded_background);
            }
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (levelButton != null) {
            levelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevelSelectDialog();
                }
            });
            if (levelButton instanceof Button) {
                // 设置Modern风格背景
                levelButton.setBackgroundResource(R.drawable.decision_green_rounded_background);
            }
        }

        if (gameView != null) {
            // The game view reports every movement here; a solved board stops the clock before the
            // summary reads startTime.
            gameView.setOnPieceMovedListener(new KlotskiGameView.OnPieceMovedListener() {
                @Override
                public void onPieceMoved() {
                    steps++;
                    updateStepsDisplay();
                }

                @Override
                public void onGameSolved() {
                    stopTimer();
                    showSuccessDialog();
                }
            });
        }
    }

    private void initGame() {
        startTimer();
        updateStepsDisplay();
    }

    private void startTimer() {
        // startTime is reset on every start, so after a level load or a reset the clock counts
        // again from zero. onResume moves it back by the time played before the pause.
        startTime = System.currentTimeMillis();
        isTimerRunning = true;
        // A delay of 0 still puts the tick in the handler's queue instead of running it at once,
        // so code that changes startTime right after this call is seen by the first tick.
        timerHandler.postDelayed(timerRunnable, 0);
    }

    private void stopTimer() {
        isTimerRunning = false;
        // Removes a tick that is already queued; without this a pending run could still draw once
        // more after the clock stops.
        timerHandler.removeCallbacks(timerRunnable);
    }

    private void updateStepsDisplay() {
        if (stepsTextView != null) {
            stepsTextView.setText("步数: " + steps);
        }
    }

    private void showLevelSelectDialog() {
        // 获取所有关卡
        levels = KlotskiLevel.getPredefinedLevels();

        // 创建关卡名称数组
        String[] levelNames = new String[levels.size()];
        for (int i = 0; i < levels.size(); i++) {
            levelNames[i] = "第" + levels.get(i).getLevelId() + "关: " + levels.get(i).getLevelName();
        }

        // 显示关卡选择对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("选择关卡")
                .setSingleChoiceItems(levelNames, currentLevel - 1, (dialog, which) -> {
                    // 加载选中的关卡
                    currentLevel = levels.get(which).getLevelId();
                    // The clicked row is turned into that level's id, and loadLevel stops the
                    // clock, clears the step count and starts it again.
                    loadLevel(currentLevel);
                    dialog.dismiss();
                })
                .setNegativeButton("取消", null);

        builder.show();
    }

    private void loadLevel(int levelId) {
        // The clock is stopped before the board changes and restarted afterwards, so time restarts
        // at 00:00 for the new board.
        stopTimer();
        steps = 0;

        // 加载指定关卡
        if (gameView != null) {
            gameView.loadLevel(levelId);
        }

        updateStepsDisplay();
        startTimer();
    }

    private void resetGame() {
        stopTimer();
        steps = 0;

        if (gameView != null) {
            // Same sequence as loadLevel, except the game view rebuilds the current level rather
            // than switching to another one.
            gameView.resetGame();
        }

        updateStepsDisplay();
        startTimer();
    }

    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("重新开始")
                .setMessage("确定要重新开始游戏吗？当前进度将丢失。")
                .setPositiveButton("确定", (dialog, which) -> resetGame())
                .setNegativeButton("取消", null);

        builder.show();
    }

    private void showSuccessDialog() {
        long endTime = System.currentTimeMillis();
        // Time played on this board, excluding paused time. Example: 83,000 ms gives 01:23.
        long timeTaken = endTime - startTime;
        int seconds = (int) (timeTaken / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("恭喜过关！")
                .setMessage(String.format("你成功完成了第%d关！\n\n用时: %02d:%02d\n步数: %d",
                        currentLevel, minutes, seconds, steps))
                .setPositiveButton("确定", null);

        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued tick so the runnable does not keep the finished activity's handler
        // busy.
        stopTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The elapsed time is saved only while the clock runs, so a solved board, whose clock is
        // already stopped, keeps pausedElapsed at 0.
        if (isTimerRunning) {
            pausedElapsed = System.currentTimeMillis() - startTime;
        }
        stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clock resumes only while the board is unsolved. startTimer sets startTime to now,
        // and the line after it moves startTime back by the time already played. Example: a pause
        // after 40,000 ms followed by a resume at time T gives startTime T − 40,000, so the first
        // tick shows 00:40.
        if (gameView != null && !gameView.getGameManager().isSolved()) {
            startTimer();
            startTime -= pausedElapsed;
        }
        // Cleared so a saved elapsed time is applied at most once, including when the board was
        // solved and the clock stayed stopped.
        pausedElapsed = 0;
    }
}
