/*
 * Runs a home-screen widget showing a duck the user taps, turning each tap into combo, damage and
 * anger values through AngryDuckManager and drawing them into RemoteViews. Taps come back to this
 * provider as ACTION_DUCK_HIT broadcasts. handleDuckHit measures the time since the last tap,
 * which is stored in per-widget SharedPreferences. It then updates the manager, redraws with the
 * hit effect and schedules a two-second check that collapses the view to its quiet layout. A
 * static main-thread Handler runs a wander loop: once the manager's wander delay of inactivity has
 * passed, it cycles wander images on every placed instance until the manager ends the cycle. Each
 * tap stops that loop and starts it again, so the inactivity clock restarts from the tap.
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
import android.view.View;
import android.widget.RemoteViews;

import com.example.creativecords.R;
import com.example.creativecords.data.AngryDuckManager;

import java.util.Arrays;

/**
 * Stateless apart from the static fields below, which are shared by all instances in the process
 * because the system may create a new provider object for every broadcast.
 */
public class AngryDuckWidget extends AppWidgetProvider {
    /**
     * Action carried by every click PendingIntent built here; onReceive matches it to tell duck
     * taps from the standard widget broadcasts.
     */
    public static final String ACTION_DUCK_HIT = "com.example.creativecords.DUCK_HIT";
    // 漫游定时器
    private static Handler sWanderHandler;
    /**
     * The single self-rescheduling wander loop; it is set and cleared together with
     * sWanderHandler, and stopWanderTimer acts only when both are non-null.
     */
    private static Runnable sWanderRunnable;
    // 上次点击时间
    private static long sLastGlobalHitTime = 0;


    /**
     * 当小组件被创建或更新时调用
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 更新所有小组件实例
        for (int appWidgetId : appWidgetIds) {
            // updateAppWidget sets no visibility, so each panel keeps the visibility declared in
            // the layout, unlike the hit and pause redraws.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * 当第一个小组件被添加到桌面时调用
     * 用于初始化漫游定时器
     */
    @Override
    public void onEnabled(Context context) {
        // Runs only when the first instance of this provider is placed, not on each update, so the
        // wander loop is started once here and afterwards by taps.
        super.onEnabled(context);
        Log.d("AngryDuckWidget", "Widget enabled - first time added to home screen");
        
        // 初始化漫游定时器
        initWanderTimer(context);
    }

    /**
     * 当最后一个小组件从桌面移除时调用
     * 用于清理漫游定时器
     */
    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed; pending wander ticks are cancelled so no further
        // updates target widgets that no longer exist.
        super.onDisabled(context);
        Log.d("AngryDuckWidget", "Widget disabled - removed from home screen");
        
