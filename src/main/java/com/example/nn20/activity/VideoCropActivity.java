package com.example.nn20.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.AppHelpers;
import androidx.viewpager.widget.TaskRunnable;

import app.listener.VideoCompletionListener;
import app.listener.VideoErrorListener;
import app.listener.VideoPreparedListener;

import app.callback2.CheckedChangeListener;
import app.callback2.DispatchRunnable;
import app.callback2.VideoCropClickListener;
import app.callback2.VideoCropListener;
import app.callback2.VideoCropTask;

import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.view.CircleCropOverlayView;
import com.example.nn20.view.EmptyControlVideo;
import com.example.nn20.view.FillVideoView;
import com.example.nn20.view.IosStyleVideoTrimmerView;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import androidx.core.view.ViewCompat;

import java.io.File;

import base.BaseActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import app.time.TimeUtils;

/**
 * Extends BaseActivity, which declares the getLayoutId, initViews and initData hooks overridden
 * below and the immersionBar field that onResume uses.
 */
public final class VideoCropActivity extends BaseActivity {


    /** iOS风格视频裁剪组件 */
    public IosStyleVideoTrimmerView videoTimeline;
    /** GSY 播放器 */
    public EmptyControlVideo gsyVideoPlayer;
    /** FillVideoView：统一播放入口 */
    public FillVideoView fillVideoView;
    /**
     * These view fields stay null until initViews binds them with findViewById, and the playback
     * and rotation methods below read them without null checks.
     */
    public ImageView iconVideoPlay;
    public ImageView gifPreview;
    public TextView tvVideoDuration;
    public TextView tvSelectedDuration;
    public ImageView btnRotateLeft, btnRotate180, btnRotateRight;
    public Button btnCancel, btnCropConfirm;
    public ProgressBar progressBar;

    public boolean isGif = false; // 判断是GIF还是视频
    public Uri videoUri;// 原始输入视频
    public Uri cropVideoUri;
    /**
     * 0 means the duration is unknown, which is also what getVideoDurationMs returns on every
     * failure. With 0, seekAndPlay treats every position as out of range and restarts.
     */
    public int videoDurationMs = 0;
    /**
     * startTimeMs and endTimeMs are copied from videoTimeline in syncTrimmerRange.
     * updateSelectedDuration shows their difference, and seekAndPlay will not restart playback
     * when end is not greater than start.
     */
    public int startTimeMs = 0;
    public int endTimeMs = 0;

    // 旋转角度（用于预览），顺时针为正
    public int rotationDegrees = 0;

    /**
     * 把毫秒时间转换为 mm:ss 格式
     */
    public static String formatTime(int ms) {
        // Integer division drops the sub-second remainder, so 61999 ms gives 61 s, which is 1
        // minute 1 second, shown as 01:01. Minutes are not wrapped at 60, so 3600000 ms shows
        // 60:00.
        int totalSeconds = ms / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        // %02d: 不足两位自动补0
        return String.format("%02d:%02d", minutes, seconds);
    }
    // === 圆形裁剪相关组件 ===
    public CircleCropOverlayView circleCropOverlay;

    // === 播放与进度相关 ===
    public Handler handler;
    /**
     * Holds the most recently posted progress task. startProgressUpdates replaces it and
     * stopProgressUpdates removes it from handler.
     */
    public TaskRunnable progressRunnable;
    public boolean isPlaying = false;
    /**
     * Starts true, so the first seekAndPlay always seeks to startTimeMs. startPlayback and
     * resumePlayback clear it once playback has started.
     */
    public boolean isStartPending = true;

    // === 播放失败处理 ===
    public boolean seekUnsupported = false;
    /** Set when the video is reloaded after a playback error: the next automatic start is skipped. */
    public boolean loadedFlag = false;
    public boolean playerReady = false;

    public static final int DEFAULT_FLAG = 0;
    public int pendingState = 0;

