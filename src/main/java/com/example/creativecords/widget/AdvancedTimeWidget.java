/*
 * Home-screen widget that draws the time, date, weekday, an optional lunar date and three text
 * rows (memo, anniversary countdown, countdown) from AdvancedTimeManager, redrawing every instance
 * once a minute. The minute tick is a one-shot exact alarm aimed at this receiver with
 * ACTION_UPDATE_TIME. Each time it fires, onReceive redraws all instances and books the next one,
 * so the chain runs until onDisabled cancels it. A second action redraws without touching the
 * alarm, for settings changes.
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
import android.view.View;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.AdvancedTimeManager;

import java.util.Calendar;

public class AdvancedTimeWidget extends AppWidgetProvider {
    public static final String ACTION_UPDATE_TIME = "com.example.creativecords.UPDATE_ADVANCED_TIME";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        // Starts the minute chain when a widget is added or the system asks for an update;
        // scheduling again just replaces the pending alarm, because the PendingIntent matches.
        startExactMinuteUpdate(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns standard widget broadcasts into onUpdate and onDisabled calls, so
        // those still run before the custom actions are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        Log.d("AdvancedTimeWidget", "收到广播：" + action);

        if (ACTION_UPDATE_TIME.equals(action)) {
            Log.d("AdvancedTimeWidget", "开始更新时间...");
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, AdvancedTimeWidget.class);
            // Ids are looked up from the manager because the alarm intent carries none.
            int[] widgetIds = widgetManager.getAppWidgetIds(thisWidget);
            Log.d("AdvancedTimeWidget", "Widget 数量：" + widgetIds.length);
            for (int widgetId : widgetIds) {
                updateAppWidget(context, widgetManager, widgetId);
                Log.d("AdvancedTimeWidget", "已更新 Widget ID: " + widgetId);
            }
            // setExact fires only once, so each tick must book the next one or the updates stop.
            startExactMinuteUpdate(context);
        } else if ("com.example.creativecords.UPDATE_ADVANCED_TIME_WIDGET".equals(action)) {
            // 设置变化时更新所有 Widget 实例
            Log.d("AdvancedTimeWidget", "设置变化，更新所有 Widget");
            // Only redraws: the existing minute alarm is left as it is.
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, AdvancedTimeWidget.class);
            int[] widgetIds = widgetManager.getAppWidgetIds(thisWidget);
            for (int widgetId : widgetIds) {
                updateAppWidget(context, widgetManager, widgetId);
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last instance is removed, ending the alarm chain.
        stopExactMinuteUpdate(context);
    }

    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_advanced_time);
        // Built anew for each redraw, so this class caches nothing between updates.
        AdvancedTimeManager timeManager = new AdvancedTimeManager(context);
        if (timeManager.isTransparentBackground()) {
            views.setInt(R.id.widget_advanced_time, "setBackgroundResource", android.R.color.transparent);
        } else {
            views.setInt(R.id.widget_advanced_time, "setBackgroundResource", R.drawable.bg_widget_trans30);
        }
        views.setTextViewText(R.id.hour_text, timeManager.getCurrentHour());
        views.setTextViewText(R.id.minute_text, timeManager.getCurrentMinute());
        views.setTextViewText(R.id.month_day_text, timeManager.getCurrentMonth() + "月" + timeManager.getCurrentDay() + "日");
        views.setTextViewText(R.id.weekday_text, timeManager.getWeekday());
        if (timeManager.isShowLunar()) {
            views.setTextViewText(R.id.lunar_text, timeManager.getLunarDate());
            views.setViewVisibility(R.id.lunar_text, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.lunar_text, View.GONE);
        }
        String memoContent = timeManager.getMemoContent();
        String anniversaryCountdownText = timeManager.getAnniversaryCountdownText();
        String countdownText = timeManager.getCountdownText();
        // Each of the three text rows shows 未设置 when the manager returns an empty string.
        if (!memoContent.isEmpty()) {
            views.setTextViewText(R.id.memo_text, memoContent);
        } else {
            views.setTextViewText(R.id.memo_text, "未设置");
        }
        if (!anniversaryCountdownText.isEmpty()) {
            views.setTextViewText(R.id.anniversary_text, anniversaryCountdownText);
        } else {
            views.setTextViewText(R.id.anniversary_text, "未设置");
        }
        if (!countdownText.isEmpty()) {
            views.setTextViewText(R.id.countdown_text, countdownText);
        } else {
            views.setTextViewText(R.id.countdown_text, "未设置");
        }
        // Pushes the full RemoteViews for this id, replacing what the widget showed before.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private void startExactMinuteUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AdvancedTimeWidget.class);
        intent.setAction(ACTION_UPDATE_TIME);
        // Request code 0 and the same component and action make this PendingIntent match the one
        // built in stopExactMinuteUpdate, which is what lets cancel find the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        
        if (alarmManager != null) {
            // 下一个整分钟触发
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Example: at 10:15:42.300 the seconds and milliseconds are cleared to 10:15:00.000
            // and one minute is added, giving 10:16:00.000, so ticks land on minute boundaries.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.MINUTE, 1);
            // An exact, non-waking alarm: no user-visible alarm clock is registered.
            alarmManager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
            Log.d("AdvancedTimeWidget", "已设置闹钟时间：" + calendar.getTimeInMillis());
        }
    }

    private void stopExactMinuteUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AdvancedTimeWidget.class);
        intent.setAction(ACTION_UPDATE_TIME);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        
        if (alarmManager != null) {
            // Removes the pending tick, so no further ACTION_UPDATE_TIME arrives to reschedule.
            alarmManager.cancel(pendingIntent);
            Log.d("AdvancedTimeWidget", "已取消定时更新");
        }
    }
}
