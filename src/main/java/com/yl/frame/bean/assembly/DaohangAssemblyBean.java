/*
 * Plain holder of the inner tab bar's colors, sizes, spacing and tab list, with a getter and
 * setter for each field. Colors and backgrounds are strings kept as given. Double and int fields
 * read 0 when never set, while fontSize and the list can be null. Each tab, a ListDTO, holds only
 * a value string and a title.
 */
package com.yl.frame.bean.assembly;

import java.util.List;

/**
 * Inner tab bar (type 128, last row): one tab per second template, its id in targetValue.
 */
public class DaohangAssemblyBean {
    /**
     * The background strings are stored as given; nothing here checks their format.
     */
    private String background;
    private String selectBackground;
    private String defaultBackground;
    private String selectTextColor;
    private String defaultTextColor;
    /**
     * fontSize is an Integer, not an int, so it is null when never set. Unboxing it to int then
     * throws NullPointerException, unlike the double sizes, which read 0.0.
     */
    private Integer fontSize;
    private double height;
    private double itemWidth;
    private double textLeftRightMagin;
    private double marginLeft;
    private double marginRight;
    private double paddingLeft;
    private double paddingTop;
    private double paddingRight;
    private double paddingBottom;
    /**
     * selectIndex reads 0 when never set, and nothing here keeps it below the size of list.
     */
    private int selectIndex;
    /**
     * list is null when no tabs were given.
     */
    private List<ListDTO> list;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getSelectBackground() {
        return selectBackground;
    }

    public void setSelectBackground(String selectBackground) {
        this.selectBackground = selectBackground;
    }

    public String getDefaultBackground() {
        return defaultBackground;
    }

    public void setDefaultBackground(String defaultBackground) {
        this.defaultBackground = defaultBackground;
    }

    public String getSelectTextColor() {
        return selectTextColor;
    }

    public void setSelectTextColor(String selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public String getDefaultTextColor() {
        return defaultTextColor;
    }

    public void setDefaultTextColor(String defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    /**
     * Returns the Integer as stored, possibly null, so callers should check it before using it as
     * a number.
     */
    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(double itemWidth) {
        this.itemWidth = itemWidth;
    }

    public double getTextLeftRightMagin() {
        return textLeftRightMagin;
    }

    public void setTextLeftRightMagin(double textLeftRightMagin) {
        this.textLeftRightMagin = textLeftRightMagin;
    }

    public double getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(double marginLeft) {
        this.marginLeft = marginLeft;
    }

    public double getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(double marginRight) {
        this.marginRight = marginRight;
    }

    public double getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(double paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public double getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(double paddingTop) {
        this.paddingTop = paddingTop;
    }

    public double getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(double paddingRight) {
        this.paddingRight = paddingRight;
    }

    public double getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(double paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /**
     * One tab.
     */
    public static class ListDTO {
        private String targetValue;
        private String targetTitle;

        public String getTargetValue() {
            return targetValue;
        }

        public void setTargetValue(String targetValue) {
            this.targetValue = targetValue;
        }

        public String getTargetTitle() {
            return targetTitle;
        }

        public void setTargetTitle(String targetTitle) {
            this.targetTitle = targetTitle;
        }
    }

}
