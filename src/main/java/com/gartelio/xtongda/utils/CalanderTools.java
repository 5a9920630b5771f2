package com.gartelio.xtongda.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.CalenderModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 手机日历（系统的日历提供者）：读出全部事件，写入一条事件
 */
public class CalanderTools {
    private static final String ACCOUNT_NAME = "xtongda";

    /**
     * 手机日历里未删除的事件；calData 为开始日 "yyyy-MM-dd"，stim、etim 为 "yyyy-MM-dd HH:mm"。
     * 没有读日历的权限或读不出时为空表
     */
    public static List<CalenderModel> getAllEvents(Context context) {
        List<CalenderModel> list = new ArrayList<CalenderModel>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                            CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND},
                    CalendarContract.Events.DELETED + "=0", null, CalendarContract.Events.DTSTART);
            while (cursor != null && cursor.moveToNext()) {
                long start = cursor.getLong(2);
                long end = cursor.isNull(3) ? start : cursor.getLong(3);
                CalenderModel model = new CalenderModel();
                model.setCalId(cursor.getString(0));
                model.setContent(cursor.getString(1) == null ? "" : cursor.getString(1));
                model.setCalData(DateUtils.formatDate(String.valueOf(start), "yyyy-MM-dd"));
                model.setStim(DateUtils.formatDate(String.valueOf(start), "yyyy-MM-dd HH:mm"));
                model.setEtim(DateUtils.formatDate(String.valueOf(end), "yyyy-MM-dd HH:mm"));
                list.add(model);
            }
        } catch (SecurityException e) {
            LogUtil.e("CalanderTools", "no calendar permission");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 在手机日历写入一条事件（start、end 为毫秒），开始前 10 分钟提醒；没有日历时先建一个本地日历
     */
    public static void addEvent(Context context, String title, long start, long end, String description) {
        try {
            long calendarId = calendarId(context);
            if (calendarId < 0) {
                return;
            }
            ContentResolver resolver = context.getContentResolver();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
            reminder.put(CalendarContract.Reminders.MINUTES, 10);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (SecurityException e) {
            LogUtil.e("CalanderTools", "no calendar permission");
        }
    }

    /** 第一个日历的 id；一个也没有时建一个本地日历，建不成为 -1 */
    private static long calendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.getString(R.string.app_name));
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = context.getContentResolver().insert(uri, values);
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
