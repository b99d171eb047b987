package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.example.nn20.TestSupport;
import com.example.nn20.activity.ArtworkDetailActivityTest;
import com.example.nn20.activity.MainActivity;
import com.example.nn20.activity.MomentsActivityTest;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AiPublishPostRequest;
import com.example.nn20.network.model.CollectStikerRequest;
import com.guangshen.beambox.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the works tab shows my posts and my collections; picked collections are uncollected from the delete sheet. */
@RunWith(RobolectricTestRunner.class)
public class WallSelectFragmentTest {

    @Test
    public void worksTabShowsMyPostsAndCollectionsAndUncollectsThePicked() throws Exception {
        // signIn goes through TestSupport.backend(), so the server is seeded again for this test;
        // the returned token is used for the direct API calls below.
        String bob = TestSupport.signIn("13800000002", "password");
        String polly = ArtworkDetailActivityTest.postId(bob, "Polly in the sun");
        // Both collections are made on the server before the page is built, so the collections tab
        // lists them on its first load.
        NetworkManager.getApi().collectPost(bob, polly, new CollectStikerRequest("1")).execute();
        NetworkManager.getApi().collectPost(bob, ArtworkDetailActivityTest.postId(bob, "Sketch of a cat"), new CollectStikerRequest("1")).execute();

        WallSelectFragment wall = worksPage();
        PostListFragment works = (PostListFragment) wall.pagerAdapter.fragments.get(0);
        // recyclerView is checked for null first because the fragment's view may not exist yet;
        // waitUntil re-checks after each 100 ms round of the main looper.
        TestSupport.waitUntil("my post", () -> works.recyclerView != null
                && DiscoverFragmentTest.row(works.recyclerView, R.id.tv_title, "Dancing bird") != null);

        CollectFragment collects = collections(wall);

        // Tapping selectText comes before the row taps and brings up the popup whose ll_delete
        // button is taken here for later.
        wall.selectText.performClick();
        android.view.View delete = MomentsActivityTest.popupButton(R.id.ll_delete);
        // Only "Polly in the sun" is picked, so the delete must leave "Sketch of a cat" in the
        // list.
        DiscoverFragmentTest.row(collects.recyclerView, R.id.tv_title, "Polly in the sun").findViewById(R.id.iv_discover).performClick();
        delete.performClick();
        // Both halves are needed: a list that emptied entirely would also lack "Polly in the sun".
        TestSupport.waitUntil("the uncollected post gone", () -> DiscoverFragmentTest.row(collects.recyclerView, R.id.tv_title, "Polly in the sun") == null
                && DiscoverFragmentTest.row(collects.recyclerView, R.id.tv_title, "Sketch of a cat") != null);
        // The list change alone doesn't prove the uncollect reached the server, so the post's
        // collect flag is read back.
        assertFalse(NetworkManager.getApi().getPostDetails(bob, polly).execute().body().getData().getPostInfo().getCollect());
    }

    @Test
    public void aPickedWorkIsDeletedFromTheDeleteSheetAndALaterUncollectLeavesMyPostsAlone() throws Exception {
        String bob = TestSupport.signIn("13800000002", "password");
        // The nanoTime suffix makes the title unique, so a row with it can only be the post
        // published here.
        String title = "Work " + System.nanoTime();
        NetworkManager.getApi().publishAiPost(bob, new AiPublishPostRequest("jpg", title, "to delete",
                List.of(TestSupport.backend().baseUrl() + "files/none/a.png"), null, "3", List.of())).execute();
        String id = ArtworkDetailActivityTest.postId(bob, title);
        String polly = ArtworkDetailActivityTest.postId(bob, "Polly in the sun");
        NetworkManager.getApi().collectPost(bob, polly, new CollectStikerRequest("1")).execute();
        NetworkManager.getApi().collectPost(bob, ArtworkDetailActivityTest.postId(bob, "Sketch of a cat"), new CollectStikerRequest("1")).execute();
        // A snapshot of the account's post ids, taken before any delete, which the final assertion
        // compares against.
        List<String> mine = MomentsActivityTest.postIds(bob, "10002");

        WallSelectFragment wall = worksPage();
        PostListFragment works = (PostListFragment) wall.pagerAdapter.fragments.get(0);
        TestSupport.waitUntil("my new work", () -> works.recyclerView != null
                && DiscoverFragmentTest.row(works.recyclerView, R.id.tv_title, title) != null);

        wall.selectText.performClick();
        android.view.View delete = MomentsActivityTest.popupButton(R.id.ll_delete);
        DiscoverFragmentTest.row(works.recyclerView, R.id.tv_title, title).findViewById(R.id.iv_discover).performClick();
        delete.performClick();
        // The new work must vanish while "Dancing bird" stays, showing only the picked row was
        // deleted.
        TestSupport.waitUntil("the work gone", () -> DiscoverFragmentTest.row(works.recyclerView, R.id.tv_title, title) == null
                && DiscoverFragmentTest.row(works.recyclerView, R.id.tv_title, "Dancing bird") != null);
        assertFalse(MomentsActivityTest.postIds(bob, "10002").contains(id));

        // collections switches the pager to item 1 and waits for both collected rows, which the
        // collect calls above make sure exist.
        CollectFragment collects = collections(wall);
        wall.selectText.performClick();
        android.view.View uncollect = MomentsActivityTest.popupButton(R.id.ll_delete);
        DiscoverFragmentTest.row(collects.recyclerView, R.id.tv_title, "Polly in the sun").findViewById(R.id.iv_discover).performClick();
        DiscoverFragmentTest.row(collects.recyclerView, R.id.tv_title, "Sketch of a cat").findViewById(R.id.iv_discover).performClick();
        uncollect.performClick();
        // Both rows were picked, so both must go.
        TestSupport.waitUntil("both uncollected", () -> DiscoverFragmentTest.row(collects.recyclerView, R.id.tv_title, "Polly in the sun") == null
                && DiscoverFragmentTest.row(collects.recyclerView, R.id.tv_title, "Sketch of a cat") == null);
        assertFalse(NetworkManager.getApi().getPostDetails(bob, polly).execute().body().getData().getPostInfo().getCollect());
        // Uncollecting must not touch the account's own posts: they must equal the snapshot minus
        // the one work deleted earlier.
        assertEquals(mine.stream().filter(p -> !p.equals(id)).toList(), MomentsActivityTest.postIds(bob, "10002"));
    }

