/*
 * Lets the user compose and publish a new post of up to 300 characters of text and up to 9 images.
 * Picked image paths are kept in mList, which the grid adapter also displays; the PhotoUtils
 * listener appends to it and the adapter's delete callback refreshes the grid. Publishing posts
 * text-only posts straight to /weChat/insertWeChat. When images are present, it first uploads the
 * files and passes the returned attachments to SendData. onCreate must create photoUtils and mList
 * before any grid tap or picker result arrives, because both handlers use them without null
 * checks.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.SNSImgAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.MySendItemClick;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.jalnelor.chatdemo.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class SNSNewSayActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView mTitleTv,mRelease,mNum;
	private Context mContext;
	private GridView mGridView;
	private EditText mInput;
	private ArrayList<String> mList;
	private SNSImgAdapter adapter;
	private PhotoUtils photoUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsay);
		initView();
		setListener();
		setPortraitChangeListener();
		setData();
		// The counter starts gray; the text watcher switches it to black or red as soon as the
		// text changes.
		mNum.setText("0/300");
		mNum.setTextColor(getResources().getColor(R.color.textcolor_gray));
		// Each time this screen is created it removes the value stored under the "topic" key.
		Cfg.deleteStr(this, "topic");
	}
	private void setData() {
		mContext=this;
		mList=new ArrayList<>();
		// The delete callback only refreshes the grid, so the adapter is relied on to change the
		// shared mList itself.
		adapter=new SNSImgAdapter(this,mList, new MySendItemClick() {
			@Override
			public void DelitemClick() {
				adapter.notifyDataSetChanged();
			}
		});
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}
	private void initView() {
		mTitleTv=(TextView)findViewById(R.id.textTitleName);
		mTitleTv.setText(R.string.sns_new);
		mRelease=(TextView)findViewById(R.id.textTitleRight);
		mRelease.setText(R.string.noticePublish);
		mNum=(TextView)findViewById(R.id.newsay_num);
		mGridView=(GridView)findViewById(R.id.newsay_gv);
		mInput=(EditText)findViewById(R.id.newsay_input);
	}
	
	private void setListener() {
		mRelease.setOnClickListener(this);
		mInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Past the limit the counter shows the overflow as a negative number, e.g. 305
				// characters displays "-5" in red; at 300 or fewer it shows "n/300".
				if(s.length()>300){
					mNum.setTextColor(Color.RED);
					mNum.setText("-"+(s.length()-300));
				}else{
					mNum.setTextColor(Color.BLACK);
					mNum.setText(s.length()+"/300");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	/**
	 * 点击添加图片
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps only act while fewer than 9 images are held, and only on the position equal to the
		// image count. For example, with 4 images a tap at position 4 opens the picker allowing at
		// most 5 more.
		if(mList.size()!=9){
			if(position==mList.size()){
				if (FileUtil.checkSDCardAvailable()) {
					photoUtils.selectActivity(this, 9-mList.size());
				} else {
					ShowToast(getString(R.string.no_sdcard));
				}
			}
		}
	}
	/**
	 * 设置选图结果监听
	 */
	private void setPortraitChangeListener() {
		// Every returned path is appended in the map's iteration order, and the grid is then
		// refreshed.
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Map<String, String> uri) {
				for (String s : uri.values()){
					mList.add(s);
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onPhotoCancel() {}
		});
	}
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results return here, so PhotoUtils only sees successful results for
		// request codes 4 and 5.
		if (resultCode != RESULT_OK) 
			return;
		switch (requestCode) {
		case 4:
		case 5:
			photoUtils.onActivityResult(SNSNewSayActivity.this, requestCode, resultCode, data);
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Closes without asking only when both the text and the image list are empty; otherwise
		// it asks first.
		if((mInput.length()==0)&&(mList.size()==0)){
			AppManager.getAppManager().finishActivity(this);
		}else{
			MyDialogTool.showCustomDialog(mContext,getString(R.string.sns_exit), new MyDialogTool.DialogCallBack() {
				@Override
				public void setOnConfrimListener() {
					AppManager.getAppManager().finishActivity(SNSNewSayActivity.this);
				}
				@Override
				public void setOnCancelListener() {}
			});
		}
	}
	@Override
	public void back(View v) {
		CloseKeyBoard();
		// Same exit rule as onBackPressed, but it first closes the keyboard, and a confirmed exit
		// also deletes the value stored under "str".
		if((mInput.length()==0)&&(mList.size()==0)){
			AppManager.getAppManager().finishActivity(this);
		}else{
			MyDialogTool.showCustomDialog(mContext,getString(R.string.sns_exit), new MyDialogTool.DialogCallBack() {
				@Override
				public void setOnConfrimListener() {
					Cfg.deleteStr(mContext, "str");
					AppManager.getAppManager().finishActivity(SNSNewSayActivity.this);
				}
				@Override
				public void setOnCancelListener() {}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:
			CloseKeyBoard();
			// Publishing needs text or at least one image, and text must not exceed 300
			// characters; otherwise only a toast is shown.
			if((mInput.length()==0)&&(mList.size()==0)){
				Toast.makeText(this,R.string.sns_tip1,Toast.LENGTH_SHORT).show();
			}else if(mInput.length()>300){
				Toast.makeText(this,R.string.sns_tip2,Toast.LENGTH_SHORT).show();
			}else{
				if(mList.size()==0){
					SendData(null);
				}else{
					upLoadData(mList);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * A null or empty list sends only the message. Otherwise each attachment adds
	 * "aid@ym_attachId," to fileId and "name*" to fileName, e.g. aid 3, ym 7, attachId 9 gives
	 * "3@7_9,". On a "true" flag it returns RESULT_OK and closes; otherwise it shows the server's
	 * msg.
	 */
	private void SendData(List<Attachment> data) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("message", mInput.getText().toString());
		if(data!=null&&data.size()!=0){
			String fileId = "";
			String filename="";
			for (int i = 0; i < data.size(); i++) {
				fileId += data.get(i).getAid()+"@"+ data.get(i).getYm()+"_" + data.get(i).getAttachId() + ",";
				filename+=data.get(i).getAttachName()+"*";
			}
			params.put("fileName", filename);
			params.put("fileId", fileId);
		}
		RequestPost_Host("/weChat/insertWeChat", params, new RequestListener() {
			@Override
			public void onSuccess(Object response) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject json = JSON.parseObject(response.toString());
				if (json.getString("flag").equals("true")) {
					ShowToast(getString(R.string.sns_tip3));
					Intent data = new Intent();
					setResult(RESULT_OK,data);
					AppManager.getAppManager().finishActivity(SNSNewSayActivity.this);
				} else {
					erralert(json.getString("msg"));
				}
			}
			@Override
			public void onFailure(Object error) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Uploads every picked path as a File in one request tagged with module "wechat" and "xoa"
	 * plus the stored companyId. It expects the response's "obj" array to parse into Attachment
	 * objects.
	 */
	private void upLoadData(List<String> list) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("module", "wechat");
		File[] f2 = new File[list.size()];
		for (int i = 0; i < list.size(); i++) {
			f2[i] = new File(list.get(i).toString());
		}
		params.put("file", f2);
		params.put("company", "xoa"+Cfg.loadStr(getApplicationContext(), "companyId", ""));
		RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
			@Override
			public void onSuccess(Object response) {
				JSONObject obj = JSON.parseObject(response.toString());
				JSONArray newArr = obj.getJSONArray("obj");
				List<Attachment> data = JSON.parseArray(newArr.toString(),Attachment.class);
				// The upload dialog is dismissed before SendData, which shows its own progress
				// dialog from the same singleton.
				DialogUtil.getInstance().dismissProgressDialog();
				SendData(data);
			}
			@Override
			public void onFailure(Object error) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
}
