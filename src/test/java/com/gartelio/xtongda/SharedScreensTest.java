package com.gartelio.xtongda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.DownloadActivity2;
import com.gartelio.xtongda.content.DownloadActivity3;
import com.gartelio.xtongda.content.DownloadActivity4;
import com.gartelio.xtongda.content.EmailWriteActivity;
import com.gartelio.xtongda.content.LookFlowChartActivity;
import com.gartelio.xtongda.content.QRShowActivity;
import com.gartelio.xtongda.content.VideoViewTestActivity;
import com.gartelio.xtongda.content.WebActivity;
import com.gartelio.xtongda.content.WebActivity2;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.tbs.FileDisplayActivity;
import com.gartelio.xtongda.tbs.SuperFileView2;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.activity.DownloadActivity;
import com.gartelio.xtongda.widget.activity.FileManagerActivity;
import com.gartelio.xtongda.widget.activity.ImageActivity;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Web module, QR result, attachments (viewer, in-app preview, download, forward), downloads, file and photo picking, video. */
public class SharedScreensTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneStorage() {
        // The app's folder (Info.PATH) is fixed when first read: keep the phone's storage where it points.
        File external = new File(Info.PATH).getParentFile();
        new File(Info.PATH).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A viewer app for any file, so downloads can be opened.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void moduleOpensWithTheSessionAndItsBridgeShowsChartAndTime() throws Exception {
        signIn();
        WebActivity web = openWeb("/hr/page/hrIndex?USER_ID=admin");
        String address = server.url() + "/hr/page/hrIndex?USER_ID=admin";
        assertEquals("人事档案", ((TextView) web.findViewById(R.id.textTitleName)).getText().toString());
        assertTrue(lastUrl(web).startsWith(address + "&lang="));
        assertTrue(lastUrl(web).endsWith("&JSESSIONID1=" + pref("JSESSIONID1") + "&Androidlls=Androidlls"));
        assertTrue(CookieManager.getInstance().getCookie(address).contains("JSESSIONID=" + pref("JSESSIONID")));

        web.lookFlowChart("/flow/chart?runId=3");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent chart = shadowOf(web).getNextStartedActivity();
        assertEquals(LookFlowChartActivity.class.getName(), chart.getComponent().getClassName());
        LookFlowChartActivity chartScreen = Robolectric.buildActivity(LookFlowChartActivity.class, chart).setup().get();
        assertEquals(server.url() + "/flow/chart?runId=3",
                shadowOf((WebView) chartScreen.findViewById(R.id.activity_webview)).getLastLoadedUrl());

        web.setSelectTime("0");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("javascript:timeclickjs('" + today + "')", lastUrl(web));
    }

