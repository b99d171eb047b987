/*
 * Drives the danmaku upload screen with a simulated BLE badge. The first test sends text with no
 * link and sees the screen redirect to the Bluetooth screen. It then links the badge through
 * BleManager and resumes the screen, which carries on the pending upload until a file lands on the
 * badge. The second test picks a custom colour through the last chip's dialog and checks that a
 * fresh screen restores it and lists it among its chips. setUp swaps in a fresh BleManager before
 * any screen is built, and tearDown drops the link before stopping the badge.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.nn20.MyApplication;
import com.example.nn20.TestSupport;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 17: a danmaku (scrolling text) typed on its screen goes to the badge over BLE. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuUploadActivityTest {
    /**
     * A field so tearDown can stop a badge started mid-test; it stays null in the colour test.
     */
    private BleBadge badge;

    /** BleManager outlives a test's Application (MyApplication makes it once a JVM): one for this test's. */
    @Before
    public void setUp() {
        BleManager.instance = new BleManager((MyApplication) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        BleManager.getInstance().disconnectGatt();
        if (badge != null) {
            badge.stop();
        }
    }

    @Test
    public void textWithoutTheBadgeAsksToConnectThenGoesToTheBadge() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DanmakuUploadActivity> screen = Robolectric.buildActivity(DanmakuUploadActivity.class,
                new Intent(app, DanmakuUploadActivity.class)).setup();
        DanmakuUploadActivity a = screen.get();
        // Empty input is rejected with a toast before any Bluetooth check.
        a.generateUploadButton.performClick();
        assertEquals(a.getString(R.string.danmaku_please_input_content), ShadowToast.getTextOfLatestToast());

        a.textInput.setText("Hello badge");
        // The counter shows length over a 30-character limit: "Hello badge" is 11 characters.
        assertEquals("11/30", a.textCountView.getText().toString());
        a.generateUploadButton.performClick();
        // With no link, the screen both toasts and starts the Bluetooth screen; that intent is
        // only recorded, not run.
        assertEquals(a.getString(R.string.danmaku_ble_not_connected), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BluetoothDeviceActivity.class.getName(), next.getComponent().getClassName());

        // The user connects the badge, then comes back: the upload goes on by itself.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        badge = new BleBadge("Badge-D1", "11:22:33:44:55:17");
        badge.advertise();
        // The link is made through the manager directly, in place of the user's tap on the
        // Bluetooth screen.
        BleManager.getInstance().connect(badge.address(), null);
        TestSupport.waitUntil("the badge link", BleManager.getInstance()::isReady);
        // Pausing and resuming runs the screen's resume path, where it sees the ready link and
        // goes on with the pending upload.
        screen.pause().resume();
        TestSupport.waitUntil("the danmaku on the badge", () -> badge.lastFile() != null);
        assertEquals(5, badge.lastFile().type());
        assertTrue(badge.lastFile().data().length > 0);
        // The dialog text is read only after uploading turns false, so it is the end message and
        // not a progress one.
        TestSupport.waitUntil("the upload to end", () -> !a.uploading);
        assertEquals(a.getString(R.string.danmaku_string_4), ((TextView) a.uploadDialogHelper.m).getText().toString());
    }

    /**
     * A depth-first search for the first EditText under a view, returning null when there is none,
     * so the test need not know the dialog's layout.
     */
    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findInput(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void customColourIsSavedAndComesBackSelectedInTheRow() {
        DanmakuUploadActivity a = Robolectric.buildActivity(DanmakuUploadActivity.class).setup().get();
        TestSupport.waitUntil("the colour chips", () -> a.textColorRow.getChildCount() > 0);
        LinearLayout row = a.textColorRow;
        // The last chip in the row is the one that opens the custom colour dialog.
        row.getChildAt(row.getChildCount() - 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findInput(dialog.getWindow().getDecorView()).setText("#FF8800");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog button before the colour is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // "#FF8800" has no alpha, so it is stored fully opaque as 0xFFFF8800.
        assertEquals(0xFFFF8800, a.selectedTextColor);

        // A second screen instance shares no instance state with the first, so it must read the
        // colour back from storage.
        DanmakuUploadActivity again = Robolectric.buildActivity(DanmakuUploadActivity.class).setup().get();
        assertEquals(0xFFFF8800, again.selectedTextColor);
        // ORs over every chip, so a match at any position counts.
        boolean shown = false;
        for (int c : again.textColors) {
            shown |= c == 0xFFFF8800;
        }
        assertTrue("the saved colour is one of the row's chips", shown);
    }
}
