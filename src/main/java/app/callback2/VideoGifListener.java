/*
 * Gathers the callbacks of the video and GIF screen in one class, with behaviour chosen by the
 * type passed at construction. Each instance reads and writes fields of the shared activity rather
 * than keeping state of its own. For activity results, type 0 takes a picked video and launches
 * the crop screen. Type 1 checks a picked GIF, probes its duration with FFprobe and converts it.
 * Any other type takes the cropper's returned frames and paths and switches the preview between
 * the video and image views. Popup start events, item clicks, player events and the BLE prompt
 * callback are routed back to the activity the same way.
 */
package app.callback2;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.FFprobeSession;
import com.bumptech.glide.Glide;
import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.model.Sticker;
import com.example.nn20.utils.FFmpegVideoFrameExtractor;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.SDCardUtils;
import com.example.nn20.view.CircleTextureVideoView;
import com.example.nn20.xpopup.CoverAttachPopup;
import com.example.nn20.xpopup.StikerAttachPopup;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.io.File;
import java.util.ArrayList;

import ble.BleCallback;
import app.text.StringHelper;
import app.listener.ItemClickListener;

public final class VideoGifListener implements
androidx.activity.result.ActivityResultCallback,
CircleTextureVideoView.OnPreparedListener,
CircleTextureVideoView.OnCompletionListener,
StikerAttachPopup.OnStartListener,
CoverAttachPopup.OnStartListener,
ItemClickListener,
BleCallback{
    /**
     * The same value steers every switch in this class. An instance built with 1 treats activity
     * results as GIF picks, and its popup and item-click events fall to the default branches.
     */
    public final int type;
    public final VideoGifActivity activity;
    public VideoGifListener(VideoGifActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 视频准备播放回调
        KLog.debug("视频已准备完成，时长：" + mp.getDuration() + "ms");
        // Playback starts only when the player reports a positive width and height; a source
        // reporting 0x0 is only logged.
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        KLog.debug("视频尺寸：" + videoWidth + "x" + videoHeight);
        if (videoWidth > 0 && videoHeight > 0) {
            activity.playVideo();
        } else {
            KLog.info("警告：视频尺寸为 0，可能无法正常显示画面");
        }
    }

    @Override
    public void onVideoCompleted() {
        // 视频播放完成回调
        // 实现自动循环播放
        KLog.debug("视频播放完成，自动循环播放");
        // The existing player is rewound to 0 before restarting so the clip loops from its start;
        // if there is no player yet, startPlayback is still called.
        MediaPlayer mediaPlayer = activity.videoView.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
        }
        activity.videoView.startPlayback();
    }

    @Override
    public void onActivityResult(Object o1) {
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult)o1;
        switch (type){
            case 0:
                // 选择视频文件
                {
                    // A cancelled pick, or a result without data or Uri, leaves videoUri and
                    // isGifMode untouched.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri selectedUri = result.getData().getData();
                        if (selectedUri != null) {
                            activity.videoUri = selectedUri;
                            // With isGifMode false, the later crop-result branch shows the video
                            // container instead of the image preview.
                            activity.isGifMode = false;
                            // 启动视频裁剪界面
                            Intent cropIntent = new Intent(activity, VideoCropActivity.class);
                            // The crop screen receives the picked Uri under the key video_uri, and
                            // its result arrives through the callback registered with
                            // pickFileLauncher.
                            cropIntent.putExtra("video_uri", selectedUri);
                            activity.pickFileLauncher.launch(cropIntent);
                        }
                    }
                    break;
                }
            case 1:
                // 选择GIF文件
                {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri selectedUri = result.getData().getData();
                        if (selectedUri != null) {
                            // 检查是否为GIF文件
                            String mimeType = activity.getContentResolver().getType(selectedUri);
                            // Only the exact MIME type image/gif is accepted; a null type from the
                            // resolver counts as not GIF and shows the tip toast.
                            if (mimeType != null && mimeType.equals("image/gif")) {
                                activity.videoUri = selectedUri;
                                activity.isGifMode = true;
                                activity.showLoading(activity.getString(R.string.common_loading_2));
                                // 创建输出文件
                                String outputDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/NN20_BinExport";
                                File outputDir = new File(outputDirPath);
                                if (!outputDir.exists()) outputDir.mkdirs();
                                String fileName = "cropped_gif_" + System.currentTimeMillis() + ".gif";
                                String outputPath = StringHelper.concat(outputDirPath, "/" + fileName);
                                KLog.debug("开始裁剪GIF，输出路径：" + outputPath);
                                // 获取GIF文件路径并计算时长
                                String gifFilePath = SDCardUtils.getFilePathFromUri(activity, selectedUri);
                                int gifDuration = 0;
                                if (gifFilePath != null && !gifFilePath.isEmpty()) {
                                    try {
                                        // 使用FFprobe获取GIF时长
                                        String probeCmd = "-v error -show_entries format=duration -of default=noprint_wrappers=1:nokey=1 \"" + gifFilePath + "\"";
                                        FFprobeSession session = FFprobeKit.execute(probeCmd);
                                        String dur = session.getOutput();
                                        if (dur != null && !dur.trim().isEmpty()) {
                                            double durationSeconds = Double.parseDouble(dur.trim());
                                            // Seconds become whole milliseconds by truncation:
                                            // 2.345 s gives 2345 ms, and 0.0004 s gives 0.
                                            gifDuration = (int) (durationSeconds * 1000); // 转换为毫秒
                                            KLog.debug("媒体文件时长：" + gifDuration + "ms (" + durationSeconds + "s)");
                                        }
                                    } catch (Exception e) {
                                        ErrorLogger.logError(e, new StringBuilder("获取媒体时长失败："));
                                    }
                                    // A result of 0 covers a failed probe, empty output and a
                                    // sub-millisecond clip; loading is hidden and the method
                                    // returns without a toast. Otherwise the whole clip, from 0 to
                                    // gifDuration/1000 seconds (2345 ms becomes 2.345 s), is
                                    // converted, and GifCropCallback receives the outcome.
                                    if (gifDuration <= 0) {
                                        activity.hideLoading();
                                        KLog.info("获取GIF时长失败");
                                        return;
                                    }
                                    // 直接切片
                                    FFmpegVideoFrameExtractor.convertToGif(
                                            activity, selectedUri,outputPath, 0, (float) gifDuration/1000,
                                            new GifCropCallback(activity)
                                    );
                                } else {
                                    activity.hideLoading();
                                    Toaster.show(activity.getString(R.string.common_operation_fail));
                                    KLog.info("无法获取GIF文件路径");
                                }
                            } else {
                                // 文件不是GIF格式
                                Toaster.show(activity.getString(R.string.toaster_tips_54));
                                KLog.e("选择的文件不是GIF格式: " + mimeType);
                            }
                        }
                    }
                    break;
                }
            default:
                // 接收裁剪完成的帧数据
                {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Intent data = result.getData();
                        // Missing extras fall back to defaults: cropped_type 1 (video mode), a 100
                        // ms frame interval, start 0 and end 5.
                        int cropType = data.getIntExtra("cropped_type", 1);
                        ArrayList<Uri> croppedFrames = data.getParcelableArrayListExtra("cropped_frames");
                        activity.frameIntervalMs = data.getIntExtra("frame_interval_ms", 100);
                        activity.videoPath = data.getStringExtra("crop_video_path");
                        // The start and end times in milliseconds are stored in selectedIndex and
                        // selectedEndIndex.
                        activity.selectedIndex = data.getIntExtra("frame_start_time_ms", 0);
                        activity.selectedEndIndex = data.getIntExtra("frame_end_time_ms", 5);
                        KLog.info("裁剪完成文件路径："+activity.videoPath);
                        KLog.info("裁剪完成文件的开始时间：" + activity.selectedIndex);
                        KLog.info("裁剪完成文件的结束时间：" + activity.selectedEndIndex);
                        // 检查是否为视频模式
                        if(cropType==1){
                            // In video mode the rotation extra defaults to 0. The player and the
                            // save and upload buttons are set up as soon as a path exists. An
                            // empty or absent frame list leaves any earlier croppedFrameUris in
                            // place.
                            activity.rotateDegree = data.getIntExtra("crop_video_rotateDegree",0);
                            KLog.info("裁剪完成文件旋转角度："+activity.rotateDegree);
                            // 设置视频路径到播放器（立即设置以确保播放正常）
                            if (activity.videoPath != null) {
                                activity.videoView.setVideoPath(activity.videoPath);
                                activity.videoView.setVisibility(View.VISIBLE);
                                activity.playVideo();
                                activity.setSaveButtonEnabled(true);
                                activity.setUploadButtonEnabled(true);
                            }
                            // 保存裁剪帧的URI（UI更新会在后续逻辑中统一处理）
                            if (croppedFrames != null && !croppedFrames.isEmpty()) {
                                activity.croppedFrameUris = croppedFrames;
                                    KLog.info("裁剪完成文件第一个uri："+activity.croppedFrameUris.get(0));
                            }
                        }else{
                            // Any other crop type needs a non-empty path. The frame list is stored
                            // as returned, even when null, and the path is loaded into the
                            // circular preview as an image.
                            if (activity.videoPath != null && !activity.videoPath.isEmpty()) {
                                // 单独传入帧图
                                activity.croppedFrameUris = croppedFrames;
                                StringBuilder builder = new StringBuilder("返回单独视频帧间隔：");
                                androidx.recyclerview.widget.AppHelpers.appendAndLog(activity.frameIntervalMs, builder);
                                // 立即显示裁剪后的第一帧 GIF
                                GlideUtils.loadImageWithQuality(activity,activity.videoPath, activity.previewCircleView,false);
                            }
                        }
                        // 更新UI显示
                        if (activity.isGifMode) {
                            // 隐藏TextureView，显示CircleImageView
                            activity.previewCircleView.setVisibility(View.VISIBLE);
                            // The visible view follows isGifMode, set when the file was picked,
                            // not cropType. GIF mode shows the circular image preview and hides
                            // the video container and the upload hint; otherwise the video
                            // container is shown instead.
                            activity.videoContainer.setVisibility(View.GONE);
                            activity.uploadHintLayout.setVisibility(View.GONE);
                        } else {
                            activity.uploadHintLayout.setVisibility(View.GONE);
                            activity.previewCircleView.setVisibility(View.GONE);
                            activity.videoContainer.setVisibility(View.VISIBLE);
                        }
                        // Save and upload are enabled for every successful crop result, including
                        // one that returned no path.
                        activity.setSaveButtonEnabled(true);
                        activity.setUploadButtonEnabled(true);
                    }
                    break;
                }

        }
    }

    @Override
    public void onStart() {
        // Type 5 dismisses the cover popup; every other type dismisses the sticker popup. Nulling
        // the reference after dismiss makes a repeated start event do nothing.
        switch (type){
            default:
                // 删除贴图选择弹窗
                {
                    if (activity.stickerPopup != null) {
                        activity.stickerPopup.dismiss();
                        activity.stickerPopup = null;
                    }
                    break;
                }
            case 5:
                // 删除封面选择弹窗
                {
                    if (activity.coverPopup != null) {
                        activity.coverPopup.dismiss();
                        activity.coverPopup = null;
                    }
                    break;
                }

        }
    }

    @Override
    public void hidePrompt() {
        // runOnUiThread runs the task at once when already on the main thread and otherwise queues
        // it there, so code 6 always reaches VideoGifTask on the UI thread.
        activity.runOnUiThread(new VideoGifTask(activity,6));
    }

    @Override
    public void onItemClick(RecyclerView view, int position) {
        // Type 7 passes the position to the sticker handler; any other type treats the click as a
        // cover choice.
        switch (type){
            default:
                // 点击传入item方法
                {
                    Sticker clickedSticker = (Sticker) activity.coverAdapter.getItem(position);
                    KLog.info("点击了："+position+" 是否为本地数据: "+clickedSticker);
                    KLog.info(" 数据地址: "+clickedSticker.getImageUrl());
                    // 选择封面
                    Sticker cover = activity.coverAdapter.selectItem(position);
                    // A null from selectItem resets the selection to position -1 with an empty id
                    // and hides the cover preview.
                    if (cover != null) {
                        activity.selectedCoverPosition = position;
                        activity.selectedCoverId = cover.getStickerId();
                        // Local covers use a drawable resource id. Remote ones load their URL
                        // through Glide, and a null or empty URL shows a toast and leaves the
                        // cover layer as it was.
                        if(cover.getLocal()){
                            if (activity.coverLayerView != null) {
                                activity.coverLayerView.setImageResource(cover.getLocalId());
                                activity.coverLayerView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            String coverUrl = cover.getImageUrl();
                            if (coverUrl != null && !coverUrl.isEmpty()) {
                                Glide.with(activity).load(coverUrl).into(activity.coverLayerView);
                                activity.coverLayerView.setVisibility(View.VISIBLE);
                            }else {
                                Toaster.show(activity.getString(R.string.toaster_tips_9));
                            }
                        }
                    } else {
                        activity.selectedCoverPosition = -1;
                        activity.selectedCoverId = "";
                        activity.hideCoverPreview();
                    }
                    break;
                }
            case 7:
                {
                    activity.onStickerClicked(position);
                    break;
                }
        }

    }
}
