/*
 * Holds an owner, two arguments and a mode, and lets several unrelated callback interfaces read
 * them, each casting the three fields to its own types. The mode chooses the branch only in
 * attachCompleter (0, 1 or other) and in the FFmpeg completion (5 or other); the remaining methods
 * ignore it. The FFmpeg default branch ends the first of two runs: once stream copy succeeds, it
 * computes a centered square crop with even sizes and starts a second asynchronous run that
 * reports to the same result callback. The critical section stores a transport event and then
 * schedules upload work for it.
 */
package androidx.camera.core.processing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.media3.cast.Cast;
import androidx.media3.cast.MediaRouteButtonFactory;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.bumptech.glide.Glide;
import com.example.nn20.custom.CustomSecondarySetNet;
import com.example.nn20.utils.CropErrorNotifier;
import com.example.nn20.utils.FFmpegVideoFrameExtractor;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.SquareCropSessionCallback;
import com.guangshen.beambox.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.core.OnPermissionFragmentCallback;
import com.hjq.shape.view.ShapeButton;

import com.google.android.datatransport.Priority;

import java.io.File;
import java.util.List;
import java.util.Map;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import app.callback2.VideoCropResultCallback;

import scheduling.TransportScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class h_2 implements CallbackToFutureAdapter.Resolver, Consumer, FFmpegSessionCompleteCallback, OnPermissionFragmentCallback, SynchronizationGuard.CriticalSection {
    /**
     * Arguments are stored as given. Each role casts them to its own types, so a value of the
     * wrong type surfaces as a ClassCastException only when that role runs.
     */
    public h_2(Object owner, Object argument1, Object argument2, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.argument1 = argument1;
        this.argument2 = argument2;
    }

    @Override // CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Modes 0 and 1 set up a GL renderer, on DefaultSurfaceProcessor or DualSurfaceProcessor
        // respectively, with argument1 as a DynamicRange and argument2 as a Map. Any other mode
        // has no receiver and passes owner, argument1 and argument2 as the Consumer, Cast and
        // Context of the media-route-button lambda.
        switch (this.mode) {
            case 0:
                return LibrarySteps.call(DefaultSurfaceProcessor.class, "lambda$initGlRenderer$10", this.owner, new Class[]{DynamicRange.class, Map.class, CallbackToFutureAdapter.Completer.class}, this.argument1, this.argument2, completer);
            case 1:
                return LibrarySteps.call(DualSurfaceProcessor.class, "lambda$initGlRenderer$6", this.owner, new Class[]{DynamicRange.class, Map.class, CallbackToFutureAdapter.Completer.class}, this.argument1, this.argument2, completer);
            default:
                return LibrarySteps.call(MediaRouteButtonFactory.class, "lambda$setUpMediaRouteButton$2", null, new Class[]{Consumer.class, Cast.class, Context.class, CallbackToFutureAdapter.Completer.class}, this.owner, this.argument1, this.argument2, completer);
        }
    }

    /**
     * Owner is a CustomSecondarySetNet, argument1 a ShapeButton and argument2 an ImageView. The
     * button is re-enabled on both paths. The found flag picks the button text, the icon loaded
     * through Glide and the isConnected value, and only the not-found path logs an error.
     */
    public final void updateNetworkStatus(boolean found) {
        CustomSecondarySetNet customSecondarySetNet = (CustomSecondarySetNet) this.owner;
        ShapeButton shapeButton = (ShapeButton) this.argument1;
        ImageView imageView = (ImageView) this.argument2;
        Context context = customSecondarySetNet.context;
        if (found) {
            customSecondarySetNet.isConnected = false;
            shapeButton.setEnabled(true);
            shapeButton.setText(context.getString(R.string.pets_string_72));
            Glide.with(customSecondarySetNet.getContext()).load(Integer.valueOf(R.mipmap.icon_pets_net_su)).into(imageView);
            return;
        }
        customSecondarySetNet.isConnected = true;
        KLog.error("未找到信号");
        shapeButton.setEnabled(true);
        Glide.with(customSecondarySetNet.getContext()).load(Integer.valueOf(R.mipmap.icon_pets_net_fail)).into(imageView);
        shapeButton.setText(context.getString(R.string.pets_string_67));
    }

    /**
     * Owner is the event dispatcher, whose windowIndex is sent along with the stored period id and
     * load data.
     */
    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object listener) {
        // The dispatcher's upstream-discarded event, delivered to one listener.
        ((MediaSourceEventListener) listener).onUpstreamDiscarded(((MediaSourceEventListener.EventDispatcher) this.owner).windowIndex, (MediaSource.MediaPeriodId) this.argument1, (MediaLoadData) this.argument2);
    }

    @Override // com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback
    public final void apply(FFmpegSession session) {
        // Mode 5 finishes a GIF built from extracted frames, and every other mode finishes step
        // one (stream copy) of the square video crop.
        switch (this.mode) {
            case 5:
                File framesDir = (File) this.owner;
                String gifPath = (String) this.argument1;
                FFmpegVideoFrameExtractor.VideoCropCallback videoCropCallback = (FFmpegVideoFrameExtractor.VideoCropCallback) this.argument2;
                // The frames directory is deleted before the result is checked, so it is removed
                // on success and failure alike.
                FFmpegVideoFrameExtractor.deleteRecursively(framesDir);
                if (ReturnCode.isSuccess(session.getReturnCode())) {
                    File gifFile = new File(gifPath);
                    // A success code is not enough on its own: the GIF must also exist and be
                    // non-empty, or else onError is called.
                    if (gifFile.exists() && gifFile.length() > 0) {
                        KLog.info("GIF 裁剪成功（帧提取+合成）: ".concat(gifPath));
                        videoCropCallback.onSuccess(gifPath);
                    } else {
                        KLog.error("GIF 合成失败：输出文件为空");
                        videoCropCallback.onError("GIF 合成失败");
                    }
                } else {
                    KLog.error("GIF 合成失败，错误码: " + session.getReturnCode().getValue());
                    videoCropCallback.onError("GIF 处理失败，文件格式可能已损坏");
                }
                return;
            default:
                VideoCropResultCallback videoCropResultCallback = (VideoCropResultCallback) this.owner;
                String inputPath = (String) this.argument1;
                String outputPath = (String) this.argument2;
                ReturnCode returnCode = session.getReturnCode();
                if (!ReturnCode.isSuccess(returnCode)) {
                    KLog.error("第1步流复制失败，错误码：" + returnCode.getValue());
                    // The failure is reported on the main looper through CropErrorNotifier with
                    // code 2, and no second run starts.
                    new Handler(Looper.getMainLooper()).post(new CropErrorNotifier(videoCropResultCallback, 2));
                } else {
                    KLog.info("第1步流复制成功，开始第2步正方形转换...");
                    File outputFile = new File(outputPath);
                    if (outputFile.exists()) {
                        // Removes any file already at outputPath before the second run writes
                        // there.
                        outputFile.delete();
                    }
                    // The size is read from the step-one input path, with index 0 as width and
                    // index 1 as height.
                    int[] videoSize = FFmpegVideoFrameExtractor.getVideoSize(inputPath);
                    int width = videoSize[0];
                    int height = videoSize[1];
                    KLog.info("待转换视频尺寸：" + width + "x" + height);
                    // Centered square crop; sizes and offsets are rounded down to even values.
                    int minSide = Math.min(width, height);
                    int offsetX = (width - minSide) / 2;
                    int offsetY = (height - minSide) / 2;
                    // For example, 1921x1080 gives minSide 1080, offsetX 420 and offsetY 0, so the
                    // crop is 1080 square at 420,0. An input of 641x481 gives minSide 481,
                    // cropSize 480 and cropX 80.
                    int cropSize = minSide / 2 * 2;
                    int cropX = offsetX / 2 * 2;
                    int cropY = offsetY / 2 * 2;
                    // A short side of at most 736 scales to 368 and a larger one to 736, so the
                    // 1080 example becomes 736x736 and the 481 example becomes 368x368.
                    int targetSize = minSide <= 736 ? 368 : 736;
                    int evenTargetSize = (targetSize / 2) * 2;
                    KLog.info("裁剪区域：" + cropSize + "x" + cropSize + "@" + cropX + "," + cropY);
                    KLog.info("目标正方形分辨率：" + evenTargetSize + "x" + evenTargetSize);
                    // The crop is applied before the scale, and both are square, so disabling
                    // aspect-ratio keeping does not distort the picture. Both paths are wrapped in
                    // double quotes inside the command string.
                    String command = String.format("-i \"%s\" -vf \"crop=%d:%d:%d:%d,scale=%d:%d:force_original_aspect_ratio=disable,format=yuv420p\" -c:v libopenh264 -b:v 2M -g 30 -pix_fmt yuv420p -c:a aac -b:a 128k -movflags +faststart \"%s\"", new Object[]{inputPath, Integer.valueOf(cropSize), Integer.valueOf(cropSize), Integer.valueOf(cropX), Integer.valueOf(cropY), Integer.valueOf(evenTargetSize), Integer.valueOf(evenTargetSize), outputPath});
                    KLog.info("FFmpeg 第2步命令（正方形转换）：".concat(command));
                    // The second run is asynchronous; its SquareCropSessionCallback receives both
                    // paths, the target size for each side and the result callback.
                    FFmpegKit.executeAsync(command, new SquareCropSessionCallback(inputPath, outputPath, evenTargetSize, evenTargetSize, videoCropResultCallback), new androidx.camera.core.n_2(27), new androidx.camera.core.n_2(28));
                }
                return;
        }
    }

    // The text-track list of a renderer (media3 DefaultTrackSelector's TrackInfo.Factory, an interface it keeps private).
    public final List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports) {
        // Owner must be the DefaultTrackSelector.Parameters and the two arguments the two Strings
        // the lambda takes; the renderer index, track group and support flags are appended after
        // them.
        return (List) LibrarySteps.call(DefaultTrackSelector.class, "lambda$selectTextTrack$4", null, new Class[]{DefaultTrackSelector.Parameters.class, String.class, String.class, int.class, TrackGroup.class, int[].class}, this.owner, this.argument1, this.argument2, rendererIndex, trackGroup, formatSupports);
    }

    @Override // SynchronizationGuard.CriticalSection
    public final Object execute() {
        TransportScheduler transportScheduler = (TransportScheduler) this.owner;
        TransportContext transportContext = (TransportContext) this.argument1;
        EventInternal eventPayload = (EventInternal) this.argument2;
        EventStore executorDispatcher = (EventStore) transportScheduler.dispatcher;
        // The getClass() call throws NullPointerException at once when the dispatcher is null.
        executorDispatcher.getClass();
        // Priority, name and destination are read only for the debug log line.
        Priority priority = transportContext.getPriority();
        String name = eventPayload.getTransportName();
        String destination = transportContext.getBackendName();
        Log.d("TransportRuntime.".concat("SQLiteEventStore"), "Storing event with priority=" + priority + ", name=" + name + " for destination " + destination);
        // The store inserts the event in one transaction.
        executorDispatcher.persist(transportContext, eventPayload);
        ((WorkScheduler) transportScheduler.retryCallback).schedule(transportContext, 1, false);
        // The event is persisted first and work is then scheduled with attempt number 1 and force
        // set to false; the guard gets null back.
        return null;
    }

    @Override // com.hjq.permissions.core.OnPermissionFragmentCallback
    public final void onRequestPermissionFinish() {
        // Casts owner to Activity, argument1 to List and argument2 to OnPermissionCallback and
        // passes them on; the mode is not read.
        XXPermissions.c((Activity) this.owner, (List) this.argument1, (OnPermissionCallback) this.argument2);
    }
    /**
     * Only attachCompleter and apply read this field.
     */
    public final int mode;
    public final Object owner;
    public final Object argument1;
    public final Object argument2;
}
