/*
 * Exercises the search screen end to end against the test backend. Static helpers open
 * SearchActivity, toggle between company and post mode through the pop-up under the mode label,
 * type a keyword and fire the keyboard's send action, or tap a tag. Each helper waits until the
 * loading view hides before the FootListView's posts are read. Pop-up, paging and filter helpers
 * are borrowed from JobTabsTest. backend.state() lets tests check what the server recorded, such
 * as per-keyword counts. Search history is kept through SPUtils under "history", so a later
 * SearchActivity in the same test sees what an earlier one saved.
 */
package com.finance.bird.activity;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.entity.Posts;
import com.finance.bird.entity.Search;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.views.FootListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static com.finance.bird.fragment.JobTabsTest.pickCity;
import static com.finance.bird.fragment.JobTabsTest.popup;
import static com.finance.bird.fragment.JobTabsTest.posts;
import static com.finance.bird.fragment.JobTabsTest.loadMore;
import static com.finance.bird.fragment.JobTabsTest.scrollToEnd;
import static com.finance.bird.fragment.JobTabsTest.tapChip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SearchActivity: keyword search of posts or companies, hints, hot tags, history, the filters,
 * paging and the no-data panel.
 */
public class SearchActivityTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * first requests have been sent before any test touches them.
     */
    static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * The cast holds because the result list is a FootListView, which the borrowed paging helpers
     * need.
     */
    static FootListView results(SearchActivity search) {
        return (FootListView) search.findViewById(R.id.list_view);
    }

    /** Switches between 公司 and 岗位 through the pop-up under the mode label. */
    static void switchMode(SearchActivity search, String to) {
        search.findViewById(R.id.linear_select).performClick();
        // The pop-up shows the one mode not currently chosen, so to must name the mode being
        // switched to; the assertion catches a call made with the current mode.
        PopupWindow pop = popup();
        TextView option = (TextView) pop.getContentView().findViewById(R.id.tv_org);
        assertEquals(to, option.getText().toString());
        option.performClick();
        assertFalse(pop.isShowing());
        assertEquals(to, ((TextView) search.findViewById(R.id.tv_org)).getText().toString());
        // The switch asks for hints again; let that reply land before the next typing.
        waitForReplies();
    }

    /** Types the keyword and presses the keyboard's send key; waits for the results. */
    static List<Posts> send(SearchActivity search, String keyword) {
        EditText field = (EditText) search.findViewById(R.id.et_search);
        field.setText(keyword);
        // Only the editor action starts a search; setting the text alone just brings up hints.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The loading view shows while the request runs, so once it hides the results have been
        // bound and posts() sees them.
        waitFor(() -> !search.loadingView.isShowing());
        return posts(results(search));
    }

    static void tapTag(SearchActivity search, int wrapId, String tag) {
        ViewGroup wrap = (ViewGroup) search.findViewById(wrapId);
        // Every child whose text equals the tag is clicked, so a repeated tag is clicked once per
        // copy; if no child matches, nothing is clicked and the wait below passes at once.
        for (int i = 0; i < wrap.getChildCount(); i++) {
            if (tag.equals(((TextView) wrap.getChildAt(i)).getText().toString())) wrap.getChildAt(i).performClick();
        }
        waitFor(() -> !search.loadingView.isShowing());
    }

    @Test
    public void keywordFindsPostsAndByCompanyTheCompanysPostsAndOpensOne() {
        SearchActivity search = open();
        // The hint starts as "搜索公司", so the screen opens in company mode, which is why post
        // searches first call switchMode(search, "岗位").
        assertEquals("搜索公司", ((EditText) search.findViewById(R.id.et_search)).getHint().toString());
        switchMode(search, "岗位");
        List<Posts> found = send(search, "审计");
        // The backend data has exactly two posts whose names contain "审计".
        assertEquals(2, found.size());
        for (Posts post : found) assertTrue(post.getName().contains("审计"));
        assertFalse(search.findViewById(R.id.linear_search_tag).isShown());
        // The backend keeps a count per keyword sent, and one send raises it to 1.
        assertEquals(1, backend.state().keywords().get("审计").getAsInt());

        switchMode(search, "公司");
        found = send(search, "中融");
        // In company mode the keyword matches a company, and all of its five posts come back with
        // the same abbreviated company name.
        assertEquals(5, found.size());
        for (Posts post : found) assertEquals("中融银行", post.getOrg().getAbbrname());

        ListView list = results(search);
        // Position 1 is the second row; the detail receives that row's Posts in the "bundle" extra
        // under "content", compared here by id.
        list.performItemClick(null, 1, 1);
        StationDetailActivity detail = follow(search, StationDetailActivity.class);
        Posts shown = (Posts) detail.getIntent().getBundleExtra("bundle").getSerializable("content");
        assertEquals(found.get(1).getId(), shown.getId());
    }

    @Test
    public void hintsHighlightTheTypedPartAndSearchWhenTapped() {
        SearchActivity search = open();
        switchMode(search, "岗位");
        ((EditText) search.findViewById(R.id.et_search)).setText("研究");
        // Typing without sending is enough to show the hint panel; the hint rows themselves arrive
        // later.
        assertTrue(search.findViewById(R.id.linear_hint).isShown());
        ListView hints = (ListView) search.findViewById(R.id.list_view_hint);
        waitFor(() -> hints.getCount() == 3);
        // The row view is built straight from the adapter so its text spans can be read.
        TextView row = (TextView) hints.getAdapter().getView(1, null, hints).findViewById(R.id.tv_search_name);
        assertEquals("行业研究员", row.getText().toString());
        Spanned text = (Spanned) row.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // In "行业研究员" the typed "研究" sits at characters 2 and 3, so the highlight spans start 2 and
        // end 4 (exclusive), in colorPrimary.
        assertEquals(2, text.getSpanStart(span));
        assertEquals(4, text.getSpanEnd(span));
        assertEquals(search.getResources().getColor(R.color.colorPrimary), span.getForegroundColor());

        // Tapping a hint searches its full text, hides the hint panel and yields exactly that one
        // post.
        hints.performItemClick(null, 1, 1);
        waitFor(() -> !search.loadingView.isShowing());
        assertFalse(search.findViewById(R.id.linear_hint).isShown());
        assertEquals("行业研究员", posts(results(search)).get(0).getName());
        assertEquals(1, posts(results(search)).size());
    }

    @Test
    public void hotTagSearchesPostsAndTheNoDataPanelOffersThemAgain() {
        SearchActivity search = open();
        assertEquals(6, ((ViewGroup) search.findViewById(R.id.word_wrap_view_hot_station)).getChildCount());
        tapTag(search, R.id.word_wrap_view_hot_station, "市场推广");
        assertEquals("市场推广兼职", posts(results(search)).get(0).getName());

        // A keyword with no matches gives an empty list and shows the no-data panel, whose hot
        // tags can start a new search.
        assertTrue(send(search, "天文学").isEmpty());
        assertTrue(search.findViewById(R.id.loading_no_data).isShown());
        tapTag(search, R.id.word_wrap_view_hot, "财务");
        assertFalse(search.findViewById(R.id.loading_no_data).isShown());
        assertEquals("财务咨询实习生", posts(results(search)).get(0).getName());
        // Tapping a tag also writes it into the search field.
        assertEquals("财务", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void historyIsReusedAndCleared() {
        SearchActivity first = open();
        send(first, "中融");
        switchMode(first, "岗位");
        send(first, "审计");
        first.findViewById(R.id.tv_cancel).performClick();
        assertTrue(first.isFinishing());

        SearchActivity again = open();
        ListView history = (ListView) again.findViewById(R.id.list_view_history);
        // Two searches make two entries plus a third row; tapping that row at position 2 below
        // clears everything. Newest comes first, so "中融" sits at position 1.
        assertEquals(3, history.getCount());
        assertEquals("中融", ((Search) history.getItemAtPosition(1)).getName());
        history.performItemClick(null, 1, 1);
        waitFor(() -> !again.loadingView.isShowing());
        assertEquals(5, posts(results(again)).size());
        // Reusing an entry reruns it in the mode it was saved with, here company mode with its
        // five posts.
        assertEquals("公司", ((TextView) again.findViewById(R.id.tv_org)).getText().toString());

        SearchActivity third = open();
        history = (ListView) third.findViewById(R.id.list_view_history);
        // Reusing "中融" moved it to the top of the history.
        assertEquals("中融", ((Search) history.getItemAtPosition(0)).getName());
        history.performItemClick(null, 2, 2);
        assertFalse(history.isShown());
        // Clearing empties the stored string, and the next SearchActivity shows no rows.
        assertEquals("", SPUtils.getString(context(), "history"));
        assertEquals(0, ((ListView) open().findViewById(R.id.list_view_history)).getCount());
    }

    @Test
    public void emptyKeywordSearchesAllButStaysOutOfTheHistory() {
        SearchActivity search = open();
        // A blank keyword returns the first page of all posts, 10 rows.
        assertEquals(10, send(search, "  ").size());
        // The blank keyword is neither stored in history nor counted by the backend under the
        // empty key.
        assertEquals("", SPUtils.getString(context(), "history"));
        assertFalse(backend.state().keywords().has(""));
    }

    @Test
    public void resultsPageToTheEndAndRefresh() {
        SearchActivity search = open();
        switchMode(search, "岗位");
        FootListView list = results(search);
        assertEquals(10, send(search, "实习生").size());
        loadMore(list);
        // Pages hold 10 rows and only 5 more exist: 10 after the first load, 15 after the second.
        assertEquals(15, posts(list).size());
        loadMore(list);
        scrollToEnd(list);
        assertTrue(list.findViewById(R.id.tv_no_data).isShown());
        // A further load adds nothing, and scrolling to the end shows the footer's no-data text.
        assertEquals(15, posts(list).size());

        // a pull released past the header reloads the first page
        PtrFrameLayout ptr = (PtrFrameLayout) search.findViewById(R.id.rotate_header_list_view_frame);
        ((PtrHandler) ReflectionHelpers.getField(ptr, "mPtrHandler")).onRefreshBegin(ptr);
        // Robolectric cannot drag, so the handler is taken from the frame's private field and
        // called directly; idleFor then moves the paused main looper on by 1800 ms so delayed
        // steps posted by the refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        // The refresh replaces the list with the first page, going from 15 rows back to 10.
        waitFor(() -> posts(list).size() == 10);
        assertFalse(search.findViewById(R.id.loading_no_data).isShown());
    }

    @Test
    public void cityNatureAndIndustryFiltersNarrowTheResults() {
        SearchActivity search = open();
        switchMode(search, "岗位");
        FootListView list = results(search);
        send(search, "实习生");
        pickCity(search, "上海");
        assertEquals("上海", ((TextView) search.findViewById(R.id.tv_screen_title)).getText().toString());
        // The filter label shows "上海" while the posts' stored city name is "上海市"; six of the
        // keyword's posts are there.
        waitFor(() -> posts(list).size() == 6);
        for (Posts post : posts(list)) assertEquals("上海市", post.getCity_name());

        // none lasts a month at most: the no-data panel; three last three months at most
        search.findViewById(R.id.linear_type).performClick();
        PopupWindow pop = popup();
        // None of the Shanghai posts lasts at most a month, so the no-data panel appears.
        tapChip(pop, R.id.word_wrap_view_months, "1个月");
        pop.getContentView().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> search.findViewById(R.id.loading_no_data).isShown());
        // Reopening the nature filter shows the same PopupWindow again, so pop is reused for the
        // second choice.
        search.findViewById(R.id.linear_type).performClick();
        tapChip(pop, R.id.word_wrap_view_months, "3个月");
        pop.getContentView().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> posts(list).size() == 3);
        assertFalse(search.findViewById(R.id.loading_no_data).isShown());
        // Three posts remain, each with work_duration of at most 90.
        for (Posts post : posts(list)) assertTrue(post.getWork_duration() <= 90);

        search.findViewById(R.id.linear_field).performClick();
        // The industry filter opens a different pop-up, so the test waits until popup() no longer
        // returns the nature one.
        waitFor(() -> popup() != pop);
        tapChip(popup(), R.id.word_wrap_view_trade, "会计/审计");
        popup().getContentView().findViewById(R.id.tv_ok).performClick();
        // City, duration and industry filters combine, leaving a single post.
        waitFor(() -> posts(list).size() == 1);
        assertEquals("税务咨询实习生", posts(list).get(0).getName());
    }
}
