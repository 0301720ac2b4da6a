/*
 * Measures idle wall-clock time on each tick. Once 15 seconds pass without interaction, it rolls
 * once against WallpaperConfig.IDLE_ACTION_PROBABILITY to notify the listener, and then restarts
 * the timer either way. Interaction restarts the timer.
 */
package com.elbelix.livewallpaper.interactive;

import java.util.Random;

/**
 * 待机动作触发器
 */
public class IdleActionTrigger {

    public interface OnIdleActionListener {
        void onIdleActionTriggered();
    }

    private static final long IDLE_TRIGGER_MS = 15000;

    private long idleStartMs = 0L;
    private boolean armed = true;
    private final Random random = new Random();
    private OnIdleActionListener listener;

    public void setOnIdleActionListener(OnIdleActionListener l) {
        this.listener = l;
    }

    public void resetIdleTimer() {
        this.idleStartMs = System.currentTimeMillis();
        this.armed = true;
    }

    public void tick(boolean isInteracting) {
        if (isInteracting) {
            idleStartMs = System.currentTimeMillis();
            return;
        }

        // Zero means the timer has not started, so the first tick only starts it.
        if (idleStartMs == 0L) {
            idleStartMs = System.currentTimeMillis();
            return;
        }

        long now = System.currentTimeMillis();
        if (now - idleStartMs < IDLE_TRIGGER_MS) return;

        if (!armed) return;

        armed = false;
        // nextFloat returns a value in [0, 1), so a failed roll waits a further full 15 seconds.
        if (random.nextFloat() < WallpaperConfig.IDLE_ACTION_PROBABILITY) {
            if (listener != null) {
                listener.onIdleActionTriggered();
            }
        }

        idleStartMs = System.currentTimeMillis();
        armed = true;
    }
}
