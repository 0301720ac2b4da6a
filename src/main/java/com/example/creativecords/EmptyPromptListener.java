/*
 * Dialog listener whose confirm and close callbacks both do nothing; the activity argument is
 * accepted but not stored.
 */
package com.example.creativecords;

import com.base.mclibrary.dialog.PromptThemeDialog;

/**
 * 空的提示点击监听器
 */
class EmptyPromptListener implements PromptThemeDialog.PromptClickSureListener {
    EmptyPromptListener(WidgetPreviewActivity activity) {
    }
    
    @Override
    public void onSure() {
        // 空方法
    }
    
    @Override
    public void onClose() {}
}
