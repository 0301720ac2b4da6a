/*
 * Supplies a ViewPager with an endless loop of 3D banner pages built from a list of banner items.
 * getCount reports Integer.MAX_VALUE whenever there is data, and instantiateItem folds each page
 * position back into the list with a modulo, so the pages repeat in order. Each instantiated page
 * is a new Banner3DView styled by the shared BannerAssemblyBean, and destroyItem removes it again.
 * setNewData swaps the list and forces every page to rebuild.
 */
package com.yl.frame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.yl.frame.bean.assembly.BannerAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.frame.view.Banner3DView;
import com.yl.vlibrary.utils.TargetUtils;

import java.util.List;

public class CourseBannerAdapter extends PagerAdapter {


    private List<BannerAssemblyBean.ItemBean> mData;
    BannerAssemblyBean bannerAssemblyBean;
    private Context mContext;


    public CourseBannerAdapter(BannerAssemblyBean bannerAssemblyBean, List<BannerAssemblyBean.ItemBean> mData, Context mContext){
        this.mData = mData;
        this.bannerAssemblyBean = bannerAssemblyBean;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // An empty or null list gives a count of 0, so instantiateItem never takes a modulo
        // against zero items.
        return (mData!=null && mData.size()!= 0 ) ? Integer.MAX_VALUE : 0;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // here.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged discard and recreate every page, so
        // setNewData shows the new list right away.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example: with 4 items, page position 10 maps to 10 % 4 = 2, which is the third item.
        int realPosition = position % mData.size();
        BannerAssemblyBean.ItemBean banner = mData.get(realPosition);
        Banner3DView view = new Banner3DView(mContext,bannerAssemblyBean,banner);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TargetUtils.isCustomTarget(banner.getTargetType())){
                    banner.setTargetValue(banner.getPic());
                }
                OpenPageUtils.openDetails(mContext,banner.getTargetType(),banner.getTargetValue(),banner.getTargetTitle(), banner.getReadModel(),banner.getRemoteModel(),banner.getData1(),banner.getIsLock(),banner.getLockMsg());
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    public void setNewData(List<BannerAssemblyBean.ItemBean> list) {
        mData = list;
        notifyDataSetChanged();
    }
}
