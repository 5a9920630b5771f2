package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票结果中一个选项的投票人。由 VoteWidget2 打开：itemname 为选项，voteUser 为投票人（逗号分隔），
 * VoteItemBean 为该投票的 anonymous，"0" 为匿名投票，不列出投票人。
 */
public class VoteDetailActivity3 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail3);
        ((TextView) findViewById(R.id.textTitleName)).setText(getIntent().getStringExtra("itemname"));
        ListView listView = (ListView) findViewById(R.id.vote_user_list);
        TextView tip = (TextView) findViewById(R.id.vote_user_tip);
        List<String> users = new ArrayList<String>();
        String voteUser = getIntent().getStringExtra("voteUser");
        if (!TextUtils.isEmpty(voteUser)) {
            for (String user : voteUser.split(",")) {
                if (!user.trim().isEmpty()) {
                    users.add(user.trim());
                }
            }
        }
        if ("0".equals(getIntent().getStringExtra("VoteItemBean"))) {
            tip.setText(R.string.vote_anonymous);
            listView.setVisibility(View.GONE);
        } else if (users.isEmpty()) {
            tip.setText(R.string.vote_nobody);
            listView.setVisibility(View.GONE);
        } else {
            tip.setText(getString(R.string.vote_users, users.size()));
            listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_vote_user, users));
        }
    }
}
