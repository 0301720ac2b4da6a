/*
 * Setup contract for screens. No call order among the three setup methods is enforced here.
 */
package com.base.mclibrary.port;

/**
 * 页面初始化的三个步骤与统一提示
 */
public interface BaseUI {

    void initView();

    void setListener();

    void setOthers();

    void toastMsg(String msg);
}
