/*
 * Feeds a RecyclerView with a long, repeating strip of 3D banner items. getItemCount multiplies
 * the real list size by MULTIPLE, and onBindViewHolder folds each adapter position back into the
 * list with a modulo, so the same items come round again in order. View holders are created
 * without an item, using only the shared style bean, and receive their item through setData at
 * bind time. getRealCount gives callers the true list size.
 */
package com.yl.frame.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yl.frame.bean.assembly.BannerAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.frame.view.Banner3DView;

import java.util.List;

public class CourseBannerRVAdapter extends RecyclerView.Adapter<CourseBannerRVAdapter.ViewHolder> {

    /**
     * Repeat factor for the item count: 3 items give 3 * 1000 = 3000 adapter positions.
     */
    private static final int MULTIPLE = 1000;
    private List<BannerAssemblyBean.ItemBean> mData;
    private final BannerAssemblyBean bannerAssemblyBean;
    private final Context mContext;

    public CourseBannerRVAdapter(BannerAssemblyBean bannerAssemblyBean,
                                 List<BannerAssemblyBean.ItemBean> mData, Context mContext) {
        this.mData = mData;
        this.bannerAssemblyBean = bannerAssemblyBean;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Banner3DView view = new Banner3DView(mContext, bannerAssemblyBean, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int adapterPos = holder.getAdapterPosition();
        // Binding stops when the holder has no valid adapter position, because NO_POSITION is -1
        // and -1 % size would give a negative index into the list.
        if (adapterPos == RecyclerView.NO_POSITION) return;
        // Example: with 3 items, adapter position 1502 maps to 1502 % 3 = 2, which is the third
        // item.
        int realPosition = adapterPos % mData.size();
        BannerAssemblyBean.ItemBean banner = mData.get(realPosition);
        holder.banner3DView.setData(banner);
        holder.banner3DView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("qyh","position=="+adapterPos);
                // When the target type is 39, the item's picture replaces its target value in
                // place before the details page is opened.
                if (banner.getTargetType()==39){
                    banner.setTargetValue(banner.getPic());
                }
                OpenPageUtils.openDetails(mContext,banner.getTargetType(),banner.getTargetValue(),
                        banner.getTargetTitle(), banner.getReadModel(),banner.getRemoteModel(),banner.getData1(),
                        banner.getIsLock(),banner.getLockMsg());
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mData != null && !mData.isEmpty()) ? mData.size() * MULTIPLE : 0;
    }

    /**
     * Unlike getItemCount, this returns the list size without the repeat factor, and 0 for a null
     * list.
     */
    public int getRealCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setNewData(List<BannerAssemblyBean.ItemBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        Banner3DView banner3DView;

        ViewHolder(@NonNull Banner3DView itemView) {
            super(itemView);
            this.banner3DView = itemView;
        }
    }
}
