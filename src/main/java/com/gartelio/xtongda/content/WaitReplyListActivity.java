package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.FriendListAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 等待我答复的好友申请（Info.FRIEND_NO_AGREE）：申请人和附言；点一条进入 VerifyFriendApplyActivity
 * 同意或拒绝，回来时重新加载。
 */
public class WaitReplyListActivity extends BaseActivity {
    private ListView listView;
    private View nodata;
    private final List<UserBean> applicants = new ArrayList<>();
    private final List<String> frdIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.friend_wait_reply);
        listView = (ListView) findViewById(R.id.lv_listview);
        nodata = findViewById(R.id.ll_nodata);
        listView.setAdapter(new FriendListAdapter(this, applicants));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WaitReplyListActivity.this, VerifyFriendApplyActivity.class);
                intent.putExtra("uid", frdIds.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        RequestGet(Info.FRIEND_NO_AGREE, new RequestParams(), new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                JSONArray list = JSON.parseObject(o.toString()).getJSONArray("obj");
                applicants.clear();
                frdIds.clear();
                for (int i = 0; list != null && i < list.size(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    UserBean bean = new UserBean();
                    bean.setUid(item.getString("uid"));
                    bean.setUserName(item.getString("userName"));
                    bean.setAvatar(item.getString("avatar"));
                    bean.setDeptName(item.getString("message"));
                    applicants.add(bean);
                    frdIds.add(item.getString("frdId"));
                }
                ((FriendListAdapter) listView.getAdapter()).notifyDataSetChanged();
                nodata.setVisibility(applicants.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Object o) {
                nodata.setVisibility(View.VISIBLE);
            }
        });
    }
}
