package com.gartelio.xtongda.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;

public class LocationService extends Service implements AMapLocationListener {

    private AMapLocationClient mlocationClient;
    private LatLng startLatlng;
    private int intervalTime=5;
    private String mFootid;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("dxf","==服务成功开启==");
        // A null intent skips setup entirely, so no location client is started.
        if(intent!=null){
            intervalTime=intent.getIntExtra("time",5);
            Double lat=intent.getDoubleExtra("lat",-1);
            Double lon=intent.getDoubleExtra("lon",-1);
            mFootid=intent.getStringExtra("id");
            // A value of -1 in either extra means there is no previous point, so the first fix is
            // always uploaded.
            if(lat!=-1&&lon!=-1){//有上次点
                startLatlng=new LatLng(lat,lon);
            }
            location();
        }
        return super.onStartCommand(intent, flags, startId);

    }

    private void location() {
        mlocationClient = new AMapLocationClient(getApplicationContext());

        AMapLocationClientOption option=new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The "time" extra is in minutes; for example, time=5 gives 5*60*1000 = 300000 ms between
        // fixes.
        option.setInterval(intervalTime*60*1000);
        option.setGpsFirst(true);
        mlocationClient.setLocationOption(option);
        mlocationClient.setLocationListener(this);//设置定位监听
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {//定位成功
                double lat = amapLocation.getLatitude();
                double lon = amapLocation.getLongitude();
                if(startLatlng==null){//首次定位
                    upLoadLocation(String.valueOf(lon),String.valueOf(lat),amapLocation.getAddress());
                    startLatlng=new LatLng(lat,lon);
                }else{
                    LatLng latLng=new LatLng(lat,lon);
                    float distance=AMapUtils.calculateLineDistance(startLatlng,latLng);
                    // Moves of 10 metres or less count as staying put. The last record's time is
                    // refreshed instead of adding a point, and the anchor is not moved, so slow
                    // drift is measured from the last uploaded point.
                    if(distance>10){//定位点大于10米
                        upLoadLocation(String.valueOf(lon),String.valueOf(lat),amapLocation.getAddress());
                        startLatlng=new LatLng(lat,lon);
                    }else{
                        // This uses whatever mFootid holds now, which may still be the id passed
                        // in the start intent.
                        updateTime(mFootid);
                    }
                }
            } else {
                LogUtil.e("AmapErr","Location ERR:" + amapLocation.getErrorCode());
            }
        }else{
            LogUtil.e("AmapErr","Location ERR: 定位失败");
        }
    }

    private void upLoadLocation(String lon,String lat,String locaName){
        RequestParams params=new RequestParams();
        params.put("flag","1");
        // Integer division turns milliseconds into whole seconds, and create and update times get
        // the same value.
        long time=System.currentTimeMillis()/1000;
        params.put("create_time",String.valueOf(time));
        params.put("update_time",String.valueOf(time));
        params.put("lng",lon);
        params.put("lat",lat);
        params.put("location",locaName);
        String uid= Cfg.loadStr(getApplicationContext(),"uid","");
        params.put("uid",uid);
        XutilsTool.Post(Cfg.loadStr(getApplicationContext(), "regUrl", "")+ Info.TraceSendMsg, params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object result) {
               JSONObject object=JSON.parseObject(result.toString());
                if(object.getString("flag").equals("true")){
                    // The server's id for the new point replaces mFootid, so later time refreshes
                    // go to the most recent record.
                    mFootid=object.getJSONObject("object").getString("id");
                }else{
                    LogUtil.e("dxf","-提交定位信息失败-");
                }
            }

            @Override
            public void onFailure(Object result) {
                LogUtil.e("dxf","-提交定位信息失败-");
            }
        }));
    }

    private void updateTime(String id){
        RequestParams params=new RequestParams();
        params.put("flag","5");
        long time=System.currentTimeMillis()/1000;
        params.put("time",String.valueOf(time));
        params.put("id",id);
        String uid= Cfg.loadStr(getApplicationContext(),"uid","");
        params.put("uid",uid);
        XutilsTool.Post(Cfg.loadStr(getApplicationContext(), "regUrl", "")+ Info.TraceUrl, params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject object=JSON.parseObject(result.toString());
                if(object.getString("flag").equals("true")){
                    LogUtil.e("dxf","-更新定位信息成功-");
                }
            }

            @Override
            public void onFailure(Object result) {

            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mlocationClient!=null){
            // Updates are stopped before the client is released, and the field is then cleared so
            // a destroyed client is never reused.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient=null;
        LogUtil.e("dxf","==服务停止==");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only; binding is not supported.
        return null;
    }
}
