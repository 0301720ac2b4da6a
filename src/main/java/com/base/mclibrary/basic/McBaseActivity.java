/*
 * Gives subclass activities a typed view lookup and one lazily created loading dialog. The dialog
 * is shown at most once at a time and is dismissed when the activity is destroyed.
 */
package com.base.mclibrary.basic;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.base.mclibrary.dialog.LoadingDialog;

/**
 * 页面基类：查找视图与加载中弹窗
 */
public class McBaseActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;

    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showLoading() {
        // Once the activity is finishing, no dialog is created or shown.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity it
        // is attached to.
        dismissLoading();
        super.onDestroy();
    }
}
