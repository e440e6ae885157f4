/*
 * Covers a company's post list in StationListActivity, a post's detail and the company's detail.
 * Static helpers build StationListActivity with a "bundle" extra holding a tag and one int filter,
 * and wait for its first rows. They read rows from the list's adapter minus its footers and open a
 * post's detail by tapping its row. Tests then check paging, refresh, favouriting, delivery
 * through the resume selector and intention warning, and the login needed for both, comparing the
 * UI with backend.state() and faved().
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.adapter.StationListAdapter;
import com.finance.bird.entity.Posts;
import com.finance.bird.fragment.JobTabsTest;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.views.FootListView;
import com.finance.bird.ui.views.pop.PopSelectorResumeWindow;
import com.finance.bird.ui.views.pop.PopupPostResumeDialog;
import com.finance.bird.ui.views.pop.PopupUpdateResumeDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static com.finance.bird.activity.MineCollectActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A company's posts (J33), a post's detail (J21) with favourite and delivery, and the company's
 * detail (J20).
 */
public class StationDetailActivityTest extends AppTestBase {

    /** StationListActivity with the bundle {tag, key: value}. */
    static StationListActivity start(int tag, String key, int value) {
        Intent intent = new Intent(context(), StationListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putInt(key, value);
        intent.putExtra("bundle", bundle);
        return Robolectric.buildActivity(StationListActivity.class, intent).setup().get();
    }

    /** StationListActivity with the bundle {tag, key: value}, after its first page came. */
    static StationListActivity list(int tag, String key, int value) {
        StationListActivity list = start(tag, key, value);
        // Returns only once at least one row is bound, so an empty list needs start instead, as
        // the refresh test does.
        waitFor(() -> rows(list) > 0);
        return list;
    }

    /** The company's posts, as OrgDetailActivity opens them. */
    static StationListActivity orgPosts(int orgId) {
        return list(1, "org_id", orgId);
    }

    static int rows(StationListActivity list) {
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        // The adapter's count includes footer views such as the load-more footer, so they are
        // subtracted to count only posts.
        return listView.getAdapter().getCount() - listView.getFooterViewsCount();
    }

    static Posts row(StationListActivity list, int i) {
        return (Posts) ((ListView) list.findViewById(R.id.list_view)).getAdapter().getItem(i);
    }

    /** Taps the post in its company's list and opens its detail. */
    static StationDetailActivity detail(int orgId, int postId) {
        StationListActivity list = orgPosts(orgId);
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        // Every row with a matching id is clicked; if the id is not on the first page, no row is
        // clicked.
        for (int i = 0; i < rows(list); i++) {
            if (row(list, i).getId() == postId) {
                listView.performItemClick(null, i, i);
            }
        }
        return follow(list, StationDetailActivity.class);
    }

    @Test
    public void companyPostsPageAndOpenTheDetailAndTheCompany() {
        loginStudent();
        StationListActivity list = orgPosts(2);
        int count = rows(list);
        for (int i = 0; i < count; i++) {
            assertEquals(2, row(list, i).getOrg().getId());
            // Each row's favourite flag matches the backend's record for the logged-in student.
            assertEquals(faved(row(list, i).getId()), row(list, i).isIs_faved());
        }
        // The company's post_counts equals the number of rows this list shows.
        assertEquals(count, row(list, 0).getOrg().getPost_counts());

        StationListActivity typed = list(2, "work_type", 2);
        assertEquals(10, rows(typed));
        JobTabsTest.loadMore((FootListView) typed.findViewById(R.id.list_view));
        assertTrue("the second page follows the first", rows(typed) > 10);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < rows(typed); i++) {
            assertEquals(2, row(typed, i).getWork_type());
            ids.add(row(typed, i).getId());
        }
        // The id set is as large as the row count, so no post repeats across the two pages.
        assertEquals(rows(typed), ids.size());

        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        StationDetailActivity detail = follow(list, StationDetailActivity.class);
        // Row 1 is the post just tapped; its fields are compared with the detail screen.
        Posts post = row(list, 1);
        assertEquals(post.getName(), text(detail, R.id.tv_station_name));
        // The detail formats salary with the adapter's static getSalary, the same as the list
        // does.
        assertEquals(StationListAdapter.getSalary(post), text(detail, R.id.tv_station_salary));
        assertEquals(post.getDescription(), text(detail, R.id.tv_station_description));
        // The area reads city name, a hyphen, then zone name.
        assertEquals(post.getCity_name() + "-" + post.getZone_name(), text(detail, R.id.tv_station_area));
        assertEquals(post.getOrg().getAbbrname(), text(detail, R.id.tv_org_name));

        detail.findViewById(R.id.linear_org).performClick();
        OrgDetailActivity org = follow(detail, OrgDetailActivity.class);
        assertEquals(post.getOrg().getAbbrname(), text(org, R.id.tv_org_name));
        assertEquals(post.getOrg().getPhotos().size(), ((RecyclerView) org.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The label shows the post count in brackets, and tapping it reopens the list with the
        // same number of rows.
        assertEquals("在招岗位(" + count + ")", text(org, R.id.tv_org_posts));
        org.findViewById(R.id.tv_org_posts).performClick();
        StationListActivity again = follow(org, StationListActivity.class);
        waitFor(() -> rows(again) == count);
    }

    @Test
    public void companyPostsThatCameAfterAnEmptyListShowOnRefresh() {
        // Company 2's posts are taken out of this list before the screen opens and put back once
        // the no-data panel shows, so only the refresh can bring them in.
        List<JsonElement> posts = backend.state().posts().asList();
        List<JsonElement> org2 = new ArrayList<>();
        for (JsonElement p : posts) if (p.getAsJsonObject().get("org_id").getAsInt() == 2) org2.add(p);
        posts.removeAll(org2);
        // start is used rather than list because the first page comes back empty.
        StationListActivity list = start(1, "org_id", 2);
        waitFor(() -> shown(list, R.id.linear_loading_no_data));
        posts.addAll(org2);
        PtrFrameLayout ptr = (PtrFrameLayout) list.findViewById(R.id.rotate_header_list_view_frame);
        ((PtrHandler) ReflectionHelpers.getField(ptr, "mPtrHandler")).onRefreshBegin(ptr);
        // The looper is advanced 1800 ms so the delayed steps of the refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        waitFor(() -> rows(list) == org2.size());
        assertFalse(shown(list, R.id.linear_loading_no_data));
    }

    @Test
    public void favouriteAndUnfavourite() {
        loginStudent();
        StationDetailActivity detail = detail(2, 6);
        detail.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "已收藏".equals(text(detail, R.id.tv_collect)));
        assertTrue(faved(6));
        // After favouriting, the result intent carries the updated post, faved and with id 6, in
        // the "bundle" extra under "content".
        Posts back = (Posts) shadowOf(detail).getResultIntent().getBundleExtra("bundle").getSerializable("content");
        assertTrue(back.isIs_faved());
        assertEquals(6, back.getId());

        detail.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "收藏".equals(text(detail, R.id.tv_collect)));
        assertFalse(faved(6));
        // A second tap undoes the favourite on the backend, and the result intent is gone.
        assertNull("unchanged state: nothing goes back", shadowOf(detail).getResultIntent());
    }

