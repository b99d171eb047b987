/*
 * Draws a translucent black mask over the whole view with a circular hole erased to transparency
 * and a white ring on the hole's edge, so whatever lies beneath shows through only inside the
 * circle. The circle's size and centre are worked out again on every draw, from a fixed diameter,
 * an image display rectangle, or the view's shorter side, in that order of precedence. Both
 * setters store their value and invalidate, so the next onDraw picks it up. The diameter last
 * drawn is kept in circleDiameter and returned by its getter.
 */
package com.example.nn20.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.nn20.utils.KLog;

public class CircleCropOverlayView extends View {

    public Paint overlayPaint;
    public Paint clearPaint;
    /**
     * Diameter used in the most recent onDraw; it stays 0 until the view has drawn once at a
     * non-zero size.
     */
    public int circleDiameter;
    
    // 固定圆形直径（像素）
    public int fixedCircleDiameter = 0;
    
    // 视频显示区域，用于计算圆形位置
    public RectF imageDisplayRect = null;

    public CircleCropOverlayView(Context context) {
        super(context);
        initPaints();
    }

    public CircleCropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleCropOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        // 使用软件图层绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        
        // 半透明黑色遮罩
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The alpha byte CC is 204 of 255, so the mask covers about 80% of the content.
        overlayPaint.setColor(Color.parseColor("#CC000000"));
        overlayPaint.setStyle(Paint.Style.FILL);

        // 使用 PorterDuff.Mode.CLEAR 来真正挖空（显示底层视频）
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // 圆形边框
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
    }

    public int getCircleDiameter() {
        return circleDiameter;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        
        android.util.Log.d("CircleCropOverlayView", "onDraw() 被调用 - width: " + viewWidth + ", height: " + viewHeight + ", visibility: " + getVisibility() + ", alpha: " + getAlpha());
        
        // 如果尺寸为0，不绘制
        if (viewWidth == 0 || viewHeight == 0) {
            android.util.Log.w("CircleCropOverlayView", "View尺寸为0，跳过绘制");
            return;
        }

        // 默认使用 View 的中心
        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;
        
        // 计算圆形直径和中心位置
        float radius;
        // A fixed diameter keeps the centre at the view's middle; only the rectangle branch moves
        // the centre.
        if (fixedCircleDiameter > 0) {
            // 使用固定的圆形直径
            circleDiameter = fixedCircleDiameter;
            radius = circleDiameter / 2f;
            android.util.Log.d("CircleCropOverlayView", "使用固定圆形直径: " + circleDiameter);
            // 圆心始终在View中心
        } else if (imageDisplayRect != null && !imageDisplayRect.isEmpty()) {
            // 使用视频区域的1:1区域作为圆形直径，圆心在视频中心
            float videoWidth = imageDisplayRect.width();
            float videoHeight = imageDisplayRect.height();
            // 使用视频宽度和高度中较小的一边作为直径（确保1:1）
            circleDiameter = (int) Math.min(videoWidth, videoHeight);
            centerX = (int) imageDisplayRect.centerX();
            centerY = (int) imageDisplayRect.centerY();
            radius = circleDiameter / 2f;
            android.util.Log.d("CircleCropOverlayView", "使用视频区域绘制 - 视频区域: " + imageDisplayRect + ", 视频尺寸: " + videoWidth + "x" + videoHeight + ", 圆形直径: " + circleDiameter);
        } else {
            // 默认取较短边的80%
            circleDiameter = (int) (Math.min(viewWidth, viewHeight) * 0.8f);
            radius = circleDiameter / 2f;
            android.util.Log.d("CircleCropOverlayView", "使用默认尺寸绘制");
        }
        android.util.Log.d("CircleCropOverlayView", "绘制圆形 - centerX: " + centerX + ", centerY: " + centerY + ", radius: " + radius + ", diameter: " + circleDiameter);

        // 绘制半透明黑色遮罩（圆形外）
        canvas.drawRect(0, 0, viewWidth, viewHeight, overlayPaint);
        android.util.Log.d("CircleCropOverlayView", "已绘制半透明遮罩");

        // 挖出中间的圆形区域（透明）- 使用 CLEAR 模式真正显示底层内容
        canvas.drawCircle(centerX, centerY, radius, clearPaint);
        android.util.Log.d("CircleCropOverlayView", "已挖空圆形区域");

        // 绘制圆形边框
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        canvas.drawCircle(centerX, centerY, radius, borderPaint);
        android.util.Log.d("CircleCropOverlayView", "已绘制圆形边框");
    }

    /**
     * 设置固定的圆形直径（像素）
     * @param diameterPx 圆形直径（像素）
     */
    public void setFixedCircleDiameter(int diameterPx) {
        // 实际使用的直径减去 60 像素
        this.fixedCircleDiameter = diameterPx - 60;
        // e.g. an argument of 800 stores 740, drawn as radius 370. Both values are logged so the
        // adjusted size can be checked.
        KLog.info("设置固定圆形直径: " + diameterPx);
        KLog.info("设置固定圆形直径,减60后: " + this.fixedCircleDiameter);
        invalidate();
    }
    
    /**
     * 设置视频显示区域，用于计算圆形位置
     * @param rect 视频在视图中的显示区域
     */
    public void setImageDisplayRect(RectF rect) {
        // invalidate triggers a redraw. The rectangle only takes effect while fixedCircleDiameter
        // is 0 or below.
        this.imageDisplayRect = rect;
        android.util.Log.d("CircleCropOverlayView", "设置图片显示区域: " + rect);
        invalidate();
    }
}
