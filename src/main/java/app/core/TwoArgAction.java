/*
 * Generic two-argument callback whose accept takes both arguments as Object.
 */
package app.core;

public interface TwoArgAction<T, U> {

    public void accept(Object t1, Object t2);
}
