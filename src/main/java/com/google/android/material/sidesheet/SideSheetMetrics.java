/*
 * Exposes parts of SideSheetBehavior to code outside the material library. The size getters call
 * the behavior's own methods, which are reachable because this class shares its package. viewRef
 * and sheetDelegate are read by reflection through read() instead, which looks the field up by
 * name on every call.
 */
package com.google.android.material.sidesheet;

import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.reflect.Field;

/**
 * What the app's side-sheet pieces (ui.sidesheet, app.core.SheetSettler) read of a
 * SideSheetBehavior that the behavior keeps to itself: the sizes it measured at its last layout,
 * its sheet view and its edge delegate.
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

    /** The sheet view, weakly held (null before the first layout). */
    public static Reference<?> viewRef(SideSheetBehavior<?> behavior) {
        return (Reference<?>) read(behavior, "viewRef");
    }

    /** Sets the margin of the view beside the sheet on the sheet's side, as the sheet's edge delegate does. */
    public static void setCoplanarMargin(SideSheetBehavior<?> behavior, ViewGroup.MarginLayoutParams params, int margin) {
        // A null delegate is skipped, so the margin stays unchanged when the behavior has none.
        SheetDelegate delegate = (SheetDelegate) read(behavior, "sheetDelegate");
        if (delegate != null) {
            delegate.updateCoplanarSiblingAdjacentMargin(params, margin);
        }
    }

    private static Object read(SideSheetBehavior<?> behavior, String name) {
        try {
            // getDeclaredField finds only fields declared on SideSheetBehavior itself, not ones
            // inherited from a superclass.
            Field field = SideSheetBehavior.class.getDeclaredField(name);
            // Needed because the field is not accessible from here; without it, get() throws
            // IllegalAccessException.
            field.setAccessible(true);
            return field.get(behavior);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field surfaces as an unchecked error, not as a null result.
            throw new IllegalStateException("No field " + name + " in SideSheetBehavior", e);
        }
    }
}
