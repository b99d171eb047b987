/*
 * Switches a list fragment from its list to its no-data layout. The kind picks which fragment
 * class the object is cast to, and each branch hides recyclerView and shows noDataLayout. It
 * touches views, so it must run on the fragment's UI thread.
 */
package app.task;

import android.view.View;

import app.collect.CoverCollectFragment;
import app.collect.CoverListFragment;
import app.collect.StickerCollectFragment;
import app.collect.StickerListFragment;

/**
 * Shows a list fragment's empty state (the "no data" layout instead of the list) when its first
 * page could not be loaded. The kind says which fragment: 6 CoverListFragment, 7 CoverCollectFragment,
 * 8 StickerListFragment, 9 StickerCollectFragment.
 */
public final class FragmentUiTask implements Runnable {
    public final Object fragment;
    public final int kind;

    public FragmentUiTask(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 6, 7 or 8 falls to the default and is cast to
        // StickerCollectFragment; a fragment whose class does not match its kind makes the cast
        // throw ClassCastException.
        switch (kind) {
            case 6: {
                CoverListFragment f = (CoverListFragment) fragment;
                // GONE rather than INVISIBLE, so the list takes no space and the no-data layout
                // fills the area.
                f.recyclerView.setVisibility(View.GONE);
                f.noDataLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 7: {
                CoverCollectFragment f = (CoverCollectFragment) fragment;
                f.recyclerView.setVisibility(View.GONE);
                f.noDataLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 8: {
                StickerListFragment f = (StickerListFragment) fragment;
                f.recyclerView.setVisibility(View.GONE);
                f.noDataLayout.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                StickerCollectFragment f = (StickerCollectFragment) fragment;
                f.recyclerView.setVisibility(View.GONE);
                f.noDataLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
