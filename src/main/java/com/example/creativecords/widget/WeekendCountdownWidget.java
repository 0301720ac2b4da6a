/*
 * Shows the days left until the weekend with a random title, plus a message and a decoration
 * chosen for today's weekday. All values come from static WeekendCountdownManager calls, and
 * onUpdate redraws each given id; there is no tap or refresh action.
 */
package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.WeekendCountdownManager;

/**
 * 周末倒计时小部件
 */
public class WeekendCountdownWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                        int appWidgetId) {
        // 加载布局
        RemoteViews views = new RemoteViews(context.getPackageName(), 
            R.layout.widget_weekend_countdown);

        // 计算距离周末的天数
        int daysToWeekend = WeekendCountdownManager.getDaysToWeekend();
        // The weekday is read once and passed to both lookups, so the message and the decoration
        // match the same day.
        int dayOfWeek = WeekendCountdownManager.getDayOfWeek();

        // 获取随机词条
        String countdownTitle = WeekendCountdownManager.getRandomCountdownTitle();
        String weekdayMessage = WeekendCountdownManager.getTodayMessage(dayOfWeek);
        String decoration = WeekendCountdownManager.getDailyDecoration(dayOfWeek);

        // 设置文本
        if (daysToWeekend == 0) {
            // A count of zero replaces the title and number with a fixed weekend line.
            views.setTextViewText(R.id.countdown_days, "今天是周末！");
        } else {
            // Otherwise the title is joined to the number and "天", so a count of 3 shows the title
            // followed by "3天".
            views.setTextViewText(R.id.countdown_days, countdownTitle + daysToWeekend + "天");
        }
        views.setTextViewText(R.id.weekday_message, weekdayMessage);
        views.setTextViewText(R.id.decoration_view, decoration);

        // Each id gets its own RemoteViews, so a random title can differ between instances updated
        // together.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
