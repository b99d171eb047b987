/*
 * Retrofit callback that loads another user's moments and rebuilds the activity's display lists.
 * On an HTTP success with a body, code 200 and at least one record, momentList is replaced by the
 * records. The records are then grouped by the first ten characters of updateTime. tempMomentList
 * is refilled with a TextHolder2 header followed by that group's records, for each sorted key.
 * Every other outcome ends in OtherDynamicActivity.notifyListChanged instead: HTTP failure, null
 * body, non-200 code, empty records or network failure.
 */
package app.callback2;

import com.example.nn20.activity.OtherDynamicActivity;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import comparators.ScanResultComparator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OtherDynamicDataCallback
        implements Callback {

    public final OtherDynamicActivity activity;

    public OtherDynamicDataCallback(OtherDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Retrofit's body() is null for unsuccessful responses, so this log usually falls back to
        // the HTTP status code.
        if (!response.isSuccessful() || response.body() == null) {
            OthersInfoDetailResponse errorBody = (OthersInfoDetailResponse) response.body();
            KLog.e("getMyInofrData fial：" + (errorBody != null ? errorBody.getMsg() : response.code()));
            OtherDynamicActivity.notifyListChanged(activity);
        } else {
            OthersInfoDetailResponse responseBody = (OthersInfoDetailResponse) response.body();
            if (responseBody.getCode() == 200) {
                // momentList is cleared before the record count is checked, so an empty result
                // leaves it empty rather than keeping old entries.
                activity.momentList.clear();

                OthersInfoDetailResponse.DataDTO resultData = responseBody.getData();
                if (resultData.getRecords().size() > 0) {
                    activity.momentList.addAll(resultData.getRecords());
                    activity.tempMomentList.clear();
                    //如果有数据，开始构建临时数据，用于后来展示
                    // 1. 使用 HashMap 分组
                    HashMap<String, List<OthersInfoDetailResponse.DataDTO.RecordsDTO>> map = new HashMap<>();
                    ArrayList<OthersInfoDetailResponse.DataDTO.RecordsDTO> temp = activity.momentList;
                    // 遍历列表并按天分类
                    for (OthersInfoDetailResponse.DataDTO.RecordsDTO record : temp) {
                        KLog.d("转换前日期：" + record.getUpdateTime());
                        // updateTime must be at least ten characters long, or substring throws.
                        // Two records whose times match in their first ten characters land in the
                        // same group.
                        String dateKey  =  record.getUpdateTime().substring(0, 10);
                        KLog.d("转换前日期：" + dateKey);
                        // The first record with a new key creates its group. Later records are
                        // appended, so each group keeps the order the records had in momentList.
                        if (!map.containsKey(dateKey)) {
                            map.put(dateKey, new ArrayList<>());
                        }
                        map.get(dateKey).add(record);
                    }


                    // 2. 对日期进行排序
                    List<String> keys = new ArrayList<>(map.keySet());
                    // HashMap key order is unspecified, so the keys are sorted explicitly. Display
                    // order is whatever ScanResultComparator defines for argument 8.
                    keys.sort(new ScanResultComparator(8));

                    // 3. 构建最终列表（带日期标题）
                    for (String dateKey1 : keys) {
                        // Each header is added immediately before its group's records.
                        // MomentsAdapter-style rendering relies on this header-then-items
                        // sequence.
                        TextHolder2 header = new TextHolder2();
                        header.text = dateKey1;
                        activity.tempMomentList.add(header);  // 添加日期标题
                        List<OthersInfoDetailResponse.DataDTO.RecordsDTO> dayList = map.get(dateKey1);
                        activity.tempMomentList.addAll(dayList);  // 添加当天条目
                    }
                    // The adapter is notified only after tempMomentList is completely rebuilt.
                    activity.momentsAdapter.notifyDataSetChanged();
                } else {
                    OtherDynamicActivity.notifyListChanged(activity);
                }


            } else {
                // For a non-200 code the server message is shown as a toast as well as logged.
                Toaster.show(responseBody.getMsg());
                KLog.e("getMyInofrData fial：" + responseBody.getMsg());
                OtherDynamicActivity.notifyListChanged(activity);
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {

        // Network or conversion failures leave both lists untouched.
        OtherDynamicActivity.notifyListChanged(activity);
        KLog.e("getMyInofrData fial：" + t);
    }
}
