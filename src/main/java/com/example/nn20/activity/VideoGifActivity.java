/*
 * Previews a video, GIF or image picked by the caller, lets the user place stickers and a cover
 * overlay over it, and turns the frames into JPEG byte arrays for a connected device over BLE or
 * WiFi. initView binds views, adapters and listeners, mostly to helper classes chosen by an
 * integer selector, and initData reads the first path from the intent to choose between video and
 * image/GIF mode. Device replies reach handleDeviceResponse, which parses the device's free space
 * and starts frame extraction on a background thread. The converters (extractGifFrames,
 * convertVideoFrames, convertNetworkBitmaps, convertCroppedFrames) each pass frames through
 * composeFrame, which draws the cover and then the stickers. Lifecycle methods run playback, the
 * socket polling executor, the power/WiFi locks and cleanup, and the sticker and cover lists are
 * reloaded from MMKV on each resume and on each StickerDeleteEvent.
 */
package com.example.nn20.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CoverAdapter2;
import app.adapter.MultiTypeAdapter;
import protocol.DeviceCommands;
import app.listener.BackgroundTask;

import base.BaseActivity;

import app.callback2.CheckedChangeListener;
import app.callback2.DispatchRunnable;
import app.callback2.FrameExtractCallback;
import app.callback2.ErrorLogger;
import app.callback2.StickerImageTarget;
import app.callback2.VideoGifClickListener;
import app.callback2.VideoGifListener;
import app.callback2.VideoGifRunnable;
import app.callback2.VideoGifTask;
import app.callback2.VideoUploadListener;

import com.bumptech.glide.Glide;
import com.example.nn20.eventbus.StickerDeleteEvent;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.example.nn20.model.PlacedSticker;
import com.example.nn20.model.Sticker;
import com.example.nn20.network.http.HttpUploader;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.DebouncedClickListener;
import com.example.nn20.utils.GifFrame;
import com.example.nn20.utils.GifFrameExtractor2;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.SDCardUtils;
import com.example.nn20.utils.WifiConnectHelper;
import com.example.nn20.view.CircleTextureVideoView;
import com.example.nn20.widget.StickerView3;
import com.guangshen.beambox.R;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeButton;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.BasePopupView;

import app.sticker.ActivityHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 描述：视频GIF页面
 */
public final class VideoGifActivity extends BaseActivity implements WifiConnectHelper.WifiConnectionListener {


    // 预览圆形图片
    public ImageView previewCircleView;
    // 视频容器
    public FrameLayout videoContainer;

    // 传入的资源路径
    public ArrayList<String> imagePaths = new ArrayList<>();
    // 缓存的帧Bitmap
    public ArrayList<Bitmap> coverBitmaps = new ArrayList<>();
    public ArrayList pendingUris = new ArrayList<>();
    // 帧间隔
    public int frameIntervalMs = 33;
    // 当前模式：true=GIF模式，false=视频模式
    public boolean isGifMode = false;
    public int uploadState = 0;
    // 视频或GIF文件路径
    public String videoPath = null;
    /**
     * Content Uri of the chosen media; extractGifFrames decodes the GIF from it, and playVideo
     * falls back to it when videoPath is empty.
     */
    public Uri videoUri;
    
    // 视频相关
    public CircleTextureVideoView videoView;
    public FrameLayout videoLayout;
    public LinearLayout gifLayout;
    public LinearLayout uploadHintLayout;
    /**
     * Disabled in initView and enabled by initData once the intent carries at least one path.
     */
    public ShapeButton saveButton;
    /**
     * Enabled state follows the device connection check in onResume.
     */
    public ShapeButton uploadButton;
    public int selectedIndex = 0;
    /** End of the chosen range in ms (selectedIndex is its start): the crop screen's, or a history video's length. */
    public int selectedEndIndex = 0;
    /** Rotation the crop screen applied to the video, in degrees. */
    public int rotateDegree = 0;

    // 视频时长（毫秒）
    public int videoDurationMs = 0;
    // 视频播放状态标记
    public boolean isVideoPlaying = false;

    /**
     * Read by convertCroppedFrames; kept across activity recreation through onSaveInstanceState
     * and onRestoreInstanceState under the key "croppedFrameUris".
     */
    public ArrayList<Uri> croppedFrameUris;  // 裁剪后的帧URI列表
    public ArrayList pendingStickers = new ArrayList<>();
    /**
     * Handle of the repeating read task; startSocketPolling sets it and stopSocketPolling cancels
     * it and sets it back to null.
     */
    public ScheduledFuture socketReadFuture;// Socket定时读取任务
    /**
     * Single-thread scheduler owned by startSocketPolling; it is null whenever polling is stopped,
     * so the null check in stopSocketPolling tells whether there is anything to shut down.
     */
    public ScheduledExecutorService socketExecutor;//Socket定时读取调度器
    public BasePopupView stickerPopup = null;
    public BasePopupView coverPopup = null;
    /**
     * composeFrame reads the placed stickers and this view's on-screen size from here to map
     * sticker positions onto frames.
     */
    public StickerView3 stickerView;
    /**
     * Created lazily by acquireLocks with reference counting turned off, so one release frees it
     * however many acquire calls came before.
     */
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    public static final int DEFAULT_INDEX = 0;
    
    /**
     * composeFrame draws this view's drawable onto frames only while the view is VISIBLE;
     * hideCoverPreview sets it GONE, which drops the cover from later frames.
     */
    public ImageView coverLayerView; // 覆膜层ImageView

    // 贴纸列表显示相关
    public ImageView expandStickersButton;
    public ConstraintLayout stickerContainer;

    // 覆膜层列表显示相关
    public ImageView expandCoversButton;
    public ConstraintLayout coverContainer;

    // 贴纸列表适配器
    public MultiTypeAdapter stickerAdapter;
    public RecyclerView stickerRecycler;
    /**
     * refreshCovers copies selectedCoverPosition into this adapter's selectedPosition before
     * giving it new data.
     */
    public CoverAdapter2 coverAdapter;
    public RecyclerView coverRecycler;

    /**
     * Shows the BLE or the WiFi connection icon, depending on deviceType, as set in onResume.
     */
    public ImageView bluetoothStatusView;
    // 已选中的贴纸ID列表
    public final ArrayList<String> selectedStickerIds = new ArrayList<>();
    // 已选中的覆膜索引
    public int selectedCoverPosition = -1;
    /**
     * Holds the most recently added id still in selectedStickerIds, or "" when that list is empty;
     * refreshStickers compares it with a deleted id.
     */
    public String selectedStickerId = "";
    /**
     * refreshCovers re-marks the cover whose id matches this value and resets it to "" when that
     * cover is deleted.
     */
    public String selectedCoverId = "";

    //进度条弹框
    public AlertDialog uploadProgressDialog;
    //历史记录
    public ArrayList historyList = new ArrayList<>();
    //设备类型
    public int deviceType = 1;

    // Activity结果启动器
    public ActivityResultLauncher pickImageLauncher;
    /**
     * Results of these three launchers go to VideoGifListener with selectors 0, 1 and 2, as
     * registered in initView.
     */
    public ActivityResultLauncher pickVideoLauncher;
    public ActivityResultLauncher pickFileLauncher;

    // 上传进度相关UI元素
    public TextView uploadTitleText;   // 标题文本
    /**
     * This bar and the two texts around it are bound each time showUploadDialog inflates the
     * dialog layout and are null before that, which is why resetProgress and showProgressDialog
     * check them.
     */
    public ProgressBar uploadProgressBar;      // 进度条
    // 进度文本（显示"X/总数"）
    public TextView uploadProgressText;

    /**
     * Set true when the device reply in handleDeviceResponse starts a transfer; set false by
     * resetUploadState and onDestroy.
     */
    public boolean isUploading = false;

    /**
     * Main-looper handler created in initView; onDestroy removes its pending callbacks.
     */
    public Handler mainHandler;

    // 上传工具类
    public HttpUploader httpUploader;

    /**
     * Starts the periodic socket read: any earlier poller is stopped first, so at most one
     * executor and one scheduled task exist; onResume calls this whenever WiFi is connected, so
     * each resume restarts polling.
     */
    public final void startSocketPolling() {
        stopSocketPolling();
        socketExecutor = Executors.newScheduledThreadPool(1);
        // VideoGifTask with selector 2 runs with no initial delay and then every 10 ms; on a
        // single thread a fixed-rate task never overlaps itself, so a read taking longer than 10
        // ms just delays the next one.
        socketReadFuture = socketExecutor.scheduleAtFixedRate(
                new VideoGifTask(this, 2),
                0L,
                10L,
                TimeUnit.MILLISECONDS
        );
        KLog.info("已启动socket数据定时读取任务");
    }

