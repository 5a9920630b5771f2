package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gartelio.xtongda.activity.LoginActivity;
import com.gartelio.xtongda.activity.LogoActivity;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.activity.SetMyAddressActivity;
import com.gartelio.xtongda.content.DownloadActivity3;
import com.gartelio.xtongda.content.FindNewpassActivity;
import com.gartelio.xtongda.content.LanguageSettingActivity;
import com.gartelio.xtongda.content.MineDirectoryActivity;
import com.gartelio.xtongda.content.MoreAboutWeActivity;
import com.gartelio.xtongda.content.MyMessageActivity;
import com.gartelio.xtongda.content.SettingActivity;
import com.gartelio.xtongda.content.TraceActivity;
import com.gartelio.xtongda.receiver.PushService;
import com.gartelio.xtongda.rtpollingdemo.PollingService;
import com.gartelio.xtongda.service.CallService;
import com.gartelio.xtongda.rtpollingdemo.PollingUtils;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.SPUtil;
import com.google.zxing.client.android.CaptureActivity2;
import com.huawei.hms.support.api.push.PushReceiver;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The More tab, settings, fingerprint login, about, the push receivers and the count polling. */
public class MoreTest extends AppTestBase {
    private Application app;
    private ShadowFingerprintManager finger;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new File(Info.PATH).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(new File(Info.PATH).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        finger = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        // the phone's notification sound, which the polling service plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    // ---- the More tab ----

    @Test
    public void moreTabShowsTheUserAndOpensEachRow() throws Exception {
        signIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_more).performClick();
        idleFor(0);
        assertEquals(pref("userName"), text(main, R.id.name));
        assertFalse(pref("userName").isEmpty());
        assertEquals(pref("userPrivName"), text(main, R.id.role));

        assertEquals(SettingActivity.class.getName(), open(main, R.id.setting).getComponent().getClassName());
        Intent profile = open(main, R.id.info_edit);
        assertEquals(MyMessageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("0", profile.getStringExtra("flag"));
        assertEquals(pref("uid"), profile.getStringExtra("uid"));
        Intent scanner = open(main, R.id.more_scanner);
        assertEquals(CaptureActivity2.class.getName(), scanner.getComponent().getClassName());
        assertTrue(scanner.getBooleanExtra("use_defualt_isbn_activity", false));
        assertEquals(MineDirectoryActivity.class.getName(), open(main, R.id.more_phone).getComponent().getClassName());
        assertEquals(TraceActivity.class.getName(), open(main, R.id.more_foot).getComponent().getClassName());
        Intent password = open(main, R.id.editpsw);
        assertEquals(FindNewpassActivity.class.getName(), password.getComponent().getClassName());
        assertEquals("修改密码", password.getStringExtra("title"));
        Intent address = open(main, R.id.web_setting);
        assertEquals(SetMyAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("changeUrl", address.getStringExtra("changeUrl"));
        Intent language = open(main, R.id.language_setting);
        assertEquals(LanguageSettingActivity.class.getName(), language.getComponent().getClassName());
        assertEquals("setLang", language.getStringExtra("flag"));
        assertEquals(MoreAboutWeActivity.class.getName(), open(main, R.id.about).getComponent().getClassName());
    }

    @Test
    public void theLanguageChosenFromMoreIsWhatTheScreensShow() throws Exception {
        signIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_more).performClick();
        idleFor(0);
        Intent language = open(main, R.id.language_setting);
        final LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class, language).setup().get();
        shadowOf((android.widget.ListView) screen.findViewById(R.id.listview)).performItemClick(1);
        screen.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> startedClass(screen) == MainTabActivity.class);
        LanguageSettingActivity again = Robolectric.buildActivity(LanguageSettingActivity.class, language).setup().get();
        assertEquals("語言設定", text(again, R.id.textTitleName));
        assertEquals("儲存", again.getString(R.string.save));
    }

    @Test
    public void aboutShowsTheVersion() {
        MoreAboutWeActivity about = Robolectric.buildActivity(MoreAboutWeActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.textTitleName));
        assertEquals("版本：1.0.0", text(about, R.id.aboutwe_version));
    }

    // ---- settings ----

    @Test
    public void aNewerVersionIsOfferedAndItsPackageDownloads() throws Exception {
        signIn();
        server.store().setting("appRelease").put("softVersionAndroidNO", "1.0.1");
        final SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0.0", text(set, R.id.check_update_version));
        waitFor(() -> set.findViewById(R.id.check_update_point).getVisibility() == View.VISIBLE);

        set.findViewById(R.id.check_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Dialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) tip.findViewById(R.id.view_dialog_title)).getText().toString().contains("1.0.1"));
        tip.findViewById(R.id.view_dialog_left).performClick();
        Intent download = shadowOf(set).getNextStartedActivity();
        assertEquals(DownloadActivity3.class.getName(), download.getComponent().getClassName());
        assertEquals(server.url() + "/app/XTongDa.apk", download.getStringExtra("url"));
        assertEquals("Xoa.apk", download.getStringExtra("filename"));

        // the phone's package installer opens what was downloaded
        ComponentName installer = new ComponentName("com.example.installer", "com.example.installer.Install");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apk);
        DownloadActivity3 loader = Robolectric.buildActivity(DownloadActivity3.class, download).setup().get();
        waitFor(loader::isFinishing);
        assertEquals("XTongDa 1.0.1", new String(Files.readAllBytes(new File(Info.PATH + "CaChe/Xoa.apk").toPath()),
                StandardCharsets.UTF_8));
        assertEquals("application/vnd.android.package-archive", shadowOf(loader).getNextStartedActivity().getType());
    }

    @Test
    public void theSameVersionSaysItIsTheLatest() throws Exception {
        signIn();
        final SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.check_update).performClick();
        waitFor(() -> "您当前使用的版本为最新版本，暂无更新。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, set.findViewById(R.id.check_update_point).getVisibility());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue("no download is offered", offer == null || !offer.isShowing());
    }

    @Test
    public void clearingTheCacheDeletesItsFiles() throws Exception {
        File cache = new File(Info.PATH + Info.GSBCACHE);
        cache.mkdirs();
        for (File f : cache.listFiles()) {
            f.delete();
        }
        final File old = new File(cache, "old.jpg");
        Files.write(old.toPath(), new byte[2048]);
        ChatMessageBean chat = new ChatMessageBean();
        chat.setUserContent("你好");
        new ChatDbManager().insert(chat);
        final SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> "2 KB".equals(text(set, R.id.mCleanCache_tv)) || "2.0 KB".equals(text(set, R.id.mCleanCache_tv)));

        set.findViewById(R.id.clearLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(() -> !old.exists() && text(set, R.id.mCleanCache_tv).startsWith("0"));
        assertTrue(new ChatDbManager().loadAll().isEmpty());
    }

    @Test
    public void logOutEndsTheSessionAndShowsTheLogin() throws Exception {
        signIn();
        String token = pref("JSESSIONID");
        assertNotNull(server.store().session(token));
        JPushInterface.setAliasAndTags(app, "admin", null, null);
        final SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.view_dialog_left).performClick();
        waitFor(() -> startedClass(set) == LoginActivity.class);
        assertNull(server.store().session(token));
        assertFalse(Cfg.loadBool(app, "login", true));
        assertNull("the push alias is gone", JPushInterface.getAlias(app));
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // ---- fingerprint login ----

    @Test
    public void fingerprintLoginTurnedOnInSettingsLogsInWhenTheFingerMatches() throws Exception {
        signIn();
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.INVISIBLE, set.findViewById(R.id.tv_nonsupport).getVisibility());
        set.findViewById(R.id.iv_fingerprint_login_switch).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify.isShowing());
        assertEquals("请验证指纹", ((TextView) verify.findViewById(R.id.dialog_fingerprint_content)).getText().toString());
        finger.authenticationSucceeds();
        idleFor(0);
        assertFalse(verify.isShowing());
        assertTrue(SPUtil.getInstance().getBoolean("sp_had_open_fingerprint_login"));
        assertEquals("指纹登录已开启", ShadowToast.getTextOfLatestToast());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_fingerprint_login).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        finger.authenticationSucceeds();
        waitFor(() -> startedClass(login) == MainTabActivity.class);
        assertTrue("the same user keeps it on", SPUtil.getInstance().getBoolean("sp_had_open_fingerprint_login"));
    }

    @Test
    public void aFingerThatDoesNotMatchDoesNotLogIn() throws Exception {
        SPUtil.getInstance().putBoolean("sp_had_open_fingerprint_login", true);
        SPUtil.getInstance().putString("sp_local_fingerprint_info", com.gartelio.xtongda.utils.FingerprintUtil.getFingerprintInfoString(app));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog verify = ShadowDialog.getLatestDialog();
        finger.authenticationFails();
        idleFor(0);
        assertTrue(verify.isShowing());
        assertEquals("指纹不匹配", ((TextView) verify.findViewById(R.id.dialog_fingerprint_content)).getText().toString());
        idleFor(500);
        assertNull(startedClass(login));
    }

    @Test
    public void fingerprintLoginAsksForThePasswordAfterTheFingersChanged() throws Exception {
        SPUtil.getInstance().putBoolean("sp_had_open_fingerprint_login", true);
        SPUtil.getInstance().putString("sp_local_fingerprint_info", com.gartelio.xtongda.utils.FingerprintUtil.getFingerprintInfoString(app));
        finger.setDefaultFingerprints(2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.fingerprintChangeTip),
                ((TextView) tip.findViewById(R.id.dialog_tip_content)).getText().toString());
        tip.findViewById(R.id.dialog_tip_confirm).performClick();
        assertFalse(SPUtil.getInstance().getBoolean("sp_had_open_fingerprint_login"));
        assertFalse(login.findViewById(R.id.iv_fingerprint_login).isEnabled());
    }

    @Test
    public void fingerprintLoginCanBeTurnedOffAndIsRefusedWithoutTheHardware() throws Exception {
        SPUtil.getInstance().putBoolean("sp_had_open_fingerprint_login", true);
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.iv_fingerprint_login_switch).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("确定关闭指纹登录?", ((TextView) tip.findViewById(R.id.dialog_tip_content)).getText().toString());
        tip.findViewById(R.id.dialog_tip_confirm).performClick();
        assertFalse(SPUtil.getInstance().getBoolean("sp_had_open_fingerprint_login"));

        finger.setIsHardwareDetected(false);
        SettingActivity none = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_nonsupport).getVisibility());
        assertFalse(none.findViewById(R.id.iv_fingerprint_login_switch).isEnabled());
    }

    // ---- push receivers ----

    @Test
    public void anXgNotificationShowsRefreshesAndOpensTheApp() throws Exception {
        deliver(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.TYPE, "notification").putExtra("title", "OA").putExtra("content", "您有新邮件"));
        Notification n = onlyNotification();
        assertEquals("您有新邮件", shadowOf(n).getContentText().toString());
        assertTrue(sentUpdate());

        tap(n);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aJPushNotificationShowsRefreshesAndOpensTheTabsWithItsExtras() throws Exception {
        Intent message = new Intent().putExtra("cn.jpush.android.ALERT", "您有新的待办")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"workflow\"}");
        Robolectric.buildService(PushService.class, message).create().startCommand(0, 1);
        deliver(lastBroadcast());
        Notification n = onlyNotification();
        assertEquals("您有新的待办", shadowOf(n).getContentText().toString());
        assertTrue(sentUpdate());

        tap(n);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("liusess", started.getStringExtra("liu"));
        assertEquals("{\"type\":\"workflow\"}", started.getStringExtra("cn.jpush.android.EXTRA"));
    }

    @Test
    public void aHuaweiNotificationTapOpensTheTabsAndClearsIt() throws Exception {
        deliver(new Intent(PushReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("pushMsg", "会议通知").putExtra("pushNotifyId", 7));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("会议通知", shadowOf(n).getContentText().toString());

        tap(n);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("action.updateUI", started.getAction());
        assertEquals("wonderfullpush", started.getData().getScheme());
        assertEquals(MainTabActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertNull(shadowOf(nm).getNotification(7));
    }

    @Test
    public void aXiaomiNotificationTapOpensTheApp() throws Exception {
        deliver(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra("title", "OA").putExtra("description", "新公告"));
        Notification n = onlyNotification();
        assertEquals("新公告", shadowOf(n).getContentText().toString());
        n.contentIntent.send();
        idleFor(0);
        assertEquals(LogoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- count polling ----

    @Test
    public void thePollingServiceNotifiesWhenACountRose() throws Exception {
        counts("0");
        Cfg.saveStr(app, "stererererss", "3");
        Cfg.saveStr(app, "emailArrays", "3");
        PollingUtils.startPollingService(app, 60, PollingService.class, PollingService.ACTION);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(60000, alarm.interval);
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PollingService.ACTION, start.getAction());

        Robolectric.buildService(PollingService.class, start).create().startCommand(0, 1);
        waitFor(() -> "3".equals(pref("emailArray")));
        waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).size() == 1);
        Notification n = onlyNotification();
        assertEquals("您有3条待办事务", shadowOf(n).getContentText().toString());
        assertEquals(MainTabActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        PollingUtils.stopPollingService(app, PollingService.class, PollingService.ACTION);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void aCountThatDroppedIsOnlyRemembered() throws Exception {
        counts("0");
        Cfg.saveStr(app, "stererererss", "5");
        Cfg.saveStr(app, "meetArray", "7");
        Cfg.saveStr(app, "meetArrays", "5");
        Robolectric.buildService(PollingService.class, new Intent(PollingService.ACTION)).create().startCommand(0, 1);
        waitFor(() -> "5".equals(pref("meetArray")));
        idleFor(200);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    // ---- helpers ----

    private static final String[] COUNTS = {"email", "notify", "news", "workFlow", "document", "vote", "sup", "meet",
            "calendars", "netDisk", "diarys", "publicFiles", "schedules"};

    private void counts(String value) {
        for (String c : COUNTS) {
            Cfg.saveStr(app, c + "Array", value);
            Cfg.saveStr(app, c + "Arrays", value);
        }
    }

    /**
     * Hands a broadcast to the receivers the manifest declares for it, as the system does (Robolectric
     * delivers broadcasts only to receivers registered at run time).
     */
    private void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse("no receiver for " + intent, receivers.isEmpty());
        for (ResolveInfo r : receivers) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        idleFor(0);
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** Taps a notification whose tap is a broadcast back to the push SDK's receiver. */
    private void tap(Notification n) throws Exception {
        n.contentIntent.send();
        deliver(lastBroadcast());
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private boolean sentUpdate() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ((app.getPackageName() + ".activity.UPDATE").equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static Intent open(android.app.Activity main, int row) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
