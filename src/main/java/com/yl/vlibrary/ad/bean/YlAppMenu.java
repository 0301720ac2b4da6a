/*
 * Gson model of the home menu, with its defaults in field initializers. Gson builds the object
 * through the no-arg constructor and fills only the keys that are present. An explicit JSON null
 * still overwrites a default with null, which reInit undoes. Sizes are Long objects, so a caller
 * that unboxes them needs reInit to have run first.
 */
package com.yl.vlibrary.ad.bean;

/**
 * 主页菜单配置。type 0 为顶部悬浮按钮样式，其它为圆角底部栏；channelIndex 为初始标签（从1开始）。
 * 尺寸均为设计稿单位（见 ScreenUtils.getPxWithPcSp）。
 */
public class YlAppMenu {
    private int type;
    /**
     * Starts at 1. reInit raises 0 or any negative value back to 1.
     */
    private int channelIndex = 1;
    /**
     * These are boxed Long values rather than long, so a null from JSON can be told apart from a
     * real value.
     */
    private Long menuHeigh = 56L;
    private Long lineHeight = 0L;
    private Long padding = 6L;
    private Long marginLeft = 0L;
    private Long marginRight = 0L;
    private Long marginBottom = 0L;
    private Long topRadius = 0L;
    private Long bottomRadius = 0L;
    private Long floatSize = 48L;
    private Long floatStroke = 2L;
    private Long floatOffset = 10L;
    private String menuColor = "#ffffff";
    private String lineColor = "#eeeeee";

    /**
     * 配置里写成 null 的数值恢复为默认值
     */
    public void reInit() {
        // A fresh instance supplies the defaults, so the field initializers above are the only
        // place the default values are defined.
        YlAppMenu d = new YlAppMenu();
        // channelIndex is a primitive and cannot be null, so only its range is checked. For
        // example, 0 becomes 1.
        if (channelIndex < 1) channelIndex = 1;
        if (menuHeigh == null) menuHeigh = d.menuHeigh;
        if (lineHeight == null) lineHeight = d.lineHeight;
        if (padding == null) padding = d.padding;
        if (marginLeft == null) marginLeft = d.marginLeft;
        if (marginRight == null) marginRight = d.marginRight;
        if (marginBottom == null) marginBottom = d.marginBottom;
        if (topRadius == null) topRadius = d.topRadius;
        if (bottomRadius == null) bottomRadius = d.bottomRadius;
        if (floatSize == null) floatSize = d.floatSize;
        if (floatStroke == null) floatStroke = d.floatStroke;
        if (floatOffset == null) floatOffset = d.floatOffset;
        if (menuColor == null) menuColor = d.menuColor;
        if (lineColor == null) lineColor = d.lineColor;
    }

    public int getType() {
        return type;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public Long getMenuHeigh() {
        return menuHeigh;
    }

    public Long getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(Long lineHeight) {
        this.lineHeight = lineHeight;
    }

    public Long getPadding() {
        return padding;
    }

    public Long getMarginLeft() {
        return marginLeft;
    }

    public Long getMarginRight() {
        return marginRight;
    }

    public Long getMarginBottom() {
        return marginBottom;
    }

    public Long getTopRadius() {
        return topRadius;
    }

    public Long getBottomRadius() {
        return bottomRadius;
    }

    public Long getFloatSize() {
        return floatSize;
    }

    public Long getFloatStroke() {
        return floatStroke;
    }

    public Long getFloatOffset() {
        return floatOffset;
    }

    public String getMenuColor() {
        return menuColor;
    }

    public String getLineColor() {
        return lineColor;
    }
}
