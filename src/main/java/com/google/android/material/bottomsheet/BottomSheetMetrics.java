/*
 * Lives in the material bottomsheet package so it can read BottomSheetBehavior's package-private
 * viewRef field directly and hand it to code outside that package.
 */
package com.google.android.material.bottomsheet;

import java.lang.ref.Reference;

/** The sheet view of a BottomSheetBehavior (kept package-private by the behavior), for app.core.SheetSettler. */
public final class BottomSheetMetrics {
    private BottomSheetMetrics() {
    }

    /** The sheet view, weakly held (null before the first layout). */
    public static Reference<?> viewRef(BottomSheetBehavior<?> behavior) {
        return behavior.viewRef;
    }
}
