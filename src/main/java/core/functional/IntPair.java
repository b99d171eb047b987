/*
 * A value object for two nullable parts used as a key or a result; being Serializable, it
 * serializes only when both parts can.
 */
package core.functional;

import java.io.Serializable;
import java.util.Objects;

/**
 * Two values kept together (the code tables' key and value, a menu's pair of ints); equal when
 * both parts are equal, shown as "(first, second)".
 */
public final class IntPair implements Serializable {
    public final Object first;
    public final Object second;

    public IntPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return this.first;
    }

    public Object getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IntPair)) {
            return false;
        }
        IntPair pair = (IntPair) other;
        // Objects.equals lets null parts match null, so (null, 1) equals (null, 1).
        return Objects.equals(this.first, pair.first) && Objects.equals(this.second, pair.second);
    }

    @Override
    public int hashCode() {
        // Nulls hash to 0; with Integer parts, IntPair(1, 2) gives 1 * 31 + 2 = 33.
        return Objects.hashCode(this.first) * 31 + Objects.hashCode(this.second);
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
