/*
 * Gives an initial capacity hint for an iterable: a Collection's exact size, else a fixed 10.
 */
package collections;

import java.util.Collection;

/** Size hints for iterables. */
public final class CollectionUtils {
    private static final int DEFAULT_SIZE = 10;

    private CollectionUtils() {
    }

    /** The collection's size, or 10 for an iterable whose size is not known without walking it. */
    public static int sizeOrDefault(Iterable<?> iterable) {
        // A plain Iterable is never walked, so a lazy or one-shot iterable is not consumed.
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : DEFAULT_SIZE;
    }
}
