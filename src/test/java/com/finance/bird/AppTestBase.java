package com.finance.bird;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.finance.bird.ui.utils.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wu.utils.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement on a free loopback port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("api.base", backend.root());
        // a phone's user scrolls and taps with a finger
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Glide outlives a test, and its loads end on the main looper, which the host empties after
     * each test; a load still in flight then would hold up every later load of that image.
     */
    @After
    public void finishImageLoads() {
        Glide glide = ReflectionHelpers.getStaticField(Glide.class, "glide");
        if (glide != null) {
            Map<?, ?> jobs = ReflectionHelpers.getField(ReflectionHelpers.getField(glide, "engine"), "jobs");
            waitFor(jobs::isEmpty);
        }
    }

    /**
     * Runs the main looper until the condition holds; the app's replies arrive from OkHttp's
     * threads, so it waits for them a little at a time, thirty seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until no request of the app is in flight and every reply has been handed to it.
     */
    public static void waitForReplies() {
        okhttp3.Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity that the given one asked for, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the seed's student has the post among the backend's favourites. */
    protected boolean faved(int postId) {
        for (JsonElement fav : backend.state().favourites()) {
            JsonObject o = fav.getAsJsonObject();
            if (o.get("uid").getAsInt() == 1001 && o.get("post_id").getAsInt() == postId) {
                return true;
            }
        }
        return false;
    }

    /** Hands the finished screen's result to the screen that started it and resumes it, as the system would. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(to);
    }

    /** The backend's company of the id, which a test may change or remove. */
    protected JsonObject org(int id) {
        for (JsonElement org : backend.state().orgs()) {
            if (org.getAsJsonObject().get("id").getAsInt() == id) return org.getAsJsonObject();
        }
        return null;
    }

    /**
     * Stores a login of the seed's student, as LoginActivity does after a successful login.
     */
    protected void loginStudent() {
        SPUtils.putString(context(), "access_token", backend.state().tokenFor("student@example.com"));
        SPUtils.putString(context(), "uid", "1001");
    }

    public static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
