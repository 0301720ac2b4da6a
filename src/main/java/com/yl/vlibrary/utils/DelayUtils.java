/*
 * Runs one callback on the main thread after a delay. The Runnable reads timeCallBack when it
 * fires, so a listener set after startFloat is still called.
 */
package com.yl.vlibrary.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程单次计时：startFloat 后到时回调一次，再次 startFloat 重新计时
 */
public class DelayUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeCallBack timeCallBack;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // When no listener is set at the moment the delay ends, nothing happens.
            if (timeCallBack != null) {
                timeCallBack.onTimeEnd();
            }
        }
    };

    public void setTimeCallBack(TimeCallBack timeCallBack) {
        this.timeCallBack = timeCallBack;
    }

    public void startFloat(long time) {
        // Without this removal, a repeated call would leave the earlier run queued and the
        // callback would fire twice.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, time);
    }

    public interface TimeCallBack {
        void onTimeEnd();
    }
}
