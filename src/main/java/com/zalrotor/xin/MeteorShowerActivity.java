/*
 * Runs a random-pick screen for the current question. Options from DataManager are laid out in two
 * scrolling rows, and tapping the center image starts a meteor animation that ends in a random
 * choice after three seconds. setListener creates the data manager, finds the views, loads the
 * question and its options, wires the clicks and shows the last result; setOthers starts the
 * option scrolling and loads the ads. Meteor spawning, auto-selection and option scrolling are all
 * posted to one shared handler, and the isAnimating and isScrolling flags let a queued run end
 * itself. The pick is saved as history and as the last result, then shown in a dialog whose
 * confirm button brings the options back.
 */
package com.zalrotor.xin;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 流星雨动画活动
 */
public class MeteorShowerActivity extends BaseActivity {
    /**
     * Tag for the error logs written when the result dialog, the history save or the edit screen
     * launch fails.
     */
    private static final String TAG = "MeteorShowerActivity";
    /**
     * Request code for the question picker; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_SELECT_QUESTION = 1003;
    
    private FrameLayout meteorContainer;
    private FrameLayout centerContainer;
    private TextView lastResultText;
    private ImageView editOptionsButton;
    private ImageButton backButton;
    private TextView questionText;  // 用于显示问题的标题文本
    private String currentQuestion = "";
    /**
     * True from startAnimation until stopAnimation. Taps on the center are ignored while it is
     * set, and the meteor loop stops reposting once it is cleared.
     */
    private boolean isAnimating = false;
    /**
     * Created with the activity, so it posts to the main thread. The meteor, auto-select and
     * scrolling runnables all share it, which is why stopAnimation and onDestroy remove them from
     * this handler.
     */
    private Handler handler = new Handler();
    private Runnable meteorRunnable;
    private Runnable autoSelectRunnable;
    /**
     * Each meteor is added here when it is created, so clearMeteors can remove any that are still
     * on screen; a meteor whose flight ends is removed by its own end action.
     */
    private List<View> meteorViews = new ArrayList<>();
    private Random random = new Random();
    /**
     * Stays -1 until selectResult draws an index into options.
     */
    private int selectedIndex = -1;
    /**
     * Maps each question to its option list; it is reloaded from DataManager at start and again
     * after the question picker returns.
     */
    private Map<String, List<String>> questionOptionsMap;
    /**
     * Assigned the list held in questionOptionsMap for currentQuestion, not a copy. It starts
     * empty, so startAnimation only shows a toast until a question's options are loaded.
     */
    private List<String> options = new ArrayList<>();
    private DataManager dataManager;
    
