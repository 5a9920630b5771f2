/*
 * Shows a form for viewing, editing or creating one user. When the "creatnew" extra is false, the
 * form is filled from the server by uid, and the action buttons are hidden when "editor" is "0".
 * Otherwise the form starts blank with a random three-digit number. Picker screens for department,
 * role, job and attendance group reply through onActivityResult, keyed on resultCode. Each reply
 * updates the shared UserBean and the selection lists that are handed back to the pickers on the
 * next open. Save checks the fields, builds params from the form and the bean, and posts to the
 * add or update endpoint. Delete posts, then refreshes the cached address book before finishing
 * with result 100.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserActorBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.model.UserDeptBean;
import com.gartelio.xtongda.model.UserGwBean;
import com.gartelio.xtongda.utils.ACache;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class UserInfosActivity extends BaseActivity implements View.OnClickListener {

	private EditText name, phone, info_username;
	private TextView dname, number, pname, edname, epname, toptext, gangwei,
			attend_group;
	private String uid, names, jobId;
	private Spinner sex;
	private ArrayAdapter<String> adapter;
	/**
	 * Holds the user's ids and names. Picker results write into it, and setParams reads deptId,
	 * userPriv, the "other" id lists and dutyType from here rather than from the text views.
	 */
	private UserBean bean;
	private Button buttondisable, buttonsave, buttonpswClear;
	/**
	 * True when the screen adds a new user. It skips the initial load and makes setJson use the
	 * add endpoint.
	 */
	private boolean creatnew;
	/**
	 * Comma-joined names and ids from the last multi-select reply. Each entry is followed by a
	 * comma, so two picks give "3,7," and "Sales,HR,".
	 */
	private String str_dept = "", str_actor = "", str_deptid = "", str_actorid = "";
	private List<UserGwBean> deptBeanes;
	/**
	 * actorbeans holds the single main role and actorBeans the secondary roles. deptbeans and
	 * dept2Beans do the same for departments; the names differ only by letter case.
	 */
	private List<UserActorBean> actorbeans = new ArrayList<UserActorBean>();
	private List<UserActorBean> actorBeans = new ArrayList<UserActorBean>();
	private List<UserDeptBean> deptbeans = new ArrayList<UserDeptBean>();
	private List<UserDeptBean> dept2Beans = new ArrayList<UserDeptBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_infos);
		// May be null when creating, in which case setParams sends a null uid.
		uid = getIntent().getStringExtra("uid");
		creatnew = getIntent().getBooleanExtra("creatnew", false);
		bean = new UserBean();
		initTop();
		if (!creatnew) {// 查看
			// "editor" equal to "0" makes the screen read-only by hiding every action button and
			// disabling each input.
			if (getIntent().getStringExtra("editor") != null && getIntent().getStringExtra("editor").equals("0")) {
				buttonsave.setVisibility(View.GONE);
				buttondisable.setVisibility(View.GONE);
				buttonpswClear.setVisibility(View.GONE);
				attend_group.setEnabled(false);
				name.setEnabled(false);
				phone.setEnabled(false);
				info_username.setEnabled(false);
				sex.setEnabled(false);
				dname.setEnabled(false);
				pname.setEnabled(false);
				edname.setEnabled(false);
				epname.setEnabled(false);
				number.setEnabled(false);
			} else
				buttondisable.setVisibility(View.VISIBLE);

			// The login name of an existing user can't be edited, in either editable or read-only
			// mode.
			info_username.setClickable(false);
			info_username.setFocusable(false);

			// Loads asynchronously; the fields stay empty until getMsg's callback runs.
			getMsg();
		} else {
			buttondisable.setVisibility(View.GONE);
			buttonpswClear.setVisibility(View.GONE);
			// A new user defaults to the first sex entry containing "男".
			setSpinner(getResources().getStringArray(R.array.sex), sex, "男");
		}

	}

	void initTop() {
		attend_group = (TextView) findViewById(R.id.attend_group);
		toptext = (TextView) findViewById(R.id.textTitleName);
		toptext.setText(R.string.userdetails);
		name = (EditText) findViewById(R.id.info_name);
		phone = (EditText) findViewById(R.id.info_phone);
		info_username = (EditText) findViewById(R.id.info_username);
		sex = (Spinner) findViewById(R.id.info_sex);
		dname = (TextView) findViewById(R.id.info_dname);
		pname = (TextView) findViewById(R.id.info_pname);
		edname = (TextView) findViewById(R.id.info_edname);
		epname = (TextView) findViewById(R.id.info_epname);
		number = (TextView) findViewById(R.id.info_number);
		gangwei = (TextView) findViewById(R.id.info_gangwei);
		buttonsave = (Button) findViewById(R.id.buttonsave);
		buttondisable = (Button) findViewById(R.id.buttondisable);
		buttonpswClear = (Button) findViewById(R.id.buttonpswclear);

		dname.setOnClickListener(this);
		pname.setOnClickListener(this);
		edname.setOnClickListener(this);
		epname.setOnClickListener(this);
		gangwei.setOnClickListener(this);
		buttonpswClear.setOnClickListener(this);
		buttonsave.setOnClickListener(this);
		buttondisable.setOnClickListener(this);
		attend_group.setOnClickListener(this);

		// getNum gives a value from 100 to 999; the user may change it before saving.
		if (creatnew)
			number.setText(getNum());

		// Limits typed characters to digits and lowercase ASCII letters, so uppercase input is
		// rejected.
		info_username.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyz"));

	}

	@SuppressWarnings("unused")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttondisable:
			deleteUser();
			break;
		case R.id.buttonpswclear:
			clearPsw();
			break;
		case R.id.buttonsave:
			// Fields are checked in a fixed order, and only the first empty one gets a message.
			if (TextUtils.isEmpty(name.getText().toString().trim())) {
				Toast.makeText(this, R.string.err_msg4, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(info_username.getText().toString().trim())) {
				Toast.makeText(this, R.string.err_msg6, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(dname.getText().toString().trim())) {
				Toast.makeText(this, R.string.err_msg2, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pname.getText().toString().trim())) {
				Toast.makeText(this, R.string.err_msg3, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(number.getText().toString().trim())) {
				Toast.makeText(this, R.string.err_msg5, Toast.LENGTH_SHORT).show();
			} else {
				// The user number is parsed as an int, and anything above 30000 is refused before
				// any request is sent.
				if (Integer.valueOf(number.getText().toString().trim()) > 30000) {
					ShowToast(getString(R.string.userNumMax));
				} else {
					// Both branches send the full parameter set; setJson picks the add or update
					// endpoint from creatnew.
					if (!creatnew)
						setJson(setParams(true), requestCallBack);
					else {
						setJson(setParams(true), requestCallBack);
					}
				}
			}
			break;
		case R.id.info_dname:
			intent(2, true);
			break;
		case R.id.info_pname:
			intent(3, true);
			break;
		case R.id.info_edname:
			intent(2, false);
			break;
		case R.id.info_epname:
			intent(3, false);
			break;
		case R.id.info_gangwei:
			startActivityForResult(new Intent(this,
					com.gartelio.xtongda.content.ChooseDepActivity4.class), 100);
			break;
		case R.id.attend_group:
			// The current dutyType is passed as "sid" so the attendance picker knows the existing
			// group.
			startActivityForResult(new Intent(this, com.gartelio.xtongda.content.AttendSettingsActivity.class).putExtra("type", 1).putExtra("user", "yonghu").putExtra("sid", bean.getDutyType()), 101);
			break;
		}
	}

	/**
	 * Posts the uid as "uids" to the password-clear endpoint. A toast shows only when flag is
	 * "true"; a parse error or request failure shows the network error.
	 */
	private void clearPsw() {
		RequestParams params = new RequestParams();
		params.put("uids", uid);
		DialogUtil.getInstance().showProgressDialog(this);
		RequestPost_Host(Info.UserPswClear, params, new RequestListener() {
			@Override
			public void onSuccess(Object o) {
				DialogUtil.getInstance().dismissProgressDialog();
				try {
					JSONObject object = JSON.parseObject(o.toString());
					if (object.getString("flag").equals("true")) {
						ShowToast(getResources().getString(R.string.clear_ok));
					}
				} catch (Exception e) {
					ShowToast(getResources().getString(R.string.net_error));
				}
			}

			@Override
			public void onFailure(Object o) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getResources().getString(R.string.net_error));
			}
		});
	}

	/**
	 * With full false only uid is sent. With true, every form field plus the bean's ids is sent.
	 */
	public RequestParams setParams(Boolean full) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		if (full) {
			params.put("userName", name.getText().toString().trim());
			params.put("mobilNo", phone.getText().toString().trim());
			// Sex "男" is sent as "0" and any other choice as "1", matching the reverse mapping in
			// getMsg.
			if (sex.getSelectedItem().toString().equals("男")) {
				params.put("sex", "0");
			} else {
				params.put("sex", "1");
			}
			params.put("byname", info_username.getText().toString().trim());
			params.put("deptId", bean.getDeptId());
			params.put("userPriv", bean.getUserPriv());
			params.put("jobId", jobId);
			// Secondary ids are sent only when set, as a trailing-comma list such as "3,7,".
			if (bean.getDeptIdOther() != null)
				params.put("deptIdOther", bean.getDeptIdOther());
			if (bean.getUserPrivOther() != null)
				params.put("userPrivOther", bean.getUserPrivOther());

			params.put("userNo", number.getText().toString().trim());
			if (bean.getDutyType()!=null)
				params.put("dutyType", bean.getDutyType());
		}
		return params;
	}

	// 2 选择部门，3 选择角色；singleCheck 为 true 时选主部门/主角色，否则选辅助部门/辅助角色
	public void intent(int flag, Boolean singleCheck) {
		// Both pickers use request code 200. onActivityResult tells replies apart by resultCode:
		// 201/202 for main/secondary department, 301/302 for main/secondary role.
		if (flag == 2) {
			Intent intent = new Intent(this, ChooseDepActivity.class);
			intent.putExtra("flag", 2);
			// copyDept carries the current selection for the slot being edited: the secondary list
			// when singleCheck is false, otherwise the one-item main list.
			if (!singleCheck)
				intent.putExtra("copyDept", (Serializable) dept2Beans);
			else
				intent.putExtra("copyDept", (Serializable) deptbeans);
			intent.putExtra("singlecheck", singleCheck);
			startActivityForResult(intent, 200);
		} else {
			Intent intent = new Intent(this, ChoosePriveActivity.class);
			intent.putExtra("flag", 3);
			intent.putExtra("singlecheck", singleCheck);
			if (!singleCheck)
				intent.putExtra("copyDept", (Serializable) actorBeans);
			else
				intent.putExtra("copyDept", (Serializable) actorbeans);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * Selects the first entry whose text contains tex. If none matches, the spinner's default
	 * selection is left unchanged.
	 */
	private void setSpinner(String[] string, Spinner spinner, String tex) {
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, string);
		spinner.setAdapter(adapter);
		for (int i = 0; i < string.length; i++) {
			if (string[i].contains(tex)) {
				spinner.setSelection(i);
				break;
			}
		}
	}

	private void setJson(RequestParams params, RequestListener listener) {
		if (!creatnew) {
			RequestPost_Host(Info.UserUpdate, params, listener);
		} else {
			RequestPost_Host(Info.UserAdd, params, listener);// creatNew
		}
	}

	/**
	 * Fetches the user by uid, copies the reply's "object" into bean, then fills the form and
	 * seeds the selection lists for the pickers.
	 */
	private void getMsg() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		DialogUtil.getInstance().showProgressDialog(this);
		RequestGet(Info.userUrl, params, new RequestListener() {
			@Override
			public void onSuccess(Object o) {
				JSONObject object = JSON.parseObject(o.toString());
				bean = JSON.parseObject(object.getJSONObject("object")
						.toString(), UserBean.class);
				String string = null;
				String string1 = null;
				name.setText(bean.getUserName());
				phone.setText(bean.getMobilNo());
				gangwei.setText(bean.getJobName());
				// Server sex "0" selects "男"; any other value selects "女".
				if (bean.getSex().equalsIgnoreCase("0"))
					setSpinner(getResources().getStringArray(R.array.sex), sex,
							"男");
				else
					setSpinner(getResources().getStringArray(R.array.sex), sex,
							"女");
				dname.setText(bean.getDeptName());
				String s = bean.getDeptOtherName();
				// The "other" names and ids end with a comma, as built in onActivityResult. The
				// last character is dropped before display and splitting, e.g. "Sales,HR," shows
				// as "Sales,HR".
				if (TextUtils.isEmpty(s)) {
					edname.setText(s);
				} else {
					string = s.substring(0, s.length() - 1);
					s = bean.getDeptIdOther().substring(0,
							bean.getDeptIdOther().length() - 1);
					edname.setText(string);
					// Seeds dept2Beans so the secondary department picker opens with the current
					// picks.
					splitDept(s, string);
				}
				pname.setText(bean.getUserPrivName());
				String ps = bean.getUserPrivOtherName();
				if (TextUtils.isEmpty(ps)) {
					epname.setText(ps);
				} else {
					string1 = ps.substring(0, ps.length() - 1);
					ps = bean.getUserPrivOther().substring(0,
							bean.getUserPrivOther().length() - 1);
					epname.setText(string1);
					splitPriv(ps, string1);
				}

				// The main department and main role are seeded only when their names are
				// non-empty.
				if (!TextUtils.isEmpty(bean.getDeptName())) {
					UserDeptBean deptBean = new UserDeptBean();
					deptBean.setDeptName(bean.getDeptName());
					deptBean.setDeptId(bean.getDeptId());
					deptbeans.add(deptBean);
				}

				if (!TextUtils.isEmpty(bean.getUserPrivName())) {
					UserActorBean actorBean = new UserActorBean();
					actorBean.setUserPriv(bean.getUserPriv());
					actorBean.setPrivName(bean.getUserPrivName());
					actorbeans.add(actorBean);

				}

				info_username.setText(bean.getByname());
				attend_group.setText(bean.getDutyTypeName());
				// userNo is read from the raw JSON object rather than from the parsed UserBean.
				JSONObject object2 = JSON.parseObject(object.getJSONObject(
						"object").toString());
				number.setText(object2.getString("userNo"));
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void onFailure(Object o) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});

	}

	/**
	 * Dispatch is on resultCode, not requestCode, and data is used without a null check in every
	 * case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UserDeptBean deptBean;
		UserActorBean actorBean;
		switch (resultCode) {
		case 100:
			deptBeanes = (List<UserGwBean>) data.getSerializableExtra("deptbean");
			// Only the last job in the list is kept. An empty list leaves names and jobId as they
			// were; appending "" turns the id into a String.
			for (int i = 0; i < deptBeanes.size(); i++) {
				names = deptBeanes.get(i).getJobName();
				jobId = deptBeanes.get(i).getJobId() + "";
			}
			gangwei.setText(names);
			break;
		case 101:
			// The attendance group changes only when a non-empty title comes back.
			if(!data.getStringExtra("title").isEmpty()){
			bean.setDutyType(data.getStringExtra("sid"));
			bean.setDutyTypeName(data.getStringExtra("title"));
			attend_group.setText(data.getStringExtra("title"));}
			break;

		case 201:// 修改主办部门
			deptBean = (UserDeptBean) data.getSerializableExtra("deptbean");
			bean.setDeptId(deptBean.getDeptId());
			bean.setDeptName(deptBean.getDeptName());
			dname.setText(deptBean.getDeptName());
			// The main department list always holds just the latest choice.
			deptbeans.clear();
			deptbeans.add(deptBean);
			break;
		case 202:// 修改次办部门
			// A null list skips the rebuild, so the previous str_dept and str_deptid are written
			// back to the bean unchanged.
			dept2Beans = (List<UserDeptBean>) data.getSerializableExtra("deptbean");
			if (dept2Beans != null) {
				str_dept = "";
				str_deptid = "";
				for (int i = 0; i < dept2Beans.size(); i++) {
					str_dept += dept2Beans.get(i).getDeptName();
					str_deptid += dept2Beans.get(i).getDeptId();
					str_dept += ",";
					str_deptid += ",";
				}
			}
			bean.setDeptIdOther(str_deptid);
			bean.setDeptOtherName(str_dept);
			edname.setText(str_dept);
			break;
		case 301:
			actorBean = (UserActorBean) data
					.getSerializableExtra("actorbean");
			bean.setUserPriv(actorBean.getUserPriv());
			bean.setUserPrivName(actorBean.getPrivName());
			pname.setText(actorBean.getPrivName());
			actorbeans.clear();
			actorbeans.add(actorBean);
			break;
		case 302:
			// Same as case 202, but for secondary roles, using privilege name and id.
			actorBeans = (List<UserActorBean>) data.getSerializableExtra("actorbean");
			if (actorBeans != null) {
				str_actor = "";
				str_actorid = "";
				for (int i = 0; i < actorBeans.size(); i++) {

					str_actor += actorBeans.get(i).getPrivName();
					str_actorid += actorBeans.get(i).getUserPriv();
					str_actor += ",";
					str_actorid += ",";
				}
			}
			bean.setUserPrivOther(str_actorid);
			bean.setUserPrivOtherName(str_actor);
			epname.setText(str_actor);
			break;
		}
	}

	/**
	 * Posts the uid as "uids" to the delete endpoint. Only when flag is "true" does getAllUser
	 * refresh the cache and close the screen.
	 */
	public void deleteUser() {
		RequestParams params = new RequestParams();
		params.put("uids", uid);
		DialogUtil.getInstance().showProgressDialog(this);
		RequestPost_Host(Info.UserDelete, params, new RequestListener() {
			@Override
			public void onSuccess(Object o) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject object = JSON.parseObject(o.toString());
				if (object.getString("flag").equals("true")) {
					getAllUser();
				}
			}

			@Override
			public void onFailure(Object o) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	/**
	 * Pairs ids and names by index, e.g. "3,7" with "Sales,HR" gives two beans. name must split
	 * into at least as many parts as id, and results are appended without clearing the list.
	 */
	public void splitDept(String id, String name) {
		String[] ids = id.split(",");
		String[] names = name.split(",");

		for (int i = 0; i < ids.length; i++) {
			UserDeptBean bean = new UserDeptBean();
			bean.setDeptName(names[i]);
			bean.setDeptId(ids[i]);
			dept2Beans.add(bean);
		}
	}

	/**
	 * Same pairing as splitDept, for secondary roles, appending to actorBeans.
	 */
	public void splitPriv(String id, String name) {
		String[] ids = id.split(",");
		String[] names = name.split(",");

		for (int i = 0; i < ids.length; i++) {
			UserActorBean bean = new UserActorBean();
			bean.setPrivName(names[i]);
			bean.setUserPriv(ids[i]);
			actorBeans.add(bean);
		}

	}

	/**
	 * Shared by add and update. It closes the screen with result 100 only when flag is "true";
	 * otherwise the user stays on the form.
	 */
	RequestListener requestCallBack = new RequestListener() {
		@Override
		public void onSuccess(Object o) {
			JSONObject fromObject = JSON.parseObject(o.toString());
			if (fromObject.getString("flag").equals("true")) {
				setResult(100);
				AppManager.getAppManager().finishActivity(UserInfosActivity.this);
			}
		}

		@Override
		public void onFailure(Object o) {
			DialogUtil.getInstance().dismissProgressDialog();
		}
	};

	/**
	 * Uses the IM endpoint when the stored "isFriends" setting is "0", and the full user list
	 * otherwise. The reply's "obj" array is cached under "addressbook" before closing with result
	 * 100.
	 */
	public void getAllUser() {
		RequestGet(
				Cfg.loadStr(UserInfosActivity.this, "isFriends", "").equals(
						"0") ? Info.AllUserForIM : Info.AllUserMsg, null,
				new RequestListener() {
					@Override
					public void onSuccess(Object o) {
						JSONObject fromObject = JSON.parseObject(o.toString());
						ACache.get(UserInfosActivity.this).put("addressbook", fromObject.getJSONArray("obj").toString());

						setResult(100);
						AppManager.getAppManager().finishActivity(UserInfosActivity.this);
					}

					@Override
					public void onFailure(Object o) {
						DialogUtil.getInstance().dismissProgressDialog();
					}
				});
	}

	/**
	 * Math.random()*900 lies in [0, 900), so its integer part is 0 to 899 and the result is 100 to
	 * 999; e.g. 0.5 gives 450 + 100 = 550.
	 */
	public String getNum() {
		return String.valueOf(Double.valueOf(Math.random() * 900).intValue() + 100);
	}
}
