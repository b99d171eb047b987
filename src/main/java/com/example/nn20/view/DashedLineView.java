/*
 * Draws a horizontal dashed line across the vertical middle of the view, using a single stroke
 * Paint with a DashPathEffect. initPaint builds the paint from the field defaults, and
 * updateDashEffect rebuilds the path effect whenever the dash length or gap changes. Each setter
 * updates the field and the paint, then requests a redraw.
 */
package com.example.nn20.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

//虚线
public class DashedLineView extends View {
    //画笔
    public Paint paint;

    //线条路径
    public Path path;

    //默认参数
    //线条颜色
    public int lineColor = Color.BLACK;

    //线条的宽度
    public float lineWidth = 2f;

    //虚线中的横线部分的长度
    public float dashLength = 10f;

    //虚线中的空白部分的长度
    public float dashGap = 5f;

    public DashedLineView(Context context) {
        super(context);
        // The field initializers have already run at this point, so initPaint reads the default
        // color, width, dash length and gap.
        initPaint();
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    public final void initPaint() {
        //抗锯齿，让线条变得更平滑
        paint = new Paint();
        paint.setAntiAlias(true);
        //画笔样式，线条
        paint.setStyle(Paint.Style.STROKE);
        //设置线条宽度
        paint.setStrokeWidth(lineWidth);
        //设置线条颜色
        paint.setColor(lineColor);
        // 初始化路径
        path = new Path();
        //设置虚线实现效果
        updateDashEffect();
    }
    // 创建 dash 效果
    public final void updateDashEffect() {
        // A new effect is built on each call because the dash pattern is fixed when a
        // DashPathEffect is created; phase 0 starts the line with a dash at the left edge.
        float[] intervals = {dashLength, dashGap};
        PathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        paint.setPathEffect(dashPathEffect);
    }
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // 绘制水平线，显示虚线效果
        path.moveTo(0, getHeight() / 2);
        path.lineTo(getWidth(), getHeight() / 2);
        canvas.drawPath(path, paint);
    }
    // 设置虚线的宽度，单位为像素
    public void setDashWidth(float width) {
        dashLength = width;
        updateDashEffect();
        invalidate();
    }
    // 设置虚线之间的间隔，单位为像素
    public void setDashGap(float gap) {
        dashGap = gap;
        updateDashEffect();
        invalidate();
    }

    // 设置虚线的颜色
    public void setLineColor(int color) {
        lineColor = color;
        // The paint must be updated as well as the field, because onDraw reads only the paint.
        paint.setColor(lineColor);
        invalidate();
    }

    // 设置虚线的粗细，单位为像素
    public void setLineWidth(float width) {
        lineWidth = width;
        paint.setStrokeWidth(lineWidth);
        invalidate();
    }
}
