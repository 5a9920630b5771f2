package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.DailyActivity;
import com.gartelio.xtongda.content.DailyChaXunActivity;
import com.gartelio.xtongda.content.DailyDetailyActivity;
import com.gartelio.xtongda.content.DailyNewActivity;
import com.gartelio.xtongda.content.NoteActivity;
import com.gartelio.xtongda.content.NoteNewActivity;
import com.gartelio.xtongda.model.UserBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DiaryTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void myAndOthersDiariesAreFilteredByPersonDepartmentRoleAndTime() throws Exception {
        signIn();
        DailyActivity diaries = Robolectric.buildActivity(DailyActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) diaries.findViewById(R.id.daily_listview);
        waitFor(() -> subjects(list).equals(Collections.singletonList("行政周报")));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_email_del).getVisibility());
        diaries.findViewById(R.id.all_daily).performClick();
        waitFor(() -> subjects(list).size() == 3);
        assertEquals(java.util.Arrays.asList("财务月初计划", "办公室周报", "财务周报"), subjects(list));
        assertEquals("Wang Wu", text(row(list, 0), R.id.names));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_email_del).getVisibility());

        // Wang Wu's diaries shared with me, from 5 March on.
        diaries.findViewById(R.id.chaxun).performClick();
        assertEquals(View.VISIBLE, diaries.findViewById(R.id.liuyadong).getVisibility());
        scope(diaries, 1);
        diaries.findViewById(R.id.dailyname).performClick();
        Intent ask = shadowOf(diaries).getNextStartedActivityForResult().intent;
        ChoosePeoActivity picker = Robolectric.buildActivity(ChoosePeoActivity.class, ask).setup().get();
        ListView people = (ListView) picker.findViewById(R.id.lv_listview);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if ("Wang Wu".equals(((UserBean) people.getAdapter().getItem(i)).getUserName())) {
                people.getAdapter().getView(i, null, people).performClick();
            }
        }
        picker.findViewById(R.id.selectSure).performClick();
        shadowOf(diaries).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Wang Wu", text(diaries, R.id.dailyname));
        pickDate(diaries, R.id.starttime, 2024, 2, 5);
        assertEquals(Collections.singletonList("财务月初计划"), search(diaries));

        // Department: General Office, of others' diaries.
        diaries = Robolectric.buildActivity(DailyActivity.class).setup().get();
        scope(diaries, 1);
        diaries.findViewById(R.id.dailybumen).performClick();
        ask = shadowOf(diaries).getNextStartedActivityForResult().intent;
        shadowOf(diaries).receiveResult(ask, 1010, new Intent().putExtra("DeptName", "General Office,").putExtra("DeptId", "1,"));
        assertEquals("General Office,", text(diaries, R.id.dailybumen));
        assertEquals(Collections.singletonList("办公室周报"), search(diaries));

        // Role: Administrator, of my own diaries, up to 4 March.
        diaries = Robolectric.buildActivity(DailyActivity.class).setup().get();
        diaries.findViewById(R.id.dailyjiaose).performClick();
        ask = shadowOf(diaries).getNextStartedActivityForResult().intent;
        shadowOf(diaries).receiveResult(ask, 10101, new Intent().putExtra("deptbeans", "Administrator").putExtra("deptbeanss", "1"));
        assertEquals(Collections.singletonList("行政周报"), search(diaries));
        pickDate(diaries, R.id.endtime, 2024, 2, 4);
        DailyChaXunActivity none = searchScreen(diaries);
        waitFor(() -> none.findViewById(R.id.daily_listview).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.daily_empty_list).getVisibility());
        assertEquals("暂无日志", text(none, R.id.tv_nodata));
    }

    @Test
    public void aDiarySharedWithMeIsRead() throws Exception {
        signIn();
        DailyActivity diaries = Robolectric.buildActivity(DailyActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) diaries.findViewById(R.id.daily_listview);
        waitFor(() -> subjects(list).equals(Collections.singletonList("行政周报")));
        diaries.findViewById(R.id.all_daily).performClick();
        waitFor(() -> subjects(list).size() == 3);
        shadowOf(list.getRefreshableView()).performItemClick(2);
        Intent open = shadowOf(diaries).getNextStartedActivityForResult().intent;
        DailyDetailyActivity detail = Robolectric.buildActivity(DailyDetailyActivity.class, open).setup().get();
        waitFor(() -> "办公室周报".equals(text(detail, R.id.title)));
        assertEquals("他人日志", text(detail, R.id.textTitleName));
        assertEquals("工作日志", text(detail, R.id.typeContent));
        assertEquals("2024-03-06 18:10:00", text(detail, R.id.timeContent));
        assertEquals("Zhang San", text(detail, R.id.editorContent));
        assertEquals("Admin Wang,Wang Wu", text(detail, R.id.share_peo));
        assertEquals(View.GONE, detail.findViewById(R.id.textTitleRight).getVisibility());
        assertTrue(shadowOf(((android.webkit.WebView) detail.findViewById(R.id.webview)))
                .getLastLoadDataWithBaseURL().data.contains("整理会议室预订"));
    }

    @Test
    public void workAndPersonalDiariesAreWrittenSharedWithAPhotoAndEdited() throws Exception {
        signIn();
        DailyNewActivity write = newDiary();
        assertTrue(text(write, R.id.new_daily_title).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // The share list starts as that of my last shared diary.
        waitFor(() -> "Wang Wu".equals(text(write, R.id.new_daily_share)));
        write.findViewById(R.id.new_daily_share).performClick();
        Intent ask = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals("wangwu", ask.getStringExtra("takers"));
        ChoosePeoActivity picker = Robolectric.buildActivity(ChoosePeoActivity.class, ask).setup().get();
        ListView people = (ListView) picker.findViewById(R.id.lv_listview);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if ("Zhang San".equals(((UserBean) people.getAdapter().getItem(i)).getUserName())) {
                people.getAdapter().getView(i, null, people).performClick();
            }
        }
        picker.findViewById(R.id.selectSure).performClick();
        shadowOf(write).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Zhang San", text(write, R.id.new_daily_share));
        ((EditText) write.findViewById(R.id.new_daily_title)).setText("季度总结");
        ((EditText) write.findViewById(R.id.new_daily_message)).setText("完成了季度总结");

        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/board.png");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png.toByteArray());
        }
        byText(write.getWindow().getDecorView(), "添加附件").performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.photo_file).performClick();
        Intent album = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
        waitFor(() -> "1个附件".equals(text(write, R.id.attachTxt)));
        write.findViewById(R.id.textTitleRight).performClick();
        waitFor(write::isFinishing);
        assertEquals("共享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, shadowOf(write).getResultCode());

        JSONObject work = server.store().find("diaries", "subject", "季度总结");
        assertEquals("admin", work.getString("userId"));
        assertEquals("1", work.getString("diaType"));
        assertEquals("完成了季度总结", Html.fromHtml(work.getString("content")).toString().trim());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), work.getString("diaDate"));
        assertEquals("zhangsan,", work.getString("toId"));
        JSONObject kept = server.store().find("attachments", "module", "diary");
        assertEquals(kept.getString("aid") + "@" + kept.getString("ym") + "_" + kept.getString("attachId") + ",",
                work.getString("attachmentId"));

        DailyNewActivity self = newDiary();
        waitFor(() -> !"选择共享人".equals(text(self, R.id.new_daily_share)));
        self.findViewById(R.id.rb_newdaily_self).performClick();
        assertEquals(View.GONE, self.findViewById(R.id.shareLayout).getVisibility());
        ((EditText) self.findViewById(R.id.new_daily_title)).setText("周末安排");
        ((EditText) self.findViewById(R.id.new_daily_message)).setText("陪家人爬山");
        self.findViewById(R.id.textTitleRight).performClick();
        waitFor(self::isFinishing);
        JSONObject personal = server.store().find("diaries", "subject", "周末安排");
        assertEquals("2", personal.getString("diaType"));
        assertEquals("", personal.getString("toId"));

        // Edit the work diary from its page: new words, the photo kept.
        DailyDetailyActivity detail = Robolectric.buildActivity(DailyDetailyActivity.class, new Intent(app, DailyDetailyActivity.class)
                .putExtra("type", "mine").putExtra("whichType", "1").putExtra("diaId", work.getString("diaId"))).setup().get();
        waitFor(() -> "季度总结".equals(text(detail, R.id.title)));
        GridView attached = (GridView) detail.findViewById(R.id.gv_daily);
        assertEquals(1, attached.getAdapter().getCount());
        assertEquals("编辑", text(detail, R.id.textTitleRight));
        detail.findViewById(R.id.textTitleRight).performClick();
        DailyNewActivity edit = Robolectric.buildActivity(DailyNewActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("编辑日志", text(edit, R.id.textTitleName));
        assertEquals("完成了季度总结", text(edit, R.id.new_daily_message).trim());
        assertEquals("1个附件", text(edit, R.id.attachTxt));
        ((EditText) edit.findViewById(R.id.new_daily_message)).setText("完成了季度总结和下季度计划");
        edit.findViewById(R.id.textTitleRight).performClick();
        waitFor(edit::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals("完成了季度总结和下季度计划", Html.fromHtml(work.getString("content")).toString().trim());
        assertEquals(kept.getString("aid") + "@" + kept.getString("ym") + "_" + kept.getString("attachId") + ",",
                work.getString("attachmentId"));
        assertEquals("zhangsan,", work.getString("toId"));
        assertEquals(3, server.store().where("diaries", "userId", "admin").size());

        // My list has both; the personal one is swiped away.
        DailyActivity mine = Robolectric.buildActivity(DailyActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.daily_listview);
        waitFor(() -> subjects(list).size() == 3);
        row(list, subjects(list).indexOf("周末安排")).findViewById(R.id.ll_email_del).performClick();
        waitFor(() -> subjects(list).size() == 2);
        assertEquals(null, server.store().find("diaries", "subject", "周末安排"));
    }

    @Test
    public void aDiaryNeedsATitleAndWords() throws Exception {
        signIn();
        DailyNewActivity write = newDiary();
        EditText title = (EditText) write.findViewById(R.id.new_daily_title);
        title.setText("");
        write.findViewById(R.id.textTitleRight).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        title.setText("   ");
        write.findViewById(R.id.textTitleRight).performClick();
        assertEquals("标题不能只有空格", ShadowToast.getTextOfLatestToast());
        title.setText("周报");
        ((EditText) write.findViewById(R.id.new_daily_message)).setText("  ");
        write.findViewById(R.id.textTitleRight).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertFalse(write.isFinishing());
        assertEquals(5, server.store().table("diaries").size());
    }

    @Test
    public void notesAreWrittenInAColourEditedAndDeleted() throws Exception {
        signIn();
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class,
                new Intent(app, NoteActivity.class).putExtra("title", "便签")).setup().get();
        idleFor(600);
        waitFor(() -> notes.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals("暂无便签", text(notes, R.id.tv_nodata));
        notes.findViewById(R.id.textTitleRight2).performClick();
        Intent ask = shadowOf(notes).getNextStartedActivityForResult().intent;
        NoteNewActivity write = Robolectric.buildActivity(NoteNewActivity.class, ask).setup().get();
        assertEquals("新建便签", text(write, R.id.textTitleName));
        ((EditText) write.findViewById(R.id.newnote_edit)).setText("买打印纸");
        write.findViewById(R.id.textTitleRight).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.color_iv4).performClick();
        assertEquals(Color.parseColor("#ffd3d4"),
                ((ColorDrawable) write.findViewById(R.id.newnote_edit).getBackground()).getColor());
        write.findViewById(R.id.imageTitleBack).performClick();
        waitFor(write::isFinishing);
        JSONObject note = server.store().find("notes", "content", "买打印纸");
        assertEquals("3", note.getString("color"));
        assertEquals("admin", note.getString("userId"));

        shadowOf(notes).receiveResult(ask, Activity.RESULT_OK, null);
        ListView list = ((PullToRefreshListView) notes.findViewById(R.id.pullListView)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("买打印纸", text(row, R.id.note_item_content));
        assertEquals(Color.parseColor("#ffd3d4"),
                ((GradientDrawable) row.findViewById(R.id.note_rl).getBackground()).getColor().getDefaultColor());

        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(notes).getNextStartedActivityForResult().intent;
        NoteNewActivity edit = Robolectric.buildActivity(NoteNewActivity.class, open).setup().get();
        assertEquals("买打印纸", text(edit, R.id.newnote_edit));
        ((EditText) edit.findViewById(R.id.newnote_edit)).setText("买打印纸和墨盒");
        edit.onBackPressed();
        waitFor(edit::isFinishing);
        assertEquals("买打印纸和墨盒", note.getString("content"));
        assertEquals("3", note.getString("color"));

        shadowOf(notes).receiveResult(open, Activity.RESULT_OK, null);
        waitFor(() -> "买打印纸和墨盒".equals(text(list.getAdapter().getView(1, null, list), R.id.note_item_content)));
        list.getAdapter().getView(1, null, list).findViewById(R.id.note_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().table("notes").isEmpty());
    }

    // ---- helpers ----

    private DailyNewActivity newDiary() {
        return Robolectric.buildActivity(DailyNewActivity.class,
                new Intent(app, DailyNewActivity.class).putExtra("flag", "1")).setup().get();
    }

    private static void scope(DailyActivity diaries, int position) {
        ((Spinner) diaries.findViewById(R.id.Spinner01)).setSelection(position, false);
        idleFor(100);
    }

    private static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void pickDate(Activity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(year, month, day);
        picker.findViewById(R.id.picker_ok).performClick();
    }

    private static DailyChaXunActivity searchScreen(DailyActivity diaries) {
        diaries.findViewById(R.id.shousuo).performClick();
        return Robolectric.buildActivity(DailyChaXunActivity.class, shadowOf(diaries).getNextStartedActivity()).setup().get();
    }

    /** Searches with the filters set and returns the subjects found. */
    private static List<String> search(DailyActivity diaries) throws Exception {
        DailyChaXunActivity found = searchScreen(diaries);
        PullToRefreshListView list = (PullToRefreshListView) found.findViewById(R.id.daily_listview);
        waitFor(() -> !subjects(list).isEmpty());
        return subjects(list);
    }

    private static List<String> subjects(PullToRefreshListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            for (int i = 0; i < ((HeaderViewListAdapter) a).getWrappedAdapter().getCount(); i++) {
                out.add(text(row(list, i), R.id.title));
            }
        }
        return out;
    }

    private static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, (ViewGroup) lv);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
