/*
 * Describes one wallpaper theme entry: title, description, cover drawable resource id, theme id,
 * category, and an optional runtime preview Drawable. The shorter constructors default themeId to
 * "default" and category to "all". All fields except the preview are set only in a constructor,
 * and the preview starts as null until setPreviewDrawable assigns it.
 */
package com.elbelix.livewallpaper.model;

import android.graphics.drawable.Drawable;

public class Theme {
    private String title;
    private String desc;
    private int coverRes; // 资源 drawable id
    private String themeId; // 主题ID
    private String category; // 主题分类
    /**
     * Stays null until set; it is the only field with a setter.
     */
    private Drawable previewDrawable; // 运行时设置的预览图

    public Theme(String title, String desc, int coverRes) {
        this.title = title;
        this.desc = desc;
        this.coverRes = coverRes;
        this.themeId = "default";
        this.category = "all";
    }

    public Theme(String title, String desc, int coverRes, String themeId) {
        this.title = title;
        this.desc = desc;
        this.coverRes = coverRes;
        this.themeId = themeId;
        this.category = "all";
    }

    public Theme(String title, String desc, int coverRes, String themeId, String category) {
        this.title = title;
        this.desc = desc;
        this.coverRes = coverRes;
        this.themeId = themeId;
        this.category = category;
    }

    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public int getCoverRes() { return coverRes; }
    public String getThemeId() { return themeId; }
    public String getCategory() { return category; }

    public Drawable getPreviewDrawable() { return previewDrawable; }
    public void setPreviewDrawable(Drawable drawable) { this.previewDrawable = drawable; }
}
