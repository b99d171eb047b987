/*
 * Turns IntPair varargs into a LinkedHashMap presized by mapCapacity, so entries keep their order
 * and filling never resizes the table.
 */
package collections;

import core.functional.IntPair;
import java.util.LinkedHashMap;
import java.util.Map;

/** Builds insertion-ordered maps from pairs, sized so that they never rehash while filled. */
public final class MapBuilder {
    private static final int MAX_POWER_OF_TWO = 1 << 30;

    private MapBuilder() {
    }

    /** A map holding the pairs in the given order; a later pair with the same key replaces the earlier value. */
    public static Map<Object, Object> of(IntPair... pairs) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>(mapCapacity(pairs.length));
        for (IntPair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /** The initial capacity a hash map needs to hold expectedSize entries under the default load factor. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            // A negative size is returned as it is, so the LinkedHashMap constructor rejects it
            // with IllegalArgumentException.
            return expectedSize;
        }
        if (expectedSize < 3) {
            // Small sizes get one spare slot: 2 gives 3.
            return expectedSize + 1;
        }
        if (expectedSize < MAX_POWER_OF_TWO) {
            // Dividing by the 0.75 load factor keeps the count under the resize threshold: 10
            // gives (int)(13.33 + 1) = 14, which the map rounds up to 16 with a threshold of 12.
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        // From 2^30 upward the division would pass the int range, so the largest int is returned
        // instead.
        return Integer.MAX_VALUE;
    }
}
