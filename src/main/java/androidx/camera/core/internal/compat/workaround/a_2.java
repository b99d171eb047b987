package androidx.camera.core.internal.compat.workaround;

import androidx.camera.core.impl.SessionConfig;

import java.util.Comparator;

import p6.ComparisonUtils;

import pf.Selector;

/**
 * mode 0 expects a SurfaceSorter in comparators; any other mode expects a Selector array.
 */
public final class a_2 implements Comparator {
    public a_2(Object comparators, int mode) {
        this.mode = mode;
        this.comparators = comparators;
    }

    @Override // java.util.Comparator
    public final int compare(Object arg1, Object arg2) {
        switch (this.mode) {
            case 0:
                return SurfaceSorter.a((SurfaceSorter) this.comparators, (SessionConfig.OutputConfig) arg1,
                        (SessionConfig.OutputConfig) arg2);
            default:
                // First selector that tells the two apart decides the order.
                int result = 0;
                // An empty selector array leaves result at 0, so every pair compares as equal.
                for (Selector selector : (Selector[]) this.comparators) {
                    // Each selector must return a Comparable for both arguments, otherwise the
                    // cast throws.
                    result = ComparisonUtils.compareValues((Comparable) selector.invoke(arg1), (Comparable) selector.invoke(arg2));
                    if (result != 0)
                        break;
                }
                return result;
        }
    }

    public final Object comparators;
    public final int mode;
}
