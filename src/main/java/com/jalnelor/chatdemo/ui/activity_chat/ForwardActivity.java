package com.jalnelor.chatdemo.ui.activity_chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.Session;
import com.jalnelor.chatdemo.bean.SessionDataBean;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.http.RequestListener;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.ui.BaseActivity;
import com.jalnelor.chatdemo.ui.adapter.MessageListAdapter;
import com.jalnelor.chatdemo.utils.FileUtil;
import com.jalnelor.chatdemo.utils.LogUtil;
import com.jalnelor.chatdemo.utils.MyDialogTool;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Forwards one stored message (extra "uuid") to a conversation picked from the recent ones.
 * Text and locations are sent again as they are; pictures and files are uploaded again from
 * their copy on this device.
 */
public class ForwardActivity extends BaseActivity {

    private final ArrayList<ChatMessageBean> conversations = new ArrayList<>();
    private ChatDbManager mChatDbManager;
    private ChatMessageBean message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_forward);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.chat_forward_title);
        mChatDbManager = new ChatDbManager();
        String uuid = getIntent().getStringExtra("uuid");
        List found = mChatDbManager.getAbstractDao().queryBuilder()
                .where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list();
        if (found == null || found.isEmpty()) {
            Toast.makeText(this, R.string.chat_forward_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        message = (ChatMessageBean) found.get(0);
        loadConversations();
        findViewById(R.id.chat_forward_empty).setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = (ListView) findViewById(R.id.chat_forward_list);
        list.setAdapter(new MessageListAdapter(this, conversations));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ChatMessageBean target = conversations.get(position);
                String name = TextUtils.isEmpty(target.getUserId()) ? target.getUserName() : target.getUserId();
                MyDialogTool.showCustomDialog(ForwardActivity.this, getString(R.string.chat_forward_confirm, name),
                        new MyDialogTool.DialogCallBack() {
                            @Override
                            public void setOnConfrimListener() {
                                forward(target);
                            }

                            @Override
                            public void setOnCancelListener() {
                            }
                        });
            }
        });
    }

    /** The latest stored message of each conversation, newest first. */
    private void loadConversations() {
        List rows = mChatDbManager.getAbstractDao().queryBuilder().build().list();
        Map<String, ChatMessageBean> latest = new LinkedHashMap<>();
        for (Object row : rows) {
            ChatMessageBean bean = (ChatMessageBean) row;
            if (bean.getType() == 999 || TextUtils.isEmpty(bean.getUserName()) || bean.getTime() == null) {
                continue;
            }
            ChatMessageBean known = latest.get(bean.getUserName());
            if (known == null || known.getTime() < bean.getTime()) {
                latest.put(bean.getUserName(), bean);
            }
        }
        conversations.addAll(latest.values());
        Collections.sort(conversations, new Comparator<ChatMessageBean>() {
            @Override
            public int compare(ChatMessageBean a, ChatMessageBean b) {
                return b.getTime().compareTo(a.getTime());
            }
        });
    }

    /** The copy of a picture or file on this device, or null. */
    private String localFile() {
        int type = message.getType();
        if (type == 2 || type == 3) {
            return FileUtil.chackfile(message.getImageLocal()) ? message.getImageLocal() : null;
        }
        if (FileUtil.chackfile(message.getImageLocal())) {
            return message.getImageLocal();
        }
        String name = message.getImageUrl();
        if (!TextUtils.isEmpty(name) && FileUtil.findPhotoFromSDCard(ChatConst.PATH + "CaChe", name)) {
            return ChatConst.PATH + "CaChe/" + name;
        }
        return null;
    }

    private void forward(final ChatMessageBean target) {
        if (XmppConnectionManager.getInstance().getConnection() == null
                || !XmppConnectionManager.getInstance().getConnection().isConnected()) {
            Toast.makeText(this, R.string.net_error1, Toast.LENGTH_SHORT).show();
            return;
        }
        final String to = target.getUserName();
        final boolean group = to.contains("@");
        final String toNoPq = group && to.contains("pq") ? to.split("pq")[1] : to;
        int type = message.getType();
        final String kind;
        final int sentType;
        String content = null;
        String path = null;
        if (type == 0 || type == 1) {
            kind = "text";
            sentType = 1;
            content = message.getUserContent();
        } else if (type == 10 || type == 11) {
            kind = "local";
            sentType = 11;
            content = message.getImageUrl() + "|" + message.getImageIconUrl() + "|" + message.getImageLocal();
        } else if (type == 2 || type == 3 || type == 8 || type == 9) {
            kind = type == 2 || type == 3 ? "img" : "file";
            sentType = type == 2 || type == 3 ? 3 : 9;
            path = localFile();
            if (path == null) {
                Toast.makeText(this, R.string.chat_forward_need_local, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(this, R.string.chat_forward_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        final String uuid = UUID.randomUUID().toString();
        final Long time = TimeUtil.getNormolLongTime();
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", to);
        params.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("type", kind);
        params.put("stime", TimeUtil.getMyStringTime(time));
        if (content != null) {
            params.put("flag", "1");
            params.put("content", content);
        } else {
            params.put("flag", "3");
            params.put("file", new File(path));
            params.put("charset", "utf-8");
        }
        if (!group) {
            params.put("of_to", to + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type", "0");
        } else {
            params.put("of_to", content != null ? toNoPq : to);
            params.put("msg_type", "1");
        }
        final String sentContent = content;
        final String sentPath = path;
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/putMessage", params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                SessionDataBean answer = JSON.parseObject(object.toString(), SessionDataBean.class);
                if (answer == null || !("ok".equals(answer.getStatus()) || "IMok".equals(answer.getStatus()))) {
                    Toast.makeText(ForwardActivity.this, R.string.chat_forward_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!sendXmpp(target, kind, sentContent, answer, time, uuid)) {
                    Toast.makeText(ForwardActivity.this, R.string.chat_forward_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                store(target, sentType, sentContent, sentPath, answer, time, uuid);
                sendBroadcast(new Intent("com.android.qq.addfriend"));
                Toast.makeText(ForwardActivity.this, R.string.chat_forward_ok, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Object object) {
                Toast.makeText(ForwardActivity.this, R.string.chat_forward_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean sendXmpp(ChatMessageBean target, String kind, String content, SessionDataBean fileUrl, Long time, String uuid) {
        String to = target.getUserName();
        Session session = new Session();
        session.setType(kind);
        if (content != null) {
            session.setData(content);
        } else {
            session.setData(fileUrl);
        }
        session.setVoice_time("0.0");
        session.setSend_time(TimeUtil.getMyStringTime(time));
        session.setName(ChatConst.username);
        session.setUuid(uuid);
        Message msg = new Message();
        msg.setPacketID(uuid);
        try {
            if (!to.contains("@")) {
                msg.setBody(JSON.toJSONString(session));
                XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(), msg, to);
            } else {
                String room = to.split("@")[0];
                String roomNoPq = room.contains("pq") ? room.split("pq")[1] : room;
                session.setGroupname(target.getUserId());
                msg.setBody(JSON.toJSONString(session));
                msg.setType(Message.Type.groupchat);
                msg.setFrom(ChatConst.uid + "@" + ChatConst.XMPP_HOST);
                msg.setTo(roomNoPq + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName());
                MultiUserChat muc = XmppUtil.getMuc(new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), to), to);
                if (muc == null) {
                    return false;
                }
                muc.sendMessage(msg);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("TAG_GSB", "forward-err==" + e.getMessage());
            return false;
        }
    }

    /** Keeps the forwarded message in the target conversation, as the chat keeps what it sends. */
    private void store(ChatMessageBean target, int type, String content, String path, SessionDataBean fileUrl, Long time, String uuid) {
        ChatMessageBean bean = new ChatMessageBean();
        bean.setUserName(target.getUserName());
        bean.setUserId(target.getUserId());
        bean.setTime(time);
        bean.setType(type);
        bean.setUuid(uuid);
        bean.setSendState(1);
        bean.setGUserID(ChatConst.uid);
        bean.setGUserName(ChatConst.username);
        bean.setAvatar(ChatConst.avatar);
        if (type == 1) {
            bean.setUserContent(content);
        } else if (type == 11) {
            bean.setUserContent("[" + getString(R.string.position) + "]");
            bean.setImageUrl(message.getImageUrl());
            bean.setImageIconUrl(message.getImageIconUrl());
            bean.setImageLocal(message.getImageLocal());
        } else if (type == 3) {
            bean.setUserContent("[" + getString(R.string.img) + "]");
            bean.setImageLocal(path);
            bean.setImageUrl(fileUrl.getFile_url());
            bean.setImageIconUrl(fileUrl.getThumbnail_url());
        } else {
            bean.setUserContent("[" + message.getImageUrl() + "]");
            bean.setImageUrl(TextUtils.isEmpty(fileUrl.getFile_name()) ? message.getImageUrl() : fileUrl.getFile_name());
            bean.setImageIconUrl(fileUrl.getFile_size());
            bean.setImageLocal(fileUrl.getFile_url());
        }
        mChatDbManager.insert(bean);
    }
}
