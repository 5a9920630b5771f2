/*
 * Lets the user pick user privileges from the full list fetched from /userPriv/getAllPriv,
 * pre-checking those passed in "copyDept" by equal getUserPriv values. In multi-select mode a row
 * tap flips that item's mclick flag, the first title button checks or clears all, and the second
 * returns the checked items under "actorbean" with result code 302 plus the "flag" extra. In
 * single-select mode a tap returns just that item with result code 301. The title, list and
 * listeners are set up only after the data arrives, since initView runs inside the success
 * callback.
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
import com.gartelio.xtongda.adapter.ChoosePriveAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserActorBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限选择
 */
public class ChoosePriveActivity extends BaseActivity {
    private ChoosePriveAdapter adapter;
    private ListView listView;
    private List<UserActorBean> listBeans;
    /**
     * 2 selects the noticeDep title, any other value noticeRole; it is also echoed back in the
     * multi-select result.
     */
    private int flag;
    /**
     * copyDept :已选中的权限
     * singlecheck 是否单选
     */
    private boolean singlecheck;
    /**
     * Holds the pre-selection, replaced by the "copyDept" list when present; on completion it is
     * cleared and refilled with the checked items.
     */
    private List<UserActorBean> userActorBeen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        flag = getIntent().getIntExtra("flag", 0);
        singlecheck = getIntent().getBooleanExtra("singlecheck", false);
        if (getIntent().hasExtra("copyDept")) {
            this.userActorBeen = (List<UserActorBean>) getIntent().getSerializableExtra("copyDept");
        }
        getData();
    }

    private TextView righttext;
    private TextView righttext2;
    /**
     * Changed only by the select-all button; single row taps leave it as it was.
     */
    private boolean isall = false;

    void initView() {
        TextView titlename = (TextView) findViewById(R.id.textTitleName);
        if (flag == 2) {
            titlename.setText(R.string.noticeDep);
        } else {
            titlename.setText(R.string.noticeRole);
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
        } else {
            listView.setOnItemClickListener(singleItemClick);
        }
    }

    View.OnClickListener rightchoose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each press flips the whole list: first press checks every row and relabels the
            // button cancel, the next clears them all and restores the label.
            if (isall) {
                for (int i = 0; i < listBeans.size(); i++) {
                    listBeans.get(i).setMclick(false);
                }
                isall = false;
                righttext.setText(R.string.chooseall);
            } else {
                for (int i = 0; i < listBeans.size(); i++) {
                    listBeans.get(i).setMclick(true);
                }
                isall = true;
                righttext.setText(R.string.text_cancel);

            }
            adapter.notifyDataSetChanged();
        }
    };

    View.OnClickListener rightcomplete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing first keeps pre-selected items that were unchecked in this screen out of
            // the result, which is then rebuilt in list order.
            if (userActorBeen != null && userActorBeen.size() > 0) {
                userActorBeen.clear();
            }
            for (int i = 0; i < listBeans.size(); i++) {
                if (listBeans.get(i).getMclick()) {
                    userActorBeen.add(listBeans.get(i));
                }
            }
            Intent intent = new Intent();
            intent.putExtra("flag", flag);
            // The cast selects the Serializable overload of putExtra for the list.
            intent.putExtra("actorbean", (Serializable) userActorBeen);
            ChoosePriveActivity.this.setResult(302, intent);
            AppManager.getAppManager().finishActivity(ChoosePriveActivity.this);
        }
    };

    /**
     * 点击监听(多选)
     */

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Flips the tapped item's mclick; the refresh redraws its checked state.
            UserActorBean item = (UserActorBean) parent.getAdapter().getItem(position);
            if (!item.getMclick()) {
                item.setMclick(true);
            } else {
                item.setMclick(false);
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * 点击监听（单选）
     */
    AdapterView.OnItemClickListener singleItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserActorBean item = (UserActorBean) parent.getAdapter().getItem(position);
            Intent i = new Intent();
            // Returns at once with result code 301 and, unlike the multi-select path, no "flag"
            // extra.
            i.putExtra("actorbean", item);
            ChoosePriveActivity.this.setResult(301, i);
            AppManager.getAppManager().finishActivity(ChoosePriveActivity.this);

        }
    };

    public void getData() {
        //用户权限
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams mRequestParams = new RequestParams();
        RequestGet("/userPriv/getAllPriv", mRequestParams, new RequestListener() {
            @Override
            public void onSuccess(Object response) {

                JSONObject jsonObject = JSON.parseObject(response.toString());
                listBeans = JSON.parseArray(jsonObject.getJSONArray("obj").toString(), UserActorBean.class);
                // Resets every flag first, so any mclick value parsed from the JSON is ignored.
                for (int i = 0; i < listBeans.size(); i++) {
                    listBeans.get(i).setMclick(false);
                }
                // Example: a copyDept entry with userPriv "3" checks the fetched row whose
                // getUserPriv is "3"; the break ends the inner search at the first match.
                for (int i = 0; i < listBeans.size(); i++) {
                    for (int j = 0; j < userActorBeen.size(); j++) {
                        if (listBeans.get(i).getUserPriv().equals(userActorBeen.get(j).getUserPriv())) {
                            listBeans.get(i).setMclick(true);
                            break;
                        }
                    }
                }
                // On failure this is never reached, so the list gets no adapter or click
                // listeners.
                initView();
                adapter = new ChoosePriveAdapter(ChoosePriveActivity.this, listBeans);
                listView.setAdapter(adapter);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();        }


        });

    }
}
