/*
 * Draws a horizontal video trimming strip and turns touches into a millisecond start/end
 * selection. Callers supply the duration and URI; setVideoDuration and setVideoUri then start
 * thumbnail extraction on a background thread, and onSizeChanged starts it again once the view has
 * a size. The track shows a window of up to twice maxRangeMs, which clampRange slides so the
 * selection stays inside it, and xToTimeMs/timeToX convert between pixels and times within that
 * window. While dragging, onTouchEvent edits startTimeMs/endTimeMs, reclamps them, and pushes the
 * new range into the crop activity reached through the listener, seeking its player to the new
 * start.
 */
package com.example.nn20.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.listener.FrameExtractTask;

import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import app.callback2.VideoCropListener;
import app.time.TimeUtils;

public class IosStyleVideoTrimmerView extends View {
    public float handleWidth;      // 左右两个控制柄的宽度
    public float cornerRadius;     // 控件圆角半径
    public float lineWidth;

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectionBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint playheadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final android.graphics.Rect srcRect = new android.graphics.Rect();

    public final RectF frameRect = new RectF();
    public final RectF trackRect = new RectF();
    public final RectF selectionRect = new RectF();
    public final RectF handleRect = new RectF();
    public final Path clipPath = new Path();
    public Uri videoUri;
    public final ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    /**
     * Counter of extraction requests: each extractFrames call and each detach increments it, so a
     * task created earlier holds a number that no longer matches.
     */
    public int loadGeneration;
    public int videoDurationMs;
    /**
     * Upper limit on selection length; also sets the visible window to twice this value, capped at
     * the video duration.
     */
    public int maxRangeMs = 10_000;
    public int minRangeMs = 1_000;
    /**
     * Start of the visible time window in ms; the track's full width always spans windowMs
     * starting here.
     */
    public int windowStartMs;
    public int windowMs;
    public int startTimeMs;
    public int endTimeMs;
    public int playbackPositionMs;

    public boolean slidable = true;
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture; ACTION_MOVE only applies the mode
     * stored here.
     */
    public int dragMode = IDLE_STATE;
    public float touchTolerance;
    public float touchDownX;
    /**
     * Snapshot of the selection at touch-down; whole-range drags offset from these values, so
     * rounding does not build up across move events.
     */
    public int dragStartTimeMs;
    public int dragStartEndMs;
    public static final int IDLE_STATE = 0;
    private static final int DRAG_START_HANDLE = 1;
    private static final int DRAG_END_HANDLE = 2;
    private static final int DRAG_SELECTED_RANGE = 3;
    public TimeRangeChangeListener timeRangeListener;

    public void setOnTimeRangeChangeListener(TimeRangeChangeListener listener) {
        this.timeRangeListener = listener;
    }

    public IosStyleVideoTrimmerView(Context context) {
        super(context);
        initPaints();
    }

    public IosStyleVideoTrimmerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public IosStyleVideoTrimmerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Returns min when the range is inverted, e.g. clamp(5, 10, 3) gives 10, so callers with a
     * negative span such as duration minus window still get a usable bound.
     */
    public static int clamp(int value, int min, int max) {
        if (max < min) return min;
        return Math.max(min, Math.min(max, value));
    }
    public final void initPaints() {
        setWillNotDraw(false);
        cornerRadius = dpToPx(8f);   // 圆角
        handleWidth = dpToPx(20f);    // 手柄宽度
        touchTolerance = dpToPx(24f);// 触摸区域
        lineWidth = dpToPx(2f);       // 线条宽度

        backgroundPaint.setColor(Color.rgb(26, 26, 26));
        backgroundPaint.setStyle(Paint.Style.FILL);

        placeholderPaint.setStyle(Paint.Style.FILL);

        maskPaint.setColor(Color.argb(170, 0, 0, 0));
        maskPaint.setStyle(Paint.Style.FILL);

        selectionBorderPaint.setColor(Color.BLACK);
        selectionBorderPaint.setStyle(Paint.Style.STROKE);
        selectionBorderPaint.setStrokeWidth(dpToPx(2f)); // 选区边框的线条宽度

        handlePaint.setColor(Color.BLACK);
        handlePaint.setStyle(Paint.Style.FILL);

        handleLinePaint.setColor(Color.WHITE);
        handleLinePaint.setStrokeWidth(dpToPx(2f));  // 手柄内部的白色提示线
        handleLinePaint.setStrokeCap(Paint.Cap.ROUND);

        playheadPaint.setColor(Color.parseColor("#FAE400"));
        playheadPaint.setStrokeWidth(lineWidth);
        playheadPaint.setStyle(Paint.Style.STROKE);
        playheadPaint.setStrokeCap(Paint.Cap.SQUARE);
    }
    /**
     * Minimum selection length, never longer than the video: a 600 ms clip gives min(1000, 600) =
     * 600.
     */
    public final int getMinRangeMs() {
        return Math.min(minRangeMs, Math.max(0, videoDurationMs));
    }

