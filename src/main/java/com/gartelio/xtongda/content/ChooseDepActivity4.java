/*
 * Lets the user pick job positions from a list fetched from the server and hands the choice back
 * to the calling screen with result code 100. The launching intent sets the title variant
 * ("flag"), single or multi selection ("singlecheck") and an optional preselected list
 * ("copyDept"). getData loads the list, pre-checks entries whose deptId matches a preselected one,
 * and only then calls initView to wire the handlers. In multi mode rows toggle their mclick flag
 * and the complete button returns every checked bean. In single mode a tap returns that one bean
 * at once.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.ChooseDeptsAdapter;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserDeptBean;
import com.gartelio.xtongda.model.UserGwBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择岗位，结果返回上级页面
 */
public class ChooseDepActivity4 extends BaseActivity {
    private TextView textView;
    private ListView listView;
    private CheckBox checkBox;
    private ChooseDeptsAdapter adapter;
    private List<UserGwBean> listBeans;
    private TextView righttext,righttext2;
    /**
     * Starts as the preselected positions from "copyDept"; the complete handler clears it and
     * refills it with the checked beans, so the returned list replaces the preselection.
     */
    private List<UserGwBean> dept2Beans = new ArrayList<UserGwBean>();
    /**
     * Chooses the title (2 gives the department title, any other value the role title) and is
     * echoed back unchanged in the result intent.
     */
    private int flag;
    private boolean singlecheck;
    /**
     * Tracks the select-all toggle; it starts false even when every row was pre-checked, so the
     * first tap checks all.
     */
    private boolean isall=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        flag = getIntent().getIntExtra("flag", 0);
        singlecheck = getIntent().getBooleanExtra("singlecheck", false);
        if (getIntent().hasExtra("copyDept")){
            dept2Beans = (List<UserGwBean>) getIntent().getSerializableExtra("copyDept");
        }
        // The view is set up inside the success callback of getData, not here, so no list handlers
        // exist until the data has loaded.
        getData();
    }

    void initView() {
        TextView toptext = (TextView) findViewById(R.id.textTitleName);
        // Right-side buttons are wired only in multi-select mode; single-select mode uses only the
        // row tap, which returns immediately.
        if (flag == 2) {
            toptext.setText(R.string.noticeDep);
        } else {
            toptext.setText(R.string.noticeRole);
        }
        listView = (ListView) findViewById(R.id.lv_listview);
        if (!singlecheck) {
            righttext = (TextView) findViewById(R.id.textTitleRight);
            righttext2 = (TextView) findViewById(R.id.textTitleRight2);
            righttext.setText(R.string.chooseall);
            righttext.setOnClickListener(rightchoose);
            righttext2.setText(R.string.text_complete);
            righttext2.setOnClickListener(rightcomplete);
            listView.setOnItemClickListener(itemClickListener);
        }else {
            listView.setOnItemClickListener(singleItemClick);
        }

    }

    View.OnClickListener rightchoose= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips every row's mclick together and swaps the label between "choose all" and
            // "cancel".
            if (isall){
                for (int i=0;i<listBeans.size();i++){
                    listBeans.get(i).setMclick(false);
                }
                isall=false;
                righttext.setText(R.string.chooseall);
            }else {
                for (int i=0;i<listBeans.size();i++){
                    listBeans.get(i).setMclick(true);
                }
                isall=true;
                righttext.setText(R.string.text_cancel);
            }
            adapter.notifyDataSetChanged();
        }
    };
    View.OnClickListener rightcomplete= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result is rebuilt from the current mclick flags, so a preselected entry the user
            // unchecked is dropped.
            if (dept2Beans != null && dept2Beans.size() > 0)
                dept2Beans.clear();
            for (int i = 0; i < listBeans.size(); i++) {
                if (listBeans.get(i).getMclick()) {
                    dept2Beans.add(listBeans.get(i));
                }
            }
            Intent intentdep = new Intent();
            intentdep.putExtra("flag", flag);
            // The list goes in as one Serializable extra under "deptbean", the same key that
            // single mode uses for a single bean, so the receiver must know which mode it
            // launched.
            intentdep.putExtra("deptbean", (Serializable)dept2Beans);
            setResult(100, intentdep);
            AppManager.getAppManager().finishActivity(ChooseDepActivity4.this);
        }
    };
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserGwBean dept2Bean = (UserGwBean) parent.getAdapter().getItem(position);
            // Toggles only the tapped row; the select-all state in isall is not updated here.
            if (!dept2Bean.getMclick()) {
                dept2Bean.setMclick(true);
            } else {
                dept2Bean.setMclick(false);
            }
            adapter.notifyDataSetChanged();
        }
    };
    AdapterView.OnItemClickListener singleItemClick=new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserGwBean dept2Bean = (UserGwBean) parent.getAdapter().getItem(position);
            Intent intentdep = new Intent();
            intentdep.putExtra("flag", flag);
            intentdep.putExtra("deptbean", (Serializable) dept2Bean);
            setResult(100, intentdep);
            AppManager.getAppManager().finishActivity(ChooseDepActivity4.this);
        }
    };

    /*
   获取岗位列表
      */
    public void getData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        RequestGet("/position/selectUserJob", params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject data = JSON.parseObject(o.toString());

                // mclick is reset on every parsed bean before matching, so only preselected
                // entries end up checked.
                listBeans = JSON.parseArray(data.getJSONArray("obj").toString(), UserGwBean.class);
                for (int i = 0; i < listBeans.size(); i++) {
                    listBeans.get(i).setMclick(false);
                }

                // A bean is checked when its deptId equals that of any preselected bean; for
                // example, preselected ids {5, 9} check exactly the rows with deptId 5 or 9.
                for (int i=0;i<listBeans.size();i++){
                    for (int j=0;j<dept2Beans.size();j++){
                        if (listBeans.get(i).getDeptId().equals(dept2Beans.get(j).getDeptId())){
                            listBeans.get(i).setMclick(true);
                            break;
                        }
                    }
                }
                // initView must run before setAdapter because it looks up listView, which is still
                // null until then.
                initView();
                adapter = new ChooseDeptsAdapter(ChooseDepActivity4.this, listBeans);
                listView.setAdapter(adapter);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

}
