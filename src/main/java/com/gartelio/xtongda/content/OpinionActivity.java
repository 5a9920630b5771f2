/*
 * Screen for adding or editing a common phrase: the "bian" extra picks the title and fills the
 * text box, and "保存" posts the text to insertFlowOpinion. On a successful reply it shows a toast,
 * returns RESULT_OK and closes.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;

public class OpinionActivity extends BaseActivity{
	private String bian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		TextView txTitle = (TextView) findViewById(R.id.textTitleName);
		TextView txRight = (TextView) findViewById(R.id.textTitleRight);
		final EditText bianji = (EditText) findViewById(R.id.opinion);
		txRight.setText("保存");
		// The "bian" extra must be present. The value "bian1" leaves the box empty, and any other
		// value is taken as the existing phrase text.
		bian = getIntent().getStringExtra("bian");
		if (!bian.equals("bian1")) {
			bianji.setText(bian);
			// Puts the cursor after the prefilled text.
			bianji.setSelection(bian.length());
		}

		if (bian.equals("bian1")) {
			txTitle.setText("编辑常用语");
		}else{
			txTitle.setText("添加常用语");
		}
		txRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bianji.getText().toString() != null) {
					setOpinionBian(bianji.getText().toString());
				}
			}
		});
	}

	private void setOpinionBian(String text) {
		RequestParams params = new RequestParams();
		params.put("opinionContent", text);
		// opinionType 1 is sent with every save from this screen.
		params.put("opinionType", 1);
		RequestGet("/flowOpinion/insertFlowOpinion", params, new RequestListener() {

			@Override
			public void onSuccess(Object t) {
				JSONObject json = JSON.parseObject(t.toString());
				// A reply whose flag is not true saved nothing: its message is shown and the page
				// stays open.
				if (!json.getBooleanValue("flag")) {
					ShowToast(json.getString("msg"));
					return;
				}
				if (bian.equals("bian1")) {
					Toast.makeText(OpinionActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(OpinionActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent();
				OpinionActivity.this.setResult(RESULT_OK, intent);
				OpinionActivity.this.finish();
			}

			@Override
			public void onFailure(Object t) {
			}
		});
	}
}
