/*
 * Shows a live preview of the time card. onCreate loads the layout, creates TimeCardManager, looks
 * up the time, date, week and quote text views and sets the background once from the manager's
 * transparency setting. A main-looper task then refreshes all four texts from the manager every
 * second. onResume restarts that task after removing any existing one, and onPause and onDestroy
 * remove it. The class keeps its own handler rather than extending BasePreviewActivity.
 */
package com.example.creativecords;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.creativecords.data.TimeCardManager;

/**
 * 时间卡片预览页面
 */
public class TimeCardPreviewActivity extends AppCompatActivity {

    private TextView timeText;
    private TextView dateText;
    private TextView weekText;
    private TextView quoteText;
    private TimeCardManager manager;
    private Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * The current refresh task; stopRefresh removes exactly this instance from refreshHandler.
     */
    private Runnable refreshRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_activity_time_card_preview);

        manager = new TimeCardManager(this);

        timeText = findViewById(R.id.time_text);
        dateText = findViewById(R.id.date_text);
        weekText = findViewById(R.id.week_text);
        quoteText = findViewById(R.id.quote_text);

        // 更新背景透明度
        updateBackground();

        // 开始实时刷新时间
        startRealTimeRefresh();
    }

    /**
     * 更新时间显示
     */
    private void updateTimeDisplay() {
        // Guards against a refresh before onCreate has created the manager.
        if (manager == null) return;
        
        String time = manager.getTimeFormat();
        String date = manager.getDateString();
        String week = manager.getWeekString();
        String quote = manager.getCurrentQuote();

        // Each view is null-checked so the layout may omit any of the four without a crash.
        if (timeText != null) {
            timeText.setText(time);
        }
        if (dateText != null) {
            dateText.setText(date);
        }
        if (weekText != null) {
            weekText.setText(week);
        }
        if (quoteText != null) {
            quoteText.setText(quote);
        }
    }

    /**
     * 更新背景透明度
     */
    private void updateBackground() {
        // android.R.id.content is the frame holding this layout; since this runs only from
        // onCreate, a changed transparency setting shows up only when the activity is created
        // again.
        View rootView = findViewById(android.R.id.content);
        if (manager.isTransparentBackground()) {
            // 透明背景
            rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            // 白色背景
            rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
    }

    /**
     * 开始实时刷新时间
     */
    private void startRealTimeRefresh() {
        // 先移除已有的刷新任务，避免重复启动
        stopRefresh();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                updateTimeDisplay();
                // 每秒更新一次，确保显示实时时间
                refreshHandler.postDelayed(this, 1000);
            }
        };
        refreshHandler.post(refreshRunnable);
    }

    /**
     * 停止实时刷新
     */
    private void stopRefresh() {
        if (refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts updates when returning to the screen, since onPause removed the task.
        startRealTimeRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefresh();
    }
}
