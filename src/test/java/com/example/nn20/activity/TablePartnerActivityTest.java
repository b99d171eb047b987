/*
 * Robolectric tests of the desk partner screen and the screens it opens. open signs in, stores the
 * selected device id in MMKV, starts the screen through its static start method and builds it from
 * the captured intent, then waits for the backend's two roles. next pops the next started intent,
 * checks its target class and builds that activity, so screen hops must be consumed in the order
 * they were started. The last test instead provisions a simulated Bluetooth device through the
 * network setup screen and expects the desk partner page to show it as its only role.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.nn20.TestSupport;
import com.example.nn20.model.GameRecordBean;
import com.example.nn20.model.RoleDataBean;
import com.example.nn20.utils.MMKVUtils;

import device.PetDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 24: the NEMO desk partner page, its role card and relationships, game records and gallery. */
@RunWith(RobolectricTestRunner.class)
public class TablePartnerActivityTest {

    /**
     * Collects the text of a view tree depth-first, each TextView's text followed by a bar. A
     * TextView ends the recursion, and a view that is neither a TextView nor a ViewGroup adds
     * nothing. For a row holding texts A and B the result is "A|B|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a single start can be taken
        // only once; a second call for it fails the not-null check. The class name check fails
        // fast when the app opens a different screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen is started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Signs Alice in with the NEMO-0001 desk partner selected (as the device list saves it) and opens its page. */
    private static TablePartnerActivity open() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        MMKVUtils.putString("keySelectedDevicePetId", "NEMO-0001");
        Application app = RuntimeEnvironment.getApplication();
        // start is given the Application, so the started intent is recorded on the application's
        // shadow, where next looks for it.
        TablePartnerActivity.start(app);
        TablePartnerActivity a = next(TablePartnerActivity.class);
        // The roles arrive asynchronously, and two is the count the backend serves for this
        // account and device.
        TestSupport.waitUntil("the desk partners", () -> a.roleList.size() == 2);
        return a;
    }

    @Test
    public void rolesComeFromTheServerAndTheRoleCardShowsTheRelationships() throws Exception {
        TablePartnerActivity a = open();
        assertEquals("Dory", a.roleTitleText.getText().toString());
        // After loading, the second of the two roles is selected, so the right arrow wraps forward
        // past the end and the left arrow then wraps back to it.
        assertEquals("NEMO-0002", a.selectedRoleId);
        a.rightArrow.performClick(); // from the last role round to the first
        TestSupport.waitUntil("the first role", () -> "NEMO-0001".equals(a.selectedRoleId));
        assertEquals("Nemo", a.roleTitleText.getText().toString());
        a.leftArrow.performClick();
        TestSupport.waitUntil("the last role", () -> "NEMO-0002".equals(a.selectedRoleId));

        // The role card opens for the role currently selected, so its name must match the role
        // shown last. The relationship screen then lists a single row built from the backend's
        // data.
        a.roleActionLayout.performClick();
        RoleCardActivity card = next(RoleCardActivity.class);
        TestSupport.waitUntil("the role card", () -> card.tvRoleName.getText().toString().equals("Dory"));
        card.rlRelationship.performClick();
        CharacterRelationshipActivity ties = next(CharacterRelationshipActivity.class);
        TestSupport.waitUntil("the relationships", () -> ties.relationshipList.getChildCount() == 1);
        // texts walks the row's views, so the check holds wherever in the row the description text
        // sits.
        assertTrue(texts(ties.relationshipList).contains("Best friends since childhood"));
    }

    @Test
    public void gameRecordsOpenTheirDetailAndTheGalleryShowsTheDevicesStories() throws Exception {
        TablePartnerActivity a = open();
        a.recordLayout.performClick();
        GameRecordActivity records = next(GameRecordActivity.class);
        TestSupport.waitUntil("the records", () -> records.recordRecycler.getChildCount() > 0);
        // The detail's title must equal the first adapter item's title, which holds only when the
        // first child view is adapter position 0.
        records.recordRecycler.getChildAt(0).performClick();
        GameDetailActivity detail = next(GameDetailActivity.class);
        assertEquals(((GameRecordBean) records.recordAdapter.items.get(0)).getTitle(), detail.getTitle().toString());
        assertTrue(detail.messageAdapter.getItemCount() > 0);

        a.chapterLayout.performClick();
        GalleryActivity gallery = next(GalleryActivity.class);
        TestSupport.waitUntil("the stories", () -> gallery.storiesRecycler.getChildCount() == 3);
        assertEquals("2/3", gallery.storyStatsView.getText().toString());
    }

    @Test
    public void aNewAccountsProvisionedNemoIsTheOneItsPageAndGalleryShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Unlike open, no device id is selected here. Saving the device type, granting the
        // Bluetooth permissions and enabling the adapter let the setup screen scan for and link to
        // the simulated device.
        TestSupport.signInNewAccount("133");
        MMKVUtils.putInt(1, "keySelectedDeviceType"); // as the NEMO card saves it
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The simulated device advertises one known network whose name and password the test types
        // in. The finally block stops it even when an assertion fails.
        PetDevice nemo = new PetDevice("NEMO-3001", "AA:BB:CC:00:30:01");
        nemo.addNetwork("Home-30", "secret30");
        try {
            PetsNetSetActivity.start(app, nemo.advertise());
            PetsNetSetActivity setup = next(PetsNetSetActivity.class);
            // The test waits for securityReady before typing, because the credentials go over the
            // secured link.
            TestSupport.waitUntil("the secured link", () -> setup.securityReady);
            setup.manualInput.setText("Home-30");
            setup.wifiPassword.setText("secret30");
            setup.connectButton.performClick();
            // peekNextStartedActivity leaves the intent queued, so next can still take it
            // afterwards.
            TestSupport.waitUntil("the desk partner page", () -> shadowOf(app).peekNextStartedActivity() != null);
            TablePartnerActivity a = next(TablePartnerActivity.class);
            TestSupport.waitUntil("its desk partner", () -> a.roleList.size() == 1);
            // The role's id is the device's Bluetooth address, not its advertised name.
            assertEquals(nemo.address(), ((RoleDataBean) a.roleList.get(0)).getId());

            a.chapterLayout.performClick();
            GalleryActivity gallery = next(GalleryActivity.class);
            TestSupport.waitUntil("its stories", () -> gallery.storiesRecycler.getChildCount() == 2);
            assertEquals("1/2", gallery.storyStatsView.getText().toString());
        } finally {
            nemo.stop();
        }
    }
}
