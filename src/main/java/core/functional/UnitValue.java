/*
 * Shared UNIT value returned by calls that have nothing to return; toString prints kotlin.Unit.
 */
package core.functional;

public final class UnitValue {
    public static final UnitValue UNIT = new UnitValue();

    public UnitValue() {
    }

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
