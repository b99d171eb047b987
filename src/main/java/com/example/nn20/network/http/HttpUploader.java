/*
 * Sends a file from the app to the device's HTTP receiver at /upload using OkHttp. The resumable
 * path is uploadWithRetry, which upload runs on a new thread. It reads the saved byte offset for
 * the file name from MMKV and posts the rest of the file with a Content-Range header through
 * ResumeRequestBody2, which saves the offset after each buffer. Failed attempts are retried with
 * growing waits. uploadAsync instead posts the whole file in one enqueued call, with no resume.
 * The MMKV key is the bare file name, so files with the same name in different folders share one
 * offset.
 */
package com.example.nn20.network.http;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.utils.KLog;
import com.example.nn20.utils.KeyConstant;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import app.callback2.VideoUploadListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Sink;
import okio.Timeout;

public class HttpUploader {
    private static final String TAG = "HttpUploader";

    /**
     * Captured from KeyConstant when the uploader is built. resetBaseUrl and init reread it. Only
     * uploadWithRetry reads this field; uploadAsync calls deviceBaseUrl directly.
     */
    private String baseUrl = deviceBaseUrl();
    private String imagePath = "/upload";
    private String animPath = "/upload";

    private OkHttpClient client;

    private String method = "POST" ;

    public HttpUploader() {
        // Connect and read wait up to 30 s and each write up to 60 s. These limits apply to every
        // call made by uploadWithRetry and uploadAsync.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }


    /**
     * Picks the largest unit the value reaches and keeps two decimals. For example, 1023 gives
     * "1023 B" and 1536 gives "1.50 KB". The GB threshold 1024*1024*1024 is 1073741824, which
     * still fits in an int. String.format uses the default locale, so the decimal mark can be a
     * comma.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format("%.2f KB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format("%.2f MB", bytes / 1024.0 / 1024);
        } else {
            return String.format("%.2f GB", bytes / 1024.0 / 1024 / 1024);
        }
    }

    /**
     * Rereads the device address so that a changed KeyConstant value takes effect for later
     * uploadWithRetry calls.
     */
    public void resetBaseUrl() {
        baseUrl = deviceBaseUrl();
    }

    /** The device's HTTP upload receiver, from the device address settings of KeyConstant. */
    private static String deviceBaseUrl() {
        return "http://" + KeyConstant.DEVICE_IP + ":" + KeyConstant.DEVICE_UPLOAD_PORT;
    }

    /**
     * Prepares the uploader before its first upload: points it at the device's upload receiver
     * (the same address resetBaseUrl restores), so an uploader whose address was changed starts
     * from the device again.
     */
    public void init() {
        resetBaseUrl();
    }

    /**
     * Uploads the file to the device with resume and retries (uploadWithRetry) on a background
     * thread, since that blocks on the network and on the backoff sleeps. The listener is called
     * on that thread: progress while the bytes go out, then success or failure.
     */
    public void upload(File file, UploadListener listener) {
        Thread worker = new Thread(() -> uploadWithRetry(file, listener), "HttpUploader-upload");
        worker.start();
    }

/**
 * Receives upload events. For the resume bodies, onProgress gets bytes of the whole file sent so
 * far and the file length. ProgressReportingSink reports bytes of the wrapped body instead.
 */
public interface UploadListener {
    void onSuccess(String response);
    void onFailure(String error);
    void onProgress(long currentBytes, long totalBytes);
}

/**
 * Wraps another body and routes its bytes through ProgressReportingSink, so each write reports
 * progress.
 */
public static class ProgressRequestBody extends RequestBody {
    private UploadListener listener;
    private RequestBody requestBody;


    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) {
        BufferedSink bufferedSink;
        try {
            ProgressReportingSink progressReportingSink = new ProgressReportingSink(sink, requestBody.contentLength(), listener);
            bufferedSink = Okio.buffer(progressReportingSink);
            requestBody.writeTo(bufferedSink);
            // Flushing pushes the buffered tail through the progress sink. Without it, the last
            // bytes could stay in the Okio buffer and never be reported.
            bufferedSink.flush();
        }
        catch (Exception e) {
            // Any exception while writing is reported to the listener and logged, and writeTo then
            // returns normally.
            listener.onFailure("上传异常: " + e.getMessage());
            KLog.a("数据上传异常：" + e);
        }
    }

    }

/**
 * Forwards each write to the wrapped sink, then reports the running total against the length given
 * at construction.
 */
public static class ProgressReportingSink implements Sink {
    private final Sink sink;
    private final long contentLength;
    private final UploadListener listener;
    private long bytesWritten = 0;

    public ProgressReportingSink(BufferedSink bufferedSink, long contentLength, UploadListener listener) {
        this.sink = bufferedSink;
        this.contentLength = contentLength;
        this.listener = listener;
    }

