package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.MultiTypeHolder;
import app.base.BaseAdapter2;

/**
 * @desc   : 贴纸列表
 */
public final class StickerAdapter extends BaseAdapter2 {

    /**
     * Sticker grid with six columns.
     */
    public StickerAdapter(Context context) {
        super(context);
    }

    /** Whether the rows show their delete button (the first row, the add button, never does). */
    public boolean deleteMode = false;
    /**
     * Starts at 0. ActionClickListener sets it to -1 when the selected sticker is deleted.
     */
    public int selectedIndex;  // 当前选中项的索引
    /**
     * While this is null, delete clicks in ActionClickListener do nothing.
     */
    public androidx.camera.camera2.interop.d_2 stickerSelection;

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 6);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MultiTypeHolder(this);
    }


}
