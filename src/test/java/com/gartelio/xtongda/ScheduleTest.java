package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.ScheduleActivity;
import com.gartelio.xtongda.content.ScheduleNewActivity;
import com.gartelio.xtongda.widget.calendar.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneCalendar() {
        PhoneCalendar.rows.clear();
        Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @Test
    public void theScheduleShowsAsAListAndOnTheMonth() throws Exception {
        Calendar day = inDays(1, 9, 0);
        schedule("项目周会", day, 60, "1");
        signIn();
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_listview);
        waitFor(() -> rowOf(list, "项目周会") >= 0);
        int row = rowOf(list, "项目周会");
        assertEquals("09:00 - 10:00", text(list.getAdapter().getView(row, null, list), R.id.tv_sche_time));
        assertEquals(date(day), text(list.getAdapter().getView(row - 1, null, list), R.id.tv_sche_section));
        assertEquals(7, sections(list));

        screen.findViewById(R.id.rb_flow_calendar).performClick();
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.sche_vp)).getCurrentItem());
        assertEquals(View.GONE, screen.findViewById(R.id.sche_search).getVisibility());
        CalendarView month = (CalendarView) screen.findViewById(R.id.sche_calendar);
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            screen.findViewById(R.id.sche_calendarRight).performClick();
        }
        assertEquals(new SimpleDateFormat("yyyy-MM").format(day.getTime()), text(screen, R.id.sche_calendarCenter));
        ListView ofDay = (ListView) screen.findViewById(R.id.sche_list);
        waitFor(() -> {
            tap(month, day);
            return ofDay.getAdapter() != null && ofDay.getAdapter().getCount() == 1;
        });
        assertEquals("项目周会", text(ofDay.getAdapter().getView(0, null, ofDay), R.id.tv_sche_content));
        Calendar free = (Calendar) day.clone();
        free.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) > 15 ? -3 : 3);
        tap(month, free);
        assertEquals(0, ofDay.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void aScheduleIsCreatedWithThePhoneCalendarThenEditedAndDeleted() throws Exception {
        signIn();
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_listview);
        waitFor(() -> sections(list) == 7);
        screen.findViewById(R.id.sche_add).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        ScheduleNewActivity editor = Robolectric.buildActivity(ScheduleNewActivity.class, ask).setup().get();
        Calendar start = inDays(2, 14, 30);
        ((EditText) editor.findViewById(R.id.et_sche_message)).setText("客户拜访");
        pickTime(editor, R.id.tv_sche_begin_time, start);
        pickTime(editor, R.id.tv_sche_endtime, inDays(2, 16, 0));
        editor.findViewById(R.id.calLevel).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout4).performClick();
        assertEquals("紧急", text(editor, R.id.calLevel));
        editor.findViewById(R.id.togglebtn).performClick();
        save(editor);

        JSONObject saved = server.store().find("schedules", "content", "客户拜访");
        assertEquals("admin", saved.getString("userId"));
        assertEquals("3", saved.getString("calLevel"));
        assertEquals("1", saved.getString("calType"));
        assertEquals(start.getTimeInMillis() / 1000, saved.getLongValue("calTime"));
        ContentValues phone = PhoneCalendar.rows.get("events").get(0);
        assertEquals("客户拜访", phone.getAsString(CalendarContract.Events.TITLE));
        assertEquals(start.getTimeInMillis(), (long) phone.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(10, (int) PhoneCalendar.rows.get("reminders").get(0).getAsInteger(CalendarContract.Reminders.MINUTES));

        assertEquals(5, shadowOf(editor).getResultCode());
        shadowOf(screen).receiveResult(ask, 5, shadowOf(editor).getResultIntent());
        waitFor(() -> rowOf(list, "客户拜访") >= 0);
        ScheduleNewActivity open = openRow(screen, list, "客户拜访");
        assertEquals("日程详情", text(open, R.id.textTitleName));
        assertFalse(open.findViewById(R.id.et_sche_message).isEnabled());
        Thread.sleep(1100);
        open.findViewById(R.id.textTitleRight).performClick();
        ((EditText) open.findViewById(R.id.et_sche_message)).setText("客户拜访（改到下午）");
        open.findViewById(R.id.rg_sche_radio1).performClick();
        save(open);
        assertEquals("客户拜访（改到下午）", saved.getString("content"));
        assertEquals("2", saved.getString("calType"));
        assertEquals(1, PhoneCalendar.rows.get("events").size());

        shadowOf(screen).receiveResult(ask, 5, shadowOf(open).getResultIntent());
        waitFor(() -> rowOf(list, "客户拜访（改到下午）") >= 0);
        ScheduleNewActivity gone = openRow(screen, list, "客户拜访（改到下午）");
        gone.findViewById(R.id.textTitleRight2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(gone::isFinishing);
        assertNull(server.store().find("schedules", "calId", saved.getString("calId")));
    }

    @Test
    public void thePhoneCalendarAndTheServerAreSyncedBothWays() throws Exception {
        Calendar dentist = inDays(1, 15, 0);
        phoneEvent("牙医预约", dentist, 60);
        Calendar review = inDays(3, 10, 0);
        schedule("季度评审", review, 90, "1");
        signIn();
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_listview);
        waitFor(() -> rowOf(list, "季度评审") >= 0);

        sync(screen, R.id.sycOa);
        waitFor(() -> server.store().find("schedules", "content", "牙医预约") != null);
        JSONObject fromPhone = server.store().find("schedules", "content", "牙医预约");
        assertEquals(dentist.getTimeInMillis() / 1000, fromPhone.getLongValue("calTime"));
        assertEquals(dentist.getTimeInMillis() / 1000 + 3600, fromPhone.getLongValue("endTime"));
        assertEquals("admin", fromPhone.getString("userId"));
        waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rowOf(list, "牙医预约") >= 0);

        sync(screen, R.id.sycPhone);
        waitFor(() -> PhoneCalendar.rows.get("events").size() == 2);
        ContentValues added = PhoneCalendar.rows.get("events").get(1);
        assertEquals("季度评审", added.getAsString(CalendarContract.Events.TITLE));
        assertEquals(review.getTimeInMillis(), (long) added.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(review.getTimeInMillis() + 90 * 60000L, (long) added.getAsLong(CalendarContract.Events.DTEND));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_title) != null);
        assertEquals("已同步到手机日历，现在去看看吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.view_dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_right).performClick();

        // Events already on the other side are not copied again.
        int schedules = server.store().table("schedules").size();
        sync(screen, R.id.sycOa);
        waitFor(() -> "没有要同步的手机日程".equals(ShadowToast.getTextOfLatestToast()));
        sync(screen, R.id.sycPhone);
        waitFor(() -> "手机日历已是最新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(schedules, server.store().table("schedules").size());
        assertEquals(2, PhoneCalendar.rows.get("events").size());

        // A new phone event on a day without schedules is sent even after an already synced one.
        phoneEvent("体检", inDays(5, 9, 0), 30);
        sync(screen, R.id.sycOa);
        waitFor(() -> server.store().find("schedules", "content", "体检") != null);
    }

    @Test
    public void aScheduleNeedsContentAndAStartBeforeItsEnd() throws Exception {
        signIn();
        ScheduleNewActivity editor = Robolectric.buildActivity(ScheduleNewActivity.class,
                new Intent(app, ScheduleNewActivity.class)).setup().get();
        pickTime(editor, R.id.tv_sche_begin_time, inDays(1, 11, 0));
        pickTime(editor, R.id.tv_sche_endtime, inDays(1, 10, 0));
        ((EditText) editor.findViewById(R.id.et_sche_message)).setText("周报");
        assertToastOnSave(editor, "开始时间不能晚于结束时间");
        pickTime(editor, R.id.tv_sche_endtime, inDays(1, 11, 0));
        assertToastOnSave(editor, "开始时间不能等于结束时间");
        pickTime(editor, R.id.tv_sche_endtime, inDays(1, 12, 0));
        ((EditText) editor.findViewById(R.id.et_sche_message)).setText("");
        assertToastOnSave(editor, "内容不能为空");
        assertFalse(editor.isFinishing());
        assertTrue(server.store().table("schedules").isEmpty());
    }

    // ---- helpers ----

    /** The phone's calendar provider: rows kept per table ("calendars", "events", "reminders"). */
    public static class PhoneCalendar extends ContentProvider {
        static final java.util.Map<String, List<ContentValues>> rows = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        private static List<ContentValues> table(Uri uri) {
            return rows.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> t = table(uri);
            ContentValues row = new ContentValues(values);
            row.put("_id", t.size() + 1);
            t.add(row);
            return ContentUris.withAppendedId(uri, t.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : table(uri)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private void phoneEvent(String title, Calendar start, int minutes) {
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Events.TITLE, title);
        v.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        v.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + minutes * 60000L);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v);
    }

    private void schedule(String content, Calendar start, int minutes, String type) {
        long s = start.getTimeInMillis() / 1000;
        server.store().table("schedules").add(new JSONObject().fluentPut("calId",
                server.store().nextId("schedules", "calId")).fluentPut("userId", "admin").fluentPut("content", content)
                .fluentPut("calTime", String.valueOf(s)).fluentPut("endTime", String.valueOf(s + minutes * 60))
                .fluentPut("calType", type).fluentPut("calLevel", "1"));
    }

    private static Calendar inDays(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String date(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static void pickTime(android.app.Activity screen, int field, Calendar at) {
        screen.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH),
                at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) picker.findViewById(R.id.picker_time);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        picker.findViewById(R.id.picker_ok).performClick();
    }

    private static void save(ScheduleNewActivity editor) throws Exception {
        Thread.sleep(1100);
        editor.findViewById(R.id.textTitleRight).performClick();
        waitFor(editor::isFinishing);
    }

    private static void assertToastOnSave(ScheduleNewActivity editor, String toast) throws Exception {
        Thread.sleep(1100);
        editor.findViewById(R.id.textTitleRight).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void sync(ScheduleActivity screen, int direction) {
        screen.findViewById(R.id.sche_search).performClick();
        ShadowDialog.getLatestDialog().findViewById(direction).performClick();
    }

    private ScheduleNewActivity openRow(ScheduleActivity screen, ListView list, String content) {
        shadowOf(list).performItemClick(rowOf(list, content));
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(1, open.getIntExtra("flag", 0));
        return Robolectric.buildActivity(ScheduleNewActivity.class, open).setup().get();
    }

    /** Taps the day's cell of the month (a week-name row above six week rows). */
    private static void tap(CalendarView month, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = month.getWidth() / 7f * (cell % 7 + 0.5f), y = month.getHeight() / 7f * (cell / 7 + 1.5f);
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int rowOf(ListView list, String content) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = (TextView) row.findViewById(R.id.tv_sche_content);
            if (t != null && content.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    private static int sections(ListView list) {
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (!list.getAdapter().isEnabled(i)) n++;
        }
        return n;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
