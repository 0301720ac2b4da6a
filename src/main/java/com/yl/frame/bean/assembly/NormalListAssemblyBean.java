/*
 * Plain holder of a picture list row, with a getter and setter for each field. It covers column
 * count, picture height and corners, border, caption style and placement, padding and the items.
 * Number fields read 0 when never set, and the strings and the list read null. Each item is an
 * ItemBean that inherits TargetBean, so every picture carries its own tap target.
 */
package com.yl.frame.bean.assembly;

import java.util.List;

/**
 * Picture list row (type 2): column items per line, text placed by location (0 none, 1 top, 2 cover, 3 bottom, 4 below, 5 above).
 */
public class NormalListAssemblyBean {
    /**
     * column reads 0 when never set, so any caller that divides a width by it has to handle zero.
     */
    private int column;
    private double imgHeight;
    private double radius;
    private double border;
    /**
     * borderColor is a string stored as given; nothing here checks its format.
     */
    private String borderColor;
    /**
     * isBold is an int, not a boolean; it reads 0 when never set.
     */
    private int isBold;
    /**
     * location reads 0 when never set, the first of the values listed for it; nothing here rejects
     * other numbers.
     */
    private int location;
    private double textLeftRightMagin;
    private double textTopBottomMagin;
    private String textColor;
    private double textSize;
    /**
     * gravity is a plain int kept as given.
     */
    private int gravity;
    private double paddingLeft;
    private double paddingTop;
    private double paddingRight;
    private double paddingBottom;
    /**
     * list is null when the row has no items.
     */
    private List<ItemBean> list;

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public double getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(double imgHeight) {
        this.imgHeight = imgHeight;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getBorder() {
        return border;
    }

    public void setBorder(double border) {
        this.border = border;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getIsBold() {
        return isBold;
    }

    public void setIsBold(int isBold) {
        this.isBold = isBold;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public double getTextLeftRightMagin() {
        return textLeftRightMagin;
    }

    public void setTextLeftRightMagin(double textLeftRightMagin) {
        this.textLeftRightMagin = textLeftRightMagin;
    }

    public double getTextTopBottomMagin() {
        return textTopBottomMagin;
    }

    public void setTextTopBottomMagin(double textTopBottomMagin) {
        this.textTopBottomMagin = textTopBottomMagin;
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

    /**
     * Returns the stored list itself, not a copy.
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
