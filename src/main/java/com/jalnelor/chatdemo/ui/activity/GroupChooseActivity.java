package com.jalnelor.chatdemo.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.Session;
import com.jalnelor.chatdemo.bean.UserBean;
import com.jalnelor.chatdemo.http.RequestListener;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.ui.BaseActivity;
import com.jalnelor.chatdemo.utils.Cfg;
import com.jalnelor.chatdemo.utils.LogUtil;
import com.jalnelor.chatdemo.utils.MyDialogTool;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The members of a group (extra "data", UserBean JSON).
 * flag 3: pick one to mention; the result carries the name as "text".
 * flag 1: the member list of the settings; the owner (listed first) may tick members and remove
 * them from the group (extra "jid"), the result carries their uids as "deleteDiscuMember".
 * Others open a member's details.
 */
public class GroupChooseActivity extends BaseActivity {

    private final List<UserBean> members = new ArrayList<>();
    private final List<String> checked = new ArrayList<>();
    private int flag;
    private boolean canRemove;
    private String jid;
    private TextView right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_choose);
        flag = getIntent().getIntExtra("flag", 1);
        jid = getIntent().getStringExtra("jid");
        String myUid = Cfg.loadStr(this, "uid", "");
        List<UserBean> data = JSON.parseArray(getIntent().getStringExtra("data"), UserBean.class);
        if (data != null) {
            for (UserBean bean : data) {
                // One cannot mention oneself.
                if (flag == 3 && TextUtils.equals(bean.getUid(), myUid)) {
                    continue;
                }
                members.add(bean);
            }
        }
        canRemove = flag == 1 && !TextUtils.isEmpty(jid) && data != null && !data.isEmpty()
                && TextUtils.equals(data.get(0).getUid(), myUid);

        TextView title = (TextView) findViewById(R.id.textTitleName);
        String text = getIntent().getStringExtra("title");
        title.setText(flag == 1 ? text + "(" + members.size() + ")" : text);
        right = (TextView) findViewById(R.id.textTitleRight);
        right.setText(R.string.chat_remove_member);
        right.setVisibility(View.GONE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRemove();
            }
        });

        ListView list = (ListView) findViewById(R.id.chat_group_list);
        final MemberAdapter adapter = new MemberAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBean bean = members.get(position);
                if (flag == 3) {
                    Intent intent = new Intent();
                    intent.putExtra("text", bean.getUserName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (canRemove && position != 0) {
                    if (!checked.remove(bean.getUid())) {
                        checked.add(bean.getUid());
                    }
                    right.setVisibility(checked.isEmpty() ? View.GONE : View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(UtilsTool.getAppInfo(GroupChooseActivity.this),
                            "com.gartelio.xtongda.content.PersonalDetailActivity"));
                    intent.putExtra("uid", bean.getUid());
                    intent.putExtra("username", bean.getUserName());
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
            }
        });
    }

    private void confirmRemove() {
        if (checked.isEmpty()) {
            return;
        }
        MyDialogTool.showCustomDialog(this, getString(R.string.chat_remove_member_confirm, checked.size()),
                new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        removeMembers();
                    }

                    @Override
                    public void setOnCancelListener() {
                    }
                });
    }

    /** Asks the server to take the ticked members out of the room, then tells the group. */
    private void removeMembers() {
        final List<String> uids = new ArrayList<>(checked);
        final StringBuilder names = new StringBuilder();
        for (UserBean bean : members) {
            if (uids.contains(bean.getUid())) {
                names.append(names.length() > 0 ? "," : "").append(bean.getUserName());
            }
        }
        RequestParams params = new RequestParams();
        params.put("flag", "11");
        params.put("room_id", jid);
        params.put("delete_uid", TextUtils.join(",", uids));
        params.put("opt", "1");
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/getOutPerson", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                sendGroupNotice(names + getString(R.string.chat_removed_from_group));
                Toast.makeText(GroupChooseActivity.this, R.string.chat_remove_member_ok, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("deleteDiscuMember", JSON.toJSONString(uids));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Object obj) {
                Toast.makeText(GroupChooseActivity.this, R.string.chat_setting_exit_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A group notice over XMPP, and its copy on the server. */
    private void sendGroupNotice(String text) {
        Long time = TimeUtil.getNormolLongTime();
        String packetID = UUID.randomUUID().toString();
        Session session = new Session();
        session.setType("groupgeneral");
        session.setData(text);
        session.setName(ChatConst.username);
        session.setGroupname(getIntent().getStringExtra("subjectName"));
        session.setSend_time(TimeUtil.getMyStringTime(time));
        Message msg = new Message();
        msg.setPacketID(packetID);
        msg.setType(Message.Type.groupchat);
        msg.setBody(JSON.toJSONString(session));
        msg.setFrom(ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        msg.setTo(jid);
        try {
            if (XmppConnectionManager.getInstance().getConnection() != null) {
                MultiUserChat muc = XmppUtil.getMuc(new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), jid), jid);
                if (muc != null) {
                    muc.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            LogUtil.e("TAG_GSB", "notice-err==" + e.getMessage());
        }
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("from_uid", ChatConst.uid);
        params.put("uuid", packetID);
        params.put("to_uid", jid);
        params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("of_to", jid);
        params.put("content", text);
        params.put("type", "groupgeneral");
        params.put("stime", TimeUtil.getMyStringTime(time));
        params.put("msg_type", "1");
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/putMessage", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFailure(Object obj) {
                LogUtil.e("TAG_GSB", "notice-net-fail");
            }
        });
    }

    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public UserBean getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupChooseActivity.this).inflate(R.layout.item_chat_group_choose, parent, false);
            }
            UserBean bean = members.get(position);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.chat_member_avatar);
            TextView name = (TextView) convertView.findViewById(R.id.chat_member_name);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.chat_member_check);
            name.setText(bean.getUserName());
            UtilsTool.imageload_Circle(GroupChooseActivity.this, avatar, bean.getAvatar(), bean.getUserName(), bean.getUid());
            check.setVisibility(canRemove && position != 0 ? View.VISIBLE : View.GONE);
            check.setChecked(checked.contains(bean.getUid()));
            return convertView;
        }
    }
}
