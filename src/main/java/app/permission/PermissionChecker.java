/*
 * Abstract geometry for each edge of a side sheet, so the sheet's code runs the same whichever
 * side it is anchored to. Each subclass answers the position, margin, open-fraction, release and
 * fling questions for its own edge. The class holds no state, so every answer comes from the
 * arguments and the subclass.
 */
package app.permission;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The side sheet's edge delegate: the positions, margins and drag decisions that depend on which
 * edge (left or right) the sheet is anchored to. The sheet asks it where the sheet may move, where
 * it is hidden or collapsed, how far it is open, how to set its margin and whether a drag should
 * settle, hide or open it.
 */
public abstract class PermissionChecker {

    /** The margin on the anchored side. */
    public abstract int getMarginStart(ViewGroup.MarginLayoutParams layoutParams);

    /**
     * Partner of getMarginStart, read from the same layout params. Each subclass decides which
     * side it means.
     */
    public abstract int getMarginEnd(ViewGroup.MarginLayoutParams layoutParams);

    /** The parent's edge the sheet is anchored to. */
    public abstract int getParentEdge(CoordinatorLayout parent);

    /** The smallest left position the sheet may be dragged to. */
    public abstract int getMinPosition();

    /** The largest left position the sheet may be dragged to. */
    public abstract int getMaxPosition();

    /** The left position at which the sheet is out of sight. */
    public abstract int getHiddenPosition(View child);

    /** The sheet's inner edge when fully open. */
    public abstract int getInnerEdge();

    /**
     * Like the other positions, its value depends on the anchored edge, so each subclass computes
     * it.
     */
    public abstract int getCollapsedPosition();

    /** How far open the sheet is at this left position, 0 hidden to 1 open. */
    public abstract float getOffsetFraction(int childLeft);

    /**
     * Sets a margin in layoutParams to offset. Which side it changes is left to each edge
     * subclass.
     */
    public abstract void setMargin(ViewGroup.MarginLayoutParams layoutParams, int offset);

    /** Sets the margin that keeps a coplanar view beside the sheet at this left position. */
    public abstract void applyMarginForPosition(ViewGroup.MarginLayoutParams layoutParams, int childLeft, int marginDiff);

    /** Whether a release at this velocity moves the sheet far enough to settle elsewhere. */
    public abstract boolean shouldSettle(View child, float velocity);

    /** Whether a released sheet is closer to hidden than to open. */
    public abstract boolean shouldHide(View child);

    /** Whether a fling at this horizontal velocity opens the sheet. */
    public abstract boolean isFlingOpening(float xVelocity);

    /** Whether a fling is mainly horizontal and fast enough to count. */
    public abstract boolean isFlingHorizontal(float xVelocity, float yVelocity);

    /** The direction the sheet slides in from. */
    public abstract int getSlideDirection();
}
