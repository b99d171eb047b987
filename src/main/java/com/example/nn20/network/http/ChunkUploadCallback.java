/*
 * Hands the outcome of one asynchronous upload call back to another thread through one-element
 * arrays and a CountDownLatch. The arrays let the callback write results into slots that the code
 * holding the same arrays reads after the latch opens. onFailure and onResponse each count the
 * latch down once on every path, so a thread waiting on it resumes only after an outcome is
 * recorded. A 2xx reply clears the file's saved resume offset and tells the listener. A 416 reply
 * rewinds the saved offset to zero.
 */
package com.example.nn20.network.http;

import android.util.Log;

import androidx.annotation.NonNull;

import com.example.nn20.utils.KLog;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ChunkUploadCallback implements Callback {
        CountDownLatch latch;
        boolean[] successFlag;
        String[] errorResponse;
        boolean[] uploadResult;
        long[] currentUploadedBytes; // 引用传递当前上传的字节数
        /**
         * Slot 0 holds the current attempt index. It is compared with maxRetries - 1, so only the
         * last attempt's 416 reaches the listener.
         */
        int[] retryInfo;
        HttpUploader.UploadListener listener;
        int maxRetries;
        File binFile;
        HttpUploader uploader;

        @Override
        public void onFailure(Call call, IOException e) {
            KLog.d(Log.WARN, "上传失败", e);
            errorResponse[0] = "网络连接失败：" + e.getMessage();
            latch.countDown();
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            try {
                int statusCode = response.code();
                // string() reads the whole body and consumes it. A missing body becomes "".
                String responseStr = response.body() != null ? response.body().string() : "";
                KLog.a("服务器响应：状态码=" + statusCode + " 响应=" + responseStr);

                if (statusCode >= 200 && statusCode < 300) {
                    KLog.a("上传成功：" + responseStr);
                    // The resume offset is stored under the bare file name, so removing it makes
                    // the next upload of a file with this name start at byte zero.
                    MMKV.defaultMMKV().remove(binFile.getName());
                    successFlag[0] = true;
                    uploadResult[0] = true; // 标记上传成功
                    listener.onSuccess(responseStr);
                } else if (statusCode == 416) {
                    // 服务器不支持断点续传，返回416
                    KLog.e("服务器不支持断点续传，重新从头上传");
                    currentUploadedBytes[0] = 0; // 重置当前上传字节数
                    MMKV.defaultMMKV().encode(binFile.getName(), 0L); // 单独保存进度
                    // With maxRetries 3, only an attempt index of 2 or more calls
                    // listener.onFailure. Earlier attempts only set errorResponse.
                    if (retryInfo[0] >= maxRetries - 1) {
                        listener.onFailure("服务器不支持断点续传");
                    }
                    errorResponse[0] = "服务器不支持断点续传";
                } else {
                    errorResponse[0] = "上传失败，状态码：" + statusCode + " 响应：" + responseStr;
                }
            } catch (Exception e) {
                KLog.d(Log.WARN, "响应处理异常", e);
                errorResponse[0] = "响应处理异常：" + e.getMessage();
            } finally {
                // Counting down in finally releases the waiting thread even when reading the body
                // throws.
                latch.countDown();
            }
        }
    }
