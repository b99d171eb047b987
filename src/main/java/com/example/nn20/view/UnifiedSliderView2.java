/*
 * Offers the same time-range display as UnifiedSliderView but with one drag mode: a press inside
 * the blue range, away from its ends, starts a drag that shifts the whole range. Times live in
 * startTimeMs and endTimeMs; setSliderType chooses maxDuration (3000 ms for type 1, otherwise 5000
 * ms), setVideoDuration resets the range to begin at 0, and updateHandlePositions converts times
 * to pixels after every change and on resize. The rectangle and handles are drawn at fixed pixel
 * offsets from those positions, with the handles above the bar.
 */
package com.example.nn20.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

/**
 * Variant of the range slider where only the whole selection moves, whatever slidable says, and
 * there is no check on how long the video is.
 */
public class UnifiedSliderView2 extends View {

    public Paint linePaint, selectionPaint, textPaint;

    public Bitmap leftHandleBitmap, rightHandleBitmap;

    public int sliderType = 2;

    public int maxDuration = 5000; // 最大时长 通过sliderType(设置类型)设定
    public int videoDuration = 0;  // 总时长 毫秒
    public int startTimeMs = 0;   // 开始时间（ms）毫秒
    public int endTimeMs = 0;      // 结束时间（ms）毫秒

    public float selectionStartX;    // 滑块起始位置（像素）
    public float selectionEndX;      // 滑块结束位置（像素）
    public float leftHandleX;        // 左侧小手位置（像素）
    public float rightHandleX;       // 右侧小手位置（像素）

    /**
     * Inset from each end of the range inside which a press starts a drag; a range under 40 px
     * wide cannot be grabbed at all.
     */
    public final float handlePadding = 20f; // 左右可拖动区域内边距（单位：像素）
    /**
     * Set by a press inside the range and cleared on ACTION_UP or ACTION_CANCEL; moves change the
     * range only while it is set.
     */
    public boolean dragging = false;
    public boolean slidable = true; // 滑块是否可滑动

    public float touchDownX = 0; // 用于记录按下时的 X 坐标
    public int dragStartTimeMs = 0; // 拖动开始时滑块的时间

    private float getAdjustedLeftHandleX() {
        // 获取当前居左小手应有的X坐标
        float adjustX = leftHandleX ;
        // 如果超出左边界，就显示在左边界
        float x = Math.max(getPaddingLeft(), adjustX);
        return x;
    }
    /**
     * Keeps a 24 px handle inside the right padding; with width 1000 and paddingRight 20 it is
     * drawn no further right than 956.
     */
    private float getAdjustedRightHandleX() {
        // 获取当前右侧小手应有的X坐标
        float adjustX = rightHandleX ;
        // 如果超出右边界，就显示在右边界（小手宽度按24像素计算）
        float x = Math.min(getWidth() - getPaddingRight() - 24f, adjustX);
        return x;
    }
    // 根据滑块类型设置最大时长
    private void setMaxDurationByType(int type) {
        // Type 1 gives 3000 ms; every other value, including the default 2, gives 5000 ms.
        if (type == 1) {
            maxDuration = 3000;  // 类型1，3秒
        } else {
            maxDuration = 5000;  // 其他类型，5秒
        }
    }

    public UnifiedSliderView2(Context context) {
        super(context);
        initPaints();
    }

