/*
 * Checks the mine tab's header and rows: logging in from the header, logging out in settings, and
 * the rows opening their screens. mine() builds a main screen and switches to this tab; other test
 * classes use it as their way in. Login and logout show in the header only once the child screen's
 * result is returned to the main screen.
 */
package com.finance.bird.activity;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The 我的 tab: the login state and the rows to the account screens, and the results they return.
 */
public class MainActivityMineTest extends AppTestBase {

    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        // isShown confirms the tab's page is actually on screen before any test goes on.
        assertTrue(main.findViewById(R.id.page_mine).isShown());
        return main;
    }

    @Test
    public void logInFromTheMineTab() {
        MainActivity main = mine();
        // The login/register label marks a visitor.
        assertEquals("登录/注册", text(main, R.id.tv_mine_name));
        main.findViewById(R.id.tv_mine_name).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.et_name, "student@example.com");
        type(login, R.id.et_pass_word, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        returnResult(login, main);
        // The header shows the student's name only after the login result reaches the main screen.
        waitFor(() -> "林晓".equals(text(main, R.id.tv_mine_name)));
    }

    @Test
    public void logOutInSettingsShowsLoginAgain() {
        loginStudent();
        MainActivity main = mine();
        waitFor(() -> "林晓".equals(text(main, R.id.tv_mine_name)));
        main.findViewById(R.id.tv_mine_setting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        settings.findViewById(R.id.tv_setting_logout).performClick();
        // Logging out opens the login screen, which is finished here without being used.
        follow(settings, LoginActivity.class).finish();
        settings.finish();
        returnResult(settings, main);
        // The header is back to the visitor label as soon as the result arrives, with no wait.
        assertEquals("登录/注册", text(main, R.id.tv_mine_name));
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity main = mine();
        main.findViewById(R.id.tv_mine_evaluate).performClick();
        // Each row is checked by the toolbar title of the screen it started.
        assertEquals("我的测评", text(follow(main, MineEvaluateActivity.class), R.id.tv_toolbar_title));
        main.findViewById(R.id.tv_mine_notify).performClick();
        assertEquals("系统通知", text(follow(main, MineNotifyActivity.class), R.id.tv_toolbar_title));
        main.findViewById(R.id.tv_mine_feedback).performClick();
        assertEquals("意见反馈", text(follow(main, FeedBackActivity.class), R.id.tv_toolbar_title));
    }
}
