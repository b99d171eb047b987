/*
 * Checks the discover tab under Robolectric against the server. discoverPage opens the tab and
 * waits for the server's tags, and settle lets in-flight posts answers land. The public rowTexts
 * and row helpers, which the other tests in this package also use, find rows by their shown text.
 */
package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.TestSupport;
import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.MainActivity;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: the discover tab of the main screen shows the posts feed, by tag; a post opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    /** Lays a list out as on screen and gives the text of view id in each row. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        // An exact 20000-pixel square measure and layout make the list bind as many rows as fit,
        // so rows far down are read without scrolling; each call lays the list out again.
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // A row that lacks the view gives null, which keeps each text at its child's index.
            texts.add(t == null ? null : t.getText().toString());
        }
        return texts;
    }

    /** The row of a list whose view id shows this text. */
    public static View row(RecyclerView list, int id, String text) {
        // Finds the first match only; null when no bound row shows the text, which callers use to
        // check that a row is gone.
        int i = rowTexts(list, id).indexOf(text);
        return i < 0 ? null : list.getChildAt(i);
    }

    /**
     * The discover tab of a new main screen once the server's tags have replaced the local list, which
     * reloads the first tag (the server lists 其他, id 5, fifth; the local list has it last).
     */
    private static DiscoverFragment discoverPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_discover).performClick();
        TestSupport.waitUntil("the discover page", () -> main.currentFragment instanceof DiscoverFragment);
        DiscoverFragment page = (DiscoverFragment) main.currentFragment;
        // Checking the size first keeps get(4) from throwing while the list is shorter.
        TestSupport.waitUntil("the server's tags", () -> page.allTags.size() > 4 && "5".equals(page.allTags.get(4).id));
        return page;
    }

    /** Lets the answers to the posts requests sent so far come in; they can come in any order. */
    private static void settle() {
        // A fixed 3000 ms, not a condition, because a late answer could replace the list after any
        // check had passed.
        long settled = System.currentTimeMillis() + 3000;
        TestSupport.waitUntil("the answers so far", () -> System.currentTimeMillis() > settled);
    }

    @Test
    public void latestTabShowsTheFirstTagsPostsAnotherTagItsOwnAndAPostOpensItsDetail() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        DiscoverFragment page = discoverPage();
        // The latest tab lists the first tag's posts; settle lets every answer arrive before the
        // post is looked for.
        page.latestTabLayout.performClick();
        settle();
        assertNotNull(row(page.postingsList, R.id.tv_title, "Polly in the sun"));

        // The wait needs the new tag's post present and the first tag's post gone, showing the
        // list was replaced rather than appended to.
        row(page.tagList, R.id.tv_tag, "卡通").performClick();
        TestSupport.waitUntil("the 卡通 posts", () -> rowTexts(page.postingsList, R.id.tv_title).contains("Sketch of a cat")
                && !rowTexts(page.postingsList, R.id.tv_title).contains("Polly in the sun"));
        // Name and title are read at the same index, so both come from one card.
        assertEquals("Carol", rowTexts(page.postingsList, R.id.tv_name).get(rowTexts(page.postingsList, R.id.tv_title).indexOf("Sketch of a cat")));
        assertEquals(View.GONE, page.noDataLayout.getVisibility());

        row(page.postingsList, R.id.tv_title, "Sketch of a cat").performClick();
        // Read without waiting, so the click must start the detail screen at once; get consumes
        // the intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ArtworkDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10003", next.getStringExtra("avatarUserId"));
        // The captured intent builds the detail screen, whose tag chips must include the tag
        // chosen above.
        ArtworkDetailActivity detail = Robolectric.buildActivity(ArtworkDetailActivity.class, next).setup().get();
        TestSupport.waitUntil("the post's tag chips", () -> detail.tagAdapter.getData().contains("卡通"));
    }

    @Test
    public void aSearchShowsTheMatchingPostsOfAllTagsAndTheNoDataViewWhenNoneMatch() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        DiscoverFragment page = discoverPage();
        // Settling first keeps answers to the opening feed from replacing the search result.
        settle();

        page.searchInput.setText("bird");
        // setText alone doesn't search; the search editor action does.
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil("the match", () -> rowTexts(page.postingsList, R.id.tv_title).contains("Dancing bird")
                && !rowTexts(page.postingsList, R.id.tv_title).contains("Polly in the sun"));

        page.searchInput.setText("no such post anywhere");
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil("the no-data view", () -> page.noDataLayout.getVisibility() == View.VISIBLE);
        // No match leaves the adapter with zero items and shows the no-data view.
        assertEquals(0, page.postingAdapter.getItemCount());
    }
}
