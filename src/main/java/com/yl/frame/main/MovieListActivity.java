/*
 * Shows a three-column grid of films, fetched from the video endpoint page by page. The intent's
 * keyword, mainType and type become filters on every request. initData builds the list and asks
 * for page 1. After that, a scroll listener calls loadPage each time the grid cannot scroll
 * further down. loadPage shares pageNum, loading and hasMore with its response callback, so only
 * one request runs at a time and requests stop once a short page arrives. Tapping a cell opens a
 * detail page built from the film id.
 */
package com.yl.frame.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.mclibrary.activity.MovieNarrateActivity;
import com.base.mclibrary.bean.MovieBean;
import com.base.mclibrary.port.InternetCallBack;
import com.base.mclibrary.utils.function.JsonPraise;
import com.base.mclibrary.utils.okHttp.InternetInterface;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.yl.frame.R;
import com.yl.frame.adapter.MovieHotAdapter;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.bean.BaseModel;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.app.UrlCenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 影视列表：按 keyword、mainType（或路由给的 type）分页加载，滑到底部加载下一页；点击打开详情。
 */
public class MovieListActivity extends BaseActivity {
    /**
     * Sent as pageSize and also used to detect the last page: a reply with fewer rows than this
     * ends paging.
     */
    public static final int PAGE_SIZE = 20;
    MovieHotAdapter adapter;
    /**
     * Next page to request; it starts at 1 and moves on only after a page has been appended.
     */
    int pageNum = 1;
    /**
     * True while a request is in flight; it stops repeated scroll events from sending duplicate
     * requests for the same page.
     */
    boolean loading = false;
    boolean hasMore = true;

    @Override
    protected int intiLayout() {
        return R.layout.activity_movie_list;
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        String keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.tv_title)).setText(!TextUtils.isEmpty(title) ? title : TextUtils.isEmpty(keyword) ? "影视" : keyword);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyMovie = findViewById(R.id.recy_movie);
        recyMovie.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new MovieHotAdapter(new ArrayList<MovieBean>());
        recyMovie.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                MovieBean bean = adapter.getItem(position);
                startActivity(new Intent(MovieListActivity.this, MovieNarrateActivity.class)
                        .putExtra("url", UrlCenter.videoDetailsUrl + bean.id)
                        .putExtra("title", bean.title));
            }
        });
        recyMovie.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the bottom is reached. onScrolled fires
                // many times there, and the loading flag absorbs the extra calls.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        // Loads the first page right away, since an empty grid cannot be scrolled to trigger the
        // listener.
        loadPage();
    }

    private void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        FormBody.Builder param = new FormBody.Builder();
        param.add("pageNum", pageNum + "");
        param.add("pageSize", PAGE_SIZE + "");
        param.add("appid", LConstant.APPID);
        // -1 means the extra is absent, and then no mainType is sent; 0 counts as a real value and
        // is sent.
        int mainType = getIntent().getIntExtra("mainType", -1);
        if (mainType >= 0) {
            param.add("mainType", mainType + "");
        }
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            param.add("keyword", keyword);
        }
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            param.add("type", type);
        }
        InternetInterface.request(this, UrlCenter.videoUrl, param, 1, new InternetCallBack() {
            @Override
            public void onGetting(Boolean code, String result, int times) {
                // Cleared before any check, so a failed or rejected reply lets the next scroll
                // retry the same pageNum.
                loading = false;
                if (isFinishing() || !code) {
                    return;
                }
                BaseModel<MovieBean> model = JsonPraise.jsonToObj(result, new TypeToken<BaseModel<MovieBean>>() {
                });
                // A non-zero code or missing rows leaves pageNum and hasMore unchanged, so the
                // same page is asked for again later.
                if (model == null || model.code != 0 || model.rows == null) {
                    return;
                }
                List<MovieBean> data = adapter.getData();
                data.addAll(model.rows);
                adapter.notifyDataSetChanged();
                // With 20 rows paging continues; with 13 it stops. If the last page holds exactly
                // 20 rows, one more request is sent, and its 0 rows set hasMore to false.
                hasMore = model.rows.size() == PAGE_SIZE;
                pageNum++;
            }
        });
    }
}
