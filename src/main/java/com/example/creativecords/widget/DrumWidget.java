/*
 * Runs a home-screen drum widget. Tapping the drum area sends ACTION_DRUM_HIT back to this
 * provider. handleDrumHit then turns the gap since the previous tap into a combo, adds one to the
 * count, picks a feedback line and redraws in the hit state. A main-looper task posted 500 ms
 * later restores the rest state unless a newer tap has arrived, judged by the per-widget last-tap
 * time kept in SharedPreferences. Each of the three render paths builds a complete RemoteViews
 * from a fresh DrumManager and binds the click intent again, so any one of them can replace the
 * widget on its own.
 */
package com.example.creativecords.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.DrumManager;

/**
 * 心情敲鼓桌面小组件
 * 包含：桌面组件、境界系统、表情和文案、连击系统
 */
public class DrumWidget extends AppWidgetProvider {

    /**
     * Action of the tap broadcast. The PendingIntents target this class explicitly, and onReceive
     * compares the incoming action against this string to route taps to handleDrumHit.
     */
    public static final String ACTION_DRUM_HIT = "com.example.creativecords.DRUM_HIT";

    /**
     * Called with the ids the system asks to refresh; each one gets the rest-state layout with a
     * fresh click binding.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 更新所有小组件
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // 当第一个小组件添加时调用
        super.onEnabled(context);
        Log.d("DrumWidget", "Widget enabled - 击鼓祈福");
    }

    @Override
    public void onDisabled(Context context) {
        // 当最后一个小组件移除时调用
        super.onDisabled(context);
        Log.d("DrumWidget", "Widget disabled");
    }

    /**
     * 更新小组件显示
     */
    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Draws the rest state: background per the user setting, title with level name, resting
        // drum image, expression, total count and level progress. The update is a full
        // replacement, so the click binding set below must be included or taps would stop reaching
        // the provider.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_drum);
        DrumManager manager = new DrumManager(context);
        Log.e("dev", "isTransparentBackground"+manager.isTransparentBackground());
        // 设置背景（根据用户设置）
        if (manager.isTransparentBackground()) {
            // Transparent mode clears the color; otherwise the drawable background is used. The
            // same branch is repeated in the other two render paths so all states agree.
            views.setInt(R.id.widget_drum, "setBackgroundColor", android.graphics.Color.TRANSPARENT);
        } else {
            views.setInt(R.id.widget_drum, "setBackgroundResource", R.drawable.bg_widget_payday);
        }

        // 设置标题：今天你敲鼓了吗 + 境界
        String levelName = manager.getLevelName();
        views.setTextViewText(R.id.widget_title, "今天你敲鼓了吗 · " + levelName);

        // 设置鼓图片（使用正常状态图片）
        int drumImage = manager.getDrumImage(false);
        // false selects the resting drum picture; the hit path passes true.
        views.setImageViewResource(R.id.drum_image, drumImage);

        // 设置表情文字
        String expression = manager.getExpressionByDrum();
        views.setTextViewText(R.id.drum_expression, expression);

        // 设置累计次数（今日次数只读取不显示）
        int totalCount = manager.getDrumCount();
        
        views.setTextViewText(R.id.total_count, "累计：" + totalCount + " 次");
        manager.getTodayCount();

        // 更新境界进度
        int progress = manager.getLevelProgressPercent();
        views.setInt(R.id.level_progress, "setProgress", progress);

        // 设置境界显示（语录只读取，显示境界名）
        manager.getLevelQuote();
        // This row shows the level name rather than the quote text; the hit state hides it while
        // hit_feedback is shown.
        views.setTextViewText(R.id.level_quote, "🥁 " + levelName);

