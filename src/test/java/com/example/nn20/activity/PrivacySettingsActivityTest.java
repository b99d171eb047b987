/*
 * Checks that the privacy page reports each permission as granted or not, and that a permission
 * row opens the system details page for this app. Only the camera and Bluetooth scan permissions
 * are granted before the activity is built, so the page's first read sees that mix.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.guangshen.beambox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 30: the privacy page shows each permission's state; a row opens the app's system settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsActivityTest {

    @Test
    public void showsGrantedAndMissingPermissionsAndOpensTheAppSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN);
        PrivacySettingsActivity a = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        String on = a.getString(R.string.my_string_48);
        String off = a.getString(R.string.my_string_49);
        // The granted camera shows the on label; photos and location were never granted and show
        // off.
        assertEquals(on, a.cameraStateText.getText().toString());
        assertEquals(off, a.photoStateText.getText().toString());
        // Bluetooth needs both scan and connect.
        assertEquals(off, a.bleStateText.getText().toString());
        assertEquals(off, a.locationStateText.getText().toString());

        // The started intent carries the app-details action and a package URI built from this
        // app's package name.
        a.locationPermissionLayout.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }
}