    /**
     * Brings the selection and window back into the rules after any change: the selection lies
     * inside [0, duration], its length is between getMinRangeMs and maxRangeMs, and it lies inside
     * the visible window. With no duration everything collapses to 0.
     */
    public final void clampRange() {
        if (videoDurationMs <= 0) {
            startTimeMs = 0;
            endTimeMs = 0;
            windowStartMs = 0;
            windowMs = 0;
            return;
        }
        // E.g. duration 30000 and maxRangeMs 10000 give a 20000 ms window; a 15000 ms video gives
        // a window of the whole clip.
        int maxWindow = maxRangeMs > 0 ? Math.min(videoDurationMs, maxRangeMs * 2) : 0;
        windowMs = maxWindow;
        int minRange = getMinRangeMs();
        int maxRange = Math.min(maxRangeMs, Math.max(0, videoDurationMs));

        startTimeMs = clamp(startTimeMs, 0, videoDurationMs);
        endTimeMs = clamp(endTimeMs, startTimeMs, videoDurationMs);
        // Too long: the end is pulled in, e.g. 0–12000 with a 10000 cap becomes 0–10000.
        if (endTimeMs - startTimeMs > maxRange) {
            endTimeMs = Math.min(videoDurationMs, startTimeMs + maxRange);
        }
        // Too short: first try extending the end; if the video end blocks that, the next check
        // moves the start back, e.g. 29500–29500 in a 30000 ms video becomes 29000–30000.
        if (endTimeMs - startTimeMs < minRange) {
            endTimeMs = Math.min(videoDurationMs, startTimeMs + minRange);
        }
        if (endTimeMs - startTimeMs < minRange) {
            startTimeMs = Math.max(0, endTimeMs - minRange);
        }
//可见窗口(windowStartMs ~ windowStartMs+windowMs)跟随选区移动，保证选区始终在窗口内。
        if (videoDurationMs > 0 && windowMs > 0 && windowMs < videoDurationMs) {
            // E.g. window 0–20000 with selection 25000–28000 shifts windowStartMs to 8000, then
            // clamps it to 0..10000 so the window never runs past the video.
            if (startTimeMs < windowStartMs) {
                windowStartMs = startTimeMs;
            } else if (endTimeMs > windowStartMs + windowMs) {
                windowStartMs = endTimeMs - windowMs;
            }
            windowStartMs = clamp(windowStartMs, 0, videoDurationMs - windowMs);
        }else{
            windowStartMs = 0;
        }
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
        extractFrames();
    }

    public void setVideoDuration(int durationMs) {
        // Resets the selection to the first maxRangeMs of the clip and the playhead to 0, e.g.
        // 30000 ms gives 0–10000 with a 0–20000 window, then reclamps and reloads thumbnails.
        videoDurationMs = Math.max(0, durationMs);

        windowMs = videoDurationMs > 0 && maxRangeMs > 0
                ? Math.min(videoDurationMs, maxRangeMs * 2)
                : 0;
        windowStartMs = 0;
        startTimeMs = 0;
        endTimeMs = videoDurationMs > 0 && maxRangeMs > 0 ? Math.min(videoDurationMs, maxRangeMs) : 0;
        playbackPositionMs = startTimeMs;
        clampRange();
        extractFrames();
        invalidate();
    }

