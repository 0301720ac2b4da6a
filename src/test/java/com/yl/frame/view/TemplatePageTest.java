/*
 * Robolectric tests that build Activity_Main, TemplateActivity and CropHeaderActivity, idle the
 * main looper for a fixed time while the template loads, and then look up row views by type. rows
 * collects the first child of each item's ll_view in recy_data, and first picks the first row of a
 * given class or fails. Taps are checked through the intents the shadow activity records. The
 * header tests follow pick, then crop, then result, passing each started intent's result back by
 * hand with receiveResult.
 */
package com.yl.frame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnelio.sanmi.TestUtil;
import com.yl.frame.R;
import com.yl.frame.main.Activity_Main;
import com.yl.frame.main.CropHeaderActivity;
import com.yl.frame.main.TemplateActivity;
import com.yl.frame.view.assembly.BannerView;
import com.yl.frame.view.assembly.CustomizeImageView;
import com.yl.frame.view.assembly.HXListView;
import com.yl.frame.view.assembly.NormalListView1;
import com.yl.frame.view.assembly.TextViewLinkView;
import com.yl.frame.view.assembly.YXListView;
import com.yl.vlibrary.app.AssemblyCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Template pages built from app_config.json: the rows, a tap routing by its code, second pages, the header card. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePageTest {

    private static void idle(int ms) {
        // Advances the main looper's clock by ms and runs whatever was posted for that span; the
        // fixed waits are how these tests give loading time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row views of the first tab (the home template), in template order. */
    private static List<View> rows(Activity activity) {
        // getChildCount covers only the item views the RecyclerView has laid out, so rows beyond
        // the laid-out area are not collected.
        RecyclerView recy = activity.findViewById(R.id.recy_data);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recy.getChildCount(); i++) {
            LinearLayout llView = recy.getChildAt(i).findViewById(R.id.ll_view);
            // Items whose ll_view is empty are skipped, so the list can be shorter than the
            // recycler's child count.
            if (llView.getChildCount() > 0) rows.add(llView.getChildAt(0));
        }
        return rows;
    }

    private static <T extends View> T first(List<View> rows, Class<T> cls) {
        // Returns the first match in template order; a missing type throws an AssertionError that
        // names the class.
        for (View v : rows) if (cls.isInstance(v)) return cls.cast(v);
        throw new AssertionError("no row of " + cls.getSimpleName());
    }

    @Test
    public void homeTabRendersItsRowsAndAnItemOpensItsPage() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        idle(1000);
        List<View> rows = rows(main);
        // The four lookups that follow only check that a row of each type exists.
        HeadAssemblyView header = first(rows, HeadAssemblyView.class);
        first(rows, BannerView.class);
        first(rows, NormalListView1.class);
        first(rows, CustomizeImageView.class);
        first(rows, YXListView.class);
        List<String> texts = new ArrayList<>();
        for (View v : rows) {
            if (v instanceof TextViewLinkView) texts.add(((TextView) v.findViewById(R.id.tv_content)).getText().toString());
        }
        assertTrue(texts.toString(), texts.contains("热门壁纸"));
        ViewGroup hx = first(rows, HXListView.class).findViewById(R.id.ll_content);
        // The horizontal list must show exactly eight items in its ll_content.
        assertEquals(8, hx.getChildCount());
        // viewMap is keyed by element name; 提示语 must map to a TextView.
        assertTrue(header.viewMap.get("提示语") instanceof TextView);

        // the first wallpaper of the horizontal list: code 29002
        ((ViewGroup) hx.getChildAt(0)).getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.obnelio.sanmi.bizhi.details", started.getAction());
        // The wallpaper's details are opened through an action with a theme_id extra, not through
        // an explicit class.
        assertEquals("aquarium", started.getStringExtra("theme_id"));
    }

    /** 首页 → 设置 → 首页 → the other tabs → 首页: each template tab shows its rows again (a page the pager let go comes back whole). */
    @Test
    public void tabsSwitchedBackToStillShowTheirRows() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        idle(1000);
        RecyclerView tabs = main.findViewById(R.id.recy_tab);
        // Order of taps: tab 4 first, which is skipped for row checks, then tabs 0 to 3, then 0
        // again; each template tab's fragment is found by the tag "f" plus its position.
        for (int tab : new int[]{4, 0, 1, 2, 3, 0}) {
            tabs.getChildAt(tab).performClick();
            idle(1000);
            if (tab == 4) continue;
            RecyclerView recy = main.getSupportFragmentManager().findFragmentByTag("f" + tab).getView().findViewById(R.id.recy_data);
            assertTrue("tab " + tab, recy.getChildCount() > 0);
        }
    }

    @Test
    public void secondTemplateOpensAndAnUnknownPageIdClosesWithAToast() {
        TemplateActivity page = Robolectric.buildActivity(TemplateActivity.class,
                new Intent().putExtra("pageId", 101L)).setup().get();
        idle(500);
        // Page 101 exists in the config; it shows a horizontal list and stays open.
        first(rows(page), HXListView.class);
        assertEquals(false, page.isFinishing());

        // finish() in onCreate: Android goes on to onDestroy, not onResume
        TemplateActivity missing = Robolectric.buildActivity(TemplateActivity.class,
                new Intent().putExtra("pageId", 4242L)).create().get();
        // Only create() is run on the missing page; id 4242 is not in the config, so the screen
        // shows a toast and is finishing.
        assertEquals("页面错误", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerCardPicksAndCropsANewHeader() throws Exception {
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
        Activity_Main main = controller.get();
        idle(1000);
        HeadAssemblyView header = first(rows(main), HeadAssemblyView.class);
        // 更换按钮 starts ACTION_PICK for a result, aimed at the external image store.
        header.viewMap.get("更换按钮").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        File picked = new File(main.getCacheDir(), "picked.png");
        // A 1600×1200 image of one colour is saved as a PNG, and its file Uri is returned as the
        // pick result, which in turn starts the crop screen with request code ActivityResult_Crop.
        android.graphics.Bitmap source = android.graphics.Bitmap.createBitmap(1600, 1200, android.graphics.Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFF3366CC);
        TestUtil.writePng(source, picked);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropHeaderActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(AssemblyCode.ActivityResult_Crop, crop.requestCode);
        // The crop screen is built from the captured intent and idled so it can load; confirming
        // finishes it with a result that carries a path extra.
        CropHeaderActivity cropper = Robolectric.buildActivity(CropHeaderActivity.class, crop.intent).setup().get();
        idle(500);
        cropper.findViewById(R.id.btn_confirm).performClick();
        assertTrue(cropper.isFinishing());
        Intent result = shadowOf(cropper).getResultIntent();
        String path = result.getStringExtra("path");
        android.graphics.Bitmap out;
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            out = android.graphics.BitmapFactory.decodeStream(in);
        }
        // The output is 810×384 regardless of the 1600×1200 source; since the source is a single
        // colour, pixel (400, 200) inside the output must carry that colour.
        assertEquals(810, out.getWidth());
        assertEquals(384, out.getHeight());
        assertEquals(0xFF3366CC, out.getPixel(400, 200));

        // The crop result is passed back to the main screen, which shows a toast and stores the
        // path in the header_img preferences under header_path.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, result);
        assertEquals("头图已更换", ShadowToast.getTextOfLatestToast());
        assertEquals(path, main.getSharedPreferences("header_img", 0).getString("header_path", null));
        // getString's default is null, so the equality above would also pass with a null path;
        // this check rules that out.
        assertNotNull(path);
    }

    /** On the crop screen, dragging the crop box's bottom edge up shrinks the box (top and 16:9 kept). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropBoxBottomEdgeDragResizesTheBox() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "picked.png");
        // The source is a blank 800×600 image; EXTRA_SRC names it and EXTRA_OUT_PATH names the
        // output file.
        android.graphics.Bitmap source = android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888);
        TestUtil.writePng(source, picked);
        Intent intent = new Intent(app, CropHeaderActivity.class)
                .putExtra(CropHeaderActivity.EXTRA_SRC, Uri.fromFile(picked))
                .putExtra(CropHeaderActivity.EXTRA_OUT_PATH, new File(app.getCacheDir(), "out.png").getAbsolutePath());
        CropHeaderActivity cropper = Robolectric.buildActivity(CropHeaderActivity.class, intent).setup().get();
        idle(500);
        CropOverlayView overlay = cropper.findViewById(R.id.overlay);
        android.graphics.RectF before = overlay.getCropRect();
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        // Touches use window coordinates: the overlay's window offset plus the crop box's
        // bottom-centre point, so the down event lands on the bottom edge.
        float x = at[0] + before.centerX(), y = at[1] + before.bottom;
        long t = 0;
        // Down, a move 45 px up and up, at 0, 16 and 32 ms, form one drag of the edge.
        cropper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        cropper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16, android.view.MotionEvent.ACTION_MOVE, x, y - 45, 0));
        cropper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 32, android.view.MotionEvent.ACTION_UP, x, y - 45, 0));
        android.graphics.RectF after = overlay.getCropRect();
        // Worked example: a box 270 high keeps its top, becomes 225 high and, at 16:9, 400 wide.
        assertEquals(before.top, after.top, 0.01f);
        assertEquals(before.height() - 45, after.height(), 0.01f);
        assertEquals(after.height() * 16f / 9f, after.width(), 0.01f);
    }
}
