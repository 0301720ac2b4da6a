/*
 * Renders one entry of a normal list: an image with an optional text overlay or caption, styled by
 * the shared list bean and filled in from one item bean. initView sizes and rounds the image, adds
 * a border when a border color is given, and loads the picture. It then clones the current
 * constraints of the inner ConstraintLayout, rewires the image and text according to the parent
 * bean's location value, and applies the result. A tap anywhere on that layout opens the item's
 * detail target.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.views.RoundImageView;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.assembly.NormalListAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.frame.utils.Utils;
import com.yl.vlibrary.utils.TargetUtils;

/*
    普通列表itemview
 */
public class NormalListItemView extends LinearLayout {
    Context mContext;
    NormalListAssemblyBean.ItemBean itemBean;
    /**
     * Holds the styling shared by every item in the list, while itemBean supplies the picture,
     * text and target for this entry only.
     */
    NormalListAssemblyBean parentBean;
    RoundImageView ivPic;
    ConstraintLayout clView;
    TextView tvContent;

    public NormalListItemView(Context context, NormalListAssemblyBean parentBean, NormalListAssemblyBean.ItemBean itemBean) {
        super(context);
        mContext = context;
        this.itemBean = itemBean;
        this.parentBean = parentBean;
        initView();

    }

    private void initView() {
        inflate(mContext, R.layout.recy_normal_list, this);
        ivPic = findViewById(R.id.iv_pic);
        tvContent = findViewById(R.id.tv_content);
        clView = findViewById(R.id.cl_view);
        // Computed once and used as the offset for every text-to-image connection below.
        int topBottomMagin = ScreenUtils.getPxWithPcScale(mContext, parentBean.getTextTopBottomMagin());
        //设置图片
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) ivPic.getLayoutParams();
        p.height = ScreenUtils.getPxWithPcScale(mContext, parentBean.getImgHeight());
        ivPic.setLayoutParams(p);
        ivPic.setType(false, ScreenUtils.getPxWithPcSp(mContext, parentBean.getRadius()));
        if (!TextUtils.isEmpty(parentBean.getBorderColor())) {
            // The border color is converted with Utils.rgbaToAndroidColor before it is parsed,
            // while the text color below is parsed as stored. The border width uses the same
            // getPxWithPcSp conversion as the radius.
            ivPic.setBorder(ScreenUtils.getPxWithPcSp(mContext,parentBean.getBorder()), Color.parseColor(Utils.rgbaToAndroidColor(parentBean.getBorderColor())));
        }
        MyApplication.setAssetImage(mContext, itemBean.getPic(), ivPic);

        try {
            // Only an isBold value of 1 gives bold text.
            tvContent.setTypeface(Typeface.defaultFromStyle(parentBean.getIsBold() == 1 ? Typeface.BOLD : Typeface.NORMAL));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConstraintSet set = new ConstraintSet();
        // Cloning copies the constraints already defined in the layout, so each connect below
        // overrides only the sides it names and everything else stays as inflated.
        set.clone(clView);
        // Location 0 shows the image alone: its top and bottom are pinned to the parent, and the
        // text is both cleared and taken out of the layout.
        if (parentBean.getLocation() == 0) {//居中
            set.connect(R.id.iv_pic, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            set.connect(R.id.iv_pic, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            tvContent.setText(null);
            tvContent.setVisibility(GONE);
        } else {
            // The left and right margins are applied as padding inside the text view, not as
            // layout margins.
            tvContent.setPadding(ScreenUtils.getPxWithPcScale(mContext, parentBean.getTextLeftRightMagin()), 0, ScreenUtils.getPxWithPcScale(mContext, parentBean.getTextLeftRightMagin()), 0);
            tvContent.setVisibility(VISIBLE);
            // Like the border, the text color is applied only when set. When set, it must be a
            // string parseColor accepts, or this throws.
            if (!TextUtils.isEmpty(parentBean.getTextColor())) {
                tvContent.setTextColor(Color.parseColor(parentBean.getTextColor()));
            }
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPxWithPcSp(mContext, parentBean.getTextSize()));
            tvContent.setText(itemBean.getText());
            // Values 0, 1 and 2 select left, center and right; other values keep the layout's
            // gravity.
            if (parentBean.getGravity() == 0) {
                tvContent.setGravity(Gravity.LEFT);
            }
            if (parentBean.getGravity() == 1) {
                tvContent.setGravity(Gravity.CENTER);
            }
            if (parentBean.getGravity() == 2) {
                tvContent.setGravity(Gravity.RIGHT);
            }
            // Locations 1 to 3 all pin the image to the parent and lay the text over it, each
            // offset by topBottomMagin. Location 1 aligns the text's top to the image top, 2
            // stretches the text between the image top and bottom, and 3 aligns its bottom to the
            // image bottom.
            if (parentBean.getLocation() == 1) {//居上
                set.connect(R.id.iv_pic, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                set.connect(R.id.iv_pic, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                set.connect(R.id.tv_content, ConstraintSet.TOP, R.id.iv_pic, ConstraintSet.TOP, topBottomMagin);
            }
            if (parentBean.getLocation() == 2) {//覆盖
                set.connect(R.id.iv_pic, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                set.connect(R.id.iv_pic, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                set.connect(R.id.tv_content, ConstraintSet.TOP, R.id.iv_pic, ConstraintSet.TOP, topBottomMagin);
                set.connect(R.id.tv_content, ConstraintSet.BOTTOM, R.id.iv_pic, ConstraintSet.BOTTOM, topBottomMagin);
            }
            if (parentBean.getLocation() == 3) {//居下
                set.connect(R.id.iv_pic, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                set.connect(R.id.iv_pic, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                set.connect(R.id.tv_content, ConstraintSet.BOTTOM, R.id.iv_pic, ConstraintSet.BOTTOM, topBottomMagin);
            }
            // Location 4 stacks the image above the text with the gap between them; location 5
            // reverses this, putting the text on top and the image at the bottom.
            if (parentBean.getLocation() == 4) {//頂部底部
                set.connect(R.id.iv_pic, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                set.connect(R.id.tv_content, ConstraintSet.TOP, R.id.iv_pic, ConstraintSet.BOTTOM, topBottomMagin);
                set.connect(R.id.tv_content, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
            if (parentBean.getLocation() == 5) {//底部頂部
                set.connect(R.id.tv_content, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                set.connect(R.id.tv_content, ConstraintSet.BOTTOM, R.id.iv_pic, ConstraintSet.TOP, topBottomMagin);
                set.connect(R.id.iv_pic, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
        }
        // None of the connections above take effect until applyTo runs. A location outside 0 to 5
        // shows the text but keeps the inflated constraints unchanged.
        set.applyTo(clView);
        clView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a custom target the picture replaces the target value, and that change stays
                // on the item bean for later taps.
                if (TargetUtils.isCustomTarget(itemBean.getTargetType())) {
                    itemBean.setTargetValue(itemBean.getPic());
                }
                OpenPageUtils.openDetails(mContext, itemBean.getTargetType(), itemBean.getTargetValue(), itemBean.getTargetTitle(), itemBean.getReadModel(), itemBean.getRemoteModel(),itemBean.getData1(),itemBean.getIsLock(),itemBean.getLockMsg());
            }
        });
    }
}
