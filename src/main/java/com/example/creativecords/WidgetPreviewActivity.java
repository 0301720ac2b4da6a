/*
 * Shows a live preview of one home-screen widget, chosen by the widget_type extra, and builds the
 * controls that change that widget's stored settings. onCreate maps the type to a title and
 * inflates that widget's layout into the preview container. It then runs the matching setup
 * method, which reads a data manager, fills the preview views and appends buttons and switches to
 * the button container. Each control writes through its manager, redraws the preview with the
 * matching update method and, for some types, asks placed widgets to redraw. The time card preview
 * redraws every second between onResume and onPause. The image carousel dialog shares its path
 * list and adapter with onActivityResult through fields.
 */
package com.example.creativecords;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.dialog.SimpleDialog;
import com.base.mclibrary.utils.currency.DensityUtil;
import com.base.mclibrary.utils.currency.Utils;
import com.example.creativecords.adapter.SelectedImagePreviewAdapter;
import com.example.creativecords.data.AdvancedTimeManager;
import com.example.creativecords.data.AngryDuckManager;
import com.example.creativecords.data.DrumManager;
import com.example.creativecords.data.ImageCarouselManager;
import com.example.creativecords.data.WidgetStateManager;
import com.example.creativecords.data.XinHuoManager;
import com.example.creativecords.widget.TimeCardWidget;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.PermissionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 小组件预览和配置 Activity
 */
public class WidgetPreviewActivity extends AppCompatActivity {
    
    public static final String EXTRA_WIDGET_NAME = "widget_name";
    /**
     * Intent extra key read in onCreate. Its string value chooses the title, the layout and the
     * setup method, so it must match one of the case labels exactly, including case.
     */
    public static final String EXTRA_WIDGET_TYPE = "widget_type";
    
    /**
     * Set once in onCreate. A null extra finishes the activity before any switch runs, so later
     * code can use it without a null check. onResume also compares it to decide whether to start
     * the per-second refresh.
     */
    private String widgetType;
    /**
     * Stays null for a non-null type that matches no branch in onCreate, and the title view is
     * then left blank.
     */
    private String widgetName;
    
    // 布局容器
    private View previewContainer;
    /**
     * Every control built by addButton, addSwitch and addActionButtons is appended here in call
     * order, so the order of calls in each setup method is the order on screen.
     */
    private LinearLayout buttonContainer;
    
    // 定时刷新相关
    private Handler timeCardRefreshHandler;
    /**
     * Both are created only by setupTimeCardPreview, so for every other type they stay null and
     * onPause and onResume skip them. The task reposts itself, which makes it repeat until its
     * pending post is removed.
     */
    private Runnable timeCardRefreshTask;
    
    // 请求码常量
    private static final int REQUEST_PERMISSION_READ_STORAGE = 1002;
    /**
     * Request code passed to startActivityForResult for the gallery pick. onActivityResult acts
     * only on results that carry this code together with RESULT_OK.
     */
    private static final int REQUEST_PICK_IMAGE = 1001;
    
    // 图片选择相关
    private List<String> selectedImagePaths = new ArrayList<>();
    /**
     * Adapter over selectedImagePaths, created each time showImagePickerDialog opens.
     * dealWithAlbumPic notifies it after appending a path, so the open dialog's grid shows the new
     * image.
     */
    private SelectedImagePreviewAdapter imageAdapter;
    private android.widget.Button addImagesButtonRef; // ⭐ 保存添加按钮的引用
    private AlertDialog imageCarouselDialog; // ⭐ 保存弹窗引用

    /**
     * Runs in a fixed order: window flags and status-bar spacer, type check, title, back button,
     * preview layout, setup controls, then ads. The setup step needs the layout already inflated,
     * because every update method looks its views up inside previewContainer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A boolean resource chooses dark status-bar icons. Both branches lay the content out
        // behind the status bar, which is why the spacer view below is sized to the bar's height.
        if(getResources().getBoolean(R.bool.dark_statusbar)){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.widget_activity_widget_preview);
        View statusBar=findViewById(R.id.statusbar);
        if(statusBar!=null){
            ViewGroup.LayoutParams params=statusBar.getLayoutParams();
            // The spacer gets exactly the status bar's pixel height, so the title row starts just
            // below the bar while the window itself draws full-screen.
            params.height= DensityUtil.getStatusBarHeight(this);
            statusBar.setLayoutParams(params);
        }
        
        // 获取传递的参数
        widgetType = getIntent().getStringExtra(EXTRA_WIDGET_TYPE);

        // A missing extra ends the activity here, before any switch on widgetType. A Java switch
        // on a null String throws NullPointerException.
        if (widgetType == null) {
            Toast.makeText(this, "未知的小组件类型", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        // Maps each known type to its string-resource label. An unknown non-null type leaves
        // widgetName null, while loadWidgetLayout still falls back to the payday layout.
        if (widgetType.equals("PaydayCardWidget")) {
            widgetName = getString(R.string.widget_payday_label);
        } else if (widgetType.equals("SleepDebtWidget")) {
            widgetName = getString(R.string.widget_sleep_debt_label);
        } else if (widgetType.equals("MoodWeatherWidget")) {
            widgetName = getString(R.string.widget_mood_weather_label);
        } else if (widgetType.equals("PeriodCalculatorWidget")) {
            widgetName = getString(R.string.widget_period_calculator_label);
        } else if (widgetType.equals("QuitSmokingWidget")) {
            widgetName = getString(R.string.widget_quit_smoking_label);
        } else if (widgetType.equals("WorkerQuotesWidget")) {
            widgetName = getString(R.string.widget_worker_quotes_label);
        } else if (widgetType.equals("WeekendCountdownWidget")) {
            widgetName = getString(R.string.widget_weekend_countdown_label);
        } else if (widgetType.equals("ToxicChickenSoupWidget")) {
            widgetName = getString(R.string.widget_toxic_chicken_soup_label);
        } else if (widgetType.equals("FortuneWidget")) {
            widgetName = getString(R.string.widget_fortune_label);
        } else if (widgetType.equals("MetaphysicsWidget")) {
            widgetName = getString(R.string.widget_metaphysics_label);
        } else if (widgetType.equals("SlangDictionaryWidget")) {
            widgetName = getString(R.string.widget_slang_label);
        } else if (widgetType.equals("PUAAlarmWidget")) {
            widgetName = getString(R.string.widget_pua_label);
        } else if (widgetType.equals("SarcasmCardWidget")) {
            widgetName = getString(R.string.widget_sarcasm_label);
        } else if (widgetType.equals("TimeCardWidget")) {
            widgetName = getString(R.string.widget_time_card_label);
        } else if (widgetType.equals("ImageCarouselWidget")) {
            widgetName = getString(R.string.widget_image_carousel_label);
        } else if (widgetType.equals("AngryDuckWidget")) {
            widgetName = getString(R.string.widget_angry_duck_label);
        } else if (widgetType.equals("DrumWidget")) {
            widgetName = getString(R.string.widget_drum_label);
        } else if (widgetType.equals("XinHuoWidget")) {
            widgetName = getString(R.string.widget_xinhuo_label);
        } else if (widgetType.equals("AdvancedTimeWidget")) {
            widgetName = getString(R.string.widget_advanced_time_label);
        }
        
        // 设置标题
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(widgetName);
        }
        
        // 返回按钮
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // 初始化容器引用
        previewContainer = findViewById(R.id.widget_preview_container);
        // Both lookups must come before loadWidgetLayout and the setup methods, which inflate into
        // previewContainer and append to buttonContainer.
        buttonContainer = findViewById(R.id.button_container);
        
        // 根据 widgetType 加载对应的布局
        loadWidgetLayout();
        
        // 初始化小组件预览
        initWidgetPreview();

        // The feed ad is tagged with the local class name. onDestroy cancels by the same tag
        // string.
        Ad_Feed_Utils ad_feed_utils = new Ad_Feed_Utils();
        ad_feed_utils.show_ad(this,findViewById(R.id.feed_container),getLocalClassName());

        Ad_Screen_Utils ad_screen_utils = new Ad_Screen_Utils();
        ad_screen_utils.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the tag string passed to show_ad in onCreate, so the feed requests started under
        // that tag are cancelled when the activity goes away.
        Ad_Feed_Utils.cancelTag(getLocalClassName());
    }

    /**
     * 根据 widgetType 加载对应的布局
     */
    private void loadWidgetLayout() {
        // The switch below uses the same type strings as onCreate to choose a layout. An unknown
        // type falls through to the payday layout, so layoutResId is never 0 after the switch.
        int layoutResId = 0;
        
        switch (widgetType) {
            case "PaydayCardWidget":
                layoutResId = R.layout.widget_payday;
                break;
            case "SleepDebtWidget":
                layoutResId = R.layout.widget_sleep_debt;
                break;
            case "MoodWeatherWidget":
                layoutResId = R.layout.widget_mood_weather;
                break;
            case "PeriodCalculatorWidget":
                layoutResId = R.layout.widget_period_calculator;
                break;
            case "QuitSmokingWidget":
                layoutResId = R.layout.widget_quit_smoking;
                break;
            case "WorkerQuotesWidget":
                layoutResId = R.layout.widget_worker_quotes;
                break;
            case "WeekendCountdownWidget":
                layoutResId = R.layout.widget_weekend_countdown;
                break;
            case "ToxicChickenSoupWidget":
                layoutResId = R.layout.widget_toxic_chicken_soup;
                break;
            case "FortuneWidget":
                layoutResId = R.layout.widget_fortune;
                break;
            case "MetaphysicsWidget":
                layoutResId = R.layout.widget_metaphysics;
                break;
            case "SlangDictionaryWidget":
                layoutResId = R.layout.widget_slang;
                break;
            case "PUAAlarmWidget":
                layoutResId = R.layout.widget_pua;
                break;
            case "SarcasmCardWidget":
                layoutResId = R.layout.widget_sarcasm;
                break;
            case "TimeCardWidget":
                layoutResId = R.layout.widget_time_card;
                break;
            case "ImageCarouselWidget":
                layoutResId = R.layout.widget_image_carousel;
                break;
            case "AngryDuckWidget":
                layoutResId = R.layout.widget_angry_duck;
                break;
            case "DrumWidget":
                layoutResId = R.layout.widget_drum;
                break;
            case "XinHuoWidget":
                layoutResId = R.layout.widget_xinhuo;
                break;
            case "AdvancedTimeWidget":
                layoutResId = R.layout.widget_advanced_time;
                break;
            default:
                // 默认显示发薪日
                layoutResId = R.layout.widget_payday;
                break;
        }
        
        // Old children are removed before inflating so that a second call would not stack two
        // layouts. Inflating with a parent attaches the new views to the container.
        // previewContainer is declared as View and must really be a ViewGroup, or the cast throws.
        if (layoutResId != 0 && previewContainer != null) {
            // 清空之前的内容
            ((ViewGroup) previewContainer).removeAllViews();
            // 加载新布局
            View.inflate(this, layoutResId, (ViewGroup) previewContainer);
        }
    }
    
