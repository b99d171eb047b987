/*
 * Drives StickerLibraryActivity2 against the backend through its pager's first two fragments: page
 * 0 lists all stickers and page 1 the collected ones. It covers selection mode, which saves the
 * picked stickers to the MMKV key "stickerSaveData", and a category button narrowing the list. It
 * also checks that a category chosen while the first pages are held back is not overwritten by
 * their late answers, and that collecting a sticker shows it on the collect page. The row helper
 * lays out a list so that its view holders can be found and tapped.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.collect.StickerCollectFragment;
import app.collect.StickerListFragment;

import backend.BackendServer;

import com.example.nn20.TestSupport;
import com.example.nn20.model.Sticker;
import com.example.nn20.network.model.CollectStikerListResponse;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 25: the sticker library lists the server's stickers; picked ones are added to the saved stickers. */
@RunWith(RobolectricTestRunner.class)
public class StickerLibraryActivity2Test {

    /**
     * Measuring and laying out at a fixed 1080 by 1920 makes the list create holders for its
     * visible rows; findViewHolderForAdapterPosition returns null for a position that was not laid
     * out, and then itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickedStickersAreAddedToTheSavedOnes() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        StickerLibraryActivity2 a = Robolectric.buildActivity(StickerLibraryActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerLibraryActivity2.class)).setup().get();
        StickerListFragment all = (StickerListFragment) a.pagerAdapter.fragments.get(0);
        TestSupport.waitUntil("the stickers", () -> all.adapter != null && all.adapter.getItemCount() == 4);

        // Select mode turns the button's text to cancel and shows the bottom bar with the add
        // action.
        a.selectButton.performClick();
        assertEquals(a.getString(R.string.common_cancel), a.selectButton.getText().toString());
        assertEquals(View.VISIBLE, all.bottomLayout.getVisibility());
        // Rows 1 and 2 are checked, so S2 and S3 must be saved and S1, left unchecked, must not.
        row(all.recyclerView, 1).findViewById(R.id.fl_image_select_check).performClick();
        row(all.recyclerView, 2).findViewById(R.id.fl_image_select_check).performClick();
        all.addLayout.performClick();

        assertEquals(a.getString(R.string.common_operation_succes), ShadowToast.getTextOfLatestToast());
        String saved = MMKVUtils.getString("stickerSaveData", "");
        // The saved string is the failure message, so a mismatch shows what was stored.
        assertTrue(saved, saved.contains("S2") && saved.contains("S3") && !saved.contains("S1"));
    }

    @Test
    public void categoryButtonShowsThatCategoryOnly() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        StickerLibraryActivity2 a = Robolectric.buildActivity(StickerLibraryActivity2.class).setup().get();
        StickerListFragment all = (StickerListFragment) a.pagerAdapter.fragments.get(0);
        TestSupport.waitUntil("the stickers", () -> all.adapter != null && all.adapter.getItemCount() == 4);
        a.lovelyButton.performClick();
        // Waiting for loading to end as well keeps a stale count of 2 from passing before the
        // category answer has come in.
        TestSupport.waitUntil("the lovely stickers", () -> !all.loading && all.adapter.getItemCount() == 2);
        assertEquals("S1", ((Sticker) all.adapter.getItem(0)).getStickerIdentifier());
        assertEquals("S2", ((Sticker) all.adapter.getItem(1)).getStickerIdentifier());
        assertEquals(a.getString(R.string.home_string_5), a.firstCategoryName);
    }

    @Test
    public void aCategoryPickedWhileTheFirstPageLoadsShowsThatCategoryOnly() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        BackendServer backend = TestSupport.backend();
        Runnable seed = backend.beforeEachRequest;
        AtomicBoolean slow = new AtomicBoolean(true);
        CountDownLatch answer = new CountDownLatch(1);
        // The original hook still runs first; while slow is true each request then blocks on the
        // latch, so the screen's first page requests stay unanswered.
        backend.beforeEachRequest = () -> { // the screen's first requests are answered late
            seed.run();
            if (slow.get()) {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        try {
            StickerLibraryActivity2 a = Robolectric.buildActivity(StickerLibraryActivity2.class).setup().get();
            StickerListFragment all = (StickerListFragment) a.pagerAdapter.fragments.get(0);
            StickerCollectFragment collected = (StickerCollectFragment) a.pagerAdapter.fragments.get(1);
            // Both fragments must report loading, that is both first requests are in flight,
            // before the category is picked.
            TestSupport.waitUntil("the first pages asked for", () -> all.loading && collected.loading);
            Thread.sleep(500); // the requests reach the server
            // Cleared before the tap, so the category request is answered at once and only the
            // earlier requests stay blocked.
            slow.set(false);
            a.lovelyButton.performClick();
            TestSupport.waitUntil("the lovely stickers", () -> !all.loading && all.adapter.getItemCount() == 2);
            // Releasing the latch lets the held first-page answers return after the category list
            // has been shown; the checks below require that they did not replace it.
            answer.countDown();
            Thread.sleep(1000); // the late answers come back
            TestSupport.waitUntil("the late answers", () -> !collected.loading);
            assertEquals(List.of("S1", "S2"), List.of(((Sticker) all.adapter.getItem(0)).getStickerIdentifier(),
                    ((Sticker) all.adapter.getItem(1)).getStickerIdentifier()));
            assertEquals(2, all.adapter.getItemCount());
        } finally {
            // Counted down again and the hook restored in any case, so no request thread stays
            // blocked and later tests get the plain backend.
            answer.countDown();
            backend.beforeEachRequest = seed;
        }
    }

    @Test
    public void tappedStickerIsCollectedAndShowsOnTheCollectPage() throws Exception {
        // Uses the second account, and row 3 holds S4; its collect flag before the tap is read
        // first.
        TestSupport.signIn("13800000002", "password");
        StickerLibraryActivity2 a = Robolectric.buildActivity(StickerLibraryActivity2.class).setup().get();
        StickerListFragment all = (StickerListFragment) a.pagerAdapter.fragments.get(0);
        TestSupport.waitUntil("the stickers", () -> all.adapter != null && all.adapter.getItemCount() == 4);
        Sticker wow = (Sticker) all.adapter.getItem(3);
        boolean before = wow.getCollect();
        // the collect page beside it has loaded once
        StickerCollectFragment page = (StickerCollectFragment) a.pagerAdapter.fragments.get(1);
        // The collect page must finish its first load before the tap, so the load checked
        // afterwards is a later one.
        TestSupport.waitUntil("the collect page's first load", () -> page.adapter != null && !page.loading);
        row(all.recyclerView, 3).findViewById(R.id.iv_image).performClick();
        TestSupport.waitUntil("the collect answer", () -> wow.getCollect() != before);

        a.viewPager.setCurrentItem(1);
        // S4 must be on the collect page exactly when it was not collected before the tap, so the
        // check holds whichever state it started in.
        TestSupport.waitUntil("the collect page", () -> page.adapter != null && !page.loading
                && collected(page).contains("S4") == !before);
    }

    /**
     * Reads the collect page's adapter rows as RecordsDTO and returns their sticker ids in list
     * order.
     */
    private static List<String> collected(StickerCollectFragment page) {
        List<String> ids = new ArrayList<>();
        for (Object o : page.adapter.getData()) {
            ids.add(((CollectStikerListResponse.DataDTO.RecordsDTO) o).getStikerId());
        }
        return ids;
    }
}
