/*
 * Lays out the bean's items as NormalListItemView cells in horizontal rows of column cells each,
 * inside padding scaled from the bean; a null list leaves only the padding.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.yl.frame.bean.assembly.NormalListAssemblyBean;

import java.util.List;

/*
    普通列表：每行 column 个 NormalListItemView，等宽
 */
public class NormalListView1 extends LinearLayout {

    public NormalListView1(Context context, NormalListAssemblyBean bean) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(ScreenUtils.getPxWithPcScale(context, bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(context, bean.getPaddingTop()), ScreenUtils.getPxWithPcScale(context, bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(context, bean.getPaddingBottom()));
        List<NormalListAssemblyBean.ItemBean> list = bean.getList();
        if (list == null) {
            return;
        }
        // A column count of 0 or less is treated as 1, which also keeps the modulo below from
        // dividing by zero.
        int column = Math.max(1, bean.getColumn());
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % column == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Width 0 with weight 1 gives every cell the same share of the row.
            row.addView(new NormalListItemView(context, bean, list.get(i)), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The last row keeps the column widths by filling its empty cells.
        while (list.size() % column != 0 && row.getChildCount() < column) {
            // For example, 5 items in 3 columns give rows of 3 and 2, and one filler brings the
            // second row to 3; an empty list adds no row and no filler.
            row.addView(new LinearLayout(context), new LayoutParams(0, 0, 1f));
        }
    }
}
