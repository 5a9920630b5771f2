package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.gaosubo.rongPic.PictureSelectorActivity;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.CheckGridActivityZqy;
import com.gartelio.xtongda.content.CheckInfoActivityZqy;
import com.gartelio.xtongda.content.CheckListActivityZqy;
import com.gartelio.xtongda.content.CheckLocationActivityZqy;
import com.gartelio.xtongda.content.CheckSeachActivityZqy;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.InfoSendListActivityZqy;
import com.gartelio.xtongda.content.InfoSendNewActivityZqy;
import com.gartelio.xtongda.content.LookFlowChartActivity;
import com.gartelio.xtongda.content.WebActivity;
import com.gartelio.xtongda.content.cahe.AirWrListActivity;
import com.gartelio.xtongda.content.cahe.AirWrNewActivity;
import com.gartelio.xtongda.content.cahe.CheckGridActivity;
import com.gartelio.xtongda.content.cahe.CheckInfoActivity;
import com.gartelio.xtongda.content.cahe.CheckListActivity;
import com.gartelio.xtongda.content.cahe.CheckLocationActivity;
import com.gartelio.xtongda.content.cahe.CheckSeachActivity;
import com.gartelio.xtongda.content.cahe.EventAssignActivity;
import com.gartelio.xtongda.content.cahe.EventAssignAddActivity;
import com.gartelio.xtongda.content.cahe.EventAssignSeachActivity;
import com.gartelio.xtongda.content.cahe.EventAssignSubmitActivity;
import com.gartelio.xtongda.content.cahe.EventInfoActivity;
import com.gartelio.xtongda.content.cahe.EventPagerActivity;
import com.gartelio.xtongda.content.cahe.EventSeachActivity;
import com.gartelio.xtongda.content.cahe.EventSubmitActivity;
import com.gartelio.xtongda.content.cahe.InfoSendListActivity;
import com.gartelio.xtongda.content.cahe.InfoSendNewActivity;
import com.gartelio.xtongda.content.cahe.SafeInfoActivity;
import com.gartelio.xtongda.content.cahe.SafeListActivity;
import com.gartelio.xtongda.content.cahe.city.WorkFlowWebActivity;
import com.gartelio.xtongda.widget.mywidget.GridEventWidget;
import com.gartelio.xtongda.widget.mywidget.WebWidget;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The grid patrol, event, safety and information screens against the stand-in. */
public class GridTest extends AppTestBase {

