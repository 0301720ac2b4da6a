/*
 * Runs a search screen with a keyword box, a list of past searches kept by HistoryUtils, and a
 * two-column grid of hot movies loaded page by page from UrlCenter.videoUrl, plus a feed ad in a
 * banner container. initArgs reads mainType and isNativeChannel, initWidget keeps the root view
 * and creates the adapter, and then initData wires listeners and loads data. mainType decides what
 * a search opens, whether the hot grid is shown, and which mainType the hot request sends.
 * onDestroyView nulls mRootView, and the async callback and onResume check it before touching any
 * view.
 */
package com.yl.frame.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.base.mclibrary.activity.WebActivity;
import com.base.mclibrary.bean.MovieBean;
import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.port.InternetCallBack;
import com.base.mclibrary.utils.currency.Utils;
import com.base.mclibrary.utils.function.HistoryUtils;
import com.base.mclibrary.utils.function.JsonPraise;
import com.base.mclibrary.utils.okHttp.InternetInterface;
import com.base.mclibrary.views.FlowGroupView;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.yl.frame.R;
import com.yl.frame.adapter.MovieHotAdapter;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.app.BaseFragment;
import com.yl.frame.bean.BaseModel;
import com.yl.frame.main.MovieListActivity;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.app.UrlCenter;
import com.yl.vlibrary.utils.ThemeUtils;

import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

