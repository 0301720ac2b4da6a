/*
 * Grid of theme cards for WallpaperListFragment. Each card shows the theme's preview and title;
 * a tap hands the theme to the listener.
 */
package com.elbelix.livewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elbelix.livewallpaper.model.Theme;

import java.util.List;

/**
 * 主题卡片适配器
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    /**
     * Gets the bound Theme of the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(Theme theme);
    }

    /**
     * Stored as passed, not copied, so the caller's later changes show once it notifies this
     * adapter.
     */
    private final List<Theme> themes;
    /**
     * True shows the preview generated at run time; the cover resource stands in while a theme has none.
     */
    private final boolean usePreview;
    /**
     * Read at tap time, so a listener set after cards are bound still receives their taps; while
     * null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public ThemeAdapter(List<Theme> themes, boolean usePreview) {
        this.themes = themes;
        this.usePreview = usePreview;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_item_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        Theme theme = themes.get(position);
        // The cover resource shows when previews are off or this theme has no preview drawable
        // yet.
        if (usePreview && theme.getPreviewDrawable() != null) {
            holder.preview.setImageDrawable(theme.getPreviewDrawable());
        } else {
            holder.preview.setImageResource(theme.getCoverRes());
        }
        holder.title.setText(theme.getTitle());
        // Each bind replaces the click listener, so a recycled card always reports the theme it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(theme);
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView title;

        ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            // The lookups run once per holder, and every later bind reuses these two references.
            preview = itemView.findViewById(R.id.ivThemePreview);
            title = itemView.findViewById(R.id.tvThemeTitle);
        }
    }
}
