/*
 * A static-only holder; Float.compare also treats 0f and -0f as unequal, unlike ==.
 */
package unit;

/** Sizes in density-independent pixels, kept as floats. */
public final class Dp {
    private Dp() {
    }

    /** Whether two dp values are the same (NaN equals NaN). */
    public static boolean areEqual(float first, float second) {
        return Float.compare(first, second) == 0;
    }
}
