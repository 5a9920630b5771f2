package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.gartelio.xtongda.content.AttendJBActivity;
import com.gartelio.xtongda.content.AttendOutActivity;
import com.gartelio.xtongda.content.AttendOutDetailsActivity;
import com.gartelio.xtongda.content.AttendRecordActivity;
import com.gartelio.xtongda.content.AttendRemarkActivity;
import com.gartelio.xtongda.content.AttendSettingsActivity;
import com.gartelio.xtongda.content.AttendSettingsDetailActivity;
import com.gartelio.xtongda.content.AttendSettingsWIFIActivity;
import com.gartelio.xtongda.content.AttendSignInActivity;
import com.gartelio.xtongda.content.AttendSignInsActivity;
import com.gartelio.xtongda.content.AttendStatisticActivity;
import com.gartelio.xtongda.content.AttendStatisticDetailsActivity;
import com.gartelio.xtongda.content.AttendStatisticWaiqinActivity;
import com.gartelio.xtongda.content.AttendWorkActivity;
import com.gartelio.xtongda.content.GpsActivity;
import com.gartelio.xtongda.content.GpsLookActivity;
import com.gartelio.xtongda.content.TraceActivity;
import com.gartelio.xtongda.content.TraceQueryActivity;
import com.gartelio.xtongda.model.AttendSettingBean;
import com.gartelio.xtongda.model.TraceBean;
import com.gartelio.xtongda.service.LocationService;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.calendar.CalendarView;
import com.gartelio.xtongda.widget.pickerview.view.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/** Attendance, places and footprints through the real screens against the stand-in. */
public class AttendTest extends AppTestBase {
    /** The seeded group's place: 116.397128,39.916527 (总部大楼) with a 500 m radius. */
    static final double LAT = 39.916527, LNG = 116.397128;
    static final String OFFICE_WIFI = "00:11:22:33:44:55";

