package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.SNSDetailsActivity;
import com.gartelio.xtongda.content.SNSNewSayActivity;
import com.gartelio.xtongda.content.SNSWriteCommentActivity;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.ninegridview.NineGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** The SNS tab: feed, posts with pictures, likes, a post's comments and likers, comments and replies, deleting. */
public class SnsTest extends AppTestBase {
    private MainTabActivity main;
    private PullToRefreshListView feed;

    @Before
    public void phoneStorage() {
        new File(Info.PATH).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(new File(Info.PATH).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void theFeedShowsTheCompanysPostsNewestFirst() throws Exception {
        openFeed("1001", "admin", "admin123");
        assertEquals("Admin Wang", text(main.findViewById(R.id.sns_listview), R.id.sns_head_name));
        View mine = row(0), other = row(1);
        assertEquals("新办公室装修完成，欢迎参观。", text(mine, R.id.sns_item_content));
        assertEquals("Wang Wu", text(other, R.id.sns_item_name));
        assertEquals("1", text(other, R.id.sns_item_comment));
        assertEquals("1", text(other, R.id.sns_item_praise));
        assertEquals(View.GONE, other.findViewById(R.id.sns_item_gridView).getVisibility());
        // an administrator may delete every post
        assertEquals(View.VISIBLE, other.findViewById(R.id.sns_item_del).getVisibility());
    }

    @Test
    public void staffMayDeleteOnlyTheirOwnPosts() throws Exception {
        openFeed("1001", "wangwu", "wangwu123");
        assertEquals(View.GONE, row(0).findViewById(R.id.sns_item_del).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.sns_item_del).getVisibility());
    }

    @Test
    public void aPostWithPicturesIsUploadedAndLeadsTheFeed() throws Exception {
        openFeed("1001", "admin", "admin123");
        main.findViewById(R.id.textTitleRight2).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        SNSNewSayActivity say = Robolectric.buildActivity(SNSNewSayActivity.class, request.intent).setup().get();
        ((EditText) say.findViewById(R.id.newsay_input)).setText("周末团建照片");
        assertEquals("6/300", text(say.getWindow().getDecorView(), R.id.newsay_num));
        GridView grid = (GridView) say.findViewById(R.id.newsay_gv);
        shadowOf(grid).performItemClick(0);
        ShadowActivity.IntentForResult pick = shadowOf(say).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        File picture = picture("DCIM/team.png");
        shadowOf(say).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // the picker opened again offers only the slots left of nine
        shadowOf(grid).performItemClick(1);
        shadowOf(say).getNextStartedActivityForResult();
        assertEquals(8, ImagePicker.current().getMaxCount());

        say.findViewById(R.id.textTitleRight).performClick();
        waitFor(say::isFinishing);
        JSONObject post = server.store().find("snsPosts", "message", "周末团建照片");
        JSONObject file = server.store().table("attachments").getJSONObject(0);
        assertEquals("wechat", file.getString("module"));
        assertEquals(file.getString("aid") + "@" + file.getString("ym") + "_" + file.getString("attachId") + ",",
                post.getString("fileId"));
        assertEquals(Activity.RESULT_OK, shadowOf(say).getResultCode());

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(say).getResultIntent());
        waitFor(() -> rows() == 3 && "周末团建照片".equals(text(row(0), R.id.sns_item_content)));
        NineGridView pictures = (NineGridView) row(0).findViewById(R.id.sns_item_gridView);
        assertEquals(1, pictures.getChildCount());
        pictures.getChildAt(0).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(server.url() + "/xs?" + file.getString("attUrl") + ",", viewer.getStringExtra("picurl"));
    }

    @Test
    public void anEmptyPostOrCommentIsRefused() throws Exception {
        openFeed("1001", "admin", "admin123");
        SNSNewSayActivity say = Robolectric.buildActivity(SNSNewSayActivity.class).setup().get();
        say.findViewById(R.id.textTitleRight).performClick();
        assertEquals(say.getString(R.string.sns_tip1), ShadowToast.getTextOfLatestToast());
        assertFalse(say.isFinishing());
        // Typed text is not thrown away by the back key without asking.
        ((EditText) say.findViewById(R.id.newsay_input)).setText("草稿");
        say.onBackPressed();
        assertFalse(say.isFinishing());

        SNSWriteCommentActivity write = Robolectric.buildActivity(SNSWriteCommentActivity.class,
                new Intent().putExtra("wid", "1").putExtra("flag", 4)).setup().get();
        write.findViewById(R.id.textTitleRight).performClick();
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertEquals(2, server.store().table("snsPosts").size());
        assertEquals(2, server.store().table("snsComments").size());
    }

    @Test
    public void aLikeIsGivenAndTakenBack() throws Exception {
        openFeed("1001", "admin", "admin123");
        View other = row(1);
        TextView praise = (TextView) other.findViewById(R.id.sns_item_praise);
        praise.performClick();
        assertEquals("2", praise.getText().toString());
        waitFor(() -> server.store().where("snsLikes", "wid", "1").size() == 2);
        praise.performClick();
        assertEquals("1", praise.getText().toString());
        waitFor(() -> server.store().where("snsLikes", "wid", "1").size() == 1);
        assertEquals("4", server.store().where("snsLikes", "wid", "1").get(0).getString("uid"));
    }

