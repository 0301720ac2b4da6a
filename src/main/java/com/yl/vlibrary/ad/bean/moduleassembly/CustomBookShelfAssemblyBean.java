package com.yl.vlibrary.ad.bean.moduleassembly;

/**
 * 自定义书架组件的配置，原样交给模块的组件视图
 */
public class CustomBookShelfAssemblyBean {
}
