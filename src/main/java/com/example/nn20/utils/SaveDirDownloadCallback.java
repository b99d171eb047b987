/*
 * Retrofit download callback that saves a successful response body to saveDir directly inside
 * onResponse. HTTP error codes and network failures are logged and reported to the listener
 * instead.
 */
package com.example.nn20.utils;

import android.content.Context;
import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 下载回调：成功后直接保存到指定目录
class SaveDirDownloadCallback implements Callback<ResponseBody> {
    /**
     * These fields are package-private and non-final, so they must be assigned before the callback
     * is used. A null listener only suppresses the callbacks.
     */
    Context context;
    String fileName;
    String saveDir;
    FileDownloadUtils.OnDownloadListener listener;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
            // Saving runs inline in onResponse rather than through MessageCallback. A null or
            // empty saveDir still falls back to the default Download folder.
            FileDownloadUtils.saveResponseBody(context, response.body(), fileName, saveDir, listener);
        } else {
            String error = "下载失败，状态码：" + response.code();
            Log.e("FileDownloadUtils", error);
            if (listener != null) {
                listener.onFailure(error);
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        String error = "网络异常：" + t.getMessage();
        Log.e("FileDownloadUtils", error, t);
        if (listener != null) {
            listener.onFailure(error);
        }
    }
}
