/*
 * Edits one meeting-equipment name: in "add" mode it creates an entry, otherwise it renames or
 * deletes the entry named by the sid extra. The flag extra read in onCreate decides whether delete
 * is shown and whether save calls addEquip or updateEqiuip, and save first rejects a blank trimmed
 * name. Add, update and delete each show a progress dialog; on a response whose flag field is true
 * they set RESULT_OK and close the screen so the list reloads, on a false flag they show the
 * server's msg if present, and on failure they only close the dialog.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

/**
 * 
 *   会议设备编辑界面
 */

public class MeetingEquipEditActivity extends BaseActivity implements View.OnClickListener {
	private TextView titlt;
	private TextView save;
	private TextView delete;
	private EditText editText;
	/**
	 * Null in add mode; filled from the extras otherwise.
	 */
	private String sid;//主id
	/**
	 * Must be supplied by the caller, since onCreate compares it with "add" directly.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_equip_edit);
		titlt=(TextView) findViewById(R.id.textTitleName);
		save=(TextView) findViewById(R.id.textTitleRight2);
		save.setText(R.string.save);
		save.setOnClickListener(this);
		delete=(TextView) findViewById(R.id.textTitleRight);
		delete.setText(R.string.delete);
		delete.setOnClickListener(this);
		editText=(EditText) findViewById(R.id.equip_edit);
		flag=getIntent().getStringExtra("flag");
		// INVISIBLE hides delete in add mode while keeping its space in the title bar.
		if(flag.equals("add")){
			titlt.setText(R.string.meeting_device2);
			delete.setVisibility(View.INVISIBLE);
		}else {
			// Any other flag, such as "detail" from the list, prefills the saved sid and current
			// name.
			sid=getIntent().getStringExtra("sid");
			editText.setText(getIntent().getStringExtra("name"));
			titlt.setText(R.string.meeting_device2);
		}
	}

	@Override
	public void onClick(View v) {
		// Delete needs no name; only save validates the text.
		if(v.getId()==R.id.textTitleRight){
			deleteEquip();
		}else if(v.getId()==R.id.textTitleRight2){
			// Trimming first means input like "   " counts as empty and is rejected.
			if(TextUtils.isEmpty(editText.getText().toString().trim())){
				ShowToast(getString(R.string.meeting_not_null));
			}else{
				if(flag.equals("add")){
					addEquip();
				}else{
					updateEqiuip();
				}
			}

		}

	}
	/*
	 *     根据id获取该会议设备详情
	 */

	private void getEquipDetail(){
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams requestParams=new RequestParams();
		requestParams.put("Sid",sid);
		RequestGet(Info.MeetingGetRoomDeviceDetail, requestParams, new RequestListener() {
			@Override
			public void onSuccess(Object result) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject jsonObject = JSON.parseObject(result.toString());
				if (jsonObject.getBoolean("flag")) {
					AppManager.getAppManager().finishActivity();
				} else if (jsonObject.containsKey("msg")) {
					ShowToast(jsonObject.getString("msg"));
				}
			}

			@Override
			public void onFailure(Object error) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	/*
	*     修改会议设备
	*/
	private void updateEqiuip(){
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams requestParams=new RequestParams();
		// Parameter keys differ per endpoint: sid here, Sid for detail and Sids for delete.
		requestParams.put("sid",sid);
		requestParams.put("equipmentName",editText.getText().toString().trim());
		RequestGet(Info.MeetingGetRoomDeviceUpdate, requestParams, new RequestListener() {
			@Override
			public void onSuccess(Object result) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject jsonObject = JSON.parseObject(result.toString());
				if (jsonObject.getBoolean("flag")) {
					// The result is set before finishing so MeetingEquipActivity sees RESULT_OK
					// and reloads page 1.
					setResult(RESULT_OK);
					AppManager.getAppManager().finishActivity();
				} else if (jsonObject.containsKey("msg")) {
					ShowToast(jsonObject.getString("msg"));
				}
			}

			@Override
			public void onFailure(Object error) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	/*
	*     添加会议设备
	*/
	private void addEquip(){
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams requestParams=new RequestParams();
		// Only the trimmed name is sent for a new entry.
		requestParams.put("equipmentName",editText.getText().toString().trim());
		RequestGet(Info.MeetingGetRoomDeviceADD, requestParams, new RequestListener() {
			@Override
			public void onSuccess(Object result) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject jsonObject = JSON.parseObject(result.toString());
				if (jsonObject.getBoolean("flag")) {
					setResult(RESULT_OK);
					AppManager.getAppManager().finishActivity();
				} else if (jsonObject.containsKey("msg")) {
					ShowToast(jsonObject.getString("msg"));
				}
			}

			@Override
			public void onFailure(Object error) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	/*
	 *     删除会议设备
	 */
	private void deleteEquip(){
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams requestParams=new RequestParams();
		// The single sid is sent under the plural Sids key.
		requestParams.put("Sids",sid);
		RequestGet(Info.MeetingGetRoomDeviceDelete, requestParams, new RequestListener() {
			@Override
			public void onSuccess(Object result) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject jsonObject = JSON.parseObject(result.toString());
				if (jsonObject.getBoolean("flag")) {
					setResult(RESULT_OK);
					AppManager.getAppManager().finishActivity();
				} else if (jsonObject.containsKey("msg")) {
					ShowToast(jsonObject.getString("msg"));
				}
			}

			@Override
			public void onFailure(Object error) {
				// On failure the screen stays open with its input, so the user can try again.
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
}
