/*
 * Shows a web page whose address comes from the launching intent, with language and session
 * parameters appended, and exposes this activity to page script under the name "Android". Script
 * calls (lookFlowChart, addImage, setSelectTime) run on a WebView background thread, so each one
 * only posts a Message to handler. On the main thread, handler then opens a flow chart screen,
 * shows an attachment picker popup or shows a date picker. Picked files go from PhotoUtils into
 * fileBeans and then to upFile, which uploads them and reports back to the page through a
 * javascript: URL calling the function named in addFileName. A session cookie is pushed into
 * CookieManager before loads, but only for URLs whose host matches the stored regUrl.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.widget.pickerview.SelectTime;
import com.gartelio.xtongda.widget.pickerview.view.TimePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressLint("JavascriptInterface")
public class WebActivity3 extends BaseActivity {
	/**
	 * Created in setPortraitChangeListener during onCreate, before the page can call addImage; its
	 * result listener fills fileBeans and starts the upload.
	 */
	private PhotoUtils photoUtils;
	/**
	 * Built once by setTimeListener and reused for every later date pick.
	 */
	private SelectTime.OnOKListener onOKListener;

	/**
	 * Set from msg.obj in handler case 3; after an upload it is called as a script function, and
	 * the value "imgupload3" switches to download-style URLs.
	 */
	private String addFileName = "";// 回调接口，添加附件的名称
	/**
	 * Written only by the three-argument addImage and returned to the page as the fourth callback
	 * argument, so the two-argument form leaves the previous value in place.
	 */
	private String sendFileinfo = "";
	private TextView textView,  textTitleRight,tv_time;
	private WebView webView;
	private ProgressBar pb_load;
	private String url, xurl, title;
  private int sendFileType;
	/**
	 * Holds only the latest selection, because it is cleared before each non-empty picker result,
	 * so upFile never resends older files.
	 */
	private List<Attachment> fileBeans = new ArrayList<>();

	@Override
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview2);
		textView = (TextView) findViewById(R.id.textTitleName);
		textTitleRight = (TextView) findViewById(R.id.textTitleRight);
		webView = (WebView) findViewById(R.id.activity_webview);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		title = getIntent().getStringExtra("title");
    tv_time= (TextView) findViewById(R.id.tv_time);
		// Only the presence of this extra matters; its value is never read.
		if(getIntent().hasExtra("transverse")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// url must be non-null, since the contains call below would throw a NullPointerException
		// on null.
		url = getIntent().getStringExtra("url");
		//对url进行处理
		if (url.contains("?")) {
			xurl = url + "&lang=" + getCurrentLang(Cfg.loadStr(this, "lang", "")) + "&JSESSIONID1=" + Cfg.loadStr(this, "JSESSIONID1", "");
		} else {
			xurl = url + "?&lang=" + getCurrentLang(Cfg.loadStr(this, "lang", "")) + "&JSESSIONID1=" + Cfg.loadStr(this, "JSESSIONID1", "");
		}
		// Must run before the page loads so that photoUtils exists when script asks to add an
		// image.
		setPortraitChangeListener();
		textView.setText(title);
		// The close label is hidden straight after setup, so its text and listener only take
		// effect if it is made visible.
		textTitleRight.setVisibility(View.GONE);
		textTitleRight.setText("关闭");
		textTitleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			     AppManager.getAppManager().finishActivity();
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.getTextSize();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);  //设置是否隐藏原生的缩放控件

		// Exposes the activity itself; on API 17 and above, the page can only call methods
		// annotated with @JavascriptInterface.
		webView.addJavascriptInterface(this, "Android");
		webView.setWebChromeClient(new MyWebChomeClient());
		webView.setWebViewClient(new MyWebViewClient());
		// An initial scale of 25 means 25 percent.
		webView.setInitialScale(25);

		// The cookie is set before loadUrl so that the first request already carries the session.
		synCookies(this, xurl);
		webView.loadUrl(xurl);


	}

	// 设置回退
	@Override
	public void back(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole activity through AppManager instead of stepping back through the
		// WebView history.
		AppManager.getAppManager().finishActivity(this);
	}

	//同步cookie
	public void synCookies(Context context, String url) {
		// Only URLs whose host equals the regUrl host, compared without case, get the session
		// cookie; any other URL returns unchanged.
		if (!isOwnHost(url)) {
			return;
		}
		// createInstance must come before CookieSyncManager.getInstance(); sync then flushes the
		// cookie store on older platforms.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "JSESSIONID=" + Cfg.loadStr(getApplicationContext(), "JSESSIONID", ""));
		CookieSyncManager.getInstance().sync();
	}

	private boolean isOwnHost(String target) {
		String host = Uri.parse(Cfg.loadStr(getApplicationContext(), "regUrl", "")).getHost();
		// If either address has no host, as with javascript: or data: URLs, the result is false.
		return host != null && target != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
	}


	/**
	 * nextInt(10000) gives 0..9999 and % 9901 maps that to 0..9900, so the result lies in
	 * 100..10000; for example, 9950 gives 49 + 100 = 149.
	 */
	public int getNum() {
		Random random = new Random();
		int temp = random.nextInt(10000);
		return (temp % 9901 + 100);
	}


	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The cookie is refreshed only when a session id is stored; loading the URL in the
			// same view and returning true keeps navigation inside this WebView.
			if (!TextUtils.isEmpty(Cfg.loadStr(getApplicationContext(), "JSESSIONID", ""))) {
				synCookies(mContext, url);
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the loading bar on error, since onPageFinished is the only other place that
			// hides it.
			pb_load.setVisibility(View.GONE);
			Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			synCookies(mContext, url);

			pb_load.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			pb_load.setVisibility(View.GONE);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Runs for every sub-resource; isOwnHost skips cookie writes for resources on other
			// hosts.
			synCookies(mContext, url);
			super.onLoadResource(view, url);

		}
	}


	@JavascriptInterface
	public void lookFlowChart(String url) {
		// The bridge thread cannot start activities safely, so the URL is posted to handler as
		// message 9.
		Message msg = new Message();
		msg.what = 9;
		msg.obj = url;
		handler.sendMessage(msg);
	}

	/**
	 * A type of 2 blocks the gallery and camera options, a type of 1 blocks the file option, and
	 * any other type allows all three; the window is dimmed to 0.5 while the popup is open, and
	 * each option restores it.
	 */
	public void showPopd(final PhotoUtils photoUtils,final int type) {
		CloseKeyBoard();
		View viewPopupWindow = View.inflate(this, R.layout.item_addfile, null);
		final PopupWindow mPopupWindow = new PopupWindow(viewPopupWindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);

			}
		});
		backgroundAlpha(0.5f);
		// PopupWindow needs a background drawable, transparent here, for outside touches to
		// dismiss it on older platforms.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.showAtLocation(viewPopupWindow, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		Button btnSubmit = (Button) viewPopupWindow.findViewById(R.id.btnSubmit);
		LinearLayout photo_file = (LinearLayout) viewPopupWindow.findViewById(R.id.photo_file);
		LinearLayout play_photo_file = (LinearLayout) viewPopupWindow.findViewById(R.id.play_photo_file);
		LinearLayout file_add = (LinearLayout) viewPopupWindow.findViewById(R.id.file_add);

		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);

			}
		});
		photo_file.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
				if(type==2){
					ShowToast("不能上传该类型的文件");
				}else {
					photoUtils.selectActivity(WebActivity3.this);
				}


			}
		});
		play_photo_file.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
				if(type==2){
					ShowToast("不能上传该类型的文件");
				}else{
					// Request code 100 ties the result to takePicture, which PermissionGen invokes
					// once the camera permission is granted.
					PermissionGen.needPermission(WebActivity3.this, 100, Manifest.permission.CAMERA);
				}

			}
		});
		file_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
				if(type==1){
					ShowToast("不支持上传文件");
				}else{
					photoUtils.selectFileActivity(WebActivity3.this);
				}

			}
		});
	}

	@PermissionSuccess(requestCode = 100)
	private void takePicture() {
		photoUtils.takePicture(this);
	}
	/**
	 * info :设置时间
	 * */
	@JavascriptInterface
	public void setSelectTime(String url){
		// Posted as message 11; handler treats the value "0" as date-only and anything else as
		// date plus time.
		Message msg = new Message();
		msg.what = 11;
		msg.obj = url;
	    handler.sendMessage(msg);

	}
	/**
	 * info :日期控件
	 * */
	public void setTimeListener(){
		if (onOKListener == null) {
			onOKListener = new SelectTime.OnOKListener() {
				@Override
				public void getData(String data) {
					// JSON.toJSONString wraps the picked text in double quotes and escapes it, so
					// it forms a valid script string literal.
					webView.loadUrl("javascript:timeclickjs(" + JSON.toJSONString(data) + ")");
				}
			};
		}
	}
	@JavascriptInterface
	public void addImage(String url, String argc1) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = url;
		// A non-numeric argc1 throws NumberFormatException here, before any message is sent.
		msg.arg1 = Integer.valueOf(argc1).intValue();
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void addImage(String url, String argc1, String fileInfo) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = url;
		// Written on the bridge thread and read later on the main thread in upFile's success
		// callback.
		this.sendFileinfo = fileInfo;
		msg.arg1 = Integer.valueOf(argc1).intValue();
		handler.sendMessage(msg);
	}

	/**
	 * Sends every file in fileBeans as one upload with module "H5" and company "xoa" plus the
	 * stored companyId; the progress dialog stays up until success or failure.
	 */
	public void upFile() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("module", "H5");
		File[] files = new File[fileBeans.size()];
		for (int i = 0; i < fileBeans.size(); i++) {
			files[i] = new File(fileBeans.get(i).getFile_real_path().toString());
		}
		params.put("file", files);
		params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));

		RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
			@Override
			public void onSuccess(Object object) {
				// The response must carry an "obj" array of attachments, which is parsed into
				// Attachment objects.
				JSONObject groupsData = JSON.parseObject(object.toString());
				JSONArray jsonArray = groupsData.getJSONArray("obj");
				List<Attachment> list = JSON.parseArray(jsonArray.toString(), Attachment.class);
				String urlPath = "";
				String file_name = "";
          String isImage="";
				for (int i = 0; i < list.size(); i++) {
					Attachment attachment = list.get(i);
					// The image test looks for the extension anywhere in the lowercased name, so
					// both "A.PNG" and "a.png.txt" count as images.
					String fileType = attachment.getAttachName().toLowerCase();
					if (fileType.contains(".bmp") || fileType.contains(".jpg") || fileType.contains(".jpeg") || fileType.contains(".png") || fileType.contains(".gif")) {
						attachment.setIs_image("1");
					} else {
						attachment.setIs_image("0");
					}
					// The "imgupload3" callback gets regUrl + "/download?" + attUrl; all other
					// callbacks get getFileUrl's result.
					if (!TextUtils.isEmpty(addFileName) && addFileName.equals("imgupload3")) {
						urlPath = urlPath + Cfg.loadStr(getApplication(), "regUrl", "") + "/download?" + attachment.getAttUrl() + ",";
					} else {
						urlPath = urlPath + getFileUrl(attachment) + ",";
					}
					// Each entry ends with a comma, so two files give "u1,u2," and "n1,n2,";
					// isImage keeps only the last attachment's flag.
					file_name = file_name + attachment.getAttachName() + ",";
					isImage=attachment.getIs_image();
				}
				// An empty "obj" array skips the script call, but the dialog is still dismissed.
				if (!urlPath.isEmpty()) {
					// Example: addFileName "f" produces javascript:f("u1,","n1,","1","info").
					webView.loadUrl("javascript:" + addFileName + "(" + JSON.toJSONString(urlPath) + "," + JSON.toJSONString(file_name) + "," + JSON.toJSONString(isImage) + "," + JSON.toJSONString(sendFileinfo) + ")");
				}
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void onFailure(Object object) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	private void setPortraitChangeListener() {
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Map<String, String> path) {
				// A null or empty map is ignored; otherwise the new paths replace fileBeans and
				// are uploaded at once.
				if (path != null && path.size() != 0) {
					if (fileBeans.size() != 0)
						fileBeans.clear();
					for (String real_path : path.values()) {

						// The name is the text after the last "/", or the whole path if it has no
						// "/" (lastIndexOf returns -1).
						String name = real_path.substring(real_path.lastIndexOf("/") + 1);
						Attachment fileBean = new Attachment();
						fileBean.setFile_real_path(real_path);
						fileBean.setAttachName(name);

						fileBeans.add(fileBean);

					}
					upFile();
				}

			}

			@Override
			public void onPhotoCancel() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped before any request code is checked.
		if (resultCode != RESULT_OK)
			return;
		// Below API 23 this branch always shows the permission toast; from API 23 it takes a
		// picture only if the camera permission is granted.
		if (requestCode == 100) {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion >= 23 && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
				takePicture();
			else
				ShowToast(getString(R.string.rc_permission_grant_needed));
		}
		// Codes 3, 4 and 5 go to PhotoUtils, which ends in onPhotoResult or onPhotoCancel.
		switch (requestCode) {
			case 3:
			case 4:
			case 5:
				photoUtils.onActivityResult(this, requestCode, resultCode, data);
				break;
		}
	}

	class MyWebChomeClient extends WebChromeClient {

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
									  boolean isUserGesture, Message resultMsg) {

			// The child WebView gets the same bridge and clients as the main one, is added inside
			// the calling view and is handed back through WebViewTransport; sendToTarget completes
			// the window creation.
			WebView newWebView = new WebView(WebActivity3.this);
			newWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			WebSettings webSettings = newWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

			WebSettings webSettings2 = newWebView.getSettings();
			webSettings2.setSupportMultipleWindows(true);
			webSettings2.setSupportZoom(true);
			webSettings2.setBuiltInZoomControls(true);
			webSettings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings2.setUseWideViewPort(true);
			webSettings2.setLoadWithOverviewMode(true);
			webSettings2.setDisplayZoomControls(false);  //设置是否隐藏原生的缩放控件

			newWebView.addJavascriptInterface(WebActivity3.this, "Android");

			newWebView.setWebChromeClient(new MyWebChomeClient());
			newWebView.setWebViewClient(new MyWebViewClient());
			newWebView.setInitialScale(25);

			view.addView(newWebView);
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newWebView);
			resultMsg.sendToTarget();

			newWebView.setWebViewClient(new MyWebViewClient());
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result) {
			// The dialog cannot be cancelled, so result.confirm is always reached through its
			// button; returning true tells WebView the alert was handled.
			AlertDialog.Builder b = new AlertDialog.Builder(mContext)
					.setMessage(message).setPositiveButton(
							R.string.text_right, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									result.confirm();
								}
							});
			b.setCancelable(false);
			b.create();
			b.show();
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// Detaches the closed window's view from the main WebView.
			webView.removeView(window);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
								   final JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
								  String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs from 0 to 100, and multiplying by 100 maps it onto the 0..10000 range
			// that FEATURE_PROGRESS uses.
			WebActivity3.this.getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 9:
					Intent intent = new Intent(WebActivity3.this, LookFlowChartActivity.class);
					intent.putExtra("url1", msg.obj.toString());
					startActivity(intent);
					break;
				case 3:
					// The callback name and upload type are stored before the popup opens; upFile
					// reads addFileName later.
					addFileName = msg.obj.toString();
					sendFileType=msg.arg1;
					showPopd(photoUtils,msg.arg1);
					break;
         case 11:
					 // A new picker is built on each call, while setTimeListener reuses the one
					 // shared listener.
					 SelectTime selectTime=new SelectTime(WebActivity3.this);
					 setTimeListener();
					 if(msg.obj.equals("0")){
						 selectTime.showTimerPicker(tv_time, "yyyy-MM-dd", TimePickerView.Type.YEAR_MONTH_DAY,onOKListener);
					 }else{
						 selectTime.showTimerPicker(tv_time, "yyyy-MM-dd HH:mm:ss", TimePickerView.Type.ALL,onOKListener);
					 }
					 break;
				default:
					break;
			}
		}
	};

}
