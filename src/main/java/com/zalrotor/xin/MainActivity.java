/*
 * Runs a decision wheel screen: it loads a map from question to option list through DataManager,
 * shows the current question's options on a WheelView, and on each spin picks a random option,
 * rotates the wheel toward it, then shows a result dialog and prepends the result to the stored
 * history. A question picker is started for a result, and its reply replaces the current question
 * and the map. Other game screens are reached through a popup menu whose items share the
 * navigation handler with a hidden bottom bar. setListener must create the DataManager and load
 * data before views are bound, since binding reads the loaded map and question.
 */
package com.zalrotor.xin;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.base.BaseActivity;
import com.zalrotor.xin.puzzle.PuzzleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    /**
     * Request code given to startActivityForResult for the question picker; onActivityResult acts
     * only on replies carrying it.
     */
    private static final int REQUEST_SELECT_QUESTION = 1001;

    private WheelView wheelView;
    private ImageButton spinButton;
    private ImageButton historyButton;
    private ImageButton moreButton;

    private TwoLineTextView currentOptionText;
    private ImageButton addOptionButton;
    private TextView questionTitleText;
    private BottomNavigationView bottomNavigationView;
    private ImageButton backButton;
    private Button meteorShowerModeButton;

    /**
     * Key into questionOptionsMap for the question whose options are on the wheel; it stays empty
     * if no data loads, in which case lookups return null and a spin only shows a toast.
     */
    private String currentQuestion = "";
    private HashMap<String, List<String>> questionOptionsMap;
    /**
     * True from the start of a spin until its animation ends or a second press clears it; a press
     * while it is true stops the wheel instead of starting a new spin.
     */
    private boolean isSpinning = false;
    private Random random = new Random();
    private RotateAnimation rotateAnimation;
    /**
     * Storage for the question map, the current question and the history list; it is created in
     * setListener before anything is loaded.
     */
    private DataManager dataManager;

    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_main);
    }

    @Override
    public void setListener() {
        // The steps below keep a fixed order: dataManager must exist before loadQuestionData reads
        // storage through it, and the map and question must be loaded before views are bound.
        Log.d(TAG, "onCreate: Starting MainActivity");

        // 初始化数据管理器
        dataManager = new DataManager(this);

        // 加载或初始化默认数据
        loadQuestionData();

        // initViews reads questionOptionsMap and currentQuestion to fill the wheel and title, so
        // it must follow loadQuestionData.
        initViews();
        setupListeners();

        // 初始化底部导航栏
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        if (bottomNavigationView != null) {
            bottomNavigationView.setOnNavigationItemSelectedListener(this);
            // If the view reports this selection to the listener, the wheel branch of
            // onNavigationItemSelected only logs and returns true, so no other screen opens here.
            bottomNavigationView.setSelectedItemId(R.id.navigation_wheel);
            Log.d(TAG, "onCreate: BottomNavigationView initialized");
            bottomNavigationView.setVisibility(View.GONE); // 不显示底部导航栏，使用更多菜单作为替代
        } else {
            Log.e(TAG, "onCreate: BottomNavigationView is null");
        }


    }

    @Override
    public void setOthers() {

        // The back icon is tinted with the title bar color and the other three with the button
        // content color.
        ThemeUtils.RenderIcon((ImageView) findView(R.id.backButton), getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon((ImageView) findView(R.id.historyButton), getResources().getColor(R.color.ylButtonContentColor));
        ThemeUtils.RenderIcon((ImageView) findView(R.id.spinButton), getResources().getColor(R.color.ylButtonContentColor));
        ThemeUtils.RenderIcon((ImageView) findView(R.id.addOptionButton), getResources().getColor(R.color.ylButtonContentColor));

        new Ad_Screen_Utils().init(this);
        // The feed ad is tagged with this class name, the same key onDestroy passes to cancelTag.
        new Ad_Feed_Utils().show_ad(this, (FrameLayout) findView(R.id.fl_content), this.getClass().getName(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Ad_Feed_Utils.cancelTag(this.getClass().getName());
    }

    /**
     * Fills questionOptionsMap and currentQuestion from storage, or from the default data when
     * storage returns null or an empty map. Either way the field holds a new HashMap copied from
     * the loaded map, so replacing entries touches only this copy while the option lists
     * themselves are shared.
     */
    private void loadQuestionData() {
        // 尝试从存储中加载题目数据
        Map<String, List<String>> savedQuestionMap = dataManager.loadQuestionData();

        if (savedQuestionMap != null && !savedQuestionMap.isEmpty()) {
            // 使用存储中的数据
            questionOptionsMap = new HashMap<>(savedQuestionMap);
            // 设置当前题目：优先使用保存的题目，否则取第一个
            String savedCurrentQuestion = dataManager.loadCurrentQuestion();
            // A saved question is used only if it is non-empty and still a key in the loaded map;
            // otherwise the first key in the copy's iteration order is taken, which for a HashMap
            // follows hashing, not insertion order.
            if (!savedCurrentQuestion.isEmpty() && questionOptionsMap.containsKey(savedCurrentQuestion)) {
                currentQuestion = savedCurrentQuestion;
            } else if (!questionOptionsMap.isEmpty()) {
                currentQuestion = questionOptionsMap.keySet().iterator().next();
            }
        } else {
            // 使用默认数据
            Map<String, List<String>> defaultQuestionMap = dataManager.getDefaultQuestionData();
            questionOptionsMap = new HashMap<>(defaultQuestionMap);
            // 设置当前题目为第一个
            if (!defaultQuestionMap.isEmpty()) {
                // Here the key comes from the default map's own iteration order; with an empty
                // default map currentQuestion keeps its empty initial value.
                currentQuestion = defaultQuestionMap.keySet().iterator().next();
            }
        }
    }

    /**
     * Binds views by id and shows the current question's options and title; each view used here is
     * null-checked, so a layout lacking one skips only that part.
     */
    private void initViews() {
        wheelView = findViewById(R.id.wheelView);
        spinButton = findViewById(R.id.spinButton);
        historyButton = findViewById(R.id.historyButton);
        moreButton = findViewById(R.id.moreButton);

        currentOptionText = findViewById(R.id.currentOptionText);
        addOptionButton = findViewById(R.id.addOptionButton);
        questionTitleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.backButton);
        meteorShowerModeButton = findViewById(R.id.meteorShowerModeButton);

        // 设置初始选项
        if (wheelView != null && questionOptionsMap != null) {
            List<String> options = questionOptionsMap.get(currentQuestion);
            // A current question with no entry in the map leaves the wheel without options from
            // this step.
            if (options != null) {
                wheelView.setOptions(options);
            }
        }

        // 设置初始选项文本（从字符串资源获取）
        if (currentOptionText != null) {
            currentOptionText.setText(getString(R.string.ready_to_start));
        }

        // 设置初始题目标题
        if (questionTitleText != null) {
            questionTitleText.setText(currentQuestion);
        }
    }

    /**
     * Wires click handlers: the spin button drives spinWheel, the add button opens the question
     * picker for a result, and the rest start other screens or finish this one.
     */
    private void setupListeners() {
        if (spinButton != null) {
            spinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinWheel();
                }
            });
        }

        if (historyButton != null) {
            historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开历史记录页面
                    Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                    startActivity(intent);
                }
            });
        }

        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreOptions();
                }
            });
        }

        if (addOptionButton != null) {
            addOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开题目选择页面
                    Intent intent = new Intent(MainActivity.this, QuestionSelectActivity.class);
                    // 传递当前的题目和选项列表
                    intent.putExtra("question_map", questionOptionsMap);
                    // The whole map travels as a Serializable extra; the picker's reply comes back
                    // in onActivityResult with REQUEST_SELECT_QUESTION.
                    startActivityForResult(intent, REQUEST_SELECT_QUESTION);
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回上一个页面
                    finish();
                }
            });
        }

        // 流星群模式按钮点击事件
        if (meteorShowerModeButton != null) {
            meteorShowerModeButton.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity.this, MeteorShowerActivity.class);
                startActivity(intent);
            });
        }
    }

    /**
     * Acts as a toggle: with no spin running it picks a random option and animates toward it; a
     * press during a spin clears the animation and returns. The chosen option is fixed before the
     * animation starts and is reported only when the animation ends.
     */
    private void spinWheel() {
        if (wheelView == null || questionOptionsMap == null) return;

        List<String> options = questionOptionsMap.get(currentQuestion);
        // An unknown question or an empty list gives a toast and no spin; this check also
        // guarantees nextInt receives a positive bound.
        if (options == null || options.isEmpty()) {
            Toast.makeText(this, "没有可用的选项", Toast.LENGTH_SHORT).show();
            return;
        }

        // Resetting the flag here lets the next press start a fresh spin.
        if (isSpinning) {
            // 停止转动
            isSpinning = false;
            if (wheelView != null) {
                wheelView.clearAnimation();
            }
            return;
        }

        isSpinning = true;

        // 随机选择一个选项
        int selectedIndex = random.nextInt(options.size());
        String selectedOption = options.get(selectedIndex);

        // 计算旋转角度
        float degrees = 360.0f * 5 + (360.0f / options.size()) * selectedIndex; // 5圈 + 指向目标

        // 创建旋转动画
        rotateAnimation = new RotateAnimation(
                0, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // The rotation built above runs from 0 to five full turns plus selectedIndex slices,
        // pivoting on the view's center: with 4 options and index 2 that is 1800 + 90 * 2 = 1980
        // degrees.
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        // Decelerating over 3000 ms slows the wheel into its final angle, and setFillAfter keeps
        // that angle after the animation ends instead of returning to 0.
        rotateAnimation.setFillAfter(true);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared first so a later press starts a new spin; then the
                // selectedOption and selectedIndex captured when the spin began are shown, saved
                // with the current question, and highlighted.
                isSpinning = false;
                // 显示结果对话框
                showResultDialog(selectedOption);
                // 保存到历史记录
                saveHistory(selectedOption);
                // 高亮选中的选项
                if (wheelView != null) {
                    wheelView.setHighlightedIndex(selectedIndex);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (wheelView != null) {
            wheelView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Inflates a custom layout into an AlertDialog and formats the result into the congratulations
     * string; the confirm button only dismisses. The dialog is created before the listener is set
     * because the listener closes over it.
     */
    private void showResultDialog(String result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.decision_dialog_result, null);
        builder.setView(dialogView);

        // 初始化对话框中的视图
        TextView resultTitle = dialogView.findViewById(R.id.resultTitle);
        ImageView resultIcon = dialogView.findViewById(R.id.resultIcon);
        TextView resultText = dialogView.findViewById(R.id.resultText);
        Button confirmButton = dialogView.findViewById(R.id.confirmButton);

        resultTitle.setText(getString(R.string.lottery_result_title));
        resultText.setText(getString(R.string.congratulations_text, result));

        AlertDialog dialog = builder.create();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the whole stored list, inserts the new item at index 0 so the newest comes first, and
     * writes the whole list back; a null load starts an empty list. The item pairs the result with
     * currentQuestion as it stands when the animation ends.
     */
    private void saveHistory(String result) {
        // 创建历史记录项
        HistoryItem historyItem = new HistoryItem(currentQuestion, result);

        // 加载现有历史记录
        List<HistoryItem> historyList = dataManager.loadHistoryList();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }

        // 添加新记录
        historyList.add(0, historyItem); // 添加到列表开头

        // 保存更新后的历史记录
        dataManager.saveHistoryList(historyList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful reply to the picker request that carries data is handled; a cancel or
        // any other request leaves the question and map untouched.
        if (requestCode == REQUEST_SELECT_QUESTION && resultCode == RESULT_OK && data != null) {
            // 获取选择的题目
            String selectedQuestion = data.getStringExtra("selected_question");
            if (selectedQuestion != null && !selectedQuestion.isEmpty()) {
                // The question changes before the map is replaced below. updateQuestionDisplay()
                // therefore reads the old map; options that exist only in the returned map are set
                // below, where the highlight is reset as well.
                currentQuestion = selectedQuestion;
                // 更新界面显示
                updateQuestionDisplay();
                // 保存当前题目
                if (dataManager != null) {
                    dataManager.saveCurrentQuestion(currentQuestion);
                }
            }

            // 获取可能更新的题目列表
            @SuppressWarnings("unchecked")
            HashMap<String, List<String>> resultMap = (HashMap<String, List<String>>) data.getSerializableExtra("result_question_map");
            // A missing map keeps the old one, so only the question change above applies.
            if (resultMap != null) {
                questionOptionsMap = resultMap;
                // 更新轮盘选项
                if (wheelView != null && questionOptionsMap != null) {
                    List<String> options = questionOptionsMap.get(currentQuestion);
                    if (options != null) {
                        wheelView.setOptions(options);
                        wheelView.setHighlightedIndex(-1);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the title, wheel options and prompt text for currentQuestion from
     * questionOptionsMap as it stands; if the question has no entry, the wheel keeps its previous
     * options and highlight while the title still changes.
     */
    private void updateQuestionDisplay() {
        // 更新题目标题显示
        if (questionTitleText != null) {
            questionTitleText.setText(currentQuestion);
        }

        // 更新轮盘选项
        if (wheelView != null && questionOptionsMap != null) {
            List<String> options = questionOptionsMap.get(currentQuestion);
            if (options != null) {
                wheelView.setOptions(options);
                // 重置高亮选项（设置为无效索引）
                wheelView.setHighlightedIndex(-1);
            }
        }

        // 重置选中选项显示
        if (currentOptionText != null) {
            currentOptionText.setText(getString(R.string.ready_to_start));
        }
    }

    /**
     * Maps a menu item id to a screen and returns true when handled, false for any id not matched.
     * It serves both the hidden bottom bar and the more menu's inflated items. Any exception while
     * starting a screen is logged and shown in a toast, and false is returned.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.navigation_wheel) {
                // 转动轮盘页面（当前页面，不需要额外处理）
                Log.d(TAG, "onNavigationItemSelected: Wheel selected");
                return true;
            } else if (id == R.id.navigation_blind_box) {
                // 盲盒页面
                Intent intent = new Intent(MainActivity.this, BlindBoxActivity.class);
                startActivity(intent);
                Log.d(TAG, "onNavigationItemSelected: BlindBox selected");
                return true;
            } else if (id == R.id.navigation_magic_mirror) {
                // 魔镜预言页面
                Intent intent = new Intent(MainActivity.this, MagicMirrorActivity.class);
                startActivity(intent);
                Log.d(TAG, "onNavigationItemSelected: MagicMirror selected");
                return true;
            } else if (id == R.id.navigation_bomb) {
                // 躲炸弹游戏页面
                Intent intent = new Intent(MainActivity.this, BombDodgeGameActivity.class);
                // The bomb game starts with fixed settings: a 5 by 5 grid, 5 bombs, 1 dud, the
                // preset penalty type, and empty custom reward and penalty texts.
                intent.putExtra("grid_size", 5); // 默认5x5
                intent.putExtra("bomb_count", 5); // 默认5个炸弹
                intent.putExtra("dud_count", 1);
                intent.putExtra("penalty_type", "预设惩罚方式");
                intent.putExtra("custom_reward", "");
                intent.putExtra("custom_penalty", "");
                startActivity(intent);
                Log.d(TAG, "onNavigationItemSelected: BombDodgeGame selected");
                return true;
            } else if (id == R.id.meteorShowerModeButton) {
                // 流星群页面
                Intent intent = new Intent(MainActivity.this, MeteorShowerActivity.class);
                startActivity(intent);
                Log.d(TAG, "onNavigationItemSelected: MeteorShower selected");
                return true;
            } else if (id == R.id.navigation_profile) {
                // 拼图页面
                Intent intent = new Intent(MainActivity.this, PuzzleActivity.class);
                startActivity(intent);
                Log.d(TAG, "onNavigationItemSelected: Profile selected");
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "onNavigationItemSelected: Error handling navigation item", e);
            Toast.makeText(this, "页面跳转失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Builds a popup anchored to the more button from the bottom navigation menu plus two extra
     * entries, and routes clicks first by title, then by id through onNavigationItemSelected.
     */
    private void showMoreOptions() {
        // 创建PopupMenu
        PopupMenu popupMenu = new PopupMenu(this, moreButton);

        // 添加底部导航栏菜单项
        popupMenu.getMenuInflater().inflate(R.menu.bottom_navigation_menu, popupMenu.getMenu());

        // 添加新的菜单项
        popupMenu.getMenu().add(0, 0, 0, getString(R.string.nav_random_number))
                .setIcon(R.drawable.decision_ic_add);
        // Both extra entries use id 0, so the click listener tells them apart by title rather than
        // by id.
        popupMenu.getMenu().add(0, 0, 0, getString(R.string.nav_bowl_guessing))
                .setIcon(R.drawable.decision_ic_add);

        // 设置菜单项点击监听器
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Titles are compared with the same string resources used to create the entries;
                // any other item, including those from the inflated menu, falls through to
                // onNavigationItemSelected.
                if (item.getTitle().equals(getString(R.string.nav_random_number))) {
                    // 跳转到随机数游戏页面
                    Intent intent = new Intent(MainActivity.this, RandomNumberGameActivity.class);
                    startActivity(intent);
                    return true;
                } else if (item.getTitle().equals(getString(R.string.nav_bowl_guessing))) {
                    // 跳转到扣碗游戏页面
                    Intent intent = new Intent(MainActivity.this, BowlGuessingActivity.class);
                    startActivity(intent);
                    return true;
                }
                // 使用原来的处理逻辑处理其他菜单项
                return onNavigationItemSelected(item);
            }
        });

        // 显示菜单
        popupMenu.show();
    }

    /**
     * onStart and onResume only log the lifecycle event after calling the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: MainActivity started");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: MainActivity resumed");
    }
}
