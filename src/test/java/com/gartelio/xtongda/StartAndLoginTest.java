package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartelio.xtongda.activity.ChangeCompanyActivity;
import com.gartelio.xtongda.activity.LoginActivity;
import com.gartelio.xtongda.activity.LogoActivity;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.activity.SetMyAddressActivity;
import com.gartelio.xtongda.content.LanguageSettingActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.utils.Cfg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void launcherLeadsToLoginOrToTheTabsWhenSignedIn() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertNull(startedClass(logo));
        idleFor(1500);
        assertEquals(LoginActivity.class, startedClass(logo));

        Cfg.saveBool(RuntimeEnvironment.getApplication(), "login", true);
        logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idleFor(1500);
        assertEquals(MainTabActivity.class, startedClass(logo));
    }

    @Test
    public void setServerAddressChooseCompanyAndLogIn() throws Exception {
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "regUrl", "");
        final SetMyAddressActivity address = Robolectric.buildActivity(SetMyAddressActivity.class).setup().get();
        ((RadioButton) address.findViewById(R.id.web1)).performClick();
        ((EditText) address.findViewById(R.id.tv_address1)).setText("127.0.0.1:" + server.port() + "/");
        address.findViewById(R.id.textTitleRight).performClick();
        assertEquals(server.url(), pref("regUrl"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView companies = (ListView) popup.getContentView().findViewById(R.id.listview);
        assertEquals(2, companies.getAdapter().getCount());
        shadowOf(companies).performItemClick(0);
        assertEquals("1001", pref("companyId"));

        final LoginActivity login = logIn("1001", "admin", "admin123");
        waitFor(() -> startedClass(login) == MainTabActivity.class);
        assertEquals("Admin Wang", pref("userName"));
        assertEquals("Gartelio North", pref("companyName"));
        assertTrue(Cfg.loadBool(login, "login", false));
    }

    @Test
    public void emptyServerAddressIsRefused() throws Exception {
        SetMyAddressActivity address = Robolectric.buildActivity(SetMyAddressActivity.class).setup().get();
        ((RadioButton) address.findViewById(R.id.web1)).performClick();
        ((EditText) address.findViewById(R.id.tv_address1)).setText("");
        address.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        final LoginActivity login = logIn("1001", "admin", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("用户名或密码错误"));
        assertNull(startedClass(login));
    }

    @Test
    public void changeCompanyListsTheServersCompaniesAndKeepsTheChoice() throws Exception {
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "companyId", "1001");
        ChangeCompanyActivity screen = Robolectric.buildActivity(ChangeCompanyActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        assertEquals("1002", pref("companyId"));
        assertEquals("Gartelio South", pref("companyStr"));
    }

    @Test
    public void chosenLanguageIsWhatTheScreensShow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguageSettingActivity.class).putExtra("flag", "login");
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class, intent).setup().get();
        shadowOf((ListView) screen.findViewById(R.id.listview)).performItemClick(1);
        screen.findViewById(R.id.textTitleRight).performClick();
        assertEquals(LoginActivity.class, startedClass(screen));
        assertEquals("tw", pref("lang"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登入", ((TextView) login.findViewById(R.id.login_button)).getText().toString());
        assertEquals("登入", login.getString(R.string.login));

        // kept after a restart from the launcher
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idleFor(1500);
        assertEquals(LoginActivity.class, startedClass(logo));
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登入", ((TextView) login.findViewById(R.id.login_button)).getText().toString());
    }

    @Test
    public void requestAnswered403LogsInAgainAndRetries() throws Exception {
        signIn();
        String oldSession = pref("JSESSIONID");
        server.store().endSession(oldSession);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final AtomicReference<Object> answer = new AtomicReference<>();
        RequestListener listener = new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                answer.set(data);
            }

            @Override
            public void onFailure(Object data) {
                answer.set("failure");
            }
        };
        main.RequestGet("/sys/getInterfaceInfo", null, listener);
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get().toString().contains("weatherCity"));
        assertNotEquals(oldSession, pref("JSESSIONID"));

        // a stored password that the server now refuses ends the request as a failure
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "password", "changed-elsewhere");
        server.store().endSession(pref("JSESSIONID"));
        answer.set(null);
        main.RequestGet("/sys/getInterfaceInfo", null, listener);
        waitFor(() -> answer.get() != null);
        assertEquals("failure", answer.get());

        // a login that is itself answered 403 ends as a failure too, not in another login
        server.openRoute("/login", r -> oaserver.Reply.status(403));
        answer.set(null);
        main.RequestGet("/sys/getInterfaceInfo", null, listener);
        waitFor(() -> answer.get() != null);
        assertEquals("failure", answer.get());
    }
}
