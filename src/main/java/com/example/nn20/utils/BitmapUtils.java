package com.example.nn20.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap 工具类
 * 处理 Bitmap 与其他格式的转换
 */
public class BitmapUtils {

    /**
     * 将 Bitmap 转换为 JPEG 格式的 byte 数组（质量 90）
     *
     * @param bitmap 输入的 Bitmap 对象
     * @return JPEG 格式的 byte 数组，失败返回 null
     */
    public static byte[] bitmapToJpeg(Bitmap bitmap) {
        // A null bitmap is logged and yields null instead of throwing, so callers must check the
        // result for null.
        if (bitmap == null) {
            KLog.error("Bitmap为空，无法转换");
            return null;
        }
        ByteArrayOutputStream jpegOutput = null;
        try {
            jpegOutput = new ByteArrayOutputStream();
            // JPEG + 质量 90
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpegOutput);
            // The stream is in memory and grows as needed, so the returned array holds exactly the
            // compressed bytes.
            byte[] jpegBytes = jpegOutput.toByteArray();
            // Integer division reports whole kilobytes, so an output under 1024 bytes logs as 0KB.
            KLog.info("图片转换成功（JPEG格式），大小：" + jpegBytes.length / 1024 + "KB");
            return jpegBytes;
        } catch (Exception exception) {
            KLog.log(5, "Bitmap转换异常", exception);
            return null;
        } finally {
            // Closing a ByteArrayOutputStream has no effect; the check only guards against the
            // stream never having been created.
            if (jpegOutput != null) {
                try {
                    jpegOutput.close();
                } catch (IOException e) {
                    KLog.log(5, "关闭ByteArrayOutputStream失败", e);
                }
            }
        }
    }

    /**
     * 将视频帧 Bitmap 转换为 JPEG 格式的 byte 数组（质量 90）
     *
     * @param bitmap 视频帧 Bitmap
     * @return JPEG 格式的 byte 数组，失败返回 null
     */
    public static byte[] videoFrameToJpeg(Bitmap bitmap) {
        // Same steps as bitmapToJpeg, quality 90; only the log text differs.
        if (bitmap == null) {
            KLog.error("Bitmap为空，无法转换");
            return null;
        }
        ByteArrayOutputStream jpegOutput = null;
        try {
            jpegOutput = new ByteArrayOutputStream();
            // JPEG + 质量 90
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpegOutput);
            byte[] jpegBytes = jpegOutput.toByteArray();
            KLog.info("视频帧转换成功（蓝牙-JPEG格式，质量90），大小：" + jpegBytes.length / 1024 + "KB");
            return jpegBytes;
        } catch (Exception exception) {
            KLog.log(5, "Bitmap转换异常", exception);
            return null;
        } finally {
            if (jpegOutput != null) {
                try {
                    jpegOutput.close();
                } catch (IOException e) {
                    KLog.log(5, "关闭ByteArrayOutputStream失败", e);
                }
            }
        }
    }
}
