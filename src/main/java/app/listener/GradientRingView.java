/*
 * Draws the special multi-color swatch: a disc filled with a sweep gradient of
 * ViewUtils.GRADIENT_COLORS, outlined by a 1 dp ring whose color depends on whether the swatch is
 * selected.
 */
package app.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.View;

public final class GradientRingView extends View {
    public final Paint fillPaint = new Paint(1);
    public final Paint ringPaint = new Paint(1);

    public GradientRingView(Context ctx, int size, boolean isSelected) {
        super(ctx);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(ViewUtils.dpToPx(ctx, 1));
        this.ringPaint.setColor(isSelected ? 0xFF5B53F4 : 0xFFE5E5EA);
        this.setMinimumWidth(size);
        this.setMinimumHeight(size);
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unlike the other swatches, this one sizes itself from the laid-out width and height,
        // taking the smaller so the circle fits. The size argument only sets the minimum.
        int w = getWidth(), h = getHeight();
        float cr = Math.min(w, h) / 2f;
        // A new shader centred on the disc is built on every draw. Null positions spread the
        // colors evenly around the circle.
        SweepGradient sg = new SweepGradient(cr, cr, ViewUtils.GRADIENT_COLORS, null);
        fillPaint.setShader(sg);
        canvas.drawCircle(cr, cr, cr, fillPaint);
        fillPaint.setShader(null);
        canvas.drawCircle(cr, cr, cr - ringPaint.getStrokeWidth() / 2f, ringPaint);
    }
}
