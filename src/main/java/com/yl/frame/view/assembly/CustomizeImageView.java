/*
 * Shows one image block described by an ImageAssemblyBean and opens a detail page when it is
 * tapped. The constructor stores the context and the bean, then inflates the layout. setData then
 * sizes the image in one of two ways: from the bean's fixed height, or, when that height is
 * negative, from the loaded picture's own aspect ratio. In both cases the view replaces its own
 * layout params with LinearLayout params whose margins come from the bean's padding values, so the
 * sizing happens here rather than in the parent.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.views.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.ImageAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.vlibrary.utils.TargetUtils;

/*
  自定義圖片view
 */
public class CustomizeImageView extends FrameLayout {
    private Context mContext;
    private ImageAssemblyBean bean;
    private RoundImageView ivImg;

    public CustomizeImageView(Context context, ImageAssemblyBean bean) {
        super(context);
        mContext = context;
        this.bean = bean;
        // initView has to run after bean is assigned, because setData reads it straight away.
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.layout_customize_image, this);
        ivImg = findViewById(R.id.iv_img);

        setData();

    }

    /*
      用於測試數據使用
     */
    private void testData() {
        bean.setImgHeight(10);
        bean.setPaddingBottom(1);
        bean.setPaddingLeft(3);
        bean.setPaddingRight(3);
        bean.setPaddingTop(1);
        bean.setRadius(10);

    }

    private void setData() {
        // The corner radius is set before the branch, so both the fixed-height path and the
        // aspect-ratio path get rounded corners.
        ivImg.setType(false, ScreenUtils.getPxWithPcSp(mContext, bean.getRadius()));
        // A height of zero or more gives a fixed height converted with getPxWithPcScale; only a
        // negative value falls through to the aspect-ratio branch.
        if (bean.getImgHeight() >= 0) {
            MyApplication.setAssetImage(mContext, bean.getPic(), ivImg);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getPxWithPcScale(mContext, bean.getImgHeight()));
            layoutParams.setMargins(ScreenUtils.getPxWithPcScale(mContext, bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(mContext, bean.getPaddingTop()), ScreenUtils.getPxWithPcScale(mContext, bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(mContext, bean.getPaddingBottom()));
            setLayoutParams(layoutParams);
        } else {
            //表示原比例
            Glide.with(getContext())
                    .load(bean.getPic())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            int width = resource.getIntrinsicWidth();  // 原图宽度
                            int height = resource.getIntrinsicHeight(); // 原图高度
                            // 获取指定照片视图的宽度
                            double v1 = 100.0 - bean.getPaddingLeft() - bean.getPaddingRight();
                            // Here the padding values act as percentages of screen width. On a
                            // 1080 px screen with left and right padding of 3, v1 is 94 and the
                            // width is 1080 * 94 / 100 = 1015 px after truncation.
                            int originalWidth = (int) (ScreenUtils.getScreenWidth(mContext) * v1 / 100.0);
                            ivImg.setImageDrawable(resource);
                            // 根据原比例设置图片高度
                            int originalHeight = originalWidth * height / width;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, originalHeight);
                            layoutParams.setMargins(ScreenUtils.getPxWithPcScale(mContext, bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(mContext, bean.getPaddingTop()), ScreenUtils.getPxWithPcScale(mContext, bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(mContext, bean.getPaddingBottom()));
                            setLayoutParams(layoutParams);
                        }
                    });
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For custom targets the picture address overwrites the bean's target value, and
                // that change stays on the bean for later taps.
                if (TargetUtils.isCustomTarget(bean.getTargetType())) {
                    bean.setTargetValue(bean.getPic());
                }
                OpenPageUtils.openDetails(mContext, bean.getTargetType(), bean.getTargetValue(), bean.getTargetTitle(), bean.getReadModel(), bean.getRemoteModel(),bean.getData1(),bean.getIsLock(),bean.getLockMsg());
            }
        });

    }
}
