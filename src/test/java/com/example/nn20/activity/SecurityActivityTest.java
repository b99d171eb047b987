/*
 * Covers the account screens reached from the Mine tab. The session singleton is cleared before
 * and after every test so no cached login crosses between tests. The helper next() takes the next
 * recorded start, checks it targets the expected class and builds that screen from the same
 * intent, which is how a test walks from MainActivity to the Mine fragment, the security screen
 * and the account screen. The deletion test then checks the outcome in three places: the saved
 * logged-in flag, the backend's token table and a live API call with the old token.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.collect.MineFragment;

import backend.BackendServer;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 30: the account screen from the Mine tab, and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    @Before
    @After
    public void forgetTheSession() {
        SessionHelper.instance = null;
    }

    /**
     * Consumes the recorded start; with none recorded, intent is null and the test stops with a
     * NullPointerException rather than an assertion message.
     */
    private static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void deletingTheAccountLogsOutAndTheServerForgetsIt() throws Exception {
        BackendServer backend = TestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        // A fresh account, so deleting it leaves the fixed accounts other tests sign in with
        // untouched.
        String token = TestSupport.signInNewAccount("137");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mine).performClick();
        // The tab switch installs the fragment asynchronously, so its layout is only touched after
        // this wait.
        TestSupport.waitUntil("the Mine page", () -> main.currentFragment instanceof MineFragment);
        ((MineFragment) main.currentFragment).securityLayout.performClick();
        SecurityActivity security = next(SecurityActivity.class);
        security.peopleCardView.performClick();
        AccountDetailActivity account = next(AccountDetailActivity.class);
        account.saveButton.performClick();

        // The account screen finishes once deletion and logout are done; the toast and login
        // screen are checked only after that.
        TestSupport.waitUntil("the login screen", account::isFinishing);
        assertEquals(account.getString(R.string.common_operation_succes), ShadowToast.getTextOfLatestToast());
        next(UnifiedLoginActivity.class);
        // The session's target is read as SharedPreferences; after logout its logged-in flag must
        // be false.
        assertFalse(((android.content.SharedPreferences) SessionHelper.getInstance(app).target).getBoolean("is_logged_in", false));
        assertEquals(null, backend.userIdOfToken(token));
        // The code checked is the one inside the response body, not the HTTP status, so any answer
        // other than 200 there proves the old token is refused.
        int code = NetworkManager.getApi().getMyInfo(token).execute().body().getCode();
        assertNotEquals(200, code);
    }

    @Test
    public void theDeleteRowAsksFirstThenOpensTheAccountScreen() {
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        // This row does not navigate at once; it raises a confirmation dialog first.
        security.petCardView.performClick();
        // The dialog's content view may be set after the dialog object exists, so the wait also
        // requires its submit button.
        TestSupport.waitUntil("the question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(security.getString(R.string.my_string_41),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // peek does not consume, so the start recorded after confirming is still the next one for
        // next().
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        dialog.findViewById(R.id.btn_submit).performClick();
        next(AccountDetailActivity.class);
    }
}
