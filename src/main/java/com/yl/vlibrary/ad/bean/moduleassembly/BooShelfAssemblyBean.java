/*
 * Shelf component config; callers write remark, and it has no getter.
 */
package com.yl.vlibrary.ad.bean.moduleassembly;

/**
 * 书架/音乐模块组件的配置，remark 由模板适配器填入
 */
public class BooShelfAssemblyBean {
    private String remark;

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
