/*
 * Shows the branch organisations beneath the "parentId" extra as an expandable tree and lets the
 * user edit, remove or create them. Each onResume empties deptlists and reloads the top level.
 * Tapping a node that has children fetches them once and appends them to the same flat list, under
 * that node's id. Row buttons call back into onItemClick, which opens DeptInfosActivity or, after
 * confirmation, asks the server to clear the department's branch mark with classifyOrg "0" and
 * then drops it from the list.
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
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.widget.tree.Node;
import com.gartelio.xtongda.widget.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门管理
 */
public class BranchesActivity extends BaseActivity implements UserInterface{
	private ListView mListView;
	private TextView title, right;

	private Boolean isFirst = true;
	/**
	 * A single flat list of every loaded node. getDept appends to it and returns it, and this same
	 * list is handed to the adapter.
	 */
	private List<UserDept2Bean> deptlists = new ArrayList<UserDept2Bean>();
	private DeptAdapter<UserDept2Bean> mAdapter;
	private String parentId = "";
	private int nextId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		initView();
		// Read after initView but before onResume, which is the first place parentId is used.
		parentId = getIntent().getStringExtra("parentId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing on every resume means returning from the editor or the create screen shows
		// fresh data. nextId is not reset here, so ids keep growing across reloads.
		deptlists.clear();
		// Parent id 0 marks the loaded entries as top-level nodes.
		getJson(0, parentId);
	}

	void initView() {
		mListView = (ListView) findViewById(R.id.lv_listview);
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText(getIntent().getStringExtra("title"));
		right = (TextView) findViewById(R.id.textTitleRight);
		right.setVisibility(View.VISIBLE);
		right.setText(R.string.email_create);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(BranchesActivity.this,BranchesNewActivity.class);
				// This class has no onActivityResult. The list refreshes because onResume reloads
				// it when this screen returns.
				startActivityForResult(intent,100);
			}
		});

		// The adapter is built once, here. Later loads pass the list to setListData instead of
		// creating a new adapter.
		notifyData(deptlists);
	}

	public void getJson(final int position, String id) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("deptId", id);
		RequestGet("/department/getChDeptfq", params, new RequestListener() {
			@Override
			public void onSuccess(Object object) {
				JSONObject jsonObject = JSON.parseObject(object.toString());
				JSONArray array = jsonObject.getJSONArray("obj");
				// getDept returns deptlists itself, so this assignment keeps the same list
				// instance.
				deptlists = getDept(position, JSON.parseArray(array.toString()));
				if (!isFirst) {
					isFirst = true;
				}
				mAdapter.setListData(deptlists);
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void onFailure(Object object) {
				// Resets the click mark on the node whose child load failed, so a later tap can
				// retry. For the top-level id, no loaded node usually matches.
				for (UserDept2Bean bean : deptlists) {
					if (bean.getName().getDeptId().equals(id)) {
						bean.getName().setClick(false);
					}
				}
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	// 更新列表显示的数据
	void notifyData(List<UserDept2Bean> list) {
		try {
			// Passing this activity as the UserInterface routes row button taps to onItemClick. If
			// the constructor throws, mAdapter stays unset.
			mAdapter = new DeptAdapter<UserDept2Bean>(mListView, this, list, 10, this, true);
			mListView.setAdapter(mAdapter);
			mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	// listview节点监听
	TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener = new TreeListViewAdapter.OnTreeNodeClickListener() {
		@Override
		public void onClick(Node node, int position) {
			DeptBean deptBean = (DeptBean) node.getName();
			// Only nodes marked "1" in isHaveCh that have not been clicked fetch children. The
			// mark is set when the request starts, so repeat taps while it is pending do not load
			// the children twice.
			if (deptBean.getIsHaveCh().equals("1") && !deptBean.getIsClick()) {
				// The tapped node's id becomes the parent id of every child appended by this load.
				getJson(node.getId(), deptBean.getDeptId());
				deptBean.setClick(true);
			}
		}
	};

	private List<UserDept2Bean> getDept(int position, JSONArray datas) {
		for (int i = 0; i < datas.size(); i++) {
			JSONObject object = datas.getJSONObject(i);
			String classifyOrg = object.getString("classifyOrg");
			// Entries without deptName, or with classifyOrg "0", are skipped.
			if (object.containsKey("deptName") && !classifyOrg.equals("0")) {// 排除不是分支机构节点
				String deptName = object.getString("deptName");
				String deptId = object.getString("deptId");
				String isHaveCh = object.getString("isHaveCh");
				String deptNo = object.getString("deptNo");
				// Entries with this placeholder name are dropped from the tree.
				if (!deptName.equals("未指定部门")) {
					DeptBean deptBean = new DeptBean();
					deptBean.setDeptId(deptId);
					deptBean.setDeptName(deptName);
					deptBean.setIsHaveCh(isHaveCh);
					deptBean.setDeptNo(deptNo);
					deptBean.setClick(false);
					// isHavePeo receives the same value as isHaveCh.
					deptBean.setIsHavePeo(isHaveCh);
					// Ids come from a counter that only grows, so they are 1-based and unique across
					// appended loads and removals. Each new entry gets parent id "position".
					deptlists.add(new UserDept2Bean(++nextId, position, deptBean, isHaveCh));
				}
			}
		}
		return deptlists;
	}

	// 部门管理
	@Override
	public void onItemClick(int v, final DeptBean deptBeans, int position) {
		switch (v) {
		// Opens the department editor in edit mode for a branch. Request code 100 matches the
		// create action, and the list again refreshes through onResume.
		case R.id.id_dept_tv1:
			Intent intent = new Intent(BranchesActivity.this, DeptInfosActivity.class);
			intent.putExtra("did", deptBeans.getDeptId());
			intent.putExtra("isNew", false);
			intent.putExtra("no", deptBeans.getDeptNo());
			intent.putExtra("editBranch", true);
			startActivityForResult(intent, 100);
			break;
		case R.id.id_dept_tv2:// 确认是否删除部门
			MyDialogTool.showCustomDialog(this, "确认要删除该部门吗?", new MyDialogTool.DialogCallBack() {
				@Override
				public void setOnConfrimListener() {
					// The department's current classifyOrgAdmin is sent along with the request
					// that removes the branch mark.
					DeletDept(deptBeans.getDeptId(),deptBeans.getClassifyOrgAdmin());
				}

				@Override
				public void setOnCancelListener() {
				}
			});
			break;
		}
	}

	// 网络删除部门
	private void DeletDept(final String did,String classifyOrgAdmin) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("deptIds", did);
		params.put("classifyOrgAdmin",classifyOrgAdmin);
		// The same endpoint marks a department as a branch when BranchesNewActivity sends "1".
		// Here "0" removes the mark.
		params.put("classifyOrg","0");
		RequestGet("/hierarchical/setClassifyOrgByDeptId", params, new RequestListener() {
			@Override
			public void onSuccess(Object object) {
				JSONObject jsonObject = JSON.parseObject(object.toString());
				if (jsonObject.getString("flag").equals("true")) {
					ShowToast("删除成功");
					// Only the local entries whose deptId matches are removed, then the adapter is
					// given the list again.
					for (int i = 0; i < deptlists.size(); i++) {
						if (deptlists.get(i).getName().getDeptId().equals(did)) {
							deptlists.remove(i);
						}
					}
					mAdapter.setListData(deptlists);
				} else {
					// When the server refuses, its "msg" text is shown and the list is left
					// unchanged.
					ShowToast(jsonObject.getString("msg"));
				}
				DialogUtil.getInstance().dismissProgressDialog();

			}

			@Override
			public void onFailure(Object object) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

}
