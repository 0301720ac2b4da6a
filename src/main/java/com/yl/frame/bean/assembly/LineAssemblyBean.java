/*
 * Plain holder of a divider row's height, color string and side margins, with getters and setters.
 * The doubles read 0.0 and lineColor reads null when never set.
 */
package com.yl.frame.bean.assembly;

/**
 * Divider row (type 7); height and margins in percent of the screen width.
 */
public class LineAssemblyBean {
    private double height;
    /**
     * lineColor is stored as given; nothing here checks that it parses as a color.
     */
    private String lineColor;
    private double marginLeft;
    private double marginRight;

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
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
}
