/*
 * Gson model of one page template, read by LApp from the config's templates and secondTemplates.
 * list and floatList hold its components. fulladStatus is the only field with a setter, so it
 * alone can change after parsing.
 */
package com.yl.vlibrary.ad.bean;

import java.util.List;

/**
 * 页面模板（主页的一个标签页或二级页面）。type 为 999 时 data 是原生频道的标识。
 */
public class TvTemplate {
    private int type;
    private String data;
    /**
     * The component data in these lists is already a string, because LApp.normalize converts
     * object data before Gson runs.
     */
    private List<BaseAssemblyBean> list;
    private List<BaseAssemblyBean> floatList;
    private String iconSelect;
    private String iconDefault;
    private int isDark;
    private String bottomColor;
    private int isFloat;
    private int fulladStatus;
    private int freezeNum;
    private String backgroundColor;

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public List<BaseAssemblyBean> getList() {
        return list;
    }

    public List<BaseAssemblyBean> getFloatList() {
        return floatList;
    }

    public String getIconSelect() {
        return iconSelect;
    }

    public String getIconDefault() {
        return iconDefault;
    }

    public int getIsDark() {
        return isDark;
    }

    public String getBottomColor() {
        return bottomColor;
    }

    public int getIsFloat() {
        return isFloat;
    }

    public int getFulladStatus() {
        return fulladStatus;
    }

    public void setFulladStatus(int fulladStatus) {
        this.fulladStatus = fulladStatus;
    }

    public int getFreezeNum() {
        return freezeNum;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
