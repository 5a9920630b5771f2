package com.jalnelor.chatdemo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.MyApplication;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.Session;
import com.jalnelor.chatdemo.bean.UserBean;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.lisener.MultiListener;
import com.jalnelor.chatdemo.ui.fragment.MessageListFragment;
import com.jalnelor.chatdemo.utils.LogWriteUtils;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.UnReadMessageHelp;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 聊天服务：启动时连接 XMPP 服务器并以 ChatConst.uid 登录（账号不存在时注册后再登录），
 * 进入本机记录中的群，接收单聊、群聊消息和群邀请。
 * <p>
 * 收到别人发的消息时：存入 ChatDbManager（uuid 已有的跳过），记未读（UnReadMessageHelp），
 * 然后发广播 "com.android.qq.addfriend"，extra "data" 为该 ChatMessageBean，"uuid" 为消息的 uuid
 * （撤回时为被撤回消息的 uuid，被撤回的那条在库中改为 type 6）。
 * 登录结束时发广播 "com.android.qq.is_login_success"，extra "isLoginSuccess"。
 */
public class MsfService extends Service {
    public static final String ACTION_MESSAGE = "com.android.qq.addfriend";
    public static final String ACTION_LOGIN = "com.android.qq.is_login_success";
    /** 聊天账号的密码（与选人界面注册账号时用的相同） */
    private static final String XMPP_PASSWORD = "123456";
    private static final String RESOURCE = "android";

    private static MsfService instance;
    private volatile boolean destroyed;
    private Thread loginThread;

