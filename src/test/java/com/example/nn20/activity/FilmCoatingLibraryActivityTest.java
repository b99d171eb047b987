/*
 * Exercises FilmCoatingLibraryActivity's two pager pages: the cover list (fragment 0) and the
 * collect page (fragment 1). open() signs in and waits until the list holds three covers from the
 * backend. One test taps a cover's image to flip its collect flag, then expects the collect page
 * to list or drop that cover to match. The other tests enter select mode, tick rows, press add and
 * read the string saved under coverSaveData. row() forces a layout so that view holders exist
 * before they are looked up.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.collect.CoverCollectFragment;
import app.collect.CoverListFragment;

import com.example.nn20.TestSupport;
import com.example.nn20.network.model.CoverCollectListResponse;
import com.example.nn20.network.model.CoverListResponse;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 25: the cover (film-coating) library: a tapped cover is collected and shows on the collect page; picked ones are saved. */
@RunWith(RobolectricTestRunner.class)
public class FilmCoatingLibraryActivityTest {

    /**
     * The list is measured and laid out at a fixed 1080x1920 before a view holder is requested; a
     * position not laid out in that area has no holder, and the itemView access then throws.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the collect page's adapter data as collect records and keeps their cover ids in
     * adapter order.
     */
    private static List<String> collected(CoverCollectFragment page) {
        List<String> ids = new ArrayList<>();
        for (Object o : page.adapter.getData()) {
            ids.add(((CoverCollectListResponse.DataDTO.RecordsDTO) o).getCoverId());
        }
        return ids;
    }

    private static FilmCoatingLibraryActivity open() throws Exception {
        TestSupport.signIn("13800000002", "password");
        FilmCoatingLibraryActivity a = Robolectric.buildActivity(FilmCoatingLibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilmCoatingLibraryActivity.class)).setup().get();
        CoverListFragment all = (CoverListFragment) a.pagerAdapter.fragments.get(0);
        TestSupport.waitUntil("the covers", () -> all.adapter != null && all.adapter.getItemCount() == 3);
        return a;
    }

    @Test
    public void tappedCoverIsCollectedAndShowsOnTheCollectPage() throws Exception {
        FilmCoatingLibraryActivity a = open();
        CoverListFragment all = (CoverListFragment) a.pagerAdapter.fragments.get(0);
        CoverListResponse.DataDTO.RecordsDTO sea = (CoverListResponse.DataDTO.RecordsDTO) all.adapter.getItem(1);
        // The flag is kept because the cover may already be collected before the tap; the later
        // checks expect its opposite.
        boolean before = sea.getCollect();
        // the collect page beside it has loaded once (a reload asked for during a load is dropped)
        CoverCollectFragment page = (CoverCollectFragment) a.pagerAdapter.fragments.get(1);
        TestSupport.waitUntil("the collect page's first load", () -> page.adapter != null && !page.loading);
        // The tap goes to the row's image view, not to the row itself.
        row(all.recyclerView, 1).findViewById(R.id.iv_image).performClick();
        TestSupport.waitUntil("the collect answer", () -> sea.getCollect() != before);
        assertEquals(a.getString(R.string.common_operation_succes), ShadowToast.getTextOfLatestToast());

        a.stickerPager.setCurrentItem(1);
        // contains(...) == !before: if the cover was not collected it must now be listed, and if
        // it was, it must be gone.
        TestSupport.waitUntil("the collect page", () -> page.adapter != null && !page.loading
                && collected(page).contains(sea.getCoverId()) == !before);
    }

    /** In select mode the covers of the given rows are tapped in turn, then added; what the screen saved. */
    private static String pickAndAdd(int... rows) throws Exception {
        FilmCoatingLibraryActivity a = open();
        CoverListFragment all = (CoverListFragment) a.pagerAdapter.fragments.get(0);
        a.selectButton.performClick();
        for (int position : rows) {
            // Each tap on the check toggles it, so a row tapped twice ends unticked.
            row(all.recyclerView, position).findViewById(R.id.fl_image_select_check).performClick();
        }
        all.addLayout.performClick();
        assertEquals(a.getString(R.string.common_operation_succes), ShadowToast.getTextOfLatestToast());
        // Read right after the click with no wait, so the save must already be done when add
        // returns.
        return MMKVUtils.getString("coverSaveData", "");
    }

    @Test
    public void pickedCoversAreSaved() throws Exception {
        String saved = pickAndAdd(0);
        // Row 0 is the cover with id C1 and row 1 is C2, as the expectations of both tests show.
        assertTrue(saved, saved.contains("C1") && !saved.contains("C2"));
    }

    @Test
    public void aCoverPickedAgainIsLeftOutAndTheOtherPickIsSaved() throws Exception {
        String saved = pickAndAdd(0, 1, 0);
        // Rows 0, 1, 0: row 0 is ticked and then unticked, leaving only row 1, so C2 is saved and
        // C1 is not.
        assertTrue(saved, saved.contains("C2") && !saved.contains("C1"));
    }
}
