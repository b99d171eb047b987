/*
 * Runs the pet setup flow end to end against a PetDevice that advertises over BLE.
 * PollyConectDeviceActivity scans and lists the pet, PetsNetSetActivity secures the link and sends
 * the Wi-Fi credentials, and success leads to PollyHomeActivity with the pet bound on the server.
 * Each move to a new screen goes through next, which waits for the started intent, checks its
 * target class and builds the activity. The failing path checks the prompts for missing input and
 * that a rejected password changes nothing on the pet or the server.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.collect.DiscoverFragmentTest;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.QueryBndPetDeviceResponse;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import device.PetDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 20: the pet found over BLE is given the home Wi-Fi through the secured BluFi link, then bound to the account. */
@RunWith(RobolectricTestRunner.class)
public class PetsNetSetActivityTest {
    private PetDevice pet;
    private String token;

    @After
    public void tearDown() throws Exception {
        if (pet != null) {
            pet.stop();
            NetworkManager.getApiService().unbindDevice(token, pet.address()).execute();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> expected) {
        Application app = RuntimeEnvironment.getApplication();
        // Screens start one another asynchronously, so the wait has to come before the intent is
        // taken.
        TestSupport.waitUntil(expected.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void thePetJoinsTheHomeWifiAndIsBound() throws Exception {
        token = TestSupport.signIn("13800000002", "password");
        Application app = RuntimeEnvironment.getApplication();
        // The scan needs the Bluetooth permissions, an enabled adapter and the BLE feature, all
        // set on the shadows before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Both stored keys are set to POLLY, which matches the start of the advertised name
        // POLLY-2001.
        MMKVUtils.putString("keySignalName", "POLLY");
        MMKVUtils.putString("keySelectDeviceName", "POLLY");
        pet = new PetDevice("POLLY-2001", "AA:BB:CC:00:20:01");
        // The pet knows this network and its password, so it can join when it is given matching
        // credentials.
        pet.addNetwork("Home-20", "secret20");
        pet.advertise();

        PollyConectDeviceActivity.launch(app, 0);
        PollyConectDeviceActivity connect = next(PollyConectDeviceActivity.class);
        connect.pollyButton.performClick();
        TestSupport.waitUntil("the pet in the list",
                () -> DiscoverFragmentTest.row(connect.deviceList, R.id.device_name, "POLLY-2001") != null);
        // btn_connect on the pet's row opens the setup screen for that device.
        DiscoverFragmentTest.row(connect.deviceList, R.id.device_name, "POLLY-2001").findViewById(R.id.btn_connect).performClick();

        PetsNetSetActivity setup = next(PetsNetSetActivity.class);
        // Credentials are sent only after the secured link is ready, and pet.secured() confirms
        // that the device side agrees.
        TestSupport.waitUntil("the secured link", () -> setup.securityReady);
        assertTrue(pet.secured());
        setup.manualInput.setText("Home-20");
        setup.wifiPassword.setText("secret20");
        setup.connectButton.performClick();

        PollyHomeActivity home = next(PollyHomeActivity.class);
        // The pet must have joined the network and received exactly the password that was typed.
        assertEquals("Home-20", pet.currentNetwork());
        assertEquals("secret20", pet.receivedPassword());
        // The binding is found by the pet's address as its id, and it stores the Bluetooth name,
        // the network name in item1, and type 2.
        QueryBndPetDeviceResponse bound = NetworkManager.getApiService().queryBindPetDevice(token).execute().body();
        QueryBndPetDeviceResponse.DataDTO mine = bound.getData().stream()
                .filter(d -> pet.address().equals(d.getPetId())).findFirst().orElseThrow();
        assertEquals("POLLY-2001", mine.getBluetooth());
        assertEquals("Home-20", mine.getItem1());
        assertEquals(2, mine.getType());
        // The home screen opens with the newly bound pet selected.
        assertEquals(pet.address(), home.selectedPetId);
    }

    @Test
    public void aWrongPasswordLeavesThePetOnItsNetworkAndUnbound() throws Exception {
        token = TestSupport.signIn("13800000002", "password");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        pet = new PetDevice("POLLY-2002", "AA:BB:CC:00:20:02");
        pet.addNetwork("Home-20", "secret20");
        pet.addNetwork("Old-20", "old");
        // The pet starts on Old-20, so the test can see that a failed attempt leaves it there.
        pet.joinNetwork("Old-20");

        // Here the setup screen is started directly with what advertise returns, skipping the
        // scan.
        PetsNetSetActivity.start(app, pet.advertise());
        PetsNetSetActivity setup = next(PetsNetSetActivity.class);
        TestSupport.waitUntil("the secured link", () -> setup.securityReady);
        setup.connectButton.performClick(); // nothing typed: the network's name is asked for first
        assertEquals(setup.getString(R.string.pets_string_16), setup.tipsText.getText().toString());
        setup.manualInput.setText("Home-20");
        setup.connectButton.performClick();
        // With a network name but no password, the prompt moves on to pets_string_12.
        assertEquals(setup.getString(R.string.pets_string_12), setup.tipsText.getText().toString());
        setup.wifiPassword.setText("wrong");
        setup.connectButton.performClick();

        TestSupport.waitUntil("the failure", () -> setup.getString(R.string.pets_string_83).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the pet stays on its old network, the button can be tapped again, no
        // binding exists and no further screen starts.
        assertEquals("Old-20", pet.currentNetwork());
        assertTrue(setup.connectButton.isEnabled());
        assertTrue(NetworkManager.getApiService().queryBindPetDevice(token).execute().body().getData().stream()
                .noneMatch(d -> pet.address().equals(d.getPetId())));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
