/*
 * Reports an OkHttp call's outcome to an UploadListener and logs to logcat under the tag
 * "HttpUploader", the same as HttpUploader's TAG. A 2xx body goes to onSuccess. For other
 * statuses, only the code is reported and the body is not read. listener is used without a null
 * check.
 */
package com.example.nn20.network.http;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class LogcatErrorCallback implements Callback {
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
            // string() consumes the body. A missing body gives "".
            String result = response.body() != null ? response.body().string() : "";
            Log.d("HttpUploader", "上传成功: " + result);
            listener.onSuccess(result);
        } else {
            // The response body is left unread here, so any server error text is not logged.
            Log.e("HttpUploader", "上传失败，状态码: " + response.code());
            listener.onFailure("上传失败，状态码: " + response.code());
        }
    }
}
