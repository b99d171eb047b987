/*
 * Passes an OkHttp call's result to an UploadListener with logcat logging under "HttpUploader".
 * Transport errors and non-2xx statuses become onFailure with a message, and 2xx replies pass
 * their body text to onSuccess. The listener must be set, as no null check is made.
 */
package com.example.nn20.network.http;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class LogcatStatusCallback implements Callback {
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
            // A missing body is reported as an empty success string.
            String responseBody = response.body() != null ? response.body().string() : "";
            Log.d("HttpUploader", "上传成功: " + responseBody);
            listener.onSuccess(responseBody);
        } else {
            // Only the status code is logged and reported. The error body is not read.
            Log.e("HttpUploader", "上传失败，状态码: " + response.code());
            listener.onFailure("上传失败，状态码: " + response.code());
        }
    }
}
