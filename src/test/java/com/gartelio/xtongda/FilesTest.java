package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.DropBoxActivity;
import com.gartelio.xtongda.content.DropBoxCreateDocuActivity;
import com.gartelio.xtongda.content.DropBoxRootActivity;
import com.gartelio.xtongda.content.FileKnowActivity;
import com.gartelio.xtongda.content.FileKnowDetailActivity;
import com.gartelio.xtongda.content.FileNewActivity;
import com.gartelio.xtongda.content.FilePrivateActivity;
import com.gartelio.xtongda.content.MineDirectoryActivity;
import com.gartelio.xtongda.tbs.FileDisplayActivity;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.activity.DownloadActivity;
import com.gartelio.xtongda.widget.activity.FileManagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnelor.chatdemo.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** File cabinets (public, personal, shared), the netdisk and the local download folder. */
public class FilesTest extends AppTestBase {

    @Before
    public void signedIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The app's folder (Info.PATH) is fixed when first read: keep the phone's storage where it points.
        new File(Info.PATH).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(new File(Info.PATH).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        signIn();
    }

    // ---- public cabinet ----

    @Test
    public void publicCabinetBrowseFoldersAndOpenAFile() throws Exception {
        FileKnowActivity root = open(FileKnowActivity.class, new Intent().putExtra("sortType", "5").putExtra("title", "公共文件柜"));
        waitRows(root, "Rules", "Archive");
        assertFalse("the top has no add button", root.findViewById(R.id.textTitleRight).hasOnClickListeners());

        FileKnowActivity rules = (FileKnowActivity) openRow(root, 0);
        waitRows(rules, "Forms", "Travel policy", "Leave policy");
        assertEquals("Rules", text(rules, R.id.textTitleName));

        Intent toDetail = clickRowForResult(rules, 1);
        assertEquals(FileKnowDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        final FileKnowDetailActivity detail = Robolectric.buildActivity(FileKnowDetailActivity.class, toDetail).setup().get();
        assertEquals("Travel policy", text(detail, R.id.title));
        assertEquals("创建人：Admin Wang", text(detail, R.id.create_people));
        assertEquals("2024-03-01 09:00:00", text(detail, R.id.time));
        waitFor(() -> detail.findViewById(R.id.textTitleRight).getVisibility() == View.VISIBLE);
    }

    @Test
    public void publicCabinetSearchEverywhereAndInsideAFolder() throws Exception {
        FileKnowActivity root = open(FileKnowActivity.class, new Intent().putExtra("sortType", "5").putExtra("title", "公共文件柜"));
        waitRows(root, "Rules", "Archive");
        search(root, "policy");
        waitRows(root, "Travel policy", "Leave policy");

        FileKnowActivity archive = open(FileKnowActivity.class, folder("3", "Archive"));
        waitRows(archive, "2019 report");
        search(archive, "policy");
        waitFor(() -> archive.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void publicCabinetCreateAFolderAndAFile() throws Exception {
        FileKnowActivity rules = open(FileKnowActivity.class, folder("1", "Rules"));
        waitRows(rules, "Forms", "Travel policy", "Leave policy");
        waitFor(() -> rules.findViewById(R.id.textTitleRight).hasOnClickListeners());

        Intent toNewFolder = addMenu(rules, R.id.ll_konw_cfolder);
        DropBoxCreateDocuActivity newFolder = Robolectric.buildActivity(DropBoxCreateDocuActivity.class, toNewFolder).setup().get();
        type(newFolder, R.id.et_know_cfolder_name, "Contracts");
        type(newFolder, R.id.num, "4");
        newFolder.findViewById(R.id.textTitleRight).performClick();
        waitFor(newFolder::isFinishing);
        JSONObject sort = server.store().find("fileSorts", "sortName", "Contracts");
        assertEquals("1", sort.getString("sortParent"));
        assertEquals("5", sort.getString("sortType"));
        returnResult(rules, toNewFolder, newFolder);
        waitRows(rules, "Forms", "Contracts", "Travel policy", "Leave policy");

        Intent toNewFile = addMenu(rules, R.id.ll_know_cfile);
        FileNewActivity newFile = Robolectric.buildActivity(FileNewActivity.class, toNewFile).setup().get();
        type(newFile, R.id.fileName, "Expense policy");
        type(newFile, R.id.fileNum, "R-003");
        type(newFile, R.id.fileContent, "Keep every receipt.");
        newFile.findViewById(R.id.textTitleRight).performClick();
        waitFor(newFile::isFinishing);
        JSONObject file = server.store().find("fileContents", "subject", "Expense policy");
        assertEquals("1", file.getString("sortId"));
        assertEquals("R-003", file.getString("contentNo"));
        assertEquals("Keep every receipt.", file.getString("content"));
        returnResult(rules, toNewFile, newFile);
        waitRows(rules, "Forms", "Contracts", "Travel policy", "Leave policy", "Expense policy");
    }

    @Test
    public void publicCabinetEditAFile() throws Exception {
        FileKnowActivity rules = open(FileKnowActivity.class, folder("1", "Rules"));
        waitRows(rules, "Forms", "Travel policy", "Leave policy");
        final FileKnowDetailActivity detail = Robolectric.buildActivity(FileKnowDetailActivity.class, clickRowForResult(rules, 1))
                .setup().get();
        waitFor(() -> detail.findViewById(R.id.textTitleRight).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.textTitleRight).performClick();
        assertTrue(detail.isFinishing());
        Intent toEdit = shadowOf(detail).getNextStartedActivity();
        FileNewActivity edit = Robolectric.buildActivity(FileNewActivity.class, toEdit).setup().get();
        assertEquals("Trains below 500 km.", text(edit, R.id.fileContent));
        type(edit, R.id.fileName, "Travel policy 2024");
        edit.findViewById(R.id.textTitleRight).performClick();
        waitFor(edit::isFinishing);
        JSONObject file = server.store().find("fileContents", "contentId", "1");
        assertEquals("Travel policy 2024", file.getString("subject"));
        assertFalse(file.getString("seTime").isEmpty());
    }

    @Test
    public void publicCabinetDeleteAFile() throws Exception {
        FileKnowActivity rules = open(FileKnowActivity.class, folder("1", "Rules"));
        waitRows(rules, "Forms", "Travel policy", "Leave policy");
        swipeDelete(rules, 2);
        confirm();
        waitRows(rules, "Forms", "Travel policy");
        assertNull(server.store().find("fileContents", "contentId", "2"));
    }

    @Test
    public void folderWithoutRightsOffersNoAddAndRefusesDelete() throws Exception {
        FileKnowActivity archive = open(FileKnowActivity.class, folder("3", "Archive"));
        waitRows(archive, "2019 report");
        swipeDelete(archive, 0);
        confirm();
        waitFor(() -> "您没有删除权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.store().find("fileContents", "contentId", "3"));
        assertFalse(archive.findViewById(R.id.textTitleRight).hasOnClickListeners());
    }

    @Test
    public void fileWithoutANameIsNotSaved() {
        FileNewActivity newFile = open(FileNewActivity.class,
                new Intent().putExtra("sortId", "1").putExtra("type", "new").putExtra("sortType", "5"));
        type(newFile, R.id.fileNum, "R-009");
        newFile.findViewById(R.id.textTitleRight).performClick();
        assertEquals("请输入文件名称", ShadowToast.getTextOfLatestToast());
        assertFalse(newFile.isFinishing());
        assertEquals(5, server.store().table("fileContents").size());
    }

    @Test
    public void fileOpenedByItsAddressIsLoadedFromTheServer() throws Exception {
        final FileKnowDetailActivity detail = open(FileKnowDetailActivity.class,
                new Intent().putExtra("url", "/newFileContent/getFilePubContent?contentId=2").putExtra("sortType", "5"));
        waitFor(() -> "Leave policy".equals(text(detail, R.id.title)));
        assertEquals("创建人：Admin Wang", text(detail, R.id.create_people));
        waitFor(() -> detail.findViewById(R.id.textTitleRight).getVisibility() == View.VISIBLE);

        // Opened from another kind of list without the edit right, it keeps the button hidden.
        final FileKnowDetailActivity readOnly = open(FileKnowDetailActivity.class, new Intent().putExtra("url",
                "/newFileContent/getFilePubContent?contentId=2").putExtra("sortType", "4").putExtra("type", "1").putExtra("editPriv", 0));
        waitFor(() -> "Leave policy".equals(text(readOnly, R.id.title)));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idleFor(50);
        }
        assertEquals(View.GONE, readOnly.findViewById(R.id.textTitleRight).getVisibility());
    }

    // ---- personal and shared cabinets ----

    @Test
    public void personalCabinetBrowseAndSearch() throws Exception {
        FilePrivateActivity mine = open(FilePrivateActivity.class, new Intent().putExtra("sortType", "4").putExtra("title", "我的文件柜"));
        waitRows(mine, "Plans");

        FilePrivateActivity plans = (FilePrivateActivity) openRow(mine, 0);
        waitRows(plans, "Q3 plan");
        assertEquals(View.GONE, plans.findViewById(R.id.rg_prioth).getVisibility());

        search(mine, "Q3");
        waitRows(mine, "Q3 plan");
    }

    @Test
    public void sharedCabinetListsFoldersOthersShareAndTheirFilesReadOnly() throws Exception {
        FilePrivateActivity mine = open(FilePrivateActivity.class, new Intent().putExtra("sortType", "4").putExtra("title", "我的文件柜"));
        waitRows(mine, "Plans");
        mine.findViewById(R.id.rb_share).performClick();
        waitRows(mine, "Team notes");
        assertEquals(View.GONE, mine.findViewById(R.id.et_search).getVisibility());

        FilePrivateActivity team = (FilePrivateActivity) openRow(mine, 0);
        waitRows(team, "Budget notes");
        FileKnowDetailActivity detail = Robolectric.buildActivity(FileKnowDetailActivity.class, clickRowForResult(team, 0))
                .setup().get();
        assertEquals("Budget notes", text(detail, R.id.title));
        assertEquals(View.GONE, detail.findViewById(R.id.textTitleRight).getVisibility());
    }

    @Test
    public void sharedCabinetOpensWhenMyOwnCabinetIsEmpty() throws Exception {
        synchronized (server.store()) {
            server.store().table("fileContents").removeAll(server.store().where("fileContents", "sortId", "10"));
            server.store().table("fileSorts").removeAll(server.store().where("fileSorts", "sortId", "10"));
        }
        FilePrivateActivity mine = open(FilePrivateActivity.class, new Intent().putExtra("sortType", "4").putExtra("title", "我的文件柜"));
        waitFor(() -> mine.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.rb_share).performClick();
        waitRows(mine, "Team notes");
    }

    @Test
    public void personalFolderNamedLikeAnExistingOneIsRefused() throws Exception {
        final DropBoxCreateDocuActivity create = open(DropBoxCreateDocuActivity.class, new Intent().putExtra("fileType", "file")
                .putExtra("sortType", "4").putExtra("sortParent", "0").putExtra("title", "新建文件夹"));
        create.findViewById(R.id.textTitleRight).performClick();
        assertEquals("请输入文件夹名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_know_cfolder_name, "Plans");
        type(create, R.id.num, "2");
        create.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> "该文件夹已经存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        assertEquals(1, server.store().where("fileSorts", "sortName", "Plans").size());
    }

    // ---- netdisk ----

    @Test
    public void netdiskRootsLeadToAFolderAndItsSubfolder() throws Exception {
        DropBoxRootActivity roots = open(DropBoxRootActivity.class, new Intent().putExtra("title", "网络硬盘"));
        waitRows(roots, "Shared disk", "Archive disk");
        DropBoxActivity shared = (DropBoxActivity) openRow(roots, 0);
        waitRows(shared, "docs", "old");
        assertEquals(View.VISIBLE, shared.findViewById(R.id.textTitleRight).getVisibility());
        DropBoxActivity docs = (DropBoxActivity) openRow(shared, 0);
        waitRows(docs, "readme.txt");
    }

    @Test
    public void netdiskPreviewAndDownloadAFile() throws Exception {
        DropBoxActivity docs = disk("/shared/docs", 1, true);
        waitRows(docs, "readme.txt");
        clickRow(docs, 0);
        popup().findViewById(R.id.pop_file_preview).performClick();
        Intent toPreview = shadowOf(docs).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), toPreview.getComponent().getClassName());
        final FileDisplayActivity preview = Robolectric.buildActivity(FileDisplayActivity.class, toPreview).setup().get();
        waitFor(() -> hasText(preview.getWindow().getDecorView(), "Welcome to the shared disk."));

        clickRow(docs, 0);
        popup().findViewById(R.id.pop_file_download).performClick();
        Intent toDownload = shadowOf(docs).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), toDownload.getComponent().getClassName());
        final File saved = new File(Info.PATH + "Download", "readme.txt");
        saved.delete();
        Robolectric.buildActivity(DownloadActivity.class, toDownload).setup();
        waitFor(saved::exists);
        assertEquals("Welcome to the shared disk.", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // Opening a file leaves the screen on its folder: a new folder still goes there.
        assertEquals("/shared/docs", addMenu(docs, R.id.ll_konw_cfolder).getStringExtra("path"));
    }

    @Test
    public void netdiskUploadAFileIntoAFolder() throws Exception {
        DropBoxActivity docs = disk("/shared/docs", 1, true);
        waitRows(docs, "readme.txt");
        docs.findViewById(R.id.textTitleRight).performClick();
        popup().findViewById(R.id.ll_know_cfile).performClick();
        popup().findViewById(R.id.file_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(docs).getNextStartedActivityForResult();
        assertEquals(FileManagerActivity.class.getName(), pick.intent.getComponent().getClassName());

        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        Files.write(local.toPath(), "netdisk plan".getBytes(StandardCharsets.UTF_8));
        shadowOf(docs).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("file", new HashSet<>(Arrays.asList(local.getPath()))));
        waitRows(docs, "plan.txt", "readme.txt");
        JSONObject stored = server.store().find("netdiskFiles", "path", "/shared/docs/plan.txt");
        assertEquals("netdisk plan", new String((byte[]) stored.get("data"), StandardCharsets.UTF_8));
    }

    @Test
    public void netdiskDeleteAFolderAndAFile() throws Exception {
        DropBoxActivity shared = disk("/shared", 1, true);
        waitRows(shared, "docs", "old");
        swipeDelete(shared, 1);
        confirm();
        waitRows(shared, "docs");
        assertNull(server.store().find("netdiskFiles", "path", "/shared/old"));
        assertNull(server.store().find("netdiskFiles", "path", "/shared/old/notes.txt"));

        DropBoxActivity docs = disk("/shared/docs", 1, true);
        waitRows(docs, "readme.txt");
        swipeDelete(docs, 0);
        confirm();
        waitFor(() -> server.store().find("netdiskFiles", "path", "/shared/docs/readme.txt") == null);
    }

    @Test
    public void netdiskTwoDeletesInARowEachRemoveTheirOwnRow() throws Exception {
        DropBoxActivity shared = disk("/shared", 1, true);
        waitRows(shared, "docs", "old");
        swipeDelete(shared, 0);
        confirm();
        // The first answer is in before the second delete is asked.
        Thread.sleep(500);
        swipeDelete(shared, 1);
        confirm();
        waitRows(shared);
        assertNull(server.store().find("netdiskFiles", "path", "/shared/docs"));
        assertNull(server.store().find("netdiskFiles", "path", "/shared/old"));
    }

    @Test
    public void netdiskCreateAFolder() throws Exception {
        DropBoxActivity shared = disk("/shared", 1, true);
        waitRows(shared, "docs", "old");
        Intent toCreate = addMenu(shared, R.id.ll_konw_cfolder);
        DropBoxCreateDocuActivity create = Robolectric.buildActivity(DropBoxCreateDocuActivity.class, toCreate).setup().get();
        assertEquals("/shared", text(create, R.id.et_know_cfolder_num));
        type(create, R.id.et_know_cfolder_name, "reports");
        create.findViewById(R.id.textTitleRight).performClick();
        waitFor(create::isFinishing);
        assertEquals("DIR", server.store().find("netdiskFiles", "path", "/shared/reports").getString("type"));
        returnResult(shared, toCreate, create);
        waitRows(shared, "docs", "old", "reports");
    }

    @Test
    public void readOnlyDiskHidesCreateDeleteAndDownload() throws Exception {
        DropBoxActivity archive = disk("/archive", 2, false);
        waitRows(archive, "2019.txt");
        assertEquals(View.GONE, archive.findViewById(R.id.textTitleRight).getVisibility());
        View row = row(archive, 0);
        assertEquals(View.GONE, row.findViewById(R.id.ll_email_del).getVisibility());
        clickRow(archive, 0);
        assertEquals(View.GONE, popup().findViewById(R.id.pop_file_download).getVisibility());
    }

    // ---- local downloads ----

    @Test
    public void localDownloadsListOpenAndDelete() throws Exception {
        File dir = new File(FileUtil.getDownPath());
        for (File f : dir.listFiles()) f.delete();
        new File(dir, "scans").mkdirs();
        File memo = new File(dir, "memo.txt");
        Files.write(memo.toPath(), "memo".getBytes(StandardCharsets.UTF_8));
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);

        MineDirectoryActivity downloads = open(MineDirectoryActivity.class, new Intent());
        ListView list = (ListView) downloads.findViewById(R.id.mListView);
        assertEquals(Arrays.asList("scans", "memo.txt"), names(list.getAdapter(), list, R.id.tv_fileName));

        shadowOf(list).performItemClick(1);
        chooseInDialog(0);
        Intent opened = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString().endsWith("memo.txt"));

