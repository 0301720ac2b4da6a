package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.WidgetPreviewActivity;
import com.example.creativecords.data.PaydayManager;

/**
 * 发薪日倒计时桌面小组件
 */
public class PaydayCardWidget extends AppWidgetProvider {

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
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_payday);

        PaydayManager manager = new PaydayManager(context);
        int daysLeft = manager.daysUntilPayday();
        String title = manager.getWidgetTitle();
        views.setTextViewText(R.id.widget_title, title);
        // The label is derived from the title as the preview derives it.
        views.setTextViewText(R.id.tv_countdown_label, WidgetPreviewActivity.generateCountdownLabel(title));
        views.setTextViewText(R.id.tv_countdown, daysLeft <= 0 ? "🎉 就是今天！" : daysLeft + "天");
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
