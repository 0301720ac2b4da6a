/*
 * Holds a card layout parsed from JSON: padding and side margins around the card, a corner radius,
 * a background, and an ordered list of items. Each item has a kind, its content and a Position
 * giving height, side offsets, top offset and text styling. There are no setters or constructors,
 * so the fields get values only through reflection-based parsing such as JsonPraise's Gson calls.
 * Keys missing from the JSON leave numbers at 0, bold false, and strings, list and position null.
 */
package com.base.mclibrary.bean;

import java.util.List;

/**
 * 卡片组件：背景图上按位置摆放的图片（type 0）与文字（type 1）。尺寸为设计稿单位。
 */
public class CardAssemblyBean {
    private double paddingLeft;
    private double paddingTop;
    private double paddingRight;
    private double paddingBottom;
    private double marginLeft;
    private double marginRight;
    private double bgRadius;
    private String background;
    /**
     * Items keep the order the JSON lists them in. The field is null, not empty, when the key is
     * absent, so check it with Utils.isEmptyList.
     */
    private List<ItemBean> list;

    public double getPaddingLeft() {
        return paddingLeft;
    }

    public double getPaddingTop() {
        return paddingTop;
    }

    public double getPaddingRight() {
        return paddingRight;
    }

    public double getPaddingBottom() {
        return paddingBottom;
    }

    public double getMarginLeft() {
        return marginLeft;
    }

    public double getMarginRight() {
        return marginRight;
    }

    public double getBgRadius() {
        return bgRadius;
    }

    public String getBackground() {
        return background;
    }

    public List<ItemBean> getList() {
        return list;
    }

    public static class ItemBean {
        private int type;
        private String pic;
        private String attribute;
        private String text;
        private Position position;

        public int getType() {
            return type;
        }

        public String getPic() {
            return pic;
        }

        public String getAttribute() {
            return attribute;
        }

        public String getText() {
            return text;
        }

        public Position getPosition() {
            return position;
        }
    }

    public static class Position {
        private double height;
        private double leftMagin;
        private double top;
        private double rightMagin;
        private double textSize;
        /**
         * Kept as the raw string given; no color parsing happens here.
         */
        private String textColor;
        /**
         * gravity and maxline hold raw ints with no range check here, and both read 0 when absent.
         */
        private int gravity;
        private int maxline;
        private boolean bold;

        public double getHeight() {
            return height;
        }

        public double getLeftMagin() {
            return leftMagin;
        }

        public double getTop() {
            return top;
        }

        public double getRightMagin() {
            return rightMagin;
        }

        public double getTextSize() {
            return textSize;
        }

        public String getTextColor() {
            return textColor;
        }

        public int getGravity() {
            return gravity;
        }

        public int getMaxline() {
            return maxline;
        }

        public boolean isBold() {
            return bold;
        }
    }
}
