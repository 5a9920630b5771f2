/*
 * Shows departments and users as an expandable tree flattened into one list, where each TreeNode
 * records its parent id and depth level. getJson fetches the children of a department, or the top
 * level for id "0". ToNode turns them into nodes inserted just after the tapped department, whose
 * node and index are kept in mNode and mPosition. Collapsing removes all descendants through the
 * recursive remove. Tapping a user opens UserInfosActivity, and a result code of 100 from there
 * reloads the tree from the top.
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
import com.gartelio.xtongda.adapter.TreeAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.DeptBean;
import com.gartelio.xtongda.model.TreeNode;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户管理界面
 * 以树形结构展示部门和用户
 * 
 */
public class UserActivity2 extends BaseActivity {
    
	private ListView listView;
	/**
	 * The list the adapter displays; it is changed in place so mAdapter keeps seeing the same
	 * instance.
	 */
	private List<TreeNode> mList;
	/**
	 * Scratch list holding one response's nodes before they are inserted into mList.
	 */
	private List<TreeNode> mList2;
	private List<DeptBean> deptlists;
	/**
	 * Last tapped department; ToNode uses it as parent of the nodes it creates, so it must be set
	 * before any non-root getJson.
	 */
	private TreeNode mNode;
	private int mPosition;
	private TextView compName;
	private TextView imageview;
	private TreeAdapter mAdapter;
	private String organizeStr = "";
	private String uid;
	private String editer;
	/**
	 * Level given to top-level department nodes; set to 0 when the root is built.
	 */
	private int Lever = 1;
	private TextView nodata;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manage);
		initTop();
	    getJson(0,"0");
	}
	
	void initTop(){
		deptlists=new ArrayList<DeptBean>();
		mList = new ArrayList<TreeNode>();
		mList2 = new ArrayList<TreeNode>();
		uid = Cfg.loadStr(getApplicationContext(), "uid", "");
		organizeStr = getIntent().getStringExtra("organizeStr");
		editer = getIntent().getStringExtra("editor");
		compName = (TextView) findViewById(R.id.textTitleName);
		compName.setText(getIntent().getStringExtra("title"));
		imageview = (TextView) findViewById(R.id.textTitleRight2);
		listView = (ListView) findViewById(R.id.user_listView1);
		nodata = (TextView)findViewById(R.id.nodata);

		// The add button exists only without an "editor" extra; it opens UserInfosActivity in
		// create mode with request code 100.
		if (!getIntent().hasExtra("editor")) {
			imageview.setBackgroundResource(R.mipmap.ic_title_add);
			imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(UserActivity2.this,
							UserInfosActivity.class);
					mIntent.putExtra("creatnew", true);
					startActivityForResult(mIntent, 100);
				}
			});
		}
		mAdapter = new TreeAdapter(UserActivity2.this, mList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain ListView has no header rows, so position indexes mList directly.
				mNode = mList.get(position);
				mPosition=position;
				 if(mNode.getType().equals("dep")){
            	 // The expand flag flips before the request, so a second tap collapses instead of
            	 // fetching again; onFailure resets it if the request fails.
            	 if(mNode.getExpand()==true){
            		 mNode.setExpand(false);
	            	// 移除该部门的子节点
	                mList = remove(mList, mNode.getmId());
	                mAdapter.notifyDataSetChanged();
            	 }else{
            		 mNode.setExpand(true);
            		 getJson(mPosition,mNode.getmId());
            	
            	 }
                 }else{
					Intent mIntent = new Intent(UserActivity2.this, UserInfosActivity.class);
					mIntent.putExtra("uid", mNode.getmId());
					// editor is passed on unchanged, null when the extra is absent.
					mIntent.putExtra("editor", editer);
					startActivityForResult(mIntent, 100);
				 }     
			}
		});
	}
	
	
	/**
	 * Removes, in place, every node below the department pid, at any depth. It uses the iterator's remove so
	 * that deleting while traversing does not throw ConcurrentModificationException. The same list
	 * instance is returned, so the adapter keeps seeing it.
	 */
	public static List<TreeNode>remove(List<TreeNode> list,String  pid)
	{
	    List<String> subIds = new ArrayList<String>();
	    for(Iterator<TreeNode> iterator=list.iterator();iterator.hasNext();)
	    {
	        TreeNode user=iterator.next();
	        if(user.getParentId().equals(pid)) {
	            iterator.remove();
	            if ("dep".equals(user.getType())) {
	                subIds.add(user.getmId());
	            }
	        }
	    }
	    // Departments removed in the first pass are followed afterwards; e.g. collapsing A removes
	    // its child department B and records it, then remove(list, B) removes B's users.
	    for (String subId : subIds) {
	        remove(list, subId);
	    }
	    return list;
	}
	

	public  void getJson(final int position,String deptId){
		RequestParams params=new RequestParams();
		// The root id "0" is sent as an empty deptId.
		if (!deptId.equals("0")) {
			params.put("deptId", deptId);
		}else {
			params.put("deptId","");
		}
		DialogUtil.getInstance().showProgressDialog(this);
		RequestPost_Host(Info.Organize, params, new RequestListener() {
			@Override
			public void onSuccess(Object json) {
				JSONObject obj=JSON.parseObject(json.toString());
				JSONObject  obj2=obj.getJSONObject("attributes");
				obj2.getString("claNum");
				com.alibaba.fastjson.JSONArray array=obj.getJSONArray("obj");
				// An empty obj array adds nothing, leaving the tree unchanged while the tapped
				// department stays marked expanded.
				deptlists=JSON.parseArray(array.toString(), DeptBean.class);
				if(deptlists != null && deptlists.size()>0){
				    ToNode(deptlists,position);
				}
				DialogUtil.getInstance().dismissProgressDialog();
			}
			
			@Override
			public void onFailure(Object error) {
				// A failed child request clears the expand flag so the next tap on that department
				// retries.
				if (!deptId.equals("0") && mNode != null) {
					mNode.setExpand(false);
				}
                DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	   /**
	    * While mList is empty, the response is the top level: parent id "0", level 0, added at the
	    * start. Otherwise each node becomes a child of mNode one level deeper, e.g. children of a
	    * level-0 department get level 1, and the batch is inserted at position+1, directly below
	    * it.
	    */
	   private void ToNode(List<DeptBean> deptlists,int position){
		   	mList2.clear();
		    for (int i=0;i<deptlists.size();i++) {
		    	DeptBean  mBean=deptlists.get(i);
		    	 if(mBean.getType().equals("dep")){
		        	 if(mList != null && mList.size()==0){
		        		 Lever = 0;
		        		  mList2.add(new TreeNode("0", mBean.getDeptId(), mBean.getDeptName(),false,null,mBean.getType(),Lever));
		        	 }else{
		                  mList2.add(new TreeNode(mNode.getmId(), mBean.getDeptId(), mBean.getDeptName(),false,null,mBean.getType(), mNode.getLever()+1));
		        	 }
		         }else{
		        	 //  添加用户头像加入树实体
		        	 if(mList != null && mList.size()==0){
		        		  mList2.add(new TreeNode("0", mBean.getUid(), mBean.getUsername(),false,mBean.getAvatar(),mBean.getType(), 0));
		        	 }else{
		        	  mList2.add(new TreeNode(mNode.getmId(), mBean.getUid(), mBean.getUsername(),false,mBean.getAvatar(),mBean.getType(), mNode.getLever()+1));
		        	 }
		         }
			}
		     if(mList != null && mList.size()==0){
		        mList.addAll(0, mList2);
		     }else{
		    	 mList.addAll(position+1, mList2);
		     }
		    mAdapter.notifyDataSetChanged();
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks resultCode, not requestCode; clearing mList first makes ToNode treat the reload
		// as the root level.
		if (resultCode == 100) {
			mList.clear();
			deptlists.clear();
			mList.clear();
			getJson(0,"0");
		}
	}

	
}
