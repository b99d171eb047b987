package com.google.android.material.sidesheet;

/**
 * The sizes a SideSheetBehavior measured at its last layout, for the app's side-sheet edge helper
 * (ui.sidesheet.SideSheetEdgeHelper): the behavior keeps them package-private.
 */
public final class SideSheetMetrics {
    private SideSheetMetrics() {
    }

    /** The sheet's width. */
    public static int childWidth(SideSheetBehavior<?> behavior) {
        return behavior.getChildWidth();
    }

    /** The parent's width. */
    public static int parentWidth(SideSheetBehavior<?> behavior) {
        return behavior.getParentWidth();
    }

    /** The parent's edge on the sheet's inner side. */
    public static int parentInnerEdge(SideSheetBehavior<?> behavior) {
        return behavior.getParentInnerEdge();
    }

    /** The sheet's margin on its inner side. */
    public static int innerMargin(SideSheetBehavior<?> behavior) {
        return behavior.getInnerMargin();
    }
}
