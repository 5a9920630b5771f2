/*
 * Shows one daily report fetched by its id: intent extras set the titles and which layouts are
 * visible, then a server request fills the text views, loads the HTML body into a web view and
 * lists attachments in a grid. The request callback stores the subject, body, type, recipient and
 * attachment list in fields. The edit button's handler later reads those fields and passes them to
 * DailyNewActivity. Attachment clicks look entries up in fileBeans by grid position, so the grid
 * list and fileBeans must keep the same order.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MyAttachAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.ScrollWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyDetailyActivity extends BaseActivity {
	private TextView title, timeContent, lastTimeContent, editorContent, typeContent, share_peo;
	private TextView titleName, titleRight;
	/**
	 * Both start empty, so an edit launched before the response arrives passes empty strings
	 * rather than null.
	 */
	private String getTile = "", content = "";
	private ScrollWebView webview;
	private GridView gridView;
	private RelativeLayout edit_layout, share_layout;
	/**
	 * Each successful response appends one map per attachment, and nothing here clears the list.
	 */
	private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
	/**
	 * Null until a response succeeds; it is parsed from the response's "attachment" string.
	 */
	private List<Attachment> fileBeans;
	/**
	 * These stay null until the response arrives.
	 */
	private String toId, diaType, toName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_detail);
		initView();
		// Runs after initView because the callback writes into the views found there.
		getData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		titleRight = (TextView) findViewById(R.id.textTitleRight);
		titleName = (TextView) findViewById(R.id.textTitleName);
		typeContent = (TextView) findViewById(R.id.typeContent);
		timeContent = (TextView) findViewById(R.id.timeContent);
		share_peo = (TextView) findViewById(R.id.share_peo);
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		lastTimeContent = (TextView) findViewById(R.id.lastTimeContent);
		editorContent = (TextView) findViewById(R.id.editorContent);
		webview = (ScrollWebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.getTextSize();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		edit_layout = (RelativeLayout) findViewById(R.id.edit_layout);
		gridView = (GridView) findViewById(R.id.gv_daily);
		// If type is "mine", the user's own daily shows the right-hand edit button and hides
		// edit_layout. Any other non-empty value gets the other-daily title, and a missing value
		// gets the work-daily title; both show edit_layout and hide the button.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
			if (getIntent().getStringExtra("type").equals("mine")) {
				titleName.setText(getString(R.string.myDaily));
				edit_layout.setVisibility(View.GONE);
				titleRight.setText(R.string.editorMsg);
				titleRight.setVisibility(View.VISIBLE);
			} else {
				titleName.setText(getString(R.string.otherDaily));
				edit_layout.setVisibility(View.VISIBLE);
				titleRight.setVisibility(View.GONE);
			}
		} else {
			titleName.setText(getString(R.string.workDaily));
			edit_layout.setVisibility(View.VISIBLE);
			titleRight.setVisibility(View.GONE);
		}
		// If whichType is "2", share_layout is hidden. Any other value shows the work-daily label,
		// and a missing value shows the other-daily label; both keep share_layout visible.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("whichType"))) {
			if (getIntent().getStringExtra("whichType").equals("2")) {
				typeContent.setText(getString(R.string.mineDaily));
				share_layout.setVisibility(View.GONE);
			} else {
				typeContent.setText(getString(R.string.workDaily));
				share_layout.setVisibility(View.VISIBLE);
			}
		} else {
			typeContent.setText(getString(R.string.otherDaily));
			share_layout.setVisibility(View.VISIBLE);
		}
		// The handler reads fields filled in by getData, so their values depend on whether the
		// response has arrived yet.
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DailyDetailyActivity.this, DailyNewActivity.class);
				intent.putExtra("flag", "2");
				intent.putExtra("diaId", getIntent().getStringExtra("diaId"));
				intent.putExtra("title", getTile);
				// The cast selects the Serializable overload of putExtra.
				intent.putExtra("dailyinfo", (Serializable) fileBeans);
				intent.putExtra("content", content);
				intent.putExtra("diaType", diaType);
				intent.putExtra("toId", toId);
				intent.putExtra("toName", toName);
				startActivity(intent);
			}
		});
	}

	public void getData() {
		RequestParams params = new RequestParams();
		params.put("diaId", getIntent().getStringExtra("diaId"));
		// Falls back to an empty user id when none is stored.
		params.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
		// The dialog is dismissed in both the success and the failure callbacks.
		DialogUtil.getInstance().showProgressDialog(this);
		RequestGet(Info.DailyDetail, params, new RequestListener() {
			@Override
			public void onSuccess(Object object) {
				// Every value is read from the nested "object" member of the response.
				JSONObject jsonObject = JSON.parseObject(object.toString());
				getTile = jsonObject.getJSONObject("object").getString("subject");
				title.setText(getTile);
				content = jsonObject.getJSONObject("object").getString("content");
				timeContent.setText(jsonObject.getJSONObject("object").getString("diaTime"));
				editorContent.setText(jsonObject.getJSONObject("object").getString("userName"));
				diaType = jsonObject.getJSONObject("object").getString("diaType");
				toId = jsonObject.getJSONObject("object").getString("toId");
				toName = jsonObject.getJSONObject("object").getString("toIdName");
				// The body goes through getNewContent before loading; with a null base URL,
				// relative links in it have no base to resolve against.
				webview.loadDataWithBaseURL(null, getNewContent(content), "text/html", "utf-8", null);
				fileBeans = JSON.parseArray(jsonObject.getJSONObject("object").getString("attachment"), Attachment.class);
				share_peo.setText(toName);
				// Only a non-empty list is copied. Each entry passes through setAttachment and
				// becomes one map keyed by fileName, filePath and size for the adapter.
				if (fileBeans != null && fileBeans.size() != 0) {
					for (int i = 0; i < fileBeans.size(); i++) {
						Attachment fileBean = setAttachment(fileBeans.get(i));
						Map<String, String> map = new HashMap<String, String>();
						map.put("fileName", fileBean.getAttachName());
						map.put("filePath", fileBean.getFile_real_path());
						map.put("size", fileBean.getSize());
						attachList.add(map);
					}
				}
				gridView.setAdapter(new MyAttachAdapter(DailyDetailyActivity.this, attachList, null, false, "write"));
				gridView.setOnItemClickListener(clickListener);
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void onFailure(Object object) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	/**
	 * 附件条目点击事件
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position indexes fileBeans directly, because attachList got exactly one
			// map per fileBeans entry in the same order.
			showpop(fileBeans, fileBeans.get(position), position);
		}
	};
}