    /**
     * 初始化小组件预览
     */
    private void initWidgetPreview() {
        // Unlike loadWidgetLayout this switch has no default. An unknown type therefore gets the
        // payday layout with nothing filled in and no controls added.
        switch (widgetType) {
            case "PaydayCardWidget":
                setupPaydayPreview();
                break;
            case "SleepDebtWidget":
                setupSleepDebtPreview();
                break;
            case "MoodWeatherWidget":
                setupMoodWeatherPreview();
                break;
            case "PeriodCalculatorWidget":
                setupPeriodCalculatorPreview();
                break;
            case "QuitSmokingWidget":
                setupQuitSmokingPreview();
                break;
            case "WorkerQuotesWidget":
                setupWorkerQuotesPreview();
                break;
            case "WeekendCountdownWidget":
                setupWeekendCountdownPreview();
                break;
            case "ToxicChickenSoupWidget":
                setupToxicChickenSoupPreview();
                break;
            case "FortuneWidget":
                setupFortunePreview();
                break;
            case "MetaphysicsWidget":
                setupMetaphysicsPreview();
                break;
            case "SlangDictionaryWidget":
                setupSlangPreview();
                break;
            case "PUAAlarmWidget":
                setupPUAPreview();
                break;
            case "SarcasmCardWidget":
                setupSarcasmPreview();
                break;
            case "TimeCardWidget":
                setupTimeCardPreview();
                break;
            case "ImageCarouselWidget":
                setupImageCarouselPreview();
                break;
            case "AngryDuckWidget":
                setupAngryDuckPreview();
                break;
            case "DrumWidget":
                setupDrumPreview();
                break;
            case "XinHuoWidget":
                setupXinHuoPreview();
                break;
            case "AdvancedTimeWidget":
                setupAdvancedTimePreview();
                break;
        }
    }

    private void addButton(String text, View.OnClickListener listener) {
        // Builds a full-width button and appends it to buttonContainer. The padding values are raw
        // pixels, while the bottom margin is converted from 15 dp.
        Button button = new Button(this);
        button.setText(text);
        button.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        button.setPadding(16, 16, 16, 16);
        // These params replace the ones set on the button just above, so the full width and the 15
        // dp bottom margin are what the button ends up with.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Utils.dp2Px(this,15);
        button.setLayoutParams(params);
        button.setBackgroundResource(R.drawable.vlibrary_div);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setTextColor(getResources().getColor(R.color.ylContentDivOneFontColor));
        button.setOnClickListener(listener);
        buttonContainer.addView(button);
    }

    private void addSwitch(String text, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
        // Creates a switch with the given label and starting state and appends it to
        // buttonContainer. The initial setChecked runs before the listener is attached, so
        // building the switch does not fire the callback.
        Switch aSwitch = new Switch(this);
        aSwitch.setBackgroundResource(R.drawable.vlibrary_div);
        aSwitch.setMinHeight(Utils.dp2Px(this,47));
        aSwitch.setGravity(Gravity.CENTER);
        aSwitch.setTextColor(getResources().getColor(R.color.ylContentOneFontColor));
        aSwitch.setText(text);
        aSwitch.setChecked(isChecked);
        aSwitch.setPadding(16,16,16,16);
        aSwitch.setElevation(3f);
        aSwitch.setOnCheckedChangeListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.bottomMargin = Utils.dp2Px(this,15);
        aSwitch.setLayoutParams(params);
        buttonContainer.addView(aSwitch);
    }

    private void addActionButtons(String appWidgetName,String title) {
        // Adds the enable/disable button for one widget provider, keyed by ".widget." plus the
        // given provider class name. The label reflects the state read once here. Each click reads
        // the state again and flips it.
        WidgetStateManager widgetStateManager = new WidgetStateManager(this);

        // Example: appWidgetName "DrumWidget" gives the key ".widget.DrumWidget". The same key is
        // used for this read and for both writes in the click handler.
        boolean state = widgetStateManager.isWidgetEnabled(".widget." +appWidgetName);

        // 显示与隐藏小组件
        Button addFromDesktopButton = new Button(this);
        addFromDesktopButton.setText(state?"禁用组件":"开启组件");
        addFromDesktopButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        addFromDesktopButton.setBackgroundResource(R.drawable.vlibrary_btn);
        addFromDesktopButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addFromDesktopButton.setTextColor(getResources().getColor(R.color.ylButtonContentColor));

        addFromDesktopButton.setOnClickListener(v -> {
            // The stored state, not the button label, decides the branch. Each click inverts the
            // value just read, and then relabels the button to match.
            if(widgetStateManager.isWidgetEnabled(".widget." +appWidgetName)){
                widgetStateManager.setWidgetEnabled(".widget." +appWidgetName,false);
                addFromDesktopButton.setText("开启组件");
                new PromptThemeDialog(this, "提示", "该组件已禁用", new SimpleDialog.Callback.SimpleCallback() {
                    @Override
                    public void cancel() {
                    }
                    @Override
                    public void confirm() {
                        // Confirming the disabled notice closes the preview. Cancelling leaves the
                        // preview open, with the button now reading 开启组件.
                        finish();
                    }
                }).show();
            }else {
                widgetStateManager.setWidgetEnabled(".widget." +appWidgetName,true);
                addFromDesktopButton.setText("禁用组件");
                // Enabling only flips the stored flag and tells the user to add the widget from
                // the home screen. Neither button of this dialog does anything further.
                new PromptThemeDialog(this, "提示", "该组件已启用，请自行前往桌面添加使用", new SimpleDialog.Callback.SimpleCallback() {
                    @Override
                    public void cancel() {
                    }
                    @Override
                    public void confirm() {
                    }
                }).show();
            }
        });
        buttonContainer.addView(addFromDesktopButton);
    }

    // =========================
    // 发薪日卡片预览
    // =========================
    private void setupPaydayPreview() {
        // Draws the current countdown first, then adds the two edit buttons and the enable/disable
        // button. Both dialogs receive this same manager instance and redraw through
        // updatePaydayPreview.
        com.example.creativecords.data.PaydayManager manager = 
            new com.example.creativecords.data.PaydayManager(this);
        
        updatePaydayPreview(manager);

        // 设置特定日期
        addButton("设置特定日期", v -> showCustomDateDialog(manager));

        // 自定义小组件名称
        addButton("自定义小组件名称", v -> showCustomTitleDialog(manager));

        // 显示与隐藏小组件
        addActionButtons("PaydayCardWidget","发薪日卡片");
    }
    
