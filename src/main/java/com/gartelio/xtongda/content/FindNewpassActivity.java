/*
 * Lets a signed-in user change their password. On submit, the new and confirmation fields must be
 * filled, equal, and match a strength pattern. Then the user id, old password and new password are
 * posted to the server. A reply whose flag is "true" opens the login screen, shuts down the
 * messaging service instance and closes this screen; any other reply shows the server's "msg"
 * text.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.activity.LoginActivity;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.jalnelor.chatdemo.service.MsfService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindNewpassActivity extends BaseActivity {
	private TextView toptext;
	private EditText newpass;//新密码
	private EditText confirm;//确认密码
	private EditText oldpsw;//旧密码
	private TextView submit;//提交
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_newpass);
		toptext=(TextView) this.findViewById(R.id.textTitleName);
		toptext.setText(getIntent().getStringExtra("title"));
		newpass = (EditText) findViewById(R.id.et_find_newpass);
		confirm = (EditText) findViewById(R.id.et_find_confirm);
		oldpsw = (EditText) findViewById(R.id.et_find_oldpsw);
		submit = (TextView) findViewById(R.id.textView8);
		submit.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.textView8:
					// Each value is trimmed first, so leading or trailing spaces never count
					// toward the 6 to 16 character rule.
					String oldpass = oldpsw.getText().toString().trim();
					String newpsw = newpass.getText().toString().trim();
					String confirmpsw = confirm.getText().toString().trim();
					if (TextUtils.isEmpty(newpsw)) {
						ShowToast(getResources().getString(R.string.psw5));
						return;
					}
					if (TextUtils.isEmpty(confirmpsw)) {
						ShowToast(getResources().getString(R.string.psw6));
						return;
					}
					// Equality is checked before the pattern, so two different weak passwords get
					// the mismatch message rather than the weakness one.
					if (newpsw.equals(confirmpsw)) {
						if (confirm(newpsw)) {
							getJson(oldpass, newpsw, confirmpsw);
						} else {
							ShowToast(getResources().getString(R.string.psw3));
						}
					} else {
						ShowToast(getResources().getString(R.string.psw2));
					}
					break;
			}
		}

	};

	//提交修改密码请求
	private void getJson(String oldpass, String newpsw, final String confirmpsw) {
		DialogUtil.getInstance().showProgressDialog(this, getResources().getString(R.string.loading));
		RequestParams params = new RequestParams();
		// The user id and the base server address both come from values saved through Cfg, with
		// empty defaults when nothing is stored.
		String userId = Cfg.loadStr(this, "userId", "");
		params.put("userId", userId);
		params.put("password",oldpass);
		params.put("newPwd", newpsw);
		String url = Cfg.loadStr(getApplicationContext(), "regUrl", "") + Info.EditPsw;
		XutilsTool.login_Post(url, params, new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object o) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject json = JSON.parseObject(o.toString());
				String flag = json.getString("flag");
				// On success the login screen is started before the service instance is torn down
				// and this activity finished, so the user lands on login and must sign in with the
				// new password.
				if (flag.equals("true")) {
					Intent intent = new Intent(FindNewpassActivity.this, LoginActivity.class);
					startActivity(intent);
					MsfService.getInstance().onDestroy();
					AppManager.getAppManager().finishActivity();
					ShowToast("修改成功");
				}else{
					ShowToast(json.getString("msg"));
				}
			}
			@Override
			public void onFailure(Object o) {
				// A network failure only removes the progress dialog; no message is shown and the
				// screen stays open for another try.
				DialogUtil.getInstance().dismissProgressDialog();
			}
		}));
	}
	/**
	 * 正则验证
	 */
	public static Boolean confirm(String string) {
		// The pattern first requires 6 to 16 characters of any kind. The lookaheads then reject
		// strings made only of digits, only of characters in the range A to z, or only of
		// characters outside both. For example, "abc123" passes, "123456" and "abcdef" fail, and
		// "ab12" fails on length.
		String ps="^(?!^[0-9]+$)(?!^[A-z]+$)(?!^[^A-z0-9]+$)^.{6,16}$";
		Pattern pattern = Pattern.compile(ps);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}
}
