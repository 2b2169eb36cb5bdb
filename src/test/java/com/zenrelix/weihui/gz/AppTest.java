package com.zenrelix.weihui.gz;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.UI.TextEditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs in this JVM and the app's two host settings
 * point at it; each test starts from the seed data, logged out.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /** Seed users (stubs/server/data/seed.json): password and pay password 123456 */
    protected static final String BUYER = "13800000001", SELLER = "13800000002", PASSWORD = "123456";

    static {
        int port = BackendServer.start(0);
        System.setProperty("weihui.api", "http://127.0.0.1:" + port);
        System.setProperty("weihui.img", "http://127.0.0.1:" + port + "/");
    }

    protected Application app;

    @Before
    public void startFromSeed() {
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        // the helper keeps the context of its first call for the whole JVM
        PreferenceHelper.getInstance(app).clear();
        // ButterKnife's click debounce is a static flag set back by a posted runnable, which the
        // looper reset between tests can drop (a host artifact)
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds: the server's replies arrive from other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            idle(50);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper for about that many milliseconds of real and looper time. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle(300);
        return started;
    }

    /** The screen that the given one started last, opened as the system would open it. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through the login screen, as a user does. */
    protected static void login(String mobile) {
        LoginActivity login = start(LoginActivity.class);
        ((TextEditText) login.findViewById(R.id.login_username)).setText(mobile);
        ((TextEditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
    }

    /** Shows a tab of the home screen: 0 home, 1 find, 2 cart, 3 my. */
    protected static void selectTab(Activity main, int index) {
        ((TabLayout) main.findViewById(R.id.tablayout_main)).getTabAt(index).select();
        idle(100);
    }

    /** The home screen, opened on a tab. */
    protected static MainActivity mainTab(int index) {
        MainActivity main = start(MainActivity.class);
        selectTab(main, index);
        return main;
    }

    /** The screen that a row of the "my" tab opens. */
    protected static Activity fromMyTab(int row) {
        MainActivity main = mainTab(3);
        main.findViewById(row).performClick();
        return next(main);
    }

    /** Types into a field: a plain text view or the project's titled TextEditText. */
    protected static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        if (field instanceof TextEditText)
            ((TextEditText) field).setText(text);
        else
            ((TextView) field).setText(text);
    }

    protected static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every shown text under the view, joined with "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
