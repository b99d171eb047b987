/*
 * Keeps a StickerTabAdapter's layout and selection in step with its data. On a full change, an
 * insertion or a removal, it rebuilds the layout manager so the span count matches the new tab
 * count, and after a removal it also shifts the selected index. Range-change notifications are
 * ignored because they leave the count unchanged. Mode 0 and any other mode run the same steps,
 * and adapter must be a StickerTabAdapter or the casts throw.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;

public final class TabDataObserver extends RecyclerView.AdapterDataObserver {

  public final int mode;
  public final BaseAdapter2 adapter;

  public TabDataObserver (BaseAdapter2 adapter, int type) {
    this.mode = type;
    this.adapter = adapter;
  }

  @Override
  public void onChanged() {
    // notifyDataSetChanged, which StickerTabAdapter calls on each tab change, also arrives here.
    switch (this.mode) {
      case 0:
        this.applyLayoutManager();
        break;
      default:
        this.applyLayoutManagerAlt();
        break;
    }
  }

  @Override
  public void onItemRangeChanged(int start, int count, Object payload) {
  }

  @Override
  public void onItemRangeInserted(int start, int count) {
    switch (this.mode) {
      case 0:
        this.applyLayoutManager();
        break;
      default:
        this.applyLayoutManagerAlt();
        break;
    }
  }

  @Override
  public void onItemRangeChanged(int start, int count) {
  }

  @Override
  public void onItemRangeRemoved(int start, int count) {
    switch (this.mode) {
      case 0: {
        this.applyLayoutManager();
        StickerTabAdapter stickerTabAdapter = (StickerTabAdapter) this.adapter;

        // A selection after the removed range shifts back by count; a removed selection moves to the
        // tab before the range, or to the first tab.
        if (stickerTabAdapter.selectedPosition >= start + count) {
          // Example with six tabs: removing 2 tabs from index 1 moves a selection at 4 to 2 and a
          // selection at 2 to 0, while a selection at 0 stays put.
          stickerTabAdapter.setSelectedPosition(stickerTabAdapter.selectedPosition - count);
        } else if (stickerTabAdapter.selectedPosition >= start) {
          // Removing the first tab while it is selected gives max(0, -1) = 0, which equals the
          // current index, so setSelectedPosition does nothing.
          stickerTabAdapter.setSelectedPosition(Math.max(0, start - 1));
        }
        break;
      }
      default: {
        this.applyLayoutManagerAlt();
        StickerTabAdapter stickerTabAdapter = (StickerTabAdapter) this.adapter;

        if (stickerTabAdapter.selectedPosition >= start + count) {
          stickerTabAdapter.setSelectedPosition(stickerTabAdapter.selectedPosition - count);
        } else if (stickerTabAdapter.selectedPosition >= start) {
          stickerTabAdapter.setSelectedPosition(Math.max(0, start - 1));
        }
      }
    }
  }

  public void applyLayoutManager() {
    StickerTabAdapter stickerTabAdapter = (StickerTabAdapter) this.adapter;
    // Done only when useGrid is set and the adapter is attached to a RecyclerView; the new
    // manager's span count is the current tab count, so 3 tabs plus 1 inserted gives 4 spans.
    if (stickerTabAdapter.useGrid) {
      RecyclerView rv = stickerTabAdapter.recyclerView;
      if (rv != null) {
        RecyclerView.LayoutManager wl = stickerTabAdapter.createLayoutManager(stickerTabAdapter.context);
        rv.setLayoutManager(wl);
      }
    }
  }

  public void applyLayoutManagerAlt() {
    StickerTabAdapter stickerTabAdapter = (StickerTabAdapter) this.adapter;
    if (stickerTabAdapter.useGrid) {
      RecyclerView rv = stickerTabAdapter.recyclerView;
      if (rv != null) {
        RecyclerView.LayoutManager wl = stickerTabAdapter.createLayoutManager(stickerTabAdapter.context);
        rv.setLayoutManager(wl);
      }
    }
  }

  private void ignoreRangeChanged(int start, int count, Object payload) {
  }

  private void ignoreRangePayload(int start, int count, Object payload) {
  }

  private void ignoreRangeInserted(int start, int count) {
  }

  private void ignoreRangeMoved(int start, int count) {
  }
}
