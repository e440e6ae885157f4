/*
 * Drives the invitation-code screen reached from Settings against the test backend, checking both
 * the message the screen shows and the code the backend stores for the student. The submit helper
 * types a code, taps OK and returns the text of the dialog that follows. The first test binds a
 * code, then shows that a second code is refused while the stored one stays the same; the second
 * shows an empty field stopped by a toast and an unknown code refused without storing anything.
 */
package com.finance.bird.activity;

import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.finance.bird.activity.SettingActivityTest.settings;
import static org.junit.Assert.assertEquals;

/**
 * Entering an invitation code from Settings (J10), and a second time.
 */
public class MineInviteActivityTest extends AppTestBase {

    static String submit(MineInviteActivity screen, String code) {
        type(screen, R.id.et_invite, code);
        // Clearing the recorded dialogs first means the wait below ends only on the dialog this
        // submission opens, not on one left over from an earlier call.
        ShadowDialog.reset();
        screen.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_message)).getText().toString();
    }

    @Test
    public void inviteCodeIsBoundOnce() {
        loginStudent();
        SettingActivity settings = settings();
        settings.findViewById(R.id.linear_setting_invite).performClick();
        MineInviteActivity screen = follow(settings, MineInviteActivity.class);
        assertEquals("提交成功", submit(screen, "BIRD2024"));
        assertEquals("BIRD2024", backend.state().inviteCode("student@example.com"));
        assertEquals("此帐号已绑定过邀请码", submit(screen, "FINANCE88"));
        assertEquals("BIRD2024", backend.state().inviteCode("student@example.com"));
    }

    @Test
    public void blankAndUnknownCodesAreRefused() {
        loginStudent();
        MineInviteActivity screen = Robolectric.buildActivity(MineInviteActivity.class).setup().get();
        screen.findViewById(R.id.tv_ok).performClick();
        assertEquals("你还没有输入邀请码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_invite, "NOPE");
        screen.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "推广码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", backend.state().inviteCode("student@example.com"));
    }
}
