package com.jalnelor.chatdemo.xmppUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.Session;
import com.jalnelor.chatdemo.bean.UserBean;
import com.jalnelor.chatdemo.http.RequestListener;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.lisener.MultiListener;
import com.jalnelor.chatdemo.ui.fragment.MessageListFragment;
import com.jalnelor.chatdemo.utils.CustomToast;
import com.jalnelor.chatdemo.utils.LogWriteUtils;
import com.jalnelor.chatdemo.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 建群（在后台线程中）：在群服务上建一个新群并进入，设置群名称，邀请成员，
 * 把群和成员报给 OA 服务器（/im/getPersonToRoom、/im/updateRoomName），发一条群通知，
 * 然后在主线程回调 isOK(群 JID, 群名称, 群号)。失败时提示，不回调。
 */
public class ForChoosePeople extends Thread {

    public interface MyIsOkCallBack {
        /**
         * @param userName    群 JID，例如 "g1700000000000123@gsrooms.xoa"
         * @param useRealName 群名称
         * @param roomName    群号（JID 中 @ 前的部分）
         */
        void isOK(String userName, String useRealName, String roomName);
    }

    private final String name;
    private final String jids;
    private final Context context;
    private final MyIsOkCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param name 群名称
     * @param jids 成员账号，用 "、" 分隔，第一个是自己
     */
    public ForChoosePeople(String name, String jids, Context context, MyIsOkCallBack callBack) {
        this.name = name;
        this.jids = jids;
        this.context = context.getApplicationContext();
        this.callBack = callBack;
    }

    @Override
    public void run() {
        LogWriteUtils.saveContent2File("create chatGroup step:1 members=" + jids);
        XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
        if (!conn.isConnected() || !conn.isAuthenticated()) {
            fail(R.string.connect_fail);
            return;
        }
        final String roomName = "g" + System.currentTimeMillis() + (100 + new Random().nextInt(900));
        final String roomJid = roomName + "@" + ChatConst.ROOM_SERVICE + conn.getServiceName();
        MultiUserChat muc = new MultiUserChat(conn, roomJid);
        boolean created;
        try {
            LogWriteUtils.saveContent2File("create chatGroup step:2 create " + roomJid);
            try {
                muc.create(ChatConst.uid);
                created = true;
            } catch (XMPPException e) {
                // 服务器没有回“新建了群”（有的服务器不回），直接进入
                muc.join(ChatConst.uid);
                created = false;
            }
        } catch (XMPPException e) {
            LogWriteUtils.saveContent2File("create chatGroup fail: " + e.getMessage());
            fail(R.string.chat_create_group_fail);
            return;
        }
        if (created) {
            LogWriteUtils.saveContent2File("create chatGroup step:3 configure");
            configure(muc);
        }
        XmppUtil.putRoom(roomJid, muc);
        XmppUtil.putRoomName(roomJid, name);
        muc.addMessageListener(new MultiListener(roomJid, context));

        LogWriteUtils.saveContent2File("create chatGroup step:4 invite");
        List<String> members = new ArrayList<>();
        String plainUids = "";
        String memberNames = "";
        for (String jid : jids.split("、")) {
            if (TextUtils.isEmpty(jid) || members.contains(jid)) {
                continue;
            }
            members.add(jid);
            plainUids += (plainUids.length() > 0 ? "," : "") + jid.replace(ChatConst.companyId, "");
            if (!jid.equals(ChatConst.uid)) {
                muc.invite(jid + "@" + ChatConst.XMPP_HOST, name);
                UserBean user = MessageListFragment.getUserbean(context, jid);
                memberNames += (memberNames.length() > 0 ? "," : "") + (user != null ? user.getUserName() : jid);
            }
        }

        LogWriteUtils.saveContent2File("create chatGroup step:5 tell OA");
        RequestParams people = new RequestParams();
        people.put("flag", "13");
        people.put("room_id", roomJid);
        people.put("invite_uid", plainUids);
        post("/im/getPersonToRoom", people);
        RequestParams rename = new RequestParams();
        rename.put("flag", "10");
        rename.put("room_id", roomJid);
        rename.put("room_name", name);
        post("/im/updateRoomName", rename);

        LogWriteUtils.saveContent2File("create chatGroup step:6 notice");
        sendNotice(muc, roomJid, context.getString(R.string.invent) + memberNames + context.getString(R.string.into_group));

        LogWriteUtils.saveContent2File("create chatGroup step:7 done");
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.isOK(roomJid, name, roomName);
            }
        });
    }

    /** 群设为长期保留、公开，成员可以改群名、邀请别人 */
    private void configure(MultiUserChat muc) {
        try {
            Form form = muc.getConfigurationForm();
            Form answer = form.createAnswerForm();
            for (Iterator<FormField> fields = form.getFields(); fields.hasNext(); ) {
                FormField field = fields.next();
                if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
                    answer.setDefaultAnswer(field.getVariable());
                }
            }
            setAnswer(answer, "muc#roomconfig_roomname", name);
            setAnswer(answer, "muc#roomconfig_persistentroom", true);
            setAnswer(answer, "muc#roomconfig_publicroom", true);
            setAnswer(answer, "muc#roomconfig_changesubject", true);
            setAnswer(answer, "muc#roomconfig_allowinvites", true);
            setAnswer(answer, "muc#roomconfig_membersonly", false);
            setAnswer(answer, "muc#roomconfig_moderatedroom", false);
            muc.sendConfigurationForm(answer);
        } catch (Exception e) {
            LogWriteUtils.saveContent2File("create chatGroup configure: " + e.getMessage());
        }
    }

    private static void setAnswer(Form form, String variable, Object value) {
        try {
            if (value instanceof Boolean) {
                form.setAnswer(variable, (Boolean) value);
            } else {
                form.setAnswer(variable, String.valueOf(value));
            }
        } catch (IllegalArgumentException e) {
            // 服务器的表单里没有这一项
        }
    }

    private void sendNotice(MultiUserChat muc, String roomJid, String text) {
        long time = TimeUtil.getNormolLongTime();
        String uuid = UUID.randomUUID().toString();
        Session session = new Session();
        session.setType("groupgeneral");
        session.setData(text);
        session.setName(ChatConst.username);
        session.setGroupname(name);
        session.setSend_time(TimeUtil.getMyStringTime(time));
        session.setUuid(uuid);
        Message msg = muc.createMessage();
        msg.setPacketID(uuid);
        msg.setBody(JSON.toJSONString(session));
        try {
            muc.sendMessage(msg);
        } catch (XMPPException e) {
            LogWriteUtils.saveContent2File("create chatGroup notice: " + e.getMessage());
        }
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("from_uid", ChatConst.uid);
        params.put("uuid", uuid);
        params.put("to_uid", roomJid);
        params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("of_to", roomJid);
        params.put("content", text);
        params.put("type", "groupgeneral");
        params.put("stime", TimeUtil.getMyStringTime(time));
        params.put("msg_type", "1");
        post("/im/putMessage", params);
    }

    /** 发给 OA 服务器，等回应（最多 10 秒） */
    private void post(final String path, final RequestParams params) {
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                XutilsTool.RequestPost_Host(ChatConst.host + path, params, new RequestListener() {
                    @Override
                    public void onSuccess(Object response) {
                        LogWriteUtils.saveContent2File(path + " " + response);
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(Object error) {
                        LogWriteUtils.saveContent2File(path + " fail");
                        latch.countDown();
                    }
                });
            }
        });
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void fail(final int message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CustomToast.showToast(context, message);
            }
        });
    }
}
