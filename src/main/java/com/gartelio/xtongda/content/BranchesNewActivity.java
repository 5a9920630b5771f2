/*
 * Creates a branch by marking chosen departments as branch organisations with chosen
 * administrators. The department label opens BranchesSelectActivity with request 2, and the
 * administrator label opens ChoosePeoActivity with request 1. onActivityResult joins each result
 * into a display string and a comma-terminated id string. The title action checks that both labels
 * are filled, then posts deptIds, classifyOrgAdmin and classifyOrg "1" to the endpoint that
 * BranchesActivity calls with "0" to remove the mark.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.DeptBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class BranchesNewActivity  extends BaseActivity implements View.OnClickListener{

    private TextView title,titleRight;
    private TextView mangerPeo,deptName;

    private List<DeptBean> dept2Beans=new ArrayList<>();
    /**
     * Built in onActivityResult. Each id is followed by a comma, so ids "3" and "7" give "3,7,".
     */
    private String deptNameStr="",deptIdStr="";
    private List<UserBean> userBeanPeo=new ArrayList<>();
    /**
     * str_user starts null and str_userid empty. Both are filled only by the administrator result.
     */
    private String str_user,str_userid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_new);
        initView();
    }

    void initView(){
        title=(TextView)findViewById(R.id.textTitleName);
        titleRight=(TextView)findViewById(R.id.textTitleRight);
        mangerPeo=(TextView)findViewById(R.id.mangerPeo);
        deptName=(TextView)findViewById(R.id.deptName);

        title.setText(R.string.branch_new);
        titleRight.setText(R.string.finish);
        // The title action has its own listener, while the activity's onClick handles only the two
        // pickers.
        titleRight.setOnClickListener(onClickListener);
        mangerPeo.setOnClickListener(this);
        deptName.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mangerPeo://选择管理员
                Intent intent=new Intent(BranchesNewActivity.this,ChoosePeoActivity.class);
                // The same number is sent as a "request" extra and used as the request code that
                // onActivityResult checks.
                intent.putExtra("request", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.deptName://选择部门
                Intent it=new Intent(BranchesNewActivity.this,BranchesSelectActivity.class);
                it.putExtra("branchStr","1");
                // These fixed extras tell the selection screen which departments to offer.
                it.putExtra("parentId","20");
                it.putExtra("request", 2);
                startActivityForResult(it,2);
                break;

        }
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation looks at the displayed labels rather than the id strings. Both labels are
            // set only from successful picker results.
            if(deptName.getText().toString().trim().isEmpty()){
                ShowToast(getString(R.string.branch_tip));
            }else if(mangerPeo.getText().toString().trim().isEmpty()){
                ShowToast(getString(R.string.branch_tip2));
            }else{
                newBranch();
            }

        }
    };

    public void newBranch(){
        RequestParams params=new RequestParams();
        params.put("deptIds",deptIdStr);
        params.put("classifyOrgAdmin",str_userid);
        params.put("classifyOrg","1");
        DialogUtil.getInstance().showProgressDialog(BranchesNewActivity.this);
        // Sent as a POST through RequestPost_Host, while BranchesActivity calls the same path with
        // RequestGet.
        RequestPost_Host("/hierarchical/setClassifyOrgByDeptId", params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject=JSON.parseObject(o.toString());
                if(jsonObject.getString("flag").equals("true")){
                    // Closing returns to the list screen, whose onResume reloads the tree.
                    AppManager.getAppManager().finishActivity();
                }else{
                    ShowToast(getString(R.string.branch_tip3));
                }

            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier selection and labels as they were.
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode==2){
            //选中部门
            dept2Beans=(List<DeptBean>)data.getSerializableExtra("deptbean");
            // If the extra is null, the previous strings are kept and redisplayed.
            if(dept2Beans!=null){
                // The strings are reset first, so a new selection replaces the old one instead of
                // being appended to it.
                deptNameStr="";
                deptIdStr="";
                for(int i=0;i<dept2Beans.size();i++){
                    deptNameStr +=dept2Beans.get(i).getDeptName()+",";
                    deptIdStr +=dept2Beans.get(i).getDeptId()+",";
                }
            }
            deptName.setText(deptNameStr);
        }else if(requestCode==1){
            //选中管理员
            userBeanPeo=JSONArray.parseArray(data.getSerializableExtra("user").toString(),UserBean.class);
            if(userBeanPeo!=null){
                str_user="";
                str_userid="";
                for(int i=0;i<userBeanPeo.size();i++){
                    str_user +=userBeanPeo.get(i).getUserName()+",";
                    str_userid +=userBeanPeo.get(i).getUid()+",";
                }
            }
            mangerPeo.setText(str_user);
        }
    }
}
