/*
 * Shows the unit's details (name, contacts, bank and tax data, description) in editable fields,
 * loaded from the server, and when editable posts the edited values back. onCreate wires the views
 * through initView, then getJson fills them. The save button in the title bar reaches sendJson
 * through onClick. An "editor" intent extra makes the screen read-only by making the fields
 * non-focusable and leaving the save button unset.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UnitBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

/**
 * UnitActivity
 * 
 * @文件名：UnitActivity.java
 * @类描述：com.gartelio.xtongda.content
 */
public class UnitActivity extends BaseActivity implements View.OnClickListener {

	private TextView title, righttext;

	private EditText uname, tel, fax, post, address, url, mail, bname, bno,
			message, shuihao;
	/**
	 * Holds the last loaded record; saving does not read it, since sendJson takes every value from
	 * the fields.
	 */
	private UnitBean unitBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		initView();
		getJson();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText(getIntent().getStringExtra("title"));
		righttext = (TextView) findViewById(R.id.textTitleRight);

		uname = (EditText) findViewById(R.id.et_unit_uname);
		tel = (EditText) findViewById(R.id.et_unit_tel);
		fax = (EditText) findViewById(R.id.et_unit_fax);
		post = (EditText) findViewById(R.id.et_unit_post);
		address = (EditText) findViewById(R.id.et_unit_address);
		url = (EditText) findViewById(R.id.et_unit_url);
		mail = (EditText) findViewById(R.id.et_unit_mail);
		bname = (EditText) findViewById(R.id.et_unit_bname);
		bno = (EditText) findViewById(R.id.et_unit_bno);
		shuihao = (EditText) findViewById(R.id.shuihao);
		message = (EditText) findViewById(R.id.et_unit_message);
		// Only the presence of "editor" matters, not its value; in that mode righttext gets no
		// text or listener, so onClick never reaches sendJson.
		if (getIntent().hasExtra("editor")) {
			uname.setFocusable(false);
			tel.setFocusable(false);
			fax.setFocusable(false);
			post.setFocusable(false);
			address.setFocusable(false);
			url.setFocusable(false);
			mail.setFocusable(false);
			bname.setFocusable(false);
			bno.setFocusable(false);
			message.setFocusable(false);
			shuihao.setFocusable(false);
		} else {
			righttext.setText(R.string.save);
			righttext.setOnClickListener(this);
		}

	}

	private void getJson() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params=new RequestParams();
		RequestGet(Info.UnitUrl, params, new RequestListener() {
			@Override
			public void onSuccess(Object json) {
	    	    JSONObject obj=JSON.parseObject(json.toString());
	    	    // The record sits under the response's "object" key and is mapped onto UnitBean
	    	    // before the fields are filled.
	    	    unitBean=JSON.parseObject(obj.getJSONObject("object").toString(), UnitBean.class);
				uname.setText(unitBean.getUnitName());
				tel.setText(unitBean.getTelNo());
				fax.setText(unitBean.getFaxNo());
				post.setText(unitBean.getPostNo());
				address.setText(unitBean.getAddress());
				url.setText(unitBean.getUrl());
				mail.setText(unitBean.getEmail());
				bname.setText(unitBean.getBankName());
				bno.setText(unitBean.getBankNo());
				// The description is stored as HTML and decoded for display here; sendJson encodes
				// it back before posting.
				message.setText(Html.fromHtml(unitBean.getContent()));
				shuihao.setText(unitBean.getTaxNumber());
				// The dialog closes only after every field is set, so the user cannot edit a
				// half-filled form.
				DialogUtil.getInstance().dismissProgressDialog();
			}
			@Override
			public void onFailure(Object error) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	/**
	 * Posts every field trimmed, except message, whose text is HTML-encoded as it stands.
	 */
	void sendJson() {
		RequestParams params = new RequestParams();
		params.put("address", address.getText().toString().trim());
		params.put("bankName", bname.getText().toString().trim());
		params.put("bankNo", bno.getText().toString().trim());
		params.put("content",
				"" + Html.toHtml(new SpannableStringBuilder(message.getText().toString())));
		params.put("email", mail.getText().toString().trim());
		params.put("faxNo", fax.getText().toString().trim());
		params.put("postNo", post.getText().toString().trim());
		params.put("telNo", tel.getText().toString().trim());
		params.put("unitName", uname.getText().toString().trim());
		params.put("url", url.getText().toString().trim());
		params.put("taxNumber", shuihao.getText().toString().trim());
		RequestPost_Host(Info.UnitUpdate, params, new RequestListener() {
			@Override
			public void onSuccess(Object json) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject obj=JSON.parseObject(json.toString());
				// flag arrives as the string "true" on success; the returned unitName is then
				// cached under "companyName" through Cfg.
				if (obj.getString("flag").equals("true")) {
				 ShowToast(getString(R.string.sendsuccessSave));
				 Cfg.saveStr(getApplicationContext(), "companyName", obj.getJSONObject("object").getString("unitName"));
                }
				
			}
			@Override
			public void onFailure(Object error) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	@Override
	public void onClick(View v) {

		// Only the title-bar save button is handled, and it gets this listener only outside
		// read-only mode.
		if (v.getId() == R.id.textTitleRight) {
			sendJson();

		}
	}
}
