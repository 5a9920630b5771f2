package com.gartelio.xtongda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.ApplyForMoreActivity;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.DocumentActivity;
import com.gartelio.xtongda.content.DocumentListActivity;
import com.gartelio.xtongda.content.DocunebtMineActivity;
import com.gartelio.xtongda.content.JointlySignActivity;
import com.gartelio.xtongda.content.LookFlowChartActivity;
import com.gartelio.xtongda.content.OpinionActivity;
import com.gartelio.xtongda.content.PlancheckWebActivity;
import com.gartelio.xtongda.content.ReadInfoActivity;
import com.gartelio.xtongda.content.WebActivity;
import com.gartelio.xtongda.content.WorkFlowMineActivity;
import com.gartelio.xtongda.content.WorkFlowNewActivity;
import com.gartelio.xtongda.content.WorkFlowNewActivity2;
import com.gartelio.xtongda.content.WorkFlowSearchActivity;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.model.WorkFlowBean;
import com.gartelio.xtongda.model.WorkFlowListBean;
import com.gartelio.xtongda.qianzhang.PopWriteActivity;
import com.gartelio.xtongda.qianzhang.popact.PopDjSignActivity;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.draglistview.DragSortListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnelor.chatdemo.ui.widget.audioview.MediaRecordManager;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/** Workflow, official documents, plans and the document body with signature and seal. */
public class WorkflowTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        File external = new File(Info.PATH).getParentFile();
        new File(Info.PATH).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @Test
    public void myWorkListsByTabAndFlowTypeAndOpensTheFormWithTheSession() throws Exception {
        signIn();
        WorkFlowMineActivity mine = Robolectric.buildActivity(WorkFlowMineActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        View todo = row(list, 0);
        assertEquals("请假申请-2", text(todo, R.id.content));
        assertEquals("第2步：部门审批", text(todo, R.id.title));
        assertEquals("发起人：Zhang San", text(todo, R.id.stept));
        assertEquals("办理中", text(todo, R.id.state));

        mine.findViewById(R.id.textView2).performClick();
        waitFor(() -> rows(list) == 1 && "用印申请-1".equals(text(row(list, 0), R.id.content)));
        mine.findViewById(R.id.textView3).performClick();
        waitFor(() -> rows(list) == 2);
        mine.findViewById(R.id.work_name).performClick();
        ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("全部流程", ((TextView) types.getAdapter().getView(0, null, types)).getText().toString());
        assertEquals("用印申请", ((TextView) types.getAdapter().getView(1, null, types)).getText().toString());
        shadowOf(types).performItemClick(1);
        waitFor(() -> rows(list) == 1 && "用印申请-1".equals(text(row(list, 0), R.id.content)));
        assertEquals("用印申请", ((TextView) mine.findViewById(R.id.pop_text1)).getText().toString());

        mine.findViewById(R.id.textView1).performClick();
        waitFor(() -> rows(list) == 1 && "请假申请-2".equals(text(row(list, 0), R.id.content)));
        shadowOf(list.getRefreshableView()).performItemClick(1);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(WorkFlowWebActivity.class.getName(), open.getComponent().getClassName());
        WorkFlowWebActivity form = Robolectric.buildActivity(WorkFlowWebActivity.class, open).setup().get();
        String page = server.url() + "/workflow/work/workformh5?flowId=13&flowStep=2&prcsId=2&runId=2&opflag=1";
        assertTrue(lastUrl(form).startsWith(page + "&JSESSIONID1=" + pref("JSESSIONID1") + "&lang="));
        assertTrue(CookieManager.getInstance().getCookie(page).contains("JSESSIONID=" + pref("JSESSIONID")));
        assertEquals("请假申请-2", ((TextView) form.findViewById(R.id.textTitleName)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.opinion).getVisibility());
    }

    @Test
    public void newWorkStartsFromACategoryAndACancelledTitleDeletesTheRun() throws Exception {
        signIn();
        WorkFlowNewActivity2 start = Robolectric.buildActivity(WorkFlowNewActivity2.class, new Intent(app, WorkFlowNewActivity2.class)
                .putExtra("type", "work").putExtra("title", "新建工作")).setup().get();
        ListView sorts = (ListView) start.findViewById(R.id.list_dept);
        GridView flows = (GridView) start.findViewById(R.id.child_dept);
        waitFor(() -> sorts.getAdapter().getCount() == 2 && flows.getAdapter().getCount() == 2);
        assertEquals("用印申请", cellText(flows, 0));

        Thread.sleep(1250);
        clickCell(flows, 0);
        waitFor(() -> startedClass(start) == WorkFlowWebActivity.class);
        Intent open = shadowOf(start).getNextStartedActivity();
        JSONObject run = server.store().find("flowRuns", "runName", "用印申请-4");
        assertEquals("1", run.getString("uid"));
        assertEquals("2", server.store().find("flowSteps", "runId", "4").getString("prcsFlag"));
        assertEquals(server.url() + "/workflow/work/workformh5?flowId=11&flowStep=1&prcsId=1&runId=4&runname=%E7%94%A8%E5%8D%B0%E7%94%B3%E8%AF%B7-4",
                open.getStringExtra("url"));
        assertEquals("用印申请-4", open.getStringExtra("title"));

        shadowOf(sorts).performItemClick(1);
        ViewGroup widgets = (ViewGroup) start.findViewById(R.id.flow_layout);
        assertEquals(1, widgets.getChildCount());
        GridView leave = (GridView) widgets.getChildAt(0).findViewById(R.id.fav_list_gv);
        waitFor(() -> leave.getAdapter().getCount() == 2);
        waitFor(() -> flows.getAdapter().getCount() == 0); // the category's own flows: none
        clickCell(leave, 1);
        assertEquals("您没有此流程的新建权限", ShadowToast.getTextOfLatestToast());

        shadowOf(sorts).performItemClick(0);
        waitFor(() -> flows.getAdapter().getCount() == 2);
        Thread.sleep(1250);
        clickCell(flows, 1);
        waitFor(() -> dialogWith(R.id.flow_edit) != null);
        android.app.Dialog title = dialogWith(R.id.flow_edit);
        assertEquals("物品领用-5", ((EditText) title.findViewById(R.id.flow_edit)).getText().toString());
        title.findViewById(R.id.button1).performClick();
        waitFor(() -> server.store().find("flowRuns", "runId", "5") == null);
        assertNull(server.store().find("flowSteps", "runId", "5"));
    }

    @Test
    public void theOlderScreenStartsWorkWithATitleAndSearchStartsTheRunInTheForm() throws Exception {
        signIn();
        WorkFlowNewActivity start = Robolectric.buildActivity(WorkFlowNewActivity.class, new Intent(app, WorkFlowNewActivity.class)
                .putExtra("type", "work").putExtra("title", "新建工作")).setup().get();
        ViewGroup widgets = (ViewGroup) start.findViewById(R.id.flow_layout);
        waitFor(() -> widgets.getChildCount() == 2);
        GridView office = (GridView) widgets.getChildAt(0).findViewById(R.id.fav_list_gv);
        waitFor(() -> office.getAdapter().getCount() == 2);
        clickCell(office, 1);
        waitFor(() -> dialogWith(R.id.flow_edit) != null);
        android.app.Dialog dialog = dialogWith(R.id.flow_edit);
        ((EditText) dialog.findViewById(R.id.flow_edit)).setText("领用打印纸");
        dialog.findViewById(R.id.button2).performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals("领用打印纸", open.getStringExtra("title"));
        assertEquals(server.url() + "/workflow/work/workformh5?flowId=12&flowStep=1&prcsId=1&runId=4", open.getStringExtra("url"));

        WorkFlowBean leave = new WorkFlowBean();
        leave.setFlowId("13");
        leave.setFlowName("请假申请");
        WorkFlowListBean sort = new WorkFlowListBean();
        sort.setSortName("请假出差");
        sort.setFlowTypes(new ArrayList<>(Collections.singletonList(leave)));
        WorkFlowSearchActivity search = Robolectric.buildActivity(WorkFlowSearchActivity.class, new Intent(app, WorkFlowSearchActivity.class)
                .putExtra("module", new ArrayList<>(Collections.singletonList(sort)))).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("请假");
        ListView found = (ListView) search.findViewById(R.id.lv_retrieve);
        assertEquals("1条结果", ((TextView) search.findViewById(R.id.tv_retrieve_result)).getText().toString());
        assertEquals("请假出差", text(found.getAdapter().getView(0, null, found), R.id.tname));
        shadowOf(found).performItemClick(0);
        WorkFlowWebActivity form = Robolectric.buildActivity(WorkFlowWebActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(() -> lastUrl(form).contains("&runId=5"));
        assertTrue(lastUrl(form).startsWith(server.url() + "/workflow/work/workformh5?flowId=13&flowStep=1&prcsId=1&runId=5&lang="));
        assertEquals("1", server.store().find("flowRuns", "runId", "5").getString("uid"));
    }

    @Test
    public void aSentStepIsTakenBackIntoTheToDoList() throws Exception {
        signIn();
        WorkFlowMineActivity mine = Robolectric.buildActivity(WorkFlowMineActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        mine.findViewById(R.id.textView2).performClick();
        waitFor(() -> rows(list) == 1 && "用印申请-1".equals(text(row(list, 0), R.id.content)));
        takeBack(row(list, 0));
        waitFor(() -> mine.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals("2", server.store().find("flowSteps", "id", "1").getString("prcsFlag"));
        assertNull(server.store().find("flowSteps", "id", "2"));
        mine.findViewById(R.id.textView1).performClick();
        waitFor(() -> rows(list) == 2);
    }

    @Test
    public void aStepIsNotTakenBackOnceTheNextHolderHandledIt() throws Exception {
        signIn();
        server.store().find("flowSteps", "id", "2").put("prcsFlag", "3");
        WorkFlowMineActivity mine = Robolectric.buildActivity(WorkFlowMineActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        mine.findViewById(R.id.textView2).performClick();
        waitFor(() -> rows(list) == 1 && "用印申请-1".equals(text(row(list, 0), R.id.content)));
        takeBack(row(list, 0));
        ListAdapter before = data(list);
        waitFor(() -> data(list) != before);
        assertEquals(1, rows(list));
        assertEquals("3", server.store().find("flowSteps", "id", "1").getString("prcsFlag"));
        assertEquals("3", server.store().find("flowSteps", "id", "2").getString("prcsFlag"));
    }

    @Test
    public void aCountersignCarriesTextAMentionAPhotoAndAVoiceNote() throws Exception {
        signIn();
        WorkFlowWebActivity form = openForm();
        form.findViewById(R.id.jointlysign).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        EditText opinion = (EditText) pop.findViewById(R.id.text_sign);
        opinion.setText("同意，请财务复核。");
        opinion.setSelection(opinion.length());
        pop.findViewById(R.id.pick).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ChoosePeoActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("user", "[{\"userId\":\"wangwu\",\"userName\":\"Wang Wu\"}]"));
        assertEquals("同意，请财务复核。@Wang Wu ", opinion.getText().toString());

        File photo = write(new File(Environment.getExternalStorageDirectory(), "DCIM/receipt.png"), png(400, 300, Color.BLUE));
        pop.findViewById(R.id.photo_file).performClick();
        IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), album.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        GridView added = (GridView) pop.findViewById(R.id.newsay_gv);
        waitFor(() -> added.getAdapter() != null && added.getAdapter().getCount() == 1);

        View voice = pop.findViewById(R.id.voice);
        record(voice, voice::performLongClick);
        waitFor(() -> added.getAdapter().getCount() == 2);
        assertTrue(((String) added.getAdapter().getItem(1)).endsWith(".aac"));

        pop.findViewById(R.id.ty).performClick();
        pop.findViewById(R.id.Comments).performClick();
        waitFor(() -> lastUrl(form).startsWith("javascript:callJS("));
        assertEquals("javascript:callJS('2','0','2','2')", lastUrl(form));
        JSONObject sign = server.store().table("flowFeedbacks").getJSONObject(0);
        assertEquals("同意，请财务复核。@Wang Wu ", sign.getString("content"));
        assertEquals("1", sign.getString("feedType"));
        assertEquals("wangwu", sign.getString("toId"));
        assertEquals("2", sign.getString("runId"));
        assertEquals(2, sign.getJSONArray("attachments").size());
        JSONObject picture = server.store().find("attachments", "aid", sign.getJSONArray("attachments").getString(0));
        JSONObject sound = server.store().find("attachments", "aid", sign.getJSONArray("attachments").getString(1));
        assertTrue(picture.getString("attachName").endsWith(".jpg"));
        assertArrayEquals(VOICE, (byte[]) sound.get("data"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormsJavascriptBridgeDoesItsNativePart() throws Exception {
        signIn();
        WorkFlowWebActivity form = openForm();
        form.rightTitle("提交", "1", "submitForm");
        idle();
        TextView right = (TextView) form.findViewById(R.id.textTitleRight);
        assertEquals("提交", right.getText().toString());
        Thread.sleep(1050);
        right.performClick();
        assertEquals("javascript:submitForm()", lastUrl(form));

        form.lookFlowChart("/workflow/work/flowChart?runId=2");
        idle();
        Intent chart = shadowOf(form).getNextStartedActivity();
        assertEquals(LookFlowChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("/workflow/work/flowChart?runId=2", chart.getStringExtra("url1"));

        form.overLookCirculation("请假申请-2", 2, "2", "2");
        Intent readers = shadowOf(form).getNextStartedActivity();
        assertEquals(ReadInfoActivity.class.getName(), readers.getComponent().getClassName());
        assertEquals(2, readers.getIntExtra("runId", 0));

        form.formInfoUrlLink("/notice/notificAtion?id=9", "通知");
        Intent link = shadowOf(form).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server.url() + "/notice/notificAtion?id=9", link.getStringExtra("url"));

        form.overLookFile(server.url() + "/download?AID=1&ATTACHMENT_NAME=plan.docx", "plan.docx");
        idle();
        PopupWindow files = shadowOf(app).getLatestPopupWindow();
        assertTrue(files.isShowing());
        files.dismiss();

        form.addImage("imgupload3", "3", "");
        idle();
        View choose = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, choose.findViewById(R.id.file_adds).getVisibility());
        choose.findViewById(R.id.file_adds).performClick();
        assertEquals("javascript:Folderselection()", lastUrl(form));

        form.setSelectTime("0");
        idle();
        dialogWith(android.R.id.button1).findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals("javascript:timeclickjs('" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "')", lastUrl(form));

        form.handWriteMobile("sign1", "300", "120");
        IntentForResult pad = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PopDjSignActivity.class.getName(), pad.intent.getComponent().getClassName());
        PopDjSignActivity writer = Robolectric.buildActivity(PopDjSignActivity.class, pad.intent).setup().visible().get();
        View strokes = drawOn(writer, R.id.popLayout);
        assertTrue(strokes instanceof com.dianju.showpdf.DJContentView);
        assertEquals("fail-login=0", ShadowToast.getTextOfLatestToast());
        writer.findViewById(R.id.btnOK1).performClick();
        shadowOf(form).receiveResult(pad.intent, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        String signed = Cfg.loadStr(form, "DJpng64", "");
        assertTrue(signed.length() > 100);
        assertEquals("javascript:DjSign('" + signed + "','sign1')", lastUrl(form));
    }

    @Test
    public void commonOpinionPhrasesAreAddedUsedReorderedAndDeleted() throws Exception {
        signIn();
        WorkFlowWebActivity form = openForm();
        form.findViewById(R.id.jointlysign).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        Spinner phrases = (Spinner) pop.findViewById(R.id.tv_value);
        assertEquals(7, phrases.getAdapter().getCount());
        assertEquals("请尽快办理", phrases.getAdapter().getItem(4));
        phrases.setSelection(4, false);
        idle();
        assertEquals("请尽快办理", ((EditText) pop.findViewById(R.id.text_sign)).getText().toString());

        phrases.setSelection(6, false);
        idle();
        View manage = shadowOf(app).getLatestPopupWindow().getContentView();
        DragSortListView saved = (DragSortListView) manage.findViewById(R.id.listview);
        waitFor(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 2);
        manage.findViewById(R.id.insert_btn).performClick();
        IntentForResult add = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(OpinionActivity.class.getName(), add.intent.getComponent().getClassName());
        OpinionActivity editor = Robolectric.buildActivity(OpinionActivity.class, add.intent).setup().get();
        // an empty phrase is refused by the server, and the editor stays open
        editor.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> "常用语不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.opinion)).setText("按规定办理");
        editor.findViewById(R.id.textTitleRight).performClick();
        waitFor(editor::isFinishing);
        shadowOf(form).receiveResult(add.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> saved.getAdapter().getCount() == 3);
        assertEquals("按规定办理", text(saved.getAdapter().getView(2, null, saved), R.id.file_name));

        saved.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        saved.layout(0, 0, 600, 600);
        float y0 = saved.getChildAt(0).getTop() + 5, y1 = saved.getChildAt(1).getTop() + 5;
        drag(saved, 100, y0, 100, y1);
        waitFor(() -> "1".equals(server.store().find("flowOpinions", "opinionId", "2").getString("orderNo")));
        assertEquals("2", server.store().find("flowOpinions", "opinionId", "1").getString("orderNo"));

        saved.getAdapter().getView(0, null, saved).findViewById(R.id.shan_name).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.store().where("flowOpinions", "uid", "1").size());
        waitFor(() -> saved.getAdapter().getCount() == 2);
    }

    @Test
    public void whoHasReadACirculatedRunShows() throws Exception {
        signIn();
        ReadInfoActivity readers = Robolectric.buildActivity(ReadInfoActivity.class, new Intent(app, ReadInfoActivity.class)
                .putExtra("runId", 2).putExtra("prcsId", "2").putExtra("flowPrcs", "2").putExtra("runName", "请假申请-2")).setup().get();
        TextView unread = (TextView) readers.findViewById(R.id.text_unread);
        waitFor(() -> "Wang Wu".equals(unread.getText().toString()));
        ListView read = (ListView) readers.findViewById(R.id.list_read);
        assertEquals(1, read.getAdapter().getCount());
        View row = read.getAdapter().getView(0, null, read);
        assertEquals("Zhang San", text(row, R.id.text_readname));
        assertEquals("已读时间：2024-05-07 10:00:00", text(row, R.id.text_readtime));
        assertEquals("请假申请-2", ((TextView) readers.findViewById(R.id.textTitleName)).getText().toString());
    }

    @Test
    public void aPlanFormOpensWithTheSessionAndItsCountersignTakesMentionsSignatureAndPhotos() throws Exception {
        signIn();
        PlancheckWebActivity plan = Robolectric.buildActivity(PlancheckWebActivity.class, new Intent(app, PlancheckWebActivity.class)
                .putExtra("title", "计划填报").putExtra("type", "work").putExtra("url", server.url() + "/plcPlan/planExecutionReport")).setup().get();
        String page = server.url() + "/plcPlan/planExecutionReport";
        assertTrue(lastUrl(plan).startsWith(page + "?&lang="));
        assertTrue(CookieManager.getInstance().getCookie(page).contains("JSESSIONID=" + pref("JSESSIONID")));
        plan.findViewById(R.id.jointlysign).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.Spinner01).getVisibility());
        pop.findViewById(R.id.add).performClick();
        Intent sign = shadowOf(plan).getNextStartedActivity();
        assertEquals(JointlySignActivity.class.getName(), sign.getComponent().getClassName());

        JointlySignActivity jointly = Robolectric.buildActivity(JointlySignActivity.class, sign).setup().get();
        // 播放 before any video came in does nothing
        shadowOf(jointly).clearNextStartedActivities();
        jointly.findViewById(R.id.text_sp).performClick();
        assertFalse(jointly.isFinishing());
        assertNull(shadowOf(jointly).getNextStartedActivity());
        EditText text = (EditText) jointly.findViewById(R.id.text_sign);
        text.append("请补充预算 ");
        text.append("@");
        IntentForResult mention = shadowOf(jointly).getNextStartedActivityForResult();
        assertEquals(ChoosePeoActivity.class.getName(), mention.intent.getComponent().getClassName());
        shadowOf(jointly).receiveResult(mention.intent, Activity.RESULT_OK,
                new Intent().putExtra("user", "[{\"userId\":\"wangwu\",\"userName\":\"Wang Wu\"}]"));
        assertEquals("请补充预算 @Wang Wu", text.getText().toString());

        jointly.findViewById(R.id.sign_qian).performClick();
        IntentForResult pad = shadowOf(jointly).getNextStartedActivityForResult();
        assertEquals(PopDjSignActivity.class.getName(), pad.intent.getComponent().getClassName());
        Cfg.saveStr(jointly, "DJpng64", android.util.Base64.encodeToString(png(60, 30, Color.BLACK), android.util.Base64.DEFAULT));
        shadowOf(jointly).receiveResult(pad.intent, Activity.RESULT_OK, new Intent());
        assertFalse(jointly.isFinishing());
        assertNotNull(((android.widget.ImageView) jointly.findViewById(R.id.text_qian)).getDrawable());
        assertEquals("请补充预算 @Wang Wu", text.getText().toString());

        File photo = write(new File(Environment.getExternalStorageDirectory(), "DCIM/site.png"), png(200, 100, Color.RED));
        jointly.findViewById(R.id.photo_file).performClick();
        IntentForResult album = shadowOf(jointly).getNextStartedActivityForResult();
        shadowOf(jointly).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        assertTrue(jointly.isFinishing());
        assertEquals(Collections.singletonList(photo.getPath()), shadowOf(jointly).getResultIntent().getStringArrayListExtra("mImagePaths"));
    }

    @Test
    public void officialDocumentsListByKindAndInTheFourTabScreen() throws Exception {
        signIn();
        DocumentListActivity todo = documents("outdaiban", "0");
        PullToRefreshListView list = (PullToRefreshListView) todo.findViewById(R.id.daily_listview);
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("关于年度工作安排的通知", text(row, R.id.content));
        assertEquals("第1步:拟稿", text(row, R.id.title));
        assertEquals("发起人：Admin Wang", text(row, R.id.stept));
        DocumentListActivity mine = documents("mine", "0");
        waitFor(() -> rows((PullToRefreshListView) mine.findViewById(R.id.daily_listview)) == 1);
        DocumentListActivity received = documents("yishou", "1");
        waitFor(() -> received.findViewById(R.id.daily_empty_list).getVisibility() == View.VISIBLE);
        assertEquals("暂无公文", ((TextView) received.findViewById(R.id.tv_nodata)).getText().toString());

        DocunebtMineActivity tabs = Robolectric.buildActivity(DocunebtMineActivity.class).setup().get();
        PullToRefreshListView tabList = (PullToRefreshListView) tabs.findViewById(R.id.listview);
        waitFor(() -> rows(tabList) == 1);
        tabs.findViewById(R.id.textView3).performClick();
        waitFor(() -> tabs.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.textView1).performClick();
        waitFor(() -> rows(tabList) == 1 && tabList.getVisibility() == View.VISIBLE);
        shadowOf(tabList.getRefreshableView()).performItemClick(1);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WorkFlowWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("form", open.getStringExtra("type"));
        assertEquals("0", open.getStringExtra("status"));
        assertEquals("1", open.getStringExtra("id"));
        assertEquals(server.url() + "/workflow/work/workformh5?&flowId=21&prcsId=1&flowStep=1&runId=3&tabId=1"
                + "&tableName=document&isNomalType=false&opFlag=1", open.getStringExtra("url"));
    }

    @Test
    public void aDocumentIsDraftedWithItsKindAndTitleButNotWithoutATitle() throws Exception {
        signIn();
        WorkFlowNewActivity kinds = Robolectric.buildActivity(WorkFlowNewActivity.class, new Intent(app, WorkFlowNewActivity.class)
                .putExtra("type", "document_fa").putExtra("title", "发文拟稿")).setup().get();
        ViewGroup widgets = (ViewGroup) kinds.findViewById(R.id.flow_layout);
        waitFor(() -> widgets.getChildCount() == 1);
        GridView flows = (GridView) widgets.getChildAt(0).findViewById(R.id.fav_list_gv);
        assertEquals(1, flows.getAdapter().getCount());
        clickCell(flows, 0);
        Intent draft = shadowOf(kinds).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), draft.getComponent().getClassName());

        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, draft).setup().get();
        EditText title = (EditText) doc.findViewById(R.id.ed_title);
        String year = new SimpleDateFormat("yyyy").format(new Date());
        waitFor(() -> ("发文稿纸〔" + year + "〕2号").equals(title.getText().toString()));
        assertEquals("发文标题", ((TextView) doc.findViewById(R.id.document_tle)).getText().toString());
        doc.findViewById(R.id.name).performClick();
        ListView kindList = (ListView) doc.findViewById(R.id.listview);
        waitFor(() -> kindList.getAdapter() != null && kindList.getAdapter().getCount() == 3);
        shadowOf(kindList).performItemClick(1);
        assertEquals("通知", ((TextView) doc.findViewById(R.id.name)).getText().toString());

        title.setText("  ");
        doc.findViewById(R.id.textTitleRight2).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().table("documents").size());

        title.setText("关于五一放假的通知");
        doc.findViewById(R.id.textTitleRight2).performClick();
        waitFor(() -> startedClass(doc) == WorkFlowWebActivity.class);
        JSONObject saved = server.store().find("documents", "id", "2");
        assertEquals("关于五一放假的通知", saved.getString("title"));
        assertEquals("1", saved.getString("dispatchType"));
        assertEquals("0", saved.getString("documentType"));
        Intent form = shadowOf(doc).getNextStartedActivity();
        assertEquals("form", form.getStringExtra("type"));
        assertEquals("2", form.getStringExtra("id"));
        assertTrue(form.getStringExtra("url").endsWith("&tableName=document&isNomalType=false&tabId=2&runId=" + saved.getString("runId")));
    }

    @Test
    public void aDocumentIsSavedWithoutAKindWhenTheServerHasNoKinds() throws Exception {
        signIn();
        server.store().setting("codes").remove("GWTYPE");
        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, new Intent(app, DocumentActivity.class)
                .putExtra("type", "document_fa").putExtra("title", "发文拟稿").putExtra("flowId", "21")).setup().get();
        java.lang.reflect.Field kinds = DocumentActivity.class.getDeclaredField("documentId");
        kinds.setAccessible(true);
        waitFor(() -> kinds.get(doc) != null);
        ((EditText) doc.findViewById(R.id.ed_title)).setText("关于清明放假的通知");
        doc.findViewById(R.id.textTitleRight2).performClick();
        waitFor(() -> startedClass(doc) == WorkFlowWebActivity.class);
        assertEquals("", server.store().find("documents", "title", "关于清明放假的通知").getString("dispatchType"));
    }

    @Test
    public void theDocumentBodyOpensButSigningAndStampingStopAtTheRefusedLicence() throws Exception {
        signIn();
        WorkFlowWebActivity form = openDocumentForm("0");
        View body = form.findViewById(R.id.signLayout);
        waitFor(() -> body.findViewById(R.id.buttonLayout) != null && body.findViewById(R.id.buttonLayout).getVisibility() == View.VISIBLE);
        JSONObject stored = server.store().find("attachments", "attachName", "document1.pdf");
        byte[] original = (byte[]) stored.get("data");
        assertArrayEquals(original, Files.readAllBytes(new File(Info.Sign + "/document1.pdf").toPath()));
        idleFor(100);
        waitFor(() -> ((ViewGroup) body.findViewById(R.id.contentLayout1)).getChildCount() == 1);
        assertEquals("fail-login=0", ShadowToast.getTextOfLatestToast());

        body.findViewById(R.id.btnAutoHandWrite).performClick();
        View page = ((ViewGroup) body.findViewById(R.id.contentLayout1)).getChildAt(0);
        tap(page);
        IntentForResult pad = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PopWriteActivity.class.getName(), pad.intent.getComponent().getClassName());
        assertTrue(((com.dianju.showpdf.DJContentView) page).isLockScreen());
        PopWriteActivity writer = Robolectric.buildActivity(PopWriteActivity.class, pad.intent).setup().visible().get();
        drawOn(writer, R.id.popLayout);
        writer.findViewById(R.id.btnOK1).performClick();
        assertEquals(1, shadowOf(writer).getResultCode());
        assertTrue(shadowOf(writer).getResultIntent().getStringExtra("writeData").contains(";"));
        shadowOf(form).receiveResult(pad.intent, 1, shadowOf(writer).getResultIntent());
        assertTrue(!((com.dianju.showpdf.DJContentView) page).isLockScreen());

        body.findViewById(R.id.addSeal).performClick();
        ListView seals = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        assertEquals("office_seal.png", ((TextView) seals.getAdapter().getView(0, null, seals)).getText().toString());
        shadowOf(seals).performItemClick(0);
        waitFor(() -> new File(Info.Sign + "/office_seal.png").exists());

        body.findViewById(R.id.save).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(original, (byte[]) server.store().find("attachments", "attachName", "document1.pdf").get("data"));
    }

    @Test
    public void aReadOnlyDocumentBodyRefusesEditing() throws Exception {
        signIn();
        WorkFlowWebActivity form = openDocumentForm("1");
        View body = form.findViewById(R.id.signLayout);
        waitFor(() -> body.findViewById(R.id.buttonLayout) != null && body.findViewById(R.id.buttonLayout).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.btnAutoHandWrite, R.id.public_sign, R.id.addSeal, R.id.save}) {
            ShadowToast.reset();
            body.findViewById(id).performClick();
            assertEquals(form.getString(R.string.flow_tip), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theFlowRecordAndChartTabsSwitchPages() {
        ApplyForMoreActivity more = Robolectric.buildActivity(ApplyForMoreActivity.class).setup().get();
        TextView record = (TextView) more.findViewById(R.id.rb_flow_message);
        TextView chart = (TextView) more.findViewById(R.id.rb_flowchart);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) more.findViewById(R.id.applyfor_vp);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(more.getResources().getColor(R.color.title_button_blue), record.getCurrentTextColor());
        chart.performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(more.getResources().getColor(R.color.title_button_blue), chart.getCurrentTextColor());
        assertEquals(more.getResources().getColor(R.color.title_button_white), record.getCurrentTextColor());
        record.performClick();
        assertEquals(0, pages.getCurrentItem());
    }

    // ---- helpers ----

    private static final byte[] VOICE = {0x11, 0x22, 0x33, 0x44};

    /** The form of run 2, step 2, as the to-do list opens it, once it has fetched the user's phrases. */
    private WorkFlowWebActivity openForm() throws Exception {
        String url = server.url() + Info.WorkFlowDetail + "flowId=13&flowStep=2&prcsId=2&runId=2&opflag=1";
        WorkFlowWebActivity form = Robolectric.buildActivity(WorkFlowWebActivity.class, new Intent(app, WorkFlowWebActivity.class)
                .putExtra("type", "work").putExtra("url", url).putExtra("title", "请假申请-2").putExtra("runId", "2")
                .putExtra("flowId", "13").putExtra("flowStep", "2").putExtra("prcsId", "2").putExtra("flowPrcs", "2")
                .putExtra("allowBack", "0").putExtra("signlock", "0")).setup().get();
        java.lang.reflect.Field phrases = WorkFlowWebActivity.class.getDeclaredField("objectBeans");
        phrases.setAccessible(true);
        waitFor(() -> phrases.get(form) != null);
        return form;
    }

    /** Document 1 in its form as the document lists open it (status "0" may edit, "1" only reads). */
    private WorkFlowWebActivity openDocumentForm(String status) {
        String url = server.url() + Info.WorkFlowDetail + "&flowId=21&prcsId=1&flowStep=1&runId=3&tabId=1&tableName=document&isNomalType=false&opFlag=1";
        return Robolectric.buildActivity(WorkFlowWebActivity.class, new Intent(app, WorkFlowWebActivity.class)
                .putExtra("type", "form").putExtra("url", url).putExtra("title", "").putExtra("runId", "3").putExtra("id", "1")
                .putExtra("status", status).putExtra("flowId", "21").putExtra("flowStep", "1").putExtra("prcsId", "1")
                .putExtra("flowPrcs", "1")).setup().visible().get();
    }

    private DocumentListActivity documents(String type, String documentType) {
        return Robolectric.buildActivity(DocumentListActivity.class, new Intent(app, DocumentListActivity.class)
                .putExtra("type", type).putExtra("documentType", documentType).putExtra("title", "公文")).setup().get();
    }

    /** Taps a row's take-back button and confirms. */
    private static void takeBack(View row) {
        View button = row.findViewById(R.id.shouhui);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        dialogWith(R.id.view_dialog_left).findViewById(R.id.view_dialog_left).performClick();
    }

    /**
     * Holds the record button, starts recording (start), lets the microphone write a note for a
     * second, then lets go.
     */
    private static void record(View button, Runnable start) throws Exception {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        start.run();
        idle();
        String path = MediaRecordManager.getInstance().getCurrentFilePath();
        write(new File(path), VOICE);
        long end = System.nanoTime() + 900_000_000L;
        while (System.nanoTime() < end) {
            idle();
            Thread.sleep(50);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** The showing dialog with a visible view of that id (the last shown first). */
    private static android.app.Dialog dialogWith(int id) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).findViewById(id);
            if (shown.get(i).isShowing() && v != null && v.getVisibility() == View.VISIBLE) return shown.get(i);
        }
        return null;
    }

    private static void drag(View list, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 30, 0));
    }

    /** Lays the pad's screen out, draws a stroke on the view put in the container; returns that view. */
    private static View drawOn(Activity screen, int container) throws Exception {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 600, root.getMeasuredHeight());
        ViewGroup box = (ViewGroup) screen.findViewById(container);
        waitFor(() -> {
            root.getViewTreeObserver().dispatchOnPreDraw();
            return box.getChildCount() == 1;
        });
        View pad = box.getChildAt(0);
        pad.layout(0, 0, 600, 240);
        drag(pad, 50, 50, 300, 150);
        return pad;
    }

    private static void clickCell(GridView grid, int i) {
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        idle();
    }

    private static String cellText(GridView grid, int i) {
        return text(grid.getAdapter().getView(i, null, grid), R.id.app_item_tv4);
    }

    private static String lastUrl(Activity web) {
        return String.valueOf(shadowOf((WebView) web.findViewById(R.id.activity_webview)).getLastLoadedUrl());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListAdapter data(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(PullToRefreshListView list) {
        ListAdapter a = data(list);
        return a == null || list.getVisibility() != View.VISIBLE ? 0 : a.getCount();
    }

    private static View row(PullToRefreshListView list, int i) {
        return data(list).getView(i, null, list.getRefreshableView());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
