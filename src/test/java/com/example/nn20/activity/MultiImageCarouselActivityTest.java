/*
 * Drives MultiImageCarouselActivity under Robolectric and checks the carousel BIN that reaches a
 * badge by decoding its little-endian header, entry table and frame records field by field.
 * Pictures reach the screen in one of two ways: through the gallery button and crop flow, or
 * through the imagePaths extra of a history entry. The upload then goes either over the socket
 * command link to a WifiDevice or over BLE to a BleBadge. The screen controller and both devices
 * are held in fields so tearDown can close them in a fixed order, because the BleManager and
 * SocketConnectionManager singletons outlive a single test.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.example.nn20.MyApplication;
import com.example.nn20.TestSupport;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.guangshen.beambox.R;

import device.BleBadge;
import device.WifiDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 15: the pictures of a history entry go to the badge as one carousel BIN, over Wi-Fi or BLE. */
@RunWith(RobolectricTestRunner.class)
public class MultiImageCarouselActivityTest {
    /**
     * Set only by the Wi-Fi tests; tearDown stops it when it is non-null.
     */
    private WifiDevice wifiDevice;
    /**
     * Set only by the BLE tests; tearDown drops the GATT link before it stops the badge.
     */
    private BleBadge badge;

    /** The screen under test: closed after each test, which ends its polling of the shared command link. */
    private static ActivityController<MultiImageCarouselActivity> screen;

    @Before
    public void setUp() {
        TestSupport.backend(); // the app's logs and history go to the backend stand-in
    }

    @After
    public void tearDown() {
        // Order matters here: the screen is torn down before the socket streams close, so nothing
        // is still reading them, and the device is forgotten only after it has stopped.
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
        SocketConnectionManager.getInstance().closeStreams();
        if (wifiDevice != null) {
            wifiDevice.stop();
        }
        TestSupport.forgetDevice();
        if (badge != null) {
            BleManager.getInstance().disconnectGatt();
            badge.stop();
        }
    }

    /**
     * Writes a 400 x 400 picture of one colour through TestSupport and returns its path, which is
     * the form both the gallery Uri and the imagePaths extra are built from.
     */
    private static String picture(String name, int color) throws Exception {
        return TestSupport.picture(name, 400, 400, color).getPath();
    }

    /** The screen as a history entry of two pictures opens it (MultiImageCarouselActivity.start). */
    private static MultiImageCarouselActivity historyEntryOfTwo() throws Exception {
        return historyEntry(Color.RED, Color.BLUE);
    }

