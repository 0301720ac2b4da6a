/*
 * Robolectric tests of the main screen's settings tab, reached by tapping the fifth tab after the
 * base class has installed the app offline with consent stored. Each test starts from settingsTab
 * and taps rows through the base click helper, so ButterKnife's debounce lets the next tap
 * through. Results are read from the started intents or the latest dialog through Robolectric's
 * shadows. One test checks where each row leads. The other checks that revoking consent clears the
 * stored flag, finishes the main screen and sends the app back to the splash, which asks for
 * consent again.
 */
package com.yl.frame.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.frame.R;
import com.yl.frame.app.Constant;
import com.yl.frame.main.Activity_Main;
import com.yl.frame.main.ShellScreens;
import com.yl.frame.main.SplashActivity;
import com.yl.frame.main.dialog.SecurityDialog;
import com.yl.frame.main.setting.Activity_Authorization;
import com.yl.frame.main.setting.Activity_ProblemFeedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab (native page app_setting) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest extends ShellScreens {

    /**
     * Builds the main screen and switches to the tab at child index 4 of the tab RecyclerView. The
     * one-second idle lets the pager change pages and the fragment lay out its views before any
     * findViewById looks them up.
     */
    private Activity_Main settingsTab() {
        Activity_Main main = mainScreen();
        ((RecyclerView) main.findViewById(R.id.recy_tab)).getChildAt(4).performClick();
        idle(1000);
        return main;
    }

    @Test
    public void rowsOpenTheirScreens() {
        Activity_Main main = settingsTab();
        // The version label must show the app version, and the filing line stays hidden while the
        // filing string is still its placeholder.
        assertEquals("v1.0", ((TextView) main.findViewById(R.id.tv_app_version)).getText().toString());
        // R.string.filing is "#{filing}": no filing line
        assertEquals(View.GONE, main.findViewById(R.id.tv_filing).getVisibility());

        // getNextStartedActivity takes the intent off the shadow's queue, so each row's check sees
        // only the screen that row started.
        click(main.findViewById(R.id.ll_problem_feedback));
        assertEquals(Activity_ProblemFeedback.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main.findViewById(R.id.ll_authorization));
        assertEquals(Activity_Authorization.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main.findViewById(R.id.ll_security));
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("隐私设置", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        // Confirming the privacy dialog leads to the platform's app-details settings page for this
        // package, not to a screen inside the app.
        privacy.findViewById(R.id.tv_sure).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.obnelio.sanmi", settings.getDataString());
    }

    @Test
    public void revokeClearsConsentAndRestartsAtTheConsent() throws Exception {
        Activity_Main main = settingsTab();
        click(main.findViewById(R.id.ll_recall_authorization));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("撤回授权", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        // Cancel must leave the stored consent flag true and start nothing; the null check also
        // proves that no earlier intent is still queued.
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertTrue(app.getSharedPreferences(Constant.SP_NAME, 0).getBoolean("open_no_first", false));
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main.findViewById(R.id.ll_recall_authorization));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The read defaults to true, so a false result proves the flag was written as false rather
        // than simply absent.
        assertFalse(app.getSharedPreferences(Constant.SP_NAME, 0).getBoolean("open_no_first", true));
        assertFalse(Constant.REQUEST_AD_SWITCH);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // the splash asks for consent again
        open(restart);
        // The splash started from the restart intent runs its start chain for a second of looper
        // time; with consent cleared it shows the SecurityDialog consent instead of moving on.
        idle(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SecurityDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
