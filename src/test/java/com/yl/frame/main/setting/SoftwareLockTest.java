/*
 * Robolectric tests of the software lock that read the saved password straight from the
 * "lock_password" preference through SPUtils and read the prompt from tv_msg. The manager screen
 * reached by route 33 starts SoftWareLockActivity to set or change the password and asks for
 * confirmation before clearing it. When a password is already stored, the splash start chain
 * routes to verification. The keypad keys 清空 and 删除 edit an entry that is not yet complete. Digits
 * go in through type and tap inherited from ShellScreens, and a fourth digit completes an entry
 * with no submit key.
 */
package com.yl.frame.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.base.mclibrary.utils.currency.SPUtils;
import com.yl.frame.R;
import com.yl.frame.main.Activity_Main;
import com.yl.frame.main.ShellScreens;
import com.yl.frame.main.SplashActivity;
import com.yl.frame.view.PasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The software lock: set, change and clear from router 33, verification on start, the keypad. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareLockTest extends ShellScreens {

    /**
     * Reads the lock screen's current prompt; every step message checked in these tests comes from
     * tv_msg.
     */
    private static String msg(Activity lock) {
        return ((TextView) lock.findViewById(R.id.tv_msg)).getText().toString();
    }

    /**
     * The empty default stands for "no lock", so comparing with "" proves that nothing was saved.
     */
    private String stored() {
        return SPUtils.getString(app, "lock_password", "");
    }

    @Test
    public void managerSetsChangesAndClearsTheLock() throws Exception {
        SoftWareLockManagerActivity manager = open(route(mainScreen(), 33, ""));
        TextView state = manager.findViewById(R.id.tv_state);
        assertEquals("软件锁：未开启", state.getText().toString());

        // set: twice; a second entry that differs starts over
        manager.findViewById(R.id.tv_set_password).performClick();
        // The manager only starts the lock screen; open() launches the captured intent so the test
        // can type into the new screen.
        SoftWareLockActivity set = open(shadowOf(manager).getNextStartedActivity());
        PasswordView pv = set.findViewById(R.id.pv);
        assertEquals("请设置锁定密码！", msg(set));
        type(pv, "1234");
        assertEquals("请再次输入锁定密码！", msg(set));
        // A second entry that differs produces a toast, stores nothing and resets the prompt to a
        // first-entry text that differs from the initial one; the next two entries then count as a
        // fresh first and second.
        type(pv, "5678");
        assertEquals("两次密码输入不一致，请重新设置新密码", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入锁定密码！", msg(set));
        assertEquals("", stored());
        type(pv, "1234");
        type(pv, "1234");
        assertEquals("新密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", stored());
        // The set screen finishes with RESULT_OK; the manager's label is read again only after
        // onResume is called by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());

        manager.onResume();
        assertEquals("软件锁：已开启", state.getText().toString());

        // change: the old password first; a wrong one is refused
        manager.findViewById(R.id.tv_change_password).performClick();
        SoftWareLockActivity change = open(shadowOf(manager).getNextStartedActivity());
        pv = change.findViewById(R.id.pv);
        assertEquals("请先验证原密码！", msg(change));
        // A wrong old password keeps the screen in the verify step with an error prompt; the right
        // one moves on to the new-password step, and the new password typed twice replaces the
        // stored one.
        type(pv, "0000");
        assertEquals("解锁失败，密码错误，请重新输入！", msg(change));
        type(pv, "1234");
        assertEquals("请输入锁定密码！", msg(change));
        type(pv, "4321");
        type(pv, "4321");
        assertEquals("4321", stored());

        // clear, after confirming
        manager.findViewById(R.id.tv_clear_password).performClick();
        // Clearing waits for the dialog's tv_right; only after that tap is the preference emptied
        // and the label switched back to off.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("", stored());
        assertEquals("软件锁：未开启", state.getText().toString());
    }

    @Test
    public void startChainSendsALockedAppToVerification() throws Exception {
        // The password is saved before the splash screen is built, so the start chain finds a
        // locked app.
        SPUtils.saveString(app, "lock_password", "2468");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        // The splash screen starts its next screen later, so the looper is idled in 100 ms steps,
        // at most 50 times (about 5 s), until an intent is recorded.
        for (int i = 0; i < 50 && next == null; i++) {
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(SoftWareLockActivity.class.getName(), next.getComponent().getClassName());

        SoftWareLockActivity verify = open(next);
        assertEquals("请输入密码解锁！", msg(verify));
        // In verify mode the back arrow is hidden and onBackPressed does not finish the screen, so
        // the lock cannot be skipped.
        assertEquals(View.INVISIBLE, verify.findViewById(R.id.iv_back).getVisibility());
        verify.onBackPressed();
        assertFalse(verify.isFinishing());

        PasswordView pv = verify.findViewById(R.id.pv);
        type(pv, "1357");
        assertEquals("密码错误，请重新输入！", msg(verify));
        assertFalse(verify.isFinishing());
        // After a wrong code the screen stays open; the stored code starts Activity_Main and
        // finishes the lock screen.
        type(pv, "2468");
        assertEquals(Activity_Main.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void keypadDeletesAndClearsBeforeAnEntryIsComplete() throws Exception {
        // The extra "mode" set to true opens the screen directly in set mode without the manager,
        // as the first prompt shows.
        SoftWareLockActivity set = open(new Intent(app, SoftWareLockActivity.class).putExtra("mode", true));
        PasswordView pv = set.findViewById(R.id.pv);
        // Trace: "98" then 清空 leaves ""; "12" then 删除 leaves "1"; "34" gives "134", only three
        // digits, so the prompt does not change; "5" makes "1345" and completes the first entry;
        // typing "1345" again confirms and stores it.
        type(pv, "98");
        tap((GridLayout) pv.getChildAt(1), "清空");
        type(pv, "12");
        tap((GridLayout) pv.getChildAt(1), "删除");
        type(pv, "34");
        assertEquals("请设置锁定密码！", msg(set));
        type(pv, "5");
        assertEquals("请再次输入锁定密码！", msg(set));
        type(pv, "1345");
        assertEquals("1345", stored());
    }
}
