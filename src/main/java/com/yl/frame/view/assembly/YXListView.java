/*
 * Lays out an app_yxlist container from a YXListAssemblyBean, with child views freely positioned
 * by per-item left/top offsets. The frame gets padding, side margins and a minimum height before
 * initData fills it. Items of type 0 become RoundImageViews with a loaded picture, a corner radius
 * and an optional border. Items of type 1 become single-line TextViews; any other type is skipped.
 * Every child opens its item's target through OpenPageUtils.openDetails, and a background image
 * fills the rounded cover only when the bean names one.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.views.RoundImageView;
import com.base.mclibrary.views.shape.ShapeConstraintLayout;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.YXListAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.frame.utils.Utils;
import com.yl.vlibrary.utils.TargetUtils;

//特殊   内部元素可以乱放
public class YXListView extends LinearLayout {
    /**
     * Read once during construction; initView and initData both require it to be non-null.
     */
    YXListAssemblyBean bean = null;
    ShapeConstraintLayout clParent;
    FrameLayout flContent;
    RoundImageView ivCover;
    Context context;

    public YXListView(Context context, YXListAssemblyBean bean) {
        super(context);
        this.bean = bean;
        this.context = context;
        // Called only after bean and context are set, because initView reads both.
        initView();
    }

    private void initView() {
        inflate(context, R.layout.app_yxlist, this);
        ivCover = findViewById(R.id.iv_cover);
        clParent = findViewById(R.id.cl_parent);
        flContent = findViewById(R.id.fl_content);
        flContent.setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom()));
        // fl_content's parent must be a ConstraintLayout for this cast to succeed.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) flContent.getLayoutParams();
        layoutParams.leftMargin = ScreenUtils.getPxWithPcScale(getContext(), bean.getMarginLeft());
        layoutParams.rightMargin = ScreenUtils.getPxWithPcScale(getContext(), bean.getMarginRight());
        // A minimum height instead of a fixed one lets the frame grow to fit children placed below
        // minHeight; for example, with minHeight 0 the children alone set the height.
        flContent.setMinimumHeight(ScreenUtils.getPxWithPcScale(getContext(), bean.getMinHeight()));
        flContent.setLayoutParams(layoutParams);
        // Children are built after the frame is configured.
        initData();
        if (!TextUtils.isEmpty(bean.getBackground())) {
            // The cover's radius is converted with getPxWithPcSp, unlike the getPxWithPcScale used
            // for the frame.
            ivCover.setType(false, ScreenUtils.getPxWithPcSp(context, bean.getBgRadius()));
            MyApplication.setAssetImage(getContext(), bean.getBackground(), ivCover);
        }

    }


    private void initData() {
        // Clearing first keeps a repeated call from duplicating children.
        flContent.removeAllViews();
        for (int i = 0; i < bean.getList().size(); i++) {
            YXListAssemblyBean.ItemBean itemBean = bean.getList().get(i);
            // For a custom target type, the listener writes the item's pic into its targetValue
            // before each open, changing the shared bean.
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
            if (itemBean.getType() == 0) {
                RoundImageView imageView = new RoundImageView(getContext());
                // Width and height come from position via getPxWithPcSp; only the left and top
                // margins are set, which gives an absolute offset inside the FrameLayout.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getWidth()), ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getHeight()));
                params.setMargins(ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getLeft()), ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getTop()), 0, 0);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(clickListener);
                MyApplication.setAssetImage(getContext(), itemBean.getPic(), imageView);
                // The corner radius is applied after the image load has been requested, and is
                // also converted with getPxWithPcSp.
                imageView.setType(false, ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getRadius()));
                // A border is drawn only when borderColor is non-empty; the color goes through
                // Utils.rgbaToAndroidColor before Color.parseColor, so it must be in the format
                // that converter accepts.
                if (!TextUtils.isEmpty(itemBean.getPosition().getBorderColor())) {
                    imageView.setBorder(ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getBorder()), Color.parseColor(Utils.rgbaToAndroidColor(itemBean.getPosition().getBorderColor())));
                }
                flContent.addView(imageView);
            } else if (itemBean.getType() == 1) {
                TextView tvContent = new TextView(getContext());
                // Text is sized to its content and placed only by its left/top margins.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getLeft()), ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getTop()), 0, 0);
                tvContent.setLayoutParams(params);
                // Unlike the border, this color goes straight to Color.parseColor, which throws on
                // a value it cannot parse.
                tvContent.setTextColor(Color.parseColor(itemBean.getPosition().getTextColor()));
                // Together with setSingleLine, text longer than the available width is cut to one
                // line ending in an ellipsis.
                tvContent.setEllipsize(TextUtils.TruncateAt.END);
                tvContent.setSingleLine();
                tvContent.setText(itemBean.getText());
                // Pixel units stop the TextView from scaling the converted size again; isBold 1
                // means bold, and any other value means normal.
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getTextSize()));
                tvContent.setTypeface(Typeface.defaultFromStyle(itemBean.getPosition().getIsBold() == 1 ? Typeface.BOLD : Typeface.NORMAL));
                tvContent.setOnClickListener(clickListener);
                flContent.addView(tvContent);
            }
        }
    }
}
