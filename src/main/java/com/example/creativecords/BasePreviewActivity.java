/*
 * Serves as the base for preview screens. onCreate sets a shared layout, finds the button
 * container, fills the toolbar title from getPreviewTitle and wires the close button to finish. It
 * calls initContent last, so subclasses can use the container. Subclasses add buttons with
 * addButton and may start a repeating task with startRefresh, which runs on the main looper.
 * onPause and onDestroy remove that task and onResume does not restart it, so a subclass that
 * wants updates after returning must call startRefresh again.
 */
package com.example.creativecords;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 组件预览基类
 * 为所有组件预览页面提供统一的基础功能
 */
public abstract class BasePreviewActivity extends AppCompatActivity {
    
    protected LinearLayout buttonContainer;
    protected Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the most recently started task is kept, so stopRefresh must be called before
     * startRefresh is used again, or the earlier loop keeps running.
     */
    protected Runnable refreshRunnable;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 使用基础布局
        setContentView(R.layout.widget_activity_base_preview);
        
        buttonContainer = findViewById(R.id.preview_button_container);
        
        // 设置Toolbar
        setupToolbar();
        
        // 初始化子类内容
        initContent();
    }
    
    /**
     * 设置Toolbar
     */
    private void setupToolbar() {
        TextView titleView = findViewById(R.id.preview_toolbar_title);
        if (titleView != null) {
            titleView.setText(getPreviewTitle());
        }
        
        Button closeButton = findViewById(R.id.preview_close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> finish());
        }
    }
    
    /**
     * 获取预览标题（子类需要实现）
     */
    protected abstract String getPreviewTitle();
    
    /**
     * 初始化内容（子类需要实现）
     */
    protected abstract void initContent();
    
    /**
     * 添加按钮到按钮容器
     */
    protected void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        button.setLayoutParams(params);
        // Padding is given in raw pixels, not dp.
        button.setPadding(16, 16, 16, 16);
        button.setOnClickListener(listener);
        buttonContainer.addView(button);
    }
    
    /**
     * 启动自动刷新
     */
    protected void startRefresh(Runnable updateTask, long delayMs) {
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                updateTask.run();
                // The task reposts itself after each run, so updates repeat every delayMs on the
                // main thread; the first one happens at once via post.
                refreshHandler.postDelayed(this, delayMs);
            }
        };
        refreshHandler.post(refreshRunnable);
    }
    
    /**
     * 停止自动刷新
     */
    protected void stopRefresh() {
        if (refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 子类可以在onResume中重新开始刷新
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause halts updates while the screen is not in the foreground.
        stopRefresh();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefresh();
    }
}
