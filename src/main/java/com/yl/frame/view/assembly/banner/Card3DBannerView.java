/*
 * Builds a horizontal card carousel on a RecyclerView, sized from a BannerAssemblyBean, where the
 * centred card is full size and side cards shrink toward the centre as they scroll away. initView
 * lays out the views, installs a slower smooth-scrolling LinearLayoutManager, a spacing
 * decoration, a PagerSnapHelper and a scroll listener, then solveBanner attaches the adapter after
 * a short delay. The adapter starts far from position 0, and notifyCurrentItemIfChanged turns the
 * centred adapter position into a list index by modulo. That index can set a blurred copy of the
 * current image behind the cards. A self-reposting Runnable on mHandler drives auto-play; attach
 * and detach restart and stop it.
 */
package com.yl.frame.view.assembly.banner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.yl.frame.R;
import com.yl.frame.adapter.CourseBannerRVAdapter;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.BannerAssemblyBean;
import com.yl.frame.view.FeatherImageView;

//3D卡片
public class Card3DBannerView extends FrameLayout {

    private Context mContext;
    private BannerAssemblyBean bannerAssemblyBean;
    String channelColor;
    @BindView(R.id.rv_banner)
    RecyclerView rvBanner;
    @BindView(R.id.iv_cover)
    FeatherImageView ivCover;

    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    private CourseBannerRVAdapter adapter;
    private Handler mHandler = new Handler();
    /**
     * Starts at -1, which no adapter position equals, so the first centred item found is always
     * reported.
     */
    private int lastSnappedPosition = -1;

    public Card3DBannerView(Context context, String channelColor, BannerAssemblyBean bannerAssemblyBean) {
        super(context);
        this.mContext = context;
        this.channelColor = channelColor;
        this.bannerAssemblyBean = bannerAssemblyBean;
        initView();
    }

    // 居中项变化时，按需将当前图片模糊后设为背景
    protected void onCurrentItemChanged(int originalPosition, int realPosition) {
        if (bannerAssemblyBean.isBackgroundBlur()) {
            // realPosition comes from the modulo in notifyCurrentItemIfChanged, so it indexes the
            // list directly; 25 is passed through to the blur helper.
            MyApplication.setAssetImageBlur(mContext, bannerAssemblyBean.getList().get(realPosition).getPic(), ivCover, 25);
        }
    }

