package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.EmailActivity;
import com.gartelio.xtongda.content.EmailDetailsActivity;
import com.gartelio.xtongda.content.EmailPeoActivity;
import com.gartelio.xtongda.content.EmailWriteActivity;
import com.gartelio.xtongda.content.PersonalDetailActivity;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.activity.DownloadActivity;
import com.gartelio.xtongda.widget.activity.FileManagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmailTest extends AppTestBase {

    @Test
    public void boxesArePagedSwitchedAndSearched() throws Exception {
        signIn();
        EmailActivity box = Robolectric.buildActivity(EmailActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) box.findViewById(R.id.pullListView);
        waitFor(() -> rows(list) == 10);
        View first = row(list, 0);
        assertEquals("年度预算草案", text(first, R.id.subjectText));
        assertEquals("Zhang San", text(first, R.id.from_nameText));
        assertEquals("请审阅附件中的预算。", text(first, R.id.contentText));
        assertEquals(View.VISIBLE, first.findViewById(R.id.read_flag_imageview).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.attachView).getVisibility());
        assertEquals(View.GONE, row(list, 9).findViewById(R.id.attachView).getVisibility());

        pullUp(list);
        waitFor(() -> rows(list) == 11);
        assertEquals("工作周报第1周", text(row(list, 10), R.id.subjectText));
        assertEquals(View.GONE, row(list, 10).findViewById(R.id.read_flag_imageview).getVisibility());
        pullUp(list);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(list));

        ((EditText) box.findViewById(R.id.et_search)).setText("预算");
        waitFor(() -> rows(list) == 1);
        assertEquals("年度预算草案", text(row(list, 0), R.id.subjectText));

        String[][] boxes = {{"发件箱", "会议通知"}, {"草稿箱", "出差申请"}, {"已删除", "旧的通知"}};
        int[] items = {R.id.ll_pop_layout2, R.id.ll_pop_layout4, R.id.ll_pop_layout5};
        for (int i = 0; i < boxes.length; i++) {
            box.findViewById(R.id.layout2).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(items[i]).performClick();
            final String subject = boxes[i][1];
            waitFor(() -> rows(list) == 1 && subject.equals(text(row(list, 0), R.id.subjectText)));
            assertEquals(boxes[i][0], ((TextView) box.findViewById(R.id.textTitleName)).getText().toString());
        }
    }

    @Test
    public void openedMailShowsBodyRecipientsAttachmentsAndSteps() throws Exception {
        signIn();
        // an upload made before has aid 1 too: the mail shows and downloads its own file
        server.store().table("attachments").add(JSONObject.parseObject("{\"aid\":\"1\",\"attachId\":\"100007919\",\"size\":\"9B\"}"));
        EmailActivity box = Robolectric.buildActivity(EmailActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) box.findViewById(R.id.pullListView);
        waitFor(() -> rows(list) == 10);
        shadowOf(list.getRefreshableView()).performItemClick(1);
        Intent opened = shadowOf(box).getNextStartedActivity();
        EmailDetailsActivity detail = Robolectric.buildActivity(EmailDetailsActivity.class, opened).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.title_text);
        waitFor(() -> "年度预算草案".equals(title.getText().toString()));
        assertEquals("Zhang San", text(detail.getWindow().getDecorView(), R.id.senderText));
        assertEquals("Admin Wang,Wang Wu", text(detail.getWindow().getDecorView(), R.id.recipient_text));
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView1))
                .getLastLoadDataWithBaseURL().data.contains("请审阅附件中的预算。"));
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.attnum));
        GridView files = (GridView) detail.findViewById(R.id.gv_email_files);
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("1.52KB", text(files.getAdapter().getView(0, null, files), R.id.tv_email_file3));
        assertEquals("1", server.store().find("emails", "emailId", "11").getString("readFlag"));

        shadowOf(files).performItemClick(0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        new File(Info.PATH).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(new File(Info.PATH).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pop.getContentView().findViewById(R.id.pop_file_download).performClick();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(download::isFinishing);
        assertEquals(1558, new File(Info.PATH + "Download/budget.xlsx").length());

        detail.findViewById(R.id.textTitleRight2).performClick();
        waitFor(() -> "工作周报第10周".equals(title.getText().toString()));
        assertEquals("Wang Wu", text(detail.getWindow().getDecorView(), R.id.senderText));
        detail.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> "年度预算草案".equals(title.getText().toString()));
    }

    @Test
    public void recipientNamesOpenTheirContactCards() throws Exception {
        signIn();
        EmailDetailsActivity detail = openDetail("11");
        TextView to = (TextView) detail.findViewById(R.id.recipient_text);
        Spanned names = (Spanned) to.getText();
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // only what the clicks below start counts
        }
        for (ClickableSpan span : names.getSpans(0, names.length(), ClickableSpan.class)) {
            span.onClick(to);
        }
        // the own name opens nothing, the other recipient's opens the contact card
        Intent card = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("wangwu", card.getStringExtra("userId"));
        assertNull(shadowOf(detail).getNextStartedActivity());

        UserBean wang = new UserBean();
        wang.setUserId("wangwu");
        wang.setUserName("Wang Wu");
        UserBean me = new UserBean();
        me.setUserId("admin");
        me.setUserName("Admin Wang");
        Intent all = new Intent(detail, EmailPeoActivity.class)
                .putExtra("bean", (Serializable) new ArrayList<>(Arrays.asList(me, wang)))
                .putExtra("userId", "admin,wangwu,20181015");
        EmailPeoActivity people = Robolectric.buildActivity(EmailPeoActivity.class, all).setup().get();
        ListView peopleList = (ListView) people.findViewById(R.id.lv_email_peo);
        assertEquals(2, peopleList.getAdapter().getCount());
        shadowOf(peopleList).performItemClick(0);
        assertNull(shadowOf(people).getNextStartedActivity());
        shadowOf(peopleList).performItemClick(1);
        assertEquals("wangwu", shadowOf(people).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void mailWithAnAttachmentReachesBothRecipients() throws Exception {
        signIn();
        EmailActivity box = Robolectric.buildActivity(EmailActivity.class).setup().get();
        box.findViewById(R.id.layout1).performClick();
        EmailWriteActivity write = Robolectric.buildActivity(EmailWriteActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        pickPeople(write, "Zhang San", "Wang Wu");
        assertEquals(2, ((LinearLayout) write.findViewById(R.id.linearLayout1)).getChildCount());
        ((EditText) write.findViewById(R.id.editSubject)).setText("季度报表");
        ((EditText) write.findViewById(R.id.editContent)).setText("报表见附件");

        File file = new File(Environment.getExternalStorageDirectory(), "report.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Q3 revenue 42".getBytes("UTF-8"));
        }
        byText(write.getWindow().getDecorView(), "添加附件").performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.file_add).performClick();
        Intent askFile = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, askFile).setup().get();
        ListView fileList = files.getListView();
        int at = -1;
        for (int i = 0; i < fileList.getAdapter().getCount(); i++) {
            if (file.getPath().equals(fileList.getAdapter().getItem(i))) at = i;
        }
        shadowOf(fileList).performItemClick(at);
        files.findViewById(R.id.textTitleRight2).performClick();
        shadowOf(write).receiveResult(askFile, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertEquals("1个附件", text(write.getWindow().getDecorView(), R.id.attachTxt));

        Thread.sleep(1100);
        write.findViewById(R.id.textTitleRight).performClick();
        waitFor(write::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = server.store().find("emailBodies", "subject", "季度报表");
        assertEquals("admin", sent.getString("fromId"));
        assertTrue(sent.getString("content").contains("报表见附件"));
        assertEquals("report.txt*", sent.getString("attachmentName"));
        JSONObject kept = server.store().find("attachments", "attachName", "report.txt");
        assertTrue(sent.getString("attachmentId").startsWith(kept.getString("aid") + "@"));
        assertEquals(Arrays.asList("wangwu", "zhangsan"), recipients(sent));
    }

    @Test
    public void draftIsSavedOnLeavingAndSentLaterFromDrafts() throws Exception {
        signIn();
        Intent fromCard = new Intent(RuntimeEnvironment.getApplication(), EmailWriteActivity.class)
                .putExtra("chooseintent", 2).putExtra("user_id", "wangwu").putExtra("user_name", "Wang Wu");
        EmailWriteActivity write = Robolectric.buildActivity(EmailWriteActivity.class, fromCard).setup().get();
        ((EditText) write.findViewById(R.id.editSubject)).setText("周末加班");
        ((EditText) write.findViewById(R.id.editContent)).setText("周六加班安排：<A>组上午，<B>组下午");
        Thread.sleep(1100);
        write.findViewById(R.id.imageTitleBack).performClick();
        confirm();
        waitFor(write::isFinishing);
        assertEquals("草稿已保存", ShadowToast.getTextOfLatestToast());
        JSONObject draft = server.store().find("emailBodies", "subject", "周末加班");
        assertEquals("0", draft.getString("sendFlag"));
        assertTrue(server.store().where("emails", "bodyId", draft.getString("bodyId")).isEmpty());

        EmailActivity box = Robolectric.buildActivity(EmailActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) box.findViewById(R.id.pullListView);
        waitFor(() -> rows(list) > 0);
        box.findViewById(R.id.layout2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_pop_layout4).performClick();
        waitFor(() -> rows(list) == 2 && "周末加班".equals(text(row(list, 0), R.id.subjectText)));
        shadowOf(list.getRefreshableView()).performItemClick(1);
        EmailWriteActivity again = Robolectric.buildActivity(EmailWriteActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        assertEquals("周末加班", ((EditText) again.findViewById(R.id.editSubject)).getText().toString());
        assertEquals("Wang Wu", ((TextView) ((LinearLayout) again.findViewById(R.id.linearLayout1)).getChildAt(0))
                .getText().toString());
        assertEquals("周六加班安排：<A>组上午，<B>组下午", ((EditText) again.findViewById(R.id.editContent)).getText().toString().trim());
        Thread.sleep(1100);
        again.findViewById(R.id.textTitleRight).performClick();
        waitFor(again::isFinishing);
        assertEquals("1", draft.getString("sendFlag"));
        assertEquals(Arrays.asList("wangwu"), recipients(draft));
        assertTrue(draft.getString("content").contains("周六加班安排"));
    }

    @Test
    public void mailWithoutRecipientIsRefusedAndUnknownOneGetsTheServersAnswer() throws Exception {
        signIn();
        EmailWriteActivity write = Robolectric.buildActivity(EmailWriteActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.editSubject)).setText("无人收");
        ((EditText) write.findViewById(R.id.editContent)).setText("正文");
        Thread.sleep(1100);
        write.findViewById(R.id.textTitleRight).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("请至少选择一个收件人", text(alert.getWindow().getDecorView(), R.id.view_dialog_title));
        assertFalse(write.isFinishing());

        Intent toNobody = new Intent(RuntimeEnvironment.getApplication(), EmailWriteActivity.class)
                .putExtra("chooseintent", 2).putExtra("user_id", "nobody").putExtra("user_name", "Nobody");
        EmailWriteActivity other = Robolectric.buildActivity(EmailWriteActivity.class, toNobody).setup().get();
        ((EditText) other.findViewById(R.id.editSubject)).setText("无人收");
        ((EditText) other.findViewById(R.id.editContent)).setText("正文");
        Thread.sleep(1100);
        other.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> "收件人不存在：nobody".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
        assertNull(server.store().find("emailBodies", "subject", "无人收"));
    }

    @Test
    public void replyReplyAllAndForwardCarryTheOriginal() throws Exception {
        signIn();
        EmailDetailsActivity detail = openDetail("11");
        detail.findViewById(R.id.btn_email_reply).performClick();
        EmailWriteActivity reply = Robolectric.buildActivity(EmailWriteActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Re:年度预算草案", ((EditText) reply.findViewById(R.id.editSubject)).getText().toString());
        String original = server.url() + "/email/messageEmail?emailId=11";
        assertEquals(original, shadowOf((android.webkit.WebView) reply.findViewById(R.id.original_content)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(original).contains("JSESSIONID=" + pref("JSESSIONID")));
        send(reply, "同意");
        JSONObject r1 = server.store().find("emailBodies", "subject", "Re:年度预算草案");
        assertEquals(Arrays.asList("zhangsan"), recipients(r1));
        assertTrue(r1.getString("content").contains("同意") && r1.getString("content").contains("请审阅附件中的预算。"));
        assertEquals("1@2512_1000001,", r1.getString("attachmentId"));

        detail.findViewById(R.id.btn_email_replyAll).performClick();
        EmailWriteActivity replyAll = Robolectric.buildActivity(EmailWriteActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        send(replyAll, "收到");
        assertEquals(Arrays.asList("wangwu", "zhangsan"),
                recipients(server.store().find("emailBodies", "subject", "ReAll:年度预算草案")));

        detail.findViewById(R.id.btn_email_forward).performClick();
        EmailWriteActivity forward = Robolectric.buildActivity(EmailWriteActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(0, ((LinearLayout) forward.findViewById(R.id.linearLayout1)).getChildCount());
        pickPeople(forward, "Wang Wu");
        send(forward, "转给你看看");
        JSONObject fw = server.store().find("emailBodies", "subject", "Fw:年度预算草案");
        assertEquals(Arrays.asList("wangwu"), recipients(fw));
        assertTrue(fw.getString("content").contains("请审阅附件中的预算。"));
        assertEquals("budget.xlsx*", fw.getString("attachmentName"));
    }

    @Test
    public void deletingMovesInboxMailToTheRecycleBinThenRemovesIt() throws Exception {
        signIn();
        EmailActivity box = Robolectric.buildActivity(EmailActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) box.findViewById(R.id.pullListView);
        waitFor(() -> rows(list) == 10);
        row(list, 0).findViewById(R.id.ll_email_del).performClick();
        waitFor(() -> rows(list) == 9);
        assertEquals("工作周报第10周", text(row(list, 0), R.id.subjectText));
        assertEquals("1", server.store().find("emails", "emailId", "11").getString("deleteFlag"));

        box.findViewById(R.id.layout2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_pop_layout5).performClick();
        waitFor(() -> rows(list) == 2 && "年度预算草案".equals(text(row(list, 0), R.id.subjectText)));
        row(list, 0).findViewById(R.id.ll_email_del).performClick();
        waitFor(() -> rows(list) == 1);
        assertNull(server.store().find("emails", "emailId", "11"));

        box.findViewById(R.id.layout2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_pop_layout4).performClick();
        waitFor(() -> rows(list) == 1 && "出差申请".equals(text(row(list, 0), R.id.subjectText)));
        row(list, 0).findViewById(R.id.ll_email_del).performClick();
        waitFor(() -> rows(list) == 0);
        assertNull(server.store().find("emailBodies", "bodyId", "13"));
    }

    @Test
    public void twoMailsDeletedBeforeTheFirstAnswerLeaveTheirRows() throws Exception {
        signIn();
        EmailActivity box = Robolectric.buildActivity(EmailActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) box.findViewById(R.id.pullListView);
        waitFor(() -> rows(list) == 10);
        View first = row(list, 0), second = row(list, 1);
        String gone = text(second, R.id.subjectText);
        first.findViewById(R.id.ll_email_del).performClick();
        // the first answer is on its way before the second delete is tapped
        for (int i = 0; i < 500 && !"1".equals(server.store().find("emails", "emailId", "11").getString("deleteFlag")); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        second.findViewById(R.id.ll_email_del).performClick();
        waitFor(() -> rows(list) == 8);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) shown.add(text(row(list, i), R.id.subjectText));
        assertFalse(shown.contains("年度预算草案"));
        assertFalse(shown.contains(gone));
    }

    // ---- helpers ----

    /** Opens a mail the way the widgets and the message centre do (emailId, box inbox, unread). */
    private EmailDetailsActivity openDetail(String emailId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailDetailsActivity.class)
                .putExtra("mtype", "inbox").putExtra("emailId", emailId).putExtra("read", "0");
        EmailDetailsActivity detail = Robolectric.buildActivity(EmailDetailsActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.title_text)).getText().length() > 0);
        return detail;
    }

    /** Adds recipients through the people picker, as the "add" button beside the recipients does. */
    private void pickPeople(EmailWriteActivity write, String... names) throws Exception {
        write.findViewById(R.id.btn_email_addreceive).performClick();
        Intent ask = shadowOf(write).getNextStartedActivityForResult().intent;
        ChoosePeoActivity picker = Robolectric.buildActivity(ChoosePeoActivity.class, ask).setup().get();
        ListView people = (ListView) picker.findViewById(R.id.lv_listview);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
        for (String name : names) {
            for (int i = 0; i < people.getAdapter().getCount(); i++) {
                if (name.equals(((UserBean) people.getAdapter().getItem(i)).getUserName())) {
                    people.getAdapter().getView(i, null, people).performClick();
                }
            }
        }
        picker.findViewById(R.id.selectSure).performClick();
        shadowOf(write).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void send(EmailWriteActivity write, String words) throws Exception {
        ((EditText) write.findViewById(R.id.editContent)).setText(words);
        Thread.sleep(1100);
        write.findViewById(R.id.textTitleRight).performClick();
        waitFor(write::isFinishing);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
    }

    /** The userIds whose inbox got the mail, sorted. */
    private List<String> recipients(JSONObject body) {
        List<String> out = new ArrayList<>();
        for (JSONObject e : server.store().where("emails", "bodyId", body.getString("bodyId"))) {
            out.add(e.getString("toId"));
        }
        java.util.Collections.sort(out);
        return out;
    }

    private static ListAdapter data(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(PullToRefreshListView list) {
        ListAdapter a = data(list);
        return a == null ? 0 : a.getCount();
    }

    private static View row(PullToRefreshListView list, int i) {
        return data(list).getView(i, null, list.getRefreshableView());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
