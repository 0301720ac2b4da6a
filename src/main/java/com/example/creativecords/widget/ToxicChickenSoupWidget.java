/*
 * Shows a title, a body text and a line of anti-advice from ToxicChickenSoupManager, and makes the
 * whole widget tappable. A tap sends ACTION_REFRESH_TOXIC_SOUP back to this provider with the
 * widget id. onReceive then redraws only that instance, which attaches the same tap action again.
 * onUpdate does the same redraw for every id the system passes.
 */
package com.example.creativecords.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.ToxicChickenSoupManager;

/**
 * 毒鸡汤小部件
 */
public class ToxicChickenSoupWidget extends AppWidgetProvider {
    
    /**
     * Private action string, built into the tap intent and matched only in onReceive.
     */
    private static final String ACTION_REFRESH_TOXIC_SOUP = "com.example.creativecords.REFRESH_TOXIC_SOUP";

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
        
        if (ACTION_REFRESH_TOXIC_SOUP.equals(action)) {
            // 点击小部件时更新内容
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
            R.layout.widget_toxic_chicken_soup);

        // 获取毒鸡汤内容
        String[] toxicSoup = ToxicChickenSoupManager.getTodayToxicSoup();
        // Fetched again on every redraw, so a tap shows whatever the manager returns now.
        String antiAdvice = ToxicChickenSoupManager.getAntiAdvice();

        // 设置文本
        views.setTextViewText(R.id.soup_title, toxicSoup[0]);
        // Index 0 is used as the title and index 1 as the body, so the returned array needs at
        // least two elements.
        views.setTextViewText(R.id.soup_content, toxicSoup[1]);
        views.setTextViewText(R.id.anti_advice, antiAdvice);

        // 设置点击事件 - 点击后更新毒鸡汤内容
        Intent intent = new Intent(context, ToxicChickenSoupWidget.class);
        intent.setAction(ACTION_REFRESH_TOXIC_SOUP);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the widget id as the request code gives each instance its own PendingIntent.
        // Extras are not part of PendingIntent matching, so with a shared code FLAG_UPDATE_CURRENT
        // would overwrite the id, and every tap would refresh the last widget drawn.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, 
            intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The click target is the root view id, so a tap anywhere on the widget triggers the
        // refresh.
        views.setOnClickPendingIntent(R.id.widget_toxic_chicken_soup, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
