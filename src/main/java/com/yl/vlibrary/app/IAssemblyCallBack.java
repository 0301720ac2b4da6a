package com.yl.vlibrary.app;

import android.content.Context;

/**
 * 模块提供的点击功能，按类名反射加载
 */
public interface IAssemblyCallBack {

    /**
     * Single-method hook a module implements to run its click action.
     */
    void startClickRun(Context context);
}
