/*
 * Holds fixed integer-to-integer code tables, each paired with a reverse table from invertMap, so
 * a code can be translated in either direction. Each table is built by MapBuilder.of from pairs
 * and stored as Object, so it must be cast to a raw Map before it is inverted or read. Static
 * fields initialize in textual order, so every table is declared above the inverse that reads it,
 * and an exception in any builder, cast or inversion aborts class initialization. getOrZero gives
 * keyed access to tableThree, and invertMap is the routine every inverse shares.
 */
package tables;

import collections.CollectionUtils;
import collections.MapBuilder;
import pairs.PairFactory;
import core.functional.IntPair;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Declared abstract and holding only static members, so it is reached statically and never
 * instantiated itself.
 */
public abstract class CodeTables {

    /**
     * Four public constants fixed at null; any code that dereferences them gets a
     * NullPointerException.
     */
    public static final Object placeholderN = null;
    public static final Object placeholderM = null;
    public static final Object placeholderL = null;
    public static final Object placeholderC = null;

    /**
     * Insertion starts with 5 and ends with 6; the inverse is still the identity, since every pair
     * maps a code to itself.
     */
    public static final Object tableOne = MapBuilder.of(
            new IntPair(5, 5), new IntPair(1, 1), new IntPair(2, 2),
            new IntPair(3, 3), new IntPair(4, 4), new IntPair(6, 6)
    );
    /**
     * The cast to raw Map is needed because the table field is typed Object; if MapBuilder.of
     * returned something that is not a Map, this cast would throw during class initialization.
     */
    public static final LinkedHashMap<Integer, Integer> inverseTableOne = invertMap((Map) tableOne);

