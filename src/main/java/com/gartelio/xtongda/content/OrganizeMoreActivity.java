/*
 * Shows the list of organizations fetched for the saved language and opens OrganizeMoreNewActivity
 * to create or edit one. onCreate starts two requests: getCompany fills the list, and judge shows
 * the create button only when the server says the user may manage organizations. A child result of
 * 1, which the edit page sets after a successful save, triggers a reload.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.OrgainzeMoreAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.OrganizeMore;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.List;

public class OrganizeMoreActivity extends BaseActivity {

	private TextView title,titleRight;
	private ListView listView;
	private OrgainzeMoreAdapter adapter;
	private List<OrganizeMore> organizeMores;
	private String lang = "";
	private Boolean isNew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_company);
		// The stored "lang" value goes through getCurrentLang to form the "locales" parameter.
		lang = Cfg.loadStr(getApplicationContext(),"lang","");
		initView();
		getCompany();
		judge();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.listview);
		title = (TextView) findViewById(R.id.textTitleName);
		titleRight = (TextView) findViewById(R.id.textTitleRight);
		titleRight.setText(R.string.email_create);
		title.setText(getIntent().getStringExtra("title"));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OrganizeMoreActivity.this,OrganizeMoreNewActivity.class);
				// "2" opens the edit page in update mode, prefilled from the clicked row. The
				// position is passed as a string, and the edit page hides its save button when it
				// is "0".
				intent.putExtra("flag","2");
				intent.putExtra("version", organizeMores.get(position).getVersion());
				intent.putExtra("oid", organizeMores.get(position).getOid());
				intent.putExtra("name", organizeMores.get(position).getName());
				intent.putExtra("isOrg", organizeMores.get(position).getIsOrg());
				intent.putExtra("title", getString(R.string.companyUpdate));
				intent.putExtra("position",""+position);
				startActivityForResult(intent, 1);
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrganizeMoreActivity.this,OrganizeMoreNewActivity.class);
				// "1" is create mode: version, oid and position are sent empty, so nothing is
				// prefilled.
				intent.putExtra("flag","1");
				intent.putExtra("version", "");
				intent.putExtra("oid", "");
				intent.putExtra("title", getString(R.string.newCompany));
				intent.putExtra("position","");
				startActivityForResult(intent, 1);
			}
		});
	}

	public void getCompany() {
		RequestParams params = new RequestParams();
		params.put("locales",getCurrentLang(lang));
		DialogUtil.getInstance().showProgressDialog(this);
		RequestGet(Info.OrganizeMore, params, new RequestListener() {
			@Override
			public void onSuccess(Object t) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject objList = JSON.parseObject(t.toString());
				// organizeMores is only set here, so row clicks depend on this load having
				// succeeded.
				organizeMores = JSON.parseArray(objList.getJSONArray("obj").toString(),OrganizeMore.class);
				adapter = new OrgainzeMoreAdapter(OrganizeMoreActivity.this.getApplicationContext(),organizeMores);
				listView.setAdapter(adapter);
			}
			@Override
			public void onFailure(Object t) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 reloads. The edit page sets it after a successful save, while
		// results of 0 or a back press leave the list as it is.
		if (resultCode == 1) {
			getCompany();
		}
	}

	public void judge() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestGet("/sys/checkOrgManage", null, new RequestListener() {

			@Override
			public void onSuccess(Object t) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject objjudge = JSON.parseObject(t.toString());
				String flag = objjudge.getString("flag");
				// The create button shows only when the reply's flag string is exactly "true". Any
				// other value hides it.
				if (flag.equals("true")) {
					titleRight.setVisibility(View.VISIBLE);
				}else{
					titleRight.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Object t) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
}
