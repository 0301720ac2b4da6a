/*
 * Plain holder of a horizontal picture list row, with a getter and setter for each field. It
 * covers padding, margins, background and corners, picture size and spacing, caption style and the
 * items. Number fields read 0 when never set, and the strings and the list read null. Each item is
 * an ItemBean that inherits TargetBean, so every picture has its own tap target.
 */
package com.yl.frame.bean.assembly;

import java.util.List;

/**
 * Horizontal picture list row (type 18).
 */
public class HxListAssemblyBean {
    private double paddingLeft;
    private double paddingTop;
    private double paddingRight;
    private double paddingBottom;
    private double marginLeft;
    private double marginRight;
    /**
     * background is a string kept as given; nothing here checks its format.
     */
    private String background;
    private double bgRadius;
    /**
     * imgHeight and imgWidth are doubles that read 0.0 when never set.
     */
    private double imgHeight;
    private double imgWidth;
    private double leftRightSpace;
    private double radius;
    private double textTopBottomMagin;
    /**
     * isBold is an int, not a boolean, so callers compare its number; it reads 0 when never set.
     */
    private int isBold;
    private String textColor;
    private double textSize;
    /**
     * gravity is a plain int passed on as given; nothing here checks it against any set of values.
     */
    private int gravity;
    /**
     * list is null when the row has no items, so callers must check it before looping.
     */
    private List<ItemBean> list;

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

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public double getBgRadius() {
        return bgRadius;
    }

    public void setBgRadius(double bgRadius) {
        this.bgRadius = bgRadius;
    }

    public double getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(double imgHeight) {
        this.imgHeight = imgHeight;
    }

    public double getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(double imgWidth) {
        this.imgWidth = imgWidth;
    }

    public double getLeftRightSpace() {
        return leftRightSpace;
    }

    public void setLeftRightSpace(double leftRightSpace) {
        this.leftRightSpace = leftRightSpace;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getTextTopBottomMagin() {
        return textTopBottomMagin;
    }

    public void setTextTopBottomMagin(double textTopBottomMagin) {
        this.textTopBottomMagin = textTopBottomMagin;
    }

    public int getIsBold() {
        return isBold;
    }

    public void setIsBold(int isBold) {
        this.isBold = isBold;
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

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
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
     * One picture of the list.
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