    // 用于滚动选项的视图
    private HorizontalScrollView optionsScrollView;
    private LinearLayout optionsContainer;
    /**
     * Checked at the top of scrollRunnable, so clearing it ends the loop even when a run is
     * already queued.
     */
    private boolean isScrolling = false;
    private Runnable scrollRunnable;

    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_meteor_shower);
    }

    @Override
    public void setListener() {
        // The manager must exist before loadQuestionData and loadLastResult. Views are found first
        // so that updateQuestionDisplay, reached from loadQuestionData, has a title and an options
        // container to fill.
        dataManager = new DataManager(this);
        initViews();
        loadQuestionData();
        setupListeners();
        loadLastResult();
    }

    /**
     * Starts the option scrolling, then shows an interstitial and a feed ad; the feed ad uses the
     * class-name tag that onDestroy cancels.
     */
    @Override
    public void setOthers() {
        // Start options scrolling in the center
        startOptionsScrolling();
        // 暗黑模式适配：设置工具栏图标颜色
        ThemeUtils.RenderIcon((ImageView) findView(R.id.backButton), getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(editOptionsButton, getResources().getColor(R.color.ylTitleBarTitleColor));
        
        // 设置编辑图标
        editOptionsButton.setImageResource(R.drawable.decision_ic_edit);
        editOptionsButton.setVisibility(View.VISIBLE); // 显示编辑按钮
        
        // 插页广告
        new Ad_Screen_Utils().init(this);
        // 信息流广告
        new Ad_Feed_Utils().show_ad(this, (FrameLayout) findView(R.id.fl_content), getClass().getName(), 0);
    }

    private void initViews() {
        meteorContainer = findViewById(R.id.meteorContainer);
        centerContainer = findViewById(R.id.centerContainer);
        editOptionsButton = findViewById(R.id.iv_right); // 使用toolbar中定义的iv_right
        backButton = findViewById(R.id.backButton);
        questionText = findViewById(R.id.tv_title);   // 使用toolbar中定义的tv_title
        lastResultText = findViewById(R.id.lastResultText);
        optionsScrollView = findViewById(R.id.optionsScrollView);
        optionsContainer = findViewById(R.id.optionsContainer);
        
        // 设置问题文本
        if (questionText != null) {
            // currentQuestion is still empty here because loadQuestionData runs after initViews;
            // the real title is set later by updateQuestionDisplay.
            questionText.setText(currentQuestion);
        }
        
        // After initializing views
        addTwistButtonToCenter();
    }
    
    /**
     * A saved question is used only when it is non-empty and still a key of the loaded map;
     * otherwise the first key in the map's iteration order is used. When the loaded map is null or
     * empty, DataManager's defaults are used instead. If those are empty too, currentQuestion
     * stays empty and options keeps its previous list.
     */
    private void loadQuestionData() {
        // Use DataManager to load question data
        questionOptionsMap = dataManager.loadQuestionData();
        
        if (questionOptionsMap != null && !questionOptionsMap.isEmpty()) {
            // 使用DataManager加载当前问题
            String savedQuestion = dataManager.loadCurrentQuestion();
            if (!savedQuestion.isEmpty() && questionOptionsMap.containsKey(savedQuestion)) {
                currentQuestion = savedQuestion;
            } else if (!questionOptionsMap.isEmpty()) {
                currentQuestion = questionOptionsMap.keySet().iterator().next();
            }
            
            // Set options for the current question
            if (questionOptionsMap.containsKey(currentQuestion)) {
                options = questionOptionsMap.get(currentQuestion);
            }
        } else {
            // If no data, use default data
            questionOptionsMap = dataManager.getDefaultQuestionData();
            if (!questionOptionsMap.isEmpty()) {
                currentQuestion = questionOptionsMap.keySet().iterator().next();
                options = questionOptionsMap.get(currentQuestion);
            }
        }
        
        // Update UI display
        updateQuestionDisplay();
    }
    
    /**
     * 更新问题显示
     */
    private void updateQuestionDisplay() {
        // Called after any change to currentQuestion. It re-reads options from the map, so options
        // stays as it was when the question has no entry, and then it rebuilds the option rows.
        if (questionText != null) {
            questionText.setText(currentQuestion);
        }
        
        // 如果currentQuestion在questionOptionsMap中有选项，就更新options
        if (questionOptionsMap != null && questionOptionsMap.containsKey(currentQuestion)) {
            options = questionOptionsMap.get(currentQuestion);
        }
        
        // 更新选项显示
        updateOptionsDisplay();
    }
    
    /**
     * 更新选项显示
     */
    private void updateOptionsDisplay() {
        // Rebuilds the option chips from scratch. Even indices go to the first row and odd indices
        // to the second, so five options give row one 0, 2, 4 and row two 1, 3. A 16 dp spacer
        // follows every chip except the one with the last index. Colors cycle through the six
        // entries, so the seventh option reuses the first color.
        if (optionsContainer == null || options == null) return;
        
        // 清空选项容器
        optionsContainer.removeAllViews();
        
        // 计算选项行数
        int optionsCount = options.size();
        int rowsCount = (int) Math.ceil(optionsCount / 2.0);
        
        // 创建两行水平布局
        LinearLayout rowLayout1 = new LinearLayout(this);
        rowLayout1.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout rowLayout2 = new LinearLayout(this);
        rowLayout2.setOrientation(LinearLayout.HORIZONTAL);
        
        // 选项颜色列表
        int[] colors = {
            Color.parseColor("#FF9AA2"), // 粉色
            Color.parseColor("#B5EAD7"), // 浅绿色
            Color.parseColor("#9B5DE5"), // 紫色
            Color.parseColor("#FCCF31"), // 黄色
            Color.parseColor("#4ECDC4"), // 青色
            Color.parseColor("#FF6B6B")  // 红色
        };
        
        for (int i = 0; i < optionsCount; i++) {
            // 创建选项文本视图
            TextView optionTextView = new TextView(this);
            String optionText = options.get(i);
            optionTextView.setText(optionText);
            optionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            optionTextView.setTextColor(Color.WHITE);
            optionTextView.setPadding(dp(12), dp(8), dp(12), dp(8));
            optionTextView.setGravity(Gravity.CENTER);
            
            // 创建背景
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dp(8));
            drawable.setColor(colors[i % colors.length]);
            optionTextView.setBackground(drawable);
            
            if (i % 2 == 0) {
                // 添加到第一行
                rowLayout1.addView(optionTextView);
                // 如果不是最后一个选项，添加间隔
                if (i < optionsCount - 1) {
                    View spacer = new View(this);
                    LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                            dp(16), LinearLayout.LayoutParams.MATCH_PARENT);
                    spacer.setLayoutParams(spacerParams);
                    rowLayout1.addView(spacer);
                }
            } else {
                // 添加到第二行
                rowLayout2.addView(optionTextView);
                // 如果不是最后一个选项，添加间隔
                if (i < optionsCount - 1) {
                    View spacer = new View(this);
                    LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                            dp(16), LinearLayout.LayoutParams.MATCH_PARENT);
                    spacer.setLayoutParams(spacerParams);
                    rowLayout2.addView(spacer);
                }
            }
        }
        
        // 将两行添加到容器
        optionsContainer.addView(rowLayout1);
        // The rows are added as row one, a 16 dp tall spacer, then row two; an empty option list
        // still adds both empty rows and the spacer.
        optionsContainer.addView(createVerticalSpacer());
        optionsContainer.addView(rowLayout2);
    }
    
    /**
     * 创建垂直间隔
     */
    private View createVerticalSpacer() {
        View spacer = new View(this);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(16)));
        return spacer;
    }
    
    /**
     * When no result is stored, the text view keeps whatever text the layout gives it.
     */
    private void loadLastResult() {
        String lastResult = dataManager.loadLastMeteorShowerResult();
        if (lastResult != null && !lastResult.isEmpty()) {
            if (lastResultText != null) {
                lastResultText.setText(getString(R.string.last_result_format, lastResult));
            }
        }
    }
    
    private void saveLastResult(String result) {
        dataManager.saveLastMeteorShowerResult(result);
    }
    
    private void setupListeners() {
        if (editOptionsButton != null) {
            editOptionsButton.setOnClickListener(v -> {
                // 打开编辑选项页面
                openEditOptionsActivity();
            });
        }
        
        if (backButton != null) {
            backButton.setOnClickListener(v -> {
                finish();
            });
        }
        
        if (centerContainer != null) {
            centerContainer.setOnClickListener(v -> {
                // Taps during an animation are ignored, so toggleAnimation is reached only to
                // start one; the shower then ends through the auto-select timer.
                if (!isAnimating) {
                    toggleAnimation();
                }
            });
        }
    }
    
    private void toggleAnimation() {
        if (isAnimating) {
            stopAnimation(true);
        } else {
            startAnimation();
        }
    }
    
    private void startAnimation() {
        // 验证选项是否存在
        if (options == null || options.isEmpty()) {
            // With no options, the method returns before isAnimating is set, so nothing is hidden
            // or scheduled.
            Toast.makeText(this, "没有可选项", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The flag is set before anything is posted so the meteor runnable and the auto-select
        // timer see the animation as live; hideOptions also stops the option scrolling loop.
        isAnimating = true;
        hideOptions(); // Hide options during animation
        
        // 隐藏中心容器
        if (centerContainer != null) {
            centerContainer.setVisibility(View.GONE);
        }
        
        // 添加摇晃动画到中心容器
        if (centerContainer != null) {
            startShakeAnimation();
        }
        
        // 开始生成流星
        final long startTime = System.currentTimeMillis();
        // The same 3000 ms sets the length of the meteor density curve and the auto-select delay
        // below, so the slow-down phase of spawning ends just as the result is picked.
        final long animationDuration = 3000; // 3秒动画时间
        
        // Each run spawns one meteor and reposts itself, using a delay from calculateMeteorDelay
        // measured against startTime. It stops reposting once isAnimating is false, and
        // stopAnimation also removes any queued run.
        meteorRunnable = new Runnable() {
            @Override
            public void run() {
                if (isAnimating) {
                    // 创建一个新的流星
                    createMeteor();
                    
                    // 计算流星生成间隔
                    long elapsedTime = System.currentTimeMillis() - startTime;
                    long delay = calculateMeteorDelay(elapsedTime, animationDuration);
                    
                    // 安排下一个流星
                    handler.postDelayed(this, delay);
                }
            }
        };
        
        // 开始第一个流星
        handler.post(meteorRunnable);
        
        // 设置自动选择结果的定时器
        autoSelectRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag is checked again, so a timer that fires after the animation was stopped
                // selects nothing.
                if (isAnimating) {
                    selectResult();
                }
            }
        };
        // 3秒后自动选择结果
        handler.postDelayed(autoSelectRunnable, 3000); 
    }
    
    /**
     * 开始摇晃动画
     */
    private void startShakeAnimation() {
        // Swings between -10 and 10 degrees around the view's center every 100 ms, reversing
        // forever until stopShakeAnimation clears it.
        if (centerContainer != null) {
            // 创建一个旋转动画，摇晃效果
            RotateAnimation rotateAnimation = new RotateAnimation(
                    -10, 10, // 从-10度到10度
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            
            rotateAnimation.setDuration(100); // 每次摇晃的时间
            rotateAnimation.setRepeatCount(Animation.INFINITE); // 无限重复
            rotateAnimation.setRepeatMode(Animation.REVERSE); // 往返模式
            
            // 应用动画
            centerContainer.startAnimation(rotateAnimation);
        }
    }
    
    /**
     * 停止摇晃动画
     */
    private void stopShakeAnimation() {
        if (centerContainer != null) {
            centerContainer.clearAnimation();
        }
    }
    
    private void clearMeteors() {
        // 移除所有流星视图
        if (meteorContainer != null) {
            for (View meteor : meteorViews) {
                // Views already removed by their end action have no parent, so only those still
                // attached are removed; the list is emptied in every case.
                if (meteor.getParent() != null) {
                    meteorContainer.removeView(meteor);
                }
            }
        }
        meteorViews.clear();
    }
    
    private void createMeteor() {
        // 确保有容器和选项
        if (meteorContainer == null || options == null || options.isEmpty()) {
            return;
        }
        
        // 随机选择一个选项
        String option = options.get(random.nextInt(options.size()));
        
        // 创建流星视图（简单的文本气泡）
        TextView meteor = new TextView(this);
        
        // 随机大小和位置
        int size = 80 + random.nextInt(40); // 80-120dp
        // The size is 80 to 119 dp because nextInt(40) returns 0 to 39. The label is a random
        // option drawn independently of the final result.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                dp(size), dp(size));
        
        // 先添加到容器，再设置位置
        meteorContainer.addView(meteor, params);
        // The view is attached and tracked before its position is known, so clearMeteors can still
        // remove it if the animation stops first.
        meteorViews.add(meteor);
        
        // 延迟一帧计算位置，确保容器有宽高
        meteorContainer.post(() -> {
            // Runs after the current layout pass. If the container still has no size, positioning
            // is skipped and the flight is retried on later frames, where animateMeteor itself
            // waits for a size.
            int containerWidth = meteorContainer.getWidth();
            int containerHeight = meteorContainer.getHeight();
            
            if (containerWidth <= 0 || containerHeight <= 0) {
                meteorContainer.post(() -> {
                    // 再次延迟确保布局尺寸已更新
                    meteor.post(() -> animateMeteor(meteor));
                });
                return;
            }
            
            // 计算中心位置（稍微调整使其位于容器中心略下方）
            int centerX = containerWidth / 2;
            // For example, a 1600 px tall container at density 2 with a 100 dp meteor gives
            // centerY = 1600 - 300 - 220 = 1080 and startY = 1080 - 100 = 980; a 1000 px width
            // gives startX = 500 - 100 = 400.
            int centerY = containerHeight - dp(150);  // 从底部开始
            
            // 考虑选项容器高度，确保流星从选项上方开始
            centerY -= dp(220) / 2;  // 减去一半的选项容器高度
            
            // 设置初始位置 (中心向下移动)
            int startX = centerX - dp(size) / 2; // 横向居中
            int startY = centerY - dp(size) / 2; // 从中心下方开始
            
            // 设置LayoutParams的位置
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) meteor.getLayoutParams();
            // These margins only set the layout slot. animateMeteor then moves the drawn position
            // with setX and setY, which offset the view from this slot to the container center.
            layoutParams.leftMargin = startX;
            layoutParams.topMargin = startY;
            meteor.setLayoutParams(layoutParams);
            
            // 再次通过视图绘制后的回调来设置实际位置
            meteor.post(() -> {
                animateMeteor(meteor);
            });
        });
        
        // 设置流星样式
        GradientDrawable drawable = new GradientDrawable();
        // The styling below runs before the posted positioning code, so the meteor is fully styled
        // before its first draw.
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp(16));
        
        // 随机颜色（鲜艳的颜色）
        int color = getRandomBrightColor();
        drawable.setColor(color);
        
        meteor.setBackground(drawable);
        meteor.setTextColor(Color.WHITE);
        meteor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        meteor.setGravity(Gravity.CENTER);
        meteor.setText(option);
        meteor.setPadding(dp(8), dp(8), dp(8), dp(8));
        
        // 添加阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation needs API 21; older versions get a gray text shadow instead.
            meteor.setElevation(dp(4));
        } else {
            meteor.setShadowLayer(12, 5, 5, Color.GRAY);
        }
        
        // 添加淡入动画
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        meteor.startAnimation(fadeIn);
        
        // 添加缩放动画
        ScaleAnimation scale = new ScaleAnimation(
                0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        meteor.startAnimation(scale);
    }
    
    private void animateMeteor(View meteor) {
        // 确保meteor和meteorContainer都非空
        if (meteor == null || meteorContainer == null) {
            return;
        }
        
        // 获取容器和流星尺寸
        int containerWidth = meteorContainer.getWidth();
        int containerHeight = meteorContainer.getHeight();
        
        // Waits for a measured container by reposting itself. The meteor's own width and height
        // below are also valid only after layout, which is why callers reach this method through
        // post.
        if (containerWidth <= 0 || containerHeight <= 0) {
            // 如果容器尺寸未确定，稍后再尝试
            meteorContainer.post(() -> animateMeteor(meteor));
            return;
        }
        
        int meteorWidth = meteor.getWidth();
        int meteorHeight = meteor.getHeight();
        
        // 从中心开始
        int centerX = containerWidth / 2;
        // Every meteor starts at the container center, whatever margins createMeteor set.
        int centerY = containerHeight / 2;
        
        // 设置初始位置
        float startX = centerX - meteorWidth / 2;
        float startY = centerY - meteorHeight / 2;
        
        meteor.setX(startX);
        meteor.setY(startY);
        
        // 随机的目标位置（上方随机点）
        float targetX = startX - dp(20) + random.nextInt(dp(40));
        // targetX drifts up to 20 dp left or right of the start. targetY sits above the top edge
        // by the meteor height plus up to 100 dp, so the meteor leaves the visible area as it
        // fades.
        float targetY = - meteorHeight - random.nextInt(dp(100));
        
        // 容器越高，持续时间越长
        long duration = 1000 + (centerY + meteorHeight / 2) / 3;
        
        // 创建动画
        meteor.animate()
                .x(targetX)
                .y(targetY)
                .alpha(0)  // 逐渐消失
                .setDuration(duration)
                .withEndAction(() -> {
                    // 动画结束后，移除视图
                    if (meteor.getParent() != null) {
                        // The parent check skips meteors that clearMeteors already removed;
                        // otherwise the view leaves both the container and the tracking list.
                        meteorContainer.removeView(meteor);
                        meteorViews.remove(meteor);
                    }
                })
                .start();
                
        // 添加旋转动画
        RotateAnimation rotate = new RotateAnimation(
                0, 720, // 旋转两圈
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The duration grows with the start height. A 1600 px container and a 200 px meteor give
        // 1000 + (800 + 100) / 3 = 1300 ms, shared by the move, the fade and the rotation.
        rotate.setDuration(duration);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        meteor.startAnimation(rotate);
        
        // 添加缩小动画
        ScaleAnimation shrink = new ScaleAnimation(
                1.0f, 0.2f, 1.0f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(duration);
        meteor.startAnimation(shrink);
    }
    
    /**
     * 计算流星的生成延迟（模拟真实流星雨的密度变化）
     */
    private long calculateMeteorDelay(long elapsedTime, long totalDuration) {
        // The spawn gap follows the phase of the 3000 ms run. In the first third it falls from 500
        // ms toward 150 ms; at progress 0.165 it is 500 - 175 = 325 ms. It holds at 150 ms in the
        // middle third, then climbs from 50 ms at progress 0.67 to 150 ms at 1.0. The clamp keeps
        // later calls between 50 and 500 ms; progress 1.5 gives about 301 ms.
        float progress = (float) elapsedTime / totalDuration;
        long baseDelay;
        
        if (progress < 0.33f) {
            // 慢慢加快
            baseDelay = (long) (500 - progress / 0.33f * 350);
        } else if (progress < 0.67f) {
            // 维持高速
            baseDelay = 150;
        } else {
            // 慢慢减速
            baseDelay = (long) ((progress - 0.67f) / 0.33f * 100 + 50);
        }
        
        // 限制在50-500毫秒之间
        return Math.max(50, Math.min(500, baseDelay));
    }
    
    private int getRandomBrightColor() {
        // 生成随机鲜艳颜色
        float[] hsv = new float[3];
        // A hue anywhere on the wheel, with saturation 0.7 to 1.0 and value 0.8 to 1.0, keeps each
        // color strong behind the white label.
        hsv[0] = random.nextFloat() * 360; // 色相：0-360
        hsv[1] = 0.7f + random.nextFloat() * 0.3f; // 饱和度：0.7-1.0
        hsv[2] = 0.8f + random.nextFloat() * 0.2f; // 明度：0.8-1.0
        
        return Color.HSVToColor(hsv);
    }
    
    private void stopAnimation(boolean selectAfterStop) {
        // Clearing the flag first stops a meteor runnable that is already running from reposting;
        // queued runs and the auto-select timer are then removed.
        isAnimating = false;
        
        // 停止摇晃动画
        stopShakeAnimation();
        
        // 停止定时器
        if (meteorRunnable != null) {
            handler.removeCallbacks(meteorRunnable);
        }
        if (autoSelectRunnable != null) {
            handler.removeCallbacks(autoSelectRunnable);
        }
        
        // 清除所有流星
        clearMeteors();
        
        // 显示中心容器
        if (centerContainer != null) {
            // Makes the center image visible and tappable again.
            centerContainer.setVisibility(View.VISIBLE);
        }
        
        // selectResult calls this method with false, so the stop and select steps cannot call each
        // other in a loop.
        if (selectAfterStop) {
            // 选择一个结果
            selectResult();
        }
    }
    
    private void selectResult() {
        // 停止动画
        stopAnimation(false);
        
        // 选择结果
        if (options != null && !options.isEmpty()) {
            // The index is drawn afresh from the whole option list, independent of any meteor
            // labels shown. The options stay hidden here; showOptions runs only from the dialog's
            // confirm button.
            selectedIndex = random.nextInt(options.size());
            String selectedOption = options.get(selectedIndex);
            
            // 保存到历史记录
            saveHistory(selectedOption);
            
            // 保存为上一次结果
            saveLastResult(selectedOption);
            
            // 更新上次结果文本显示
            if (lastResultText != null) {
                lastResultText.setText(getString(R.string.last_result_format, selectedOption));
            }
            
            // 显示结果对话框
            showResultDialog(selectedOption);
        }
    }
    
    private void showResultDialog(String result) {
        // Inflates the result layout into a themed dialog. Any exception while building it is
        // logged and replaced by a long toast that shows the result.
        try {
            // 使用自定义的对话框样式
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
    
            // 使用结果布局
            View view = getLayoutInflater().inflate(R.layout.decision_dialog_result, null);
            builder.setView(view);
            
            // 找到并设置各个视图元素
            TextView resultTitle = view.findViewById(R.id.resultTitle);
            ImageView resultIcon = view.findViewById(R.id.resultIcon);
            TextView resultTextView = view.findViewById(R.id.resultText); 
            Button confirmButton = view.findViewById(R.id.confirmButton);
            
            // 设置标题和文本
            resultTitle.setText(getString(R.string.meteor_shower_result_title));
            resultTextView.setText(getString(R.string.meteor_shower_selected_text, result));
            
            final AlertDialog dialog = builder.create();
            
            // 设置确定按钮点击事件
            confirmButton.setOnClickListener(v -> {
                // Confirm closes the dialog and brings back the option rows and their scrolling,
                // which startAnimation hid.
                dialog.dismiss();
                // 重新显示选项
                showOptions();
                // 同时恢复显示中心容器
                if (centerContainer != null) {
                    centerContainer.setVisibility(View.VISIBLE);
                }
            });
            
            // 对话框设置
            if (dialog.getWindow() != null) {
                // 设置动画
                dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
            }
            
            // 延迟200毫秒显示对话框
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog is shown 200 ms later through a fresh handler on the calling
                    // thread's looper rather than the shared one.
                    dialog.show();
                }
            }, 200);
            
        } catch (Exception e) {
            Log.e(TAG, "显示结果视图失败", e);
            // 如果自定义对话框失败，使用简单的Toast作为备用
            Toast.makeText(this, "选中项: " + result, Toast.LENGTH_LONG).show();
        }
    }
    
    private void addTwistButtonToCenter() {
        if (centerContainer != null) {
            // 清空中心容器并设置背景图片
            centerContainer.removeAllViews();
            // The container keeps no child views. Its background image is the whole tap target,
            // and its click listener is set in setupListeners.
            centerContainer.setBackgroundResource(R.drawable.decision_yaoyiyao);
        }
    }
    
    private void saveHistory(String result) {
        // The newest entry goes first: the pick is inserted at index 0 of the stored list (a null
        // list starts fresh), filed under the question that was current at selection time.
        // Failures are only logged, so the selection still goes on to save the last result and
        // show the dialog.
        try {
            // 使用HistoryItem类保存结果
            HistoryItem historyItem = new HistoryItem(currentQuestion, result);
            
            // 获取之前的历史记录并添加新记录
            List<HistoryItem> historyItems = dataManager.loadHistoryList();
            if (historyItems == null) {
                historyItems = new ArrayList<>();
            }
            historyItems.add(0, historyItem); // 添加到开头
            dataManager.saveHistoryList(historyItems);
        } catch (Exception e) {
            Log.e(TAG, "保存历史记录失败", e);
        }
    }
    
    private void openEditOptionsActivity() {
        try {
            // 打开问题选择页面
            Intent intent = new Intent(this, QuestionSelectActivity.class);
            // The picker's answer comes back through onActivityResult under
            // REQUEST_SELECT_QUESTION.
            startActivityForResult(intent, REQUEST_SELECT_QUESTION);
        } catch (Exception e) {
            Log.e(TAG, "打开编辑页面失败", e);
            Toast.makeText(this, "打开编辑页面失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent leaves everything untouched.
        if (requestCode == REQUEST_SELECT_QUESTION && resultCode == RESULT_OK && data != null) {
            // 重新加载问题数据（新建或编辑的题目已由选择页面保存）
            questionOptionsMap = dataManager.loadQuestionData();
            String selectedQuestion = data.getStringExtra("selected_question");
            // A missing or empty extra keeps the current question and options. A returned question
            // that is not a key of the reloaded map changes the title and the saved question but
            // leaves options as they were.
            if (selectedQuestion != null && !selectedQuestion.isEmpty()) {
                // 更新当前问题
                currentQuestion = selectedQuestion;
                
                // 保存到DataManager
                dataManager.saveCurrentQuestion(selectedQuestion);
                
                // 更新当前选项
                if (questionOptionsMap != null && questionOptionsMap.containsKey(currentQuestion)) {
                    options = questionOptionsMap.get(currentQuestion);
                }
                
                // 更新UI显示
                updateQuestionDisplay();
            }
        }
    }
    
    public int dp(int value) {
        // Multiplies by the display density and truncates, so 8 dp at density 2.75 gives 22 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
    
    // Start continuous scrolling animation of options
    private void startOptionsScrolling() {
        // Every 50 ms the content moves 2 to 4 px right and jumps back to 0 once the next position
        // would reach the end. When the content is no wider than the view, maxScroll is at most 0
        // and the loop just keeps polling until the width grows.
        if (optionsScrollView == null) return;
        
        isScrolling = true;
        
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isScrolling || optionsScrollView == null) return;
                
                // Calculate max scroll position
                int maxScroll = optionsScrollView.getChildAt(0).getWidth() - optionsScrollView.getWidth();
                if (maxScroll > 0) {
                    // Current scroll position
                    int currentX = optionsScrollView.getScrollX();
                    
                    // Next scroll position (random step for dispersion effect)
                    int scrollStep = 2 + random.nextInt(3); // Random scroll step 2-4 pixels
                    int nextX = currentX + scrollStep;
                    
                    // If exceeds max scroll, reset to start
                    if (nextX >= maxScroll) {
                        nextX = 0;
                    }
                    
                    // Apply scroll
                    optionsScrollView.scrollTo(nextX, 0);
                }
                
                // Short delay before next scroll for continuous effect
                handler.postDelayed(this, 50); // Scroll every 50ms
            }
        };
        
        handler.post(scrollRunnable);
    }
    
    // Stop options scrolling animation
    private void stopOptionsScrolling() {
        // The flag is cleared as well as the callbacks removed, so any run still queued returns
        // without reposting.
        isScrolling = false;
        if (scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
        }
    }
    
    // Hide options and stop scrolling, used when rolling
    private void hideOptions() {
        if (optionsScrollView != null) {
            // 使用INVISIBLE来隐藏，这样布局空间仍然保留
            optionsScrollView.setVisibility(View.INVISIBLE);
        }
        stopOptionsScrolling();
    }
    
    // Show options, used when stopping
    private void showOptions() {
        if (optionsScrollView != null) {
            optionsScrollView.setVisibility(View.VISIBLE);
        }
        // Scrolling resumes from the current scroll position rather than from the start.
        startOptionsScrolling();
    }

    /**
     * Removes the meteor, auto-select and scroll runnables from the shared handler, and cancels
     * feed ads by the class-name tag that setOthers used when showing them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止所有动画和回调
        if (handler != null) {
            if (meteorRunnable != null) {
                handler.removeCallbacks(meteorRunnable);
            }
            if (autoSelectRunnable != null) {
                handler.removeCallbacks(autoSelectRunnable);
            }
            stopOptionsScrolling(); // Stop rolling animation
        }
        // 取消广告
        Ad_Feed_Utils.cancelTag(getClass().getName());
    }
}
