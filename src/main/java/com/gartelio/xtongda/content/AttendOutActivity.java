/*
 * Handles field sign-in. It shows the device location on an AMap view, lets the user sign in or
 * add a photo and remark, and lists today's field sign-ins. Location permission is requested on
 * creation. Once granted, initMap makes this activity the map's location source, so activate
 * starts a high-accuracy location client whose fixes fill gps_LauLog and mAddress. Both actions
 * refuse to run until mAddress is set. Signing in first requests phone-state permission, reads a
 * device identifier, posts the record and then reloads today's list through getSign.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.AttendOutAdapter;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.AttendBean;
import com.gartelio.xtongda.model.AttendOutBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

public class AttendOutActivity extends BaseActivity implements View.OnClickListener,LocationSource,
		AMapLocationListener {
    private MapView mMapView;
    private AMap aMap;
	private TextView mTitle,mLocation;
	private Button out_sign;
	private ImageView take_photo;
	private ListView lv;
	private AttendOutAdapter adapter;
	private List<AttendOutBean> mList;
	/**
	 * gps_LauLog holds "longitude,latitude" and mAddress the readable address. Both are unset
	 * until the first good fix, and requests send them joined as "lng,lat,address".
	 */
	private String mAddress,gps_LauLog="";
	/**
	 * The callback the map hands to activate. deactivate clears it, so fixes that arrive later are
	 * ignored.
	 */
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Filled by getDeviceId_2 just before SignIn runs.
	 */
	private String phone_id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_out);
		initView(savedInstanceState);
		setListener();
		// Today's list loads at once, without waiting for any permission.
		getSign();
	}

	private void initView(Bundle savedInstanceState){
		mTitle = findViewById(R.id.textTitleName);
		mTitle.setText(R.string.outSign);
		out_sign=findViewById(R.id.out_sign);
		take_photo=findViewById(R.id.bt_takephoto);
		lv=findViewById(R.id.out_sign_lv);
		mLocation=findViewById(R.id.attend_out_location);
		mMapView = findViewById(R.id.map_attend_out);
		// The MapView must get onCreate with the saved state before getMap is called. The later
		// lifecycle methods below forward to it as well.
		mMapView.onCreate(savedInstanceState);
		mList=new ArrayList<>();
		adapter=new AttendOutAdapter(this,mList);
		lv.setAdapter(adapter);
		// Request code 200 leads to initMap when granted and to PermissionERROR when denied.
		// onActivityResult also handles it.
		PermissionGen.needPermission(this, 200, Manifest.permission.ACCESS_COARSE_LOCATION);//签到需要定位

	}
	@PermissionSuccess(requestCode = 200)
	private void initMap(){
		aMap = mMapView.getMap();
		MyLocationStyle myLocationStyle=new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_annotation));
		myLocationStyle.strokeColor(Color.argb(0,0,0,0));
		myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
	}
	@PermissionFail(requestCode = 200)
	private void PermissionERROR() {
		AppManager.getAppManager().finishActivity();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mlocationClient.setLocationListener(this);
			mLocationOption = new AMapLocationClientOption();
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				CircleOptions circleOptions=new CircleOptions();
				circleOptions.strokeColor(Color.argb(0, 0, 0, 0));
				circleOptions.fillColor(Color.argb(0, 0, 0, 0));
				Double lat=amapLocation.getLatitude();
				// Longitude is stored first, so a fix at latitude 30.5 and longitude 114.3 gives
				// "114.3,30.5".
				gps_LauLog=amapLocation.getLongitude() + "," + lat;
				mAddress=amapLocation.getAddress().toString();
				mLocation.setText(mAddress);
				LatLng latLng=new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
			}
		}
	}

	private void setListener(){
		out_sign.setOnClickListener(this);
		take_photo.setOnClickListener(this);
		lv.setOnItemClickListener(clickListener);
	}

	AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent=new Intent(AttendOutActivity.this,AttendOutDetailsActivity.class);
			// The item is taken from the adapter at the clicked position, with no offset.
			AttendOutBean bean = (AttendOutBean) parent.getAdapter().getItem(position);
			intent.putExtra("bean",bean);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.out_sign://外勤签到
				if(TextUtils.isEmpty(mAddress)){
					Toast.makeText(AttendOutActivity.this, R.string.location,Toast.LENGTH_SHORT).show();
				}else{
					// Request code 100 leads to getDeviceId_2, which posts the sign-in, once
					// phone-state access is granted.
					PermissionGen.needPermission(AttendOutActivity.this, 100, Manifest.permission.READ_PHONE_STATE);
				}
				break;
			case R.id.bt_takephoto:
				if(TextUtils.isEmpty(mAddress)){
					Toast.makeText(AttendOutActivity.this, R.string.location,Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent(AttendOutActivity.this, AttendRemarkActivity.class);
					// Passes "lng,lat,address" to the remark screen. Its result under request code
					// 0 refreshes the list in onActivityResult.
					intent.putExtra("address",gps_LauLog+","+mAddress);
					intent.putExtra("isOut",true);
					intent.putExtra("aflag","");
					startActivityForResult(intent,0);
				}
				break;
		}
	}

	@PermissionSuccess(requestCode = 100)
	@SuppressLint("MissingPermission")
	private void getDeviceId_2() {
		TelephonyManager tm1 = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		tm1.getDeviceId();
		TelephonyManager tm2 = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		tm2.getSimSerialNumber();
		if (tm1.getDeviceId() != null) {
			phone_id=tm1.getDeviceId();
		} else if (tm2.getSimSerialNumber() != null) {
			phone_id=tm2.getSimSerialNumber();
		} else {
			phone_id="0";
		}
		SignIn();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0&&resultCode== Activity.RESULT_OK){
			// The remark screen returns an AttendBean, and its legwork list replaces the displayed
			// rows.
			AttendBean bean= (AttendBean) data.getSerializableExtra("AttendBean");
			mList.clear();
			mList.addAll(bean.getLegwork());
			adapter.notifyDataSetChanged();
		}else if(requestCode==100||requestCode==200){
			// result is 0 only when the API level is 23 or higher and both permissions are
			// granted. On lower levels the expression yields -1.
			int result = Build.VERSION.SDK_INT >= 23
					&& this.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& this.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ?0:-1;
			if(result!=0) {
				ShowToast(getString(R.string.rc_permission_grant_needed));
				// Only a failed location check (code 200) closes the screen. A failed phone-state
				// check (code 100) only shows the toast.
				if (requestCode == 200) {
					PermissionERROR();
				}
			}else{
				if(requestCode==100){
					getDeviceId_2();
				}else{
					initMap();
				}
			}
		}
	}

	/**
	 * Posts a type "0" sign-in for today with no remark or file. A "true" flag reloads the list; a
	 * failed request shows the failure toast.
	 */
	private void SignIn(){
		RequestParams params=new RequestParams();
		params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
		params.put("attendDate", DateUtils.getNowDate("yyyy-MM-dd"));
		params.put("remark","");
		params.put("fileId","");
		params.put("fileName","");
		// Uses the same "lng,lat,address" form as the remark screen.
		params.put("address",gps_LauLog+ ","+mAddress);
		params.put("type","0");
		params.put("device",UtilsTool.getDevice2());
		params.put("phoneId",phone_id);
		RequestPost_Host("/attend/addAttend",params,new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object requestCode) {
				JSONObject jsonObject=JSON.parseObject(requestCode.toString());
				String flag=jsonObject.getString("flag");
				if(flag.equals("true")){
					getSign();
					Toast.makeText(AttendOutActivity.this, R.string.SignSuccess,Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(AttendOutActivity.this, R.string.SignFail,Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Object requestCode) {
				Toast.makeText(AttendOutActivity.this, R.string.SignFail,Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/**
	 * Requests today's records for the stored uid and reads data.legwork. It fills each
	 * attachment's download path and file type before replacing mList. A failed request leaves the
	 * current list unchanged.
	 */
	public void getSign(){
		RequestParams params=new RequestParams();
		params.put("attendDate",DateUtils.getNowDate("yyyy-MM-dd"));
		params.put("uid",Cfg.loadStr(getApplication(),"uid",""));
		RequestGet("/attend/seledAttend",params,new RequestListener(){

			@Override
			public void onSuccess(Object requestCode) {
				JSONObject object=JSON.parseObject(requestCode.toString());
				// The list is cleared before parsing, so a malformed response leaves it empty
				// rather than stale.
				mList.clear();

				JSONArray jsonArray=object.getJSONObject("data").getJSONArray("legwork");
				AttendBean bean=new AttendBean();
				bean.setLegwork(JSON.parseArray(jsonArray.toString(),AttendOutBean.class));
				for (int i=0;i<bean.getLegwork().size();i++){
					List<Attachment> Attachment=bean.getLegwork().get(i).getAttachment();
					if(Attachment!=null){
						for(int j=0;j<Attachment.size();j++){
							// The path is the stored regUrl plus "/xs?" plus the attachment's
							// attUrl.
							Attachment.get(j).setFile_real_path(Cfg.loadStr(getApplication(), "regUrl", "")+"/xs?"+Attachment.get(j).getAttUrl());
							if(Attachment.get(j).getAttachName().contains(".")){
								// The type is the text after the last dot, so "photo.2.jpg" gives
								// "jpg". Names with no dot get ".png".
								String[] split=Attachment.get(j).getAttachName().split("\\.");
								Attachment.get(j).setFile_mimetype(split[split.length-1]);
							}else{
								Attachment.get(j).setFile_mimetype(".png");
							}
						}
					}
				}
				mList.addAll(bean.getLegwork());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Object requestCode) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the pause and resume events to the MapView, which needs them along with
		// onCreate, onSaveInstanceState and onDestroy.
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
		// deactivate may already have released the client. If it is still held, it is released
		// here.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
			mlocationClient = null;
			mLocationOption = null;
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
}
