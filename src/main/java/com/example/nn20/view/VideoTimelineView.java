/*
 * Lets the user choose a clip range in a video by dragging two round handles along a horizontal
 * track. setVideoDuration starts the range at the first 3000 ms, updateHandlePositions maps times
 * to handle centres on a track inset by the handle radius, and onDraw draws the grey track, a blue
 * line between the handles, both circles and a time label. ACTION_DOWN picks the start or end
 * handle, ACTION_MOVE changes only that handle's time and position, and ACTION_UP or ACTION_CANCEL
 * ends the drag. Dragging keeps start at least 100 ms before end, and end within 10000 ms of start
 * and within the video.
 */
package com.example.nn20.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VideoTimelineView extends View {

    public Paint linePaint, selectionPaint, handlePaint, textPaint;
    public int videoDuration = 0;

    public int startTimeMs = 0;   // 开始时间（ms）
    public int endTimeMs = 0;     // 结束时间（ms）
    public float leftHandleX;
    public float rightHandleX;
    /**
     * Handle centres are inset by this radius from each padded edge, so a circle at 0 ms or at the
     * full length stays inside the view.
     */
    public final float handleRadius = 30f;
    public boolean draggingStartHandle = false;
    public boolean draggingEndHandle   = false;

    public VideoTimelineView(Context context) {
        super(context);
        initPaints();
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public VideoTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#E0E0E0"));
        linePaint.setStrokeWidth(10f);

        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(Color.parseColor("#2196F3"));  // 蓝色
        selectionPaint.setStrokeWidth(10f);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.parseColor("#1976D2"));
        handlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(32f);
        textPaint.setTextAlign(Paint.Align.CENTER); // 设置文本居中对齐
    }

    public void setVideoDuration(int durationMs) {
        this.videoDuration = durationMs;
        this.startTimeMs = 0;
        // Shorter videos are selected in full.
        this.endTimeMs = Math.min(durationMs, 3000); // 初始选择前3秒
        updateHandlePositions();
        invalidate();
    }

    public interface OnTimeRangeChangeListener {

    }
    public void setOnTimeRangeChangeListener(OnTimeRangeChangeListener listener) {


    }

    public final void updateHandlePositions() {
        // Without a duration there is nothing to map, and the mapping divides by it.
        if (videoDuration == 0) return;
        
        // 计算可用的滑动范围（减去两端半径和padding）
        float availableWidth = getWidth() - 2 * handleRadius - getPaddingLeft() - getPaddingRight();
        // With width 1000, no padding and a 30000 ms video, the track runs 940 px from x 30 to x
        // 970; 3000 ms maps to 30 plus 94, which is 124.
        leftHandleX = getPaddingLeft() + handleRadius + startTimeMs * availableWidth / videoDuration;
        rightHandleX = getPaddingLeft() + handleRadius + endTimeMs * availableWidth / videoDuration;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Handle centres depend on the width, so they are recomputed from the stored times on
        // every resize.
        updateHandlePositions();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (videoDuration == 0) return;

        int viewHeight = getHeight();
        int viewWidth = getWidth();

        // 绘制灰色时间线
        float lineY = viewHeight / 2f;
        float lineStartX = getPaddingLeft() + handleRadius;  // 与起始图标平齐
        float lineEndX = viewWidth - getPaddingRight() - handleRadius;  // 与结束图标平齐
        canvas.drawLine(lineStartX, lineY, lineEndX, lineY, linePaint);

        // 绘制蓝色选择区域
        canvas.drawLine(leftHandleX, lineY, rightHandleX, lineY, selectionPaint);

        // 绘制圆形小图标（贴合线条）
        canvas.drawCircle(leftHandleX, lineY, handleRadius, handlePaint);
        canvas.drawCircle(rightHandleX, lineY, handleRadius, handlePaint);

        // 绘制时间显示（居中）
        String timeText = formatTime(startTimeMs) + " - " + formatTime(endTimeMs) +
                         " (" + formatTime(endTimeMs - startTimeMs) + ")";
        canvas.drawText(timeText, viewWidth / 2f, viewHeight - 20, textPaint);
    }

    // 供外部获取最终剪辑区间
    public int getStartTimeMs() { return startTimeMs; }
    public int getEndTimeMs()   { return endTimeMs; }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start handle is tested first, so where the two touch areas overlap the start
                // handle is picked.
                if (isTouchingHandle(x, y, leftHandleX)) {
                    draggingStartHandle = true; return true;
                } else if (isTouchingHandle(x, y, rightHandleX)) {
                    draggingEndHandle = true; return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingStartHandle) {
                    // 计算可用的滑动范围
                    float availableWidth = getWidth() - 2 * handleRadius - getPaddingLeft() - getPaddingRight();
                    // The finger is held on the track between its two inset ends before it is
                    // turned into a time.
                    float newX = Math.max(getPaddingLeft() + handleRadius, Math.min(x, getWidth() - getPaddingRight() - handleRadius));
                    // Start stays at least 100 ms before end. The handle is drawn at the clamped
                    // time.
                    startTimeMs = Math.max(0, Math.min((int)((newX - (getPaddingLeft() + handleRadius)) * videoDuration / availableWidth), endTimeMs - 100));
                    leftHandleX = getPaddingLeft() + handleRadius + startTimeMs * availableWidth / videoDuration;
                    invalidate();
                    return true;
                } else if (draggingEndHandle) {
                    // 计算可用的滑动范围
                    float availableWidth = getWidth() - 2 * handleRadius - getPaddingLeft() - getPaddingRight();
                    float newX = Math.max(getPaddingLeft() + handleRadius, Math.min(x, getWidth() - getPaddingRight() - handleRadius));
                    // End is the finger's time raised to at least 100 ms after start, then limited
                    // to the video length and to 10000 ms after start, and these upper limits are
                    // applied last; in a 30000 ms video with start at 2000 ms, dragging to the far
                    // right gives 12000 ms.
                    endTimeMs = Math.min(Math.max((int)((newX - (getPaddingLeft() + handleRadius)) * videoDuration / availableWidth), startTimeMs + 100),
                            Math.min(videoDuration, startTimeMs + 10000));
                    // The handle is redrawn at the clamped time, not under the finger.
                    rightHandleX = getPaddingLeft() + handleRadius + endTimeMs * availableWidth / videoDuration;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingStartHandle = false;
                draggingEndHandle = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    public final boolean isTouchingHandle(float x, float y, float handleX) {
        float centerY = getHeight() / 2f;
        float distance = (float) Math.sqrt(Math.pow(x - handleX, 2) + Math.pow(y - centerY, 2));
        // A touch within 50 px of the handle centre counts, 20 px beyond the drawn radius.
        return distance <= handleRadius + 20; // 增加触摸区域
    }

    public static String formatTime(int ms) {
        // Uses the default locale and one decimal place; 12000 ms gives "12.0s".
        return String.format("%.1fs", ms / 1000f);
    }
}
