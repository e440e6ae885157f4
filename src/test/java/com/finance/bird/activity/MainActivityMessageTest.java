/*
 * Covers the message tab of the main screen against the fake backend. It tests delivery lists
 * filtered by status tab and a delivery detail that marks the delivery read. It also tests
 * interview notices being rescheduled, accepted or declined, plus reminders and the empty and
 * logged-out cases. Static helpers open the tab, find its list, and read rows by adapter item or
 * by freshly drawn view; other test classes import back. delivery and lastMessage look up backend
 * state. Tests check that state after UI steps, and change it before opening a screen to set up
 * edge cases.
 */
package com.finance.bird.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.entity.Deliver;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.finance.bird.activity.MineCollectActivityTest.rows;
import static com.finance.bird.activity.MineCollectActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 消息 tab: deliveries by status and their progress (J42, J43), interview notices and the
 * answers to them (J44), reminders (J45), and what a visitor who is not logged in gets.
 */
public class MainActivityMessageTest extends AppTestBase {

    static MainActivity message() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_message).performClick();
        assertTrue(main.findViewById(R.id.page_message).isShown());
        return main;
    }

    static ListView deliveries(MainActivity main) {
        // Searching inside frame_feedback limits the lookup to the delivery page's own list_view.
        return (ListView) main.findViewById(R.id.frame_feedback).findViewById(R.id.list_view);
    }

    static List<Integer> postIds(ListView list) {
        List<Integer> ids = new ArrayList<>();
        // A null list yields an empty id list instead of throwing, so a waitFor condition can poll
        // before the list exists.
        for (int i = 0; list != null && i < rows(list); i++) {
            // Each adapter item is cast to DeliveredsEntity; footer positions are never reached
            // because rows leaves them out of the count.
            ids.add(((Deliver.DeliveredsEntity) list.getAdapter().getItem(i)).getPost_id());
        }
        return ids;
    }

    /** The row's view once the list has laid it out. */
    static View row(ListView list, int position) {
        // getChildAt counts only laid-out children, so waiting until more than position exist
        // keeps it from returning null.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A timeline row as its adapter draws it. */
    static View drawn(ListView list, int position) {
        // Drawing a new view through the adapter reads a row even when the ListView has not laid
        // it out.
        return list.getAdapter().getView(position, null, list);
    }

    static void back(android.app.Activity activity) {
        // Only a key-down event is sent, and the screens are expected to react to that alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    JsonObject delivery(int id) {
        for (JsonElement e : backend.state().deliveries()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        // Null when no delivery has the id, so a caller that chains get on it fails there.
        return null;
    }

    String lastMessage(String sessionId) {
        JsonArray messages = backend.state().messages(sessionId);
        // Takes the content of the session's last message; an empty session makes get throw.
        return messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
    }

    @Test
    public void eachDeliveryTabShowsItsDeliveriesAndTheDetailMarksOneRead() {
        loginStudent();
        MainActivity main = message();
        // The unfiltered tab lists all five deliveries, in this post order.
        waitFor(() -> "[10, 16, 4, 12, 1]".equals(postIds(deliveries(main)).toString()));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.linear_feedback_tabs);
        // posts[i] is the one post expected under tab i, e.g. tab 1 shows only post 12; index 0 is
        // unused because the all tab was checked above.
        int[] posts = {0, 12, 4, 16, 10};
        for (int i = 1; i < posts.length; i++) {
            tabs.getChildAt(i).performClick();
            int post = posts[i];
            waitFor(() -> ("[" + post + "]").equals(postIds(deliveries(main)).toString()));
        }

        // Back to tab 1, whose single delivery is still marked new.
        tabs.getChildAt(1).performClick();
        waitFor(() -> rows(deliveries(main)) == 1);
        ListView list = deliveries(main);
        assertTrue(row(list, 0).findViewById(R.id.view_new_feedback).isShown());
        list.performItemClick(null, 0, 0);
        MessageFeedbackDetailActivity detail = follow(main, MessageFeedbackDetailActivity.class);
        assertEquals("被查看", text(detail, R.id.tv_toolbar_title));
        assertEquals("当前状态【被查看】", text(detail, R.id.tv_message_status));
        ListView timeline = (ListView) detail.findViewById(R.id.list_view);
        // The timeline lists the viewed entry above the received one, so the newest is first.
        assertEquals(2, timeline.getAdapter().getCount());
        assertEquals("HR查看了你的简历", text(drawn(timeline, 0), R.id.tv_message_status));
        assertEquals("企业已成功接收你的简历", text(drawn(timeline, 1), R.id.tv_message_status));
        // The delivery behind this row, id 2, is marked read on the server just by opening the
        // detail.
        waitFor(() -> !delivery(2).get("isunread").getAsBoolean());

        detail.findViewById(R.id.relative_org).performClick();
        assertEquals("明达会计", text(follow(detail, OrgDetailActivity.class), R.id.tv_org_name));
        back(detail);
        returnResult(detail, main);
        // Only after the detail's result reaches the main screen does the row redraw without its
        // new marker.
        waitFor(() -> !list.getChildAt(0).findViewById(R.id.view_new_feedback).isShown());
    }

    /** Opens the interview notice, unread at the top of 面试通知. */
    static MessageNewNotifyActivity openNotice(MessageNotifyActivity notify) {
        ListView list = (ListView) notify.findViewById(R.id.list_view);
        // Two notices are expected, and the unread one must be at the top.
        waitFor(() -> rows(list) == 2);
        assertTrue(row(list, 0).findViewById(R.id.view_new_notify).isShown());
        list.performItemClick(null, 0, 0);
        MessageNewNotifyActivity detail = follow(notify, MessageNewNotifyActivity.class);
        assertEquals("面试时间：2024-06-03 14:00", text(detail, R.id.tv_message_oral_time));
        assertTrue(shown(detail, R.id.linear_agree));
        return detail;
    }

    static MessageNotifyActivity notices() {
        MainActivity main = message();
        main.findViewById(R.id.tv_message_notify).performClick();
        return follow(main, MessageNotifyActivity.class);
    }

    @Test
    public void anInterviewNoticeRescheduledThenAccepted() {
        loginStudent();
        MessageNotifyActivity notify = notices();
        MessageNewNotifyActivity detail = openNotice(notify);
        detail.findViewById(R.id.tv_change_date).performClick();
        // The time picker is a PopupWindow, so it is found through the application's shadow rather
        // than ShadowDialog.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        // Item 1 is picked in the popup's list before confirming, which sends the reschedule
        // request.
        pop.getContentView().findViewById(R.id.tv_pop_ok).performClick();
        waitFor(() -> "面试时间：2024-06-05 15:00".equals(text(detail, R.id.tv_message_oral_time)));
        // The request is sent as a chat message in session s3, with the new time in its text.
        assertEquals("申请更改面试时间为2024-06-05 15:00", lastMessage("s3"));
        ListView timeline = (ListView) detail.findViewById(R.id.list_view);
        assertEquals("面试回复：申请更改面试时间为2024-06-05 15:00", text(drawn(timeline, 0), R.id.tv_message_status));
        // The same time is drawn a second way, with the weekday and an afternoon wording.
        assertEquals("2024-06-05  (周三)  下午3:00", text(drawn(timeline, 0), R.id.tv_message_change_time));

        detail.findViewById(R.id.tv_agree).performClick();
        waitFor(() -> !shown(detail, R.id.linear_agree));
        assertEquals("接受面试", lastMessage("s3"));
        // Accepting moves delivery 3 to state 30; declining, in anInterviewNoticeDeclined, gives
        // 20.
        assertEquals(30, delivery(3).get("state").getAsInt());
        // The detail is finished before its result returns, so the notify list reloads with the
        // notice no longer new.
        detail.finish();
        returnResult(detail, notify);
        ListView list = (ListView) notify.findViewById(R.id.list_view);
        waitFor(() -> !list.getChildAt(0).findViewById(R.id.view_new_notify).isShown());
    }

    @Test
    public void noticesWithoutACompanyOrMessages() {
        loginStudent();
        // Removing org(2) and emptying session s4 leaves one notice without a company and one
        // without messages.
        backend.state().orgs().remove(org(2));
        JsonArray messages = backend.state().messages("s4");
        while (messages.size() > 0) messages.remove(0);
        ListView list = (ListView) notices().findViewById(R.id.list_view);
        waitFor(() -> rows(list) == 2);
        // Each row still draws, showing an empty string where the company area or release time
        // would be.
        assertEquals("", text(row(list, 0), R.id.tv_message_company_area));
        assertEquals("", text(row(list, 1), R.id.tv_message_release_days));
    }

    @Test
    public void anInterviewNoticeDeclined() {
        loginStudent();
        MessageNewNotifyActivity detail = openNotice(notices());
        detail.findViewById(R.id.tv_give_up).performClick();
        waitFor(() -> !shown(detail, R.id.linear_agree));
        assertEquals("放弃面试", lastMessage("s3"));
        assertEquals(20, delivery(3).get("state").getAsInt());
    }

    @Test
    public void noticesThatCameAfterAnEmptyListShow() {
        loginStudent();
        // asList is a live view of the sessions array, so clearing it empties the backend and
        // addAll later restores it.
        List<JsonElement> sessions = backend.state().sessions().asList();
        List<JsonElement> kept = new ArrayList<>(sessions);
        sessions.clear();
        ActivityController<MessageNotifyActivity> controller = Robolectric.buildActivity(MessageNotifyActivity.class).setup();
        MessageNotifyActivity notify = controller.get();
        // The screen first reads the empty list and shows its no-data panel.
        waitFor(() -> shown(notify, R.id.linear_loading_no_data));
        sessions.addAll(kept);
        // back on the screen, its empty list is read again
        controller.pause().stop().start().resume();
        // The restored sessions appear only after the pause-to-resume cycle.
        waitFor(() -> rows((ListView) notify.findViewById(R.id.list_view)) == 2);
        assertFalse(shown(notify, R.id.linear_loading_no_data));
    }

    @Test
    public void remindersOfAcceptedInterviews() {
        loginStudent();
        MainActivity main = message();
        main.findViewById(R.id.tv_message_remind).performClick();
        MessageRemindActivity remind = follow(main, MessageRemindActivity.class);
        assertEquals("面试提醒", text(remind, R.id.tv_toolbar_title));
        ListView list = (ListView) remind.findViewById(R.id.list_view);
        // Only one accepted interview qualifies for a reminder, and it is post 16.
        waitFor(() -> rows(list) == 1);
        Deliver.DeliveredsEntity reminder = (Deliver.DeliveredsEntity) list.getAdapter().getItem(0);
        assertEquals(16, reminder.getPost_id());
        // The heading is built from the company abbreviation carried in the item itself.
        assertEquals("来自" + reminder.getOrg().getAbbrname() + "的面试提醒", text(row(list, 0), R.id.tv_message_mind_org_name));
        assertEquals("数据分析实习生", text(row(list, 0), R.id.tv_message_mind_station));
        assertEquals("面试时间为：2024-05-24 10:00", text(row(list, 0), R.id.tv_message_mind_time));
    }

    @Test
    public void withoutLoginDeliveriesAndNoticesAskForIt() {
        MainActivity main = message();
        // A visitor gets a login toast and an empty delivery list.
        waitFor(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(deliveries(main)));
        // The reset makes sure the next wait sees a toast raised by the notify screen, not the one
        // already shown.
        ShadowToast.reset();
        main.findViewById(R.id.tv_message_notify).performClick();
        MessageNotifyActivity notify = follow(main, MessageNotifyActivity.class);
        waitFor(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows((ListView) notify.findViewById(R.id.list_view)));
    }
}
