/*
 * Shows a web page in a WebView under a title bar whose back arrow closes the screen; the title
 * extra fills the bar and the type extra picks which page is loaded.
 */
package com.yl.frame.main.setting;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;

/**
 * 协议网页：type "assets" 显示应用自带的隐私政策，"protocol_share" 显示 s_url 给出的第三方共享清单。
 */
public class Activity_WebView extends BaseActivity {
    public static final String PRIVACY_URL = "file:///android_asset/url_privacy_policy.html";
    WebView webView;

    @Override
    protected int intiLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps links the page opens inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        // Any type other than protocol_share, including a missing one, falls back to the bundled
        // privacy page; s_url is loaded as given.
        String url = "protocol_share".equals(getIntent().getStringExtra("type")) ? getIntent().getStringExtra("s_url") : PRIVACY_URL;
        webView.loadUrl(url);
    }
}
