/*
 * Shows a department tree that is filled lazily from the server, one level per request, and lets
 * the user create, view, edit or delete departments. onCreate builds the tree adapter over the
 * shared deptlists and then loads the root level with deptId "0". Each tap on an unexpanded node
 * that has children calls getJson with the node's id, and getDept appends the parsed child rows to
 * the same list before the adapter is refreshed. When the organize extra is "1", rows are filtered
 * by whether the stored uid appears in a department's admin list. Returning from the detail screen
 * with result code 100 clears the list and reloads from the root.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.widget.tree.Node;
import com.gartelio.xtongda.widget.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeptActivity extends BaseActivity implements UserInterface {
    private TextView textTitleRight, title;
    /**
     * Holds every loaded row across all levels, since children are appended rather than swapped
     * in, and is the list the adapter is given.
     */
    private List<UserDept2Bean> deptlists = new ArrayList<UserDept2Bean>();
    private ListView mListView;
    private DeptAdapter<UserDept2Bean> mAdapter;
    private Boolean isFirst = false;
    /**
     * Becomes false when the caller passes the "editor" extra; it is then handed to the adapter
     * and forwarded to the detail screen as the read-only flag.
     */
    private Boolean isEdit = true;
    /**
     * Only the value "1" turns on the admin-based filtering in getDept.
     */
    private String organizeStr = "";
    /**
     * Department id used for the root request; both the first load and the reload after editing
     * start from here.
     */
    private String getidStr = "0";
    private String uid = "";
    private TextView tv_nodata;
    private LinearLayout ll_nodata;
    private int nextNodeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
        getJson(0, getidStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen started for a result that returns 100
        // triggers a full reload from the root.
        if (resultCode == 100) {
            deptlists.clear();
            getJson(0, getidStr);
        }
    }

    void initView() {
        mListView = (ListView) findViewById(R.id.lv_listview);
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("title"));
        textTitleRight = (TextView) findViewById(R.id.textTitleRight);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_nodata.setText(R.string.no_msg_dept);

        organizeStr = getIntent().getStringExtra("organize");
        // The signed-in user's id, read from stored config with "" as the default; getDept
        // compares it against each department's comma-separated admin ids.
        uid = Cfg.loadStr(getApplicationContext(), "uid", "");

        if (getIntent().hasExtra("editor")) {
            isEdit = false;
            textTitleRight.setVisibility(View.GONE);
        } else {
            textTitleRight.setVisibility(View.VISIBLE);
            textTitleRight.setText(R.string.email_create);
            textTitleRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(DeptActivity.this,
                            DeptInfosActivity.class);
                    intent.putExtra("isNew", true);
                    startActivityForResult(intent, 100);

                }
            });
        }


        // The adapter is created here over the still-empty list, before the first request returns,
        // because the success callback calls mAdapter.setListData.
        notifyData(deptlists);
    }

    /**
     * 获取数
     */
    public void getJson(final int position, final String deptId) {

        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();

        params.put("deptId", deptId);

        RequestGet("/department/getChDeptfq", params, new RequestListener() {

            @Override
            public void onSuccess(Object result) {
                JSONObject jsonobj = JSON.parseObject(result.toString());
                JSONArray jsonArray = jsonobj.getJSONArray("obj");
                String totalNum = jsonobj.getString("totleNum");

                deptlists = getDept(position, JSON.parseArray(jsonArray.toString()), deptId, totalNum);
                // Because deptlists is cumulative, the empty view appears only when no row has
                // been kept from any load so far.
                if (deptlists.size() == 0) {
                    ll_nodata.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    ll_nodata.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                if (!isFirst) {
                    isFirst = true;
                }
                mAdapter.setListData(deptlists);

                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object result) {
                // Clears the click flag on the node whose children failed to load, so tapping it
                // again retries the request.
                for (UserDept2Bean bean : deptlists) {
                    if (bean.getName().getDeptId().equals(deptId)) {
                        bean.getName().setClick(false);
                    }
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener = new TreeListViewAdapter.OnTreeNodeClickListener() {

        @Override
        public void onClick(Node node, int position) {
            DeptBean u = (DeptBean) node.getName();
            // Children are fetched only for nodes that report isHaveCh "1" and have not been
            // expanded yet. Setting the flag stops repeated taps from appending the same children
            // twice.
            if (u.getIsHaveCh().equals("1") && u.getIsClick() == false) {
                getJson(node.getId(), u.getDeptId());
                u.setClick(true);
            }

        }
    };

    /**
     * 得到列表
     */
    void notifyData(List<UserDept2Bean> lists) {
        try {

            // The adapter receives the list, this activity as the UserInterface for row button
            // clicks, and isEdit. Both checked exceptions from the constructor are only printed.
            mAdapter = new DeptAdapter<UserDept2Bean>(mListView, this, lists,
                    10, this, isEdit);
            mListView.setAdapter(mAdapter);
            // 添加点击事件
            mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one level of departments and appends the rows that pass the filters to deptlists,
     * each with id as its parent node id. Entries without a deptName key are ignored, as is the
     * department named "未指定部门".
     */
    private List<UserDept2Bean> getDept(int id, JSONArray arry,
                                        String deptid, String totalNum) {
        for (int i = 0; i < arry.size(); i++) {
            JSONObject jsonobj = arry.getJSONObject(i);
            if (jsonobj.containsKey("deptName")) {
                String classifyOrg = jsonobj.getString("classifyOrg");
                // For a root load in organize mode, a department is skipped when classifyOrg is
                // "0" or the uid is not an exact element of classifyOrgAdmin. For example, with
                // uid "7", admins "3,7" and classifyOrg "1", the row is kept. A null admin list
                // becomes "", which splits to [""] and so never matches.
                if ("1".equals(organizeStr) && deptid.equals("0") && ("0".equals(classifyOrg) || !useList((jsonobj.getString("classifyOrgAdmin") == null ? "" : jsonobj.getString("classifyOrgAdmin")).split(","), uid))) {
                    continue;
                }
                String deptName = jsonobj.getString("deptName");
                String deptId = jsonobj.getString("deptId");
                String isHaveCh = jsonobj.getString("isHaveCh");// 0：无下级，1：有下级
                String deptNo = jsonobj.getString("deptNo");
                String classifyOrgAdmin = jsonobj.getString("classifyOrgAdmin");
                if (classifyOrgAdmin == null) {
                    classifyOrgAdmin = "";
                }
                if (deptName.equals("未指定部门")) {
                    continue;
                }
                DeptBean deptBean = new DeptBean();
                deptBean.setDeptId(deptId);
                deptBean.setDeptName(deptName);
                deptBean.setIsHaveCh(isHaveCh);
                deptBean.setDeptNo(deptNo);
                // Every new row starts unexpanded, so its first tap loads children.
                deptBean.setClick(false);
                deptBean.setIsHavePeo("0");
                deptBean.setClassifyOrg(classifyOrg);
                deptBean.setClassifyOrgAdmin(classifyOrgAdmin);
                // In organize mode, child levels are filtered by totalNum rather than by admin
                // ids. With "1", only rows whose classifyOrg is "1" are added. With "0", all rows
                // are added. Any other totalNum adds nothing.
                if ("1".equals(organizeStr)) {
                    // 设置部门管理权限
                    String[] adminIds = classifyOrgAdmin.split(",");
                    if (deptid.equals("0")) {
                        boolean isHave = useList(adminIds, uid);
                        if (isHave) {
                            // The row id comes from a counter that keeps counting up across
                            // loads and is never reused, even after rows are removed. Its
                            // parent id is the clicked node's id, or 0 for the root load.
                            deptlists.add(new UserDept2Bean(
                                    ++nextNodeId, id, deptBean, isHaveCh));
                        }
                    } else {
                        // classifyOrg 组织专用部门
                        if (totalNum.equals("1") && classifyOrg.equals("1")) {
                            deptlists.add(new UserDept2Bean(++nextNodeId, id,
                                    deptBean, isHaveCh));
                        } else if (totalNum.equals("0")) {
                            deptlists.add(new UserDept2Bean(++nextNodeId, id,
                                    deptBean, isHaveCh));
                        }
                    }
                } else {
                    // Without organize mode, every department that passed the earlier checks is
                    // added.
                    deptlists.add(new UserDept2Bean(++nextNodeId, id,
                            deptBean, isHaveCh));
                }
            }
        }
        // Returns the same field list, so the caller's assignment keeps the same list object.
        return deptlists;
    }

    // 删除部门接口
    private void DeletDept(final String did, final String deptNo) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("deptId", did);
        params.put("deptNo", deptNo);
        RequestGet("/department/deletedept", params, new RequestListener() {

            @Override
            public void onSuccess(Object result) {
                JSONObject jsonobj = JSON.parseObject(result.toString());
                if (jsonobj.getString("flag").equals("true")) {
                    ShowToast("删除成功");
                    for (int i = 0; i < deptlists.size(); i++) {
                        if (deptlists.get(i).getName().getDeptId().equals(did)) {
                            deptlists.remove(i);
                        }
                    }
                    mAdapter.setListData(deptlists);

                } else {
                    ShowToast(jsonobj.getString("msg"));
                }

                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    /**
     * Row button callback from the adapter, where id is the view that was tapped.
     */
    @Override
    public void onItemClick(int id, final DeptBean node, int pos) {

        switch (id) {
            case R.id.id_dept_tv1:
                // Opens the detail screen for an existing department. It uses request code 100 so
                // that a result code of 100 reloads the tree, and the "editor" extra carries
                // read-only mode through.
                Intent intent = new Intent(this, DeptInfosActivity.class);
                intent.putExtra("did", node.getDeptId());
                intent.putExtra("isNew", false);
                if (!isEdit) {
                    intent.putExtra("editor", "0");
                }
                intent.putExtra("no", node.getDeptNo());
                startActivityForResult(intent, 100);

                break;

            case R.id.id_dept_tv2:
                // Deletion runs only after the user confirms in the dialog; cancelling does
                // nothing.
                MyDialogTool.showCustomDialog(DeptActivity.this,
                        "确认要删除该部门吗?", new MyDialogTool.DialogCallBack() {

                            @Override
                            public void setOnConfrimListener() {
                                DeletDept(node.getDeptId(), node.getDeptNo());
                            }

                            @Override
                            public void setOnCancelListener() {

                            }
                        });
                break;

            default:
                break;
        }
    }

    /**
     * Exact, case-sensitive match against whole array elements. For example, "3,7".split(",")
     * gives ["3","7"], which contains "7" but not " 7" or "37".
     */
    public static boolean useList(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

}
