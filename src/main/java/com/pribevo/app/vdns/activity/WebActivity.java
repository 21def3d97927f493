/*
 * Base screen showing a web page. initView asks getUrl and getTitleText for the address and title;
 * by default they read the url and title extras, and subclasses override them. When no title is
 * given, the WebChromeClient copies each page's own title into the header. Links clicked inside
 * the page load in the same WebView.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Utils;

/**
 * 网页界面：加载extra "url"，标题取extra "title"，没有则取网页标题
 */
public class WebActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    WebView webview;
    /**
     * Title from getTitleText, kept so the chrome client can later decide whether page titles may
     * replace the header.
     */
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    /**
     * Hook for subclasses; called once at the end of initView, after both clients are set.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    protected String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webview = (WebView) findViewById(R.id.webview);
        rl_back.setOnClickListener(this);

        title = getTitleText();
        if (!Utils.isEmpty(title)) {
            tv_title.setText(title);
        }

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Applies only when no title was supplied; otherwise the supplied header stays for
                // every page.
                if (Utils.isEmpty(title)) {
                    tv_title.setText(pageTitle);
                }
            }
        });
        // Loaded last so both clients are in place before the first page starts.
        webview.loadUrl(getUrl());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
