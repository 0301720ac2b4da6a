/*
 * Shows one page of movies from the video service in a three-column grid, under an optional title,
 * and opens MovieNarrateActivity when a movie is tapped. The constructor builds the views with an
 * empty adapter and then calls loadData once. The request callback fills the adapter only when the
 * call succeeds and the parsed reply has code 0; otherwise the grid stays empty.
 */
package com.yl.frame.view.assembly;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.mclibrary.activity.MovieNarrateActivity;
import com.base.mclibrary.bean.MovieBean;
import com.base.mclibrary.port.InternetCallBack;
import com.base.mclibrary.utils.currency.Utils;
import com.base.mclibrary.utils.function.JsonPraise;
import com.base.mclibrary.utils.okHttp.InternetInterface;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.yl.frame.adapter.MovieHotAdapter;
import com.yl.frame.bean.BaseModel;
import com.yl.frame.bean.assembly.MovieAssemblyBean;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.app.UrlCenter;

import okhttp3.FormBody;

/*
    影视模块：标题加一页影视（mainType、pageSize），点击打开影视详情
 */
public class MovieView extends LinearLayout {
    MovieHotAdapter adapter;
    MovieAssemblyBean bean;

    public MovieView(Context context, MovieAssemblyBean bean) {
        super(context);
        this.bean = bean;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A title row is added only for a non-empty title, and a missing text colour falls back to
        // #333333.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(bean.getTitle());
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvTitle.setTextColor(Color.parseColor(TextUtils.isEmpty(bean.getTextColor()) ? "#333333" : bean.getTextColor()));
            int padding = Utils.dp2Px(context, 12);
            tvTitle.setPadding(padding, padding, padding, 0);
            addView(tvTitle);
        }
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new MovieHotAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                MovieBean movie = adapter.getItem(position);
                // The detail url is videoDetailsUrl with the movie id appended, and the movie
                // title goes along as the title extra.
                getContext().startActivity(new Intent(getContext(), MovieNarrateActivity.class)
                        .putExtra("url", UrlCenter.videoDetailsUrl + movie.id)
                        .putExtra("title", movie.title));
            }
        });
        // The grid wraps its content, so it grows with the loaded items inside the vertical block.
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadData();
    }

    private void loadData() {
        FormBody.Builder param = new FormBody.Builder();
        // Only the first page is ever requested.
        param.add("pageNum", "1");
        // A page size of 0 or less sends 6 instead; for example pageSize 9 sends 9 and pageSize 0
        // sends 6.
        param.add("pageSize", (bean.getPageSize() > 0 ? bean.getPageSize() : 6) + "");
        param.add("appid", LConstant.APPID);
        param.add("mainType", bean.getMainType() + "");
        InternetInterface.request(getContext(), UrlCenter.videoUrl, param, 1, new InternetCallBack() {
            @Override
            public void onGetting(Boolean code, String result, int times) {
                // A failed request returns without touching the adapter, so the grid stays empty.
                if (!code) {
                    return;
                }
                BaseModel<MovieBean> model = JsonPraise.jsonToObj(result, new TypeToken<BaseModel<MovieBean>>() {
                });
                // A null model or a non-zero code is ignored in the same way.
                if (model != null && model.code == 0) {
                    adapter.setNewData(model.rows);
                }
            }
        });
    }
}
