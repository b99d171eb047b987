/*
 * Checks the camera streaming screen end to end against a simulated Wi-Fi badge listening on a
 * local command port. setUp starts that device, points the KeyConstant address and port at it and
 * fakes a Wi-Fi connection to the badge's network. tearDown shuts down the screen, the CameraX
 * provider, the socket streams and the device, and restores the constants. Robolectric supplies no
 * camera frames and no YUV-to-JPEG encoder, so the file registers a fake back camera, builds
 * frames by hand and shadows YuvImage with a pure Java converter. The tests cover a full stream
 * and shutter round trip, a camera that cannot start, and a phone on the wrong Wi-Fi.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Size;
import android.widget.TextView;

import androidx.camera.core.CameraState;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.callback2.CameraStreamAnalyzer;
import app.collect.BadgeDeviceFragment;
import app.collect.BadgeDeviceFragmentTest;
import app.collect.HomeFragment;

import com.example.nn20.TestSupport;
import com.example.nn20.utils.KeyConstant;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.guangshen.beambox.R;

import device.WifiDevice;

import java.io.OutputStream;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** Job 18: the phone's camera streams to the badge over the command socket (0079 / 007B, frames, 007A photo, 007F). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraStreamActivityTest.ShadowYuvImage.class)
public class CameraStreamActivityTest {
    private WifiDevice device;
    private ActivityController<CameraStreamActivity> screen;
    /**
     * Captured when the test instance is made, before setUp overwrites the statics, so tearDown
     * can put the original values back for later tests in the same JVM.
     */
    private final String ip = KeyConstant.DEVICE_IP;
    private final int port = KeyConstant.DEVICE_PORT;

    @Before
    public void setUp() throws Exception {
        device = new WifiDevice().start();
        // The app reads the device address from these mutable statics, so they must be set before
        // any screen opens a socket.
        KeyConstant.DEVICE_IP = device.host();
        KeyConstant.DEVICE_PORT = device.commandPort();
        Application app = RuntimeEnvironment.getApplication();
        // Set directly on the manager singleton, which otherwise may still hold an Application
        // from an earlier test.
        WifiTransferManager.getInstance().context = app;
        // The phone is on the badge's Wi-Fi.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // This SSID makes the screen see the phone on the badge's network; the wrong-network test
        // replaces the whole connection info.
        shadowOf(info).setSSID("E-Badge-0018");
        shadowOf(info).setInetAddress(java.net.InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 8, 2}));
        shadowOf(wifi).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // The screen is taken through to destroy before the provider shuts down, so it lets go
            // of its camera and stream first.
            screen.pause().stop().destroy();
        }
        ProcessCameraProvider.shutdown(); // CameraX keeps one provider a process, with this test's cameras
        // Closes the streams left on the manager's shared socket so the next test opens a fresh
        // one.
        SocketConnectionManager.getInstance().closeStreams();
        KeyConstant.DEVICE_IP = ip;
        KeyConstant.DEVICE_PORT = port;
        device.stop();
    }

    /** A 640x480 camera frame in YUV_420_888 (planar chroma), as CameraX hands it to the analyzer. */
    private static ImageProxy frame() {
        // 640x480 matches the largest output size that addBackCamera registers.
        int w = 640, h = 480;
        // The Y plane holds 640*480 = 307200 bytes; U and V each hold a quarter (76800) with row
        // stride 320 and pixel stride 1, which is planar chroma. Each plane is filled with one
        // value, so the frame is a flat colour.
        ImageProxy.PlaneProxy[] planes = {plane(w * h, w, 1, (byte) 120), plane(w * h / 4, w / 2, 1, (byte) 100),
                plane(w * h / 4, w / 2, 1, (byte) 160)};
        // The ImageInfo proxy answers every int method with 0 and every long method with 0L, so
        // rotation and timestamp read as zero; all other methods return null.
        ImageInfo info = (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(),
                new Class<?>[]{ImageInfo.class}, (p, m, a) -> m.getReturnType() == int.class ? (Object) 0
                        : m.getReturnType() == long.class ? (Object) 0L : null);
        // Only the listed methods return values; every other call, close included, returns null.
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

    /**
     * Each getBuffer call wraps the same array afresh at position 0, so repeated reads all start
     * from the first byte.
     */
    private static ImageProxy.PlaneProxy plane(int size, int rowStride, int pixelStride, byte value) {
        byte[] bytes = new byte[size];
        java.util.Arrays.fill(bytes, value);
        return new ImageProxy.PlaneProxy() {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return pixelStride; }
            public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
        };
    }

    /**
     * The host's NV21 -> JPEG encoder (android.graphics.YuvImage, native on a phone), which Robolectric lacks: the
     * rectangle is turned into colours (BT.601) and encoded by the native Bitmap JPEG encoder.
     */
    @Implements(YuvImage.class)
    public static class ShadowYuvImage {
        @RealObject private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) {
            // NV21 stores w*h luma bytes first, then interleaved V,U pairs at half resolution, one
            // row of pairs for every two luma rows.
            int w = image.getWidth();
            byte[] nv21 = image.getYuvData();
            int[] colors = new int[rect.width() * rect.height()];
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    // vu is the pixel's chroma pair: the start of the chroma block, plus row py/2
                    // times w bytes, plus px rounded down to even. With w=640, h=480, px=5, py=3
                    // it is 307200 + 640 + 4 = 307844.
                    int px = rect.left + x, py = rect.top + y, vu = w * image.getHeight() + py / 2 * w + (px & ~1);
                    // 16 and 128 remove the luma and chroma offsets; V is read before U because
                    // NV21 stores them in that order.
                    float l = (nv21[py * w + px] & 0xFF) - 16, v = (nv21[vu] & 0xFF) - 128, u = (nv21[vu + 1] & 0xFF) - 128;
                    // BT.601 coefficients; clamping is needed because results leave 0-255. For
                    // example, l=219 and v=127 give red of about 1.164*219 + 1.596*127 ≈ 457.6,
                    // which becomes 255.
                    colors[y * rect.width() + x] = Color.rgb(clamp(1.164f * l + 1.596f * v),
                            clamp(1.164f * l - 0.813f * v - 0.391f * u), clamp(1.164f * l + 2.018f * u));
                }
            }
            // The requested quality passes straight through, and the encoder's success flag
            // becomes compressToJpeg's result.
            return Bitmap.createBitmap(colors, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        private static int clamp(float c) {
            // Rounds, then bounds the value to one colour channel: -3.2 becomes 0 and 254.6
            // becomes 255.
            return Math.max(0, Math.min(255, Math.round(c)));
        }
    }

    /** The phone's back camera, as the host lists it: 640x480 and 320x240 YUV / JPEG / preview outputs, sensor turned 90 degrees. */
    private static void addBackCamera() {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics sc = shadowOf(c);
        sc.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // The 90-degree sensor orientation is why the saved photo later comes out 480 wide.
        sc.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        sc.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        sc.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        sc.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 640, 480));
        StreamConfigurationMapBuilder outputs = StreamConfigurationMapBuilder.newBuilder();
        // Both sizes are offered for YUV, internal JPEG and preview outputs, so each use case can
        // find a size.
        for (Size size : new Size[]{new Size(640, 480), new Size(320, 240)}) {
            outputs.addOutputSize(ImageFormat.YUV_420_888, size).addOutputSize(0x21 /* BLOB, the internal JPEG */, size)
                    .addOutputSize(ImageFormat.PRIVATE, size);
        }
        sc.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, outputs.build());
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Registered with the camera service under id 0; the failing-camera test skips this call,
        // so its service lists no camera.
        shadowOf(cameras).addCamera("0", c);
    }

    @Test
    public void framesGoToTheBadgeAndItsShutterSavesAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addBackCamera();
        TestSupport.signIn("13800000002", "password");
        // Reaching the screen through sign-in, badge choice and the home card follows the app's
        // real flow.
        BadgeDeviceFragment page = BadgeDeviceFragmentTest.choose("E-Badge Wi-Fi");
        MainActivity main = (MainActivity) page.requireActivity();
        TestSupport.waitUntil("the device home", () -> main.currentFragment instanceof HomeFragment);
        // Cleared so that getNextStartedActivity returns the intent fired by the card tap, not an
        // earlier one.
        shadowOf(app).clearNextStartedActivities();
        ((HomeFragment) main.currentFragment).picturesCard.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraStreamActivity.class.getName(), intent.getComponent().getClassName());
        // The started activity is only recorded by Robolectric, so the screen is built here from
        // the captured intent.
        screen = Robolectric.buildActivity(CameraStreamActivity.class, intent).setup();
        CameraStreamActivity a = screen.get();

        // The screen asks for the camera and the user allows it.
        ShadowActivity.PermissionsRequest ask = shadowOf((Activity) a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Camera opening completes asynchronously, so the test polls the CameraX state until it
        // reads OPEN.
        TestSupport.waitUntil("the camera open", () -> a.camera != null
                && a.camera.getCameraInfo().getCameraState().getValue().getType() == CameraState.Type.OPEN);

        assertTrue(a.wifiConnected);
        // Camera mode is awaited only after a second press, made once the first press has brought
        // the command socket up.
        a.startStreamButton.performClick();
        TestSupport.waitUntil("the command socket", () -> SocketConnectionManager.socket != null);
        a.startStreamButton.performClick();
        TestSupport.waitUntil("camera mode", () -> a.streaming && device.inCameraMode());
        // The camera request command word must be among those the device received.
        assertTrue(device.commandWords().contains(WifiDevice.CAMERA_REQUEST));

        // Robolectric's camera sends no frames, so the host hands one to the screen's analyzer.
        new CameraStreamAnalyzer(a).analyze(frame());
        // The device counts good and rejected frames separately, so both counts are checked.
        TestSupport.waitUntil("a frame on the badge", () -> device.cameraFrames() == 1);
        assertEquals(0, device.badCameraFrames());
        Bitmap sent = BitmapFactory.decodeByteArray(device.lastCameraFrame(), 0, device.lastCameraFrame().length);
        // The badge gets a JPEG 360 pixels wide, not the raw 640x480 frame.
        assertEquals(360, sent.getWidth());

        // Kept so the wait below can tell a newly shown photo from the placeholder.
        Drawable placeholder = a.lastPhotoView.getDrawable();
        device.pressShutter();
        TestSupport.waitUntil("the photo saved and shown", () -> device.photosSaved() == 1
                && a.lastPhotoView.getDrawable() != null && a.lastPhotoView.getDrawable() != placeholder);
        Bitmap photo = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(a.lastPhotoUri));
        assertEquals(480, photo.getWidth()); // the 640x480 frame, turned as the camera's sensor is

        a.stopStreamButton.performClick();
        TestSupport.waitUntil("the screen to close", a::isFinishing);
        // Both are awaited, because the screen finishing does not by itself show that the device
        // left camera mode.
        TestSupport.waitUntil("camera mode to end", () -> !device.inCameraMode());
        assertFalse(a.streaming);
    }

    @Test
    public void aCameraThatCannotStartIsToldToTheUser() {
        // The camera was allowed before; the phone reports a back camera, but its camera service lists none.
        Application app = RuntimeEnvironment.getApplication();
        // The camera feature is reported, but no camera was added to the camera service, so there
        // is nothing to bind. The permission is granted beforehand so no request interrupts the
        // start.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen = Robolectric.buildActivity(CameraStreamActivity.class, new Intent(app, CameraStreamActivity.class)).setup();
        TestSupport.waitUntil("the message", () -> app.getString(R.string.screen_string_10).equals(ShadowToast.getTextOfLatestToast()));
        // The failure leaves the screen open without a camera rather than finishing it.
        assertTrue(screen.get().camera == null && !screen.get().isFinishing());
    }

    @Test
    public void withoutTheBadgesWifiItAsksToJoinIt() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        // Replaces setUp's connection with another network and the loopback address, so the screen
        // sees the phone off the badge's Wi-Fi.
        shadowOf(home).setSSID("Home-Net");
        shadowOf(home).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(home);
        screen = Robolectric.buildActivity(CameraStreamActivity.class, new Intent(app, CameraStreamActivity.class)).setup();
        // Awaited because the Wi-Fi check may post its popup after setup returns.
        TestSupport.waitUntil("the popup", () -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView text = popup.findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.home_string_35), text.getText().toString());
        // Confirming the popup starts the Wi-Fi device screen, where the user can join the badge.
        popup.findViewById(R.id.btn_submit).performClick();
        assertEquals(WiFiDeviceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
