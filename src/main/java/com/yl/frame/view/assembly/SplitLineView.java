/*
 * A coloured, full-width view used as a divider, with its height and its left and right margins
 * scaled from the bean.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.yl.frame.bean.assembly.LineAssemblyBean;
import com.yl.frame.utils.Utils;

/*
    分割线
 */
public class SplitLineView extends View {

    public SplitLineView(Context context, LineAssemblyBean bean) {
        super(context);
        // A line needs at least one pixel, whatever height the template gives.
        int height = Math.max(1, ScreenUtils.getPxWithPcScale(context, bean.getHeight()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.setMargins(ScreenUtils.getPxWithPcScale(context, bean.getMarginLeft()), 0, ScreenUtils.getPxWithPcScale(context, bean.getMarginRight()), 0);
        setLayoutParams(params);
        // An empty colour uses #EEEEEE; any other value goes through Utils.rgbaToAndroidColor
        // before Color.parseColor reads it.
        setBackgroundColor(Color.parseColor(TextUtils.isEmpty(bean.getLineColor()) ? "#EEEEEE" : Utils.rgbaToAndroidColor(bean.getLineColor())));
    }
}
