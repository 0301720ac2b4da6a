/*
 * Adapts a stored mirror history list to a ListView that shows only the entries flagged as
 * selected, newest first. The full list is kept alongside a derived winner list. Counts, items and
 * rows come from the winner list, while a deletion removes the entry from both lists. Each row
 * shows the entry's image, title and time, and offers delete behind a confirmation dialog. A
 * confirmed delete refreshes the list and passes the full remaining history to the registered
 * listener so the owner can persist it; new data must come in through updateData so the winner
 * list is rebuilt.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.mclibrary.dialog.PromptThemeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MirrorHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Full history, including non-winning entries; this is the list reported to the listener.
     */
    private List<MagicMirrorItem> historyList;
    /**
     * Derived from historyList by filterWinnerItems; every position the ListView asks for indexes
     * this list.
     */
    private List<MagicMirrorItem> winnerList;
    private LayoutInflater inflater;
    private OnHistoryChangedListener historyChangedListener;

    // 接口，用于通知历史记录变化
    public interface OnHistoryChangedListener {
        void onHistoryChanged(List<MagicMirrorItem> newHistoryList);
    }

    public MirrorHistoryAdapter(Context context, List<MagicMirrorItem> historyList) {
        this.context = context;
        this.historyList = historyList;
        // The list passed in must not be null, since filterWinnerItems iterates it directly.
        this.winnerList = filterWinnerItems(historyList);
        this.inflater = LayoutInflater.from(context);
    }

    // 设置监听器
    public void setOnHistoryChangedListener(OnHistoryChangedListener listener) {
        this.historyChangedListener = listener;
    }

    public void updateData(List<MagicMirrorItem> newHistoryList) {
        this.historyList = newHistoryList;
        this.winnerList = filterWinnerItems(newHistoryList);
        notifyDataSetChanged();
    }

    // 过滤获胜者图片
    private List<MagicMirrorItem> filterWinnerItems(List<MagicMirrorItem> items) {
        // Builds a fresh list each time, so sorting the winners never reorders the full history
        // list.
        List<MagicMirrorItem> winners = new ArrayList<>();
        for (MagicMirrorItem item : items) {
            if (item.isSelected()) {
                winners.add(item);
            }
        }
        // 按时间戳降序排列，最新的记录在最前面
        Collections.sort(winners, new Comparator<MagicMirrorItem>() {
            @Override
            public int compare(MagicMirrorItem item1, MagicMirrorItem item2) {
                // Swapped arguments give descending order: winners stamped 100, 300 and 200 are
                // shown as 300, 200, 100.
                return Long.compare(item2.getTimestamp(), item1.getTimestamp());
            }
        });
        return winners;
    }

    @Override
    public int getCount() {
        return winnerList.size();
    }

    @Override
    public Object getItem(int position) {
        return winnerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier row is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.decision_item_mirror_history, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.historyImageView);
            holder.titleTextView = convertView.findViewById(R.id.historyTitleTextView);
            holder.nameTextView = convertView.findViewById(R.id.historyNameTextView);
            holder.timestampTextView = convertView.findViewById(R.id.historyTimestampTextView);
            holder.viewButton = convertView.findViewById(R.id.viewButton);
            holder.deleteButton = convertView.findViewById(R.id.deleteButton);
            holder.otherImagesContainer = convertView.findViewById(R.id.otherImagesContainer);
            holder.thumbnailsContainer = convertView.findViewById(R.id.thumbnailsContainer);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder stored when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows index the winner list, not the full history.
        MagicMirrorItem item = winnerList.get(position);
        
        // 设置当前项目的数据
        holder.imageView.setImageBitmap(null);
        // The image was cleared just above, so a recycled row does not keep the previous entry's
        // picture when this entry has no path or its file is gone.
        if (item.getImagePath() != null && !item.getImagePath().isEmpty()) {
            File imgFile = new File(item.getImagePath());
            if (imgFile.exists()) {
                // The whole file is decoded at full size on every bind, with no caching.
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                holder.imageView.setImageBitmap(bitmap);
            }
        }
        
        // 设置标题
        if (item.getTitle() != null && !item.getTitle().isEmpty()) {
            holder.titleTextView.setText(item.getTitle());
        } else {
            holder.titleTextView.setText("魔镜魔镜谁是世界上最漂亮的女人");
        }
        
        // 显示获胜标记
        holder.nameTextView.setText("获胜图片");
        
        // 设置时间戳
        long timestamp = item.getTimestamp();
        // Formats epoch milliseconds as month-day and 24-hour time, without the year, in the
        // device's default time zone.
        String dateTime = DateFormat.format("MM-dd HH:mm", timestamp).toString();
        holder.timestampTextView.setText(dateTime);
        
        // 隐藏查看按钮
        holder.viewButton.setVisibility(View.GONE);
        
        // 设置删除按钮
        holder.deleteButton.setOnClickListener(v -> {
            // 显示删除确认对话框
            showDeleteConfirmation(position, item);
        });
        
        // 隐藏多图像布局
        holder.otherImagesContainer.setVisibility(View.GONE);
        
        convertView.setVisibility(View.VISIBLE);
        // Layout params are reset on every bind, replacing whatever the inflated layout set on the
        // row's root.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return convertView;
    }

    private void showDeleteConfirmation(int position, MagicMirrorItem itemToDelete) {
        // Deletion only happens from onSure; closing the dialog leaves both lists untouched.
        PromptThemeDialog promptThemeDialog = new PromptThemeDialog(context, "确定要删除这次评选记录吗？此操作不可撤销。", new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
                // 删除记录
                deleteHistoryItem(position, itemToDelete);
            }

            @Override
            public void onClose() {

            }
        });

        promptThemeDialog.show();
    }

    /**
     * Removes the entry from the full history with List.remove(Object), which finds the first
     * element equal to it by MagicMirrorItem's equals, and from the winner list by the position
     * captured when the row was bound.
     */
    private void deleteHistoryItem(int position, MagicMirrorItem itemToDelete) {
        // 从历史记录中删除
        historyList.remove(itemToDelete);
        
        // 从获胜列表中删除
        winnerList.remove(position);
        
        // 刷新列表
        notifyDataSetChanged();

        if (historyChangedListener != null) {
            // The listener receives the full history, not just the winners, so saving it keeps
            // non-winning entries in the file.
            historyChangedListener.onHistoryChanged(historyList);
        }
        
        Toast.makeText(context, "评选记录已删除", Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches a row's child views so getView skips the lookups on recycled rows.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView nameTextView;
        TextView timestampTextView;
        TextView viewButton;
        TextView deleteButton;
        LinearLayout otherImagesContainer;
        LinearLayout thumbnailsContainer;
    }
}
