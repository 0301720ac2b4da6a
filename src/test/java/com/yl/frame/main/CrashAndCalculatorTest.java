/*
 * Tests the crash handler and the calculator screen, using open() and press() from the
 * ShellScreens base. nextStarted() drains the application's queue of started activities until one
 * of the wanted class appears and throws away the others, so each call consumes intents. The crash
 * test needs the start chain to install MyUncaughtExceptionHandler first, and it restores the
 * previous default handler afterwards; every System.exit is trapped by TestUtil.exitStatus so the
 * JVM keeps running. The calculator test sets shared preferences before building the lock manager
 * screen.
 */
package com.yl.frame.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import com.base.mclibrary.utils.currency.SPUtils;
import com.obnelio.sanmi.TestUtil;
import com.yl.frame.R;
import com.yl.frame.app.MyUncaughtExceptionHandler;
import com.yl.frame.main.launcher.CalculatorLauncherActivity;
import com.yl.frame.main.setting.SoftWareLockManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The crash screen reached through the app's handler, and the calculator the drag mode returns to. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndCalculatorTest extends ShellScreens {

    /**
     * Returns null once the queue is empty without a match; intents skipped on the way are not
     * kept.
     */
    private Intent nextStarted(Class<?> cls) {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    @Test
    public void uncaughtExceptionReachesTheCrashScreenWithTheTrace() throws Exception {
        // The app's handler replaces the JVM-wide default, so the old one is put back in finally
        // for the tests that follow.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // online: the start chain's Umeng step installs the app's handler
            shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
            // The start chain installs the handler asynchronously, hence the wait of up to 10 s.
            assertTrue(TestUtil.idleUntil(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof MyUncaughtExceptionHandler, 10000));

            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // Handling the exception starts the crash screen and then exits with status 10.
            assertEquals(10, TestUtil.exitStatus(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"))));
            Intent crash = nextStarted(UncaughtExceptionActivity.class);
            // The trace begins with the exception's toString and then its top frame, which lies in
            // this test class where the exception was created.
            assertTrue(crash.getStringExtra("msg").startsWith("java.lang.IllegalStateException: boom\n\tat com.yl.frame.main.CrashAndCalculatorTest"));

            // 复制日志: the trace on the clipboard, then the restart at the splash
            open(crash);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("系统错误", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("复制日志", ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
            // The copy-log button copies and toasts, then exits with status 0.
            assertEquals(0, TestUtil.exitStatus(() -> dialog.findViewById(R.id.tv_left).performClick()));
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
            assertEquals(crash.getStringExtra("msg"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
            // The restart is a new SplashActivity.
            assertNotNull(nextStarted(SplashActivity.class));

            // 回到首页: the restart alone
            open(crash);
            Dialog again = ShadowDialog.getLatestDialog();
            assertEquals("回到首页", ((TextView) again.findViewById(R.id.tv_right)).getText().toString());
            // The right button also exits with status 0 and starts the splash again.
            assertEquals(0, TestUtil.exitStatus(() -> again.findViewById(R.id.tv_right).performClick()));
            assertNotNull(nextStarted(SplashActivity.class));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void dragModeReturnsToTheCalculatorWhichComputesAndLetsTheOwnerBackIn() throws Exception {
        // With launcherModel 1 and a lock password of 1234, leaving the app leads back to the
        // calculator, and 1234 is the entry it accepts below.
        SPUtils.saveInt(app, "launcherModel", 1);
        SPUtils.saveString(app, "lock_password", "1234");
        ActivityController<SoftWareLockManagerActivity> screen = Robolectric.buildActivity(SoftWareLockManagerActivity.class).setup();
        // The lock screen keeps its window out of screenshots with FLAG_SECURE.
        assertTrue((screen.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // to the background and back
        screen.pause().stop();
        screen.restart().resume();
        // Coming back from stop starts the calculator with backMain set.
        Intent back = nextStarted(CalculatorLauncherActivity.class);
        assertTrue(back.getBooleanExtra("backMain", false));

        CalculatorLauncherActivity calculator = open(back);
        // The calculator itself leaves FLAG_SECURE off.
        assertEquals(0, calculator.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        TextView display = calculator.findViewById(R.id.tv_display);
        GridLayout keys = calculator.findViewById(R.id.gl_keys);
        press(keys, "12+3×4=");
        // 12+3×4 gives 24, so × is applied before +: 12 + 12.
        assertEquals("24", display.getText().toString());
        press(keys, "÷0=");
        // Continues from 24: 24 ÷ 0 shows the error text rather than a number.
        assertEquals("错误", display.getText().toString());
        press(keys, "C1235=");
        // C clears; a number other than the password is just computed and shown, 1235 here.
        assertEquals("1235", display.getText().toString());
        assertFalse(calculator.isFinishing());

        press(keys, "C1234=");
        // Entering the password and = finishes the calculator.
        assertTrue(calculator.isFinishing());
        // back to the screen the user left
        assertNull(shadowOf(calculator).getNextStartedActivity());
    }
}
