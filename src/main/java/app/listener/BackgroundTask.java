/*
 * Runs one of five jobs chosen by taskType, reading its inputs from three Object fields and one
 * int field that the constructors fill. Type 0 builds a row of color swatches plus an add button
 * inside a LinearLayout. Types 1 and 2 extract JPEG frames from a video with FFmpegKit into a
 * directory, and type 1 also writes per-frame delays. Type 3 adds a picked bitmap to the carousel
 * screen while it holds fewer than eight images. Any other type starts or defers an upload and
 * then always runs a completion Runnable. What each field means depends on taskType, so a type
 * paired with the wrong argument classes fails at the casts in run.
 */
package app.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import androidx.media3.exoplayer.analytics.u;

import app.picker.ActivityHolder;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.model.MultiImageListBean;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import app.callback2.CarouselCountRunnable;
import app.callback2.FrameExtractCallback;
import app.callback2.FrameExtractErrorHandler;
import app.callback2.SyncChannel;
import app.retry.RetryCallback;
import app.store.ExecutorDispatcher;
import app.store.TaskQueue;
import app.sync.ObservableSource;
import app.sync.TaskException;
import app.text.StringHelper;
import app.transport.TransportContext;
import app.upload.UploadContext;
import app.video.FrameIntervalCalculator;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public final class BackgroundTask implements Runnable {
    public final int taskType;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /**
     * Holds the current color for type 0, the fallback delay in ms for type 1, the clip duration
     * in ms for type 2, the batch index for type 3 and the attempt number for the upload job.
     */
    public final int intArg;

    /**
     * Builds the type 3 job for one decoded image. Index is the image's place in the batch being
     * added, and only index 0 turns the image into the preview.
     */
    public BackgroundTask(MultiImageCarouselActivity activity, Bitmap bitmap, String uriString, int index) {
        this.taskType = 3;
        this.firstArg = activity;
        this.secondArg = bitmap;
        this.thirdArg = uriString;
        this.intArg = index;
    }

    /**
     * Builds the type 2 job. The duration, in milliseconds, sets both the number of frames and the
     * trim length.
     */
    public BackgroundTask(String outputDirectory, int duration, String videoPath, FrameExtractErrorHandler errorHandler) {
        this.taskType = 2;
        this.firstArg = outputDirectory;
        this.intArg = duration;
        this.secondArg = videoPath;
        this.thirdArg = errorHandler;
    }

    /**
     * General form used for type 0, type 1 and the upload job. Despite its name, fallbackDelay is
     * stored as intArg for every type, so it carries whichever int that type reads.
     */
    public BackgroundTask(int fallbackDelay, int taskType, Object firstArg, Object secondArg, Object thirdArg) {
        this.taskType = taskType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.intArg = fallbackDelay;
        this.thirdArg = thirdArg;
    }

    @Override public final void run() {
        switch (this.taskType) {
            case 0:
                final LinearLayout container = (LinearLayout) this.firstArg;
                final int[] colors = (int[]) this.secondArg;
                final ActivityHolder callback = (ActivityHolder) this.thirdArg;
                final int currentColor = this.intArg;
                
                // Before the container is laid out its width is 0, so 324 dp is used instead.
                int containerWidth = container.getWidth();
                if (containerWidth <= 0) {
                    containerWidth = ViewUtils.dpToPx(container.getContext(), 324);
                }
                
                // 留出边距
                final int padding = ViewUtils.dpToPx(container.getContext(), 4);
                final int availableWidth = containerWidth - padding;
                
                // 计算元素数量（颜色数量 + 1个添加按钮）
                final int totalItems = colors.length + 1;
                
                // 将元素间距设为圆直径的三分之一
                final float spacingRatio = 0.33f;
                
                // 根据可用宽度和间距比例计算圆的直径
                // 总宽度 = 总项目宽度 + 间距宽度
                // 总项目宽度 = 总项目数量 * 圆直径
                // 间距宽度 = (总项目数量 - 1) * (圆直径 * 间距比例)
                // 所以: 可用宽度 = 总项目数量 * 圆直径 + (总项目数量 - 1) * (圆直径 * 间距比例)
                // 解得: 圆直径 = 可用宽度 / (总项目数量 + (总项目数量 - 1) * 间距比例)
                int size = Math.round((float) availableWidth / (totalItems + (totalItems - 1) * spacingRatio));
                
                // 设置最小尺寸限制，避免过小
                final int minSize = ViewUtils.dpToPx(container.getContext(), 20);
                final int maxSize = ViewUtils.dpToPx(container.getContext(), 32);
                // The clamp overrides the fit. For example, 320 px available with nine colors
                // gives 10 items and a divisor of 10 + 9 × 0.33 = 12.97, so the diameter is 320 /
                // 12.97 ≈ 24.7, rounded to 25 px. That value then passes through the 20 dp and 32
                // dp limits, and the gap becomes round(25 × 0.33) = 8 px. With many colors the
                // minimum can make the row wider than the container.
                size = Math.max(minSize, Math.min(maxSize, size));
                
                // 根据直径计算精确的间距
                final int gap = Math.round(size * spacingRatio);
                
                // Swatches are appended in array order after any children the container already
                // holds, and the add button always comes last.
                for (int color : colors) {
                    final Context context = container.getContext();
                    final boolean isSelected = color == currentColor;
                    // A color value of exactly 1 is not drawn as a color. It becomes the gradient
                    // ring, and a tap on it goes to performAction instead of selecting a color.
                    final boolean isMulti = color == 1;

                    final View item;
                    if (isMulti) {
                        item = new GradientRingView(context, size, isSelected);
                    } else if (isSelected) {
                        // The selected plain color gets the ringed indicator. Unselected colors
                        // become plain outlined ovals sized only by the layout params.
                        item = new CircleIndicatorView(context, color, size);
                    } else {
                        item = new View(context);
                        GradientDrawable circle = new GradientDrawable();
                        circle.setShape(GradientDrawable.OVAL);
                        circle.setColor(color);
                        circle.setStroke(ViewUtils.dpToPx(context, 1), 0xFFE5E5EA);
                        item.setBackground(circle);
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    // Each swatch gets the end margin, but the add button gets none, so no
                    // trailing gap follows the row.
                    if (gap > 0) lp.setMarginEnd(gap);
                    item.setLayoutParams(lp);

                    if (isMulti) {
                        item.setOnClickListener(new ActionClickListener(callback, 0));
                    } else {
                        // The color itself is passed as the position argument, and
                        // SelectionClickListener kind 0 stores it as the chosen color.
                        item.setOnClickListener(new SelectionClickListener(callback, color, 0));
                    }
                    container.addView(item);
                }

                // 添加 + 按钮
                final Context ac = container.getContext();
                final View addBtn = new AddIconView(ac, size);
                LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(size, size);
                addBtn.setLayoutParams(alp);
                GradientDrawable ab = new GradientDrawable();
                ab.setShape(GradientDrawable.OVAL);
                ab.setColor(0xFFF8F8F8);
                ab.setStroke(ViewUtils.dpToPx(ac, 1), 0xFFEAEAEA);
                ab.setSize(size, size);
                addBtn.setBackground(ab);
                // Kind 1 reaches the same performAction call as the gradient swatch.
                addBtn.setOnClickListener(new ActionClickListener(callback, 1));
                container.addView(addBtn);
                return;
            case 1:
                // Frames are scaled to a fixed 360 × 360, so the source aspect ratio is not kept.
                // Files are named from frame_0000.jpg upward, because %%04d becomes %04d after
                // String.format.
                final int outputDirectoryWidth = 360;
                String outputDirectory = (String) this.firstArg;
                String videoPath = (String) this.secondArg;
                FrameExtractCallback callback2 = (FrameExtractCallback) this.thirdArg;
                
                try {
                    // 输出目录
                    File outputDir = new File(outputDirectory);
                    if (!outputDir.exists()) {
                        outputDir.mkdirs();
                    }
                    
                    // 首先获取原始视频的帧时间戳信息
                    KLog.a("开始获取视频帧时间戳信息...");
                    
                    // 使用FFprobe获取帧时间戳
                    String probeCommand = "-v error -select_streams v:0 -show_entries frame=pts_time,pkt_pts_time -of csv=p=0 \"" + videoPath + "\"";
                    // FFprobeKit.execute is synchronous, so this blocks the thread running the job
                    // until probing ends.
                    com.arthenica.ffmpegkit.FFprobeSession probeSession = com.arthenica.ffmpegkit.FFprobeKit.execute(probeCommand);
                    
                    java.util.List<Double> originalTimestamps = new java.util.ArrayList<>();
                    
                    if (probeSession.getOutput() != null) {
                        String[] lines = probeSession.getOutput().split("\n");
                        double lastTimestamp = -1;
                        
                        for (String line : lines) {
                            if (!line.trim().isEmpty()) {
                                try {
                                    String[] parts = line.trim().split(",");
                                    if (parts.length >= 1) {
                                        // Only the first CSV field of each line is parsed, and
                                        // lines that fail to parse are skipped. A timestamp within
                                        // 1 ms of the last kept one is dropped, so 0.0400 followed
                                        // by 0.0405 keeps only 0.0400.
                                        double timestamp = Double.parseDouble(parts[0].trim());
                                        
                                        // 只添加时间戳明显不同的帧（避免重复）
                                        if (lastTimestamp < 0 || Math.abs(timestamp - lastTimestamp) > 0.001) {
                                            originalTimestamps.add(timestamp);
                                            lastTimestamp = timestamp;
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    // 忽略解析错误
                                }
                            }
                        }
                    }
                    
                    KLog.a("获取到 " + originalTimestamps.size() + " 个原始帧时间戳");
                    
                    if (originalTimestamps.isEmpty()) {
                        // No delay is computed below, so the frames go on with the fixed fallback
                        // delay.
                        KLog.e("未能获取原始帧时间戳，使用固定间隔方式");
                    }
                    
                    // 计算帧间隔（毫秒）
                    final java.util.List<Integer> frameDelays = new java.util.ArrayList<>();
                    // Delay i is the gap from kept frame i-1 to frame i, truncated to whole ms.
                    // For example, timestamps 0.000, 0.040 and 0.120 give 40 and 80.
                    for (int i = 1; i < originalTimestamps.size(); i++) {
                        double deltaTime = originalTimestamps.get(i) - originalTimestamps.get(i - 1);
                        int delayMs = (int) (deltaTime * 1000);
                        // 确保延迟在合理范围内 (10ms - 1000ms)
                        delayMs = Math.max(10, Math.min(1000, delayMs));
                        frameDelays.add(delayMs);
                    }
                    
                    // After the block below, the list holds one delay per kept timestamp, such as
                    // 40, 80, 80 for three frames. With zero or one timestamp it holds only this
                    // intArg value.
                    final int fallbackDelay = intArg;
                    
                    // 如果帧数不足，添加默认延迟
                    if (frameDelays.isEmpty()) {
                        frameDelays.add(fallbackDelay);
                    } else {
                        // 最后一帧使用与前一帧相同的延迟
                        frameDelays.add(frameDelays.get(frameDelays.size() - 1));
                    }
                    
                    // 保存时间戳信息到文件
                    File timestampFile = new File(outputDirectory, "frame_delays.txt");
                    // Writes one delay per line in frame order. The file is complete before
                    // extraction starts, and the same File is handed to the async call below.
                    try (java.io.FileWriter writer = new java.io.FileWriter(timestampFile)) {
                        for (int delay : frameDelays) {
                            writer.write(delay + "\n");
                        }
                    }
                    
                    KLog.a("已保存帧延迟信息到：" + timestampFile.getAbsolutePath());
                    
                    // 使用-vsync 0保持原始帧时序，不进行帧率转换
                    String command = String.format(
                            "-i \"%s\" -vf \"scale=%d:%d:flags=lanczos\" -q:v 5 -vsync 0 -start_number 0 \"%s/frame_%%04d.jpg\"",
                            videoPath, outputDirectoryWidth, outputDirectoryWidth, outputDirectory);
                    
                    // executeAsync returns at once, so the catch below only sees failures from
                    // probing, file writing or launching, not from the extraction itself.
                    KLog.a("FFmpeg 提帧命令：" + command);
                    
                    // 执行命令
                    FFmpegKit.executeAsync(command,
                            new u(outputDir, timestampFile, fallbackDelay, callback2),
                            new androidx.camera.core.n_2(24),
                            new androidx.camera.core.n_2(callback2, 26));
                    
                } catch (Exception e) {
                    KLog.d(5, StringHelper.exceptionText(e, new StringBuilder("提帧异常：")), new Object[]{e});
                    // Such failures are reported to the callback as text, and the exception does
                    // not leave run.
                    callback2.onExtractError("Exception during frame extraction: " + e.getMessage());
                }
                return;
            case 2:
                String optimizedOutputDirectory = (String) this.firstArg;
                int durationMs = this.intArg;
                String videoPath2 = (String) this.secondArg;
                FrameExtractErrorHandler errorHandler = (FrameExtractErrorHandler) this.thirdArg;

                try {
                    File outputDir = new File(optimizedOutputDirectory);
                    if (!outputDir.exists()) {
                        outputDir.mkdirs();
                    }

                    // The output is a 368 × 368 square, with a target of about 20 frames per
                    // second of clip.
                    int renderDimension = 368;
                    int targetFrameCount = 20;
                    // Durations under one second count as one second for the frame count. A 300 ms
                    // clip still asks for 20 frames, while 2500 ms asks for round(2.5 × 20) = 50.
                    int safeDurationMs = Math.max(1000, durationMs);
                    int frameCount = Math.max(1, Math.round((float) safeDurationMs / 1000.0f * targetFrameCount));
                    // The interval from FrameIntervalCalculator is used only in the log line
                    // below.
                    int frameInterval = FrameIntervalCalculator.calculateInterval(durationMs, frameCount);
                    float durationSec = (float) durationMs / 1000.0f;
                    // fps uses the real duration, with a 0.001 s floor against a 0 ms duration. A
                    // 300 ms clip therefore runs at 20 / 0.3 ≈ 66.667 fps so that its 20 frames
                    // fit the trimmed span.
                    float targetFps = (float) frameCount / Math.max(durationSec, 0.001f);
                    // Scales up until both sides reach 368 with the aspect kept, then crops the
                    // centre square, sets square pixels and applies a light sharpen.
                    String drawCommand = "scale=" + renderDimension + ":" + renderDimension + ":force_original_aspect_ratio=increase,crop=" + renderDimension + ":" + renderDimension + ",setsar=1,unsharp=5:5:0.45:3:3:0.0";
                    // Locale.US keeps a decimal point in each %.3f, since a comma from another
                    // default locale would break the FFmpeg arguments. Here -q:v 2 asks for higher
                    // JPEG quality than the 5 used in type 1.
                    String optimizedCommand = String.format(
                            Locale.US,
                            "-i \"%s\" -t %.3f -vf \"trim=start=0:end=%.3f,setpts=PTS-STARTPTS,fps=%.3f,%s\" -frames:v %d -q:v 2 -vsync 0 -start_number 0 \"%s/frame_%%04d.jpg\"",
                            videoPath2, durationSec, durationSec, targetFps, drawCommand, frameCount, optimizedOutputDirectory);

                    KLog.a("FFmpeg iOS同款提帧命令：duration=" + durationMs + "ms, targetFrames=" + frameCount + ", interval=" + frameInterval + "ms, fps=" + targetFps + ", command=" + optimizedCommand);

                    // As in type 1, this call returns at once, so the catch covers only setup and
                    // launch.
                    FFmpegKit.executeAsync(
                            optimizedCommand,
                            new androidx.media3.common.h_2(outputDir, durationMs, errorHandler),
                            new androidx.camera.core.n_2(18),
                            new androidx.camera.core.n_2(errorHandler, 19)
                    );
                } catch (Exception e) {
                    KLog.d(5, StringHelper.exceptionText(e, new StringBuilder("优化提帧异常：")), new Object[]{e});
                    errorHandler.onExtractError("Exception during optimized frame extraction: " + e.getMessage());
                }
                return;
            case 3:
                final MultiImageCarouselActivity activity = (MultiImageCarouselActivity) this.firstArg;
                final Bitmap scaledBitmap = (Bitmap) this.secondArg;
                final String uriString = (String) this.thirdArg;
                final int index = this.intArg;

                // Images are accepted only while the adapter reports fewer than 8, and every later
                // image in the batch is refused.
                int currentImageCount = activity.imageAdapter.getCount();

                if (currentImageCount < 8) {
                    // 还在限制范围内，添加到适配器
                    activity.imageAdapter.addBitmap(scaledBitmap);

                    // 将Uri字符串转换为Uri并添加到列表
                    android.net.Uri uri = android.net.Uri.parse(uriString);
                    // The adapter, localImageUris and selectDataList are appended together, which
                    // keeps the three lists in the same order.
                    activity.localImageUris.add(uri);
                    activity.selectDataList.add(new MultiImageListBean(scaledBitmap, null, null));

                    KLog.a("✅ 第 " + (index + 1) + " 张图片添加到位置 " + currentImageCount);

                    // 如果是第一张图片，设置为预览
                    if (index == 0) {
                        // Only the first image of a batch becomes the preview. The shown count is
                        // then updated through runOnUiThread.
                        activity.previewBitmap(scaledBitmap);
                    }

                    // 更新界面显示图片数量
                    activity.runOnUiThread(new CarouselCountRunnable(activity, index, 1));
                } else {
                    // 已达到最大数量，停止添加
                    Toaster.show(activity.getString(R.string.toaster_tips_35));

                    // 回收这个bitmap，避免内存泄漏
                    if (!scaledBitmap.isRecycled()) {
                        // The refused bitmap is not stored anywhere here, so it is recycled at
                        // once. Callers cannot rely on it after handing it in.
                        scaledBitmap.recycle();
                    }
                }
                return;


            default:
                UploadContext context = (UploadContext) this.firstArg;
                TransportContext transportContext = (TransportContext) this.secondArg;
                int attemptNumber = this.intArg;
                Runnable callback3 = (Runnable) this.thirdArg;
                // The source is cast to ExecutorDispatcher below, so any other ObservableSource
                // fails with ClassCastException.
                ObservableSource executor = context.source;
                // A TaskException from this block counts as a failed attempt and is retried with
                // attemptNumber + 1, so attempt 2 retries as 3.
                try {
                    final TaskQueue taskQueue = context.taskQueue;
                    // A null queue throws NullPointerException. The TaskException handler does not
                    // catch it, but the finally block still runs callback3.
                    Objects.requireNonNull(taskQueue);
                    // This task is queued before the connectivity check, whatever that check
                    // finds.
                    SyncChannel task = new SyncChannel(taskQueue, 17);
                    ((ExecutorDispatcher) executor).execute(task);
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.context.getSystemService("connectivity");
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // When connected, the upload starts on this thread with the same attempt
                    // number. When offline, another job built from the same context, transport and
                    // attempt is queued on the executor instead.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        context.startUpload(transportContext, attemptNumber);
                    } else {
                        ExecutorDispatcher executorDispatcher = (ExecutorDispatcher) executor;
                        androidx.media3.common.h_2 h2 = new androidx.media3.common.h_2(context, transportContext, attemptNumber, 3);
                        executorDispatcher.execute(h2);
                    }
                } catch (TaskException e2) {
                    ((RetryCallback) context.retryHandler).retry(transportContext, attemptNumber + 1, false);
                } finally {
                    // Runs on every path, so the caller is told the job finished whether it
                    // uploaded, deferred, retried or threw.
                    callback3.run();
                }
        }
    }
}
