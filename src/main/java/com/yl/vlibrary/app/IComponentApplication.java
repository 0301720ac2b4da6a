package com.yl.vlibrary.app;

import android.app.Application;

/**
 * 组件初始化入口，壳工程启动时按类名反射创建并调用 onCreate
 */
public interface IComponentApplication {

    /**
     * Startup hook that receives the Application when the host creates the component.
     */
    void onCreate(Application application);
}
