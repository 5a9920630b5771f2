package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.BigEventTimeActivity;
import com.gartelio.xtongda.content.BigEventsActivity;
import com.gartelio.xtongda.content.BigEventsNewActivity;
import com.gartelio.xtongda.content.BigEventsThingActivity;
import com.gartelio.xtongda.content.BigEventsThingsNewActivity;
import com.gartelio.xtongda.content.BranchesActivity;
import com.gartelio.xtongda.content.BranchesNewActivity;
import com.gartelio.xtongda.content.BranchesSelectActivity;
import com.gartelio.xtongda.content.ChooseDepActivity;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.ChoosePriveActivity;
import com.gartelio.xtongda.content.DeptInfosActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Big events: the timeline and management lists, an event with its rights, its things and their timeline; branches. */
public class BigEventsTest extends AppTestBase {

    @Test
    public void theListsShowWhatTheRightsAllow() throws Exception {
        signIn();
        BigEventsActivity timelines = list("/timeLine/getPageTimelines", "bigevent");
        waitFor(() -> rows(timelines) == 2);
        assertEquals("财务系统上线", text(row(timelines, 0), R.id.bigevent_title));
        assertEquals("项目里程碑", text(row(timelines, 0), R.id.bigevent_type));
        // seen through the department only: no delete; edited by name: delete
        assertEquals(View.GONE, row(timelines, 0).findViewById(R.id.bigevent_delete).getVisibility());
        assertEquals(View.VISIBLE, row(timelines, 1).findViewById(R.id.bigevent_delete).getVisibility());
        assertEquals("", text(timelines, R.id.textTitleRight));
        ((EditText) timelines.findViewById(R.id.et_search)).setText("发展");
        waitFor(() -> rows(timelines) == 1 && "公司发展历程".equals(text(row(timelines, 0), R.id.bigevent_title)));

        BigEventsActivity managed = list("/timeLine/postPageTimelines", "bigeventmanager");
        waitFor(() -> rows(managed) == 1);
        assertEquals("公司发展历程", text(row(managed, 0), R.id.bigevent_title));
        assertEquals(managed.getString(R.string.email_create), text(managed, R.id.textTitleRight));
    }

