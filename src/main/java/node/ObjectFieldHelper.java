/*
 * Does one lookup in the node's locals and returns the result unchanged, with no default or
 * conversion.
 */
package node;

import colors.ColorNode;

/** Reads what a node's surroundings provide under a key (null when nothing is provided). */
public final class ObjectFieldHelper {
    private ObjectFieldHelper() {
    }

    public static Object readLocal(ColorNode node, Object local) {
        return node.locals.get(local);
    }
}
