/*
 * Tests ForgotPasswordActivity against the test backend, with the session cleared before and after
 * each test. Each test makes a fresh account through a code login and opens the screen from the
 * login screen's link. It then requests a code, fills in the code and two matching passwords, and
 * confirms. The outcome is checked by logging in through the API with the MD5 of the new password.
 * The cases are a phone account, an e-mail account, a reset after logging out of another account
 * that must leave that account's password alone, and a wrong code that must show an error and
 * change nothing.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.collect.MineFragment;

import auth.AccountManager;

import backend.BackendServer;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.EmailLoginRequest;
import com.example.nn20.network.model.PhoneAuthResponse;
import com.example.nn20.network.model.PhoneLoginRequest;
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

/** Job 4: a new password for an account, through the code sent to its phone or e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    /** Logged out, as on the login screen: no saved token (another test's login would get the new password). */
    @Before
    @After
    public void forgetTheSession() {
        // Running this after each test as well keeps this class's cleared session from leaking
        // into tests that run later in the same process.
        SessionHelper.instance = null;
        MMKVUtils.putString("httpToken", "");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).dynamicToken = null;
    }

    /** An account of its own for this test: opened by a code login, it has no password yet. */
    private static String newPhoneAccount(BackendServer backend) throws Exception {
        // The number is 139 followed by the last eight digits of nanoTime, zero-padded; a nanoTime
        // ending in 00012345 gives 13900012345, always eleven digits.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        // The code request must come first, because lastCode reads the code the backend issued for
        // this phone.
        NetworkManager.getApi().getLoginCaptcha(phone).execute();
        // The code login must return 200, so the account exists on the server before any reset is
        // tried.
        assertTrue(NetworkManager.getApi().captchaLogin(PhoneLoginRequest.forCaptchaLogin(phone, backend.lastCode(phone)))
                .execute().body().getCode() == 200);
        return phone;
    }

    private static ForgotPasswordActivity openFromLogin() {
        UnifiedLoginActivity login = Robolectric.buildActivity(UnifiedLoginActivity.class).setup().get();
        login.forgotPasswordText.performClick();
        // The intent started by the login link is reused to build the screen, so whatever it
        // carries reaches ForgotPasswordActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
    }

    private static void reset(ForgotPasswordActivity a, BackendServer backend, String account, String code) {
        a.accountInput.setText(account);
        a.getCodeButton.performClick();
        // Waits until the backend has issued a code for this account; a null code argument means
        // that issued code is typed.
        TestSupport.waitUntil("the code", () -> backend.lastCode(account) != null);
        a.codeInput.setText(code != null ? code : backend.lastCode(account));
        // Both fields get the same value so the screen's match check passes; the tests later log
        // in with the MD5 of this value.
        a.passwordInput.setText("new12345");
        a.confirmPasswordInput.setText("new12345");
        a.confirmButton.performClick();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void phoneAccountGetsANewPassword() throws Exception {
        BackendServer backend = TestSupport.backend();
        String phone = newPhoneAccount(backend);
        ForgotPasswordActivity a = openFromLogin();
        reset(a, backend, phone, null);
        // Polls isFinishing until the screen closes after the server accepts the reset.
        TestSupport.waitUntil("the login screen", a::isFinishing);
        assertEquals(a.getString(R.string.set_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals(UnifiedLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The account was opened by code login and had no password, so a successful password login
        // proves the reset took effect.
        PhoneAuthResponse r = NetworkManager.getApi()
                .passwordLogin(PhoneLoginRequest.forPasswordLogin(phone, MD5Util.md5("new12345"))).execute().body();
        assertTrue(r.isSuccess());
    }

    @Test
    public void emailAccountGetsANewPassword() throws Exception {
        BackendServer backend = TestSupport.backend();
        // nanoTime in the address gives a new e-mail account on every run.
        String email = "reset" + System.nanoTime() + "@example.com";
        NetworkManager.getApi().getEmailCaptcha(email).execute();
        // The reply is not checked here; the password login at the end proves the account was
        // created.
        NetworkManager.getApi().emailCaptchaLogin(EmailLoginRequest.forCaptchaLogin(email, backend.lastCode(email))).execute();
        ForgotPasswordActivity a = openFromLogin();
        reset(a, backend, email, null);
        TestSupport.waitUntil("the login screen", a::isFinishing);
        assertEquals(a.getString(R.string.set_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(NetworkManager.getApi().emailPasswordLogin(EmailLoginRequest.forPasswordLogin(email, MD5Util.md5("new12345")))
                .execute().body().isSuccess());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void afterALogOutAResetChangesOnlyTheAccountNamed() throws Exception {
        BackendServer backend = TestSupport.backend();
        String phone = newPhoneAccount(backend);
        // Signs in an existing second account so that the log out below has a session to end.
        TestSupport.signIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mine).performClick();
        TestSupport.waitUntil("the Mine page", () -> main.currentFragment instanceof MineFragment);
        ((MineFragment) main.currentFragment).logoutButton.performClick();
        // the log-out popup's 确定 (dialog_logout), not the install prompt that the update check at start may show
        MomentsActivityTest.popupButton(R.id.tv_content, R.id.btn_submit).performClick();
        assertTrue(main.isFinishing());
        // Drains every queued started activity so that openFromLogin's getNextStartedActivity sees
        // only the forgot-password intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login screen the log out opened, and any before it
        }
        // what every request sends as its token and user from now on
        assertEquals("", AccountManager.getInstance(RuntimeEnvironment.getApplication()).getToken());
        assertEquals("", MMKVUtils.getString("keyUserId", ""));

        ForgotPasswordActivity a = openFromLogin();
        reset(a, backend, phone, null);
        TestSupport.waitUntil("the login screen", a::isFinishing);
        assertTrue(NetworkManager.getApi().passwordLogin(PhoneLoginRequest.forPasswordLogin(phone, MD5Util.md5("new12345")))
                .execute().body().isSuccess());
        // The logged-out account must still accept its old password, showing that the reset
        // changed only the phone typed in.
        assertTrue(NetworkManager.getApi().passwordLogin(PhoneLoginRequest.forPasswordLogin("13800000001", MD5Util.md5("123456")))
                .execute().body().isSuccess());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aWrongCodeKeepsTheOldPassword() throws Exception {
        BackendServer backend = TestSupport.backend();
        String phone = newPhoneAccount(backend);
        ForgotPasswordActivity a = openFromLogin();
        // Picks a six-digit code that differs from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        reset(a, backend, phone, "000000".equals(backend.lastCode(phone)) ? "111111" : "000000");
        TestSupport.waitUntil("the error", () -> a.errorHintView.getText().length() > 0);
        assertEquals("Wrong or expired verification code", a.errorHintView.getText().toString());
        // The new password must not log in, so the account keeps its earlier state.
        assertFalse(NetworkManager.getApi().passwordLogin(PhoneLoginRequest.forPasswordLogin(phone, MD5Util.md5("new12345")))
                .execute().body().isSuccess());
    }
}
