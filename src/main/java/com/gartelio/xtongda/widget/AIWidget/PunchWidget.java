/*
 * Renders an attendance punch panel: it loads the user's attendance settings from the server,
 * shows one button per enabled shift slot, and locates the device with the AMap location client.
 * Each location fix sets a status label by checking either the connected WiFi BSSID against an
 * allowed list or the distance to a configured sign-in point. A button click reads that label and
 * the allowed time window, then picks a device identifier and posts the punch; the reply is
 * toasted, spoken through the config's synthesizer, and the hosting activity is finished. Settings
 * arrive asynchronously, so a fix that lands before them shows a no-settings message.
 */
package com.gartelio.xtongda.widget.AIWidget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.AiWidgetActivity;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.AttendSettingBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.FlowLayout;

public class PunchWidget extends LinearLayout {
    public View widget;
    Context mContext;
    FlowLayout punchLayout;
    TextView text_location;
    TextView text_locations;
    TextView text_info;
    String mAdress;

    /**
     * 位置信息
     */
    private String netMac, signInLocation;
    String gps_LauLog;
    private LatLng startPoint, endPoint;
    private AttendSettingBean selfSettings;


    /**
     * 地图
     */
    private MapView mMapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    BaiduAiConfig config;

    /**
     * Parallel arrays indexed by shift slot 0–5 and filled by setDisplayedButtons: switchx holds
     * the enable flag ("1" means a button is shown), time holds the scheduled clock time, and
     * commute is "1" for arriving at work and any other value for leaving.
     */
    String[] switchx = new String[6];
    String[] time = new String[6];
    String[] commute = new String[6];

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Each tag is the Integer i+1 set in setDisplayedButtons, so its string form is "1" to
            // "6", and tag minus one picks the same slot in time and commute.
            switch (view.getTag().toString()) {
                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                case "6":
                    // The status label written by the location listener acts as the gate: while it
                    // shows one of these three messages, the click is refused with a toast; any
                    // other text goes on to the time-window check.
                    if (text_locations.getText().toString().equals("您不在签到范围内")) {
                        Toast.makeText(mContext, "您不在签到范围内", Toast.LENGTH_SHORT).show();
                    } else if (text_locations.getText().toString().equals("您的WiFi不是考勤WiFi")) {
                        Toast.makeText(mContext, "您的WiFi不是考勤WiFi", Toast.LENGTH_SHORT).show();
                    } else if (text_locations.getText().toString().equals("当前WiFi未开启")) {
                        Toast.makeText(mContext, "当前WiFi未开启", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isValidSignInTime(time[Integer.parseInt(view.getTag().toString()) - 1], commute[Integer.parseInt(view.getTag().toString()) - 1])) {
                            getDeviceId(view.getTag().toString());
                        } else {
                            Toast.makeText(mContext, R.string.noSignTime, Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Order matters: getView must run first because the settings callback writes into punchLayout
     * and text_info, and SignIn later uses the config built there.
     */
    public PunchWidget(Context context) {
        super(context);
        mContext = context;
        getView();
        initView();
        // 搜索定位
        startLocation();

    }
    private String phone_id;//设备号
    private void initView() {
        getSettingsData();
    }

    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_punch_layout, null);
        text_location = widget.findViewById(R.id.text_location);
        text_locations = widget.findViewById(R.id.text_locations);
        text_info = widget.findViewById(R.id.text_info);

        punchLayout = widget.findViewById(R.id.attend_sign_fixgrid);
        // Request code 100 pairs with the @PermissionSuccess(requestCode = 100) handler on
        // getDeviceId. The cast requires the widget to be created with an AiWidgetActivity
        // context.
        PermissionGen.needPermission((AiWidgetActivity) mContext, 100,
                Manifest.permission.READ_PHONE_STATE);
        addView(widget);
        config = new BaiduAiConfig(mContext);
    }

    /**
     * 获取考勤设置
     */
    private void getSettingsData() {
        RequestParams params = new RequestParams();
        ((BaseActivity) mContext).RequestGet("/attend/seledAttend", params, new RequestListener() {
            public void onSuccess(Object response) {
                // Renames the first "switch" key in the data object to "atimeSetotherList" so
                // fastjson maps it onto the bean property read by getAtimeSetotherList.
                String json = JSON.parseObject(response.toString()).getJSONObject("data").toString().replaceFirst("switch", "atimeSetotherList");

                try {
                    selfSettings = JSON.parseObject(json, AttendSettingBean.class);
                    // Buttons appear only after this succeeds. A parse or mapping error shows the
                    // network-error toast, and onFailure does nothing, so in both cases no buttons
                    // are shown and selfSettings stays null.
                    setDisplayedButtons(selfSettings);
                } catch (Exception e) {
                    ((BaseActivity) mContext).ShowToast(getResources().getString(R.string.net_error));
                }

            }

            public void onFailure(Object error) {

            }
        });
    }

    /**
     * 根据设置显示签到按钮，并添加到界面上
     *
     * @param settings
     */

    @SuppressLint("SetTextI18n")
    private void setDisplayedButtons(AttendSettingBean settings) {
        //上下班时间

        int samllCount = 0;

        switchx[0] = settings.getAttendSet().getAtimeSetotherList().getAtime1Setother();
        time[0] = settings.getAttendSet().getTimeList().getAtime1();
        commute[0] = settings.getAttendSet().getCommuteList().getCommute1();
        switchx[1] = settings.getAttendSet().getAtimeSetotherList().getAtime2Setother();
        time[1] = settings.getAttendSet().getTimeList().getAtime2();
        commute[1] = settings.getAttendSet().getCommuteList().getCommute2();
        switchx[2] = settings.getAttendSet().getAtimeSetotherList().getAtime3Setother();
        time[2] = settings.getAttendSet().getTimeList().getAtime3();
        commute[2] = settings.getAttendSet().getCommuteList().getCommute3();
        switchx[3] = settings.getAttendSet().getAtimeSetotherList().getAtime4Setother();
        time[3] = settings.getAttendSet().getTimeList().getAtime4();
        commute[3] = settings.getAttendSet().getCommuteList().getCommute4();
        switchx[4] = settings.getAttendSet().getAtimeSetotherList().getAtime5Setother();
        time[4] = settings.getAttendSet().getTimeList().getAtime5();
        commute[4] = settings.getAttendSet().getCommuteList().getCommute5();
        switchx[5] = settings.getAttendSet().getAtimeSetotherList().getAtime6Setother();
        time[5] = settings.getAttendSet().getTimeList().getAtime6();
        commute[5] = settings.getAttendSet().getCommuteList().getCommute6();


        // Only slots whose flag equals "1" get a button, so between zero and six buttons are
        // added. A null flag in any slot would throw here.
        for (int i = 0; i < switchx.length; i++) {
            if (switchx[i].equals("1")) {
                samllCount++;
                //若是设置中有该班次考勤，创建考勤
                View v = View.inflate(mContext, R.layout.item_attend_sign, null);
                //宽度固定为120dp，高度自适应
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.dip2px(mContext, 120), ViewGroup.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(params);
                // The tag is the 1-based slot number; it is used as the index in the click handler
                // and sent as the punch type in SignIn.
                v.setTag(i + 1);
                //点击监听
                v.setOnClickListener(clickListener);
                LinearLayout signLayout = v.findViewById(R.id.ll_attend_bg);
                signLayout.setBackgroundResource(commute[i].equals("1") ? R.mipmap.attend_sign_bg1 : R.mipmap.attend_sign_bg2);
                ImageView bgIcon = v.findViewById(R.id.iv_attend_icon);
                bgIcon.setBackgroundResource(commute[i].equals("1") ? R.mipmap.attend_sign1 : R.mipmap.attend_sign2);
                TextView signTime = v.findViewById(R.id.tv_attend_time);
                String resultTime = time[i];
                // Seconds are dropped for display, e.g. "09:00:00" splits into three parts and
                // becomes "09:00", while "09:00" is kept unchanged.
                String[] timeStr = time[i].split(":");
                if (timeStr.length > 2) {
                    resultTime = timeStr[0] + ":" + timeStr[1];
                }
                signTime.setText((commute[i].equals("1") ? mContext.getString(R.string.upWork) : mContext.getString(R.string.afterWork))
                        + ":(" + resultTime + ")");
                //添加到区域
                punchLayout.addView(v);
            }
        }
        // Reports how many slots were enabled, which equals the number of buttons just added.
        text_info.setText("共为你匹配到" + samllCount + "个考勤类型");


    }


    /**
     * 是否是合法的签到时间
     *
     * @param signInTime  签到时间
     * @param commuteType 1上班，其他为下班
     * @return
     */
    private boolean isValidSignInTime(String signInTime, String commuteType) {
        //提前可允许签到多久
        long startAllowDiffTimes;
        //迟到可允许签到多久
        long endAllowDiffTimes;
        //现在时间（从0时至今的秒数）
        long nowTotalTimes = DateUtils.stringToDate(DateUtils.getNowDate("HH:mm"), "HH:mm").getTime() / 1000;
        //标准时间（从0时至今的秒数）
        long signInTotalTimes;

        // A slot without a configured time is treated as valid at any moment.
        if (signInTime.isEmpty()) {
            return true;
        }
        // Both the current time and the slot time are parsed with the same "HH:mm" pattern, so
        // they share one date base and their second counts can be compared directly.
        signInTotalTimes = DateUtils.stringToDate(signInTime, "HH:mm").getTime() / 1000;

        // Arrival slots use the worktime margins and leaving slots use the workafter margins. For
        // example, a time of 09:00 with margins "00:30" before and "01:00" after gives a window
        // from 08:30 to 10:00.
        if (commuteType.equals("1")) {
            startAllowDiffTimes = signInTotalTimes - totalSec(selfSettings.getAttendSet().getWorktimeF());
            endAllowDiffTimes = signInTotalTimes + totalSec(selfSettings.getAttendSet().getWorktimeB());
        } else {
            startAllowDiffTimes = signInTotalTimes - totalSec(selfSettings.getAttendSet().getWorkafterF());
            endAllowDiffTimes = signInTotalTimes + totalSec(selfSettings.getAttendSet().getWorkafterB());
        }

        // Both ends of the window are inclusive, and the check works at minute precision because
        // the current time is taken as "HH:mm".
        return (startAllowDiffTimes <= nowTotalTimes && nowTotalTimes <= endAllowDiffTimes);
    }
    /**
     * 把字符串转换成秒
     *
     * @param ratio HH:MM
     * @return
     */
    private long totalSec(String ratio) {
        String[] split = null;
        int h = 0;
        int m = 0;
        try {
            split = ratio.split(":");
            // A missing minutes part leaves m at 0, so "2" gives 7200 seconds.
            h = Integer.parseInt(split[0]);
            if (split.length > 1)
                m = Integer.parseInt(split[1]);
        } catch (NumberFormatException e) {
            // On a non-numeric part, the values parsed so far are kept: "1:xx" gives 3600, and an
            // empty string gives 0.
            e.printStackTrace();
        }
        // For example, "01:30" gives 1 * 3600 + 30 * 60 = 5400 seconds.
        return h * 60 * 60 + m * 60;
    }
    private class locationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // An error code of 0 means the fix succeeded. Any other code sets the label to the
                // location-failure text and logs the code.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    mAdress = aMapLocation.getAddress().toString();
                    Double latitude = aMapLocation.getLatitude();//获取纬度
                    Double longitude = aMapLocation.getLongitude();//获取经度
                    // Stored as "longitude,latitude"; SignIn sends it ahead of the address text.
                    gps_LauLog = longitude + "," + latitude;

                    text_location.setText(mAdress);

                    //获取当前位置与打卡点距离
                    startPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                    if (selfSettings != null) {
                        //如果开启了WiFi签到，判断是不是能签到的WiFi
                        if (selfSettings.getAttendSet().getWifiOn().equals("1") && !UtilsTool.isApkInDebug(mContext)) {
                            // getUseWIFI must run before isWiFiSign because it is what stores the
                            // current BSSID in netMac.
                            if (!getUseWIFI()) {
                                text_locations.setText(R.string.noOpenWf);
                                setSignView(false);
                            } else if (isWiFiSign()) {
                                text_locations.setText(R.string.canSign);
                                setSignView(true);
                            } else {
                                text_locations.setText(R.string.noComWf);
                                setSignView(false);
                            }

                        } else {
                            // With no sign-in point configured, punching is allowed from anywhere.
                            if (TextUtils.isEmpty(selfSettings.getAttendSet().getLocation())) {
                                text_locations.setText(R.string.use_company_wifi);
                                setSignView(true);
                            } else if (!isInRange()) {
                                text_locations.setText(R.string.noLocal);
                                setSignView(false);
                            } else {
                                text_locations.setText(R.string.youCanSign);
                                setSignView(true);
                            }
                        }

                    } else {
                        text_locations.setText(R.string.noMsg);
                        setSignView(false);
                    }

                } else {
                    text_locations.setText(R.string.localFail);
                    setSignView(false);
                    LogUtil.e("LocationHelper", aMapLocation.getErrorCode() + "");
                }
            }
        }
    }
    /**
     * 定位
     */
    private void startLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getContext().getApplicationContext());

        //设置定位监听
        locationClient.setLocationListener(new locationListener());

        //设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests a single latest fix instead of periodic updates, so a new fix needs another
        // startLocation call, as onAttachedToWindow makes after a detach.
        option.setOnceLocationLatest(true);
        // 设置定位参数
        locationClient.setLocationOption(option);
        // 启动定位
        locationClient.startLocation();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already starts a client, so this only restarts location after
        // onDetachedFromWindow has cleared it.
        if (locationClient == null) {
            startLocation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (locationClient != null) {
            // The client is stopped, destroyed and nulled so that a later attach builds a new one.
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 是否在范围内
     *
     * @return
     */
    private boolean isInRange() {
        String distance = selfSettings.getAttendSet().getRanges();
        signInLocation = selfSettings.getAttendSet().getLocation();
        // The configured point is stored as "longitude,latitude", so index 1 is the latitude and
        // index 0 the longitude.
        double lat = Double.parseDouble(signInLocation.split(",")[1]);
        double lon = Double.parseDouble(signInLocation.split(",")[0]);
        endPoint = new LatLng(lat, lon);
        // calculateLineDistance returns metres and ranges is parsed as an integer in the same
        // unit. For example, 150.3 m against "200" gives -49.7, so the device counts as in range.
        return startPoint != null && endPoint != null &&
                AMapUtils.calculateLineDistance(startPoint, endPoint)
                        - Integer.parseInt(distance) <= 0;
    }
    /**
     * 是不是用WiFi签到，而且判断WiFi是不是指定的WiFi
     *
     * @return
     */
    private boolean isWiFiSign() {
        // An empty allowed list rejects every network.
        if (TextUtils.isEmpty(selfSettings.getAttendSet().getWifiAddr())) {
            return false;
        }
        // The setting holds comma-separated BSSIDs. Each one is compared with an exact,
        // case-sensitive string match against the BSSID captured by getUseWIFI.
        String[] signMac = selfSettings.getAttendSet().getWifiAddr().split(",");
        for (int i = 0; i < signMac.length; i++) {
            if (signMac[i].equals(netMac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前用于的WiFi网络
     *
     * @return
     */
    public boolean getUseWIFI() {
        // 获得WifiManager
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Only the WiFi radio being enabled is checked. When it is enabled, the BSSID of the
        // current connection is recorded and true is returned.
        if (wifiManager.isWifiEnabled()) {
            // 打开状态
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            netMac = wifiInfo.getBSSID(); //获得当前wifi的BSSID
            return true;
        } else {
            return false;
        }
    }
    @PermissionSuccess(requestCode = 100)
    @SuppressLint("MissingPermission")
    private void getDeviceId(String dkmc) {
        TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String DeviceId = TelephonyMgr.getDeviceId();
        //SIM卡序列号，需要权限：READ_PHONE_STATE
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSimSerialNumber();
        // Fallback order: device ID, then SIM serial number, then any phone_id kept from an
        // earlier click, and finally "0".
        if (TelephonyMgr.getDeviceId() != null) {
            phone_id = TelephonyMgr.getDeviceId();
        } else if (tm.getSimSerialNumber() != null) {
            phone_id = tm.getSimSerialNumber();
        } else if (phone_id == null) {
            phone_id = "0";
        }
        //打卡
        SignIn(phone_id,dkmc);
    }
    /**
     * 签到
     *
     * @param DkMc 打卡类型
     */
    private void SignIn(String phoneId, String DkMc) {
        RequestParams params = new RequestParams();
        params.put("uid", Cfg.loadStr(mContext,"uid",""));
        params.put("attendDate", DateUtils.getNowDate("yyyy-MM-dd"));
        params.put("remark", "");
        params.put("fileId", "");
        params.put("fileName", "");
        // The address is sent as "longitude,latitude,address text" using the values from the last
        // successful fix.
        params.put("address", gps_LauLog + "," + mAdress);
        params.put("type", DkMc);
        params.put("device", UtilsTool.getDevice2());
        params.put("phoneId", phoneId);
        ((BaseActivity) mContext).RequestPost_Host("/attend/addAttend", params, new RequestDate(new RequestListener() {
            public void onSuccess(Object response) {
                JSONObject data = JSON.parseObject(response.toString());
                // Code "130050" gives the sinTip message, "130060" gives the failure message, and
                // any other code is reported as success. In each case the text is toasted and
                // spoken, and then the hosting activity is finished.
                if (data.getString("code").equals("130050")){
                    Toast.makeText(mContext, getResources().getString(R.string.sinTip), Toast.LENGTH_SHORT).show();
                    config.getSynthesizer().speak(getResources().getString(R.string.sinTip));
                }else if (data.getString("code").equals("130060")){
                    Toast.makeText(mContext, getResources().getString(R.string.failSign), Toast.LENGTH_SHORT).show();
                    config.getSynthesizer().speak(getResources().getString(R.string.failSign));
                }else {
                    Toast.makeText(mContext, getResources().getString(R.string.SignSuccess), Toast.LENGTH_SHORT).show();
                    config.getSynthesizer().speak(getResources().getString(R.string.SignSuccess));
                }

                ((BaseActivity) mContext).finish();
            }

            // A transport failure only shows a toast, so the activity stays open and the user can
            // try again.
            public void onFailure(Object error) {
                Log.i("error", error.toString());
                Toast.makeText(mContext, getResources().getString(R.string.failSign), Toast.LENGTH_SHORT).show();
            }
        }));
    }


    private void setSignView(Boolean flag) {
    }

}
