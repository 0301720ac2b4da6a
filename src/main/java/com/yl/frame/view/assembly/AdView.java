package com.yl.frame.view.assembly;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.yl.frame.bean.assembly.AdAssemblyBean;
import com.yl.vlibrary.ad.Ad_Feed_Utils;

/*
    信息流广告位：广告加载到容器中，没有广告时不占位置
 */
public class AdView extends FrameLayout {
    String tag;

    public AdView(Context context, String tag, int adapterPosition, AdAssemblyBean bean, int isDark) {
        super(context);
        // Each slot of a page gets its own tag, so the ad utils keep their ads apart.
        this.tag = tag + "_" + adapterPosition;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ScreenUtils.getPxWithPcScale(context, bean.getMarginLeft()), 0, ScreenUtils.getPxWithPcScale(context, bean.getMarginRight()), 0);
        setLayoutParams(params);
    }

    /**
     * Loads the feed ad into the slot while it holds none yet.
     */
    public void resumeAd() {
        if (getChildCount() == 0 && getContext() instanceof Activity) {
            new Ad_Feed_Utils().show_ad((Activity) getContext(), this, tag);
        }
    }
}
