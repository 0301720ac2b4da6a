/*
 * Shows a movie detail screen: a header drawn under a transparent status bar over a blurred cover
 * image, the movie's title, intro and tag, a WebView showing the page from the launching intent's
 * "url" extra, and a feed ad. onCreate reads that url, sets up the window, inflates the layout,
 * binds views (which also creates and loads the WebView), attaches listeners, and then starts the
 * detail request and the ad. The same url is used twice: the WebView loads it as is, and the text
 * after "api/movie/getDetails/" is sent as the "id" field of the detail request. When the WebView
 * reports an error, the header turns into an opaque themed title bar, and a bundled asset page
 * named after that id is loaded if one exists.
 */
package com.base.mclibrary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.mclibrary.R;
import com.base.mclibrary.basic.McBaseActivity;
import com.base.mclibrary.bean.BaseModel;
import com.base.mclibrary.bean.MovieBean;
import com.base.mclibrary.port.InternetCallBack;
import com.base.mclibrary.utils.currency.DensityUtil;
import com.base.mclibrary.utils.currency.Utils;
import com.base.mclibrary.utils.function.JsonPraise;
import com.base.mclibrary.utils.okHttp.InternetInterface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.app.UrlCenter;
import com.yl.vlibrary.utils.ThemeUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.FormBody;

