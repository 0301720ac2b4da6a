/*
 * Tap-counter widget. Each tap broadcasts the action from getActionStr with the widget id.
 * onReceive then adds one to that instance's stored count through WidgetUtils, draws the animated
 * layout and posts a delayed switch back to the static layout on a main-thread Handler. Both
 * layouts show the name, "+" and the count, with colors taken from the config stored under id -1,
 * so the style is shared and only the count belongs to each instance. Each post is tagged with an
 * interned token built from the widget id, so a new tap can drop that widget's pending
 * switch-back.
 */
package com.example.creativecords.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.bean.WoodenFishBean;
import com.example.creativecords.utils.WidgetType;
import com.example.creativecords.utils.WidgetUtils;

public class WoodenFishWidget extends AppWidgetProvider {
    public static final String KEY_COUNT = "count_woodenfish_";
    private static final String PREFS_NAME = "widget_prefs_woodenfish";
    private static final long ANIMATION_DURATION = 100; // 动画持续时间（毫秒）

    /**
     * Static and tied to the main looper, so delayed switch-backs run on the main thread and one
     * queue serves every instance of this class.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when a switch-back is scheduled and cleared to null when that switch-back runs.
     */
    Runnable runnable = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 当widget首次创建或系统更新时调用
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }


    public static String getActionStr(Context context) {
        // The action is built from the package name, so click intents and the check in onReceive
        // agree as long as both call this method.
        return "yalin." + context.getPackageName() + "." + "WoodenFishWidget";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (getActionStr(context).equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // Drops a switch-back still queued for this widget on the shared handler, so the
                // switch-back queued for this tap is the only one left pending.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                // intern returns the same String object for the same id, and
                // removeCallbacksAndMessages compares tokens by identity. So this drops only the
                // switch-back still pending for this widget and leaves other widgets' posts alone.
                handler.removeCallbacksAndMessages(("woodenfish_" + appWidgetId).intern());
                // 增加点击计数
                WoodenFishBean woodenFishBean = incrementCount(context, appWidgetId);

                // 先显示动画状态
                RemoteViews views = buildAnimatedRemoteViews(context, appWidgetId, woodenFishBean);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetManager.updateAppWidget(appWidgetId, views);

                // 延迟后恢复静止状态
                scheduleSwitchBackToStatic(context, appWidgetId, woodenFishBean);
            }
        }
    }

    private RemoteViews buildStaticRemoteViews(Context context, int appWidgetId, WoodenFishBean woodenFishBean) {
        // Static layout; it differs from the animated view only in the layout resource.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_woodenfish);

        views.setTextViewText(R.id.tv_count, woodenFishBean.getName() + "+" + woodenFishBean.getContent());
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as a
        // missing or badly formatted stored color.
        views.setInt(R.id.rl_view, "setBackgroundColor", Color.parseColor(woodenFishBean.getBgColor()));
        views.setTextColor(R.id.tv_count, Color.parseColor(woodenFishBean.getFontColor()));
        // 设置点击事件
        Intent clickIntent = new Intent(context, WoodenFishWidget.class);
        clickIntent.setAction(getActionStr(context));
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // The widget id is the request code, so each instance keeps its own PendingIntent and its
        // own id extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, appWidgetId, clickIntent, flags);
        views.setOnClickPendingIntent(R.id.rl_view, pendingIntent);

        return views;
    }

    private RemoteViews buildAnimatedRemoteViews(Context context, int appWidgetId, WoodenFishBean woodenFishBean) {
        // Same text, colors and click target as the static view, so a tap during the animation
        // frame still counts.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_woodenfish_anim);
        views.setTextViewText(R.id.tv_count, woodenFishBean.getName() + "+" + woodenFishBean.getContent());

        views.setInt(R.id.rl_view, "setBackgroundColor", Color.parseColor(woodenFishBean.getBgColor()));
        views.setTextColor(R.id.tv_count, Color.parseColor(woodenFishBean.getFontColor()));

        // 设置点击事件
        Intent clickIntent = new Intent(context, WoodenFishWidget.class);
        clickIntent.setAction(getActionStr(context));
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, appWidgetId, clickIntent, flags);
        views.setOnClickPendingIntent(R.id.rl_view, pendingIntent);

        return views;
    }

    private void scheduleSwitchBackToStatic(Context context, int appWidgetId, WoodenFishBean woodenFishBean) {
        // 动画完成后恢复静止状态（简单的延迟方案）
        runnable = new Runnable() {
            @Override
            public void run() {
                // Uses the bean captured at tap time, so it redraws with the count from that tap.
                RemoteViews views = buildStaticRemoteViews(context, appWidgetId, woodenFishBean);
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
                runnable = null;
            }
        };
        // Message.obtain with a Runnable makes it the message callback, and setting obj to the
        // interned token lets onReceive find and remove it.
        Message msg = Message.obtain(handler, runnable);
        msg.obj = ("woodenfish_" + appWidgetId).intern();
        // Fires after ANIMATION_DURATION, 100 ms, restoring the static layout with the same count.
        handler.sendMessageDelayed(msg, ANIMATION_DURATION);
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager
            , int appWidgetId) {
        // 构建布局
        RemoteViews views = buildStaticRemoteViews(context, appWidgetId, loadCount(context, appWidgetId));
        // 更新widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private WoodenFishBean loadCount(Context context, int appWidgetId) {
        // The per-instance bean supplies the count.
        WoodenFishBean woodenFishBean = WidgetUtils.getConfig(context, WidgetType.MUYU, appWidgetId,
                WoodenFishBean.class);

        // Id -1 holds the shared default style, and its name and colors override the instance's
        // values.
        WoodenFishBean defBean = WidgetUtils.getConfig(context, WidgetType.MUYU, -1,
                WoodenFishBean.class);

        woodenFishBean.setBgColor(defBean.getBgColor());
        woodenFishBean.setFontColor(defBean.getFontColor());
        woodenFishBean.setName(defBean.getName());
        return woodenFishBean;
    }

    private WoodenFishBean incrementCount(Context context, int appWidgetId) {
        WoodenFishBean woodenFishBean = WidgetUtils.getConfig(context, WidgetType.MUYU, appWidgetId,
                WoodenFishBean.class);

        WoodenFishBean defBean = WidgetUtils.getConfig(context, WidgetType.MUYU, -1,
                WoodenFishBean.class);

        woodenFishBean.setBgColor(defBean.getBgColor());
        woodenFishBean.setFontColor(defBean.getFontColor());
        woodenFishBean.setName(defBean.getName());

        // The count grows by one, so a stored 41 becomes 42 and is saved before the bean is
        // returned for drawing.
        woodenFishBean.setContent(woodenFishBean.getContent() + 1);

        WidgetUtils.saveConfig(context, WidgetType.MUYU, appWidgetId, woodenFishBean);

        return woodenFishBean;
    }

}
