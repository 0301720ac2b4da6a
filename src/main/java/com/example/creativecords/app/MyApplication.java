package com.example.creativecords.app;

import android.app.Application;
import android.content.Context;

import com.example.creativecords.data.WidgetStateManager;
import com.example.creativecords.utils.SharedPreferencesUtil;
import com.yl.vlibrary.app.IComponentApplication;

/**
 * Startup hook that receives the Application. It seeds stored widget states before any screen
 * reads them.
 */
public class MyApplication implements IComponentApplication {

    Context context;

    @Override
    public void onCreate(Application context) {
        this.context = context;
        initWidgetStates();
    }

    /**
     * 初始化桌面小部件状态
     */
    private void initWidgetStates() {
        WidgetStateManager stateManager = new WidgetStateManager(context);
        SharedPreferencesUtil.getInstance(context);

        // 定义需要管理的所有小部件
        String[] widgetComponentNames = {
                ".widget.SleepDebtWidget",              // 睡眠债务计算器
                ".widget.MoodWeatherWidget",            // 情绪天气卡
                ".widget.PaydayCardWidget",             // 发薪日倒计时
                ".widget.PeriodCalculatorWidget",       // 生理期排卵日计算
                ".widget.QuitSmokingWidget",            // 戒烟计划
                ".widget.WorkerQuotesWidget",           // 职场语录
                ".widget.WeekendCountdownWidget",       // 周末还剩几天计算器
                ".widget.ToxicChickenSoupWidget",       // 毒鸡汤生成器
                ".widget.FortuneWidget",                // 算命小卡片
                ".widget.MetaphysicsWidget",            // 玄学
                ".widget.SlangDictionaryWidget",        // 沙雕黑话词典
                ".widget.PUAAlarmWidget",               // PUA语录闹钟
                ".widget.SarcasmCardWidget",            // 阴阳怪气回复卡
                ".widget.TimeCardWidget",               // 时间卡片
                ".widget.ImageCarouselWidget",          // 图片主题切换器
                ".widget.AngryDuckWidget",              // 愤怒鸭鸭
                ".widget.DrumWidget",                   // 敲鼓
                ".widget.XinHuoWidget",                 // 星火计划
                ".widget.AdvancedTimeWidget",           // 高级时钟
                ".widget.WoodenFishWidget"              // 趣味木鱼
        };

        // 检查并设置默认状态
        for (String componentName : widgetComponentNames) {
            // 如果该小部件未启用，则设置为禁用
            if (!stateManager.isWidgetEnabled(componentName)) {
                // Only widgets not already enabled get an explicit disabled entry. Ones the user
                // enabled are left unchanged across restarts.
                stateManager.setWidgetEnabled(componentName, false);
            }
        }
    }
}
