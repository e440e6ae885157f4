/*
 * Drives the feedback screen through its two empty-field checks and one accepted submission. It
 * then reads the backend's stored feedback to confirm what was sent. The two refused taps must
 * leave that store empty.
 */
package com.finance.bird.activity;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.finance.bird.activity.LoginActivityTest.popupText;
import static org.junit.Assert.assertEquals;

/**
 * Sending feedback (J14), and its empty-field checks.
 */
public class FeedBackActivityTest extends AppTestBase {

    @Test
    public void feedbackIsSentOnceBothFieldsAreFilled() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // With both fields empty, the mail check wins, so the toast expected is the mail message
        // and not the content one.
        screen.findViewById(R.id.tv_ok).performClick();
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_feedback_mail, "me@example.com");
        screen.findViewById(R.id.tv_ok).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refused tap reached the backend, which shows the empty-field checks run before
        // any request.
        assertEquals(0, backend.state().feedback().size());

        type(screen, R.id.et_feedback_content, "希望增加更多实习岗位");
        screen.findViewById(R.id.tv_ok).performClick();
        // The loading dialog is excluded, so the wait ends only on the result popup that follows
        // the reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != screen.loadingView && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交成功", popupText());
        JsonObject stored = backend.state().feedback().get(0).getAsJsonObject();
        // The mail address is stored under the title key, and the typed text under content.
        assertEquals("me@example.com", stored.get("title").getAsString());
        assertEquals("希望增加更多实习岗位", stored.get("content").getAsString());
    }
}
