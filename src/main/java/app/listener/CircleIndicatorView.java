/*
 * Draws the selected plain swatch of the color row: a ring in a fixed accent color around a filled
 * disc of the chosen color, with a gap between the two.
 */
package app.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class CircleIndicatorView extends View {
    public final Paint fillPaint = new Paint(1);
    public final Paint ringPaint = new Paint(1);
    public final int size;

    public CircleIndicatorView(Context ctx, int pureColor, int size) {
        super(ctx);
        this.size = size;
        this.fillPaint.setColor(pureColor);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.ringPaint.setColor(0xFF5B53F4);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        // Converts 1.5 dp by hand and truncates it to whole pixels. At density 2 this gives
        // (int)(3.0 + 0.5) = 3.
        this.ringPaint.setStrokeWidth((int)(1.5 * ctx.getResources().getDisplayMetrics().density + 0.5));
        this.setMinimumWidth(size);
        this.setMinimumHeight(size);
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = (float) size / 2, cy = (float) size / 2;
        // The ring is pulled in by half its stroke so its outer edge sits on the view bound. The
        // fill disc is 3 dp smaller, which leaves the visible gap inside the ring.
        float outerR = cx - ringPaint.getStrokeWidth() / 2f;
        float innerR = outerR - ViewUtils.dpToPx(getContext(), 3);
        canvas.drawCircle(cx, cy, outerR, ringPaint);
        canvas.drawCircle(cx, cy, innerR, fillPaint);
    }
}
