package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.example.nn20.TestSupport;
import com.example.nn20.utils.KeyConstant;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.wifitransfer.manager.WifiTransferManager;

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

/** Job 16: a video from the history opens on the video screen; its frames (ffmpeg) go to the Wi-Fi badge as a bin file. */
@RunWith(RobolectricTestRunner.class)
public class VideoGifActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private WifiDevice device;
    private final String ip = KeyConstant.DEVICE_IP;
    private final int port = KeyConstant.DEVICE_PORT;
    private final int uploadPort = KeyConstant.DEVICE_UPLOAD_PORT;

    @Before
    public void setUp() throws Exception {
        device = new WifiDevice().start();
        KeyConstant.DEVICE_IP = device.host();
        KeyConstant.DEVICE_PORT = device.commandPort();
        KeyConstant.DEVICE_UPLOAD_PORT = device.uploadPort();
        WifiTransferManager.getInstance().setDeviceAddress(device.commandPort(), device.host());
    }

    @After
    public void tearDown() {
        SocketConnectionManager.getInstance().closeStreams();
        KeyConstant.DEVICE_IP = ip;
        KeyConstant.DEVICE_PORT = port;
        KeyConstant.DEVICE_UPLOAD_PORT = uploadPort;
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

    @Test
    public void videoFramesGoToTheWifiBadge() throws Exception {
        MMKVUtils.putInt(2, "keyDeviceType");
        Application app = RuntimeEnvironment.getApplication();
        List<String> paths = new ArrayList<>();
        paths.add(video());
        // as the history's video row opens it (VideoGifActivity.launchActivity)
        Intent intent = new Intent(app, VideoGifActivity.class).putStringArrayListExtra("imagePaths", new ArrayList<>(paths));
        VideoGifActivity a = Robolectric.buildActivity(VideoGifActivity.class, intent).setup().get();
        assertEquals(paths.get(0), a.videoPath);

        a.uploadButton.performClick();
        TestSupport.waitUntil("the command socket", () -> SocketConnectionManager.socket != null);
        Thread.sleep(600);
        a.uploadButton.performClick();
        TestSupport.waitUntil("the file on the badge", () -> !device.fileNames().isEmpty()
                && device.file(device.fileNames().get(0)) != null);
        assertTrue(device.commandWords().contains(WifiDevice.START_TRANSFER));
        assertTrue(device.file(device.fileNames().get(0)).length > 1000);
    }
}
