/*
 * Robolectric tests of the icon disguise feature that router code 35 opens, driven through screens
 * started from each previous screen's next-started intent. The first test walks the whole path.
 * With no lock password yet, the app asks for one and leads to the lock screen. Once a password is
 * stored, choosing a disguise enables one launcher alias and disables the others, and a cold start
 * from that alias opens a calculator that lets the owner in when the password and "=" are typed.
 * The second test checks that the lock cannot be cleared while the calculator alias is the way in.
 * Both tests share state through SPUtils preferences and the package manager's component settings.
 */
package com.yl.frame.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.mclibrary.utils.currency.SPUtils;
import com.yl.frame.R;
import com.yl.frame.main.Activity_Main;
import com.yl.frame.main.ShellScreens;
import com.yl.frame.main.SplashActivity;
import com.yl.frame.main.StartChainTest;
import com.yl.frame.main.launcher.CalculatorLauncherActivity;
import com.yl.frame.view.PasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Icon disguise from router 35: the page, the lock it asks for, the launcher entry it switches, and the calculator entry's way in. */
@RunWith(RobolectricTestRunner.class)
public class IconDisguiseTest extends ShellScreens {

    @Test
    public void routerPageAsksForTheLockThenSwitchesTheLauncherEntry() throws Exception {
        // The info screen shows the app name and its launcher icon, loaded as a bitmap drawable.
        IconDisguiseInfoActivity info = open(route(mainScreen(), 35, ""));
        assertEquals("百宝箱", ((TextView) info.findViewById(R.id.tv_app_name)).getText().toString());
        assertTrue(((ImageView) info.findViewById(R.id.iv_logo)).getDrawable() instanceof BitmapDrawable);

        // no lock password: asked to set one, through the lock screen
        info.findViewById(R.id.tv_change).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("使用该功能前，请先开启软件锁，是否立即开启？", ((TextView) ask.findViewById(R.id.tv_msg)).getText().toString());
        // Accepting the dialog leads to the password info page, whose set button starts the lock
        // screen.
        ask.findViewById(R.id.tv_right).performClick();
        IconDisguisePasswordInfoActivity passwordInfo = open(shadowOf(info).getNextStartedActivity());
        passwordInfo.findViewById(R.id.tv_set).performClick();
        SoftWareLockActivity lock = open(shadowOf(passwordInfo).getNextStartedActivity());
        PasswordView pv = lock.findViewById(R.id.pv);
        // The digits are tapped on the PasswordView's keypad twice, and only then is the password
        // found stored under lock_password.
        type(pv, "1234");
        type(pv, "1234");
        assertEquals("1234", SPUtils.getString(app, "lock_password", ""));

        // with the password: the disguise list; choosing one makes it the only launcher entry
        info.findViewById(R.id.tv_change).performClick();
        // With a password stored, the same change button now opens the disguise list directly,
        // with no dialog.
        IconDisguiseActivity disguise = open(shadowOf(info).getNextStartedActivity());
        LinearLayout icons = disguise.findViewById(R.id.ll_icons);
        assertEquals("默认（当前）", ((TextView) icons.getChildAt(0)).getText().toString());
        // Row 0 is the default icon and row 1 the calculator. The current choice carries a suffix
        // marking it, and after the tap that suffix moves to row 1.
        icons.getChildAt(1).performClick();
        assertEquals("计算器（当前）", ((TextView) icons.getChildAt(1)).getText().toString());

        // Choosing the calculator disables the default and weather aliases, so the package's
        // launch intent resolves only to the calculator alias. That alias targets
        // CalculatorLauncherActivity and carries its own label and icon.
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.yl.frame.main.launcher.DisguiseDefault")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.yl.frame.main.launcher.DisguiseWeather")));
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        ActivityInfo entry = pm.resolveActivity(launch, 0).activityInfo;
        assertEquals("com.yl.frame.main.launcher.DisguiseCalculator", entry.name);
        assertEquals(CalculatorLauncherActivity.class.getName(), entry.targetActivity);
        assertEquals("计算器", entry.loadLabel(pm).toString());
        assertEquals(R.mipmap.ic_disguise_calculator, entry.getIconResource());

        // a cold start from that entry: the calculator computes; the password and "=" go on through the splash, home without the lock
        CalculatorLauncherActivity calculator = Robolectric.buildActivity(CalculatorLauncherActivity.class, launch).setup().get();
        // The keypad computes normally: 7+8= shows 15. Then C clears, and 1234= matches the stored
        // password, which finishes the calculator and starts the splash. The splash then reaches
        // the main screen with no lock screen in between.
        GridLayout keys = calculator.findViewById(R.id.gl_keys);
        press(keys, "7+8=");
        assertEquals("15", ((TextView) calculator.findViewById(R.id.tv_display)).getText().toString());
        press(keys, "C1234=");
        assertTrue(calculator.isFinishing());
        SplashActivity splash = open(shadowOf(calculator).getNextStartedActivity());
        assertEquals(Activity_Main.class.getName(), StartChainTest.runUntilStarted(splash, 5).getComponent().getClassName());

        // back to the app's own entry
        icons.getChildAt(0).performClick();
        // Tapping row 0 makes the default alias the launch target again and stores launcherModel
        // as 0; the -1 default in the read proves the value was written.
        assertEquals("com.yl.frame.main.launcher.DisguiseDefault", pm.getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        assertEquals(0, SPUtils.getInt(app, "launcherModel", -1));
    }

    @Test
    public void theLockIsNotClearedWhileTheCalculatorIsTheWayIn() throws Exception {
        // Starts with a password already stored and the calculator alias chosen, without going
        // through the lock screen.
        SPUtils.saveString(app, "lock_password", "1234");
        IconDisguiseActivity disguise = open(new Intent(app, IconDisguiseActivity.class));
        ((LinearLayout) disguise.findViewById(R.id.ll_icons)).getChildAt(1).performClick();

        // Code 33 opens the lock manager. Clearing the password is refused with a toast while a
        // disguise is active, and the stored password stays.
        SoftWareLockManagerActivity manager = open(route(mainScreen(), 33, ""));
        manager.findViewById(R.id.tv_clear_password).performClick();
        assertEquals("请先将图标伪装恢复为默认", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", SPUtils.getString(app, "lock_password", ""));

        // the enabled entry still lets the owner in
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent still resolves to the calculator alias, and typing the password there
        // still starts the splash.
        CalculatorLauncherActivity calculator = Robolectric.buildActivity(CalculatorLauncherActivity.class, launch).setup().get();
        press(calculator.findViewById(R.id.gl_keys), "1234=");
        assertEquals(SplashActivity.class.getName(), shadowOf(calculator).getNextStartedActivity().getComponent().getClassName());
    }
}
