package com.elbelix.livewallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.base.mclibrary.utils.currency.DensityUtil;
import com.elbelix.livewallpaper.service.AnimeCharacterWallpaperService;
import com.elbelix.livewallpaper.service.AquariumPetWallpaperService;
import com.elbelix.livewallpaper.service.CatPetWallpaperService;
import com.elbelix.livewallpaper.service.ChargingWallpaperService;
import com.elbelix.livewallpaper.service.CherryBlossomWallpaperService;
import com.elbelix.livewallpaper.service.CountdownWallpaperService;
import com.elbelix.livewallpaper.service.FireflyWallpaperService;
import com.elbelix.livewallpaper.service.FlappyBirdWallpaperService;
import com.elbelix.livewallpaper.service.IdolStageWallpaperService;
import com.elbelix.livewallpaper.service.InteractiveCharacterWallpaperService;
import com.elbelix.livewallpaper.service.MagicChargingWallpaperService;
import com.elbelix.livewallpaper.service.MolePeekWallpaperService;
import com.elbelix.livewallpaper.service.Perspective3DWallpaperService;
import com.elbelix.livewallpaper.service.PolaroidWallpaperService;
import com.elbelix.livewallpaper.service.RainWallpaperService;
import com.elbelix.livewallpaper.service.SlingshotWallpaperService;
import com.elbelix.livewallpaper.service.SnowWallpaperService;
import com.elbelix.livewallpaper.service.SpaceDodgerWallpaperService;
import com.elbelix.livewallpaper.service.SpaceWallpaperService;
import com.elbelix.livewallpaper.service.TowerDefenseWallpaperService;
import com.elbelix.livewallpaper.service.WhackAMoleWallpaperService;
import com.elbelix.livewallpaper.service.WorkingMoleWallpaperService;
import com.elbelix.livewallpaper.utils.SettingsManager;
import com.elbelix.livewallpaper.utils.ThemeUtils;
import com.elbelix.livewallpaper.utils.WallpaperPreviewGenerator;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.TitleBarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Works on one theme at a time: themeId is fixed in onCreate, and every settings read or write
 * below passes it along with the setting key.
 */
public class WallpaperDetailActivity extends AppCompatActivity {
    
    /**
     * Only EXTRA_THEME_ID is read in this class; the title and description shown come from
     * ThemeUtils lookups on that id.
     */
    public static final String EXTRA_THEME_ID = "theme_id";
    public static final String EXTRA_THEME_TITLE = "theme_title";
    public static final String EXTRA_THEME_DESC = "theme_desc";
    public static final String EXTRA_THEME_COVER = "theme_cover";
    
    /**
     * themeId drives every theme-specific branch and is passed to each SettingsManager call. The
     * switch statements on it throw NullPointerException if the intent carries no EXTRA_THEME_ID.
     */
    private String themeId;
    private String title;
    private String desc;
    
    private TextView detailTitle;
    private TextView detailDesc;
    private TextView featureText;
    private Button applyButton;
    
    private Switch switchTouchFeedback;
    private Switch switchPowerSaving;
    private Spinner spinnerQuality;
    /**
     * Receives every row the add*Setting helpers inflate. setupCustomSettings clears it first, and
     * showCustomTextInputDialog expects the polaroid text row to be its first child.
     */
    private LinearLayout customSettingsContainer;
    
    /**
     * Created in onCreate before setupUI runs, because building the settings rows reads stored
     * values through it.
     */
    private SettingsManager settingsManager;
    
    // 添加侧滑返回功能
    private GestureDetector gestureDetector;
    
    // 设置滑块拖动中时不触发侧滑返回
    private boolean seekBarTracking = false;
    