public class Fragment_Search extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in initArgs; the two must stay in sync.
     */
    public static final String ARG_MAIN_TYPE = "mainType";
    public static final String ARG_IS_NATIVE_CHANNEL = "isNativeChannel";
    public static final String FRAGMENT_TAG = "Fragment_Search";
    @BindView(R.id.flow_group)
    FlowGroupView flowGroup;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.recy_hot)
    RecyclerView recyHot;
    @BindView(R.id.banner_container)
    FrameLayout mBannerContainer;

    private MovieHotAdapter hotAdapter;
    private View mRootView;
    /**
     * mainType 0 to 2 searches a movie list of the same type, 3 opens a web search and hides the
     * hot grid, and 4 searches the list as type 3. Values above 4 only record history and hide the
     * grid.
     */
    private int mainType = 0;
    /**
     * The hot page number starts at 1. The change button increments it, and getHot sets it back to
     * 1 when a later page comes back empty.
     */
    private int hotPage = 1;
    /**
     * When true, the back arrow is hidden and finishPage returns without doing anything.
     */
    private boolean isNativeChannel = false;

    public static Fragment_Search newInstance(int mainType) {
        return newInstance(mainType, false);
    }

    public static Fragment_Search newInstance(int mainType, boolean isNativeChannel) {
        Fragment_Search fragment = new Fragment_Search();
        Bundle args = new Bundle();
        args.putInt(ARG_MAIN_TYPE, mainType);
        args.putBoolean(ARG_IS_NATIVE_CHANNEL, isNativeChannel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        if (bundle != null) {
            mainType = bundle.getInt(ARG_MAIN_TYPE, 0);
            isNativeChannel = bundle.getBoolean(ARG_IS_NATIVE_CHANNEL, false);
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mRootView = root;
        // Starts with no data; getHot fills it through setNewData. It must exist before
        // setListener attaches it to the grid and sets its item listener.
        hotAdapter = new MovieHotAdapter(null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initStatusBar();
        setListener();
        setOthers();
    }

    /**
     * Sizes the status bar placeholder to the real status bar height. It skips the work when the
     * view, the activity or the layout params are absent.
     */
    private void initStatusBar() {
        View rootView = mRootView.findViewById(R.id.statusbar);
        if (rootView == null || getActivity() == null) return;

        int statusBarHeight = BaseActivity.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams == null) return;

        layoutParams.height = statusBarHeight;
        rootView.setLayoutParams(layoutParams);
    }

    private void setListener() {
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
        recyHot.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyHot.setAdapter(hotAdapter);
        mRootView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and returns, so no blank keyword is searched or saved
                // to history.
                if (TextUtils.isEmpty(Utils.getText(etTitle))) {
                    Toast.makeText(getActivity(), "请输入关键词", Toast.LENGTH_SHORT).show();
                    return;
                }
                startSearch(Utils.getText(etTitle));
            }
        });
        mRootView.findViewById(R.id.iv_history_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the user confirms, the stored history is cleared and redrawn; with an
                // empty list, getHistory hides the history block.
                new PromptThemeDialog(getActivity(), "确认清空搜索记录?", new PromptThemeDialog.PromptClickSureListener() {
                    @Override
                    public void onSure() {
                        if (getActivity() == null) return;
                        HistoryUtils.clearSearchHistory(getActivity());
                        getHistory();
                    }

                    @Override
                    public void onClose() {

                    }
                }).show();
            }
        });
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "详情");
                // The detail page URL is videoDetailsUrl with the tapped movie's id appended,
                // opened in WebActivity under the title "详情".
                intent.putExtra("url", UrlCenter.videoDetailsUrl + hotAdapter.getItem(position).id);
                startActivity(intent);
            }
        });
        mRootView.findViewById(R.id.ll_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the next page of 10 rows; getHot starts over at page 1 when a page is empty.
                hotPage++;
                getHot();
            }
        });
    }

    /**
     * Saves the keyword to history first and clears the input, then branches on mainType. For
     * example, mainType 4 opens MovieListActivity with mainType 3, which matches the mainType that
     * getHot sends for 4.
     */
    private void startSearch(String keyword) {
        if (getActivity() == null) return;
        HistoryUtils.addSearchHistory(getActivity(), keyword);
        etTitle.setText("");
        if (mainType < 3) {
            startActivity(new Intent(getActivity(), MovieListActivity.class)
                    .putExtra("keyword", keyword).putExtra("mainType", mainType));
        } else if (mainType == 3) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The keyword is URI-encoded so spaces and symbols stay intact inside the wd query
            // parameter.
            intent.setData(Uri.parse("https://www.baidu.com/s?wd=" + Uri.encode(keyword)));
            startActivity(intent);
        } else if (mainType == 4) {
            startActivity(new Intent(getActivity(), MovieListActivity.class)
                    .putExtra("keyword", keyword).putExtra("mainType", 3));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is reloaded on every resume so keywords added by earlier searches show up on
        // return. The ad shown under tag "search" is cancelled by the same tag in onPause.
        if (mRootView == null || getActivity() == null) return;
        getHistory();
        new Ad_Feed_Utils().show_ad(getActivity(), mBannerContainer, "search");
    }

    @Override
    public void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("search");
    }

    private void setOthers() {
        ThemeUtils.RenderIcon(ivTitleLeft, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(((ImageView) mRootView.findViewById(R.id.iv_change)), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(((ImageView) mRootView.findViewById(R.id.iv_history_del)), getResources().getColor(R.color.ylContentIconColor));
        ivTitleLeft.setVisibility(isNativeChannel ? View.GONE : View.VISIBLE);

        // The hot grid is loaded only for types 0 to 2 and 4. For 3, and for anything above 4,
        // both the header and the grid are hidden.
        if (mainType < 3 || mainType == 4) {
            mRootView.findViewById(R.id.rl_hot).setVisibility(View.VISIBLE);
            recyHot.setVisibility(View.VISIBLE);
            getHot();
        } else {
            mRootView.findViewById(R.id.rl_hot).setVisibility(View.GONE);
            recyHot.setVisibility(View.GONE);
        }

    }

    /**
     * Posts pageNum, a fixed pageSize of 10, appid and, for types below 3 or equal to 4, a
     * mainType. No mainType is sent for type 3 or for types above 4.
     */
    private void getHot() {
        if (getActivity() == null) return;
        FormBody.Builder param = new FormBody.Builder();
        param.add("pageNum", hotPage + "");
        param.add("pageSize", 10 + "");
        param.add("appid", LConstant.APPID);

        if (mainType < 3) {
            param.add("mainType", mainType + "");
        }
        if (mainType == 4) {
            param.add("mainType", "3");
        }

        InternetInterface.request(getActivity(), UrlCenter.videoUrl,
                param, 1, new InternetCallBack() {
                    @Override
                    public void onGetting(Boolean code, String result, int times) {
                        // The response can arrive after the view is destroyed or the fragment is
                        // detached, so it is dropped in that case.
                        if (mRootView == null || getActivity() == null) return;
                        if (code) {
                            BaseModel<MovieBean> baseModel = JsonPraise.jsonToObj(result,
                                    new TypeToken<BaseModel<MovieBean>>() {
                                    });
                            // A failed parse or a nonzero code leaves the current grid unchanged.
                            if (baseModel == null || baseModel.code != 0) return;
                            // For example, if page 3 returns no rows, hotPage goes back to 1 and
                            // the request repeats. An empty page 1 is shown as empty instead of
                            // being retried again.
                            if (Utils.isEmptyList(baseModel.rows) && hotPage > 1) {
                                hotPage = 1;
                                getHot();
                                return;
                            }
                            // The network type is refreshed on the shared LApp instance; when it
                            // is -1, the rows are shuffled before they are shown.
                            LApp.getInstance().networkType = Utils.getNetworkType(getActivity());
                            if (LApp.getInstance().networkType == -1) {
                                Collections.shuffle(baseModel.rows);
                            }
                            hotAdapter.setNewData(baseModel.rows);
                        }
                    }
                });
    }

    /**
     * Shows the history block only when entries exist, then rebuilds every chip. removeAllViews
     * runs first so that calling this on each resume does not duplicate chips.
     */
    private void getHistory() {
        if (mRootView == null || getActivity() == null) return;
        List<String> history = HistoryUtils.getSearchHistory(getActivity());
        if (Utils.isEmptyList(history)) {
            mRootView.findViewById(R.id.ll_history).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.ll_history).setVisibility(View.VISIBLE);
        }

        flowGroup.removeAllViews();
        for (String title : history) {
            final TextView child = new ShapeTextView(getActivity());
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins and padding are given in dp and converted to pixels through dp() for the
            // current screen density.
            layoutParams.setMargins(0, dp(5), dp(15), dp(5));
            child.setLayoutParams(layoutParams);
            child.setPadding(dp(10), dp(3), dp(10), dp(3));
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a chip searches its own text, which also adds that keyword to
                    // history again through startSearch.
                    startSearch(child.getText().toString());
                }
            });
            child.setBackgroundResource(R.drawable.bg_shape_history);
            child.setText(title);
            child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            child.setTextColor(getResources().getColor(R.color.ylContentDivOneFontColor));
            flowGroup.addView(child);
        }
    }

    /**
     * Converts dp to pixels with the host activity as context, so it needs the fragment to be
     * attached.
     */
    private int dp(int dp) {
        return Utils.dp2Px(getActivity(), dp);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search;
    }

    /**
     * Pops this fragment when the parent manager has back stack entries; otherwise it finishes the
     * host activity. It does nothing in a native channel or while the activity is finishing.
     */
    private void finishPage() {
        if (isNativeChannel) return;
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes the null checks in onResume, getHistory and the hot callback
        // stop work after the view is gone.
        mRootView = null;
    }

}
