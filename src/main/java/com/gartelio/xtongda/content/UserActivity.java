/*
 * Shows an organisation tree of departments and users that is fetched from the server one level at
 * a time. onCreate binds the views and adapter, then requests the top level, where deptId "0" is
 * sent as an empty string. Each response is parsed by getDept, which appends UserDept2Bean entries
 * to the shared deptlists and hands the whole list back to the adapter. Clicking a department
 * fetches its children once, and clicking a user opens UserInfosActivity for a result. A result
 * code of 100 clears the list and reloads from the top.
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
import com.gartelio.xtongda.adapter.UserAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.DeptBean;
import com.gartelio.xtongda.model.UserDept2Bean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.tree.Node;
import com.gartelio.xtongda.widget.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserActivity extends BaseActivity {
    private ListView listView;
    private UserAdapter<UserDept2Bean> mAdapter;
    /**
     * Grows across every level that is loaded and is passed whole to the adapter each time, so it
     * holds the full tree built so far. It is emptied only in onActivityResult.
     */
    private List<UserDept2Bean> deptlists = new ArrayList<>();
    private TextView compName;
    private TextView imageview, nodata;
    /**
     * organizeStr is read from the launching intent, and "1" turns on filtering by the admin lists
     * in getDept.
     */
    private String uid, organizeStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);
        initTop();
        getJson(0, "0");
    }

    void initTop() {
        uid = Cfg.loadStr(getApplicationContext(), "uid", "");
        organizeStr = this.getIntent().getStringExtra("organizeStr");
        compName = (TextView) findViewById(R.id.textTitleName);
        compName.setText(getIntent().getStringExtra("title"));
        imageview = (TextView) findViewById(R.id.textTitleRight2);
        listView = (ListView) findViewById(R.id.user_listView1);
        nodata = (TextView) findViewById(R.id.nodata);
        // The add button is shown only when the intent has no "editor" extra, and it opens the
        // user screen in create mode.
        if (!getIntent().hasExtra("editor")) {
            imageview.setBackgroundResource(R.mipmap.ic_title_add);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserActivity.this, UserInfosActivity.class);
                    intent.putExtra("creatnew", true);
                    startActivityForResult(intent, 100);
                }
            });
        }
        try {
            // The constructor can throw IllegalAccessException, and it is caught so the screen
            // still opens. In that case mAdapter stays null.
            mAdapter = new UserAdapter<>(listView, this, deptlists, 10);
            mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        listView.setAdapter(mAdapter);
    }

    /**
     * position is the tree id of the parent node, or 0 for the top level. deptId is that
     * department's id, or "0" for the root.
     */
    public void getJson(final int position, final String deptId) {
        RequestParams requestParams = new RequestParams();
        if (!deptId.equals("0")) {
            requestParams.put("deptId", deptId);
        } else {
            requestParams.put("deptId", "");
        }
        DialogUtil.getInstance().showProgressDialog(this);
        RequestPost_Host(Info.Organize, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject mJasonruselt = JSON.parseObject(response.toString());
                String nume = mJasonruselt.getJSONObject("attributes").getString("claNum");
                // getDept appends to the same deptlists it returns, so this assignment keeps the
                // field pointing at the accumulated list. claNum is passed in as the flag that
                // controls sub-level filtering.
                deptlists = getDept(position, mJasonruselt.getJSONArray("obj"), deptId, nume);
                if (deptlists.size() == 0) {
                    nodata.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                mAdapter.setTreeData(deptlists);
                listView.setVisibility(View.VISIBLE);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object error) {
                // This clears the clicked flag of the department whose child request failed, so
                // that the next click on it retries the request.
                for (UserDept2Bean bean : deptlists) {
                    if (deptId.equals(bean.getName().getDeptId())) {
                        bean.getName().setClick(false);
                    }
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. UserInfosActivity returning 100 reloads the tree from
        // scratch for both the create and the view requests.
        if (resultCode == 100) {
            deptlists.clear();
            getJson(0, "0");
        }
    }

    /**
     * Each entry gets the id deptlists.size() + 1 at the moment it is added, so ids keep counting
     * across loads. For example, with 3 entries already present, the next child gets id 4 and
     * parent id position. flag is the response's claNum value.
     */
    private List<UserDept2Bean> getDept(int position, JSONArray datas,
                                        String deptId, String flag) {
        for (int i = 0; i < datas.size(); i++) {
            JSONObject mJasonobjectdepts = datas.getJSONObject(i);
            // At the top level of an organize view, only classified entries administered by the current user are shown
            if (organizeStr.equals("1") && deptId.equals("0")) {
                String rootAdmins = mJasonobjectdepts.getString("classifyOrgAdmin");
                if ("0".equals(mJasonobjectdepts.getString("classifyOrg"))
                        || rootAdmins == null || !useList(rootAdmins.split(","), uid)) {
                    continue;
                }
            }
            // Any entry whose type is not "dep" is treated as a user leaf. Users are never
            // filtered by the organize rules below.
            if (mJasonobjectdepts.getString("type").equals("dep")) {
                DeptBean entity1 = new DeptBean();
                String deptName = mJasonobjectdepts.getString("deptName");
                String deptId22 = mJasonobjectdepts.getString("deptId");
                String isHaveCh = mJasonobjectdepts.getString("isHaveCh");
                String deptNo = mJasonobjectdepts.getString("deptNo");
                String classifyOrgAdmin = mJasonobjectdepts.getString("classifyOrgAdmin");
                if (classifyOrgAdmin == null)
                    classifyOrgAdmin = "";
                entity1.setDeptName(deptName);
                entity1.setDeptId(deptId22);
                entity1.setDeptName(deptName);
                entity1.setIsHaveCh(isHaveCh);
                entity1.setDeptNo(deptNo);
                entity1.setClick(false);
                entity1.setIsHavePeo("1");
                entity1.setClassifyOrgAdmin(classifyOrgAdmin);
                if (organizeStr.equals("1")) {
                    String[] str = classifyOrgAdmin.split(",");
                    // At the root level, a department is kept only if the current uid appears
                    // exactly in its comma-separated admin list.
                    if (deptId.equals("0")) {
                        if (useList(str, uid)) {
                            deptlists.add(new UserDept2Bean(deptlists.size() + 1, position, entity1, isHaveCh));
                        }
                    } else {
                        String classifyOrg = mJasonobjectdepts.getString("classifyOrg");
                        // Below the root, flag "1" keeps only departments whose classifyOrg is
                        // "1", and flag "0" keeps all of them. Any other flag keeps none.
                        if (flag.equals("1") && classifyOrg.equals("1"))
                            deptlists.add(new UserDept2Bean(deptlists.size() + 1, position, entity1, isHaveCh));
                        else if (flag.equals("0"))
                            deptlists.add(new UserDept2Bean(deptlists.size() + 1, position, entity1, isHaveCh));
                    }
                } else {
                    deptlists.add(new UserDept2Bean(deptlists.size() + 1, position, entity1, isHaveCh));
                }
            } else {
                DeptBean entity1 = new DeptBean();
                String deptId22 = mJasonobjectdepts.getString("");
                String deptNo = mJasonobjectdepts.getString("");
                String classifyOrgAdmin = mJasonobjectdepts.getString("classifyOrgAdmin");
                if (classifyOrgAdmin == null)
                    classifyOrgAdmin = "";
                entity1.setDeptId(deptId22);
                entity1.setDeptNo(deptNo);
                entity1.setIsHaveCh("0");
                entity1.setDeptName(mJasonobjectdepts.getString("userName"));
                entity1.setUid(mJasonobjectdepts.getString("uid"));
                entity1.setAvatar(mJasonobjectdepts.getString("avatar"));
                // User leaves start with the clicked flag set, so the tree listener never tries to
                // load children for them.
                entity1.setClick(true);
                entity1.setIsHavePeo("1");
                entity1.setClassifyOrgAdmin(classifyOrgAdmin);
                deptlists.add(new UserDept2Bean(deptlists.size() + 1, position, entity1, "0"));
            }
        }
        return deptlists;
    }

    TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener = new TreeListViewAdapter.OnTreeNodeClickListener() {
        @Override
        public void onClick(Node node, int position) {
            DeptBean entity = (DeptBean) node.getName();
            // A non-null uid marks a user leaf. Department beans never have their uid set in
            // getDept.
            if (entity.getUid() != null) {
                Intent intent = new Intent(UserActivity.this, UserInfosActivity.class);
                intent.putExtra("uid", entity.getUid());
                if (getIntent().hasExtra("editor"))
                    intent.putExtra("editor", "0");
                startActivityForResult(intent, 100);
            } else {
                // Children are requested only on the first click; the flag is set as soon as the
                // request starts and cleared again if it fails.
                if (!entity.getIsClick()) {
                    getJson(node.getId(), entity.getDeptId());
                    // The flag is set right after the asynchronous request is sent, so a second
                    // tap before the response arrives does not fetch the same children twice.
                    entity.setClick(true);
                }
            }
        }
    };

    /**
     * Matching is exact, with no trimming. For example, "12,34".split(",") matches "34", but "12,
     * 34" yields " 34", which does not match.
     */
    public static boolean useList(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }
}