    public void setSliderType(int s) {
        // The stored device-name preference decides the cap: one specific name gets 5 s, any other
        // name 10 s, and the minimum stays 1 s; clampRange then shrinks any selection now over the
        // cap.
        String deviceName = MMKVUtils.getString("keySelectDeviceName", "").toUpperCase();
        if(deviceName.equals("NIJI")){
            maxRangeMs = 5_000;
        }else{
            maxRangeMs = 10_000;
        }
        minRangeMs = 1_000;
        clampRange();
        invalidate();
    }
    public void setPlaybackPositionMs(int positionMs) {
        // Redraws only when the clamped position actually changes.
        int clamped = clamp(positionMs, 0, Math.max(0, videoDurationMs));
        if (clamped != playbackPositionMs) {
            playbackPositionMs = clamped;
            invalidate();
        }
    }

    public void setSlidable(boolean slidable) {
        this.slidable = slidable;
    }

    public int getEndTimeMs() {
        return endTimeMs;
    }

    public int getStartTimeMs() {
        return startTimeMs;
    }

    public final void extractFrames() {
        // Does nothing until a URI, a positive duration and a laid-out size all exist, which is
        // why both setters and onSizeChanged call it.
        if (videoUri == null || videoDurationMs <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        updateTrackRect();
        // The new generation goes to the task so that results from an older request can be told
        // apart.
        final int generation = ++loadGeneration;
        final int frameHeight = Math.max(
                1,
                Math.round(trackRect.height() > 0f ? trackRect.height() : getHeight())
        );
        // Thumbnails are decoded 25% taller than the track, e.g. an 80 px track gives 100 px.
        final int decodeHeight = Math.max(1, Math.round(frameHeight * 1.25f));
        // Roughly one frame per second, kept within 8..24: 30 s gives 24, 3 s gives 8, 12 s gives
        // 12.
        final int frameCount = Math.max(
                8,
                Math.min(24, (int) Math.ceil((float) videoDurationMs / 1_000f))
        );
        Context appContext = getContext().getApplicationContext();
        new Thread(new FrameExtractTask(
                this,
                appContext,
                videoUri,
                frameCount,
                decodeHeight,
                frameHeight,
                generation
        )).start();
    }
    /**
     * Maps a pixel to a time inside the window, clamping x to the track first. E.g. a track from
     * 60 px, 600 px wide, window 8000+20000: x = 360 gives 0.5 × 20000 + 8000 = 18000.
     */
    public final int xToTimeMs(float x) {
        if (windowMs <= 0 || trackRect.width() <= 0) return 0;
        float clampedX = Math.max(trackRect.left, Math.min(trackRect.right, x));
        float fraction = (clampedX - trackRect.left) / trackRect.width();
        return clamp(windowStartMs + Math.round(fraction * windowMs), 0, videoDurationMs);
    }

    /**
     * Inverse of xToTimeMs; times outside the window are pinned to the track edges rather than
     * drawn off-track.
     */
    public final float timeToX(int timeMs) {
        if (windowMs <= 0 || trackRect.width() <= 0) return trackRect.left;
        float fraction = (float) (timeMs - windowStartMs) / windowMs;
        float clamped = Math.max(0f, Math.min(1f, fraction));
        return trackRect.left + trackRect.width() * clamped;
    }

    /**
     * The track is the padded area minus one handle width on each side, so handles drawn outside
     * the selection still fit in the view. If vertical padding leaves no height, the full height
     * is used.
     */
    public final void updateTrackRect() {
        float top = getPaddingTop();

        float bottom = getHeight() - getPaddingBottom();

        if (bottom <= top) {
            top = 0f;
            bottom = getHeight();
        }

        float left = getPaddingLeft() + handleWidth;   // 左侧给 handle 让位
        float right = getWidth() - getPaddingRight() - handleWidth; // 右侧给 handle 让位

        trackRect.set(left, top, right, bottom);
    }
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        extractFrames();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Declines the gesture when there is nothing to trim or the view is disabled, so the
        // parent can handle it.
        if(videoDurationMs<=0 || !isEnabled())return false;
        if(videoDurationMs<getMinRangeMs())return true;
        // Recomputed because xToTimeMs/timeToX depend on the current size and padding.
        updateTrackRect();
        float x = event.getX();
        int oldStart = startTimeMs;
        int oldEnd = endTimeMs;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);// 阻止父容器拦截事件
                }
                touchDownX = x;
                dragStartTimeMs = startTimeMs;
                dragStartEndMs = endTimeMs;
                // Hit test order matters: the start handle is checked first, so it wins when both
                // handles overlap. A touch left of the selection picks the start handle, and one
                // right of it picks the end handle. When not slidable, every touch moves the whole
                // selection instead.
                float validStartX = timeToX(startTimeMs);
                float validEndX = timeToX(endTimeMs);
                //判断是否点在两个控制柄 handle 的区域内，决定你拖哪一边还是整体选区
                if (Math.abs(x - validStartX) <= touchTolerance
                        || (x >= validStartX - handleWidth && x <= validStartX + touchTolerance)) {
                    dragMode = slidable?DRAG_START_HANDLE:DRAG_SELECTED_RANGE;
                } else if (Math.abs(x - validEndX) <= touchTolerance
                        || (x >= validEndX - touchTolerance && x <= validEndX + handleWidth)) {
                    dragMode = slidable?DRAG_END_HANDLE:DRAG_SELECTED_RANGE;
                } else if (x >= validStartX && x <= validEndX) {
                    dragMode = DRAG_SELECTED_RANGE;
                } else if (x < validStartX) {
                    dragMode = slidable?DRAG_START_HANDLE:DRAG_SELECTED_RANGE;
                } else {
                    dragMode = slidable?DRAG_END_HANDLE:DRAG_SELECTED_RANGE;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_START_HANDLE) {
                    // Start may move from end minus the cap up to end minus the minimum, e.g. end
                    // 12000, cap 10000, min 1000: start stays within 2000..11000.
                    final int maxStart = endTimeMs - getMinRangeMs();
                    int minStart = Math.max(0, endTimeMs - Math.min(maxRangeMs, Math.max(0, videoDurationMs)));
                    startTimeMs = clamp(xToTimeMs(x), minStart, maxStart);
                } else if (dragMode == DRAG_END_HANDLE) {
                    // End is limited symmetrically: at least start plus the minimum and at most
                    // start plus the cap, but never past the video end.
                    int minEnd = startTimeMs + getMinRangeMs();
                    int maxEnd = Math.min(videoDurationMs,
                            startTimeMs + Math.min(maxRangeMs, Math.max(0, videoDurationMs)));
                    endTimeMs = clamp(xToTimeMs(x), minEnd, maxEnd);
                } else if (dragMode == DRAG_SELECTED_RANGE) {
                    // Moves the selection without resizing it; the pixel delta since touch-down
                    // becomes a time delta, e.g. 150 px on a 600 px track with a 20000 ms window
                    // is 5000 ms.
                    final int duration = Math.max(getMinRangeMs(), dragStartEndMs - dragStartTimeMs);
                    int deltaMs = Math.round(((x - touchDownX) / Math.max(1f, trackRect.width())) * windowMs);
                    startTimeMs = clamp(dragStartTimeMs + deltaMs, 0,
                            Math.max(0, videoDurationMs - duration));
                    endTimeMs = Math.min(videoDurationMs, startTimeMs + duration);
                }
                // Reclamping here is also what slides the visible window when a drag pushes the
                // selection past it.
                clampRange();
                if (oldStart != startTimeMs || oldEnd != endTimeMs) {
                    // The playhead jumps to the new start only when the range actually changed,
                    // which avoids redundant seeks on tiny moves.
                    playbackPositionMs = startTimeMs;
                    if (timeRangeListener != null) {
                        // 同步裁剪页面的选区，并把播放器定位到新的起点
                        int endMs = endTimeMs;
                        // The listener is cast to VideoCropListener to reach its activity, whose
                        // selection fields are overwritten directly.
                        VideoCropActivity activity = ((VideoCropListener) timeRangeListener).activity;
                        activity.startTimeMs = startTimeMs;
                        activity.endTimeMs = endMs;
                        activity.updateSelectedDuration();
                        int durationMs = activity.videoDurationMs;
                        if (durationMs > 0) {
                            int seekMs = TimeUtils.clampPosition(activity.startTimeMs, durationMs);
                            // Playback is stopped before seeking so the player does not keep
                            // running from a stale position.
                            if (activity.isPlaying) {
                                activity.fillVideoView.pause();
                                activity.isPlaying = false;
                                activity.iconVideoPlay.setImageResource(R.mipmap.ic_video_play_black);
                                activity.stopProgressUpdates();
                            }
                            // Seeks only when the stream supports it; otherwise it logs and still
                            // moves the activity timeline's playhead.
                            activity.isStartPending = true;
                            if (!activity.seekUnsupported) {
                                activity.fillVideoView.seekTo(seekMs);
                            } else {
                                KLog.e("\u8df3\u8fc7 seek\uff1a\u8be5\u89c6\u9891\u6d41\u4e0d\u652f\u6301 seek");
                            }
                            activity.videoTimeline.setPlaybackPositionMs(seekMs);
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = IDLE_STATE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);// 允许父容器重新拦截事件
                }
                return true;
        }
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order: background, then clipped thumbnails and dimming masks, then unclipped
        // border, handles and playhead.
        updateTrackRect();
        float cornerRadius = this.cornerRadius;
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, backgroundPaint);

        if (videoDurationMs <= 0 || trackRect.width() <= 0) {
            return;
        }
