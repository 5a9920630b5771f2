/*
 * Runs a map-based sign-in screen. It reads the attendance settings from the intent and asks for
 * coarse-location permission; once that is granted, it sets up the AMap location layer, marks the
 * configured sign-in point with its allowed radius, and loads today's records. Each location fix
 * updates the shown address and turns the sign button on or off, using either the Wi-Fi BSSID
 * whitelist or the distance to the configured point. Tapping sign asks for phone-state permission,
 * reads a device id and posts the record; a reply that counts as success clears and reloads the
 * list. The remark button opens another screen whose returned data replaces the list.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AttendAdapters;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.AttendBean;
import com.gartelio.xtongda.model.AttendRecordBean;
import com.gartelio.xtongda.model.AttendSettingBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.jalnelor.chatdemo.utils.LogWriteUtils;

import java.util.ArrayList;

/**
 * 签入/签出
 */

public class AttendSignInsActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    /**
     * Read from the "aflag" intent extra and passed on unchanged, as "type" in the sign request
     * and as an extra to the remark screen.
     */
    private String aflag;
    private TextView mTitle, mRecordListTitle, mLocation, mSignIn, mTip;
    private ListView lv;
    private AttendAdapters adapter;
    private ArrayList<AttendRecordBean> mList;
    private ImageView addRemark;
    private MapView mMapView;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    /**
     * startPoint is the latest location fix and endPoint is the configured sign-in point built in
     * setData; isInRange needs both to be non-null.
     */
    private LatLng startPoint, endPoint;
    /**
     * Allowed radius in metres, kept as text from the settings' ranges; setData and isInRange
     * parse it with Integer.parseInt, so it must be integer text.
     */
    private String distance;
    private String mAddress;// 地址（当能获取时有值）
    private String signInLocation;//地址（设置中的值）
    private AttendSettingBean mSettingBean;
    /**
     * BSSID of the connected Wi-Fi, written only by getUseWIFI; it stays null until that method
     * has run.
     */
    private String netMac;
    /**
     * Holds "longitude,latitude" of the last good fix, and stays empty before the first fix; it is
     * put in front of the address in the sign and remark extras.
     */
    private String gps_LauLog = "";
    private AttendBean mAttendBean;// 请求的当天数据

    /**
     * Filled by getDeviceId_2 just before each SignIn call, which sends it as phoneId.
     */
    private String phone_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_out);
        aflag = getIntent().getStringExtra("aflag");
        mSettingBean = (AttendSettingBean) getIntent().getSerializableExtra("selfSetting");
        // The "selfSetting" extra is required, because it and its attend set are dereferenced
        // here.
        signInLocation = mSettingBean.getAttendSet().getLocation();
        distance = mSettingBean.getAttendSet().getRanges();
        initView(savedInstanceState);
        // Map setup waits on this request. PermissionGen calls initMap on a grant with code 200,
        // or PermissionERROR on a denial, which closes the screen.
        PermissionGen.needPermission(AttendSignInsActivity.this, 200, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initView(Bundle savedInstanceState) {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText(getString(R.string.attend_sign));
        mRecordListTitle = (TextView) findViewById(R.id.record_list_title);
        mRecordListTitle.setText(getString(R.string.sinRecord));
        mLocation = (TextView) findViewById(R.id.attend_out_location);
        mSignIn = (TextView) findViewById(R.id.out_sign);
        mTip = (TextView) findViewById(R.id.attend_out_tip);
        lv = (ListView) findViewById(R.id.out_sign_lv);
        addRemark = (ImageView) findViewById(R.id.bt_takephoto);

        mMapView = (MapView) findViewById(R.id.map_attend_out);
        // The MapView only works if it gets every lifecycle call; the remaining ones are forwarded
        // in onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    @PermissionFail(requestCode = 200)
    private void PermissionERROR() {
        AppManager.getAppManager().finishActivity();
    }

    @PermissionSuccess(requestCode = 200)
    private void initMap() {
        aMap = mMapView.getMap();
        MapsInitializer.loadWorldGridMap(true);
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_annotation));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);
        // With this source set, turning on the location layer below makes the map call
        // mLocationSource.activate, and that starts the location client.
        aMap.setLocationSource(mLocationSource);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        // This must run before setData and getSign, because getSign's callback appends to the
        // mList and adapter created here.
        setListener();
        // 标记签到地点并画出范围
        setData();
        getSign();
    }

    private void setListener() {
        // The button starts disabled; onLocationChanged decides its state once the first fix
        // arrives.
        setSignView(false);
        // Clicks are limited to one per second. Without an address a toast is shown; otherwise
        // phone-state permission is requested with code 100, and its success handler getDeviceId_2
        // posts the sign.
        mSignIn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (TextUtils.isEmpty(mAddress)) {
                    Toast.makeText(AttendSignInsActivity.this, R.string.location, Toast.LENGTH_SHORT).show();
                } else {
                    PermissionGen.needPermission(AttendSignInsActivity.this, 100, Manifest.permission.READ_PHONE_STATE);
                }
            }
        });
        addRemark.setOnClickListener( this);
        mList = new ArrayList<>();
        adapter = new AttendAdapters(AttendSignInsActivity.this, mList);
        lv.setAdapter(adapter);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are used only while the location layer is active, meaning activate has set
        // mListener.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                //展示自定义定位小蓝点
                mListener.onLocationChanged(amapLocation);
                // Both buttons check that mAddress is non-empty before they act, so the first good
                // fix is what unlocks them.
                mAddress = amapLocation.getAddress().toString();
                Double latitude = amapLocation.getLatitude();
                Double longitude = amapLocation.getLongitude();
                // Longitude comes first. For example, latitude 31.2 and longitude 121.5 give
                // "121.5,31.2", the same order setData reads from the configured location.
                gps_LauLog = longitude + "," + latitude;
                mLocation.setText(mAddress);
                startPoint = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Each fix re-centres the map on the user at zoom 15.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 15));// 重新设置视角
                if (mSettingBean != null) {
                    // The Wi-Fi rule is used only when wifiOn is "1" and the build is not a debug
                    // build; debug builds always use the location rule below.
                    if (mSettingBean.getAttendSet().getWifiOn().equals("1") && !UtilsTool.isApkInDebug(getApplicationContext())) {
                        // 启用无线是否限制
                        if ((!getUseWIFI())) {
                            mTip.setText(R.string.noOpenWf);
                            setSignView(false);
                        } else if (isWiFiSign()) {
                            // 判断wf是否在指定范围
                            mTip.setText(R.string.canSign);
                            setSignView(true);
                        } else {
                            mTip.setText(R.string.noComWf);
                            setSignView(false);
                        }
                    } else {// 使用位置限制
                        // If no location is configured, signing is allowed without any range
                        // check.
                        if(!TextUtils.isEmpty(mSettingBean.getAttendSet().getLocation())){
                            // 判断自己位置是否在设定的位置
                            if (!isInRange()) {
                                mTip.setText(R.string.noLocal);
                                setSignView(false);
                            } else {
                                mTip.setText(R.string.youCanSign);
                                setSignView(true);
                            }
                        }else{
                            mTip.setText(R.string.use_company_wifi);
                            setSignView(true);
                        }
                    }
                } else {
                    mTip.setText(R.string.noMsg);
                    setSignView(false);
                }
            } else {
                // 定位失败
                mTip.setText(R.string.localFail);
                setSignView(false);
                LogUtil.e("LocationHelper", amapLocation.getErrorCode() + "");
            }
        }
    }

    /**
     * Splits the configured location on commas, with longitude at index 0 and latitude at index 1,
     * and needs at least three parts. For example, "121.5,31.2" alone has two parts, so no marker,
     * circle or endPoint is made and isInRange then always returns false.
     */
    private void setData() {
        if (signInLocation != null) {
            if (signInLocation.split(",").length >= 3) {
                double latitude = Double.parseDouble(signInLocation.split(",")[1]);
                double longitude = Double.parseDouble(signInLocation.split(",")[0]);
                // 终点
                endPoint = new LatLng(latitude, longitude);
                MarkerOptions mo = new MarkerOptions();
                mo.position(endPoint);
                mo.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_footflag));
                aMap.addMarker(mo);
                //画圆
                CircleOptions co = new CircleOptions();
                co.center(endPoint);
                // The circle uses the same ranges value as isInRange, so the drawn area matches
                // the check; text that is not an integer throws NumberFormatException here.
                co.radius(Integer.parseInt(distance));
                co.fillColor(Color.argb(130, 147, 189, 240));
                co.strokeColor(Color.GRAY);
                co.strokeWidth(1.0F);
                aMap.addCircle(co);
            }
        }
    }

    /**
     * Switches the tip colour and both buttons' look and enabled state together; SignIn's success
     * callback repeats the disabled branch inline.
     */
    private void setSignView(Boolean isSign) {
        if (isSign) {
            mTip.setTextColor(getResources().getColor(R.color.textcolor_gray));
            mSignIn.setBackgroundResource(R.drawable.bg_signout_red);
            addRemark.setImageResource(R.mipmap.attend_edit_red);

            mSignIn.setEnabled(true);
            addRemark.setEnabled(true);
        } else {
            mTip.setTextColor(getResources().getColor(R.color.red));
            mSignIn.setBackgroundResource(R.drawable.bg_signout_gray);
            addRemark.setImageResource(R.mipmap.attend_edit_gray);
            mSignIn.setEnabled(false);
            addRemark.setEnabled(false);
        }

    }

    //判断固定的无线路由器是否可以签入签出
    private boolean isWiFiSign() {
        // Returns false when no whitelist is configured or no BSSID has been read yet.
        if (TextUtils.isEmpty(mSettingBean.getAttendSet().getWifiAddr()) || netMac == null) {
            return false;
        }
        // The whitelist is comma-separated and each entry is compared with equals, so matching is
        // exact and case-sensitive: a whitelist of "a,b" matches BSSID "b" but not "B".
        String[] wfmacs = mSettingBean.getAttendSet().getWifiAddr().split(",");
        for (int i = 0; i < wfmacs.length; i++) {
            if (netMac.equals(wfmacs[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever the Wi-Fi radio is on, even with no connection; in that case getBSSID
     * gives null, and isWiFiSign then refuses.
     */
    public boolean getUseWIFI() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager.isWifiEnabled()) {
            WifiInfo wifiInfo = manager.getConnectionInfo();
            netMac = wifiInfo.getBSSID();// 获取所连接无线路由器的BSSID
            return true;
        } else {

            return false;
        }
    }

    /**
     * 打卡
     */
    private void SignIn() {
        // Sends today's date as yyyy-MM-dd, aflag as the type, the "lon,lat,address" string and
        // phone_id; remark and attachment fields go empty because this path has no remark.
        RequestParams params = new RequestParams();

        params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
        params.put("attendDate", DateUtils.getNowDate("yyyy-MM-dd"));
        params.put("remark", "");
        params.put("fileId", "");
        params.put("fileName", "");
        params.put("address", gps_LauLog + "," + mAddress);
        params.put("type", aflag);
        params.put("device", UtilsTool.getDevice2());
        params.put("phoneId",phone_id);
        LogWriteUtils.saveContent2File("lijijiantao=/attend/addAttend"+params);
        RequestPost_Host("/attend/addAttend", params, new RequestDate(new RequestListener() {

            @Override
            public void onSuccess(Object string) {
                // Once the server replies, the button is disabled whatever the outcome; only a
                // later location fix turns it back on.
                mTip.setTextColor(getResources().getColor(R.color.red));
                mSignIn.setBackgroundResource(R.drawable.bg_signout_gray);

                addRemark.setImageResource(R.mipmap.attend_edit_gray);
                mSignIn.setEnabled(false);
                addRemark.setEnabled(false);

                JSONObject result = JSON.parseObject(string.toString());
                // The msg text is checked before the codes. Codes 130050 and 130060 each show
                // their own toast, and any other code is treated as success and reloads the list.
                if(result.getString("msg").equals("当前时间不允许签到")){
                    ShowToast("当前时间不允许签到");
                }else{
                    if (result.getString("code").equals("130050")) {
                        ShowToast(getString(R.string.sinTip));
                    } else if (result.getString("code").equals("130060")) {
                        ShowToast(getString(R.string.failSign));
                    } else {
                        ShowToast(getString(R.string.SignSuccess));
                        // Cleared first because getSign only appends.
                        mList.clear();
                        getSign();
                    }
                }
            }

            @Override
            public void onFailure(Object string) {

                Log.i("error", string.toString());
                ShowToast(getString(R.string.failSign));
            }
        }));
    }

    /**
     * 获取签到
     */
    public void getSign() {
        // Fetches today's records for the stored uid and appends them to mList without clearing
        // it, so callers must clear first; initMap starts from the empty list that setListener
        // creates.
        RequestParams params = new RequestParams();
        params.put("attendDate", DateUtils.getNowDate("yyyy-MM-dd"));
        params.put("uid", Cfg.loadStr(getApplication(), "uid", ""));
        RequestGet("/attend/seledAttend", params, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                JSONObject result = JSON.parseObject(t.toString());
                mAttendBean = JSON.parseObject(result.getJSONObject("data").toString(), AttendBean.class);
                // A missing or empty record list leaves the shown list as it is.
                if (mAttendBean.getAttendList() == null || mAttendBean.getAttendList().size() == 0) {
                    return;
                }
                mList.addAll(mAttendBean.getAttendList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object t) {
            }
        });
    }

    // 定位改变的监听事件
    LocationSource mLocationSource = new LocationSource() {

        @Override
        public void activate(OnLocationChangedListener listener) {
            mListener = listener;
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(AttendSignInsActivity.this);
                AMapLocationClientOption locationOption = new AMapLocationClientOption();
                // 设置定位监听
                mlocationClient.setLocationListener(AttendSignInsActivity.this);
                // 设置为高精度定位模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置定位参数
                mlocationClient.setLocationOption(locationOption);
                // 开始定位
                mlocationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            mListener = null;
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
            // Setting this to null lets a later activate build a new client.
            mlocationClient = null;
        }
    };

    // 判断是否在范围内
    private boolean isInRange() {
        // Subtracts the allowed radius from the straight-line distance in metres, and a result of
        // zero or less means in range. With ranges "200", a point 180 m away gives -20 and returns
        // true, while 250 m gives 50 and returns false.
        float distance = 0f;
        if (startPoint != null && endPoint != null) {
            float le = AMapUtils.calculateLineDistance(startPoint, endPoint);
            distance = le - Integer.parseInt(this.distance);
        } else {
            return false;
        }
        return distance > 0 ? false : true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_takephoto:
                // A remark needs a location, just as signing does.
                if (TextUtils.isEmpty(mAddress)) {
                    Toast.makeText(AttendSignInsActivity.this, R.string.location, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent remarkintent = new Intent(AttendSignInsActivity.this, AttendRemarkActivity.class);
                // Passes the same "lon,lat,address" string that SignIn sends.
                remarkintent.putExtra("address", gps_LauLog + "," + mAddress);
                remarkintent.putExtra("isOut", false);
                remarkintent.putExtra("aflag",aflag);
                // Request code 0 is the one onActivityResult matches for the remark result.
                startActivityForResult(remarkintent, 0);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark screen returns an AttendBean, and its list fully replaces mList.
        if(requestCode == 0&&resultCode == RESULT_OK){
            mAttendBean = (AttendBean) data.getSerializableExtra("AttendBean");
            mList.clear();
            mList.addAll(mAttendBean.getAttendList());
            adapter.notifyDataSetChanged();
        } else if (requestCode == 100 || requestCode == 200) {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
                //验证是否许可权限
                for (String str : permissions) {
                    if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                        ShowToast(getString(R.string.rc_permission_grant_needed));
                        if(requestCode == 200){
                            AppManager.getAppManager().finishActivity();
                        }
                        return;
                    }
                }
                if (requestCode == 100) {
                    getDeviceId_2();
                } else if (requestCode == 200) {
                    initMap();
                }
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
                if (requestCode == 200) {
                    AppManager.getAppManager().finishActivity();
                }
            }

        }
    }


    /**
     * Ignores clicks that come less than 1000 ms after the last accepted one, and ignored clicks
     * do not restart the wait. lastClickTime starts at 0, so the first click always passes. For
     * example, after a click accepted at t, a click at t+600 is dropped and one at t+1000 runs.
     */
    public abstract class OnMultiClickListener implements View.OnClickListener {

        // 两次点击按钮之间的点击间隔不能少于1000毫秒
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            long timeInterval = currentTime - lastClickTime;
            if (timeInterval >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onMultiClick(v);
            }
        }

        public abstract void onMultiClick(View v);
    }

    @SuppressLint("MissingPermission")
    @PermissionSuccess(requestCode = 100)
    private void getDeviceId_2() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.getDeviceId();
        TelephonyManager mTm = (TelephonyManager) this.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // SIM卡序列号
        mTm.getSimSerialNumber();
        if (telephonyManager.getDeviceId() != null) {
            phone_id = telephonyManager.getDeviceId();
        } else if (mTm.getSimSerialNumber() != null) {
            phone_id = mTm.getSimSerialNumber();
        } else if (phone_id == null) {
            phone_id = "0";
        }
        SignIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the location client even if the map never called deactivate.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }
}
