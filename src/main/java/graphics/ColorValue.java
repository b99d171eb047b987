/*
 * An immutable holder for one colour packed as a long.
 */
package graphics;

/** A resolved colour value (packed as a long). */
public final class ColorValue {
    public final long value;

    public ColorValue(long value) {
        this.value = value;
    }
}
