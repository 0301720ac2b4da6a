/*
 * Adapts a list of HistoryItem objects to ListView rows showing time, question and chosen option,
 * each with a delete button. Rows are inflated once and recycled through a ViewHolder stored as
 * the view's tag. Deletion is not done here: the button forwards the row position to an
 * OnDeleteClickListener set by the owner, and HistoryActivity registers one that removes the entry
 * from the shared list.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yl.vlibrary.utils.ThemeUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryItem> historyList;
    private LayoutInflater inflater;

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    private OnDeleteClickListener deleteClickListener;

    public HistoryAdapter(Context context, List<HistoryItem> historyList) {
        this.context = context;
        // The list is kept by reference, not copied, so the caller's later changes show up after
        // notifyDataSetChanged.
        this.historyList = historyList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id shifts when earlier entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view does the findViewById lookups; recycled views reuse the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.decision_item_history, parent, false);
            holder = new ViewHolder();
            holder.timeTextView = convertView.findViewById(R.id.timeTextView);
            holder.questionTextView = convertView.findViewById(R.id.questionTextView);
            holder.optionTextView = convertView.findViewById(R.id.optionTextView);
            holder.deleteButton = convertView.findViewById(R.id.deleteButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryItem item = historyList.get(position);
        holder.timeTextView.setText(item.getFormattedTime());
        holder.questionTextView.setText(item.getQuestion());
        holder.optionTextView.setText(item.getSelectedOption());

        // 设置删除按钮监听
        holder.deleteButton.setOnClickListener(v -> {
            if (deleteClickListener != null) {
                deleteClickListener.onDeleteClick(position);
            }
        });

        ThemeUtils.RenderIcon(holder.deleteButton, context.getResources().getColor(R.color.ylContentDivIconColor));

        return convertView;
    }

    /**
     * With no listener set, delete taps do nothing.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteClickListener = listener;
    }

    private static class ViewHolder {
        TextView timeTextView;
        TextView questionTextView;
        TextView optionTextView;
        ImageButton deleteButton;
    }
}
