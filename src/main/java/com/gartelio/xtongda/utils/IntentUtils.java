/*
 * Turns a menu route string into a screen to open, for a host activity. The one static method
 * reads the server base address saved under "regUrl" and, for some branches, the saved "userId".
 * It switches on the route to pick a target activity and puts extras on one Intent, then starts it
 * from the given activity. Many routes open a generic web screen loaded from base address plus a
 * server path; others open dedicated native screens with flags such as list type or edit mode.
 * Routes not matched by any case fall to a default branch that derives the page from the route
 * text itself.
 */
package com.gartelio.xtongda.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.AttendActivity;
import com.gartelio.xtongda.content.AttendApprovalActivity;
import com.gartelio.xtongda.content.BigEventsActivity;
import com.gartelio.xtongda.content.CheckListActivityZqy;
import com.gartelio.xtongda.content.CheckLocationActivityZqy;
import com.gartelio.xtongda.content.CheckSeachActivityZqy;
import com.gartelio.xtongda.content.DailyActivity;
import com.gartelio.xtongda.content.DeptActivity;
import com.gartelio.xtongda.content.DocumentListActivity;
import com.gartelio.xtongda.content.DropBoxRootActivity;
import com.gartelio.xtongda.content.EmailActivity;
import com.gartelio.xtongda.content.FileKnowActivity;
import com.gartelio.xtongda.content.FilePrivateActivity;
import com.gartelio.xtongda.content.InfoSendListActivityZqy;
import com.gartelio.xtongda.content.MeetingEquipActivity;
import com.gartelio.xtongda.content.MeetingManagerActivity;
import com.gartelio.xtongda.content.MeetingMineActivity;
import com.gartelio.xtongda.content.MeetingRoomListActivity;
import com.gartelio.xtongda.content.MeetingSummaryActivity;
import com.gartelio.xtongda.content.NewsActivity;
import com.gartelio.xtongda.content.NewsManageActivity;
import com.gartelio.xtongda.content.NoteActivity;
import com.gartelio.xtongda.content.NoticeActivity;
import com.gartelio.xtongda.content.NoticeManageActivity;
import com.gartelio.xtongda.content.OrganizeMoreActivity;
import com.gartelio.xtongda.content.ReadToAnyThingActivity;
import com.gartelio.xtongda.content.RoleActivity;
import com.gartelio.xtongda.content.ScheduleActivity;
import com.gartelio.xtongda.content.UnitActivity;
import com.gartelio.xtongda.content.UserActivity2;
import com.gartelio.xtongda.content.VoteActivity;
import com.gartelio.xtongda.content.WebActivity;
import com.gartelio.xtongda.content.WebActivity2;
import com.gartelio.xtongda.content.WorkFlowMineActivity;
import com.gartelio.xtongda.content.WorkFlowNewActivity;
import com.gartelio.xtongda.content.WorkFlowNewActivity2;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.content.cahe.AirWrListActivity;
import com.gartelio.xtongda.content.cahe.CheckListActivity;
import com.gartelio.xtongda.content.cahe.CheckLocationActivity;
import com.gartelio.xtongda.content.cahe.CheckSeachActivity;
import com.gartelio.xtongda.content.cahe.EventAssignActivity;
import com.gartelio.xtongda.content.cahe.EventAssignSeachActivity;
import com.gartelio.xtongda.content.cahe.EventAssignSubmitActivity;
import com.gartelio.xtongda.content.cahe.EventPagerActivity;
import com.gartelio.xtongda.content.cahe.EventSeachActivity;
import com.gartelio.xtongda.content.cahe.EventSubmitActivity;
import com.gartelio.xtongda.content.cahe.SafeListActivity;

import java.util.Map;

/**
 * Stateless holder for the routing method: nothing is stored between calls, so every call reads
 * its configuration again through Cfg and builds a fresh Intent.
 */
public class IntentUtils {