public class MovieNarrateActivity extends McBaseActivity {
    WebView webView;
    String url = null;
    ImageView ivBg, ivTitleLeft;
    LinearLayout llView;
    TextView tvTitle, tvMovieTitle, tvMovieTro, tvTag, tvPercent;
    ScrollView scrollView;
    FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because addWebView, reached through initView, loads this
        // value straight away.
        url = getIntent().getStringExtra("url");
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The layout flags let content extend under the status bar, which is made transparent on
        // the next lines; the statusbar placeholder view in initView then takes up that height.
        int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_movie_narrate);
        initView();
        setListener();
        setOthers();
    }

    private void initView() {
        ivBg = (ImageView) findView(R.id.iv_bg);
        tvMovieTitle = (TextView) findView(R.id.tv_movie_title);
        tvMovieTro = (TextView) findView(R.id.tv_movie_tro);
        tvTag = (TextView) findView(R.id.tv_tag);
        ivTitleLeft = (ImageView) findView(R.id.iv_title_left);
        tvPercent = (TextView) findView(R.id.tv_percent);
        llView = (LinearLayout) findView(R.id.ll_View);
        tvTitle = (TextView) findView(R.id.tv_title);
        // Uses findViewById rather than findView and is null-checked, so layouts without a
        // statusbar view still work.
        View statusbar = findViewById(R.id.statusbar);
        bannerContainer = (FrameLayout) findView(R.id.banner_container);
        scrollView = (ScrollView) findView(R.id.sc_view);
        if (statusbar != null) {
            ViewGroup.LayoutParams params = statusbar.getLayoutParams();
            // Sizes the placeholder to the real status bar height, so the title row starts just
            // below the system icons instead of under them.
            params.height = DensityUtil.getStatusBarHeight(this);
            statusbar.setLayoutParams(params);
        }
        // Must run after llView is bound, since the WebView is created from llView's context and
        // added to it.
        addWebView();
    }


    private void addWebView() {
        webView = new WebView(llView.getContext());
        // Zoom is off unless the launching intent passes supportZoom=true; the same flag turns on
        // both zoom support and the built-in zoom controls.
        boolean supportZoom = getIntent().getBooleanExtra("supportZoom", false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(supportZoom);
        webSettings.setBuiltInZoomControls(supportZoom);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

        //适配H5界面
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Network images stay blocked until onPageFinished clears this flag, so the page text can
        // render before any images are fetched.
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings settings = this.webView.getSettings();
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link that doesn't start with "http" (for example a custom app scheme) is
                // handed to the system as a browsable VIEW intent; http and https links load in
                // this same WebView. Both branches return true, so the WebView never handles the
                // navigation by itself.
                try {
                    //非 http 链接交给系统处理
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        Intent intent;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves the URI and the BROWSABLE
                        // category as the only things used to resolve the target activity.
                        intent.setComponent(null);
                        intent.setSelector(null);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return true;
                    } else {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lifts the image block set in addWebView once the page is done, and turns
                // automatic image loading on if it was off.
                webView.getSettings().setBlockNetworkImage(false);
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                System.out.println("网络错误" + errorCode + "desc=" + description);
                // Hides the detail header and the share button, then makes the title bar opaque
                // with themed colors so it stays readable without the cover image behind it.
                findView(R.id.cl_view).setVisibility(View.GONE);
                findView(R.id.tv_right).setVisibility(View.GONE);
                // Pads the ad container down by the title bar's height as it is now laid out, so
                // the ad isn't covered by the bar.
                bannerContainer.setPadding(0, findView(R.id.ll_title).getHeight(), 0, 0);
                findView(R.id.ll_title).setBackgroundColor(getResources().getColor(R.color.ylTitleBarBg));
                tvTitle.setText(getIntent().getStringExtra("title"));
                tvTitle.setTextColor(getResources().getColor(R.color.ylTitleBarTitleColor));
                ThemeUtils.RenderIcon(ivTitleLeft, getResources().getColor(R.color.ylTitleBarTitleColor));
                if (Utils.isAssetFileExists(MovieNarrateActivity.this, url.split("api/movie/getDetails/")[1] + ".html")) {
                    webView.loadUrl("file:///android_asset/" + url.split("api/movie/getDetails/")[1] + ".html");
                }
            }

        });


        llView.addView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels ad work under the same "moviedetails2" tag that loadAd uses.
        Ad_Feed_Utils.cancelTag("moviedetails2");
        if (webView != null) {
            // The WebView is taken out of the view tree before it is destroyed, and the field is
            // cleared so nothing else uses the destroyed instance.
            llView.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private void setListener() {
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // View.setOnScrollChangeListener exists only from API 23 (M), so older devices get no
        // scroll listener; this one only logs positions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Log.e("qyh", "scrollY" + scrollY + "   oldScrollY" + oldScrollY);
                }
            });
        }
        findView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a fixed promotional text that includes the app name through the system
                // chooser in shareText.
                shareText("我发现了一款超好用的软件：" + getString(R.string.app_name) + ",特别棒！特地分享给你。");
            }
        });
    }
    private void loadAd() {
        // Fills bannerContainer with a feed ad tagged "moviedetails2"; onDestroy cancels it with
        // that tag.
        new Ad_Feed_Utils().show_ad(this, bannerContainer, "moviedetails2");
    }

    /**
     * 系统分享
     *
     * @param shareText 分享的文本
     */
    public void shareText(String shareText) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);  //分享的内容
        shareIntent.setType("text/plain");//分享发送的数据类型
        Intent chooser = Intent.createChooser(shareIntent, "分享至");
        startActivity(chooser);
    }

    /**
     * Sets the back icon and title to white so they show up against the blurred cover background,
     * then starts the detail request and the ad.
     */
    private void setOthers() {
        ThemeUtils.RenderIcon(ivTitleLeft, getResources().getColor(R.color.white));
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        getData();
        loadAd();
    }

    private void getData() {
        showLoading();
        // Takes the id the same way onReceivedError does: the text after "api/movie/getDetails/",
        // so the url extra must contain that segment.
        String id = getIntent().getStringExtra("url").split("api/movie/getDetails/")[1];
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", id);
        // Posts the id as a form field to the video details endpoint; the result comes back in
        // onGetting.
        InternetInterface.request(this, UrlCenter.videoDetails, builder, 1, new InternetCallBack() {
            @Override
            public void onGetting(Boolean success, String data, int i) {
                // The loading indicator is dismissed whether the request succeeds or fails.
                dismissLoading();
                if (success) {
                    BaseModel<MovieBean> baseModel = JsonPraise.jsonToObj(data, new TypeToken<BaseModel<MovieBean>>() {
                    });
                    // Views are filled only when the parsed response has code 0; any other code,
                    // or a failed request, leaves the header empty.
                    if (baseModel.code == 0) {
                        // The cover image is loaded twice: blurred (radius 25, sampling 3) as the
                        // full background, and unblurred into iv_cover.
                        Glide.with(MovieNarrateActivity.this).load(baseModel.data.cover).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(ivBg);
                        Glide.with(MovieNarrateActivity.this).load(baseModel.data.cover).into((ImageView) findView(R.id.iv_cover));
                        tvMovieTitle.setText(baseModel.data.title);
                        tvMovieTro.setText(baseModel.data.intro);
                        tvTag.setText(baseModel.data.tag);

                    }
                }
            }
        });
    }
}
