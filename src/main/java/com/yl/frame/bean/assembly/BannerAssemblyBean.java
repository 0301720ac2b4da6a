/*
 * Plain holder of one banner row's settings and its pages, with a getter and setter for each
 * field. The number and flag fields are primitives, so a value never set reads 0 or false, while
 * textColor and list read null. Each page is an ItemBean that inherits the tap fields of
 * TargetBean, so every page carries its own target. The getters return the stored objects
 * themselves, not copies.
 */
package com.yl.frame.bean.assembly;

import java.util.List;

/**
 * Banner row (type 1): style 0 normal pages, 1 card pages, 2 3D pager, 3 3D card list; sizes in percent of the screen width.
 */
public class BannerAssemblyBean {
    /**
     * style is a plain int. Nothing here limits it to the listed values, so callers must handle
     * any other number.
     */
    private int style;
    private double radius;
    private String textColor;
    private double textSize;
    private double imgWidth;
    private double imgHeight;
    private double imgMargin;
    private double paddingLeft;
    private double paddingTop;
    private double paddingRight;
    private double paddingBottom;
    /**
     * isAuto is an int, not a boolean, so callers test its number; it reads 0 when never set.
     */
    private int isAuto;
    /**
     * rollTime reads 0 when never set, and nothing here keeps it above zero.
     */
    private int rollTime;
    private int sacle;
    private boolean backgroundBlur;
    /**
     * list stays null when no pages were given, so callers must check it before looping.
     */
    private List<ItemBean> list;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public double getTextSize() {
        return textSize;
    }

    public void setTextSize(double textSize) {
        this.textSize = textSize;
    }

    public double getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(double imgWidth) {
        this.imgWidth = imgWidth;
    }

    public double getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(double imgHeight) {
        this.imgHeight = imgHeight;
    }

    public double getImgMargin() {
        return imgMargin;
    }

    public void setImgMargin(double imgMargin) {
        this.imgMargin = imgMargin;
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

    public int getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public int getRollTime() {
        return rollTime;
    }

    public void setRollTime(int rollTime) {
        this.rollTime = rollTime;
    }

    public int getSacle() {
        return sacle;
    }

    public void setSacle(int sacle) {
        this.sacle = sacle;
    }

    public boolean isBackgroundBlur() {
        return backgroundBlur;
    }

    public void setBackgroundBlur(boolean backgroundBlur) {
        this.backgroundBlur = backgroundBlur;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<ItemBean> getList() {
        return list;
    }

    public void setList(List<ItemBean> list) {
        this.list = list;
    }

    /**
     * One banner page.
     */
    public static class ItemBean extends TargetBean {
        private String pic;
        private String text;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
