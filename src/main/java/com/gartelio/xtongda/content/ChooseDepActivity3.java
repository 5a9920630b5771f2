/*
 * Lets the user pick departments or roles from one full list, or choose a header row that means
 * none. It fetches all departments, pre-ticks the rows matching the beans in the "copyDept" extra,
 * and builds the title, header and handlers only after the response arrives. In multi-select mode
 * taps flip each bean's mclick flag and the done button returns the ticked beans under "deptbean"
 * with result 202; in single-select mode one tap returns that bean with result 201. Tapping the
 * header row, or ticking its checkbox, ends the screen at once with result 202 and a "deptId"
 * string instead.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class ChooseDepActivity3 extends BaseActivity {

    private TextView righttext;
    private TextView righttext2;
    private List<UserDeptBean>listBeans;
    private ChooseDeptAdapter adapter;
    private ListView listView;
    private int flag;//flag=2时为选择部门，否则为选择角色

    /**
     * The earlier selection comes only from the "copyDept" extra; this screen does not read a
     * sticky EventBus list.
     */
    private List<UserDeptBean> dept2Beans = new ArrayList<>();
    private boolean singlecheck;
    private TextView textView;
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        flag = getIntent().getIntExtra("flag",0);
        singlecheck = getIntent().getBooleanExtra("singlecheck",false);
        if(getIntent().hasExtra("copyDept")){
            dept2Beans = (List<UserDeptBean>) getIntent().getSerializableExtra("copyDept");
        }
        getData();
    }

    void initView(){
       TextView title =(TextView) this.findViewById(R.id.textTitleName);
        if(flag==2) {
            title.setText(R.string.noticeDep);
        }else {
            title.setText(R.string.noticeRole);
        }
        listView = (ListView) findViewById(R.id.lv_listview);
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
        // The header row sits above the departments in both selection modes.
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_checkleft_lists, null);

        textView=inflate.findViewById(R.id.tv_chooseitem_name);
         checkBox = inflate.findViewById(R.id.checkBox1);
        RelativeLayout relativeLayout = inflate.findViewById(R.id.relativeLayout1);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is set and then read back, so the "deptId" extra carries exactly the
                // string now shown in the header.
                textView.setText("无");
                String deptid = textView.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("deptId",deptid);
                // Uses the same code 202 as the done button, but with a "deptId" extra rather than
                // "flag" and "deptbean", so the caller must tell the two apart by their extras.
                setResult(202,intent);
                AppManager.getAppManager().finishActivity(ChooseDepActivity3.this);

            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // By onClick time the checkbox has already toggled; only a tick ends the screen, and
            // an untick leaves it unchecked.
            if (checkBox.isChecked()){
                checkBox.setChecked(true);
                textView.setText("无");
                String deptid = textView.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("deptId",deptid);
                setResult(202,intent);
                AppManager.getAppManager().finishActivity(ChooseDepActivity3.this);

            }else {
                checkBox.setChecked(false);
            }
            }
        });

        // initView runs before setAdapter in getData, which older Android versions require for
        // addHeaderView.
        listView.addHeaderView(inflate);
    }

     AdapterView.OnItemClickListener singleItemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Once a header exists, ListView wraps the adapter, so getItem on
            // adapterView.getAdapter() maps position i past the header row to the right bean.
            UserDeptBean deptBean = (UserDeptBean) adapterView.getAdapter().getItem(i);
            Intent intent = new Intent();
            intent.putExtra("deptbean",deptBean);
            setResult(201,intent);
            AppManager.getAppManager().finishActivity(ChooseDepActivity3.this);
        }
    };

     AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Same header offset as the single-select handler; the flag is kept on the bean, so
            // the redraw shows it.
            UserDeptBean deptBean = (UserDeptBean) adapterView.getAdapter().getItem(i);
            if(!deptBean.getMclick()){
                deptBean.setMclick(true);
            }else{
                deptBean.setMclick(false);
            }
            adapter.notifyDataSetChanged();
        }
    };

    private boolean isall=false;
    View.OnClickListener rightchoose =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Records only the button's last action; ticking every row by hand leaves it false.
            if(isall==true){
                for(int i=0;i<listBeans.size();i++){
                   listBeans.get(i).setMclick(false);
                }
                isall=false;
                ChooseDepActivity3.this.righttext.setText(R.string.chooseall);
            }else{
                for(int i=0;i<listBeans.size();i++){
                   listBeans.get(i).setMclick(true);
                }
                isall=true;
                ChooseDepActivity3.this.righttext.setText(R.string.text_cancel);
            }
            adapter.notifyDataSetChanged();
        }
    };
    View.OnClickListener rightcomplete =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rebuilds the result from the flags in list order, so unticked earlier choices drop
            // out. Example: ticked A and C out of A, B, C yields A, C.
            if(dept2Beans != null && dept2Beans.size()>0){
                dept2Beans.clear();
            }
            for( int g=0;g<listBeans.size();g++) {
                if(listBeans.get(g).getMclick()) {
                    dept2Beans.add(listBeans.get(g));
                }
            }
                Intent intent = new Intent();
                intent.putExtra("flag",flag);
            intent.putExtra("deptbean", (Serializable) dept2Beans);
            setResult(202, intent);
                AppManager.getAppManager().finishActivity(ChooseDepActivity3.this);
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
                // Clears any flag parsed from JSON before the matching loop sets the preselected
                // ones.
                for(int i=0;i<listBeans.size();i++){
                    listBeans.get(i).setMclick(false);
                }
                for(int i=0;i<listBeans.size();i++){
                    for(int j=0;j<dept2Beans.size();j++){
                        // Example: "copyDept" holding ids 4 and 9 ticks exactly those rows; break
                        // stops at the first match.
                        if(listBeans.get(i).getDeptId().equals(dept2Beans.get(j).getDeptId())){
                            listBeans.get(i).setMclick(true);
                            break;
                        }
                    }
                }
                // initView finds listView and adds the header, so it must run before the adapter
                // is set.
                initView();
                adapter = new ChooseDeptAdapter(ChooseDepActivity3.this, listBeans);
                listView.setAdapter(adapter);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object response) {
                // Only the dialog closes; listBeans stays null and initView is not run, so no
                // handlers or header exist.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}
