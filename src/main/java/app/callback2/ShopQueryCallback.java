/*
 * Retrofit callback for the shop's goods query that refreshes PollyShopActivity. On a usable
 * response it replaces goodsItems' contents in place, hands that same list to goodsAdapter, then
 * queues a golden-beans request with the activity's token. Failures are only logged.
 */
package app.callback2;

import com.example.nn20.activity.PollyShopActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.MallQueryResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ShopQueryCallback implements Callback {
    public final PollyShopActivity activity;

    public ShopQueryCallback(PollyShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        KLog.e("获取商品失败：" + th.toString());
    }

    @Override
    public final void onResponse(Call call, Response response) {
        PollyShopActivity pollyShopActivity = this.activity;
        ArrayList mallItem = pollyShopActivity.goodsItems;
        // The list is touched only when the HTTP call succeeded, the body is present, its code is
        // 200 and data and records are non-null; any other response is dropped without clearing
        // the old goods.
        if (response.isSuccessful() && response.body() != null) {
            MallQueryResponse mallQueryResponse = (MallQueryResponse) response.body();
            Gson gson = new Gson();
            StringBuilder sb = new StringBuilder("获取商品响应：");
            sb.append(gson.toJson(mallQueryResponse));
            KLog.d(sb.toString());
            if (mallQueryResponse.getCode().intValue() == 200 && mallQueryResponse.getData() != null && mallQueryResponse.getData().getRecords() != null) {
                mallItem.clear();
                mallItem.addAll(mallQueryResponse.getData().getRecords());
                pollyShopActivity.goodsAdapter.setData(mallItem);
                NetworkManager.getApiService().getGoldenBeans(pollyShopActivity.token).enqueue(new GoldenBeanCallback(pollyShopActivity));
                // The empty state is refreshed only while tab 0 is selected; with tabIndex 1 an
                // empty result leaves the empty view unchanged.
                if (pollyShopActivity.tabIndex == 0) {
                    pollyShopActivity.updateEmptyState(mallItem.isEmpty());
                }
            }
        }
    }
}
