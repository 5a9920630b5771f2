package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.OrganizeAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 在组织通讯录中按姓名搜索人员，点击打开详细资料
 */
public class OrgnizePeopleActivity extends BaseActivity {
    private ListView listView;
    private List<UserBean> users = new ArrayList<UserBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_edittext);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.org_contacts);
        listView = (ListView) findViewById(R.id.lv_listview);
        EditText editText = (EditText) findViewById(R.id.et_search);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CloseKeyBoard();
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrgnizePeopleActivity.this, PersonalDetailActivity.class);
                intent.putExtra("uid", users.get(position).getUid());
                intent.putExtra("username", users.get(position).getUserName());
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        });
    }

    private void search(String text) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("search", text);
        RequestGet(Info.SearchUserMsgBai, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONArray obj = JSON.parseObject(response.toString()).getJSONArray("obj");
                users = obj == null ? new ArrayList<UserBean>() : JSON.parseArray(obj.toString(), UserBean.class);
                listView.setAdapter(new OrganizeAdapter(OrgnizePeopleActivity.this, users, false, 0));
                if (users.isEmpty()) {
                    ShowToast(getString(R.string.no_data));
                }
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}