    private void initView() {
        //初始化布局
        inflate(mContext, R.layout.layout_banner_card_3d, this);
        ButterKnife.bind(this);
        int imgWidth = ScreenUtils.getPxWithPcScale(mContext, bannerAssemblyBean.getImgWidth());
        int imgMargin = ScreenUtils.getPxWithPcScale(mContext, bannerAssemblyBean.getImgMargin());
        int marginPadd_left = ScreenUtils.getPxWithPcScale(mContext, bannerAssemblyBean.getPaddingLeft());
        int marginPadd_top = ScreenUtils.getPxWithPcScale(mContext, bannerAssemblyBean.getPaddingTop());
        int marginPadd_right = ScreenUtils.getPxWithPcScale(mContext, bannerAssemblyBean.getPaddingRight());
        int marginPadd_bottom = ScreenUtils.getPxWithPcScale(mContext, bannerAssemblyBean.getPaddingBottom());
        // Side padding that centres one card in the RecyclerView. Example: screen 1080, imgWidth
        // 800, left and right margins 20 each, imgMargin 40 gives (1080-800-20-20-40)/2 = 100,
        // leaving 1040-200 = 840 = imgWidth + imgMargin of inner width.
        int paddingLeft = (ScreenUtils.getScreenWidth(mContext) - imgWidth -
                marginPadd_left -
                marginPadd_right -
                imgMargin) / 2;

        // The cast requires the RecyclerView's parent in layout_banner_card_3d to be a
        // RelativeLayout, otherwise it throws ClassCastException; the same holds for ivCover
        // below.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rvBanner.getLayoutParams();
        params.height = ScreenUtils.getPxWithPcScale(mContext, bannerAssemblyBean.getImgHeight());
        params.leftMargin = marginPadd_left;
        params.topMargin = marginPadd_top;
        params.rightMargin = marginPadd_right;
        params.bottomMargin = marginPadd_bottom;
        rvBanner.setLayoutParams(params);

        rvBanner.setPadding(paddingLeft, 0, paddingLeft, 0);
        // Lets the neighbouring cards draw inside the 100 px padding so they show at both sides of
        // the centred card.
        rvBanner.setClipToPadding(false);

        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
        // The cover spans the card height plus the top and bottom margins, so the blurred
        // background fills the whole banner area behind the RecyclerView.
        para.height = ScreenUtils.getPxWithPcScale(mContext, bannerAssemblyBean.getImgHeight()) + marginPadd_top + marginPadd_bottom;
        ivCover.setLayoutParams(para);


        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: on a 1080 px wide screen this is about 0.46 ms,
                        // so a 1080 px scroll takes about 500 ms whatever the screen width.
                        return 500f / displayMetrics.widthPixels; // 控制滑动速度：数值越大，滑动越慢
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        rvBanner.setLayoutManager(layoutManager);


        int margin = ScreenUtils.getPxWithPcScale(mContext, bannerAssemblyBean.getImgMargin()); // 间距（单位 px）
        rvBanner.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Position 0 gets no offset; every other card gets margin/2 on each side, so two
                // neighbours are margin apart (40 gives 20 + 20). With an odd margin, integer
                // division loses one pixel.
                if (position != 0) {
                    // 左右各设置 margin / 2，形成整体 margin 效果
                    outRect.left = margin / 2;
                    outRect.right = margin / 2;
                }
            }
        });

        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvBanner);

        // 滚动监听（仅滚动停止时检测焦点）
        rvBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is checked, so the blur callback fires once per settled
                // scroll, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyCurrentItemIfChanged();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int recyclerCenterX = recyclerView.getWidth() / 2;

                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    int childCenterX = (child.getLeft() + child.getRight()) / 2;

                    // 计算偏移量与缩放比例（越接近中心越大）
                    float offset = Math.abs(recyclerCenterX - childCenterX);
                    // getSacle() is the percent scale of a card whose centre is half the
                    // RecyclerView width from the middle. Example: scale 80, recyclerCenterX 520,
                    // offset 260 gives 1 - 0.2*0.5 = 0.9; offset 520 gives 0.8. Cards farther out
                    // go below that value.
                    float scale = 1f - (100 - bannerAssemblyBean.getSacle()) / 100f * (offset / Math.max(1f, recyclerCenterX));  // 避免除0

                    // 根据位置设置缩放轴心
                    if (childCenterX < recyclerCenterX) {
                        // 左侧 item，以右边缘为轴心
                        child.setPivotX(child.getWidth());
                    } else {
                        // 右侧 item，以左边缘为轴心
                        child.setPivotX(0);
                    }
                    // Pivoting on the edge nearer the centre shrinks side cards away from the
                    // middle, so the gap next to the centred card stays tight.
                    child.setPivotY(child.getHeight() / 2);

                    // 应用缩放
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }
        });


        solveBanner();

    }


    private void solveBanner() {
        // Posts after 200 ms; the adapter, the first position and auto-play are all set up only in
        // this delayed block.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int size = bannerAssemblyBean.getList() == null ? 0 : bannerAssemblyBean.getList().size();
                // With a null or empty list no adapter is set, so neither onAttachedToWindow nor
                // this block ever starts auto-play.
                if (size == 0) return;

                adapter = new CourseBannerRVAdapter(bannerAssemblyBean, bannerAssemblyBean.getList(), mContext);
                rvBanner.setAdapter(adapter);

                // size*500 is a multiple of the list size, so when getRealCount() equals that size
                // the modulo maps it to index 0. For example, 5 items start at 2500, and 2500 % 5
                // = 0.
                rvBanner.scrollToPosition(size * 500); // 初始从中间开始
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // scrollToPosition does not pass through an idle scroll state, so the
                        // first centred item is reported here, after 300 ms of layout time.
                        notifyCurrentItemIfChanged();
                    }
                }, 300);
                // 启动自动轮播
                mHandler.removeCallbacks(runnableForAutoScroll);
                if (bannerAssemblyBean.getIsAuto() == 1) {
                    mHandler.postDelayed(runnableForAutoScroll, bannerAssemblyBean.getRollTime() * 1000); // 轮播间隔时间（秒转毫秒）
                }

            }
        }, 200);

    }

    //自动滚动
    private Runnable runnableForAutoScroll = new Runnable() {
        @Override
        public void run() {
            try {
                if (bannerAssemblyBean.getIsAuto() == 1) {
                    // Reposting before scrolling keeps the chain alive even when no snap view is
                    // found or the scroll throws. A rollTime of 3 gives 3000 ms.
                    mHandler.postDelayed(this, bannerAssemblyBean.getRollTime() * 1000); // 轮播间隔时间（秒转毫秒）
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView != null) {
                        int currentPos = layoutManager.getPosition(snapView);
                        // Goes one adapter position forward through the custom smooth scroller;
                        // when the scroll settles, the idle listener reports the new centred item.
                        rvBanner.smoothScrollToPosition(currentPos + 1);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(runnableForAutoScroll);
        // A null adapter means solveBanner has not finished, and it starts auto-play itself.
        if (adapter != null && bannerAssemblyBean.getIsAuto() == 1) {
            mHandler.postDelayed(runnableForAutoScroll, bannerAssemblyBean.getRollTime() * 1000); // 轮播间隔时间（秒转毫秒）
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting Runnable, which would otherwise keep scrolling a detached view.
        mHandler.removeCallbacks(runnableForAutoScroll);
        super.onDetachedFromWindow();
    }

    private void notifyCurrentItemIfChanged() {
        if (layoutManager == null || rvBanner == null) return;

        int centerX = rvBanner.getWidth() / 2;
        // Width is 0 before the first layout, and every child would then measure against a centre
        // of 0.
        if (centerX == 0) return;  // 还没绘制，尺寸无效

        // 找出距离中心最近的项
        View centerView = null;
        int minDistance = Integer.MAX_VALUE;

        // Uses unscaled left/right bounds; on equal distances the first child in the loop wins.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = (child.getLeft() + child.getRight()) / 2;
            int distance = Math.abs(centerX - childCenter);

            if (distance < minDistance) {
                minDistance = distance;
                centerView = child;
            }
        }

        if (centerView != null) {
            int originalPosition = layoutManager.getPosition(centerView);
            // Only a change of centred adapter position triggers the callback, so settling on the
            // same card twice does nothing.
            if (originalPosition != lastSnappedPosition) {
                lastSnappedPosition = originalPosition;
                if (adapter != null) {
                    int realCount = adapter.getRealCount();
                    // Example: realCount 5, position 2503 gives real index 3.
                    int realPosition = (originalPosition % realCount);
                    onCurrentItemChanged(originalPosition, realPosition);
                }
            }
        }
    }
}
