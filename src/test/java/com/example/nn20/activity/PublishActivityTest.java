/*
 * Tests publishing a post from the discover page. The add button leads to picking and cropping a
 * picture, and the publish screen is then built from the intent that started it. A post needs a
 * title and a style; the description is prefixed with the chosen tag, and the test confirms the
 * result by searching the server for the unique title.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewHolder;
import app.collect.DiscoverFragment;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.PostingsListDataV1Response;
import com.guangshen.beambox.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 10: publish a post with an image (the picture shown is uploaded, then publishAiPost with title, tags and style). */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    /** The publish screen as the discover page's + opens it: a picture picked from the gallery, cropped on the crop screen. */
    private static PublishActivity open() throws Exception {
        // The main screen is built and switched to the discover tab, and its add button starts the
        // picker, which pickAndCrop answers with a green 64 by 48 picture.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_discover).performClick();
        TestSupport.waitUntil("the discover page", () -> main.currentFragment instanceof DiscoverFragment);
        main.findViewById(R.id.fab_add).performClick();
        TestSupport.pickAndCrop(main, TestSupport.picture("first.png", 64, 48, Color.GREEN));
        // The crop's result starts the publish screen; its intent is consumed here and used to
        // build that screen.
        Intent publish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
    }

    @Test
    public void pictureIsPublished() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        PublishActivity a = open();
        TestSupport.waitUntil("the picture shown", () -> a.singleImageView.getDrawable() != null);
        // Equal intrinsic width and height show that the cropped square image is what the screen
        // displays.
        assertEquals(a.singleImageView.getDrawable().getIntrinsicWidth(), a.singleImageView.getDrawable().getIntrinsicHeight());
        // The 19-character prefix plus six digits makes 25 characters, which the counter shows
        // against its limit of 30; %06d pads small values, so 42 becomes "000042".
        String title = String.format("Harbour in colours %06d", System.nanoTime() % 1000000); // 25 characters
        a.titleInput.setText(title);
        assertEquals("25/30", a.titleCountText.getText().toString());
        a.descriptionInput.setText("Morning light");
        ((TextView) a.tagContainer.getChildAt(0)).performClick();
        a.tagSelectorLayout.performClick();
        // The style selector's list fills after the popup opens, so the test waits for the first
        // row's holder before clicking it.
        RecyclerView styles = a.popupView.findViewById(R.id.rcv_style);
        TestSupport.waitUntil("the styles", () -> styles.findViewHolderForAdapterPosition(0) != null);
        ((ItemViewHolder) styles.findViewHolderForAdapterPosition(0)).nameView.performClick();
        assertEquals(a.getString(R.string.find_string_tag_2), a.selectedTagText.getText().toString());

        a.submitButton.performClick();
        // the result popup (the install prompt that the update check at start shows may come after it)
        TextView resultTitle = (TextView) MomentsActivityTest.popupButton(R.id.tv_title);
        // popupButton finds the view in the popup now shown, which here must be the result popup.
        assertEquals(a.getString(R.string.publish_string_9), resultTitle.getText().toString());

        List<PostingsListDataV1Response.DataDTO.RecordsDTO> found = NetworkManager.getApi()
                .getPostList(token, title, null, null, 1, 10).execute().body().getData().getRecords();
        assertEquals(1, found.size());
        PostingsListDataV1Response.DataDTO.RecordsDTO post = found.get(0);
        assertEquals("#" + a.getString(R.string.find_string_select_tag_1) + "\nMorning light", post.getDescription());
        // The first style is sent as tag "1", and the image URL points at the backend, showing the
        // picture was uploaded before the post.
        assertEquals(List.of("1"), post.getFirstTags());
        assertTrue(post.getFileUrl().get(0), post.getFileUrl().get(0).startsWith(TestSupport.backend().baseUrl()));
    }

    @Test
    public void aTitleAndAStyleAreNeeded() throws Exception {
        TestSupport.signIn("13800000002", "password");
        PublishActivity a = open();
        a.submitButton.performClick();
        // With no title, the submit is refused by a toast; with a title but no style, a tip popup
        // is shown instead.
        assertEquals(a.getString(R.string.toaster_tips_38), ShadowToast.getTextOfLatestToast());
        a.titleInput.setText("No style");
        a.submitButton.performClick();
        TextView tip = (TextView) MomentsActivityTest.popupButton(R.id.tv_title);
        assertEquals(a.getString(R.string.publish_string_8), tip.getText().toString());
    }
}
