/*
 * Shows a web page in a WebView under a title bar: the "url" extra is loaded and the "title" extra
 * is shown, and the page's own title fills the bar when that extra is empty. JavaScript and DOM
 * storage are turned on. The back key steps back through the WebView history first, while the left
 * title icon closes the screen at once.
 */
package com.base.mclibrary.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.mclibrary.R;
import com.base.mclibrary.basic.McBaseActivity;

/**
 * 网页：extra url 为地址，title 为标题（没有时显示网页标题）
 */
public class WebActivity extends McBaseActivity {
    WebView webView;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_web);
        tvTitle = findView(R.id.tv_title);
        webView = findView(R.id.web_view);
        // Declared final so the chrome client below can still read it when page titles arrive
        // later.
        final String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        findView(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A default WebViewClient keeps links that the user follows loading inside this WebView
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
