/*
 * Corner size given as a percent of the value Size.minDimension returns for the rectangle, checked
 * against the range 0 to 100 at construction.
 */
package ui.shape;

import geometry.Size;

import unit.Density;

public final class PercentCornerSize implements CornerSizeResolver {
    public final float percent;

    public PercentCornerSize(float percent) {
        this.percent = percent;
        // Both bounds are inclusive, so 0 and 100 are accepted.
        if (percent < 0.0f || percent > 100.0f) {
            throw new IllegalArgumentException("The percent should be in the range of [0, 100]");
        }
    }

    @Override // ui.shape.CornerSizeResolver
    public final float resolve(long rectSize, Density density) {
        // Scales that value by percent / 100 without using density: 50 percent of 80 gives 40.
        float minDimension = Size.minDimension(rectSize);
        return this.percent / 100.0f * minDimension;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PercentCornerSize)) {
            return false;
        }
        // Float.compare treats 0.0 and -0.0 as different and NaN as equal to itself, which matches
        // Float.hashCode.
        return Float.compare(this.percent, ((PercentCornerSize) other).percent) == 0;
    }

    public final int hashCode() {
        return Float.hashCode(this.percent);
    }

    public final String toString() {
        return "CornerSize(size = " + this.percent + "%)";
    }
}
