/*
 * A blank view as wide as its parent, with a height converted from the bean by
 * ScreenUtils.getPxWithPcScale, the same conversion the other blocks use for their sizes.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.yl.frame.bean.assembly.SpaceAssemblyBean;

/*
    空白间隔，高度为屏幕宽度的百分比
 */
public class SpaceView extends View {

    public SpaceView(Context context, SpaceAssemblyBean bean) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getPxWithPcScale(context, bean.getHeight())));
    }
}
