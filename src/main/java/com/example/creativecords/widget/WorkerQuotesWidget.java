/*
 * Shows a random work quote's title and body plus a daily do-and-avoid line from
 * WorkerQuotesManager, and makes the widget tappable. A tap sends ACTION_REFRESH_QUOTES with the
 * widget id back to this provider. onReceive redraws only that instance, which picks a new quote
 * and attaches the tap action again. onUpdate runs the same redraw for every id the system passes.
 */
package com.example.creativecords.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.WorkerQuotesManager;

/**
 * 典中典上班语录小部件
 */
public class WorkerQuotesWidget extends AppWidgetProvider {
    
    /**
     * Private action string, set on the tap intent and checked only in onReceive.
     */
    private static final String ACTION_REFRESH_QUOTES = "com.example.creativecords.REFRESH_QUOTES";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        
        if (ACTION_REFRESH_QUOTES.equals(action)) {
            // 点击小部件时刷新语录
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                updateAppWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            }
        }
    }

    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, 
                                        int appWidgetId) {
        // 加载布局
        RemoteViews views = new RemoteViews(context.getPackageName(), 
            R.layout.widget_worker_quotes);

        // 获取随机语录
        String[] quote = WorkerQuotesManager.getRandomQuote();
        // Read again on every redraw alongside the new quote.
        String yiJi = WorkerQuotesManager.getTodayYiJi();

        // 设置文本
        views.setTextViewText(R.id.quote_title, quote[0]);
        // Index 0 fills the title and index 1 the body, so the quote array needs at least two
        // elements.
        views.setTextViewText(R.id.quote_content, quote[1]);
        views.setTextViewText(R.id.yi_ji, yiJi);

        // 设置点击事件 - 点击后刷新语录
        Intent intent = new Intent(context, WorkerQuotesWidget.class);
        intent.setAction(ACTION_REFRESH_QUOTES);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id as request code keeps a separate PendingIntent per instance. Extras don't
        // distinguish PendingIntents, so a shared code would leave every tap carrying the id
        // written last.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, 
            intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Bound to the root view, so a tap anywhere on the widget refreshes the quote.
        views.setOnClickPendingIntent(R.id.widget_worker_quotes, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
