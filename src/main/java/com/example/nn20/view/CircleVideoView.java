/*
 * A VideoView that first paints its whole canvas white and then draws its video content clipped to
 * an oval inscribed in its bounds. For a square view this gives round video with white corners.
 * The clip path is rebuilt on every size change and again on reattach, and it is dropped on
 * detach, so it always matches the current size.
 */
package com.example.nn20.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class CircleVideoView extends VideoView {

    public Path clipPath;
    public RectF bounds;

    public CircleVideoView(Context context) {
        super(context);
        initView();
    }

    public CircleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // 启用硬件图层
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 按轮廓裁剪
        setClipToOutline(true);
        
        // 初始化画笔
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public Paint paint;

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // 首先用白色填充整个画布（包括四个角）
        canvas.drawColor(Color.WHITE);
        
        // 保存画布状态
        int saveCount = canvas.save();
        
        // 应用剪裁路径
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        
        // 绘制子视图（圆形区域内的视频内容）
        super.dispatchDraw(canvas);
        
        // 恢复画布状态
        canvas.restoreToCount(saveCount);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清理资源
        if (clipPath != null) {
            clipPath = null;
        }
        if (bounds != null) {
            bounds = null;
        }
        if (paint != null) {
            paint = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新附加且尺寸未变时，重建圆形剪裁路径
        if (clipPath == null && getWidth() > 0 && getHeight() > 0) {
            clipPath = new Path();
            bounds = new RectF(0, 0, getWidth(), getHeight());
            clipPath.addOval(bounds, Path.Direction.CW);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 创建圆形剪裁路径
        clipPath = new Path();
        bounds = new RectF(0, 0, w, h);
        clipPath.addOval(bounds, Path.Direction.CW);
    }
}
