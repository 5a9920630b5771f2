package com.gartelio.xtongda.content;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.TraceBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹地图。带 extra "data"（TraceBean）时标出这一条足迹；不带时取本人的足迹，逐点标出并连线
 */
public class TraceActivity extends BaseActivity {
    private MapView mapView;
    private AMap aMap;
    private TextView mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.myTraceQuery);
        mInfo = (TextView) findViewById(R.id.trace_info);
        mapView = (MapView) findViewById(R.id.trace_map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        TraceBean bean = (TraceBean) getIntent().getSerializableExtra("data");
        if (bean != null) {
            ((TextView) findViewById(R.id.textTitleName)).setText(bean.getName());
            List<TraceBean> one = new ArrayList<TraceBean>();
            one.add(bean);
            show(one);
        } else {
            getMine();
        }
    }

    private void getMine() {
        RequestParams params = new RequestParams();
        params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
        params.put("app", "1");
        params.put("pageNum", "1");
        RequestGet(Info.TraceQuery, params, new RequestListener() {
            @Override
            public void onSuccess(Object json) {
                JSONArray array = JSON.parseObject(json.toString()).getJSONArray("obj");
                List<TraceBean> beans = new ArrayList<TraceBean>();
                for (int i = 0; array != null && i < array.size(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    TraceBean b = JSON.parseObject(o.toString(), TraceBean.class);
                    b.setTime(DateUtils.formatDate(o.getString("createTime") + "000", "yyyy-MM-dd HH:mm"));
                    beans.add(b);
                }
                show(beans);
            }

            @Override
            public void onFailure(Object error) {
                mInfo.setText(R.string.trace_none);
                ShowToast(getString(R.string.net_error));
            }
        });
    }

    /** 每条足迹一个标记（标题为时间，说明为地点），多于一条时按顺序连线，镜头移到最后一条 */
    private void show(List<TraceBean> beans) {
        PolylineOptions line = new PolylineOptions().color(Color.BLUE).width(6);
        LatLng last = null;
        for (TraceBean b : beans) {
            if (TextUtils.isEmpty(b.getLat()) || TextUtils.isEmpty(b.getLng())) {
                continue;
            }
            last = new LatLng(Double.parseDouble(b.getLat()), Double.parseDouble(b.getLng()));
            aMap.addMarker(new MarkerOptions().position(last).title(b.getTime()).snippet(b.getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_footflag)));
            line.add(last);
        }
        if (beans.size() > 1) {
            aMap.addPolyline(line);
        }
        if (last != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(last, 15));
        }
        mInfo.setText(beans.isEmpty() ? getString(R.string.trace_none)
                : beans.get(beans.size() - 1).getTime() + "  " + beans.get(beans.size() - 1).getLocation());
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
}
