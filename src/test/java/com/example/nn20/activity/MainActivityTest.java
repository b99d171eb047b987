/*
 * Tests the main screen's update flow against the test backend. confirmPrompt signs in, sets
 * whether the package manager lets the app request installs, and opens MainActivity. It waits for
 * the popup with btn_submit, checks the keyIsLatestVersion flag and the popup's title, and taps
 * confirm. With installs allowed, an ACTION_INSTALL_PACKAGE intent must follow whose content
 * matches the backend's app.apk byte for byte. Without that permission, the unknown-sources
 * settings screen must open and the activity's isActive flag must be false.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.nn20.TestSupport;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 31: the main screen asks for the latest version, downloads the newer APK and offers to install it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    @After
    public void forgetTheSession() {
        // Cleared before and after each test, so a session object left by another test cannot
        // carry into this one or out of it.
        SessionHelper.instance = null;
    }

    /** Opens the main screen and waits for the prompt that follows the download; checks its title; confirms it. */
    private static MainActivity confirmPrompt(Application app, boolean installsAllowed, int title) throws Exception {
        TestSupport.signIn("13800000001", "123456");
        // Must be set before the activity is built; the expected title then differs: my_string_81
        // when installs are allowed, my_string_84 when not.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(installsAllowed);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("the prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null);
        // The default is false, so a missing key fails this check as well.
        assertEquals(true, MMKVUtils.getBoolean("keyIsLatestVersion", false));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(main.getString(title), ((TextView) dialog.findViewById(R.id.tv_upload_title)).getText().toString());
        dialog.findViewById(R.id.btn_submit).performClick();
        return main;
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        confirmPrompt(app, true, R.string.my_string_81);
        // peek rather than get, so an unrelated intent is not consumed while polling; the matching
        // one is taken on the next line.
        TestSupport.waitUntil("the installer", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_INSTALL_PACKAGE.equals(next.getAction());
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served;
        // Fetched straight from the backend to get the bytes that the installer's file must equal.
        try (InputStream in = new URL(TestSupport.backend().baseUrl() + "download/app.apk").openStream()) {
            served = in.readAllBytes();
        }
        // Read through the installer's content URI (left open: closing it needs java.io opened to Robolectric).
        assertArrayEquals(served, app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void withoutInstallPermissionTheSettingsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = confirmPrompt(app, false, R.string.my_string_84);
        // Taken without waiting, so the settings screen must already be started by the time the
        // confirm click returns.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.getAction());
        assertEquals(false, main.isActive);
    }
}
