package com.yl.frame.bean.assembly;

/**
 * Feed-ad row (type 14); margins in percent of the screen width.
 */
public class AdAssemblyBean {
    private double marginLeft;
    private double marginRight;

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
