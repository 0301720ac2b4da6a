package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.MetaphysicsManager;

/**
 * 玄学日常桌面小组件
 */
public class MetaphysicsWidget extends AppWidgetProvider {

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
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_metaphysics);

        MetaphysicsManager manager = new MetaphysicsManager(context);
        int fortune = manager.getTodayFortune();
        String[] suitable = manager.getSuitable();
        String[] avoid = manager.getAvoid();
        // fortune filled stars out of five, e.g. 3 gives "⭐⭐⭐☆☆".
        StringBuilder stars = new StringBuilder("今日运势\n");
        for (int i = 0; i < 5; i++) {
            stars.append(i < fortune ? "⭐" : "☆");
        }
        views.setTextViewText(R.id.tv_fortune, stars.toString());
        views.setTextViewText(R.id.tv_suitable, "宜：" + suitable[0] + "\n" + suitable[1]);
        views.setTextViewText(R.id.tv_avoid, "忌：" + avoid[0] + "\n" + avoid[1]);
        views.setTextViewText(R.id.tv_lucky_color, "幸运色：" + manager.getLuckyColor());
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
