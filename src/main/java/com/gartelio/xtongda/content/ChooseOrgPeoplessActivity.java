/*
 * Lists the roles fetched in onCreate from the Info.RoleList endpoint, lets the user tick any of
 * them, and returns the ticked ones to the caller. The tick state lives on each JiaoSeBean, set by
 * onItemClicks, so the finish button only has to scan the list in order.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.OrganizeChoosessAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.JiaoSeBean;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

public class ChooseOrgPeoplessActivity extends BaseActivity implements OrganizeChoosessAdapter.UserInterfaces {
    private OrganizeChoosessAdapter mAdapter;
    private ListView mListView;
    /**
     * Roles shown in the list; replaced by a new list on each successful response, and its beans
     * carry the check state.
     */
    private List<JiaoSeBean> deptlists = new ArrayList<>();
    private Boolean isFirst = true;
    private String parentId = "0";
    private TextView title, right;
    private CheckBox checkBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
        setRoleList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until a non-empty response has set the adapter, any entries are dropped; after that the
        // list is left alone.
        if (mAdapter == null) {
            deptlists.clear();
        }
    }

    void initView() {
        mListView = (ListView) findViewById(R.id.lv_listview);
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText("选择角色权限");
        right = (TextView) findViewById(R.id.textTitleRight);
        right.setText(R.string.finish);
        right.setOnClickListener(rightcomplete);
    }

    public void setRoleList() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        RequestPost_Host(Info.RoleList, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) throws IllegalAccessException {
                // The dialog is closed before parsing, so it is already gone if parsing throws.
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject s = JSON.parseObject(response.toString());
                // Expects a JSON object whose "obj" array holds the roles.
                deptlists = JSON.parseArray(s.getJSONArray("obj").toString(), JiaoSeBean.class);
                // With an empty array the adapter is not set and only a toast is shown.
                if (!deptlists.isEmpty()) {
                    mAdapter = new OrganizeChoosessAdapter(ChooseOrgPeoplessActivity.this, deptlists);
                    mListView.setAdapter(mAdapter);
                    mAdapter.setUserInterfacess(ChooseOrgPeoplessActivity.this);
                } else {
                    ShowToast(getString(R.string.rolenodata));
                }

            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    public void onItemClicks(int pos, CheckBox checkBox) {
        this.checkBox = checkBox;
        if (!checkBox.isChecked()) {
            checkBox.setChecked(false);
            deptlists.get(pos).setCheckedsss(false);
        } else {
            checkBox.setChecked(true);
            deptlists.get(pos).setCheckedsss(true);
        }
    }

    View.OnClickListener rightcomplete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < deptlists.size(); i++) {
                if (deptlists.get(i).isCheckedsss()) {
                    String ss1 = deptlists.get(i).getPrivName();
                    String ss11 = deptlists.get(i).getUserPriv() + "";
                }
            }

            StringBuilder sb = new StringBuilder();
            StringBuilder sb1 = new StringBuilder();
            // Each checked role adds its name and its UserPriv, each followed by a comma, in list
            // order. For example, checked roles A (1) and C (3) give "A,C," and "1,3,", which are
            // trimmed to "A,C" and "1,3" below. With none checked, both results are empty strings.
            for (int i = 0; i < deptlists.size(); i++) {
                if (deptlists.get(i).isCheckedsss()) {
                    sb.append(deptlists.get(i).getPrivName() + ",");
                    sb1.append(deptlists.get(i).getUserPriv() + ",");
                }
            }
            // strip the trailing comma, if anything was selected
            String deptbeanss = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            String deptbeanss1 = sb1.length() > 0 ? sb1.substring(0, sb1.length() - 1) : "";
            Intent intent = new Intent();
            intent.putExtra("deptbeans", deptbeanss);
            intent.putExtra("deptbeanss", deptbeanss1);
            // Result code 10101 carries the names under "deptbeans" and the UserPriv values under
            // "deptbeanss".
            setResult(10101, intent);
            finish();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
