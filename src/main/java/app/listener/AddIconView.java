/*
 * Draws the grey plus sign used by the add button at the end of the color row: two round-capped 2
 * dp strokes crossing at the centre of a square of the given size.
 */
package app.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class AddIconView extends View {
    public final Paint strokePaint = new Paint(1);
    public final int size;

    public AddIconView(Context context, int size) {
        super(context);
        this.size = size;
        this.strokePaint.setColor(0xFF7D7D7D);
        this.strokePaint.setStrokeWidth(ViewUtils.dpToPx(context, 2));
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.setMinimumWidth(size);
        this.setMinimumHeight(size);
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Coordinates come from size, not the laid-out width. Each arm reaches half the radius
        // from the centre, so with size 32 both lines run from 8 to 24.
        float cr = (float) size / 2;
        float lr = cr * 0.5f;
        canvas.drawLine(cr - lr, cr, cr + lr, cr, strokePaint);
        canvas.drawLine(cr, cr - lr, cr, cr + lr, strokePaint);
    }
}
