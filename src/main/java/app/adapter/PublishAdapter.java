/*
 * Two-column grid adapter over published posts, with PublishHolder cells. selectionMode and
 * selectedPositions drive the check icons, and getSelectedPostIds turns the chosen row positions
 * into post ids.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.network.model.OthersInfoDetailResponse;

import java.util.ArrayList;
import java.util.List;

public final class PublishAdapter extends app.base.BaseAdapter2 {
    public PublishAdapter(Context context) {
        super(context);
    }

    public boolean selectionMode;
    public app.collect.PostItemClickListener clickListener;
    /**
     * Selected row positions, held as Integer. The list must be set before a bind in selection
     * mode or any call to getSelectedPostIds.
     */
    public ArrayList selectedPositions;

    @Override
    public final RecyclerView.LayoutManager createLayoutManager(Context context) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // The span lookup is given the same span count of 2 as the grid.
        gridLayoutManager.setSpanSizeLookup(new androidx.recyclerview.widget.PostGridSpanLookup(2));
        return gridLayoutManager;
    }

    public final List getSelectedPostIds() {
        ArrayList arrayList = new ArrayList<>();
        for (Object element : this.selectedPositions) {
            Integer index = (Integer) element;
            // Positions outside the current data are skipped: with 3 items, [0, 5, 2] yields the
            // post ids of rows 0 and 2, in list order.
            if (index.intValue() >= 0 && index.intValue() < this.dataList.size()) {
                arrayList.add(((OthersInfoDetailResponse.DataDTO.RecordsDTO) this.getItem(index.intValue())).getPostId());
            }
        }
        return arrayList;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PublishHolder(this, viewGroup);
    }
}
