/*
 * Drives the tag chip strip on the discover screen. Rows are ChipViewHolder chips in a horizontal
 * two-row staggered grid, and clicks arrive through onItemClick. Tapping a normal chip selects it
 * and makes the fragment reload page 1 of posts for that tag and the current keyword. Tapping an
 * enabled chip reshuffles the tags and reloads, but only on tab 0. ChipViewHolder reads
 * selectedPosition while binding to choose the selected style.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.BaseAdapter2;
import app.callback2.ErrorLogger;
import app.collect.DiscoverFragment;
import app.model.TagData;
import app.listener.ItemClickListener;

public final class TagAdapter extends BaseAdapter2 implements ItemClickListener {
    public DiscoverFragment fragment;
    /**
     * Starts at 0; selectPosition keeps it inside the data range.
     */
    public int selectedPosition;

    @Override
    public final void onItemClick(RecyclerView recyclerView, int i) {
        ItemConfig itemConfig = (ItemConfig) getItem(i);
        if (itemConfig != null) {
            if (itemConfig.enabled) {
                // The refresh chip only reshuffles the tags on the first tab
                DiscoverFragment discoverFragment = this.fragment;
                // On any other tab, or when no fragment is set, the tap does nothing.
                if (discoverFragment != null && discoverFragment.tabIndex == 0) {
                    discoverFragment.refreshDisplayedTags();
                    discoverFragment.resetAndLoad();
                    return;
                }
            } else {
                selectPosition(i);
                DiscoverFragment discoverFragment = this.fragment;
                if (discoverFragment != null) {
                    TagData tagData = itemConfig.model;
                    ErrorLogger.log(new StringBuilder("点击了标签："), tagData.name);
                    String tagId = tagData.id;
                    // Paging state is reset before the load, so the results for the new tag start
                    // from page 1.
                    discoverFragment.limitReached = false;
                    discoverFragment.pageIndex = 1;
                    discoverFragment.loadPosts(1, discoverFragment.keyword, tagId);
                }
            }
        }
    }

    public final void selectPosition(int i) {
        int itemCount = getDataCount();
        // With no data, the selection falls back to 0 and no row is notified.
        if (itemCount == 0) {
            this.selectedPosition = 0;
            return;
        }
        // Clamps the index to the list; for example, with 5 items a request for 7 selects 4, and a
        // request for -2 selects 0.
        int max = Math.max(0, Math.min(i, itemCount - 1));
        int previous = this.selectedPosition;
        // Selecting the same chip again still redraws it.
        if (previous == max) {
            notifyItemChanged(max);
            return;
        }
        this.selectedPosition = max;
        // The previous row is redrawn only if it still lies inside the list, since the data may
        // have shrunk.
        if (previous >= 0 && previous < itemCount) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(max);
    }

    @Override
    public final RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Two rows that scroll horizontally.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChipViewHolder(this);
    }

    public TagAdapter(Context context) {
        super(context);
    }
}
