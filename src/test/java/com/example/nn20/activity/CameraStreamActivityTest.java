package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import app.callback2.CameraStreamAnalyzer;

import com.example.nn20.TestSupport;
import com.example.nn20.utils.KeyConstant;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.guangshen.beambox.R;

import device.WifiDevice;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 18: the phone's camera streams to the badge over the command socket (0079 / 007B, frames, 007A photo, 007F). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraStreamActivityTest {
    private WifiDevice device;
    private ActivityController<CameraStreamActivity> screen;
    private final String ip = KeyConstant.DEVICE_IP;
    private final int port = KeyConstant.DEVICE_PORT;

    @Before
    public void setUp() throws Exception {
        device = new WifiDevice().start();
        KeyConstant.DEVICE_IP = device.host();
        KeyConstant.DEVICE_PORT = device.commandPort();
        Application app = RuntimeEnvironment.getApplication();
        WifiTransferManager.getInstance().context = app;
        // The phone is on the badge's Wi-Fi.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("E-Badge-0018");
        shadowOf(info).setInetAddress(java.net.InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 8, 2}));
        shadowOf(wifi).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        SocketConnectionManager.getInstance().closeStreams();
        KeyConstant.DEVICE_IP = ip;
        KeyConstant.DEVICE_PORT = port;
        device.stop();
    }

    /** A 640x480 camera frame in YUV_420_888 (planar chroma), as CameraX hands it to the analyzer. */
    private static ImageProxy frame() {
        int w = 640, h = 480;
        ImageProxy.PlaneProxy[] planes = {plane(w * h, w, 1, (byte) 120), plane(w * h / 4, w / 2, 1, (byte) 100),
                plane(w * h / 4, w / 2, 1, (byte) 160)};
        ImageInfo info = (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(),
                new Class<?>[]{ImageInfo.class}, (p, m, a) -> m.getReturnType() == int.class ? (Object) 0
                        : m.getReturnType() == long.class ? (Object) 0L : null);
        return (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[]{ImageProxy.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "getWidth": return w;
                        case "getHeight": return h;
                        case "getFormat": return ImageFormat.YUV_420_888;
                        case "getPlanes": return planes;
                        case "getImageInfo": return info;
                        default: return null;
                    }
                });
    }

    private static ImageProxy.PlaneProxy plane(int size, int rowStride, int pixelStride, byte value) {
        byte[] bytes = new byte[size];
        java.util.Arrays.fill(bytes, value);
        return new ImageProxy.PlaneProxy() {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return pixelStride; }
            public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
        };
    }

    @Test
    public void framesGoToTheBadgeAndItsShutterSavesAPhoto() {
        Application app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(CameraStreamActivity.class, new Intent(app, CameraStreamActivity.class)).setup();
        CameraStreamActivity a = screen.get();
        assertTrue(a.wifiConnected);
        a.startStreamButton.performClick();
        TestSupport.waitUntil("the command socket", () -> SocketConnectionManager.socket != null);
        a.startStreamButton.performClick();
        TestSupport.waitUntil("camera mode", () -> a.streaming && device.inCameraMode());
        assertTrue(device.commandWords().contains(WifiDevice.CAMERA_REQUEST));

        // The analyzer keeps the frame for a photo; Robolectric has no YUV encoder (YuvImage), so the JPEG that goes
        // out is the one the screen's bitmap path makes of the picture.
        new CameraStreamAnalyzer(a).analyze(frame());
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        a.sendFrame(CameraStreamActivity.compressBitmapToJpeg(CameraStreamActivity.scaleBitmapToSquare(picture)));
        TestSupport.waitUntil("a frame on the badge", () -> device.cameraFrames() == 1);
        assertEquals(0, device.badCameraFrames());

        device.pressShutter();
        TestSupport.waitUntil("the photo saved", () -> device.photosSaved() == 1);
        assertTrue(a.lastPhotoUri != null);

        a.stopStreamButton.performClick();
        TestSupport.waitUntil("the screen to close", a::isFinishing);
        TestSupport.waitUntil("camera mode to end", () -> !device.inCameraMode());
        assertFalse(a.streaming);
    }

    @Test
    public void withoutTheBadgesWifiItAsksToJoinIt() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home-Net");
        shadowOf(home).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(home);
        screen = Robolectric.buildActivity(CameraStreamActivity.class, new Intent(app, CameraStreamActivity.class)).setup();
        TestSupport.waitUntil("the popup", () -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView text = popup.findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.home_string_35), text.getText().toString());
        popup.findViewById(R.id.btn_submit).performClick();
        assertEquals(WiFiDeviceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
