package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.DailyNewActivity;
import com.gartelio.xtongda.content.EmailDetailsActivity;
import com.gartelio.xtongda.content.EmailWriteActivity;
import com.gartelio.xtongda.content.MessageCenterActivity;
import com.gartelio.xtongda.content.NoticeDetailActivity;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The message centre: reminders by type, marking them read, and the quick actions when nothing is pending. */
public class MessageCenterTest extends AppTestBase {
    private MessageCenterActivity center;
    private ExpandableListView list;

    @Before
    public void signedIn() throws Exception {
        signIn();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        MyApplication.SubscriptCount = 3;
        server.store().table("reminders").add(JSONObject.parseObject("{\"smsId\":\"4\",\"toId\":\"admin\",\"fromId\":\"wangwu\","
                + "\"type\":\"notify\",\"qid\":\"1\",\"bodyId\":\"\",\"remindUrl\":\"\",\"content\":\"元旦放假安排\","
                + "\"sendTime\":\"2024-05-09 10:00:00\",\"remindFlag\":\"0\"}"));
        center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        list = ((PullToRefreshExpandableListView) center.findViewById(R.id.listview)).getRefreshableView();
        idleFor(600);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
    }

    private String group(int g, int id) {
        return ((TextView) list.getExpandableListAdapter().getGroupView(g, true, null, list).findViewById(id)).getText().toString();
    }

    private Intent open(int g) throws Exception {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        int groups = a.getGroupCount();
        list.performItemClick(a.getChildView(g, 0, true, null, list),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
        waitFor(() -> a.getGroupCount() < groups);
        return shadowOf(center).getNextStartedActivity();
    }

    private String flag(String smsId) {
        return server.store().find("reminders", "smsId", smsId).getString("remindFlag");
    }

    @Test
    public void eachReminderOpensItsScreenAndIsReadThenTheQuickActionsShow() throws Exception {
        assertEquals("电子邮件", group(0, R.id.tv_messageType));
        assertEquals("通知公告", group(1, R.id.tv_messageType));
        assertEquals("待办工作", group(2, R.id.tv_messageType));
        assertEquals("1", group(0, R.id.tv_messageCounts));
        assertEquals("主题：工作周报第2周",
                ((TextView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.tv_message_theme)).getText().toString());

        Intent mail = open(0);
        assertEquals(EmailDetailsActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("2", mail.getStringExtra("emailId"));
        assertEquals("1", flag("1"));
        assertEquals(2, MyApplication.SubscriptCount);

        Intent notice = open(0);
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("1", notice.getStringExtra("notifyId"));

        Intent work = open(0);
        assertEquals(WorkFlowWebActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(server.url() + "/workflow/work/workformh5?flowId=13&flowStep=2&prcsId=2&runId=2", work.getStringExtra("url"));
        assertEquals("1", flag("2"));

        GridView quick = center.findViewById(R.id.gridview);
        waitFor(() -> quick.getAdapter() != null && quick.getAdapter().getCount() == 6);
        assertEquals(View.VISIBLE, center.findViewById(R.id.nodata).getVisibility());
        shadowOf(quick).performItemClick(2);
        assertEquals(EmailWriteActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        shadowOf(quick).performItemClick(4);
        Intent diary = shadowOf(center).getNextStartedActivity();
        assertEquals(DailyNewActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals("1", diary.getStringExtra("flag"));
        shadowOf(quick).performItemClick(1);
        AtomicReference<Intent> overtime = new AtomicReference<>();
        waitFor(() -> {
            overtime.set(shadowOf(center).getNextStartedActivity());
            return overtime.get() != null;
        });
        assertEquals("加班申请", overtime.get().getStringExtra("title"));
        assertEquals(overtime.get().getStringExtra("runId"), server.store().find("attendApplies", "kind", "attendanceOvertime").getString("runId"));
    }

    @Test
    public void oneTypeIsMarkedAllReadAfterConfirming() throws Exception {
        server.store().find("reminders", "smsId", "3").put("type", "notify");
        server.store().find("reminders", "smsId", "3").put("remindFlag", "0");
        ((PullToRefreshExpandableListView) center.findViewById(R.id.listview)).setRefreshing(true);
        waitFor(() -> "2".equals(group(1, R.id.tv_messageCounts)));

        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.read_tag).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("1", flag("3"));
        assertEquals("1", flag("4"));
        assertEquals("0", flag("1"));
        assertEquals(1, MyApplication.SubscriptCount);
        assertEquals("待办工作", group(1, R.id.tv_messageType));
    }

    @Test
    public void friendRequestAndOfficeSupplyRemindersShowUnderTheirGroups() throws Exception {
        server.store().find("reminders", "smsId", "3").putAll(JSONObject.parseObject("{\"type\":\"bangongshen\",\"remindFlag\":\"0\"}"));
        server.store().find("reminders", "smsId", "4").putAll(JSONObject.parseObject("{\"type\":\"imfriendsTx\",\"remindUrl\":\"/im/apply?frdId=3\"}"));
        ((PullToRefreshExpandableListView) center.findViewById(R.id.listview)).setRefreshing(true);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("好友申请", group(0, R.id.tv_messageType));
        assertEquals("办公用品申领", group(3, R.id.tv_messageType));
        assertEquals("3", open(0).getStringExtra("uid"));
    }
}