    @Test
    public void anEventIsCreatedWithRightsByDepartmentPersonAndRole() throws Exception {
        signIn();
        BigEventsActivity managed = list("/timeLine/postPageTimelines", "bigeventmanager");
        waitFor(() -> rows(managed) == 1);
        managed.findViewById(R.id.textTitleRight).performClick();
        ShadowActivity.IntentForResult create = shadowOf(managed).getNextStartedActivityForResult();
        BigEventsNewActivity form = Robolectric.buildActivity(BigEventsNewActivity.class, create.intent).setup().get();
        ((EditText) form.findViewById(R.id.mTitle)).setText("新厂区投产");
        ((EditText) form.findViewById(R.id.mDescribe)).setText("二期工程完工");
        pickTime(form, R.id.mTimeStart, 2025, 3, 1, 9);
        pickTime(form, R.id.mTimeEnd, 2025, 3, 1, 18);
        form.findViewById(R.id.mType).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        shadowOf(types).performItemClick(1);
        assertEquals("项目里程碑", text(form, R.id.mType));

        // viewers: a department, a person and a role; editors: a person
        pickDepartment(form, R.id.image_dept_check, 1);
        assertEquals("Finance,", text(form, R.id.text_dept_check));
        pickDepartment(form, R.id.image_dept_edit, 0);
        assertEquals("General Office,", text(form, R.id.text_dept_manager));

        pickPerson(form, R.id.image_peo_check, "Zhang San");
        assertEquals("Zhang San,", text(form, R.id.text_check));
        // opened again, the picker's search shows him ticked
        form.findViewById(R.id.image_peo_check).performClick();
        ChoosePeoActivity again = search(shadowOf(form).getNextStartedActivityForResult().intent, "Zhang San");
        ListView people = (ListView) again.findViewById(R.id.lv_listview);
        assertTrue(((CheckBox) item(people, 0).findViewById(R.id.cb_choose)).isChecked());
        again.onBackPressed();
        form.findViewById(R.id.image_rool_check).performClick();
        Intent roleRequest = shadowOf(form).getNextStartedActivityForResult().intent;
        ChoosePriveActivity roles = Robolectric.buildActivity(ChoosePriveActivity.class, roleRequest).setup().get();
        ListView roleList = (ListView) roles.findViewById(R.id.lv_listview);
        waitFor(() -> roleList.getAdapter() != null && roleList.getAdapter().getCount() == 2);
        shadowOf(roleList).performItemClick(1);
        roles.findViewById(R.id.textTitleRight2).performClick();
        shadowOf(form).receiveResult(roleRequest, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        assertEquals("Staff,", text(form, R.id.rool_dept_check));
        pickPerson(form, R.id.image_peo_edit, "Wang Wu");
        assertEquals("Wang Wu,", text(form, R.id.text_peo_edit));

        form.findViewById(R.id.textTitleRight).performClick();
        waitFor(form::isFinishing);
        JSONObject saved = server.store().find("timelines", "title", "新厂区投产");
        assertEquals("2025-04-01 09:00:00", saved.getString("startTime"));
        assertEquals("002", saved.getString("type"));
        assertEquals("2,", saved.getString("viewDept"));
        assertEquals("zhangsan,", saved.getString("viewUser"));
        assertEquals("2,", saved.getString("viewRole"));
        assertEquals("wangwu,", saved.getString("postUser"));
        assertEquals("1,", saved.getString("postDept"));
        assertEquals("1", saved.getString("uid"));

        shadowOf(managed).receiveResult(create.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> rows(managed) == 2 && "新厂区投产".equals(text(row(managed, 0), R.id.bigevent_title)));
    }

    @Test
    public void aMissingTitleOrTimesInTheWrongOrderAreRefused() throws Exception {
        signIn();
        BigEventsNewActivity form = Robolectric.buildActivity(BigEventsNewActivity.class,
                new Intent().putExtra("flag", "new").putExtra("title", "新建大事记")).setup().get();
        form.findViewById(R.id.textTitleRight).performClick();
        assertEquals(form.getString(R.string.toastTip), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.mTitle)).setText("年会");
        pickTime(form, R.id.mTimeStart, 2025, 0, 20, 18);
        pickTime(form, R.id.mTimeEnd, 2025, 0, 20, 9);
        form.findViewById(R.id.textTitleRight).performClick();
        assertEquals(form.getString(R.string.schTip1), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(2, server.store().table("timelines").size());
    }

    @Test
    public void anEventIsViewedEditedAndDeleted() throws Exception {
        signIn();
        BigEventsActivity timelines = list("/timeLine/getPageTimelines", "bigevent");
        waitFor(() -> rows(timelines) == 2);
        // seen only: no edit, no things to manage
        BigEventsNewActivity seen = openRow(timelines, 0);
        waitFor(() -> "财务系统上线".equals(text(seen, R.id.mTitle)));
        assertEquals(View.GONE, seen.findViewById(R.id.textTitleRight).getVisibility());
        assertEquals(View.GONE, seen.findViewById(R.id.event_manager).getVisibility());
        assertEquals(View.VISIBLE, seen.findViewById(R.id.event_look).getVisibility());
        assertEquals("General Office,", text(seen, R.id.text_dept_check));

        BigEventsNewActivity detail = openRow(timelines, 1);
        waitFor(() -> "公司发展历程".equals(text(detail, R.id.mTitle)));
        assertEquals("公司大事", text(detail, R.id.mType));
        assertEquals("Staff,", text(detail, R.id.rool_dept_check));
        assertEquals("Admin Wang,", text(detail, R.id.text_peo_edit));
        assertFalse(detail.findViewById(R.id.mTitle).isFocusable());
        detail.findViewById(R.id.textTitleRight).performClick();
        assertTrue(detail.findViewById(R.id.mTitle).isFocusable());
        ((EditText) detail.findViewById(R.id.mTitle)).setText("公司发展大事记");
        detail.findViewById(R.id.textTitleRight).performClick();
        waitFor(detail::isFinishing);
        assertEquals("公司发展大事记", server.store().find("timelines", "uuid", "tl1").getString("title"));
        assertEquals("admin,", server.store().find("timelines", "uuid", "tl1").getString("postUser"));

        row(timelines, 1).findViewById(R.id.bigevent_delete).performClick();
        confirm();
        waitFor(() -> rows(timelines) == 1);
        assertNull(server.store().find("timelines", "uuid", "tl1"));
        assertTrue(server.store().where("timelineEvents", "timeline", "tl1").isEmpty());
    }

    @Test
    public void anEventsThingsAreAddedEditedAndDeleted() throws Exception {
        signIn();
        BigEventsNewActivity detail = Robolectric.buildActivity(BigEventsNewActivity.class, new Intent()
                .putExtra("flag", "detail").putExtra("uuid", "tl1").putExtra("prove", "true").putExtra("title", "详情"))
                .setup().get();
        waitFor(() -> detail.findViewById(R.id.event_manager).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.event_manager).performClick();
        BigEventsThingActivity things = Robolectric.buildActivity(BigEventsThingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = (ListView) things.findViewById(R.id.lv_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        things.findViewById(R.id.textTitleRight).performClick();
        ShadowActivity.IntentForResult add = shadowOf(things).getNextStartedActivityForResult();
        BigEventsThingsNewActivity form = Robolectric.buildActivity(BigEventsThingsNewActivity.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.mTitle)).setText("上市");
        ((EditText) form.findViewById(R.id.mDescribe)).setText("在科创板上市");
        pickTime(form, R.id.mTimeStart, 2023, 7, 8, 9);
        pickTime(form, R.id.mTimeEnd, 2023, 7, 8, 11);
        form.findViewById(R.id.textTitleRight).performClick();
        waitFor(form::isFinishing);
        shadowOf(things).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("上市", text(item(list, 3), R.id.bigevent_title));

        shadowOf(list).performItemClick(3);
        BigEventsThingsNewActivity edit = Robolectric.buildActivity(BigEventsThingsNewActivity.class,
                shadowOf(things).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> edit.findViewById(R.id.textTitleRight).getVisibility() == View.VISIBLE);
        assertEquals("2023-08-08 09:00:00", text(edit, R.id.mTimeStart));
        edit.findViewById(R.id.textTitleRight).performClick();
        ((EditText) edit.findViewById(R.id.mDescribe)).setText("在科创板挂牌上市");
        edit.findViewById(R.id.textTitleRight).performClick();
        waitFor(edit::isFinishing);
        assertEquals("在科创板挂牌上市", server.store().find("timelineEvents", "title", "上市").getString("content"));

        item(list, 0).findViewById(R.id.bigevent_delete).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertNull(server.store().find("timelineEvents", "uuid", "ev1"));
    }

    @Test
    public void theTimelineGroupsThingsByYear() throws Exception {
        signIn();
        BigEventTimeActivity time = Robolectric.buildActivity(BigEventTimeActivity.class,
                new Intent().putExtra("uuid", "tl1")).setup().get();
        ListView list = (ListView) time.findViewById(R.id.lv_listview);
        waitFor(() -> list.getAdapter() != null);
        String[] shown = {"2019", "公司成立", "迁入新址", "2021", "获得认证"};
        assertEquals(shown.length, list.getAdapter().getCount());
        for (int i = 0; i < shown.length; i++) {
            View row = item(list, i);
            boolean year = row.findViewById(R.id.bigevent_time_year).getVisibility() == View.VISIBLE;
            assertEquals(shown[i], text(row, year ? R.id.bigevent_time_year : R.id.bigevent_time_title));
        }
        assertEquals("2019-10-01 09:00:00", text(item(list, 2), R.id.bigevent_time_date));
    }

    @Test
    public void aDepartmentIsMadeABranchWithAdministratorsAndTakenBack() throws Exception {
        signIn();
        BranchesNewActivity create = Robolectric.buildActivity(BranchesNewActivity.class).setup().get();
        create.findViewById(R.id.textTitleRight).performClick();
        assertEquals(create.getString(R.string.branch_tip), ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.deptName).performClick();
        Intent pickDept = shadowOf(create).getNextStartedActivityForResult().intent;
        BranchesSelectActivity select = Robolectric.buildActivity(BranchesSelectActivity.class, pickDept).setup().get();
        ListView tree = (ListView) select.findViewById(R.id.lv_listview);
        waitFor(() -> tree.getAdapter().getCount() == 1);
        shadowOf(tree).performItemClick(0);
        waitFor(() -> tree.getAdapter().getCount() == 2);
        shadowOf(tree).performItemClick(1);
        select.findViewById(R.id.textTitleRight).performClick();
        shadowOf(create).receiveResult(pickDept, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Finance,", text(create, R.id.deptName));
        pickPerson(create, R.id.mangerPeo, "Zhang San");
        create.findViewById(R.id.textTitleRight).performClick();
        waitFor(create::isFinishing);
        JSONObject finance = server.store().dept("2");
        assertEquals("1", finance.getString("classifyOrg"));
        assertEquals("4,", finance.getString("classifyOrgAdmin"));

        BranchesActivity branches = Robolectric.buildActivity(BranchesActivity.class,
                new Intent().putExtra("parentId", "1").putExtra("title", "分支机构")).setup().get();
        ListView list = (ListView) branches.findViewById(R.id.lv_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = item(list, 0);
        assertEquals("Finance", text(row, R.id.tv_dept_pname));
        row.findViewById(R.id.id_dept_tv1).performClick();
        Intent settings = shadowOf(branches).getNextStartedActivityForResult().intent;
        assertEquals(DeptInfosActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("editBranch", false));
        item(list, 0).findViewById(R.id.id_dept_tv2).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("0", finance.getString("classifyOrg"));
    }

    // ---- helpers ----

    private static BigEventsActivity list(String url, String type) {
        return Robolectric.buildActivity(BigEventsActivity.class, new Intent()
                .putExtra("url", url).putExtra("type", type).putExtra("title", "大事记")).setup().get();
    }

    private static BigEventsNewActivity openRow(BigEventsActivity a, int i) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.daily_listview)).getRefreshableView();
        shadowOf(lv).performItemClick(i + 1);
        return Robolectric.buildActivity(BigEventsNewActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Picks a date and time in the time dialog of that field, as a finger does. */
    private static void pickTime(Activity a, int field, int year, int month, int day, int hour) {
        a.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.picker_date)).updateDate(year, month, day);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.picker_time);
        time.setHour(hour);
        time.setMinute(0);
        dialog.findViewById(R.id.picker_ok).performClick();
    }

