/*
 * An attendance sign-in screen that shows the user's position on an AMap map beside the configured
 * attendance point and range, decides whether signing is allowed, and posts the sign-in. The
 * caller supplies the sign type ("aflag") and an AttendSettingBean; onCreate asks for coarse
 * location, and on grant initMap wires the map's location source, draws the attendance marker and
 * circle, and loads today's records. Each successful location fix re-runs the Wi-Fi or distance
 * check and toggles the sign and remark buttons through setSignView. A sign-in click first
 * requests phone-state permission; on grant getDeviceId_2 reads a phone id and then SignIn posts
 * the record and reloads the list.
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
import com.jalnelor.chatdemo.utils.LogWriteUtils;

import java.util.ArrayList;

/**
 * 考勤签到
 */
public class AttendSignInActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private TextView mLocation,mSignIn,mTip,mTitle,mRecordListTitle;
    private MapView mMapView;
    private AMap aMap;
    /**
     * Set by mLocationSource.activate and cleared by deactivate; onLocationChanged ignores fixes
     * while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;//位置监听器
    private AMapLocationClient mlocationClient;
    /**
     * startPoint is the latest fix and endPoint the configured attendance point from setData;
     * isInRange returns false while either is still null.
     */
    private LatLng endPoint,startPoint;
    private ImageView addRemark;
    /**
     * Allowed radius in metres as text from the settings; both setData and isInRange parse it with
     * Integer.parseInt, so it must be a whole number.
     */
    private String distance;
    private AttendBean mAttendBean;
    /**
     * Sign type from the intent, sent as "type" and forwarded to the remark screen.
     */
    private String aflag;
    private AttendSettingBean mSettingBean;
    /**
     * BSSID of the current Wi-Fi, written by getUseWIFI and read by isWiFiSign, so getUseWIFI has
     * to run first.
     */
    private String netMac;
    /**
     * Comma-separated text read as longitude at index 0 and latitude at index 1; setData needs at
     * least three parts.
     */
    private String signInLocation;
    private ListView lv;
    /**
     * Backs the adapter; both are created in setListener, which initMap runs before getSign so the
     * callback has a list to fill.
     */
    private ArrayList<AttendRecordBean> mList;
    private AttendAdapter adapter;
    /**
     * Readable address of the last successful fix; both click handlers refuse to continue while it
     * is empty.
     */
    private String mAddress;
    private String phone_id;
    /**
     * "longitude,latitude" of the latest fix, prefixed to the address sent out; a fix at 31.2,
     * 121.5 gives "121.5,31.2".
     */
    private String gps_LauLog = "";

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_out);
        aflag = getIntent().getStringExtra("aflag");
        // The caller must supply "selfSetting"; the next two lines read its attendance settings
        // without a null check.
        mSettingBean = (AttendSettingBean) getIntent().getSerializableExtra("selfSetting");
        signInLocation = mSettingBean.getAttendSet().getLocation();
        distance = mSettingBean.getAttendSet().getRanges();
        initView(savedInstanceState);
        // Map setup waits for coarse location: grant calls initMap through request code 200,
        // refusal closes the screen via PermissionERROR.
        PermissionGen.needPermission(AttendSignInActivity.this, 200, Manifest.permission.ACCESS_COARSE_LOCATION);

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
        // MapView needs onCreate with the saved state before getMap; the lifecycle overrides below
        // keep it in step.
        mMapView.onCreate(savedInstanceState);
    }

    //申请权限失败
    @PermissionFail(requestCode = 200)
    private void PermissionERROR() {
        // Without location the screen cannot decide eligibility, so it closes.
        AppManager.getAppManager().finishActivity();
    }

    @PermissionSuccess(requestCode = 200)
    private void initMap(){
        aMap = mMapView.getMap();
        MapsInitializer.loadWorldGridMap(true);
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_annotation));// 设置小蓝点的图标
        // Zero-alpha stroke and fill plus zero width hide the accuracy circle, so only the custom
        // icon shows.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        // Registering the source and enabling the layer makes the map call
        // mLocationSource.activate, which starts the location client.
        aMap.setLocationSource(mLocationSource);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        // setData needs aMap from above, and getSign's callback adds to the list that setListener
        // creates, so this order matters.
        setListener();
        setData();
        getSign();
    }

    private void setListener() {
        // Both buttons start disabled until a location fix shows signing is allowed.
        setSignView(false);
        // Debounced: a click within 1000 ms of the last accepted click is ignored.
        mSignIn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (TextUtils.isEmpty(mAddress)){
                    Toast.makeText(AttendSignInActivity.this, R.string.location, Toast.LENGTH_SHORT).show();
                }else {
                    // Request code 100 leads to getDeviceId_2, which calls SignIn once the phone
                    // id is read.
                    PermissionGen.needPermission(AttendSignInActivity.this, 100, Manifest.permission.READ_PHONE_STATE);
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
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                // Hands the fix to the map so the location icon moves.
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                mAddress=aMapLocation.getAddress().toString();
                Double latitude = aMapLocation.getLatitude();
                Double longitude = aMapLocation.getLongitude();
                gps_LauLog = longitude +","+ latitude ;
                mLocation.setText(mAddress);
                startPoint= new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Centres the map on the fix at zoom level 15.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 15));
                if (mSettingBean != null){
                    // When wifiOn is "1" the Wi-Fi rule takes precedence over location, except in
                    // debug builds, which fall through to the location checks.
                    if (mSettingBean.getAttendSet().getWifiOn().equals("1") && !UtilsTool.isApkInDebug(getApplicationContext())) {
                         // getUseWIFI runs first because it fills netMac for isWiFiSign.
                         if(!getUseWIFI()){
                             mTip.setText(R.string.noOpenWf);
                             setSignView(false);
                         }else if (isWiFiSign()){
                            mTip.setText(R.string.canSign);
                            setSignView(true);
                        }else {
                           mTip.setText(R.string.noComWf);
                           setSignView(false);
                        }
                    }else if (TextUtils.isEmpty(mSettingBean.getAttendSet().getLocation())){
                        mTip.setText(R.string.use_company_wifi);
                        setSignView(true);
                    }else {
                         // With range "200" and a fix 150 m from the point, isInRange is true and
                         // signing is enabled.
                         if(!isInRange()){
                            mTip.setText(R.string.noLocal);
                            setSignView(false);
                         }else {
                            mTip.setText(R.string.youCanSign);
                            setSignView(true);
                        }
                    }
                }else {
                    mTip.setText(R.string.noMsg);
                    setSignView(false);
                }
            } else {
                // A nonzero error code disables signing; the code is logged for diagnosis.
                mTip.setText(R.string.localFail);
                setSignView(false);
                LogUtil.e("LocationHelper", aMapLocation.getErrorCode() + "");
            }
        }
    }

    /**
     * 考勤地点
     */
    private void setData() {
        // "121.5,31.2,Office" passes; "121.5,31.2" returns without a marker, leaving endPoint null
        // so isInRange stays false.
        if (signInLocation == null || signInLocation.split(",").length < 3){
            return;
        }
        // Index 1 is latitude and index 0 longitude, matching the longitude-first order of
        // gps_LauLog.
        double parseDouble = Double.parseDouble(signInLocation.split(",")[1]);
        double parseDouble1 = Double.parseDouble(signInLocation.split(",")[0]);
        endPoint = new LatLng(parseDouble, parseDouble1);
        MarkerOptions markOptiopns = new MarkerOptions();
        markOptiopns.position(endPoint);
        markOptiopns.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_footflag));
        aMap.addMarker(markOptiopns);
        CircleOptions options = new CircleOptions();
        options.center(endPoint);
        // Uses the same radius that isInRange compares against, so the drawn circle matches the
        // rule.
        options.radius(Integer.parseInt(distance));//半径/米
        options.fillColor(Color.argb(130,147, 189, 240));//填充颜色
        options.strokeColor(Color.GRAY);//边框颜色
        options.strokeWidth(1);//边框宽度
        aMap.addCircle(options);
    }

    /**
     * Enabled state shows a gray tip and red button; disabled shows a red tip and gray button; the
     * sign and remark buttons always change together.
     */
    private void setSignView(Boolean isTrue) {
        if (isTrue){
            mTip.setTextColor(getResources().getColor(R.color.textcolor_gray));
            mSignIn.setBackgroundResource(R.drawable.bg_signout_red);
            addRemark.setImageResource(R.mipmap.attend_edit_red);
            mSignIn.setEnabled(true);
            addRemark.setEnabled(true);
        }else {
            mTip.setTextColor(getResources().getColor(R.color.red));
            mSignIn.setBackgroundResource(R.drawable.bg_signout_gray);
            addRemark.setImageResource(R.mipmap.attend_edit_gray);
            mSignIn.setEnabled(false);
            addRemark.setEnabled(false);
        }
    }

    /**
     * wiFi打卡
     * @return
     */
    private boolean isWiFiSign() {
        boolean isData=false;
        // No configured addresses means Wi-Fi signing is never allowed.
        if(TextUtils.isEmpty(mSettingBean.getAttendSet().getWifiAddr())){
            return false;
        }
        // Each comma-separated entry must equal netMac exactly, so "aa:bb,cc:dd" matches netMac
        // "cc:dd", but a space after the comma would not.
        String[] iList=mSettingBean.getAttendSet().getWifiAddr().split(",");
        for (int i = 0; i <iList.length; i++) {
            if (iList[i].equals(netMac)){
                isData=true;
                return isData;
            }
        }
        return isData;
    }

    /**
     * 获取当前的wifi连接
     * @return
     */
    public boolean getUseWIFI(){
        WifiManager wifimanager=(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns true whenever the Wi-Fi radio is on, whether or not it is connected; netMac then
        // holds whatever getBSSID reports.
        if(wifimanager.isWifiEnabled()){
            WifiInfo wifiinfo= wifimanager.getConnectionInfo();
            netMac=wifiinfo.getBSSID();
            return true;
        }else{
            return false;
        }
    }

    /**
     * 签到
     */
    private void SignIn() {
        RequestParams params = new RequestParams();
        params.put("uid", Cfg.loadStr(getApplicationContext(),"uid",""));
        params.put("attendDate", DateUtils.getNowDate("yyyy-MM-dd"));
        params.put("remark", "");
        params.put("fileId", "");
        params.put("fileName", "");
        // Combines coordinates and readable address, e.g. "121.5,31.2,Some Road".
        params.put("address", gps_LauLog+","+mAddress);
        params.put("type", aflag);
        params.put("device", UtilsTool.getDevice2());
        params.put("phoneId", phone_id);
        LogWriteUtils.saveContent2File("zhangsan=/attend/addAttend" + params);
        RequestPost_Host("/attend/addAttend", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // The buttons are disabled on every response; the next location fix re-enables
                // them if signing is still allowed.
                mTip.setTextColor(getResources().getColor(R.color.red));
                mSignIn.setBackgroundResource(R.drawable.bg_signout_gray);
                addRemark.setImageResource(R.mipmap.attend_edit_gray);
                mSignIn.setEnabled(false);
                addRemark.setEnabled(false);
                JSONObject object = JSON.parseObject(response.toString());
                // Codes 130050 and 130060 only show a message; any other code counts as success,
                // and the list is cleared before reloading because getSign appends.
                if(object.getString("code").equals("130050")){
                   ShowToast(getString(R.string.sinTip));
                }else  if(object.getString("code").equals("130060")){
                    ShowToast(getString(R.string.failSign));
                }else {
                    ShowToast(getString(R.string.SignSuccess));
                    mList.clear();
                    getSign();
                }
            }

            @Override
            public void onFailure(Object error) {
                Log.i("error", error.toString());
                ShowToast(getString(R.string.failSign));
            }
        }));
    }
    /**
     * Loads today's records for the stored uid and appends them to mList, so a caller reloading
     * must clear the list first.
     */
    public void getSign(){
        RequestParams params=new RequestParams();
        params.put("attendDate", DateUtils.getNowDate("yyyy-MM-dd"));
        params.put("uid",Cfg.loadStr(getApplication(),"uid",""));
        RequestGet("/attend/seledAttend", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = JSON.parseObject(response.toString());
                mAttendBean=JSON.parseObject(object.getJSONObject("data").toString(), AttendBean.class);
                // A missing or empty record list leaves the displayed list unchanged.
                if (mAttendBean.getAttendList() == null || mAttendBean.getAttendList().size() == 0){
                   return;
                }
                mList.addAll(mAttendBean.getAttendList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object error) {

            }
        });
    }

    /**
     * 计算两点之间的距离是否在考勤范围内
     * @return true 在范围内  false 在范围外
     */
    private boolean isInRange(){
        if (startPoint == null || endPoint == null){
            return false;
        }
         // Subtracts the radius from the straight-line distance: 230.5 m with range 200 gives
         // 30.5, out of range; exactly on the edge gives 0, in range.
         float distances = AMapUtils.calculateLineDistance(startPoint, endPoint)-Integer.parseInt(distance);
        if (distances > 0){
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_takephoto:
                if (TextUtils.isEmpty(mAddress)){
                    Toast.makeText(this, R.string.location, Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(this, AttendRemarkActivity.class);
                    intent.putExtra("address", gps_LauLog+","+mAddress);
                    // false marks this as an in-office sign rather than an outside one.
                    intent.putExtra("isOut",false);
                    intent.putExtra("aflag", aflag);
                    // Request code 0 is handled in onActivityResult, which replaces the list with
                    // the returned records.
                    startActivityForResult(intent,0);
                }
                break;
        }
    }


    /**
     * 激活定位
     */
    LocationSource mLocationSource = new LocationSource() {

        // The client is created once; later activate calls only replace the listener.
        public void activate(OnLocationChangedListener listener) {
            mListener = listener;
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(AttendSignInActivity.this);
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.setLocationListener(AttendSignInActivity.this);
                mlocationClient.startLocation();
            }
        }
        // Stops and releases the client so the next activate builds a fresh one.
        public void deactivate() {
            mListener = null;
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
                mlocationClient = null;
            }
        }
    };



    /**
     * 处理备注页返回结果及权限设置返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);     //被回调的地方
           // A returned remark replaces the list contents instead of appending to them.
           if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
               mAttendBean=(AttendBean)data.getSerializableExtra("AttendBean");
               mList.clear();
               mList.addAll(mAttendBean.getAttendList());
               adapter.notifyDataSetChanged();
        } else if (requestCode == 100 || requestCode == 200){
            // Both permissions are checked for either request code; below API 23 the check fails,
            // so this branch falls to the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 100){
                    getDeviceId_2();
                }else {
                    //定位
                    initMap();
                }

            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
                //关闭当前页面
                if (requestCode == 200){
                    AppManager.getAppManager().finishActivity();
                }
            }
        }
    }

    /**
     * 授权成功
     */
    @SuppressLint("MissingPermission")
    @PermissionSuccess(requestCode = 100)
    private void getDeviceId_2() {
        // Prefers the device id, then the SIM serial; "0" is used only when both are null and no
        // earlier id was stored.
        TelephonyManager tm = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        tm.getDeviceId();
        TelephonyManager tm1 = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        tm1.getSimSerialNumber();
        if (tm.getDeviceId() != null) {
            phone_id = tm.getDeviceId();
        } else if (tm1.getSimSerialNumber() != null) {
            phone_id = tm1.getSimSerialNumber();
        } else if (phone_id == null) {
            phone_id = "0";
        }
        // Signing starts only after the phone id step has run.
        SignIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view must get each activity lifecycle event, as these overrides forward them.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the location client if deactivate has not already done so.
        if (mlocationClient != null){
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }
    /**
     * Each instance keeps its own lastClickTime, starting at 0, so the first click always passes.
     */
    public abstract class OnMultiClickListener implements View.OnClickListener {
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime;

        public abstract void onMultiClick(View v);

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onMultiClick(v);
            }
        }
    }
}