//        带圆角卡片裁切,防止绘制内容超出整个圆角矩形
        int saveCount = canvas.save();
        clipPath.reset();
        clipPath.addRoundRect(trackRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        // The number of slots comes from the track width at about 28 dp each and does not depend
        // on how many bitmaps were decoded.
        int frameCount = Math.max(1, (int) Math.ceil(trackRect.width() / Math.max(1f, dpToPx(28f))));
        // 画每一帧缩略图
        for (int i = 0; i < frameCount; i++) {
            float slotLeft = trackRect.left + trackRect.width() * i / frameCount;
            // The extra pixel overlaps neighbouring slots to hide seams from fractional edges.
            float slotRight = trackRect.left + trackRect.width() * (i + 1) / frameCount + 1f;
            frameRect.set(slotLeft, trackRect.top, slotRight, trackRect.bottom);

            Bitmap bitmap = null;
            // 帧的时间偏移,根据帧索引 i 计算该帧在视频中的时间偏移
            if (frameBitmaps != null && !frameBitmaps.isEmpty() && videoDurationMs > 0) {
                // Each slot shows the frame nearest its centre time within the window, mapped over
                // the whole video. E.g. 24 bitmaps and a centre time of 15000 in a 30000 ms clip
                // give round(0.5 × 23) = 12.
                int frameTimeMs = windowStartMs + Math.round(windowMs * (i + 0.5f) / frameCount);
                float progress = Math.max(0f, Math.min(1f, frameTimeMs / (float) videoDurationMs));
                bitmap = frameBitmaps.get(Math.min(frameBitmaps.size() - 1, Math.round(progress * (frameBitmaps.size() - 1))));
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                    continue;
                }
                float targetRatio = frameRect.width() / Math.max(1f, frameRect.height());
                float bitmapRatio = bitmapWidth / (float) bitmapHeight;
                // Centre-crops the bitmap to the slot's aspect ratio. E.g. a 160×90 bitmap into a
                // 28×40 slot (ratio 0.7) gives cropWidth 63 and left 48.
                if (bitmapRatio > targetRatio) {
                    int cropWidth = Math.round(bitmapHeight * targetRatio);
                    int left = Math.max(0, (bitmapWidth - cropWidth) / 2);
                    srcRect.set(left, 0, Math.min(bitmapWidth, left + cropWidth), bitmapHeight);
                } else {
                    int cropHeight = Math.round(bitmapWidth / Math.max(0.001f, targetRatio));
                    int top = Math.max(0, (bitmapHeight - cropHeight) / 2);
                    srcRect.set(0, top, bitmapWidth, Math.min(bitmapHeight, top + cropHeight));
                }
                canvas.drawBitmap(bitmap, srcRect, frameRect, null);
            } else {
                // Until thumbnails arrive, alternating grey tiles show the slot layout.
                int shade = i % 2 == 0 ? 55 : 72;
                placeholderPaint.setColor(Color.rgb(shade, shade, shade));
                canvas.drawRect(frameRect, placeholderPaint);
            }
        }

        float validStartX = timeToX(startTimeMs);
        float validEndX = timeToX(endTimeMs);
        // Masks are drawn before the clip is restored so they follow the rounded corners.
        if (validStartX > trackRect.left) {
            // 选区左边暗标注
            canvas.drawRect(trackRect.left, trackRect.top, validStartX, trackRect.bottom, maskPaint);
        }
        if (validEndX < trackRect.right) {
            // 选区右边暗标注
            canvas.drawRect(validEndX, trackRect.top, trackRect.right, trackRect.bottom, maskPaint);
        }
