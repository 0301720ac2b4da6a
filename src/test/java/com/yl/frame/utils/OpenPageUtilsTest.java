/*
 * Calls OpenPageUtils.openDetails directly on a bare Activity and checks the next started intent
 * or the latest toast. The router reads two statics, Constant.incloudModule and LoopAd.rewardAd,
 * which the tests replace. The @After method resets rewardAd to an empty list after each test.
 * Only type, value, readModel and isLock vary; every other string argument is empty.
 */
package com.yl.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yl.frame.app.Constant;
import com.yl.frame.main.SearchActivity;
import com.yl.frame.main.TemplateActivity;
import com.yl.frame.main.setting.Activity_Teamwork;
import com.yl.vlibrary.ad.LoopAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The router: module gates from the config, the codes that open nothing, locked items without a reward ad. */
@RunWith(RobolectricTestRunner.class)
public class OpenPageUtilsTest {

    @After
    public void restoreStatics() {
        // A fresh empty list keeps a test's "r1" slot from leaking into the size-0 check that
        // opens aLockedItemWithoutARewardAdGoesStraightOn.
        LoopAd.rewardAd = new ArrayList<>();
    }

    /**
     * Argument positions: type second, value third, readModel fifth, isLock eighth; the remaining
     * strings are passed as "".
     */
    private static void open(Activity a, int type, String value, String readModel, String isLock) {
        OpenPageUtils.openDetails(a, type, value, "", readModel, "", "", isLock, "");
    }

    @Test
    public void moduleCodesOpenTheirActionOnlyWhenTheConfigIncludesTheModule() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The default config lists three modules; with 组件 present, 27010 starts the widget preview
        // action with a widget_type extra, and 22004 passes grid_size 5.
        assertEquals(Arrays.asList("壁纸", "组件", "小决定"), Constant.incloudModule);
        open(a, 27010, "", "", "");
        Intent widget = shadowOf(a).getNextStartedActivity();
        assertEquals("com.obnelio.sanmi.widget.preview", widget.getAction());
        assertEquals("FortuneWidget", widget.getStringExtra("widget_type"));
        open(a, 22004, "", "", "");
        assertEquals(5, shadowOf(a).getNextStartedActivity().getIntExtra("grid_size", 0));

        // Once 组件 is removed from the list, code 27010 starts nothing and shows a toast naming the
        // missing module instead.
        Constant.incloudModule = new ArrayList<>(Arrays.asList("壁纸", "小决定"));
        open(a, 27010, "", "", "");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("config文件配置缺少组件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeZeroOpensNothingAndShellCodesOpenTheirScreens() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Code 0 produces neither an intent nor a toast.
        open(a, 0, "", "", "");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        // readModel "2" arrives as the int extra mainType 2 on SearchActivity; code 36 turns value
        // "101" into the long extra pageId 101.
        open(a, 34, "", "2", "");
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("mainType", 0));
        open(a, 36, "101", "", "");
        assertEquals(101L, shadowOf(a).getNextStartedActivity().getLongExtra("pageId", 0));
    }

    @Test
    public void aLockedItemWithoutARewardAdGoesStraightOn() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, LoopAd.rewardAd.size());
        // With isLock "1" but an empty rewardAd list, code 22 goes straight to Activity_Teamwork.
        open(a, 22, "", "", "1");
        assertEquals(Activity_Teamwork.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // a reward slot configured but the ad position off (no ad switch from the backend): still straight on
        LoopAd.rewardAd = new ArrayList<>(Arrays.asList("r1"));
        open(a, 36, "7", "", "1");
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(7L, page.getLongExtra("pageId", 0));
    }
}
