/*
 * Shows the top level of the organization directory, fetched from Info.OrganizeBai, above a strip
 * of the users already held in the SelectDataImpl singleton. Tapping a department row opens
 * ChooseOrgPeopleActivity for that department, tapping any other row opens PersonalDetailActivity,
 * and the search bar opens OrgnizePeopleActivitys; the department and search screens get the
 * "request" extra. The strip is built once in initView, and onResume does not rebuild it, so later
 * changes to the selection are not drawn here. The confirm button instead re-reads the singleton,
 * returns the users as JSON under "user", passes them to ChoosePeoActivity.confirmInPicker and
 * finishes both this screen and ChoosePeoActivity.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ChooseSeleGridAdapter;
import com.gartelio.xtongda.adapter.OrganizeAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Organization-level picker. It starts from the users already held by SelectDataImpl and, on
 * confirm, returns those that SelectDataImpl then holds as a JSON array under "user".
 */
public class ChoosePeoOrgAcitivty extends BaseActivity {

    private ListView listView;

    private OrganizeAdapter adapter;

    /**
     * Null until getUsers succeeds; the row click handler indexes into it by list position.
     */
    private List<UserBean> organizeBeen;

    /**
     * The strip adapter is built on this same list, so the clear and refill on confirm change the
     * list that adapter holds.
     */
    List<UserBean> mResultUser = new ArrayList<>();
    TextView mTitle, selectSure;
    /**
     * Taken from the launching intent, 0 when absent, and forwarded to the department and search
     * screens.
     */
    int request;
    MyGridView hgrid;
    LinearLayout hsv1;
    ChooseSeleGridAdapter mSelectAdatper;
    String deptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosepeo_org);
        // initView must run first because the request callback sets its adapter on listView, which
        // initView assigns.
        initView();
        getUsers();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText("组织通讯录");
        request = getIntent().getIntExtra("request", 0);
        ((LinearLayout) findViewById(R.id.ll_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //搜索进入
                Intent intent = new Intent(ChoosePeoOrgAcitivty.this, OrgnizePeopleActivitys.class);
                intent.putExtra("request", request);
                startActivity(intent);
            }
        });


        hgrid = (MyGridView) findViewById(R.id.hgrid);
        hsv1 = (LinearLayout) findViewById(R.id.hsv1);
        selectSure = (TextView) findViewById(R.id.selectSure);
        //设置适配器
        hsv1.setVisibility(View.GONE);
        // A null singleton or map leaves mResultUser empty, which keeps the strip hidden below.
        SelectDataImpl mse = SelectDataImpl.getSelectIntence();
        if (mse != null && mse.getMapData() != null) {
            Set<Map.Entry<String, UserBean>> allentry = mse.getMapData().entrySet();
            if (allentry != null) {
                for (Map.Entry<String, UserBean> entry : allentry) {
                    mResultUser.add(entry.getValue());
                }
            }
        }
        if (mResultUser != null && mResultUser.size() > 0) {
            hsv1.setVisibility(View.VISIBLE);
            mSelectAdatper = new ChooseSeleGridAdapter(this, mResultUser);
            hgrid.setAdapter(mSelectAdatper);
            // Called after the list is filled because the grid width is computed from its size.
            changeGridView();
            mSelectAdatper.notifyDataSetChanged();
        }else {
            hsv1.setVisibility(View.GONE);
        }
        selectSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands on the shared selection as it stands now, with what the levels and the
                // search screen added after this screen opened. Reuses the launching intent, so its
                // original extras go back to the caller together with "user".
                mResultUser.clear();
                mResultUser.addAll(SelectDataImpl.getSelectIntence().getMapData().values());
                Intent intent = getIntent();
                intent.putExtra("user", JSON.toJSONString(mResultUser));
                ChoosePeoOrgAcitivty.this.setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(ChoosePeoOrgAcitivty.this);
                ChoosePeoActivity.confirmInPicker(mResultUser);
                AppManager.getAppManager().finishActivity(ChoosePeoActivity.class);
            }
        });

        deptId = getIntent().getStringExtra("deptId");
        // This check overrides the one above: the strip stays visible only when the intent carried
        // a non-empty deptId and there is a prior selection, so opened without deptId it is hidden
        // even when users are selected.
        if(!TextUtils.isEmpty(deptId) && mResultUser!=null && mResultUser.size()>0){
            hsv1.setVisibility(View.VISIBLE);
        }else {
            hsv1.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on positions past the loaded rows.
                if (position >= organizeBeen.size()) {
                    return;
                }
                // Rows typed "dep" are departments and drill down; every other type is treated as
                // a person.
                if (organizeBeen.get(position).getType().equals("dep")) {  //组织
                    Intent intent = new Intent(ChoosePeoOrgAcitivty.this, ChooseOrgPeopleActivity.class);
                    intent.putExtra("deptId", organizeBeen.get(position).getDeptId());
                    intent.putExtra("title", organizeBeen.get(position).getDeptName());
                    intent.putExtra("request", request);
                    startActivity(intent);


                } else {  //部门下员工
                    Intent intent = new Intent(ChoosePeoOrgAcitivty.this, PersonalDetailActivity.class);
                    intent.putExtra("uid", organizeBeen.get(position).getUid());
                    intent.putExtra("username", organizeBeen.get(position).getUserName());
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_right, R.anim.out_right);

                }
            }
        });
    }

    public void getUsers() {
        RequestParams mRequestParams = new RequestParams();
        // Sends an empty deptId rather than this screen's deptId extra, so the rows loaded do not
        // depend on that extra.
        mRequestParams.put("deptId", "");
        RequestGet(Info.OrganizeBai, mRequestParams, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                organizeBeen = new ArrayList<>();
                // Expects a JSON object whose "obj" field is an array of UserBean; the empty list
                // made just above is replaced by the parsed one.
                JSONObject jsonObject = JSON.parseObject(response.toString());
                organizeBeen = JSON.parseArray(jsonObject.getJSONArray("obj").toString(), UserBean.class);
                adapter = new OrganizeAdapter(ChoosePeoOrgAcitivty.this, organizeBeen, false, 1);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Object response) {
                // Only closes the progress dialog; the list is left without an adapter and no
                // error is shown.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Description:根据item个数来设置GridView宽度
     */
    private void changeGridView() {
        // Example: if dip2px gives 120 for 60dp and 2 for 1dp, three selected users make gridWidth
        // 3 * (120 + 2) = 366 pixels.
        int itemWidth = DisplayUtil.dip2px(this, 60);
        int horizontalSpacing = DisplayUtil.dip2px(this, 1);
        int dataSize = mResultUser.size();
        int gridWidth = dataSize * (itemWidth + horizontalSpacing);
        // 设置GridView宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        hgrid.setLayoutParams(params);
        hgrid.setColumnWidth(itemWidth);
        hgrid.setHorizontalSpacing(horizontalSpacing);
        // With stretching off, columns keep itemWidth, so the items fit the computed width side by
        // side.
        hgrid.setStretchMode(GridView.NO_STRETCH);
    }
}
