/*
 * Runs the login and register screens against the shared backend. A student login stores the uid,
 * token and push alias, and refills the fields when remember is ticked. Wrong passwords, company
 * accounts and blank fields are refused. Registration either finishes the login screen or reports
 * a taken account. logIn and popupText are static so other test classes can reuse them. popupText
 * reads whichever dialog Robolectric saw last, so callers first wait for a dialog other than the
 * loading one.
 */
package com.finance.bird.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.ui.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in (J2, J3), refused logins, and registration (J4) from the login screen.
 */
public class LoginActivityTest extends AppTestBase {

    /** Types the account and password into the login screen and taps 登录. */
    static LoginActivity logIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_name, name);
        type(login, R.id.et_pass_word, password);
        // Returns right after the click while the reply is still pending, so each caller waits on
        // its own outcome.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    static String popupText() {
        // Works only on a dialog that holds tv_pop_resume_message; on the loading dialog
        // findViewById gives null and getText throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_resume_message)).getText().toString();
    }

    @Test
    public void studentLogsInAndIsRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ticking remember before the login is what makes the second login screen below come up
        // with both fields already filled.
        login.findViewById(R.id.linear_login_mind).performClick();
        type(login, R.id.et_name, "student@example.com");
        type(login, R.id.et_pass_word, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // Result code 1 is what the login screen hands back on success; registerThenLogIn checks
        // the same code.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("1001", SPUtils.getString(login, "uid"));
        assertFalse(SPUtils.getString(login, "access_token").isEmpty());
        // The push alias is the uid with an A in front, so uid 1001 gives A1001, kept in its own
        // jpush preferences file.
        assertEquals("A1001", context().getSharedPreferences("jpush", 0).getString("jpush_alias", ""));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("student@example.com", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.et_pass_word)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = logIn("student@example.com", "654321");
        // Skipping the loading dialog keeps popupText from reading a view that dialog lacks.
        waitFor(() -> ShadowDialog.getLatestDialog() != login.loadingView && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("用户名或密码错误", popupText());
        assertFalse(login.isFinishing());
        // An empty token shows that nothing from the refused login was saved.
        assertEquals("", SPUtils.getString(login, "access_token"));
    }

    @Test
    public void companyAccountIsRefused() {
        LoginActivity login = logIn("hr@example.com", "123456");
        // A company account gets a toast rather than a popup, so the wait is on the toast text.
        waitFor(() -> "暂不支持企业账号登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", SPUtils.getString(login, "access_token"));
    }

    @Test
    public void blankFieldsAreNotSent() {
        LoginActivity login = logIn("", "");
        // With both fields blank the combined prompt shows; once the name is filled, only the
        // password prompt is left.
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_name, "student@example.com");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The loading dialog never opened, so the blank check runs before any request is made.
        assertFalse(login.loadingView.isShowing());
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        assertFalse("login must wait for the registration's result", login.isFinishing());
        type(register, R.id.et_name, "13800000000");
        type(register, R.id.et_pass_word, "abcdef");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(register::isFinishing);
        // The backend now holds the new account and its password, and the register screen has
        // already saved a token, so registering also logs in.
        assertEquals("abcdef", backend.state().password("13800000000"));
        assertFalse(SPUtils.getString(register, "access_token").isEmpty());
        // Feeding the register screen's result back is what finishes the login screen with code 1.
        returnResult(register, login);
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());

        // A fresh login with the new account proves it works on its own.
        LoginActivity next = logIn("13800000000", "abcdef");
        waitFor(next::isFinishing);
        assertEquals(1, shadowOf(next).getResultCode());
    }

    @Test
    public void registeringATakenAccountShowsTheServersMessage() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_name, "student@example.com");
        type(register, R.id.et_pass_word, "abcdef");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != register.loadingView && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该账号已注册", popupText());
        // A taken account keeps the register screen open, so the user can try again.
        assertFalse(register.isFinishing());
    }
}