    /** 正在运行的服务；没有时返回一个未启动的对象，对它 stopSelf / onDestroy 只断开连接 */
    public static synchronized MsfService getInstance() {
        if (instance == null) {
            instance = new MsfService();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (MsfService.class) {
            instance = this;
        }
        new File(ChatConst.voice_dir).mkdirs();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        login();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** 断开 XMPP 连接 */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        XmppConnectionManager.getInstance().disconnect();
        synchronized (MsfService.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private synchronized void login() {
        if (loginThread != null && loginThread.isAlive()) {
            return;
        }
        destroyed = false;
        loginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    XMPPConnection conn = XmppConnectionManager.getInstance().connect();
                    if (destroyed) {
                        conn.disconnect();
                        return;
                    }
                    try {
                        conn.login(ChatConst.uid, XMPP_PASSWORD, RESOURCE);
                    } catch (XMPPException e) {
                        // 账号还没有：在这个（已加密、未登录的）连接上注册，再用新连接登录
                        if (!conn.isConnected() || XmppUtil.register(conn, ChatConst.uid, XMPP_PASSWORD) != 1 || destroyed) {
                            throw e;
                        }
                        conn = XmppConnectionManager.getInstance().connect();
                        conn.login(ChatConst.uid, XMPP_PASSWORD, RESOURCE);
                    }
                    conn.addPacketListener(new PacketListener() {
                        @Override
                        public void processPacket(Packet packet) {
                            receive(getApplicationContext(), (Message) packet, null);
                        }
                    }, new MessageTypeFilter(Message.Type.chat));
                    MultiUserChat.addInvitationListener(conn, new InvitationListener() {
                        @Override
                        public void invitationReceived(Connection connection, String room, String inviter, String reason, String password, Message message) {
                            MultiUserChat muc = XmppUtil.joinRoom(connection.getUser(), password, room);
                            muc.addMessageListener(new MultiListener(room, getApplicationContext()));
                        }
                    });
                    joinSavedRooms();
                    ok = true;
                    LogWriteUtils.saveContent2File("im login ok " + ChatConst.uid);
                } catch (Exception e) {
                    LogWriteUtils.saveContent2File("im login fail " + ChatConst.XMPP_HOSTOUT + ":" + ChatConst.XMPP_PORT + " " + e.getMessage());
                }
                if (!destroyed) {
                    Intent intent = new Intent(ACTION_LOGIN);
                    intent.putExtra("isLoginSuccess", ok);
                    sendBroadcast(intent);
                }
            }
        });
        loginThread.start();
    }

    /** 进入本机记录中出现过的群 */
    private void joinSavedRooms() {
        List<ChatMessageBean> list = new ChatDbManager().getQueryBuilder()
                .where(ChatMessageBeanDao.Properties.UserName.like("%@" + ChatConst.ROOM_SERVICE + "%"),
                        ChatMessageBeanDao.Properties.OwnerID.eq(ChatConst.uid))
                .list();
        Set<String> rooms = new LinkedHashSet<>();
        for (ChatMessageBean bean : list) {
            rooms.add(bean.getUserName());
        }
        for (String room : rooms) {
            XmppUtil.getMuc(null, room);
        }
    }

    /**
     * 处理收到的消息。room 为群 JID（群消息）或 null（单聊）。自己发出的群消息和没有内容的消息不处理。
     */
    public static synchronized void receive(Context context, Message msg, String room) {
        if (msg.getBody() == null || msg.getFrom() == null) {
            return;
        }
        Context app = MyApplication.getContext() != null ? MyApplication.getContext() : context;
        boolean group = room != null;
        String sender = group ? StringUtils.parseResource(msg.getFrom()) : StringUtils.parseName(msg.getFrom());
        if (TextUtils.isEmpty(sender) || sender.equals(ChatConst.uid)) {
            return;
        }
        Session session;
        try {
            session = JSON.parseObject(msg.getBody(), Session.class);
        } catch (Exception e) {
            session = null;
        }
        if (session == null || session.getType() == null) {
            session = new Session();
            session.setType("text");
            session.setData(msg.getBody());
        }
        String uuid = !TextUtils.isEmpty(session.getUuid()) ? session.getUuid() : msg.getPacketID();
        ChatDbManager db = new ChatDbManager();
        UserBean user = MessageListFragment.getUserbean(app, sender);
        String senderName = user != null && user.getUserName() != null ? user.getUserName()
                : (session.getName() == null ? "" : session.getName());

        ChatMessageBean bean = new ChatMessageBean();
        bean.setUuid(uuid);
        bean.setTime(parseTime(session.getSend_time()));
        bean.setGUserID(sender);
        bean.setGUserName(senderName);
        bean.setAvatar(user != null ? user.getAvatar() : "");
        bean.setSendState(1);
        bean.setMessagetype(group ? 1 : 0);
        if (group) {
            bean.setUserName(room);
            XmppUtil.putRoomName(room, session.getGroupname());
            bean.setUserId(XmppUtil.getHostedRoomName(room));
        } else {
            bean.setUserName(sender);
            bean.setUserId(senderName);
        }

        String type = session.getType();
        String text = session.getData() == null ? "" : String.valueOf(session.getData());
        if ("withdraw".equals(type)) {
            String delUuid = session.getDel_uuid();
            ChatMessageBean old = TextUtils.isEmpty(delUuid) ? null : db.getQueryBuilder()
                    .where(ChatMessageBeanDao.Properties.Uuid.eq(delUuid)).build().unique();
            if (old != null) {
                if (old.getType() == 6 || old.getType() == 999) {
                    return;
                }
                old.setType(6);
                db.getAbstractDao().update(old);
            }
            bean.setType(6);
            bean.setUserContent(group ? senderName + app.getString(R.string.withdraw_a_message)
                    : app.getString(R.string.towithdraw_a_message));
            broadcast(app, bean, delUuid);
            return;
        }
        if (!db.getQueryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list().isEmpty()) {
            return;
        }
        if ("img".equals(type)) {
            JSONObject file = object(session.getData());
            bean.setType(2);
            bean.setUserContent("[" + app.getString(R.string.img) + "]");
            bean.setImageUrl(file.getString("file_url"));
            bean.setImageIconUrl(file.getString("thumbnail_url"));
            bean.setImageLocal("");
        } else if ("voice".equals(type)) {
            JSONObject file = object(session.getData());
            bean.setType(4);
            bean.setUserContent("[" + app.getString(R.string.voice) + "]");
            bean.setUserVoiceUrl(file.getString("file_url"));
            try {
                bean.setUserVoiceTime(Float.parseFloat(session.getVoice_time()));
            } catch (Exception e) {
                bean.setUserVoiceTime(0);
            }
            String path = ChatConst.voice_dir + System.currentTimeMillis() + ".aac";
            bean.setUserVoicePath(path);
            if (!TextUtils.isEmpty(bean.getUserVoiceUrl())) {
                MessageListFragment.downTheVoice(bean.getUserVoiceUrl(), path);
            }
        } else if ("file".equals(type)) {
            JSONObject file = object(session.getData());
            bean.setType(8);
            bean.setImageLocal(file.getString("file_url"));
            bean.setImageUrl(file.getString("file_name"));
            bean.setImageIconUrl(UtilsTool.KbtoMB(file.getString("file_size")));
            bean.setUserContent("[" + file.getString("file_name") + "]");
        } else if ("local".equals(type)) {
            String[] parts = text.split("\\|");
            bean.setType(10);
            bean.setUserContent("[" + app.getString(R.string.position) + "]");
            bean.setImageUrl(parts[0]);
            bean.setImageIconUrl(parts.length > 1 ? parts[1] : "");
            bean.setImageLocal(parts.length > 2 ? parts[2] : "");
            bean.setUserVoicePath("");
        } else if ("groupgeneral".equals(type)) {
            bean.setType(12);
            bean.setUserContent(senderName + text.replace("^|", ""));
            String rename = app.getString(R.string.change_group_name) + ":";
            if (group && text.startsWith(rename)) {
                String name = text.substring(rename.length());
                bean.setUserId(name);
                renameRoom(db, room, name);
            }
        } else {
            bean.setType(0);
            bean.setUserContent(text.replace("^|", ""));
        }
        db.insert(bean);
        UnReadMessageHelp.addData(bean);
        broadcast(app, bean, uuid);
    }

    private static void renameRoom(ChatDbManager db, String room, String name) {
        XmppUtil.putRoomName(room, name);
        List<ChatMessageBean> beans = db.getQueryBuilder().where(ChatMessageBeanDao.Properties.UserName.eq(room)).list();
        for (ChatMessageBean b : beans) {
            b.setUserId(name);
        }
        db.getAbstractDao().updateInTx(beans);
    }

    private static void broadcast(Context context, ChatMessageBean bean, String uuid) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.putExtra("data", bean);
        intent.putExtra("uuid", uuid);
        context.sendBroadcast(intent);
    }

    private static JSONObject object(Object data) {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        try {
            JSONObject object = JSON.parseObject(String.valueOf(data));
            return object == null ? new JSONObject() : object;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** 发送时间（秒，可带小数；或毫秒）换成毫秒，没有时取当前时间 */
    private static long parseTime(String sendTime) {
        try {
            if (sendTime.contains(".") || sendTime.length() <= 10) {
                return (long) (Double.parseDouble(sendTime) * 1000);
            }
            return Long.parseLong(sendTime);
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
