/*
 * Acts as the entry screen that lists the widgets. onCreate sets the layout and wires each widget
 * button that exists in it. Most buttons open WidgetPreviewActivity with two string extras:
 * widget_type, the widget's simple class name, and widget_name, the title shown to the user. The
 * wooden fish button instead opens WoodenFishConfigActivity directly. initWidgetStates uses
 * WidgetStateManager to write a disabled state for every listed widget the manager does not report
 * as enabled.
 */
package com.example.creativecords;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creativecords.data.WidgetStateManager;
import com.example.creativecords.utils.SharedPreferencesUtil;

public class MainActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_activity_main);
        
        // 设置组件按钮点击事件
        setupWidgetButtons();
    }
    
    /**
     * 初始化组件状态
     */
    private void initWidgetStates() {
        // Built from this activity's context; only used for the enabled-state checks and writes
        // below.
        WidgetStateManager manager = 
            new WidgetStateManager(this);
        
        // 初始化SharedPreferences
        SharedPreferencesUtil.getInstance(this);
        
        // 未启用的组件显式记录为禁用状态
        String[] widgetClasses = {
            ".widget.SleepDebtWidget",
            ".widget.MoodWeatherWidget",
            ".widget.PaydayCardWidget",
            ".widget.PeriodCalculatorWidget",
            ".widget.QuitSmokingWidget",
            ".widget.WorkerQuotesWidget",
            ".widget.WeekendCountdownWidget",
            ".widget.ToxicChickenSoupWidget",
            ".widget.FortuneWidget",
            ".widget.MetaphysicsWidget",
            ".widget.SlangDictionaryWidget",
            ".widget.PUAAlarmWidget",
            ".widget.SarcasmCardWidget",
            ".widget.TimeCardWidget",
            ".widget.ImageCarouselWidget",
            ".widget.AngryDuckWidget",
            ".widget.DrumWidget",
            ".widget.XinHuoWidget",
            ".widget.AdvancedTimeWidget",
        };
        
        for (String widgetClass : widgetClasses) {
            // Only widgets not reported as enabled are written, so this loop never turns an
            // enabled widget off.
            if (!manager.isWidgetEnabled(widgetClass)) {
                manager.setWidgetEnabled(widgetClass, false);
            }
        }
    }
    
    /**
     * 设置组件按钮
     */
    private void setupWidgetButtons() {
        // 发薪日卡片
        Button paydayBtn = findViewById(R.id.btn_payday);
        // Each button is wired only if findViewById finds it, so the layout may leave any of these
        // buttons out without a crash.
        if (paydayBtn != null) {
            paydayBtn.setOnClickListener(v -> {
                // The first argument is the widget's simple class name and goes into widget_type;
                // the second is the display title.
                openWidgetPreview("PaydayCardWidget", "发薪日卡片");
            });
        }
        
        // 睡眠债统计
        Button sleepDebtBtn = findViewById(R.id.btn_sleep_debt);
        if (sleepDebtBtn != null) {
            sleepDebtBtn.setOnClickListener(v -> {
                openWidgetPreview("SleepDebtWidget", "睡眠债统计");
            });
        }
        
        // 情绪天气预报
        Button moodWeatherBtn = findViewById(R.id.btn_mood_weather);
        if (moodWeatherBtn != null) {
            moodWeatherBtn.setOnClickListener(v -> {
                openWidgetPreview("MoodWeatherWidget", "情绪天气预报");
            });
        }
        
        // 生理周期计算
        Button periodCalcBtn = findViewById(R.id.btn_period_calculator);
        if (periodCalcBtn != null) {
            periodCalcBtn.setOnClickListener(v -> {
                openWidgetPreview("PeriodCalculatorWidget", "生理周期计算");
            });
        }
        
        // 戒烟提示牌
        Button quitSmokingBtn = findViewById(R.id.btn_quit_smoking);
        if (quitSmokingBtn != null) {
            quitSmokingBtn.setOnClickListener(v -> {
                openWidgetPreview("QuitSmokingWidget", "戒烟提示牌");
            });
        }
        
        // 打工人语录
        Button workerQuotesBtn = findViewById(R.id.btn_worker_quotes);
        if (workerQuotesBtn != null) {
            workerQuotesBtn.setOnClickListener(v -> {
                openWidgetPreview("WorkerQuotesWidget", "打工人语录");
            });
        }
        
        // 周末倒计时
        Button weekendCountdownBtn = findViewById(R.id.btn_weekend_countdown);
        if (weekendCountdownBtn != null) {
            weekendCountdownBtn.setOnClickListener(v -> {
                openWidgetPreview("WeekendCountdownWidget", "周末倒计时");
            });
        }
        
        // 毒鸡汤日历
        Button toxicChickenSoupBtn = findViewById(R.id.btn_toxic_chicken_soup);
        if (toxicChickenSoupBtn != null) {
            toxicChickenSoupBtn.setOnClickListener(v -> {
                openWidgetPreview("ToxicChickenSoupWidget", "毒鸡汤日历");
            });
        }
        
        // 今日运势
        Button fortuneBtn = findViewById(R.id.btn_fortune);
        if (fortuneBtn != null) {
            fortuneBtn.setOnClickListener(v -> {
                // The title passed here differs from the label in the comment above; only the
                // string passed here reaches the preview.
                openWidgetPreview("FortuneWidget", "今日运势签");
            });
        }
        
        // 玄学日常
        Button metaphysicsBtn = findViewById(R.id.btn_metaphysics);
        if (metaphysicsBtn != null) {
            metaphysicsBtn.setOnClickListener(v -> {
                openWidgetPreview("MetaphysicsWidget", "玄学日常");
            });
        }
        
        // 黑话词典
        Button slangBtn = findViewById(R.id.btn_slang);
        if (slangBtn != null) {
            slangBtn.setOnClickListener(v -> {
                openWidgetPreview("SlangDictionaryWidget", "黑话词典");
            });
        }
        
        // PUA识别
        Button puaBtn = findViewById(R.id.btn_pua);
        if (puaBtn != null) {
            puaBtn.setOnClickListener(v -> {
                // The title keeps the space after "PUA" exactly as passed.
                openWidgetPreview("PUAAlarmWidget", "PUA 识别");
            });
        }
        
        // 阴阳怪气
        Button sarcasmBtn = findViewById(R.id.btn_sarcasm);
        if (sarcasmBtn != null) {
            sarcasmBtn.setOnClickListener(v -> {
                openWidgetPreview("SarcasmCardWidget", "阴阳怪气");
            });
        }
        
        // 动态时间卡片
        Button timeCardBtn = findViewById(R.id.btn_time_card);
        if (timeCardBtn != null) {
            timeCardBtn.setOnClickListener(v -> {
                openWidgetPreview("TimeCardWidget", "动态时间卡片");
            });
        }
        
        // 图片轮播
        Button imageCarouselBtn = findViewById(R.id.btn_image_carousel);
        if (imageCarouselBtn != null) {
            imageCarouselBtn.setOnClickListener(v -> {
                openWidgetPreview("ImageCarouselWidget", "图片轮播");
            });
        }
        
        // 疯狂动物城
        Button angryDuckBtn = findViewById(R.id.btn_angry_duck);
        if (angryDuckBtn != null) {
            angryDuckBtn.setOnClickListener(v -> {
                openWidgetPreview("AngryDuckWidget", "疯狂动物城");
            });
        }
        
        // 木鱼组件
        Button muyuBtn = findViewById(R.id.btn_muyu);
        if (muyuBtn != null) {
            // Unlike the other buttons, this one uses an anonymous class and skips the preview
            // screen, going straight to the configuration activity.
            muyuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, WoodenFishConfigActivity.class);
                    startActivity(intent);
                }
            });
        }
        
        // 鼓组件
        Button drumBtn = findViewById(R.id.btn_drum);
        if (drumBtn != null) {
            drumBtn.setOnClickListener(v -> {
                // Same preview path as the others; "DrumWidget" also appears in the
                // initWidgetStates list as ".widget.DrumWidget".
                openWidgetPreview("DrumWidget", "击鼓祈福");
            });
        }

        //心火
        Button XinhuoBtn = findViewById(R.id.btn_xinhuo);
        if (XinhuoBtn != null) {
            XinhuoBtn.setOnClickListener(v -> {
                openWidgetPreview("XinHuoWidget", "添柴加薪");
            });
        }


        //高级时间组件
        Button AdvancedTimeBtn = findViewById(R.id.btn_advanced_time);
        if (AdvancedTimeBtn != null) {
            AdvancedTimeBtn.setOnClickListener(v -> {
                // Last button wired; every preview button goes through openWidgetPreview, so
                // adding a widget needs a button here plus a type name the preview screen accepts.
                openWidgetPreview("AdvancedTimeWidget", "高级时间组件");
            });
        }
    }
    
    /**
     * 打开组件预览页面
     */
    private void openWidgetPreview(String widgetType, String widgetName) {
        Intent intent = new Intent(this, WidgetPreviewActivity.class);
        // The receiving activity has to read these extras under the same key strings; a mismatch
        // leaves them null there.
        intent.putExtra("widget_type", widgetType);
        intent.putExtra("widget_name", widgetName);
        startActivity(intent);
    }
}
