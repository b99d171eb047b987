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

import com.example.nn20.MyApplication;
import com.example.nn20.TestSupport;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.guangshen.beambox.R;

import device.BleBadge;
import device.WifiDevice;

import java.io.File;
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
import org.robolectric.shadows.ShadowToast;

/** Job 16: a video from the history opens on the video screen; its frames (ffmpeg) go to the Wi-Fi badge as a bin file. */
@RunWith(RobolectricTestRunner.class)
public class VideoGifActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private WifiDevice device;
    private ActivityController<VideoGifActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        device = new WifiDevice().start();
        TestSupport.useDevice(device);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy(); // its socket reader stops
        }
        SocketConnectionManager.getInstance().closeStreams();
        TestSupport.forgetDevice();
        device.stop();
    }

    /** A one-second 10 fps test video made with Debian's ffmpeg. */
    private String video() throws Exception {
        File clip = new File(temp.getRoot(), "clip.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                "-t", "1", "-pix_fmt", "yuv420p", clip.getAbsolutePath()).redirectErrorStream(true).start();
        assertEquals(new String(p.getInputStream().readAllBytes()), 0, p.waitFor());
        return clip.getAbsolutePath();
    }

    /** The video screen as the history's video row opens it (VideoGifActivity.launchActivity), upload tapped twice (connect, send). */
    private VideoGifActivity upload(String path) throws Exception {
        MMKVUtils.putInt(2, "keyDeviceType");
        Application app = RuntimeEnvironment.getApplication();
        List<String> paths = new ArrayList<>();
        paths.add(path);
        Intent intent = new Intent(app, VideoGifActivity.class).putStringArrayListExtra("imagePaths", new ArrayList<>(paths));
        screen = Robolectric.buildActivity(VideoGifActivity.class, intent).setup();
        VideoGifActivity a = screen.get();
        assertEquals(path, a.videoPath);
        a.uploadButton.performClick();
        TestSupport.waitUntil("the command socket", () -> SocketConnectionManager.socket != null);
        Thread.sleep(600);
        a.uploadButton.performClick();
        return a;
    }

    @Test
    public void videoFramesGoToTheWifiBadge() throws Exception {
        upload(video());
        TestSupport.waitUntil("the file on the badge", () -> !device.fileNames().isEmpty()
                && device.file(device.fileNames().get(0)) != null);
        assertTrue(device.commandWords().contains(WifiDevice.START_TRANSFER));
        assertTrue(device.file(device.fileNames().get(0)).length > 1000);
    }

    @Test
    public void videoFramesGoToTheBluetoothBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BleManager.instance = new BleManager((MyApplication) app); // one for this test's Application
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BleBadge badge = new BleBadge("Badge-V16", "11:22:33:44:55:16");
        badge.advertise();
        BleManager.getInstance().connect(badge.address(), null);
        TestSupport.waitUntil("the badge link", BleManager.getInstance()::isReady);
        try {
            List<String> paths = new ArrayList<>();
            paths.add(video());
            screen = Robolectric.buildActivity(VideoGifActivity.class,
                    new Intent(app, VideoGifActivity.class).putStringArrayListExtra("imagePaths", new ArrayList<>(paths))).setup();
            screen.get().uploadButton.performClick();
            TestSupport.waitUntil("the video on the badge", () -> badge.lastFile() != null);
            assertEquals(5, badge.lastFile().type());
            assertEquals(0, badge.packetsFailed());
        } finally {
            BleManager.getInstance().disconnectGatt();
            badge.stop();
        }
    }

    @Test
    public void fullBadgeRefusesTheTransfer() throws Exception {
        device.setCapacityKB(0);
        VideoGifActivity a = upload(video());
        String refused = a.getString(R.string.common_startup_failed_tips);
        TestSupport.waitUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(device.fileNames().isEmpty());
    }

    @Test
    public void cropScreenCutsThePickedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the video screen starts it after the pick (VideoGifListener 0)
        Intent intent = new Intent(app, VideoCropActivity.class).putExtra("video_uri", Uri.fromFile(new File(video())));
        VideoCropActivity c = Robolectric.buildActivity(VideoCropActivity.class, intent).setup().get();
        TestSupport.waitUntil("the video to load", () -> c.progressBar.getVisibility() != android.view.View.VISIBLE);
        c.btnCropConfirm.performClick();
        TestSupport.waitUntil("the crop", c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        Intent result = shadowOf(c).getResultIntent();
        assertTrue(new File(result.getStringExtra("crop_video_path")).length() > 0);
    }
}
