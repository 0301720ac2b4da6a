/*
 * Builds a banner block from BannerAssemblyBean. Style 3 is handed whole to Card3DBannerView;
 * every other style gets a ViewPager sized and inset from the bean. Style 2 shows a centred page
 * with its neighbours visible through CourseBannerAdapter, and other styles page through
 * HolderAdapter, whose pages come from createHolder. When isAuto is 1, a self-reposting runnable
 * on the main-thread handler advances the pager while the view is attached and is removed on
 * detach.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.bigkoo.convenientbanner.holder.Holder;
import com.yl.frame.adapter.BannerCardAdapter;
import com.yl.frame.adapter.BannerNormalAdapter;
import com.yl.frame.adapter.CourseBannerAdapter;
import com.yl.frame.bean.assembly.BannerAssemblyBean;
import com.yl.frame.utils.AlphaAndScalePageTransformer;
import com.yl.frame.view.assembly.banner.Card3DBannerView;

import java.util.List;

/*
    轮播图：style 0 普通，1 卡片，2 3D翻页，3 3D卡片列表；isAuto=1 时每 rollTime 秒翻一页
 */
public class BannerView extends FrameLayout {
    BannerAssemblyBean bean;
    ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BannerView(Context context, String channelColor, BannerAssemblyBean bean) {
        super(context);
        this.bean = bean;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (bean.getStyle() == 3) {
            addView(new Card3DBannerView(context, channelColor, bean));
            // Returning here leaves viewPager null, which onAttachedToWindow checks, so style 3
            // never starts the auto scroll.
            return;
        }
        List<BannerAssemblyBean.ItemBean> list = bean.getList();
        viewPager = new ViewPager(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getPxWithPcScale(context, bean.getImgHeight()));
        params.setMargins(ScreenUtils.getPxWithPcScale(context, bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(context, bean.getPaddingTop()), ScreenUtils.getPxWithPcScale(context, bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(context, bean.getPaddingBottom()));
        addView(viewPager, params);
        if (list == null || list.isEmpty()) {
            // An empty or missing list keeps the pager in the layout with no adapter, so it takes
            // up its height but shows nothing.
            return;
        }
        if (bean.getStyle() == 2) {
            // Neighbouring pages show at the sides, scaled down by the transformer.
            int side = (ScreenUtils.getScreenWidth(context) - ScreenUtils.getPxWithPcScale(context, bean.getImgWidth())) / 2;
            viewPager.setClipToPadding(false);
            // For example, a 1080 px screen and an 800 px image leave 140 px of padding on each
            // side; an image wider than the screen gives no padding.
            viewPager.setPadding(Math.max(0, side), 0, Math.max(0, side), 0);
            viewPager.setPageMargin(ScreenUtils.getPxWithPcScale(context, bean.getImgMargin()));
            viewPager.setPageTransformer(false, new AlphaAndScalePageTransformer());
            viewPager.setAdapter(new CourseBannerAdapter(bean, list, context));
            // The pager starts at a multiple of the list size without animation, for example 3000
            // for three items.
            viewPager.setCurrentItem(list.size() * 1000, false);
        } else {
            viewPager.setAdapter(new HolderAdapter(list));
        }
    }

    private Holder<BannerAssemblyBean.ItemBean> createHolder() {
        // Style 1 gets a card holder; any other style that reaches here uses the normal holder.
        return bean.getStyle() == 1 ? new BannerCardAdapter().initStyle(bean) : new BannerNormalAdapter().initStyle(bean);
    }

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The next page wraps to 0 after the last one, so three pages go 0, 1, 2, 0; with
                // one page or no adapter the pager stays where it is.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // It reposts itself even when the pager did not move, and a rollTime of 0 or less
            // becomes one second.
            handler.postDelayed(this, Math.max(1, bean.getRollTime()) * 1000L);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null && bean.getIsAuto() == 1) {
            // Removing first keeps a repeated attach from queueing a second runnable, which would
            // double the speed.
            handler.removeCallbacks(autoScroll);
            handler.postDelayed(autoScroll, Math.max(1, bean.getRollTime()) * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoScroll);
    }

    /**
     * One page per item, each built and filled by a ConvenientBanner holder.
     */
    private class HolderAdapter extends PagerAdapter {
        List<BannerAssemblyBean.ItemBean> list;

        HolderAdapter(List<BannerAssemblyBean.ItemBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Holder<BannerAssemblyBean.ItemBean> holder = createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, list.get(position));
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
