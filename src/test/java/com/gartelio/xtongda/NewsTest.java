package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.ChooseDepActivity;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.ChoosePriveActivity;
import com.gartelio.xtongda.content.NewsActivity;
import com.gartelio.xtongda.content.NewsDetailsActivity;
import com.gartelio.xtongda.content.NewsManageActivity;
import com.gartelio.xtongda.content.NewsWriteActivity;
import com.gartelio.xtongda.content.NoticeActivity;
import com.gartelio.xtongda.content.NoticeDetailActivity;
import com.gartelio.xtongda.content.NoticeManageActivity;
import com.gartelio.xtongda.content.NoticeWriteActivity;
import com.gartelio.xtongda.model.UserBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import oaserver.Reply;

public class NewsTest extends AppTestBase {

    @Test
    public void newsAreListedByTypeAndKeywordAndOpenedWithAttachments() throws Exception {
        JSONObject file = new JSONObject();
        file.put("aid", "900");
        file.put("ym", "2612");
        file.put("attachId", "7");
        file.put("attachName", "plan.txt");
        file.put("size", "1KB");
        file.put("module", "news");
        file.put("data", "plan".getBytes());
        server.store().table("attachments").add(file);
        server.store().find("news", "newsId", "1").put("attachmentId", "900@2612_7,");
        server.store().find("news", "newsId", "1").put("attachmentName", "plan.txt*");
        signIn();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.daily_listview);
        waitFor(() -> rows(list) == 2);
        assertEquals("行业峰会召开", text(row(list, 0), R.id.tv_notice_codetype));
        assertEquals("Wang Wu", text(row(list, 0), R.id.fuser));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.attachView).getVisibility());

        ListView types = typePopup(news);
        assertEquals("所有类型", types.getAdapter().getItem(0));
        shadowOf(types).performItemClick(1);
        waitFor(() -> rows(list) == 1);
        assertEquals("新办公楼启用", text(row(list, 0), R.id.tv_notice_codetype));
        assertEquals("公司动态", text(news, R.id.pop_text1));

        ((EditText) news.findViewById(R.id.et_search)).setText("峰会");
        waitFor(() -> rows(list) == 0 && news.findViewById(R.id.daily_empty_list).getVisibility() == View.VISIBLE);
        ((EditText) news.findViewById(R.id.et_search)).setText("");
        waitFor(() -> rows(list) == 1);

        list.getRefreshableView().performItemClick(null, 1, 0);
        Intent open = shadowOf(news).getNextStartedActivityForResult().intent;
        NewsDetailsActivity detail = Robolectric.buildActivity(NewsDetailsActivity.class, open).setup().get();
        waitFor(() -> "新办公楼启用".equals(text(detail, R.id.subject)));
        assertEquals("Wang Wu", text(detail, R.id.provider));
        assertEquals("公司动态", text(detail, R.id.type));
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL().data.contains("新办公楼下周一启用"));
        GridView files = (GridView) detail.findViewById(R.id.gv_notice);
        assertEquals(1, files.getAdapter().getCount());
        assertTrue(server.store().find("news", "newsId", "1").getString("readers").contains("1,"));
    }

    @Test
    public void newsAreWrittenForDepartmentsRolesAndPeopleThenEditedAndDeleted() throws Exception {
        signIn();
        NewsWriteActivity write = Robolectric.buildActivity(NewsWriteActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        waitFor(() -> !com.gartelio.xtongda.utils.DialogUtil.getInstance().isDialogShow());
        assertEquals("发布", text(write, R.id.textTitleRight));
        ((EditText) write.findViewById(R.id.et_notice_newtitle)).setText("年终表彰");
        ((EditText) write.findViewById(R.id.et_notice_cont)).setText("表彰优秀员工");
        write.findViewById(R.id.type).performClick();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        ListView types = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
        shadowOf(types).performItemClick(0);
        assertEquals("公司动态", text(write, R.id.type));

        pickFinance(write);
        assertEquals("Finance,", text(write, R.id.tv_notice_depart));

        write.findViewById(R.id.iv_notice_actor).performClick();
        Intent askRole = shadowOf(write).getNextStartedActivityForResult().intent;
        ChoosePriveActivity roles = Robolectric.buildActivity(ChoosePriveActivity.class, askRole).setup().get();
        ListView roleList = loaded(roles);
        shadowOf(roleList).performItemClick(1);
        roles.findViewById(R.id.textTitleRight2).performClick();
        shadowOf(write).receiveResult(askRole, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        assertEquals("Staff,", text(write, R.id.tv_notice_actor));

        write.findViewById(R.id.iv_notice_per).performClick();
        Intent askPeople = shadowOf(write).getNextStartedActivityForResult().intent;
        ChoosePeoActivity picker = Robolectric.buildActivity(ChoosePeoActivity.class, askPeople).setup().get();
        ListView people = loaded(picker);
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if ("Zhang San".equals(((UserBean) people.getAdapter().getItem(i)).getUserName())) {
                people.getAdapter().getView(i, null, people).performClick();
            }
        }
        picker.findViewById(R.id.selectSure).performClick();
        shadowOf(write).receiveResult(askPeople, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Zhang San,", text(write, R.id.tv_notice_per));
        ((android.widget.CheckBox) write.findViewById(R.id.checkBox)).setChecked(true);

        write.findViewById(R.id.textTitleRight).performClick();
        waitFor(write::isFinishing);
        JSONObject kept = server.store().find("news", "subject", "年终表彰");
        assertEquals("1", kept.getString("publish"));
        assertEquals("1", kept.getString("top"));
        assertEquals("2,", kept.getString("toId"));
        assertEquals("2,", kept.getString("privId"));
        assertEquals("zhangsan,", kept.getString("userId"));

        NewsManageActivity manage = Robolectric.buildActivity(NewsManageActivity.class).setup().get();
        PullToRefreshListView mine = (PullToRefreshListView) manage.findViewById(R.id.daily_listview);
        waitFor(() -> rows(mine) == 1);
        assertEquals("年终表彰", text(row(mine, 0), R.id.tv_notice_codetype));

        mine.getRefreshableView().performItemClick(null, 1, 0);
        Intent open = shadowOf(manage).getNextStartedActivityForResult().intent;
        NewsDetailsActivity detail = Robolectric.buildActivity(NewsDetailsActivity.class, open).setup().get();
        waitFor(() -> "编辑".equals(text(detail, R.id.textTitleRight)));
        detail.findViewById(R.id.textTitleRight).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        NewsWriteActivity edit = Robolectric.buildActivity(NewsWriteActivity.class, editIntent).setup().get();
        waitFor(() -> !com.gartelio.xtongda.utils.DialogUtil.getInstance().isDialogShow());
        assertEquals("Finance,Staff,Zhang San,", text(edit, R.id.tv_notice_depart) + text(edit, R.id.tv_notice_actor)
                + text(edit, R.id.tv_notice_per));
        ((EditText) edit.findViewById(R.id.et_notice_newtitle)).setText("年终表彰大会");
        edit.findViewById(R.id.textTitleRight).performClick();
        waitFor(edit::isFinishing);
        String id = kept.getString("newsId");
        assertEquals("年终表彰大会", server.store().find("news", "newsId", id).getString("subject"));
        // the edit keeps it pinned
        assertEquals("1", server.store().find("news", "newsId", id).getString("top"));
        assertEquals("2,", server.store().find("news", "newsId", id).getString("toId"));

        NewsManageActivity again = Robolectric.buildActivity(NewsManageActivity.class).setup().get();
        PullToRefreshListView mine2 = (PullToRefreshListView) again.findViewById(R.id.daily_listview);
        waitFor(() -> rows(mine2) == 1);
        row(mine2, 0).findViewById(R.id.layout_del).performClick();
        waitFor(() -> server.store().find("news", "newsId", id) == null);
    }

    @Test
    public void newsNeedAnApproverWhenTheServerSaysSo() throws Exception {
        server.store().setting("newsNotice").put("newsApproval", "1");
        signIn();
        NewsWriteActivity write = Robolectric.buildActivity(NewsWriteActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        waitFor(() -> "送审".equals(text(write, R.id.textTitleRight)));
        ((EditText) write.findViewById(R.id.et_notice_newtitle)).setText("待审新闻");
        ((EditText) write.findViewById(R.id.et_notice_cont)).setText("内容");
        write.findViewById(R.id.type).performClick();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        shadowOf((ListView) latestPopup().getContentView().findViewById(R.id.listview)).performItemClick(1);
        pickFinance(write);
        write.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> latestPopup() != null && ((ListView) latestPopup().getContentView().findViewById(R.id.listview)).getAdapter().getCount() == 1);
        View pop = latestPopup().getContentView();
        // confirming before anyone is chosen keeps the popup open and saves nothing
        pop.findViewById(R.id.sure).performClick();
        idleFor(500);
        assertTrue(latestPopup().isShowing());
        shadowOf((ListView) pop.findViewById(R.id.listview)).performItemClick(0);
        pop.findViewById(R.id.sure).performClick();
        waitFor(() -> server.store().find("news", "subject", "待审新闻") != null);
        // Saved through the approver, it waits for wangwu instead of showing in the readers' lists.
        assertEquals("wangwu", server.store().find("news", "subject", "待审新闻").getString("auditer"));
        assertEquals("2", server.store().find("news", "subject", "待审新闻").getString("publish"));
    }

    @Test
    public void publishTappedAfterTheApprovalQuestionFailedAsksAgain() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        server.route("/news/openNews", r -> asked.incrementAndGet() == 1 ? Reply.status(500) : Reply.ok("code", "1"));
        signIn();
        NewsWriteActivity write = Robolectric.buildActivity(NewsWriteActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        waitFor(() -> asked.get() == 1 && !com.gartelio.xtongda.utils.DialogUtil.getInstance().isDialogShow());
        write.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> "送审".equals(text(write, R.id.textTitleRight)));
        assertFalse(write.isFinishing());
    }

    @Test
    public void noticesAreListedByTypeOpenedWrittenEditedAndDeleted() throws Exception {
        signIn();
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) notices.findViewById(R.id.daily_listview);
        waitFor(() -> rows(list) == 1);
        assertEquals("元旦放假安排", text(row(list, 0), R.id.tv_notice_codetype));
        ListView types = typePopup(notices);
        shadowOf(types).performItemClick(2);
        waitFor(() -> notices.findViewById(R.id.daily_empty_list).getVisibility() == View.VISIBLE);

        for (int i = 1; i <= 3; i++) {
            server.store().table("attachments").add(new JSONObject().fluentPut("aid", "9" + i).fluentPut("ym", "2612")
                    .fluentPut("attachId", "9" + i).fluentPut("attachName", "排班" + i + ".txt").fluentPut("size", "1KB"));
        }
        server.store().find("notices", "notifyId", "1").fluentPut("attachmentId", "91@2612_91,92@2612_92,93@2612_93,")
                .put("attachmentName", "排班1.txt*排班2.txt*排班3.txt*");
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("notifyId", "1")).setup().get();
        waitFor(() -> "元旦放假安排".equals(text(detail, R.id.tv_notice_ntitle)));
        waitFor(() -> ((GridView) detail.findViewById(R.id.gv_notice)).getChildCount() == 3);
        assertEquals("Wang Wu", text(detail, R.id.tv_notice_fname));
        assertEquals("决定", text(detail, R.id.tv_notice_code));

        NoticeWriteActivity write = Robolectric.buildActivity(NoticeWriteActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        ((EditText) write.findViewById(R.id.et_notice_newtitle)).setText("停电通知");
        ((EditText) write.findViewById(R.id.et_notice_cont)).setText("周六停电");
        pickFinance(write);
        HashSet<String> picked = new HashSet<>();
        for (int i = 1; i <= 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "停电" + i + ".txt");
            Files.write(file.toPath(), "停电".getBytes("UTF-8"));
            picked.add(file.getPath());
        }
        write.findViewById(R.id.iv_notice_file).performClick();
        latestPopup().getContentView().findViewById(R.id.file_add).performClick();
        Intent askFiles = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).receiveResult(askFiles, Activity.RESULT_OK, new Intent().putExtra("file", picked));
        assertEquals("3个附件", text(write, R.id.attachTxt));
        // the picked files are laid out at once, without hiding and showing the list
        GridView files = (GridView) write.findViewById(R.id.linearLayout7);
        waitFor(() -> files.isShown() && files.getChildCount() == 3 && files.getChildAt(2).getHeight() > 0);
        write.findViewById(R.id.type).performClick();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        shadowOf((ListView) latestPopup().getContentView().findViewById(R.id.listview)).performItemClick(1);
        assertEquals("送审", text(write, R.id.textTitleRight));
        write.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> ((ListView) latestPopup().getContentView().findViewById(R.id.listview)).getAdapter().getCount() == 1);
        View pop = latestPopup().getContentView();
        shadowOf((ListView) pop.findViewById(R.id.listview)).performItemClick(0);
        pop.findViewById(R.id.sure).performClick();
        waitFor(write::isFinishing);
        JSONObject kept = server.store().find("notices", "subject", "停电通知");
        assertEquals("2", kept.getString("publish"));
        assertEquals("wangwu", kept.getString("auditer"));
        assertEquals(3, kept.getString("attachmentId").split(",").length);

        NoticeManageActivity manage = Robolectric.buildActivity(NoticeManageActivity.class).setup().get();
        manage.findViewById(R.id.all_daily).performClick();
        PullToRefreshListView mine = (PullToRefreshListView) manage.findViewById(R.id.daily_listview);
        // the list loaded on opening may answer after the one asked for by the click
        waitFor(() -> rows(mine) == 1 && "停电通知".equals(((com.gartelio.xtongda.model.NoticeBean)
                mine.getRefreshableView().getAdapter().getItem(1)).getSubject()));
        mine.getRefreshableView().performItemClick(null, 1, 0);
        Intent open = shadowOf(manage).getNextStartedActivityForResult().intent;
        NoticeDetailActivity mineDetail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
        // the edit label is shown on opening; the notice itself comes later
        waitFor(() -> "停电通知".equals(text(mineDetail, R.id.tv_notice_ntitle)));
        mineDetail.findViewById(R.id.textTitleRight).performClick();
        Intent editIntent = shadowOf(mineDetail).getNextStartedActivityForResult().intent;
        NoticeWriteActivity edit = Robolectric.buildActivity(NoticeWriteActivity.class, editIntent).setup().get();
        waitFor(() -> "送审".equals(text(edit, R.id.textTitleRight)));
        assertEquals("Finance,", text(edit, R.id.tv_notice_depart));
        ((EditText) edit.findViewById(R.id.et_notice_newtitle)).setText("周六停电通知");
        edit.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> ((ListView) latestPopup().getContentView().findViewById(R.id.listview)).getAdapter().getCount() == 1
                && latestPopup().isShowing());
        View again = latestPopup().getContentView();
        shadowOf((ListView) again.findViewById(R.id.listview)).performItemClick(0);
        again.findViewById(R.id.sure).performClick();
        waitFor(edit::isFinishing);
        assertEquals("周六停电通知", kept.getString("subject"));

        NoticeManageActivity manage2 = Robolectric.buildActivity(NoticeManageActivity.class).setup().get();
        manage2.findViewById(R.id.all_daily).performClick();
        PullToRefreshListView mine2 = (PullToRefreshListView) manage2.findViewById(R.id.daily_listview);
        waitFor(() -> rows(mine2) == 1);
        row(mine2, 0).findViewById(R.id.layout_del).performClick();
        waitFor(() -> server.store().find("notices", "notifyId", kept.getString("notifyId")) == null);
    }

    @Test
    public void aNoticeWithoutATitleIsRefused() throws Exception {
        signIn();
        NoticeWriteActivity write = Robolectric.buildActivity(NoticeWriteActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        ((EditText) write.findViewById(R.id.et_notice_cont)).setText("没有标题");
        write.findViewById(R.id.textTitleRight).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertNull(server.store().find("notices", "content", "<p>没有标题</p>"));
        assertEquals(1, server.store().table("notices").size());
    }

    /** Picks the Finance department through the department picker, as the button beside the departments does. */
    private static void pickFinance(Activity write) throws Exception {
        write.findViewById(R.id.iv_notice_depart).performClick();
        Intent ask = shadowOf(write).getNextStartedActivityForResult().intent;
        ChooseDepActivity depts = Robolectric.buildActivity(ChooseDepActivity.class, ask).setup().get();
        shadowOf(loaded(depts)).performItemClick(1);
        depts.findViewById(R.id.textTitleRight2).performClick();
        shadowOf(write).receiveResult(ask, shadowOf(depts).getResultCode(), shadowOf(depts).getResultIntent());
    }

    /** Opens the type drop-down once the types have arrived. */
    private static ListView typePopup(Activity list) throws Exception {
        waitFor(() -> {
            list.findViewById(R.id.work_name).performClick();
            if (((ListView) latestPopup().getContentView()).getAdapter().getCount() > 1) return true;
            latestPopup().dismiss();
            return false;
        });
        return (ListView) latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ListView loaded(Activity a) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.lv_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