    @Before
    public void signedIn() throws Exception {
        signIn();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Address address(double lat, double lng, String place) {
        Address a = new Address(Locale.CHINA);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setFeatureName(place);
        a.setAddressLine(0, place);
        a.setLocality("北京市");
        return a;
    }

    /** What the geocoder answers, for a point or a name. */
    static void places(Address... found) {
        shadowOf(GeocodeSearch.geocoder(app())).setFromLocation(Arrays.asList(found));
    }

    static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The device's fix and the address the geocoder gives for it. */
    static void deviceAt(double lat, double lng, String place) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix(lat, lng));
        places(address(lat, lng, place));
    }

    /** WiFi on and connected to the access point bssid (null: WiFi off). */
    static void wifi(String bssid) {
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(bssid != null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(wm).setConnectionInfo(info);
    }

    /** The group as the attendance home hands it on: /attend/seledAttend with "switch" renamed. */
    AttendSettingBean selfSetting() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/attend/seledAttend").openConnection();
        c.setRequestProperty("Cookie", "JSESSIONID=" + pref("JSESSIONID"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONObject data = JSON.parseObject(s.next()).getJSONObject("data");
            return JSON.parseObject(data.toString().replaceFirst("switch", "atimeSetotherList"), AttendSettingBean.class);
        }
    }

    <T extends Activity> T open(Class<T> screen, String aflag) throws Exception {
        Intent i = new Intent(app(), screen).putExtra("aflag", aflag).putExtra("selfSetting", selfSetting());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    JSONObject group() {
        return server.store().find("attendSets", "sid", "1");
    }

    List<JSONObject> attends() {
        return server.store().where("attends", "uid", "1");
    }

    /** A sign-in of the admin, as the stand-in keeps it. */
    void attendOn(Date when, String type, String commute, String state, String address) {
        server.store().table("attends").add(new JSONObject(true).fluentPut("id", server.store().nextId("attends", "id")).fluentPut("uid", "1")
                .fluentPut("companyId", "1001").fluentPut("date", new SimpleDateFormat("yyyy-MM-dd").format(when))
                .fluentPut("type", type).fluentPut("atime", when.getTime() / 1000).fluentPut("commute", commute)
                .fluentPut("atimestate", state).fluentPut("address", address).fluentPut("remark", "")
                .fluentPut("fileId", "").fluentPut("fileName", ""));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The resource a photo cell's image was made from, -1 for a loaded photo. */
    static int shownRes(View cell) {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) cell.findViewById(R.id.attend_photo_iv)).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    static int rows(Activity a, int listId) {
        ListView lv = (ListView) a.findViewById(listId);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    static View row(android.widget.AbsListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    static String rowText(ListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    static Intent started(Activity from, Class<?> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void handBack(Activity caller, ShadowActivity.IntentForResult request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void signInAFixedSlotInsideThePlace() throws Exception {
        deviceAt(LAT + 0.001, LNG, "总部大楼东门");
        final AttendSignInActivity screen = open(AttendSignInActivity.class, "1");
        waitFor(() -> screen.findViewById(R.id.out_sign).isEnabled());
        assertEquals(screen.getString(R.string.youCanSign), text(screen, R.id.attend_out_tip));
        assertEquals("总部大楼东门", text(screen, R.id.attend_out_location));
        screen.findViewById(R.id.out_sign).performClick();
        waitFor(() -> rows(screen, R.id.out_sign_lv) == 1);
        JSONObject a = attends().get(0);
        assertEquals("1", a.getString("type"));
        assertEquals("1", a.getString("commute"));
        assertEquals(LNG + "," + (LAT + 0.001) + ",总部大楼东门", a.getString("address"));
        assertEquals(screen.getString(R.string.SignSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.upWork),
                rowText((ListView) screen.findViewById(R.id.out_sign_lv), 0, R.id.attend_record_type));
    }

    @Test
    public void outsideThePlaceOffTheWifiOrTwiceTheSignInIsRefused() throws Exception {
        deviceAt(LAT + 0.02, LNG, "二公里外");
        final AttendSignInActivity far = open(AttendSignInActivity.class, "1");
        waitFor(() -> text(far, R.id.attend_out_tip).equals(far.getString(R.string.noLocal)));
        assertFalse(far.findViewById(R.id.out_sign).isEnabled());

        // A group that checks WiFi: only its access point lets the user sign (release builds; debug ones skip it).
        group().put("wifiOn", "1");
        group().put("wifiAddr", OFFICE_WIFI);
        assertFalse(UtilsTool.isApkInDebug(app()));
        wifi(null);
        final AttendSignInActivity off = open(AttendSignInActivity.class, "1");
        waitFor(() -> text(off, R.id.attend_out_tip).equals(off.getString(R.string.noOpenWf)));
        assertFalse(off.findViewById(R.id.out_sign).isEnabled());
        wifi("66:77:88:99:aa:bb");
        final AttendSignInActivity guest = open(AttendSignInActivity.class, "1");
        waitFor(() -> text(guest, R.id.attend_out_tip).equals(guest.getString(R.string.noComWf)));
        assertFalse(guest.findViewById(R.id.out_sign).isEnabled());
        wifi(OFFICE_WIFI);
        final AttendSignInActivity office = open(AttendSignInActivity.class, "1");
        waitFor(() -> office.findViewById(R.id.out_sign).isEnabled());
        assertEquals(office.getString(R.string.canSign), text(office, R.id.attend_out_tip));

        // The slot is already signed today: the stand-in answers 130050 and the screen says so.
        attendOn(new Date(), "1", "1", "0", LNG + "," + LAT + ",总部大楼");
        office.findViewById(R.id.out_sign).performClick();
        waitFor(() -> office.getString(R.string.sinTip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, attends().size());

        // A flexible sign-in outside the group's work hours is refused with the server's message.
        group().put("attendType", "1");
        group().put("workStart", "00:00");
        group().put("workEnd", "00:00");
        final AttendSignInsActivity flexible = open(AttendSignInsActivity.class, "20");
        waitFor(() -> flexible.findViewById(R.id.out_sign).isEnabled());
        flexible.findViewById(R.id.out_sign).performClick();
        waitFor(() -> "当前时间不允许签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, attends().size());
    }

    @Test
    public void overtimeSignInListsTodaysOvertime() throws Exception {
        deviceAt(LAT, LNG, "总部大楼");
        final AttendJBActivity screen = open(AttendJBActivity.class, "7");
        assertEquals(screen.getString(R.string.JbRecord), text(screen, R.id.record_list_title));
        waitFor(() -> screen.findViewById(R.id.out_sign).isEnabled());
        screen.findViewById(R.id.out_sign).performClick();
        waitFor(() -> rows(screen, R.id.out_sign_lv) == 1);
        assertEquals("7", attends().get(0).getString("type"));
    }

    @Test
    public void flexibleSignInOfAFlexibleGroup() throws Exception {
        group().put("attendType", "1");
        deviceAt(LAT, LNG, "总部大楼");
        final AttendSignInsActivity screen = open(AttendSignInsActivity.class, "20");
        waitFor(() -> screen.findViewById(R.id.out_sign).isEnabled());
        screen.findViewById(R.id.out_sign).performClick();
        waitFor(() -> rows(screen, R.id.out_sign_lv) == 1);
        assertEquals("20", attends().get(0).getString("type"));
        assertEquals(screen.getString(R.string.attend_check_in),
                rowText((ListView) screen.findViewById(R.id.out_sign_lv), 0, R.id.attend_record_type));
    }

    @Test
    public void signInWithARemark() throws Exception {
        deviceAt(LAT, LNG, "总部大楼");
        final AttendSignInActivity screen = open(AttendSignInActivity.class, "2");
        waitFor(() -> screen.findViewById(R.id.bt_takephoto).isEnabled());
        screen.findViewById(R.id.bt_takephoto).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AttendRemarkActivity.class.getName(), request.intent.getComponent().getClassName());
        final AttendRemarkActivity remark = Robolectric.buildActivity(AttendRemarkActivity.class, request.intent).setup().get();
        assertEquals(View.GONE, remark.findViewById(R.id.newsay_gv).getVisibility());
        ((EditText) remark.findViewById(R.id.newsay_input)).setText("客户处开会，晚到");
        assertEquals("8/300", text(remark, R.id.newsay_num));
        remark.findViewById(R.id.textTitleRight).performClick();
        waitFor(remark::isFinishing);
        JSONObject a = attends().get(0);
        assertEquals("2", a.getString("type"));
        assertEquals("客户处开会，晚到", a.getString("remark"));
        handBack(screen, request, remark);
        ListView list = (ListView) screen.findViewById(R.id.out_sign_lv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("客户处开会，晚到", rowText(list, 0, R.id.attend_record_remark));
    }

    @Test
    public void fieldSignInWithAPhotoAndARemarkThenViewIt() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Info's folders were fixed when the class was first loaded, maybe in an earlier test: keep them the storage.
        File storage = new File(Info.PATH).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        deviceAt(LAT + 0.05, LNG + 0.05, "客户公司");
        final AttendOutActivity screen = Robolectric.buildActivity(AttendOutActivity.class).setup().get();
        waitFor(() -> text(screen, R.id.attend_out_location).equals("客户公司"));
        screen.findViewById(R.id.bt_takephoto).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        final AttendRemarkActivity remark = Robolectric.buildActivity(AttendRemarkActivity.class, request.intent).setup().get();

        // The last cell of the photo grid takes a picture.
        final GridView photos = (GridView) remark.findViewById(R.id.newsay_gv);
        assertEquals(1, photos.getAdapter().getCount());
        shadowOf(photos).performItemClick(0);
        ShadowActivity.IntentForResult shoot = shadowOf(remark).getNextStartedActivityForResult();
        Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picture = new File(Info.PHOTO_DIR, output.getLastPathSegment());
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(remark).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        waitFor(() -> photos.getAdapter().getCount() == 2);
        // once the photo has loaded into its cell, the add cell after it still shows the add placeholder
        waitFor(() -> photos.getChildCount() == 2 && shownRes(photos.getChildAt(0)) == -1);
        idleFor(500);
        assertEquals(R.mipmap.attend_photo_add, shownRes(photos.getChildAt(1)));
        ((EditText) remark.findViewById(R.id.newsay_input)).setText("拜访客户");
        remark.findViewById(R.id.textTitleRight).performClick();
        waitFor(remark::isFinishing);
        JSONObject a = attends().get(0);
        assertEquals("0", a.getString("type"));
        assertEquals("拜访客户", a.getString("remark"));
        JSONObject photo = server.store().table("attachments").getJSONObject(0);
        assertEquals("attend", photo.getString("module"));
        assertEquals(photo.getString("aid") + "@" + photo.getString("ym") + "_" + photo.getString("attachId") + ",",
                a.getString("fileId"));
        handBack(screen, request, remark);

        ListView list = (ListView) screen.findViewById(R.id.out_sign_lv);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent view = started(screen, AttendOutDetailsActivity.class);
        AttendOutDetailsActivity details = Robolectric.buildActivity(AttendOutDetailsActivity.class, view).setup().get();
        assertEquals("客户公司", text(details, R.id.address));
        assertEquals("拜访客户", text(details, R.id.remark_details));
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(a.getLongValue("atime") * 1000)), text(details, R.id.time));
        assertEquals(1, ((GridView) details.findViewById(R.id.attendout_img_gridView)).getAdapter().getCount());
        List<Marker> markers = ((MapView) details.findViewById(R.id.map_out_details)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(LAT + 0.05, markers.get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void fieldSignInOnTheMap() throws Exception {
        deviceAt(LAT + 0.05, LNG + 0.05, "客户公司");
        final AttendOutActivity screen = Robolectric.buildActivity(AttendOutActivity.class).setup().get();
        waitFor(() -> text(screen, R.id.attend_out_location).equals("客户公司"));
        screen.findViewById(R.id.out_sign).performClick();
        waitFor(() -> rows(screen, R.id.out_sign_lv) == 1);
        assertEquals("", attends().get(0).getString("remark"));
    }

    @Test
    public void myCalendarForAMonthAndADay() throws Exception {
        attendOn(new Date(), "1", "1", "0", LNG + "," + LAT + ",总部大楼");
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        last.set(Calendar.DAY_OF_MONTH, 15);
        last.set(Calendar.HOUR_OF_DAY, 9);
        attendOn(last.getTime(), "2", "2", "2", LNG + "," + LAT + ",总部大楼");
        attendOn(last.getTime(), "0", "1", "0", LNG + "," + LAT + ",客户公司");

        final AttendRecordActivity screen = Robolectric.buildActivity(AttendRecordActivity.class).setup().get();
        waitFor(() -> rows(screen, R.id.mysignin_lv) == 1);
        assertTrue(text(screen, R.id.mysignin_timerecode).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        screen.findViewById(R.id.mysignin_calendarLeft).performClick();
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(last.getTime()), text(screen, R.id.mysignin_calendarCenter));
        // Tap the 15th: its cell is in row (offset + 14) / 7, column (offset + 14) % 7 of the month grid.
        CalendarView calendar = (CalendarView) screen.findViewById(R.id.mysignin_calendar);
        Calendar first = (Calendar) last.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + 14;
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f), y = calendar.getHeight() / 6f * (cell / 7 + 0.5f);
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> rows(screen, R.id.mysignin_lv_out) == 1);
        ListView day = (ListView) screen.findViewById(R.id.mysignin_lv);
        assertEquals(1, day.getAdapter().getCount());
        assertEquals(screen.getString(R.string.attend_early), rowText(day, 0, R.id.attend_record_state));
        assertEquals("客户公司", rowText((ListView) screen.findViewById(R.id.mysignin_lv_out), 0, R.id.attend_record_address));
    }

    @Test
    public void companyAndMyStatisticsAndTheFieldEntryList() throws Exception {
        Date now = new Date();
        attendOn(now, "1", "1", "1", LNG + "," + LAT + ",总部大楼");
        attendOn(now, "0", "1", "0", LNG + "," + LAT + ",客户公司");
        ActivityController<AttendStatisticActivity> c = Robolectric.buildActivity(AttendStatisticActivity.class).setup();
        final AttendStatisticActivity screen = c.get();
        idleFor(600);
        final String all = String.valueOf(server.store().where("users", "companyId", "1001").size());
        waitFor(() -> text(screen, R.id.statistic_comp_num).equals("1/" + all));
        GridView kinds = (GridView) screen.findViewById(R.id.statistic_comp_gv);
        assertEquals(5, kinds.getAdapter().getCount());
        waitFor(() -> rows(screen, R.id.statistic_comp_mylist) == 1);
        assertEquals("Admin Wang", rowText((ListView) screen.findViewById(R.id.statistic_comp_mylist), 0, R.id.statistic_rank_name));
        // A rank time in seconds is scaled to milliseconds, also when its digits hold "000".
        com.gartelio.xtongda.model.Attend_Statistic_RankBean inSeconds = new com.gartelio.xtongda.model.Attend_Statistic_RankBean();
        inSeconds.setSname("Li Si");
        inSeconds.setAtime("1700012345");
        com.gartelio.xtongda.adapter.StatisticRankAdapter ranks = new com.gartelio.xtongda.adapter.StatisticRankAdapter(screen);
        // The row recycled for someone with no time shows none.
        com.gartelio.xtongda.model.Attend_Statistic_RankBean noTime = new com.gartelio.xtongda.model.Attend_Statistic_RankBean();
        noTime.setSname("Zhang San");
        ranks.setDate(Arrays.asList(inSeconds, noTime));
        View rankRow = ranks.getView(0, null, null);
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(1700012345000L)),
                ((TextView) rankRow.findViewById(R.id.statistic_rank_time)).getText().toString());
        assertEquals("", ((TextView) ranks.getView(1, rankRow, null).findViewById(R.id.statistic_rank_time)).getText().toString());
        // Admin opens who was late.
        shadowOf(kinds).performItemClick(2);
        Intent late = started(screen, AttendStatisticDetailsActivity.class);
        AttendStatisticDetailsActivity details = Robolectric.buildActivity(AttendStatisticDetailsActivity.class, late).setup().get();
        assertEquals("迟到", text(details, R.id.textTitleName));
        assertEquals("Admin Wang (General Office)", rowText((ListView) details.findViewById(R.id.lv_listview), 0, R.id.tv_chitem_textView1));
        // The admin picks yesterday: the back-to-today link shows, and the left arrow goes on from the picked day.
        screen.findViewById(R.id.statistic_comp_calendar_title).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        ((TimePickerView) shadowOf(picker).getView()).setTime(day.getTime());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.statistic_comp_calendar_text).getVisibility());
        screen.findViewById(R.id.statistic_comp_left).performClick();
        day.add(Calendar.DATE, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(screen, R.id.statistic_comp_calendar_title));

        // My statistics for the month: late 1, field 1; the field count opens its entries.
        screen.findViewById(R.id.attend_statistic_mine).performClick();
        final GridView mine = (GridView) screen.findViewById(R.id.statistic_mine_gv);
        waitFor(() -> mine.getAdapter().getCount() == 4);
        assertEquals("1次", ((TextView) row(mine, 1).findViewById(R.id.statistic_mine_time)).getText().toString());
        assertEquals("1次", ((TextView) row(mine, 3).findViewById(R.id.statistic_mine_time)).getText().toString());
        shadowOf(mine).performItemClick(3);
        Intent field = started(screen, AttendStatisticDetailsActivity.class);
        details = Robolectric.buildActivity(AttendStatisticDetailsActivity.class, field).setup().get();
        assertEquals("客户公司", rowText((ListView) details.findViewById(R.id.lv_listview), 0, R.id.tv_chitem_textView5));
        assertEquals(3, rows(screen, R.id.statistic_mine_list));

        JSONArray entries = new JSONArray();
        entries.add(new JSONObject().fluentPut("address", "客户公司").fluentPut("time", "10:30"));
        AttendStatisticWaiqinActivity waiqin = Robolectric.buildActivity(AttendStatisticWaiqinActivity.class,
                new Intent(app(), AttendStatisticWaiqinActivity.class).putExtra("cishu", entries.toJSONString())).setup().get();
        ListView list = (ListView) waiqin.findViewById(R.id.lv_listview);
        assertEquals("客户公司", rowText(list, 0, R.id.tv_chitem_textView1));
        assertEquals("10:30", rowText(list, 0, R.id.tv_chitem_textView5));
    }

    @Test
    public void addAGroupWithWeekdaysAndWifi() throws Exception {
        AttendSettingsActivity groups = Robolectric.buildActivity(AttendSettingsActivity.class).setup().get();
        waitFor(() -> rows(groups, R.id.lv_listview) == 1);
        groups.findViewById(R.id.textTitleRight2).performClick();
        Intent add = started(groups, AttendSettingsDetailActivity.class);
        AttendSettingsDetailActivity detail = Robolectric.buildActivity(AttendSettingsDetailActivity.class, add).setup().get();
        assertEquals(detail.getString(R.string.workday), text(detail, R.id.iswork));
        ((EditText) detail.findViewById(R.id.group_name)).setText("销售组");

        // Weekdays: add Saturday, drop Monday.
        detail.findViewById(R.id.iswork).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        AttendWorkActivity week = Robolectric.buildActivity(AttendWorkActivity.class, request.intent).setup().get();
        ListView days = (ListView) week.findViewById(R.id.lv_listview);
        shadowOf(days).performItemClick(5);
        shadowOf(days).performItemClick(0);
        week.findViewById(R.id.imageTitleBack).performClick();
        handBack(detail, request, week);
        assertEquals("星期二,星期三,星期四,星期五,星期六", text(detail, R.id.iswork));

        // WiFi: the office access point from the scan.
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi(OFFICE_WIFI);
        shadowOf(wm).setScanResults(Arrays.asList(scan("Office", OFFICE_WIFI), scan("Guest", "66:77:88:99:aa:bb")));
        detail.findViewById(R.id.isWifiAttendOut).performClick();
        detail.findViewById(R.id.tv_wifiValues).performClick();
        request = shadowOf(detail).getNextStartedActivityForResult();
        AttendSettingsWIFIActivity wifi = Robolectric.buildActivity(AttendSettingsWIFIActivity.class, request.intent).setup().get();
        shadowOf((ListView) wifi.findViewById(R.id.lv_listview)).performItemClick(0);
        wifi.findViewById(R.id.textTitleRight2).performClick();
        handBack(detail, request, wifi);
        assertEquals("Office", text(detail, R.id.tv_wifiValues));

        detail.findViewById(R.id.textTitleRight).performClick();
        waitFor(detail::isFinishing);
        JSONObject g = server.store().find("attendSets", "title", "销售组");
        assertEquals("2,3,4,5,6", g.getString("workdate"));
        assertEquals("1", g.getString("wifiOn"));
        assertEquals(OFFICE_WIFI, g.getString("wifiAddr"));
    }

    static ScanResult scan(String ssid, String bssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        return r;
    }

    @Test
    public void editAGroupPickingThePlaceOnTheMap() throws Exception {
        AttendSettingsDetailActivity detail = Robolectric.buildActivity(AttendSettingsDetailActivity.class,
                new Intent(app(), AttendSettingsDetailActivity.class).putExtra("sid", "1")).setup().get();
        waitFor(() -> text(detail, R.id.group_name).equals("总部考勤组"));
        assertEquals("总部大楼", text(detail, R.id.change_location));
        assertEquals("500m", text(detail, R.id.distance));

        detail.findViewById(R.id.change_location).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(4, request.intent.getIntExtra("state", 0));
        deviceAt(LAT, LNG, "总部大楼");
        final GpsActivity gps = Robolectric.buildActivity(GpsActivity.class, request.intent).setup().get();
        waitFor(() -> rows(gps, R.id.gps_lv) == 1);
        // Two letters are too few to search; a longer name lists the places found.
        EditText search = (EditText) gps.findViewById(R.id.gps_et);
        search.setText("新楼");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(gps.getString(R.string.searchTip), ShadowToast.getTextOfLatestToast());
        places(address(39.9, 116.3, "科技园新楼"), address(39.8, 116.2, "新楼二期"));
        search.setText("科技园新楼");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(gps, R.id.gps_lv) == 2 && rowText((ListView) gps.findViewById(R.id.gps_lv), 0,
                R.id.check_item_title).equals("科技园新楼"));
        gps.findViewById(R.id.textTitleRight).performClick();
        handBack(detail, request, gps);
        assertEquals("科技园新楼", text(detail, R.id.change_location));

        detail.findViewById(R.id.distance).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.dialog_distance_picker)).setValue(7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals("300m", text(detail, R.id.distance));
        detail.findViewById(R.id.textTitleRight).performClick();
        waitFor(detail::isFinishing);
        assertEquals("116.3,39.9,科技园新楼", group().getString("location"));
        assertEquals("300", group().getString("ranges"));
        assertEquals("总部考勤组", group().getString("title"));
    }

    @Test
    public void aGroupWithoutANameIsNotSaved() throws Exception {
        AttendSettingsDetailActivity detail = Robolectric.buildActivity(AttendSettingsDetailActivity.class).setup().get();
        detail.findViewById(R.id.textTitleRight).performClick();
        assertEquals(detail.getString(R.string.isEmpty), ShadowToast.getTextOfLatestToast());
        idleFor(200);
        assertFalse(detail.isFinishing());
        assertEquals(1, server.store().table("attendSets").size());
    }

    @Test
    public void showAPointOnTheMap() throws Exception {
        places(address(LAT, LNG, "北京市东城区总部大楼"));
        final GpsLookActivity look = Robolectric.buildActivity(GpsLookActivity.class,
                new Intent(app(), GpsLookActivity.class).putExtra("LanLon", LNG + "," + LAT)).setup().get();
        final MapView map = (MapView) look.findViewById(R.id.lookgps_map);
        waitFor(() -> map.getMap().getMapScreenMarkers().size() == 1);
        Marker m = map.getMap().getMapScreenMarkers().get(0);
        assertEquals("北京市东城区总部大楼", m.getTitle());
        assertEquals(LAT, m.getPosition().latitude, 1e-6);
    }

    @Test
    public void queryFootprintsAndOpenOne() throws Exception {
        long t = System.currentTimeMillis() / 1000;
        for (String[] f : new String[][]{{"1", "116.39", "39.91", "总部大楼"}, {"1", "116.40", "39.92", "客户公司"},
                {"3", "116.41", "39.93", "财务室"}}) {
            server.store().table("footprints").add(new JSONObject(true).fluentPut("id", server.store().nextId("footprints", "id"))
                    .fluentPut("uid", f[0]).fluentPut("companyId", "1001").fluentPut("lng", f[1]).fluentPut("lat", f[2])
                    .fluentPut("location", f[3]).fluentPut("createTime", String.valueOf(t)).fluentPut("updateTime", String.valueOf(t)));
        }
        // Mine first (the list counts a header and a footer row).
        final TraceQueryActivity screen = Robolectric.buildActivity(TraceQueryActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.query_traceinfo_plistview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        assertEquals("客户公司", rowText(list, 1, R.id.trace_item_location));

        // Everyone's, then searched by name.
        screen.findViewById(R.id.textTitleRight2).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pw_all_foot).performClick();
        assertEquals(screen.getString(R.string.allTraceQuery), text(screen, R.id.textTitleName));
        waitFor(() -> list.getAdapter().getCount() == 3 + 2);
        ((EditText) screen.findViewById(R.id.query_traceinfo_search)).setText("Wu");
        waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        assertEquals("Wang Wu (Finance)", rowText(list, 1, R.id.trace_item_name));

        shadowOf(list).performItemClick(1);
        Intent one = started(screen, TraceActivity.class);
        TraceBean bean = (TraceBean) one.getSerializableExtra("data");
        assertEquals("财务室", bean.getLocation());
        TraceActivity map = Robolectric.buildActivity(TraceActivity.class, one).setup().get();
        assertEquals(1, ((MapView) map.findViewById(R.id.trace_map)).getMap().getMapScreenMarkers().size());
    }

    @Test
    public void locationServiceUploadsAMoveAndRefreshesTheTimeWhenStill() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix(LAT, LNG));
        places(address(LAT, LNG, "总部大楼"));
        LocationService service = Robolectric.buildService(LocationService.class,
                new Intent(app(), LocationService.class).putExtra("time", 1)).create().startCommand(0, 1).get();
        waitFor(() -> server.store().table("footprints").size() == 1);
        final JSONObject first = server.store().table("footprints").getJSONObject(0);
        assertEquals("总部大楼", first.getString("location"));
        first.put("updateTime", "0");
        // Let the answer with the footprint's id reach the service.
        final long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);

        // A minute later five metres on: standing still, the last footprint's time is refreshed.
        idleFor(60000);
        shadowOf(lm).simulateLocation(fix(LAT + 0.00004, LNG));
        waitFor(() -> !"0".equals(first.getString("updateTime")));
        assertEquals(1, server.store().table("footprints").size());

        // Another minute later a hundred metres on: a new footprint.
        idleFor(60000);
        shadowOf(lm).simulateLocation(fix(LAT + 0.001, LNG));
        waitFor(() -> server.store().table("footprints").size() == 2);
        service.onDestroy();
    }
}