        // 设置击鼓按钮的点击事件 - 使用PendingIntent广播
        Intent drumIntent = new Intent(context, DrumWidget.class);
        drumIntent.setAction(ACTION_DRUM_HIT);
        // The id travels in the extra so handleDrumHit knows which instance was tapped and whose
        // last-tap time to use.
        drumIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        // The request code is the widget id. PendingIntents that differ only in extras count as
        // the same one, and FLAG_UPDATE_CURRENT would overwrite the extra, so with a shared code
        // every instance would report the last id bound. All three render paths use the same code,
        // keeping one PendingIntent per widget.
        PendingIntent drumPendingIntent = PendingIntent.getBroadcast(
                context, 
                appWidgetId, 
                drumIntent, 
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        
        // 点击鼓图片区域触发
        views.setOnClickPendingIntent(R.id.drum_container, drumPendingIntent);

        // 更新小组件
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onEnabled and onDisabled
        // before the checks below run.
        super.onReceive(context, intent);
        
        if (ACTION_DRUM_HIT.equals(intent.getAction())) {
            // 处理鼓点击事件
            handleDrumHit(context, intent);
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            // 组件更新时刷新背景和数据
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // For a plain update broadcast, super has already called onUpdate for the ids in the
            // extras; this branch also redraws every installed instance of this provider, whatever
            // ids were sent.
            ComponentName thisWidget = new ComponentName(context, DrumWidget.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }
    
    /**
     * 处理鼓点击事件 - 核心交互逻辑
     */
    private void handleDrumHit(Context context, Intent intent) {
        // -1 marks an intent that arrived without the id extra.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        
        Log.d("DrumWidget", "Drum clicked - appWidgetId: " + appWidgetId);
        
        // Without an id, the tap is attributed to the first installed instance. With none
        // installed there is nothing to redraw, so the tap is not counted at all.
        if (appWidgetId == -1) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, DrumWidget.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            
            if (appWidgetIds.length > 0) {
                appWidgetId = appWidgetIds[0];
                Log.d("DrumWidget", "Using first available widget ID: " + appWidgetId);
            } else {
                Log.e("DrumWidget", "No widgets found");
                return;
            }
        }
        
        // A new DrumManager is built for each tap; combo, count and feedback all go through it.
        DrumManager manager = new DrumManager(context);
        
        // 计算距上次点击的间隔（首次点击按0.5秒计）
        long lastHitTime = getLastHitTime(context, appWidgetId);
        long currentTime = System.currentTimeMillis();
        // Example: previous tap saved at 10,000 ms and now 10,300 ms gives delta 300. With no
        // saved time (0), the first tap is treated as a 500 ms gap.
        long deltaTime = lastHitTime > 0 ? (currentTime - lastHitTime) : 500;
        
        // 更新连击
        int combo = manager.updateCombo(deltaTime);
        
        // 反馈文案
        String feedback;
        
        // 累加次数
        int newCount = manager.addDrum(1);
        
        // 检查特殊彩蛋
        boolean luckyEventTriggered = manager.checkSpecialLuckEvent();
        // The tap has already been counted before this check. A triggered event replaces the
        // combo-based response with the special quote.
        if (luckyEventTriggered) {
            feedback = manager.getSpecialLuckQuote();
            Log.i("DrumWidget", "🎁 Special luck event triggered!");
        } else {
            // 获取普通反馈文案
            feedback = manager.getDrumResponse(combo);
        }
        
        // 保存本次点击时间
        saveLastHitTime(context, appWidgetId, currentTime);
        
        // 更新小组件显示反馈
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The last-tap time is saved just above, before this redraw and before the restore task is
        // scheduled, so that task compares against this tap.
        updateAppWidgetWithEffect(context, appWidgetManager, appWidgetId, feedback, combo);
        
        // 创建必须的变量（Lambda捕获需要）
        final AppWidgetManager finalAppWidgetManager = appWidgetManager;
        // appWidgetId can be reassigned in the fallback branch, so it is not effectively final,
        // and the lambda needs this copy.
        final int finalAppWidgetId = appWidgetId;
        
        // 500毫秒延迟恢复到正常状态
        Handler handler = new Handler(Looper.getMainLooper());
        final Runnable restoreRunnable = () -> {
            // 检查是否有新的点击（如果还在0.5秒内有点击，就不恢复）
            long lastTime = getLastHitTime(context, finalAppWidgetId);
            // Example: tap A at t=0 and tap B at t=300 each post a restore. A's task runs at
            // t=500, sees 500-300=200 and skips. B's task runs at t=800, sees 500 and restores.
            // The hit state therefore stays until 500 ms pass without a tap.
            if (System.currentTimeMillis() - lastTime >= 500) {
                Log.d("DrumWidget", "Restoring to peaceful state after 0.5s pause");
                hideFeedbackText(context, finalAppWidgetManager, finalAppWidgetId);
            }
        };
        // Posted on the main looper; the restore then posts once more inside hideFeedbackText.
        handler.postDelayed(restoreRunnable, 500);
        
        Log.i("DrumWidget", "Drum count updated: " + newCount + ", Combo: " + combo);
    }
    
    /**
     * 获取上次点击时间
     */
    private long getLastHitTime(Context context, int appWidgetId) {
        // One preference file per widget id. 0 means this instance has never been tapped, which
        // the delta calculation treats as a first tap.
        return context.getSharedPreferences("drum_hit_time_" + appWidgetId, Context.MODE_PRIVATE)
                .getLong("last_hit", 0);
    }
    
    /**
     * 保存本次点击时间
     */
    private void saveLastHitTime(Context context, int appWidgetId, long time) {
        // apply updates the in-memory value at once and writes to disk later, so the restore check
        // reads the new time immediately.
        context.getSharedPreferences("drum_hit_time_" + appWidgetId, Context.MODE_PRIVATE)
                .edit()
                .putLong("last_hit", time)
                .apply();
    }
    
    /**
     * 隐藏反馈文字，恢复默认画面
     */
    private void hideFeedbackText(Context context, AppWidgetManager appWidgetManager, 
                                   int appWidgetId) {
        // Runs on the main looper. It redraws the same rest state as updateAppWidget and also sets
        // hit_feedback to GONE and level_quote to VISIBLE explicitly, undoing the visibility the
        // hit state set.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_drum);
            DrumManager manager = new DrumManager(context);
            
            // 设置背景（正常背景）
            if (manager.isTransparentBackground()) {
                views.setInt(R.id.widget_drum, "setBackgroundColor", android.graphics.Color.TRANSPARENT);
            } else {
                views.setInt(R.id.widget_drum, "setBackgroundResource", R.drawable.bg_widget_payday);
            }
            
            // 恢复标题：今天你敲鼓了吗 · 境界
            String levelName = manager.getLevelName();
            views.setTextViewText(R.id.widget_title, "今天你敲鼓了吗 · " + levelName);
            
            // 恢复鼓图片（普通状态）
            int drumImage = manager.getDrumImage(false);
            views.setImageViewResource(R.id.drum_image, drumImage);
            
            // 恢复表情
            String expression = manager.getExpressionByDrum();
            views.setTextViewText(R.id.drum_expression, expression);
            
            // 恢复累计次数
            int totalCount = manager.getDrumCount();
            views.setTextViewText(R.id.total_count, "累计：" + totalCount + " 次");
            
            // 恢复境界进度条
            int progress = manager.getLevelProgressPercent();
            views.setInt(R.id.level_progress, "setProgress", progress);
            
            // 隐藏反馈文字
            views.setViewVisibility(R.id.hit_feedback, android.view.View.GONE);
            
            // 显示境界行（恢复初始状态）
            views.setViewVisibility(R.id.level_quote, android.view.View.VISIBLE);
            manager.getLevelQuote();
            views.setTextViewText(R.id.level_quote, "🥁 " + levelName);
            
            // 重新设置点击事件
            Intent drumIntent = new Intent(context, DrumWidget.class);
            drumIntent.setAction(ACTION_DRUM_HIT);
            drumIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            
            PendingIntent drumPendingIntent = PendingIntent.getBroadcast(
                    context, 
                    appWidgetId, 
                    drumIntent, 
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            views.setOnClickPendingIntent(R.id.drum_container, drumPendingIntent);
            
            // 更新小组件
            appWidgetManager.updateAppWidget(appWidgetId, views);
            Log.d("DrumWidget", "Feedback text hidden, widget restored to peaceful state");
        });
    }
    
