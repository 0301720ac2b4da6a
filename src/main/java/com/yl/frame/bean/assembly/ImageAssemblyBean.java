/*
 * Plain holder of a single picture row: the picture string, its height, corner radius and padding,
 * with getters and setters. It extends TargetBean, so the whole picture is one tap target. Double
 * fields read 0.0 when never set.
 */
package com.yl.frame.bean.assembly;

/**
 * Picture row (type 3); an imgHeight below 0 keeps the picture's own ratio.
 */
public class ImageAssemblyBean extends TargetBean {
    /**
     * pic is null when never set.
     */
    private String pic;
    /**
     * An imgHeight that was never set reads 0.0, not a value below 0.
     */
    private double imgHeight;
    private double radius;
    private double paddingLeft;
    private double paddingTop;
    private double paddingRight;
    private double paddingBottom;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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
}
