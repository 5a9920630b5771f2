package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.ChooseOrgPeopleActivity;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.ChoosePeoIMActivity;
import com.gartelio.xtongda.content.ChoosePeoOrgAcitivty;
import com.gartelio.xtongda.content.MeetingActivity;
import com.gartelio.xtongda.content.MeetingApplyActivity;
import com.gartelio.xtongda.content.MeetingApplyPeoActivity;
import com.gartelio.xtongda.content.MeetingApplysActivity;
import com.gartelio.xtongda.content.MeetingDeviceActivity;
import com.gartelio.xtongda.content.MeetingEquipActivity;
import com.gartelio.xtongda.content.MeetingEquipEditActivity;
import com.gartelio.xtongda.content.MeetingManagerActivity;
import com.gartelio.xtongda.content.MeetingManagerDetailActivity;
import com.gartelio.xtongda.content.MeetingMineActivity;
import com.gartelio.xtongda.content.MeetingRoomActivity;
import com.gartelio.xtongda.content.MeetingRoomDetailActivity;
import com.gartelio.xtongda.content.MeetingRoomEditActivity;
import com.gartelio.xtongda.content.MeetingRoomListActivity;
import com.gartelio.xtongda.content.MeetingSummaryActivity;
import com.gartelio.xtongda.content.MeetingSummaryNewActivity;
import com.gartelio.xtongda.content.QRCodeGenerateActivity;
import com.gartelio.xtongda.fragment.MeetingFragment;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.liteav.meeting.ui.MeetingMainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeetingTest extends AppTestBase {

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The rows of a pull-to-refresh list (its header and footer frames left out), 0 before it has an adapter. */
    /** The list once its rows have loaded. */
    private static ListView loaded(Activity a, int id) throws Exception {
        ListView list = (ListView) a.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The screen the activity started for a result, and hands it the picker's answer. */
    private static Intent answer(Activity a, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started.intent;
    }

    /** Clicks as a user does a second after the last tap (the form screens refuse taps closer than that). */
    private static void slowClick(View v) throws Exception {
        java.lang.reflect.Field last = v.getContext().getClass().getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, System.currentTimeMillis() - 1050);
        v.performClick();
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
    }

    private JSONObject meeting(String sid) {
        for (Object o : server.store().table("meetings")) {
            if (sid.equals(((JSONObject) o).getString("sid"))) return (JSONObject) o;
        }
        return null;
    }

    private JSONObject meetingNamed(String name) {
        return server.store().find("meetings", "meetName", name);
    }

    /** A waiting application of admin for room 2, admin being its approver. */
    private String waitingMeeting(String name, String start) {
        String sid = server.store().nextId("meetings", "sid");
        server.store().table("meetings").add(com.alibaba.fastjson.JSON.parseObject("{\"sid\":\"" + sid
                + "\",\"companyId\":\"1001\",\"meetName\":\"" + name + "\",\"subject\":\"s\",\"uid\":\"1\",\"startTime\":\""
                + start + " 09:00:00\",\"endTime\":\"" + start + " 10:00:00\",\"meetRoomId\":\"2\",\"recorderId\":\"\","
                + "\"managerId\":\"1\",\"attendee\":\"1\",\"status\":\"1\",\"attachmentId\":\"\"}"));
        return sid;
    }

    @Test
    public void myMeetingsAndMyApplications() throws Exception {
        final MeetingMineActivity mine = open(MeetingMineActivity.class, new Intent().putExtra("flag", "meeting").putExtra("title", "我的会议"));
        final PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        assertEquals(View.GONE, mine.findViewById(R.id.layout_title).getVisibility());
        View row = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        assertEquals("周例会", ((TextView) row.findViewById(R.id.item_meeting_name)).getText().toString());
        assertEquals("已批准", ((TextView) row.findViewById(R.id.item_meeting_status)).getText().toString());
        shadowOf(list.getRefreshableView()).performItemClick(1);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("sid"));
        assertEquals("meetingmanager", detail.getStringExtra("meetingmanager"));

        waitingMeeting("预算评审", "2030-02-01");
        final MeetingMineActivity applied = open(MeetingMineActivity.class, new Intent().putExtra("flag", "apply"));
        final PullToRefreshListView appliedList = (PullToRefreshListView) applied.findViewById(R.id.listview);
        waitFor(() -> rows(appliedList) == 2);
        applied.findViewById(R.id.tv_wait).performClick();
        waitFor(() -> rows(appliedList) == 1);
        shadowOf(appliedList.getRefreshableView()).performItemClick(1);
        assertEquals(MeetingApplyActivity.class.getName(), shadowOf(applied).getNextStartedActivityForResult().intent.getComponent().getClassName());
        applied.findViewById(R.id.tv_no).performClick();
        waitFor(() -> applied.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void applyForAMeetingThenViewEditAndDeleteIt() throws Exception {
        final MeetingApplyActivity form = open(MeetingApplyActivity.class, new Intent().putExtra("type", "new"));
        assertEquals(View.GONE, form.findViewById(R.id.relayoutcode).getVisibility());
        type(form, R.id.mName, "季度总结会");
        slowClick(form.findViewById(R.id.textTitleRight2));
        assertEquals("会议主题不能为空", ShadowToast.getTextOfLatestToast());

        type(form, R.id.mTitle, "第一季度");
        form.findViewById(R.id.mApplyBut).performClick();
        answer(form, new Intent().putExtra("userBean", "{\"uid\":\"1\",\"userName\":\"Admin Wang\"}"));
        ((TextView) form.findViewById(R.id.mTimeStart)).setText("2030-03-02 14:00");
        ((TextView) form.findViewById(R.id.mTimeEnd)).setText("2030-03-02 16:00");

        form.findViewById(R.id.roomBut).performClick();
        final MeetingRoomActivity rooms = open(MeetingRoomActivity.class, shadowOf(form).peekNextStartedActivityForResult().intent);
        final ListView roomList = (ListView) rooms.findViewById(R.id.lv_listview);
        waitFor(() -> roomList.getAdapter() != null && roomList.getAdapter().getCount() == 2);
        shadowOf(roomList).performItemClick(1);
        rooms.findViewById(R.id.textTitleRight).performClick();
        answer(form, shadowOf(rooms).getResultIntent());
        assertEquals("第二会议室", text(form, R.id.roomSpinnerText));

        form.findViewById(R.id.mRoomDeviceBut).performClick();
        final MeetingDeviceActivity devices = open(MeetingDeviceActivity.class, shadowOf(form).peekNextStartedActivityForResult().intent);
        final ListView deviceList = (ListView) devices.findViewById(R.id.lv_listview);
        waitFor(() -> deviceList.getAdapter() != null);
        shadowOf(deviceList).performItemClick(1);
        devices.findViewById(R.id.textTitleRight).performClick();
        answer(form, shadowOf(devices).getResultIntent());

        form.findViewById(R.id.applyPeoBut).performClick();
        final MeetingApplyPeoActivity managers = open(MeetingApplyPeoActivity.class, shadowOf(form).peekNextStartedActivityForResult().intent);
        final ListView managerList = (ListView) managers.findViewById(R.id.lv_listview);
        waitFor(() -> managerList.getAdapter() != null);
        shadowOf(managerList).performItemClick(0);
        managers.findViewById(R.id.textTitleRight).performClick();
        answer(form, shadowOf(managers).getResultIntent());
        assertEquals("Admin Wang", text(form, R.id.applyPeoText));

        form.findViewById(R.id.mInnerBut).performClick();
        answer(form, new Intent().putExtra("user", "[{\"uid\":\"1\",\"userName\":\"Admin Wang\"}]"));

        File agenda = new File(RuntimeEnvironment.getApplication().getCacheDir(), "agenda.txt");
        Files.write(agenda.toPath(), "1. budget".getBytes(StandardCharsets.UTF_8));
        form.findViewById(R.id.fileBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.file_add).performClick();
        answer(form, new Intent().putExtra("file", new HashSet<>(Collections.singleton(agenda.getPath()))));
        slowClick(form.findViewById(R.id.textTitleRight2));
        waitFor(form::isFinishing);
        JSONObject saved = meetingNamed("季度总结会");
        assertEquals("第一季度", saved.getString("subject"));
        assertEquals("2", saved.getString("meetRoomId"));
        assertEquals("2,", saved.getString("equipmentIds"));
        assertEquals("1", saved.getString("managerId"));
        assertEquals("1", saved.getString("status"));
        assertEquals("2030-03-02 14:00:00", saved.getString("startTime"));
        assertEquals("agenda.txt*", saved.getString("attachmentName"));

        final String sid = saved.getString("sid");
        final MeetingApplyActivity view = open(MeetingApplyActivity.class, new Intent().putExtra("type", "detail").putExtra("sid", sid));
        waitFor(() -> text(view, R.id.mName).equals("季度总结会"));
        assertEquals("麦克风,", text(view, R.id.mRoomDevice));
        assertEquals(1, ((android.view.ViewGroup) ((android.view.ViewGroup) view.findViewById(R.id.attachScroll)).getChildAt(0)).getChildCount());
        assertEquals("编辑", text(view, R.id.textTitleRight2));
        assertTrue(!view.findViewById(R.id.roomBut).isEnabled());
        slowClick(view.findViewById(R.id.textTitleRight2));
        assertTrue(view.findViewById(R.id.roomBut).isEnabled());
        type(view, R.id.mTitle, "第一季度（改）");
        // a save the server refuses, then the save again, keeps one copy of the attachment
        waitingMeeting("预算评审", "2030-03-02");
        ((TextView) view.findViewById(R.id.mTimeStart)).setText("2030-03-02 09:30");
        slowClick(view.findViewById(R.id.textTitleRight2));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("该会议室此时段已被预订"));
        ((TextView) view.findViewById(R.id.mTimeStart)).setText("2030-03-02 14:00");
        slowClick(view.findViewById(R.id.textTitleRight2));
        waitFor(() -> "第一季度（改）".equals(meeting(sid).getString("subject")));
        assertEquals("agenda.txt*", meeting(sid).getString("attachmentName"));

        final MeetingApplyActivity again = open(MeetingApplyActivity.class, new Intent().putExtra("type", "detail").putExtra("sid", sid));
        waitFor(() -> text(again, R.id.textTitleRight).equals("删除"));
        again.findViewById(R.id.textTitleRight).performClick();
        confirmDialog();
        waitFor(() -> meeting(sid) == null);
    }

    @Test
    public void aRoomTakenAtThatTimeIsRefusedWithTheServersReason() throws Exception {
        waitingMeeting("预算评审", "2030-04-01");
        final MeetingApplyActivity form = open(MeetingApplyActivity.class, new Intent().putExtra("type", "new"));
        type(form, R.id.mName, "撞车会议");
        type(form, R.id.mTitle, "s");
        form.findViewById(R.id.mApplyBut).performClick();
        answer(form, new Intent().putExtra("userBean", "{\"uid\":\"1\",\"userName\":\"Admin Wang\"}"));
        ((TextView) form.findViewById(R.id.mTimeStart)).setText("2030-04-01 09:30");
        ((TextView) form.findViewById(R.id.mTimeEnd)).setText("2030-04-01 11:00");
        form.findViewById(R.id.roomBut).performClick();
        answer(form, new Intent().putExtra("deviceName", "第二会议室").putExtra("deviceId", "2"));
        form.findViewById(R.id.applyPeoBut).performClick();
        answer(form, new Intent().putExtra("applyPeoName", "Admin Wang").putExtra("applyPeoId", "1"));
        slowClick(form.findViewById(R.id.textTitleRight2));
        confirmDialog();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("该会议室此时段已被预订"));
        assertNull(meetingNamed("撞车会议"));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void managerApprovesRefusesAndEndsApplications() throws Exception {
        final String a = waitingMeeting("甲会议", "2030-05-01");
        final String b = waitingMeeting("乙会议", "2030-05-02");
        final MeetingManagerActivity manage = open(MeetingManagerActivity.class, new Intent().putExtra("title", "会议管理"));
        final PullToRefreshListView list = (PullToRefreshListView) manage.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 2);
        shadowOf(list.getRefreshableView()).performItemClick(2);
        Intent toDetail = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(a, toDetail.getStringExtra("sid"));
        assertEquals("1", toDetail.getStringExtra("status"));

        final MeetingManagerDetailActivity detail = open(MeetingManagerDetailActivity.class, toDetail);
        waitFor(() -> text(detail, R.id.mName).equals("甲会议"));
        detail.findViewById(R.id.textTitleRight).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.meeting_pop5).getVisibility());
        menu.getContentView().findViewById(R.id.meeting_pop1).performClick();
        waitFor(() -> "2".equals(meeting(a).getString("status")));

        meeting(b).put("isWriteCalednar", "1");
        final MeetingManagerDetailActivity edit = open(MeetingManagerDetailActivity.class,
                new Intent().putExtra("sid", b).putExtra("status", "1"));
        waitFor(() -> text(edit, R.id.mName).equals("乙会议"));
        edit.findViewById(R.id.textTitleRight).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.meeting_pop3).performClick();
        type(edit, R.id.mTitle, "改期讨论");
        edit.findViewById(R.id.mApplyBut).performClick();
        final ChoosePeoIMActivity people = open(ChoosePeoIMActivity.class, shadowOf(edit).peekNextStartedActivityForResult().intent);
        final ListView peopleList = (ListView) people.findViewById(R.id.lv_listview);
        waitFor(() -> peopleList.getAdapter().getCount() > 1);
        for (int i = 0; i < peopleList.getAdapter().getCount(); i++) {
            if ("Zhang San".equals(((UserBean) peopleList.getAdapter().getItem(i)).getUserName())) {
                shadowOf(peopleList).performItemClick(i);
            }
        }
        people.findViewById(R.id.textTitleRight).performClick();
        answer(edit, shadowOf(people).getResultIntent());
        assertEquals("Zhang San", text(edit, R.id.mApply));
        // the attendee picker left with Back keeps the loaded attendees
        SelectDataImpl.getSelectIntence().deleteMap();
        edit.findViewById(R.id.mInnerBut).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        edit.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> "改期讨论".equals(meeting(b).getString("subject")));
        assertEquals(server.store().find("users", "userName", "Zhang San").getString("uid"), meeting(b).getString("uid"));
        assertEquals("1", meeting(b).getString("attendee"));
        assertEquals("1", meeting(b).getString("isWriteCalednar"));

        final MeetingManagerDetailActivity other = open(MeetingManagerDetailActivity.class,
                new Intent().putExtra("sid", b).putExtra("status", "1"));
        waitFor(() -> text(other, R.id.mName).equals("乙会议"));
        other.findViewById(R.id.textTitleRight).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.meeting_pop2).performClick();
        waitFor(() -> "4".equals(meeting(b).getString("status")));

        final MeetingManagerDetailActivity approved = open(MeetingManagerDetailActivity.class,
                new Intent().putExtra("sid", a).putExtra("status", "2"));
        waitFor(() -> text(approved, R.id.mName).equals("甲会议"));
        approved.findViewById(R.id.textTitleRight).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.meeting_pop5).performClick();
        waitFor(() -> "5".equals(meeting(a).getString("status")));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        manage.findViewById(R.id.tv_end).performClick();
        waitFor(() -> rows(list) == 1);
    }

    @Test
    public void aPullUpAfterAFailedFirstLoadShowsTheNextPage() throws Exception {
        for (int day = 10; day <= 20; day++) {
            waitingMeeting("会议" + day, "2030-08-" + day);
        }
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "regUrl", "http://127.0.0.1:1");
        final MeetingManagerActivity manage = open(MeetingManagerActivity.class, new Intent().putExtra("title", "会议管理"));
        waitFor(() -> !DialogUtil.getInstance().isDialogShow());
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "regUrl", server.url());
        final PullToRefreshListView list = (PullToRefreshListView) manage.findViewById(R.id.listview);
        pullUp(list);
        waitFor(() -> rows(list) == 1);
    }

    @Test
    public void thePickersCloseWithoutAnAnswerWhenTheirListDidNotLoad() throws Exception {
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "regUrl", "http://127.0.0.1:1");
        final MeetingDeviceActivity devices = open(MeetingDeviceActivity.class, new Intent().putExtra("equipDevice", "1,"));
        devices.findViewById(R.id.textTitleRight).performClick();
        assertTrue(devices.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(devices).getResultCode());
        final MeetingRoomActivity rooms = open(MeetingRoomActivity.class, new Intent().putExtra("roomId", "2"));
        rooms.findViewById(R.id.textTitleRight).performClick();
        assertTrue(rooms.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rooms).getResultCode());
    }

    @Test
    public void onlyAnApprovedMeetingCanBeEnded() throws Exception {
        final String sid = waitingMeeting("丙会议", "2030-06-01");
        final MeetingManagerDetailActivity detail = open(MeetingManagerDetailActivity.class,
                new Intent().putExtra("sid", sid).putExtra("status", "4"));
        waitFor(() -> text(detail, R.id.mName).equals("丙会议"));
        detail.findViewById(R.id.textTitleRight).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.meeting_pop5).performClick();
        waitFor(() -> "会议未批准，不能结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", meeting(sid).getString("status"));
    }

    @Test
    public void manageRooms() throws Exception {
        final MeetingRoomListActivity list = open(MeetingRoomListActivity.class, new Intent().putExtra("title", "会议室"));
        final PullToRefreshListView rooms = (PullToRefreshListView) list.findViewById(R.id.room_list_view);
        idleFor(600);
        waitFor(() -> rows(rooms) == 2);

        list.findViewById(R.id.textTitleRight2).performClick();
        final MeetingRoomEditActivity add = open(MeetingRoomEditActivity.class, shadowOf(list).peekNextStartedActivityForResult().intent);
        type(add, R.id.room_edit_roomName, "第三会议室");
        add.findViewById(R.id.textTitleRight2).performClick();
        assertEquals("会议室地点不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.room_edit_roomAddrese, "四楼");
        type(add, R.id.room_edit_roomNum, "12");
        add.findViewById(R.id.textTitleRight2).performClick();
        waitFor(add::isFinishing);
        answer(list, shadowOf(add).getResultIntent());
        waitFor(() -> rows(rooms) == 3);
        final String sid = server.store().find("meetingRooms", "mrName", "第三会议室").getString("sid");

        shadowOf(rooms.getRefreshableView()).performItemClick(3);
        final MeetingRoomDetailActivity detail = open(MeetingRoomDetailActivity.class, shadowOf(list).peekNextStartedActivityForResult().intent);
        waitFor(() -> text(detail, R.id.room_detail_roomName).equals("第三会议室"));
        assertEquals("四楼", text(detail, R.id.room_detail_roomAdd));
        detail.findViewById(R.id.textTitleRight2).performClick();
        final MeetingRoomEditActivity edit = open(MeetingRoomEditActivity.class, shadowOf(detail).peekNextStartedActivityForResult().intent);
        assertEquals("12", text(edit, R.id.room_edit_roomNum));
        type(edit, R.id.room_edit_roomDesc, "带白板");
        edit.findViewById(R.id.textTitleRight2).performClick();
        waitFor(edit::isFinishing);
        assertEquals("带白板", server.store().find("meetingRooms", "sid", sid).getString("mrDesc"));

        detail.findViewById(R.id.textTitleRight).performClick();
        waitFor(detail::isFinishing);
        assertNull(server.store().find("meetingRooms", "sid", sid));

        final MeetingRoomDetailActivity busy = open(MeetingRoomDetailActivity.class, new Intent().putExtra("sid", "1"));
        waitFor(() -> text(busy, R.id.room_detail_roomName).equals("第一会议室"));
        assertEquals(1, ((ListView) busy.findViewById(R.id.room_detail_room_list)).getAdapter().getCount());
        busy.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> "该会议室还有会议安排，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.store().find("meetingRooms", "sid", "1"));
    }

    @Test
    public void manageEquipment() throws Exception {
        final MeetingEquipActivity list = open(MeetingEquipActivity.class, new Intent().putExtra("title", "会议设备"));
        final PullToRefreshListView equipment = (PullToRefreshListView) list.findViewById(R.id.equip_list_view);
        idleFor(600);
        waitFor(() -> rows(equipment) == 2);

        list.findViewById(R.id.textTitleRight2).performClick();
        final MeetingEquipEditActivity add = open(MeetingEquipEditActivity.class, shadowOf(list).peekNextStartedActivityForResult().intent);
        type(add, R.id.equip_edit, "投影仪");
        add.findViewById(R.id.textTitleRight2).performClick();
        waitFor(() -> "设备名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.equip_edit, "白板");
        add.findViewById(R.id.textTitleRight2).performClick();
        waitFor(add::isFinishing);
        answer(list, shadowOf(add).getResultIntent());
        waitFor(() -> rows(equipment) == 3);

        shadowOf(equipment.getRefreshableView()).performItemClick(3);
        Intent toEdit = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals("白板", toEdit.getStringExtra("name"));
        final MeetingEquipEditActivity edit = open(MeetingEquipEditActivity.class, toEdit);
        type(edit, R.id.equip_edit, "电子白板");
        edit.findViewById(R.id.textTitleRight2).performClick();
        waitFor(edit::isFinishing);
        final String sid = toEdit.getStringExtra("sid");
        assertEquals("电子白板", server.store().find("meetingEquipment", "sid", sid).getString("equipmentName"));

        final MeetingEquipEditActivity delete = open(MeetingEquipEditActivity.class, toEdit);
        delete.findViewById(R.id.textTitleRight).performClick();
        waitFor(delete::isFinishing);
        assertNull(server.store().find("meetingEquipment", "sid", sid));
    }

    @Test
    public void meetingMinutesListOpenAndEdit() throws Exception {
        final MeetingSummaryActivity list = open(MeetingSummaryActivity.class, new Intent().putExtra("title", "会议纪要"));
        final PullToRefreshListView minutes = (PullToRefreshListView) list.findViewById(R.id.listview);
        waitFor(() -> rows(minutes) == 1);
        shadowOf(minutes.getRefreshableView()).performItemClick(1);
        Intent toMinutes = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(MeetingSummaryNewActivity.class.getName(), toMinutes.getComponent().getClassName());
        assertEquals("1", toMinutes.getStringExtra("recorderId"));

        final MeetingSummaryNewActivity summary = open(MeetingSummaryNewActivity.class, toMinutes);
        waitFor(() -> text(summary, R.id.meeting_name).equals("周例会"));
        assertEquals(summary.getString(R.string.save), text(summary, R.id.textTitleRight));
        type(summary, R.id.meeting_sum, "下周完成预算");
        // a file picked here is listed, and a tap on it opens nothing while it is not on the server
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "budget".getBytes(StandardCharsets.UTF_8));
        summary.findViewById(R.id.btn_daily_imageattach).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.file_add).performClick();
        answer(summary, new Intent().putExtra("file", new HashSet<>(Collections.singleton(notes.getPath()))));
        android.widget.GridView files = (android.widget.GridView) summary.findViewById(R.id.gv_daily);
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(null, 0, 0);
        // the readers are picked by organisation level
        SelectDataImpl.getSelectIntence().deleteMap();
        summary.findViewById(R.id.addPeo).performClick();
        Intent ask = shadowOf(summary).getNextStartedActivityForResult().intent;
        ChoosePeoActivity picker = open(ChoosePeoActivity.class, ask);
        picker.findViewById(R.id.re1).performClick();
        ChoosePeoOrgAcitivty byOrg = open(ChoosePeoOrgAcitivty.class, shadowOf(picker).getNextStartedActivity());
        shadowOf(loaded(byOrg, R.id.listview)).performItemClick(0);
        ChooseOrgPeopleActivity office = open(ChooseOrgPeopleActivity.class, shadowOf(byOrg).getNextStartedActivity());
        loaded(office, R.id.lv_listview);
        office.findViewById(R.id.textTitleRight2).performClick();
        waitFor(() -> ((android.widget.GridView) office.findViewById(R.id.hgrid)).getAdapter().getCount() == 2);
        office.findViewById(R.id.selectSure).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(summary).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        summary.findViewById(R.id.textTitleRight).performClick();
        waitFor(summary::isFinishing);
        assertEquals("下周完成预算", meeting("1").getString("summary"));
        assertEquals(new HashSet<>(java.util.Arrays.asList("1", "4")),
                new HashSet<>(java.util.Arrays.asList(meeting("1").getString("readPeopleId").split(","))));

        // again, confirming on the tree itself after Back from a level: the picker's picks (the saved
        // readers) and the level's (Finance: Wang Wu) are both handed on
        SelectDataImpl.getSelectIntence().deleteMap();
        final MeetingSummaryNewActivity again = open(MeetingSummaryNewActivity.class, toMinutes);
        waitFor(() -> text(again, R.id.meeting_read).contains("Zhang San"));
        again.findViewById(R.id.addPeo).performClick();
        Intent askAgain = shadowOf(again).getNextStartedActivityForResult().intent;
        ChoosePeoActivity pickerAgain = open(ChoosePeoActivity.class, askAgain);
        loaded(pickerAgain, R.id.lv_listview);
        pickerAgain.findViewById(R.id.re1).performClick();
        ChoosePeoOrgAcitivty treeAgain = open(ChoosePeoOrgAcitivty.class, shadowOf(pickerAgain).getNextStartedActivity());
        shadowOf(loaded(treeAgain, R.id.listview)).performItemClick(0);
        ChooseOrgPeopleActivity officeAgain = open(ChooseOrgPeopleActivity.class, shadowOf(treeAgain).getNextStartedActivity());
        shadowOf(loaded(officeAgain, R.id.lv_listview)).performItemClick(0);
        ChooseOrgPeopleActivity finance = open(ChooseOrgPeopleActivity.class, shadowOf(officeAgain).getNextStartedActivity());
        loaded(finance, R.id.lv_listview);
        finance.findViewById(R.id.textTitleRight2).performClick();
        waitFor(() -> ((android.widget.GridView) finance.findViewById(R.id.hgrid)).getAdapter().getCount() == 3);
        finance.finish();
        treeAgain.findViewById(R.id.selectSure).performClick();
        assertTrue(pickerAgain.isFinishing());
        shadowOf(again).receiveResult(askAgain, shadowOf(pickerAgain).getResultCode(), shadowOf(pickerAgain).getResultIntent());
        again.findViewById(R.id.textTitleRight).performClick();
        waitFor(again::isFinishing);
        assertEquals(new HashSet<>(java.util.Arrays.asList("1", "3", "4")),
                new HashSet<>(java.util.Arrays.asList(meeting("1").getString("readPeopleId").split(","))));

        final MeetingSummaryNewActivity readOnly = open(MeetingSummaryNewActivity.class, new Intent().putExtra("sid", "1").putExtra("recorderId", ""));
        waitFor(() -> text(readOnly, R.id.meeting_sum).equals("下周完成预算"));
        assertEquals("", text(readOnly, R.id.textTitleRight));
        assertTrue(!readOnly.findViewById(R.id.meeting_sum).isFocusable());
    }

    @Test
    public void videoMeetingsListCreateEditDeleteAndJoin() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MeetingFragment page = new MeetingFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, page).commitNow();
        final PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.pullListView);
        waitFor(() -> rows(list) == 1);
        View row = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        assertEquals("会议号：100002", ((TextView) row.findViewById(R.id.from_nameText)).getText().toString());
        assertEquals("入会时间：14:00:00", ((TextView) row.findViewById(R.id.send_timeText)).getText().toString());

        shadowOf(list.getRefreshableView()).performItemClick(1);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(MeetingMainActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(100002, room.getIntExtra(MeetingMainActivity.KEY_ROOM_ID, 0));
        assertEquals("Admin Wang", room.getStringExtra(MeetingMainActivity.KEY_USER_NAME));

        page.getView().findViewById(R.id.textTitleRight2).performClick();
        final MeetingApplysActivity create = open(MeetingApplysActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Admin Wang", text(create, R.id.mApply));
        type(create, R.id.mName, "远程周会");
        ((TextView) create.findViewById(R.id.mTimeStart)).setText("2030-07-01 10:00");
        slowClick(create.findViewById(R.id.textTitleRight2));
        assertEquals("参会人员不能为空", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.mInnerBut).performClick();
        answer(create, new Intent().putExtra("user", "[{\"uid\":\"1\",\"userName\":\"Admin Wang\"}]"));
        slowClick(create.findViewById(R.id.textTitleRight2));
        confirmDialog();
        waitFor(create::isFinishing);
        JSONObject made = meetingNamed("远程周会");
        assertEquals("1", made.getString("attendee"));
        assertTrue(Integer.parseInt(made.getString("videoConfId")) > 0);

        page.onResume();
        waitFor(() -> rows(list) == 2);
        View newest = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        newest.findViewById(R.id.arrow).performClick();
        Intent toEdit = shadowOf(main).getNextStartedActivity();
        assertEquals("2", toEdit.getStringExtra("cj"));
        final MeetingApplysActivity edit = open(MeetingApplysActivity.class, toEdit);
        assertEquals("远程周会", text(edit, R.id.mName));
        type(edit, R.id.mTitle, "季度目标");
        slowClick(edit.findViewById(R.id.textTitleRight2));
        confirmDialog();
        waitFor(edit::isFinishing);
        assertEquals("季度目标", made.getString("subject"));

        // the row as the list shows it now (the list may have been reloaded since the edit)
        newest = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        newest.findViewById(R.id.ll_email_del).performClick();
        waitFor(() -> meetingNamed("远程周会") == null);
        waitFor(() -> rows(list) == 1);

        // the meetings screen's pull-up asks for the next page, so no row comes twice
        MeetingActivity screen = open(MeetingActivity.class, new Intent());
        PullToRefreshListView all = (PullToRefreshListView) screen.findViewById(R.id.pullListView);
        waitFor(() -> rows(all) == 1);
        pullUp(all);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(all));
    }

    @Test
    public void showAMeetingsQrCode() throws Exception {
        final MeetingApplyActivity view = open(MeetingApplyActivity.class,
                new Intent().putExtra("type", "detail").putExtra("sid", "1").putExtra("status", "no").putExtra("meetingmanager", "meetingmanager"));
        waitFor(() -> text(view, R.id.mName).equals("周例会"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.relayoutcode).getVisibility());
        view.findViewById(R.id.relayoutcode).performClick();
        Intent toCode = shadowOf(view).getNextStartedActivity();
        JSONObject payload = com.alibaba.fastjson.JSON.parseObject(toCode.getStringExtra("strJson"));
        assertEquals("SID_MEETING", payload.getString("mark"));
        assertEquals("1", payload.getString("sid"));

        QRCodeGenerateActivity code = open(QRCodeGenerateActivity.class, toCode);
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qrcode_image)).getDrawable()).getBitmap();
        // 33 bytes fit version 3 (29 modules) with a 4-module margin, 8 pixels a module.
        assertEquals((29 + 8) * 8, qr.getWidth());
        assertEquals(Color.BLACK, qr.getPixel(4 * 8, 4 * 8));
        assertEquals(Color.WHITE, qr.getPixel(5 * 8, 5 * 8));
        assertEquals(Color.BLACK, qr.getPixel(6 * 8, 6 * 8));
    }
}
