/*
 * Shrinks a side sheet's coplanar margin from startMargin to zero as an animation runs. On each
 * frame it interpolates between the two by the animated fraction and hands the value to
 * SideSheetMetrics.setCoplanarMargin together with behavior and params.
 */
package ui.sidesheet;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetMetrics;

import app.math.MathUtils;

public class MarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {  
    public final SideSheetBehavior behavior;  
    public final ViewGroup.MarginLayoutParams params;
    public final int startMargin;
    public final View contentView;

    public MarginAnimatorListener(SideSheetBehavior behavior,
                                  ViewGroup.MarginLayoutParams params,
                                  int startMargin,
                                  View contentView) {
        this.behavior = behavior;
        this.params = params;
        this.startMargin = startMargin;
        this.contentView = contentView;
    }

    @Override  
    public void onAnimationUpdate(ValueAnimator animation) {
        SideSheetMetrics.setCoplanarMargin(behavior, params,
                MathUtils.lerp(startMargin,
                        0, animation.getAnimatedFraction()));
        // Changing fields on params does not lay the view out again by itself, so a new layout
        // pass is requested to make the new margin visible.
        contentView.requestLayout();
    }
}