    public int retryCount = 0;
    //判断当前是否为小米设备
    public static boolean isXiaomiDevice() {
        // Lower-cases the manufacturer and brand strings and matches them against fixed
        // substrings. A match sends pause and rotation to FillVideoView instead of the GSY player.
        return android.os.Build.MANUFACTURER.toLowerCase().contains("xiaomi") ||
                android.os.Build.MANUFACTURER.toLowerCase().contains("redmi") ||
                android.os.Build.BRAND.toLowerCase().contains("xiaomi") ||
                android.os.Build.BRAND.toLowerCase().contains("redmi") ||
                android.os.Build.BRAND.toLowerCase().contains("poco");
    }

    /**
     * 从URI中安全获取文件路径或Uri
     */
    public final String getPathFromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }

        try {
            // 尝试获取真实文件路径
            String[] projection = {MediaStore.Video.Media.DATA};
            // Queries the DATA column. A null cursor skips to the fallback below, and any
            // exception inside the try is logged and also ends at that fallback.
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                // On an empty cursor the getString call throws, and the catch routes that case to
                // uri.getPath().
                cursor.moveToFirst();
                String path = cursor.getString(columnIndex);
                cursor.close();
                return path;
            }
        } catch (Exception e) {
            KLog.log(5, "获取文件路径失败", e);
        }

        return uri.getPath();
    }
    /**
     * 获取视频时长
     */
    public final int getVideoDurationMs(Uri videoUri) {
        // Reads METADATA_KEY_DURATION, a millisecond count stored as a string; for example "12345"
        // becomes 12345.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            // file:// 直接按路径读取，其他 URI 通过文件描述符读取
            String durationStr = null;
            if ("file".equals(videoUri.getScheme())) {
                retriever.setDataSource(videoUri.getPath());
                durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } else {
                AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(videoUri, "r");
                if (afd != null) {
                    retriever.setDataSource(afd.getFileDescriptor());
                    durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    afd.close();
                } else {
                    // With no descriptor there is no data source, so the retriever is released and
                    // 0 is returned without the warning logged at the end.
                    retriever.release();
                    return 0;
                }
            }
            retriever.release();

            if (durationStr != null) {
                // A non-numeric string makes parseInt throw; the catch handles that, so the method
                // returns 0.
                int duration = Integer.parseInt(durationStr);
                KLog.info("MediaMetadataRetriever 获取视频时长成功: " + duration + "ms");
                return duration;
            } else {
                KLog.warn("MediaMetadataRetriever 获取视频时长失败: durationStr=null");
            }
        } catch (Exception e) {
            KLog.log(5, "MediaMetadataRetriever(FileDescriptor) 获取视频时长异常", e);
        }

        // 获取失败时返回 0
        KLog.warn("未能获取视频时长，将依赖 FFmpeg 转换后 MediaPlayer 兜底");
        return 0;
    }

    /**
     * 初始化 GSY 播放器并自动播放
     */
    public final void initPlayer() {
        // Needs a non-null videoUri and a bound gsyVideoPlayer. It configures the GSY player for
        // the current Uri and then hands off to seekAndPlay, which acts on fillVideoView.
        if (videoUri == null) {
            KLog.error("videoUri 为空，无法初始化播放器");
            return;
        }
        try {
            // GSYVideoType.setShowType is static, so this setting applies to every GSY player in
            // the process, not only this one.
            GSYVideoType.setShowType(4);
            gsyVideoPlayer.setUp(videoUri.toString(), false, null);
            gsyVideoPlayer.setIsTouchWiget(false);
            gsyVideoPlayer.setLooping(false);
            gsyVideoPlayer.setRotateViewAuto(false);
            gsyVideoPlayer.setLockLand(false);
            gsyVideoPlayer.setNeedLockFull(false);
            gsyVideoPlayer.setShowFullAnimation(false);
            gsyVideoPlayer.setShowDragProgressTextOnSeekBar(false);
            gsyVideoPlayer.setStartAfterPrepared(true);
            // The callbacks receive this activity. MessageCallback uses selector 25, and progress
            // goes to a VideoCropListener, the same type that initViews gives the trimmer for
            // range changes.
            gsyVideoPlayer.setVideoAllCallBack(new MessageCallback(this, 25));
            gsyVideoPlayer.setGSYVideoProgressListener(new VideoCropListener(this));
            if (gsyVideoPlayer != null) {
                KLog.info("开始自动播放");
                seekAndPlay();
            }
        } catch (Exception e) {
            // Any setup exception hides the loading state, so a failed start does not leave it
            // showing.
            KLog.log(5, "初始化播放器失败", e);
            hideLoading();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // pausePlayback also resets the icon and the progress posts, so it is only worth calling
        // while playing.
        if (isPlaying) {
            pausePlayback();
        }
    }

    @Override
    public final void onResume() {
        // 重新设置状态栏颜色
        if (immersionBar == null) {
            // Created here when absent. The status bar color and light text are then reapplied on
            // every resume.
            immersionBar = createImmersionBar();
        }
        immersionBar.statusBarColor(R.color.color_5E59F7).statusBarDarkFont(false).init();

        super.onResume();

        // 如果之前是播放状态，恢复播放
        if (gsyVideoPlayer != null && isPlaying) {
            try {
                gsyVideoPlayer.onVideoResume();
            } catch (Exception e) {
                KLog.log(5, "恢复播放失败，重新初始化播放器", e);
                initPlayer();
            }
        } else if (fillVideoView != null && isPlaying) {
            KLog.info("Activity恢复(FillVideoView)，重新启动红色进度条动画");
        }
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    //不启用沉浸式
    @Override
    public final boolean isImmersionEnabled() {
        // onResume applies the status bar color itself, whatever this flag returns.
        return false;
    }

    @Override
    public final ImmersionBar createImmersionBar() {
        // Uses the same color and light-text settings that onResume reapplies, so both paths
        // agree.
        return super.createImmersionBar().statusBarColor(R.color.color_5E59F7).statusBarDarkFont(false);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_crop;
    }

    @Override
    public final void initData() {
        // Reads the device type from MMKV with a default of 1 when unset. 1 selects slider type 1,
        // and any other value selects slider type 2.
        int deviceType = MMKVUtils.getInt("keyDeviceType", 1);
        if(deviceType == 1) {
            videoTimeline.setSliderType(1);
        } else {
            videoTimeline.setSliderType(2);
        }
        videoTimeline.setSlidable(true);
    }

    @Override
    public final void initViews() {
        // Main-looper Handler for progress posts. It must exist before startProgressUpdates runs,
        // and onDestroy clears everything queued on it.
        handler = new Handler(Looper.getMainLooper());

        RelativeLayout ll = (RelativeLayout) findViewById(R.id.ll_rotate_confirm);
        //判断是否开启全面屏幕手势操作
        if (!ImmersionBar.isGesture(this)) {
            //判断是否有导航栏
            if (ImmersionBar.hasNavigationBar(this)) {
                KLog.info("当前手机开启了全面屏手势");
                // On API 30 and up the bottom spacing comes from a window-insets listener. Older
                // versions pad once by the navigation bar height.
                if (android.os.Build.VERSION.SDK_INT >= 30) {
                    ViewCompat.setOnApplyWindowInsetsListener(ll, new CheckedChangeListener(2));
                }else{
                    // 手动设置底部内边距，避免被导航栏遮挡
                    int navigationBarHeight = ImmersionBar.getNavigationBarHeight(this);
                    ll.setPadding(0, 0, 0, navigationBarHeight);
                }
            }
        }
        //初始化视频播放器
        fillVideoView = findViewById(R.id.fill_video_view);
        gsyVideoPlayer = findViewById(R.id.gsy_video_player);
        gifPreview = findViewById(R.id.gif_preview);
        // 初始化圆形裁剪框
        circleCropOverlay = findViewById(R.id.circle_crop_overlay);

        videoTimeline = findViewById(R.id.video_timeline);
        btnRotateLeft = findViewById(R.id.btn_rotate_left);
        btnRotate180 = findViewById(R.id.btn_rotate_180);
        btnRotateRight = findViewById(R.id.btn_rotate_right);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCropConfirm = findViewById(R.id.btn_crop_confirm);
        progressBar = findViewById(R.id.progress_bar);

        tvVideoDuration = findViewById(R.id.tv_video_duration);
        tvSelectedDuration = findViewById(R.id.tv_selected_duration);
        // Both labels start at 00:00 until a duration and a range are known.
        tvVideoDuration.setText(String.format(getString(R.string.common_total_duration),  "00:00"));
        tvSelectedDuration.setText(String.format(getString(R.string.common_elected_duration),  "00:00"));

        // 初始化播放图标
        iconVideoPlay = findViewById(R.id.icon_video_play);

        // 初始化圆形裁剪框
        if (circleCropOverlay != null) {
            // 初始时设置为可见
            circleCropOverlay.setVisibility(View.VISIBLE);
            KLog.info("initViews: 圆形裁剪框初始化完成，已设置为可见");

            // 添加调试信息
            KLog.info("initViews: circleCropOverlay visibility=" + circleCropOverlay.getVisibility() +
                    ", width=" + circleCropOverlay.getWidth() + ", height=" + circleCropOverlay.getHeight());
        } else {
            KLog.error("initViews: 圆形裁剪框初始化失败，circleCropOverlay为null");
        }

        // 先获取视频Uri和类型
        Intent intent = getIntent();
        // The caller must supply the extras "video_uri" and "is_gif". With no Uri the screen shows
        // a toast and finishes before any listener is attached.
        videoUri = intent.getParcelableExtra("video_uri");
        isGif = intent.getBooleanExtra("is_gif", false);



        if (videoUri == null) {
            Toaster.show(getString(R.string.common_get)+(isGif ? "GIF" : getString(R.string.common_video))+getString(R.string.common_fail));
            finish();
            return;
        }

        KLog.info("加载媒体文件，类型: " + (isGif ? "GIF" : "视频"));

        // file:// 直接处理，其他 URI 先在后台线程处理
        if ("file".equals(videoUri.getScheme())) {
            cropVideoUri = videoUri;
            startProcessing();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Other schemes are handed to a DispatchRunnable with code 3 on a new thread, and the
            // progress bar stays visible meanwhile.
            new Thread(new DispatchRunnable(this, videoUri, 3)).start();
        }

        // 设置播放/暂停点击事件
        iconVideoPlay.setOnClickListener(new VideoCropClickListener(this, 0));

        // 设置裁切框时间变化监听
        videoTimeline.setOnTimeRangeChangeListener(new VideoCropListener(this));

        // 设置旋转预览按钮事件
        btnRotateLeft.setOnClickListener(new VideoCropClickListener(this, 1));
        btnRotate180.setOnClickListener(new VideoCropClickListener(this, 2));
        btnRotateRight.setOnClickListener(new VideoCropClickListener(this, 3));

        // 设置底部按钮事件
        btnCancel.setOnClickListener(new VideoCropClickListener(this, 4));
        btnCropConfirm.setOnClickListener(new VideoCropClickListener(this, 5));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 开始处理视频或GIF
     */
    public final void startProcessing() {
        // 显示进度条
        progressBar.setVisibility(View.VISIBLE);
        
        // 直接处理文件
        if (isGif) {
            // Both branches run a VideoCropTask off the UI thread, with code 2 for GIF and 3 for
            // video.
            new Thread(new VideoCropTask(this, 2)).start();
        } else {
            new Thread(new VideoCropTask(this, 3)).start();
        }
    }
    
    /**
     * 暂停播放（视频或GIF）
     */
    public final void pausePlayback() {
        try {
            // The player to pause is chosen by the same device check used in rotateBy:
            // FillVideoView on a match, otherwise the GSY player.
            if (isPlaying) {
                // 暂停视频播放
                if (isXiaomiDevice()) {
                    fillVideoView.pause();
                } else if (gsyVideoPlayer != null) {
                    gsyVideoPlayer.onVideoPause();
                }
            }
            // The flag, icon and progress posts are reset even when nothing was playing, which
            // leaves a consistent paused state.
            isPlaying = false;
            updatePlayIcon(false);
            stopProgressUpdates();
        } catch (Exception e) {
            KLog.log(5, "暂停失败", e);
        }
    }

    /**
     * 检查转换后的视频文件并用 FillVideoView 播放
     */
    public final void playConvertedVideo(String path) {
        try {
            File file = new File(path);
            // A missing file or a 0-byte file shows a toast and ends the activity.
            if (!file.exists()) {
                KLog.error("❌ 转换后的视频文件不存在: " + path);
                Toaster.show("视频转换失败，文件不存在");
                finish();
                return;
            }
            long length = file.length();
            if (length == 0L) {
                KLog.error("❌ 转换后的视频文件大小为0: " + path);
                Toaster.show("视频转换失败，文件为空");
                finish();
                return;
            }
            KLog.info("✅ 视频文件检查通过: " + path + ", 大小: " + length + " bytes");
            Uri uri = FileProvider.getUriForFile(this, com.example.nn20.utils.KeyConstant.OPEN_FILE_PROVIDER, file);
            videoUri = uri;
            cropVideoUri = Uri.fromFile(file);
            KLog.info("已更新 videoUri 为 FileProvider content URI: " + uri);
            KLog.info("已更新 cropVideoUri 为 file URI: " + cropVideoUri);
            showFillVideoView();
            fillVideoView.setVideoURI(uri);
            setupVideoListeners();
            KLog.info("开始播放转换后的视频: " + path);
        } catch (Exception e) {
            KLog.log(5, "播放转换后视频异常", e);
            e.printStackTrace();
            // The exception is forwarded to the UI thread through a DispatchRunnable with code 2.
            runOnUiThread(new DispatchRunnable(this, e, 2));
        }
    }
    
    /**
     * 恢复播放
     */
    public final void resumePlayback() {
        try {
            // The isPlaying guard means a second call neither restarts the progress task nor
            // touches the icon.
            if (!isPlaying) {
                fillVideoView.start();
                isPlaying = true;
                isStartPending = false;
                // 更新图标
                iconVideoPlay.setImageResource(R.mipmap.ic_video_pause_black);
                // 启动红色进度条动画
                startProgressUpdates();
                KLog.info("恢复播放");
            }
        } catch (Exception e) {
            KLog.log(5, "恢复播放失败", e);
            // 恢复失败，重置状态
            isPlaying = false;
            iconVideoPlay.setImageResource(R.mipmap.ic_video_play_black);
        }
    }
    
    /**
     * 统一旋转处理：顺时针增量
     */
    public final void rotateBy(int deltaDegrees) {
        // Java's % keeps the sign of the left operand, so negative results are moved into 0–359.
        // For example, 0 plus -90 gives -90, which becomes 270.
        rotationDegrees = (rotationDegrees + deltaDegrees) % 360;
        if (rotationDegrees < 0) {
            rotationDegrees += 360;
        }
        
        // 应用到GIF预览
        if (isGif) {
            // 使用GIF预览视图进行旋转
            gifPreview.setRotation(rotationDegrees);
        } else {
            // 对于小米设备，使用FillVideoView，其他设备使用GSY
            if (isXiaomiDevice()) {
                fillVideoView.setRotation(rotationDegrees);
            } else {
                gsyVideoPlayer.setRotation(rotationDegrees);
            }
        }
    }
    
    /**
     * 更新播放图标
     */
    public final void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            iconVideoPlay.setImageResource(R.mipmap.ic_video_pause_black);
        } else {
            iconVideoPlay.setImageResource(R.mipmap.ic_video_play_black);
        }
    }
    
    /**
     * 更新圆形裁剪框显示
     */
    public final void updateCropOverlay() {
        if (circleCropOverlay == null) {
            return;
        }
        
        // 设置为正方形契合显示区域
        int overlayWidth = circleCropOverlay.getWidth();
        int overlayHeight = circleCropOverlay.getHeight();
        
        // 如果尺寸为0，延迟重试
        if (overlayWidth == 0 || overlayHeight == 0) {
            // Before layout the overlay reports a width or height of 0, so the method reposts
            // itself every 100 ms until both are nonzero.
            circleCropOverlay.postDelayed(()-> updateCropOverlay(), 100);
            return;
        }
        
        // 正方形和圆形使用相同的尺寸计算方式（取较小值）
        int circleSize = Math.min(overlayWidth, overlayHeight);
        
        // 创建圆形裁剪区域
        int centerX = overlayWidth / 2;
        int centerY = overlayHeight / 2;
        RectF cropRect = new RectF(
            centerX - circleSize / 2f,
            centerY - circleSize / 2f,
            centerX + circleSize / 2f,
            centerY + circleSize / 2f
        );
        
        // 设置视图属性（CircleCropOverlayView 使用圆形蒙版）
        circleCropOverlay.setImageDisplayRect(cropRect);
        
        // 更新裁切框的变量值以匹配显示的圆形
        circleCropOverlay.setFixedCircleDiameter(circleSize);
        
        // Forces a redraw with the new rect and diameter.
        circleCropOverlay.invalidate();
        
        KLog.info("圆形裁剪框已设置: 直径=" + circleSize + ", 中心=(" + centerX + "," + centerY + ")");
    }
    
    /**
     * 同步裁切框范围到显示区域和底部时间条
     */
    public final void syncTrimmerRange() {
        // Order matters here: the trimmer gets the Uri and duration first, and only then are its
        // start and end read back into the fields.
        videoTimeline.setVideoUri(videoUri);
        videoTimeline.setVideoDuration(videoDurationMs);
        startTimeMs = videoTimeline.getStartTimeMs();
        endTimeMs = videoTimeline.getEndTimeMs();
        // Moves the playhead indicator back to the start of the range.
        videoTimeline.setPlaybackPositionMs(startTimeMs);
        updateSelectedDuration();
    }
    
    /**
     * 设置视频监听器
     */
    public final void setupVideoListeners() {
        // Each listener wrapper gets this activity and the code 4, so prepared, completion and
        // error events all report back here.
        fillVideoView.setOnPreparedListener(new VideoPreparedListener(this, 4));
        fillVideoView.setOnCompletionListener(new VideoCompletionListener(this, 4));
        fillVideoView.setOnErrorListener(new VideoErrorListener(this, 4));
        
        KLog.info("FillVideoView 监听器已设置");
    }

    
    
    
    
    
    
    
    /**
     * 显示FillVideoView，隐藏GSY和GIF预览
     */
    public final void showFillVideoView() {
        // Each view is null-checked, so this works even when a view is absent from the layout.
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.setVisibility(View.GONE);
        }
        if (gifPreview != null) {
            gifPreview.setVisibility(View.GONE);
        }
        if (fillVideoView != null) {
            fillVideoView.setVisibility(View.VISIBLE);
        }
        // 确保裁剪框显示在视频上方
        if (circleCropOverlay != null) {
            // bringToFront moves the overlay to the end of its parent's children, so it draws
            // above the video.
            circleCropOverlay.bringToFront();
        }
    }
    
    /**
     * 启动进度更新
     */
    public final void startProgressUpdates() {
        // Removing the previous task before posting a new one (code 15) keeps repeated calls from
        // stacking progress tasks on handler.
        stopProgressUpdates();
        progressRunnable = new TaskRunnable(this,15);
        handler.post(progressRunnable);
    }
    /**
     * 启动播放
     */
    public final void startPlayback() {
        // Makes the same state changes as resumePlayback. seekAndPlay later reads isPlaying and
        // isStartPending to choose between resuming and restarting.
        try {
            if (!isPlaying) {
                // 统一使用FillVideoView进行播放
                fillVideoView.start();
                isPlaying = true;
                isStartPending = false;
                // 更新图标
                iconVideoPlay.setImageResource(R.mipmap.ic_video_pause_black);
                // 启动红色进度条动画
                startProgressUpdates();
                KLog.info("恢复/开始播放");
            }
        } catch (Exception e) {
            KLog.log(5, "启动播放失败", e);
            isPlaying = false;
            iconVideoPlay.setImageResource(R.mipmap.ic_video_play_black);
        }
    }
    
    /**
     * 停止进度更新
     */
    public final void stopProgressUpdates() {
        if (progressRunnable != null) {
            // Removes only queued posts of the current instance. The reference is kept, and the
            // next start replaces it.
            handler.removeCallbacks(progressRunnable);
        }
    }
    
    /**
     * 根据视频播放状态执行跳转+播放/继续播放
     * 逻辑简述：
     * - 如果已在播放 → 暂停
     * - 如果没在播放：
     *   - 当前位置在已选范围内（且非初始状态） → 从暂停位置继续播放
     *   - 否则 → 跳到开始位置并播放
     */
    public final void seekAndPlay() {
        // 已经在播放 → 执行暂停
        if (isPlaying) {
            pausePlayback();
            return;
        }

        // Example with a range of 2000–8000 ms and a 10000 ms duration: a paused position of 5000
        // resumes in place, while 0, 1500 or 9000 forces a restart from 2000.
        int current =  fillVideoView.getCurrentPosition();
        boolean needRestart =
                isStartPending
                        || current <= 0
                        || current >= videoDurationMs
                        || current < startTimeMs
                        || current >= endTimeMs;

        if (!needRestart) {
            // 当前位置在有效区间 → 直接继续播放
            KLog.info("从暂停位置继续播放: " + current + "ms");
            resumePlayback();
            return;
        }

        // 初始状态或无效位置 → 重新开始播放
        KLog.info("重新播放视频");
        
        // 检查时间范围是否有效
        if (endTimeMs <= startTimeMs) {
            // An empty or inverted range returns without playing. This includes start and end both
            // still 0 before syncTrimmerRange has run.
            KLog.warn("时间范围无效: start=" + startTimeMs + ", end=" + endTimeMs);
            return;
        }
        // 重新启动播放
        try {
            // seek 不支持或当前位置在有效范围内时，直接开始播放
            int curPos = fillVideoView.getCurrentPosition();
            // Repeats the restart test on a fresh position reading. seekUnsupported can veto the
            // seek, in which case playback starts from the current position.
            boolean shouldSeek = !seekUnsupported
                    && (isStartPending
                    || curPos <= 0
                    || curPos >= videoDurationMs
                    || curPos < startTimeMs
                    || curPos >= endTimeMs);
            if (shouldSeek) {
                // 跳到起始点（不超过视频时长）
                int safeStart = TimeUtils.clampPosition(startTimeMs, videoDurationMs);
                KLog.info("跳转到起始位置: " + safeStart + "ms");
                // Starting is deferred by 150 ms after the seek, posted through a new main-looper
                // Handler rather than the handler field.
                fillVideoView.seekTo(safeStart);


                // 同步红色播放指示线到起始位置
                videoTimeline.setPlaybackPositionMs(safeStart);

                // 延迟开始播放，确保 seek 完成
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // 统一使用FillVideoView进行播放
                    startPlayback();
                }, 150);
            } else {
                if (seekUnsupported) {
                    KLog.info("视频不支持 seek，直接从当前位置播放");
                }
                // 统一使用FillVideoView进行播放
                startPlayback();
            }
        } catch (Exception e) {
            KLog.log(5, "播放失败", e);
        }
    }
    
        /**
         * 更新已选时长
         */
        public final void updateSelectedDuration() {
            // Example: start 2000 and end 8000 give 6000 ms, shown as 00:06.
            int selectedDuration = endTimeMs - startTimeMs;
            AppHelpers.logNumber("最终计算的已选时长: ", selectedDuration);
            tvSelectedDuration.setText(String.format(getString(R.string.common_elected_duration), formatTime(selectedDuration)));
        }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the progress task and everything else queued on handler. The GSY player is then
        // released and set to null.
        stopProgressUpdates();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (gsyVideoPlayer != null) {
            try {
                gsyVideoPlayer.release();
            } catch (Exception e) {
                KLog.log(5, "释放播放器异常", e);
            }
            gsyVideoPlayer = null;
        }
        //释放播放器相关资源
        GSYVideoManager.instance().releaseMediaPlayer();



    }
}
