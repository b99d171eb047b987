/*
 * Maps an OkHttp call's outcome onto an UploadListener. A network error or a non-2xx status goes
 * to onFailure, and a 2xx body goes to onSuccess. Each listener call is guarded, so with a null
 * listener the callback only logs. Failures also log the exception's class name, which tells
 * timeouts, refused connections and similar errors apart.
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

class KLogUploadCallback implements Callback {
    HttpUploader.UploadListener listener;
    HttpUploader uploader;

    @Override
    public void onFailure(Call call, IOException e) {
        KLog.d(Log.WARN, "上传失败: " + e.getMessage(), e);
        // getSimpleName gives a short name such as SocketTimeoutException, without the package.
        KLog.b("失败类型: " + e.getClass().getSimpleName());

        if (listener != null) {
            listener.onFailure("上传失败: " + e.getMessage());
        }

    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (response.isSuccessful()) {
            // string() consumes the body, so it is read once and reused for both the log and the
            // listener.
            String responseBody = response.body() != null ? response.body().string() : "";
            AppHelpers.logText("上传成功: ", responseBody);
            if (listener != null) {
                listener.onSuccess(responseBody);
            }
        } else {
            String errorBody = response.body() != null ? response.body().string() : "";
            // The error text appears only in the log. The listener sees just the status code.
            KLog.b("上传失败，状态码: " + response.code() + " 响应: " + errorBody);
            if (listener != null) {
                listener.onFailure("上传失败，状态码: " + response.code());
            }
        }
    }
}
