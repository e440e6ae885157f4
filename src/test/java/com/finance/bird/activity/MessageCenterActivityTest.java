/*
 * Tests the recommended-jobs screen opened from the message tab. Loading the list marks each
 * recommendation read. Edit mode delivers or deletes the chosen rows after a confirm dialog, a
 * swipe deletes one row, and a visitor sees the login panel first. recommends and delivered read
 * the backend's recommendation and delivery arrays, so each UI step is checked against server
 * state. confirm taps OK on whichever dialog came last, so it must come right after the tap that
 * opens the confirmation.
 */
package com.finance.bird.activity;

import android.widget.ListView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.entity.Posts;
import com.finance.bird.ui.utils.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.finance.bird.activity.MainActivityMessageTest.back;
import static com.finance.bird.activity.MineCollectActivityTest.rows;
import static com.finance.bird.activity.MineCollectActivityTest.shown;
import static com.finance.bird.activity.MineCollectActivityTest.swipeDelete;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Recommended jobs (J39-J41) from the 消息 tab: the list read, batch delivery and deletion in edit
 * mode, swipe deletion, and the login panel.
 */
public class MessageCenterActivityTest extends AppTestBase {

    static MessageCenterActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_message).performClick();
        main.findViewById(R.id.tv_message_center).performClick();
        return follow(main, MessageCenterActivity.class);
    }

    /** Post ids of the student's recommendations, and whether each was read. */
    List<String> recommends() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : backend.state().recommends()) {
            JsonObject o = e.getAsJsonObject();
            // Each entry is the post id plus a read suffix, e.g. post 6 once read gives "6 read",
            // so a whole list compares as one string.
            out.add(o.get("post_id").getAsInt() + (o.get("read").getAsBoolean() ? " read" : ""));
        }
        return out;
    }

    boolean delivered(int postId) {
        for (JsonElement e : backend.state().deliveries()) {
            JsonObject o = e.getAsJsonObject();
            // A delivery counts only when it is for user 1001 with resume 1.
            if (o.get("post_id").getAsInt() == postId && o.get("uid").getAsInt() == 1001 && o.get("resume_id").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_ok).performClick();
    }

    @Test
    public void readThenDeliverAndDeleteInEditModeAndBySwipe() {
        loginStudent();
        MessageCenterActivity center = open();
        assertEquals("消息中心", text(center, R.id.tv_toolbar_title));
        ListView list = (ListView) center.findViewById(R.id.swipe_menu_list_view);
        waitFor(() -> rows(list) == 4);
        // The list is newest first: post 15 heads it, though the backend holds it last.
        assertEquals(15, ((Posts) list.getAdapter().getItem(0)).getPostsEntity().getId());
        // Just loading the list marks all four read on the server.
        waitFor(() -> recommends().toString().equals("[6 read, 8 read, 11 read, 15 read]"));

        center.findViewById(R.id.tv_save).performClick();
        assertEquals("完成", text(center, R.id.tv_save));
        assertTrue(shown(center, R.id.relative_edit));
        // Deliver stays disabled until a row is chosen.
        assertFalse(center.findViewById(R.id.tv_post).isEnabled());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        // Rows 0 and 1 are posts 15 and 11, so only those two are delivered and post 8 is not.
        center.findViewById(R.id.tv_post).performClick();
        confirm();
        waitFor(() -> "投递成功，共投递2个岗位".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(delivered(15) && delivered(11));
        assertFalse(delivered(8));
        // A finished delivery leaves edit mode and restores the edit label.
        assertFalse(shown(center, R.id.relative_edit));
        assertEquals("编辑", text(center, R.id.tv_save));

        // A swipe on row 0 deletes post 15 from the server list.
        swipeDelete(list, 0);
        waitFor(() -> rows(list) == 3);
        assertEquals("[6 read, 8 read, 11 read]", recommends().toString());

        center.findViewById(R.id.tv_save).performClick();
        // Select all turns its label into cancel-select, and delete then clears every remaining
        // row.
        center.findViewById(R.id.tv_check).performClick();
        assertEquals("取消全选", text(center, R.id.tv_check));
        center.findViewById(R.id.tv_delete).performClick();
        confirm();
        waitFor(() -> shown(center, R.id.linear_loading_no_data));
        assertEquals(0, rows(list));
        assertEquals("[]", recommends().toString());
    }

    @Test
    public void backClearsTheChoicesAndDeletingAWholePageBringsUpTheRest() {
        loginStudent();
        // Adds posts 1 to 4 as unread recommendations with ids 5 to 8, for eight in all. The first
        // page shows six of them, with post 4 on top.
        for (int postId = 1; postId <= 4; postId++) {
            JsonObject recommend = new JsonObject();
            recommend.addProperty("id", 4 + postId);
            recommend.addProperty("uid", 1001);
            recommend.addProperty("post_id", postId);
            recommend.addProperty("fav_time", "2024-05-31T10:00:00");
            recommend.addProperty("state", 0);
            recommend.addProperty("read", false);
            backend.state().recommends().add(recommend);
        }
        MessageCenterActivity center = open();
        ListView list = (ListView) center.findViewById(R.id.swipe_menu_list_view);
        waitFor(() -> rows(list) == 6);
        assertEquals(4, ((Posts) list.getAdapter().getItem(0)).getPostsEntity().getId());

        // a row chosen before back is no longer chosen in the next edit
        center.findViewById(R.id.tv_save).performClick();
        list.performItemClick(null, 0, 0);
        // Back leaves edit mode and must drop the choice of row 0.
        back(center);
        center.findViewById(R.id.tv_save).performClick();
        // Only row 1, post 3, is chosen, so post 3 is the one gone from the server.
        list.performItemClick(null, 1, 1);
        center.findViewById(R.id.tv_delete).performClick();
        confirm();
        waitFor(() -> rows(list) == 5);
        // The server keeps insertion order, not the screen's newest-first order.
        assertEquals("[6 read, 8 read, 11 read, 15 read, 1 read, 2 read, 4 read]", recommends().toString());

        // the first page deleted whole: the two rows left on the server come up
        center.findViewById(R.id.tv_save).performClick();
        center.findViewById(R.id.tv_check).performClick();
        center.findViewById(R.id.tv_delete).performClick();
        confirm();
        // After the five shown rows are deleted, posts 6 and 8 are left on the server and load
        // into the list instead of the no-data panel.
        waitFor(() -> rows(list) == 2);
        assertFalse(shown(center, R.id.linear_loading_no_data));
        assertEquals("[6 read, 8 read]", recommends().toString());
    }

    @Test
    public void loginPanelThenTheList() {
        MessageCenterActivity center = open();
        waitFor(() -> shown(center, R.id.linear_login_register));
        center.findViewById(R.id.tv_login).performClick();
        LoginActivity login = follow(center, LoginActivity.class);
        type(login, R.id.et_name, "student@example.com");
        type(login, R.id.et_pass_word, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        returnResult(login, center);
        // The panel hides as soon as the login result comes back.
        assertFalse(shown(center, R.id.linear_login_register));
        ListView list = (ListView) center.findViewById(R.id.swipe_menu_list_view);
        waitFor(() -> rows(list) == 4);
        // The resume to deliver comes in its own reply after the login.
        waitFor(() -> !SPUtils.getString(center, "resume1001").isEmpty());
        center.findViewById(R.id.tv_save).performClick();
        // Row 3 is the oldest recommendation, post 6, which is the one expected to be delivered.
        list.performItemClick(null, 3, 3);
        center.findViewById(R.id.tv_post).performClick();
        confirm();
        waitFor(() -> delivered(6));
    }
}
