/*
 * A Runnable posted on the round video view that replaces its MediaPlayer. It binds a new player
 * to a Surface made from the view's current SurfaceTexture, reuses the stored video path and
 * attaches the mode-0 listeners. It then prepares asynchronously, so what follows happens in the
 * prepared listener. Any exception during setup is only logged.
 */
package androidx.activity;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import com.example.nn20.utils.KLog;
import com.example.nn20.view.CircleTextureVideoView;

import app.listener.VideoCompletionListener;
import app.listener.VideoErrorListener;
import app.listener.VideoPreparedListener;

/**
 * Rebuild of the round video view's player after it failed (error -38), posted on the view
 * (kind 19): a new MediaPlayer on the current surface prepares the same video again, with the
 * "after rebuild" listeners (mode 0).
 */
public final class d_2 implements Runnable {
    public final CircleTextureVideoView view;
    public final int kind;

    public d_2(CircleTextureVideoView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        SurfaceTexture texture = view.getSurfaceTexture();
        // Without a texture there is no surface to draw on, and without a path there is nothing to
        // play; either way the existing player is left untouched.
        if (texture == null || view.videoPath == null || view.videoPath.isEmpty()) {
            KLog.warn("重建 MediaPlayer 跳过：Surface 或视频路径为空");
            return;
        }
        try {
            MediaPlayer player = new MediaPlayer();
            // Assigned before setup, so the view refers to the new player even when a later step
            // throws.
            view.mediaPlayer = player;
            player.setSurface(new Surface(texture));
            player.setDataSource(view.videoPath);
            player.setOnPreparedListener(new VideoPreparedListener(view, 0));
            player.setOnCompletionListener(new VideoCompletionListener(view, 0));
            player.setOnErrorListener(new VideoErrorListener(view, 0));
            // Asynchronous preparation returns at once; the prepared listener runs once the player
            // is ready.
            player.prepareAsync();
            KLog.info("MediaPlayer 已重建，重新准备视频");
        } catch (Exception e) {
            KLog.error("重建 MediaPlayer 失败: " + e.getMessage());
        }
    }
}
