/*
 * Declares the Retrofit streaming download API and the progress listener, and writes a downloaded
 * response body to disk. saveResponseBody picks the target directory, creates it if needed and
 * replaces any file of the same name. It then copies the body in 4 KB chunks while reporting
 * whole-percent progress. It ends with onSuccess, or with onFailure for any IOException, and
 * closes both streams in every case.
 */
package com.example.nn20.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class FileDownloadUtils {
    private static final String TAG = "FileDownloadUtils";

    // 下载 API 接口（定义 GET 请求）
    public interface DownloadApi {
        @Streaming // 标记为流式请求，适合大文件下载
        @GET
        Call<ResponseBody> downloadFile(@Url String fileUrl); // 传入完整 URL（如 "https://example.com/file.zip"）
    }

    // 下载进度回调接口（用于更新 UI）
    public interface OnDownloadListener {
        void onStart(); // 下载开始
        void onProgress(int progress); // 进度（0-100）
        void onSuccess(File file); // 下载成功，返回文件
        void onFailure(String error); // 下载失败，返回错误信息
    }

    /**
     * 保存响应体到本地（支持自定义目录）
     *
     * @param context  上下文，用于获取默认目录
     * @param body     响应体对象
     * @param fileName 文件名（如 "test.jpg"）
     * @param saveDir  自定义保存目录路径（绝对路径），为空时使用应用外部存储的 Download 目录
     * @param listener 下载进度回调接口
     */
    public static void saveResponseBody(Context context, ResponseBody body, String fileName,
                                        String saveDir, OnDownloadListener listener) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            // ========== 1. 验证并创建目标目录 ==========
            File dir;
            if (saveDir != null && !saveDir.isEmpty()) {
                dir = new File(saveDir);  // 自定义目录（绝对路径）
            } else {
                // Can return null when external storage is unavailable, which is then
                // reported through onFailure.
                dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    throw new IOException("外部存储不可用");
                }
            }

            // 确保目标目录存在（不存在则自动创建）
            if (!dir.exists()) {
                boolean dirCreated = dir.mkdirs();  // 递归创建所有父目录
                // mkdirs returns false when creation fails, and the directory may also fail to
                // exist for other reasons; either way onFailure is reached.
                if (!dirCreated) {
                    throw new IOException("创建目录失败：" + dir.getAbsolutePath());
                }
            }

            // ========== 2. 创建目标文件 ==========
            File file = new File(dir, fileName);
            // Even if delete fails, the FileOutputStream below truncates the existing file.
            if (file.exists()) {
                file.delete();  // 若文件已存在，先删除旧文件
            }

            // ========== 3. 写入文件内容 ==========
            inputStream = body.byteStream();
            fileOutputStream = new FileOutputStream(file);

            byte[] buffer = new byte[4096];
            // contentLength is -1 when the size is unknown. In that case no progress is reported,
            // only the final callback.
            long totalBytes = body.contentLength();  // 文件总长度
            long bytesRead = 0;
            int progress = 0;
            int lastProgress = 0;

            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                bytesRead += len;

                // 计算并上报进度（只在进度增加时触发回调）
                if (totalBytes > 0 && listener != null) {
                    // Multiplying before dividing keeps integer precision: 2,500 of 10,000 bytes
                    // gives 25. A callback fires only when the whole percent rises.
                    progress = (int) (bytesRead * 100 / totalBytes);
                    if (progress > lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress);
                    }
                }
            }

            fileOutputStream.flush();

            // ========== 4. 下载成功回调 ==========
            String successMsg = "文件下载完成：" + file.getAbsolutePath();
            KLog.info(successMsg);
            if (listener != null) {
                listener.onSuccess(file);
            }
        } catch (IOException e) {
            // ========== 5. 异常处理 ==========
            String error = "保存文件失败：" + e.getMessage();
            // Only IOException is caught here. A runtime exception, including one thrown by the
            // listener, skips both callbacks and propagates once finally has closed the streams.
            Log.e(TAG, error, e);
            if (listener != null) {
                listener.onFailure(error);
            }
        } finally {
            // ========== 6. 关闭流 ==========
            try {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
