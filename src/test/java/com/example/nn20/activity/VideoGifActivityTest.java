/*
 * Robolectric tests of the video and GIF screen. They run with a shadow for video file retrieval
 * and a fresh simulated Wi-Fi device that setUp starts and tearDown stops. Each test builds the
 * screen either as the home card opens it or with a history path extra, and picks either a video
 * through the crop screen or a GIF through a content URI. Over Wi-Fi it sends with two upload taps
 * and reads the file the device stored. Over BLE it first links a simulated badge and takes back
 * the GIF BIN the badge rebuilt. Clips are made by running ffmpeg into a temporary folder, and bin
 * heads are read as little-endian ints.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.example.nn20.MyApplication;
import com.example.nn20.ShadowVideoFileRetriever;
import com.example.nn20.TestSupport;
import com.example.nn20.utils.KeyConstant;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.guangshen.beambox.R;

import device.BleBadge;
import device.WifiDevice;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 16: on the video screen as the device home's card opens it, a video picked and cropped on the crop screen goes
 * to the Wi-Fi badge as a bin file and to the BLE badge as a GIF BIN, and so does a picked GIF, split into its frames;
 * a history entry opens the screen too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoFileRetriever.class)
public class VideoGifActivityTest {
    /**
     * TemporaryFolder gives each test its own directory, deleted after the test, for the ffmpeg
     * output.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private WifiDevice device;
    /**
     * Both screen builders set this field, so tearDown can drive the screen through pause, stop
     * and destroy.
     */
    private ActivityController<VideoGifActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // Each test gets a newly started Wi-Fi device, which is made the app's device. tearDown
        // undoes this in reverse, after closing the socket streams.
        device = new WifiDevice().start();
        TestSupport.useDevice(device);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy(); // its socket reader stops
        }
        // The socket manager is a singleton, so its streams are closed here or they would carry
        // into the next test.
        SocketConnectionManager.getInstance().closeStreams();
        TestSupport.forgetDevice();
        device.stop();
    }

    /** A test video of the given seconds and frame rate, made with Debian's ffmpeg. */
    private String video(int seconds, int fps) throws Exception {
        // testsrc is a generated pattern at the given rate, so 1 second at 10 fps gives 10 frames
        // and 2 seconds at 5 fps gives 10 frames too.
        return ffmpeg("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=" + fps, "-t", String.valueOf(seconds),
                "-pix_fmt", "yuv420p");
    }

    private String ffmpeg(String name, String... args) throws Exception {
        File out = new File(temp.getRoot(), name);
        // "-v error" limits ffmpeg's output to errors. The output path goes last because ffmpeg
        // reads the output file after its options.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error"));
        command.addAll(List.of(args));
        command.add(out.getAbsolutePath());
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Errors are merged into the output, and the whole output is read before waitFor, so a
        // full pipe cannot stall the process. A non-zero exit fails the test with ffmpeg's own
        // message.
        assertEquals(new String(p.getInputStream().readAllBytes()), 0, p.waitFor());
        return out.getAbsolutePath();
    }

    /** The video screen as the device home's video card opens it (no paths). */
    private VideoGifActivity fromHomeCard(int deviceType) {
        // The device type is written before the screen is built. The tests use 2 for the Wi-Fi
        // badge and 1 for the BLE badge.
        MMKVUtils.putInt(deviceType, "keyDeviceType");
        Application app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(VideoGifActivity.class, new Intent(app, VideoGifActivity.class)).setup();
        return screen.get();
    }

    /**
     * The video card tapped, the gallery's answer a test video; the crop screen that the app opens shows its length,
     * its whole span kept is confirmed, and its answer goes back to the video screen.
     */
    private void pickAndCropVideo(VideoGifActivity a, int seconds, int fps) throws Exception {
        a.videoLayout.performClick();
        // The first intent started for a result is the gallery pick. receiveResult hands the clip
        // back to the screen as a file URI.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(video(seconds, fps)))));
        // The pick's result makes the screen start the crop screen for a result, and the test
        // builds that screen from the intent.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        VideoCropActivity c = Robolectric.buildActivity(VideoCropActivity.class, crop).setup().get();
        // The expected text, "00:0" followed by the seconds, fits the one- and two-second clips
        // these tests use.
        TestSupport.waitUntil("the video to load", () -> c.progressBar.getVisibility() != android.view.View.VISIBLE);
        assertEquals(c.getString(R.string.common_total_duration, "00:0" + seconds), c.tvVideoDuration.getText().toString());
        assertEquals(c.getString(R.string.common_elected_duration, "00:0" + seconds), c.tvSelectedDuration.getText().toString());
        // Confirming with nothing moved keeps the whole span. The result then starts at 0 ms and
        // ends at the seconds times 1000, for example 2000 for a two-second clip.
        c.btnCropConfirm.performClick();
        TestSupport.waitUntil("the crop", c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The crop screen's result intent is passed back to the video screen, with the crop intent
        // as the request it answers.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals(0, a.selectedIndex);
        assertEquals(seconds * 1000, a.selectedEndIndex);
        assertTrue(new File(a.videoPath).length() > 0);
    }

    /** The GIF card tapped, the file picker's answer a six-frame GIF (a content URI, as pickers give). */
    private void pickGif(VideoGifActivity a) throws Exception {
        // The GIF is placed under the app's external files directory and handed over as a
        // FileProvider content URI, as a picker would give it.
        File gif = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "picked.gif");
        // 1.2 seconds at 5 fps makes the six frames the helper's description speaks of.
        Files.copy(new File(ffmpeg("picked.gif", "-f", "lavfi", "-i", "testsrc=size=96x96:rate=5", "-t", "1.2")).toPath(),
                gif.toPath());
        a.gifLayout.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(a, KeyConstant.OPEN_FILE_PROVIDER, gif)));
        // The screen loads the picked GIF asynchronously and sets videoPath once it has done so.
        TestSupport.waitUntil("the GIF to load", () -> a.videoPath != null);
    }

    /** Upload tapped twice over Wi-Fi (connect, send). */
    private static void sendOverWifi(VideoGifActivity a) throws Exception {
        a.uploadButton.performClick();
        // The first tap connects. The wait is for the static command socket to exist, and a fixed
        // pause follows before the second tap sends.
        TestSupport.waitUntil("the command socket", () -> SocketConnectionManager.socket != null);
        Thread.sleep(600);
        a.uploadButton.performClick();
    }

    /** The video screen as the history's video row opens it (VideoGifActivity.launchActivity). */
    private VideoGifActivity fromHistoryRow(String path, int deviceType) {
        MMKVUtils.putInt(deviceType, "keyDeviceType");
        Application app = RuntimeEnvironment.getApplication();
        List<String> paths = new ArrayList<>();
        paths.add(path);
        // The single path goes under the imagePaths extra, which putStringArrayListExtra takes
        // only as an ArrayList.
        Intent intent = new Intent(app, VideoGifActivity.class).putStringArrayListExtra("imagePaths", new ArrayList<>(paths));
        screen = Robolectric.buildActivity(VideoGifActivity.class, intent).setup();
        VideoGifActivity a = screen.get();
        assertEquals(path, a.videoPath);
        return a;
    }

    /** The bin file the Wi-Fi badge received. */
    private byte[] wifiBadgeFile() {
        // The wait needs both a listed file name and stored content under that name.
        TestSupport.waitUntil("the file on the badge", () -> !device.fileNames().isEmpty()
                && device.file(device.fileNames().get(0)) != null);
        // START_TRANSFER among the device's command words shows that the file came through the
        // transfer command.
        assertTrue(device.commandWords().contains(WifiDevice.START_TRANSFER));
        return device.file(device.fileNames().get(0));
    }

    /** A BLE badge in reach, linked, while the screen's part runs; the GIF BIN it rebuilt. */
    private static BleBadge.Received toBleBadge(ThrowingRunnable part) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The static instance is replaced with a manager built on this test's Application, so no
        // manager made for another test is used.
        BleManager.instance = new BleManager((MyApplication) app); // one for this test's Application
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BleBadge badge = new BleBadge("Badge-V16", "11:22:33:44:55:16");
        badge.advertise();
        // The link must be ready before the screen's part runs, since the upload goes over it.
        BleManager.getInstance().connect(badge.address(), null);
        TestSupport.waitUntil("the badge link", BleManager.getInstance()::isReady);
        try {
            part.run();
            TestSupport.waitUntil("the GIF BIN on the badge", () -> badge.lastFile() != null);
            assertEquals(5, badge.lastFile().type());
            // Zero failed packets means the badge accepted every packet of the transfer.
            assertEquals(0, badge.packetsFailed());
            return badge.lastFile();
        } finally {
            // Disconnecting and stopping the badge in finally keeps a failed assertion from
            // leaving a live link for later tests.
            BleManager.getInstance().disconnectGatt();
            badge.stop();
        }
    }

    /**
     * Lets the part handed to toBleBadge throw checked exceptions, which Runnable cannot.
     */
    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** The frame count in a bin file's head. */
    private static int frames(byte[] bin) {
        // The frame count is the little-endian int at byte offset 8 of the head.
        return ByteBuffer.wrap(bin).order(ByteOrder.LITTLE_ENDIAN).getInt(8);
    }

    /** The GIF BIN holds the span at the extractor's 20 frames a second, and its frames times its interval is the span. */
    private static void assertPlaysFor(int spanMs, byte[] bin) {
        // The interval is the int at offset 12. With these int arguments the three-argument
        // assertEquals compares as doubles, so the product may differ from the span by up to one
        // interval. For 2000 ms, 2000 / 50 gives 40 frames, and 40 frames at 50 ms make 2000.
        int interval = ByteBuffer.wrap(bin).order(ByteOrder.LITTLE_ENDIAN).getInt(12);
        assertEquals(spanMs / 50, frames(bin));
        assertEquals(spanMs, frames(bin) * interval, interval);
    }

    @Test
    public void pickedAndCroppedVideoGoesToTheWifiBadge() throws Exception {
        VideoGifActivity a = fromHomeCard(2);
        pickAndCropVideo(a, 1, 10);
        sendOverWifi(a);
        // Over Wi-Fi the frame count follows the clip's own rate, unlike the GIF BIN's fixed 20
        // frames a second.
        assertEquals(10, frames(wifiBadgeFile())); // the clip's frames
    }

    @Test
    public void pickedAndCroppedVideoGoesToTheBluetoothBadge() throws Exception {
        BleBadge.Received file = toBleBadge(() -> {
            VideoGifActivity a = fromHomeCard(1);
            // A two-second clip at 5 fps still has to become 40 frames in the GIF BIN, 2000 / 50.
            pickAndCropVideo(a, 2, 5);
            a.uploadButton.performClick();
        });
        assertPlaysFor(2000, file.data());
    }

    @Test
    public void historyVideoGoesWholeToTheBluetoothBadge() throws Exception {
        String clip = video(2, 5);
        // A history row opens the screen with no crop step, so the whole two-second clip is sent.
        BleBadge.Received file = toBleBadge(() -> fromHistoryRow(clip, 1).uploadButton.performClick());
        assertPlaysFor(2000, file.data());
    }

    @Test
    public void sendWithNothingPickedAsksForAVideo() {
        VideoGifActivity a = fromHomeCard(2);
        a.uploadButton.performClick();
        assertEquals(a.getString(R.string.toaster_tips_55), ShadowToast.getTextOfLatestToast());
        // With no video picked, the tip is shown and the device receives no command words at all.
        assertTrue(device.commandWords().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedGifIsSplitIntoItsFramesForTheBluetoothBadge() throws Exception {
        // A one-element array lets the lambda hand the path out, because captured locals must be
        // effectively final.
        String[] gif = new String[1];
        BleBadge.Received file = toBleBadge(() -> {
            VideoGifActivity a = fromHomeCard(1);
            pickGif(a);
            gif[0] = a.videoPath; // the GIF as the screen cut it (ffmpeg)
            a.uploadButton.performClick();
        });
        // ffprobe decodes and counts the frames of the GIF the screen produced. Its trimmed output
        // must equal the frame count in the BIN's head.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries", "stream=nb_read_frames",
                "-of", "default=nw=1:nk=1", gif[0]).start();
        assertEquals(new String(p.getInputStream().readAllBytes()).trim(), String.valueOf(frames(file.data())));
    }

    @Test
    public void fullBadgeRefusesTheTransfer() throws Exception {
        // With zero capacity the device refuses the transfer, so the screen shows the
        // startup-failure tip and no file is stored.
        device.setCapacityKB(0);
        VideoGifActivity a = fromHistoryRow(video(1, 10), 2);
        sendOverWifi(a);
        String refused = a.getString(R.string.common_startup_failed_tips);
        TestSupport.waitUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(device.fileNames().isEmpty());
    }
}
