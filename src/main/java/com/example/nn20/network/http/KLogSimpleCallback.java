/*
 * Maps an OkHttp call's outcome onto an UploadListener. A network failure or a non-2xx status goes
 * to onFailure with a message, and a 2xx reply's body text goes to onSuccess. Outcomes are logged
 * through KLog, and successes through AppHelpers. listener is called without a null check, so it
 * must be set before the call completes.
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

class KLogSimpleCallback implements Callback {
    HttpUploader.UploadListener listener;
    HttpUploader uploader;

    @Override
    public void onFailure(Call call, IOException e) {
        KLog.d(Log.WARN, "上传失败", e);

        listener.onFailure("上传失败: " + e.getMessage());
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (response.isSuccessful()) {
            // string() reads and consumes the body. A missing body yields "".
            String responseBody = response.body() != null ? response.body().string() : "";
            AppHelpers.logText("上传成功: ", responseBody);
            listener.onSuccess(responseBody);
        } else {
            // The server's error text is only logged. The listener gets just the status code.
            String errorMsg = response.body() != null ? response.body().string() : "";
            KLog.b("上传失败，状态码: " + response.code() + " 响应: " + errorMsg);
            listener.onFailure("上传失败，状态码: " + response.code());
        }
    }
}
