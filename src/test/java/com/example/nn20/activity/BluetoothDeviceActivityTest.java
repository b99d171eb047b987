/*
 * Drives the Bluetooth device screen under Robolectric against simulated BLE badges. Each test
 * grants scan and connect permissions, turns the adapter on and stores the signal-name filter. It
 * then starts advertising badges, builds the screen and polls its device list through the shared
 * row helpers until a badge shows. Tapping that row's connect button ends either in a finished
 * screen with a ready BleManager and a stored name, or in a failure toast with the screen still
 * open. setUp must replace the BleManager singleton before any screen is built.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.collect.DiscoverFragmentTest;

import com.example.nn20.MyApplication;
import com.example.nn20.TestSupport;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.BleManager;
import com.guangshen.beambox.R;

import device.BleBadge;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the Bluetooth screen lists the badges whose names hold the chosen signal name and connects the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceActivityTest {
    /**
     * Fields rather than locals so tearDown can stop whatever a test started, even when an
     * assertion fails midway; either may still be null.
     */
    private BleBadge badge;
    private BleBadge other;

    /** BleManager outlives a test's Application (MyApplication makes it once a JVM): one for this test's. */
    @Before
    public void setUp() {
        BleManager.instance = new BleManager((MyApplication) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Runs in every test, connected or not, so no link survives into the next test's manager.
        BleManager.getInstance().disconnectGatt();
        for (BleBadge b : new BleBadge[]{badge, other}) {
            if (b != null) {
                b.stop();
            }
        }
    }

    private static void bluetoothOn(Application app) {
        // Both runtime permissions, the enabled adapter and the BLE feature flag are set so the
        // screen finds scanning possible.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The screen reads this stored value as the name its list matches against.
        MMKVUtils.putString("keySignalName", "E-Badge");
    }

    @Test
    public void listsTheMatchingBadgeAndConnectsIt() {
        Application app = RuntimeEnvironment.getApplication();
        bluetoothOn(app);
        badge = new BleBadge("E-Badge-13", "11:22:33:44:55:13");
        badge.advertise();
        // A second badge whose name also begins with the stored name; the list check below
        // requires that only the first one is shown.
        other = new BleBadge("E-Badge BLE", "11:22:33:44:55:14");
        other.advertise();

        BluetoothDeviceActivity screen = Robolectric.buildActivity(BluetoothDeviceActivity.class,
                new Intent(app, BluetoothDeviceActivity.class)).setup().get();
        // Scan results arrive asynchronously, so the test polls here rather than reading the list
        // right after setup.
        TestSupport.waitUntil("the badge in the list",
                () -> DiscoverFragmentTest.row(screen.deviceList, R.id.device_name, "E-Badge-13") != null);
        List<String> rows = DiscoverFragmentTest.rowTexts(screen.deviceList, R.id.device_name);
        assertEquals(List.of("E-Badge-13"), rows);

        DiscoverFragmentTest.row(screen.deviceList, R.id.device_name, "E-Badge-13").findViewById(R.id.btn_connect).performClick();
        // The screen finishes itself once connected, so waiting on that orders the checks below
        // after the connection completed.
        TestSupport.waitUntil("the screen to close once connected", screen::isFinishing);
        assertTrue(BleManager.getInstance().isReady());
        assertTrue(badge.isConnected());
        // The connected badge's name is stored under this key, with an empty default when nothing
        // was saved.
        assertEquals("E-Badge-13", MMKVUtils.getString("ConnectBleName", ""));
    }

    @Test
    public void aBadgeThatNeverAnswersFailsAfterTheTimeoutAndTheScreenStays() {
        Application app = RuntimeEnvironment.getApplication();
        bluetoothOn(app);
        badge = new BleBadge("E-Badge-31", "11:22:33:44:55:31");
        // Seen by the scan, but out of reach: the link never comes up.
        shadowOf(badge.advertise()).setGattConnectionInterceptor(gatt -> { });
        BluetoothDeviceActivity screen = Robolectric.buildActivity(BluetoothDeviceActivity.class,
                new Intent(app, BluetoothDeviceActivity.class)).setup().get();
        TestSupport.waitUntil("the badge in the list",
                () -> DiscoverFragmentTest.row(screen.deviceList, R.id.device_name, "E-Badge-31") != null);
        DiscoverFragmentTest.row(screen.deviceList, R.id.device_name, "E-Badge-31").findViewById(R.id.btn_connect).performClick();

        // The expected toast is a fixed prefix followed by the resource message.
        String failed = "\u8fde\u63a5\u5931\u8d25\uff1a" + app.getString(R.string.ble_string_19);
        TestSupport.waitUntil("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
        assertTrue(!BleManager.getInstance().isReady());
        assertTrue(!screen.adapter.enabled);
    }
}
