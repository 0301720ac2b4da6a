package com.example.creativecords.bean;

/**
 * 已添加的小组件信息，WidgetUtils 以 JSON 列表保存
 */
public class WidgetInfo {
}
