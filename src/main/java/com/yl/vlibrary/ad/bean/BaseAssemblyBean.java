/*
 * Holds one page component, filled by Gson from template JSON. The view and sort fields are set at
 * runtime, and because view is transient, Gson skips it.
 */
package com.yl.vlibrary.ad.bean;

/**
 * 页面模板中的一个组件：type 组件类型，data 组件配置（JSON 字符串）
 */
public class BaseAssemblyBean {
    private int type;
    private String data;
    private int isDark;
    /** 已生成的组件视图，不参与序列化 */
    public transient Object view;
    /** 组件在模板中的位置 */
    public int sort;

    public BaseAssemblyBean() {
    }

    public BaseAssemblyBean(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public int getIsDark() {
        return isDark;
    }
}
