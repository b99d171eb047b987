/*
 * A horizontal hue picker: onDraw paints a rounded track filled with a left-to-right gradient
 * through hueColors, plus a ring thumb whose x position is hue / 360 of the view width. Touch
 * down, move and up events turn the finger's x into a hue from 0 to 360, redraw the slider and
 * push the same hue into the color plane view reached through the listener. setHue sets the value
 * from code, clamped to the same range, and only redraws the slider itself.
 */
package com.example.nn20.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.camera.core.impl.d_2;

public final class DanmakuHueSliderView extends View {

    public interface HueChangeListener {}

    /**
     * Gradient stops spread evenly across the width; the first and last entries are equal, so both
     * ends of the track show the same color, matching hue 0 and 360.
     */
    public static final int[] hueColors = new int[]{
            -65536,
            -256,
            -16711936,
            -16711681,
            -16776961,
            -65281,
            -65536
    };

    public final Paint fillPaint = new Paint(1);
    public final Paint strokePaint = new Paint(1);
    public final RectF trackRect = new RectF();

    public HueChangeListener listener;
    /**
     * In degrees, 0 to 360; onDraw maps it linearly to x, and both writers clamp it.
     */
    public float hue = 0.0F;

    public DanmakuHueSliderView(Context context) {
        super(context);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.dpToPx(2));
        this.strokePaint.setColor(-10791948);
    }

    public DanmakuHueSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.dpToPx(2));
        this.strokePaint.setColor(-10791948);
    }

    public final float dpToPx(int dp) {
        return (float) dp * this.getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is 6dp tall in total, centered vertically: it runs from 3dp above the middle
        // to 3dp below.
        float trackY = (float) this.getHeight() / 2.0F;
        float trackHeight = this.dpToPx(3);
        this.trackRect.set(0.0F, trackY - trackHeight, (float) this.getWidth(), trackY + trackHeight);
        // Built each frame from the current width, so the gradient always spans the full track
        // after a resize.
        Shader shader = new LinearGradient(0.0F, 0.0F, (float) this.getWidth(), 0.0F, hueColors, null, Shader.TileMode.CLAMP);
        this.fillPaint.setShader(shader);
        canvas.drawRoundRect(this.trackRect, this.dpToPx(3), this.dpToPx(3), this.fillPaint);
        this.fillPaint.setShader(null);
        // Example: hue 90 on a 720px-wide view puts the thumb center at 90 / 360 * 720 = 180px.
        float cx = this.hue / 360.0F * (float) this.getWidth();
        float cy = (float) this.getHeight() / 2.0F;
        float radius = this.dpToPx(7);
        canvas.drawCircle(cx, cy, radius, this.strokePaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Actions 0, 1 and 2 are down, up and move; any other action is consumed without changing
        // the hue.
        if (event.getAction() != 1 && event.getAction() != 0 && event.getAction() != 2) {
            return true;
        } else {
            // The width is floored at 1 so a zero-width view cannot divide by zero. Example: x 180
            // on a 720px view gives 0.25, so hue 90; touches left of 0 or past the width clamp to
            // 0 or 360.
            float progress = Math.max(0.0F, Math.min(1.0F, event.getX() / Math.max(1.0F, (float) this.getWidth())));
            this.hue = progress * 360.0F;
            // true once the finger is lifted
            boolean key = event.getAction() == 1;
            if (this.listener != null) {
                // The listener is cast, and its field j is used as the color plane; its hue is
                // written directly rather than through a callback on HueChangeListener.
                DanmakuColorPlaneView colorPlane = (DanmakuColorPlaneView) ((d_2) this.listener).j;
                colorPlane.hue = this.hue;
                colorPlane.notifyColorChanged(key);
                colorPlane.invalidate();
            }

            this.invalidate();
            return true;
        }
    }

    public void setHue(float h) {
        this.hue = Math.max(0.0F, Math.min(360.0F, h));
        this.invalidate();
    }

    public void setListener(HueChangeListener hueChangeListener) {
        listener = hueChangeListener;
    }
}
