/*
 * Registers a new phone number through three screens in turn: the send screen asks for a code, the
 * verify screen takes it one digit per box, and the password screen sets the password. Each step
 * is reached by taking the start recorded by the one before and building it from that intent.
 * Before and after each test the session singleton, the saved token and the account manager's
 * token are cleared, so the flow runs logged out and the final password login must succeed on the
 * new phone and password alone.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import auth.AccountManager;

import backend.BackendServer;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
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
import org.robolectric.shadows.ShadowToast;

/** Job 3: register a phone number: its code, the six code boxes, then the password. */
@RunWith(RobolectricTestRunner.class)
public class SendCodeInputActivityTest {

    /** Logged out, as on the login screen: no saved token (another test's login would get the new password). */
    @Before
    @After
    public void forgetTheSession() {
        // The three places a token is kept; clearing only one would leave a login active through
        // another.
        SessionHelper.instance = null;
        MMKVUtils.putString("httpToken", "");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).dynamicToken = null;
    }

    private static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void phoneRegistrationThroughTheCodeBoxesAndThePassword() throws Exception {
        BackendServer backend = TestSupport.backend();
        // An eleven-digit number unique to this run: "136" plus nanoTime modulo 10^8 padded to
        // eight digits, so 42 gives 13600000042 and 123456789012 gives 13656789012.
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000L);
        // startType 1 is the case that gives the screen the register title asserted next.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SendCodeInputActivity.class).putExtra("startType", 1);
        SendCodeInputActivity send = Robolectric.buildActivity(SendCodeInputActivity.class, start).setup().get();
        assertEquals(send.getString(R.string.register_title), send.titleText.getText().toString());
        send.inputEdit.setText(phone);
        send.sendCodeButton.performClick();
        // Peeked rather than taken, so next() can still consume the start and check its class.
        TestSupport.waitUntil("the code screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        VerifyCodeInputActivity verify = next(VerifyCodeInputActivity.class);
        // The code the backend issued for this number, read directly so the test need not receive
        // a message.
        String code = backend.lastCode(phone);
        EditText[] boxes = {verify.codeInput1, verify.codeInput2, verify.codeInput3, verify.codeInput4, verify.codeInput5, verify.codeInput6};
        // Each box gets one digit of the code; no button is tapped, the verify screen moves on by
        // itself once the sixth box is filled.
        for (int i = 0; i < 6; i++) {
            boxes[i].setText(code.substring(i, i + 1));
        }
        TestSupport.waitUntil("the password screen", verify::isFinishing);
        SetPasswordActivity password = next(SetPasswordActivity.class);
        // The agreement box is ticked before confirming, as the screen requires it.
        password.agreementCheckBox.setChecked(true);
        password.passwordEdit.setText("pass1234");
        password.confirmPasswordEdit.setText("pass1234");
        password.confirmButton.performClick();
        TestSupport.waitUntil("the login screen", password::isFinishing);
        assertEquals(password.getString(R.string.set_password_success), ShadowToast.getTextOfLatestToast());
        // Logs in with the phone and the MD5 of the password, as the login screen sends it;
        // success shows the server stored the password that was set.
        assertTrue(NetworkManager.getApi().passwordLogin(PhoneLoginRequest.forPasswordLogin(phone, MD5Util.md5("pass1234")))
                .execute().body().isSuccess());
    }
}
