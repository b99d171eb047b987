/*
 * Retrofit callback for a log upload that logs every outcome and, when callback is set, posts a
 * LogUploadRunnable to the main looper. A reply counts as success only with an HTTP 2xx status, a
 * body and code 200. In every other case the runnable gets the error text and a number that tells
 * the cases apart: 1 for a non-200 code, 2 for an HTTP error or empty body, and 3 for a transport
 * failure.
 */
package com.example.nn20.utils;

import android.os.Handler;
import android.os.Looper;

import com.example.nn20.network.model.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AppBaseUtils$2 implements Callback<BaseResponse> {
    AppBaseUtils.OnLogUploadCallback callback;

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            BaseResponse result = response.body();
            if (result.getCode() == 200) {
                KLog.info("日志上传成功");
                if (callback != null) {
                    // Posting to the main looper runs the callback on the UI thread, whichever
                    // thread delivered the response.
                    new Handler(Looper.getMainLooper()).post(new LogUploadRunnable(callback));
                }
            } else {
                String errorMsg = "日志上传失败: " + result.getMsg();
                KLog.error(errorMsg);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new LogUploadRunnable(callback, errorMsg, 1));
                }
            }
        } else {
            String errorMsg = "日志上传失败，响应码: " + response.code();
            KLog.error(errorMsg);
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new LogUploadRunnable(callback, errorMsg, 2));
            }
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        String errorMsg = "日志上传请求失败: " + t.getMessage();
        KLog.error(errorMsg);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new LogUploadRunnable(callback, errorMsg, 3));
        }
    }
}
