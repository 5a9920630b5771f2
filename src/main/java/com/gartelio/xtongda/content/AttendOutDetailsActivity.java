/*
 * Shows one out-of-office sign-in record, passed in as the serializable "bean" extra: remark,
 * time, address text, a photo grid and a map marker. The address is a comma-separated string whose
 * first two parts are longitude and latitude and whose third part is readable text. Views and the
 * map are set up before setData fills them. The MapView gets each activity lifecycle call
 * forwarded to it, from onCreate through onDestroy.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.NineGridVeiwAdapter;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.AttendOutBean;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.widget.activity.ImageActivity;

public class AttendOutDetailsActivity extends BaseActivity {

    private TextView mTitle;
    private TextView mRemark;
    private TextView mTime;
    private TextView mAddress;
    private GridView mGridView;
    private MapView mMapView;

    /**
     * Taken from mMapView in initView, and used by setMapMarker.
     */
    private AMap aMap;
    private Context mContext;
    private AttendOutBean mBean;
    private String address;
    /**
     * Holds "longitude,latitude", cut from the first two parts of address.
     */
    private String mGps_LauLog;
    private StringBuffer pathStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_out_details);
        mContext = this;
        // initView must run before setData, because setData writes to the views and to aMap.
        initView(savedInstanceState);
        setListener();
        setData();
    }

    /**
     * 初始化View
     */

    private void initView(Bundle savedInstanceState) {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText(R.string.signDetail);
        mRemark = (TextView) findViewById(R.id.remark_details);
        mTime = (TextView) findViewById(R.id.time);
        mAddress = (TextView) findViewById(R.id.address);
        mGridView = (GridView) findViewById(R.id.attendout_img_gridView);
        mMapView = (MapView) findViewById(R.id.map_out_details);
        // The map view needs the saved state passed to its own onCreate; the lifecycle overrides
        // below pass on resume, pause, save and destroy.
        mMapView.onCreate(savedInstanceState);
        if (mMapView != null) {
            aMap = mMapView.getMap();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE stops the grid from scrolling on its own, while taps still
                // reach the item click listener.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Joins the paths of all attachments with a comma after each one, so two files
                // give "a,b,". The string is passed with the tapped position.
                pathStr = new StringBuffer();
                pathStr.delete(0, pathStr.length());
                for (int i = 0; i < mBean.getAttachment().size(); i++) {
                    pathStr.append(mBean.getAttachment().get(i).getFile_real_path() + ",");
                }
                Intent intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("picurl", pathStr.toString());
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
    }
    /**
     * 设置数据
     */
    private void setData() {
        mBean = (AttendOutBean) getIntent().getSerializableExtra("bean");
        address = mBean.getAddress();
        mRemark.setText(mBean.getRemark());
        mTime.setText(DateUtils.formatDate(mBean.getAtime(),"HH:mm:ss"));
        // With three or more comma parts, only part 2 (the text) is shown; shorter addresses are
        // shown whole.
        if (address.split(",").length >= 3) {
            mAddress.setText(address.split(",")[2]);
        } else {
            mAddress.setText(address);
        }
        /*照片*/
        if (mBean.getAttachment() != null && mBean.getAttachment().size() != 0) {
            mGridView.setVisibility(View.VISIBLE);
            NineGridVeiwAdapter attachmentAdapter = new NineGridVeiwAdapter(mBean.getAttachment(), mContext, 2);
            mGridView.setAdapter(attachmentAdapter);
        } else {
            mGridView.setVisibility(View.GONE);
        }
        if (address.split(",").length >= 3) {
            // Example: "120.1,30.2,Main St" gives "120.1,30.2"; no marker is placed when the
            // address has fewer than three parts.
            mGps_LauLog = address.split(",")[0].concat(",").concat(address.split(",")[1]);
            setMapMarker();
        }
    }

    /**
     * 设置地图上的marker图标
     */
    private void setMapMarker() {
        if (address != null && mGps_LauLog != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            // Part 1 is latitude and part 0 is longitude, so "120.1,30.2" becomes LatLng(30.2,
            // 120.1); the camera then centres on it at zoom 15.
            double latitudes = Double.parseDouble(mGps_LauLog.split(",")[1]);
            double longitudes = Double.parseDouble(mGps_LauLog.split(",")[0]);
            LatLng latLng = new LatLng(latitudes, longitudes);
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_annotation));
            aMap.addMarker(markerOptions);
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
            aMap.moveCamera(mCameraUpdate);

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
    }
}
