package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.Cfg;

/**
 * 流程图：网页中 lookFlowChart 给出的地址（"url1"，相对地址补上服务器地址），带会话打开
 */
public class LookFlowChartActivity extends BaseActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.flow_chart);
        final View pb_load = findViewById(R.id.pb_load);
        webView = (WebView) findViewById(R.id.activity_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pb_load.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url1");
        if (url == null) {
            url = "";
        }
        if (!url.startsWith("http")) {
            url = Cfg.loadStr(this, "regUrl", "") + (url.startsWith("/") ? "" : "/") + url;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "JSESSIONID=" + Cfg.loadStr(getApplicationContext(), "JSESSIONID", ""));
        webView.loadUrl(url);
    }

    @Override
    public void back(View view) {
        onBackPressed();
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
