/*
 * Retrofit callback for a file download. On a successful response that has a body, it hands saving
 * to a task run through MessageCallback's execute. The file goes to the app's default Download
 * folder because saveDir is always null. HTTP error codes and network failures are logged and
 * passed to the listener's onFailure.
 */
package com.example.nn20.utils;

import android.content.Context;
import android.util.Log;

import com.example.wifitransfer.manager.MessageCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 下载回调：成功后交给 MessageCallback 执行保存到默认目录
class DefaultDirDownloadCallback implements Callback<ResponseBody> {
    final Context context;
    final String fileName;
    final String saveDir;
    final FileDownloadUtils.OnDownloadListener listener;

    public DefaultDirDownloadCallback(Context context, String fileName, FileDownloadUtils.OnDownloadListener listener) {
        this.context = context;
        this.fileName = fileName;
        // A null saveDir makes saveResponseBody fall back to
        // getExternalFilesDir(DIRECTORY_DOWNLOADS).
        this.saveDir = null;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
            MessageCallback.getInstance().execute(() -> {
                FileDownloadUtils.saveResponseBody(context, response.body(), fileName, saveDir, listener);
            });

        } else {
            String error = "下载失败，状态码：" + response.code();
            Log.e("FileDownloadUtils", error);
            // A null listener is allowed; the failure is then only logged.
            if (listener != null) {
                listener.onFailure(error);
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // getMessage can be null, in which case the text ends in "null".
        String error = "网络异常：" + t.getMessage();
        Log.e("FileDownloadUtils", error, t);
        if (listener != null) {
            listener.onFailure(error);
        }
    }
}
