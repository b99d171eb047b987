/*
 * Corner size given in dp that is converted to pixels through the density, whatever the
 * rectangle's size.
 */
package ui.shape;

import unit.Density;
import unit.Dp;

public final class DpCornerSize implements CornerSizeResolver {
    public final float size;

    public DpCornerSize(float size) {
        this.size = size;
    }

    @Override // ui.shape.CornerSizeResolver
    public final float resolve(long rectSize, Density density) {
        // rectSize is ignored, so every rectangle gets the same radius.
        return density.toPx(this.size);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DpCornerSize)) {
            return false;
        }
        float f = ((DpCornerSize) other).size;
        return Dp.areEqual(this.size, f);
    }

    public final int hashCode() {
        return Float.hashCode(this.size);
    }

    public final String toString() {
        // Size 4 prints as "CornerSize(size = 4.0.dp)".
        return "CornerSize(size = " + this.size + ".dp)";
    }
}
