/*
 * Checks the post detail screen against the backend. Each test signs in as a seeded user, finds a
 * seeded post's id by its title through postId, and opens the screen with open, which goes through
 * the screen's own start method. The tests then tap the screen's views, wait for its fields to
 * change and compare them with the server's post details, so every change shown must also have
 * been stored. Comment rows are found through DiscoverFragmentTest.row and rowTexts, and the reply
 * and comment pop-ups through MomentsActivityTest.popupButton.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.collect.DiscoverFragmentTest;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.network.model.FollowRequest;
import com.example.nn20.network.model.PostDetailsResponeV1;
import com.example.nn20.network.model.PostingsListDataV1Response;
import com.guangshen.beambox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6: a post's detail screen shows the post and its comments; like, collect and follow reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ArtworkDetailActivityTest {

    /** The id of the seeded post with this title, as the feed gives it. */
    public static String postId(String token, String title) throws Exception {
        // The title is the search term, but only a row whose title is exactly equal counts. Up to
        // 100 results on page 1 are scanned.
        for (PostingsListDataV1Response.DataDTO.RecordsDTO p : NetworkManager.getApi()
                .getPostList(token, title, null, "time", 1, 100).execute().body().getData().getRecords()) {
            if (title.equals(p.getTitle())) return p.getPostId();
        }
        throw new AssertionError("no post " + title);
    }

    /** The detail screen, opened with the Intent that a tap on a feed row builds. */
    static ArtworkDetailActivity open(String authorId, String postId) {
        Application app = RuntimeEnvironment.getApplication();
        // start only queues an Intent on the Application. It is taken back off the queue and built
        // here, so the extras are exactly those the app sets.
        ArtworkDetailActivity.start(app, "", authorId, postId, 1, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ArtworkDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePostAndItsCommentsAndLikeCollectFollowReachTheServer() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        String id = postId(token, "Sketch of a cat");
        // The state before the taps is read from the server, and every later check compares
        // against its opposite. This works whichever way like and collect were set at the start.
        PostDetailsResponeV1.DataDTO.PostInfoDTO before = NetworkManager.getApi().getPostDetails(token, id).execute().body().getData().getPostInfo();
        ArtworkDetailActivity a = open("10003", id);
        TestSupport.waitUntil("the post", () -> "Carol".equals(a.tvCreatorName.getText().toString()));
        assertEquals("Sketch of a cat", a.tvArtworkTitle.getText().toString());
        TestSupport.waitUntil("the comments", () -> DiscoverFragmentTest.rowTexts(a.rvComments, R.id.tv_comment_content).contains("Lovely lines"));

        // Follow state is read from the screen once loaded, because the toggle is judged against
        // what the screen showed.
        boolean wasFollowed = a.isFollowed;
        a.llLike.performClick();
        // Each wait ends when the screen's flag differs from the server's earlier value, that is,
        // once the tap's request has been answered.
        TestSupport.waitUntil("the like", () -> a.isLiked != before.getLike());
        a.llCollect.performClick();
        TestSupport.waitUntil("the collect", () -> a.isCollected != before.getCollect());
        a.llFollow.performClick();
        TestSupport.waitUntil("the follow", () -> a.isFollowed != wasFollowed);
        // After the toggle, an author now followed shows find_string_13 and one now unfollowed
        // shows find_string_14.
        assertEquals(a.getString(wasFollowed ? R.string.find_string_14 : R.string.find_string_13), a.tvFollow.getText().toString());

        PostDetailsResponeV1.DataDTO after = NetworkManager.getApi().getPostDetails(token, id).execute().body().getData();
        assertEquals(!before.getLike(), after.getPostInfo().getLike());
        // The like count moves by one against the old state. Example: 4 likes, not liked before,
        // gives 5; liked before, it gives 3.
        assertEquals(before.getLikeCount() + (before.getLike() ? -1 : 1), (int) after.getPostInfo().getLikeCount());
        assertEquals(!before.getCollect(), after.getPostInfo().getCollect());
        assertEquals(!wasFollowed, after.getAuthorInfo().getFollow());
        // The shown count is awaited until it matches the server's new count, since the screen may
        // update after the flags.
        TestSupport.waitUntil("the like count shown", () -> String.valueOf(after.getPostInfo().getLikeCount()).equals(a.tvCommentLikeCount.getText().toString()));
    }

    @Test
    public void aFollowedAuthorShowsFollowedAndATapUnfollows() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        // Following through the API first fixes the starting state, so the screen must open
        // showing the author as followed; 200 is the success code.
        assertEquals(200, (int) NetworkManager.getApi().follow(token, new FollowRequest("1", "10001")).execute().body().getCode());
        ArtworkDetailActivity a = open("10001", postId(token, "Polly in the sun"));
        TestSupport.waitUntil("the post", () -> "Alice".equals(a.tvCreatorName.getText().toString()));
        assertEquals(a.getString(R.string.find_string_13), a.tvFollow.getText().toString());
        a.llFollow.performClick();
        TestSupport.waitUntil("the unfollow", () -> a.getString(R.string.find_string_14).equals(a.tvFollow.getText().toString()));
        // The server must agree that the follow is gone, not just the button text.
        assertEquals(false, NetworkManager.getApi().getPostDetails(token, a.postId).execute().body().getData().getAuthorInfo().getFollow());
    }

    @Test
    public void aReplyFromACommentsRowReachesTheServerAndCountsOnTheRowAnEmptyOneIsRefused() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        ArtworkDetailActivity a = open("10003", postId(token, "Sketch of a cat"));
        TestSupport.waitUntil("the comments", () -> DiscoverFragmentTest.row(a.rvComments, R.id.tv_comment_content, "Lovely lines") != null);
        View row = DiscoverFragmentTest.row(a.rvComments, R.id.tv_comment_content, "Lovely lines");
        // The reply count is read from the row before replying, so the expected count afterwards
        // is replies + 1.
        int replies = Integer.parseInt(((TextView) row.findViewById(R.id.tv_reply_count)).getText().toString());
        row.findViewById(R.id.ll_reply_count).performClick();
        // Sending with an empty input must be refused with the prompt toast.
        MomentsActivityTest.popupButton(R.id.btn_send).performClick();
        assertEquals(a.getString(R.string.common_please_input_content), ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so the server lookup below can match only this reply.
        String reply = "Reply " + System.nanoTime();
        ((EditText) MomentsActivityTest.popupButton(R.id.et_reply_content)).setText(reply);
        MomentsActivityTest.popupButton(R.id.btn_send).performClick();
        // The row is looked up again on each check, since rebinding the list can replace the views
        // read earlier.
        TestSupport.waitUntil("the reply counted", () -> String.valueOf(replies + 1).equals(((TextView)
                DiscoverFragmentTest.row(a.rvComments, R.id.tv_comment_content, "Lovely lines").findViewById(R.id.tv_reply_count)).getText().toString()));
        // The comment's id is found by its text on the server, then its replies are searched for
        // the new one.
        String commentId = NetworkManager.getApi().getComments(token, a.postId, 1, 100).execute().body().getData().getRecords().stream()
                .filter(c -> "Lovely lines".equals(c.getText())).findFirst().get().getCommentId();
        assertTrue(NetworkManager.getApi().getCommentReplies(token, commentId, 1, 100).execute().body().getData().getRecords()
                .stream().anyMatch(r -> reply.equals(r.getText())));
    }

    @Test
    public void aTopLevelCommentFromTheCommentBarReachesTheServerAndShows() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        ArtworkDetailActivity a = open("10003", postId(token, "Sketch of a cat"));
        TestSupport.waitUntil("the comment bar", () -> a.tvComment.getVisibility() == View.VISIBLE);
        // The first page of comments is in before writing (a late first page would replace the list).
        TestSupport.waitUntil("the comments", () -> DiscoverFragmentTest.row(a.rvComments, R.id.tv_comment_content, "Lovely lines") != null);
        // Tapping the comment bar opens the pop-up whose et_prompt and btn_send are used next.
        a.tvComment.performClick();
        String comment = "Comment " + System.nanoTime();
        ((EditText) MomentsActivityTest.popupButton(R.id.et_prompt)).setText(comment);
        MomentsActivityTest.popupButton(R.id.btn_send).performClick();
        TestSupport.waitUntil("the comment shown", () -> DiscoverFragmentTest.rowTexts(a.rvComments, R.id.tv_comment_content).contains(comment));
        assertTrue(NetworkManager.getApi().getComments(token, a.postId, 1, 100).execute().body().getData().getRecords()
                .stream().anyMatch(c -> comment.equals(c.getText())));
    }

    @Test
    public void theUploadButtonSendsTheArtworksPictureToTheDeviceScreen() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        String id = postId(token, "Sketch of a cat");
        ArtworkDetailActivity a = open("10003", id);
        TestSupport.waitUntil("the post", () -> "Carol".equals(a.tvCreatorName.getText().toString()));
        // keyDeviceType is set to 1 only around the tap, and the finally block puts 0 back even if
        // the click throws, so later tests see 0 again.
        MMKVUtils.putInt(1, "keyDeviceType");
        try {
            a.rlUploadImage.performClick();
        } finally {
            MMKVUtils.putInt(0, "keyDeviceType");
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleAddActivity.class.getName(), next.getComponent().getClassName());
        // The imagePath extra must be the post's first file URL exactly as the server reports it.
        assertEquals(NetworkManager.getApi().getPostDetails(token, id).execute().body().getData().getPostInfo().getFileUrl().get(0),
                next.getStringExtra("imagePath"));
    }
}