    /**
     * Can be called repeatedly: each step checks for a live future or executor first, so calling
     * it with nothing running only returns.
     */
    public final void stopSocketPolling() {
        if (socketReadFuture != null && !socketReadFuture.isCancelled()) {
            // cancel(false) lets a read already in progress finish instead of interrupting it.
            socketReadFuture.cancel(false);
            socketReadFuture = null;
            KLog.info("已停止socket数据定时读取任务");
        }
        if (socketExecutor != null && !socketExecutor.isShutdown()) {
            socketExecutor.shutdown();
            try {
                // The caller is blocked for up to one second while the executor drains; if the
                // task has not ended by then, shutdownNow forces it.
                if (!socketExecutor.awaitTermination(1L, TimeUnit.SECONDS)) {
                    socketExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                // An interrupt during the wait also forces shutdown, and the thread's interrupt
                // flag is set again so the caller can still see it.
                socketExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
            // Clearing the field lets the next startSocketPolling build a new executor instead of
            // reusing a shut-down one.
            socketExecutor = null;
            KLog.info("已关闭socket数据读取调度器");
        }
    }

    /**
     * 提取视频帧
     */
    public final void extractFrames(long remainingSpace) {

        // Shows the loading dialog and returns at once; the frames are extracted on a new thread
        // by BackgroundTask, and FrameExtractCallback receives the outcome together with the
        // device's free space passed in here.
        showLoading(getString(R.string.common_loading_2));
        // The millisecond timestamp gives each call its own directory under the app cache, so
        // frames from an earlier extraction are not mixed with new ones.
        String outputDirPath = getCacheDir().getAbsolutePath() + "/extracted_frames_" + System.currentTimeMillis();
        FrameExtractCallback callback = new FrameExtractCallback(this, remainingSpace);
        // 使用后台线程提取视频帧
        new Thread(new BackgroundTask(videoDurationMs, 1, outputDirPath, videoPath, callback)).start();

    }

    /**
     * 提取GIF帧，合成贴纸和覆膜后转换为 ArrayList<byte[]>
     * 每帧对应一个byte[]元素，byte[]内容是JPEG格式的图片数据
     *
     * @return 转换后的byte数组列表，没有有效帧时返回null
     */
    public final ArrayList<byte[]> extractGifFrames() {
        // Works in two passes: first every frame of the GIF behind videoUri is decoded through
        // GifDrawable, copied and cut to 360x360, and kept with its delay as a GifFrame; then each
        // kept frame goes through composeFrame and is encoded as JPEG at quality 85. It returns
        // null when the descriptor cannot be opened, the size is not positive, or no frame
        // survives; an exception in the first pass is logged, and the frames gathered before it
        // are still converted. The frame delays are not part of the returned list.
        ArrayList<byte[]> result = new ArrayList<>();

        ArrayList<GifFrame> frames = new ArrayList<>();
        try {
            // 从Uri获取文件描述符
            android.content.ContentResolver contentResolver = getContentResolver();
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(videoUri, "r");
            if (parcelFileDescriptor == null) {
                KLog.info("无法从Uri获取文件描述符");
                return null;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            // 使用GifDrawable解析GIF
            GifDrawable gifDrawable = new GifDrawable(fileDescriptor);
            
            // Frame count taken from the decoder; the loop below seeks to each index from 0 to
            // this count minus one.
            int totalFrames = gifDrawable.getNumberOfFrames();
            KLog.info("GIF总帧数: " + totalFrames);

            // 获取GIF原始尺寸
            int gifWidth = gifDrawable.getIntrinsicWidth();
            int gifHeight = gifDrawable.getIntrinsicHeight();
            KLog.info("原始尺寸: " + gifWidth + "x" + gifHeight);

            // A width or height of zero or less leaves nothing to draw, so the decoder is recycled
            // before returning null.
            if (gifWidth <= 0 || gifHeight <= 0) {
                KLog.info("无效的GIF尺寸");
                gifDrawable.recycle();
                return null;
            }

            // 设置Drawable边界
            gifDrawable.setBounds(0, 0, gifWidth, gifHeight);

            // 提取每一帧
            for (int i = 0; i < totalFrames; i++) {
                if (i < 0) {
                    throw new IndexOutOfBoundsException("Frame index is not positive");
                }
                // 同步切换到指定帧并获取该帧
                Bitmap frameBitmap = gifDrawable.seekToFrameAndGet(i);
                // 获取帧延迟
                int delay = gifDrawable.getFrameDuration(i);
                KLog.info("帧 " + (i + 1) + " 延迟时间: " + delay);

                // 绘制帧到Bitmap
                Bitmap bitmap = Bitmap.createBitmap(gifWidth, gifHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(frameBitmap, 0, 0, null);
                frameBitmap.recycle();
                
                // 检查Bitmap是否有效
                if (!AppBaseUtils.isValidBitmap(bitmap)) {
                    KLog.info("第 " + (i + 1) + " 帧无效，跳过");
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    continue;
                }

                // 转换为 360x360 的帧
                Bitmap squareBitmap = GifFrameExtractor2.scaleAndCropBitmap(bitmap, 360, 360);
                if (squareBitmap != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // 保存帧
                frames.add(new GifFrame(delay, squareBitmap));
                KLog.info("提取第 " + (i + 1) + " 帧，延迟: " + delay + "ms");
            }

            gifDrawable.recycle();
            KLog.info("成功提取 " + frames.size() + " 帧");

        } catch (Exception e) {
            KLog.log(2, "提取GIF帧失败", e);
        }

        // An empty frame list gives null rather than an empty list, as with the other failure
        // returns above.
        if (frames.isEmpty()) {
            return null;
        }

        // 将所有帧转换为 ArrayList<byte[]>，每个Bitmap对应一个byte[]元素
        for (int i = 0; i < frames.size(); i++) {
            GifFrame frame = frames.get(i);
            
            Bitmap bitmap = frame.getFrameBitmap();
            if (bitmap == null) {
                KLog.debug("第 " + (i + 1) + " 帧Bitmap为null，跳过");
                continue;
            }
            // 绘制贴纸和覆膜到帧Bitmap上
            Bitmap composeBitmap = composeFrame(bitmap);

            // 将Bitmap转换为byte[]（JPEG格式，质量85，带贴纸覆膜）
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 85; the frame bitmap is not resized here, so each JPEG stays at 360x360.
            composeBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            byte[] bitmapBytes = baos.toByteArray();
            result.add(bitmapBytes);
            try {
                baos.close();
            } catch (IOException e) {
                KLog.log(5, "关闭ByteArrayOutputStream失败", e);
            }
            ErrorLogger.log(new StringBuilder("✅ 转换帧 ").append(i + 1).append(" 为JPEG（质量75，含贴纸覆膜），大小: ").append(result.size()), " 字节");
            
            // 回收合成时新建的Bitmap
            if (composeBitmap != bitmap && !composeBitmap.isRecycled()) {
                composeBitmap.recycle();
            }
        }
        return result;
    }

    /**
     * 将coverBitmaps列表中的Bitmap合成贴纸覆膜后缩放为 368x368，再转换为byte[]数组（JPEG格式）
     */
    public final ArrayList<byte[]> convertVideoFrames() {

        // Encodes the cached frames in coverBitmaps: each is composed with the stickers and cover,
        // scaled to 368x368 when needed, and written as JPEG at quality 50; null entries are
        // skipped, so the result can be shorter than the cache. The cached sources are not
        // recycled here and stay usable for another call; onDestroy frees them. Example: a 720x720
        // cached frame with a cover gives a new 720x720 composite, which is scaled to 368x368,
        // recycled, and the scaled copy is encoded and then recycled.
        ArrayList<byte[]> result = new ArrayList<>();

        // 遍历每个Bitmap，转JPEG并存入byte[]
        for (int i = 0; i < coverBitmaps.size(); i++) {

            Bitmap bitmap = coverBitmaps.get(i);
            if (bitmap == null) {
                KLog.debug("获取缓存 bitmap 数据失败，索引：" + i);
                continue;
            }
            // 绘制贴纸和覆膜到帧Bitmap上
            Bitmap composeBitmap = composeFrame(bitmap);
            int targetW = 368;
            int targetH = 368;
            // 尺寸不等于目标尺寸时进行缩放
            if (composeBitmap.getWidth() != targetW || composeBitmap.getHeight() != targetH) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(composeBitmap, targetW, targetH, true);
                // Recycles the intermediate composite only when scaling made a new Bitmap and the
                // composite is not the cached source, which stays in coverBitmaps.
                if (scaledBitmap != composeBitmap && composeBitmap != bitmap && !composeBitmap.isRecycled()) {
                    composeBitmap.recycle();
                }
                composeBitmap = scaledBitmap;
            }
            // 将Bitmap转换为byte[]（JPEG格式，质量50）
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 50, lower than the 85 and 90 used by the other converters, so these JPEGs
            // come out smaller.
            composeBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byte[] bitmapBytes = baos.toByteArray();
            result.add(bitmapBytes);
            try {
                baos.close();
            } catch (IOException e) {
                KLog.log(5, "关闭 ByteArrayOutputStream 失败", e);
            }
            ErrorLogger.log(new StringBuilder("✅ 转换网络图片 ").append(i + 1).append(" 为 JPEG（质量 90，含贴纸覆膜），大小："), result.get(result.size() - 1).length, " 字节");
            
            // 回收合成或缩放时新建的Bitmap
            if (composeBitmap != bitmap && !composeBitmap.isRecycled()) {
                composeBitmap.recycle();
            }
        }

        return result;
    }

    /**
     * 将coverBitmaps列表中的网络图片Bitmap转换为byte[]数组
     * @return byte[]数组，每个元素对应coverBitmaps中的一个Bitmap（JPEG格式）
     */
    public final ArrayList<byte[]> convertNetworkBitmaps() {
        // Like convertVideoFrames but without resizing and at JPEG quality 85; each composed
        // cached bitmap is encoded as it is. When composing drew overlays, the cached source is
        // recycled after encoding but stays in coverBitmaps; when there were no overlays, the
        // source is kept.
        ArrayList<byte[]> result = new ArrayList<>();
        
        for (int i = 0; i < coverBitmaps.size(); i++) {
            Bitmap bitmap = coverBitmaps.get(i);
            if (bitmap == null) {
                KLog.debug("下载第 " + (i + 1) + " 获取缓存bitmap数据失败 ");
                continue;
            }
            // 绘制贴纸和覆膜到帧Bitmap上
            Bitmap composeBitmap = composeFrame(bitmap);

            // 将Bitmap转换为byte[]（JPEG格式，质量85，带贴纸覆膜）
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            composeBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            byte[] bitmapBytes = baos.toByteArray();
            result.add(bitmapBytes);
            try {
                baos.close();
            } catch (IOException e) {
                KLog.log(5, "关闭ByteArrayOutputStream失败", e);
            }
            ErrorLogger.log(new StringBuilder("✅ 转换网络图片 ").append(i + 1).append(" 为JPEG（质量75，含贴纸覆膜），大小: ").append(result.size()), " 字节");

            // 回收原始Bitmap和合成时新建的Bitmap
            if (bitmap != composeBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (composeBitmap != bitmap && !composeBitmap.isRecycled()) {
                composeBitmap.recycle();
            }
        }
        
        return result;
    }

    /**
     * 将裁剪后的视频帧URI读取为Bitmap，合成贴纸覆膜后缩放为 360x360，再转换为byte[]数组（JPEG格式）
     * @return byte[]数组，URI列表为空时返回null
     */
    public final ArrayList<byte[]> convertCroppedFrames() {
        // Decodes each cropped-frame Uri through the ContentResolver, composes it, scales it to
        // 360x360, and encodes it as JPEG at quality 90. A null Uri, a failed decode, empty output
        // or an exception skips that frame alone, so the list can be shorter than
        // croppedFrameUris. A null or empty Uri list gives null; a list whose frames all fail
        // gives an empty list.
        ArrayList<byte[]> result = new ArrayList<>();
        if (croppedFrameUris != null && !croppedFrameUris.isEmpty()) {
            KLog.info("开始处理视频帧，数量：" + croppedFrameUris.size());
            for (int i = 0; i < croppedFrameUris.size(); i++) {
                Uri uri = croppedFrameUris.get(i);
                if (uri == null) {
                    KLog.debug("第 " + (i + 1) + " 帧 URI 为 null，跳过");
                    continue;
                }
                try {
                    Bitmap bitmap;
                    // try-with-resources closes the stream even when decoding throws.
                    try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    if (bitmap == null) {
                        KLog.debug("读取第 " + (i + 1) + " 帧失败，跳过");
                        continue;
                    }
                    Bitmap composeBitmap = composeFrame(bitmap);
                    // The source was decoded inside this loop and is not shared, so it is freed as
                    // soon as a separate composite exists.
                    if (composeBitmap != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Frames of other sizes are stretched to 360x360 without keeping the aspect
                    // ratio, e.g. 640x480 becomes 360x360.
                    if (composeBitmap.getWidth() != 360 || composeBitmap.getHeight() != 360) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(composeBitmap, 360, 360, true);
                        if (scaledBitmap != composeBitmap && !composeBitmap.isRecycled()) {
                            composeBitmap.recycle();
                        }
                        composeBitmap = scaledBitmap;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    composeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    byte[] bitmapBytes = baos.toByteArray();
                    baos.close();
                    // At this point composeBitmap is either the decoded source or a new composite
                    // or scaled copy, all created in this loop, so it is recycled unconditionally.
                    if (!composeBitmap.isRecycled()) {
                        composeBitmap.recycle();
                    }
                    // A frame that encodes to zero bytes is logged and left out of the result.
                    if (bitmapBytes != null && bitmapBytes.length != 0) {
                        result.add(bitmapBytes);
                        KLog.info("✅ 转换帧 " + (i + 1) + " 为 JPEG（质量 75，含贴纸覆膜），大小：" + bitmapBytes.length + " 字节");
                    } else {
                        KLog.debug("第 " + (i + 1) + " 帧转换失败，跳过");
                    }
                } catch (Exception e) {
                    KLog.debug("处理第 " + (i + 1) + " 帧失败：" + e.getMessage());
                }
            }
            KLog.info("视频帧处理完成，成功转换：" + result.size() + " 帧");
            return result;
        }
        KLog.debug("视频帧 URI 列表为空");
        return null;
    }

    /**
     * 从JSON字符串解析覆膜对象列表
     * 支持字典（单个对象）和数组两种格式
     */
    public static List<Sticker> parseStickersJson(String jsonStickers) {
        // The argument must not be null: isEmpty is called on it directly (refreshCovers calls
        // this only after its own isEmpty check). Returns null for an empty string, for text
        // starting with neither "[" nor "{", for a null parse result, or when parsing throws.
        if (jsonStickers.isEmpty()) {
            return null;
        }

        try {
            // 处理 JSON 格式：可能是对象或数组
            String trimmed = jsonStickers.trim();
            List<Sticker> parsedStickers;
            // The first character after trimming picks the shape: "[" parses as a list, "{" as a
            // single object wrapped in a one-element list.
            if (trimmed.startsWith("[")) {
                // JSON 数组，直接解析
                KLog.info("JSON 格式为数组，直接解析");
                parsedStickers = GsonUtils.fromJsonList(Sticker.class, trimmed);
                if (parsedStickers == null) {
                    KLog.warn("JSON 数组解析结果为 null");
                }
            } else if (trimmed.startsWith("{")) {
                // JSON 对象，包装成列表
                KLog.info("JSON 格式为对象，包装成数组后解析");
                Sticker singleSticker = GsonUtils.fromJson2(Sticker.class, trimmed);
                if (singleSticker != null) {
                    parsedStickers = new ArrayList<>();
                    parsedStickers.add(singleSticker);
                } else {
                    KLog.warn("单个对象解析结果为 null");
                    parsedStickers = null;
                }
            } else {
                // The log shows at most 50 characters; Math.min keeps substring in range when the
                // input is shorter, e.g. a 12-character string is logged whole.
                KLog.warn("未知的 JSON 格式: " + trimmed.substring(0, Math.min(50, trimmed.length())));
                parsedStickers = null;
            }
            return parsedStickers;
        } catch (Exception e) {
            KLog.debug("解析覆膜 JSON 失败: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same parsing as parseStickersJson, but a null argument returns null instead of being
     * dereferenced; refreshStickers passes MMKV strings through this one.
     */
    public static List<Sticker> parseStickersJsonSafe(String jsonStickers) {
        if (jsonStickers == null || jsonStickers.isEmpty()) {
            return null;
        }

        try {
            // 处理 JSON 格式：可能是对象或数组
            String trimmed = jsonStickers.trim();
            List<Sticker> parsedStickers;
            if (trimmed.startsWith("[")) {
                // JSON 数组，直接解析
                KLog.info("JSON 格式为数组，直接解析");
                parsedStickers = GsonUtils.fromJsonList(Sticker.class, trimmed);
                if (parsedStickers == null) {
                    KLog.warn("JSON 数组解析结果为 null");
                }
            } else if (trimmed.startsWith("{")) {
                // JSON 对象，包装成列表
                KLog.info("JSON 格式为对象，包装成数组后解析");
                Sticker singleSticker = GsonUtils.fromJson2(Sticker.class, trimmed);
                if (singleSticker != null) {
                    parsedStickers = new ArrayList<>();
                    parsedStickers.add(singleSticker);
                } else {
                    KLog.warn("单个对象解析结果为 null");
                    parsedStickers = null;
                }
            } else {
                KLog.warn("未知的 JSON 格式: " + trimmed.substring(0, Math.min(50, trimmed.length())));
                parsedStickers = null;
            }
            return parsedStickers;
        } catch (Exception e) {
            KLog.debug("解析 JSON 失败: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
    

    /**
     * Starts this screen with a copy of galleryList in the "imagePaths" extra, which initData
     * reads; initData uses only the first entry.
     */
    public static void launchActivity(Activity startActivity, List<String> galleryList) {
        Intent mIntent = new Intent(startActivity, VideoGifActivity.class);
        mIntent.putStringArrayListExtra("imagePaths", new ArrayList<>(galleryList));
        if(startActivity==null){
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity.startActivity(mIntent);
    }

    
    /**
     * 从剩余空间字符串中提取第一个 "SD:" 到其后第一个 "KB"/"kb"（包括）之间的内容
     * @param remainingSpaceStr 完整的剩余空间字符串
     * @return 第一个 SD 值，如果提取失败则返回原字符串
     */
    public static String extractSdSpaceValue(String remainingSpaceStr) {
        // A null or empty string is returned unchanged; handleDeviceResponse then removes the unit
        // text and parses what remains.
        if (remainingSpaceStr == null || remainingSpaceStr.isEmpty()) {
            return remainingSpaceStr;
        }
        
        try {
            // 查找第一个 "SD:" 的位置
            int sdIndex = remainingSpaceStr.indexOf("SD:");
            if (sdIndex == -1) {
                // 如果没有找到 SD:，返回原始字符串
                KLog.warn("未找到SD:标记，使用原始数据: " + remainingSpaceStr);
                return remainingSpaceStr;
            }
            
            // 从 SD: 位置开始，查找最先出现的 "KB" 或 "kb"
            int kbIndex = remainingSpaceStr.indexOf("KB", sdIndex);
            int lowerKbIndex = remainingSpaceStr.indexOf("kb", sdIndex);
            // When both spellings occur after "SD:", the nearer one wins; e.g. in
            // "SD:50kb,SD:60KB" the "kb" at 5 is chosen over the "KB" at 13.
            if (kbIndex != -1 && lowerKbIndex != -1) {
                kbIndex = Math.min(kbIndex, lowerKbIndex);
            } else if (kbIndex == -1) {
                kbIndex = lowerKbIndex;
            }
            if (kbIndex == -1) {
                // 如果找不到 KB/kb，返回原始字符串
                KLog.warn("未找到KB标记，使用原始数据: " + remainingSpaceStr);
                return remainingSpaceStr;
            }
            
            // 提取 SD: 到 KB 之间的内容（包括 KB）
            String firstSdValue = remainingSpaceStr.substring(sdIndex, kbIndex + 2);
            KLog.info("从粘包数据中提取第一个SD值: '" + firstSdValue + "' (原始: '" + remainingSpaceStr + "')");
            return firstSdValue;
        } catch (Exception e) {
            // Any unexpected exception also falls back to the original string, so callers always
            // get a non-null value for non-null input.
            KLog.log(5, "提取SD空间值失败，使用原始数据: " + remainingSpaceStr, e);
            return remainingSpaceStr;
        }
    }

    /**
     * 处理设备返回的数据
     * @param data 设备返回的数据
     */
    public final void handleDeviceResponse(byte[] data) {
        // Sorts a device reply into four cases in a fixed order: a reply longer than 5 bytes, a
        // hex form containing "006A", a hex form equal to "006B", and anything else. Because the
        // length test comes first, the "006A" and "006B" checks only see replies of 5 bytes or
        // fewer.
        String hexString = AppBaseUtils.bytesToHex(data);
        KLog.debug("接受到的数据：" + hexString);
        int dataLength = data.length;
        KLog.debug("接受到的数据长度："+ dataLength);
        // Replies over 5 bytes are taken as the transfer-start answer carrying free space.
        // Example: if the ASCII is "SD:1234KB", extractSdSpaceValue keeps "SD:1234KB", replaceAll
        // leaves "SD:1234", and the digits extracted from that must parse as a long before
        // extraction starts.
        if (dataLength > 5){
            //接收到传图启动成功指令
            isUploading = true;
            KLog.debug("完整的设备大小数据字符串: " + AppBaseUtils.bytesToAscii(AppBaseUtils.copyOfLength(data.length, data)));
            // The length passed to copyOfLength is two less than the reply's, and only that part
            // is turned into ASCII for the free-space parse.
            String deviceRemainingSpace = AppBaseUtils.bytesToAscii(AppBaseUtils.copyOfLength(data.length - 2, data));
            KLog.info("设备剩余空间字符串: " + deviceRemainingSpace);
            String sdSpace = extractSdSpaceValue(deviceRemainingSpace);
            KLog.info("设备剩余空间字符串22: " + sdSpace);
     
            // The regex drops every "kb" and "KB"; mixed spellings such as "Kb" stay in the
            // string.
            String spaceValue = sdSpace.replaceAll("kb|KB","");
            KLog.info("设备剩余空间字符串33: " + spaceValue);
            // Long.parseLong throws if extractDigits finds no digits; the socket poller
            // (VideoGifTask) catches and logs that and goes on polling.
            long remainingSpace = Long.parseLong(AppBaseUtils.extractDigits(spaceValue));
            KLog.debug("接收到传图启动成功指令,设备剩余空间str: " + deviceRemainingSpace + ", 设备剩余空间long: " + remainingSpace);
            // The parsed free space goes with the extraction request to FrameExtractCallback.
            extractFrames(remainingSpace);
        } else if(hexString.contains("006A")){
            //接收到传图启动成功指令
            KLog.debug("接收到传图启动成功指令");
            isUploading = true;
            String deviceRemainingSpace = AppBaseUtils.bytesToAscii(AppBaseUtils.copyOfLength(data.length - 2, data));
            KLog.info("设备剩余空间字符串: " + deviceRemainingSpace);
            String sdSpace = extractSdSpaceValue(deviceRemainingSpace);
            KLog.info("设备剩余空间字符串22: " + sdSpace);
     
            String spaceValue = sdSpace.replaceAll("kb|KB","");
            KLog.info("设备剩余空间字符串33: " + spaceValue);
            long remainingSpace = Long.parseLong(AppBaseUtils.extractDigits(spaceValue));
            KLog.debug("接收到传图启动成功指令,设备剩余空间str: " + deviceRemainingSpace + ", 设备剩余空间long: " + remainingSpace);
            extractFrames(remainingSpace);
        } else if(hexString.equals("006B")){
            // 传图启动失败
            Toaster.show(getString(R.string.common_startup_failed_tips));
            SocketConnectionManager.getInstance().closeStreams();
            MessageCallback.getInstance().execute(new VideoGifTask(this, 7));
            hideLoading();
        } else {
            // Other replies get an acknowledgement from DeviceCommands.replyCommand only when
            // their text contains "SD"; everything else is logged and dropped.
            String deviceRemainingSpace = AppBaseUtils.bytesToAscii(AppBaseUtils.copyOfLength(data.length - 2, data));
            KLog.info("设备返回数据转为字符串: " + deviceRemainingSpace);
            if(deviceRemainingSpace.contains("SD")){
                SocketConnectionManager.getInstance().sendBytes(DeviceCommands.replyCommand());
            } 
        }
    }

    public final void playVideo() {
        // Starts video playback unless there is no view or the screen is in GIF mode. When the
        // player is missing, reports a duration of zero or less, or throws on getDuration, the
        // source is set again and the method returns without starting playback on this call. A
        // clip sitting at its end is rewound to 0 before starting.
        if (videoView == null) {
            KLog.warn("VideoView 未初始化，无法播放");
            return;
        }
        
        // 如果是GIF模式，不应该播放视频
        if (isGifMode) {
            KLog.warn("当前是GIF模式，不需要播放视频");
            return;
        }

        // 检查 MediaPlayer 是否已初始化且有效
        boolean needReset = false;
        if (videoView.mediaPlayer == null) {
            needReset = true;
        } else {
            try {
                // 检查 MediaPlayer 是否处于有效状态
                if (videoView.mediaPlayer.getDuration() <= 0) {
                    needReset = true;
                }
            } catch (Exception e) {
                // MediaPlayer 无效，需要重置
                needReset = true;
            }
        }
        
        if (needReset) {
            KLog.warn("MediaPlayer 无效，重新设置视频路径");
            // 使用原始视频路径重新设置 VideoView
            if (videoPath != null && !videoPath.isEmpty()) {
                videoView.setVideoPath(videoPath);
            } else {
                // 如果 videoPath 为空，尝试从 videoUri 获取路径
                if (videoUri != null) {
                    String realPath = SDCardUtils.getFilePathFromUri(this, videoUri);
                    if (realPath != null) {
                        videoView.setVideoPath(realPath);
                    }
                }
            }
            return;
        }
        
        // 如果已播放完毕，从头开始播放
        try {
            int currentPos = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            // Example: position 10000 with duration 10000 means playback has ended, so the player
            // seeks to 0 before starting.
            if (duration > 0 && currentPos >= duration) {
                KLog.info("视频已播放完毕，重新开始");
                if (videoView.mediaPlayer != null) {
                    videoView.mediaPlayer.seekTo(0);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("检查播放位置失败："));
        }
        videoView.startPlayback();
        isVideoPlaying = true;
        try {
            KLog.info("开始播放视频，当前位置：" + videoView.getCurrentPosition() + ", 总时长：" + videoView.getDuration());
        } catch (Exception e) {
            KLog.info("开始播放视频（无法获取位置信息）");
        }
    }

    /**
     * 合成最终的帧（将覆膜和贴纸叠加到图片上）
     * 
     * @param sourceBitmap 原始帧或图片
     * @return 合成后的Bitmap，没有贴纸和覆膜时返回原始帧
     */
    public final Bitmap composeFrame(Bitmap sourceBitmap) {
        // Builds a new ARGB_8888 bitmap the size of the source and draws three layers in order:
        // the frame, the cover stretched to the frame, then each sticker mapped from StickerView3
        // coordinates. The source is never drawn on; when it is recycled, or there are no stickers
        // and no visible cover, the source object itself is returned, and callers tell the two
        // outcomes apart by identity to decide what to recycle. stickerView and coverLayerView
        // must both be bound (initView), since the debug logs below read them directly.
        KLog.info("输入的Bitmap: " + sourceBitmap.getWidth() + "x" + sourceBitmap.getHeight());
        KLog.info("输入的Bitmap,isRecycled: " + sourceBitmap.isRecycled());
        if (sourceBitmap.isRecycled()) {
            KLog.debug("输入的Bitmap为空或已被回收");
            return sourceBitmap;
        }
        
        // 检查是否有贴纸
        boolean hasStickers = stickerView != null && !stickerView.getStickers().isEmpty();
        // 检查是否有覆膜层显示
        boolean hasCover = coverLayerView != null && coverLayerView.getVisibility() == View.VISIBLE && coverLayerView.getDrawable() != null;
        KLog.debug("当前有没有选择贴纸："+hasStickers + " stickerView: " + stickerView + " getStickers: " + stickerView.getStickers());
        KLog.debug(" 当前有没有选择覆膜: "+hasCover + " Visibility: " + (coverLayerView.getVisibility() == View.VISIBLE) + " Drawable: " + coverLayerView.getDrawable());
        if (!hasStickers && !hasCover) {
            // 没有覆膜和贴纸，直接返回原始帧
            KLog.info("没有贴纸和覆膜，返回原始帧");
            return sourceBitmap;
        }
        
        // 创建 Canvas，将覆膜和贴纸绘制到帧 Bitmap 上
        int targetW = sourceBitmap.getWidth();
        int targetH = sourceBitmap.getHeight();
        
        // 创建一个新的 Bitmap，不修改 sourceBitmap
        Bitmap newBitmap = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        
        // 配置画布的抗锯齿和过滤设置
        Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mainPaint.setAntiAlias(true);
        mainPaint.setFilterBitmap(true);
        mainPaint.setDither(true);
        // Clearing no flags and setting anti-alias, filter and dither applies these flags to every
        // draw on this canvas, including Drawable.draw calls that bring their own paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        
        // 先绘制帧（底层）
        canvas.drawBitmap(sourceBitmap, 0, 0, mainPaint);
        
        // 绘制覆膜（如果有）
        if (hasCover && coverLayerView != null) {
            Drawable coverDrawable = coverLayerView.getDrawable();
            if (coverDrawable != null) {
                // 直接从 ImageView 获取 Bitmap
                Bitmap coverBitmap = null;
                
                // Only a BitmapDrawable gives a bitmap here; other drawable types go to the
                // Drawable branch below.
                if (coverLayerView.getDrawable() instanceof BitmapDrawable) {
                    coverBitmap = ((BitmapDrawable) coverLayerView.getDrawable()).getBitmap();
                }
                
                if (coverBitmap != null && !coverBitmap.isRecycled()) {
                    int coverW = coverBitmap.getWidth();
                    int coverH = coverBitmap.getHeight();
                    
                    // 如果覆膜和目标尺寸不同，需要缩放
                    Bitmap scaledCoverBitmap = coverBitmap;
                    // The cover is stretched to the frame, e.g. a 1080x1080 cover on a 360x360
                    // frame is scaled to 360x360 first; with different aspect ratios it is
                    // distorted.
                    if (coverW != targetW || coverH != targetH) {
                        scaledCoverBitmap = Bitmap.createScaledBitmap(coverBitmap, targetW, targetH, true);
                    }
                    
                    canvas.drawBitmap(scaledCoverBitmap, 0, 0, mainPaint);
                    
                    // 回收缩放后新建的 Bitmap
                    if (scaledCoverBitmap != coverBitmap && !scaledCoverBitmap.isRecycled()) {
                        scaledCoverBitmap.recycle();
                    }
                    KLog.info("已在帧上绘制覆膜，尺寸：" + targetW + "x" + targetH);
                } else {
                    // Fallback for drawables without a usable bitmap: the drawable is drawn with
                    // bounds covering the whole frame.
                    KLog.warn("无法从 ImageView 获取 Bitmap，使用 Drawable 方式绘制");
                    // 无法获取 Bitmap 时使用 Drawable 绘制
                    if (coverDrawable instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) coverDrawable;
                        bitmapDrawable.setAntiAlias(true);
                        bitmapDrawable.setFilterBitmap(true);
                        bitmapDrawable.setDither(true);
                    }
                    // 填充整个画布
                    coverDrawable.setBounds(0, 0, targetW, targetH);
                    coverDrawable.draw(canvas);
                    KLog.info("使用 Drawable 方式绘制覆膜，尺寸：" + targetW + "x" + targetH);
                }
            }
        }
        
        // 绘制贴纸（顶层）- 基于原始坐标按比例缩放
        if (hasStickers) {
            List<PlacedSticker> stickers = stickerView.getStickers();
            KLog.info("视频合成贴纸数量：" + stickers.size());
            // 按「帧尺寸 / StickerView3 尺寸」将贴纸从 StickerView3 坐标系转换到帧坐标系
            int viewWidth = stickerView.getWidth() > 0 ? stickerView.getWidth() : 240;
            int viewHeight = stickerView.getHeight() > 0 ? stickerView.getHeight() : 240;
            KLog.info("StickerView尺寸：" + viewWidth + "x" + viewHeight + "，帧尺寸：" + targetW + "x" + targetH);
            // Example: a 360x360 frame and a 720x720 StickerView3 give scaleX = scaleY = 0.5, so a
            // sticker centred at (400, 200) in the view lands at (200, 100) in the frame.
            float scaleX = (float) targetW / viewWidth;
            float scaleY = (float) targetH / viewHeight;

            for (PlacedSticker item : stickers) {
                boolean saved = false;
                try {
                    Drawable drawable = null;
                    Bitmap stickerBitmap = null;
                    
                    // 优先使用贴纸的 Drawable
                    if (item.getDrawable() != null) {
                        KLog.info("使用贴纸的Drawable绘制贴纸");
                        drawable = item.getDrawable();
                    } else if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
                        // 使用贴纸的 Bitmap
                        KLog.info("使用贴纸的 Bitmap 绘制贴纸");
                        stickerBitmap = item.getBitmap();
                    } else {
                        // 回退到本地资源
                        KLog.info("使用本地资源地址");
                        drawable = androidx.core.content.ContextCompat.getDrawable(this, item.getDrawableResId());
                    }
                    
                    if (drawable != null || stickerBitmap != null) {
                        // save and restore wrap each sticker's transforms so the next sticker
                        // starts from the untransformed canvas; the saved flag makes the finally
                        // block restore only after a save, even when drawing throws.
                        canvas.save();
                        saved = true;
                        
                        // 贴纸中心坐标（StickerView3 坐标系）
                        float originalX = item.getX();
                        float originalY = item.getY();
                        
                        float stickerScale = item.getScale();
                        float stickerRotation = item.getRotation();
                        boolean isReversed = item.getIsFlipped();

                        // 将中心坐标转换到帧坐标系
                        float drawCenterX = originalX * scaleX;
                        float drawCenterY = originalY * scaleY;
                        // One uniform factor, the larger of the two axis ratios, keeps stickers
                        // from being stretched when frame and view aspect differ; e.g. scaleX 0.5
                        // and scaleY 0.6 give 0.6.
                        float argScale = Math.max(scaleX, scaleY);
                        // 应用贴纸本身的缩放比例
                        float finalScale = stickerScale * argScale;

                        // 还原 StickerView3 的尺寸，作为贴纸基准尺寸的参考
                        float baseWidth = scaleX > 0 ? targetW / scaleX : targetW;
                        float baseHeight = scaleY > 0 ? targetH / scaleY : targetH;
                        
                        // 创建高质量的 Paint（用于贴纸绘制）
                        Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                        stickerPaint.setAntiAlias(true);
                        stickerPaint.setFilterBitmap(true);
                        stickerPaint.setDither(true);
                        
                        KLog.info("绘制贴纸 " + item.getStickerId() + "：原始坐标(" + originalX + "," + originalY + 
                                ") → 缩放后坐标(" + drawCenterX + "," + drawCenterY + ")，缩放因子：" + finalScale);

                        // 以贴纸中心作为旋转和缩放的中心点
                        canvas.translate(drawCenterX, drawCenterY);
                        canvas.rotate(stickerRotation);
                        if (isReversed) {
                            canvas.scale(-1f, 1f);
                        }
                        canvas.scale(finalScale, finalScale);

                        // 贴纸基准尺寸：参考尺寸较小边的 25%，无效时取 60
                        float stickerBaseSize = 60.0F;
                        float minBaseSize = Math.min(baseWidth, baseHeight);
                        if (minBaseSize > 0) {
                            stickerBaseSize = minBaseSize * 0.25F;
                        }
                        
                        if (stickerBitmap != null) {
                            float bitmapWidth = stickerBitmap.getWidth();
                            float bitmapHeight = stickerBitmap.getHeight();
                            // 将 Bitmap 缩放到基准尺寸以内
                            float bitmapScale = 1.0F;
                            if (bitmapWidth > 0 && bitmapHeight > 0) {
                                // The bitmap is fitted inside the base square by its longer side,
                                // e.g. a 400x200 bitmap with base 180 gets min(0.45, 0.9) = 0.45
                                // and is drawn 180x90.
                                bitmapScale = Math.min(stickerBaseSize / bitmapWidth, stickerBaseSize / bitmapHeight);
                            }
                            canvas.scale(bitmapScale, bitmapScale);
                            // Negative half-size offsets centre the bitmap on the translated
                            // origin.
                            canvas.drawBitmap(stickerBitmap, -stickerBitmap.getWidth() / 2f, -stickerBitmap.getHeight() / 2f, stickerPaint);
                            KLog.info("使用 Bitmap 绘制贴纸：" + item.getStickerId() + ", 尺寸：" + stickerBitmap.getWidth() + "x" + stickerBitmap.getHeight());
                        } else if (drawable instanceof BitmapDrawable) {
                            // 对于 BitmapDrawable，设置抗锯齿和过滤
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            bitmapDrawable.setAntiAlias(true);
                            bitmapDrawable.setFilterBitmap(true);
                            bitmapDrawable.setDither(true);
                            // Drawables get square bounds of the base size centred on the origin;
                            // integer division truncates, e.g. a base of 181 gives bounds -90 to
                            // 90, 180 wide.
                            int drawSize = (int) stickerBaseSize;
                            drawable.setBounds(-drawSize / 2, -drawSize / 2, drawSize / 2, drawSize / 2);
                            drawable.draw(canvas);
                            KLog.info("使用 Drawable 绘制贴纸：" + item.getStickerId());
                        } else {
                            // Other drawable types get the same centred square without the
                            // per-drawable filtering settings.
                            int drawSize = (int) stickerBaseSize;
                            drawable.setBounds(-drawSize / 2, -drawSize / 2, drawSize / 2, drawSize / 2);
                            drawable.draw(canvas);
                            KLog.info("使用 Drawable 绘制贴纸：" + item.getStickerId());
                        }
                    } else {
                        KLog.warn("无法获取贴纸 drawable 或 bitmap：" + item.getDrawableResId());
                    }
                } catch (Exception e) {
                    KLog.log(5, "绘制贴纸失败", e);
                } finally {
                    if (saved) {
                        canvas.restore();
                    }
                }
            }
        }
        
        // 返回合成后的新 Bitmap，原始 sourceBitmap 保持不变
        return newBitmap;
    }
    
    //保存历史记录
    public static void saveHistory(VideoGifActivity mainActivity){

        // 只保存原文件路径
        ArrayList<String> originalFileList = new ArrayList<>();
        // Records only videoPath; in image mode (.jpg, .jpeg, .png) initData leaves videoPath
        // null, so the history entry gets an empty path list.
        if (mainActivity.videoPath != null) {
            originalFileList.add(mainActivity.videoPath);
        }
        // Type 3 is stored for video and 4 for GIF or image mode, chosen from isGifMode.
        int resourceType = 3; // 视频
        if (mainActivity.isGifMode) {
            resourceType = 4; // GIF 或图片
        } 
        KLog.info("保存历史记录,原文件路径：" + originalFileList);
        // 拍摄时间 = 上传时间
        String captureTime = AppBaseUtils.getCurrentDateTime();
        String uploadTime = AppBaseUtils.getCurrentDateTime();

        // Building the record runs as a task on MessageCallback, which receives the activity, the
        // path list, both times and the type.
        MessageCallback.getInstance().execute(new androidx.media3.exoplayer.drm.j_2(mainActivity,originalFileList,captureTime,uploadTime,resourceType));

    }

    /**
     * 获取传输时需要的锁
     * @param bluetoothMode true=蓝牙传输（保持屏幕昏暗），false=WiFi传输（保持CPU运行和WiFi高性能）
     */
    public final void acquireLocks(boolean bluetoothMode) {
        // The locks are created on first use and kept in fields; with reference counting off, an
        // acquire is skipped while a lock is held, so repeated calls do not stack. BLE mode takes
        // the wake lock only, WiFi mode takes the wake lock and the WiFi lock.
        if (bluetoothMode) {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(268435462, "NN20:UploadWakeLock");
                wakeLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld()) {
                // 600000 ms is 10 minutes; the system drops the wake lock after that even if
                // releaseLocks is never reached.
                wakeLock.acquire(600000L);
                KLog.info("✅ 已获取WakeLock（蓝牙传输-屏幕保持昏暗）");
            }
        } else {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(1, "NN20:UploadWakeLock");
                wakeLock.setReferenceCounted(false);
            }
            if (wifiLock == null) {
                wifiLock = ((WifiManager) getApplicationContext().getSystemService("wifi")).createWifiLock(3, "NN20:UploadWifiLock");
                wifiLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire(600000L);
                KLog.info("✅ 已获取WakeLock（WiFi传输-CPU保持运行）");
            }
            if (!wifiLock.isHeld()) {
                // The WiFi lock has no timeout and stays held until releaseLocks.
                wifiLock.acquire();
                KLog.info("✅ 已获取WiFiLock（WiFi高性能模式）");
            }
        }
    }

    public final void releaseLocks() {
        // Releases only locks that are held and keeps the objects for the next acquireLocks;
        // onDestroy calls this.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            KLog.info("✅ 已释放WakeLock");
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            KLog.info("✅ 已释放WiFiLock");
        }
    }

    /**
     * 关闭上传进度对话框
     */
    public final void dismissUploadDialog() {
        // Only a showing dialog is dismissed; clearing the field then makes the next
        // showUploadDialog build a new dialog.
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.dismiss();
            uploadProgressDialog = null;
        }
    }
    
    /** The upload has ended or not started: no transfer is running and the loading dialog is gone. */
    public final void resetUploadState() {
        // The flag goes down before the loading dialog is hidden.
        isUploading = false;
        hideLoading();
    }

    /** Puts the upload dialog's bar and count back to zero. */
    public final void resetProgress() {
        // The views exist only after showUploadDialog has inflated them, hence the null checks.
        if (uploadProgressBar != null) {
            uploadProgressBar.setProgress(0);
        }
        if (uploadProgressText != null) {
            uploadProgressText.setText("0/0");
        }
    }

    /** Shows the upload dialog with the given title. */
    public final void showProgressDialog(String title) {
        // If the dialog is already showing, showUploadDialog returns early and only the title
        // changes; otherwise the default title it sets is replaced here.
        showUploadDialog();
        if (uploadTitleText != null) {
            uploadTitleText.setText(title);
        }
    }

    /**
     * 显示上传进度对话框
     */
    public final void showUploadDialog() {
        // 检查Activity状态，如果正在销毁或已销毁，直接返回
        if (isFinishing() || isDestroyed()) {
            KLog.warn("Activity已销毁，无法显示上传进度对话框");
            return;
        }
        
        // Keeps one visible dialog at a time; a second call while it is showing changes nothing.
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
            KLog.warn("上传进度对话框已显示，不重复创建");
            return;
        }
        // 获取自定义布局视图
        View uploadProgressDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_progress, null);
        uploadTitleText = uploadProgressDialogView.findViewById(R.id.tv_upload_title);
        uploadProgressBar = uploadProgressDialogView.findViewById(R.id.progress_bar);
        uploadProgressText  = uploadProgressDialogView.findViewById(R.id.tv_progress_text);

        uploadTitleText.setText(getString(R.string.toaster_tips_43));
        uploadProgressBar.setProgress(0);
        uploadProgressText.setText("0/0");
        // With cancel turned off, back press and outside taps do not close it; dismissUploadDialog
        // does.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(uploadProgressDialogView);
        // 不可取消
        builder.setCancelable(false);

        // 再次检查Activity状态
        if (isFinishing() || isDestroyed()) {
            KLog.warn("Activity即将销毁，不显示对话框");
            uploadProgressDialog = null;
            return;
        }

        try {
            KLog.info("开始显示进度弹窗");
            // 如果对话框不存在，才创建新的（避免重复创建导致多个弹窗）
            if (uploadProgressDialog == null) {
                uploadProgressDialog = builder.create();
            }
            // Any exception from show is logged and the field is cleared, so the next call starts
            // over.
            uploadProgressDialog.show();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("显示上传进度对话框失败: "));
            uploadProgressDialog = null;
        }
    }

    /**
     * 上传文件
     * @param zipFile 要上传的文件
     */
    public final void uploadFile(File zipFile) {
        // Creates and initialises HttpUploader on first use and then reuses it, posts
        // VideoGifRunnable with selector 4 to the main handler, and starts the upload with a
        // VideoUploadListener that holds the file. mainHandler must already exist (initView).
        KLog.info("开始上传，文件: " + zipFile.getName());

        if (httpUploader == null){
            httpUploader = new HttpUploader();
            httpUploader.init();
        }
        
        mainHandler.post(new VideoGifRunnable(this, 4));

        httpUploader.upload(zipFile, new VideoUploadListener(this, zipFile));
    }
    
    // ==================== WiFi连接监听回调实现 ====================
    @Override
    public final void onConnected() {
        // WiFi连接成功回调
        KLog.info("吧唧WiFi连接成功");
    }
    /**
     * WifiConnectHelper calls this on failure or disconnect, since initView registered this
     * activity as its listener; the response is VideoGifTask with selector 0, posted with zero
     * delay instead of run inline.
     */
    @Override
    public final void onError(String msg) {
        // WiFi连接失败或断开回调
        KLog.info("吧唧WiFi连接失败或者断开连接");

        postDelayed(new VideoGifTask(this, 0), 0L);
    }
    
    
    /**
     * Activity结果回调（处理返回的已选贴纸ID）
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 100 carrying a non-empty "selected_sticker_ids" list creates an
        // ActivityHelper with this activity; the id list itself is not passed on.
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selectedIds = data.getStringArrayListExtra("selected_sticker_ids");
            if (selectedIds != null && !selectedIds.isEmpty()) {
                new ActivityHelper(this);
            }
        }
    }

    public final void hideCoverPreview() {
        // Hiding makes composeFrame leave the cover out, and clearing the Glide request drops the
        // loaded image from the view.
        if (coverLayerView != null) {
            coverLayerView.setVisibility(View.GONE);
            Glide.with(this).clear(coverLayerView);
        }
    }

    /**
     * Unselects each selected item in the sticker adapter and updates that row with the item as
     * payload; selectedStickerIds is not touched here.
     */
    public final void clearSelectedStickers() {
        for (int i = 0; i < stickerAdapter.getCount(); i++) {
            Sticker data = (Sticker) stickerAdapter.getItem(i);
            if (data == null || !data.getSelect()) {
                continue;
            }
            data.setSelect(false);
            stickerAdapter.notifyItemChanged(i, data);
        }
    }

    @Override
    public void onClick(View view) {
        // 点击事件通过 OnClickListener 单独设置
    }

    /**
     * 处理贴纸选中状态切换
     */
    public final void onStickerClicked(int position) {
        // Flips the clicked item's selection in the adapter and keeps selectedStickerIds and
        // selectedStickerId in step, then places the sticker on StickerView3: local ones from a
        // drawable resource, network ones through Glide.
        if (stickerAdapter == null) {
            KLog.info("stickerAdapter 为空");
            return;
        }

        // 获取被点击的贴纸数据
        Sticker clickedItem = (Sticker) stickerAdapter.getItem(position);
        KLog.debug("点击了：" + position + " 是否为本地数据: " + clickedItem);
        KLog.debug(" 数据地址: " + clickedItem.getImageUrl());
        KLog.debug(" 当前选择状态: " + clickedItem.getSelect());

        // 切换选中状态（在适配器中切换）
        if (position >= 0 && position < stickerAdapter.getCount()) {
            Sticker resp = (Sticker) stickerAdapter.getItem(position);
            if (resp != null) {
                boolean newSelectedState = !resp.getSelect();
                resp.setSelect(newSelectedState);
                stickerAdapter.notifyItemChanged(position, resp);

                // 更新贴纸ID列表
                if (newSelectedState) {
                    // The contains check keeps ids unique, so selecting an id already in the list
                    // neither duplicates it nor changes selectedStickerId.
                    if (!selectedStickerIds.contains(resp.getStickerId())) {
                        selectedStickerIds.add(resp.getStickerId());
                        selectedStickerId = resp.getStickerId();
                    }
                } else {
                    // After removal the current id falls back to the last id left, e.g. [a, b, c]
                    // with c deselected gives b, and [a] with a deselected gives "".
                    selectedStickerIds.remove(resp.getStickerId());
                    if (selectedStickerIds.isEmpty()) { // 列表为空时使用空字符串
                        selectedStickerId = "";
                    } else { // 列表不为空，使用最后一个元素作为当前选中ID
                        selectedStickerId = selectedStickerIds.get(selectedStickerIds.size() - 1);
                    }
                }
            }
        }

        // 将贴纸添加到圆形图片上（本地或网络资源均可）
        if (clickedItem.getLocal()) {
            // 本地贴纸
            int drawableResId = clickedItem.getLocalId();
            if (stickerView != null) {
                // The millisecond suffix gives each placement its own name, so one resource can be
                // placed more than once.
                stickerView.addResourceSticker(drawableResId, "sticker_" + System.currentTimeMillis());
                KLog.info("添加贴纸到圆形图片上，drawableResId: " + drawableResId);
            } else {
                KLog.debug("StickerView 未初始化");
            }
        } else {
            // 网络贴纸：下载为 Bitmap 后再添加
            String imageUrl = clickedItem.getImageUrl();
            if (imageUrl == null || imageUrl.isEmpty()) {
                Toaster.show(getString(R.string.toaster_tips_9));
            } else if (stickerView == null) {
                KLog.debug("StickerView 未初始化");
            } else {
                // The bitmap loads asynchronously; StickerImageTarget handles it when loading
                // finishes, so nothing is added on this call.
                Glide.with(this).asBitmap()
                        .load(imageUrl)
                        .into(new StickerImageTarget(this,imageUrl,2));
            }
        }
    }

    /**
     * 清除覆膜适配器中的选中状态
     */
    public final void clearStickerSelection() {
        // Unselects each selected item in coverAdapter and updates that row.
        for (int i = 0; i < coverAdapter.getCount(); i++) {
            Sticker currentItem = (Sticker) coverAdapter.getItem(i);
            if (currentItem != null && currentItem.getSelect()) {
                currentItem.setSelect(false);
                coverAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 接收贴纸更新事件
     * @param event 贴纸更新事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StickerDeleteEvent(StickerDeleteEvent event) {
        // Runs on the main thread (ThreadMode.MAIN) while registered, from initView until
        // onDestroy. Type 0 concerns stickers: action 0 removes the placed sticker by getStikerId2
        // and reloads the list using getStikerId as the deleted id, and any other action replays a
        // click at the given position. Every other type reloads the covers.
        KLog.info("收到更新事件类型：" + event.getType());
        switch (event.getType()){
            case 0:
                if(event.getActionType()==0){
                    KLog.info("已删除数据的stikerId：" + event.getStikerId());
                    stickerView.removeSticker(event.getStikerId2());
                    refreshStickers(event.getStikerId());
                } else {
                    KLog.info("要更新的贴纸下标：" + event.getPosition());
                    // 点击时自动更新数据
                    onStickerClicked(event.getPosition());
                }
                break;
            default:
                refreshCovers(event.getStikerId());
                break;
        }
    }

    /**
     * 刷新贴纸数据到界面
     * @param deleteStickerId 被删除的贴纸ID
     */
    public final void refreshStickers(String deleteStickerId) {
        // 从本地存储读取贴纸数据
        String localStrickerData = MMKVUtils.getString("stickerSaveData", "");
        // Loads "stickerSaveData" and falls back to "stickerSaveDefaultData" when it is empty or
        // does not parse. With data, the current selection is cleared if it matches the deleted id
        // and the selection marks are rebuilt from selectedStickerIds; without data, the
        // selection, the placed stickers and the list are all emptied.
        KLog.info("读取到的sp存储贴纸数据：" + localStrickerData);
        List<Sticker> data = parseStickersJsonSafe(localStrickerData);
        // 检查数据是否为空
        if (data == null || data.isEmpty()) {
            // 尝试获取默认的贴纸数据
            String defaultData = MMKVUtils.getString("stickerSaveDefaultData", "");
            KLog.info("用户贴纸数据为空，尝试获取默认贴纸数据：" + defaultData);

            if (!defaultData.isEmpty()) {
                data = parseStickersJsonSafe(defaultData);
                KLog.info("使用默认贴纸数据，解析结果: " +
                        (data != null ? data.size() : "null"));
            }
        }

        // 更新数据并恢复选择状态
        if (data != null && !data.isEmpty()) {
            KLog.info("开始更新贴纸列表，数据量: " + data.size());
            KLog.info("选择的stickerId：" + selectedStickerId + "，删除的stickerId：" + deleteStickerId);
            // onResume passes "", so when nothing is selected (selectedStickerId is "") this
            // matches and clearSelectedStickers runs on the adapter's current rows; remove("")
            // then changes nothing.
            if(selectedStickerId.equals(deleteStickerId)){
                clearSelectedStickers();
                if(!selectedStickerIds.isEmpty()) {
                    selectedStickerIds.remove(deleteStickerId);
                }
            }
            // 恢复选择状态
            for (Sticker item : data) {
                // Items parsed from JSON are new objects, so selection marks come back by matching
                // ids against selectedStickerIds.
                if (item != null && selectedStickerIds != null && selectedStickerIds.contains(item.getStickerId())) {
                    item.setSelect(true);
                }
            }
            
            // 更新适配器
            if (stickerAdapter != null) {
                stickerAdapter.setData(data);
            }
            
        } else {
            // 当数据为空或无效时，重置所有状态
            KLog.info("没有贴纸数据，重置状态");
            
            // 清空选择列表
            selectedStickerIds.clear();
            
            // 清除 StickerView3 上的贴纸
            if (stickerView != null) {
                stickerView.clearStickers();
            }
            
            // 清空适配器数据
            if (stickerAdapter != null) {
                stickerAdapter.setData(new ArrayList<>());
            }
        }
    }

    /**
     * Enabled and clickable always change together; the button is restyled through its
     * ShapeDrawableBuilder with opaque 0xFF222222 when enabled and opaque 0xFF7D7D7D when
     * disabled, then b() is called.
     */
    public final void setSaveButtonEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        saveButton.setClickable(enabled);
        if (enabled) {
            ShapeDrawableBuilder shapeDrawableBuilder = saveButton.getShapeDrawableBuilder();
            shapeDrawableBuilder.e = 0xFF222222;
            shapeDrawableBuilder.o = null;
            shapeDrawableBuilder.t = 0xFF222222;
            shapeDrawableBuilder.z = null;
            shapeDrawableBuilder.b();
        } else {
            ShapeDrawableBuilder shapeDrawableBuilder = saveButton.getShapeDrawableBuilder();
            shapeDrawableBuilder.e = 0xFF7D7D7D;
            shapeDrawableBuilder.o = null;
            shapeDrawableBuilder.t = 0xFF7D7D7D;
            shapeDrawableBuilder.z = null;
            shapeDrawableBuilder.b();
        }
    }
 /**
     * 设置上传按钮的启用状态和样式
     *
     * @param enabled 是否启用上传按钮
     */
    public final void setUploadButtonEnabled(boolean enabled){
        // Enabled uses opaque 0xFF5E59F7 together with 0xFF4A45D0; disabled uses the same base
        // colour at alpha 0x32 (50 of 255), so the button looks faded. onResume calls this from
        // the connection state.
        KLog.debug("上传按钮状态更新：" + enabled);
        uploadButton.setEnabled(enabled);
        uploadButton.setClickable(enabled);
        if (enabled) {
            ShapeDrawableBuilder shapeDrawableBuilder = uploadButton.getShapeDrawableBuilder();
            shapeDrawableBuilder.e = 0xFF5E59F7;
            shapeDrawableBuilder.o = null;
            shapeDrawableBuilder.f = 0xFF4A45D0;
            shapeDrawableBuilder.t = 0xFF5E59F7;
            shapeDrawableBuilder.z = null;
            shapeDrawableBuilder.b();
        } else {
            ShapeDrawableBuilder shapeDrawableBuilder = uploadButton.getShapeDrawableBuilder();
            shapeDrawableBuilder.e = 0x325E59F7;
            shapeDrawableBuilder.o = null;
            shapeDrawableBuilder.f = 0x325E59F7;
            shapeDrawableBuilder.t = 0x325E59F7;
            shapeDrawableBuilder.z = null;
            shapeDrawableBuilder.b();
        }
    }
        /**
     * 刷新覆膜数据到界面
     * @param deleteCoverId 被删除的覆膜ID
     */
    public final void refreshCovers(String deleteCoverId) {
        // Loads "coverSaveData" and falls back to "coverSaveDefaultData" when it is empty or does
        // not parse. With data, deleting the selected cover clears the selection and hides the
        // overlay, and the remaining selection is marked again by id; without data the position is
        // reset to -1, the overlay is hidden and the list emptied, while selectedCoverId is left
        // as it was.
        String localCoverData = MMKVUtils.getString("coverSaveData", "");
        KLog.info("读取到的sp存储的覆膜数据：" + localCoverData);

        // 检查用户数据是否存在且非空，如果不存在或为空则获取默认的覆膜数据
        List<Sticker> data = null;
        if (!localCoverData.isEmpty()) {
            data = parseStickersJson(localCoverData);
            KLog.info("使用用户自定义覆膜数据，解析结果: " + (data != null ? data.size() : "null"));
        }
        if (data == null || data.isEmpty()) {
            // 尝试获取默认的覆膜数据
            String defaultData = MMKVUtils.getString("coverSaveDefaultData", "");
            KLog.info("默认覆膜数据：" + defaultData);
            
            if (!defaultData.isEmpty()) {
                
                data = parseStickersJson(defaultData);
                KLog.info("使用默认覆膜数据，解析结果: " + (data != null ? data.size() : "null"));

            }
        }

        if (data != null && !data.isEmpty()) {
            KLog.info("开始更新覆膜列表，数据量: " + data.size());
            KLog.info("选择的stickerId：" + selectedCoverId + "，删除的stickerId：" + deleteCoverId);
            // Example: selectedCoverId "c7" and a deleted id of "c7" clear the id and position and
            // hide the overlay; the "" passed by onResume never matches here because of the
            // isEmpty check.
            if (deleteCoverId != null && !deleteCoverId.isEmpty() && selectedCoverId.equals(deleteCoverId)) {
                selectedCoverPosition = -1;
                selectedCoverId = "";
                clearStickerSelection();
                // 隐藏覆膜层
                hideCoverPreview();
            }

            // 重新设置选中状态
            if (selectedCoverId != null && !selectedCoverId.isEmpty()) {
                // The matching item gets selected and its index becomes selectedCoverPosition,
                // e.g. a match at index 2 sets it to 2; all other items are unselected.
                for (int i = 0; i < data.size(); i++) {
                    Sticker item = data.get(i);
                    if (item != null && selectedCoverId.equals(item.getStickerId())) {
                        item.setSelect(true);
                        selectedCoverPosition = i;
                        KLog.info("重新设置覆膜选中状态：" + item.getStickerId() + ", position: " + i);
                    } else {
                        if (item != null) {
                            item.setSelect(false);
                        }
                    }
                }
            } else {
                for (Sticker item : data) {
                    if (item != null) {
                        item.setSelect(false);
                    }
                }
            }

            // 更新适配器
            coverAdapter.selectedPosition = selectedCoverPosition;
            coverAdapter.setData(data);
        } else {
            // 当数据为空或无效时，重置所有状态
            KLog.info("没有覆膜数据，重置状态");
            selectedCoverPosition = -1;
            // 隐藏覆膜层
            hideCoverPreview();
            // 清空适配器数据
            if (coverAdapter != null) {
                coverAdapter.setData(new ArrayList<>());
            }
        }
    }

    public static Bitmap decodeCoverBitmap(VideoGifActivity activity,String imagePath) {
        // Decodes an image file into a square bitmap in three steps: read only the bounds, decode
        // with a power-of-two sample size in RGB_565, then stretch to exactly targetSize on each
        // side. Returns null for an empty path, a missing file, unreadable bounds, a failed
        // decode, OutOfMemoryError or any other exception.
        if (imagePath == null || imagePath.isEmpty()) {
            KLog.debug("图片路径为空");
            return null;
        }

        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            KLog.debug("图片文件不存在：" + imagePath);
            return null;
        }

        try {
            // 第一步：仅获取图片尺寸，不加载到内存
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            if (options.outWidth <= 0 || options.outHeight <= 0) {
                KLog.debug("无法解析图片尺寸：" + imagePath);
                return null;
            }

            // 第二步：计算采样率
            int targetSize = (activity.deviceType == 1) ? 368 : 360;
            int inSampleSize = 1;
            if (options.outHeight > targetSize || options.outWidth > targetSize) {
                int halfHeight = options.outHeight / 2;
                int halfWidth = options.outWidth / 2;
                // Example: 1920x1080 with target 368 gives halves 960x540; both are at least 368
                // at sample 1, so it doubles to 2; 540/2 = 270 is below 368, so the loop stops and
                // the image decodes at about 960x540.
                while (halfHeight / inSampleSize >= targetSize && halfWidth / inSampleSize >= targetSize) {
                    inSampleSize *= 2;
                }
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            // RGB_565 halves memory compared with ARGB_8888 but has no alpha, so transparent areas
            // come out opaque.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;

            // 第三步：加载缩放后的图片到内存
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap == null) {
                KLog.debug("解码图片失败：" + imagePath);
                return null;
            }

            // 第四步：进一步缩放到精确尺寸（如果需要）
            if (bitmap.getWidth() != targetSize || bitmap.getHeight() != targetSize) {
                // Stretches without keeping aspect, e.g. 960x540 becomes 368x368; the sampled
                // bitmap is recycled once the copy exists.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, true);
                if (scaledBitmap != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = scaledBitmap;
            }

            KLog.info("✅ 成功解码图片：" + imagePath +
                    ", 尺寸：" + bitmap.getWidth() + "x" + bitmap.getHeight() +
                    ", 采样率：" + options.inSampleSize);
            return bitmap;

        } catch (OutOfMemoryError e) {
            KLog.log(5, "解码图片内存不足：" + imagePath, e);
            return null;
        } catch (Exception e2) {
            KLog.log(5, "解码图片异常：" + imagePath, e2);
            return null;
        }

    }

    @Override
    public final void onDestroy() {
        // Tears down in order: EventBus registration, pending handler work, the device's WiFi
        // (WiFi device type only), socket polling, popups, lists and cached bitmaps, adapters,
        // locks, and finally the MediaPlayer. Lists are nulled after clearing.
        super.onDestroy();
        if (httpUploader != null) {
            KLog.info("✅ 已取消上传操作");
        }
        EventBus.getDefault().unregister(this);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        // For the WiFi device type the network name saved under "ConnectWifiName" is disconnected.
        if (deviceType == 2) {
            String wifiName = MMKVUtils.getString("ConnectWifiName", "");
            KLog.info("连接WiFi名称:" + wifiName);
            WifiConnectHelper.getInstance().disconnect(wifiName);
        }
        stopSocketPolling();
        if (coverPopup != null) {
            coverPopup.dismiss();
            coverPopup = null;
        }
        if (stickerPopup != null) {
            stickerPopup.dismiss();
            stickerPopup = null;
        }
        if (imagePaths != null) {
            imagePaths.clear();
            imagePaths = null;
        }
        if (!selectedStickerIds.isEmpty()) {
            selectedStickerIds.clear();
        }
        // Every cached frame still alive is recycled before the list is dropped.
        if (coverBitmaps != null) {
            for (int i = 0; i < coverBitmaps.size(); i++) {
                Bitmap bitmap = coverBitmaps.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            coverBitmaps.clear();
            coverBitmaps = null;
        }
        if (pendingStickers != null) {
            pendingStickers.clear();
            pendingStickers = null;
        }
        if (historyList != null) {
            historyList.clear();
            historyList = null;
        }
        isUploading = false;
        if (stickerAdapter != null) {
            stickerAdapter.release();
            stickerAdapter = null;
        }
        if (coverAdapter != null) {
            coverAdapter.release();
            coverAdapter = null;
        }
        releaseLocks();
        KLog.info("开始释放 VideoView 资源");
        if (videoView != null) {
            try {
                KLog.info("释放资源");
                // The player is released directly and the view's reference cleared, so code
                // reading videoView.mediaPlayer afterwards finds null.
                MediaPlayer mediaPlayer = videoView.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    videoView.mediaPlayer = null;
                }
                videoView.videoPath = null;
                KLog.info("VideoView 已停止并挂起");
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("停止 VideoView 播放失败："));
            }
        }
        // Removes callbacks again in case any were posted during the steps above.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        KLog.info("VideoView 资源释放完成");
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses only a playing player in video mode; isVideoPlaying goes false so onResume
        // schedules playback again.
        if (videoView != null && !isGifMode) {
            MediaPlayer mediaPlayer = videoView.mediaPlayer;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                videoView.mediaPlayer.pause();
            }
            isVideoPlaying = false;
            KLog.info("暂停视频播放，当前位置：" + videoView.getCurrentPosition());
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Uris saved by onSaveInstanceState; if none were saved, the field becomes null.
        croppedFrameUris = bundle.getParcelableArrayList("croppedFrameUris");
    }

    @Override
    public final void onResume() {
        // Updates the connection icon and upload button for the device type (1 is BLE, anything
        // else WiFi), starts socket polling when WiFi is connected, reloads both lists, and
        // schedules playback when video is paused and has a source. The button is updated only
        // when the status icon view exists.
        super.onResume();
        if (deviceType == 1) {
            BleManager bleManager = BleManager.getInstance();
            boolean connected = bleManager != null && bleManager.isReady();
            if (bluetoothStatusView != null) {
                if (connected) {
                    bluetoothStatusView.setImageResource(R.drawable.bluem);
                    setUploadButtonEnabled(true);
                } else {
                    bluetoothStatusView.setImageResource(R.drawable.blues);
                    setUploadButtonEnabled(false);
                }
            }
        } else {
            WifiTransferManager wifiTransferManager = WifiTransferManager.getInstance();
            boolean connected = wifiTransferManager != null && wifiTransferManager.isWifiConnected();
            if (bluetoothStatusView != null) {
                if (connected) {
                    bluetoothStatusView.setImageResource(R.drawable.wifim);
                    setUploadButtonEnabled(true);
                    startSocketPolling();
                } else {
                    bluetoothStatusView.setImageResource(R.drawable.wifis);
                    setUploadButtonEnabled(false);
                }
            }
        }
        // "" means nothing was deleted; these reloads pick up list changes made while the screen
        // was away.
        refreshStickers("");
        refreshCovers("");
        if (videoView != null && !isVideoPlaying && !isGifMode) {
            // Either a non-empty videoPath or a non-null videoUri counts as a source (&& binds
            // before ||).
            if (videoPath != null && !videoPath.isEmpty() || videoUri != null) {
                // VideoGifTask with selector 1 runs 150 ms later on the main handler.
                mainHandler.postDelayed(new VideoGifTask(this, 1), 150L);
                return;
            }
            KLog.warn("没有可用的视频源，跳过播放");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only a non-null list is saved; onRestoreInstanceState reads the same key.
        if (croppedFrameUris != null) {
            bundle.putParcelableArrayList("croppedFrameUris", croppedFrameUris);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stopping and resetting returns the player to the idle state with no data source, so the
        // source has to be set again before playback.
        if (videoView != null && !isGifMode) {
            MediaPlayer mediaPlayer = videoView.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                videoView.mediaPlayer.reset();
            }
            isVideoPlaying = false;
            KLog.info("停止视频播放");
        }
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }
        @Override
        public final int getLayoutId () {
            // Layout inflated for this screen.
            return R.layout.activity_video_gif;
        }

        /**
         * 初始化View
         */
        @Override
        public final void initView () {
            // Registers for events (unregistered in onDestroy), creates the main handler, binds
            // views, disables the save button until initData runs, and wires lists, launchers,
            // video callbacks, the BLE callback and click handlers, each through a helper instance
            // and a selector number.
            EventBus.getDefault().register(this);
            // 初始化 Handler
            mainHandler = new Handler(Looper.getMainLooper());

            KLog.info("初始化视图");
            

            // 返回按钮
            findViewById(R.id.iv_back).setOnClickListener(new VideoGifClickListener(this,0));
            previewCircleView = findViewById(R.id.iv_preview_circle);
            videoContainer = findViewById(R.id.fl_video_container);

            // 上传提示
            uploadHintLayout = findViewById(R.id.ll_upload_hint);

            // 视频控制
            videoView = findViewById(R.id.video_view);
            videoLayout = findViewById(R.id.ll_video);
            gifLayout = findViewById(R.id.ll_gif);
            saveButton = findViewById(R.id.btn_save);
            // Disabled until initData finds a resource path.
            setSaveButtonEnabled(false);

            uploadButton = findViewById(R.id.btn_upload);

            stickerView = findViewById(R.id.sticker_view);
            // 初始化覆膜层ImageView
            coverLayerView = findViewById(R.id.iv_film_coating_layer);
            // 蓝牙状态图标
            bluetoothStatusView = findViewById(R.id.iv_bluetooth_status);
            FrameLayout flBluBg = findViewById(R.id.fl_blu_bg);
            // DispatchRunnable with selector 4 runs 500 ms later with the fl_blu_bg frame.
            mainHandler.postDelayed(new DispatchRunnable(this, flBluBg, 4), 500L);

            WifiConnectHelper.getInstance().setListener(this);

            // 贴纸列表
            stickerRecycler = findViewById(R.id.rcv_sticker);
            stickerAdapter = new MultiTypeAdapter(this,4);
            stickerAdapter.setOnItemClickListener(new VideoGifListener(this, 7));
            // Both the sticker and cover lists scroll horizontally; item clicks go to
            // VideoGifListener selectors 7 and 8.
            stickerRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            stickerRecycler.setAdapter(stickerAdapter);
            coverRecycler = findViewById(R.id.rcv_cover);
            coverAdapter = new CoverAdapter2(this);
            coverAdapter.setOnItemClickListener(new VideoGifListener(this, 8));
            coverRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            coverRecycler.setAdapter(coverAdapter);
            // 初始化 StickerView3
            stickerView = findViewById(R.id.sticker_view);

            // 注册 Activity 结果回调
            pickVideoLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new VideoGifListener(this,0)
            );

            // AndroidX requires launchers to be registered before the activity is started, which
            // is why all three are created during view setup.
            pickImageLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new VideoGifListener(this,1)
            );

            pickFileLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new VideoGifListener(this,2)
            );

            // 设置 MediaPlayer 准备完成监听
            videoView.setAutoPlay(false);
            // Prepare and completion go to VideoGifListener selectors 3 and 4, errors to
            // CheckedChangeListener with selector 3; auto-play was turned off above, so playback
            // starts through playVideo.
            videoView.setOnPreparedListener(new VideoGifListener(this,3));
            videoView.setOnCompletionListener(new VideoGifListener(this,4));
            videoView.setOnErrorListener(new CheckedChangeListener(3));
            //蓝牙模式点击事件
            bluetoothStatusView.setOnClickListener(new VideoGifClickListener(this, 7));
            // The BLE manager is a singleton; this assignment replaces whatever callback was set
            // before with this screen's listener.
            BleManager.getInstance().bleCallback = new VideoGifListener(this, 9);
            // 视频、上传提示和GIF点击事件
            videoLayout.setOnClickListener(new VideoGifClickListener(this, 8));
            uploadHintLayout.setOnClickListener(new VideoGifClickListener(this, 9));
            gifLayout.setOnClickListener(new VideoGifClickListener(this, 10));
            // Save and upload are wrapped in DebouncedClickListener to filter rapid repeat taps.
            saveButton.setOnClickListener(new DebouncedClickListener(new VideoGifClickListener(this, 1)));
            uploadButton.setOnClickListener(new DebouncedClickListener(new VideoGifClickListener(this, 2)));

            // 初始化覆膜相关视图
            View coverEmptyView = findViewById(R.id.iv_film_coating_empty);

            coverEmptyView.setOnClickListener(new VideoGifClickListener(this, 3));

            // 初始化贴纸展开/收起功能

            expandStickersButton = findViewById(R.id.iv_expand_stickers);
            stickerContainer = findViewById(R.id.cl_stiker);

            // The expand buttons are null-checked before use; the empty-state views are not.
            if (expandStickersButton != null) {
                expandStickersButton.setOnClickListener(new VideoGifClickListener(this, 4));
            }
            View viewStickerEmpty = findViewById(R.id.iv_sticker_empty);
            viewStickerEmpty.setOnClickListener(new VideoGifClickListener(this, 5));
            KLog.info("✅ 贴纸展开功能初始化完成");

            // 初始化覆膜展开/收起功能

            expandCoversButton = findViewById(R.id.iv_expand_film_coatings);
            coverContainer = findViewById(R.id.cl_cover);

            if (expandCoversButton != null) {
                expandCoversButton.setOnClickListener(new VideoGifClickListener(this, 6));
            }

            KLog.info("✅ 覆膜展开功能初始化完成");
        }

        /**
         * 初始化数据
         */
        @Override
        public final void initData(){
            // 获取设备类型
            deviceType = MMKVUtils.getInt("keyDeviceType", 1);
            // deviceType comes from MMKV with default 1. A missing or empty path list returns
            // early, leaving video mode, no source and the save button disabled.
            imagePaths = getIntent().getStringArrayListExtra("imagePaths");
            KLog.info("GIF、视频资源地址：" + imagePaths);
            if (imagePaths == null || imagePaths.isEmpty()){
                return;
            } else {
                KLog.info("GIF资源地址大小：" + imagePaths.size());
                // Starts in GIF mode and switches to video below when the extension is not one of
                // the image types.
                isGifMode = true;
                findViewById(R.id.ll_upload_hint).setVisibility(View.GONE);
                setSaveButtonEnabled(true);
                // 只取第一个文件
                String resourcePath = imagePaths.get(0);
                // Only the first path is used. Any extension other than .jpg, .jpeg, .gif or .png is
                // treated as video; the match ignores case.
                String lowerPath = resourcePath.toLowerCase(Locale.ROOT);
                if (!lowerPath.endsWith(".jpg") && !lowerPath.endsWith(".jpeg") && !lowerPath.endsWith(".gif") && !lowerPath.endsWith(".png")) {
                    isGifMode = false;
                    // 视频文件，直接使用原路径
                    videoPath = resourcePath;
                    KLog.info("视频资源地址："+ resourcePath);

                    // 显示视频预览容器
                    videoView.setVideoPath(resourcePath);
                    videoContainer.setVisibility(View.VISIBLE);

                    // 提取视频时长信息
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        // Reads the duration through MediaMetadataRetriever; if it is missing or
                        // fails to parse, videoDurationMs stays 0 and that 0 is later handed to
                        // BackgroundTask by extractFrames.
                        retriever.setDataSource(resourcePath);
                        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (durationStr != null) {
                            videoDurationMs = Integer.parseInt(durationStr);
                            selectedEndIndex = videoDurationMs; // the whole clip is the chosen span
                            KLog.info("视频总时长：" + videoDurationMs + "ms");
                        }
                    } catch (Exception e) {
                        KLog.debug("获取视频时长失败：" + e.getMessage());
                    } finally {
                        try {
                            // Released in finally so a failed read does not leak the retriever; an
                            // exception from release is only logged.
                            retriever.release();
                        } catch (Exception e) {
                            KLog.info("异常原因：" + e);
                        }
                    }

                } else {
                    // Only .gif keeps its path in videoPath; .jpg, .jpeg and .png leave it null,
                    // which saveHistory then records as an empty path list.
                    if(lowerPath.endsWith(".gif")){
                        videoPath = resourcePath;
                    } 
                    // The circle preview shows the image or GIF through GlideUtils.
                    GlideUtils.loadImageWithQuality(this, resourcePath, previewCircleView, false);

                    // Further setup for image/GIF mode runs as VideoGifTask with selector 21 on
                    // MessageCallback.
                    MessageCallback.getInstance().execute(new VideoGifTask(this, 21));
                }
            }
        
        }

}
