/*
 * Lets the user set up the wooden-fish home-screen widget with a display name, a text color and a
 * background color chosen from two swatch lists. initView loads the stored config into the fields
 * names, fontColor and bgColor and shows a preview. After that, each name edit and each swatch tap
 * rewrites the whole config through saveConfig and broadcasts an update to any placed widget
 * instances, so they follow the screen live. The save button flips the enabled state that
 * WidgetStateManager stores and, when enabling, offers to add the widget to the home screen.
 */
package com.example.creativecords;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.utils.currency.DensityUtil;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.creativecords.adapter.ColorAdapter;
import com.example.creativecords.bean.WoodenFishBean;
import com.example.creativecords.data.WidgetStateManager;
import com.example.creativecords.utils.WidgetType;
import com.example.creativecords.utils.WidgetUtils;
import com.example.creativecords.widget.WoodenFishWidget;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.Ad_Screen_Utils;

import java.util.Arrays;
import java.util.List;

public class WoodenFishConfigActivity extends AppCompatActivity {

    EditText etNames;
    ShapeTextView tvSave;
    ColorAdapter fontAdapter;
    ColorAdapter bgAdapter;
    RecyclerView recyFontColor;
    RecyclerView recyBgColor;
    /**
     * Text color choices; the position passed to onItemClick indexes this same list, so it must
     * match the data given to fontAdapter. indexOf returns the first matching entry, so a color
     * listed twice is marked at its first position.
     */
    List<String> colors = Arrays.asList("#000000", "#ffffff", "#fe1a19", "#fe5c11", "#fe5c11", "#fcbe11", "#fcbe11", "#efff18", "#efff18", "#43ff15", "#16fef7");
    /**
     * Background choices begin with fully transparent "#00000000", which ColorAdapter draws with a
     * drawable instead of a flat color, and which is the default at index 0.
     */
    List<String> bgColors = Arrays.asList("#00000000", "#000000", "#ffffff", "#fe1a19", "#fe5c11", "#fe5c11", "#fcbe11", "#fcbe11", "#efff18", "#efff18", "#43ff15", "#16fef7");
    /**
     * Defaults that stand until initView overwrites them with the stored config.
     */
    String fontColor = "#000000";
    String bgColor = "#00000000";
    String names = "好运";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches lay the content out full screen behind the status bar; the flag only picks
        // dark or light status bar icons.
        if (getResources().getBoolean(R.bool.dark_statusbar)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.widget_activity_woodenfish_config);
        View statusbar = findViewById(R.id.statusbar);
        if (statusbar != null) {
            ViewGroup.LayoutParams layoutParams = statusbar.getLayoutParams();
            // Sizing the placeholder to the status bar height keeps the content below the bar,
            // since the layout now extends under it.
            layoutParams.height = DensityUtil.getStatusBarHeight(this);
            statusbar.setLayoutParams(layoutParams);
        }
        // initView must come first because setListener attaches to the adapters and views it
        // creates, and setOthers relabels tvSave.
        initView();
        setListener();
        setOthers();
    }

    private void initView() {
        etNames = findViewById(R.id.et_names);
        tvSave = findViewById(R.id.tv_save);
        fontAdapter = new ColorAdapter(colors);
        bgAdapter = new ColorAdapter(bgColors);
        recyFontColor = findViewById(R.id.recy_font_color);
        recyBgColor = findViewById(R.id.recy_bg_color);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.widget_quwei_muyu)+"设置");
        // 载入已保存的配置：saveConfig 写入全部字段，从默认值开始会把上次的名称和颜色改回默认
        WoodenFishBean saved = WidgetUtils.getConfig(this, WidgetType.MUYU, -1, WoodenFishBean.class);
        names = saved.getName();
        fontColor = saved.getFontColor();
        bgColor = saved.getBgColor();
        // The text watcher is attached only later in setListener, so this setText does not trigger
        // a save or broadcast.
        etNames.setText(names);
        // indexOf gives -1 for a color not in the list, and Math.max clamps it to 0. For example,
        // a stored "#123456" marks black as selected while fontColor keeps "#123456" for the
        // preview.
        fontAdapter.setSelectPosition(Math.max(0, colors.indexOf(fontColor)));
        bgAdapter.setSelectPosition(Math.max(0, bgColors.indexOf(bgColor)));
        TextView tvCount = (TextView) findViewById(R.id.tv_count);
        tvCount.setText(names + "+1");
        // Color.parseColor throws on a string it cannot parse, so stored colors must be in #RRGGBB
        // or #AARRGGBB form.
        tvCount.setTextColor(Color.parseColor(fontColor));
        findViewById(R.id.rl_view).setBackgroundColor(Color.parseColor(bgColor));
    }

    private void setListener() {
        etNames.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field falls back to the default name rather than storing an empty one.
                // Each keystroke saves and broadcasts a widget update.
                if (TextUtils.isEmpty(s)) {
                    names = "好运";
                } else {
                    names = s.toString();
                }
                saveConfig();
                TextView tvCount = (TextView) findViewById(R.id.tv_count);
                tvCount.setText(names+"+1");
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyFontColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyBgColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyFontColor.setAdapter(fontAdapter);
        recyBgColor.setAdapter(bgAdapter);

        fontAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position maps straight into colors, the same list fontAdapter shows.
                fontColor = colors.get(position);
                fontAdapter.setSelectPosition(position);
                previewMuyu();
            }
        });

        bgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                bgColor = bgColors.get(position);
                bgAdapter.setSelectPosition(position);
                previewMuyu();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }


    private void previewMuyu() {
        // Saving comes before repainting, so the placed widgets and the preview change together.
        saveConfig();
        findViewById(R.id.rl_view).setBackgroundColor(Color.parseColor(bgColor));
        TextView tvCount = (TextView) findViewById(R.id.tv_count);
        tvCount.setTextColor(Color.parseColor(fontColor));
    }

    private void save() {
        WidgetStateManager widgetStateManager = new WidgetStateManager(this);
        // When enabled, the widget is disabled and a notice is shown. Otherwise it is enabled, and
        // confirming the dialog saves the config and asks WidgetStateManager to add it to the home
        // screen.
        if (widgetStateManager.isWidgetEnabled(".widget.WoodenFishWidget")) {
            widgetStateManager.setWidgetEnabled(".widget.WoodenFishWidget", false);
            tvSave.setText("开启组件");
            PromptThemeDialog promptThemeDialog = new PromptThemeDialog(this, "提示", "该组件已禁用", new PromptThemeDialog.PromptClickSureListener() {

                @Override
                public void onClose() {

                }

                @Override
                public void onSure() {

                }
            });
            promptThemeDialog.show();
        } else {
            widgetStateManager.setWidgetEnabled(".widget.WoodenFishWidget", true);
            tvSave.setText("禁用组件");
            PromptThemeDialog promptThemeDialog = new PromptThemeDialog(this, "提示", "该组件已启用，请自行前往桌面添加使用", new PromptThemeDialog.PromptClickSureListener() {

                @Override
                public void onSure() {
                    // Saving first makes a newly added instance read the current name and colors.
                    saveConfig();
                    widgetStateManager.addWidgetToHomeScreenAuto(WoodenFishConfigActivity.this, ".widget.WoodenFishWidget", 0);
                }
                @Override
                public void onClose() {

                }
            });
            promptThemeDialog.show();
        }
    }

    /**
     * set others
     */
    private void setOthers() {
        WidgetStateManager widgetStateManager = new WidgetStateManager(this);
        boolean widgetEnabled = widgetStateManager.isWidgetEnabled(".widget.WoodenFishWidget");
        // The label reflects the enabled state stored when the screen opens; save() replaces it on
        // each tap.
        tvSave.setText(widgetEnabled ? "移除桌面卡片" : "添加到桌面");


        Ad_Feed_Utils ad_feed_utils = new Ad_Feed_Utils();
        FrameLayout frameLayout = findViewById(R.id.feed_container);//广告容器在布局文件中的位置
        // The feed ad is tagged with the local class name; onDestroy cancels by that same tag.
        ad_feed_utils.show_ad(this, frameLayout, getLocalClassName());

        Ad_Screen_Utils ad_screen_utils = new Ad_Screen_Utils();
        ad_screen_utils.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Ad_Feed_Utils.cancelTag(getLocalClassName());//关闭当前页面的广告
    }

    private void addWidgetToHomeScreen() {
        // Pinning needs API 26 or higher, and older systems get a toast. On newer systems whose
        // launcher does not support pinning, nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
            ComponentName myWidget = new ComponentName(this, WoodenFishWidget.class);

            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                Intent pinnedWidgetCallbackIntent = new Intent(this, MainActivity.class);
                PendingIntent successCallback = PendingIntent.getBroadcast(this, 0,
                        pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                saveConfig();

                // Request to pin the widget
                appWidgetManager.requestPinAppWidget(myWidget, null, successCallback);
            }
        } else {
            Toast.makeText(this, "当前系统版本不支持添加桌面小部件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The bean is rebuilt from the three fields on every call with content fixed at 0, so each
     * save resets any stored content to 0.
     */
    private void saveConfig() {
        //构建数据
        WoodenFishBean woodenFishBean = new WoodenFishBean();
        woodenFishBean.setBgColor(bgColor);
        woodenFishBean.setName(names);
        woodenFishBean.setContent(0);
        woodenFishBean.setFontColor(fontColor);
        //保存数据
        WidgetUtils.saveConfig(this, WidgetType.MUYU, -1, woodenFishBean);
        //刷新桌面
        refreshXinHuoWidget();
    }

    /**
     * 刷新趣味木鱼小部件
     */
    private void refreshXinHuoWidget() {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName thisWidget = new ComponentName(this, WoodenFishWidget.class);
            // Only instances already placed on the home screen are refreshed; with none placed, no
            // broadcast is sent.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent(this, WoodenFishWidget.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
