/*
 * Shows a paged, pull-to-refresh list of mail for one box (inbox, outbox, drafts or recycle) and
 * lets the user switch boxes, search, open a message or reopen a draft. Every load goes through
 * getJson, which sends a GET to the showEmail endpoint with page, page size, box flag and an
 * optional query. Page-1 loads land in mRequestCallBack, which replaces the contents of the shared
 * emailBean list, while later pages land in mRequestCallBack2, which appends to it. The fields
 * page, boxFlag, keyword and isQuery are shared state that search edits, the box menu and pull
 * gestures reset or advance before each request.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.EmailAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.EmailBean;
import com.gartelio.xtongda.model.EmailIdBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 邮件主页
 */
public class EmailActivity extends BaseActivity implements View.OnClickListener {
	private TextView menuText, toptext, editText, noData;
	private EditText editView;
	private RelativeLayout layout1, layout2, nodata_layout;
	private PopupWindow popupWindow;
	private PullToRefreshListView pListView;
	private EmailAdapter mEmailAdapter;
	/**
	 * One list instance is shared with every adapter built in getJson; the callbacks change it in
	 * place and then call notifyDataSetChanged, so it has to be mutated, not reassigned.
	 */
	private List<EmailBean> emailBean = new ArrayList<>();
	private String[] email_str;
	/**
	 * Set once non-empty search text is typed; pull-up then keeps sending the keyword, and
	 * pull-down or a box switch clears the search box first.
	 */
	private boolean isQuery = false;
	/**
	 * getJson compares its tag against these two values to choose the response handler.
	 */
	private String flag_loadlist = "loadlist";
	private String flag_getmore = "getmore";
	private int pageSize = 10;
	/**
	 * One-based page number: pull-down and box switches reset it to 1, pull-up raises it, and a
	 * failed load-more lowers it again.
	 */
	private int page = 1;
	private View[] layoutId = new View[4];
	private String inbox = "inbox";
	private String drafts = "drafts";
	private String Outbox = "outbox";
	private String recycle = "recycle";
	private String text = "";
	/**
	 * Sent as the "flag" request parameter; the click and result handlers compare it with the
	 * literals "inbox", "outbox", "drafts" and "recycle", which equal these fields.
	 */
	private String boxFlag = inbox;
	private String keyword = "";
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit reloads page 1 with the current text, even when the text is empty;
			// isQuery is only switched on here, never off.
			keyword = s.toString();
			emailBean.clear();
			if (!keyword.isEmpty()) {
				isQuery = true;
			}
			page = 1;
			getJson(flag_loadlist, boxFlag, "" + pageSize, "" + page, keyword);
		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions are offset by one because the pull-to-refresh list counts a header row, so
			// clicked position 1 maps to emailBean index 0.
			if (!boxFlag.equals("drafts")) {
				Intent intent = new Intent(getApplicationContext(), EmailDetailsActivity.class);
				intent.putExtra("mtype", boxFlag);
				if (boxFlag.equals("recycle") || boxFlag.equals("inbox")) {
					// Only inbox and recycle rows carry a read flag from the server; other boxes
					// always pass "1".
					intent.putExtra("read", emailBean.get(position - 1).getEmailList().get(0).getReadFlag());
				} else {
					intent.putExtra("read", "1");
				}
				if (boxFlag.equals("outbox")) {
					// Outbox rows are identified by body id and other boxes by email id, both read
					// from the first entry of the row's emailList, so each row needs at least one
					// entry.
					intent.putExtra("emailId", emailBean.get(position - 1).getEmailList().get(0).getBodyId());
				} else {
					intent.putExtra("emailId", emailBean.get(position - 1).getEmailList().get(0).getEmailId());
				}
				// The whole list is posted as a sticky event so the details screen can read it
				// together with the position extra.
				EventBus.getDefault().postSticky(emailBean);
				intent.putExtra("position", position - 1);
				int index = position - 1;
				intent.putExtra("emillist", "");
				// The index is also saved in Cfg; onActivityResult reads it back under request
				// code 10 to mark that row read.
				Cfg.saveInt(getApplicationContext(), "position", index);
				EmailActivity.this.startActivityForResult(intent, 10);
			} else {
				// Draft rows open the compose screen with chooseintent 5, the draft's attachments
				// and the whole bean.
				Intent intent = new Intent(EmailActivity.this, EmailWriteActivity.class);
				List<Attachment> atm = emailBean.get(position - 1).getAttachment();
				dealFile(atm);
				intent.putExtra("emailinfo", (Serializable) atm);
				intent.putExtra("chooseintent", 5);
				intent.putExtra("emailbean", (Serializable) emailBean.get(position - 1));
				intent.putExtra("mtype", boxFlag);
				EmailActivity.this.startActivity(intent);
			}
		}
	};
	RequestListener mRequestCallBack = new RequestListener() {

		@Override
		public void onSuccess(Object result) {
			JSONObject json = JSON.parseObject(result.toString());
			// The "flag" string is compared case-insensitively with "true"; any other value shows
			// the no-data layout instead of the list.
			if (json.getString("flag").equalsIgnoreCase("true")) {
				pListView.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
				if (emailBean != null && emailBean.size() > 0) {
					emailBean.clear();
				}
				// Rows are built from the "obj" array, so emailBean index i matches element i of
				// that array in the loop below.
				emailBean.addAll(JSON.parseArray(json.getJSONArray("obj").toString(), EmailBean.class));
				if (emailBean.size() != 0) {
					try{
						for (int i = 0; i < emailBean.size(); i++) {
							// A row without a "users" object throws here; the catch logs it and
							// stops filling names for the remaining rows, but the list is still
							// shown.
							JSONObject object = json.getJSONArray("obj").getJSONObject(i).getJSONObject("users");
							if (!TextUtils.isEmpty(object.getString("userName"))) {
								emailBean.get(i).setUserName(object.getString("userName"));
							}else{
								emailBean.get(i).setUserName("");
							}
						}
					}catch (Exception e){
						LogUtil.e("TAG_GSB", "EMAIL-OBJ-ERR-msg==" + e.getMessage());
					}
				} else {
					pListView.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
			} else {
				pListView.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			// Runs in every branch, so the list redraws, the pull indicator stops and the loading
			// dialog closes even when no data came back.
			mEmailAdapter.notifyDataSetChanged();
			pListView.onRefreshComplete();
			DialogUtil.getInstance().dismissProgressDialog();
		}

		@Override
		public void onFailure(Object error) {
			DialogUtil.getInstance().dismissProgressDialog();
			pListView.onRefreshComplete();
		}
	};
	RequestListener mRequestCallBack2 = new RequestListener() {
		@Override
		public void onSuccess(Object result) {
			// Load-more responses are not checked for the "flag" field; only the length of "obj"
			// decides between appending and the end-of-list toast.
			JSONArray json = JSON.parseObject(result.toString()).getJSONArray("obj");
			if (json.size() != 0) {
				List<EmailBean> emailBeans = new ArrayList<>();
				emailBeans = JSON.parseArray(json.toString(), EmailBean.class);
				for (int i = 0; i < emailBeans.size(); i++) {
					JSONObject object = json.getJSONObject(i).getJSONObject("users");
					// A missing "users" object gives an empty name instead of throwing.
					emailBeans.get(i).setUserName(object != null ? object.getString("userName") : "");
				}
				emailBean.addAll(emailBeans);
				mEmailAdapter.notifyDataSetChanged();
			} else {
				// An empty page leaves page at its raised value, so the next pull-up asks for the
				// page after it.
				ShowToast(getString(R.string.err_msg_over));
			}
			pListView.onRefreshComplete();
			DialogUtil.getInstance().dismissProgressDialog();
		}

		@Override
		public void onFailure(Object error) {
			// Stepping back lets the next pull-up retry the same page; the check keeps page from
			// going below 1.
			if (page > 1) {
				page--;
			}
			DialogUtil.getInstance().dismissProgressDialog();
			pListView.onRefreshComplete();
		}
	};
	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (isQuery) {
				isQuery = false;
				// Clearing the text also runs the watcher, which sends its own page-1 request with
				// an empty queryField before the one below.
				editView.setText("");
			}
			page = 1;
			getJson(flag_loadlist, boxFlag, String.valueOf(pageSize), String.valueOf(page), null);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Raised before the request, so after the first screen of rows page goes from 1 to 2.
			page++;
			if (isQuery) {
				getJson(flag_getmore, boxFlag, String.valueOf(pageSize), String.valueOf(page), keyword);
			} else {
				getJson(flag_getmore, boxFlag, String.valueOf(pageSize), String.valueOf(page), null);
			}
		}
	};
	View.OnClickListener popupclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each menu row sets the title text and boxFlag, then changeState reloads page 1 of
			// that box.
			switch (v.getId()) {
				case R.id.ll_pop_layout1:
					text = getString(R.string.email_text_inbox);
					boxFlag = inbox;
					changeState(text);
					break;
				case R.id.ll_pop_layout2:
					text = getString(R.string.email_text_outbox);
					boxFlag = Outbox;
					changeState(text);
					break;
				case R.id.ll_pop_layout4:
					text = getString(R.string.email_text_draftbox);
					boxFlag = drafts;
					changeState(text);
					break;
				case R.id.ll_pop_layout5:
					boxFlag = recycle;
					text = getString(R.string.email_text_deletebox);
					changeState(text);
					break;
			}
		}
	};
	/**
	 * Set in onPause and checked in onResume, so coming back to this screen reloads page 1; it
	 * starts false because onCreate already does the first load.
	 */
	Boolean isFirst = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		initView();
		// Either response handler dismisses this dialog.
		DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
		getJson(flag_loadlist, boxFlag, pageSize + "", page + "", null);
	}

	void initView() {
		text = getString(R.string.email_text_inbox);
		toptext = (TextView) findViewById(R.id.textTitleName);
		menuText = (TextView) findViewById(R.id.tv_email_menu);
		editText = (TextView) findViewById(R.id.tv_email_edit);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		pListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		noData = (TextView) findViewById(R.id.tv_nodata);
		editView = (EditText) findViewById(R.id.et_search);
		toptext.setText(text);
		noData.setText(R.string.no_email_data);
		layout2.setOnClickListener(this);
		layout1.setOnClickListener(this);
		// BOTH enables pull-down for refreshing and pull-up for loading more.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
		pListView.setOnItemClickListener(onItemClickListener);
		editView.addTextChangedListener(textWatcher);
	}

	/**
	 * Maps each attachment, after setAttachment, to a fileName/filePath pair in a local list; null
	 * or empty lists are skipped. The caller still passes the original attachment list to the
	 * compose screen.
	 */
	public void dealFile(List<Attachment> atm) {
		if (atm != null && atm.size() != 0) {
			List<Map<String, String>> list = new ArrayList<>();
			for (int i = 0; i < atm.size(); i++) {
				Attachment at = setAttachment(atm.get(i));
				Map<String, String> map = new HashMap<>();
				map.put("fileName", at.getAttachName());
				map.put("filePath", at.getFile_real_path());
				list.add(map);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only inbox and recycle track read state. The result code is ignored, and the saved
		// index, default 0, must still fit emailBean.
		if (boxFlag.equals("recycle") || boxFlag.equals("inbox")) {
			if (requestCode == 10) {
				int position = Cfg.loadInt(getApplication(), "position", 0);
				emailBean.get(position).getEmailList().get(0).setReadFlag("1");
				mEmailAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The parameters shadow the fields of the same names and arrive as strings. A null keyword
	 * leaves out queryField, while an empty one is still sent.
	 */
	private void getJson(String tag, String boxFlag, String pageSize, String page, String keyword) {
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize);
		params.put("page", page);
		params.put("flag", boxFlag);
		params.put("useFlag", "true");
		if (keyword != null) params.put("queryField", keyword);
		params.put("userID", Cfg.loadStr(getApplication(), "userId", ""));
		LogUtil.e("TAG_GSB", "EMAIL-params==" + params.JsonParams.toString());
		// A tag matching neither flag sends no request, though the adapter may still be created
		// below.
		if (tag.equals(flag_loadlist)) {
			RequestGet(Info.Email + "/showEmail", params, mRequestCallBack);
		} else if (tag.equals(flag_getmore)) {
			RequestGet(Info.Email + "/showEmail", params, mRequestCallBack2);
		}
		// A new adapter is built on every page-1 request. It shares emailBean, so later
		// notifyDataSetChanged calls reflect additions.
		if (tag.equals(flag_loadlist) || mEmailAdapter == null) {
			mEmailAdapter = new EmailAdapter(this, emailBean, boxFlag);
			pListView.setAdapter(mEmailAdapter);
		}
	}

	@SuppressLint("ResourceAsColor")
	public void initPopuptWindow( View v) {
		View menu = View.inflate(this, R.layout.pop_email_menu, null);
		// The last argument makes the popup focusable; with the background drawable and outside
		// touch enabled, a tap outside dismisses it.
		popupWindow = new PopupWindow(menu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		RelativeLayout layout = (RelativeLayout) menu.findViewById(R.id.ll_pop_layout1);
		RelativeLayout layout1 = (RelativeLayout) menu.findViewById(R.id.ll_pop_layout2);
		RelativeLayout layout2 = (RelativeLayout) menu.findViewById(R.id.ll_pop_layout4);
		RelativeLayout layout3 = (RelativeLayout) menu.findViewById(R.id.ll_pop_layout5);
		layoutId[0] = layout;
		layoutId[1] = layout1;
		layoutId[2] = layout2;
		layoutId[3] = layout3;
		// Entry i of email_array is matched to layoutId[i], so the array has to follow the order
		// of the four menu rows and hold no more than four entries.
		email_str = getResources().getStringArray(R.array.email_array);

		// Highlight the entry for the box currently shown
		for (int i = 0; i < email_str.length; i++) {
			if (email_str[i].equals(toptext.getText().toString())) {
				layoutId[i].setBackgroundColor(Color.parseColor("#EBEAEA"));
			}
		}
		layout.setOnClickListener(popupclick);
		layout1.setOnClickListener(popupclick);
		layout2.setOnClickListener(popupclick);
		layout3.setOnClickListener(popupclick);
	}

	@Override
	public void onClick(View v) {
		// layout1 opens an empty compose screen; layout2 opens the box menu.
		switch (v.getId()) {
			case R.id.layout1:
				Intent intent = new Intent(getApplicationContext(), EmailWriteActivity.class);
				startActivity(intent);
				break;
			case R.id.layout2:
				initPopuptWindow(v);
				break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void changeState(String text) {
		// Called only from the menu rows, so popupWindow already exists when it is dismissed at
		// the end.
		page = 1;
		toptext.setText(text);
		if (isQuery) {
			editView.setText("");
			isQuery = false;
		}
		getJson(flag_loadlist, boxFlag, String.valueOf(pageSize), String.valueOf(page), null);
		popupWindow.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
			// Sends page "1" directly to reload the first page after returning from another
			// screen.
			getJson(flag_loadlist, boxFlag, pageSize + "", "1", null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFirst = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared list so no rows remain referenced by this screen.
		emailBean.clear();
		EventBus.getDefault().unregister(this);
	}
}
