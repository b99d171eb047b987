/*
 * Shared default ShapeCorners whose four corners all use one 50 percent corner size.
 */
package ui.shape;

public abstract class CornerSizes {
    public static final ShapeCorners defaultCorner;

    static {
        PercentCornerSize rsize = new PercentCornerSize(50);
        ShapeCorners rpad = new ShapeCorners(rsize, rsize, rsize, rsize);
        defaultCorner = rpad;
    }
}
