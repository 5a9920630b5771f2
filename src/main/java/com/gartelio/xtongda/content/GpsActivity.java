/*
 * Lets the user pick a place on an AMap map. Once coarse location permission is granted, the map
 * reverse-geocodes either a point passed in the intent or the device's current fix, and fills a
 * list with nearby points of interest. Panning the map re-queries around the new centre. A keyword
 * search replaces the list with search results. Tapping a row selects it and centres the map on
 * it. The place list and a parallel list of selection flags are cleared and refilled together,
 * with the first row marked. Complete returns the selected place as longitude, latitude and the
 * item's text, in a format chosen by the state extra.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.GpsAdapter;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.widget.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class GpsActivity extends BaseActivity implements AMapLocationListener, OnGeocodeSearchListener, OnPoiSearchListener,
        OnClickListener {
    // Map
    private MapView mapView;
    // 显示列表
    private ListView lv;

    // 数据源
    private ArrayList<PoiItem> mList;
    // 选中区域
    private ArrayList<Boolean> mBooleans;

    /**
     * The adapter is built on the same mList and mBooleans objects. Every result handler clears
     * and refills those objects in place, rather than reassigning them, before notifying the
     * adapter.
     */
    private GpsAdapter adapter;

    private AMapLocationClientOption mLocationOption;
    private GeocodeSearch geocoderSearch;
    // 地图对象
    private AMap aMap;
    private ClearEditText clearEditText;
    private PoiSearch.Query query;
    private AMapLocationClient mlocationClient;
    /**
     * Region used for keyword searches. It is replaced by the city code of each successful
     * location fix, so searches made before a fix use this starting value.
     */
    private String cityCode = "010";
    /**
     * Mode from the "state" extra, 1 when absent. Mode 1 reads col_id and may start from a passed
     * point. Mode 2 hides the gps_vis_ll view and does not follow panning. Mode 4 changes the
     * search hint. The mode also chooses the result format in onClick.
     */
    private int state = 0;
    /**
     * Radius in metres for every reverse-geocode query, taken from the "distance" extra, 200 when
     * absent.
     */
    private int distance = 200;
    private TextView mOK;
    private String col_id;
    private TextView mTitle;
    /**
     * Cleared after code-driven camera moves so the next settle event does not reverse-geocode and
     * overwrite the list just shown. The settle handler always sets it back.
     */
    private boolean touchFlag = true;
    /**
     * Makes only the first reverse-geocode result move the camera; later results leave the view
     * where the user put it.
     */
    private boolean isFirst = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        initView(savedInstanceState);
        mList = new ArrayList<PoiItem>();
        mBooleans = new ArrayList<Boolean>();
        adapter = new GpsAdapter(this, mList, mBooleans);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(onItemClickListener);
        clearEditText.setOnEditorActionListener(actionListener);
        mOK.setOnClickListener(this);
        // The grant is delivered to setUpMap and a refusal to PermissionERROR, both matched by
        // request code 100. aMap is only assigned in setUpMap, so map and location callbacks
        // depend on this grant.
        PermissionGen.needPermission(this, 100, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initView(Bundle savedInstanceState) {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mOK = (TextView) findViewById(R.id.textTitleRight);
        lv = (ListView) findViewById(R.id.gps_lv);
        clearEditText = (ClearEditText) findViewById(R.id.gps_et);
        distance = this.getIntent().getIntExtra("distance", 200);
        state = this.getIntent().getIntExtra("state", 1);
        if (state == 1) {
            col_id = this.getIntent().getStringExtra("col_id");
        }
        mTitle.setText(R.string.choosePlace);
        mOK.setText(getString(R.string.text_complete));

        // 获取地图对象
        mapView = (MapView) findViewById(R.id.map);
        // 此方法必须重写
        mapView.onCreate(savedInstanceState);
        if (state == 2) {
            findViewById(R.id.gps_vis_ll).setVisibility(View.GONE);
        }
        if (state == 4) {
            clearEditText.setHint(R.string.searchAdd);
        }

    }

    OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Sets only the tapped position to true, keeping a single selection.
            for (int i = 0; i < mBooleans.size(); i++) {
                if (i == position) {
                    mBooleans.set(i, true);
                } else {
                    mBooleans.set(i, false);
                }
            }
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(mList.get(position).getLatLonPoint().getLatitude(), mList.get(position)
                            .getLatLonPoint().getLongitude()), 15);
            aMap.moveCamera(cu);
            // Stops the settle event from this move from reverse-geocoding, so the list the user
            // just tapped in stays in place.
            touchFlag = false;

            adapter.notifyDataSetChanged();
        }
    };
    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
            // Reacts to the keyboard's search action or an Enter key event, and returns true to
            // consume it.
            if (keyCode == EditorInfo.IME_ACTION_SEARCH
                    || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Queries of two characters or fewer get a tip instead: "abc" is searched, "ab" is
                // not.
                if (clearEditText.length() <= 2) {
                    Toast.makeText(GpsActivity.this, R.string.searchTip, Toast.LENGTH_SHORT).show();
                } else {
                    query = new PoiSearch.Query(clearEditText.getText().toString(), "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
                    PoiSearch poiSearch = new PoiSearch(GpsActivity.this, query);
                    poiSearch.setOnPoiSearchListener(GpsActivity.this);
                    // Results arrive asynchronously in onPoiSearched.
                    poiSearch.searchPOIAsyn();
                    CloseKeyBoard();
                }
                return true;
            }
            return false;
        }

    };

    @PermissionSuccess(requestCode = 100)
    private void setUpMap() {
        // Creates the map object and the geocoder, with their listeners, before activate. Location
        // and geocode callbacks both use aMap and geocoderSearch.
        aMap = mapView.getMap();
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // In state 2 no camera listener is set, so panning never reloads the list there.
        if (state != 2)
        aMap.setOnCameraChangeListener(OnCameraChangeListener);

        // 设置显示定位按钮 并且可以点击
        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        // 是否可触发定位并显示定位层
        aMap.setMyLocationEnabled(true);

        activate();
    }

    @PermissionFail(requestCode = 100)
    private void PermissionERROR() {
        AppManager.getAppManager().finishActivity();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight:
                // Uses the first flag that is true; with an empty list the loop does nothing and
                // the screen stays open.
                for (int i = 0; i < mBooleans.size(); i++) {
                    if (mBooleans.get(i)) {
                        Intent intent = new Intent();
                        if (state == 1) {// 新建地点
                            // Longitude comes first. State 1 gives "lng,lat|item", for example
                            // 116.4 and 39.9 give "116.4,39.9|" followed by the item's text, and
                            // also echoes col_id back. States 2 and 4 use a comma instead of the
                            // bar.
                            intent.putExtra("data", mList.get(i).getLatLonPoint().getLongitude() + "," + mList.get(i).getLatLonPoint().getLatitude() + "|"
                                    + mList.get(i).toString());
                            intent.putExtra("col_id", col_id);
                            setResult(RESULT_OK, intent);
                        } else if (state == 2) {
                            intent.putExtra("data", mList.get(i).getLatLonPoint().getLongitude() + "," + mList.get(i).getLatLonPoint().getLatitude()
                                    + "," + mList.get(i).toString());
                            setResult(RESULT_OK, intent);
                        } else if (state == 4) {
                            intent.putExtra("data", mList.get(i).getLatLonPoint().getLongitude() + "," + mList.get(i).getLatLonPoint().getLatitude()
                                    + "," + mList.get(i).toString());
                            setResult(RESULT_OK, intent);
                        }
                        // In any other state the screen still closes, but without setting a
                        // result. The break then ends the loop after the first selected row.
                        AppManager.getAppManager().finishActivity(this);
                        break;
                    }
                }

                break;
        }
    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is the success case; any other code is only logged and the map stays
            // where it is.
            if (amapLocation.getErrorCode() == 0) {
                LatLonPoint point = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                LatLng myPosition = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 15));
                getAddress(point);
                // The city code from this fix becomes the region for later keyword searches.
                cityCode = amapLocation.getCityCode();
            } else {
                // 定位失败
                LogUtil.e("AmapErr", "Location ERR:" + amapLocation.getErrorCode());
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A null result leaves the current list and selection untouched.
        if (result == null) {
            return;
        }
        List<PoiItem> poiItems = result.getPois();
        mList.clear();
        mList.addAll(poiItems);

        mBooleans.clear();
        for (int i = 0; i < poiItems.size(); i++) {
            // The first result is preselected so Complete works without a tap.
            if (i == 0) {
                mBooleans.add(true);
            } else {
                mBooleans.add(false);
            }
        }
        if (!mList.isEmpty()) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(mList.get(0).getLatLonPoint().getLatitude(), mList.get(0).getLatLonPoint().getLongitude()), 15);
            // The camera centres on the first result; touchFlag is cleared below so this move does
            // not trigger a reverse geocode that would replace the search results.
            aMap.moveCamera(cu);
        }
        adapter.notifyDataSetChanged();
        touchFlag = false;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The list is filled only on a success code with a formatted address; other outcomes show
        // gpsTip and keep the old list.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
                mList.clear();
                mList.addAll(poiItems);
                mBooleans.clear();
                for (int i = 0; i < poiItems.size(); i++) {
                    if (i == 0) {
                        mBooleans.add(true);
                    } else {
                        mBooleans.add(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Only the first non-empty result moves the camera; later results came from
                // panning, where the user already chose the view.
                if (isFirst && !mList.isEmpty()) {
                    // 首次结果时移动镜头到第一个地点
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(mList.get(0).getLatLonPoint().getLatitude(), mList.get(0).getLatLonPoint()
                                    .getLongitude()), 15);
                    aMap.moveCamera(cu);
                    isFirst = false;
                    // Blocks the camera-settle event caused by this move; the next settle sets it
                    // back to true.
                    touchFlag = false;
                }
            } else {
                ShowToast(getString(R.string.gpsTip));
            }
        } else {
            ShowToast(getString(R.string.gpsTip));
        }
    }

    /**
     * Each call starts a new asynchronous query whose results replace the list in
     * onRegeocodeSearched.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, distance, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // The map is set up only on API 23 or higher with the permission granted; otherwise,
            // including any lower API level, the user gets a toast and the screen closes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                setUpMap();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
                PermissionERROR();
            }
        }
    }

    /**
     * Stops and destroys the client, then nulls it so that location() can build a new one.
     */
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    OnCameraChangeListener OnCameraChangeListener = new OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        // 移动后读取
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Only settles not preceded by a code move reverse-geocode the new centre. The flag is
            // then reset, so the next user pan queries again.
            if (touchFlag) {
                LatLonPoint point = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                getAddress(point);
            }
            touchFlag = true;

        }
    };

    public void activate() {
        if (state == 1) {// 新建地点
            // "LanLon" holds "longitude,latitude", so "116.39,39.91" gives latitude 39.91 and
            // longitude 116.39. A missing value, or one with fewer than two parts, falls back to a
            // location fix. Here the camera first moves when the reverse-geocode result arrives.
            String location = this.getIntent().getStringExtra("LanLon");
            String[] latlng = TextUtils.isEmpty(location) ? new String[0] : location.split(",");
            if (!TextUtils.isEmpty(location) && latlng.length > 1) {
                double help = Double.parseDouble(latlng[1]);
                double helo = Double.parseDouble(latlng[0]);
                LatLonPoint select = new LatLonPoint(help, helo);
                getAddress(select);
            } else {
                // 启动定位
                location();
            }
        } else {
            // 启动定位
            location();
        }
    }
    private void location() {
        // The null check keeps repeated calls from creating a second client while one is running.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocationLatest(true);
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each lifecycle event forwarded to it.
        mapView.onResume();
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location updates stop on pause. onResume does not restart them; a fix is requested only
        // through activate.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

}
