/*
 * Shows one banner item as a full-size frame holding a rounded image and a title. The constructor
 * inflates and binds the layout, styles both images and the title from the shared banner settings
 * (corner radius, text color, text size), and then fills the image and text from the item when one
 * is given. setData later swaps in another item on the same styled views.
 */
package com.yl.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.views.RoundImageView;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.BannerAssemblyBean;

public class Banner3DView extends FrameLayout {
    BannerAssemblyBean bannerAssemblyBean;
    BannerAssemblyBean.ItemBean itemBean;
    @BindView(R.id.iv_img)
    RoundImageView ivImg;
    @BindView(R.id.iv_top)
    RoundImageView ivTop;
    @BindView(R.id.tv_title)
    ShapeTextView tvTitle;
    private Context mContext;

    /**
     * The banner settings must be assigned before initView, which reads them; a null item leaves
     * the image and title empty until setData is called.
     */
    public Banner3DView(Context context, BannerAssemblyBean bannerAssemblyBean, BannerAssemblyBean.ItemBean itemBean) {
        super(context);
        this.mContext = context;
        this.bannerAssemblyBean = bannerAssemblyBean;
        initView();
        if (itemBean != null) {
            this.itemBean = itemBean;
            applyData(itemBean);
        }
    }

    private void initView() {
        inflate(mContext, R.layout.layout_banner_3d, this);
        // Binding has to follow the inflate so the annotated fields find their views.
        ButterKnife.bind(this);
        setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        ivTop.setVisibility(GONE);
        ivTop.setType(false, ScreenUtils.getPxWithPcSp(mContext, bannerAssemblyBean.getRadius()));
        ivImg.setType(false, ScreenUtils.getPxWithPcSp(mContext, bannerAssemblyBean.getRadius()));

        // Color.parseColor throws IllegalArgumentException if the configured color string cannot
        // be parsed.
        tvTitle.setTextColor(Color.parseColor(bannerAssemblyBean.getTextColor()));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPxWithPcSp(mContext, bannerAssemblyBean.getTextSize()));
    }

    /**
     * Expects a non-null item, since applyData reads it directly.
     */
    public void setData(BannerAssemblyBean.ItemBean itemBean) {
        this.itemBean = itemBean;
        applyData(itemBean);
    }

    private void applyData(BannerAssemblyBean.ItemBean itemBean) {
        MyApplication.setAssetImage(mContext, itemBean.getPic(), ivImg);
        tvTitle.setText(itemBean.getText());

    }
}
