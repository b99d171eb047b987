/*
 * A single function from one untyped input to an untyped result.
 */
package app.storage;

/** One step of the event store's database work: applied to a database or a cursor, it gives the step's result. */
public interface DatabaseFunction {
    Object apply(Object input);
}