// 恢复画布
        canvas.restoreToCount(saveCount);
//        选区边框
        validStartX = timeToX(startTimeMs);
        validEndX = timeToX(endTimeMs);
        // Drawn after restoring, so the handles can extend past the track into the space left by
        // updateTrackRect.
        float borderInset = dpToPx(1f);
        selectionRect.set(validStartX, trackRect.top + borderInset, validEndX, trackRect.bottom - borderInset);
        canvas.drawRect(selectionRect, selectionBorderPaint);
//选区左右两个拖动把手
        validStartX = timeToX(startTimeMs);
        // The start handle sits fully left of the start time and the end handle fully right of the
        // end, so neither covers the selected frames.
        handleRect.set(validStartX - handleWidth, trackRect.top, validStartX, trackRect.bottom);
        canvas.drawRoundRect(handleRect, cornerRadius, cornerRadius, handlePaint);
        canvas.drawLine(handleRect.centerX(), trackRect.centerY() - dpToPx(7f),
                handleRect.centerX(), trackRect.centerY() + dpToPx(7f), handleLinePaint);
        validEndX = timeToX(endTimeMs);
        handleRect.set(validEndX, trackRect.top, validEndX + handleWidth, trackRect.bottom);
        canvas.drawRoundRect(handleRect, cornerRadius, cornerRadius, handlePaint);
        canvas.drawLine(handleRect.centerX(), trackRect.centerY() - dpToPx(7f),
                handleRect.centerX(), trackRect.centerY() + dpToPx(7f), handleLinePaint);