        shadowOf(list).performItemClick(1);
        chooseInDialog(1);
        assertFalse(memo.exists());
        assertEquals(Arrays.asList("scans"), names(list.getAdapter(), list, R.id.tv_fileName));
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent folder(String id, String title) {
        return new Intent().putExtra("id", id).putExtra("sortType", "5").putExtra("sortParent", id).putExtra("title", title);
    }

    private static DropBoxActivity disk(String path, int diskId, boolean manage) {
        return open(DropBoxActivity.class, new Intent().putExtra("path", path).putExtra("diskId", diskId)
                .putExtra("title", path).putExtra("showPrive", true).putExtra("newPrive", manage)
                .putExtra("deletePrive", manage).putExtra("downPrive", manage));
    }

    /** The screen's list: the refreshable list of a pull-to-refresh list, else the plain one. */
    private static ListView list(Activity a) {
        View v = a.findViewById(R.id.listview);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    private static ListAdapter rowsAdapter(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int offset(ListView lv) {
        return lv.getAdapter() instanceof HeaderViewListAdapter ? lv.getHeaderViewsCount() : 0;
    }

    private static List<String> names(Adapter adapter, ViewGroup parent, int nameId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, parent).findViewById(nameId)).getText().toString());
        }
        return out;
    }

    /** Waits until the screen's list shows exactly these names (folders and files) and is visible. */
    private static void waitRows(Activity a, String... expected) throws Exception {
        final ListView lv = list(a);
        final View shown = a.findViewById(R.id.listview);
        waitFor(() -> shown.getVisibility() == View.VISIBLE
                && names(rowsAdapter(lv), lv, R.id.tv_know_name).equals(Arrays.asList(expected)));
    }

    private static View row(Activity a, int index) {
        ListView lv = list(a);
        return rowsAdapter(lv).getView(index, null, lv);
    }

    private static void clickRow(Activity a, int index) {
        ListView lv = list(a);
        shadowOf(lv).performItemClick(index + offset(lv));
    }

    /** Clicks a folder row and opens the screen it starts. */
    private static Activity openRow(Activity a, int index) {
        clickRow(a, index);
        Intent next = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent clickRowForResult(Activity a, int index) {
        clickRow(a, index);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static void swipeDelete(Activity a, int index) {
        row(a, index).findViewById(R.id.ll_email_del).performClick();
    }

    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.view_dialog_left).performClick();
    }

    private static void chooseInDialog(int item) {
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(choices).performItemClick(item);
    }

    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static boolean hasText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /** Opens the title's add menu and picks an entry; returns the screen it starts for a result. */
    private static Intent addMenu(Activity a, int entry) {
        a.findViewById(R.id.textTitleRight).performClick();
        popup().findViewById(entry).performClick();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static void returnResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void search(Activity a, String word) {
        EditText search = (EditText) a.findViewById(R.id.et_search);
        search.setText(word);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
