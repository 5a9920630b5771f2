/*
 * Shows the result of a QR scan: text containing "http" is loaded in a WebView, and anything else
 * is shown as plain text. Before loading, a contract-login link gets the stored userId appended,
 * and synCookies hands the stored JSESSIONID to the WebView, but only for URLs whose host equals
 * the host of the stored "regUrl". MyWebViewClient keeps navigation inside the view, drives the
 * progress bar and repeats the cookie sync for each loaded resource.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.Cfg;

@SuppressLint("ResourceAsColor")
public class QRShowActivity extends BaseActivity {
	private WebView webView;
	private TextView mTitle;
	private TextView result;
	private ProgressBar pb_load;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gapp_look_qr);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		result = (TextView) findViewById(R.id.look_qr_result);
		webView = (WebView) findViewById(R.id.webview);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);
		webView.setWebViewClient(new MyWebViewClient());
		// Starts at 25 percent scale, which together with the wide viewport and overview mode
		// shows the whole page zoomed out.
		webView.setInitialScale(25);
		mTitle.setText(R.string.sacnResult);
		String data = getIntent().getStringExtra("data");
		/** 登录返回的userId*/
		String userId = Cfg.loadStr(MyApplication.mContext, "userId", "");
		if (data.contains("/ContractNoView/loginIndex")){
			// Appends userId with "&" if the link already has a query and with "?" otherwise:
			// "…/loginIndex" becomes "…/loginIndex?userId=7", and "…/loginIndex?a=1" becomes
			// "…/loginIndex?a=1&userId=7".
			data = data + (data.contains("?") ? "&" : "?") + "userId=" + userId;
		}
		if (!TextUtils.isEmpty(data) && (data.contains("http")||data.contains("https"))) {
			webView.setVisibility(View.VISIBLE);
			result.setVisibility(View.GONE);
			synCookies(this, data);
			webView.loadUrl(data);
		} else {
			pb_load.setVisibility(View.GONE);
			result.setVisibility(View.VISIBLE);
			result.setText(data);
			webView.setVisibility(View.GONE);
		}
	}

	/**
	 *
	 * WebView同步cookie到webview
	 */
	public void synCookies(Context context, String url) {
		String host = Uri.parse(url).getHost();
		// Cookies are set only for the registered server's host; a URL without a host, or on any
		// other host, leaves the cookie store untouched.
		if (host == null || !host.equalsIgnoreCase(Uri.parse(Cfg.loadStr(getApplicationContext(), "regUrl", "")).getHost())) {
			return;
		}
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String jsessionid = Cfg.loadStr(getApplicationContext(), "JSESSIONID",
				"");
		String sessionCookie = "JSESSIONID=" + jsessionid;
		cookieManager.setCookie(url, sessionCookie); // 如果没有特殊需求，这里只需要将session id
		// 以"key=value"形式作为cookie即可
		CookieSyncManager.getInstance().sync();
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each link in this same view and returns true, so links open here instead of in
			// another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			pb_load.setVisibility(View.GONE);
			Toast.makeText(QRShowActivity.this, R.string.scanFail,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pb_load.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pb_load.setVisibility(View.GONE);
			// After each page, script strips tags and whitespace from the body text and passes it,
			// with the first image's src, to window.Android.showContext.
			view.loadUrl("javascript:window.Android.showContext("
					+ "document.getElementsByTagName('body')[0].innerHTML.replace(/<.+?>/gim,'').replace(/<\\/?[^>]*>/g,'').replace(/[ | ]*\\n/g,'\\n').replace(/\\n[\\s| | ]*\\r/g,'\\n').replace(/&nbsp;/ig,'').replace(/\\s/g,''), "
					+ "document.getElementsByTagName('img')[0].src);");
		}
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			// Each resource URL is passed to synCookies, which sets the session cookie only on the
			// registered host.
			synCookies(QRShowActivity.this, url);
		}
	}
}
