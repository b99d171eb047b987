/*
 * Builds FFmpeg and FFprobe command strings and runs them through FFmpegKit to crop and trim
 * videos, cut GIF clips by time and read video dimensions. The crop, trim and GIF methods start
 * FFmpegKit asynchronously and return at once, so results arrive later through the completion
 * callback objects passed to executeAsync, not through return values. Before starting, the crop
 * and trim methods delete any old output. Crop sizes and offsets are rounded down to even numbers
 * because the yuv420p output needs even dimensions. getVideoSize instead runs FFprobe
 * synchronously and falls back to 720x1280 whenever parsing fails.
 */
package com.example.nn20.utils;

import ble.BleAckWindow;

import android.content.Context;
import android.net.Uri;

import app.callback2.ErrorLogger;
import app.callback2.VideoCropResultCallback;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFprobeKit;

import java.io.File;
import java.util.Locale;

/**
 * 基于 FFmpegKit 的视频处理工具类
 */
public class FFmpegVideoFrameExtractor {

    /**
     * 视频帧提取回调接口
     */
    public interface FrameExtractCallback {
    }

    /**
     * 视频帧提取回调接口
     */
    public interface FrameExtractWithIntervalsCallback {
        void onExtractError(String error);
    }

    /**
     * 视频裁剪回调接口
     */
    public interface VideoCropCallback {
        void onSuccess(String outputPath);

        void onError(String error);
    }

