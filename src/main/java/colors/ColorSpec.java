/*
 * Immutable holder of a text style's colour as one packed long.
 */
package colors;

/** A text style's colour; 16 (Color.Unspecified's value) means none is set. */
public final class ColorSpec {
    public final long color;

    public ColorSpec(long color) {
        this.color = color;
    }
}
