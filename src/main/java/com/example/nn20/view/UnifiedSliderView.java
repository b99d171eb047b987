/*
 * Lets the user pick a time range inside a video of videoDuration milliseconds, keeping the range
 * as startTimeMs and endTimeMs and mirroring it as pixel positions within the padded width.
 * setSliderType picks maxDuration, and setVideoDuration resets the range to start at 0 and last at
 * most maxDuration. updateHandlePositions turns the times into pixels whenever the times or the
 * width change. onDraw paints a grey track, a blue rectangle for the range, two handle bitmaps and
 * a label with start, end and length. ACTION_DOWN chooses one drag mode (left handle, right handle
 * or whole selection), held in flags until ACTION_UP or ACTION_CANCEL; with slidable false only
 * the whole-selection drag is offered, handle drags keep the range between 1000 ms and
 * maxDuration, and no drag works when the whole video already fits in maxDuration.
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

public class UnifiedSliderView extends View {

    public Paint linePaint, selectionPaint, textPaint;

    /**
     * Decoded in initPaints, recycled and set to null in onDetachedFromWindow, and decoded again
     * in onAttachedToWindow when null.
     */
    public Bitmap leftHandleBitmap, rightHandleBitmap;

    /**
     * The field default of 2 gives maxDuration 5000 when initPaints runs in every constructor;
     * assigning this field directly does not update maxDuration, while setSliderType does.
     */
    public int sliderType = 2;

    public int maxDuration = 5000; // 最大时长 通过sliderType(设置类型)设定
    public int videoDuration = 0;  // 总时长 毫秒
    public int startTimeMs = 0;   // 开始时间（ms）毫秒
    public int endTimeMs = 0;      // 结束时间（ms）毫秒

    public float selectionStartX;    // 滑块起始位置（像素）
    public float selectionEndX;      // 滑块结束位置（像素）
    /**
     * leftHandleX is kept at selectionStartX minus 16 and rightHandleX equal to selectionEndX, so
     * both handles, treated as 16 px wide, sit just outside the blue rectangle.
     */
    public float leftHandleX;        // 左侧小手位置（像素）
    public float rightHandleX;       // 右侧小手位置（像素）

    public boolean draggingLeftHandle = false;  // 是否正在拖动左侧小手
    public boolean draggingRightHandle = false; // 是否正在拖动右侧小手
    public boolean draggingSelection = false; // 是否正在拖动滚动条
    public boolean slidable = true; // 滑块是否可滑动

    /**
     * Captured on ACTION_DOWN together with dragStartTimeMs; moveSelection measures every move
     * from this point rather than from the previous move event.
     */
    public float touchDownX = 0; // 用于记录按下时的 X 坐标
    public int dragStartTimeMs = 0; // 拖动开始时滑块的时间

    /**
     * The left handle sits 16 px left of the range start, so at 0 ms it would reach into the left
     * padding; this clamps its drawn and touch position to paddingLeft. With paddingLeft 20 and
     * start 0, leftHandleX is 4 but the handle is drawn at 20.
     */
    private float getAdjustedLeftHandleX() {
        // 获取当前居左小手应有的X坐标
        float adjustX = leftHandleX ;
        // 如果超出左边界，就显示在左边界
        float x = Math.max(getPaddingLeft(), adjustX);
        return x;
    }
    /**
     * Keeps the right handle's 16 px inside the right padding; with width 1000 and paddingRight 20
     * the handle is drawn no further right than 964.
     */
    private float getAdjustedRightHandleX() {
        // 获取当前右侧小手应有的X坐标
        float adjustX = rightHandleX ;
        // 如果超出右边界，就显示在右边界（小手宽度按16像素计算）
        float x = Math.min(getWidth() - getPaddingRight() - 16f, adjustX);
        return x;
    }
    // 根据滑块类型设置最大时长
    private void setMaxDurationByType(int type) {
        // Type 1 gives 10000 ms; every other value, including the default 2, gives 5000 ms.
        if (type == 1) {
            maxDuration = 10000;  // 类型1，10秒
        } else {
            maxDuration = 5000;  // 其他类型，5秒
        }
    }

    /**
     * Every constructor runs initPaints, so paints, bitmaps and maxDuration are ready before the
     * first layout.
     */
    public UnifiedSliderView(Context context) {
        super(context);
        initPaints();
    }

    public UnifiedSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UnifiedSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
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
//        stroke 描边样式，只绘制图形的边线。
//        fill 填充样式，只填充图形内部，不绘制边线。
//        strokeAndFill 既绘制边线，又填充内部。

        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(32f);
        textPaint.setTextAlign(Paint.Align.CENTER); // 设置文本居中对齐

        // 加载小手图标
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_left_handle);  // 加载左手图标
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_right_handle); // 加载右手图标

        // Runs after the field initializers, so sliderType is still 2 here and maxDuration becomes
        // 5000.
        setMaxDurationByType(sliderType);
    }

    // 设置滑块类型
    public void setSliderType(int type) {
        // Only shortens the range: when the current length exceeds the new maximum, endTimeMs
        // moves to startTimeMs plus maxDuration and start stays. A range of 0 to 10000 ms under
        // type 1 becomes 0 to 5000 ms when the type changes to 2, while switching to a larger
        // maximum leaves the range as it was.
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
        // Resets the range to begin at 0 using the maxDuration in force at the time, so
        // setSliderType must come first: with a 20000 ms video and the default type the range is 0
        // to 5000 ms, and a later setSliderType(1) does not widen it. Before layout getWidth() is
        // 0, and onSizeChanged recomputes the pixels later.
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
        // Without a duration the mapping below, which divides by it, cannot run, so the previous
        // pixel positions are kept. With width 1000, padding 20 on each side and a 20000 ms video,
        // availableWidth is 960 and a start of 5000 ms maps to 20 plus round(240), which is 260.
        if (videoDuration == 0) return;

        // 计算可用的滑动范围（减去padding）
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // 计算滑块起始位置
        selectionStartX = getPaddingLeft() + Math.round(startTimeMs * availableWidth / videoDuration);
        // 计算滑块结束位置
        selectionEndX = getPaddingLeft() + Math.round(endTimeMs * availableWidth / videoDuration);

        // 调整小手位置，使其与滑块对齐
        leftHandleX = selectionStartX - 16f;
        rightHandleX = selectionEndX;
    }

    // 判断触摸点是否在蓝色选区内
    public final boolean isTouchInSelection(float x, float y) {
        // Uses the same 60 px band centred on the view that onDraw fills, so a touch counts only
        // on the drawn blue rectangle, edges included.
        float handleHeight = 60;
        float centerY = getHeight() / 2f;
        float top = centerY - handleHeight / 2;
        float bottom = centerY + handleHeight / 2;
        return x >= selectionStartX && x <= selectionEndX && y >= top && y <= bottom;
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

    /**
     * Pairs with onDetachedFromWindow, which recycles and nulls the bitmaps; a view attached again
     * decodes fresh copies here so onDraw has images to draw.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新附加时重新加载小手图标
        if (leftHandleBitmap == null) {
            leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_left_handle);
        }
        if (rightHandleBitmap == null) {
            rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_right_handle);
        }
    }

    /**
     * Nulling after recycle is what lets onAttachedToWindow see that the bitmaps must be decoded
     * again.
     */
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

        // Nothing is drawn until setVideoDuration has given a non-zero length.
        if (videoDuration == 0) return;

        int viewHeight = getHeight();
        int viewWidth = getWidth();

        // 绘制灰色时间线
        float lineY = viewHeight / 2f;
        canvas.drawLine(getPaddingLeft() - 8f, lineY, viewWidth - getPaddingRight() - 8f, lineY, linePaint);

        // 绘制蓝色选中地带
        float selectionHeight = 60; // 选中区间的高度
        // Spans the mapped range horizontally and 60 px vertically around the track, the same band
        // isTouchInSelection tests.
        canvas.drawRect(selectionStartX, lineY - selectionHeight/2, selectionEndX, lineY + selectionHeight/2, selectionPaint);

        // 绘制小手图标
        float adjustedLeftX = getAdjustedLeftHandleX();
        // Handles are drawn at their clamped positions with their tops level with the rectangle's
        // top.
        canvas.drawBitmap(leftHandleBitmap, adjustedLeftX, lineY - selectionHeight/2, null);
        float adjustedRightX = getAdjustedRightHandleX();
        canvas.drawBitmap(rightHandleBitmap, adjustedRightX, lineY - selectionHeight/2, null);

        // 绘制时间显示
        String timeText = formatTime(startTimeMs) + " - " + formatTime(endTimeMs) + " (" + formatTime(endTimeMs - startTimeMs) + ")";
        // Centred horizontally by the CENTER text alignment, with its baseline 20 px above the
        // bottom; a range of 2500 to 7500 ms reads "2.5s - 7.5s (5.0s)".
        canvas.drawText(timeText, viewWidth / 2f, viewHeight - 20, textPaint);
    }

    // 格式化时间显示
    public static String formatTime(int ms) {
        // String.format without a locale uses the default one, so the decimal separator follows
        // the device setting; 1234 ms gives "1.2s" with one decimal place.
        return String.format("%.1fs", ms / 1000f);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A resize recomputes the handle pixels from the stored range.
        super.onSizeChanged(w, h, oldw, oldh);
        updateHandlePositions();
        // 打印当前控件的宽度和高度
        KLog.a("View size changed: width=" + w + ", height=" + h);

    }
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                dragStartTimeMs = startTimeMs;

                // When the whole video fits in maxDuration, the range set by setVideoDuration
                // already covers it, so the gesture is declined; returning false on ACTION_DOWN
                // means the view gets no further events of that gesture.
                if (videoDuration <= maxDuration) {
                    return false;
                }

                // With slidable false only the whole selection can be dragged; the handle checks
                // are skipped.
                if (!slidable){
                    // 判断是否点击在选区内（手指操作区间）
                    if (isTouchInSelection(x, y)) {
                        draggingSelection = true;
                        return true;
                    }
                }else {
                    // 检查是否点击在左侧小手
                    if (x >= getAdjustedLeftHandleX() && x <= getAdjustedLeftHandleX() + 16f &&
                            y >= getHeight() / 2f - 30 && y <= getHeight() / 2f + 30) {
                        // The left hit box is 16 px wide from the clamped drawn position and 60 px
                        // tall around the track centre; the right hit box below is measured from
                        // rightHandleX.
                        draggingLeftHandle = true;
                        return true;
                    }

                    // 检查是否点击在右侧小手
                    if (x >= rightHandleX && x <= rightHandleX + 16f &&
                            y >= getHeight() / 2f - 30 && y <= getHeight() / 2f + 30) {
                        draggingRightHandle = true;
                        return true;
                    }

                    // 检查是否点击在选区内（手指操作区间）
                    if (isTouchInSelection(x, y)) {
                        // Tested after both handles: a touch at exactly selectionEndX fits both
                        // the right handle box and the selection, and the handle takes it.
                        draggingSelection = true;
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Repeats the ACTION_DOWN check, so a range that covers the whole video is never
                // moved.
                if (videoDuration <= maxDuration) {
                    return false;
                }

                if (!slidable){
                    //不可滑动模式
                    if (draggingSelection) {
                        moveSelection(x);
                    }
                }else {
                    // 拖动左侧小手
                    if (draggingLeftHandle) {
                        float leftStart = getPaddingLeft();
                        float availableWidth = getWidth() - getPaddingRight() - leftStart;
                        float leftEnd = selectionEndX; // 当前右边界
                        float minWidth = availableWidth * 1000f / videoDuration; // 1秒对应的像素宽度

                        // 限制左手最小位置，保证不小于0秒且不让滑块宽度小于1秒
                        float minHandleX = Math.min(leftEnd - minWidth, x);
                        // handleX is the finger position held between paddingLeft and one second's
                        // worth of pixels left of the current selection end.
                        float handleX = Math.max(leftStart, minHandleX);

                        int newStartTimeMs = Math.max(0, (int) ((handleX - leftStart) * videoDuration / availableWidth));
                        // With width 1000, padding 20 on each side, a 20000 ms video and end at
                        // 10000 ms, a finger at x 100 gives handleX 100 and newStartTimeMs 80 ×
                        // 20000 / 960, which is 1666; timeDiff 8334 exceeds 5000, so start is
                        // pinned at 5000 and selectionStartX becomes 260.
                        int timeDiff = endTimeMs - newStartTimeMs;

                        // When the drag would widen the range past maxDuration, start is pinned to
                        // end − maxDuration. selectionStartX and leftHandleX follow the pinned
                        // start.
                        if (timeDiff > maxDuration) {
                            // 拦截超限拖动
                            KLog.e("左把手拖动超限，已拦截");
                            startTimeMs = endTimeMs - maxDuration;
                            selectionStartX = startTimeMs * availableWidth / videoDuration + leftStart;
                            leftHandleX = selectionStartX - 16f;
                            invalidate();
                            return true;
                        }

                        // 确保滑块宽度不小于1000ms
                        if (timeDiff < 1000) {
                            // Truncation to whole milliseconds can leave just under a second, so
                            // start is placed exactly 1000 ms before end.
                            startTimeMs = endTimeMs - 1000;
                        }else {
                            startTimeMs = newStartTimeMs;
                        }
                        // Computed without the rounding updateHandlePositions applies, so the
                        // start may sit on a fractional pixel until the next full update.
                        selectionStartX = startTimeMs * availableWidth / videoDuration + leftStart;
                        leftHandleX = selectionStartX - 16f;
                        invalidate();
                        return true;
                    }

                    // 拖动右侧小手
                    if (draggingRightHandle) {
                        float rightStart = getPaddingLeft();
                        float rightEnd = getWidth() - getPaddingRight();
                        float rightMax = rightEnd - rightStart;
                        float leftStart = selectionStartX; // 当前左边界
                        // The pixel width of one second; with 960 px for a 20000 ms video it is
                        // 48.
                        float minWidth = 1000f * rightMax / videoDuration; // 1秒对应的像素宽度

                        int needMinTime = 1000; // 最小区间1秒

                        // 限制右手位置，保证滑块宽度不小于1秒且右侧预留24像素
                        float handleX = Math.min(rightEnd - 24f, Math.max(minWidth + leftStart, x));
                        // End is the finger held between one second right of the selection start
                        // and 24 px short of the track's right end, converted to milliseconds and
                        // capped at the time those 24 px stand for; with 960 px for 20000 ms the
                        // cap is 20000 minus 500, so 19500.
                        int newEndTimeMs = Math.min(videoDuration - (int) (videoDuration * 24f / rightMax), (int) ((handleX - rightStart) * videoDuration / rightMax));
                        int timeDiff = newEndTimeMs - startTimeMs;

                        KLog.v("当前开始时间：" + startTimeMs + "  当前结束时间：" + newEndTimeMs + "  当前区间时间：" + timeDiff);

                        // As with the left handle, endTimeMs is pinned and the pixel positions
                        // follow it.
                        if (timeDiff > maxDuration) {
                            // 拦截超限拖动
                            KLog.e("右把手拖动超限，已拦截");
                            // 如果超过maxDuration，调整结束时间
                            endTimeMs = startTimeMs + maxDuration;
                            rightHandleX = selectionEndX = rightStart + Math.round(endTimeMs * rightMax / videoDuration);
                            invalidate();
                            return true;
                        }

                        // 确保滑块宽度不小于1000ms
                        if (timeDiff < needMinTime) {
                            // Places end exactly one second after start when truncation leaves
                            // less.
                            endTimeMs = startTimeMs + needMinTime;
                        }else {
                            endTimeMs = newEndTimeMs;
                        }

                        rightHandleX = selectionEndX = rightStart + Math.round(endTimeMs * rightMax / videoDuration);
                        invalidate();
                        return true;
                    }

                    // 拖动蓝色选择区域
                    if (draggingSelection) {
                        moveSelection(x);
                    }
                }

                // MOVE events are consumed even when no drag mode is set.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing every mode means the next gesture has no drag until its own ACTION_DOWN
                // picks one.
                draggingLeftHandle = false;
                draggingRightHandle = false;
                draggingSelection = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    // 移动蓝色选择区域
    public final void moveSelection(float x) {
        // Shifts the range by the finger's distance from touchDownX, converted to milliseconds and
        // added to dragStartTimeMs, keeping the current length. With 960 px for a 20000 ms video,
        // a range of 2000 to 7000 ms at touch down and a finger 96 px further right, deltaTimeMs
        // is 2000 and the range becomes 4000 to 9000 ms.
        float deltaX = x - touchDownX;
        float availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        int deltaTimeMs = (int) (deltaX * videoDuration / availableWidth);

        int newStartTimeMs = dragStartTimeMs + deltaTimeMs;
        int newEndTimeMs = endTimeMs - startTimeMs + newStartTimeMs;
        // 右侧预留24像素对应的时间
        float oxWith = ((float) (videoDuration)) * 24f / availableWidth;
        // oxWith is the time 24 px stand for, 500 ms in that example, so end may not pass 19500
        // ms: dragging far right gives 14500 to 19500 ms, and far left gives 0 to 5000 ms.
        if (newStartTimeMs < 0) {
            // 到达左边界
            newStartTimeMs = 0;
            // At the left edge, end is reset to the smaller of the previous width and the margin
            // cap.
            newEndTimeMs = Math.min(videoDuration - (int)oxWith, endTimeMs - startTimeMs);
        } else if (newEndTimeMs > videoDuration - (int)(oxWith)) {
            // 到达右边界
            newEndTimeMs = videoDuration - (int)(oxWith);
            // At the right edge, end sits at the margin cap and start is placed the previous width
            // earlier, or at 0 if that would go negative.
            newStartTimeMs = Math.max(0, newEndTimeMs - (endTimeMs - startTimeMs));
        }
        int timeDiff = newEndTimeMs - newStartTimeMs;
        // Applied after both edge cases, so a range pushed against either edge still lasts one
        // second.
        if (timeDiff < 1000) {
            // 保证区间不小于1秒
            newEndTimeMs = newStartTimeMs + 1000;
        }

        startTimeMs = newStartTimeMs;
        endTimeMs = newEndTimeMs;

        // Recomputes both pixel positions from the new times, with rounding.
        updateHandlePositions();
        invalidate();
    }
}
