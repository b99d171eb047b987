/*
 * Second step of a batch upload. On success, the URLs the uploader returned are merged with
 * networkUrls and sent as one add-history request, and the outcome goes to a
 * CommentActionCallback. The listener gets onConfirm only when the history call returns code 200.
 * A failed batch upload, a non-200 code, an HTTP error or empty body, and a transport failure all
 * lead to onCancel. The last three also show a toast.
 */
package com.example.nn20.utils;

import android.content.Context;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AddHistoryRequest;
import com.example.nn20.network.model.BaseResponse;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import auth.ResultCallback;
import callback.CommentActionCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AppBaseUtils$6 implements ResultCallback {
    Context context;
    CommentActionCallback listener;
    List networkUrls;
    String type;

    @Override
    public void onSuccess(Object result) {
        // The result must be a list of URL strings; any other type makes this cast throw.
        List<String> urlList = (List<String>) result;
        // A fresh list is built so the uploader's list is left unchanged. Uploaded URLs come
        // first, then networkUrls: for example, results [a, b] and networkUrls [c] give [a, b, c].
        List<String> list = new ArrayList<>(urlList);
        list.addAll(networkUrls);
        String[] stringArray = list.toArray(new String[0]);
        // Fields are copied into locals so the anonymous Retrofit callback below can use them.
        Context context2 = this.context;
        CommentActionCallback callback = this.listener;
        // When no token is stored, an empty string is sent.
        String token = MMKVUtils.getString("httpToken", "");
        AddHistoryRequest addHistoryRequest = new AddHistoryRequest(stringArray, this.type);
        NetworkManager.getApiService().addHistory(token, addHistoryRequest).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseResponse createResponse = response.body();
                    Gson gson = new Gson();
                    String json = gson.toJson(createResponse);
                    KLog.info("上传历史记录响应: " + json);
                    if (createResponse.getCode() == 200) {
                        KLog.info("历史记录上传成功");
                        if (callback != null) {
                            callback.onConfirm();
                            return;
                        }
                        return;
                    }
                    Toaster.show(createResponse.getMsg());
                    if (callback != null) {
                        callback.onCancel();
                        return;
                    }
                    return;
                }
                // Reached for an HTTP error or a missing body; the toast uses the context captured
                // when the request was made.
                Toaster.show(context2.getString(R.string.common_operation_fail));
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                KLog.log(5, "AppBaseUtils", "上传历史记录失败: " + t.getMessage());
                Toaster.show("网络请求失败: " + t.getMessage());
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    @Override
    public void onError(String errorMessage) {
        String str = "批量上传失败: " + errorMessage;
        KLog.log(5, "AppBaseUtils", str);
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }
}
