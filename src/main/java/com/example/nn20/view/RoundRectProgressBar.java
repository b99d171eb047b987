/*
 * Keeps a clamped progress and the colours, and every setter invalidates. onDraw draws the track
 * inside the padding, then the filled part over it.
 */
package com.example.nn20.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with fully rounded ends: a plain track, filled from the left to progress
 * percent (0 to 100) with a left-to-right gradient of the given colours.
 */
public class RoundRectProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Both default colours are the same, so the fill starts out flat.
     */
    private int[] gradientColors = {Color.parseColor("#5E59F7"), Color.parseColor("#5E59F7")};
    private int progress;

    public RoundRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#EBE8E8"));
    }

    public void setGradientColors(int[] colors) {
        // A gradient needs two colours; a single one is drawn flat.
        gradientColors = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors.clone();
        invalidate();
    }

    public void setBarBackgroundColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Half the height as corner radius makes both ends semicircles.
        float radius = height / 2f;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress == 0) {
            return;
        }
        // The filled part is never shorter than its height, so its rounded ends stay round.
        float filled = Math.max(height, width * progress / 100f);
        rect.set(left, top, left + filled, top + height);
        // The gradient spans only the filled length, so the whole colour range shows at any
        // progress. It is rebuilt each draw because that length changes.
        barPaint.setShader(new LinearGradient(left, 0, left + filled, 0, gradientColors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