//        播放头指示线
        if (playbackPositionMs >= startTimeMs && playbackPositionMs <= endTimeMs) {
            // Drawn only while the playback position lies within the selection.
            float headX = timeToX(playbackPositionMs);
            canvas.drawLine(headX, trackRect.top, headX, trackRect.bottom, playheadPaint);
        }
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Bumping the generation here marks any extraction still running as stale; the bitmaps are
        // then recycled and the list emptied.
        loadGeneration++;
        for (Bitmap bitmap : frameBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        frameBitmaps.clear();
    }

    public interface TimeRangeChangeListener { }


    /**
     * Scales so the source covers the whole target, then centres it, cropping the overflow. E.g.
     * 1920×1080 into 100×100: scale ≈ 0.0926, scaled 178×100, shifted left by 39 px.
     */
    public static Bitmap scaleBitmapToFill(Bitmap source, int viewWidth, int viewHeight) {
        if (source == null || source.isRecycled()) return null;
//        1. 计算缩放比例
        float scale = Math.max(
                viewWidth / (float) source.getWidth(),
                viewHeight / (float) source.getHeight()
        );
//        2. 缩放后的尺寸
        int scaledWidth = Math.max(1, Math.round(source.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(source.getHeight() * scale));
//        3. 创建目标 Bitmap
        Bitmap result = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
//        4. 平移以居中
        matrix.postTranslate(
                (viewWidth - scaledWidth) / 2f,
                (viewHeight - scaledHeight) / 2f
        );
//        5. 画到 Canvas 上
        canvas.drawBitmap(source, matrix, null);
        return result;
    }

}