    public UnifiedSliderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UnifiedSliderView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    // 初始化画笔
    public final void initPaints() {
        // 灰色时间线画笔
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#E0E0E0"));
        linePaint.setStrokeWidth(10f);

        // 蓝色选中地带画笔
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(Color.parseColor("#2196F3"));  // 蓝色
        selectionPaint.setStyle(Paint.Style.FILL);  // 填充模式

        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(32f);
        textPaint.setTextAlign(Paint.Align.CENTER); // 设置文本居中对齐

        // 加载小手图标
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_left_handle);  // 加载左手图标
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_right_handle); // 加载右手图标

        // Field initializers have run, so sliderType is 2 and maxDuration becomes 5000.
        setMaxDurationByType(sliderType);
    }

    // 设置滑块类型
    public void setSliderType(int type) {
        // Only shortens the range, by moving end to start plus the new maximum; a range of 0 to
        // 5000 ms becomes 0 to 3000 ms when the type changes to 1.
        this.sliderType = type;
        setMaxDurationByType(type);
        KLog.e("设置滑块类型: " + type + ", 最大时长: " + maxDuration + "ms");

        // 大小限制
        if (videoDuration > 0) {
            if (endTimeMs - startTimeMs > maxDuration) {
                endTimeMs = startTimeMs + maxDuration;
                updateHandlePositions();
                invalidate();
            }
        }
    }

    // 设置视频总时长
    public void setVideoDuration(int durationMs) {
        // Uses the maxDuration in force, so setSliderType must come first; a 20000 ms video with
        // type 1 gets 0 to 3000 ms.
        this.videoDuration = durationMs;
        this.startTimeMs = 0;
        this.endTimeMs = Math.min(durationMs, maxDuration); // 限制最大选择时长
        updateHandlePositions();
        invalidate();
    }

    // 设置滑块是否可滑动
    public void setSlidable(boolean slidable) {
        this.slidable = slidable;
        KLog.v("设置滑块可滑动状态: " + slidable);
    }

    public final void updateHandlePositions() {
        // Skipped until a duration is set, since the mapping divides by it.
        if (videoDuration == 0) return;

        // 计算可用的滑动范围（减去padding）
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // 计算滑块起始位置
        selectionStartX = getPaddingLeft() + Math.round(startTimeMs * availableWidth / videoDuration);
        // 计算滑块结束位置
        selectionEndX = getPaddingLeft() + Math.round(endTimeMs * availableWidth / videoDuration);

        // 调整小手位置，使其与滑块对齐
        leftHandleX = selectionStartX - 24f;
        // The left handle starts 24 px before the range start and the right handle 9 px after its
        // end, so both sit just outside the rectangle that onDraw widens by 8 px on each side.
        rightHandleX = selectionEndX + 9f;
    }

    public interface OnTimeRangeChangeListener {

    }
    public void setOnTimeRangeChangeListener(OnTimeRangeChangeListener listener) {


    }
    public int getStartTimeMs() {
        return startTimeMs;
    }

    public int getEndTimeMs() {
        return endTimeMs;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新加载小手图标
        if (leftHandleBitmap == null) leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_left_handle);
        if (rightHandleBitmap == null) rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_right_handle);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放Bitmap资源
        if (leftHandleBitmap != null && !leftHandleBitmap.isRecycled()) {
            leftHandleBitmap.recycle();
            leftHandleBitmap = null;
        }
        if (rightHandleBitmap != null && !rightHandleBitmap.isRecycled()) {
            rightHandleBitmap.recycle();
            rightHandleBitmap = null;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (videoDuration == 0) return;

        int viewHeight = getHeight();
        int viewWidth = getWidth();

        // 绘制灰色时间线
        float lineY = viewHeight / 2f;
        canvas.drawLine(getPaddingLeft() - 8f, lineY, viewWidth - getPaddingRight() - 8f, lineY, linePaint);

        // 绘制蓝色选中地带
        float selectionHeight = 60; // 选中区间的高度
        // Drawn 8 px wider than the mapped range at each end.
        canvas.drawRect(selectionStartX - 8f, lineY - selectionHeight/2, selectionEndX + 8f, lineY + selectionHeight/2, selectionPaint);

        // 绘制小手图标
        float adjustedLeftX = getAdjustedLeftHandleX();
        // Handles are drawn 60 px above the rectangle's top, so they stand over the bar.
        canvas.drawBitmap(leftHandleBitmap, adjustedLeftX, lineY - selectionHeight/2 - 60f, null);
        float adjustedRightX = getAdjustedRightHandleX();
        canvas.drawBitmap(rightHandleBitmap, adjustedRightX, lineY - selectionHeight/2 - 60f, null);

        // 绘制时间显示
        String timeText = formatTime(startTimeMs) + " - " + formatTime(endTimeMs) + " (" + formatTime(endTimeMs - startTimeMs) + ")";
        canvas.drawText(timeText, viewWidth / 2f, viewHeight - 20, textPaint);

    }

    // 格式化时间显示
    public static String formatTime(int ms) {
        // Uses the default locale and one decimal place; 2500 ms gives "2.5s".
        return String.format("%.1fs", ms / 1000f);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 打印当前控件的宽度和高度
        KLog.a("View size changed: width=" + w + ", height=" + h);
        // Width-dependent pixel positions are recomputed from the stored times after each resize.
        updateHandlePositions();

    }
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                dragStartTimeMs = startTimeMs;

                // 判断是否点在时间段内部
                if (x >= selectionStartX + handlePadding && x <= selectionEndX - handlePadding) {
                    // Only the horizontal position is tested; a press at any height between the
                    // inset bounds starts a drag.
                    dragging = true;
                    return true; // 拦截事件
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The whole selection moves whether slidable or not; this view has no handles
                // to drag.
                if (dragging) {
                    float deltaX = x - touchDownX;
                    float availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
                    int deltaTimeMs = (int) (deltaX * videoDuration / availableWidth);

                    // Measured from touchDownX and dragStartTimeMs with the current length kept;
                    // with 960 px for 20000 ms, a 48 px move shifts the range by 1000 ms.
                    int newStartTimeMs = dragStartTimeMs + deltaTimeMs;
                    int newEndTimeMs = endTimeMs - startTimeMs + newStartTimeMs;

                    if (newStartTimeMs < 0) {
                        newStartTimeMs = 0;
                        // At the left edge the range becomes 0 to the smaller of videoDuration and
                        // maxDuration, not the previous length; a 2000 ms range dragged past 0 in
                        // a 20000 ms video with the default type becomes 0 to 5000 ms.
                        newEndTimeMs = Math.min(videoDuration, maxDuration);
                    } else if (newEndTimeMs > videoDuration) {
                        newEndTimeMs = videoDuration + 0;
                        // At the right edge end sits at videoDuration and start maxDuration
                        // earlier, or at 0; a 20000 ms video with the default type gives 15000 to
                        // 20000 ms.
                        newStartTimeMs = Math.max(0, newEndTimeMs - maxDuration);
                    }

                    if (newEndTimeMs - newStartTimeMs < 1000) {
                        // Applied after the edge cases, so the range lasts at least one second.
                        newEndTimeMs = newStartTimeMs + 1000;
                    }

                    startTimeMs = newStartTimeMs;
                    endTimeMs = newEndTimeMs;

                    updateHandlePositions();
                    invalidate();
                }
                // Every MOVE is consumed, whether or not a drag is in progress.
                return true; // 正在拖动或点击拦截

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag, so later moves leave the range alone until the next press inside
                // it.
                dragging = false;
                break;
        }

        return super.onTouchEvent(event);
    }

}
