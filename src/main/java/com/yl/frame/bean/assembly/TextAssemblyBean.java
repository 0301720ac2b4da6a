/*
 * Plain holder of a text row, with getters and setters. It covers the text and its style, an
 * optional picture with its side, size and gap, and padding. It extends TargetBean, so the whole
 * row is one tap target. Double and int fields read 0 when never set, and the strings read null.
 */
package com.yl.frame.bean.assembly;

/**
 * Text row (type 5) with an optional picture right (imgLocation 0) or left of it.
 */
public class TextAssemblyBean extends TargetBean {
    private String text;
    private String textColor;
    private double textSize;
    /**
     * isBold is an int, not a boolean; it reads 0 when never set.
     */
    private int isBold;
    private int gravity;
    /**
     * rightPic is null when no picture is given, so callers must check it before loading.
     */
    private String rightPic;
    /**
     * imgLocation reads 0 when never set, the value the class comment gives for the right side.
     */
    private int imgLocation;
    private double picWidth;
    private double picHeigh;
    /**
     * imgTxtSpace is a double like the other sizes and reads 0.0 when never set.
     */
    private double imgTxtSpace;
    private double paddingLeft;
    private double paddingTop;
    private double paddingRight;
    private double paddingBottom;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public String getRightPic() {
        return rightPic;
    }

    public void setRightPic(String rightPic) {
        this.rightPic = rightPic;
    }

    public int getImgLocation() {
        return imgLocation;
    }

    public void setImgLocation(int imgLocation) {
        this.imgLocation = imgLocation;
    }

    public double getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(double picWidth) {
        this.picWidth = picWidth;
    }

    public double getPicHeigh() {
        return picHeigh;
    }

    public void setPicHeigh(double picHeigh) {
        this.picHeigh = picHeigh;
    }

    public double getImgTxtSpace() {
        return imgTxtSpace;
    }

    public void setImgTxtSpace(double imgTxtSpace) {
        this.imgTxtSpace = imgTxtSpace;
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
