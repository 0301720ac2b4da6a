package com.example.creativecords.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.XinHuoManager;

/**
 * 添柴加薪桌面小组件
 * 点击添柴：火焰升温、显示加柴文案或新成就，0.5 秒无点击后恢复
 */
public class XinHuoWidget extends AppWidgetProvider {

    /**
     * Broadcast action of a tap; the click PendingIntent carries it with the widget id.
     */
    public static final String ACTION_ADD_WOOD = "com.example.creativecords.XINHUO_ADD_WOOD";

    /**
     * Temperature added per tap ("温度 +10").
     */
    private static final int WOOD_PER_TAP = 10;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, appWidgetId, null));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (ACTION_ADD_WOOD.equals(intent.getAction())) {
            handleAddWood(context, intent);
        }
    }

    /**
     * Same rules as the drum: a tap without an id falls back to the first placed instance, and
     * is dropped when none is placed.
     */
    private void handleAddWood(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (appWidgetId == -1) {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, XinHuoWidget.class));
            if (appWidgetIds.length == 0) {
                return;
            }
            appWidgetId = appWidgetIds[0];
        }

        XinHuoManager manager = new XinHuoManager(context);
        manager.addFirewood(WOOD_PER_TAP);
        // A milestone reached by this tap replaces the quote.
        int achievement = manager.checkAchievement();
        String feedback = achievement >= 0
                ? "🏆 解锁成就：" + manager.getAchievementName(achievement)
                : manager.getAddWoodQuote();

        long tapTime = System.currentTimeMillis();
        saveLastTapTime(context, appWidgetId, tapTime);
        appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, appWidgetId, feedback));

        // Restores the resting picture once 500 ms pass without another tap on this instance.
        final int finalAppWidgetId = appWidgetId;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (System.currentTimeMillis() - getLastTapTime(context, finalAppWidgetId) >= 500) {
                AppWidgetManager.getInstance(context).updateAppWidget(finalAppWidgetId,
                        buildViews(context, finalAppWidgetId, null));
            }
        }, 500);
    }

    /**
     * The whole view set: background, fire, level and count, plus the feedback line while a tap
     * shows (feedback != null) with the burning picture. The click intent is attached every time
     * because an update replaces the whole view.
     */
    private static RemoteViews buildViews(Context context, int appWidgetId, String feedback) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_xinhuo);
        XinHuoManager manager = new XinHuoManager(context);

        if (manager.isTransparentBackground()) {
            views.setInt(R.id.widget_xinhuo, "setBackgroundColor", 0);
        } else {
            views.setInt(R.id.widget_xinhuo, "setBackgroundResource", R.drawable.bg_widget_payday);
        }
        views.setImageViewResource(R.id.fire_image, manager.getFireImage(feedback != null));
        views.setTextViewText(R.id.fire_level, manager.getFireLevelName());
        views.setTextViewText(R.id.total_additions, "累计添柴：" + manager.getTotalAdditions() + " 次");
        if (feedback != null) {
            views.setTextViewText(R.id.fire_quote, feedback);
            views.setViewVisibility(R.id.fire_quote, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.fire_quote, View.GONE);
        }

        Intent intent = new Intent(context, XinHuoWidget.class);
        intent.setAction(ACTION_ADD_WOOD);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Request code = widget id, so each instance keeps its own id extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_xinhuo, pendingIntent);
        return views;
    }

    private static long getLastTapTime(Context context, int appWidgetId) {
        return context.getSharedPreferences("xinhuo_hit_time_" + appWidgetId, Context.MODE_PRIVATE)
                .getLong("last_hit", 0);
    }

    private static void saveLastTapTime(Context context, int appWidgetId, long time) {
        context.getSharedPreferences("xinhuo_hit_time_" + appWidgetId, Context.MODE_PRIVATE)
                .edit().putLong("last_hit", time).apply();
    }
}
