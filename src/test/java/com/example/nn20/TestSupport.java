package com.example.nn20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import backend.BackendServer;

import com.example.nn20.network.ApiConfig;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.PhoneAuthResponse;
import com.example.nn20.network.model.PhoneAuthResponse2;
import com.example.nn20.network.model.PhoneLoginRequest;
import com.example.nn20.utils.MD5Util;
import com.example.nn20.utils.KeyConstant;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.wifitransfer.manager.WifiTransferManager;

import com.yalantis.ucrop.UCropActivity;

import device.WifiDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the backend stand-in, waiting on the main looper, and a saved login. */
public final class TestSupport {
    private static BackendServer backend;

    static {
        // On a phone the VM is Dalvik, and Retrofit then hands its callbacks to the main thread; a test that uses
        // the network goes through here before the app's Retrofit is built, so it sees the same.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private TestSupport() {}

    private static Application seededFor;

    /**
     * The backend stand-in of this test JVM (NetworkManager keeps its Retrofit, so one server serves every test);
     * started on first use, with ApiConfig.BASE_URL pointed at it. Each test (a new Application) gets it freshly seeded.
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                BackendServer server = new BackendServer();
                server.start(0);
                server.beforeEachRequest = TestSupport::reseedForANewTest;
                backend = server;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        reseedForANewTest();
        ApiConfig.BASE_URL = backend.baseUrl();
        return backend;
    }

    /**
     * The first use of the server in a test (by the test or by the app) finds it as seeded; and FileProvider, whose
     * roots a new process would read anew, forgets the previous test's data directories, as the Wi-Fi transfer
     * manager (made once by MyApplication) forgets the previous test's context and so its Wi-Fi connection.
     */
    private static synchronized void reseedForANewTest() {
        Application app = RuntimeEnvironment.getApplication();
        if (seededFor != app) {
            try {
                backend.reset();
                Field roots = FileProvider.class.getDeclaredField("sCache");
                roots.setAccessible(true);
                Map<?, ?> cache = (Map<?, ?>) roots.get(null);
                synchronized (cache) {
                    cache.clear();
                }
                if (WifiTransferManager.instance != null) {
                    WifiTransferManager.instance.context = app;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            seededFor = app;
        }
    }

    /**
     * Runs the main looper, its clock going on 100 ms a round (delayed posts come due), while the app's worker
     * threads and the network go on in real time, until the condition holds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A picture in the gallery: a one-colour PNG of the given size in the app's cache, by its Uri. */
    public static Uri picture(String name, int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Plays the gallery's part for the picker that the host has just started (these pictures are picked), then taps
     * Done on each crop screen that the app starts with them, and hands each crop screen's answer back to the host.
     */
    public static void pickAndCrop(Activity host, Uri... pictures) {
        Intent picked = new Intent().setData(pictures[0]);
        if (pictures.length > 1) {
            ClipData several = ClipData.newRawUri("", pictures[0]);
            for (int i = 1; i < pictures.length; i++) {
                several.addItem(new ClipData.Item(pictures[i]));
            }
            picked = new Intent();
            picked.setClipData(several);
        }
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, picked);
        for (Uri ignored : pictures) {
            Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
            UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
            ArrayList<View> done = new ArrayList<>();
            screen.getWindow().getDecorView().findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
            done.get(0).performClick();
            shadowOf(host).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
    }

    private static final String DEVICE_IP = KeyConstant.DEVICE_IP;
    private static final int DEVICE_PORT = KeyConstant.DEVICE_PORT;
    private static final int DEVICE_UPLOAD_PORT = KeyConstant.DEVICE_UPLOAD_PORT;

    /** Points the app's device settings (and the Wi-Fi transfer manager MyApplication set up) at the device stand-in. */
    public static void useDevice(WifiDevice device) {
        KeyConstant.DEVICE_IP = device.host();
        KeyConstant.DEVICE_PORT = device.commandPort();
        KeyConstant.DEVICE_UPLOAD_PORT = device.uploadPort();
        WifiTransferManager.getInstance().setDeviceAddress(device.commandPort(), device.host());
    }

    /** Gives the device settings back their values from the code, for the next test. */
    public static void forgetDevice() {
        KeyConstant.DEVICE_IP = DEVICE_IP;
        KeyConstant.DEVICE_PORT = DEVICE_PORT;
        KeyConstant.DEVICE_UPLOAD_PORT = DEVICE_UPLOAD_PORT;
        WifiTransferManager.getInstance().setDeviceAddress(DEVICE_PORT, DEVICE_IP);
    }

    /**
     * Signs in as a seeded user through the app's own API, and saves the login as the login screen does
     * (RetrofitCallback): the session preferences, keyUserId and httpToken.
     */
    public static String signIn(String phone, String password) throws Exception {
        backend();
        PhoneAuthResponse r = NetworkManager.getApi()
                .passwordLogin(PhoneLoginRequest.forPasswordLogin(phone, MD5Util.md5(password))).execute().body();
        assertEquals("login of " + phone, true, r != null && r.isSuccess());
        String token = r.getToken() != null ? r.getToken() : r.getData().getToken();
        SessionHelper.getInstance(RuntimeEnvironment.getApplication()).saveLoginState(phone, phone);
        MMKVUtils.putString("keyUserId", r.getData().getUserId());
        MMKVUtils.putString("httpToken", token);
        return token;
    }

    /** An account of the test's own, opened by a code login on a new number with the prefix, and saved as signIn saves it. */
    public static String signInNewAccount(String prefix) throws Exception {
        String phone = prefix + String.format("%08d", System.nanoTime() % 100000000L);
        NetworkManager.getApi().getLoginCaptcha(phone).execute();
        PhoneAuthResponse2 r = NetworkManager.getApi()
                .captchaLogin(PhoneLoginRequest.forCaptchaLogin(phone, backend().lastCode(phone))).execute().body();
        SessionHelper.getInstance(RuntimeEnvironment.getApplication()).saveLoginState(phone, phone);
        MMKVUtils.putString("keyUserId", r.getData().getUserId());
        MMKVUtils.putString("httpToken", r.getData().getToken());
        return r.getData().getToken();
    }
}
