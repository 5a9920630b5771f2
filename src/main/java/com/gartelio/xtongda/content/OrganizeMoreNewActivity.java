/*
 * Form that creates or updates one organization, with a name field and a toggle for the isOrg
 * value. The "flag" extra chooses the create URL ("1") or the update URL (anything else). Update
 * mode prefills the name, id, version and toggle from the extras. Saving posts these fields and
 * reports 1 or 0 back to the list screen, which reloads only on 1.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

public class OrganizeMoreNewActivity extends BaseActivity {

	private TextView titleRight;
	private ToggleButton togglebtn;
	private TextView textTitle,tv_id;
	private EditText comapany_name;
	private RelativeLayout layout;
	/**
	 * orgStr follows the toggle as "1" or "0". versionStr and oidStr stay empty in create mode and
	 * are posted as empty strings.
	 */
	private String orgStr = "0", url,flag = "1",versionStr="",oidStr="",position = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_more_new);
		togglebtn = (ToggleButton)findViewById(R.id.togglebtn);
		tv_id = (TextView) findViewById(R.id.tv_id);
		textTitle = (TextView)findViewById(R.id.textTitleName);
		titleRight = (TextView) findViewById(R.id.textTitleRight);
		comapany_name = (EditText) findViewById(R.id.comapany_name);
		layout = (RelativeLayout) findViewById(R.id.layout);
		textTitle.setText(getIntent().getStringExtra("title"));
		togglebtn.setOnCheckedChangeListener(onCheckedChangeListener);
		flag = getIntent().getStringExtra("flag");
		titleRight.setText(R.string.save);

		// The list screen sends "" for a new item and the row index for an edit.
		position = getIntent().getStringExtra("position");

		if(flag.equals("1")){
			layout.setVisibility(View.GONE);
			url = Info.OrganizeMoreNew;

		}else {
			url = Info.OrganizeMoreUpdate;
			layout.setVisibility(View.GONE);
			versionStr = getIntent().getStringExtra("version");
			oidStr = getIntent().getStringExtra("oid");
			orgStr = getIntent().getStringExtra("isOrg");
			tv_id.setText(oidStr);
			comapany_name.setText(getIntent().getStringExtra("name"));
			// Only "0" counts as unchecked; any other isOrg value is normalized to "1".
			if (orgStr.equals("0")) {
				orgStr = "0";
				togglebtn.setBackgroundResource(R.mipmap.toggle_sliding1);
				togglebtn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			}else{
				orgStr = "1";
				// The change listener is already attached here, so this call also runs it, which
				// sets the same state again.
				togglebtn.setChecked(true);
				togglebtn.setBackgroundResource(R.mipmap.toggle_sliding2);
				togglebtn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			}
		}
		// The row at position 0 opens read-only, because its save button is hidden.
		if (position.equals("0")){
			titleRight.setVisibility(View.GONE);
		}
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData(url);
			}
		});
	}

	/**
	 * Keeps orgStr and the toggle's background image in step with its checked state.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener=new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if(isChecked){
				orgStr = "1";
				togglebtn.setBackgroundResource(R.mipmap.toggle_sliding2);
				togglebtn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			}else{
				orgStr = "0";
				togglebtn.setBackgroundResource(R.mipmap.toggle_sliding1);
				togglebtn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			}
		}
	};

	public void sendData(String url){
		RequestParams params = new RequestParams();
		// The name is trimmed before sending; an empty name is not blocked here.
		params.put("name",comapany_name.getText().toString().trim());
		params.put("isOrg", orgStr);
		params.put("version", versionStr);
		params.put("oid", oidStr);
		DialogUtil.getInstance().showProgressDialog(this);
		RequestPost_Host(url, params, new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object t) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject objsend = JSON.parseObject(t.toString());
				// A "true" flag returns 1 so the list reloads. Otherwise the server message is
				// shown and 0 is returned; the screen closes in both cases.
				if (objsend.getString("flag").equals("true")){
					setResult(1);
				}else{
					ShowToast(objsend.getString("msg"));
					setResult(0);
				}
				AppManager.getAppManager().finishActivity();

			}
			@Override
			public void onFailure(Object t) {
				DialogUtil.getInstance().dismissProgressDialog();
				// A failed request sets result 0 but leaves the form open so the user can try
				// again.
				setResult(0);

			}
		}));
	}
}