    @Test
    public void deliverAfterTheIntentionWarning() {
        loginStudent();
        // Post 2 of company 1 triggers the intention warning, unlike post 6 in the next test,
        // which goes straight to the confirmation.
        StationDetailActivity detail = detail(1, 2);
        detail.findViewById(R.id.tv_post).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopSelectorResumeWindow);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_ok).performClick();

        PopupUpdateResumeDialog warn = (PopupUpdateResumeDialog) ShadowDialog.getLatestDialog();
        // The warning shows two durations, "3天" and "5天", side by side.
        assertEquals("3天", ((TextView) warn.findViewById(R.id.tv_pop_mine_time)).getText().toString());
        assertEquals("5天", ((TextView) warn.findViewById(R.id.tv_pop_station_time)).getText().toString());
        warn.findViewById(R.id.tv_post_resume).performClick();
        PopupPostResumeDialog confirm = (PopupPostResumeDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_pop_resume_post).performClick();

        // A successful delivery shows a pop-up window with the company's other posts.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        JsonObject delivery = backend.state().deliveries().get(backend.state().deliveries().size() - 1).getAsJsonObject();
        assertEquals(2, delivery.get("post_id").getAsInt());
        assertEquals(1, delivery.get("resume_id").getAsInt());
        // The last delivery the backend recorded pairs post 2 with resume 1 for user 1001.
        assertEquals(1001, delivery.get("uid").getAsInt());
        assertEquals("投递成功", ShadowToast.getTextOfLatestToast());
        PopupWindow success = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView others = (ListView) success.getContentView().findViewById(R.id.list_pop_view);
        int count = others.getAdapter().getCount();
        // Every suggestion belongs to company 1 and none is the post just delivered to.
        for (int i = 0; i < count; i++) {
            Posts other = (Posts) others.getAdapter().getItem(i);
            assertEquals(1, other.getOrg().getId());
            assertTrue(other.getId() != 2);
        }
        success.getContentView().findViewById(R.id.linear_more).performClick();
        StationListActivity more = follow(detail, StationListActivity.class);
        // "More" opens the company's list, which holds the suggestions plus the delivered post.
        waitFor(() -> rows(more) == count + 1);
    }

    @Test
    public void matchingIntentionGoesStraightToTheConfirmation() {
        loginStudent();
        StationDetailActivity detail = detail(2, 6);
        detail.findViewById(R.id.tv_post).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopSelectorResumeWindow);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupPostResumeDialog);
    }

    @Test
    public void withoutLoginFavouriteAndDeliverOpenTheLogin() {
        StationDetailActivity detail = detail(2, 6);
        detail.findViewById(R.id.tv_collect).performClick();
        // With no token, a favourite tap opens the login screen at once, and the delivery tap
        // below does the same.
        follow(detail, LoginActivity.class);
        detail.findViewById(R.id.tv_post).performClick();
        follow(detail, LoginActivity.class);

        SPUtils.putString(context(), "access_token", "expired");
        detail.findViewById(R.id.tv_collect).performClick();
        // With a token the backend refuses, the login screen opens only after the reply, which
        // also clears the token and leaves the post unfaved with no result.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        follow(detail, LoginActivity.class);
        assertEquals("", SPUtils.getString(context(), "access_token"));
        assertFalse(faved(6));
        assertNull(shadowOf(detail).getResultIntent());
    }
}