    @Test
    public void anOpenedPostShowsItsCommentsAndLikersAndTakesALike() throws Exception {
        openFeed("1001", "admin", "admin123");
        row(1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        SNSDetailsActivity detail = Robolectric.buildActivity(SNSDetailsActivity.class, request.intent).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.sns_details_lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("季度总结会顺利召开，感谢大家！", text(detail, R.id.high_sns_item_content));
        assertEquals("评论 1", text(detail, R.id.sns_details_comment));
        assertEquals("辛苦了", text(item(list, 0), R.id.sns_details_item_content));
        assertEquals("回复@Zhang San:谢谢", text(item(list, 1), R.id.sns_details_item_content));
        // only the writer sees the delete of a comment or reply
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.sns_details_item_del).getVisibility());

        detail.findViewById(R.id.sns_details_praise).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "Zhang San".equals(text(item(list, 0), R.id.sns_like_name)));
        detail.findViewById(R.id.sns_details_praise_iv).performClick();
        assertEquals("赞 2", text(detail, R.id.sns_details_praise));
        waitFor(() -> server.store().where("snsLikes", "wid", "1").size() == 2);

        detail.onBackPressed();
        shadowOf(main).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("2", text(row(1), R.id.sns_item_praise));
    }

    @Test
    public void aCommentAndAReplyAreWrittenAndShown() throws Exception {
        openFeed("1001", "admin", "admin123");
        row(0).findViewById(R.id.sns_item_comment).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, request.requestCode);
        SNSWriteCommentActivity write = Robolectric.buildActivity(SNSWriteCommentActivity.class, request.intent).setup().get();
        assertEquals("写评论", text(write, R.id.textTitleName));
        ((EditText) write.findViewById(R.id.sns_write_comment)).setText("周一去看看");
        write.findViewById(R.id.textTitleRight).performClick();
        waitFor(write::isFinishing);
        assertEquals(2, server.store().where("snsComments", "wid", "2").size());
        shadowOf(main).receiveResult(request.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertEquals("2", text(row(0), R.id.sns_item_comment));

        row(1).performClick();
        ActivityController<SNSDetailsActivity> opened = Robolectric.buildActivity(SNSDetailsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        SNSDetailsActivity detail = opened.get();
        ListView list = (ListView) detail.findViewById(R.id.sns_details_lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        item(list, 0).performClick();
        Intent replyTo = shadowOf(detail).getNextStartedActivity();
        SNSWriteCommentActivity reply = Robolectric.buildActivity(SNSWriteCommentActivity.class, replyTo).setup().get();
        assertEquals("回复Zhang San", text(reply, R.id.textTitleName));
        ((EditText) reply.findViewById(R.id.sns_write_comment)).setText("下次一起");
        reply.findViewById(R.id.textTitleRight).performClick();
        waitFor(reply::isFinishing);
        JSONObject stored = server.store().find("snsReplies", "message", "下次一起");
        assertEquals("1", stored.getString("cid"));
        assertEquals("4", stored.getString("tid"));

        opened.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("回复@Zhang San:下次一起", text(item(list, 2), R.id.sns_details_item_content));
        assertEquals(View.VISIBLE, item(list, 2).findViewById(R.id.sns_details_item_del).getVisibility());
    }

    @Test
    public void aPostAndACommentAreDeleted() throws Exception {
        openFeed("1001", "admin", "admin123");
        row(0).performClick();
        SNSDetailsActivity detail = Robolectric.buildActivity(SNSDetailsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.sns_details_lv);
        waitFor(() -> list.getAdapter().getCount() == 1);
        item(list, 0).findViewById(R.id.sns_details_item_del).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("评论 0", text(detail, R.id.sns_details_comment));
        assertNull(server.store().find("snsComments", "cid", "2"));

        row(1).findViewById(R.id.sns_item_del).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.pop_social_blacklist).getVisibility());
        menu.getContentView().findViewById(R.id.pop_social_delete).performClick();
        waitFor(() -> rows() == 1);
        assertNull(server.store().find("snsPosts", "wid", "1"));
        assertTrue(server.store().where("snsReplies", "wid", "1").isEmpty());
        assertNotNull(server.store().find("snsPosts", "wid", "2"));
    }

    // ---- helpers ----

    private void openFeed(String company, String name, String password) throws Exception {
        com.gartelio.xtongda.activity.LoginActivity login = logIn(company, name, password);
        waitFor(() -> startedClass(login) == MainTabActivity.class);
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_sns).performClick();
        idleFor(100);
        feed = (PullToRefreshListView) main.findViewById(R.id.sns_listview);
        waitFor(() -> rows() == 2);
    }

    private ListAdapter data() {
        ListAdapter a = feed.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private int rows() {
        return data() == null ? 0 : data().getCount();
    }

    private View row(int i) {
        return data().getView(i, null, feed.getRefreshableView());
    }

    private static View item(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File picture(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
