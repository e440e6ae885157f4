/*
 * Follows the app's launch. StartActivity requests the server list and stores the "post" and
 * "resume" base URLs and an expiry "time" through SPUtils. After a splash delay it opens the guide
 * on a first run, or MainActivity once the "first" flag is set. afterSplash moves the paused main
 * looper past that delay. The last test stops the backend to show the launch still reaches the
 * guide with nothing stored.
 */
package com.finance.bird.activity;

import android.os.Looper;
import android.widget.ListView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.fragment.JobTabsTest;
import com.finance.bird.ui.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: StartActivity fetches the server list, then opens the guide on the first run and the
 * home screen afterwards. Run alone, it is the README's start command.
 */
public class StartActivityTest extends AppTestBase {

    private static void afterSplash() {
        // The paused main looper never runs delayed posts by itself, so two seconds are advanced
        // to let the splash's navigation fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void firstRunStoresServersAndOpensGuideThenMain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A non-empty "post" URL shows the server-list reply has been stored.
        waitFor(() -> !SPUtils.getString(start, "post").isEmpty());
        assertEquals(backend.root() + "v1/", SPUtils.getString(start, "post"));
        assertEquals(backend.root() + "v1/", SPUtils.getString(start, "resume"));
        // "time" is kept in seconds and lies in the future.
        assertTrue(SPUtils.getLong(start, "time") > System.currentTimeMillis() / 1000);

        afterSplash();
        GuideActivity guide = follow(start, GuideActivity.class);
        assertTrue(start.isFinishing());
        // The first run sets "first" so the next launch skips the guide.
        assertTrue(SPUtils.getBoolean(start, "first"));

        guide.findViewById(R.id.tv_guide_start).performClick();
        MainActivity main = follow(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
        assertTrue(main.findViewById(R.id.frame_home).isShown());
        // The home tab loads its first page of 10 posts.
        waitFor(() -> JobTabsTest.posts((ListView) main.findViewById(R.id.lv)).size() == 10);
    }

    @Test
    public void laterRunOpensMainDirectly() {
        SPUtils.putBoolean(context(), "first", true);
        SPUtils.putLong(context(), "time", System.currentTimeMillis() / 1000 + 3600);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        afterSplash();
        follow(start, MainActivity.class);
        // With "first" set and a stored time an hour ahead, the list is not fetched again, so
        // "post" stays empty.
        assertEquals("", SPUtils.getString(start, "post"));
    }

    @Test
    public void unreachableBackendStillMovesOn() {
        backend.stop();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The predicate advances the looper 100 ms per poll, because the splash delay has to
        // elapse while the failed request is waited on.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return start.isFinishing();
        });
        follow(start, GuideActivity.class);
        assertEquals("", SPUtils.getString(start, "post"));
    }
}
