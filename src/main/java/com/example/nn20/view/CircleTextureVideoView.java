/*
 * Plays one video file or URL through a MediaPlayer rendered into this TextureView, with the
 * frames clipped to a circular outline. The player is created only when the first SurfaceTexture
 * becomes available. setVideoPath stores the path and, if a player already exists, resets and
 * prepares it again. When the surface is destroyed the player is paused and detached but kept. The
 * next available surface is attached to that same player, and the player is prepared again if it
 * looks unprepared. Preparation is always asynchronous, and the prepared, completion and error
 * events are handled by separate listener objects built with this view. The view's own callback
 * interfaces are kept in public fields.
 */
package com.example.nn20.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import app.listener.CircleOutlineProvider;
import app.listener.VideoCompletionListener;
import app.listener.VideoErrorListener;
import app.listener.VideoPreparedListener;
import app.callback2.ErrorLogger;

import com.example.nn20.utils.KLog;

import java.io.IOException;

/**
 * 圆形 TextureView 视频播放器（用于支持圆形裁剪）
 */
public class CircleTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int STATE_IDLE = 0;
    
    /**
     * Null until onSurfaceTextureAvailable runs for the first time; after that it stays non-null.
     * It can be replaced by a new instance when rebuilding after an IllegalStateException.
     */
    public MediaPlayer mediaPlayer;
    public String videoPath;
    public boolean autoPlay = true;
    
    /**
     * Callbacks set through the setters below. The Video*Listener objects registered on the player
     * are given this view.
     */
    public OnCompletionListener onCompletionListener;
    public OnPreparedListener onPreparedListener;
    public OnErrorListener onErrorListener;

    public interface OnCompletionListener {
        void onVideoCompleted();
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public CircleTextureVideoView(Context context) {
        super(context);
        initView();
    }

    public CircleTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // Without this registration, no player is ever created, since creation happens only in
        // onSurfaceTextureAvailable.
        setSurfaceTextureListener(this);
        // 启用硬件图层
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // 设置圆形裁剪轮廓
        setOutlineProvider(new CircleOutlineProvider(0));
        setClipToOutline(true);
    }

    @Override
    public final void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        ErrorLogger.log(new StringBuilder("Surface 已准备好，尺寸: ").append(width).append("x").append(height)
                .append(", videoPath: "), videoPath);
        
        // First surface: create the player and bind it before setting any data source.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(new Surface(surface));
            
            // Without a path, the player is left bound but without data; a later setVideoPath
            // resets it and prepares it.
            if (videoPath != null && !videoPath.isEmpty()) {
                try {
                    KLog.info("开始准备视频: " + videoPath);
                    // setDataSource must come before prepareAsync, and the listeners are set
                    // before preparing so the prepared event cannot be missed. On an exception the
                    // error is only logged and the player remains bound but unprepared.
                    mediaPlayer.setDataSource(videoPath);
                    mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this, 0));
                    mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this, 1));
                    mediaPlayer.setOnErrorListener(new VideoErrorListener(this, 1));
                    mediaPlayer.prepareAsync();
                    KLog.info("视频异步准备中...");
                } catch (IOException e) {
                    e.printStackTrace();
                    KLog.error("设置数据源失败: " + e.getMessage());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    KLog.error("MediaPlayer 状态异常: " + e.getMessage());
                }
            } else {
                KLog.warn("Surface 已准备好，但 videoPath 为空");
            }
        } else {
            // MediaPlayer 已存在，需要重新设置 Surface
            KLog.info("MediaPlayer 已存在，重新设置 Surface");
            // A new Surface wraps the new texture each time, since the previous one belonged to
            // the destroyed texture.
            mediaPlayer.setSurface(new Surface(surface));
            
            // 检查 MediaPlayer 是否处于有效状态
            if (!mediaPlayer.isPlaying() && videoPath != null) {
                try {
                    // 检查 MediaPlayer 当前状态
                    int currentPos = -1;
                    try {
                        // getCurrentPosition can throw in some player states; if it does,
                        // currentPos stays -1 and the re-prepare branch below is skipped.
                        currentPos = mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                        // MediaPlayer 可能处于无效状态
                        KLog.warn("无法获取当前位置，MediaPlayer 可能处于无效状态");
                    }
                    
                    // 如果 MediaPlayer 处于初始状态或错误状态，需要重新准备
                    if (currentPos == 0 && mediaPlayer.getDuration() == 0) {
                        KLog.info("MediaPlayer 处于无效状态，重新准备");
                        // 重新设置数据源和准备
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoPath);
                        mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this, 2));
                        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this, 2));
                        mediaPlayer.setOnErrorListener(new VideoErrorListener(this, 2));
                        mediaPlayer.prepareAsync();
                        KLog.info("视频重新异步准备中...");
                    } else {
                        // 如果已经有内容，只需要重新设置 Surface
                        KLog.info("MediaPlayer 已有有效内容，无需重新准备");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    KLog.error("重新准备失败: " + e.getMessage());
                } catch (IllegalStateException e) {
                    // Falls back to a fresh player on the same surface. If that also fails, the
                    // failure is only logged, and mediaPlayer still refers to the new, unprepared
                    // instance.
                    e.printStackTrace();
                    KLog.error("MediaPlayer 状态异常，尝试重建: " + e.getMessage());
                    // 如果状态异常，尝试释放并重新创建
                    try {
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setSurface(new Surface(surface));
                        mediaPlayer.setDataSource(videoPath);
                        mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this, 3));
                        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this, 3));
                        mediaPlayer.setOnErrorListener(new VideoErrorListener(this, 3));
                        mediaPlayer.prepareAsync();
                    } catch (Exception ex) {
                        ErrorLogger.logFailure(ex, new StringBuilder("重建 MediaPlayer 也失败: "));
                    }
                }
            }
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Surface 销毁时，不释放 MediaPlayer，只暂停播放
        // 这样在重新创建 Surface 时可以重新设置使用
        KLog.info("Surface 销毁，暂停播放但不释放 MediaPlayer");
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // 解除与 Surface 的绑定，保留 MediaPlayer 实例
            mediaPlayer.setSurface(null);
        }
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    /**
     * The path is always stored, so a later first surface uses it. Only IOException is caught
     * here; any other exception from reset, setDataSource or prepareAsync reaches the caller.
     */
    public void setVideoPath(String path) {
        this.videoPath = path;
        if (mediaPlayer != null) {
            // MediaPlayer 已存在，直接重新准备
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                KLog.info("MediaPlayer 已存在，直接准备视频: " + path);
            } catch (IOException e) {
                e.printStackTrace();
                KLog.error("设置视频数据源失败: " + e.getMessage());
            }
        } else {
            // MediaPlayer 还未创建，等待 Surface 准备好时再初始化
            // 这里不立即创建，避免在 Surface 未准备好时创建
            androidx.recyclerview.widget.AppHelpers.logText("MediaPlayer 还未创建，已保存视频路径，等待 Surface 准备好: ", path);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Returns 0 both when there is no player and when the query throws, so 0 cannot tell 'unknown'
     * apart from an empty clip.
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getDuration();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same rule as getDuration: 0 for no player, for a query that throws, or for a real position
     * 0.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }
    
    /**
     * 启动播放
     * 如果 MediaPlayer 处于无效状态，则重新准备
     */
    public final void startPlayback() {
        // Before the first surface there is no player, so the call does nothing; the path set
        // earlier is used once the surface arrives.
        if (mediaPlayer == null) {
            KLog.log(Log.INFO, "CircleTextureVideoView", "MediaPlayer 为 null，无法播放");
            return;
        }
        
        try {
            // 检查 MediaPlayer 是否已准备好（通过检查状态）
            // 如果已经在播放，不需要再次调用 start()
            if (mediaPlayer.getCurrentPosition() == 0 && mediaPlayer.getDuration() == 0) {
                // MediaPlayer 可能还未准备好，重新准备
                Log.w("CircleTextureVideoView", "MediaPlayer 处于无效状态，重新准备");
                if (videoPath != null) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(videoPath);
                    mediaPlayer.prepareAsync();
                }
            } else if (!mediaPlayer.isPlaying()) {
                // MediaPlayer 已准备好但未播放，开始播放
                mediaPlayer.start();
                Log.d("CircleTextureVideoView", "开始播放视频");
            }
        } catch (Exception e) {
            Log.e("CircleTextureVideoView", "播放失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }
}
