/*
 * A unique Object used only as an identity key; the class cannot be instantiated.
 */
package colors;

/** The key under which a colour node's surroundings provide a ColorSet. */
public final class ColorSetLocal {
    public static final Object LOCAL = new Object();

    private ColorSetLocal() {
    }
}
