// Stand-in for ShapeView's ShapeDrawableBuilder (com.hjq:shapeview, not served here): builds a view's rounded, state-aware background.
package com.hjq.shape.builder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Holds a view's shape settings and turns them into its background with b(). The one-letter
 * fields are the names the app's callers use:
 * e the fill colour, f the fill colour while pressed (null: e), o the fill gradient colours
 * (null: plain fill), t the fill colour while disabled (null: e), z the disabled gradient colours
 * (null: plain fill).
 */
public class ShapeDrawableBuilder {
    private final View view;

    public int e;
    public Integer f;
    public int[] o;
    public Integer t;
    public int[] z;

    /** Corner radius in px. */
    public float radius;
    /** Border width in px (0: none) and colour. */
    public int strokeWidth;
    public int strokeColor;

    public ShapeDrawableBuilder(View view) {
        this.view = view;
    }

    /** Builds the background from the fields and sets it on the view. */
    public void b() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled},
                shape(t != null ? t : e, z != null ? z : (t != null ? null : o)));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(f != null ? f : e, f != null ? null : o));
        states.addState(new int[]{}, shape(e, o));
        view.setBackground(states);
    }

    private Drawable shape(int color, int[] gradient) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        if (gradient != null && gradient.length >= 2) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(gradient);
        } else {
            drawable.setColor(color);
        }
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
