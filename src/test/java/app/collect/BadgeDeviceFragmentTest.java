/*
 * Drives the device list that MainActivity opens with the ACTION_SELECT_DEVICE extra, under
 * Robolectric and against the server, and checks where a chosen card leads. A card can lead to a
 * HomeFragment in the same activity or to a newly started activity, and the tests also check the
 * values the choice saved through MMKVUtils. Every step waits with TestSupport.waitUntil because
 * cards, bound devices and outcomes arrive asynchronously. The pet test binds a device on the
 * server and unbinds it in a finally block, so later runs again see no pet bound.
 */
package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.nn20.TestSupport;
import com.example.nn20.activity.MainActivity;
import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.activity.PollyHomeActivity;
import com.example.nn20.activity.TablePartnerActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.BindPetDeviceRequest;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the device tab lists the badges; choosing one and starting opens its page. */
@RunWith(RobolectricTestRunner.class)
public class BadgeDeviceFragmentTest {

    /** The main screen (as the connect screen's back opens it, to choose again), the list, a card, start. */
    public static BadgeDeviceFragment choose(String name) {
        // setup() runs the activity through create, start and resume, so the fragment is attached
        // before the wait starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ACTION_SELECT_DEVICE", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Four cards must be bound before searching; otherwise row could return null and the click
        // would throw.
        TestSupport.waitUntil("the device list", () -> main.currentFragment instanceof BadgeDeviceFragment
                && ((BadgeDeviceFragment) main.currentFragment).deviceAdapter.getItemCount() >= 4);
        BadgeDeviceFragment page = (BadgeDeviceFragment) main.currentFragment;
        // The first row must be the pet card, so these tests also fix the list's order.
        assertEquals("POLLY", DiscoverFragmentTest.rowTexts(page.deviceList, R.id.tvDeviceName).get(0));
        DiscoverFragmentTest.row(page.deviceList, R.id.tvDeviceName, name).performClick();
        // Start acts on the card just clicked; the fragment is returned so callers can reach its
        // activity.
        page.startButton.performClick();
        return page;
    }

    @Test
    public void aBluetoothBadgeChosenOpensTheDeviceHome() throws Exception {
        TestSupport.signIn("13800000002", "password");
        BadgeDeviceFragment page = choose("E-Badge");
        MainActivity main = (MainActivity) page.requireActivity();
        // The badge opens inside MainActivity by swapping in HomeFragment, not by starting another
        // screen.
        TestSupport.waitUntil("the device home", () -> main.currentFragment instanceof HomeFragment);
        // The choice saves device type 1 and the chosen card's name.
        assertEquals(1, MMKVUtils.getInt("keyDeviceType2", 0));
        assertEquals("E-Badge", MMKVUtils.getString("keySignalName", ""));
    }

    @Test
    public void theDeviceHomesBackReturnsToTheListWhereASecondBadgeIsChosen() throws Exception {
        TestSupport.signIn("13800000002", "password");
        MainActivity main = (MainActivity) choose("E-Badge").requireActivity();
        // The view must exist too, since the back button is looked up in it.
        TestSupport.waitUntil("the device home", () -> main.currentFragment instanceof HomeFragment && main.currentFragment.getView() != null);
        // Back from the device home must bring the list back in the same activity, with its four
        // cards reloaded.
        main.currentFragment.getView().findViewById(R.id.btnBack).performClick();
        TestSupport.waitUntil("the device list", () -> main.currentFragment instanceof BadgeDeviceFragment
                && ((BadgeDeviceFragment) main.currentFragment).deviceAdapter.getItemCount() >= 4);
        BadgeDeviceFragment list = (BadgeDeviceFragment) main.currentFragment;
        DiscoverFragmentTest.row(list.deviceList, R.id.tvDeviceName, "E-Badge Wi-Fi").performClick();
        list.startButton.performClick();
        TestSupport.waitUntil("the second badge's home", () -> main.currentFragment instanceof HomeFragment);
        // The stored type moves from 1 to 2, so the later choice overwrites the earlier one.
        assertEquals(2, MMKVUtils.getInt("keyDeviceType2", 0));
    }

    @Test
    public void thePetOpensItsHomeWhenBoundElseTheConnectScreen() throws Exception {
        // The token is kept for the direct API calls that bind and unbind the pet.
        String token = TestSupport.signIn("13800000002", "password");
        choose("POLLY");
        // The pet card leaves MainActivity, so the wait peeks at the application's queue of
        // started activities; get then consumes the intent so the next check starts empty.
        TestSupport.waitUntil("a screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PollyConectDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, MMKVUtils.getInt("keyDeviceType2", 0));

        // A fresh id each run; for a nanoTime of 1234, 1234 % 90 = 64 and the suffix is 74.
        String petId = "AA:BB:CC:00:12:" + (System.nanoTime() % 90 + 10);
        // Binding goes straight to the API and must answer code 200 before the second choice is
        // made.
        assertTrue(NetworkManager.getApiService().bindPetDevice(token,
                new BindPetDeviceRequest(petId, "Polly-12", "Home", 2)).execute().body().getCode() == 200);
        // The unbind runs even when an assertion fails, so the account is left without this pet.
        try {
            choose("POLLY");
            TestSupport.waitUntil("a screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PollyHomeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(petId, MMKVUtils.getString("keySelectedDevicePetId", ""));
        } finally {
            NetworkManager.getApiService().unbindDevice(token, petId).execute();
        }
    }

    @Test
    public void alicesPollyCardOpensHerPetsHomeAndHerNemoCardHerDeskPartner() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ACTION_SELECT_DEVICE", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Also waits for exactly three bound devices, since the cards' destinations depend on
        // them.
        TestSupport.waitUntil("the device list and her bound devices", () -> main.currentFragment instanceof BadgeDeviceFragment
                && ((BadgeDeviceFragment) main.currentFragment).deviceAdapter.getItemCount() >= 4
                && ((BadgeDeviceFragment) main.currentFragment).boundDevices.size() == 3);
        BadgeDeviceFragment page = (BadgeDeviceFragment) main.currentFragment;
        String[][] cards = {{"POLLY", PollyHomeActivity.class.getName(), "AA:BB:CC:DD:EE:01"},
                {"NEMO", TablePartnerActivity.class.getName(), "NEMO-0001"}};
        // Both cards are tried on the same page; consuming each intent lets the next wait see only
        // the new screen.
        for (String[] card : cards) {
            DiscoverFragmentTest.row(page.deviceList, R.id.tvDeviceName, card[0]).performClick();
            page.startButton.performClick();
            TestSupport.waitUntil("a screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals(card[1], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            assertEquals(card[2], MMKVUtils.getString("keySelectedDevicePetId", ""));
        }
    }

    @Test
    public void startWithoutAChoiceOnlyAsksForOne() throws Exception {
        TestSupport.signIn("13800000002", "password");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ACTION_SELECT_DEVICE", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.waitUntil("the device list", () -> main.currentFragment instanceof BadgeDeviceFragment);
        BadgeDeviceFragment page = (BadgeDeviceFragment) main.currentFragment;
        page.startButton.performClick();
        // The toast is matched against the resource string, not a literal.
        TestSupport.waitUntil("the tip", () -> page.getString(R.string.common_tips_1).equals(ShadowToast.getTextOfLatestToast()));
        // The device_selected flag stays false and the same fragment is still current, so start
        // did nothing but show the tip.
        assertEquals(false, main.getSharedPreferences("BeamboxPrefs", 0).getBoolean("device_selected", false));
        assertTrue(main.currentFragment == page);
    }
}