    /**
     * 带反馈文字的小组件更新
     * @param context 上下文
     * @param appWidgetManager 小组件管理器
     * @param appWidgetId 小组件ID
     * @param feedback 反馈文字
     * @param combo 连击数
     */
    private void updateAppWidgetWithEffect(Context context, AppWidgetManager appWidgetManager, 
                                   int appWidgetId, String feedback, int combo) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper; when called from onReceive, which runs there, the drawing
        // happens after onReceive returns. Builds the hit state: hit drum image, feedback shown,
        // level row hidden, plus the same background, title, count, progress and click binding as
        // the rest state.
        handler.post(() -> {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_drum);
            DrumManager manager = new DrumManager(context);
            
            // 设置背景
            if (manager.isTransparentBackground()) {
                views.setInt(R.id.widget_drum, "setBackgroundColor", android.graphics.Color.TRANSPARENT);
            } else {
                views.setInt(R.id.widget_drum, "setBackgroundResource", R.drawable.bg_widget_payday);
            }
            
            // 设置标题
            String levelName = manager.getLevelName();
            views.setTextViewText(R.id.widget_title, "今天你敲鼓了吗 · " + levelName);
            
            // 设置鼓图片（击打状态）
            int drumImage = manager.getDrumImage(true);
            // true selects the hit image; the delayed restore switches back with false.
            views.setImageViewResource(R.id.drum_image, drumImage);
            
            // 设置表情
            String expression = manager.getExpressionByDrum();
            views.setTextViewText(R.id.drum_expression, expression);
            
            // 设置累计次数
            int totalCount = manager.getDrumCount();
            
            views.setTextViewText(R.id.total_count, "累计：" + totalCount + " 次");
            
            // 更新境界进度
            int progress = manager.getLevelProgressPercent();
            views.setInt(R.id.level_progress, "setProgress", progress);
            
            // 设置反馈文字
            views.setTextViewText(R.id.hit_feedback, feedback);
            views.setViewVisibility(R.id.hit_feedback, android.view.View.VISIBLE);
            
            // 反馈显示时隐藏境界行
            views.setViewVisibility(R.id.level_quote, android.view.View.GONE);
            
            // 重新设置点击事件
            Intent drumIntent = new Intent(context, DrumWidget.class);
            drumIntent.setAction(ACTION_DRUM_HIT);
            drumIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            
            // Same request code and intent as the other paths, so this refreshes the single
            // PendingIntent of this widget.
            PendingIntent drumPendingIntent = PendingIntent.getBroadcast(
                    context, 
                    appWidgetId, 
                    drumIntent, 
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            views.setOnClickPendingIntent(R.id.drum_container, drumPendingIntent);
            
            // 更新小组件
            appWidgetManager.updateAppWidget(appWidgetId, views);
            Log.d("DrumWidget", "Widget updated with effect: " + feedback);
        });
    }
}
