package com.example.creativecords.bean;

/**
 * 木鱼小组件配置：名称、敲击次数、字体颜色和背景颜色
 * Stored as JSON under "muyu_default" and "muyu_<appWidgetId>". The colours are strings that
 * Color.parseColor accepts ("#RRGGBB" or "#AARRGGBB").
 */
public class WoodenFishBean {

    private String name;
    private int content;
    private String fontColor;
    private String bgColor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
