/*
 * Checks the settings screen row by row. Logging out clears stored credentials and the push alias.
 * Rows tapped while logged out open the login screen, and a successful login closes settings with
 * result 1. The cache row reports the size of the cache directory and empties it. The version row
 * offers an update dialog or a toast, and the about row shows the version. Tests seed state
 * through SPUtils, cache files or the shadow package manager before building the activity, because
 * the screen reads it during setup.
 */
package com.finance.bird.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.service.UpdateService;
import com.finance.bird.ui.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: log out (J7), log in from there (J8), clear the cache (J11), check for an update (J12), about (J13).
 */
public class SettingActivityTest extends AppTestBase {

    static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void logOutForgetsTheLoginAndOffersLogin() {
        loginStudent();
        // A stored name and password are seeded so the test can show that logout clears the
        // password.
        SPUtils.putString(context(), "name", "student@example.com");
        SPUtils.putString(context(), "passWord", "123456");
        SettingActivity settings = settings();
        assertEquals("退出登录", text(settings, R.id.tv_setting_logout));
        settings.findViewById(R.id.tv_setting_logout).performClick();
        assertEquals("", SPUtils.getString(settings, "access_token"));
        assertEquals("", SPUtils.getString(settings, "passWord"));
        // The default null tells a missing key apart from the empty alias that logout writes into
        // the "jpush" preferences.
        assertEquals("", context().getSharedPreferences("jpush", 0).getString("jpush_alias", null));
        assertEquals("登录", text(settings, R.id.tv_setting_logout));
        follow(settings, LoginActivity.class);
    }

    @Test
    public void loggedOutRowsOpenLoginAndALoginClosesSettings() {
        SettingActivity settings = settings();
        assertEquals("登录", text(settings, R.id.tv_setting_logout));
        settings.findViewById(R.id.linear_setting_password).performClick();
        LoginActivity login = follow(settings, LoginActivity.class);
        type(login, R.id.et_name, "student@example.com");
        type(login, R.id.et_pass_word, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // returnResult hands the finished login's result back to settings, which then finishes
        // itself with result code 1.
        returnResult(login, settings);
        assertTrue(settings.isFinishing());
        assertEquals(1, shadowOf(settings).getResultCode());
    }

    @Test
    public void clearCacheShowsTheNewSize() throws Exception {
        // The file is written before the activity is built so the label reads it on open: 2048 /
        // 1024 = "2.0KB".
        try (FileOutputStream out = new FileOutputStream(new File(context().getCacheDir(), "img.cache"))) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = settings();
        assertEquals("2.0KB", text(settings, R.id.tv_setting_cache));
        settings.findViewById(R.id.linear_setting_cache).performClick();
        // Clearing deletes the files themselves, so the label drops to "0B" and the directory
        // lists nothing.
        assertEquals("0B", text(settings, R.id.tv_setting_cache));
        assertEquals(0, context().getCacheDir().list().length);
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        SettingActivity settings = settings();
        assertEquals("V 1.0", text(settings, R.id.tv_setting_version));
        settings.findViewById(R.id.linear_setting_version).performClick();
        // The version check is asynchronous, so the test waits until the update dialog is both
        // created and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("菜鸟帮帮客户端 1.1.0", ((TextView) dialog.findViewById(R.id.tv_pop_title)).getText().toString());
        // The dialog's list has three rows.
        assertEquals(3, ((ListView) dialog.findViewById(R.id.list_view)).getAdapter().getCount());
        dialog.findViewById(R.id.tv_ok).performClick();

        // Confirming starts UpdateService with a "url" extra that points at the backend's download
        // path.
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(backend.root() + "download/bird-1.1.0.apk", service.getStringExtra("url"));
        // Robolectric does not run a started service by itself, so it is built from the captured
        // intent and given startCommand with flags 0 and start id 1.
        UpdateService update = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
        File apk = new File(context().getFilesDir(), "bird-1.1.0.apk");
        // The service stops itself once the download is done, after which the file in filesDir
        // holds the served bytes.
        waitFor(() -> shadowOf(update).isStoppedBySelf());
        assertEquals("stand-in update package bird-1.1.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void noNewerVersionSaysSo() {
        // Raising the installed versionCode to 2 before the activity is built means the server's
        // version is no longer newer, so only the toast "暂时没有新版本" appears and no dialog shows.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionCode = 2;
        SettingActivity settings = settings();
        settings.findViewById(R.id.linear_setting_version).performClick();
        waitFor(() -> "暂时没有新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.linear_setting_about).performClick();
        MineAboutActivity about = follow(settings, MineAboutActivity.class);
        assertEquals("当前版本 1.0", text(about, R.id.tv_version));
        assertEquals("关于菜鸟帮帮", text(about, R.id.tv_toolbar_title));
    }
}
