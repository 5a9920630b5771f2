package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.AISettingActivity;
import com.gartelio.xtongda.content.AiWidgetActivity;
import com.gartelio.xtongda.content.AivoiceActivity;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.widget.AIWidget.BaiduAiConfig;
import com.gartelio.xtongda.widget.AIWidget.BusinessWidget;
import com.gartelio.xtongda.widget.mywidget.AIWidget;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import oaserver.AiApi;

/** The AI voice card and its widgets; speech and recognition are the Baidu stand-ins. */
public class AiTest extends AppTestBase {
    /** What the speech engine reported as spoken (the stand-in's utterance id is the text). */
    private final List<String> spoken = new ArrayList<String>();
    private final SpeechSynthesizerListener ear = new SpeechSynthesizerListener() {
        public void onSynthesizeStart(String id) {
        }

        public void onSynthesizeDataArrived(String id, byte[] audio, int progress, int engine) {
        }

        public void onSynthesizeFinish(String id) {
        }

        public void onSpeechStart(String id) {
        }

        public void onSpeechProgressChanged(String id, int progress) {
        }

        public void onSpeechFinish(String id) {
            spoken.add(id);
        }

        public void onError(String id, SpeechError error) {
        }
    };

    @Before
    public void signedIn() throws Exception {
        signIn();
        // The engine is made once per run; the test hears it from the start of each test.
        new BaiduAiConfig(RuntimeEnvironment.getApplication()).getSynthesizer();
        SpeechSynthesizer.getInstance().setSpeechSynthesizerListener(ear);
    }

    // ---- the card ----

    @Test
    public void aiCardGreetsAndOpensEachAiScreen() throws Exception {
        ActivityController<MainTabActivity> tabs = tabs();
        MainTabActivity main = tabs.get();
        String greeting = pref("helloAi");
        assertFalse("the day's greeting is chosen when the main tabs open", greeting.isEmpty());

        AIWidget card = card(main);
        assertEquals("小卓AI", text(card, R.id.title));
        assertEquals(greeting, text(card, R.id.text_speak));
        card.findViewById(R.id.title).performClick();
        waitFor(() -> spoken.contains(greeting));

        assertOpens(main, card, R.id.tell_ai, AISettingActivity.class, null);
        assertOpens(main, card, R.id.bt_daka, AiWidgetActivity.class, "punch");
        assertOpens(main, card, R.id.bt_qinjia, AiWidgetActivity.class, "leave");
        assertOpens(main, card, R.id.bt_shenpi, AivoiceActivity.class, "voice");
        tabs.destroy();
    }

    @Test
    public void wakeWordOpensTheDialogueWhichPicksAScreenOrReadsAPoem() throws Exception {
        server.store().user("1").put("aiSetting", JSON.parseObject("{\"approval\":\"1\",\"greet\":\"1\",\"rouse\":\"0\"}"));
        MyRecognizer.setNextResult("小卓你好");
        ActivityController<MainTabActivity> tabs = tabs();
        MainTabActivity main = tabs.get();
        AIWidget card = card(main);
        assertEquals("0", pref("rouse"));

        ShadowActivity.IntentForResult dialog = awaitDialog(main);
        answer(main, dialog, "我要请假");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AiWidgetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("leave", next.getStringExtra("type"));

        card.findViewById(R.id.bt_duihua).performClick();
        answer(main, awaitDialog(main), "今天吃什么");
        waitFor(() -> spoken.contains(main.getString(R.string.ai_not_understood)));

        card.findViewById(R.id.bt_dushi).performClick();
        waitFor(() -> spoken.size() == 2);
        String poem = spoken.get(1);
        assertTrue(poem, Arrays.asList("静夜思", "春晓", "登鹳雀楼").contains(poem.substring(0, poem.indexOf('，'))));
        tabs.destroy();
    }

    // ---- settings ----

