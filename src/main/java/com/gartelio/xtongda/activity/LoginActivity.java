/*
 * Runs the sign-in screen: it restores the saved name and password into the fields, asks for
 * runtime permissions, and on API 23+ can start fingerprint verification, which on success calls
 * the same submit path as the login button. submit posts the credentials and device details to the
 * server base URL kept in Cfg under "regUrl". On a "true" flag it records the session and then
 * issues a chain of follow-up calls: video profile setup, user profile and chat/push settings,
 * logo, a daily greeting list, location-based weather, and two app lists. getApp, the last of
 * these, reads the date stored in time and whatever greetings stringArrayList holds when it runs,
 * then opens MainTabActivity and finishes this screen. Most results are shared with the rest of
 * the app through Cfg keys, ACache entries and static ChatConst fields rather than returned.
 */
package com.gartelio.xtongda.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.tts.loopj.AsyncHttpClient;
import com.blankj.utilcode.util.ToastUtils;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.LanguageSettingActivity;
import com.gartelio.xtongda.fingerprint.FingerprintHelper;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.inferface.LoginPageOperationListener;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.model.WeatherBean;
import com.gartelio.xtongda.model.WenHouBean;
import com.gartelio.xtongda.utils.ACache;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.FileUtil;
import com.gartelio.xtongda.utils.FingerprintUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MD5Util;
import com.gartelio.xtongda.utils.SPUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.AIWidget.BaiduAiConfig;
import com.gartelio.xtongda.widget.CommonTipDialog;
import com.gartelio.xtongda.widget.FingerprintVerifyDialog;
import com.gartelio.xtongda.widget.PromptDialog;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.utils.LogWriteUtils;
import com.tencent.liteav.login.model.ProfileManager;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.cookie.DbCookieStore;

/**
 * The View.OnClickListener method implemented here has an empty body; the buttons are wired to the
 * separate clickListener field in initView instead.
 */
public class LoginActivity extends BaseActivity implements FingerprintHelper.SimpleAuthenticationCallback, View.OnClickListener {
    /**
     * Filled in onCreate from Cfg key "lang" and sent through getCurrentLang as the "locales"
     * login parameter.
     */
    private String lang = "";//语言切换
    private Button login_button;
    private EditText loginName;
    private EditText password;
    private TextView language;
    private ImageButton setAddress;
    private ImageView im_login_Title;
    private TextView geng;
    private LinearLayout zhiwen;

    private FingerprintHelper helper;
    private ImageView iv_fingerprint_login;

