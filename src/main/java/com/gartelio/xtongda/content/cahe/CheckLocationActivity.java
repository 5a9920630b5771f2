/*
 * Shows a map centred on the device's current position and records an inspection sign-in at that
 * position. onCreate sets up the views and the MapView, then asks for coarse location permission
 * under request code 200. When it is granted, initMap registers a LocationSource that starts an
 * AMap location client. Each successful fix stores the coordinates, shows the address, moves the
 * marker and camera, and enables the sign-in button. Clicking the button asks for phone-state
 * permission under code 100, and SignIn then posts the shown address and stored coordinates to
 * /footprint/addFootPrint and lists the returned record.
 */
package com.gartelio.xtongda.content.cahe;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckLocationActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    /**
     * Set only in initMap. Location callbacks start only after initMap registers the location
     * source, so onLocationChanged can use it without a null check.
     */
    private AMap aMap;
    private MapView mMapView;
    private TextView mLocation;
    private TextView mSignIn;
    private TextView mTip;
    /**
     * The single position marker. It stays null until the first successful fix; addMarker creates
     * it once and then only moves it.
     */
    private Marker mLocMarker;
    private ListView lv;
    /**
     * Created lazily in activate. Both deactivate and onDestroy destroy it and set it back to
     * null, so a later activate builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    /**
     * The map's own callback, held from activate until deactivate. While it is null,
     * onLocationChanged ignores every fix.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private TextView mTitle;
    private TextView mRecordListTitle;
    /**
     * Coordinates of the last successful fix as strings, sent by SignIn. They start empty, and a
     * later failed fix leaves the previous values in place.
     */
    private String gps_Lng = "";
    private String gps_lat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_attend_out2);
        initView(savedInstanceState);
        // Nothing map-related runs until this request resolves: code 200 leads to initMap on
        // grant, PermissionERROR on refusal, and the code-200 branch of onActivityResult.
        PermissionGen.needPermission(this, 200, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initView(Bundle savedInstanceState) {
        //创建地图
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText("巡检签到");
        mRecordListTitle = (TextView) findViewById(R.id.record_list_title);
        mRecordListTitle.setText("巡检签到记录");
        mLocation = (TextView) findViewById(R.id.attend_out_location);
        mSignIn = (TextView) findViewById(R.id.out_sign);
        mTip = (TextView) findViewById(R.id.attend_out_tip);
        lv = (ListView) findViewById(R.id.out_sign_lv);

        findViewById(R.id.bt_takephoto).setVisibility(View.GONE);
        mMapView = (MapView) findViewById(R.id.map_attend_out);
        // The MapView must receive each lifecycle call. This one gets the saved state, and
        // onResume, onPause, onSaveInstanceState and onDestroy below forward the rest.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    /**
     * Without location permission the screen has nothing to show, so a refused request closes it.
     */
    @PermissionFail(requestCode = 200)
    private void PermissionERROR() {
        AppManager.getAppManager().finishActivity();
    }

    @PermissionSuccess(requestCode = 200)
    private void initMap() {
        aMap = mMapView.getMap();
        MapsInitializer.loadWorldGridMap(true);
        // Registering the source together with setMyLocationEnabled(true) makes the map call
        // mLocationSource.activate, which starts the location client.
        aMap.setLocationSource(mLocationSource);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        setListener();
    }

    private void setListener() {
        // The button stays disabled with a red tip until the first successful fix calls
        // setSignView(true).
        setSignView(false);
        mSignIn.setOnClickListener(this);
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            // Error code 0 marks a successful fix. Any other code shows the failure tip and
            // disables sign-in again, even after an earlier success.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                gps_lat = String.valueOf(aMapLocation.getLatitude());
                gps_Lng = String.valueOf(aMapLocation.getLongitude());
                // Forwarding the fix to the map's listener lets the built-in location layer draw
                // the position.
                mListener.onLocationChanged(aMapLocation);
                mLocation.setText(aMapLocation.getAddress());
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // The marker is only added once; later fixes move it and the camera (zoom 18).
                addMarker(latLng);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                mTip.setText("");
                setSignView(true);
            } else {
                mTip.setText(R.string.localFail);
                setSignView(false);
            }
        }
    }

    /**
     * true gives a gray tip and a red, enabled button; false gives a red tip and a gray, disabled
     * button.
     */
    private void setSignView(Boolean aBoolean) {
        if (aBoolean) {
            mTip.setTextColor(getResources().getColor(R.color.textcolor_gray));
            mSignIn.setBackgroundResource(R.drawable.bg_signout_red);
            mSignIn.setEnabled(true);
        } else {
            mTip.setTextColor(getResources().getColor(R.color.red));
            mSignIn.setBackgroundResource(R.drawable.bg_signout_gray);
            mSignIn.setEnabled(false);
        }
    }

    /**
     * The map drives this source: activate when the location layer turns on, deactivate when it
     * turns off.
     */
    LocationSource mLocationSource = new LocationSource() {

        @Override
        public void activate(OnLocationChangedListener listener) {
            mListener = listener;
            // The null check keeps a repeated activate from starting a second client while one is
            // already running.
            if (mlocationClient == null) {
                //初始化定位
                mlocationClient = new AMapLocationClient(CheckLocationActivity.this);
                //初始化定位参数
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.setLocationListener(CheckLocationActivity.this);
                //启动定位
                mlocationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            // Clearing the listener first makes any late fix a no-op. The client is then stopped,
            // destroyed and nulled so that activate can rebuild it.
            mListener = null;
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
                mlocationClient = null;
            }
        }
    };

    /**
     * Runs when phone-state permission for request 100 is granted. onActivityResult also calls it
     * directly. It depends on the coordinates and address left by the last fix.
     */
    @PermissionSuccess(requestCode = 100)
    private void SignIn() {
        // The progress dialog is dismissed in both onSuccess and onFailure, so it closes whatever
        // the outcome.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
        // create_time and update_time come from two separate clock reads in the same format.
        params.put("create_time", DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        // The location sent is the address text on screen, which onClick has already checked is
        // not blank.
        params.put("location", mLocation.getText().toString().trim());
        params.put("lng", gps_Lng);
        params.put("lat", gps_lat);
        params.put("flag", "1");
        params.put("update_time", DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        RequestGet("/footprint/addFootPrint", params, new RequestListener() {

            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                // The response must be JSON with a boolean "flag" and, on success, an "object"
                // field holding the new record as a JSON string.
                JSONObject job = JSON.parseObject(response.toString());
                if (job.getBoolean("flag")) {
                    List<Map<String, Object>> lst = new ArrayList<>();
                    Map<String, Object> map = JSON.toJavaObject(JSON.parseObject(job.getString("object")), Map.class);
                    // Appends three zeros to the createTime text before formatting, so a value of
                    // 1500000000 becomes 1500000000000. This scales it by 1000 in string form.
                    map.put("createTime", DateUtils.formatDate(map.get("createTime") + "000", "yyyy-MM-dd HH:mm:ss"));
                    lst.add(map);
                    // The list is built from only the record just returned, and a new adapter
                    // replaces the old one. Each successful sign-in therefore shows a single row.
                    SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, lst, R.layout.item_check_location,
                            new String[]{"location", "createTime"}, new int[]{R.id.check_location_address, R.id.check_location_time});
                    lv.setAdapter(simpleAdapter);
                    ShowToast("签到成功");
                } else {
                    ShowToast(getString(R.string.err_msg_upload));
                }
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.out_sign:
                // An empty address means no fix has set the text yet, or the fix carried no
                // address. Signing in is refused with a toast.
                if (TextUtils.isEmpty(mLocation.getText().toString().trim())) {
                    Toast.makeText(this, R.string.location, Toast.LENGTH_SHORT).show();
                } else {
                    // Phone-state permission is requested before every sign-in. Code 100 routes a
                    // grant to SignIn.
                    PermissionGen.needPermission(this, 100, Manifest.permission.READ_PHONE_STATE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a return under either permission code. Both phone-state and coarse-location
        // permission must be granted, whichever code came back, before SignIn (100) or initMap
        // (200) runs.
        if (requestCode == 100 || requestCode == 200) {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 100) {//外勤签到
                    SignIn();
                } else {//程序初始化权限
                    initMap();
                }
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
                // Only a failed startup request (200) closes the screen. A refused sign-in request
                // only shows the toast.
                if (requestCode == 200) {
                    AppManager.getAppManager().finishActivity();
                }
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the map view's rendering in step with the activity's lifecycle.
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
        // Lets the map view store its own state, which returns to mMapView.onCreate in initView.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The client can still exist here if the map never called deactivate, so it is released
        // directly.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    private void addMarker(LatLng latLng) {
        // Only one marker is ever added to the map; later fixes move it.
        if(mLocMarker != null) {
            mLocMarker.setPosition(latLng);
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        // The icon is decoded from the gps_point drawable each time a marker is first created.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.gps_point));
        markerOptions.icon(bitmap);
        // An anchor of 0.5, 0.5 puts the icon's centre, not its bottom edge, on the fix.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(latLng);
        mLocMarker = aMap.addMarker(markerOptions);
    }
}
