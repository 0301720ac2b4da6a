/*
 * Robolectric tests that open three kinds of screen through the ShellScreens helpers (open, route,
 * mainScreen, app) and check what each one leaves behind. The wallpaper screen, reached by route
 * code 39, loads an asset into its ImageView and passes a bitmap to WallpaperManager, which
 * ShadowSystemWallpaper keeps in its static home field. The refund guide toggles its sections and
 * picks a contact path from the connectivity state. Each filler activity resolves from the
 * manifest and inflates an empty FrameLayout. The tests share the application and that static
 * field, and the wallpaper test resets the field first.
 */
package com.yl.frame.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnelio.sanmi.TestUtil;
import com.obnelio.sanmia.filler.FirstFillerActivity;
import com.obnelio.sanmia.filler.SecondFillerActivity;
import com.yl.frame.R;
import com.yl.frame.main.ShellScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Router 39's wallpaper screen, the refund guide and the two fillers (declared, started by no one). */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends ShellScreens {

    @Test
    @Config(shadows = ShadowSystemWallpaper.class)
    public void wallpaperScreenShowsTheAssetPictureAndSetsIt() throws Exception {
        // home is static and outlives a single test, so it is cleared first; a bitmap left from an
        // earlier test would otherwise pass the size checks even if this screen set nothing.
        ShadowSystemWallpaper.home = null;
        SetWallPaperActivity screen = open(route(mainScreen(), 39, "wp_anime_char.png"));
        ImageView picture = screen.findViewById(R.id.iv_wallpaper);
        // The picture arrives asynchronously; assertTrue on idleUntil's result fails the test if
        // the drawable has not appeared within the 5000 ms limit passed in.
        assertTrue(TestUtil.idleUntil(() -> picture.getDrawable() != null, 5000));

        screen.findViewById(R.id.tv_set_wallpaper).performClick();
        assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = ShadowSystemWallpaper.home;
        // Only width and height are compared with the decoded asset, not pixels, so any bitmap of
        // the asset's size that was handed to setBitmap with the system flag passes.
        Bitmap picture0 = BitmapFactory.decodeStream(app.getAssets().open("wp_anime_char.png"));
        assertEquals(picture0.getWidth(), wallpaper.getWidth());
        assertEquals(picture0.getHeight(), wallpaper.getHeight());
    }

    @Test
    public void refundGuideSectionsToggleAndContactDependsOnTheNetwork() throws Exception {
        Intent intent = new Intent(app, Activity_SearchOrder.class);
        // A non-null resolveActivity checks the manifest entry on its own, apart from launching
        // the screen on the next line.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        Activity_SearchOrder guide = open(intent);
        assertEquals("自助申请退款", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
        View wechat = guide.findViewById(R.id.ll_wechat);
        // Each payment section starts collapsed, and tapping its title toggles it; opening
        // ll_wechat leaves ll_alipay collapsed, so the sections toggle independently.
        assertEquals(View.GONE, wechat.getVisibility());
        guide.findViewById(R.id.tv_wechat).performClick();
        assertEquals(View.VISIBLE, wechat.getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.ll_alipay).getVisibility());
        guide.findViewById(R.id.tv_wechat).performClick();
        assertEquals(View.GONE, wechat.getVisibility());

        // offline: the company phone, copied on 复制
        guide.findViewById(R.id.tv_lianxi).performClick();
        // No network has been set up yet, so the tap takes the offline branch and shows a dialog;
        // the number shown there must be at least seven digits or dashes.
        Dialog contact = ShadowDialog.getLatestDialog();
        String phone = ((TextView) contact.findViewById(R.id.tv_msg)).getText().toString();
        assertTrue(phone, phone.matches("[0-9-]{7,}"));
        // tv_right is the dialog's copy button; the clipboard's first item must equal the
        // displayed number exactly.
        contact.findViewById(R.id.tv_right).performClick();
        assertEquals(phone, ((ClipboardManager) app.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString());

        // online: the feedback form
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With a connected Wi-Fi network installed as the active network, the same tap starts the
        // feedback screen instead of showing the dialog.
        guide.findViewById(R.id.tv_lianxi).performClick();
        assertEquals(Activity_ProblemFeedback.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fillersAreDeclaredAndShowTheirLayouts() throws Exception {
        // Both filler classes go through the same three checks: manifest resolution, launch, and a
        // single empty root under android.R.id.content.
        for (Class<?> filler : new Class<?>[]{FirstFillerActivity.class, SecondFillerActivity.class}) {
            Intent intent = new Intent(app, filler);
            assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
            Activity screen = open(intent);
            View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            // The class is compared exactly, so a subclass of FrameLayout as root would fail.
            assertEquals(FrameLayout.class, root.getClass());
            assertEquals(0, ((ViewGroup) root).getChildCount());
        }
    }
}
