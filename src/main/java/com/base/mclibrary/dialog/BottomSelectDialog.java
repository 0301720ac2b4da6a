/*
 * Builds a dialog that lists the given strings as tappable rows above a cancel button, stretched
 * to full width at the bottom of the screen. Tapping a row closes the dialog and then reports that
 * row's index to the listener. Cancel only closes it.
 */
package com.base.mclibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.mclibrary.R;

import java.util.List;

/**
 * 底部选项弹窗，点击选项回调其位置
 */
public class BottomSelectDialog extends Dialog {

    public BottomSelectDialog(Context context, List<String> items, final OnSelectListener listener) {
        super(context, R.style.mc_dialog);
        setContentView(R.layout.mc_dialog_bottom_select);
        LinearLayout llItems = findViewById(R.id.ll_items);
        for (int i = 0; i < items.size(); i++) {
            // The loop index is copied into a final local so each click listener captures its own
            // row. For example, the third row reports 2.
            final int position = i;
            // Inflating with llItems as the parent but attach set to false gives the row the
            // container's layout params. It is then added explicitly below.
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.mc_item_bottom_select, llItems, false);
            tv.setText(items.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onSelect(position);
                    }
                }
            });
            llItems.addView(tv);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