    private void updatePaydayPreview(com.example.creativecords.data.PaydayManager manager) {
        // Every update method returns early without a container. The container is assigned in
        // onCreate before any setup method runs.
        if (previewContainer == null) return;
        
        // The day count comes from the manager. Zero or a negative count is shown as the
        // celebration text instead of a number: 12 gives "12天", while 0 or -3 gives "🎉 就是今天！".
        int daysLeft = manager.daysUntilPayday();
        String title = manager.getWidgetTitle();
        
        // 更新标题
        TextView titleView = previewContainer.findViewById(R.id.widget_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        
        // 更新标签文本
        TextView labelView = previewContainer.findViewById(R.id.tv_countdown_label);
        if (labelView != null) {
            // The label is derived from the title text, so changing the title in the dialog also
            // changes this line on the next redraw. Example: the title "距离寒假开始" gives "距离寒假开始还有".
            labelView.setText(generateCountdownLabel(title));
        }

        
        // 更新倒计时
        TextView countdownView = previewContainer.findViewById(R.id.tv_countdown);
        if (countdownView != null) {
            String countdownText = daysLeft + "天";
            String displayText = daysLeft <= 0 ? "🎉 就是今天！" : countdownText;
            countdownView.setText(displayText);
        }
    }

    // =========================
    // 睡眠债统计预览
    // =========================
    private void setupSleepDebtPreview() {
        // Sleep values are only read here. The one extra button opens a help text, so this preview
        // has no control that writes sleep data.
        com.example.creativecords.data.SleepDebtManager manager = 
            new com.example.creativecords.data.SleepDebtManager(this);
        
        updateSleepDebtPreview(manager);

        // 查看自动监测说明
        addButton("查看自动监测说明", v -> showAutoSleepHelpDialog());

        // 显示与隐藏小组件
        addActionButtons("SleepDebtWidget","睡眠债统计");
    }
    
    private void updateSleepDebtPreview(com.example.creativecords.data.SleepDebtManager manager) {
        if (previewContainer == null) return;
        
        double lastSleep = manager.getLastSleepHours();
        double totalDebt = manager.getSleepDebtTotal();
        // The level text is chosen from the total debt by getDebtLevelDescription. Both hour
        // values go through the manager's formatter before their prefixes are added.
        String debtLevel = getDebtLevelDescription(totalDebt);
        String tip = manager.getSmartRestTip();
        
        TextView sleepHours = previewContainer.findViewById(R.id.sleep_hours);
        TextView debtTotal = previewContainer.findViewById(R.id.debt_total);
        TextView debtLevelView = previewContainer.findViewById(R.id.debt_level);
        TextView sleepTip = previewContainer.findViewById(R.id.sleep_tip);
        
        if (sleepHours != null) {
            sleepHours.setText("昨夜睡眠：" + manager.formatSleepHours(lastSleep));
        }
        if (debtTotal != null) {
            debtTotal.setText("累计欠债：" + manager.formatSleepHours(totalDebt));
        }
        if (debtLevelView != null) {
            debtLevelView.setText(debtLevel);
        }
        if (sleepTip != null) {
            sleepTip.setText(tip);
        }
    }

    // =========================
    // 情绪天气预报预览
    // =========================
    private void setupMoodWeatherPreview() {
        com.example.creativecords.data.MoodWeatherManager manager = 
            new com.example.creativecords.data.MoodWeatherManager(this);
        
        // Drawn once at setup. The picker and the default-mood toggle each redraw through
        // updateMoodWeatherPreview after writing.
        updateMoodWeatherPreview(manager);

        // 选择今日情绪
        addButton("选择今日情绪", v -> showMoodPickerDialog(manager));

        // 设置为默认好心情
        addButton("设为默认好心情", v -> toggleDefaultGoodMood(manager));

        // 查看情绪说明
        addButton("查看情绪说明", v -> showMoodHelpDialog());

        // 显示与隐藏小组件
        addActionButtons("MoodWeatherWidget","情绪天气预报");
    }
    
    private void updateMoodWeatherPreview(com.example.creativecords.data.MoodWeatherManager manager) {
        if (previewContainer == null) return;
        
        // The mood code from the manager is the key for the name, description and advice lookups.
        // The picker dialog writes codes 1 to 5.
        int todayMood = manager.getTodayMood();
        String moodName = com.example.creativecords.data.MoodWeatherManager.getMoodName(todayMood);
        String moodDesc = com.example.creativecords.data.MoodWeatherManager.getMoodDescription(todayMood);
        String moodAdvice = com.example.creativecords.data.MoodWeatherManager.getMoodAdvice(todayMood);
        
        TextView moodTypeView = previewContainer.findViewById(R.id.mood_type);
        TextView moodDescView = previewContainer.findViewById(R.id.mood_description);
        TextView moodAdviceView = previewContainer.findViewById(R.id.mood_advice);
        
        if (moodTypeView != null) {
            moodTypeView.setText("今日情绪：" + moodName);
        }
        if (moodDescView != null) {
            moodDescView.setText(moodDesc);
        }
        if (moodAdviceView != null) {
            moodAdviceView.setText(moodAdvice);
        }
    }

    // =========================
    // 生理周期计算器预览
    // =========================
    private void setupPeriodCalculatorPreview() {
        com.example.creativecords.data.PeriodCalculatorManager manager = 
            new com.example.creativecords.data.PeriodCalculatorManager(this);
        
        // The date picker and the cycle-length dialog both redraw through
        // updatePeriodCalculatorPreview after saving. The help button only shows text.
        updatePeriodCalculatorPreview(manager);

        // 设置上次月经日期
        addButton("设置上次月经日期", v -> showLastPeriodDatePicker(manager));

        // 设置周期长度
        addButton("设置周期长度", v -> showCycleLengthDialog(manager));

        // 查看使用说明
        addButton("查看使用说明", v -> showPeriodHelpDialog());

        // 显示与隐藏小组件
        addActionButtons("PeriodCalculatorWidget","生理周期计算");
    }
    
    private void updatePeriodCalculatorPreview(com.example.creativecords.data.PeriodCalculatorManager manager) {
        if (previewContainer == null) return;
        
        // A negative day count is shown as 未设置: -1 gives 未设置, while 0 gives "0天" and 9 gives "9天".
        int daysUntil = manager.daysUntilNextPeriod();
        String nextDate = manager.getNextPeriodDate();
        String phaseDesc = manager.getCurrentPhaseDescription();
        String warmTip = manager.getWarmTip();
        
        TextView daysUntilView = previewContainer.findViewById(R.id.tv_days_until);
        TextView nextDateView = previewContainer.findViewById(R.id.tv_expected_date);
        TextView phaseView = previewContainer.findViewById(R.id.tv_current_phase);
        TextView tipView = previewContainer.findViewById(R.id.tv_warm_tip);
        
        if (daysUntilView != null) {
            daysUntilView.setText(daysUntil >= 0 ? daysUntil + "天" : "未设置");
        }
        if (nextDateView != null) {
            nextDateView.setText(nextDate);
        }
        if (phaseView != null) {
            phaseView.setText(phaseDesc);
        }
        if (tipView != null) {
            tipView.setText(warmTip);
        }
    }

    // =========================
    // 戒烟提示牌预览
    // =========================
    private void setupQuitSmokingPreview() {
        com.example.creativecords.data.QuitSmokingManager manager =
            new com.example.creativecords.data.QuitSmokingManager(this);

        // Only the quit date can be changed here. The date picker saves it and redraws all four
        // lines.
        updateQuitSmokingPreview(manager);

        // 设置戒烟开始时间
        addButton("设置戒烟日期", v -> showQuitDatePicker(manager));

        // 显示与隐藏小组件
        addActionButtons("QuitSmokingWidget","戒烟提示牌");
    }

    private void updateQuitSmokingPreview(com.example.creativecords.data.QuitSmokingManager manager) {
        if (previewContainer == null) return;

        String achievement = manager.getAchievementTitle();
        // Days is shown as a plain number followed by 天, e.g. 45 gives "45天".
        int days = manager.getQuitDays();
        String improvement = manager.getHealthImprovement();
        String tip = manager.getHealthTip();

        TextView achievementView = previewContainer.findViewById(R.id.tv_achievement);
        TextView daysView = previewContainer.findViewById(R.id.tv_quit_days);
        TextView improvementView = previewContainer.findViewById(R.id.tv_health_improvement);
        TextView tipView = previewContainer.findViewById(R.id.tv_health_tip);

        if (achievementView != null) {
            achievementView.setText(achievement);
        }
        if (daysView != null) {
            daysView.setText(days + "天");
        }
        if (improvementView != null) {
            improvementView.setText(improvement);
        }
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    // =========================
    // 打工人语录预览
    // =========================
    private void setupWorkerQuotesPreview() {
        // No manager instance or extra controls; the quote is drawn once and changes only when the
        // activity is created again.
        updateWorkerQuotesPreview();

        // 显示与隐藏小组件
        addActionButtons("WorkerQuotesWidget","打工人语录");
    }

    private void updateWorkerQuotesPreview() {
        if (previewContainer == null) return;

        // The title comes from element 0 and the content from element 1, so getRandomQuote must
        // return at least two entries.
        String[] quote = com.example.creativecords.data.WorkerQuotesManager.getRandomQuote();
        String yiJi = com.example.creativecords.data.WorkerQuotesManager.getTodayYiJi();

        TextView titleView = previewContainer.findViewById(R.id.quote_title);
        TextView contentView = previewContainer.findViewById(R.id.quote_content);
        TextView yiJiView = previewContainer.findViewById(R.id.yi_ji);

        if (titleView != null) {
            titleView.setText(quote[0]);
        }
        if (contentView != null) {
            contentView.setText(quote[1]);
        }
        if (yiJiView != null) {
            yiJiView.setText(yiJi);
        }
    }

    // =========================
    // 周末倒计时预览
    // =========================
    private void setupWeekendCountdownPreview() {
        updateWeekendCountdownPreview();

        // 显示与隐藏小组件
        addActionButtons("WeekendCountdownWidget","周末倒计时");
    }

    private void updateWeekendCountdownPreview() {
        if (previewContainer == null) return;

        int daysToWeekend = com.example.creativecords.data.WeekendCountdownManager.getDaysToWeekend();
        // dayOfWeek is read once and passed to both text lookups, so the message and the
        // decoration agree with each other.
        int dayOfWeek = com.example.creativecords.data.WeekendCountdownManager.getDayOfWeek();
        String title = com.example.creativecords.data.WeekendCountdownManager.getRandomCountdownTitle();
        String todayMessage = com.example.creativecords.data.WeekendCountdownManager.getTodayMessage(dayOfWeek);
        String decoration = com.example.creativecords.data.WeekendCountdownManager.getDailyDecoration(dayOfWeek);

        TextView countdownView = previewContainer.findViewById(R.id.countdown_days);
        TextView messageView = previewContainer.findViewById(R.id.weekday_message);
        TextView decorationView = previewContainer.findViewById(R.id.decoration_view);

        if (countdownView != null) {
            // Zero days shows a fixed weekend line. Otherwise the random title is joined directly
            // to the number, e.g. 3 gives the title followed by "3天".
            String text = daysToWeekend == 0 ? "今天是周末！" : title + daysToWeekend + "天";
            countdownView.setText(text);
        }
        if (messageView != null) {
            messageView.setText(todayMessage);
        }
        if (decorationView != null) {
            decorationView.setText(decoration);
        }
    }

    // =========================
    // 毒鸡汤日历预览
    // =========================
    private void setupToxicChickenSoupPreview() {
        updateToxicChickenSoupPreview();

        // 显示与隐藏小组件
        addActionButtons("ToxicChickenSoupWidget","毒鸡汤日历");
    }

    private void updateToxicChickenSoupPreview() {
        if (previewContainer == null) return;

        // Element 0 fills the title and element 1 the content, so getTodayToxicSoup must return at
        // least two entries.
        String[] todaySoup = com.example.creativecords.data.ToxicChickenSoupManager.getTodayToxicSoup();
        String antiAdvice = com.example.creativecords.data.ToxicChickenSoupManager.getAntiAdvice();

        TextView titleView = previewContainer.findViewById(R.id.soup_title);
        TextView contentView = previewContainer.findViewById(R.id.soup_content);
        TextView antiAdviceView = previewContainer.findViewById(R.id.anti_advice);

        if (titleView != null) {
            titleView.setText(todaySoup[0]);
        }
        if (contentView != null) {
            contentView.setText(todaySoup[1]);
        }
        if (antiAdviceView != null) {
            antiAdviceView.setText(antiAdvice);
        }
    }

    // =========================
    // 运势签预览
    // =========================
    private void setupFortunePreview() {
        updateFortunePreview();

        // 显示与隐藏小组件
        addActionButtons("FortuneWidget","今日运势签");
    }

    private void updateFortunePreview() {
        if (previewContainer == null) return;

        // All six values come from static FortuneManager calls. The type code is turned into its
        // display name before being shown.
        int fortuneType = com.example.creativecords.data.FortuneManager.getTodayFortune();
        String fortuneName = com.example.creativecords.data.FortuneManager.getFortuneName(fortuneType);
        String yi = com.example.creativecords.data.FortuneManager.getTodayYi();
        String ji = com.example.creativecords.data.FortuneManager.getTodayJi();
        int lucky = com.example.creativecords.data.FortuneManager.getLuckyNumber();
        String color = com.example.creativecords.data.FortuneManager.getLuckyColor();

        TextView typeView = previewContainer.findViewById(R.id.fortune_type);
        TextView yiView = previewContainer.findViewById(R.id.fortune_yi);
        TextView jiView = previewContainer.findViewById(R.id.fortune_ji);
        TextView luckyView = previewContainer.findViewById(R.id.fortune_lucky);

        if (typeView != null) {
            typeView.setText(fortuneName);
        }
        if (yiView != null) {
            yiView.setText(yi);
        }
        if (jiView != null) {
            jiView.setText(ji);
        }
        if (luckyView != null) {
            // The lucky number and the lucky color share one line, e.g. 7 and 红色 give "幸运数字：7 |
            // 幸运色：红色".
            luckyView.setText("幸运数字：" + lucky + " | 幸运色：" + color);
        }
    }

    // =========================
    // 玄学日常预览
    // =========================
    private void setupMetaphysicsPreview() {
        com.example.creativecords.data.MetaphysicsManager manager =
            new com.example.creativecords.data.MetaphysicsManager(this);

        updateMetaphysicsPreview(manager);

        // 显示与隐藏小组件
        addActionButtons("MetaphysicsWidget","玄学日常");
    }

    private void updateMetaphysicsPreview(com.example.creativecords.data.MetaphysicsManager manager) {
        if (previewContainer == null) return;

        int fortune = manager.getTodayFortune();
        String color = manager.getLuckyColor();
        String[] suitable = manager.getSuitable();
        String[] avoid = manager.getAvoid();

        // 生成星级
        StringBuilder stars = new StringBuilder("今日运势\n");
        // Five slots, each filled while its index is below the fortune value. A fortune of 3 gives
        // "⭐⭐⭐☆☆"; 0 or less gives five empty stars, and 5 or more gives five full stars.
        for (int i = 0; i < 5; i++) {
            stars.append(i < fortune ? "⭐" : "☆");
        }

        TextView fortuneView = previewContainer.findViewById(R.id.tv_fortune);
        TextView suitableView = previewContainer.findViewById(R.id.tv_suitable);
        TextView avoidView = previewContainer.findViewById(R.id.tv_avoid);
        TextView colorView = previewContainer.findViewById(R.id.tv_lucky_color);

        if (fortuneView != null) {
            fortuneView.setText(stars.toString());
        }
        if (suitableView != null) {
            // Only the first two entries of each array are shown, one per line, so both arrays
            // need at least two elements.
            suitableView.setText("宜：" + suitable[0] + "\n" + suitable[1]);
        }
        if (avoidView != null) {
            avoidView.setText("忌：" + avoid[0] + "\n" + avoid[1]);
        }
        if (colorView != null) {
            colorView.setText("幸运色：" + color);
        }
    }

    // =========================
    // 黑话词典预览
    // =========================
    private void setupSlangPreview() {
        com.example.creativecords.data.SlangManager manager =
            new com.example.creativecords.data.SlangManager(this);

        updateSlangPreview(manager);

        // 显示与隐藏小组件
        addActionButtons("SlangDictionaryWidget","黑话词典");
    }

    private void updateSlangPreview(com.example.creativecords.data.SlangManager manager) {
        if (previewContainer == null) return;

        // A new random entry is drawn only when this method runs, which here happens once at
        // setup.
        String[] slang = manager.getRandomSlang();

        TextView wordView = previewContainer.findViewById(R.id.tv_word);
        TextView pinyinView = previewContainer.findViewById(R.id.tv_pinyin);
        TextView meaningView = previewContainer.findViewById(R.id.tv_meaning);
        TextView exampleView = previewContainer.findViewById(R.id.tv_example);

        // A null result or fewer than four fields leaves the layout's own text in place instead of
        // throwing. The fields map in order to word, pinyin, meaning and example.
        if (slang != null && slang.length >= 4) {
            if (wordView != null) {
                wordView.setText(slang[0]);
            }
            if (pinyinView != null) {
                pinyinView.setText(slang[1]);
            }
            if (meaningView != null) {
                meaningView.setText(slang[2]);
            }
            if (exampleView != null) {
                exampleView.setText(slang[3]);
            }
        }
    }

    // =========================
    // PUA识别预览
    // =========================
    private void setupPUAPreview() {
        com.example.creativecords.data.PUAAlarmManager manager =
            new com.example.creativecords.data.PUAAlarmManager(this);

        updatePUAPreview(manager);

        // 显示与隐藏小组件
        addActionButtons("PUAAlarmWidget","PUA 识别");
    }

    private void updatePUAPreview(com.example.creativecords.data.PUAAlarmManager manager) {
        if (previewContainer == null) return;

        String[] pua = manager.getRandomPUA();

        TextView scenarioView = previewContainer.findViewById(R.id.tv_scenario);
        TextView phraseView = previewContainer.findViewById(R.id.tv_phrase);
        TextView realMeaningView = previewContainer.findViewById(R.id.tv_real_meaning);
        TextView responseView = previewContainer.findViewById(R.id.tv_response);

        // Same guard as the slang preview. The fields map in order to scenario, phrase, real
        // meaning and reply, and three of them get a fixed prefix or suffix.
        if (pua != null && pua.length >= 4) {
            if (scenarioView != null) {
                scenarioView.setText(pua[0] + " PUA");
            }
            if (phraseView != null) {
                phraseView.setText(pua[1]);
            }
            if (realMeaningView != null) {
                realMeaningView.setText("真实含义：" + pua[2]);
            }
            if (responseView != null) {
                responseView.setText("回怼：" + pua[3]);
            }
        }
    }

    // =========================
    // 阴阳怪气预览
    // =========================
    private void setupSarcasmPreview() {
        com.example.creativecords.data.SarcasmManager manager =
            new com.example.creativecords.data.SarcasmManager(this);

        updateSarcasmPreview(manager);

        // 显示与隐藏小组件
        addActionButtons("SarcasmCardWidget","阴阳怪气");
    }

    private void updateSarcasmPreview(com.example.creativecords.data.SarcasmManager manager) {
        if (previewContainer == null) return;

        String[] sarcasm = manager.getRandomSarcasm();

        TextView phraseView = previewContainer.findViewById(R.id.tv_phrase);
        TextView explanationView = previewContainer.findViewById(R.id.tv_explanation);
        TextView usageView = previewContainer.findViewById(R.id.tv_usage);
        TextView ratingView = previewContainer.findViewById(R.id.tv_rating);

        // Same guard again. The fields map to phrase, explanation, usage and rating, and the last
        // two get the 适用于 and 杀伤力 prefixes.
        if (sarcasm != null && sarcasm.length >= 4) {
            if (phraseView != null) {
                phraseView.setText(sarcasm[0]);
            }
            if (explanationView != null) {
                explanationView.setText(sarcasm[1]);
            }
            if (usageView != null) {
                usageView.setText("适用于：" + sarcasm[2]);
            }
            if (ratingView != null) {
                ratingView.setText("杀伤力：" + sarcasm[3]);
            }
        }
    }

    // =========================
    // 动态时间卡片预览
    // =========================
    private void setupTimeCardPreview() {
        // Builds the format and quote toggles, the quote edit buttons, a background switch and the
        // per-second refresh task. Nothing is drawn here: the first draw happens when onResume
        // posts the task.
        com.example.creativecords.data.TimeCardManager manager =
                new com.example.creativecords.data.TimeCardManager(this);

        // 设置时间格式
        addButton("切换时间格式", v -> {
            // The toast reads the format back after the write, so it names the format now in
            // effect.
            manager.setTimeFormat(!manager.is24HourFormat());
            android.widget.Toast.makeText(this,
                "已切换为" + (manager.is24HourFormat() ? "24 小时制" : "12 小时制"),
                android.widget.Toast.LENGTH_SHORT).show();
            updateTimeCardPreview(manager);
        });

        // 设置励志语录开关
        addButton("切换励志语录开关", v -> {
            boolean enabled = manager.isQuotesEnabled();
            // The quote toggle inverts the stored flag. The redraw below then shows or hides the
            // quote line accordingly.
            manager.setQuotesEnabled(!enabled);
            android.widget.Toast.makeText(this,
                    manager.isQuotesEnabled() ? "已开启励志语录" : "已关闭励志语录",
                    android.widget.Toast.LENGTH_SHORT).show();
            updateTimeCardPreview(manager);
        });

        // 自定义励志语录
        if (manager.isUsingCustomQuote()) {
            addButton("编辑自定义语录", v -> {
                showCustomQuoteEditDialog(manager,true);
            });

            addButton("重置为默认语录", v -> {
                // Resetting updates the stored quote only. The preview picks it up on the next
                // one-second refresh.
                manager.resetToDefaultQuote();
                android.widget.Toast.makeText(this, "已重置为默认励志语录",
                        android.widget.Toast.LENGTH_SHORT).show();
            });
        } else {
            addButton("设置自定义语录", v -> {
                showCustomQuoteEditDialog(manager,false);
            });
        }

        // 设置透明背景
        addSwitch("透明背景", manager.isTransparentBackground(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed limits the handler to changes made by touch. The stored flag, not
                // isChecked, is inverted, and the switch is then set to the stored value so both
                // agree after the click.
                if(buttonView.isPressed()){
                    manager.setTransparentBackground(!manager.isTransparentBackground());
                    buttonView.setChecked(manager.isTransparentBackground());
                    updateTimeCardPreview(manager);
                }
            }
        });

        // 每秒刷新预览：onResume 启动，onPause 停止
        timeCardRefreshHandler = new Handler();
        timeCardRefreshTask = new Runnable() {
            @Override
            public void run() {
                updateTimeCardPreview(manager);
                // Reposting from inside run is what makes the redraw repeat every 1000 ms. onPause
                // removes the pending post to stop the loop.
                timeCardRefreshHandler.postDelayed(this, 1000);
            }
        };

        // 显示与隐藏小组件
        addActionButtons("TimeCardWidget","动态时间卡片");
    }

    private void updateTimeCardPreview(com.example.creativecords.data.TimeCardManager manager) {
        if (previewContainer == null) return;

        TextView timeView = previewContainer.findViewById(R.id.time_text);
        TextView dateView = previewContainer.findViewById(R.id.date_text);
        TextView weekView = previewContainer.findViewById(R.id.week_text);
        TextView quoteView = previewContainer.findViewById(R.id.quote_text);

        if (manager.isTransparentBackground()) {
            // 0x22000000 is black with alpha 0x22, a light translucent tint. This lookup has no
            // null check, so it relies on the time card layout being the one inflated.
            previewContainer.findViewById(R.id.widget_time_card).setBackgroundColor(0x22000000);
        } else {
            previewContainer.findViewById(R.id.widget_time_card).setBackgroundResource(R.drawable.bg_widget_time_card);
        }

        if (timeView != null) {
            // Each tick rereads the time, date and weekday from the manager, so a format toggle
            // shows up at once when followed by a redraw.
            timeView.setText(manager.getTimeFormat());
        }
        if (dateView != null) {
            dateView.setText(manager.getDateString());
        }
        if (weekView != null) {
            weekView.setText(manager.getWeekString());
        }
        if (quoteView != null) {
            String quote = manager.getCurrentQuote();
            quoteView.setText(quote != null ? quote : "");
            // A null quote is shown as empty text. When quotes are off the view is GONE, so it
            // takes no space in the card.
            quoteView.setVisibility(manager.isQuotesEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    // =========================
    // 图片轮播预览
    // =========================
    private void setupImageCarouselPreview() {
        ImageCarouselManager manager = new ImageCarouselManager(this);

        // Drawn once at setup. The carousel dialog redraws it after saving or clearing images.
        updateImageCarouselPreview(manager);

        // 选择轮播图片
        addButton("选择轮播图片", v -> showImagePickerDialog(manager));

        // 显示与隐藏小组件
        addActionButtons("ImageCarouselWidget","图片轮播");
    }

    /**
     * Shows what the widget shows: with no images the three placeholders, otherwise as many
     * chosen images as the style asks for, from the current index on.
     */
    private void updateImageCarouselPreview(ImageCarouselManager manager) {
        int[] ids = {R.id.carousel_image_1, R.id.carousel_image_2, R.id.carousel_image_3};
        int[] placeholders = {R.drawable.lb1, R.drawable.lb2, R.drawable.lb3};
        // With a count of 0 the placeholders are shown and the stored index is not used.
        int count = manager.getCustomImagesCount();
        // A negative stored index is clamped to 0 before the modulo below, so the computed
        // position always lies between 0 and count minus 1.
        int index = Math.max(0, manager.getCurrentImageIndex());
        for (int i = 0; i < ids.length; i++) {
            ImageView imageView = previewContainer.findViewById(ids[i]);
            if (count == 0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(placeholders[i]);
            } else {
                imageView.setVisibility(i < manager.getDisplayStyle() ? View.VISIBLE : View.GONE);
                // Example: 5 images, index 3, style 2. Slots 0 and 1 show images 3 and 4, and slot
                // 2 is hidden but still decoded, from image 0. A file that cannot be decoded shows
                // the system gallery icon instead.
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(manager.getImagePath((index + i) % count));
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                }
            }
        }
    }

    // =========================
    // 疯狂动物城预览
    // =========================
    private void setupAngryDuckPreview() {
        // Controls here redraw the preview and also broadcast to placed AngryDuckWidget instances,
        // so both change together.
        AngryDuckManager duckManager = new AngryDuckManager(this);

        updateAngryDuckPreview(duckManager);

        // 重置怒气值
        addButton("重置怒气值", v -> {
            // Resets the anger value. The preview and any placed widgets are then redrawn from the
            // new stored state.
            duckManager.resetAnger();
            Toast.makeText(this, "已重置怒气值，憨憨心情恢复了！", Toast.LENGTH_SHORT).show();
            updateAngryDuckPreview(duckManager);
            refreshAngryDuckWidget();
        });

        // 修改名称
        addButton("修改名称", v -> showDuckNameEditDialog(duckManager));

        // 设置透明背景
        addSwitch("透明背景", duckManager.isTransparentBackground(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the time card switch, followed by a broadcast so placed widgets
                // pick up the new background.
                if(buttonView.isPressed()){
                    duckManager.setTransparentBackground(!duckManager.isTransparentBackground());
                    buttonView.setChecked(duckManager.isTransparentBackground());
                    updateAngryDuckPreview(duckManager);
                    refreshAngryDuckWidget();
                }
            }
        });

        // 显示与隐藏小组件
        addActionButtons("AngryDuckWidget","疯狂动物城");
    }

    private void updateAngryDuckPreview(AngryDuckManager manager) {
        if (previewContainer == null) return;

        TextView titleView = previewContainer.findViewById(R.id.widget_title);
        TextView feedbackView = previewContainer.findViewById(R.id.anger_feedback);
        TextView hitCountView = previewContainer.findViewById(R.id.hit_count);
        TextView angerView = previewContainer.findViewById(R.id.anger_value);
        TextView quoteView = previewContainer.findViewById(R.id.image_quote);
        ImageView duckImage = previewContainer.findViewById(R.id.duck_image);

        // Chooses between the light translucent tint and the drawable background, depending on the
        // stored flag.
        if (manager.isTransparentBackground()) {
            previewContainer.findViewById(R.id.widget_angry_duck).setBackgroundColor(0x22000000);
        } else {
            previewContainer.findViewById(R.id.widget_angry_duck).setBackgroundResource(R.drawable.bg_widget_payday);
        }

        if (titleView != null) {
            titleView.setText(manager.getDuckName());
        }
        if (feedbackView != null) {
            feedbackView.setText(manager.getHitCountFeedback());
        }
        if (hitCountView != null) {
            hitCountView.setText(manager.getHitCount() + "次");
        }
        if (angerView != null) {
            // Anger is shown against a fixed 1000, e.g. 250 gives "250/1000".
            angerView.setText(manager.getAnger() + "/1000");
        }
        if (quoteView != null) {
            // The expression resource chosen from the hit count serves both as the image and as
            // the key for the quote, so the two always match.
            quoteView.setText(manager.getImageQuote(manager.getDuckExpressionResIdByHitCount()));
        }
        if (duckImage != null) {
            duckImage.setImageResource(manager.getDuckExpressionResIdByHitCount());
        }
    }

    // =========================
    // 击鼓祈福预览
    // =========================
    private void setupDrumPreview() {
        DrumManager manager = new DrumManager(this);

        // Drawn once at setup. Only the background switch changes anything later.
        updateDrumPreview(manager);

        // 设置透明背景
        addSwitch("透明背景", manager.isTransparentBackground(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the preview and the home-screen widget are redrawn after the toggle.
                if(buttonView.isPressed()){
                    manager.setTransparentBackground(!manager.isTransparentBackground());
                    buttonView.setChecked(manager.isTransparentBackground());
                    updateDrumPreview(manager);
                    refreshDrumWidget();
                }
            }
        });

        // 显示与隐藏小组件
        addActionButtons("DrumWidget","击鼓祈福");
    }

    private void updateDrumPreview(DrumManager manager) {
        if (previewContainer == null) return;

        ImageView drumImage = previewContainer.findViewById(R.id.drum_image);
        TextView expressionView = previewContainer.findViewById(R.id.drum_expression);
        TextView countView = previewContainer.findViewById(R.id.total_count);
        TextView levelView = previewContainer.findViewById(R.id.level_quote);

        // Same tint-or-drawable choice as the duck preview, applied to the drum card root.
        if (manager.isTransparentBackground()) {
            previewContainer.findViewById(R.id.widget_drum).setBackgroundColor(0x22000000);
        } else {
            previewContainer.findViewById(R.id.widget_drum).setBackgroundResource(R.drawable.bg_widget_payday);
        }

        if (drumImage != null) {
            drumImage.setImageResource(manager.getDrumImage(false));
        }
        if (expressionView != null) {
            expressionView.setText(manager.getExpressionByDrum());
        }
        if (countView != null) {
            // The count is wrapped in a fixed prefix and suffix, e.g. 12 gives "累计：12 次".
            countView.setText("累计：" + manager.getDrumCount() + " 次");
        }
        if (levelView != null) {
            levelView.setText("🥁 " + manager.getLevelName());
        }
    }

    // =========================
    // 添柴加薪预览
    // =========================
    private void setupXinHuoPreview() {
        XinHuoManager manager = new XinHuoManager(this);

        // Drawn once at setup. The switch redraws the preview and broadcasts to placed
        // XinHuoWidget instances.
        updateXinHuoPreview(manager);

        // 设置透明背景
        addSwitch("透明背景", manager.isTransparentBackground(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()){
                    manager.setTransparentBackground(!manager.isTransparentBackground());
                    buttonView.setChecked(manager.isTransparentBackground());
                    updateXinHuoPreview(manager);
                    refreshXinHuoWidget();
                }
            }
        });

