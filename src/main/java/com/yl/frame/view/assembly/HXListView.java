/*
 * Lays out a horizontal strip of image cards described by an HxListAssemblyBean and opens a detail
 * page when an image is tapped. Each card is an image with an optional caption below it. The
 * constructor stores the bean and then calls initView, which inflates the layout, applies padding
 * and side margins to the scroll view, draws an optional background image, and calls initData.
 * initData builds one vertical column per list entry inside the scrolling row. Card size, spacing,
 * text style and alignment come from the parent bean, while the picture, caption and target come
 * from each item.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.views.RoundImageView;
import com.base.mclibrary.views.shape.ShapeConstraintLayout;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.HxListAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.vlibrary.utils.TargetUtils;

/*
    横向列表
 */
public class HXListView extends LinearLayout {
    RoundImageView ivCover;
    ShapeConstraintLayout clParent;
    LinearLayout llContent;
    HorizontalScrollView scView;
    HxListAssemblyBean bean = null;
    Context context;

    public HXListView(Context context, HxListAssemblyBean bean) {
        super(context);
        this.bean = bean;
        this.context = context;
        // initView reads bean and context straight away, so both must be assigned before it is
        // called.
        initView();
    }

    private void initView() {
        inflate(context, R.layout.app_hxlist, this);
        ivCover = findViewById(R.id.iv_cover);
        clParent = findViewById(R.id.cl_parent);
        llContent = findViewById(R.id.ll_content);
        scView = findViewById(R.id.sc_view);
        scView.setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom()));
        // 获取LayoutParams对象
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scView.getLayoutParams();
        layoutParams.leftMargin = ScreenUtils.getPxWithPcScale(getContext(), bean.getMarginLeft());
        layoutParams.rightMargin = ScreenUtils.getPxWithPcScale(getContext(), bean.getMarginRight());
        // 设置回HorizontalScrollView
        scView.setLayoutParams(layoutParams);

        // When no background is set, the cover keeps what the layout gives it and no corner radius
        // is applied.
        if (!TextUtils.isEmpty(bean.getBackground())) {
            ivCover.setType(false, ScreenUtils.getPxWithPcSp(context, bean.getBgRadius()));
            MyApplication.setAssetImage(getContext(), bean.getBackground(), ivCover);
        }
        initData();
    }

    private void initData() {
        // Clearing first means a second call rebuilds the row instead of adding duplicates.
        llContent.removeAllViews();
        for (int i = 0; i < bean.getList().size(); i++) {
            HxListAssemblyBean.ItemBean itemBean = bean.getList().get(i);
            int height = ScreenUtils.getPxWithPcScale(getContext(), bean.getImgHeight());
            int width = ScreenUtils.getPxWithPcScale(getContext(), bean.getImgWidth());
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(VERTICAL);
            LayoutParams layoutParams = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The gap goes to the right of every card except the last. With three entries, cards 0
            // and 1 get it and card 2 ends flush.
            if (i != bean.getList().size() - 1) {
                layoutParams.rightMargin = ScreenUtils.getPxWithPcScale(getContext(), bean.getLeftRightSpace());
            }
            linearLayout.setLayoutParams(layoutParams);
            // 圖片
            RoundImageView ivPic = new RoundImageView(context);
            MyApplication.setAssetImage(context, itemBean.getPic(), ivPic);
            // FIT_XY stretches every picture to exactly the card width and image height, ignoring
            // the picture's aspect ratio.
            ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            ivPic.setLayoutParams(lp);
            ivPic.setType(false, ScreenUtils.getPxWithPcSp(context, bean.getRadius()));
            ivPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a custom target the item's picture replaces its target value, and that
                    // change stays on the item for later taps.
                    if (TargetUtils.isCustomTarget(itemBean.getTargetType())) {
                        itemBean.setTargetValue(itemBean.getPic());
                    }
                    OpenPageUtils.openDetails(context, itemBean.getTargetType(), itemBean.getTargetValue(), itemBean.getTargetTitle(), itemBean.getReadModel(), itemBean.getRemoteModel(),itemBean.getData1(),itemBean.getIsLock(),itemBean.getLockMsg());
                }
            });
            linearLayout.addView(ivPic);
            // 文字
            if (!TextUtils.isEmpty(itemBean.getText())) {
                int margin = ScreenUtils.getPxWithPcScale(context, bean.getTextTopBottomMagin());
                TextView textView = new TextView(context);
                try {
                    // Only an isBold value of 1 gives bold text; any other value gives normal
                    // weight.
                    textView.setTypeface(Typeface.defaultFromStyle(bean.getIsBold() == 1 ? Typeface.BOLD : Typeface.NORMAL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LayoutParams lp_text = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(lp_text);
                // Setting the margin after setLayoutParams still works, because the view holds
                // this same params object and has not been laid out yet.
                lp_text.topMargin = margin;
                if (!TextUtils.isEmpty(bean.getTextColor())) {
                    // When a color is set, it must be a string that Color.parseColor accepts, or
                    // this line throws.
                    textView.setTextColor(Color.parseColor(bean.getTextColor()));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPxWithPcSp(context, bean.getTextSize()));
                textView.setText(itemBean.getText());
                // Values 0, 1 and 2 select left, center and right; any other value leaves the
                // TextView's default gravity.
                if (bean.getGravity() == 0) {
                    textView.setGravity(Gravity.LEFT);
                }
                if (bean.getGravity() == 1) {
                    textView.setGravity(Gravity.CENTER);
                }
                if (bean.getGravity() == 2) {
                    textView.setGravity(Gravity.RIGHT);
                }
                linearLayout.addView(textView);
            }
            llContent.addView(linearLayout);
        }
    }
}
