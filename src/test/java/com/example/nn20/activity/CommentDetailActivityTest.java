/*
 * Checks the comment thread screen against the backend that the test session signs into. Each test
 * reaches a thread the way a user does: it opens a seeded post through ArtworkDetailActivityTest,
 * waits for a comment row, taps its overlay and builds the started activity from the captured
 * intent. Replies are then sent from the thread, from the post's reply popup or straight through
 * the API. The thread's list is polled until they show.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.collect.DiscoverFragmentTest;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AddCommentRequest;
import com.guangshen.beambox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: a comment with replies opens its thread, where a reply is sent and shows among the replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    /** "So cute!" under "Polly in the sun" is tapped and its thread opens with its replies. */
    private static CommentDetailActivity openSoCuteThread(String token) throws Exception {
        // The post is looked up by its title through the API using the sign-in token.
        ArtworkDetailActivity post = ArtworkDetailActivityTest.open("10001", ArtworkDetailActivityTest.postId(token, "Polly in the sun"));
        TestSupport.waitUntil("the comments", () -> DiscoverFragmentTest.row(post.rvComments, R.id.tv_comment_content, "So cute!") != null);
        // The overlay view is what takes the tap that opens the thread.
        DiscoverFragmentTest.row(post.rvComments, R.id.tv_comment_content, "So cute!").findViewById(R.id.click_overlay).performClick();
        // The started activity is only recorded, so it is built below from this intent, which
        // carries the comment to open.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), intent.getComponent().getClassName());

        CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        // Waiting for a seeded reply ensures the replies have loaded before the caller acts.
        TestSupport.waitUntil("the replies", () -> DiscoverFragmentTest.rowTexts(thread.repliesView, R.id.tv_comment_content).contains("Thanks Bob"));
        return thread;
    }

    @Test
    public void aCommentsThreadShowsItsRepliesAndSendsANewOne() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        CommentDetailActivity thread = openSoCuteThread(token);
        // nanoTime makes the text unique, so no check can match a reply left on the same backend
        // by an earlier run.
        String reply = "Reply " + System.nanoTime();
        thread.commentInput.setText(reply);
        thread.sendButton.performClick();
        TestSupport.waitUntil("the new reply", () -> DiscoverFragmentTest.rowTexts(thread.repliesView, R.id.tv_comment_content).contains(reply));
        // A successful send clears the input.
        assertEquals("", thread.commentInput.getText().toString());
        // Reads page 1, size 100, back from the server to confirm the reply was stored and not
        // only shown on screen.
        assertTrue(NetworkManager.getApi().getCommentReplies(token, thread.commentId, 1, 100).execute().body().getData().getRecords()
                .stream().anyMatch(r -> reply.equals(r.getText())));
    }

    @Test
    public void aReplyFromThePostNamesTheCommentsAuthorInItsThread() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        ArtworkDetailActivity post = ArtworkDetailActivityTest.open("10003", ArtworkDetailActivityTest.postId(token, "Sketch of a cat"));
        TestSupport.waitUntil("the comments", () -> DiscoverFragmentTest.row(post.rvComments, R.id.tv_comment_content, "Lovely lines") != null);
        // The reply count view opens the reply popup on the post screen itself, not the thread.
        DiscoverFragmentTest.row(post.rvComments, R.id.tv_comment_content, "Lovely lines").findViewById(R.id.ll_reply_count).performClick();
        String reply = "Reply " + System.nanoTime();
        ((EditText) MomentsActivityTest.popupButton(R.id.et_reply_content)).setText(reply);
        MomentsActivityTest.popupButton(R.id.btn_send).performClick();
        // Waits for a count of "1", which holds only while this is the comment's sole reply.
        TestSupport.waitUntil("the reply counted", () -> "1".equals(((TextView) DiscoverFragmentTest.row(post.rvComments,
                R.id.tv_comment_content, "Lovely lines").findViewById(R.id.tv_reply_count)).getText().toString()));

        DiscoverFragmentTest.row(post.rvComments, R.id.tv_comment_content, "Lovely lines").findViewById(R.id.click_overlay).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        TestSupport.waitUntil("the reply", () -> DiscoverFragmentTest.row(thread.repliesView, R.id.tv_comment_content, reply) != null);
        // In the thread, the reply row names the parent comment's author with an @ prefix.
        assertEquals("@Alice", ((TextView) DiscoverFragmentTest.row(thread.repliesView, R.id.tv_comment_content, reply)
                .findViewById(R.id.tv_parent_name)).getText().toString());
    }

    @Test
    public void pullingTheThreadDownShowsAReplySentMeanwhile() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        CommentDetailActivity thread = openSoCuteThread(token);
        // a reply sent from another device while the thread is open
        String reply = "Reply " + System.nanoTime();
        // Sent through the API, not the screen, so the open thread can only learn of it by
        // reloading. The request carries the post id, text, parent comment id and author id as
        // read from the thread.
        NetworkManager.getApi().addComment(token, new AddCommentRequest(thread.postId, reply, thread.commentId, thread.authorUserId)).execute();

        // Starts the pull-to-refresh as a user's pull would, which reloads the replies.
        thread.refreshLayout.autoRefresh();
        TestSupport.waitUntil("the new reply", () -> DiscoverFragmentTest.rowTexts(thread.repliesView, R.id.tv_comment_content).contains(reply));
    }
}
