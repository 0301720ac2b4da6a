/*
 * Robolectric tests of the wallpaper home screen. The routed intent must resolve to
 * WallpaperMainActivity, which shows four category tabs over a ViewPager2 whose page fragments
 * each hold a RecyclerView of theme cards. The first test goes from launch to a tab switch to a
 * card click, which must start the detail page with the theme id. The second recreates the
 * activity and checks that the first page's list is rebuilt. After each lifecycle or tab change
 * the main looper is idled, so posted fragment and adapter work has run before anything is read.
 */
package com.elbelix.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The module home as the router opens it (code 29001: action <package>.bizhi.main). */
@RunWith(RobolectricTestRunner.class)
public class WallpaperMainActivityTest {

    @Test
    public void homeShowsACategorysThemesAndACardOpensItsDetailPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = WallpaperDetailActivityTest.routed(29001);
        // Resolving through the package manager checks the manifest's intent filter rather than
        // just the class, so the routed intent must land on this activity.
        assertEquals(WallpaperMainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        WallpaperMainActivity home = Robolectric.buildActivity(WallpaperMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("经典", tabs.getTabAt(0).getText());
        // Page fragments are looked up by tag. Here f0 is the first page, holding the classic
        // category's 17 cards.
        RecyclerView classic = home.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.recyclerView);
        assertEquals(17, classic.getAdapter().getItemCount());

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView nature = home.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.recyclerView);
        // A measure spec of 0 is UNSPECIFIED. Together with the explicit 1080x1920 layout, it
        // makes the RecyclerView create its children; without a layout pass, getChildCount and
        // findViewHolderForAdapterPosition would find nothing.
        nature.measure(0, 0);
        nature.layout(0, 0, 1080, 1920);
        assertEquals(2, nature.getChildCount());
        RecyclerView.ViewHolder snow = nature.findViewHolderForAdapterPosition(1);
        assertEquals("雪花纷飞", ((TextView) snow.itemView.findViewById(R.id.tvThemeTitle)).getText().toString());
        assertNotNull(((ImageView) snow.itemView.findViewById(R.id.ivThemePreview)).getDrawable());

        snow.itemView.performClick();
        // The card click must start an activity, which the shadow records instead of launching it.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("snow", detail.getStringExtra("theme_id"));
    }

    @Test
    public void aRecreatedHomeKeepsItsPages() {
        ActivityController<WallpaperMainActivity> controller = Robolectric.buildActivity(WallpaperMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() runs the full destroy and rebuild with saved state, so the restored f0
        // fragment must still get its adapter and all 17 items.
        WallpaperMainActivity home = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView classic = home.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.recyclerView);
        assertEquals(17, classic.getAdapter().getItemCount());
    }
}
