/*
 * Gives each grid position its column span for one of three activities, selected by type. Type 0
 * reads HistoryActivity's displayItems and widens StringHolder entries. Type 1 reads
 * MomentsActivity's cachedItems and widens TextHolder entries, and any other type reads
 * OtherDynamicActivity's tempMomentList and widens TextHolder2 entries. The host is cast on every
 * call, so type must match the activity passed in.
 */
package app.callback2;

import com.example.nn20.activity.HistoryActivity;
import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.activity.OtherDynamicActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import base.BaseActivity;

// ==================== DynamicSpanSizeLookup ====================
// Header items span the full row (3), everything else takes one cell.
public final class DynamicSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final int type;
    /**
     * Must be the activity type selects, or the cast in getSpanSize throws ClassCastException.
     */
    public final BaseActivity adapterHost;

    public DynamicSpanSizeLookup(BaseActivity baseActivity, int index) {
        this.type = index;
        this.adapterHost = baseActivity;
    }

    @Override
    public final int getSpanSize(int position) {
        switch (type) {
            case 0: {
                HistoryActivity historyActivity = (HistoryActivity) adapterHost;
                // Positions outside the list, e.g. one equal to size(), fall back to a single cell
                // instead of throwing.
                if (position >= 0 && position < historyActivity.displayItems.size()) {
                    return historyActivity.displayItems.get(position) instanceof StringHolder ? 3 : 1;
                }
                return 1;
            }
            case 1: {
                MomentsActivity momentsActivity = (MomentsActivity) adapterHost;
                if (position >= 0 && position < momentsActivity.cachedItems.size()) {
                    return momentsActivity.cachedItems.get(position) instanceof TextHolder ? 3 : 1;
                }
                return 1;
            }
            default: {
                OtherDynamicActivity otherDynamicActivity = (OtherDynamicActivity) adapterHost;
                if (position >= 0 && position < otherDynamicActivity.tempMomentList.size()) {
                    return otherDynamicActivity.tempMomentList.get(position) instanceof TextHolder2 ? 3 : 1;
                }
                return 1;
            }
        }
    }
}
