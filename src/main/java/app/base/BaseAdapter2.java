/*
 * Keeps the items in a raw List and turns every change into the narrowest RecyclerView
 * notification it can. setData and clearData redraw everything; addData, addItem, setItem and
 * removeAt report only the range they touch. Reads go through getDataCount and getItem, which
 * treat a null list or a bad position as empty or null instead of throwing. The recyclerView field
 * is set on attach and cleared on detach, and dispatchItemClick passes it to the listener, so the
 * listener gets null while the adapter is detached. Many public methods just forward to one of
 * these core methods.
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.listener.ItemClickListener;
import app.listener.OnChildClickListener;
import app.recycler.BaseViewHolder;

/**
 * The base of the app's list adapters: a list of items of any kind, shown by the view holders
 * that the subclass makes in onCreateViewHolder (BaseViewHolder, which binds itself).
 *
 * When attached to a RecyclerView without a layout manager it gives it createLayoutManager()'s
 * (a vertical list unless the subclass says otherwise). A tap on a row goes to the item click
 * listener; holders send taps on their child views to the child click listener.
 */
public abstract class BaseAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /** The items shown, in order. */
    public List dataList = new ArrayList();
    /** The list this adapter is attached to (null before). */
    public RecyclerView recyclerView;
    /** Set by the list pages when the server has no further page. */
    public boolean noMoreData;
    /** Told when a row is tapped. */
    public ItemClickListener itemClickListener;
    /** Told when a child view of a row is tapped. */
    public OnChildClickListener childClickListener;
    /** Another row action handler some screens set; read by the holders that use it. */
    public Object itemListener;

    public BaseAdapter2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(int id) {
        return context.getString(id);
    }

    public String getString(int id, Object... formatArgs) {
        return context.getString(id, formatArgs);
    }

    // ---- data ----

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public int getDataCount() {
        // A null list counts as 0 items, so all the count methods below give 0 as well.
        return dataList == null ? 0 : dataList.size();
    }

    public int getCount() {
        return getDataCount();
    }

    public int getDataSize() {
        return getDataCount();
    }

    /** The number of images shown (same as getDataCount(), for image lists). */
    public int getImageCount() {
        return getDataCount();
    }

    /** The number of devices shown (same as getDataCount(), for device lists). */
    public int getDeviceCount() {
        return getDataCount();
    }

    /** The number of items shown (same as getDataCount()). */
    public int getTotalCount() {
        return getDataCount();
    }

    public List getData() {
        return dataList;
    }

    /** Replaces all items (a copy of the list is kept) and redraws. */
    @SuppressWarnings("unchecked")
    public void setData(List data) {
        // Copying means later changes to the caller's list never reach the adapter without a
        // notification. Null data gives an empty list.
        List copy = new ArrayList();
        if (data != null) {
            copy.addAll(data);
        }
        dataList = copy;
        notifyDataSetChanged();
    }

    /** Adds the items at the end. */
    @SuppressWarnings("unchecked")
    public void addData(Collection data) {
        // Empty or null input returns before any notification.
        if (data == null || data.isEmpty()) {
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList();
        }
        // start is the size before the insert. For example, 5 items plus 3 new ones notify the
        // range (5, 3).
        int start = dataList.size();
        dataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /** Adds the items at the end (same as addData). */
    public void addItems(Collection items) {
        addData(items);
    }

    /** Adds one item at the end. */
    @SuppressWarnings("unchecked")
    public void addData(Object item) {
        // Java picks the overload by static type, so a collection passed as Object lands here.
        // This check still sends it to the bulk path instead of adding it as a single item.
        if (item instanceof Collection) {
            addData((Collection) item);
            return;
        }
        addItem(item);
    }

    @SuppressWarnings("unchecked")
    public void addItem(Object item) {
        if (dataList == null) {
            dataList = new ArrayList();
        }
        dataList.add(item);
        notifyItemInserted(dataList.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public void addItem(int position, Object item) {
        if (dataList == null) {
            dataList = new ArrayList();
        }
        // An out-of-range position becomes an append. For example, position -1 or 9 on a 4-item
        // list inserts at 4.
        if (position < 0 || position > dataList.size()) {
            position = dataList.size();
        }
        dataList.add(position, item);
        notifyItemInserted(position);
    }

    /** Adds an image at the end (image lists). */
    public void addBitmap(Object bitmap) {
        addItem(bitmap);
    }

    /** Adds an image at the end (image lists). */
    public void addImage(Object bitmap) {
        addItem(bitmap);
    }

    /** The item at position, or null when there is none. */
    public Object getItem(int position) {
        // Positions below 0 or at or past the size give null instead of an
        // IndexOutOfBoundsException.
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    /** The image at position (image lists), or null. */
    public Object getItemBitmap(int position) {
        return getItem(position);
    }

    /** Replaces the item at position and redraws that row. */
    @SuppressWarnings("unchecked")
    public void setItem(int position, Object item) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.set(position, item);
        notifyItemChanged(position);
    }

    /** Puts the image at position (image lists): it replaces the one there, or is added at the end (position = count). */
    public void setItemBitmap(int position, Object bitmap) {
        // A position equal to the count appends. Any other out-of-range position is ignored by
        // setItem.
        if (position == getDataCount()) {
            addItem(bitmap);
            return;
        }
        setItem(position, bitmap);
    }

    /** Removes the item (the first equal one) and closes the gap. */
    public void removeItem(Object item) {
        if (dataList == null) {
            return;
        }
        // indexOf compares with equals, so only the first equal item is removed.
        int position = dataList.indexOf(item);
        if (position >= 0) {
            removeAt(position);
        }
    }

    public void removeAt(int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.remove(position);
        // The rows after the removed one shift down by one, so the rows from position to the end
        // are rebound with their new positions. For example, removing row 2 of 6 leaves 5 items
        // and refreshes the 3 rows from 2.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataList.size() - position);
    }

    /** Removes every item and redraws. */
    public void clearData() {
        // The list is cleared only when it holds items, but the redraw always runs, even for a
        // null list.
        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    /** Removes every item and redraws (same as clearData()). */
    public void clearItems() {
        clearData();
    }

    /** Drops the items and the listeners (the page is going away). */
    public void release() {
        // Unlike clearData, this also drops both click listeners. itemListener and recyclerView
        // are left as they are.
        if (dataList != null) {
            dataList.clear();
        }
        itemClickListener = null;
        childClickListener = null;
        notifyDataSetChanged();
    }

    // ---- listeners ----

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItemListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    public void setChildClickListener(OnChildClickListener listener) {
        setOnChildClickListener(listener);
    }

    /** Tells the item click listener that the row at position was tapped. */
    public void dispatchItemClick(int position) {
        // Taps reported at NO_POSITION are dropped. The listener gets the attached RecyclerView,
        // which is null while the adapter is detached.
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(recyclerView, position);
        }
    }

    /** Tells the child click listener that a child view of the row at position was tapped. */
    public void dispatchChildClick(int position, View view) {
        if (childClickListener != null && position != RecyclerView.NO_POSITION) {
            childClickListener.onChildClick(position, view);
        }
    }

    // ---- RecyclerView ----

    /** The layout the list gets when it has none: a vertical list. */
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // LinearLayoutManager with only a context lays items out vertically and not reversed.
        return new LinearLayoutManager(context);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // A layout manager already set in XML or code is kept. A subclass that returns null from
        // createLayoutManager leaves the list without one.
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = createLayoutManager(context);
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing the reference means a detached adapter does not keep holding the RecyclerView.
        this.recyclerView = null;
    }

    /** Each holder binds itself: BaseViewHolder.bind(position). */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are not bound at all.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(position);
        }
    }
}
