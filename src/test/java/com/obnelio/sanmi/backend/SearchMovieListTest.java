/*
 * Covers the search page and the movie list against the backend's data. The search page fills its
 * hot-list adapter from the backend, pages it with the change button, opens item details, and
 * starts MovieListActivity for a keyword, which then shows up as a history chip. The mainType
 * passed as route()'s last argument picks the path: 0 keeps the hot list, while 3 hides it and
 * hands the keyword to an external browser. The movie list loads one page on start and the next
 * when scrolled to its end.
 */
package com.obnelio.sanmi.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.mclibrary.activity.MovieNarrateActivity;
import com.base.mclibrary.activity.WebActivity;
import com.base.mclibrary.bean.MovieBean;
import com.yl.frame.R;
import com.yl.frame.adapter.MovieHotAdapter;
import com.yl.frame.main.MovieListActivity;
import com.yl.frame.main.SearchActivity;
import com.yl.vlibrary.app.UrlCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 4 and 5: search (router 34) with the backend's hot list and history; the movie list (router 28) paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchMovieListTest extends BackendApp {

    /**
     * A row has a view holder only once the RecyclerView has laid it out on the main looper;
     * scrolling first makes an off-screen position bind.
     */
    private static void tapItem(RecyclerView recy, int position) throws InterruptedException {
        recy.scrollToPosition(position);
        runUntil(() -> recy.findViewHolderForAdapterPosition(position) != null, 3);
        recy.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void search_hotListChangeHistoryAndKeyword() throws Exception {
        SearchActivity search = route(34, "", "", "0");
        RecyclerView hot = search.findViewById(R.id.recy_hot);
        MovieHotAdapter adapter = (MovieHotAdapter) hot.getAdapter();
        // The hot list comes from a request, so it is polled until the first page of 10 is there.
        assertTrue(runUntil(() -> adapter.getItemCount() == 10, 10));
        assertEquals("山海之间", adapter.getItem(0).title);

        // 换一换 shows the next page; past the last page it starts over
        List<MovieBean> shown = adapter.getData();
        click(search.findViewById(R.id.ll_change));
        // The adapter gets a new list object for each page, so the check compares references, not
        // contents.
        assertTrue(runUntil(() -> adapter.getData() != shown, 10));
        assertEquals(10, adapter.getItemCount());
        // Page two starts at id 11, so the first page held ids 1 to 10.
        assertEquals("11", adapter.getItem(0).id + "");
        for (int i = 0; i < 2; i++) {
            List<MovieBean> before = adapter.getData();
            click(search.findViewById(R.id.ll_change));
            assertTrue(runUntil(() -> adapter.getData() != before, 10));
        }
        // Click one gave page two, click two a different page, and click three brings id 1 back:
        // the list wraps after its third page.
        assertEquals("1", adapter.getItem(0).id + "");

        tapItem(hot, 1);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), details.getComponent().getClassName());
        // Position 1 of the first page is id 2, and a hot item opens WebActivity with that id on
        // the details URL.
        assertEquals(UrlCenter.videoDetailsUrl + "2", details.getStringExtra("url"));

        EditText keyword = search.findViewById(R.id.et_title);
        click(search.findViewById(R.id.tv_search));
        // An empty keyword is refused with a toast and starts nothing.
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

        keyword.setText("雪");
        click(search.findViewById(R.id.tv_search));
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(MovieListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("雪", list.getStringExtra("keyword"));
        // The mainType given to route() is passed on to the list.
        assertEquals(0, list.getIntExtra("mainType", -1));

        // back on the search page: the keyword is a history chip; the trash can clears it after confirming
        search.getSupportFragmentManager().getFragments().get(0).onResume();
        ViewGroup chips = search.findViewById(R.id.flow_group);
        assertEquals("雪", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
        click(search.findViewById(R.id.iv_history_del));
        // The trash can only asks; the dialog's right button does the clearing.
        click(ShadowDialog.getLatestDialog().findViewById(com.base.mclibrary.R.id.tv_right));
        assertEquals(0, chips.getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
    }

    @Test
    public void search_mainType3_opensTheBrowserWithoutHotList() throws Exception {
        SearchActivity search = route(34, "", "", "3");
        assertEquals(View.GONE, search.findViewById(R.id.rl_hot).getVisibility());
        ((EditText) search.findViewById(R.id.et_title)).setText("a b");
        click(search.findViewById(R.id.tv_search));
        Intent browser = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The keyword is URL-encoded into the query, the space becoming %20.
        assertEquals("https://www.baidu.com/s?wd=a%20b", browser.getDataString());
    }

    @Test
    public void movieList_pagesOnScroll_andAnItemOpensItsDetails() throws Exception {
        MovieListActivity list = route(28, "", "电影", "");
        RecyclerView recy = list.findViewById(R.id.recy_movie);
        MovieHotAdapter adapter = (MovieHotAdapter) recy.getAdapter();
        // The first request fills exactly one page.
        assertTrue(runUntil(() -> adapter.getItemCount() == MovieListActivity.PAGE_SIZE, 10));
        // Scrolling to the last loaded row triggers the request for the next page.
        recy.scrollToPosition(MovieListActivity.PAGE_SIZE - 1);
        // the backend holds 24 movies of type 0: the second page brings the last 4
        assertTrue(runUntil(() -> adapter.getItemCount() == 24, 10));
        for (MovieBean m : adapter.getData()) {
            // The assertion message is the cover itself, so a failure shows which one differs.
            assertTrue(m.cover, m.cover.contains("cover0.png"));
        }

        tapItem(recy, 23);
        Activity details = next(list);
        assertEquals(MovieNarrateActivity.class, details.getClass());
        // The last row, position 23, carries id 60 into the details URL.
        assertEquals(UrlCenter.videoDetailsUrl + "60", details.getIntent().getStringExtra("url"));
        TextView title = details.findViewById(com.base.mclibrary.R.id.tv_movie_title);
        assertTrue(runUntil(() -> "沙漠里的信号塔".contentEquals(title.getText()), 10));
    }
}
