/*
 * Runs an attendance sign-in screen for the modes passed in "aflag", such as overtime (7, 8) or
 * duty (9, 10), against the settings bean passed in the Intent. Once coarse location is granted,
 * initMap sets up the map, draws the configured sign-in point with its range circle and loads
 * today's records. Each location fix from the AMap client goes to onLocationChanged, which enables
 * or disables signing by WiFi BSSID match or by distance to the point. A tap on sign asks for
 * phone-state permission, and getDeviceId_2 then picks a phone id and calls SignIn, which posts
 * the record and reloads the list through getSign. The mSigning flag is shared by the request
 * callbacks and setSignView so a request in flight keeps both buttons disabled.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.gartelio.xtongda.adapter.AttendAdapter;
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

import java.util.ArrayList;

public class AttendJBActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener{

    private TextView mLocation,mSignIn,mTip,mTitle,mRecordListTitle;
    private ListView lv;
    private ImageView addRemark;
    private AttendAdapter adapter;
    private MapView mMapView;
    private AMap aMap;
    private AMapLocationClient mlocationClient;
    /**
     * startPoint is the latest successful fix and endPoint the configured sign-in point; isInRange
     * returns false until both are set.
     */
    private LatLng startPoint,endPoint;
    /**
     * Only gps_LauLog starts as ""; the other strings stay null until onCreate, a location fix,
     * getUseWIFI or getDeviceId_2 fills them.
     */
    private String phone_id,mAddress,aflag,distance,signInLocation,netMac,gps_LauLog="";
    private LocationSource.OnLocationChangedListener mListener;
    private ArrayList<AttendRecordBean> mList;
    private AttendSettingBean mSettingBean;
    private AttendBean mAttendBean;
    /**
     * True from getDeviceId_2 until SignIn gets a success or failure callback.
     */
    private boolean mSigning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_out);
        // Settings are read only when the bean is present; without it no view, map or permission
        // request is set up.
        aflag=getIntent().getStringExtra("aflag");
        mSettingBean=(AttendSettingBean) getIntent().getSerializableExtra("selfSetting");
        try {
            if (mSettingBean!=null){
                signInLocation=mSettingBean.getAttendSet().getLocation();
                distance=mSettingBean.getAttendSet().getRanges();
                initView(savedInstanceState);
                PermissionGen.needPermission(this, 200, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }catch (Exception e){
            ShowToast(getResources().getString(R.string.net_error));
        }
    }

    private void initView(Bundle savedInstanceState) {
         mTitle=(TextView) findViewById(R.id.textTitleName);
         mTitle.setText(getString(R.string.attend_sign));
         mRecordListTitle=(TextView)findViewById(R.id.record_list_title);
         // Titles other than 7 to 10 keep the layout's default list title.
         if (aflag.equals("7") || aflag.equals("8")){
             mRecordListTitle.setText(getString(R.string.JbRecord));
         }
         if (aflag.equals("9") || aflag.equals("10")){
             mRecordListTitle.setText(getString(R.string.ZbRecord));
         }
         mLocation=(TextView) findViewById(R.id.attend_out_location);
         mSignIn=(TextView) findViewById(R.id.out_sign);
         mTip=(TextView) findViewById(R.id.attend_out_tip);
         lv=(ListView) findViewById(R.id.out_sign_lv);
         addRemark=(ImageView)findViewById(R.id.bt_takephoto);
         mMapView=(MapView)findViewById(R.id.map_attend_out);
         mMapView.onCreate(savedInstanceState);
    }

    /**
     * Denial of the request-code-200 location permission closes the screen, because the map and
     * sign checks need location.
     */
    @PermissionFail(requestCode = 200)
    private void  PermissionERROR(){
        AppManager.getAppManager().finishActivity();
    }

    @PermissionSuccess(requestCode = 200)
    private void initMap() {
        // setMyLocationEnabled(true) makes the map call mLocationSource.activate, which starts
        // location updates.
        aMap=mMapView.getMap();
        MapsInitializer.loadWorldGridMap(true);
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_annotation));
        // Zero-alpha stroke and fill hide the accuracy circle, leaving only the icon.
        style.strokeColor(Color.argb(0, 0, 0, 0));
        style.radiusFillColor(Color.argb(0, 0, 0, 0));
        style.strokeWidth(0);
        aMap.setMyLocationStyle(style);
        aMap.setLocationSource(this.mLocationSource);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        // setListener must run before getSign, because getSign's callback appends to the mList and
        // adapter that setListener creates.
        setListener();
        setData();
        getSign();
    }

    private void setListener() {
        // Buttons start disabled until a location fix shows that signing is allowed.
        setSignView(false);
        mSignIn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (TextUtils.isEmpty(mAddress)){
                    Toast.makeText(AttendJBActivity.this, R.string.location, Toast.LENGTH_SHORT).show();
                }else{
                    // Permission request code 100 leads to getDeviceId_2, which starts the sign
                    // request; without an address the tap only shows a toast.
                    PermissionGen.needPermission(AttendJBActivity.this, 100, Manifest.permission.READ_PHONE_STATE);
                }
            }
        });
        addRemark.setOnClickListener(this);
        mList=new ArrayList<>();
        adapter=new AttendAdapter(this,mList);
        lv.setAdapter(adapter);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that arrive after deactivate, when mListener is null, are ignored.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);
                mAddress = aMapLocation.getAddress().toString();
                Double latitude = aMapLocation.getLatitude();
                Double longitude = aMapLocation.getLongitude();
                // Stored as "longitude,latitude", which SignIn and the remark Intent prefix to the
                // address text.
                gps_LauLog= longitude + "," +latitude;
                mLocation.setText(mAddress);
                startPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 15));
                if (mSettingBean!=null){
                    // The WiFi rule is applied only when wifiOn is "1" and isApkInDebug returns
                    // false; otherwise the location rule below decides.
                    if (mSettingBean.getAttendSet().getWifiOn().equals("1") && !UtilsTool.isApkInDebug(getApplicationContext())){
                        // getUseWIFI also stores the current BSSID in netMac, so it has to run
                        // before isWiFiSign.
                        if (getUseWIFI()==false){
                            mTip.setText(R.string.noOpenWf);
                            setSignView(false);
                        }else if (isWiFiSign()){
                            mTip.setText(R.string.canSign);
                            setSignView(true);
                        }else{
                            mTip.setText(R.string.noComWf);
                            setSignView(false);
                        }
                    }else{
                        if (!TextUtils.isEmpty(mSettingBean.getAttendSet().getLocation())){
                            if (!isInRange()){
                                mTip.setText(R.string.noLocal);
                                setSignView(false);
                            }else{
                                mTip.setText(R.string.youCanSign);
                                setSignView(true);
                            }
                        }else{
                            // With no configured location, signing is allowed from anywhere.
                            mTip.setText(R.string.use_company_wifi);
                            setSignView(true);
                        }
                    }
                }else{
                    mTip.setText(R.string.noMsg);
                    setSignView(false);
                }
            } else {
                mTip.setText(R.string.localFail);
                setSignView(false);
                int errorCode = aMapLocation.getErrorCode();
                LogUtil.e("LocationHelper", "" + errorCode);
            }
        }
    }

    private void setData() {
        // Needs at least three comma-separated fields but reads only the first two; the LatLng is
        // built with field 1 as its first argument and field 0 as its second.
        if (signInLocation!=null && signInLocation.split(",").length>=3){
            double slong=Double.parseDouble(signInLocation.split(",")[1]);
            double slat=Double.parseDouble(signInLocation.split(",")[0]);
            endPoint=new LatLng(slong, slat);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(endPoint);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_footflag));
            aMap.addMarker(markerOptions);
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(endPoint);
            // The range string is parsed as whole metres; a non-numeric value throws
            // NumberFormatException here.
            circleOptions.radius(Integer.parseInt(distance));
            circleOptions.fillColor(Color.argb(130,147,189,240));
            circleOptions.strokeColor(Color.GRAY);
            circleOptions.strokeWidth(1);
            aMap.addCircle(circleOptions);
        }
    }

    /**
     * Enabling still respects mSigning, so a location fix during a request does not re-enable the
     * buttons; disabling is unconditional.
     */
    private void setSignView(Boolean b){
        if (b){
            mTip.setTextColor(getResources().getColor(R.color.textcolor_gray));
            mSignIn.setBackgroundResource(R.drawable.bg_signout_red);
            addRemark.setImageResource(R.mipmap.attend_edit_red);
            mSignIn.setEnabled(!mSigning);
            addRemark.setEnabled(!mSigning);
        }else{
            mTip.setTextColor(getResources().getColor(R.color.red));
            mSignIn.setBackgroundResource(R.drawable.bg_signout_gray);
            addRemark.setImageResource(R.mipmap.attend_edit_gray);
            mSignIn.setEnabled(false);
            addRemark.setEnabled(false);
        }
    }

    private boolean isWiFiSign() {
        if (TextUtils.isEmpty(mSettingBean.getAttendSet().getWifiAddr())){
            return false;
        }
        // Exact string match against each comma-separated entry; for example a list "a,b" with
        // netMac "b" returns true, and an empty or missing list returns false.
        String[] mas = mSettingBean.getAttendSet().getWifiAddr().split(",");
        boolean flag=false;
        for (int i=0;i<mas.length;i++){
            if (mas[i].equals(netMac)){
                flag=true;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns true whenever WiFi is switched on, whatever network is joined; matching the network
     * is left to isWiFiSign.
     */
    public boolean getUseWIFI() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (manager.isWifiEnabled()) {
            WifiInfo wifiInfo = manager.getConnectionInfo();
            netMac = wifiInfo.getBSSID();
            return true;
        } else {
            return false;
        }
    }

    private void SignIn() {
        RequestParams params = new RequestParams();
        params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
        params.put("attendDate", DateUtils.getNowDate("yyyy-MM-dd"));
        params.put("remark","");
        params.put("fileId","");
        params.put("fileName","");
        // Sent as "longitude,latitude,address".
        params.put("address",gps_LauLog+","+mAddress);
        params.put("type",aflag);
        params.put("device",UtilsTool.getDevice2());
        params.put("phoneId", phone_id);
        RequestPost_Host("/attend/addAttend", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // Both callbacks clear mSigning and re-enable the buttons before anything else, so
                // a failed request leaves signing possible again.
                mSigning=false;
                mSignIn.setEnabled(true);
                addRemark.setEnabled(true);
                JSONObject json = JSON.parseObject(response.toString());
                // Codes 130050 and 130060 only show their own toasts; any other code counts as
                // success and reloads the list.
                if (json.getString("code").equals("130050")){
                    ShowToast(getString(R.string.sinTip));
                }else if (json.getString("code").equals("130060")){
                    ShowToast(getString(R.string.failSign));
                }else{
                    ShowToast(getString(R.string.SignSuccess));
                    // Cleared first because getSign appends rather than replaces.
                    mList.clear();
                    getSign();
                }
            }
            @Override
            public void onFailure(Object response) {
                mSigning=false;
                mSignIn.setEnabled(true);
                addRemark.setEnabled(true);
                ShowToast(getResources().getString(R.string.net_error));
            }
        }));
    }

    public void getSign() {
        RequestParams params = new RequestParams();
        params.put("attendDate", DateUtils.getNowDate("yyyy-MM-dd"));
        params.put("uid", Cfg.loadStr(getApplication(), "uid", ""));
        RequestGet("/attend/seledAttend", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jb = JSON.parseObject(response.toString());
                mAttendBean = JSON.parseObject(jb.getJSONObject("data").toString(), AttendBean.class);
                // Picks the record list by mode: overtime records for 7 or 8, duty records for 9
                // or 10, the general list otherwise; an empty or null list leaves the display
                // unchanged.
                if (aflag.equals("7") || aflag.equals("8")){
                    if (mAttendBean.getOverTimeWork1()!=null && mAttendBean.getOverTimeWork1().size()!=0){
                        mList.addAll(mAttendBean.getOverTimeWork1());
                        adapter.notifyDataSetChanged();
                    }
                }else if (aflag.equals("9") || aflag.equals("10")){
                    if (mAttendBean.getDutyWork()!=null && mAttendBean.getDutyWork().size()!=0){
                        mList.addAll(mAttendBean.getDutyWork());
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    if (mAttendBean.getAttendList()!=null && mAttendBean.getAttendList().size()!=0){
                        mList.addAll(mAttendBean.getAttendList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Object response) {
                ShowToast("ddd");
            }
        });
    }

    private boolean isInRange() {
        if (startPoint==null || endPoint==null){
            return false;
        }
        // Distance to the point minus the range; for example 120 m away with a 100 m range gives
        // 20, out of range, while exactly 100 m gives 0 and counts as in range.
        float distances=AMapUtils.calculateLineDistance(startPoint, endPoint)-Integer.parseInt(distance);
        return distances>0?false:true;
    }

    LocationSource mLocationSource = new LocationSource() {
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            mListener = onLocationChangedListener;
            // The client is created only once per activation; deactivate destroys it and sets it
            // to null so the next activate builds a fresh one.
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(AttendJBActivity.this);
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.setLocationListener(AttendJBActivity.this);
                mlocationClient.startLocation();
            }
        }
        @Override
        public void deactivate() {
            mListener = null;
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
                mlocationClient = null;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_takephoto:
                if (TextUtils.isEmpty(mAddress)){
                    Toast.makeText(AttendJBActivity.this, R.string.location, Toast.LENGTH_SHORT).show();
                }else{
                    // The remark screen gets the same combined address string and mode that SignIn
                    // would send, and returns with request code 0.
                    Intent intent=new Intent(AttendJBActivity.this,AttendRemarkActivity.class);
                    intent.putExtra("address",gps_LauLog+","+mAddress);
                    intent.putExtra("isOut", false);
                    intent.putExtra("aflag", aflag);
                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A remark result replaces the list with the returned bean's general attendance list,
        // whatever the mode.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            mAttendBean = (AttendBean) data.getSerializableExtra("AttendBean");
            mList.clear();
            mList.addAll(mAttendBean.getAttendList());
            adapter.notifyDataSetChanged();
        }else if(requestCode==100 || requestCode==200){
            // Returning with code 100 or 200 rechecks both permissions; this needs API 23 or
            // later, and on failure only code 200 closes the screen.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode==100){
                    getDeviceId_2();
                }else{
                    initMap();
                }
            } else {
                this.ShowToast( this.getString(R.string.rc_permission_grant_needed));
                if (requestCode==200) AppManager.getAppManager().finishActivity();
            }
        }
    }

    @PermissionSuccess(requestCode = 100)
    @SuppressLint("MissingPermission")
    private void getDeviceId_2() {
        TelephonyManager tm = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back from device id to SIM serial; if both are null, a phone_id kept from an
        // earlier call is reused and "0" is used only when none exists.
        String deviceIdstr = tm.getDeviceId();
        TelephonyManager tm2 = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String simSerialNumber = tm2.getSimSerialNumber();
        if (deviceIdstr!=null){
            phone_id=deviceIdstr;
        }else if (simSerialNumber!=null){
            phone_id=simSerialNumber;
        }else {
            if (phone_id==null){
                phone_id="0";
            }
        }
        // Sets the flag and disables both buttons before posting, so repeated taps cannot send a
        // second request until a callback runs.
        mSigning=true;
        mSignIn.setEnabled(false);
        addRemark.setEnabled(false);
        SignIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each Activity lifecycle call passed to it; the null checks cover the path
        // where onCreate skipped initView.
        if (mMapView!=null) mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView!=null) mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView!=null) mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView!=null) mMapView.onDestroy();
        // The location client is also destroyed here, since deactivate may not run before the
        // activity ends.
        if(null != mlocationClient){
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    // Ignores clicks that come within MIN_CLICK_DELAY_TIME ms of the last accepted one.
    public abstract class OnMultiClickListener implements View.OnClickListener {

        private static final int MIN_CLICK_DELAY_TIME = 1000;
        /**
         * Starts at 0, so the first click always passes; with a click accepted at time t, a click
         * at t+600 ms is dropped and one at t+1000 ms is accepted.
         */
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onMultiClick(v);
            }
        }
        public abstract void onMultiClick(View v);
    }

}
