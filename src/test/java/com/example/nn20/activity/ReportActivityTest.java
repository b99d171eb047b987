/*
 * Drives the report screen end to end: each test signs in, taps the report button on a post's
 * page, and builds ReportActivity from the intent that tap started, so the screen carries the post
 * id the page passed. A submission is detected by counting the reports the backend has received
 * before and after the submit tap, because the screen sends them asynchronously. In the picture
 * test the picked file is handed back through the pick result before the count is taken, so the
 * upload and the report both follow the single submit tap.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.guangshen.beambox.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 29: report a post, with a picture (upload, then addReport). */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /** The report screen, as the report button of a post's page opens it. */
    private ReportActivity open() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        String postId = ArtworkDetailActivityTest.postId(token, "Sketch of a cat");
        // Under Robolectric the click only records the started intent, so the next line collects
        // it instead of a screen appearing.
        ArtworkDetailActivityTest.open("10003", postId).findViewById(R.id.tv_report).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(postId, intent.getStringExtra("reportPostId"));
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    /**
     * Parses the backend's whole received list each time, so it only works while that list is a
     * JSON array; callers compare two counts rather than absolute values because other tests add
     * reports too.
     */
    private static int reportCount() {
        return JsonParser.parseString(TestSupport.backend().received("reports")).getAsJsonArray().size();
    }

    @Test
    public void reportWithPictureReachesTheServer() throws Exception {
        ReportActivity a = open();
        // This tab is the one whose type later arrives as reportType 3.
        a.tabType3.performClick();
        a.contentInput.setText("Stolen picture");
        a.addImageView.performClick();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "evidence.png");
        // The file has to exist before receiveResult hands its file Uri to the screen.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The add tap started a gallery pick for a result; Robolectric records it, and the test
        // answers it itself.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Taken after the picture is attached, so only the submit tap can make the count grow.
        int before = reportCount();

        a.submitButton.performClick();
        TestSupport.waitUntil("the report", () -> reportCount() > before);
        JsonArray reports = JsonParser.parseString(TestSupport.backend().received("reports")).getAsJsonArray();
        // The newest report is the last entry, which is why the list is read again rather than
        // reusing the count.
        JsonObject sent = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals(a.postId, sent.get("reportPostId").getAsString());
        assertEquals(3, sent.get("reportType").getAsInt());
        assertEquals("Stolen picture", sent.get("text").getAsString());
        String url = sent.getAsJsonArray("url").get(0).getAsString();
        // The report's picture URL begins with the backend's base URL, showing the upload finished
        // and its returned address went into the report.
        assertTrue(url, url.startsWith(TestSupport.backend().baseUrl()));
        // The success toast comes after the server's answer, so this waits for the submitting flag
        // to clear as well as for a toast.
        TestSupport.waitUntil("the answer", () -> !a.submitting && ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.find_string_10), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportWithoutPictureReachesTheServer() throws Exception {
        ReportActivity a = open();
        // No tab is tapped: the screen's default type is enough, and only the text is required.
        a.contentInput.setText("Spam");
        int before = reportCount();

        a.submitButton.performClick();
        TestSupport.waitUntil("the report", () -> reportCount() > before);
        TestSupport.waitUntil("the answer", () -> !a.submitting && ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.find_string_10), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        ReportActivity a = open();
        int before = reportCount();
        // No wait follows: the refusal, its toast and the unchanged count are all in place as soon
        // as the click returns.
        a.submitButton.performClick();
        assertEquals(a.getString(R.string.find_string_8), ShadowToast.getTextOfLatestToast());
        assertFalse(a.submitting);
        assertEquals(before, reportCount());
    }
}
