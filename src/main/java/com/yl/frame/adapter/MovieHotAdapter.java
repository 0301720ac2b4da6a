/*
 * Binds each MovieBean of the list to one row of the recy_movie_hot layout. Its title goes into
 * tv_title, and its cover string and the iv_cover view are handed to MyApplication.setAssetImage.
 */
package com.yl.frame.adapter;

import android.widget.ImageView;

import com.base.mclibrary.bean.MovieBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.frame.R;
import com.yl.frame.app.MyApplication;

import java.util.List;

/**
 * 影视列表项：封面和标题。
 */
public class MovieHotAdapter extends BaseQuickAdapter<MovieBean, BaseViewHolder> {

    public MovieHotAdapter(List<MovieBean> data) {
        // The base adapter inflates this layout for every row and calls convert once for each item
        // of data.
        super(R.layout.recy_movie_hot, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MovieBean item) {
        helper.setText(R.id.tv_title, item.title);
        // mContext comes from the base adapter. The cover string is passed on as is, with no null
        // check here.
        MyApplication.setAssetImage(mContext, item.cover, (ImageView) helper.getView(R.id.iv_cover));
    }
}
