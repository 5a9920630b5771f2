/*
 * Android screen that creates, edits or just shows one department record. onCreate reads the
 * intent extras to pick a mode; in edit and detail modes getJson loads the department from the
 * server and fills the form, keeping the parent id and the loaded "&"-separated people strings.
 * The picker fields open chooser activities, and onActivityResult writes each selection back into
 * its label and its comma-joined id string. Save checks the form, then setJson posts it to the add
 * or edit endpoint and, once the server reports success, sets result 100 and finishes.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.model.UserDeptBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.utils.ACache;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeptInfosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * title and right form the header (right is the save button); updept picks the parent
     * department, and updept1 to updept4 pick the manager, assistant, leader1 and leader2 people,
     * in the order getJson fills them.
     */
    private TextView  title, right, updept,updept1, updept2,updept3,updept4;
    //部门编号， 部门名称           电话号码，  传真号码，   部门地址
    private EditText num, name, phone, fax, address;

    /**
     * Set from the "did" extra only in edit and detail modes; it stays null for a new department,
     * where save passes an empty id instead.
     */
    private String did; //部门id
    /**
     * Empty means no parent; setJson then sends "0".
     */
    private String d_parent = "";  //父部门id
    /**
     * Receives the loaded parent department in getJson and is handed to the parent chooser as the
     * "copyDept" extra.
     */
    private List<UserDeptBean> deptBeans = new ArrayList<>();
    /**
     * Read in onCreate before initView, which uses it to pre-fill a random department number.
     */
    private Boolean isNew; //是否是新建部门
    private Boolean editBranch = false;
    /**
     * Each stays null until its people chooser returns; setJson then falls back to the id taken
     * from the loaded data. An empty string means the selection was cleared and is sent as empty.
     */
    private String managerIds,assistantIds,leader1Ids,leader2Ids;
    private TextView tv_branch_manager;
    private LinearLayout branchLayout;
    private View lineView;
    /**
     * Built in onActivityResult as comma-terminated uid and name lists, or copied as-is from the
     * server response in getJson.
     */
    private String classifyOrgAdmin = "", classifyOrgAdminName = "";
    /**
     * One selection list per picker; each list is handed back to its chooser so the previous
     * choice travels with the request.
     */
    private List<UserBean> userBeanPeo = new ArrayList<>();
    private List<UserBean> userBeanPeo11 = new ArrayList<>();
    private List<UserBean> userBeanPeo22 = new ArrayList<>();
    private List<UserBean> userBeanPeo33 = new ArrayList<>();
    private List<UserBean> userBeanPeo44 = new ArrayList<>();
    /**
     * The *Names strings hold the raw server values, the *Name strings the comma-joined names from
     * a chooser.
     */
    private String managerNames,managerName,assistantNames,assistantName,leader1Names,leader1Name,leader2Names,leader2Name; //部门负责人   部门助理
    /**
     * Split on "&" from the loaded strings: index 0 is the name shown, index 1 is sent by setJson
     * as the id when that role is left unchanged.
     */
    private String[] managerNameArray,assistantNameArray,leader1NameArray,leader2NameArray;
    SelectDataImpl selectData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_infos);
        // Both flags must be set before initView, because it reads them to pre-fill the number and
        // to bind the branch views.
        isNew = getIntent().getBooleanExtra("isNew",false);
        if (getIntent().hasExtra("editBranch")) {
            editBranch = getIntent().getBooleanExtra("editBranch",false);
        }
        initView();
        // The "editor" extra is checked first, so it wins over isNew: a read-only detail view with
        // the save button hidden. Otherwise a new department starts blank and an edit loads its
        // data.
        if (getIntent().hasExtra("editor")){
            title.setText(R.string.detail);
            right.setVisibility(View.GONE);
            did = getIntent().getStringExtra("did");
            getJson();
        }else {
            if (isNew){
                title.setText(R.string.dept_new);
            }else {
                did = getIntent().getStringExtra("did");
                title.setText(R.string.dept_edit);
                getJson();
            }
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        right = (TextView) findViewById(R.id.textTitleRight);
        right.setText(R.string.save);
        right.setOnClickListener(this);

        num = (EditText) findViewById(R.id.tv_dept_num);
        name = (EditText) findViewById(R.id.tv_dept_name);
        phone = (EditText) findViewById(R.id.tv_dept_phone);
        fax = (EditText) findViewById(R.id.tv_dept_fax);
        address = (EditText) findViewById(R.id.tv_dept_address);
        updept = (TextView) findViewById(R.id.tv_dept_updept);
        updept1 = (TextView) findViewById(R.id.tv_dept_updept1);
        updept2 = (TextView) findViewById(R.id.tv_dept_updept2);
        updept3 = (TextView) findViewById(R.id.tv_dept_updept3);
        updept4 = (TextView) findViewById(R.id.tv_dept_updept4);
        // A new department gets a random three-digit number, which fits the three-character limit
        // checked on save.
        if (isNew) {
            num.setText(getNum());
        }

        // Branch views are looked up only in branch mode; otherwise tv_branch_manager stays null
        // and gets no click listener, so request 1 cannot be started.
        if (editBranch) {
            tv_branch_manager = (TextView) findViewById(R.id.tv_branch_manager);
            lineView = findViewById(R.id.lineView);
            branchLayout = (LinearLayout) findViewById(R.id.branchLayout);
            branchLayout.setVisibility(View.VISIBLE);
            tv_branch_manager.setOnClickListener(this);
            lineView.setVisibility(View.VISIBLE);
        }
        updept.setOnClickListener(this);
        updept1.setOnClickListener(this);
        updept2.setOnClickListener(this);
        updept3.setOnClickListener(this);
        updept4.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Parent picker: single choice, request 200. Its answer is recognised by result codes
            // 201 and 202, not by this request code.
            case R.id.tv_dept_updept:
                Intent intent = new Intent(this, ChooseDepActivity3.class);
                intent.putExtra("flag", 2);
                intent.putExtra("singlecheck",true);
                intent.putExtra("copyDept", (Serializable) deptBeans);
                startActivityForResult(intent, 200);
                break;
            // Save checks run in order: name not empty, number at most three characters after
            // trimming, number not empty. Any failure shows a toast and sends nothing.
            case R.id.textTitleRight:
                if (name.getText().toString().equals("")) {
                    Toast.makeText(DeptInfosActivity.this, R.string.dept_no, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (num.getText().toString().trim().length()>3) {
                    ShowToast(getString(R.string.deptNumMax));
                    return;
                }
                if(num.getText().toString().isEmpty()){
                    //部门编号为必填
                    Toast.makeText(DeptInfosActivity.this, R.string.deptNo, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty id makes setJson choose the add endpoint.
                if (isNew) {
                    setJson("", d_parent);
                } else {
                    setJson(did, d_parent);
                }
                break;
            // Branch manager picker, request 1; no earlier selection is passed.
            case R.id.tv_branch_manager:
                Intent branch = new Intent(this, ChoosePeoActivity.class);
                branch.putExtra("request", 1);
                startActivityForResult(branch, 1);
                break;
            // Each people picker uses its own request code (210, 220, 230, 240) so
            // onActivityResult can tell which role the result belongs to.
            case R.id.tv_dept_updept1:
                Intent updept1 = new Intent(this, ChoosePeoActivity.class);
                updept1.putExtra("request", 1);
                updept1.putExtra("userBeanPeo", (Serializable) userBeanPeo11);
                startActivityForResult(updept1, 210);
                break;
            case R.id.tv_dept_updept2:
                Intent updept2 = new Intent(this, ChoosePeoActivity.class);
                updept2.putExtra("request", 1);
                updept2.putExtra("userBeanPeo", (Serializable) userBeanPeo22);
                startActivityForResult(updept2, 220);
                break;
            case R.id.tv_dept_updept3:
                Intent updept3 = new Intent(this, ChoosePeoActivity.class);
                updept3.putExtra("request", 1);
                updept3.putExtra("userBeanPeo", (Serializable) userBeanPeo33);
                startActivityForResult(updept3, 230);
                break;
            case R.id.tv_dept_updept4:
                Intent updept4 = new Intent(this, ChoosePeoActivity.class);
                updept4.putExtra("request", 1);
                updept4.putExtra("userBeanPeo", (Serializable) userBeanPeo44);
                startActivityForResult(updept4, 240);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled by result code alone, so any request that returns 201 updates the parent; data
        // must carry "deptbean".
        if (resultCode == 201) {//部门信息带返回
            UserDeptBean deptBean = (UserDeptBean) data.getSerializableExtra("deptbean");
            d_parent = deptBean.getDeptId();
            updept.setText(deptBean.getDeptName());
        }
        // A "deptId" of "无" means no parent: both the id and the label are cleared.
        if (resultCode == 202) {//没有部门信息返回
            String deptId=data.getStringExtra("deptId");
            if(deptId.equals("无")){
                d_parent = "";
            }
            if(deptId.equals("无")) {
                updept.setText("");
            }
        }

        // Handled for any result code. When no "user" extra comes back (for example data is null
        // after cancelling), the list is rebuilt from the shared SelectDataImpl map instead.
        if (requestCode == 210) {//人员
            if (data!=null&&data.hasExtra("user")) {
                userBeanPeo11 = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
            }else{
                // Cleared in place rather than replaced, since this same list object was passed to
                // the chooser.
                if (userBeanPeo11 != null && userBeanPeo11.size() > 0) {
                    userBeanPeo11.clear();
                }
                selectData = SelectDataImpl.getSelectIntence();
                for (Map.Entry entry : selectData.getMapData().entrySet()) {
                    ((List) userBeanPeo11).add(entry.getValue());
                }
            }
            // Names and ids are joined with commas and the trailing comma is cut off: users Li (id
            // 5) and Wang (id 7) give "Li,Wang" and "5,7". An empty list sets managerIds to "" so
            // setJson sends an empty manager.
            if (userBeanPeo11.size() > 0) {
                StringBuilder nameBuilder = new StringBuilder();
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < userBeanPeo11.size(); i++) {
                    nameBuilder.append(userBeanPeo11.get(i).getUserName() + ",");
                    idBuilder.append(userBeanPeo11.get(i).getUserId() + ",");
                }
                managerName=nameBuilder.substring(0,nameBuilder.length()-1).toString();
                managerIds=idBuilder.substring(0,idBuilder.length()-1).toString();
                updept1.setText(managerName);
            }else{
                managerIds = "";
                updept1.setText("");
            }
        }

        // Same flow as request 210, for the assistant role.
        if (requestCode == 220) {//人员
            if (data!=null&&data.hasExtra("user")) {
                userBeanPeo22 = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
            }else{
                if (userBeanPeo22 != null && userBeanPeo22.size() > 0) {
                    userBeanPeo22.clear();
                }
                selectData = SelectDataImpl.getSelectIntence();
                for (Map.Entry entry : selectData.getMapData().entrySet()) {
                    ((List) userBeanPeo22).add(entry.getValue());
                }
            }
            if (userBeanPeo22.size() > 0) {
                StringBuilder nameBuilder = new StringBuilder();
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < userBeanPeo22.size(); i++) {
                    nameBuilder.append(userBeanPeo22.get(i).getUserName() + ",");
                    idBuilder.append(userBeanPeo22.get(i).getUserId() + ",");
                }
                assistantName=nameBuilder.substring(0,nameBuilder.length()-1).toString();
                assistantIds=idBuilder.substring(0,idBuilder.length()-1).toString();
                updept2.setText(assistantName);
            }else{
                assistantIds = "";
                updept2.setText("");
            }
        }

        // Same flow as request 210, for the leader1 role.
        if (requestCode == 230) {//人员
            if (data!=null&&data.hasExtra("user")) {
                userBeanPeo33 = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
            }else{
                if (userBeanPeo33 != null && userBeanPeo33.size() > 0) {
                    userBeanPeo33.clear();
                }
                selectData = SelectDataImpl.getSelectIntence();
                for (Map.Entry entry : selectData.getMapData().entrySet()) {
                    ((List) userBeanPeo33).add(entry.getValue());
                }
            }
            if (userBeanPeo33.size() > 0) {
                StringBuilder nameBuilder = new StringBuilder();
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < userBeanPeo33.size(); i++) {
                    nameBuilder.append(userBeanPeo33.get(i).getUserName() + ",");
                    idBuilder.append(userBeanPeo33.get(i).getUserId() + ",");
                }
                leader1Name=nameBuilder.substring(0,nameBuilder.length()-1).toString();
                leader1Ids=idBuilder.substring(0,idBuilder.length()-1).toString();
                updept3.setText(leader1Name);
            }else{
                leader1Ids = "";
                updept3.setText("");
            }
        }

        // Same flow as request 210, for the leader2 role.
        if (requestCode == 240) {//人员
            if (data!=null&&data.hasExtra("user")) {
                userBeanPeo44 = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
            }else{
                if (userBeanPeo44 != null && userBeanPeo44.size() > 0) {
                    userBeanPeo44.clear();
                }
                selectData = SelectDataImpl.getSelectIntence();
                for (Map.Entry entry : selectData.getMapData().entrySet()) {
                    ((List) userBeanPeo44).add(entry.getValue());
                }
            }
            if (userBeanPeo44.size() > 0) {
                StringBuilder nameBuilder = new StringBuilder();
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < userBeanPeo44.size(); i++) {
                    nameBuilder.append(userBeanPeo44.get(i).getUserName() + ",");
                    idBuilder.append(userBeanPeo44.get(i).getUserId() + ",");
                }
               leader2Name=nameBuilder.substring(0,nameBuilder.length()-1).toString();
                leader2Ids=idBuilder.substring(0,idBuilder.length()-1).toString();
                updept4.setText(leader2Name);
            }else{
                leader2Ids = "";
                updept4.setText("");
            }
        }

        // The branch manager result is used only with RESULT_OK. It keeps uids from getUid, not
        // getUserId, and keeps the trailing comma: one user Li with uid u1 gives "Li," and "u1,".
        switch (requestCode) {
            case 1:
                //分管部门 数据返回
                if (resultCode == RESULT_OK) {
                    userBeanPeo = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
                    if (userBeanPeo != null) {
                        classifyOrgAdminName = "";
                        classifyOrgAdmin = "";
                        for (int i = 0; i < userBeanPeo.size(); i++) {
                            classifyOrgAdminName += userBeanPeo.get(i).getUserName() + ",";
                            classifyOrgAdmin += userBeanPeo.get(i).getUid() + ",";
                        }
                    }
                    tv_branch_manager.setText(classifyOrgAdminName);
                }
                break;

        }

    }


    /**
     * Loads one department by did. The progress dialog shown here is dismissed in both callbacks.
     */
    private void getJson() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("deptId",did);
        RequestGet("/department/getDeptById", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject json_dept = JSON.parseObject(result.toString());
                JSONObject json = json_dept.getJSONObject("object");
                String deptNo = json.getString("deptNo");//部门编号
                // Only the last three characters of deptNo are shown, matching the three-character
                // limit; a number shorter than three characters makes this substring throw.
                num.setText(deptNo.substring(deptNo.length() - 3));
                //部门编号：取字符串后三位
                name.setText(json.getString("deptName"));//部门名称
                // Every "null&" is removed before splitting on "&". For "Li&12" the label shows
                // "Li", and setJson sends "12" if the role is never re-picked. A value of just
                // "null&" becomes empty, so the label is blank and "" is sent.
                managerNames = json.getString("manager").replaceAll("null&","");//部门负责人
                assistantNames = json.getString("assistantId").replaceAll("null&","");//部门助理
                leader1Names= json.getString("leader1").replaceAll("null&","");//分管领导
                leader2Names= json.getString("leader2").replaceAll("null&","");//主管领导
                updept.setText(json.getString("deptParentName"));//上级部门
                managerNameArray= managerNames.split("&");
                assistantNameArray= assistantNames.split("&");
                leader1NameArray= leader1Names.split("&");
                leader2NameArray= leader2Names.split("&");
                updept1.setText(managerNameArray[0]);
                updept2.setText(assistantNameArray[0]);
                updept3.setText(leader1NameArray[0]);
                updept4.setText(leader2NameArray[0]);
                // Kept so that saving without re-picking the parent sends the same parent.
                d_parent = json.getString("deptParent");
                // The branch values are read only in branch mode; classifyOrgAdmin comes from the
                // top-level response, not from "object".
                if (editBranch) {
                    tv_branch_manager.setText(json.getString("classifyOrgAdminName"));//分管部门
                    classifyOrgAdminName = json.getString("classifyOrgAdminName");//分管部门
                    classifyOrgAdmin = json_dept.getString("classifyOrgAdmin");
                }
                // Stored so the parent chooser receives the current parent through "copyDept";
                // each call to getJson adds one more entry.
                UserDeptBean bean = new UserDeptBean();
                bean.setDeptId(json.getString("deptParent"));
                bean.setDeptName(json.getString("deptParentName"));
                deptBeans.add(bean);

                phone.setText(json.getString("telNo"));//电话号码
                fax.setText(json.getString("faxNo"));//传真号码
                address.setText(json.getString("deptAddress"));//地址
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * An empty did_ posts to the add endpoint; any other value adds deptId and posts to the edit
     * endpoint.
     */
    private void setJson(String did_, String parent) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        String url = "/department/addDept"; //新建新部门
        if (!did_.isEmpty()) {
            params.put("deptId",did_);
            url = "/department/editDept"; //部门编辑操作
        }
        params.put("deptNo",num.getText().toString().trim());
        params.put("deptName",name.getText().toString().trim());//必填
        // With no parent chosen, "0" is sent.
        if(parent.isEmpty()){
            params.put("deptParent","0");//【无】默认0
        }else {
            params.put("deptParent",parent);
        }
        params.put("telNo",phone.getText().toString().trim());
        params.put("faxNo",fax.getText().toString().trim());
        //部门负责人//部门负责人//部门负责人
        if(managerIds==null){
            if(updept1.getText().toString().equals("")){
                params.put("manager","");
            }else {
                params.put("manager",managerNameArray[1]);
            }
        }else {
            params.put("manager",managerIds);
        }
        //部门助理//部门助理//部门助理
        if(assistantIds==null){
            if(updept2.getText().toString().equals("")){
                params.put("assistantId","");
            }else {
                params.put("assistantId",assistantNameArray[1]);
            }
        }else{
            params.put("assistantId",assistantIds);
        }
        //分管领导//分管领导//分管领导
        if(leader1Ids==null){
            if( updept3.getText().toString().equals("")){
                params.put("leader1","");
            }else {
                params.put("leader1",leader1NameArray[1]);
            }
        }else {
            params.put("leader1",leader1Ids);
        }
        //主管领导//主管领导//主管领导
        if(leader2Ids==null){
            if(updept4.getText().toString().equals("")){
                params.put("leader2","");
            }else {
                params.put("leader2",leader2NameArray[1]);
            }
        }else {
            params.put("leader2",leader2Ids);
        }

        params.put("deptAddress",address.getText().toString().trim());
        // classifyOrgAdmin is sent only in branch mode.
        if (editBranch) {
            params.put("classifyOrgAdmin",classifyOrgAdmin);
        }
        RequestPost_Host(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject json = JSON.parseObject(result.toString());
                // Only a "flag" of "true" counts as saved: toast, result 100 for the caller, then
                // finish. Otherwise the server's "msg" is shown and the form stays open.
                if (json.getString("flag").equals("true")) {
                    ShowToast("保存成功");
                    Intent intent = new Intent();
                    setResult(100, intent);
                    AppManager.getAppManager().finishActivity();
                } else {
                    ShowToast(json.getString("msg"));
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
     * Fetches all users, caches the "obj" array as a string under "addressbook" in ACache, then
     * sets result 100 and finishes.
     */
    public void getAllUser() {
        RequestGet(Info.AllUserMsg, null, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject = JSON.parseObject(result.toString());
                ACache.get(DeptInfosActivity.this).put("addressbook",jsonObject.getJSONArray("obj").toString());
                Intent intent = new Intent();
                setResult(100, intent);
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onFailure(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Math.random() is in [0, 1), so times 900 truncated gives 0 to 899, plus 100 gives 100 to
     * 999, always three digits. For example 0.5 gives 450 + 100 = 550.
     */
    public String getNum() {
        return String.valueOf((int) (Math.random() * 900) + 100);
    }

}
