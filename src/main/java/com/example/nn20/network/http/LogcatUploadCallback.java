/*
 * Forwards an OkHttp call's result to an UploadListener, logging to logcat under "HttpUploader". A
 * 2xx body goes to onSuccess, and transport errors or other statuses go to onFailure. Unlike the
 * other logcat callbacks, it also logs the server's error body. listener is used without a null
 * check.
 */
package com.example.nn20.network.http;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class LogcatUploadCallback implements Callback {
    HttpUploader.UploadListener listener;
    HttpUploader uploader;

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("HttpUploader", "上传失败", e);
        listener.onFailure("上传失败: " + e.getMessage());
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (response.isSuccessful()) {
            String result = response.body() != null ? response.body().string() : "";
            Log.d("HttpUploader", "上传成功: " + result);
            listener.onSuccess(result);
        } else {
            // The error text is read for the log only. The listener message carries just the
            // status code.
            String errorMsg = response.body() != null ? response.body().string() : "";
            Log.e("HttpUploader", "上传失败，状态码: " + response.code() + " 响应: " + errorMsg);
            listener.onFailure("上传失败，状态码: " + response.code());
        }
    }
}
