package com.gartelio.xtongda.content.cahe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.model.cahe.EventInfoBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;

import java.util.List;

/**
 * 事件分派单：flag "add" 新建，"detail" 打开草稿（extra eventInfo）。
 * 保存只存草稿（flowStatus 0），提交分派给所选人员（flowStatus 1）；返回 RESULT_OK，item "0" 未分派页、"1" 已分派页。
 */
public class EventAssignAddActivity extends BaseActivity implements View.OnClickListener {
    private TextView grid, time, user;
    private EditText address, desribe;
    private String flag, gridId, userId;
    private EventInfoBean mEventBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_assign_add);
        ((TextView) findViewById(R.id.textTitleName)).setText("事件分派单");
        grid = (TextView) findViewById(R.id.event_assign_grid);
        time = (TextView) findViewById(R.id.event_assign_time);
        user = (TextView) findViewById(R.id.event_assign_user);
        address = (EditText) findViewById(R.id.event_assign_address);
        desribe = (EditText) findViewById(R.id.event_assign_desribe);
        grid.setOnClickListener(this);
        user.setOnClickListener(this);
        findViewById(R.id.event_assign_save).setOnClickListener(this);
        findViewById(R.id.event_assign_submit).setOnClickListener(this);
        flag = getIntent().getStringExtra("flag");
        if ("detail".equals(flag)) {
            mEventBean = (EventInfoBean) getIntent().getSerializableExtra("eventInfo");
            gridId = mEventBean.getGridId();
            userId = mEventBean.getAllUserId();
            grid.setText(mEventBean.getGridName());
            time.setText(mEventBean.getDateTime());
            user.setText(mEventBean.getAllUserName());
            address.setText(mEventBean.getLocation());
            desribe.setText(mEventBean.getEventInfo());
        } else {
            time.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_assign_grid:
                Intent intent = new Intent(mContext, CheckGridActivity.class);
                intent.putExtra("url", "/gridInfo/gridSettingsTree?deptId=0&typeId=1");
                startActivityForResult(intent, 105);
                break;
            case R.id.event_assign_user:
                startActivityForResult(new Intent(mContext, ChoosePeoActivity.class), 1010);
                break;
            case R.id.event_assign_save:
                send("0");
                break;
            case R.id.event_assign_submit:
                send("1");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == 105) {
            gridId = data.getStringExtra("gridId");
            grid.setText(data.getStringExtra("gridName"));
        } else if (requestCode == 1010) {
            List<UserBean> users = JSON.parseArray(data.getStringExtra("user"), UserBean.class);
            if (users != null && users.size() > 0) {
                userId = users.get(0).getUserId();
                user.setText(users.get(0).getUserName());
            }
        }
    }

    private void send(final String flowStatus) {
        if (TextUtils.isEmpty(gridId)) {
            ShowToast("网格名称不能为空");
            return;
        }
        if ("1".equals(flowStatus) && TextUtils.isEmpty(userId)) {
            ShowToast("分派人员不能为空");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("flowStatus", flowStatus);
        params.put("gridId", gridId);
        params.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
        params.put("dateTime", time.getText().toString().trim());
        params.put("location", address.getText().toString().trim());
        params.put("eventInfo", desribe.getText().toString().trim());
        params.put("allUserId", userId == null ? "" : userId);
        String url = "/gridEventParting/addGridEvent";
        if (mEventBean != null) {
            params.put("eventId", mEventBean.getEventId());
            url = "/gridEventParting/updateByPrimaryKeySelective";
        }
        DialogUtil.getInstance().showProgressDialog(this);
        RequestPost_Host(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject obj = JSON.parseObject(o.toString());
                if (obj.getBooleanValue("flag")) {
                    setResult(RESULT_OK, getIntent().putExtra("item", flowStatus));
                    AppManager.getAppManager().finishActivity(EventAssignAddActivity.this);
                } else {
                    ShowToast(obj.getString("msg"));
                }
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }
}
