package com.jalnelor.chatdemo.xmppUtil;

import android.app.Activity;
import android.text.TextUtils;

import com.gartelio.xtongda.MyApplication;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.lisener.MultiListener;
import com.jalnelor.chatdemo.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * XMPP 的常用操作：注册账号、单聊发消息、进群、查群名称。
 * 已进入的群按群 JID 记在 rooms 中（只对当前连接有效）。
 */
public class XmppUtil {
    private static final Map<String, MultiUserChat> rooms = new HashMap<>();
    private static Connection roomsConnection;
    private static final Map<String, String> roomNames = new HashMap<>();

    /**
     * 在服务器上注册账号。
     *
     * @return 1 注册成功，2 账号已存在，0 服务器没有回应或未连接，3 注册失败
     */
    public static int register(XMPPConnection con, String account, String password) {
        if (con == null || !con.isConnected()) {
            return 0;
        }
        Registration reg = new Registration();
        reg.setType(IQ.Type.SET);
        reg.setTo(con.getServiceName());
        Map<String, String> attributes = new HashMap<>();
        attributes.put("username", account);
        attributes.put("password", password);
        reg.setAttributes(attributes);
        PacketFilter filter = new AndFilter(new PacketIDFilter(reg.getPacketID()), new PacketTypeFilter(IQ.class));
        PacketCollector collector = con.createPacketCollector(filter);
        try {
            con.sendPacket(reg);
            IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            if (result == null) {
                return 0;
            }
            if (result.getType() == IQ.Type.RESULT) {
                return 1;
            }
            XMPPError error = result.getError();
            if (error != null && (error.getCode() == 409 || "conflict".equals(error.getCondition()))) {
                return 2;
            }
            return 3;
        } catch (IllegalStateException e) {
            return 0;
        } finally {
            collector.cancel();
        }
    }