    @Test
    public void addImageUploadsAFilePickedOnThePhoneAndHandsItsRecordToThePage() throws Exception {
        signIn();
        byte[] plan = "三月工作计划".getBytes(StandardCharsets.UTF_8);
        File docs = new File(Environment.getExternalStorageDirectory(), "docs");
        File file = write(new File(docs, "plan.txt"), plan);
        WebActivity web = openWeb("/workPlan/index");
        IntentForResult pick = addImageBy(web, R.id.file_add);
        assertEquals(FileManagerActivity.class.getName(), pick.intent.getComponent().getClassName());

        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, pick.intent).setup().get();
        clickRow(files, docs.getPath());
        clickRow(files, file.getPath());
        TextView done = (TextView) files.findViewById(R.id.textTitleRight2);
        assertEquals(files.getString(R.string.text_complete) + "(1/9)", done.getText().toString());
        done.performClick();
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());

        waitFor(() -> lastUrl(web).startsWith("javascript:imgupload("));
        JSONObject stored = server.store().table("attachments").getJSONObject(0);
        assertEquals("H5", stored.getString("module"));
        assertArrayEquals(plan, (byte[]) stored.get("data"));
        assertEquals("javascript:imgupload('" + server.url() + "/download?" + stored.getString("attUrl")
                + ",','plan.txt,','0','')", lastUrl(web));
    }

    @Test
    public void aPhotoFromTheAlbumIsCompressedAndUploaded() throws Exception {
        signIn();
        File picture = write(new File(Environment.getExternalStorageDirectory(), "DCIM/p1.png"), png(800, 600, Color.BLUE));
        WebActivity web = openWeb("/workPlan/index");
        IntentForResult pick = addImageBy(web, R.id.photo_file);
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Collections.singletonList(picture.getPath()))));

        waitFor(() -> lastUrl(web).startsWith("javascript:imgupload("));
        JSONObject stored = server.store().table("attachments").getJSONObject(0);
        assertEquals("1", stored.getString("is_image"));
        assertTrue(stored.getString("attachName").endsWith(".jpg"));
        assertNotNull(BitmapFactory.decodeByteArray((byte[]) stored.get("data"), 0, ((byte[]) stored.get("data")).length));
        assertTrue(lastUrl(web).startsWith("javascript:imgupload('" + server.url() + "/xs?" + stored.getString("attUrl")));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsCompressedAndUploaded() throws Exception {
        signIn();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        WebActivity web = openWeb("/workPlan/index");
        IntentForResult shoot = addImageBy(web, R.id.play_photo_file);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(Info.PHOTO_DIR, output.getLastPathSegment()), png(3400, 2000, Color.RED));
        shadowOf(web).receiveResult(shoot.intent, Activity.RESULT_OK, null);

        waitFor(() -> lastUrl(web).startsWith("javascript:imgupload("));
        JSONObject stored = server.store().table("attachments").getJSONObject(0);
        assertTrue(stored.getString("attachName").endsWith(".jpg"));
        byte[] sent = (byte[]) stored.get("data");
        assertTrue(BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth() < 3400);
    }

    @Test
    public void aScannedTextShowsAndAnAddressOpensWithTheUser() throws Exception {
        signIn();
        QRShowActivity text = Robolectric.buildActivity(QRShowActivity.class,
                new Intent(app, QRShowActivity.class).putExtra("data", "设备编号 A-0301")).setup().get();
        TextView result = (TextView) text.findViewById(R.id.look_qr_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("设备编号 A-0301", result.getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.webview).getVisibility());

        String address = server.url() + "/ContractNoView/loginIndex";
        QRShowActivity page = Robolectric.buildActivity(QRShowActivity.class,
                new Intent(app, QRShowActivity.class).putExtra("data", address)).setup().get();
        assertEquals(address + "?userId=" + pref("userId"),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.look_qr_result).getVisibility());
    }

    @Test
    public void imageAttachmentsOpenInTheViewerWhichSavesToTheAlbum() throws Exception {
        signIn();
        WebActivity host = openWeb("/notice/notificAtion");
        byte[] second = png(60, 40, Color.GREEN);
        Attachment a = upload(host, "site1.png", png(40, 30, Color.YELLOW));
        Attachment b = upload(host, "site2.png", second);
        host.showpop(Arrays.asList(a, b), b, 1);
        clickInPopup(R.id.pop_file_preview);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(a.getFile_real_path() + "," + b.getFile_real_path(), open.getStringExtra("picurl"));

        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.text_page)).getText().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.gestureimage_viewpager);
        assertEquals(1, pager.getCurrentItem());
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        pager.getChildAt(0).findViewById(R.id.gestureimageview).performLongClick();
        clickInPopup(R.id.pop_file_download);
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/site2.png");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("site2.png\""));
        assertArrayEquals(second, Files.readAllBytes(saved.toPath()));
        assertEquals(saved.getPath(), new File(gallery.added.get(0).getAsString(MediaStore.MediaColumns.DATA)).getPath());
    }

    /** The phone's gallery, keeping the pictures added to it. */
    public static class Gallery extends ContentProvider {
        final List<ContentValues> added = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added.add(values);
            return ContentUris.withAppendedId(uri, added.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aFileAttachmentPreviewsInTheAppAndDownloadsIntoTheAppFolderAndOpens() throws Exception {
        signIn();
        WebActivity host = openWeb("/notice/notificAtion");
        String minutes = "会议纪要：周五前交计划";
        Attachment doc = upload(host, "会议 纪要.txt", minutes.getBytes(StandardCharsets.UTF_8));
        host.overLookFile(doc.getFile_real_path(), doc.getAttachName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickInPopup(R.id.pop_file_preview);
        FileDisplayActivity preview = Robolectric.buildActivity(FileDisplayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        SuperFileView2 shown = (SuperFileView2) preview.findViewById(R.id.mSuperFileView);
        waitFor(() -> shown.getChildAt(0) instanceof ScrollView);
        assertEquals(minutes, ((TextView) ((ScrollView) shown.getChildAt(0)).getChildAt(0)).getText().toString());

        host.showpop(Collections.singletonList(doc), doc, 0);
        clickInPopup(R.id.pop_file_download);
        Intent down = shadowOf(host).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), down.getComponent().getClassName());
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, down).setup().get();
        waitFor(download::isFinishing);
        assertTrue(((TextView) download.findViewById(R.id.tv)).getText().toString().endsWith("100%"));
        assertEquals(download.getString(R.string.file_down), ShadowToast.getTextOfLatestToast());
        assertEquals(minutes, new String(Files.readAllBytes(new File(Info.PATH + "Download/会议 纪要.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("text/plain", shadowOf(download).getNextStartedActivity().getType());
    }

    @Test
    public void forwardingAnAttachmentOpensANewEmailWithItAttached() throws Exception {
        signIn();
        WebActivity host = openWeb("/notice/notificAtion");
        byte[] data = "预算表".getBytes(StandardCharsets.UTF_8);
        Attachment doc = upload(host, "budget.csv", data);
        host.showpop(Collections.singletonList(doc), doc, 0);
        clickInPopup(R.id.pop_file_forward);
        waitFor(() -> startedClass(host) == EmailWriteActivity.class);
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(4, mail.getIntExtra("chooseintent", 0));
        assertEquals("budget.csv", mail.getStringExtra("fileName"));
        assertArrayEquals(data, Files.readAllBytes(new File(mail.getStringExtra("filePath")).toPath()));
    }

    @Test
    public void eachDownloadScreenSavesTheFileAsItsCallerAsksAndOpensIt() throws Exception {
        signIn();
        WebActivity host = openWeb("/notice/notificAtion");
        byte[] data = "版本说明".getBytes(StandardCharsets.UTF_8);
        Attachment doc = upload(host, "计划书.doc", data);

        // A file without a size (BaseActivity.showfile) goes to the cache through DownloadActivity2.
        doc.setSize("");
        host.showfile(Collections.singletonList(doc), doc, 0);
        Intent second = shadowOf(host).getNextStartedActivity();
        assertEquals(DownloadActivity2.class.getName(), second.getComponent().getClassName());
        assertDownloads(DownloadActivity2.class, second, Info.PATH + "CaChe/计划书.doc", data, "application/msword");

        // The app update (SettingActivity): regUrl + "/" + the server's file path, saved as Xoa.apk.
        Intent update = new Intent(app, DownloadActivity3.class)
                .putExtra("url", server.url() + "/download?" + doc.getAttUrl()).putExtra("filename", "Xoa.apk")
                .putExtra("mime", "apk").putExtra("location_folder", "reader");
        assertDownloads(DownloadActivity3.class, update, Info.PATH + "CaChe/Xoa.apk", data, "application/vnd.android.package-archive");

        // A form's attachment link (workflow forms): the name comes encoded from the address.
        String url = server.url() + "/download?" + doc.getAttUrl();
        Intent form = new Intent(app, DownloadActivity4.class).putExtra("url", url).putExtra("mime", "doc")
                .putExtra("location_folder", "down").putExtra("filename", url.split("ATTACHMENT_NAME=")[1]);
        assertDownloads(DownloadActivity4.class, form, Info.PATH + "Download/计划书.doc", data, "application/msword");
    }

    @Test
    public void aVideoAttachmentIsFetchedOnceAndPlayed() throws Exception {
        signIn();
        WebActivity host = openWeb("/notice/notificAtion");
        byte[] data = new byte[4096];
        Arrays.fill(data, (byte) 7);
        Attachment clip = upload(host, "clip.mp4", data);
        VideoViewTestActivity player = Robolectric.buildActivity(VideoViewTestActivity.class,
                new Intent(app, VideoViewTestActivity.class).putExtra("path", clip.getFile_real_path())).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("clip.mp4"));
        assertArrayEquals(data, Files.readAllBytes(new File(Info.PATH + "CaChe/clip.mp4").toPath()));
    }

    @Test
    public void aMissingFileShowsTheDownloadFailure() throws Exception {
        signIn();
        Intent intent = new Intent(app, DownloadActivity.class)
                .putExtra("url", server.url() + "/download?AID=99&ATTACHMENT_ID=1&ATTACHMENT_NAME=gone.txt")
                .putExtra("filename", "gone.txt").putExtra("mime", "txt").putExtra("size", "1KB")
                .putExtra("location_folder", "down");
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        TextView state = (TextView) download.findViewById(R.id.tv);
        waitFor(() -> download.getString(R.string.down_error).equals(state.getText().toString()));
        assertFalse(download.isFinishing());
        assertFalse(new File(Info.PATH + "Download/gone.txt").exists());
    }

    @Test
    public void theFilePickerRefusesMoreFilesThanAsked() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "pick");
        File one = write(new File(dir, "a.txt"), new byte[]{1});
        File two = write(new File(dir, "b.txt"), new byte[]{2});
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class,
                new Intent(app, FileManagerActivity.class).putExtra("fileSize", 1)).setup().get();
        clickRow(files, dir.getPath());
        clickRow(files, one.getPath());
        clickRow(files, two.getPath());
        assertEquals(files.getString(R.string.fileTip) + 1 + files.getString(R.string.fileTip2), ShadowToast.getTextOfLatestToast());
        files.findViewById(R.id.textTitleRight2).performClick();
        assertEquals(Collections.singleton(one.getPath()), shadowOf(files).getResultIntent().getSerializableExtra("file"));
    }

    @Test
    public void anOutsideAddressOfTheMenuOpensAsGiven() {
        String address = "http://portal.example/work?USER_ID=admin";
        WebActivity2 page = Robolectric.buildActivity(WebActivity2.class, new Intent(app, WebActivity2.class)
                .putExtra("url", address).putExtra("title", "门户")).setup().get();
        assertEquals("门户", ((TextView) page.findViewById(R.id.textTitleName)).getText().toString());
        assertEquals(address, shadowOf((WebView) page.findViewById(R.id.activity_webview)).getLastLoadedUrl());
    }

    private <T extends Activity> void assertDownloads(Class<T> screen, Intent intent, String path, byte[] data, String type)
            throws Exception {
        T download = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(download::isFinishing);
        assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
        assertEquals(type, shadowOf(download).getNextStartedActivity().getType());
    }

    private WebActivity openWeb(String path) {
        return Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("url", server.url() + path).putExtra("title", "人事档案")).setup().get();
    }

    private static String lastUrl(WebActivity web) {
        return String.valueOf(shadowOf((WebView) web.findViewById(R.id.activity_webview)).getLastLoadedUrl());
    }

    /** The page asks to add a file (addImage); the user taps one choice of the popup. */
    private IntentForResult addImageBy(WebActivity web, int choice) {
        web.addImage("imgupload", "0");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickInPopup(choice);
        return shadowOf(web).getNextStartedActivityForResult();
    }

    private void clickInPopup(int id) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void clickRow(FileManagerActivity files, String path) {
        ListView list = files.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (path.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + path);
    }

    /** Stores a file on the server through the app's upload request, prepared as detail screens prepare attachments. */
    private Attachment upload(BaseActivity host, String name, byte[] data) throws Exception {
        File file = write(new File(app.getCacheDir(), "up/" + name), data);
        RequestParams params = new RequestParams();
        params.put("module", "notify");
        params.put("file", new File[]{file});
        params.put("company", "xoa1001");
        AtomicReference<String> answer = new AtomicReference<>();
        host.RequestPost_UpLoadFile(Info.UpFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                answer.set(response.toString());
            }

            @Override
            public void onFailure(Object error) {
                answer.set("failed: " + error);
            }
        });
        waitFor(() -> answer.get() != null);
        JSONArray records = JSON.parseObject(answer.get()).getJSONArray("obj");
        return host.setAttachment(JSON.parseArray(records.toString(), Attachment.class).get(0));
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
