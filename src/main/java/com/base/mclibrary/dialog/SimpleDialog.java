/*
 * Namespace class that only nests the two-method button callback and an abstract base whose
 * methods do nothing. PromptThemeDialog accepts that base type, not the interface.
 */
package com.base.mclibrary.dialog;

/**
 * 弹窗按钮回调；SimpleCallback 为空实现，按需覆盖
 */
public class SimpleDialog {

    public interface Callback {
        void cancel();

        void confirm();

        abstract class SimpleCallback implements Callback {
            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
            }
        }
    }
}