    @Before
    public void signedIn() throws Exception {
        signIn();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the main tabs the login opened
        }
    }

    // ---- patrols ----

    @Test
    public void aPatrolRecordWithPhotosAndAGridIsListed() throws Exception {
        CheckListActivity list = open(CheckListActivity.class, new Intent().putExtra("title", "巡查记录"));
        waitFor(() -> visible(list, R.id.ll_nodata));
        list.findViewById(R.id.check_list_add).performClick();
        IntentForResult toNew = forResult(list);
        CheckInfoActivity form = open(CheckInfoActivity.class, toNew.intent);
        waitFor(() -> "东湖一片区".equals(text(form, R.id.check_info_grid)) && spinnerCount(form, R.id.check_info_type) == 2);
        assertEquals("东湖社区网格", text(form, R.id.check_info_subcommunity));
        assertEquals("Admin Wang", text(form, R.id.check_info_per));

        // The area is picked among the areas of the grid.
        form.findViewById(R.id.check_info_grid).performClick();
        IntentForResult pick = forResult(form);
        CheckGridActivity grids = open(CheckGridActivity.class, pick.intent);
        waitFor(() -> rows((ListView) grids.findViewById(R.id.lv_listview)) == 2);
        shadowOf((ListView) grids.findViewById(R.id.lv_listview)).performItemClick(1);
        grids.findViewById(R.id.textTitleRight).performClick();
        handBack(form, pick, grids);
        assertEquals("东湖二片区", text(form, R.id.check_info_grid));

        select(form, R.id.check_info_type, 1);
        type(form, R.id.check_info_desribe, "楼道堆放杂物");
        addPhoto(form, R.id.check_info_pic2, "before.png");
        waitFor(() -> ((LinearLayout) form.findViewById(R.id.check_info_attachment1)).getChildCount() == 1);
        form.findViewById(R.id.check_info_save).performClick();
        waitFor(form::isFinishing);

        JSONObject saved = only("gridChecks");
        assertEquals("202", saved.getString("gridId"));
        assertEquals("101", saved.getString("subCommunity"));
        assertEquals("C02", saved.getString("checkType"));
        assertEquals(server.store().table("attachments").getJSONObject(0).getString("aid"), saved.getString("attachmentId").split("@")[0]);
        handBack(list, toNew, form);
        waitFor(() -> rows(list, R.id.check_list_activity) == 1);
        assertEquals("东湖社区网格 安全巡查", rowText(list, R.id.check_list_activity, 0, R.id.grid_row_title));

        // Opening it shows the record read-only with its photo.
        clickRow(list, R.id.check_list_activity, 0);
        CheckInfoActivity detail = open(CheckInfoActivity.class, forResult(list).intent);
        waitFor(() -> "楼道堆放杂物".equals(text(detail, R.id.check_info_desribe))
                && ((LinearLayout) detail.findViewById(R.id.check_info_attachment1)).getChildCount() == 1);
        assertEquals(View.GONE, detail.findViewById(R.id.check_info_save).getVisibility());
        assertEquals("东湖二片区", text(detail, R.id.check_info_grid));
        waitFor(() -> ((Spinner) detail.findViewById(R.id.check_info_type)).getSelectedItemPosition() == 1);

        // A long press deletes it after confirming.
        ListView lv = list(list, R.id.check_list_activity);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(() -> rows(list, R.id.check_list_activity) == 0);
        assertEquals(0, server.store().table("gridChecks").size());
    }

    @Test
    public void aPatrolProblemIsHandedOnToAnEvent() throws Exception {
        CheckInfoActivity form = open(CheckInfoActivity.class, new Intent().putExtra("flag", "add"));
        waitFor(() -> "东湖一片区".equals(text(form, R.id.check_info_grid)) && spinnerCount(form, R.id.check_info_type) == 2);
        type(form, R.id.check_info_desribe, "井盖缺失");
        form.findViewById(R.id.check_info_submit).performClick();
        Intent turn = startedForResult(form, EventInfoActivity.class).intent;
        assertEquals(EventInfoActivity.class.getName(), turn.getComponent().getClassName());
        assertEquals(1, server.store().table("gridChecks").size());

        EventInfoActivity event = open(EventInfoActivity.class, turn);
        assertEquals("东湖社区网格", text(event, R.id.event_info_name));
        assertEquals("井盖缺失", text(event, R.id.event_info_desribe));
        assertEquals(text(form, R.id.check_info_time), text(event, R.id.event_info_time));

        // The handed-on event is saved like a new one.
        waitFor(() -> spinnerCount(event, R.id.event_info_type1) == 2);
        chooseApprover(event);
        event.findViewById(R.id.event_info_save).performClick();
        waitFor(event::isFinishing);
        JSONObject saved = only("gridEvents");
        assertEquals("E0101", saved.getString("eventType"));
        assertEquals("井盖缺失", saved.getString("eventInfo"));
    }

    @Test
    public void someoneWithoutAGridMustPickOneBeforeSaving() throws Exception {
        final com.gartelio.xtongda.activity.LoginActivity login = logIn("1001", "zhangsan", "zhangsan123");
        waitFor(() -> startedClass(login) == com.gartelio.xtongda.activity.MainTabActivity.class);
        CheckInfoActivity form = open(CheckInfoActivity.class, new Intent().putExtra("flag", "add"));
        waitFor(() -> spinnerCount(form, R.id.check_info_type) == 2);
        assertEquals("", text(form, R.id.check_info_subcommunity));
        form.findViewById(R.id.check_info_save).performClick();
        assertEquals("网格名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().table("gridChecks").size());
    }

    @Test
    public void patrolsAreSearchedByGridTypeAndText() throws Exception {
        check("201", "C01", "垃圾堆放", "2024-03-01 09:00:00", "1");
        check("201", "C02", "消防通道堵塞", "2024-03-02 09:00:00", "1");
        check("202", "C01", "垃圾满溢", "2024-03-03 09:00:00", "3");
        CheckSeachActivity search = open(CheckSeachActivity.class, new Intent().putExtra("title", "巡查查询"));
        waitFor(() -> spinnerCount(search, R.id.check_seach_type) == 2);
        search.findViewById(R.id.check_seach_gridname).performClick();
        IntentForResult pick = forResult(search);
        assertTrue(pick.intent.getStringExtra("url").endsWith("typeId=1"));
        shadowOf(search).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("gridId", "101").putExtra("gridName", "东湖"));
        type(search, R.id.check_seach_Info, "垃圾");
        search.findViewById(R.id.check_seach).performClick();

        CheckListActivity found = open(CheckListActivity.class, shadowOf(search).getNextStartedActivity());
        waitFor(() -> rows(found, R.id.check_list_activity) == 2);
        assertEquals(View.GONE, found.findViewById(R.id.check_list_add).getVisibility());

        // Only one end of the time range is a mistake the screen points out.
        ((TextView) search.findViewById(R.id.check_seach_startime)).setText("2024-03-02 00:00");
        search.findViewById(R.id.check_seach).performClick();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.check_seach_endtime)).setText("2024-03-31 00:00");
        search.findViewById(R.id.check_seach).performClick();
        CheckListActivity later = open(CheckListActivity.class, shadowOf(search).getNextStartedActivity());
        waitFor(() -> rows(later, R.id.check_list_activity) == 1);
        assertEquals("垃圾满溢", rowText(later, R.id.check_list_activity, 0, R.id.grid_row_info));
    }

    @Test
    public void signInOnThePatrolMap() throws Exception {
        deviceAt(30.5, 114.3, "东湖社区服务站");
        CheckLocationActivity map = open(CheckLocationActivity.class, new Intent().putExtra("title", "巡检签到"));
        waitFor(() -> "东湖社区服务站".equals(text(map, R.id.attend_out_location)));
        map.findViewById(R.id.out_sign).performClick();
        waitFor(() -> ((ListView) map.findViewById(R.id.out_sign_lv)).getAdapter() != null);
        JSONObject foot = only("footprints");
        assertEquals("东湖社区服务站", foot.getString("location"));
        assertEquals("30.5", foot.getString("lat"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zqyPatrolsAreRecordedSearchedSignedAndDeleted() throws Exception {
        CheckListActivityZqy list = open(CheckListActivityZqy.class, new Intent().putExtra("title", "巡查记录"));
        waitFor(() -> visible(list, R.id.ll_nodata));
        list.findViewById(R.id.check_list_add).performClick();
        IntentForResult toNew = forResult(list);
        CheckInfoActivityZqy form = open(CheckInfoActivityZqy.class, toNew.intent);
        form.findViewById(R.id.check_info_save).performClick();
        assertEquals("社区名称不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.check_info_grid, "东湖社区");
        type(form, R.id.check_info_desribe, "路灯不亮");
        addPhoto(form, R.id.check_info_pic4, "after.png");
        waitFor(() -> ((LinearLayout) form.findViewById(R.id.check_info_attachment2)).getChildCount() == 1);
        form.findViewById(R.id.check_info_submit).performClick();
        waitFor(form::isFinishing);
        JSONObject saved = only("gridChecks");
        assertEquals("东湖社区", saved.getString("subCommunity"));
        assertFalse(saved.getString("attachmentId2").isEmpty());
        handBack(list, toNew, form);
        waitFor(() -> rows(list, R.id.check_list_activity) == 1);

        check("201", "C01", "树木倒伏", "2024-03-01 09:00:00", "1");
        CheckSeachActivityZqy search = open(CheckSeachActivityZqy.class, new Intent().putExtra("title", "巡查查询"));
        type(search, R.id.check_seach_Info, "路灯");
        search.findViewById(R.id.check_seach).performClick();
        CheckListActivityZqy found = open(CheckListActivityZqy.class, shadowOf(search).getNextStartedActivity());
        waitFor(() -> rows(found, R.id.check_list_activity) == 1);
        assertEquals("东湖社区", rowText(found, R.id.check_list_activity, 0, R.id.grid_row_title));
        CheckListActivityZqy ofType = open(CheckListActivityZqy.class, new Intent().putExtra("search", true).putExtra("checkType", "C01"));
        waitFor(() -> rows(ofType, R.id.check_list_activity) == 1);

        // The community list as the search would open it.
        CheckGridActivityZqy grids = open(CheckGridActivityZqy.class, new Intent());
        waitFor(() -> rows((ListView) grids.findViewById(R.id.lv_listview)) == 5);

        // A long press deletes a record after confirming.
        CheckListActivityZqy all = open(CheckListActivityZqy.class, new Intent().putExtra("title", "巡查记录"));
        waitFor(() -> rows(all, R.id.check_list_activity) == 2);
        ListView lv = list(all, R.id.check_list_activity);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(() -> rows(all, R.id.check_list_activity) == 1);
        assertEquals(1, server.store().table("gridChecks").size());
        assertEquals("路灯不亮", server.store().table("gridChecks").getJSONObject(0).getString("checkInfo"));

        deviceAt(30.5, 114.3, "东湖社区服务站");
        CheckLocationActivityZqy map = open(CheckLocationActivityZqy.class, new Intent());
        waitFor(() -> "东湖社区服务站".equals(text(map, R.id.attend_out_location)));
        map.findViewById(R.id.out_sign).performClick();
        waitFor(() -> rows((ListView) map.findViewById(R.id.out_sign_lv)) == 1);
        assertEquals("东湖社区服务站", only("footprints").getString("location"));
    }

    // ---- safety inspections ----

    @Test
    public void aSafetyInspectionWithPhotosBeforeAndAfter() throws Exception {
        SafeListActivity list = open(SafeListActivity.class, new Intent().putExtra("title", "安全管理"));
        waitFor(() -> visible(list, R.id.ll_nodata));
        list.findViewById(R.id.check_list_add).performClick();
        IntentForResult toNew = forResult(list);
        SafeInfoActivity form = open(SafeInfoActivity.class, toNew.intent);
        waitFor(() -> "东湖社区网格".equals(text(form, R.id.grid_tv)));
        form.findViewById(R.id.check_info_save).performClick();
        assertEquals("检查单位不能为空", ShadowToast.getTextOfLatestToast());

        type(form, R.id.checkbm_et, "街道安监站");
        type(form, R.id.checkdes_et, "灭火器过期");
        type(form, R.id.checkcs_et, "更换灭火器");
        select(form, R.id.checklv_sp, 2);
        addPhoto(form, R.id.check_info_pic1, "b.png");
        waitFor(() -> ((LinearLayout) form.findViewById(R.id.check_info_attachment1)).getChildCount() == 1);
        addPhoto(form, R.id.check_info_pic3, "a.png");
        waitFor(() -> ((LinearLayout) form.findViewById(R.id.check_info_attachment2)).getChildCount() == 1);
        form.findViewById(R.id.check_info_save).performClick();
        waitFor(form::isFinishing);
        JSONObject saved = only("safeRecords");
        assertEquals("3", saved.getString("problemlev"));
        assertEquals("Admin Wang", saved.getString("checkusername"));
        assertFalse(saved.getString("attachmentIdBefore").isEmpty());
        assertFalse(saved.getString("attachmentIdAfter").isEmpty());

        handBack(list, toNew, form);
        waitFor(() -> rows(list, R.id.check_list_activity) == 1);
        clickRow(list, R.id.check_list_activity, 0);
        SafeInfoActivity detail = open(SafeInfoActivity.class, forResult(list).intent);
        waitFor(() -> "灭火器过期".equals(text(detail, R.id.checkdes_et)));
        assertEquals("东湖社区网格", text(detail, R.id.grid_tv));
        assertEquals(2, ((Spinner) detail.findViewById(R.id.checklv_sp)).getSelectedItemPosition());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.check_info_attachment1)).getChildCount());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.check_info_attachment2)).getChildCount());
        assertFalse(detail.findViewById(R.id.checkbm_et).isEnabled());
    }

    @Test
    public void theGridPickerStillClosesWhenTheGridsCannotBeLoaded() throws Exception {
        int port = server.port();
        server.stop();
        CheckGridActivity grids = open(CheckGridActivity.class, new Intent());
        waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        server = oaserver.OaServer.start(port, server.store());
        grids.findViewById(R.id.textTitleRight).performClick();
        assertTrue(grids.isFinishing());
        assertEquals("", shadowOf(grids).getResultIntent().getStringExtra("gridId"));
    }

    // ---- events ----

    @Test
    public void anEventIsSavedAsADraftThenSent() throws Exception {
        EventPagerActivity pager = open(EventPagerActivity.class, new Intent().putExtra("title", "事件上报"));
        Event tabs = new Event(pager);
        waitFor(() -> tabs.drafts().getAdapter() != null && tabs.sent().getAdapter() != null);
        pager.findViewById(R.id.event_pager_add).performClick();
        IntentForResult toNew = forResult(pager);
        EventInfoActivity form = open(EventInfoActivity.class, toNew.intent);
        waitFor(() -> "东湖社区网格".equals(text(form, R.id.event_info_name)) && spinnerCount(form, R.id.event_info_type1) == 2);
        assertEquals(server.url() + "/street/streetH5", lastUrl((WebView) form.findViewById(R.id.web)));
        type(form, R.id.event_info_desribe, "垃圾堆放在路口");
        form.findViewById(R.id.event_info_save).performClick();
        assertEquals("审批人不能为空", ShadowToast.getTextOfLatestToast());
        chooseApprover(form);
        form.findViewById(R.id.event_info_save).performClick();
        waitFor(form::isFinishing);
        assertEquals("0", shadowOf(form).getResultIntent().getStringExtra("item"));
        JSONObject draft = only("gridEvents");
        assertEquals("0", draft.getString("flowStatus"));
        assertEquals("E0101", draft.getString("eventType"));
        assertEquals("wangwu", draft.getString("allUserId"));

        handBack(pager, toNew, form);
        tabs.refresh();
        waitFor(() -> rows(tabs.drafts()) == 1);
        tabs.drafts().performItemClick(null, 1, 1);
        IntentForResult toDraft = startedForResult(pager, EventInfoActivity.class);
        EventInfoActivity open = open(EventInfoActivity.class, toDraft.intent);
        waitFor(() -> spinnerCount(open, R.id.event_info_type1) == 2);
        assertEquals("垃圾堆放在路口", text(open, R.id.event_info_desribe));
        assertEquals("Wang Wu", text(open, R.id.event_info_apply));
        open.findViewById(R.id.event_info_submit).performClick();
        WebView page = (WebView) open.findViewById(R.id.web);
        waitFor(() -> lastUrl(page).startsWith("javascript:alldata("));
        assertEquals("javascript:alldata('" + draft.getString("eventId") + "','wangwu','垃圾堆放在路口','东湖社区网格','admin','"
                + draft.getString("dateTime") + "','204','垃圾堆放','环境卫生','Wang Wu','')", lastUrl(page));
        assertEquals("1", draft.getString("flowStatus"));
        assertFalse(draft.getString("rumId").isEmpty());

        // The page reports the flow started.
        open.EventCallback("ok");
        assertTrue(open.isFinishing());
        assertEquals("1", shadowOf(open).getResultIntent().getStringExtra("item"));
        handBack(pager, toDraft, open);
        tabs.refresh();
        waitFor(() -> rows(tabs.sent()) == 1 && rows(tabs.drafts()) == 0);
        tabs.sent().performItemClick(null, 1, 1);
        Intent toForm = shadowOf(pager).getNextStartedActivity();
        assertEquals(WorkFlowWebActivity.class.getName(), toForm.getComponent().getClassName());
        assertEquals(server.url() + "/workflow/work/workformh5PreView?flowId=71&flowStep=1&runId=" + draft.getString("rumId")
                + "&prcsId=1&tabId=" + draft.getString("eventId"), toForm.getStringExtra("url"));
    }

    @Test
    public void anEventTakesTheSubTypeOfTheParentTypeChosenLast() throws Exception {
        EventInfoActivity form = open(EventInfoActivity.class, new Intent().putExtra("flag", "add"));
        waitFor(() -> "东湖社区网格".equals(text(form, R.id.event_info_name)) && spinnerCount(form, R.id.event_info_type1) == 2);
        select(form, R.id.event_info_type, 1);
        waitFor(() -> spinnerCount(form, R.id.event_info_type1) == 1);
        chooseApprover(form);
        form.findViewById(R.id.event_info_save).performClick();
        waitFor(form::isFinishing);
        assertEquals("E0201", only("gridEvents").getString("eventType"));
    }

    @Test
    public void draftsPulledUpAfterAFailedFirstLoadShowTheFirstPage() throws Exception {
        for (int i = 1; i <= 21; i++) {
            event("gridEvents", String.valueOf(i), "1", "admin", "wangwu", "201", "E0101", "2024-05-01 10:00:00").put("flowStatus", "0");
        }
        int port = server.port();
        server.stop();
        EventPagerActivity pager = open(EventPagerActivity.class, new Intent().putExtra("title", "事件上报"));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        server = oaserver.OaServer.start(port, server.store());
        PullToRefreshListView drafts = (PullToRefreshListView) pager.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.event_list_view);
        pullUp(drafts);
        waitFor(() -> rows(drafts.getRefreshableView()) == 20);
    }

    @Test
    public void patrolsPulledUpAgainAfterAFailedPullUpShowTheNextPage() throws Exception {
        for (int i = 1; i <= 21; i++) {
            check("201", "C01", "巡查" + i, "2024-03-01 09:00:00", "1");
        }
        CheckListActivity list = open(CheckListActivity.class, new Intent().putExtra("title", "巡查记录"));
        waitFor(() -> rows(list, R.id.check_list_activity) == 20);
        PullToRefreshListView patrols = (PullToRefreshListView) list.findViewById(R.id.check_list_activity);
        int port = server.port();
        server.stop();
        pullUp(patrols);
        waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        server = oaserver.OaServer.start(port, server.store());
        pullUp(patrols);
        waitFor(() -> rows(list, R.id.check_list_activity) == 21);
    }

    @Test
    public void eventsToDoDoneAndSearched() throws Exception {
        event("gridEvents", "1", "1", "admin", "wangwu", "201", "E0101", "2024-05-01 10:00:00");
        JSONObject forMe = event("gridEvents", "2", "3", "wangwu", "admin", "202", "E0201", "2024-05-02 10:00:00");
        event("gridEvents", "3", "3", "wangwu", "zhangsan", "202", "E0102", "2024-05-03 10:00:00");
        event("gridEvents", "4", "3", "wangwu", "zhangsan", "202", "E0102", "2024-05-04 10:00:00").put("flowStatus", "0");

        EventSubmitActivity todo = open(EventSubmitActivity.class, new Intent().putExtra("title", "待办事件").putExtra("type", "unsubmit"));
        waitFor(() -> rows(todo, R.id.event_list_activity) == 1);
        assertEquals("消防通道堵塞 东湖二片区", rowText(todo, R.id.event_list_activity, 0, R.id.grid_row_title));
        clickRow(todo, R.id.event_list_activity, 0);
        Intent form = shadowOf(todo).getNextStartedActivity();
        assertEquals(server.url() + "/street/workflow/work/workformh5?opflag=1&flowId=71&prcsId=1&flowStep=1&runId="
                + forMe.getString("rumId") + "&tabId=2", form.getStringExtra("url"));

        EventSubmitActivity done = open(EventSubmitActivity.class, new Intent().putExtra("title", "已办事件").putExtra("type", "submit"));
        waitFor(() -> rows(done, R.id.event_list_activity) == 1);
        clickRow(done, R.id.event_list_activity, 0);
        assertTrue(shadowOf(done).getNextStartedActivity().getStringExtra("url")
                .startsWith(server.url() + "/street/workflow/work/workformh5PreView?flowId=71"));

        EventSeachActivity search = open(EventSeachActivity.class, new Intent().putExtra("title", "事件查询"));
        search.findViewById(R.id.event_seach_gridname).performClick();
        IntentForResult pick = forResult(search);
        shadowOf(search).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("gridId", "202").putExtra("gridName", "东湖二片区"));
        ((TextView) search.findViewById(R.id.event_seach_startime)).setText("2024-05-03 00:00");
        search.findViewById(R.id.event_seach).performClick();
        Intent toFound = shadowOf(search).getNextStartedActivity();
        assertEquals("search", toFound.getStringExtra("type"));
        EventSubmitActivity found = open(EventSubmitActivity.class, toFound);
        waitFor(() -> rows(found, R.id.event_list_activity) == 1);
        assertEquals("污水外溢 东湖二片区", rowText(found, R.id.event_list_activity, 0, R.id.grid_row_title));
    }

    @Test
    public void theGridFormHostCarriesThePagesNativeParts() throws Exception {
        String url = server.url() + "/street/workflow/work/workformh5?opflag=1&flowId=71&prcsId=1&flowStep=1&runId=7&tabId=2";
        WorkFlowWebActivity host = open(WorkFlowWebActivity.class, new Intent().putExtra("title", "事件上报(消防通道堵塞)2")
                .putExtra("type", "work").putExtra("url", url));
        WebView web = (WebView) host.findViewById(R.id.activity_webview);
        assertTrue(lastUrl(web).startsWith(url + "&lang="));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID=" + pref("JSESSIONID")));
        assertEquals("事件上报(消防通道堵塞)2", text(host, R.id.textTitleName));

        host.rightTitle("办理", "事件", "turnNext");
        idleFor(10);
        assertEquals("办理", text(host, R.id.textTitleRight));
        host.findViewById(R.id.textTitleRight).performClick();
        assertEquals("javascript:turnNext()", lastUrl(web));

        host.getRunIdStr("7");
        host.addImage("addPic");
        idleFor(10);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_file).performClick();
        IntentForResult pick = forResult(host);
        File photo = picture("scene.png");
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
        waitFor(() -> lastUrl(web).startsWith("javascript:addPic("));
        JSONObject stored = only("attachments");
        assertEquals("workflow", stored.getString("module"));
        assertTrue(lastUrl(web).endsWith(",','" + stored.getString("attachName") + ",','1')"));

        host.lookFlowChart("/flow/chart?runId=7");
        idleFor(10);
        Intent chart = shadowOf(host).getNextStartedActivity();
        assertEquals(LookFlowChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("/flow/chart?runId=7", chart.getStringExtra("url1"));
        host.Delete("0");
        assertEquals("您没有权限执行删除操作", ShadowToast.getTextOfLatestToast());
        host.Delete("1");
        assertTrue(host.isFinishing());
    }

    // ---- assignments ----

    @Test
    public void anAssignmentIsAddedInTheTabs() throws Exception {
        EventAssignActivity tabs = open(EventAssignActivity.class, new Intent().putExtra("title", "事件分派"));
        Event pages = new Event(tabs);
        waitFor(() -> pages.drafts().getAdapter() != null && pages.sent().getAdapter() != null);
        tabs.findViewById(R.id.event_assign_add).performClick();
        IntentForResult toNew = forResult(tabs);
        EventAssignAddActivity form = open(EventAssignAddActivity.class, toNew.intent);
        form.findViewById(R.id.event_assign_submit).performClick();
        assertEquals("网格名称不能为空", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.event_assign_grid).performClick();
        IntentForResult pick = forResult(form);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("gridId", "101").putExtra("gridName", "东湖社区网格"));
        type(form, R.id.event_assign_desribe, "清理楼道");
        form.findViewById(R.id.event_assign_save).performClick();
        waitFor(form::isFinishing);
        handBack(tabs, toNew, form);
        pages.refresh();
        waitFor(() -> rows(pages.drafts()) == 1);

        // The draft opens again and is handed to a person.
        pages.drafts().performItemClick(null, 1, 1);
        IntentForResult toDraft = startedForResult(tabs, EventAssignAddActivity.class);
        EventAssignAddActivity draft = open(EventAssignAddActivity.class, toDraft.intent);
        assertEquals("清理楼道", text(draft, R.id.event_assign_desribe));
        draft.findViewById(R.id.event_assign_user).performClick();
        IntentForResult who = forResult(draft);
        assertEquals(ChoosePeoActivity.class.getName(), who.intent.getComponent().getClassName());
        shadowOf(draft).receiveResult(who.intent, Activity.RESULT_OK,
                new Intent().putExtra("user", "[{\"uid\":\"3\",\"userId\":\"wangwu\",\"userName\":\"Wang Wu\"}]"));
        draft.findViewById(R.id.event_assign_submit).performClick();
        waitFor(draft::isFinishing);
        assertEquals("1", shadowOf(draft).getResultIntent().getStringExtra("item"));
        JSONObject sent = only("gridAssigns");
        assertEquals("1", sent.getString("flowStatus"));
        assertEquals("wangwu", sent.getString("allUserId"));
        handBack(tabs, toDraft, draft);
        pages.refresh();
        waitFor(() -> rows(pages.sent()) == 1 && rows(pages.drafts()) == 0);
    }

    @Test
    public void assignmentListsAndSearch() throws Exception {
        JSONObject sent = event("gridAssigns", "1", "1", "admin", "wangwu", "201", "", "2024-06-01 10:00:00");
        event("gridAssigns", "2", "3", "wangwu", "admin", "202", "", "2024-06-02 10:00:00");
        event("gridAssigns", "3", "3", "wangwu", "admin", "202", "", "2024-06-03 10:00:00").put("flowStatus", "0");
        EventAssignSubmitActivity done = open(EventAssignSubmitActivity.class, new Intent().putExtra("title", "已分派").putExtra("type", "submit"));
        waitFor(() -> rows(done, R.id.event_list_activity) == 1);
        clickRow(done, R.id.event_list_activity, 0);
        Intent form = shadowOf(done).getNextStartedActivity();
        assertEquals(com.gartelio.xtongda.content.WorkFlowWebActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(server.url() + "/workflow/work/workformh5PreView?flowId=72&prcsId=1&flowStep=1&runId="
                + sent.getString("rumId") + "&eventId=1", form.getStringExtra("url"));
        EventAssignSubmitActivity todo = open(EventAssignSubmitActivity.class, new Intent().putExtra("title", "待分派").putExtra("type", "unsubmit"));
        waitFor(() -> rows(todo, R.id.event_list_activity) == 1);
        assertTrue(rowText(todo, R.id.event_list_activity, 0, R.id.grid_row_time).endsWith("Wang Wu"));

        EventAssignSeachActivity search = open(EventAssignSeachActivity.class, new Intent().putExtra("title", "分派查询"));
        search.findViewById(R.id.event_seach_per).performClick();
        IntentForResult who = forResult(search);
        com.gartelio.xtongda.content.ChoosePeoActivity picker = open(com.gartelio.xtongda.content.ChoosePeoActivity.class, who.intent);
        ListView people = (ListView) picker.findViewById(R.id.lv_listview);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            if ("Wang Wu".equals(((com.gartelio.xtongda.model.UserBean) people.getAdapter().getItem(i)).getUserName())) {
                people.getAdapter().getView(i, null, people).performClick();
            }
        }
        picker.findViewById(R.id.selectSure).performClick();
        shadowOf(search).receiveResult(who.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        search.findViewById(R.id.event_seach).performClick();
        EventAssignSubmitActivity found = open(EventAssignSubmitActivity.class, shadowOf(search).getNextStartedActivity());
        waitFor(() -> rows(found, R.id.event_list_activity) == 1);
        assertEquals("东湖二片区", rowText(found, R.id.event_list_activity, 0, R.id.grid_row_title).trim());
    }

    // ---- air patrols and information reports ----

    @Test
    public void anAirPatrolIsAddedAndOpened() throws Exception {
        AirWrListActivity list = open(AirWrListActivity.class, new Intent().putExtra("title", "空气无忧代办"));
        waitFor(() -> visible(list, R.id.ll_nodata));
        list.findViewById(R.id.check_list_add).performClick();
        IntentForResult toNew = forResult(list);
        AirWrNewActivity form = open(AirWrNewActivity.class, toNew.intent);
        form.findViewById(R.id.air_wr_save).performClick();
        assertEquals("巡查地点不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.air_wr_location, "东湖工地");
        type(form, R.id.air_wr_situation, "扬尘已覆盖");
        form.findViewById(R.id.air_wr_save).performClick();
        waitFor(form::isFinishing);
        handBack(list, toNew, form);
        waitFor(() -> rows(list, R.id.check_list_activity) == 1);
        clickRow(list, R.id.check_list_activity, 0);
        AirWrNewActivity detail = open(AirWrNewActivity.class, forResult(list).intent);
        waitFor(() -> "扬尘已覆盖".equals(text(detail, R.id.air_wr_situation)));
        assertEquals(View.GONE, detail.findViewById(R.id.air_wr_save).getVisibility());
    }

    @Test
    public void anInformationReportIsWrittenListedAndOpened() throws Exception {
        InfoSendListActivity list = open(InfoSendListActivity.class, new Intent().putExtra("title", "信息报送"));
        waitFor(() -> visible(list, R.id.ll_nodata));
        list.findViewById(R.id.check_list_add).performClick();
        IntentForResult toNew = forResult(list);
        InfoSendNewActivity form = open(InfoSendNewActivity.class, toNew.intent);
        waitFor(() -> text(form, R.id.text_info_num).startsWith("XXBS"));
        assertEquals("东湖一片区", text(form, R.id.text_info_bssq));
        type(form, R.id.edit_info_zhuti, "防汛部署会");
        type(form, R.id.edit_info_content, "安排汛期值班");
        type(form, R.id.edit_info_pernum, "12");
        ((CheckBox) form.findViewById(R.id.checkbox1)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.checkbox7)).setChecked(true);
        addPhoto(form, R.id.iv_info_pic1, "meeting.png");
        waitFor(() -> ((LinearLayout) form.findViewById(R.id.event_info_attachment)).getChildCount() == 1);
        form.findViewById(R.id.text_info_submit).performClick();
        waitFor(form::isFinishing);
        JSONObject saved = only("infoReports");
        assertEquals("1,3,", saved.getString("informationClassification"));
        assertEquals("201", saved.getString("sendCommunityCommunity"));
        assertEquals("baosong", server.store().table("attachments").getJSONObject(0).getString("module"));

        handBack(list, toNew, form);
        waitFor(() -> rows(list, R.id.check_list_activity) == 1);
        assertEquals("防汛部署会", rowText(list, R.id.check_list_activity, 0, R.id.grid_row_title));
        clickRow(list, R.id.check_list_activity, 0);
        InfoSendNewActivity detail = open(InfoSendNewActivity.class, forResult(list).intent);
        waitFor(() -> "安排汛期值班".equals(text(detail, R.id.edit_info_content)));
        assertEquals("12", text(detail, R.id.edit_info_pernum));
        assertTrue(((CheckBox) detail.findViewById(R.id.checkbox7)).isChecked());
        assertFalse(((CheckBox) detail.findViewById(R.id.checkbox2)).isChecked());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.event_info_attachment)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.text_info_submit).getVisibility());
    }

    @Test
    public void aZqyInformationReportIsWrittenListedAndOpened() throws Exception {
        InfoSendListActivityZqy list = open(InfoSendListActivityZqy.class, new Intent().putExtra("title", "信息报送").putExtra("type", "new"));
        waitFor(() -> visible(list, R.id.ll_nodata));
        list.findViewById(R.id.check_list_add).performClick();
        IntentForResult toNew = forResult(list);
        InfoSendNewActivityZqy form = open(InfoSendNewActivityZqy.class, toNew.intent);
        waitFor(() -> "General Office".equals(text(form, R.id.text1)));
        form.findViewById(R.id.text5).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit1, "占道经营");
        type(form, R.id.edit3, "菜市场门口占道");
        ((CheckBox) form.findViewById(R.id.check2)).setChecked(true);
        form.findViewById(R.id.text5).performClick();
        waitFor(form::isFinishing);
        JSONObject saved = only("infomations");
        assertEquals("41,", saved.getString("deliveryDeptId"));
        assertEquals("0", saved.getString("managerType"));

        handBack(list, toNew, form);
        waitFor(() -> rows(list, R.id.check_list_activity) == 1);
        clickRow(list, R.id.check_list_activity, 0);
        InfoSendNewActivityZqy detail = open(InfoSendNewActivityZqy.class, forResult(list).intent);
        waitFor(() -> "占道经营".equals(text(detail, R.id.edit1)));
        assertEquals("菜市场门口占道", text(detail, R.id.edit3));
        assertTrue(((CheckBox) detail.findViewById(R.id.check2)).isChecked());
        assertEquals(View.GONE, detail.findViewById(R.id.text5).getVisibility());
    }

    @Test
    public void aZqyReportTheServerRefusesCanBeCorrectedAndSent() throws Exception {
        InfoSendNewActivityZqy form = open(InfoSendNewActivityZqy.class, new Intent().putExtra("flag", "add"));
        waitFor(() -> "General Office".equals(text(form, R.id.text1)));
        type(form, R.id.edit1, "  ");
        ((CheckBox) form.findViewById(R.id.check2)).setChecked(true);
        form.findViewById(R.id.text5).performClick();
        waitFor(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(form, R.id.edit1, "占道经营");
        form.findViewById(R.id.text5).performClick();
        waitFor(form::isFinishing);
        assertEquals("41,", only("infomations").getString("deliveryDeptId"));
    }

    // ---- Today cards ----

    @Test
    public void theGridEventCardListsEventsAndOpensTheirScreens() throws Exception {
        JSONObject e = event("gridEvents", "5", "3", "wangwu", "admin", "202", "E0201", "2024-05-02 10:00:00");
        GridEventWidget widget = todayCard(GridEventWidget.class, "事务提醒");
        Activity host = (Activity) widget.getContext();
        View first = widget.listView.getAdapter().getView(0, null, widget.listView);
        assertEquals("消防通道堵塞", ((TextView) first.findViewById(R.id.from_nameText)).getText().toString());
        assertEquals("Wang Wu", ((TextView) first.findViewById(R.id.contentText)).getText().toString());
        shadowOf(widget.listView).performItemClick(0);
        Intent form = shadowOf(host).getNextStartedActivity();
        assertEquals(com.gartelio.xtongda.content.WorkFlowWebActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(server.url() + "/workflow/work/workformh5?flowId=71&prcsId=1&flowStep=1&eventId=5&runId=" + e.getString("rumId"),
                form.getStringExtra("url"));
        widget.tvMore.performClick();
        assertEquals("unsubmit", started(host, EventSubmitActivity.class).getStringExtra("type"));
        widget.tvNew.performClick();
        assertEquals("add", started(host, EventInfoActivity.class).getStringExtra("flag"));
    }

    @Test
    public void thePatrolCountCardShowsItsPageAndOpensPatrols() throws Exception {
        check("201", "C01", "垃圾堆放", "2024-03-01 09:00:00", "1");
        check("202", "C01", "消防通道堵塞", "2024-03-02 09:00:00", "3");
        WebWidget widget = todayCard(WebWidget.class, "巡查统计");
        Activity host = (Activity) widget.getContext();
        WebView web = widget.findViewById(R.id.widget_web);
        assertEquals(server.url() + "/street/gridCheckCount", lastUrl(web));
        assertTrue(CookieManager.getInstance().getCookie(server.url() + "/street/gridCheckCount").contains("JSESSIONID=" + pref("JSESSIONID")));

        widget.findViewById(R.id.more).performClick();
        assertEquals("all", started(host, CheckListActivity.class).getStringExtra("type"));
        widget.Jifen("ok");
        assertEquals(server.url() + "/street/excellentlistH5", started(host, WebActivity.class).getStringExtra("url"));
        widget.Xunjian("201", "东湖一片区");
        CheckListActivity list = open(CheckListActivity.class, started(host, CheckListActivity.class));
        waitFor(() -> rows(list, R.id.check_list_activity) == 1);
        assertEquals("垃圾堆放", rowText(list, R.id.check_list_activity, 0, R.id.grid_row_info));
        assertEquals(View.GONE, list.findViewById(R.id.check_list_add).getVisibility());
    }

    // ---- helpers ----

    /** The two tabs of the event or assignment pager. */
    static final class Event {
        final Activity pager;

        Event(Activity pager) {
            this.pager = pager;
        }

        ListView drafts() {
            return list(0);
        }

        ListView sent() {
            return list(1);
        }

        ListView list(int page) {
            android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentActivity) pager).getSupportFragmentManager()
                    .getFragments().get(page);
            return ((PullToRefreshListView) f.getView().findViewById(R.id.event_list_view)).getRefreshableView();
        }

        /** The tabs reload half a second after a result comes back. */
        void refresh() {
            idleFor(600);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(app(), screen);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idleFor(600);
        return a;
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits until the screen (or a fragment of it) starts that screen for a result; earlier starts are skipped. */
    private static IntentForResult startedForResult(Activity from, Class<?> screen) throws Exception {
        IntentForResult[] found = new IntentForResult[1];
        waitFor(() -> {
            IntentForResult next;
            while ((next = forResult(from)) != null) {
                if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The next screen started for a result (plain starts, such as the main tabs after the login, are skipped). */
    private static IntentForResult forResult(Activity from) {
        IntentForResult next;
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (next != null && next.requestCode < 0);
        return next;
    }

    private static void handBack(Activity caller, IntentForResult request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int spinnerCount(Activity a, int id) {
        Spinner s = (Spinner) a.findViewById(id);
        return s.getAdapter() == null ? 0 : s.getAdapter().getCount();
    }

    private static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        idleFor(10);
    }

    private static int rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        return a == null ? 0 : a.getCount();
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static int rows(Activity a, int id) {
        return rows(list(a, id));
    }

    private static String rowText(Activity a, int listId, int row, int id) {
        ListView lv = list(a, listId);
        View v = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(row, null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void clickRow(Activity a, int listId, int row) {
        shadowOf(list(a, listId)).performItemClick(row + 1);
    }

    private static String lastUrl(WebView web) {
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    /** The one row of a stand-in table. */
    private JSONObject only(String table) {
        assertEquals(1, server.store().table(table).size());
        return server.store().table(table).getJSONObject(0);
    }

    /** Taps a photo button and picks a new picture in the picker. */
    private static void addPhoto(Activity form, int button, String name) throws Exception {
        form.findViewById(button).performClick();
        IntentForResult pick = forResult(form);
        assertEquals(PictureSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new ArrayList<>(Collections.singletonList(picture(name).getPath()))));
    }

    private static File picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The approver as the person picker hands it back to the event form. */
    private static void chooseApprover(EventInfoActivity form) {
        form.findViewById(R.id.event_info_apply).performClick();
        IntentForResult who = forResult(form);
        shadowOf(form).receiveResult(who.intent, Activity.RESULT_OK,
                new Intent().putExtra("userBean", "{\"uid\":\"3\",\"userId\":\"wangwu\",\"userName\":\"Wang Wu\"}"));
        assertEquals("Wang Wu", text(form, R.id.event_info_apply));
    }

    private static void deviceAt(double lat, double lng, String place) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        Address a = new Address(Locale.CHINA);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setFeatureName(place);
        a.setAddressLine(0, place);
        shadowOf(GeocodeSearch.geocoder(app())).setFromLocation(Collections.singletonList(a));
    }

    /** A patrol record of company 1001 as the patrol form stores it. */
    private void check(String gridId, String type, String info, String time, String uid) {
        JSONArray t = server.store().table("gridChecks");
        JSONObject c = new JSONObject();
        c.put("checkId", String.valueOf(t.size() + 1));
        c.put("companyId", "1001");
        c.put("uid", uid);
        c.put("userId", uid.equals("1") ? "admin" : "wangwu");
        c.put("userName", uid.equals("1") ? "Admin Wang" : "Wang Wu");
        c.put("gridId", gridId);
        c.put("subCommunity", gridId.startsWith("20") ? "101" : gridId);
        c.put("checkType", type);
        c.put("checkInfo", info);
        c.put("checkTime", time);
        for (String f : new String[]{"location", "mark", "attachmentId", "attachmentId2"}) c.put(f, "");
        t.add(c);
    }

    /** A sent event (or assignment) of company 1001 from one user to another, with its run. */
    private JSONObject event(String table, String id, String uid, String from, String to, String gridId, String type, String time) {
        JSONObject e = new JSONObject();
        e.put("eventId", id);
        e.put("companyId", "1001");
        e.put("uid", uid);
        e.put("userId", from);
        e.put("userName", from.equals("admin") ? "Admin Wang" : "Wang Wu");
        e.put("gridId", gridId);
        e.put("eventType", type);
        e.put("allUserId", to);
        e.put("dateTime", time);
        e.put("flowStatus", "1");
        e.put("rumId", String.valueOf(100 + Integer.parseInt(id)));
        e.put("flowId", table.equals("gridEvents") ? "71" : "72");
        for (String f : new String[]{"prcsId", "realPrcsId", "step", "flowPrcs"}) e.put(f, "1");
        e.put("flowRunName", "事件上报" + id);
        for (String f : new String[]{"location", "eventTypeParent", "eventWyhwg", "eventInfo", "attachmentId"}) e.put(f, "");
        server.store().table(table).add(e);
        return e;
    }

    /** The card with that title of the Today tab, as the main tabs build it from the served card list. */
    private static <T extends View> T todayCard(Class<T> type, String title) throws Exception {
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewGroup cards = main.findViewById(R.id.today_scrollview_layout);
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                View c = cards.getChildAt(i);
                if (type.isInstance(c) && title.equals(((TextView) c.findViewById(R.id.title)).getText().toString())) found.add(type.cast(c));
            }
            return !found.isEmpty();
        });
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main tabs start on opening
        }
        return found.get(0);
    }
}
