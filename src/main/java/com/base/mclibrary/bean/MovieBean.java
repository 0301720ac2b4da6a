/*
 * Plain data holder for one film or show entry, with public string fields.
 */
package com.base.mclibrary.bean;

/**
 * 影视条目
 */
public class MovieBean {
    public String id;
    public String cover;
    public String title;
    public String intro;
    public String tag;
}