    private LoginPageOperationListener loginPageOperationListener;//登录结果监听
    private CommonTipDialog errorTipDialog;
    private CommonTipDialog fingerprintChangeTipDialog;
    private FingerprintVerifyDialog fingerprintVerifyDialog;
    private LinearLayout denglu;
    /**
     * Weather parsed by getWidgetData; its derived values are copied into Cfg, so other screens
     * read those keys rather than this field.
     */
    private WeatherBean mData;
    private List<WenHouBean> wenHouBean;
    /**
     * Today's date as yyyy-MM-dd, set in the login success callback before the follow-up requests;
     * it is compared with greeting dates and with the Cfg key "dataes".
     */
    private String time;
    /**
     * Greetings whose date equals time; cleared and refilled by getApixiaozhuo and posted as a
     * sticky EventBus event by getApp.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    private String filepath;
    public static final int FINGERPRINT_LOGIN_FLAG = 5;
    public static final int PASSWORD_LOGIN_FLAG = 4;
    private PromptDialog promptDialog;
    BaiduAiConfig config;
    private final int LOGOUT_ID = 1;
    private final int SMS_LOGIN_ID = 2;
    private final int PASSWORD_ID = 3;
    private boolean isExit = true;


    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // ADJUST_RESIZE lets the layout shrink when the soft keyboard opens, so the fields and
        // login button can stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        lang = Cfg.loadStr(getApplicationContext(), "lang", "");
        // Request code 100 matches the @PermissionSuccess annotation on initView; initView is also
        // called directly below, so the views are bound whatever the user answers.
        PermissionGen.needPermission(this, 100, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//同意读写sd卡
                Manifest.permission.ACCESS_FINE_LOCATION,//定位
                Manifest.permission.CAMERA,//摄像头
                Manifest.permission.RECORD_AUDIO//录音
        });
        // A second, separate request with code 123; RECORD_AUDIO and WRITE_EXTERNAL_STORAGE appear
        // in both lists.
        initPermission();
        initView();
        // Fingerprint login starts only on API 23+ with the stored flag set; getApp clears the
        // flag when a different user signs in, and so does the fingerprint-change dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SPUtil.getInstance().getBoolean("sp_had_open_fingerprint_login")) {
            helper = FingerprintHelper.getInstance();
            helper.init(getApplicationContext());
            helper.setCallback(this);
            iv_fingerprint_login = (ImageView) findViewById(R.id.iv_fingerprint_login);
            iv_fingerprint_login.setVisibility(View.VISIBLE);
            // Opens the verification dialog straight away, so a returning user can sign in without
            // touching the fields.
            openFingerprintLogin();
        }


    }


    /**
     * android 6.0 以上需要动态申请权限
     */
    private void initPermission() {
        // Permissions checked one by one; only those not yet granted are requested.
        String permissions[] = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        // Sized to the missing permissions so toArray fills this array instead of allocating
        // another.
        String tmpList[] = new String[toApplyList.size()];
        // When everything is already granted no request is made, so no system prompt appears.
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    @PermissionSuccess(requestCode = 100)
    @SuppressLint("NewApi")
    private void initView() {
        loginName = (EditText) findViewById(R.id.login_name);
        password = (EditText) findViewById(R.id.login_pass);
        setAddress = (ImageButton) findViewById(R.id.btn_login_address);
        language = (TextView) findViewById(R.id.login_lang);
        login_button = (Button) findViewById(R.id.login_button);
        im_login_Title = (ImageView) findViewById(R.id.im_login_Title);

        // The saved display name from setSaveMsg is shown here, and submit sends whatever the
        // field holds as "username".
        loginName.setText(Cfg.loadStr(getApplication(), "byname", ""));
        // The speech synthesizer is set up only when the config has none yet.
        config = new BaiduAiConfig(this);
        if (config.getSynthesizer() == null) {
            config.initAi();
        }
        // The password saved by setSaveMsg is restored here; fingerprint login depends on it,
        // because onAuthenticationSucceeded calls submit, which reads these fields.
        password.setText(Cfg.loadStr(getApplicationContext(), "password", ""));
        // Cached by getLogo after a successful login; when empty, the bundled logo is shown.
        String login_icon = Cfg.loadStr(getApplicationContext(), "login_icon", "");
        if (!login_icon.isEmpty()) {
            UtilsTool.imageloadnormal(this, im_login_Title, login_icon, R.mipmap.logo_icon);
        } else {
            UtilsTool.imageload(this, im_login_Title, R.mipmap.logo_icon);
        }
        // The login, server-address and language views all share clickListener, which switches on
        // the view id.
        login_button.setOnClickListener(clickListener);

        setAddress.setOnClickListener(clickListener);
        language.setOnClickListener(clickListener);
    }

    private void submit() {
        // Both values are trimmed, and the same trimmed text is read again for the request
        // parameters below.
        String username = loginName.getText().toString().trim();

        String passwords = password.getText().toString().trim();
        //保存当前登录账号
        StringBuffer ss = new StringBuffer();
        // The account name and a hash of name followed by password are stored; for example name
        // "amy" and password "123" give the hash of "amy123".
        SPUtil.getInstance().putString("sp_account", username);
        SPUtil.getInstance().putString("sp_a_p", MD5Util.md5Password(ss.append(username).append(passwords).toString()));

        // Device description sent as "pdd": brand, model and the Settings.Secure ANDROID_ID.
        String pdd = "品牌:" + Build.BRAND + ","
                + "型号:" + Build.MODEL + "," + "序列号:" + Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The push token is read from Cfg key "hhh" and sent as "pushToken"; an empty string is
        // sent when none was stored.
        String hhh = Cfg.loadStr(getApplicationContext(), "hhh", "");

        // The dismissals are spread out: onFailure and the error branch here, plus the callbacks
        // of logins, getApps and getApp.
        DialogUtil.getInstance().showProgressDialog(this, getResources().getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("username", loginName.getText().toString().trim());
        params.put("password", password.getText().toString().trim());
        // For the fixed package name the loginId is pinned to "1000" and saved as companyId;
        // otherwise clickListener has already required a non-empty companyId in Cfg.
        if (MyApplication.getContext().getPackageName().equals("com.gartelio.dlj")) {
            params.put("loginId", "1000");
            Cfg.saveStr(getApplication(), "companyId", "1000");
        } else {
            params.put("loginId", Cfg.loadStr(getApplicationContext(), "companyId", ""));
        }
        params.put("userAgent", "android");
        params.put("clientVersion", UtilsTool.getVersionName(LoginActivity.this));
        params.put("clientType", "android");
        params.put("locales", getCurrentLang(lang));
        params.put("pushToken", hhh);
        params.put("pdd", pdd);
        // Each login parameter except the password and device description is written to the log
        // file, one line per value.
        LogWriteUtils.saveContent2File("start-login：username=" + loginName.getText().toString().trim());
        LogWriteUtils.saveContent2File("start-login：loginId=" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        LogWriteUtils.saveContent2File("start-login：userAgent=android");
        LogWriteUtils.saveContent2File("start-login：clientVersion=" + UtilsTool.getVersionName(LoginActivity.this));
        LogWriteUtils.saveContent2File("start-login：clientType=android");
        LogWriteUtils.saveContent2File("start-login：locales=" + getCurrentLang(lang));
        LogWriteUtils.saveContent2File("start-login：token=" + hhh);

        // Base URL kept under "regUrl"; every relative request path and several image URLs are
        // built on it.
        String logUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "");

        LogWriteUtils.saveContent2File("start-login：log-url=" + logUrl + Info.LoginUrl);
        XutilsTool.login_Post(logUrl + Info.LoginUrl, params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = JSON.parseObject(data.toString());
                // The token is stored before the flag is checked, so a rejected reply still
                // overwrites "JSESSIONID1" (possibly with null).
                Cfg.saveStr(LoginActivity.this, "JSESSIONID1", jsonObject.getString("token"));
                if (jsonObject.getString("flag").equals("true")) {
                    // Scans xUtils' persistent cookie store for a cookie named "JSESSIONID1" and
                    // keeps its value under Cfg key "JSESSIONID"; if several match, the last one
                    // wins.
                    List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
                    for (HttpCookie httpCookie : cookies) {
                        if ("JSESSIONID1".equals(httpCookie.getName())) {
                            Cfg.saveStr(getApplicationContext(), "JSESSIONID", httpCookie.getValue());
                        }

                    }
                    JSONObject object = jsonObject.getJSONObject("object");
                    // An empty or missing isFriends is stored as "0".
                    if (TextUtils.isEmpty(object.getString("isFriends"))) {
                        Cfg.saveStr(LoginActivity.this, "isFriends", "0");
                    } else {
                        Cfg.saveStr(LoginActivity.this, "isFriends", object.getString("isFriends"));
                    }
                    // clear_uid remembers the last signed-in uid. The first login only records it;
                    // if stored "u1" and the reply carries "u2", "u2" is saved and all local chat
                    // messages are deleted.
                    String clearUid = Cfg.loadStr(LoginActivity.this, "clear_uid", "");

                    if (TextUtils.isEmpty(clearUid)) {
                        Cfg.saveStr(LoginActivity.this, "clear_uid", object.getString("uid"));
                    } else {
                        if (!TextUtils.equals(clearUid, object.getString("uid"))) {
                            Cfg.saveStr(LoginActivity.this, "clear_uid", object.getString("uid"));
                            deleteAllIMMessage();
                        }
                    }

                    // Must be set before getApixiaozhuo and getApp run, because both compare
                    // against it.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date(System.currentTimeMillis());
                    time = formatter.format(curDate);
                    // Follow-ups in this order; setSaveMsg runs inline and writes "userId", which
                    // login() reads after logins gets its reply, and getApp finally leaves this
                    // screen.
                    logins();
                    setSaveMsg(jsonObject);
                    getLogo();
                    getApixiaozhuo();
                    startLocation();
                    getApps();
                    getApp();
                } else {
                    DialogUtil.getInstance().dismissProgressDialog();
                    // Shows the server's code and msg, with no separator, after a fixed prefix.
                    ShowToast("错误代码" + jsonObject.getString("code") + jsonObject.getString("msg"));
                }

                // LOGIN_TIME in the chat module's Cfg is written only once, on the first reply of
                // either outcome, and kept afterwards.
                if (TextUtils.isEmpty(com.jalnelor.chatdemo.utils.Cfg.loadStr(LoginActivity.this, com.jalnelor.chatdemo.utils.Cfg.LOGIN_TIME, ""))) {
                    com.jalnelor.chatdemo.utils.Cfg.saveStr(LoginActivity.this, com.jalnelor.chatdemo.utils.Cfg.LOGIN_TIME, System.currentTimeMillis() + "");
                }

                // ChatConst.host is set from regUrl by setSaveMsg on a successful reply; when it
                // contains "clienthost", FileUtil.deleteFile is called.
                if (!TextUtils.isEmpty(ChatConst.host) && ChatConst.host.contains("clienthost")) {
                    FileUtil.deleteFile();
                }
            }

            @Override
            public void onFailure(Object data) {
                // A failed request only closes the progress dialog; no message is shown.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        }));

    }

    /**
     * Runs on a background thread so the database delete does not block the UI; if loadAll still
     * returns rows after the first deleteAll, it deletes once more.
     */
    private void deleteAllIMMessage() {//切换账号时清除IM聊天消息数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChatDbManager dbManager = new ChatDbManager();
                dbManager.getAbstractDao().deleteAll();
                if (dbManager.loadAll().size() > 0) {
                    dbManager.getAbstractDao().deleteAll();
                }
            }
        }).start();
    }

