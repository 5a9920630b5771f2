package com.gartelio.xtongda.content.cahe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.cahe.AirWrBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DateUtils;

/**
 * 空气巡查单：type "add" 新建（巡查时间、地点、情况），"detail" 只读查看（extra id）。
 */
public class AirWrNewActivity extends BaseActivity {
    private TextView time, save;
    private EditText location, situation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_wr_new);
        ((TextView) findViewById(R.id.textTitleName)).setText(getIntent().getStringExtra("title"));
        time = (TextView) findViewById(R.id.air_wr_time);
        location = (EditText) findViewById(R.id.air_wr_location);
        situation = (EditText) findViewById(R.id.air_wr_situation);
        save = (TextView) findViewById(R.id.air_wr_save);
        if ("detail".equals(getIntent().getStringExtra("type"))) {
            save.setVisibility(View.GONE);
            location.setEnabled(false);
            situation.setEnabled(false);
            RequestParams params = new RequestParams();
            params.put("patrolId", getIntent().getStringExtra("id"));
            RequestGet("/communitypatrol/getPatrolInfoById", params, new RequestListener() {
                @Override
                public void onSuccess(Object o) {
                    JSONObject obj = JSON.parseObject(o.toString());
                    if (obj.getBooleanValue("flag")) {
                        AirWrBean.DataBean bean = obj.getObject("data", AirWrBean.DataBean.class);
                        time.setText(bean.getPatrolTime());
                        location.setText(bean.getLocation());
                        situation.setText(bean.getSituation());
                    }
                }

                @Override
                public void onFailure(Object o) {
                    ShowToast(getString(R.string.err_msg_upload));
                }
            });
        } else {
            time.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }
    }

    private void save() {
        if (TextUtils.isEmpty(location.getText().toString().trim())) {
            ShowToast("巡查地点不能为空");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("patrolTime", time.getText().toString());
        params.put("location", location.getText().toString().trim());
        params.put("situation", situation.getText().toString().trim());
        RequestPost_Host("/communitypatrol/addPatrolInfo", params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                if (JSON.parseObject(o.toString()).getBooleanValue("flag")) {
                    setResult(RESULT_OK);
                    AppManager.getAppManager().finishActivity(AirWrNewActivity.this);
                }
            }

            @Override
            public void onFailure(Object o) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }
}
