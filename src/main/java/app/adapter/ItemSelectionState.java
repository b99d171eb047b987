package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;
import app.collect.ArtworkItemClickListener;

import java.util.ArrayList;

/**
 * Adapter laid out as a two-column grid. PublishItemHolder binds each row, with this adapter
 * passed in.
 */
public final class ItemSelectionState extends BaseAdapter2 {

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new androidx.recyclerview.widget.PostGridSpanLookup(1));
        return layoutManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PublishItemHolder(this, parent);
    }

  public ArrayList items;
  /** Whether the list is in multi-select mode (rows show a check box). */
  public boolean selectMode;
  /** Told when a row is tapped outside select mode. */
  public ArtworkItemClickListener clickListener;
  /** The positions checked in select mode. */
  public ArrayList selectedPositions = new ArrayList();


    public ItemSelectionState(Context context) {
        super(context);
    }
}
