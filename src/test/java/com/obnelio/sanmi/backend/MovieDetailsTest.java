/*
 * Drives the movie details page against the local backend: open() starts MovieNarrateActivity the
 * way a movie item would, with the details URL built from UrlCenter plus an id, and webView()
 * finds the page's WebView inside its container. The header fields are filled from the backend's
 * reply, so each check runs the main looper until they arrive before reading them. A page load
 * failure is simulated by calling the WebViewClient's error callback directly, and router code 8
 * is checked through BackendApp.route.
 */
package com.obnelio.sanmi.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.mclibrary.R;
import com.base.mclibrary.activity.MovieNarrateActivity;
import com.base.mclibrary.activity.WebActivity;
import com.obnelio.sanmi.TestUtil;
import com.yl.vlibrary.app.UrlCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: MovieNarrateActivity's header from videoDetails and its asset page when the web page fails; WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest extends BackendApp {

    /** as a movie item starts it: the details page's url, which carries the id */
    private Activity open(String id) {
        Intent intent = new Intent(app, MovieNarrateActivity.class)
                .putExtra("url", UrlCenter.videoDetailsUrl + id).putExtra("title", "详情");
        return Robolectric.buildActivity(MovieNarrateActivity.class, intent).setup().get();
    }

    /**
     * Scans only the direct children of ll_View and returns the first WebView; if there is none,
     * the test fails with an assertion rather than getting null.
     */
    private static WebView webView(Activity activity) {
        ViewGroup ll = activity.findViewById(R.id.ll_View);
        for (int i = 0; i < ll.getChildCount(); i++) {
            if (ll.getChildAt(i) instanceof WebView) return (WebView) ll.getChildAt(i);
        }
        throw new AssertionError("no WebView");
    }

    @Test
    public void showsCoverTitleIntroAndTagOfTheMovie() throws Exception {
        Activity activity = open("7");
        TextView title = activity.findViewById(R.id.tv_movie_title);
        ImageView cover = activity.findViewById(R.id.iv_cover);
        // The title and the cover image both arrive asynchronously, so the wait covers both before
        // the synchronous reads below.
        assertTrue(TestUtil.idleUntil(() -> "追风的鹿".contentEquals(title.getText()) && cover.getDrawable() != null, 10000));
        assertEquals("护林员和一头受伤的小鹿度过一个冬天。", ((TextView) activity.findViewById(R.id.tv_movie_tro)).getText().toString());
        assertEquals("电影·家庭", ((TextView) activity.findViewById(R.id.tv_tag)).getText().toString());
        // The header comes from the backend, but the WebView still loads the same details URL it
        // was given.
        assertEquals(UrlCenter.videoDetailsUrl + "7", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void unknownMovie_leavesTheHeaderEmpty_andAFailedPageShowsTheAssetCopy() throws Exception {
        Activity activity = open("999");
        // The condition never holds, so this only runs the looper for 1.5 s, long enough for any
        // reply for id 999 to land before the title is read.
        TestUtil.idleUntil(() -> false, 1500);
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_movie_title)).getText().toString());

        activity = open("12");
        WebView web = webView(activity);
        // Error code -2 with the failing details URL; the activity answers by loading the asset
        // named after the id, so 12 gives 12.html.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED",
                UrlCenter.videoDetailsUrl + "12");
        assertEquals("file:///android_asset/12.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_view).getVisibility());
        assertEquals("详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void router8_webActivityLoadsItsUrl() throws Exception {
        String url = UrlCenter.videoDetailsUrl + "3";
        // Code 8 opens WebActivity with the URL passed through unchanged.
        WebActivity web = route(8, url, "详情", "");
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("详情", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }
}
