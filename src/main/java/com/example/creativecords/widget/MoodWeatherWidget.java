package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.MoodWeatherManager;

/**
 * 情绪天气预报桌面小组件
 */
public class MoodWeatherWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Fills the same fields with the same texts as the preview in WidgetPreviewActivity. No click
     * is attached; the system redraws it at the provider's update period.
     */
    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_mood_weather);

        int todayMood = new MoodWeatherManager(context).getTodayMood();
        views.setTextViewText(R.id.mood_type, "今日情绪：" + MoodWeatherManager.getMoodName(todayMood));
        views.setTextViewText(R.id.mood_description, MoodWeatherManager.getMoodDescription(todayMood));
        views.setTextViewText(R.id.mood_advice, MoodWeatherManager.getMoodAdvice(todayMood));
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
