/*
 * Immutable holder of one packed long colour for a selection or highlight.
 */
package colors;

/** The colour a text selection / highlight set provides; 16 means none is set. */
public final class ColorSet {
    public final long color;

    public ColorSet(long color) {
        this.color = color;
    }
}
