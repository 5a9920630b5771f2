package com.gartelio.xtongda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.gartelio.xtongda.utils.Cfg;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import oaserver.OaServer;

/**
 * Starts the office server stand-in on a free port and points the app at it the way the server
 * address screen does (the saved regUrl); waits drive the main looper while the HTTP answers come.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected OaServer server;

    @Before
    public void startServer() {
        server = OaServer.start(0);
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "regUrl", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The class of the activity that the given one started last, or null. */
    protected static Class<?> startedClass(Activity activity) {
        android.content.Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : classOf(intent.getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Logs in through the login screen as the given user of the given company and waits for the main
     * tabs, so a test starts signed in with the session cookie kept as the app keeps it.
     */
    protected static com.gartelio.xtongda.activity.LoginActivity logIn(String companyId, String name, String password)
            throws Exception {
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "companyId", companyId);
        final com.gartelio.xtongda.activity.LoginActivity login =
                org.robolectric.Robolectric.buildActivity(com.gartelio.xtongda.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.login_name)).setText(name);
        ((android.widget.EditText) login.findViewById(R.id.login_pass)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Logs in as admin of company 1001 and waits until the main tabs are started. */
    protected static void signIn() throws Exception {
        final com.gartelio.xtongda.activity.LoginActivity login = logIn("1001", "admin", "admin123");
        waitFor(() -> startedClass(login) == com.gartelio.xtongda.activity.MainTabActivity.class);
    }

    protected static String pref(String key) {
        return Cfg.loadStr(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Scrolls to the end of the list and drags it up past the footer, as a finger does. */
    protected static void pullUp(PullToRefreshListView view) {
        ListView lv = view.getRefreshableView();
        for (int i = 0; i < 20; i++) {
            lv.scrollListBy(lv.getHeight());
        }
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }
}
