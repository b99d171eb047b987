/*
 * Opens the artwork detail screen when a row in the discover fragment's post list is tapped. The
 * tapped position is looked up in the fragment's postingAdapter, and that record's user id and
 * post id are passed on along with the fragment's lastQuery.
 */
package app.collect;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.network.model.PostingsListDataV1Response;
import com.example.nn20.utils.KLog;

import app.listener.ItemClickListener;

public final class ArtworkClickListener implements ItemClickListener {
    public final DiscoverFragment fragment;

    public ArtworkClickListener(DiscoverFragment discoverFragment) {
        this.fragment = discoverFragment;
    }

    @Override
    public final void onItemClick(RecyclerView view, int position) {
        KLog.b("点击了，position：" + position);
        DiscoverFragment discoverFragment = this.fragment;
        // The cast expects every item in postingAdapter to be a RecordsDTO.
        PostingsListDataV1Response.DataDTO.RecordsDTO dataDTO = (PostingsListDataV1Response.DataDTO.RecordsDTO) discoverFragment.postingAdapter.getItem(position);
        // lastQuery is read at click time, so the detail screen gets whatever query the fragment
        // holds when the tap happens.
        ArtworkDetailActivity.start(discoverFragment.requireContext(), discoverFragment.lastQuery, dataDTO.getUserInfo().getUserId(), dataDTO.getPostId(), 1, false);
    }

}
