package com.yl.vlibrary.app;

import android.content.Context;

/**
 * 模块提供的组件视图，按类名反射加载；返回值必须是 View
 */
public interface IAssemblyView {

    /**
     * Builds a module's component view for a given type and bean.
     */
    Object getView(Context context, int type, Object bean);
}
