/*
 * A distinct identity key object; the private constructor keeps the class from being instantiated.
 */
package colors;

/** The key under which a colour node's surroundings provide the content colour (a ColorValue). */
public final class ContentColorLocal {
    public static final Object LOCAL = new Object();

    private ContentColorLocal() {
    }
}
