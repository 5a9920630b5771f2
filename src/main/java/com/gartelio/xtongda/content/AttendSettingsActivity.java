/*
 * Lists attendance groups fetched from /attendSet/selsectAttendSet and serves two modes chosen by
 * the "type" extra. In type 0 a tap opens AttendSettingsDetailActivity for that group's sid, and
 * the add button opens it with no sid to create a group. In type 1 the group whose sid matches the
 * passed "sid" extra is marked, and a tap returns that group's sid and title with result code 101
 * and then finishes. The list reloads on every onResume, so changes made in the detail screen show
 * up on return.
 */
package com.gartelio.xtongda.content;

import android.content.Context;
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
import com.gartelio.xtongda.adapter.AttendSettingsAdapter;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.AttendSettingListBean;
import com.gartelio.xtongda.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤组设置
 */

public class AttendSettingsActivity extends BaseActivity {

    /**
     * 标题textView
     */
    private TextView title;
    /**
     * 标题右侧按钮
     */
    private TextView addNewSettings;
    /**
     * 考勤组列表
     */
    private ListView groupList;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 列表适配器
     */
    private AttendSettingsAdapter adapter;
    /**
     * 数据源
     */
    private List<AttendSettingListBean> mList;

    /**
     * Set only in type 1. It is compared as a string with each group's sid to mark the current
     * choice.
     */
    protected String sid = "";//班次组详情
    /**
     * Starts at 1 here, but onCreate overwrites it with the "type" extra, which defaults to 0.
     */
    private int type = 1; //选择类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        mContext = this;
        initViews();
        // This order works because type is read only inside the click listener and the response
        // callback, after onCreate has returned.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            sid = getIntent().getStringExtra("sid");
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(R.string.attendSignType);
        addNewSettings = (TextView) findViewById(R.id.textTitleRight2);
        // The add button is set up only when no "user" extra is present; otherwise it keeps the
        // layout's look and has no click action.
        if (!getIntent().hasExtra("user")) {
            addNewSettings.setBackgroundResource(R.mipmap.ic_title_add);
            addNewSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //新建考勤班次
                    Intent intent = new Intent(mContext, AttendSettingsDetailActivity.class);
                    startActivity(intent);
                }
            });
        }

        mList = new ArrayList<>();
        adapter = new AttendSettingsAdapter(mContext, mList);
        groupList = (ListView) findViewById(R.id.lv_listview);
        groupList.setAdapter(adapter);
        groupList.setOnItemClickListener(    //考勤班次组详情
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (type == 0) {
                            Intent intent = new Intent(mContext, AttendSettingsDetailActivity.class);
                            // Type 0 passes the sid as a String, while type 1 puts the raw sid
                            // value into the result.
                            intent.putExtra("sid", String.valueOf(mList.get(i).getSid()));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("sid", mList.get(i).getSid());
                            intent.putExtra("title", mList.get(i).getTitle());
                            // Result code 101 is used rather than RESULT_OK, so the caller must
                            // check for 101.
                            setResult(101, intent);
                            AppManager.getAppManager().finishActivity();
                        }
                    }
                }
        );

    }

    //考勤班次组列表
    private void getData() {
        RequestParams params = new RequestParams();
        RequestPost_Host("/attendSet/selsectAttendSet", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object ob) {
                JSONObject jsonObject = JSON.parseObject(ob.toString());
                // The list is replaced in place so the adapter, which holds this same list, sees
                // the new data.
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                mList.addAll(JSON.parseArray(jsonObject.getJSONArray("obj").toString(), AttendSettingListBean.class));
                if (type == 1) {
                    for (int i = 0; i < mList.size(); i++) {
                        // Only the first matching sid is marked, because the break ends the scan.
                        if (String.valueOf(mList.get(i).getSid()).equals(sid)) {
                            mList.get(i).setType(true);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object ob) {
                // The failure object is cast to Integer. Code -2 is treated as having no groups,
                // so the list is cleared with a toast, while other codes leave the old list
                // showing.
                Integer errCode = (Integer) ob;
                if (errCode == -2) {
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    ShowToast(getString(R.string.noGroup));
                }
            }
        }));
    }

}
