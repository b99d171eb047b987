/*
 * Turns a cover-list response into at most maxCount server-sourced Sticker entries and saves them
 * as one JSON array under the coverSaveData key, replacing any earlier list. Failures are only
 * logged. A non-200 code or an empty record list leaves the stored value untouched.
 */
package app.callback2;

import com.example.nn20.model.Sticker;
import com.example.nn20.network.model.CoverListResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取封面列表回调
 * 功能描述: 异步回调，处理获取封面列表接口的响应结果，将数据保存到本地存储
 */
public final class CoverListCallback implements Callback {

    /** 最大封面数量限制 */
    public final int maxCount;
    
    /**
     * 构造方法
     * @param maxCount 最大封面数量限制
     */
    public CoverListCallback(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 接口请求失败回调
     * @param call 请求对象
     * @param error 错误信息
     */
    @Override
    public void onFailure(Call call, Throwable error) {
        // 接口请求失败：记录错误日志
        KLog.log(5, "获取数据响应失败", error);
    }

    /**
     * 接口响应成功回调
     * @param call 请求对象
     * @param response 响应对象
     */
    @Override
    public void onResponse(Call call, Response response) {
        // A failed HTTP status or a null body ends processing silently, without a log entry.
        if (response.isSuccessful() && response.body() != null) {
            // 获取响应实体类
            CoverListResponse coverListResponse = (CoverListResponse) response.body();
            KLog.info("获取数据响应: " + coverListResponse);
            // 判断只有code码是200的时候才是请求成功
            if (coverListResponse.getCode().intValue() == 200 && !((CoverListResponse) response.body()).getData().getRecords().isEmpty()) {
                // 获取接口返回的数据记录列表并转换为Sticker对象列表
                List<CoverListResponse.DataDTO.RecordsDTO> records = ((CoverListResponse) response.body()).getData().getRecords();
                List<Sticker> stickerList = new ArrayList();

                // 计算实际可添加的封面数量（不超过最大限制）
                int addCount = Math.min(records.size(), this.maxCount);
                // Example: 12 records with maxCount 8 gives 8 stickers, taken from the first 8
                // records in server order. With maxCount 0 or below the loop never runs, and an
                // empty JSON array is saved.
                androidx.recyclerview.widget.AppHelpers.logNumber("要添加的覆膜数量：", addCount);
                
                for (int i = 0; i < addCount; i++) {
                    CoverListResponse.DataDTO.RecordsDTO recordsDTO = records.get(i);
                    Sticker sticker = new Sticker();
                    // Each sticker keeps only the server cover id and image URL; its other fields
                    // stay at their defaults.
                    sticker.setLocal(false);
                    sticker.setStickerId(recordsDTO.getCoverId());
                    sticker.setImageUrl(recordsDTO.getImageUrl());
                    stickerList.add(sticker);
                }
                // 将封面数据转换为JSON字符串保存到本地存储
                String json = new Gson().toJson(stickerList);
                MMKVUtils.putString("coverSaveData", json);
            }
        }
    }
}
