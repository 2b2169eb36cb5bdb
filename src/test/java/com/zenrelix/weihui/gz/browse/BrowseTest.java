package com.zenrelix.weihui.gz.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.AppTest;
import com.zenrelix.weihui.gz.Found_Fragment.FragmentProvider;
import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;

import org.junit.After;

import java.lang.reflect.Field;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the browsing tests: the home screen, finding shown texts, pulls and a new user. */
abstract class BrowseTest extends AppTest {

    /**
     * The find tab's pages are kept in a static cache. On a device a page is reset when its screen is
     * destroyed; under Robolectric no screen of an earlier test is, so its pages would still belong
     * to that one. Each main screen of the tests starts, and each test leaves, the cache empty.
     */
    @After
    public void leaveNoFindPages() {
        emptyFindPageCache();
    }

    private static void emptyFindPageCache() {
        try {
            Field cache = FragmentProvider.class.getDeclaredField("fragmentCache");
            cache.setAccessible(true);
            ((SparseArrayCompat<?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The main screen, once the home grid shows the served goods. */
    static MainActivity home() {
        emptyFindPageCache();
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> shown(main).contains("纯棉短袖T恤"));
        return main;
    }

    /** The first shown view under root with exactly this text. */
    static View find(View root, String text) {
        if (!root.isShown())
            return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the text: the click goes to the nearest clickable view that holds it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
    }

    /** The class of the screen that this one started last (asserts that it started one). */
    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent.getComponent().getShortClassName();
    }

    static void nothingStarted(Activity from) {
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    /** A finger pulling the scroll view past its lower edge (up) or its upper edge (down). */
    static void pullPastEdge(ScrollView scroll, boolean lower) {
        scroll.scrollTo(0, lower ? scroll.getChildAt(0).getHeight() : 0);
        long now = SystemClock.uptimeMillis();
        MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0);
        move.addBatch(now + 10, 100, lower ? 200 : 400, 1, 1, 0);
        scroll.dispatchTouchEvent(move);
        idle(300);
    }

    /** The pull-to-refresh gesture, as it ends: the layout's listener is told to refresh. */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a new user (level 0) through the login screen's register link: logged in as it. */
    static void registerNewUser(String mobile) {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_telephone_register).performClick();
        Activity register = next(login);
        ((TextEditText) register.findViewById(R.id.register_telephone)).setText(mobile);
        register.findViewById(R.id.register_get_verification).performClick();
        waitUntil(() -> BackendServer.lastSmsCode(mobile) != null);
        ((TextEditText) register.findViewById(R.id.register_verification)).setText(BackendServer.lastSmsCode(mobile));
        ((TextEditText) register.findViewById(R.id.register_set_password)).setText(PASSWORD);
        ((TextEditText) register.findViewById(R.id.register_confirm_password)).setText(PASSWORD);
        register.findViewById(R.id.register_check_rule).performClick();
        register.findViewById(R.id.register).performClick();
        waitUntil(register::isFinishing);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        waitUntil(login::isFinishing);
    }
}
