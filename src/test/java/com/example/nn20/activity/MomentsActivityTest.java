/*
 * Tests MomentsActivity, the signed-in user's own page, against the test backend. One test
 * publishes a uniquely titled post through the API and waits for the profile and the grid. It
 * finds the post in cachedItems, long-presses its cell and confirms the popup. The post must then
 * be gone from both the page and the server's list. The other test taps an existing post and
 * expects ArtworkDetailActivity to start with that post's id and user id. postIds and popupButton
 * are public so other test classes can reuse them.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AiPublishPostRequest;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.guangshen.beambox.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: my own page shows my profile and posts; a long press on a post deletes it after the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class MomentsActivityTest {

    /** The ids of a user's posts on the server. */
    public static List<String> postIds(String token, String userId) throws Exception {
        // Asks for page 1 with up to 100 posts and keeps their ids in the server's order; posts
        // beyond the first 100 are not returned.
        return NetworkManager.getApi().getUserPosts(token, userId, 1, 100).execute().body().getData().getRecords()
                .stream().map(OthersInfoDetailResponse.DataDTO.RecordsDTO::getPostId).toList();
    }

    /** A button of a popup shown, once it shows. */
    public static View popupButton(int id) {
        // With within equal to id, the dialog is recognised by the button itself.
        return popupButton(id, id);
    }

    /** A button of the shown popup that also holds the view {@code within}, once it shows. */
    public static View popupButton(int within, int id) {
        // A one-slot array lets the lambda store the view, since a captured local must be
        // effectively final.
        View[] found = new View[1];
        TestSupport.waitUntil("the popup", () -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // Every shown dialog is scanned, not just the latest, so the wanted popup is found
                // even if another dialog opened after it; a later match overwrites an earlier one.
                if (d.isShowing() && d.findViewById(within) != null) found[0] = d.findViewById(id);
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void myPageShowsMyPostsAndALongPressDeletesOne() throws Exception {
        String token = TestSupport.signIn("13800000001", "123456");
        String title = "Moment " + System.nanoTime();
        // Published through the API rather than the UI, so the page can find the post on its first
        // load.
        NetworkManager.getApi().publishAiPost(token, new AiPublishPostRequest("jpg", title, "to delete",
                List.of(TestSupport.backend().baseUrl() + "files/none/a.png"), null, "3", List.of())).execute();
        List<String> before = postIds(token, "10001");
        // Index 0 is taken as the new post, so the server must list newest first; the final check
        // relies on the same order.
        String postId = before.get(0);

        MomentsActivity page = Robolectric.buildActivity(MomentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MomentsActivity.class)).setup().get();
        TestSupport.waitUntil("my profile", () -> "Alice".equals(page.nicknameView.getText().toString()));
        // The wait needs more adapter items than server posts, so the grid counts entries beyond
        // the posts themselves.
        TestSupport.waitUntil("my posts", () -> page.momentsAdapter.getItemCount() > before.size());
        int at = -1;
        // Scans every cached item and keeps the last index whose record has the post id; -1 means
        // it was not found.
        for (int i = 0; i < page.cachedItems.size(); i++) {
            if (page.cachedItems.get(i) instanceof OthersInfoDetailResponse.DataDTO.RecordsDTO r && postId.equals(r.getPostId())) at = i;
        }
        assertTrue("the new post is in the grid", at >= 0);
        RecyclerView grid = page.momentsList;
        // A 20000-pixel-high layout gives every cell a view holder, so the found position is bound
        // before it is pressed.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        grid.findViewHolderForAdapterPosition(at).itemView.performLongClick();
        popupButton(R.id.btn_submit).performClick();

        TestSupport.waitUntil("the post gone from the grid", () -> page.cachedItems.stream()
                .noneMatch(o -> o instanceof OthersInfoDetailResponse.DataDTO.RecordsDTO r && postId.equals(r.getPostId())));
        // The server list must equal the earlier one minus its first entry, the deleted post.
        assertEquals(before.subList(1, before.size()), postIds(token, "10001"));
    }

    @Test
    public void aTapOnOneOfMyPostsOpensItsDetail() throws Exception {
        String token = TestSupport.signIn("13800000001", "123456");
        String id = ArtworkDetailActivityTest.postId(token, "Polly in the sun");
        MomentsActivity page = Robolectric.buildActivity(MomentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MomentsActivity.class)).setup().get();
        TestSupport.waitUntil("my posts", () -> page.cachedItems.stream()
                .anyMatch(o -> o instanceof OthersInfoDetailResponse.DataDTO.RecordsDTO r && id.equals(r.getPostId())));
        // indexOf finds the first cached item that is this post's record, which gives the adapter
        // position to tap.
        int at = page.cachedItems.indexOf(page.cachedItems.stream()
                .filter(o -> o instanceof OthersInfoDetailResponse.DataDTO.RecordsDTO r && id.equals(r.getPostId())).findFirst().get());
        page.momentsList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        page.momentsList.layout(0, 0, 1080, 20000);
        page.momentsList.findViewHolderForAdapterPosition(at).itemView.performClick();
        // peek in the wait leaves the intent queued for the get on the next line.
        TestSupport.waitUntil("the post screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArtworkDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("avatarPostId"));
        assertEquals("10001", next.getStringExtra("avatarUserId"));
    }
}
