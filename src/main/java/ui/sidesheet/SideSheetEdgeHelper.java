/*
 * Answers the edge-dependent geometry a side sheet needs for dragging, settling and margins,
 * switching most answers on side. Positions are derived from SideSheetMetrics values read from
 * behavior (child width, parent width, inner margin, parent inner edge), so they follow those
 * values as they change. getOffsetFraction, shouldHide and getCollapsedPosition build on
 * getMinPosition and getMaxPosition. The margin methods read or write leftMargin or rightMargin of
 * the params they are given.
 */
package ui.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetMetrics;

import app.permission.PermissionChecker;

public final class SideSheetEdgeHelper extends PermissionChecker {

    // 0 for a sheet anchored to the left edge, any other value for the right edge
    public final  int  side;
    public final SideSheetBehavior behavior;

    public SideSheetEdgeHelper(@NonNull  SideSheetBehavior behavior,  int side) {
        this.side = side;
        this.behavior = behavior;
    }

    @Override
    public int getMarginStart(@NonNull ViewGroup.MarginLayoutParams layoutParams) {
        return side == 0 ? layoutParams.leftMargin : layoutParams.rightMargin;  
    }

    @Override  
    public int getMarginEnd(@NonNull ViewGroup.MarginLayoutParams layoutParams) {
        return side == 0 ? layoutParams.leftMargin : layoutParams.rightMargin;  
    }

    @Override
    public int getParentEdge(@NonNull CoordinatorLayout parent) {  
        return side == 0 ? parent.getLeft() : parent.getRight();  
    }

    @Override  
    public int getMinPosition() {
        switch (side) {
            case 0:
                // For the left edge the minimum lies wholly off-screen: with a child width of 300
                // and an inner margin of 16 it is -316.
                return -SideSheetMetrics.childWidth(behavior) - SideSheetMetrics.innerMargin(behavior);

            default:
                return SideSheetMetrics.parentWidth(behavior);
        }
    }

    @Override  
    public int getMaxPosition() {
        switch (side) {
            case 0:
                // Clamped at 0, so a negative parent inner edge never gives a negative maximum.
                return Math.max(0, SideSheetMetrics.parentInnerEdge(behavior) + SideSheetMetrics.innerMargin(behavior));

            default:
                // With a parent width of 1080, a child width of 300 and an inner margin of 16 the
                // maximum is 764; a child wider than the space clamps it to 0.
                return Math.max(0, SideSheetMetrics.parentWidth(behavior) - SideSheetMetrics.childWidth(behavior) - SideSheetMetrics.innerMargin(behavior));
        }
    }

    @Override  
    public int getHiddenPosition(@NonNull View child) {
        switch (side) {
            case 0:
                return child.getRight() + SideSheetMetrics.innerMargin(behavior);

            default:
                return child.getLeft() - SideSheetMetrics.innerMargin(behavior);
        }
    }

    @Override  
    public int getInnerEdge() {
        switch (side) {
            case 0:
                return SideSheetMetrics.innerMargin(behavior);

            default:
                return SideSheetMetrics.parentWidth(behavior);
        }
    }

    @Override  
    public int getCollapsedPosition() {
        switch (side) {
            case 0:
                return -SideSheetMetrics.childWidth(behavior);

            default:
                // On the right edge the collapsed position equals the maximum position.
                return getMaxPosition();
        }
    }

    @Override  
    public float getOffsetFraction(int childLeft) {
        if (side == 0) {  
            float hiddenPos = getMinPosition();  
            // hiddenPos is a float, so the division is not truncated: with a minimum of -316 and a
            // maximum of 0, childLeft -158 gives 0.5.
            return (childLeft - hiddenPos) / (getMaxPosition() - hiddenPos);  
        } else {  
            float expandedPos = SideSheetMetrics.parentWidth(behavior);  
            // Measured back from the parent width: with a width of 1080 and a maximum of 764,
            // childLeft 922 gives (1080-922)/(1080-764) = 0.5.
            return (expandedPos - childLeft) / (expandedPos - getMaxPosition());  
        }
    }

    @Override  
    public void setMargin(@NonNull ViewGroup.MarginLayoutParams layoutParams, int offset) {
        if (side == 0) {
            layoutParams.leftMargin = offset;
        } else {
            layoutParams.rightMargin = offset;
        }
    }

    @Override  
    public void applyMarginForPosition(@NonNull ViewGroup.MarginLayoutParams layoutParams, int childLeft, int marginDiff) {
        if (side == 0) {
            if (childLeft <= SideSheetMetrics.parentWidth(behavior)) {
                layoutParams.leftMargin = marginDiff;
            }
        } else {
            int expandedPosition = SideSheetMetrics.parentWidth(behavior);
            if (childLeft <= expandedPosition) {
                // For a parent width of 1080 and childLeft 780 the right margin becomes 300. A
                // childLeft past the parent width leaves the margin untouched.
                layoutParams.rightMargin = expandedPosition - childLeft;
            }
        }
    }

    @Override  
    public boolean shouldSettle(@NonNull View child, float velocity) {
        // Velocity scaled by the hide friction is added to the edge coordinate, and only the
        // magnitude is compared, so a sign alone cannot make the result false.
        float position = Math.abs(velocity * behavior.getHideFriction() +
                (side == 0 ? child.getLeft() : child.getRight()));
        return position > 0.5F;
    }

    @Override  
    public boolean shouldHide(@NonNull View child) {
        // Integer midpoints: on the left, a minimum of -316 and a maximum of 0 hide the sheet once
        // its right edge is below 158; on the right, (1080+764)/2 hides it once its left edge
        // passes 922.
        return side == 0
                ? child.getRight() < (getMaxPosition() - getMinPosition()) / 2
                : child.getLeft() > (SideSheetMetrics.parentWidth(behavior) + getMaxPosition()) / 2;
    }

    @Override  
    public boolean isFlingOpening(float xVelocity) {
        // Opening means moving toward the parent's interior: rightward for a left sheet, leftward
        // for a right sheet.
        return side == 0 ? xVelocity > 0 : xVelocity < 0;
    }

    @Override  
    public boolean isFlingHorizontal(float xVelocity, float yVelocity) {
        // A fling counts as horizontal only when the x speed beats the y speed and also exceeds
        // 500, whichever way it points.
        return Math.abs(xVelocity) > Math.abs(yVelocity) && Math.abs(xVelocity) > 500;
    }

    @Override  
    public int getSlideDirection() {
        return side == 0 ? 1 : 0;
    }
}
