/*
 * Builds and fills one card-style page of a ConvenientBanner carousel from a banner item.
 * initStyle must be called before createView, because createView reads the corner radius, text
 * colour and text size from the stored style bean and would fail on a null one. createView
 * inflates the card layout and applies that shared style once per view. UpdateUI then binds each
 * item's picture and caption and wires the click that opens the item's target page.
 */
package com.yl.frame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.views.RoundImageView;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.bigkoo.convenientbanner.holder.Holder;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.BannerAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.vlibrary.utils.TargetUtils;

public class BannerCardAdapter implements Holder<BannerAssemblyBean.ItemBean> {


    private RoundImageView ivImg;
    BannerAssemblyBean bannerAssemblyBean;
    private View view;
    private ShapeTextView tvTitle;
    private Context context;
    @Override
    public View createView(Context context) {
        view = View.inflate(context, R.layout.recy_card_banner,null);
        this.context = context;
        tvTitle = view.findViewById(R.id.tv_title);
        ivImg = view.findViewById(R.id.iv_img);

        // Radius and text size both go through the same pixel conversion, and Color.parseColor
        // throws IllegalArgumentException if the style's colour string is not a valid colour.
        ivImg.setType(false, ScreenUtils.getPxWithPcSp(context,bannerAssemblyBean.getRadius()));
        tvTitle.setTextColor(Color.parseColor(bannerAssemblyBean.getTextColor()));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPxWithPcSp(context, bannerAssemblyBean.getTextSize()));
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerAssemblyBean.ItemBean data) {
        MyApplication.setAssetImage(context,data.getPic(),ivImg);
        // TextUtils.isEmpty treats null and an empty string alike, so either one collapses the
        // caption entirely.
        if (TextUtils.isEmpty(data.getText())){
            tvTitle.setVisibility(View.GONE);
        }else {
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(data.getText());
        ivImg.setOnClickListener(view -> {
            // For custom target types the picture path overwrites the target value on the item
            // object itself, so the change stays on the shared item after the click.
            if (TargetUtils.isCustomTarget(data.getTargetType())){
                data.setTargetValue(data.getPic());
            }
            OpenPageUtils.openDetails(context,data.getTargetType(),data.getTargetValue(),data.getTargetTitle(),data.getReadModel(),data.getRemoteModel(),data.getData1(),data.getIsLock(),data.getLockMsg());
        });
    }
    public BannerCardAdapter initStyle(BannerAssemblyBean bannerAssemblyBean){
        this.bannerAssemblyBean = bannerAssemblyBean;
        return this;
    }
}
