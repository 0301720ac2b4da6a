/*
 * Holds one free layout row as plain mutable fields: the row's own box (padding, margins, heights,
 * background, corner radius) and a list of items, where each item carries its content and a nested
 * position and style bean. No method computes anything. Each getter returns exactly what the
 * matching setter stored, and a field never set keeps its Java default: 0 for numbers and null for
 * the String, List and PositionBean fields. ItemBean extends TargetBean, so every item also
 * carries whatever members TargetBean declares.
 */
package com.yl.frame.bean.assembly;

import java.util.List;

/**
 * Free layout row (type 200, or 201 with a fixed height): pictures (type 0) and texts (type 1) placed on a 375 wide design.
 */
public class YXListAssemblyBean {
    /**
     * Inner spacing on the four sides of the row; it stays 0 when never set, so a row without
     * padding needs no value.
     */
    private double paddingLeft;
    private double paddingTop;
    private double paddingRight;
    private double paddingBottom;
    /**
     * Only horizontal margins exist on the row; there is no top or bottom margin field.
     */
    private double marginLeft;
    private double marginRight;
    /**
     * minHeight and height are separate values. Both default to 0, so code reading them cannot
     * tell an explicit 0 from a value that was never given.
     */
    private double minHeight;
    private double height;
    /**
     * Kept as a raw string; nothing here parses or checks it.
     */
    private String background;
    private double bgRadius;
    /**
     * Items of the row; this is null, not an empty list, until setList is called.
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

    public double getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(double minHeight) {
        this.minHeight = minHeight;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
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

    /**
     * Returns the stored list object itself, so changes made through it also change this bean.
     */
    public List<ItemBean> getList() {
        return list;
    }

    public void setList(List<ItemBean> list) {
        this.list = list;
    }

    /**
     * One placed picture or text.
     */
    public static class ItemBean extends TargetBean {
        /**
         * Per the class comment, 0 marks a picture and 1 a text; any other int is stored as given
         * with no check.
         */
        private int type;
        /**
         * Every item has both pic and text; which one applies depends on type.
         */
        private String pic;
        private String text;
        /**
         * Null until setPosition is called, so an item can exist without placement data.
         */
        private PositionBean position;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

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

        public PositionBean getPosition() {
            return position;
        }

        public void setPosition(PositionBean position) {
            this.position = position;
        }
    }

    /**
     * Where and how an item is drawn.
     */
    public static class PositionBean {
        /**
         * left and top place the item inside the row; width and height give its size.
         */
        private double left;
        private double top;
        private double width;
        private double height;
        /**
         * Corner radius, border width and border colour of the item's frame.
         */
        private double radius;
        private double border;
        private String borderColor;
        /**
         * Text colour, size and boldness, which matter for text items.
         */
        private String textColor;
        private double textSize;
        /**
         * Held as an int rather than a boolean; nothing here limits the values it can take.
         */
        private int isBold;

        public double getLeft() {
            return left;
        }

        public void setLeft(double left) {
            this.left = left;
        }

        public double getTop() {
            return top;
        }

        public void setTop(double top) {
            this.top = top;
        }

        public double getWidth() {
            return width;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        public double getHeight() {
            return height;
        }

        public void setHeight(double height) {
            this.height = height;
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

        public int getIsBold() {
            return isBold;
        }

        public void setIsBold(int isBold) {
            this.isBold = isBold;
        }
    }

}