    @Test
    public void aPickedWorkStaysCheckedWhenTheListLoadsAgain() throws Exception {
        TestSupport.signIn("13800000002", "password");
        WallSelectFragment wall = worksPage();
        PostListFragment works = (PostListFragment) wall.pagerAdapter.fragments.get(0);
        TestSupport.waitUntil("my post", () -> works.recyclerView != null
                && DiscoverFragmentTest.row(works.recyclerView, R.id.tv_title, "Dancing bird") != null);
        wall.selectText.performClick();
        DiscoverFragmentTest.row(works.recyclerView, R.id.tv_title, "Dancing bird").findViewById(R.id.iv_discover).performClick();
        // The adapter's current list is kept so that the refresh counts as done once getData()
        // returns a different list object.
        List<?> shown = works.adapter.getData();
        works.refreshLayout.autoRefresh();
        TestSupport.waitUntil("the list loaded again", () -> works.adapter.getData() != shown
                && DiscoverFragmentTest.row(works.recyclerView, R.id.tv_title, "Dancing bird") != null);
        // The check icon's drawable is read back through its shadow: the pick must still show
        // checked after the list was rebuilt.
        TestSupport.waitUntil("the pick shown checked", () -> shadowOf(((ImageView) DiscoverFragmentTest.row(works.recyclerView,
                R.id.tv_title, "Dancing bird").findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId() == R.mipmap.icon_checkbox_checked2);
    }

    @Test
    public void anEmptyWorksPageGivesWayToAWorkPublishedMeanwhile() throws Exception {
        // A new account has no posts, so the works page first shows its empty layout.
        String token = TestSupport.signInNewAccount("136");
        PostListFragment works = (PostListFragment) worksPage().pagerAdapter.fragments.get(0);
        TestSupport.waitUntil("the empty page", () -> works.emptyLayout != null && works.emptyLayout.getVisibility() == View.VISIBLE);
        // The work is published while the page is already showing empty, so only the refresh below
        // can bring it in.
        NetworkManager.getApi().publishAiPost(token, new AiPublishPostRequest("jpg", "First work", "new",
                List.of(TestSupport.backend().baseUrl() + "files/none/a.png"), null, "3", List.of())).execute();
        works.refreshLayout.autoRefresh();
        TestSupport.waitUntil("the new work", () -> DiscoverFragmentTest.row(works.recyclerView, R.id.tv_title, "First work") != null);
        // Once the row is present, the empty layout must have been hidden too, not left over the
        // list.
        assertEquals(View.GONE, works.emptyLayout.getVisibility());
    }

    @Test
    public void loadingMoreAfterAShortPageEndsTheList() throws Exception {
        TestSupport.signIn("13800000002", "password");
        PostListFragment works = (PostListFragment) worksPage().pagerAdapter.fragments.get(0);
        TestSupport.waitUntil("my post", () -> works.recyclerView != null
                && DiscoverFragmentTest.row(works.recyclerView, R.id.tv_title, "Dancing bird") != null);
        // A load-more after the first page must end with the adapter's noMoreData flag set.
        works.refreshLayout.autoLoadMore();
        TestSupport.waitUntil("the end of the list", () -> works.adapter.noMoreData);
    }

    /** The main screen's works page. */
    private static WallSelectFragment worksPage() {
        // setup() takes the activity through its lifecycle, so its tab views exist before the
        // works tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_works).performClick();
        TestSupport.waitUntil("the works page", () -> main.currentFragment instanceof WallSelectFragment);
        return (WallSelectFragment) main.currentFragment;
    }

    /** The works page's second tab, once it lists the two posts bob has collected. */
    private static CollectFragment collections(WallSelectFragment wall) {
        // The second page is selected first, so that its fragment creates its view and loads.
        wall.pager.setCurrentItem(1);
        CollectFragment collects = (CollectFragment) wall.pagerAdapter.fragments.get(1);
        TestSupport.waitUntil("my collections", () -> collects.recyclerView != null
                && DiscoverFragmentTest.row(collects.recyclerView, R.id.tv_title, "Polly in the sun") != null
                && DiscoverFragmentTest.row(collects.recyclerView, R.id.tv_title, "Sketch of a cat") != null);
        return collects;
    }
}
