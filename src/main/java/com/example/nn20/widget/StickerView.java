/*
 * Draws a list of placed stickers on a canvas and lets the user select, drag, rotate, flip and
 * delete them by touch. onDraw walks the shared stickers list in order and draws each sticker from
 * its bitmap, its drawable or a resource id. For the selected index it also draws a square frame
 * and four corner buttons, and stores their centres in fields. onTouchEvent reads those stored
 * centres on the next ACTION_DOWN, so button hits depend on an earlier draw. It then hit-tests
 * stickers from last to first, sets the selection and a drag mode, and ACTION_MOVE uses that mode
 * to translate or rotate. selectedSticker and selectedStickerIndex are always set and cleared
 * together, because drawing matches by index while the buttons act on the object.
 */
package com.example.nn20.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.recyclerview.widget.AppHelpers;

import app.callback2.ErrorLogger;

import com.example.nn20.model.PlacedSticker;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import gesture.ScaleGestureHandler;

import java.util.ArrayList;
import java.util.List;

import compat.DrawableUtils;

public class StickerView extends View {
    /**
     * Places a rotation control point above the frame. For a sticker centred at y=500 it sits at y
     * = 500 - 120 - 32 = 348.
     */
    private static final float ROTATE_DISTANCE = 32.0f;
    /**
     * Half the side of the selection frame, and the tap radius for non-bitmap stickers. Buttons
     * sit a further 30 pixels out along each corner diagonal.
     */
    private static final float STICKER_RANGE = 120.0f;
    /**
     * Built in initPaints with a handler that receives this view. onTouchEvent passes every event
     * to it before running its own switch.
     */
    public ScaleGestureDetector scaleDetector;
    public Paint fillPaint;
    public Paint strokePaint;
    /**
     * Last pointer position. ACTION_MOVE measures its deltas from here and then overwrites it, and
     * ACTION_POINTER_UP moves it to the finger still down so the next move does not jump.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Drawing follows list order, so later entries paint on top, and hit testing runs backwards to
     * match. getStickers hands out this same list.
     */
    public final ArrayList<PlacedSticker> stickers = new ArrayList<>();

    public PlacedSticker selectedSticker = null; // [关键] 当前选中的贴纸（用于绘制和操作）
    public int selectedStickerIndex = -1; // [关键] 当前选中的贴纸在stickers列表中的索引位置（用于删除操作）
    /**
     * Distance between pointers 0 and 1, measured when the second finger goes down.
     */
    public float pinchStartDistance = 0;
    /**
     * True from the second finger going down until a pointer goes up while two or fewer are down.
     */
    public boolean isScaling = false;

    // [关键] 拖动模式
    // -1: 无拖动，或移动贴纸（拖动贴纸中心）
    //  0: 旋转贴纸（拖动上方圆圈）
    public int dragMode = -1;

    // 存储按钮实际位置，用于点击检测
    public float deleteX = 0, deleteY = 0;
    /**
     * These centres keep their last values after the selection is cleared, but ACTION_DOWN only
     * tests them while a sticker is selected.
     */
    public float flipX = 0, flipY = 0;
    public float rotateX = 0, rotateY = 0;
    public float addX = 0, addY = 0;

    // [关键] 判断点击点是否在按钮圆圈内
    public static boolean isPointInCircle(float touchX, float touchY, float centerX, float centerY) {
        // Uses a fixed 38-pixel radius, a little larger than the 22-pixel half size each button is
        // drawn at. A tap 30 px from a centre hits; a tap 40 px away misses.
        float dx = touchX - centerX;
        float dy = touchY - centerY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        return distance <= 38f;
    }

