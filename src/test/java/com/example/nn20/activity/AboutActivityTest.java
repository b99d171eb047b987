/*
 * Robolectric tests of the About page and the contact page it opens. They check the version text,
 * the server's update flag and the agreement links, and how the browser page answers an untrusted
 * certificate. They also check the contact page's mail intent, the copy of the address on the
 * clipboard, and a dial that happens only after CALL_PHONE is granted. Each started activity is
 * taken in order from the application's shadow through next().
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.example.nn20.TestSupport;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 30: the About page (version, agreements, update flag) and the contact page it opens. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Each call takes the next started activity off the application shadow's queue, and null once
     * none is left.
     */
    private static Intent next() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersionOpensTheAgreementsAndTheContactPage() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text is the formatted string resource filled with "1.0.0".
        assertEquals(about.getString(R.string.my_string_52, "1.0.0"), about.versionText.getText().toString());
        // The page asks the server for the latest version: the seed's 1.2.0 is newer.
        TestSupport.waitUntil("the update flag", () -> MMKVUtils.getBoolean("keyIsLatestVersion", false));

        about.termsLayout.performClick();
        Intent terms = next();
        assertEquals(BrowserActivity.class.getName(), terms.getComponent().getClassName());
        // The agreement URL carries the system language as a path segment before the file name.
        assertTrue(terms.getStringExtra("url").endsWith("/" + AppBaseUtils.getSystemLanguage() + "/user-agreement.html"));
        about.privacyLayout.performClick();
        assertTrue(next().getStringExtra("url").endsWith("/privacy-policy.html"));

        about.contactLayout.performClick();
        Intent contactIntent = next();
        assertEquals(ContactUsActivity.class.getName(), contactIntent.getComponent().getClassName());
        // The contact page is built from the very intent the About page started.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, contactIntent).setup().get();
        contact.emailLayout.performClick();
        Intent mail = next();
        String email = contact.emailView.getText().toString().trim();
        assertEquals(contact.getString(R.string.contact_us_email), email);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + email, mail.getData().toString());
        // Tapping the email row starts a SENDTO intent and also copies the address to the
        // clipboard.
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(email, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anAgreementWhoseCertificateFailsStaysClosedWhicheverButtonIsTapped() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.termsLayout.performClick();
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, next()).setup().get();
        // One-element arrays let the anonymous handler record its calls, since locals it captures
        // must be effectively final.
        boolean[] proceeded = {false};
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // the web view reports a certificate it can't trust
        shadowOf(page.browserView).getWebViewClient().onReceivedSslError(page.browserView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://example.org/"));
        String allow = page.getString(R.string.common_web_ssl_error_allow);
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText also matches views whose text merely contains the label, so the filter
        // below keeps only the exact match.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, allow, View.FIND_VIEWS_WITH_TEXT);
        views.stream().filter(v -> allow.contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        // Even after the allow button is tapped, the handler must have been cancelled and never
        // told to proceed.
        assertFalse(proceeded[0]);
        assertTrue(cancelled[0]);
    }

    @Test
    public void contactDialsOnlyWithThePhonePermission() {
        Application app = RuntimeEnvironment.getApplication();
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.phoneLayout.performClick();
        // Without the permission, the first tap only asks for CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf((Activity) contact).getLastRequestedPermission().requestedPermissions[0]);
        // Every intent started so far is drained, and none may be a dial.
        for (Intent i = next(); i != null; i = next()) {
            assertFalse(Intent.ACTION_DIAL.equals(i.getAction()));
        }

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.phoneLayout.performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected tel: URI keeps only the digits and plus signs of the phone resource.
        assertEquals("tel:" + contact.getString(R.string.contact_us_phone).replaceAll("[^0-9+]", ""), dial.getData().toString());
        // A second next() returning null shows that one tap started exactly one dialler.
        assertNull("one dialler a tap", next());
    }
}
