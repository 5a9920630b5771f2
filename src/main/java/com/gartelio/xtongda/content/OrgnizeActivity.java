package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
 * 组织通讯录的一个部门：下级部门和本部门人员。点击部门进入下一级，点击人员打开详细资料
 */
public class OrgnizeActivity extends BaseActivity {
    private ListView listView;
    private List<UserBean> organizeBeen = new ArrayList<UserBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgnize);
        ((TextView) findViewById(R.id.textTitleName)).setText(getIntent().getStringExtra("title"));
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBean bean = organizeBeen.get(position);
                if ("dep".equals(bean.getType())) {
                    Intent intent = new Intent(OrgnizeActivity.this, OrgnizeActivity.class);
                    intent.putExtra("deptId", bean.getDeptId());
                    intent.putExtra("title", bean.getDeptName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(OrgnizeActivity.this, PersonalDetailActivity.class);
                    intent.putExtra("uid", bean.getUid());
                    intent.putExtra("username", bean.getUserName());
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.in_right, R.anim.out_right);
            }
        });
        getUsers();
    }

    private void getUsers() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("deptId", getIntent().getStringExtra("deptId"));
        RequestGet(Info.OrganizeBai, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONArray obj = JSON.parseObject(response.toString()).getJSONArray("obj");
                organizeBeen = obj == null ? new ArrayList<UserBean>() : JSON.parseArray(obj.toString(), UserBean.class);
                listView.setAdapter(new OrganizeAdapter(OrgnizeActivity.this, organizeBeen, false, 1));
                findViewById(R.id.ll_nodata).setVisibility(organizeBeen.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}