        // 停止漫游定时器
        stopWanderTimer();
    }
    
    /**
     * 初始化漫游定时器
     */
    private void initWanderTimer(Context context) {
        // 如果定时器已存在，先停止
        stopWanderTimer();
        // A main-looper Handler makes every tick run on the main thread, the same thread that
        // delivers the tap broadcasts that read and reset the static fields.
        sWanderHandler = new Handler(Looper.getMainLooper());
        // Resetting the clock here means the wander delay counts from each start of the timer,
        // including the restart after every tap.
        sLastGlobalHitTime = System.currentTimeMillis();
        // Each tick reschedules itself on one of three paths: a 1 s poll while waiting, the
        // manager's wander interval while wandering, or no reschedule when the cycle ends. For
        // example, if getWanderDelay returned 30000, about 30 one-second polls pass before
        // wandering starts.
        sWanderRunnable = () -> {
            // A fresh manager on every tick reads the current stored state rather than a copy
            // captured when the loop was built.
            AngryDuckManager manager = new AngryDuckManager(context);
            long now = System.currentTimeMillis();
            
            if (now - sLastGlobalHitTime >= manager.getWanderDelay()) {
                // 开始漫游
                if (!manager.isWandering()) {
                    Log.d("AngryDuckWidget", "Starting wander mode after " + (now - sLastGlobalHitTime) + "ms of inactivity");
                    // startWandering is called only on the first qualifying tick; later ticks see
                    // isWandering true and go straight to the image update.
                    manager.startWandering();
                }
                
                // 更新漫游图片
                if (manager.isWandering()) {
                    updateWanderImage(context);
                    
                    // 检查是否应该结束漫游
                    if (manager.shouldEndWandering()) {
                        Log.d("AngryDuckWidget", "Wander cycle completed, resuming normal display");
                        // After endWandering nothing is posted again, so the loop stays idle until
                        // the next initWanderTimer call, which a tap triggers.
                        manager.endWandering();
                        
                        // 恢复正常状态
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AngryDuckWidget.class));
                        for (int appWidgetId : appWidgetIds) {
                            // The pause layout restores the final expression for the total hit
                            // count and hides the stats, ending the wander look on every instance.
                            updateAppWidgetAfterPause(context, appWidgetManager, appWidgetId);
                        }
                    } else {
                        // 漫游期间，按设定时间间隔开始下一次定时器
                        sWanderHandler.postDelayed(sWanderRunnable, manager.getWanderInterval());
                    }
                } else {
                    // 如果没有在漫游，1秒后再检查
                    sWanderHandler.postDelayed(sWanderRunnable, 1000);
                }
            } else {
                // 继续计时
                sWanderHandler.postDelayed(sWanderRunnable, 1000);
            }
        };
        
        // post rather than postDelayed runs the first check at once instead of after a delay.
        sWanderHandler.post(sWanderRunnable);
        Log.d("AngryDuckWidget", "Wander timer initialized and started");
    }
    
    /**
     * 停止漫游定时器
     */
    private void stopWanderTimer() {
        // Nulling both fields makes a second call a no-op and lets initWanderTimer call this
        // unconditionally.
        if (sWanderHandler != null && sWanderRunnable != null) {
            sWanderHandler.removeCallbacks(sWanderRunnable);
            sWanderHandler = null;
            sWanderRunnable = null;
            Log.d("AngryDuckWidget", "Wander timer stopped");
        }
    }

    /**
     * 更新漫游图片
     */
    private void updateWanderImage(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Every placed instance of this provider is redrawn; getNextWanderImage is called once per
        // instance inside the loop.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AngryDuckWidget.class));
        
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_angry_duck);
            AngryDuckManager manager = new AngryDuckManager(context);
            // 恢复内容区背景
              Log.e("DuckDebug","isTransparentBackground"+manager.isTransparentBackground());
            if(manager.isTransparentBackground()){
                views.setInt(R.id.widget_angry_duck,"setBackgroundResource",android.R.color.transparent);
            }else{
                views.setInt(R.id.widget_angry_duck,"setBackgroundResource",R.drawable.bg_widget_payday);

            }
            
            // 更新为漫游图片
            int wanderImage = manager.getNextWanderImage();
            // A zero result sends no image action, so the view shows the image the layout
            // declares, while the quote is still looked up with zero.
            if (wanderImage != 0) {
                views.setImageViewResource(R.id.duck_image, wanderImage);
                Log.d("AngryDuckWidget", "Wander image updated: " + wanderImage);
            }
            
            // 显示图片文案
            String imageQuote = manager.getImageQuote(wanderImage);
            views.setTextViewText(R.id.image_quote, imageQuote);
            // Only the image and its quote stay visible during wandering; the title, stats, anger
            // bar, feedback and combo badge are hidden below.
            views.setViewVisibility(R.id.image_quote, View.VISIBLE);
            
            // 隐藏状态信息，只显示图片和文案
            views.setViewVisibility(R.id.widget_title, View.GONE);
            views.setViewVisibility(R.id.stats_container, View.GONE);
            views.setViewVisibility(R.id.anger_bar, View.GONE);
            views.setViewVisibility(R.id.anger_feedback, View.GONE);
            views.setViewVisibility(R.id.combo_badge, View.GONE);

            // 保持点击功能
            Intent intent = new Intent(context, AngryDuckWidget.class);
            intent.setAction(ACTION_DUCK_HIT);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Using appWidgetId as the request code gives each instance its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one, and FLAG_IMMUTABLE
            // satisfies the mutability flag that newer Android versions require.
            views.setOnClickPendingIntent(R.id.duck_image, PendingIntent.getBroadcast(context, appWidgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            
            // A full RemoteViews update replaces the whole widget view, so the click handler must
            // be set again each time or taps would stop working.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * 更新单个小组件的视图
     */
    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Static and called only from onUpdate; it redraws from stored data without touching the
        // hit timing or the wander timer.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_angry_duck);
        AngryDuckManager manager = new AngryDuckManager(context);

        // 检查新的一天并重置数据
        manager.checkNewDayReset();

        // 恢复内容区背景
        if(manager.isTransparentBackground()){
            // The background is chosen on every redraw because a full update does not keep it from
            // the previous RemoteViews.
            views.setInt(R.id.widget_angry_duck,"setBackgroundResource",android.R.color.transparent);
        }else{
            views.setInt(R.id.widget_angry_duck,"setBackgroundResource",R.drawable.bg_widget_payday);

        }
        
        // 更新鸭子名字
        String duckName = manager.getDuckName();
        views.setTextViewText(R.id.widget_title, duckName);

        // 更新鸭子图片（根据点击次数选择表情图）
        int duckImage = manager.getDuckExpressionResIdByHitCount();
        // Unlike the hit redraw, the expression here comes from the hit count alone, with no check
        // of how recently the user tapped.
        views.setImageViewResource(R.id.duck_image, duckImage);

        // 更新愤怒条
        int anger = manager.getAnger();
        views.setInt(R.id.anger_bar, "setProgress", anger);
        // The text always shows the anger against a fixed 1000, so an anger of 350 reads
        // "350/1000" whatever maximum the bar has.
        views.setTextViewText(R.id.anger_value, anger + "/1000");

        // 更新反馈文本
        String feedback = manager.getHitCountFeedback();
        views.setTextViewText(R.id.anger_feedback, feedback);

        // 更新图片文案
        String quote = manager.getImageQuote(manager.getDuckExpressionResIdByHitCount());
        views.setTextViewText(R.id.image_quote, quote);

        // 更新统计信息
        views.setTextViewText(R.id.hit_count, manager.getHitCount() + "次");

        // 创建点击事件Intent
        Intent intent = new Intent(context, AngryDuckWidget.class);
        intent.setAction(ACTION_DUCK_HIT);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // 使用不可变的PendingIntent
        int flags = android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE;

        // 为鸭子图片设置点击事件
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context, 
            appWidgetId,
            intent, 
            flags
        );
        // Only the duck image is clickable; taps elsewhere on the widget send nothing.
        views.setOnClickPendingIntent(R.id.duck_image, pendingIntent);

        // 通知管理器更新小组件
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass sends the standard widget broadcasts on to onUpdate, onEnabled and
        // onDisabled; the tap action is handled after it.
        super.onReceive(context, intent);
        if (ACTION_DUCK_HIT.equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

            // Always handle the hit, even if appWidgetId is not set correctly
            handleDuckHit(context, intent);
        }
    }

    /**
     * 处理鸭子点击事件
     */
    private void handleDuckHit(Context context, Intent intent) {
        // The default of -1 marks an intent that carried no widget id; it triggers the fallback
        // below.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Log.d("AngryDuckWidget", "handleDuckHit - appWidgetId: " + appWidgetId);
        
        // 更新全局点击时间
        sLastGlobalHitTime = System.currentTimeMillis();
        
        // 取消漫游
        stopWanderTimer();
        // The timer is stopped before any state changes so no wander tick can draw over the hit
        // redraw; it is started again at the end of this method.
        Log.d("AngryDuckWidget", "Duck clicked - wander timer reset");

        // If appWidgetId is invalid, try to get the first available widget
        if (appWidgetId == -1) {
            // With no id, the first instance returned by getAppWidgetIds takes the hit, so its
            // stored tap time is the one read and written.
            Log.e("AngryDuckWidget", "Invalid appWidgetId: " + appWidgetId);
            // Try to get the first available widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AngryDuckWidget.class));
            Log.d("AngryDuckWidget", "Available widget IDs: " + Arrays.toString(appWidgetIds));

            if (appWidgetIds.length > 0) {
                appWidgetId = appWidgetIds[0];
                Log.d("AngryDuckWidget", "Using first available widget ID: " + appWidgetId);
            } else {
                Log.e("AngryDuckWidget", "No widgets found, cannot process hit");
                // With no instance placed there is no view to redraw, so the manager is never
                // touched and the tap changes no counts.
                return;
            }
        }

        // Manager state such as combo, anger and hit count is shared by all instances, while the
        // last-hit time below is stored per widget.
        AngryDuckManager manager = new AngryDuckManager(context);

        // 获取上次点击时间
        long lastHitTime = getLastHitTime(context, appWidgetId);
        // For example, taps at 10000 and 10250 ms give an interval of 250 ms, which updateCombo
        // and getDamageBySpeed both receive.
        long currentTime = System.currentTimeMillis();
        long interval;

        // 如果是第一次点击（lastHitTime为0），使用默认间隔100ms
        if (lastHitTime == 0) {
            // With no stored time, the first tap is treated as a 100 ms interval rather than a
            // huge gap since time zero, which would dominate the speed-based values.
            interval = 100; // 默认点击间隔
            Log.d("AngryDuckWidget", "First click detected, using default interval: " + interval + "ms");
        } else {
            interval = currentTime - lastHitTime;
            Log.d("AngryDuckWidget", "Click interval: " + interval + "ms (currentTime: " + currentTime + ", lastHitTime: " + lastHitTime + ")");
        }

        // 更新连击检测
        manager.updateCombo(interval);

        // Read after updateCombo so it already includes this tap.
        int comboCount = manager.getComboCount();
        Log.d("AngryDuckWidget", "Combo updated: " + comboCount);

        // 计算伤害值（根据点击速度）
        int damage = manager.getDamageBySpeed(interval);
        Log.d("AngryDuckWidget", "Damage calculated: " + damage + " (interval: " + interval + "ms)");

        // 增加伤害并检查counter时机
        boolean shouldCounter = manager.addDamage(damage);
        // Read after addDamage so the logged anger includes this hit.
        int anger = manager.getAnger();
        // The new tap time is saved only after the interval has been taken from the old one; the
        // hit redraw and the two-second check below both read it back.
        Log.d("AngryDuckWidget", "Damage added: anger=" + anger + ", hitCount=" + manager.getHitCount() + ", isCounter=" + shouldCounter);

        // 保存当前点击时间（用于下次间隔计算）
        saveLastHitTime(context, appWidgetId, currentTime);

        // 如果是counter时机，记录嘲讽语
        if (shouldCounter) {
            // The taunt is only logged; no view shows it.
            String taunt = manager.getTaunt();
            Log.i("AngryDuckWidget", "Counter triggered! Taunt: " + taunt);
        }

        // 检测战斗模式
        boolean isFighting = manager.isFightingMode();
        // Fighting mode only feeds the log here; the badge uses its own combo thresholds in the
        // hit redraw.
        Log.d("AngryDuckWidget", "Fighting mode: " + isFighting + " (combo >= 3: " + (comboCount >= 3) + ")");

        // 立即更新Widget UI（不等待，快速响应用户点击）
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The redraw is posted to the main handler, so it runs after this method returns and after
        // the save above.
        updateAppWidgetWithHitEffect(context, appWidgetManager, appWidgetId, interval, shouldCounter);
        
        // 延迟检查是否停止点击2秒，停止后隐藏combo和统计信息
        final Context finalContext = context;
        // Copies are needed because appWidgetId may be reassigned above, and a lambda can capture
        // only effectively final locals.
        final int finalAppWidgetId = appWidgetId;
        final AppWidgetManager finalAppWidgetManager = appWidgetManager;
        
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            long now = System.currentTimeMillis();
            long lastHit = getLastHitTime(finalContext, finalAppWidgetId);
            long timeSinceLastHit = now - lastHit;
            
            // A later tap on the same widget moves last_hit forward, so only the check from the
            // latest tap collapses the view. For example, with taps at 0 and 1500 ms, the first
            // check at 2000 ms sees 500 ms and skips, and the second at 3500 ms sees 2000 ms and
            // collapses.
            if (timeSinceLastHit >= 2000) {
                // 用户已停止点击2秒，隐藏combo badge和统计容器
                Log.d("AngryDuckWidget", "Auto-hide combo badge and stats after 2s pause (delayed update)");
                updateAppWidgetAfterPause(finalContext, finalAppWidgetManager, finalAppWidgetId);
            }
        }, 2000);

        // The initWanderTimer call that follows resets the inactivity clock, so wandering waits a
        // full delay after each tap.
        Log.i("AngryDuckWidget", "Widget refresh completed. Anger: " + anger + ", Combo: " + comboCount + ", Fighting: " + isFighting);

        // 重新开始计时漫游
        initWanderTimer(context);
    }

    /**
     * 获取上次点击时间
     */
    private long getLastHitTime(Context context, int appWidgetId) {
        // Each widget id has its own preferences file; 0 means no tap has been saved, which
        // handleDuckHit treats as a first click.
        return context.getSharedPreferences("duck_hit_time_" + appWidgetId, Context.MODE_PRIVATE)
            .getLong("last_hit", 0);
    }

    /**
     * 保存点击时间
     */
    private void saveLastHitTime(Context context, int appWidgetId, long time) {
        // apply writes to disk in the background but updates the in-memory value at once, so the
        // posted redraw and the delayed check read the new time.
        context.getSharedPreferences("duck_hit_time_" + appWidgetId, Context.MODE_PRIVATE)
            .edit()
            .putLong("last_hit", time)
            .apply();
    }

    /**
     * Update Widget with hit effect - 立即更新UI显示
     * @param interval 点击间隔时间（毫秒）
     * @param isCounter 是否是counter时机
     */
    private void updateAppWidgetWithHitEffect(Context context, AppWidgetManager appWidgetManager, int appWidgetId, long interval, boolean isCounter) {
        // 在主线程更新UI，确保快速响应
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted work runs on the main thread after the current broadcast handling has finished.
        handler.post(() -> {
            Log.d("AngryDuckWidget", "Starting widget update with hit effect...");

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_angry_duck);
            AngryDuckManager manager = new AngryDuckManager(context);

            // 检查新的一天并重置数据
            manager.checkNewDayReset();

            // 恢复内容区背景
            if(manager.isTransparentBackground()){
                views.setInt(R.id.widget_angry_duck,"setBackgroundResource",android.R.color.transparent);
            }else{
                views.setInt(R.id.widget_angry_duck,"setBackgroundResource",R.drawable.bg_widget_payday);

            }

            // 显示鸭子名字
            String duckName = manager.getDuckName();
            views.setTextViewText(R.id.widget_title, duckName);
            // The title is made visible only by a tap; the wander and pause views both hide it.
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            Log.d("AngryDuckWidget", "Duck name: " + duckName + " (shown on click)");

            // 更新combo指示（快速拍击时显示）
            int combo = manager.getComboCount();
            int hitCount = manager.getHitCount();

            // 判断是否在点击中：检查上次点击时间（没有记录时按0处理）
            long lastHitTime = getLastHitTime(context, appWidgetId);
            long timeSinceLastClick = 0;
            // With no saved time the gap stays 0 and counts as clicking. Because this runs right
            // after the save, the gap is normally a few milliseconds.
            if (lastHitTime > 0) {
                timeSinceLastClick = System.currentTimeMillis() - lastHitTime;
            }
            // 如果距离上次点击不到1秒，认为在点击中
            boolean isClicking = timeSinceLastClick < 1000;

            // 更新鸭子图片 - 根据点击间隔决定使用哪种表情
            int duckImage;
            // While clicking, the image rotates with the hit count; otherwise it is the settled
            // expression for the total hits.
            if (isClicking) {
                // 点击中：轮流使用表情图片
                duckImage = manager.getRotatingHitExpression(hitCount);
                Log.d("AngryDuckWidget", "Still clicking (interval: " + timeSinceLastClick + "ms) - using rotating image: " + duckImage);
            } else {
                // 停止点击后：根据总点击次数显示对应表情
                duckImage = manager.getFinalExpressionByTotalHits(hitCount);
                Log.d("AngryDuckWidget", "Stopped for " + timeSinceLastClick + "ms - using final expression by total hits: " + duckImage);
            }
            views.setImageViewResource(R.id.duck_image, duckImage);

            // 只在点击中且有combo时显示combo badge
            if (isClicking) {
                // The thresholds are checked from highest down: a combo of 12 shows the GOD badge,
                // 7 the FIGHT badge and 3 no badge.
                if (combo >= 10) {
                    views.setTextViewText(R.id.combo_badge, "👑 战神形态");
                    views.setViewVisibility(R.id.combo_badge, View.VISIBLE);
                    Log.d("AngryDuckWidget", "Combo x" + combo + " - showing GOD badge");
                } else if (combo >= 5) {
                    views.setTextViewText(R.id.combo_badge, "🔥 战斗形态");
                    views.setViewVisibility(R.id.combo_badge, View.VISIBLE);
                    Log.d("AngryDuckWidget", "Combo x" + combo + " - showing FIGHT badge");
                }
                else {
                    views.setViewVisibility(R.id.combo_badge, View.GONE);
                }
               
            } else {
                // 停止点击后隐藏combo badge
                views.setViewVisibility(R.id.combo_badge, View.GONE);
                Log.d("AngryDuckWidget", "Stopped for " + timeSinceLastClick + "ms - hiding combo badge");
            }

            // 显示统计容器和愤怒条（仅在点击后显示）
            views.setViewVisibility(R.id.stats_container, View.VISIBLE);
            // The stats, bar and feedback become visible only here; the pause redraw hides them
            // again about two seconds after the last tap.
            views.setViewVisibility(R.id.anger_bar, View.VISIBLE);
            views.setViewVisibility(R.id.anger_feedback, View.VISIBLE);
            Log.d("AngryDuckWidget", "Stats and anger bar shown on click");

            // 更新愤怒条
            int anger = manager.getAnger();
            views.setInt(R.id.anger_bar, "setProgress", anger);
            // Same fixed 1000 scale as the other redraws.
            views.setTextViewText(R.id.anger_value, anger + "/1000");

            // 更新反馈文本
            String feedback = manager.getHitCountFeedback();
            views.setTextViewText(R.id.anger_feedback, feedback);
            Log.d("AngryDuckWidget", "Feedback text: " + feedback);

            // 更新图片文案
            String quote = manager.getImageQuote(duckImage); // 使用当前显示的图片
            // The quote is taken for the image actually shown, so text and picture match on both
            // the rotating and the settled path.
            views.setTextViewText(R.id.image_quote, quote);
            Log.d("AngryDuckWidget", "Image quote: " + quote);

            // 更新统计信息
            views.setTextViewText(R.id.hit_count, manager.getHitCount() + "次");

            // 重新创建PendingIntent（保持点击功能）
            Intent intent = new Intent(context, AngryDuckWidget.class);
            intent.setAction(ACTION_DUCK_HIT);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            // 使用不可变的PendingIntent
            int flags = android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE;

            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                appWidgetId,
                intent,
                flags
            );
            // The click intent is set again because this full update replaces the previous view.
            views.setOnClickPendingIntent(R.id.duck_image, pendingIntent);

            // 通知管理器立即更新小组件（在主线程中执行，确保UI立即刷新）
            appWidgetManager.updateAppWidget(appWidgetId, views);

            Log.i("AngryDuckWidget", "Widget updated successfully on UI thread");
        });
    }

    /**
     * 停止点击2秒后自动隐藏combo badge和统计信息
     */
    private void updateAppWidgetAfterPause(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // 在主线程更新UI
        Handler handler = new Handler(Looper.getMainLooper());
        // This collapsed layout is used after the two-second pause and when a wander cycle ends.
        handler.post(() -> {
            Log.d("AngryDuckWidget", "Updating widget after pause to hide combo badge...");
            
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_angry_duck);
            AngryDuckManager manager = new AngryDuckManager(context);
            
            // 恢复内容区背景
            if(manager.isTransparentBackground()){
                views.setInt(R.id.widget_angry_duck,"setBackgroundResource",android.R.color.transparent);
            }else{
                views.setInt(R.id.widget_angry_duck,"setBackgroundResource",R.drawable.bg_widget_payday);
            }
            
            // 更新鸭子名字
            String duckName = manager.getDuckName();
            views.setTextViewText(R.id.widget_title, duckName);
            // The name is still set, although hidden, so a later redraw that only changes
            // visibility would show the current name.
            views.setViewVisibility(R.id.widget_title, View.GONE); // 隐藏标题
            
            // 使用最后一次点击的表情图片（根据总点击次数）
            int hitCount = manager.getHitCount();
            // The same settled expression the hit redraw uses once taps stop, so the image does
            // not jump when the panels collapse.
            int duckImage = manager.getFinalExpressionByTotalHits(hitCount);
            views.setImageViewResource(R.id.duck_image, duckImage);
            
            // 隐藏combo badge
            views.setViewVisibility(R.id.combo_badge, View.GONE);
            // The badge is hidden whatever the combo is, since combos count only while tapping.
            Log.d("AngryDuckWidget", "Combo badge hidden after pause");
            
            // 隐藏统计容器
            views.setViewVisibility(R.id.stats_container, View.GONE);
            Log.d("AngryDuckWidget", "Stats container hidden after pause");
            
            // 隐藏愤怒条（因为停止点击了）
            views.setViewVisibility(R.id.anger_bar, View.GONE);
            views.setViewVisibility(R.id.anger_feedback, View.GONE);
            Log.d("AngryDuckWidget", "Anger bar and feedback hidden after pause");
            
            // 更新愤怒条和反馈文本（保留数据但不显示）
            int anger = manager.getAnger();
            views.setInt(R.id.anger_bar, "setProgress", anger);
            // The bar and text get current values even though they are hidden, keeping every field
            // of this full update consistent.
            views.setTextViewText(R.id.anger_value, anger + "/1000");
            String feedback = manager.getHitCountFeedback();
            views.setTextViewText(R.id.anger_feedback, feedback);
            
            // 更新图片文案
            String quote = manager.getImageQuote(manager.getFinalExpressionByTotalHits(hitCount));
            views.setTextViewText(R.id.image_quote, quote);
            
            // 重新创建PendingIntent（保持点击功能）
            Intent intent = new Intent(context, AngryDuckWidget.class);
            intent.setAction(ACTION_DUCK_HIT);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            
            int flags = android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE;
            
            android.app.PendingIntent pendingIntent = android.app.PendingIntent.getBroadcast(
                context,
                appWidgetId,
                intent,
                flags
            );
            // Re-attached so taps keep working after this full replace of the view.
            views.setOnClickPendingIntent(R.id.duck_image, pendingIntent);
            
            // 更新Widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
            Log.i("AngryDuckWidget", "Widget updated after pause - combo badge and stats hidden");
        });
    }
}
