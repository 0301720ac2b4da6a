package com.yl.frame.bean;

/**
 * A native channel: a tab page given by a fragment class instead of a template.
 */
public class NativeChannelBean {
    public String name;
    public String tag;//模板里的data
    public String className;//fragment的类名
    public boolean isBlackTitle;//状态栏是否为黑色字体

    public NativeChannelBean(String name, String tag, String className, boolean isBlackTitle) {
        this.name = name;
        this.tag = tag;
        this.className = className;
        this.isBlackTitle = isBlackTitle;
    }
}
