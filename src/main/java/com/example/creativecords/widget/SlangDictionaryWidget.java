package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.SlangManager;

/**
 * 黑话词典桌面小组件
 */
public class SlangDictionaryWidget extends AppWidgetProvider {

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
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_slang);

        String[] slang = new SlangManager(context).getRandomSlang();
        views.setTextViewText(R.id.tv_word, slang[0]);
        views.setTextViewText(R.id.tv_pinyin, slang[1]);
        views.setTextViewText(R.id.tv_meaning, slang[2]);
        views.setTextViewText(R.id.tv_example, slang[3]);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
