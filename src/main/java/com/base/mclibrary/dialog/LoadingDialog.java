/*
 * Shows a loading dialog from the mc_dialog_loading layout in the mc_dialog style; a touch outside
 * it does not close it.
 */
package com.base.mclibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.mclibrary.R;

/**
 * 加载中弹窗
 */
public class LoadingDialog extends Dialog {
    private final TextView tvMsg;

    public LoadingDialog(Context context) {
        super(context, R.style.mc_dialog);
        setContentView(R.layout.mc_dialog_loading);
        // Must follow setContentView, since tv_msg exists only once the layout is set.
        tvMsg = findViewById(R.id.tv_msg);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 只显示转圈，不显示文字
     */
    public void setTV_GONE() {
        tvMsg.setVisibility(View.GONE);
    }
}