    // 检查Bitmap是否有效的静态方法
    public static boolean isBitmapValid(Bitmap bitmap) {
        // A recycled or zero-sized bitmap fails this test, so onDraw falls back to the drawable or
        // resource branch and never divides by a zero width or height.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Draws a resource drawable as a 44x44 square centred on the given point. A missing drawable
     * or any exception is only logged and the button is skipped, so the rest of the frame still
     * draws.
     */
    public final void drawControlButton(Canvas canvas, float centerX, float centerY, int drawableResId) {
        try {
            Drawable drawable = DrawableUtils.getDrawable(getContext(), drawableResId);
            if (drawable == null) {
                Log.w("StickerView", "无法获取按钮drawable：" + drawableResId);
                return;
            }
            int half_size = 22;
            drawable.setBounds((int)(centerX - half_size), (int)(centerY - half_size), (int)(centerX + half_size), (int)(centerY + half_size));
            drawable.draw(canvas);
        } catch (Exception e) {
            Log.e("StickerView", "绘制控制按钮失败", e);
        }
    }

    /**
     * Every constructor calls initPaints, so the paints and the detector exist whichever way the
     * view is created.
     */
    public StickerView(Context context) {
        super(context);
        initPaints();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    // 变化监听器接口
    public interface ChangeListener {
    }
    
    /**
     * Must run before onDraw or onTouchEvent, which use strokePaint and scaleDetector directly.
     */
    public final void initPaints() {
        // [关键] 白色细线边框画笔
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(2.0f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        // [关键] 填充画笔
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // [关键] 初始化手势检测器
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureHandler(this, 0));
    }
    
    // [关键] 设置贴纸变化监听器
    public void setChangeListener(ChangeListener listener) {
    }
    
    // [关键] 获取当前选中的贴纸
    public PlacedSticker getSelectedSticker() {
        return selectedSticker;
    }
    
    // [关键] 获取当前选中的贴纸索引
    public int getSelectedStickerIndex() {
        return selectedStickerIndex;
    }
    
    // [关键] 获取所有贴纸
    public List<PlacedSticker> getStickers() {
        // Returns the live list, not a copy. Anyone who adds, removes or reorders entries from
        // outside should also keep selectedStickerIndex in step, because onDraw and the delete
        // button read the selection by index.
        return stickers;
    }

    // [关键] 绘制所有贴纸
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each sticker uses one source, in this priority: a valid bitmap, then a drawable, then a
        // resource id above zero. Its selection frame is drawn right after it, so later stickers
        // can paint over that frame.
        for (int i = 0; i < stickers.size(); i++) {
            PlacedSticker sticker = stickers.get(i);
            // [关键] 绘制网络贴纸
            boolean isNetworkSticker = sticker.getDrawable() != null;
            KLog.debug("是否为网络转换资源：" + isNetworkSticker);
            
            if (isBitmapValid(sticker.getBitmap())) {
                Bitmap stickerBitmap = sticker.getBitmap();
                KLog.debug("加载网络图片");
                // Restoring in finally keeps one sticker's translate, rotate and scale from
                // carrying into the next, even when drawing throws.
                canvas.save();
                try {

                    // [重要] 移动到贴纸中心
                    canvas.translate(sticker.getX(), sticker.getY());

                    // [关键] 旋转贴纸角度
                    canvas.rotate(sticker.getRotation());

                    // 处理水平翻转
                    if (sticker.getIsFlipped()) {
                        // Applied after the rotation, so the mirror is taken around the sticker's
                        // centre in its own rotated frame.
                        canvas.scale(-1, 1);
                    }

                    float displayWidth = 80.0f;      // 显示宽度（像素）
                    float displayHeight = 80.0f;     // 显示高度（像素）

                    // Example: for a 160x80 bitmap, scaleX is 0.5 and scaleY is 1.0. The minimum,
                    // 0.5, fits the longer side to 80 and keeps the aspect ratio, and a sticker
                    // scale of 2 then gives 1.0, drawing at 160x80.
                    float scaleX = displayWidth / stickerBitmap.getWidth();
                    float scaleY = displayHeight / stickerBitmap.getHeight();
                    float finalScale = Math.min(scaleX, scaleY);

                    // The sticker's own (pinch) scale multiplies the fit factor; at scale 1 the
                    // bitmap fills the 80x80 box.
                    float finalScale2 = sticker.getScale() * finalScale;
                    // A product of zero or less is replaced by 1, which draws the bitmap at its
                    // natural pixel size rather than fitted to 80.
                    if (finalScale2 <= 0.0d) {
                        finalScale2 = 1.0f;
                    }
                    canvas.scale(finalScale2, finalScale2);

                    // Offsetting by half the bitmap size puts the bitmap's centre on the sticker
                    // position, the point that rotation and flip turn around.
                    canvas.drawBitmap(stickerBitmap, -stickerBitmap.getWidth() / 2f, -stickerBitmap.getHeight() / 2f, null);

                    KLog.debug("成功绘制网络贴纸: " + sticker.getStickerId() + ", 位置: (" + sticker.getX() + ", " + sticker.getY() +
                            "), 尺寸: " + (stickerBitmap.getWidth() * finalScale2) + "x" + (stickerBitmap.getHeight() * finalScale2));
                } catch (Exception e) {
                    KLog.error("绘制网络贴纸失败: " + e.getMessage());
                } finally {
                    canvas.restore();
                }
            } else
            if (sticker.getDrawable() != null) {
                Drawable drawable = sticker.getDrawable();
                KLog.debug("网络转Drawable图片");

                KLog.debug("容器宽高W " + getWidth() + " H: " + this.getHeight());
                // Bounds of -40..40 make an 80x80 box at scale 1. setBounds stretches the drawable
                // to that box whatever its own aspect ratio, and the sticker scale then multiplies
                // it; for example, 1.5 gives 120x120.
                int drawableWidth = 40;  // 默认宽度（像素）
                int drawableHeight = 40; // 默认高度（像素）

                canvas.save();
                try {
                    canvas.translate(sticker.getX(), sticker.getY());
                    canvas.rotate(sticker.getRotation());


                    if (sticker.getIsFlipped()) {
                        canvas.scale(-1, 1);
                    }

                    // As in the local-resource branch, the sticker's own (pinch) scale.
                    float finalScale = sticker.getScale();

                    // A scale of zero or less falls back to 0.05, which shows an 80x80 box as 4x4
                    // pixels.
                    if (finalScale <= 0.0d) {
                        finalScale = 0.05f;
                    }

                    canvas.scale(finalScale, finalScale);
                    drawable.setBounds(-drawableWidth, -drawableHeight, drawableWidth, drawableHeight);
                    drawable.draw(canvas);
                } catch (Exception e) {
                    KLog.error("绘制网络Drawable贴纸失败: " + e.getMessage());

                } finally {
                    canvas.restore();
                }
            } else {

                int stickerRes = sticker.getDrawableResId();


                // An id of zero or less draws nothing, but the selection frame below can still
                // appear for this sticker.
                if (stickerRes <= 0) {
                    KLog.warn("无效的资源ID: " + stickerRes + "，跳过绘制");

                } else {


                    AppHelpers.logNumber("Drawable图片，资源ID: ", stickerRes);




                    // This outer try logs failures while getting the resource, together with its
                    // id; the inner try logs failures while drawing.
                    try {
                        // [关键] 获取本地资源图片
                        Drawable localDrawable = DrawableUtils.getDrawable(getContext(), stickerRes);
                        if (localDrawable == null) {
                            KLog.error("无法获取本地资源: " + stickerRes);

                        } else {

                            canvas.save();
                            try {
                                canvas.translate(sticker.getX(), sticker.getY());  // [关键] 平移到贴纸位置
                                canvas.rotate(sticker.getRotation());       // [关键] 旋转

                                // 处理水平翻转
                                if (sticker.getIsFlipped()) {
                                    canvas.scale(-1, 1);
                                }

                                // Same scaling and fallback as the drawable branch: an 80x80 box
                                // times the sticker scale, or 0.05 when the scale is zero or less.
                                float finalScale = sticker.getScale();

                                if (finalScale <= 0.0d) {
                                    finalScale = 0.05f;
                                }

                                canvas.scale(finalScale, finalScale);
                                int width = 40;  // 默认宽度（像素）
                                int height = 40; // 默认高度（像素）
                                localDrawable.setBounds(-width, -height, width, height);
                                localDrawable.draw(canvas);

                                KLog.debug("成功绘制本地资源贴纸: " + sticker.getStickerId() + ", 资源ID: " + stickerRes);
                            } catch (Exception e) {
                                KLog.error("绘制本地资源贴纸失败: " + e.getMessage());
                            } finally {
                                canvas.restore();
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e, AppHelpers.lineWithNumber(stickerRes, "获取资源失败，资源ID: ", ", 错误: "));

                    }
                }
            }
            
            // [关键] 绘制选中状态的控制框
            if (i == selectedStickerIndex) {
                KLog.debug(AppHelpers.lineWithNumber(i, "onDraw: 正在绘制控制框，索引: ", ", isScaling: ").append(isScaling).toString());

                // In both branches the frame is a 240x240 square centred on the sticker, whatever
                // its scale or rotation; the branches differ only in where the delete button goes.
                boolean sticker_bitmap_valid = isBitmapValid(sticker.getBitmap());
                
                if (sticker_bitmap_valid) {
                    // [调试] 绘制控制框（在贴纸上方显示）
                    KLog.debug("绘制控制框 - selectedStickerIndex: " + selectedStickerIndex +
                            ", 控制框大小: " + STICKER_RANGE + ", 贴纸缩放: " + sticker.getScale() +
                            ", 贴纸位置: (" + sticker.getX() + ", " + sticker.getY() + ")");
                    
                    // [关键] 绘制白色细线边框（在贴纸中心位置）
                    canvas.drawRect(
                        sticker.getX() - STICKER_RANGE, sticker.getY() - STICKER_RANGE,
                        sticker.getX() + STICKER_RANGE, sticker.getY() + STICKER_RANGE,
                        strokePaint
                    );
                    
                    // [关键] 绘制删除按钮 - 在控制框矩形绘制之后

        // [关键] 保存按钮位置，用于点击检测
        float deleteX = sticker.getX() - STICKER_RANGE - 30;
        float deleteY = sticker.getY() - STICKER_RANGE - 30;
        KLog.debug("删除按钮位置: (" + deleteX + ", " + deleteY + ")");

                    // Example: for a sticker at (400,500), delete is at (250,350), flip at
                    // (550,350), rotate at (550,650) and add at (250,650).
                    drawControlButton(canvas, deleteX, deleteY,R.drawable.frame1545);

                    // The locals shadow the fields, hence the explicit this. Storing them after
                    // drawing means the next ACTION_DOWN tests exactly where each icon appeared.
                    this.deleteX = deleteX;
                    this.deleteY = deleteY;

                    // [关键] 绘制翻转按钮 - 动态计算位置
                    float flipX = sticker.getX() + STICKER_RANGE + 30;
                    float flipY = sticker.getY() - STICKER_RANGE - 30;
                    KLog.debug("翻转按钮位置: (" + flipX + ", " + flipY + ")");

                    drawControlButton(canvas, flipX, flipY,R.drawable.group1500);

                    this.flipX = flipX;
                    this.flipY = flipY;

                    // [关键] 绘制旋转按钮 - 动态计算位置
                    float rotateX = sticker.getX() + STICKER_RANGE + 30;
                    float rotateY = sticker.getY() + STICKER_RANGE + 30;

                    KLog.debug("旋转按钮位置: (" + rotateX + ", " + rotateY + ")");

                    drawControlButton(canvas, rotateX, rotateY,R.drawable.group1498);

                    this.rotateX = rotateX;
                    this.rotateY = rotateY;

                    // [关键] 绘制添加按钮 - 动态计算位置
                    float addX = sticker.getX() - STICKER_RANGE - 30;
                    float addY = sticker.getY() + STICKER_RANGE + 30;

                    KLog.debug("添加按钮位置: (" + addX + ", " + addY + ")");

                    drawControlButton(canvas, addX, addY,R.drawable.group1499);

                    this.addX = addX;
                    this.addY = addY;


                    KLog.debug("绘制控制按钮：删除(" + deleteX + "," + deleteY + ")，翻转(" + flipX + "," + flipY + ")，旋转(" + rotateX + "," + rotateY + ")");
                } else {
                    KLog.debug("绘制控制框 - selectedStickerIndex: " + selectedStickerIndex + 
                          ", 控制框大小: " + STICKER_RANGE + ", 贴纸缩放: " + sticker.getScale());
                    
                    // [关键] 绘制白色细线边框（在贴纸中心位置）
                    float borderLeft = sticker.getX() - STICKER_RANGE;
                    float borderTop = sticker.getY() - STICKER_RANGE;
                    float borderRight = sticker.getX() + STICKER_RANGE;
                    float borderBottom = sticker.getY() + STICKER_RANGE;
                    
                    canvas.drawRect(borderLeft, borderTop, borderRight, borderBottom, strokePaint);
                    
                    // [关键] 绘制删除按钮位置 - 在控制框矩形绘制之后
                    float deleteBtnX = borderLeft - 30;
                    float deleteBtnY = borderTop - 30;
                    // In this branch the stored delete centre is moved 30 right and 20 down from
                    // the diagonal point, and the icon is drawn at that stored point. For a
                    // sticker at (400,500) it lands at (280,370).
                    this.deleteX = deleteBtnX + 30;
                    this.deleteY = deleteBtnY + 20;

                    KLog.error("删除按钮X坐标：" + this.deleteX);
                    KLog.error("删除按钮Y坐标：" + this.deleteY);

                    drawControlButton(canvas, this.deleteX, this.deleteY,R.drawable.frame1545);

                    // [关键] 翻转按钮位置 - 在控制框矩形绘制之后
                    float flipBtnX = borderRight + 30;
                    float flipBtnY = borderTop - 30;
                    drawControlButton(canvas, flipBtnX, flipBtnY,R.drawable.group1500);
                    // Flip, rotate and add use the same corner offsets as the bitmap branch.
                    this.flipX = flipBtnX;
                    this.flipY = flipBtnY;

                    // [关键] 旋转按钮位置 - 在控制框矩形绘制之后
                    float rotateBtnX = borderRight + 30;
                    float rotateBtnY = borderBottom + 30;
                    drawControlButton(canvas, rotateBtnX, rotateBtnY,R.drawable.group1498);
                    this.rotateX = rotateBtnX;
                    this.rotateY = rotateBtnY;

                    // [关键] 添加按钮位置 - 在控制框矩形绘制之后
                    float addBtnX = borderLeft - 30;
                    float addBtnY = borderBottom + 30;
                    drawControlButton(canvas, addBtnX, addBtnY,R.drawable.group1499);
                    this.addX = addBtnX;
                    this.addY = addBtnY;

                    KLog.debug("绘制控制按钮：删除(" + this.deleteX + "," + this.deleteY + ")，翻转(" + flipBtnX + "," + flipBtnY + ")，旋转(" + rotateBtnX + "," + rotateBtnY + ")");
                }
            }
        }
    }

    // 判断点击位置是否落在指定贴纸的可选范围内
    private boolean checkSticker(float touchX, float touchY, int index) {
        // index must be in range; the only caller is the reverse loop in ACTION_DOWN.
        PlacedSticker sticker = stickers.get(index);
        if (isBitmapValid(sticker.getBitmap())) {
            float centerX = sticker.getX() + 60.0f;
            float centerY = sticker.getY() + 60.0f;
            float dx = touchX - centerX;
            float dy = touchY - centerY;
            // This large radius makes bitmap stickers selectable from almost anywhere.
            return (float) Math.sqrt(dy * dy + dx * dx) <= 1440.0f;
        }
        // A non-bitmap sticker is hit within 120 pixels of its centre. Example: a tap at (480,560)
        // on a sticker at (400,500) is sqrt(80² + 60²) = 100 away, so it selects.
        float dx = touchX - sticker.getX();
        float dy = touchY - sticker.getY();
        KLog.debug("调整后贴纸中心位置X：" + dx + " Y: " + dy);
        float distance = (float) Math.sqrt(dy * dy + dx * dx);
        KLog.debug("调整后的距离: " + distance);
        KLog.debug("使用调整后的距离进行判断: " + (distance <= STICKER_RANGE));
        return distance <= STICKER_RANGE;
    }

    // [关键] 处理触摸事件
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // [关键] 处理缩放手势
        scaleDetector.onTouchEvent(event);

        // The masked action drops the pointer index bits, so the ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP cases match for any pointer.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // [关键] 单指按下：记录起始位置，检查操作模式
                lastTouchX = event.getX();
                lastTouchY = event.getY();

                // [关键] 检查是否点击了旋转、翻转、删除按钮
                if (selectedSticker != null) {
                    // Buttons are tested in order delete, flip, rotate, and at most one fires per
                    // press. The centres come from the most recent onDraw.
                    if (isPointInCircle(lastTouchX, lastTouchY, deleteX, deleteY)) {
                        KLog.debug("点击了删除按钮");

                        KLog.error("选择贴纸下标：" + selectedStickerIndex);
                        KLog.error("选择贴纸大小：" + stickers.size());
                        // The range check keeps remove from throwing if the stored index no longer
                        // fits the list. Both selection fields are cleared together after the
                        // removal.
                        if (selectedStickerIndex >= 0 && selectedStickerIndex < stickers.size()) {
                            PlacedSticker removedSticker = stickers.remove(selectedStickerIndex);
                            selectedSticker = null;
                            selectedStickerIndex = -1;
                            invalidate();
                            KLog.debug("移除贴纸: " + removedSticker.getStickerId());
                        }
                        
                        invalidate();
                    } else if (isPointInCircle(lastTouchX, lastTouchY, flipX, flipY)) {
                        KLog.debug("点击了翻转按钮-“中” ");

                        if (selectedSticker != null) {
                            selectedSticker.setFlipped(!selectedSticker.getIsFlipped());
                            invalidate();
                            KLog.debug("翻转贴纸: " + selectedSticker.getStickerId());
                        }
                        
                        invalidate();
                    } else if (isPointInCircle(lastTouchX, lastTouchY, rotateX, rotateY)) {
                        KLog.debug("点击了旋转按钮，逆时针旋转90度");

                        if (selectedSticker != null) {
                            // Each tap turns the sticker 90 degrees counterclockwise. The angle
                            // keeps adding up without wrapping: 0, -90, -180, -270, -360.
                            float rotation = -90f;
                            selectedSticker.setRotation(selectedSticker.getRotation() + rotation);
                            invalidate();
                            KLog.debug("旋转贴纸: " + selectedSticker.getStickerId() + ", 角度: " + rotation);
                        }
                        invalidate();
                    }
                }

                // [关键] 遍历所有贴纸，检查是否点击到了贴纸（倒序：先点上面的）
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    // This runs even after a button was handled. So the selection after a button
                    // tap depends on whether the tap also falls inside a sticker's hit range.
                    if (checkSticker(lastTouchX, lastTouchY, i)) {
                        PlacedSticker sticker = stickers.get(i);
                        selectedSticker = sticker;
                        selectedStickerIndex = i; // [关键] 保存选中贴纸的索引位置
                        invalidate();
                
                        ErrorLogger.appendAndLog(new StringBuilder("选中贴纸: "), sticker != null ? sticker.getStickerId() : "null");
                       
                        // [关键] 检查是否点击了贴纸上方的旋转控制点
                        float centerX = lastTouchX;
                        float centerY = lastTouchY;
                        
                        // The control point sits above the sticker centre, at the centre's x and
                        // 152 pixels up; a press within 32 pixels of it starts rotate mode. For a
                        // sticker at (400,500) that point is (400,348).
                        PlacedSticker targetStickerForRotation = stickers.get(i);
                        float rotationControlX = targetStickerForRotation.getX();
                        float rotationControlY = targetStickerForRotation.getY() - STICKER_RANGE - ROTATE_DISTANCE;
                        
                        double distance = Math.sqrt(
                                Math.pow(centerX - rotationControlX, 2) + 
                                Math.pow(centerY - rotationControlY, 2)
                        );
                        
                        // [关键] 如果点击了上方旋转控制点（容差半径32像素）
                        if (distance <= 32) {
                            dragMode = 0; // [关键] 旋转模式（拖动时仅更新旋转角度）
                        } else {
                            dragMode = -1; // [关键] 移动模式（拖动时仅更新位置）
                        }
                
                        StringBuilder builder = new StringBuilder("按下贴纸, 控制点: ");
                        AppHelpers.appendAndLog(dragMode, builder);
                
                        // Returning true for the down event makes the view keep receiving the move
                        // and up events of this gesture.
                        return true;
                    }
                }

                // [关键] 未点击到贴纸：取消选择
                selectedSticker = null;
                selectedStickerIndex = -1; // [关键] 清除选中索引
                dragMode = -1;
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                // [关键] 移动处理：根据dragMode执行旋转或移动贴纸
                if (selectedSticker != null) {
                    // Only a single finger moves or rotates. With two fingers this branch just
                    // redraws, and any scaling comes from scaleDetector.
                    if (event.getPointerCount() == 1) {
                        float dx = event.getX() - lastTouchX;
                        float dy = event.getY() - lastTouchY;

                        if (dragMode == 0) {
                            // 旋转模式：根据移动角度计算旋转角度
                            float cx = selectedSticker.getX();
                            float cy = selectedSticker.getY();
                            // Adds the change in the finger's angle around the sticker centre,
                            // turned from radians to degrees. Going from directly right (0) to
                            // directly below (π/2) adds 90, which is clockwise on screen since y
                            // grows downward. Crossing the left side, where atan2 jumps between π
                            // and -π, adds about ±360, which looks the same.
                            float prevAngle = (float) Math.atan2(lastTouchY - cy, lastTouchX - cx);
                            float angle = (float) Math.atan2(event.getY() - cy, event.getX() - cx);
                            selectedSticker.setRotation(selectedSticker.getRotation() + (float) Math.toDegrees(angle - prevAngle));
                        } else {
                            // 移动模式：直接平移贴纸
                            selectedSticker.setX(selectedSticker.getX() + dx);
                            selectedSticker.setY(selectedSticker.getY() + dy);
                        }

                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                    } else if (event.getPointerCount() == 2) {
                        KLog.debug("双指缩放中...");
                    }
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // [关键] 抬起/取消处理：重置拖动模式
                dragMode = -1;
                KLog.debug("释放贴纸");
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // [关键] 第二指按下：开始缩放操作
                if (event.getPointerCount() == 2) {
                    isScaling = true;
                    float dx = event.getX(1) - event.getX(0);
                    float dy = event.getY(1) - event.getY(0);
                    pinchStartDistance = (float) Math.sqrt(dx * dx + dy * dy);
                    KLog.debug("双指操作开始，初始距离: " + pinchStartDistance);
                    return true;
                }
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                // [关键] 非最后一指抬起：结束缩放操作
                if (event.getPointerCount() <= 2) {
                    isScaling = false;
                    KLog.debug("双指操作结束");
                    int remainingIndex = event.getActionIndex() == 0 ? 1 : 0;
                    lastTouchX = event.getX(remainingIndex);
                    lastTouchY = event.getY(remainingIndex);
                    return true;
                }
                return true;
        }

        // Actions the switch does not handle fall back to View's default handling.
        return super.onTouchEvent(event);
    }

}
