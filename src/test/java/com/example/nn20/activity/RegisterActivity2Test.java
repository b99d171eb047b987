/*
 * Tests registration from the login screen for e-mail and phone accounts. A code is requested,
 * read back from the test backend and submitted with a password, after which the screen finishes
 * and starts the login screen. Success is verified by logging in with the new password, once
 * through the API with an MD5 hash and once through the login form. The session singleton is
 * cleared before and after each test so no login state carries over between them.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.BackendServer;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.EmailLoginRequest;
import com.example.nn20.network.model.EmailLoginResponse;
import com.example.nn20.utils.MD5Util;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 3: register an e-mail account from the login screen, with its code and a password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivity2Test {

    @Before
    @After
    public void forgetTheSession() {
        // Dropping the static instance makes the next getInstance call build a new session.
        SessionHelper.instance = null;
    }

    private static RegisterActivity2 openFromLogin() {
        // Makes sure the backend is running before the login screen issues any requests.
        TestSupport.backend();
        UnifiedLoginActivity login = Robolectric.buildActivity(UnifiedLoginActivity.class).setup().get();
        // The register link must start RegisterActivity2; its intent is consumed here and used to
        // build that screen.
        login.registerNowText.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterActivity2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity2.class, intent).setup().get();
    }

    private static void fill(RegisterActivity2 a, String email, String code, String password, String confirm) {
        a.accountInput.setText(email);
        a.verifyCodeInput.setText(code);
        a.passwordInput.setText(password);
        a.confirmPasswordInput.setText(confirm);
    }

    @Test
    public void emailRegistrationThenLogsInWithThePassword() throws Exception {
        BackendServer backend = TestSupport.backend();
        // A nanoTime-based address is new on every run, so the backend has no account for it yet.
        String email = "new" + System.nanoTime() + "@example.com";
        RegisterActivity2 a = openFromLogin();
        a.accountInput.setText(email);
        a.getCodeText.performClick();
        // The code is sent asynchronously, so the test polls the backend until one is recorded for
        // this address.
        TestSupport.waitUntil("the e-mailed code", () -> backend.lastCode(email) != null);
        fill(a, email, backend.lastCode(email), "abc12345", "abc12345");
        a.confirmButton.performClick();
        // Finishing the screen marks the end of registration and leaves a success toast and an
        // intent for the login screen.
        TestSupport.waitUntil("the login screen", a::isFinishing);
        assertEquals(a.getString(R.string.set_password_success), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnifiedLoginActivity.class.getName(), next.getComponent().getClassName());
        EmailLoginResponse r = NetworkManager.getApi()
                .emailPasswordLogin(EmailLoginRequest.forPasswordLogin(email, MD5Util.md5("abc12345"))).execute().body();
        assertTrue(r.isSuccess());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void phoneRegistrationThenLogsInWithThePassword() {
        BackendServer backend = TestSupport.backend();
        // For a non-negative nanoTime the remainder has at most eight digits and is padded to
        // eight, so a remainder of 42 gives 13500000042.
        String phone = "135" + String.format("%08d", System.nanoTime() % 100000000L);
        RegisterActivity2 a = openFromLogin();
        a.accountInput.setText(phone);
        a.getCodeText.performClick();
        TestSupport.waitUntil("the texted code", () -> backend.lastCode(phone) != null);
        fill(a, phone, backend.lastCode(phone), "abc12345", "abc12345");
        a.confirmButton.performClick();
        TestSupport.waitUntil("the login screen", a::isFinishing);
        assertEquals(a.getString(R.string.set_password_success), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UnifiedLoginActivity login = Robolectric.buildActivity(UnifiedLoginActivity.class, next).setup().get();
        // The login form is filled the way a user would fill it, with the agreement checked; the
        // screen finishing and a stored token show the login succeeded.
        login.agreementCheckBox.setChecked(true);
        login.accountInput.setText(phone);
        login.passwordInput.setText("abc12345");
        login.loginButton.performClick();
        TestSupport.waitUntil("the main screen", login::isFinishing);
        assertFalse(MMKVUtils.getString("httpToken", "").isEmpty());
    }

    @Test
    public void passwordRulesStopTheRequest() {
        RegisterActivity2 a = openFromLogin();
        // A password of letters only breaks the password rule, and a differing confirmation breaks
        // the match; each message is in the hint as soon as the click returns.
        fill(a, "x@example.com", "123456", "abcdefgh", "abcdefgh");
        a.confirmButton.performClick();
        assertEquals(a.getString(R.string.set_password_tips3), a.errorHintText.getText().toString());
        fill(a, "x@example.com", "123456", "abc12345", "abc12346");
        a.confirmButton.performClick();
        assertEquals(a.getString(R.string.set_password_not_match), a.errorHintText.getText().toString());
    }

    @Test
    public void aWrongCodeShowsTheServersAnswer() throws Exception {
        BackendServer backend = TestSupport.backend();
        String email = "wrong" + System.nanoTime() + "@example.com";
        RegisterActivity2 a = openFromLogin();
        a.accountInput.setText(email);
        a.getCodeText.performClick();
        TestSupport.waitUntil("the e-mailed code", () -> backend.lastCode(email) != null);
        // Picks whichever of two fixed codes differs from the issued one, so the submitted code is
        // always wrong.
        String wrong = backend.lastCode(email).equals("000000") ? "111111" : "000000";
        fill(a, email, wrong, "abc12345", "abc12345");
        a.confirmButton.performClick();
        TestSupport.waitUntil("the error", () -> a.errorHintText.getText().length() > 0);
        // The hint shows the server's message, and the failed login afterwards shows that no
        // account was created.
        assertEquals("Wrong or expired verification code", a.errorHintText.getText().toString());
        assertFalse(NetworkManager.getApi()
                .emailPasswordLogin(EmailLoginRequest.forPasswordLogin(email, MD5Util.md5("abc12345"))).execute().body().isSuccess());
    }
}
