/*
 * Picks and crops a picture on SingleAddActivity under Robolectric, sends it to a BleBadge over
 * BLE or to a WifiDevice over the socket command link, and checks the bytes the badge receives,
 * the finishing dialog or toast, and the history row. The helpers build up each case in order:
 * connectBadge links BleManager, screenWithPicture opens the screen and waits for the crop,
 * screenOnWifiBadge first sets the device type and the phone's Wi-Fi connection, and sendOverWifi
 * taps upload once or twice. The static screen, the BleManager instance, the static command socket
 * and the two devices outlive a test unless tearDown releases them.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.collect.CoverListFragment;

import com.example.nn20.MyApplication;
import com.example.nn20.TestSupport;
import com.example.nn20.model.Sticker;
import com.example.nn20.litepal.HistoryImageLitepal;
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
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 14: one picture, picked and cropped, goes to the badge; the upload lands in the history. */
@RunWith(RobolectricTestRunner.class)
public class SingleAddActivityTest {
    /**
     * Set only by connectBadge, so it stays null in tests that never link over BLE; tearDown
     * checks for that.
     */
    private BleBadge badge;
    /**
     * Set only by screenOnWifiBadge; null in the BLE-only tests.
     */
    private WifiDevice wifiDevice;

    /** The screen under test: closed after each test, which ends its polling of the shared command link. */
    private static ActivityController<SingleAddActivity> screen;

    /**
     * Runs before every test, ahead of any sign-in or screen setup that talks to the backend.
     */
    @Before
    public void setUp() {
        TestSupport.backend(); // the app's logs and history go to the backend stand-in
    }

