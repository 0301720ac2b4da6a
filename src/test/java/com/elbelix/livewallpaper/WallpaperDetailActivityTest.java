/*
 * Robolectric tests that open the wallpaper detail page through its intent action. They drive its
 * setting rows, pickers and dialogs, then check the saved preferences and the intents the page
 * starts. Helpers resolve the action to the activity, find a row by its label text, register fake
 * content URIs that return given bytes, and play a picker round trip. The settings field reads the
 * same file the page writes, so a save is visible right after a click, and reopening the page
 * within a test reads earlier saves.
 */
package com.elbelix.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.elbelix.livewallpaper.service.CountdownWallpaperService;
import com.elbelix.livewallpaper.service.SnowWallpaperService;
import com.obnelio.sanmi.ShadowWallpaperEngine;
import com.obnelio.sanmi.TestUtil;
import com.yl.frame.utils.OpenPageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The detail page as the router opens it (codes 29002–29023: action <package>.bizhi.details with theme_id). */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keys in this file follow theme id plus "_" plus setting, for example snow_snow_size or
     * cat_use_custom_bg.
     */
    private final SharedPreferences settings = app.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE);

    private WallpaperDetailActivity open(String themeId) {
        // Builds the action the page registers: the package name plus ".bizhi.details", with
        // theme_id as the only extra.
        return open(new Intent(app.getPackageName() + ".bizhi.details").putExtra("theme_id", themeId));
    }

    private WallpaperDetailActivity open(Intent intent) {
        // Checks that the manifest resolves the intent to this activity before building it, so a
        // broken intent filter fails here.
        assertEquals(WallpaperDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup runs the lifecycle through resume and makes the activity visible, so its views
        // exist on return.
        return Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
    }

    /** The intent a template item's tap sends for a router code (OpenPageUtils.openDetails). */
    static Intent routed(int code) {
        // A throwaway activity acts as the launcher, so the intent it starts can be read from its
        // shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the code varies here; every string argument is empty.
        OpenPageUtils.openDetails(from, code, "", "", "", "", "", "", "");
        // Returns the intent the router started without launching the target.
        return shadowOf(from).getNextStartedActivity();
    }

    private static View row(Activity page, String label) {
        LinearLayout rows = page.findViewById(R.id.customSettingsContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a label view are skipped. An unknown label fails the test with that
            // label in the message.
            TextView tv = rows.getChildAt(i).findViewById(R.id.tvSettingLabel);
            if (tv != null && label.equals(tv.getText().toString())) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + label);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void snowPageWritesItsRowsAndAppliesTheSnowWallpaper() {
        // Code 29007 must route to the snow theme, which the title and description confirm.
        WallpaperDetailActivity page = open(routed(29007));
        assertEquals("雪花纷飞", text(page, R.id.detailTitle));
        assertEquals("不同大小雪花、积雪效果", text(page, R.id.detailDesc));
        assertTrue(text(page, R.id.featureText).startsWith("• 浪漫雪花纷飞"));
        assertEquals(5, ((LinearLayout) page.findViewById(R.id.customSettingsContainer)).getChildCount());

        ((Spinner) row(page, "雪花大小").findViewById(R.id.spinnerSetting)).setSelection(2);
        // Spinner selection callbacks are posted, so the looper is idled before the saved value is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, settings.getInt("snow_snow_size", -1));
        // The switch starts on, so one click stores false. Reading with a default of true makes a
        // missing key fail.
        row(page, "积雪效果").findViewById(R.id.switchSetting).performClick();
        assertFalse(settings.getBoolean("snow_snow_accumulation", true));

        // Apply starts the system live-wallpaper chooser and preselects SnowWallpaperService
        // through the component extra.
        page.findViewById(R.id.applyButton).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(app, SnowWallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void unknownThemeSaysSoAndStartsNothing() {
        WallpaperDetailActivity page = open("foo");
        assertEquals("", text(page, R.id.detailTitle));
        // The page still opens for an unknown id, and only pressing apply reports the problem.
        page.findViewById(R.id.applyButton).performClick();
        assertEquals("未知主题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** gyro_sensitivity is saved as a float; reopening the page must read it back as one. */
    @Test
    public void gyroSensitivitySurvivesReopeningThePage() {
        ((SeekBar) row(open("perspective3d"), "陀螺仪灵敏度").findViewById(R.id.seekBarSetting)).setProgress(90);
        // Progress 90 is stored as the float 2.0, and a read with a default of 0 shows the key was
        // written as a float.
        assertEquals(2.0f, settings.getFloat("perspective3d_gyro_sensitivity", 0f), 0f);

        // A second open must turn the stored 2.0 back into progress 90 and show "100" as the value
        // label, which differs from the raw progress.
        View again = row(open("perspective3d"), "陀螺仪灵敏度");
        assertEquals(90, ((SeekBar) again.findViewById(R.id.seekBarSetting)).getProgress());
        assertEquals("100", ((TextView) again.findViewById(R.id.tvSettingValue)).getText().toString());
    }

    @Test
    public void workingMolePageSwitchesModeAndOpensTheLeaderboard() {
        WallpaperDetailActivity page = open("working_mole");
        ((Switch) row(page, "互动模式").findViewById(R.id.switchSetting)).performClick();
        // This theme keeps its mode in its own working_mole_prefs file, not in wallpaper_settings.
        // The switch starts on, so one click stores false.
        assertFalse(app.getSharedPreferences("working_mole_prefs", Context.MODE_PRIVATE).getBoolean("interactive_mode", true));
        // The leaderboard row's button opens WorkingMoleSettingsActivity.
        row(page, "🏆 摸鱼排行榜").findViewById(R.id.btnSettingAction).performClick();
        assertEquals(WorkingMoleSettingsActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private Uri image(int n, byte[] bytes) {
        // Each number gives a distinct URI, so every picked image in a test has its own registered
        // stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    /** Picks through the row's button: permission, the picker started for a result, the picker's answer. */
    private void pick(WallpaperDetailActivity page, String label, int requestCode, Intent result) {
        pick(page, row(page, label).findViewById(R.id.btnSettingAction), requestCode, result);
    }

    private void pick(WallpaperDetailActivity page, View button, int requestCode, Intent result) {
        button.performClick();
        // Idling first lets any posted permission check or launch run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // The request code shows which picker the page expected. In these tests 1001 is a
        // background, 1002 the mole image, 1003 idol photos and 1005 polaroid photos.
        assertEquals(requestCode, picker.requestCode);
        // Delivers the picked data as RESULT_OK to the page's result handler.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void pickedImagesAreSavedForTheWallpaper() {
        // Granting storage permission up front lets the button go straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A solid 400×300 PNG gives real image bytes the page can decode.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);

        byte[] bytes = png.toByteArray();
        pick(open("cat"), "选择背景图片", 1001, new Intent().setData(image(1, bytes)));
        assertTrue(settings.getBoolean("cat_use_custom_bg", false));
        File bg = new File(settings.getString("cat_custom_bg_path", ""));
        // The cat background is copied byte for byte, so the saved file has exactly the PNG's
        // size.
        assertEquals(png.size(), bg.length());

        pick(open("whackamole"), "选择地鼠图片", 1002, new Intent().setData(image(2, bytes)));
        assertTrue(settings.getBoolean("whackamole_use_custom_mole", false));
        Bitmap mole = BitmapFactory.decodeFile(settings.getString("whackamole_custom_mole_path", ""));
        // The 400×300 source comes back as a 300-pixel square, so the mole image is reshaped
        // rather than copied.
        assertEquals(300, mole.getWidth());
        assertEquals(300, mole.getHeight());

        // Seven URIs, numbers 10 to 16, in one ClipData, as a multi-select picker returns them.
        ClipData seven = ClipData.newRawUri("", image(10, bytes));
        for (int i = 11; i < 17; i++) seven.addItem(new ClipData.Item(image(i, bytes)));
        Intent picked = new Intent();
        picked.setClipData(seven);
        pick(open("idol_stage"), "上传偶像照片", 1003, picked);
        // Only five of the seven are kept: keys _1 to _5 are set and _6 is absent.
        assertEquals("已保存 5 张偶像照片", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(settings.getString("idol_stage_custom_idol_image_5", "")).exists());
        assertFalse(settings.contains("idol_stage_custom_idol_image_6"));
    }

    /** The page's clock stands still here, so the three copies are made within one millisecond. */
    @Test
    @Config(instrumentedPackages = "com.elbelix.livewallpaper")
    public void photosPickedTogetherKeepTheirOwnFiles() throws Exception {
        // Instrumenting the app package lets Robolectric's still clock reach the page's own time
        // calls. The contents 1, 2 and 3 show whether each copy holds its own source.
        ClipData three = ClipData.newRawUri("", image(40, new byte[]{1}));
        three.addItem(new ClipData.Item(image(41, new byte[]{2})));
        three.addItem(new ClipData.Item(image(42, new byte[]{3})));
        Intent picked = new Intent();
        picked.setClipData(three);
        pick(open("idol_stage"), "上传偶像照片", 1003, picked);
        // Slot i must hold the single byte i, so the three copies cannot share one file name.
        for (int i = 1; i <= 3; i++) {
            byte[] copy = java.nio.file.Files.readAllBytes(new File(settings.getString("idol_stage_custom_idol_image_" + i, "")).toPath());
            assertEquals(1, copy.length);
            assertEquals(i, copy[0]);
        }
    }

    /**
     * Searches depth-first for the first GridLayout under a view and returns null when there is
     * none.
     */
    private static GridLayout grid(View v) {
        if (v instanceof GridLayout) return (GridLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridLayout g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    @Test
    public void polaroidManagerAddsPhotosAndDeletingOneRepacksTheSlots() {
        WallpaperDetailActivity page = open("polaroid_wall");
        Button manager = row(page, "管理照片").findViewById(R.id.btnSettingAction);
        // The counter starts at 0 of the 9 slots.
        assertEquals("📷 管理照片 (0/9)", manager.getText().toString());
        manager.performClick();
        byte[] bytes = {1, 2, 3, 4};
        ClipData two = ClipData.newRawUri("", image(20, bytes));
        two.addItem(new ClipData.Item(image(21, bytes)));
        Intent picked = new Intent();
        picked.setClipData(two);
        // The manager opens as a dialog, so its card grid is searched for in the latest dialog's
        // decor view.
        GridLayout cards = grid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // With no photos yet, the first card starts picker 1005. The two picked photos fill slots
        // 1 and 2 and the counter reads 2/9.
        pick(page, cards.getChildAt(0), 1005, picked);
        String second = settings.getString("polaroid_wall_polaroid_photo_2", "");
        assertTrue(new File(second).exists());
        assertEquals("📷 管理照片 (2/9)", manager.getText().toString());

        // Clicking the first card now deletes photo 1. The second photo moves into slot 1, slot 2
        // is cleared to "", and the counter drops to 1/9.
        grid(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(0).performClick();
        assertEquals(second, settings.getString("polaroid_wall_polaroid_photo_1", ""));
        assertEquals("", settings.getString("polaroid_wall_polaroid_photo_2", ""));
        assertEquals("📷 管理照片 (1/9)", manager.getText().toString());
    }

    @Test
    public void countdownHolidayAndBackgroundAreSaved() {
        WallpaperDetailActivity page = open("countdown");
        row(page, "预设节日").findViewById(R.id.btnSettingAction).performClick();
        // Item 1 of the holiday list is the one saved with the name 圣诞节.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Calendar christmas = Calendar.getInstance();
        // The expected target is midnight of this year's holiday, or of next year's when that
        // moment has already passed.
        christmas.set(christmas.get(Calendar.YEAR), Calendar.DECEMBER, 25, 0, 0, 0);
        christmas.set(Calendar.MILLISECOND, 0);
        if (christmas.getTimeInMillis() < System.currentTimeMillis()) christmas.add(Calendar.YEAR, 1);
        assertEquals(christmas.getTimeInMillis(), settings.getLong("countdown_target_timestamp", 0));
        assertEquals("圣诞节", settings.getString("countdown_event_name", ""));

        Uri uri = image(30, new byte[]{1});
        pick(page, "壁纸背景", 1001, new Intent().setData(uri));
        // The countdown background is stored as the content URI string itself, unlike the cat
        // theme, which stores the path of a copied file.
        assertEquals(uri.toString(), settings.getString("countdown_bg_image", ""));
        assertEquals("已设置", ((Button) row(page, "壁纸背景").findViewById(R.id.btnSettingAction)).getText().toString());
        row(page, "恢复默认背景").findViewById(R.id.btnSettingAction).performClick();
        // Resetting removes the key entirely instead of writing an empty value.
        assertFalse(settings.contains("countdown_bg_image"));
    }

    /** The page is recreated while the gallery is open (rotation, or the process kept but the activity rebuilt). */
    @Test
    public void countdownBackgroundPickedAcrossARecreationIsSaved() {
        // The controller is kept so the activity can be recreated while the picker is open.
        ActivityController<WallpaperDetailActivity> page = Robolectric.buildActivity(WallpaperDetailActivity.class,
                new Intent(app.getPackageName() + ".bizhi.details").putExtra("theme_id", "countdown")).setup();
        row(page.get(), "壁纸背景").findViewById(R.id.btnSettingAction).performClick();
        Uri uri = image(31, new byte[]{1});
        // The result goes to the recreated instance, so saving cannot depend on fields the click
        // set before recreation.
        shadowOf(page.recreate().get()).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri.toString(), settings.getString("countdown_bg_image", ""));
    }

    /** After this year's 春节 the preset counts to the next year's date in the page's table (2027: 2-06, 2028: 1-26, later: 2-10). */
    @Test
    @Config(instrumentedPackages = "com.elbelix.livewallpaper", shadows = ShadowWallpaperEngine.class) // the page and the engine read this clock
    public void springFestivalAfterThisYearsCountsToNextYearsDate() {
        Calendar day = Calendar.getInstance();
        int next = day.get(Calendar.YEAR) + 1;
        // Puts the clock at noon on the last day of the current year, after this year's festival.
        // The page and the shadowed engine read this clock.
        day.set(next - 1, Calendar.DECEMBER, 31, 12, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        long now = day.getTimeInMillis();
        SystemClock.setCurrentTimeMillis(now);
        row(open("countdown"), "预设节日").findViewById(R.id.btnSettingAction).performClick();
        // Item 3 is the festival preset, and the expected target comes from the page's table for
        // next year.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        day.set(next, next == 2028 ? Calendar.JANUARY : Calendar.FEBRUARY, next == 2027 ? 6 : next == 2028 ? 26 : 10, 0, 0, 0);
        assertEquals(day.getTimeInMillis(), settings.getLong("countdown_target_timestamp", 0));

        // A bitmap-backed holder that ShadowWallpaperEngine hands to the engine, so the drawn text
        // can be read back.
        TestUtil.BitmapSurfaceHolder holder = new TestUtil.BitmapSurfaceHolder(1080, 1920);
        ShadowWallpaperEngine.holder = holder;
        WallpaperService.Engine engine = Robolectric.setupService(CountdownWallpaperService.class).onCreateEngine();
        // Drives the engine by hand through create, surface size and visibility, the calls a
        // live-wallpaper host would make.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        // Idling lets the engine's posted draw run.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < shadowOf(holder.canvas).getTextHistoryCount(); i++) {
            shown.add(shadowOf(holder.canvas).getDrawnTextEvent(i).text);
        }
        // Some drawn text must equal the whole days left. Integer division by 86,400,000 ms drops
        // the remainder, so 36 hours left shows 1.
        assertTrue(shown.toString(), shown.contains(String.valueOf((day.getTimeInMillis() - now) / 86400000)));
    }
}