    public static final Object tableTwo = MapBuilder.of(
            new IntPair(1, 1), new IntPair(2, 2),
            new IntPair(3, 3), new IntPair(4, 4)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableTwo = invertMap((Map) tableTwo);

    /**
     * Keys run from 0 to 83 with gaps, for example 1, 3, 6 and 7 are absent, and values cover 1 to
     * 61 with no repeats. So the inverse loses no entries, and 0 never appears as a value, which
     * getOrZero relies on.
     */
    public static final Object tableThree = MapBuilder.of(
            new IntPair(0, 58), new IntPair(2, 1), new IntPair(4, 2),
            new IntPair(5, 3), new IntPair(8, 4), new IntPair(9, 5),
            new IntPair(10, 6), new IntPair(11, 7), new IntPair(13, 8),
            new IntPair(14, 9), new IntPair(16, 10), new IntPair(25, 60),
            new IntPair(26, 11), new IntPair(27, 12), new IntPair(28, 13),
            new IntPair(29, 14), new IntPair(31, 15), new IntPair(32, 16),
            new IntPair(33, 17), new IntPair(34, 18), new IntPair(35, 19),
            new IntPair(36, 20), new IntPair(37, 21), new IntPair(38, 22),
            new IntPair(39, 23), new IntPair(44, 24), new IntPair(46, 25),
            new IntPair(47, 26), new IntPair(48, 27), new IntPair(50, 28),
            new IntPair(51, 29), new IntPair(52, 30), new IntPair(53, 31),
            new IntPair(54, 61), new IntPair(55, 32), new IntPair(56, 33),
            new IntPair(57, 34), new IntPair(58, 35), new IntPair(59, 36),
            new IntPair(60, 37), new IntPair(61, 38), new IntPair(62, 39),
            new IntPair(63, 40), new IntPair(64, 41), new IntPair(65, 42),
            new IntPair(66, 43), new IntPair(68, 44), new IntPair(69, 59),
            new IntPair(70, 45), new IntPair(71, 46), new IntPair(72, 47),
            new IntPair(73, 48), new IntPair(74, 49), new IntPair(75, 50),
            new IntPair(76, 51), new IntPair(78, 52), new IntPair(79, 53),
            new IntPair(80, 54), new IntPair(81, 55), new IntPair(82, 56),
            new IntPair(83, 57)
    );
    /**
     * Reverse of tableThree, for example 58 maps back to 0, 1 to 2, and 60 to 25.
     */
    public static final LinkedHashMap<Integer, Integer> inverseTableThree = invertMap((Map) tableThree);

    public static final Object tableFour = MapBuilder.of(
            new IntPair(1, 1), new IntPair(2, 2),
            new IntPair(3, 3), new IntPair(4, 4)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableFour = invertMap((Map) tableFour);

    public static final Object tableFive = MapBuilder.of(
            new IntPair(1, 1), new IntPair(2, 2),
            new IntPair(3, 3), new IntPair(4, 4), new IntPair(5, 5)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableFive = invertMap((Map) tableFive);

    public static final Object tableSix = MapBuilder.of(
            new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableSix = invertMap((Map) tableSix);

    public static final Object tableSeven = MapBuilder.of(
            new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3),
            new IntPair(4, 4), new IntPair(5, 5), new IntPair(6, 6),
            new IntPair(7, 7), new IntPair(8, 8), new IntPair(9, 9),
            new IntPair(10, 10)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableSeven = invertMap((Map) tableSeven);

    public static final Object tableEight = MapBuilder.of(
            new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3),
            new IntPair(4, 4)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableEight = invertMap((Map) tableEight);

    /**
     * The 0 pair comes last, so the inverse also holds 0 after 1, 2 and 3.
     */
    public static final Object tableNine = MapBuilder.of(
            new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3),
            new IntPair(0, 0)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableNine = invertMap((Map) tableNine);

    /**
     * Mixes an IntPair-built literal with PairFactory.createPair in one call, so MapBuilder.of
     * must accept both pair kinds.
     */
    public static final Object tableTen = MapBuilder.of(
            new IntPair(1, 1), new IntPair(2, 2), PairFactory.createPair(3, 3)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableTen = invertMap((Map) tableTen);

    public static final Object tableEleven = MapBuilder.of(
            PairFactory.createPair(1, 1), PairFactory.createPair(2, 2)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableEleven = invertMap((Map) tableEleven);

    public static final Object tableTwelve = MapBuilder.of(
            PairFactory.createPair(1, 1), PairFactory.createPair(2, 2), PairFactory.createPair(3, 3)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableTwelve = invertMap((Map) tableTwelve);

    public static final Object tableThirteen = MapBuilder.of(
            PairFactory.createPair(1, 1), PairFactory.createPair(2, 2), PairFactory.createPair(3, 3),
            PairFactory.createPair(4, 4), PairFactory.createPair(5, 5), PairFactory.createPair(6, 6)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableThirteen = invertMap((Map) tableThirteen);

    public static final Object tableFourteen = MapBuilder.of(
            PairFactory.createPair(1, 1), PairFactory.createPair(2, 2),
            PairFactory.createPair(3, 3), PairFactory.createPair(4, 4)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableFourteen = invertMap((Map) tableFourteen);

    /**
     * Built from an inline map with no named forward table, so only the reverse direction is kept;
     * no cast is needed because the MapBuilder.of result is passed straight to invertMap.
     */
    public static final LinkedHashMap<Integer, Integer> inverseTableFifteen = invertMap(MapBuilder.of(
            PairFactory.createPair(0, 0), PairFactory.createPair(1, 1), PairFactory.createPair(2, 2),
            PairFactory.createPair(3, 3), PairFactory.createPair(4, 4), PairFactory.createPair(5, 5)
    ));

    public static final Object tableSixteen = MapBuilder.of(
            PairFactory.createPair(1, 1), PairFactory.createPair(2, 2), PairFactory.createPair(3, 3),
            PairFactory.createPair(4, 4), PairFactory.createPair(5, 5), PairFactory.createPair(6, 6),
            PairFactory.createPair(7, 7)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableSixteen = invertMap((Map) tableSixteen);

    /**
     * Not an identity, for example 4 maps to 1, 24 to 62 and 67 to 65, so its inverse gives 1 back
     * as 4 and 62 as 24.
     */
    public static final Object tableSeventeen = MapBuilder.of(
            PairFactory.createPair(1, 26), PairFactory.createPair(2, 27), PairFactory.createPair(3, 28),
            PairFactory.createPair(4, 1), PairFactory.createPair(5, 29), PairFactory.createPair(6, 2),
            PairFactory.createPair(7, 3), PairFactory.createPair(8, 4), PairFactory.createPair(9, 30),
            PairFactory.createPair(10, 31), PairFactory.createPair(11, 32), PairFactory.createPair(12, 33),
            PairFactory.createPair(13, 5), PairFactory.createPair(14, 6), PairFactory.createPair(15, 7),
            PairFactory.createPair(16, 8), PairFactory.createPair(17, 34), PairFactory.createPair(18, 9),
            PairFactory.createPair(19, 10), PairFactory.createPair(20, 11), PairFactory.createPair(21, 12),
            PairFactory.createPair(22, 13), PairFactory.createPair(23, 35), PairFactory.createPair(24, 62),
            PairFactory.createPair(25, 36), PairFactory.createPair(26, 37), PairFactory.createPair(27, 38),
            PairFactory.createPair(28, 39), PairFactory.createPair(29, 40), PairFactory.createPair(30, 41),
            PairFactory.createPair(31, 42), PairFactory.createPair(32, 43), PairFactory.createPair(33, 44),
            PairFactory.createPair(34, 45), PairFactory.createPair(35, 46), PairFactory.createPair(36, 47),
            PairFactory.createPair(37, 48), PairFactory.createPair(38, 64), PairFactory.createPair(39, 67),
            PairFactory.createPair(40, 14), PairFactory.createPair(41, 49), PairFactory.createPair(42, 50),
            PairFactory.createPair(43, 51), PairFactory.createPair(44, 66), PairFactory.createPair(45, 15),
            PairFactory.createPair(46, 16), PairFactory.createPair(47, 17), PairFactory.createPair(48, 52),
            PairFactory.createPair(49, 53), PairFactory.createPair(50, 54), PairFactory.createPair(51, 55),
            PairFactory.createPair(52, 18), PairFactory.createPair(53, 19), PairFactory.createPair(54, 20),
            PairFactory.createPair(55, 57), PairFactory.createPair(56, 58), PairFactory.createPair(57, 59),
            PairFactory.createPair(58, 56), PairFactory.createPair(59, 60), PairFactory.createPair(60, 21),
            PairFactory.createPair(61, 61), PairFactory.createPair(62, 22), PairFactory.createPair(63, 23),
            PairFactory.createPair(64, 24), PairFactory.createPair(65, 63), PairFactory.createPair(66, 25),
            PairFactory.createPair(67, 65)
    );
    public static final LinkedHashMap<Integer, Integer> inverseTableSeventeen = invertMap((Map) tableSeventeen);

    /**
     * A shifted table: 2 maps to 3, 3 to 4, 4 to 5 and 5 to 6, while 1 stays 1.
     */
    public static final Object tableEighteen = MapBuilder.of(
            PairFactory.createPair(2, 3), PairFactory.createPair(1, 1), PairFactory.createPair(4, 5),
            PairFactory.createPair(3, 4), PairFactory.createPair(5, 6)
    );
    /**
     * Reverse of the shift: 3 back to 2, 5 back to 4, 6 back to 5, and 1 to 1.
     */
    public static final LinkedHashMap<Integer, Integer> inverseTableEighteen = invertMap((Map) tableEighteen);

    public static final Object tableNineteen = MapBuilder.of(
            PairFactory.createPair(1, 1), PairFactory.createPair(2, 2),
            PairFactory.createPair(3, 3)
    );

    // Inverted, but the result is never stored
    static {
        // Even with no stored result, this call runs MapBuilder.of and invertMap at class load, so
        // a failure here still stops initialization.
        invertMap(MapBuilder.of(
                PairFactory.createPair(1, 1), PairFactory.createPair(2, 2), PairFactory.createPair(3, 3),
                PairFactory.createPair(4, 4), PairFactory.createPair(5, 5), PairFactory.createPair(6, 6),
                PairFactory.createPair(7, 7), PairFactory.createPair(8, 8), PairFactory.createPair(9, 9),
                PairFactory.createPair(10, 10), PairFactory.createPair(11, 11), PairFactory.createPair(12, 12),
                PairFactory.createPair(13, 13), PairFactory.createPair(14, 14)
        ));
    }

    /**
     * Like inverseTableFifteen, this has no named forward table; it includes 0 through 8.
     */
    public static final LinkedHashMap<Integer, Integer> inverseTableTwenty = invertMap(MapBuilder.of(
            PairFactory.createPair(0, 0), PairFactory.createPair(1, 1), PairFactory.createPair(2, 2),
            PairFactory.createPair(3, 3), PairFactory.createPair(4, 4), PairFactory.createPair(5, 5),
            PairFactory.createPair(6, 6), PairFactory.createPair(7, 7), PairFactory.createPair(8, 8)
    ));

    // Inverted, but the result is never stored
    static {
        // Pairs are given out of numeric order, which affects only iteration order, not which code
        // maps to which.
        invertMap(MapBuilder.of(
                PairFactory.createPair(2, 2), PairFactory.createPair(7, 7), PairFactory.createPair(6, 6),
                PairFactory.createPair(9, 9), PairFactory.createPair(10, 10), PairFactory.createPair(11, 11),
                PairFactory.createPair(3, 3), PairFactory.createPair(8, 8), PairFactory.createPair(4, 4),
                PairFactory.createPair(1, 1), PairFactory.createPair(12, 12), PairFactory.createPair(5, 5)
        ));
    }

    /**
     * tableNineteen sits above the two static blocks, so by textual initialization order it is
     * already set when this inverse is built.
     */
    public static final LinkedHashMap<Integer, Integer> inverseTableNineteenReversed = invertMap((Map) tableNineteen);

    // Looks the key up in tableThree; 0 when it is absent
    public static final int getOrZero(int key) {
        // The int key is autoboxed to Integer, so the lookup only finds keys that compare equal to
        // an Integer. For example, 2 gives 1, 0 gives 58, and 1 is absent.
        Integer v = (Integer) ((Map) tableThree).get(key);
        // A null here means the key is absent, since tableThree holds no null values.
        if (v != null) {
            return v;
        }
        // Safe as a not-found marker only because tableThree never maps a key to 0; for example,
        // getOrZero(1) returns 0.
        return 0;
    }

    // Builds the reverse lookup: each value maps back to its key
    public static final LinkedHashMap<Integer, Integer> invertMap(Map original) {
        // The raw entry set is viewed as an Iterable so its size can be handed to CollectionUtils
        // and the same object can be looped over below.
        Iterable<Map.Entry> entries = original.entrySet();
        // The initial capacity comes from the entry count via MapBuilder.mapCapacity; for an empty
        // map this is still a valid size.
        int capacity = MapBuilder.mapCapacity(CollectionUtils.sizeOrDefault(entries));
        // The capacity is floored at 16, so small tables, for example a three-pair one, start at
        // 16 buckets.
        LinkedHashMap<Integer, Integer> inverted = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        // Output order follows the source map's entry iteration, because LinkedHashMap keeps
        // insertion order.
        for (Map.Entry entry : entries) {
            // A null or non-Number key throws here, NullPointerException or ClassCastException, so
            // every table must hold non-null numeric keys.
            int key = ((Number) entry.getKey()).intValue();
            // If two entries share a value, the later key overwrites the earlier one while keeping
            // the first insertion position, so the inverse is smaller than the source. The shown
            // tables avoid this because none repeats a value.
            inverted.put(((Number) entry.getValue()).intValue(), key);
        }
        // A fresh mutable map is returned each time; the public final fields only fix the
        // reference, so callers can still modify the contents.
        return inverted;
    }
}
