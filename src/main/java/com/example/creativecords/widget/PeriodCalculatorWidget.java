package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.PeriodCalculatorManager;

/**
 * 生理周期计算桌面小组件
 */
public class PeriodCalculatorWidget extends AppWidgetProvider {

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
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_period_calculator);

        PeriodCalculatorManager manager = new PeriodCalculatorManager(context);
        int daysUntil = manager.daysUntilNextPeriod();
        // A negative count means no last-period date is set.
        views.setTextViewText(R.id.tv_days_until, daysUntil >= 0 ? daysUntil + "天" : "未设置");
        views.setTextViewText(R.id.tv_expected_date, manager.getNextPeriodDate());
        views.setTextViewText(R.id.tv_current_phase, manager.getCurrentPhaseDescription());
        views.setTextViewText(R.id.tv_warm_tip, manager.getWarmTip());
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
