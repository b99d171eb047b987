/*
 * Bundles the background and UI-thread steps of the video and GIF upload screen into one Runnable
 * whose taskId picks the step. Cases 4 and 14 build frame data, convert it to a bin and send it
 * over BLE, handing each UI reaction back through runOnUiThread as a new VideoGifTask whose id
 * chooses among resetting the upload state, showing or dismissing the upload dialog, and acquiring
 * or releasing locks. Cases 1 and 3 form a retry pair for resuming playback. Case 21 fills
 * coverBitmaps, which case 14 prefers over cropped local frames. All cases read and change fields
 * of the one shared activity.
 */
package app.callback2;

import com.example.nn20.utils.KeyConstant;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.VideoGifActivity;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.nn20.utils.BinConverter;
import com.example.nn20.utils.BitmapUtils;
import com.example.nn20.utils.GifFrame;
import com.example.nn20.utils.GifFrameExtractor2;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.SDCardUtils;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Tasks of {@link VideoGifActivity}, selected by {@link #taskId}.
 */
public final class VideoGifTask implements Runnable {
    public final int taskId;
    public final VideoGifActivity activity;

    public VideoGifTask(VideoGifActivity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoGifActivity activity = this.activity;
        switch (taskId) {
            case 0: {
                // Only deviceType 2 reacts: the status icon changes, uploading is disabled, the
                // state is reset and the upload dialog dismissed.
                if (activity.deviceType == 2) {
                    activity.bluetoothStatusView.setImageResource(R.drawable.wifis);
                    activity.setUploadButtonEnabled(false);
                    activity.resetUploadState();
                    activity.dismissUploadDialog();
                }
                break;
            }
            case 1: {
        // Playback resumes only while the activity is alive and a VideoView exists outside GIF
        // mode; any other state just logs.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.videoView != null && !activity.isGifMode) {
                try {
                    boolean mediaPlayerValid = false;
                    if (activity.videoView.mediaPlayer != null) {
                        try {
                            // getDuration can throw when the player is not prepared, so a throw
                            // counts the same as a zero duration and marks the player invalid.
                            mediaPlayerValid = activity.videoView.mediaPlayer.getDuration() > 0;
                        } catch (Exception e) {
                            mediaPlayerValid = false;
                        }
                    }
                    if (!mediaPlayerValid) {
                        KLog.info("MediaPlayer 无效，尝试重新准备");
                        // The stored path wins; the Uri is converted only when no path is set, and
                        // a null conversion leaves the view's source unchanged.
                        if (activity.videoPath != null && !activity.videoPath.isEmpty()) {
                            activity.videoView.setVideoPath(activity.videoPath);
                        } else if (activity.videoUri != null) {
                            String videoPath = SDCardUtils.getFilePathFromUri(activity, activity.videoUri);
                            if (videoPath != null) {
                                activity.videoView.setVideoPath(videoPath);
                            }
                        }
                        // Task 3 runs 200 ms later and repeats the lifecycle and GIF-mode checks
                        // before playVideo, because the activity may finish during the wait.
                        activity.mainHandler.postDelayed(new VideoGifTask(activity, 3), 200);
                    } else {
                        KLog.info("MediaPlayer 有效，直接播放");
                        activity.playVideo();
                    }
                } catch (Exception e) {
                    KLog.warn("恢复视频播放异常: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                KLog.e("VideoView 为空或处于 GIF 模式，跳过播放");
            }
        } else {
            KLog.e("Activity 已销毁，取消视频恢复");
        }
                break;
            }
            case 2: {
                try {
        try {
            // Reads only when a socket exists; a null result means nothing is forwarded, and read
            // errors are logged at level 5.
            if (SocketConnectionManager.getInstance().socket != null) {
                byte[] data = SocketConnectionManager.getInstance().readAvailableBytes();
                if (data != null) {
                    KLog.warn("读取socket数据正常");
                    activity.handleDeviceResponse(data);
                }
            }
        } catch (Exception e) {
            KLog.d(5, "读取socket数据失败", e);
        }
    } catch (Exception e) {
        KLog.d(5, "读取socket数据时发生异常", e);
    }
                break;
            }
            case 3: {
        if (activity.videoView != null && !activity.isGifMode && !activity.isFinishing() && !activity.isDestroyed()) {
            KLog.info("尝试播放视频");
            activity.playVideo();
        }
                break;
            }
            case 4: {
        try {
            // 提取 GIF 的原始帧
            List<GifFrame> rawFrames = GifFrameExtractor2.extractFrames(activity.videoPath);
            // No frames at all ends in task 9, which only resets the upload state.
            if (rawFrames.isEmpty()) {
                activity.runOnUiThread(new VideoGifTask(activity, 9));
                return;
            }
            List<byte[]> jpegList = new ArrayList<>();

            // 对每帧应用贴纸 → 转 JPEG
            for (int i = 0; i < rawFrames.size(); i++) {
                GifFrame rawFrame = rawFrames.get(i);
                // Frames without a bitmap are skipped, so jpegList can be shorter than rawFrames:
                // 12 frames with 2 null give 10 JPEGs.
                if (rawFrame.getFrameBitmap() == null) {
                    KLog.warn("第 " + (i + 1) + " 帧 Bitmap 为 null，跳过");
                    continue;
                }
                // 应用贴纸
                Bitmap stickerBitmap = activity.composeFrame(rawFrame.getFrameBitmap());
                // JPEG 压缩，质量 90
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                stickerBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                byte[] jpegData = baos.toByteArray();
                baos.close();
                jpegList.add(jpegData);
                KLog.info("✅ 转换帧 " + (i + 1) + " 为 JPEG（质量 90，含贴纸覆膜），大小：" + jpegData.length + " 字节");
                // 回收临时贴纸 Bitmap
                if (stickerBitmap != rawFrame.getFrameBitmap() && !stickerBitmap.isRecycled()) {
                    stickerBitmap.recycle();
                }
            }

            // Reached when every frame was skipped; task 10 resets state, dismisses the dialog and
            // releases the locks.
            if (jpegList.isEmpty()) {
                KLog.warn("JPEG 数据为空");
                activity.runOnUiThread(new VideoGifTask(activity, 10));
                return;
            }

            // 记录固定的平均帧间隔
            int averageFrameInterval = 100;
            KLog.info("平均帧间隔：" + averageFrameInterval + "ms");

            // 转换成 byte[][] 帧数据
            byte[][] finalFrames = new byte[jpegList.size()][];
            for (int i = 0; i < jpegList.size(); i++) {
                finalFrames[i] = jpegList.get(i);
            }
            // 多图转 BIN
            byte[] binData = BinConverter.convertMultiToGifBin(finalFrames, rawFrames.size());
            // 开始上传
            if (binData != null && binData.length > 0) {
                activity.runOnUiThread(new VideoGifTask(activity, 12));
                BleManager.getInstance().sendImage((byte) 5, binData, null);
            } else {
                activity.runOnUiThread(new VideoGifTask(activity, 11));
            }
        } catch (Exception e) {
            e.printStackTrace();
            KLog.warn("GIF 上传失败：" + e.getMessage());
            // Any exception in extraction, composition or conversion lands in task 13, which
            // dismisses the dialog and releases the locks.
            activity.runOnUiThread(new VideoGifTask(activity, 13));
        }
                break;
            }
            case 5: {
        // Timeout check: if no upload has started when this runs, the failure toast is shown and
        // the state reset; an upload in progress is left alone.
        if (!activity.isUploading) {
            KLog.warn("超时未收到6A应答，取消弹窗");
            Toaster.show(activity.getString(R.string.common_startup_failed_tips_2));
            activity.resetUploadState();
        }
                break;
            }
            case 6: {
                activity.bluetoothStatusView.setImageResource(R.drawable.blues);
                activity.setUploadButtonEnabled(false);
                break;
            }
            case 7: {
        // Polling starts only when connect returns true; a failed connect is silent. Case 8 does
        // the same.
        if (SocketConnectionManager.getInstance().connect(KeyConstant.DEVICE_PORT, KeyConstant.DEVICE_IP)) {
            KLog.info("socket连接成功");
            activity.startSocketPolling();
        }
                break;
            }
            case 8: {
        if (SocketConnectionManager.getInstance().connect(KeyConstant.DEVICE_PORT, KeyConstant.DEVICE_IP)) {
            KLog.info("socket连接成功");
            activity.startSocketPolling();
        }
                break;
            }
            case 9: {
                activity.resetUploadState();
                break;
            }
            case 10: {
                activity.resetUploadState();
                activity.dismissUploadDialog();
                activity.releaseLocks();
                break;
            }
            case 11: {
                activity.resetUploadState();
                break;
            }
            case 12: {
                activity.acquireLocks(true);
                activity.resetUploadState();
                activity.showUploadDialog();
                break;
            }
            case 13: {
                activity.dismissUploadDialog();
                activity.releaseLocks();
                break;
            }
            case 14: {
        // Builds the frame list from one of two sources and sends it as a 368x368 GIF bin, posting
        // each UI reaction like case 4.
        try {
            // 优先使用网络下载的图片数据，没有网络图片数据时回退到本地图片
            List<byte[]> frameDataList;
            // Bitmaps already in coverBitmaps take priority; cropped local Uris are used only when
            // that list is null or empty.
            boolean hasNetworkImages = activity.coverBitmaps != null && !activity.coverBitmaps.isEmpty();
            KLog.info("图片来源：" + (hasNetworkImages ? "网络图片" : "本地图片"));

            if (hasNetworkImages) {
                // 网络图片：使用已下载的图片数据
                KLog.info("使用网络图片数据上传视频帧");
                frameDataList = activity.convertNetworkBitmaps();
            } else if (activity.croppedFrameUris != null && !activity.croppedFrameUris.isEmpty()) {
                // 本地图片：从 croppedFrameUris 读取
                byte[][] finalFrames = new byte[activity.croppedFrameUris.size()][];
                for (int i = 0; i < activity.croppedFrameUris.size(); i++) {
                    Uri frameUri = activity.croppedFrameUris.get(i);
                    Bitmap frameBitmap = null;
                    try {
                        // 读取原始帧 Bitmap
                        InputStream inputStream = activity.getContentResolver().openInputStream(frameUri);
                        // A stream that cannot be decoded yields null and is treated the same as
                        // an unreadable Uri.
                        frameBitmap = inputStream != null ? BitmapFactory.decodeStream(inputStream) : null;
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        KLog.info("读取帧图片失败：" + e.getMessage());
                    }
                    if (frameBitmap == null) {
                        KLog.warn("读取第 " + (i + 1) + " 帧失败，跳过");
                        continue;
                    }
                    // 应用覆膜效果
                    Bitmap stickerBitmap = activity.composeFrame(frameBitmap);
                    // The source is recycled only when composeFrame made a new bitmap, because
                    // otherwise it is the same object still needed as stickerBitmap.
                    if (stickerBitmap != frameBitmap && !frameBitmap.isRecycled()) frameBitmap.recycle();

                    // 统一缩放为 368x368
                    Bitmap squareFrame = Bitmap.createScaledBitmap(stickerBitmap, 368, 368, true);
                    // 回收中间对象
                    if (squareFrame != stickerBitmap && !stickerBitmap.isRecycled()) stickerBitmap.recycle();
                    byte[] jpegData = BitmapUtils.videoFrameToJpeg(squareFrame);
                    if (!squareFrame.isRecycled()) squareFrame.recycle();
                    if (jpegData != null && jpegData.length > 0) {
                        finalFrames[i] = jpegData;
                        KLog.info("成功处理第 " + (i + 1) + " 帧");
                    } else {
                        KLog.warn("第 " + (i + 1) + " 帧转换失败，跳过");
                    }
                }
                // 统计有效帧
                int validFrameCount = 0;
                // Example: 5 Uris with the third unreadable give validFrameCount 4, and
                // frameDataList keeps frames 1, 2, 4 and 5 in order.
                for (byte[] frame : finalFrames) if (frame != null) validFrameCount++;
                // All frames failed: task 23 resets state without touching the dialog or locks.
                if (validFrameCount == 0) {
                    activity.runOnUiThread(new VideoGifTask(activity, 23));
                    return;
                }
                KLog.info("成功处理 " + validFrameCount + "/" + activity.croppedFrameUris.size() + " 帧");
                frameDataList = new ArrayList<>();
                for (byte[] frame : finalFrames) if (frame != null) frameDataList.add(frame);
            } else {
                // 网络 + 本地 都没有，提示错误
                String message = activity.getString(R.string.toaster_tips_56);
                // The tip text is passed to DispatchRunnable kind 5, then task 22 resets the
                // state.
                activity.runOnUiThread(new DispatchRunnable(activity, message, 5));
                activity.runOnUiThread(new VideoGifTask(activity, 22));
                return;
            }
            // Only the network branch can get here empty, since the local branch already returned
            // when no frame was valid; task 24 dismisses, resets and releases.
            if (frameDataList.isEmpty()) {
                KLog.warn("帧数据为空");
                activity.runOnUiThread(new VideoGifTask(activity, 24));
                return;
            }
            KLog.info("成功处理 " + frameDataList.size() + " 帧");
            KLog.info("视频、GIF资源集合大小：" + activity.coverBitmaps.size());
            
            // 转换成 byte[][] 帧数据格式
            byte[][] finalFrames = new byte[frameDataList.size()][];
            for (int i = 0; i < frameDataList.size(); i++) {
                finalFrames[i] = frameDataList.get(i);
            }
            // 计算帧间隔
            int startMs = activity.selectedIndex;
            int endMs = activity.selectedEndIndex;
            // 限制裁剪时长为1~10秒
            int clipDuration = Math.min(10000, Math.max(1000, endMs - startMs));
            // The interval depends on the clamped duration and the number of kept frames, not on
            // the source video's frame timing.
            int frameInterval = app.video.FrameIntervalCalculator.calculateInterval(clipDuration, finalFrames.length);
            // 打印调试信息
            KLog.info("iOS同款视频帧间隔: 帧数=" + finalFrames.length + ", 间隔=" + frameInterval + "ms");

            // 开始上传
            byte[] idleGifData = BinConverter.convertFramesToGifBin(finalFrames, frameInterval, 368, 368, false);
            // Same hand-off as case 4: task 26 shows the dialog and takes the locks while
            // sendImage sends with type byte 5; an empty bin goes to task 25, which only resets.
            if (idleGifData != null && idleGifData.length > 0) {
                activity.runOnUiThread(new VideoGifTask(activity, 26));
                BleManager.getInstance().sendImage((byte) 5, idleGifData, null);
            } else {
                activity.runOnUiThread(new VideoGifTask(activity, 25));
            }
        } catch (Exception e) {
            e.printStackTrace();
            KLog.warn("上传失败：" + e.getMessage());
            // Failures go to task 27, which dismisses the dialog and releases the locks.
            activity.runOnUiThread(new VideoGifTask(activity, 27));
        }
                break;
            }
            case 15: {
                activity.resetUploadState();
                break;
            }
            case 16: {
                activity.resetUploadState();
                break;
            }
            case 17: {
                activity.resetUploadState();
                break;
            }
            case 18: {
                activity.resetUploadState();
                break;
            }
            case 19: {
        try {
            // Unlike tasks 12 and 26, locks are taken with false here; a throw in any step is
            // logged and the remaining steps are skipped.
            activity.acquireLocks(false);
            activity.showProgressDialog(activity.getString(R.string.toaster_tips_46));
            activity.uploadTitleText.setText(activity.getString(R.string.toaster_tips_16));
        } catch (Exception e) {
            KLog.warn("进度弹窗启动失败：" + e);
        }
                break;
            }
            case 20: {
                activity.resetUploadState();
                activity.dismissUploadDialog();
                break;
            }
            case 21: {
        // Clearing first makes a rerun replace the list; it ends shorter than imagePaths whenever
        // a download fails.
        activity.coverBitmaps.clear();
        for (int i = 0; i < activity.imagePaths.size(); i++) {
            String urlPath = activity.imagePaths.get(i);
            Bitmap bitmap = null;
            // deviceType 1 gets 368-pixel bitmaps, any other type 360.
            int targetSize = (activity.deviceType == 1) ? 368 : 360;

            try {
                // get blocks this thread for up to 3 seconds per image, so 4 paths can take about
                // 12 seconds in total.
                bitmap = Glide.with(activity)
                        .asBitmap()
                        .load(urlPath)
                        .submit(targetSize, targetSize)
                        .get(3, TimeUnit.SECONDS); // 同步获取图片，最多等待 3 秒
            } catch (Exception e) {
                // Timeouts and load errors are logged and that image is skipped.
                ErrorLogger.log(e, new StringBuilder("从 Glide 缓存加载失败: "));
                bitmap = null;
            }

            if (bitmap != null) {
                activity.coverBitmaps.add(bitmap);
            } else {
                KLog.warn("下载第 " + (i + 1) + " 张网络图片失败，跳过: " + urlPath);
            }
        }
                break;
            }
            case 22: {
                activity.resetUploadState();
                break;
            }
            case 23: {
                activity.resetUploadState();
                break;
            }
            case 24: {
                activity.dismissUploadDialog();
                activity.resetUploadState();
                activity.releaseLocks();
                break;
            }
            case 25: {
                activity.resetUploadState();
                break;
            }
            case 26: {
                activity.acquireLocks(true);
                activity.resetUploadState();
                activity.showUploadDialog();
                break;
            }
            case 27: {
                activity.dismissUploadDialog();
                activity.releaseLocks();
                break;
            }
            case 28: {
                activity.resetUploadState();
                break;
            }
            // Unlisted ids only reset the upload state, the same as tasks 9, 11, 15 to 18, 22, 23,
            // 25 and 28.
            default: {
                activity.resetUploadState();
                break;
            }
        }
    }
}