    /**
     * A new client is built on each call and asks for a single latest fix in high-accuracy mode;
     * the callback passes city and district to getWidgetData.
     */
    private void startLocation() {
        //初始化client
        AMapLocationClient locationClient = new AMapLocationClient(this);
        //设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                //定位结果
                String temp1 = location.getCity();
                String temp2 = location.getDistrict();
                getWidgetData(temp1, temp2);
            }
        });
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setOnceLocationLatest(true);
        // 设置定位参数
        locationClient.setLocationOption(mOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Posts city and district to the weather widget endpoint; the reply's "object" string becomes
     * a WeatherBean, and its values are copied into Cfg.
     */
    private void getWidgetData(String temp1, String temp2) {
        RequestParams params = new RequestParams();
        params.put("cityName", temp1);
        params.put("district", temp2);

        RequestGet("/widget/getWeatherNew", params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                String tempertureNow;
                String weather;
                String aqi;
                JSONObject parseObject = JSON.parseObject(data.toString());
                String object = parseObject.getString("object");
                mData = JSON.parseObject(object, WeatherBean.class);
                if (mData != null) {
                    tempertureNow = mData.getTempertureNow();
                    weather = mData.getWeather();
                    aqi = mData.getAqi();
                    // The city is shown as the location; the district is used only when the city
                    // is null.
                    if (temp1 != null) {
                        mData.setLocations(temp1);
                    } else {
                        mData.setLocations(temp2);
                    }
                    // An empty aqi becomes -1, which the chain below maps to an empty label.
                    int apis = TextUtils.isEmpty(aqi) ? -1 : Integer.parseInt(aqi);
                    mData.setApis(apis);
                    //空气0~50优 51--100良 101--150轻度污染 151--200中度污染 201--300重度污染 >300严重污染
                    if (apis < 0) {
                        mData.setAqi("");
                    } else if (apis >= 0 && apis <= 50) {
                        mData.setAqi("优");
                    } else if (apis >= 51 && apis <= 100) {
                        mData.setAqi("良");
                    } else if (apis >= 101 && apis <= 150) {
                        mData.setAqi("轻度");
                    } else if (apis >= 151 && apis <= 200) {
                        mData.setAqi("中度");
                    } else if (apis >= 201 && apis <= 300) {
                        mData.setAqi("重度");
                    } else {
                        mData.setAqi("严重");
                    }
                    String aQi = mData.getAqi();
                    String tempertureOfDay = mData.getTempertureOfDay();
                    String locations = mData.getLocations();
                    // Note the Cfg key "api" holds the AQI label set above, not the raw number.
                    Cfg.saveStr(getApplication(), "temp", tempertureNow);
                    Cfg.saveStr(getApplication(), "api", aQi);
                    Cfg.saveStr(getApplication(), "weather", weather);
                    Cfg.saveStr(getApplication(), "TempertureOfDay", tempertureOfDay);
                    Cfg.saveStr(getApplication(), "Locations", locations);

                }
            }

            @Override
            public void onFailure(Object data) {

            }
        });
    }

    /**
     * 设置消息用户信息
     */
    public void setSaveMsg(JSONObject json) {
        // The reply's "object" is parsed into a UserBean, cached whole in ACache as "userBean",
        // and its fields are copied into individual Cfg keys that other screens read.
        JSONObject job = json.getJSONObject("object");
        UserBean users = JSON.parseObject(job.toString(), UserBean.class);
        ACache.get(getApplicationContext()).put("userBean", users);

        Cfg.saveStr(getApplication(), "byname", users.getByname());
        Cfg.saveStr(getApplication(), "deptName", users.getDeptName());
        Cfg.saveStr(getApplication(), "uid", users.getUid());
        Cfg.saveStr(getApplication(), "userId", users.getUserId());
        Cfg.saveStr(getApplication(), "userName", users.getUserName());
        Cfg.saveStr(getApplication(), "brithday", users.getBirthday());
        Cfg.saveStr(getApplication(), "avatar", users.getAvatar());
        Cfg.saveStr(getApplication(), "userPrivName", users.getUserPrivName());
        Cfg.saveStr(getApplication(), "sex", users.getSex());
        Cfg.saveStr(getApplication(), "deptId", users.getDeptId());
        Cfg.saveStr(getApplication(), "userPriv", users.getUserPriv());
        Cfg.saveStr(getApplication(), "companyName", json.getJSONObject("object").getString("companyName"));
        Cfg.saveStr(getApplication(), "interfaceTitle", json.getJSONObject("object").getString("interfaceTitle"));
        //设置管理员标志
        Cfg.saveStr(getApplication(), "is_admin", users.getUserPriv());

        // A null or empty value is stored as ""; otherwise getOtherPrive reduces it, so "3,1,5" is
        // stored as "1".
        if (users.getUserPrivOther() == null || "".equals(users.getUserPrivOther())) {
            Cfg.saveStr(getApplication(), "userPrivOther", "");
        } else {
            String otherPrive = getOtherPrive(users.getUserPrivOther());
            Cfg.saveStr(getApplication(), "userPrivOther", otherPrive);
        }

        String companyId = Cfg.loadStr(getApplicationContext(), "companyId", "");
        // Chat identity is derived from companyId plus the "pq" suffix: companyId "1000" and uid
        // "42" give ChatConst.companyId "1000pq" and ChatConst.uid "1000pq42".
        ChatConst.companyId = companyId + "pq";
        ChatConst.uid = ChatConst.companyId + users.getUid();
        ChatConst.username = users.getUserName();
        ChatConst.host = Cfg.loadStr(getApplicationContext(), "regUrl", "");
        ChatConst.databaseName = "xoa";
        // Saved so initView can refill the field next time, which fingerprint login needs.
        Cfg.saveStr(getApplication(), "password", password.getText().toString().trim());

        String xmppIp = json.getJSONObject("object").getString("gimHost");
        //聊天的ip
        if (!TextUtils.isEmpty(xmppIp)) {
            ChatConst.XMPP_HOSTOUT = xmppIp;
        } else {
            ChatConst.XMPP_HOSTOUT = splitIp();
        }
        String xmppPort = json.getJSONObject("object").getString("gimPort");
        // Falls back to port 5222 when gimPort is empty.
        if (TextUtils.isEmpty(xmppPort)) {
            ChatConst.XMPP_PORT = 5222;//默认的
        } else {
            ChatConst.XMPP_PORT = Integer.valueOf(xmppPort);
        }

        if (!TextUtils.isEmpty(users.getAvatar())) {
            // Avatar values "0" and "1" are treated as having no uploaded picture and give an
            // empty URL; other values are appended to regUrl plus Info.icon.
            if (!users.getAvatar().equals("0") && !users.getAvatar().equals("1")) {
                ChatConst.avatar = Cfg.loadStr(mContext, "regUrl", "") + Info.icon + users.getAvatar();
            } else {
                ChatConst.avatar = "";
            }
        } else {
            ChatConst.avatar = "";
        }
        //消息推送的别名
        String XgCount = json.getJSONObject("object").getString("appPropulsionId") + users.getUserId() + companyId;
        Info.xGCount = XgCount;

        Cfg.saveStr(this, "XgPush", XgCount);
        MyApplication.RegisterPush(XgCount);
        // Setting the alias goes through mHandler, so the 60-second retry in mAliasCallback can
        // reuse the same message path.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, XgCount));

        LogWriteUtils.saveContent2File("ip-" + ChatConst.XMPP_HOSTOUT + ",port-" + ChatConst.XMPP_PORT + ",uid-" + users.getUid() + ",companyId-" + companyId);


    }


    /**
     * Fetches Info.GETAPPs and, only when flag is "true", replaces the cached "appBeans" entry
     * with the "obj" array as a JSON string.
     */
    public void getApps() {
        RequestParams params = new RequestParams();

        RequestGet(Info.GETAPPs, params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject json = JSON.parseObject(data.toString());
                if (json.getString("flag").equals("true")) {
                    ACache.get(getApplicationContext()).remove("appBeans");
                    ACache.get(getApplicationContext()).put("appBeans", json.getJSONArray("obj").toString());
                }
            }

            @Override
            public void onFailure(Object data) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    /**
     * Fetches a fixed greeting file with empty parameters; its "app_greeting" string is parsed as
     * a WenHouBean list and filtered to today's date.
     */
    private void getApixiaozhuo() {
        XutilsTool.Get("http://greeting.example/download/app_greeting.json", new RequestParams(), new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.i("data",data.toString());
                JSONObject json = JSON.parseObject(data.toString());
                String app_greeting = json.getString("app_greeting");
                JSONArray jsonArray = JSON.parseArray(app_greeting);
                wenHouBean = JSON.parseArray(jsonArray.toString(), WenHouBean.class);
                // Cleared first so repeated logins do not pile up earlier greetings; all entries
                // dated today are kept in file order.
                stringArrayList.clear();
                for (int i = 0; i < wenHouBean.size(); i++) {
                    String date = wenHouBean.get(i).getDate();
                    if (date.equals(time)) {
                        String greeting = wenHouBean.get(i).getGreeting();
                        stringArrayList.add(greeting);
                    }
                }

            }

            @Override
            public void onFailure(Object data) {

            }
        }));
    }


    /**
     * Fetches Info.GETAPP, resets day- and user-scoped Cfg values, caches the app list, then moves
     * on to MainTabActivity.
     */
    public void getApp() {
        RequestParams params = new RequestParams();

        RequestGet(Info.GETAPP, params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject json = JSON.parseObject(data.toString());

                String dataes = Cfg.loadStr(getApplicationContext(), "dataes", "");
                String username = Cfg.loadStr(getApplicationContext(), "username", "");
                String name = Cfg.loadStr(getApplicationContext(), "userName", "");
                // "username" is the last signed-in user's name, and "userName" was just written by
                // setSaveMsg. For the same user, "typees" is cleared and "dataes" updated only
                // when the stored day differs from time.
                if (name.equals(username)) {
                    if (!time.equals(dataes)) {
                        Cfg.saveStr(getApplicationContext(), "dataes", time);
                        Cfg.saveStr(getApplicationContext(), "typees", "");
                    }
                } else {
                    Cfg.saveStr(getApplicationContext(), "dataes", time);
                    Cfg.saveStr(getApplicationContext(), "typees", "");
                    Cfg.saveStr(getApplicationContext(), "username", name);
                    Cfg.saveStr(getApplicationContext(), "approval", "");
                    Cfg.saveStr(getApplicationContext(), "rouse", "");
                    SPUtil.getInstance().putBoolean("sp_had_open_fingerprint_login",false);
                }
                ACache.get(getApplicationContext()).remove("appBean");
                ACache.get(getApplicationContext()).put("appBean", json.getJSONArray("obj").toString());
                // Posted sticky, so a subscriber registered later, such as the next screen, still
                // receives the greeting list.
                EventBus.getDefault().postSticky(stringArrayList);
                final Intent main = new Intent(LoginActivity.this,
                        MainTabActivity.class);
                startActivity(main);
                // The "login" flag is set only after the main screen has been started.
                Cfg.saveBool(getApplicationContext(), "login", true);
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onFailure(Object data) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_button:
                    // An empty name is rejected with a toast; the password is not checked here.
                    if (loginName.getText().toString().trim().isEmpty()) {
                        ShowToast(getString(R.string.loginJudge));
                    } else {
                        // Submitting requires a stored companyId unless the package name is the
                        // fixed one, for which submit supplies the loginId itself.
                        if ((MyApplication.getContext().getPackageName().equals("com.gartelio.dlj")) || (!TextUtils.isEmpty(Cfg.loadStr(getApplicationContext(), "companyId", "")))) {
                            submit();
                        } else {
                            ShowToast(getString(R.string.choosecompany));
                        }
                    }

                    break;
                case R.id.btn_login_address:
                    Intent in = new Intent(LoginActivity.this, SetMyAddressActivity.class);
                    startActivity(in);
                    break;
                case R.id.login_lang:
                    Intent intent = new Intent(LoginActivity.this, LanguageSettingActivity.class);
                    intent.putExtra("flag", "login");
                    // Passes "login" as the flag extra and uses CLEAR_TOP, so an existing instance
                    // of that screen is reused with the screens above it cleared.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    break;
            }
        }
    };
    /**
     * Time of the last back press; starting at 0 makes the first press always show the exit hint.
     */
    private long exitTime = 0;

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only Huawei devices do anything here: on every resume they connect to HMS and request a
        // push token, and both results are only logged.
        String manufac = Build.MANUFACTURER;
        if (manufac != null && manufac.length() > 0) {
            manufac = manufac.toLowerCase();
            Log.i("manufacturer", "initView: " + manufac);
            switch (manufac) {
                case "xiaomi":
                    break;
                case "huawei":
                    HMSAgent.connect(this, new ConnectHandler() {
                        @Override
                        public void onConnect(int rst) {
                            Log.e("================", "connrct end:" + rst);
                        }
                    });

                    HMSAgent.Push.getToken(new GetTokenHandler() {
                        @Override
                        public void onResult(int rtnCode) {
                            Log.e("123123123", "123123:" + rtnCode);

                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }


    // 双击退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A press more than 2000 ms after the last one shows the hint and records the time;
            // for example, a press 1500 ms after the hint exits the whole app through AppManager.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.text_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                return false;
            } else {
                AppManager.getAppManager().AppExit(LoginActivity.this);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public String splitIp() {
        String urlStr = "";
        String regUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "");

        if (regUrl.contains("http://") || regUrl.contains("https://")) {
            urlStr = regUrl.replace("http://", "").replace("https://", "");
        } else {
            urlStr = regUrl;
        }

        if (urlStr.contains(":")) {
            return urlStr.substring(0, urlStr.indexOf(":"));
        } else {
            return urlStr;
        }

    }

    /**
     * logo
     */
    public void getLogo() {
        // Null parameters are passed on to RequestGet as they are.
        RequestParams params = null;
        RequestGet("/sys/getInterfaceInfo", params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = JSON.parseObject(data.toString());
                JSONArray attachment3 = json.getJSONObject("object").getJSONArray("attachment3");
                JSONArray attachment4 = json.getJSONObject("object").getJSONArray("attachment4");
                JSONObject jsonObject = JSON.parseObject(json.getJSONObject("object").toString());
                // Attachment URLs are built as regUrl + "/xs?" + attUrl, using only the first
                // entry of each array.
                String strUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "") + "/xs?";
                String weatherCity = jsonObject.getString("weatherCity");
                // The tenant's weather city is stored under "weatherCitys".
                Cfg.saveStr(getApplicationContext(), "weatherCitys", weatherCity);
                if (attachment3.size() != 0) {
                    String logoPath = strUrl + attachment3.getJSONObject(0).getString("attUrl");
                    Cfg.saveStr(getApplicationContext(), "logo_img", logoPath);
                } else {
                    Cfg.saveStr(getApplicationContext(), "logo_img", "");
                }
                //用于登录标题图标
                if (attachment4.size() != 0) {
                    String path = strUrl + attachment4.getJSONObject(0).getString("attUrl");
                    Cfg.saveStr(getApplicationContext(), "login_icon", path);
                    UtilsTool.imageloadnormal(LoginActivity.this, im_login_Title, path, R.mipmap.logo_icon);
                } else {
                    Cfg.saveStr(getApplicationContext(), "login_icon", "");
                    UtilsTool.imageload(LoginActivity.this, im_login_Title, R.mipmap.logo_icon);
                }

            }

            @Override
            public void onFailure(Object data) {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {

    }

    /**
     * If the comma-separated list contains "1", the result is "1"; otherwise the input comes back
     * unchanged. For example "3,1,5" gives "1", "3,5" gives "3,5", and "2" gives "2".
     */
    public String getOtherPrive(String uerPrives) {
        if (uerPrives.contains(",")) {
            String[] pr = uerPrives.split(",");
            for (String p : pr) {
                if (p.equals("1")) {
                    uerPrives = p;
                }
            }
        }
        return uerPrives;
    }

    //------------------------------------------------指纹登录--------------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void openFingerprintLogin() {
        Log.e("hagan", "FingerprintLoginFragment->openFingerprintLogin");
        // When the device's enrolled fingerprints have changed, only the tip dialog is shown and
        // no authentication starts.
        if (FingerprintUtil.isLocalFingerprintInfoChange(this)) {
            showFingerprintChangeTipDialog();
            return;
        }
        // The dialog is created once and reused; cancelling it stops the running authentication.
        if (fingerprintVerifyDialog == null) {
            fingerprintVerifyDialog = new FingerprintVerifyDialog(this);
        }
        fingerprintVerifyDialog.setContentText("请验证指纹");
        fingerprintVerifyDialog.setOnCancelButtonClickListener(new FingerprintVerifyDialog.OnDialogCancelButtonClickListener() {
            @Override
            public void onCancelClick(View v) {
                helper.stopAuthenticate();
            }
        });
        fingerprintVerifyDialog.show();
        // 指纹登录用途
        helper.setPurpose(2);
        helper.authenticate();
    }

    /**
     * Confirming disables the fingerprint icon, clears the stored flag so the next onCreate skips
     * fingerprint login, and closes the helper.
     */
    private void showFingerprintChangeTipDialog() {
        if (fingerprintChangeTipDialog == null) {
            fingerprintChangeTipDialog = new CommonTipDialog(this);
        }
        fingerprintChangeTipDialog.setContentText(getResources().getString(R.string.fingerprintChangeTip));
        fingerprintChangeTipDialog.setSingleButton(true);
        fingerprintChangeTipDialog.setOnSingleConfirmButtonClickListener(new CommonTipDialog.OnDialogSingleConfirmButtonClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onConfirmClick(View v) {
                iv_fingerprint_login.setEnabled(false);
                SPUtil.getInstance().putBoolean("sp_had_open_fingerprint_login", false);
                helper.closeAuthenticate();
            }
        });
        fingerprintChangeTipDialog.show();
    }

    @Override
    public void onAuthenticationSucceeded(String value) {
        Log.e("hagan", "FingerprintLoginFragment->onAuthenticationSucceeded-> value:" + value);
        if (fingerprintVerifyDialog != null && fingerprintVerifyDialog.isShowing()) {
            fingerprintVerifyDialog.dismiss();
        }

        submit();

        if (loginPageOperationListener != null) {
            loginPageOperationListener.onFinish();
        }
    }

    @Override
    public void onAuthenticationFail() {
        Log.e("hagan", "FingerprintLoginFragment->onAuthenticationFail");
        showFingerprintVerifyErrorInfo("指纹不匹配");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onAuthenticationError(final int errorCode, final CharSequence errString) {
        Log.e("hagan", "FingerprintLoginFragment->onAuthenticationSucceeded-> errString:" + errString.toString());
        if (fingerprintVerifyDialog != null && fingerprintVerifyDialog.isShowing()) {
            fingerprintVerifyDialog.dismiss();
        }
        helper.stopAuthenticate();
    }

    @Override
    public void onAuthenticationHelp(final int helpCode, final CharSequence helpString) {
        Log.e("hagan", "FingerprintLoginFragment->onAuthenticationHelp-> helpString:" + helpString);
        showFingerprintVerifyErrorInfo(helpString.toString());

    }

    /**
     * The dialog text reads "errorCode:<code>,<message>"; confirming stops authentication.
     */
    private void showTipDialog(int errorCode, CharSequence errString) {
        if (errorTipDialog == null) {
            errorTipDialog = new CommonTipDialog(this);
        }
        errorTipDialog.setContentText("errorCode:" + errorCode + "," + errString);
        errorTipDialog.setSingleButton(true);
        errorTipDialog.setOnSingleConfirmButtonClickListener(new CommonTipDialog.OnDialogSingleConfirmButtonClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onConfirmClick(View v) {
                helper.stopAuthenticate();
            }
        });
        errorTipDialog.show();
    }

    /**
     * Does nothing when the dialog is missing or already closed.
     */
    private void showFingerprintVerifyErrorInfo(String errorInfo) {
        if (fingerprintVerifyDialog != null && fingerprintVerifyDialog.isShowing()) {
            fingerprintVerifyDialog.setContentText(errorInfo);
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Relies on "userId" written by setSaveMsg; if it is empty a toast is shown and the
        // profile login is skipped.
        String strID = Cfg.loadStr(getApplicationContext(), "userId", "");
        if (TextUtils.isEmpty(strID)) {
            ToastUtils.showLong(R.string.login_tips_input_correct_info);
            return;
        }
        // The profile login uses the userId and an empty second argument; both callbacks are
        // empty, so the outcome does not affect this screen.
        ProfileManager.getInstance().login(strID, "", new ProfileManager.ActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    /**
     * Message code for mHandler's alias-setting case.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Posts confType "1" to the video settings endpoint; the first entry's companyId, parsed as an
     * int, becomes the SDK app id and its server field the secret key before login() is called.
     */
    private void logins() {
        RequestParams params = new RequestParams();
        params.put("confType", "1");
        RequestPost_Host("/video/getvideo", params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject json = JSON.parseObject(data.toString());
                JSONArray jsonArray = json.getJSONArray("object");
                // An empty or missing array, or a non-numeric companyId, ends the callback without
                // configuring the profile or calling login().
                if (jsonArray == null || jsonArray.isEmpty()) {
                    return;
                }
                String companyId = jsonArray.getJSONObject(0).getString("companyId");
                String server = jsonArray.getJSONObject(0).getString("server");
                int sdkappid;
                try {
                    sdkappid = Integer.parseInt(companyId);
                } catch (NumberFormatException e) {
                    return;
                }
                ProfileManager.getInstance().setSDKAPPIDs(sdkappid);
                ProfileManager.getInstance().setSECRETKEY(server);
                login();
            }


            @Override
            public void onFailure(Object data) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    /**
     * Result code 0 is success; 6002 re-queues MSG_SET_ALIAS with the same alias after 60,000 ms
     * (1000 * 60), and any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            AsyncHttpClient.log.e("jiguang", alias);
            switch (code) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    break;

                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
            }

        }

    };

    /**
     * Built during field initialization, so it is tied to the thread that constructed the
     * activity; MSG_SET_ALIAS passes the alias from msg.obj to JPush with null tags and
     * mAliasCallback.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:

                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

}
