/*
 * Turns an OkHttp call's outcome into UploadListener events and logs each case. Connection errors
 * and non-2xx statuses become onFailure, and a 2xx reply's body becomes onSuccess. Every listener
 * call is skipped when listener is null, so the callback can run for logging alone. Failure logs
 * include the exception class name.
 */
package com.example.nn20.network.http;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.utils.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class KLogUploadCallbackAlt implements Callback {
    HttpUploader.UploadListener listener;
    HttpUploader uploader;

    @Override
    public void onFailure(Call call, IOException e) {
        KLog.d(Log.WARN, "上传失败: " + e.getMessage(), e);
        // Logging the class name, such as UnknownHostException, separates failure kinds that share
        // a similar message.
        KLog.b("失败类型: " + e.getClass().getSimpleName());
        if (listener != null) {
            listener.onFailure("上传失败: " + e.getMessage());
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (response.isSuccessful()) {
            // A null body is treated as an empty reply rather than a failure.
            String responseBody = response.body() != null ? response.body().string() : "";
            AppHelpers.logText("上传成功: ", responseBody);
            if (listener != null) {
                listener.onSuccess(responseBody);
            }
        } else {
            String errorBody = response.body() != null ? response.body().string() : "";
            // The server's error body is kept in the log only. The listener message carries the
            // status code.
            KLog.b("上传失败，状态码: " + response.code() + " 响应: " + errorBody);
            if (listener != null) {
                listener.onFailure("上传失败，状态码: " + response.code());
            }
        }
    }
}
