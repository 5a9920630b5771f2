package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.ApplicationActivity;
import com.gartelio.xtongda.content.AttendActivity;
import com.gartelio.xtongda.content.FileKnowActivity;
import com.gartelio.xtongda.content.NoteActivity;
import com.gartelio.xtongda.content.ThreeMenuActivity;
import com.gartelio.xtongda.content.ThreeMenusActivity;
import com.gartelio.xtongda.content.WebActivity;
import com.gartelio.xtongda.content.WebActivity2;
import com.gartelio.xtongda.content.WorkFlowNewActivity;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.fragment.ApplicationFragment;
import com.gartelio.xtongda.fragment.ApplyFragment;
import com.gartelio.xtongda.fragment.CommonlyFragment;
import com.gartelio.xtongda.model.FavorBean;
import com.gartelio.xtongda.model.FavorBeansList;
import com.gartelio.xtongda.utils.ACache;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.IntentUtils;
import com.gartelio.xtongda.widget.mywidget.AppHubFavFragmentWidget;
import com.gartelio.xtongda.widget.mywidget.AppHubsFavFragmentWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Apps tab (all apps by group, frequent ones, search, sub-menus) and the menu routes. */
public class AppsTest extends AppTestBase {

    @Test
    public void allAppsShowByGroupAndTheFrequentOnesOpenTheirScreens() throws Exception {
        MainTabActivity main = appsTab();
        LinearLayout groups = page(main, ApplyFragment.class);
        assertEquals(8, groups.getChildCount());
        // the page's view rebuilt (as the pager does) still shows each group once
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof ApplicationFragment)) continue;
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof ApplyFragment) {
                    f.getChildFragmentManager().beginTransaction().detach(page).commitNow();
                    f.getChildFragmentManager().beginTransaction().attach(page).commitNow();
                }
            }
        }
        groups = page(main, ApplyFragment.class);
        assertEquals(8, groups.getChildCount());
        AppHubFavFragmentWidget office = (AppHubFavFragmentWidget) groups.getChildAt(0);
        assertEquals("Office", office.groupTitle.getText().toString());
        // twelve entries, one hidden (isShowFunc "1"): folded to four until the fold button opens all
        assertEquals(4, office.gv.getAdapter().getCount());
        office.fold.performClick();
        assertEquals(11, office.gv.getAdapter().getCount());
        assertEquals("Schedule", ((TextView) cell(office.gv, 7).findViewById(R.id.app_item_tv4)).getText().toString());
        tap(office.gv, 0);
        assertEquals(NoteActivity.class, startedClass(main));
        assertEquals("Notes", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

        main.findViewById(R.id.app_changyong).performClick();
        GridView frequent = ((AppHubsFavFragmentWidget) page(main, CommonlyFragment.class).getChildAt(0)).gv;
        assertEquals(2, frequent.getAdapter().getCount());
        tap(frequent, 1);
        assertEquals(AttendActivity.class, startedClass(main));
    }

    @Test
    public void appsMissingFromTheCacheAreFetchedAndDrawn() throws Exception {
        signIn();
        ACache.get(RuntimeEnvironment.getApplication()).remove("appBean");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_apps).performClick();
        waitFor(() -> page(main, ApplyFragment.class).getChildCount() == 8);
    }

    @Test
    public void aSubMenuOpensItsLevelAndItsEntries() throws Exception {
        MainTabActivity main = appsTab();
        AppHubFavFragmentWidget documents = (AppHubFavFragmentWidget) page(main, ApplyFragment.class).getChildAt(1);
        tap(documents.gv, 1);
        Intent incoming = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreeMenuActivity.class.getName(), incoming.getComponent().getClassName());
        ThreeMenuActivity level = Robolectric.buildActivity(ThreeMenuActivity.class, incoming).setup().get();
        assertEquals("Incoming", ((TextView) level.findViewById(R.id.textTitleName)).getText().toString());
        GridView grid = (GridView) level.findViewById(R.id.organize_gv);
        assertEquals(6, grid.getAdapter().getCount());
        tap(grid, 3);
        ThreeMenuActivity deeper = Robolectric.buildActivity(ThreeMenuActivity.class,
                shadowOf(level).getNextStartedActivity()).setup().get();
        assertEquals("Registration", ((TextView) deeper.findViewById(R.id.textTitleName)).getText().toString());
        tap((GridView) deeper.findViewById(R.id.organize_gv), 0);
        Intent register = shadowOf(deeper).getNextStartedActivity();
        assertEquals(WorkFlowNewActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("document_shou", register.getStringExtra("type"));

        // the frequent-list variant opens each entry's screen
        List<FavorBeansList> favourites = JSON.parseArray(
                "[{\"name\":\"Notes\",\"url\":\"Notes/index\"},{\"name\":\"Attendance\",\"url\":\"attendance/personal\"}]",
                FavorBeansList.class);
        ThreeMenusActivity flat = Robolectric.buildActivity(ThreeMenusActivity.class, new Intent()
                .putExtra("title", "常用").putExtra("childData", (Serializable) favourites)).setup().get();
        GridView flatGrid = (GridView) flat.findViewById(R.id.organize_gv);
        assertEquals(2, flatGrid.getAdapter().getCount());
        tap(flatGrid, 1);
        assertEquals(AttendActivity.class, startedClass(flat));
    }

    @Test
    public void searchFindsAppsAtAnyLevelAndABlankOrUnknownNameFindsNone() throws Exception {
        MainTabActivity main = appsTab();
        main.findViewById(R.id.searches).performClick();
        ApplicationActivity search = Robolectric.buildActivity(ApplicationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.et_search);
        GridView results = (GridView) search.findViewById(R.id.listview);
        TextView none = (TextView) search.findViewById(R.id.nodata);

        keyword.setText("files");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(2, results.getAdapter().getCount());
        keyword.setText("Regist");
        assertEquals(2, results.getAdapter().getCount());
        keyword.setText("Public");
        tap(results, 0);
        Intent files = shadowOf(search).getNextStartedActivity();
        assertEquals(FileKnowActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("5", files.getStringExtra("sortType"));

        keyword.setText("Payroll");
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(search.getString(R.string.noresult), none.getText().toString());
        keyword.setText("files");
        keyword.setText("  ");
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    /** Every native route group (each spelling) with the screen it opens and the extras that screen reads; "T" is the menu title. */
    private static final String[][] NATIVE = {
            {"wisdomSecurity/securityManagement", "cahe.SafeListActivity", "title=T"},
            {"grid/check/policies", "CheckLocationActivityZqy", ""},
            {"grid/check/patrolRecord", "CheckListActivityZqy", "title=T"},
            {"grid/check/patrolQuery", "CheckSeachActivityZqy", "title=T"},
            {"attendance/manage/confirm|attendPage/backlogAttendLeave", "AttendApprovalActivity", ""},
            {"workflow/work/workList|workflow/list", "WorkFlowMineActivity", ""},
            {"document/myInReply|document/recv/mine", "DocumentListActivity", "title=T;type=mineReceive;documentType=1"},
            {"document/send/mine|/document/ISentAMessage", "DocumentListActivity", "title=T;type=mine;documentType=0"},
            {"/document/IthasBeenDone|document/send/have", "DocumentListActivity", "title=T;type=yifa;documentType=0"},
            {"document/recv/have", "DocumentListActivity", "title=T;type=yishou;documentType=1"},
            {"document/received", "DocumentListActivity", "title=T;type=yishou;documentType=1"},
            {"document/send/backlog|/document/makeADraft", "DocumentListActivity", "title=T;type=outdaiban;documentType=0"},
            {"document/recv/backlog", "DocumentListActivity", "title=T;type=receive;documentType=1"},
            {"document/inAbeyance", "DocumentListActivity", "title=T;type=receive;documentType=1"},
            {"/document/draftArticlesOfCommunication", "WorkFlowNewActivity", "title=T;type=document_fa"},
            {"document/send/draft", "WorkFlowNewActivity", "title=T;type=document_fa"},
            {"document/recv/register|document/addresseeRegistrationForm", "WorkFlowNewActivity", "title=T;type=document_shou"},
            {"attendance/personal|/attendPage/myAttendance", "AttendActivity", ""},
            {"notify/manage|notice/noticeManagement", "NoticeManageActivity", ""},
            {"news/manage", "NewsManageActivity", ""},
            {"document/query|document/theOfficialDocumentQuery", "WorkFlowWebActivity", "title=T;type=work;url=@/document/theOfficialDocumentQuery"},
            {"/JHTMeeting/index", "WorkFlowWebActivity", "title=T;type=work;url=@/JHTMeeting/index"},
            {"workflow/query|flowRunPage/queryFlowRun", "WorkFlowWebActivity", "title=T;type=work;url=@/flowRunPage/queryFlowRun"},
            {"Notes/index|notes/index", "NoteActivity", "title=T"},
            {"vote/show|vote/manage/voteIndex", "VoteActivity", ""},
            {"sys/organizational|system/org_manage", "OrganizeMoreActivity", "title=T"},
            {"common/deptManagement|system/dept", "DeptActivity", "title=T;organize=0"},
            {"department/deptQuery|info/dept", "DeptActivity", "title=T;organize=0;editor=0"},
            {"sys/companyInfo|system/unit", "UnitActivity", "title=T"},
            {"sys/unitInfor|info/unit", "UnitActivity", "title=T;editor=0"},
            {"common/userManagement|system/user", "UserActivity2", "title=T;editor=1;organizeStr=0"},
            {"sys/userInfor|info/user", "UserActivity2", "title=T;editor=0;organizeStr=0"},
            {"system/user_priv|roleAuthorization", "RoleActivity", "title=T"},
            {"email/index|email", "EmailActivity", ""},
            {"notice/allNotifications|notify/show", "NoticeActivity", ""},
            {"news/show|news/index", "NewsActivity", ""},
            {"diary/show|diary/index", "DailyActivity", ""},
            {"newFilePri/personalFileCabinet|file_folder/index2.php", "FilePrivateActivity", "title=个人文件柜;sortType=4"},
            {"newFilePub/fileCabinetHome|knowledge_management", "FileKnowActivity", "title=公共文件柜;sortType=5"},
            {"workflow/work/addwork|workflow/new", "WorkFlowNewActivity2", "title=T;type=work"},
            {"infomation/goAddInfomation", "InfoSendListActivityZqy", "title=T;type=new"},
            {"street/backlogkongqi", "cahe.AirWrListActivity", "title=T"},
            {"netdisk|netdiskSettings/networkHardDisk", "DropBoxRootActivity", "title=T"},
            {"calendar|schedule/index", "ScheduleActivity", ""},
            {"ToBeReadController/toReadFile", "ReadToAnyThingActivity", ""},
            {"meeting/apply|/MeetingCommon/MeetingApply", "MeetingMineActivity", "title=T;flag=apply"},
            {"meeting/mymeeting|/MeetingCommon/selectMyMeeting", "MeetingMineActivity", "title=T;flag=meeting"},
            {"meeting/summary|/MeetingCommon/selectMeetingMinutes", "MeetingSummaryActivity", "title=T"},
            {"meeting/management|/MeetingCommon/selectMeetingMange", "MeetingManagerActivity", "title=T"},
            {"meeting/equipment|/MeetingCommon/MeetingDeviceMange", "MeetingEquipActivity", "title=T"},
            {"meeting/meetingroom|/MeetingCommon/MeetingRoom", "MeetingRoomListActivity", "title=T"},
            {"timeLineConmon/timeLineEvent", "BigEventsActivity", "title=T;type=bigevent;url=/timeLine/getPageTimelines"},
            {"timeLineConmon/eventManage", "BigEventsActivity", "title=T;type=bigeventmanager;url=/timeLine/postPageTimelines"},
            {"bt3", "cahe.CheckLocationActivity", ""},
            {"record/monitor|polling/inputting", "cahe.CheckListActivity", "title=T"},
            {"bt2", "cahe.CheckSeachActivity", "title=T"},
            {"event/escalation", "cahe.EventPagerActivity", "title=T"},
            {"event/backlog", "cahe.EventSubmitActivity", "title=T;type=unsubmit"},
            {"event/done", "cahe.EventSubmitActivity", "title=T;type=submit"},
            {"event/query", "cahe.EventSeachActivity", "title=T"},
            {"gridAssigned/escalation", "cahe.EventAssignActivity", "title=T"},
            {"gridAssigned/backlog", "cahe.EventAssignSubmitActivity", "title=T;type=unsubmit"},
            {"gridAssigned/done", "cahe.EventAssignSubmitActivity", "title=T;type=submit"},
            {"gridAssigned/query", "cahe.EventAssignSeachActivity", "title=T"},
    };

    @Test
    public void everyNativeRouteIsInTheAppsTabAndOpensItsScreenWithTheExtrasItReads() throws Exception {
        LinearLayout groups = page(appsTab(), ApplyFragment.class);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            AppHubFavFragmentWidget group = (AppHubFavFragmentWidget) groups.getChildAt(i);
            group.fold.performClick();
            for (int k = 0; k < group.gv.getAdapter().getCount(); k++) urls((FavorBean) group.gv.getAdapter().getItem(k), shown);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (String[] row : NATIVE) {
            assertFalse(row[0], Collections.disjoint(shown, Arrays.asList(row[0].split("\\|"))));
            Intent first = null;
            for (String route : row[0].split("\\|")) {
                IntentUtils.showIntent(host, route, "T");
                Intent started = shadowOf(host).getNextStartedActivity();
                assertEquals(route, "com.gartelio.xtongda.content." + row[1], started.getComponent().getClassName());
                for (String extra : row[2].isEmpty() ? new String[0] : row[2].split(";")) {
                    String[] kv = extra.split("=", 2);
                    assertEquals(route + " " + kv[0], kv[1].replace("@", server.url()), started.getStringExtra(kv[0]));
                }
                first = first == null ? started : first;
            }
            // the screen opens with what the menu gave it
            Activity screen = Robolectric.buildActivity(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class), first)
                    .setup().get();
            assertFalse(row[0], screen.isFinishing());
        }
    }

    @Test
    public void aWebRouteOfTheMenuOpensItsModulePageWithTheSession() throws Exception {
        MainTabActivity main = appsTab();
        AppHubFavFragmentWidget services = (AppHubFavFragmentWidget) page(main, ApplyFragment.class).getChildAt(7);
        tap(services.gv, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + Info.WebUrl12, page.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("Staff info", ((TextView) web.findViewById(R.id.textTitleName)).getText().toString());
        String loaded = shadowOf((WebView) web.findViewById(R.id.activity_webview)).getLastLoadedUrl();
        assertTrue(loaded.startsWith(server.url() + Info.WebUrl12 + "?"));
        assertTrue(loaded.contains("&JSESSIONID1=" + pref("JSESSIONID1")));
    }

    @Test
    public void routesWithoutACaseFollowTheDefaultBranches() throws Exception {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String base = server.url();
        String user = "?USER_ID=" + pref("userId");
        Intent grid = route(host, "grid/check/patrolMap", WebActivity.class);
        assertEquals(base + "/gridCheck/patrolMap", grid.getStringExtra("url"));
        assertFalse(grid.getBooleanExtra("transverse", false));
        assertTrue(route(host, "grid/check/fullScreen", WebActivity.class).getBooleanExtra("transverse", false));
        assertEquals(base + "/policies2/manage", route(host, "grid/check/envProtection", WebActivity.class).getStringExtra("url"));
        assertEquals("http://portal.example/work" + user,
                route(host, "http://portal.example/work", WebActivity2.class).getStringExtra("url"));
        Intent form = route(host, "/workflow/work/workform?flowId=5&runId=9&from=workflow", WorkFlowWebActivity.class);
        assertEquals(base + "//workflow/work/workformh5?flowId=5&runId=9&from=workflow", form.getStringExtra("url"));
        assertEquals("5", form.getStringExtra("flowId"));
        assertEquals("9", form.getStringExtra("runId"));
        assertEquals("1", form.getStringExtra("flowStep"));
        assertEquals(base + "/salary/list" + user, route(host, "salary/ list", WebActivity.class).getStringExtra("url"));
        while (shadowOf(host).getNextStartedActivity() != null) {
            // drop the screens started before (the main tabs after the login)
        }
        IntentUtils.showIntent(host, "1090", "T");
        IntentUtils.showIntent(host, "ToBeReadController/ReadFile", "T");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static Intent route(Activity host, String route, Class<?> screen) {
        IntentUtils.showIntent(host, route, "T");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(route, screen.getName(), started.getComponent().getClassName());
        assertEquals("T", started.getStringExtra("title"));
        return started;
    }

    /** The entry's url and those of the levels below it (a sub-menu shows all its entries). */
    private static void urls(FavorBean entry, List<String> out) {
        out.add(entry.getUrl());
        for (FavorBean child : entry.getChild()) urls(child, out);
    }

    private MainTabActivity appsTab() throws Exception {
        signIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_apps).performClick();
        idleFor(0);
        return main;
    }

    /** The group list of the Apps tab's page of that class. */
    private static LinearLayout page(MainTabActivity main, Class<? extends Fragment> type) throws Exception {
        ApplicationFragment apps = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApplicationFragment) apps = (ApplicationFragment) f;
        }
        final ApplicationFragment tab = apps;
        waitFor(() -> tab.getChildFragmentManager().getFragments().size() == 2);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (LinearLayout) f.getView().findViewById(R.id.app_layout);
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(cell(grid, position), position, position);
    }
}
