package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.SarcasmManager;

/**
 * 阴阳怪气桌面小组件
 */
public class SarcasmCardWidget extends AppWidgetProvider {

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
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_sarcasm);

        String[] sarcasm = new SarcasmManager(context).getRandomSarcasm();
        views.setTextViewText(R.id.tv_phrase, sarcasm[0]);
        views.setTextViewText(R.id.tv_explanation, sarcasm[1]);
        views.setTextViewText(R.id.tv_usage, "适用于：" + sarcasm[2]);
        views.setTextViewText(R.id.tv_rating, "杀伤力：" + sarcasm[3]);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
