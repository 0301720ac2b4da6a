package com.yl.frame.bean.assembly;

/**
 * Blank row (type 6); height in percent of the screen width.
 */
public class SpaceAssemblyBean {
    private double height;

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
