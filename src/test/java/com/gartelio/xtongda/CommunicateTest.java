package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.ChoosePeoNosWxActivity;
import com.gartelio.xtongda.content.FriendAddActivity;
import com.gartelio.xtongda.content.MeetingApplysActivity;
import com.gartelio.xtongda.content.VerifyFriendApplyActivity;
import com.gartelio.xtongda.content.WaitReplyListActivity;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.fragment.CommunicateFragments;
import com.gartelio.xtongda.model.UserBean;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The communication tab without the chat server: its pages and "+" menus, and friends. */
public class CommunicateTest extends AppTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // The chat list's connection timer would otherwise live on into the next test.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Signs in (friend mode when asked) and opens the communication tab. */
    private MainTabActivity tab(boolean friends) throws Exception {
        if (friends) {
            synchronized (server.store()) {
                server.store().user("1").put("isFriends", "1");
            }
        }
        signIn();
        MainTabActivity main = open(MainTabActivity.class, null);
        main.findViewById(R.id.tab_communicate).performClick();
        waitFor(() -> main.findViewById(R.id.commun_vp).getVisibility() == View.VISIBLE);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next started activity of that class, built with its intent. */
    private <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return open(type, found[0]);
    }

    private static View popup(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof UserBean) out.add(((UserBean) o).getUserName());
        }
        return out;
    }

    @Test
    public void tabLeftBeforeTheUserListArrivesIsLeftQuietly() throws Exception {
        signIn();
        ActivityController<MainTabActivity> left = Robolectric.buildActivity(MainTabActivity.class).setup();
        synchronized (server.store()) {
            left.get().findViewById(R.id.tab_communicate).performClick();
            idleFor(0);
            left.pause().stop().destroy();
        }
        // the answers that come after the screen is gone reach no page
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idleFor(50);
        }
    }

    @Test
    public void tabShowsChatsContactsAndMeetings() throws Exception {
        signIn();
        MainTabActivity main = open(MainTabActivity.class, null);
        synchronized (server.store()) {
            // "+" while the user list is still on its way opens nothing yet
            main.findViewById(R.id.tab_communicate).performClick();
            idleFor(0);
            main.findViewById(R.id.comm_new).performClick();
        }
        waitFor(() -> main.findViewById(R.id.commun_vp).getVisibility() == View.VISIBLE);
        ViewPager pages = (ViewPager) main.findViewById(R.id.commun_vp);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("消息", text(main, R.id.commun_chat));
        assertEquals("通讯录", text(main, R.id.commun_address_book));
        assertEquals("会议", text(main, R.id.commun_meeting));
        // The address book is kept for the chat screens.
        List<UserBean> book = JSON.parseArray(com.jalnelor.chatdemo.utils.ACache.get(main).getAsString("addressbook"), UserBean.class);
        assertTrue(book.size() >= 3);
        assertTrue(main.findViewById(R.id.sns_listview) != null);

        main.findViewById(R.id.commun_address_book).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_organization_people_num) != null);
        main.findViewById(R.id.comm_new).performClick();
        popup(R.id.pw_framework_addchat).performClick();
        ChoosePeoActivity picker = follow(main, ChoosePeoActivity.class);
        assertEquals(7, picker.getIntent().getIntExtra("request", 0));

        main.findViewById(R.id.commun_meeting).performClick();
        assertEquals(2, pages.getCurrentItem());
        waitFor(() -> main.findViewById(R.id.pullListView) != null);
        main.findViewById(R.id.comm_new).performClick();
        assertEquals("1", follow(main, MeetingApplysActivity.class).getIntent().getStringExtra("cj"));
    }

    @Test
    public void friendsAreListedAskedAndAnswered() throws Exception {
        MainTabActivity main = tab(true);
        assertEquals("好友", text(main, R.id.commun_address_book));
        main.findViewById(R.id.commun_address_book).performClick();
        ListView friends = (ListView) main.findViewById(android.R.id.list);
        waitFor(() -> friends.getAdapter() != null && names(friends).equals(java.util.Arrays.asList("Wang Wu")));
        // A friend opens a chat with him.
        friends.performItemClick(friends.getAdapter().getView(1, null, friends), 1, 1);
        ChatActivity chat = follow(main, ChatActivity.class);
        assertEquals("Wang Wu", text(chat, R.id.title_name));

        // The header lists the requests waiting for an answer; Zhang San's is refused.
        main.findViewById(R.id.layout_header).performClick();
        WaitReplyListActivity waiting = follow(main, WaitReplyListActivity.class);
        ListView asks = (ListView) waiting.findViewById(R.id.lv_listview);
        waitFor(() -> asks.getAdapter().getCount() == 1);
        assertEquals("Zhang San", ((UserBean) asks.getAdapter().getItem(0)).getUserName());
        asks.performItemClick(asks.getAdapter().getView(0, null, asks), 0, 0);
        VerifyFriendApplyActivity verify = follow(waiting, VerifyFriendApplyActivity.class);
        waitFor(() -> text(verify, R.id.tv_verify_msg).equals("我是张三，加个好友"));
        assertEquals("Zhang San", text(verify, R.id.tv_verify_name));
        verify.findViewById(R.id.tv_verify_noagress).performClick();
        waitFor(verify::isFinishing);
        assertEquals("2", friendRequest("4", "1").getString("pass"));

        // Then he is asked from this side, with a note, through the picker of everyone.
        main.findViewById(R.id.comm_new).performClick();
        popup(R.id.pw_framework_single_new).performClick();
        ChoosePeoNosWxActivity everyone = follow(main, ChoosePeoNosWxActivity.class);
        ListView people = (ListView) everyone.findViewById(R.id.lv_listview);
        waitFor(() -> people.getAdapter() != null && names(people).contains("Zhang San"));
        int i = names(people).indexOf("Zhang San");
        people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
        everyone.findViewById(R.id.textTitleRight2).performClick();
        FriendAddActivity add = follow(everyone, FriendAddActivity.class);
        ((EditText) add.findViewById(R.id.et_input_msg)).setText("我是王经理");
        add.findViewById(R.id.textTitleRight2).performClick();
        waitFor(add::isFinishing);
        assertEquals("发送成功，请等待对方答复！", ShadowToast.getTextOfLatestToast());
        JSONObject sent = friendRequest("1", "4");
        assertEquals("0", sent.getString("pass"));
        assertEquals("我是王经理", sent.getString("message"));
    }

    private JSONObject friendRequest(String from, String to) {
        synchronized (server.store()) {
            JSONObject last = null;
            for (JSONObject f : server.store().where("imFriends", "uid", from)) {
                if (to.equals(f.getString("fuid"))) last = f;
            }
            return last;
        }
    }

    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return out;
    }

    @Test
    public void portalSearchesRulesAndCabinetsAndListsTheNewestFiles() throws Exception {
        signIn();
        MainTabActivity main = open(MainTabActivity.class, null);
        // Nothing in the app places this page; it is shown where a tab page goes.
        CommunicateFragments page = new CommunicateFragments();
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, page).commitNow();
        ListView rules = (ListView) page.getView().findViewById(R.id.mlv_myWorks);
        ListView cabinet = (ListView) page.getView().findViewById(R.id.mlv_myWorkes);
        ListView mine = (ListView) page.getView().findViewById(R.id.mlv_myWorkess);
        waitFor(() -> rules.getAdapter() != null && cabinet.getAdapter() != null && mine.getAdapter() != null);
        assertEquals(Arrays.asList("差旅管理办法", "考勤制度"), shown(rules));
        assertEquals(Arrays.asList("Leave policy", "Travel policy", "2019 report"), shown(cabinet));
        assertEquals(Arrays.asList("Q3 plan"), shown(mine));

        ((EditText) main.findViewById(R.id.et_searchs)).setText("请假");
        waitFor(() -> shown(rules).equals(Arrays.asList("考勤制度")));
        rules.performItemClick(rules.getAdapter().getView(0, null, rules), 0, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkFlowWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/KnowledgePortalH5/systemDetails?instId=2", web.getStringExtra("url"));

        ((EditText) main.findViewById(R.id.et_search)).setText("Travel");
        waitFor(() -> shown(cabinet).equals(Arrays.asList("Travel policy")));
        cabinet.performItemClick(cabinet.getAdapter().getView(0, null, cabinet), 0, 0);
        assertEquals(server.url() + "/KnowledgePortalH5/suitDetails?sortId=1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        ((EditText) main.findViewById(R.id.et_searchss)).setText("nothing like this");
        waitFor(() -> main.findViewById(R.id.mlv_myWorks_defaultss).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.moress).performClick();
        assertEquals(server.url() + "/KnowledgePortalH5/personFile", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void askingWithoutChoosingOrAskingAFriendAgainIsRefused() throws Exception {
        MainTabActivity main = tab(true);
        main.findViewById(R.id.comm_new).performClick();
        popup(R.id.pw_framework_single_new).performClick();
        ChoosePeoNosWxActivity everyone = follow(main, ChoosePeoNosWxActivity.class);
        ListView people = (ListView) everyone.findViewById(R.id.lv_listview);
        waitFor(() -> people.getAdapter() != null && names(people).contains("Wang Wu"));
        everyone.findViewById(R.id.textTitleRight2).performClick();
        assertEquals("请先选择人员", ShadowToast.getTextOfLatestToast());

        int i = names(people).indexOf("Wang Wu");
        people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
        everyone.findViewById(R.id.textTitleRight2).performClick();
        FriendAddActivity add = follow(everyone, FriendAddActivity.class);
        add.findViewById(R.id.textTitleRight2).performClick();
        waitFor(() -> "添加失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(friendRequest("1", "3"));
    }
}
