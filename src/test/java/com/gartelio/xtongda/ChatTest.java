package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.ChooseFriendActivity;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.ChoosePeoNosWxActivity;
import com.gartelio.xtongda.model.UserBean;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.service.MsfService;
import com.jalnelor.chatdemo.ui.activity.GroupChooseActivity;
import com.jalnelor.chatdemo.ui.activity.HistorySearchActivity;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;
import com.jalnelor.chatdemo.ui.activity_chat.ChatSettingActivity;
import com.jalnelor.chatdemo.ui.widget.audioview.MediaRecordManager;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xmppserver.XmppServer;

/** The chat against the office stand-in and the XMPP stand-in; Wang Wu (1001pq3) answers from his own client. */
public class ChatTest extends AppTestBase {
    private XmppServer xmpp;
    private XMPPConnection wangwu;
    private MainTabActivity main;
    private ActivityController<MainTabActivity> mainScreen;
    private ServiceController<MsfService> service;

    @Before
    public void startXmpp() {
        // Robolectric's TLS provider does not talk to Vysper; the JDK's does.
        java.security.Security.removeProvider("Conscrypt");
        xmpp = XmppServer.start(0, server.store());
        server.store().setting("gim").put("port", String.valueOf(xmpp.port()));
    }

    @After
    public void stopXmpp() throws Exception {
        // The tab's connection timer and the service would otherwise live on into the next test.
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        for (Activity a : new ArrayList<>(screens.keySet())) close(a);
        // The server goes first: smack's disconnect waits for the server to close the stream,
        // which a busy server may never do.
        xmpp.stop();
        if (service != null) service.destroy();
        XmppConnectionManager.getInstance().disconnect();
        if (wangwu != null) wangwu.disconnect();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in, opens the communication tab and runs the chat service it starts, until it is logged in. */
    private void openChat() throws Exception {
        openChat(false);
    }

    private void openChat(boolean friendMode) throws Exception {
        if (friendMode) {
            synchronized (server.store()) {
                server.store().user("1").put("isFriends", "1");
            }
        }
        signIn();
        mainScreen = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = mainScreen.get();
        main.findViewById(R.id.tab_communicate).performClick();
        waitFor(() -> main.findViewById(R.id.sns_listview) != null);
        waitFor(() -> {
            runStartedServices();
            return XmppConnectionManager.getInstance().isAuthenticated();
        });
        wangwu = connectAs("1001pq3");
    }

    /**
     * Robolectric does not run started services: the chat service is run here as the system would,
     * a start while it runs going to the running one, a start after the tab stopped it making a new one.
     */
    private void runStartedServices() {
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            assertEquals(MsfService.class.getName(), i.getComponent().getClassName());
            if (service != null && MsfService.getInstance() == service.get()) {
                service.startCommand(0, 0);
            } else {
                service = Robolectric.buildService(MsfService.class, i).create().startCommand(0, 0);
            }
        }
    }

    /** Another user's own XMPP client. */
    private XMPPConnection connectAs(String account) throws Exception {
        ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", xmpp.port(), XmppServer.DOMAIN);
        c.setSelfSignedCertificateEnabled(true);
        c.setVerifyRootCAEnabled(false);
        c.setNotMatchingDomainCheckEnabled(false);
        XMPPConnection x = new XMPPConnection(c);
        x.connect();
        for (int i = 0; i < 400 && !x.getSASLAuthentication().hasNonAnonymousAuthentication(); i++) Thread.sleep(50);
        x.login(account, XmppServer.PASSWORD, "test");
        return x;
    }

    /** A message body as the app writes it. */
    private static String body(String type, String data, String uuid) {
        return JSON.toJSONString(new JSONObject().fluentPut("type", type).fluentPut("data", data).fluentPut("name", "Wang Wu")
                .fluentPut("uuid", uuid).fluentPut("send_time", TimeUtil.getMyStringTime(System.currentTimeMillis())));
    }

