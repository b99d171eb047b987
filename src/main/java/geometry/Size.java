/*
 * Reads back the two float halves of a packed long, and gives the smaller of their absolute
 * values.
 */
package geometry;

/**
 * A width and a height packed into one long: the width's float bits in the high 32 bits, the
 * height's in the low 32 bits.
 */
public final class Size {
    private Size() {
    }

    public static float width(long packedSize) {
        return Float.intBitsToFloat((int) (packedSize >> 32));
    }

    public static float height(long packedSize) {
        return Float.intBitsToFloat((int) (packedSize & 0xffffffffL));
    }

    /** The smaller of the absolute width and height. */
    public static float minDimension(long packedSize) {
        // Signs are dropped first: width -3 and height 2 give 2.
        return Math.min(Math.abs(width(packedSize)), Math.abs(height(packedSize)));
    }
}
