/*
 * Refreshes the backpack list of PollyShopActivity from a Retrofit reply. The activity's own
 * backpackItems list is refilled in place, and that same list is handed to backpackAdapter. This
 * happens only when the reply succeeds with code 200 and non-null data and records. Every other
 * outcome changes nothing: a transport failure is only logged, and HTTP errors or other codes are
 * ignored, so the previous items stay shown.
 */
package app.callback2;

import com.example.nn20.activity.PollyShopActivity;
import com.example.nn20.network.model.MallMyBackpackResponse;
import com.example.nn20.network.model.MallQueryResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BackpackCallback implements Callback {
    public final PollyShopActivity activity;

    public BackpackCallback(PollyShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        KLog.logError("获取背包失败：" + t.toString());
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Backpack items are mall records (MallMyBackpackResponse reuses MallQueryResponse's record type).
        ArrayList<MallQueryResponse.DataDTO.RecordsDTO> items = activity.backpackItems;
        if (response.isSuccessful() && response.body() != null) {
            MallMyBackpackResponse backpackResponse = (MallMyBackpackResponse) response.body();
            KLog.log("获取背包响应：" + new Gson().toJson(backpackResponse));
            if (backpackResponse.getCode() == 200 && backpackResponse.getData() != null &&
                backpackResponse.getData().getRecords() != null) {
                // Calling clear then addAll keeps the activity's list object, so any other holder
                // of that reference sees the new records. A reply with an empty records list
                // empties it.
                items.clear();
                items.addAll(backpackResponse.getData().getRecords());
                activity.backpackAdapter.setData(items);
                // Only tab 1 toggles the empty view, so a reply landing while tabIndex has another
                // value leaves that view alone.
                if (activity.tabIndex == 1) {
                    activity.updateEmptyState(items.isEmpty());
                }
            }
        }
    }
}
