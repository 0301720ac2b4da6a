/*
 * Renders each tab of a menu bar and highlights the tab whose adapter position equals tab. Padding
 * comes from the app-wide menu config. Depending on the item, each tab icon is hidden, loaded from
 * an asset path, or set from a drawable resource.
 */
package com.yl.frame.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.mclibrary.utils.currency.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;
import com.yl.frame.bean.TabBean;
import com.yl.vlibrary.ad.bean.YlAppMenu;
import com.yl.vlibrary.app.LApp;

import java.util.List;

public class TabAdapter extends BaseQuickAdapter<TabBean, BaseViewHolder> {
    /**
     * Compared with each holder's adapter position in convert, so a caller who changes it must
     * refresh the adapter before the highlight moves.
     */
    public int tab = 0;
    YlAppMenu menu = null;
    public TabAdapter(List<TabBean> data,YlAppMenu menu) {
        super(R.layout.recy_tab, data);
        this.menu = menu;
    }

    @Override
    protected void convert(BaseViewHolder helper, TabBean item) {
        LinearLayout ll_parent= (LinearLayout) helper.getView(R.id.ll_parent);
        int padding = ScreenUtils.getPxWithPcSp(mContext,LApp.getInstance().getMenuConfig().getPadding().longValue());
        ll_parent.setPadding(padding,padding,padding,padding);
        // Floating items under a menu of type 0 get no icon, and menu is read only when isFloat is
        // 1, so it may be null only if no item floats.
        if (item.isFloat==1&&menu.getType()==0){
            helper.setGone(R.id.iv_tab,false);
        }else {
            helper.setGone(R.id.iv_tab,true);
            if (item.type==0){
                MyApplication.setAssetImage(mContext,tab == helper.getAdapterPosition()?item.seletPic:item.defaultPic,(ImageView) helper.getView(R.id.iv_tab));
            }else {
                helper.setImageResource(R.id.iv_tab,helper.getAdapterPosition()==tab?item.selectIcon:item.defaultIcon );
            }
        }

    }
}
