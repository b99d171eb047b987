/*
 * Robolectric tests of the Wi-Fi device screen against a simulated badge. openScreen starts the
 * device, points KeyConstant's static IP and port at it, seeds the Wi-Fi shadow with two scan
 * results and waits until only the badge's network is listed. passwordDialog reuses that screen
 * and taps the row's connect button. The tests then answer or fail the app's ConnectivityManager
 * request by calling its registered callbacks directly, and unregister those callbacks afterwards.
 * tearDown clears the MMKV keys the screen writes, closes the socket streams and restores the
 * static IP and port.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.collect.DiscoverFragmentTest;

import com.example.nn20.utils.KeyConstant;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.WifiConnectHelper;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.guangshen.beambox.R;

import device.WifiDevice;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the Wi-Fi screen lists the badge's networks; a tap and its password join one and open the command link. */
@RunWith(RobolectricTestRunner.class)
public class WiFiDeviceActivityTest {
    /**
     * The static IP and port are copied when the test object is made, so tearDown can put them
     * back after openScreen points them at the simulated device.
     */
    private final String deviceIp = KeyConstant.DEVICE_IP;
    private final int devicePort = KeyConstant.DEVICE_PORT;
    private WifiDevice device;
    private WiFiDeviceActivity screen;

    @After
    public void tearDown() {
        MMKVUtils.putString("E-Badge-19", "");
        MMKVUtils.putString("ConnectWifiName", "");
        SocketConnectionManager.getInstance().closeStreams();
        KeyConstant.DEVICE_IP = deviceIp;
        KeyConstant.DEVICE_PORT = devicePort;
        if (device != null) {
            device.stop();
        }
    }

    /** The screen with the badge's network listed (opened once), its password dialog open. */
    private AlertDialog passwordDialog() throws Exception {
        if (screen == null) {
            screen = openScreen();
        }
        // DiscoverFragmentTest.row finds the row whose wifi_name text is the badge's network. Its
        // connect button opens the password dialog, which is taken as the latest dialog shown.
        DiscoverFragmentTest.row(screen.deviceList, R.id.wifi_name, "E-Badge-19").findViewById(R.id.btn_connect).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private WiFiDeviceActivity openScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        device = new WifiDevice().start();
        KeyConstant.DEVICE_IP = device.host();
        KeyConstant.DEVICE_PORT = device.commandPort();
        // The stored signal name decides which scan results are listed. The badge's network
        // starting with it is shown, while the other network is left out even though its signal is
        // stronger.
        MMKVUtils.putString("keySignalName", "E-Badge");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(List.of(
                ShadowScanResult.newInstance("E-Badge-19", "02:00:00:00:19:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
                ShadowScanResult.newInstance("Neighbour", "02:00:00:00:19:02", "[WPA2-PSK-CCMP][ESS]", -30, 2437)));

        WiFiDeviceActivity screen = Robolectric.buildActivity(WiFiDeviceActivity.class,
                new Intent(app, WiFiDeviceActivity.class)).setup().get();
        com.example.nn20.TestSupport.waitUntil("the badge's network",
                () -> DiscoverFragmentTest.row(screen.deviceList, R.id.wifi_name, "E-Badge-19") != null);
        assertEquals(List.of("E-Badge-19"), DiscoverFragmentTest.rowTexts(screen.deviceList, R.id.wifi_name));

        return screen;
    }

    /** The network callbacks the app registered (the system's answer to its request). */
    private static java.util.Set<ConnectivityManager.NetworkCallback> requests() {
        // The shadow lists every callback registered with the helper's ConnectivityManager, so a
        // non-empty set means the app made its request.
        return shadowOf(WifiConnectHelper.getConnectivityManager(WifiConnectHelper.getInstance())).getNetworkCallbacks();
    }

    /** The badge's password is typed into the dialog and confirmed; the app asks the system for the network. */
    private void joinWithPassword() throws Exception {
        AlertDialog dialog = passwordDialog();
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("badge-pass");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        com.example.nn20.TestSupport.waitUntil("the network request", () -> !requests().isEmpty());
    }

    /** Ends the app's network requests, as the system does when the test is over. */
    private static void release(java.util.Collection<ConnectivityManager.NetworkCallback> callbacks) {
        // Unregistering each callback ends the request, so it does not stay in the set for later
        // checks.
        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            WifiConnectHelper.getConnectivityManager(WifiConnectHelper.getInstance()).unregisterNetworkCallback(callback);
        }
    }

    @Test
    public void joinsTheBadgesNetworkWithItsPasswordAndConnectsToTheBadge() throws Exception {
        joinWithPassword();
        // The system joins the requested network.
        for (ConnectivityManager.NetworkCallback callback : requests()) {
            // Each callback is told that a network is available, which stands for the system
            // having joined it.
            callback.onAvailable(ShadowNetwork.newInstance(19));
        }
        // After the join the screen saves the network name and password in MMKV, connects the
        // command socket and finishes.
        com.example.nn20.TestSupport.waitUntil("the screen to close", screen::isFinishing);
        release(requests());
        assertEquals("E-Badge-19", MMKVUtils.getString("ConnectWifiName", ""));
        assertEquals("badge-pass", MMKVUtils.getString("E-Badge-19", ""));
        assertTrue(SocketConnectionManager.getInstance().connected);
    }

    @Test
    public void aSecondTapWhileJoiningLeavesOnlyTheNewRequest() throws Exception {
        joinWithPassword();
        // The first requests are copied so they stay as they were when later requests change the
        // set.
        java.util.Set<ConnectivityManager.NetworkCallback> first = new java.util.HashSet<>(requests());

        // Tapped again before the system answers: the saved password joins at once.
        DiscoverFragmentTest.row(screen.deviceList, R.id.wifi_name, "E-Badge-19").findViewById(R.id.btn_connect).performClick();
        // The wait ends when a callback outside the first set appears. A single callback left
        // afterwards shows that the first request is gone.
        com.example.nn20.TestSupport.waitUntil("the second request", () -> !first.containsAll(requests()));
        java.util.Set<ConnectivityManager.NetworkCallback> now = new java.util.HashSet<>(requests());
        release(now);
        assertEquals(1, now.size());
    }

    @Test
    public void noPasswordAsksForOneAndANetworkNotJoinedKeepsTheScreen() throws Exception {
        // Confirming with an empty password field shows the no-password tip and registers no
        // request.
        AlertDialog dialog = passwordDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        com.example.nn20.TestSupport.waitUntil("the tip", () -> screen.getString(R.string.common_no_password).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requests().isEmpty());

        joinWithPassword();
        for (ConnectivityManager.NetworkCallback callback : requests()) {
            // onUnavailable reports that the join failed. The callback is unregistered at once, so
            // no request stays live afterwards.
            callback.onUnavailable();
            WifiConnectHelper.getConnectivityManager(WifiConnectHelper.getInstance()).unregisterNetworkCallback(callback);
        }
        // The failure toast is checked against the app's literal text, not a resource. The screen
        // must stay open, and no network name may be saved.
        com.example.nn20.TestSupport.waitUntil("the failure", () -> "无法连接到WiFi网络".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
        assertEquals("", MMKVUtils.getString("ConnectWifiName", ""));
    }
}