    /**
     * Maps url, a menu route key rather than always a full address, to one started activity,
     * passing title through as an extra on most branches. The match is exact and case-sensitive,
     * so a key that differs only in case or a leading slash reaches the default branch instead of
     * its case. The two labels that only break start nothing. Every other branch, including each
     * path inside default, ends with exactly one startActivity call on the caller's activity, so
     * the call must come from a context that can launch activities.
     */
    public static void showIntent(Activity activity, String url,String title) {
        // Read once before the switch, so every branch uses the same base address even when the
        // branch never uses it. Web branches concatenate this directly with a path that begins
        // with "/", so the stored value is expected to carry no trailing slash; one with a
        // trailing slash would yield a double slash in every such URL.
        String baseUrl = Cfg.loadStr(activity,"regUrl","");
        // Only one Intent is built per call and no branch creates another, so extras set in a
        // branch are the only ones the target sees; no flags or actions are added, making each
        // launch an explicit component start.
        Intent intent = new Intent();
        // A switch on a String calls hashCode on it, so a null url throws NullPointerException
        // here before any branch runs; callers must pass a non-null route.
        switch (url) {
            case "grid/map":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/street/stoneGardenFigure");
                activity.startActivity(intent);
                break;
                // 安全管理
            case "wisdomSecurity/securityManagement":
                // Opens a native list screen with only the title; no url or type extra is sent, so
                // that screen must work out what to load by itself.
                intent.setClass(activity,SafeListActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // These explicit grid/check routes are matched before the default branch ever runs, so
            // they open native screens and skip the prefix rewriting to /gridCheck that other
            // grid/check routes get in default.
            case "grid/check/policies":
                // 政策法规
                intent.setClass(activity, CheckLocationActivityZqy.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "grid/check/patrolRecord":
                // 巡查记录
                intent.setClass(activity, CheckListActivityZqy.class);
                intent.putExtra("title", title);
                activity.startActivity(intent);
                break;
            case "grid/check/patrolQuery":
                // 巡查查询
                intent.setClass(activity, CheckSeachActivityZqy.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // Two route spellings share one branch by falling through to the same statements;
            // adding another alias means adding a case label here, not a new branch.
            case "attendance/manage/confirm":
            case "attendPage/backlogAttendLeave":
                intent.setClass(activity,AttendApprovalActivity.class);
                intent.putExtra("title", title);
                activity.startActivity(intent);
                break;
            // 工作流列表
            case "workflow/work/workList":
            case "workflow/list":
                // Both work-list route keys open the same native list screen with only the title,
                // so the list screen alone decides which work items it shows.
                intent.setClass(activity,WorkFlowMineActivity.class);
                intent.putExtra("title", title);
                activity.startActivity(intent);
                break;
            // 公文管理
            case "document/myInReply":
            case "document/recv/mine":
                // DocumentListActivity is driven by two extras: type selects the list and
                // documentType separates the two families. In this method the receiving lists
                // (mineReceive, yishou, receive) always carry "1" and the sending lists (mine,
                // yifa, outdaiban) always carry "0"; keep that pairing when adding a list.
                intent.setClass(activity,DocumentListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "mineReceive");
                intent.putExtra("documentType","1");
                activity.startActivity(intent);
                break;
            case "document/send/mine":
            // Route keys reach this method both with and without a leading slash, which is why
            // each spelling needs its own label; the switch does not normalise them.
            case "/document/ISentAMessage":
                intent.setClass(activity,DocumentListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "mine");
                intent.putExtra("documentType", "0");
                activity.startActivity(intent);
                break;
            // The "/document/IthasBeenDone" spelling and "document/send/have" share the sent-list
            // extras, type "yifa" with documentType "0".
            case "/document/IthasBeenDone":
            case "document/send/have":
                intent.setClass(activity,DocumentListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "yifa");
                intent.putExtra("documentType", "0");
                activity.startActivity(intent);
                break;
            case "document/recv/have":
                intent.setClass(activity,DocumentListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "yishou");
                intent.putExtra("documentType","1");
                activity.startActivity(intent);
                break;
            // Opens the new-workflow screen instead of a list; type "document_fa" is the same
            // value used by "document/send/draft" below, so both routes start the same form.
            case "/document/draftArticlesOfCommunication":
                intent.setClass(activity,WorkFlowNewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "document_fa");
                activity.startActivity(intent);
                break;
            // The sending-side pending list: type "outdaiban" with documentType "0", shared by the
            // backlog key and the makeADraft key.
            case "document/send/backlog":
            case "/document/makeADraft":
                intent.setClass(activity,DocumentListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "outdaiban");
                intent.putExtra("documentType", "0");
                activity.startActivity(intent);
                break;
            // The receiving-side pending list, type "receive" with documentType "1";
            // "document/inAbeyance" below sends exactly the same extras under a separate case.
            case "document/recv/backlog":
                intent.setClass(activity,DocumentListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "receive");
                intent.putExtra("documentType", "1");
                activity.startActivity(intent);
                break;
            // Sends the same extras as "/document/draftArticlesOfCommunication" above, but as its
            // own case instead of a shared label, so changing one does not change the other.
            case "document/send/draft":
                intent.setClass(activity,WorkFlowNewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "document_fa");
                activity.startActivity(intent);
                break;
            // Duplicate of the "document/recv/backlog" extras in a separate case; both must be
            // edited together to keep them in step.
            case "document/inAbeyance":
                intent.setClass(activity,DocumentListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "receive");
                intent.putExtra("documentType","1");
                activity.startActivity(intent);
                break;
            // Same extras as "document/recv/have" (type "yishou", documentType "1"), again in a
            // separate case.
            case "document/received":
                intent.setClass(activity,DocumentListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "yishou");
                intent.putExtra("documentType","1");
                activity.startActivity(intent);
                break;
            case "document/recv/register":
            case "document/addresseeRegistrationForm":
                // Registration of incoming documents uses the new-workflow screen with type
                // "document_shou", the receiving counterpart of "document_fa".
                intent.setClass(activity,WorkFlowNewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "document_shou");
                activity.startActivity(intent);
                break;
            case "document/template/setting":
                // Web screen on the official-document settings page; like the other WebActivity
                // branches, only title and url are passed.
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/document/officialDocumentSet");
                activity.startActivity(intent);
                break;
            case "zhihui":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/street/fullScreen");
                activity.startActivity(intent);
                break;
            // 考勤排班
            case "attendance/personal":
            case "/attendPage/myAttendance":
                // The native attendance screen gets no extras at all, not even the title argument,
                // so whatever title it shows comes from that screen itself.
                intent.setClass(activity,AttendActivity.class);
                activity.startActivity(intent);
                break;
            case "attendance/manage/query":
                // Attendance query is served as a web page rather than natively, even though
                // personal attendance just above opens a native screen.
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/attendPage/attendance");
                activity.startActivity(intent);
                break;
            case "attendanceWay/attindex":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/attendanceWay/attindex");
                activity.startActivity(intent);
                break;
            // 公文盖章
            case "document_seal_management":
                // The route key "document_seal_management" is matched verbatim, underscores
                // included, and maps to the /document/SealNew page.
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/document/SealNew");
                activity.startActivity(intent);
                break;
            // 通知公告
            case "notify/manage":
            case "notice/noticeManagement":
                // Notice management opens its native screen with no extras; the title argument is
                // dropped for this route.
                intent.setClass(activity,NoticeManageActivity.class);
                activity.startActivity(intent);
                break;
            // 新闻公告
            case "news/manage":
                // Same pattern as notice management: native screen, no extras passed.
                intent.setClass(activity,NewsManageActivity.class);
                activity.startActivity(intent);
                break;
            // 日历
            case "calendar/info":
                // Here the url extra is added before setClass; extras and the target class are
                // independent parts of the Intent until startActivity, so the order of these calls
                // does not change what is launched.
                intent.putExtra("url",baseUrl + Info.WebUrl1);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "system/interface":
                intent.putExtra("url",baseUrl + Info.WebUrl2);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "edu/eduSchoolOpen":
                // Another Info-backed path, appended to the same base address as the inline paths.
                intent.putExtra("url",baseUrl + Info.WebUrl14);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
                // 状态文字
            case "system/status_text":
                intent.putExtra("url",baseUrl + Info.WebUrl3);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 系统菜单
            case "system/menu":
                intent.putExtra("url",baseUrl + Info.WebUrl4);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 系统代码 分类
            case "system/code":
                intent.putExtra("url",baseUrl + Info.WebUrl5);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "system/log":
                // Each of these Info-backed branches differs only in which constant is appended to
                // the base address; title and target screen are the same.
                intent.putExtra("url",baseUrl + Info.WebUrl6);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "system/reg_view":
                intent.putExtra("url",baseUrl + Info.WebUrl7);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "deleteDatePage":
                intent.putExtra("url",baseUrl + Info.WebUrl8);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "system/file_folder":
                intent.putExtra("url",baseUrl + Info.WebUrl9);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "system/netdisk":
                intent.putExtra("url",baseUrl + Info.WebUrl10);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_info":
                // The staff-info route uses constant WebUrl12 while person_info below uses
                // WebUrl11; the constants are not in route order, so check Info before swapping
                // one for another.
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + Info.WebUrl12);
                activity.startActivity(intent);
                break;
            case "person_info":
                intent.putExtra("url",baseUrl + Info.WebUrl11);
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "document/query":
            case "document/theOfficialDocumentQuery":
                // Both document-query keys open the workflow web screen rather than the plain web
                // screen, with type "work", so that screen's workflow handling applies to this
                // page.
                intent.putExtra("url",baseUrl + "/document/theOfficialDocumentQuery");
                intent.setClass(activity, WorkFlowWebActivity.class);
                intent.putExtra("type","work");
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "document/statistics":
                // Statistics page for documents; the path differs from the route key, so the key
                // is only a lookup label, not part of the URL.
                intent.putExtra("url",baseUrl + "/document/theOfficialStatistics");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 公文管理(公文督办)
            case "document/supervise":
                intent.putExtra("url",baseUrl + "/document/documentsSupervisor");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 我的督查
            case "supervise/task":
                // The supervision routes all point under /SupervCommon on the server, each to a
                // page whose name does not match its route key.
                intent.putExtra("url",baseUrl + "/SupervCommon/MySupervision");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 督查管理
            case "supervise/management":
                intent.putExtra("url",baseUrl + "/SupervCommon/SupervisionManage");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 督查类型
            case "supervise/classify":
                intent.putExtra("url",baseUrl + "/SupervCommon/SupervisionType");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
                // 督查统计
            case "supervise/statistics":
                intent.putExtra("url",baseUrl + "/SupervCommon/Supervisionstatistic");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 安全规则
            case "system/secure_rule":
                // Security rules route maps to the /sys/secureIndex page in the plain web screen.
                intent.putExtra("url",baseUrl + "/sys/secureIndex");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "sms/index":
                // Route key and server path coincide here, but the mapping is still explicit; the
                // default branch would build the same path with a USER_ID query added, which this
                // case does not add.
                intent.putExtra("url",baseUrl + "/sms/index");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 通讯录列表
            case "addressZfw/index":
                // Contact list page opened as web content with the route key reused as its path.
                intent.putExtra("url",baseUrl + "/addressZfw/index");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 我的笔记
            case "Notes/index":
            // Two cases are needed because the switch is case-sensitive: "Notes/index" and
            // "notes/index" would otherwise go different ways, one of them to the default branch.
            case "notes/index":
                intent.setClass(activity,NoteActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "/JHTMeeting/index":
                // A meeting index opened in the workflow web screen with type "work", unlike the
                // other meeting routes that open native meeting screens.
                intent.putExtra("url",baseUrl + "/JHTMeeting/index");
                intent.setClass(activity,WorkFlowWebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "work");
                activity.startActivity(intent);
                break;
            // 投票管理-----投票表决
            case "vote/show":
            case "vote/manage/voteIndex":
                // Both vote keys open the native vote screen, while "vote/manage" just below opens
                // a web page; the three keys are distinct and case-exact.
                intent.setClass(activity,VoteActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "vote/manage":
                intent.putExtra("url",baseUrl + "/vote/manage/vote");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "workflow/query":
            case "flowRunPage/queryFlowRun":
                // Workflow query, like document query, uses the workflow web screen with type
                // "work".
                intent.putExtra("url",baseUrl + "/flowRunPage/queryFlowRun");
                intent.setClass(activity, WorkFlowWebActivity.class);
                intent.putExtra("type", "work");
                intent.putExtra("title", title);
                activity.startActivity(intent);
                break;
            // 流程委托
            case "1050":
            // Two labels share the delegation page: the numeric key and "workflow/rule" both load
            // /workflow/work/workDelegate.
            case "workflow/rule":
                intent.putExtra("url",baseUrl + "/workflow/work/workDelegate");
                intent.setClass(activity, WebActivity.class);
                intent.putExtra("title", title);
                activity.startActivity(intent);
                break;
            // 通知审批
            case "notify/auditing":
                // Notice approval is served as a web page, unlike notice management above, which
                // is native.
                intent.putExtra("url",baseUrl + "/notice/appprove");
                intent.setClass(activity, WebActivity.class);
                intent.putExtra("title", title);
                activity.startActivity(intent);
                break;
            // 机构管理
            case "sys/organizational":
            case "system/org_manage":
                // Organisation management opens its native screen with only the title.
                intent.setClass(activity, OrganizeMoreActivity.class);
                intent.putExtra("title", title);
                activity.startActivity(intent);
                break;
            // 部门管理
            case "common/deptManagement":
            case "system/dept":
                // The management variant of the department screen sends organize "0" and parentId
                // "30" and no editor extra; the query variant further down also sends editor "0".
                intent.setClass(activity, DeptActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("organize", "0");
                intent.putExtra("parentId", "30");
                activity.startActivity(intent);
                break;
            // 机构单位
            case "sys/companyInfo":
            case "system/unit":
                // Unit management sends only the title; the info variant below adds editor "0".
                intent.setClass(activity, UnitActivity.class);
                intent.putExtra("title", title);
                activity.startActivity(intent);
                break;
            // 用户管理
            case "common/userManagement":
            case "system/user":
                // User management sends editor "1", the same screen's info variant sends editor
                // "0"; that value alone separates the editable and read-only uses of UserActivity2
                // here.
                intent.setClass(activity, UserActivity2.class);
                intent.putExtra("title", title);
                intent.putExtra("editor", "1");
                intent.putExtra("organizeStr", "0");
                activity.startActivity(intent);
                break;
            // 角色授权
            case "system/user_priv":
            case "roleAuthorization":
                // Role authorisation, native screen, only title passed.
                intent.setClass(activity, RoleActivity.class);
                intent.putExtra("title", title);
                activity.startActivity(intent);
                break;
            // 机构信息
            case "department/deptQuery":
            case "info/dept":
                // Read-only department view: editor "0" plus organize "0" and a parent id of "30",
                // sent under the key "parentid".
                intent.setClass(activity, DeptActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("editor", "0");
                intent.putExtra("parentid", "30");
                intent.putExtra("organize", "0");
                activity.startActivity(intent);
                break;
            // 机构信息
            case "sys/unitInfor":
            case "info/unit":
                // Read-only unit view: the same UnitActivity as management, distinguished only by
                // editor "0".
                intent.setClass(activity, UnitActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("editor", "0");
                activity.startActivity(intent);
                break;
            // 机构信息
            case "sys/userInfor":
            case "info/user":
                // Read-only user view: identical to user management except editor is "0".
                intent.setClass(activity, UserActivity2.class);
                intent.putExtra("title", title);
                intent.putExtra("editor", "0");
                intent.putExtra("organizeStr", "0");
                activity.startActivity(intent);
                break;
            // 邮箱显示
            case "email/index":
            case "email":
                // Mail opens its native screen with no extras, dropping the title argument.
                intent.setClass(activity,EmailActivity.class);
                activity.startActivity(intent);
                break;
            // 公告显示
            case "notice/allNotifications":
            case "notify/show":
                // Notice display, native screen, no extras.
                intent.setClass(activity,NoticeActivity.class);
                activity.startActivity(intent);
                break;
            // 新闻显示
            case "news/show":
            case "news/index":
                // News display, native screen, no extras.
                intent.setClass(activity,NewsActivity.class);
                activity.startActivity(intent);
                break;
            case "system/remind":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Reminder settings page; route key and server path coincide.
                intent.putExtra("url",baseUrl + "/system/remind");
                activity.startActivity(intent);
                break;
            // 工作汇报
            case "workflow/report":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Work report opens the flowReportMain page under the workflow work path, not a
                // path formed from the key.
                intent.putExtra("url",baseUrl + "/workflow/work/flowReportMain");
                activity.startActivity(intent);
                break;
            // 人事查询
            case "hr/query/Management":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/hr/query/Management");
                activity.startActivity(intent);
                break;
            // 工作日志
            case "diary/show":
            case "diary/index":
                // Work diary opens its native screen with no extras, for both the show and index
                // keys.
                intent.setClass(activity,DailyActivity.class);
                activity.startActivity(intent);
                break;
            // 我的文件柜
            case "newFilePri/personalFileCabinet":
            case "file_folder/index2.php":
                // The title shown here comes from the string resource MyFile, not from the title
                // argument, so a menu title is ignored for this route; sortType "4" marks the
                // personal cabinet.
                intent.setClass(activity, FilePrivateActivity.class);
                intent.putExtra("title", activity.getString(R.string.MyFile));
                intent.putExtra("sortType", "4");
                activity.startActivity(intent);
                break;
            // 公共文件柜
            case "newFilePub/fileCabinetHome":
            case "knowledge_management":
                // The public cabinet also takes its title from a resource. Note the mixed types:
                // "new" is the String "false" while "del" is a boolean false, so the receiver must
                // read them with getStringExtra and getBooleanExtra respectively to get these
                // values.
                intent.setClass(activity, FileKnowActivity.class);
                intent.putExtra("title", activity.getString(R.string.allFile));
                intent.putExtra("sortType", "5");
                intent.putExtra("new", "false");
                intent.putExtra("del", false);
                activity.startActivity(intent);
                break;
            // 新建流程
            case "workflow/work/addwork":
            case "workflow/new":
                // New-workflow routes use WorkFlowNewActivity2 with type "work", a different class
                // from the document drafting branches that use WorkFlowNewActivity.
                intent.setClass(activity,WorkFlowNewActivity2.class);
                intent.putExtra("title",title);
                intent.putExtra("type","work");
                activity.startActivity(intent);
                break;
            case "system/notify":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // The system notification route loads /notice/notificAtion; the path spelling is
                // the server's and must be kept as written.
                intent.putExtra("url",baseUrl + "/notice/notificAtion");
                activity.startActivity(intent);
                break;
            case "street/partyMember":
                // 党组织管理
                intent.putExtra("url",baseUrl + "/street/partyManagement");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "bt1":
                // Route key "bt1" is matched as it stands and loads the /street/statistics page.
                intent.putExtra("url",baseUrl + "/street/statistics");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "event/summation":
                // Event summation loads /street/statisticsOne, a separate page from the one used
                // by "bt1".
                intent.putExtra("url",baseUrl + "/street/statisticsOne");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "infomation/HandleIndex":
                // 待处理
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // The pending-information route loads the /infomation/unread page, again a path
                // unrelated to the key.
                intent.putExtra("url",baseUrl + "/infomation/unread");
                activity.startActivity(intent);
                break;
            case "infomation/goAddInfomation":
                //新建、信息
                intent.setClass(activity,InfoSendListActivityZqy.class);
                intent.putExtra("title",title);
                intent.putExtra("type","new");
                activity.startActivity(intent);
                break;
            case "infomation/statisticsIndex":
                // 信息统计
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Information statistics loads /infomation/year in the plain web screen.
                intent.putExtra("url",baseUrl + "/infomation/year");
                activity.startActivity(intent);
                break;
            case "/street/newchengjian":
                // 新城建试点
                intent.putExtra("url",baseUrl + "/street/newchengjian");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // no page for these entries
            case "1090":
            case "ToBeReadController/ReadFile":
                // These two keys are matched on purpose so they stop here: nothing is launched,
                // and without these labels they would fall to the default branch and open a web
                // page built from the key.
                break;
            case "street/backlogkongqi":
                // 空气无忧代办
                intent.setClass(activity,AirWrListActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "wisdomBuilding/policyDocument":
                // Policy documents route maps to /street/zhengcewenjian; as in most street pages,
                // the key and the path share no text.
                intent.putExtra("url",baseUrl + "/street/zhengcewenjian");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "grid/messageSettings":
                intent.putExtra("url",baseUrl + "/street/informationSet");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "grid/Settings":
                intent.putExtra("url",baseUrl + "/street/gridMember");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 定时任务管理
            case "timed/management":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // The timed-task page path is taken exactly as written here, including its
                // spelling.
                intent.putExtra("url",baseUrl + "/TimedTaskManagementController/imedTaskManagement");
                activity.startActivity(intent);
                break;
            case "meeting/admin_settings":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Meeting admin settings are a web page, while the other meeting routes further
                // down open native screens.
                intent.putExtra("url",baseUrl + "/MeetingCommon/MeetingMange");
                activity.startActivity(intent);
                break;
            case "changzhu":
                intent.putExtra("url",baseUrl + "/street/permanentResidents");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 人员流动
            case "personFlow":
                intent.putExtra("url",baseUrl + "/street/pzPersonFlowManager");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "netdisk":
            case "netdiskSettings/networkHardDisk":
                // 网络硬盘
                intent.setClass(activity, DropBoxRootActivity.class);
                intent.putExtra("title", title);
                activity.startActivity(intent);
                break;
            case "disk/system":
                intent.putExtra("url",baseUrl + "/disk/system");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // 日程安排
            case "calendar":
            case "schedule/index":
                // The calendar and schedule keys open the native schedule screen with no extras;
                // "calendar/info" above is a different key and opens a web page.
                intent.setClass(activity,ScheduleActivity.class);
                activity.startActivity(intent);
                break;
            case "street/Dispatched":
                // 监控点位
                intent.putExtra("url",baseUrl + "/street/Monitor_point");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "pz/houses":
                // 房管
                intent.putExtra("url",baseUrl + "/street/pzHouse");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "pz/service":
                // 服务信息
                intent.putExtra("url",baseUrl + "/street/housingService");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "pz/pzHouseRentManage":
                // 出租信息
                intent.putExtra("url",baseUrl + "/street/houseRentManager");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "street/dbfankui":
                // 督办反馈
                intent.putExtra("url",baseUrl + "/street/duchajiancha");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "street/oranges":
                intent.putExtra("url",baseUrl + "/street/oranges");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "enterpriseinformation":
                // This key loads /street/stoneGardenFigures, plural, while "grid/map" at the top
                // loads /street/stoneGardenFigure; they are two distinct paths.
                intent.putExtra("url",baseUrl + "/street/stoneGardenFigures");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "enterpriseinformation/query":
                // 街道企业基本信息
                intent.putExtra("url",baseUrl + "/street/enterpriseinformation");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "enterpriseinformation/statistics":
                // 街道企业信息统计
                intent.putExtra("url",baseUrl + "/street/enterpriseinformationstatistics");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "integral/partyMember":
                // Party member points page; "street/partyMember" above is another key that loads
                // /street/partyManagement instead.
                intent.putExtra("url",baseUrl + "/street/partyMember");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "integral/partyBranch":
                // 党支部管理
                intent.putExtra("url",baseUrl + "/street/partyBranch");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "integral/group":
                // 分组管理
                intent.putExtra("url",baseUrl + "/street/group");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "integral/scoreIndex":
                // 积分首页
                intent.putExtra("url",baseUrl + "/street/scoreIndex");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "street/guanli":
                intent.putExtra("url",baseUrl + "/street/guanli");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "roundSchool":
                intent.putExtra("url",baseUrl + "/street/roundSchool");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "special/person":
                // "special/person" loads /street/mainIndexs; paths are taken as given from this
                // table, not derived.
                intent.putExtra("url",baseUrl + "/street/mainIndexs");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "contradiction":
                intent.putExtra("url",baseUrl + "/street/contradiction");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "fullrelease":
                // This page lives under the /sv1 prefix rather than /street, appended to the same
                // base address.
                intent.putExtra("url",baseUrl + "/sv1/pzfullrelease/goInsertPage");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "gridShjzry":
                intent.putExtra("url",baseUrl + "/street/gridShjzry");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "gridPatient":
                intent.putExtra("url",baseUrl + "/street/easyAccidentList");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "drugPerson":
                intent.putExtra("url",baseUrl + "/street/pzDrugManager");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "callOn":
                intent.putExtra("url",baseUrl + "/street/callOn");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "pz/perSerManage":
                intent.putExtra("url",baseUrl + "/street/perSerManage");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "ToBeReadController/toReadFile":
                // Opens the native reading screen with no extras; note this key differs from the
                // empty "ToBeReadController/ReadFile" case only in the last segment.
                intent.setClass(activity,ReadToAnyThingActivity.class);
                activity.startActivity(intent);
                break;
            case "/email/SendEmailsHtml":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/email/SendEmailsHtml");
                activity.startActivity(intent);
                break;
            case "/dimission/navigationBar":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/dimission/navigationBar");
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_analysis":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/hr/manage/staff_analysis");
                activity.startActivity(intent);
                break;
            case "hr/self_find":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/hr/self_find");
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_leave":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/hr/manage/staff_leave");
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_reinstatement":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/hr/manage/staff_reinstatement");
                activity.startActivity(intent);
                break;
            case "/skip/jump":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/skip/jump");
                activity.startActivity(intent);
                break;
            case "meeting/apply":
            case "/MeetingCommon/MeetingApply":
                // Both meeting-apply keys open MeetingMineActivity with flag "apply";
                // "meeting/mymeeting" opens the same class with flag "meeting", so the flag alone
                // decides which view it shows.
                intent.setClass(activity,MeetingMineActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("flag","apply");
                activity.startActivity(intent);
                break;
            case "meeting/query":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Meeting query is a web page, while apply and my-meeting open the native screen.
                intent.putExtra("url",baseUrl + "/MeetingCommon/selectMeeting");
                activity.startActivity(intent);
                break;
            case "meeting/mymeeting":
            case "/MeetingCommon/selectMyMeeting":
                intent.setClass(activity,MeetingMineActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("flag","meeting");
                activity.startActivity(intent);
                break;
            case "meeting/summary":
            case "/MeetingCommon/selectMeetingMinutes":
                // Each remaining meeting key pair opens its own native screen with only the title,
                // the slash-prefixed server-style key and the short key sharing one branch.
                intent.setClass(activity,MeetingSummaryActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "meeting/management":
            case "/MeetingCommon/selectMeetingMange":
                intent.setClass(activity,MeetingManagerActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "meeting/equipment":
            case "/MeetingCommon/MeetingDeviceMange":
                intent.setClass(activity,MeetingEquipActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "meeting/meetingroom":
            case "/MeetingCommon/MeetingRoom":
                intent.setClass(activity,MeetingRoomListActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hierarchical/setting":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // The hierarchical routes all load pages under /hierarchical/common with the key's
                // last segment.
                intent.putExtra("url",baseUrl + "/hierarchical/common/setting");
                activity.startActivity(intent);
                break;
            case "hierarchical/deptManager":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/hierarchical/common/deptManager");
                activity.startActivity(intent);
                break;
            case "hierarchical/userManager":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/hierarchical/common/userManager");
                activity.startActivity(intent);
                break;
            case "timeLineConmon/timeLineEvent":
                intent.setClass(activity,BigEventsActivity.class);
                intent.putExtra("title",title);
                // Unlike the web branches, this url extra is a bare server path with no base
                // address, so BigEventsActivity must add the address itself; type "bigevent" and
                // "bigeventmanager" pick the two modes.
                intent.putExtra("url","/timeLine/getPageTimelines");
                intent.putExtra("type","bigevent");
                activity.startActivity(intent);
                break;
            case "timeLineConmon/eventManage":
                intent.setClass(activity,BigEventsActivity.class);
                intent.putExtra("title",title);
                // The manage variant differs only in url path and type; title handling is the
                // same.
                intent.putExtra("url","/timeLine/postPageTimelines");
                intent.putExtra("type","bigeventmanager");
                activity.startActivity(intent);
                break;
            case "vehicle/vehicleuseageindex":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Vehicle routes map to server paths under /veHicle or /veHicleUsage whose
                // spellings differ from the keys; copy paths exactly when adding one.
                intent.putExtra("url",baseUrl + "/veHicle/veHicleUseageIndex");
                activity.startActivity(intent);
                break;
            case "vehicle/vehicleUseQuery/Index":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/veHicleUsage/index");
                activity.startActivity(intent);
                break;
            case "vehicle/vehicleoperator/Index":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/veHicle/operatorIndex");
                activity.startActivity(intent);
                break;
            case "vehicle/vehicleMaintenance/index":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // The maintenance key loads /tenance/index, outside the vehicle path family.
                intent.putExtra("url",baseUrl + "/tenance/index");
                activity.startActivity(intent);
                break;
            case "vehicle/vehicleDeptApprove/index":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/veHicle/vehicleDeptApproveIndex");
                activity.startActivity(intent);
                break;
            case "vehicle/vehicleindex":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/veHicle/veHicleIndex");
                activity.startActivity(intent);
                break;
            case "vehicle/vehicleOperatormanage":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/veHicle/OperatorMange");
                activity.startActivity(intent);
                break;
            case "edu/fixAssets/manager":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Fixed assets and training routes load pages under eduFixAssets, eduTrainPlan and
                // record, written inline.
                intent.putExtra("url",baseUrl + "/eduFixAssets/index");
                activity.startActivity(intent);
                break;
            case "hr/training/plan":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/eduTrainPlan/goIndex");
                activity.startActivity(intent);
                break;
            case "hr/training/approval":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/eduTrainPlan/assessIndex");
                activity.startActivity(intent);
                break;
            case "hr/training/record":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/record/trainRecord");
                activity.startActivity(intent);
                break;
            case "workPlan/planManager":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Work plan routes all load pages under /workPlan.
                intent.putExtra("url",baseUrl + "/workPlan/index");
                activity.startActivity(intent);
                break;
            case "workPlan/queryIndex":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/workPlan/workPlanQueryIndex");
                activity.startActivity(intent);
                break;
            case "workPlan/typeSetting":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/workPlan/workPlanTypeSetting");
                activity.startActivity(intent);
                break;
            case "leaderActivity/leaderActivity":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Leader activity routes load pages under /leaderschedule.
                intent.putExtra("url",baseUrl + "/leaderschedule/leaderActivity");
                activity.startActivity(intent);
                break;
            case "leaderActivity/query":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/leaderschedule/query");
                activity.startActivity(intent);
                break;
            case "officetransHistory/OfficeProductApplyIndex":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Office product routes reuse the key as the path for most entries; the depository
                // route below adds "goDepositoryindex" instead.
                intent.putExtra("url",baseUrl + "/officetransHistory/OfficeProductApplyIndex");
                activity.startActivity(intent);
                break;
            case "officetransHistory/approvalIndex":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/officetransHistory/approvalIndex");
                activity.startActivity(intent);
                break;
            case "officetransHistory/productRelease":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/officetransHistory/productRelease");
                activity.startActivity(intent);
                break;
            case "officeSupplies/goInfomationHome":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/officeSupplies/goInfomationHome");
                activity.startActivity(intent);
                break;
            case "officeDepository/index":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/officeDepository/goDepositoryindex");
                activity.startActivity(intent);
                break;
            case "officetransHistory/stockIndex":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/officetransHistory/stockIndex");
                activity.startActivity(intent);
                break;
            case "spirit/webChatRecord":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/spirit/webChatRecord");
                activity.startActivity(intent);
                break;
            case "workflow/workMonitoring":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Work monitoring loads the page under /workflow/work in the plain web screen, not
                // the workflow web screen.
                intent.putExtra("url",baseUrl + "/workflow/work/workMonitoring");
                activity.startActivity(intent);
                break;
            case "email/eamilStatis":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/email/eamilStatis");
                activity.startActivity(intent);
                break;
            case "footprint/index":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/footprint/index");
                activity.startActivity(intent);
                break;
            case "rmsRollRoom/manage":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/rmsRollRoom/manage");
                activity.startActivity(intent);
                break;
            case "rmsRoll/index":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // Record room routes load pages under /rmsRollRoom, /rmsRoll and /rmsFile, with
                // the roll and file index keys mapping to their management pages.
                intent.putExtra("url",baseUrl + "/rmsRoll/toManagePage");
                activity.startActivity(intent);
                break;
            case "rmsFile/index":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/rmsFile/toManage");
                activity.startActivity(intent);
                break;
            case "rmsFile/toDestroyed":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/rmsFile/toDestroyed");
                activity.startActivity(intent);
                break;
            case "smsSettings/index":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                // The SMS settings key loads /smsSettings/indexnum1, not the index path the key
                // suggests.
                intent.putExtra("url",baseUrl + "/smsSettings/indexnum1");
                activity.startActivity(intent);
                break;
            case "salary/lclb":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/salary/lclb");
                activity.startActivity(intent);
                break;
            case "wisdomBuilding/orgStructure":
                // The wisdom* routes load pages under /street or /position; each path is set
                // explicitly.
                intent.putExtra("url",baseUrl + "/street/orgDepartment");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "subjectActivityPage/subjectTheme":
                intent.putExtra("url",baseUrl + "/subjectActivityPage/subjectTheme");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "wisdomSecurity/securityStatute":
                intent.putExtra("url",baseUrl + "/street/manage");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "wisdomBuilding/position":
                intent.putExtra("url",baseUrl + "/position/managerIndex");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "gridAssigned/summation":
                intent.putExtra("url",baseUrl + "/street/assignStatistics");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "infomation/submitQuery":
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("url",baseUrl + "/infomation/submitQuery");
                activity.startActivity(intent);
                break;
            case "wisdomGovernment/acquisitionSystem":
                intent.putExtra("url",baseUrl + "/street/acquisitionSystem");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "pz/personManage":
                intent.putExtra("url",baseUrl + "/street/personManage");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "sys/getPostmanagement":
                intent.putExtra("url",baseUrl + "/sys/getPostmanagement");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "duties/dutiesjsp":
                intent.putExtra("url",baseUrl + "/duties/dutiesjsp");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "portals/index":
                intent.putExtra("url",baseUrl + "/portals/index");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "bt3":
                // Key "bt3" opens the native location-check screen from the cahe package, distinct
                // from the Zqy variant used by "grid/check/policies".
                intent.setClass(activity,CheckLocationActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "record/monitor":
            case "polling/inputting":
                // Two keys share the native check list screen from the cahe package.
                intent.setClass(activity,CheckListActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "bt2":
                // Key "bt2" opens the native search screen from the cahe package.
                intent.setClass(activity,CheckSeachActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "email/mailApproval":
            case "/dockingSystemJump/spaceGeography":
                // Both the mail approval key and the spaceGeography key load /email/mailApproval;
                // they share one branch through fall-through.
                intent.putExtra("url",baseUrl + "/email/mailApproval");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "event/escalation":
                // Event escalation opens a native paged screen with only the title.
                intent.setClass(activity,EventPagerActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "event/backlog":
                // The backlog and done routes open the same submit screen, told apart by type
                // "unsubmit" or "submit".
                intent.setClass(activity,EventSubmitActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("type","unsubmit");
                activity.startActivity(intent);
                break;
            case "event/done":
                intent.setClass(activity,EventSubmitActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("type","submit");
                activity.startActivity(intent);
                break;
            case "event/query":
                // Event query opens the native search screen with only the title.
                intent.setClass(activity,EventSeachActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "email/emailSet":
                intent.putExtra("url",baseUrl + "/email/emailSet");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "censor/management":
                intent.putExtra("url",baseUrl + "/censor/wordFiltering");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "wxCheck/wxCheck":
                intent.putExtra("url",baseUrl + "/wxCheck/wxCheck");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "pzPage/PzMenuJdt":
                intent.putExtra("url",baseUrl + "/pzPage/PzMenuJdt");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "gridAssigned/escalation":
                // The gridAssigned routes mirror the event routes: escalation, a submit screen
                // with type "unsubmit" or "submit", and a search screen, each from the assign
                // family of classes.
                intent.setClass(activity,EventAssignActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "gridAssigned/backlog":
                intent.setClass(activity,EventAssignSubmitActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("type","unsubmit");
                activity.startActivity(intent);
                break;
            case "gridAssigned/done":
                intent.setClass(activity,EventAssignSubmitActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("type","submit");
                activity.startActivity(intent);
                break;
            case "gridAssigned/query":
                intent.setClass(activity,EventAssignSeachActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "workflow/destroy":
                // Workflow destruction loads the workDestruction page under /workflow/work.
                intent.putExtra("url",baseUrl + "/workflow/work/workDestruction");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "edu/eduSchoolBusiness":
                intent.putExtra("url",baseUrl + "/eduSchoolBusiness/eduSchoolIndex");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "/site/sites":
                // Site routes keep the leading slash in their keys, so only the slash-prefixed
                // spelling matches.
                intent.putExtra("url",baseUrl + "/site/sites");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "/site/columnManagement":
                intent.putExtra("url",baseUrl + "/site/columnManagement");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "/site/documentManagement":
                intent.putExtra("url",baseUrl + "/site/documentManagement");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_contract":
                // HR management keys mostly reuse their text as the path; contract, incentive and
                // learning experience are the exceptions, mapped to other pages.
                intent.putExtra("url",baseUrl + "/hr/page/contractIndex");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_incentive":
                intent.putExtra("url",baseUrl + "/Hr/Incentive/bonpenManagement");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_license":
                intent.putExtra("url",baseUrl + "/hr/manage/staff_license");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_learn_experience":
                intent.putExtra("url",baseUrl + "/learningExperience/navigationBar");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_work_experience":
                intent.putExtra("url",baseUrl + "/hr/manage/staff_work_experience");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_labor_skills":
                intent.putExtra("url",baseUrl + "/hr/manage/staff_labor_skills");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "socialRelations/navigationBar":
                intent.putExtra("url",baseUrl + "/socialRelations/navigationBar");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_relatives":
                intent.putExtra("url",baseUrl + "/hr/manage/staff_relatives");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_title_evaluation":
                intent.putExtra("url",baseUrl + "/hr/manage/staff_title_evaluation");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_care":
                intent.putExtra("url",baseUrl + "/hr/manage/staff_care");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/setting/hr_code":
                intent.putExtra("url",baseUrl + "/common/hrSystemCode");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "hr/manage/staff_transfer":
                intent.putExtra("url",baseUrl + "/hr/manage/staff_transfer");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "attendSet/attendManage":
                intent.putExtra("url",baseUrl + "/attendSet/attendManage");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "Integral/integralSet":
                intent.putExtra("url",baseUrl + "/Integral/integralSet");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "/ScoreFlowController/scoreFlow":
                // The score flow key loads the assessmentTaskment page, a different name from the
                // key.
                intent.putExtra("url",baseUrl + "/ScoreFlowController/assessmentTaskment");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "/ScoreSelfDataController/scoreSelfData":
                intent.putExtra("url",baseUrl + "/ScoreSelfDataController/scoreSelfData");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "/ScoreGroupController/score":
                intent.putExtra("url",baseUrl + "/ScoreGroupController/score");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "personSalary/personLclb":
                intent.putExtra("url",baseUrl + "/personSalary/personLclb");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "/ScoreGroupController/scoreGroup":
                intent.putExtra("url",baseUrl + "/ScoreGroupController/scoreGroup");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "dutyManagement/pageJumpDutyManagement":
                intent.putExtra("url",baseUrl + "/dutyManagement/pageJumpDutyManagement");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "/documentOrg/issue":
                intent.putExtra("url",baseUrl + "/documentOrg/issue");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "budget/budgetItemManage":
                // Budget routes each load the page whose path matches the key text.
                intent.putExtra("url",baseUrl + "/budget/budgetItemManage");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "budget/budgetTaiZhang":
                intent.putExtra("url",baseUrl + "/budget/budgetTaiZhang");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "budget/viewReport":
                intent.putExtra("url",baseUrl + "/budget/viewReport");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "budget/budgetJournal":
                intent.putExtra("url",baseUrl + "/budget/budgetJournal");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "budget/budgetManagement":
                intent.putExtra("url",baseUrl + "/budget/budgetManagement");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "budget/budgetExecute":
                intent.putExtra("url",baseUrl + "/budget/budgetExecute");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "budget/budgetApprove":
                intent.putExtra("url",baseUrl + "/budget/budgetApprove");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "sysTasks/sysTaskIndex":
                intent.putExtra("url",baseUrl + "/sysTasks/sysTaskIndex");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "emailPlus":
                // The "emailPlus" key loads /emailPlus/index.
                intent.putExtra("url",baseUrl + "/emailPlus/index");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            case "dingdingManage/getIndex":
                intent.putExtra("url",baseUrl + "/dingdingManage/getIndex");
                intent.setClass(activity,WebActivity.class);
                intent.putExtra("title",title);
                activity.startActivity(intent);
                break;
            // Reached only when no case label matched. The grid/check test is done first, then the
            // http test, then the workflow test, so a key that fits several is handled by the
            // first.
            default:
                // remaining grid/check pages are served under /gridCheck
                if(url.startsWith("grid/check")){
                    intent.setClass(activity, WebActivity.class);
                    intent.putExtra("title", title);
                    // Five exact grid/check keys add the boolean extra "transverse" set to true;
                    // every other grid/check key sends no such extra, leaving the receiver's
                    // default.
                    if(url.equals("grid/check/fullScreen") || url.equals("grid/check/information") || url.equals("grid/check/logistics") ||
                            url.equals("grid/check/community") || url.equals("grid/check/dParty")){
                        intent.putExtra("transverse",true);
                    }
                    // These two keys are redirected to one shared policies page instead of a
                    // /gridCheck path.
                    if(url.equals("grid/check/policy") || url.equals("grid/check/envProtection")){
                        url = "/policies2/manage";
                    }else {
                        // Rewrites the prefix to the server folder. Example:
                        // "grid/check/information" becomes "/gridCheck/information", so the page
                        // is baseUrl + "/gridCheck/information", and it also gets transverse true.
                        url = url.replace("grid/check", "/gridCheck");
                    }
                    // The url extra is set after url has been rewritten, so it holds the mapped
                    // path, not the route key.
                    intent.putExtra("url", baseUrl + url);
                    activity.startActivity(intent);
                }else if (url.contains("http") || url.contains("https")) {
                    intent.putExtra("url", url + "?USER_ID=" + Cfg.loadStr(activity, "userId", ""));
                    // Full addresses open WebActivity2 instead of WebActivity.
                    intent.setClass(activity, WebActivity2.class);
                    intent.putExtra("title", title);
                    activity.startActivity(intent);
                }
                else {
                    // Splitting on "&" isolates the last query parameter. With no "&" the whole
                    // key is the single element; e.g. "/workflow/work/workform?flowId=3" stays one
                    // element and contains "workflow".
                    String[] split = url.split("&");
                    // Only the last segment is checked, so "x/workflow?a=1&b=2" goes to the plain
                    // web branch since "b=2" lacks "workflow". An empty key gives one empty
                    // element, so isEmpty sends it to the plain web branch.
                    if(!TextUtils.isEmpty(split[split.length - 1]) && split[split.length - 1].contains("workflow")){
                        // Switches the form path to its h5 variant. Example:
                        // "/workflow/work/workform?flowId=3" becomes
                        // "/workflow/work/workformh5?flowId=3"; keys without that exact path are
                        // left unchanged.
                        url = url.replace("/workflow/work/workform","/workflow/work/workformh5");
                        // Hands the full address to ContentUtil.URLRequest and reads "flowId" and
                        // "runId" from the map it returns.
                        Map<String, String> map = ContentUtil.URLRequest(baseUrl + url);
                        String flowId = "";
                        // When URLRequest returns null, flowId stays the empty string, and runId
                        // below is sent as null instead of being looked up.
                        if(map != null){
                            flowId = map.get("flowId");
                        }
                        intent.setClass(activity, WorkFlowWebActivity.class);
                        // The url extra joins the base address and the rewritten key with an added
                        // "/", while the lookup above used them without it.
                        intent.putExtra("url",baseUrl + "/" + url);
                        intent.putExtra("title",title);
                        intent.putExtra("type","work");
                        intent.putExtra("flowId",flowId);
                        // flowStep is always "1" on this path, whatever step the key carried.
                        intent.putExtra("flowStep","1");
                        intent.putExtra("runId",map != null ? map.get("runId") : null);
                        activity.startActivity(intent);
                    }else {
                        // Removes every space from the key before building the address. Example:
                        // "notice/ list" becomes "notice/list".
                        url = url.replace(" ","");
                        intent.setClass(activity, WebActivity.class);
                        intent.putExtra("title", title);
                        // Builds base address, "/", key and the user id query. Example:
                        // "notice/list" gives baseUrl + "/notice/list?USER_ID=" plus the saved id;
                        // an empty key gives baseUrl + "/?USER_ID=" plus the id.
                        intent.putExtra("url", baseUrl + "/" + url + "?USER_ID=" + Cfg.loadStr(activity, "userId", ""));
                        activity.startActivity(intent);
                    }
                }
                // Ends the default branch; since it is last, the break only marks the end and
                // changes no flow.
                break;
        }
    }

}
