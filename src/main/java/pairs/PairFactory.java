/*
 * A static helper around the IntPair constructor; both arguments go in unchanged, in order.
 */
package pairs;

import core.functional.IntPair;

/** Builds the key/value pairs that MapBuilder.of turns into a map. */
public final class PairFactory {
    private PairFactory() {
    }

    public static IntPair createPair(Object first, Object second) {
        return new IntPair(first, second);
    }
}