    /**
     * 递归删除文件或目录
     */
    public static void deleteRecursively(File file) {
        // A null or missing file is a no-op.
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                // listFiles returns null on an I/O error. The children are then skipped, but
                // deleting the directory is still attempted.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            // Runs after the children are removed, since File.delete only removes an empty
            // directory.
            file.delete();
        }
    }

    /**
     * 根据裁剪区域生成 FFmpeg 裁剪滤镜（输出尺寸对齐为偶数）
     */
    public static String buildCropFilter(BleAckWindow window) {
        // Crops width x height at (x, y), then scales to the cropped size rounded down to even.
        // For example, a 641x481 crop becomes 640x480, because trunc(641/2)*2 = 640.
        return "crop=" + window.width + ":" + window.height + ":" + window.x + ":" + window.y
                + ",scale=trunc(iw/2)*2:trunc(ih/2)*2";
    }

    /**
     * 通过 FFprobe 获取视频尺寸，失败时返回默认值 720x1280
     *
     * @param videoPath 视频路径
     * @return {宽, 高}
     */
    public static int[] getVideoSize(String videoPath) {
        // This default is returned on every failure path: empty output, fewer than two fields, or
        // an exception such as a non-numeric field.
        int[] size = {720, 1280};
        try {
            // Asks FFprobe for only the first video stream's width and height as CSV with no
            // section prefix, e.g. "1920,1080", which is then split on the comma.
            String output = FFprobeKit.execute("-v error -select_streams v:0 -show_entries stream=width,height -of csv=p=0 \""
                    + videoPath + "\"").getOutput();
            if (output != null && !output.trim().isEmpty()) {
                String[] parts = output.trim().split(",");
                if (parts.length >= 2) {
                    int width = Integer.parseInt(parts[0].trim());
                    int height = Integer.parseInt(parts[1].trim());
                    size[0] = width;
                    size[1] = height;
                    KLog.info("视频尺寸：" + width + "x" + height);
                    return size;
                }
            }
            return size;
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("获取视频尺寸失败："));
            return size;
        }
    }

    /**
     * 视频裁剪核心方法（基于FFmpegKit，libopenh264 编码）
     *
     * @param inputPath       输入视频路径
     * @param outputPath      输出视频路径
     * @param startSec        裁剪起点（秒）
     * @param durationSec     裁剪时长（秒）
     * @param targetWidth     裁剪宽度
     * @param moduleHeight    裁剪高度
     * @param cropX           裁剪起始X坐标
     * @param cropY           裁剪起始Y坐标
     * @param callback        裁剪结果回调
     */
    public static void cropVideo(String inputPath, String outputPath,
                                 float startSec, float durationSec,
                                 int targetWidth, int moduleHeight,
                                 int cropX, int cropY,
                                 VideoCropResultCallback callback) {

        // 1. 删除已存在的输出文件
        File outputFile = new File(outputPath);
        // The FFmpeg command carries no -y flag, so a leftover output file would stop FFmpeg from
        // writing.
        if (outputFile.exists()) {
            KLog.info("已存在输出文件，删除：" + outputPath);
            outputFile.delete();
        }

        // 2. 裁剪尺寸与坐标向下对齐为偶数
        int alignedWidth = targetWidth / 2 * 2;
        // Halving then doubling in integer math rounds down to even: 101 gives 100, 100 stays 100.
        // Negative values round toward zero, so -3 gives -2.
        int alignedHeight = moduleHeight / 2 * 2;
        int alignedX = cropX / 2 * 2;
        int alignedY = cropY / 2 * 2;
        KLog.info("原始裁剪参数: " + targetWidth + "x" + moduleHeight + "@" + cropX + "," + cropY);
        KLog.info("对齐后裁剪参数: " + alignedWidth + "x" + alignedHeight + "@" + alignedX + "," + alignedY);

        // 3. 组装 FFmpeg 命令：openh264 软编
        String cropOriginalCmd = String.format(Locale.US,
                "-ss %.3f " +
                        "-t %.3f " +
                        "-i \"%s\" " +
                        "-vf \"crop=%d:%d:%d:%d,scale=trunc(iw/2)*2:trunc(ih/2)*2,format=yuv420p\" " +
                        "-c:v libopenh264 " +
                        "-b:v 2M " +
                        "-g 30 " +
                        "-pix_fmt yuv420p " +
                        "-c:a aac " +
                        "-b:a 128k " +
                        "-movflags +faststart " +
                        "\"%s\"",
                startSec,
                durationSec,
                inputPath,
                alignedWidth, alignedHeight, alignedX, alignedY,
                outputPath
        );

        // Locale.US keeps %.3f printing a dot decimal, e.g. 2.5 becomes 2.500. Because -ss and -t
        // come before -i, they seek in the input and limit how much of it is read.
        KLog.info("FFmpeg 降级命令（libopenh264）：" + cropOriginalCmd);

        // 4. 执行FFmpeg裁剪（异步执行）
        FFmpegKit.executeAsync(cropOriginalCmd,
                new Openh264CropCompleteCallback(startSec, durationSec, outputPath, inputPath, callback),
                log -> KLog.info("FFmpeg日志：" + log.getMessage()), // 实时日志
                statistics -> {
                } // 裁剪进度
        );
    }

    /**
     * 第一步：流复制裁剪（快速切时间段，不重编码）
     */
    public static void extractStreamCopy(float startSec, float durationSec, String inputPath, String outputPath, VideoCropResultCallback callback) {
        // 1. 删除已存在的输出文件及临时文件
        File outputFile = new File(outputPath);
        // Clears both the final output and the _temp intermediate. FFmpeg writes to the temp path,
        // and the completion callback receives both paths.
        if (outputFile.exists()) {
            KLog.info("已存在输出文件，删除：" + outputPath);
            outputFile.delete();
        }
        // Every ".mp4" substring is replaced, so clip.mp4 becomes clip_temp.mp4. If the path has
        // no ".mp4", tempPath equals outputPath.
        String tempPath = outputPath.replace(".mp4", "_temp.mp4");
        File tempFile = new File(tempPath);
        if (tempFile.exists()) tempFile.delete();

        // 2. 流复制命令（无重编码）
        String streamCmd = String.format(Locale.US,
                "-ss %.3f -t %.3f -i \"%s\" -c copy -avoid_negative_ts make_zero -movflags +faststart \"%s\"",
                startSec, durationSec, inputPath, tempPath);

        // -c copy copies the streams without re-encoding, so the cut falls on the input's
        // keyframes. -avoid_negative_ts make_zero shifts timestamps to start at zero.
        KLog.info("FFmpeg 第1步命令（流复制时间裁剪）：" + streamCmd);

        // 3. 执行流复制
        FFmpegKit.executeAsync(streamCmd, new androidx.camera.core.processing.h_2(callback, tempPath, outputPath, 6));
    }

    /**
     * 按时间范围裁剪 GIF 文件
     * @param context 用于解析 Uri
     * @param gifUri GIF 文件的 Uri
     * @param outputPath 输出文件路径
     * @param startTime 截取起始点（起止点任一大于 1000 时按毫秒处理，否则按秒）
     * @param endTime 截取结束点（起止点任一大于 1000 时按毫秒处理，否则按秒）
     * @param callback 回调接口（成功/失败）
     */
    public static void convertToGif(Context context, Uri gifUri, String outputPath,
                                     float startTime, float endTime, VideoCropCallback callback) {
        // If the Uri cannot be resolved to a non-empty path, the error is reported through onError
        // and FFmpeg is never started.
        String inputPath = SDCardUtils.getFilePathFromUri(context, gifUri);
        if (inputPath == null || inputPath.isEmpty()) {
            KLog.error("无法解析 Uri 路径: " + gifUri);
            callback.onError("GIF 文件路径无效");
            return;
        }

        // 检查文件是否存在
        File gifFile = new File(inputPath);
        if (!gifFile.exists()) {
            KLog.error("GIF 文件不存在: " + inputPath);
            callback.onError("GIF 文件不存在");
            return;
        }

        // 毫秒转秒
        if (startTime > 1000f || endTime > 1000f) {
            // If either value is above 1000, both are treated as milliseconds. So 1500 and 4000
            // become 1.5 and 4.0 s, while 2 and 1200 become 0.002 and 1.2 s.
            startTime = startTime / 1000f;
            endTime = endTime / 1000f;
        }
        // Clamps the duration to at least 1 ms, so an end at or before the start never gives a
        // zero or negative -t.
        float duration = Math.max(0.001f, endTime - startTime);

        // 帧率 10fps，宽度缩放到 320
        String cmd = String.format(Locale.US,
                "-ss %.3f -t %.3f -i \"%s\" -vf \"fps=10,scale=320:-1:flags=lanczos\" -loop 0 -pix_fmt rgb24 \"%s\"",
                startTime, duration, inputPath, outputPath);

        // The command samples at 10 fps, scales the width to 320 with the height keeping the
        // aspect ratio (-1) using lanczos, and sets -loop 0 so the GIF loops endlessly.
        FFmpegKit.executeAsync(cmd, new GifCropCompleteCallback(outputPath, callback, inputPath, 0),
                new androidx.camera.core.n_2(25), new androidx.camera.core.n_2(29));
    }
}
