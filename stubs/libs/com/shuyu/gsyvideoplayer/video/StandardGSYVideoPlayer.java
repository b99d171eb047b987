// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.github.CarGuo:GSYVideoPlayer, not served here): a video view playing through the PlayerFactory engine (Media3).
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/**
 * A FrameLayout with a TextureView for the picture and, over it, the controls layout of
 * getLayoutId() (none here). setUp gives the source; startPlayLogic prepares it and, with
 * setStartAfterPrepared(true), plays once prepared. Dragging over the video seeks (horizontal),
 * or changes brightness (left half) or volume (right half); a double tap toggles play / pause.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements IPlayerManager.Listener {
    private static final long PROGRESS_INTERVAL_MS = 300;

    /** Set by touchSurfaceMoveFullLogic for the drag in progress. */
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = this::tickProgress;
    private TextureView textureView;
    private IPlayerManager manager;
    private String url;
    private String title;
    private boolean looping;
    private boolean touchWidget = true;
    private boolean startAfterPrepared = true;
    private boolean prepared;
    private boolean pausedByHost;
    private int videoWidth;
    private int videoHeight;
    private VideoAllCallBack videoAllCallBack;
    private GSYVideoProgressListener progressListener;

    private float downX;
    private float downY;
    private boolean moveDecided;
    private long seekTarget = -1;
    private long downPosition;
    private int downVolume;
    private float downBrightness;
    private long lastTapUp;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    /**
     * fullFlag is ignored here. In the library, this constructor marks the instance that is made
     * for full screen.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        int layout = getLayoutId();
        if (layout != 0) {
            inflate(context, layout, this);
        }
        textureView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> applyShowType());
    }

    /** The controls layout drawn over the video; 0 for none. */
    public int getLayoutId() {
        // This returns 0, so no start button, seek bar or title bar is shown. The library's
        // StandardGSYVideoPlayer inflates its standard controls layout here.
        return 0;
    }

    /** Sets the source; cacheWithPlay is not used here. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        return url != null && !url.isEmpty();
    }

    /** Prepares the source in a new engine; it plays once prepared when startAfterPrepared is set. */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        releaseEngine();
        prepared = false;
        manager = PlayerFactory.getPlayManager();
        // This only replaces the shared handle, so another player's engine keeps playing. In the
        // library, the shared manager plays one video at a time and stops the previous one.
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setPlayer(manager);
        if (videoAllCallBack != null) {
            videoAllCallBack.onStartPrepared(url, title, this);
        }
        // No audio focus is requested here. The library's player asks for audio focus before it
        // prepares, and reacts when focus is lost.
        manager.initVideoPlayer(getContext(), url, looping, this);
        manager.setDisplay(textureView);
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        videoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** False turns the drag gestures off. */
    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    public void setStartAfterPrepared(boolean start) {
        startAfterPrepared = start;
    }

    // Full-screen options: this player has no full-screen mode, so they are only kept.
    private boolean rotateViewAuto;
    private boolean lockLand;
    private boolean showFullAnimation;
    private boolean needLockFull;
    private boolean showDragProgressText;

    public void setRotateViewAuto(boolean value) {
        rotateViewAuto = value;
    }

    public void setLockLand(boolean value) {
        lockLand = value;
    }

    public void setShowFullAnimation(boolean value) {
        showFullAnimation = value;
    }

    public void setNeedLockFull(boolean value) {
        needLockFull = value;
    }

    public void setShowDragProgressTextOnSeekBar(boolean value) {
        showDragProgressText = value;
    }

    /** Pauses for the host's onPause; onVideoResume plays again. */
    public void onVideoPause() {
        if (manager != null && manager.isPlaying()) {
            manager.pause();
            pausedByHost = true;
        }
        handler.removeCallbacks(progressTick);
    }

    public void onVideoResume() {
        if (manager != null && pausedByHost) {
            pausedByHost = false;
            manager.start();
            startProgress();
        }
    }

    public void release() {
        releaseEngine();
    }

    private void releaseEngine() {
        handler.removeCallbacks(progressTick);
        if (manager != null) {
            com.shuyu.gsyvideoplayer.GSYVideoManager.instance().clearPlayer(manager);
            manager.release();
            manager = null;
        }
        prepared = false;
        pausedByHost = false;
    }

    @Override
    public void onPrepared() {
        prepared = true;
        if (startAfterPrepared && manager != null) {
            manager.start();
            startProgress();
        }
        if (videoAllCallBack != null) {
            videoAllCallBack.onPrepared(url, title, this);
        }
    }

    @Override
    public void onCompletion() {
        handler.removeCallbacks(progressTick);
        tickOnce();
        if (videoAllCallBack != null) {
            videoAllCallBack.onAutoComplete(url, title, this);
        }
    }

    @Override
    public void onError(String message) {
        handler.removeCallbacks(progressTick);
        if (videoAllCallBack != null) {
            videoAllCallBack.onPlayError(url, title, this, message);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyShowType();
    }

    private void applyShowType() {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        int type = GSYVideoType.getShowType();
        if (type != GSYVideoType.SCREEN_MATCH_FULL) {
            float fit = type == GSYVideoType.SCREEN_TYPE_FULL
                    ? Math.max((float) viewWidth / videoWidth, (float) viewHeight / videoHeight)
                    : Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
            matrix.setScale(videoWidth * fit / viewWidth, videoHeight * fit / viewHeight, viewWidth / 2f, viewHeight / 2f);
        }
        textureView.setTransform(matrix);
    }

    private void startProgress() {
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    private void tickProgress() {
        tickOnce();
        if (manager != null && manager.isPlaying()) {
            handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        }
    }

    private void tickOnce() {
        if (progressListener == null || manager == null) {
            return;
        }
        long duration = manager.getDuration();
        long position = manager.getCurrentPosition();
        long percent = duration > 0 ? position * 100 / duration : 0;
        progressListener.onProgress(percent, manager.getBufferedPercentage(), position, duration);
    }

    /** Decides what a drag does once it has moved: seek when mostly horizontal, else brightness (left) or volume (right). */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= absDeltaY) {
            mChangePosition = true;
            downPosition = manager != null ? manager.getCurrentPosition() : 0;
        } else if (downX < getWidth() / 2f) {
            mBrightness = true;
        } else {
            mChangeVolume = true;
        }
    }

    /** A double tap: toggles play / pause. */
    protected void touchDoubleUp(MotionEvent e) {
        if (manager == null || !prepared) {
            return;
        }
        if (manager.isPlaying()) {
            manager.pause();
            handler.removeCallbacks(progressTick);
        } else {
            manager.start();
            startProgress();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moveDecided = false;
                seekTarget = -1;
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                downVolume = audio != null ? audio.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
                Activity activity = activity();
                downBrightness = activity != null ? activity.getWindow().getAttributes().screenBrightness : -1;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!touchWidget) {
                    return true;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!moveDecided && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                    moveDecided = true;
                    touchSurfaceMoveFullLogic(Math.abs(dx), Math.abs(dy));
                }
                if (moveDecided) {
                    applyDrag(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mChangePosition && seekTarget >= 0 && manager != null) {
                    manager.seekTo(seekTarget);
                    tickOnce();
                }
                if (!moveDecided) {
                    long now = event.getEventTime();
                    if (now - lastTapUp < ViewConfiguration.getDoubleTapTimeout()) {
                        lastTapUp = 0;
                        touchDoubleUp(event);
                    } else {
                        lastTapUp = now;
                        // A single tap only calls performClick here. The library's player shows or
                        // hides its controls on a single tap.
                        performClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Volume, brightness and seek take effect with no on-screen dialog. The library shows a
     * progress, volume or brightness dialog while the user drags.
     */
    private void applyDrag(float dx, float dy) {
        if (mChangePosition && manager != null && getWidth() > 0) {
            long duration = manager.getDuration();
            seekTarget = Math.max(0, Math.min(duration, downPosition + (long) (dx / getWidth() * duration)));
        } else if (mChangeVolume && getHeight() > 0) {
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int volume = Math.max(0, Math.min(max, downVolume + Math.round(-dy / getHeight() * max)));
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        } else if (mBrightness && getHeight() > 0) {
            Activity activity = activity();
            if (activity != null) {
                float start = downBrightness < 0 ? 0.5f : downBrightness;
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.screenBrightness = Math.max(0.01f, Math.min(1f, start - dy / getHeight()));
                activity.getWindow().setAttributes(params);
            }
        }
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressTick);
    }
}
