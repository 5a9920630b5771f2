package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ChoosePeoAdapter;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.Cfg;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件的全部收件人（或抄送人）；点击进入个人资料
 */
public class EmailPeoActivity extends BaseActivity {
    private List<UserBean> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_peo);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.email_peo_title);
        List<UserBean> bean = (List<UserBean>) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            users.addAll(bean);
        }
        ListView listView = (ListView) findViewById(R.id.lv_email_peo);
        listView.setAdapter(new ChoosePeoAdapter(this, users, "show"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBean user = users.get(position);
                if (Cfg.loadStr(getApplicationContext(), "userId", "").equals(user.getUserId())) {
                    return;
                }
                Intent intent = new Intent(EmailPeoActivity.this, PersonalDetailActivity.class);
                intent.putExtra("userId", user.getUserId());
                intent.putExtra("username", user.getUserName());
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        });
    }
}
