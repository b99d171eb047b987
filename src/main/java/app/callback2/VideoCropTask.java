/*
 * Step runner for VideoCropActivity: each instance performs one numbered step, and steps chain by
 * posting new instances. Steps 2 and 3 load a bitmap and the video duration and report back
 * through runOnUiThread, so they can run off the main thread; step 3 continues with 5 on success
 * and 6 on error. Step 5 picks the player, first converting MOV files or re-encoding zero-length
 * videos with FFmpegKit. Step 7 fits the crop overlay to the preview image, and step 9 seeks to
 * the trim start and schedules step 10, which starts playback.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.fragment.FragmentUtils;
import app.time.TimeUtils;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

public final class VideoCropTask implements Runnable {
    /**
     * Values 0 to 9 select a case; 10 and anything above run the default autoplay step.
     */
    public final int step;

    public VideoCropTask(VideoCropActivity activity, int i) {
        this.step = i;
        this.activity = activity;
    }

    public final VideoCropActivity activity;

    @Override
    public final void run() {
        switch (step) {
            case 0:
                // The isPlaying guard keeps a repeated post from starting playback twice.
                if (!activity.isPlaying) {
                    activity.startPlayback();
                }
                return;
            case 1:
                activity.progressBar.setVisibility(View.GONE);
                Toaster.show("无法读取所选视频，请重新选择");
                activity.finish();
                return;
            case 2:
                {
                    int DEFAULT_FLAG = VideoCropActivity.DEFAULT_FLAG;
    try {
                        // A stream that cannot be decoded yields null from decodeStream, which is
                        // still passed on; only an exception leads to step 4, which hides the
                        // progress bar and closes the screen.
                        Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(activity.videoUri));
                        activity.runOnUiThread(new DispatchRunnable(activity, bitmap, 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(new VideoCropTask(activity, 4));
                    }
                }
                return;
            case 3:
                {
                    int DEFAULT_FLAG = VideoCropActivity.DEFAULT_FLAG;
    try {
                        // The duration is stored on the activity before step 5 reads it; an
                        // exception goes to step 6, which closes the activity just as step 4 does.
                        activity.videoDurationMs = activity.getVideoDurationMs(activity.videoUri);
                        KLog.a("\u83b7\u53d6\u5230\u7684\u89c6\u9891\u65f6\u957f: " + activity.videoDurationMs + "ms");
                        activity.runOnUiThread(new VideoCropTask(activity, 5));
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(new VideoCropTask(activity, 6));
                    }
                }
                return;
            case 4:
                activity.progressBar.setVisibility(View.GONE);
                activity.finish();
                return;
            case 5:
                activity.progressBar.setVisibility(View.GONE);
                activity.tvVideoDuration.setText(String.format(activity.getString(R.string.common_total_duration), VideoCropActivity.formatTime(activity.videoDurationMs)));
                // Only a positive duration lets the trimmer range be synced and a player start on
                // the file; 0 or less sends the file to be re-encoded first.
                if (activity.videoDurationMs > 0) {
                    activity.syncTrimmerRange();
                    KLog.a("使用 FillVideoView + MediaPlayer");
                    // Devices for which isXiaomiDevice is true use FillVideoView; all others use
                    // the GSY player, with FillVideoView hidden.
                    if (VideoCropActivity.isXiaomiDevice()) {
                        KLog.a("检测到小米设备，使用 FillVideoView + MediaPlayer");
                        activity.showFillVideoView();
                        if (activity.videoUri != null && activity.fillVideoView != null) {
                            KLog.a("开始初始化 FillVideoView");
                            // The test runs on the lower-cased URI text, so a content URI whose
                            // text does not end in .mov is played directly even if it holds a MOV
                            // file.
                            if (activity.videoUri.toString().toLowerCase().endsWith(".mov")) {
                                KLog.a("检测到 MOV 格式，先转换为 MP4");
                                activity.showLoading(activity.getString(R.string.crop_string_9));
                                // The output goes to the app cache as converted_ plus the current
                                // milliseconds, for example cache/converted_12345.mp4, and the -y
                                // option lets FFmpeg overwrite a file that already has that name.
                                String outputPath = FragmentUtils.newBuilderWithTwo(activity.getCacheDir().getAbsolutePath(), "/converted_").append(System.currentTimeMillis()).append(".mp4").toString();
                                androidx.recyclerview.widget.AppHelpers.logText("MOV 转换输出路径: ", outputPath);
                                String inputPath = activity.getPathFromUri(activity.videoUri);
                                // Video is encoded with h264_mediacodec at 8 Mbit/s and audio as
                                // AAC at 128 kbit/s; CropSessionCallback with mode 1 receives both
                                // paths to continue once the asynchronous run ends.
                                String ffmpegCommand = FragmentUtils.joinFiveStrings("-i \"", inputPath, "\" -c:v h264_mediacodec -b:v 8M -c:a aac -b:a 128k -y \"", outputPath, "\"");
                                KLog.a("FFmpeg 命令(硬件编码): " + ffmpegCommand);
                                FFmpegKit.executeAsync(ffmpegCommand, new CropSessionCallback(activity, outputPath, inputPath, 1));
                            } else {
                                try {
                                    activity.fillVideoView.setVideoURI(activity.videoUri);
                                    activity.setupVideoListeners();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    activity.runOnUiThread(new DispatchRunnable(activity, e, 2));
                                }
                            }
                        } else {
                            KLog.b("videoUri 或 fillVideoView 为空，无法初始化播放器");
                        }
                    } else {
                        KLog.a("使用 GSY VideoPlayer");
                        activity.gsyVideoPlayer.setVisibility(View.VISIBLE);
                        activity.fillVideoView.setVisibility(View.GONE);
                        activity.initPlayer();
                    }
                } else {
                    KLog.e("视频时长为0，使用 FFmpeg 重新编码视频以修复时长和 seek 问题");
                    KLog.a("开始重新编码视频，过程中会显示加载弹窗");
                    activity.showFillVideoView();
                    activity.showLoading(activity.getString(R.string.crop_string_9));
                    String outputPath = FragmentUtils.newBuilderWithTwo(activity.getCacheDir().getAbsolutePath(), "/reencoded_").append(System.currentTimeMillis()).append(".mp4").toString();
                    String inputPath = activity.getPathFromUri(activity.videoUri);
                    KLog.a("时长为0，重新编码视频，输入: " + inputPath + ", 输出: " + outputPath);
                    // Compared with the MOV command this adds -g 1, a keyframe on every frame so
                    // any position can be sought, and -movflags +faststart, which puts the index
                    // at the start of the file; CropSessionCallback gets mode 0.
                    String ffmpegCommand = "-i \"" + inputPath + "\" -c:v h264_mediacodec -b:v 8M -g 1 -c:a aac -b:a 128k -movflags +faststart -y \"" + outputPath + "\"";
                    KLog.a("FFmpeg 重编码命令(硬件编码): " + ffmpegCommand);
                    FFmpegKit.executeAsync(ffmpegCommand, new CropSessionCallback(activity, outputPath, inputPath, 0));
                }
                return;
            case 6:
                activity.progressBar.setVisibility(View.GONE);
                activity.finish();
                return;
            case 7:
                RectF displayRect = null;
                if (activity.gifPreview != null && activity.gifPreview.getDrawable() != null) {
                    int imageViewWidth = activity.gifPreview.getWidth();
                    int imageViewHeight = activity.gifPreview.getHeight();
                    Drawable drawable = activity.gifPreview.getDrawable();
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    KLog.a("ImageView尺寸: " + imageViewWidth + "x" + imageViewHeight);
                    KLog.a("图片固有尺寸: " + intrinsicWidth + "x" + intrinsicHeight);
                    // A zero view size means the view has no layout size yet, and a non-positive
                    // intrinsic size means the drawable reports none, so no rectangle is computed
                    // in either case.
                    if (imageViewWidth != 0 && imageViewHeight != 0 && intrinsicWidth > 0 && intrinsicHeight > 0) {
                        // fit the image inside the view without upscaling, centred
                        float scaleX = (float) imageViewWidth / (float) intrinsicWidth;
                        float scaleY = (float) imageViewHeight / (float) intrinsicHeight;
                        // Example: a 1080x1920 view and a 2160x1920 image give scaleX 0.5 and
                        // scaleY 1, so 0.5 and a 1080x960 image at left 0, top 480; a 540x960
                        // image gives 2, capped to 1, at left 270, top 480.
                        float fitCenterScale = Math.min(scaleX, scaleY);
                        if (fitCenterScale > 1.0f) {
                            fitCenterScale = 1.0f;
                        }
                        float scaledWidth = (float) intrinsicWidth * fitCenterScale;
                        float scaledHeight = (float) intrinsicHeight * fitCenterScale;
                        float left = (((float) imageViewWidth) - scaledWidth) / 2.0f;
                        float top = (((float) imageViewHeight) - scaledHeight) / 2.0f;
                        float right = left + scaledWidth;
                        float bottom = top + scaledHeight;
                        int[] location = new int[2];
                        activity.gifPreview.getLocationInWindow(location);
                        // The rectangle is in the ImageView's own coordinates, as offsets inside
                        // the view rather than window positions.
                        displayRect = new RectF(left, top, right, bottom);
                        KLog.a("计算出的图片显示区域: " + displayRect + ", 缩放比例: " + fitCenterScale + ", 缩放后尺寸: " + scaledWidth + "x" + scaledHeight);
                    } else {
                        KLog.e("尺寸无效，无法计算图片显示区域");
                    }
                } else {
                    KLog.e("ImageView或Drawable为null，无法计算图片显示区域");
                }
                // With no rectangle the overlay keeps its default circle, but it is still redrawn
                // below.
                if (displayRect != null) {
                    activity.circleCropOverlay.setImageDisplayRect(displayRect);
                    KLog.a("已设置图片显示区域到圆形裁剪框");
                } else {
                    KLog.e("无法获取图片显示区域，使用默认圆形");
                }
                // The parent is invalidated as well so that the container redraws the overlay's
                // area.
                activity.circleCropOverlay.invalidate();
                if (activity.circleCropOverlay.getParent() instanceof View) {
                    ((View) activity.circleCropOverlay.getParent()).invalidate();
                }
                KLog.a("\u5ef6\u8fdf\u5237\u65b0\u540e\u72b6\u6001: visibility=" + activity.circleCropOverlay.getVisibility() + ", width=" + activity.circleCropOverlay.getWidth() + ", height=" + activity.circleCropOverlay.getHeight() + ", alpha=" + activity.circleCropOverlay.getAlpha() + ", isShown=" + activity.circleCropOverlay.isShown());
                KLog.a("圆形裁剪框已刷新");
                return;
            case 8:
                {
                    int DEFAULT_FLAG = VideoCropActivity.DEFAULT_FLAG;
    activity.updateCropOverlay();
                }
                return;
            case 9:
                int seekPos = TimeUtils.clampPosition(activity.startTimeMs, activity.videoDurationMs);
                KLog.a("初始定位到: " + seekPos + "ms");
                // Seeking is skipped for position 0 and once seekUnsupported is set; the first
                // seekTo that throws sets it, so later runs of this step skip seeking.
                if (seekPos > 0 && !activity.seekUnsupported) {
                    try {
                        activity.fillVideoView.seekTo(seekPos);
                    } catch (Exception e) {
                        Object[] objArr = {e};
                        activity.seekUnsupported = true;
                        KLog.d(5, "seekTo 失败，标记为不支持 seek", objArr);
                    }
                } else if (activity.seekUnsupported) {
                    KLog.e("跳过初始定位：该视频流不支持 seek");
                }
                activity.updateCropOverlay();
                // Step 10 runs 300 ms later on the main looper, after the seek and the overlay
                // update.
                new Handler(Looper.getMainLooper()).postDelayed(new VideoCropTask(activity, 10), 300);
                return;
            default:
                // Autoplay happens only when nothing is playing and loadedFlag is clear; if
                // loadedFlag is set it is cleared instead, so one autoplay is suppressed, and if
                // playback is already running nothing changes.
                if (!activity.isPlaying && !activity.loadedFlag) {
                    KLog.a("===== 开始播放 =====");
                    activity.fillVideoView.start();
                    activity.isPlaying = true;
                    activity.isStartPending = false;
                    activity.iconVideoPlay.setImageResource(R.mipmap.ic_video_pause_black);
                    activity.startProgressUpdates();
                } else if (activity.loadedFlag) {
                    KLog.a("错误恢复后抑制自动播放，等待用户操作");
                    activity.loadedFlag = false;
                }
                return;
        }
    }

}
