/*
 * Runs once at startup with the Application. It writes an explicit disabled state for each of the
 * twenty listed widget keys that is not enabled. It then registers a receiver on the Application
 * context that stays for the life of the process. Screen-off records the last use time and arms a
 * one-shot alarm for the private sleep-check action. Screen-on records sleep and refreshes placed
 * SleepDebtWidget instances when the stored sleep date changes.
 */
package com.example.creativecords.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.example.creativecords.data.SleepDebtManager;
import com.example.creativecords.data.WidgetStateManager;
import com.example.creativecords.utils.SharedPreferencesUtil;
import com.example.creativecords.widget.SleepDebtWidget;
import com.yl.vlibrary.app.IComponentApplication;

/**
 * Startup hook that receives the Application. It seeds stored widget states before any screen
 * reads them, and starts the sleep monitor of the 想睡觉 widget.
 */
public class MyApplication implements IComponentApplication {

    /**
     * This action is delivered only to this app: the alarm's intent is limited to the package, and
     * the receiver is not exported on API 33 and higher.
     */
    private static final String ACTION_SLEEP_CHECK = "com.example.creativecords.SLEEP_CHECK";

    /**
     * Set in onCreate before both init methods, which rely on it.
     */
    Context context;

    @Override
    public void onCreate(Application context) {
        this.context = context;
        initWidgetStates();
        initSleepMonitor();
    }

    /**
     * 睡眠自动监测：亮屏算使用手机，熄屏后 15 分钟检查是否进入睡眠，记下睡眠后刷新想睡觉小部件
     */
    private void initSleepMonitor() {
        // Screen on and off broadcasts reach only receivers registered at runtime like this one,
        // not ones declared in the manifest.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ACTION_SLEEP_CHECK);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SleepDebtManager manager = new SleepDebtManager(context);
                if (ACTION_SLEEP_CHECK.equals(intent.getAction())) {
                    // The check runs after 15 minutes and 1 second of screen-off;
                    // shouldEnterSleepMode makes the final decision.
                    if (manager.shouldEnterSleepMode()) {
                        manager.enterSleepMode();
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    // 放下手机：记下最后使用时间，刚过 15 分钟时检查（shouldEnterSleepMode 要求超过 15 分钟）
                    manager.updatePhoneUseTime();
                    // The same request code and intent give the same PendingIntent each time, so
                    // set() replaces any pending check. Only the most recent screen-off is timed:
                    // (15 * 60 + 1) * 1000 = 901000 ms later, or later still because set() is
                    // inexact.
                    PendingIntent check = PendingIntent.getBroadcast(context, 0,
                            new Intent(ACTION_SLEEP_CHECK).setPackage(context.getPackageName()),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + (15 * 60 + 1) * 1000L, check);
                } else {
                    // 早上首次使用时计算昨夜睡眠，夜里使用则结束本段睡眠
                    long recorded = manager.getLastSleepDate();
                    // The sleep date read before this call is compared after it to detect whether
                    // a night was just recorded.
                    manager.autoRecordSleep();
                    manager.updatePhoneUseTime();
                    int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, SleepDebtWidget.class));
                    // An update is broadcast only when the sleep date changed and at least one
                    // SleepDebtWidget is placed.
                    if (manager.getLastSleepDate() != recorded && ids.length > 0) {
                        context.sendBroadcast(new Intent(context, SleepDebtWidget.class)
                                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
                    }
                }
            }
        };
        // On API 33 and higher the receiver is registered as not exported. System screen
        // broadcasts still arrive, as does the app's own package-targeted check.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 初始化桌面小部件状态
     */
    private void initWidgetStates() {
        WidgetStateManager stateManager = new WidgetStateManager(context);
        // Called only for its side effect; the returned instance is discarded.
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
                // Entries already enabled are left alone; every other listed entry gets an
                // explicit false written.
                stateManager.setWidgetEnabled(componentName, false);
            }
        }
    }
}
