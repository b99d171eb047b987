/*
 * A place to run tasks; the implementation picks the thread.
 */
package app.sync;

/** Somewhere upload work runs (an executor). */
public interface ObservableSource {
    void execute(Runnable task);
}
