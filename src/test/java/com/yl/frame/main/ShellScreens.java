package com.yl.frame.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.obnelio.sanmi.AppSigning;
import com.yl.frame.app.Constant;
import com.yl.frame.view.PasswordView;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.vlibrary.app.UrlCenter;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

/** Base of the shell-screen tests: the app installed offline with consent given, the main screen as the host of router codes. */
public abstract class ShellScreens {
    protected Application app;

    @Before
    public void installApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppSigning.install(app);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        try (ServerSocket s = new ServerSocket(0)) {
            UrlCenter.setBaseUrl("http://127.0.0.1:" + s.getLocalPort() + "/");
        }
        app.getSharedPreferences(Constant.SP_NAME, 0).edit().putBoolean("open_no_first", true).commit();
        // ButterKnife lets the next click through once the looper has run after the last one; a test that ended
        // right after a click leaves that run discarded with the looper's queue
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A tap on a view, then the looper's turn before the next one (ButterKnife drops a second click in the same turn). */
    protected static void click(View view) {
        view.performClick();
        idle(100);
    }

    protected static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The main screen, where template items call the router. */
    protected Activity_Main mainScreen() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        idle(500);
        return main;
    }

    /** A template item's tap with router code and value; returns the intent of the screen it starts (or null). */
    protected static Intent route(Activity host, int code, String value) {
        OpenPageUtils.openDetails(host, code, value, "", "", "", "", "", "");
        idle(200);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Starts the screen an intent names, as Android does for the app's own activities. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws Exception {
        T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle(300);
        return activity;
    }

    /** Taps the key of a keypad grid that shows this label. */
    protected static void tap(GridLayout keys, String label) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (((TextView) keys.getChildAt(i)).getText().toString().equals(label)) keys.getChildAt(i).performClick();
        }
    }

    /** Taps the keys of a keypad grid, one character each. */
    protected static void press(GridLayout keys, String chars) {
        for (char c : chars.toCharArray()) tap(keys, String.valueOf(c));
    }

    /** Taps the digits on a PasswordView's keypad. */
    protected static void type(PasswordView pv, String digits) {
        press((GridLayout) pv.getChildAt(1), digits);
    }
}
