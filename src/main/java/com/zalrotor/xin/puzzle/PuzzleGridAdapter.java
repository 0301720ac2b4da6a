/*
 * Feeds a GridView one cell per entry of puzzleOrder. Each entry is either an index into
 * puzzlePieces or -1 for the empty slot. getView inflates a cell or reuses one, makes it square to
 * the column width, binds the matching bitmap, and passes taps on to an optional listener with the
 * cell's position. The constructor keeps references to the caller's lists, so changes the caller
 * makes to the order show up the next time the grid redraws.
 */
package com.zalrotor.xin.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalrotor.xin.R;

import java.util.List;

// 自定义Adapter
public class PuzzleGridAdapter extends BaseAdapter {
    private List<Bitmap> puzzlePieces;
    private List<Integer> puzzleOrder;
    private Context context;
    private LayoutInflater inflater;
    private int rows, cols;
    private OnPieceClickListener onPieceClickListener;

    /**
     * Receives the grid position of the tapped cell, not the piece id stored at that position.
     */
    public interface OnPieceClickListener {
        void onPieceClick(int position);
    }

    public PuzzleGridAdapter(Context context, List<Bitmap> puzzlePieces, List<Integer> puzzleOrder, int rows, int cols) {
        this.context = context;
        this.puzzlePieces = puzzlePieces;
        this.puzzleOrder = puzzleOrder;
        this.rows = rows;
        this.cols = cols;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnPieceClickListener(OnPieceClickListener listener) {
        this.onPieceClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null order list yields an empty grid instead of an exception.
        return puzzleOrder != null ? puzzleOrder.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return puzzleOrder != null ? puzzleOrder.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.decision_item_puzzle_piece, parent, false);
            // 格子高度等于列宽，拼图块显示为正方形
            convertView.getLayoutParams().height = ((GridView) parent).getColumnWidth();
            holder = new ViewHolder();
            holder.pieceImageView = convertView.findViewById(R.id.pieceImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置点击事件
        convertView.setOnClickListener(v -> {
            if (onPieceClickListener != null) {
                onPieceClickListener.onPieceClick(position);
            }
        });

        int pieceId = puzzleOrder.get(position);
        
        // -1 draws a white blank square. An id inside the list shows its bitmap over a transparent
        // background. Any other id, such as 9 when there are 9 pieces, leaves the cell
        // transparent.
        if (pieceId == -1) {
            // 空白位置
            holder.pieceImageView.setImageBitmap(null);
            holder.pieceImageView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        } else if (pieceId >= 0 && pieceId < puzzlePieces.size()) {
            // 拼图块位置
            Bitmap piece = puzzlePieces.get(pieceId);
            if (piece != null && !piece.isRecycled()) {
                holder.pieceImageView.setImageBitmap(piece);
            } else {
                // Clears any bitmap a reused view still holds, so a null or recycled piece never
                // shows an old image.
                holder.pieceImageView.setImageResource(android.R.color.transparent);
            }
            holder.pieceImageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        } else {
            // 其他情况，设置为透明
            holder.pieceImageView.setImageResource(android.R.color.transparent);
            holder.pieceImageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView pieceImageView;
    }
}
