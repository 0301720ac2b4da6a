/*
 * Runs a blind-box picker: the current question's options are shown as boxes in either a
 * horizontal row or a grid, and a spin moves a highlight through random boxes until the user or a
 * 10-second timer stops it. setListener wires things in order: it registers the result launcher,
 * creates the DataManager, binds the views, loads saved or default question data into options, and
 * loads the history. The spin is a self-rescheduling Runnable on one Handler whose ticks write
 * currentIndex. stopSpinning reads that index as the result, appends it to historyList, saves the
 * list through DataManager and shows a dialog. Tapping a box shows its option directly without
 * recording history, and editing goes through QuestionSelectActivity, whose returned map replaces
 * the stored question data.
 */
package com.zalrotor.xin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowInsetsControllerCompat;

import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BlindBoxActivity extends BaseActivity {
    
    /**
     * Only these two styles exist; toggleBlindBoxLayoutStyle flips between them, and every switch
     * over the style picks which of the two containers to read or write.
     */
    private enum BlindBoxLayoutStyle {
        HORIZONTAL,
        GRID
    }
    
    /**
     * Milliseconds from the start of a spin until autoStopRunnable stops it, so a spin nobody
     * stops ends after 10 seconds.
     */
    private static final int AUTO_STOP_DELAY = 10000;
    /**
     * Both the spin ticks and the auto-stop run on this one handler, so removeCallbacks on it
     * cancels either of them.
     */
    private final Handler handler = new Handler();
    private Runnable spinRunnable;
    private Runnable autoStopRunnable;
    
    private final Random random = new Random();
    
    /**
     * stopSpinning appends to this list and saves the whole list, while loadHistoryData and
     * onResume replace it only when the saved list is non-empty.
     */
    private List<HistoryItem> historyList = new ArrayList<>();
    private DataManager dataManager;
    private ActivityResultLauncher<Intent> questionSelectLauncher;
    
    private BlindBoxContainerView blindBoxContainer;
    private BlindBoxGridView blindBoxGridContainer;
    private ImageButton spinButton;
    private ImageButton layoutStyleButton;
    private ImageView editOptionsButton;
    private ImageButton historyButton;
    private TextView currentOptionText;
    private TextView questionText;
    
    /**
     * Starts as GRID, so loadDefaultData first shows blindBoxGridContainer.
     */
    private BlindBoxLayoutStyle currentBlindBoxLayoutStyle = BlindBoxLayoutStyle.GRID;
    
    /**
     * True while spin ticks are scheduled; it blocks box taps in handleBlindBoxSelection and
     * decides what toggleSpin does.
     */
    private boolean isSpinning = false;
    
    /**
     * Index into options of the last highlighted or tapped box; stopSpinning reads it as the spin
     * result.
     */
    private int currentIndex = 0;
    
    /**
     * Options of currentQuestion shown by both containers; depending on which method set it, this
     * is either the question map's own list or a copy of it.
     */
    private List<String> options = new ArrayList<>();
    private Map<String, List<String>> questionOptionsMap;
    /**
     * Stays empty until loadDefaultData or a returned edit result picks a key from the question
     * map.
     */
    private String currentQuestion = "";

    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_blind_box);
    }

    @Override
    public void setListener() {

        // The launcher is registered first because registerForActivityResult must be called before
        // the activity is started. dataManager is created next because loadDefaultData and
        // loadHistoryData read through it, and the views are bound before loadDefaultData pushes
        // options into them.
        initActivityResultLaunchers();
        dataManager = new DataManager(this);
        initViews();
        loadDefaultData();
        setupListeners();
        loadHistoryData();
    }

    @Override
    public void setOthers() {
        // editOptionsButton is used here without a null check, so initViews must have run before
        // this method.
        ThemeUtils.RenderIcon((ImageView) findView(R.id.backButton), getResources().getColor(R.color.ylTitleBarTitleColor));
        editOptionsButton.setImageResource(R.drawable.decision_ic_edit);
        editOptionsButton.setVisibility(View.VISIBLE);
        ThemeUtils.RenderIcon(editOptionsButton, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon((ImageView) findView(R.id.spinButton), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon((ImageView) findView(R.id.layoutStyleButton), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon((ImageView) findView(R.id.historyButton), getResources().getColor(R.color.ylContentIconColor));
        new Ad_Screen_Utils().init(this);
        // The class name is the tag that onDestroy later passes to Ad_Feed_Utils.cancelTag.
        new Ad_Feed_Utils().show_ad(this,(FrameLayout) findView(R.id.fl_content), getClass().getName(),0);
    }
    
    private void setupStatusBar() {
        try {
            Window window = getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 设置状态栏文字为浅色
                    WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
                    insetsController.setAppearanceLightStatusBars(false);
                }
            }
        } catch (Exception e) {
            Log.e("BlindBoxActivity", "设置状态栏样式失败: " + e.getMessage());
        }
    }
    
    private void initActivityResultLaunchers() {
        questionSelectLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::handleQuestionSelectResult
        );
    }
    
    /**
     * A cancelled result or a missing map leaves everything unchanged. Otherwise the returned map
     * is saved as the question data. If the selected question is a key of that map it is used, and
     * if not, the map's first key is used. Options are copied into a new list, so later changes to
     * the map's lists do not reach the containers.
     */
    private void handleQuestionSelectResult(ActivityResult result) {
        try {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Intent data = result.getData();
                @SuppressWarnings("unchecked")
                Map<String, List<String>> resultQuestionMap = (Map<String, List<String>>) data.getSerializableExtra("result_question_map");
                
                if (resultQuestionMap != null) {
                    dataManager.saveQuestionData(resultQuestionMap);
                    
                    String selectedQuestion = data.getStringExtra("selected_question");
                    if (selectedQuestion != null && resultQuestionMap.containsKey(selectedQuestion)) {
                        currentQuestion = selectedQuestion;
                        options = new ArrayList<>(resultQuestionMap.get(selectedQuestion));
                    } else if (!resultQuestionMap.isEmpty()) {
                        // Which key comes first depends on the iteration order of the map that
                        // came back.
                        currentQuestion = resultQuestionMap.keySet().iterator().next();
                        if (resultQuestionMap.containsKey(currentQuestion)) {
                            options = new ArrayList<>(resultQuestionMap.get(currentQuestion));
                        }
                    }
                    
                    // Both containers get the new options, including the hidden one, so toggling
                    // the layout later shows the same options.
                    updateAllBlindBoxContainers();
                    
                    // 更新标题栏中的问题文本
                    if (questionText != null) {
                        questionText.setText(currentQuestion != null ? currentQuestion : "");
                    }
                    
                    // Runs after the title update; an exception anywhere above is logged and
                    // turned into a toast instead of propagating.
                    dataManager.saveCurrentQuestion(currentQuestion);
                }
            }
        } catch (Exception e) {
            Log.e("BlindBoxActivity", "数据处理失败", e);
            Toast.makeText(this, "数据处理失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Each looked-up view is null-checked before a listener is set on it, so a layout without one
     * of these ids leaves only that control inactive.
     */
    private void initViews() {
        blindBoxContainer = findViewById(R.id.blindBoxContainer);
        blindBoxGridContainer = findViewById(R.id.blindBoxGridContainer);
        spinButton = findViewById(R.id.spinButton);
        layoutStyleButton = findViewById(R.id.layoutStyleButton);
        editOptionsButton = findViewById(R.id.iv_right);
        historyButton = findViewById(R.id.historyButton);
        ImageButton backButton = findViewById(R.id.backButton);
        currentOptionText = findViewById(R.id.currentOptionText);
        // 初始化标题栏中的问题文本
        questionText = findViewById(R.id.tv_title);
        
        // 设置返回按钮点击事件
        if (backButton != null) {
            backButton.setOnClickListener(v -> finish());
        }
        
        if (editOptionsButton != null) {
            editOptionsButton.setOnClickListener(v -> openEditOptionsActivity());
        }
        
        if (historyButton != null) {
            historyButton.setOnClickListener(v -> showHistory());
        }
        
        if (blindBoxContainer != null) {
            // Both containers send taps to handleBlindBoxSelection, so the tap path does not
            // depend on the current layout style.
            blindBoxContainer.setOnBlindBoxSelectedListener(new BlindBoxContainerView.OnBlindBoxSelectedListener() {
                @Override
                public void onBlindBoxSelected(int index) {
                    Log.d("BlindBoxActivity", "水平布局盲盒被点击，索引: " + index);
                    handleBlindBoxSelection(index);
                }
            });
        }
        
        if (blindBoxGridContainer != null) {
            blindBoxGridContainer.setOnBlindBoxSelectedListener(new BlindBoxGridView.OnBlindBoxSelectedListener() {
                @Override
                public void onBlindBoxSelected(int index) {
                    Log.d("BlindBoxActivity", "网格布局盲盒被点击，索引: " + index);
                    handleBlindBoxSelection(index);
                }
            });
        }
    }

    
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    /**
     * Taps during a spin are ignored, and unlike stopSpinning this records no history.
     * currentIndex is set even when the index is past the end of options; in that case nothing is
     * shown.
     */
    private void handleBlindBoxSelection(int index) {
        if (isSpinning) {
            return; // 转动过程中不允许点击
        }
        
        // 更新当前索引
        currentIndex = index;
        
        // 获取选中的选项
        if (options != null && index < options.size()) {
            String selectedOption = options.get(index);
            Log.d("BlindBoxActivity", "选中的选项: " + selectedOption);
            
            // 更新底部显示的选中文本
            if (currentOptionText != null) {
                currentOptionText.setText(getString(R.string.selected_text, selectedOption));
            }
            
            // 直接显示对话框，不执行翻转动画
            showSelectedOptionDialog(selectedOption);
        }
    }

    /**
     * Uses the saved question data, falling back to DataManager's defaults when nothing is saved.
     * While currentQuestion is still empty, the first key of the map becomes the question, and
     * options then refers to that map's own list rather than a copy. If the map is empty, options
     * stays the initial empty list.
     */
    private void loadDefaultData() {
        questionOptionsMap = dataManager.loadQuestionData();
        if (questionOptionsMap == null || questionOptionsMap.isEmpty()) {
            questionOptionsMap = dataManager.getDefaultQuestionData();
        }
        
        if (!currentQuestion.isEmpty() && questionOptionsMap.containsKey(currentQuestion)) {
            options = questionOptionsMap.get(currentQuestion);
        } else if (!questionOptionsMap.isEmpty()) {
            currentQuestion = questionOptionsMap.keySet().iterator().next();
            options = questionOptionsMap.get(currentQuestion);
        }
        
        // 更新标题栏中的问题文本
        if (questionText != null) {
            questionText.setText(currentQuestion);
        }
        
        // Options are set on both containers, then both are hidden and only the one for
        // currentBlindBoxLayoutStyle is shown.
        updateAllBlindBoxContainers();
        hideAllBlindBoxContainers();
        showCurrentBlindBoxLayout();
    }
    
    /**
     * A missing or empty saved list leaves the current historyList in place instead of clearing
     * it.
     */
    private void loadHistoryData() {
        if (dataManager != null) {
            // 加载已保存的历史记录数据
            List<HistoryItem> savedHistoryList = dataManager.loadHistoryList();
            if (savedHistoryList != null && !savedHistoryList.isEmpty()) {
                historyList = savedHistoryList;
            }
        }
    }
    
    /**
     * A null options list leaves both containers as they were.
     */
    private void updateAllBlindBoxContainers() {
        if (options != null) {
            if (blindBoxContainer != null) {
                blindBoxContainer.setOptions(options);
            }
            if (blindBoxGridContainer != null) {
                blindBoxGridContainer.setOptions(options);
            }
        }
    }



    /**
     * Sets the spin and layout-style listeners and sets the edit and history listeners a second
     * time; setOnClickListener replaces the equivalent ones set in initViews.
     */
    private void setupListeners() {
        if (spinButton != null) {
            spinButton.setOnClickListener(v -> toggleSpin());
        }
        
        if (layoutStyleButton != null) {
            layoutStyleButton.setOnClickListener(v -> toggleBlindBoxLayoutStyle());
        }
        
        if (editOptionsButton != null) {
            editOptionsButton.setOnClickListener(v -> openEditOptionsActivity());
        }
        
        if (historyButton != null) {
            historyButton.setOnClickListener(v -> showHistory());
        }
    }
    
    /**
     * Sends the saved question map, not the in-memory questionOptionsMap, to
     * QuestionSelectActivity; the result comes back through handleQuestionSelectResult. If the
     * loaded map is not Serializable, the cast throws and the catch shows a toast.
     */
    private void openEditOptionsActivity() {
        try {
            Intent intent = new Intent(this, QuestionSelectActivity.class);
            intent.putExtra("question_map", (Serializable) dataManager.loadQuestionData());
            questionSelectLauncher.launch(intent);
        } catch (Exception e) {
            Log.e("BlindBoxActivity", "打开编辑页面失败", e);
            Toast.makeText(this, "打开编辑页面失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pause icon is set only when startSpinning really left isSpinning true, so an empty
     * options list keeps the play icon.
     */
    private void toggleSpin() {
        try {
            if (isSpinning) {
                stopSpinning();
                if (spinButton != null) {
                    spinButton.setImageResource(R.drawable.decision_ic_play);
                }
            } else {
                startSpinning();
                if (isSpinning && spinButton != null) {
                    spinButton.setImageResource(R.drawable.decision_ic_pause);
                }
            }
        } catch (Exception e) {
            Log.e("BlindBoxActivity", "操作失败", e);
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isSpinning is set before the empty check and reset on that path, so a failed start leaves it
     * false. The auto-stop timer is armed before the first tick. spinPhase and phaseStartTime are
     * one-element arrays so the anonymous Runnable can update them across ticks.
     */
    private void startSpinning() {
        try {
            isSpinning = true;
            
            if (options == null || options.isEmpty()) {
                Toast.makeText(this, "没有可选项", Toast.LENGTH_SHORT).show();
                isSpinning = false;
                return;
            }
            
            startAutoStopTimer();

            final int[] spinPhase = {0}; // 0:加速阶段, 1:中间阶段, 2:减速阶段
            final long[] phaseStartTime = {System.currentTimeMillis()};
            
            spinRunnable = new Runnable() {
                @Override
                public void run() {
                    // A tick reschedules itself only while isSpinning is true; stopSpinning both
                    // clears the flag and removes the pending tick.
                    if (isSpinning) {
                        long currentTime = System.currentTimeMillis();
                        long elapsedTime = currentTime - phaseStartTime[0];

                        // Picks any index, so the same option can come up on consecutive ticks.
                        // nextInt needs a non-empty list, which is checked on every tick. The
                        // grid shows boxes for the first 9 options only, so the draw there is
                        // limited to them.
                        if (options == null || options.isEmpty()) {
                            stopSpinning();
                            return;
                        }
                        int randomIndex = random.nextInt(currentBlindBoxLayoutStyle == BlindBoxLayoutStyle.GRID
                                ? Math.min(options.size(), 9) : options.size());
                        String option = options.get(randomIndex);
                        

                        if (currentOptionText != null) {
                            String selectingText = getString(R.string.selecting_text, option);
                            // 文本超过50个字符时截断
                            if (selectingText.length() > 50) {
                                selectingText = selectingText.substring(0, 47) + "...";
                            }
                            currentOptionText.setText(selectingText);
                        }

                        // The index of the last tick is what stopSpinning reports as the result.
                        currentIndex = randomIndex;
                        
                        highlightCurrentBlindBox(randomIndex);

                        int delay;
                        // In the accelerate phase the delay is 200 ms at 0 ms elapsed and 200 -
                        // 0.5 * 150 = 125 ms at 1000 ms. From 2000 ms on it is 50 ms, and at that
                        // point the phase moves on and its clock restarts.
                        if (spinPhase[0] == 0) {
                            // 加速阶段：从慢到快，持续2秒
                            delay = (int)(200 - Math.min(1.0f, elapsedTime / 2000.0f) * 150);
                            if (elapsedTime >= 2000) {
                                spinPhase[0] = 1;
                                phaseStartTime[0] = System.currentTimeMillis();
                            }
                        } else if (spinPhase[0] == 1) {
                            // 中间阶段：保持最快速度，持续3秒
                            delay = 50;
                            if (elapsedTime >= 3000) {
                                spinPhase[0] = 2;
                                phaseStartTime[0] = System.currentTimeMillis();
                            }
                        } else {
                            // 减速阶段：从快到慢
                            delay = (int)(50 + Math.min(1.0f, elapsedTime / 2000.0f) * 150);
                        }

                        handler.postDelayed(this, delay);
                    }
                }
            };
            
            // The first tick is posted without a delay; each later tick schedules the next one
            // itself.
            handler.post(spinRunnable);
            
            if (spinButton != null) {
                spinButton.setImageResource(R.drawable.decision_ic_pause);
            }
        } catch (Exception e) {
            Log.e("BlindBoxActivity", "启动失败", e);
            isSpinning = false;
            Toast.makeText(this, "启动失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the pending tick and the auto-stop, then clears the box selection. If currentIndex
     * is valid for options, it appends a HistoryItem for the current question, saves the full
     * history, shows the dialog, then flips and re-marks the result box. With an invalid index,
     * only the flag, the callbacks and the icon are reset.
     */
    private void stopSpinning() {
        isSpinning = false;
        
        if (spinRunnable != null) {
            handler.removeCallbacks(spinRunnable);
        }
        
        cancelAutoStopTimer();
        
        // Clearing with -1 first and re-marking at the end leaves only the result box selected.
        clearBlindBoxSelection();
        
        if (options != null && !options.isEmpty() && currentIndex >= 0 && currentIndex < options.size()) {
            String finalOption = options.get(currentIndex);

            if (currentOptionText != null) {
                currentOptionText.setText(R.string.ready_to_start);
            }
            
            if (currentQuestion != null && finalOption != null) {
                historyList.add(new HistoryItem(currentQuestion, finalOption));
                
                // 将历史记录数据持久化保存
                dataManager.saveHistoryList(historyList);
            }
            
            showSelectedOptionDialog(finalOption);
            
            // Both calls act only on the container for the current layout style.
            flipCurrentBlindBox();
            highlightCurrentBlindBox(currentIndex); // 通过容器标记结果盲盒
        }
        
        if (spinButton != null) {
            spinButton.setImageResource(R.drawable.decision_ic_play);
        }
    }


    /**
     * Any earlier timer is cancelled first, so at most one auto-stop is pending. When it fires,
     * stopSpinning calls cancelAutoStopTimer again, which nulls the field.
     */
    private void startAutoStopTimer() {
        cancelAutoStopTimer();
        
        autoStopRunnable = () -> {
            stopSpinning();
            if (spinButton != null) {
                spinButton.setImageResource(R.drawable.decision_ic_play);
            }
        };
        
        handler.postDelayed(autoStopRunnable, AUTO_STOP_DELAY);
    }

    private void cancelAutoStopTimer() {
        if (autoStopRunnable != null) {
            handler.removeCallbacks(autoStopRunnable);
            autoStopRunnable = null;
        }
    }

    /**
     * A spin in progress keeps running through a style change, and its later ticks highlight boxes
     * in the newly shown container.
     */
    private void toggleBlindBoxLayoutStyle() {
        switch (currentBlindBoxLayoutStyle) {
            case HORIZONTAL:
                currentBlindBoxLayoutStyle = BlindBoxLayoutStyle.GRID;
                break;
            case GRID:
                currentBlindBoxLayoutStyle = BlindBoxLayoutStyle.HORIZONTAL;
                break;
        }
        
        hideAllBlindBoxContainers();
        showCurrentBlindBoxLayout();
    }

    private void hideAllBlindBoxContainers() {
        if (blindBoxContainer != null) {
            blindBoxContainer.setVisibility(View.GONE);
        }
        if (blindBoxGridContainer != null) {
            blindBoxGridContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sends options again to the container being shown, so it reflects option changes made while
     * it was hidden, and hides the other container.
     */
    private void showCurrentBlindBoxLayout() {
        switch (currentBlindBoxLayoutStyle) {
            case HORIZONTAL:
                if (blindBoxContainer != null) {
                    blindBoxContainer.setVisibility(View.VISIBLE);

                    if (options != null) {
                        blindBoxContainer.setOptions(options);
                    }
                }
                if (blindBoxGridContainer != null) {
                    blindBoxGridContainer.setVisibility(View.GONE);
                }
                break;
            case GRID:
                if (blindBoxGridContainer != null) {
                    blindBoxGridContainer.setVisibility(View.VISIBLE);

                    if (options != null) {
                        blindBoxGridContainer.setOptions(options);
                    }
                }
                if (blindBoxContainer != null) {
                    blindBoxContainer.setVisibility(View.GONE);
                }
                break;
        }
    }
    
    /**
     * Marks the box at index in the visible container. In the horizontal layout, each call also
     * shakes the row with a 1-in-5 chance, because nextInt(5) returns 0 to 4.
     */
    private void highlightCurrentBlindBox(int index) {
        switch (currentBlindBoxLayoutStyle) {
            case HORIZONTAL:
                if (blindBoxContainer != null) {
                    blindBoxContainer.setSelectedIndex(index);

                    if (random.nextInt(5) == 0) {
                        blindBoxContainer.shake();
                    }
                }
                break;
            case GRID:
                if (blindBoxGridContainer != null) {
                    blindBoxGridContainer.setSelectedIndex(index);
                }
                break;
        }
    }
    
    // 高亮显示当前索引的盲盒
    private void highlightCurrentBlindBox() {
        switch (currentBlindBoxLayoutStyle) {
            case HORIZONTAL:
                if (blindBoxContainer != null && blindBoxContainer.getChildCount() > 0) {
                    if (currentIndex >= 0 && currentIndex < blindBoxContainer.getChildCount()) {
                        View child = blindBoxContainer.getChildAt(currentIndex);
                        if (child instanceof BlindBoxItemView) {
                            ((BlindBoxItemView) child).highlight();
                        }
                    }
                }
                break;
            case GRID:
                if (blindBoxGridContainer != null && blindBoxGridContainer.getChildCount() > 0) {
                    if (currentIndex >= 0 && currentIndex < blindBoxGridContainer.getChildCount()) {
                        View child = blindBoxGridContainer.getChildAt(currentIndex);
                        if (child instanceof BlindBoxItemView) {
                            ((BlindBoxItemView) child).highlight();
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * Passes -1 as the selected index to the visible container; stopSpinning calls this before
     * marking the result.
     */
    private void clearBlindBoxSelection() {
        switch (currentBlindBoxLayoutStyle) {
            case HORIZONTAL:
                if (blindBoxContainer != null) {
                    blindBoxContainer.setSelectedIndex(-1);
                }
                break;
            case GRID:
                if (blindBoxGridContainer != null) {
                    blindBoxGridContainer.setSelectedIndex(-1);
                }
                break;
        }
    }
    

    
    /**
     * Flips the child at currentIndex only when the index is within the container's child count
     * and the child is a BlindBoxItemView.
     */
    private void flipCurrentBlindBox() {
        switch (currentBlindBoxLayoutStyle) {
            case HORIZONTAL:
                if (blindBoxContainer != null && blindBoxContainer.getChildCount() > 0) {
                    if (currentIndex >= 0 && currentIndex < blindBoxContainer.getChildCount()) {
                        View child = blindBoxContainer.getChildAt(currentIndex);
                        if (child instanceof BlindBoxItemView) {
                            ((BlindBoxItemView) child).flip();
                        }
                    }
                }
                break;
            case GRID:
                if (blindBoxGridContainer != null && blindBoxGridContainer.getChildCount() > 0) {
                    if (currentIndex >= 0 && currentIndex < blindBoxGridContainer.getChildCount()) {
                        View child = blindBoxGridContainer.getChildAt(currentIndex);
                        if (child instanceof BlindBoxItemView) {
                            ((BlindBoxItemView) child).flip();
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * Inflates the result layout into a dialog styled by CustomDialogTheme, and the confirm button
     * dismisses it. Any failure, such as a view id missing from the layout, falls back to a long
     * toast with the option.
     */
    private void showSelectedOptionDialog(String selectedOption) {
        try {
            Log.d("BlindBoxActivity", "准备显示选中项对话框: " + selectedOption);
            

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
            

            View dialogView = getLayoutInflater().inflate(R.layout.decision_dialog_result, null);
            builder.setView(dialogView);
            

            TextView resultTitleView = dialogView.findViewById(R.id.resultTitle);
            ImageView resultIconView = dialogView.findViewById(R.id.resultIcon);
            TextView resultTextView = dialogView.findViewById(R.id.resultText);
            Button confirmButton = dialogView.findViewById(R.id.confirmButton);
            
       
            resultTitleView.setText(getString(R.string.blind_box_result_title));
            
           
            resultTextView.setText(getString(R.string.blind_box_selected_text, selectedOption));
            
      
            AlertDialog dialog = builder.create();
            

            confirmButton.setOnClickListener(v -> dialog.dismiss());
            
    
            dialog.show();
            
            Log.d("BlindBoxActivity", "对话框已显示");
        } catch (Exception e) {
            Log.e("BlindBoxActivity", "显示选中项对话框失败: " + e.getMessage(), e);
 
            Toast.makeText(this, "选中项: " + selectedOption, Toast.LENGTH_LONG).show();
        }
    }
    

    private TextView createOptionTextView(String option) {
        TextView textView = new TextView(this);
        textView.setText(option);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Starts HistoryActivity with no extras.
     */
    private void showHistory() {
        Intent intent = new Intent(BlindBoxActivity.this, HistoryActivity.class);
        startActivity(intent);
    }
    
    /**
     * Reloads saved questions and history each time the activity resumes. Options are refreshed
     * only if currentQuestion is still a key of the saved map; otherwise the old options stay on
     * screen. Empty saved data changes nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        if (dataManager != null) {
            Map<String, List<String>> savedQuestionData = dataManager.loadQuestionData();
            if (savedQuestionData != null && !savedQuestionData.isEmpty()) {
                questionOptionsMap = savedQuestionData;

                if (currentQuestion != null && questionOptionsMap.containsKey(currentQuestion)) {
                    options = questionOptionsMap.get(currentQuestion);
                    updateAllBlindBoxContainers();
                }
            }
            

            List<HistoryItem> savedHistoryList = dataManager.loadHistoryList();
            if (savedHistoryList != null && !savedHistoryList.isEmpty()) {
                historyList = savedHistoryList;
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 清理Handler和Runnable，避免内存泄漏
        if (handler != null) {
            // Removes the pending spin tick and the auto-stop so neither runs after the activity
            // is destroyed, then cancels ads for the tag given in setOthers.
            if (spinRunnable != null) {
                handler.removeCallbacks(spinRunnable);
            }
        }
        cancelAutoStopTimer();
        Ad_Feed_Utils.cancelTag(getClass().getName());
    }


}
