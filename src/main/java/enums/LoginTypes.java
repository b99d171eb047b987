/*
 * Maps login kind numbers to arrays and to 0-based positions.
 */
package enums;

/**
 * The kinds of login the app stores under login_type, numbered from 1: 1 phone, 2 account,
 * 3 guest, 4 third_party.
 */
public final class LoginTypes {
    private LoginTypes() {
    }

    /** The numbers of the first count kinds, in order (count 4 gives 1, 2, 3, 4). */
    public static int[] values(int count) {
        // A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = i + 1;
        }
        return types;
    }

    /** The 0-based position of a kind (FragmentUtils numbers view states the same way). */
    public static int ordinalOf(int value) {
        // The inverse of values: ordinalOf(3) is 2, the index of 3 in values(4).
        return value - 1;
    }
}
