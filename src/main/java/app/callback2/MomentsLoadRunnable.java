/*
 * Drives loading for the moments list, with paging state kept in the activity's isLoading, page
 * and hasMore fields. Index 0 is a pull-to-refresh that resets paging to page 1 and reloads. Index
 * 1 advances to the next page and loads it. Index 2 groups loaded items by date into a flat list
 * with a header row before each date and hands it to the UI thread. Other indexes clear the cached
 * items and show the empty view.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import comparators.ScanResultComparator;

/**
 * 个人中心数据加载回调 Runnable。
 */
public final class MomentsLoadRunnable implements Runnable {

    public final int index;
    public final MomentsActivity activity;

    public MomentsLoadRunnable(MomentsActivity activity, int caseID) {
        this.index = caseID;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (index) {
            // Refresh clears the no-more-data marker before loading, so load-more requests work
            // again, and ends the refresh animation right after loadMoments is called.
            case 0 -> {
                (this.activity).isLoading = false;
                (this.activity).page = 1;
                if ((this.activity).page <= 0) (this.activity).page = 1;
                (this.activity).hasMore = true;
                (this.activity).refreshLayout.resetNoMoreData();
                (this.activity).loadMoments();
                (this.activity).refreshLayout.finishRefresh();
            }
            // isLoading is set before the page number rises, and each call moves page up by
            // exactly one, e.g. from 1 to 2.
            case 1 -> {
                (this.activity).isLoading = true;
                (this.activity).page++;
                KLog.debug("加载下一页数据,页码：" + (this.activity).page);
                (this.activity).loadMoments();
            }
            case 2 -> {
                List items = new ArrayList();
                Map dateMap = new HashMap();
                // 按更新日期（yyyy-MM-dd）分组
                for (Object item : this.activity.momentItems) {
                    String updateTime = ((OthersInfoDetailResponse.DataDTO.RecordsDTO) item).getUpdateTime();
                    // The first ten characters of updateTime form the group key, so an updateTime
                    // shorter than ten characters throws StringIndexOutOfBoundsException. Items
                    // with the same key keep their original order within the group.
                    String date = updateTime.substring(0, 10);
                    if (!dateMap.containsKey(date)) dateMap.put(date, new ArrayList());
                    ((List) dateMap.get(date)).add(item);
                }

                List<String> sortedDates = new ArrayList(dateMap.keySet());
                // HashMap key order is unspecified, so this sort with comparator mode 7 alone
                // decides the header order.
                sortedDates.sort(new ScanResultComparator(7));

                int j = 0;
                // Each date adds one TextHolder header followed by that date's items. Example: two
                // items on date A and one on date B give A, item, item, B, item.
                for (int size = sortedDates.size(); j < size; j++) {
                    String date = sortedDates.get(j);
                    TextHolder dateItem = new TextHolder();
                    dateItem.text = date;
                    items.add(dateItem);
                    items.addAll((List) dateMap.get(date));
                }

                (this.activity).getActivity().runOnUiThread(new UiCallbackTask(this.activity, items, 0));
            }
            // This clears cachedItems, not momentItems, then refreshes the adapter and shows the
            // empty view.
            default -> {
                (this.activity).cachedItems.clear();
                (this.activity).updateContentState();
                (this.activity).momentsAdapter.notifyDataSetChanged();
                (this.activity).emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
