package com.yl.frame.callback;

/**
 * Result of one step of the start chain: true when the step succeeded.
 */
public interface ResultCallback {
    void onResult(boolean result);
}
