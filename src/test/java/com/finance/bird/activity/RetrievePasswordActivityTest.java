/*
 * Drives the password-retrieval screens under Robolectric by clicking real views and waiting on
 * the test backend's replies. One test goes from the login screen's forgot-password link to the
 * phone screen, then through its e-mail link, and finishes back with a result. The other uses the
 * phone screen alone, first with a number the backend rejects and then with one it knows.
 */
package com.finance.bird.activity;

import android.view.View;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password retrieval (J5, J6): from the login screen by phone, and by e-mail through the phone screen's link.
 */
public class RetrievePasswordActivityTest extends AppTestBase {

    @Test
    public void retrieveByEmailFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pw).performClick();
        RetrievePasswordPhoneActivity phone = follow(login, RetrievePasswordPhoneActivity.class);
        phone.findViewById(R.id.tv_email).performClick();
        RetrievePasswordEmailActivity email = follow(phone, RetrievePasswordEmailActivity.class);
        // Opening the e-mail screen finishes the phone screen rather than stacking on it.
        assertTrue(phone.isFinishing());

        type(email, R.id.et_email, "student@example.com");
        email.findViewById(R.id.btn_retrieve).performClick();
        // The result rows appear only once the asynchronous reply has been bound, so asserting
        // before this wait would race the request.
        waitFor(() -> email.findViewById(R.id.linear_result_name).isShown());
        assertEquals(View.GONE, email.findViewById(R.id.btn_retrieve).getVisibility());
        assertEquals("student@example.com", ((TextView) email.findViewById(R.id.tv_email)).getText().toString());

        // With checkActivities(true), starting an activity that cannot be resolved throws, so the
        // login button's navigation is checked for real.
        shadowOf(email.getApplication()).checkActivities(true);
        email.findViewById(R.id.btn_result_login).performClick();
        assertTrue(email.isFinishing());
        assertEquals(1, shadowOf(email).getResultCode());
    }

    @Test
    public void retrieveByPhone() {
        RetrievePasswordPhoneActivity phone = Robolectric.buildActivity(RetrievePasswordPhoneActivity.class).setup().get();
        type(phone, R.id.et_phone, "13900000000");
        phone.findViewById(R.id.btn_retrieve).performClick();
        // After the toast "该手机号未注册" the retrieve button is still shown, so a failed lookup leaves
        // the form usable for another try.
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.findViewById(R.id.btn_retrieve).isShown());

        // Typing replaces the field's text, so the second attempt reuses the same activity.
        type(phone, R.id.et_phone, "13800001234");
        phone.findViewById(R.id.btn_retrieve).performClick();
        waitFor(() -> phone.findViewById(R.id.linear_result_name).isShown());
        assertEquals("13800001234", ((TextView) phone.findViewById(R.id.tv_phone)).getText().toString());
        phone.findViewById(R.id.btn_result_login).performClick();
        assertTrue(phone.isFinishing());
    }
}
