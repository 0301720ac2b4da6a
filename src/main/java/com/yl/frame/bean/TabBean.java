/*
 * Holds the display settings for one main-screen tab. The first constructor sets type 0 and takes
 * picture strings, a bottom color and a float flag. The second sets type 1 and takes a tag and two
 * icon ids. Both set statusBarBlackColor, which Activity_Main reads to pick the status-bar font
 * colour.
 */
package com.yl.frame.bean;

public class TabBean {
    public int type;//0=动图，1=静图
    public boolean statusBarBlackColor = true;//默认为黑色

    //是否悬浮菜单 0=不是，1=是
    public int isFloat = 0;

    /**
     * 动图设置
     */
    public String bottomColor;
    public String seletPic;
    public String defaultPic;

    /**
     * 静止设置
     */
    public String tag;
    public int selectIcon;
    public int defaultIcon;


    /**
     * Picture form: always type 0. The tag and icon fields keep their defaults (null and 0).
     */
    public TabBean(String seletPic, String defaultPic, boolean statusBarBlackColor, String bottomColor, int isFloat) {
        this.type = 0;
        this.bottomColor = bottomColor;
        this.seletPic = seletPic;
        this.defaultPic = defaultPic;
        this.statusBarBlackColor = statusBarBlackColor;
        this.isFloat = isFloat;
    }

    /**
     * Icon form: always type 1, and isFloat stays 0.
     */
    public TabBean(String tag, int selectIcon, int defaultIcon, boolean statusBarBlackColor) {
        this.type = 1;
        this.tag = tag;
        this.selectIcon = selectIcon;
        this.defaultIcon = defaultIcon;
        this.statusBarBlackColor = statusBarBlackColor;
    }
}
