package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.collect.DiscoverFragmentTest;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.guangshen.beambox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: a comment with replies opens its thread, where a reply is sent and shows among the replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    @Test
    public void aCommentsThreadShowsItsRepliesAndSendsANewOne() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        ArtworkDetailActivity post = ArtworkDetailActivityTest.open("10001", ArtworkDetailActivityTest.postId(token, "Polly in the sun"));
        TestSupport.waitUntil("the comments", () -> DiscoverFragmentTest.row(post.rvComments, R.id.tv_comment_content, "So cute!") != null);
        DiscoverFragmentTest.row(post.rvComments, R.id.tv_comment_content, "So cute!").findViewById(R.id.click_overlay).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), intent.getComponent().getClassName());

        CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        TestSupport.waitUntil("the replies", () -> DiscoverFragmentTest.rowTexts(thread.repliesView, R.id.tv_comment_content).contains("Thanks Bob"));
        String reply = "Reply " + System.nanoTime();
        thread.commentInput.setText(reply);
        thread.sendButton.performClick();
        TestSupport.waitUntil("the new reply", () -> DiscoverFragmentTest.rowTexts(thread.repliesView, R.id.tv_comment_content).contains(reply));
        assertEquals("", thread.commentInput.getText().toString());
        assertTrue(NetworkManager.getApi().getCommentReplies(token, thread.commentId, 1, 100).execute().body().getData().getRecords()
                .stream().anyMatch(r -> reply.equals(r.getText())));
    }
}
