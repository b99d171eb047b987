/*
 * Keeps four resolvers fixed at construction without checks, so a null is stored as given; callers
 * must pass them in the constructor's order: top start, top end, bottom end, bottom start.
 */
package ui.shape;

/** A rounded shape's four corner sizes, from the top start corner clockwise. */
public final class ShapeCorners {
    public final CornerSizeResolver topStart;
    public final CornerSizeResolver topEnd;
    public final CornerSizeResolver bottomEnd;
    public final CornerSizeResolver bottomStart;

    public ShapeCorners(CornerSizeResolver topStart, CornerSizeResolver topEnd, CornerSizeResolver bottomEnd,
            CornerSizeResolver bottomStart) {
        this.topStart = topStart;
        this.topEnd = topEnd;
        this.bottomEnd = bottomEnd;
        this.bottomStart = bottomStart;
    }
}
