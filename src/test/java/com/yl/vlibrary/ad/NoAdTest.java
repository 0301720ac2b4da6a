/*
 * Robolectric tests that run the library's LApp.onCreate through reflection, set LConstant's ad id
 * and switch on one ad type, then call an ad helper and drain the main looper. Callbacks append
 * their names to calls, which must then hold exactly one entry, the failure path. tearDown puts
 * the id and both switches back, since they are static.
 */
package com.yl.vlibrary.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.yl.vlibrary.app.IComponentApplication;
import com.yl.vlibrary.app.LConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** With ads switched on and no ad coming (the SDK answers "no ad"), the ad helpers let their callers go on. */
@RunWith(RobolectricTestRunner.class)
public class NoAdTest {
    Activity activity;
    final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ((IComponentApplication) Class.forName("com.yl.vlibrary.app.LApp").newInstance()).onCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LConstant.CSJ_ID = "5001";
    }

    @After
    public void tearDown() {
        // These LConstant values are static and would carry over into later tests.
        LConstant.CSJ_ID = "";
        LConstant.GMSplashAd = false;
        LConstant.GMInterstitialFullAd = false;
    }

    @Test
    public void splashAdThatFailsToLoad_reachesLoadFailed() {
        LConstant.GMSplashAd = true;
        FrameLayout container = new FrameLayout(activity);
        AdSplashManager.loadSplashAd(activity, "887001", container, new AdSplashManager.OnSplashAdCallBack() {
            @Override
            public void getAd() {
                calls.add("getAd");
            }

            @Override
            public void loadSuccess() {
                calls.add("loadSuccess");
            }

            @Override
            public void loadFailed() {
                calls.add("loadFailed");
            }

            @Override
            public void loadDismiss() {
                calls.add("loadDismiss");
            }
        });
        // Draining the looper runs the callbacks that were posted; only loadFailed may appear,
        // never getAd, loadSuccess or loadDismiss, and the container stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loadFailed]", calls.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void fullScreenAdWithNoFill_answersTheListenerOnce() {
        LConstant.GMInterstitialFullAd = true;
        new Ad_Screen_Utils(activity, true, new Ad_Screen_Utils.CQP() {
            @Override
            public void success(boolean isSuccess) {
                calls.add("success " + isSuccess);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The listener must be called exactly once, with false; a second call would show up as a
        // second entry.
        assertEquals("[success false]", calls.toString());
    }
}