    /**
     * 在子线程里注册账号（等服务器的回答），账号可用时（1 注册成功或 2 已存在）在 activity 的主线程上运行 then；
     * 其他结果什么也不做。
     */
    public static void registerThen(final Activity activity, final String account, final String password, final Runnable then) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = register(XmppConnectionManager.getInstance().getConnection(), account, password);
                if (status == 1 || status == 2) {
                    activity.runOnUiThread(then);
                }
            }
        }).start();
    }

    /**
     * 单聊：把 msg 发给账号 toUid（"账号@域名"）。
     */
    public static void sendMessage(XMPPConnection con, Message msg, String toUid) throws XMPPException {
        if (con == null || !con.isConnected()) {
            throw new XMPPException("not connected");
        }
        msg.setTo(toUid.contains("@") ? toUid : toUid + "@" + ChatConst.XMPP_HOST);
        msg.setType(Message.Type.chat);
        try {
            con.sendPacket(msg);
        } catch (IllegalStateException e) {
            throw new XMPPException(e);
        }
    }

    /**
     * 以 user 的账号（"账号@域名/资源" 中的账号）为昵称进入群 roomId，不取历史消息。
     * 进不去时仍返回群对象（未进入）。
     */
    public static synchronized MultiUserChat joinRoom(String user, String password, String roomId) {
        Connection con = XmppConnectionManager.getInstance().getConnection();
        MultiUserChat muc = joinedRoom(roomId);
        if (muc != null) {
            return muc;
        }
        muc = new MultiUserChat(con, roomId);
        try {
            join(muc, TextUtils.isEmpty(user) ? ChatConst.uid : StringUtils.parseName(user), password);
            rooms.put(roomId, muc);
        } catch (XMPPException e) {
            LogUtil.e("XmppUtil", "join " + roomId + " failed: " + e.getMessage());
        }
        return muc;
    }

    /**
     * 取可以发消息的群对象：已进入的群直接返回，否则进入该群并开始接收它的消息。
     * 没有连接或进不去时返回 null。muc 为调用方持有的群对象，已进入时直接使用。
     */
    public static synchronized MultiUserChat getMuc(MultiUserChat muc, String roomJid) {
        XMPPConnection con = XmppConnectionManager.getInstance().getConnection();
        if (con == null || !con.isConnected() || !con.isAuthenticated() || TextUtils.isEmpty(roomJid)) {
            return null;
        }
        MultiUserChat joined = joinedRoom(roomJid);
        if (joined != null) {
            return joined;
        }
        if (muc != null && muc.isJoined() && roomJid.equals(muc.getRoom())) {
            rooms.put(roomJid, muc);
            return muc;
        }
        MultiUserChat newMuc = new MultiUserChat(con, roomJid);
        try {
            join(newMuc, ChatConst.uid, null);
        } catch (XMPPException e) {
            LogUtil.e("XmppUtil", "join " + roomJid + " failed: " + e.getMessage());
            return null;
        }
        newMuc.addMessageListener(new MultiListener(roomJid, MyApplication.getContext()));
        rooms.put(roomJid, newMuc);
        return newMuc;
    }

    /**
     * 群的名称：先查记住的名称和本机消息记录，再查群服务 gsrooms.域名 的群列表；都没有时返回群号。
     */
    public static String getHostedRoomName(String roomJid) {
        if (TextUtils.isEmpty(roomJid)) {
            return "";
        }
        synchronized (roomNames) {
            if (roomNames.containsKey(roomJid)) {
                return roomNames.get(roomJid);
            }
        }
        List<ChatMessageBean> saved = new ChatDbManager().getQueryBuilder()
                .where(ChatMessageBeanDao.Properties.UserName.eq(roomJid), ChatMessageBeanDao.Properties.UserId.isNotNull())
                .orderDesc(ChatMessageBeanDao.Properties.Time).limit(1).list();
        if (!saved.isEmpty() && !TextUtils.isEmpty(saved.get(0).getUserId())) {
            putRoomName(roomJid, saved.get(0).getUserId());
            return saved.get(0).getUserId();
        }
        String roomId = StringUtils.parseName(roomJid);
        XMPPConnection con = XmppConnectionManager.getInstance().getConnection();
        if (con != null && con.isConnected() && con.isAuthenticated()) {
            try {
                for (HostedRoom room : MultiUserChat.getHostedRooms(con, ChatConst.ROOM_SERVICE + con.getServiceName())) {
                    if (roomJid.equals(room.getJid()) && !TextUtils.isEmpty(room.getName()) && !room.getName().equals(roomId)) {
                        putRoomName(roomJid, room.getName());
                        return room.getName();
                    }
                }
            } catch (XMPPException e) {
                LogUtil.e("XmppUtil", "room list: " + e.getMessage());
            }
        }
        return roomId;
    }

    /** 记下群名称（建群、改群名时） */
    public static void putRoomName(String roomJid, String name) {
        if (!TextUtils.isEmpty(roomJid) && !TextUtils.isEmpty(name)) {
            synchronized (roomNames) {
                roomNames.put(roomJid, name);
            }
        }
    }

    /** 记下已进入的群 */
    static synchronized void putRoom(String roomJid, MultiUserChat muc) {
        joinedRoom(roomJid);
        rooms.put(roomJid, muc);
    }

    /** 当前连接上已进入的群，没有时返回 null；连接换了时清空记录 */
    private static MultiUserChat joinedRoom(String roomJid) {
        Connection con = XmppConnectionManager.getInstance().getConnection();
        if (roomsConnection != con) {
            rooms.clear();
            roomsConnection = con;
        }
        MultiUserChat muc = rooms.get(roomJid);
        return muc != null && muc.isJoined() ? muc : null;
    }

    private static void join(MultiUserChat muc, String nickname, String password) throws XMPPException {
        DiscussionHistory history = new DiscussionHistory();
        history.setMaxStanzas(0);
        muc.join(nickname, TextUtils.isEmpty(password) ? null : password, history, SmackConfiguration.getPacketReplyTimeout());
    }
}