    // 当前等待选图结果的按钮（倒计时背景设置）
    Button imageBtn = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When R.bool.dark_statusbar is true, the light-status-bar flag asks for dark status icons
        // over a light background. Both branches let content draw under the status bar, which is
        // why the statusbar spacer below is resized to the bar's height.
        boolean dark = getResources().getBoolean(R.bool.dark_statusbar);
        if (dark){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
        
        setContentView(R.layout.wall_activity_wallpaper_detail);

        // The spacer gets the status bar height in pixels, so the title bar starts below the
        // system bar instead of under it; layouts without the spacer skip this.
        View statusbar = findViewById(R.id.statusbar);
        if (null != statusbar) {
            ViewGroup.LayoutParams layoutParams = statusbar.getLayoutParams();
            layoutParams.height = DensityUtil.getStatusBarHeight(this);
            statusbar.setLayoutParams(layoutParams);
        }
        
        TitleBarUtils.hideTitle(true, this);
        
        themeId = getIntent().getStringExtra(EXTRA_THEME_ID);
        // Title and description are looked up from the id, so a theme id with no ThemeUtils entry
        // shows whatever those helpers return for it.
        title = ThemeUtils.getThemeTitle(themeId);
        desc = ThemeUtils.getThemeDesc(themeId);
        
        detailTitle = findViewById(R.id.detailTitle);
        detailDesc = findViewById(R.id.detailDesc);
        featureText = findViewById(R.id.featureText);
        applyButton = findViewById(R.id.applyButton);
        // The back arrow simply finishes the activity; the settings need no save step here because
        // each control stores its value when changed.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        switchTouchFeedback = findViewById(R.id.switchTouchFeedback);
        switchPowerSaving = findViewById(R.id.switchPowerSaving);
        spinnerQuality = findViewById(R.id.spinnerQuality);
        customSettingsContainer = findViewById(R.id.customSettingsContainer);
        
        settingsManager = new SettingsManager(this);
        
        // setupUI fills the text views and builds the settings panel, so every findViewById and
        // the SettingsManager above must exist before it runs.
        setupUI();
        
        // 初始化手势检测器
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Closes the screen on a rightward swipe that moves more than 100 px right, drifts
            // less than 100 px vertically and moves faster than 200 px per second horizontally.
            // Example: a swipe from x=50 to x=400 with 30 px of vertical drift at 800 px/s
            // finishes the activity; the same swipe with 150 px of drift does not.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // While a slider thumb is being dragged, seekBarTracking is set by
                // addSeekBarSetting, so fast horizontal thumb movement is not taken as a back
                // swipe.
                if (seekBarTracking) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = Math.abs(e2.getY() - e1.getY());
                
                // 向右快速滑动足够距离且垂直偏移较小
                if (diffX > 100 && diffY < 100 && velocityX > 200) {
                    finish(); // 返回上一页
                    return true;
                }
                return false;
            }
        });
    }
    
    /**
     * Runs in a fixed order: texts and the preview background first, then the settings rows from
     * stored values, then the apply button.
     */
    private void setupUI() {
        detailTitle.setText(title);
        detailDesc.setText(desc);

        applyWallpaperBackground();
        
        String feature = getFeatureDescription(themeId);
        featureText.setText(feature);
        
        loadSettings();
        setupCustomSettings();
        
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each settings control stores its value the moment it changes, so by this point
                // applyWallpaper only has to hand the right service to the system chooser.
                saveSettings();
                applyWallpaper();
            }
        });
    }
    
    /**
     * Every touch is fed to the gesture detector before normal dispatch, and the detector's result
     * is ignored. Child views such as sliders and buttons therefore still get the same events, and
     * a fling that finishes the screen does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 先让手势检测器处理
        gestureDetector.onTouchEvent(ev);
        
        // 继续分发事件
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Renders a half-resolution preview of the theme and uses it as the whole screen's background.
     * Example: on a 1080x2400 display the preview is 540x1200, which BitmapDrawable stretches to
     * fill rootLayout. Any Throwable, OutOfMemoryError included, is logged and the layout keeps
     * its own background.
     */
    private void applyWallpaperBackground() {
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels / 2;
            int screenHeight = getResources().getDisplayMetrics().heightPixels / 2;

            Bitmap bitmap = WallpaperPreviewGenerator.generatePreviewBitmap(
                    this, themeId, screenWidth, screenHeight);
            // A null preview returns early, so the layout background stays as it is and the title
            // bar and bottom card keep their own colours.
            if (bitmap == null) return;

            // Drawing on the returned bitmap needs it to be mutable; new Canvas throws on an
            // immutable bitmap, and the catch below absorbs that. The overlay is black at alpha
            // 120 of 255, about 47 percent, so white text stays readable over bright previews.
            Canvas canvas = new Canvas(bitmap);
            Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            overlayPaint.setColor(Color.argb(120, 0, 0, 0));
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), overlayPaint);

            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
            View rootLayout = findViewById(R.id.rootLayout);
            rootLayout.setBackground(background);

            // With the preview behind everything, the title bar and the bottom card are made
            // transparent and the card's shadow is removed so the image shows through. Both views
            // are optional in the layout, hence the null checks.
            View titleBarContainer = findViewById(R.id.titleBarContainer);
            if (titleBarContainer != null) {
                titleBarContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }

            CardView bottomButtonContainer = (CardView) findViewById(R.id.bottomButtonContainer);
            if (bottomButtonContainer != null) {
                bottomButtonContainer.setCardBackgroundColor(android.graphics.Color.TRANSPARENT);
                bottomButtonContainer.setCardElevation(0);
            }
        } catch (Throwable e) {
            Log.e("WallpaperDetail", "applyWallpaperBackground failed: " + e.getMessage());
        }
    }

    /**
     * Returns the bullet text for the feature section, one fixed string per known theme id, and a
     * generic three-line list for any other id. A new theme needs matching cases here, in
     * applyWallpaper and in setupCustomSettings.
     */
    private String getFeatureDescription(String themeId) {
        switch (themeId) {
            case "aquarium":
                return "• 真实鱼群游动效果\n" +
                       "• 动态气泡上升动画\n" +
                       "• 深蓝色水下场景\n" +
                       "• 支持触摸反馈\n" +
                       "• 自动休眠省电模式";
            case "polaroid_wall":
                return "• 自定义照片大小和旋转角度\n" +
                       "• 自由拖动调整照片位置\n" +
                       "• 支持自定义显示文本\n" +
                       "• 双指缩放和旋转操作\n" +
                       "• 模糊背景文艺风格";
            case "rain":
                return "• 逼真雨滴滑落效果\n" +
                       "• 朦胧水雾氛围\n" +
                       "• 灰暗玻璃质感\n" +
                       "• 舒缓放松体验";
            case "firefly":
                return "• 夜晚萤火虫飞舞\n" +
                       "• 微光闪烁效果\n" +
                       "• 深夜森林背景\n" +
                       "• 梦幻氛围营造";
            case "cherry":
                return "• 粉色樱花花瓣\n" +
                       "• 风吹散效果\n" +
                       "• 浪漫粉色渐变\n" +
                       "• 唯美视觉享受";
            case "slingshot":
                return "• 互动叙事场景\n" +
                       "• 双击射击玻璃\n" +
                       "• 玻璃破碎特效\n" +
                       "• 大人追逐动画";
            case "anime_char":
                return "• 二次元角色互动壁纸（低功耗）\n" +
                       "• 点击身体区域：触发微笑表情\n" +
                       "• 点击头部：触发眨眼动画\n" +
                       "• 静置15秒：70%概率随机眨眼\n" +
                       "• 长按：眨眼+微笑+挥手连贯组合表演\n" +
                       "• 帧淡入淡出，过渡柔和\n" +
                       "• 防烧屏微移，0待机功耗";
            case "interactive_char":
                return "• 轻交互静态人物壁纸（低功耗）\n" +
                       "• 分区点击：胸口触发微笑动画\n" +
                       "• 静置15秒：70%概率随机眨眼一次\n" +
                       "• 全局0.8s点击冷却，防连点刷屏\n" +
                       "• 长按进阶：眨眼+微笑+挥手连贯组合\n" +
                       "• 动作结束强制复位，杜绝卡死\n" +
                       "• 帧淡入淡出，过渡柔和防烧屏";
            case "space":
                return "• 3D星空粒子效果\n" +
                       "• 闪烁的星星动画\n" +
                       "• 随机流星划过\n" +
                       "• 深空背景\n" +
                       "• 深色模式优化";
            case "towerdefense":
                return "• 在桌面边缘建造防御塔\n" +
                       "• 敌人从上方持续进攻\n" +
                       "• 点击屏幕发射子弹\n" +
                       "• 透明背景不影响桌面操作\n" +
                       "• 波次递增难度提升";
            case "whackamole":
                return "• 趣味打地鼠游戏\n" +
                       "• 点击屏幕击中地鼠\n" +
                       "• 实时分数统计\n" +
                       "• 逐渐加快节奏";
            case "snow":
                return "• 浪漫雪花纷飞\n" +
                       "• 不同大小雪花\n" +
                       "• 冬夜深蓝背景\n" +
                       "• 光晕效果增强";
            case "spacedodger":
                return "• 控制太空飞船躲避陨石\n" +
                       "• 跟随手指移动\n" +
                       "• 星空背景+粒子特效\n" +
                       "• 碰撞爆炸效果\n" +
                       "• 透明背景不影响桌面";
            case "magiccharging":
                return "• 神秘魔法阵旋转\n" +
                       "• 古老符文飞舞环绕\n" +
                       "• 中二台词随机弹出\n" +
                       "• 神兽召唤渐进效果\n" +
                       "• 星空背景+粒子特效";
            case "cat":
                return "• 可爱猫咪桌宠\n" +
                       "• 三种状态：走路、坐着、睡觉\n" +
                       "• 触摸产生爱心粒子\n" +
                       "• 猫咪会被吸引到触摸位置\n" +
                       "• 温馨渐变背景";
            case "idol_stage":
                return "• 支持添加多张偶像照片\n" +
                       "• 角度倾斜自动更换图片\n" +
                       "• 自定义弹幕内容\n" +
                       "• 聚光灯舞台效果\n" +
                       "• 荧光棒粒子特效";
            case "perspective3d":
                return "• 3D透视沉浸式壁纸\n" +
                       "• 陀螺仪感应，随手机倾斜视角变化\n" +
                       "• 自动旋转，缓慢展示立体效果\n" +
                       "• 可自定义背景图片\n" +
                       "• 灵敏度与旋转速度可调";
            case "flappybird":
                return "• Flappy Bird经典玩法\n" +
                       "• 点击屏幕让小鸟上升\n" +
                       "• 穿越上下管道\n" +
                       "• 得分系统（通过管道数）\n" +
                       "• 可爱的小鸟动画";
            case "mole_peek":
                return "• 点击地面：地鼠探头偷看，左右张望后缩回\n" +
                       "• 点击地鼠：地鼠快速爬回鼠洞\n" +
                       "• 双击地面：出现情侣地鼠，冒出爱心\n" +
                       "• 点击天空：地鼠乘降落伞从天而降\n" +
                       "• 点击降落伞：戳破伞面，害怕表情放大后快速掉落\n" +
                       "• 尘土粒子特效，趣味解压";
            case "working_mole":
                return "• 单击地面：钻出打工鼠，自动工作与摸鱼\n" +
                       "• 单击摸鱼鼠：摸鱼鼠爬回鼠洞\n" +
                       "• 双击地面：所有打工鼠回洞，3秒后才能重新出现\n" +
                       "• 顶部双击：开启/关闭互动模式\n" +
                       "• 摸鱼数秒后自动切回工作模式\n" +
                       "• 摸鱼次数自动累计，可查看排行榜";
            case "countdown":
                return "• 自定义目标日期与事件名称\n" +
                       "• 预设节日快捷选择（新年、圣诞等）\n" +
                       "• 磨砂玻璃浅系风格倒计时容器\n" +
                       "• 双击屏幕隐藏/显示倒计时容器\n" +
                       "• 可自定义壁纸背景（相册/预设）\n" +
                       "• 可切换显示时分秒";
            case "charging":
                return "• 实时电量显示\n" +
                       "• 能量粒子汇聚动画\n" +
                       "• 智能识别充电状态\n" +
                       "• 快充/普充颜色区分\n" +
                       "• 触摸涟漪互动效果";
            default:
                return "• 精美动态效果\n" +
                       "• 流畅动画体验\n" +
                       "• 低功耗优化";
        }
    }
    
    /**
     * Maps themeId to its WallpaperService subclass, plus a display name used only in the failure
     * toast. It does not set the wallpaper itself: it opens the system preview with that service
     * preselected, and the user confirms there.
     */
    private void applyWallpaper() {
        // 根据壁纸 ID 选择对应的Service
        Class<?> serviceClass = null;
        String wallpaperName = "";
        
        switch (themeId) {
        
            case "rain":
                serviceClass = RainWallpaperService.class;
                wallpaperName = "雨滴玻璃";
                break;
            case "firefly":
                serviceClass = FireflyWallpaperService.class;
                wallpaperName = "萤火虫";
                break;
            case "cherry":
                serviceClass = CherryBlossomWallpaperService.class;
                wallpaperName = "樱花飘落";
                break;
            case "slingshot":
                serviceClass = SlingshotWallpaperService.class;
                wallpaperName = "砸玻璃";
                break;
            case "interactive_char":
                serviceClass = InteractiveCharacterWallpaperService.class;
                wallpaperName = "互动人物壁纸";
                break;
            case "anime_char":
                serviceClass = AnimeCharacterWallpaperService.class;
                wallpaperName = "二次元互动壁纸";
                break;
            case "snow":
                serviceClass = SnowWallpaperService.class;
                wallpaperName = "雪花纷飞";
                break;
            case "space":
                serviceClass = SpaceWallpaperService.class;
                wallpaperName = "3D星空壁纸";
                break;
            case "towerdefense":
                serviceClass = TowerDefenseWallpaperService.class;
                wallpaperName = "桌面塔防";
                break;
            case "whackamole":
                serviceClass = WhackAMoleWallpaperService.class;
                wallpaperName = "打地鼠";
                break;
            case "aquarium":
                serviceClass = AquariumPetWallpaperService.class;
                wallpaperName = "鱼缸动态壁纸";
                break;
            case "polaroid_wall":
                serviceClass = PolaroidWallpaperService.class;
                wallpaperName = "照片墙";
                break;
            case "countdown":
                serviceClass = CountdownWallpaperService.class;
                wallpaperName = "倒计时";
                break;
            case "charging":
                serviceClass = ChargingWallpaperService.class;
                wallpaperName = "充电特效";
                break;
            case "perspective3d":
                serviceClass = Perspective3DWallpaperService.class;
                wallpaperName = "3D透视壁纸";
                break;
            case "spacedodger":
                serviceClass = SpaceDodgerWallpaperService.class;
                wallpaperName = "太空飞船";
                break;
            case "magiccharging":
                serviceClass = MagicChargingWallpaperService.class;
                wallpaperName = "魔法阵召唤";
                break;
            case "cat":
                serviceClass = CatPetWallpaperService.class;
                wallpaperName = "小猫桌宠";
                break;
            case "idol_stage":
                serviceClass = IdolStageWallpaperService.class;
                wallpaperName = "追星弹幕壁纸";
                break;
            case "flappybird":
                serviceClass = FlappyBirdWallpaperService.class;
                wallpaperName = "小鸟喳喳";
                break;
            case "mole_peek":
                serviceClass = MolePeekWallpaperService.class;
                wallpaperName = "地鼠偷看";
                break;
            case "working_mole":
                serviceClass = WorkingMoleWallpaperService.class;
                wallpaperName = "打工地鼠";
                break;
            // Ids with no service stop here with a toast before any intent is built, so
            // serviceClass is never null in the block below.
            default:
                Toast.makeText(this, "未知主题", Toast.LENGTH_SHORT).show();
                return;
        }
        
        // 打开系统壁纸设置页面,让用户手动应用
        try {
            // ACTION_CHANGE_LIVE_WALLPAPER with EXTRA_LIVE_WALLPAPER_COMPONENT opens the system's
            // live-wallpaper preview for the given service. If no activity can handle it, the
            // exception is caught and the toast names the theme, e.g. 打开雨滴玻璃设置失败 for rain.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new android.content.ComponentName(this, serviceClass));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "打开" + wallpaperName + "设置失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void loadSettings() {
    }
    
    private void setupCustomSettings() {
        // Clearing first means a repeated call rebuilds the panel instead of stacking duplicate
        // rows.
        customSettingsContainer.removeAllViews();
        
        // These themes get no settings panel: the whole settings card is hidden and the method
        // returns before the switch runs.
        if ("towerdefense".equals(themeId) || "spacedodger".equals(themeId) || "flappybird".equals(themeId)
                || "charging".equals(themeId) || "magiccharging".equals(themeId) || "interactive_char".equals(themeId)
                || "anime_char".equals(themeId) || "mole_peek".equals(themeId) || "space".equals(themeId)) {
            View settingsCard = findViewById(R.id.settingsCardView);
            if (settingsCard != null) {
                settingsCard.setVisibility(View.GONE);
            }
            return;
        }
        
        // Each case appends its rows to customSettingsContainer in display order. Ids with no case
        // add nothing, which leaves the settings card visible with no rows.
        switch (themeId) {
            case "aquarium":
                addAquariumSettings();
                break;
            case "rain":
                addRainSettings();
                break;
            case "firefly":
                addFireflySettings();
                break;
            case "cherry":
                addCherrySettings();
                break;
            case "snow":
                addSnowSettings();
                break;
            case "towerdefense":
                hideCustomSettingsTitle();
                break;
            case "whackamole":
                addWhackAMoleSettings();
                break;
            case "cat":
                addCatSettings();
                break;
            case "idol_stage":
                addIdolStageSettings();
                break;
            case "perspective3d":
                addPerspective3DSettings();
                break;
            case "spacedodger":
                hideCustomSettingsTitle();
                break;
            case "flappybird":
                hideCustomSettingsTitle();
                break;
            case "polaroid_wall":
                addPolaroidWallSettings();
                break;
            case "working_mole":
                addWorkingMoleSettings();
                break;
            case "countdown":
                addCountdownSettings();
                break;
            default:
                break;
        }
    }
    
    /**
     * Finds the custom-settings heading by its exact displayed text anywhere in the window, so
     * changing that text in the layout stops it from being found and it stays visible.
     */
    private void hideCustomSettingsTitle() {
        View rootView = getWindow().getDecorView();
        findAndHideCustomSettingsTitle(rootView);
    }
    
    /**
     * Depth-first walk over the view tree. A matching TextView is hidden and that branch ends, but
     * the parent loop still visits its siblings, so every TextView with that exact text is hidden.
     */
    private void findAndHideCustomSettingsTitle(View view) {
        if (view instanceof android.widget.TextView) {
            android.widget.TextView textView = (android.widget.TextView) view;
            if ("🎨 专属设置".equals(textView.getText().toString())) {
                textView.setVisibility(View.GONE);
                return;
            }
        }
        
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup viewGroup = (android.view.ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                findAndHideCustomSettingsTitle(viewGroup.getChildAt(i));
            }
        }
    }
    
    /**
     * Spinner defaults are option indexes, so 1 selects the second entry, for example 中 for fish
     * count and 稀疏 for bubble density. The water-depth default of 50 lies inside its 0..100 range.
     */
    private void addAquariumSettings() {
        addImageButtonSetting("选择背景图片", "select_bg");
        addSpinnerSetting("鱼群数量", "fish_count",
                new String[]{"少", "中", "多"}, 1);
        addSpinnerSetting("游动速度", "fish_speed",
                new String[]{"慢", "正常", "快"}, 1);
        addSpinnerSetting("气泡密度", "bubble_density",
                new String[]{"无气泡", "稀疏", "适中", "密集"}, 1);
        addSeekBarSetting("水色深浅", "water_depth", 50, 0, 100);
        addTextSetting("自定义弹幕", "danmu_custom_text", "BOSS最帅,点赞!,666,❤️,太美了,哇塞!");
    }
    
    /**
     * Two spinners default to their middle option; the fog and blur sliders store plain ints in
     * 0..100.
     */
    private void addRainSettings() {
        addSpinnerSetting("雨量大小", "rain_amount",
                new String[]{"小雨", "中雨", "大雨"}, 1);
        addSpinnerSetting("雨滴速度", "rain_speed",
                new String[]{"慢", "正常", "快"}, 1);
        addSeekBarSetting("水雾浓度", "rain_fog", 50, 0, 100);
        addSeekBarSetting("玻璃模糊", "rain_blur", 30, 0, 100);
    }
    
    /**
     * firefly_count uses the range 10..100, so its bar spans 90 steps and opens at progress 30 for
     * the default 40; firefly_glow spans 20..100 and opens at progress 40 for 60.
     */
    private void addFireflySettings() {
        addSeekBarSetting("萤火虫数量", "firefly_count", 40, 10, 100);
        addSpinnerSetting("闪烁频率", "firefly_blink",
                new String[]{"慢", "正常", "快"}, 1);
        addSeekBarSetting("光晕大小", "firefly_glow", 60, 20, 100);
        addSpinnerSetting("飞行速度", "firefly_speed",
                new String[]{"慢", "正常", "快"}, 1);
    }
    
    /**
     * Same layout as snow and aquarium: the background picker row comes first, then the spinners,
     * then cherry_scatter stored as an int in 0..100.
     */
    private void addCherrySettings() {
        addImageButtonSetting("选择背景图片", "select_bg");
        addSpinnerSetting("花瓣大小", "cherry_size",
                new String[]{"小", "中", "大"}, 1);
        addSpinnerSetting("飘落速度", "cherry_speed",
                new String[]{"慢", "正常", "快"}, 1);
        addSpinnerSetting("花瓣密度", "cherry_density",
                new String[]{"稀疏", "适中", "密集"}, 1);
        addSeekBarSetting("风吹散度", "cherry_scatter", 60, 0, 100);
    }
    
    /**
     * snow_accumulation defaults to on when nothing has been stored for this theme.
     */
    private void addSnowSettings() {
        addImageButtonSetting("选择背景图片", "select_bg");
        addSpinnerSetting("雪花大小", "snow_size",
                new String[]{"小", "中", "大"}, 1);
        addSpinnerSetting("飘落速度", "snow_speed",
                new String[]{"慢", "正常", "快"}, 1);
        addSpinnerSetting("雪花密度", "snow_density",
                new String[]{"稀疏", "适中", "密集"}, 1);
        addSwitchSetting("积雪效果", "snow_accumulation", true);
    }
    
    private void addTowerDefenseSettings() {
    }
    
    private void addSpaceDodgerSettings() {
    }
    
    /**
     * cat_size spans 20..300, so the bar gets a maximum of 280 and the default 50 opens at
     * progress 30.
     */
    private void addCatSettings() {
        addImageButtonSetting("选择背景图片", "select_bg");
        addSeekBarSetting("小猫大小", "cat_size", 50, 20, 300);
        addSpinnerSetting("移动速度", "cat_speed",
                new String[]{"慢", "正常", "快"}, 1);
    }
    
    /**
     * The switch shows use_custom_mole. cropToCircle also sets that key to true after a mole image
     * is saved, so the switch shows on the next time this panel is built.
     */
    private void addWhackAMoleSettings() {
        addSwitchSetting("使用自定义地鼠", "use_custom_mole", false);
        addImageButtonSetting("选择地鼠图片", "select_mole");
    }
    
    /**
     * gyro_sensitivity is stored as value / 50, so the default 50 is saved as 1.0f, the range ends
     * 10 and 200 as 0.2f and 4.0f. auto_rotate_speed is a plain int in 0..100.
     */
    private void addPerspective3DSettings() {
        addImageButtonSetting("选择背景图片", "select_bg");
        addSwitchSetting("启用陀螺仪控制", "enable_gyroscope", true);
        addSeekBarSetting("陀螺仪灵敏度", "gyro_sensitivity", 50, 10, 200);
        addSeekBarSetting("自动旋转速度", "auto_rotate_speed", 50, 0, 100);
    }
    
    // 偶像图片容器（用于刷新）
    private LinearLayout idolThumbnailContainer = null;
    
    /**
     * Builds the idol panel: a picker for up to five photos, a thumbnail strip kept in
     * idolThumbnailContainer so that results and deletions can refresh it, then the accent colour,
     * gyro, glow-stick and danmu controls.
     */
    private void addIdolStageSettings() {
        // 上传图片按钮
        View imagePicker = getLayoutInflater().inflate(
                R.layout.wall_item_setting_button, customSettingsContainer, false);
        TextView label = imagePicker.findViewById(R.id.tvSettingLabel);
        Button button = imagePicker.findViewById(R.id.btnSettingAction);
        label.setText("上传偶像照片");
        button.setText("📷 选择图片（最多5张）");
        button.setOnClickListener(v -> selectIdolImage());
        customSettingsContainer.addView(imagePicker);
        
        // 图片缩略图容器
        LinearLayout thumbnailContainer = new LinearLayout(this);
        thumbnailContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        thumbnailContainer.setLayoutParams(containerParams);
        thumbnailContainer.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8));
        // The runtime-built strip has no layout id, so generateViewId gives it one that is unique
        // in the hierarchy.
        thumbnailContainer.setId(View.generateViewId());
        // The field must be set before loadIdolThumbnails runs, because that method does nothing
        // while the field is null.
        idolThumbnailContainer = thumbnailContainer;
        customSettingsContainer.addView(thumbnailContainer);
        
        // 加载已保存的照片缩略图
        loadIdolThumbnails();
        
        // 应援色选择
        addColorPickerSetting("应援色选择", "accent_color", "#9B59B6");
        
        // 陀螺仪与荧光棒设置
        addSwitchSetting("启用陀螺仪控制", "enable_gyroscope", true);
        // The same key names as the perspective theme are used here, each call paired with this
        // theme's id.
        addSeekBarSetting("陀螺仪灵敏度", "gyro_sensitivity", 50, 10, 200);
        addSeekBarSetting("荧光棒数量", "particle_count", 30, 10, 50);
        
        // 弹幕设置
        addSwitchSetting("启用弹幕", "enable_danmu", true);
        addTextSetting("自定义弹幕", "danmu_custom_text", "太帅了！,爱你哦~,666,❤️❤️❤️,完美！");
    }
    
    /**
     * Lets the user pick one or more images. The result under 1003 comes back either as ClipData
     * for several picks or as a single Uri, and onActivityResult handles both, keeping at most
     * five.
     */
    final void selectIdolImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "选择偶像照片（最多5张）"), 1003);
    }
    
    /**
     * The photo wall's whole panel is the text row and the photo-manager row built by
     * addPolaroidPhotoManager.
     */
    private void addPolaroidWallSettings() {
        addPolaroidPhotoManager();
    }
    
    /**
     * Inflates one spinner row. The stored int is the selected position, not the option text, so
     * an option array must keep its order once users have saved choices, or a stored index will
     * select a different option.
     */
    private void addSpinnerSetting(String label, String key, String[] options, int defaultValue) {
        View settingView = getLayoutInflater().inflate(R.layout.wall_item_setting_spinner, customSettingsContainer, false);
        
        TextView labelView = settingView.findViewById(R.id.tvSettingLabel);
        Spinner spinner = settingView.findViewById(R.id.spinnerSetting);
        
        labelView.setText(label);
        
        // 创建深色字体的 adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.wall_simple_spinner_item, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextColor(0xFF2C3E50); // 深蓝灰色
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextColor(0xFF2C3E50); // 深蓝灰色
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.wall_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        
        // The stored position goes straight to setSelection, so it has to stay within
        // 0..options.length - 1 for the array passed in.
        spinner.setSelection(settingsManager.getIntParam(themeId, key, defaultValue));
        
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected view is recoloured again as it is shown; instanceof also skips a
                // null view.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(0xFF2C3E50);
                }
                // Each selection is written at once under themeId and key.
                settingsManager.saveIntParam(themeId, key, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        customSettingsContainer.addView(settingView);
    }
    
    /**
     * Inflates one switch row bound to a boolean stored under themeId and key.
     */
    private void addSwitchSetting(String label, String key, boolean defaultValue) {
        View settingView = getLayoutInflater().inflate(R.layout.wall_item_setting_switch, customSettingsContainer, false);
        
        TextView labelView = settingView.findViewById(R.id.tvSettingLabel);
        Switch sw = settingView.findViewById(R.id.switchSetting);
        
        labelView.setText(label);
        // setChecked runs before the listener is attached, so loading the stored value does not
        // write it back.
        sw.setChecked(settingsManager.getBoolParam(themeId, key, defaultValue));
        
        sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settingsManager.saveBoolParam(themeId, key, isChecked);
        });
        
        customSettingsContainer.addView(settingView);
    }
    
    /**
     * Inflates one slider row. The SeekBar here counts from 0, so the range min..max is shifted:
     * the bar's maximum is max - min and its progress is value - min.
     */
    private void addSeekBarSetting(String label, String key, int defaultValue, int min, int max) {
        View settingView = getLayoutInflater().inflate(R.layout.wall_item_setting_seekbar, customSettingsContainer, false);
        
        TextView labelView = settingView.findViewById(R.id.tvSettingLabel);
        SeekBar seekBar = settingView.findViewById(R.id.seekBarSetting);
        TextView valueView = settingView.findViewById(R.id.tvSettingValue);
        
        labelView.setText(label);
        
        // gyro_sensitivity is saved as a float (value / 50, see below), so it is read back as one.
        int savedValue = "gyro_sensitivity".equals(key)
                ? Math.round(settingsManager.getFloatParam(themeId, key, defaultValue / 50.0f) * 50)
                : settingsManager.getIntParam(themeId, key, defaultValue);
        // Example: gyro_sensitivity with range 10..200 and default 50 reads 1.0f, turns it back
        // into 50, then sets the bar's maximum to 190 and its progress to 40 while the label shows
        // 50.
        seekBar.setMax(max - min);
        // Because the listener is attached only after this setProgress call, placing the stored
        // value writes nothing back.
        seekBar.setProgress(savedValue - min);
        valueView.setText(String.valueOf(savedValue));
        
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding min turns the bar position back into the setting's own units for both the
                // label and the stored value.
                int value = progress + min;
                valueView.setText(String.valueOf(value));
                
                // Three storage forms are used: gyro_sensitivity as value / 50 in a float (100
                // becomes 2.0f), keys containing meteor_speed or block_speed as the value in a
                // float, and every other key as an int. Whatever reads these keys has to use the
                // matching SettingsManager getter.
                if ("gyro_sensitivity".equals(key)) {
                    settingsManager.saveFloatParam(themeId, key, value / 50.0f);
                } else if (key.contains("meteor_speed") || key.contains("block_speed")) {
                    settingsManager.saveFloatParam(themeId, key, (float) value);
                } else {
                    settingsManager.saveIntParam(themeId, key, value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stays true for the whole drag so that onFling in onCreate ignores swipes, and is
                // cleared when the finger lifts.
                seekBarTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarTracking = false;
            }
        });
        
        customSettingsContainer.addView(settingView);
    }
    
    /**
     * Inflates a row whose button asks for READ_EXTERNAL_STORAGE through PermissionManager before
     * picking. The key only chooses the target: select_mole opens the mole picker (1002, then the
     * circular crop), and any other key opens the background picker (1001).
     */
    private void addImageButtonSetting(String label, String key) {
        View settingView = getLayoutInflater().inflate(R.layout.wall_item_setting_button, customSettingsContainer, false);
        
        TextView labelView = settingView.findViewById(R.id.tvSettingLabel);
        Button button = settingView.findViewById(R.id.btnSettingAction);
        
        labelView.setText(label);
        button.setText("📷 选择图片");
        button.setOnClickListener(v -> {
            PermissionManager.requestPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    "选择图片需要读取您的本地相册，请授予读取外部存储权限",
                    new PermissionManager.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            if ("select_mole".equals(key)) {
                                selectMoleImage();
                            } else {
                                selectBackgroundImage();
                            }
                        }
                        
                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {
                            Toast.makeText(WallpaperDetailActivity.this, "权限被拒绝，无法选择图片", Toast.LENGTH_SHORT).show();
                        }
                    });
        });
        
        customSettingsContainer.addView(settingView);
    }
    
    /**
     * Shows the stored colour string on the button and paints the button in that colour.
     */
    private void addColorPickerSetting(String label, String key, String defaultColor) {
        View settingView = getLayoutInflater().inflate(R.layout.wall_item_setting_button, customSettingsContainer, false);
        
        TextView labelView = settingView.findViewById(R.id.tvSettingLabel);
        Button button = settingView.findViewById(R.id.btnSettingAction);
        
        labelView.setText(label);
        
        String currentColor = settingsManager.getStringParam(themeId, key, defaultColor);
        button.setText("🎨 " + currentColor);
        
        // parseColor throws IllegalArgumentException on a malformed string. The empty catch leaves
        // the button's default look while its text still shows the stored value.
        try {
            button.setBackgroundColor(android.graphics.Color.parseColor(currentColor));
            button.setTextColor(android.graphics.Color.WHITE);
        } catch (Exception e) {
        }
        
        button.setOnClickListener(v -> showColorPickerDialog(key, button));
        
        customSettingsContainer.addView(settingView);
    }
    
    /**
     * colors and colorValues are parallel arrays: the tapped index which picks the label and the
     * hex value at the same position, so both must keep the same length and order.
     */
    private void showColorPickerDialog(String key, Button button) {
        String[] colors = new String[]{
            "紫色(BTS)",
            "粉黑(BLACKPINK)",
            "杏色(TWICE)",
            "银色(EXO)",
            "蓝色",
            "红色",
            "绿色",
            "金色"
        };
        
        String[] colorValues = new String[]{
            "#9B59B6",
            "#FF69B4",
            "#FADADD",
            "#C0C0C0",
            "#3498DB",
            "#E74C3C",
            "#2ECC71",
            "#F1C40F"
        };
        
        new android.app.AlertDialog.Builder(this)
                .setTitle("选择应援色")
                .setItems(colors, (dialog, which) -> {
                    // The choice is saved before the button is updated, so the stored value does
                    // not depend on the button's repaint succeeding.
                    String selectedColor = colorValues[which];
                    settingsManager.saveStringParam(themeId, key, selectedColor);
                    button.setText("🎨 " + selectedColor);
                    try {
                        button.setBackgroundColor(android.graphics.Color.parseColor(selectedColor));
                    } catch (Exception e) {
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
    
    /**
     * Inflates a row whose button edits a free-text value in a dialog, together with a per-theme
     * danmu background flag.
     */
    private void addTextSetting(String label, String key, String defaultValue) {
        View settingView = getLayoutInflater().inflate(R.layout.wall_item_setting_button, customSettingsContainer, false);
        
        TextView labelView = settingView.findViewById(R.id.tvSettingLabel);
        Button button = settingView.findViewById(R.id.btnSettingAction);
        
        labelView.setText(label);
        
        String currentValue = settingsManager.getStringParam(themeId, key, defaultValue);
        // Long values are cut to their first 8 characters plus "...". Example: the idol default
        // 太帅了！,爱你哦~,666,❤️❤️❤️,完美！ is far longer than 8 characters, so the button shows only its
        // opening 8 followed by "...".
        button.setText("✏️ " + (currentValue.length() > 8 ? currentValue.substring(0, 8) + "..." : currentValue));
        
        button.setOnClickListener(v -> {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("设置自定义弹幕");
            
            // 创建包含输入框和复选框的布局
            android.widget.LinearLayout layout = new android.widget.LinearLayout(this);
            layout.setOrientation(android.widget.LinearLayout.VERTICAL);
            layout.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(8));
            
            // 创建输入框
            final android.widget.EditText input = new android.widget.EditText(this);
            // The dialog reads the stored value again each time it opens, so it shows edits saved
            // after the row was built.
            input.setText(settingsManager.getStringParam(themeId, key, defaultValue));
            input.setHint("请输入弹幕内容");
            input.setMaxLines(2);
            int padding = dpToPx(8);
            input.setPadding(padding, padding, padding, padding);
            layout.addView(input);
            
            // 创建复选框
            android.widget.CheckBox checkBox = new android.widget.CheckBox(this);
            checkBox.setText("启用弹幕背景（圆角）");
            checkBox.setTextSize(14);
            // danmu_enable_background is a single flag for the theme, shared by every text row
            // that theme has; it does not depend on the row's key.
            boolean isChecked = settingsManager.getBoolParam(themeId, "danmu_enable_background", false);
            checkBox.setChecked(isChecked);
            android.widget.LinearLayout.LayoutParams checkParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            checkParams.setMargins(0, dpToPx(12), 0, 0);
            checkBox.setLayoutParams(checkParams);
            layout.addView(checkBox);
            
            builder.setView(layout);
            
            builder.setPositiveButton("确定", (dialog, which) -> {
                // A blank entry after trimming keeps the previously saved text and the button
                // unchanged, but the checkbox state is still saved below.
                String newValue = input.getText().toString().trim();
                if (!newValue.isEmpty()) {
                    settingsManager.saveStringParam(themeId, key, newValue);
                    button.setText("✏️ " + (newValue.length() > 8 ? newValue.substring(0, 8) + "..." : newValue));
                }
                // 保存背景启用状态
                settingsManager.saveBoolParam(themeId, "danmu_enable_background", checkBox.isChecked());
            });
            
            builder.setNegativeButton("取消", (dialog, which) -> dialog.cancel());
            builder.create().show();
        });
        
        customSettingsContainer.addView(settingView);
    }
    
    private void saveSettings() {
    }
    
    // 当前选择的拍立得照片存储键
    private String currentPolaroidKey = null;
    
    // 拍立得管理对话框
    private android.app.AlertDialog polaroidDialog = null;
    private Button polaroidManagerButton = null;
    
    /**
     * Stores the target key before launching the picker so that the 1004 branch of
     * onActivityResult knows which slot to write. The key is cleared there only after a successful
     * save.
     */
    final void selectPolaroidPhoto(String key) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        currentPolaroidKey = key;
        startActivityForResult(Intent.createChooser(intent, "选择拍立得照片"), 1004);
    }
    
    /**
     * Adds two rows. The text row has to stay first because showCustomTextInputDialog updates
     * child 0 of the container. The manager button is kept in polaroidManagerButton so that
     * refreshPolaroidDialog can update its count.
     */
    private void addPolaroidPhotoManager() {
        // 文本输入
        View textPicker = getLayoutInflater().inflate(
                R.layout.wall_item_setting_button, customSettingsContainer, false);
        TextView label = textPicker.findViewById(R.id.tvSettingLabel);
        Button selectBtn = textPicker.findViewById(R.id.btnSettingAction);
        label.setText("对话框文本");
        
        String currentText = settingsManager.getStringParam(themeId, "polaroid_custom_text", "美好的瞬间");
        // An empty stored text shows a prompt instead of a blank button.
        selectBtn.setText(currentText.isEmpty() ? "点击输入文本" : currentText);
        
        selectBtn.setOnClickListener(v -> showCustomTextInputDialog());
        
        customSettingsContainer.addView(textPicker);
        
        // 管理照片按钮
        View managerItem = getLayoutInflater().inflate(
                R.layout.wall_item_setting_button, customSettingsContainer, false);
        TextView managerLabel = managerItem.findViewById(R.id.tvSettingLabel);
        Button managerButton = managerItem.findViewById(R.id.btnSettingAction);
        managerLabel.setText("管理照片");
        polaroidManagerButton = managerButton;
        // The count covers non-empty slots out of nine; with four photos stored the button reads
        // (4/9).
        managerButton.setText("📷 管理照片 (" + countPolaroidPhotos() + "/9)");
        managerButton.setOnClickListener(v -> showPolaroidPhotoManager());
        customSettingsContainer.addView(managerItem);
    }
    
    /**
     * Edits the photo wall's text, font size and bold flag in one dialog, and writes all three
     * only when OK is pressed.
     */
    private void showCustomTextInputDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("设置对话框文本");
        
        android.widget.LinearLayout layout = new android.widget.LinearLayout(this);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        layout.setPadding(40, 32, 40, 32);
        
        // 文本输入框
        final android.widget.EditText input = new android.widget.EditText(this);
        input.setText(settingsManager.getStringParam(themeId, "polaroid_custom_text", "美好的瞬间"));
        input.setHint("请输入想要显示的文本...");
        input.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(input);
        
        // 字体大小标签
        android.widget.TextView sizeLabel = new android.widget.TextView(this);
        sizeLabel.setText("字体大小");
        sizeLabel.setTextSize(14);
        sizeLabel.setTextColor(android.graphics.Color.parseColor("#2C3E50"));
        android.widget.LinearLayout.LayoutParams labelParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(0, 24, 0, 8);
        sizeLabel.setLayoutParams(labelParams);
        layout.addView(sizeLabel);
        
        // 字体大小滑块
        final android.widget.SeekBar sizeBar = new android.widget.SeekBar(this);
        // The bar holds 0..48 and the font size is bar + 24; the stored default 48 opens the bar
        // at progress 24.
        sizeBar.setMax(48); // 24px - 72px
        int currentSize = settingsManager.getIntParam(themeId, "polaroid_text_size", 48);
        sizeBar.setProgress(currentSize - 24); // 偏移24作为最小值
        sizeBar.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        
        final android.widget.TextView sizeValue = new android.widget.TextView(this);
        sizeValue.setText(String.valueOf(currentSize) + "px");
        sizeValue.setTextSize(12);
        sizeValue.setTextColor(android.graphics.Color.parseColor("#7F8C8D"));
        sizeValue.setGravity(android.view.Gravity.CENTER);
        sizeValue.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        
        sizeBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; the size is stored when OK is pressed and
                // discarded on cancel.
                int px = progress + 24; // 24-72px
                sizeValue.setText(String.valueOf(px) + "px");
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }
        });
        layout.addView(sizeBar);
        layout.addView(sizeValue);
        
        // 字体加粗开关
        final android.widget.Switch boldSwitch = new android.widget.Switch(this);
        boldSwitch.setText("字体加粗");
        boldSwitch.setTextSize(14);
        boldSwitch.setTextColor(android.graphics.Color.parseColor("#2C3E50"));
        boolean isBold = settingsManager.getBoolParam(themeId, "polaroid_text_bold", false);
        boldSwitch.setChecked(isBold);
        boldSwitch.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        boldSwitch.setPadding(0, 24, 0, 0);
        layout.addView(boldSwitch);
        
        builder.setView(layout);
        
        builder.setPositiveButton("确定", (dialog, which) -> {
            String newText = input.getText().toString().trim();
            // Blank text falls back to 美好的瞬间, the same default used when reading, so after OK the
            // key never holds an empty string.
            if (newText.isEmpty()) {
                newText = "美好的瞬间";
            }
            settingsManager.saveStringParam(themeId, "polaroid_custom_text", newText);
            
            // 保存字体大小
            int textSize = sizeBar.getProgress() + 24;
            settingsManager.saveIntParam(themeId, "polaroid_text_size", textSize);
            
            // 保存字体粗细
            settingsManager.saveBoolParam(themeId, "polaroid_text_bold", boldSwitch.isChecked());
            
            // 更新按钮显示
            View firstItem = customSettingsContainer.getChildAt(0);
            // The row's button is found as the container's first child, which relies on
            // addPolaroidPhotoManager adding the text row first. Text longer than 10 characters is
            // shown as its first 10 plus "...".
            if (firstItem != null) {
                Button button = firstItem.findViewById(R.id.btnSettingAction);
                if (button != null) {
                    button.setText(newText.length() > 10 ? newText.substring(0, 10) + "..." : newText);
                }
            }
        });
        
        builder.setNegativeButton("取消", (dialog, which) -> dialog.cancel());
        builder.create().show();
    }
    
    /**
     * Counts non-empty keys polaroid_photo_1 to polaroid_photo_9 one by one, so a gap between
     * filled slots does not change the count.
     */
    private int countPolaroidPhotos() {
        int count = 0;
        for (int i = 1; i <= 9; i++) {
            String path = settingsManager.getStringParam(themeId, "polaroid_photo_" + i, "");
            if (!path.isEmpty()) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Builds the photo-manager dialog from scratch from the stored slots: a title row with the
     * 数字人生 switch, a three-column grid of photo cards, an add tile while there are fewer than nine
     * photos, and a close button. Deleting, swapping, adding and toggling the switch all end in
     * refreshPolaroidDialog, which dismisses this dialog and calls this method again.
     */
    private void showPolaroidPhotoManager() {
        // 如果对话框已经在显示，先关闭旧的
        if (polaroidDialog != null && polaroidDialog.isShowing()) {
            // Only one manager dialog is kept at a time: an open one is dismissed before
            // polaroidDialog is replaced at the end of this method.
            polaroidDialog.dismiss();
        }
        
        Log.d("PolaroidDialog", "========== 打开管理对话框 ==========");
        
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        
        // 创建滚动容器
        android.widget.ScrollView scrollView = new android.widget.ScrollView(this);
        scrollView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        
        android.widget.LinearLayout layout = new android.widget.LinearLayout(this);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        layout.setPadding(40, 32, 40, 32);
        // 设置背景颜色
        android.graphics.drawable.GradientDrawable bgDrawable = new android.graphics.drawable.GradientDrawable();
        bgDrawable.setColor(android.graphics.Color.parseColor("#FAFAFA"));
        bgDrawable.setCornerRadius(24f);
        layout.setBackground(bgDrawable);
        
        // 标题行（标题 + 开关）
        android.widget.LinearLayout titleRow = new android.widget.LinearLayout(this);
        titleRow.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        titleRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
        android.widget.LinearLayout.LayoutParams titleRowParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        titleRow.setLayoutParams(titleRowParams);
        
        android.widget.TextView title = new android.widget.TextView(this);
        title.setText("📸 管理照片");
        title.setTextSize(18);
        title.setTextColor(android.graphics.Color.parseColor("#2C3E50"));
        title.setTypeface(null, android.graphics.Typeface.BOLD);
        title.setGravity(android.view.Gravity.CENTER_VERTICAL);
        android.widget.LinearLayout.LayoutParams titleParams = new android.widget.LinearLayout.LayoutParams(
                0,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f);
        title.setLayoutParams(titleParams);
        titleRow.addView(title);
        
        // 数字人生开关
        android.widget.Switch digitalLifeSwitch = new android.widget.Switch(this);
        digitalLifeSwitch.setText("🎴 数字人生");
        digitalLifeSwitch.setTextSize(13);
        digitalLifeSwitch.setTextColor(android.graphics.Color.parseColor("#2C3E50"));
        boolean isDigitalLife = settingsManager.getBoolParam(themeId, "polaroid_digital_life", false);
        digitalLifeSwitch.setChecked(isDigitalLife);
        // Toggling saves the flag immediately and rebuilds the dialog so that the grid switches
        // card style; the switch in the new dialog reads the saved flag.
        digitalLifeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settingsManager.saveBoolParam(themeId, "polaroid_digital_life", isChecked);
            Log.d("PolaroidDialog", "数字人生开关: " + (isChecked ? "开启" : "关闭"));
            
            // 开关切换后刷新对话框
            if (polaroidDialog != null && polaroidDialog.isShowing()) {
                refreshPolaroidDialog();
            }
        });
        titleRow.addView(digitalLifeSwitch);
        
        layout.addView(titleRow);
        
        android.widget.TextView hint = new android.widget.TextView(this);
        hint.setText("💡 点击缩略图可删除 | 长按拖动调整顺序");
        hint.setTextSize(11);
        hint.setTextColor(android.graphics.Color.parseColor("#7F8C8D"));
        hint.setGravity(android.view.Gravity.CENTER);
        hint.setPadding(0, 0, 0, 20);
        layout.addView(hint);
        
        // 3列网格布局
        android.widget.GridLayout gridLayout = new android.widget.GridLayout(this);
        gridLayout.setColumnCount(3);
        gridLayout.setRowCount(4);
        gridLayout.setPadding(8, 0, 8, 16);
        
        // 读取数字人生开关状态
        boolean digitalLife = settingsManager.getBoolParam(themeId, "polaroid_digital_life", false);
        Log.d("PolaroidDialog", "数字人生开关状态: " + (digitalLife ? "开启" : "关闭"));
        
        // 收集所有已存在的照片
        java.util.List<String> existingPhotos = new java.util.ArrayList<>();
        
        // Non-empty slots are collected in slot order, so any gap is skipped and the grid is
        // always drawn packed.
        for (int i = 1; i <= 9; i++) {
            String path = settingsManager.getStringParam(themeId, "polaroid_photo_" + i, "");
            if (!path.isEmpty()) {
                existingPhotos.add(path);
            }
        }
        
        // 显示已添加的照片
        for (int i = 0; i < existingPhotos.size(); i++) {
            String path = existingPhotos.get(i);
            // slotIndex is the list position plus one. It matches the stored slot number while the
            // filled slots are packed from slot 1, which the delete, swap and add paths here keep.
            final int slotIndex = i + 1;
            
            // 创建卡片容器（FrameLayout用于叠加删除按钮和拖动效果）
            android.widget.FrameLayout cardContainer = new android.widget.FrameLayout(this);
            android.widget.GridLayout.LayoutParams containerParams = new android.widget.GridLayout.LayoutParams();
            // A width of 0 with column weight 1.0 makes the three columns share the grid's width
            // equally.
            containerParams.width = 0;
            containerParams.height = android.widget.GridLayout.LayoutParams.WRAP_CONTENT;
            // Cards are placed by list index: column i % 3, row i / 3. Example: the fifth photo, i
            // = 4, goes to column 1, row 1.
            containerParams.columnSpec = android.widget.GridLayout.spec(i % 3, 1, 1.0f);
            containerParams.rowSpec = android.widget.GridLayout.spec(i / 3);
            containerParams.setMargins(12, 12, 12, 12);
            cardContainer.setLayoutParams(containerParams);
            // 设置阴影
            cardContainer.setElevation(4f);
            
            // In 数字人生 mode each photo is drawn by PokerCardView; otherwise a scaled ImageView is
            // used. Both styles attach the same tap-to-delete and long-press-to-drag handlers.
            if (digitalLife) {
                // 数字人生模式：使用扑克风格
                cardContainer.setPadding(8, 8, 8, 8);
                
                // 扑克卡片视图
                final PokerCardView cardView = new PokerCardView(this, path, slotIndex);
                // The card is 180dp tall and stretches to the column width; PokerCardView decodes
                // its photo at full size and recycles it when detached from the window.
                android.widget.FrameLayout.LayoutParams cardParams = new android.widget.FrameLayout.LayoutParams(
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        dpToPx(180));
                cardView.setLayoutParams(cardParams);
                
                // 删除按钮（卡片右上角 ❌）
                android.widget.TextView deleteBtn = new android.widget.TextView(this);
                deleteBtn.setText("✕");
                deleteBtn.setTextSize(14);
                deleteBtn.setTextColor(android.graphics.Color.WHITE);
                deleteBtn.setBackgroundColor(android.graphics.Color.argb(180, 231, 76, 60));
                deleteBtn.setGravity(android.view.Gravity.CENTER);
                android.widget.FrameLayout.LayoutParams btnParams = new android.widget.FrameLayout.LayoutParams(
                        dpToPx(28), dpToPx(28));
                btnParams.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
                btnParams.setMargins(0, 0, 0, 0);
                deleteBtn.setLayoutParams(btnParams);
                deleteBtn.setElevation(6f);
                
                // 点击删除并重排
                cardContainer.setOnClickListener(v -> {
                    // A tap anywhere on the card deletes the photo at once, with no confirmation,
                    // and then packs the remaining slots.
                    deletePhotoAndReorder(slotIndex);
                });
                
                // 长按拖动交换位置
                cardContainer.setOnLongClickListener(v -> {
                    // The drag payload is the source slot number as plain text; the card view
                    // serves both as the shadow source and as local state.
                    android.content.ClipData data = android.content.ClipData.newPlainText("slot", String.valueOf(slotIndex));
                    android.view.View.DragShadowBuilder shadowBuilder = new android.view.View.DragShadowBuilder(cardContainer);
                    cardContainer.startDragAndDrop(data, shadowBuilder, cardContainer, 0);
                    return true;
                });
                
                // 拖动监听
                cardContainer.setOnDragListener((v, event) -> {
                    // A card dims to half opacity while a drag hovers over it and returns to full
                    // opacity on exit, drop or end. On drop the payload is parsed back to a slot
                    // number and swapped with this card's slot, and a drop onto its own card does
                    // nothing. Returning true for every event, ACTION_DRAG_STARTED included, keeps
                    // the card receiving the rest of the drag.
                    switch (event.getAction()) {
                        case android.view.DragEvent.ACTION_DRAG_ENTERED:
                            cardContainer.setAlpha(0.5f);
                            break;
                        case android.view.DragEvent.ACTION_DRAG_EXITED:
                            cardContainer.setAlpha(1.0f);
                            break;
                        case android.view.DragEvent.ACTION_DROP:
                            cardContainer.setAlpha(1.0f);
                            String sourceSlot = event.getClipData().getItemAt(0).getText().toString();
                            int sourceIndex = Integer.parseInt(sourceSlot);
                            if (sourceIndex != slotIndex) {
                                swapPhotoSlots(sourceIndex, slotIndex);
                            }
                            break;
                        case android.view.DragEvent.ACTION_DRAG_ENDED:
                            cardContainer.setAlpha(1.0f);
                            break;
                    }
                    return true;
                });
                
                cardContainer.addView(cardView);
                cardContainer.addView(deleteBtn);
                
            } else {
                // 普通模式：使用ImageView
                cardContainer.setPadding(8, 8, 8, 8);
                
                // 设置背景和圆角
                android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                // Normal mode gives each card a white rounded background with a light grey 2 px
                // border.
                bg.setColor(android.graphics.Color.WHITE);
                bg.setCornerRadius(16f);
                bg.setStroke(2, android.graphics.Color.parseColor("#E0E0E0"));
                cardContainer.setBackground(bg);
                
                final android.widget.ImageView imageView = new android.widget.ImageView(this);
                android.widget.FrameLayout.LayoutParams imageParams = new android.widget.FrameLayout.LayoutParams(
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        dpToPx(180));
                imageView.setLayoutParams(imageParams);
                imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
                // Clipping to the outline keeps the centre-cropped image inside the view's
                // outline.
                imageView.setClipToOutline(true);
                
                try {
                    Log.d("PolaroidDialog", "加载照片: 槽位=" + slotIndex + ", 路径=" + path);
                    
                    // A missing file, an image that cannot be decoded, or any Exception or
                    // OutOfMemoryError all fall back to the gallery placeholder icon, and such
                    // cards get no delete or drag handlers.
                    if (new java.io.File(path).exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            // The image is scaled to fit inside a 180dp square with its aspect
                            // ratio kept. Example at density 3: maxSize is 540 px, a 4000x3000
                            // photo gives scale min(0.135, 0.18) = 0.135 and a 540x405 bitmap, and
                            // the full-size decode is then recycled.
                            int maxSize = dpToPx(180);
                            float scale = Math.min(
                                    (float) maxSize / bitmap.getWidth(),
                                    (float) maxSize / bitmap.getHeight()
                            );
                            int scaledWidth = Math.round(bitmap.getWidth() * scale);
                            int scaledHeight = Math.round(bitmap.getHeight() * scale);
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                            if (bitmap != scaledBitmap) {
                                bitmap.recycle();
                            }
                            imageView.setImageBitmap(scaledBitmap);
                            imageView.setTag(slotIndex);
                            // 删除按钮（卡片右上角 ❌）
                            android.widget.TextView deleteBtn = new android.widget.TextView(this);
                            deleteBtn.setText("✕");
                            deleteBtn.setTextSize(14);
                            deleteBtn.setTextColor(android.graphics.Color.WHITE);
                            deleteBtn.setBackgroundColor(android.graphics.Color.argb(180, 231, 76, 60));
                            deleteBtn.setGravity(android.view.Gravity.CENTER);
                            android.widget.FrameLayout.LayoutParams btnParams = new android.widget.FrameLayout.LayoutParams(
                                    dpToPx(28), dpToPx(28));
                            btnParams.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
                            btnParams.setMargins(0, 0, 0, 0);
                            deleteBtn.setLayoutParams(btnParams);
                            deleteBtn.setElevation(6f);
                            
                            // 点击删除并重排
                            cardContainer.setOnClickListener(v -> {
                                deletePhotoAndReorder(slotIndex);
                            });
                            
                            // 长按拖动交换位置
                            cardContainer.setOnLongClickListener(v -> {
                                android.content.ClipData data = android.content.ClipData.newPlainText("slot", String.valueOf(slotIndex));
                                android.view.View.DragShadowBuilder shadowBuilder = new android.view.View.DragShadowBuilder(cardContainer);
                                cardContainer.startDragAndDrop(data, shadowBuilder, cardContainer, 0);
                                return true;
                            });
                            
                            // 拖动监听
                            cardContainer.setOnDragListener((v, event) -> {
                                switch (event.getAction()) {
                                    case android.view.DragEvent.ACTION_DRAG_ENTERED:
                                        cardContainer.setAlpha(0.5f);
                                        break;
                                    case android.view.DragEvent.ACTION_DRAG_EXITED:
                                        cardContainer.setAlpha(1.0f);
                                        break;
                                    case android.view.DragEvent.ACTION_DROP:
                                        cardContainer.setAlpha(1.0f);
                                        String sourceSlot = event.getClipData().getItemAt(0).getText().toString();
                                        int sourceIndex = Integer.parseInt(sourceSlot);
                                        if (sourceIndex != slotIndex) {
                                            swapPhotoSlots(sourceIndex, slotIndex);
                                        }
                                        break;
                                    case android.view.DragEvent.ACTION_DRAG_ENDED:
                                        cardContainer.setAlpha(1.0f);
                                        break;
                                }
                                return true;
                            });
                            
                            cardContainer.addView(imageView);
                            cardContainer.addView(deleteBtn);
                        } else {
                            Log.e("PolaroidDialog", "无法解码图片: " + path);
                            imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                            cardContainer.addView(imageView);
                        }
                    } else {
                        Log.e("PolaroidDialog", "文件不存在: " + path);
                        imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                        cardContainer.addView(imageView);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    Log.e("PolaroidDialog", "加载照片失败: " + e.getMessage());
                    e.printStackTrace();
                    imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                    cardContainer.addView(imageView);
                }
            }
            
            gridLayout.addView(cardContainer);
        }
        
        // 添加"+"按钮（如果未满9张）
        if (existingPhotos.size() < 9) {
            // The add tile takes the next free cell after the photos; with five photos it lands in
            // column 2, row 1. It is shown only while there are fewer than nine photos.
            android.widget.FrameLayout addContainer = new android.widget.FrameLayout(this);
            android.widget.GridLayout.LayoutParams addParams = new android.widget.GridLayout.LayoutParams();
            addParams.width = 0;
            addParams.height = android.widget.GridLayout.LayoutParams.WRAP_CONTENT;
            addParams.columnSpec = android.widget.GridLayout.spec(existingPhotos.size() % 3, 1, 1.0f);
            addParams.rowSpec = android.widget.GridLayout.spec(existingPhotos.size() / 3);
            addParams.setMargins(12, 12, 12, 12);
            addContainer.setLayoutParams(addParams);
            
            // 设置背景和圆角
            android.graphics.drawable.GradientDrawable addBg = new android.graphics.drawable.GradientDrawable();
            addBg.setColor(android.graphics.Color.parseColor("#F8F9FA"));
            addBg.setCornerRadius(16f);
            addBg.setStroke(3, android.graphics.Color.parseColor("#3498DB"));
            addContainer.setBackground(addBg);
            addContainer.setElevation(4f);
            addContainer.setPadding(8, 8, 8, 8);
            
            android.widget.ImageView addBtn = new android.widget.ImageView(this);
            android.widget.FrameLayout.LayoutParams addBtnParams = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(180));
            addBtn.setLayoutParams(addBtnParams);
            addBtn.setImageResource(android.R.drawable.ic_input_add);
            addBtn.setColorFilter(android.graphics.Color.parseColor("#3498DB"));
            addBtn.setAlpha(0.6f);
            addBtn.setScaleType(android.widget.ImageView.ScaleType.CENTER);
            
            // Opens the multi-select picker under 1005; the picked images then fill the empty
            // slots in order.
            addContainer.setOnClickListener(v -> {
                // 多选照片
                selectMultiplePolaroidPhotos();
            });
            
            addContainer.addView(addBtn);
            gridLayout.addView(addContainer);
        }
        
        layout.addView(gridLayout);
        
        Log.d("PolaroidDialog", "网格布局已添加，准备添加保存按钮");
        
        // 添加保存按钮
        Button saveButton = new Button(this);
        saveButton.setText("💾 保存并关闭");
        android.widget.LinearLayout.LayoutParams saveButtonParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(48));
        saveButtonParams.setMargins(0, dpToPx(16), 0, dpToPx(16));
        saveButton.setLayoutParams(saveButtonParams);
        saveButton.setPadding(16, 12, 16, 12);
        saveButton.setTextColor(android.graphics.Color.BLACK);
        saveButton.setTextSize(15);
        saveButton.setElevation(4f);
        saveButton.setVisibility(android.view.View.VISIBLE);
        
        saveButton.setOnClickListener(v -> {
            // 设置按钮的点击事件，用于关闭对话框
            Toast.makeText(this, "✅ 拍立得照片设置已保存", Toast.LENGTH_SHORT).show();
            // Every change in this dialog was stored when it was made, so this button only closes
            // the dialog and drops the reference.
            polaroidDialog.dismiss();
            polaroidDialog = null; // 清空引用
        });
        
        layout.addView(saveButton);

        scrollView.addView(layout);
        builder.setView(scrollView);
        
        // polaroidDialog is assigned before show, so refreshPolaroidDialog and the 数字人生 switch can
        // find and replace this dialog.
        polaroidDialog = builder.create();

        polaroidDialog.show();
    }
    
    // 将dp转换为px
    private int dpToPx(int dp) {
        // Multiplies by the display density and rounds; 180dp at density 2.75 gives 495 px.
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    
    // 刷新拍立得管理按钮计数与对话框
    private void refreshPolaroidDialog() {
        // Updates the (n/9) count on the manager button, then rebuilds the dialog only if one is
        // showing; a result that arrives while it is closed only updates the count.
        if (polaroidManagerButton != null) {
            int count = countPolaroidPhotos();
            polaroidManagerButton.setText("📷 管理照片 (" + count + "/9)");
        }

        // 重新显示对话框
        if (polaroidDialog != null && polaroidDialog.isShowing()) {
            polaroidDialog.dismiss();
            showPolaroidPhotoManager();
        }
    }
    
    /**
     * Result arrives under 1001; for the countdown theme the Uri is stored as is, and for other
     * themes a private copy's path is stored.
     */
    final void selectBackgroundImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择背景图片"), 1001);
    }
    
    /**
     * Result arrives under 1002, where the picked image is copied and then cut to a circle.
     */
    final void selectMoleImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择地鼠图片"), 1002);
    }
    
    /**
     * Takes the largest centred square, masks it to a circle, and saves it as a new PNG in a cache
     * directory. It then points custom_mole_path at that file and turns use_custom_mole on; a
     * decode failure only shows a toast.
     */
    private void cropToCircle(String imagePath) {
        try {
            // 读取原始图片
            android.graphics.Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);
            if (originalBitmap == null) {
                Toast.makeText(this, "无法加载图片", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // 获取原始尺寸
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            int diameter = Math.min(width, height);
            
            // 居中裁剪图片到正方形
            int x = (width - diameter) / 2;
            // Example: a 400x300 image gives a diameter of 300 with offsets x = 50 and y = 0, so
            // 50 px is trimmed from each side.
            int y = (height - diameter) / 2;
            android.graphics.Bitmap squareBitmap = android.graphics.Bitmap.createBitmap(
                originalBitmap, x, y, diameter, diameter);
            
            // 创建圆形画布
            android.graphics.Bitmap circleBitmap = android.graphics.Bitmap.createBitmap(
                diameter, diameter, android.graphics.Bitmap.Config.ARGB_8888);
            
            // ARGB_8888 keeps an alpha channel, which the transparent corners outside the circle
            // need.
            android.graphics.Canvas canvas = new android.graphics.Canvas(circleBitmap);
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setAntiAlias(true);
            
            // 绘制圆形
            float radius = diameter / 2f;
            // An opaque circle is drawn first; with SRC_IN the bitmap drawn next keeps only the
            // pixels that land on it, so everything outside the circle stays transparent.
            canvas.drawCircle(radius, radius, radius, paint);
            
            // 设置混合模式
            paint.setXfermode(new android.graphics.PorterDuffXfermode(
                android.graphics.PorterDuff.Mode.SRC_IN));
            
            // 绘制图片
            canvas.drawBitmap(squareBitmap, 0, 0, paint);
            
            // 保存圆形图片
            java.io.File cacheDir = getExternalCacheDir();
            // getExternalCacheDir returns null when external storage is unavailable, and then the
            // internal cache directory is used.
            if (cacheDir == null) {
                cacheDir = getCacheDir();
            }
            
            // The millisecond timestamp in the name means each crop writes a new file rather than
            // replacing the previous one.
            String fileName = "mole_circle_" + System.currentTimeMillis() + ".png";
            java.io.File outputFile = new java.io.File(cacheDir, fileName);
            
            java.io.FileOutputStream fos = new java.io.FileOutputStream(outputFile);
            // PNG keeps the transparent corners; the quality argument has no effect for this
            // lossless format.
            circleBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            
            // 回收位图
            originalBitmap.recycle();
            // All three bitmaps are recycled only after the file is written, because compress
            // still reads circleBitmap.
            squareBitmap.recycle();
            circleBitmap.recycle();
            
            String circlePath = outputFile.getAbsolutePath();
            Log.d("WallpaperDetail", "圆形地鼠图片: " + circlePath);
            
            settingsManager.saveStringParam(themeId, "custom_mole_path", circlePath);
            settingsManager.saveBoolParam(themeId, "use_custom_mole", true);
            
            // The running wallpaper picks up the new mole only after being applied again, as the
            // toast tells the user.
            Toast.makeText(this, "地鼠图片已裁剪为圆形\n请重新应用壁纸以生效", Toast.LENGTH_LONG).show();
            
        } catch (Exception | OutOfMemoryError e) {
            Log.e("WallpaperDetail", "裁剪图片失败: " + e.getMessage());
            e.printStackTrace();
            Toast.makeText(this, "裁剪图片失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Each request code has its own block, and every block needs RESULT_OK and non-null data, so a
     * cancelled picker changes nothing. The codes are 1001 background, 1002 mole, 1003 idol
     * photos, 1004 one polaroid slot, 1005 several polaroid photos, and 1006 countdown container
     * background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // 倒计时壁纸特殊处理
                if ("countdown".equals(themeId)) {
                    // For the countdown theme the picked Uri is stored as a string in the
                    // wallpaper_settings file rather than copied; the reset button in
                    // addCountdownSettings removes this same key.
                    getSharedPreferences("wallpaper_settings", MODE_PRIVATE)
                            .edit().putString("countdown_bg_image", selectedImage.toString()).apply();
                    Toast.makeText(this, "背景图片已保存", Toast.LENGTH_SHORT).show();
                    // imageBtn points at whichever countdown button started the most recent pick,
                    // so only that button's text changes.
                    if (imageBtn != null) {
                        imageBtn.setText("已设置");
                    }
                } else {
                    // 普通壁纸
                    String imagePath = getRealPathFromURI(selectedImage);
                    if (imagePath != null) {
                        settingsManager.saveStringParam(themeId, "custom_bg_path", imagePath);
                        settingsManager.saveBoolParam(themeId, "use_custom_bg", true);
                        Log.d("WallpaperDetail", "保存背景图片: themeId=" + themeId + ", path=" + imagePath);
                        Log.d("WallpaperDetail", "提示：请返回桌面，长按空白处，重新选择此壁纸以生效");
                        Toast.makeText(this, "背景图片已保存\n请重新应用壁纸以生效", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "无法获取图片路径", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // The image is copied first, so cropToCircle always reads a file in app storage
                // rather than the picker's Uri.
                String imagePath = getRealPathFromURI(selectedImage);
                if (imagePath != null) {
                    cropToCircle(imagePath);
                } else {
                    Toast.makeText(this, "无法获取图片路径", Toast.LENGTH_SHORT).show();
                }
            }
        }
        
        if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            // 支持多选图片
            android.content.ClipData clipData = data.getClipData();
            // For a multi-select result, the first five items go to slots 1..5 by their position
            // in the selection. An item whose copy fails leaves that slot's previous value, and
            // slots beyond the number picked keep theirs too. Example: picking two photos over
            // five stored ones replaces slots 1 and 2 only.
            if (clipData != null) {
                // 多选：保存到不同的槽位（最多5张）
                int count = Math.min(clipData.getItemCount(), 5);
                int savedCount = 0;
                for (int i = 0; i < count; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    String imagePath = getRealPathFromURI(uri);
                    if (imagePath != null) {
                        settingsManager.saveStringParam(themeId, "custom_idol_image_" + (i + 1), imagePath);
                        savedCount++;
                    }
                }
                Toast.makeText(this, "已保存 " + savedCount + " 张偶像照片", Toast.LENGTH_SHORT).show();
                
                // 刷新缩略图
                loadIdolThumbnails();
            } else {
                // 单选：保存到第一个槽位
                Uri selectedImage = data.getData();
                // A single pick arrives through getData and replaces slot 1 only.
                if (selectedImage != null) {
                    String imagePath = getRealPathFromURI(selectedImage);
                    if (imagePath != null) {
                        settingsManager.saveStringParam(themeId, "custom_idol_image_1", imagePath);
                        Toast.makeText(this, "偶像照片已保存", Toast.LENGTH_SHORT).show();
                        
                        // 刷新缩略图
                        loadIdolThumbnails();
                    } else {
                        Toast.makeText(this, "无法获取图片路径", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        
        if (requestCode == 1004 && resultCode == RESULT_OK && data != null) {
            // Ignored unless a slot key was set by selectPolaroidPhoto or
            // selectPolaroidPhotoForSlot; the key is cleared only after the copy succeeds and is
            // saved.
            if (currentPolaroidKey != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    String imagePath = getRealPathFromURI(selectedImage);
                    if (imagePath != null) {
                        settingsManager.saveStringParam(themeId, currentPolaroidKey, imagePath);
                        Toast.makeText(this, "拍立得照片已保存", Toast.LENGTH_SHORT).show();
                        // 刷新对话框显示
                        refreshPolaroidDialog();
                        currentPolaroidKey = null;
                    } else {
                        Toast.makeText(this, "无法获取图片路径", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        
        // 容器背景图片选择
        if (requestCode == 1006 && resultCode == RESULT_OK && data != null) {
            // The container background stores the copied file's path, not the Uri, under
            // countdown_container_bg, which is the key the clear button removes.
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                String imagePath = getRealPathFromURI(selectedImage);
                if (imagePath != null) {
                    getSharedPreferences("wallpaper_settings", MODE_PRIVATE)
                            .edit().putString("countdown_container_bg", imagePath).apply();
                    Toast.makeText(this, "容器背景图片已保存", Toast.LENGTH_SHORT).show();
                    if (imageBtn != null) {
                        imageBtn.setText("已设置");
                    }
                } else {
                    Toast.makeText(this, "无法获取图片路径", Toast.LENGTH_SHORT).show();
                }
            }
        }
        
        if (requestCode == 1005 && resultCode == RESULT_OK && data != null) {
            // 支持多选
            android.content.ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Up to nine items are taken, and each goes into the first empty slot at that
                // moment, so new photos append after the existing ones. Example: with three slots
                // filled and eight photos picked, slots 4..9 get the first six copies and
                // savedCount is 6; the last two are copied but not stored.
                int count = Math.min(clipData.getItemCount(), 9);
                int savedCount = 0;
                for (int i = 0; i < count; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    String imagePath = getRealPathFromURI(uri);
                    if (imagePath != null) {
                        // 找到第一个空槽保存
                        for (int j = 1; j <= 9; j++) {
                            String existing = settingsManager.getStringParam(themeId, "polaroid_photo_" + j, "");
                            if (existing.isEmpty()) {
                                settingsManager.saveStringParam(themeId, "polaroid_photo_" + j, imagePath);
                                savedCount++;
                                break;
                            }
                        }
                    }
                }
                Toast.makeText(this, "已保存 " + savedCount + " 张照片", Toast.LENGTH_SHORT).show();
                // 刷新对话框
                refreshPolaroidDialog();
            } else {
                // 处理单选情况
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    String imagePath = getRealPathFromURI(selectedImage);
                    if (imagePath != null) {
                        // 找到第一个空槽保存
                        boolean saved = false;
                        // A single pick goes into the first empty slot. When all nine are full
                        // nothing is stored, no toast is shown and the dialog is not rebuilt.
                        for (int i = 1; i <= 9; i++) {
                            String path = settingsManager.getStringParam(themeId, "polaroid_photo_" + i, "");
                            if (path.isEmpty()) {
                                settingsManager.saveStringParam(themeId, "polaroid_photo_" + i, imagePath);
                                Toast.makeText(this, "拍立得照片已保存", Toast.LENGTH_SHORT).show();
                                saved = true;
                                break;
                            }
                        }
                        if (saved) {
                            refreshPolaroidDialog();
                        }
                    }
                }
            }
        }
        
    }
        
    /**
     * This returns the path of a private copy, not the source's own location. Images picked for
     * any theme are copied into the same "polaroid_photos" folder under a millisecond timestamp
     * name with a random suffix. Null means the stream could not be opened, copying threw, or the
     * copy came out empty.
     */
    private String getRealPathFromURI(Uri contentUri) {
        // The Uri is logged first so that a failed copy can be matched to the Uri it came from.
        Log.d("WallpaperDetail", "开始处理URI: " + contentUri.toString());
        
        // 复制到应用私有目录
        try {
            // App-specific external storage is preferred; when it is unavailable the copy goes to
            // a polaroid_photos folder under the internal files directory.
            java.io.File storageDir = getExternalFilesDir("polaroid_photos");
            if (storageDir == null) {
                storageDir = new java.io.File(getFilesDir(), "polaroid_photos");
            }
            
            if (!storageDir.exists()) {
                boolean created = storageDir.mkdirs();
                Log.d("WallpaperDetail", "创建目录: " + storageDir.getAbsolutePath() + ", 结果: " + created);
            }
            
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The UUID suffix keeps two copies made in the same millisecond, as in a multi-select
            // loop, from overwriting each other.
            String fileName = "photo_" + timestamp + "_" + java.util.UUID.randomUUID() + ".jpg";
            java.io.File destFile = new java.io.File(storageDir, fileName);
            
            Log.d("WallpaperDetail", "开始复制文件到: " + destFile.getAbsolutePath());
            
            // openInputStream throws for a Uri that cannot be opened, which the outer catch turns
            // into a null return; try-with-resources closes both streams even if the copy fails
            // partway.
            java.io.InputStream in = getContentResolver().openInputStream(contentUri);
            if (in != null) {
                long totalBytes = 0;
                try (java.io.InputStream input = in;
                     java.io.FileOutputStream out = new java.io.FileOutputStream(destFile)) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = input.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        totalBytes += len;
                    }
                    out.flush();
                }
                
                String path = destFile.getAbsolutePath();
                Log.d("WallpaperDetail", "文件复制成功: " + path + ", 大小: " + totalBytes + " bytes");
                
                // 再次验证文件
                if (destFile.exists() && destFile.length() > 0) {
                    // Only a copy that exists with a length above zero is returned; a zero-length
                    // result returns null.
                    Log.d("WallpaperDetail", "✅ 文件验证通过，可以正常使用");
                } else {
                    Log.e("WallpaperDetail", "❌ 文件复制后不存在或大小为0！");
                    return null;
                }
                
                return path;
            } else {
                Log.e("WallpaperDetail", "❌ 无法打开输入流");
            }
        } catch (Exception e) {
            Log.e("WallpaperDetail", "❌ 复制文件失败: " + e.getMessage());
            e.printStackTrace();
        }
        
        return null;
    }
    
    // 加载偶像照片缩略图
    private void loadIdolThumbnails() {
        // Returns at once for themes whose panel has no thumbnail strip. Otherwise the strip is
        // cleared and rebuilt from slots 1..5, skipping empty slots and photos that
        // createIdolThumbnail cannot load.
        if (idolThumbnailContainer == null) return;
        
        idolThumbnailContainer.removeAllViews();
        
        // 遍历最多5张照片
        for (int i = 1; i <= 5; i++) {
            String photoPath = settingsManager.getStringParam(themeId, "custom_idol_image_" + i, "");
            if (!photoPath.isEmpty()) {
                FrameLayout thumbnailItem = createIdolThumbnail(photoPath, i);
                if (thumbnailItem != null) {
                    idolThumbnailContainer.addView(thumbnailItem);
                }
            }
        }
    }
    
    // 创建单个偶像照片缩略图
    private FrameLayout createIdolThumbnail(String photoPath, int slotIndex) {
        // Returns null instead of throwing for a missing file, an image that cannot be decoded, or
        // any Exception or OutOfMemoryError, so one bad slot only drops its own tile.
        try {
            java.io.File photoFile = new java.io.File(photoPath);
            if (!photoFile.exists()) {
                return null;
            }
            
            // 加载并缩放图片
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            if (bitmap == null) {
                return null;
            }
            
            // 缩放到60dp以内
            int thumbnailSize = dpToPx(60);
            // The image is fitted inside a 60dp square keeping its aspect ratio. Example at
            // density 3, a 180 px square: a 1200x1600 photo gives scale min(0.15, 0.1125) = 0.1125
            // and a 135x180 thumbnail.
            float scale = Math.min(
                    (float) thumbnailSize / bitmap.getWidth(),
                    (float) thumbnailSize / bitmap.getHeight()
            );
            int scaledWidth = Math.round(bitmap.getWidth() * scale);
            int scaledHeight = Math.round(bitmap.getHeight() * scale);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            if (bitmap != scaledBitmap) {
                bitmap.recycle();
            }
            
            // 创建FrameLayout容器
            FrameLayout container = new FrameLayout(this);
            // Each tile is a 70dp square with 4dp side margins, leaving room around the 60dp image
            // and for the corner badge.
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    dpToPx(70),
                    dpToPx(70)
            );
            containerParams.setMargins(dpToPx(4), 0, dpToPx(4), 0);
            container.setLayoutParams(containerParams);
            
            // 设置背景和圆角
            android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
            bg.setColor(android.graphics.Color.WHITE);
            bg.setCornerRadius(dpToPx(8));
            bg.setStroke(2, android.graphics.Color.parseColor("#E0E0E0"));
            container.setBackground(bg);
            container.setClipToOutline(true);
            
            // 改用纯色背景
            container.setBackgroundColor(android.graphics.Color.parseColor("#F5F5F5"));
            
            // 创建ImageView
            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            imageParams.gravity = android.view.Gravity.CENTER;
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageBitmap(scaledBitmap);
            
            // 添加内边距，避免图片贴边
            imageView.setPadding(4, 4, 4, 4);
            
            container.addView(imageView);
            
            // 创建删除按钮
            ImageView deleteBtn = new ImageView(this);
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(
                    dpToPx(20),
                    dpToPx(20)
            );
            // The delete badge is a 20dp red circle pinned 2dp in from the tile's top-right
            // corner.
            deleteParams.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
            deleteParams.setMargins(0, dpToPx(2), dpToPx(2), 0);
            deleteBtn.setLayoutParams(deleteParams);
            
            // 删除按钮样式
            android.graphics.drawable.GradientDrawable deleteBg = new android.graphics.drawable.GradientDrawable();
            deleteBg.setColor(android.graphics.Color.parseColor("#FF4444"));
            deleteBg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            deleteBtn.setBackground(deleteBg);
            deleteBtn.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));
            deleteBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            deleteBtn.setColorFilter(android.graphics.Color.WHITE);
            
            // 删除按钮点击事件
            deleteBtn.setOnClickListener(v -> {
                // Idol photos ask for confirmation before deletion, unlike the photo-wall cards,
                // which delete on a single tap.
                showDeleteIdolPhotoDialog(slotIndex, photoPath);
            });
            
            container.addView(deleteBtn);
            
            return container;
        } catch (Exception | OutOfMemoryError e) {
            Log.e("WallpaperDetail", "加载缩略图失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    // 显示删除偶像照片确认对话框
    private void showDeleteIdolPhotoDialog(int slotIndex, String photoPath) {
        // On confirm the slot is cleared, the remaining photos are packed toward slot 1, and the
        // strip is rebuilt from storage.
        new android.app.AlertDialog.Builder(this)
                .setTitle("删除照片")
                .setMessage("确定要删除这张照片吗？")
                .setPositiveButton("删除", (dialog, which) -> {
                    // 清除该槽位
                    settingsManager.saveStringParam(themeId, "custom_idol_image_" + slotIndex, "");
                    
                    // 重新排列后面的图片
                    reorderIdolPhotos(slotIndex);
                    
                    // 刷新缩略图
                    loadIdolThumbnails();
                    
                    Toast.makeText(this, "照片已删除", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("取消", null)
                .show();
    }
    
    // 重新排列偶像照片（删除后自动补位）
    private void reorderIdolPhotos(int deletedSlot) {
        // Packs idol slots after a deletion. Example: slots 1, 2 and 3 filled and slot 2 deleted
        // gives the list [1, 3], so slot 1 keeps its photo, slot 2 receives the photo from slot 3
        // and slot 3 is cleared.
        java.util.List<String> photos = new java.util.ArrayList<>();
        
        // 收集所有存在的照片
        for (int i = 1; i <= 5; i++) {
            if (i != deletedSlot) {
                String path = settingsManager.getStringParam(themeId, "custom_idol_image_" + i, "");
                if (!path.isEmpty()) {
                    photos.add(path);
                }
            }
        }
        
        // 清除所有槽位
        for (int i = 1; i <= 5; i++) {
            // Every slot is cleared before rewriting, so a shorter list leaves no stale paths in
            // the higher slots.
            settingsManager.saveStringParam(themeId, "custom_idol_image_" + i, "");
        }
        
        // 重新保存到前面的槽位
        for (int i = 0; i < photos.size() && i < 5; i++) {
            settingsManager.saveStringParam(themeId, "custom_idol_image_" + (i + 1), photos.get(i));
        }
    }
    
    /**
     * Builds the working-mole panel: an interactive-mode switch and a button that opens the
     * ranking screen.
     */
    private void addWorkingMoleSettings() {
        View interactiveModeItem = getLayoutInflater().inflate(
                R.layout.wall_item_setting_switch, customSettingsContainer, false);
        TextView interactiveModeLabel = interactiveModeItem.findViewById(R.id.tvSettingLabel);
        Switch interactiveModeSwitch = interactiveModeItem.findViewById(R.id.switchSetting);
        interactiveModeLabel.setText("互动模式");
        
        // Interactive mode is kept in a separate working_mole_prefs file under interactive_mode,
        // default true, read and written directly here rather than through SettingsManager.
        SharedPreferences prefs = getSharedPreferences("working_mole_prefs", MODE_PRIVATE);
        boolean isInteractive = prefs.getBoolean("interactive_mode", true);
        interactiveModeSwitch.setChecked(isInteractive);
        
        interactiveModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            prefs.edit().putBoolean("interactive_mode", isChecked).apply();
        });
        customSettingsContainer.addView(interactiveModeItem);
        
        View rankingItem = getLayoutInflater().inflate(
                R.layout.wall_item_setting_button, customSettingsContainer, false);
        TextView rankingLabel = rankingItem.findViewById(R.id.tvSettingLabel);
        Button rankingButton = rankingItem.findViewById(R.id.btnSettingAction);
        rankingLabel.setText("🏆 摸鱼排行榜");
        rankingButton.setText("查看排行");
        rankingButton.setOnClickListener(v -> {
            Intent rankingIntent = new Intent(this, WorkingMoleSettingsActivity.class);
            startActivity(rankingIntent);
        });
        customSettingsContainer.addView(rankingItem);
    }
    
    /**
     * Builds the countdown panel. Event name, show_time and glass_opacity go through the shared
     * helpers and SettingsManager; the holiday choice, target date and both background images use
     * the wallpaper_settings SharedPreferences file with keys prefixed countdown_.
     */
    private void addCountdownSettings() {
        SharedPreferences prefs = getSharedPreferences("wallpaper_settings", MODE_PRIVATE);
        // The local themeId hides the field with the fixed value countdown and forms the
        // countdown_ prefix of the SharedPreferences keys below.
        final String themeId = "countdown";
        
        // 事件名称
        addTextSetting("事件名称", "event_name", "新年倒计时");
        
        // 预设节日快捷选择
        View holidayItem = getLayoutInflater().inflate(
                R.layout.wall_item_setting_button, customSettingsContainer, false);
        TextView holidayLabel = holidayItem.findViewById(R.id.tvSettingLabel);
        Button holidayBtn = holidayItem.findViewById(R.id.btnSettingAction);
        holidayLabel.setText("预设节日");
        holidayBtn.setText("选择节日");
        holidayBtn.setOnClickListener(v -> {
            String[] holidays = {"新年", "圣诞节", "情人节", "春节", "万圣节", "儿童节"};
            // Timestamps are worked out each time the dialog opens, so every holiday resolves to
            // its next future midnight at that moment; this array must keep the same order as
            // holidays.
            long[] timestamps = {
                getNextYearTime(0, 1),      // 1月1日
                getNextYearTime(11, 25),    // 12月25日
                getNextYearTime(1, 14),     // 2月14日
                getSpringFestivalTime(Calendar.getInstance().get(Calendar.YEAR)),    // 春节
                getNextYearTime(9, 31),     // 10月31日
                getNextYearTime(5, 1)       // 6月1日
            };
            
            new android.app.AlertDialog.Builder(this)
                    .setTitle("选择节日")
                    .setItems(holidays, (dialog, which) -> {
                        long timestamp = timestamps[which];
                        // Choosing a holiday writes countdown_target_timestamp and
                        // countdown_event_name to wallpaper_settings, and the button then shows
                        // the holiday name.
                        prefs.edit().putLong(themeId + "_target_timestamp", timestamp).apply();
                        prefs.edit().putString(themeId + "_event_name", holidays[which]).apply();
                        holidayBtn.setText(holidays[which]);
                        Toast.makeText(this, "已设为：" + holidays[which], Toast.LENGTH_SHORT).show();
                    })
                    .show();
        });
        customSettingsContainer.addView(holidayItem);
        
        // 自定义日期
        View dateItem = getLayoutInflater().inflate(
                R.layout.wall_item_setting_button, customSettingsContainer, false);
        TextView dateLabel = dateItem.findViewById(R.id.tvSettingLabel);
        Button dateBtn = dateItem.findViewById(R.id.btnSettingAction);
        dateLabel.setText("自定义日期");
        // A stored value of 0, the default when nothing was saved, means no target yet, and the
        // button shows a prompt instead of a date.
        long currentTarget = prefs.getLong(themeId + "_target_timestamp", 0);
        if (currentTarget > 0) {
            dateBtn.setText("📅 " + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(currentTarget)));
        } else {
            dateBtn.setText("📅 选择日期");
        }
        dateBtn.setOnClickListener(v -> {
            // The date picker opens at the target read when this panel was built, or at today if
            // none had been set.
            Calendar calendar = Calendar.getInstance();
            if (currentTarget > 0) {
                calendar.setTimeInMillis(currentTarget);
            }
            new android.app.DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> {
                    // The chosen day is stored as local midnight with milliseconds zeroed, so the
                    // countdown ends at the start of that day.
                    Calendar selected = Calendar.getInstance();
                    selected.set(year, month, dayOfMonth, 0, 0, 0);
                    selected.set(Calendar.MILLISECOND, 0);
                    long targetTimestamp = selected.getTimeInMillis();
                    prefs.edit().putLong(themeId + "_target_timestamp", targetTimestamp).apply();
                    dateBtn.setText("📅 " + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(targetTimestamp)));
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show();
        });
        customSettingsContainer.addView(dateItem);
        
        // 显示时分秒
        addSwitchSetting("显示时分秒", "show_time", true);
        
        // 磨砂玻璃透明度
        addSeekBarSetting("磨砂玻璃透明度", "glass_opacity", 45, 0, 100);
        
        // 壁纸背景（相册）
        View bgItem = getLayoutInflater().inflate(
                R.layout.wall_item_setting_button, customSettingsContainer, false);
        TextView bgLabel = bgItem.findViewById(R.id.tvSettingLabel);
        Button bgBtn = bgItem.findViewById(R.id.btnSettingAction);
        bgLabel.setText("壁纸背景");
        bgBtn.setText("选择图片");
        bgBtn.setOnClickListener(v -> {
            // Records which button started the pick so that onActivityResult can mark it 已设置.
            imageBtn = bgBtn;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Uses request code 1001 without a chooser; onActivityResult recognises the countdown
            // theme by themeId and stores the Uri itself.
            startActivityForResult(intent, 1001);
        });
        customSettingsContainer.addView(bgItem);
        
        // 恢复默认背景
        View resetItem = getLayoutInflater().inflate(
                R.layout.wall_item_setting_button, customSettingsContainer, false);
        TextView resetLabel = resetItem.findViewById(R.id.tvSettingLabel);
        Button resetBtn = resetItem.findViewById(R.id.btnSettingAction);
        resetLabel.setText("恢复默认背景");
        resetBtn.setText("↩️ 清除");
        resetBtn.setOnClickListener(v -> {
            bgBtn.setText("选择图片");
            // Removes countdown_bg_image, the key written by the countdown branch of the 1001
            // result.
            prefs.edit().remove(themeId + "_bg_image").apply();
            Toast.makeText(this, "已恢复默认背景", Toast.LENGTH_SHORT).show();
        });
        customSettingsContainer.addView(resetItem);
        
        // 容器背景图片
        View containerItem = getLayoutInflater().inflate(
                R.layout.wall_item_setting_button, customSettingsContainer, false);
        TextView containerLabel = containerItem.findViewById(R.id.tvSettingLabel);
        Button containerBtn = containerItem.findViewById(R.id.btnSettingAction);
        containerLabel.setText("容器背景图片");
        containerBtn.setText("选择图片");
        containerBtn.setOnClickListener(v -> {
            // Shares the imageBtn field with the background button; whichever was tapped last
            // receives the 已设置 text.
            imageBtn = containerBtn;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1006);
        });
        customSettingsContainer.addView(containerItem);
        
        // 清除容器背景
        View clearContainerItem = getLayoutInflater().inflate(
                R.layout.wall_item_setting_button, customSettingsContainer, false);
        TextView clearContainerLabel = clearContainerItem.findViewById(R.id.tvSettingLabel);
        Button clearContainerBtn = clearContainerItem.findViewById(R.id.btnSettingAction);
        clearContainerLabel.setText("清除容器背景");
        clearContainerBtn.setText("↩️ 清除");
        clearContainerBtn.setOnClickListener(v -> {
            containerBtn.setText("选择图片");
            prefs.edit().remove(themeId + "_container_bg").apply();
            Toast.makeText(this, "已清除容器背景", Toast.LENGTH_SHORT).show();
        });
        customSettingsContainer.addView(clearContainerItem);
    }
    
    // 获取指定月日的下一个0点时间戳（今年已过则取明年）
    private long getNextYearTime(int month, int day) {
        // month is a zero-based Calendar month. The method builds local midnight of that day in
        // the current year and moves to next year if that instant has already passed; on the day
        // itself midnight is already past, so the result is the same day one year later.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        // 如果今年的该日期已过，则设置为明年
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.set(Calendar.YEAR, year + 1);
        }
        
        return calendar.getTimeInMillis();
    }
    
    // 获取春节时间（按年份查表）
    private long getSpringFestivalTime(int year) {
        Calendar calendar = Calendar.getInstance();
        int month, day;

        // Looks the day up by year: years up to the first threshold share one fixed day, the next
        // two years each have their own entry, and every later year shares the last entry.
        if (year <= 2026) {
            month = Calendar.FEBRUARY;
            day = 17;
        } else if (year == 2027) {
            month = Calendar.FEBRUARY;
            day = 6;
        } else if (year == 2028) {
            month = Calendar.JANUARY;
            day = 26;
        } else {
            month = Calendar.FEBRUARY;
            day = 10; 
        }

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        // 如果今年的春节已过，则按明年的日期查表
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            // Recurses with the next year when this year's entry has passed. Any next-year
            // midnight lies in the future, so the recursion goes at most one level deep.
            return getSpringFestivalTime(year + 1);
        }
        
        return calendar.getTimeInMillis();
    }

    
    
    /**
     * Sets the target slot key before launching; the 1004 branch of onActivityResult writes the
     * copied path into exactly that slot.
     */
    private void selectPolaroidPhotoForSlot(int slotIndex) {
        currentPolaroidKey = "polaroid_photo_" + slotIndex;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择拍立得照片"), 1004);
    }
    
    /**
     * ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE returns several picks as ClipData; the 1005
     * branch caps them at nine and fills empty slots in order.
     */
    private void selectMultiplePolaroidPhotos() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "选择多张照片（最多5张）"), 1005);
    }
    
    /**
     * Removes one photo-wall slot and packs the rest toward slot 1 in their old order. Example:
     * photos in slots 1 to 4 with slot 2 deleted gives the list [1, 3, 4], which is written back
     * to slots 1, 2 and 3, and slot 4 is left empty.
     */
    private void deletePhotoAndReorder(int deletedSlot) {
        // 收集删除后剩余的照片
        java.util.List<String> remainingPhotos = new java.util.ArrayList<>();
        
        for (int i = 1; i <= 9; i++) {
            if (i != deletedSlot) {
                String path = settingsManager.getStringParam(themeId, "polaroid_photo_" + i, "");
                if (!path.isEmpty()) {
                    remainingPhotos.add(path);
                }
            }
        }
        
        // 清空所有位置
        for (int i = 1; i <= 9; i++) {
            // All nine keys are cleared before rewriting, so the shorter list leaves no duplicate
            // path in the last filled slot.
            settingsManager.saveStringParam(themeId, "polaroid_photo_" + i, "");
        }
        
        // 重新排列剩余照片
        for (int i = 0; i < remainingPhotos.size() && i < 9; i++) {
            settingsManager.saveStringParam(themeId, "polaroid_photo_" + (i + 1), remainingPhotos.get(i));
        }
        
        // 刷新对话框
        refreshPolaroidDialog();
        
        // The log line reports the deleted slot and how many photos remain after packing.
        Log.d("PolaroidDialog", "删除槽位 " + deletedSlot + "，剩余 " + remainingPhotos.size() + " 张照片");
    }
    
    /**
     * Exchanges the two stored paths and rebuilds the dialog. Both slots come from cards in the
     * grid, so both are filled and the slots stay packed.
     */
    private void swapPhotoSlots(int fromSlot, int toSlot) {
        String fromPath = settingsManager.getStringParam(themeId, "polaroid_photo_" + fromSlot, "");
        String toPath = settingsManager.getStringParam(themeId, "polaroid_photo_" + toSlot, "");
        
        settingsManager.saveStringParam(themeId, "polaroid_photo_" + fromSlot, toPath);
        settingsManager.saveStringParam(themeId, "polaroid_photo_" + toSlot, fromPath);
        
        // 刷新对话框
        refreshPolaroidDialog();
        
        Toast.makeText(this, "✅ 已交换位置", Toast.LENGTH_SHORT).show();
        Log.d("PolaroidDialog", "交换槽位: " + fromSlot + " <-> " + toSlot);
    }
    
    // 扑克风格拍立得视图
    private class PokerCardView extends View {
        /**
         * photo is decoded at full resolution in the constructor and belongs to this view. It
         * stays null when the path is empty or the file is missing, and onDraw then draws nothing
         * at all, not even the card frame.
         */
        private Bitmap photo;
        private Paint paint;
        private int slotIndex;
        
        /**
         * Only the decode happens here; all drawing sizes come from the view's own width and
         * height at draw time.
         */
        public PokerCardView(Context context, String photoPath, int slotIndex) {
            super(context);
            this.slotIndex = slotIndex;
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            
            // 加载照片
            if (photoPath != null && !photoPath.isEmpty() && new java.io.File(photoPath).exists()) {
                this.photo = BitmapFactory.decodeFile(photoPath);
            }
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            
            // Also skips a bitmap that onDetachedFromWindow has already recycled.
            if (photo == null || photo.isRecycled()) {
                return;
            }
            
            int width = getWidth();
            int height = getHeight();
            
            // 绘制白色圆角卡片底
            paint.setShadowLayer(12f, 4f, 4f, android.graphics.Color.argb(100, 0, 0, 0));
            // The shadow applies only to the filled card shape and is cleared straight afterwards,
            // so the border and the numbers are drawn without it.
            paint.setColor(android.graphics.Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            RectF cardRect = new RectF(0, 0, width, height);
            canvas.drawRoundRect(cardRect, 20f, 20f, paint);
            paint.clearShadowLayer();
            
            // 绘制边框线条
            paint.setColor(android.graphics.Color.parseColor("#E0E0E0"));
            paint.setStrokeWidth(2f);
            paint.setStyle(Paint.Style.STROKE);
            // The border is inset 8 px from each edge with a slightly smaller corner radius, so it
            // follows the card's outline.
            RectF innerBorderRect = new RectF(8, 8, width - 8, height - 8);
            canvas.drawRoundRect(innerBorderRect, 18f, 18f, paint);
            
            // 绘制槽位数字（左上角，水平）
            paint.setTextSize(36);
            // The slot number is drawn with its baseline at (15, 45), in the top-left corner.
            paint.setColor(android.graphics.Color.parseColor("#2C3E50"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            String slotText = String.valueOf(slotIndex);
            canvas.drawText(slotText, 15, 45, paint);
            
            // 绘制槽位数字（右下角，旋转180度）
            canvas.save();
            // Rotating 180 degrees about the centre maps (x, y) to (width - x, height - y), so the
            // same drawText call lands upside down in the bottom-right corner, as on a playing
            // card.
            canvas.translate(width / 2f, height / 2f);
            canvas.rotate(180);
            canvas.translate(-width / 2f, -height / 2f);
            canvas.drawText(slotText, 15, 45, paint);
            canvas.restore();
            
            // 绘制图片区域（左右下三面白边，顶部更宽）
            RectF photoRect = new RectF(25, 40, width - 25, height - 25);
            
            // 创建圆角矩形路径
            Path photoPath = new Path();
            // The photo area is inset 25 px on the sides and bottom and 40 px from the top, and
            // clipped to a rounded rectangle with 15 px corners; the clip stays for the rest of
            // onDraw, which only draws the photo after it.
            photoPath.addRoundRect(photoRect, 15f, 15f, Path.Direction.CW);
            
            // 裁剪到圆角矩形
            canvas.clipPath(photoPath);
            
            // 计算居中缩放
            float photoAreaWidth = photoRect.width();
            float photoAreaHeight = photoRect.height();
            
            // Taking the smaller scale fits the whole photo inside the area. Example: a 250x475
            // area and a 1000x1000 photo give scales 0.25 and 0.475, so the photo is drawn at
            // 250x250, centred with top = 40 + (475 - 250) / 2 = 152.5.
            float scaleX = photoAreaWidth / photo.getWidth();
            float scaleY = photoAreaHeight / photo.getHeight();
            float scale = Math.min(scaleX, scaleY); // 保持比例，取较小的
            
            float scaledWidth = photo.getWidth() * scale;
            float scaledHeight = photo.getHeight() * scale;
            
            // 居中位置
            float left = photoRect.left + (photoAreaWidth - scaledWidth) / 2;
            float top = photoRect.top + (photoAreaHeight - scaledHeight) / 2;
            
            // 绘制照片（居中）
            Rect srcRect = new Rect(0, 0, photo.getWidth(), photo.getHeight());
            RectF destRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
            canvas.drawBitmap(photo, srcRect, destRect, paint);
        }
        
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // 释放Bitmap资源
            if (photo != null && !photo.isRecycled()) {
                // Detaching happens when refreshPolaroidDialog dismisses the dialog, so each
                // rebuild frees the previous cards' full-size bitmaps; a card drawn again after
                // that draws nothing because onDraw skips recycled bitmaps.
                photo.recycle();
            }
        }
    }
}
