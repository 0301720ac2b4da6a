/*
 * Backs a ListView with an array of penalty strings that the user can edit and delete row by row.
 * An edit writes the trimmed text into the current array slot. Delete and addPenalty instead build
 * a new array one element shorter or longer and swap it in, and every change calls
 * notifyDataSetChanged. Delete never removes the last remaining item. Until the first add or
 * delete, edits also land in the array the caller passed in; after that the adapter holds its own
 * array.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class PenaltyAdapter extends BaseAdapter {
    private Context context;
    private String[] penalties;
    private LayoutInflater inflater;

    public PenaltyAdapter(Context context, String[] penalties) {
        this.context = context;
        this.penalties = penalties;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return penalties.length;
    }

    @Override
    public Object getItem(int position) {
        return penalties[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.decision_item_penalty, parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.text_penalty);
            holder.editButton = convertView.findViewById(R.id.button_edit_penalty);
            holder.deleteButton = convertView.findViewById(R.id.button_delete_penalty);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String penalty = penalties[position];
        holder.textView.setText(penalty);

        // 设置编辑按钮点击事件
        holder.editButton.setOnClickListener(v -> {
            // Position and text are captured at bind time; the listener is reset on each bind so
            // recycled rows point at their current item.
            showEditDialog(position, penalty);
        });

        // 设置删除按钮点击事件
        holder.deleteButton.setOnClickListener(v -> {
            deletePenalty(position);
        });

        return convertView;
    }

    private void showEditDialog(int position, String currentPenalty) {
        // Any failure while building or showing the dialog is reported as a toast instead of
        // propagating from the click.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("编辑惩罚选项");

            // The field starts with the current text, so the user edits it rather than retyping
            // it.
            final EditText input = new EditText(context);
            input.setText(currentPenalty);
            builder.setView(input);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String newPenalty = input.getText().toString().trim();
                    // Blank or whitespace-only input is ignored and keeps the old text.
                    if (!newPenalty.isEmpty()) {
                        // Writes into the existing array rather than a copy.
                        penalties[position] = newPenalty;
                        notifyDataSetChanged();
                    }
                }
            });

            builder.setNegativeButton("取消", null);
            builder.show();
        } catch (Exception e) {
            // 显示错误信息
            Toast.makeText(context, "显示编辑对话框失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void deletePenalty(int position) {
        // With one item or fewer, nothing is removed.
        if (penalties.length <= 1) {
            Toast.makeText(context, "至少需要保留一个惩罚选项", Toast.LENGTH_SHORT).show();
            return;
        }
        
        String[] newPenalties = new String[penalties.length - 1];
        // Example: with a, b, c, d and position 1, this copies a, then the next line copies 4 - 1
        // - 1 = 2 items, c and d, to index 1, giving a, c, d.
        System.arraycopy(penalties, 0, newPenalties, 0, position);
        System.arraycopy(penalties, position + 1, newPenalties, position, penalties.length - position - 1);
        
        penalties = newPenalties;
        notifyDataSetChanged();
    }

    public void addPenalty(String penalty) {
        // Appends at the end by copying into an array one element longer.
        String[] newPenalties = new String[penalties.length + 1];
        System.arraycopy(penalties, 0, newPenalties, 0, penalties.length);
        newPenalties[newPenalties.length - 1] = penalty;
        penalties = newPenalties;
        notifyDataSetChanged();
    }

    public void updatePenalties(String[] newPenalties) {
        // Replaces the array by reference, so later edits write into the array passed here.
        this.penalties = newPenalties;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView textView;
        ImageButton editButton;
        ImageButton deleteButton;
    }
}
