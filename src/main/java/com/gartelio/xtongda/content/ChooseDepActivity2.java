/*
 * Shows the department tree as one flat list that grows and shrinks in place. The first request,
 * with deptId "0", fills it with top-level nodes; tapping a collapsed "dep" node fetches its
 * children and inserts them right after it, and tapping an expanded one removes all its
 * descendants. The adapter holds the same mList object, so every change edits that list in place
 * and then notifies the adapter. Tapping a node of any other type opens its detail screen, and
 * coming back with result code 100 reloads the tree from the top.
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
import com.gartelio.xtongda.adapter.TreeDeptAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.CommContactBean;
import com.gartelio.xtongda.model.TreeNode;
import com.gartelio.xtongda.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseDepActivity2 extends BaseActivity {


    private List<CommContactBean.ObjectBean> userList;
    private List<CommContactBean.ObjBean> deptList;

   private List<TreeNode> mList;  //当前显示的节点列表
   private ListView listView;
   private TreeDeptAdapter mAdapter; //列表适配器
   private List<TreeNode> mList2; //多个节点集合
   /**
    * Read again by ToNode and onFailure when the response arrives, to give new children their
    * parent id and level or to undo the expand.
    */
   private TreeNode mNode; //点击获取到的节点
   private int mPosition;
   private TextView compName;
    private String editer;
    private TextView imageview;

    /**
     * ToNode sets this to 0 before building top-level nodes; child levels come from the parent's
     * level instead.
     */
    private int Lever = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);

        initTop();


        getJson(0,"0");
    }

    void initTop(){
        userList = new ArrayList<>();
        deptList =new ArrayList<>();

        mList = new ArrayList<>();
        mList2 = new ArrayList<>();
        TextView title =(TextView)findViewById(R.id.textTitleName);
        title.setText(R.string.noticeDep);
        righttext = (TextView) this.findViewById(R.id.textTitleRight);
        righttext2 = (TextView) this.findViewById(R.id.textTitleRight2);
        righttext.setText(R.string.chooseall);
        righttext.setOnClickListener(rightchoose);
        righttext2.setText(R.string.text_complete);
        righttext2.setOnClickListener(rightcomplete);
        listView = (ListView) findViewById(R.id.user_listView1);
        // The adapter keeps this exact list, which is why mList is only ever changed in place and
        // remove1 returns the list it was given.
        mAdapter = new TreeDeptAdapter(ChooseDepActivity2.this, mList);
        listView.setAdapter(mAdapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mList has no header rows, so the ListView position indexes it directly.
                mNode = mList.get(position);
                mPosition = position; //获取当前点击item的位置

                if(mNode.getType().equals("dep")) {
                    if (mNode.getExpand()) {
                        mNode.setExpand(false); //点击节点关闭，设置为no expand状态
                        // Collapsing P removes all of its descendants from mList.
                        mList = remove1(mList, mNode.getmId());
                        mAdapter.notifyDataSetChanged(); //刷新
                    } else {
                        mNode.setExpand(true); //点击节点后展开，设置为expand状态
                        // The node is marked expanded before its children load; onFailure clears
                        // the mark so a later tap retries.
                        getJson(mPosition, mNode.getmId());
                    }
                }else{
                    // Any node type other than "dep" is opened as a person, with request code 100.
                    Intent intent=new Intent(ChooseDepActivity2.this,PersonalDetailActivity.class);
                    intent.putExtra("uid",mNode.getmId());
                    intent.putExtra("username",mNode.getName());
                    intent.putExtra("flag", "1");
                    intent.putExtra("ofto", "comm");
                    startActivityForResult(intent, 100);
                }
            }
        });

    }

    /**
     * Matches are gathered into ls2 and removed in one call, so list is never changed while it is
     * scanned. ls holds direct children, ls3 grandchildren, and the last pass adds
     * great-grandchildren; deeper levels are removed by recursing on each grandchild.
     * The passed list itself is changed and returned.
     */
    public static List<TreeNode> remove1(List<TreeNode> list, String parentId) {
          //删除所有子孙节点
        List<TreeNode> ls = new ArrayList<TreeNode>();
        List<TreeNode> ls2 = new ArrayList<TreeNode>();
        List<TreeNode> ls3 = new ArrayList<TreeNode>();
        // First pass collects the direct children of parentId.
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i).getParentId()).equals(parentId)) {
                ls.add(list.get(i));
                ls2.add(list.get(i));

            }
        }
        if (ls.size() > 0) {
            for (int i = 0; i < ls.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if ((ls.get(i).getmId()).equals(list.get(j).getParentId())) {
                        ls3.add(list.get(j));
                        ls2.add(list.get(j));
                    }
                }
            }
            if (ls3.size() > 0) {
                for (int i = 0; i < ls3.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if ((ls3.get(i).getmId()).equals(list.get(j).getParentId())) {
                            ls2.add(list.get(j));
                        }
                    }
                }
            }
        }
        // Recursion runs before removeAll, so list is still whole while deeper levels are
        // searched. Example: P has child A, A has B, B has C, C has D; ls is A, ls3 is B, the last
        // pass adds C, recursing on B removes C and D, then removeAll drops A, B and C.
        for (TreeNode n : ls3) {
            remove1(list, n.getmId());
        }
        list.removeAll(ls2);
        return list;
    }

    /**
     *根据传的ParentId 删掉其直接子节点
     */
    public static List<TreeNode> remove(List<TreeNode> list, String parentId){
        //实现删除 子节点数据方法
        for (Iterator<TreeNode> it = list.iterator(); it.hasNext() ;){
            TreeNode value = it.next();
            // Removing through the iterator avoids ConcurrentModificationException; grandchildren
            // are left in the list.
            if ((value.getParentId()).equals(parentId)){
                it.remove();
            }
        }
        return list;
    }

    public void getJson( final int Position,  final String deptId) {

        RequestParams params = new RequestParams();
        // Both branches send deptId unchanged; "0" asks for the top level.
        if(!deptId.equals("0"))
        params.put("deptId",deptId);
        else
            params.put("deptId","0");
        DialogUtil.getInstance().showProgressDialog(ChooseDepActivity2.this);
        RequestPost_Host("/department/getChDeptfq", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jo = JSON.parseObject(response.toString());

                // Replaced on every response; the "obj" array holds the children of the requested
                // department.
                deptList = JSON.parseArray(jo.getJSONArray("obj").toString(), CommContactBean.ObjBean.class);

                // Position is the tapped row; for the top-level request it is 0 and unused, since
                // mList is then empty.
                ToNode(deptList, Position);
                DialogUtil.getInstance().dismissProgressDialog();

            }

            @Override
            public void onFailure(Object response) {
                // A top-level request expanded no node, and mNode is still null before the first
                // tap, so both cases are skipped.
                if (!deptId.equals("0") && mNode != null) {
                    mNode.setExpand(false);
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    private void ToNode(List<CommContactBean.ObjBean> list, int mPosition){

        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                CommContactBean.ObjBean aContact = list.get(i);
                // mList is not touched until after this loop, so every child in one response takes
                // the same branch.
                if(mList != null && mList.size() == 0){
                    Lever = 0; //父Id为0，去最大级
                    mList2.add(  new TreeNode("0", String.valueOf(aContact.getDeptId()),
                            aContact.getDeptName(), false, null,aContact.getType(), Lever));
                }else{
                    // Example: a tapped node with id "12" at level 1 gives each child parent "12"
                    // and level 2.
                    mList2.add(  new TreeNode(mNode.getmId(), String.valueOf(aContact.getDeptId()),
                            aContact.getDeptName(), false, null,aContact.getType(), mNode.getLever() + 1));
                }
            }
        }

            //第一次加载数据，节点集合没有数据
        if(mList != null && mList.size() == 0){
            mList.addAll(0,mList2);
        }else{
            // Example: tapping the row at position 3 that gets two children puts them at 4 and 5
            // and moves every later row down by two.
            mList.addAll(mPosition + 1, mList2);
        }

        // mList2 is a scratch buffer; clearing it keeps one expansion's nodes out of the next.
        mList2.clear();

        mAdapter.notifyDataSetChanged();


    }
    private TextView righttext;
    private TextView righttext2;

    View.OnClickListener rightchoose =new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    View.OnClickListener rightcomplete =new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code; clearing mList in place keeps the adapter's
        // list, and the reload loses every expansion.
        if (resultCode==100){
            mList.clear();
            userList.clear();
            deptList.clear();
            getJson(0,"0");
        }
    }


}
