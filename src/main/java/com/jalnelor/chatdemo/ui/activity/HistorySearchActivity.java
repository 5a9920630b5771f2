package com.jalnelor.chatdemo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.ui.BaseActivity;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;
import com.jalnelor.chatdemo.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches the stored messages of one conversation (extra "jid") for a word. A hit opens the
 * conversation read-only (chatflag 3) with enough messages loaded to reach it.
 */
public class HistorySearchActivity extends BaseActivity {

    private final List<ChatMessageBean> all = new ArrayList<>();
    private final List<ChatMessageBean> hits = new ArrayList<>();
    private String jid;
    private String subjectName;
    private TextView empty;
    private ResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history_search);
        jid = getIntent().getStringExtra("jid");
        subjectName = getIntent().getStringExtra("subjectName");
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.chat_history_title);
        empty = (TextView) findViewById(R.id.chat_history_empty);
        loadMessages();

        ListView list = (ListView) findViewById(R.id.chat_history_list);
        adapter = new ResultAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAt(hits.get(position));
            }
        });
        EditText input = (EditText) findViewById(R.id.chat_history_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    /** The conversation's messages that are not deleted, newest first. */
    private void loadMessages() {
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        List rows = new ChatDbManager().getAbstractDao().queryBuilder()
                .where(ChatMessageBeanDao.Properties.UserName.eq(jid)).build().list();
        for (Object row : rows) {
            ChatMessageBean bean = (ChatMessageBean) row;
            if (bean.getType() != 999 && bean.getTime() != null) {
                all.add(bean);
            }
        }
        Collections.sort(all, new Comparator<ChatMessageBean>() {
            @Override
            public int compare(ChatMessageBean a, ChatMessageBean b) {
                return b.getTime().compareTo(a.getTime());
            }
        });
    }

    private void search(String word) {
        hits.clear();
        if (word.length() > 0) {
            for (ChatMessageBean bean : all) {
                if (bean.getUserContent() != null && bean.getUserContent().contains(word)) {
                    hits.add(bean);
                }
            }
        }
        empty.setVisibility(word.length() > 0 && hits.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** Opens the conversation with the messages from the newest back to the hit. */
    private void openAt(ChatMessageBean hit) {
        int num = all.indexOf(hit) + 1;
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userName", jid);
        intent.putExtra("useRealName", subjectName);
        intent.putExtra("chatflag", 3);
        intent.putExtra("num", Math.max(num, 20));
        startActivity(intent);
    }

    private String senderOf(ChatMessageBean bean) {
        if (bean.getType() % 2 == 1) {
            return ChatConst.username;
        }
        if (jid.contains("@") && !TextUtils.isEmpty(bean.getGUserName())) {
            return bean.getGUserName();
        }
        return TextUtils.isEmpty(bean.getUserId()) ? subjectName : bean.getUserId();
    }

    private class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hits.size();
        }

        @Override
        public ChatMessageBean getItem(int position) {
            return hits.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(HistorySearchActivity.this).inflate(R.layout.item_chat_history, parent, false);
            }
            ChatMessageBean bean = hits.get(position);
            ((TextView) convertView.findViewById(R.id.chat_history_name)).setText(senderOf(bean));
            ((TextView) convertView.findViewById(R.id.chat_history_time)).setText(TimeUtil.getTime(bean.getTime(), null));
            ((TextView) convertView.findViewById(R.id.chat_history_content)).setText(bean.getUserContent());
            return convertView;
        }
    }
}
