package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.PUAAlarmManager;

/**
 * PUA 识别桌面小组件
 */
public class PUAAlarmWidget extends AppWidgetProvider {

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
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_pua);

        String[] pua = new PUAAlarmManager(context).getRandomPUA();
        views.setTextViewText(R.id.tv_scenario, pua[0] + " PUA");
        views.setTextViewText(R.id.tv_phrase, pua[1]);
        views.setTextViewText(R.id.tv_real_meaning, "真实含义：" + pua[2]);
        views.setTextViewText(R.id.tv_response, "回怼：" + pua[3]);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
