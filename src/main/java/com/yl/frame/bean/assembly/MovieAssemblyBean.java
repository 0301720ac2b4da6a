/*
 * Plain holder of a movie row's title, title color, list type and count, with getters and setters.
 * title and textColor read null, and mainType and pageSize read 0, when never set.
 */
package com.yl.frame.bean.assembly;

/**
 * Movie row (type 16): a title and pageSize movies of mainType from the backend's video list.
 */
public class MovieAssemblyBean {
    private String title;
    private String textColor;
    private int mainType;
    /**
     * pageSize is a bare int; nothing here keeps it above 0.
     */
    private int pageSize;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
