/*
 * Gives the view an oval outline over the centred square of its smaller side; kind is stored but
 * does not change the shape.
 */
package app.listener;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of a view clipped to a circle: the largest circle centred in the view (kind 0, the round
 * video preview).
 */
public final class CircleOutlineProvider extends ViewOutlineProvider {
    public final int kind;

    public CircleOutlineProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        int size = Math.min(width, height);
        // For example, a 200 x 100 view gives size 100, left 50 and top 0, so the circle spans 50
        // to 150 across.
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        outline.setOval(left, top, left + size, top + size);
    }
}
