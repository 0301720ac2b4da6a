/*
 * Runs the launch path from SplashActivity against the backend, whose status setting decides the
 * outcome. showing() reports only a dialog that is still on screen. runUntil advances the looper
 * clock, so the chain's timers and network replies can go on. The record counts kept by the
 * backend show which steps of the chain reported in.
 */
package com.obnelio.sanmi.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import android.app.AlertDialog;

import com.obnelio.sanmi.TestUtil;
import com.yl.frame.R;
import com.yl.frame.main.Activity_Main;
import com.yl.frame.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the start chain asks the backend for the app status; normal goes on to consent and main screen, stopped ends. */
@RunWith(RobolectricTestRunner.class)
public class StartWithBackendTest extends BackendApp {

    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the launcher intent, as a tap on the app icon would start it.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void statusNormal_consentThenMainScreen() throws Exception {
        Activity splash = launch();
        // The consent dialog is the one holding tv_agree; another dialog may be on screen first.
        assertTrue(runUntil(() -> showing() != null && showing().findViewById(R.id.tv_agree) != null, 10));
        // the signature check passed and reported type 0
        assertEquals(1, backend.getRecordCount("0"));

        showing().findViewById(R.id.tv_agree).performClick();
        // peek leaves the intent queued, so the next line can read it again.
        assertTrue(runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30));
        assertEquals(Activity_Main.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        // Agreeing adds one record of type 1 next to the earlier one of type 0.
        assertEquals(1, backend.getRecordCount("1"));
    }

    @Test
    public void statusStopped_showsTheNoticeAndTheAppEnds() throws Exception {
        // Set before launch, because the status is asked for during startup.
        backend.setStatus(1);
        Activity splash = launch();
        assertTrue(runUntil(() -> showing() instanceof AlertDialog, 10));
        AlertDialog dialog = (AlertDialog) showing();
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        // Three more seconds of looper time: the notice must stay up and nothing may be started.
        runUntil(() -> false, 3);
        // the chain stopped: no consent, nothing started
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        Button exit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确定并退出", exit.getText().toString());
        // The exit the button's listener calls is trapped by exitStatus, which reports status 0.
        assertEquals(0, TestUtil.exitStatus(() -> {
            // the button's listener runs from the dialog's handler
            exit.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertTrue(splash.isFinishing());
    }
}
