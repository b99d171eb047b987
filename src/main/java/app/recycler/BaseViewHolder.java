/*
 * Base row holder for BaseAdapter2 lists. The constructors either inflate a layout or take a ready
 * view. When an adapter is present, the row view gets this holder as its click listener. onClick
 * then routes each tap, by the view tapped, to the adapter's item or child dispatch with the
 * current adapter position.
 */
package app.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;

/**
 * The base of the app's list rows: inflates its layout for its adapter and binds itself to a
 * position (bind(position), which by default runs bindData(position)).
 *
 * A tap on the row goes to the adapter's item click listener; a holder can hand a tap on one of
 * its child views to the adapter's child click listener with onClick(view) or
 * dispatchChildClick(view).
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** The adapter that made this row (null when made from a bare view). */
    public final BaseAdapter2 adapter;

    public BaseViewHolder(BaseAdapter2 adapter, int layoutId) {
        // Uses the adapter's RecyclerView as parent for layout params but does not attach the
        // view, because RecyclerView attaches rows itself.
        this(adapter, inflate(adapter, layoutId, adapter.recyclerView));
    }

    public BaseViewHolder(BaseAdapter2 adapter, int layoutId, ViewGroup parent) {
        this(adapter, inflate(adapter, layoutId, parent));
    }

    public BaseViewHolder(BaseAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Only a row backed by an adapter listens for taps; a holder built from a bare view never
        // receives itemView clicks.
        if (adapter != null) {
            itemView.setOnClickListener(this);
        }
    }

    public BaseViewHolder(View itemView) {
        this(null, itemView);
    }

    private static View inflate(BaseAdapter2 adapter, int layoutId, ViewGroup parent) {
        return LayoutInflater.from(adapter.context).inflate(layoutId, parent, false);
    }

    /** Shows the item at position; by default runs bindData(position). */
    public void bind(int position) {
        bindData(position);
    }

    public void bindData(int position) {
    }

    public View getItemView() {
        return itemView;
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }

    /** The row's position in the adapter, or RecyclerView.NO_POSITION when it has none. */
    public int getViewHolderPosition() {
        return getBindingAdapterPosition();
    }

    /** The whole row tapped: item click; a child view tapped: child click. */
    @Override
    public void onClick(View view) {
        if (adapter == null) {
            return;
        }
        // The position is read at tap time, so it can be RecyclerView.NO_POSITION for a row that
        // is no longer bound. It is passed on as is.
        int position = getViewHolderPosition();
        // Any view other than the row itself counts as a child, so subclasses can register this
        // holder on their child views.
        if (view == itemView) {
            adapter.dispatchItemClick(position);
        } else {
            adapter.dispatchChildClick(position, view);
        }
    }

    /** Hands a tap on a child view of this row to the adapter's child click listener. */
    public void dispatchChildClick(View view) {
        if (adapter != null) {
            adapter.dispatchChildClick(getViewHolderPosition(), view);
        }
    }
}