    @Override
    public void write( Buffer source, long byteCount) throws IOException {
        sink.write(source, byteCount);
        bytesWritten += byteCount;
        // Progress is reported only after the delegate write returns, so the count covers only
        // bytes already handed on.
        listener.onProgress(bytesWritten, contentLength);
    }

    @Override
    public void flush() throws IOException {
        sink.flush();
    }

    @Override
    public void close() throws IOException {
        sink.close();
    }

    @Override
    public Timeout timeout() {
        return sink.timeout();
    }
}

/**
 * Streams file bytes from startByte up to endByte, exclusive. For example, a 10000-byte file
 * resumed at 4000 sends 6000 bytes.
 */
public class ResumeRequestBody2 extends RequestBody {
    private final File file;
    private final UploadListener listener;
    private final long startByte;
    private final long endByte;

    public ResumeRequestBody2(File file, long startByte, long endByte, UploadListener listener) {
        this.file = file;
        this.startByte = startByte;
        this.endByte = endByte;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return endByte - startByte;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // Try-with-resources closes the file on every path, including the rethrow below.
        try (RandomAccessFile fileStream = new RandomAccessFile(file, "r")) {
            fileStream.seek(startByte);

            byte[] buffer = new byte[8192];
            int bytesRead;
            long totalBytesRead = 0;

            // The loop ends at end of file or once contentLength bytes have been written.
            // uploadWithRetry passes the file length as endByte, so with that caller, end of file
            // ends the loop.
            while ((bytesRead = fileStream.read(buffer)) != -1 && totalBytesRead < contentLength()) {
                sink.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;

                // 通知进度更新
                long actualProgress = startByte + totalBytesRead;
                // Progress is measured against the whole file. A 10000-byte file resumed at 4000
                // therefore first reports 10000 of 10000 after one 8192-byte read, which reads
                // only the 6000 remaining bytes.
                listener.onProgress(actualProgress, file.length());

                // 更新进度到MMKV
                long newStartByte = startByte + totalBytesRead;
                // Saves the resume offset under the file name after every buffer short of the
                // end, so a later attempt restarts from the last chunk handed to the sink, not from
                // what the server confirmed.
                if (newStartByte < file.length()) {
                    MMKV.defaultMMKV().encode(file.getName(), newStartByte);
                }
            }
        } catch (Exception e) {
            // Rethrowing fails the OkHttp call, so uploadWithRetry's catch runs. The listener can
            // therefore hear onFailure on each failed attempt and again at the end.
            listener.onFailure("上传异常: " + e.getMessage());
            throw e;
        }
    }

}

/**
 * Sends from startByte to the end of the file in 32 KB reads. It reports progress only when the
 * whole percent rises, and saves the offset to MMKV at 10 % marks and once more after the loop.
 */
public class ResumeRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 32 * 1024; // 32KB缓冲区(上传 传输块大小)

    private File file;
    private UploadListener listener;
    private long startByte;
    private long totalBytes;
    private long lastProgressUpdate; // 上次进度更新的百分比

    @Override
    public long contentLength() {
        return totalBytes - startByte;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        RandomAccessFile fileStream = null;
        try {
            long totalBytesRead = 0;
            fileStream = new RandomAccessFile(file, "r");
            fileStream.seek(startByte);

            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            long lastMMKVUpdatePercent = 0;

            while ((bytesRead = fileStream.read(buffer)) != -1
                    && totalBytesRead < contentLength()) {
                sink.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;

                // 计算当前百分比
                long actualProgress = startByte + totalBytesRead;
                // Integer division truncates. For example, 32768 bytes of 1000000 gives 3.
                long currentPercent = (actualProgress * 100) / totalBytes;

                KLog.a("上传进度：" + currentPercent + "%");

                // 每变化1%更新一次UI,每变化10%更新一次MMKV
                if (currentPercent > lastProgressUpdate) {
                    lastProgressUpdate = currentPercent;
                    listener.onProgress(actualProgress, totalBytes);

                    // 每变化10%或完成时更新MMKV
                    if (currentPercent % 10 == 0 && actualProgress > lastMMKVUpdatePercent) {
                        MMKV.defaultMMKV().encode(file.getName(), actualProgress);
                        lastMMKVUpdatePercent = actualProgress;
                    }
                }
            }

            // 确保最后进度也更新到MMKV
            long finalProgress = startByte + totalBytesRead;
            // Saves the final offset even when no 10 % mark was hit inside the loop.
            MMKV.defaultMMKV().encode(file.getName(), finalProgress);

            KLog.a("文件读取完成：" + totalBytesRead + " / " + contentLength());

        } catch (IOException e) {
            KLog.d(Log.WARN, "文件读取异常", e);
            throw e; // 重新抛出异常
        } finally {
            // The stream is closed by hand here. A failure while closing is only logged, so it
            // cannot hide the read exception.
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    KLog.d(Log.INFO, "关闭文件流失败", e);
                }
            }
        }
    }
}


