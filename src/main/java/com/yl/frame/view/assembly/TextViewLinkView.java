/*
 * Shows a configured text from a TextAssemblyBean, optionally with an image placed in one of two
 * slots, in a FrameLayout. initView first builds one shared click listener that calls
 * OpenPageUtils.openDetails. It then sets up the image slot chosen by imgLocation and wires the
 * text and the visible image to that listener. After that it applies padding and the text's
 * content, color, size, weight and gravity. Every size goes through ScreenUtils before it is used.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.TextAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.vlibrary.utils.TargetUtils;

public class TextViewLinkView extends FrameLayout {

    TextView tvContent;
    TextAssemblyBean bean;
    ImageView ivPic, ivPicLeft;

    public TextViewLinkView(Context context, TextAssemblyBean bean) {
        super(context);
        this.bean = bean;
        // The bean is assigned first because initView reads it throughout.
        initView(context);
    }


    private void initView(Context context) {
        inflate(context, R.layout.layout_textview, this);
        tvContent = (TextView) findViewById(R.id.tv_content);
        ivPic = findViewById(R.id.iv_pic);
        ivPicLeft = findViewById(R.id.iv_pic_left);
        // One listener serves the text and whichever image is shown; for a custom target type it
        // copies rightPic into the bean's targetValue before opening, mutating the bean.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TargetUtils.isCustomTarget(bean.getTargetType())) {
                    bean.setTargetValue(bean.getRightPic());
                }
                OpenPageUtils.openDetails(getContext(), bean.getTargetType(), bean.getTargetValue(), bean.getTargetTitle(), bean.getReadModel()
                        , bean.getRemoteModel(), bean.getData1(), bean.getIsLock(), bean.getLockMsg());

            }
        };
        // An image appears only when rightPic is non-empty; imgLocation 0 uses iv_pic, and any
        // other value uses iv_pic_left.
        if (!TextUtils.isEmpty(bean.getRightPic())) {
            LinearLayout.LayoutParams layoutParams;
            if (bean.getImgLocation() == 0) {
                ivPic.setVisibility(VISIBLE);
                ivPicLeft.setVisibility(GONE);
                // The cast assumes iv_pic sits in a LinearLayout; width and height come from
                // picWidth and picHeigh scaled by getPxWithPcScale.
                layoutParams = (LinearLayout.LayoutParams) ivPic.getLayoutParams();
                layoutParams.width = ScreenUtils.getPxWithPcScale(getContext(), bean.getPicWidth());
                {
                    layoutParams.height = ScreenUtils.getPxWithPcScale(getContext(), bean.getPicHeigh());
                }
                // For iv_pic the imgTxtSpace gap goes on the image's left margin, while for
                // iv_pic_left it goes on the right margin.
                layoutParams.setMargins(ScreenUtils.getPxWithPcScale(getContext(), bean.getImgTxtSpace()), 0, 0, 0);
                ivPic.setLayoutParams(layoutParams);
                MyApplication.setAssetImage(getContext(), bean.getRightPic(), ivPic);
                tvContent.setOnClickListener(clickListener);
                ivPic.setOnClickListener(clickListener);
            } else {
                ivPicLeft.setVisibility(VISIBLE);
                ivPic.setVisibility(GONE);
                layoutParams = (LinearLayout.LayoutParams) ivPicLeft.getLayoutParams();
                layoutParams.width = ScreenUtils.getPxWithPcScale(getContext(), bean.getPicWidth());
                {
                    layoutParams.height = ScreenUtils.getPxWithPcScale(getContext(), bean.getPicHeigh());
                }
                layoutParams.setMargins(0, 0, ScreenUtils.getPxWithPcScale(getContext(), bean.getImgTxtSpace()), 0);
                ivPicLeft.setLayoutParams(layoutParams);
                MyApplication.setAssetImage(getContext(), bean.getRightPic(), ivPicLeft);
                tvContent.setOnClickListener(clickListener);
                ivPicLeft.setOnClickListener(clickListener);
            }
        } else {
            // With no image, both slots are hidden and only the text is clickable.
            ivPic.setVisibility(GONE);
            ivPicLeft.setVisibility(GONE);
            tvContent.setOnClickListener(clickListener);
        }
        // Padding applies to this whole view, not to the text alone.
        setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom()));
        // If getText() is null, replaceAll throws, the exception is caught and printed, and the
        // layout's text stays; "a<br/>b" becomes "a" and "b" on two lines.
        try {
            tvContent.setText(bean.getText().replaceAll("<br/>", "\n"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // textColor must be a string Color.parseColor accepts, such as "#FF0000"; this call is
        // outside the try, so a bad value throws IllegalArgumentException.
        tvContent.setTextColor(Color.parseColor(bean.getTextColor()));
        // COMPLEX_UNIT_PX stops the TextView from scaling the already converted size a second
        // time.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPxWithPcSp(getContext(), bean.getTextSize()));
        tvContent.setTypeface(Typeface.defaultFromStyle(bean.getIsBold() == 1 ? Typeface.BOLD : Typeface.NORMAL));
        // Gravity 0 is left, 1 is center and 2 is right; any other value leaves the layout's
        // gravity unchanged.
        if (bean.getGravity() == 0) {
            tvContent.setGravity(Gravity.LEFT);
        }
        if (bean.getGravity() == 1) {
            tvContent.setGravity(Gravity.CENTER);
        }
        if (bean.getGravity() == 2) {
            tvContent.setGravity(Gravity.RIGHT);
        }

    }


}
