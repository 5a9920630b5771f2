/*
 * Shows an inspection-record form with two photo groups, "before" and "after". It starts blank for
 * a new record, or is filled from the server when the intent flag is "detail" or "search".
 * Submitting first checks the community name and time. It then uploads any photos without an aid,
 * the before group first and then the after group, with each upload's success callback calling the
 * next step. Finally it posts the form and the attachment id strings to an insert or update
 * endpoint. The shared picType field decides which list and layout a new photo joins, so it must
 * be set before setPicListView or the photo result listener runs.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.rongPic.PictureSelectorActivity;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.CheckInfoBeanZqy;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckInfoActivityZqy extends BaseActivity implements OnClickListener {
	private EditText grid, desribe, beizhu;
	private TextView save, submit, time, personnl, address, title, pic1, pic3;
	private ImageView location, pic2, pic4;
	private LinearLayout check_info_attachment1, check_info_attachment2;
	private CheckInfoBeanZqy checkInfoBean;
	private ArrayAdapter<String> adapter;
	private List<String> mItems = new ArrayList<String>();
	/**
	 * flag comes from the intent and sets the mode: "search" is read-only, "detail" updates an
	 * existing record, and any other value inserts a new one. onCreate calls flag.equals, so the
	 * intent must carry a "flag" extra. grid_id is only filled from a loaded record, so it stays
	 * null for a new one. picType holds "before" or "after".
	 */
	private String type_id, flag, grid_id, checkid, picType;
	/**
	 * Server descriptors returned by the upload for each photo group. Each stays null until its
	 * upload succeeds, and sendCheckData picks its branch by that null check.
	 */
	private List<Attachment> list1, list2;
	private JSONArray array;
	private PhotoUtils photoUtils;
	private boolean EventType;
	/**
	 * Every attachment shown in each layout, kept in the same order as the layout's child views.
	 * Entries with no aid are local file paths that still need uploading; entries with an aid came
	 * from the server.
	 */
	private List<Attachment> picList1 = new ArrayList<Attachment>();
	private List<Attachment> picList2 = new ArrayList<Attachment>();
	/**
	 * Rebuilt on each submit from the entries in picList1 and picList2 that have no aid.
	 */
	private List<File> files = new ArrayList<File>();
	private List<File> files2 = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_info_zqy);
		initView();
		initData();
		// A new record gets the current time prefilled. In detail and search mode the fields are
		// filled later and asynchronously by setCheckInfo once getCheckDetail returns.
		if (!flag.equals("detail") && !flag.equals("search")) {
			time.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
		} else {
			getCheckDetail();
		}
		// Runs after initData because it reads flag.
		setListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText("巡查记录表");
		save = (TextView) findViewById(R.id.check_info_save);
		submit = (TextView) findViewById(R.id.check_info_submit);
		grid = (EditText) findViewById(R.id.check_info_grid);
		time = (TextView) findViewById(R.id.check_info_time);
		personnl = (TextView) findViewById(R.id.check_info_per);
		address = (TextView) findViewById(R.id.check_info_add);
		location = (ImageView) findViewById(R.id.check_info_location);
		desribe = (EditText) findViewById(R.id.check_info_desribe);
		beizhu = (EditText) findViewById(R.id.check_info_beizhu);
		pic1 = (TextView) findViewById(R.id.check_info_pic1);
		pic3 = (TextView) findViewById(R.id.check_info_pic3);
		pic2 = (ImageView) findViewById(R.id.check_info_pic2);
		pic4 = (ImageView) findViewById(R.id.check_info_pic4);
		check_info_attachment1 = (LinearLayout) findViewById(R.id.check_info_attachment1);
		check_info_attachment2 = (LinearLayout) findViewById(R.id.check_info_attachment2);
	}

	private void initData() {
		checkid = getIntent().getStringExtra("checkId");
		flag = getIntent().getStringExtra("flag");
		personnl.setText(Cfg.loadStr(this, "userName", ""));
		// photoResultListener is a field initializer, so it is already set when onCreate reaches
		// this line.
		photoUtils = new PhotoUtils(photoResultListener);
	}

	private void setListener() {
		// In search mode save and submit are hidden and no click handlers are attached, so the
		// time, location and photo pickers never open.
		if (flag.equals("search")) {
			save.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
		} else {
			save.setOnClickListener(this);
			submit.setOnClickListener(this);
			time.setOnClickListener(this);
			personnl.setOnClickListener(this);
			address.setOnClickListener(this);
			location.setOnClickListener(this);
			pic1.setOnClickListener(this);
			pic3.setOnClickListener(this);
			pic2.setOnClickListener(this);
			pic4.setOnClickListener(this);
		}

	}

	/**
	 * Fetches one record by checkId. On failure it shows a toast and closes the activity.
	 */
	private void getCheckDetail() {
		RequestParams par = new RequestParams();
		par.put("checkId", checkid);
		RequestGet("/gridCheck/selectByPrimaryKey", par, new RequestListener() {
			@Override
			public void onSuccess(Object t) {
				JSONObject json = JSON.parseObject(t.toString());
				checkInfoBean = json.getObject("data", CheckInfoBeanZqy.class);
				setCheckInfo();
			}

			@Override
			public void onFailure(Object t) {
				ShowToast("加载失败");
				AppManager.getAppManager().finishActivity(CheckInfoActivityZqy.this);
			}
		});
	}

	private void setCheckInfo() {
		// checkid and grid_id are overwritten from the loaded record, so a later save in detail
		// mode updates that same record.
		checkid = checkInfoBean.getCheckId();
		grid_id = checkInfoBean.getGridId();
		grid.setText(checkInfoBean.getSubCommunity());
		time.setText(checkInfoBean.getCheckTime());
		address.setText(checkInfoBean.getLocation());
		desribe.setText(checkInfoBean.getCheckInfo());
		beizhu.setText(checkInfoBean.getMark());
		// Each photo group is stored as a JSON array string. setPicListView returns at once when
		// the parsed list is null.
		List<Attachment> picList1 = JSON.parseArray(checkInfoBean.getAttachments1(), Attachment.class);
		List<Attachment> picList2 = JSON.parseArray(checkInfoBean.getAttachments2(), Attachment.class);
		// picType is set before each call because setPicListView uses it to route items into
		// picList1 or picList2.
		picType = "before";
		setPicListView(picList1, check_info_attachment1);
		picType = "after";
		setPicListView(picList2, check_info_attachment2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.check_info_add:
			case R.id.check_info_location:
				// The location picker is opened with state 4 under request code 0, and its result
				// is handled in onActivityResult.
				Intent intent = new Intent(mContext, GpsActivity.class);
				intent.putExtra("state", 4);
				startActivityForResult(intent, 0);
				break;
			case R.id.check_info_time: // 时间
				// The picker writes the chosen time straight into the time view, which
				// sendCheckData later reads.
				new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker, time);
				break;
			case R.id.check_info_pic1:
			case R.id.check_info_pic2:
				// picType is set before launching the selector so that the asynchronous result
				// under request code 4 lands in the right group.
				picType = "before";
				startActivityForResult(new Intent(mContext, PictureSelectorActivity.class), 4);
				break;
			case R.id.check_info_pic3:
			case R.id.check_info_pic4:
				picType = "after";
				startActivityForResult(new Intent(mContext, PictureSelectorActivity.class), 4);
				break;
			case R.id.check_info_save:
				EventType = false;
				CheckInfo();
				break;
			case R.id.check_info_submit:
				CheckInfo();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so data is only read after RESULT_OK.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case 0: {
				// The location result is comma-separated. With three or more parts only the third
				// is shown, so "30.1,120.2,Main Street" displays "Main Street". Otherwise the
				// whole string is shown.
				String str = data.getStringExtra("data");
				String location = "";
				String[] Strs = str.split(",");
				if (Strs.length >= 3) {
					location = Strs[2];
					address.setText(location);
				} else {
					address.setText(str);
				}
				break;
			}
			case 4: {
				// PhotoUtils handles the selector result and reports the chosen paths through
				// photoResultListener.
				photoUtils.onActivityResult(this, requestCode, resultCode, data);
				break;
			}
			case 10:
				AppManager.getAppManager().finishActivity();
				break;
		}
	}

	/**
	 * The community name is checked untrimmed while the time is trimmed, so a name of only spaces
	 * passes.
	 */
	private void CheckInfo() {
		if (TextUtils.isEmpty(grid.getText().toString())) {
			ShowToast("社区名称不能为空");
		} else if (TextUtils.isEmpty(time.getText().toString().trim())) {
			ShowToast("巡查时间不能为空");
		} else {
			files.clear();
			files2.clear();
			for (int i = 0; i < picList1.size(); i++) {
				// An empty aid marks a photo that has not been uploaded yet, and its attUrl is the
				// local file path.
				if (TextUtils.isEmpty(picList1.get(i).getAid())) {
					files.add(new File(picList1.get(i).getAttUrl()));
				}
			}
			for (int i = 0; i < picList2.size(); i++) {
				if (TextUtils.isEmpty(picList2.get(i).getAid())) {
					files2.add(new File(picList2.get(i).getAttUrl()));
				}
			}
			// Upload chain: before files, then after files, then the form. For example, two new
			// before photos and no after photos give upLoadData, whose success goes straight to
			// sendCheckData.
			if (files.size() > 0) {
				upLoadData(files.toArray(new File[files.size()]));
			} else if (files2.size() > 0) {
				upLoadData2(files2.toArray(new File[files2.size()]));
			} else {
				sendCheckData();
			}
		}
	}

	/**
	 * Each map value becomes an Attachment with only attUrl set. Its empty aid is what marks it as
	 * a local file for CheckInfo and setPicListView.
	 */
	PhotoUtils.OnPhotoResultListener photoResultListener = new PhotoUtils.OnPhotoResultListener() {

		@Override
		public void onPhotoResult(Map<String, String> result) {
			if (result != null && result.size() != 0) {
				List<Attachment> list = new ArrayList<Attachment>();
				for (String st : result.values()) {
					Attachment att = new Attachment();
					att.setAttUrl(st);
					list.add(att);
				}
				if (picType.equals("before")) {
					setPicListView(list, check_info_attachment1);
				} else {
					setPicListView(list, check_info_attachment2);
				}
			}
		}

		@Override
		public void onPhotoCancel() {

		}
	};

	/**
	 * Inflates one item per attachment, adds it to the list chosen by picType, and appends it to
	 * the layout, so the list index matches the child index. Server photos load from the stored
	 * regUrl plus "/xs?" plus attUrl, while local photos load from the path directly.
	 */
	private void setPicListView(List<Attachment> picList, LinearLayout attachment) {
		if (picList == null)
			return;
		for (int i = 0; i < picList.size(); i++) {
			View v = View.inflate(this, R.layout.item_check_attachment_item, null);
			ImageView photo = (ImageView) v.findViewById(R.id.gapp_item_iv);
			ImageView gapp_item_del = (ImageView) v.findViewById(R.id.gapp_item_del);
			String localIp = Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?";
			if (TextUtils.isEmpty(picList.get(i).getAid())) {
				UtilsTool.imageload(mContext, photo, picList.get(i).getAttUrl());
			} else {
				UtilsTool.imageload(mContext, photo, localIp + picList.get(i).getAttUrl());
			}
			if (picType.equals("before")) {
				picList1.add(picList.get(i));
				gapp_item_del.setOnClickListener(pic1Listener);
			} else {
				picList2.add(picList.get(i));
				gapp_item_del.setOnClickListener(pic2Listener);
			}
			// In search mode the delete icon is hidden, so read-only records cannot lose photos.
			if (flag.equals("search")) {
				gapp_item_del.setVisibility(View.GONE);
			} else {
				gapp_item_del.setVisibility(View.VISIBLE);
			}
			photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = attachment.getChildCount();
					for (int j = 0; j < count; j++) {
						((RelativeLayout) attachment.getChildAt(j)).getChildAt(0);
					}
				}
			});
			attachment.addView(v);
		}
	}

	/**
	 * Finds the item whose second child is the clicked delete icon and removes the same index from
	 * picList1 and from the layout. Nothing is removed when the list size and child count differ,
	 * because the index would then not match.
	 */
	OnClickListener pic1Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < check_info_attachment1.getChildCount(); i++) {
				RelativeLayout atta_item = (RelativeLayout) check_info_attachment1.getChildAt(i);
				if (v == atta_item.getChildAt(1)) {
					if (picList1.size() == check_info_attachment1.getChildCount()) {
						picList1.remove(i);
						check_info_attachment1.removeViewAt(i);
					}
				}
			}
		}
	};

	OnClickListener pic2Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < check_info_attachment2.getChildCount(); i++) {
				RelativeLayout atta_item = (RelativeLayout) check_info_attachment2.getChildAt(i);
				if (v == atta_item.getChildAt(1)) {
					if (picList2.size() == check_info_attachment2.getChildCount()) {
						picList2.remove(i);// 移除图片SD卡路径
						check_info_attachment2.removeViewAt(i);// 移除这个父view
					}
				}
			}
		}
	};

	/**
	 * Sends a multipart upload with module "grid", the files, and company set to "xoa" plus the
	 * stored companyId. On success the "obj" array becomes list1 and the chain continues. On
	 * failure the dialog is dismissed and nothing is sent.
	 */
	private void upLoadData(File[] files) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams par = new RequestParams();
		String str = "grid";
		par.put("module", str);
		par.put("file", files);
		String conmpanyId = "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", "");
		par.put("company", conmpanyId);
		RequestPost_UpLoadFile(Info.UpFile, par, new RequestListener() {
			@Override
			public void onSuccess(Object t) {
				JSONObject jsontemp = JSON.parseObject(t.toString());
				JSONArray array = jsontemp.getJSONArray("obj");
				list1 = JSON.parseArray(array.toString(), Attachment.class);
				if (files2.size() > 0) {
					upLoadData2(files2.toArray(new File[files2.size()]));
				} else {
					sendCheckData();
				}
			}

			@Override
			public void onFailure(Object t) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getResources().getString(R.string.err_msg_upload));
			}
		});

	}

	/**
	 * Same upload for the after group. Its result goes to list2, and success always moves on to
	 * sendCheckData.
	 */
	private void upLoadData2(File[] files) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams par = new RequestParams();
		String str = "grid";
		par.put("module", str);
		par.put("file", files);
		String conmpanyId = "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", "");
		par.put("company", conmpanyId);
		RequestPost_UpLoadFile(Info.UpFile, par, new RequestListener() {
			@Override
			public void onSuccess(Object t) {
				JSONObject jsontemp = JSON.parseObject(t.toString());
				JSONArray array = jsontemp.getJSONArray("obj");
				list2 = JSON.parseArray(array.toString(), Attachment.class);
				sendCheckData();
			}

			@Override
			public void onFailure(Object t) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getResources().getString(R.string.err_msg_upload));
			}
		});

	}

	/**
	 * Builds the form parameters and two attachment strings per group. Each entry with an aid adds
	 * "aid@ym_attachId," to the id string and "attachName*" to the name string. For example, aid
	 * 12, ym A, attachId 7 and name p.jpg give "12@A_7," and "p.jpg*".
	 */
	public void sendCheckData() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams par = new RequestParams();
		par.put("checkId", checkid);
		par.put("gridId", grid_id);
		par.put("subCommunity", grid.getText().toString());
		par.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
		par.put("checkTime", time.getText().toString());
		par.put("location", address.getText().toString());
		par.put("checkInfo", desribe.getText().toString());
		par.put("mark", beizhu.getText().toString());
		// After an upload, the existing server entries in picList1 (those with an aid) are
		// appended to list1. Both newly uploaded and previously loaded attachments are then sent
		// together.
		if (list1 != null && list1.size() != 0 && picList1.size() > 0) {
			StringBuilder aids = new StringBuilder();
			StringBuilder atts = new StringBuilder();
			for (int i = 0; i < picList1.size(); i++) {
				if (!TextUtils.isEmpty(picList1.get(i).getAid())) {
					list1.add(picList1.get(i));
				}
			}
			for (int i = 0; i < list1.size(); i++) {
				if (!TextUtils.isEmpty(list1.get(i).getAid())) {
					aids.append(list1.get(i).getAid() + "@" + list1.get(i).getYm() + "_" + list1.get(i).getAttachId() + ",");
					atts.append(list1.get(i).getAttachName() + "*");

				}
			}
			par.put("attachmentName", atts);
			par.put("attachmentId", aids);
		} else if (list1 == null && picList1.size() > 0) {
			StringBuilder aids = new StringBuilder();
			StringBuilder atts = new StringBuilder();
			for (int i = 0; i < picList1.size(); i++) {
				if (!TextUtils.isEmpty(picList1.get(i).getAid())) {
					aids.append(picList1.get(i).getAid() + "@" + picList1.get(i).getYm() + "_" + picList1.get(i).getAttachId() + ",");
					atts.append(picList1.get(i).getAttachName() + "*");
				}
			}
			par.put("attachmentName", atts);
			par.put("attachmentId", aids);
		} else {
			par.put("attachmentName", "");
			par.put("attachmentId", "");
		}

		// Same merge for the after group, using list2 and picList2 and filling the parameters
		// suffixed with 2.
		if (list2 != null && list2.size() != 0 && picList2.size() > 0) {
			StringBuilder aids = new StringBuilder();
			StringBuilder atts = new StringBuilder();
			for (int i = 0; i < picList2.size(); i++) {
				if (!TextUtils.isEmpty(picList2.get(i).getAid())) {
					list2.add(picList2.get(i));
				}
			}
			for (int i = 0; i < list2.size(); i++) {
				if (!TextUtils.isEmpty(list2.get(i).getAid())) {
					aids.append(list2.get(i).getAid() + "@" + list2.get(i).getYm() + "_" + list2.get(i).getAttachId() + ",");
					atts.append(list2.get(i).getAttachName() + "*");


				}
			}
			par.put("attachmentName2", atts);
			par.put("attachmentId2", aids);
		} else if (list2 == null && picList2.size() > 0) {
			StringBuilder aids = new StringBuilder();
			StringBuilder atts = new StringBuilder();
			for (int i = 0; i < picList2.size(); i++) {
				if (!TextUtils.isEmpty(picList2.get(i).getAid())) {
					aids.append(picList2.get(i).getAid() + "@" + picList2.get(i).getYm() + "_" + picList2.get(i).getAttachId() + ",");
					atts.append(picList2.get(i).getAttachName() + "*");
				}
			}
			par.put("attachmentName2", atts);
			par.put("attachmentId2", aids);
		} else {
			par.put("attachmentName2", "");
			par.put("attachmentId2", "");
		}
		// Detail mode updates the record and other modes insert a new one. A response whose "flag"
		// is true sets RESULT_OK and closes the activity. A false flag only dismisses the dialog
		// and leaves the form open.
		if (flag.equals("detail")) {
			RequestPost_Host("/gridCheck/updateByPrimaryKeySelective", par, new RequestDate(new RequestListener() {
				@Override
				public void onSuccess(Object t) {
					if (JSON.parseObject(t.toString()).getBoolean("flag")) {
						setResult(RESULT_OK);
						AppManager.getAppManager().finishActivity();
					}
					DialogUtil.getInstance().dismissProgressDialog();
				}

				@Override
				public void onFailure(Object t) {
					DialogUtil.getInstance().dismissProgressDialog();
					ShowToast(getResources().getString(R.string.err_msg_upload));
				}
			}));
		} else {
			RequestPost_Host("/gridCheck/insertSelective", par, new RequestDate(new RequestListener() {
				@Override
				public void onSuccess(Object t) {
					if (JSON.parseObject(t.toString()).getBoolean("flag")) {
						setResult(RESULT_OK);
						AppManager.getAppManager().finishActivity();
					}
					DialogUtil.getInstance().dismissProgressDialog();
				}

				@Override
				public void onFailure(Object t) {
					DialogUtil.getInstance().dismissProgressDialog();
					ShowToast(getResources().getString(R.string.err_msg_upload));
				}
			}));
		}

	}

}
