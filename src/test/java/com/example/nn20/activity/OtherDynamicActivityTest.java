/*
 * Follows a user from one of their posts to their profile page and back, checking
 * OtherDynamicActivity and ArtworkDetailActivity against what the API returns for the same token.
 * Posts are found by title through ArtworkDetailActivityTest.postId. Each started intent is taken
 * from the shadow application and built by hand, and waits cover the screens' asynchronous loads.
 * The follow-button checks read the follow state from the server first, so they hold whichever way
 * that state starts.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.network.model.PostDetailsResponeV1;
import com.guangshen.beambox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the author's avatar on a post opens their page, with their profile and posts; its button follows them. */
@RunWith(RobolectricTestRunner.class)
public class OtherDynamicActivityTest {

    @Test
    public void theAuthorsAvatarOpensTheirPageWhereTheButtonFollows() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        // Opens the post detail for the post of user 10003 with this title.
        ArtworkDetailActivity post = ArtworkDetailActivityTest.open("10003", ArtworkDetailActivityTest.postId(token, "Sketch of a cat"));
        TestSupport.waitUntil("the post", () -> "Carol".equals(post.tvCreatorName.getText().toString()));
        post.ivCreatorAvatar.performClick();
        // The avatar tap only starts an intent; the page is built from that intent below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherDynamicActivity.class.getName(), intent.getComponent().getClassName());

        OtherDynamicActivity page = Robolectric.buildActivity(OtherDynamicActivity.class, intent).setup().get();
        TestSupport.waitUntil("the profile", () -> "Carol".equals(page.nicknameText.getText().toString()));
        assertEquals("Draws every day", page.introText.getText().toString());
        // tempMomentList mixes other item types in with the posts, so only RecordsDTO items are
        // counted against the server's post count.
        int posts = NetworkManager.getApi().getUserPosts(token, "10003", 1, 100).execute().body().getData().getRecords().size();
        TestSupport.waitUntil("the posts", () -> page.tempMomentList.stream().filter(o -> o instanceof OthersInfoDetailResponse.DataDTO.RecordsDTO).count() == posts);

        boolean followed = NetworkManager.getApi().getUserProfile(token, "10003").execute().body().getData().getFollow();
        String button = page.editProfileButton.getText().toString();
        // The label depends on the current state: find_string_13 when already followed,
        // find_string_14 otherwise.
        assertEquals(page.getString(followed ? R.string.find_string_13 : R.string.find_string_14), button);
        page.editProfileButton.performClick();
        // Waiting for the label to change and then reading the server shows that the tap toggled
        // the stored follow state, not only the button.
        TestSupport.waitUntil("the follow", () -> !button.equals(page.editProfileButton.getText().toString()));
        assertNotEquals(followed, NetworkManager.getApi().getUserProfile(token, "10003").execute().body().getData().getFollow());
    }

    @Test
    public void aPostOnTheirPageOpensItsDetailWithTheServersCounts() throws Exception {
        String token = TestSupport.signIn("13800000002", "password");
        // keUserId is the extra that names whose page to show, the same extra the avatar intent
        // carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherDynamicActivity.class).putExtra("keUserId", "10003");
        OtherDynamicActivity page = Robolectric.buildActivity(OtherDynamicActivity.class, intent).setup().get();
        String id = ArtworkDetailActivityTest.postId(token, "Sketch of a cat");
        TestSupport.waitUntil("the posts", () -> page.tempMomentList.stream().anyMatch(o -> o instanceof OthersInfoDetailResponse.DataDTO.RecordsDTO r && id.equals(r.getPostId())));
        // Measuring and laying out a 20000-pixel-tall list makes the RecyclerView bind holders for
        // rows far down the list, so findViewHolderForAdapterPosition can find the post.
        page.momentsList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        page.momentsList.layout(0, 0, 1080, 20000);
        // The same predicate as the wait finds the post's adapter position within the mixed list.
        int at = page.tempMomentList.indexOf(page.tempMomentList.stream().filter(o -> o instanceof OthersInfoDetailResponse.DataDTO.RecordsDTO r && id.equals(r.getPostId())).findFirst().get());
        page.momentsList.findViewHolderForAdapterPosition(at).itemView.performClick();
        // The wait only peeks, so the intent is not consumed; getNextStartedActivity then takes
        // it.
        TestSupport.waitUntil("the post screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ArtworkDetailActivity post = Robolectric.buildActivity(ArtworkDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        PostDetailsResponeV1.DataDTO.PostInfoDTO info = NetworkManager.getApi().getPostDetails(token, id).execute().body().getData().getPostInfo();
        // The counts are shown as plain numbers, so they are compared as strings with the server's
        // detail for the same post.
        TestSupport.waitUntil("the server's counts", () -> String.valueOf(info.getCommentCount()).equals(post.tvReplyCount.getText().toString())
                && String.valueOf(info.getCollectCount()).equals(post.tvCollectCount.getText().toString()));
        assertEquals("Sketch of a cat", post.tvArtworkTitle.getText().toString());
        // isCollected must mirror the server's collect flag for this token.
        assertEquals(info.getCollect(), post.isCollected);

        // Its author's avatar opens the author's page, whose button follows them.
        assertEquals("Carol", post.tvCreatorName.getText().toString());
        post.ivCreatorAvatar.performClick();
        Intent theirs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The avatar intent must carry the author's id under keUserId.
        assertEquals("10003", theirs.getStringExtra("keUserId"));
        OtherDynamicActivity author = Robolectric.buildActivity(OtherDynamicActivity.class, theirs).setup().get();
        TestSupport.waitUntil("their profile", () -> "Carol".equals(author.nicknameText.getText().toString()));
        boolean followed = NetworkManager.getApi().getUserProfile(token, "10003").execute().body().getData().getFollow();
        String button = author.editProfileButton.getText().toString();
        author.editProfileButton.performClick();
        TestSupport.waitUntil("the follow", () -> !button.equals(author.editProfileButton.getText().toString()));
        assertNotEquals(followed, NetworkManager.getApi().getUserProfile(token, "10003").execute().body().getData().getFollow());
    }
}
