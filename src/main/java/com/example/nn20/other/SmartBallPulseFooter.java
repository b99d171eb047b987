/*
 * Draws three grey dots in the centre of the footer after its children are drawn. While loading,
 * each dot shrinks to half size and back on a cycle, a third of a cycle behind its neighbour. The
 * refresh layout drives the state: onStartAnimator starts the clock, onFinish stops it, and
 * setNoMoreData hides the dots. Every state change calls invalidate. During animation, each draw
 * requests the next one, so frames keep coming until onFinish clears the flag.
 */
package com.example.nn20.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The app's load-more footer: three balls that pulse one after another while loading.
 */
public class SmartBallPulseFooter extends SimpleComponent implements RefreshFooter {
    /**
     * Length of one full pulse in milliseconds. Each ball is offset by 750 / 3 = 250 ms.
     */
    private static final long PULSE_PERIOD = 750L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    /**
     * Set by onStartAnimator and cleared by onFinish. While true, dispatchDraw scales the balls
     * and keeps scheduling redraws.
     */
    private boolean animating;
    /**
     * Wall-clock time when loading began. Elapsed time is measured from here, so the first ball
     * starts at full size.
     */
    private long startTime;
    /**
     * When true, dispatchDraw returns before drawing any ball.
     */
    private boolean noMoreData;

    public SmartBallPulseFooter(@NonNull Context context) {
        this(context, null);
    }

    public SmartBallPulseFooter(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Sizes are in dp converted to pixels. At density 2, for example, the radius is 8 px, the
        // gap is 12 px and the minimum height is 120 px.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 6 * density;
        paint.setColor(Color.GRAY);
        setMinimumHeight((int) (60 * density));
        // A ViewGroup is marked as not drawing by default. Clearing that flag keeps it in the
        // normal drawing path, so the custom dots get painted.
        setWillNotDraw(false);
        // Translate makes the footer slide in with the content instead of being stretched.
        mSpinnerStyle = SpinnerStyle.Translate;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the dots appear on top of them.
        super.dispatchDraw(canvas);
        if (noMoreData) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Elapsed time is forced to 0 when idle. All balls then draw at full size and no redraw is
        // requested.
        long elapsed = animating ? System.currentTimeMillis() - startTime : 0;
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (animating) {
                // Each ball lags the previous one by a third of the period.
                double phase = ((elapsed + i * PULSE_PERIOD / 3) % PULSE_PERIOD) / (double) PULSE_PERIOD;
                // The absolute cosine runs from 1 at phase 0 down to 0 at phase 0.5 and back to 1,
                // so the scale stays within 0.5 to 1. At elapsed 0, ball 0 is at scale 1, and
                // balls 1 and 2 are at phases 1/3 and 2/3, both giving 0.75.
                scale = (float) (0.5 + 0.5 * Math.abs(Math.cos(Math.PI * phase)));
            }
            // i - 1 gives -1, 0 and 1, so the middle ball sits on the centre. Neighbouring centres
            // are 2 radii plus the gap apart, which is 14 dp.
            float x = centerX + (i - 1) * (2 * radius + spacing);
            canvas.drawCircle(x, centerY, radius * scale, paint);
        }
        if (animating) {
            // Requesting another draw from inside the draw produces a continuous animation until
            // onFinish sets animating to false.
            invalidate();
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // With two or more colours, the second one colours the dots. With one colour, that colour
        // is used. An empty array leaves the current colour.
        if (colors.length > 1) {
            paint.setColor(colors[1]);
        } else if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        animating = true;
        // Restarting the clock on every start means each loading cycle begins from the same phase.
        startTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        animating = false;
        invalidate();
        // 0 is the extra delay in milliseconds the layout waits before closing the footer, so it
        // closes right away.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning true tells the layout this footer handles the no-more-data state itself.
        this.noMoreData = noMoreData;
        invalidate();
        return true;
    }
}
