/*
 * Drives MainActivity under Robolectric through its home tab and its station tab, checking which
 * posts the lists hold, how they page, refresh and cache, the offline and empty panels, favourites
 * coming back from the detail screen, and the city, nature and industry filters. Each test builds
 * its own activity with main() and reaches its list through home() or station(), which return only
 * once the first page is in. posts() reads the data rows between headers and footers, and every
 * count check goes through it. scrollToEnd() and loadMore() imitate the end of a scroll to start
 * paging. popup() and tapChip() work the filter pop-ups, while switchFavourite() and pickCity() go
 * through a child screen and hand its result back.
 */
package com.finance.bird.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.activity.MainActivity;
import com.finance.bird.activity.OrgDetailActivity;
import com.finance.bird.activity.SearchActivity;
import com.finance.bird.activity.StationDetailActivity;
import com.finance.bird.activity.StationSelectCityActivity;
import com.finance.bird.entity.Area;
import com.finance.bird.entity.Org;
import com.finance.bird.entity.Posts;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.views.FootListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 首页 tab (Fragment1_1: part-time and full-time jobs with paging, the recommended companies)
 * and the 岗位 tab (Fragment2: job list with refresh, paging, cache, panels and its filters).
 */
public class JobTabsTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start, resume and becoming visible, so its views
     * exist and any request begun in those steps has been sent before a test looks.
     */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns only after at least one post row is present, so callers can read the first page at
     * once.
     */
    static ListView home(MainActivity main) {
        ListView lv = (ListView) main.findViewById(R.id.lv);
        waitFor(() -> posts(lv).size() > 0);
        return lv;
    }

    /** The 岗位 tab's list, once shown and filled. */
    static FootListView station(MainActivity main) {
        main.findViewById(R.id.tv_tab_station).performClick();
        // The tab click must have shown the station frame before the list inside it is read.
        assertTrue(main.findViewById(R.id.frame_station).isShown());
        FootListView list = (FootListView) main.findViewById(R.id.list_view);
        waitFor(() -> posts(list).size() > 0);
        return list;
    }

    /**
     * Collects the data rows only, skipping header and footer positions. For example, with 2
     * headers, 10 posts and 1 footer, getCount() is 13 and i runs from 2 to 11, giving 10 posts.
     * Any item in that range that is not a Posts fails the cast.
     */
    public static List<Posts> posts(ListView lv) {
        List<Posts> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            out.add((Posts) lv.getItemAtPosition(i));
        }
        return out;
    }

    /** Scrolls the list to its end and lets it go, as a finger would. */
    public static void scrollToEnd(ListView lv) {
        // Runs pending main-thread work first, so layout is current before canScrollList() is
        // asked.
        shadowOf(Looper.getMainLooper()).idle();
        // Moves down one list height at a time until the list reports it cannot scroll further
        // down.
        while (lv.canScrollList(1)) {
            lv.scrollListBy(lv.getHeight());
        }
        // scrollListBy() reports no scroll state change, so the listener is taken from the
        // AbsListView field by reflection and told the scroll went idle, which is the signal the
        // paging tests depend on.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(lv, "mOnScrollListener");
        listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls to the end of the list, which asks for the next page, and waits for it. */
    public static void loadMore(FootListView listView) {
        scrollToEnd(listView);
        // Fails at once if the scroll did not start a load, for example when the list has already
        // reached its last page.
        assertTrue(listView.isLoadingMore());
        waitFor(() -> !listView.isLoadingMore());
    }

    public static PopupWindow popup() {
        // Idles first so a pop-up shown by posted work exists. The result is the most recent
        // pop-up the shadow application saw, or null if there was none.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks the first child of the wrap view whose text matches exactly. Every child is cast to
     * TextView, and if no child matches the test fails with the chip's name.
     */
    public static void tapChip(PopupWindow popup, int wrapId, String text) {
        ViewGroup wrap = (ViewGroup) popup.getContentView().findViewById(wrapId);
        for (int i = 0; i < wrap.getChildCount(); i++) {
            if (text.equals(((TextView) wrap.getChildAt(i)).getText().toString())) {
                wrap.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + text);
    }

    @Test
    public void homeListsPartTimeThenFullTimeJobsAndLoadsMore() {
        MainActivity main = main();
        ListView lv = home(main);
        // The first home page holds 10 posts, all part-time (work type 2).
        assertEquals(10, posts(lv).size());
        for (Posts post : posts(lv)) assertEquals(2, post.getWork_type());

        scrollToEnd(lv);
        // 17 means the second page added 7 part-time posts.
        waitFor(() -> posts(lv).size() == 17);
        for (Posts post : posts(lv)) assertEquals(2, post.getWork_type());

        // the tab bar inside the list (its second header); the sticky copy on top follows it
        View action = lv.getAdapter().getView(1, null, lv);
        // For a header position the wrapping HeaderViewListAdapter returns the header view itself,
        // so this click lands on the real in-list tab bar and not on a fresh copy.
        action.findViewById(R.id.linear_full_time).performClick();
        // Waits on the first row's type rather than on a count, because the list is replaced and
        // not appended to.
        waitFor(() -> posts(lv).get(0).getWork_type() == 1);
        assertEquals(7, posts(lv).size());
        for (Posts post : posts(lv)) assertEquals(1, post.getWork_type());
        // The sticky tab bar's full-time label turns primary too, which shows that both bars
        // switch together.
        TextView stickyFullTime = (TextView) main.findViewById(R.id.invis).findViewById(R.id.tv_full_time);
        assertEquals(main.getResources().getColor(R.color.colorPrimary), stickyFullTime.getCurrentTextColor());
    }

    @Test
    public void homeTabStaysWithTheListWhenARequestFails() {
        MainActivity main = main();
        ListView lv = home(main);
        // offline, the next page fails; once online it comes
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network info can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network info, the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(lv);
        shadowOf(cm).setActiveNetworkInfo(online);
        // The first scroll asked while offline. This second one asks again once online.
        scrollToEnd(lv);
        waitForReplies();
        // 17 = 10 + 7, so the offline attempt added nothing and the retry added the second page
        // exactly once.
        assertEquals(17, posts(lv).size());
        for (Posts post : posts(lv)) assertEquals(2, post.getWork_type());
        // a switch to full-time that fails leaves both tab bars on part-time
        backend.stop();
        View action = lv.getAdapter().getView(1, null, lv);
        action.findViewById(R.id.linear_full_time).performClick();
        waitForReplies();
        int primary = main.getResources().getColor(R.color.colorPrimary);
        // The in-list and sticky part-time labels are both checked, so neither bar may move to
        // full-time on failure.
        assertEquals(primary, ((TextView) action.findViewById(R.id.tv_part_time)).getCurrentTextColor());
        assertEquals(primary, ((TextView) main.findViewById(R.id.invis).findViewById(R.id.tv_part_time)).getCurrentTextColor());
    }

    @Test
    public void postsWithoutACompanyShowNone() {
        // Company 1 is removed from the backend's data, so posts tied to it come back without an
        // org. The third post (index 2) is one of them.
        backend.state().orgs().remove(org(1));
        MainActivity main = main();
        ListView lv = home(main);
        assertNull(posts(lv).get(2).getOrg());
        // a row of a post with a company, reused for one without
        for (ListView list : new ListView[]{lv, station(main)}) {
            int first = list.getHeaderViewsCount();
            View row = list.getAdapter().getView(first, null, list);
            // The row built for the first post, which has a company, is passed as convertView for
            // the third post, which has none. The asserts then check that the reused row cleared
            // the name and shows the img_error placeholder, not the old logo.
            list.getAdapter().getView(first + 2, row, list);
            assertEquals("", ((TextView) row.findViewById(R.id.tv_station_company_name)).getText().toString());
            ImageView logo = (ImageView) row.findViewById(R.id.img_station_logo);
            assertEquals(R.drawable.img_error, shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void homeShowsRecommendedCompaniesAndOpensOne() {
        MainActivity main = main();
        ListView lv = home(main);
        // The banner's image views are read by reflection, and the test waits until the first two
        // have drawables.
        List<ImageView> banner = ReflectionHelpers.getField(main.findViewById(R.id.banner), "imageViews");
        waitFor(() -> banner.get(0).getDrawable() != null && banner.get(1).getDrawable() != null);
        // past the banner the company row stays on top
        lv.setSelection(lv.getHeaderViewsCount());
        View sticky = main.findViewById(R.id.invis);
        waitFor(sticky::isShown);
        RecyclerView row = (RecyclerView) sticky.findViewById(R.id.recycler_view);
        // The RecyclerView must have laid out item 1 before it can be clicked.
        waitFor(() -> row.findViewHolderForAdapterPosition(1) != null);
        assertEquals(5, row.getAdapter().getItemCount());
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Advances the main looper clock by 200 ms, so work the click posted with a delay runs
        // before the started activity is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        OrgDetailActivity org = follow(main, OrgDetailActivity.class);
        // The detail receives its Org as the Serializable "content" inside the "bundle" extra,
        // with an int "tag" of 2 for this entry point.
        Org shown = (Org) org.getIntent().getBundleExtra("bundle").getSerializable("content");
        assertEquals("中融银行", shown.getAbbrname());
        assertEquals(2, org.getIntent().getBundleExtra("bundle").getInt("tag"));
    }

    /** Opens the row's detail, switches its favourite and comes back with the detail's result. */
    static void switchFavourite(MainActivity main, ListView lv, int row) {
        // The list position adds the header count to the row index. No row view is passed, and the
        // row index is used as the id.
        lv.performItemClick(null, lv.getHeaderViewsCount() + row, row);
        // the system hands the detail its own copy of the post
        Parcel parcel = Parcel.obtain();
        shadowOf(main).getNextStartedActivity().writeToParcel(parcel, 0);
        // The Parcel must be rewound to its start before it is read.
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, sent).setup().get();
        detail.findViewById(R.id.tv_collect).performClick();
        // The favourite request has finished once the detail has set a result intent.
        waitFor(() -> shadowOf(detail).getResultIntent() != null);
        // The detail finishes first, and returnResult then hands its result to main.
        detail.finish();
        returnResult(detail, main);
    }

    @Test
    public void favouriteInTheDetailReachesBothTabs() {
        loginStudent();
        MainActivity main = main();
        ListView lv = home(main);
        // The current favourite state is recorded so the test can check that it flips, whichever
        // way it started.
        boolean faved = posts(lv).get(0).isIs_faved();
        switchFavourite(main, lv, 0);
        assertEquals(!faved, posts(lv).get(0).isIs_faved());

        FootListView list = station(main);
        Posts second = posts(list).get(1);
        switchFavourite(main, list, 1);
        // The list holds a new object in that slot with the same id and the opposite flag, so it
        // took the post the detail returned.
        assertNotSame(second, posts(list).get(1));
        assertEquals(second.getId(), posts(list).get(1).getId());
        assertEquals(!second.isIs_faved(), posts(list).get(1).isIs_faved());
    }

    @Test
    public void stationListPagesToTheEndAndRefreshes() {
        MainActivity main = main();
        FootListView list = station(main);
        assertEquals(10, posts(list).size());
        // Three more pages are asked for. loadMore asserts that each one starts.
        for (int page = 2; page <= 4; page++) {
            loadMore(list);
        }
        // 24 posts after pages 2 to 4. The last of those added nothing, so pages 2 and 3 gave 14
        // between them.
        assertEquals(24, posts(list).size());
        // the fourth page came back empty: the next scroll says so and asks for nothing
        scrollToEnd(list);
        assertTrue(list.findViewById(R.id.tv_no_data).isShown());
        // the footer is no row: a tap on it opens nothing
        assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));

        // a pull released past the header starts the refresh (its animation needs a running clock)
        PtrFrameLayout ptr = (PtrFrameLayout) main.findViewById(R.id.rotate_header_list_view_frame);
        ((PtrHandler) ReflectionHelpers.getField(ptr, "mPtrHandler")).onRefreshBegin(ptr);
        // The refresh header's animation runs on the looper clock, so 1800 ms are advanced before
        // the reply is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        // After the refresh only the first page's 10 posts remain, so the refresh replaced the
        // loaded pages.
        waitFor(() -> posts(list).size() == 10);
    }

    @Test
    public void cachedFirstPageShowsUntilTheFreshOneAndWhenTheBackendIsDown() {
        station(main());
        // The first run stored the first page under the "station" preference key.
        assertFalse(SPUtils.getString(context(), "station").isEmpty());
        // the fresh first page replaces the cached one, and paging goes on from it
        FootListView fresh = station(main());
        // The second activity shows the cached page first, and waitForReplies lets the fresh reply
        // replace it.
        waitForReplies();
        assertEquals(10, posts(fresh).size());
        loadMore(fresh);
        // 20 distinct ids after one more page mean the second page followed the fresh first page
        // without repeating any post.
        assertEquals(20, posts(fresh).stream().map(Posts::getId).distinct().count());
        backend.stop();
        MainActivity again = main();
        again.findViewById(R.id.tv_tab_station).performClick();
        FootListView list = (FootListView) again.findViewById(R.id.list_view);
        // Only idling, with no waiting for replies: the 10 cached posts must show even though the
        // backend is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, posts(list).size());
        waitFor(() -> "网络断开，请重新连接".equals(ShadowToast.getTextOfLatestToast()));
        // With cached posts on screen, the toast reports the failure and the no-network panel
        // stays hidden.
        assertFalse(again.findViewById(R.id.linear_loading_no_net).isShown());
    }

    /** MainActivity started without a network, on the 岗位 tab; the network then comes back. */
    static MainActivity offlineStart() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = main();
        main.findViewById(R.id.tv_tab_station).performClick();
        // The panel is checked while still offline. The network then returns, but nothing in this
        // helper asks for posts again.
        assertTrue(main.findViewById(R.id.linear_loading_no_net).isShown());
        shadowOf(cm).setActiveNetworkInfo(online);
        return main;
    }

    /** Picks the city in the picker opened from the 岗位 tab (or the search) and hands it back. */
    public static void pickCity(Activity main, String name) {
        main.findViewById(R.id.linear_area).performClick();
        StationSelectCityActivity city = follow(main, StationSelectCityActivity.class);
        AdapterView<?> grid = (AdapterView<?>) city.findViewById(R.id.grid_major_city_view_af);
        // The city grid fills after the picker starts, so the test waits for items before
        // searching them.
        waitFor(() -> grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            // There is no break, so every item with that name is clicked.
            if (name.equals(((Area) grid.getItemAtPosition(i)).getName())) grid.performItemClick(null, i, i);
        }
        returnResult(city, main);
    }

    @Test
    public void offlinePanelRetries() {
        MainActivity main = offlineStart();
        // tv_ok is the offline panel's retry button, and it succeeds now that the network is back.
        main.findViewById(R.id.tv_ok).performClick();
        FootListView list = (FootListView) main.findViewById(R.id.list_view);
        waitFor(() -> posts(list).size() == 10);
        assertFalse(main.findViewById(R.id.linear_loading_no_net).isShown());
    }

    @Test
    public void emptyPanelWithoutCache() {
        MainActivity main = offlineStart();
        // A city is picked after the offline start, so no page was ever cached. No posts for that
        // city leaves the empty panel and hides the no-network one.
        pickCity(main, "武汉");
        waitFor(() -> main.findViewById(R.id.linear_loading_no_data).isShown());
        assertFalse(main.findViewById(R.id.linear_loading_no_net).isShown());
    }

    @Test
    public void cityFilterNarrowsTheList() {
        MainActivity main = main();
        FootListView list = station(main);
        pickCity(main, "上海");
        // The filter title shows the picked name.
        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_screen_title)).getText().toString());
        // 7 posts after the city filter.
        waitFor(() -> posts(list).size() == 7);
        // The picker's name and the post's city name differ ("上海" against "上海市"), so both are
        // compared as written.
        for (Posts post : posts(list)) assertEquals("上海市", post.getCity_name());
    }

    @Test
    public void natureFilterNarrowsTheList() {
        MainActivity main = main();
        FootListView list = station(main);
        main.findViewById(R.id.linear_type).performClick();
        PopupWindow pop = popup();
        pop.getContentView().findViewById(R.id.tv_station_type_part_time).performClick();
        tapChip(pop, R.id.word_wrap_view_months, "3个月");
        tapChip(pop, R.id.word_wrap_view_days, "3天");
        pop.getContentView().findViewById(R.id.tv_ok).performClick();
        // OK closes the pop-up before the filtered list arrives.
        assertFalse(pop.isShowing());
        // Part-time, 3 months and 3 days leave 6 posts.
        waitFor(() -> posts(list).size() == 6);
        for (Posts post : posts(list)) {
            assertEquals(2, post.getWork_type());
            // work_days is a string and is parsed before it is compared.
            assertTrue(Integer.valueOf(post.getWork_days()) <= 3);
            // The 3-month chip is checked against a duration of at most 90.
            assertTrue(post.getWork_duration() <= 90);
        }
        // no 假期实习 takes one day a week: the list empties and says so
        main.findViewById(R.id.linear_type).performClick();
        // popup() returns the latest pop-up, which is the one just reopened and not the closed
        // one.
        pop = popup();
        pop.getContentView().findViewById(R.id.tv_station_type_full_time).performClick();
        tapChip(pop, R.id.word_wrap_view_days, "1天");
        pop.getContentView().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> main.findViewById(R.id.linear_loading_no_data).isShown());
        // The empty result also clears every row, so the panel is not shown over stale posts.
        assertEquals(0, posts(list).size());
    }

    /** On a phone 360dp wide the nature pop-up's day chips lie within it. */
    @Test
    @Config(qualifiers = "w360dp")
    public void naturePopupShowsEveryChip() {
        MainActivity main = main();
        station(main);
        main.findViewById(R.id.linear_type).performClick();
        View pop = popup().getContentView();
        ViewGroup days = (ViewGroup) pop.findViewById(R.id.word_wrap_view_days);
        for (int i = 0; i < days.getChildCount(); i++) {
            // getBottom() is relative to the wrap view, so each chip must end within the wrap's
            // own height to be fully shown at 360dp.
            assertTrue(days.getChildAt(i).getBottom() <= days.getHeight());
        }
    }

    @Test
    public void industryFilterNarrowsTheList() {
        MainActivity main = main();
        FootListView list = station(main);
        main.findViewById(R.id.linear_field).performClick();
        // The industry pop-up may appear only after later work, so this waits rather than reading
        // popup() once.
        waitFor(() -> popup() != null);
        PopupWindow pop = popup();
        tapChip(pop, R.id.word_wrap_view_trade, "保险/精算");
        pop.getContentView().findViewById(R.id.tv_ok).performClick();
        // The 保险/精算 chip leaves 4 posts.
        waitFor(() -> posts(list).size() == 4);
        // Every remaining post must have an org, since its trade id is read without a null check.
        for (Posts post : posts(list)) assertEquals(103, post.getOrg().getTrade_id());
    }

    @Test
    public void searchBarOpensTheSearch() {
        MainActivity main = main();
        station(main);
        main.findViewById(R.id.linear_search).performClick();
        // follow() is given SearchActivity as the screen expected next.
        follow(main, SearchActivity.class);
    }
}
