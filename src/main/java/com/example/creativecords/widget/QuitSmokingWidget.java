package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.QuitSmokingManager;

/**
 * 戒烟提示牌桌面小组件
 */
public class QuitSmokingWidget extends AppWidgetProvider {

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
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_quit_smoking);

        QuitSmokingManager manager = new QuitSmokingManager(context);
        views.setTextViewText(R.id.tv_achievement, manager.getAchievementTitle());
        views.setTextViewText(R.id.tv_quit_days, manager.getQuitDays() + "天");
        views.setTextViewText(R.id.tv_health_improvement, manager.getHealthImprovement());
        views.setTextViewText(R.id.tv_health_tip, manager.getHealthTip());
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