    /** The screen as a history entry of pictures of these colours opens it. */
    private static MultiImageCarouselActivity historyEntry(int... colors) throws Exception {
        // Creates one file per colour, named picture0.png, picture1.png and so on, so three
        // colours give three distinct files.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            paths.add(picture("picture" + i + ".png", colors[i]));
        }
        Application app = RuntimeEnvironment.getApplication();
        // The paths travel under the imagePaths key, and setup() runs the activity through create,
        // start and resume before the grid is read.
        screen = Robolectric.buildActivity(MultiImageCarouselActivity.class,
                new Intent(app, MultiImageCarouselActivity.class).putStringArrayListExtra("imagePaths", paths)).setup();
        MultiImageCarouselActivity a = screen.get();
        // The pictures load asynchronously, so the helper waits until selectDataList holds exactly
        // one entry per colour before any test touches the grid.
        TestSupport.waitUntil("all pictures shown", () -> a.selectDataList.size() == colors.length);
        return a;
    }

    private MultiImageCarouselActivity historyEntryOfTwoByBle() throws Exception {
        // The BLE path needs the scan and connect permissions and an enabled adapter before
        // BleManager can reach the advertising badge.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Without this reassignment the singleton would keep whatever Application it was first
        // built with.
        BleManager.instance = new BleManager((MyApplication) RuntimeEnvironment.getApplication()); // one for this test's Application
        badge = new BleBadge("Badge-02", "11:22:33:44:55:77");
        badge.advertise();
        // The link is made ready before the screen opens, so the screen already finds a connected
        // badge.
        BleManager.getInstance().connect(badge.address(), null);
        TestSupport.waitUntil("the link to the badge", () -> BleManager.getInstance().isReady());
        return historyEntryOfTwo();
    }

    @Test
    public void picturesGoToTheBadgeAsOneCarouselBin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Device type 2, together with the Wi-Fi connection info set below, is the setup under
        // which the upload goes over the socket to wifiDevice.
        MMKVUtils.putInt(2, "keyDeviceType");
        wifiDevice = new WifiDevice().start();
        TestSupport.useDevice(wifiDevice);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID keeps the literal quotes that WifiInfo puts around network names.
        shadowOf(info).setSSID("\"E-Badge-01\"");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.8.2"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        // No extra is passed, so the grid starts empty and the pictures have to come from the
        // gallery and crop flow.
        screen = Robolectric.buildActivity(MultiImageCarouselActivity.class,
                new Intent(app, MultiImageCarouselActivity.class)).setup(); // as the device page's toolbar opens it
        MultiImageCarouselActivity a = screen.get();
        a.galleryButton.performClick();
        // pickAndCrop answers the gallery and crop results with these two Uris, in this order.
        TestSupport.pickAndCrop(a, Uri.fromFile(new File(picture("one.png", Color.RED))),
                Uri.fromFile(new File(picture("two.png", Color.BLUE))));
        // The wait covers both the count and isUploading, so the upload tap is never made while
        // the screen is still busy with the cropped files.
        TestSupport.waitUntil("both cropped pictures in the grid", () -> a.selectDataList.size() == 2 && !a.isUploading);
        // The interval is typed in seconds and lands in the BIN in milliseconds, so 2 here becomes
        // 2000 at offset 12.
        a.intervalEdit.setText("2");
        // The first tap only brings up the command link; the carousel is sent by the second tap,
        // once the socket exists.
        a.uploadButton.performClick();
        TestSupport.waitUntil("the command link", () -> SocketConnectionManager.socket != null);
        Thread.sleep(600); // the button takes one tap in 500 ms (wall clock)
        a.uploadButton.performClick();
        TestSupport.waitUntil("the badge to store the carousel", () -> !wifiDevice.fileNames().isEmpty()
                && wifiDevice.file(wifiDevice.fileNames().get(0)) != null);

        // The layout checked below is a 32-byte header, then one 16-byte entry per picture
        // starting at 0x20, then, for each picture, a 32-byte frame record followed by its image
        // bytes.
        byte[] bin = wifiDevice.file(wifiDevice.fileNames().get(0));
        ByteBuffer b = ByteBuffer.wrap(bin).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x12345678, b.getInt(0));
        // Offset 4 holds where the frames begin: 32 header bytes plus two 16-byte entries is 64.
        assertEquals(2 * 16 + 32, b.getInt(4));
        assertEquals(2, b.getInt(8));
        assertEquals(2000, b.getInt(12));
        // Offset 0x1C holds the index of the last byte, which is one less than the file length.
        assertEquals(bin.length - 1, b.getInt(0x1C));
        // Each entry keeps its frame's offset at byte 12, so the first is read at 0x2C and the
        // second at 0x3C; the first frame must start right after the table, at 64.
        int first = b.getInt(0x20 + 12);
        int second = b.getInt(0x20 + 16 + 12);
        assertEquals(2 * 16 + 32, first);
        for (int frame : new int[] {first, second}) {
            // Every frame record starts with its own offset and points at +16 to its image bytes,
            // which follow the 32-byte record directly; each picture's bytes must begin with the
            // two bytes checked here.
            assertEquals(frame, b.getInt(frame));
            assertEquals(frame + 32, b.getInt(frame + 16));
            assertEquals((byte) 0xFF, bin[frame + 32]);
            assertEquals((byte) 0xD8, bin[frame + 33]);
        }
        // Offset 4 of each frame links to the other frame, so the two form a loop: first to
        // second, and second back to first.
        assertEquals(second, b.getInt(first + 4));
        assertEquals(first, b.getInt(second + 4));
        // The size at second + 20 is the last picture's byte count, so its bytes end exactly at
        // the end of the file and nothing trails the last frame.
        assertEquals(bin.length, second + 32 + b.getInt(second + 20));
        TestSupport.waitUntil("the sent toast",
                () -> a.getString(R.string.toaster_tips_29).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the screen's 5 s check for the 006A answer
        assertFalse(ShadowToast.showedToast(a.getString(R.string.common_startup_failed_tips_2)));
    }

    @Test
    public void aBadgeWithoutRoomGetsNoCarouselAndTheScreenSaysWhy() throws Exception {
        MMKVUtils.putInt(2, "keyDeviceType");
        wifiDevice = new WifiDevice().start();
        TestSupport.useDevice(wifiDevice);
        // 2 KB is less than the BIN for two 400 x 400 pictures, so the screen has to refuse before
        // any file is written.
        wifiDevice.setCapacityKB(2); // "SD:2KB": less than the two pictures' BIN
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"E-Badge-01\"");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.8.2"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        MultiImageCarouselActivity a = historyEntryOfTwo();
        a.intervalEdit.setText("2");
        a.uploadButton.performClick();
        TestSupport.waitUntil("the command link", () -> SocketConnectionManager.socket != null);
        Thread.sleep(600); // the button takes one tap in 500 ms (wall clock)
        a.uploadButton.performClick();
        // Besides showing the home_string_1 toast, the device's file list must stay empty, which
        // shows nothing was stored, not even in part.
        TestSupport.waitUntil("the no-room toast", () -> a.getString(R.string.home_string_1).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(wifiDevice.fileNames().isEmpty());
    }

    @Test
    public void picturesGoToTheBadgeAsOneGifBinOverBle() throws Exception {
        // No Wi-Fi info or device type is set here, so the upload takes the BLE link opened by
        // historyEntryOfTwoByBle.
        MultiImageCarouselActivity a = historyEntryOfTwoByBle();
        a.intervalEdit.setText("3");
        a.uploadButton.performClick();
        TestSupport.waitUntil("the carousel on the badge", () -> badge.lastFile() != null);
        BleBadge.Received file = badge.lastFile();
        // The badge records this transfer under type 5, and the header must match the Wi-Fi one,
        // with 3 seconds becoming 3000 at offset 12.
        assertEquals(5, file.type());
        ByteBuffer b = ByteBuffer.wrap(file.data()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x12345678, b.getInt(0));
        assertEquals(2, b.getInt(8));
        assertEquals(3000, b.getInt(12));
        assertEquals(file.data().length - 1, b.getInt(0x1C));
        // Over BLE, completion shows in the upload dialog's title rather than in a toast, so the
        // test waits on uploadTitleView.
        TestSupport.waitUntil("the finished dialog", () -> a.uploadTitleView != null
                && a.getString(R.string.toaster_tips_29).contentEquals(a.uploadTitleView.getText()));
    }

    @Test
    public void aMissingIntervalIsAskedForAndTheNextTapSends() throws Exception {
        MultiImageCarouselActivity a = historyEntryOfTwoByBle();
        // An empty interval stops the first tap at the toaster_tips_26 toast, and no file goes
        // out.
        a.intervalEdit.setText("");
        a.uploadButton.performClick();
        TestSupport.waitUntil("the interval toast", () -> a.getString(R.string.toaster_tips_26).equals(ShadowToast.getTextOfLatestToast()));
        a.intervalEdit.setText("4");
        // The retry is a fresh tap after the guard time, and it must send with the new interval,
        // so 4 becomes 4000.
        Thread.sleep(600); // the button takes one tap in 500 ms (wall clock)
        a.uploadButton.performClick();
        TestSupport.waitUntil("the carousel on the badge", () -> badge.lastFile() != null);
        assertEquals(4000, ByteBuffer.wrap(badge.lastFile().data()).order(ByteOrder.LITTLE_ENDIAN).getInt(12));
    }

    @Test
    public void deletingAnEarlierPictureKeepsTheChosenOneInThePreview() throws Exception {
        // Three pictures are used so that deleting one ahead of the chosen picture shifts the
        // chosen index.
        MultiImageCarouselActivity a = historyEntry(Color.RED, Color.BLUE, Color.GREEN);
        // Tapping the third item's image makes it the preview; its bitmap is kept so it can be
        // compared by identity.
        a.multiImagesRecycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_carousel_image).performClick();
        Bitmap chosen = ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap();

        // Deleting position 0 moves the chosen picture from index 2 to 1, and
        // selectedImagePosition must follow it, or the adapter lookup below would return a
        // different bitmap.
        a.multiImagesRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        // Runs the list and preview updates that the delete posts to the main looper before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(chosen, ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap());
        assertSame(chosen, a.imageAdapter.getItem(a.selectedImagePosition));
    }
}
