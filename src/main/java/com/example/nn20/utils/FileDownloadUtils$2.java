/*
 * Retrofit callback for a download: a successful, non-empty body is handed to
 * FileDownloadUtils.saveResponseBody on a new thread, and any failure goes straight to the
 * listener.
 */
package com.example.nn20.utils;

import android.content.Context;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer to the APK download of AppBaseUtils.downloadApk: the body is written to the app's
 * Download folder under the APK's name on a worker thread (the listener hears the progress, the
 * file or the failure from there); a failed request goes to the listener at once.
 */
class FileDownloadUtils$2 implements Callback<ResponseBody> {
    final Context context;
    final String fileName;
    final FileDownloadUtils.OnDownloadListener listener;

    FileDownloadUtils$2(Context context, String fileName, FileDownloadUtils.OnDownloadListener listener) {
        this.context = context;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        // A non-2xx status or a missing body reports the HTTP code and writes nothing.
        if (!response.isSuccessful() || body == null) {
            listener.onFailure("下载失败，响应码：" + response.code());
            return;
        }
        // The body is read off the callback thread, because Retrofit calls onResponse on the main
        // thread on Android.
        new Thread(() -> FileDownloadUtils.saveResponseBody(context, body, fileName, null, listener)).start();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The throwable's message can be null, and it is passed on unchanged.
        listener.onFailure(t.getMessage());
    }
}