    /** Opens the people picker behind that button, searches the name, picks it and hands the choice back. */
    private static void pickDepartment(Activity a, int button, int row) throws Exception {
        a.findViewById(button).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        ChooseDepActivity depts = Robolectric.buildActivity(ChooseDepActivity.class, request).setup().get();
        ListView list = (ListView) depts.findViewById(R.id.lv_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(row);
        depts.findViewById(R.id.textTitleRight2).performClick();
        shadowOf(a).receiveResult(request, shadowOf(depts).getResultCode(), shadowOf(depts).getResultIntent());
    }

    /** Opens the people picker for that request and searches the name, down to its one row. */
    private static ChoosePeoActivity search(Intent request, String name) throws Exception {
        ChoosePeoActivity picker = Robolectric.buildActivity(ChoosePeoActivity.class, request).setup().get();
        ListView people = (ListView) picker.findViewById(R.id.lv_listview);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 4);
        EditText search = (EditText) picker.findViewById(R.id.et_search);
        search.setText(name);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> people.getAdapter().getCount() == 1);
        return picker;
    }

    private static void pickPerson(Activity a, int button, String name) throws Exception {
        a.findViewById(button).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        ChoosePeoActivity picker = search(request, name);
        ListView people = (ListView) picker.findViewById(R.id.lv_listview);
        people.getAdapter().getView(0, null, people).performClick();
        picker.findViewById(R.id.selectSure).performClick();
        shadowOf(a).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
    }

    private static ListAdapter data(Activity a) {
        ListAdapter adapter = ((PullToRefreshListView) a.findViewById(R.id.daily_listview)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(Activity a) {
        return data(a) == null ? 0 : data(a).getCount();
    }

    private static View row(Activity a, int i) {
        return data(a).getView(i, null, ((PullToRefreshListView) a.findViewById(R.id.daily_listview)).getRefreshableView());
    }

    private static View item(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
