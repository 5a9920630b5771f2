/*
 * Downloads every department once, pre-ticks the rows whose deptId matches an earlier selection,
 * and only then sets the title, wires the click handlers and attaches the adapter. The earlier
 * selection arrives as the last sticky List on EventBus, and a "copyDept" extra replaces it when
 * present. Each bean's mclick flag holds the selection state: row taps and the choose-all button
 * flip it, the adapter redraws from it, and the done button collects the ticked beans.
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
import com.gartelio.xtongda.adapter.ChooseDeptAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserDeptBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Picks departments or roles from the full department list. Multi-select returns the choices by a
 * sticky EventBus post and the "deptbean" extra with result 202. Single-select returns one bean
 * with result 201.
 */
public class ChooseDepActivity extends BaseActivity {

    private TextView righttext;
    private TextView righttext2;
    /**
     * Stays null until the request succeeds; initView, which attaches every handler that reads it,
     * runs only after it is assigned.
     */
    private List<UserDeptBean>listBeans;
    private ChooseDeptAdapter adapter;
    private ListView listView;
    private int flag;//flag=2时为选择部门，否则为选择角色

    /**
     * Starts empty, so without a sticky event or "copyDept" extra the matching loop in getData
     * ticks nothing.
     */
    private List<UserDeptBean> dept2Beans = new ArrayList<>();
    private boolean singlecheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        // Registering on the main thread delivers any pending sticky List to yiges during this
        // call, so the "copyDept" extra read next overrides it.
        EventBus.getDefault().register(this);
        flag = getIntent().getIntExtra("flag",0);
        singlecheck = getIntent().getBooleanExtra("singlecheck",false);
        if(getIntent().hasExtra("copyDept")){
            dept2Beans = (List<UserDeptBean>) getIntent().getSerializableExtra("copyDept");
        }
        // Views are wired only when the response arrives, so until then the screen shows the bare
        // layout.
        getData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void initView(){
       TextView title =(TextView) this.findViewById(R.id.textTitleName);
        if(flag==2) {
            title.setText(R.string.noticeDep);
        }else {
            title.setText(R.string.noticeRole);
        }
        listView = (ListView) findViewById(R.id.lv_listview);
        // In single-select mode the two title buttons keep their layout text and get no listener.
        if(!singlecheck) {
            righttext = (TextView) this.findViewById(R.id.textTitleRight);
            righttext2 = (TextView) this.findViewById(R.id.textTitleRight2);
            righttext.setText(R.string.chooseall);
            righttext.setOnClickListener(rightchoose);
            righttext2.setText(R.string.text_complete);
            righttext2.setOnClickListener(rightcomplete);

            listView.setOnItemClickListener(itemClickListener);
        }else{
            listView.setOnItemClickListener(singleItemClick);
        }
    }
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void yiges(List<UserDeptBean> list){
        // Takes the most recent sticky List posted to EventBus, so a list posted by an earlier
        // done press becomes the preselection.
        dept2Beans = list;
    }

     AdapterView.OnItemClickListener singleItemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            UserDeptBean deptBean = (UserDeptBean) adapterView.getAdapter().getItem(i);
            Intent intent = new Intent();
            intent.putExtra("deptbean",deptBean);
            // Code 201 marks a single pick, as opposed to 202 for the multi-select done button.
            setResult(201,intent);
            AppManager.getAppManager().finishActivity(ChooseDepActivity.this);
        }
    };

     AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            UserDeptBean deptBean = (UserDeptBean) adapterView.getAdapter().getItem(i);
            // The flag lives on the bean, not the row view, so it survives row recycling when the
            // adapter redraws.
            if(!deptBean.getMclick()){
                deptBean.setMclick(true);
            }else{
                deptBean.setMclick(false);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Records only the button's last action; ticking every row by hand leaves it false, so the
     * next press still ticks all.
     */
    private boolean isall=false;
    View.OnClickListener rightchoose =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isall==true){
                for(int i=0;i<listBeans.size();i++){
                   listBeans.get(i).setMclick(false);
                }
                isall=false;
                ChooseDepActivity.this.righttext.setText(R.string.chooseall);
            }else{
                for(int i=0;i<listBeans.size();i++){
                   listBeans.get(i).setMclick(true);
                }
                isall=true;
                ChooseDepActivity.this.righttext.setText(R.string.text_cancel);
            }
            adapter.notifyDataSetChanged();
        }
    };
    View.OnClickListener rightcomplete =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rebuilds the result from the flags so earlier choices that were unticked drop out.
            // Example: listBeans A, B, C with A and C ticked yields A, C in list order.
            if(dept2Beans != null && dept2Beans.size()>0){
                dept2Beans.clear();
            }
            for( int g=0;g<listBeans.size();g++) {
                if(listBeans.get(g).getMclick()) {
                    dept2Beans.add(listBeans.get(g));
                }
            }
                // The selection goes both as the sticky event and, with flag, under "deptbean".
                EventBus.getDefault().postSticky(dept2Beans);
                Intent intent = new Intent();
                intent.putExtra("flag",flag);
                intent.putExtra("deptbean", (Serializable) dept2Beans);
                setResult(202, intent);
                AppManager.getAppManager().finishActivity(ChooseDepActivity.this);
        }
    };
    public void getData(){
        DialogUtil.getInstance().showProgressDialog(this);

        RequestParams params = new RequestParams();
        RequestGet("/department/getAlldept", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jo = JSON.parseObject(response.toString());
                listBeans = JSON.parseArray(jo.getJSONArray("obj").toString(), UserDeptBean.class);
                // Clears any flag parsed from JSON, so only the matching loop below decides which
                // rows start ticked.
                for(int i=0;i<listBeans.size();i++){
                    listBeans.get(i).setMclick(false);
                }
                for(int i=0;i<listBeans.size();i++){
                    for(int j=0;j<dept2Beans.size();j++){
                        // Each parsed row needs a non-null deptId here; break stops at the first
                        // match. Example: an earlier selection with ids 3 and 7 ticks exactly the
                        // rows with ids 3 and 7.
                        if(listBeans.get(i).getDeptId().equals(dept2Beans.get(j).getDeptId())){
                            listBeans.get(i).setMclick(true);
                            break;
                        }
                    }
                }
                // listView is looked up inside initView, so it must run before setAdapter.
                initView();
                adapter = new ChooseDeptAdapter(ChooseDepActivity.this, listBeans);
                listView.setAdapter(adapter);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object response) {
                // Only the dialog closes; listBeans stays null and initView is not run, so no
                // handlers are attached.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}
