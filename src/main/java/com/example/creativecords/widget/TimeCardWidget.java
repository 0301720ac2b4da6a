/*
 * Shows the time, date, greeting and an optional quote, and keeps the clock current by chaining
 * one-shot alarms. onUpdate draws every given id and schedules a broadcast for the start of the
 * next minute. When that ACTION_UPDATE_TIME broadcast arrives, onReceive redraws all instances of
 * this provider and schedules the following minute, so each alarm plants the next one. A separate
 * UPDATE_WIDGET action redraws without rescheduling. onDisabled cancels the pending alarm.
 */
package com.example.creativecords.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.TimeCardManager;

import java.util.Calendar;

public class TimeCardWidget extends AppWidgetProvider {
    /**
     * Action carried by the minute alarm; onReceive matches it to redraw every instance and set
     * the next alarm.
     */
    public static final String ACTION_UPDATE_TIME = "com.example.creativecords.UPDATE_TIME";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        // 启动精确分钟更新（使用 setExact）
        startExactMinuteUpdate(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first lets AppWidgetProvider route the standard widget broadcasts to
        // onUpdate, onDisabled and the other callbacks before the custom actions are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        Log.d("TimeCardWidget", "收到广播：" + action);
        
        if (ACTION_UPDATE_TIME.equals(action)) {
            Log.d("TimeCardWidget", "开始更新时间...");
            // 手动更新所有 Widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, TimeCardWidget.class);
            // The alarm intent carries no widget ids, so every id bound to this provider is looked
            // up and redrawn.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            
            Log.d("TimeCardWidget", "Widget 数量：" + appWidgetIds.length);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
                Log.d("TimeCardWidget", "已更新 Widget ID: " + appWidgetId);
            }
            // 继续计划下次精确更新
            startExactMinuteUpdate(context);
        } else if ("com.example.creativecords.UPDATE_WIDGET".equals(action)) {
            // 设置变化时，立即更新所有 Widget
            Log.d("TimeCardWidget", "设置变化，更新所有 Widget");
            // This branch redraws for a settings change but sets no alarm, so later ticks still
            // depend on the minute chain.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, TimeCardWidget.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // 停止精确更新
        stopExactMinuteUpdate(context);
    }

    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                        int appWidgetId) {
        // 加载布局
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_time_card);

        // Each redraw builds a new TimeCardManager, so the texts and the quote and background
        // switches reflect what it returns at that moment.
        TimeCardManager manager = new TimeCardManager(context);

        // 设置文本
        views.setTextViewText(R.id.time_text, manager.getCurrentTime());
        views.setTextViewText(R.id.date_text, manager.getCurrentDate());
        views.setTextViewText(R.id.greeting_text, manager.getGreeting());

        // 显示语录（如果启用）
        if (manager.isQuotesEnabled()) {
            String quote = manager.getInspiringQuote();
            views.setTextViewText(R.id.quote_text, quote);
            views.setViewVisibility(R.id.quote_container, android.view.View.VISIBLE);
        } else {
            // GONE hides the quote area and frees its layout space when quotes are off.
            views.setViewVisibility(R.id.quote_container, android.view.View.GONE);
        }

        // 设置语录容器背景
        if (manager.isQuotesEnabled()) {
            // setInt calls the view's setBackgroundResource by reflection; the quote background is
            // applied only while quotes are shown.
            views.setInt(R.id.quote_container, "setBackgroundResource",
                    R.drawable.bg_quote_container);
        }

        // 背景透明度
        if (manager.isTransparentBackground()) {
            // 透明背景 - 使用 setBackgroundColor 设置完全透明
            views.setInt(R.id.widget_time_card, "setBackgroundColor", 0x00000000);
        } else {
            // 不透明背景 - 使用资源文件
            views.setInt(R.id.widget_time_card, "setBackgroundResource",
                    R.drawable.bg_widget_time_card);
        }

        // Pushes the full view set for this one id, replacing what the widget showed before.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * 根据时间段获取背景颜色
     */
    private static int getBackgroundColorByPeriod(String period) {
        // The string switch matches exactly, so any other period, including a different case, gets
        // the default blue; a null period throws NullPointerException.
        switch (period) {
            case "morning":
                return 0xFF87CEEB; // 天蓝色
            case "noon":
                return 0xFFFFD700; // 金色
            case "afternoon":
                return 0xFFFFA07A; // 浅鲑红色
            case "evening":
                return 0xFF9370DB; // 紫色
            case "night":
                return 0xFF191970; // 午夜蓝
            default:
                return 0xFF4A90E2; // 蓝色
        }
    }

    /**
     * 启动精确到分钟的更新
     */
    private void startExactMinuteUpdate(Context context) {
        // Reached only from onUpdate and the alarm branch of onReceive, so each alarm tick sets
        // the next one.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        Intent intent = new Intent(context, TimeCardWidget.class);
        intent.setAction(ACTION_UPDATE_TIME);
        // The fixed action and request code 0 give one PendingIntent shared by all instances.
        // Setting an alarm with the same PendingIntent replaces any pending one instead of adding
        // a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        
        // Without an alarm service nothing is scheduled, and the minute chain stops until the next
        // onUpdate.
        if (alarmManager != null) {
            // 计算下一个整分钟的时间
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Clearing seconds and milliseconds and then adding one minute targets the next whole
            // minute: at 10:41:37.250 the alarm is set for 10:42:00.000.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.MINUTE, 1); // 下一分钟
            
            // 使用 setExact 设置精确的非唤醒定时
            alarmManager.setExact(
                AlarmManager.RTC,
                calendar.getTimeInMillis(),
                pendingIntent
            );
            
            Log.d("TimeCardWidget", "已设置闹钟时间：" + calendar.getTimeInMillis());
        }
    }

    /**
     * 停止精确更新
     */
    private void stopExactMinuteUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        Intent intent = new Intent(context, TimeCardWidget.class);
        intent.setAction(ACTION_UPDATE_TIME);
        // cancel matches on component, action and request code, so this intent must stay equal to
        // the one built in startExactMinuteUpdate or the alarm keeps firing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        
        if (alarmManager != null) {
            // Removes the pending alarm; since each tick set the next one, no more minute redraws
            // follow.
            alarmManager.cancel(pendingIntent);
            Log.d("TimeCardWidget", "已取消定时更新");
        }
    }
}
