/*
 * Drives the pet home screen end to end against the test backend. A signed-in user binds a fresh
 * pet id and one feed record is added, then the home, diary, device settings and connect screens
 * are opened in turn. Each screen is built from the intent the previous one started, through the
 * next helper, which consumes that intent, so the clicks must happen in the order shown. The
 * selected pet id in MMKV is the state every screen reads; the second test points it at an id that
 * is never bound and expects an immediate redirect.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.BindPetDeviceRequest;
import com.example.nn20.network.model.QueryBndPetDeviceResponse;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 21: the pet's home shows its indicators and latest log, the diary today's counts; its records cleared; unbinding leads back to connecting. */
@RunWith(RobolectricTestRunner.class)
public class PollyHomeActivityTest {

    /** The screen the app started last, built as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> expected) {
        // Polls until some activity has been started, then takes that intent off the queue, checks
        // that it targets the expected class and builds the activity from it with setup, so the
        // screen runs create, start and resume as if the system had launched it. An intent for
        // another screen fails the assertion instead of being skipped.
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.waitUntil(expected.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void homeAndDiaryShowThePetsDayAndUnbindingLeadsToConnecting() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        // A per-run suffix keeps this pet apart from earlier runs on the same backend; for example
        // a nanoTime of 1000 gives 1000 % 90 + 10 = 20 and the id "AA:BB:CC:00:21:20".
        String petId = "AA:BB:CC:00:21:" + (System.nanoTime() % 90 + 10);
        // The third argument, "Home-21", is what later appears as the stored wifi name and on the
        // settings screen.
        NetworkManager.getApiService().bindPetDevice(token, new BindPetDeviceRequest(petId, "Polly-21", "Home-21", 2)).execute();
        TestSupport.backend().addPetRecord(petId, "feed", "Polly had a meal");
        MMKVUtils.putString("keySelectedDevicePetId", petId);

        PollyHomeActivity.launch(RuntimeEnvironment.getApplication());
        PollyHomeActivity home = next(PollyHomeActivity.class);
        TestSupport.waitUntil("the indicators and the bound device", () -> "60".equals(home.satietyText.getText().toString())
                && !MMKVUtils.getString("keySelectedDeviceWifiName", "").isEmpty()); // two answers, in either order
        // These are the values shown for a pet whose only record is the single feed entry added
        // above.
        assertEquals("50", home.moodText.getText().toString());
        assertTrue(home.latestLogText.getText().toString().startsWith("Polly had a meal "));
        assertEquals(View.GONE, home.statusLayout.getVisibility());
        assertEquals("Home-21", MMKVUtils.getString("keySelectedDeviceWifiName", ""));

        // The diary's intent is taken by next before the device row is clicked, which keeps the
        // started-intent queue to one entry at a time.
        home.logLayout.performClick();
        PollyLogActivity diary = next(PollyLogActivity.class);
        // One feed record gives an eat count of 1, no sunlight entries and one diary row.
        TestSupport.waitUntil("the diary", () -> "1".equals(diary.eatCount.getText().toString()));
        assertEquals("0", diary.sunlightCount.getText().toString());
        assertEquals(1, diary.logAdapter.getItemCount());

        home.deviceLayout.performClick();
        DeviceRegulatingctivity settings = next(DeviceRegulatingctivity.class);
        assertEquals("Home-21", settings.wifiNameView.getText().toString());
        // Closing asks for confirmation in a popup; pressing its submit button clears the pet's
        // records on the server, which is checked directly through the API below.
        settings.closeButton.performClick();
        MomentsActivityTest.popupButton(R.id.btn_submit).performClick();
        TestSupport.waitUntil("the records cleared", () -> "Records cleared".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(NetworkManager.getApiService().getPollyLogs(token, petId).execute().body().getData().getTodayDiarys().isEmpty());
        // The clear prompt must be gone before the next click, or popupButton could find the old
        // dialog instead of the unbind confirmation.
        TestSupport.waitUntil("the prompt gone", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        settings.switchDeviceButton.performClick();
        MomentsActivityTest.popupButton(R.id.btn_submit).performClick();
        next(PollyConectDeviceActivity.class);
        QueryBndPetDeviceResponse bound = NetworkManager.getApiService().queryBindPetDevice(token).execute().body();
        // The server's bound list no longer holds this pet id. The local flag is read with a
        // default of true, so a missing key would fail and only a written false passes.
        assertTrue(bound.getData().stream().noneMatch(d -> petId.equals(d.getPetId())));
        assertEquals(false, MMKVUtils.getBoolean("keBindPetDevice", true));
    }

    @Test
    public void withNoBoundDeviceTheHomeLeadsToConnecting() throws Exception {
        TestSupport.signIn("13800000002", "password");
        // An id this test never binds, so the home screen finds no bound device.
        MMKVUtils.putString("keySelectedDevicePetId", "AA:BB:CC:00:21:00");
        PollyHomeActivity.launch(RuntimeEnvironment.getApplication());
        next(PollyHomeActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // The steps of next are repeated by hand because the intent's extra must also be read:
        // with no device, the home screen starts the connect screen with startType 1.
        TestSupport.waitUntil("the connect screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PollyConectDeviceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("startType", 0));
        assertEquals(false, MMKVUtils.getBoolean("keBindPetDevice", true));
    }
}
