/*
 * Shows one swatch per color string and marks the item at selectPosition. The transparent value
 * gets a drawable background because a flat transparent fill would be invisible.
 */
package com.example.creativecords.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.creativecords.R;

import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    int selectPosition = 0;

    public ColorAdapter(List<String> data) {
        super(R.layout.widget_recy_color, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        if (item.equals("#00000000")) {
            holder.setBackgroundRes(R.id.view, R.drawable.bg_touming);
        } else {
            holder.setBackgroundColor(R.id.view, Color.parseColor(item));
        }
        // The mark's visibility depends on whether this row's position equals selectPosition.
        holder.setGone(R.id.tv_select, holder.getAdapterPosition() == selectPosition);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Rebinding every row clears the mark from the previously selected row.
        notifyDataSetChanged();
    }
}
