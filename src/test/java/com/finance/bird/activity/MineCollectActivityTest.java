/*
 * Tests the favourites screen: its paged list and removal by swipe or from the job detail. It also
 * covers a login that runs out while paging, rows with a missing company or a failing logo, and
 * the empty list's button back to the jobs tab. rows, swipeDelete and shown are static helpers
 * that other test classes import. Tests seed the backend's favourites and orgs before opening the
 * screen. They keep an ActivityController when the screen must read its list again after a login.
 */
package com.finance.bird.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.entity.Posts;
import com.finance.bird.fragment.JobTabsTest;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.views.FootListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My favourites (J36-J38): the list with its pages, removing one by swiping or from the job's
 * detail, the login panel, and 浏览岗位 back to the 岗位 tab.
 */
public class MineCollectActivityTest extends AppTestBase {

    static int rows(ListView listView) {
        // Footer views such as the load-more row are left out, so an empty list with only a footer
        // counts 0.
        return listView.getAdapter().getCount() - listView.getFooterViewsCount();
    }

    /** Clicks the first button ("删除") of the row's swipe menu. */
    static void swipeDelete(ListView listView, int position) {
        // The row is scrolled into view first, because getChildAt only reaches children that are
        // laid out.
        listView.setSelection(position);
        waitFor(() -> listView.getFirstVisiblePosition() <= position && position <= listView.getLastVisiblePosition());
        // The child index is relative to the first visible position, e.g. position 5 with position
        // 3 first visible is child 2.
        ViewGroup row = (ViewGroup) listView.getChildAt(position - listView.getFirstVisiblePosition());
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    static boolean shown(Activity activity, int id) {
        // Checks only the view's own visibility, unlike isShown, which also needs every parent
        // visible.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pagesAndRemoveBySwipeOrFromTheDetail() {
        loginStudent();
        // Adds favourites for posts 8 to 17 with ids 108 to 117; with the two existing ones, the
        // first page shows ten and load-more brings the total to twelve.
        for (int postId = 8; postId <= 17; postId++) {
            JsonObject fav = new JsonObject();
            fav.addProperty("id", 100 + postId);
            fav.addProperty("uid", 1001);
            fav.addProperty("post_id", postId);
            fav.addProperty("fav_time", "2024-06-01T10:00:00");
            backend.state().favourites().add(fav);
        }
        MainActivity main = MainActivityMineTest.mine();
        main.findViewById(R.id.tv_mine_collect).performClick();
        ActivityController<MineCollectActivity> controller = Robolectric.buildActivity(MineCollectActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MineCollectActivity collect = controller.get();
        assertEquals("我的收藏", text(collect, R.id.tv_toolbar_title));
        FootListView list = (FootListView) collect.findViewById(R.id.swipe_menu_list_view);
        waitFor(() -> rows(list) == 10);
        JobTabsTest.loadMore(list);
        assertEquals(12, rows(list));
        // Newest first, so post 17 is at the top.
        assertEquals(17, ((Posts) list.getAdapter().getItem(0)).getPostsEntity().getId());

        swipeDelete(list, 0);
        waitFor(() -> rows(list) == 11);
        // The swipe removes post 17 on the server as well.
        assertFalse(faved(17));

        list.performItemClick(null, 0, 0);
        StationDetailActivity detail = follow(collect, StationDetailActivity.class);
        assertEquals("已收藏", text(detail, R.id.tv_collect));
        // Un-favouriting in the detail drops post 16 once the detail's result returns, leaving
        // post 15 on top of ten rows.
        detail.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "收藏".equals(text(detail, R.id.tv_collect)));
        returnResult(detail, collect);
        assertEquals(10, rows(list));
        assertFalse(faved(16));
        assertEquals(15, ((Posts) list.getAdapter().getItem(0)).getPostsEntity().getId());

        // the login runs out on a later page (15 is taken off elsewhere meanwhile): a new login
        // reads the list again from its first page
        backend.state().favourites().asList().removeIf(f -> f.getAsJsonObject().get("post_id").getAsInt() == 15);
        // A bad token makes the next page request fail as a lost login, and the login panel shows.
        SPUtils.putString(context(), "access_token", "expired");
        JobTabsTest.loadMore(list);
        assertTrue(shown(collect, R.id.linear_login_register));
        loginStudent();
        // After the new login, the resume cycle reads from the first page: post 15 is gone, so
        // post 14 heads nine rows.
        controller.pause().stop().start().resume();
        waitFor(() -> rows(list) == 9);
        assertEquals(14, ((Posts) list.getAdapter().getItem(0)).getPostsEntity().getId());
    }

    @Test
    public void rowsWithoutACompanyOrWithAFailedLogo() {
        loginStudent();
        JsonObject fav = new JsonObject();
        fav.addProperty("id", 108);
        fav.addProperty("uid", 1001);
        fav.addProperty("post_id", 8);
        fav.addProperty("fav_time", "2024-06-01T10:00:00");
        backend.state().favourites().add(fav);
        // post 2's company is gone, and post 7's logo does not load
        backend.state().orgs().remove(org(1));
        // The logo points at a file the backend does not serve, so loading it fails.
        org(2).addProperty("m_logo_url", backend.root() + "missing.png");
        MainActivity main = MainActivityMineTest.mine();
        main.findViewById(R.id.tv_mine_collect).performClick();
        MineCollectActivity collect = follow(main, MineCollectActivity.class);
        ListView list = (ListView) collect.findViewById(R.id.swipe_menu_list_view);
        waitFor(() -> rows(list) == 3);
        // the row of post 8 reused for post 7, then for post 2
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        ImageView logo = (ImageView) row.findViewById(R.id.img_org_logo);
        // The error drawable replaces the logo once its load fails.
        waitFor(() -> logo.getDrawable() != null && shadowOf(logo.getDrawable()).getCreatedFromResId() == R.drawable.img_error);
        list.getAdapter().getView(2, row, list);
        // A missing company leaves the name blank rather than keeping the previous post's text.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_station_company_name)).getText().toString());
    }

    @Test
    public void loginPanelThenBrowseJobsWhenNoneAreLeft() {
        MainActivity main = MainActivityMineTest.mine();
        main.findViewById(R.id.tv_mine_collect).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent is taken directly and the controller kept, so the test can drive pause and
        // resume after the login.
        ActivityController<MineCollectActivity> controller = Robolectric.buildActivity(MineCollectActivity.class, intent).setup();
        MineCollectActivity collect = controller.get();
        assertTrue(shown(collect, R.id.linear_login_register));
        collect.findViewById(R.id.tv_login).performClick();
        follow(collect, LoginActivity.class);
        // The login screen is left open; the helper logs in, and the resume cycle then reloads the
        // list.
        loginStudent();
        controller.pause().stop().start().resume();
        assertFalse(shown(collect, R.id.linear_login_register));
        ListView list = (ListView) collect.findViewById(R.id.swipe_menu_list_view);
        waitFor(() -> rows(list) == 2);

        swipeDelete(list, 0);
        waitFor(() -> rows(list) == 1);
        swipeDelete(list, 0);
        waitFor(() -> rows(list) == 0);
        // With both removed, the no-data panel shows, with a browse-jobs button.
        assertTrue(shown(collect, R.id.linear_loading_no_data));
        assertEquals("浏览岗位", text(collect, R.id.tv_net));
        collect.findViewById(R.id.tv_net).performClick();
        // The button finishes the screen, and its result switches the main screen to the jobs tab.
        assertTrue(collect.isFinishing());
        returnResult(collect, main);
        assertTrue(main.findViewById(R.id.frame_station).isShown());
        // 我的 shows the login made from the panel
        waitFor(() -> "林晓".equals(text(main, R.id.tv_mine_name)));
    }
}
