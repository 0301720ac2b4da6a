/*
 * Handles a prompt dialog's buttons. Confirming asks WidgetStateManager to add the stored widget
 * to the home screen under the relative class name ".widget." plus widgetClassName, and closing
 * does nothing.
 */
package com.example.creativecords;

import com.base.mclibrary.dialog.PromptThemeDialog;
import com.example.creativecords.data.WidgetStateManager;

/**
 * 添加组件的提示点击监听器
 */
class AddWidgetPromptListener implements PromptThemeDialog.PromptClickSureListener {
    final WidgetPreviewActivity activity;
    final WidgetStateManager widgetStateManager;
    final String widgetClassName;
    
    AddWidgetPromptListener(WidgetPreviewActivity activity, WidgetStateManager widgetStateManager, String widgetClassName) {
        this.activity = activity;
        this.widgetStateManager = widgetStateManager;
        this.widgetClassName = widgetClassName;
    }
    
    @Override
    public void onSure() {
        // For example, "DrumWidget" becomes ".widget.DrumWidget", the same form used in
        // MainActivity's widget list.
        widgetStateManager.addWidgetToHomeScreenAuto(activity, ".widget." + widgetClassName, 0);
    }
    
    @Override
    public void onClose() {
        // 不采取任何操作
    }
}