    /**
     * The steps run in a fixed order: the screen goes first, then the socket streams, the Wi-Fi
     * device, the chosen device, the GATT link and the badge. Each of these steps except the
     * stream close is skipped when its object was never set up.
     */
    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
            // The field is static, so clearing it keeps a later test that builds no screen from
            // closing this one a second time.
            screen = null;
        }
        // Runs after every test, BLE-only ones included, so no open command link carries over.
        SocketConnectionManager.getInstance().closeStreams();
        if (wifiDevice != null) {
            wifiDevice.stop();
        }
        TestSupport.forgetDevice();
        // The field is read directly, so when no test set a manager nothing is disconnected.
        if (BleManager.instance != null) {
            BleManager.getInstance().disconnectGatt();
        }
        if (badge != null) {
            badge.stop();
        }
    }

    /** A badge in reach, linked over BLE as the device page links it. */
    private void connectBadge() {
        // Both permissions are granted and the adapter is enabled before the manager is built, so
        // the scan and the connect that follow are allowed.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleManager.instance = new BleManager((MyApplication) RuntimeEnvironment.getApplication()); // one for this test's Application
        badge = new BleBadge("Badge-01", "11:22:33:44:55:66");
        badge.advertise();
        // The badge's own address is used, so the connect reaches the badge advertised just above.
        BleManager.getInstance().connect(badge.address(), null);
        // Blocks until the manager reports ready, so callers can tap upload straight away.
        TestSupport.waitUntil("the link to the badge", () -> BleManager.getInstance().isReady());
    }

    /** The screen as the device page's toolbar opens it, with a picture picked from the gallery and cropped. */
    private static SingleAddActivity screenWithPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume; the controller is kept in
        // the static field so tearDown can close it.
        screen = Robolectric.buildActivity(SingleAddActivity.class, new Intent(app, SingleAddActivity.class)).setup();
        SingleAddActivity a = screen.get();
        // The picture is 400 by 400 and plain red; the GIF-effect check reads that red around the
        // effect's circle.
        Uri picked = TestSupport.picture("picked.png", 400, 400, Color.RED);
        // The tap opens the picker, and pickAndCrop then answers it with the picked picture.
        a.addImageView.performClick();
        TestSupport.pickAndCrop(a, picked);
        // Both the shown drawable and the cropped uri must be set before the screen counts as
        // holding a picture.
        TestSupport.waitUntil("the cropped picture", () -> a.addImageView.getDrawable() != null && a.imageUri != null);
        return a;
    }

    /** The badge's one-picture BIN: "IMB\0", its length, the side, then the JPEG right after the 36-byte head. */
    private static void assertImageBin(byte[] bin, int side) {
        // All fields are read little-endian. For a 2,000-byte BIN the check expects 1996 at offset
        // 8, the side twice as shorts at 16 and 18, 36 at 20 and 1964 at 24.
        ByteBuffer head = ByteBuffer.wrap(bin).order(ByteOrder.LITTLE_ENDIAN);
        assertArrayEquals("IMB\0".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(bin, 4));
        assertEquals(bin.length - 4, head.getInt(8));
        assertEquals(side, head.getShort(16));
        assertEquals(side, head.getShort(18));
        assertEquals(36, head.getInt(20));
        assertEquals(bin.length - 36, head.getInt(24));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the payload must begin right at byte 36.
        assertEquals((byte) 0xFF, bin[36]);
        assertEquals((byte) 0xD8, bin[37]);
    }

    /** The screen with a cropped picture, the phone on the badge's Wi-Fi (a Wi-Fi badge chosen). */
    private SingleAddActivity screenOnWifiBadge() throws Exception {
        // The device type is written before the screen is built, so the screen can find it when it
        // starts.
        MMKVUtils.putInt(2, "keyDeviceType");
        // The device is started, then registered through useDevice as the one the app talks to.
        wifiDevice = new WifiDevice().start();
        TestSupport.useDevice(wifiDevice);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android reports SSIDs wrapped in double quotes, so the value is set that way.
        shadowOf(info).setSSID("\"E-Badge-01\"");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.8.2"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
        SingleAddActivity a = screenWithPicture();
        // Fails here when the screen left upload disabled, before any tap is made.
        assertTrue(a.uploadButton.isEnabled());
        return a;
    }

    /** Upload taps: the first opens the command link, the next asks the badge to take a picture (006A). */
    private static void sendOverWifi(SingleAddActivity a) throws Exception {
        // The socket is static, so only the first call in a test taps to open it; a second call in
        // the same test goes straight to the command tap.
        if (SocketConnectionManager.socket == null) {
            a.uploadButton.performClick();
            TestSupport.waitUntil("the command link", () -> SocketConnectionManager.socket != null);
        }
        Thread.sleep(600); // the button takes one tap in 500 ms (wall clock)
        a.uploadButton.performClick();
    }

    /** A single-image history row (type 1) of the signed-in user, holding this run's copy of the picture. */
    private static void assertHistoryRow() {
        // The row must name a file under this run's external files folder, in HistoryFile with the
        // crop_image_uri_ prefix, and carry user id 10001.
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        TestSupport.waitUntil("the history row", () -> LitePal.where("type = ?", "1").find(HistoryImageLitepal.class)
                .stream().anyMatch(row -> row.getImagePaths().contains(files + "/HistoryFile/crop_image_uri_")
                        && "10001".equals(row.getUserId())));
    }

    /**
     * Over BLE the badge must get a type-6 file whose BIN has side 368, and then the finished
     * dialog and a history row must follow.
     */
    @Test
    public void pictureGoesToTheBadgeOverBleAndIntoTheHistory() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        connectBadge();
        SingleAddActivity a = screenWithPicture();
        a.uploadButton.performClick();
        TestSupport.waitUntil("the badge to get the picture", () -> badge.lastFile() != null);
        BleBadge.Received file = badge.lastFile();
        assertEquals(6, file.type());
        assertImageBin(file.data(), 368);

        // The null check is needed because the dialog's title view does not exist until the upload
        // has finished.
        TestSupport.waitUntil("the finished dialog", () -> a.uploadTitleText != null
                && a.getString(R.string.toaster_tips_29).contentEquals(a.uploadTitleText.getText()));
        assertHistoryRow();
    }

    /**
     * The first of the three effect choices must send its JSON command before the file, and the
     * file must be a type-5 animation BIN.
     */
    @Test
    public void chosenEffectGoesAsItsCommandThenAnAnimationOverBle() throws Exception {
        connectBadge();
        SingleAddActivity a = screenWithPicture();
        a.effectSpinner.performClick();
        TestSupport.waitUntil("the effect choices", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rcv_style) instanceof RecyclerView choices
                && choices.getChildCount() == 3);
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_style);
        choices.getChildAt(0).performClick();
        assertEquals(a.getString(R.string.home_device_5), a.selectedEffectText.getText().toString());

        a.uploadButton.performClick();
        TestSupport.waitUntil("the animation on the badge", () -> badge.lastFile() != null);
        // The command list must hold exactly this one JSON string, so no other command went ahead
        // of the file.
        assertEquals(List.of("{\"animation_type\":0}"), badge.commands());
        BleBadge.Received file = badge.lastFile();
        assertEquals(5, file.type());
        ByteBuffer bin = ByteBuffer.wrap(file.data()).order(ByteOrder.LITTLE_ENDIAN);
        // The first word must equal this fixed value, read little-endian.
        assertEquals(0x12345678, bin.getInt(0));
        int frames = bin.getInt(8);
        assertTrue(frames > 1);
        // The word at 12 is 3000 divided by the frame count in integer division, so 4 frames must
        // give 750.
        assertEquals(3000 / frames, bin.getInt(12));
        // The word at 0x1C must be one less than the BIN's length.
        assertEquals(file.data().length - 1, bin.getInt(0x1C));
    }

    /**
     * The frames of a GIF BIN (its address table at 32 + 16 i + 12 gives frame i, whose head holds the JPEG's offset
     * and length), each checked against effect tx03 over the red picture: the effect's green circle grows frame by
     * frame (radius 6, 11, 16, 21 of 48) in the middle, the picture shows around it.
     */
    private static void assertRedPictureUnderGrowingGreenCircle(byte[] bin) {
        ByteBuffer b = ByteBuffer.wrap(bin).order(ByteOrder.LITTLE_ENDIAN);
        // This BIN must hold 4 frames and the value 150 at offset 12.
        assertEquals(4, b.getInt(8));
        assertEquals(150, b.getInt(12));
        for (int i = 0; i < 4; i++) {
            // Entry i of the table starts at 32 + 16 i, and its word at +12 points to the frame's
            // head; for frame 2 that word is at 76.
            int frame = b.getInt(32 + 16 * i + 12);
            // The frame head's words at +16 and +20 give the JPEG's offset and length within the
            // same BIN.
            Bitmap f = BitmapFactory.decodeByteArray(bin, b.getInt(frame + 16), b.getInt(frame + 20));
            int side = f.getWidth();
            for (int r = 0; r < 4; r++) { // a point just inside circle r: green once the circle has grown to it
                // The sample points lie 4, 9, 14 and 19 forty-eighths of the side right of the
                // centre, each just inside radius 6, 11, 16 or 21; for a 96-pixel side they are x
                // = 56, 66, 76 and 86.
                int x = side / 2 + (4 + 5 * r) * side / 48;
                int c = f.getPixel(x, side / 2);
                assertTrue("frame " + i + " at circle " + r + ": " + Integer.toHexString(c),
                        r <= i ? Color.green(c) > 150 && Color.red(c) < 160 : Color.red(c) > 200 && Color.green(c) < 80);
            }
            // 23 forty-eighths out lies beyond the largest circle (21), so this point stays red in
            // every frame.
            int edge = f.getPixel(side / 2 + side * 23 / 48, side / 2);
            assertTrue(Integer.toHexString(edge), Color.red(edge) > 200 && Color.green(edge) < 80);
        }
    }

    /**
     * NATIVE graphics mode gives real pixel data, which the decoded frames' colour checks need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenGifEffectGoesOverBleAsThePictureUnderTheEffectsFrames() throws Exception {
        connectBadge();
        SingleAddActivity a = screenWithPicture();
        // The third thumbnail applies the tx03 effect described in the frame check.
        a.effect3View.performClick();
        a.uploadButton.performClick();
        TestSupport.waitUntil("the effect on the badge", () -> badge.lastFile() != null);
        BleBadge.Received file = badge.lastFile();
        assertEquals(5, file.type());
        // No packet may have failed on the badge's side during the animation's transfer.
        assertEquals(0, badge.packetsFailed());
        assertRedPictureUnderGrowingGreenCircle(file.data());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenGifEffectGoesOverWifiAsThePictureUnderTheEffectsFrames() throws Exception {
        // Wi-Fi counterpart of the BLE effect test; the first stored file must be the same
        // red-under-green animation.
        SingleAddActivity a = screenOnWifiBadge();
        a.effect3View.performClick();
        sendOverWifi(a);
        TestSupport.waitUntil("the effect on the badge", () -> !wifiDevice.fileNames().isEmpty()
                && wifiDevice.file(wifiDevice.fileNames().get(0)) != null);
        assertRedPictureUnderGrowingGreenCircle(wifiDevice.file(wifiDevice.fileNames().get(0)));
    }

    /**
     * Drops the badge after its first packets arrive, then checks that the upload stopped, nothing
     * was stored, the manager is no longer busy and no history row points into this run's files
     * folder.
     */
    @Test
    public void linkLostDuringTheTransferEndsItWithoutHistory() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        connectBadge();
        SingleAddActivity a = screenWithPicture();
        a.uploadButton.performClick();
        TestSupport.waitUntil("the first packets", () -> badge.packetsReceived() > 0);
        badge.disconnect();
        TestSupport.waitUntil("the upload to end", () -> !a.isUploading && a.uploadDialog == null);
        assertTrue(badge.files().isEmpty());
        assertFalse(BleManager.getInstance().busy);
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        assertTrue(LitePal.where("type = ?", "1").find(HistoryImageLitepal.class).stream()
                .noneMatch(row -> row.getImagePaths().contains(files)));
    }

    /**
     * Picking a thumbnail sets the effect's name and shows its layer; the none choice clears both.
     */
    @Test
    public void effectThumbnailShowsItsLayerAndNoneTakesItAway() throws Exception {
        SingleAddActivity a = screenWithPicture();
        a.effect1View.performClick();
        assertEquals("tx01", a.currentGifName);
        assertEquals(View.VISIBLE, a.effectGifLayer.getVisibility());
        a.findViewById(R.id.tv_effect_none).performClick();
        assertNull(a.currentGifName);
        assertEquals(View.GONE, a.effectGifLayer.getVisibility());
    }

    /**
     * Over Wi-Fi the first command word must be START_TRANSFER and the stored BIN has side 360,
     * unlike 368 over BLE, and success shows as a toast rather than the dialog.
     */
    @Test
    public void pictureGoesToTheBadgeOverWifiAndIntoTheHistory() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        SingleAddActivity a = screenOnWifiBadge();
        sendOverWifi(a);
        TestSupport.waitUntil("the badge to store the picture", () -> !wifiDevice.fileNames().isEmpty()
                && wifiDevice.file(wifiDevice.fileNames().get(0)) != null);
        assertEquals(WifiDevice.START_TRANSFER, (int) wifiDevice.commandWords().get(0));
        assertImageBin(wifiDevice.file(wifiDevice.fileNames().get(0)), 360);
        TestSupport.waitUntil("the sent toast", () -> a.getString(R.string.toaster_tips_29).equals(ShadowToast.getTextOfLatestToast()));
        assertHistoryRow();
    }

    /**
     * Six idle-and-sleep turns of 700 ms hold the main thread back about 4.2 seconds in all, and
     * the picture must still arrive.
     */
    @Test
    public void aBusyMainThreadStillSendsThePictureOverWifi() throws Exception {
        SingleAddActivity a = screenOnWifiBadge();
        sendOverWifi(a);
        for (int turn = 0; turn < 6; turn++) { // the main thread gets a turn every 700 ms only
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(700);
        }
        TestSupport.waitUntil("the badge to store the picture", () -> !wifiDevice.fileNames().isEmpty()
                && wifiDevice.file(wifiDevice.fileNames().get(0)) != null);
        assertImageBin(wifiDevice.file(wifiDevice.fileNames().get(0)), 360);
    }

    /**
     * With 1 KB free the screen must show the no-room toast, and with 0 the refused toast. Each
     * attempt sends START_TRANSFER, no file is stored and the screen must no longer be uploading.
     */
    @Test
    public void badgeWithoutRoomGetsNothingAndTheScreenSaysWhy() throws Exception {
        SingleAddActivity a = screenOnWifiBadge();
        wifiDevice.setCapacityKB(1); // the picture's BIN takes 2 KB
        sendOverWifi(a);
        TestSupport.waitUntil("the no-room toast", () -> a.getString(R.string.home_string_1).equals(ShadowToast.getTextOfLatestToast()));

        wifiDevice.setCapacityKB(0);
        // The socket stays open from the first attempt, so this call makes only the command tap.
        sendOverWifi(a);
        TestSupport.waitUntil("the refused toast",
                () -> a.getString(R.string.common_startup_failed_tips).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(WifiDevice.START_TRANSFER, WifiDevice.START_TRANSFER), wifiDevice.commandWords());
        assertTrue(wifiDevice.fileNames().isEmpty());
        assertFalse(a.isUploading);
    }

    /**
     * Row 0 of the covers popup must start FilmCoatingLibraryActivity for a result and close the
     * popup. The library is then driven by hand: it enters select mode, checks the first cover,
     * adds it and goes back.
     */
    @Test
    public void theCoversAddRowOpensTheFilmCoatingLibraryAndThePickedCoversComeBack() throws Exception {
        TestSupport.signIn("13800000002", "password");
        Application app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(SingleAddActivity.class, new Intent(app, SingleAddActivity.class)).setup();
        SingleAddActivity a = screen.get();
        a.expandCoatingsView.performClick();
        FilmCoatingLibraryActivityTest.row((RecyclerView) MomentsActivityTest.popupButton(R.id.rcv_sticker), 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FilmCoatingLibraryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertNull(a.secondaryPopupView);
        // The screen is paused and stopped while the library is in front, as on a device.
        screen.pause().stop();

        FilmCoatingLibraryActivity library = Robolectric.buildActivity(FilmCoatingLibraryActivity.class, started.intent).setup().get();
        CoverListFragment all = (CoverListFragment) library.pagerAdapter.fragments.get(0);
        TestSupport.waitUntil("the covers", () -> all.adapter != null && all.adapter.getItemCount() == 3);
        library.selectButton.performClick();
        FilmCoatingLibraryActivityTest.row(all.recyclerView, 0).findViewById(R.id.fl_image_select_check).performClick();
        all.addLayout.performClick();
        library.backButton.performClick();
        assertTrue(library.isFinishing());
        // Hands the library's result code and intent back to the screen before it restarts and
        // resumes.
        shadowOf(a).receiveResult(started.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        screen.restart().resume();
        // The picked cover C1 must come first in the screen's cover adapter.
        assertEquals("C1", ((Sticker) a.coverAdapter.getItem(0)).getStickerIdentifier());
        a.expandCoatingsView.performClick();
        // Two rows are expected: the add row plus the one picked cover.
        TestSupport.waitUntil("the covers' popup with the add row and the picked cover",
                () -> ((RecyclerView) MomentsActivityTest.popupButton(R.id.rcv_sticker)).getAdapter().getItemCount() == 2);
    }
}
