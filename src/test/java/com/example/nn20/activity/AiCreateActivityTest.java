/*
 * Checks AI picture creation against the backend. Each test first opens a fresh account through
 * ProfileActivityTest.newAccount, so only its own creations count. It then drives
 * AiCreateActivity, AiMyCreationActivity or BigPictureActivity through their fields and views.
 * creations reads the server's own list, so a test can confirm that a delete reached the server or
 * that a refused delete left the list alone.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: AI image creation (generate, kept in MMKV aiWenshengDiagramRecordsData), my creations (list, batch delete). */
@RunWith(RobolectricTestRunner.class)
public class AiCreateActivityTest {

    /**
     * Built from an explicit Intent, as the app would start it; setup runs the screen up to
     * resumed.
     */
    private static AiCreateActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(AiCreateActivity.class, new Intent(app, AiCreateActivity.class)).setup().get();
    }

    private static int creations(String token) throws Exception {
        // Page 1 of size 100 is counted as the whole list, which is enough for the few creations
        // one fresh account makes in a test.
        return NetworkManager.getApi().getMyCreationList(token, 1, 100).execute().body().getData().getRecords().size();
    }

    @Test
    public void generatedPictureIsKeptListedAndDeleted() throws Exception {
        String token = ProfileActivityTest.newAccount();
        AiCreateActivity a = open();
        a.promptInput.setText("a parrot in a top hat");
        a.sendButton.performClick();
        // Both the adapter item and the MMKV record must appear before going on, since they need
        // not arrive at the same moment.
        TestSupport.waitUntil("the picture", () -> a.adapter.getDataSize() == 1
                && !MMKVUtils.getString("aiWenshengDiagramRecordsData", "").isEmpty());
        assertEquals(View.GONE, a.welcomeLayout.getVisibility());
        // Rows are bound during layout, which runs on the looper, so the view holder is awaited
        // separately from the data.
        TestSupport.waitUntil("its row", () -> a.listView.findViewHolderForAdapterPosition(0) != null);
        View row = a.listView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("a parrot in a top hat", ((TextView) row.findViewById(R.id.tv_user_message)).getText().toString());

        // A second, freshly built screen must start with one item, so the generated picture
        // outlives the screen that made it.
        AiCreateActivity again = open();
        assertEquals(1, again.adapter.getDataSize());

        again.getTitleBar().getRightView().performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AiMyCreationActivity mine = Robolectric.buildActivity(AiMyCreationActivity.class, next).setup().get();
        TestSupport.waitUntil("my creation", () -> mine.listView.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, mine.noDataLayout.getVisibility());
        mine.selectText.performClick();
        // Turning on select mode rebinds the rows, so the holder is awaited again before its check
        // box is tapped.
        TestSupport.waitUntil("the check boxes", () -> mine.listView.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder creation = mine.listView.findViewHolderForAdapterPosition(0);
        creation.itemView.findViewById(R.id.fl_image_select_check).performClick();
        assertEquals(1, mine.selectedIds.size());
        mine.deleteLayout.performClick();
        // Delete asks for confirmation first; the dialog's submit button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil("the empty list", () -> mine.noDataLayout.getVisibility() == View.VISIBLE);
        // The server's list is empty too, not just the screen.
        assertEquals(0, creations(token));
    }

    @Test
    public void aGeneratedPictureShownLargeIsSavedToTheGallery() throws Exception {
        ProfileActivityTest.newAccount();
        AiCreateActivity a = open();
        a.promptInput.setText("a red kite");
        a.sendButton.performClick();
        TestSupport.waitUntil("its row", () -> a.adapter.getDataSize() == 1 && a.listView.findViewHolderForAdapterPosition(0) != null);
        // Tapping the generated image opens the large view, whose Intent is taken off the
        // Application's queue next.
        a.listView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_generated_image).performClick();
        Intent large = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BigPictureActivity big = Robolectric.buildActivity(BigPictureActivity.class, large).setup().get();
        big.findViewById(R.id.ll_save).performClick();
        // Saving is awaited through its success toast, which is polled because it is not shown
        // right away.
        TestSupport.waitUntil("the picture saved", () -> big.getString(R.string.common_save_image_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nothingToDeleteIsSaid() throws Exception {
        String token = ProfileActivityTest.newAccount();
        // The creation is made through the API directly, so the list holds one item and none is
        // selected.
        NetworkManager.getApi().postAiImage(token, new com.example.nn20.network.model.AiImageRequest("a cat")).execute();
        AiMyCreationActivity mine = Robolectric.buildActivity(AiMyCreationActivity.class).setup().get();
        mine.selectText.performClick();
        mine.deleteLayout.performClick();
        // With select mode on and nothing checked, delete only shows a toast, and the server keeps
        // its one creation.
        assertEquals(mine.getString(R.string.publish_string_13), ShadowToast.getTextOfLatestToast());
        assertEquals(1, creations(token));
    }
}
