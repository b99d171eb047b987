/*
 * Single-method interface for supplying a value; getValue returns Object, not T.
 */
package core.functional;

public interface ValueProvider<T> {
    Object getValue();
}
