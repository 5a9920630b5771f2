/*
 * Settings screen that sends row taps to other screens and runs four flows here: cache clearing, a
 * fingerprint-login switch, update checking and logout. Fingerprint state lives in isOpen and in
 * the SPUtil flag sp_had_open_fingerprint_login. Tapping the switch goes through dealOnOff, which
 * either asks to close or generates a key and starts an encrypt-purpose authentication whose
 * outcome returns through the SimpleAuthenticationCallback methods. Cache size is computed on
 * worker threads and posted to mHandler, which writes it into mCleanCache_tv on the main thread.
 * Both version methods fetch /sys/getAPPMessage and compare softVersionAndroidNO with the
 * installed version name; only check_update offers a download.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.activity.LoginActivity;
import com.gartelio.xtongda.activity.SetMyAddressActivity;
import com.gartelio.xtongda.fingerprint.FingerprintHelper;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.service.CallService;
import com.gartelio.xtongda.utils.ACache;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.FileUtil;
import com.gartelio.xtongda.utils.FingerprintUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.SPUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.CommonTipDialog;
import com.gartelio.xtongda.widget.FingerprintVerifyDialog;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.utils.LogWriteUtils;

/**
 * Acts as the click listener for every row and as the fingerprint callback, so setCallback(this)
 * in initView routes authentication results back into this activity.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener , FingerprintHelper.SimpleAuthenticationCallback{
	private LinearLayout edit_password;
	private LinearLayout language_setting;
	private LinearLayout check_update;
	private LinearLayout about;
	private LinearLayout web_setting;
	private RelativeLayout clearLayout;
	private Button exit;
	private TextView title;
	private TextView mCleanCache_tv;
	private ImageView check_update_point;
	private TextView check_update_version;
	private Context context;
	
	//指纹登录
	private ImageView iv_fingerprint_login_switch;
	/**
	 * Shared helper from getInstance; initView must init it and set the callback before any
	 * generateKey or authenticate call.
	 */
	private FingerprintHelper helper;
	/**
	 * In-memory copy of the stored fingerprint flag; read once in initView, set true only on a
	 * successful verification while the dialog shows, set false only on a confirmed close, and it
	 * picks the switch icon.
	 */
	private boolean isOpen;
	/**
	 * The dialogs are created lazily on first use and then reused, so listeners and text are set
	 * again on every show.
	 */
	private FingerprintVerifyDialog fingerprintVerifyDialog;
	private CommonTipDialog openFingerprintLoginTipDialog;
	private CommonTipDialog closeFingerprintTipDialog;
	private CommonTipDialog fingerprintVerifyErrorTipDialog;
	/**
	 * Hint shown only when the device reports no usable fingerprint support.
	 */
	private TextView tv_nonsupport;
	
	/**
	 * initView has to run first, because check_version and updateClear write into views it looks
	 * up.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lan_setting);
		Cfg.loadStr(getApplicationContext(), "lang", "");
		initView();
		check_version();
		updateClear();
	}
	@RequiresApi(api = Build.VERSION_CODES.M)
	private void initView() {
		web_setting = (LinearLayout) findViewById(R.id.web_setting);
		language_setting = (LinearLayout) findViewById(R.id.language_setting);
		about = (LinearLayout) findViewById(R.id.about);
		check_update = (LinearLayout) findViewById(R.id.check_update);
		getResources().getString(R.string.app_name);
		check_update.setVisibility(View.VISIBLE);
		clearLayout = (RelativeLayout) findViewById(R.id.clearLayout);
		mCleanCache_tv = (TextView) findViewById(R.id.mCleanCache_tv);
		title = (TextView) findViewById(R.id.textTitleName);
		exit = (Button) findViewById(R.id.exit);
		check_update_point = (ImageView) findViewById(R.id.check_update_point);
		check_update_version = (TextView) findViewById(R.id.check_update_version);
		iv_fingerprint_login_switch = (ImageView) findViewById(R.id.iv_fingerprint_login_switch);
		tv_nonsupport = (TextView) findViewById(R.id.tv_nonsupport);


		web_setting.setOnClickListener(this);
		language_setting.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		exit.setOnClickListener(this);
		about.setOnClickListener(this);
		check_update.setOnClickListener(this);
		edit_password = (LinearLayout) this.findViewById(R.id.editpsw);
		edit_password.setOnClickListener(this);
		title.setText(getString(R.string.set));
		iv_fingerprint_login_switch.setOnClickListener(this);

		//检测是否支持指纹密码
		helper = FingerprintHelper.getInstance();
		// The application context is used so the singleton helper does not hold on to this
		// activity.
		helper.init(getApplicationContext());
		helper.setCallback(this);
		// A result of -1 counts as unsupported: the hint shows and the switch is disabled, so taps
		// never reach dealOnOff; any other value enables it.
		if(helper.checkFingerprintAvailable(this) != -1){
			tv_nonsupport.setVisibility(View.INVISIBLE);
			iv_fingerprint_login_switch.setEnabled(true);
		}else{
			tv_nonsupport.setVisibility(View.VISIBLE);
			iv_fingerprint_login_switch.setEnabled(false);
		}

		// The icon starts from the persisted flag, so it matches the user's last choice across
		// launches.
		isOpen = SPUtil.getInstance().getBoolean("sp_had_open_fingerprint_login");

		setSwitchStatus();
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void openFingerprintLogin() {
		Log.e("hagan","openFingerprintLogin");
		// A key is generated before every enable attempt, then the dialog is shown and only after
		// that is authentication started with the encrypt purpose.
		helper.generateKey();

		if(fingerprintVerifyDialog == null){
			fingerprintVerifyDialog = new FingerprintVerifyDialog(SettingActivity.this);
		}
		fingerprintVerifyDialog.setContentText("请验证指纹");
		fingerprintVerifyDialog.setOnCancelButtonClickListener(new FingerprintVerifyDialog.OnDialogCancelButtonClickListener() {
			@Override
			public void onCancelClick(View view) {
				// Cancel only stops listening for the sensor; isOpen and the stored flag stay
				// unchanged.
				helper.stopAuthenticate();
			}
		});
		fingerprintVerifyDialog.show();

		// The purpose has to be set before authenticate, since it selects how the generated key is
		// used.
		helper.setPurpose(KeyProperties.PURPOSE_ENCRYPT);
		helper.authenticate();
	}
	//--------------------SimpleAuthenticationCallback-------------------------------
	@Override
	public void onAuthenticationSucceeded(String value) {
		Log.e("hagan","HomeActivity->onAuthenticationSucceeded-> value:"+value);

		// The flag is stored before the dialog check. If success arrives after the dialog has
		// already closed, true is still persisted, but isOpen and the icon stay stale until
		// initView runs again.
		SPUtil.getInstance().putBoolean("sp_had_open_fingerprint_login",true);

		// The toast, the switch update and the snapshot happen only while the verify dialog is
		// still visible.
		if(fingerprintVerifyDialog != null && fingerprintVerifyDialog.isShowing()){
			fingerprintVerifyDialog.dismiss();
			Toast.makeText(SettingActivity.this,"指纹登录已开启",Toast.LENGTH_SHORT).show();
			isOpen = true;
			setSwitchStatus();

			//保存当前的指纹信息
			saveLocalFingerprintInfo();
		}

	}

	//保存当前的指纹信息
	private void saveLocalFingerprintInfo() {
		// Keeps a string describing the currently enrolled fingerprints, taken at the moment login
		// by fingerprint is turned on.
		SPUtil.getInstance().putString("sp_local_fingerprint_info",FingerprintUtil.getFingerprintInfoString(getApplicationContext()));
	}

	@Override
	public void onAuthenticationFail() {
		Log.e("hagan","HomeActivity->onAuthenticationFail");

		// A mismatch leaves the dialog open and only replaces its text, so the user can try again.
		showFingerprintVerifyErrorInfo("指纹不匹配");
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString) {
		Log.e("hagan","HomeActivity->onAuthenticationError-> errorCode:"+errorCode+",errString:"+errString);

		// An error closes the dialog and stops authentication without touching isOpen, so the
		// switch stays off.
		if(fingerprintVerifyDialog != null && fingerprintVerifyDialog.isShowing()){
			fingerprintVerifyDialog.dismiss();
		}
		helper.stopAuthenticate();

	}


	/**
	 * Single-button dialog that shows the raw error code and message; confirming stops
	 * authentication.
	 */
	private void showTipDialog(int errorCode, CharSequence errString){
		if(fingerprintVerifyErrorTipDialog == null){
			fingerprintVerifyErrorTipDialog = new CommonTipDialog(SettingActivity.this);
		}
		fingerprintVerifyErrorTipDialog.setContentText("errorCode:"+errorCode+","+errString);
		fingerprintVerifyErrorTipDialog.setSingleButton(true);
		fingerprintVerifyErrorTipDialog.setOnSingleConfirmButtonClickListener(new CommonTipDialog.OnDialogSingleConfirmButtonClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onConfirmClick(View view) {
				helper.stopAuthenticate();
			}
		});
		fingerprintVerifyErrorTipDialog.show();
	}

	@Override
	public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
		Log.e("hagan","HomeActivity->onAuthenticationHelp-> helpCode:"+helpCode+",helpString:"+helpString);

		// Help messages from the sensor replace the dialog text instead of closing it.
		showFingerprintVerifyErrorInfo(helpString.toString());

	}
	private void showFingerprintVerifyErrorInfo(String info){
		// Does nothing when the verify dialog was never built or is already hidden.
		if(fingerprintVerifyDialog != null && fingerprintVerifyDialog.isShowing()){
			fingerprintVerifyDialog.setContentText(info);
		}
	}

	//--------------------------------------------------------------

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void dealOnOff(boolean isOpen) {
		// The argument is the current state: when on, the user is asked to confirm closing; when
		// off, enrolment starts.
		if(isOpen){
			showCloseFingerprintTipDialog();
		}else{
			openFingerprintLogin();
		}
	}

	private void showCloseFingerprintTipDialog(){
		if(closeFingerprintTipDialog == null){
			closeFingerprintTipDialog = new CommonTipDialog(SettingActivity.this);
		}
		closeFingerprintTipDialog.setContentText("确定关闭指纹登录?");
		closeFingerprintTipDialog.setSingleButton(false);
		// Only confirm acts; cancel leaves both the flag and the switch as they were.
		closeFingerprintTipDialog.setOnDialogButtonsClickListener(new CommonTipDialog.OnDialogButtonsClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.M)
			@Override
			public void onConfirmClick(View view) {
				closeFingerprintLogin();
			}

			@Override
			public void onCancelClick(View view) {

			}
		});
		closeFingerprintTipDialog.show();
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void closeFingerprintLogin() {
		// Memory, then the stored flag, then the icon are reset before the helper closes
		// authentication, so the UI reflects the change even if that last call fails.
		isOpen = false;

		SPUtil.getInstance().putBoolean("sp_had_open_fingerprint_login",false);

		setSwitchStatus();

		helper.closeAuthenticate();
	}

	private void setSwitchStatus() {
		// The icon is the only visual sign of state; no checked property is kept on the view.
		iv_fingerprint_login_switch.setImageResource(isOpen ? R.mipmap.switch_open_icon : R.mipmap.switch_close_icon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.web_setting:// 连接设置
				Intent web = new Intent(getApplicationContext(), SetMyAddressActivity.class);
				web.putExtra("changeUrl", "changeUrl");
				startActivity(web);
				break;
			case R.id.language_setting:
				Intent intent = new Intent(getApplicationContext(), LanguageSettingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("flag", "setLang");
				startActivity(intent);
				break;
			case R.id.clearLayout:
				MyDialogTool.showCustomDialog(SettingActivity.this, getString(R.string.isClear), new MyDialogTool.DialogCallBack() {
					@Override
					public void setOnConfrimListener() {
						DialogUtil.getInstance().showProgressDialog(SettingActivity.this, "清除缓存中...");
						// Deletion and size calculation run off the main thread; results reach the
						// UI only through mHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileUtil.deleteFile();
								UtilsTool.GuideClearDiskCache(mContext);
								new ChatDbManager().deleteAll();
								DialogUtil.getInstance().dismissProgressDialog();
								// The empty message has a null obj, so the label is blanked first
								// and then the second message sets the new size.
								mHandler.sendEmptyMessage(0);
								Message msg = new Message();
								msg.obj = FileUtil.getCacheSize();
								mHandler.sendMessage(msg);
							}
						}).start();
					}

					@Override
					public void setOnCancelListener() {
					}
				});
				break;
			case R.id.editpsw:
				Intent intent1 = new Intent(getApplicationContext(), FindNewpassActivity.class);
				intent1.putExtra("title", getResources().getString(R.string.edit_psw));
				startActivity(intent1);
				break;
			case R.id.exit:
				// exit only shows a confirmation; the manufacturer branch below runs at once,
				// whatever the user then answers.
				exit();
				String manufacturer = Build.MANUFACTURER;
				if (null != manufacturer && manufacturer.length() > 0) {
					manufacturer = manufacturer.toLowerCase();
					Log.i("manufacturer", "initView: "+manufacturer);
					switch (manufacturer) {
						case "huawei":
							// On Huawei devices the HMS push token stored under the Cfg key hhh is
							// deleted; the result code is only logged. Other makers do nothing.
							HMSAgent.Push.deleteToken(Cfg.loadStr(getApplicationContext(), "hhh", ""), new DeleteTokenHandler() {
								@Override
								public void onResult(int i) {
									Log.e("========", "deleteToken:end" + " code=" + i);
								}
							});
							break;
						case "xiaomi":
							break;
						default:
							break;
					}
				}
				break;
			case R.id.about:
				startActivity(new Intent(getApplicationContext(), MoreAboutWeActivity.class));
				break;
			case R.id.check_update:// 检查是否有新版本
				check_update();
				break;
			case R.id.iv_fingerprint_login_switch:
				// The current state is passed in, so the same tap either closes or opens
				// fingerprint login.
				dealOnOff(isOpen);
				break;
			default:
				break;
		}

	}


	/**
	 * Shows the installed version name at once, then asks the server and toggles the red update
	 * point.
	 */
	private void check_version() {
		final String local_version = UtilsTool.getVersionName(this);
		// 设置当前版本号
		check_update_version.setText(local_version);
		check_update_version.setVisibility(View.VISIBLE);
		RequestGet("/sys/getAPPMessage", null, new RequestListener() {

			@Override
			public void onSuccess(Object o) {
				JSONObject jsonObject = JSON.parseObject(o.toString());
				// Only a flag string equal to true is acted on; any other flag or a failed request
				// leaves the point as it is.
				if(jsonObject.getString("flag").equals("true")){
					jsonObject = jsonObject.getJSONObject("object");
					String softVersionAndroidNO=jsonObject.getString("softVersionAndroidNO");
					// Equal strings hide the point without calling compareVerson: local 1.0.3 and
					// server 1.0.3 give GONE. Otherwise the point shows only when compareVerson
					// ranks the server string as newer.
					if(local_version.equals(softVersionAndroidNO)){
						check_update_point.setVisibility(View.GONE);
					}else{
						if (compareVerson(softVersionAndroidNO, local_version)) { // 检查到服务器存在新版本
							check_update_point.setVisibility(View.VISIBLE);
						} else {
							check_update_point.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onFailure(Object o) {

			}
		});
	}

	/**
	 * Same request as check_version, but it answers the tap with a toast or a download prompt
	 * instead of the red point.
	 */
	private void check_update() {
		final String local_version = UtilsTool.getVersionName(this);

		RequestGet("/sys/getAPPMessage",null, new RequestListener() {

			@Override
			public void onSuccess(Object o) {
				JSONObject jsonObject = JSON.parseObject(o.toString());
				if(jsonObject.getString("flag").equals("true")){
					jsonObject = jsonObject.getJSONObject("object");
					String softVersionAndroidNO=jsonObject.getString("softVersionAndroidNO");
					final String filePath = jsonObject.getString("filePath");
					//获取更新路劲path
					if(local_version.equals(softVersionAndroidNO)){
						// The toast appears only for an exact match; when compareVerson reports
						// the server as not newer, the tap gets no feedback.
						ShowToast("您当前使用的版本为最新版本，暂无更新。");
					}else{
						if (compareVerson(softVersionAndroidNO, local_version)) { // 检查到服务器存在新版本
							String tip = getResources().getString(R.string.update_tip, softVersionAndroidNO);
							MyDialogTool.showCustomDialog(SettingActivity.this, tip, new MyDialogTool.DialogCallBack() {
								@Override
								public void setOnConfrimListener() {
									Intent intent = new Intent(SettingActivity.this,DownloadActivity3.class);
									// The download URL is the saved regUrl, a slash, then the
									// server's filePath.
									intent.putExtra("url",Cfg.loadStr(getApplicationContext(), "regUrl", "")+"/"+filePath);//完整路径
									intent.putExtra("filename","Xoa.apk");
									intent.putExtra("mime","apk");
									intent.putExtra("location_folder", "reader");
									startActivity(intent);

								}

								@Override
								public void setOnCancelListener() {

								}
							});
						}
					}
				}
			}

			@Override
			public void onFailure(Object o) {

			}
		});
	}

	/**
	 * 线程更新
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Created on the main thread while the activity is constructed, so messages from the
		// worker threads are handled on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obj must be a String or null; null comes from the empty message and clears the text.
			String cacheSize = (String) msg.obj;
			mCleanCache_tv.setText(cacheSize);
		}
	};

	/**
	 * Logout runs only after the user confirms this dialog.
	 */
	public void exit() {
		MyDialogTool.showCustomDialog(this, getString(R.string.happy), new MyDialogTool.DialogCallBack() {

			@Override
			public void setOnConfrimListener() {
				logOut();
			}

			@Override
			public void setOnCancelListener() {

			}
		});
	}

	public void logOut(){
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		// The server is told which client type is logging out.
		params.put("userAgent","android");
		RequestPost_Host("/logOut", params, new RequestDate(new RequestListener() {

			@Override
			public void onSuccess(Object o) {
				LogWriteUtils.saveContent2File("exit-login--" + o.toString());
				DialogUtil.getInstance().dismissProgressDialog();
				// Local session state is reset only after the server confirms logout.
				Info.xGCount = "";
				ChatConst.XMPP_HOSTOUT = "";
                Cfg.saveBool(getApplicationContext(), "login", false);
				JPushInterface.deleteAlias(SettingActivity.this, 1);
				// Every activity tracked by AppManager is finished before the login screen is
				// started, so Back cannot return into the logged-out session.
				AppManager.getAppManager().finishAllActivity();
				ACache.get(getApplicationContext()).clear();
				Intent mIntent = new Intent(SettingActivity.this, CallService.class);
				// The background call service is stopped so it does not keep running without a
				// session.
				stopService(mIntent);
				// The login time is cleared under the chat module's key, stored through this app's
				// Cfg.
				Cfg.saveStr(SettingActivity.this, com.jalnelor.chatdemo.utils.Cfg.LOGIN_TIME, "");
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			}

			@Override
			public void onFailure(Object o) {
				// On failure the session stays as it was; the response is logged and the progress
				// dialog is dismissed.
				LogWriteUtils.saveContent2File(o.toString());
				DialogUtil.getInstance().dismissProgressDialog();
			}
		}));

	}

	/**
	 * 线程更新
	 */
	private void updateClear() {
		// Runs once from onCreate so the size label fills in without blocking startup.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
				Message msg = new Message();
				msg.obj = FileUtil.getCacheSize();
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
