/*
 * Builds and fills one normal-style page of a ConvenientBanner carousel, using the same flow as
 * the card variant but a different layout. The style bean passed to initStyle supplies the radius,
 * caption colour and caption size that createView applies, so initStyle has to run first. UpdateUI
 * loads each item's picture, shows or hides its caption, and makes the image open the item's
 * target when tapped.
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

public class BannerNormalAdapter implements Holder<BannerAssemblyBean.ItemBean> {


    private RoundImageView ivImg;
    BannerAssemblyBean bannerAssemblyBean;
    private View view;
    private ShapeTextView tvTitle;
    private Context context;
    @Override
    public View createView(Context context) {
        view = View.inflate(context, R.layout.recy_normal_banner,null);
        this.context = context;
        tvTitle = view.findViewById(R.id.tv_title);
        ivImg = view.findViewById(R.id.iv_img);

        // Both sizes are converted to pixels by one helper, and an unparseable colour string makes
        // Color.parseColor throw here, while the view is being created.
        ivImg.setType(false,ScreenUtils.getPxWithPcSp(context,bannerAssemblyBean.getRadius()));
        tvTitle.setTextColor(Color.parseColor(bannerAssemblyBean.getTextColor()));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.getPxWithPcSp(context,bannerAssemblyBean.getTextSize()));
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerAssemblyBean.ItemBean data) {
        MyApplication.setAssetImage(context,data.getPic(),ivImg);
        // A null or empty caption sets the title to GONE rather than leaving an empty, padded
        // label behind.
        if (TextUtils.isEmpty(data.getText())){
            tvTitle.setVisibility(View.GONE);
        }else {
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(data.getText());
        ivImg.setOnClickListener(view -> {
            // When the target type counts as custom, the item's picture path becomes its target
            // value before the page opens, and this modifies the item in place.
            if (TargetUtils.isCustomTarget(data.getTargetType())){
                data.setTargetValue(data.getPic());
            }
            OpenPageUtils.openDetails(context,data.getTargetType(),data.getTargetValue(),data.getTargetTitle(),data.getReadModel(),data.getRemoteModel(),data.getData1(),data.getIsLock(),data.getLockMsg());
        });
    }
    public BannerNormalAdapter initStyle(BannerAssemblyBean bannerAssemblyBean){
        this.bannerAssemblyBean = bannerAssemblyBean;
        return this;
    }
}
