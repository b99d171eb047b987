/*
 * Signs in through TestSupport, sets up follows directly through the API, then opens
 * MyFriendsActivity on its follow tab and checks the pager's fragments against what the server
 * reports. Rows are found by their tv_name text with the DiscoverFragmentTest helpers, and every
 * check waits because the fragments load asynchronously. Server state is read back through the
 * same API with the same token, to confirm that a tap in the list changed it there too.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import app.collect.DiscoverFragmentTest;
import app.collect.FollowListFragment;
import app.collect.FollowListFragment2;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.FollowRequest;
import com.guangshen.beambox.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: the follow list shows whom I follow and unfollows from a row; the fans page shows who follows me. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsActivityTest {

    @Test
    public void theFollowListUnfollowsFromARowAndTheFansPageShowsMyFans() throws Exception {
        // Each sign-in returns that account's token: the first account follows user 10002 and the
        // second follows 10003, and the later checks read the server with the second account's
        // token.
        String alice = TestSupport.signIn("13800000001", "123456");
        NetworkManager.getApi().follow(alice, new FollowRequest("1", "10002")).execute();
        String bob = TestSupport.signIn("13800000002", "password");
        NetworkManager.getApi().follow(bob, new FollowRequest("1", "10003")).execute();

        Application app = RuntimeEnvironment.getApplication();
        // start only queues the intent; the test takes it from the shadow application and builds
        // the activity itself, so the screen gets exactly the extras start wrote.
        MyFriendsActivity.start(app, "follow");
        Intent intent = shadowOf(app).getNextStartedActivity();
        MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
        FollowListFragment follows = (FollowListFragment) screen.mPagerAdapter.fragments.get(0);
        // recyclerView stays null until the fragment has created its view, which is why the wait
        // checks for null as well.
        TestSupport.waitUntil("Carol among my follows", () -> follows.recyclerView != null
                && DiscoverFragmentTest.row(follows.recyclerView, R.id.tv_name, "Carol") != null);
        // The header must read my_string_19 formatted with the server's total; a page size of 100
        // lets one call cover the whole list.
        int count = NetworkManager.getApi().getMyFriendsRelationList(bob, 1, 100, "follow", "").execute().body().getData().getTotal();
        assertEquals(screen.getString(R.string.my_string_19, count), follows.typeText.getText().toString());

        // tv_fans_status is the row's follow button, and tapping it on a followed user unfollows
        // them and removes the row.
        DiscoverFragmentTest.row(follows.recyclerView, R.id.tv_name, "Carol").findViewById(R.id.tv_fans_status).performClick();
        TestSupport.waitUntil("Carol's row gone", () -> DiscoverFragmentTest.row(follows.recyclerView, R.id.tv_name, "Carol") == null);
        // The server, not just the list, must record the unfollow.
        assertFalse(NetworkManager.getApi().getUserProfile(bob, "10003").execute().body().getData().getFollow());

        // Moving to the second page is what loads the fans fragment, which is expected to show the
        // follow of 10002 made by the first account.
        screen.mViewPager.setCurrentItem(1);
        FollowListFragment2 fans = (FollowListFragment2) screen.mPagerAdapter.fragments.get(1);
        TestSupport.waitUntil("Alice among my fans", () -> fans.recyclerView != null
                && DiscoverFragmentTest.row(fans.recyclerView, R.id.tv_name, "Alice") != null);
    }

    @Test
    public void aSearchNarrowsTheFollowListToTheMatchingNames() throws Exception {
        String bob = TestSupport.signIn("13800000002", "password");
        NetworkManager.getApi().follow(bob, new FollowRequest("1", "10001")).execute();
        NetworkManager.getApi().follow(bob, new FollowRequest("1", "10003")).execute();
        MyFriendsActivity.start(RuntimeEnvironment.getApplication(), "follow");
        MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        FollowListFragment follows = (FollowListFragment) screen.mPagerAdapter.fragments.get(0);
        // Both follows must be loaded before searching, or a one-row result could come from a load
        // that had not finished.
        TestSupport.waitUntil("both follows", () -> follows.recyclerView != null
                && DiscoverFragmentTest.rowTexts(follows.recyclerView, R.id.tv_name).containsAll(List.of("Alice", "Carol")));
        // Typing alone does not filter; the search runs on the IME search action, and the
        // lower-case query must still match the capitalised name.
        screen.mEtSearch.setText("car");
        screen.mEtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // equals rather than containsAll, because the other follow must be gone from the list.
        TestSupport.waitUntil("only Carol", () -> DiscoverFragmentTest.rowTexts(follows.recyclerView, R.id.tv_name).equals(List.of("Carol")));
    }

    @Test
    public void aPullToRefreshShowsAFollowMadeElsewhere() throws Exception {
        String bob = TestSupport.signIn("13800000002", "password");
        MyFriendsActivity.start(RuntimeEnvironment.getApplication(), "follow");
        MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        FollowListFragment follows = (FollowListFragment) screen.mPagerAdapter.fragments.get(0);
        TestSupport.waitUntil("Alice among my follows", () -> follows.recyclerView != null
                && DiscoverFragmentTest.row(follows.recyclerView, R.id.tv_name, "Alice") != null);
        // The follow is made through the API after the first load, so only a reload can bring it
        // into the list.
        NetworkManager.getApi().follow(bob, new FollowRequest("1", "10003")).execute();
        // autoRefresh starts the same reload that a pull gesture would.
        follows.refreshLayout.autoRefresh();
        TestSupport.waitUntil("Alice and Carol after the refresh", () ->
                DiscoverFragmentTest.rowTexts(follows.recyclerView, R.id.tv_name).containsAll(List.of("Alice", "Carol")));
    }
}
