/*
 * Checks that when a Bluetooth connection fails, the app sends its log to the in-memory backend.
 * Each test gets a new BleManager. Afterwards it drops any GATT link, clears the temp logs and
 * stops the advertising badge, so nothing carries over into the next test. The test signs in,
 * grants the Bluetooth permissions and advertises a badge. It then opens the device list, turns
 * the adapter off and taps connect, and checks both the toast and what the backend received on its
 * log endpoint.
 */
package com.example.nn20.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import app.collect.DiscoverFragmentTest;

import backend.BackendServer;

import com.example.nn20.MyApplication;
import com.example.nn20.TestSupport;
import com.example.nn20.activity.BluetoothDeviceActivity;
import com.example.wifitransfer.manager.BleManager;
import com.guangshen.beambox.R;

import device.BleBadge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 33: a failed Bluetooth connection sends the diagnostics log (AppBaseUtils.uploadLog) to the server. */
@RunWith(RobolectricTestRunner.class)
public class AppBaseUtilsTest {

    private BleBadge badge;

    /** BleManager keeps the Application it was made with: one of this test's. */
    @Before
    public void freshBleManager() {
        BleManager.instance = new BleManager((MyApplication) RuntimeEnvironment.getApplication());
    }

    @After
    public void dropTheLink() {
        BleManager.getInstance().disconnectGatt();
        AppBaseUtils.clearTempLogs();
        if (badge != null) {
            // The badge is still null when the test failed before creating it.
            badge.stop();
        }
    }

    @Test
    public void aFailedConnectionUploadsTheLog() throws Exception {
        BackendServer backend = TestSupport.backend();
        TestSupport.signIn("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MMKVUtils.putString("keySignalName", "Badge");
        badge = new BleBadge("Badge-33", "33:22:33:44:55:66");
        badge.advertise();
        // received gives all logs as one JSON text, so this is a length in characters, not a count
        // of entries; any new entry makes the text longer.
        int logsBefore = backend.received("logs").length();

        BluetoothDeviceActivity a = Robolectric.buildActivity(BluetoothDeviceActivity.class).setup().get();
        TestSupport.waitUntil("the badge in the list",
                () -> DiscoverFragmentTest.row(a.deviceList, R.id.device_name, "Badge-33") != null);
        // Bluetooth goes off before the tap: the connection fails.
        shadowOf(adapter).setEnabled(false);
        DiscoverFragmentTest.row(a.deviceList, R.id.device_name, "Badge-33").findViewById(R.id.btn_connect).performClick();
        TestSupport.waitUntil("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("连接失败：" + a.getString(R.string.ble_string_14), ShadowToast.getTextOfLatestToast());
        // Both conditions are needed, so that neither an unrelated new entry nor an older entry
        // holding the message ends the wait early.
        TestSupport.waitUntil("the log upload", () -> backend.received("logs").length() > logsBefore
                && backend.received("logs").contains(a.getString(R.string.ble_string_14)));
        String logs = backend.received("logs");
        // The whole received text is the assertion message, so a failure shows what the backend
        // actually got.
        assertTrue(logs, logs.contains("connectPeripheral：Badge-33"));
    }
}
