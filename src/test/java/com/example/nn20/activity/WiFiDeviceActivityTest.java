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

/** Job 19: the Wi-Fi screen lists the badge's networks; a tap and its password join one and open the command link. */
@RunWith(RobolectricTestRunner.class)
public class WiFiDeviceActivityTest {
    private final String deviceIp = KeyConstant.DEVICE_IP;
    private final int devicePort = KeyConstant.DEVICE_PORT;
    private WifiDevice device;

    @After
    public void tearDown() {
        SocketConnectionManager.getInstance().closeStreams();
        KeyConstant.DEVICE_IP = deviceIp;
        KeyConstant.DEVICE_PORT = devicePort;
        if (device != null) {
            device.stop();
        }
    }

    @Test
    public void joinsTheBadgesNetworkWithItsPasswordAndConnectsToTheBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        device = new WifiDevice().start();
        KeyConstant.DEVICE_IP = device.host();
        KeyConstant.DEVICE_PORT = device.commandPort();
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

        DiscoverFragmentTest.row(screen.deviceList, R.id.wifi_name, "E-Badge-19").findViewById(R.id.btn_connect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("badge-pass");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The system joins the requested network.
        ConnectivityManager cm = WifiConnectHelper.getConnectivityManager(WifiConnectHelper.getInstance());
        com.example.nn20.TestSupport.waitUntil("the network request", () -> !shadowOf(cm).getNetworkCallbacks().isEmpty());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(19));
        }
        com.example.nn20.TestSupport.waitUntil("the screen to close", screen::isFinishing);
        assertEquals("E-Badge-19", MMKVUtils.getString("ConnectWifiName", ""));
        assertEquals("badge-pass", MMKVUtils.getString("E-Badge-19", ""));
        assertTrue(SocketConnectionManager.getInstance().connected);
    }
}
