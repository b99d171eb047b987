/*
 * An immutable pair of strings, set once in the constructor. Nothing here checks either one for
 * null.
 */
package app.model;

/** A post tag: the label shown on its chip and the id that the post list is filtered by ("" for all). */
public final class TagData {
    public final String name;
    public final String id;

    public TagData(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
