/*
 * Keeps one shared, lazily created stack of registered activities in the order they were added. An
 * activity stays in the stack until removeActivity is called with it.
 */
package com.base.mclibrary.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开页面的栈
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
