/*
 * Turns a YXListAssemblyBean into an inflated app_yxlist layout whose content frame gets the
 * bean's padding, side margins and fixed height, each converted to pixels by ScreenUtils. initView
 * sizes the frame first and then calls initData. initData adds one absolutely placed ImageView per
 * item of type 0 and skips every other type. Each ImageView opens the item's target through
 * OpenPageUtils.openDetails on click. A background image is drawn into the rounded cover only when
 * the bean names one.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.views.RoundImageView;
import com.base.mclibrary.views.shape.ShapeConstraintLayout;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.YXListAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.vlibrary.utils.TargetUtils;

public class RequListView extends LinearLayout {
    /**
     * Configuration read once during construction; initView and initData both depend on it being
     * non-null.
     */
    YXListAssemblyBean bean = null;
    ShapeConstraintLayout clParent;
    FrameLayout flContent;
    RoundImageView ivCover;
    /**
     * Kept because initView inflates with this field rather than getContext().
     */
    Context context;

    public RequListView(Context context, YXListAssemblyBean bean) {
        super(context);
        this.bean = bean;
        this.context = context;
        // Must come after both assignments, since initView reads bean and context.
        initView();
    }

    private void initView() {
        inflate(context, R.layout.app_yxlist, this);
        ivCover = findViewById(R.id.iv_cover);
        clParent = findViewById(R.id.cl_parent);
        flContent = findViewById(R.id.fl_content);
        flContent.setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom()));
        // The cast needs fl_content's parent in app_yxlist to be a ConstraintLayout, or it throws
        // ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) flContent.getLayoutParams();
        layoutParams.leftMargin = ScreenUtils.getPxWithPcScale(getContext(), bean.getMarginLeft());
        layoutParams.height = ScreenUtils.getPxWithPcScale(getContext(), bean.getHeight());
        layoutParams.rightMargin = ScreenUtils.getPxWithPcScale(getContext(), bean.getMarginRight());
        // Re-applying the edited params is what makes the new margins and height take effect.
        flContent.setLayoutParams(layoutParams);
        // Children are built only after the frame has its padding and size.
        initData();
        if (!TextUtils.isEmpty(bean.getBackground())) {
            // The corner radius is converted with getPxWithPcSp, not the getPxWithPcScale used for
            // padding and margins.
            ivCover.setType(false, ScreenUtils.getPxWithPcSp(context, bean.getBgRadius()));
            MyApplication.setAssetImage(getContext(), bean.getBackground(), ivCover);
        }

    }


    private void initData() {
        // Clearing first stops a repeated call from stacking duplicate children.
        flContent.removeAllViews();
        for (int i = 0; i < bean.getList().size(); i++) {
            YXListAssemblyBean.ItemBean itemBean = bean.getList().get(i);
            // The listener captures this item; for a custom target type it overwrites the item's
            // targetValue with its pic before each open, so the bean itself is changed.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TargetUtils.isCustomTarget(itemBean.getTargetType())) {
                        itemBean.setTargetValue(itemBean.getPic());
                    }
                    OpenPageUtils.openDetails(getContext(), itemBean.getTargetType(), itemBean.getTargetValue(), itemBean.getTargetTitle()
                            , itemBean.getReadModel(), itemBean.getRemoteModel(), itemBean.getData1(), itemBean.getIsLock(), itemBean.getLockMsg());

                }
            };
            // Only type 0 becomes a view; width, height, left and top from position are converted
            // to pixels, and the left/top margins place it absolutely inside the FrameLayout.
            if (itemBean.getType() == 0) {
                ImageView imageView = new ImageView(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getWidth()), ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getHeight()));
                params.setMargins(ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getLeft()), ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getTop()), 0, 0);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(clickListener);
                flContent.addView(imageView);
            }
        }
    }



}
