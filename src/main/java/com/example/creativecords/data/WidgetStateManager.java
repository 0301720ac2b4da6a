/*
 * Keeps a per-widget enabled flag in a private preferences file and applies the same flag to the
 * app's widget component through PackageManager. It can also ask the launcher to pin a widget and
 * retries when the request is refused. Flags are keyed by the class name exactly as it is passed,
 * before any leading dot is expanded. Callers must therefore spell the name the same way for
 * setWidgetEnabled, isWidgetEnabled and toggleWidgetEnabled.
 */
package com.example.creativecords.data;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

/**
 * 小部件状态管理器
 * 用于管理小部件是否已启用
 */
public class WidgetStateManager {

    private static final String PREFS_NAME = "widget_enabled_prefs";
    /**
     * Each key is this prefix plus the class name, so ".SomeWidget" is stored under
     * "widget_enabled_.SomeWidget".
     */
    private static final String KEY_WIDGET_ENABLED_PREFIX = "widget_enabled_";

    private SharedPreferences prefs;
    private PackageManager packageManager;
    private String packageName;
    Context context;

    public WidgetStateManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.packageManager = context.getPackageManager();
        this.packageName = context.getPackageName();
    }

    /**
     * 设置小部件启用状态
     * @param widgetClassName 小部件类名
     * @param isEnabled 是否启用
     */
    public void setWidgetEnabled(String widgetClassName, boolean isEnabled) {
        // The flag is saved before the component change, so if that change throws, the stored flag
        // and the component state can disagree; the exception is only logged.
        try {
            // 保存状态到SharedPreferences
            prefs.edit()
                    .putBoolean(KEY_WIDGET_ENABLED_PREFIX + widgetClassName, isEnabled)
                    .apply();

            // 如果是相对路径，补全为完整类名
            if (widgetClassName.startsWith(".")) {
                // A leading dot is expanded against a fixed base package, so ".SomeWidget" becomes
                // "com.example.creativecords.SomeWidget", while the component's package is still
                // the running app's package name.
                widgetClassName = "com.example.creativecords" + widgetClassName;
            }

            // 获取组件名称
            ComponentName componentName = new ComponentName(packageName, widgetClassName);

            // 设置组件启用状态
            int newState = isEnabled ?
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

            // DONT_KILL_APP tells the system not to stop the app's process when the component
            // state changes.
            packageManager.setComponentEnabledSetting(
                    componentName,
                    newState,
                    PackageManager.DONT_KILL_APP
            );

            Log.d("WidgetStateManager", "Widget " + widgetClassName + " set to " +
                    (isEnabled ? "ENABLED" : "DISABLED"));

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("WidgetStateManager", "Error setting widget state", e);
        }
    }

    // 自动添加小部件到桌面（无提示弹窗）
    public void addWidgetToHomeScreenAuto(Context context, String widgetClassName, int attemptCount) {
        // Returns silently when the default home app is the Huawei launcher, or when the system is
        // below API 26, where pin requests are not available.
        try {
            // 华为桌面：直接跳过
            if (isHuaweiDefaultLauncher(context)) return;
            // 仅在 Android 8.0 (API 26) 及以上系统可用
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            if (context == null) return;
            AppWidgetManager mAppWidgetManager = context.getSystemService(AppWidgetManager.class);
            // Stops once attemptCount goes past 10, so a chain that starts from 0 makes at most
            // eleven requests, spaced 300 ms apart.
            if (mAppWidgetManager.isRequestPinAppWidgetSupported() && attemptCount <= 10) {
                String fullClassName = widgetClassName.startsWith(".")
                        ? "com.example.creativecords" + widgetClassName
                        : widgetClassName;
                ComponentName componentName = new ComponentName(packageName, fullClassName);
                // Null extras and a null success callback mean the only feedback used here is the
                // immediate boolean result.
                boolean isSuccess = mAppWidgetManager.requestPinAppWidget(componentName, null, null);
                // 轮询机制：如果添加失败，尝试下次循环
                if (!isSuccess) {
                    // The retry is posted on a Handler bound to the calling thread's Looper, so
                    // this method must run on a thread that has one, such as the main thread.
                    new Handler().postDelayed(() -> addWidgetToHomeScreenAuto(context, widgetClassName, attemptCount + 1), 300);
                }
            }
        } catch (Exception e) {
            // 静默捕获，无日志无提示
        }
    }

    /** 检测当前默认桌面是否为华为桌面 */
    private static boolean isHuaweiDefaultLauncher(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Looks up the current default handler for the home intent; when nothing resolves, the
        // method reports false.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            String defaultLauncherPkg = resolveInfo.activityInfo.packageName;
            return "com.huawei.android.launcher".equals(defaultLauncherPkg);
        }
        return false;
    }

    /**
     * 检查小部件是否启用
     * @param widgetClassName 小部件类名
     * @return 是否启用
     */
    public boolean isWidgetEnabled(String widgetClassName) {
        // A widget that has never been set reads as disabled.
        return prefs.getBoolean(KEY_WIDGET_ENABLED_PREFIX + widgetClassName, false);
    }

    /**
     * 切换小部件启用状态
     * @param widgetClassName 小部件类名
     */
    public void toggleWidgetEnabled(String widgetClassName) {
        // Because unset flags read false, the first toggle of a widget enables it.
        boolean currentState = isWidgetEnabled(widgetClassName);
        setWidgetEnabled(widgetClassName, !currentState);
    }
}