    @Test
    public void aiSwitchesSavedAndReadBack() throws Exception {
        ActivityController<MainTabActivity> tabs = tabs();
        AIWidget card = card(tabs.get());
        card.findViewById(R.id.tell_ai).performClick();
        Intent toSettings = shadowOf(tabs.get()).getNextStartedActivity();
        AISettingActivity settings = Robolectric.buildActivity(AISettingActivity.class, toSettings).setup().get();
        assertFalse(checked(settings, R.id.selectbt1) || checked(settings, R.id.selectbt2) || checked(settings, R.id.selectbt3));
        settings.findViewById(R.id.selectbt1).performClick();
        settings.findViewById(R.id.selectbt3).performClick();
        settings.findViewById(R.id.textTitleRight).performClick();
        waitFor(settings::isFinishing);
        assertEquals("设置已保存", ShadowToast.getTextOfLatestToast());
        JSONObject saved = AiApi.setting(server.store().user("1"));
        assertEquals("{\"approval\":\"1\",\"greet\":\"0\",\"rouse\":\"0\"}", saved.toJSONString());

        AISettingActivity again = Robolectric.buildActivity(AISettingActivity.class).setup().get();
        assertTrue(checked(again, R.id.selectbt1));
        assertFalse(checked(again, R.id.selectbt2));
        assertTrue(checked(again, R.id.selectbt3));
        tabs.destroy();
    }

    // ---- punch ----

    @Test
    public void oneTapPunchSignsInOnlyInItsTimeAndOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        JSONObject group = server.store().find("attendSets", "sid", "1");
        long now = System.currentTimeMillis();
        group.put("atime1", new SimpleDateFormat("HH:mm:ss").format(new Date(now)));
        group.put("atime2", new SimpleDateFormat("HH:mm:ss").format(new Date(now + 5 * 3600000L)));
        // a margin left empty in the group editor is saved as "00"
        group.put("worktimeF", "00");
        // a fix that comes after the settings, far from the place, refuses the punch
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AiWidgetActivity far = open(AiWidgetActivity.class, "punch");
        settle(() -> "共为你匹配到2个考勤类型".equals(text(far, R.id.text_info)));
        deviceAt(30.0, 110.0, "一千公里外");
        settle(() -> far.getString(R.string.noLocal).equals(text(far, R.id.text_locations)));
        ((ViewGroup) far.findViewById(R.id.attend_sign_fixgrid)).getChildAt(0).performClick();
        assertEquals(far.getString(R.string.noLocal), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().where("attends", "uid", "1").isEmpty());

        deviceAt(39.9166, 116.3972, "总部大楼");
        AiWidgetActivity screen = open(AiWidgetActivity.class, "punch");
        settle(() -> "共为你匹配到2个考勤类型".equals(text(screen, R.id.text_info)));
        assertEquals("总部大楼", text(screen, R.id.text_location));
        ViewGroup slots = (ViewGroup) screen.findViewById(R.id.attend_sign_fixgrid);
        slots.getChildAt(1).performClick();
        assertEquals(screen.getString(R.string.noSignTime), ShadowToast.getTextOfLatestToast());
        slots.getChildAt(0).performClick();
        waitFor(screen::isFinishing);
        String done = screen.getString(R.string.SignSuccess);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        waitFor(() -> spoken.contains(done));
        JSONObject sign = server.store().find("attends", "type", "1");
        assertEquals("1", sign.getString("uid"));
        assertEquals("116.3972,39.9166,总部大楼", sign.getString("address"));

