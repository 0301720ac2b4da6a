/*
 * Shows today's fortune using FortuneManager's static methods: the fortune name, things suited and
 * unsuited for today, the lucky number and the lucky color. Each value goes into its own text view
 * for every id passed to onUpdate. No click intent is bound, so taps do nothing and the content
 * changes only when an update broadcast redraws it.
 */
package com.example.creativecords.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.FortuneManager;

/**
 * 每日运势桌面小组件
 * 包含：今日运势、宜做事项、不宜事项、幸运数字、幸运色
 */
public class FortuneWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 更新所有小组件
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only passes broadcasts to super, which calls onUpdate for update broadcasts.
        super.onReceive(context, intent);
        // 不处理任何点击事件，只做纯展示
    }

    /**
     * 更新小组件显示
     */
    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // getTodayFortune's result is mapped to its display name before being shown; the other
        // values are written as returned.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_fortune);
        
        // 获取今日运势数据
        String fortuneType = FortuneManager.getFortuneName(FortuneManager.getTodayFortune());
        String yiItems = FortuneManager.getTodayYi();
        String jiItems = FortuneManager.getTodayJi();
        int luckyNumber = FortuneManager.getLuckyNumber();
        String luckyColor = FortuneManager.getLuckyColor();
        
        // 设置运势类型
        views.setTextViewText(R.id.fortune_type, fortuneType);
        
        // 设置宜做事项
        views.setTextViewText(R.id.fortune_yi, yiItems);
        
        // 设置不宜事项
        views.setTextViewText(R.id.fortune_ji, jiItems);
        
        // 设置幸运数字和幸运色
        views.setTextViewText(R.id.fortune_lucky, "幸运数字：" + luckyNumber + " | 幸运色：" + luckyColor);
        
        // 不设置任何点击事件，保持纯展示状态
        
        // 更新小组件
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
