/*
 * Creates a major event or shows and edits an existing one. In "new" mode the form starts
 * editable. In "detail" mode it loads the event by uuid and stays read-only until the title-bar
 * button is pressed. Viewer and editor access is kept as comma-joined id and name strings for
 * users, departments and roles. Before a chooser opens, these strings are split into bean lists,
 * and on its result they are rebuilt. sendData checks the form and submits the strings with the
 * event fields to the add or update endpoint. Event types come from a code list fetched on the
 * first tap.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.TypeListAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserActorBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.model.UserDeptBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.widget.pickerview.SelectTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重大事件的新建
 */

public class BigEventsNewActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private EditText mTitle, mDescribe;
	private TextView mType;
	private TextView mTimeStart, mTimeEnd;
	private TextView titleRight;
	private TextView text_user_check, text_dept_check, rool_dept_check,
			edit_peo, edit_rool_edit, edit_dept_manager;// 查看人员，部门，角色权限，编辑人员，部门主管，编辑权限
	/**
	 * Each image opens the chooser for its access field, and the result comes back to
	 * onActivityResult under its own request code from 101 to 106.
	 */
	private ImageView image_peo_check, image_dept_check, image_rool_check,
			image_peo_edit, image_dept_edit, image_rool_edit;
	private LinearLayout edit_layout, check_layout,typeLayout;
	private View view;
	private Button event_look, event_manager;
	private LinearLayout layout1, layout2, layout6;
	/**
	 * Replaced in onCreate by the intent's "flag" extra, "new" or "detail"; onCreate and initView
	 * call equals on it, so the caller must supply it.
	 */
	private String flag = "detail";
	/**
	 * Set only in detail mode; sent with updates and passed to the timeline and event-record
	 * screens.
	 */
	private String uuidStr = "";
	/**
	 * Ids and names are paired by position, e.g. two departments give "3,7," and "Sales,HR,";
	 * sendData submits these id strings, not the bean lists.
	 */
	private String text_check_userId = "";
	private String text_check_username = "";
	private String text_dept_check_id = "";
	private String text_dept_check_name = "";
	private String text_rool_check_id = "";
	private String text_rool_check_name = "";
	private String edit_userid = "";
	private String edit_username = "";
	private String edit_deptid = "";
	private String edit_deptname = "";
	private String edit_roolid = "";
	private String edit_roolname = "";
	/**
	 * Bean forms of the six selections, rebuilt from the strings above before a chooser opens.
	 */
	private List<UserBean> checkUserList = new ArrayList<>();
	private List<UserDeptBean> checkDeptList = new ArrayList<UserDeptBean>();
	private List<UserActorBean> checkRooleList = new ArrayList<UserActorBean>();
	private List<UserBean> editUserList = new ArrayList<>();
	private List<UserDeptBean> editDeptList = new ArrayList<UserDeptBean>();
	private List<UserActorBean> editRooleList = new ArrayList<UserActorBean>();
	/**
	 * Fetched on people-chooser results so back() can clear its stored map.
	 */
	SelectDataImpl selectData;
	private String haveProEdit = "";// 判断是否有编辑权限
	/**
	 * In detail mode true means still read-only; the first title-bar tap sets it false. In new
	 * mode the checks short-circuit on flag before reaching it.
	 */
	private Boolean isEdit = true;
	/**
	 * Tells the sticky subscriber which department list to replace; set just before each
	 * department post.
	 */
	private boolean isDeptEdit = false;
	/**
	 * Type code sent as "type"; kept until the loaded event or a popup pick replaces it.
	 */
	private String type_id= "001";
	private String type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigevent_new);
		// Registered before any click can post a sticky department list, so yiges receives those
		// posts; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		flag = getIntent().getStringExtra("flag");
		if (getIntent().hasExtra("type")){
			type = getIntent().getStringExtra("type");
		}
		// initView reads flag, so flag must be set first; initView also sets the fixed detail
		// title, which the next line replaces with the caller's title.
		initView();
		title.setText(getIntent().getStringExtra("title"));
		// Only detail mode reads a uuid and the "prove" permission extra; the fetch then fills the
		// form asynchronously.
		if (flag.equals("detail")) {
			uuidStr = getIntent().getStringExtra("uuid");
			haveProEdit = getIntent().getStringExtra("prove");
			getEventDetails();
		}
	}

	/**
	 * Binds every view and click listener, then sets up the title-bar button and field state for
	 * the current mode.
	 */
	void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		titleRight = (TextView) findViewById(R.id.textTitleRight);
		mTimeStart = (TextView) findViewById(R.id.mTimeStart);
		mTimeEnd = ((TextView) findViewById(R.id.mTimeEnd));
		text_user_check = (TextView) findViewById(R.id.text_check);
		text_dept_check = (TextView) findViewById(R.id.text_dept_check);
		rool_dept_check = (TextView) findViewById(R.id.rool_dept_check);
		edit_peo = (TextView) findViewById(R.id.text_peo_edit);
		edit_dept_manager = (TextView) findViewById(R.id.text_dept_manager);
		edit_rool_edit = (TextView) findViewById(R.id.rool_dept_edit);
		image_peo_check = (ImageView) findViewById(R.id.image_peo_check);
		image_dept_check = (ImageView) findViewById(R.id.image_dept_check);
		image_rool_check = (ImageView) findViewById(R.id.image_rool_check);
		image_peo_edit = (ImageView) findViewById(R.id.image_peo_edit);
		image_dept_edit = (ImageView) findViewById(R.id.image_dept_edit);
		image_rool_edit = (ImageView) findViewById(R.id.image_rool_edit);
		mTitle = ((EditText) findViewById(R.id.mTitle));
		mType = ((TextView) findViewById(R.id.mType));
		mDescribe = ((EditText) findViewById(R.id.mDescribe));
		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		check_layout = (LinearLayout) findViewById(R.id.check_layout);
		typeLayout = (LinearLayout) findViewById(R.id.typeLayout);
		event_look = (Button) findViewById(R.id.event_look);
		event_manager = (Button) findViewById(R.id.event_manager);
		view = findViewById(R.id.view1);
		titleRight.setOnClickListener(this);
		image_peo_check.setOnClickListener(this);
		image_dept_check.setOnClickListener(this);
		image_rool_check.setOnClickListener(this);
		image_peo_edit.setOnClickListener(this);
		image_dept_edit.setOnClickListener(this);
		image_rool_edit.setOnClickListener(this);
		mTimeStart.setOnClickListener(this);
		mTimeEnd.setOnClickListener(this);
		mType.setOnClickListener(this);
		event_look.setOnClickListener(this);
		event_manager.setOnClickListener(this);
		// New mode shows both access layouts and the save button; other modes hide the button
		// until getEventDetails finds edit permission, and grey out and lock the fields.
		if (flag.equals("new")) {
			titleRight.setText(R.string.save);
			edit_layout.setVisibility(View.VISIBLE);
			check_layout.setVisibility(View.VISIBLE);
			titleRight.setVisibility(View.VISIBLE);
		} else {
			titleRight.setText(R.string.editorMsg);
			titleRight.setVisibility(View.GONE);
			setMyTextColor(getResources().getColor(R.color.textcolor_gray),
					false);

		}
		title.setText(R.string.detail);
	}

	/**
	 * Applies one color and one focus state to the five event fields: gray and false when
	 * read-only, black and true once editing starts. Focus alone does not stop clicks, so onClick
	 * guards the time views separately.
	 */
	public void setMyTextColor(int color, Boolean kinds) {
		mTitle.setTextColor(color);
		mTitle.setFocusable(kinds);
		mTitle.setFocusableInTouchMode(kinds);
		mTimeEnd.setTextColor(color);
		mTimeEnd.setFocusable(kinds);
		mTimeEnd.setFocusableInTouchMode(kinds);
		mTimeStart.setTextColor(color);
		mTimeStart.setFocusable(kinds);
		mTimeStart.setFocusableInTouchMode(kinds);
		mDescribe.setTextColor(color);
		mDescribe.setFocusable(kinds);
		mDescribe.setFocusableInTouchMode(kinds);
		mType.setTextColor(color);
		mType.setFocusable(kinds);
		mType.setFocusableInTouchMode(kinds);
	}

	// 获取事件的详细信息
	public void getEventDetails() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("uuid", uuidStr);
		// Both callbacks dismiss the progress dialog shown above.
		RequestGet("/timeLine/getTimeLineByUuid", params, new RequestListener() {
			@Override
			public void onSuccess(Object o) {
				DialogUtil.getInstance().dismissProgressDialog();
				// Fields sit under "object"; codeName is the type's display text and "type" is its
				// code.
				JSONObject gsonObj = JSON.parseObject(o.toString());
				JSONObject obj = gsonObj.getJSONObject("object");
				mTitle.setText(obj.getString("title"));
				mTimeStart.setText(obj.getString("startTime"));
				mTimeEnd.setText(obj.getString("endTime"));
				mDescribe.setText(obj.getString("content"));
				// The edit and event-record buttons appear only when the caller passed "true" as
				// prove; the timeline button appears on every successful load.
				if (haveProEdit.equals("true")) {
					titleRight.setVisibility(View.VISIBLE);
					event_manager.setVisibility(View.VISIBLE);
				}
				event_look.setVisibility(View.VISIBLE);
				mType.setText(obj.getString("codeName"));
				type_id = obj.getString("type");
				// Access strings are stored as received, so sendData sends them back unchanged
				// unless a chooser replaces them.
				text_user_check.setText(obj.getString("viewUserName"));
				text_check_userId = obj.getString("viewUserId");
				text_check_username = obj.getString("viewUserName");
				text_dept_check.setText(obj.getString("viewDeptName"));
				text_dept_check_id = obj.getString("viewDeptId");
				text_dept_check_name = obj.getString("viewDeptName");
				rool_dept_check.setText(obj.getString("viewRoleName"));
				text_rool_check_id = obj.getString("viewRoleId");
				text_rool_check_name = obj.getString("viewRoleName");

				edit_peo.setText(obj.getString("postUserName"));
				edit_dept_manager.setText(obj.getString("postDeptName"));
				edit_rool_edit.setText(obj.getString("postRoleName"));

				edit_userid = obj.getString("postUserId");
				edit_username = obj.getString("postUserName");
				edit_deptid = obj.getString("postDeptId");
				edit_deptname = obj.getString("postDeptName");
				edit_roolid = obj.getString("postRoleId");
				edit_roolname = obj.getString("postRoleName");
			}

			@Override
			public void onFailure(Object o) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_look:
			Intent intent = new Intent(this, BigEventTimeActivity.class);
			intent.putExtra("uuid", uuidStr);
			startActivity(intent);
			break;
		case R.id.event_manager:// 事件记录
			Intent intent1 = new Intent(this, BigEventsThingActivity.class);
			intent1.putExtra("type", "event");
			intent1.putExtra("title", getString(R.string.event_manager));
			intent1.putExtra("url", "/timeLineEvent/getEventList");
			intent1.putExtra("uuid", uuidStr);
			startActivity(intent1);
			break;
		case R.id.image_dept_check:// 添加查看部门
			isDeptEdit = false;
			// The subscriber runs during this post and points checkDeptList at the posted list;
			// splitDept then appends the saved departments to that same list object.
			EventBus.getDefault().postSticky(checkDeptList);
			splitDept(text_dept_check_id, text_dept_check_name, "check");
			Intent intent2 = new Intent(this, ChooseDepActivity.class);
			// The result is used only if it carries flag 2 back.
			intent2.putExtra("flag", 2);
			startActivityForResult(intent2, 101);
			break;
		case R.id.image_dept_edit:// 添加编辑部门
			isDeptEdit = true;
			EventBus.getDefault().postSticky(editDeptList);
			splitDept(edit_deptid, edit_deptname, "edit");
			Intent intent3 = new Intent(this, ChooseDepActivity.class);
			intent3.putExtra("flag", 2);
			startActivityForResult(intent3, 102);
			break;
		case R.id.image_peo_check:
			// splitPeo clears the list before rebuilding, so the chooser receives exactly the
			// saved users.
			splitPeo(text_check_userId, text_check_username, "check");
			Intent intent4 = new Intent(this, ChoosePeoActivity.class);
			intent4.putExtra("request", 1);
			intent4.putExtra("userBeanPeo", (Serializable) checkUserList);
			startActivityForResult(intent4, 105);
			break;
		case R.id.image_peo_edit:
			splitPeo(edit_userid, edit_username, "edit");
			Intent intent6 = new Intent(this, ChoosePeoActivity.class);
			intent6.putExtra("request", 1);
			intent6.putExtra("userBeanPeo", (Serializable) editUserList);
			startActivityForResult(intent6, 106);
			break;
		case R.id.image_rool_check:
			splitPriv(text_rool_check_id, text_rool_check_name, "check");
			// Roles go out as the Serializable extra "copyDept" and return as "actorbean".
			Intent intent7 = new Intent(this, ChoosePriveActivity.class);
			intent7.putExtra("flag", 3);
			intent7.putExtra("copyDept", (Serializable) checkRooleList);
			startActivityForResult(intent7, 103);
			break;
		case R.id.image_rool_edit:
			splitPriv(edit_roolid, edit_roolname, "edit");
			Intent intent8 = new Intent(this, ChoosePriveActivity.class);
			intent8.putExtra("flag", 3);
			intent8.putExtra("copyDept", (Serializable) editRooleList);
			startActivityForResult(intent8, 104);
			break;
		case R.id.mTimeStart:
			// The date picker stays closed while a detail event is still read-only.
			if (flag.equals("detail") && isEdit) break;
			new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker,
					mTimeStart);
			break;
		case R.id.mTimeEnd:
			if (flag.equals("detail") && isEdit) break;
			new SelectTime(this).showTimerPicker(R.layout.dialog_timepicker,
					mTimeEnd);
			break;
		case R.id.textTitleRight:
			// In read-only detail mode the first tap only unlocks the form. Every later tap, and
			// every tap in new mode, checks and saves.
			if (flag.equals("detail") && isEdit) {
				isEdit = false;
				titleRight.setText(R.string.save);
				edit_layout.setVisibility(View.VISIBLE);
				check_layout.setVisibility(View.VISIBLE);
				setMyTextColor(getResources().getColor(R.color.textcolor_black),
						true);
			} else {
				sendData();
			}
			break;
		case R.id.mType:
			// 首次点击先加载事件类别
			if (!isGetType){
				getEventType(v);
			}else {
				// Later taps reuse the cached type lists without a new request.
				initPopuptWindow(v);
			}
			break;
		}

	}

	/**
	 * Sticky subscriber. On the main thread a postSticky from onClick is delivered here at once,
	 * because this activity is registered, so only the dept field of the chooser being opened
	 * points at the list that was posted.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void yiges(List<UserDeptBean> mlist) {
		if (isDeptEdit) {
			editDeptList = mlist;
		} else {
			checkDeptList = mlist;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the flag is read from the result; the strings are rebuilt from checkDeptList, each
		// entry adding a trailing comma, e.g. departments 3 and 7 give "3,7,".
		if (requestCode == 101 && data != null) {
			int flag = data.getIntExtra("flag", 0);
			if (flag == 2) {// 查看部门
				text_dept_check_name = "";
				text_dept_check_id = "";
				for (int i = 0; i < checkDeptList.size(); i++) {
					text_dept_check_id += checkDeptList.get(i).getDeptId()
							+ ",";
					text_dept_check_name += checkDeptList.get(i).getDeptName()
							+ ",";
				}
				text_dept_check.setText(text_dept_check_name);

			}
		} else if (requestCode == 102 && data != null) {
			// 编辑部门
			int flag = data.getIntExtra("flag", 0);
			if (flag == 2) {
				edit_deptname = "";
				edit_deptid = "";
				for (int i = 0; i < editDeptList.size(); i++) {
					edit_deptid += editDeptList.get(i).getDeptId() + ",";
					edit_deptname += editDeptList.get(i).getDeptName() + ",";
				}
				edit_dept_manager.setText(edit_deptname);
			}

		} else if (data != null && requestCode == 103) {// 查看角色权限

			// If "actorbean" is missing the list becomes null, the strings keep their old values,
			// and the label is reset to the old names.
			checkRooleList = (List<UserActorBean>) data
					.getSerializableExtra("actorbean");
			if (checkRooleList != null) {
				text_rool_check_id = "";
				text_rool_check_name = "";
				for (int i = 0; i < checkRooleList.size(); i++) {
					text_rool_check_name += checkRooleList.get(i).getPrivName()
							+ ",";
					text_rool_check_id += checkRooleList.get(i).getUserPriv()
							+ ",";
				}
			}
			rool_dept_check.setText(text_rool_check_name);

		} else if (data != null && requestCode == 104) {// 编辑权限

			editRooleList = (List<UserActorBean>) data
					.getSerializableExtra("actorbean");
			if (editRooleList != null) {
				edit_roolid = "";
				edit_roolname = "";
				for (int i = 0; i < editRooleList.size(); i++) {
					edit_roolname += editRooleList.get(i).getPrivName() + ",";
					edit_roolid += editRooleList.get(i).getUserPriv() + ",";
				}
			}
			edit_rool_edit.setText(edit_roolname);

		} else if (data != null && requestCode == 105) { // 查看人员
			selectData = SelectDataImpl.getSelectIntence();
			if (data != null){
				// The "user" extra's text form is parsed as a JSON array into UserBean objects.
				checkUserList = JSONArray.parseArray(data
						.getSerializableExtra("user").toString(), UserBean.class);
			}else {
				if (checkUserList != null && checkUserList.size() > 0) {
					checkUserList.clear();
				}
				selectData = SelectDataImpl.getSelectIntence();
				Set<?> sett = selectData.getMapData().entrySet();
				Map.Entry<Object, Object> e;
				for (Object aSett : sett) {
					e = (Map.Entry<Object, Object>) aSett;
					checkUserList.add((UserBean) e.getValue());
				}
			}
			if (checkUserList != null) {
				text_check_userId = "";
				text_check_username = "";
				for (int i = 0; i < checkUserList.size(); i++) {
					text_check_username += checkUserList.get(i).getUserName()
							+ ",";
					text_check_userId += checkUserList.get(i).getUserId() + ",";
				}
			}
			text_user_check.setText(text_check_username);

		} else if (data != null && requestCode == 106) {// 编辑人员
			// Kept only so back() can clear the selection map.
			selectData = SelectDataImpl.getSelectIntence();
			editUserList = JSONArray.parseArray(data
					.getSerializableExtra("user").toString(), UserBean.class);
			if (editUserList != null) {
				edit_userid = "";
				edit_username = "";

				for (int i = 0; i < editUserList.size(); i++) {
					edit_username += editUserList.get(i).getName() + ",";
					edit_userid += editUserList.get(i).getUserId() + ",";
				}
			}
			edit_peo.setText(edit_username);
		}
	}

	// 保存重大事件
	public void sendData() {
		// Checks run in this order and the first failure shows its toast and returns: title, start
		// not after end, both times present, description, type, one viewer field, one editor
		// field.
		if (mTitle.getText().toString().trim().isEmpty()) {
			ShowToast(getString(R.string.toastTip));
			return;
		}
		// Both times go through DateUtils.getStringToDate with the same argument; a start later
		// than the end is rejected.
		if (DateUtils.getStringToDate(mTimeStart.getText().toString(),
				11) > DateUtils.getStringToDate(mTimeEnd
				.getText().toString(), 11)) {
			ShowToast(getString(R.string.schTip1));
			return;
		}
		if (mTimeStart.getText().toString().trim().isEmpty()
				|| mTimeEnd.getText().toString().trim().isEmpty()) {
			ShowToast(getString(R.string.chooseTime));
			return;
		}
		final String mDescribes = mDescribe.getText().toString();
		if (mDescribes.isEmpty()) {
			ShowToast(getString(R.string.schTip3));
			return;
		}
		if (mType.getText().toString().trim().isEmpty()){
			ShowToast(getString(R.string.isEmpty));
			return;
		}
		// Labels are checked, not id strings; one non-empty viewer label out of three passes.
		if (TextUtils.isEmpty(text_user_check.getText().toString())
				&& TextUtils.isEmpty(text_dept_check.getText().toString())
				&& TextUtils.isEmpty(rool_dept_check.getText().toString())) {
			ShowToast(getString(R.string.check_peo));
			return;
		}
		if (TextUtils.isEmpty(edit_peo.getText().toString())
				&& TextUtils.isEmpty(edit_dept_manager.getText().toString())
				&& TextUtils.isEmpty(edit_rool_edit.getText().toString())) {
			ShowToast(getString(R.string.edit_user));
			return;
		}
			DialogUtil.getInstance().showProgressDialog(this);
			RequestParams params = new RequestParams();
			String mUrl;
			// Only updates send the uuid; new events post to addData without it.
			if (flag.equals("new")) {
				mUrl = "/timeLine/addData";
			} else {
				mUrl = "/timeLine/updateData";
				params.put("uuid", uuidStr);
			}
			params.put("title", mTitle.getText().toString());
			params.put("startTime", mTimeStart.getText().toString());
			params.put("endTime", mTimeEnd.getText().toString());
			params.put("content", mDescribes);
			params.put("post1", edit_userid);// 编辑用户
			params.put("post2", edit_roolid);// 编辑权限
			params.put("post3", edit_deptid);// 编辑部门
			params.put("type",type_id);
			// Viewer ids follow the editor numbering: 1 users, 2 roles, 3 departments.
			params.put("view1", text_check_userId);
			params.put("view2", text_rool_check_id);
			params.put("view3", text_dept_check_id);
			RequestGet(mUrl, params, new RequestListener() {

				@Override
				public void onSuccess(Object o) {
					LogUtil.e("hpp",o.toString());
					DialogUtil.getInstance().dismissProgressDialog();
					JSONObject gsonObj = JSON.parseObject(o.toString());
					// The screen closes only when the response flag is the string "true";
					// otherwise it stays open with the form intact.
					String flag = gsonObj.getString("flag");
					if (flag.equals("true")) {
						AppManager.getAppManager().finishActivity();
					}
				}

				@Override
				public void onFailure(Object o) {
					DialogUtil.getInstance().dismissProgressDialog();
				}
			});
		}

	// 处理部门
	public void splitDept(String id, String name, String kinds) {
		// An empty id string means nothing was saved, so the list is left untouched.
		if (id.isEmpty()) {
			return;
		}
		// split drops trailing empty parts, so "3,7," yields two ids; name must split into at
		// least as many parts or indexing throws.
		String[] deptid = id.split(",");
		String[] deptname = name.split(",");
		for (int i = 0; i < deptid.length; i++) {
			UserDeptBean mUserDeptBean = new UserDeptBean();
			mUserDeptBean.setDeptName(deptname[i]);
			mUserDeptBean.setDeptId(deptid[i]);
			// Any kinds value other than "check" fills the edit list.
			if (kinds.equals("check")) {
				checkDeptList.add(mUserDeptBean);
			} else {
				editDeptList.add(mUserDeptBean);
			}
		}
	}

	// 处理人员
	public void splitPeo(String id, String name, String kinds) {
		if (id.isEmpty()) {
			return;
		}
		String[] deptid = id.split(",");
		String[] deptname = name.split(",");
		// The target list is emptied first, so it ends up holding exactly the users in the saved
		// string.
		if (kinds.equals("check")) {
			checkUserList.clear();
		} else {
			editUserList.clear();
		}
		for (int i = 0; i < deptid.length; i++) {
			UserBean mUserDeptBean = new UserBean();
			mUserDeptBean.setUserId(deptid[i]);
			mUserDeptBean.setUserName(deptname[i]);
			if (kinds.equals("check")) {
				checkUserList.add(mUserDeptBean);
			} else {
				editUserList.add(mUserDeptBean);
			}
		}
	}

	// 处理权限
	public void splitPriv(String id, String name, String kinds) {
		if (id.isEmpty()) {
			return;
		}
		// Same pairing as splitDept: ids become userPriv and names privName, matched by position.
		String[] deptid = id.split(",");
		String[] deptname = name.split(",");
		for (int i = 0; i < deptid.length; i++) {
			UserActorBean mUserDeptBean = new UserActorBean();
			mUserDeptBean.setPrivName(deptname[i]);
			mUserDeptBean.setUserPriv(deptid[i]);
			if (kinds.equals("check")) {
				checkRooleList.add(mUserDeptBean);
			} else {
				editRooleList.add(mUserDeptBean);
			}
		}
	}


	//初始化popup
	@SuppressLint("ResourceAsColor")
	public void initPopuptWindow(View view) {
		// A new popup and adapter are built on every call from the cached typeName list.
		View contentView = View.inflate(getApplicationContext(),
				R.layout.pop_seal, null);
		// 设置 popupwindow 窗口大小
		popupWindow = new PopupWindow(contentView,
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT, true);
		// popupwindow 动画
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// 点击外部可关闭
		popupWindow.setOutsideTouchable(true);
		// popupwindow 的背景图片
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		// 显示 popupwindow
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		ListView mListview = (ListView) contentView.findViewById(R.id.listview);
		TextView mTextView = (TextView) contentView
				.findViewById(R.id.text_tip);
		mTextView.setText(R.string.choose_typr);
		adapter = new TypeListAdapter(
				getApplicationContext(), typeName);
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				popupWindow.dismiss();
				// typeName and typeId are filled in step, so position i selects a matching code
				// and name.
				type_id = typeId.get(i);
				type = typeName.get(i);
				mType.setText(type);
			}
		});
	}
	private TypeListAdapter adapter;
	private List<String> typeName, typeId;
	private PopupWindow popupWindow;
	/**
	 * Set true only after a successful fetch, so a failed fetch is retried on the next tap.
	 */
	private Boolean isGetType = false;

	public void getEventType(final View view) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		// Codes are asked for under parent TIMELINE_TYPE; each item in the "obj" array gives
		// codeName for display and codeNo as the id.
		params.put("parentNo","TIMELINE_TYPE"); //事件类别
		RequestGet("/code/getCode", params,new RequestListener() {
			@Override
			public void onSuccess(Object o) {
				DialogUtil.getInstance().dismissProgressDialog();
				typeName = new ArrayList<>();
				typeId = new ArrayList<>();
				JSONObject jsonObject = JSON.parseObject(o.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("obj");
				for (int i = 0 ; i < jsonArray.size() ; i++){
					typeName.add(jsonArray.getJSONObject(i).getString("codeName"));
					typeId.add(jsonArray.getJSONObject(i).getString("codeNo"));
				}
				isGetType = true;
				// The popup opens right after the first load, anchored to the tapped view.
				initPopuptWindow(view);
			}

			@Override
			public void onFailure(Object o) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});

	}
	@Override
	public void back(View view) {
		super.back(view);
		// Clears the people-selection map held by SelectDataImpl, if one was fetched, then
		// finishes this activity.
		if (selectData != null) {
			if (selectData.getMapData() != null) {
				selectData.removeMap();
			}
		}
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both lists can be the very objects last posted as sticky events, so clearing them also
		// empties what EventBus still holds for later sticky subscribers.
		editDeptList.clear();
		checkDeptList.clear();
		EventBus.getDefault().unregister(this);
	}
}