        AiWidgetActivity again = open(AiWidgetActivity.class, "punch");
        settle(() -> ((ViewGroup) again.findViewById(R.id.attend_sign_fixgrid)).getChildCount() == 2);
        ((ViewGroup) again.findViewById(R.id.attend_sign_fixgrid)).getChildAt(0).performClick();
        String repeated = again.getString(R.string.sinTip);
        waitFor(() -> repeated.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().where("attends", "uid", "1").size());
    }

    // ---- voice leave and trip ----

    @Test
    public void voiceLeaveTypeTimeReasonThenApplied() throws Exception {
        AiWidgetActivity screen = open(AiWidgetActivity.class, "leave");
        waitFor(() -> spoken.contains("你想请什么假"));
        assertShown(screen, R.id.relativeLayout3);
        pick(screen, R.id.listview, 0);
        assertShown(screen, R.id.relativeLayout4);
        pick(screen, R.id.listview2, 0);
        assertShown(screen, R.id.relativeLayout5);
        waitFor(() -> spoken.contains("什么原因呢"));
        pick(screen, R.id.listview3, 0);
        screen.findViewById(R.id.bt1).performClick();
        waitFor(screen::isFinishing);
        assertEquals("请假申请已提交", ShadowToast.getTextOfLatestToast());

        JSONObject leave = server.store().find("attendApplies", "kind", "attendLeave");
        String tomorrow = day(1);
        assertEquals("事假", leave.getString("leaveType"));
        assertEquals(tomorrow + " 06:00:00", leave.getString("startTime"));
        assertEquals(tomorrow + " 12:00:00", leave.getString("endTime"));
        assertEquals("感冒了", leave.getString("reason"));
        assertEquals("1", leave.getString("uid"));
        assertEquals("0", leave.getString("allow"));
        JSONObject listed = JSON.parseObject(get("/attendLeave/queryAllAttendLeave?allow=0&page=1&pageSize=10"));
        assertEquals("the attendance leave list holds it", leave.getString("runId"),
                listed.getJSONArray("obj").getJSONObject(0).getString("runId"));
    }

    @Test
    public void leaveWithOwnTimesNeedsAReasonTyped() throws Exception {
        AiWidgetActivity screen = open(AiWidgetActivity.class, "leave");
        pick(screen, R.id.listview, 1);
        pick(screen, R.id.listview2, 6);
        assertShown(screen, R.id.lin_time);
        pickTime(screen, R.id.starttime, 2030, 4, 1, 9);
        assertShown(screen, R.id.relativeLayout4);
        pickTime(screen, R.id.endtime, 2030, 4, 2, 17);
        assertShown(screen, R.id.relativeLayout5);
        pick(screen, R.id.listview3, 4);
        assertShown(screen, R.id.edit1);
        screen.findViewById(R.id.bt1).performClick();
        waitFor(() -> "请填写请假原因".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(server.store().find("attendApplies", "kind", "attendLeave"));

        ((EditText) screen.findViewById(R.id.edit1)).setText("家里有事");
        Thread.sleep(1100);
        screen.findViewById(R.id.bt1).performClick();
        waitFor(screen::isFinishing);
        JSONObject leave = server.store().find("attendApplies", "kind", "attendLeave");
        assertEquals("病假", leave.getString("leaveType"));
        assertEquals("2030-05-01 09:00:00", leave.getString("startTime"));
        assertEquals("2030-05-02 17:00:00", leave.getString("endTime"));
        assertEquals("家里有事", leave.getString("reason"));
    }

    @Test
    public void voiceTripUnitTimeAddressReasonThenApplied() throws Exception {
        AiWidgetActivity host = Robolectric.buildActivity(AiWidgetActivity.class).setup().get();
        ((LinearLayout) host.findViewById(R.id.view_ai)).addView(new BusinessWidget(host));
        waitFor(() -> spoken.contains("你要去的外出单位"));
        pick(host, R.id.listview, 4);
        assertShown(host, R.id.edit2);
        ((EditText) host.findViewById(R.id.edit2)).setText("客户公司\n");
        assertEquals("客户公司", ((EditText) host.findViewById(R.id.edit2)).getText().toString());
        assertShown(host, R.id.relativeLayout4);
        pick(host, R.id.listview2, 5);
        assertShown(host, R.id.relativeLayout_4);
        waitFor(() -> spoken.contains("您要出差的地址"));
        pick(host, R.id.listview_4, 0);
        assertShown(host, R.id.relativeLayout5);
        pick(host, R.id.listview3, 0);
        host.findViewById(R.id.bt1).performClick();
        waitFor(host::isFinishing);
        assertEquals("出差申请已提交", ShadowToast.getTextOfLatestToast());

        JSONObject trip = server.store().find("attendApplies", "kind", "attendEvection");
        assertEquals("客户公司", trip.getString("unit"));
        assertEquals("示例市一区示例路1号", trip.getString("address"));
        assertEquals(day(2) + " 06:00:00", trip.getString("startTime"));
        assertEquals(day(2) + " 18:00:00", trip.getString("endTime"));
        assertEquals("工作", trip.getString("reason"));
    }

    // ---- voice approval ----

    @Test
    public void recentWorkIsSpokenAndAnAgreeMovesTheRun() throws Exception {
        waitingLeave("3", "Wang Wu", "病假");
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "greet", "0");
        AivoiceActivity screen = open(AivoiceActivity.class, "voice");
        ShadowActivity.IntentForResult dialog = awaitDialog(screen);
        String preSet = "Wang Wu的请假申请：病假，2030-05-01 09:00:00至2030-05-01 18:00:00，原因：看病。";
        assertEquals(preSet, text(screen, R.id.text_question));
        assertEquals("帮您找到1个审批流程,请回答同意或者不同意", text(screen, R.id.text_tip));

        answer(screen, dialog, "同意。");
        JSONObject run = server.store().find("attendApplies", "runId", "1");
        waitFor(() -> "1".equals(run.getString("allow")));
        assertEquals("1", run.getString("status"));
        settle(() -> screen.findViewById(R.id.text_result) != null
                && "已同意Wang Wu的请假申请".equals(text(screen, R.id.text_result)));
        waitFor(() -> "暂无审批数据".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void disagreeButtonRefusesTheNewestRunAndTheListReloads() throws Exception {
        waitingLeave("3", "Wang Wu", "事假");
        waitingLeave("3", "Wang Wu", "年假");
        AivoiceActivity screen = open(AivoiceActivity.class, "voice");
        // the card with the tip is a row of the list, laid out once the recent work has arrived
        settle(() -> screen.findViewById(R.id.text_tip) != null
                && "帮您找到2个审批流程,请回答同意或者不同意".equals(text(screen, R.id.text_tip)));
        tapCardButton(screen.findViewById(R.id.bt_disagree));
        settle(() -> "帮您找到1个审批流程,请回答同意或者不同意".equals(text(screen, R.id.text_tip)));
        assertEquals("2", server.store().find("attendApplies", "runId", "2").getString("status"));
        assertEquals("0", server.store().find("attendApplies", "runId", "1").getString("allow"));
        screen.findViewById(R.id.close).performClick();
    }

    @Test
    public void aButtonOnTheSecondCardAnswersThatCardsRun() throws Exception {
        waitingLeave("3", "Wang Wu", "事假");
        waitingLeave("3", "Wang Wu", "年假");
        AivoiceActivity screen = open(AivoiceActivity.class, "voice");
        RecyclerView cards = (RecyclerView) screen.findViewById(R.id.recy);
        settle(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        cards.scrollToPosition(1);
        settle(() -> cards.findViewHolderForAdapterPosition(1) != null);
        tapCardButton(cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_disagree));
        waitFor(() -> "2".equals(server.store().find("attendApplies", "runId", "1").getString("status")));
        assertEquals("0", server.store().find("attendApplies", "runId", "2").getString("allow"));
        screen.findViewById(R.id.close).performClick();
    }

    // ---- helpers ----

    /** The phone's fix and the place the geocoder names for it. */
    private static void deviceAt(double lat, double lng, String place) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setAddressLine(0, place);
        shadowOf(GeocodeSearch.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Arrays.asList(address));
    }

    /** What the server answers the signed-in user on that path. */
    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestProperty("Cookie", "JSESSIONID=" + pref("JSESSIONID"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /** The main tabs once the Today tab's cards are in: that answer sets the AI switches the user saved. */
    private static ActivityController<MainTabActivity> tabs() throws Exception {
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        ViewGroup cards = (ViewGroup) tabs.get().findViewById(R.id.today_scrollview_layout);
        waitFor(() -> cards.getChildCount() > 0);
        return tabs;
    }

    /** The AI card of the Today tab, built from the served card list with the user's saved switches. */
    private static AIWidget card(MainTabActivity main) throws Exception {
        ViewGroup cards = (ViewGroup) main.findViewById(R.id.today_scrollview_layout);
        AIWidget[] card = new AIWidget[1];
        waitFor(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) if (cards.getChildAt(i) instanceof AIWidget) card[0] = (AIWidget) cards.getChildAt(i);
            return card[0] != null;
        });
        return card[0];
    }

    /** A leave waiting in the admin's company, as the attendance screen or the voice leave leaves it. */
    private void waitingLeave(String uid, String name, String type) {
        String runId = server.store().nextId("attendApplies", "runId");
        server.store().table("attendApplies").add(JSON.parseObject("{\"kind\":\"attendLeave\",\"runId\":\"" + runId
                + "\",\"flowId\":\"" + ("attendLeave".hashCode() & 0xff) + "\",\"flowName\":\"请假申请\",\"uid\":\"" + uid
                + "\",\"companyId\":\"1001\",\"createrName\":\"" + name + "\",\"allow\":\"0\",\"leaveType\":\"" + type
                + "\",\"startTime\":\"2030-05-01 09:00:00\",\"endTime\":\"2030-05-01 18:00:00\",\"reason\":\"看病\"}"));
    }

    private static <T extends Activity> T open(Class<T> screen, String type) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("type", type)).setup().get();
    }

    private static void assertOpens(Activity from, View card, int button, Class<?> screen, String type) {
        card.findViewById(button).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getStringExtra("type"));
    }

    /** The recognition dialog the screen opened for its result. */
    private static ShadowActivity.IntentForResult awaitDialog(Activity screen) throws Exception {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        // the main tabs started by signing in may still be queued before it
        settle(() -> (found[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && found[0].intent.getComponent() != null
                && BaiduASRDigitalDialog.class.getName().equals(found[0].intent.getComponent().getClassName()));
        return found[0];
    }

    /** Says the words into the recognition dialog and hands its answer back to the screen that opened it. */
    private static void answer(Activity screen, ShadowActivity.IntentForResult dialog, String words) throws Exception {
        MyRecognizer.setNextResult(words);
        BaiduASRDigitalDialog asr = Robolectric.buildActivity(BaiduASRDigitalDialog.class, dialog.intent).setup().get();
        waitFor(asr::isFinishing);
        shadowOf(screen).receiveResult(dialog.intent, shadowOf(asr).getResultCode(), shadowOf(asr).getResultIntent());
        idleFor(50);
    }

    /** Waits with the clock moving, so posted layouts (list rows) run too. */
    /** A tap on a voice card's button a second after any earlier one, as the buttons take no quicker tap. */
    private static void tapCardButton(View button) throws Exception {
        Thread.sleep(1000);
        button.performClick();
    }

    private static void settle(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            idleFor(20);
            return condition.call();
        });
    }

    private static void pick(Activity screen, int list, int position) {
        ListView view = (ListView) screen.findViewById(list);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** Opens the time field's picker, sets the day (month 0-based) and the hour, and confirms. */
    private static void pickTime(Activity screen, int field, int year, int month, int dayOfMonth, int hour) {
        screen.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(year, month, dayOfMonth);
        ((TimePicker) picker.findViewById(R.id.picker_time)).setCurrentHour(hour);
        ((TimePicker) picker.findViewById(R.id.picker_time)).setCurrentMinute(0);
        picker.findViewById(R.id.picker_ok).performClick();
    }

    private static void assertShown(Activity screen, int id) {
        assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
    }

    private static boolean checked(Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }
}
