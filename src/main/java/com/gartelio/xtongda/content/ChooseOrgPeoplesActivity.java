/*
 * Shows the child departments under parent id "0" as a checkable list and returns the chosen ones
 * to the caller. Each onResume calls getJson, which rebuilds the adapter and stretches the
 * ListView to the full height of its rows. Check changes arrive through onItemClicks, which keeps
 * names in list and ids in lists. onItemClickses hands over a further pair of lists from the
 * adapter. The finish button joins all four lists into name and id strings.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.OrganizeChoosesAdapter;
import com.gartelio.xtongda.adapter.OrganizeChoosesAdapters;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.DeptBean;
import com.gartelio.xtongda.model.UserDeptBeans;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门
 */

public class ChooseOrgPeoplesActivity extends BaseActivity implements OrganizeChoosesAdapter.UserInterfaces {
    private OrganizeChoosesAdapter mAdapter;
    private ListView mListView;
    private Boolean isFirst = true;
    /**
     * Sent as deptId on every load and never changed here, so each load fetches the same level.
     */
    private String parentId = "0";
    private List<DeptBean> deptBeen1 = new ArrayList<>();
    private TextView title, right;
    private String deptName = "";
    private String deptId = "";
    private CheckBox checkBox;
    private Boolean firsts = true;
    /**
     * Names of the departments checked here, in click order; lists holds their ids as strings at
     * the same indexes.
     */
    List<String> list = new ArrayList<>();
    List<String> lists = new ArrayList<>();
    /**
     * Names and ids handed over through onItemClickses; empty until the adapter calls it.
     */
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    private List<UserDeptBeans.ObjBean> deptlists;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this screen rebuilds the adapter, while the
        // names and ids already in list and lists are kept.
        getJson(0, parentId);
    }

    void initView() {
        mListView = (ListView) findViewById(R.id.lv_listview);
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText("选择部门");
        right = (TextView) findViewById(R.id.textTitleRight);
        right.setText(R.string.finish);
        right.setOnClickListener(rightcomplete);
    }

    public void getJson(final int position, String Id) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("deptId", Id);
        RequestGet("/department/getChDeptfq", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // The response must be a JSON object whose "obj" array holds the departments, each
                // mapped to UserDeptBeans.ObjBean.
                JSONArray s = JSON.parseObject(response.toString()).getJSONArray("obj");
                deptlists = JSON.parseArray(s.toString(), UserDeptBeans.ObjBean.class);
                if (!isFirst) {
                    isFirst = true;
                }
                // A new adapter is built for each response instead of refreshing the old one; it
                // gets the ListView and reports checks back to this activity.
                mAdapter = new OrganizeChoosesAdapter(ChooseOrgPeoplesActivity.this, deptlists, mListView);
                mAdapter.setUserInterfaces(ChooseOrgPeoplesActivity.this);
                mListView.setAdapter(mAdapter);
                setListViewHeight(mListView);
                mAdapter.notifyDataSetChanged();
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Sets the ListView height to the sum of its rows plus the dividers between them, so the list
     * need not scroll by itself. Each row is built fresh and measured with unspecified size; for
     * example, three 50 px rows with 2 px dividers give 150 + 2 × 2 = 154 px.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        OrganizeChoosesAdapter listAdapter = (OrganizeChoosesAdapter) listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onItemClicks(int pos, CheckBox checkBox) {
        this.checkBox = checkBox;
        if (!checkBox.isChecked()) {
            checkBox.setChecked(false);
            deptlists.get(pos).setDeptClick(false);
            String s = deptlists.get(pos).getDeptName();
            String ss = deptlists.get(pos).getDeptId() + "";
            deptlists.get(pos).setDeptClick(false);
            // Removal is by value, so only the first equal name and the first equal id are
            // dropped.
            list.remove(s);
            lists.remove(ss);
        } else {
            checkBox.setChecked(true);
            deptlists.get(pos).setDeptClick(true);
            String s = deptlists.get(pos).getDeptName();
            String ss = deptlists.get(pos).getDeptId() + "";
            list.add(s);
            lists.add(ss);
        }

    }
    @Override
    public void onItemClickses(List<String> lists, List<String> list) {
        list1 = lists;
        list2 = list;
    }

    View.OnClickListener rightcomplete = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every name and id is followed by a comma, so names A and B give "A,B,"; items from
            // list and lists come before those from the adapter.
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    deptName = deptName + list.get(i) + ",";
                }
            }

            if (lists.size() != 0) {
                for (int i = 0; i < lists.size(); i++) {
                    deptId = deptId + lists.get(i) + ",";
                }
            }
            if (list1.size() != 0) {
                for (int j = 0; j < list1.size(); j++) {
                    deptName = deptName + list1.get(j) + ",";
                }
            }
            if (list2.size() != 0) {
                for (int j = 0; j < list2.size(); j++) {
                    deptId = deptId + list2.get(j) + ",";
                }
            }
            Intent intent = new Intent();
            intent.putExtra("DeptName", deptName);
            intent.putExtra("DeptId", deptId);
            // The caller receives the names under DeptName and the ids under DeptId with result
            // code 1010.
            setResult(1010, intent);
            AppManager.getAppManager().finishActivity(ChooseOrgPeoplesActivity.this);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deptBeen1.clear();
        lists.clear();
        list.clear();
    }
}
