/*
 * Builds a bin file from frames and uploads it if the device has room, reporting each outcome
 * through runnables posted with runOnUiThread. Mode 0 takes video frames, from cropped URIs or
 * else from network cover bitmaps. Any other mode takes GIF frames, extracted from the video URI
 * or else from the cover bitmaps. In both modes the file size divided by 1024 is compared with
 * freeSpace before uploadFile is called.
 */
package app.callback2;

import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.BinConverter;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.io.File;
import java.util.ArrayList;

public final class VideoUploadRunnable implements Runnable {
    public final int mode;
    public final VideoGifActivity activity;
    /**
     * Compared directly with the generated file length divided by 1024, so it must be given in
     * that unit.
     */
    public final long freeSpace;
    /**
     * Note the argument order: the space value comes before the mode.
     */
    public VideoUploadRunnable(VideoGifActivity activity,long space, int type) {
        this.mode = type;
        this.freeSpace=space;
        this.activity=activity;
    }

    @Override
    public final void run() {
        int mode=this.mode;
        long freeSpace=this.freeSpace;
        VideoGifActivity activity = this.activity;
        // Mode 0 converts video frames; any other mode converts GIF/carousel frames
        switch (mode) {
            case 0:
                int defaultIndex = VideoGifActivity.DEFAULT_INDEX;

                try {
                    ArrayList frames;
                    // Cropped frames take priority; network cover bitmaps are used only when there
                    // are no cropped frames.
                    if (activity.croppedFrameUris != null && !activity.croppedFrameUris.isEmpty()) {
                        frames = activity.convertVideoFrames();
                    } else {
                        // With neither source, the UI is told through task 28 and nothing is
                        // converted.
                        if (activity.coverBitmaps == null || activity.coverBitmaps.isEmpty()) {
                            KLog.b("没有可用的图片数据");
                            activity.runOnUiThread(new VideoGifTask(activity, 28));
                            return;
                        }

                        frames = activity.convertNetworkBitmaps();
                    }

                    ArrayList finalFrames = frames;
                    if (finalFrames != null && !finalFrames.isEmpty()) {
                        KLog.a("最终合格帧数组大小：" + finalFrames.size());
                        File binFile = BinConverter.saveVideoBinFile(activity, 33, finalFrames);
                        // A null or empty file counts as a failed conversion and is reported
                        // through VideoGifRunnable mode 0.
                        if (binFile != null && binFile.length() != 0L) {
                            long binFileSize = binFile.length();
                            int zero = AppBaseUtils.ZERO;
                            // Integer division truncates, so 1536000 bytes gives 1500 and 1023
                            // bytes gives 0.
                            binFileSize /= 1024L;
                            KLog.a("WiFi：视频 Bin 格式生成成功，大小：" + binFileSize + "KB");
                            KLog.a("WiFi：设备剩余空间大小：" + freeSpace + "KB");
                            // Only a strictly larger file is rejected; a file exactly equal to the
                            // free space is uploaded.
                            if (binFileSize > freeSpace) {
                                String coverContent = activity.getString( R.string.home_string_1);
                                // The same home_string_1 text is shown through DispatchRunnable
                                // and logged, and then mode 1 runs on the UI thread.
                                activity.runOnUiThread(new DispatchRunnable(activity, coverContent, 5));
                                String spaceMessage = activity.getString( R.string.home_string_1);
                                KLog.a(spaceMessage);
                                activity.runOnUiThread(new VideoGifRunnable(activity, 1));
                                return;
                            }

                            // The UI update is posted before uploadFile is called from this same
                            // method.
                            activity.runOnUiThread(new VideoGifRunnable(activity, 2));
                            activity.uploadFile(binFile);
                            return;
                        }

                        KLog.b("GIF Bin 格式转换失败");
                        activity.runOnUiThread(new VideoGifRunnable(activity, 0));
                        return;
                    }

                    KLog.b("图片处理失败，帧数据为空");
                    activity.runOnUiThread(new VideoGifTask(activity, 29));
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.b("视频 WiFi 上传失败：" + e.getMessage());
                    activity.runOnUiThread(new VideoGifRunnable(activity, 3));
                }
                break;
            default:
                int gifDefaultIndex = VideoGifActivity.DEFAULT_INDEX;

                try {
                    ArrayList gifFrames;
                    // A video URI means frames are extracted from the video. Otherwise the cover
                    // bitmaps are used, and if there are none, task 15 reports it.
                    if (activity.videoUri != null) {
                        gifFrames = activity.extractGifFrames();
                    } else {
                        if (activity.coverBitmaps == null || activity.coverBitmaps.isEmpty()) {
                            activity.runOnUiThread(new VideoGifTask(activity, 15));
                            return;
                        }

                        gifFrames = activity.convertNetworkBitmaps();
                    }

                    ArrayList finalFrames2 = gifFrames;
                    if (finalFrames2 != null && !finalFrames2.isEmpty()) {
                        File gifFile = BinConverter.saveVideoBinFile(activity, 100, finalFrames2);
                        // A zero-length result is reported through task 17 and nothing is
                        // uploaded.
                        if (gifFile.length() == 0L) {
                            activity.runOnUiThread(new VideoGifTask(activity, 17));
                            return;
                        }

                        long gifFileSize = gifFile.length();
                        int gifZero = AppBaseUtils.ZERO;
                        gifFileSize /= 1024L;
                        KLog.a("WiFi：轮播图 Bin格式生成成功，大小：" + gifFileSize + "MB");
                        KLog.a("WiFi：设备剩余空间大小：" + freeSpace + "MB");
                        // Uses the same strict comparison as mode 0. A file that is too large ends
                        // in task 18; otherwise task 19 is posted and the file is uploaded.
                        if (gifFileSize > freeSpace) {
                            String gifCoverContent = activity.getString( R.string.home_string_1);
                            activity.runOnUiThread(new DispatchRunnable(activity, gifCoverContent, 5));
                            String gifSpaceMessage = activity.getString( R.string.home_string_1);
                            KLog.a(gifSpaceMessage);
                            activity.runOnUiThread(new VideoGifTask(activity, 18));
                            return;
                        }

                        activity.runOnUiThread(new VideoGifTask(activity, 19));
                        activity.uploadFile(gifFile);
                        return;
                    }

                    // A null or empty frame list is reported through task 16.
                    activity.runOnUiThread(new VideoGifTask(activity, 16));
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.b("GIF WiFi上传失败：" + e.getMessage());
                    // Any exception in this mode is logged and ends in task 20.
                    activity.runOnUiThread(new VideoGifTask(activity, 20));
                }
        }

    }
}
