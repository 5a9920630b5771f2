/*
 * Shows one location on an AMap 2D map. On creation it reads a "longitude,latitude" intent extra
 * and sends an asynchronous reverse-geocode query. When the address comes back, it moves the
 * camera to the point and adds a marker titled with the formatted address. The activity is also
 * the map's info-window adapter, so a marker's window shows that address in a custom view, and
 * tapping the map hides any open window. MapView lifecycle calls are forwarded from the matching
 * activity callbacks.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;

import java.util.List;

/**
 * 描述 GPS定位页面
 */

public class GpsLookActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter {

    /**
     * Parsed in activate() and read again in onRegeocodeSearched for both the camera and the
     * marker, so it must be set before the query is sent.
     */
    private LatLonPoint latLonPoint;

    private MapView mapView;

    private TextView mTitle;

    private AMap aMap;

    private GeocodeSearch geocoderSearch;

    /**
     * Raw "LanLon" extra, expected as longitude first, then latitude, separated by a comma.
     */
    private String LatLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_look);
        // initView must run first because init calls mapView.getMap(), which needs the MapView
        // found and created.
        initView(savedInstanceState);
        init();
    }

    private void initView(Bundle savedInstanceState) {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText("查看位置");

        mapView = (MapView) findViewById(R.id.lookgps_map);//获取地图控件引用
        // The MapView gets its own onCreate with the saved state before getMap is used; onResume,
        // onPause, onSaveInstanceState and onDestroy forward the rest of its lifecycle.
        mapView.onCreate(savedInstanceState);//创建地图
    }

    private void init() {
        // Guard so the listeners, the geocoder and the query are set up only once, while aMap is
        // still unset.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Only markers currently on screen are checked, and each one with an open
                    // window closes it, so a tap on empty map clears the address popup.
                    List<Marker> markers = aMap.getMapScreenMarkers();
                    for (int i = 0; i < markers.size(); i++) {
                        Marker marker = markers.get(i);
                        if (marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                        }
                    }
                }
            });
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            // Called after the listener is attached so the asynchronous result is delivered to
            // onRegeocodeSearched.
            activate();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    /**
     * Forward geocoding is not used here; only reverse results are handled.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        // 1000 is the only code treated as success; any other code is shown in the toast so the
        // failure can be identified.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                // Zoom level 15 centres on the parsed point rather than on any position returned
                // in the result.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        convertToLatLng(latLonPoint), 15));
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(convertToLatLng(latLonPoint));
                // This title is what getInfoWindow later puts in tv_name.
                markerOptions.title(result.getRegeocodeAddress().getFormatAddress());
                aMap.addMarker(markerOptions);
            } else {
                ShowToast("对不起，没有搜索到相关数据！");
            }
        } else {
            ShowToast("对不起，没有搜索到相关数据, 错误码：" + rCode);
        }
    }

    /**
     * 把LatLonPoint对象转化为LatLng对象
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Asks for the address within a 200-metre radius of the point, with coordinates of type
        // "autonavi"; the answer arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }


    /**
     * 读取传入的经纬度（"经度,纬度"）并发起逆地理编码
     */
    public void activate(){
        Intent intent = getIntent();
        LatLon = intent.getStringExtra("LanLon");
        // An empty or null extra yields an empty array, so the split never runs on null.
        String[] split = TextUtils.isEmpty(LatLon) ? new String[0] : LatLon.split(",");
        if (!TextUtils.isEmpty(LatLon) && split.length > 1){
            // Example: "116.40,39.90" gives split[0]="116.40" as longitude and split[1]="39.90" as
            // latitude, and LatLonPoint takes latitude first. With fewer than two parts no query
            // is sent and the map keeps its default view; a non-numeric part makes parseDouble
            // throw.
            latLonPoint = new LatLonPoint(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
            getAddress(latLonPoint);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning a non-null view here replaces the whole default window, so getInfoContents is
        // not used; a fresh view is inflated on each call.
        View view = getLayoutInflater().inflate(R.layout.view_info_window,
                null);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        // Markers added by this activity always carry a title, so the fallback text only covers
        // other markers.
        if (marker.getTitle() != null) {
            //设置infowindow的title
            SpannableString titleSpan = new SpannableString(marker.getTitle());
            // 0xFF000000 is opaque black in ARGB, applied over the whole title.
            titleSpan.setSpan(new ForegroundColorSpan(0xFF000000), 0,
                    titleSpan.length(), 0);
            tvName.setText(titleSpan);
        } else {
            tvName.setText("暂无定位信息");
        }
        // This activity never sets a snippet, so tv_info is normally cleared.
        if (marker.getSnippet() != null) {
            //设置infowindow的snippet
            SpannableString snippetSpan = new SpannableString(marker.getSnippet());
            tvInfo.setText(snippetSpan);

            snippetSpan.setSpan(new ForegroundColorSpan(0xFF000000), 0,
                    snippetSpan.length(), 0);
        } else {
            tvInfo.setText("");
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // No content view is needed because getInfoWindow always supplies the full window.
        return null;
    }
}