    private static Message next(PacketCollector c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Message m;
        while ((m = (Message) c.pollResult()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no message");
            idleFor(20);
            Thread.sleep(20);
        }
        return m;
    }

    /** The next activity of that class started (waiting for it), built with the intent it was started with. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        ActivityController<T> c = Robolectric.buildActivity(type, found[0]).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** Leaves a screen the way the system does after it finished. */
    /** Closes a screen once the app's requests in flight have answered, as a late answer finds a closed chat without its handler. */
    private static void close(Activity a) throws Exception {
        java.lang.reflect.Field pool = org.xutils.http.HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        pool.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor http = ((org.xutils.common.task.PriorityExecutor) pool.get(null)).getThreadPoolExecutor();
        waitFor(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screens.remove(a).pause().stop().destroy();
    }

    /** Opens a one-to-one chat from the tab's "+" menu and the people picker (request 9). */
    private ChatActivity chatWith(String name) throws Exception {
        main.findViewById(R.id.comm_new).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pw_framework_single).performClick();
        ChoosePeoActivity picker = follow(main, ChoosePeoActivity.class);
        ListView people = (ListView) picker.findViewById(R.id.lv_listview);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 1);
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if (name.equals(((UserBean) people.getAdapter().getItem(i)).getUserName())) {
                people.getAdapter().getView(i, null, people).performClick();
                break;
            }
        }
        return follow(picker, ChatActivity.class);
    }

    /** The text a row of the chat shows (content, or the notice of a withdrawn/group line). */
    private static String shown(ChatActivity chat, int position) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chat_list);
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        TextView t = (TextView) h.itemView.findViewById(R.id.chat_item_content_text);
        if (t == null || t.getVisibility() != View.VISIBLE) t = (TextView) h.itemView.findViewById(R.id.chehui_message);
        if (t == null || t.getVisibility() != View.VISIBLE) t = (TextView) h.itemView.findViewById(R.id.chat_item_file_name);
        return t == null ? null : t.getText().toString();
    }

    private static int rows(ChatActivity chat) {
        return ((RecyclerView) chat.findViewById(R.id.chat_list)).getAdapter().getItemCount();
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edittext)).setText(text);
        chat.findViewById(R.id.emotion_send).performClick();
    }

    /** Picks an entry of the latest menu dialog. */
    private static void pick(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup box = (ViewGroup) d.findViewById(R.id.my_dialog_ll);
        ListView menu = (ListView) box.getChildAt(box.getChildCount() - 1);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (label.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    private JSONObject stored(String field, String value) {
        synchronized (server.store()) {
            return server.store().find("imMessages", field, value);
        }
    }

    @Test
    public void chatLogsInKeepsConnectedAndJoinsARoomItIsInvitedTo() throws Exception {
        openChat();
        // The tab's timer checks the connection and pings the server once it is up (first after 5 s).
        waitFor(() -> "1".equals(pref("iq_dataCount")));
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayout1).getVisibility());

        MultiUserChat room = new MultiUserChat(wangwu, "team@gsrooms.xoa");
        DiscussionHistory none = new DiscussionHistory();
        none.setMaxStanzas(0);
        room.join("1001pq3", null, none, 5000);
        room.invite("1001pq1@xoa", "项目组");
        waitFor(() -> room.getOccupantsCount() == 2);
        Message m = room.createMessage();
        m.setBody(JSON.toJSONString(new JSONObject().fluentPut("type", "text").fluentPut("data", "明天九点开会")
                .fluentPut("groupname", "项目组").fluentPut("uuid", "g-1")));
        room.sendMessage(m);
        ListView list = (ListView) main.findViewById(R.id.sns_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("项目组", ((TextView) row.findViewById(R.id.chat_list_name)).getText().toString());
        assertEquals("明天九点开会", ((TextView) row.findViewById(R.id.chat_list_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.chat_list_count)).getText().toString());
    }

    @Test
    public void oneToOneTextGoesBothWaysAndComesBackAsHistory() throws Exception {
        openChat();
        PacketCollector inbox = wangwu.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        ChatActivity chat = chatWith("Wang Wu");
        assertEquals("Wang Wu", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
        type(chat, "你好，王五");
        Message got = next(inbox);
        assertEquals("你好，王五", JSON.parseObject(got.getBody()).getString("data"));
        JSONObject sent = stored("uuid", got.getPacketID());
        assertEquals("1", sent.getString("from_uid"));
        assertEquals("3", sent.getString("to_uid"));

        Message reply = new Message("1001pq1@xoa", Message.Type.chat);
        reply.setBody(body("text", "收到", "r-1"));
        wangwu.sendPacket(reply);
        waitFor(() -> rows(chat) == 2);
        assertEquals("你好，王五", shown(chat, 0));
        assertEquals("收到", shown(chat, 1));

        // On a phone without the local records, the list and the chat come back from the server.
        close(chat);
        new ChatDbManager().getAbstractDao().deleteAll();
        ListView conversations = (ListView) main.findViewById(R.id.sns_listview);
        mainScreen.pause().resume();
        // The first refresh stores what the server has (on a worker thread), the next one lists it.
        waitFor(() -> new ChatDbManager().getAbstractDao().count() == 1);
        mainScreen.pause().resume();
        waitFor(() -> conversations.getAdapter().getCount() == 1 && "你好，王五".equals(
                ((TextView) conversations.getAdapter().getView(0, null, conversations).findViewById(R.id.chat_list_content)).getText().toString()));
        conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
        ChatActivity again = follow(main, ChatActivity.class);
        waitFor(() -> rows(again) == 1);
        assertEquals("你好，王五", shown(again, 0));

        // The settings' history search finds it and opens the chat read-only at it.
        again.findViewById(R.id.title_right).performClick();
        forResult(again, ChatSettingActivity.class).findViewById(R.id.tv_history_search).performClick();
        HistorySearchActivity search = forResult(screenOf(ChatSettingActivity.class), HistorySearchActivity.class);
        ((EditText) search.findViewById(R.id.chat_history_input)).setText("王五");
        ListView hits = (ListView) search.findViewById(R.id.chat_history_list);
        assertEquals(1, hits.getAdapter().getCount());
        hits.performItemClick(hits.getAdapter().getView(0, null, hits), 0, 0);
        ChatActivity readOnly = follow(search, ChatActivity.class);
        waitFor(() -> rows(readOnly) == 1);
        assertEquals(View.GONE, readOnly.findViewById(R.id.emotion_Linearlayout).getVisibility());
    }

    private static Activity screenOf(Class<?> type) {
        for (Activity a : screens.keySet()) if (type.isInstance(a)) return a;
        throw new AssertionError("no " + type);
    }

    /** Sends a file chosen from the "+" panel (0 picture, 2 file) as the system picker hands it back. */
    private static void choose(ChatActivity chat, int entry, File file) {
        chat.findViewById(R.id.emotion_add).performClick();
        idleFor(100);
        GridView grid = (GridView) chat.findViewById(R.id.chat_function_grid);
        grid.performItemClick(grid.getAdapter().getView(entry, null, grid), entry, entry);
        Intent ask = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File file(String name, String content) throws Exception {
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void oneToOneSendsAPictureAFileAndAVoiceNote() throws Exception {
        openChat();
        PacketCollector inbox = wangwu.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        ChatActivity chat = chatWith("Wang Wu");

        choose(chat, 0, file("photo.png", "png-bytes"));
        JSONObject img = JSON.parseObject(next(inbox).getBody());
        assertEquals("img", img.getString("type"));
        String url = img.getJSONObject("data").getString("file_url");
        assertTrue(url.startsWith("AID="));
        assertEquals("photo.png", stored("type", "img").getJSONObject("file").getString("file_name"));

        choose(chat, 2, file("plan.txt", "季度计划"));
        JSONObject doc = JSON.parseObject(next(inbox).getBody());
        assertEquals("file", doc.getString("type"));
        assertEquals("plan.txt", doc.getJSONObject("data").getString("file_name"));
        assertEquals("12", doc.getJSONObject("data").getString("file_size"));
        waitFor(() -> "plan.txt".equals(shown(chat, 1)));

        // Hold the voice button for a second; the test writes what the microphone would have recorded.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.emotion_voice).performClick();
        View button = chat.findViewById(R.id.voice_text);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(100);
        try (FileOutputStream out = new FileOutputStream(MediaRecordManager.getInstance().getCurrentFilePath())) {
            out.write(new byte[2048]);
        }
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            idleFor(100);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        JSONObject voice = JSON.parseObject(next(inbox).getBody());
        assertEquals("voice", voice.getString("type"));
        assertTrue(Float.parseFloat(voice.getString("voice_time")) >= 1);
        assertEquals("2048", stored("type", "voice").getJSONObject("file").getString("file_size"));
        assertEquals(3, rows(chat));
        // the next recording leaves the sent note's file, which its row plays
        String sent = MediaRecordManager.getInstance().getCurrentFilePath();
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(100);
        assertTrue(new File(sent).exists());
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // that one was too short; the next recording shows its own hint again
        idleFor(1300);
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(100);
        assertEquals("手指上滑，取消发送", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.chat_record_label)).getText().toString());
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void messagesAreWithdrawnAndDeleted() throws Exception {
        openChat();
        PacketCollector inbox = wangwu.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        ChatActivity chat = chatWith("Wang Wu");
        type(chat, "发错了");
        String uuid = next(inbox).getPacketID();
        Message reply = new Message("1001pq1@xoa", Message.Type.chat);
        reply.setBody(body("text", "好的", "r-2"));
        wangwu.sendPacket(reply);
        waitFor(() -> rows(chat) == 2);

        longPress(chat, 0);
        pick("撤回");
        JSONObject withdraw = JSON.parseObject(next(inbox).getBody());
        assertEquals("withdraw", withdraw.getString("type"));
        assertEquals(uuid, withdraw.getString("del_uuid"));
        waitFor(() -> stored("uuid", uuid) == null && stored("type", "withdraw") != null);
        assertEquals("你撤回了一条消息", shown(chat, 0));

        longPress(chat, 1);
        pick("删除");
        assertEquals(1, rows(chat));

        // The other side takes back what it sent: the row turns into a notice.
        Message back = new Message("1001pq1@xoa", Message.Type.chat);
        back.setBody(JSON.toJSONString(new JSONObject().fluentPut("type", "withdraw").fluentPut("del_uuid", "r-3")));
        Message again = new Message("1001pq1@xoa", Message.Type.chat);
        again.setBody(body("text", "看错了", "r-3"));
        wangwu.sendPacket(again);
        waitFor(() -> rows(chat) == 2);
        wangwu.sendPacket(back);
        waitFor(() -> "对方撤回了一条消息".equals(shown(chat, 1)));
    }

    private static void longPress(ChatActivity chat, int position) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chat_list);
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        h.itemView.findViewById(R.id.chat_item_content_text).performLongClick();
    }

    /** Creates a group with the given people from the tab's "+" menu and the people picker (request 7). */
    private ChatActivity newGroup(String... names) throws Exception {
        main.findViewById(R.id.comm_new).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pw_framework_addchat).performClick();
        ChoosePeoActivity picker = follow(main, ChoosePeoActivity.class);
        ListView people = (ListView) picker.findViewById(R.id.lv_listview);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 1);
        for (String name : names) {
            for (int i = 0; i < people.getAdapter().getCount(); i++) {
                if (name.equals(((UserBean) people.getAdapter().getItem(i)).getUserName())) {
                    people.getAdapter().getView(i, null, people).performClick();
                }
            }
        }
        picker.findViewById(R.id.selectSure).performClick();
        ChatActivity chat = follow(picker, ChatActivity.class);
        waitFor(() -> ((TextView) chat.findViewById(R.id.title_name)).getText().toString().endsWith("(" + (names.length + 1) + ")"));
        return chat;
    }

    private JSONObject room(String jid) {
        synchronized (server.store()) {
            return server.store().find("imRooms", "room_id", jid);
        }
    }

    @Test
    public void groupIsCreatedFromThePickerAndMembersAreMentioned() throws Exception {
        openChat();
        final String[] invited = new String[1];
        MultiUserChat.addInvitationListener(wangwu, (conn, jid, inviter, reason, password, message) -> invited[0] = jid);
        ChatActivity chat = newGroup("Wang Wu", "Zhang San");
        String jid = chat.getIntent().getStringExtra("userName");
        assertTrue(jid.endsWith("@gsrooms.xoa"));
        String name = room(jid).getString("rname");
        assertTrue(name.equals("Wang Wu、Zhang San") || name.equals("Zhang San、Wang Wu"));
        assertEquals(name + "(3)", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
        assertTrue(room(jid).getString("rmember_uid").matches("1,(3,4|4,3)"));
        assertEquals("1", room(jid).getString("rset_uid"));
        waitFor(() -> jid.equals(invited[0]));

        MultiUserChat his = new MultiUserChat(wangwu, jid);
        DiscussionHistory none = new DiscussionHistory();
        none.setMaxStanzas(0);
        his.join("1001pq3", null, none, 5000);
        PacketCollector inbox = wangwu.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));
        // Typing "@" opens the member list; the one picked is put after it.
        EditText edit = (EditText) chat.findViewById(R.id.edittext);
        edit.setText("@");
        Intent ask = shadowOf(chat).getNextStartedActivityForResult().intent;
        GroupChooseActivity members =
                Robolectric.buildActivity(GroupChooseActivity.class, ask).setup().get();
        ListView list = (ListView) members.findViewById(R.id.chat_group_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(chat).receiveResult(ask, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        assertEquals("@Wang Wu ", edit.getText().toString());
        type(chat, "@Wang Wu 请看方案");
        Message got = next(inbox);
        while (!"text".equals(JSON.parseObject(got.getBody()).getString("type"))) got = next(inbox);
        assertEquals("@Wang Wu 请看方案", JSON.parseObject(got.getBody()).getString("data"));
        assertEquals("@Wang Wu 请看方案", stored("to_uid", jid) == null ? null : lastIn(jid).getString("content"));

        // He answers and mentions me: the conversation is marked.
        close(chat);
        Message m = his.createMessage();
        m.setBody(JSON.toJSONString(new JSONObject().fluentPut("type", "text").fluentPut("data", "@Admin Wang 好的")
                .fluentPut("groupname", name).fluentPut("uuid", "g-2")));
        his.sendMessage(m);
        ListView conversations = (ListView) main.findViewById(R.id.sns_listview);
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1
                && ((TextView) conversations.getAdapter().getView(0, null, conversations).findViewById(R.id.chat_list_content))
                .getText().toString().equals("[有人@我]@Admin Wang 好的"));
    }

    private JSONObject lastIn(String jid) {
        synchronized (server.store()) {
            List<JSONObject> all = server.store().where("imMessages", "to_uid", jid);
            return all.get(all.size() - 1);
        }
    }

    /** The latest started activity for a result, built; its result goes back to the one that asked. */
    private static <T extends Activity> T forResult(Activity from, Class<T> type) {
        Intent ask = shadowOf(from).getNextStartedActivityForResult().intent;
        ActivityController<T> c = Robolectric.buildActivity(type, ask).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    private static void answer(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static int indexOf(ListView list, String userName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String name = item instanceof UserBean ? ((UserBean) item).getUserName()
                    : ((com.jalnelor.chatdemo.bean.UserBean) item).getUserName();
            if (userName.equals(name)) return i;
        }
        throw new AssertionError(userName + " not listed");
    }

    @Test
    public void groupSettingsInviteRemoveRenameMuteAndDissolve() throws Exception {
        openChat();
        ChatActivity chat = newGroup("Wang Wu");
        String jid = chat.getIntent().getStringExtra("userName");
        chat.findViewById(R.id.title_right).performClick();
        ChatSettingActivity settings = forResult(chat, ChatSettingActivity.class);
        TextView count = (TextView) settings.findViewById(R.id.de_chatroom_num);
        waitFor(() -> count.getText().toString().contains("2"));

        // Invite: the picker of everyone, with the members already ticked off.
        settings.findViewById(R.id.de_set_add).performClick();
        Intent ask = shadowOf(settings).peekNextStartedActivityForResult().intent;
        assertEquals(ChoosePeoNosWxActivity.class.getName(),
                app().getPackageManager().resolveActivity(ask, 0).activityInfo.targetActivity);
        ChoosePeoNosWxActivity picker = forResult(settings, ChoosePeoNosWxActivity.class);
        ListView everyone = (ListView) picker.findViewById(R.id.lv_listview);
        waitFor(() -> everyone.getAdapter() != null && everyone.getAdapter().getCount() > 2);
        int zs = indexOf(everyone, "Zhang San");
        everyone.performItemClick(everyone.getAdapter().getView(zs, null, everyone), zs, zs);
        picker.findViewById(R.id.textTitleRight2).performClick();
        answer(picker, settings);
        waitFor(() -> room(jid).getString("rmember_uid").equals("1,3,4"));
        assertTrue(count.getText().toString().contains("3"));

        // Remove him again from the member list.
        settings.findViewById(R.id.de_set_chatroom_rl_numb).performClick();
        GroupChooseActivity members = forResult(settings, GroupChooseActivity.class);
        ListView list = (ListView) members.findViewById(R.id.chat_group_list);
        int i = indexOf(list, "Zhang San");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        members.findViewById(R.id.textTitleRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(() -> members.isFinishing());
        answer(members, settings);
        assertEquals("1,3", room(jid).getString("rmember_uid"));
        assertEquals("4", room(jid).getString("rout_uid"));
        assertTrue(count.getText().toString().contains("2"));

        // Rename: an empty name is refused, a real one reaches the server and the title.
        settings.findViewById(R.id.de_set_chatroom_name).performClick();
        android.app.AlertDialog rename = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = (EditText) shadowOf(rename).getView();
        field.setText("");
        rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.de_set_chatroom_name).performClick();
        rename = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("财务小组");
        rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "财务小组".equals(room(jid).getString("rname")));
        assertEquals("财务小组", ((TextView) settings.findViewById(R.id.de_chatroom_name)).getText().toString());

        // Mute.
        settings.findViewById(R.id.splitbutton3).performClick();
        waitFor(() -> {
            synchronized (server.store()) {
                JSONObject p = server.store().find("imPrivs", "of_to", jid);
                return p != null && "1".equals(p.getString("msg_free"));
            }
        });

        // Dissolve (the owner): both screens close.
        settings.findViewById(R.id.de_fr_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(() -> room(jid).getIntValue("roomStatus") == -1 && settings.isFinishing() && chat.isFinishing());
        // the announcement is stored by its own request, which may answer after the screens closed
        waitFor(() -> "解散了该群".equals(lastIn(jid).getString("content")));

        // Reopened, the owner restores it and may dissolve it again from the same screen.
        ActivityController<ChatActivity> reopened = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup();
        screens.put(reopened.get(), reopened);
        shadowOf(reopened.get()).clearNextStartedActivities();
        // the settings open once the group's state has loaded
        waitFor(() -> {
            reopened.get().findViewById(R.id.title_right).performClick();
            return shadowOf(reopened.get()).peekNextStartedActivityForResult() != null;
        });
        ChatSettingActivity again = forResult(reopened.get(), ChatSettingActivity.class);
        TextView action = (TextView) again.findViewById(R.id.de_fr_delete1);
        waitFor(() -> "恢复群聊".equals(action.getText().toString()));
        again.findViewById(R.id.de_fr_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(() -> again.getString(R.string.you_restore_group).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("解散群聊", action.getText().toString());
    }

    @Test
    public void friendsArePickedForAGroup() throws Exception {
        openChat(true);
        main.findViewById(R.id.comm_new).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pw_framework_addchat_new).performClick();
        ChooseFriendActivity picker = follow(main, ChooseFriendActivity.class);
        ListView friends = (ListView) picker.findViewById(R.id.lv_listview);
        waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        picker.findViewById(R.id.textTitleRight2).performClick();
        ChatActivity chat = follow(picker, ChatActivity.class);
        String jid = chat.getIntent().getStringExtra("userName");
        assertEquals("1,3", room(jid).getString("rmember_uid"));
        waitFor(() -> ((TextView) chat.findViewById(R.id.title_name)).getText().toString().equals("Wang Wu(2)"));
    }

    @Test
    public void onlyRecentMessagesCanBeWithdrawn() throws Exception {
        openChat();
        PacketCollector inbox = wangwu.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        ChatActivity chat = chatWith("Wang Wu");
        type(chat, "三分钟前的话");
        String uuid = next(inbox).getPacketID();
        close(chat);
        // Three minutes later (the stored time is moved back), the chat is opened again from the list.
        ChatDbManager db = new ChatDbManager();
        ChatMessageBean old = db.getQueryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).unique();
        old.setTime(old.getTime() - 3 * 60 * 1000);
        db.getAbstractDao().update(old);
        ListView conversations = (ListView) main.findViewById(R.id.sns_listview);
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1);
        conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
        ChatActivity again = follow(main, ChatActivity.class);
        waitFor(() -> rows(again) == 1);
        longPress(again, 0);
        pick("撤回");
        assertEquals("超过2分钟的消息不能撤回", ShadowToast.getTextOfLatestToast());
        assertEquals("三分钟前的话", shown(again, 0));
        assertTrue(stored("uuid", uuid) != null);
    }
}
