/*
 * Covers sending feedback from FeedbackActivity to the test backend and reading it back. The first
 * test types unique text and answers the image picker with a small PNG written to the cache. It
 * then saves and polls the backend's received feedback until the last entry carries that text.
 * Finally it confirms the thank-you popup and checks the MyFeedbackActivity row that follows. The
 * second test checks that whitespace-only text raises a toast and adds nothing on the server. Both
 * use feedback(), which re-reads the backend on every call, so counts taken before and after an
 * action reflect the server at those moments.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.guangshen.beambox.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 28: feedback with a picture (upload, addFeedback), then my feedback list. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Parses the backend's stored feedback as a JSON array on each call; nothing is cached, so
     * polling loops see entries as they arrive.
     */
    private static JsonArray feedback() {
        return JsonParser.parseString(TestSupport.backend().received("feedback")).getAsJsonArray();
    }

    @Test
    public void feedbackWithPictureIsSentThenListed() throws Exception {
        TestSupport.signIn("13800000002", "password");
        Application app = RuntimeEnvironment.getApplication();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class)).setup().get();
        // nanoTime makes the text unique, so the last-entry match cannot hit feedback left by
        // another test.
        String text = "The screen flickers " + System.nanoTime();
        a.feedbackInput.setText(text);
        // This tap must come before the result is delivered, because it queues the picker intent
        // that receiveResult answers below.
        a.uploadImageLayout.performClick();
        // A 16x16 red PNG gives the activity a real, decodable file, so its preview drawable can
        // appear.
        File picture = new File(app.getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.waitUntil("the picture shown", () -> a.uploadImageView.getDrawable() != null);

        a.saveButton.performClick();
        TestSupport.waitUntil("the feedback", () -> {
            JsonArray all = feedback();
            // Only the newest entry is compared, so an older entry with other text keeps the loop
            // waiting.
            return all.size() > 0 && text.equals(all.get(all.size() - 1).getAsJsonObject().get("text").getAsString());
        });
        JsonObject sent = feedback().get(feedback().size() - 1).getAsJsonObject();
        // The first picture url must sit on the backend's base address, which shows the image was
        // uploaded before the feedback was sent with its address.
        String url = sent.getAsJsonArray("url").get(0).getAsString();
        assertTrue(url, url.startsWith(TestSupport.backend().baseUrl()));

        // Both checks are needed: the latest dialog can be a different one without btn_submit
        // until the thank-you popup shows.
        TestSupport.waitUntil("the thank-you popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_submit).performClick();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyFeedbackActivity.class.getName(), next.getComponent().getClassName());

        MyFeedbackActivity list = Robolectric.buildActivity(MyFeedbackActivity.class, next).setup().get();
        TestSupport.waitUntil("the list", () -> list.feedbackList.getVisibility() == View.VISIBLE);
        TestSupport.waitUntil("its first row", () -> list.feedbackList.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = list.feedbackList.findViewHolderForAdapterPosition(0);
        assertEquals(text, ((TextView) row.itemView.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Bob", ((TextView) row.itemView.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(list.getString(R.string.my_string_67), ((TextView) row.itemView.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        TestSupport.signIn("13800000002", "password");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Counted before the tap, so the equality below shows that no feedback reached the server.
        int before = feedback().size();
        a.feedbackInput.setText("   ");
        a.saveButton.performClick();
        assertEquals(a.getString(R.string.my_string_64), ShadowToast.getTextOfLatestToast());
        assertEquals(before, feedback().size());
    }
}
