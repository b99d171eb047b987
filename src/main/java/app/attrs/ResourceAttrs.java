/*
 * Exposes one static array of five integer attribute ids.
 */
package app.attrs;

public abstract class ResourceAttrs {
    public static final int[] attributeIds = {16843071, 16843072, 2130969141, 2130969142, 2130969545};

}
