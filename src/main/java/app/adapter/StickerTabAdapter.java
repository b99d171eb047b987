/*
 * Adapter for a row of tabs that keeps one selected index, highlights it and reports taps. The
 * MyFriendsActivity constructor sets mode 0 and turns that activity's view pager on a tap; the
 * Context constructor sets mode 1 and calls an OnTabSelectListener instead. Each constructor
 * registers the adapter as its own item click handler and adds a TabDataObserver, which rebuilds
 * the grid when the tab count changes and moves the selection when tabs are removed. listener may
 * stay null; when set, it must match the type that the mode casts it to.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.MyFriendsActivity;
import com.example.nn20.utils.KLog;

import app.base.BaseAdapter2;
import app.listener.ItemClickListener;

/**
 * @desc   : 顶部 tab 滑动适配器
 */
public final class StickerTabAdapter extends BaseAdapter2 implements ItemClickListener {

    public final int mode;
    /**
     * Returned by getItemViewType for every position; both constructors set it to 1.
     */
    public final int viewType;
    /**
     * Both constructors set this to true, so the tabs are laid out as a single-row grid.
     */
    public final boolean useGrid;

    public Object listener;
    /**
     * Index of the highlighted tab, read by the holders when they bind; it starts at the first
     * tab.
     */
    public int selectedPosition = 0;

    public StickerTabAdapter(MyFriendsActivity activity) {
        super(activity);
        this.mode = 0;
        this.viewType = 1;
        this.useGrid = true;
        setOnItemClickListener(this);
        this.registerAdapterDataObserver(new TabDataObserver(this, 1));
    }

    public StickerTabAdapter(Context context) {
        super(context);
        this.mode = 1;
        this.viewType = 1;
        this.useGrid = true;
        setOnItemClickListener(this);
        registerAdapterDataObserver(new TabDataObserver(this, 0));
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        switch (mode) {
            case 0: {
                LinearLayoutManager layoutManager;
                if (useGrid) {
                    // One span per tab puts every tab on one row at equal widths: 4 tabs give 4
                    // spans. An empty list still gets 1 span, because GridLayoutManager rejects a
                    // span count below 1.
                    int itemCount = getCount();
                    if (itemCount < 1) {
                        itemCount = 1;
                    }

                    layoutManager = new GridLayoutManager(context, itemCount, RecyclerView.VERTICAL, false);
                } else {
                    layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                }
                return layoutManager;
            }
            default: {
                LinearLayoutManager layoutManager;
                if (useGrid) {
                    // The count is read at build time, so the layout must be rebuilt whenever tabs
                    // are added or removed, which TabDataObserver does.
                    int itemCount = getCount();
                    if (itemCount < 1) {
                        itemCount = 1;
                    }

                    layoutManager = new GridLayoutManager(context, itemCount, RecyclerView.VERTICAL, false);
                } else {
                    layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                }

                return layoutManager;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        switch (mode) {
            case 0: {
                super.onAttachedToRecyclerView(recyclerView);
                // With no item animator, rows rebind without the default change animation, which
                // leaves the text-size animation in TabItemHolder as the only motion.
                recyclerView.setItemAnimator((RecyclerView.ItemAnimator) null);
                break;
            }

            default: {
                super.onAttachedToRecyclerView(recyclerView);
                recyclerView.setItemAnimator((RecyclerView.ItemAnimator) null);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        switch (mode) {
            case 0: {
                // Tapping the tab that is already selected does nothing.
                if (this.selectedPosition != position) {
                    MyFriendsActivity activity = (MyFriendsActivity) this.listener;
                    if (activity == null) {

                        this.selectedPosition = position;
                        this.notifyDataSetChanged();
                    } else {
                        KLog.error("滑动切换：" + position);
                        // With an activity set, its view pager turns to the same index before the
                        // selection is stored; without one, only the highlight moves.
                        activity.mViewPager.setCurrentItem(position);
                        this.selectedPosition = position;
                        // The full refresh rebinds every tab and also reaches
                        // TabDataObserver.onChanged, which rebuilds the layout manager.
                        this.notifyDataSetChanged();
                    }
                }
                break;
            }

            default: {
                if (this.selectedPosition != position) {
                    if (this.listener == null) {

                        this.selectedPosition = position;
                        notifyDataSetChanged();
                    } else {
                        ((OnTabSelectListener) this.listener).onTabSelected(position);

                        // The OnTabSelectListener is told first and its result is ignored; the tab
                        // is selected either way.
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int n) {
        switch (mode) {
            case 0:
            default:
                // Every row gets the fixed viewType, which both constructors set to 1, so
                // onCreateViewHolder takes its first case.
                return viewType;
        }
    }

    /**
     * Moves the highlight without telling any listener or pager, redrawing only the old and new
     * rows; TabDataObserver calls it after removals.
     */
    public void setSelectedPosition(int position) {
        switch (this.mode) {
            case 0: {
                if (this.selectedPosition != position) {
                    this.notifyItemChanged(this.selectedPosition);
                    this.selectedPosition = position;
                    this.notifyItemChanged(position);
                }
                break;
            }

            default: {
                if (this.selectedPosition != position) {
                    this.notifyItemChanged(this.selectedPosition);
                    this.selectedPosition = position;
                    this.notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
            case 0: {
                // Mode 0 builds holders with their one-argument constructors, and other modes use
                // the byte-tagged ones. Any type other than 1 or 2 throws
                // IllegalArgumentException.
                androidx.recyclerview.widget.AppHelpers.logNumber("加载类型：", viewType);
                switch (viewType) {
                    case 1:
                        return new ItemViewHolder(this);
                    case 2:
                        return new TabItemHolder(this);
                    default:
                        throw new IllegalArgumentException("are you ok?");
                }
            }

            default: {
                androidx.recyclerview.widget.AppHelpers.logNumber("加载类型：", viewType);
                switch (viewType) {
                    case 1:
                        return new ItemViewHolder(this, (byte) 0);
                    case 2:
                        return new TabItemHolder(this, (byte) 0);
                    default:
                        throw new IllegalArgumentException("are you ok?");
                }
            }
        }
    }
}
