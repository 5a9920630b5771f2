/*
 * Records an inspection sign-in at the device's current position on an AMap 2D map. onCreate sets
 * up the views and asks for coarse location permission, and only a grant (request 200) runs
 * initMap, which attaches mLocationSource. The map then calls activate, which creates the location
 * client that feeds onLocationChanged. Each successful fix stores the coordinates, shows the
 * address, moves the marker and camera, and enables the sign-in button, while a failed fix
 * disables the button. Tapping the enabled button with an address shown asks for phone-state
 * permission (request 100). A grant runs SignIn, which uploads the position to /foot/addFootInfo
 * and lists the returned record.
 */
package com.gartelio.xtongda.content;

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

/**
 * 巡检签到
 */
public class CheckLocationActivityZqy extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    /**
     * 地址栏
     */
    private TextView mLocation;
    /**
     * 签到按钮
     */
    private TextView mSignIn;
    /**
     * 提示
     */
    private TextView mTip;

    /**
     * 地图控件
     */
    private MapView mMapView;
    /**
     * Stays null until initMap runs after the location permission is granted. onLocationChanged
     * and addMarker use it, and fixes only arrive after initMap has attached the location source.
     */
    private AMap aMap;

    /**
     * 地图定位监听
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and released in deactivate or onDestroy. The null check keeps at
     * most one client running.
     */
    private AMapLocationClient mlocationClient;

    /**
     * 记录列表
     */

    private ListView lv;
    /**
     * 地址标记
     */
    private Marker mLocMarker;

    /**
     * 经纬度
     */
    private String gps_Lng = "";
    /**
     * Both coordinates start empty and hold the last successful fix as decimal strings, which
     * SignIn sends unchanged.
     */
    private String gps_lat = "";
    private TextView mTitle;
    private TextView mRecordListTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout also has a take-photo button, which is hidden further down.
        setContentView(R.layout.activity_attend_out);
        initView(savedInstanceState);
        // Request code 200 ties the result to the @PermissionSuccess and @PermissionFail methods
        // below that carry the same code.
        PermissionGen.needPermission(CheckLocationActivityZqy.this, 200,
                Manifest.permission.ACCESS_COARSE_LOCATION);

    }

    private void initView(Bundle savedInstanceState) {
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
        // The MapView must receive onCreate with the saved state before getMap is used. The
        // remaining lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
        // onDestroy.
        mMapView.onCreate(savedInstanceState);

    }

    @PermissionFail(requestCode = 200)
    private void PermissionERROR() {
        AppManager.getAppManager().finishActivity();
    }

    @PermissionSuccess(requestCode = 200)
    private void initMap() {
        aMap = mMapView.getMap();
        MapsInitializer.loadWorldGridMap(true);
        // With a location source set and my-location enabled, the map calls activate, which starts
        // the location client.
        aMap.setLocationSource(mLocationSource);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        setListener();
    }


    private void setListener() {
        // The sign-in button starts disabled and is enabled only by the first successful fix.
        setSignView(false);
        mSignIn.setOnClickListener(this);
    }

    LocationSource mLocationSource = new LocationSource() {
        @Override
        public void activate(OnLocationChangedListener listener) {
            mListener = listener;
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(CheckLocationActivityZqy.this);
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                // High-accuracy mode is requested before the first startLocation.
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mlocationClient.setLocationOption(mLocationOption);
                // Fixes are delivered to this activity's onLocationChanged.
                mlocationClient.setLocationListener(CheckLocationActivityZqy.this);
                mlocationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            mListener = null;
            if (mlocationClient != null) {
                // The client is stopped and destroyed, then cleared, so a later activate builds a
                // new one.
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
                mlocationClient = null;
            }
        }
    };

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // mListener is null after deactivate, so late fixes are ignored. Each successful fix is
        // passed to the map's own location listener as well as to the marker below.
        if (mListener != null && aMapLocation != null) {
            // An error code of 0 marks a usable fix; any other code takes the failure branch.
            if (aMapLocation.getErrorCode() == 0) {
                gps_lat = String.valueOf(aMapLocation.getLatitude());
                gps_Lng = String.valueOf(aMapLocation.getLongitude());
                mListener.onLocationChanged(aMapLocation);
                mLocation.setText(aMapLocation.getAddress());
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                addMarker(latLng);
                // The camera recentres at zoom 18 on every fix, so it follows the device.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                mTip.setText("");
                setSignView(true);
            } else {
                // A failed fix disables the button but keeps the previous address text and
                // coordinates.
                mTip.setText(R.string.localFail);
                setSignView(false);
            }
        }
    }

    /**
     * 签到按钮的样式处理
     */
    private void setSignView(Boolean boo) {
        // True gives a gray tip and a red button that accepts clicks. False gives a red tip and a
        // gray button with clicks blocked, so onClick cannot reach the sign-in path.
        if (boo) {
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
     * PermissionGen runs this method when request 100 is granted, and onActivityResult can also
     * run it directly.
     */
    @PermissionSuccess(requestCode = 100)
    private void SignIn() {
        DialogUtil.getInstance().showProgressDialog(CheckLocationActivityZqy.this);
        RequestParams params = new RequestParams();
        // The user id comes from stored settings and defaults to an empty string.
        params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
        // Creation and update times are both the current time, in the same format.
        params.put("create_time", DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        params.put("location", mLocation.getText().toString().trim());
        params.put("lng", gps_Lng);
        params.put("lat", gps_lat);
        params.put("flag", "1");
        params.put("update_time", DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        RequestGet("/foot/addFootInfo", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject json = JSON.parseObject(response.toString());
                if (json.getBoolean("flag")) {
                    // The list holds only the record just returned, so each successful sign-in
                    // replaces what the list view showed before.
                    List list = new ArrayList<>();
                    Map map = JSONObject.toJavaObject(JSON.parseObject(json.getString("data")), Map.class);
                    // Appending "000" to the createTime string multiplies its number by 1000
                    // before formatting. For example, 1500000000 becomes 1500000000000.
                    map.put("createTime", DateUtils.formatDate(map.get("createTime") + "000", "yyyy-MM-dd HH:mm:ss"));
                    list.add(map);
                    // The keys location and createTime are bound to the address and time text
                    // views of each row.
                    SimpleAdapter adapter = new SimpleAdapter(mContext, list, R.layout.item_check_location, new String[]{"location", "createTime"}, new int[]{R.id.check_location_address, R.id.check_location_time});
                    lv.setAdapter(adapter);
                    ShowToast("签到成功");
                } else {
                    ShowToast(getString(R.string.err_msg_upload));
                }
            }

            @Override
            public void onFailure(Object failureMessage) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.out_sign:
                // Because the text is trimmed, an address of only spaces counts as empty and shows
                // the location toast instead of signing in.
                if (TextUtils.isEmpty(mLocation.getText().toString().trim())) {
                    Toast.makeText(this, R.string.location, Toast.LENGTH_SHORT).show();
                } else {
                    // Request code 100 routes a grant to SignIn.
                    PermissionGen.needPermission(CheckLocationActivityZqy.this, 100,
                            Manifest.permission.READ_PHONE_STATE);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
            case 200:
                // Both permissions must already be granted on API 23 and above. Below API 23 the
                // condition is false, so the else branch runs.
                if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager
                        .PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                        .PERMISSION_GRANTED) {
                    if (requestCode == 100) {
                        SignIn();
                    } else {
                        initMap();
                    }
                } else {
                    ShowToast(getString(R.string.rc_permission_grant_needed));
                    // Only request 200 closes the screen; a refused request 100 leaves it open.
                    if (requestCode == 200) {
                        AppManager.getAppManager().finishActivity();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Releases the client if deactivate has not already done so.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }


    /**
     * Only the first fix places a marker. Later fixes move the camera and move the marker to the
     * new position.
     */
    private void addMarker(LatLng latlng) {
        // Later fixes reuse the same marker instead of adding another one.
        if (mLocMarker != null) {
            mLocMarker.setPosition(latlng);
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.gps_point)));
        // A (0.5, 0.5) anchor centres the icon on the position rather than placing its bottom edge
        // there.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(latlng);
        mLocMarker = aMap.addMarker(markerOptions);
    }


}
