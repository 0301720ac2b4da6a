/*
 * Plain holder of a floating picture's source, size and position; it extends TargetBean, so the
 * picture carries its own tap target. The sizes read 0.0 when unset.
 */
package com.yl.frame.bean.assembly;

/**
 * Floating picture (type 134) over a template page; left on a 375 wide, top on a 667 high design.
 */
public class FloatAssemblyBean extends TargetBean {
    private String pic;
    private double picWidth;
    private double picHeigh;
    /**
     * left and top are Integers that stay null when unset; unboxing a null one to int throws
     * NullPointerException.
     */
    private Integer left;
    private Integer top;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public Integer getLeft() {
        return left;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }
}
