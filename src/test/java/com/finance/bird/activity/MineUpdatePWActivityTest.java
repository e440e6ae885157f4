/*
 * Covers the change-password screen reached from Settings, end to end against the test backend and
 * for its local input checks. The change helper fills the old, new and repeat fields and taps OK.
 * The first test logs in, changes the password, confirms the success dialog and logs in again with
 * the new one; the second shows a wrong old password, a too-short one and a mismatched repeat each
 * stopped by a toast while the backend keeps the old password.
 */
package com.finance.bird.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.ui.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.finance.bird.activity.LoginActivityTest.logIn;
import static com.finance.bird.activity.SettingActivityTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the password from Settings (J9), then logging in with the new one.
 */
public class MineUpdatePWActivityTest extends AppTestBase {

    static void change(MineUpdatePWActivity screen, String old, String pw, String repeat) {
        type(screen, R.id.et_pass_word_old, old);
        type(screen, R.id.et_pass_word_new, pw);
        type(screen, R.id.et_pass_word_repeat, repeat);
        screen.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        SPUtils.putBoolean(context(), "mind", true);
        LoginActivity login = logIn("student@example.com", "123456");
        waitFor(login::isFinishing);
        SettingActivity settings = settings();
        settings.findViewById(R.id.linear_setting_password).performClick();
        MineUpdatePWActivity screen = follow(settings, MineUpdatePWActivity.class);

        change(screen, "123456", "abcdef", "abcdef");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码修改成功", ((TextView) dialog.findViewById(R.id.tv_pop_message)).getText().toString());
        assertEquals("abcdef", backend.state().password("student@example.com"));
        dialog.findViewById(R.id.tv_pop_ok).performClick();
        // OK on the success dialog closes the screen.
        assertTrue(screen.isFinishing());

        LoginActivity again = logIn("student@example.com", "abcdef");
        waitFor(again::isFinishing);
        // Result code 1 is what a successful login hands back.
        assertEquals(1, shadowOf(again).getResultCode());
    }

    @Test
    public void inputRulesAreCheckedBeforeSending() {
        loginStudent();
        // The old password is checked against the value stored under "passWord", so it is put
        // there directly: 111111 against 123456 gives the wrong-old-password toast.
        SPUtils.putString(context(), "passWord", "123456");
        MineUpdatePWActivity screen = Robolectric.buildActivity(MineUpdatePWActivity.class).setup().get();
        change(screen, "111111", "abcdef", "abcdef");
        assertEquals("输入的原密码不对", ShadowToast.getTextOfLatestToast());
        change(screen, "123456", "abc", "abc");
        assertEquals("请设置6-16位的密码", ShadowToast.getTextOfLatestToast());
        change(screen, "123456", "abcdef", "abcdeg");
        assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", backend.state().password("student@example.com"));
    }
}
