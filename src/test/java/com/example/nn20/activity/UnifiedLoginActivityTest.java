/*
 * Robolectric tests of the unified login screen against the test backend. Each test fills the
 * account, password or code fields, ticks or leaves the agreement box, and clicks a button.
 * opensMain judges success: it drains started intents until the main screen appears, then checks
 * that the login screen is finishing, that the logged-in flag is set in shared preferences and
 * that an HTTP token is stored. Under the zh-rCN qualifier the screen starts in phone mode, and
 * without it in e-mail mode. SessionHelper's singleton is cleared around every test so it meets
 * each test's Application afresh.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import backend.BackendServer;

import com.example.nn20.TestSupport;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: log in by phone or e-mail, with a password or a code, as a guest; third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedLoginActivityTest {

    /** SessionHelper keeps the preferences of the Application it first met: bind it to this test's. */
    @Before
    @After
    public void forgetTheSession() {
        // Clearing the static both before and after each test means a helper left by any earlier
        // test, in this class or another, is never reused.
        SessionHelper.instance = null;
    }

    private static UnifiedLoginActivity open() {
        // The backend is set up before the screen is built, so every request the screen makes has
        // it to answer.
        TestSupport.backend();
        return Robolectric.buildActivity(UnifiedLoginActivity.class).setup().get();
    }

    private static boolean loggedIn() {
        // The login state is read straight from the user_login_prefs file, and the false default
        // makes a missing key count as logged out.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_login_prefs", Context.MODE_PRIVATE)
                .getBoolean("is_logged_in", false);
    }

    private static void opensMain(UnifiedLoginActivity a) {
        // the screens started, in order (a 401 to another test's leftover request may also open the login screen
        // and finish this one, before or after the main screen)
        List<String> started = new ArrayList<>();
        // Each check drains every started intent and appends its class name, so the main screen is
        // found whether it comes before or after some other screen. The list lives outside the
        // lambda so entries from earlier checks are kept.
        TestSupport.waitUntil("the main screen", () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(i.getComponent().getClassName());
            }
            return started.contains(MainActivity.class.getName());
        });
        assertTrue(a.isFinishing());
        assertTrue(loggedIn());
        // A non-empty token under httpToken shows that the server's login answer was stored, not
        // only that the screen switched.
        assertFalse(MMKVUtils.getString("httpToken", "").isEmpty());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void phoneAndPasswordLogIn() {
        UnifiedLoginActivity a = open();
        // The phone tests rely on the screen opening in phone mode under this locale.
        assertTrue(a.isPhoneMode);
        a.agreementCheckBox.setChecked(true);
        a.accountInput.setText("13800000001");
        a.passwordInput.setText("123456");
        a.loginButton.performClick();
        opensMain(a);
        // The stored user id must be the one the backend gives this phone account.
        assertEquals("10001", MMKVUtils.getString("keyUserId", ""));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void wrongPasswordShowsTheServersAnswer() {
        UnifiedLoginActivity a = open();
        a.agreementCheckBox.setChecked(true);
        a.accountInput.setText("13800000001");
        a.passwordInput.setText("654321");
        a.loginButton.performClick();
        // The hint becomes visible asynchronously and shows the server's message text unchanged.
        TestSupport.waitUntil("the error hint", () -> a.errorHintText.getVisibility() == View.VISIBLE);
        assertEquals("Wrong password", a.errorHintText.getText().toString());
        // Every started intent is drained. Other screens may appear, but none may be the main
        // screen.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            assertFalse(MainActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        assertFalse(loggedIn());
    }

    @Test
    public void withoutTheAgreementNothingIsSent() {
        UnifiedLoginActivity a = open();
        a.agreementCheckBox.setChecked(false);
        a.accountInput.setText("carol@example.com");
        a.passwordInput.setText("123456");
        a.loginButton.performClick();
        // No wait is needed: with the box unticked, the reminder is already in the hint when
        // performClick returns.
        assertEquals(a.getString(R.string.register_agreement_reminder), a.errorHintText.getText().toString());
        assertFalse(loggedIn());
    }

    @Test
    public void emailAndPasswordLogIn() {
        UnifiedLoginActivity a = open();
        // Without a locale qualifier the screen opens in e-mail mode, and an address in the
        // account field logs in by e-mail.
        assertFalse(a.isPhoneMode);
        a.agreementCheckBox.setChecked(true);
        a.accountInput.setText("carol@example.com");
        a.passwordInput.setText("123456");
        a.loginButton.performClick();
        opensMain(a);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void phoneCodeLogIn() {
        BackendServer backend = TestSupport.backend();
        UnifiedLoginActivity a = open();
        a.agreementCheckBox.setChecked(true);
        // Tapping this layout switches the form to code login and makes the code container
        // visible.
        a.verifyCodeLayout.performClick();
        assertEquals(View.VISIBLE, a.verifyCodeContainer.getVisibility());
        a.accountInput.setText("13800000002");
        a.getCodeButton.performClick();
        // The get-code button is disabled while the countdown runs, and the toast is then the
        // phone form of the success text.
        TestSupport.waitUntil("the code's countdown", () -> !a.getCodeButton.isEnabled());
        assertEquals(a.getString(R.string.login_send_code_sucess), ShadowToast.getTextOfLatestToast());
        // The backend keeps the last code it issued for each account, so the test types the real
        // code without reading any message.
        a.verifyCodeInput.setText(backend.lastCode("13800000002"));
        a.loginButton.performClick();
        opensMain(a);
    }

    @Test
    public void emailCodeLogIn() {
        BackendServer backend = TestSupport.backend();
        UnifiedLoginActivity a = open();
        a.agreementCheckBox.setChecked(true);
        a.verifyCodeLayout.performClick();
        a.accountInput.setText("carol@example.com");
        a.getCodeButton.performClick();
        TestSupport.waitUntil("the code's countdown", () -> !a.getCodeButton.isEnabled());
        // For an e-mail account the success toast is the second string, not the phone one.
        assertEquals(a.getString(R.string.login_send_code_sucess2), ShadowToast.getTextOfLatestToast());
        a.verifyCodeInput.setText(backend.lastCode("carol@example.com"));
        a.loginButton.performClick();
        opensMain(a);
    }

    @Test
    public void guestLogIn() {
        UnifiedLoginActivity a = open();
        // Guest login is clicked without ticking the agreement box or filling any field.
        a.guestLoginButton.performClick();
        opensMain(a);
        // The is_guest flag in the same preferences file marks the session as a guest one.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_login_prefs", Context.MODE_PRIVATE)
                .getBoolean("is_guest", false));
    }

    /** Job 2: the device has no Google Play services, so the sign-in ends before it starts: no screen, no login. */
    @Test
    public void googleSignInWithoutPlayServicesStaysOnTheLoginScreen() {
        UnifiedLoginActivity a = open();
        assertNotNull(a.thirdPartyLoginManager);
        // The first tap comes with the agreement unticked, so it only sets the agreement error
        // text.
        a.googleIcon.performClick();
        assertEquals(a.getString(R.string.login_string_10), a.errorHintText.getText().toString());
        a.agreementCheckBox.setChecked(true);
        a.googleIcon.performClick();
        // The condition holds at once, so this passes through a single round of
        // TestSupport.waitUntil before the checks that nothing was started.
        TestSupport.waitUntil("a round", () -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertFalse(loggedIn());
        // The availability check answers (the manifest gives its meta-data), and the app's own branch ends the attempt.
        assertTrue(ShadowLog.getLogsForTag("UnifiedLoginActivity").stream().anyMatch(l -> l.msg.startsWith("Google Play Services不可用")));
    }
}