        // 显示与隐藏小组件
        addActionButtons("XinHuoWidget","添柴加薪");
    }

    private void updateXinHuoPreview(XinHuoManager manager) {
        if (previewContainer == null) return;

        ImageView fireImage = previewContainer.findViewById(R.id.fire_image);
        TextView levelView = previewContainer.findViewById(R.id.fire_level);
        TextView additionsView = previewContainer.findViewById(R.id.total_additions);

        if (fireImage != null) {
            fireImage.setImageResource(manager.getFireImage(false));
        }

        if (manager.isTransparentBackground()) {
            // Color 0 is fully transparent. The time card, duck and drum previews use the
            // translucent tint instead.
            previewContainer.findViewById(R.id.widget_xinhuo).setBackgroundColor(0);
        } else {
            previewContainer.findViewById(R.id.widget_xinhuo).setBackgroundResource(R.drawable.bg_widget_payday);
        }

        if (levelView != null) {
            levelView.setText(manager.getFireLevelName());
        }
        if (additionsView != null) {
            // The total is wrapped in a fixed prefix and suffix, e.g. 8 gives "累计添柴：8 次".
            additionsView.setText("累计添柴：" + manager.getTotalAdditions() + " 次");
        }
    }

    // =========================
    // 高级时间组件预览
    // =========================
    private void setupAdvancedTimePreview() {
        // All controls write through this one manager instance. The time-format and lunar toggles,
        // the switch and the clear button only redraw the preview. The memo, anniversary and
        // countdown dialogs also broadcast to the widget after saving.
        AdvancedTimeManager manager = new AdvancedTimeManager(this);

        // 设置时间格式
        addButton("切换时间格式", v -> {
            // The toast reads the format back after the write, so it names the format now in
            // effect.
            manager.setTimeFormat(!manager.is24HourFormat());
            Toast.makeText(this,
                    "已切换为" + (manager.is24HourFormat() ? "24 小时制" : "12 小时制"),
                    Toast.LENGTH_SHORT).show();
            updateAdvancedTimePreview(manager);
        });

        // 农历显示开关
        addButton("切换农历显示", v -> {
            // Only the visibility of the lunar line changes in the preview; its text stays
            // whatever the layout holds.
            manager.setShowLunar(!manager.isShowLunar());
            Toast.makeText(this,
                    manager.isShowLunar() ? "已开启农历" : "已关闭农历",
                    Toast.LENGTH_SHORT).show();
            updateAdvancedTimePreview(manager);
        });

        // 备忘录、纪念日、倒数日
        addButton("设置备忘录", v -> showMemoDialog(manager));
        addButton("设置纪念日", v -> showAnniversaryDialog(manager));
        addButton("设置倒数日", v -> showCountdownDialog(manager));

        // 设置透明背景
        addSwitch("透明背景", manager.isTransparentBackground(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()){
                    manager.setTransparentBackground(!manager.isTransparentBackground());
                    buttonView.setChecked(manager.isTransparentBackground());
                    updateAdvancedTimePreview(manager);
                }
            }
        });

        // 清除所有设置
        addButton("清除所有设置", v -> {
            // Clears the three text features only. Time format, lunar display and background stay
            // as they are.
            manager.clearMemo();
            manager.clearAnniversary();
            manager.clearCountdown();
            Toast.makeText(this, "已清除所有设置", Toast.LENGTH_SHORT).show();
            updateAdvancedTimePreview(manager);
        });

        // The background is set here; updateAdvancedTimePreview then draws every field.
        if (manager.isTransparentBackground()) {
            previewContainer.findViewById(R.id.widget_advanced_time).setBackgroundColor(0);
        } else {
            previewContainer.findViewById(R.id.widget_advanced_time).setBackgroundResource(R.drawable.bg_widget_trans30);
        }
        updateAdvancedTimePreview(manager);

        // 显示与隐藏小组件
        addActionButtons("AdvancedTimeWidget","高级时间组件");
    }

    private void updateAdvancedTimePreview(AdvancedTimeManager manager) {
        if (previewContainer == null) return;

        // hourView is used without a null check below, so the advanced time layout must contain
        // hour_text.
        TextView hourView = previewContainer.findViewById(R.id.hour_text);
        TextView lunarView = previewContainer.findViewById(R.id.lunar_text);
        TextView memoView = previewContainer.findViewById(R.id.memo_text);
        TextView anniversaryView = previewContainer.findViewById(R.id.anniversary_text);
        TextView countdownView = previewContainer.findViewById(R.id.countdown_text);

        if (manager.isTransparentBackground()) {
            previewContainer.findViewById(R.id.widget_advanced_time).setBackgroundColor(0);
        } else {
            previewContainer.findViewById(R.id.widget_advanced_time).setBackgroundResource(R.drawable.bg_widget_trans30);
        }

        // 预览中的示例小时
        if (manager.is24HourFormat()) {
            // The hour is a fixed sample: 14 in 24-hour mode and 02 in 12-hour mode, the same
            // afternoon hour shown both ways.
            hourView.setText("14");
        } else {
            hourView.setText("02");
        }

        if (lunarView != null) {
            if (manager.isShowLunar()) {
                lunarView.setVisibility(View.VISIBLE);
            } else {
                lunarView.setVisibility(View.GONE);
            }
        }

        // isEmpty is called on each of these three values, so the manager's getters must not
        // return null.
        String memo = manager.getMemoContent();
        String anniversary = manager.getAnniversaryCountdownText();
        String countdown = manager.getCountdownText();

        // An empty value shows "未设置", as on the widget, so a cleared line does not keep its
        // old text.
        if (memoView != null) {
            memoView.setText(memo.isEmpty() ? "未设置" : memo);
            memoView.setVisibility(View.VISIBLE);
        }
        if (anniversaryView != null) {
            anniversaryView.setText(anniversary.isEmpty() ? "未设置" : anniversary);
            anniversaryView.setVisibility(View.VISIBLE);
        }
        if (countdownView != null) {
            countdownView.setText(countdown.isEmpty() ? "未设置" : countdown);
            countdownView.setVisibility(View.VISIBLE);
        }
    }

    private void showMemoDialog(AdvancedTimeManager manager) {
        // Prefills the current memo, so confirming without edits saves the same text again.
        EditText input = new EditText(this);
        input.setText(manager.getMemoContent());
        input.setHint("输入备忘录内容...");

        new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                .setTitle("📝 设置备忘录")
                .setView(input)
                .setMessage("在小组件底部显示备忘录提醒")
                .setPositiveButton("确定", (dialog, which) -> {
                    String memo = input.getText().toString().trim();
                    // Blank or whitespace-only text clears the memo instead of saving an empty
                    // string.
                    if (!memo.isEmpty()) {
                        manager.setMemoContent(memo);
                        Toast.makeText(this, "备忘录已设置", Toast.LENGTH_SHORT).show();
                    } else {
                        manager.clearMemo();
                        Toast.makeText(this, "已清除备忘录", Toast.LENGTH_SHORT).show();
                    }
                    updateAdvancedTimePreview(manager);
                    // A broadcast with this action, limited by setPackage to this app's own
                    // package, tells the app's receiver to redraw the advanced time widget.
                    sendBroadcast(new Intent("com.example.creativecords.UPDATE_ADVANCED_TIME_WIDGET")
                            .setPackage(getPackageName()));
                })
                .setNegativeButton("取消", null)
                .setNeutralButton("清除", (dialog, which) -> {
                    // The neutral button clears the memo whatever the field holds, then redraws
                    // and broadcasts just like the confirm path.
                    manager.clearMemo();
                    Toast.makeText(this, "已清除备忘录", Toast.LENGTH_SHORT).show();
                    updateAdvancedTimePreview(manager);
                    sendBroadcast(new Intent("com.example.creativecords.UPDATE_ADVANCED_TIME_WIDGET")
                            .setPackage(getPackageName()));
                })
                .show();
    }

    private void showAnniversaryDialog(AdvancedTimeManager manager) {
        // After a date is picked, a second dialog asks for a name. An empty name closes without
        // saving, so a date is never stored alone.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    // The Calendar starts at now and only year, month and day are replaced, so the
                    // saved millis keep the time of day at which the date was picked.
                    Calendar selected = Calendar.getInstance();
                    selected.set(year, month, dayOfMonth);

                    EditText input = new EditText(this);
                    input.setHint("例如：生日、纪念日等");

                    new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                            .setTitle("设置纪念日名称")
                            .setView(input)
                            .setPositiveButton("确定", (dialog, which) -> {
                                String name = input.getText().toString().trim();
                                if (!name.isEmpty()) {
                                    manager.setAnniversary(name, selected.getTimeInMillis());
                                    Toast.makeText(this, "纪念日已设置：" + name, Toast.LENGTH_SHORT).show();
                                    updateAdvancedTimePreview(manager);
                                    sendBroadcast(new Intent("com.example.creativecords.UPDATE_ADVANCED_TIME_WIDGET")
                                            .setPackage(getPackageName()));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setTitle("选择纪念日日期");
        datePickerDialog.show();
    }

    private void showCountdownDialog(AdvancedTimeManager manager) {
        // Same two-step flow as showAnniversaryDialog: pick a date, then name it. Only a non-empty
        // name is saved, through setCountdown.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    Calendar selected = Calendar.getInstance();
                    selected.set(year, month, dayOfMonth);

                    EditText input = new EditText(this);
                    input.setHint("例如：考试、旅行、项目截止等");

                    new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                            .setTitle("设置倒数日名称")
                            .setView(input)
                            .setPositiveButton("确定", (dialog, which) -> {
                                String name = input.getText().toString().trim();
                                if (!name.isEmpty()) {
                                    // Saving redraws the preview and broadcasts to the widget.
                                    // Cancelling either dialog stores nothing.
                                    manager.setCountdown(name, selected.getTimeInMillis());
                                    Toast.makeText(this, "倒数日已设置：" + name, Toast.LENGTH_SHORT).show();
                                    updateAdvancedTimePreview(manager);
                                    sendBroadcast(new Intent("com.example.creativecords.UPDATE_ADVANCED_TIME_WIDGET")
                                            .setPackage(getPackageName()));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setTitle("选择倒数目标日期");
        datePickerDialog.show();
    }

    /**
     * Returns a fixed emoji string for each widget label, the same labels passed as the second
     * argument to addActionButtons. Two labels share one value, and any other name gets the
     * default.
     */
    private String getWidgetEmoji(String name) {
        switch (name) {
            case "发薪日卡片": return "\uD83D\uDCB0";
            case "睡眠债统计": return "\uD83D\uDE34";
            case "情绪天气预报": return "\uD83C\uDF24\uFE0F";
            case "打工人语录": return "\uD83D\uDCBC";
            case "周末倒计时": return "\uD83C\uDF89";
            case "毒鸡汤日历": return "\uD83C\uDF72";
            case "黑话词典": return "\uD83D\uDCD6";
            case "阴阳怪气": return "\uD83D\uDE0F";
            case "PUA 识别": return "\u26A0\uFE0F";
            case "生理周期计算": return "\uD83C\uDF38";
            case "戒烟提示牌": return "\uD83D\uDEAD";
            case "今日运势签": return "\uD83D\uDD2E";
            case "玄学日常": return "\uD83D\uDD2F";
            case "动态时间卡片": return "\u23F0";
            case "图片轮播": return "\uD83D\uDDBC\uFE0F";
            case "疯狂动物城": return "\uD83E\uDD86";
            case "击鼓祈福": return "\uD83E\uDD41";
            case "添柴加薪": return "\uD83D\uDD25";
            case "高级时间组件": return "\u23F0";
            default: return "\uD83D\uDCCC";
        }
    }

    /**
     * Builds the countdown label in three steps: drop each character listed in the class, drop all
     * whitespace, then strip a leading 距离 and a trailing 倒计时 through extractEventName. Example:
     * "生日倒计时" becomes "生日", giving "距离生日还有". A null title throws from replaceAll.
     */
    public static String generateCountdownLabel(String title) {
        // 移除 emoji 和空白
        String textOnly = title.replaceAll("[\ud83d\udc30\ud83d\udc31\ud83d\udc36\ud83d\udc2d\ud83d\udc39\ud83d\udc30\ud83e\udd8a\ud83d\udc3b\ud83d\udc3c\ud83d\udc28\ud83d\udc2f\ud83e\udd81\ud83d\udc2e\ud83d\udc37\ud83d\udc38\ud83d\udc35\ud83d\udc14\ud83d\udc27\ud83d\udc26\ud83e\udd86\ud83e\udd85\ud83e\udd89\ud83e\udd87\ud83d\udc3a\ud83d\udc17\ud83d\udc34\ud83e\udd84\ud83d\udc1d\ud83d\udc1b\ud83e\udd8b\ud83d\udc0c\ud83d\udc1e\ud83d\udc1c\ud83e\udd97\ud83d\udd77\ud83e\udd82\ud83d\udc22\ud83d\udc0d\ud83e\udd8e\ud83e\udd96\ud83e\udd95\ud83d\udc19\ud83e\udd91\ud83e\udd90\ud83e\udd9e\ud83e\udd80\ud83d\udc21\ud83d\udc20\ud83d\udc1f\ud83d\udc2c\ud83d\udc33\ud83e\udd88\ud83d\udc0a\ud83d\udc05\ud83d\udc06\ud83e\udd93\ud83d\udc12\ud83e\udd8d\ud83e\udda7\ud83d\udc18\ud83e\udd9b\ud83e\udd8f\ud83d\udc2a\ud83d\udc2b\ud83e\udd92\ud83e\udd98\ud83d\udc03\ud83d\udc04\ud83d\udc02\ud83d\udc0e\ud83d\udc16\ud83d\udc0f\ud83d\udc11\ud83e\udd99\ud83d\udc10\ud83d\udc15\ud83d\udc29\ud83e\uddae\ud83d\udc15\u200d\ud83e\uddba\ud83d\udc08\ud83d\udc08\u200d\u2b1b\ud83d\udc13\ud83e\udd83\ud83e\udd9a\ud83e\udd9c\ud83e\udda2\ud83e\udda9\ud83d\udd4a\ud83d\udc07\ud83e\udd9d\ud83e\udda8\ud83e\udda1\ud83e\udda6\ud83e\udda5\ud83d\udc01\ud83d\udc00\ud83d\udc3f\ud83e\udd94\ud83d\udcb0\ud83d\udcb5\ud83d\udcb4\ud83d\udcb6\ud83d\udcb7\ud83d\udc8e\ud83d\udc8d\u2728\u2b50\ud83c\udf1f\ud83d\udcab\ud83c\udf08\u2600\ufe0f\ud83c\udf24\u26c5\ud83c\udf25\u2601\ufe0f\ud83c\udf26\ud83c\udf27\u26c8\ud83c\udf29\ud83c\udf28\u2744\ufe0f\u2603\ufe0f\u26c4\ud83c\udf2c\ud83d\udca8\ud83c\udf2a\ud83c\udf2b\ud83c\udf2c\ud83d\udca8\ud83c\udf21\ud83d\udca7\ud83d\udca6\ud83c\udf0a\ud83c\udf4e\ud83c\udf50\ud83c\udf4a\ud83c\udf4b\ud83c\udf4c\ud83c\udf49\ud83c\udf47\ud83c\udf53\ud83c\udf48\ud83c\udf52\ud83c\udf51\ud83e\udd6d\ud83c\udf4d\ud83e\udd65\ud83e\udd5d\ud83c\udf45\ud83c\udf46\ud83e\udd51\ud83e\udd66\ud83e\udd6c\ud83e\udd52\ud83c\udf36\ud83c\udf3d\ud83e\udd55\ud83e\udd54\ud83c\udf60\ud83e\udd50\ud83e\udd6f\ud83c\udf5e\ud83e\udd56\ud83e\udd68\ud83e\uddc0\ud83e\udd5a\ud83c\udf73\ud83e\uddc8\ud83c\udf72\ud83e\udd63\ud83e\udd57\ud83c\udf7f\ud83e\udd6b\ud83c\udf71\ud83c\udf58\ud83c\udf59\ud83c\udf5a\ud83c\udf5b\ud83c\udf5c\ud83c\udf5d\ud83c\udf60\ud83c\udf62\ud83c\udf63\ud83c\udf64\ud83c\udf65\ud83e\udd6e\ud83c\udf61\ud83e\udd5f\ud83e\udd60\ud83e\udd61\ud83e\uddaa\ud83c\udf66\ud83c\udf67\ud83c\udf68\ud83c\udf69\ud83c\udf6a\ud83c\udf82\ud83c\udf70\ud83e\uddc1\ud83e\udd67\ud83c\udf6b\ud83c\udf6c\ud83c\udf6d\ud83c\udf6e\ud83c\udf6f\ud83c\udf7c\ud83e\udd5b\u2615\ud83c\udf75\ud83c\udf76\ud83c\udf7e\ud83c\udf77\ud83c\udf78\ud83c\udf79\ud83c\udf7a\ud83c\udf7b\ud83e\udd42\ud83e\udd43\ud83e\udd64\ud83e\udd62\ud83c\udf7d\ud83c\udf74\ud83d\udd2a\ud83c\udffa\ud83d\udca1\ud83d\udd26\ud83d\udd6f\ud83e\udde8\ud83e\udde7\ud83c\udf89\ud83c\udf8a\ud83c\udf88\ud83c\udf81\ud83c\udf80\ud83c\udf84\ud83c\udf83\ud83c\udf86\ud83c\udf87\ud83e\udde8\u2728\ud83c\udf8b\ud83c\udf8d\ud83c\udf8e\ud83c\udf8f\ud83c\udf90\ud83c\udf91\ud83e\udde7\ud83c\udf80\ud83c\udf81\ud83c\udf8a\ud83c\udf89\ud83c\udf88\ud83e\udde8\ud83e\udde7]", "");
        // Removes every run of whitespace, including spaces inside the text, so "寒假 开始" becomes
        // "寒假开始".
        textOnly = textOnly.replaceAll("\\s+", "").trim();

        String eventName = extractEventName(textOnly);
        return "距离" + eventName + "还有";
    }

    private static String extractEventName(String title) {
        // Suffixes are tried in order, and the loop stops at the first match. Every string ends
        // with the empty entry, so a title not ending in 倒计时 stops there unchanged and the 日 and 节
        // entries are not reached: "春节" stays "春节".
        String[] suffixes = { "倒计时", "", "日", "节" };
        
        // A title that already starts with "距离" (the dialog's own hints do) keeps one prefix.
        String result = title.startsWith("距离") ? title.substring(2) : title;
        for (String suffix : suffixes) {
            if (result.endsWith(suffix)) {
                result = result.substring(0, result.length() - suffix.length());
                break;
            }
        }
        
        // Example: "距离寒假开始" loses its prefix to become "寒假开始", matches only the empty suffix and
        // is returned as "寒假开始".
        return result.trim();
    }

    private void showAutoSleepHelpDialog() {
        // Static help text only; nothing is read or written.
        new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                .setTitle("📱 智能监测说明")
                .setMessage("🤖 智能睡眠监测原理：\n\n" +
                           "🌙 夜间监测（22:00-6:00）：\n" +
                           "• 放下手机超过 15 分钟 → 自动进入睡眠模式\n" +
                           "• 半夜醒来使用手机 → 暂停睡眠记录\n" +
                           "• 再次放下 15 分钟 → 继续累计睡眠\n\n" +
                           "⏰ 起床时间（4:00-12:00）：\n" +
                           "• 早上首次使用手机时\n" +
                           "• 自动计算并保存总睡眠时长\n\n" +
                           "💡 温馨提示：\n" +
                           "系统会自动累加您夜间的各段睡眠时间\n" +
                           "无需手动操作，正常使用即可！")
                .setPositiveButton("知道了", null)
                .show();
    }

    private void showMoodPickerDialog(com.example.creativecords.data.MoodWeatherManager manager) {
        String[] moodNames = {"☀️ 晴朗 - 开心", "⛅ 多云 - 平淡", "🌧️ 雨天 - 低落", "⛈️ 暴雨 - 烦躁", "🌫️ 大雾 - 迷茫"};
        int todayMood = manager.getTodayMood();
        // Codes run 1 to 5 while list indexes run 0 to 4, so the stored mood is shifted down by
        // one to preselect an entry, e.g. mood 3 checks the third entry. A code of 0 gives -1,
        // which leaves no entry checked.
        int selectedIndex = todayMood - 1;
        
        new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                .setTitle("选择今日情绪")
                .setSingleChoiceItems(moodNames, selectedIndex, (dialog, which) -> {
                    // Choosing an entry saves at once and closes the dialog. The toast name comes
                    // from a separate array kept in the same order as moodNames.
                    int mood = which + 1;
                    manager.setTodayMood(mood);
                    android.widget.Toast.makeText(this, 
                        "今日情绪已设为：" + new String[]{"晴朗", "多云", "雨天", "暴雨", "大雾"}[which], 
                        android.widget.Toast.LENGTH_SHORT).show();
                    updateMoodWeatherPreview(manager);
                    dialog.dismiss();
                })
                .setNegativeButton("取消", null)
                .show();
    }
    
    private void toggleDefaultGoodMood(com.example.creativecords.data.MoodWeatherManager manager) {
        // The toast uses the value read before the write: enabled true means the default mood has
        // just been switched off.
        boolean enabled = manager.isDefaultGoodMoodEnabled();
        manager.setDefaultGoodMood(!enabled);
        android.widget.Toast.makeText(this, 
            enabled ? "已关闭默认好心情" : "已开启默认好心情", 
            android.widget.Toast.LENGTH_SHORT).show();
        updateMoodWeatherPreview(manager);
    }
    
    private void showMoodHelpDialog() {
        // Static help text only; nothing is read or written.
        new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                .setTitle("📖 使用说明")
                .setMessage("🌤️ 情绪天气预报说明：\n\n" +
                           "📅 每天的情绪可以手动设置\n" +
                           "😊 默认每天早上都是好心情（晴朗）\n" +
                           "🔄 每天自动重置为默认情绪\n\n" +
                           "💡 提示：\n" +
                           "保持好心情，让生活更美好！\n" +
                           "如果心情不好，试试调整一下？")
                .setPositiveButton("知道了", null)
                .show();
    }

    private void showLastPeriodDatePicker(com.example.creativecords.data.PeriodCalculatorManager manager) {
        // The picker opens on today. The picked date keeps the current time of day, because only
        // year, month and day of a now-based Calendar are replaced.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    java.util.Calendar selected = java.util.Calendar.getInstance();
                    selected.set(year, month, dayOfMonth);
                    // The saved date is formatted by the manager for the toast, and the preview is
                    // then redrawn with the new prediction.
                    manager.setLastPeriodDate(selected.getTimeInMillis());
                    android.widget.Toast.makeText(this,
                            "已设置上次月经日期：" + manager.formatDate(selected.getTimeInMillis()),
                            android.widget.Toast.LENGTH_SHORT).show();
                    updatePeriodCalculatorPreview(manager);
                },
                calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH),
                calendar.get(java.util.Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setTitle("选择上次月经开始日期");
        datePickerDialog.show();
    }

    /**
     * Accepts 21 to 35 inclusive. "28" is saved and redrawn; "40" shows the range toast and keeps
     * the old value; an empty field does nothing; a number too large for int makes parseInt throw,
     * which shows the invalid-number toast.
     */
    private void showCycleLengthDialog(com.example.creativecords.data.PeriodCalculatorManager manager) {
        android.widget.EditText input = new android.widget.EditText(this);
        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        // Prefills the current length, so confirming without edits saves the same value again.
        input.setText(String.valueOf(manager.getCycleLength()));
        input.setHint("默认 28 天");
        
        new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                .setTitle("设置周期长度（天）")
                .setView(input)
                .setMessage("你的平均月经周期是多少天？（一般 21-35 天）")
                .setPositiveButton("确定", (dialog, which) -> {
                    try {
                        String text = input.getText().toString();
                        if (!text.isEmpty()) {
                            int length = Integer.parseInt(text);
                            if (length >= 21 && length <= 35) {
                                manager.setCycleLength(length);
                                android.widget.Toast.makeText(this, 
                                    "周期已设置为：" + length + "天", 
                                    android.widget.Toast.LENGTH_SHORT).show();
                                updatePeriodCalculatorPreview(manager);
                            } else {
                                android.widget.Toast.makeText(this, 
                                    "请输入合理的周期（21-35 天）", 
                                    android.widget.Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (NumberFormatException e) {
                        android.widget.Toast.makeText(this, 
                            "请输入有效数字", 
                            android.widget.Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
    
    private void showPeriodHelpDialog() {
        // Static help text only; nothing is read or written.
        new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                .setTitle("📖 使用说明")
                .setMessage("🌸 生理周期计算说明：\n\n" +
                           "📅 记录上次月经开始日期\n" +
                           "🔮 预测下次月经时间\n" +
                           "💡 提供当前阶段提示\n\n" +
                           "⚠️ 注意：\n" +
                           "此功能仅供参考，不作为医疗依据\n" +
                           "每个人的周期可能不同，请根据实际情况调整")
                .setPositiveButton("知道了", null)
                .show();
    }

    private void showQuitDatePicker(com.example.creativecords.data.QuitSmokingManager manager) {
        // Same date-picking flow as the period picker. The stored millis keep the current time of
        // day, and the preview is redrawn after saving.
        Calendar calendar = Calendar.getInstance();
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    Calendar selected = Calendar.getInstance();
                    selected.set(year, month, dayOfMonth);
                    manager.setQuitDate(selected.getTimeInMillis());
                    android.widget.Toast.makeText(this,
                            "戒烟开始日期：" + manager.formatDate(selected.getTimeInMillis()),
                            android.widget.Toast.LENGTH_SHORT).show();
                    updateQuitSmokingPreview(manager);
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setTitle("选择戒烟开始日期");
        datePickerDialog.show();
    }

    private void showCustomDateDialog(com.example.creativecords.data.PaydayManager manager) {
        // DatePicker months are zero-based, so the toast adds one: choosing 5 March passes month 2
        // to setCustomPayDate and shows "3月5日". The manager receives the month exactly as the
        // picker gives it.
        Calendar calendar = Calendar.getInstance();
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    manager.setCustomPayDate(year, month, dayOfMonth);
                    android.widget.Toast.makeText(this,
                            "已设置为：" + year + "年" + (month + 1) + "月" + dayOfMonth + "日",
                            android.widget.Toast.LENGTH_SHORT).show();
                    updatePaydayPreview(manager);
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setTitle("选择发薪日期");
        datePickerDialog.setMessage("注意：此日期过后将不再自动循环");
        datePickerDialog.show();
    }
    
    /**
     * Prefills the current title with the cursor at the end. A blank entry is saved as the default
     * payday title instead of being left empty. 恢复默认 calls the manager's reset, and the neutral
     * button only closes the dialog.
     */
    private void showCustomTitleDialog(com.example.creativecords.data.PaydayManager manager) {
        android.widget.EditText input = new android.widget.EditText(this);
        input.setHint("例如：距离寒假开始、距离生日、距离旅行");
        input.setText(manager.getWidgetTitle());
        input.setSelection(input.getText().length()); // 光标移到末尾
        input.setTextColor(Color.BLACK); // 黑色字体
        input.setHintTextColor(Color.parseColor("#9E9E9E")); // 灰色提示文字
        
        new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                .setTitle("✏️ 自定义小组件名称")
                .setMessage("请输入想要显示的标题：")
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    String title = input.getText().toString().trim();
                    if (title.isEmpty()) {
                        title = "💰 发薪日倒计时";
                    }
                    manager.setWidgetTitle(title);
                    android.widget.Toast.makeText(this, "已设置标题为：" + title, android.widget.Toast.LENGTH_SHORT).show();
                    updatePaydayPreview(manager);
                })
                .setNegativeButton("恢复默认", (dialog, which) -> {
                    manager.resetWidgetTitle();
                    android.widget.Toast.makeText(this, "已恢复默认标题", android.widget.Toast.LENGTH_SHORT).show();
                    updatePaydayPreview(manager);
                })
                .setNeutralButton("取消", null)
                .show();
    }
    
    /**
     * 显示自定义励志语录编辑弹窗
     *
     * @param manager 时间卡片管理
     * @param isEdit  是否为编辑模式
     */
    private void showCustomQuoteEditDialog(com.example.creativecords.data.TimeCardManager manager, boolean isEdit) {
        // 加载弹窗布局
        android.view.LayoutInflater inflater = getLayoutInflater();
        // Inflating with a null parent is fine here, because the dialog owns the view's layout
        // through setView.
        android.view.View dialogView = inflater.inflate(R.layout.widget_dialog_custom_quote, null);

        // 获取输入框
        android.widget.EditText editText = dialogView.findViewById(R.id.edit_custom_quote);

        // 如果是编辑模式，填充现有内容
        if (isEdit) {
            editText.setText(manager.getCustomQuote());
            // 光标移到末尾
            editText.setSelection(editText.getText().length());
        }

        // 构建弹窗
        new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                .setTitle(isEdit ? "✏️ 编辑励志语录" : "📝 设置自定义励志语录")
                .setView(dialogView)
                .setPositiveButton("保存", (dialog, which) -> {
                    // Accepts 1 to 100 characters after trimming. An empty or longer entry only
                    // shows a toast, and the dialog closes without saving. A saved quote is pushed
                    // to placed widgets, and the preview shows it on the next one-second refresh.
                    String quote = editText.getText().toString().trim();
                    if (quote.isEmpty()) {
                        android.widget.Toast.makeText(this, "请输入励志语录内容",
                                android.widget.Toast.LENGTH_SHORT).show();
                    } else if (quote.length() > 100) {
                        android.widget.Toast.makeText(this, "励志语录内容不能超过 100 字",
                                android.widget.Toast.LENGTH_SHORT).show();
                    } else {
                        manager.setCustomQuote(quote);
                        android.widget.Toast.makeText(this, "已保存自定义励志语录",
                                android.widget.Toast.LENGTH_SHORT).show();
                        // 刷新桌面小组件
                        refreshTimeCardWidget();
                    }
                })
                .setNegativeButton("取消", null)
                .setNeutralButton("使用默认语录", (dialog, which) -> {
                    // In set mode there is no custom quote to reset yet, so this button just
                    // closes the dialog.
                    if (isEdit) {
                        manager.resetToDefaultQuote();
                        android.widget.Toast.makeText(this, "已重置为默认励志语录",
                                android.widget.Toast.LENGTH_SHORT).show();
                        refreshTimeCardWidget();
                    }
                })
                .show();
    }

    private void showDuckNameEditDialog(AngryDuckManager manager) {
        // Prefills the current name, so saving without edits stores it again.
        EditText input = new EditText(this);
        input.setText(manager.getDuckName());
        input.setHint("修改名称");
        input.setTextColor(Color.BLACK);
        input.setHintTextColor(Color.parseColor("#9E9E9E"));

        new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                .setTitle("✏️ 修改名称")
                .setView(input)
                .setPositiveButton("保存", (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // Accepts 1 to 10 characters after trimming. A rejected name shows a toast,
                    // closes the dialog and keeps the old name.
                    if (name.isEmpty()) {
                        Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    } else if (name.length() > 10) {
                        Toast.makeText(this, "名称不能超过 10 个字", Toast.LENGTH_SHORT).show();
                    } else {
                        // The preview and the placed widgets show the new name at once.
                        manager.setDuckName(name);
                        Toast.makeText(this, "已修改名称为：" + name, Toast.LENGTH_SHORT).show();
                        updateAngryDuckPreview(manager);
                        refreshAngryDuckWidget();
                    }
                })
                .setNeutralButton("重置为默认", (dialog, which) -> {
                    // Resetting redraws both the preview and the placed widgets, just as saving a
                    // new name does.
                    manager.resetDuckName();
                    Toast.makeText(this, "已重置为默认名称", Toast.LENGTH_SHORT).show();
                    updateAngryDuckPreview(manager);
                    refreshAngryDuckWidget();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Opens the carousel settings. The grid shows selectedImagePaths through imageAdapter, and the
     * add button runs a permission check and then a gallery pick. Each pick returns through
     * onActivityResult, which appends to the same list and notifies the adapter. Nothing is stored
     * in the manager until 确定.
     */
    private void showImagePickerDialog(com.example.creativecords.data.ImageCarouselManager manager) {
        // 初始化已选图片列表
        selectedImagePaths = manager.getImagePathsList();
        
        // 加载布局
        android.view.View dialogView = android.view.View.inflate(this, R.layout.widget_dialog_image_carousel, null);
        android.widget.GridView gridView = dialogView.findViewById(R.id.selected_image_grid);
        // Assigned anew each time the dialog opens, so the field always refers to the button of
        // the latest dialog.
        addImagesButtonRef = dialogView.findViewById(R.id.add_images_button); // ⭐ 保存引用
        RadioGroup styleGroup = dialogView.findViewById(R.id.carousel_style_group);
        
        // 恢复已保存的样式选择
        int savedStyle = manager.getDisplayStyle();
        // A saved style of 1 to 3 selects the matching radio button. Any other value leaves the
        // group as the layout defines it.
        if (savedStyle == 1) {
            styleGroup.check(R.id.style_1);
        } else if (savedStyle == 2) {
            styleGroup.check(R.id.style_2);
        } else if (savedStyle == 3) {
            styleGroup.check(R.id.style_3);
        }
        
        // 设置已选图片预览适配器
        imageAdapter = new SelectedImagePreviewAdapter(this, selectedImagePaths);
        // The adapter wraps the same list object that dealWithAlbumPic appends to, which is what
        // lets a later notify show the new entries.
        gridView.setAdapter(imageAdapter);
        
        // 设置添加按钮点击事件
        addImagesButtonRef.setOnClickListener(v -> checkPermissionAndPickImages());
        
        // 构建弹窗并保存引用
        imageCarouselDialog = new AlertDialog.Builder(this,R.style.RoundedAlertDialog)
                .setTitle("🖼️ 图片轮播设置")
                .setView(dialogView)  // ⭐ 使用自定义布局
                .setPositiveButton("确定", (dialog, which) -> {
                    // An empty list shows a warning and opens a fresh dialog, which reloads the
                    // list from the manager. The user cannot confirm with zero images.
                    if (selectedImagePaths.isEmpty()) {
                        android.widget.Toast.makeText(this, "⚠️ 至少需要选择 1 张图片", 
                            android.widget.Toast.LENGTH_SHORT).show();
                        // ⭐ 重新显示弹窗
                        showImagePickerDialog(manager);
                        return;
                    }
                    
                    // 保存图片列表
                    manager.setCustomImagePaths(selectedImagePaths);
                    
                    // 保存样式选择
                    int checkedId = styleGroup.getCheckedRadioButtonId();
                    // With no radio button checked, the style is not written and the previous
                    // style stays.
                    if (checkedId == R.id.style_1) {
                        manager.setDisplayStyle(1);
                    } else if (checkedId == R.id.style_2) {
                        manager.setDisplayStyle(2);
                    } else if (checkedId == R.id.style_3) {
                        manager.setDisplayStyle(3);
                    }
                    
                    android.widget.Toast.makeText(this, 
                        "✅ 已选择 " + selectedImagePaths.size() + " 张图片，同步到桌面小组件", 
                        android.widget.Toast.LENGTH_SHORT).show();
                    
                    // 刷新桌面小组件
                    refreshImageCarouselWidget();
                    // The widget broadcast goes out before the preview redraw, and both read the
                    // paths and style just stored.
                    updateImageCarouselPreview(manager);
                })
                .setNeutralButton("🗑️ 清除所有图片", (dialog, which) -> {
                    // ⭐ 清除所有选择的图片
                    manager.clearCustomImages();
                    // Clearing the list empties the grid as well. This button also closes the
                    // dialog, so the user reopens it to pick again.
                    selectedImagePaths.clear();
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    // ⭐ 提示用户重新选择
                    android.widget.Toast.makeText(this,
                        "已清除所有图片，请重新选择",
                        android.widget.Toast.LENGTH_SHORT).show();

                    refreshImageCarouselWidget();
                    updateImageCarouselPreview(manager);
                })
                .setNegativeButton("取消", null)
                .create();
        imageCarouselDialog.show();
    }
    
    private void checkPermissionAndPickImages() {
        // The permission string comes from LConstant. On grant the gallery opens; on denial
        // nothing happens and the dialog stays as it was.
        PermissionManager.requestPermission(LConstant.getStoreReadPermission(), "为了使用图片轮播功能，我们需要您选择您的本地图片，请授权文件读取权限。", new PermissionManager.PermissionCallBack() {
            @Override
            public void onGranted() {
                pickImagesFromGallery();
            }

            @Override
            public void onDenied() {

            }
        });
    }
    
    private void pickImagesFromGallery() {
        // ACTION_PICK on the external images collection returns one image per pick. If no app can
        // handle it, the start call throws, and the message is shown in a toast.
        Intent intent = new Intent(Intent.ACTION_PICK);
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        intent.setDataAndType(uri, "image/*");
        
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相册：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            dealWithAlbumPic(data);
        }
    }
    
    /**
     * 处理选择的图片
     */
    private void dealWithAlbumPic(Intent data) {
        // Resolves the picked URI to a file path through the DATA column, and falls back to the
        // URI's own path when that is empty. The path is appended even if it is already in the
        // list, so picking the same image twice stores it twice. Any exception skips the append,
        // and the adapter is notified either way.
        if (data != null && data.getData() != null) {
            try {
                Uri selectedImage = data.getData();
                
                // 使用 MediaStore 查询获取真实路径
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                android.database.Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                
                String picturePath = "";
                if (cursor != null) {
                    try {
                        // Reading from a cursor with no row throws. The finally block still closes
                        // the cursor, and the outer catch drops this pick.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                }
                
                // 如果 MediaStore 查询不到，尝试使用 URI 路径
                if (TextUtils.isEmpty(picturePath)) {
                    // The fallback path is stored as it is. updateImageCarouselPreview shows the
                    // gallery icon for any path it cannot decode.
                    picturePath = selectedImage.getPath();
                }
                
                selectedImagePaths.add(picturePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // 刷新已选图片预览
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 从 URI 获取真实路径
     */
    private String getRealPathFromUri(Uri uri) {
        // Tries three sources in order: the path of a file URI, the DATA column for a content URI,
        // then a file descriptor opened on the URI. It returns null for a null URI or when all
        // three fail. A content URI whose query finds no row falls through to the descriptor step.
        if (uri == null) return null;
        
        // 先尝试直接获取路径
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 使用 MediaStore 查询
            String[] projection = {MediaStore.Images.Media.DATA};
            android.database.Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws when the column is absent. The catch below
                    // turns that into a fall-through to the descriptor step.
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    return cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        
        // 最后尝试从文件描述符获取
        try {
            android.os.ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null) {
                // Builds a File from the descriptor's string form and returns its canonical path,
                // closing the descriptor before returning.
                java.io.File file = new java.io.File(String.valueOf(parcelFileDescriptor.getFileDescriptor()));
                String path = file.getCanonicalPath();
                parcelFileDescriptor.close();
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 刷新时间卡片桌面小组件
     */
    private void refreshTimeCardWidget() {
        // Looks up the ids of every placed TimeCardWidget. Only when there is at least one does it
        // send that provider an explicit ACTION_APPWIDGET_UPDATE carrying the ids, so the
        // provider's update callback redraws them. With none placed nothing is sent, and failures
        // are printed and ignored.
        try {
            android.appwidget.AppWidgetManager appWidgetManager = 
                android.appwidget.AppWidgetManager.getInstance(this);
            android.content.ComponentName widgetName = 
                new android.content.ComponentName(this, TimeCardWidget.class);
            
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetName);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent(this, TimeCardWidget.class);
                intent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // EXTRA_APPWIDGET_IDS carries the ids, so the provider's update covers each placed
                // instance and not just one.
                intent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 刷新疯狂动物城桌面小组件
     */
    private void refreshAngryDuckWidget() {
        // Same steps as refreshTimeCardWidget, aimed at the AngryDuckWidget provider.
        try {
            android.appwidget.AppWidgetManager appWidgetManager = 
                android.appwidget.AppWidgetManager.getInstance(this);
            android.content.ComponentName widgetName = 
                new android.content.ComponentName(this, com.example.creativecords.widget.AngryDuckWidget.class);
            
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetName);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent(this, com.example.creativecords.widget.AngryDuckWidget.class);
                intent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 刷新击鼓祈福桌面小组件
     */
    private void refreshDrumWidget() {
        // Same steps as refreshTimeCardWidget, aimed at the DrumWidget provider.
        try {
            android.appwidget.AppWidgetManager appWidgetManager = 
                android.appwidget.AppWidgetManager.getInstance(this);
            android.content.ComponentName widgetName = 
                new android.content.ComponentName(this, com.example.creativecords.widget.DrumWidget.class);
            
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetName);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent(this, com.example.creativecords.widget.DrumWidget.class);
                intent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 刷新添柴加薪桌面小组件
     */
    private void refreshXinHuoWidget() {
        // Same steps as refreshTimeCardWidget, aimed at the XinHuoWidget provider.
        try {
            android.appwidget.AppWidgetManager appWidgetManager = 
                android.appwidget.AppWidgetManager.getInstance(this);
            android.content.ComponentName widgetName = 
                new android.content.ComponentName(this, com.example.creativecords.widget.XinHuoWidget.class);
            
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetName);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent(this, com.example.creativecords.widget.XinHuoWidget.class);
                intent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新图片轮播桌面小组件
     */
    private void refreshImageCarouselWidget() {
        // Same steps as refreshTimeCardWidget, aimed at the ImageCarouselWidget provider.
        try {
            android.appwidget.AppWidgetManager appWidgetManager = 
                android.appwidget.AppWidgetManager.getInstance(this);
            android.content.ComponentName widgetName = 
                new android.content.ComponentName(this, com.example.creativecords.widget.ImageCarouselWidget.class);
            
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetName);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent(this, com.example.creativecords.widget.ImageCarouselWidget.class);
                intent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止时间卡片的定时刷新
        if (timeCardRefreshHandler != null && timeCardRefreshTask != null) {
            timeCardRefreshHandler.removeCallbacks(timeCardRefreshTask);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 如果是动态时间卡片，启动定时刷新
        if ("TimeCardWidget".equals(widgetType) && timeCardRefreshHandler != null) {
            com.example.creativecords.data.TimeCardManager manager = 
                new com.example.creativecords.data.TimeCardManager(this);

            if (timeCardRefreshHandler != null && timeCardRefreshTask != null) {
                timeCardRefreshHandler.post(timeCardRefreshTask);
            }
        }
    }

    /**
     * Thresholds are in hours, checked from low to high with strict less-than: 4.9 gives the first
     * text, 5 the second, 12.5 the third, 29.9 the fourth, and 30 or more the last.
     */
    private String getDebtLevelDescription(double debt) {
        if (debt < 5) return "精力充沛 - 你是超人吗？";
        if (debt < 10) return "还能撑住 - 再熬就要变熊猫了";
        if (debt < 20) return "有点困了 - 眼睛开始打架了吧";
        if (debt < 30) return "急需充电 - 建议立即补觉";
        return "熊猫附体 - 你已经是国宝了";
    }
}
