package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.DailyActivity;
import com.gartelio.xtongda.content.DailyDetailyActivity;
import com.gartelio.xtongda.content.DailyNewActivity;
import com.gartelio.xtongda.content.EmailActivity;
import com.gartelio.xtongda.content.EmailDetailsActivity;
import com.gartelio.xtongda.content.EmailWriteActivity;
import com.gartelio.xtongda.content.MessageCenterActivity;
import com.gartelio.xtongda.content.NewsActivity;
import com.gartelio.xtongda.content.NewsDetailsActivity;
import com.gartelio.xtongda.content.NoticeActivity;
import com.gartelio.xtongda.content.NoticeDetailActivity;
import com.gartelio.xtongda.content.PlancheckWebActivity;
import com.gartelio.xtongda.content.ReadToAnyThingActivity;
import com.gartelio.xtongda.content.WidgetSetActivity;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.WatcherListener;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.mywidget.DocumentWidget;
import com.gartelio.xtongda.widget.mywidget.EmailWidget;
import com.gartelio.xtongda.widget.mywidget.FlowWidget;
import com.gartelio.xtongda.widget.mywidget.ListWidget;
import com.gartelio.xtongda.widget.mywidget.NewsWidget;
import com.gartelio.xtongda.widget.mywidget.NoticeWidget;
import com.gartelio.xtongda.widget.mywidget.PlanFillingWidget;
import com.gartelio.xtongda.widget.mywidget.PlanReviewWidget;
import com.gartelio.xtongda.widget.mywidget.WaitReadWidget;
import com.gartelio.xtongda.widget.mywidget.WeatherWidget;
import com.gartelio.xtongda.widget.mywidget.WorkWidget;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The Today cards, the reminder count and the files to read against the stand-in. */
public class TodayTest extends AppTestBase {
    private MainTabActivity host;

    @Before
    public void signedIn() throws Exception {
        signIn();
        host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        while (shadowOf(host).getNextStartedActivity() != null) {
        }
    }

