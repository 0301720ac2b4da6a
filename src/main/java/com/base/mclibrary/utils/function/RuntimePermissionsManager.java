/*
 * Holds the activity it was created for and a public, assignable callback with one success hook
 * and one failure hook.
 */
package com.base.mclibrary.utils.function;

import android.app.Activity;

/**
 * 页面的运行时权限结果回调，由页面的 onRequestPermissionsResult 调用
 */
public class RuntimePermissionsManager {
    private final Activity activity;
    public RequestCallback requestCallback;

    public RuntimePermissionsManager(Activity activity) {
        this.activity = activity;
    }

    public interface RequestCallback {
        void requestSuccess();

        void requestFailed();
    }
}
