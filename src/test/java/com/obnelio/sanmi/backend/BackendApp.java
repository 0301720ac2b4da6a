package com.obnelio.sanmi.backend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obnelio.sanmi.AppSigning;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.vlibrary.app.UrlCenter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The installed app with the backend replacement running on a free loopback port, UrlCenter pointing at it. */
public abstract class BackendApp {
    protected BackendServer backend;
    protected Application app;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startBackend() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        AppSigning.install(app);
        // ButterKnife's click guard is static and reopens from the looper: a test that ended right after a click
        // leaves it shut for the next test in this sandbox
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        backend = new BackendServer(new File(BackendServer.DATA_DIR));
        backend.start(0);
        UrlCenter.setBaseUrl("http://127.0.0.1:" + backend.getPort() + "/");
    }

    /** The start chain's Umeng step installs the app's crash handler, which ends the process: not in the test JVM. */
    @After
    public void stopBackend() {
        backend.stop();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** Opens a page by router code from a screen of the app, as a template item tap does. */
    protected <T extends Activity> T route(int code, String url, String title, String readModel) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenPageUtils.openDetails(host, code, url, title, readModel, "", "", "", "");
        return next(host);
    }

    /** Starts the activity the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A tap: the click, then the looper runs what it posted (ButterKnife's guard lets the next tap through) */
    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock going on (timers, replies from the backend) until cond holds. */
    protected static boolean runUntil(BooleanSupplier cond, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return cond.getAsBoolean();
    }
}
