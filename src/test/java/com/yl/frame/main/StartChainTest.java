package com.yl.frame.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.obnelio.sanmi.AppSigning;
import com.obnelio.sanmi.TestUtil;
import com.yl.frame.R;
import com.yl.frame.app.Constant;
import com.yl.vlibrary.app.UrlCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/** The start chain from the launcher: signature check, consent, the offline path, the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private Application app;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        AppSigning.install(app);
        // no backend: its address points at a closed loopback port
        try (ServerSocket s = new ServerSocket(0)) {
            UrlCenter.setBaseUrl("http://127.0.0.1:" + s.getLocalPort() + "/");
        }
    }

    /** Starts the manifest's launcher activity as the launcher does. */
    static Activity launch(Application app) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** MyApplication.initUmengNew installs the app's crash handler, which ends the process: not in the test JVM. */
    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Runs the looper (app time, with a little real time for HTTP threads) until the activity starts another one. */
    public static Intent runUntilStarted(Activity activity, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    static void agreeBefore(Application app) {
        app.getSharedPreferences(Constant.SP_NAME, 0).edit().putBoolean("open_no_first", true).commit();
    }

    @Test
    public void coldStartReachesMainScreenWithTheConfigTabs() throws Exception {
        offline();
        agreeBefore(app);
        Activity splash = launch(app);
        Intent next = runUntilStarted(splash, 5);
        assertNotNull(next);
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView tabs = main.findViewById(R.id.recy_tab);
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        // five tabs in app_config.json: 首页, 壁纸, 组件, 小决定, 设置; the menu's channelIndex 1 opens the first
        assertEquals(5, tabs.getAdapter().getItemCount());
        assertEquals(5, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());

        tabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, pager.getCurrentItem());
        // the settings tab is the native page app_setting
        assertNotNull(main.findViewById(R.id.ll_recall_authorization));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认退出？", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void aDifferentCertificateStopsTheChain() throws Exception {
        offline();
        agreeBefore(app);
        AppSigning.install(app, new byte[]{0x30, 0x01, 0x02});
        Activity splash = launch(app);
        assertNull(runUntilStarted(splash, 5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("未知错误,请尝试重新安装", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.tv_right).performClick();
        assertTrue(splash.isFinishing());
    }

    /** Online with no backend: the status request fails, the consent follows; Umeng gives no device id, so no ads. */
    @Test
    public void consentAgreedIsStoredAndTheChainGoesOn() throws Exception {
        Activity splash = launch(app);
        assertTrue(TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tv_agree).performClick();
        assertTrue(app.getSharedPreferences(Constant.SP_NAME, 0).getBoolean("open_no_first", false));
        Intent next = runUntilStarted(splash, 15);
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void consentRefusedEndsTheApp() throws Exception {
        offline();
        Activity splash = launch(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog consent = ShadowDialog.getLatestDialog();
        // System.exit(0) after finish()
        assertEquals(0, TestUtil.exitStatus(() -> consent.findViewById(R.id.tv_disagree).performClick()));
        assertTrue(splash.isFinishing());
        assertFalse(app.getSharedPreferences(Constant.SP_NAME, 0).getBoolean("open_no_first", false));
        assertNull(ShadowToast.getLatestToast());
    }

    /** First start: the user leaves the splash while the status request is out; back on it, the consent shows. */
    @Test
    public void consentShowsWhenTheUserComesBackDuringTheStatusRequest() throws Exception {
        // the backend's port takes the requests and leaves them unanswered until it closes
        ServerSocket backend = new ServerSocket(0);
        UrlCenter.setBaseUrl("http://127.0.0.1:" + backend.getLocalPort() + "/");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        splash.pause().stop();
        backend.close();
        // the failed status request goes on to the consent step while the splash is in the background
        assertTrue(TestUtil.idleUntil(() -> !ShadowLog.getLogsForTag("qyh").isEmpty(), 10000));
        assertNull(ShadowDialog.getLatestDialog());
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        assertTrue(consent.isShowing());
        assertNotNull(consent.findViewById(R.id.tv_agree));
    }
}