    /** The dashboard the Today tab loads, as the server answers it. */
    private JSONObject dashboard() throws Exception {
        final AtomicReference<String> answer = new AtomicReference<>();
        RequestParams params = new RequestParams();
        params.put("cityName", "");
        host.RequestGet("/widget/getWidgetMsg", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                answer.set(response.toString());
            }

            @Override
            public void onFailure(Object response) {
                answer.set("{}");
            }
        });
        waitFor(() -> answer.get() != null);
        return JSON.parseObject(answer.get());
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static JSONObject card(JSONObject dashboard, String key) {
        for (Object o : dashboard.getJSONObject("object").getJSONArray("data")) {
            if (key.equals(((JSONObject) o).getString("data"))) return (JSONObject) o;
        }
        return null;
    }

    private static String row(ListWidget w, int i, int id) {
        return ((TextView) w.listView.getAdapter().getView(i, null, w.listView).findViewById(id)).getText().toString();
    }

    private Intent started(Class<?> screen) {
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private void readCopy(String runId, String flag) {
        server.store().table("flowReads").add(JSONObject.parseObject("{\"runId\":\"" + runId + "\",\"uid\":\"1\",\"readFlag\":\"" + flag + "\",\"readDate\":\"\"}"));
    }

    private String readFlag(String runId) {
        for (JSONObject rd : server.store().where("flowReads", "runId", runId)) {
            if ("1".equals(rd.getString("uid"))) return rd.getString("readFlag");
        }
        return null;
    }

    private static <T> T card(ViewGroup cards, Class<T> type) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (type.isInstance(cards.getChildAt(i))) return type.cast(cards.getChildAt(i));
        }
        return null;
    }

    @Test
    public void theTodayTabShowsTheLatestNewsAndNoticesTheBadgeAndOpensTheirScreens() throws Exception {
        ViewGroup cards = host.findViewById(R.id.today_scrollview_layout);
        waitFor(() -> cards.getChildCount() == 18);
        assertEquals("17", ((TextView) host.findViewById(R.id.count_widget)).getText().toString());
        NoticeWidget notice = card(cards, NoticeWidget.class);
        NewsWidget news = card(cards, NewsWidget.class);
        assertTrue(row(notice, 0, R.id.from_nameText).endsWith(":元旦放假安排"));
        assertEquals(2, news.listView.getAdapter().getCount());
        assertTrue(row(news, 0, R.id.from_nameText).endsWith(":行业峰会召开"));
        shadowOf(notice.listView).performItemClick(0);
        assertEquals("1", started(NoticeDetailActivity.class).getStringExtra("notifyId"));
        notice.tvMore.performClick();
        started(NoticeActivity.class);
        shadowOf(news.listView).performItemClick(0);
        assertEquals("2", started(NewsDetailsActivity.class).getStringExtra("newsId"));
        news.tvMore.performClick();
        started(NewsActivity.class);

        TextView badge = host.findViewById(R.id.topview_message_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        host.findViewById(R.id.topview_message).performClick();
        started(MessageCenterActivity.class);
        host.findViewById(R.id.ringView).performClick();
        assertEquals("1", started(WidgetSetActivity.class).getStringExtra("tid"));
    }

    @Test
    public void theCardsShowTheLatestItemsAndOpenTheirScreens() throws Exception {
        JSONObject d = dashboard();
        assertEquals("true", d.getString("flag"));
        assertEquals("17", d.getJSONObject("object").getString("count"));

        EmailWidget email = new EmailWidget(host, card(d, "email"));
        assertEquals("电子邮件", email.tvTile.getText().toString());
        JSONObject newest = card(d, "email").getJSONArray("data_info").getJSONObject(0);
        assertEquals(newest.getString("subject"), row(email, 0, R.id.from_nameText));
        shadowOf(email.listView).performItemClick(0);
        assertNotNull(started(EmailDetailsActivity.class));
        email.tvMore.performClick();
        started(EmailActivity.class);
        email.tvNew.performClick();
        started(EmailWriteActivity.class);

        WorkWidget diary = new WorkWidget(host, card(d, "diary"));
        JSONArray diaries = card(d, "diary").getJSONArray("data_info");
        assertEquals(server.store().where("diaries", "userId", "admin").size() > 0, diaries.size() > 0);
        diary.tvNew.performClick();
        assertEquals("1", started(DailyNewActivity.class).getStringExtra("flag"));
        diary.tvMore.performClick();
        started(DailyActivity.class);
        if (!diaries.isEmpty()) {
            shadowOf(diary.listView).performItemClick(0);
            assertEquals(diaries.getJSONObject(0).getString("diaId"), started(DailyDetailyActivity.class).getStringExtra("diaId"));
        }

        FlowWidget flow = new FlowWidget(host, card(d, "flowRunPrcs"));
        JSONArray work = card(d, "flowRunPrcs").getJSONArray("data_info");
        assertTrue(work.size() > 0);
        assertEquals(work.getJSONObject(0).getJSONObject("flowRun").getString("runName"), row(flow, 0, R.id.from_nameText));
        shadowOf(flow.listView).performItemClick(0);
        assertTrue(started(WorkFlowWebActivity.class).getStringExtra("url").contains("runId=" + work.getJSONObject(0).getString("runId")));

        DocumentWidget doc = new DocumentWidget(host, card(d, "doctment"));
        assertEquals("关于年度工作安排的通知", row(doc, 0, R.id.from_nameText));
        shadowOf(doc.listView).performItemClick(0);
        assertTrue(started(WorkFlowWebActivity.class).getStringExtra("url").contains("runId=3"));

        PlanFillingWidget plan = new PlanFillingWidget(host, card(d, "PlanExecution"));
        assertEquals("全年营收增长两成", row(plan, 0, R.id.from_nameText));
        plan.Task.performClick();
        assertEquals("华东区渠道拓展", row(plan, 0, R.id.from_nameText));
        shadowOf(plan.listView).performItemClick(0);
        assertTrue(started(PlancheckWebActivity.class).getStringExtra("url").endsWith(Info.PlanFiling + "id=2&type=7"));
        assertEquals(1, new PlanReviewWidget(host, card(d, "PlanReview")).listView.getAdapter().getCount());
    }

    @Test
    public void chosenAndReorderedCardsAndBackgroundAreWhatTheTabLoads() throws Exception {
        WidgetSetActivity set = Robolectric.buildActivity(WidgetSetActivity.class,
                new Intent(app(), WidgetSetActivity.class).putExtra("tid", "1")).setup().get();
        ListView follow = set.findViewById(R.id.widget_follow_list);
        ListView more = set.findViewById(R.id.widget_more_list);
        GridView bg = set.findViewById(R.id.widget_bg_grid);
        waitFor(() -> follow.getAdapter().getCount() == 17 && follow.getChildCount() == 17);
        assertEquals("天气", ((TextView) follow.getAdapter().getView(0, null, follow).findViewById(R.id.app_name)).getText().toString());
        follow.getAdapter().getView(0, null, follow).findViewById(R.id.imgeview).performClick();
        follow.getAdapter().getView(0, null, follow).findViewById(R.id.imgeview).performClick();
        assertEquals(2, more.getAdapter().getCount());
        more.getAdapter().getView(0, null, more).findViewById(R.id.imgeview).performClick();
        assertEquals(16, follow.getAdapter().getCount());
        waitFor(() -> follow.getChildCount() == 16);
        drag(set, follow.getChildAt(2), follow.getChildAt(0));
        bg.getAdapter().getView(2, null, bg).findViewById(R.id.bg_image).performClick();
        set.findViewById(R.id.textTitleRight).performClick();
        waitFor(set::isFinishing);

        JSONObject d = dashboard();
        JSONArray cards = d.getJSONObject("object").getJSONArray("data");
        assertEquals(16, cards.size());
        assertEquals("flowRunPrcs", cards.getJSONObject(0).getString("data"));
        assertEquals("calendar", cards.getJSONObject(1).getString("data"));
        assertEquals("weather", cards.getJSONObject(15).getString("data"));
        assertEquals("3", d.getJSONObject("object").getString("bg"));
        assertEquals("16", d.getJSONObject("object").getString("count"));
    }

    /** Drags a row by touch, as a finger does (from near its top edge), through the whole window. */
    private static void drag(Activity screen, View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x = a[0] + from.getWidth() / 2f;
        float y = a[1] + 5;
        float endY = b[1] + to.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 5, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, endY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCardListOrBackgroundTheServerDoesNotKnowIsRefused() throws Exception {
        for (String[] bad : new String[][]{{"email,nosuchcard", "3"}, {"email", "9"}}) {
            final AtomicReference<String> answer = new AtomicReference<>();
            RequestParams params = new RequestParams();
            params.put("widgets", bad[0]);
            params.put("bg", bad[1]);
            host.RequestGet("/widget/edit", params, new RequestListener() {
                @Override
                public void onSuccess(Object response) {
                    answer.set(response.toString());
                }

                @Override
                public void onFailure(Object response) {
                    answer.set("{}");
                }
            });
            waitFor(() -> answer.get() != null);
            assertEquals("false", JSON.parseObject(answer.get()).getString("flag"));
        }
        assertEquals("17", dashboard().getJSONObject("object").getString("count"));
    }

    @Test
    public void theWeatherCardGreetsAfterTheWeather() {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        Cfg.saveStr(plain, "temp", "12");
        Cfg.saveStr(plain, "weather", "小雨");
        Cfg.saveStr(plain, "Locations", "北京");
        Cfg.saveStr(plain, "dataes", DateUtils.getNowDate("yyyy-MM-dd"));
        Cfg.saveStr(plain, "typees", "");
        WeatherWidget weather = new WeatherWidget(plain, null);
        assertEquals("12°", ((TextView) weather.findViewById(R.id.weather_temp)).getText().toString());
        assertTrue(((TextView) weather.findViewById(R.id.weather_text)).getText().toString().startsWith("北京  小雨"));
        String greet = ((TextView) weather.findViewById(R.id.weather_greet)).getText().toString();
        assertTrue(greet, Arrays.asList("天公不作美，出门记得带伞，路上注意安全！", "雨天路滑，请注意安全！",
                "今天有雨，最近天气变化多，出门前多找我问问天气哦！").contains(greet));
        assertEquals("12", new WeatherWidget(plain, weather.getBean()).getBean().getTempertureNow());
    }

    @Test
    public void theReminderCountReachesTheBadge() throws Exception {
        final java.util.List<Object> badge = new java.util.concurrent.CopyOnWriteArrayList<>();
        MyApplication.getInstance().watched.add(new WatcherListener() {
            @Override
            public void updateNotify(Object notify) {
                badge.add(notify);
            }
        });
        host.getMessageCount();
        waitFor(() -> badge.contains(2));
        assertEquals(2, MyApplication.SubscriptCount);

        server.store().find("reminders", "smsId", "1").put("remindFlag", "1");
        host.getMessageCount();
        // counts asked for on opening may still come in, before or after it
        waitFor(() -> badge.contains(1));
    }

    @Test
    public void aFileToReadIsMarkedReadWhenOpened() throws Exception {
        readCopy("3", "0");
        ReadToAnyThingActivity read = Robolectric.buildActivity(ReadToAnyThingActivity.class).setup().get();
        ListView list = read.findViewById(R.id.read_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("关于年度工作安排的通知", ((TextView) first.findViewById(R.id.text1)).getText().toString());
        shadowOf(list).performItemClick(0);
        waitFor(() -> "1".equals(readFlag("3")));
        final AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            Intent i = shadowOf(read).getNextStartedActivity();
            if (i != null && WorkFlowWebActivity.class.getName().equals(i.getComponent().getClassName())) started.set(i);
            return started.get() != null;
        });
        Intent form = started.get();
        assertEquals(server.url() + "/workflow/work/workformh5PreView?flowId=21&flowStep=&prcsId=&runId=3&opFlag=", form.getStringExtra("url"));
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, read.findViewById(R.id.read_empty).getVisibility());

        read.<android.widget.RadioButton>findViewById(R.id.read_tab_read).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void theToReadCardMarksItsRowReadAndOpensTheList() throws Exception {
        readCopy("1", "0");
        JSONObject d = dashboard();
        WaitReadWidget card = new WaitReadWidget(host, card(d, "waitRead"));
        assertEquals("用印申请-1", row(card, 0, R.id.from_nameText));
        shadowOf(card.listView).performItemClick(0);
        waitFor(() -> "1".equals(readFlag("1")));
        waitFor(() -> startedClass(host) != null);
        assertTrue(started(WorkFlowWebActivity.class).getStringExtra("url").endsWith("runId=1&opFlag="));

        JSONObject empty = dashboard();
        WaitReadWidget none = new WaitReadWidget(host, card(empty, "waitRead"));
        assertEquals(View.VISIBLE, none.tvNodata.getVisibility());
        none.tvMore.performClick();
        started(ReadToAnyThingActivity.class);
    }
}
