/*
 * Lets the user pick departments from a tree that loads one level at a time from the server, and
 * returns the picks to the caller. onCreate builds an adapter over the shared deptlists list and
 * then requests the root level (deptId "0"). Each tapped node with children triggers another
 * request, and getDept appends the results to that same list with the tapped node as their parent.
 * When the intent's branchStr is "1", top-level departments are expandable and their children are
 * leaves that toggle a selection flag; otherwise a tap can only expand. The finish button gathers
 * the flagged departments into the result.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.DeptAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.UserInterface;
import com.gartelio.xtongda.model.DeptBean;
import com.gartelio.xtongda.model.UserDept2Bean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.widget.tree.Node;
import com.gartelio.xtongda.widget.tree.TreeListViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BranchesSelectActivity extends BaseActivity implements UserInterface {
    private ListView mListView;
    private TextView title;
    private TextView right;
    /**
     * Flat list of every loaded node across all levels. getDept appends to it and the adapter is
     * handed this same list each time, so it only grows and is never cleared.
     */
    private List<UserDept2Bean> deptlists = new ArrayList<UserDept2Bean>();
    private DeptAdapter<UserDept2Bean> mAdapter;
    private Boolean isFirst = false;
    private Boolean isEdit = false;
    /**
     * Parent id sent with the first request, which asks for the root level.
     */
    private String getidStr = "0";
    private String uid = "";
    /**
     * Mode flag read from the launching intent; "1" turns on leaf selection and the two-level
     * shape built in getDept.
     */
    private String branchStr = "0";
    /**
     * Departments gathered by the finish button and sent back as the result.
     */
    private List<DeptBean> deptBeen1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        // initView must run before the request, because it reads branchStr and creates mAdapter,
        // and the success callback uses both.
        initView();
        getJson(0, "" + getidStr);
    }

    void initView() {

        mListView = (ListView) findViewById(R.id.lv_listview);
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(R.string.noticeDep);
        right = (TextView) findViewById(R.id.textTitleRight);
        branchStr = getIntent().getStringExtra("branchStr");
        uid = Cfg.loadStr(getApplicationContext(), "uid", "");
        right.setText(R.string.finish);
        right.setOnClickListener(rightcomplete);
        notifyData(deptlists);
    }

    /**
     * Requests the children of getidStr and files them under tree node id position, which is 0 for
     * the root level; the progress dialog stays up until either callback runs.
     */
    public void getJson(final int position, final String getidStr) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("deptId", getidStr);
        RequestGet("/department/getChDeptfq", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject object = JSON.parseObject(obj.toString());
                JSONArray jsonArray1 = object.getJSONArray("obj");
                // getDept appends to deptlists and returns that same list, so this assignment
                // keeps the same reference.
                List<UserDept2Bean> list = getDept(position, JSON.parseArray(jsonArray1.toString()), getidStr);
                deptlists = list;
                if (isFirst == false) {
                    isFirst = true;
                }
                // The adapter is given the full list again so the new children appear under their
                // parent.
                mAdapter.setListData(deptlists);
                if (branchStr.equals("1")) {
                    mAdapter.setDeptSelet(true);
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object obj) {
                // Clears the loading flag of the department whose request failed, so a later tap
                // can request its children again.
                for (UserDept2Bean bean : deptlists) {
                    if (bean.getName().getDeptId().equals(getidStr)) {
                        bean.getName().setClick(false);
                    }
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    public void onItemClick(int position, DeptBean deptBeen, int type) {

    }

    TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener = new TreeListViewAdapter.OnTreeNodeClickListener() {
        @Override
        public void onClick(Node node, int position) {
            DeptBean deptBean = (DeptBean) node.getName();
            if (branchStr.equals("1")) {
                // Children are requested only once per node: isClick is set right after the
                // request starts and is cleared again only on failure.
                if (deptBean.getIsHaveCh().equals("1") && !deptBean.getIsClick()) {
                    getJson(node.getId(), deptBean.getDeptId());
                    deptBean.setClick(true);
                } else if (deptBean.getIsHaveCh().equals("0")) {
                    // A leaf toggles its selection flag, and the list is passed to the adapter
                    // again so the change is drawn.
                    if (deptBean.getDeptClick()) {
                        deptBean.setDeptClick(false);
                        mAdapter.setListData(deptlists);
                        mAdapter.setDeptSelet(true);
                    } else {
                        deptBean.setDeptClick(true);
                        mAdapter.setListData(deptlists);
                        mAdapter.setDeptSelet(true);
                    }
                }
            } else {
                // Without selection mode a tap can only expand a node, and a tap on a leaf does
                // nothing.
                if (deptBean.getIsHaveCh().equals("1") && !deptBean.getIsClick()) {
                    getJson(node.getId(), deptBean.getDeptId());
                    deptBean.setClick(true);
                }
            }
        }
    };

    /**
     * 完成事件
     */
    View.OnClickListener rightcomplete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Walks every loaded node, so selected leaves under any expanded parent are returned.
            for (int i = 0; i < deptlists.size(); i++) {
                if (deptlists.get(i).getName().getDeptClick()) {
                    deptBeen1.add(deptlists.get(i).getName());
                }
            }
            Intent intent = new Intent();
            // The list is passed as Serializable under the key deptbean, where the caller reads it
            // from the result intent.
            intent.putExtra("deptbean", (Serializable) deptBeen1);
            setResult(RESULT_OK, intent);
            AppManager.getAppManager().finishActivity(BranchesSelectActivity.this);
        }
    };

    /**
     * 显示数据
     */
    void notifyData(List<UserDept2Bean> userlists) {
        try {
            // The adapter starts with the still-empty list, and later loads feed it through
            // setListData; construction can throw the two exceptions caught below.
            mAdapter = new DeptAdapter<UserDept2Bean>(mListView, this, userlists, 10, this, isEdit);
            mListView.setAdapter(mAdapter);
            if (branchStr.equals("1")) {
                mAdapter.setDeptSelet(true);
            }
            mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取部门信息
     */
    private List<UserDept2Bean> getDept(int position, JSONArray array, String s) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            if (object.containsKey("deptName")) {
                //部门名称
                String deptName = object.getString("deptName");
                //部门ID号
                String deptID = object.getString("deptId");
                //子级部门标记
                String isHaveCh;
                // In selection mode the server's flag is ignored: departments from the root
                // request (s is "0") are always expandable and everything loaded below them is a
                // leaf, so the tree is at most two levels deep.
                if (branchStr.equals("1")) {
                    if (s.equals("0")) {
                        isHaveCh = "1";
                    } else {
                        isHaveCh = "0";
                    }
                } else {
                    isHaveCh = object.getString("isHaveCh");
                }
                //部门代码
                String deptNo = object.getString("deptNo");
                String classifyOrg = object.getString("classifyOrg");
                // Entries with this fixed department name are left out of the tree.
                if (!deptName.equals("未指定部门")) {
                    DeptBean DeptBeen = new DeptBean();
                    DeptBeen.setDeptId(deptID);
                    DeptBeen.setDeptName(deptName);
                    DeptBeen.setIsHaveCh(isHaveCh);
                    DeptBeen.setDeptNo(deptNo);
                    // New nodes start neither expanded nor selected.
                    DeptBeen.setClick(false);
                    DeptBeen.setIsHavePeo("0");
                    DeptBeen.setDeptClick(false);
                    DeptBeen.setClassifyOrg(classifyOrg);
                    deptlists.add(new UserDept2Bean(deptlists.size() + 1, position, DeptBeen, isHaveCh));
                }
            }
        }
        return deptlists;
    }
}