/**
 * Blocks the calling thread for each request and for the waits between attempts, so it needs a
 * worker thread, as upload provides. If no offset is saved, it starts from 0.
 */
public void uploadWithRetry(File file, UploadListener listener) {

    if (!file.exists()) {
        listener.onFailure("文件不存在");
        return;
    }

    String filename =  file.getName();
    long startByte = MMKV.defaultMMKV().decodeLong(filename, 0L);
    long totalBytes = file.length();

    // An offset at or past the file length counts as done, and no request is sent. For example, a
    // saved 10000 for a 10000-byte file reports success at once.
    if (startByte >= totalBytes) {
        listener.onSuccess("文件已上传完成");
        return;
    }

    int maxRetries = 3;
    // Allows up to 3 attempts. Each attempt resends from the startByte read before the loop.
    // Offsets that ResumeRequestBody2 saves during an attempt are picked up only by a later call
    // to uploadWithRetry.
    for (int i = 0; i < maxRetries; i++) {
        try {
            String apiUrl = baseUrl + "/upload";
            RequestBody requestBody = new ResumeRequestBody2(file, startByte, totalBytes, listener);
            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(requestBody)
                    .addHeader("X-Filename", file.getName())
                    .addHeader("Content-Type", "application/octet-stream")
                    .addHeader("Content-Range", "bytes " + startByte + "-" + (totalBytes - 1) + "/" + totalBytes)
                    .build();

            Response response = client.newCall(request).execute();
            // For a non-2xx status, the error body goes to the listener, then an IOException is
            // thrown so the same retry path as a network error handles it.
            if (!response.isSuccessful()) {
                String errorBody = response.body() != null ? response.body().string() : "";
                Log.e(TAG, "上传失败，状态码: " + response.code() + " 响应: " + errorBody);
                listener.onFailure(errorBody);
                throw new IOException("上传失败，状态码: " + response.code());
            }

            String responseBody = response.body() != null ? response.body().string() : "";
            Log.d(TAG, "上传成功: " + responseBody);

            // 删除进度记录
            MMKV mmkv = MMKV.defaultMMKV();
            String key = filename;
            // Clears the offset so that the next upload of a file with this name starts from byte
            // zero.
            mmkv.remove(key);

            listener.onSuccess(responseBody);
            return;
        }
        catch (Exception e) {
            Log.e(TAG, "上传异常，第 " + (i + 1) + " 次重试", e);

            // After the third failed attempt, the listener gets a final failure and no wait
            // follows.
            if (i >= maxRetries - 1) {
                listener.onFailure("上传失败，已达最大重试次数: " + e.getMessage());
                return;
            }

            // 指数退避等待
            try {
                // Waits 2 s after the first failure and 4 s after the second.
                int delay = (int) Math.pow(2, i + 1) * 1000;
                Thread.sleep(delay);
            }
            catch (InterruptedException ie) {
                // Restores the interrupt flag for the thread's owner. The break ends the attempts
                // without another request.
                Thread.currentThread().interrupt();
                listener.onFailure("上传被中断");
                break;
            }
        }
    }
}


/**
 * Posts the whole file in one request and returns at once. The outcome arrives on an OkHttp thread
 * through the VideoUploadListener. This method neither resumes from nor saves an MMKV offset.
 */
public void uploadAsync(File file, VideoUploadListener listener) {

    if (!file.exists()) {
        listener.onFailure("文件不存在");
        return;
    }

    KLog.a("开始上传文件: " + file.getName() + " 大小: " +  formatSize(file.length()));


    try {
        // This body reads the file while OkHttp writes the request, not when it is created here.
        RequestBody fileBody = RequestBody.create(file,
                MediaType.parse("application/octet-stream"));

        Request request = new Request.Builder()
                .url(deviceBaseUrl() + "/upload")
                .post(fileBody)
                .addHeader("X-Filename", file.getName())
                .addHeader("Content-Type", "application/octet-stream")
                .build();

        // enqueue returns immediately. Exactly one of the two callbacks runs when the call ends.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                KLog.b("上传失败: " + e.getMessage());
                if (listener != null) {
                    listener.onFailure("上传失败: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseBody = response.body() != null ? response.body().string() : "";
                    AppHelpers.logText("上传成功: ", responseBody);
                    if (listener != null) {
                        listener.onSuccess(responseBody);
                    }
                } else {
                    String errorBody = response.body() != null ? response.body().string() : "";
                    KLog.b("上传失败，状态码: " + response.code() + " 响应: " + errorBody);
                    if (listener != null) {
                        listener.onFailure("上传失败，状态码: " + response.code());
                    }
                }
            }
        });

    } catch (Exception e) {
        // Covers errors while building the request, such as OkHttp rejecting a malformed device
        // URL with IllegalArgumentException.
        KLog.b("上传异常: " + e.getMessage());
        listener.onFailure("上传异常: " + e.getMessage());
    }
}


}
