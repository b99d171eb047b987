/*
 * Orders two objects either through SurfaceSorter's sort lambda or by a chain of selector
 * functions, with the mode fixed at construction choosing which.
 */
package androidx.camera.core.internal.compat.workaround;

import androidx.camera.core.impl.SessionConfig;

import java.util.Comparator;

import androidx.camera.core.processing.LibrarySteps;

import kotlin.comparisons.ComparisonsKt;

import kotlin.jvm.functions.Function1;

/**
 * mode 0 expects a SurfaceSorter in comparators; any other mode expects an array of selectors (Function1).
 */
public final class a_2 implements Comparator {
    /**
     * The comparators object is not checked against the mode; in the default mode, a value that is
     * not a Function1 array fails with ClassCastException at the first compare.
     */
    public a_2(Object comparators, int mode) {
        this.mode = mode;
        this.comparators = comparators;
    }

    @Override // java.util.Comparator
    public final int compare(Object arg1, Object arg2) {
        switch (this.mode) {
            case 0:
                // Mode 0 uses the stored object as the receiver of SurfaceSorter's lambda, and the
                // Integer result is unboxed on return.
                return (Integer) LibrarySteps.call(SurfaceSorter.class, "lambda$sort$0", this.comparators,
                        new Class[]{SessionConfig.OutputConfig.class, SessionConfig.OutputConfig.class}, arg1, arg2);
            default:
                // First selector that tells the two apart decides the order.
                int result = 0;
                for (Function1 selector : (Function1[]) this.comparators) {
                    // Kotlin's compareValues places null before any non-null value. With selectors
                    // [size, name], items of size 2 and 3 give a negative result at once, while
                    // equal sizes fall through to the name selector.
                    result = ComparisonsKt.compareValues((Comparable) selector.invoke(arg1), (Comparable) selector.invoke(arg2));
                    if (result != 0)
                        break;
                }
                // An empty selector array leaves result at 0, so every pair compares equal.
                return result;
        }
    }

    public final Object comparators;
    public final int mode;
}
